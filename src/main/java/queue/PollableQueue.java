/*
 * A queue whose poll is redeclared without a checked exception.
 */
package queue;

public interface PollableQueue<T> extends Queue<T> {
    @Override
    T poll();
}
