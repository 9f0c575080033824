/*
 * Four toast kinds, from plain information to failure.
 */
package app.util2;

/** Kind of toast; ToastUtils picks the icon from it. */
public enum ToastType {
    INFO,
    SUCCESS,
    WARNING,
    ERROR
}
