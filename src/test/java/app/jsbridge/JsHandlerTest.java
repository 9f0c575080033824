/*
 * Opens the membership page through H5Activity.startUrlPage and calls its JSHandler bridge
 * directly. The test checks that the page lands in VipPageActivity with the VIP url loaded. It
 * then calls JSCallGW with code 7000 for the token and with code 7007 for a purchase, whose pay
 * dialog is started on the main looper.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import account.AccountManager;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.function.h5.activity.VipPageActivity;
import com.iflytek.ultraplot.function.other.activity.PayDialogActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import web.H5Fragment;

// The H5 bridge: the membership page's JS object "JSHandler" hands the page the signed-in
// user's token (JSCallGW 7000), and the page's buy parameters (7007) open the pay-type dialog for
// that goods and price.
@RunWith(RobolectricTestRunner.class)
public class JsHandlerTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void membershipPageGetsTheTokenAndOpensThePayDialog() {
        // Online and logged in, so a token exists for the bridge to return.
        TestSession.online();
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Activity.startUrlPage(host, UrlBSConstant.VIP2_URL, null, false, false, "mine-vip");
        // startUrlPage sends this url to VipPageActivity rather than to a plain H5Activity.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(VipPageActivity.class.getName(), intent.getComponent().getClassName());
        VipPageActivity page = Robolectric.buildActivity(VipPageActivity.class, intent).setup().get();
        H5Fragment h5 = (H5Fragment) page.getSupportFragmentManager().findFragmentByTag("fragment_vip_page_tag");
        assertNotNull("no H5 page", h5);
        String loaded = Shadows.shadowOf(h5.webView).getLastLoadedUrl();
        // Only the prefix is checked, so parameters added to the url still pass.
        assertTrue(loaded, loaded.startsWith(UrlBSConstant.VIP2_URL));
        JsHandler js = (JsHandler) Shadows.shadowOf(h5.webView).getJavascriptInterface("JSHandler");

        assertEquals(AccountManager.getInstance().getToken().accessToken, js.JSCallGW(7000, ""));

        // The buy call answers with an empty string and posts its work; idling the main looper
        // runs that work.
        assertEquals("", js.JSCallGW(7007, "id=vip-month,price=18,currency=$"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pay = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("no pay dialog", pay);
        assertEquals(PayDialogActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The parameters map to the goods id and to the price with the currency in front:
        // id=vip-month, price=18, currency=$ gives vip-month and $18.
        assertEquals(Arrays.asList("vip-month", "$18"), pay.intent.getStringArrayListExtra("data-list"));
    }
}
