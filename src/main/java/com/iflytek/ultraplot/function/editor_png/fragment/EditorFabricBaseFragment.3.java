package com.iflytek.ultraplot.function.editor_png.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.tools.BaseFragment;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.pojo.TextDataHighlight;
import com.iflytek.ultraplot.core.constants.pojo.TextHighlightItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import app.util2.EditTextUtils;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SafeJson;
import app.dialog.CustomTipDialog;
import app.storage.FileUtils;
import app.editor.jsbridge.EditorCallJsHelper;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import panel.SecondBaseFragment;
import panel.SecondTextAttrFragment;
import com.iflytek.ultraplot.R;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.UriUtils;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public abstract class EditorFabricBaseFragment extends BaseFragment {
    public static final int DEFAULT_SIZE;
    public static final int DEFAULT_OFFSET;
    public View backButton;
    public NoSwipeViewPager viewPager;
    public String savedPath;
    public TextView colorLabel;
    public TextView alphaLabel;
    public EditorCallJsHelper presenter;
    public View colorPanel;
    public String backgroundColor;
    public long lastActionTime;
    public EditorViewModel dataLiveHolder;
    public WaterMarkItem waterMark;
    public TextHighlightItem textHighlight;
    public int evalIndex;
    public CustomTipDialog cursorLoader;
    public View lastToolText;
    public ScrollEditText textInput;
    public View alignRightView;
    public final String appId;
    public final int colorPlateHeight;
    public final Lazy fileHelperLazy;
    public Map<String, FileOutputStream> openStreams;
    public final int toolbarHeight;
    public final TextWatcher watermarkTextWatcher;
    public final TextWatcher textWatcher;

    public static final void hidePanelAndRun(EditorFabricBaseFragment fragment, Runnable runnable, View view) {
        fragment.hidePanel();
        if (runnable != null) {
            runnable.run();
        }
    }

    // Scales images larger than 1080px down next to the original and deletes the original;
    // returns null when the scaled copy could not be saved.
    private final String scaleImageToFit(String path) {
        Pair<Integer, Integer> size = ImageLoader.getImageSize(path);
        int width = ((Number) size.component1()).intValue();
        int height = ((Number) size.component2()).intValue();
        // Images below 1080px in both width and height are returned unchanged; a side of exactly
        // 1080 already takes the scaling path.
        if (width < 1080 && height < 1080) {
            return path;
        }
        File file = new File(path);
        Uri uri = UriUtils.fromFile(file);
        String nameExt = FileUtils.getNameExt(path);
        // The scaled copy gets a fresh timestamp name beside the original, so it never overwrites
        // the file it is decoded from.
        String absolutePath = new File(file.getParentFile(), FileUtils.getTimestampName() + nameExt).getAbsolutePath();
        // The decode is bounded to 1080 by 1080; a null bitmap counts as a failed save and leaves
        // the original in place.
        Bitmap bitmap = ImageLoader.decodeBitmap(uri, 1080, 1080);
        boolean saved;
        if (absolutePath.length() > 0 && bitmap != null) {
            try {
                // Quality 100 keeps the re-encode as lossless as the format allows; any exception
                // from saving is treated the same as a false result.
                saved = ImageLoader.saveBitmap(bitmap, new File(absolutePath), 100);
            } catch (Exception e) {
                saved = false;
            }
        } else {
            saved = false;
        }
        // The original is deleted only after the scaled copy was written, so a failure never loses
        // the image.
        if (saved) {
            FileUtils.deleteFile(path);
            return absolutePath;
        }
        return null;
    }

    /**
     * Inserts the generated image first and then closes the erase area under the same name; both
     * calls are skipped while no presenter is attached.
     */
    public static final void onAiImageReady(EditorFabricBaseFragment fragment, Pair<String, String> pair) {
        String name = pair.getFirst();
        String url = pair.getSecond();
        EditorCallJsHelper presenter = fragment.presenter;
        if (presenter != null) {
            presenter.insertAiImage(name, url);
        }
        EditorCallJsHelper presenter1 = fragment.presenter;
        if (presenter1 != null) {
            presenter1.endAiEraseArea(name, "");
        }
    }

    /**
     * Only a "textbox" element with a non-empty id is looked up; every other case answers the
     * callback with null, so the callback is always answered unless the presenter is missing.
     */
    public static final void resolveTextCallback(Consumer cb, EditorFabricBaseFragment fragment, String json) {
        String type = SafeJson.getStringOrNull(json, "type");
        SafeJson.getStringOrNull(json, "objectId");
        String id = SafeJson.getStringOrNull(json, "id");
        String lowerType;
        if (type != null) {
            // Locale.ROOT keeps the comparison stable under locales such as Turkish, where a
            // default-locale lowercase would change the letter I.
            lowerType = type.toLowerCase(Locale.ROOT);
        } else {
            lowerType = null;
        }
        if (Intrinsics.areEqual(lowerType, "textbox")) {
            if (id != null && id.length() != 0) {
                EditorCallJsHelper presenter = fragment.presenter;
                if (presenter != null) {
                    presenter.getTextData(id, text -> deliverText(cb, text));
                }
            } else {
                cb.accept(null);
            }
        } else {
            cb.accept(null);
        }
    }

    public static final void onRefreshTextPanel(EditorFabricBaseFragment fragment) {
        fragment.refreshTextPanel();
    }

    /**
     * An empty or null reply clears the stored highlight, so the highlight view always reflects
     * the latest text element rather than a stale one.
     */
    public static final void onTextHighlightStyles(EditorFabricBaseFragment fragment, String txtId, String json) {
        fragment.log("getTextHighlightStyles", txtId, json);
        if (json != null && json.length() != 0) {
            Map<String, Object> map = JsonUtils.parseString(json);
            String highlight = JsonUtils.getString$default(map, "highlight", null, 4, null);
            boolean hasHighlight = JsonUtils.getBoolean$default(map, "hasHighlight", false, 4, null);
            TextHighlightItem item = new TextHighlightItem();
            item.setHasHighlight(hasHighlight);
            item.setData((TextDataHighlight) JsonUtils.fromJson(highlight, TextDataHighlight.class));
            fragment.textHighlight = item;
        } else {
            fragment.textHighlight = null;
        }
        fragment.updateHighlightView();
    }

    /**
     * A non-empty result list starts polling the generation status; with no list, a non-empty
     * message is shown and the AI state is reset to not busy. If both are empty, nothing happens.
     */
    public static final void onAiImageResult(EditorFabricBaseFragment fragment, Triple triple) {
        int index = ((Number) triple.getThird()).intValue();
        String message = (String) triple.getSecond();
        FragmentActivity activity = fragment.getActivity();
        File imageDir = fragment.getImageDir();
        List list = (List) triple.getFirst();
        if (list != null && !list.isEmpty()) {
            File cacheDir = FileHelper.getCacheDir$default(fragment.getWorkDir(), false, 2, null);
            Runnable onDone = () -> onAiRequestDone(fragment);
            Consumer<DtoResImageGenStatus> onStatus = status -> onAiImageStatus(fragment, status);
            fragment.requestAiImageStatus(list, cacheDir, onDone, () -> onAiRequestStopped(fragment), onStatus,
                    pair -> onAiImageUploaded(fragment, activity, imageDir, pair));
        } else if (message != null && message.length() != 0) {
            fragment.showToast(message);
            // The mask 6 leaves the second and third arguments at their defaults and sets only the
            // first one to false.
            updateAiStatus$default(fragment, Boolean.FALSE, null, null, 6, null);
            fragment.handleAiResult(index);
        }
    }

    public static final void deliverText(Consumer cb, String text) {
        cb.accept(text);
    }

    public static final void onEditFinished(EditorFabricBaseFragment fragment) {
        fragment.resetEditState();
        fragment.toggleEditorPanel(false);
    }

    public static final void onAiRequestDone(EditorFabricBaseFragment fragment) {
        updateAiStatus$default(fragment, Boolean.FALSE, null, null, 6, null);
        fragment.toggleCoverToolPanel(true, true);
    }

    public static final void closeTextPanels(Pair pair) {
        SecondBaseFragment panel = (SecondBaseFragment) pair.getSecond();
        if ((panel instanceof SecondTextFontFragment || panel instanceof SecondTextAttrFragment
                || panel instanceof SecondTextStyleFragment || panel instanceof SecondTextHighlightFragment)
                && panel.isOpened()) {
            SecondBaseFragment.close$default(panel, null, 1, null);
        }
    }

    /**
     * Kotlin default-argument bridge: bit 2 of the mask means the map argument was omitted and
     * null is passed. A non-null marker comes only from a super call, which is not supported.
     */
    public static void updateTextElement$default(EditorFabricBaseFragment fragment, String action, Map map, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateTextElement");
        }
        fragment.updateTextElement(action, (mask & 2) != 0 ? null : map);
    }

    public static final void onAiImageStatus(EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        fragment.log("status fusion: " + status);
        // The flag is read here, on the calling thread, so the UI task works with the value that
        // was current when the status arrived.
        boolean generating = fragment.isGenerating;
        fragment.runOnUi(() -> showAiImageStatus(generating, fragment, status));
    }

    /**
     * While generating, the panel always shows processing. Otherwise QUEUEING maps to "type_click"
     * and PROCESSING to "type_process", and any other status leaves the view unchanged.
     */
    public static final void showAiImageStatus(boolean generating, EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        if (generating) {
            updateAiStatus$default(fragment, null, null, "type_process", 3, null);
        } else {
            String none = null;
            if (Intrinsics.areEqual(status != null ? status.getStatus() : null, "QUEUEING")) {
                updateAiStatus$default(fragment, null, null, "type_click", 3, null);
            } else if (Intrinsics.areEqual(status != null ? status.getStatus() : none, "PROCESSING")) {
                updateAiStatus$default(fragment, null, null, "type_process", 3, null);
            }
        }
    }

    public static final void closeHighlightPanel(Pair pair) {
        SecondBaseFragment panel = (SecondBaseFragment) pair.getSecond();
        if (panel != null && panel.isVisible() && panel.isOpened() && panel instanceof SecondTextHighlightFragment) {
            SecondBaseFragment.close$default(panel, null, 1, null);
        }
    }

    public static final void onTextSet(EditorFabricBaseFragment fragment, String text) {
        ScrollEditText textInput = fragment.textInput;
        if (textInput != null) {
            // The length limit is set before the text is filled in, so longer stored text is cut
            // to 30 characters.
            EditTextUtils.setMaxLength(textInput, 30);
            textInput.setText(text);
            EditTextUtils.moveCursorToEnd(textInput);
            // When the text equals the placeholder value held in appId, it is fully selected so
            // that typing replaces it.
            if (Intrinsics.areEqual(text, fragment.appId)) {
                textInput.selectAll();
            }
            // The watcher is attached after setText, so filling in the initial text does not fire
            // it.
            textInput.addTextChangedListener(fragment.textWatcher);
            textInput.requestFocus();
            fragment.onFocusReady();
        }
    }

    public static final void onAiRequestStopped(EditorFabricBaseFragment fragment) {
        // A stopped request sets the first status argument to true, where completion sets it to
        // false; both reopen the cover tool panel.
        updateAiStatus$default(fragment, Boolean.TRUE, null, null, 6, null);
        fragment.toggleCoverToolPanel(true, true);
    }

    public static void replaceColorEditText$default(EditorFabricBaseFragment fragment, EditText editText, String content, boolean moveCursor, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: replaceColorEditText");
        }
        fragment.replaceColorEditText(editText, content, (mask & 4) != 0 ? false : moveCursor);
    }

    public static final void applyHighlightColor(EditorFabricBaseFragment fragment, int size, String color) {
        ToolDataItem item = new ToolDataItem();
        TextHighlightItem highlight = fragment.textHighlight;
        if (highlight != null) {
            TextDataHighlight data = highlight.getData();
            if (data != null) {
                String type = data.getType();
                String highlightType = type == null ? "" : type;
                Float strokeWidth = data.getStrokeWidth();
                // A missing stroke width falls back to 40; a fractional width is truncated, for
                // example 12.7 becomes 12.
                int width = strokeWidth != null ? (int) strokeWidth.floatValue() : 40;
                item.isHighlight = true;
                item.setStrokeWidth(width);
                item.size = size;
                item.colorHex = color;
                item.setType(highlightType);
                // Nothing is added when there is no highlight or no highlight data, so callers
                // cannot rely on an item appearing.
                item.statusInt = 2;
                fragment.addHighlightItem(item);
            }
        }
    }

    public static final void onAiImageUploaded(EditorFabricBaseFragment fragment, FragmentActivity activity, File imageDir, Pair<String, String> pair) {
        String name = pair.getFirst();
        String url = pair.getSecond();
        fragment.getEditState().setImageName(name);
        fragment.getEditState().setImageUrl(url);
        EditorCallJsHelper presenter = fragment.presenter;
        if (presenter != null) {
            presenter.updateAiImage(url);
        }
        int watermarkRes;
        String watermarkName;
        // The watermark asset follows the app language: the Chinese variant or the English one.
        if (App.Companion.isChinese()) {
            watermarkRes = R.raw.ic_raw_wm;
            watermarkName = "ic_raw_wm.png";
        } else {
            watermarkRes = R.raw.ic_raw_wm_en;
            watermarkName = "ic_raw_wm_en.png";
        }
        if (activity != null) {
            File rawFile = FileUtils.copyRawToFile(activity, watermarkRes, watermarkName);
            // The raw resource is copied into a new timestamped PNG in the image directory, so
            // each insert works on its own file.
            if (FileUtils.isFileExists(rawFile)) {
                String fileName = FileUtils.getTimestampName() + ".png";
                File watermarkFile = new File(imageDir, fileName);
                FileUtils.ensureFile(watermarkFile);
                FileUtils.copyFile(rawFile, watermarkFile);
                String wmObjId = FileHelper.getImageRelativePath(fileName);
                // The insert is posted with a 50 ms delay, so it runs after the AI image update
                // above has been sent.
                fragment.postDelayed(() -> insertWatermarkImage(fragment, wmObjId, watermarkFile), 50L);
            }
        }
    }

    /**
     * Bit 1 of the mask means data was omitted and bit 2 means the runnable was omitted; either
     * one is then passed as null.
     */
    public static void notifyTextModifyFragment$default(EditorFabricBaseFragment fragment, Object data, Runnable runnable, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyTextModifyFragment");
        }
        fragment.notifyTextModifyFragment((mask & 1) != 0 ? null : data, (mask & 2) != 0 ? null : runnable);
    }

    public static final void runTask(Runnable run) {
        run.run();
    }

    public static final Triple access$computeTextRange(EditorFabricBaseFragment fragment, String oldStr, String newStr, int selectionEnd, int before, int count) {
        return fragment.computeTextRange(oldStr, newStr, selectionEnd, before, count);
    }

    public static void coverExitCrop$default(EditorFabricBaseFragment fragment, boolean exit, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: coverExitCrop");
        }
        fragment.coverExitCrop((mask & 1) != 0 ? false : exit);
    }

    public static final void insertWatermarkImage(EditorFabricBaseFragment fragment, String wmObjId, File watermarkFile) {
        EditorCallJsHelper presenter = fragment.presenter;
        if (presenter != null) {
            String absolutePath = watermarkFile.getAbsolutePath();
            // The watermark is inserted with a width of 0.06 times the canvas width.
            presenter.insertIpImageByWidthRatio(wmObjId, absolutePath, 0.06F);
        }
    }

    /**
     * Acts only when the current panel is the text modify panel. A Boolean.FALSE payload first
     * clears the selections and starts drag-erase mode 3.
     */
    public static final void onTextModifyFragment(Object data, EditorFabricBaseFragment fragment, Runnable runnable, Pair pair) {
        SecondBaseFragment panel = (SecondBaseFragment) pair.getSecond();
        if (panel instanceof SecondTextModifyFragment2) {
            if (Intrinsics.areEqual(data, Boolean.FALSE)) {
                EditorCallJsHelper presenter = fragment.presenter;
                if (presenter != null) {
                    presenter.clearTextEditSelections();
                }
                EditorCallJsHelper presenter1 = fragment.presenter;
                if (presenter1 != null) {
                    presenter1.startDragEraseSelection(3);
                }
            }
            if (runnable != null) {
                runnable.run();
            }
            ((SecondTextModifyFragment2) panel).onDataChanged(data);
            if (data instanceof Triple) {
                Triple triple = (Triple) data;
                Object first = triple.getFirst();
                boolean hasOpacity = first instanceof Integer;
                EditorFabricFragment fabricFragment = null;
                Integer opacity;
                if (hasOpacity) {
                    opacity = (Integer) first;
                } else {
                    opacity = null;
                }
                boolean hasColor = triple.getSecond() instanceof String;
                boolean hasAlignment = triple.getThird() instanceof Integer;
                if (fragment instanceof EditorFabricFragment) {
                    fabricFragment = (EditorFabricFragment) fragment;
                }
                // Opacity is applied 200 ms later, and only when the host is an
                // EditorFabricFragment; color and alignment are type-checked but not applied here.
                if (opacity != null) {
                    EditorFabricFragment target = fabricFragment;
                    Integer value = opacity;
                    fragment.postDelayed(() -> applyOpacity(target, value), 200L);
                }
            }
        }
    }

    public static final void access$closeLoadingDialog(EditorFabricBaseFragment fragment) {
        fragment.closeLoadingDialog();
    }

    public static final void applyOpacity(EditorFabricFragment fragment, Integer opacity) {
        if (fragment != null) {
            fragment.updateOpacity(opacity);
        }
    }

    /**
     * Bits 0x4 to 0x20 of the mask null out the four callbacks in order; the list and the
     * directory are always passed as given.
     */
    public static void requestAiImageStatus$default(EditorFabricBaseFragment fragment, List list, File file, Runnable onDone,
            Runnable onStopped, Consumer onStatus, Consumer onUploaded, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestAiImageStatus");
        }
        fragment.requestAiImageStatus(list, file, (mask & 4) != 0 ? null : onDone, (mask & 8) != 0 ? null : onStopped,
                (mask & 0x10) != 0 ? null : onStatus, (mask & 0x20) != 0 ? null : onUploaded);
    }

    public static final void access$onTextValueChanged(EditorFabricBaseFragment fragment, String text, int value) {
        fragment.onTextValueChanged(text, value);
    }

    public static final void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static final void access$updateTextFormat(EditorFabricBaseFragment fragment, String text, int first, int second, String extra) {
        fragment.updateTextFormat(text, first, second, extra);
    }

    public static final void onClipPathSize(Function2 cb, String json) {
        // Null or empty JSON is parsed as an empty object, so the callback always runs, with 0 for
        // missing dimensions.
        Map<String, Object> map = JsonUtils.parseString(json == null || json.length() == 0 ? "{}" : json);
        int width = JsonUtils.getInt$default(map, "clipPath.width", 0, 4, null);
        int height = JsonUtils.getInt$default(map, "clipPath.height", 0, 4, null);
        cb.invoke(width, height);
    }

    public static final void access$refreshEditor(EditorFabricBaseFragment fragment) {
        fragment.refreshEditor();
    }

    public static final String access$getWorkDir(EditorFabricBaseFragment fragment) {
        return fragment.getWorkDir();
    }

    public static final int access$getCurrentIndex(EditorFabricBaseFragment fragment) {
        return fragment.currentIndex;
    }

    public static final void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    public static final String access$getSavedPath(EditorFabricBaseFragment fragment) {
        return fragment.savedPath;
    }

    /**
     * objectId is preferred and id is the fallback; the resulting value may still be null and is
     * passed on unchanged.
     */
    public static final void resolveCoverCallback(EditorFabricBaseFragment fragment, Consumer consumer, String json) {
        SafeJson.getStringOrNull(json, "type");
        String objectId = SafeJson.getStringOrNull(json, "objectId");
        String id = SafeJson.getStringOrNull(json, "id");
        if (objectId == null) {
            objectId = id;
        }
        String fid = objectId;
        fragment.checkTextModifiable(objectId, busy -> onTextModifiableChecked(fragment, consumer, fid, busy));
    }

    public static final MineViewModel access$getMineViewModel(EditorFabricBaseFragment fragment) {
        return fragment.mineViewModel;
    }

    public static final void onTextAttributes(EditorFabricBaseFragment fragment, Map map) {
        fragment.applyTextAttributes(map);
    }

    /**
     * A busy element gets a message: uploading if an upload is running, otherwise a network error.
     * A free element gets an empty message. The id is paired with the message in both cases.
     */
    public static final void onTextModifiableChecked(EditorFabricBaseFragment fragment, Consumer consumer, String id, Boolean busy) {
        if (busy) {
            String message = ResUtils.getString(fragment.isUploading(false) ? R.string.str_uploading_file : R.string.str_toast_net_error_two);
            if (consumer != null) {
                consumer.accept(TuplesKt.to(message, id));
            }
        } else if (consumer != null) {
            consumer.accept(TuplesKt.to("", id));
        }
    }

    public static final boolean access$isValidColor(EditorFabricBaseFragment fragment, String color) {
        return fragment.isValidColor(color);
    }

    public static final void resetCropRatio(EditorFabricBaseFragment fragment, Map ratioMap) {
        // The ratio map is embedded as JSON inside a JavaScript call string and evaluated in the
        // editor page.
        String js = String.format("handler.resetCropRatio(%s)", JsonUtils.toJson(ratioMap));
        fragment.evalJs(js);
    }

    public static final boolean access$onViewClick(EditorFabricBaseFragment fragment, View view) {
        return fragment.onViewClick(view);
    }

    public static final void runIfHighlightPanel(Runnable run, Pair pair) {
        SecondBaseFragment panel = (SecondBaseFragment) pair.getSecond();
        if (panel != null && panel.isVisible() && panel.isOpened() && panel instanceof SecondTextHighlightFragment) {
            run.run();
        }
    }

    public static final void openImageCrop(EditorFabricBaseFragment fragment, Map ratioMap) {
        String js = String.format("handler.openImageCrop(%s)", JsonUtils.toJson(ratioMap));
        fragment.evalJs(js);
    }

    /**
     * Empty content is stored as "{}", so the cache never holds an empty string for an element.
     */
    public static final void updateElementContent(EditorFabricBaseFragment fragment, String fid, String json) {
        if (json == null || json.length() == 0) {
            json = "{}";
        }
        EditorViewModel editorViewModel = fragment.editorViewModel;
        if (editorViewModel != null) {
            editorViewModel.saveCacheData(fid, json);
        }
    }

    public static final void onColorPlateClick(EditorFabricBaseFragment fragment, View view) {
        int id = view.getId();
        // The eyedropper, back and confirm buttons are handled here; any other view goes to
        // onExtraClick.
        if (id == R.id.fl_eyedropper_color_plate) {
            fragment.startEyedropper();
        } else if (id == R.id.iv_back_color_plate) {
            fragment.cancelColorPlate();
        } else if (id == R.id.iv_confirm_color_plate) {
            fragment.confirmColorPlate();
        } else {
            fragment.onExtraClick(view);
        }
    }

    public static final void access$log(EditorFabricBaseFragment fragment, Object... args) {
        fragment.log(args);
    }

    public static final void showFirstTool(EditorFabricBaseFragment fragment) {
        fragment.onToolChanged(0);
    }

    public static final String access$parsePercentText(EditorFabricBaseFragment fragment, String text) {
        return fragment.parsePercentText(text);
    }

    public static final void showCurrentTool(EditorFabricBaseFragment fragment) {
        fragment.onToolChanged(fragment.currentIndex);
    }
}
