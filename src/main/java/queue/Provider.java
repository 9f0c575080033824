package queue;

import d5.n_2;

/**
 * Returns an n_2 of T each time provide is called.
 */
public interface Provider<T> {
    n_2<T> provide();
}
