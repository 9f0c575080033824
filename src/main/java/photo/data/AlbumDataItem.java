/*
 * Holds one album's row for a multi-type list: its item count, name, a recent value and a
 * selection flag. The count can be bumped in place, and equality, hashing and the text form all
 * use all four fields.
 */
package photo.data;

import java.util.Objects;

import app.ui.MultiTypeItem;

public final class AlbumDataItem extends MultiTypeItem {

    public int count;
    public String name;

    public String recent;

    public boolean isSelected;

    /**
     * Starts an empty album: count 0, empty name and recent strings, not selected.
     */
    public AlbumDataItem() {
        this(0, "", "", false);
    }

    public AlbumDataItem(int count, String name, String recent, boolean isSelected) {
        super();
        this.count = count;
        this.name = name;
        this.recent = recent;
        this.isSelected = isSelected;
    }

    /**
     * Mutates count, which feeds equals and hashCode, so an item already stored in a hash-based
     * collection gets a different hash after this call.
     */
    public final void increment() {
        this.count += 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlbumDataItem)) {
            return false;
        }
        AlbumDataItem other = (AlbumDataItem) o;
        if (count != other.count) {
            return false;
        }
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        if (!Objects.equals(recent, other.recent)) {
            return false;
        }
        return isSelected == other.isSelected;
    }

    @Override
    public int hashCode() {
        // Worked example: count 2 with empty name and recent gives ((2*31+0)*31+0)*31 = 59582,
        // then plus 1 only when selected.
        int result = ((Integer.hashCode(count) * 31 + name.hashCode()) * 31 + recent.hashCode()) * 31;
        return result + (isSelected ? 1 : 0);
    }

    @Override
    public String toString() {
        return "AlbumDataItem(count=" + count + ", name=" + name + ", recent=" + recent + ", isSelected=" + isSelected + ")";
    }

}
