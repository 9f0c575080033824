/*
 * Entry activity that receives results coming back from the DouYin open SDK. onCreate builds a
 * DouYinOpenApi and hands it the launching intent, with this activity as the event handler. A
 * response is logged, posted on the event bus under "event_douyin_resp", and then the activity
 * finishes. Requests and error intents are only logged.
 */
package com.iflytek.ultraplot.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.Arrays;

import event.EventBus;

import logging.Logger2;

public final class DouYinEntryActivity extends Activity implements IApiEventHandler {

  public DouYinOpenApi openApi;
  public static final Companion Companion = new Companion(null);

  public final void logDebug(Object... objArr) {
    String arrays = Arrays.toString(objArr);
    Intrinsics.checkNotNullExpressionValue(arrays, "toString(this)");
    Logger2.debug("DouYinEntryActivity", arrays);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.openApi = DouYinOpenApiFactory.create(this);
    DouYinOpenApi douYinOpenApi = this.openApi;
    // If create returns null, the intent is not handled and the activity stays open.
    if (douYinOpenApi != null) {
      douYinOpenApi.handleIntent(getIntent(), this);
    }
  }

  @Override
  public void onErrorIntent(Intent intent) {
    logDebug("error intent: ", intent);
  }

  @Override
  public void onReq(BaseReq baseReq) {
    logDebug("request: ", baseReq);
  }

  @Override
  public void onResp(BaseResp baseResp) {
    logDebug("response: ", Integer.valueOf(baseResp.errorCode), baseResp.errorMsg);
    // Listeners get the response only through this event. The activity keeps no copy of it.
    EventBus.getInstance().post(
      "event_douyin_resp",
      baseResp
    );
    // Finishes only on a response. The onReq and onErrorIntent paths leave the activity running.
    finish();
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public Companion() {
    }

  }
}
