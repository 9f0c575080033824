package app.ralriro.collage;

import adapter.MultiTypeItem;

import internal.ConstructorMarker;
import internal.RuntimeChecks;

/**
 * Tab entry whose itemType doubles as the adapter view type.
 */
public final class CollageEditorTabItem extends MultiTypeItem {
    public static final Companion Companion = new Companion(null);
    public final int itemType;
    /**
     * The only mutable field, and it takes part in equals and hashCode, so changing it while the
     * item sits in a hashed collection breaks lookups.
     */
    public boolean selected;
    public final String tabKey;
    public final String title;

    public CollageEditorTabItem(int itemType, String tabKey, String title, boolean selected) {
        RuntimeChecks.checkNotNullParameter(tabKey, "tabKey");
        RuntimeChecks.checkNotNullParameter(title, "title");
        this.itemType = itemType;
        this.tabKey = tabKey;
        this.title = title;
        this.selected = selected;
        setViewType(itemType);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CollageEditorTabItem)) {
            return false;
        }
        CollageEditorTabItem collageEditorTabItem = (CollageEditorTabItem) obj;
        return this.itemType == collageEditorTabItem.itemType && RuntimeChecks.areEqual(this.tabKey, collageEditorTabItem.tabKey) && RuntimeChecks.areEqual(this.title, collageEditorTabItem.title) && this.selected == collageEditorTabItem.selected;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final String getTabKey() {
        return this.tabKey;
    }

    public final String getTitle() {
        return this.title;
    }

    public int hashCode() {
        // Combines fields with the usual 31 multiplier; selected adds 1 or 0.
        return (((((Integer.hashCode(this.itemType) * 31) + this.tabKey.hashCode()) * 31) + this.title.hashCode()) * 31) + (this.selected ? 1 : 0);
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String toString() {
        return "RalriroCollageEditorTabItem(itemType=" + this.itemType + ", tabKey=" + this.tabKey + ", title=" + this.title + ", selected=" + this.selected + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    /**
     * Bit 8 of mask means "selected not given", which forces it to false.
     */
    public CollageEditorTabItem(int itemType, String tabKey, String title, boolean selected, int mask, ConstructorMarker marker) {
        this(itemType, tabKey, title, (mask & 8) != 0 ? false : selected);
    }
}
