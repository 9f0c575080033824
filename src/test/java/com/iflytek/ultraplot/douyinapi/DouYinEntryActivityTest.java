/*
 * Starts a share from the membership page, then delivers the short-video app's answer to
 * DouYinEntryActivity and a WeChat answer through EventBus. It counts the requests StandInBackend
 * recorded. The backend is shared, and its request log keeps growing across tests, so every check
 * compares against a baseline taken just before the step, never against an absolute number.
 */
package com.iflytek.ultraplot.douyinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import app.jsbridge.JsHandler;
import app.res.ViewIds;
import backend.StandInBackend;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import event.EventBus;

import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import web.H5Fragment;

// After a partner-plan share started on the membership page, the short-video app's answer
// reaches DouYinEntryActivity, which hands it on (event_douyin_resp); the page then claims the
// share quota once. A WeChat share answer (event_wx_resp) for the next share only asks the status.
@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {

    /**
     * Gets the shared backend once before any test, so it is ready when the first test signs in.
     */
    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    /**
     * Requests are recorded as strings that start with the method and path, which the prefixes
     * used below match.
     */
    private static long count(StandInBackend backend, Predicate<String> request) {
        return backend.requests().stream().filter(request).count();
    }

    @Test
    public void shareAnswerClaimsTheShareQuotaOnce() {
        StandInBackend backend = StandInBackend.shared();
        H5Fragment h5 = TestSession.vipPageShare(backend);
        assertEquals("peer_payment_plan", h5.pendingShareType);
        // The baseline counts claims made before this step, for example by earlier tests on the
        // shared backend.
        long claims = count(backend, r -> r.startsWith("POST /api/user/v1/quota/share/claim"));

        Intent answer = new Intent(RuntimeEnvironment.getApplication(), DouYinEntryActivity.class)
                .putExtra(DouYinOpenApiFactory.EXTRA_ERROR_CODE, 20000);
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup().get();
        // The entry activity has already finished during setup, after handing the answer on.
        assertTrue(entry.isFinishing());
        TestSession.await(() -> count(backend, r -> r.startsWith("POST /api/user/v1/quota/share/claim")) == claims + 1, "the claim");
        // its answer reaches the page before the next share
        TestSession.await(() -> "GW.hybrid.invoke(8002, '')".equals(Shadows.shadowOf(h5.webView).getLastEvaluatedJavascript()), "the claim's answer");
        assertNull(h5.pendingShareType);

        ((JsHandler) Shadows.shadowOf(h5.webView).getJavascriptInterface("JSHandler")).JSCallGW(7008, "type=peer_payment_plan,shareType=link,url=" + UrlBSConstant.VIP2_URL);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first share item starts the next share, so the WeChat answer below belongs
        // to that share.
        TestSession.tapItem(h5.shareDialog.findViewById(ViewIds.rv_share_item), 0);
        long asked = count(backend, r -> r.startsWith("GET /api/user/v1/quota/share/status"));
        SendMessageToWX.Resp wechat = new SendMessageToWX.Resp();
        wechat.errCode = BaseResp.ErrCode.ERR_OK;
        // The WeChat answer goes straight through EventBus with ERR_OK, under the event name the
        // app listens for.
        EventBus.getInstance().post("event_wx_resp", wechat);
        TestSession.await(() -> count(backend, r -> r.startsWith("GET /api/user/v1/quota/share/status")) == asked + 1, "the status");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(h5.pendingShareType);
        // The claim count is still the baseline plus one, showing that the WeChat answer only
        // asked for the status.
        assertEquals(claims + 1, count(backend, r -> r.startsWith("POST /api/user/v1/quota/share/claim")));
    }
}
