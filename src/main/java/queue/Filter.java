package queue;

import d5.j_2;

/**
 * Predicate over T that can also be used wherever j_2 is expected.
 */
public interface Filter<T> extends j_2<T> {
    boolean test(T input);
}
