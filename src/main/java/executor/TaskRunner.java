/*
 * Contract for running work off the main thread and on it.
 */
package executor;

public abstract class TaskRunner {
    public abstract void execute(Runnable runnable);

    public abstract boolean isMainThread();

    public abstract void postToMainThread(Runnable runnable);
}
