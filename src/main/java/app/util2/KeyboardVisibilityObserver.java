package app.util2;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.Pair;
import app.storage.StatusBarUtils;
import logging.Logger2;

/**
 * Observes soft keyboard visibility and height for a target view.
 * <p>
 * On API 30+ the state is read from window insets; on older versions it is estimated
 * from the visible display frame of the window.
 */
public final class KeyboardVisibilityObserver {

    public static final Companion companion = new Companion();

    // ---------------------------------------------------------
    //  Callback
    // ---------------------------------------------------------

    public interface OnKeyboardVisibilityListener {
        /**
         * Called when the keyboard visibility state changes.
         * @param visible true if the keyboard is now visible
         * @param height  the approximate visible keyboard height in pixels
         */
        void onVisibilityChanged(boolean visible, int height);
    }

    // ---------------------------------------------------------
    //  Fields
    // ---------------------------------------------------------

    public final View targetView;
    public final Handler handler;
    public final Runnable delayedCheck;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Registered on the root view; a window focus change stops observing or triggers a fresh
     * check.
     */
    public final ViewTreeObserver.OnWindowFocusChangeListener focusListener;
    /**
     * Registered on the Application, so it sees every activity; events are compared with the
     * tracked activity to decide whether another screen has come in front.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public @Nullable OnKeyboardVisibilityListener listener;
    /**
     * Cleared for 800 ms after returning from another activity so a stale keyboard state is not
     * reported.
     */
    public boolean active = true;      // Controls whether listener callbacks are delivered
    public boolean keyboardOpen;       // Current known keyboard visibility state
    public int keyboardHeight;         // Current known keyboard height in pixels

    /**
     * Marks that another activity interrupted this one; the next resume or focus gain then takes
     * the delayed re-enable path.
     */
    public boolean focused;            // Set when another activity becomes active over the observed one
    public @Nullable View rootView;
    public @Nullable FrameLayout contentLayout;
    public @Nullable Activity activity;
    public @Nullable Application application;
    public int lastHeight;             // Last computed invisible window height
    /**
     * Only updated when the invisible height is at most status bar plus navigation bar height; it
     * is subtracted from larger readings to get the keyboard alone.
     */
    public int baseInvisibleHeight;     // Baseline invisible height while no keyboard is shown


    public KeyboardVisibilityObserver(View mTargetView) {
        this.targetView = mTargetView;
        this.handler = new Handler(Looper.getMainLooper());

        // Re-enables callbacks and clears the focused flag after the delay
        this.delayedCheck = () -> resetState(this);
        // Standard listener for global layout changes (used in legacy fallback logic)
        this.layoutListener = () -> checkHeightChange(this);
        // When the window focus changes, begin or stop checks
        this.focusListener = visible -> onWindowFocusChanged(this, visible);

        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only a different activity counts as an interruption; creation of the tracked
                // activity itself is ignored.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(activity, getActivity(KeyboardVisibilityObserver.this))) {
                    // Another activity was created: mark focused and stop observing
                    markFocusedOf(KeyboardVisibilityObserver.this);
                }
            }

            public void onActivityDestroyed(Activity activity) {
                if (!kotlin.jvm.internal.Intrinsics.areEqual(activity, getActivity(KeyboardVisibilityObserver.this))) {
                    // Another activity was destroyed: delay re-enabling callbacks
                    rescheduleCheck(KeyboardVisibilityObserver.this);
                } else {
                    // When the observed activity is destroyed, unregister and clean up
                    unregister();
                }
            }

            public void onActivityPaused(Activity activity) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(activity, getActivity(KeyboardVisibilityObserver.this))) {
                    // When leaving the observed activity, stop observing
                    stopObservingOf(KeyboardVisibilityObserver.this);
                }
            }

            public void onActivityResumed(Activity activity) {
                if (!kotlin.jvm.internal.Intrinsics.areEqual(activity, getActivity(KeyboardVisibilityObserver.this))) {
                    // Another activity was resumed: mark focused and stop observing
                    markFocusedOf(KeyboardVisibilityObserver.this);
                    // Returns early because a different activity's resume must not trigger a state
                    // check for this observer.
                    return;
                } else if (isFocusedOf(KeyboardVisibilityObserver.this)) {
                    // Returning from another activity: delay re-enabling callbacks
                    rescheduleCheck(KeyboardVisibilityObserver.this);
                } else {
                    // Re-enable active state
                    setActive(KeyboardVisibilityObserver.this, true);
                }
                // Re-reads the keyboard state on resume, because changes while paused were
                // suppressed by stopObserving.
                updateStateOf(KeyboardVisibilityObserver.this);
            }

            public void onActivitySaveInstanceState(Activity activity, @NonNull Bundle outState) {
            }

            public void onActivityStarted(Activity activity) {
                if (!kotlin.jvm.internal.Intrinsics.areEqual(activity, getActivity(KeyboardVisibilityObserver.this))) {
                    // Another activity was started: mark focused and stop observing
                    markFocusedOf(KeyboardVisibilityObserver.this);
                }
            }

            public void onActivityStopped(Activity activity) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(activity, getActivity(KeyboardVisibilityObserver.this))) {
                    // When stopping the observed activity, stop observing
                    stopObservingOf(KeyboardVisibilityObserver.this);
                }
            }
        };

    }

    // ---------------------------------------------------------
    //  Public API
    // ---------------------------------------------------------

    /**
     * Registers a listener and sets up all required callbacks to observe keyboard visibility changes.
     *
     * @param listener Callback interface to receive visibility and height updates
     */
    public final void register(@Nullable OnKeyboardVisibilityListener listener) {
        // Removes listeners from any earlier registration so calling register twice does not add
        // duplicate callbacks.
        cleanup(); // Ensures a clean slate before registering new observers
        this.listener = listener;

        // Attach lifecycle callbacks to detect activity transitions
        this.activity = com.iflytek.sdk.blankj.utils.UtilsBridge.getActivityByContext(this.targetView.getContext());
        this.application = this.activity != null ? this.activity.getApplication() : null;
        if (this.application != null) {
            this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }

        // Attach the window focus listener to detect window focus changes
        View rv = this.targetView.getRootView();
        // Falls back to the target view itself if it has no root view.
        this.rootView = rv != null ? rv : this.targetView;
        ViewTreeObserver rootObserver = this.rootView.getViewTreeObserver();
        if (rootObserver != null) {
            rootObserver.addOnWindowFocusChangeListener(this.focusListener);
        }

        // Global layout listener on the content view
        attachListeners();

        // Main inset logic for API 30+
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompat.setOnApplyWindowInsetsListener(this.targetView, (v, insets) -> {
                onApplyWindowInsets(this, v, insets);
                return insets;
            });
            // Asks for insets to be dispatched again so the listener set above receives the
            // current state right away.
            ViewCompat.requestApplyInsets(this.targetView);
        }
    }

    /**
     * Unregisters all listeners and callbacks associated with this observer.
     */
    public final void unregister() {
        // The listener is cleared before cleanup so no callback fires while listeners are being
        // removed.
        this.listener = null;
        cleanup();
    }

    // ---------------------------------------------------------
    //  Internal helpers
    // ---------------------------------------------------------

    /**
     * Safely removes the global layout listener from the content layout.
     */
    public final void detachLayoutListener(@Nullable FrameLayout layout) {
        if (layout == null) return;
        // The layout listener is found through view tag -8, which attachListeners sets; a layout
        // without that tag is left unchanged.
        Object tag = layout.getTag(-8);
        ViewTreeObserver.OnGlobalLayoutListener listener = tag instanceof ViewTreeObserver.OnGlobalLayoutListener ? (ViewTreeObserver.OnGlobalLayoutListener) tag : null;
        if (listener == null) return;

        ViewTreeObserver observer = layout.getViewTreeObserver();
        // Removing from a dead observer throws, so the removal is skipped; the tag is still
        // cleared either way.
        if (observer.isAlive()) {
            // Remove the listener if the observer is still alive
            observer.removeOnGlobalLayoutListener(listener);
        }
        // Clear the tag to release the reference
        layout.setTag(-8, null);
    }

    /**
     * Updates the internal keyboard state of the observer.
     *
     * @param open   true if the keyboard is open/visible
     * @param height The height of the keyboard in pixels
     */
    public final void setState(boolean open, int height) {
        this.keyboardOpen = open;
        this.keyboardHeight = height;
    }

    /**
     * Checks the keyboard state from the root view's visible display frame
     * (root insets are tried first on API 30+).
     */
    public final void checkLegacy() {
        // Modern Android (API 30+) relies on WindowInsets logic
        if (Build.VERSION.SDK_INT >= 30) {
            Pair<Boolean, Integer> modern = getInsetsVisibility();
            if (modern != null) {
                // When root insets are available they replace the visible-frame estimate entirely.
                notifyVisibility(modern.getFirst(), modern.getSecond());
                return;
            }
        }
        // Safety check is performed before proceeding with legacy checks
        if (!canCheck()) {
            stopObserving();
            return;
        }

        View rv = this.targetView.getRootView();
        if (rv == null) {
            return;
        }

        // Compute visible display frame and estimate hidden height
        Rect r = new Rect();
        rv.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom - r.top;
        // The status bar height is subtracted so the bar is not counted as keyboard area; a
        // negative result is clamped to 0 on the next line.
        int hiddenHeight = rv.getHeight() - visible - StatusBarUtils.getStatusBarHeight();
        int kh = kotlin.ranges.RangesKt.coerceAtLeast(hiddenHeight, 0);
        // Heights up to 150 px, such as a navigation bar, count as no keyboard and are reported as
        // height 0.
        boolean isOpen = kh > 150; // Use 150 pixels as a typical threshold for keyboard presence
        notifyVisibility(isOpen, isOpen ? kh : 0);
    }

    /**
     * Disables callbacks and re-enables them after 800 ms.
     */
    public final void scheduleCheck() {
        this.active = false; // Disable callbacks until the delayed reset runs
        // Removing the pending reset first means repeated calls restart the 800 ms window instead
        // of stacking resets.
        this.handler.removeCallbacks(this.delayedCheck);
        this.handler.postDelayed(this.delayedCheck, 800L);
    }

    /**
     * Removes all window focus, lifecycle, and layout listeners.
     */
    public final void cleanup() {
        this.handler.removeCallbacks(this.delayedCheck);

        View rv = this.rootView;
        FrameLayout cl = this.contentLayout;

        // Clear the modern insets listener if API >= 30
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompat.setOnApplyWindowInsetsListener(this.targetView, null);
        }
        Application app = this.application;
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }

        this.application = null;
        this.activity = null;
        this.focused = false; // Clear focus flag
        this.baseInvisibleHeight = 0;
        this.lastHeight = 0;

        ViewTreeObserver observer = rv != null ? rv.getViewTreeObserver() : null;
        // Removing from a dead observer throws, so removal is skipped when the tree is no longer
        // alive.
        if (observer != null && observer.isAlive()) {
            observer.removeOnWindowFocusChangeListener(this.focusListener);
        }

        // Fields are read into locals before being cleared so detaching still uses the views from
        // the previous registration.
        detachLayoutListener(cl);

        this.rootView = null;
        this.contentLayout = null;
    }

    /**
     * Measures the invisible height of the window via its decor view.
     *
     * @param window Current window to measure
     * @return Estimated invisible area height (keyboard)
     */
    public final int getInvisibleHeight(Window window) {
        // Get dimensions of the content space
        View decorView = window.getDecorView();

        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);

        // abs keeps the value positive even if the visible frame extends below the decor view's
        // bottom.
        int invisibleHeight = Math.abs(decorView.getBottom() - r.bottom);
        Logger2.verbose("KeyboardVisibilityObserver", "getDecorViewInvisibleHeight: " + invisibleHeight);

        // A gap that fits within status bar plus navigation bar height is treated as system
        // chrome, recorded as baseline and reported as 0.
        if (invisibleHeight <= StatusBarUtils.getNavBarHeight() + StatusBarUtils.getStatusBarHeight()) {
            // If the invisible area is small, treat it as baseline (e.g., notch/status bar)
            this.baseInvisibleHeight = invisibleHeight;
            return 0;
        } else {
            // Return keyboard height (invisible height minus the baseline)
            return invisibleHeight - this.baseInvisibleHeight;
        }
    }

    /**
     * Returns visibility and height from the root window insets (if available).
     *
     * @return Pair of (isVisible, height), or null if no root insets are available
     */
    @Nullable
    public final Pair<Boolean, Integer> getInsetsVisibility() {
        WindowInsetsCompat root = ViewCompat.getRootWindowInsets(this.targetView);
        if (root == null) return null;

        // Use IME and System Bars insets directly
        boolean visible = root.isVisible(WindowInsetsCompat.Type.ime());
        int ime = root.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int bars = root.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;

        // The IME inset includes the bottom system bars, so their height is subtracted: ime 1000
        // and bars 48 gives 952; a negative result clamps to 0.
        int height = visible ? kotlin.ranges.RangesKt.coerceAtLeast(ime - bars, 0) : 0;
        return new Pair<>(visible, height);
    }

    /**
     * Consolidated insets handler for modern Android.
     *
     * @param insets The WindowInsets object containing current state
     */
    public final void handleInsets(WindowInsetsCompat insets) {
        if (!canCheck()) {
            stopObserving();
            return;
        }
        handleInsetsResult(insets);
    }

    /**
     * Determines state via modern inset model.
     *
     * @param insets The WindowInsets instance
     */
    public final void handleInsetsResult(WindowInsetsCompat insets) {
        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
        int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        int height = visible ? kotlin.ranges.RangesKt.coerceAtLeast(ime - bars, 0) : 0;
        notifyVisibility(visible, height);
    }

    /**
     * Notifies the listener when the state changes.
     * <p>
     * While the observer is inactive no callback is delivered; only a closed state is recorded.
     */
    public final void notifyVisibility(boolean visible, int height) {
        Logger2.log("KeyboardVisibilityObserver", "visible: " + visible + ", height: " + height);

        // While inactive only a closed state is recorded, so the next open after reactivation is
        // seen as a change and reported.
        if (!this.active) {
            // If inactive and keyboard closing, reset state but suppress callback
            if (!visible) {
                setState(false, 0);
            }
            return;
        }

        // Suppress callback if state has not actually changed
        if (this.keyboardOpen == visible && this.keyboardHeight == height) {
            return;
        }

        setState(visible, height);
        OnKeyboardVisibilityListener l = this.listener;
        if (l != null) {
            l.onVisibilityChanged(visible, height);
        }
    }

    /**
     * Guard to prevent checks while the target view is detached, unfocused or in another activity.
     *
     * @return true if safe to perform checks; false otherwise
     */
    public final boolean canCheck() {
        // All four conditions must hold: attached view, a window token, window focus and the
        // tracked activity on top.
        return ViewCompat.isAttachedToWindow(this.targetView) && this.targetView.getWindowToken() != null && this.targetView.hasWindowFocus() && isActivityMatching();
    }

    /**
     * Attaches the global layout listener to the activity's content view.
     */
    public final void attachListeners() {
        Window window = this.activity != null ? this.activity.getWindow() : null;
        if (window == null) return;

        // Clear FLAG_LAYOUT_NO_LIMITS if it is set
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        FrameLayout cl = (FrameLayout) window.findViewById(android.R.id.content);
        if (cl == null) return;

        detachLayoutListener(cl); // Prevent duplicate add

        // Records the starting height so the first layout pass only reports a real change.
        this.lastHeight = getInvisibleHeight(window);

        ViewTreeObserver observer = cl.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(this.layoutListener);
        }
        cl.setTag(-8, this.layoutListener); // tag for later removal

        this.contentLayout = cl;
    }

    /**
     * Checks whether the current activity matches the one being observed.
     * Prevents handling events from background windows.
     */
    public final boolean isActivityMatching() {
        Activity tracked = this.activity;
        // Before an activity is known, every event is treated as matching.
        if (tracked == null) return true;

        Activity current = com.iflytek.sdk.blankj.utils.UtilsBridge.getTopActivity();
        // Matches when no top activity is known or it is the tracked one
        return current == null || kotlin.jvm.internal.Intrinsics.areEqual(tracked, current);
    }

    /**
     * Schedules the delayed reset of the active and focused flags.
     * @param instance The outer class instance
     */
    public static final void rescheduleCheck(KeyboardVisibilityObserver instance) {
        instance.scheduleCheck();
    }

    /**
     * Sets the 'focused' flag and stops observing.
     * @param instance The outer class instance
     */
    public static final void markFocusedOf(KeyboardVisibilityObserver instance) {
        instance.onFocusGained();
    }

    /**
     * Stops observing and resets the cached keyboard state.
     * @param instance The outer class instance
     */
    public static final void stopObservingOf(KeyboardVisibilityObserver instance) {
        instance.stopObserving();
    }

    /**
     * Checks the 'focused' flag state.
     * @param instance The outer class instance
     * @return the 'focused' flag
     */
    public static final boolean isFocusedOf(KeyboardVisibilityObserver instance) {
        return instance.focused;
    }

    /**
     * Retrieves the current observed activity instance.
     * @param instance The outer class instance
     * @return The Activity instance or null
     */
    public static final Activity getActivity(KeyboardVisibilityObserver instance) {
        return instance.activity;
    }

    /**
     * Triggers an explicit check of the current keyboard state.
     * @param instance The outer class instance
     */
    public static final void updateStateOf(KeyboardVisibilityObserver instance) {
        instance.checkInsets();
    }

    /**
     * Sets the 'active' flag, controlling whether keyboard events can trigger a notification.
     * @param instance The outer class instance
     * @param value The new active state
     */
    public static final void setActive(KeyboardVisibilityObserver instance, boolean value) {
        instance.active = value;
    }

    /**
     * Resets the active state and clears the focused flag.
     * Run by the delayed check.
     * @param instance The outer class instance
     */
    public static final void resetState(KeyboardVisibilityObserver instance) {
        instance.active = true;
        instance.focused = false;
        instance.checkInsets();
    }

    // ---------------------------------------------------------
    //  Listener bodies
    // ---------------------------------------------------------

    public static final void onWindowFocusChanged(KeyboardVisibilityObserver instance, boolean focused) {
        if (!focused) {
            // Window focus lost, stop tracking
            instance.stopObserving();
            return;
        }
        // When focus returns after another activity, callbacks stay off for 800 ms; otherwise they
        // are enabled at once.
        if (instance.focused) {
            // Debounce the check
            instance.scheduleCheck();
        } else {
            instance.active = true;
        }

        // Use modern insets check if available, otherwise fall back
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompat.requestApplyInsets(instance.targetView);
        } else {
            instance.checkLegacy();
        }
    }

    @NonNull
    public static final WindowInsetsCompat onApplyWindowInsets(KeyboardVisibilityObserver instance, @NonNull View v, @NonNull WindowInsetsCompat insets) {
        instance.handleInsets(insets);
        return insets;
    }

    public static final void checkHeightChange(KeyboardVisibilityObserver instance) {
        // Compute current invisible height and notify only if changed
        Activity activity = instance.activity;
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) return;

        int h = instance.getInvisibleHeight(window);
        // Layout passes are frequent, so unchanged heights are dropped before any dispatch.
        if (instance.lastHeight == h) return;

        instance.lastHeight = h;
        instance.dispatchHeight(h);
    }

    // Dispatcher logic for legacy height change
    public final void dispatchHeight(int height) {
        // On API 30+ the measured height is ignored and the state is read from insets instead.
        if (Build.VERSION.SDK_INT >= 30) {
            // API 30+: read the state from the root insets
            checkInsets();
        } else {
            if (!canCheck()) {
                stopObserving();
                return;
            }
            boolean visible = height > 150; // Use heuristic threshold
            int kh = visible ? kotlin.ranges.RangesKt.coerceAtLeast(height, 0) : 0;
            notifyVisibility(visible, kh);
        }
    }

    /**
     * Checks the current keyboard state, using root insets on API 30+.
     */
    public final void checkInsets() {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsCompat root = ViewCompat.getRootWindowInsets(this.targetView);
            if (root != null) {
                handleInsetsResult(root);
            } else {
                // Without root insets yet, a dispatch is requested and the insets listener reports
                // the state later.
                ViewCompat.requestApplyInsets(this.targetView);
            }
        } else {
            checkLegacy();
        }
    }

    /**
     * Marks the observer inactive, cancels the pending delayed check and resets the keyboard state.
     */
    public final void stopObserving() {
        this.active = false;
        this.handler.removeCallbacks(this.delayedCheck); // Cancel any pending delayed checks
        // Resetting to closed ensures the next real reading differs and is delivered once
        // observing resumes.
        this.setState(false, 0); // Assume keyboard is closed when inactive
    }

    public final void onFocusGained() {
        this.focused = true;
        this.stopObserving();
    }

    public static final class Companion {

        public Companion() {
        }
    }
}
