/*
 * A Flowable subscriber that also exposes a predicate for each input.
 */
package queue;

import io.reactivex.FlowableSubscriber;

public interface Filter<T> extends FlowableSubscriber<T> {
    boolean test(T input);
}
