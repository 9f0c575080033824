package app.storage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;

/**
 * Soft keyboard (IME) helpers: show/hide/toggle, visibility check and an IME height listener.
 * The height is measured as the part of the window hidden at the bottom by the IME, less the
 * part the navigation bar hides when no IME is up.
 */
public final class KeyboardUtils {

    /** Receives the IME height in pixels whenever it changes; 0 means the IME is hidden. */
    public interface ImeHeightListener {
        void onImeHeightChanged(int height);
    }

    public interface SoftInputListener extends ImeHeightListener {
    }

    public interface OnImeHeightChangedListener extends ImeHeightListener {
    }

    /** Heights at or below this many pixels count as "no IME" (navigation bar, rounding). */
    private static final int MIN_IME_HEIGHT = 200;

    private static final int TAG_LAYOUT_LISTENER = -8;
    private static final int TAG_SOFT_INPUT_MODE = -9;

    /** Height hidden at the bottom while no IME is shown (a navigation bar drawn over the window). */
    private static int decorViewDelta = 0;

    private KeyboardUtils() {
    }

    // ---- show / hide ----

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view.getContext());
        if (imm == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        showSoftInput(focus);
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideSoftInput(focus);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** Shows the IME when it is hidden and hides it when it is shown. */
    public static void toggleSoftInput() {
        Context context = appContext();
        InputMethodManager imm = context == null ? null : imm(context);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    // ---- visibility ----

    public static boolean isSoftInputVisible(Activity activity) {
        return activity != null && getImeHeight(activity.getWindow()) > 0;
    }

    public static boolean isKeyboardVisible(Activity activity) {
        return isSoftInputVisible(activity);
    }

    public static boolean isKeyboardShowing(Activity activity) {
        return isSoftInputVisible(activity);
    }

    /** IME height in pixels for the window, 0 when no IME covers it. */
    public static int getImeHeight(Window window) {
        if (window == null) {
            return 0;
        }
        View decor = window.getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int hidden = Math.abs(decor.getBottom() - visible.bottom);
        if (hidden <= MIN_IME_HEIGHT) {
            decorViewDelta = hidden;
            return 0;
        }
        return hidden - decorViewDelta;
    }

    /** Forgets the measured navigation-bar part; it is measured again when no IME is up. */
    public static void reset() {
        decorViewDelta = 0;
    }

    // ---- IME height listener ----

    /**
     * Switches the window to adjust-resize (the former mode is kept for the restore calls) and
     * reports every change of the IME height to the listener. One listener per window; a new
     * registration replaces the old one.
     */
    public static void addImeHeightListener(Activity activity, ImeHeightListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final Window window = activity.getWindow();
        removeLayoutListener(window);
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        FrameLayout content = window.findViewById(android.R.id.content);
        if (content.getTag(TAG_SOFT_INPUT_MODE) == null) {
            content.setTag(TAG_SOFT_INPUT_MODE, window.getAttributes().softInputMode);
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final int[] last = {getImeHeight(window)};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            int height = getImeHeight(window);
            if (height != last[0]) {
                last[0] = height;
                listener.onImeHeightChanged(height);
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        content.setTag(TAG_LAYOUT_LISTENER, layoutListener);
    }

    public static void addSoftInputListener(Activity activity, ImeHeightListener listener) {
        addImeHeightListener(activity, listener);
    }

    public static void addImeListener(Activity activity, ImeHeightListener listener) {
        addImeHeightListener(activity, listener);
    }

    public static void addKeyboardListener(Activity activity, ImeHeightListener listener) {
        addImeHeightListener(activity, listener);
    }

    public static void registerImeListener(Activity activity, ImeHeightListener listener) {
        addImeHeightListener(activity, listener);
    }

    public static void registerSoftInputChangedListener(Activity activity, ImeHeightListener listener) {
        addImeHeightListener(activity, listener);
    }

    public static void register(Activity activity, ImeHeightListener listener) {
        addImeHeightListener(activity, listener);
    }

    /** Removes the window's IME listener and puts its former soft input mode back. */
    public static void removeImeHeightListener(Window window) {
        if (window == null) {
            return;
        }
        removeLayoutListener(window);
        FrameLayout content = window.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        Object mode = content.getTag(TAG_SOFT_INPUT_MODE);
        if (mode instanceof Integer) {
            window.setSoftInputMode((Integer) mode);
            content.setTag(TAG_SOFT_INPUT_MODE, null);
        }
    }

    public static void removeSoftInputListener(Window window) {
        removeImeHeightListener(window);
    }

    public static void unregisterImeListener(Window window) {
        removeImeHeightListener(window);
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        removeImeHeightListener(window);
    }

    public static void unregister(Window window) {
        removeImeHeightListener(window);
    }

    public static void restoreSoftInputMode(Window window) {
        removeImeHeightListener(window);
    }

    public static void restoreWindow(Window window) {
        removeImeHeightListener(window);
    }

    public static void resetSoftInput(Window window) {
        removeImeHeightListener(window);
    }

    private static void removeLayoutListener(Window window) {
        FrameLayout content = window.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        Object tag = content.getTag(TAG_LAYOUT_LISTENER);
        if (tag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tag);
            content.setTag(TAG_LAYOUT_LISTENER, null);
        }
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static Context appContext() {
        return BaseAppUtils.getApplication();
    }
}
