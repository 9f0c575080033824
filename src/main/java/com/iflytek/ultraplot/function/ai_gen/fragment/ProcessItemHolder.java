/*
 * Binds one generation row. It sizes the image frame from the row's ratio, sets composition and
 * ratio labels, and then picks one look from the image path and status: loaded image with
 * watermark, loading animation, failure panel or placeholder. Views are looked up lazily on first
 * use. Visibility changes go through the fragment's helpers, and retry, edit and image clicks go
 * back to the fragment with the bound item and int.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.iflytek.ultraplot.App;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.util.ImageLoader;

import app.ui.BaseViewHolder;

import java.io.File;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import preview.ProcessItem;

import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.util2.Dimens;

public final class ProcessItemHolder extends BaseViewHolder<ProcessItem> {
    /**
     * The activity drives Glide and its alive checks; the fragment receives clicks and visibility
     * calls.
     */
    public final FragmentActivity activity;
    public final AiGenImageFragment fragment;
    /**
     * Each lazy delegate finds its view with findView on first access and returns that same view
     * afterwards.
     */
    public final Lazy tipText$delegate = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public final TextView invoke() {
                return (TextView) findViewById(ProcessItemHolder.this, ViewIds.tv_gen_image_tip);
            }
        });
    public final Lazy processNumText$delegate = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public final TextView invoke() {
                return (TextView) findViewById(ProcessItemHolder.this, ViewIds.tv_gen_process_num);
            }
        });
    public final Lazy processSizeText$delegate = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public final TextView invoke() {
                return (TextView) findViewById(ProcessItemHolder.this, ViewIds.tv_gen_process_size);
            }
        });
    public final Lazy retryGenText$delegate = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public final TextView invoke() {
                return (TextView) findViewById(ProcessItemHolder.this, ViewIds.tv_gen_process_retry_gen);
            }
        });

    public final Lazy retryEditorText$delegate = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public final TextView invoke() {
                return (TextView) findViewById(ProcessItemHolder.this, ViewIds.tv_gen_process_retry_editor);
            }
        });
    public final Lazy processImage$delegate = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public final ImageView invoke() {
                return (ImageView) findViewById(ProcessItemHolder.this, ViewIds.iv_gen_process_image);
            }
        });

    public final Lazy genImageContainer$delegate = LazyKt.lazy(new Function0<View>() {
            @Override
            public final View invoke() {
                return findViewById(ProcessItemHolder.this, ViewIds.fl_gen_image);
            }
        });

    public final Lazy watermarkImage$delegate = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public final ImageView invoke() {
                return (ImageView) findViewById(ProcessItemHolder.this, ViewIds.iv_ai_wm);
            }
        });

    public final Lazy genImageLayout$delegate = LazyKt.lazy(new Function0<View>() {
            @Override
            public final View invoke() {
                return findViewById(ProcessItemHolder.this, ViewIds.ll_gen_image);
            }
        });

    public final Lazy genLoadingLayout$delegate = LazyKt.lazy(new Function0<View>() {
            @Override
            public final View invoke() {
                return findViewById(ProcessItemHolder.this, ViewIds.ll_gen_loading);
            }
        });

    public final Lazy genLoadingImage$delegate = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public final ImageView invoke() {
                return (ImageView) findViewById(ProcessItemHolder.this, ViewIds.iv_gen_loading);
            }
        });
    public final Lazy errorLayout$delegate = LazyKt.lazy(new Function0<View>() {
            @Override
            public final View invoke() {
                return findViewById(ProcessItemHolder.this, ViewIds.ll_ai_gen_error);
            }
        });
    public final Lazy errorImage$delegate = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public final ImageView invoke() {
                return (ImageView) findViewById(ProcessItemHolder.this, ViewIds.iv_ai_gen_error);
            }
        });

    public ProcessItemHolder(View itemView, FragmentActivity activity, AiGenImageFragment fragment) {
        super(itemView);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Static access to findView so the lazy initializers can reach it through the holder.
     */
    public static final View findViewById(ProcessItemHolder holder, int id) {
        return holder.findView(id);
    }

    public final View getGenImageContainer() {
        return (View) this.genImageContainer$delegate.getValue();
    }

    public final View getErrorLayout() {
        return (View) this.errorLayout$delegate.getValue();
    }

    public final ImageView getErrorImage() {
        return (ImageView) this.errorImage$delegate.getValue();
    }

    public final ImageView getProcessImage() {
        return (ImageView) this.processImage$delegate.getValue();
    }

    public final ImageView getGenLoadingImage() {
        return (ImageView) this.genLoadingImage$delegate.getValue();
    }

    public final ImageView getWatermarkImage() {
        return (ImageView) this.watermarkImage$delegate.getValue();
    }

    public final View getGenImageLayout() {
        return (View) this.genImageLayout$delegate.getValue();
    }

    public final View getGenLoadingLayout() {
        return (View) this.genLoadingLayout$delegate.getValue();
    }

    public final TextView getProcessNumText() {
        return (TextView) this.processNumText$delegate.getValue();
    }

    public final TextView getRetryEditorText() {
        return (TextView) this.retryEditorText$delegate.getValue();
    }

    public final TextView getRetryGenText() {
        return (TextView) this.retryGenText$delegate.getValue();
    }

    public final TextView getProcessSizeText() {
        return (TextView) this.processSizeText$delegate.getValue();
    }

    public final TextView getTipText() {
        return (TextView) this.tipText$delegate.getValue();
    }

    public static final void onRegenerateClick(AiGenImageFragment this$0, ProcessItem item, int position, View view) {
        AiGenImageFragment.regenerateFor(this$0, item, position);
    }

    public static final void onEditClick(AiGenImageFragment this$0, ProcessItem item, int position, View view) {
        AiGenImageFragment.openImageEditorFor(this$0, item, position);
    }

    public static final void onPreviewClick(AiGenImageFragment this$0, ProcessItem item, int position, View view) {
        AiGenImageFragment.openPreviewFor(this$0, item, position);
    }

    /**
     * Cancels the Glide request on the row image only while the activity is alive.
     */
    @Override
    public void clearImage() {
        if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(this.activity)) {
            Glide.with(this.activity).clear(getProcessImage());
        }
    }

    @Override
    public void bind(final ProcessItem item, final int type) {
        ImageView watermarkImage = getWatermarkImage();
        // checkLanguage picks ic_ai_wm2 when true and ic_ai_wm_en otherwise; the watermark stays
        // hidden until an image loads.
        if (App.checkLanguage()) {
            watermarkImage.setImageResource(DrawableIds.ic_ai_wm2);
        } else {
            watermarkImage.setImageResource(DrawableIds.ic_ai_wm_en);
        }
        // The frame is half the screen width after removing both horizontal margins.
        int width = (UtilsBridge.getScreenWidth() - (Dimens.INSTANCE.getHorizontalMargin() * 2)) / 2;
        int height = 0;
        // The ratio is stored as "width:height".
        List data = item.getRatio() == null ? null : StringsKt.split(item.getRatio(), new String[]{":"}, false, 0);
        if (data != null && data.size() == 2) {
            // Example: screen 1080, margin 32 and ratio "3:4" give width (1080 − 64) / 2 = 508 and
            // height 4 × 508 / 3 = 677 with integer division.
            int pic_h = Integer.parseInt((String) data.get(1));
            int pic_w = Integer.parseInt((String) data.get(0));
            height = (pic_h * width) / pic_w;
        }
        // A null ratio, or one that does not split into exactly two parts, leaves height 0 and the
        // layout params unchanged.
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = getGenImageContainer().getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
            }
        }
        getTipText().setText(item.getTip());
        boolean z = true;
        // The composition label is hidden for a null or empty name.
        if (item.getCompositionName() == null || item.getCompositionName().length() == 0) {
            AiGenImageFragment.hideViewsFor(this.fragment, getProcessNumText());
        } else {
            AiGenImageFragment.displayViewsFor(this.fragment, getProcessNumText());
            getProcessNumText().setText(item.getCompositionName());
        }
        // The ratio label shows the raw ratio text and is hidden when it is null or empty.
        boolean z2 = item.getRatio() == null || item.getRatio().length() == 0;
        if (z2) {
            AiGenImageFragment.hideViewsFor(this.fragment, getProcessSizeText());
        } else {
            AiGenImageFragment.displayViewsFor(this.fragment, getProcessSizeText());
            getProcessSizeText().setText(item.getRatio());
        }
        boolean z3 = item.getImagePath() == null || item.getImagePath().length() == 0;
        // Every bind starts with the watermark, error and loading views hidden, so nothing from an
        // earlier bind stays visible.
        AiGenImageFragment.hideViewsFor(this.fragment, getWatermarkImage());
        AiGenImageFragment.hideViewsFor(this.fragment, getErrorLayout());
        AiGenImageFragment.hideViewsFor(this.fragment, getGenLoadingLayout());
        // This also sets the fragment's genImageView to null; only a later status-3 bind points it
        // at a loading image again.
        AiGenImageFragment.clearImageViewFor(this.fragment, getGenLoadingImage());
        // Mode-0 rows show retry and edit only once they have an image path, and mode-1 rows hide
        // them. Any other mode leaves them as they were; the failure branch below can still show
        // them for mode 0.
        int mode = item.getMode();
        if (mode != 0) {
            if (mode == 1) {
                AiGenImageFragment.hideViewsFor(this.fragment, getRetryGenText(), getRetryEditorText());
            }
        } else if (z3) {
            AiGenImageFragment.hideViewsFor(this.fragment, getRetryGenText(), getRetryEditorText());
        } else {
            AiGenImageFragment.displayViewsFor(this.fragment, getRetryGenText(), getRetryEditorText());
        }
        String imgPath = item.getImagePath();
        if (imgPath == null || imgPath.length() == 0) {
            z = false;
        }
        if (z) {
            // Signature made of the last-modified time followed by the length as text; for
            // example, 1000 and 250 give "1000250". It is passed to ImageLoader with the path, and
            // a missing file gets null.
            String versionName = "";
            File file = new File(imgPath);
            if (file.exists()) {
                versionName = versionName + file.lastModified() + file.length();
            } else {
                versionName = null;
            }
            // Nothing loads once the activity is no longer alive; the old request is cleared
            // before the new load.
            if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(this.activity)) {
                Glide.with(this.activity).clear(getProcessImage());
                AiGenImageFragment.displayViewsFor(this.fragment, getWatermarkImage());
                ImageLoader.loadImage$default(this.activity, imgPath, getProcessImage(), versionName, null, 16, null);
            }
        } else if (item.getStatus() == 3) {
            AiGenImageFragment.displayViewsFor(this.fragment, getGenLoadingLayout());
            AiGenImageFragment.loadLoadingAnimationFor(this.fragment, getGenLoadingImage());
        } else if (item.getStatus() == 1 || item.getStatus() == 2) {
            AiGenImageFragment.displayViewsFor(this.fragment, getErrorLayout());
            if (item.getStatus() == 1) {
                getTipText().setText(StringIds.str_pic_gen_fail);
                getErrorImage().setImageResource(DrawableIds.ic_ai_gen_fail);
                if (item.getMode() == 0) {
                    AiGenImageFragment.displayViewsFor(this.fragment, getRetryGenText(), getRetryEditorText());
                }
            } else {
                getTipText().setText(StringIds.str_pic_verify_fail);
                getErrorImage().setImageResource(DrawableIds.ic_ai_gen_verofy_fail);
                if (item.getMode() == 0) {
                    AiGenImageFragment.displayViewsFor(this.fragment, getRetryGenText(), getRetryEditorText());
                }
            }
        } else {
            getProcessImage().setScaleType(ImageView.ScaleType.FIT_CENTER);
            getProcessImage().setImageResource(DrawableIds.ic_loading_image);
        }
        // Listeners are replaced on each bind so they carry the currently bound item and int.
        getRetryGenText().setOnClickListener(view -> {
            onRegenerateClick(fragment, item, type, view);
        });
        getRetryEditorText().setOnClickListener((view) -> {
            onEditClick(fragment, item, type, view);
        });
        getGenImageLayout().setOnClickListener((view) -> {
            onPreviewClick(fragment, item, type, view);
        });
    }
}
