/*
 * Edits one color aspect of the selected text layer, or a watermark's text color, from a tab
 * hosted inside a parent style fragment. onCreate maps the tab position to a color type.
 * onViewCreated binds views and listeners, and onResume fills the list once per view, then syncs
 * the selection, sliders and toggles from the parent's current data without emitting events. Color
 * taps, toggles, slider drags and the none button each turn into a ToolDataItem posted on the
 * event bus. Type 2 selects a watermark variant with a shorter tool prefix in the list and
 * different opacity handling.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.ultraplot.R;

import event.EventBus;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

import app.tools.BaseFragment;
import panel.SecondBaseFragment;

import app.ui.BaseViewHolder;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.util2.RgbColor;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.common.views.FloatSeekBar;
import com.iflytek.ultraplot.core.constants.pojo.ColorType;
import com.iflytek.ultraplot.core.constants.pojo.SizeType;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * 文案 -> 样式编辑界面
 */
public final class SecondTextStyleColorFragment extends SecondBaseFragment {

    /**
     * Shared by all instances; builds the swatch drawables for list rows and also offers
     * newInstance.
     */
    public static final StyleDrawableFactory factory = new StyleDrawableFactory();

    /**
     * Palette in display order, used to build all three per-type lists. createStateDrawable
     * compares "#000000" and "#1a1a1a" by exact string, so those two entries must keep this
     * spelling.
     */
    public static final ArrayList<String> presetColors = CollectionsKt.arrayListOf("#FFFFFF", "#000000", "#1a1a1a", "#404040", "#737373", "#b2b2b2", "#D92B2B", "#D9482B", "#D9652B",
            "#D9822B", "#D99F2B", "#D9BC2B", "#D9D92B", "#BCD92B", "#9FD92B", "#82D92B", "#65D92B", "#48D92B", "#2BD92B", "#2BD948", "#2BD965",
            "#2BD982", "#2BD99F", "#2BD9BC", "#2BD9D9", "#2BBCD9", "#2B9FD9", "#2B82D9", "#2B65D9", "#2B48D9", "#2B2BD9", "#482BD9",
            "#652BD9", "#822BD9", "#9F2BD9", "#BC2BD9", "#D92BD9", "#D92BBC", "#D92B9F", "#D92B82", "#D92B65", "#D92B48");
    /**
     * Tab index from the arguments; onCreate maps 0 to text, 2 to stroke, 3 to background,
     * anything else to NONE.
     */
    public int position;

    /**
     * Mode from the arguments; 2 is the watermark variant checked by isVariantMode, and any other
     * value is normal text mode.
     */
    public int type;

    /**
     * Label of the first slider. sizeChangeListener1 reads this text to choose the size type, so
     * it has to be one of the description strings set in onViewCreated.
     */
    public TextView styleNameView1;

    public TextView styleNameView2;

    /**
     * First slider: font size, background corner radius or stroke width, depending on colorType.
     */
    public FloatSeekBar sizeSeekBar1;

    /**
     * Second slider, read as opacity in percent: its progress is divided by 100 to get alpha.
     */
    public FloatSeekBar sizeSeekBar2;

    public TextView sizeValueView1;

    public TextView sizeValueView2;

    public View colorNoneView;

    /**
     * Looked up and hidden in onViewCreated; only the none view gets a click handler.
     */
    public View colorXiView;

    public View colorSelectorView;

    public View styleLayout1;

    public View styleLayout2;

    /**
     * Per-fragment palette lists, built on first access and then reused, so the selected flags set
     * on their items persist across refreshes.
     */
    public final Lazy textColorItems = LazyKt.lazy(PresetTextColorSupplier.INSTANCE);

    public CustomTypeRecyclerView<ToolDataItem> colorList;

    /**
     * Localized labels resolved when the fragment is constructed; they are both the slider titles
     * and the keys sizeChangeListener1 matches against.
     */
    public final String sizeDesc = ResUtils.getString3(R.string.str_size_desc);
    public final String roundDesc = ResUtils.getString3(R.string.str_round_desc);
    public final String slenderDesc = ResUtils.getString3(R.string.str_slender_desc);
    public final String opacityDesc = ResUtils.getString3(R.string.str_opacity_desc);
    public final Lazy bgColorItems = LazyKt.lazy(PresetBgColorSupplier.INSTANCE);
    public final Lazy strokeColorItems = LazyKt.lazy(PresetStrokeColorSupplier.INSTANCE);
    /**
     * Color aspect this tab edits; set in onCreate and used for list contents, event tagging, the
     * page tag and the debounce key.
     */
    public ColorType colorType = ColorType.NONE;
    public View boldLayout;
    public View boldView;
    public View italicView;
    public View underlineView;
    public View strikeView;

    /**
     * Shared handler for the four style toggles and the none button; it flags a user click on the
     * base fragment first, then dispatches on view id.
     */
    public final View.OnClickListener toolClickListener = v -> {
        setUserClicked(true);
        int id = v.getId();
        if (id == R.id.v_text_bold) {
            toggleBold();
        } else if (id == R.id.v_text_italic) {
            toggleItalic();
        } else if (id == R.id.v_text_underline) {
            toggleUnderline();
        } else if (id == R.id.v_text_strike) {
            toggleStrike();
        } else if (id == R.id.iv_color_none) {
            selectNoneColor();
        }
    };

    /**
     * Sends the first slider's value as a size change. The type comes from the label: e.g. a label
     * equal to roundDesc gives SIZE_CORNER, and a label matching none of the three gives NONE.
     */
    public final SeekBar.OnSeekBarChangeListener sizeChangeListener1 = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The number label is updated even for programmatic changes, because this runs before
            // the suppress check.
            if (sizeValueView1 != null) {
                sizeValueView1.setText(String.valueOf(progress));
            }
            // The flag is set by setSizeValue1 and cleared by the callback or once setProgress
            // returns, so a value set from code is not sent back as an edit.
            if (suppressSize1) {
                suppressSize1 = false;
                return;
            }
            final ToolDataItem dataItem = new ToolDataItem();
            dataItem.size = progress;
            String descTitle = String.valueOf(styleNameView1 != null ? styleNameView1.getText() : null);
            dataItem.sizeType = descTitle.equals(sizeDesc) ? SizeType.SIZE :
                    descTitle.equals(slenderDesc) ? SizeType.SIZE_STROKE :
                            descTitle.equals(roundDesc) ? SizeType.SIZE_CORNER : SizeType.NONE;
            sendItem(dataItem);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Opacity slider. In variant mode the raw percent goes out as a SIZE_TOUMING size; otherwise
     * the current color is rebuilt with the new alpha and sent as a color change for this tab.
     */
    public final SeekBar.OnSeekBarChangeListener sizeChangeListener2 = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (sizeValueView2 != null) {
                sizeValueView2.setText(String.valueOf(progress));
            }
            if (suppressSize2) {
                suppressSize2 = false;
                return;
            }
            final ToolDataItem dataItem = new ToolDataItem();
            if (isVariantMode()) {
                dataItem.size = progress;
                dataItem.sizeType = SizeType.SIZE_TOUMING;
            } else {
                RgbColor.RgbColorParser parser = RgbColor.companion;
                // Selected list item's hex, or the parent text's current color when nothing is
                // selected; it can be null.
                String sourceColor = getCurrentColorHex();
                String colorValue = "";
                RgbColor sourceRgb = RgbColor.RgbColorParser.parseDefault(parser, sourceColor, false, 2, null);
                if (sourceRgb != null) {
                    // Example: progress 40 gives alpha 0.4, applied to the current color.
                    float alpha = progress / 100f;
                    RgbColor colorWithAlpha = sourceRgb.withAlpha(alpha);
                    String rgbaValue = colorWithAlpha == null ? null : colorWithAlpha.toRgbaString();
                    if (rgbaValue != null) {
                        colorValue = rgbaValue;
                    }
                }
                dataItem.colorHex = colorValue;
                // No usable color means no event, so dragging opacity before any color exists
                // sends nothing.
                if (colorValue.length() == 0) {
                    return;
                }
                dataItem.colorType = colorType;
            }
            sendItem(dataItem);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    //找到对应的watermark item
    private WaterMarkItem findWaterMarkItem() {
        // Non-null only when the host is EditorFabricFragment; otherwise variant-mode refreshes
        // skip their selection step.
        Fragment parent = getParentFragment();
        EditorFabricFragment fe = parent instanceof EditorFabricFragment ? (EditorFabricFragment) parent : null;
        return fe == null ? null : fe.getWaterMark();
    }

    /**
     * Configures the list and fills it with tool entries followed by the palette for colorType.
     * Variant mode uses one selector entry; otherwise the xi entry and then the selector entry.
     * onItemSelected relies on this prefix count (1 or 2) to tell tool taps from color taps.
     */
    private void refreshColorList() {
        final FragmentActivity activity = getActivity();
        final LinearLayoutManager mLayoutManager = new ColorLayoutManager(activity);
        if (colorList != null) {
            colorList.setLayoutManager(mLayoutManager);
            colorList.setItemAnimator(null);
            // Every row uses the same holder, which shows either a tool image or a color swatch.
            colorList.registerDefaultViewHolder(R.layout.layout_tool_color_item, new Function1<View, ColorItemHolder>() {
                @Override
                public ColorItemHolder invoke(View view) {
                    return new ColorItemHolder(view, SecondTextStyleColorFragment.this);
                }
            });
        }
        if (isVariantMode()) {
            int selectPosition = 0;
            //当前的选中，首个元素为特殊元素
            WaterMarkItem waterMarkItem = findWaterMarkItem();
            if (waterMarkItem != null) {
                // The watermark opacity is treated as a fraction: e.g. 0.5 becomes slider value
                // 50, and the cast truncates.
                setSizeValue2((int) ((waterMarkItem.getOpacity()) * 100));

                //选中的颜色
                RgbColor rgbColor = RgbColor.companion.parse(waterMarkItem.getTextColor(), true);
                // Falls back to white when the watermark color does not parse; both sides are
                // uppercased for a case-insensitive comparison.
                String textColor = rgbColor == null ? "#FFFFFF" : rgbColor.toHexString();
                textColor = textColor.toUpperCase(Locale.ROOT);
                int size = 0;
                // Clears every flag, then marks each item whose hex matches; if several match, the
                // last index wins.
                for (final ToolDataItem item : getTextColorItems()) {
                    final int index = size++;
                    item.selected = false;
                    if (item.colorHex.toUpperCase(Locale.ROOT).equals(textColor)) {
                        item.selected = true;
                        selectPosition = index;
                    }
                }
            }
            // A fresh list on each call: the selector entry is new, while the palette items are
            // the shared lazy instances.
            List<ToolDataItem> tempDataItems = new ArrayList<>();
            ToolDataItem selectorItem = new ToolDataItem();
            selectorItem.imgRes = R.drawable.layer_tool_text_color_selector;
            tempDataItems.add(selectorItem);
            tempDataItems.addAll(getTextColorItems());
            if (colorList != null) {
                colorList.setDatas(tempDataItems);
                colorList.scrollToPositionDelayed(selectPosition);
            }
        } else {
            // Normal mode; a NONE color type leaves only the two tool entries.
            List<ToolDataItem> tempDataItems;
            switch (colorType) {
                case COLOR_TEXT:
                    tempDataItems = getTextColorItems();
                    break;
                case COLOR_BG:
                    tempDataItems = getBgColorItems();
                    break;
                case COLOR_STROKE:
                    tempDataItems = getStrokeColorItems();
                    break;
                default:
                    tempDataItems = CollectionsKt.emptyList();
                    break;
            }
            List<ToolDataItem> dataItems = new ArrayList<>();
            ToolDataItem xiItem = new ToolDataItem();
            xiItem.imgRes = R.drawable.layer_tool_text_color_xi;
            dataItems.add(xiItem);
            ToolDataItem selectorItem = new ToolDataItem();
            selectorItem.imgRes = R.drawable.layer_tool_text_color_selector;
            dataItems.add(selectorItem);
            dataItems.addAll(tempDataItems);
            if (colorList != null) {
                colorList.setDatas(dataItems);
            }
        }
    }

    /**
     * Each non-null view gets its own debounced wrapper around the shared handler; null views are
     * skipped.
     */
    private void bindToolClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                View.OnClickListener dispatchClick = DebouncedClickListener.companion.debounce(toolClickListener);
                view.setOnClickListener(dispatchClick);
            }
        }
    }

    /**
     * Binds the shared handler directly, without the debounce wrapper.
     */
    private void bindDefaultClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(toolClickListener);
            }
        }
    }

    /**
     * Copies current model values into the UI without emitting edits: the size setters suppress
     * slider callbacks, and the toggles only change their selected state. Variant mode reads the
     * watermark. Otherwise it reads the parent's selected text and returns early when there is
     * none.
     */
    private void refreshSelection() {
        if (isVariantMode()) {
            int selectedIndex = 0;
            WaterMarkItem waterMarkItem = findWaterMarkItem();
            if (waterMarkItem != null) {
                setSizeValue2((int) (waterMarkItem.getOpacity() * 100));

                RgbColor rgbColor = RgbColor.companion.parse(waterMarkItem.getTextColor(), true);
                String textColor = rgbColor == null ? "#FFFFFF" : rgbColor.toHexString();
                textColor = textColor.toUpperCase(Locale.ROOT);
                // Matching runs over the adapter's own list, so selectedIndex is an adapter
                // position usable for scrolling.
                List<ToolDataItem> dataList = colorList == null ? null : colorList.getDataList();
                if (dataList == null) {
                    dataList = CollectionsKt.emptyList();
                }
                int size = 0;
                for (final ToolDataItem childItem : dataList) {
                    final int index = size++;
                    childItem.selected = false;
                    if (childItem.colorHex.toUpperCase(Locale.ROOT).equals(textColor)) {
                        childItem.selected = true;
                        selectedIndex = index;
                    }
                }
                if (colorList != null) {
                    colorList.notifyDataChangedWhenIdle();
                    colorList.scrollToPositionDelayed(selectedIndex);
                }
            }
            return;
        }
        final TextDataItem textets = getParentTextItem();
        if (textets == null) {
            return;
        }
        RgbColor.RgbColorParser parser = RgbColor.companion;
        RgbColor rgbColor = parser.parse(textets.getFill(), true);
        // An unparsed color counts as fully opaque, so the slider shows 100.
        float fontAlpha = rgbColor == null ? 1F : rgbColor.getAlpha();
        // Text falls back to white, while background and stroke fall back to an empty string
        // below, which turns the slider enable flag off.
        String fontColor = rgbColor == null ? "#FFFFFF" : rgbColor.toHexString();
        fontColor = fontColor.toUpperCase(Locale.ROOT);
        // 将 #RGB 简写展开为 #RRGGBB
        if (fontColor.length() == 4) {
            char ch1 = fontColor.charAt(1);
            char ch2 = fontColor.charAt(2);
            char ch3 = fontColor.charAt(3);
            fontColor = "#" + ch1 + ch1 + ch2 + ch2 + ch3 + ch3;
        }

        RgbColor bgColor = parser.parse(textets.getBackgroundColor(), true);
        float bgAlpha = bgColor == null ? 1F : bgColor.getAlpha();
        String bgColorHex = bgColor == null ? "" : bgColor.toHexString();
        bgColorHex = bgColorHex.toUpperCase(Locale.ROOT);
        RgbColor strokeColor = parser.parse(textets.getStroke(), true);
        float strokeAlpha = strokeColor == null ? 1F : strokeColor.getAlpha();
        String strokeColorHex = strokeColor == null ? "" : strokeColor.toHexString();
        strokeColorHex = strokeColorHex.toUpperCase(Locale.ROOT);
        float backgroundRadius = textets.getBackgroundRadius();
        int fontSize = textets.getFontSize();
        float strokeWidth = textets.getStrokeWidth();

        // Receives the matched adapter position from selectColorByHex; it stays 0 when nothing
        // matches, so the list then scrolls to the start.
        final IntRef index = new IntRef();
        final boolean isBold = textets.isBold();
        final boolean isItalic = textets.isItalic();
        final boolean underLine = textets.getUnderline();
        final boolean lineThrough = textets.getLinethrough();

        Consumer<String> selectIndex = color -> selectColorByHex(index, color);

        switch (colorType) {
            case COLOR_TEXT:
                if (boldView != null) {
                    boldView.setSelected(isBold);
                }
                if (italicView != null) {
                    italicView.setSelected(isItalic);
                }
                if (underlineView != null) {
                    underlineView.setSelected(underLine);
                }
                if (strikeView != null) {
                    strikeView.setSelected(lineThrough);
                }

                // Font size goes to the first slider; alpha uses ceil, so e.g. 0.505 becomes 51
                // and any alpha above 0 gives at least 1.
                setSizeValue1(fontSize);
                int alphaProgress = (int) Math.ceil(fontAlpha * 100F);
                setSizeValue2(alphaProgress);

                // Sliders are enabled only when a color is known; for the text tab
                // setSeekBarEnabled ignores the flag.
                boolean enable = !(fontColor.length() == 0);
                selectIndex.accept(fontColor);
                updateSeekBars(enable);
                break;

            case COLOR_BG:
                alphaProgress = (int) Math.ceil(bgAlpha * 100F);
                setSizeValue2(alphaProgress);

                // Corner radius is truncated to an int for the slider.
                setSizeValue1((int) backgroundRadius);

                enable = !(bgColorHex.length() == 0);
                selectIndex.accept(bgColorHex);
                updateSeekBars(enable);
                break;

            case COLOR_STROKE:
                setSizeValue1((int) strokeWidth);
                alphaProgress = (int) Math.ceil(strokeAlpha * 100F);
                setSizeValue2(alphaProgress);

                enable = !(strokeColorHex.length() <= 0);
                selectIndex.accept(strokeColorHex);
                updateSeekBars(enable);
                break;
        }

        // Selection flags were changed in place, so the adapter is notified before scrolling to
        // the matched position.
        if (colorList != null) {
            colorList.notifyDataChangedWhenIdle();
            colorList.scrollToPositionDelayed(index.element);
        }
    }

    /**
     * Expects strNewColor already uppercased. Clears every item, then selects each match and
     * leaves index at the last one; index is untouched when nothing matches.
     */
    public void selectColorByHex(IntRef index, String strNewColor) {
        int size = 0;
        for (ToolDataItem childItem : getItemList()) {
            final int position = size++;
            childItem.selected = false;
            String childColor = childItem.colorHex;
            childColor = childColor.toUpperCase(Locale.ROOT);
            if (childColor.equals(strNewColor)) {
                childItem.selected = true;
                index.element = position;
            }
        }
    }

    /**
     * Type 2 is the watermark variant: one tool entry in the list, the first slider row hidden,
     * opacity sent as a size value, and the none action resetting to white.
     */
    public boolean isVariantMode() {
        return type == 2;
    }

    /**
     * The label is set again after setProgress, so it shows the value even when the bar is null
     * and no callback runs.
     */
    public void setSizeValue1(int value1) {
        suppressSize1 = true;
        if (sizeSeekBar1 != null) {
            sizeSeekBar1.setProgress(value1);
        }
        suppressSize1 = false;
        if (sizeValueView1 != null) {
            sizeValueView1.setText(String.valueOf(value1));
        }
    }

    /**
     * Flags that make the listeners skip the progress callback that setProgress fires inside
     * setSizeValue1 and setSizeValue2.
     */
    public boolean suppressSize1;
    public boolean suppressSize2;

    /**
     * Mirrors setSizeValue1 for the opacity slider and its label.
     */
    public void setSizeValue2(int value2) {
        suppressSize2 = true;
        if (sizeSeekBar2 != null) {
            sizeSeekBar2.setProgress(value2);
        }
        suppressSize2 = false;
        if (sizeValueView2 != null) {
            sizeValueView2.setText(String.valueOf(value2));
        }
    }

    @Override
    public void onRefresh(Object data) {
        refreshSelection();
    }

    /**
     * 禁用或启用 SeekBar
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setSeekBarEnabled(boolean isEnabled, SeekBar sizeSeekBar) {
        if (colorType == ColorType.COLOR_TEXT) {
            return;
        }
        if (sizeSeekBar != null) {
            sizeSeekBar.setClickable(isEnabled);
        }
        if (sizeSeekBar != null) {
            sizeSeekBar.setFocusable(isEnabled);
        }
        if (isEnabled) {
            if (sizeSeekBar != null) {
                sizeSeekBar.setOnTouchListener(null);
            }
        } else {
            if (sizeSeekBar != null) {
                sizeSeekBar.setOnTouchListener((v, event) -> {
                    showWarningRes(R.string.str_toast_first_select_color);
                    return true;
                });
            }
        }
    }

    @Override
    public String getPageTag() {
        // Appends colorType's string form, so each color tab gets its own tag.
        return "SecondTextStyleColorFragment" + colorType;
    }

    /**
     * Flips the view's selected state and sends the new value as 1 or 0; the view holds the state
     * until the next refresh overwrites it.
     */
    public void toggleBold() {
        if (boldView != null) {
            final ToolDataItem dataItem = new ToolDataItem();
            boldView.setSelected(!boldView.isSelected());
            dataItem.bold = boldView.isSelected() ? 1 : 0;
            emitToolEvent(dataItem);
        }
    }

    /**
     * Resets this tab's color. Text becomes black, or white in variant mode, and the matching
     * palette entry stays marked; stroke and background become transparent with nothing marked. It
     * returns early without sending anything when no current color is found, and afterwards locks
     * the sliders, which the text tab ignores.
     */
    public void selectNoneColor() {
        List<ToolDataItem> tempDataItems = getItemList();
        // Read before any flags change; null or empty means there is nothing to clear.
        String selectedTextColor = getCurrentColorHex();

        ToolDataItem dataItem = new ToolDataItem();
        switch (colorType) {
            case COLOR_TEXT:
                if (isVariantMode()) {
                    String waterMarkColor = getSelectedTextColor();
                    if (waterMarkColor == null || waterMarkColor.length() == 0) {
                        return;
                    }
                    for (final ToolDataItem childItem : tempDataItems) {
                        // Exact string match against the palette spelling, so only the preset
                        // white entry ends up selected.
                        childItem.selected = "#FFFFFF".equals(childItem.colorHex);
                    }
                    dataItem.colorHex = "#FFFFFF";
                    dataItem.colorType = ColorType.COLOR_TEXT;
                } else {
                    if (selectedTextColor == null || selectedTextColor.length() == 0) {
                        return;
                    }
                    for (final ToolDataItem childItem : tempDataItems) {
                        // Likewise, only the preset black entry ends up selected.
                        childItem.selected = "#000000".equals(childItem.colorHex);
                    }
                    dataItem.colorHex = "#000000";
                    dataItem.colorType = ColorType.COLOR_TEXT;
                }
                break;

            case COLOR_STROKE:
                if (selectedTextColor == null || selectedTextColor.length() == 0) {
                    return;
                }
                for (final ToolDataItem childItem : tempDataItems) {
                    childItem.selected = false;
                }
                // Stroke and background are cleared by sending "transparent" rather than a palette
                // color.
                dataItem.colorHex = "transparent";
                dataItem.colorType = ColorType.COLOR_STROKE;
                break;

            case COLOR_BG:
                if (selectedTextColor == null || selectedTextColor.length() == 0) {
                    return;
                }
                for (final ToolDataItem childItem : tempDataItems) {
                    childItem.selected = false;
                }
                dataItem.colorHex = "transparent";
                dataItem.colorType = ColorType.COLOR_BG;
                break;

            default:
                return;
        }
        emitToolEvent(dataItem);
        if (colorList != null) {
            colorList.notifyDataChangedWhenIdle();
        }
        // Called after flags change, so the locked sliders match a tab with no chosen color.
        updateSeekBars(false);
    }

    /**
     * The same flag applies to both bars.
     */
    public void updateSeekBars(boolean enable1) {
        setSeekBarEnabled(enable1, sizeSeekBar1);
        setSeekBarEnabled(enable1, sizeSeekBar2);
    }

    /**
     * Unchecked casts of the lazy values; each returns the same list instance on every call.
     */
    public List<ToolDataItem> getTextColorItems() {
        return (List<ToolDataItem>) textColorItems.getValue();
    }

    public List<ToolDataItem> getBgColorItems() {
        return (List<ToolDataItem>) bgColorItems.getValue();
    }

    public List<ToolDataItem> getStrokeColorItems() {
        return (List<ToolDataItem>) strokeColorItems.getValue();
    }

    /**
     * The adapter's live list, or an empty list before the view exists or after it is destroyed;
     * flag changes on it show only after a notify.
     */
    public List<ToolDataItem> getItemList() {
        List<ToolDataItem> tempDataItems = colorList == null ? null : colorList.getDataList();
        if (tempDataItems == null) {
            tempDataItems = CollectionsKt.emptyList();
        }
        return tempDataItems;
    }

    public void toggleItalic() {
        if (italicView != null) {
            final ToolDataItem dataItem = new ToolDataItem();
            italicView.setSelected(!italicView.isSelected());
            dataItem.italic = italicView.isSelected() ? 1 : 0;
            emitToolEvent(dataItem);
        }
    }

    public void toggleStrike() {
        if (strikeView != null) {
            final ToolDataItem dataItem = new ToolDataItem();
            strikeView.setSelected(!strikeView.isSelected());
            dataItem.linethrough = strikeView.isSelected() ? 1 : 0;
            emitToolEvent(dataItem);
        }
    }

    /**
     * Handles a tap on a list position. Leading tool entries (position below 1 in variant mode,
     * below 2 otherwise) forward only their image id and colorType. A color tap on the item
     * already selected does nothing; otherwise it moves the selection and sends the color, plain
     * in variant mode and combined with the current opacity in normal mode.
     */
    public void onItemSelected(ToolDataItem itemData, final int position) {
        final ToolDataItem dataItem = new ToolDataItem();
        // 列表前部为功能项（取色器等），不是颜色
        if (isVariantMode() ? position < 1 : position < 2) {
            dataItem.imgRes = itemData.imgRes;
            dataItem.colorType = colorType;
            postItem(dataItem);
            return;
        }
        List<ToolDataItem> tempDataItems = getItemList();
        int selectedIndex = -1;
        // Takes the first selected index, or -1 when none is selected, so any color tap then
        // proceeds.
        int size = tempDataItems.size();
        for (int index = 0; index < size; index++) {
            ToolDataItem childItem = tempDataItems.get(index);
            if (childItem.selected) {
                selectedIndex = index;
                break;
            }
        }
        if (selectedIndex == position) {
            return;
        }
        for (final ToolDataItem childItem : tempDataItems) {
            childItem.selected = false;
        }
        // Re-reads the item by position from the adapter list, replacing the holder's argument.
        itemData = tempDataItems.get(position);
        itemData.selected = true;
        if (colorList != null) {
            colorList.notifyDataChangedWhenIdle();
        }
        // Example: slider 40 and #2B82D9 give that color at alpha 0.4 in toRgbaString's form;
        // without a slider, full opacity is used.
        int progress = sizeSeekBar2 == null ? 100 : sizeSeekBar2.getProgress();
        float selectedAlpha = progress / 100F;
        final String selectedColor = itemData.colorHex;
        RgbColor.RgbColorParser parser = RgbColor.companion;
        RgbColor baseColor = RgbColor.RgbColorParser.parseDefault(parser, selectedColor, false, 2, null);
        if (isVariantMode()) {
            dataItem.colorHex = selectedColor;
        } else {
            String colorValue = "";
            if (baseColor != null) {
                RgbColor colorWithAlpha = baseColor.withAlpha(selectedAlpha);
                String rgbaValue = colorWithAlpha == null ? null : colorWithAlpha.toRgbaString();
                if (rgbaValue != null) {
                    colorValue = rgbaValue;
                }
            }
            dataItem.colorHex = colorValue;
        }
        dataItem.colorType = colorType;
        // A chosen color unlocks both sliders.
        updateSeekBars(true);
        // Debounced per tab, unlike slider edits, which are sent immediately.
        postItem(dataItem);
    }

    public void toggleUnderline() {
        if (underlineView != null) {
            final ToolDataItem dataItem = new ToolDataItem();
            underlineView.setSelected(!underlineView.isSelected());
            dataItem.underline = underlineView.isSelected() ? 1 : 0;
            emitToolEvent(dataItem);
        }
    }

    /**
     * Like getCurrentColorHex, but its fallback is the watermark's text color, and only on the
     * text tab.
     */
    public String getSelectedTextColor() {
        List<ToolDataItem> tempDataItems = getItemList();
        for (ToolDataItem textItem : tempDataItems) {
            if (textItem.selected) {
                return textItem.colorHex;
            }
        }
        WaterMarkItem waterMarkItem = findWaterMarkItem();
        if (waterMarkItem == null) {
            return null;
        }
        switch (colorType) {
            case COLOR_TEXT:
                RgbColor waterColor = RgbColor.companion.parse(waterMarkItem.getTextColor(), true);
                return waterColor == null ? null : waterColor.toHexString();
            default:
                return null;
        }
    }

    /**
     * 获取父 Fragment 的 TextDataItem
     */
    private TextDataItem getParentTextItem() {
        // Null when the parent is not SecondTextStyleFragment, in which case callers skip their
        // work.
        Fragment parent = getParentFragment();
        SecondTextStyleFragment pf = parent instanceof SecondTextStyleFragment ? (SecondTextStyleFragment) parent : null;
        return pf == null ? null : pf.getSelectedText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments make both position and type 0: the text tab in normal mode.
        Bundle bundle = getArguments();
        int position = bundle == null ? 0 : bundle.getInt("position");
        Bundle bundle1 = getArguments();
        type = bundle1 == null ? 0 : bundle1.getInt("type");
        this.position = position;

        // 页签位置决定编辑的颜色类型
        ColorType colorType = ColorType.NONE;
        switch (position) {
            case 0:
                colorType = ColorType.COLOR_TEXT;
                break;
            case 2:
                colorType = ColorType.COLOR_STROKE;
                break;
            case 3:
                colorType = ColorType.COLOR_BG;
                break;
            default:
                colorType = ColorType.NONE;
                break;
        }

        this.colorType = colorType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_text_style_color, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaches the slider listeners and drops the view references, so later calls take their
        // null branches.
        if (colorList != null) {
            colorList.clear();
        }
        //重新创建，重新刷新
        setUserVisible(false);
        if (sizeSeekBar1 != null) {
            sizeSeekBar1.setOnSeekBarChangeListener(null);
        }
        if (sizeSeekBar2 != null) {
            sizeSeekBar2.setOnSeekBarChangeListener(null);
        }
        colorList = null;
        sizeSeekBar1 = null;
        sizeSeekBar2 = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is filled once per view; later resumes only resync the selection.
        if (!getUserVisible()) {
            refreshColorList();
            setUserVisible(true);
        }

        refreshSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Giving the root a click listener makes it consume taps, so they do not fall through to
        // views behind the panel.
        view.setOnClickListener(SecondTextStyleColorFragment::noopClick);
        colorNoneView = view.findViewById(R.id.iv_color_none);
        colorXiView = view.findViewById(R.id.iv_color_xi);
        colorSelectorView = view.findViewById(R.id.iv_color_selector);
        bindDefaultClicks(colorNoneView);
        // Of the three color buttons only the none view is wired; the other two are hidden.
        hideViews(colorXiView, colorSelectorView);
        boldLayout = view.findViewById(R.id.ll_text_bold);
        // Style toggles start hidden and are shown only for the text tab outside variant mode.
        hideViews(boldLayout);
        boldView = view.findViewById(R.id.v_text_bold);
        italicView = view.findViewById(R.id.v_text_italic);
        underlineView = view.findViewById(R.id.v_text_underline);
        strikeView = view.findViewById(R.id.v_text_strike);
        bindToolClicks(boldView, italicView, underlineView, strikeView);
        styleLayout1 = view.findViewById(R.id.ll_text_style1);
        styleLayout2 = view.findViewById(R.id.ll_text_style2);
        styleNameView1 = view.findViewById(R.id.tv_text_style_name1);
        styleNameView2 = view.findViewById(R.id.tv_text_style_name2);
        sizeSeekBar1 = view.findViewById(R.id.pb_text_style_size1);
        sizeSeekBar2 = view.findViewById(R.id.pb_text_style_size2);
        sizeValueView1 = view.findViewById(R.id.tv_text_style_value1);
        sizeValueView2 = view.findViewById(R.id.tv_text_style_value2);

        // 设置标题和进度
        if (styleNameView1 != null) {
            String name2 = "";
            switch (colorType) {
                case COLOR_TEXT:
                    if (!isVariantMode()) {
                        showViews(boldLayout);
                    }
                    // The font size range comes from the parent, defaulting to 0..100; other tabs
                    // keep the bar's own range.
                    Pair<Integer, Integer> firstSourceRect = getSizeRange();
                    if (sizeSeekBar1 != null) {
                        sizeSeekBar1.setMin(firstSourceRect.getFirst());
                    }
                    if (sizeSeekBar1 != null) {
                        sizeSeekBar1.setMax(firstSourceRect.getSecond());
                    }
                    name2 = sizeDesc;
                    break;

                case COLOR_BG:
                    name2 = roundDesc;
                    break;

                case COLOR_STROKE:
                    name2 = slenderDesc;
                    break;
            }
            styleNameView1.setText(name2);
        }
        if (styleNameView2 != null) styleNameView2.setText(opacityDesc);

        // Set before the listeners attach, so these initial zeros send no events.
        setSizeValue1(0);
        setSizeValue2(0);

        if (sizeSeekBar1 != null) sizeSeekBar1.setOnSeekBarChangeListener(sizeChangeListener1);

        if (sizeSeekBar2 != null) sizeSeekBar2.setOnSeekBarChangeListener(sizeChangeListener2);

        // Only looked up here; refreshColorList in onResume configures and fills it.
        colorList = view.findViewById(R.id.ctrv_color);

        // The variant has no first slider row.
        if (isVariantMode()) {
            hideViews(styleLayout1);
        }
    }

    /**
     * Returns the selected list item's raw palette string first, else the parent text's parsed
     * color for this tab via toHexString, else null.
     */
    public String getCurrentColorHex() {
        List<ToolDataItem> tempDataItems = getItemList();
        for (ToolDataItem tempDataItem : tempDataItems) {
            if (tempDataItem.selected) {
                return tempDataItem.colorHex;
            }
        }
        final TextDataItem textets = getParentTextItem();
        if (textets == null) {
            return null;
        }
        switch (colorType) {
            case COLOR_TEXT:
                RgbColor fontColor = RgbColor.companion.parse(textets.getFill(), true);
                return fontColor == null ? null : fontColor.toHexString();

            case COLOR_BG:
                RgbColor bgColor = RgbColor.companion.parse(textets.getBackgroundColor(), true);
                return bgColor == null ? null : bgColor.toHexString();

            case COLOR_STROKE:
                RgbColor strokeColor = RgbColor.companion.parse(textets.getStroke(), true);
                return strokeColor == null ? null : strokeColor.toHexString();
        }
        return null;
    }

    private void postItem(final ToolDataItem dataItem) {
        // Uses a debounce key unique to each tab, with 20 passed as the interval argument.
        DebouncedClickListener.companion.debounce(20, "SecondTextStyleColorFragment" + colorType, () -> {
            emitToolEvent(dataItem);
        });
    }

    private static void sendItem(ToolDataItem dataItem) {
        emitToolEvent(dataItem);
    }

    private static void emitToolEvent(ToolDataItem event) {
        // Every edit, whatever its kind, goes out on event_tool_click paired with the add-text
        // drawable id and is delivered on the main thread.
        EventBus.getDefault().post("event_tool_click", new Pair<Integer, ToolDataItem>(R.drawable.ic_tool_add_text, event), EventBus.EventThread.MAIN);
    }

    /**
     * Font size bounds from the parent, or 0..100 when the parent is not SecondTextStyleFragment
     * or supplies none.
     */
    private Pair<Integer, Integer> getSizeRange() {
        Fragment parent = getParentFragment();
        SecondTextStyleFragment pf = parent instanceof SecondTextStyleFragment ? (SecondTextStyleFragment) parent : null;
        Pair<Integer, Integer> sizeRangeDamp = pf == null ? null : pf.getSizeRange();

        Pair<Integer, Integer> firstSourceRect = (sizeRangeDamp == null) ? new Pair<Integer, Integer>(0, 100) : sizeRangeDamp;
        return firstSourceRect;
    }


    /**
     * Color-list row. A non-zero imgRes shows that tool image; otherwise the row shows a swatch
     * whose selected state follows the item flag. A click reaches onItemSelected with the position
     * captured at bind time.
     */
    public static final class ColorItemHolder extends BaseViewHolder<ToolDataItem> {
        private final View rootView;
        private final SecondTextStyleColorFragment fragment;
        private final Lazy imageLazy;

        public ColorItemHolder(View rootView, SecondTextStyleColorFragment fragment) {
            super(rootView);
            this.rootView = rootView;
            this.fragment = fragment;
            this.imageLazy = LazyKt.lazy(new ImageViewSupplier(rootView));
        }

        @Override
        public void bind(final ToolDataItem itemData, final int position) {
            // Each bind overrides the row's XML size with wrap-content width and match-parent
            // height.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            int itemImgRes = itemData.imgRes;
            boolean selected = itemData.selected;
            if (itemImgRes != 0) {
                if (getImageView() != null) {
                    getImageView().setImageResource(itemImgRes);
                }
            } else {
                String convertColor = itemData.colorHex;
                StateListDrawable color = factory.createStateDrawable(convertColor);

                if (getImageView() != null) {
                    getImageView().setImageDrawable(color);
                    // The selected state picks the highlighted layer of the state drawable.
                    getImageView().setSelected(selected);
                }
            }

            rootView.setOnClickListener(v -> SecondTextStyleColorFragment.onItemClick(fragment, itemData, position, v));
        }

        private ImageView getImageView() {
            return (ImageView) imageLazy.getValue();
        }
    }

    private static void onItemClick(SecondTextStyleColorFragment fragment, ToolDataItem item, int position, View v) {
        SecondTextStyleColorFragment.handleItemTap(fragment, item, position);
    }

    /**
     * Builds swatch drawables with a selected and a normal state; exactly "#000000" and "#1a1a1a"
     * get their own pair of layer styles, and all other colors share the default pair.
     */
    public static final class StyleDrawableFactory {
        public final StateListDrawable createStateDrawable(String colorHex) {
            // Color.parseColor throws IllegalArgumentException for unparsable strings, so colorHex
            // must be a valid color string.
            final int color = Color.parseColor(colorHex);
            StateListDrawable stateDrawable = new StateListDrawable();
            // Exact comparison: an uppercase "#1A1A1A" would take the default style.
            final Drawable selected = (Intrinsics.areEqual(colorHex, "#000000") || Intrinsics.areEqual(colorHex, "#1a1a1a")) ? buildSelectedLayer(color) : buildBorderLayer(color);
            final Drawable normal = (Intrinsics.areEqual(colorHex, "#000000") || Intrinsics.areEqual(colorHex, "#1a1a1a")) ? buildBackgroundLayer(color) : buildRoundRect(color);

            stateDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
            // The empty state set matches any state, so it must be added after the selected state;
            // StateListDrawable uses the first matching entry.
            stateDrawable.addState(new int[]{}, normal);
            return stateDrawable;
        }

        /**
         * Layers a gray circle beneath a stroked circle built from the color.
         */
        public final LayerDrawable buildBackgroundLayer(int color) {
            int dp24 = Dimens.INSTANCE.getDp24();
            int color3 = ResUtils.getColor(R.color.color_primary_gray_normal);
            int dp1 = Dimens.INSTANCE.getDp1();
            final Drawable[] arrayOfDrawable = new Drawable[]{Dimens.createCircle(dp24, color3), Dimens.createCircleWithStroke(0, color, dp1, dp24)};
            final LayerDrawable layerDrawable = new LayerDrawable(arrayOfDrawable);
            return layerDrawable;
        }

        /**
         * Four layers: a base circle, then stroked circles alternating color, gray, color, with
         * the third argument growing as dp2, 2×dp2, 3×dp2.
         */
        public final LayerDrawable buildSelectedLayer(int color) {
            int dp24 = Dimens.INSTANCE.getDp24();
            int dp2 = Dimens.INSTANCE.getDp2();
            int color2 = ResUtils.getColor(R.color.color_primary_gray_normal);
            final Drawable[] arrayOfDrawable = new Drawable[]{Dimens.createCircle(dp24, -1), Dimens.createCircleWithStroke(0, color, dp2, dp24), Dimens.createCircleWithStroke(0, color2, dp2 * 2, dp24), Dimens.createCircleWithStroke(0, color, dp2 * 3, dp24)};
            final LayerDrawable layerDrawable = new LayerDrawable(arrayOfDrawable);
            return layerDrawable;
        }

        public final LayerDrawable buildBorderLayer(int color) {
            int dp24 = Dimens.INSTANCE.getDp24();
            int dp2 = Dimens.INSTANCE.getDp2();
            // Integer 1.5×dp2: e.g. dp2 = 5 gives 7.
            int i = (dp2 * 3) / 2;
            int color2 = ResUtils.getColor(R.color.color_primary_gray_title);
            final Drawable[] arrayOfDrawable = new Drawable[]{Dimens.createCircle(dp24, -1), Dimens.createCircleWithStroke(0, color2, dp2, dp24), Dimens.createCircleWithStroke(0, color, i, dp24)};
            final LayerDrawable layerDrawable = new LayerDrawable(arrayOfDrawable);
            return layerDrawable;
        }

        public final GradientDrawable buildRoundRect(int color) {
            int dp24 = Dimens.INSTANCE.getDp24();
            final GradientDrawable circle = Dimens.createCircle(dp24, color);
            return circle;
        }

        public final void release() {
        }

        /**
         * The arguments are read back in onCreate: position picks the color tab, and type 2
         * selects the watermark variant.
         */
        public final SecondTextStyleColorFragment newInstance(int position, int type) {
            SecondTextStyleColorFragment fragment = new SecondTextStyleColorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    private static void noopClick(View v) {
    }

    private static void handleItemTap(SecondTextStyleColorFragment fragment, ToolDataItem itemData, int position) {
        fragment.onItemSelected(itemData, position);
    }

}
