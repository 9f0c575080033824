/*
 * Cursor helper for an EditText: a null view is ignored and empty text puts the cursor at 0.
 */
package common;

import android.widget.EditText;

public final class EditTextHelper {
    private EditTextHelper() {
    }

    /** Puts the cursor after the last character. */
    public static void moveCursorToEnd(EditText editText) {
        if (editText == null) {
            return;
        }
        CharSequence text = editText.getText();
        editText.setSelection(text == null ? 0 : text.length());
    }
}
