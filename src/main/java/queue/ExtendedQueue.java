/*
 * Combines a sized queue with RxJava's Disposable, so it can be disposed.
 */
package queue;

import io.reactivex.disposables.Disposable;

public interface ExtendedQueue<T> extends SizedQueue<T>, Disposable {
}
