/*
 * Gives Java callers a static Companion whose isChartType passes the type string to ObjectType's
 * companion isChart. The private constructor means ChartTypes itself is never instantiated.
 */
package editor;

import app.editor.jsbridge.ObjectType;

/**
 * Object types that the chart screen (EChartActivity) can edit.
 */
public final class ChartTypes {
    public static final Companion Companion = new Companion();

    private ChartTypes() {
    }

    public static final class Companion {
        public Companion() {
        }

        public boolean isChartType(String type) {
            return ObjectType.companion.isChart(type);
        }
    }
}
