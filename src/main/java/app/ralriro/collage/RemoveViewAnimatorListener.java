/*
 * Removes the animated image view from its container when the animation ends and clears the style
 * panel's reference to it.
 */
package app.ralriro.collage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveViewAnimatorListener extends AnimatorListenerAdapter {
    public final ViewGroup $container;
    public final ImageView $imageView;
    public final CollageStylePanel this$0;

    public RemoveViewAnimatorListener(ViewGroup viewGroup, ImageView imageView, CollageStylePanel stylePanel) {
        this.$container = viewGroup;
        this.$imageView = imageView;
        this.this$0 = stylePanel;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        this.$container.removeView(this.$imageView);
        // Android calls onAnimationEnd after a cancel too, so the view is removed and the
        // reference cleared on either path.
        CollageStylePanel.setAnimatingImageView(this.this$0, null);
    }
}
