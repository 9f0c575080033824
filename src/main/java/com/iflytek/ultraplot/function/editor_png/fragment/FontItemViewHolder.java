/*
 * Binds one font entry to a cell of the font grid and routes taps back to the owning fragment.
 * Each child view is looked up by id the first time its getter runs and then cached in a Lazy.
 * bind draws the cached cover, then works out the cell's state from the entry's loading, success,
 * failed and selected flags plus whether the font file exists, and sets the loading indicator,
 * download icon and highlight to match. The click listener set on each bind chooses between
 * downloading and selecting by whether the download icon is visible, so the visibility set here
 * also drives what a tap does.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import app.storage.FileUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.res.DrawableIds;
import app.res.ViewIds;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.ui.BaseViewHolder;

import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;

import java.io.File;

public final class FontItemViewHolder extends BaseViewHolder<RoomFontDataTb> {
    public final View itemView;
    public final SecondTextFontFontFragment fragment;
    public final FragmentActivity activity;
    /**
     * The six view fields resolve through the inner Function0 classes below; the getters cast the
     * result, so the layout's view types must match these casts.
     */
    public final Lazy iconContainer = LazyKt.lazy(new ContainerLazy());
    public final Lazy iconImage = LazyKt.lazy(new IconLazy());
    public final Lazy downloadIcon = LazyKt.lazy(new DownloadIconLazy());
    public final Lazy loadingContainer = LazyKt.lazy(new LoadingContainerLazy());
    public final Lazy loadingImage = LazyKt.lazy(new LoadingIconLazy());
    public final Lazy nameView = LazyKt.lazy(new NameLazy());

    public FontItemViewHolder(View itemView, SecondTextFontFontFragment secondTextFontFontFragment, FragmentActivity fragmentActivity) {
        super(itemView);
        this.itemView = itemView;
        this.fragment = secondTextFontFontFragment;
        this.activity = fragmentActivity;
    }

    /**
     * Static bridge the inner lazy classes use to reach findViewById on the outer holder.
     */
    public static final View findChildView(FontItemViewHolder holder, int id) {
        return holder.findViewById(id);
    }

    public final View getIconContainer() {
        return (View) this.iconContainer.getValue();
    }

    public final ImageView getIconImage() {
        return (ImageView) this.iconImage.getValue();
    }

    public final View getDownloadIcon() {
        return (View) this.downloadIcon.getValue();
    }

    public final View getLoadingContainer() {
        return (View) this.loadingContainer.getValue();
    }

    private final ImageView getLoadingImage() {
        return (ImageView) this.loadingImage.getValue();
    }

    private final CustomWeightTextView getNameView() {
        return (CustomWeightTextView) this.nameView.getValue();
    }

    @Override
    public void bind(RoomFontDataTb item, int index) {
        Intrinsics.checkNotNullParameter(item, "item");
        File thumbDir = FileUtils.getThumbnailDir();
        String idFont = item.idFont;
        SecondTextFontFontFragment secondTextFontFontFragment = this.fragment;
        // Throws if the entry has no font id, before any view is touched.
        Intrinsics.checkNotNull(idFont);
        boolean isFontInstalled = SecondTextFontFontFragment.isFontInstalled(secondTextFontFontFragment, idFont);
        // The cover shows only when a cached thumbnail is found; otherwise the image view is
        // cleared so a recycled cell never keeps a previous font's cover.
        String coverPath = FileHelper.findFile$default(FileHelper.getFileName(item.thumbnailUrl), thumbDir != null ? thumbDir.getAbsolutePath() : null, true, null, false, 24, null);
        if (coverPath != null && coverPath.length() != 0) {
            ImageLoader.INSTANCE.loadImage(getIconImage(), coverPath);
        } else {
            ImageView iconImageView = getIconImage();
            if (UtilsBridge.isActivityAlive(this.activity)) {
                Glide.with(this.activity).clear(iconImageView);
            }
            iconImageView.setImageDrawable(null);
        }
        boolean isSelected = item.selected;
        // The font counts as ready only when the entry records a successful download and the font
        // file is found; an entry with a success flag whose file is gone falls back to showing the
        // download icon.
        boolean isDownloadInProgress = item.isDownloadSuccess() && isFontInstalled;
        boolean isDownloadFailed = item.isDownloadFailed();
        // The loading container is hidden on every bind and shown again only in the loading
        // branch, so a reused cell never keeps another entry's spinner.
        SecondTextFontFontFragment.hideViews(this.fragment, getLoadingContainer());
        CustomWeightTextView nameTextView = getNameView();
        // When the name view is missing, the whole state block is skipped, but the click listener
        // below is still set.
        if (nameTextView != null) {
            SecondTextFontFontFragment boundFragment = this.fragment;
            FragmentActivity boundActivity = this.activity;
            // Selection is highlighted only for a ready font; a selected entry that is not
            // downloaded stays unhighlighted.
            boolean isSelectedStyle = isSelected && isDownloadInProgress;
            if (isDownloadInProgress) {
                ImageView loadingImageView = getLoadingImage();
                if (UtilsBridge.isActivityAlive(boundActivity)) {
                    Glide.with(boundActivity).clear(loadingImageView);
                }
                loadingImageView.setImageDrawable(null);
                SecondTextFontFontFragment.hideViews(boundFragment, getDownloadIcon());
                // The name scrolls as a marquee only for the selected ready font.
                nameTextView.setMarqueeEnabled(isSelected);
            } else {
                // A failed entry gets its loading image cleared and, through the shared line after
                // this branch, the download icon back so it can be tapped again.
                if (isDownloadFailed) {
                    ImageView loadingImageView = getLoadingImage();
                    if (UtilsBridge.isActivityAlive(boundActivity)) {
                        Glide.with(boundActivity).clear(loadingImageView);
                    }
                    loadingImageView.setImageDrawable(null);
                } else if (item.isLoading) {
                    // While loading, the loading container shows and the animated drawable is
                    // loaded into the loading image.
                    SecondTextFontFontFragment.showViews(boundFragment, getLoadingContainer());
                    if (UtilsBridge.isActivityAlive(boundActivity)) {
                        // The load is skipped when the activity is no longer alive, leaving the
                        // loading container visible with no animation.
                        Glide.with(boundActivity).asGif().load(DrawableIds.anim_ai_loading).into(getLoadingImage());
                    }
                }
                // Every entry that is not ready shows the download icon, including one that is
                // still loading.
                SecondTextFontFontFragment.showViews(boundFragment, getDownloadIcon());
            }
            nameTextView.setSelected(isSelectedStyle);
            getIconContainer().setSelected(isSelectedStyle);
            nameTextView.setText(item.name);
        }
        FontItemViewHolder holder = this;
        // The listener is replaced on each bind so it captures the current entry and index rather
        // than those of an earlier binding.
        this.itemView.setOnClickListener(view -> onItemClick(this.fragment, holder, item, index, view));
    }

    public static final void onItemClick(SecondTextFontFontFragment this$0, FontItemViewHolder this$1, RoomFontDataTb item, int index, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this$1, "this$1");
        Intrinsics.checkNotNullParameter(item, "$item");
        // A visible download icon sends the tap to a download, and any other tap goes to
        // selection; because loading entries keep the icon visible, a tap during loading requests
        // the download again.
        if (SecondTextFontFontFragment.isContainerClick(this$0, this$1.getDownloadIcon())) {
            SecondTextFontFontFragment.downloadFont(this$0, item, index);
        } else {
            SecondTextFontFontFragment.selectItemAt(this$0, index);
        }
    }

    /**
     * Like the five classes after it, resolves one child of the cell by id when its Lazy is first
     * read; later reads return the cached view.
     */
    final class ContainerLazy extends Lambda<View> implements Function0<View> {
        public ContainerLazy() {
            super(0);
        }

        @Override
        public final View invoke() {
            return FontItemViewHolder.findChildView(FontItemViewHolder.this, ViewIds.ll_tool_item_font_icon);
        }
    }

    final class IconLazy extends Lambda<ImageView> implements Function0<ImageView> {
        public IconLazy() {
            super(0);
        }

        @Override
        public final ImageView invoke() {
            return (ImageView) FontItemViewHolder.findChildView(FontItemViewHolder.this, ViewIds.iv_tool_item_font_icon);
        }
    }

    final class DownloadIconLazy extends Lambda<View> implements Function0<View> {
        public DownloadIconLazy() {
            super(0);
        }

        @Override
        public final View invoke() {
            return FontItemViewHolder.findChildView(FontItemViewHolder.this, ViewIds.iv_tool_item_font_download);
        }
    }

    final class LoadingContainerLazy extends Lambda<View> implements Function0<View> {
        public LoadingContainerLazy() {
            super(0);
        }

        @Override
        public final View invoke() {
            return FontItemViewHolder.findChildView(FontItemViewHolder.this, ViewIds.v_tool_item_font_loading);
        }
    }

    final class LoadingIconLazy extends Lambda<ImageView> implements Function0<ImageView> {
        public LoadingIconLazy() {
            super(0);
        }

        @Override
        public final ImageView invoke() {
            return (ImageView) FontItemViewHolder.findChildView(FontItemViewHolder.this, ViewIds.iv_tool_item_font_loading);
        }
    }

    final class NameLazy extends Lambda<CustomWeightTextView> implements Function0<CustomWeightTextView> {
        public NameLazy() {
            super(0);
        }

        @Override
        public final CustomWeightTextView invoke() {
            return (CustomWeightTextView) FontItemViewHolder.findChildView(FontItemViewHolder.this, ViewIds.cwtv_tool_item_font_name);
        }
    }
}
