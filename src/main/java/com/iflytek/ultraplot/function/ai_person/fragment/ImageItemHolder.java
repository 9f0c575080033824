/*
 * Binds one image cell: the check view follows the item's selected flag, the lock view is always
 * hidden, and the image shows either the item's path or a placeholder. An item with no path shows
 * the error image once a load has failed; otherwise it shows a loading image while the fragment's
 * loadImageThumb fetches it. Child views are looked up on first access and cached per holder, and
 * each bind rewires the click to the fragment's selectImageItem.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.BaseViewHolder;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.util.ImageLoader;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * 图片item Holder
 */
public final class ImageItemHolder extends BaseViewHolder<ImageDataItem> {

    public final View rootView;
    public final AiPersonNewYearEditorEleFragment fragment;
    public final FragmentActivity activity;
    /**
     * Each view is found on the first getter call and then reused for every later bind of this
     * holder.
     */
    public final Lazy imageView$delegate;
    public final Lazy checkView$delegate;
    public final Lazy lockView$delegate;

    public ImageItemHolder(View view, AiPersonNewYearEditorEleFragment fragment, FragmentActivity fragmentActivity) {
        super(view);
        this.rootView = view;
        this.fragment = fragment;
        activity = fragmentActivity;
        final class ImageViewInitializer extends Lambda<ImageView> implements Function0<ImageView> {
            public ImageViewInitializer() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) ImageItemHolder.access$findView(ImageItemHolder.this, ViewIds.iv_year_content);
            }
        }
        this.imageView$delegate = LazyKt.lazy(new ImageViewInitializer());
        final class CheckViewInitializer extends Lambda<View> implements Function0<View> {
            public CheckViewInitializer() {
                super(0);
            }

            @Override
            public final View invoke() {
                return ImageItemHolder.access$findView(ImageItemHolder.this, ViewIds.v_year_content_check);
            }
        }
        this.checkView$delegate = LazyKt.lazy(new CheckViewInitializer());
        final class LockViewInitializer extends Lambda<View> implements Function0<View> {
            public LockViewInitializer() {
                super(0);
            }

            @Override
            public final View invoke() {
                return ImageItemHolder.access$findView(ImageItemHolder.this, ViewIds.iv_year_content_lock);
            }
        }
        this.lockView$delegate = LazyKt.lazy(new LockViewInitializer());
    }

    public static final View access$findView(ImageItemHolder holder, int id) {
        return holder.findView(id);
    }

    /**
     * Forwards a tap to the fragment with the item and the position captured at bind time.
     */
    public static final void onItemClicked(AiPersonNewYearEditorEleFragment fragment, ImageDataItem item, int position, View view) {
        AiPersonNewYearEditorEleFragment.access$selectImageItem(fragment, item, position);
    }

    public final ImageView getImageView() {
        return (ImageView) this.imageView$delegate.getValue();
    }

    public final View getCheckView() {
        return (View) this.checkView$delegate.getValue();
    }

    public final View getLockView() {
        return (View) this.lockView$delegate.getValue();
    }

    @Override
    public void bind(ImageDataItem imageDataItem, int postiton) {
        boolean selected = imageDataItem.selected;
        getImageView().setSelected(selected);
        if (selected) {
            AiPersonNewYearEditorEleFragment.access$show(fragment, getCheckView());
        } else {
            AiPersonNewYearEditorEleFragment.access$hide(fragment, getCheckView());
        }
        if (imageDataItem.getHasLock()) {
            imageDataItem.isUnLock();
        }
        AiPersonNewYearEditorEleFragment.access$hide(fragment, getLockView());
        String imgUrl = imageDataItem.imgUrl;
        File file = new File(imgUrl);
        // When the path names an existing file, the extra string passed to ImageLoader joins its
        // modification time, size and position as decimals, e.g. 1000, 20 and 3 give "1000203". It
        // differs whenever the file's time or size changes; a missing file, including an empty
        // path, gives null.
        String obj = file.exists() ? "" + file.lastModified() + file.length() + postiton : null;
        if (imgUrl.length() > 0) {
            getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.load(activity, imgUrl, getImageView(), obj, null, 16, null);
        } else {
            if (imageDataItem.isFail()) {
                //加载小图失败时显示错误图片
                getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                getImageView().setImageResource(DrawableIds.ic_load_image_error);
            } else {
                getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                getImageView().setImageResource(DrawableIds.ic_loading_image_red);
                // Starts the fetch; onThumbLoaded then redraws this position, rebinding it with
                // the new path or the fail flag.
                AiPersonNewYearEditorEleFragment.access$loadImageThumb(fragment, imageDataItem, postiton);
            }
        }
        // Reassigned on each bind so a click uses the item and position of the current binding,
        // not those of an earlier one.
        rootView.setOnClickListener(view -> onItemClicked(fragment, imageDataItem, postiton, view));
    }
}
