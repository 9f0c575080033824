/*
 * Lets an AppBarLayout collapse only halfway while animating header views in step. onLayoutChild
 * caches half the total scroll range. onNestedPreScroll keeps the bar's offset within
 * [-halfScrollRange, 0] and reports the pixels it absorbed. updateCollapseViews turns that offset
 * into collapseFraction, which switches text and icon colors and scales a card between 1.0 and
 * 0.5. Upward scrolls are taken by the bar first; downward scrolls reach the bar only after the
 * scrolling child is back at its top.
 */
package com.iflytek.ultraplot.function.ai_person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import app.res.DrawableIds;
import app.res.ViewIds;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 行为拦截器
 * 功能：
 * 1. 滚动范围限制在 totalScrollRange/2
 * 2. 折叠比例 <= 98% 显示橘黄色，> 98% 显示白色
 * 3. 滚动时图片缩放至 0.5 倍
 */
public final class HalfCollapseAppBarBehavior extends AppBarLayout.Behavior {

    /** 橘黄色（折叠前） */
    public final int expandedColor = Color.parseColor("#B57D34");
    /** 白色（折叠后） */
    public final int collapsedColor = Color.WHITE;
    /** 最大滚动距离（totalScrollRange/2） */
    public int halfScrollRange = 0;
    /** 当前折叠比例（0.0 = 完全展开, 1.0 = 完全折叠） */
    public float collapseFraction = 0f;

    /**
     * This (Context, AttributeSet) constructor is the one CoordinatorLayout needs to create the
     * behavior when it is named in an XML layout.
     */
    public HalfCollapseAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The type argument is ignored, so non-touch (fling) nested scrolls are accepted as well as
     * touch ones.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int axes, int type) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        // 只允许垂直方向滚动
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(abl, "child");
        boolean result = super.onLayoutChild(parent, abl, layoutDirection);
        // 初始化最大滚动距离（第一次布局时）
        if (halfScrollRange == 0) {
            halfScrollRange = abl.getTotalScrollRange() / 2;
        }
        return result;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");

        if (dy > 0) {
            // 向上滚动
            int currentTop = getTopAndBottomOffset();
            int newTop = currentTop - dy;
            // Example: range 300, top -250, dy 80 gives -330, which is clamped to -300; 50 px are
            // consumed and the other 30 go to the child.
            newTop = Math.max(newTop, -halfScrollRange);

            // Once the bar is at its cap nothing is consumed, so the whole dy passes to the
            // scrolling child.
            if (currentTop != newTop) {
                setTopAndBottomOffset(newTop);
                updateCollapseViews(child, newTop);
                consumed[1] = currentTop - newTop;
            }
        } else if (dy < 0) {
            // 向下滚动
            // 先让目标视图滚动到顶部
            if (target.canScrollVertically(-1)) {
                // 目标视图还可以向下滚动，不消费事件，让它先滚动
                return;
            }
            // 目标视图已到顶部，现在可以滚动头部
            int currentTop = getTopAndBottomOffset();
            int newTop = currentTop - dy;
            // 限制最大为 0（完全展开），不允许超出
            newTop = Math.min(newTop, 0);

            if (currentTop != newTop) {
                setTopAndBottomOffset(newTop);
                updateCollapseViews(child, newTop);
                consumed[1] = currentTop - newTop;
            }
        }
    }

    /**
     * 根据滚动偏移更新折叠动画和颜色
     * @param abl AppBarLayout
     * @param currentOffset 当前偏移量
     */
    public final void updateCollapseViews(AppBarLayout abl, int currentOffset) {
        // 计算折叠比例：currentOffset 为负值，表示向上滚动（折叠）
        float fraction = -currentOffset / (float) halfScrollRange; // 0.0 = 展开, 1.0 = 折叠
        collapseFraction = RangesKt.coerceIn(fraction, 0f, 1f);

        // 获取需要缩放和变色的视图
        View card = abl.findViewById(ViewIds.v_scale_src_root);
        // Views are looked up by id on every call, and each one that is missing is simply skipped
        // by the null checks below.
        TextView tvTip = abl.findViewById(ViewIds.tv_er_new_year_editor2_tip);
        TextView tvDelete = abl.findViewById(ViewIds.tv_er_new_year_editor2_delete);
        ImageView ivArrow = abl.findViewById(ViewIds.iv_new_year_editor2_delete);
        ImageView ivDelete = abl.findViewById(ViewIds.iv_new_year_editor2_delete2);

        // 根据折叠比例设置颜色
        if (collapseFraction > 0.98f) {
            // > 98% 折叠：白色
            if (tvTip != null) tvTip.setTextColor(collapsedColor);
            if (tvDelete != null) tvDelete.setTextColor(collapsedColor);
            if (ivArrow != null) ivArrow.setImageResource(DrawableIds.ic_random_arrow_white);
            if (ivDelete != null) ivDelete.setImageResource(DrawableIds.ic_delete);
        } else {
            // <= 98% 折叠：橘黄色
            if (tvTip != null) tvTip.setTextColor(expandedColor);
            if (tvDelete != null) tvDelete.setTextColor(expandedColor);
            if (ivArrow != null) ivArrow.setImageResource(DrawableIds.ic_random_arrow);
            if (ivDelete != null) ivDelete.setImageResource(DrawableIds.ic_delete_gray3);
        }

        // 计算缩放比例：折叠时从 1.0 缩小到 0.5
        float scale = 1f - collapseFraction * 0.5f;

        if (card != null) {
            card.setScaleX(scale);
            card.setScaleY(scale);
            // 按缩放量下移卡片
            float translationYOffset = card.getHeight() * (1f - scale) / 1.4f;
            card.setTranslationY(translationYOffset);
        }
    }

}
