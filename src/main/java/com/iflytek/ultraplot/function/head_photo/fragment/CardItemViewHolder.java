/*
 * Page holder for the top carousel. Each bind shows the item's image resource and sets a click
 * that opens the editor for that item with type 0, the same type the hot list uses. The image view
 * is found once, in the constructor, and reused by every bind.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.view.View;
import android.widget.ImageView;

import app.ui.BaseViewHolder;
import app.res.ViewIds;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

/**
 * 顶部轮播卡片，点击打开编辑页，type = 0。
 */
public final class CardItemViewHolder extends BaseViewHolder<ImageDataItem> {

    private final HeadPhotoFragment fragment;


    private final ImageView imageView;


    private final View rootView;

    public CardItemViewHolder(View itemView, HeadPhotoFragment fragment) {
        super(itemView);
        this.rootView = itemView;
        this.fragment = fragment;
        View findViewById = itemView.findViewById(ViewIds.iv_photo_head_item_src);
        this.imageView = (ImageView) findViewById;
    }

    public static final void onItemClick(HeadPhotoFragment this$0, ImageDataItem item, View view) {
        this$0.openEditor(item, 0);
    }

    @Override
    public void bind(final ImageDataItem item, int position) {
        String imgUrl = item.imgUrl;
        this.imageView.setImageResource(item.imgRes);
        // Replaced on each bind so a reused page always opens the item it currently displays.
        this.rootView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                CardItemViewHolder.onItemClick(CardItemViewHolder.this.fragment, item, view);
            }
        });
    }
}
