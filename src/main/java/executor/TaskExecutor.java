/*
 * Process-wide TaskRunner that forwards execute, isMainThread and postToMainThread to taskRunner,
 * which starts as its own DefaultExecutor. getInstance builds the single instance lazily with
 * double-checked locking on the class. The two static Executor fields route through getInstance,
 * so they can be handed to code that expects a plain Executor.
 */
package executor;

import java.util.concurrent.Executor;

public class TaskExecutor extends TaskRunner {
    public static final Executor ioThreadExecutor = new Executor() {
        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            TaskExecutor.executeOnDiskIO(runnable);
        }
    };
    public static final Executor mainThreadExecutor = new Executor() {
        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            TaskExecutor.postToMainThreadStatic(runnable);
        }
    };
    public static volatile TaskExecutor defaultTaskRunner;
    public final TaskRunner defaultRunner = new DefaultExecutor();
    /**
     * Assigning another runner here redirects all three calls, while defaultRunner keeps the
     * original one.
     */
    public TaskRunner taskRunner = this.defaultRunner;

    public static Executor getIOThreadExecutor() {
        return ioThreadExecutor;
    }

    public static TaskExecutor getInstance() {
        // Lock-free fast path; the volatile field guarantees that a fully constructed instance is
        // seen.
        if (defaultTaskRunner != null) {
            return defaultTaskRunner;
        }
        synchronized (TaskExecutor.class) {
            if (defaultTaskRunner == null) {
                defaultTaskRunner = new TaskExecutor();
            }
        }
        return defaultTaskRunner;
    }

    public static void postToMainThreadStatic(Runnable runnable) {
        getInstance().postToMainThread(runnable);
    }

    public static void executeOnDiskIO(Runnable runnable) {
        getInstance().execute(runnable);
    }

    @Override // executor.TaskRunner
    public void execute(Runnable runnable) {
        this.taskRunner.execute(runnable);
    }

    @Override // executor.TaskRunner
    public boolean isMainThread() {
        return this.taskRunner.isMainThread();
    }

    @Override // executor.TaskRunner
    public void postToMainThread(Runnable runnable) {
        this.taskRunner.postToMainThread(runnable);
    }
}
