package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.function.e_chart.activity.EChartActivity;

import app.tools.BaseFragment;

import account.AccountManager;
import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ToolbarConfig;
import app.viewmodel.EditorViewModel;
import app.util.StatsReporter;
import app.util2.Dimens;
import app.util2.ResUtils;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.function.Consumer;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * PNG编辑Fragment
 * <p>
 * 负责管理PNG图片编辑功能
 * </p>
 */
public final class EditorFabricFragment extends EditorFabricBaseFragment {

    public static final Companion COMPANION = new Companion(null);
    public static final int DEFAULT_FONT_SIZE;
    public static final int MIN_FONT_SIZE;
    public static final int MAX_FONT_SIZE;
    public static final int TOOL_BAR_HEIGHT;
    public static final int TOOL_ITEM_WIDTH;
    public int currentToolId;
    public final Lazy editorViewModel;
    public String currentFilePath;
    public View loadingView;
    public TextView resolution1kButton;
    public TextView resolution2kButton;
    public boolean isEditorReady;
    public TextView hintView;

    // ── 底部工具栏 ────────────────────────────────────────────────

    @Override
    public void onToolSelected(int toolId) {
        // Without an attached activity nothing runs, so the resolution panel, the tool-open flag
        // and the current tool id all stay as they were.
        FragmentActivity requireActivity = getActivity() ;
        if (requireActivity  == null) return;

        // The resolution panel is closed before the tool panel is marked open, so the two are
        // never open together.
        closeResolutionPanel();
        getStateManager().setToolPanelOpen(true);

        List<ImageTabDataItem> list;
        int layoutRes = 0, itemWidthDp = 0;
        if (toolId == DrawableIds.ic_tool_crop) {
            layoutRes = LayoutRes.layout_second_tool_crop;
            itemWidthDp = MIN_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getCropTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_erase) {
            layoutRes = LayoutRes.layout_second_tool_erase;
            itemWidthDp = MIN_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getEraseTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_echart) {
            // The current chart is cleared before the chart screen is launched. This branch leaves
            // the list null, so no tab panel is applied for it.
            getStateManager().setCurrentChart(null);

            // 上报
            HashMap<String, String> map = new HashMap<>();
            map.put("event_name", ResUtils.getString(StringIds.chart));
            map.put("event_desc", ResUtils.getString(StringIds.chart_desc));
            StatsReporter.reportEvent("chart", map);

            EChartActivity.launcher.start(
                    requireActivity,
                    this,
                    null,
                    getCoverIndex()
            );
            list = null;
        } else if (toolId == DrawableIds.ic_tool_ultra_hd) {
            layoutRes = LayoutRes.layout_second_tool_hd;
            itemWidthDp = MIN_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getUltraHdTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_add_text) {
            // The text style is cleared only when no text object is current, so opening the tool
            // on an existing text keeps its style.
            if (getCurrentText() == null) {
                clearSecondTextStyle();
            }
            prepareAddText();

            layoutRes = LayoutRes.layout_second_tool_text;
            itemWidthDp = TOOL_BAR_HEIGHT;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getTextTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_add_ralriro) {
            layoutRes = LayoutRes.layout_second_tool_ralriro;
            itemWidthDp = TOOL_ITEM_WIDTH;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getStickerTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_add_pic) {
            layoutRes = LayoutRes.layout_second_tool_pic;
            itemWidthDp = TOOL_ITEM_WIDTH;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getPicTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_matting) {
            layoutRes = LayoutRes.layout_second_tool_matting;
            itemWidthDp = MIN_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getMattingTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_signed) {

            // The style is cleared only when no watermark exists, so an existing watermark keeps
            // its style.
            if (getWaterMark() == null) {
                clearSecondTextStyle();
            }

            layoutRes = LayoutRes.layout_second_tool_signed;
            itemWidthDp = TOOL_ITEM_WIDTH;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getSignedTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_update_text) {
            layoutRes = LayoutRes.layout_second_tool_modify_text;
            itemWidthDp = Dimens.INSTANCE.getDp232();
            // This size also sets the loading view height, and each time the tool opens the
            // resolution is reset to 1k.
            setViewHeight(loadingView, itemWidthDp);
            setResolution("1k");
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getModifyTextTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_ip_merge) {
            layoutRes = LayoutRes.layout_second_tool_ip_merge;
            itemWidthDp = MAX_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getIpMergeTabs() : null;
        } else {
            list = null;
        }

        // Only lists with more than one tab are reset so that the first tab is selected. For
        // example, three tabs become [true, false, false]. A single tab keeps whatever flag it
        // had.
        if ((list != null ? list.size() : 0) > 1) {
            int index = 0;
            for (ImageTabDataItem imageTabDataItem : list) {
                imageTabDataItem.selected = index == 0;
                index++;
            }
        }

        // The tool id is recorded even for the chart tool and for unknown ids. applyToolTabs
        // compares layouts, not tool ids.
        getStateManager().setCurrentToolId(toolId);

        // A layout of 0 (chart or unknown tool) or a null list (no layer state) skips the panel
        // entirely.
        if (layoutRes != 0 && list != null) {
            applyToolTabs(layoutRes, itemWidthDp, list);
        }
    }

    /**
     * 如有需要，先加载二级页面并通过 [consumer] 回调结果。
     */
    public final void ensureToolPrepared(int layoutRes, Consumer<String> consumer) {
        // If cancel.element is still false after the branch below, the consumer receives an empty
        // string. This also happens for branches that do nothing.
        final Ref.BooleanRef cancel = new Ref.BooleanRef();
        // Text input is deactivated, the keyboard hidden and the field emptied before any panel
        // changes.
        getStateManager().setTextInputActive(false);
        toggleSoftInput(false);

        EditText inputEditText = getInputEditText();
        if (inputEditText != null) {
            inputEditText.setText("");
            inputEditText.clearFocus();
        }

        Consumer<Boolean> acceptFun = (t) -> {
            onCallbackResult(cancel, this, consumer, t);
        };

        if (layoutRes == LayoutRes.layout_second_tool_signed) {

        } else if (layoutRes == LayoutRes.layout_second_tool_text) {

        } else if (layoutRes == LayoutRes.layout_second_tool_ip_merge) {

        } else if (layoutRes == LayoutRes.layout_second_tool_matting) {
            acceptFun.accept(true);
        } else if (layoutRes == LayoutRes.layout_second_tool_hd) {
            // The callback gets the flag as it was before this call, and the flag is then forced
            // true. If it was false, this call passes false and every later call passes true.
            boolean a = getStateManager().isUltraHdAutoOpen();
            if (!getStateManager().isUltraHdAutoOpen()) {
                getStateManager().setUltraHdAutoOpen(true);
            }
            acceptFun.accept(a);
        } else if (layoutRes == LayoutRes.layout_second_tool_erase) {

            acceptFun.accept(true);
        } else if (layoutRes == LayoutRes.layout_second_tool_modify_text) {
            // Same rule as the ultra HD flag: the first call after the flag is cleared passes
            // false, and later calls pass true.
            boolean a = getStateManager().isModifyTextAutoOpen();
            if (!getStateManager().isModifyTextAutoOpen()) {
                getStateManager().setModifyTextAutoOpen(true);
            }
            acceptFun.accept(a);
        } else if (layoutRes == LayoutRes.layout_second_tool_crop) {
            acceptFun.accept(true);
        } else {
            // Layouts not listed here reset the second tool. The signed, text and IP-merge layouts
            // skip both the callback and the reset.
            resetSecondTool();
        }

        if (!cancel.element) {
            if (consumer != null) {
                consumer.accept("");
            }
        }
    }

    /**
     * 检查是否已选中图片，结果通过 consumer 回调
     */
    public final void requireSelectedPicture(final boolean a, final Consumer<String> consumer) {
        // The message is read before the branch because the asynchronous callback needs it.
        String e = ResUtils.getString(StringIds.str_toast_first_select_pic);

        // Outside image mode the answer comes later through hasAutoSelectedImgObj and this method
        // returns at once. With no fabric state, the consumer is never called.
        if (!isImageMode()) {
            EditorCallJsHelper fabricState = getFabricState();
            if (fabricState != null) {
                fabricState.hasAutoSelectedImgObj(it -> handleImageResult(EditorFabricFragment.this, a, consumer, e, it));
            }
            return;
        }

        // In image mode, true waits for a text change. False answers immediately with an empty
        // string.
        if (a) {
            observeTextChange(pair -> acceptPairFirstAlt(consumer, pair));
        } else {
            if (consumer != null)
                consumer.accept("");
        }
    }

    /**
     * The auto-open flag is set before switching because ensureToolPrepared reads it when the
     * layout changes. When this tool is already current, the flag is left untouched.
     */
    public final void switchToUltraHd(boolean autoOpen) {
        if (getStateManager().getCurrentToolId() != DrawableIds.ic_tool_ultra_hd) {
            getStateManager().setUltraHdAutoOpen(autoOpen);
            onToolSelected(DrawableIds.ic_tool_ultra_hd);
        }
    }

    public final void switchToSignedTool() {
        if (getStateManager().getCurrentToolId() != DrawableIds.ic_tool_signed) {
            onToolSelected(DrawableIds.ic_tool_signed);
        }
    }

    // ── 二级工具面板：结果回调 ──────────────────────────────────

    /**
     * 应用完成
     */
    public final void applyEditOption(boolean a) {
        // Nothing happens unless the bottom sheet is shown. Modify-text finishes the text edit and
        // then confirms. Matting and erase only confirm. Every other layout returns without
        // confirming.
        if (isBottomSheetShown()) {
            int layoutRes = getStateManager().getSecondToolLayout();
            if (layoutRes == LayoutRes.layout_second_tool_modify_text) {
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    fabricState.finishTextModify();
                }
            } else if (layoutRes != LayoutRes.layout_second_tool_matting && layoutRes != LayoutRes.layout_second_tool_erase)
                return;

            EditorCallJsHelper fabricState = getFabricState();
            if (fabricState != null) {
                fabricState.confirmEdit(a);
            }
        }
    }

    // ── 智能修文（替换文字）流程 ──────────────────────────────

    /**
     * 打开无缝文字编辑
     *
     * @param a 是否来自首页
     */
    public final void openSeamlessTextEdit(boolean a) {

        // 上报
        HashMap<String, String> map = new HashMap<>();
        map.put("event_name", ResUtils.getString(StringIds.seamless_text_edit));
        map.put("event_desc", ResUtils.getString(StringIds.seamless_text_edit_desc));
        map.put("event_property", a ? "来源-首页" : "来源-编辑器");
        StatsReporter.reportEvent("seamless_text_edit", map);

        // As with ultra HD, the flag is written before the switch and only when the tool is not
        // already current.
        if (getStateManager().getCurrentToolId() != DrawableIds.ic_tool_update_text) {
            getStateManager().setModifyTextAutoOpen(a);
            onToolSelected(DrawableIds.ic_tool_update_text);
        }
    }

    /**
     * 图片分辨率
     */
    public final void setResolution(String fileId) {
        currentFilePath = fileId;
        // Only the exact string "1k" counts as low resolution. Any other value, including null,
        // selects 2k. For example, "2k" sets high resolution to true.
        boolean isSelected = Intrinsics.areEqual(fileId, "1k");
        setHighResolution(!isSelected);
        // 更新按钮状态
        if (resolution1kButton != null) {
            resolution1kButton.setBackgroundResource(isSelected
                    ? DrawableIds.shape_2b2e32_white_r8_w1
                    : DrawableIds.shape_1f2023_2b2e32_r8_w1);
        }
        if (resolution2kButton != null) {
            resolution2kButton.setBackgroundResource(isSelected
                    ? DrawableIds.shape_1f2023_2b2e32_r8_w1
                    : DrawableIds.shape_2b2e32_white_r8_w1);
        }

        // 更新提示文本
        if (hintView != null) {
            hintView.setText(isSelected
                    ? StringIds.str_text_modify_resolution_1k_tip
                    : StringIds.str_text_modify_resolution_2k_tip);
        }
    }

    /*---------------------------------------- ToolDataItem回调 -------------------------------------*/

    @Override
    public void onToolDataSelected(ToolDataItem item) {
        addImageFromPath(item.addPicPath, item.isLocal(), LayoutRes.layout_second_tool_pic, item.fromCamera);
    }

    public final void selectWaterMarkFont() {
        // Selections are cleared first, so a watermark with no font family leaves no font
        // selected.
        clearAllFontSelections();

        WaterMarkItem waterMarkItem = getWaterMark();
        String fontFamily = waterMarkItem != null ? waterMarkItem.getFontFamily() : null;
        if (fontFamily == null || fontFamily.length() == 0) {
            return;
        }

        RoomFontDataTb fontTabInUse = null;
        List<RoomFontDataTb> fontList = getFontMap().get(0);
        if (fontList != null) {
            // Only whether a match exists matters here, not which entry matched.
            ListIterator<RoomFontDataTb> listIterator = fontList.listIterator(fontList.size());

            while (listIterator.hasPrevious()) {
                RoomFontDataTb fontTab = listIterator.previous();

                RoomFontDataTb propId = fontTab;
                if (Intrinsics.areEqual(propId.idFont, fontFamily)) {
                    fontTabInUse = fontTab;
                    break;
                }
            }
        }

        // A font found in tab 0 is selected only there. Otherwise every other tab is searched for
        // it.
        if (fontTabInUse != null) {
            selectFontInList(getFontMap().get(0), fontFamily);
        } else {
            for (Map.Entry<Integer, List<RoomFontDataTb>> entry : getFontMap().entrySet()) {
                int tabIndex = entry.getKey();
                List<RoomFontDataTb> list = entry.getValue();
                if (tabIndex != 0) {
                    selectFontInList(list, fontFamily);
                }
            }
        }
    }

    /**
     * The panel is hidden first. The child is notified only when the frame tag is a non-empty
     * string naming a BaseFragment.
     */
    public final void closeChildFragmentByTag() {
        showChildPanel(false);
        View frameLayout = getFrameLayout();
        Object tag = frameLayout != null ? frameLayout.getTag() : null;
        String tagStr = tag instanceof String ? (String) tag : null;
        if (tagStr != null && tagStr.length() != 0) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tagStr);
            BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
            if (baseFragment != null) {
                baseFragment.onDataReady();
            }
        }
    }

    // ── 二级工具面板 ──────────────────────────────────────────

    public final void showToolHint() {
        ToolbarConfig stateStore = getLayerState();
        ImageTabDataItem item = stateStore != null ? stateStore.getUpdateTextItem() : null;
        if (item != null) {
            setTextAndImage(getTitleTextImage(), item.nameRes, item.imgRes);
        }
    }

    public final void applyDisplayFlags(boolean hasFontLayers, boolean hasWatermark) {
        // The second filter panel follows font layers, and the first follows the watermark.
        View setEnabled_0 = getFilterPanel2();
        if (setEnabled_0 != null) {
            setEnabled_0.setEnabled(hasFontLayers);
        }

        View setEnabled_1 = getFilterPanel();
        if (setEnabled_1 != null) {
            setEnabled_1.setEnabled(hasWatermark);
        }
    }

    public final void applyToolTabs(int layoutRes, int itemWidthDp, List<ImageTabDataItem> list) {
        int size = list.size();
        // The layout counts as switching only when it differs from the one currently shown.
        boolean switchLayout = layoutRes != 0 && layoutRes != getStateManager().getSecondToolLayout();

        // The offset is relative to DEFAULT_FONT_SIZE, so a width equal to it gives an offset of
        // 0.
        updatePanelOffset(itemWidthDp - DEFAULT_FONT_SIZE);
        if (switchLayout) {
            // The size is captured now, so the delayed callback uses the tab count at call time.
            ensureToolPrepared(layoutRes, s -> applyHeadItemsOrText(EditorFabricFragment.this, layoutRes, itemWidthDp, size, list, s));
        } else {
            showSecondToolPanel(false, layoutRes, itemWidthDp, size, list);
        }
    }

    // ── 字体加载 ──────────────────────────────────────────────

    public final List<RoomFontDataTb> loadFontList(int index) {
        // A missing index yields an empty list, never null. Downloaded fonts are re-marked on
        // every call.
        List<RoomFontDataTb> fontList = getFontMap().get(index);
        if (fontList == null) {
            fontList = CollectionsKt.emptyList();
        }

        markDownloadedFonts(fontList);
        return fontList;
    }

    @Override
    public void onItemChanged(ToolDataItem dataItem) {
        int nameRes = dataItem.nameRes;
        String flip = dataItem.flip;
        float angle = dataItem.angle;
        String crop = dataItem.crop;
        int cropType = dataItem.cropType;

        // A non-empty crop takes precedence over nameRes, and crop must not be null.
        if (crop.length() > 0) {
            prepareCrop();

            // Crop mode is entered on the canvas only when coming from rotate mode (1). The mode
            // is then set to 0.
            if (getStateManager().getCropMode() == 1) {
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    fabricState.enterCropMode();
                }
            }
            getStateManager().setCropMode(0);

            // "origin" and "free" are special values, and any other string is passed on as an
            // aspect ratio.
            if (Intrinsics.areEqual(crop, "origin")) {
                sendEnterAreaState();
            } else if (Intrinsics.areEqual(crop, "free")) {
                resetPanels();
            } else {
                applyAspectRatio(crop);
            }

            // 上报
            HashMap<String, String> map = new HashMap<>();
            map.put("event_property", crop);
            // Crop type 2 is reported as a social ratio, and all other types as a basic ratio.
            if (cropType == 2) {
                map.put("event_name", ResUtils.getString(StringIds.crop_social_ratio));
                map.put("event_desc", ResUtils.getString(StringIds.crop_social_ratio_desc));
                StatsReporter.reportEvent("crop_social_ratio", map);
            } else {
                map.put("event_name", ResUtils.getString(StringIds.crop_basic_ratio));
                map.put("event_desc", ResUtils.getString(StringIds.crop_basic_ratio_desc));
                StatsReporter.reportEvent("crop_basic_ratio", map);
            }
        } else if (nameRes != 0) {
            prepareRotate();

            // Rotate mode is entered only when coming from crop mode (0).
            if (getStateManager().getCropMode() == 0) {
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    fabricState.enterRotateMode();
                }
            }
            getStateManager().setCropMode(1);

            if (nameRes == StringIds.str_tool_crop_rotate) {
                // angle 在 -45 至 45 度之间时按角度旋转
                // angle 为 90 度时顺时针旋转，其余逆时针旋转
                if (angle >= -45f && angle <= 45f) {
                    // Both bounds are inclusive. NaN and values such as 46 or -90 fall through to
                    // counterclockwise.
                    EditorCallJsHelper fabricState = getFabricState();
                    if (fabricState != null) {
                        fabricState.rotateCanvas(null, angle);
                    }
                } else if (angle == 90.0f) {
                    EditorCallJsHelper fabricState = getFabricState();
                    if (fabricState != null) {
                        fabricState.rotateCanvas("clockwise", null);
                    }
                } else {
                    EditorCallJsHelper fabricState = getFabricState();
                    if (fabricState != null) {
                        fabricState.rotateCanvas("counterclockwise", null);
                    }
                }
            } else if (nameRes == StringIds.str_tool_crop_rotate_flip) {
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    // For a flip, the flip string is passed as the rotate direction.
                    fabricState.rotateCanvas(flip, null);
                }
            }
        }
    }

    public final void observeTabData() {
        // Tabs load only for a logged-in user with a view model.
        if (AccountManager.Companion.getInstance().isLoggedIn()) {
            EditorViewModel viewModel = fontViewModel;
            if (viewModel != null) {
                LiveData<List<TabDataItem>> tabData = viewModel.loadFontTypeTabs();
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

                Function1<List<TabDataItem>, Unit> observer = new Function1<List<TabDataItem>, Unit>() {
                    public final void onTabsLoaded(List<TabDataItem> it) {
                        if (it != null) {
                            int index = 0;
                            for (TabDataItem item : it) {
                                int index_0 = index++;
                                TabDataItem current = item;
                                int code = current.getCode();
                                // Only the first tab is marked selected, and each new tab is
                                // appended to the existing font tabs.
                                getFontTabs().add(new TabDataItem(current.name, null, null, index_0 == 0, 0, code, null, null, 214, null));
                                // Each tab loads its own font page by code and position, observed
                                // for the view lifecycle.
                                LiveData fontPage = viewModel.loadFontsPage(code, index_0);
                                LifecycleOwner owner = getViewLifecycleOwner();
                                fontPage.observe(owner ,getFontData(EditorFabricFragment.this) );
                            }
                        }
                    }

                    @Override
                    public Unit invoke(List<TabDataItem> obj) {
                        onTabsLoaded(obj);
                        return Unit.INSTANCE;
                    }
                };
                tabData.observe(viewLifecycleOwner, observer::invoke);
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * This overload only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker $constructorMarker) {
            this();
        }
    }
}
