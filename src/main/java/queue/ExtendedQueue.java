package queue;

import g5.d_2;

/**
 * Combines SizedQueue with g5's d_2 and adds no members of its own.
 */
public interface ExtendedQueue<T> extends SizedQueue<T>, d_2 {
}
