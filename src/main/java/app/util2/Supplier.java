package app.util2;

/**
 * Supplies a result without parameters.
 *
 * @param <R> result type
 */
public interface Supplier<R> {

    /**
     * Produce a result.
     *
     * @return the computed value
     */
    R get();
}
