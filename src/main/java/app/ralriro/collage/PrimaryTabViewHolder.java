/*
 * Binds one primary tab of a CollageEditorPanel: it shows the tab title, colors and marks it by
 * its selected flag, and sends taps back to the panel. The label view is looked up on first use
 * and then reused by every later bind. A tap passes through a debounced click helper, and only the
 * debounced action tells the panel which tab key to select.
 */
package app.ralriro.collage;

import android.view.View;
import android.widget.TextView;

import app.ui.BaseViewHolder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import app.res.ColorRes;
import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.util2.DebouncedClickListener;
import app.util2.ResUtils;

public final class PrimaryTabViewHolder extends BaseViewHolder<CollageEditorTabItem> {
    public final Lazy<TextView> labelLazy;
    public final CollageEditorPanel this$0;
    public final View view;

    public PrimaryTabViewHolder(View view, CollageEditorPanel editorPanel) {
        super(view);
        this.this$0 = editorPanel;
        this.view = view;
        // Resolves the tab label view on first access
        final class LabelInitializer extends Lambda<TextView> implements Function0<TextView> {
            public LabelInitializer() {
                super(0);
            }

            @Override // functions.NullaryFunction
            public final TextView invoke() {
                return (TextView) PrimaryTabViewHolder.findChildView(PrimaryTabViewHolder.this, ViewIds.tv_ralriro_collage_editor_primary_tab_item);
            }
        }
        // LazyKt.lazy runs LabelInitializer at most once, at the first getLabel call, and caches
        // the TextView it found.
        this.labelLazy = LazyKt.lazy(new LabelInitializer());
    }

    public static final View findChildView(PrimaryTabViewHolder holder, int id) {
        return holder.findView(id);
    }

    public static final void onPrimaryTabClick(CollageEditorPanel editorPanel, CollageEditorTabItem collageEditorTabItem, View view) {
        Intrinsics.checkNotNullParameter(editorPanel, "this$0");
        Intrinsics.checkNotNullParameter(collageEditorTabItem, "$item");
        // Mask 1 is the Kotlin default-argument marker for the first parameter, so the 0 passed as
        // delay gives way to the helper's own default; the string is the key handed to the helper.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "layout_ralriro_collage_editor_primary_tab_item", () -> onPrimaryTabClick$lambda$2(editorPanel, collageEditorTabItem), 1, null);
    }

    public static final void onPrimaryTabClick$lambda$2(CollageEditorPanel editorPanel, CollageEditorTabItem collageEditorTabItem) {
        Intrinsics.checkNotNullParameter(editorPanel, "this$0");
        Intrinsics.checkNotNullParameter(collageEditorTabItem, "$item");
        // Selection is by the tab key captured at bind time rather than by list position.
        CollageEditorPanel.selectPrimaryTab(editorPanel, collageEditorTabItem.getTabKey());
    }

    private final TextView getLabel() {
        return (TextView) this.labelLazy.getValue();
    }

    @Override // adapter.BaseViewHolder
    public void bind(final CollageEditorTabItem collageEditorTabItem, int position) {
        Intrinsics.checkNotNullParameter(collageEditorTabItem, "item");
        getLabel().setText(collageEditorTabItem.getTitle());
        // Text color and the view's selected state both follow the item flag, so a rebind after
        // setSelected refreshes the look.
        getLabel().setTextColor(ResUtils.getColor(collageEditorTabItem.getSelected() ? ColorRes.color_ffdd00 : ColorRes.color_primary_gray_disable3));
        getLabel().setSelected(collageEditorTabItem.getSelected());

        final CollageEditorPanel editorPanel = this.this$0;
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PrimaryTabViewHolder.onPrimaryTabClick(editorPanel, collageEditorTabItem, view);
            }
        });
    }
}
