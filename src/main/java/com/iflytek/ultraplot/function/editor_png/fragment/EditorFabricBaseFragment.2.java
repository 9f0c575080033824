package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import app.tools.BaseFragment;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageFusionGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.Erase;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;

import app.util.FileHelper;
import app.util.StatsReporter;
import app.dialog.CustomTipDialog;
import editor.EditorBridge;
import app.viewmodel.EditorViewModel;
import kotlin.jvm.functions.Function2;
import kotlin.Triple;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.res.StringIds;
import panel.SecondBaseFragment;
import app.tools.SecondEraseFragment;
import app.tools.SecondHDUltraFragment;
import util.ClickGuard;
import app.util2.Dimens;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import viewmodel.FusionViewModel;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

public abstract class EditorFabricBaseFragment extends BaseFragment {
    public CustomTypeRecyclerView<TabDataItem> tabRecyclerView;
    public ScrollEditText textEditText;
    public ImageView previewImage;
    public View maskView;
    public View loadingView;
    public WebView webView;
    public View coverPanel;
    public View eraseToolPanel;
    public ImageView closeImage;
    public ImageView eraseImage;
    public EditorBridge editorBridge;
    public long lastClickTime;
    public WaterMarkItem waterMarkItem;
    public int selectedIndex;
    public int panelHeight;
    public int toolPosition;
    public CustomTipDialog tipDialog;
    public View bottomSpacer;
    public View coverEditPanel;
    public View textPanel;
    public EditText promptInput;
    public View modifyInput;
    public View toolBar;
    public View modifyPanel;
    public ScrollEditText modifyEditText;
    public final int photoRequestCode;
    public final Lazy viewModelLazy;
    public Set<TabDataItem> selectedTabs;
    public final int minPanelHeight;
    public final int maxPanelHeight;
    public final TextWatcher modifyTextWatcher;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> fusionObserver;

    public static final class Companion {
        public Companion() {}
    }

    /**
     * Erase.NEW only toggles area selection in the editor; Erase.NEW_GO reports the start event,
     * stores the erase type and then runs the erase once the erase panel is showing. Any other
     * erase value does nothing.
     */
    public static final void onEraseToolSelected(ToolDataItem item, EditorFabricBaseFragment fragment, String source) {
        int nameRes = item.nameRes;
        Erase erase = item.erase;
        Erase eraseNew = Erase.NEW;
        int selectArea = 0;
        int isNew;
        if (erase == eraseNew) {
            isNew = 1;
        } else {
            isNew = 0;
        }
        int isNewGo = erase == Erase.NEW_GO ? 1 : 0;
        BooleanRef rectSelected = new BooleanRef();
        BooleanRef randomSelected = new BooleanRef();
        // Random mode is cleared before the checks below, so only the random-frame tool leaves it
        // switched on.
        if (isNew != 0) {
            fragment.setRandomSelectMode(false);
        }
        if (nameRes == StringIds.str_frame_rect) {
            rectSelected.value = true;
            if (isNew != 0) {
                selectArea = 1;
            }
        } else if (nameRes == StringIds.str_frame_random) {
            randomSelected.value = true;
            if (isNew != 0) {
                fragment.setRandomSelectMode(true);
                selectArea = 1;
            }
        }
        // Area select is entered only for the rect or random frame tools; any other NEW tool
        // leaves it.
        if (isNew != 0) {
            if (selectArea != 0) {
                EditorBridge bridge = fragment.editorBridge;
                if (bridge != null) {
                    bridge.enterAreaSelect(1);
                }
            } else {
                EditorBridge bridge = fragment.editorBridge;
                if (bridge != null) {
                    bridge.exitAreaSelect();
                }
            }
        } else if (isNewGo != 0) {
            HashMap<String, String> map = new HashMap<>();
            String eventName = ResUtils.getString(StringIds.erase_start);
            map.put("event_name", eventName);
            String eventDesc = ResUtils.getString(StringIds.erase_start_desc);
            map.put("event_desc", eventDesc);
            // A nameRes of 0 has no string to look up, so event_property is left out.
            if (nameRes != 0) {
                String eventProperty = ResUtils.getString(nameRes);
                map.put("event_property", eventProperty);
            }
            StatsReporter.report("erase_start", map);
            DtoReqImageEraseGen.EraseType type = fragment.getEraseType(nameRes);
            fragment.getEditorViewModel().setEraseType(type);
            // The erase starts from the switch callback, so it runs after the panel change and not
            // before.
            fragment.switchPanel(fragment.eraseToolPanel, fragment.eraseImage,
                    () -> startEraseAfterSwitch(rectSelected, randomSelected, fragment, source, type));
        }
    }

    public static final void onGenerateSuccess(EditorFabricBaseFragment fragment) {
        EditorBridge bridge = fragment.editorBridge;
        if (bridge != null) {
            bridge.hideProgress();
        }
        endGenerate$default(fragment, Boolean.TRUE, null, 2, null);
    }

    public static final void applyHDUltraNotify(Integer type, String state, Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.second();
        if (subFragment instanceof SecondHDUltraFragment) {
            if (type != null) {
                ((SecondHDUltraFragment) subFragment).onNotify(type);
            } else if (state != null) {
                ((SecondHDUltraFragment) subFragment).onNotify(state);
            }
        }
    }

    /**
     * With no frame tool picked, the whole source image is erased straight away, and a null or
     * empty source skips it. With a frame tool, the selected area has to be read from the editor
     * first.
     */
    public static final void startEraseAfterSwitch(BooleanRef rectSelected, BooleanRef randomSelected,
            EditorFabricBaseFragment fragment, String source, DtoReqImageEraseGen.EraseType eraseType) {
        if (!rectSelected.value && !randomSelected.value) {
            if (source != null && source.length() != 0) {
                fragment.startErase(new DtoReqImageEraseGen(CollectionsKt.of(source), null, null, null, eraseType.getValue(), 14, null));
            }
        } else {
            // Area-based erase: fetch the selected area from the editor first
            EditorBridge bridge = fragment.editorBridge;
            if (bridge != null) {
                bridge.getSelectedArea(areaJson -> onSelectedAreaLoaded(fragment, source, areaJson));
            }
        }
    }

    public static final void invokeCallback(Function2 callback, Object first, Object second) {
        callback.invoke(first, second);
    }

    /**
     * The image is replaced first and then selected, so the selection lands on the new image.
     */
    public static final void onGeneratedImage(EditorFabricBaseFragment fragment, Pair pair) {
        String imageId = (String) pair.first();
        String imagePath = (String) pair.second();
        EditorBridge bridge = fragment.editorBridge;
        if (bridge != null) {
            bridge.replaceImage(imageId, imagePath);
        }
        EditorBridge bridge1 = fragment.editorBridge;
        if (bridge1 != null) {
            bridge1.selectImage(imageId);
        }
    }

    /**
     * An empty area reply means nothing was selected. The erase is closed as failed and the user
     * is asked to select an area. Otherwise the areas and source are stored before the export, so
     * they are ready when the exported "ERASEOriginal" image comes back.
     */
    public static final void onSelectedAreaLoaded(EditorFabricBaseFragment fragment, String source, String areaJson) {
        if (areaJson != null && areaJson.length() != 0) {
            Type type = new EraseAreaListType().getType();
            fragment.getEditorViewModel().setEraseAreas((List) JsonUtils.fromJson(areaJson, type));
            fragment.getEditorViewModel().setEraseSource(source);
            fragment.getEditorViewModel().setEraseSelected(true);
            EditorBridge bridge = fragment.editorBridge;
            if (bridge != null) {
                bridge.exportImage("ERASEOriginal");
            }
        } else {
            endErase$default(fragment, Boolean.FALSE, null, 2, null);
            fragment.toast(StringIds.str_first_select_area);
        }
    }

    public static final void openCoverPhotoSelector(Bundle bundle, EditorFabricBaseFragment fragment) {
        bundle.putString("channel", "editor_design-cover");
        PhotoSelectorActivity.Companion.startForResult(fragment, fragment.getActivity(), bundle, fragment.photoRequestCode);
    }

    /**
     * A non-empty list starts loading the results. With no results, the message is shown only if
     * it is non-empty, and then the HD fragment gets type 2 and the code goes to error handling.
     * If both the list and the message are empty, nothing happens.
     */
    public static final void onEnhanceResult(EditorFabricBaseFragment fragment,
            Triple<List<DtoResImageInfo>, String, Integer> triple) {
        int code = triple.third().intValue();
        String message = triple.second();
        List<DtoResImageInfo> list = triple.first();
        // hdImageId is read before loading, so onEnhanceSuccess can tell whether an HD id existed
        // when the request finished.
        String hdImageId = fragment.getEditorViewModel().getHdImageId();
        if (list != null && !list.isEmpty()) {
            File file = fragment.getEnhanceFile();
            Runnable onFailed = () -> onEnhanceFailed(fragment);
            Consumer<DtoResImageGenStatus> onStatus = status -> onEnhanceStatus(fragment, status);
            fragment.loadGenImages(list, file, onFailed, () -> onEnhanceSuccess(hdImageId, fragment, list), onStatus,
                    pair -> onEnhanceImageUpdated(fragment, pair));
        } else if (message != null && message.length() != 0) {
            fragment.toast(message);
            notifyHDUltraFragment$default(fragment, 2, null, 2, null);
            fragment.handleGenError(code);
        }
    }

    /**
     * Bit 1 of mask drops type and bit 2 drops state, both to null; a non-null handler always
     * throws. With mask 2, notifyHDUltraFragment(fragment, 2, ...) sends only type 2.
     */
    public static void notifyHDUltraFragment$default(EditorFabricBaseFragment fragment, Integer type, String state, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyHDUltraFragment");
        }
        fragment.notifyHDUltraFragment((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : state);
    }

    public static final void onEnhanceFailed(EditorFabricBaseFragment fragment) {
        notifyHDUltraFragment$default(fragment, 2, null, 2, null);
        fragment.updateEditorState(true, true);
    }

    public static final void onClipSize(Function2 callback, String json) {
        // A null or empty reply is parsed as "{}", so width and height fall back to 0 and do not
        // fail.
        Map<String, Object> map = JsonUtils.toMap(json == null || json.length() == 0 ? "{}" : json);
        int width = JsonUtils.getInt$default(map, "clipPath.width", 0, 4, null);
        int height = JsonUtils.getInt$default(map, "clipPath.height", 0, 4, null);
        callback.invoke(width, height);
    }

    public static final void applyEraseNotify(Integer type, String state, Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.second();
        if (subFragment instanceof SecondEraseFragment) {
            if (type != null) {
                ((SecondEraseFragment) subFragment).onNotify(type);
            } else if (state != null) {
                ((SecondEraseFragment) subFragment).onNotify(state);
            }
        }
    }

    public static final void updateImageAndRemoveCrop(EditorFabricBaseFragment fragment, String imageId, String imagePath, Map map) {
        // The id and path are placed inside single-quoted JS strings, so a quote in either one
        // would break the script.
        String script = String.format("handler.updateImageAndRemoveCrop('%s','%s',%s)",
                imageId, FileHelper.toJsPath(imagePath), JsonUtils.toJson(map));
        fragment.evaluateJs(script);
    }

    /**
     * isProcessing is read here on the calling thread, and that value is used when the UI runnable
     * runs later.
     */
    public static final void onEnhanceStatus(EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        fragment.logDebug("status enhance: " + status);
        boolean processing = fragment.isProcessing;
        fragment.runOnUi(() -> applyEnhanceStatus(processing, fragment, status));
    }

    /**
     * Hiding does the teardown (done click, toolbar back, watcher removed, keyboard hidden) only
     * if the panel is visible. The margin and spacer are reset to 0 either way.
     */
    private final void showModifyPanel(boolean show, int bottomMargin) {
        View panel = this.modifyPanel;
        if (panel == null) {
            return;
        }
        int offset = 0;
        if (show) {
            showView(panel);
            makeInvisible(toolBar);
        } else if (isViewVisible(panel)) {
            clickCoverEditorDone(true, false);
            showView(toolBar);
            hideView(panel);
            TextView editText = this.modifyEditText;
            if (editText != null) {
                editText.removeTextChangedListener(modifyTextWatcher);
            }
            hideKeyboard();
        }
        // A hidden panel keeps no bottom margin, so the value passed in is ignored.
        if (!show) {
            bottomMargin = 0;
        }
        ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        // The margin is set only under a ConstraintLayout; in any other parent the margin is left
        // unchanged.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            params = (ConstraintLayout.LayoutParams) layoutParams;
        } else {
            params = null;
        }
        if (params != null) {
            params.bottomMargin = bottomMargin;
            panel.setLayoutParams(params);
        }
        if (show) {
            Dimens dimens = Dimens.INSTANCE;
            // The spacer height is the keyboard margin minus the navigation bar height plus the
            // bottom offset. For example, 800 - 120 + 40 gives 840.
            offset = bottomMargin - dimens.getNavigationBarHeight() + dimens.getBottomOffset();
        }
        setViewHeight(bottomSpacer, offset);
        // The keyboard is shown last, after the layout changes have been applied.
        if (show) {
            showKeyboard(hostActivity, modifyInput);
        }
    }

    /**
     * A processing flag takes priority over the server status. QUEUEING maps to "type_click" and
     * PROCESSING to "type_process"; any other or null status sends nothing.
     */
    public static final void applyEnhanceStatus(boolean processing, EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        if (processing) {
            notifyHDUltraFragment$default(fragment, null, "type_process", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "QUEUEING")) {
            notifyHDUltraFragment$default(fragment, null, "type_click", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "PROCESSING")) {
            notifyHDUltraFragment$default(fragment, null, "type_process", 1, null);
        }
    }

    /**
     * generateFusion is observed through the view lifecycle owner, so the updates stop when the
     * fragment's view is destroyed.
     */
    public static final void startFusion(FusionViewModel viewModel, EditorFabricBaseFragment fragment) {
        DtoReqImageFusionGen gen = new DtoReqImageFusionGen(null, null, null, null, null, null, 63, null);
        gen.setBackgroundObjectId(fragment.getEditorViewModel().getBackgroundObjectId());
        gen.setIpObjectId(fragment.getEditorViewModel().getIpObjectId());
        viewModel.generateFusion(gen).observe(fragment.getViewLifecycleOwner(), fragment.fusionObserver);
    }

    /**
     * Mask bits 1, 2 and 4 drop success, type and state to null in that order. With mask 1, only
     * type and state get through.
     */
    public static void notifyIpMergeFragment$default(EditorFabricBaseFragment fragment, Boolean success, Integer type, String state, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyIpMergeFragment");
        }
        fragment.notifyIpMergeFragment((mask & 1) != 0 ? null : success, (mask & 2) != 0 ? null : type, (mask & 4) != 0 ? null : state);
    }

    /**
     * Bit 2 of mask sets the second argument to true; the first is always passed as given.
     */
    public static void clickCoverEditorDone$default(EditorFabricBaseFragment fragment, boolean first, boolean second, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: clickCoverEditorDone");
        }
        fragment.clickCoverEditorDone(first, (mask & 2) != 0 ? true : second);
    }

    /**
     * The HD id is set from the first result only if none was stored, so an existing id is kept.
     * An empty list stores null.
     */
    public static final void onEnhanceSuccess(String hdImageId, EditorFabricBaseFragment fragment, List list) {
        if (hdImageId == null || hdImageId.length() == 0) {
            EditorViewModel viewModel = fragment.getEditorViewModel();
            DtoResImageInfo info = (DtoResImageInfo) CollectionsKt.firstOrNull(list);
            viewModel.setHdImageId(info != null ? info.getTargetImageId() : null);
        }
        notifyHDUltraFragment$default(fragment, 1, null, 2, null);
        fragment.updateEditorState(true, true);
    }

    /**
     * A success result clears the merging flag first. Only success == true clears the IP image
     * path, so a failed merge keeps the image. Type takes priority over success, and success over
     * state.
     */
    public static final void applyIpMergeNotify(Integer type, Boolean success, EditorFabricBaseFragment fragment, String state, Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.second();
        if (subFragment instanceof SecondIpMergeFragment) {
            if (type != null) {
                ((SecondIpMergeFragment) subFragment).onNotify(type);
            } else if (success != null) {
                fragment.getEditorViewModel().setIpMerging(false);
                if (success) {
                    fragment.getEditorViewModel().setIpImagePath(null);
                }
                ((SecondIpMergeFragment) subFragment).onNotify(success);
            } else if (state != null) {
                ((SecondIpMergeFragment) subFragment).onNotify(state);
            }
        }
    }

    public static final void updateEditorImage(EditorFabricBaseFragment fragment, String imageId, String imagePath, Map map) {
        String script = String.format("editor.updateImage('%s','%s',%s)",
                imageId, FileHelper.toJsPath(imagePath), JsonUtils.toJson(map));
        fragment.evaluateJs(script);
    }

    public static final void onEnhanceImageUpdated(EditorFabricBaseFragment fragment, Pair pair) {
        String imagePath = (String) pair.first();
        String imageId = (String) pair.second();
        fragment.getEditorViewModel().setEraseImageId(imageId);
        EditorBridge bridge = fragment.editorBridge;
        if (bridge != null) {
            bridge.updateImage(imageId, imagePath);
        }
    }

    public static final void selectFirstTool(EditorFabricBaseFragment fragment) {
        fragment.switchTool(0);
    }

    /**
     * Same flow as onEnhanceResult, but a failure closes the erase with false and sends no type 2
     * notify.
     */
    public static final void onEraseResult(EditorFabricBaseFragment fragment,
            Triple<List<DtoResImageInfo>, String, Integer> triple) {
        int code = triple.third().intValue();
        String message = triple.second();
        List<DtoResImageInfo> list = triple.first();
        File file = fragment.getEraseFile();
        if (list != null && !list.isEmpty()) {
            Runnable onFailed = () -> onEraseFailed(fragment);
            Consumer<DtoResImageGenStatus> onStatus = status -> onEraseStatus(fragment, status);
            fragment.loadGenImages(list, file, onFailed, () -> onEraseSuccess(fragment), onStatus,
                    pair -> onEraseImageUpdated(fragment, pair));
        } else if (message != null && message.length() != 0) {
            fragment.toast(message);
            endErase$default(fragment, Boolean.FALSE, null, 2, null);
            fragment.handleGenError(code);
        }
    }

    public static final void consumeClick(View view) {}

    /**
     * Same mask rule as the other notify helpers: bit 1 drops type, bit 2 drops state.
     */
    public static void notifyModifyTextFragment2$default(EditorFabricBaseFragment fragment, Integer type, String state, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyModifyTextFragment2");
        }
        fragment.notifyModifyTextFragment2((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : state);
    }

    public static final void selectFirstToolAgain(EditorFabricBaseFragment fragment) {
        fragment.switchTool(0);
    }

    public static final void onEraseFailed(EditorFabricBaseFragment fragment) {
        endErase$default(fragment, Boolean.FALSE, null, 2, null);
    }

    /**
     * Sets the exporting flag before the JS call, so the "IPOriginal" callback can be recognized
     * when it returns. The 0.8 is passed as the JPEG quality argument.
     */
    public static final void exportIpOriginal(EditorFabricBaseFragment fragment) {
        fragment.getEditorViewModel().setIpExporting(true);
        String script = String.format("handler.exportOriginalCallback('%s','%s',%s)",
                "IPOriginal", "jpeg", Double.valueOf(0.8));
        fragment.evaluateJs(script);
    }

    public static final void applyModifyTextNotify(Integer type, String state, Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.second();
        if (subFragment instanceof SecondTextModifyFragment2) {
            if (type != null) {
                ((SecondTextModifyFragment2) subFragment).onNotify(type);
            } else if (state != null) {
                ((SecondTextModifyFragment2) subFragment).onNotify(state);
            }
        }
    }

    public static final void onEraseStatus(EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        fragment.logDebug("status erase: " + status);
        boolean processing = fragment.isProcessing;
        fragment.runOnUi(() -> applyEraseStatus(processing, fragment, status));
    }

    // Keeps the parent from intercepting touches while pressing or moving inside the view
    public static final boolean handleScrollTouch(View view, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        // The labelled block sends DOWN and MOVE to the disallow(true) path below it; UP and
        // CANCEL fall through to the release path inside it.
        l1: {
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked == 2) {
                        break l1;
                    }
                    if (actionMasked != 3) {
                        return false;
                    }
                }
                ViewParent parent = view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Same mapping as applyEnhanceStatus, but sent to the erase fragment.
     */
    public static final void applyEraseStatus(boolean processing, EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        if (processing) {
            notifyEraseFragment$default(fragment, null, "type_process", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "QUEUEING")) {
            notifyEraseFragment$default(fragment, null, "type_click", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "PROCESSING")) {
            notifyEraseFragment$default(fragment, null, "type_process", 1, null);
        }
    }

    public static final void onCoverBackClick(EditorFabricBaseFragment fragment, View view) {
        // The back action goes through the throttle with the "iv_design_cover_back" key, so
        // repeated taps do not trigger more than one back press.
        ClickGuard.Companion.throttle$default(ClickGuard.INSTANCE, 0L, "iv_design_cover_back", () -> performBack(fragment), 1, null);
    }

    public static final void closeTextSubFragment(Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.second();
        // Only the font, style-color and highlight sub-fragments are dismissed, and only while
        // they are showing.
        if (((subFragment instanceof SecondTextFontFragment ? true : subFragment instanceof SecondTextStyleColorFragment) ? true
                : subFragment instanceof SecondTextHighlightFragment) && subFragment.isShowing()) {
            SecondBaseFragment.dismiss$default(subFragment, null, 1, null);
        }
    }

    public static final void onCoverClick(EditorFabricBaseFragment fragment, View view) {
        fragment.handleCoverClick();
    }

    public static final void onEraseSuccess(EditorFabricBaseFragment fragment) {
        EditorBridge bridge = fragment.editorBridge;
        if (bridge != null) {
            bridge.hideProgress();
        }
        endErase$default(fragment, Boolean.TRUE, null, 2, null);
    }

    public static final void performBack(EditorFabricBaseFragment fragment) {
        ComponentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
