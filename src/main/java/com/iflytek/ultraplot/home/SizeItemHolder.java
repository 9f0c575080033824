/*
 * Binds one preset row in the size list. It shows the preset's name resource, its size string
 * followed by " PX", and an icon whose selected state mirrors the item's flag. A tap forwards the
 * item and its position to the host activity's selectTab. Child views are looked up on first use
 * through Lazy and then reused.
 */
package com.iflytek.ultraplot.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.res.ViewIds;
import app.ui.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.jvm.functions.Function0;

public final class SizeItemHolder extends BaseViewHolder<TabDataItem> {
    public final View clickTarget;
    public final CreateEmptyUIActivity hostActivity;
    public final Lazy iconView;
    public final Lazy nameView;
    public final Lazy adviceView;

    /**
     * The row root is the tap target, and the three child views are resolved lazily through
     * findChild, so no lookup happens until bind first reads them.
     */
    public SizeItemHolder(View view, CreateEmptyUIActivity activity) {
        super(view);
        this.clickTarget = view;
        this.hostActivity = activity;
        final class IconViewLookup extends Lambda<ImageView> implements Function0<ImageView> {
            public IconViewLookup() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) findChild(SizeItemHolder.this, ViewIds.iv_size_advice);
            }
        }
        this.iconView = LazyKt.lazy(new IconViewLookup());
        final class NameViewLookup extends Lambda<TextView> implements Function0<TextView> {
            public NameViewLookup() {
                super(0);
            }

            @Override
            public final TextView invoke() {
                return (TextView) findChild(SizeItemHolder.this, ViewIds.tv_size_name);
            }
        }
        this.nameView = LazyKt.lazy(new NameViewLookup());
        final class AdviceViewLookup extends Lambda<TextView> implements Function0<TextView> {
            public AdviceViewLookup() {
                super(0);
            }

            @Override
            public final TextView invoke() {
                return (TextView) findChild(SizeItemHolder.this, ViewIds.tv_size_advice);
            }
        }
        this.adviceView = LazyKt.lazy(new AdviceViewLookup());
    }


    /**
     * A new click listener is set on every bind, so the captured item and position always match
     * the current binding of a recycled row.
     */
    @Override
    public void bind(TabDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        getNameView().setText(item.nameRes);
        TextView adviceText = getAdviceView();
        String str = item.url;
        adviceText.setText(str + " PX");
        boolean selected = item.selected;
        // The icon's selected state is the only visual mark of the chosen preset; selectTab and
        // clearSelection change the flags and then redraw the list, which re-runs this bind.
        getIconView().setSelected(selected);
        this.clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onItemClick(hostActivity, item, position, view);
            }
        });
    }

    public final ImageView getIconView() {
        return (ImageView) this.iconView.getValue();
    }

    public final TextView getNameView() {
        return (TextView) this.nameView.getValue();
    }

    public final TextView getAdviceView() {
        return (TextView) this.adviceView.getValue();
    }

    public static final View findChild(SizeItemHolder this$0, int id2) {
        return this$0.findView(id2);
    }

    /**
     * Requires non-null activity and item, then hands off to selectTab, which ignores a tap on the
     * already selected row.
     */
    public static final void onItemClick(CreateEmptyUIActivity activity, TabDataItem item, int position, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        CreateEmptyUIActivity.selectItem(activity, item, position);
    }
}
