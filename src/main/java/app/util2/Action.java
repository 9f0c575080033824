/*
 * Callback taking no arguments and returning nothing, invoked through run.
 */
package app.util2;

public interface Action {
    void run();
}
