/*
 * Minimal queue contract: offer, poll, emptiness check and clearing; poll may throw.
 */
package queue;

public interface Queue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(T value);

    T poll() throws Exception;
}
