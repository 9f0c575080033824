/*
 * Builds the text-color palette for the style fragment, turning each string of the shared
 * presetColors list into a ToolDataItem tagged as a text color. The fragment's lazy holder calls
 * invoke at most once per fragment, and the same items then serve both the normal text tab and the
 * watermark variant. Selection is tracked by mutating these items' selected flags.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import com.iflytek.ultraplot.core.constants.pojo.ColorType;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class PresetTextColorSupplier extends Lambda<List<? extends ToolDataItem>> implements Function0<List<? extends ToolDataItem>> {
    public static final PresetTextColorSupplier INSTANCE = new PresetTextColorSupplier();

    PresetTextColorSupplier() {
        super(0);
    }

    @Override
    public final List<? extends ToolDataItem> invoke() {
        Iterable<String> colors = SecondTextStyleColorFragment.presetColors;
        // Capacity is the preset count, or 10 if the iterable were not a collection.
        Collection<ToolDataItem> items = new ArrayList<ToolDataItem>(CollectionsKt.collectionSizeOrDefault(colors, 10));
        Iterator<String> iterator = colors.iterator();
        while (iterator.hasNext()) {
            String colorHex = iterator.next();
            // Only the color string and the text color type come from here; the other arguments
            // are the same as in the background and stroke palettes.
            items.add(new ToolDataItem(null, 0, false, 0, null, 0, 0.0f, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, colorHex, ColorType.COLOR_TEXT, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -12582913, 65535, (DefaultConstructorMarker) null));
        }
        return (List) items;
    }
}
