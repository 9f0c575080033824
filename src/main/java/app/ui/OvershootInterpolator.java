/*
 * Maps t to 3.8t − 2.8t², peaking near 1.29 at t≈0.68, ending at 1.
 */
package app.ui;

import android.view.animation.Interpolator;

/**
 * 先越过终点再回落到终点的效果
 */
public final class OvershootInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) Math.pow(input, 2) * -2.8F + input * 3.8F;
    }
}
