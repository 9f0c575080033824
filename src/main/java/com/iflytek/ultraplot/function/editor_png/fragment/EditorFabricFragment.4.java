package com.iflytek.ultraplot.function.editor_png.fragment;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.function.editor_png.helper.EditorToolMenuHelper;
import com.just.agentweb.AgentWeb;

import app.tools.BaseFragment;

import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ToolbarConfig;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.functions.Function1;
import app.storage.FileUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.util2.SafeJson;

public final class EditorFabricFragment extends EditorFabricBaseFragment {
    public final Lazy editorViewModel;
    public int currentToolId;
    public String currentFilePath;
    public final MutableLiveData<Pair<Integer, List<RoomFontDataTb>>> fontListLiveData;
    public long lastActionTime2;
    public View loadingView;
    public static final int CANVAS_MARGIN;

    public static final void handleImageResult(EditorFabricFragment fragment, boolean waitForResult, Consumer consumer, String fallback, String result) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(fallback, "$str1");
        // Only the exact string "true" counts as success. Null or any other reply hands the
        // fallback to the consumer.
        if (Intrinsics.areEqual(result, "true")) {
            fragment.getStateManager().setCurrentType("image");
            if (waitForResult) {
                // When waiting, the consumer gets the first value of the next text change, not the
                // empty string.
                fragment.observeTextChange(pair -> acceptPairFirst(consumer, pair));
            } else if (consumer != null) {
                consumer.accept("");
            }
        } else if (consumer != null) {
            consumer.accept(fallback);
        }
    }

    public static final void runDeferred(EditorFabricFragment fragment, Runnable runnable) {
        fragment.runOnEditor(runnable);
    }

    public static final void acceptPairFirst(Consumer consumer, Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "p");
        String first = (String) pair.getFirst();
        if (consumer != null) {
            consumer.accept(first);
        }
    }

    public static final void forwardRunWithFontCheck(EditorFabricFragment fragment, String first, String second, Runnable runnable) {
        fragment.runWithFontCheck(first, second, runnable);
    }

    public static final void acceptPairFirstAlt(Consumer consumer, Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "p");
        String first = (String) pair.getFirst();
        if (consumer != null) {
            consumer.accept(first);
        }
    }

    public static void openSeamlessTextEditDefaults(EditorFabricFragment fragment, boolean enabled, int mask, Object unused) {
        // Bit 0 of mask means the caller left out the flag, and it then becomes true. The call
        // with (false, 1) in onViewClick therefore opens the editor with true.
        fragment.openSeamlessTextEdit((mask & 1) != 0 ? true : enabled);
    }

    public static final void forwardCheckAndRunSave(EditorFabricFragment fragment, String first, String second, Runnable runnable) {
        fragment.checkAndRunSave(first, second, runnable);
    }

    public static final void applyTypedResult(EditorFabricFragment self, boolean replace, Pair pair) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(pair, "p");
        String error = (String) pair.getFirst();
        // A non-empty error takes priority over the image path. When there is no error and no
        // path, nothing happens.
        if (error == null || error.length() == 0) {
            String imagePath = (String) pair.getSecond();
            if (imagePath != null && imagePath.length() != 0) {
                self.applyResultImage(imagePath, replace);
            }
        } else {
            self.showErrorMessage(error);
            EditorFabricBaseFragment.notifyHDUltraFragmentDefault(self, 0, null, 2, null);
        }
    }

    public static final void confirmToolFromStatic(EditorFabricFragment fragment) {
        fragment.commitSecondToolEdit();
    }

    public static final void onFontsLoaded(EditorFabricFragment self, Pair pair) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(pair, "pair");
        // A null font list is stored as an empty list, so readers of the map never get a null
        // list.
        Iterable iterable = (List) pair.getSecond();
        if (iterable == null) {
            iterable = CollectionsKt.emptyList();
        }

        // The first value of the pair is the key in the font source map. If that key already
        // exists, its list is replaced.
        int intValue = ((Number) pair.getFirst()).intValue();
        self.loadPendingFonts();
        RoomFontDataTb defaultFont = null;
        // Only the first font with the fixed id is marked as downloaded.
        for (Object element : iterable) {
            if (Intrinsics.areEqual(((RoomFontDataTb) element).idFont, "AlibabaPuHuiTiR")) {
                defaultFont = (RoomFontDataTb) element;
                break;
            }
        }

        if (defaultFont != null) {
            defaultFont.setDownloadSuccess();
        }

        Integer keyFont = intValue;
        ((Map) self.getFontSourceMap()).put(keyFont, iterable);
    }

    public static final void onTabItemsLoaded(EditorFabricFragment self, int position, Pair pair) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(pair, "p");
        BaseFragment base = (BaseFragment) pair.getSecond();
        if (base instanceof SecondTextModifyFragment2) {
            List<TabDataItem> tabs = ((SecondTextModifyFragment2) base).getTabList();
            self.getStateManager().setTabCount(tabs.size());
            // The old names are cleared before the refill, so a shorter tab list cannot leave
            // stale entries at higher indexes. The count is set from the same list, so the keys
            // always run from 0 to count - 1.
            self.getStateManager().getTabNames().clear();
            Iterator<TabDataItem> iterator = tabs.iterator();
            int index = 0;

            while (iterator.hasNext()) {
                TabDataItem tabDataItem = iterator.next();
                int next = index + 1;
                // The index only goes negative if the count passes Integer.MAX_VALUE, and then
                // this throws before a negative key can be stored.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                Map<Integer, String> tabNames = self.getStateManager().getTabNames();
                String name = tabDataItem.name;
                if (name == null) {
                    name = "";
                }
                tabNames.put(index, name);
                index = next;
            }

            self.updatePageArrows(position, self.getStateManager().getTabCount());
        }
    }

    public static final void setStateFlag(EditorFabricFragment fragment, boolean value) {
        fragment.stateFlag = value;
    }

    private final AgentWeb.CommonBuilder createAgentWebBuilder(ViewGroup group) {
        // -1 is MATCH_PARENT, so the web view fills the parent group in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        AgentWeb.AgentBuilder builder = AgentWeb.with(this);
        Intrinsics.checkNotNull(group);
        AgentWeb.CommonBuilder agentBuilder = builder.setAgentWebParent(group, layoutParams).closeIndicator();
        Intrinsics.checkNotNullExpressionValue(agentBuilder, "closeIndicator(...)");
        return agentBuilder;
    }

    public static final void resolveAndInsertItem(EditorFabricFragment fragment, ToolDataItem item, Pair pair) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(pair, "p");
        String error = (String) pair.getFirst();
        // On error the item is not inserted; otherwise insertion waits for the source to be
        // observed.
        if (error != null && error.length() != 0) {
            fragment.showErrorMessage(error);
        } else {
            fragment.observeSource(source -> insertItemAfterJoin(fragment, item, source));
        }
    }

    public static final void setModeFlag(EditorFabricFragment fragment, boolean value) {
        fragment.modeFlag = value;
    }

    public static final void insertItemAfterJoin(EditorFabricFragment fragment, ToolDataItem item, String source) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        fragment.checkThenRun(fragment.getCancelButton(), fragment.getEditTarget(), () -> applyItemToEditor(fragment, item, source));
    }

    public static void applyToolTabsDefaults(EditorFabricFragment fragment, int first, int second, List list, int mask, Object unused) {
        // Each mask bit stands for an argument the caller left out: bit 1 makes first 0, bit 2
        // makes second 0, and bit 4 makes the list empty. Mask 6 keeps first and defaults the
        // rest.
        fragment.applyToolTabs((mask & 1) != 0 ? 0 : first, (mask & 2) != 0 ? 0 : second, (mask & 4) != 0 ? CollectionsKt.emptyList() : list);
    }

    public static final void resetToolSelectionStatic(EditorFabricFragment fragment) {
        fragment.resetToolSelection();
    }

    public static final void applyItemToEditor(EditorFabricFragment fragment, ToolDataItem item, String source) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        EditorCallJsHelper jsHelper = fragment.getFabricState();
        if (jsHelper != null) {
            jsHelper.getTextEditSelectionsInfo(selections -> onTextSelectedForEdit(fragment, item, source, selections));
        }
    }

    public static final void applyHeadItemsOrText(EditorFabricFragment self, int layoutId, int height, int tabLevel, List headItems, String error) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(headItems, "$headItems");
        // On error the panel index goes back to 0 and the second tool panel is not shown.
        if (error != null && error.length() != 0) {
            self.showErrorMessage(error);
            self.getStateManager().setPanelIndex(0);
        } else {
            self.showSecondToolPanel(true, layoutId, height, tabLevel, headItems);
        }
    }

    @Override
    public void onViewClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        boolean designMode = isDesignMode();
        int id = view.getId();
        if (id == ViewIds.v_restrict_vip_1) {
            this.refreshToolTitle();
        } else if (id == ViewIds.v_editor_merge_history) {
            openMergeHistory();
        } else if (id == ViewIds.tv_person_save_ai) {
            this.exportPersonOriginal();
        } else if (id == ViewIds.iv_download) {
            checkAndSaveImage();
        } else if (id == ViewIds.iv_second_download) {
            saveOrConfirmLargeSize();
        } else if (id == ViewIds.iv_second_modify_tool_exit) {
            closeModifyTool(true);
        } else if (id == ViewIds.tv_second_modify_tool_done) {
            saveTextInput(getInputEditText());
        } else if (id == ViewIds.iv_edit_modify_clear) {
            if (isViewActive(getModifyClearButton())) {
                TextView edit = getInputEditText();
                if (edit != null) {
                    edit.setText("");
                }
            }
            return;
        } else if (id == ViewIds.tv_edit_modify_prev) {
            moveTextIndex(-1);
            return;
        } else if (id == ViewIds.tv_edit_modify_next) {
            moveTextIndex(1);
            return;
        } else {
            int iv_edit_done = ViewIds.iv_edit_done;
            CharSequence charSequence = null;
            if (id == iv_edit_done) {
                AppCompatEditText text = getTextEditor();
                if (text != null) {
                    charSequence = text.getText();
                }

                // Empty input shows a toast and returns, so nothing is committed and no refresh is
                // run.
                if (charSequence == null || charSequence.length() == 0) {
                    showToast(StringIds.str_toast_input_word);
                    return;
                }

                commitEditText();
            } else if (id == ViewIds.iv_edit_clear) {
                if (isViewActive(getClearImage())) {
                    onEditorFocused();
                    TextView edit = getTextEditor();
                    if (edit != null) {
                        edit.setText("");
                    }

                    scheduleTextRefresh();
                }
                return;
            } else if (id == ViewIds.iv_back) {
                ComponentActivity parent = getActivity();
                if (parent != null) {
                    parent.onBackPressed();
                }
            } else if (id == ViewIds.iv_tool1_layer) {
                // In design mode the action runs through runAfterDesignCheck instead of opening
                // the layer tool directly.
                if (designMode) {
                    runAfterDesignCheck(() -> onLayoutChanged(this));
                } else {
                    openLayerTool();
                }
            } else if (id == ViewIds.iv_tool1_redo) {
                // While the color icon is active, undo and redo act on the image-edit history
                // instead of the canvas history.
                if (isViewActive(getColorIcon())) {
                    EditorCallJsHelper jsHelper = getFabricState();
                    if (jsHelper != null) {
                        jsHelper.imageEditRedo();
                    }
                } else if (designMode) {
                    runAfterDesignCheck(() -> onDismissRequested(this));
                } else {
                    EditorCallJsHelper jsHelper = getFabricState();
                    if (jsHelper != null) {
                        jsHelper.redo();
                    }
                }
            } else if (id == ViewIds.iv_tool1_undo) {
                if (isViewActive(getColorIcon())) {
                    EditorCallJsHelper jsHelper = getFabricState();
                    if (jsHelper != null) {
                        jsHelper.imageEditUndo();
                    }
                } else if (designMode) {
                    runAfterDesignCheck(() -> onSaveRequested(this));
                } else {
                    EditorCallJsHelper jsHelper = getFabricState();
                    if (jsHelper != null) {
                        jsHelper.undo();
                    }
                }
            } else if (id == ViewIds.iv_second_tool_exit) {
                cancelSecondTool();
            } else if (id == ViewIds.iv_second_tool_done) {
                commitSecondToolEdit();
            } else if (id == ViewIds.ll_tool_stable) {
                openSeamlessTextEditDefaults(this, false, 1, null);
            } else if (id == ViewIds.iv_resolution_close) {
                closeResolutionPanel();
            } else if (id == ViewIds.tv_resolution_1k) {
                setResolution("1k");
            } else if (id == ViewIds.tv_resolution_2k) {
                setResolution("2k");
            } else if (id == ViewIds.cwtv_resolution_start_gen_go) {
                startResolutionGeneration();
            }
        }

        this.refreshAfterDelay();
    }

    public final List<TabDataItem> getTabItems() {
        return CollectionsKt.toList(this.getTabData());
    }

    public final void showSecondToolPanel(boolean show, int layoutId, int height, int tabLevel, List<ImageTabDataItem> list) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (show) {
            this.resetTextOpacity();
            this.getStateManager().setSecondToolLayout(layoutId);
            View viewSecondTool = LayoutInflater.from(activity).inflate(layoutId, null);
            this.setLeftText((TextView) viewSecondTool.findViewById(ViewIds.tv_seekbar_tooltip));
            viewSecondTool.setOnClickListener(v -> onViewClicked(v));
            DynamicBottomSheetLayout layout = this.getBottomSheet();
            if (layout != null) {
                // Only the picture tool is draggable and uses CANVAS_MARGIN as its second height.
                // The other tools use the same height for both values.
                boolean isPicTool = layoutId == LayoutRes.layout_second_tool_pic;

                if (isPicTool) {
                    layout.setContentViewWithHeights(viewSecondTool, height, CANVAS_MARGIN);
                } else {
                    layout.setContentViewWithHeights(viewSecondTool, height, height);
                }

                layout.setEnableDrag(isPicTool);
            }

            this.setSecondToolExitButton((ImageView) viewSecondTool.findViewById(ViewIds.iv_second_tool_exit));
            this.setSecondToolDoneButton((ImageView) viewSecondTool.findViewById(ViewIds.iv_second_tool_done));
            this.setBottomToolList((CustomTypeRecyclerView) viewSecondTool.findViewById(ViewIds.ctrv_second_tool_head));
            this.setWeightText((CustomWeightTextView) viewSecondTool.findViewById(ViewIds.cwtv_second_tool_head_name));
            // A tabLevel of 0 or less leaves the visibility of both tab rows unchanged.
            if (tabLevel > 1) {
                this.showView(this.getSecondaryImageTabs());
                this.hideView(this.getPrimaryImageTabs());
            } else if (tabLevel == 1) {
                this.showView(this.getPrimaryImageTabs());
                this.hideView(this.getSecondaryImageTabs());
            }

            int secondPosition = -1;
            // This loop has no break, so the last selected item wins. The result stays -1 when
            // tabLevel is 1 or less, or when nothing is selected. findSelectedSecondPosition
            // returns the first selected item instead.
            if (tabLevel > 1) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).selected) {
                        secondPosition = i;
                    }
                }
            }

            this.setSecondToolItems(list);
            this.bindClickListeners(this.getSeekBarView(), this.getSeekBarLabel());
            Intrinsics.checkNotNull(viewSecondTool);
            this.bindSecondToolView(viewSecondTool, tabLevel, secondPosition);
        }

        // The selected object is cleared only after the new panel is bound.
        if (show) {
            this.clearSecondToolState();
            this.getStateManager().setSelectedObject(null);
        } else {
            this.resetEditorState();
            this.getStateManager().setEditing(false);
            this.toggleSliderView(false);
            this.toggleBottomSlider(false);
            this.getStateManager().setTextEditState(null);
            this.setToolActive(false);
            this.refreshAfterDelay();
            this.hideView(this.getColorPanel());
            this.getStateManager().setColorMode(false);
            this.getStateManager().setColorIndex(0);
            this.getStateManager().setCropMode(false);
            EditorFabricBaseFragment.updateToolbarDefault(this, false, false, 2, null);
            this.applyDisplayFlags(this.getStateManager().isDisplayPrimary(), this.getStateManager().isDisplaySecondary());
            EditorFabricBaseFragment.updateMenuDefault(this, false, false, 2, null);
            this.hideView(this.getFontPanel());
            DynamicBottomSheetLayout layout = this.getBottomSheet();
            if (layout != null) {
                layout.hide();
            }

            this.getStateManager().setPanelIndex(0);
            this.getStateManager().setSecondToolOpen(false);
            this.getStateManager().setModifyMode(false);
            this.getStateManager().setActiveTool(null);
            // The toolbar animates from 0 up to 44dp.
            this.animateHeight(this.toolbarView, 0, Dimens.INSTANCE.getDp44());
            View stickerPanel = this.getStickerPanel();
            View panel = this.getStickerPanel();
            // The sticker panel collapses from its current height to 0; when the panel is null the
            // animation starts from 0.
            this.animateHeight(stickerPanel, panel != null ? panel.getHeight() : 0, 0);
        }
    }

    public final void addImageFromFile(File file, int requestCode, boolean deleteSource) {
        String fid = this.getFileId();
        if (file != null) {
            String src = file.getAbsolutePath();
            // The file is copied into the cache before the source may be deleted, so deleting the
            // source never takes the only copy.
            String cacheImagePath = FileHelper.copyToCacheForFid(src, fid);
            if (deleteSource) {
                FileUtils.delete2(src);
            }

            if (cacheImagePath != null && cacheImagePath.length() != 0) {
                int errorCode = ImageLoader.INSTANCE.checkImage(cacheImagePath, true);
                // If the image check fails, the cached copy is deleted as well. This leaves no
                // file behind that the canvas does not use.
                if (errorCode != 0) {
                    this.showErrorToast(errorCode);
                    FileUtils.delete2(cacheImagePath);
                    return;
                }
                this.showLoading();
                Object[] logArgs = new Object[2];
                logArgs[0] = "addImagePath";
                String objectId = FileHelper.getImageRelativePath(cacheImagePath);
                EditorFabricFragment fragment = this;
                Consumer consumer = (Consumer<String>) str -> onImageAdded(fragment, requestCode, objectId, cacheImagePath, str);

                logArgs[1] = "objectId:" + objectId;
                this.log(logArgs);
                // In design mode the consumer gets null at once and the canvas add is skipped.
                if (this.isDesignMode()) {
                    consumer.accept(null);
                } else {
                    // Reports an error, if any, before handing the result on
                    final class ImageAddedCallback extends Lambda implements Function1 {
                        public ImageAddedCallback() {
                            super(1);
                        }

                        public final void onResult(Pair<String, String> result) {
                            Intrinsics.checkNotNullParameter(result, "p");
                            String value = result.getFirst();
                            String error = result.getSecond();
                            if (error != null && error.length() != 0) {
                                EditorFabricFragment.this.showErrorMessage(error);
                            }
                            // A non-null error is handed on in place of the value, so the consumer
                            // cannot tell the two apart by type.
                            consumer.accept(error != null ? error : value);
                        }

                        @Override
                        public Object invoke(Object argument) {
                            onResult((Pair) argument);
                            return Unit.INSTANCE;
                        }
                    }
                    this.addImageToCanvas(cacheImagePath, objectId, new ImageAddedCallback());
                }
            } else {
                this.showErrorToast(StringIds.str_toast_pic_fail);
            }
        } else {
            this.showErrorToast(StringIds.str_toast_pic_fail);
        }
    }

    public final EditorToolMenuHelper getToolMenuHelper() {
        return (EditorToolMenuHelper) this.editorViewModel.getValue();
    }

    public final void refreshToolMenu() {
        updateToolMenuDefault(this, null, 1, null);
        this.showView(this.loadingView);
    }

    public final int findSelectedSecondPosition() {
        CustomTypeRecyclerView<ImageTabDataItem> secondPicTabItems = this.getSecondaryImageTabs();
        List<ImageTabDataItem> dataList;
        if (secondPicTabItems != null) {
            dataList = secondPicTabItems.getDataList();
        } else {
            dataList = null;
        }

        // This returns the first selected index, or -1 when nothing is selected or the secondary
        // tab view is null. With items [false, true, true] it returns 1.
        Iterator iterator = (dataList == null ? (List) CollectionsKt.emptyList() : dataList).iterator();
        int secondPosition = 0;
        while (true) {
            if (!iterator.hasNext()) {
                secondPosition = -1;
                break;
            }

            if (((ImageTabDataItem) iterator.next()).selected) {
                break;
            }

            secondPosition++;
        }

        this.log("getSecondPosition", "position: " + secondPosition);
        return secondPosition;
    }

    public final void addImageFromPath(String imagePath, boolean isLocalFile, int requestCode, boolean keepPath) {
        // An empty path is ignored without any message.
        if (imagePath.length() > 0) {
            File file = new File(imagePath);
            if (isLocalFile) {
                this.addImageFromFile(file, requestCode, false);
            } else {
                final class CopiedFileCallback extends Lambda implements Function1 {
                    public CopiedFileCallback() {
                        super(1);
                    }

                    public final void onFileCopied(File copiedFile) {
                        EditorFabricFragment.addImageFromFileDefault(EditorFabricFragment.this, copiedFile, requestCode, false, 4, null);
                    }

                    @Override
                    public Object invoke(Object argument) {
                        onFileCopied((File) argument);
                        return Unit.INSTANCE;
                    }
                }
                // A path that names an existing file is turned into a file Uri; any other path is
                // parsed as a Uri string.
                UriUtils.copyUriToCacheAsync(
                    file.exists() ? UriUtils.fileToUri(file) : Uri.parse(imagePath),
                    keepPath,
                    new CopiedFileCallback()
                );
            }
        }
    }

    /**
     * The keys are checked in the map's iteration order. The first key whose list has a default
     * font is returned, or -1 if none has one.
     */
    public final int findFirstLoadedFontKey() {
        for (Number keyTmp : this.getFontSourceMap().keySet()) {
            int key = keyTmp.intValue();
            if (findDefaultFont((List) this.getFontSourceMap().get(key)) != null) {
                return key;
            }
        }
        return -1;
    }

    public final void applyTemplateJson(JsonElement template, String id, List<String> allIds) {
        // A null template, an empty id or an empty allIds list leaves the editor with the
        // template-failure message, and nothing is saved.
        if (template != null && id != null && id.length() != 0 && allIds != null && !allIds.isEmpty()) {
            CharSequence cropPath = this.getCropPath();
            File fromFile;
            // The crop file is used as the cover only when a crop path is set; otherwise the
            // template cover is used.
            if (cropPath != null && cropPath.length() != 0) {
                fromFile = this.getCoverCropFile();
            } else {
                fromFile = this.getCoverTemplateFile();
            }

            String coverPath = fromFile != null ? fromFile.getAbsolutePath() : null;
            List objectIdPairs = new ArrayList<>();
            // allIds holds an image path followed by its object id, pair after pair
            if (!allIds.isEmpty()) {
                // The list holds an image path followed by its object id, so it is expected to
                // have an even size. lastIndex is the last even index not past size - 1; for size
                // 6 it is 4, giving the pairs (0,1), (2,3) and (4,5).
                int lastIndex = ProgressionUtilKt.getProgressionLastElement(0, allIds.size() - 1, 2);
                if (lastIndex >= 0) {
                    int index = 0;
                    while (true) {
                        objectIdPairs.add(TuplesKt.to(allIds.get(index), allIds.get(index + 1)));
                        if (index == lastIndex) {
                            break;
                        }
                        index += 2;
                    }
                }
            }
            this.getStateManager().setTemplateId(id);
            JsonObject templateJson = null;
            if (template instanceof JsonObject) {
                templateJson = (JsonObject) template;
            }

            // The LinkedHashSet drops repeated font families and keeps them in first-seen order.
            Set fontFamilySet = new LinkedHashSet<>();
            if (templateJson != null) {
                JsonArray objects = templateJson.getAsJsonArray("objects");
                if (objects != null) {
                    for (JsonElement element : objects) {
                        JsonObject object = element instanceof JsonObject ? (JsonObject) element : null;
                        if (object != null) {
                            String obj = object.toString();
                            Intrinsics.checkNotNullExpressionValue(obj, "toString(...)");
                            String type = SafeJson.getStringOrNull(obj, "type");
                            String lowerCase = null;
                            if (type != null) {
                                // Locale.ROOT keeps the match against "image" independent of the
                                // device locale, so a language with special case rules cannot
                                // break it.
                                lowerCase = type.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                            }

                            if (Intrinsics.areEqual(lowerCase, "image")) {
                                String imagePath = FileHelper.getImageRelativePath(SafeJson.getStringOrNull(obj, "src"));
                                int size = objectIdPairs.size();
                                for (int index = 0; index < size; ++index) {
                                    Pair pair = (Pair) objectIdPairs.get(index);
                                    // Only the first pair whose path equals the object's relative
                                    // src is used. Its object id is written as both "id" and
                                    // "objectId".
                                    if (Intrinsics.areEqual(imagePath, pair.getFirst())) {
                                        String objectId = (String) pair.getSecond();
                                        object.addProperty("id", objectId);
                                        object.addProperty("objectId", objectId);
                                        break;
                                    }
                                }

                                // src is removed from every image object, whether or not a
                                // matching pair was found.
                                object.remove("src");
                            } else if (ToolbarConfig.Companion.isTextType(lowerCase)) {
                                String fontFamily = SafeJson.getStringOrNull(obj, "fontFamily");
                                if (fontFamily != null) {
                                    fontFamilySet.add(fontFamily);
                                }
                            }
                        }
                    }
                }
            }

            // The template fonts are replaced before loadPendingFonts, so loading works from this
            // template's families and none are left over from an earlier one.
            this.getTemplateFonts().clear();
            this.getTemplateFonts().addAll(fontFamilySet);
            this.loadPendingFonts();
            String jsonText;
            // A template that is not a JSON object is saved as "{}".
            if (templateJson == null || (jsonText = templateJson.toString()) == null) {
                jsonText = "{}";
            }

            String templateContent = jsonText;
            // The object ids keep the same order as the pairs built from allIds.
            List objectIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objectIdPairs, 10));
            Iterator iterator = objectIdPairs.iterator();
            while (iterator.hasNext()) {
                objectIds.add((String) ((Pair) iterator.next()).getSecond());
            }

            String templateLocalFile = FileHelper.buildTemplateFileDefault(id, coverPath, false, null, false, 28, null);
            EditorFabricFragment fragment = this;
            // The objects are created only after the template file is saved, and they use the same
            // content string and pairs.
            saveTemplateAsync(this.toLocalPath(templateLocalFile), templateContent, () -> {
                onObjectsCreated(templateLocalFile, fragment, objectIds, templateContent, objectIdPairs);
            });
        } else {
            this.exitEditor(ResUtils.getString3(StringIds.str_toast_get_template_fail));
        }
    }
}
