// Stand-in for the captcha SDK client, not the app's code.
package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captcha client. This stand-in shows no challenge: verifyWithCaptcha reports success on the
 * main thread with a result JSON holding captcha_id (the id given to init), a random lot_number,
 * pass_token and captcha_output, and gen_time (seconds). Failures report a JSON with code and msg.
 */
public final class GTCaptcha4Client {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private GTCaptcha4Config config;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    private GTCaptcha4Client(Context context) {
        this.context = context;
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client(context);
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        // The config is only stored. No dialog appears here, so its timeout and outside-touch
        // setting have no effect, unlike the library, where they govern the captcha dialog.
        this.config = config;
        return this;
    }

    /** Sets the success listener, replacing an earlier one. */
    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.onSuccessListener = listener;
        return this;
    }

    /** Sets the failure listener, replacing an earlier one. */
    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.onFailureListener = listener;
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        final String response;
        try {
            JSONObject result = new JSONObject();
            result.put("captcha_id", captchaId);
            result.put("lot_number", randomHex(16));
            result.put("pass_token", randomHex(32));
            result.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000L));
            result.put("captcha_output", randomToken(48));
            response = result.toString();
        } catch (JSONException e) {
            fail("-1", String.valueOf(e.getMessage()));
            return this;
        }
        mainHandler.post(() -> {
            OnSuccessListener listener = onSuccessListener;
            if (listener != null) {
                listener.onSuccess(true, response);
            }
        });
        return this;
    }

    private void fail(String code, String msg) {
        final String error;
        try {
            error = new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            return;
        }
        mainHandler.post(() -> {
            OnFailureListener listener = onFailureListener;
            if (listener != null) {
                listener.onFailure(error);
            }
        });
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String randomToken(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public interface OnSuccessListener {
        /** status true when the check passed; response is the result JSON. */
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        /** error is a JSON with code and msg. */
        void onFailure(String error);
    }
}
