/*
 * Carries a request's context, reduced at construction to the application context.
 */
package env;

import android.content.Context;

/**
 * Environment a cashier request is built in: the application context it runs in.
 */
public class RequestEnv {
    private final Context context;

    public RequestEnv(Context context) {
        // A null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
