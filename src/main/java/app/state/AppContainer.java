/*
 * Holds one process-wide container that lazily builds the shared GlobalViewModel and hands out its
 * user, network-info and connection LiveData under several names. The companion creates the
 * container with double-checked locking on the volatile instance field. When no Application is
 * passed, it uses the one UtilsBridge holds. The stored user lives apart from the view model, as
 * JSON under "sp_user_info" in the default SpUtils store, read and written only through the
 * companion. The view model is built on the first call to getViewModel, which initialize and every
 * instance method go through.
 */
package app.state;

import android.app.Application;

import androidx.lifecycle.LiveData;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.Logger2;

import network.NetworkState;

import app.util2.JsonUtils;
import app.util2.SpUtils;

public final class AppContainer {
    /**
     * Written only inside the companion's synchronized block; volatile so a thread that reads it
     * as non-null also sees the fully built container.
     */
    public static volatile AppContainer instance;
    public static final Companion Companion = new Companion(null);
    public static final Companion companion = Companion;
    /**
     * Kotlin lazy: GlobalViewModelInitializer runs on the first getValue, and in the default lazy
     * mode it runs once even when threads race, so every later call gets the same view model.
     */
    public final Lazy viewModel;

    public AppContainer(Application application, DefaultConstructorMarker marker) {
        this(application);
    }

    public AppContainer(Application application) {
        Companion.logDebug("GlobalDataViewModelManager init success");
        viewModel = LazyKt.lazy(new GlobalViewModelInitializer(application));
    }

    public final LiveData<RoomUserInfoTb> getUserInfo() {
        return getViewModel().getUserInfoState();
    }

    /** Same as getUserInfo() (the Kotlin callers' name). */
    public final LiveData<RoomUserInfoTb> userInfo() {
        return getUserInfo();
    }

    /** Static form of Companion.getInstance() for Kotlin callers. */
    public static AppContainer getInstance() {
        return Companion.getInstance();
    }

    public final LiveData<NetworkInfo> getNetworkInfo() {
        return getViewModel().getNetworkInfoState();
    }

    /** Same as getConnectionState(). */
    public final LiveData<NetworkState> getNetworkState() {
        return getConnectionState();
    }

    public final LiveData<NetworkState> getConnectionState() {
        return getViewModel().getNetworkState();
    }

    public final LiveData<RoomUserInfoTb> getUserInfoData() {
        return getUserInfo();
    }

    /** Same as getUserInfo(): the signed-in user, null when signed out. */
    public final LiveData<RoomUserInfoTb> getCurrentUser() {
        return getUserInfo();
    }

    public final LiveData<NetworkState> getNetworkStateData() {
        return getConnectionState();
    }

    /** Same as getConnectionState(). */
    public final LiveData<NetworkState> getNetworkStateLive() {
        return getConnectionState();
    }

    /**
     * Emits the account on every user emission (sign-in, sign-out, user update); observers ask
     * AccountManager.isChanged() whether the login state really changed.
     */
    public final LiveData<account.AccountManager> getLoginStateLive() {
        return androidx.lifecycle.Transformations.map(getUserInfo(), user -> account.AccountManager.getInstance());
    }

    public final GlobalViewModel getViewModel() {
        // The cast is needed because the Lazy field is raw; the first call here triggers
        // construction of the view model.
        return (GlobalViewModel) viewModel.getValue();
    }

    public final void reset() {
        getViewModel().resetUserInfo();
    }

    /**
     * Called by App.onCreate right after StartupInitializer made the container: builds the shared
     * view model now, so the stored user is loaded and the network callback registered at start.
     */
    public final void initialize() {
        getViewModel();
    }

    public final void updateUserInfo(RoomUserInfoTb user) {
        getViewModel().setUserInfo(user);
    }

    /** The companion under the name some callers use. */
    public static final Companion userInfoHolder = Companion;

    /** Static forms of Companion.saveUserInfo / getUserInfo (the stored user), for Kotlin callers. */
    public static void storeUserInfo(RoomUserInfoTb user) {
        Companion.saveUserInfo(user);
    }

    public static RoomUserInfoTb getStoredUserInfo() {
        return Companion.getUserInfo();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}

        public final AppContainer getInstance() {
            // Fast path without locking; only the null case falls through to the synchronized
            // overload, which checks again.
            AppContainer container = AppContainer.instance;
            if (container == null) {
                // Reached only before any container exists, so the Application from UtilsBridge is
                // used just for that first construction.
                Application application = UtilsBridge.getApp();
                container = getInstance(application);
            }
            return container;
        }

        public final RoomUserInfoTb getUserInfo() {
            // A missing key yields "{}", so the result is whatever JsonUtils makes of an empty
            // object rather than a null from SpUtils.
            String json = SpUtils.getDefault().getStringOrDefault("sp_user_info", "{}");
            return (RoomUserInfoTb) JsonUtils.fromJson2(json, RoomUserInfoTb.class);
        }

        public final AppContainer getInstance(Application application) {
            AppContainer container = AppContainer.instance;
            if (container == null) {
                // Locks on the companion; the second read inside stops two threads that both saw
                // null from each building a container.
                synchronized (this) {
                    container = AppContainer.instance;
                    if (container == null) {
                        // The application argument only matters for this first construction; later
                        // calls with another Application get the existing container.
                        container = new AppContainer(application, null);
                        AppContainer.instance = container;
                    }
                }
            }
            return container;
        }

        public final void logDebug(Object... msgs) {
            // Arrays.toString wraps the arguments, so logDebug("a", 1) logs "[a, 1]" under the
            // fixed tag.
            String message = Arrays.toString(msgs);
            Logger2.logDebug("GlobalDataViewModelManager", message);
        }

        public final void saveUserInfo(RoomUserInfoTb user) {
            // A null user is stored as "{}", the same text getUserInfo falls back to when the key
            // is missing, so a cleared user and a never-saved one read back alike.
            String userJson = user == null ? "{}" : JsonUtils.toJson2(user);
            SpUtils.getDefault().putString("sp_user_info", userJson);
        }
    }
}
