/*
 * A Callable whose call is redeclared without a checked exception.
 */
package queue;

import java.util.concurrent.Callable;

public interface Task<T> extends Callable<T> {
    @Override
    T call();
}
