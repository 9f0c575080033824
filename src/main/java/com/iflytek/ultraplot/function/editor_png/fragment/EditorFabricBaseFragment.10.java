package com.iflytek.ultraplot.function.editor_png.fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.tools.BaseFragment;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.ultraplot.core.constants.pojo.ColorType;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.SizeType;
import com.iflytek.ultraplot.core.constants.pojo.Source;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import base.DisposableUtils;

import kotlin.jvm.internal.Intrinsics;

import app.editor.jsbridge.EditEvents;
import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ToolbarConfig;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.TuplesKt;

import app.util.PermissionUtils;

import io.reactivex.disposables.Disposable;

import app.res.DrawableIds;
import app.res.ViewIds;

import app.viewmodel.EditorViewModel;
import app.viewmodel.ShangViewModel;

// Applies text tool edits (fonts, alignment, colours, sizes and styles), the watermark and
// cover state, and the export actions.
public abstract class EditorFabricBaseFragment extends BaseFragment {
    public static final int LABEL_OFFSET;
    public ImageView alignImage;
    public View anchorView;
    public CustomTypeRecyclerView<TabDataItem> tabRecycler;
    public TextView colorValueText;
    public TextView alphaValueText;
    public DynamicBottomSheetLayout bottomSheet;
    public CustomTypeRecyclerView<ImageTabDataItem> bottomToolList;
    public CustomWeightTextView weightText;
    public NoSwipeViewPager editorPager;
    public ImageView brushImage;
    /**
     * 等待结果
     */
    public Disposable pendingTask;
    public EditorCallJsHelper presenter;
    public ToolbarConfig editListener;
    public ShangViewModel coverState;
    /**
     * 文字元素的数据源持有者
     */
    public EditorViewModel dataLiveHolder;
    public WaterMarkItem waterMark;
    /**
     * 保存的文字数据
     */
    public TextDataItem textData;
    public int cachedStatus;
    public int alignment;
    public float scaleFactor;
    public float bottomTranslationY;
    public CustomTextImageView textImageView;
    public EditText alphaEdit;
    public View imageToolView;
    public ImageView iconImage;
    public final Lazy fileHelperLazy;
    /**
     * 标记字体是否处理成功
     */
    public final Map<String, Boolean> flagMap;
    public final int animDuration;
    public final View.OnClickListener clickListener;

    /**
     * Keeps a leading '#' and at most six hex digits of the input, upper-cased.
     */
    public final String filterHexInput(String input) {
        // Builds the result one character at a time; any character other than a hex digit, or a
        // '#' that is not the very first character, is dropped silently. Example: "#12ab34z9"
        // becomes "#12AB34".
        StringBuilder builder = new StringBuilder();
        // Upper-casing with Locale.ROOT means lower-case hex digits pass the 'A'..'F' check, and
        // the result does not depend on the device language.
        CharSequence upper = input.toUpperCase(Locale.ROOT);
        for (int index = 0; index < upper.length(); index++) {
            char ch = upper.charAt(index);
            if (ch == '#' && index == 0) {
                builder.append(ch);
            } else if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F')) {
                // Counts the digits already kept, leaving out the leading '#', so the limit is six
                // digits whether or not the input starts with '#'. Example: "ABCDEF12" becomes
                // "ABCDEF".
                int digits = 0;
                for (int i = 0; i < builder.length(); i++) {
                    if (builder.charAt(i) != '#') {
                        digits++;
                    }
                }
                // Once six digits are kept, later digits are skipped rather than ending the loop.
                // Extra input is cut off and never wraps around.
                if (digits < 6) {
                    builder.append(ch);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Applies one tool item. Only the first field in this order that is set takes effect: font
     * name, alignment, letter spacing, line height, shadow, highlight, colour type, then size,
     * bold, underline, line-through, italic and font pair. Strings count as unset when empty, ints
     * when -1. The item's string fields must not be null, because their length() is read.
     */
    public final void applyToolItem(ToolDataItem item) {
        String name = item.name;
        Pair<String, String> fontPair = item.fontPair;
        String align = item.align;
        int letterWidth = item.letterWidth;
        int lineHeight = item.lineHeight;
        String shadow = item.shadow;
        String colorHex = item.colorHex;
        ColorType colorType = item.colorType;
        int size = item.size;
        SizeType sizeType = item.sizeType;
        int bold = item.bold;
        int underline = item.underline;
        int italic = item.italic;
        int linethrough = item.linethrough;
        boolean isHighlight = item.isHighlight;
        int statusInt = item.statusInt;

        // A font name wins over every other field on the item, even when those fields are set too.
        if (name.length() > 0) {
            // 保存字体信息
            if (!flagMap.containsKey(name)) {
                loadFontFile(name, true);
            }
            // 判断当前操作的是文字水印还是普通的文字
            if (isWatermarkText()) {
                WaterMarkItem info = this.waterMark;
                if (info != null) {
                    info.setFontFamily(name);
                    setWaterMark(info);
                }
            } else if (null != this.textData) {
                EditEvents.Companion.trackFontFamily(name);
                // The JS side gets a single key per change, and the local TextDataItem is updated
                // to match before the update is sent.
                Map<String, ?> pairs = MapsKt.of(TuplesKt.pairOf("fontFamily", name));

                TextDataItem model = this.textData;
                if (model != null) {
                    model.setFontFamily(name);
                }
                // Font family and alignment go through updateTextElements, while spacing, line
                // height, shadow, colour and size go through updateTextProperties. Keep each key
                // on the same path when adding new ones.
                updateTextElements(pairs);
            }
        } else if (align.length() > 0) {
            if (null != this.textData) {
                Map<String, ?> pairs = MapsKt.of(TuplesKt.pairOf("textAlign", align));

                TextDataItem model = this.textData;
                if (model != null) {
                    model.setTextAlign(align);
                }
                updateTextElements(pairs);
                EditEvents.Companion.trackTextAlign(TuplesKt.pairOf("textAlign", align));
            }
        } else if (letterWidth != -1) {
            if (null != this.textData) {
                Map<String, ?> pairs = MapsKt.of(TuplesKt.pairOf("charSpacing", letterWidth));

                TextDataItem model = this.textData;
                if (model != null) {
                    model.setCharSpacing(letterWidth);
                }
                updateTextProperties(pairs);
            }
        } else if (lineHeight != -1) {
            if (null != this.textData) {
                Map<String, ?> pairs = MapsKt.of(TuplesKt.pairOf("lineHeight", lineHeight));

                TextDataItem model = this.textData;
                if (model != null) {
                    model.setLineHeight(lineHeight);
                }
                updateTextProperties(pairs);
            }
        } else if (shadow.length() > 0) {
            // 设置文字阴影
            if (Intrinsics.areEqual(shadow, "none")) {
                TextDataItem model = this.textData;
                if (model != null) {
                    model.setShadowType(null);
                }
                // Unlike the branches above, the shadow branch runs even when textData is null.
                // The model update is skipped, but the JS update and the tracking event still go
                // out.
                updateTextProperties(MapsKt.of(TuplesKt.pairOf("shadowType", "")));
            } else {
                TextDataItem model = this.textData;
                if (model != null) {
                    model.setShadowType(shadow);
                }
                updateTextProperties(MapsKt.of(TuplesKt.pairOf("shadowType", shadow)));
            }
            EditEvents.Companion.trackShadowType(TuplesKt.pairOf("shadowType", shadow));
        } else if (isHighlight) {
            // 高亮颜色
            boolean isShow = isViewShown(this.anchorView);
            int strokeWidth = item.getStrokeWidth();
            // Only the SIZE_TOUMING size type keeps item.size for the label. Every other type
            // shows the stroke width instead.
            if (sizeType != SizeType.SIZE_TOUMING) {
                size = strokeWidth;
            }
            // Both value labels are hidden first, so at most one of them is visible after this
            // call.
            hideLabel(this.colorValueText);
            hideLabel(this.alphaValueText);
            // The value label is shown only for status 1 or 3. Any status other than 0 still
            // applies the highlight below.
            if (statusInt == 1 || statusInt == 3) {
                if (isShow) {
                    if (null != this.alphaValueText) {
                        TextView textView = this.alphaValueText;
                        textView.setText(String.valueOf(size));
                        textView.setTranslationX(item.getWidth());
                        // The Y offset is worked out once and cached, with 0 meaning not yet
                        // computed. If the result happens to be exactly 0, it is computed again on
                        // the next call. Example: with LABEL_OFFSET 40, a list bottom of 300 and a
                        // parent top of 100, the offset is 360.
                        if (this.scaleFactor == 0.0f) {
                            float value = LABEL_OFFSET * -1.0f;
                            CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabRecycler;
                            if (null != customTypeRecyclerView) {
                                float bottom = (float) customTypeRecyclerView.getBottom();
                                ViewParent parent = customTypeRecyclerView.getParent();
                                // A parent that is not a ViewGroup adds 0.
                                Number num = parent instanceof ViewGroup ? Integer.valueOf(((ViewGroup) parent).getTop()) : 0.0d;
                                value += bottom + num.floatValue();
                            }
                            // The cache is kept even when tabRecycler is null, in which case the
                            // offset is only -LABEL_OFFSET.
                            this.scaleFactor = value;
                        }
                        textView.setTranslationY(this.scaleFactor);
                    }
                    showLabel(this.alphaValueText);
                } else {
                    if (null != this.colorValueText) {
                        TextView textView2 = this.colorValueText;
                        textView2.setText(String.valueOf(size));
                        textView2.setTranslationX(item.getWidth());
                        // This is the same cached offset rule as above, but it uses the bottom
                        // tool list and its own field, so the two labels do not share a value.
                        if (this.bottomTranslationY == 0.0f) {
                            float value2 = LABEL_OFFSET * -1.0f;
                            CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView2 = this.bottomToolList;
                            if (null != customTypeRecyclerView2) {
                                float bottom2 = (float) customTypeRecyclerView2.getBottom();
                                ViewParent parent2 = customTypeRecyclerView2.getParent();
                                Number num2 = parent2 instanceof ViewGroup ? Integer.valueOf(((ViewGroup) parent2).getTop()) : 0.0d;
                                value2 += bottom2 + num2.floatValue();
                            }
                            this.bottomTranslationY = value2;
                        }
                        textView2.setTranslationY(this.bottomTranslationY);
                    }
                    showLabel(this.colorValueText);
                }
            }
            if (statusInt != 0) {
                applyHighlightItem(item);
            }
        } else if (colorType != ColorType.NONE) {
            // 颜色设置
            if (isWatermarkText()) {
                int colorId = item.imgRes;
                if (colorId != 0) {
                    // The none and xi checks never change the result. Only the selector image
                    // opens the palette, and any other non-zero image does nothing here.
                    if ((colorId != DrawableIds.layer_tool_text_color_none && colorId != DrawableIds.layer_tool_text_color_xi) && colorId == DrawableIds.layer_tool_text_color_selector) {
                        // 打开颜色选择面板
                        getStateManager().setColorType(ColorType.COLOR_SIGNED);
                        WaterMarkItem info2 = this.waterMark;
                        String textColor = null;
                        // Watermark opacity is kept as 0..1 and the palette works in percent, so
                        // 0.35 becomes 35. The int cast truncates. With no watermark, both the
                        // colour and the opacity passed are null.
                        Integer opacity = info2 != null ? (int) (info2.getOpacity() * 100) : null;
                        if (info2 != null) {
                            textColor = info2.getTextColor();
                        }
                        showColorPalette(textColor, opacity);
                    }
                } else {
                    WaterMarkItem info3 = this.waterMark;
                    if (info3 != null) {
                        info3.setTextColor(colorHex);
                        setWaterMark(info3);
                    }
                }
            } else if (null != this.textData) {
                // A colour item that has an image is handed to onToolClicked instead of being
                // applied directly.
                if (item.imgRes != 0) {
                    onToolClicked(item);
                } else {
                    // 文字
                    Map<String, ?> pairs = null;
                    switch (colorType) {
                        case COLOR_TEXT:
                            EditEvents.Companion.trackFill(TuplesKt.pairOf("fill", colorHex));
                            TextDataItem model = this.textData;
                            if (model != null) {
                                model.setFill(colorHex);
                            }
                            pairs = MapsKt.of(TuplesKt.pairOf("fill", colorHex));
                            break;
                        case COLOR_BG:
                            String colorValue = colorHex;
                            TextDataItem model2 = this.textData;
                            if (model2 != null) {
                                // "transparent" is stored on the model as an empty string, but the
                                // JS side and tracking still receive "transparent". Stroke follows
                                // the same rule.
                                model2.setBackgroundColor(!Intrinsics.areEqual(colorValue, "transparent") ? colorValue : "");
                            }
                            EditEvents.Companion.trackBackgroundColor(TuplesKt.pairOf("backgroundColor", colorValue));
                            pairs = MapsKt.of(TuplesKt.pairOf("backgroundColor", colorValue));
                            break;
                        case COLOR_STROKE:
                            String colorValue2 = colorHex;
                            TextDataItem model3 = this.textData;
                            if (model3 != null) {
                                model3.setStroke(!Intrinsics.areEqual(colorValue2, "transparent") ? colorValue2 : "");
                            }
                            EditEvents.Companion.trackStroke(TuplesKt.pairOf("stroke", colorValue2));
                            pairs = MapsKt.of(TuplesKt.pairOf("stroke", colorValue2));
                            break;
                        default:
                            break;
                    }
                    // Colour types with no case here send nothing.
                    if (pairs != null) {
                        updateTextProperties(pairs);
                    }
                }
            }
        } else {
            // 处理大小不一的情况
            if (size != -1) {
                if (isWatermarkText()) {
                    WaterMarkItem info4 = this.waterMark;
                    if (info4 != null) {
                        info4.setOpacity(size / 100.0f);
                        EditorCallJsHelper editorCallJsHelper = this.presenter;
                        if (editorCallJsHelper != null) {
                            editorCallJsHelper.updateWatermarkSettings(info4);
                        }
                    }
                } else {
                    // Size changes here are not guarded by a null textData check. The model update
                    // is skipped, but updateTextProperties still runs.
                    switch (sizeType) {
                        case SIZE: // 字号
                            TextDataItem model6 = this.textData;
                            if (model6 != null) {
                                model6.setFontSize(size);
                            }
                            updateTextProperties(MapsKt.of(TuplesKt.pairOf("fontSize", size)));
                            break;
                        case SIZE_STROKE:
                            float strokeValue = size;
                            TextDataItem model4 = this.textData;
                            if (model4 != null) {
                                model4.setStrokeWidth(strokeValue);
                            }
                            updateTextProperties(MapsKt.of(TuplesKt.pairOf("strokeWidth", strokeValue)));
                            break;
                        case SIZE_CORNER:
                            float radiusValue = size;
                            TextDataItem model5 = this.textData;
                            if (model5 != null) {
                                model5.setBackgroundRadius(radiusValue);
                            }
                            updateTextProperties(MapsKt.of(TuplesKt.pairOf("backgroundRadius", radiusValue)));
                            break;
                        default:
                            break;
                    }
                }
            } else if (bold != -1) { // 粗体
                if (null != this.textData) {
                    // Only 1 means on. Any other value except -1 switches the style off. The same
                    // rule applies to underline, line-through and italic.
                    String fontWeight = bold == 1 ? "bold" : "normal";

                    Map<String, ?> pairs5 = MapsKt.of(TuplesKt.pairOf("fontWeight", fontWeight));

                    TextDataItem model7 = this.textData;
                    if (model7 != null) {
                        model7.setFontWeight(fontWeight);
                    }
                    updateTextProperties(pairs5);
                }
            } else if (underline != -1) { // 下划线
                if (null != this.textData) {
                    boolean isUnderline = underline == 1;
                    Map<String, ?> pairs6 = MapsKt.of(TuplesKt.pairOf("underline", isUnderline));

                    TextDataItem model8 = this.textData;
                    if (model8 != null) {
                        model8.setUnderline(isUnderline);
                    }
                    updateTextProperties(pairs6);
                }
            } else if (linethrough != -1) { // 删除线
                if (null != this.textData) {
                    boolean isThrough = linethrough == 1;
                    Map<String, ?> pairs7 = MapsKt.of(TuplesKt.pairOf("linethrough", isThrough));

                    TextDataItem model9 = this.textData;
                    if (model9 != null) {
                        model9.setLinethrough(isThrough);
                    }
                    updateTextProperties(pairs7);
                }
            } else if (italic != -1) { // 斜体
                if (null != this.textData) {
                    String fontStyle = italic == 1 ? "italic" : "normal";

                    Map<String, ?> pairs8 = MapsKt.of(TuplesKt.pairOf("fontStyle", fontStyle));

                    TextDataItem model10 = this.textData;
                    if (model10 != null) {
                        model10.setFontStyle(fontStyle);
                    }
                    updateTextProperties(pairs8);
                }
            } else if (fontPair != null) {
                // A font pair is the last fallback. Only its second value is loaded.
                loadFontFile(fontPair.getSecond(), true);
            }
        }
    }

    public final void setEditListener(ToolbarConfig toolbarConfig) {
        this.editListener = toolbarConfig;
    }

    public final void setBottomSheet(DynamicBottomSheetLayout dynamicBottomSheetLayout) {
        this.bottomSheet = dynamicBottomSheetLayout;
    }

    public final void hideLoading() {
        // Clears the wrapped state before disposing pendingTask, so the state resets even when
        // there is no pending task.
        getStateManager().setWrapped(false);
        DisposableUtils.dispose(this.pendingTask);
    }

    public final void requestRefresh() {
        PermissionUtils.requestStoragePermissionFragment(this, () -> onStoragePermissionGranted(this));
    }

    public final void exportOriginalImage() {
        getStateManager().setWrapped(true);
        // This builds the call handler.exportOriginalCallback('OneMinOriginal','jpeg',0.9). The
        // quality is formatted as a bare number, not quoted.
        Object[] args = new Object[]{"OneMinOriginal", "jpeg", Double.valueOf(0.9d)};
        String format = String.format("handler.exportOriginalCallback('%s','%s',%s)", Arrays.copyOf(args, args.length));
        evaluateJs(format);
    }

    public final void callAfterTask(Object result, Runnable task) {
        if (result instanceof Boolean) {
            // The brush image state is reset only when the result is a Boolean. The handler below
            // runs for every primary fragment no matter what type the result is.
            BaseFragment.updateImageState$default(this, this.brushImage, null, 2, null);
        }
        forEachPrimaryFragment(primary -> handleGenerateResult(this, result, task, primary));
    }

    public final void onItemChanged(ToolDataItem item) {
        if (item.isCoverTpl) {
            List<String> items = item.getNames();
            // A cover template with no names does nothing. Only the first name is sent.
            if (items == null) {
                items = CollectionsKt.emptyList();
            }
            if (!items.isEmpty()) {
                sendContentToWeb(items.get(0), Source.API);
            }
        }
    }

    public final void setCurrentIndex(int index) {
        // The current index is saved as the last selected one before the equality check. Selecting
        // the same index again still overwrites the last selection.
        getStateManager().setLastSelectedIndex(getStateManager().getSelectedIndex());
        if (getStateManager().getSelectedIndex() == index) {
            return;
        }
        getStateManager().selectIndex(index);
    }

    public final void setWeightText(CustomWeightTextView customWeightTextView) {
        this.weightText = customWeightTextView;
    }

    public final void showOpacity(int opacity) {
        // The value is shown with a percent sign, so 80 appears as "80%".
        updateEditText$default(this, this.alphaEdit, opacity + "%", false, 4, null);
    }

    public final void updateTitleColorIcons(int checkedId) {
        // Checked ids other than black or white leave both icons as they are.
        if (checkedId == ViewIds.iv_cover_editor_title_color_black) {
            ImageView imageView = this.alignImage;
            if (imageView != null) {
                imageView.setImageResource(DrawableIds.layer_black_gray_oval_w2);
            }
            ImageView imageView2 = this.iconImage;
            if (imageView2 != null) {
                imageView2.setImageResource(DrawableIds.layer_white_oval_w2);
            }
        } else if (checkedId == ViewIds.iv_cover_editor_title_color_white) {
            ImageView imageView3 = this.alignImage;
            if (imageView3 != null) {
                imageView3.setImageResource(DrawableIds.layer_black_oval_w2);
            }
            ImageView imageView4 = this.iconImage;
            if (imageView4 != null) {
                imageView4.setImageResource(DrawableIds.layer_white_gray_oval_w2);
            }
        }
    }

    public final void exportPersonOriginal() {
        // Unlike exportOriginalImage, this sets the undo state instead of the wrapped state, and
        // clears the cached status before the export call.
        getStateManager().setUndoEnabled(true);
        clearCachedStatus();
        Object[] args = new Object[]{"PersonOriginal", "jpeg", Double.valueOf(0.9d)};
        String format = String.format("handler.exportOriginalCallback('%s','%s',%s)", Arrays.copyOf(args, args.length));
        evaluateJs(format);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onExtraToolItem(ToolDataItem item) {
    }

    public final void setTextState(EditorViewModel editorViewModel) {
        this.dataLiveHolder = editorViewModel;
    }

    public final void setCoverState(ShangViewModel shangViewModel) {
        this.coverState = shangViewModel;
    }

    /**
     * Applies the colour to the target chosen by the current colour type.
     */
    public final void applyColorValue(String color, int opacity, boolean commit) {
        ColorType type = getStateManager().getColorType();
        // When no colour type is selected, nothing is applied.
        if (type == null) {
            return;
        }
        switch (type) {
            case COLOR_TEXT:
                applyTextFill(color, opacity, commit);
                break;
            case COLOR_BG:
                applyBackgroundColor(color, opacity, commit);
                break;
            case COLOR_STROKE:
                applyStrokeColor(color, opacity, commit);
                break;
            case COLOR_HIGHLIGHT:
                applyHighlightColor(color, opacity, commit);
                break;
            default:
                break;
        }
    }

    public static final class Companion {
        public Companion() {}
    }
}
