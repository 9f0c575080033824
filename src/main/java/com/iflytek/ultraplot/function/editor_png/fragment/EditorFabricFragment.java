package com.iflytek.ultraplot.function.editor_png.fragment;

import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.res.StringIds;

import app.storage.FileUtils;
import app.storage.KeyboardUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.jsbridge.JsCallback;

import account.AccountManager;

import app.editor.jsbridge.EditorCallJsHelper;

import app.dialog.VersionStatusDialog;

import app.util.FileHelper;

import app.util2.Dimens;
import app.util2.JsonUtils;
import app.util2.SafeJson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;

import kotlin.collections.CollectionsKt;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.other.EditorData;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.function.editor_png.helper.EditorToolMenuHelper;

import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class EditorFabricFragment extends EditorFabricBaseFragment {

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final EditorFabricFragment.Companion COMPANION = new EditorFabricFragment.Companion(null);
    /**
     * These are read once when the class loads. Later changes to the screen width do not reach any
     * of these constants.
     */
    public static final int SCREEN_WIDTH = UtilsBridge.getScreenWidth();
    public static final int DEFAULT_FONT_SIZE = Dimens.INSTANCE.defaultFontSize();
    public static final int MIN_FONT_SIZE = Dimens.INSTANCE.minFontSize();
    public static final int MAX_FONT_SIZE = Dimens.INSTANCE.maxFontSize();
    public static final int TOOL_BAR_HEIGHT = Dimens.INSTANCE.toolBarHeight();
    public static final int TOOL_ITEM_WIDTH = Dimens.INSTANCE.toolItemWidth();
    /**
     * Integer division happens first. For a width of 1080 this gives 1080 / 3 * 2 - 100 = 620. For
     * 1000 it gives 333 * 2 - 100 = 566, not 566.67. Widths of 152 or less give 0 or a negative
     * margin.
     */
    public static final int CANVAS_MARGIN = (SCREEN_WIDTH / 3 * 2) - 100;


    /**
     * Holds an EditorToolMenuHelper bound to this fragment, created on first access and not at
     * construction.
     */
    public final Lazy editorViewModel = LazyKt.lazy(new Function0<EditorToolMenuHelper>() {
        @Override
        public final EditorToolMenuHelper invoke() {
            return new EditorToolMenuHelper(EditorFabricFragment.this);
        }
    });

    public String currentText;
    public int currentToolId;
    public long lastActionTime2;
    public View loadingView;
    public TextView resolution1kButton;
    public TextView resolution2kButton;
    public TextView hintView;
    public boolean pageReady;
    public boolean exportPending;
    public String currentFilePath;
    public final WebChromeClient consoleChromeClient;
    public final WebViewClient webViewClient;
    public JsCallback bridgeHandler;
    public final Consumer<String> resultConsumer;
    public final Observer<Pair<Integer, List<RoomFontDataTb>>> fontListLiveData;
    public final Observer<Integer> layerCountLiveData;
    public final KeyboardUtils.ImeHeightListener keyboardListener;
    public final Consumer<Pair<Integer, ToolDataItem>> toolClickListener;


    public EditorFabricFragment() {
        this.currentFilePath = "1k";
        this.consoleChromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    EditorFabricFragment.logVarargs(EditorFabricFragment.this, "h5", "sourceId:" + consoleMessage.sourceId() + ",message:" + consoleMessage.message());
                }
                // Returning true marks every console message as handled by this client. Null
                // messages are not logged but still return true.
                return true;
            }
        };
        this.webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Throws if the platform passes a null view or url. The base call runs before this
                // fragment's own page-finished handling.
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                super.onPageFinished(view, url);
                EditorFabricFragment.logVarargs(EditorFabricFragment.this, "onPageFinished", "url:" + url);
                EditorFabricFragment.onWebPageFinished(EditorFabricFragment.this);
            }
        };
        this.bridgeHandler = new JsCallback() {
            @Override
            public void onEditorEvent(String status, String data) {
                if (status != null) {
                    // An event is matched by hash code first and then by equals on the exact name.
                    // A new event needs its name's hash as a case plus the equals check, and two
                    // names with the same hash have to share one case. Names not listed here are
                    // ignored.
                    switch (status.hashCode()) {
                        case -2139508708:
                            if (status.equals("iflyplot-color-picker-opened")) {
                                EditorFabricFragment.clearPendingState(EditorFabricFragment.this);
                                return;
                            }
                            return;
                        case -1789272226:
                            if (status.equals("iflyplot-image-id-uploaded")) {
                                // objectId may be null here. It is checked only after the replace
                                // info and the path are resolved.
                                String objectId = SafeJson.getString(data, "objectId");
                                File coverFile = EditorFabricFragment.this.getCoverFile();
                                File logoFile = EditorFabricFragment.this.getLogoFile();
                                Triple<String, String, String> replaceInfo = EditorFabricFragment.this.getEditorState().getReplaceImageInfo();
                                // Without pending replace info the event is ignored.
                                if (replaceInfo != null) {
                                    String imagePath = replaceInfo.getFirst();
                                    String imageKey = replaceInfo.getThird();
                                    String uploadedPath = replaceInfo.getSecond();
                                    // An object id left by an image-edit history change wins over
                                    // the path from the replace info when it is non-empty and
                                    // different. It is cleared once taken, so it applies to a
                                    // single upload.
                                    if (EditorFabricFragment.this.getEditorState().getEditedObjectId() != null) {
                                        CharSequence editedObjectId = EditorFabricFragment.this.getEditorState().getEditedObjectId();
                                        if (editedObjectId != null && editedObjectId.length() != 0 && !Intrinsics.areEqual(imagePath, EditorFabricFragment.this.getEditorState().getEditedObjectId())) {
                                            imagePath = EditorFabricFragment.this.getEditorState().getEditedObjectId();
                                            EditorFabricFragment.this.getEditorState().setEditedObjectId(null);
                                        }
                                    }
                                    // When the source already equals the uploaded path there is
                                    // nothing to copy. The replace flag and replace info are left
                                    // as they are.
                                    if (Intrinsics.areEqual(imagePath, uploadedPath)) {
                                        return;
                                    }
                                    File file = coverFile;
                                    String path = FileHelper.resolveLocalPath$default(imagePath, file != null ? file.getAbsolutePath() : null, false, null, false, 28, null);
                                    if (path == null) {
                                        path = "";
                                    }
                                    // A null resolved path was turned into an empty one above. An
                                    // empty path or an empty objectId ends the replacement without
                                    // touching files or state.
                                    if (objectId == null || objectId.length() == 0 || path.length() <= 0) {
                                        return;
                                    }
                                    EditorFabricFragment.prepareImageReplace(EditorFabricFragment.this);
                                    String keyValueFileName = FileHelper.getFileName(objectId);
                                    File file2 = logoFile;
                                    // If getLogoFile returned null, File treats the null parent as
                                    // absent and the name resolves as a relative path.
                                    String mp = new File(file2 != null ? file2.getAbsolutePath() : null, keyValueFileName).getAbsolutePath();
                                    // Copy then delete moves the source into the logo directory
                                    // under a name derived from objectId. prepareImageReplace has
                                    // already run by this point.
                                    FileUtils.copyByPath(path, mp);
                                    FileUtils.deleteByPath(path);
                                    EditorFabricFragment.this.replaceImage(imageKey, mp, objectId);
                                    // Both are cleared only after replaceImage. A later upload
                                    // event with no new replace info is then ignored.
                                    EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                                    EditorFabricFragment.this.getEditorState().setReplaceImageInfo(null);
                                    return;
                                }
                                return;
                            }
                            return;
                        case -1056221833:
                            if (status.equals("iflyplot-object-double-clicked")) {
                                // Only the cover editor reacts to double clicks. The panel is
                                // collapsed first, and edit mode is entered later through
                                // runDelayed with 100, not in the same call.
                                if (EditorFabricFragment.this.isCoverEditor()) {
                                    EditorFabricBaseFragment.collapsePanel$default(EditorFabricFragment.this, false, 1, null);
                                    final EditorFabricFragment editorFabricFragment = EditorFabricFragment.this;
                                    editorFabricFragment.runDelayed(() -> resumeAfterDoubleClick(editorFabricFragment), 100L);
                                    return;
                                }
                                return;
                            }
                            return;
                        case -1015491924:
                            if (status.equals("iflyplot-imageEdit-history-stack-changed")) {
                                // Stores objectId, possibly null. The image-uploaded handler above
                                // reads it back to override the replace path.
                                EditorFabricFragment.this.getEditorState().setEditedObjectId(SafeJson.getString(data, "objectId"));
                                return;
                            }
                            return;
                        case -949053309:
                            if (status.equals("iflyplot-image-id-loaded")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.handleImageUpdate(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case -841906800:
                            // Acknowledged with no action, like watermark-clicked,
                            // text-enter-edit, ai-generate-start and text-selected.
                            if (status.equals("iflyplot-selection-active-changed")) {
                                return;
                            }
                            return;
                        case -563019443:
                            if (status.equals("iflyplot-color-picker-open-failed")) {
                                // The reason is shown only when present. Pending state is cleared
                                // either way, as when the picker opens.
                                String msg = SafeJson.getString(data, "reason");
                                if (msg != null) {
                                    EditorFabricFragment.this.showToastText(msg);
                                }
                                EditorFabricFragment.clearPendingState(EditorFabricFragment.this);
                                return;
                            }
                            return;
                        case -546620954:
                            if (status.equals("iflyplot-selection-count-callback")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.onTextCountChanged(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case -9296293:
                            if (status.equals("iflyplot-object-clicked")) {
                                EditorFabricFragment.onObjectClicked(EditorFabricFragment.this, data);
                                return;
                            }
                            return;
                        case -2333824:
                            if (status.equals("iflyplot-canvas-dom-done")) {
                                EditorFabricFragment.onCanvasReady(EditorFabricFragment.this);
                                return;
                            }
                            return;
                        case 21026471:
                            if (status.equals("iflyplot-crop-start")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.rotateObject(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 244110629:
                            if (status.equals("iflyplot-toast")) {
                                EditorFabricFragment.this.onH5Toast(data);
                                return;
                            }
                            return;
                        case 310634940:
                            if (status.equals("iflyplot-watermark-clicked")) {
                                return;
                            }
                            return;
                        case 431785415:
                            if (status.equals("iflyplot-selection-active-changed-data")) {
                                EditorFabricFragment.onSelectionChanged(EditorFabricFragment.this, data);
                                return;
                            }
                            return;
                        case 630564365:
                            if (status.equals("iflyplot-crop-apply-clicked")) {
                                // In the cover editor the crop is confirmed, then applied, then
                                // crop mode is left, in that order. Other editors only call
                                // onCropApplyClicked.
                                if (EditorFabricFragment.this.isCoverEditor()) {
                                    EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                    if (callJsHelper != null) {
                                        callJsHelper.cropConfirm();
                                    }
                                    EditorFabricFragment.onCropApplied(EditorFabricFragment.this);
                                    EditorFabricFragment.this.exitCrop();
                                    return;
                                }
                                EditorFabricFragment.onCropApplyClicked(EditorFabricFragment.this);
                                return;
                            }
                            return;
                        case 769684299:
                            if (status.equals("iflyplot-font-name-loaded")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.onFontChecked(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 774472582:
                            if (status.equals("iflyplot-ai-generate-end")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.onEraseResult(data);
                                }
                                // onAiGenerateEnd always runs with the code read from data, even
                                // when there is no helper to take the erase result.
                                int code = SafeJson.getInt(data, "code");
                                EditorFabricFragment.this.onAiGenerateEnd(code);
                                return;
                            }
                            return;
                        case 971441881:
                            if (status.equals("iflyplot-menu-button-click")) {
                                EditorFabricFragment.this.onMenuButtonClick(data);
                                return;
                            }
                            return;
                        case 1033810314:
                            if (status.equals("iflyplot-text-created")) {
                                // The text-created and text-scaling cases are the only ones that
                                // break out of the switch. Every other case returns, so only these
                                // two reach the text-panel code after it.
                                break;
                            }
                            return;
                        case 1092960765:
                            if (status.equals("iflyplot-text-enter-edit")) {
                                return;
                            }
                            return;
                        case 1125293413:
                            if (status.equals("iflyplot-handle-error")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.onAddImageError(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1251917901:
                            if (status.equals("iflyplot-ai-generate-start")) {
                                return;
                            }
                            return;
                        case 1354503225:
                            if (status.equals("iflyplot-text-selected")) {
                                return;
                            }
                            return;
                        case 1578171930:
                            if (status.equals("iflyplot-sync-editor-data")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    // The helper parses each sync and hands the result back to
                                    // onEditorDataSynced through forwardEditorData.
                                    callJsHelper.handleUndoRedoState(data, editorData -> forwardEditorData(editorData));
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1687461784:
                            if (status.equals("iflyplot-editor-version-need-upgrade")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    final EditorFabricFragment editorFabricFragment3 = EditorFabricFragment.this;
                                    Runnable dismissAction = () -> dismissUpgradeDialog(editorFabricFragment3);
                                    final EditorFabricFragment editorFabricFragment4 = EditorFabricFragment.this;
                                    // The dialog instance arrives through the second callback and
                                    // is stored so the dismiss action can close it later.
                                    callJsHelper.showWorkNotOpenDialog(dismissAction, dialog -> showUpgradeDialog(editorFabricFragment4, dialog));
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1693115313:
                            if (status.equals("iflyplot-base64-chunk")) {
                                handleBlobChunk(data);
                                return;
                            }
                            return;
                        case 1705286452:
                            if (status.equals("iflyplot-ip-image-list")) {
                                List<String> imageList = SafeJson.getList(data, String.class);
                                // A null list is treated as empty, so a count of 0 is reported.
                                if (imageList == null) {
                                    imageList = CollectionsKt.emptyList();
                                }
                                EditorFabricBaseFragment.notifyIpMergeFragment$default(EditorFabricFragment.this, null, imageList.size(), null, 5, null);
                                return;
                            }
                            return;
                        case 1808517407:
                            if (status.equals("iflyplot-color-picker-closed")) {
                                EditorFabricFragment.this.getEditorState().setColorPickerOpen(false);
                                return;
                            }
                            return;
                        case 1916153385:
                            if (status.equals("iflyplot-text-scaling")) {
                                break;
                            }
                            return;
                        case 1934706240:
                            if (status.equals("iflyplot-set-font-size-limit")) {
                                Map<String, Object> map = JsonUtils.toMap(data);
                                EditorFabricFragment editorFabricFragment5 = EditorFabricFragment.this;
                                // A key missing from the payload sets that bound to 0. The stored
                                // limits change even when there is no font size bar.
                                // ProgressBar.setMin needs API level 26.
                                editorFabricFragment5.setMinFontSize(JsonUtils.getInt$default(map, "minFontSize", 0, 4, null));
                                editorFabricFragment5.setMaxFontSize(JsonUtils.getInt$default(map, "maxFontSize", 0, 4, null));
                                ProgressBar fontSizeBar = editorFabricFragment5.getFontSizeBar();
                                if (fontSizeBar != null) {
                                    fontSizeBar.setMin(editorFabricFragment5.getMinFontSize());
                                    fontSizeBar.setMax(editorFabricFragment5.getMaxFontSize());
                                    return;
                                }
                                return;
                            }
                            return;
                        case 2088885965:
                            if (status.equals("iflyplot-color-picker-color-change")) {
                                EditorFabricFragment.this.onColorChanged(data);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                    // A text object was created or scaled: show its data in the text panel.
                    if (data != null) {
                        // data must be non-null to parse. The cover editor keeps the selected text
                        // but never refreshes the text panel.
                        TextDataItem item = (TextDataItem) JsonUtils.fromJson(data, TextDataItem.class);
                        EditorFabricFragment.this.setSelectedText(item);
                        if (EditorFabricFragment.this.isCoverEditor()) {
                            return;
                        }
                        EditorFabricFragment.this.updateTextPanel(false);
                        EditorFabricFragment.this.refreshTextPanel();
                    }
                }
            }

            // Appends one base64 chunk to the named temp file; when the last chunk arrives,
            // moves the file to its final name and hands it to the matching export flow.
            private final void handleBlobChunk(String rawJson) {
                // Each event carries "base64", "name", "done" and "size". Chunks with the same
                // name are appended to one temp file in arrival order. The file and its open
                // stream stay in imageFileMap and outputStreamMap under that name until an event
                // whose done field is the string "true" arrives. Any other done value, including a
                // missing one, counts as not done.
                try {
                    // A null or empty payload is dropped before any state is touched, so it can
                    // neither start nor finish a file.
                    if (rawJson == null || rawJson.length() == 0) {
                        return;
                    }
                    String base64 = SafeJson.getString(rawJson, "base64");
                    String nameObj = SafeJson.getString(rawJson, "name");
                    // Events without a name all share the "default" entry and its temp file.
                    if (nameObj == null) {
                        nameObj = "default";
                    }
                    boolean done = Intrinsics.areEqual(SafeJson.getString(rawJson, "done"), "true");
                    // The declared size is only logged next to the final file length and is never
                    // checked against it.
                    int sizeLen = SafeJson.getInt(rawJson, "size");
                    File mapFile = (File) EditorFabricFragment.this.getImageFileMap().get(nameObj);
                    EditorFabricFragment.logVarargs(EditorFabricFragment.this, "handleBlobBase64", "nameObj:" + nameObj + ",done:" + done + ",file:" + (mapFile != null ? mapFile.getAbsolutePath() : null));
                    // The first chunk for a name creates an empty file with a UUID name in the
                    // work directory and opens a stream on it. Later chunks reuse that stream.
                    if (mapFile == null) {
                        String uuidStr = FileUtils.getUUIDStr();
                        Intrinsics.checkNotNullExpressionValue(uuidStr, "getUUIDStr(...)");
                        File dFile = new File(EditorFabricFragment.this.getFileHelper().getWorkDir(), uuidStr);
                        FileUtils.createFile(dFile);
                        EditorFabricFragment.this.getImageFileMap().put(nameObj, dFile);
                        EditorFabricFragment.this.getOutputStreamMap().put(nameObj, new FileOutputStream(dFile));
                    }
                    try {
                        // A missing or empty base64 field writes nothing. A closing event may
                        // therefore carry no data and still finish the file.
                        if (base64 != null && base64.length() != 0) {
                            // Flag 0 is Base64.DEFAULT. Malformed input throws
                            // IllegalArgumentException, which lands in the Exception catch below.
                            byte[] bytes = Base64.decode(base64, 0);
                            OutputStream outputStream = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                            if (outputStream != null) {
                                outputStream.write(bytes);
                            }
                        }
                    } catch (Exception e) {
                        if (!done) {
                            return;
                        }
                        String snapshot3 = SafeJson.getString(rawJson, "snapshot");
                        String filePath3 = EditorFabricFragment.this.getEditorState().getOriginalFilePath();
                        String resourcePath2 = EditorFabricFragment.this.getEditorState().getIpFileName();
                        String resourcePreviewPath2 = EditorFabricFragment.this.getEditorState().getIpSelectFileName();
                        String snapshot22 = snapshot3;
                        String name3 = FileUtils.getUUIDStr();
                        Intrinsics.checkNotNullExpressionValue(name3, "getUUIDStr(...)");
                        String filePath22 = name3;
                        String displayFilePath2 = filePath22 + ".jpg";
                        String destFileName2 = displayFilePath2;
                        // Naming rule for the finished file, for a generated name ab12: exporting,
                        // person mode or a pending cover always give "ab12.jpg". Replacing an
                        // image or PNG export give "ab12.png". Erasing or text modification give
                        // "ab12.jpg". IP and IP-select modes reuse their stored name, or store
                        // "ab12.jpg" as that name when none is set. Otherwise the original file's
                        // base name is kept with the getNameExt result appended, or with ".jpg"
                        // when that result is empty.
                        if (!EditorFabricFragment.this.getEditorState().isExporting() && !EditorFabricFragment.this.getEditorState().isPersonMode() && !EditorFabricFragment.this.getEditorState().isCoverPending()) {
                            if (EditorFabricFragment.this.getEditorState().isReplacingImage() || EditorFabricFragment.this.getEditorState().isPngExport()) {
                                destFileName2 = name3 + ".png";
                            } else if (EditorFabricFragment.this.getEditorState().isErasing() || EditorFabricFragment.this.getEditorState().isModifyingText()) {
                                destFileName2 = displayFilePath2;
                            } else if (EditorFabricFragment.this.getEditorState().isIpMode()) {
                                if (resourcePath2 != null && resourcePath2.length() != 0) {
                                    destFileName2 = resourcePath2;
                                } else {
                                    // Storing the generated name makes later IP exports reuse this
                                    // file name. The existing file is deleted before the copy.
                                    EditorFabricFragment.this.getEditorState().setIpFileName(displayFilePath2);
                                }
                            } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode()) {
                                if (resourcePreviewPath2 != null && resourcePreviewPath2.length() != 0) {
                                    destFileName2 = resourcePreviewPath2;
                                } else {
                                    EditorFabricFragment.this.getEditorState().setIpSelectFileName(displayFilePath2);
                                }
                            } else {
                                if (filePath3 != null && filePath3.length() != 0) {

                                    String namePure2 = FileUtils.getNameExt(filePath3);
                                    Intrinsics.checkNotNullExpressionValue(namePure2, "getNameExt(...)");
                                    String name22 = FileHelper.getNameWithoutExt(filePath3);
                                    String newName2 = namePure2.length() == 0 ? name22 + ".jpg" : name22 + namePure2;
                                    destFileName2 = newName2;
                                } else {
                                    EditorFabricFragment.this.getEditorState().setOriginalFileName(displayFilePath2);
                                }
                            }
                        }
                        // Flush and close come before the copy, so every written byte is on disk
                        // when the temp file is read.
                        OutputStream outputStream4 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                        if (outputStream4 != null) {
                            outputStream4.flush();
                        }
                        OutputStream outputStream5 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                        if (outputStream5 != null) {
                            outputStream5.close();
                        }
                        File destFile2 = new File(EditorFabricFragment.this.getFileHelper().getWorkDir(), destFileName2);
                        String filePathDest2 = destFile2.getAbsolutePath();
                        String filePathDest_2 = FileHelper.toRelativePath(filePathDest2);
                        String fileName2 = FileHelper.getFileName(filePathDest_2);
                        // An existing file at the destination is removed first. Reused names from
                        // the IP modes or the original file would otherwise meet an older file.
                        if (FileUtils.isFileExists(filePathDest2)) {
                            FileUtils.deleteByPath(filePathDest2);
                        }
                        // After the move, both map entries are removed. A later event with the
                        // same name then starts a fresh temp file and does not write to the closed
                        // stream.
                        FileUtils.copyFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj), destFile2);
                        FileUtils.deleteFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj));
                        EditorFabricFragment.this.getImageFileMap().remove(nameObj);
                        EditorFabricFragment.this.getOutputStreamMap().remove(nameObj);
                        EditorFabricFragment.logVarargs(EditorFabricFragment.this, "handleBlobBase64", "destFile:" + destFile2.length(), "sizeLen:" + sizeLen);
                        // Only the first branch whose conditions hold handles the file, so the
                        // order of these checks is part of the behavior. ExportOriginal during
                        // export is checked before PNG export, and PNG export and image
                        // replacement match any name. Each branch that owns a mode flag clears it
                        // before handing off, so a repeated done event for the same name does not
                        // start that flow again. When no branch matches, the file stays in the
                        // work directory and no flow is told about it.
                        if (EditorFabricFragment.this.getEditorState().isExporting() && Intrinsics.areEqual(nameObj, "ExportOriginal")) {
                            EditorFabricFragment.handleExportOriginal(EditorFabricFragment.this, filePathDest2);
                        } else if (EditorFabricFragment.this.getEditorState().isPngExport()) {
                            EditorFabricFragment.handlePngExport(EditorFabricFragment.this, filePathDest2);
                        } else if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                            EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                            EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new FileSaveCallback(EditorFabricFragment.this, fileName2, filePathDest2, filePathDest_2));
                        } else if (Intrinsics.areEqual(nameObj, "ERASEOriginal") && EditorFabricFragment.this.getEditorState().isErasing()) {
                            EditorFabricFragment.this.getEditorState().setErasing(false);
                            EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new EraseRequestCallback(filePathDest2, EditorFabricFragment.this, filePathDest_2));
                        } else if (Intrinsics.areEqual(nameObj, "ModifyTextOriginal") && EditorFabricFragment.this.getEditorState().isModifyingText()) {
                            EditorFabricFragment.this.getEditorState().setModifyingText(false);
                            EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new EditTextRequestCallback(filePathDest2, EditorFabricFragment.this, filePathDest_2));
                        } else if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor()) {
                            EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new ApplyResultCallback(EditorFabricFragment.this, filePathDest2));
                        } else if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor() && Intrinsics.areEqual(nameObj, "PersonOriginal")) {
                            EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new ApplyTextCallback(EditorFabricFragment.this, filePathDest_2, filePathDest2));
                        } else if (EditorFabricFragment.this.isEmptySizeEditor() && EditorFabricFragment.this.getEditorState().isEmptySizePending() && !EditorFabricFragment.this.getEditorState().isEmptySizeWaiting() && Intrinsics.areEqual(nameObj, "EmptySizeOriginal")) {
                            EditorFabricFragment.this.getEditorState().setEmptySizePending(false);
                            // The empty-size flow receives the converted path. The deletion
                            // callback removes the unconverted file in the work directory.
                            EditorFabricFragment.handleEmptySizeOriginal(EditorFabricFragment.this, EditorFabricFragment.convertImagePath(EditorFabricFragment.this, filePathDest2), snapshot22, () -> deleteFileQuietly(filePathDest2));
                        } else {
                            if (EditorFabricFragment.this.isFirstImageEditor() && EditorFabricFragment.this.getEditorState().isFirstPending() && !EditorFabricFragment.this.getEditorState().isFirstImageAdding() && Intrinsics.areEqual(nameObj, "FirstOriginal")) {
                                EditorFabricFragment.this.getEditorState().setFirstPending(false);
                                final EditorFabricFragment editorFabricFragmentr2 = EditorFabricFragment.this;
                                // The callback deletes the finished file and then switches off the
                                // modify-text or photo-HD tool if one of them is selected.
                                EditorFabricFragment.handleFirstOriginal(editorFabricFragmentr2, filePathDest2, snapshot22, () -> finishFirstOriginal(filePathDest2, editorFabricFragmentr2));
                            } else if (EditorFabricFragment.this.isCoverEditor() && EditorFabricFragment.this.getEditorState().isCoverPending() && Intrinsics.areEqual(nameObj, "CoverOriginal")) {
                                EditorFabricFragment.this.getEditorState().setCoverPending(false);
                                EditorFabricFragment.this.handleCoverOriginal(filePathDest2, snapshot22);
                            } else if (Intrinsics.areEqual(nameObj, "OneMinOriginal") && EditorFabricFragment.this.getEditorState().isOneMinMode()) {
                                EditorFabricFragment.this.getEditorState().setOneMinMode(false);
                                EditorFabricFragment.handleOneMinOriginal(EditorFabricFragment.this, filePathDest2, snapshot22);
                            } else if (EditorFabricFragment.this.getEditorState().isIpMode() && Intrinsics.areEqual(nameObj, "IPOriginal")) {
                                EditorFabricFragment.this.getEditorState().setIpMode(false);
                                EditorFabricFragment.handleIpOriginal(EditorFabricFragment.this, filePathDest2, snapshot22);
                            } else if (EditorFabricFragment.this.getEditorState().isUploadMode() && Intrinsics.areEqual(nameObj, "UploadOriginal")) {
                                EditorFabricFragment.this.getEditorState().setUploadMode(false);
                                EditorFabricFragment.handleUploadOriginal(EditorFabricFragment.this, filePathDest2, snapshot22);
                            } else if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                                EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new SaveMaskCallback(EditorFabricFragment.this, filePathDest_2, fileName2, filePathDest2));
                            } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode() && Intrinsics.areEqual(nameObj, "IPSelectOriginal")) {
                                EditorFabricFragment.this.getEditorState().setIpSelectMode(false);
                                EditorFabricFragment.this.getEditorState().setIpSelectPath(filePathDest2);
                                EditorFabricFragment.this.onIpSelectFinished();
                            }
                        }
                        return;
                    } catch (Throwable th) {
                        if (done) {
                            String snapshot4 = SafeJson.getString(rawJson, "snapshot");
                            String filePath4 = EditorFabricFragment.this.getEditorState().getOriginalFilePath();
                            String resourcePath3 = EditorFabricFragment.this.getEditorState().getIpFileName();
                            String resourcePreviewPath3 = EditorFabricFragment.this.getEditorState().getIpSelectFileName();
                            String name4 = FileUtils.getUUIDStr();
                            Intrinsics.checkNotNullExpressionValue(name4, "getUUIDStr(...)");
                            String filePath23 = name4;
                            String displayFilePath3 = filePath23 + ".jpg";
                            String destFileName3 = displayFilePath3;
                            // Same naming rule as in the Exception path above.
                            if (!EditorFabricFragment.this.getEditorState().isExporting() && !EditorFabricFragment.this.getEditorState().isPersonMode() && !EditorFabricFragment.this.getEditorState().isCoverPending()) {
                                if (EditorFabricFragment.this.getEditorState().isReplacingImage() || EditorFabricFragment.this.getEditorState().isPngExport()) {
                                    destFileName3 = name4 + ".png";
                                } else if (EditorFabricFragment.this.getEditorState().isErasing() || EditorFabricFragment.this.getEditorState().isModifyingText()) {
                                    destFileName3 = displayFilePath3;
                                } else if (EditorFabricFragment.this.getEditorState().isIpMode()) {
                                    if (resourcePath3 != null && resourcePath3.length() != 0) {
                                        destFileName3 = resourcePath3;
                                    } else {
                                        EditorFabricFragment.this.getEditorState().setIpFileName(displayFilePath3);
                                    }
                                } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode()) {
                                    if (resourcePreviewPath3 != null && resourcePreviewPath3.length() != 0) {
                                        destFileName3 = resourcePreviewPath3;
                                    } else {
                                        EditorFabricFragment.this.getEditorState().setIpSelectFileName(displayFilePath3);
                                    }
                                } else {
                                    if (filePath4 != null && filePath4.length() != 0) {

                                        String namePure3 = FileUtils.getNameExt(filePath4);
                                        Intrinsics.checkNotNullExpressionValue(namePure3, "getNameExt(...)");
                                        String name23 = FileHelper.getNameWithoutExt(filePath4);
                                        String newName3 = namePure3.length() == 0 ? name23 + ".jpg" : name23 + namePure3;
                                        destFileName3 = newName3;
                                    } else {
                                        EditorFabricFragment.this.getEditorState().setOriginalFileName(displayFilePath3);
                                    }
                                }
                            }
                            OutputStream outputStream6 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                            if (outputStream6 != null) {
                                outputStream6.flush();
                            }
                            OutputStream outputStream7 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                            if (outputStream7 != null) {
                                outputStream7.close();
                            }
                            File destFile3 = new File(EditorFabricFragment.this.getFileHelper().getWorkDir(), destFileName3);
                            String filePathDest3 = destFile3.getAbsolutePath();
                            String filePathDest_3 = FileHelper.toRelativePath(filePathDest3);
                            String fileName3 = FileHelper.getFileName(filePathDest_3);
                            if (FileUtils.isFileExists(filePathDest3)) {
                                FileUtils.deleteByPath(filePathDest3);
                            }
                            FileUtils.copyFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj), destFile3);
                            FileUtils.deleteFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj));
                            EditorFabricFragment.this.getImageFileMap().remove(nameObj);
                            EditorFabricFragment.this.getOutputStreamMap().remove(nameObj);
                            EditorFabricFragment.logVarargs(EditorFabricFragment.this, "handleBlobBase64", "destFile:" + destFile3.length(), "sizeLen:" + sizeLen);
                            if (EditorFabricFragment.this.getEditorState().isExporting() && Intrinsics.areEqual(nameObj, "ExportOriginal")) {
                                EditorFabricFragment.handleExportOriginal(EditorFabricFragment.this, filePathDest3);
                            } else if (EditorFabricFragment.this.getEditorState().isPngExport()) {
                                EditorFabricFragment.handlePngExport(EditorFabricFragment.this, filePathDest3);
                            } else if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                                EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new FileSaveCallback(EditorFabricFragment.this, fileName3, filePathDest3, filePathDest_3));
                            } else if (Intrinsics.areEqual(nameObj, "ERASEOriginal") && EditorFabricFragment.this.getEditorState().isErasing()) {
                                EditorFabricFragment.this.getEditorState().setErasing(false);
                                EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new EraseRequestCallback(filePathDest3, EditorFabricFragment.this, filePathDest_3));
                            } else if (Intrinsics.areEqual(nameObj, "ModifyTextOriginal") && EditorFabricFragment.this.getEditorState().isModifyingText()) {
                                EditorFabricFragment.this.getEditorState().setModifyingText(false);
                                EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new EditTextRequestCallback(filePathDest3, EditorFabricFragment.this, filePathDest_3));
                            } else if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor()) {
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new ApplyResultCallback(EditorFabricFragment.this, filePathDest3));
                            } else if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor() && Intrinsics.areEqual(nameObj, "PersonOriginal")) {
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new ApplyTextCallback(EditorFabricFragment.this, filePathDest_3, filePathDest3));
                            } else if (EditorFabricFragment.this.isEmptySizeEditor() && EditorFabricFragment.this.getEditorState().isEmptySizePending() && !EditorFabricFragment.this.getEditorState().isEmptySizeWaiting() && Intrinsics.areEqual(nameObj, "EmptySizeOriginal")) {
                                EditorFabricFragment.this.getEditorState().setEmptySizePending(false);
                                EditorFabricFragment.handleEmptySizeOriginal(EditorFabricFragment.this, EditorFabricFragment.convertImagePath(EditorFabricFragment.this, filePathDest3), snapshot4, () -> deleteFileQuietly(filePathDest3));
                            } else if (EditorFabricFragment.this.isFirstImageEditor() && EditorFabricFragment.this.getEditorState().isFirstPending() && !EditorFabricFragment.this.getEditorState().isFirstImageAdding() && Intrinsics.areEqual(nameObj, "FirstOriginal")) {
                                EditorFabricFragment.this.getEditorState().setFirstPending(false);
                                final EditorFabricFragment editorFabricFragmentr3 = EditorFabricFragment.this;
                                EditorFabricFragment.handleFirstOriginal(editorFabricFragmentr3, filePathDest3, snapshot4, () -> finishFirstOriginal(filePathDest3, editorFabricFragmentr3));
                            } else if (EditorFabricFragment.this.isCoverEditor() && EditorFabricFragment.this.getEditorState().isCoverPending() && Intrinsics.areEqual(nameObj, "CoverOriginal")) {
                                EditorFabricFragment.this.getEditorState().setCoverPending(false);
                                EditorFabricFragment.this.handleCoverOriginal(filePathDest3, snapshot4);
                            } else if (Intrinsics.areEqual(nameObj, "OneMinOriginal") && EditorFabricFragment.this.getEditorState().isOneMinMode()) {
                                EditorFabricFragment.this.getEditorState().setOneMinMode(false);
                                EditorFabricFragment.handleOneMinOriginal(EditorFabricFragment.this, filePathDest3, snapshot4);
                            } else if (EditorFabricFragment.this.getEditorState().isIpMode() && Intrinsics.areEqual(nameObj, "IPOriginal")) {
                                EditorFabricFragment.this.getEditorState().setIpMode(false);
                                EditorFabricFragment.handleIpOriginal(EditorFabricFragment.this, filePathDest3, snapshot4);
                            } else if (EditorFabricFragment.this.getEditorState().isUploadMode() && Intrinsics.areEqual(nameObj, "UploadOriginal")) {
                                EditorFabricFragment.this.getEditorState().setUploadMode(false);
                                EditorFabricFragment.handleUploadOriginal(EditorFabricFragment.this, filePathDest3, snapshot4);
                            } else if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                                EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new SaveMaskCallback(EditorFabricFragment.this, filePathDest_3, fileName3, filePathDest3));
                            } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode() && Intrinsics.areEqual(nameObj, "IPSelectOriginal")) {
                                EditorFabricFragment.this.getEditorState().setIpSelectMode(false);
                                EditorFabricFragment.this.getEditorState().setIpSelectPath(filePathDest3);
                                EditorFabricFragment.this.onIpSelectFinished();
                            }
                        }
                        throw th;
                    }
                    // A successful non-final chunk ends here, and the stream stays open for the
                    // next chunk.
                    if (!done) {
                        return;
                    }
                    String snapshot = SafeJson.getString(rawJson, "snapshot");
                    String filePath = EditorFabricFragment.this.getEditorState().getOriginalFilePath();
                    String resourcePath = EditorFabricFragment.this.getEditorState().getIpFileName();
                    String resourcePreviewPath = EditorFabricFragment.this.getEditorState().getIpSelectFileName();
                    String snapshot2 = snapshot;
                    String name = FileUtils.getUUIDStr();
                    Intrinsics.checkNotNullExpressionValue(name, "getUUIDStr(...)");
                    String filePath2 = name;
                    String displayFilePath = filePath2 + ".jpg";
                    String destFileName = displayFilePath;
                    // Same naming rule as in the Exception path above.
                    if (!EditorFabricFragment.this.getEditorState().isExporting() && !EditorFabricFragment.this.getEditorState().isPersonMode() && !EditorFabricFragment.this.getEditorState().isCoverPending()) {
                        if (EditorFabricFragment.this.getEditorState().isReplacingImage() || EditorFabricFragment.this.getEditorState().isPngExport()) {
                            destFileName = name + ".png";
                        } else if (EditorFabricFragment.this.getEditorState().isErasing() || EditorFabricFragment.this.getEditorState().isModifyingText()) {
                            destFileName = displayFilePath;
                        } else if (EditorFabricFragment.this.getEditorState().isIpMode()) {
                            if (resourcePath != null && resourcePath.length() != 0) {
                                destFileName = resourcePath;
                            } else {
                                EditorFabricFragment.this.getEditorState().setIpFileName(displayFilePath);
                            }
                        } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode()) {
                            if (resourcePreviewPath != null && resourcePreviewPath.length() != 0) {
                                destFileName = resourcePreviewPath;
                            } else {
                                EditorFabricFragment.this.getEditorState().setIpSelectFileName(displayFilePath);
                            }
                        } else {
                            if (filePath != null && filePath.length() != 0) {

                                String namePure = FileUtils.getNameExt(filePath);
                                Intrinsics.checkNotNullExpressionValue(namePure, "getNameExt(...)");
                                String name2 = FileHelper.getNameWithoutExt(filePath);
                                String newName = namePure.length() == 0 ? name2 + ".jpg" : name2 + namePure;
                                destFileName = newName;
                            } else {
                                EditorFabricFragment.this.getEditorState().setOriginalFileName(displayFilePath);
                            }
                        }
                    }
                    OutputStream outputStream2 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                    if (outputStream2 != null) {
                        outputStream2.flush();
                    }
                    OutputStream outputStream3 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                    if (outputStream3 != null) {
                        outputStream3.close();
                    }
                    File destFile = new File(EditorFabricFragment.this.getFileHelper().getWorkDir(), destFileName);
                    String filePathDest = destFile.getAbsolutePath();
                    String filePathDest_ = FileHelper.toRelativePath(filePathDest);
                    String fileName = FileHelper.getFileName(filePathDest_);
                    if (FileUtils.isFileExists(filePathDest)) {
                        FileUtils.deleteByPath(filePathDest);
                    }
                    FileUtils.copyFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj), destFile);
                    FileUtils.deleteFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj));
                    EditorFabricFragment.this.getImageFileMap().remove(nameObj);
                    EditorFabricFragment.this.getOutputStreamMap().remove(nameObj);
                    EditorFabricFragment.logVarargs(EditorFabricFragment.this, "handleBlobBase64", "destFile:" + destFile.length(), "sizeLen:" + sizeLen);
                    if (EditorFabricFragment.this.getEditorState().isExporting() && Intrinsics.areEqual(nameObj, "ExportOriginal")) {
                        EditorFabricFragment.handleExportOriginal(EditorFabricFragment.this, filePathDest);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isPngExport()) {
                        EditorFabricFragment.handlePngExport(EditorFabricFragment.this, filePathDest);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                        EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                        EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new FileSaveCallback(EditorFabricFragment.this, fileName, filePathDest, filePathDest_));
                        return;
                    }
                    if (Intrinsics.areEqual(nameObj, "ERASEOriginal") && EditorFabricFragment.this.getEditorState().isErasing()) {
                        EditorFabricFragment.this.getEditorState().setErasing(false);
                        EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new EraseRequestCallback(filePathDest, EditorFabricFragment.this, filePathDest_));
                        return;
                    }
                    if (Intrinsics.areEqual(nameObj, "ModifyTextOriginal") && EditorFabricFragment.this.getEditorState().isModifyingText()) {
                        EditorFabricFragment.this.getEditorState().setModifyingText(false);
                        EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new EditTextRequestCallback(filePathDest, EditorFabricFragment.this, filePathDest_));
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor()) {
                        EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new ApplyResultCallback(EditorFabricFragment.this, filePathDest));
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor() && Intrinsics.areEqual(nameObj, "PersonOriginal")) {
                        EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new ApplyTextCallback(EditorFabricFragment.this, filePathDest_, filePathDest));
                        return;
                    }
                    if (EditorFabricFragment.this.isEmptySizeEditor() && EditorFabricFragment.this.getEditorState().isEmptySizePending() && !EditorFabricFragment.this.getEditorState().isEmptySizeWaiting() && Intrinsics.areEqual(nameObj, "EmptySizeOriginal")) {
                        EditorFabricFragment.this.getEditorState().setEmptySizePending(false);
                        EditorFabricFragment.handleEmptySizeOriginal(EditorFabricFragment.this, EditorFabricFragment.convertImagePath(EditorFabricFragment.this, filePathDest), snapshot2, () -> deleteFileQuietly(filePathDest));
                        return;
                    }
                    if (EditorFabricFragment.this.isFirstImageEditor() && EditorFabricFragment.this.getEditorState().isFirstPending() && !EditorFabricFragment.this.getEditorState().isFirstImageAdding() && Intrinsics.areEqual(nameObj, "FirstOriginal")) {
                        EditorFabricFragment.this.getEditorState().setFirstPending(false);
                        final EditorFabricFragment editorFabricFragmentr = EditorFabricFragment.this;
                        EditorFabricFragment.handleFirstOriginal(editorFabricFragmentr, filePathDest, snapshot2, () -> finishFirstOriginal(filePathDest, editorFabricFragmentr));
                        return;
                    }
                    if (EditorFabricFragment.this.isCoverEditor() && EditorFabricFragment.this.getEditorState().isCoverPending() && Intrinsics.areEqual(nameObj, "CoverOriginal")) {
                        EditorFabricFragment.this.getEditorState().setCoverPending(false);
                        EditorFabricFragment.this.handleCoverOriginal(filePathDest, snapshot2);
                        return;
                    }
                    if (Intrinsics.areEqual(nameObj, "OneMinOriginal") && EditorFabricFragment.this.getEditorState().isOneMinMode()) {
                        EditorFabricFragment.this.getEditorState().setOneMinMode(false);
                        EditorFabricFragment.handleOneMinOriginal(EditorFabricFragment.this, filePathDest, snapshot2);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isIpMode() && Intrinsics.areEqual(nameObj, "IPOriginal")) {
                        EditorFabricFragment.this.getEditorState().setIpMode(false);
                        EditorFabricFragment.handleIpOriginal(EditorFabricFragment.this, filePathDest, snapshot2);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isUploadMode() && Intrinsics.areEqual(nameObj, "UploadOriginal")) {
                        EditorFabricFragment.this.getEditorState().setUploadMode(false);
                        EditorFabricFragment.handleUploadOriginal(EditorFabricFragment.this, filePathDest, snapshot2);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                        EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                        EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new SaveMaskCallback(EditorFabricFragment.this, filePathDest_, fileName, filePathDest));
                    } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode() && Intrinsics.areEqual(nameObj, "IPSelectOriginal")) {
                        EditorFabricFragment.this.getEditorState().setIpSelectMode(false);
                        EditorFabricFragment.this.getEditorState().setIpSelectPath(filePathDest);
                        EditorFabricFragment.this.onIpSelectFinished();
                    }
                } catch (Throwable undeclared) {
                    // Anything thrown outside the inner catches is rethrown unchanged, such as an
                    // IOException from opening, flushing or closing a stream. The map entries for
                    // that name stay as they were at that moment.
                    throw rethrow(undeclared);
                }
            }

            public static final void deleteFileQuietly(String $filePath) {
                FileUtils.deleteByPath($filePath);
            }

            // The file is deleted before onFirstOriginalDone runs. After that, the selected tool
            // is switched off only when it is modify-text or photo-HD, and any other tool stays as
            // it is.
            public static final void finishFirstOriginal(String filePathDest, EditorFabricFragment this$0) {
                FileUtils.deleteByPath(filePathDest);
                EditorFabricFragment.onFirstOriginalDone(this$0);
                int currentToolId = this$0.getSelectedToolRes();
                if (currentToolId == StringIds.str_main_modify_text_desc) {
                    EditorFabricFragment.toggleModifyText(this$0, false);
                } else if (currentToolId == StringIds.str_main_photo_hd_desc) {
                    EditorFabricFragment.togglePhotoHd(this$0, false);
                }
            }

            public final void forwardEditorData(EditorData editorData) {
                onEditorDataSynced(editorData);
            }

            public static final void dismissUpgradeDialog(EditorFabricFragment this$0) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Pending state is cleared even when no dialog was stored.
                EditorFabricFragment.clearPendingState(this$0);
                if (this$0.getVersionDialog() != null) {
                    VersionStatusDialog versionDialog = this$0.getVersionDialog();
                    if (versionDialog != null) {
                        versionDialog.dismiss();
                    }
                }
            }

            public static final void showUpgradeDialog(EditorFabricFragment this$0, VersionStatusDialog dialog) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                this$0.setVersionDialog(dialog);
            }

            public static final void resumeAfterDoubleClick(EditorFabricFragment this$0) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.getEditorState().setEditingObject(true);
                this$0.enterEditMode();
            }

            @Override
            public void onError(int code, String msg) {
                // Only code 7002 is handled: it shows the login-invalid message and logs the
                // account out. Every other error is ignored.
                if (code == 7002) {
                    EditorFabricFragment.this.showToastRes(StringIds.str_login_invalid);
                    AccountManager.Companion.getInstance().logout(com.iflytek.sdk.blankj.utils.c_2.e());
                }
            }

            // This runs for every sync from the page. The first-image and empty-size checks run
            // even when editorData is null, and only the undo/redo part needs the data.
            public final void onEditorDataSynced(EditorData editorData) {
                if (EditorFabricFragment.this.isFirstImageEditor() && EditorFabricFragment.this.getEditorState().isFirstImageAdding()) {
                    String path = EditorFabricFragment.this.getEditorState().getFirstImagePath();
                    if (path != null && path.length() != 0) {
                        String relative = FileHelper.toRelativePath(path);
                        JsonElement jsonContent;
                        CharSequence content = editorData != null && (jsonContent = editorData.getContent()) != null ? jsonContent.toString() : null;
                        // The first image counts as added only once the synced content passes the
                        // StringsKt.ai check against its relative path. Clearing the flag makes
                        // onFirstImageAdded run once.
                        if (content != null && content.length() != 0 && StringsKt.contains$default(content, relative, false, 2, null)) {
                            EditorFabricFragment.this.getEditorState().setFirstImageAdding(false);
                            EditorFabricFragment.this.onFirstImageAdded();
                        }
                    }
                }
                // One-shot: the waiting flag is cleared before the page is asked for the original,
                // so later syncs do not ask again.
                if (EditorFabricFragment.this.isEmptySizeEditor() && EditorFabricFragment.this.getEditorState().isEmptySizeWaiting()) {
                    EditorFabricFragment.this.getEditorState().setEmptySizeWaiting(false);
                    EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                    if (callJsHelper != null) {
                        callJsHelper.exportOriginal();
                    }
                }
                if (editorData == null) {
                    return;
                }
                boolean undoEnable = editorData.isUndoEnable();
                boolean redoEnable = editorData.isRedoEnable();
                EditorFabricFragment.this.getEditorState().setUndoEnable(undoEnable);
                EditorFabricFragment.this.getEditorState().setRedoEnable(redoEnable);
                boolean hasRecord = undoEnable || redoEnable;
                // The flags are stored first and then read back, so applyDisplayFlags and the
                // stored state agree.
                EditorFabricFragment.this.applyDisplayFlags(EditorFabricFragment.this.getEditorState().isUndoEnable(), EditorFabricFragment.this.getEditorState().isRedoEnable());
                // Cover editors, and syncs with neither undo nor redo, skip the view update and
                // the save button refresh.
                if (!EditorFabricFragment.this.isCoverEditor() && hasRecord) {
                    EditorFabricFragment.this.updateUndoRedoViews();
                    CharSequence pendingText = EditorFabricFragment.this.getPendingText();
                    // With pending text, the first sync that has history marks the work as edited.
                    // Once it is already edited this returns early, which also skips
                    // refreshSaveButton and leaves hasHistory unchanged.
                    if (pendingText != null && pendingText.length() != 0) {
                        if (EditorFabricFragment.this.getEditorState().isEdited()) {
                            return;
                        }
                        EditorFabricFragment.this.getEditorState().setEdited(true);
                        EditorFabricFragment.markEdited(EditorFabricFragment.this, true);
                    }
                    EditorFabricFragment.this.refreshSaveButton();
                }
                // Reached for cover editors, for empty history, and for non-cover syncs that did
                // not take the early return above.
                EditorFabricFragment.this.getEditorState().setHasHistory(hasRecord);
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked because of erasure, so the original throwable leaves
                // as-is and is not wrapped. The return type exists only so callers can write
                // "throw rethrow(...)".
                throw (T) thrown;
            }
        };
        // Each listener captures the fragment through this local and forwards its value, together
        // with the fragment, to a static handler.
        final EditorFabricFragment fragment = this;
        this.resultConsumer = s -> onResultReceived(fragment, s);
        this.fontListLiveData = value -> onFontListChanged(fragment, value);
        // Unboxing to int throws NullPointerException if the observed value is null.
        this.layerCountLiveData = count -> onLayerCountChanged(fragment, (int) count);
        this.keyboardListener = height -> onKeyboardHeightChanged(fragment, height);
        this.toolClickListener = value -> onToolClicked(fragment, value);
    }

}
