package app.util2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import app.storage.ThreadUtil;

/**
 * <pre>
 *     desc  : 防抖，防止连续点击
 * </pre>
 */
public final class DebouncedClickListener implements View.OnClickListener {

    public static final class Companion {
        /**
         * Each new call with the same key cancels the pending one, so only the last call in a
         * quiet window of delayMillis runs.
         */
        public final void debounce(long delayMillis, @NonNull String key, @NonNull final Runnable runnable) {
            Runnable existing = pendingTasks.get(key);
            if (existing != null) {
                mainHandler.removeCallbacks(existing);
            }
            Runnable newRunnable = () -> {
                runnable.run();
                // The entry is removed after the run, so the map only holds tasks that are still
                // pending.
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
            // The delegate only runs after 200 ms with no further click.
            return new DebouncedClickListener(onClickListener, 200);
        }

        public static /* synthetic */ void debounce$default(Companion companion, long delayMillis, String key, Runnable runnable, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // Mask bit 1 gives a 200 ms delay and bit 2 the key "default", so callers without
                // a key share one debounce slot.
                delayMillis = 200;
            }
            if ((mask & 2) != 0) {
                key = "default";
            }
            companion.debounce(delayMillis, key, runnable);
        }
    }


    public static long lastClickTime;
    public static final Companion companion = new Companion();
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
        // A click cancels the delayed click before it, so a burst of clicks ends up delivering
        // only the last one.
        if (this.pendingRunnable != null) {
            Handler handler2 = this.handler;
            Runnable runnable = this.pendingRunnable;
            handler2.removeCallbacks(runnable);
        }

        Runnable runnable = () -> {
            this.delegate.onClick(view);
            // Cleared after the run so the next click does not try to remove a callback that has
            // already run.
            this.pendingRunnable = null;
        };
        this.pendingRunnable = runnable;

        Handler handler2 = this.handler;
        handler2.postDelayed(runnable, this.delayMillis);
    }

    public static final ConcurrentHashMap<String, Runnable> pendingTasks = new ConcurrentHashMap<>();

}
