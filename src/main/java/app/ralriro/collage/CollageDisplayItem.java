/*
 * Holds one entry for a multi-type list: a view type, an index into its source, and an optional
 * image payload. Equality, hashing and the text form cover all three fields, so two distinct
 * objects with the same type, index and image compare equal.
 */
package app.ralriro.collage;

import app.ui.MultiTypeItem;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CollageDisplayItem extends MultiTypeItem {
    public static final Companion Companion = new Companion(null);
    public final ImageDataItem imageDataItem;
    public final int itemType;
    public final int sourceIndex;

    public CollageDisplayItem(int itemType, int sourceIndex, ImageDataItem imageDataItem) {
        this.itemType = itemType;
        this.sourceIndex = sourceIndex;
        this.imageDataItem = imageDataItem;
        // Hands the view type to the base item at construction, so the type the base item reports
        // matches itemType from the start.
        setViewType(itemType);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CollageDisplayItem)) {
            return false;
        }
        CollageDisplayItem collageDisplayItem = (CollageDisplayItem) obj;
        return this.itemType == collageDisplayItem.itemType && this.sourceIndex == collageDisplayItem.sourceIndex && Intrinsics.areEqual(this.imageDataItem, collageDisplayItem.imageDataItem);
    }

    public final ImageDataItem getImageData() {
        return this.imageDataItem;
    }

    public final int getSourceIndex() {
        return this.sourceIndex;
    }

    public int hashCode() {
        int hashCode = ((Integer.hashCode(this.itemType) * 31) + Integer.hashCode(this.sourceIndex)) * 31;
        ImageDataItem imageDataItem = this.imageDataItem;
        // A null image adds 0, which fits equals, where two null images count as equal; for
        // example type 1, index 2 and no image give (1*31+2)*31 = 1023.
        return hashCode + (imageDataItem == null ? 0 : imageDataItem.hashCode());
    }

    public String toString() {
        return "RalriroCollageDisplayItem(itemType=" + this.itemType + ", sourceIndex=" + this.sourceIndex + ", imageDataItem=" + this.imageDataItem + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
