/*
 * A queue that also reports a capacity for a given length.
 */
package queue;

public interface SizedQueue<T> extends Queue<T> {
    int getCapacityFor(int length);
}
