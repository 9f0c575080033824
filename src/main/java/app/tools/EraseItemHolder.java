/*
 * Binds one erase option into the horizontal tool list and routes taps back to the owning
 * fragment. bind sizes the row to an equal share of the screen width and shifts the fragment's
 * erase line. It fills the label-and-image view from the item and copies the selected flag onto
 * both that view and the row. The inner view is looked up only on first use, through a lazy
 * ItemViewProvider. A tap is debounced under the layout's key, then selectItem runs on the
 * fragment with the item and its position.
 */
package app.tools;

import android.view.View;

import app.ui.BaseViewHolder;

import app.util2.DebouncedClickListener;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.sdk.views.TextAndImageView;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

public final class EraseItemHolder extends BaseViewHolder<ImageTabDataItem> {
    public final int columnCount;
    public final SecondEraseFragment fragment;
    public final Lazy textViewLazy;
    public final View view;

    public EraseItemHolder(View view, int columnCount, SecondEraseFragment secondEraseFragment) {
        super(view);
        Lazy lazy;
        this.view = view;
        this.columnCount = columnCount;
        this.fragment = secondEraseFragment;
        // The findViewById lookup is deferred until getTextView is first called, and the result is
        // then cached for the life of the holder.
        lazy = LazyKt.lazy(new ItemViewProvider(view));
        this.textViewLazy = lazy;
    }

    public final TextAndImageView getTextView() {
        return (TextAndImageView) this.textViewLazy.getValue();
    }

    public static final void onItemClick(SecondEraseFragment secondEraseFragment, ImageTabDataItem imageTabDataItem, int position, View view) {
        // mask 1: the debounce interval keeps its default value
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "layout_item_erase_btn", () -> selectItemDelayed(secondEraseFragment, imageTabDataItem, position), 1, null);
    }

    public static final void selectItemDelayed(SecondEraseFragment secondEraseFragment, ImageTabDataItem imageTabDataItem, int position) {
        SecondEraseFragment.selectTab(secondEraseFragment, imageTabDataItem, position);
    }

    @Override
    public void bind(final ImageTabDataItem item, final int position) {
        boolean selected;
        // This is integer division. With 5 columns on a 1080-pixel-wide screen, each row is 216
        // pixels and any remainder is dropped. A columnCount of zero would throw
        // ArithmeticException.
        final int itemWidth = UtilsBridge.getScreenWidth() / this.columnCount;
        View eraseLine = SecondEraseFragment.getEraseLine(this.fragment);
        if (eraseLine != null) {
            // Every bind applies the same offset of one row width, whatever item is being bound.
            eraseLine.setTranslationX(itemWidth);
        }
        SecondEraseFragment secondEraseFragment = this.fragment;
        View view = this.view;
        SecondEraseFragment.setItemViewSize(secondEraseFragment, view, itemWidth, -1);
        selected = item.selected;
        TextAndImageView textView = getTextView();
        if (textView != null) {
            textView.setText(item.nameRes);
            textView.setNormalImage(item.imgRes);
            textView.setSelectedImage(item.getImgRes2());
            textView.setSelected(selected);
        }
        // The selected flag is copied to the row as well as the inner view, so both states follow
        // the item.
        this.view.setSelected(selected);
        final SecondEraseFragment secondEraseFragment2 = this.fragment;
        // A fresh listener is set on every bind, so after recycling the captured item and position
        // always match the row's current data.
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                EraseItemHolder.onItemClick(secondEraseFragment2, item, position, view2);
            }
        });
    }
}
