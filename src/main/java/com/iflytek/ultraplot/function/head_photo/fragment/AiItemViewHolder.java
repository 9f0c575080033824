/*
 * Grid item for the AI style list. Binding shows the item's image resource and name, and a click
 * hands the item to the owning fragment's editor launcher with type 1. The image and text views
 * are not looked up in the constructor; each is found on first use through a lazy holder and then
 * reused.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.BaseViewHolder;
import app.res.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

/**
 * 底部 AI 网格项，点击打开编辑页，type = 1。
 */
public final class AiItemViewHolder extends BaseViewHolder<ImageDataItem> {

    private final HeadPhotoFragment fragment;


    /**
     * Resolved by findView the first time getImageView is called, normally in the first bind, and
     * kept for later binds.
     */
    private final Lazy imageViewLazy;


    private final View rootView;


    /**
     * Same lazy lookup as the image view, but for the name text.
     */
    private final Lazy textViewLazy;

    public AiItemViewHolder(View itemView, HeadPhotoFragment fragment) {
        super(itemView);
        this.rootView = itemView;
        this.fragment = fragment;
        this.imageViewLazy = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public ImageView invoke() {
                return (ImageView) AiItemViewHolder.this.findView(ViewIds.iv_photo_head_ai_src);
            }
        });
        this.textViewLazy = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public TextView invoke() {
                return (TextView) AiItemViewHolder.this.findView(ViewIds.tv_photo_head_ai);
            }
        });
    }

    private final ImageView getImageView() {
        return (ImageView) this.imageViewLazy.getValue();
    }

    private final TextView getTextView() {
        return (TextView) this.textViewLazy.getValue();
    }

    /**
     * Opens the editor for the clicked item with type 1, the AI type that openEditor writes into
     * the editor's arguments.
     */
    public static final void onItemClick(HeadPhotoFragment this$0, ImageDataItem item, View view) {
        this$0.openEditor(item, 1);
    }

    @Override
    public void recycle() {
    }

    @Override
    public void bind(final ImageDataItem item, int position) {
        getImageView().setImageResource(item.imgRes);
        getTextView().setText(item.getImgName());
        // A new listener is set on every bind, capturing the current item, so a recycled holder
        // opens the item it now shows rather than the one bound before.
        this.rootView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                AiItemViewHolder.onItemClick(AiItemViewHolder.this.fragment, item, view);
            }
        });
    }
}
