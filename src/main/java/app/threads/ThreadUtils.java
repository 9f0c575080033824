/*
 * Builds a Thread that runs a Kotlin block, applies only the settings that were given, and
 * optionally starts it. A second overload fills in default arguments from a bit mask, and delayed
 * main-thread work is forwarded to another helper.
 */
package app.threads;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadUtils {
    public static final Thread startThread(boolean start,
                                     boolean isDaemon,
                                     ClassLoader contextClassLoader,
                                     String name,
                                     int priority,
                                     kotlin.jvm.functions.Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");

        // The anonymous subclass overrides run, so the thread executes block and nothing else.
        final Thread value = new Thread() {
            @Override public void run() {
                block.invoke();
            }
        };
        if (isDaemon) {
            value.setDaemon(true);
        }
        // A priority of zero or less leaves the inherited priority in place; the mask overload
        // uses -1 for this.
        if (priority > 0) {
            value.setPriority(priority);
        }
        if (name != null) {
            value.setName(name);
        }
        if (contextClassLoader != null) {
            value.setContextClassLoader(contextClassLoader);
        }
        // With start false, the caller gets an unstarted thread and must call start itself.
        if (start) {
            value.start();
        }
        return value;
    }

    public static Thread startThread(boolean start,
                                     boolean isDaemon,
                                     ClassLoader contextClassLoader,
                                     String name,
                                     int priority,
                                     kotlin.jvm.functions.Function0 block,
                                     int mask,
                                     Object object) {
        // Each set bit replaces one argument with its default and ignores the value passed in; for
        // example, mask 6 forces isDaemon to false and the loader to null, while start, name and
        // priority stay as passed.
        if ((mask & 1) != 0) {
            start = true;
        }

        if ((mask & 2) != 0) {
            isDaemon = false;
        }

        if ((mask & 4) != 0) {
            contextClassLoader = (ClassLoader) null;
        }

        if ((mask & 8) != 0) {
            name = (String) null;
        }

        if ((mask & 16) != 0) {
            priority = -1;
        }

        return startThread(start, isDaemon, contextClassLoader, name, priority, block);
    }

    /** Runs the task on the main thread after delayMillis (EditorCallJsHelper's image insert). */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        app.storage.ThreadUtil.postDelayed(runnable, delayMillis);
    }
}
