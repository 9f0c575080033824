/*
 * Immutable value that carries a page state change as an int type and an optional message.
 * toString gives a log form such as StateEvent{type=1, message='Loading'}.
 */
package state;

/**
 * A page state change that BaseActivity reacts to: TYPE_SHOW_LOADING shows the loading dialog with
 * the message, TYPE_DISMISS_LOADING hides it, TYPE_FINISH closes the page.
 */
public final class StateEvent {
    public static final int TYPE_SHOW_LOADING = 1;
    public static final int TYPE_DISMISS_LOADING = 2;
    /**
     * The constructor does not check the type against these constants, so any int is accepted.
     */
    public static final int TYPE_FINISH = 3;

    private final int type;
    private final String message;

    public StateEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public final int getType() {
        return type;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "StateEvent{type=" + type + ", message='" + message + "'}";
    }
}
