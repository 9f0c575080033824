/*
 * Holds one photo's row for a multi-type list: a number, the image path, a selection flag, a size
 * and an optional thumbnail path. Equality compares all five fields, with null-safe checks on both
 * paths, and the hash mixes the same five fields in the same order.
 */
package photo.data;

import java.util.Objects;

import app.ui.MultiTypeItem;

public final class PhotoDataItem extends MultiTypeItem {

    public int number;

    public String imagePath;

    public boolean isSelected;

    public long size;

    public String thumbPath;

    /**
     * Defaults to number 0, empty image path, unselected, size 0 and a null thumbnail path, so
     * thumbPath is the one field expected to be null.
     */
    public PhotoDataItem() {
        this(0, "", false, 0L, null);
    }

    public PhotoDataItem(int number, String imagePath, boolean isSelected, long size, String thumbPath) {
        super();
        this.number = number;
        this.imagePath = imagePath;
        this.isSelected = isSelected;
        this.size = size;
        this.thumbPath = thumbPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoDataItem)) {
            return false;
        }
        PhotoDataItem other = (PhotoDataItem) o;
        if (number != other.number) {
            return false;
        }
        if (!Objects.equals(imagePath, other.imagePath)) {
            return false;
        }
        if (isSelected != other.isSelected) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        if (!Objects.equals(thumbPath, other.thumbPath)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: number 1, empty path, selected, size 0, null thumb gives (31+0)*31 =
        // 961, then ((961+1)*31+0)*31 = 924482, plus 0 for the thumb. Long.hashCode folds the
        // upper and lower 32 bits of size together.
        int result = (Integer.hashCode(number) * 31 + imagePath.hashCode()) * 31;
        result = ((result + (isSelected ? 1 : 0)) * 31 + Long.hashCode(size)) * 31;
        return result + (thumbPath == null ? 0 : thumbPath.hashCode());
    }

    @Override
    public String toString() {
        return "PhotoDataItem(number=" + number + ", imagePath=" + imagePath + ", isSelected=" + isSelected + ", size=" + size
                + ", thumbPath=" + thumbPath + ")";
    }

}
