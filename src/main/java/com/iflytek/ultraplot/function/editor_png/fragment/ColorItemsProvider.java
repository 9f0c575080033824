/*
 * Builds, on first use, the colour cells for the preset strip. It makes one item per palette hex
 * string, in palette order, with the hex string as the item's name and every other field left at
 * its default. The fragment hands the shared instance to a per-fragment lazy holder, so each
 * fragment builds the list once.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ColorItemsProvider extends Lambda<List<? extends ImageTabDataItem>> implements Function0<List<? extends ImageTabDataItem>> {
    public static final ColorItemsProvider INSTANCE = new ColorItemsProvider();

    public ColorItemsProvider() {
        super(0);
    }

    @Override
    public final List<ImageTabDataItem> invoke() {
        final List<String> colors = SecondTextHighlightFragment.access$getColorPalette();
        // Capacity is the palette size, because collectionSizeOrDefault uses the default of 10
        // only for non-collections.
        final ArrayList<ImageTabDataItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(colors, 10));

        for (String colorHex : colors) {
            items.add(new ImageTabDataItem(colorHex, 0, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194302, null));
        }

        return items;
    }
}
