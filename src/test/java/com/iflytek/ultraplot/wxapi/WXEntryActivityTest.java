package com.iflytek.ultraplot.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.jsbridge.JsHandler;
import app.tools.BaseFragment;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.function.h5.activity.VipPageActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import web.H5Fragment;

// J34: the WeChat app's answer to a share started on the membership page reaches the app's
// WXEntryActivity in the intent the open SDK's channel builds; ERR_OK claims the share quota,
// ERR_USER_CANCEL claims nothing.
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static long claims(StandInBackend backend) {
        return backend.requests().stream().filter(r -> r.startsWith("POST /api/user/v1/quota/share/claim")).count();
    }

    /** Sends the share answer the way the WeChat app does and runs the entry activity it starts. */
    private static void answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + BaseFragment.WECHAT_APP_ID;
        args.bundle = extras;
        args.launchMode = 0;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wechatShareAnswerClaimsTheShareQuota() {
        StandInBackend backend = StandInBackend.shared();
        TestSession.online();
        TestSession.login(backend, TestSession.newPhone());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Activity.startUrlPage(host, UrlBSConstant.VIP2_URL, null, false, false, "mine-vip");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        VipPageActivity page = Robolectric.buildActivity(VipPageActivity.class, intent).setup().get();
        H5Fragment h5 = (H5Fragment) page.getSupportFragmentManager().findFragmentByTag("fragment_vip_page_tag");
        JsHandler js = (JsHandler) Shadows.shadowOf(h5.webView).getJavascriptInterface("JSHandler");
        js.JSCallGW(7008, "type=peer_payment_plan,shareType=link,url=" + UrlBSConstant.VIP2_URL);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long claims = claims(backend);

        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("peer_payment_plan", h5.pendingShareType);

        answer(BaseResp.ErrCode.ERR_OK);
        TestSession.await(() -> claims(backend) == claims + 1, "the claim");
        assertNull(h5.pendingShareType);
    }
}
