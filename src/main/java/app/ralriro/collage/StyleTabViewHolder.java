/*
 * Binds a style tab with an icon and a label in a list owned by a CollageStylePanel. Both views
 * are found once in the constructor; every bind lets the panel size the tab and style the label,
 * highlights the tab when its item is selected, and reports taps to the panel together with the
 * position given to bind.
 */
package app.ralriro.collage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.BaseViewHolder;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.jvm.internal.Intrinsics;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.ViewIds;

public final class StyleTabViewHolder extends BaseViewHolder<ImageTabDataItem> {
    public final ImageView iconView;
    public final TextView labelView;
    public final CollageStylePanel this$0;
    public final View view;

    public StyleTabViewHolder(View view, CollageStylePanel stylePanel) {
        super(view);
        this.this$0 = stylePanel;
        this.view = view;
        View foundIcon = view.findViewById(ViewIds.iv_ralriro_style_icon);
        Intrinsics.checkNotNullExpressionValue(foundIcon, "findViewById(...)");
        this.iconView = (ImageView) foundIcon;
        View foundLabel = view.findViewById(ViewIds.tv_ralriro_style_label);
        Intrinsics.checkNotNullExpressionValue(foundLabel, "findViewById(...)");
        // Each lookup is checked for null, so a layout missing either view fails when the holder
        // is created.
        this.labelView = (TextView) foundLabel;
    }

    public static final void onStyleClick(CollageStylePanel stylePanel, int position, View view) {
        Intrinsics.checkNotNullParameter(stylePanel, "this$0");
        CollageStylePanel.onStyleSelected(stylePanel, position);
    }

    @Override // adapter.BaseViewHolder
    public void bind(ImageTabDataItem imageTabDataItem, final int position) {
        Intrinsics.checkNotNullParameter(imageTabDataItem, "item");
        CollageStylePanel.layoutStyleTab(this.this$0, this.view, this.iconView);

        this.view.setBackgroundResource(imageTabDataItem.selected ? DrawableIds.shape_transparent_ffdd00_radius_8 : ColorRes.translucent);
        // A zero id means no resource, in which case the icon or label is left as it was.
        if (imageTabDataItem.imgRes != 0) {
            this.iconView.setImageResource(imageTabDataItem.imgRes);
        }
        if (imageTabDataItem.nameRes != 0) {
            this.labelView.setText(imageTabDataItem.nameRes);
        }
        CollageStylePanel.styleTabLabel(this.this$0, this.labelView);

        final CollageStylePanel stylePanel = this.this$0;
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The position is the value passed to bind, captured when the listener was made,
                // so a later move of the item is not reflected until the next bind.
                StyleTabViewHolder.onStyleClick(stylePanel, position, view);
            }
        });
    }
}
