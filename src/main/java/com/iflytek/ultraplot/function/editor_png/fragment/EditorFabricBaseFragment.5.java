package com.iflytek.ultraplot.function.editor_png.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;
import app.tools.BaseFragment;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DragSliderView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.ultraplot.common.views.ColorPickerView;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEditTextGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import app.editor.jsbridge.EditorCallJsHelper;
import helper.DisplayUtils;
import app.util2.RgbColor;
import app.util2.SafeJson;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util.PermissionUtils;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.MineViewModel;

public abstract class EditorFabricBaseFragment extends BaseFragment {

    public static final int STABLE;
    public DragSliderView dragSliderView;
    public String inputText;
    public CustomTypeRecyclerView<TabDataItem> tabRecyclerView;
    public String templateId;
    public ImageView backImage;
    public ImageView closeImage;
    public ViewGroup contentLayout;
    public DynamicBottomSheetLayout bottomSheet;
    public CustomWeightTextView alignText;
    public NoSwipeViewPager topPager;
    public FrameLayout containerLayout;
    public NoSwipeViewPager tabPager;
    public View topMaskView;
    public View bottomMaskView;
    public ImageView clearTextImage;
    public ImageView layerImage;
    public EditorCallJsHelper editorCallJsHelper;
    public View colorPlateLayout;
    public int currentTabIndex;
    public MainViewModel mainViewModel;
    public AiGenViewModel aiGenViewModel;
    public EditorViewModel editorViewModel;
    public WaterMarkItem waterMark;
    public TextDataItem textData;
    public View colorPlateMask;
    public int textInputHeight;
    public int bottomSheetHeight;
    public int colorPlateHeight;
    public ImageView titleImage;
    public View textPanelView;
    public View textToolView;
    public ImageView titleColorWhiteImage;
    public ImageView titleColorBlackImage;
    public View textInputLayout;
    public EditText textInputEdit;
    public CustomWeightTextView sizeText;
    public TextView tipText;
    public ColorPickerView colorPickerView;
    public EditText hexColorEdit;
    public EditText alphaColorEdit;
    public ImageView backColorPlateImage;
    public ImageView confirmColorPlateImage;
    public View eyedropperView;
    public View toolTabView;
    public View alignLeftView;
    public View alignCenterView;
    public View alignRightView;
    public SeekBar progressSeekBar;
    public TextView progressText;
    public final int defaultHeight;
    public final int popupRequestCode;
    public final Lazy currentTab;
    public Map<String, FileOutputStream> fileOutputStreams;
    public final Map<String, Boolean> flagMap;
    public String editMode;
    public Map<Integer, List<RoomFontDataTb>> fontCache;
    public Set<TabDataItem> selectedTabs;
    public Set<String> pendingFontIds;
    public final int defaultTabIndex;
    public final View.OnFocusChangeListener focusChangeListener;
    public final TextWatcher textWatcher;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> objectImageObserver;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> editTextObserver;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> eraseObserver;

    public final void notifyHdResult(Integer code, String result) {
        forEachPrimaryFragment(pair -> applyHdResult(code, result, pair));
    }

    public final void setContainerLayout(FrameLayout layout) {
        containerLayout = layout;
    }

    public final void setBottomSheetHeight(int bottomSheetHeight) {
        this.bottomSheetHeight = bottomSheetHeight;
    }

    public final void updateAlignViews(String align) {
        // Anything other than "center" or "right", including null, selects left alignment.
        if (Intrinsics.areEqual(align, "center")) {
            selectAlignView(alignCenterView);
            deselectAlignViews(alignLeftView, alignRightView);
        } else if (Intrinsics.areEqual(align, "right")) {
            selectAlignView(alignRightView);
            deselectAlignViews(alignLeftView, alignCenterView);
        } else {
            selectAlignView(alignLeftView);
            deselectAlignViews(alignCenterView, alignRightView);
        }
    }

    public final void clearEditorKeys() {
        getStateManager().clearKeys();
    }

    public final View.OnFocusChangeListener getFocusListener() {
        return focusChangeListener;
    }

    public final int getPopupRequestCode() {
        return popupRequestCode;
    }

    public final void handleToolMessage(String raw) {
        String type = SafeJson.getStringOrNull(raw, "type");
        String message = SafeJson.getStringOrNull(raw, "message");
        // A missing message shows an empty toast, not nothing.
        String text = message != null ? message : "";
        if (Intrinsics.areEqual(type, "warning")) {
            showWarningToast(text);
        } else if (Intrinsics.areEqual(type, "error")) {
            showErrorToast(text);
        } else {
            showInfoToast(text);
        }
    }

    public final void setBottomPadding(boolean enabled) {
        View container = this.contentLayout;
        if (container != null) {
            int padding = DisplayUtils.Companion.getBottomInset();
            // The bottom inset is added only when enabled; otherwise the padding is reset to 0.
            container.setPadding(0, 0, 0, enabled ? padding : 0);
            container.requestLayout();
        }
    }

    // Marks the text item's font as selected, looking first in the default group (key 0), then in the others
    public final void refreshFontSelection() {
        // Selection flags are cleared in every group first, so at most the one match found below
        // stays selected.
        clearAllFontSelections();
        TextDataItem textData = this.textData;
        String fonts = textData != null ? textData.getFontFamily() : null;
        // A missing or empty font family falls back to "AlibabaPuHuiTiR" before any lookup.
        if (fonts == null || fonts.length() == 0) {
            fonts = "AlibabaPuHuiTiR";
        }
        RoomFontDataTb fontDefault = null;
        List<RoomFontDataTb> defaults = this.fontCache.get(0);
        if (defaults != null) {
            // The default group is scanned from its end, so if an id appears twice the last entry
            // wins the check.
            ListIterator<RoomFontDataTb> it = defaults.listIterator(defaults.size());
            while (it.hasPrevious()) {
                RoomFontDataTb item = it.previous();
                if (Intrinsics.areEqual(item.idFont, fonts)) {
                    fontDefault = item;
                    break;
                }
            }
        }

        // When the font is in group 0, only that group is marked; the other groups keep the
        // cleared state from the start.
        if (fontDefault != null) {
            markSelectedFont(this.fontCache.get(0), fonts);
        } else {
            String family = fonts;
            Map<Integer, List<RoomFontDataTb>> cache = this.fontCache;
            final class FontGroupCallback extends Lambda implements Function2 {
                public FontGroupCallback() {
                    super(2);
                }

                public final void invoke(Integer key, List<? extends RoomFontDataTb> value) {
                    Intrinsics.checkNotNullParameter(key, "key");
                    Intrinsics.checkNotNullParameter(value, "value");
                    // Group 0 is skipped here because it was already searched above and held no
                    // match.
                    if (key == 0) {
                        return;
                    }
                    // Each non-default group is marked on its own, so the same id in several
                    // groups gets one selected entry per group.
                    markSelectedFont(value, family);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    this.invoke((Integer) p1, (List) p2);
                    return Unit.INSTANCE;
                }
            }
            final Function2 callback = new FontGroupCallback();
            cache.forEach((key, value) -> invokeCallback(callback, key, value));
        }
    }

    public final void toggleTitleColor(String fill) {
        RgbColor titleRgbColor = RgbColor.companion.parse(fill, true);
        String hexColor;
        String titleColor;
        // An unparsable fill gives a null color, which picks the black icon.
        if (titleRgbColor != null && (hexColor = titleRgbColor.toHexString()) != null) {
            // The hex string is lowercased with Locale.ROOT so the "#ffffff" check does not depend
            // on the device locale.
            titleColor = hexColor.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(titleColor, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        } else {
            titleColor = null;
        }
        // Only pure white selects the white icon; every other color selects black.
        if (Intrinsics.areEqual(titleColor, "#ffffff")) {
            updateTitleColorIcons(ViewIds.iv_cover_editor_title_color_white);
        } else {
            updateTitleColorIcons(ViewIds.iv_cover_editor_title_color_black);
        }
    }

    /**
     * The adapter is detached before the tabs are released so the pager no longer holds their
     * pages.
     */
    public final void releasePagerAdapter() {
        ViewPager viewPager = this.topPager;
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        releaseTabs();
    }

    public final Map<Integer, List<RoomFontDataTb>> getFontCache() {
        return fontCache;
    }

    public final int getDefaultHeight() {
        return defaultHeight;
    }

    public final void handleColorMessage(String color) {
        String raw = SafeJson.getStringOrNull(color, "color");
        // A missing or empty "color" value is ignored.
        if (raw == null || raw.length() == 0) {
            return;
        }
        // While the color plate is open, the color goes to the picker and the hex field instead of
        // the text.
        if (isViewVisible(colorPlateLayout)) {
            ColorPickerView colorPickerView = this.colorPickerView;
            if (colorPickerView != null) {
                colorPickerView.setColor(raw);
            }
            updateHexInput(raw);
        } else if (getStateManager().getPageCount() != LayoutRes.layout_second_tool_signed
                && getStateManager().getPageCount() == LayoutRes.layout_second_tool_text) {
            // The color is applied at full opacity, 100.
            applyColorByType(raw, 100, true);
        }
    }

    public final void setFontFace(String face, String url) {
        Intrinsics.checkNotNullParameter(face, "face");
        Intrinsics.checkNotNullParameter(url, "url");
        // The face and url are put into the script as they are, inside single quotes.
        evaluateJavascript("handler.setFontFace('%s','%s')", face, url);
    }

    public final void setSliderProgress(int progress) {
        SeekBar seekBar = this.progressSeekBar;
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        TextView textView = this.progressText;
        if (textView != null) {
            textView.setText(String.valueOf(progress));
        }
    }

    public final void requestPhotoSelection() {
        Bundle bundle = new Bundle();
        EditorFabricBaseFragment fragment = this;
        // The photo selector opens only from the storage permission callback.
        PermissionUtils.requestStoragePermission(this, () -> openPhotoSelector(bundle, fragment));
    }

    public final Set<String> getPendingFontIds() {
        return pendingFontIds;
    }

    public final CustomTypeRecyclerView<TabDataItem> getTabRecycler() {
        return tabRecyclerView;
    }

    public final void hideColorPicker(boolean clearText) {
        setViewHiddenState(textInputLayout, 1);
        setBottomSheetState(this, false, false, 2, null);
        View textPanel = this.textPanelView;
        // The text panel animates from its current height back to the stored bottom sheet height;
        // a null panel starts from 0.
        animateHeight(textPanel, textPanel != null ? textPanel.getHeight() : 0, bottomSheetHeight);
        setViewVisibilityWithAnimation(textInputLayout, 0);
        showViews(bottomSheet);
        EditText editText = this.textInputEdit;
        if (editText != null) {
            editText.clearFocus();
            // The watcher and focus listener are removed before the optional clear, so clearing
            // the text does not fire them.
            editText.removeTextChangedListener(textWatcher);
            editText.setOnFocusChangeListener(null);
            if (clearText) {
                editText.setText("");
            }
        }
    }

    public final void notifyIpResult(Integer code, String result) {
        forEachPrimaryFragment(pair -> applyIpResult(code, result, pair));
    }

    public final void setCurrentTabIndex(int value) {
        currentTabIndex = value;
    }

    public final void setTextData(TextDataItem textData) {
        this.textData = textData;
    }

    public final void updateHexInput(String hexColor) {
        Intrinsics.checkNotNullParameter(hexColor, "hexColor");
        EditText editText = this.hexColorEdit;
        // The hex field always shows upper case, while the title color check uses lower case.
        String raw = hexColor.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(raw, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        setEditTextValue(this, editText, raw, false, 4, null);
    }

    public final Map<String, Boolean> getFlagMap() {
        return flagMap;
    }

    public final void loadSecondEditorJson(Function2<? super Integer, ? super Integer, Unit> callback) {
        EditorCallJsHelper editorCallJsHelper = this.editorCallJsHelper;
        if (editorCallJsHelper != null) {
            editorCallJsHelper.requestClipSize(raw -> parseClipSize(callback, raw));
        }
    }

    public final void editImageText(DtoReqImageEditTextGen gen) {
        Intrinsics.checkNotNullParameter(gen, "gen");
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            // The result is observed with the view lifecycle, so it stops when the view is
            // destroyed.
            aiGenViewModel.imageEditTextGen(gen).observe(getViewLifecycleOwner(), editTextObserver);
        }
    }

    // Hook for subclasses
    public void onIpMergeSelected(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    public final void setEditMode(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.editMode = str;
    }

    public final void setTipText(TextView tipText) {
        this.tipText = tipText;
    }

    public final void scheduleImageUpdate(String sourceUrl, String imagePath, String objectId) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        // objectId is sent only when it is non-empty; otherwise the map stays empty.
        final Map<String, String> params = new LinkedHashMap<>();
        if (objectId != null && objectId.length() != 0) {
            params.put("objectId", objectId);
        }
        EditorFabricBaseFragment fragment = this;
        // The update runs after a 100 ms delay.
        runDelayed(() -> updateImageAndRemoveCrop(fragment, sourceUrl, imagePath, params), 100L);
    }

    public final void applyTextAlignment(String align) {
        updateAlignViews(align);
        TextDataItem textDataItem = this.textData;
        if (textDataItem != null) {
            textDataItem.setTextAlign(align);
        }
        // The item and the canvas get the same alignment, so the two stay in step.
        updateTextProperties(MapsKt.mapOf(TuplesKt.to("textAlign", align)));
    }

    public final Map<String, Boolean> getFlagState() {
        return flagMap;
    }

    public final void eraseImage(DtoReqImageEraseGen gen) {
        Intrinsics.checkNotNullParameter(gen, "gen");
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            aiGenViewModel.imageEraseGen(gen).observe(getViewLifecycleOwner(), eraseObserver);
        }
    }

    // Hook for subclasses
    public void onMattingSelected(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    public final void markSelectedFont(List<? extends RoomFontDataTb> fonts, String fontFamily) {
        Intrinsics.checkNotNullParameter(fontFamily, "fontFamily");
        // A null list is treated as empty, so the reset loop runs without a null check.
        Iterator it = (fonts == null ? CollectionsKt.<RoomFontDataTb>emptyList() : fonts).iterator();
        while (it.hasNext()) {
            ((RoomFontDataTb) it.next()).selected = false;
        }
        // Only the first entry whose idFont equals the family is marked; later duplicates stay
        // unselected.
        if (fonts != null) {
            RoomFontDataTb font = null;
            Iterator<? extends RoomFontDataTb> it2 = fonts.iterator();
            while (it2.hasNext()) {
                RoomFontDataTb item = it2.next();
                if (Intrinsics.areEqual(item.idFont, fontFamily)) {
                    font = item;
                    break;
                }
            }
            // With no match, every entry in the list ends up unselected.
            if (font != null) {
                font.selected = true;
            }
        }
    }

    public final void setSizeText(CustomWeightTextView sizeText) {
        this.sizeText = sizeText;
    }

    public final void applyTextFill(String fill) {
        toggleTitleColor(fill);
        TextDataItem textDataItem = textData;
        if (textDataItem != null) {
            textDataItem.setFill(fill);
        }
        // The icon, the stored item and the canvas all get the same fill value.
        updateTextProperties(MapsKt.mapOf(TuplesKt.to("fill", fill)));
    }

    public final Set<TabDataItem> getSelectedTabs() {
        return selectedTabs;
    }

    public final DynamicBottomSheetLayout getBottomSheet() {
        return bottomSheet;
    }

    // Copies the pending image first when there is one, then starts observing the fusion result
    public final void startFusion() {
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            EditorFabricBaseFragment fragment = this;
            Runnable observeTask = () -> observeFusion(aiGenViewModel, fragment);
            String sourcePath = getStateManager().getPendingImagePath();
            if (sourcePath != null && sourcePath.length() != 0) {
                // The image path is set to the copy target before the save is done, so later reads
                // already get the new path.
                String targetPath = FileHelper.createCopyPath(sourcePath);
                getStateManager().setImagePath(targetPath);
                final class ImageSavedCallback extends Lambda implements Function1 {
                    public ImageSavedCallback() {
                        super(1);
                    }

                    public final void invoke(Pair<String, String> result) {
                        Intrinsics.checkNotNullParameter(result, "p");
                        CharSequence first = result.getFirst();
                        String second = result.getSecond();
                        // The profile image path is updated only when the save result has a
                        // non-empty first value; the observer runs either way.
                        if (first != null && first.length() != 0) {
                            MineViewModel mineViewModel = EditorFabricBaseFragment.getMineViewModel(EditorFabricBaseFragment.this);
                            if (mineViewModel != null) {
                                mineViewModel.updateImagePath(targetPath);
                            }
                        }
                        observeTask.run();
                    }

                    @Override
                    public Object invoke(Object p1) {
                        this.invoke((Pair) p1);
                        return Unit.INSTANCE;
                    }
                }
                saveImage(sourcePath, targetPath, new ImageSavedCallback());
                // The pending path is cleared right after the save is started, so a second call
                // will not copy the same image again.
                getStateManager().setPendingImagePath(null);
            } else {
                observeTask.run();
            }
        }
    }

    public final void notifyIpMergeResult(Boolean success, Integer code, String result) {
        EditorFabricBaseFragment fragment = this;
        forEachPrimaryFragment(pair -> applyIpMergeResult(code, success, fragment, result, pair));
    }

    public final void handleToolItemClick(Pair<Integer, ToolDataItem> selection) {
        // A null selection is ignored.
        if (selection == null) {
            return;
        }
        // The drawable id of the tapped tool picks the handler; an unknown id is ignored.
        int ic = ((Number) selection.getFirst()).intValue();
        int ic_design_cover_recommend_layout = DrawableIds.ic_design_cover_recommend_layout;
        if (ic == ic_design_cover_recommend_layout) {
            handleCoverItem(selection.getSecond());
        } else {
            int ic_tool_crop = DrawableIds.ic_tool_crop;
            if (ic == ic_tool_crop) {
                onItemChanged(selection.getSecond());
            } else {
                int ic_tool_add_text = DrawableIds.ic_tool_add_text;
                if (ic == ic_tool_add_text) {
                    applyToolItem(selection.getSecond());
                } else {
                    int ic_tool_add_pic = DrawableIds.ic_tool_add_pic;
                    if (ic == ic_tool_add_pic) {
                        onToolDataSelected(selection.getSecond());
                    } else {
                        int ic_tool_matting = DrawableIds.ic_tool_matting;
                        if (ic == ic_tool_matting) {
                            onMattingSelected(selection.getSecond());
                        } else {
                            int ic_tool_signed = DrawableIds.ic_tool_signed;
                            if (ic == ic_tool_signed) {
                                applySignedWatermark(selection.getSecond());
                            } else {
                                int ic_tool_erase = DrawableIds.ic_tool_erase;
                                if (ic == ic_tool_erase) {
                                    onToolItemSelected(selection.getSecond());
                                } else {
                                    int ic_tool_update_text = DrawableIds.ic_tool_update_text;
                                    if (ic == ic_tool_update_text) {
                                        onUpdateTextSelected(selection.getSecond());
                                    } else {
                                        int ic_tool_ip_merge = DrawableIds.ic_tool_ip_merge;
                                        if (ic == ic_tool_ip_merge) {
                                            onIpMergeSelected(selection.getSecond());
                                        } else if (ic == DrawableIds.ic_tool_ultra_hd) {
                                            onUltraHdSelected(selection.getSecond());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void setMainViewModel(MainViewModel mainViewModel) {
        this.mainViewModel = mainViewModel;
    }

    public final void setTopMaskView(View view) {
        topMaskView = view;
    }

    public final void closeSecondTool(boolean apply, boolean closeKeyboard) {
        if (closeKeyboard) {
            // The keyboard is hidden before leaving the tool so it is not left open over the first
            // tool layout.
            hideKeyboard();
        }
        EditorCallJsHelper editorCallJsHelper = this.editorCallJsHelper;
        if (editorCallJsHelper != null) {
            // apply is passed to the editor to say whether the second tool's changes are kept.
            editorCallJsHelper.exitSecondTool(apply);
        }
        refreshBottomSheet(this, false, false, 2, null);
        showViews(firstToolLayout, toolTabView);
    }

    public final Map<String, FileOutputStream> getFileOutputStreams() {
        return fileOutputStreams;
    }

    public final CustomWeightTextView getAlignText() {
        return alignText;
    }

    // Hook for subclasses
    public void onUltraHdSelected(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    public final void setLayerImage(ImageView layerImage) {
        this.layerImage = layerImage;
    }

    public final void setBottomMaskView(View view) {
        bottomMaskView = view;
    }

    public final void scheduleImageReplace(String sourceUrl, String imagePath, String objectId) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        // Same parameters and 100 ms delay as scheduleImageUpdate, but it replaces the image and
        // leaves the crop in place.
        final Map<String, String> params = new LinkedHashMap<>();
        if (objectId != null && objectId.length() != 0) {
            params.put("objectId", objectId);
        }
        EditorFabricBaseFragment fragment = this;
        runDelayed(() -> updateImage(fragment, sourceUrl, imagePath, params), 100L);
    }

    public final int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public final int getPageCount() {
        return getStateManager().getPageCount();
    }

    public final void requestObjectImage(String objectId, boolean withOrigin) {
        Intrinsics.checkNotNullParameter(objectId, "objectId");
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            // The origin image path is sent only when withOrigin is set; otherwise null is passed.
            String originPath = withOrigin ? getStateManager().getOriginImagePath() : null;
            // The request always holds the single given object id.
            aiGenViewModel.requestObjectImages(CollectionsKt.listOf(objectId), originPath)
                    .observe(getViewLifecycleOwner(), objectImageObserver);
        }
    }

    // Hook for subclasses
    public void onUpdateTextSelected(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    public final void setCloseImage(ImageView view) {
        closeImage = view;
    }

    public final void setTitleColorBlackImage(ImageView titleColorBlackImage) {
        this.titleColorBlackImage = titleColorBlackImage;
    }

    public final void selectTab(int position) {
        CustomTypeRecyclerView<TabDataItem> recyclerView = tabRecyclerView;
        List<TabDataItem> dataList;
        if (recyclerView != null) {
            dataList = recyclerView.getDataList();
        } else {
            dataList = null;
        }
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        // Index of the tab selected so far, or -1 when none is
        int size = dataList.size();
        int selectedIndex = 0;
        while (true) {
            if (selectedIndex >= size) {
                selectedIndex = -1;
                break;
            }
            if (dataList.get(selectedIndex).selected) {
                break;
            }
            selectedIndex++;
        }
        // Selecting the tab that is already selected does nothing, which also skips the pager and
        // list refresh below.
        if (selectedIndex == position) {
            return;
        }
        Iterator<TabDataItem> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            // All flags are cleared before the new one is set, so exactly one tab is selected
            // afterwards.
            iterator.next().selected = false;
        }
        // position is not range-checked; a value outside the data list throws here, after the
        // flags above were already cleared.
        dataList.get(position).selected = true;
        // Only the watermark text and watermark editing modes react further; in any other mode the
        // flags change but the list is not redrawn.
        if (isWatermarkText()) {
            // In watermark text mode tab 2 is the special tab; in editing mode it is tab 4.
            if (position == 2) {
                prepareSpecialTab();
                EditorFabricBaseFragment fragment = this;
                // The scroll runs after 20 ms so it happens after the special tab is prepared.
                runDelayed(() -> scrollToStart(fragment), 20L);
            } else {
                setCurrentIndex(1);
                refreshAfterDelay();
            }
            CustomTypeRecyclerView<TabDataItem> tabs = tabRecyclerView;
            if (tabs != null) {
                tabs.notifyDataChanged();
            }
            ViewPager pager = tabPager;
            if (pager != null) {
                // The pager switches without animation to the same index as the tab list.
                pager.setCurrentItem(position, false);
            }
        } else if (isWatermarkEditing()) {
            // Same handling as the text mode branch, but the special tab sits at index 4 and
            // scrolls to the top.
            if (position == 4) {
                prepareSpecialTab();
                EditorFabricBaseFragment fragment = this;
                runDelayed(() -> scrollToTop(fragment), 20L);
            } else {
                setCurrentIndex(1);
                refreshAfterDelay();
            }
            CustomTypeRecyclerView<TabDataItem> tabs = tabRecyclerView;
            if (tabs != null) {
                tabs.notifyDataChanged();
            }
            ViewPager pager = tabPager;
            if (pager != null) {
                pager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * Returns the first selected font, or null when the list is null, empty or has none selected.
     */
    public final RoomFontDataTb findSelectedFont(List<? extends RoomFontDataTb> fonts) {
        RoomFontDataTb font = null;
        if (fonts != null) {
            Iterator<? extends RoomFontDataTb> iterator = fonts.iterator();
            while (iterator.hasNext()) {
                RoomFontDataTb item = iterator.next();
                if (item.selected) {
                    font = item;
                    break;
                }
            }
            return font;
        }
        return font;
    }

    public final WaterMarkItem getWaterMark() {
        return waterMark;
    }

    public final void initColorPicker() {
        View colorPlate = this.colorPlateLayout;
        // Without the color plate layout none of the picker views are bound and they stay null.
        if (colorPlate == null) {
            return;
        }
        View mask = this.colorPlateMask;
        if (mask != null) {
            mask.setOnClickListener(view1 -> onEmptyClick(view1));
        }
        this.colorPickerView = (ColorPickerView) colorPlate.findViewById(ViewIds.color_picker_view);
        hexColorEdit = (EditText) colorPlate.findViewById(ViewIds.ed_color_hex);
        alphaColorEdit = (EditText) colorPlate.findViewById(ViewIds.ed_color_alpha);
        backColorPlateImage = (ImageView) colorPlate.findViewById(ViewIds.iv_back_color_plate);
        confirmColorPlateImage = (ImageView) colorPlate.findViewById(ViewIds.iv_confirm_color_plate);
        View eyedropper = eyedropperView = colorPlate.findViewById(ViewIds.fl_eyedropper_color_plate);
        // The back, confirm and eyedropper views share one click handler.
        bindClickListeners(backColorPlateImage, confirmColorPlateImage, eyedropper);
        ColorPickerView picker = this.colorPickerView;
        if (picker != null) {
            final class ColorChangedCallback extends Lambda implements Function2 {
                public ColorChangedCallback() {
                    super(2);
                }

                public final void invoke(String hexColor, float opacity) {
                    Intrinsics.checkNotNullParameter(hexColor, "hexColor");
                    // Opacity in 0..1 is scaled to a 0..100 progress and rounded up, e.g. 0.423
                    // gives 42.3 and then 43.
                    int opacityProgress = (int) (float) Math.ceil(opacity * 100);
                    // The same rounded progress feeds the applied color and the opacity display,
                    // so the two always agree.
                    EditorFabricBaseFragment.applyColorValue(EditorFabricBaseFragment.this, hexColor, opacityProgress);
                    EditorFabricBaseFragment.this.updateHexInput(hexColor);
                    EditorFabricBaseFragment.this.showOpacity(opacityProgress);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    this.invoke((String) p1, ((Number) p2).floatValue());
                    return Unit.INSTANCE;
                }
            }
            picker.setOnColorChangedListener(new ColorChangedCallback());
        }
    }

    public final void notifyTextModifyResult(Integer code, String result) {
        forEachPrimaryFragment(pair -> applyTextModifyResult(code, result, pair));
    }

    public final void handleIntent(Intent intent) {
        // A null intent leaves the text, template id and external mode unchanged.
        if (intent == null) {
            return;
        }
        inputText = intent.getStringExtra("text");
        templateId = intent.getStringExtra("template_id");
        // External mode is set before the high quality export starts.
        getStateManager().setExternalMode(true);
        exportOriginalHighQuality();
    }

    public final void setBackImage(ImageView view) {
        backImage = view;
    }

    public final void setTitleColorWhiteImage(ImageView titleColorWhiteImage) {
        this.titleColorWhiteImage = titleColorWhiteImage;
    }

    public final void updateTextContent(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // The clear button shows only while there is text.
        if (text.length() == 0) {
            hideViews(clearTextImage);
        } else {
            showViews(clearTextImage);
        }
    }
}
