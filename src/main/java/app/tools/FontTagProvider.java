package app.tools;

import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;

/**
 * A parent of the text align page that supplies the text being edited itself, instead of the
 * editor's current text.
 */
public interface FontTagProvider {

    TextDataItem getTextItem();
}
