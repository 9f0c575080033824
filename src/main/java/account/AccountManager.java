/*
 * Every login check reads the token from SessionProvider afresh, so no login flag is cached and
 * the many same-meaning methods always agree with isLogin. VIP combines that check with the user
 * info from AppContainer, taking the live value first and the stored copy second. logout opens a
 * short quiet window for error toasts, empties the stored token, clears the user info, resets
 * AppContainer and then navigates. isChanged keeps the only caller-facing memory: the login state
 * it last reported.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserToken;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.login.activity.LoginActivity;
import com.iflytek.ultraplot.main.MainActivity;

import java.util.function.Supplier;

import app.state.AppContainer;
import app.state.SessionProvider;
import app.util2.SpUtils;
import logging.Logger2;

/**
 * The signed-in account. A user counts as logged in when a token with an access token and a uid is
 * stored (SessionProvider); the profile the server returned (RoomUserInfoTb, kept by AppContainer)
 * decides VIP. The check-and-run helpers run their action only for a logged-in user and open
 * LoginActivity otherwise. All names the callers use for the same operation are offered.
 */
public final class AccountManager {

    private static final String TAG = "AccountManager";

    /** After a logout, failed requests that were already in flight show no error toast for this long. */
    private static final long ERROR_TOAST_SUPPRESS_MS = 3000L;

    /**
     * Created eagerly when the class loads; getInstance, Companion, companion and instance all
     * hand out this same object.
     */
    public static final AccountManager INSTANCE = new AccountManager();

    public static final Companion Companion = new Companion();

    public static final Companion companion = Companion;

    public static final Supplier<AccountManager> instance = () -> INSTANCE;

    /**
     * Volatile because init may run on one thread while isInitialized is read on another; only
     * init writes it, and only to true.
     */
    private volatile boolean initialized;

    /**
     * Volatile because logout may run on any thread. It holds an elapsedRealtime deadline that
     * starts at 0, so nothing is suppressed before the first logout.
     */
    private volatile long errorToastSuppressedUntil;

    /** Login state seen by the last isChanged() call; null before the first call. */
    private Boolean lastSeenLogin;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- state

    /** Loads the stored token and user info. Called at start-up and again when the region changes. */
    public void init(Context context) {
        SessionProvider.Companion.getInstance();
        initialized = true;
        Logger2.info(TAG, "init, login:" + isLogin());
    }

    public boolean isInitialized() {
        return initialized;
    }

    public DtoResUserToken getToken() {
        return SessionProvider.Companion.getInstance().getTokenInfo();
    }

    /** The user info the server returned: the live value when there is one, else the stored copy. */
    public RoomUserInfoTb getUserInfo() {
        RoomUserInfoTb user = null;
        if (AppContainer.instance != null) {
            // The live value may itself be null, in which case the stored copy answers.
            user = AppContainer.instance.getUserInfo().getValue();
        }
        if (user == null) {
            user = AppContainer.Companion.getUserInfo();
        }
        return user;
    }

    public boolean isLogin() {
        DtoResUserToken token = getToken();
        // A token object, a non-empty access token and a non-zero uid are all required; e.g. a
        // token with an access token but uid 0 counts as logged out.
        return token != null && token.accessToken != null && token.accessToken.length() != 0 && token.getUid() != 0L;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isGuest() {
        return !isLogin();
    }

    public boolean needsLogin() {
        return !isLogin();
    }

    public boolean isAllowed() {
        return isLogin();
    }

    /** Lists that belong to an account are not refreshed for a guest. */
    public boolean isRefreshBlocked() {
        return !isLogin();
    }

    public long getUid() {
        DtoResUserToken token = getToken();
        return token == null ? 0L : token.getUid();
    }

    public long getUserId() {
        return getUid();
    }

    public long getSessionId() {
        return getUid();
    }

    /** VIP (or super VIP) as the server's user info says, and only while logged in. */
    public boolean isVip() {
        // Checked first so that leftover stored user info can never report VIP once the token is
        // gone.
        if (!isLogin()) {
            return false;
        }
        RoomUserInfoTb user = getUserInfo();
        return user != null && user.isVip();
    }

    public boolean isErrorToastSuppressed() {
        // Example: a logout at elapsedRealtime 10000 sets the deadline to 13000, so this is true
        // until the clock passes 13000; wall-clock changes do not affect it.
        return SystemClock.elapsedRealtime() < errorToastSuppressedUntil;
    }

    /** This manager as the account info / session object some callers read isLoggedIn() from. */
    public AccountManager getAccountInfo() {
        return this;
    }

    public boolean isAvailable() {
        return isLogin();
    }

    /** True when the login state differs from the one seen by the previous call (first call: true). */
    public synchronized boolean isChanged() {
        boolean login = isLogin();
        // The boxed field lets null mark the first call. Example: the first call while logged in
        // gives true, a second call still logged in gives false, and the next call after logout
        // gives true.
        boolean changed = lastSeenLogin == null || lastSeenLogin != login;
        lastSeenLogin = login;
        return changed;
    }

    public void saveUserToken(DtoResUserToken token) {
        SessionProvider.Companion.getInstance().saveToken(token);
    }

    public void saveToken(DtoResUserToken token) {
        saveUserToken(token);
    }

    /**
     * Drops the token and the user info and shows the main screen as a new task, so no page of the
     * old account stays open. May be called from any thread; a null context only clears.
     */
    public void logout(Context context) {
        Logger2.info(TAG, "logout uid:" + getUid());
        // Set before the token is cleared, so requests that fail because of the logout already
        // fall inside the window.
        errorToastSuppressedUntil = SystemClock.elapsedRealtime() + ERROR_TOAST_SUPPRESS_MS;
        // The stored token is emptied directly (SessionProvider re-reads it on its next use), not
        // through SessionProvider.saveToken, which also asks the server for a new token.
        SpUtils.getDefault().putString("sp_user_token", "{}");
        SessionProvider.Companion.getInstance();
        // The stored copy is cleared as well as the live container; otherwise getUserInfo would
        // fall back to the old account's profile.
        AppContainer.Companion.saveUserInfo(null);
        if (AppContainer.instance != null) {
            AppContainer.instance.reset();
        }
        // Navigation comes last, after all account state is gone, so the new main screen starts
        // out logged out.
        if (context != null) {
            Companion.jumpToMain(context);
        }
    }

    // ---------------------------------------------------------------- login gate

    /** Opens the login page. */
    public void toLogin(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Android throws when a non-Activity context starts an activity without
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Runs the action when logged in; otherwise opens the login page and drops the action. */
    public void checkLogin(Context context, Runnable action) {
        // The action is not remembered: after logging in, the user must trigger it again. A
        // logged-in user with a null action gets nothing.
        if (isLogin()) {
            if (action != null) {
                action.run();
            }
        } else {
            toLogin(context);
        }
    }

    public static final class Companion {

        Companion() {
        }

        public AccountManager getInstance() {
            return INSTANCE;
        }

        public AccountManager get() {
            return INSTANCE;
        }

        public AccountManager getSession() {
            return INSTANCE;
        }

        /** Starts MainActivity as a new task (clearing the current one). */
        public void jumpToMain(Context context) {
            if (context == null) {
                return;
            }
            MainActivity.Companion.startActivity(context, true);
        }

        public void launchMain(Context context) {
            jumpToMain(context);
        }
    }
}
