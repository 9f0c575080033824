/*
 * Immutable value that holds a cover title's text and alignment together with a CSS font size, a
 * preview size in sp and the canvas dimensions, with value-based equality over all six fields.
 */
package app.cover;

import base.AbstractDto;

import kotlin.jvm.internal.Intrinsics;

public final class DesignCoverTitleInputData extends AbstractDto {
    public final String title;
    public final String align;
    public final int cssFontSize;
    public final float previewSp;
    public final int canvasWidth;
    public final int canvasHeight;

    public DesignCoverTitleInputData(String title, String align, int cssFontSize, float previewSp, int canvasWidth, int canvasHeight) {
        // title and align are rejected when null, which lets hashCode call their hashCode without
        // checks.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(align, "align");
        this.title = title;
        this.align = align;
        this.cssFontSize = cssFontSize;
        this.previewSp = previewSp;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    /**
     * Only title, align and cssFontSize have getters; the other three are read through their
     * public final fields.
     */
    public final String getTitle() {
        return this.title;
    }

    public final String getAlign() {
        return this.align;
    }

    public final int getCssFontSize() {
        return this.cssFontSize;
    }

    /**
     * Compares all six fields in declaration order; Float.compare treats NaN as equal to NaN and
     * 0.0f as different from -0.0f, unlike ==.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DesignCoverTitleInputData)) {
            return false;
        }
        DesignCoverTitleInputData that = (DesignCoverTitleInputData) other;
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.align, that.align)) {
            return false;
        }
        if (this.cssFontSize != that.cssFontSize) {
            return false;
        }
        if (Float.compare(this.previewSp, that.previewSp) != 0) {
            return false;
        }
        if (this.canvasWidth != that.canvasWidth) {
            return false;
        }
        
        return this.canvasHeight == that.canvasHeight;
    }

    public int hashCode() {
        // Folds the fields with a multiplier of 31 in the same order equals checks them, so equal
        // objects get equal hashes.
        int result = this.title.hashCode();
        result = result * 31 + this.align.hashCode();
        result = result * 31 + Integer.hashCode(this.cssFontSize);
        result = result * 31 + Float.hashCode(this.previewSp);
        result = result * 31 + Integer.hashCode(this.canvasWidth);
        result = result * 31 + Integer.hashCode(this.canvasHeight);
        return result;
    }

    public String toString() {
        // Lists every field in declaration order.
        return "DesignCoverTitleInputData(title=" + this.title + ", align=" + this.align + ", cssFontSize=" + this.cssFontSize + ", previewSp=" + this.previewSp + ", canvasWidth=" + this.canvasWidth + ", canvasHeight=" + this.canvasHeight + ")";
    }
}
