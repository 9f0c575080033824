package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import d5.t_2;

import java.util.concurrent.Callable;

/**
 * 主线程调度器
 *
 */
public final class MainThreadScheduler {

    public static final t_2 MAIN = e5.b_2.e(new Callable<t_2>() {
        @Override
        public t_2 call() throws Exception {
            return MainThreadHolder.instance;
        }
    });

    public static t_2 mainThread() {
        return e5.b_2.f(MAIN);
    }

    public static final class MainThreadHolder {
        /**
         * The nested holder is initialised on first access, so this main-looper Handler is created
         * lazily and posts synchronous messages.
         */
        public static final t_2 instance =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
