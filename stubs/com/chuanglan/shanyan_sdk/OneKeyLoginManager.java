// Stand-in for the carrier one-key login SDK (a sign-in service), not the app's code.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-key login through the mobile carrier. This stand-in has no carrier access: init,
 * getPhoneInfo and loginAuth all answer, on the main thread, with the failure code
 * CODE_UNAVAILABLE, so the app falls back to SMS code login.
 */
public final class OneKeyLoginManager {

    private static final String TAG = "OneKeyLoginManager";

    /** Failure code of every answer: one-key login is not available. */
    public static final int CODE_UNAVAILABLE = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Whether the SDK may read the device's MAC address; nothing is read in this stand-in. */
    public void getMaEnable(boolean enable) {
    }

    /**
     * Context and appId are ignored and no carrier session is set up, unlike the library, which
     * initialises one-key login with them.
     */
    public void init(Context context, String appId, final InitListener listener) {
        final String result = unavailable("init");
        mainHandler.post(() -> {
            if (listener != null) {
                listener.getInitStatus(CODE_UNAVAILABLE, result);
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String result = unavailable("getPhoneInfo");
        mainHandler.post(() -> {
            if (listener != null) {
                listener.getPhoneInfoStatus(CODE_UNAVAILABLE, result);
            }
        });
    }

    public void loginAuth(final OneKeyLoginListener listener) {
        final String result = unavailable("loginAuth");
        mainHandler.post(() -> {
            if (listener != null) {
                listener.getOneKeyLoginStatus(CODE_UNAVAILABLE, result);
            }
        });
    }

    private String unavailable(String call) {
        String message = "one-key login is not available";
        if (debug) {
            Log.d(TAG, call + ": " + message);
        }
        try {
            return new JSONObject().put("code", CODE_UNAVAILABLE).put("message", message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
