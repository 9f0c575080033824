package com.iflytek.ultraplot.function.editor_png.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import app.tools.BaseFragment;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import app.editor.jsbridge.EditEvents;
import app.editor.jsbridge.EditorCallJsHelper;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import com.iflytek.ultraplot.R;
import app.util2.ResUtils;
import app.storage.FileUtils;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.StatsReporter;
import app.util.UriUtils;
import app.viewmodel.MineViewModel;
import app.viewmodel.WorkViewModel;

/**
 * Editor screen that drives the second-level tools through the JS bridge helper, and saves and
 * uploads edited pictures and snapshots.
 */
public final class EditorFabricFragment extends EditorFabricBaseFragment {
    public final MutableLiveData<Pair<Integer, List<RoomFontDataTb>>> fontListLiveData = new MutableLiveData<>();
    public boolean isPageLoaded;
    public String currentFilePath;
    public boolean isEditorReady;

    public static final class Companion {
        public Companion() {}
    }

    /**
     * Commits the open second-level tool: tracks the commit, applies the tool's result to the
     * editor and resets the tool state.
     */
    public final void commitSecondToolEdit() {
        // Nothing happens without storage permission or an attached activity. Both checks come
        // before any file work.
        if (!checkStoragePermissions(getStoragePermissions())) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final File logoDir = getLogoFile();
        final File exportDir = getExportFile();

        // Acts only while a second-level tool is open. Otherwise the call does nothing, not even
        // refreshToolState.
        if (getEditorVm().getToolEditing()) {
            clearEditFlags();

            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.exitIgnoreMode(true);
            }

            // The editing flag is cleared before dispatching on the tab, so whatever the branches
            // trigger already sees the tool as closed.
            getEditorVm().setToolEditing(false);

            // The tab index holds the layout resource id of the open second-level tool, which is
            // why it is compared against R.layout values.
            int toolId = getEditorVm().getTabIndex();

            if (toolId == R.layout.layout_second_tool_pic) {
                EditEvents.Companion.trackAddImage$default(EditEvents.companion, 0, 1, null);
                resetToolState();

            } else if (toolId == R.layout.layout_second_tool_ralriro) {
                EditEvents.Companion.trackStickers$default(EditEvents.companion, 0, 1, null);
                resetToolState();

            } else if (toolId == R.layout.layout_second_tool_text) {
                EditEvents.Companion.trackAddText$default(EditEvents.companion, 0, 1, null);
                resetToolState();

            } else if (toolId == R.layout.layout_second_tool_ip_merge) {
                EditEvents.Companion.trackIpCombination$default(EditEvents.companion, 0, 1, null);

                String srcPath = getEditorVm().getIpMergePhotoPath();

                // Runs only with a non-empty source photo. An existing file of the same name in
                // the logo directory is deleted so the copy replaces it.
                if (srcPath != null && srcPath.length() != 0) {
                    String fileName = FileUtils.getFileName(srcPath);
                    String targetPath = new File(logoDir, fileName).getAbsolutePath();

                    if (FileUtils.isPathExists(targetPath)) {
                        FileUtils.delete2(targetPath);
                    }
                    FileUtils.copy(srcPath, targetPath);
                    // Clearing the path after the copy means a second commit of this tool skips
                    // both the copy and the fusion call.
                    getEditorVm().setIpMergePhotoPath(null);

                    EditorCallJsHelper helperLocal = getEditorStateHelper();
                    if (helperLocal != null) {
                        helperLocal.applyIpFusionImage();
                    }

                    int watermarkRes;
                    String watermarkName;
                    // The Chinese locale uses the ic_raw_wm watermark; any other locale uses the
                    // _en variant.
                    if (App.Companion.isChinese()) {
                        watermarkRes = R.raw.ic_raw_wm;
                        watermarkName = "ic_raw_wm.png";
                    } else {
                        watermarkRes = R.raw.ic_raw_wm_en;
                        watermarkName = "ic_raw_wm_en.png";
                    }
                    File targetFile = FileUtils.getOrCopyRawFile(activity, watermarkRes, watermarkName);

                    if (FileUtils.isFileExists(targetFile)) {
                        String outputName = FileUtils.getUUIDStr() + ".png";
                        // Each commit gets a fresh UUID name, for example "<uuid>.png" inside the
                        // logo directory, so every inserted watermark has its own file. Any file
                        // already at that name is deleted before the copy.
                        final File watermarkFile = new File(logoDir, outputName);

                        FileUtils.delete3(watermarkFile);
                        ImageLoader localImageLoader = ImageLoader.INSTANCE;
                        Uri uri = UriUtils.fileToUri(targetFile);
                        localImageLoader.copyUriTo(uri, watermarkFile.getAbsolutePath());

                        final String relativePath = FileHelper.getImageRelativePath(outputName);
                        String filePath = watermarkFile.getAbsolutePath();
                        uploadLocalImage(filePath, relativePath, new Function1<Pair<? extends String, ? extends String>, Unit>() {
                            @Override
                            public Unit invoke(Pair<? extends String, ? extends String> pair) {
                                Pair<? extends String, ? extends String> pair2 = pair;
                                String filePath1 = pair2.getFirst();
                                String title = pair2.getSecond();

                                if (title != null && title.length() != 0) {
                                    applyTitle(title);
                                }
                                // With an empty first value the watermark is placed from its local
                                // file at width ratio 0.1. With a non-empty one nothing is
                                // inserted here and only the cover is updated.
                                if (filePath1 == null || filePath1.length() == 0) {
                                    EditorCallJsHelper helperLocal = getEditorStateHelper();
                                    if (helperLocal != null) {
                                        String relativePath1 = relativePath;
                                        String filePath2 = watermarkFile.getAbsolutePath();
                                        helperLocal.insertImageByWidthRatio(relativePath1, filePath2, 0.1f);
                                    }
                                } else {
                                    MineViewModel mineVm = getFabricVm(EditorFabricFragment.this);
                                    if (mineVm != null) {
                                        mineVm.updateCover(relativePath);
                                    }
                                }
                                return Unit.INSTANCE;
                            }
                        });
                    }
                }

                String textModifiedImagePath = getEditorVm().getTextModifiedImagePath();

                // Runs only outside design mode and only for a non-empty path. The copy gets a new
                // UUID name in the logo directory rather than reusing the source name.
                if (!getEditorVm().isDesignMode() && textModifiedImagePath != null && textModifiedImagePath.length() != 0) {
                    showLoading();

                    String fileExt = FileUtils.getNameExt(textModifiedImagePath);

                    String uuidPath = FileUtils.getUUIDStr();

                    // Falls back to ".jpg" when getNameExt returns nothing, so the copy is named
                    // "<uuid>.jpg". Otherwise the returned extension is appended as it is.
                    String suffix = fileExt.length() == 0 ? ".jpg" : fileExt;

                    String targetPath = uuidPath + suffix;
                    final String targetAbsPath = new File(logoDir, targetPath).getAbsolutePath();

                    if (FileUtils.isPathExists(targetAbsPath)) {
                        FileUtils.delete2(targetAbsPath);
                    }
                    FileUtils.copy(textModifiedImagePath, targetAbsPath);

                    final String relativePath = FileHelper.getImageRelativePath(targetAbsPath);

                    uploadLocalImage(targetAbsPath, relativePath, new Function1<Pair<? extends String, ? extends String>, Unit>() {
                        @Override
                        public Unit invoke(Pair<? extends String, ? extends String> pair) {
                            Pair<? extends String, ? extends String> pair2 = pair;
                            String filePath = pair2.getFirst();
                            String coverPath = pair2.getSecond();

                            if (coverPath != null && coverPath.length() != 0) {
                                applyTitle(coverPath);
                            }
                            // The editor is closed before the image is inserted, and the insertion
                            // runs even when the callback reports empty paths.
                            closeEditor(EditorFabricFragment.this);

                            EditorCallJsHelper helperLocal = getEditorStateHelper();
                            if (helperLocal != null) {
                                helperLocal.insertImage(relativePath, relativePath, targetAbsPath);
                            }
                            return Unit.INSTANCE;
                        }
                    });
                }

                resetToolState();

            } else if (toolId == R.layout.layout_second_tool_crop) {
                EditorCallJsHelper helperLocal = getEditorStateHelper();
                if (helperLocal != null) {
                    helperLocal.cropConfirm();
                }
                EditEvents.Companion.trackCropTotal$default(EditEvents.companion, 0, 1, null);

            } else {
                if (toolId == R.layout.layout_second_tool_signed) {
                    EditEvents.Companion.trackWorkSignature$default(EditEvents.companion, 0, 1, null);

                } else if (toolId == R.layout.layout_second_tool_matting) {
                    EditEvents.Companion.trackCutout$default(EditEvents.companion, 0, 1, null);
                    closeToolPanels();

                    // Loading and the selection reset happen only when a matting result exists.
                    // Without one the panels just close.
                    if (getEditorVm().getMattingResultPath() != null) {
                        showLoading();
                        resetSelection();
                    }

                } else if (toolId == R.layout.layout_second_tool_modify_text) {
                    EditEvents.Companion.trackSeamlessTextChoice$default(EditEvents.companion, 0, 1, null);
                    closeToolPanels();

                    kotlin.Triple bannerItem = getEditorVm().getBannerItemData();
                    if (bannerItem != null) {
                        // The banner item is held in a local before the view model field is
                        // cleared below, so the observer still restores from it after
                        // setBannerItemData(null).
                        observeSource(path -> restoreLocalFile(bannerItem, EditorFabricFragment.this, exportDir, logoDir, path));
                    }
                    getEditorVm().setBannerItemData(null);

                } else if (toolId == R.layout.layout_second_tool_erase) {
                    EditEvents.Companion.trackEraseTotal$default(EditEvents.companion, 0, 1, null);
                    closeToolPanels();

                    kotlin.Triple eraseBannerItem = getEditorVm().getEraseBannerItemData();
                    if (eraseBannerItem != null) {
                        // Same ordering as the modify-text branch: the lambda holds the local
                        // erase item, which outlives clearing the view model field on the next
                        // line.
                        observeSource(path -> restoreLocalFileCopy(eraseBannerItem, EditorFabricFragment.this, exportDir, logoDir, path));
                    }
                    getEditorVm().setEraseBannerItemData(null);

                } else if (toolId == R.layout.layout_second_tool_hd) {
                    EditEvents.Companion.trackClearChoice$default(EditEvents.companion, 0, 1, null);

                    EditorCallJsHelper helperLocal = getEditorStateHelper();
                    if (helperLocal != null) {
                        helperLocal.endEraser();
                    }

                    String tempHdPath = getEditorVm().getTempHdImagePath();
                    String srcLocalPath = tempHdPath;
                    // With no temporary HD image nothing is copied. Otherwise any file of the same
                    // name in the logo directory is deleted so the copy replaces it. The temp path
                    // stays set in the view model.
                    if (srcLocalPath != null) {
                        String fileName = FileUtils.getFileName(srcLocalPath);
                        String targetLocalPath = new File(logoDir, fileName).getAbsolutePath();

                        FileUtils.delete2(targetLocalPath);
                        FileUtils.copy(srcLocalPath, targetLocalPath);
                    }
                }

                // Shared tail for signature, matting, modify-text, erase, HD and any unmatched tab
                // id.
                resetToolState();
            }

            refreshToolState();
        }
    }

    public final void saveEditedPicture(String filePath) {
        boolean savePending = getEditorVm().getSavePending();
        EditorFabricFragment fragment = this;
        Runnable cleanupRunnable = () -> resetEditFlags(fragment);
        Runnable afterCleanupRunnable = () -> runAfterCleanup(fragment, filePath, cleanupRunnable);

        if (savePending) {
            File sourceFile = new File(filePath);
            Uri fileUri = UriUtils.fileToUri(sourceFile);
            String fileExt = FileUtils.getNameExt(filePath);

            String destFileName = FileUtils.getUUIDStr() + fileExt;
            File parentDir = sourceFile.getParentFile();
            String destPath = new File(parentDir, destFileName).getAbsolutePath();

            // The image is decoded within 1080 by 1080 and re-encoded at quality 100 under a new
            // UUID name beside the source. For example, "/dir/a.png" becomes "/dir/<uuid>" plus
            // whatever getNameExt returns.
            Bitmap bitmap = ImageLoader.decodeBitmap(fileUri, 1080, 1080);
            boolean saved = false;

            // Any exception from saveBitmap counts as a failed save, so the source file is kept
            // and a toast is shown.
            if (destPath.length() > 0 && bitmap != null) {
                try {
                    File destFile = new File(destPath);
                    saved = ImageLoader.saveBitmap(bitmap, destFile, 100);
                } catch (Exception e) {
                    saved = false;
                }
            }

            // The source is deleted only after the new file saved. Cleanup runs on both outcomes.
            if (saved) {
                FileUtils.delete2(filePath);
                openImageFile(destPath);
                cleanupRunnable.run();
            } else {
                showToast(R.string.str_pic_save_fail);
                cleanupRunnable.run();
            }
        } else {
            // Without a pending save, the path goes to runAfterCleanup along with the cleanup
            // step, which it runs itself.
            afterCleanupRunnable.run();
        }
    }

    public final void cancelSecondTool() {
        if (!getEditorVm().getToolEditing()) {
            return;
        }

        View backIconView = getBackIconView();
        // The back icon's tag holds the drawable id it currently shows. A missing tag counts as 0
        // and leads to the confirm-before-exit path.
        Integer backIconTag = (Integer) (backIconView != null ? backIconView.getTag() : null);
        boolean isCloseAction = (backIconTag != null ? backIconTag.intValue() : 0)
                == R.drawable.ic_arrow_back_white;

        if (isCloseAction) {
            closeChildFragmentByTag();
        } else {
            EditorFabricFragment fragment = this;
            confirmExitThen(() -> fragment.resetSecondTool());
        }
    }

    /**
     * The thumbnail and the file uploads are independent. Skipping the thumbnail still uploads the
     * file, and the callback is reached through one of the two file-upload paths.
     */
    public final void uploadSnapAndCallback(String fid, String coverPath, String fileName,
                                            String file, boolean skipThumbnail, Consumer<String> callback) {
        if (!skipThumbnail) {
            uploadSnapshot(coverPath, fileName);
        } else {
            logUpload("uploadSnapFuncAfterCheck", "fid:" + fid, "skip thumbnail upload");
        }

        // Restricted templates upload using the file name and feed the callback without the upload
        // result. Others pass the result on.
        if (isRestrictedTemplate(fid)) {
            uploadFileThenRun(fileName, file, true, () -> emitEmpty(callback));
        } else {
            uploadFileThen(file, true, result -> emitEmptyString(callback, result));
        }
    }

    /**
     * Same flow as saveEditedPicture, but keyed on the snapshot-pending flag and ending with
     * resetLoadingFlags.
     */
    public final void saveSnapshotToFile(String filePath) {
        boolean snapshotPending = getEditorVm().getSnapshotPending();
        EditorFabricFragment fragment = this;
        Runnable cleanupRunnable = () -> resetLoadingFlags(fragment);
        Runnable afterCleanupRunnable = () -> runAfterCleanupAlt(fragment, filePath, cleanupRunnable);

        if (snapshotPending) {
            File sourceFile = new File(filePath);
            Uri fileUri = UriUtils.fileToUri(sourceFile);
            String fileExt = FileUtils.getNameExt(filePath);

            String destFileName = FileUtils.getUUIDStr() + fileExt;
            File parentDir = sourceFile.getParentFile();
            String destPath = new File(parentDir, destFileName).getAbsolutePath();

            Bitmap bitmap = ImageLoader.decodeBitmap(fileUri, 1080, 1080);
            boolean saved = false;

            if (destPath.length() > 0 && bitmap != null) {
                try {
                    File destFile = new File(destPath);
                    saved = ImageLoader.saveBitmap(bitmap, destFile, 100);
                } catch (Exception e) {
                    saved = false;
                }
            }

            if (saved) {
                FileUtils.delete2(filePath);
                openImageFile(destPath);
                cleanupRunnable.run();
            } else {
                showToast(R.string.str_pic_save_fail);
                cleanupRunnable.run();
            }
        } else {
            afterCleanupRunnable.run();
        }
    }

    /**
     * Returns early while an upload is pending. Without a WorkViewModel it uploads at once;
     * otherwise the cache query decides, through onOneMinuteSnapshot.
     */
    public final void uploadSnapWithCheck(String destPath, String filePath) {
        if (getEditorVm().getUploadPending()) {
            return;
        }

        WorkViewModel workVm = getToolbarStateHelper();
        if (workVm == null) {
            oneMinSnapUpload(destPath, filePath);
            return;
        }

        EditorFabricFragment fragment = this;
        String fid = getFid();
        workVm.queryCacheUpdate(fid, filePath, flag -> onOneMinuteSnapshot(fragment, destPath, filePath, flag));
    }

    /**
     * Discards the open tool. Events are tracked with code 2, where entering uses 0. Ignore mode
     * is left with false, where commit passes true.
     */
    public final void resetSecondTool() {
        EditorCallJsHelper helper = getEditorStateHelper();
        if (helper != null) {
            helper.exitIgnoreMode(false);
        }

        int toolId = getEditorVm().getTabIndex();

        if (toolId == R.layout.layout_second_tool_ip_merge) {
            EditEvents.companion.trackIpCombination(2);
        } else if (toolId == R.layout.layout_second_tool_text) {
            EditEvents.companion.trackAddText(2);
        } else if (toolId == R.layout.layout_second_tool_crop) {
            EditEvents.companion.trackCropTotal(2);
        } else if (toolId == R.layout.layout_second_tool_modify_text) {
            EditEvents.companion.trackSeamlessTextChoice(2);
            closeToolPanels();
        } else if (toolId == R.layout.layout_second_tool_erase) {
            EditEvents.companion.trackEraseTotal(2);
            closeToolPanels();
        } else if (toolId == R.layout.layout_second_tool_matting) {
            EditEvents.companion.trackCutout(2);
            closeToolPanels();
        } else if (toolId == R.layout.layout_second_tool_signed) {
            EditEvents.companion.trackWorkSignature(2);
        } else if (toolId == R.layout.layout_second_tool_pic) {
            EditEvents.companion.trackAddImage(2);
        } else if (toolId == R.layout.layout_second_tool_ralriro) {
            EditEvents.companion.trackStickers(2);
        } else if (toolId == R.layout.layout_second_tool_hd) {
            EditEvents.companion.trackClearChoice(2);
        }

        // The editing flag is cleared after the state reset and before refreshToolState, so the
        // refresh sees no open tool.
        clearEditFlags();
        resetToolState();
        getEditorVm().setToolEditing(false);
        refreshToolState();
    }

    public final boolean isBottomSheetShown() {
        DynamicBottomSheetLayout bottomSheet = getBottomSheetLayout();
        return bottomSheet != null && bottomSheet.isContentVisible();
    }

    /**
     * The snapshot upload happens only when destPath resolves to a non-empty local file, but the
     * file upload below runs either way.
     */
    public final void oneMinSnapUpload(String destPath, String filePath) {
        logUpload("oneMinSnapUploadFunc", "fid:" + getFid(), "destPath:" + destPath);
        final String file = toLocalPath(destPath);
        String fileName = FileHelper.getImageRelativePath(destPath);

        if (file != null && !file.isEmpty()) {
            uploadPicture(
                    CollectionsKt.listOf(file),
                    CollectionsKt.listOf(TuplesKt.to("", fileName)),
                    true,
                    new Function1<Pair<? extends String, ? extends String>, Unit>() {
                        @Override
                        public Unit invoke(Pair<? extends String, ? extends String> pair) {
                            Pair<? extends String, ? extends String> pair2 = pair;
                            String filePath = pair2.getFirst();
                            String coverPath = pair2.getSecond();

                            if (coverPath != null && coverPath.length() != 0) {
                                applyTitle(coverPath);
                            }
                            return Unit.INSTANCE;
                        }
                    }
            );
        }

        // destPath is handed to deleteDestFile together with the upload result.
        uploadFileThen(filePath, false, result -> deleteDestFile(destPath, result));
    }

    /**
     * Prepares the panels for the selected tab. Most tabs track code 0 and enter ignore mode.
     */
    public final void clearSecondToolState() {
        DynamicBottomSheetLayout bottomSheet = getBottomSheetLayout();
        if (bottomSheet != null) {
            bottomSheet.show();
        }

        View inputContainer = this.inputContainer;
        // Collapses the input container from its current height to 0. A missing container animates
        // from 0.
        animateHeight(inputContainer, inputContainer != null ? inputContainer.getHeight() : 0, 0);

        animateHeight(getFilterPanel(), 0, getStickerDrawable());
        setFontPanelVisible(getFontPanelVisible());
        toggleSliderView(false);
        toggleBottomSlider(false);
        setFakeInputBox(null);

        // Both flags end up true together only for IP merge and for matting, erase, modify-text
        // and HD in image mode. Every other tab leaves the editor data and the editor state
        // untouched.
        boolean isScriptFlag = false;
        boolean needEvaluate = true;

        int toolId = getEditorVm().getTabIndex();

        if (toolId == R.layout.layout_second_tool_ip_merge) {
            EditEvents.companion.trackIpCombination(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            showFontPanel(getFontPanelVisible());
            applyEditorSettings();
            isScriptFlag = true;

        } else if (toolId == R.layout.layout_second_tool_text) {
            View fakeInputBox = getView();
            setFakeInputBox(fakeInputBox != null ? fakeInputBox.findViewById(R.id.ll_input_fake) : null);

            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }

            // Watermark mode is consumed once here: it is switched off, and a new textbox element
            // is selected and created.
            if (getEditorVm().isWatermarkMode()) {
                getEditorVm().setWatermarkMode(false);
                EditEvents.companion.trackAddText(0);
                getEditorVm().setSelectedElementType("textbox");

                EditorCallJsHelper helperLocal = getEditorStateHelper();
                if (helperLocal != null) {
                    helperLocal.createTextElement();
                }
            }

            View fakeEditText = getEditTextHint();
            if (fakeEditText != null) {
                EditorFabricFragment fragment = EditorFabricFragment.this;
                fakeEditText.setOnClickListener(v -> onFakeEditorClick(fragment, v));
            }

            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_ralriro) {
            EditEvents.companion.trackStickers(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_pic) {
            EditEvents.companion.trackAddImage(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_crop) {
            EditEvents.companion.trackCropTotal(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_matting) {
            if (isImageMode()) {
                EditEvents.companion.trackCutout(0);
                EditorFabricFragment fragment = EditorFabricFragment.this;
                // The tab is selected 240 ms later rather than at once. Erase and modify-text use
                // the same delay.
                runDelayed(() -> selectTabTwo(fragment), 240L);
                isScriptFlag = true;
            } else {
                needEvaluate = false;
            }

        } else if (toolId == R.layout.layout_second_tool_erase) {
            if (isImageMode()) {
                EditEvents.companion.trackEraseTotal(0);
                EditorFabricFragment fragment = EditorFabricFragment.this;
                runDelayed(() -> selectTabOne(fragment), 240L);
                isScriptFlag = true;
            } else {
                needEvaluate = false;
            }

        } else if (toolId == R.layout.layout_second_tool_modify_text) {
            EditorFabricFragment fragment = EditorFabricFragment.this;
            // Posted to the main thread on every entry to this tool, whether or not image mode is
            // on.
            runOnMain(() -> updateResolutionFlag(fragment));

            if (isImageMode()) {
                EditEvents.companion.trackSeamlessTextChoice(0);
                runDelayed(() -> selectThirdTab(fragment), 240L);
                isScriptFlag = true;
            } else {
                needEvaluate = false;
            }

        } else if (toolId == R.layout.layout_second_tool_signed) {
            EditEvents.companion.trackWorkSignature(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_hd) {
            if (isImageMode()) {
                HashMap<String, String> trackEvents = new HashMap<>();
                String eventNameStr = ResUtils.getString(R.string.clear);
                trackEvents.put("event_name", eventNameStr);

                String eventDescStr = ResUtils.getString(R.string.clear_desc);
                trackEvents.put("event_desc", eventDescStr);
                trackEvents.put("event_property", "编辑器");

                StatsReporter.reportEvent("clear", trackEvents);
                EditEvents.companion.trackClearChoice(0);

                EditorCallJsHelper helper = getEditorStateHelper();
                if (helper != null) {
                    helper.enterIgnoreMode();
                }

                setToolbarVisible(false);

                EditorCallJsHelper helperLocal = getEditorStateHelper();
                if (helperLocal != null) {
                    helperLocal.openImageCompare();
                }
                isScriptFlag = true;
            } else {
                needEvaluate = false;
            }

        } else {
            needEvaluate = false;
        }

        // Editor data is reapplied only when the branch asked for it and the page is not
        // preview-only.
        if (needEvaluate && !isPreviewOnly()) {
            applyEditorData(getEditorVm().getEditorData());
        }

        if (isScriptFlag) {
            EditorFabricBaseFragment.resetEditorState$default(this, false, false, 2, null);
        }
    }

    public final void uploadSnapshot(String coverPath, String fileName) {
        // Does nothing for a null or empty cover path. The file name is paired with an
        // empty-string key.
        if (!(coverPath == null || coverPath.length() == 0)) {
            BaseFragment.uploadFiles$default(
                    this,
                    CollectionsKt.listOf(coverPath),
                    CollectionsKt.listOf(TuplesKt.to("", fileName)),
                    false,
                    new Function1<Pair<? extends String, ? extends String>, Unit>() {
                        @Override
                        public Unit invoke(Pair<? extends String, ? extends String> pair) {
                            Pair<? extends String, ? extends String> pair2 = pair;
                            String filePath = pair2.getFirst();
                            String coverPath = pair2.getSecond();

                            if (coverPath != null && coverPath.length() != 0) {
                                applyTitle(coverPath);
                            }
                            return Unit.INSTANCE;
                        }
                    },
                    4,
                    null
            );
        }
    }

    public final void commitEditText() {
        // Watermark text takes priority over watermark editing. In either case, and in neither,
        // editing is finished, refreshed and the font size reset.
        if (isWatermarkText()) {
            getEditorVm().setWatermarkApplied(true);

            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.applyWatermarkSettings();
            }
        } else if (isWatermarkEditing()) {
            AppCompatEditText editEt = getTextEditor();
            Editable content = editEt != null ? editEt.getText() : null;
            EditorFabricBaseFragment.setTextValue$default(this, String.valueOf(content), null, 2, null);

            EditEvents.Companion.trackAddText$default(EditEvents.companion, 0, 1, null);

            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.exitIgnoreMode(true);
            }

            refreshToolState();
        }

        finishEditing();
        refreshAfterDelay();
        resetFontSize();
    }

    public final void uploadSnapshotAndExit() {
        logUpload("uploadSnapshotAndBack", "fid:" + getFid());

        getEditorVm().setExitPending(true);
        hideLoading();
        finishActivity();
        showLoading();
    }

    public final void openImageSettings(int mode) {
        toggleFilterPanel(true, false);

        // The mode is the call's only argument; mode 3 gives "handler.openImageSettings(3)".
        String script = String.format("handler.openImageSettings(%s)", Arrays.copyOf(new Object[]{Integer.valueOf(mode)}, 1));
        evaluateScript(script);

        // The layout panel is shown only for modes 1 and 3. Other modes leave it as it was.
        if (mode != 1) {
            if (mode == 3) {
                setLayoutPanelVisible(true);
            }
        } else {
            setLayoutPanelVisible(true);
        }
    }
}
