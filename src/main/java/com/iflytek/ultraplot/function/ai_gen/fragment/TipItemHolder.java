/*
 * Holds one inspiration tip: it shows the tip's name field, and on tap hands the bound item to the
 * fragment, which appends the item's url field to the prompt input and reopens the keyboard.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import android.view.View;
import android.widget.TextView;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.ui.BaseViewHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import app.res.ViewIds;

public final class TipItemHolder extends BaseViewHolder<TabDataItem> {
    public final View tipView;
    public final AiGenImageFragment fragment;
    /**
     * tv_tip is found with findView on first use and reused after that.
     */
    public final Lazy tipText$delegate = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public final TextView invoke() {
            return (TextView) findViewById(TipItemHolder.this, ViewIds.tv_tip);
        }
    });

    public TipItemHolder(View view, AiGenImageFragment fragment) {
        super(view);
        this.tipView = view;
        this.fragment = fragment;
    }

    public static final View findViewById(TipItemHolder holder, int id) {
        return holder.findView(id);
    }

    public final TextView getTipText() {
        return (TextView) this.tipText$delegate.getValue();
    }

    public static final void onTipClick(AiGenImageFragment this$0, TabDataItem item, int type, View view) {
        AiGenImageFragment.applyTipFor(this$0, item, type);
    }

    @Override
    public void bind(final TabDataItem item, final int type) {
        getTipText().setText((CharSequence) item.name);
        // The listener covers the whole row view and is replaced on each bind, so it always
        // carries the currently bound item.
        this.tipView.setOnClickListener((view) -> {
            onTipClick(fragment, item, type, view);
        });
    }
}
