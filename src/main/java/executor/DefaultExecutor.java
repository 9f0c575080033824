/*
 * Default TaskRunner: background work goes to a fixed pool of four threads, and main-thread work
 * is posted through a Handler on the main looper that is created on first use.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultExecutor extends TaskRunner {
    public final ExecutorService diskIoPool;
    public final Object lock;
    public volatile Handler mainHandler;

    public static class HandlerFactory {
        public static Handler createAsync(Looper looper) {
            // The handler is asynchronous, so its messages are not held back by synchronization
            // barriers.
            return Handler.createAsync(looper);
        }
    }

    public static Handler createHandler(Looper looper) {
        return HandlerFactory.createAsync(looper);
    }

    public DefaultExecutor() {
        Object obj = new Object();
        this.lock = obj;
        // Threads are named arch_disk_io_0, arch_disk_io_1 and so on. The counter is atomic so
        // that concurrent thread creation cannot reuse a number.
        this.diskIoPool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(0);

            @Override // java.util.concurrent.ThreadFactory
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("arch_disk_io_" + this.counter.getAndIncrement());
                return thread;
            }
        });
    }

    @Override // executor.TaskRunner
    public void execute(Runnable runnable) {
        this.diskIoPool.execute(runnable);
    }

    @Override // executor.TaskRunner
    public boolean isMainThread() {
        // Compares thread identity with the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override // executor.TaskRunner
    public void postToMainThread(Runnable runnable) {
        // Double-checked creation: the volatile field and the lock together ensure one handler is
        // built, even when several threads post for the first time at once.
        if (this.mainHandler == null) {
            synchronized (this.lock) {
                if (this.mainHandler == null) {
                    this.mainHandler = createHandler(Looper.getMainLooper());
                }
            }
        }
        this.mainHandler.post(runnable);
    }
}
