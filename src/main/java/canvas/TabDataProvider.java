/*
 * Maps each panel to a tab list held by the ToolbarConfig: watermark tabs are its main tabs, and
 * text tabs are its secondary tabs.
 */
package canvas;

import app.editor.jsbridge.ToolbarConfig;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import java.util.ArrayList;

/**
 * Tabs of the text panel and of the watermark panel. A watermark has font, style and keyboard
 * tabs; a text also has align and highlight.
 */
public final class TabDataProvider {
    public final ToolbarConfig config;

    public TabDataProvider(ToolbarConfig config) {
        // Each getter calls the config directly, so a null config fails on first use.
        this.config = config;
    }

    public final ArrayList<TabDataItem> getWatermarkTabs() {
        return config.getMainTabs();
    }

    public final ArrayList<TabDataItem> getTextTabs() {
        return config.getSecondaryTabs();
    }
}
