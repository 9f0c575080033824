/*
 * Every command goes through the private call method, which returns early when the bridge is null,
 * logs the script under the EditorBridge tag, and then sends it with or without a result callback.
 * The public methods only build script strings and store nothing between calls.
 */
package editor;

import android.webkit.ValueCallback;


import com.just.agentweb.JsAccessEntrace;

import logging.Logger2;

/**
 * The editor page commands used by the erase, HD and AI image tools. Each call sends one script to
 * the page's "handler" object; with no bridge (page not loaded yet) nothing is sent.
 */
public final class EditorBridge {
    public final JsAccessEntrace jsAccess;

    public EditorBridge(JsAccessEntrace jsAccess) {
        this.jsAccess = jsAccess;
    }

    private void call(String js, ValueCallback<String> callback) {
        if (jsAccess == null) {
            return;
        }
        Logger2.info("EditorBridge", js);
        // With a null callback the one-argument callJs is used, so the page's return value is not
        // delivered anywhere.
        if (callback == null) {
            jsAccess.callJs(js);
        } else {
            jsAccess.callJs(js, callback);
        }
    }

    /** Removes the page's processing overlay after an AI result has been applied. */
    public final void hideProgress() {
        call("handler.hideProgress()", null);
    }

    /** Starts drawing selection areas on the image; mode as in startDragEraseSelection. */
    public final void enterAreaSelect(int mode) {
        // An int formatted with %s prints as a plain decimal, so a mode of 2 sends
        // handler.startDragEraseSelection(2).
        call(String.format("handler.startDragEraseSelection(%s)", mode), null);
    }

    public final void exitAreaSelect() {
        call("handler.stopDragEraseSelection()", null);
    }

    /** Answers the drawn areas as a JSON list of selections ("" when none). */
    public final void getSelectedArea(ValueCallback<String> callback) {
        call("handler.getEraseAreaSelectionsInfo()", callback);
    }

    /**
     * Exports the current image as JPEG; the page reports it back under the given name (for
     * example "ERASEOriginal").
     */
    public final void exportImage(String name) {
        // The format and quality are fixed, and Double.valueOf(0.8) prints as 0.8. So
        // exportImage("ERASEOriginal") sends
        // handler.exportOriginalCallback('ERASEOriginal','jpeg',0.8), with the name placed
        // unescaped inside single quotes.
        call(String.format("handler.exportOriginalCallback('%s','%s',%s)", name, "jpeg", Double.valueOf(0.8)), null);
    }
}
