/*
 * Holds RxJava's shared schedulers: each default is built lazily by a holder class, reached
 * through a supplier given to an RxJavaPlugins init hook. The single, computation and io accessors
 * pass the stored scheduler through the matching RxJavaPlugins hook at each call, so plugin
 * overrides apply without rebuilding the field.
 */
package io.reactivex.schedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public final class Schedulers {

    /**
     * These fields are set once at class load, and an installed init hook may replace the
     * supplier's result, so a field need not hold its holder's instance.
     */
    public static final Scheduler io = RxJavaPlugins.initIoScheduler(new IoSupplier());

    public static final Scheduler computation = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());

    public static final Scheduler single = RxJavaPlugins.initSingleScheduler(new SingleSupplier());

    /**
     * The trampoline scheduler skips the init hook and is stored as it is.
     */
    public static final Scheduler trampoline = TrampolineScheduler.instance();

    public static final Scheduler newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());

    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(single);
    }

    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(computation);
    }


    public static Scheduler from(Executor executor) {
        // Each call wraps the executor in a new scheduler; false means that disposing a task does
        // not interrupt its thread.
        return new ExecutorScheduler(executor, false);
    }


    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(io);
    }

    public static final class IoHolder {
        /**
         * A holder class loads only when first touched, so its scheduler is created only once its
         * supplier's call runs.
         */
        public static final Scheduler instance = new IoScheduler();
    }


    public static final class IoSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.instance;
        }
    }


    public static final class SingleSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.instance;
        }
    }

    public static final class ComputationHolder {
        public static final Scheduler instance = new ComputationScheduler();
    }

    public static final class ComputationSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.instance;
        }
    }

    public static final class SingleHolder {
        public static final Scheduler instance = new SingleScheduler();
    }


    public static final class NewThreadSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.instance;
        }
    }

    public static final class NewThreadHolder {
        public static final Scheduler instance = new NewThreadScheduler();
    }

}
