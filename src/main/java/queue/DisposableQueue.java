package queue;

import c7.d_2;

/**
 * Combines SizedQueue with c7's d_2 and adds no members of its own.
 */
public interface DisposableQueue<T> extends SizedQueue<T>, d_2 {
}
