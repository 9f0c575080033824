package app.storage;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar and navigation bar helpers: bar colours, light (dark icon) mode and bar heights.
 * Heights are read from the system dimensions, so they need no context.
 */
public final class StatusBarUtils {

    /** Cached status bar height; -1 means not read yet. refresh() drops it. */
    private static int statusBarHeight = -1;

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight < 0) {
            statusBarHeight = getSystemDimen("status_bar_height");
        }
        return statusBarHeight;
    }

    public static int getNavBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    /** Forgets the cached status bar height, so the next read asks the system again. */
    public static void refresh() {
        statusBarHeight = -1;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private static int getSystemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    // ---- status bar colour ----

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            setStatusBarColor(activity.getWindow(), color);
        }
    }

    /**
     * Draws the content behind the status bar and paints the bar with the colour; a transparent
     * colour therefore shows the page under the bar.
     */
    public static void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setColor(Window window, int color) {
        setStatusBarColor(window, color);
    }

    /** Status bar and navigation bar get the same colour. */
    public static void setBarColor(Activity activity, int color) {
        if (activity != null) {
            setBarColor(activity.getWindow(), color);
        }
    }

    public static void setBarColor(Window window, int color) {
        setStatusBarColor(window, color);
        setNavigationBarColor(window, color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (activity != null) {
            setNavigationBarColor(activity.getWindow(), color);
        }
    }

    public static void setNavigationBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    // ---- light mode: true = light bar with dark icons ----

    public static void setStatusBarLight(Activity activity, boolean light) {
        if (activity != null) {
            setStatusBarLight(activity.getWindow(), light);
        }
    }

    public static void setStatusBarLight(Window window, boolean light) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(light);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setStatusBarLight(activity, light);
    }

    public static void setLightStatusBar(Window window, boolean light) {
        setStatusBarLight(window, light);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setStatusBarLight(activity, light);
    }

    public static void setStatusBarLightMode(Window window, boolean light) {
        setStatusBarLight(window, light);
    }

    public static void setLightMode(Activity activity, boolean light) {
        setStatusBarLight(activity, light);
    }

    public static void setLightMode(Window window, boolean light) {
        setStatusBarLight(window, light);
    }

    /** dark = true gives dark status bar icons (the light bar appearance). */
    public static void setDarkMode(Activity activity, boolean dark) {
        setStatusBarLight(activity, dark);
    }

    public static void setDarkMode(Window window, boolean dark) {
        setStatusBarLight(window, dark);
    }

    /** Light mode for both the status bar and the navigation bar icons. */
    public static void setLightBars(Activity activity, boolean light) {
        if (activity != null) {
            setLightBars(activity.getWindow(), light);
        }
    }

    public static void setLightBars(Window window, boolean light) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(light);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller.setAppearanceLightNavigationBars(light);
        }
    }
}
