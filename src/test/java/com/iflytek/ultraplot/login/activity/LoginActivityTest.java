package com.iflytek.ultraplot.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.TextView;

import account.AccountManager;
import app.res.ViewIds;
import app.util2.SpUtils;
import backend.StandInBackend;

import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.TestSession;

import kotlin.Pair;

import org.junit.After;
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

// On the login page: the user types the phone (or, abroad, the e-mail address), ticks the
// agreement and asks for a code (the button counts down), types the code sent and logs in; a wrong
// code reports the server's message and leaves the user logged out.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginActivityTest.DeviceSleepClock.class)
public class LoginActivityTest {

    private ActivityController<LoginActivity> page;

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @After
    public void close() {
        App.setRegion("CN");
        App.setLoginType(App.defaultLoginType);
        if (page != null) {
            page.destroy();
        }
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

    /** Opens the login page, types the address into the field, ticks the agreement and asks for a code. */
    private LoginActivity askCode(int field, int codeField, String address) {
        // signed out; the privacy consent was given at the first start (AppStartTest taps it)
        SpUtils.getDefault().putString("sp_user_token", "{}");
        TestSession.agreePrivacy();
        page = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = page.get();
        TestSession.await(() -> activity.getWindow().getDecorView().isAttachedToWindow()
                && (activity.loadingDialog == null || !activity.loadingDialog.isShowing()), "the login page");
        TestSession.type(activity.findViewById(field).findViewById(ViewIds.ed_input), address);
        TestSession.tap(activity.findViewById(ViewIds.ll_login_privacy));
        TextView code = activity.findViewById(codeField).findViewById(ViewIds.tv_code);
        TestSession.tap(code);
        TestSession.await(() -> code.getText().toString().matches("\\d+s"), "the code button's countdown");
        assertFalse(code.isEnabled());
        return activity;
    }

    /** Types the code and taps the login button; returns the page's login result. */
    private static Pair<Boolean, String> logIn(LoginActivity activity, int codeField, int button, String code) {
        TestSession.type(activity.findViewById(codeField).findViewById(ViewIds.ed_input), code);
        TestSession.tap(activity.findViewById(button));
        return TestSession.await(activity.loginViewModel.getLoginResult());
    }

    @Test
    public void smsCodeLoginSignsTheUserIn() {
        StandInBackend backend = StandInBackend.shared();
        String phone = TestSession.newPhone();
        LoginActivity activity = askCode(ViewIds.liv_login_phone, ViewIds.liv_login_code, phone);

        Pair<Boolean, String> result = logIn(activity, ViewIds.liv_login_code, ViewIds.cwtv_login_code_go, backend.lastCode(phone));

        assertTrue(String.valueOf(result.getSecond()), result.getFirst());
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isLogin());
        assertEquals(backend.uidOf(phone), account.getUid());
        assertEquals(phone, account.getUserInfo().mobile);
        TestSession.await(activity::isFinishing, "the login page to close");
    }

    @Test
    public void emailCodeLoginSignsTheUserInAbroad() {
        App.setRegion("US");
        App.setLoginType("email");
        StandInBackend backend = StandInBackend.shared();
        String email = "user" + TestSession.newPhone() + "@example.com";
        LoginActivity activity = askCode(ViewIds.liv_login_email, ViewIds.liv_login_email_code, email);

        Pair<Boolean, String> result = logIn(activity, ViewIds.liv_login_email_code, ViewIds.cwtv_login_email_go, backend.lastCode(email));

        assertTrue(String.valueOf(result.getSecond()), result.getFirst());
        assertEquals(backend.uidOf(email), AccountManager.getInstance().getUid());
        TestSession.await(activity::isFinishing, "the login page to close");
    }

    /** Trying one-key login while the code counts down comes back to the code login with "Get code" ready again. */
    @Test
    public void switchingTheLoginModeResetsTheCodeButton() {
        LoginActivity activity = askCode(ViewIds.liv_login_phone, ViewIds.liv_login_code, TestSession.newPhone());
        TextView code = activity.findViewById(ViewIds.liv_login_code).findViewById(ViewIds.tv_code);

        TestSession.tap(activity.findViewById(ViewIds.tv_login_one_change));

        TestSession.await(() -> activity.findViewById(ViewIds.cl_code_login).isShown()
                && "Get code".contentEquals(code.getText()) && code.isEnabled(), "the code button reset");
    }

    @Test
    public void wrongCodeReportsTheServerMessageAndStaysLoggedOut() {
        StandInBackend backend = StandInBackend.shared();
        String phone = TestSession.newPhone();
        LoginActivity activity = askCode(ViewIds.liv_login_phone, ViewIds.liv_login_code, phone);
        String wrong = "000000".equals(backend.lastCode(phone)) ? "111111" : "000000";

        Pair<Boolean, String> result = logIn(activity, ViewIds.liv_login_code, ViewIds.cwtv_login_code_go, wrong);

        assertFalse(result.getFirst());
        assertEquals("wrong or expired verification code", result.getSecond());
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }
}
