package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import account.AccountManager;
import app.util2.SpUtils;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqLoginCreate;

import kotlin.Pair;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// J04: SMS-code login through LoginViewModel / LoginRepository against the stand-in backend.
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
}
