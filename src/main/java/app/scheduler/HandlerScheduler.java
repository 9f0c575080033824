package app.scheduler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import d5.t_2;

import g5.e_2;

import java.util.concurrent.TimeUnit;

/**
 * 基于 {@link android.os.Handler} 的调度器
 *
 */
final public class HandlerScheduler extends t_2 {

    public final Handler handler;
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override public d_2 b() {
        return new HandlerWorker(handler, async);
    }

    /**
     * Message.setAsynchronous is public only from API 22.
     */
    @SuppressLint("NewApi")
    @Override public g5.d_2 d(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        run = y5.b_2.r(run);
        // Messages sent here carry no token, so no worker's c() removes them; only c() on the
        // returned task can.
        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        Message message = Message.obtain(handler, scheduled);

        // Asynchronous messages are not held back by synchronization barriers in the queue.
        if (async) {
            message.setAsynchronous(true);
        }
        // toMillis rounds down, so a 500-microsecond delay becomes 0 and the task runs on the next
        // loop pass.
        handler.sendMessageDelayed(message, unit.toMillis(delay));

        return scheduled;
    }

    public static final class HandlerWorker extends d_2 {
        public final Handler handler;
        public final boolean async;

        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override public void c() {
            disposed = true;
            // This removes every message queued by f, since each one carries this worker as its
            // obj token.
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override public boolean d() {
            return disposed;
        }

        @SuppressLint("NewApi")
        @Override public g5.d_2 f(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // A disposed worker queues nothing.
            if (disposed) {
                return e_2.b();
            }

            run = y5.b_2.r(run);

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
                handler.removeCallbacks(scheduled);
                return e_2.b();
            }

            return scheduled; // 返回任务实例
        }
    }

    public static final class ScheduledRunnable implements Runnable, g5.d_2 {
        public final Handler handler;
        public final Runnable runnable;

        public volatile boolean disposed;

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override public void c() {
            // Removing the task from the queue does not stop a run already in progress, and run()
            // never checks disposed.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override public boolean d() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Failures go to y5.b_2.p instead of propagating into the Handler's Looper.
                y5.b_2.p(t);
            }
        }
    }
}
