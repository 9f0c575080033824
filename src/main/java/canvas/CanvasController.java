/*
 * Builds JavaScript calls on the web canvas's handler object and sends them through the AgentWeb
 * bridge.
 */
package canvas;

import com.just.agentweb.JsAccessEntrace;

/**
 * Canvas commands of the text and watermark font pickers: set the font of the selected object,
 * redraw, drop the selection. With no bridge nothing is sent.
 */
public final class CanvasController {
    public final JsAccessEntrace jsAccess;

    public CanvasController(JsAccessEntrace jsAccess) {
        this.jsAccess = jsAccess;
    }

    private void call(String js) {
        if (jsAccess != null) {
            jsAccess.callJs(js);
        }
    }

    /** fontIndex is the picker position plus one. */
    public final void applyFont(int fontIndex) {
        // Picker position 2 gives fontIndex 3 and the script handler.applyFont(3).
        call(String.format("handler.applyFont(%s)", fontIndex));
    }

    public final void refresh() {
        call("handler.requestRenderAll()");
    }

    public final void clearSelection() {
        call("handler.clearSelection()");
    }

    /** The work's image changed (imagePath): the canvas is drawn again with it. */
    public final void update(String imagePath) {
        // Only requestRenderAll is sent; the path is not part of the script.
        refresh();
    }
}
