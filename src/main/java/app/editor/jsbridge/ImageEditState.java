/*
 * Holds the state of an image editor as a flat set of public mutable fields. Most fields are
 * paired with a getter or setter that only returns or assigns the field, with no checks, change
 * events or locking. Because the fields are public, code can write them directly or through the
 * accessors, and both routes change the same storage. Lists, pairs, triples and the map are stored
 * and returned as the very objects passed in, so a change made through any holder of that object
 * shows up here. clearBounds is the one method with several steps: it sets all four nullable
 * Integer bounds back to null together.
 */
package app.editor.jsbridge;

import kotlin.Pair;
import kotlin.Triple;

import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.pojo.ColorType;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.SelectionInfo;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class and every accessor are final, so no subclass can override a setter. A call such as
 * setDirty(true) therefore always behaves exactly like assigning dirty = true directly.
 */
public final class ImageEditState {
    /**
     * These flags have no initializer, so each starts false, the Java default for boolean fields.
     * This differs from the later group that is explicitly set to true.
     */
    public boolean highlighted;
    public boolean dirty;
    public boolean strict;
    public boolean resetOnExit;
    public boolean greyscale;
    public boolean ready;
    public boolean pressed;
    public boolean enabled;
    public boolean autoSave;
    public boolean locked;
    public boolean visible;
    public boolean editable;
    public boolean multiSelect;
    public boolean checked;
    public boolean loading;
    public boolean focused;
    public boolean smooth;
    public boolean shadowEnabled;
    public boolean movable;
    public boolean deletable;
    /**
     * Integer fields without an initializer start at 0. Their setters store any int, including
     * negatives, as given.
     */
    public int scrollOffset;
    public int columnCount;
    /**
     * String fields without an initializer start as null. theme and locale start as empty strings
     * instead.
     */
    public String cursorName;
    public String labelName;
    public boolean resizable;
    public String colorHex;
    public String title;
    public String subtitle;
    public String toolTooltip;
    public String description;
    public String alias;
    public String note;
    public String hint;
    public int rowCount;
    public int pageIndex;
    /**
     * Holds an Integer and a ToolDataItem together as a Kotlin Pair. The field stays null until
     * setSelectedTool assigns one.
     */
    public Pair<Integer, ToolDataItem> selectedTool;
    public int pageCount;
    public int zoomLevel;
    /**
     * The three String triples start null. Their setters store the caller's Triple object without
     * checking or unpacking its parts.
     */
    public Triple<String, String, String> rangeInfo;
    public Triple<String, String, String> limitRange;
    public Triple<String, String, String> styleInfo;
    /**
     * Both selection lists start null and are stored by reference. A caller that keeps a list it
     * passed in and later edits it also changes what these getters return.
     */
    public List<SelectionInfo> selectionItems;
    public List<SelectionInfo> prevSelected;
    /**
     * The enum type is nested in the image erase request class. The field is null until
     * setEraseType runs, so callers that switch on getEraseType() must handle null first.
     */
    public DtoReqImageEraseGen.EraseType eraseType;
    public boolean rotateEnabled;
    public int brushSize;
    public String prefix;
    public String displayName;
    public String tag;
    public String source;
    public String imageUri;
    public String fontName;
    public String imagePath;
    public List<String> toolIds;
    public List<ImageTabDataItem> tabs;
    public ColorType colorType;
    /**
     * Both start at 0, and setMaxValue stores any int. Nothing keeps minValue at or below
     * maxValue: after setMaxValue(-5), maxValue is -5 while minValue stays 0.
     */
    public int minValue;
    public int maxValue;
    /**
     * These are boxed Integer values so that null can mean "no bound set". Unboxing a null one, as
     * in int s = getStartBound(), throws NullPointerException.
     */
    public Integer startBound;
    public Integer endBound;
    public Integer startCrop;
    public Integer endCrop;
    public boolean mirrored;
    public boolean scrollable;
    public boolean wrapped;
    public boolean pinned;
    public boolean collapsed;
    public boolean expanded;
    public boolean repeatable;
    public boolean hovered;
    public boolean sketchEnabled;
    public boolean maskVisible;
    public boolean cropEnabled;
    public boolean previewVisible;
    public boolean needsRefresh;
    public boolean zoomEnabled;
    public boolean panEnabled;
    public boolean gridVisible;
    public boolean undoEnabled;
    public boolean eraseActive;
    /**
     * This group starts true by explicit initializer, unlike the flags declared above.
     */
    public boolean active = true;
    public boolean hasHistory = true;
    public boolean canUndo = true;
    public boolean canRedo = true;
    public boolean sorted = true;
    public boolean showGrid = true;
    public boolean animated = true;
    /**
     * theme starts as an empty string rather than null. setTheme(null) still stores null, so the
     * non-null start holds only until a setter says otherwise.
     */
    public String theme = "";
    /**
     * Both indexes start at -1. No zero-based list has a position of -1, so this value cannot be
     * mistaken for the first item at 0.
     */
    public int selectedIndex = -1;
    public int hoverIndex = -1;
    /**
     * Starts as a fresh empty ArrayList. The field is not final, so setHistoryItems can replace it
     * with another list or with null.
     */
    public List<String> historyItems = new ArrayList<>();
    /**
     * Both counters start at 1, not the int default of 0.
     */
    public int stepCount = 1;
    public int imageCount = 1;
    /**
     * The field is final, so the map reference can never be replaced. Its entries can still be
     * changed through getLabelCache(). A LinkedHashMap iterates in insertion order, so labels come
     * back in the order their keys were first put.
     */
    public final Map<Integer, String> labelCache = new LinkedHashMap<>();
    public String locale = "";

    /**
     * Stores any int without range checks; zero and negatives are kept as given.
     */
    public final void setZoomLevel(int newValue) {
        zoomLevel = newValue;
    }

    public final void setShowGrid(boolean newValue) {
        showGrid = newValue;
    }

    public final void setHasHistory(boolean newValue) {
        hasHistory = newValue;
    }

    public final void setColumnCount(int newValue) {
        columnCount = newValue;
    }

    public final void setCanUndo(boolean newValue) {
        canUndo = newValue;
    }

    public final void setScrollOffset(int newValue) {
        scrollOffset = newValue;
    }

    public final void setFontName(String newValue) {
        fontName = newValue;
    }

    public final void setEraseActive(boolean newValue) {
        eraseActive = newValue;
    }

    public final void setImagePath(String newValue) {
        imagePath = newValue;
    }

    public final void setPageCount(int newValue) {
        pageCount = newValue;
    }

    public final void setLocked(boolean newValue) {
        locked = newValue;
    }

    public final void setCollapsed(boolean newValue) {
        collapsed = newValue;
    }

    /**
     * Keeps the caller's Triple object itself; nothing here copies or checks its three strings.
     */
    public final void setLimitRange(Triple<String, String, String> newValue) {
        limitRange = newValue;
    }

    public final void setStrict(boolean newValue) {
        strict = newValue;
    }

    public final void setDescription(String newValue) {
        description = newValue;
    }

    public final void setShadowEnabled(boolean newValue) {
        shadowEnabled = newValue;
    }

    /**
     * The list is stored by reference. If the same list object is also passed to
     * setSelectionItems, both fields share one list and an edit through either one shows in both.
     */
    public final void setPrevSelected(List<SelectionInfo> newValue) {
        prevSelected = newValue;
    }

    public final void setColorHex(String newValue) {
        colorHex = newValue;
    }

    public final void setPanEnabled(boolean newValue) {
        panEnabled = newValue;
    }

    public final void setScrollable(boolean newValue) {
        scrollable = newValue;
    }

    public final void setGridVisible(boolean newValue) {
        gridVisible = newValue;
    }

    public final void setPageIndex(int newValue) {
        pageIndex = newValue;
    }

    public final void setUndoEnabled(boolean newValue) {
        undoEnabled = newValue;
    }

    public final void setLoading(boolean newValue) {
        loading = newValue;
    }

    public final void setCanRedo(boolean newValue) {
        canRedo = newValue;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public final void setTheme(String newValue) {
        theme = newValue;
    }

    public final void setChecked(boolean newValue) {
        checked = newValue;
    }

    public final void setSorted(boolean newValue) {
        sorted = newValue;
    }

    public final void setRowCount(int newValue) {
        rowCount = newValue;
    }

    public final void setDeletable(boolean newValue) {
        deletable = newValue;
    }

    public final void setMultiSelect(boolean newValue) {
        multiSelect = newValue;
    }

    public final void setTitle(String newValue) {
        title = newValue;
    }

    public final void setAnimated(boolean newValue) {
        animated = newValue;
    }

    public final void setPrefix(String newValue) {
        prefix = newValue;
    }

    public final void setAlias(String newValue) {
        alias = newValue;
    }

    public final void setSketchEnabled(boolean newValue) {
        sketchEnabled = newValue;
    }

    public final void setTag(String newValue) {
        tag = newValue;
    }

    public final void setMaskVisible(boolean newValue) {
        maskVisible = newValue;
    }

    public final void setExpanded(boolean newValue) {
        expanded = newValue;
    }

    public final void setPreviewVisible(boolean newValue) {
        previewVisible = newValue;
    }

    public final void setAutoSave(boolean newValue) {
        autoSave = newValue;
    }

    public final void setHovered(boolean newValue) {
        hovered = newValue;
    }

    public final void setNote(String newValue) {
        note = newValue;
    }

    public final void setCropEnabled(boolean newValue) {
        cropEnabled = newValue;
    }

    public final void setImageUri(String newValue) {
        imageUri = newValue;
    }

    public final void setMovable(boolean newValue) {
        movable = newValue;
    }

    public final void setEnabled(boolean newValue) {
        enabled = newValue;
    }

    public final void setHighlighted(boolean newValue) {
        highlighted = newValue;
    }

    public final void setToolTooltip(String newValue) {
        toolTooltip = newValue;
    }

    public final void setDirty(boolean newValue) {
        dirty = newValue;
    }

    public final void setPressed(boolean newValue) {
        pressed = newValue;
    }

    public final void setRepeatable(boolean newValue) {
        repeatable = newValue;
    }

    /**
     * Any int is kept as given. Passing -1 restores the starting value, and nothing checks the
     * index against a list size.
     */
    public final void setHoverIndex(int newValue) {
        hoverIndex = newValue;
    }

    public final void setSubtitle(String newValue) {
        subtitle = newValue;
    }

    public final boolean getUndoEnabled() {
        return undoEnabled;
    }

    public final boolean getCanRedo() {
        return canRedo;
    }

    public final boolean getChecked() {
        return checked;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final boolean getMultiSelect() {
        return multiSelect;
    }

    public final boolean getAnimated() {
        return animated;
    }

    public final String getAlias() {
        return alias;
    }

    public final String getTag() {
        return tag;
    }

    public final boolean getExpanded() {
        return expanded;
    }

    public final boolean getAutoSave() {
        return autoSave;
    }

    public final String getNote() {
        return note;
    }

    public final String getImageUri() {
        return imageUri;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final String getToolTooltip() {
        return toolTooltip;
    }

    public final boolean getPressed() {
        return pressed;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getSource() {
        return source;
    }

    public final boolean getMirrored() {
        return mirrored;
    }

    public final String getHint() {
        return hint;
    }

    public final DtoReqImageEraseGen.EraseType getEraseType() {
        return eraseType;
    }

    /**
     * Returns the stored list itself, or null if setTabs was never called.
     */
    public final List<ImageTabDataItem> getTabs() {
        return tabs;
    }

    public final boolean getWrapped() {
        return wrapped;
    }

    public final String getCursorName() {
        return cursorName;
    }

    public final String getLabelName() {
        return labelName;
    }

    public final boolean getPinned() {
        return pinned;
    }

    public final ColorType getColorType() {
        return colorType;
    }

    // Resets the four optional bound values.
    public final void clearBounds() {
        // Each field goes back to null, not 0, so the getters report "unset" afterwards. Code that
        // unboxes one of them straight into an int after this call throws NullPointerException.
        startBound = null;
        endBound = null;
        startCrop = null;
        endCrop = null;
    }

    public final void setSource(String newValue) {
        source = newValue;
    }

    public final int getMaxValue() {
        return maxValue;
    }

    public final int getMinValue() {
        return minValue;
    }

    /**
     * May return null: the field starts null and clearBounds resets it to null.
     */
    public final Integer getEndCrop() {
        return endCrop;
    }

    public final Integer getStartCrop() {
        return startCrop;
    }

    public final String getLocale() {
        return locale;
    }

    public final Integer getEndBound() {
        return endBound;
    }

    public final Integer getStartBound() {
        return startBound;
    }

    public final boolean getRotateEnabled() {
        return rotateEnabled;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final Triple<String, String, String> getRangeInfo() {
        return rangeInfo;
    }

    public final boolean getEditable() {
        return editable;
    }

    /**
     * Returns the live list, so adding to the result changes this state. It may be null if
     * setHistoryItems(null) was called.
     */
    public final List<String> getHistoryItems() {
        return historyItems;
    }

    public final Triple<String, String, String> getStyleInfo() {
        return styleInfo;
    }

    /**
     * Returns the same final map every time, so entries put through the result are kept here.
     */
    public final Map<Integer, String> getLabelCache() {
        return labelCache;
    }

    public final List<SelectionInfo> getSelectionItems() {
        return selectionItems;
    }

    public final int getBrushSize() {
        return brushSize;
    }

    public final boolean getShowGrid() {
        return showGrid;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public final boolean getEraseActive() {
        return eraseActive;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final boolean getCollapsed() {
        return collapsed;
    }

    public final boolean getStrict() {
        return strict;
    }

    public final String getColorHex() {
        return colorHex;
    }

    public final boolean getScrollable() {
        return scrollable;
    }

    public final boolean getNeedsRefresh() {
        return needsRefresh;
    }

    public final void setMirrored(boolean newValue) {
        mirrored = newValue;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final String getTheme() {
        return theme;
    }

    public final boolean getSorted() {
        return sorted;
    }

    public final boolean getDeletable() {
        return deletable;
    }

    public final String getTitle() {
        return title;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final boolean getMaskVisible() {
        return maskVisible;
    }

    public final boolean getPreviewVisible() {
        return previewVisible;
    }

    public final boolean getCropEnabled() {
        return cropEnabled;
    }

    public final boolean getHighlighted() {
        return highlighted;
    }

    public final boolean getDirty() {
        return dirty;
    }

    public final boolean getShadowEnabled() {
        return shadowEnabled;
    }

    public final boolean getMovable() {
        return movable;
    }

    public final boolean getRepeatable() {
        return repeatable;
    }

    public final void setNeedsRefresh(boolean newValue) {
        needsRefresh = newValue;
    }

    public final void setActive(boolean newValue) {
        active = newValue;
    }

    public final void setFocused(boolean newValue) {
        focused = newValue;
    }

    public final void setSmooth(boolean newValue) {
        smooth = newValue;
    }

    public final void setReady(boolean newValue) {
        ready = newValue;
    }

    public final void setResetOnExit(boolean newValue) {
        resetOnExit = newValue;
    }

    public final void setGreyscale(boolean newValue) {
        greyscale = newValue;
    }

    public final void setDisplayName(String newValue) {
        displayName = newValue;
    }

    public final void setResizable(boolean newValue) {
        resizable = newValue;
    }

    public final void setZoomEnabled(boolean newValue) {
        zoomEnabled = newValue;
    }

    public final void setToolIds(List<String> newValue) {
        toolIds = newValue;
    }

    /**
     * Stores the index without checking it against any list. For example, setSelectedIndex(7) is
     * kept even when only three items exist.
     */
    public final void setSelectedIndex(int newValue) {
        selectedIndex = newValue;
    }

    public final boolean getActive() {
        return active;
    }

    /**
     * Stores the caller's Pair as-is; null clears the selection.
     */
    public final void setSelectedTool(Pair<Integer, ToolDataItem> newValue) {
        selectedTool = newValue;
    }

    public final boolean getFocused() {
        return focused;
    }

    public final void setHint(String newValue) {
        hint = newValue;
    }

    public final boolean getSmooth() {
        return smooth;
    }

    public final void setEraseType(DtoReqImageEraseGen.EraseType newValue) {
        eraseType = newValue;
    }

    public final boolean getReady() {
        return ready;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list change what getTabs
     * returns.
     */
    public final void setTabs(List<ImageTabDataItem> newValue) {
        tabs = newValue;
    }

    public final boolean getResetOnExit() {
        return resetOnExit;
    }

    public final void setWrapped(boolean newValue) {
        wrapped = newValue;
    }

    public final boolean getGreyscale() {
        return greyscale;
    }

    public final void setCursorName(String newValue) {
        cursorName = newValue;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setLabelName(String newValue) {
        labelName = newValue;
    }

    public final boolean getResizable() {
        return resizable;
    }

    public final void setPinned(boolean newValue) {
        pinned = newValue;
    }

    public final boolean getZoomEnabled() {
        return zoomEnabled;
    }

    public final void setColorType(ColorType newValue) {
        colorType = newValue;
    }

    public final List<String> getToolIds() {
        return toolIds;
    }

    /**
     * No comparison with minValue is made. For example, with minValue 10, setMaxValue(5) still
     * stores 5.
     */
    public final void setMaxValue(int newValue) {
        maxValue = newValue;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * null is accepted and means unset, matching what clearBounds writes. The start and end
     * setters run independently, so nothing keeps startCrop at or below endCrop.
     */
    public final void setEndCrop(Integer newValue) {
        endCrop = newValue;
    }

    public final int getHoverIndex() {
        return hoverIndex;
    }

    public final void setStartCrop(Integer newValue) {
        startCrop = newValue;
    }

    public final int getZoomLevel() {
        return zoomLevel;
    }

    public final void setLocale(String newValue) {
        locale = newValue;
    }

    public final boolean getHasHistory() {
        return hasHistory;
    }

    public final void setEndBound(Integer newValue) {
        endBound = newValue;
    }

    public final boolean getCanUndo() {
        return canUndo;
    }

    public final void setStartBound(Integer newValue) {
        startBound = newValue;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setRotateEnabled(boolean newValue) {
        rotateEnabled = newValue;
    }

    public final String getImagePath() {
        return imagePath;
    }

    public final void setVisible(boolean newValue) {
        visible = newValue;
    }

    public final boolean getLocked() {
        return locked;
    }

    public final void setRangeInfo(Triple<String, String, String> newValue) {
        rangeInfo = newValue;
    }

    public final Triple<String, String, String> getLimitRange() {
        return limitRange;
    }

    public final void setEditable(boolean newValue) {
        editable = newValue;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Replaces the starting empty list. null is accepted, after which getHistoryItems returns
     * null.
     */
    public final void setHistoryItems(List<String> newValue) {
        historyItems = newValue;
    }

    public final List<SelectionInfo> getPrevSelected() {
        return prevSelected;
    }

    public final void setStyleInfo(Triple<String, String, String> newValue) {
        styleInfo = newValue;
    }

    public final boolean getPanEnabled() {
        return panEnabled;
    }

    public final void setSelectionItems(List<SelectionInfo> newValue) {
        selectionItems = newValue;
    }

    public final boolean getGridVisible() {
        return gridVisible;
    }

    /**
     * No clamping: zero or a negative size is stored unchanged.
     */
    public final void setBrushSize(int newValue) {
        brushSize = newValue;
    }

    // State the editor's colour and AI-image code reads and writes.
    /** True while code (not the user) writes the colour fields, so their watchers skip the echo. */
    public boolean syncing;
    /**
     * null until setFontColor runs. It is stored independently of fontAlpha.
     */
    public String fontColor;
    /**
     * Starts at 100. setFontAlpha stores any int without clamping it to a range.
     */
    public int fontAlpha = 100;
    /**
     * null until set; nothing ties it to the selection lists above.
     */
    public String selectedObjectId;
    public String imageName;
    /**
     * Set independently of imageUri and imagePath; none of the three is derived from another.
     */
    public String imageUrl;

    public final boolean isSyncing() {
        return syncing;
    }

    /**
     * Nothing in this class resets the flag. A caller that sets it true before writing the colour
     * fields must set it false afterwards, or it stays true.
     */
    public final void setSyncing(boolean newValue) {
        this.syncing = newValue;
    }

    public final String getFontColor() {
        return fontColor;
    }

    /**
     * This does not read or change syncing; marking a write as code-driven is left to the caller.
     */
    public final void setFontColor(String newValue) {
        this.fontColor = newValue;
    }

    public final int getFontAlpha() {
        return fontAlpha;
    }

    /**
     * Any int is kept. For example, setFontAlpha(250) leaves getFontAlpha() returning 250.
     */
    public final void setFontAlpha(int newValue) {
        this.fontAlpha = newValue;
    }

    public final String getSelectedObjectId() {
        return selectedObjectId;
    }

    public final void setSelectedObjectId(String newValue) {
        this.selectedObjectId = newValue;
    }

    public final String getImageName() {
        return imageName;
    }

    public final void setImageName(String newValue) {
        this.imageName = newValue;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * A plain assignment; null clears the stored URL.
     */
    public final void setImageUrl(String newValue) {
        this.imageUrl = newValue;
    }
}
