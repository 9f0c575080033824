package com.iflytek.ultraplot.function.editor_png.fragment;

import adapter.ToolPagerAdapter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import app.tools.BaseFragment;
import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.common.views.ColorPickerView;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTextHighlightData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTextHighlightItem;
import com.iflytek.ultraplot.core.constants.pojo.ColorType;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataHighlight;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItemKt;
import com.iflytek.ultraplot.core.constants.pojo.TextHighlightItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ToolbarConfig;
import app.storage.FileUtils;
import app.util.FileHelper;
import app.util.StatsReporter;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.random.Random;
import kotlin.text.StringsKt;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.util2.RgbColor;
import app.util2.EditTextUtils;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public abstract class EditorFabricBaseFragment extends BaseFragment {
    public static final int DEFAULT_FLAGS;
    public View toolAnchorView;
    public String pendingTextContent;
    public ScrollEditText textEditor;
    public ImageView boldImage;
    public String secondaryTextContent;
    public ImageView outlineImage;
    public View layerButton;
    public TextView alignText;
    public View toolLayout;
    public ViewGroup contentContainer;
    public DynamicBottomSheetLayout bottomSheet;
    public FrameLayout fragmentContainer;
    public NoSwipeViewPager toolPager;
    public View coverPanelView;
    public View coverToolPanel;
    public ImageView backImage;
    public ImageView brushImage;
    public EditorCallJsHelper jsHelper;
    public String currentStyle;
    public ToolbarConfig toolbarConfig;
    public String modeName;
    public AiGenViewModel aiGenViewModel;
    public EditorViewModel editorViewModel;
    public TextDataItem textData;
    public TextHighlightItem highlightItem;
    public int selectedIndex;
    public View colorPanel;
    public ImageView clearImage;
    public CustomTextImageView sizeButton;
    public View saveButton;
    public View cancelButton;
    public ImageView alignImage;
    public ImageView colorImage;
    public View anchorView;
    public EditText colorInput;
    public CustomWeightTextView sizeText;
    public TextView countText;
    public ColorPickerView colorPicker;
    public EditText alphaEdit;
    public EditText colorEdit;
    public final Lazy stateManagerLazy;
    public final Lazy fabricLazy;
    public Map<String, File> fileCache;
    public String currentMode;
    public int savedStart;
    public int savedEnd;
    public final View.OnClickListener toolClickListener;
    public final TextWatcher textWatcher;

    public final void applyToolItem(ToolDataItem item) {
        if (getActivity() == null) {
            return;
        }
        int imgRes = item.imgRes;
        CharSequence type = item.getType();
        int size = item.size;
        int strokeWidth = item.getStrokeWidth();
        String colorHex = item.colorHex;
        hideKeyboard(toolAnchorView);
        String color = null;
        // A non-zero imgRes marks an icon entry (color picker or highlight mode), not a style
        // preset. The "none" icon falls through and does nothing.
        if (imgRes != 0) {
            if (imgRes != DrawableIds.layer_tool_text_color_none) {
                if (imgRes == DrawableIds.layer_tool_text_color_xi) {
                    getStateManager().setColorType(ColorType.COLOR_HIGHLIGHT);
                    finishEditing();
                } else if (imgRes == DrawableIds.layer_tool_text_color_selector) {
                    getStateManager().setColorType(ColorType.COLOR_HIGHLIGHT);
                    TextHighlightItem highlightItem = this.highlightItem;
                    TextDataHighlight data;
                    Pair<String, Integer> colorAndAlpha;
                    Integer alpha;
                    if (highlightItem != null && (data = highlightItem.getData()) != null
                            && (colorAndAlpha = TextDataItemKt.getColorAndAlpha(data)) != null) {
                        color = colorAndAlpha.component1();
                        alpha = colorAndAlpha.component2();
                    } else {
                        alpha = null;
                    }
                    showColorPalette(color, alpha);
                }
            }
        } else {
            Map map = new LinkedHashMap<>();
            Map style = new LinkedHashMap<>();
            if (Intrinsics.areEqual(type, ResUtils.getString(StringIds.str_highlight_clear_style))) {
                // A null "highlight" value tells the JS side to remove the highlight on the
                // selected range.
                map.put("highlight", null);
            } else if (Intrinsics.areEqual(type, ResUtils.getString(StringIds.str_highlight_ai_highlight))) {
                StatsReporter.INSTANCE.report("add_text_highlight_AI", StringIds.add_text_highlight_AI, StringIds.add_text_highlight_AI_desc);
                applyHighlightFromSelection();
            } else {
                // Empty type or color and a strokeWidth of -1 mean "not set" and are left out, so
                // JS keeps its own defaults for them.
                if (type.length() > 0) {
                    style.put("type", type);
                }
                // The preset's size is combined with its hex color as an alpha suffix.
                CharSequence colorWithAlpha = appendAlphaHex(colorHex, size);
                if (colorWithAlpha.length() > 0) {
                    style.put("color", colorWithAlpha);
                }
                if (strokeWidth != -1) {
                    style.put("strokeWidth", strokeWidth);
                }
                map.put("highlight", style);
            }
            // The clear and preset styles apply to the current selection. The AI branch also
            // reaches this point and sends its empty map over the same range.
            Pair<Integer, Integer> selectionRange = getSelectionRange();
            int start = ((Number) selectionRange.getFirst()).intValue();
            int end = ((Number) selectionRange.getSecond()).intValue();
            EditorCallJsHelper jsHelper = this.jsHelper;
            if (jsHelper != null) {
                jsHelper.setTextStyles(JsonUtils.toJson2(map), start, end, getStateManager().getCurrentTextId());
            }
        }
    }

    public final void setPendingTextContent(String text) {
        pendingTextContent = text;
    }

    public final void setCoverToolPanel(View view) {
        coverToolPanel = view;
    }

    public final void updateCountText(int count) {
        TextView countText = this.countText;
        if (countText != null) {
            countText.setText(count + "/" + getFontSizeLimit());
        }
    }

    public final ImageView getBrushImage() {
        return brushImage;
    }

    public final TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public final void setupToolPager() {
        NoSwipeViewPager pager = toolPager;
        if (pager != null) {
            int count = 0;
            // The pager is initialised before its adapter is set. The offscreen limit equals the
            // tab count so every tool page stays alive; with no config that count is 0.
            initPager$default(this, pager, false, 2, null);
            ToolbarConfig toolbarConfig = this.toolbarConfig;
            if (toolbarConfig != null) {
                ArrayList<TabDataItem> tabs = toolbarConfig.getTabs();
                if (tabs != null) {
                    count = tabs.size();
                }
            }
            FragmentManager childFragmentManager = getChildFragmentManager();
            int layoutEditorToolText = LayoutRes.layout_editor_tool_text;
            pager.setAdapter(new ToolPagerAdapter(childFragmentManager, count, layoutEditorToolText));
            pager.setOffscreenPageLimit(count);
        }
    }

    public final void dispatchToFragments() {
        Consumer consumer = (Consumer<Pair>) pair -> dispatchToFragment(pair);
        forEachPrimaryFragment(consumer);
        forEachSecondaryFragment(consumer);
    }

    public final void removeTagFragment() {
        View view = fragmentContainer;
        if (view != null) {
            Object tagValue = view.getTag();
            String tag;
            if (tagValue instanceof String) {
                tag = (String) tagValue;
            } else {
                tag = null;
            }
            // Only a non-empty String tag on the container identifies a child fragment to remove;
            // any other tag is ignored.
            if (tag != null && tag.length() != 0) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    transaction.s(fragment).j();
                }
            }
        }
    }

    public final void setSecondaryTextContent(String text) {
        secondaryTextContent = text;
    }

    public final void setCoverPanelView(View view) {
        coverPanelView = view;
    }

    public final void pushTextData(Map<String, ? extends Object> map) {
        TextDataItem textData = this.textData;
        if (textData == null) {
            return;
        }
        Object[] args = new Object[2];
        String id = textData.getId();
        args[0] = JsonUtils.toJsonTree2(map);
        args[1] = id;
        // The map becomes a JSON literal and the id a single-quoted JS string, e.g.
        // handler.setTextData({"stroke":"#FF000080"},'t1'). An id holding a quote would break the
        // script.
        String script = String.format("handler.setTextData(%s,'%s')", Arrays.copyOf(args, 2));
        evaluateJs(script);
    }

    public final void postTextUpdate(String text) {
        EditorFabricBaseFragment fragment = this;
        // The text is applied 20 ms later, after the current frame's work.
        postDelayed(() -> applyPostedText(fragment, text), 20L);
    }

    public final ImageView getOutlineImage() {
        return outlineImage;
    }

    public final CustomWeightTextView getSizeText() {
        return sizeText;
    }

    public final boolean shouldShowCover() {
        return false;
    }

    public final void setEditText(EditText editText, String text, boolean moveCursor) {
        // The updating flag brackets the setText so listeners can tell programmatic changes from
        // user typing. It is cleared even when editText is null.
        getStateManager().setUpdatingText(true);
        if (editText != null) {
            editText.setText(text);
        }
        if (moveCursor) {
            EditTextUtils.moveCursorToEnd(editText);
        }
        getStateManager().setUpdatingText(false);
    }

    public final void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
    }

    public final void setLayerButton(View view) {
        layerButton = view;
    }

    public final void updateColor(String color, int alpha, boolean immediate) {
        EditorFabricBaseFragment fragment = this;
        Runnable runnable = () -> showColorPaletteFor(fragment, alpha, color);
        if (immediate) {
            runnable.run();
        } else {
            // Deferred updates wait until the pagers exist, since the palette lives inside them.
            runAfterPagersReady(() -> runDeferred(runnable));
        }
    }

    public final ImageView getBoldImage() {
        return boldImage;
    }

    public final void exportOriginal() {
        getStateManager().setExporting(true);
        // Exports JPEG at quality 0.9 and routes the result to the "UploadOriginal" callback; the
        // exporting flag is set before the script runs.
        String script = String.format("handler.exportOriginalCallback('%s','%s',%s)",
                Arrays.copyOf(new Object[]{"UploadOriginal", "jpeg", Double.valueOf(0.9)}, 3));
        evaluateJs(script);
    }

    public final boolean isLocalImage(String path) {
        return EditorPngActivity.Companion.isLocalPath(path);
    }

    public final void handleResult(Object result, Runnable runnable) {
        if (result instanceof Boolean) {
            BaseFragment.showLoadingIndicator$default(this, brushImage, null, 2, null);
        }
        EditorFabricBaseFragment fragment = this;
        forEachPrimaryFragment(pair -> onFragmentResult(result, fragment, runnable, pair));
    }

    public final void setAlphaEdit(EditText alphaEdit) {
        this.alphaEdit = alphaEdit;
    }

    public final void setClearImage(ImageView clearImage) {
        this.clearImage = clearImage;
    }

    public void onTextEditingClosed(boolean closed) {}

    public final ImageView getBackImage() {
        return backImage;
    }

    public final ImageView getColorImage() {
        return colorImage;
    }

    public final boolean isSecondaryMode() {
        return getStateManager().getEditMode() == 2;
    }

    public final void applyHighlightFromSelection() {
        AppCompatEditText appCompatEditText = textEditor;
        String fullText = String.valueOf(appCompatEditText != null ? appCompatEditText.getText() : null);
        Ref.ObjectRef<String> selectedText = new Ref.ObjectRef<>();
        // 校验有效性
        if ((selectedText.element = StringsKt.trim((CharSequence) fullText).toString()).length() == 0) {
            showToast2(StringIds.str_toast_input_word);
            return;
        }
        selectedText.element = fullText;

        Pair<Integer, Integer> selectionRange = getSelectionRange();
        final int start = ((Number) selectionRange.getFirst()).intValue();
        final int end = ((Number) selectionRange.getSecond()).intValue();
        // A usable selection needs both ends non-negative and start strictly before end; a
        // collapsed cursor (start == end) or a missing selection falls back to the whole text.
        final boolean hasRange = start >= 0 && end >= 0 && start < end;

        String text;
        if (hasRange) {
            // Offsets come from the editor selection, so they must lie within fullText; substring
            // throws if end is past the text length.
            text = selectedText.element.substring(start, end);
        } else {
            text = selectedText.element;
        }
        selectedText.element = text;

        // The request goes out only after the current highlight selection is cleared, so the
        // result is applied against a known state.
        clearHighlightSelection();
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            LiveData liveDataHighlightText = aiGenViewModel.highlightText(selectedText.element);
            if (liveDataHighlightText != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                final class HighlightResultCallback extends Lambda implements Function1 {
                    HighlightResultCallback() {
                        super(1);
                    }

                    /**
                     * The loading indicator is dismissed first so it goes away on success, empty
                     * result and error alike.
                     */
                    public final void onResult(Pair<DtoResTextHighlightData, String> result) {
                        EditorFabricBaseFragment.dismissLoading(EditorFabricBaseFragment.this);
                        DtoResTextHighlightData highlightData = result.component1();
                        String errorMessage = result.component2();
                        // A null payload means the request failed and errorMessage is shown; a
                        // payload with no highlights still refreshes the text but changes no
                        // styles.
                        if (highlightData != null) {
                            Collection highlights = highlightData.getHighlights();
                            if (highlights != null && !highlights.isEmpty()) {
                                Map clearStyle = new LinkedHashMap<>();
                                String textId = EditorFabricBaseFragment.this.getStateManager().getCurrentTextId();
                                clearStyle.put("highlight", null);
                                String clearJson = JsonUtils.toJson2(clearStyle);
                                // 先清除选区（无选区时为全文）的高亮
                                boolean ranged = hasRange;
                                int startPos;
                                if (ranged) {
                                    startPos = start;
                                } else {
                                    startPos = 0;
                                }
                                int endPos = ranged ? end : selectedText.element.length();
                                EditorCallJsHelper fabricState = EditorFabricBaseFragment.this.getFabricState();
                                if (fabricState != null) {
                                    fabricState.setTextStyles(clearJson, startPos, endPos, textId);
                                }
                                // 重新设置高亮 颜色
                                List styles = EditorFabricBaseFragment.this.getStateManager().getHighlightStyles();
                                List pickedStyles;
                                if (styles != null) {
                                    // With exactly one style that style is used alone. An empty
                                    // list would make first() throw, so the style list is expected
                                    // to hold at least one entry here.
                                    if (styles.size() <= 1) {
                                        pickedStyles = CollectionsKt.listOf(CollectionsKt.first(styles));
                                    } else {
                                        // 随机取两种不同的高亮样式
                                        ImageTabDataItem firstStyle = (ImageTabDataItem) CollectionsKt.random(styles, Random.Default);
                                        ImageTabDataItem secondStyle;
                                        do {
                                            secondStyle = (ImageTabDataItem) CollectionsKt.random(styles, Random.Default);
                                        } while (Intrinsics.areEqual(secondStyle, firstStyle));
                                        pickedStyles = CollectionsKt.listOf(new ImageTabDataItem[]{firstStyle, secondStyle});
                                    }
                                    if (pickedStyles == null) {
                                        pickedStyles = CollectionsKt.emptyList();
                                    }
                                } else {
                                    pickedStyles = CollectionsKt.emptyList();
                                }
                                Iterable highlightItems = highlightData.getHighlights();
                                if (highlightItems != null) {
                                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                                    for (Object element : highlightItems) {
                                        DtoResTextHighlightItem rangeItem = (DtoResTextHighlightItem) element;
                                        // Each returned range independently gets one of the picked
                                        // styles at random, so neighbouring ranges may share a
                                        // style.
                                        if (fragment.getStateManager().getHighlightStyles() != null && !pickedStyles.isEmpty()) {
                                            ImageTabDataItem styleItem = (ImageTabDataItem) CollectionsKt.random(pickedStyles, Random.Default);
                                            Map styleMap = new LinkedHashMap<>();
                                            Map highlightStyle = new LinkedHashMap<>();
                                            List<String> imgUrls = styleItem.getImgUrls();
                                            // imgUrls: 类型两段、颜色、描边宽度
                                            if (imgUrls.size() == 4) {
                                                Object typePart1 = imgUrls.get(0);
                                                Object typePart2 = imgUrls.get(1);
                                                // Example: parts "wave" and "2" give the type
                                                // "wave:2".
                                                CharSequence type = typePart1 + ":" + typePart2;
                                                String color = imgUrls.get(2);
                                                String strokeWidth = imgUrls.get(3);
                                                if (type.length() > 0) {
                                                    highlightStyle.put("type", type);
                                                }
                                                if (color.length() > 0) {
                                                    // "FF" appends a full-opacity alpha byte to the
                                                    // color hex.
                                                    highlightStyle.put("color", color + "FF");
                                                }
                                                if (strokeWidth.length() > 0) {
                                                    // parseInt throws NumberFormatException if this part
                                                    // is not a plain integer.
                                                    highlightStyle.put("strokeWidth", Integer.parseInt(strokeWidth));
                                                }
                                                styleMap.put("highlight", highlightStyle);
                                                String jsonPartial = JsonUtils.toJson2(styleMap);
                                                Integer itemStart = rangeItem.getStart();
                                                // Server offsets are relative to the text that was
                                                // sent, so startPos shifts them back into full-text
                                                // positions. Example: selection starting at 5 and
                                                // item 2..4 styles 7..9. A missing bound counts as
                                                // 0.
                                                int rangeStart = (itemStart != null ? itemStart.intValue() : 0) + startPos;
                                                Integer itemEnd = rangeItem.getEnd();
                                                int rangeEnd = (itemEnd != null ? itemEnd.intValue() : 0) + startPos;
                                                EditorCallJsHelper fabricState2 = fragment.getFabricState();
                                                if (fabricState2 != null) {
                                                    fabricState2.setTextStyles(jsonPartial, rangeStart, rangeEnd, textId);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // 刷新当前编辑文字
                            EditorFabricBaseFragment.this.scheduleTextRefresh();
                        } else {
                            EditorFabricBaseFragment.this.showHighlightError(errorMessage);
                        }
                    }

                    @Override
                    public Object invoke(Object value) {
                        onResult((Pair) value);
                        return Unit.INSTANCE;
                    }
                }
                HighlightResultCallback callback = new HighlightResultCallback();
                liveDataHighlightText.observe(viewLifecycleOwner, callback::invoke);
            }
        }
    }

    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public final void setSaveButton(View saveButton) {
        this.saveButton = saveButton;
    }

    public final String getCurrentStyle() {
        return currentStyle;
    }

    public final ImageView getAlignImage() {
        return alignImage;
    }

    public final boolean isPrimaryMode() {
        return getStateManager().getEditMode() == 1;
    }

    public final void downloadImages(List<DtoResImageInfo> images, File folder, Runnable onFailure, Runnable onDone,
            Consumer<DtoResImageGenStatus> statusConsumer, Consumer<Pair<String, String>> resultConsumer) {
        // The size call's result is unused; an empty list still issues a status request with no
        // ids.
        images.size();
        File aiImageDir = FileHelper.getAiImageDir();
        ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(images, 10));
        Iterator<DtoResImageInfo> iterator = images.iterator();
        while (iterator.hasNext()) {
            ids.add(iterator.next().getTargetImageId());
        }
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            LiveData data = AiGenViewModel.requestImageStatus$default(aiGenViewModel, ids, null, false, false, 0L, statusConsumer, 26, null);
            if (data != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                final class ImageStatusCallback extends Lambda implements Function1 {
                    ImageStatusCallback() {
                        super(1);
                    }

                    public final void onResult(Triple<DtoResImageGenStatus, String, Integer> result) {
                        int code = ((Number) result.component3()).intValue();
                        String message = result.component2();
                        DtoResImageGenStatus status = result.component1();
                        Object matched = null;
                        String targetImageId;
                        if (status != null) {
                            targetImageId = status.getTargetImageId();
                        } else {
                            targetImageId = null;
                        }
                        EditorFabricBaseFragment.logInfo(EditorFabricBaseFragment.this, "requestAiImageStatus",
                                "code:" + code + ", msg:" + message, "targetImageId:" + targetImageId);
                        // A non-empty message counts as failure even when a status is also
                        // present; that status is then not downloaded.
                        if (message != null && message.length() != 0) {
                            EditorFabricBaseFragment.this.showErrorMessage(message);
                            Runnable runnable = onFailure;
                            if (runnable != null) {
                                runnable.run();
                            }
                        } else if (status != null) {
                            CharSequence objectId = status.getObjectId();
                            if (objectId != null && objectId.length() != 0) {
                                String objectId2 = status.getObjectId();
                                File file = aiImageDir;
                                String cachedPath = FileHelper.findFile$default(objectId2, file != null ? file.getAbsolutePath() : null, false,
                                        null, false, 28, null);
                                String fileName = FileUtils.getFileName(cachedPath);
                                // The downloaded file keeps its name but moves into folder. Any
                                // file already there under that name is deleted first so the copy
                                // does not collide with it.
                                String absolutePath = new File(folder, fileName).getAbsolutePath();
                                FileUtils.delete(absolutePath);
                                boolean copied = FileUtils.copy(cachedPath, absolutePath);
                                // The cached source is removed only after a successful copy, so a
                                // failed copy leaves the cache file in place.
                                if (copied) {
                                    FileUtils.delete(cachedPath);
                                }
                                Runnable runnable2 = onDone;
                                // onDone runs whether or not the copy worked. Only the result
                                // consumer is gated on success.
                                if (runnable2 != null) {
                                    runnable2.run();
                                }
                                if (copied) {
                                    Consumer<Pair<String, String>> consumer = resultConsumer;
                                    if (consumer != null) {
                                        // Null id or path is passed on as an empty string so the
                                        // consumer never receives null.
                                        consumer.accept(TuplesKt.to(objectId2 == null ? "" : objectId2,
                                                absolutePath == null ? "" : absolutePath));
                                    }
                                } else {
                                    EditorFabricBaseFragment.this.showErrorToast(StringIds.str_toast_load_file_error);
                                }
                            }
                        }
                        // 去掉已返回的图片，剩余的继续查询
                        List remaining = CollectionsKt.toMutableList(images);
                        Iterator<DtoResImageInfo> iterator1 = images.iterator();
                        while (iterator1.hasNext()) {
                            Object candidate = iterator1.next();
                            if (Intrinsics.areEqual(((DtoResImageInfo) candidate).getTargetImageId(), targetImageId)) {
                                matched = candidate;
                                break;
                            }
                        }
                        DtoResImageInfo info = (DtoResImageInfo) matched;
                        if (info != null) {
                            remaining.remove(info);
                        }
                        if (!remaining.isEmpty()) {
                            EditorFabricBaseFragment.downloadImages$default(EditorFabricBaseFragment.this, remaining, folder, null, null, null, null,
                                    60, null);
                        }
                    }

                    @Override
                    public Object invoke(Object value) {
                        onResult((Triple) value);
                        return Unit.INSTANCE;
                    }
                }
                ImageStatusCallback callback = new ImageStatusCallback();
                data.observe(viewLifecycleOwner, callback::invoke);
            }
        }
    }

    public final void setToolAnchorView(View view) {
        toolAnchorView = view;
    }

    public final void setCancelButton(View cancelButton) {
        this.cancelButton = cancelButton;
    }

    public final void updateStrokeAlpha(String color, int alpha, boolean immediate) {
        RgbColor.Companion companion = RgbColor.Companion;
        String stroke = null;
        RgbColor parsed = RgbColor.Companion.parse$default(companion, color, false, 2, null);
        if (parsed != null) {
            // alpha is a 0–100 percentage. Example: 50 gives 0.5 opacity on the parsed color.
            RgbColor withAlpha = parsed.withAlpha(alpha / 100.0F);
            if (withAlpha != null) {
                stroke = withAlpha.toHexString();
            }
        }
        // An unparseable color leaves stroke null and nothing is stored or sent.
        if (stroke != null && stroke.length() != 0) {
            TextDataItem textData = this.textData;
            if (textData != null) {
                textData.setStroke(stroke);
            }
            pushTextData(MapsKt.mapOf(TuplesKt.to("stroke", stroke)));
            notifyTextFragment();
        }
    }

    public final void commitTextEditing(Runnable runnable) {
        // While editing, the text is closed first and the runnable waits for that to settle;
        // otherwise it runs at once.
        if (getStateManager().isTextEditing()) {
            closeTextEditing();
            onTextEditingClosed(true);
            runWhenReady(() -> runAfterEditing(runnable));
        } else if (runnable != null) {
            runnable.run();
        }
    }

    public final AiGenViewModel getAiGenViewModel() {
        return aiGenViewModel;
    }

    public final ColorPickerView getColorPicker() {
        return colorPicker;
    }

    public final View getToolLayout() {
        return toolLayout;
    }

    public final boolean isCurrentCreateMode() {
        return isCreateMode(currentMode);
    }

    public final void setContentContainer(ViewGroup group) {
        contentContainer = group;
    }

    public final void setSizeButton(CustomTextImageView sizeButton) {
        this.sizeButton = sizeButton;
    }

    public final void setTextData(TextDataItem textData) {
        String id;
        // A null item or id resets the editing id to "" and the length to 0, but the previous
        // textData field is kept.
        if (textData == null || (id = textData.getId()) == null) {
            id = "";
        }
        getStateManager().setEditingTextId(id);
        String text;
        int length;
        if (textData != null && (text = textData.getText()) != null) {
            length = text.length();
        } else {
            length = 0;
        }
        getStateManager().setTextLength(length);
        if (textData != null) {
            this.textData = textData;
            // Font size, alignment and fill are pushed to the controls only in design mode; the
            // refresh happens either way.
            if (isDesignMode()) {
                applyFontSize(textData.getFontSize());
                applyTextAlign(textData.getTextAlign());
                applyFill(textData.getFill());
            }
            scheduleTextRefresh();
        }
    }
}
