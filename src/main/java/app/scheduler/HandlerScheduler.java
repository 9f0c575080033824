/*
 * Runs RxJava work by posting it as Messages to one Android Handler, so each task runs on that
 * Handler's Looper thread after the requested delay. Each task first passes through the
 * RxJavaPlugins.onSchedule hook and is then wrapped in a ScheduledRunnable, which serves as both
 * the Message callback and the Disposable returned to the caller. Workers tag their Messages with
 * themselves, so disposing a worker drops all of its pending tasks at once. scheduleDirect posts
 * untagged Messages that only the returned Disposable can cancel. When async is true, both paths
 * mark their Message asynchronous.
 */
package app.scheduler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;

import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

/**
 * 基于 {@link android.os.Handler} 的调度器
 *
 */
final public class HandlerScheduler extends Scheduler {

    public final Handler handler;
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override public Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    @SuppressLint("NewApi")
    @Override public io.reactivex.disposables.Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        run = io.reactivex.plugins.RxJavaPlugins.onSchedule(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        Message message = Message.obtain(handler, scheduled);

        if (async) {
            message.setAsynchronous(true);
        }
        // The delay is converted to whole milliseconds, so any sub-millisecond part is dropped;
        // for example, 1500 microseconds becomes 1 ms.
        handler.sendMessageDelayed(message, unit.toMillis(delay));

        return scheduled;
    }

    public static final class HandlerWorker extends Worker {
        public final Handler handler;
        public final boolean async;

        /**
         * Written by dispose and read without locking from any thread; schedule checks it both
         * before and after posting.
         */
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override public void dispose() {
            disposed = true;
            // Removes every pending callback and Message whose obj is this worker, which covers
            // all tasks posted by schedule but none posted through scheduleDirect.
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

        @SuppressLint("NewApi")
        @Override public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            if (disposed) {
                // A disposed worker posts nothing and returns a handle that is already disposed.
                return Disposables.disposed();
            }

            run = io.reactivex.plugins.RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to c().
            // 在调用加入队列后再次检查是否已取消，并从队列中移除
            if (disposed) {
                // Only this task needs removing here, because messages queued before the dispose
                // were already removed by it.
                handler.removeCallbacks(scheduled);
                return Disposables.disposed();
            }

            return scheduled; // 返回任务实例
        }
    }

    public static final class ScheduledRunnable implements Runnable, io.reactivex.disposables.Disposable {
        public final Handler handler;
        public final Runnable runnable;

        public volatile boolean disposed;

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        /**
         * Cancellation works only by taking the message out of the Handler queue; run never reads
         * this flag.
         */
        @Override public void dispose() {
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Failures go to RxJavaPlugins.onError rather than into the Handler's Looper.
                io.reactivex.plugins.RxJavaPlugins.onError(t);
            }
        }
    }
}
