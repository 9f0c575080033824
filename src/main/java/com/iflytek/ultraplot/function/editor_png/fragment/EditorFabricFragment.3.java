package com.iflytek.ultraplot.function.editor_png.fragment;

import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import canvas.CanvasController;
import canvas.TabDataProvider;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverExtraActivity;

import app.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import app.file.FileDeleter;

import app.res.DrawableIds;

import util.ClickGuard;
import app.util2.EditTextUtils;

import viewmodel.EditorExtraViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.WorkViewModel;

/**
 * Editor fragment that hosts the Fabric web canvas together with the native
 * text, watermark and snapshot tools.
 */
public final class EditorFabricFragment extends EditorFabricBaseFragment {
    public boolean isUploading;
    public String resolutionType;
    public final WebViewClient webViewClient;
    public final Consumer<String> fabricWebRestoreConsumer;
    public final MutableLiveData<kotlin.Pair<Integer, List<RoomFontDataTb>>> fontDataObserver;

    public static final class Companion {
        public Companion() {}
    }

    /**
     * Runs with the cached object-id rows for objectId. A row with a null or empty path is
     * skipped, and a null or empty list goes straight to deletion. Deletion removes the cache
     * entries, then the parent directories of both the upload file and the local file, so each
     * whole directory goes, not only the file.
     */
    public static final void onCacheObjectIdsLoaded(EditorFabricFragment fragment, String objectId, List list) {
        if (list != null && !list.isEmpty()) {
            for (RoomCacheObjectIdDataTb tb : (List<RoomCacheObjectIdDataTb>) list) {
                CharSequence filePath = tb.filePath;
                if (filePath != null && filePath.length() != 0) {
                    // Only clear the cache when every cached file lives in the upload directory
                    if (!kotlin.text.StringsKt.ai(filePath, "upload_dir", false, 2, null)) {
                        return;
                    }
                }
            }
        }
        // With no editorViewModel the cache entries stay and only the directories are removed.
        EditorViewModel editorViewModel = fragment.editorViewModel;
        if (editorViewModel != null) {
            editorViewModel.deleteCacheObjects(kotlin.collections.CollectionsKt.e(objectId));
        }
        File uploadFile = FileDeleter.getUploadFile$default(objectId, false, 2, null);
        FileUtils.deleteDir(uploadFile != null ? uploadFile.getParentFile() : null);
        File localFile = FileDeleter.getLocalFile(objectId, true);
        FileUtils.deleteDir(localFile != null ? localFile.getParentFile() : null);
    }

    public static final void onRefreshRequested(EditorFabricFragment fragment) {
        EditorFabricBaseFragment.refreshEditor$default(fragment, false, false, 2, null);
    }

    /**
     * Default-argument bridge. Bit 0 of mask marks force as omitted, and then false is used: mask
     * 1 gives saveWork(false) even when force is true, and mask 0 gives saveWork(force).
     */
    public static void saveWork$default(EditorFabricFragment fragment, boolean force, int mask, Object marker) {
        fragment.saveWork((mask & 1) != 0 ? false : force);
    }

    public static final void access$finishEditing(EditorFabricFragment fragment) {
        fragment.finishEditing();
    }

    /**
     * Only IME_ACTION_DONE is consumed, and the keyboard is hidden before the input is finished.
     * Returning false for other actions leaves them to default handling.
     */
    public static final boolean onEditorAction(EditorFabricFragment fragment, EditText editText, TextView view, int actionId,
            KeyEvent event) {
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.hideKeyboard(editText);
            fragment.onInputDone();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public static final void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * On the skip path isUploading is cleared here. On the upload path it is left as it is.
     */
    public static final void onUploadDataChecked(EditorFabricFragment fragment, String fid, boolean force, String path,
            EditorViewModel editorViewModel, WorkViewModel workViewModel, Boolean hasUploadData) {
        if (hasUploadData) {
            fragment.uploadLocalData(fid, force, path, editorViewModel, workViewModel, true);
        } else {
            fragment.log("uploadLocalData", "skip no upload data, fid:" + fid);
            fragment.isUploading = false;
        }
    }

    public static final void access$initWebBridge(EditorFabricFragment fragment) {
        fragment.initWebBridge();
    }

    /**
     * The completion callback clears isUploading, and the result callback applies the returned
     * path. The loaded list is not read.
     */
    public static final void onUploadCacheLoaded(WorkViewModel workViewModel, String fid, EditorFabricFragment fragment,
            boolean shouldApply, boolean isSaving, String oldPath, List list) {
        workViewModel.uploadWork(fid, () -> onUploadFinished(fragment),
                result -> onUploadResult(fragment, shouldApply, isSaving, oldPath, result));
    }

    /**
     * The picker position is shifted by one, so position 0 is stored and applied as font index 1.
     * The index is stored in editor state even when no canvas controller exists.
     */
    public static final void onTextFontSelected(EditorFabricFragment fragment, Integer position) {
        int fontIndex = position.intValue() + 1;
        fragment.getEditorState().textFontIndex = fontIndex;
        CanvasController controller = fragment.getCanvasController();
        if (controller != null) {
            controller.applyFont(fontIndex);
        }
    }

    public static final String access$resolveLocalPath(EditorFabricFragment fragment, String path) {
        return fragment.resolveLocalPath(path);
    }

    public static final void onUploadFinished(EditorFabricFragment fragment) {
        fragment.isUploading = false;
    }

    /**
     * Same shift as text fonts: position 0 becomes watermark font index 1, and it is stored even
     * without a controller.
     */
    public static final void onWatermarkFontSelected(EditorFabricFragment fragment, Integer position) {
        int fontIndex = position.intValue() + 1;
        fragment.getEditorState().watermarkFontIndex = fontIndex;
        CanvasController controller = fragment.getCanvasController();
        if (controller != null) {
            controller.applyFont(fontIndex);
        }
    }

    public static final String access$resolveRemotePath(EditorFabricFragment fragment, String path) {
        return fragment.resolveRemotePath(path);
    }

    /**
     * result.d() is the new path and result.e() the error message. An error is only shown when
     * non-empty, and the new path is processed either way. The saving flag is cleared only when
     * shouldApply and isSaving both hold.
     */
    public static final void onUploadResult(EditorFabricFragment fragment, boolean shouldApply, boolean isSaving,
            String oldPath, kotlin.Pair result) {
        String newPath = (String) result.d();
        String errorMessage = (String) result.e();
        if (errorMessage != null && errorMessage.length() != 0) {
            fragment.showErrorMessage(errorMessage);
        }
        if (shouldApply && isSaving) {
            fragment.getEditorState().setSaving(false);
        }
        // Nothing is switched when the new path is already the current image.
        if (shouldApply && !fragment.isCurrentImage(newPath)) {
            File oldFile;
            if (oldPath != null && oldPath.length() != 0) {
                oldFile = FileDeleter.getWorkFile$default(oldPath, false, 2, null);
            } else {
                oldFile = null;
            }
            // The pending image is dropped only for a save, and before the path switch.
            if (isSaving) {
                fragment.setPendingImage(null);
            }
            fragment.setImagePath(newPath);
            // Carry the previous work file over to the new path
            if (oldFile != null && newPath != null && newPath.length() != 0) {
                File newFile = FileDeleter.getWorkFile$default(newPath, false, 2, null);
                if (!Objects.equals(newFile, oldFile)) {
                    FileUtils.copyFile(oldFile, newFile);
                }
            }
            // The preview update runs after the work file copy.
            fragment.getPreviewController().update(fragment.getCurrentWork());
        }
    }

    public static final void onBlankClick(View view) {}

    /**
     * The canvas refresh and the Fabric reload run only while a reload is pending; refresh.b
     * decides whether the refresh comes first. The pending flag is cleared after the reload. The
     * snapshot file at destPath is deleted in every case.
     */
    public static final void onSnapshotUploaded(EditorFabricFragment fragment, kotlin.jvm.internal.Ref.BooleanRef refresh, String destPath,
            String result) {
        if (fragment.getEditorState().isNeedReload()) {
            if (refresh.b) {
                fragment.refreshCanvas();
            }
            reloadFabric$default(fragment, null, 1, null);
            fragment.getEditorState().setNeedReload(false);
        }
        FileUtils.delete(destPath);
    }

    public static final void access$onImageSaved(EditorFabricFragment fragment, String path) {
        fragment.onImageSaved(path);
    }

    /**
     * Selection bounds are stored on every change. The text menu opens only for a non-empty
     * selection while the editor container is visible.
     */
    public static final void onSelectionChanged(EditorFabricFragment fragment, ScrollEditText editText, Pair pair) {
        Integer first = (Integer) pair.first;
        Integer second = (Integer) pair.second;
        fragment.getEditorState().setSelectionStart(first);
        fragment.getEditorState().setSelectionEnd(second);
        boolean visible = fragment.isViewVisible(fragment.getEditorContainer());
        if (editText.hasSelection() && visible) {
            fragment.showTextMenu();
        }
    }

    /**
     * result.e() is the new path, result.f() the old one and result.g() the item id. A non-empty
     * latest image path in editor state replaces the new path. When the chosen path equals the old
     * path nothing is copied and only the refresh runs.
     */
    public static final void applyProcessedImage(kotlin.Triple result, EditorFabricFragment fragment, File sourceDir,
            File targetDir, String ignored) {
        String newPath = (String) result.e();
        String oldPath = (String) result.f();
        CharSequence latestPath = fragment.getEditorState().getLatestImagePath();
        if (latestPath != null && latestPath.length() != 0
                && !Objects.equals(newPath, fragment.getEditorState().getLatestImagePath())) {
            newPath = fragment.getEditorState().getLatestImagePath();
        }
        if (!Objects.equals(newPath, oldPath)) {
            String itemId = (String) result.g();
            // The image is exported into sourceDir, then copied into targetDir under its own file
            // name.
            String exportedPath = FileDeleter.exportToDir$default(newPath,
                    sourceDir != null ? sourceDir.getAbsolutePath() : null, false, null, false, 28, null);
            String fileName = FileDeleter.getFileName(newPath);
            if (exportedPath != null && exportedPath.length() != 0) {
                String absolutePath = new File(targetDir != null ? targetDir.getAbsolutePath() : null, fileName)
                        .getAbsolutePath();
                // If the copy fails, the exported file stays and the item keeps its image.
                if (FileUtils.copy(exportedPath, absolutePath)) {
                    FileUtils.delete(exportedPath);
                    fragment.replaceImage(itemId, absolutePath, newPath);
                }
            }
        }
        // The canvas is refreshed whether or not an image was replaced.
        CanvasController controller = fragment.getCanvasController();
        if (controller != null) {
            controller.refresh();
        }
    }

    public static final void onSnapCacheChecked(EditorFabricFragment fragment, String fid, String path,
            String objectId, String snapPath, Consumer consumer, Boolean hasCacheUpdate) {
        fragment.log("uploadSnapFunc", "fid:" + fid, "hasCacheUpdate:" + hasCacheUpdate);
        fragment.uploadSnap(fid, path, objectId, snapPath, hasCacheUpdate, consumer);
    }

    public static final void access$onWebMessage(EditorFabricFragment fragment, String message) {
        fragment.onWebMessage(message);
    }

    public static final void resetTextEditState(EditorFabricFragment fragment) {
        fragment.getEditorState().setTextEditing(false);
        fragment.getEditorState().setTextAdding(false);
    }

    /**
     * Press shows the original with the highlighted icon. Release or cancel restores it after 100
     * ms. Returning true for every event keeps the rest of the gesture coming to this listener
     * after ACTION_DOWN.
     */
    public static final boolean onSeeOriginTouch(EditorFabricFragment fragment, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ImageView button = fragment.getSeeOriginButton();
            if (button != null) {
                button.setImageResource(DrawableIds.ic_tool1_see_origin_hi);
            }
            fragment.showOriginal(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            fragment.runDelayed(() -> hideOriginal(fragment), 100L);
        }
        return true;
    }

    /**
     * Same steps as applyProcessedImage: the latest image path overrides the result, the export is
     * copied into targetDir, and a failed copy leaves the item unchanged.
     */
    public static final void applyRestoredImage(kotlin.Triple result, EditorFabricFragment fragment, File sourceDir,
            File targetDir, String ignored) {
        String newPath = (String) result.e();
        String oldPath = (String) result.f();
        CharSequence latestPath = fragment.getEditorState().getLatestImagePath();
        if (latestPath != null && latestPath.length() != 0
                && !Objects.equals(newPath, fragment.getEditorState().getLatestImagePath())) {
            newPath = fragment.getEditorState().getLatestImagePath();
        }
        if (!Objects.equals(newPath, oldPath)) {
            String itemId = (String) result.g();
            String exportedPath = FileDeleter.exportToDir$default(newPath,
                    sourceDir != null ? sourceDir.getAbsolutePath() : null, false, null, false, 28, null);
            String fileName = FileDeleter.getFileName(newPath);
            if (exportedPath != null && exportedPath.length() != 0) {
                String absolutePath = new File(targetDir != null ? targetDir.getAbsolutePath() : null, fileName)
                        .getAbsolutePath();
                if (FileUtils.copy(exportedPath, absolutePath)) {
                    FileUtils.delete(exportedPath);
                    fragment.replaceImage(itemId, absolutePath, newPath);
                }
            }
        }
        CanvasController controller = fragment.getCanvasController();
        if (controller != null) {
            controller.refresh();
        }
    }

    /**
     * The consumer always receives an empty string, whatever the upload result.
     */
    public static final void onSnapUploadResult(Consumer consumer, kotlin.Pair it) {
        consumer.accept("");
    }

    public static final MutableLiveData access$getFontDataObserver$p(EditorFabricFragment fragment) {
        return fragment.fontDataObserver;
    }

    /**
     * next runs right after uploadSnapshot returns.
     */
    public static final void onSnapshotSaved(EditorFabricFragment fragment, String destPath, Runnable next) {
        fragment.uploadSnapshot(destPath);
        next.run();
    }

    public static final void hideOriginal(EditorFabricFragment fragment) {
        ImageView button = fragment.getSeeOriginButton();
        if (button != null) {
            button.setImageResource(DrawableIds.ic_tool1_see_origin);
        }
        fragment.showOriginal(false);
    }

    public static final String access$getResolutionType$p(EditorFabricFragment fragment) {
        return fragment.resolutionType;
    }

    public static final void acceptEmpty(Consumer consumer) {
        consumer.accept("");
    }

    public static final EditorExtraViewModel access$getExtraViewModel$p(EditorFabricFragment fragment) {
        return fragment.extraViewModel;
    }

    public static final void onSnapshotCaptured(EditorFabricFragment fragment, String destPath, Runnable next) {
        fragment.uploadSnapshot(destPath);
        next.run();
    }

    /**
     * The one-minute snapshot is uploaded only when there is no pending cache update. Otherwise
     * its file is deleted.
     */
    public static final void onOneMinSnapChecked(EditorFabricFragment fragment, String destPath, String path,
            Boolean hasCacheUpdate) {
        fragment.log("oneMinSnapFunc", "fid:" + fragment.getFid(), "hasCacheUpdate:" + hasCacheUpdate);
        if (hasCacheUpdate) {
            fragment.log("oneMinSnapFunc", "skip one minute snapshot upload", "destPath:" + destPath);
            FileUtils.delete(destPath);
        } else {
            fragment.uploadOneMinSnap(destPath, path);
        }
    }

    /**
     * The result is ignored, and the consumer always receives an empty string.
     */
    public static final void acceptEmptyOnResult(Consumer consumer, String result) {
        consumer.accept("");
    }

    public static final void access$updateToolbar(EditorFabricFragment fragment) {
        fragment.updateToolbar();
    }

    public static final void resetWatermarkEditState(EditorFabricFragment fragment) {
        fragment.getEditorState().setWatermarkEditing(false);
        fragment.getEditorState().setWatermarkAdding(false);
    }

    public static final void access$onJsMessage(EditorFabricFragment fragment, String name, String data) {
        fragment.onJsMessage(name, data);
    }

    /**
     * The result is ignored, and the file at destPath is deleted unconditionally.
     */
    public static final void deleteSnapshot(String destPath, String result) {
        FileUtils.delete(destPath);
    }

    /**
     * Passes true only for exactly "2k"; null, "2K" or any other value passes false.
     */
    public static final void applyResolutionType(EditorFabricFragment fragment) {
        fragment.applyResolution(Objects.equals(fragment.resolutionType, "2k"));
    }

    public static final void access$initObservers(EditorFabricFragment fragment) {
        fragment.initObservers();
    }

    /**
     * Tab 0 closes the input: it clears text and watermark selection and resets the text panel.
     * Tab 1 opens text editing and tab 2 opens watermark editing. Any other non-zero tab opens
     * neither panel but still opens the input panel with empty text.
     */
    public static final void onTabSelected(EditorFabricFragment fragment, int tab) {
        fragment.getEditorState().setCurrentTab(tab);
        CharSequence sequence = "";
        boolean selectAll;
        boolean showInput;
        if (tab != 0) {
            if (tab != 1) {
                if (tab == 2) {
                    TabDataProvider provider = fragment.getTabDataProvider();
                    if (provider != null) {
                        // Every watermark tab is deselected before the list is handed back to the
                        // recycler view.
                        ArrayList<TabDataItem> list = provider.getWatermarkTabs();
                        if (list != null) {
                            Iterator<TabDataItem> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().selected = false;
                            }
                            CustomTypeRecyclerView<TabDataItem> view = fragment.getTabRecyclerView();
                            if (view != null) {
                                view.setDatas(list);
                            }
                        }
                    }
                    fragment.resetWatermarkStyle();
                    SecondTextStyleColorFragment.Companion.resetSelection();
                    fragment.showWatermarkPanel();
                    fragment.setPanelMode(2);
                    fragment.showViews(fragment.getTabRecyclerView(), fragment.getTabContainer());
                    fragment.hideView(fragment.getToolPanel());
                    WaterMarkItem item = fragment.getCurrentWatermark();
                    if (item != null) {
                        CharSequence text = item.getText();
                        if (text != null) {
                            sequence = text;
                        }
                    }
                }
                selectAll = false;
            } else {
                TabDataProvider provider = fragment.getTabDataProvider();
                if (provider != null) {
                    // Every text tab is deselected before the list is handed back to the recycler
                    // view.
                    ArrayList<TabDataItem> list = provider.getTextTabs();
                    if (list != null) {
                        Iterator<TabDataItem> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().selected = false;
                        }
                        CustomTypeRecyclerView<TabDataItem> view = fragment.getTabRecyclerView();
                        if (view != null) {
                            view.setDatas(list);
                        }
                    }
                }
                TextDataItem item = fragment.getCurrentTextItem();
                if (item != null) {
                    CharSequence text = item.getText();
                    if (text != null) {
                        sequence = text;
                    }
                }
                // Select the whole text when it is still the default placeholder
                selectAll = Objects.equals(sequence, fragment.getDefaultText());
                fragment.showTextPanel();
                fragment.setPanelMode(4);
                fragment.showViews(fragment.getTabRecyclerView(), fragment.getTabContainer());
                fragment.hideView(fragment.getToolPanel());
            }
            showInput = true;
        } else {
            fragment.getEditorState().setTextSelected(false);
            fragment.getEditorState().setWatermarkSelected(false);
            fragment.resetTextPanel();
            fragment.setBottomOffset(fragment.getInputPanel(), fragment.getPanelHeight());
            // In watermark mode the canvas selection is cleared. Otherwise the default panel comes
            // back.
            if (fragment.isWatermarkMode()) {
                CanvasController controller = fragment.getCanvasController();
                if (controller != null) {
                    controller.clearSelection();
                }
            } else {
                fragment.showDefaultPanel();
            }
            selectAll = false;
            showInput = false;
        }
        if (showInput) {
            EditorFabricBaseFragment.showInputPanel$default(fragment, false, 1, null);
            ScrollEditText text = fragment.getInputEditText();
            if (text != null) {
                // Watermark input is single-line with at most 15 characters. Text input allows 3
                // lines and 500 characters.
                if (fragment.isWatermarkMode()) {
                    text.setSingleLine(true);
                    EditTextUtils.setMaxLength(text, 15);
                } else if (fragment.isTextMode()) {
                    fragment.prepareTextInput();
                    text.setSingleLine(false);
                    text.setMaxLines(3);
                    EditTextUtils.setMaxLength(text, 500);
                    text.setOnFocusChangeListener(fragment.getFocusChangeListener());
                }
                // The watcher is detached while the existing text is loaded, so setting it is not
                // handled as typing.
                text.removeTextChangedListener(fragment.getTextWatcher());
                text.setText(sequence);
                // The clear button is shown only when there is text.
                if (sequence.length() > 0) {
                    fragment.showViews(fragment.getClearButton());
                }
                text.addTextChangedListener(fragment.getTextWatcher());
                EditTextUtils.moveCursorToEnd(text);
                // Select-all must follow the cursor move, or the move would collapse the
                // selection.
                if (selectAll) {
                    text.selectAll();
                }
                // Focus is requested 20 ms later rather than immediately.
                fragment.runDelayed(() -> requestInputFocus(text), 20L);
            }
            // A keyboard height of 0 or less skips the adjustment.
            int keyboardHeight = fragment.keyboardHeight;
            if (keyboardHeight > 0) {
                fragment.adjustForKeyboard(fragment.getEditorContainer(), keyboardHeight);
            }
            fragment.showPanel(fragment.getInputBar());
            // -2 equals LayoutParams.WRAP_CONTENT.
            fragment.setLayoutHeight(fragment.getEditorContainer(), -2);
            fragment.setBottomOffset(fragment.bottomSpacer, 0);
        }
    }

    public static final void openThirdTool(EditorFabricFragment fragment) {
        fragment.openTool(3);
    }

    public static final void access$initListeners(EditorFabricFragment fragment) {
        fragment.initListeners();
    }

    public static final void requestInputFocus(ScrollEditText editText) {
        editText.requestFocus();
    }

    public static final void onFakeEditorClick(EditorFabricFragment fragment, View view) {
        ClickGuard.Companion.throttle$default(ClickGuard.Companion, 0L, "editor_fabric_fake_editor",
                () -> onFakeEditorThrottled(fragment), 1, null);
    }

    public static final void access$log(EditorFabricFragment fragment, Object... messages) {
        fragment.log(messages);
    }

    public static final void switchToFirstMode(EditorFabricFragment fragment) {
        fragment.switchMode(1);
    }

    public static final void onFakeEditorThrottled(EditorFabricFragment fragment) {
        fragment.enterEditMode(true);
    }

    public static final void access$onFabricData(EditorFabricFragment fragment, String data) {
        fragment.onFabricData(data);
    }

    /**
     * Only the restore tag of DesignCoverExtraActivity triggers the restore; any other tag is
     * ignored.
     */
    public static final void onFabricWebRestore(EditorFabricFragment fragment, String tag) {
        if (!Objects.equals(tag, DesignCoverExtraActivity.Companion.getRestoreTag())) {
            return;
        }
        fragment.log("fabricWebRestoreConsumer", tag);
        fragment.onWebRestored();
    }

    public static final void showEntryAndOpenSecondTool(EditorFabricFragment fragment) {
        fragment.showViews(fragment.getWatermarkEntry());
        fragment.openTool(2);
    }

    public static final void access$onFabricState(EditorFabricFragment fragment, String state) {
        fragment.onFabricState(state);
    }

    /**
     * The mode switch comes first, and the script runs 20 ms later.
     */
    public static final void openWatermarkSettings(EditorFabricFragment fragment, String settings) {
        fragment.switchMode(2);
        fragment.runDelayed(() -> callOpenWatermarkSettings(fragment, settings), 20L);
    }

    public static final void openFirstTool(EditorFabricFragment fragment) {
        fragment.openTool(1);
    }

    public static final void access$onSnapshotReady(EditorFabricFragment fragment, String path, String data) {
        fragment.onSnapshotReady(path, data);
    }

    public static void reloadFabric$default(EditorFabricFragment fragment, String data, int mask, Object marker) {
        fragment.reloadFabric((mask & 1) != 0 ? null : data);
    }

    /**
     * settings is inserted into the script as given, without quoting, so it must already be a
     * JavaScript expression. For example {"a":1} gives handler.openWatermarkSettings({"a":1}).
     */
    public static final void callOpenWatermarkSettings(EditorFabricFragment fragment, String settings) {
        String script = String.format("handler.openWatermarkSettings(%s)", Arrays.copyOf(new Object[]{settings}, 1));
        fragment.evaluateJs(script);
    }

    public static final void access$onEditingChanged(EditorFabricFragment fragment, boolean editing) {
        fragment.onEditingChanged(editing);
    }

    /**
     * The holder is marked as called before the result is passed on.
     */
    public static final void onCacheCheckResult(kotlin.jvm.internal.Ref.BooleanRef called, EditorFabricFragment fragment, Consumer consumer,
            Boolean hasCacheUpdate) {
        called.b = true;
        fragment.onCacheChecked(hasCacheUpdate, consumer);
    }

    public static final void access$onSelectionStateChanged(EditorFabricFragment fragment, boolean selected) {
        fragment.onSelectionStateChanged(selected);
    }
}
