/*
 * Sends two fixed scripts to the page's handler object through a JsAccessEntrace, and each method
 * checks the bridge for null on its own. getContent passes the page's answer to the given
 * ValueCallback; onResume sends without waiting for a result.
 */
package editor;

import android.webkit.ValueCallback;

import com.just.agentweb.JsAccessEntrace;

/**
 * Reads the canvas content from the editor page and tells the page when the screen comes back to
 * the foreground. With no bridge nothing is sent and the callback is not called.
 */
public final class EditorJsBridge {
    public final JsAccessEntrace jsAccess;

    public EditorJsBridge(JsAccessEntrace jsAccess) {
        this.jsAccess = jsAccess;
    }

    /** The page answers with the canvas JSON. */
    public final void getContent(ValueCallback<String> callback) {
        if (jsAccess != null) {
            jsAccess.callJs("handler.getContent()", callback);
        }
    }

    public final void onResume() {
        if (jsAccess != null) {
            jsAccess.callJs("handler.onResume()");
        }
    }
}
