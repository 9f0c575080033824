/*
 * Finds the erase row's combined text-and-image view. EraseItemHolder wraps this in a lazy, so the
 * lookup runs at most once per holder, and the result is null if the id is absent.
 */
package app.tools;

import android.view.View;

import app.res.ViewIds;

import com.iflytek.sdk.views.TextAndImageView;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ItemViewProvider extends Lambda<TextAndImageView> implements Function0<TextAndImageView> {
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
