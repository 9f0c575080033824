/*
 * Holds each value in a public mutable field, and the accessors read or write it directly, with no
 * checks, events or synchronisation, so a field write and a setter call have the same effect. Many
 * accessors share one field: getSelectedToolIcon reads currentToolId, and setPanelIndex,
 * getTabIndex and the second-tool getters all use secondToolLayout. Only onImageTabChanged,
 * setSelectedHighlight, setDeletable, clearKeys, getTextCount, hasNoPrimaryTool and getLocaleTag
 * do more than move one value. Lists and maps are stored and returned by reference, never copied.
 */
package editor;

import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.pojo.ColorType;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.SelectionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Triple;

/**
 * The canvas editor's screen state: which tool and second-level tool is open, what is selected on
 * the canvas, the text being edited and the pending results of the AI tools. It only holds values;
 * the editor fragment reads and writes them. Several accessors are names of one value (for
 * example getPageCount and getSecondToolLayout, setSelectType and setSelectedType).
 */
public final class EditorStateManager {

    // ---- tools
    /** Drawable id of the first-level tool that is open, 0 for none. */
    public int currentToolId;
    /** Layout id of the second-level tool that is open, 0 for none. */
    public int secondToolLayout;
    /**
     * isSecondToolShown and getToolEditing both read this flag, and setSecondToolOpen and
     * setToolEditing both write it, so both pairs report the same state.
     */
    public boolean secondToolOpen;
    public boolean toolPanelOpen;
    /**
     * Held as a plain Object with only a setter here, so anything reading the tool has to use the
     * field and cast it.
     */
    public Object activeTool;
    /**
     * Both indices start at 0, and onImageTabChanged puts both back to 0.
     */
    public int selectedIndex;
    public int lastSelectedIndex;
    public int tabCount;
    /**
     * Final and insertion-ordered, and getTabNames returns this same instance, so callers fill it
     * in place. clearKeys empties it together with textContents.
     */
    public final Map<Integer, String> tabNames = new LinkedHashMap<>();
    public List<ImageTabDataItem> imageTabs;
    public List<ImageTabDataItem> highlightStyles;
    public boolean layerPanelShown;
    /**
     * Both display flags start true and have getters but no setters here, so only a direct field
     * write can turn them off.
     */
    public boolean displayPrimary = true;
    public boolean displaySecondary = true;
    /**
     * Has a getter but no setter here, so it stays false unless the field is written directly.
     */
    public boolean typeChangeLocked;
    /**
     * brushWidth and the two slider values have no accessors at all; they start at 0 and change
     * only through the fields.
     */
    public int brushWidth;
    public int sliderPrimaryValue;
    public int sliderSecondaryValue;

    // ---- crop
    /** 0 crop, 1 rotate. */
    public int cropMode;
    public boolean cropEnabled;
    /**
     * cropSource and cropResult are write-only through this class; their setters store whatever
     * object they get, including null.
     */
    public Object cropSource;
    public Object cropResult;

    // ---- selection on the canvas
    public String selectedType;
    public Object selectedObject;
    /**
     * Starts as an empty list, but setSelectedObjects stores whatever it is given, null included,
     * so readers cannot assume a non-null list after a set.
     */
    public List<String> selectedObjects = new ArrayList<>();
    public Object selectedLayer;
    public Object selectedText;
    public Object selectedHighlight;
    /**
     * currentObjectId and objectId are separate fields with separate setters; setting one leaves
     * the other unchanged.
     */
    public String currentObjectId;
    public String objectId;
    /**
     * Set through setCurrentChart as a plain Object. The chart id that comes back from the chart
     * screen is kept apart in pendingChartId.
     */
    public Object currentChart;
    /** Id of the chart sent to the chart screen; its result updates that chart. */
    public String pendingChartId;

    // ---- text
    public boolean textEditing;
    public boolean watermarkEditing;
    public boolean textStyleEditing;
    /**
     * setSelectedHighlight keeps this true exactly when a highlight object is set. A direct write
     * to either field can break that pairing.
     */
    public boolean editingHighlight;
    public boolean textInputActive;
    public boolean updatingText;
    public boolean wrapped;
    public int editMode;
    /**
     * Starts non-null, so getCurrentTextId returns a string until setEditingTextId is given null.
     */
    public String currentTextId = "";
    public int textLength;
    public int maxValue;
    public int textIndex;
    public Object textEditState;
    public List<SelectionInfo> textItems;
    public List<String> textNames;
    /**
     * Final, insertion-ordered and keyed by Integer; getTextContents returns this same instance,
     * and clearKeys empties it together with tabNames.
     */
    public final Map<Integer, String> textContents = new LinkedHashMap<>();
    /**
     * setTextTriple and setPendingRef both write textTriple, and getPendingPair reads it, so all
     * three names act on one value.
     */
    public Triple<String, String, String> textTriple;
    /**
     * rangeStart and rangeLimit have setters but no getters here, so they can be read only through
     * the fields.
     */
    public Triple<String, String, String> rangeStart;
    public Triple<String, String, String> rangeLimit;
    public String pendingText;
    public String textColor;
    /**
     * Opacity starts at 100, while textColor, textSize and ttfPath start unset. All four have
     * getters but no setters, so their values arrive by direct field writes.
     */
    public int textOpacity = 100;
    public int textSize;
    public String ttfPath;
    /**
     * The cursor positions are plain ints that default to 0 and have only getters here.
     */
    public int cursorStart;
    public int cursorEnd;
    /**
     * These four are boxed Integers that stay null until written. A caller that unboxes
     * getRangeSelectionStart or the others into an int gets a NullPointerException while they are
     * unset.
     */
    public Integer rangeSelectionStart;
    public Integer rangeSelectionEnd;
    public Integer wordSelectionStart;
    public Integer wordSelectionEnd;
    /**
     * setColorType stores the ColorType, and getColorType returns it; colorMode and colorIndex are
     * write-only through this class.
     */
    public ColorType colorType;
    public boolean colorMode;
    public int colorIndex;
    public int editorKeyboardInt;
    /**
     * Has a getter but no setter here, and it starts at 0 like editorKeyboardInt.
     */
    public int editorKeyboardLast;

    // ---- work and pictures
    public String contentPath;
    /**
     * imagePath is written by setImagePath and read by getOriginImagePath; no other accessor
     * touches it.
     */
    public String imagePath;
    public String currentFilePath;
    public String pendingImagePath;
    public String addPicPath;
    public String addPicName;
    public String templateId;
    /**
     * setDataList stores the list by reference, and getTitles returns that same list.
     */
    public List<String> dataList;
    public boolean emptyFlag;
    public boolean coCreationEmpty;
    public boolean coverChanged;
    public boolean local;
    /**
     * setLocalMode writes localMode, and isLocalOnly reads it. It is independent of local and
     * localSource, each of which has its own setter.
     */
    public boolean localMode;
    public boolean localSource;
    public boolean externalMode;
    /**
     * offlineEnabled has a getter but no setter here, so it stays false unless the field is
     * written directly.
     */
    public boolean offlineEnabled;
    public boolean jumpMainFlag;
    public boolean entered;
    public boolean editorLoaded;
    public boolean pageLoaded;
    public boolean layoutDirty;
    public boolean loadingFlag;
    public boolean pendingFlag;
    public boolean pressed;
    public boolean gridVisible;
    public boolean undoEnabled;
    /**
     * Written by setExporting and by setDeletable, which also sets savePending to the same value.
     * isExporting reads it.
     */
    public boolean exporting;
    public boolean pendingExport;
    /**
     * The two HD save flags have setters but no getters here, so they can be read only through the
     * fields.
     */
    public boolean hdSaveEnabled;
    public boolean hdSaveConfirmed;

    // ---- AI tools
    public boolean generating;
    public boolean mergeMode;
    public boolean modifyMode;
    public boolean eraseActive;
    public boolean manualEraseUploading;
    public boolean ultraHdAutoOpen;
    public boolean modifyTextAutoOpen;
    /** The picture the AI tool (erase, HD, modify text) works on: its result goes into it. */
    public String sourceId;
    /**
     * Like sourceId, eraseType and selectionInfos have getters but no setters, so they stay null
     * until the fields are written directly.
     */
    public DtoReqImageEraseGen.EraseType eraseType;
    public List<SelectionInfo> selectionInfos;

    // ---------------------------------------------------------------- tools

    public int getCurrentToolId() { return currentToolId; }
    public void setCurrentToolId(int toolId) { currentToolId = toolId; }
    /**
     * A second name for currentToolId, so it returns the same drawable id rather than a separate
     * icon value.
     */
    public int getSelectedToolIcon() { return currentToolId; }
    /**
     * True only while currentToolId is 0. Android resource ids are never 0, so 0 cannot clash with
     * a real drawable.
     */
    public boolean hasNoPrimaryTool() { return currentToolId == 0; }

    public int getSecondToolLayout() { return secondToolLayout; }
    public void setSecondToolLayout(int layoutId) { secondToolLayout = layoutId; }
    public int getPageCount() { return secondToolLayout; }

    public boolean isSecondToolShown() { return secondToolOpen; }
    public void setSecondToolOpen(boolean open) { secondToolOpen = open; }
    public void setToolPanelOpen(boolean open) { toolPanelOpen = open; }
    public void setActiveTool(Object tool) { activeTool = tool; }
    /**
     * Writes secondToolLayout, so an index stored here replaces the layout id that
     * getSecondToolLayout, getPageCount and getTabIndex return. For example, setPanelIndex(1)
     * makes all three return 1.
     */
    public void setPanelIndex(int index) { secondToolLayout = index; }

    public int getSelectedIndex() { return selectedIndex; }
    public void selectIndex(int index) { selectedIndex = index; }
    public void setLastSelectedIndex(int index) { lastSelectedIndex = index; }

    public int getTabCount() { return tabCount; }
    public void setTabCount(int count) { tabCount = count; }
    public Map<Integer, String> getTabNames() { return tabNames; }
    public void setImageTabs(List<ImageTabDataItem> tabs) { imageTabs = tabs; }

    /** A new image tab is shown: the image tab's own selection starts again. */
    public void onImageTabChanged() {
        // Only the two indices are reset; imageTabs, tabNames and tabCount keep their values.
        selectedIndex = 0;
        lastSelectedIndex = 0;
    }

    /**
     * highlightStyles has a getter but no setter here, so it stays null until the field is written
     * directly.
     */
    public List<ImageTabDataItem> getHighlightStyles() { return highlightStyles; }
    public void setLayerPanelShown(boolean shown) { layerPanelShown = shown; }
    public boolean isDisplayPrimary() { return displayPrimary; }
    public boolean isDisplaySecondary() { return displaySecondary; }
    public boolean isTypeChangeLocked() { return typeChangeLocked; }

    // ---------------------------------------------------------------- crop

    public int getCropMode() { return cropMode; }
    /**
     * Java chooses the overload by argument type: setCropMode(1) writes cropMode, while
     * setCropMode(true) writes cropEnabled, which getCropEnabled reads.
     */
    public void setCropMode(int mode) { cropMode = mode; }
    /** Whether the open tool has a crop in progress. */
    public void setCropMode(boolean enabled) { cropEnabled = enabled; }
    public boolean getCropEnabled() { return cropEnabled; }
    public void setCropSource(Object source) { cropSource = source; }
    public void setCropResult(Object result) { cropResult = result; }

    // ---------------------------------------------------------------- selection

    public String getSelectedType() { return selectedType; }
    public void setSelectedType(String type) { selectedType = type; }
    public void setSelectType(String type) { selectedType = type; }
    /**
     * A third writer of selectedType alongside setSelectedType and setSelectType; whichever call
     * runs last decides the value.
     */
    public void setCurrentType(String type) { selectedType = type; }

    public void setSelectedObject(Object object) { selectedObject = object; }
    public void setSelectedObjects(List<String> objectIds) { selectedObjects = objectIds; }
    public void setSelectedLayer(Object layer) { selectedLayer = layer; }
    public void setSelectedText(Object text) { selectedText = text; }

    public void setSelectedHighlight(Object highlight) {
        // Setting a highlight also turns editingHighlight on, and passing null turns it off, so
        // isEditingHighlight follows the selection without a separate call.
        selectedHighlight = highlight;
        editingHighlight = highlight != null;
    }

    public void setCurrentObjectId(String id) { currentObjectId = id; }
    public void setObjectId(String id) { objectId = id; }
    public void setCurrentChart(Object chart) { currentChart = chart; }
    /**
     * setChartId and setPendingChartId both write pendingChartId, so either call replaces the
     * chart id that getPendingChartId returns.
     */
    public void setChartId(String chartId) { pendingChartId = chartId; }
    public String getPendingChartId() { return pendingChartId; }
    public void setPendingChartId(String chartId) { pendingChartId = chartId; }
    /** exportOriginalImage's name of the exporting flag (the ExportOriginal chunks are saved while it is set);
     * it is the save button's flag, so the export it asks for is a pending save (saveEditedPicture). */
    public void setDeletable(boolean value) { exporting = value; savePending = value; }

    // ---------------------------------------------------------------- text

    public boolean isTextEditing() { return textEditing; }
    public boolean isEditingText() { return textEditing; }
    public void setTextEditing(boolean editing) { textEditing = editing; }
    /**
     * setTextEditing and setEditing both write textEditing, and isTextEditing and isEditingText
     * both read it.
     */
    public void setEditing(boolean editing) { textEditing = editing; }

    public boolean isWatermarkEditing() { return watermarkEditing; }
    public boolean isEditingWatermark() { return watermarkEditing; }
    /**
     * The three watermark getters all read watermarkEditing. It is separate from watermarkMode,
     * watermarkAdding and watermarkSelected, which have their own accessors.
     */
    public boolean isWatermarkOpen() { return watermarkEditing; }
    public void setWatermarkEditing(boolean editing) { watermarkEditing = editing; }

    public void setTextStyleEditing(boolean editing) { textStyleEditing = editing; }
    public boolean isEditingHighlight() { return editingHighlight; }

    /**
     * Reads textInputActive, the field that setTextInputActive writes.
     */
    public boolean isTextInputEnabled() { return textInputActive; }
    public void setTextInputActive(boolean active) { textInputActive = active; }
    public void setUpdatingText(boolean updating) { updatingText = updating; }
    public void setWrapped(boolean value) { wrapped = value; }

    /** 1 and 2 are the two text edit modes of the page, 0 is none. */
    public int getEditMode() { return editMode; }
    /**
     * Writes the editMode field that getEditMode reads.
     */
    public void setTextEditMode(int mode) { editMode = mode; }
    public void setTextEditState(Object state) { textEditState = state; }

    public String getCurrentTextId() { return currentTextId; }
    public void setEditingTextId(String id) { currentTextId = id; }
    public void setTextLength(int length) { textLength = length; }
    public void setMaxValue(int value) { maxValue = value; }
    /**
     * Stores the given value rather than resetting to zero, so resetTextIndex(3) leaves textIndex
     * at 3.
     */
    public void resetTextIndex(int index) { textIndex = index; }

    /** The text areas marked for the AI text change, with their sequence numbers. */
    public void setTextItems(List<SelectionInfo> items) { textItems = items; }
    /**
     * Returns the same list that setTextItems stored, not a copy.
     */
    public List<SelectionInfo> getSelectedRegions() { return textItems; }

    /** The replacement texts for the marked areas; the first one is the prompt. */
    public void setTextNames(List<String> names) { textNames = names; }
    /**
     * Returns the textNames list itself, so changes made through it are seen by getTextCount.
     */
    public List<String> getPromptList() { return textNames; }
    /**
     * Counts textNames and gives 0 when the list was never set or was set to null. For example,
     * three replacement texts give 3.
     */
    public int getTextCount() { return textNames == null ? 0 : textNames.size(); }
    public Map<Integer, String> getTextContents() { return textContents; }

    public void setTextTriple(Triple<String, String, String> text) { textTriple = text; }
    public Triple<String, String, String> getPendingPair() { return textTriple; }
    /**
     * Another writer of textTriple, the same field that setTextTriple sets and getPendingPair
     * returns.
     */
    public void setPendingRef(Triple<String, String, String> text) { textTriple = text; }
    public void setRangeStart(Triple<String, String, String> data) { rangeStart = data; }
    public void setRangeLimit(Triple<String, String, String> data) { rangeLimit = data; }

    public String getPendingText() { return pendingText; }
    public void setPendingText(String text) { pendingText = text; }

    public String getTextColor() { return textColor; }
    public int getTextOpacity() { return textOpacity; }
    public int getTextSize() { return textSize; }
    public String getTtfPath() { return ttfPath; }
    /**
     * Reads the JVM default locale on every call, so it follows a later locale change. A default
     * of English in the United States gives "en-US"; nothing is stored in this class.
     */
    public String getLocaleTag() { return Locale.getDefault().toLanguageTag(); }

    public int getCursorStart() { return cursorStart; }
    public int getCursorEnd() { return cursorEnd; }
    public Integer getRangeSelectionStart() { return rangeSelectionStart; }
    public Integer getRangeSelectionEnd() { return rangeSelectionEnd; }
    public Integer getWordSelectionStart() { return wordSelectionStart; }
    public Integer getWordSelectionEnd() { return wordSelectionEnd; }

    public ColorType getColorType() { return colorType; }
    public void setColorType(ColorType type) { colorType = type; }
    public void setColorMode(boolean mode) { colorMode = mode; }
    public void setColorIndex(int index) { colorIndex = index; }

    /** 1 while the keyboard is up for the editor's own input, 0 otherwise. */
    public int getEditorKeyboardInt() { return editorKeyboardInt; }
    /**
     * Has a getter but no setter here; it starts at 0 and changes only by a direct field write.
     */
    public int getEditorKeyboardLast() { return editorKeyboardLast; }

    /** Forgets the text pages kept while the keyboard was up. */
    public void clearKeys() {
        // Besides the text pages it also empties tabNames, so getTabNames returns an empty map
        // afterwards. Both maps remain the same instances.
        textContents.clear();
        tabNames.clear();
    }

    // ---------------------------------------------------------------- work and pictures

    public String getContentPath() { return contentPath; }
    /**
     * Writes contentPath, the field that getContentPath returns.
     */
    public void setPath(String path) { contentPath = path; }
    public void setImagePath(String path) { imagePath = path; }
    public String getOriginImagePath() { return imagePath; }
    public void setCurrentFilePath(String path) { currentFilePath = path; }
    public String getPendingImagePath() { return pendingImagePath; }
    public void setPendingImagePath(String path) { pendingImagePath = path; }
    public void setAddPicPath(String path) { addPicPath = path; }
    public void setAddPicName(String name) { addPicName = name; }
    public void setTemplateId(String id) { templateId = id; }
    /**
     * Returns dataList, the list that setDataList stored.
     */
    public List<String> getTitles() { return dataList; }
    public void setDataList(List<String> list) { dataList = list; }
    public void setEmptyFlag(boolean value) { emptyFlag = value; }
    public void setCoCreationEmpty(boolean value) { coCreationEmpty = value; }
    public void setCoverChanged(boolean value) { coverChanged = value; }

    /**
     * local, localMode and localSource are three independent flags; isLocal reads only local.
     */
    public boolean isLocal() { return local; }
    public void setLocal(boolean value) { local = value; }
    public boolean isLocalOnly() { return localMode; }
    public void setLocalMode(boolean value) { localMode = value; }
    public void setLocalSource(boolean value) { localSource = value; }
    public void setExternalMode(boolean value) { externalMode = value; }
    public boolean isOfflineEnabled() { return offlineEnabled; }
    public boolean isJumpMainFlag() { return jumpMainFlag; }
    public void setJumpMainFlag(boolean value) { jumpMainFlag = value; }

    /**
     * entered, editorLoaded and pageLoaded start false; only the first two can be read back
     * through getters here.
     */
    public boolean hasEntered() { return entered; }
    public void setEntered(boolean value) { entered = value; }
    public boolean isEditorLoaded() { return editorLoaded; }
    public void setEditorLoaded(boolean value) { editorLoaded = value; }
    public void setPageLoaded(boolean value) { pageLoaded = value; }
    public void setLayoutDirty(boolean value) { layoutDirty = value; }
    public void setLoadingFlag(boolean value) { loadingFlag = value; }
    public void setPendingFlag(boolean value) { pendingFlag = value; }
    public void setPressed(boolean value) { pressed = value; }
    public void setGridVisible(boolean value) { gridVisible = value; }
    public void setUndoEnabled(boolean value) { undoEnabled = value; }
    /**
     * Writes the same exporting field that setDeletable also sets.
     */
    public void setExporting(boolean value) { exporting = value; }
    public boolean isPendingExport() { return pendingExport; }
    public void setPendingExport(boolean value) { pendingExport = value; }
    public void setHdSaveEnabled(boolean value) { hdSaveEnabled = value; }
    public void setHdSaveConfirmed(boolean value) { hdSaveConfirmed = value; }

    // ---------------------------------------------------------------- AI tools

    public void setGenerating(boolean value) { generating = value; }
    public void setMergeMode(boolean value) { mergeMode = value; }
    public void setModifyMode(boolean value) { modifyMode = value; }
    public void setEraseActive(boolean value) { eraseActive = value; }
    public void setManualEraseUploading(boolean value) { manualEraseUploading = value; }
    public boolean isUltraHdAutoOpen() { return ultraHdAutoOpen; }
    public void setUltraHdAutoOpen(boolean value) { ultraHdAutoOpen = value; }
    public boolean isModifyTextAutoOpen() { return modifyTextAutoOpen; }
    public void setModifyTextAutoOpen(boolean value) { modifyTextAutoOpen = value; }
    public String getSourceId() { return sourceId; }
    public DtoReqImageEraseGen.EraseType getEraseType() { return eraseType; }
    public List<SelectionInfo> getSelectionInfos() { return selectionInfos; }

    // ---------------------------------------------------------------- page modes and pending results (EditorFabricFragment.getEditorState())

    public boolean replacingImage;
    /**
     * A typed Triple of three strings that setReplaceImageInfo stores as given and
     * getReplaceImageInfo returns unchanged.
     */
    public Triple<String, String, String> replaceImageInfo;
    public String editedObjectId;
    public boolean pngExport;
    public boolean personMode;
    public boolean modifyingText;
    public boolean ipMode;
    public boolean ipSelectMode;
    /**
     * ipFileName, ipSelectFileName and ipSelectPath are separate values, each with its own getter
     * and setter.
     */
    public String ipFileName;
    public String ipSelectFileName;
    public String ipSelectPath;
    public boolean coverPending;
    public String latestImagePath;
    /**
     * firstImagePath and latestImagePath are independent fields; setting one never updates the
     * other.
     */
    public String firstImagePath;
    public boolean firstImageAdding;
    public boolean firstPending;
    public boolean emptySizePending;
    public boolean emptySizeWaiting;
    public boolean uploadMode;
    public boolean oneMinMode;
    public boolean erasing;
    /**
     * originalFileName and originalFilePath are kept separately, each with its own getter and
     * setter.
     */
    public String originalFileName;
    public String originalFilePath;
    public boolean needReload;
    public boolean edited;
    public boolean editingObject;
    public boolean hasHistory;
    /**
     * Read by isRedoEnable and written by setRedoEnable; no other accessor touches it.
     */
    public boolean redoEnabled;
    public boolean saving;
    public boolean colorPickerOpen;
    public boolean textAdding;
    public boolean textSelected;
    public boolean watermarkAdding;
    public boolean watermarkSelected;
    public int currentTab;
    /**
     * selectionStart and selectionEnd are boxed, so they stay null until set. They are separate
     * from cursorStart, cursorEnd and the range and word selections above.
     */
    public Integer selectionStart;
    public Integer selectionEnd;
    /**
     * textFontIndex and watermarkFontIndex have no accessors; they start at 0 and change only
     * through the fields.
     */
    public int textFontIndex;
    public int watermarkFontIndex;

    public boolean isReplacingImage() { return replacingImage; }
    public void setReplacingImage(boolean value) { replacingImage = value; }
    public Triple<String, String, String> getReplaceImageInfo() { return replaceImageInfo; }
    public void setReplaceImageInfo(Triple<String, String, String> info) { replaceImageInfo = info; }
    public String getEditedObjectId() { return editedObjectId; }
    public void setEditedObjectId(String id) { editedObjectId = id; }
    public boolean isPngExport() { return pngExport; }
    public void setPngExport(boolean value) { pngExport = value; }
    public boolean isPersonMode() { return personMode; }
    public void setPersonMode(boolean value) { personMode = value; }
    public boolean isModifyingText() { return modifyingText; }
    public void setModifyingText(boolean value) { modifyingText = value; }
    public boolean isIpMode() { return ipMode; }
    public void setIpMode(boolean value) { ipMode = value; }
    public boolean isIpSelectMode() { return ipSelectMode; }
    public void setIpSelectMode(boolean value) { ipSelectMode = value; }
    public String getIpFileName() { return ipFileName; }
    public void setIpFileName(String name) { ipFileName = name; }
    public String getIpSelectFileName() { return ipSelectFileName; }
    public void setIpSelectFileName(String name) { ipSelectFileName = name; }
    public String getIpSelectPath() { return ipSelectPath; }
    public void setIpSelectPath(String path) { ipSelectPath = path; }
    public boolean isCoverPending() { return coverPending; }
    public void setCoverPending(boolean value) { coverPending = value; }
    public String getLatestImagePath() { return latestImagePath; }
    public void setLatestImagePath(String path) { latestImagePath = path; }
    public String getFirstImagePath() { return firstImagePath; }
    public void setFirstImagePath(String path) { firstImagePath = path; }
    public boolean isFirstImageAdding() { return firstImageAdding; }
    public void setFirstImageAdding(boolean value) { firstImageAdding = value; }
    public boolean isFirstPending() { return firstPending; }
    public void setFirstPending(boolean value) { firstPending = value; }
    public boolean isEmptySizePending() { return emptySizePending; }
    public void setEmptySizePending(boolean value) { emptySizePending = value; }
    public boolean isEmptySizeWaiting() { return emptySizeWaiting; }
    public void setEmptySizeWaiting(boolean value) { emptySizeWaiting = value; }
    public boolean isUploadMode() { return uploadMode; }
    public void setUploadMode(boolean value) { uploadMode = value; }
    public boolean isOneMinMode() { return oneMinMode; }
    public void setOneMinMode(boolean value) { oneMinMode = value; }
    public boolean isErasing() { return erasing; }
    public void setErasing(boolean value) { erasing = value; }
    /**
     * Reads exporting, which both setExporting and setDeletable write.
     */
    public boolean isExporting() { return exporting; }
    public String getOriginalFileName() { return originalFileName; }
    public void setOriginalFileName(String name) { originalFileName = name; }
    public String getOriginalFilePath() { return originalFilePath; }
    public void setOriginalFilePath(String path) { originalFilePath = path; }
    public boolean isNeedReload() { return needReload; }
    public void setNeedReload(boolean value) { needReload = value; }
    public boolean isEdited() { return edited; }
    public void setEdited(boolean value) { edited = value; }
    public void setEditingObject(boolean value) { editingObject = value; }
    public void setHasHistory(boolean value) { hasHistory = value; }
    /**
     * isUndoEnable and setUndoEnable use the same undoEnabled field as setUndoEnabled, so both
     * setter names change what isUndoEnable reports.
     */
    public boolean isUndoEnable() { return undoEnabled; }
    public void setUndoEnable(boolean value) { undoEnabled = value; }
    public boolean isRedoEnable() { return redoEnabled; }
    public void setRedoEnable(boolean value) { redoEnabled = value; }
    public void setSaving(boolean value) { saving = value; }
    public void setColorPickerOpen(boolean value) { colorPickerOpen = value; }
    public void setTextAdding(boolean value) { textAdding = value; }
    public void setTextSelected(boolean value) { textSelected = value; }
    public void setWatermarkAdding(boolean value) { watermarkAdding = value; }
    public void setWatermarkSelected(boolean value) { watermarkSelected = value; }
    public void setCurrentTab(int tab) { currentTab = tab; }
    public void setSelectionStart(Integer start) { selectionStart = start; }
    public void setSelectionEnd(Integer end) { selectionEnd = end; }

    // The open second-level tool as the editor's commit/prepare code asks for it: whether one is
    // open, and its layout id (the "tab index" of the second tool bar).
    public boolean getToolEditing() { return secondToolOpen; }
    /**
     * Writes secondToolOpen, the same flag that setSecondToolOpen sets.
     */
    public void setToolEditing(boolean value) { secondToolOpen = value; }
    /**
     * Returns secondToolLayout, so it reports the layout id (or whatever setPanelIndex last
     * stored), not a separate tab index.
     */
    public int getTabIndex() { return secondToolLayout; }

    // Results that the second-level tools leave for the editor to apply when the tool is committed.
    public String ipMergePhotoPath;
    public String textModifiedImagePath;
    public String mattingResultPath;
    public String tempHdImagePath;
    /**
     * Raw Triple, so callers must cast its components; unlike replaceImageInfo, the compiler
     * checks nothing about what is stored here.
     */
    public Triple bannerItemData;
    public Triple eraseBannerItemData;
    public String getIpMergePhotoPath() { return ipMergePhotoPath; }
    public void setIpMergePhotoPath(String path) { ipMergePhotoPath = path; }
    public String getTextModifiedImagePath() { return textModifiedImagePath; }
    public void setTextModifiedImagePath(String path) { textModifiedImagePath = path; }
    public String getMattingResultPath() { return mattingResultPath; }
    public void setMattingResultPath(String path) { mattingResultPath = path; }
    public String getTempHdImagePath() { return tempHdImagePath; }
    public void setTempHdImagePath(String path) { tempHdImagePath = path; }
    public Triple getBannerItemData() { return bannerItemData; }
    public void setBannerItemData(Triple item) { bannerItemData = item; }
    public Triple getEraseBannerItemData() { return eraseBannerItemData; }
    public void setEraseBannerItemData(Triple item) { eraseBannerItemData = item; }

    // Pending save/snapshot/upload/exit steps and the watermark text state of the editor.
    public boolean savePending;
    public boolean snapshotPending;
    public boolean uploadPending;
    public boolean exitPending;
    public boolean watermarkMode;
    public boolean watermarkApplied;
    public String selectedElementType;
    public String editorData;
    /**
     * savePending is written by setSavePending and by setDeletable, which also sets exporting, so
     * this can turn true without setSavePending being called.
     */
    public boolean getSavePending() { return savePending; }
    public void setSavePending(boolean value) { savePending = value; }
    public boolean getSnapshotPending() { return snapshotPending; }
    public void setSnapshotPending(boolean value) { snapshotPending = value; }
    public boolean getUploadPending() { return uploadPending; }
    public void setUploadPending(boolean value) { uploadPending = value; }
    public boolean isExitPending() { return exitPending; }
    public void setExitPending(boolean value) { exitPending = value; }
    public boolean isWatermarkMode() { return watermarkMode; }
    /**
     * watermarkMode and watermarkApplied are separate from watermarkEditing and can be read only
     * through their own getters.
     */
    public void setWatermarkMode(boolean value) { watermarkMode = value; }
    public boolean isWatermarkApplied() { return watermarkApplied; }
    public void setWatermarkApplied(boolean value) { watermarkApplied = value; }
    public String getSelectedElementType() { return selectedElementType; }
    public void setSelectedElementType(String type) { selectedElementType = type; }
    public String getEditorData() { return editorData; }
    /**
     * Stores the string as given, with no parsing or copying; getEditorData returns the same
     * reference.
     */
    public void setEditorData(String data) { editorData = data; }
}
