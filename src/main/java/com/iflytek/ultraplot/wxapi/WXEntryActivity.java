/*
 * Handles callbacks from the WeChat app: onCreate and onNewIntent each pass their Intent to the
 * IWXAPI, which calls back onReq or onResp on this activity. Responses are logged, posted on the
 * EventBus under "event_wx_resp" and end the activity, while requests are only logged.
 */
package com.iflytek.ultraplot.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.tools.BaseFragment;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;

import event.EventBus;

import logging.Logger2;

/**
 * Entry activity that receives answers from the WeChat app (shares; pay answers too, through the
 * manifest's WXPayEntryActivity alias). It has no UI of its own and finishes after it gets a response.
 */
public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  public IWXAPI api;

  public final void logDebug(Object... objArr) {
    Logger2.debug("WXEntryActivity", Arrays.toString(objArr));
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The true argument asks the SDK to check the calling app's signature; the API must exist
    // before handleIntent, so it is made here first.
    this.api = WXAPIFactory.createWXAPI(this, BaseFragment.WECHAT_APP_ID, true);
    this.api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the newest Intent when the running activity is handed
    // a new one.
    setIntent(intent);
    this.api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
    logDebug("request: ", baseReq);
  }

  @Override
  public void onResp(BaseResp baseResp) {
    // Arrays.toString joins the values, so a line reads like "[response: , type, errCode,
    // errStr]".
    logDebug("response: ", Integer.valueOf(baseResp.getType()), Integer.valueOf(baseResp.errCode), baseResp.errStr);
    EventBus.getInstance().post("event_wx_resp", baseResp);
    // onReq has no matching finish, so a request leaves this activity open.
    finish();
  }
}
