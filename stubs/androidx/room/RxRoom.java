// Stand-in for RxRoom of the room-rxjava2 artifact (not served by the package registry), not the
// app's code: only the one member the app's DAOs call.
package androidx.room;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;

public final class RxRoom {

    private RxRoom() {
    }

    /**
     * Runs the query once on subscribe and again each time one of the tables changes; a query that
     * finds nothing (null) emits nothing.
     */
    public static <T> Flowable<T> createFlowable(RoomDatabase database, boolean inTransaction,
                                                 String[] tableNames, Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(inTransaction
                ? database.getTransactionExecutor() : database.getQueryExecutor());
        Flowable<Boolean> changes = Flowable.create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    emitter.onNext(Boolean.TRUE);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            emitter.onNext(Boolean.TRUE);
        }, BackpressureStrategy.LATEST);
        // Unlike room-rxjava2, which also applies unsubscribeOn(scheduler), this stub leaves that
        // out, so the observer is removed on whatever thread cancels the subscription.
        return changes.subscribeOn(scheduler).observeOn(scheduler)
                .concatMapMaybe(changed -> Maybe.fromCallable(callable));
    }
}
