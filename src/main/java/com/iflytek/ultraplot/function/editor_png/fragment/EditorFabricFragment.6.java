package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import app.res.StringIds;
import app.res.ViewIds;
import app.res.DrawableIds;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.function.e_chart.activity.EChartActivity;

import account.AccountManager;

import app.editor.jsbridge.EditEvents;
import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ObjectType;

import app.storage.FileUtils;
import app.storage.KeyboardUtils;

import app.upload.FileUploader;

import app.util.ApiHelper;
import app.util.FileHelper;
import app.util.StatsReporter;

import app.util2.EditTextUtils;
import app.util2.JsonUtils;
import app.util2.SafeJson;

import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.WorkViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class EditorFabricFragment extends EditorFabricBaseFragment {

    public boolean isPageLoaded;
    public boolean isEditorReady;
    public String currentFilePath;
    public String pendingUrl;
    public int currentToolId;
    public long lastActionTime2;
    public View knownPanel;
    public TextView resolution1kButton;
    public TextView resolution2kButton;
    public TextView hintView;
    public final KeyboardUtils.SoftInputListener softInputListener;
    public final Consumer<Pair<Integer, ToolDataItem>> toolClickConsumer;

    public final void reloadWorkData() {
        String workId = getWorkId();
        observeWorkDetailDefaults(this, workId, false, (Consumer<Pair>) result -> EditorFabricFragment.handleWorkDetail(EditorFabricFragment.this, result), 2, null);
    }

    /**
     * The template name falls back to the file id. A restricted work in offline mode is skipped
     * entirely. Otherwise local copies of a restricted template are queried and deleted, but only
     * if one exists in the cache or local dir.
     */
    public final void syncLocalFiles() {
        String workId = this.getWorkId();
        String virtualId = String.valueOf(AccountManager.Companion.getInstance().getUserId());
        String tmplName = this.getCurrentFontName();
        if (tmplName == null) {
            tmplName = this.getFileId();
        }

        if (isRestrictedTemplate(workId) && this.getStateManager().isOfflineEnabled()) {
            return;
        }

        if (!(tmplName == null || tmplName.length() == 0) && isRestrictedTemplate(tmplName)) {
            File cacheDir = FileUtils.getTemplateDir(virtualId, true);
            File localDir = FileUtils.getTemplateDir(virtualId, false);
            File cacheFile = new File(cacheDir, tmplName);
            File localFile = new File(localDir, tmplName);
            if (cacheFile.exists() || localFile.exists()) {
                EditorViewModel vm = this.editorViewModel;
                if (vm == null) return;
                String templateName = tmplName;
                vm.queryTemplateFiles(templateName, paths -> deleteLocalFiles(EditorFabricFragment.this, templateName, paths));
            }
        }
    }

    /*==================================工具面板==================================*/

    @Override
    public void onVisibilityChanged(boolean any) {
        hideLayerPanel();
        hideToolPanel();
        resetCurrentToolState();
        if (this.getStateManager().getSelectedToolIcon() == DrawableIds.ic_tool_add_ralriro) {
            commitSecondToolEdit();
        }
        EditorFabricBaseFragment.closeTextPanel(this, true, false, 2, null);
        if (any) {
            EditorCallJsHelper jsHelper = this.getFabricState();
            if (jsHelper != null) {
                jsHelper.exitEditing(false);
            }
            exitSecondLevelEditor();
        }
    }

    /**
     * These three fields describe one pending tool action and are reset together.
     */
    public final void resetCurrentToolState() {
        pendingUrl = null;
        currentToolId = 0;
        lastActionTime2 = 0L;
    }

    /**
     * Only one tab ends up selected: every flag is cleared and then the flag at pos is set. pos
     * must be a valid index into the tab list, because data.get(pos) is called without a bounds
     * check.
     */
    @Override
    public void onImagePageSelected(int pos) {
        CustomTypeRecyclerView<ImageTabDataItem> tabList = this.getSecondaryImageTabs();
        List<ImageTabDataItem> data = tabList != null ? tabList.getDataList() : null;
        if (data == null) {
            data = CollectionsKt.emptyList();
        }
        int currentPosition = -1;
        for (int j = 0; j < data.size(); ++j) {
            if (data.get(j).selected) {
                currentPosition = j;
                break;
            }
        }
        // If the requested tab is already selected, return early. This skips the redraw, the pager
        // scroll and the onImageTabChanged notification.
        if (currentPosition == pos) {
            return;
        }
        Iterator<ImageTabDataItem> it = data.iterator();
        while (it.hasNext()) {
            it.next().selected = false;
        }
        data.get(pos).selected = true;
        CustomTypeRecyclerView<ImageTabDataItem> tabList2 = this.getSecondaryImageTabs();
        if (tabList2 != null) {
            tabList2.notifyDataChangedWhenIdle();
        }
        ViewPager pager = this.getMainPager();
        if (pager != null) {
            pager.setCurrentItem(pos, true);
        }
        this.getStateManager().onImageTabChanged();
    }

    /**
     * The page is told to hide its layer panel only when the panel view exists.
     */
    public final void deselectLayerButton() {
        View panel = this.getImagePanel();
        if (panel != null) {
            panel.setSelected(false);
            EditorCallJsHelper jsHelper = this.getFabricState();
            if (jsHelper != null) {
                jsHelper.showLayerPanel(false);
            }
        }
    }

    /*==================================分辨率面板==================================*/

    public final void bindResolutionPanel(View viewRoot) {
        this.knownPanel = viewRoot.findViewById(ViewIds.cl_resolution_panel);
        this.resolution1kButton = viewRoot.findViewById(ViewIds.tv_resolution_1k);
        this.resolution2kButton = viewRoot.findViewById(ViewIds.tv_resolution_2k);
        this.hintView = viewRoot.findViewById(ViewIds.tv_resolution_tip);
        View closeButton = viewRoot.findViewById(ViewIds.iv_resolution_close);
        View confirmButton = viewRoot.findViewById(ViewIds.cwtv_resolution_start_gen_go);
        this.bindClickListeners(closeButton, resolution1kButton, resolution2kButton, confirmButton);
        // The panel is closed right after binding, so it starts hidden.
        this.closeResolutionPanel();
    }

    /*==================================事件处理==================================*/

    public final void handleEditorEvent(String type) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        if (type == null || type.length() == 0) {
            return;
        }
        // isSelectText holds the "type" field, text holds the "data" field, and isSelectText2
        // holds the "selected" flag.
        Map<String, Object> data = JsonUtils.parseString(type);
        String isSelectText = JsonUtils.getString(data, "type", null, 4, null);
        String text = JsonUtils.getString(data, "data", null, 4, null);
        boolean isSelectText2 = JsonUtils.getBoolean(data, "selected", false, 4, null);
        ObjectType.Companion types = ObjectType.companion;
        if (this.isDesignMode()) {
            if (types.isTextTemplate(isSelectText)) {
                EditorCallJsHelper jsHelper = this.getFabricState();
                if (jsHelper != null) {
                    jsHelper.clearSelection();
                }
                EditorCallJsHelper jsHelper2 = this.getFabricState();
                if (jsHelper2 != null) {
                    jsHelper2.callEvent(this.getDefaultTitle(), "{}");
                }
                EditorFabricFragment fragment = this;
                // The editor reload is posted 10 ms later, after the selection clear and the title
                // event have been sent to the page.
                this.postDelayed(() -> reloadEditor(fragment), 10L);
            } else if (types.isSecondaryTool(isSelectText)) {
                this.setSecondaryTool(isSelectText);
                this.resetSecondaryTool();
            } else if (types.isText(isSelectText)) {
                this.applyTextItem(JsonUtils.fromJson2(text, TextDataItem.class));
                EditorFabricBaseFragment.openTextPanel(this, false, false, 3, null);
            }
        } else if (types.isText(isSelectText)) {
            this.applyTextItem(JsonUtils.fromJson2(text, TextDataItem.class));
            if (isSelectText2) {
                EditorFabricFragment.exitTextEditDefaults(this, false, 1, null);
            } else {
                this.getStateManager().setTextEditing(true);
                this.showToolbar(false);
                this.notifyTextFragment();
                if (!this.getStateManager().isTextInputEnabled()) {
                    return;
                }
                TextDataItem textDataItem = this.getCurrentText();
                CharSequence content = textDataItem != null ? textDataItem.getText() : null;
                if (content == null) {
                    content = "";
                }
                ScrollEditText et2 = this.getTextEditor();
                if (et2 == null) {
                    return;
                }
                this.onEditorFocused();
                // The watcher is detached while the text is set programmatically and reattached
                // afterwards, so filling the field does not count as user input.
                et2.removeTextChangedListener(this.getTextWatcher());
                et2.setSingleLine(false);
                // The editor is limited to at most 3 visible lines and 500 characters.
                et2.setMaxLines(3);
                EditTextUtils.setMaxLength(et2, 500);
                et2.setOnFocusChangeListener(this.getFocusListener());
                et2.setText(content);
                if (content.length() != 0) {
                    this.applyClearImage(this.getClearImage());
                }
                et2.addTextChangedListener(this.getTextWatcher());
                EditTextUtils.moveCursorToEnd(et2);
                et2.requestFocus();
            }
        } else if (types.isWatermark(isSelectText)) {
            if (text != null && text.length() != 0) {
                WaterMarkItem data2 = JsonUtils.fromJson2(text, WaterMarkItem.class);
                this.setWaterMarkItem(data2);
                // A selected watermark opens the editor only when its type is "svg". A deselected
                // watermark still switches to the signed tool.
                if (isSelectText2) {
                    if (Intrinsics.areEqual(data2.getWatermarkType(), "svg")) {
                        this.applyWaterMarkConfig(this.getWaterMarkConfig());
                        this.switchToSignedTool();
                        this.openWatermarkEditor(text);
                    }
                } else {
                    this.switchToSignedTool();
                }
            }
        } else if (types.isChart(isSelectText) && isSelectText2) {
            Bundle bundle = new Bundle();
            String chartId = SafeJson.getStringOrNull(text, "id");
            this.getStateManager().setChartId(chartId);
            String chart = SafeJson.getStringOrNull(text, "chartOption");
            bundle.putString("content", chart);
            EChartActivity.Companion.start(activity, this, bundle, this.getCoverIndex());
        }
    }

    @Override
    public String getFragmentName() {
        return "EditorFabricFragment";
    }

    /*==================================公共方法==================================*/

    public final void setSecondTextEnabled(boolean fr) {
        String prevFid = getWorkId();

        if (isBottomSheetShown(prevFid)) {
            return;
        }

        String objectIdStr = getObjectIdStr();
        if (!fr && objectIdStr != null && objectIdStr.length() != 0) {
            return;
        }

        if (isPageLoaded) {
            logEvent("uploadLocalData", "skip running, fid:" + prevFid);
            return;
        }

        EditorViewModel vm = this.editorViewModel;
        if (vm == null) return;

        WorkViewModel workViewModel = getToolbarStateHelper();
        if (workViewModel == null) return;

        isPageLoaded = true;
        workViewModel.checkLocalData(prevFid, isSuccess -> onUploadLocalDataChecked(this, prevFid, fr, objectIdStr, vm, workViewModel, isSuccess));
    }

    public final void uploadManualErase() {
        // The uploading flag is set before the page call, so it is already true when the page
        // responds.
        this.getStateManager().setManualEraseUploading(true);
        evaluateJs("handler.uploadManualEraseImage()");
    }

    /**
     * The flag is a Ref so the handler lambda can see it change after it was built. It starts
     * true, and only the local-only branch clears it before invoking the handler with an empty
     * string.
     */
    public final void saveSnapshotTo(String path, String fid) {
        Ref.BooleanRef somethingChanged3 = new Ref.BooleanRef();
        somethingChanged3.element = true;

        String originFid = getWorkId();

        Consumer<String> snapshotHandler = snapshot -> afterSnapshotUpload(this, somethingChanged3, path, snapshot);

        String localPath = toLocalPath(path);
        String localFileName = FileHelper.getRelativePath(path);

        // Offline mode uploads the snapshot, checking its status first when a WorkViewModel
        // exists. Local-only mode deletes the work from both view models instead. Every other case
        // goes through observeWorkDetail.
        if (this.getStateManager().isOfflineEnabled()) {
            WorkViewModel viewModel = getToolbarStateHelper();
            if (viewModel == null) {
                uploadSnapAndCallback(originFid, localPath, localFileName, fid, false, snapshotHandler);
            } else {
                viewModel.checkSnapshot(originFid, fid, status -> uploadSnapshot(this, originFid, localPath, localFileName, fid, snapshotHandler, status));
            }

        } else if (this.getStateManager().isLocalOnly()) {
            EditorViewModel vm = this.editorViewModel;
            if (vm != null) vm.deleteWorks(CollectionsKt.listOf(originFid));

            MineViewModel mineViewModel = this.mineViewModel;
            if (mineViewModel != null) mineViewModel.removeWorks(CollectionsKt.listOf(originFid));

            somethingChanged3.element = false;
            snapshotHandler.accept("");
        } else {
            observeWorkDetail(originFid, false, result -> emitEmptyResult(snapshotHandler, result));
        }
    }

    public final void handleTypeChange(String js) {
        if (this.getStateManager().isTypeChangeLocked()) {
            return;
        }
        Map<String, Object> jsonMap = JsonUtils.parseString(js);
        String type = JsonUtils.getString(jsonMap, "type", null, 4, null);
        if (type == null) {
            type = "";
        }
        String data = JsonUtils.getString(jsonMap, "data", null, 4, null);

        ObjectType.Companion types = ObjectType.companion;
        // This is computed from the incoming type, not the stored one. It decides whether
        // exitTextEdit runs when leaving a text, watermark or image selection.
        boolean notTextOrWatermark = !types.isText(type) && !types.isWatermark(type);
        logEvent("type change", this.getStateManager().getSelectedType() + "-->" + type);

        // Text data is applied before the transition branches, so the current text item is already
        // updated when panels close or editing exits.
        if (types.isText(type) || types.isTextTemplate(type)) {
            this.applyTextItem(JsonUtils.fromJson2(data, TextDataItem.class));
        }

        if (this.isDesignMode()) {
            if (types.isTextTemplate(this.getStateManager().getSelectedType())) {
                if (!types.isTextTemplate(type)) {
                    this.setSecondaryTool(null);
                }
            } else if (types.isText(this.getStateManager().getSelectedType())) {
                if (!types.isText(type) && !types.isTextTemplate(type) && this.isVisibleView(this.getTextPanel())) {
                    EditorFabricBaseFragment.closeTextPanel(this, true, false, 2, null);
                }
            } else if (types.isCutoutTool(this.getStateManager().getSelectedType())) {
                if (!types.isCutoutTool(type)) {
                    types.isSecondaryTool(type);
                }
            } else if (types.isSecondaryTool(this.getStateManager().getSelectedType())) {
                types.isSecondaryTool(type);
            }
        } else if (types.isText(this.getStateManager().getSelectedType())) {
            if (!types.isText(type)) {
                EditEvents.Companion.onTextDeselected(EditEvents.companion, 0, 1, null);
                EditorCallJsHelper jsHelper = this.getFabricState();
                if (jsHelper != null) {
                    jsHelper.exitEditing(true);
                }
                if (notTextOrWatermark) {
                    exitTextEdit();
                }
                this.refreshAfterDelay();
                this.resetFontSize();
            }
        } else if (types.isWatermark(this.getStateManager().getSelectedType())) {
            if (!types.isWatermark(type)) {
                EditEvents.Companion.onWatermarkDeselected(EditEvents.companion, 0, 1, null);
                EditorCallJsHelper jsHelper = this.getFabricState();
                if (jsHelper != null) {
                    jsHelper.exitEditing(true);
                }
                // When leaving a watermark that is still being edited, only the editing flag is
                // cleared and text editing is not exited.
                if (!this.getStateManager().isWatermarkEditing()) {
                    if (notTextOrWatermark) {
                        exitTextEdit();
                    }
                } else {
                    this.getStateManager().setWatermarkEditing(false);
                }
            }
        } else if (Intrinsics.areEqual(this.getStateManager().getSelectedType(), "image")) {
            if (!Intrinsics.areEqual(type, "image")) {
                EditEvents.Companion.onImageDeselected(EditEvents.companion, 0, 1, null);
                EditorCallJsHelper jsHelper = this.getFabricState();
                if (jsHelper != null) {
                    jsHelper.exitEditing(true);
                }
                if (notTextOrWatermark) {
                    exitTextEdit();
                }
            }
        } else if (!Intrinsics.areEqual(type, this.getStateManager().getSelectedType()) && notTextOrWatermark) {
            exitTextEdit();
        }
        // The new type is stored last, so every branch above compares against the previously
        // selected type. If this line moves up, those transitions are never detected.
        this.getStateManager().setSelectedType(type);
    }

    public final void setToolIndexDeferred(Integer toolIndex) {
        EditorFabricFragment fragment = this;
        this.forEachPrimaryFragment(items -> setToolIndexNow(toolIndex, fragment, items));
    }

    public final void setSecondTextEnabledDeferred(boolean status) {
        this.forEachPrimaryFragment(items -> applySecondTextEnabled(status, items));
    }

    /**
     * The loaded flag and markUpgraded are set once, on the first call only. Later calls just
     * refresh and select the tool.
     */
    public final void openTextEditor(String type, String data) {
        String fid = this.getWorkId();
        boolean isFirst = this.getStateManager().isEditorLoaded();
        if (!isFirst) {
            this.getStateManager().setEditorLoaded(true);
            FileHelper.markUpgraded(fid, true);
        }
        this.refreshEditorState();
        EditorCallJsHelper jsHelper = this.getFabricState();
        if (jsHelper != null) {
            jsHelper.selectTool(type);
        }
    }

    public final void fetchCachedObjects(String id, boolean isLike2, String type, EditorViewModel vm, WorkViewModel workViewModel, boolean isDesignMode) {
        EditorFabricFragment fragment = this;
        // The caller's view models are passed through to loadWorkData once the cached work has
        // loaded.
        vm.loadCachedWork(id, (Function2<Integer, String, Unit>) (statNum, message) -> {
            // the error toast is shown through runDeferred
            runDeferred(fragment, () -> {
                if (ApiHelper.INSTANCE.shouldShowError(statNum)) {
                    fragment.showToast(message);
                }
            });
            return Unit.INSTANCE;
        }, result -> loadWorkData(workViewModel, id, fragment, isDesignMode, isLike2, type, result));
    }

    public final void clearWaterMarkAndHide() {
        this.setWaterMarkItem(null);
        this.hideLayerPanel();
    }

    public final void hideLayerPanel() {
        this.getStateManager().setLayerPanelShown(false);
    }

    public final void clearAllOverlays() {
        this.setWaterMarkItem(null);
        this.clearOverlayText(null);
        this.hideLayerPanel();
    }

    /**
     * Native selection and crop state are cleared before the page is asked to leave second-level
     * editing.
     */
    public final void exitSecondLevelEditor() {
        this.getStateManager().setSelectedObjects(new ArrayList<>());
        this.getStateManager().setSelectedLayer(null);
        this.getStateManager().setCropSource(null);
        this.getStateManager().setCropResult(null);
        this.getStateManager().setCurrentObjectId(null);

        this.evaluateJs("handler.exitSecondLevelEditor()");
    }

    /**
     * This toggles the layer button. The click is tracked only when the button becomes selected,
     * and the page's layer panel always follows the new selected state.
     */
    public final void openLayerTool() {
        View panel = this.getImagePanel();

        // 图层工具隐藏
        if (panel == null || !this.isVisibleView(panel)) {
            return;
        }

        panel.setSelected(!panel.isSelected());
        if (panel.isSelected()) {
            StatsReporter.INSTANCE.trackEvent("layer_click", StringIds.layer_click, StringIds.layer_click_desc);
        }
        EditorCallJsHelper jsHelper = this.getFabricState();
        if (jsHelper != null) {
            jsHelper.showLayerPanel(panel.isSelected());
        }
    }


    /**
     * Each file is moved: it is copied into the logo file's directory and then deleted from the
     * source. Nothing happens if that directory is missing. The search root is the cover template
     * when the cover title is empty, and the cover crop otherwise.
     */
    public final void copyFilesToOutputDir(List<String> files) {
        File inputFile;

        CharSequence coverTitle = this.getCoverTitle();
        if (coverTitle == null || coverTitle.length() == 0) {
            inputFile = this.getCoverTemplateFile();
        } else {
            inputFile = this.getCoverCropFile();
        }
        File outputDir = this.getLogoFile();
        if (outputDir == null || !outputDir.exists()) {
            return;
        }

        for (String filePath : files) {
            String inputFileName = FileHelper.findFile(filePath, inputFile != null ? inputFile.getAbsolutePath() : null, false, null, false, 28, null);
            String fileName2 = FileUtils.getFileName(inputFileName);
            FileUtils.copy(inputFileName, new File(outputDir.getAbsolutePath(), fileName2).getAbsolutePath());
            FileUtils.delete(inputFileName);
        }
    }

    /**
     * This uses the same save path as saveTemplateAsync. The two differ only in how the callback
     * is run afterwards.
     */
    public final void checkAndRunSave(String inputFile, String originFid, Runnable callback) {
        runWithSaveFile(this, inputFile, originFid, false, () -> runIfNotNullPost(callback), 4, null);
    }

    public final void saveTemplateAsync(String inputFile, String originFid, Runnable callback) {
        runWithSaveFile(this, inputFile, originFid, false, () -> runIfNotNull2(callback), 4, null);
    }

    /**
     * This returns null for a null or empty path. Otherwise it copies the source into the local
     * dir, replacing any file already found under the same relative path. If none is found, the
     * target is localDir/fileName.
     */
    public final String toLocalPath(String sourcePath) {
        String outputFilePath = null;
        if (!(sourcePath == null || sourcePath.length() == 0)) {
            File outputDir = FileHelper.getLocalDir();
            String relativePath = FileHelper.getRelativePath(sourcePath);
            String fileName = FileUtils.getFileName(sourcePath);

            String localFilePath = FileHelper.findFile(relativePath, outputDir != null ? outputDir.getAbsolutePath() : null, false, null, false, 28, null);
            if (FileUtils.isFileExists(localFilePath)) {
                FileUtils.delete(localFilePath);
            }

            if (localFilePath == null || localFilePath.length() == 0) {
                localFilePath = new File(outputDir, fileName).getAbsolutePath();
            }
            outputFilePath = localFilePath;
            FileUtils.copy(sourcePath, outputFilePath);
        }
        return outputFilePath;
    }

    /**
     * This mirrors toLocalPath but targets the cache dir, with the same null and replace rules.
     */
    public final String toCachePath(String sourcePath) {
        String outputFilePath = null;
        if (!(sourcePath == null || sourcePath.length() == 0)) {
            File cacheDir = FileHelper.getCacheDir();
            String relativePath = FileHelper.getRelativePath(sourcePath);
            String fileName = FileUtils.getFileName(sourcePath);

            String cacheFilePath = FileHelper.findFile(relativePath, cacheDir != null ? cacheDir.getAbsolutePath() : null, false, null, false, 28, null);
            if (FileUtils.isFileExists(cacheFilePath)) {
                FileUtils.delete(cacheFilePath);
            }

            if (cacheFilePath == null || cacheFilePath.length() == 0) {
                cacheFilePath = new File(cacheDir, fileName).getAbsolutePath();
            }
            outputFilePath = cacheFilePath;
            FileUtils.copy(sourcePath, outputFilePath);
        }
        return outputFilePath;
    }

    public final void setTitleText(String title) {
        CustomWeightTextView textView = this.getTitleView();
        if (textView != null) {
            textView.setText(title);
        }
    }

    public final void setTitleFromRes(int titleResId) {
        String title = this.getString(titleResId);
        this.setTitleText(title);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * Any existing font copy is replaced. The page is pointed at the new file, then the file is
     * uploaded under its relative path, and a toast appears only for a non-empty message.
     */
    public final void resetToolSelection() {
        File resolveFile = this.getLogoFile();
        String ttfPath = this.getStateManager().getTtfPath();
        if (ttfPath != null && ttfPath.length() != 0) {
            String f1 = FileUtils.getFileName(ttfPath);
            String relativePath = FileHelper.getRelativePath(ttfPath);
            String ttfFileName = resolveFile != null ? resolveFile.getAbsolutePath() : null;
            // When getLogoFile() is null, File(String, String) treats f1 as a path on its own.
            String finalFilePath = new File(ttfFileName, f1).getAbsolutePath();
            if (FileUtils.isFileExists(finalFilePath)) {
                FileUtils.delete(finalFilePath);
            }

            FileUtils.copy(ttfPath, finalFilePath);
            EditorCallJsHelper jsHelper = this.getFabricState();
            if (jsHelper != null) {
                jsHelper.updateFont(relativePath, finalFilePath);
            }

            FileUploader.uploadFiles(this, CollectionsKt.listOf(finalFilePath), CollectionsKt.listOf(TuplesKt.to("", relativePath)), false,
                    (Function1<Pair<String, String>, Unit>) result -> {
                        String first = result.component1();
                        String msg = result.component2();
                        if (msg != null && msg.length() != 0) {
                            showToast(msg);
                        }
                        return Unit.INSTANCE;
                    }, 4, null);
        }
    }

    /**
     * The observer is tied to the view lifecycle. If the view model or the LiveData is null, the
     * callback is never called.
     */
    public final void observeWorkDetail(String workId, boolean refresh, Consumer<Pair<DtoResWorkData, String>> callback) {
        WorkViewModel workVm = getToolbarStateHelper();
        if (workVm == null) return;

        LiveData data = workVm.getWorkDetail(workId, refresh);
        if (data == null) return;
        data.observe(getViewLifecycleOwner(), new FunctionObserver(new ConsumerCallback(callback)));
    }

    /**
     * The request carries only the work id and the relative snapshot path. As in
     * observeWorkDetail, the handler is never reached when the view model or result is null.
     */
    public final void updateSnapshot(String fileUrlOld, boolean isLocal, Consumer<String> snapshotHandler) {
        String originFid = getWorkId();
        DtoReqWorkUpdate dto = new DtoReqWorkUpdate(null, null, null, null, 15, null);
        String relativePath = SafeJson.toRelativePath(fileUrlOld);
        dto.setSnapshot(relativePath);
        dto.setFid(originFid);

        WorkViewModel viewModel = getToolbarStateHelper();
        if (viewModel == null) return;
        LiveData result = WorkViewModel.updateWork(viewModel, dto, null, 2, null);
        if (result == null) return;
        result.observe(this.getViewLifecycleOwner(), new FunctionObserver(new DelayedNotifyCallback(isLocal, EditorFabricFragment.this, snapshotHandler)));
    }

    /**
     * The file is first copied into the local dir, so the save works on that copy rather than the
     * source path.
     */
    public final void runWithFontCheck(String js, String inputFile, Runnable callback) {
        runWithSaveFile(this, toLocalPath(js), inputFile, false, () -> runIfNotNull(callback), 4, null);
    }

    /**
     * Open panels get first chance at the back press, and after that the soft keyboard is always
     * hidden. Embedded and design modes let the host handle back (false). Otherwise the editor
     * exits and the press is consumed.
     */
    @Override
    public boolean handleBackPressed() {
        if (handleBackInPanel()) {
            return true;
        }
        hideSoftInput();
        if (!isEmbeddedMode()) {
            if (isDesignMode()) {
                return false;
            }
            exitEditor();
            return true;
        }
        return false;
    }

}
