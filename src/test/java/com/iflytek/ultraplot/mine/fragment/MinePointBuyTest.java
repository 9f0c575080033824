/*
 * Goes through the points purchase from Mine up to an Alipay order. Each dialog page is started
 * for a result, built by hand from the captured intent, and its result is handed back with
 * receiveResult, since Robolectric runs none of these hops itself. The backend's request log shows
 * that a prepay order was requested for the selected package, and then the page and the user's
 * points are checked to be unchanged after the unfinished payment.
 */
package com.iflytek.ultraplot.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import account.AccountManager;
import app.res.DrawableIds;
import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.function.other.activity.PayDialogActivity;
import com.iflytek.ultraplot.function.other.activity.PayPrivacyDialogActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;
import com.iflytek.ultraplot.mine.activity.MinePointBuyActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

// Buying points, entered from Mine's points Buy, lists the POINTS goods, asks for the purchase terms first, then the pay type;
// Alipay gets a prepaid order for the chosen package, but the payment never goes through, so the
// page stays open and the user's points stay as they were.
@RunWith(RobolectricTestRunner.class)
public class MinePointBuyTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    /**
     * Reloads the user info from the server before reading points, so the value is never a stale
     * cached one; it is a Long, compared with equals.
     */
    private static Long pointsFromServer() {
        TestSession.refreshUserInfo();
        return AccountManager.getInstance().getUserInfo().points;
    }

    /** Taps the view; returns the page it opens for a result, which must be of that class. */
    private static Intent tap(Activity activity, int viewId, Class<?> opens) {
        // The tapped view is looked up on the given activity, so viewId must belong to that
        // activity's layout.
        TestSession.tap(activity.findViewById(viewId));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // the tap takes effect with the next frame
        TestSession.await(() -> shadow.peekNextStartedActivityForResult() != null, opens.getSimpleName());
        Intent next = shadow.getNextStartedActivityForResult().intent;
        // Checks the class of the started page, so the helper fails if the tap opened any other
        // page.
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void alipayOrderIsMadeButNoPointsAreCredited() {
        StandInBackend backend = StandInBackend.shared();
        TestSession.login(backend, TestSession.newPhone());
        Long pointsBefore = pointsFromServer();
        // entered from Mine's points Buy
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TestSession.tap(mine.findViewById(ViewIds.v_mine_points_buy));
        TestSession.await(() -> Shadows.shadowOf(mine).peekNextStartedActivityForResult() != null, "the points page");
        Intent start = Shadows.shadowOf(mine).getNextStartedActivityForResult().intent;
        // The points page is built from the intent Mine started, so it gets Mine's extras.
        MinePointBuyActivity activity = Robolectric.buildActivity(MinePointBuyActivity.class, start).setup().get();
        MinePointBuyFragment page = (MinePointBuyFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_mine_point_buy_tag");
        // The selected package is null until the goods list loads.
        TestSession.await(() -> page.getSelectedPackage() != null, "the points packages");
        String goodsId = page.getSelectedPackage().getGoodsId();
        // The first listed package is the one selected by default.
        assertEquals(goodsId, page.packageRecyclerView.getDataList().get(0).getGoodsId());

        // Not yet agreed: "buy" asks for the purchase terms; agreeing opens the pay-type dialog.
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent terms = tap(activity, ViewIds.tv_mine_point_buy_submit, PayPrivacyDialogActivity.class);
        // The terms page is built from its captured intent, because nothing starts it
        // automatically.
        PayPrivacyDialogActivity termsPage = Robolectric.buildActivity(PayPrivacyDialogActivity.class, terms).setup().get();
        TestSession.await(() -> termsPage.findViewById(ViewIds.tv_pay_privacy_sure).isAttachedToWindow(), "the terms");
        TestSession.tap(termsPage.findViewById(ViewIds.tv_pay_privacy_sure));
        TestSession.await(termsPage::isFinishing, "the agreement");
        // The terms page's own result code is passed back with no data.
        shadow.receiveResult(terms, Shadows.shadowOf(termsPage).getResultCode(), null);
        assertTrue(activity.findViewById(ViewIds.iv_mine_point_buy_agreement).isSelected());
        // After the agreement comes back, the page starts the pay-type dialog with no further tap,
        // so it is read without waiting.
        Intent payType = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PayDialogActivity.class.getName(), payType.getComponent().getClassName());
        // The pay dialog receives the goods ids in "data-list", with the selected package first.
        assertEquals(goodsId, payType.getStringArrayListExtra("data-list").get(0));

        // Alipay chosen: the server makes an order for the package; the payment is not completed.
        PayDialogActivity payPage = Robolectric.buildActivity(PayDialogActivity.class, payType).setup().get();
        // Row 1 of the pay types is Alipay, as the check on the returned id confirms.
        TestSession.tapItem(payPage.findViewById(ViewIds.rv_pay_type), 1);
        TestSession.tap(payPage.findViewById(ViewIds.tv_pay_sure));
        TestSession.await(payPage::isFinishing, "the pay type");
        Intent chosen = Shadows.shadowOf(payPage).getResultIntent();
        // The chosen pay type comes back as its drawable id in "id"; -1 is only the default if the
        // extra is missing.
        assertEquals(DrawableIds.ic_pay_ali, chosen.getIntExtra("id", -1));
        // The pay dialog's result is passed to the points page by hand, as the terms result was.
        shadow.receiveResult(payType, Shadows.shadowOf(payPage).getResultCode(), chosen);
        // The prepay request must name the selected goods id.
        TestSession.await(() -> backend.requests().stream().anyMatch(r ->
                r.startsWith("GET /api/user/alipay/prepay") && r.contains("goodsId=" + goodsId)), "the prepay");
        // payTradeNo is set once the order answer is handled.
        TestSession.await(() -> page.payTradeNo != null, "the order");
        // A second of main-looper time passes so that any delayed callbacks run before the page
        // and points are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(activity.isFinishing());
        // The points are read from the server again and must equal the value read before the
        // purchase.
        assertEquals(pointsBefore, pointsFromServer());
    }
}
