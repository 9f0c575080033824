/*
 * Popup sized to its content view; it takes focus and is dismissed by a touch outside it.
 */
package widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Popup shown over the editor canvas; it closes on an outside tap. */
public class EditorPopup extends PopupWindow {

    public EditorPopup(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
    }
}
