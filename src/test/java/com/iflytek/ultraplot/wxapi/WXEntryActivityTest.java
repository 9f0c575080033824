package com.iflytek.ultraplot.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jsbridge.JsHandler;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.tools.BaseFragment;
import backend.StandInBackend;

import com.iflytek.ultraplot.R;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import web.H5Fragment;

// The WeChat app's answer to a share started on the membership page (WeChat picked in its
// share dialog) reaches the app's WXEntryActivity in the intent the open SDK's channel builds;
// ERR_OK claims the share quota, ERR_USER_CANCEL claims nothing. The page's link share lists the
// two channels it shares a link to, WeChat and Moments, and each shares there.
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Counts logged requests that begin with the claim path, so query strings still match; tests
     * compare the count before and after an answer because the backend is shared.
     */
    private static long claims(StandInBackend backend) {
        return backend.requests().stream().filter(r -> r.startsWith("POST /api/user/v1/quota/share/claim")).count();
    }

    /** Sends the share answer the way the WeChat app does and runs the entry activity it starts. */
    private static void answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes the response fields, including errCode, into the extras that the entry
        // activity reads back.
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's own package, so the started intent resolves to its entry
        // activity.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + BaseFragment.WECHAT_APP_ID;
        args.bundle = extras;
        args.launchMode = 0;
        // send starts an activity instead of delivering directly, so the intent is then taken from
        // the application shadow's list of started activities.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // A non-null result shows that the manifest has an activity matching the intent the SDK
        // built.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // The entry activity is expected to finish itself during setup after handling the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        // Runs the work the entry activity posted, such as the claim request, before the caller
        // checks anything.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wechatShareAnswerClaimsTheShareQuota() {
        StandInBackend backend = StandInBackend.shared();
        H5Fragment h5 = TestSession.vipPageShare(backend);
        // the user picks WeChat in the page's share dialog
        TestSession.tapItem(h5.shareDialog.findViewById(ViewIds.rv_share_item), 0);
        // The baseline is read after the pick, so only requests caused by the answers below are
        // counted.
        long claims = claims(backend);

        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        // After a cancel, the pending share type is still set, so a later answer can still be
        // matched to this share.
        assertEquals("peer_payment_plan", h5.pendingShareType);

        answer(BaseResp.ErrCode.ERR_OK);
        // Waits for exactly one more claim than the baseline; the cancel before it added none.
        TestSession.await(() -> claims(backend) == claims + 1, "the claim");
        assertNull(h5.pendingShareType);
    }

    @Test
    public void linkShareListsWechatAndMomentsAndEachShares() {
        H5Fragment h5 = TestSession.vipPageShare(StandInBackend.shared());
        Application app = RuntimeEnvironment.getApplication();
        // Each pair is {name string id, icon drawable id}; words holds the labels expected on
        // screen, and the second is the literal "Moments".
        int[][] channels = {{StringIds.str_wechat, DrawableIds.ic_wechat_1}, {StringIds.str_friend, DrawableIds.ic_friend_1}};
        String[] words = {app.getString(StringIds.str_wechat), "Moments"};
        for (int i = 0; i < channels.length; i++) {
            // The dialog is looked up again on each pass, since the JS call at the end of the loop
            // shows it anew.
            RecyclerView list = h5.shareDialog.findViewById(ViewIds.rv_share_item);
            assertEquals(channels.length, list.getAdapter().getItemCount());
            // Waits until the last row's holder is bound, so every row's label can be read below.
            TestSession.await(() -> list.findViewHolderForAdapterPosition(channels.length - 1) != null, "the channels");
            assertEquals(words[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(ViewIds.tv_share)).getText().toString());
            TestSession.tapItem(list, i);
            // the share goes to that channel through WeChat, which this device lacks
            assertEquals(channels[i][1], (int) h5.shareChannel);
            // The toast text is read from the message view of the latest toast, and reset()
            // ensures the next pass only sees a new toast.
            assertEquals(app.getString(StringIds.str_no_wechat), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
            ShadowToast.reset();
            ((JsHandler) Shadows.shadowOf(h5.webView).getJavascriptInterface("JSHandler")).JSCallGW(7008, "type=peer_payment_plan,shareType=link,url=" + UrlBSConstant.VIP2_URL);
            // Runs the work the JS call posted before the next pass looks up the dialog.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
