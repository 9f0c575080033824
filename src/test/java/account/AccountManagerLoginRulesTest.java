/*
 * Checks two AccountManager rules that depend on the stored token. checkLogin runs its action only
 * when a token is stored and otherwise opens LoginActivity. A response carrying code 100004 or
 * 100005 logs the user out before it reaches the callback. The login state is set by writing token
 * JSON straight into shared preferences, so each check starts from a known state.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseHttpObserver;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;
import com.iflytek.ultraplot.login.activity.LoginActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.util2.SpUtils;
import base.DisposableUtils;
import io.reactivex.disposables.Disposables;

// Rules the login-gated jobs rest on: an action behind checkLogin runs only for a logged-in user
// (otherwise the login page opens), and a 100004/100005 answer logs the user out.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerLoginRulesTest {

    @Before
    public void setUp() {
        // Sets the application that the app's utilities run against before any preference is
        // written.
        BaseAppUtils.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes the token JSON under the key that AccountManager's login state follows, as the
     * isLogin checks below show.
     */
    private static void storeToken(String json) {
        SpUtils.getDefault().putString("sp_user_token", json);
    }

    @Test
    public void checkLoginRunsTheActionOnlyWhenLoggedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager manager = AccountManager.getInstance();

        storeToken("{\"accessToken\":\"token-1\",\"uid\":42}");
        AtomicBoolean ran = new AtomicBoolean(false);
        manager.checkLogin(activity, () -> ran.set(true));
        assertTrue(ran.get());
        // getNextStartedActivity consumes the intent, so the later check sees only the launch made
        // by the logged-out call.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // An empty token object has no access token, so the user counts as logged out.
        storeToken("{}");
        AtomicBoolean ranLoggedOut = new AtomicBoolean(false);
        manager.checkLogin(activity, () -> ranLoggedOut.set(true));
        assertFalse(ranLoggedOut.get());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutCodesLogTheUserOut() {
        for (int code : new int[]{100004, 100005}) {
            // The token is stored again each round, so each code is tested from a logged-in state.
            storeToken("{\"accessToken\":\"token-1\",\"uid\":42}");
            assertTrue(AccountManager.getInstance().isLogin());

            AtomicBoolean delivered = new AtomicBoolean(false);
            BaseHttpObserver<Object> observer = DisposableUtils.callbackObserver(new BaseRepoCallback<BaseDto<Object>>() {
                @Override
                public void onSuccess(BaseDto<Object> data) {
                    delivered.set(true);
                }
            });
            // onSubscribe comes first, as the observer protocol requires before onNext.
            observer.onSubscribe(Disposables.empty());
            // A response holding only the code; the observer must log the user out and must not
            // call onSuccess.
            observer.onNext(BaseDto.create(code));

            assertFalse("code " + code, AccountManager.getInstance().isLogin());
            assertFalse("code " + code, delivered.get());
        }
    }
}
