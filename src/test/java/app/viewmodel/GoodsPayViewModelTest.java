/*
 * Signs in a new user, lists the MEMBER goods, orders the first one and checks that order through
 * GoodsPayViewModel, each step awaited with TestSession. Since nothing pays the order, checkOrder
 * answers false and refreshed user info still reports no VIP. Only after the backend marks the uid
 * as VIP and user info is refreshed again does AccountManager report VIP.
 */
package app.viewmodel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import account.AccountManager;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPayData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserGoodsItem;

import java.util.List;

import kotlin.Pair;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Buying a membership makes an order, but VIP comes only from the server: with the order
// unpaid (billing stand-in) the order check fails and the user stays a plain user, and only the
// server's word (setVip) makes the app report VIP.
@RunWith(RobolectricTestRunner.class)
public class GoodsPayViewModelTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void unpaidOrderLeavesTheUserWithoutVip() {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        GoodsPayViewModel vm = new GoodsPayViewModel();

        List<DtoResUserGoodsItem> goods = TestSession.await(vm.getUserGoods("MEMBER")).getFirst();
        Pair<DtoResPayData, String> order = TestSession.await(vm.getPayData(goods.get(0).getId(), 1));
        // The pair's second element is the error text, used as the assertion message so a failed
        // order shows the server's reason.
        assertNotNull(order.getSecond(), order.getFirst());
        Boolean paid = TestSession.await(vm.checkOrder(order.getFirst().getTradeNo()));

        assertFalse(paid);
        // isVip is read from the account after a fresh user-info fetch, not derived from the order
        // check.
        TestSession.refreshUserInfo();
        assertFalse(AccountManager.getInstance().isVip());

        backend.setVip(uid, true);
        TestSession.refreshUserInfo();
        assertTrue(AccountManager.getInstance().isVip());
    }
}
