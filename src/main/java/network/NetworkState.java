/*
 * Two-valued connection state plus a single Monitor. The Monitor reads the app-wide LiveData and
 * falls back to ConnectivityManager when no value has been published yet. Instance methods answer
 * for the constant itself, except refresh, which asks the monitor for the live state.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.lifecycle.LiveData;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.state.AppContainer;

/**
 * Whether the device has a usable network. GlobalViewModel publishes the value through
 * AppContainer.getConnectionState(); Companion.getInstance() gives the monitor that reads it.
 */
public enum NetworkState {
    CONNECTED,
    DISCONNECTED;

    public static final Companion Companion = new Companion();

    public final boolean isConnected() {
        return this == CONNECTED;
    }

    /**
     * getConnected and isAvailable repeat isConnected; isOffline is its negation.
     */
    public final boolean getConnected() {
        return isConnected();
    }

    public final boolean isAvailable() {
        return isConnected();
    }

    public final boolean isOffline() {
        return !isConnected();
    }

    /**
     * getState, getStatus and handle all return the constant itself.
     */
    public final NetworkState getState() {
        return this;
    }

    /** This state (observers read it to pick their branch). */
    public final NetworkState getStatus() {
        return this;
    }

    /** This state (observers read it to pick their branch). */
    public final NetworkState handle() {
        return this;
    }

    /** The state as it is now (the monitor's current value). */
    public final NetworkState refresh() {
        // Ignores this constant: DISCONNECTED.refresh() returns CONNECTED when the monitor now
        // says so.
        return Companion.getInstance().getCurrent();
    }

    public static final class Companion {
        /**
         * Created once with the enum's Companion, so every caller of getInstance shares it.
         */
        private final Monitor monitor = new Monitor();

        Companion() {
        }

        public final Monitor getInstance() {
            return monitor;
        }
    }

    /**
     * Reads the connection state that GlobalViewModel keeps up to date. Before the first callback
     * has arrived it asks ConnectivityManager directly.
     */
    public static final class Monitor {

        Monitor() {
        }

        public final LiveData<NetworkState> getNetworkState() {
            return AppContainer.Companion.getInstance().getConnectionState();
        }

        public final LiveData<NetworkState> getStateLiveData() {
            return getNetworkState();
        }

        public final NetworkState getCurrent() {
            // getValue is null before any value has been set.
            NetworkState value = getNetworkState().getValue();
            if (value != null) {
                return value;
            }
            return queryConnected() ? CONNECTED : DISCONNECTED;
        }

        public final boolean isConnected() {
            // Each call rereads the current state; nothing is cached here.
            return getCurrent() == CONNECTED;
        }

        public final boolean isOffline() {
            return !isConnected();
        }

        private boolean queryConnected() {
            Context context = UtilsBridge.getAppContext();
            // Without an app context, the state is taken as disconnected.
            if (context == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // Connected only when the active network reports internet capability; no capabilities
            // means disconnected.
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
    }
}
