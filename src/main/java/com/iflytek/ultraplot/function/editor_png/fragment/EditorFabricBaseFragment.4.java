package com.iflytek.ultraplot.function.editor_png.fragment;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import kotlin.Triple;

import app.tools.BaseFragment;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.DragSliderView;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.ultraplot.common.views.ColorPickerView;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqMaterialCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;

import app.editor.jsbridge.EditorCallJsHelper;

import app.res.StringIds;
import app.res.ViewIds;

import app.util.StatsReporter;

import io.reactivex.disposables.Disposable;

import app.tools.MattingFragment;
import app.tools.SecondHDUltraFragment;
import tools.ToolFragment;

import app.util2.EditTextUtils;
import app.util2.JsonUtils;
import util.ClickGuard;
import app.util2.SafeJson;

import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MainViewModel;
import viewmodel.UploadViewModel;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import app.h5.ObserverAdapter;
import app.viewmodel.MaterialCreateCallback;

/**
 * 图片编辑
 */
public abstract class EditorFabricBaseFragment extends BaseFragment {
    public static final int DEFAULT_VALUE;
    public DragSliderView bottomSliderView;
    public CustomTypeRecyclerView<TabDataItem> tabRecycler;
    public TextView colorLabel;
    public FrameLayout pagerContainer;
    public TextView colorValueText;
    public Disposable pendingTask;
    public EditorCallJsHelper presenter;
    public String pendingName;
    public long lastActionTime;
    public int currentTool;
    public MainViewModel dataSource;
    public AiGenViewModel cacheManager;
    public EditorViewModel dataLiveHolder;
    public WaterMarkItem waterMark;
    public View colorPanel;
    public int savedHeight;
    public int alignment;
    public int extraHeight;
    public int pendingIndex;
    public float savedScale;
    public View editorContainer;
    public View actionBarView;
    public View bottomBar2;
    public EditText colorInput;
    public ColorPickerView colorPicker;
    public EditText colorEdit;
    public EditText alphaEdit;
    public View coverLayout;
    public final String defaultText;
    public final int primaryOffset;
    public final int secondaryOffset;
    public final kotlin.Lazy fileHelperLazy;
    public Map<String, File> fileCache;
    public final int limitValue;
    public final TextWatcher textWatcher2;
    public final View.OnFocusChangeListener focusListener;
    public final Runnable refreshRunnable;

    public static final class Companion {
        public Companion() {}
    }

    /**
     * Sets the pressed state before asking the page to export under the fixed name matte.png.
     */
    public static final void exportCurrentImage(EditorFabricBaseFragment this$0) {
        this$0.prepareExport();
        this$0.getStateManager().setPressed(true);
        String script = String.format("handler.imageEditExportCurrentImage('%s')",
                Arrays.copyOf(new Object[]{"matte.png"}, 1));
        this$0.evaluateScript(script);
    }

    public static final void resetCropRatio(EditorFabricBaseFragment this$0) {
        this$0.evaluateScript("handler.resetCropRatio()");
    }

    /**
     * Default-argument bridge. Bit 2 of mask means z2 was omitted and defaults to false. Any
     * non-null marker is rejected.
     */
    public static void showCover$default(EditorFabricBaseFragment fragment, boolean show, boolean z2, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showCover");
        }
        fragment.showCover(show, (mask & 2) != 0 ? false : z2);
    }

    public static void viewPagerOneScroll$default(EditorFabricBaseFragment fragment, NoSwipeViewPager pager, boolean z1, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: viewPagerOneScroll");
        }
        fragment.viewPagerOneScroll(pager, (mask & 2) != 0 ? false : z1);
    }

    public static final String access$convertText(EditorFabricBaseFragment fragment, String text) {
        return fragment.convertText(text);
    }

    public static final void openImageCrop(EditorFabricBaseFragment this$0) {
        this$0.evaluateScript("handler.openImageCrop()");
    }

    /**
     * Empty click handler that consumes taps on the cover so they do not fall through to views
     * below.
     */
    public static final void consumeCoverClick(View view) {}

    public static final void access$applyEditText(EditorFabricBaseFragment fragment, EditText text, String originStr, boolean selectAll) {
        fragment.applyEditText(text, originStr, selectAll);
    }

    /**
     * Logs the object id and passes it on even when it is null, so callers must handle a missing
     * id.
     */
    public static final void onCurrentImageObjectId(EditorFabricBaseFragment this$0, Consumer $cb, String json) {
        Object[] logArgs = new Object[2];
        logArgs[0] = "getCurrentImageEditImageObjectId";
        String objectId = SafeJson.getStringOrNull(json, "objectId");
        logArgs[1] = "objId:" + objectId;
        this$0.logInfo(logArgs);
        $cb.accept(objectId);
    }

    public static final void consumeInputClick(View view) {}

    public static final void access$setViewVisibility(EditorFabricBaseFragment fragment, View view, int state) {
        fragment.setViewVisibility(view, state);
    }

    /**
     * The origin map is serialized without null entries and inserted as a literal object argument.
     */
    public static final void resetCropRatioWithOrigin(EditorFabricBaseFragment this$0, Map $originMap) {
        String script = String.format("handler.resetCropRatio(%s)", Arrays.copyOf(new Object[]{JsonUtils.toJsonNoNulls($originMap)}, 1));
        this$0.evaluateScript(script);
    }

    public static final void access$hideAll(EditorFabricBaseFragment fragment, View... views) {
        fragment.hideAll(views);
    }

    public static final void openImageCropWithOrigin(EditorFabricBaseFragment this$0, Map $originMap) {
        String script = String.format("handler.openImageCrop(%s)", Arrays.copyOf(new Object[]{JsonUtils.toJsonNoNulls($originMap)}, 1));
        this$0.evaluateScript(script);
    }

    public static void visibleDone$default(EditorFabricBaseFragment fragment, boolean z1, boolean z2, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: visibleDone");
        }
        fragment.visibleDone(z1, (mask & 2) != 0 ? false : z2);
    }

    public static final void access$setPendingTask(EditorFabricBaseFragment fragment, Disposable task) {
        fragment.pendingTask = task;
    }

    public static final void onMemberLimitJump(EditorFabricBaseFragment this$0, String $toolStr) {
        this$0.reportEvent("\u4f1a\u5458\u53d7\u9650\u540e\u8df3\u8f6c-" + $toolStr);
    }

    public static void showCoverTextInput$default(EditorFabricBaseFragment fragment, boolean z1, boolean z2, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showCoverTextInput");
        }
        // Both parameters have defaults here: bit 1 makes z1 true and bit 2 makes z2 false.
        fragment.showCoverTextInput((mask & 1) != 0 ? true : z1, (mask & 2) != 0 ? false : z2);
    }

    public static final void access$showAll(EditorFabricBaseFragment fragment, View... views) {
        fragment.showAll(views);
    }

    public static final void onTextItemLoaded(boolean apply, EditorFabricBaseFragment this$0, boolean cleared, String json) {
        if (apply) {
            EditorCallJsHelper presenter = this$0.presenter;
            if (presenter != null) {
                presenter.applyChanges();
            }
        }
        TextDataItem item = null;
        goneToolView2$default(this$0, false, 1, null);
        // An item is parsed only when the result was not cleared and the JSON is non-empty.
        // Otherwise the selection is dropped and the text item is set to null, so a stale item
        // cannot remain.
        if (!cleared && json != null && json.length() != 0) {
            item = (TextDataItem) JsonUtils.fromJson2(json, TextDataItem.class);
            this$0.setTextItem(item);
        } else {
            EditorCallJsHelper presenter = this$0.presenter;
            if (presenter != null) {
                presenter.clearSelection();
            }
            this$0.setTextItem(null);
        }
        // Falls back to defaultText when there is no parsed item or it has no text, so the editor
        // always receives a non-null string.
        String text;
        if (item == null || (text = item.getText()) == null) {
            text = this$0.defaultText;
        }
        this$0.applyTextToEditor(text);
    }

    public static final void access$updateBottomPanel(EditorFabricBaseFragment fragment, boolean z1, int bottomMargin) {
        fragment.updateBottomPanel(z1, bottomMargin);
    }

    public static final void access$updateState(EditorFabricBaseFragment fragment, int state) {
        fragment.updateState(state);
    }

    public static void goneToolView$default(EditorFabricBaseFragment fragment, boolean z1, boolean z2, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: goneToolView");
        }
        // Unlike the other bridges, an omitted second argument defaults to true here.
        fragment.goneToolView(z1, (mask & 2) != 0 ? true : z2);
    }

    /**
     * Pairs each path with the entry at the same index in the two other lists. Both lists must be
     * at least as long as the path list, or get() throws. A null list sends a null first argument
     * for every layer.
     */
    public static final void addImagesToEditor(List<String> $imagePaths, List<String> list, List<String> $uploadObjectIds, EditorFabricBaseFragment this$0) {
        Iterator<String> iterator = $imagePaths.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            String imagePath = iterator.next();
            int next = index + 1;
            this$0.addImageLayer(list != null ? list.get(index) : null, imagePath, $uploadObjectIds.get(index));
            index = next;
        }
    }

    public static final void access$setEditorVisibility(EditorFabricBaseFragment fragment, boolean show) {
        fragment.setEditorVisibility(show);
    }

    /**
     * Removes the listed objects from the editor first and then deletes every upload id. A null
     * list is treated as empty. Either step is skipped silently when its helper is null.
     */
    public static final void removeUploadedObjects(List<String> list, List<String> $uploadObjectIds, EditorFabricBaseFragment this$0) {
        for (String objectId : list == null ? kotlin.collections.CollectionsKt.<String>j() : list) {
            EditorCallJsHelper presenter = this$0.presenter;
            if (presenter != null) {
                presenter.removeObject(objectId);
            }
        }
        for (String objectId : $uploadObjectIds) {
            UploadViewModel viewModel = this$0.uploadViewModel;
            if (viewModel != null) {
                viewModel.deleteObject(objectId);
            }
        }
    }

    public static void openSecondToolAddText$default(EditorFabricBaseFragment fragment, boolean z1, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openSecondToolAddText");
        }
        fragment.openSecondToolAddText((mask & 1) != 0 ? true : z1);
    }

    public static final void consumePanelClick(View view) {}

    public static void goneToolView2$default(EditorFabricBaseFragment fragment, boolean z1, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: goneToolView2");
        }
        fragment.goneToolView2((mask & 1) != 0 ? true : z1);
    }

    public static final void deleteUploadedObject(EditorFabricBaseFragment this$0, String $objectIdStr) {
        UploadViewModel viewModel = this$0.uploadViewModel;
        if (viewModel != null) {
            viewModel.deleteObject($objectIdStr);
        }
    }

    public static void aiMaterialCreate$default(EditorFabricBaseFragment fragment, int materialType, String filePath, String method, boolean showProgress,
            Runnable runnable, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: aiMaterialCreate");
        }
        // Mask bits 4, 8 and 0x10 default method to null, showProgress to true and runnable to
        // null. For example, a mask of 28 (4|8|16) uses all three defaults, so the showProgress
        // argument passed in is ignored.
        fragment.aiMaterialCreate(materialType, filePath, (mask & 4) != 0 ? null : method, (mask & 8) != 0 ? true : showProgress, (mask & 0x10) != 0 ? null : runnable);
    }

    public static final void hideEditor(EditorFabricBaseFragment this$0) {
        this$0.setEditorVisibility(false);
    }

    /**
     * Sets up the layout before binding the input. The bind runs 20 ms later, after the view
     * changes are posted.
     */
    public static final void showTextInput(EditorFabricBaseFragment fragment, String $name) {
        fragment.setViewHiddenState(fragment.bottomBar2, -2);
        fragment.setViewHeight(fragment.editorContainer, fragment.alignment);
        fragment.setViewHeight(fragment.coverImageView, 0);
        fragment.updateTextCount($name.length());
        fragment.postDelayed(() -> bindTextInput(fragment, $name), 20L);
    }

    // 只有这些工具页打开时才显示底部面板
    public static final void onFragmentResult(kotlin.jvm.internal.Ref.BooleanRef $ret, EditorFabricBaseFragment this$0, boolean open, kotlin.Pair pair) {
        // The bottom panel is shown only for these four tool pages. A null or any other tool
        // leaves the flag false.
        ToolFragment current = (ToolFragment) pair.e();
        boolean none = false;
        if (current == null) {
            $ret.b = false;
        } else if (current instanceof MattingFragment) {
            $ret.b = true;
        } else if (current instanceof SecondTextModifyFragment2) {
            $ret.b = true;
        } else if (current instanceof SecondHDUltraFragment) {
            $ret.b = true;
        } else if (current instanceof SecondIpMergeFragment) {
            $ret.b = true;
        }
        // In design mode the panel visibility is left untouched. Otherwise the panel needs both a
        // matching tool and open.
        if (!this$0.isDesignMode()) {
            this$0.setBottomPanelVisible($ret.b && open ? true : none);
        }
    }

    public static final void showAddMaterialFailToast(EditorFabricBaseFragment this$0) {
        this$0.showToastRes(StringIds.str_toast_add_material_fail);
    }

    public static final void onColorFocusChange(EditorFabricBaseFragment this$0, View view, boolean hasFocus) {
        if (hasFocus) {
            this$0.setViewVisibility(this$0.colorPanel, this$0.visibleState);
        } else {
            EditText colorEdit = this$0.colorEdit;
            if (colorEdit != null) {
                CharSequence text = colorEdit.getText();
                // The field is refilled only when it loses focus while empty. It takes the current
                // text color so the field and the picker stay in step. A non-empty entry is kept
                // as typed.
                if (text == null || text.length() == 0) {
                    String color = this$0.getStateManager().getTextColor();
                    if (color != null && color.length() != 0) {
                        this$0.updateColorText(color);
                        ColorPickerView colorPicker = this$0.colorPicker;
                        if (colorPicker != null) {
                            colorPicker.setColor(color);
                        }
                    }
                }
            }
        }
    }

    public static final void onCoverClick(int viewId, EditorFabricBaseFragment fragment, View view) {
        // Clicks are throttled with a key made from the view id, so fast repeats on the same view
        // are dropped while other views stay independent.
        ClickGuard.Companion.throttleClick$default(ClickGuard.Companion, 0L, "cover_click" + viewId, () -> handleCoverClick(fragment, viewId), 1, null);
    }

    /**
     * The listeners are attached before setText, so the initial text also passes through
     * textWatcher2. The cursor is then moved to the end.
     */
    public static final void bindTextInput(EditorFabricBaseFragment this$0, String $name) {
        EditText colorInput = this$0.colorInput;
        if (colorInput != null) {
            colorInput.setOnFocusChangeListener(this$0.focusListener);
            colorInput.addTextChangedListener(this$0.textWatcher2);
            colorInput.setText($name);
            this$0.updateTextContent($name);
            EditTextUtils.moveCursorToEnd(colorInput);
        }
    }

    /**
     * Observes only for the view's lifecycle, so results that arrive after the view is destroyed
     * are not delivered. Nothing happens if either the view model or the LiveData is null.
     */
    public static final void observeMaterialCreate(EditorFabricBaseFragment this$0, DtoReqMaterialCreate $dtoReqMaterialUpdate, boolean isWatermark,
            Runnable runnable, Runnable $fRun) {
        EditorViewModel viewModel = this$0.materialViewModel;
        if (viewModel != null) {
            LiveData data = viewModel.createMaterial($dtoReqMaterialUpdate);
            if (data != null) {
                LifecycleOwner viewLifecycleOwner = this$0.getViewLifecycleOwner();
                MaterialCreateCallback callback = new MaterialCreateCallback(this$0, isWatermark, runnable, $fRun);
                data.observe(viewLifecycleOwner, new ObserverAdapter(callback));
            }
        }
    }

    public static final void onAlphaFocusChange(EditorFabricBaseFragment this$0, View view, boolean hasFocus) {
        if (hasFocus) {
            this$0.setViewVisibility(this$0.colorPanel, this$0.visibleState);
        } else {
            EditText alphaEdit = this$0.alphaEdit;
            if (alphaEdit != null) {
                CharSequence text = alphaEdit.getText();
                if (text == null || text.length() == 0) {
                    int opacity = this$0.getStateManager().getTextOpacity();
                    this$0.updateAlphaText(opacity);
                    // Opacity is kept as a percentage and the picker takes a fraction. For
                    // example, an opacity of 80 becomes alpha 0.8.
                    float alpha = opacity / 100.0F;
                    ColorPickerView colorPicker = this$0.colorPicker;
                    if (colorPicker != null) {
                        colorPicker.setAlpha(alpha);
                    }
                }
            }
        }
    }

    public static final void handleCoverClick(EditorFabricBaseFragment fragment, int viewId) {
        // The add-content actions run only while the cover view is shown. Alignment, color and
        // close/done are handled regardless.
        boolean shown = fragment.isCoverViewShown(fragment.coverLayout);
        if (viewId == ViewIds.iv_cover_editor_title_align_left) {
            fragment.setTitleAlign("left");
        } else if (viewId == ViewIds.iv_cover_editor_title_align_center) {
            fragment.setTitleAlign("center");
        } else if (viewId == ViewIds.iv_cover_editor_title_align_right) {
            fragment.setTitleAlign("right");
        } else if (viewId == ViewIds.iv_cover_editor_title_color_black) {
            fragment.setTitleColor("#000000");
        } else if (viewId == ViewIds.iv_cover_editor_title_color_white) {
            fragment.setTitleColor("#ffffff");
        } else if (viewId == ViewIds.tiv_cover_image) {
            if (shown) {
                fragment.runWithPermission(() -> onCoverAddImage(fragment));
            }
        } else if (viewId == ViewIds.tiv_cover_add_think) {
            if (shown) {
                fragment.runWithPermission(() -> onCoverAddThink(fragment));
            }
        } else if (viewId == ViewIds.tiv_cover_ralriro) {
            if (shown) {
                fragment.runWithPermission(() -> onCoverAddSticker(fragment));
            }
        } else if (viewId == ViewIds.tiv_cover_text) {
            if (shown) {
                fragment.runWithPermission(() -> onCoverAddText(fragment));
            }
        } else if (viewId == ViewIds.iv_cover_editor_title_close) {
            // Mask 2 lets the second argument take its default. Close finishes without applying
            // and done finishes with applying.
            finishCoverEdit$default(fragment, false, false, 2, null);
        } else if (viewId == ViewIds.iv_cover_editor_title_done) {
            finishCoverEdit$default(fragment, true, false, 2, null);
        } else if (viewId == ViewIds.v_design_cover_gen && shown) {
            fragment.runWithPermission(() -> onCoverDesignGen(fragment));
        }
    }

    public static final void onWaterMarkImageReady(EditorFabricBaseFragment this$0, boolean isMaterial, String imageUrl, WaterMarkItem $markItem,
            String $objectFidId, String extra) {
        this$0.hideLoading();
        if (!isMaterial) {
            // A non-material image is first registered as a material of type 2. With a mask of 28
            // that call uses the default method, shows progress and runs no callback.
            aiMaterialCreate$default(this$0, 2, imageUrl, null, false, null, 28, null);
        }
        // Whatever its source, the item is rewritten as a single image watermark with this URL and
        // object id before it is applied.
        $markItem.setImageUrl(imageUrl);
        $markItem.setObjectId($objectFidId);
        $markItem.setMode("single");
        $markItem.setWatermarkType("image");
        this$0.applyWatermark($markItem);
    }

    public static final void onCoverAddImage(EditorFabricBaseFragment this$0) {
        this$0.logCoverEvent("Make_cover_add_image", StringIds.Make_cover_add_image, StringIds.Make_cover_add_image_desc);
        this$0.openAddImagePanel();
    }

    public static final void postRefresh(EditorFabricBaseFragment this$0) {
        // Refreshes after a 100 ms delay rather than immediately.
        this$0.postDelayed(this$0.refreshRunnable, 100L);
    }

    public static boolean fontResExist$default(EditorFabricBaseFragment fragment, String fontName, boolean z1, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fontResExist");
        }
        return fragment.fontResExist(fontName, (mask & 2) != 0 ? false : z1);
    }

    public static final void onCoverAddThink(EditorFabricBaseFragment this$0) {
        this$0.openThinkPanel();
    }

    public static final void onImageGenResult(EditorFabricBaseFragment fragment, Triple triple) {
        int intValue = ((Number) triple.g()).intValue();
        String message = (String) triple.f();
        List list = (List) triple.e();
        File file = fragment.getExportFile();
        // A non-empty list starts generation. Otherwise a message, if there is one, is shown, the
        // preview is refreshed with false and the failure code is passed on. If there is neither,
        // nothing happens.
        if (list != null && !list.isEmpty()) {
            Runnable runnable = () -> onGenerateStart(fragment);
            Consumer consumer = (Consumer<DtoResImageGenStatus>) status -> onGenerateStatus(fragment, status);
            fragment.generateImages(list, file, runnable, () -> onGenerateFinish(fragment), consumer, pair -> onGenerateError(fragment, pair));
        } else if (message != null && message.length() != 0) {
            fragment.showToast(message);
            refreshPreview$default(fragment, Boolean.FALSE, null, 2, null);
            fragment.onGenerateFailed(intValue);
        }
    }

    public static final void exportOriginalImage(EditorFabricBaseFragment this$0) {
        this$0.showProgress(StringIds.str_download_ing);
        StatsReporter.INSTANCE.trackEvent("image_save", StringIds.image_save, StringIds.image_save_desc);
        this$0.getStateManager().setDeletable(true);
        // Passes the callback name, the format and a quality of 0.9. The number is unquoted so the
        // script receives it as a number, not a string.
        String script = String.format("handler.exportOriginalCallback('%s','%s',%s)",
                Arrays.copyOf(new Object[]{"ExportOriginal", "jpeg", Double.valueOf(0.9)}, 3));
        this$0.evaluateScript(script);
    }

    public static final void onCoverAddSticker(EditorFabricBaseFragment this$0) {
        this$0.logCoverEvent("Make_cover_add_stickers", StringIds.Make_cover_add_stickers, StringIds.Make_cover_add_stickers_desc);
        this$0.openStickerPanel();
    }

    public static void notifyEraseFragment$default(EditorFabricBaseFragment fragment, Object result, Runnable runnable, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyEraseFragment");
        }
        fragment.notifyEraseFragment((mask & 1) != 0 ? null : result, (mask & 2) != 0 ? null : runnable);
    }

    public abstract void initViews(View p0);

    public final Map<String, File> getFileCache() {
        return fileCache;
    }

    public final int getPrimaryOffset() {
        return primaryOffset;
    }

    /**
     * Registers a text-change observer bound to this tool item. Each call adds a new observer.
     */
    public final void onToolItemSelected(ToolDataItem item) {
        EditorFabricBaseFragment fragment = this;
        observeTextChange(pair -> onToolTextChanged(fragment, item, pair));
    }

    public final void setPendingText(Triple<String, String, String> text) {
        getStateManager().setTextTriple(text);
    }

    public final void setWaterMarkItem(WaterMarkItem waterMark) {
        this.waterMark = waterMark;
    }

    public final void stopEditing() {
        getStateManager().setEditing(false);
    }

    public final FrameLayout getPagerContainer() {
        return pagerContainer;
    }

    public final int getSecondaryOffset() {
        return secondaryOffset;
    }
}
