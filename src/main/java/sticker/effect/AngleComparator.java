/*
 * Orders (x, y) pairs by their angle around a fixed center, so points scattered around a shape can
 * be sorted into a ring and joined into an outline.
 */
package sticker.effect;

import kotlin.Pair;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class AngleComparator<T> implements Comparator {
    public final float centerY;
    public final float centerX;

    public AngleComparator(float centerY, float centerX) {
        this.centerY = centerY;
        this.centerX = centerX;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        Pair lhs = (Pair) obj1;
        float lhsX = ((Number) lhs.component1()).floatValue();
        // atan2 takes y first and returns values in (-π, π], so an ascending sort starts just past
        // the negative x axis.
        float lhsAngle = (float) Math.atan2(((Number) lhs.component2()).floatValue() - this.centerY, lhsX - this.centerX);
        Pair rhs = (Pair) obj2;
        float rhsX = ((Number) rhs.component1()).floatValue();
        float rhsAngle = (float) Math.atan2(((Number) rhs.component2()).floatValue() - this.centerY, rhsX - this.centerX);
        return ComparisonsKt.compareValues(Float.valueOf(lhsAngle), Float.valueOf(rhsAngle));
    }
}
