/*
 * Builds a new map on each call, so callers may add to or change it; the package name is included
 * only when the RequestEnv and its Context are both present.
 */
package common;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

import env.RequestEnv;

/**
 * Extra parameters describing the client that a cashier config request sends along.
 */
public final class ParamsBuilder {

    private ParamsBuilder() {
    }

    public static HashMap<String, String> build(RequestEnv env) {
        HashMap<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", Build.MODEL);
        Context context = env == null ? null : env.getContext();
        if (context != null) {
            params.put("package", context.getPackageName());
        }
        return params;
    }
}
