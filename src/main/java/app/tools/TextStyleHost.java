/*
 * Declares what a text style host supplies: the selected tab index, the current text and highlight
 * items, a size range as an integer pair, font tabs with fonts per tab index, and a refresh of the
 * font list.
 */
package app.tools;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextHighlightItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;

import java.util.List;

public interface TextStyleHost {
    int getSelectedTabIndex();

    TextDataItem getTextItem();

    TextHighlightItem getHighlightItem();

    Pair<Integer, Integer> getSizeRange();

    List<TabDataItem> getFontTagList();

    List<RoomFontDataTb> getFontsForTab(int tabIndex);

    void refreshFontList();
}
