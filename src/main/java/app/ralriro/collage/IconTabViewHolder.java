/*
 * Binds an icon-only style tab in a list owned by a CollageStylePanel. The constructor finds the
 * icon view once; every bind lets the panel size the tab, shows the highlight background when the
 * item is selected, and hands taps back to the panel, which decides what an icon tab click does.
 */
package app.ralriro.collage;

import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.jvm.internal.Intrinsics;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.ViewIds;

public final class IconTabViewHolder extends BaseViewHolder<ImageTabDataItem> {
    public final ImageView iconView;
    public final CollageStylePanel this$0;
    public final View view;

    public IconTabViewHolder(View view, CollageStylePanel stylePanel) {
        super(view);
        this.this$0 = stylePanel;
        this.view = view;
        View foundIcon = view.findViewById(ViewIds.iv_ralriro_style_icon);
        Intrinsics.checkNotNullExpressionValue(foundIcon, "findViewById(...)");
        // Checking the lookup for null makes a layout without this icon fail when the holder is
        // created rather than at a later bind.
        this.iconView = (ImageView) foundIcon;
    }

    public static final void onIconClick(CollageStylePanel stylePanel, View view) {
        Intrinsics.checkNotNullParameter(stylePanel, "this$0");
        CollageStylePanel.onIconTabClicked(stylePanel);
    }

    @Override // adapter.BaseViewHolder
    public void bind(ImageTabDataItem imageTabDataItem, int position) {
        Intrinsics.checkNotNullParameter(imageTabDataItem, "item");
        CollageStylePanel.layoutStyleTab(this.this$0, this.view, this.iconView);

        // The background is chosen again on each bind, so a recycled holder does not keep the
        // previous item's highlight.
        this.view.setBackgroundResource(imageTabDataItem.selected ? DrawableIds.shape_transparent_ffdd00_radius_8 : ColorRes.translucent);

        final CollageStylePanel stylePanel = this.this$0;
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View clickedView) {
                IconTabViewHolder.onIconClick(stylePanel, clickedView);
            }
        });
    }
}
