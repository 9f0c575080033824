/*
 * Binds one album entry to a row. It sizes the row, loads the album's recent image, shows the name
 * and a formatted count, and on tap passes the album name to the owning fragment, which forwards
 * it to its parent host. The three child views are looked up by id only on first use, through lazy
 * initializers that call back into this holder's findView. They are then reused for every later
 * bind of the same holder.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util2.ResUtils;

import kotlin.jvm.functions.Function0;

import app.ui.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;
import kotlin.LazyKt;

import photo.data.AlbumDataItem;

import app.res.StringIds;
import app.res.ViewIds;

import app.util.ImageLoader;

public final class SecondPicPhotoAlbumFragment$AlbumViewHolder extends BaseViewHolder<AlbumDataItem> {
    public final View view;
    public final int itemHeight;
    public final FragmentActivity activity;
    public final SecondPicPhotoAlbumFragment fragment;
    public final Lazy albumImage;
    public final Lazy albumName;
    public final Lazy albumCount;

    public SecondPicPhotoAlbumFragment$AlbumViewHolder(View view, int itemHeight, FragmentActivity activity, SecondPicPhotoAlbumFragment fragment) {
        super(view);
        this.view = view;
        this.itemHeight = itemHeight;
        this.activity = activity;
        this.fragment = fragment;
        // Each lazy runs its lookup the first time its getter is called, not here, so constructing
        // a holder does no view search.
        this.albumImage = LazyKt.lazy(new ImageLazy());
        this.albumName = LazyKt.lazy(new NameLazy());
        this.albumCount = LazyKt.lazy(new CountLazy());
    }

    /**
     * Static bridge that lets the inner lazy classes call findView on the holder.
     */
    public static final View findChildView(SecondPicPhotoAlbumFragment$AlbumViewHolder holder, int id) {
        return holder.findView(id);
    }

    /**
     * Static click target. The item captured at bind time decides which album name is forwarded to
     * the fragment.
     */
    public static final void onAlbumClick(SecondPicPhotoAlbumFragment this$0, AlbumDataItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        SecondPicPhotoAlbumFragment.forwardAlbum(this$0, item.name);
    }

    private final ImageView getImage() {
        return (ImageView)this.albumImage.getValue();
    }

    private final TextView getName() {
        return (TextView)this.albumName.getValue();
    }

    private final TextView getCount() {
        return (TextView)this.albumCount.getValue();
    }

    @Override
    public void bind(AlbumDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        // -1 is MATCH_PARENT, so the row fills the width and its height is fixed to itemHeight.
        // These plain ViewGroup.LayoutParams replace whatever params the row had before, margins
        // included.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                -1,
                this.itemHeight
        );
        this.view.setLayoutParams(layoutParams);
        // The album's recent value is what gets loaded into the image view.
        ImageLoader.loadImage(this.activity, item.recent, getImage(), null, 8, null);
        TextView nameView = this.getName();
        String text = item.name;
        nameView.setText(text);
        TextView countView = this.getCount();
        // The count goes into the str_count_piece_format string as an Integer. For example, an
        // album with 12 items passes 12.
        countView.setText(ResUtils.getString2(StringIds.str_count_piece_format, Integer.valueOf(item.count)));
        // Rebinding the row replaces this listener, so a tap always refers to the last item bound.
        this.view.setOnClickListener((v) -> SecondPicPhotoAlbumFragment$AlbumViewHolder.onAlbumClick(
                SecondPicPhotoAlbumFragment$AlbumViewHolder.this.fragment,
                item,
                v
        ));
    }

    /**
     * Like NameLazy and CountLazy below, this passes one view id to findChildView and casts the
     * result to the type its getter returns.
     */
    private final class ImageLazy extends Lambda<ImageView> implements Function0<ImageView> {
        ImageLazy() {
            super(0);
        }

        @Override
        public final ImageView invoke() {
            return (ImageView) SecondPicPhotoAlbumFragment$AlbumViewHolder.findChildView(
                    SecondPicPhotoAlbumFragment$AlbumViewHolder.this,
                    ViewIds.iv_album_src
            );
        }
    }

    private final class NameLazy extends Lambda<TextView> implements Function0<TextView> {
        NameLazy() {
            super(0);
        }

        @Override
        public final TextView invoke() {
            return (TextView) SecondPicPhotoAlbumFragment$AlbumViewHolder.findChildView(
                    SecondPicPhotoAlbumFragment$AlbumViewHolder.this,
                    ViewIds.tv_album_name
            );
        }
    }

    private final class CountLazy extends Lambda<TextView> implements Function0<TextView> {
        CountLazy() {
            super(0);
        }

        @Override
        public final TextView invoke() {
            return (TextView) SecondPicPhotoAlbumFragment$AlbumViewHolder.findChildView(
                    SecondPicPhotoAlbumFragment$AlbumViewHolder.this,
                    ViewIds.tv_album_number
            );
        }
    }
}
