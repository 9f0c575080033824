/*
 * Limits how often actions run, in three ways that share only the class. An instance wraps one
 * OnClickListener and forwards only the last click of a burst after its own quiet window. The
 * Companion keeps keyed state in static maps: debounce posts the latest runnable per key to
 * mainHandler and cancels the one before it, throttle runs at once and then drops calls for the
 * same key inside the window, and handleDoubleClick tells single from double taps through the one
 * static lastClickTime. The static overloads map mask bits to defaults and forward to these.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

import app.storage.ThreadUtil;

/**
 * <pre>
 *     desc  : 防抖，防止连续点击
 * </pre>
 */
public final class DebouncedClickListener implements View.OnClickListener {

    public static final class Companion {
        public final void debounce(long delayMillis, @NonNull String key, @NonNull final Runnable runnable) {
            // A later call with the same key cancels the earlier task before it runs, so only the
            // last call in a burst runs: with a 200 ms delay, calls at 0, 100 and 250 ms run the
            // action once, at 450 ms. The wrapper removes its key after the action, leaving room
            // for the next burst.
            Runnable existing = pendingTasks.get(key);
            if (existing != null) {
                mainHandler.removeCallbacks(existing);
            }
            Runnable newRunnable = () -> {
                runnable.run();
                pendingTasks.remove(key);
            };
            pendingTasks.put(key, newRunnable);
            mainHandler.postDelayed(newRunnable, delayMillis);
        }


        public Companion() {
        }


        /**
         * 防抖动
         *
         * @param singleClickRunnable 单击执行的操作
         * @param doubleClickRunnable 双击执行的操作
         */
        @SuppressLint("ClickableViewAccessibility")
        public final void handleDoubleClick(@Nullable Runnable singleClickRunnable, @Nullable Runnable doubleClickRunnable) {
            // Uses wall-clock time and updates lastClickTime on both branches. The single action
            // runs at once on the first tap, so a double tap runs both: taps at 0 and 500 ms run
            // single then double, and a third tap at 1200 ms, 700 ms after the second, counts as
            // another double.
            long currentTime = System.currentTimeMillis();

            // 检查是否为双击
            if (currentTime - lastClickTime <= 800L) { // 双击时间间隔，单位是毫秒
                // 双击时触发 doubleClickRunnable
                lastClickTime = currentTime;
                if (doubleClickRunnable != null) {
                    doubleClickRunnable.run();
                }
            } else {
                // 单击时触发 singleClickRunnable
                lastClickTime = currentTime;
                if (singleClickRunnable != null) {
                    singleClickRunnable.run();
                }
            }
        }


        @NonNull
        public final View.OnClickListener wrap(@NonNull View.OnClickListener onClickListener) {
            // Each wrapped listener gets its own instance, pending runnable and 200 ms window.
            return new DebouncedClickListener(onClickListener, 200);
        }

        public static /* synthetic */ void debounce$default(Companion companion, long delayMillis, String key, Runnable runnable, int mask, Object marker) {
            // Bit 1 sets a 200 ms delay and bit 2 the key "default", so every caller that leaves
            // out the key shares one pending slot and can cancel another caller's task.
            if ((mask & 1) != 0) {
                delayMillis = 200;
            }
            if ((mask & 2) != 0) {
                key = "default";
            }
            companion.debounce(delayMillis, key, runnable);
        }

        /** As debounce$default, for actions written as Function0 (their result is ignored). */
        public static void debounce$default(Companion companion, long delayMillis, String key, Function0<?> action, int mask, Object marker) {
            // The Function0 is adapted through a method reference, and its return value is
            // discarded.
            debounce$default(companion, delayMillis, key, (Runnable) action::invoke, mask, marker);
        }

        /** Same as debounce$default (the name some callers use). */
        public static void debounce(Companion companion, long delayMillis, String key, Runnable runnable, int mask, Object marker) {
            debounce$default(companion, delayMillis, key, runnable, mask, marker);
        }

        /** Same as debounce (the name some callers use). */
        public final void runDelayed(long delayMillis, String key, Runnable runnable) {
            debounce(delayMillis, key, runnable);
        }

        /** Same as debounce$default (the name some callers use). */
        public static void runDebounced$default(Companion companion, long delayMillis, String key, Runnable runnable, int mask, Object marker) {
            debounce$default(companion, delayMillis, key, runnable, mask, marker);
        }

        /** Same as debounce$default (the name some callers use). */
        public static void clickWithDefaults(Companion companion, long delayMillis, String key, Runnable runnable, int mask, Object marker) {
            debounce$default(companion, delayMillis, key, runnable, mask, marker);
        }

        /** Same as wrap: the click reaches the listener after a quiet window. */
        public final View.OnClickListener debounce(View.OnClickListener onClickListener) {
            return wrap(onClickListener);
        }

        /**
         * Runs the action at once unless the same key ran within the last delayMillis; calls in
         * that window are dropped.
         */
        public final void throttle(long delayMillis, String key, Runnable runnable) {
            // elapsedRealtime is monotonic, so changing the wall clock neither opens nor closes
            // the window. With a 200 ms window, calls at 0, 150 and 210 ms run at 0 and 210; the
            // one at 150 is dropped, not deferred, and does not move the window.
            long now = SystemClock.elapsedRealtime();
            Long last = lastRunTimes.get(key);
            if (last != null && now - last < delayMillis) {
                return;
            }
            lastRunTimes.put(key, now);
            runnable.run();
        }

        /** Mask bit 1 gives a 200 ms window and bit 2 the key "default", as debounce$default. */
        public static void throttle(Companion companion, long delayMillis, String key, Runnable runnable, int mask, Object marker) {
            if ((mask & 1) != 0) {
                delayMillis = 200;
            }
            if ((mask & 2) != 0) {
                key = "default";
            }
            companion.throttle(delayMillis, key, runnable);
        }
    }

    public static void debounce$default(Companion companion, long delayMillis, String key, Runnable runnable, int mask, Object marker) {
        Companion.debounce$default(companion, delayMillis, key, runnable, mask, marker);
    }

    /** Runs only the last call of a burst with this key, after delayMillis of quiet. */
    public static void debounceClickOf(long delayMillis, String key, Runnable runnable) {
        companion.debounce(delayMillis, key, runnable);
    }

    /** Throttled per tag with the default 200 ms window. */
    public static void runThrottled(String tag, Runnable runnable) {
        companion.throttle(200L, tag, runnable);
    }


    /**
     * Shared by every handleDoubleClick caller, so taps on different views within 800 ms also
     * count as a double.
     */
    public static long lastClickTime;
    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;
    public static final Companion INSTANCE = companion;
    /**
     * Maps each throttle key to the elapsedRealtime of its last run.
     */
    public static final ConcurrentHashMap<String, Long> lastRunTimes = new ConcurrentHashMap<>();

    /** Static form of Companion.wrap, for Kotlin callers. */
    public static View.OnClickListener wrap(View.OnClickListener onClickListener) {
        return companion.wrap(onClickListener);
    }
    public static final Handler mainHandler;

    static {
        Handler handler = ThreadUtil.getMainHandlerNew();
        mainHandler = handler;
    }

    public final View.OnClickListener delegate;
    public final long delayMillis;
    public final Handler handler;
    public Runnable pendingRunnable;

    public DebouncedClickListener(@NonNull View.OnClickListener onClickListener, long delayMillis) {
        this.delegate = onClickListener;
        this.delayMillis = delayMillis;
        Handler handler = ThreadUtil.getMainHandlerNew();
        this.handler = handler;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Cancels the click still waiting, so the delay restarts from every click.
        if (this.pendingRunnable != null) {
            Handler handler2 = this.handler;
            Runnable runnable = this.pendingRunnable;
            handler2.removeCallbacks(runnable);
        }

        // The delegate receives the View of the most recent click in the burst; clearing
        // pendingRunnable afterwards leaves the next click nothing to cancel.
        Runnable runnable = () -> {
            this.delegate.onClick(view);
            this.pendingRunnable = null;
        };
        this.pendingRunnable = runnable;

        Handler handler2 = this.handler;
        handler2.postDelayed(runnable, this.delayMillis);
    }

    /**
     * Maps each key to the runnable currently posted for it, so the next debounce call can find
     * and cancel it.
     */
    public static final ConcurrentHashMap<String, Runnable> pendingTasks = new ConcurrentHashMap<>();

}
