/*
 * Describes one tab for a multi-type list: a view type, a key that identifies the tab, a display
 * title and a selected flag that can change after construction. Key and title must be non-null,
 * and the view type goes to the base item when the tab is built. Because selected takes part in
 * equals and hashCode, calling setSelected changes both, so a tab should not sit in a hash-based
 * set or map while its selection is toggled.
 */
package app.ralriro.collage;

import app.ui.MultiTypeItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CollageEditorTabItem extends MultiTypeItem {
    public static final Companion Companion = new Companion(null);
    public final int itemType;
    public boolean selected;
    public final String tabKey;
    public final String title;

    public CollageEditorTabItem(int itemType, String tabKey, String title, boolean selected) {
        Intrinsics.checkNotNullParameter(tabKey, "tabKey");
        Intrinsics.checkNotNullParameter(title, "title");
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
        return this.itemType == collageEditorTabItem.itemType && Intrinsics.areEqual(this.tabKey, collageEditorTabItem.tabKey) && Intrinsics.areEqual(this.title, collageEditorTabItem.title) && this.selected == collageEditorTabItem.selected;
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
        // Folds itemType, tabKey, title and selected in that order with multiplier 31, with
        // selected adding 1 or 0 at the end.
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

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /** A tab that is not selected (Kotlin default of selected). */
    public CollageEditorTabItem(int itemType, String tabKey, String title) {
        this(itemType, tabKey, title, false);
    }

    public CollageEditorTabItem(int itemType, String tabKey, String title, boolean selected, int mask, DefaultConstructorMarker marker) {
        // Kotlin default-argument bridge: bit 8 of mask marks selected as omitted, so it becomes
        // false; mask 8 with selected true still yields an unselected tab.
        this(itemType, tabKey, title, (mask & 8) != 0 ? false : selected);
    }
}
