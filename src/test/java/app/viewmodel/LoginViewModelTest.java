package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.TextView;

import account.AccountManager;
import app.res.ViewIds;
import app.util2.SpUtils;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqLoginCreate;
import com.iflytek.ultraplot.login.activity.LoginActivity;

import kotlin.Pair;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

// J04: SMS-code login through LoginViewModel / LoginRepository against the stand-in backend, and
// the login page's code button counting down once the code is sent.
@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    private static DtoReqLoginCreate smsLogin(String phone, String code) {
        DtoReqLoginCreate login = new DtoReqLoginCreate(null, null, null, null, null, null, null, 127, null);
        login.setLogin(phone);
        login.setCode(code);
        login.setLoginType("sms");
        return login;
    }

    @Test
    public void smsCodeLoginSignsTheUserIn() {
        StandInBackend backend = StandInBackend.shared();
        String phone = TestSession.newPhone();
        LoginViewModel vm = new LoginViewModel();

        Pair<Boolean, String> sent = TestSession.await(vm.loginByPhone(TestSession.smsCodeRequest(phone)));
        assertTrue(String.valueOf(sent.getSecond()), sent.getFirst());
        String code = backend.lastCode(phone);
        assertNotNull(code);

        vm.createAccount(smsLogin(phone, code));
        Pair<Boolean, String> result = TestSession.await(vm.getLoginResult());

        assertTrue(String.valueOf(result.getSecond()), result.getFirst());
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isLogin());
        assertEquals(backend.uidOf(phone), account.getUid());
        assertEquals(phone, account.getUserInfo().mobile);
    }

    @Test
    public void wrongCodeReportsTheServerMessageAndStaysLoggedOut() {
        StandInBackend backend = StandInBackend.shared();
        SpUtils.getDefault().putString("sp_user_token", "{}");
        String phone = TestSession.newPhone();
        LoginViewModel vm = new LoginViewModel();
        TestSession.await(vm.loginByPhone(TestSession.smsCodeRequest(phone)));
        String wrong = "000000".equals(backend.lastCode(phone)) ? "111111" : "000000";

        vm.createAccount(smsLogin(phone, wrong));
        Pair<Boolean, String> result = TestSession.await(vm.getLoginResult());

        assertFalse(result.getFirst());
        assertEquals("wrong or expired verification code", result.getSecond());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    /** SystemClock whose sleep takes its time, as on a device: the countdown is paced by it. */
    @Implements(SystemClock.class)
    public static class DeviceSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    @Test
    @Config(shadows = DeviceSleepClock.class)
    public void codeButtonCountsDownWhileTheScreenStaysLive() {
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = page.get();
        activity.phoneInput.setText(TestSession.newPhone());
        activity.findViewById(ViewIds.ll_login_privacy).performClick();
        TextView code = activity.codeInput.findViewById(ViewIds.tv_code);

        code.performClick();

        TestSession.await(() -> code.getText().toString().matches("\\d+s"), "the code button's countdown");
        assertFalse(code.isEnabled());
        page.destroy();
    }
}
