/*
 * Combines a sized queue with a Reactive Streams Subscription contract.
 */
package queue;

import org.reactivestreams.Subscription;

public interface DisposableQueue<T> extends SizedQueue<T>, Subscription {
}
