package app.pathstyle;

/**
 * Line character of a stroke; PathStrokeRenderer.createPathEffect turns it into a PathEffect.
 */
public enum StrokeType {
    /** Smooth line with slightly rounded corners. */
    NORMAL,
    /** Wobbly line: jitter and roughness shake the path. */
    HAND_DRAWN,
    /** Rougher wobble that never becomes fully smooth. */
    SKETCH,
    /** Dashes of dashLength, starting at dashPhase. */
    DASH
}
