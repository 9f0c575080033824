package app.tools;

import android.view.View;

import app.res.ViewIds;

import com.iflytek.sdk.views.TextAndImageView;

import p6.b_2;

import app.kotlin.internal.o_2;

/**
 * Lazy supplier of the item's TextAndImageView. The result is null if the id is not in the layout.
 */
public final class ItemViewProvider extends o_2<TextAndImageView> implements b_2<TextAndImageView> {
    public final View view;

    public ItemViewProvider(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final TextAndImageView invoke() {
        return (TextAndImageView) this.view.findViewById(ViewIds.tiv_erase_item);
    }
}
