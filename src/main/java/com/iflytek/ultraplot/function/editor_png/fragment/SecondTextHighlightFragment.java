/*
 * Drives the text highlight panel. A three-tab strip switches between a preset colour strip, a
 * thickness slider and an opacity slider, and a four-column style grid offers whole highlight
 * styles. Colour, style and slider actions are turned into ToolDataItem objects with the highlight
 * flag set and posted on the event bus, and many of them then notify the parent through
 * closeParent. loadHighlight, which also runs from onRefresh, reads the parent's current highlight
 * back into the sliders and both lists. List items carry selected flags that are changed in place
 * and then redrawn. The ignoreProgress and isTouching flags keep programmatic slider changes from
 * posting preview events.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.SizeType;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataHighlight;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItemKt;
import com.iflytek.ultraplot.core.constants.pojo.TextHighlightItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import decoration.ItemSpaceDecoration;

import event.EventBus;

import app.ui.BaseViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util.StatsReporter;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.tools.BaseFragment;
import panel.SecondBaseFragment;
import app.tools.TextStyleHost;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;

import app.viewmodel.EditorViewModel;

public final class SecondTextHighlightFragment extends SecondBaseFragment {
    public static final Companion COMPANION = new Companion(null);
    /**
     * Preset colours in display order. They follow the two fixed image items in the strip, so
     * palette entry i sits at preset position i + 2. loadHighlight compares them in lower case,
     * while createStateList compares them exactly as written.
     */
    public static final List<String> colorPalette = CollectionsKt.listOf(new String[]{
            "#FFFFFF",
            "#000000",
            "#1a1a1a",
            "#404040",
            "#737373",
            "#b2b2b2",
            "#D92B2B",
            "#D9482B",
            "#D9652B",
            "#D9822B",
            "#D99F2B",
            "#D9BC2B",
            "#D9D92B",
            "#BCD92B",
            "#9FD92B",
            "#82D92B",
            "#65D92B",
            "#48D92B",
            "#2BD92B",
            "#2BD9BC",
            "#2BD9D9",
            "#2B9FD9",
            "#2B82D9",
            "#2B2BD9",
            "#822BD9",
            "#9F2BD9",
            "#BC2BD9",
            "#D92BD9",
            "#D92B9F",
            "#D92B48"
    });
    /**
     * Resolves the editor view model on first access instead of at construction.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(() -> access$getViewModelProvider(this).get(EditorViewModel.class));
    public View rootView;
    public View disableCover;
    public View colorPickerLayout;
    public View noneHighlightView;
    public View thicknessLayout;
    public View opacityLayout;
    public CustomTypeRecyclerView<TabDataItem> tabRecycler;
    public CustomTypeRecyclerView<ImageTabDataItem> presetRecycler;
    public CustomTypeRecyclerView<ImageTabDataItem> styleRecycler;
    public AppCompatSeekBar thicknessSeekBar;
    public AppCompatSeekBar opacitySeekBar;
    public TextView thicknessMaxText;
    public TextView thicknessMinText;
    public TextView opacityMaxText;
    public TextView opacityMinText;
    /**
     * Set while loadHighlight moves the sliders and cleared one frame later, so onSeekValueChanged
     * drops the progress callbacks caused by those programmatic changes.
     */
    public boolean ignoreProgress;
    /**
     * True between a slider's start-tracking and stop-tracking callbacks; only during that window
     * do progress changes post preview events.
     */
    public boolean isTouching;
    /**
     * Lower-cased hex of the loaded highlight, or empty when none was found. buildHighlightItem
     * falls back to defaultColor when this is empty.
     */
    public String currentColor;
    /**
     * Colour taken from entry 2 of the matched style's URL list in loadHighlight; it is kept
     * unchanged when no style matches.
     */
    public String defaultColor;
    public int defaultOpacity;
    /**
     * Stroke of the loaded highlight. Null keeps the disable cover shown in loadHighlight.
     */
    public Float strokeWidth;

    /**
     * Positions 0, 1 and 2 map to the colour, thickness and opacity panels in updateTabVisibility.
     */
    public final List<TabDataItem> tabItems = CollectionsKt.listOf(new TabDataItem[]{
            new TabDataItem(null, null, null, false, StringIds.str_color, 0, null, null, 239, null),
            new TabDataItem(null, null, null, false, StringIds.str_thickness, 0, null, null, 239, null),
            new TabDataItem(null, null, null, false, StringIds.str_opacity, 0, null, null, 239, null)
    });

    public final Lazy colorItemsLazy = LazyKt.lazy(ColorItemsProvider.INSTANCE);

    public SecondTextHighlightFragment() {
        this.defaultColor = "";
        this.currentColor = "";
        this.defaultOpacity = 100;
    }

    /**
     * When bit 0 of mask is set, clearUi is forced to true. So deselectStyle$default(this, false,
     * 1, null) still clears the old mark.
     */
    public static int deselectStyle$default(SecondTextHighlightFragment fragment, boolean clearUi, int mask, Object marker) {
        return fragment.deselectStyle((mask & 1) != 0 ? true : clearUi);
    }

    /**
     * When bit 0 of mask is set, the colour becomes null, and buildHighlightItem falls back to
     * currentColor and then to defaultColor.
     */
    public static ToolDataItem buildHighlightItem$default(SecondTextHighlightFragment fragment, String colorHex, int mask, Object marker) {
        return fragment.buildHighlightItem((mask & 1) != 0 ? null : colorHex);
    }

    /**
     * Runs one frame after loadHighlight sets the sliders, which re-enables user-driven progress
     * events.
     */
    public static final void skipIgnoreProgress$lambda$0(SecondTextHighlightFragment this$0) {
        this$0.ignoreProgress = false;
    }

    /**
     * The static bridges below let view holders and listeners reach fragment members, and each one
     * forwards its arguments unchanged.
     */
    public static final void access$selectTab(SecondTextHighlightFragment fragment, TabDataItem item, int index) {
        fragment.selectTab(item, index);
    }

    public static final CustomTypeRecyclerView access$getStyleRecycler(SecondTextHighlightFragment fragment) {
        return fragment.styleRecycler;
    }

    public static final List<String> access$getColorPalette() {
        return colorPalette;
    }

    public static final ViewModelProvider access$getViewModelProvider(SecondTextHighlightFragment fragment) {
        return fragment.getViewModelProvider();
    }

    public static final void access$onPresetItemClicked(SecondTextHighlightFragment fragment, ImageTabDataItem item, int position) {
        fragment.onPresetItemClicked(item, position);
    }

    public static final void access$onStyleItemSelected(SecondTextHighlightFragment fragment, ImageTabDataItem item, int position) {
        fragment.onStyleItemSelected(item, position);
    }

    public static final void access$hideViews(SecondTextHighlightFragment fragment, View... views) {
        fragment.hideViews(views);
    }

    public static final void access$setViewSize(SecondTextHighlightFragment fragment, View view, Integer width, Integer height) {
        fragment.setViewSize(view, width, height);
    }

    public static final void access$showViews(SecondTextHighlightFragment fragment, View... views) {
        fragment.showViews(views);
    }

    public static final void access$setSeekTracking(SecondTextHighlightFragment fragment, SeekBar seekBar, boolean touching) {
        fragment.setSeekTracking(seekBar, touching);
    }

    public static final void access$onSeekValueChanged(SecondTextHighlightFragment fragment, SeekBar seekBar, int progress) {
        fragment.onSeekValueChanged(seekBar, progress);
    }

    // Swallows taps so the controls under the cover stay inactive.
    public static final void onDisableCoverClick(View view) {
    }

    /**
     * Debounced under its own key, so rapid taps on the "none" button run applyNoneHighlight once.
     */
    public static final void onNoneHighlightClick(SecondTextHighlightFragment fragment, View view) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "iv_color_highlight_none", () -> applyNoneHighlight(fragment), 1, null);
    }

    /**
     * Does nothing unless a style is selected. A selected style whose URL list has exactly four
     * entries supplies entry 2 as the colour. Any other style passes an empty colour, and
     * buildHighlightItem then falls back to currentColor or defaultColor. The event carries status
     * 2, the same status that emitColorHighlight and applySelectedStyle use.
     */
    public static final void applyNoneHighlight(SecondTextHighlightFragment this$0) {
        List<ImageTabDataItem> items = this$0.getStyleItems();
        int size = items.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (items.get(index).selected) {
                break;
            }
            index++;
        }
        if (index != -1) {
            List<String> urls = items.get(index).getImgUrls();
            ToolDataItem data = this$0.buildHighlightItem(urls.size() == 4 ? urls.get(2) : "");
            data.statusInt = 2;
            this$0.postToolEvent(data);
            this$0.closeParent();
        }
    }

    /**
     * Notifies the hosting parent instead of closing anything. A TextStyleHost parent refreshes
     * its font list and takes priority. Otherwise an EditorFabricFragment parent schedules a text
     * refresh, and any other parent is left alone.
     */
    private final void closeParent() {
        Fragment parentFragment = getParentFragment();
        EditorFabricFragment fabricFragment = null;
        TextStyleHost host;
        if (parentFragment instanceof TextStyleHost) {
            host = (TextStyleHost) parentFragment;
        } else {
            host = null;
        }
        if (host != null) {
            host.refreshFontList();
            return;
        }
        Fragment parentFragment1 = getParentFragment();
        if (parentFragment1 instanceof EditorFabricFragment) {
            fabricFragment = (EditorFabricFragment) parentFragment1;
        }
        if (fabricFragment != null) {
            fabricFragment.scheduleTextRefresh();
        }
    }

    // Sends the highlight change to the editor through the event bus.
    private final void postToolEvent(ToolDataItem data) {
        EventBus.getDefault().post("event_tool_click", new Pair<>(DrawableIds.ic_tool_add_text, data), EventBus.EventThread.MAIN);
    }

    /**
     * Uses the same parent priority as closeParent and returns null when the parent is neither
     * type or is absent.
     */
    private final TextHighlightItem getHighlightItem() {
        Fragment parentFragment = getParentFragment();
        TextStyleHost host;
        if (parentFragment instanceof TextStyleHost) {
            host = (TextStyleHost) parentFragment;
        } else {
            host = null;
        }
        if (host != null) {
            return host.getHighlightItem();
        }
        Fragment parentFragment1 = getParentFragment();
        EditorFabricFragment fabricFragment;
        if (parentFragment1 instanceof EditorFabricFragment) {
            fabricFragment = (EditorFabricFragment) parentFragment1;
        } else {
            fabricFragment = null;
        }
        return fabricFragment != null ? fabricFragment.getHighlightItem() : null;
    }

    /**
     * Returns the index of the first selected style, or -1 when none is selected. With clearUi
     * set, it also clears that flag and redraws that one row. Without clearUi it only reports the
     * index, which onStyleItemSelected uses to detect a repeated tap.
     */
    public final int deselectStyle(boolean clearUi) {
        List<ImageTabDataItem> styleItems = getStyleItems();
        int size = styleItems.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (styleItems.get(index).selected) {
                break;
            }
            index++;
        }
        if (index != -1 && clearUi) {
            styleItems.get(index).selected = false;
            CustomTypeRecyclerView<ImageTabDataItem> styleList = this.styleRecycler;
            if (styleList != null) {
                styleList.notifyItemChangedWhenIdle(index);
            }
        }
        return index;
    }

    /**
     * Hides all three panels first, so exactly one panel shows for index 0, 1 or 2, and any other
     * index leaves all three hidden.
     */
    public final void updateTabVisibility(int index) {
        hideViews(new View[]{colorPickerLayout, thicknessLayout, opacityLayout});
        if (index == 0) {
            showViews(new View[]{colorPickerLayout});
        }
        if (index == 1) {
            showViews(new View[]{thicknessLayout});
        }
        if (index == 2) {
            showViews(new View[]{opacityLayout});
        }
    }

    /**
     * Records the touch state before posting. When a slider panel is visible, it posts the current
     * values with status 1 on touch start and status 0 on release.
     */
    public final void setSeekTracking(SeekBar seekBar, boolean touching) {
        this.isTouching = touching;
        if (!isViewVisible(thicknessLayout) && !isViewVisible(opacityLayout)) {
            return;
        }
        ToolDataItem data = buildHighlightItem$default(this, null, 1, null);
        data.statusInt = touching ? 1 : 0;
        postToolEvent(data);
    }

    /**
     * Rebuilds the panel from the parent's highlight. It clears the existing preset and style
     * marks first. If the highlight data has a non-empty type, it restores the thickness, opacity,
     * colour, matching preset and matching style; otherwise it shows the disable cover. Both lists
     * are then redrawn and scrolled to the chosen rows, which default to 0.
     */
    public final void loadHighlight() {
        TextHighlightItem item = getHighlightItem();
        TextDataHighlight data = null;
        deselectStyle$default(this, false, 1, null);
        clearPresetSelection();
        List<ImageTabDataItem> styleItems = getStyleItems();
        if (item != null) {
            data = item.getData();
        }
        boolean hasHighlight = item != null && item.getHasHighlight();
        CharSequence type;
        int presetIndex;
        int styleIndex;
        // Only highlight data with a non-empty type is restored; a null item, null data or empty
        // type all fall through to the covered state.
        if (data != null && (type = data.getType()) != null && type.length() != 0) {
            setDisableCoverVisible(false);
            String rawType = data.getType();
            String typeValue = rawType == null ? "" : rawType;
            Pair<String, Integer> colorData = TextDataItemKt.getColorAndAlpha(data);
            Float localStroke = data.getStrokeWidth();
            this.strokeWidth = localStroke;
            // A missing stroke falls back to 40, the start value that initSeekBars also uses. A
            // fractional stroke is truncated, so 12.7 becomes 12.
            int seekValue = localStroke != null ? (int) localStroke.floatValue() : 40;
            this.currentColor = "";
            // Must be set before setProgress so that the resulting progress callback does not post
            // a preview event.
            this.ignoreProgress = true;
            ProgressBar thickness = this.thicknessSeekBar;
            if (thickness != null) {
                thickness.setProgress(seekValue);
            }
            if (colorData != null) {
                // Example: a stored colour of "#D92B2B" becomes "#d92b2b" and matches palette
                // index 6, which is preset position 8 after the two image items.
                String colorHex = colorData.getFirst().toLowerCase(Locale.ROOT);
                int alphaValue = ((Number) colorData.getSecond()).intValue();
                List<ImageTabDataItem> presetItems = getPresetItems();
                this.currentColor = colorHex;
                ProgressBar opacity = this.opacitySeekBar;
                if (opacity != null) {
                    opacity.setProgress(alphaValue);
                }
                // Finds the first preset whose lower-cased name equals the colour. With no match
                // the index falls back to 0, so the first strip item becomes marked.
                int size = presetItems.size();
                presetIndex = 0;
                while (true) {
                    if (presetIndex >= size) {
                        presetIndex = 0;
                        break;
                    }
                    String presetHex = presetItems.get(presetIndex).name.toLowerCase(Locale.ROOT);
                    if (Intrinsics.areEqual(presetHex, colorHex)) {
                        break;
                    }
                    presetIndex++;
                }
                // Leaves exactly one preset marked, the matched one or position 0. The
                // negative-index check only guards against overflow of the running index.
                Iterator<ImageTabDataItem> iterator = presetItems.iterator();
                int idx = 0;
                while (iterator.hasNext()) {
                    ImageTabDataItem presetItem = iterator.next();
                    int next = idx + 1;
                    if (idx < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    presetItem.selected = idx == presetIndex;
                    idx = next;
                }
            } else {
                presetIndex = 0;
            }
            // The cover stays up unless both a colour and a stroke were found.
            if (this.currentColor.length() == 0 || this.strokeWidth == null) {
                setDisableCoverVisible(true);
            }
            // The type is read as "first:second". For example, "a:b" is matched against entries 0
            // and 1 of each style's four-entry URL list. Any other number of parts skips style
            // matching, and styleIndex stays 0.
            List parts = StringsKt.split(typeValue, new String[]{":"}, false, 0);
            if (parts.size() == 2) {
                String first = (String) parts.get(0);
                String second = (String) parts.get(1);
                int count = styleItems.size();
                styleIndex = 0;
                while (true) {
                    // With no matching style the index falls back to 0, so the first style is
                    // marked and defaultColor keeps its previous value.
                    if (styleIndex >= count) {
                        styleIndex = 0;
                        break;
                    }
                    List<String> urls = styleItems.get(styleIndex).getImgUrls();
                    if (urls.size() == 4 && Intrinsics.areEqual(urls.get(0), first) && Intrinsics.areEqual(second, urls.get(1))) {
                        this.defaultColor = urls.get(2);
                        break;
                    }
                    styleIndex++;
                }
                Iterator<ImageTabDataItem> iterator = styleItems.iterator();
                int idx = 0;
                while (iterator.hasNext()) {
                    ImageTabDataItem styleItem = iterator.next();
                    int next = idx + 1;
                    if (idx < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    styleItem.selected = idx == styleIndex;
                    idx = next;
                }
            } else {
                styleIndex = 0;
            }
            // Releases ignoreProgress on the next frame, after the setProgress calls above have
            // reported their changes.
            SecondTextHighlightFragment fragment = this;
            postNextFrame(() -> skipIgnoreProgress$lambda$0(fragment));
        } else {
            setDisableCoverVisible(true);
            presetIndex = 0;
            styleIndex = 0;
        }

        CustomTypeRecyclerView<ImageTabDataItem> presetList = this.presetRecycler;
        if (presetList != null) {
            presetList.notifyDataChangedWhenIdle();
            presetList.scrollToPositionDelayed(presetIndex);
        }

        // The first style is disabled when the parent reports no highlight, and StyleViewHolder
        // then shows that cell's cover.
        if (!styleItems.isEmpty()) {
            styleItems.get(0).setDisable(!hasHighlight);
        }

        CustomTypeRecyclerView<ImageTabDataItem> styleList = this.styleRecycler;
        if (styleList != null) {
            styleList.notifyDataChangedWhenIdle();
            styleList.scrollToPositionDelayed(styleIndex);
        }
    }

    /**
     * Any refresh from the panel host re-reads the highlight from the parent.
     */
    @Override
    public void onRefresh(Object data) {
        loadHighlight();
    }

    /**
     * Posts a status 3 preview carrying a tip position, but only for user drags. It returns early
     * while ignoreProgress is set, outside a touch, without a root view, or when neither slider
     * panel is visible.
     */
    public final void onSeekValueChanged(SeekBar seekBar, int progress) {
        if (ignoreProgress) {
            return;
        }
        if (!isTouching) {
            return;
        }
        if (seekBar == null) {
            return;
        }
        View root = this.rootView;
        if (root == null) {
            return;
        }
        if (!isViewVisible(thicknessLayout) && !isViewVisible(opacityLayout)) {
            return;
        }
        ToolDataItem data = buildHighlightItem$default(this, null, 1, null);
        data.statusInt = 3;
        // Horizontal position of the thumb inside the seek bar
        float thumbX = (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * ((float) progress / seekBar.getMax())
                + seekBar.getPaddingLeft();
        int[] barLocation = new int[2];
        int[] rootLocation = new int[2];
        seekBar.getLocationInWindow(barLocation);
        root.getLocationInWindow(rootLocation);
        Dimens dimens = Dimens.INSTANCE;
        int tipWidth = dimens.getDp32();
        int offsetY = dimens.getDp24();
        // x is the left edge of the tip relative to the root. Example: on a 300 px bar with 10 px
        // padding on each side at progress 50 of 100, thumbX is 140; with a 32 px tip width, x is
        // the bar's offset plus 124.
        int x = barLocation[0] - rootLocation[0] + (int) (thumbX - tipWidth / 2.0F);
        // y places the tip below the bar's top edge by the sum of two fixed dimension offsets. The
        // x and y values travel in the item's width and height fields.
        int y = barLocation[1] - rootLocation[1] + offsetY + dimens.getDp30();
        data.setWidth(x);
        data.setHeight(y);
        postToolEvent(data);
    }

    /**
     * The cover sits over the controls and swallows taps while it is shown.
     */
    public final void setDisableCoverVisible(boolean visible) {
        if (visible) {
            showViews(disableCover);
        } else {
            hideViews(disableCover);
        }
    }

    @Override
    public String getPageTag() {
        return "SecondTextHighlightFragment";
    }

    /**
     * A tap on the tab that is already selected does nothing. Otherwise the method shows that
     * tab's panel, marks only that tab, redraws the strip and notifies the parent.
     */
    public final void selectTab(TabDataItem data, int index) {
        if (data.selected) {
            return;
        }
        updateTabVisibility(index);
        CustomTypeRecyclerView<TabDataItem> tabList = this.tabRecycler;
        List<TabDataItem> dataList;
        if (tabList != null) {
            dataList = tabList.getDataList();
        } else {
            dataList = null;
        }
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            dataList.get(i).selected = i == index;
        }
        CustomTypeRecyclerView<TabDataItem> tabList1 = this.tabRecycler;
        if (tabList1 != null) {
            tabList1.notifyDataChangedWhenIdle();
        }
        closeParent();
    }

    /**
     * An empty colour name falls back to currentColor and then to defaultColor through
     * buildHighlightItem; the slider values are sent along with it.
     */
    public final void emitColorHighlight(String colorName) {
        ToolDataItem data = buildHighlightItem(colorName);
        data.statusInt = 2;
        postToolEvent(data);
        closeParent();
    }

    /**
     * Applies the selected style from its four-entry URL list: entries 0 and 1 form the type,
     * entry 2 is the colour and entry 3 is the stroke. For example, ["a", "b", "#112233", "40"]
     * gives type "a:b" and stroke 40. A non-numeric entry 3 throws NumberFormatException. A list
     * of any other length gives an empty type, and nothing is posted.
     */
    public final void applySelectedStyle() {
        List<ImageTabDataItem> styleItems = getStyleItems();
        int size = styleItems.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (styleItems.get(index).selected) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        List<String> urls = styleItems.get(index).getImgUrls();
        String colorHex;
        int stroke;
        String typeValue;
        if (urls.size() == 4) {
            colorHex = urls.get(2);
            stroke = Integer.parseInt(urls.get(3));
            String first = urls.get(0);
            String second = urls.get(1);
            typeValue = first + ":" + second;
        } else {
            colorHex = "";
            stroke = 40;
            typeValue = "";
        }
        if (typeValue.length() == 0) {
            return;
        }
        ToolDataItem data = new ToolDataItem(null, 0, false, 0, null, 0, 0.0F, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        data.isHighlight = true;
        data.setStrokeWidth(stroke);
        // Opacity is fixed at 100 here instead of being read from the opacity slider.
        data.size = 100;
        data.colorHex = colorHex;
        data.setType(typeValue);
        data.statusInt = 2;
        StatsReporter.INSTANCE.trackEvent("add_text_highlight", StringIds.add_text_highlight, StringIds.add_text_highlight_desc);
        postToolEvent(data);
        closeParent();
    }

    /**
     * Posts only the image resource with the highlight flag. No status, colour or slider values
     * are set, and the parent is not notified.
     */
    public final void emitImageHighlight(int imgRes) {
        ToolDataItem data = new ToolDataItem(null, 0, false, 0, null, 0, 0.0F, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        data.isHighlight = true;
        data.imgRes = imgRes;
        postToolEvent(data);
    }

    /**
     * Captures the current panel state. The stroke comes from the thickness slider and the opacity
     * from the opacity slider, which goes into the size field; each is -1 when its slider is
     * absent.
     */
    public final ToolDataItem buildHighlightItem(String colorHex) {
        ToolDataItem data = new ToolDataItem(null, 0, false, 0, null, 0, 0.0F, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        data.isHighlight = true;
        ProgressBar thickness = this.thicknessSeekBar;
        data.setStrokeWidth(thickness != null ? thickness.getProgress() : -1);
        ProgressBar opacity = this.opacitySeekBar;
        data.size = opacity != null ? opacity.getProgress() : -1;
        // The thickness panel takes priority; with neither slider panel visible the size type is
        // NONE.
        data.sizeType = isViewVisible(thicknessLayout) ? SizeType.SIZE_STROKE : isViewVisible(opacityLayout) ? SizeType.SIZE_TOUMING : SizeType.NONE;
        String color;
        // Colour priority is the argument, then currentColor, then defaultColor, so all three can
        // be empty and an empty colour is posted.
        if (colorHex != null && colorHex.length() != 0) {
            color = colorHex;
        } else {
            String current = this.currentColor;
            color = current.length() == 0 ? defaultColor : current;
        }
        data.colorHex = color;
        return data;
    }

    /**
     * Caches the view references and wires the cover and the "none" button. The init methods
     * called afterwards in onViewCreated read these fields, so this method must run first.
     */
    public final void bindViews(View view) {
        this.rootView = view;
        this.tabRecycler = (CustomTypeRecyclerView) view.findViewById(ViewIds.ctrv_color_tool_btn);
        this.colorPickerLayout = view.findViewById(ViewIds.ll_color_picker);
        View cover = view.findViewById(ViewIds.v_disable_cover);
        this.disableCover = cover;
        if (cover != null) {
            cover.setOnClickListener(it -> onDisableCoverClick(it));
        }
        this.thicknessLayout = view.findViewById(ViewIds.ll_thickness_seekbar);
        this.opacityLayout = view.findViewById(ViewIds.ll_opacity_seekbar);
        View noneView = view.findViewById(ViewIds.iv_color_highlight_none);
        this.noneHighlightView = noneView;
        if (noneView != null) {
            noneView.setOnClickListener(it -> onNoneHighlightClick(this, it));
        }
        this.presetRecycler = (CustomTypeRecyclerView) view.findViewById(ViewIds.ctrv_preset_colors);
        this.thicknessSeekBar = (AppCompatSeekBar) view.findViewById(ViewIds.pb_thickness);
        this.opacitySeekBar = (AppCompatSeekBar) view.findViewById(ViewIds.pb_opacity);
        this.thicknessMaxText = (TextView) view.findViewById(ViewIds.tv_thickness_max_v);
        this.thicknessMinText = (TextView) view.findViewById(ViewIds.tv_thickness_min_v);
        this.opacityMaxText = (TextView) view.findViewById(ViewIds.tv_opacity_max_v);
        this.opacityMinText = (TextView) view.findViewById(ViewIds.tv_opacity_min_v);
        this.styleRecycler = (CustomTypeRecyclerView) view.findViewById(ViewIds.ctrv_highlight_styles);
    }

    public final List<ImageTabDataItem> getColorItems() {
        return (List) colorItemsLazy.getValue();
    }

    /**
     * Returns the preset strip's data list, or an empty list before the views exist or after
     * onDestroyView. Callers change the selected flags on the returned items and then redraw the
     * strip.
     */
    public final List<ImageTabDataItem> getPresetItems() {
        CustomTypeRecyclerView<ImageTabDataItem> presetList = this.presetRecycler;
        List<ImageTabDataItem> dataList;
        if (presetList != null) {
            dataList = presetList.getDataList();
        } else {
            dataList = null;
        }
        return dataList == null ? CollectionsKt.emptyList() : dataList;
    }

    /**
     * Fills the style grid from the view model's image tab data, observed with the view lifecycle.
     * Null or empty emissions keep the current list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EditorViewModel vm = getViewModel();
        if (vm != null) {
            LiveData styleData = vm.loadImageTabs();
            if (styleData != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                Function1<List<ImageTabDataItem>, Unit> onStyles = new Function1<List<ImageTabDataItem>, Unit>() {
                    @Override
                    public Unit invoke(List<ImageTabDataItem> list) {
                        if (list != null && !list.isEmpty()) {
                            CustomTypeRecyclerView styleList = access$getStyleRecycler(SecondTextHighlightFragment.this);
                            if (styleList != null) {
                                styleList.setDataList(list);
                            }
                        }
                        return Unit.INSTANCE;
                    }
                };
                styleData.observe(viewLifecycleOwner, new FunctionObserver(onStyles));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_second_text_highlight, container, false);
    }

    /**
     * Clears the lists, detaches the slider listeners and drops the view references, so no field
     * points into the destroyed view hierarchy.
     */
    @Override
    public void onDestroyView() {
        this.rootView = null;
        this.tabRecycler = null;
        this.colorPickerLayout = null;
        this.thicknessLayout = null;
        this.opacityLayout = null;
        CustomTypeRecyclerView<ImageTabDataItem> presetList = this.presetRecycler;
        if (presetList != null) {
            presetList.clear();
        }
        this.presetRecycler = null;
        SeekBar thickness = this.thicknessSeekBar;
        if (thickness != null) {
            thickness.setOnSeekBarChangeListener(null);
        }
        this.thicknessSeekBar = null;
        SeekBar opacity = this.opacitySeekBar;
        if (opacity != null) {
            opacity.setOnSeekBarChangeListener(null);
        }
        this.opacitySeekBar = null;
        this.thicknessMaxText = null;
        this.opacityMaxText = null;
        CustomTypeRecyclerView<ImageTabDataItem> styleList = this.styleRecycler;
        if (styleList != null) {
            styleList.clear();
        }
        this.styleRecycler = null;
        super.onDestroyView();
    }

    /**
     * Notifies the parent every time the panel resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        closeParent();
    }

    /**
     * Order matters here. Views must be bound before the init methods read the cached fields, and
     * the tab list must have its data before the default tab is selected.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initTabList();
        selectDefaultTab();
        initPresetList();
        initSeekBars();
        initStyleGrid();
    }

    public final EditorViewModel getViewModel() {
        return (EditorViewModel) viewModelLazy.getValue();
    }

    public final List<ImageTabDataItem> getStyleItems() {
        CustomTypeRecyclerView<ImageTabDataItem> styleList = this.styleRecycler;
        List<ImageTabDataItem> dataList;
        if (styleList != null) {
            dataList = styleList.getDataList();
        } else {
            dataList = null;
        }
        return dataList == null ? CollectionsKt.emptyList() : dataList;
    }

    /**
     * Builds a horizontal strip whose first two cells are fixed image items followed by the
     * palette, which is why onPresetItemClicked treats positions 0 and 1 as images.
     */
    public final void initPresetList() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CustomTypeRecyclerView<ImageTabDataItem> presetList = this.presetRecycler;
        if (presetList != null) {
            presetList.setLayoutManager(new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false));
            presetList.setItemAnimator(null);
            presetList.registerDefaultViewHolder(LayoutRes.layout_item_highlight_color, new Function1<View, BaseViewHolder<ImageTabDataItem>>() {
                @Override
                public BaseViewHolder<ImageTabDataItem> invoke(View v) {
                    return new ColorViewHolder(v, SecondTextHighlightFragment.this);
                }
            });
            List<ImageTabDataItem> dataList = new ArrayList<>();
            dataList.add(new ImageTabDataItem(null, DrawableIds.layer_tool_text_color_xi, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194301, null));
            dataList.add(new ImageTabDataItem(null, DrawableIds.layer_tool_text_color_selector, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194301, null));
            dataList.addAll(getColorItems());
            presetList.setDataList(dataList);
        }
    }

    public final void initTabList() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CustomTypeRecyclerView<TabDataItem> tabList = this.tabRecycler;
        if (tabList != null) {
            tabList.setLayoutManager(new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false));
            tabList.setItemAnimator(null);
            tabList.registerDefaultViewHolder(LayoutRes.layout_item_highlight_btn, new Function1<View, BaseViewHolder<TabDataItem>>() {
                @Override
                public BaseViewHolder<TabDataItem> invoke(View v) {
                    return new TabViewHolder(v, SecondTextHighlightFragment.this);
                }
            });
            tabList.setDataList(tabItems);
        }
    }

    /**
     * Both sliders run from 0 to 100, matching the labels; thickness starts at 40 and opacity at
     * 100. Each slider sends progress to onSeekValueChanged and touch start and stop to
     * setSeekTracking.
     */
    public final void initSeekBars() {
        TextView label = this.thicknessMaxText;
        if (label != null) {
            label.setText("100");
        }

        label = this.thicknessMinText;
        if (label != null) {
            label.setText("0");
        }

        label = this.opacityMaxText;
        if (label != null) {
            label.setText("100");
        }

        label = this.opacityMinText;
        if (label != null) {
            label.setText("0");
        }

        AppCompatSeekBar seekBar = this.thicknessSeekBar;
        if (seekBar != null) {
            seekBar.setMax(100);
            seekBar.setMin(0);
            seekBar.setProgress(40);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    SecondTextHighlightFragment.this.onSeekValueChanged(bar, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    SecondTextHighlightFragment.this.setSeekTracking(bar, true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    SecondTextHighlightFragment.this.setSeekTracking(bar, false);
                }
            });
        }

        seekBar = this.opacitySeekBar;
        if (seekBar != null) {
            seekBar.setMax(100);
            seekBar.setMin(0);
            seekBar.setProgress(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    SecondTextHighlightFragment.this.onSeekValueChanged(bar, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    SecondTextHighlightFragment.this.setSeekTracking(bar, true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    SecondTextHighlightFragment.this.setSeekTracking(bar, false);
                }
            });
        }
    }

    /**
     * Sets up a four-column style grid. The screen width is held in a shared IntRef that every
     * StyleViewHolder updates on bind. The dp10 value is passed as the padding that cells subtract
     * twice when they size themselves.
     */
    public final void initStyleGrid() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final int spanCount = 4;
        StyleGridLayoutManager layoutManager = new StyleGridLayoutManager(activity, 4);
        Ref.IntRef screenWidthRef = new Ref.IntRef();
        screenWidthRef.element = UtilsBridge.getScreenWidth();
        Dimens dimens = Dimens.INSTANCE;
        int iconSizePx = dimens.getDp10();
        int verticalSpacing = dimens.getDp8();
        int horizontalSpacing = dimens.getDp4();
        CustomTypeRecyclerView<ImageTabDataItem> styleList = this.styleRecycler;
        if (styleList != null) {
            styleList.setLayoutManager(layoutManager);
            styleList.addItemDecoration(new ItemSpaceDecoration(4, 0, verticalSpacing, horizontalSpacing, 2, null));
            styleList.setItemAnimator(null);
            styleList.registerDefaultViewHolder(LayoutRes.layout_item_highlight_style, new StyleViewHolderFactory(screenWidthRef, iconSizePx, spanCount, this));
        }
    }

    /**
     * Positions 0 and 1 are the fixed image items and post an image highlight. For other
     * positions, a tap on the preset that is already marked does nothing, and a new preset becomes
     * the only marked item and its name is posted as the colour.
     */
    public final void onPresetItemClicked(ImageTabDataItem item, int position) {
        if (position < 2) {
            emitImageHighlight(item.imgRes);
            return;
        }
        List<ImageTabDataItem> items = getPresetItems();
        int size = items.size();
        int current = 0;
        while (true) {
            if (current >= size) {
                current = -1;
                break;
            }
            if (items.get(current).selected) {
                break;
            }
            current++;
        }
        if (position == current) {
            return;
        }
        Iterator<ImageTabDataItem> iterator = items.iterator();
        int idx = 0;
        while (iterator.hasNext()) {
            ImageTabDataItem presetItem = iterator.next();
            int next = idx + 1;
            if (idx < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            presetItem.selected = idx == position;
            idx = next;
        }
        CustomTypeRecyclerView<ImageTabDataItem> presetList = this.presetRecycler;
        if (presetList != null) {
            presetList.notifyDataChangedWhenIdle();
        }
        emitColorHighlight(item.name);
    }

    /**
     * A tap on the style that is already selected is ignored. Otherwise the colour tab is
     * reselected and the old mark is cleared. Positions 0 and 1 post a highlight whose type is the
     * item's name string and are never marked; such an item with no name resource posts nothing.
     * Other positions become marked and are applied through applySelectedStyle.
     */
    public final void onStyleItemSelected(ImageTabDataItem item, int position) {
        int previous = deselectStyle(false);
        if (previous == position) {
            return;
        }
        selectDefaultTab();
        // Called explicitly because selectTab returns early when the colour tab is already
        // selected, which would leave another panel visible.
        updateTabVisibility(0);
        List<ImageTabDataItem> styleItems = getStyleItems();
        if (previous != -1) {
            styleItems.get(previous).selected = false;
            CustomTypeRecyclerView<ImageTabDataItem> styleList = this.styleRecycler;
            if (styleList != null) {
                styleList.notifyItemChangedWhenIdle(previous);
            }
        }
        if (position < 2) {
            int nameRes = item.nameRes;
            String typeName;
            if (nameRes != 0) {
                typeName = ResUtils.getString(nameRes);
            } else {
                typeName = "";
            }
            if (typeName.length() == 0) {
                return;
            }
            ToolDataItem data = new ToolDataItem(null, 0, false, 0, null, 0, 0.0F, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
            data.isHighlight = true;
            data.setType(typeName);
            postToolEvent(data);
            closeParent();
        } else {
            styleItems.get(position).selected = true;
            CustomTypeRecyclerView<ImageTabDataItem> styleList = this.styleRecycler;
            if (styleList != null) {
                styleList.notifyItemChangedWhenIdle(position);
            }
            applySelectedStyle();
        }
    }

    /**
     * Selects the colour tab; this has no effect when that tab is already selected.
     */
    public final void selectDefaultTab() {
        selectTab(tabItems.get(0), 0);
    }

    /**
     * Clears the first marked preset and redraws only that row, then returns its index, or -1 when
     * no preset was marked.
     */
    public final int clearPresetSelection() {
        List<ImageTabDataItem> presetItems = getPresetItems();
        int size = presetItems.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (presetItems.get(index).selected) {
                break;
            }
            index++;
        }
        if (index != -1) {
            presetItems.get(index).selected = false;
            CustomTypeRecyclerView<ImageTabDataItem> presetList = this.presetRecycler;
            if (presetList != null) {
                presetList.notifyItemChangedWhenIdle(index);
            }
        }
        return index;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public static final StateListDrawable access$createStateList(Companion companion, String hex) {
            return companion.createStateList(hex);
        }

        /**
         * Builds the selected look for near-black colours as stacked circles of one size. A white
         * base is covered by rings in the colour, in grey and in the colour again, with strokes of
         * one, two and three border widths.
         */
        public final LayerDrawable createSelectedDrawable(int color) {
            Dimens dimens = Dimens.INSTANCE;
            int corner = dimens.getDp24();
            int borderWidth = dimens.getDp2();
            int strokeColor = ResUtils.getColor(ColorRes.color_primary_gray_normal);
            Drawable[] drawables = new Drawable[]{Dimens.createCircle(corner, -1), Dimens.createCircleWithStroke(0, color, borderWidth, corner), Dimens.createCircleWithStroke(0, strokeColor, borderWidth * 2, corner), Dimens.createCircleWithStroke(0, color, borderWidth * 3, corner)};
            return new LayerDrawable(drawables);
        }

        /**
         * Builds the selected look for other colours: a white base, a grey ring of one border
         * width, then a coloured ring 1.5 times as wide.
         */
        public final LayerDrawable createTitleDrawable(int color) {
            Dimens dimens = Dimens.INSTANCE;
            int corner = dimens.getDp24();
            int defaultBorder = dimens.getDp2();
            // Integer maths rounds down, so a 5 px border gives a 7 px ring.
            int selectedBorder = defaultBorder * 3 / 2;
            int strokeColor = ResUtils.getColor(ColorRes.color_primary_gray_title);
            Drawable[] drawables = new Drawable[]{Dimens.createCircle(corner, -1), Dimens.createCircleWithStroke(0, strokeColor, defaultBorder, corner), Dimens.createCircleWithStroke(0, color, selectedBorder, corner)};
            return new LayerDrawable(drawables);
        }

        /**
         * Builds the unselected look for near-black colours: a grey fill with a thin ring in the
         * colour, so the circle stays visible.
         */
        public final LayerDrawable createOutlineDrawable(int color) {
            Dimens dimens = Dimens.INSTANCE;
            int corner = dimens.getDp24();
            int fillColor = ResUtils.getColor(ColorRes.color_primary_gray_normal);
            int borderWidth = dimens.getDp1();
            Drawable[] drawables = new Drawable[]{Dimens.createCircle(corner, fillColor), Dimens.createCircleWithStroke(0, color, borderWidth, corner)};
            return new LayerDrawable(drawables);
        }

        public final GradientDrawable createSolidDrawable(int color) {
            return Dimens.createCircle(Dimens.INSTANCE.getDp24(), color);
        }

        /**
         * The comparison is exact, so "#1A1A1A" would get the light style. An invalid hex string
         * makes Color.parseColor throw IllegalArgumentException.
         */
        public final StateListDrawable createStateList(String hex) {
            StateListDrawable stateList = new StateListDrawable();
            int parsedColor = Color.parseColor(hex);
            // Near-black colours get a ring in a lighter grey so they stay visible
            boolean dark = Intrinsics.areEqual(hex, "#000000") || Intrinsics.areEqual(hex, "#1a1a1a");
            LayerDrawable selectedDrawable = dark ? createSelectedDrawable(parsedColor) : createTitleDrawable(parsedColor);
            Drawable defaultDrawable = dark ? createOutlineDrawable(parsedColor) : createSolidDrawable(parsedColor);
            // StateListDrawable uses the first matching state set, so the selected entry must come
            // before the empty set, which matches every state.
            stateList.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            stateList.addState(new int[0], defaultDrawable);
            return stateList;
        }

        public final SecondTextHighlightFragment createFragment() {
            return new SecondTextHighlightFragment();
        }
    }
}
