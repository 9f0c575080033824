/*
 * Binds one style row: it loads the thumbnail, shows the name, mirrors the item's selected flag
 * onto the item layout and the name text, and reports taps with the item and its position to
 * AiGenFragment.applySelection. Child views are looked up lazily on first access and then cached
 * by the Lazy fields, so each lookup happens once per holder even though bind runs again every
 * time the row is reused.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;
import app.res.ViewIds;
import app.util.ImageLoader;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 风格列表项的 ViewHolder，用于显示选中态与点击事件。
 */
public final class StyleViewHolder extends BaseViewHolder<RoomImageStyleDataTb> {

    /**
     * 列表项根视图
     */
    private final View rootView;

    /**
     * 加载图片所用的 Activity
     */
    private final FragmentActivity activity;

    /**
     * 接收选中回调的 Fragment
     */
    private final AiGenFragment fragment;

    /**
     * 风格项布局
     */
    private final Lazy llItemStyle;

    /**
     * 风格缩略图
     */
    private final Lazy ivItemStyle;

    /**
     * 风格名称文本
     */
    private final Lazy tvItemStyle;

    /**
     * 构造函数。
     *
     * @param view ViewHolder 根视图
     * @param activity 上下文 Activity
     * @param fragment Fragment 引用
     */
    public StyleViewHolder(View view, FragmentActivity activity, AiGenFragment fragment) {
        super(view);
        this.rootView = view;
        this.activity = activity;
        this.fragment = fragment;
        // The lookup runs on the first getValue call and its result is reused for every later
        // bind.
        this.llItemStyle = LazyKt.lazy(new Function0<View>() {
            @Override
            public View invoke() {
                return findView(ViewIds.ll_item_style);
            }
        });
        this.ivItemStyle = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public ImageView invoke() {
                return (ImageView) findView(ViewIds.iv_item_style);
            }
        });
        this.tvItemStyle = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public TextView invoke() {
                return (TextView) findView(ViewIds.tv_item_style);
            }
        });
    }

    private final ImageView getIvItemStyle() {
        return (ImageView) ivItemStyle.getValue();
    }

    private final TextView getTvItemStyle() {
        return (TextView) tvItemStyle.getValue();
    }

    /**
     * 绑定数据并设置选中样式。
     */
    @Override
    public void bind(final RoomImageStyleDataTb item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        ImageLoader.load(activity, item.thumbnailUrl, getIvItemStyle(), null, 8, null);
        TextView textView = getTvItemStyle();
        String name = item.name;
        textView.setText(name);
        boolean selected = item.selected;
        // The flag is re-read on every bind, so after applySelection triggers a redraw, each
        // rebound row shows the new selection on both views.
        getLlItemStyle().setSelected(selected);
        getTvItemStyle().setSelected(selected);
        // The listener is replaced on each bind so it captures the current item and position;
        // applySelection compares that position with the index of the selected entry.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                fragment.applySelection(item, position);
            }
        });
    }

    public final View getLlItemStyle() {
        return (View) llItemStyle.getValue();
    }
}
