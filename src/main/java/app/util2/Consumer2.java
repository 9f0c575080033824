/*
 * Callback that receives one value of type T and returns nothing.
 */
package app.util2;

public interface Consumer2<T> {
    void accept(T value);
}
