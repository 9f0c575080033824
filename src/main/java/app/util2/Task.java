/*
 * Callback with no arguments and no result, invoked through execute.
 */
package app.util2;

public interface Task {
    void execute();
}
