/*
 * Describes one row of a multi-type list as an immutable value: its item type, a month label, an
 * index into a source list, a row height and an optional image. The constructor also sets the base
 * item's view type to itemType, so the two always match. equals, hashCode and toString cover the
 * same five fields, so two rows built from equal values compare equal and hash alike.
 */
package app.mine;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.ui.MultiTypeItem;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MineStickerDisplayItem extends MultiTypeItem {

    public static final Companion companion = new Companion(null);

    public final ImageDataItem imageDataItem;

    public final int itemType;

    public final String monthLabel;

    public final int rowHeight;
    public final int sourceIndex;

    /**
     * 带默认参数的构造方法，flags 标明哪些参数取默认值。
     */
    public MineStickerDisplayItem(int itemType, String monthLabel, int sourceIndex, int rowHeight, ImageDataItem imageDataItem, int flags, DefaultConstructorMarker defaults) {
        // Bits of flags mark omitted arguments: 2 gives an empty month label, 4 a source index of
        // -1, 8 a row height of 0 and 16 a null image, while itemType has no default. For example,
        // flags 6 keeps the given row height and image but uses "" and -1.
        this(itemType, (flags & 2) != 0 ? "" : monthLabel, (flags & 4) != 0 ? -1 : sourceIndex, (flags & 8) != 0 ? 0 : rowHeight, (flags & 16) != 0 ? null : imageDataItem);
    }

    public MineStickerDisplayItem(int itemType, String monthLabel, int sourceIndex, int rowHeight, ImageDataItem imageDataItem) {
        super();
        this.itemType = itemType;
        this.monthLabel = monthLabel;
        this.sourceIndex = sourceIndex;
        this.rowHeight = rowHeight;
        this.imageDataItem = imageDataItem;
        setViewType(itemType);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MineStickerDisplayItem)) {
            return false;
        }
        MineStickerDisplayItem that = (MineStickerDisplayItem) other;
        if (this.itemType != that.itemType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.monthLabel, that.monthLabel)) {
            return false;
        }
        if (this.sourceIndex != that.sourceIndex) {
            return false;
        }
        if (this.rowHeight != that.rowHeight) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imageDataItem, that.imageDataItem)) {
            return false;
        }
        return true;
    }

    public final ImageDataItem getImageDataItem() {
        return this.imageDataItem;
    }

    public final int getItemType() {
        return this.itemType;
    }

    public final String getMonthLabel() {
        return this.monthLabel;
    }

    public final int getRowHeight() {
        return this.rowHeight;
    }

    public final int getSourceIndex() {
        return this.sourceIndex;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, multiplying by 31 at each step.
        // monthLabel must be non-null here, while a null imageDataItem adds 0.
        int result = ((((((Integer.hashCode(this.itemType) * 31) + this.monthLabel.hashCode()) * 31) + Integer.hashCode(this.sourceIndex)) * 31) + Integer.hashCode(this.rowHeight)) * 31;
        ImageDataItem item = this.imageDataItem;
        return result + (item == null ? 0 : item.hashCode());
    }

    @Override
    public String toString() {
        return "MineStickerDisplayItem(itemType=" + this.itemType + ", monthLabel=" + this.monthLabel + ", sourceIndex=" + this.sourceIndex + ", rowHeight=" + this.rowHeight + ", imageDataItem=" + this.imageDataItem + ")";
    }

    /**
     * MineStickerDisplayItem 相关的伴生对象。
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }
    }
}
