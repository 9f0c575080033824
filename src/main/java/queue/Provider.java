/*
 * A source that returns an RxJava Observable of items when asked.
 */
package queue;

import io.reactivex.Observable;

public interface Provider<T> {
    Observable<T> provide();
}
