/*
 * Lets the user pan and zoom an image under a 3:4 frame, then saves the framed region as a JPEG in
 * the cache directory and returns its path to the activity. Once the view exists, a posted task
 * sizes the frame to the crop area, decodes the "path" argument into sourceBitmap and hands it to
 * the scale image view. That view's ready and loaded callbacks fit the image inside the frame. The
 * done button, through a debouncer, redraws what lies under the frame into a new bitmap and saves
 * it. View references and the bitmap are shared fields cleared in onDestroyView, so the methods
 * that use them check for null first.
 */
package app.cover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import app.tools.BaseFragment;
import app.storage.FileUtils;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.ImageLoader;
import app.util2.DebouncedClickListener;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import com.davemorrissey.labs.subscaleview.ImageSource;

public final class DesignCoverImageCropFragment extends BaseFragment {
    public static final Companion companion = new Companion(null);
    public SubsamplingScaleImageView imageView;
    public View cropAreaView;
    public View cropFrameView;
    /**
     * Decoded image kept for both fitting and cropping; the scale view only receives it, so crops
     * are drawn from this reference.
     */
    public Bitmap sourceBitmap;
    /**
     * Set from the "path" argument; when it is absent or empty, loading shows the crop-fail toast
     * instead of an image.
     */
    public String imagePath;

    @Override
    public String getPageTag() {
        return "DesignCoverImageCropFragment";
    }

    @Override
    public boolean hideLoadingIfShown() {
        // Returns false only when detached; otherwise it ends the activity with RESULT_OK and an
        // "open" extra of true, and returns true.
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("open", true);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        imagePath = arguments != null ? arguments.getString("path") : null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutRes.fragment_design_cover_image_crop, viewGroup, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        cropAreaView = view.findViewById(ViewIds.fl_design_cover_image_crop_area);
        cropFrameView = view.findViewById(ViewIds.v_design_cover_image_crop_frame);
        imageView = view.findViewById(ViewIds.iv_design_cover_image_crop_transform);
        View closeView = view.findViewById(ViewIds.iv_design_cover_image_crop_close);
        if (closeView != null) {
            DesignCoverImageCropFragment this$0 = this;
            closeView.setOnClickListener(view2 -> onCloseClicked(this$0, view2));
        }
        View doneView = view.findViewById(ViewIds.tv_design_cover_image_crop_done);
        if (doneView != null) {
            DesignCoverImageCropFragment this$0 = this;
            doneView.setOnClickListener(view2 -> onDoneClicked(this$0, view2));
        }
        // The listener and scale limits are set before any image is supplied, so the ready
        // callbacks can already reach fitImageToFrame.
        setupImageView();
        if (cropAreaView != null) {
            DesignCoverImageCropFragment this$0 = this;
            // Posted so the crop area has been measured; before layout its width and height are
            // zero, and the size guards would shrink the frame to 1 by 1.
            cropAreaView.post(() -> layoutAndLoadImage(this$0));
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before recycle so no ready or error callback runs against this
        // fragment once its views are gone.
        SubsamplingScaleImageView subsamplingScaleImageView = imageView;
        if (subsamplingScaleImageView != null) {
            subsamplingScaleImageView.setOnImageEventListener(null);
        }
        if (subsamplingScaleImageView != null) {
            subsamplingScaleImageView.recycle();
        }
        imageView = null;
        cropAreaView = null;
        cropFrameView = null;
        sourceBitmap = null;
        super.onDestroyView();
    }

    // Fits the largest 3:4 frame into the padded crop area.
    public final void layoutCropFrame() {
        // Width is the full area width, but height excludes vertical padding. Example: 900 wide
        // with 1000 of padded height gives 1200 tall, which exceeds 1000, so height becomes 1000
        // and width round(750) = 750.
        View view = cropAreaView;
        if (view == null) {
            return;
        }
        View view2 = cropFrameView;
        if (view2 == null) {
            return;
        }
        // Sizes are floored at 1 so an unmeasured area still yields a positive frame.
        int i = RangesKt.coerceAtLeast(view.getWidth(), 1);
        int pv = RangesKt.coerceAtLeast(view.getHeight() - view.getPaddingTop() - view.getPaddingBottom(), 1);
        int cw = i;
        int ch = MathKt.roundToInt((float) cw * 4.0F / 3.0F);
        if (ch > pv) {
            ch = pv;
            cw = MathKt.roundToInt(3.0F * (float) ch / 4.0F);
        }
        ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
        // Sizing applies only when the frame sits in a FrameLayout; other parents leave it
        // unchanged, since gravity has meaning only in these params.
        FrameLayout.LayoutParams params = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
        if (params != null) {
            params.width = RangesKt.coerceAtLeast(cw, 1);
            params.height = RangesKt.coerceAtLeast(ch, 1);
            params.gravity = Gravity.CENTER;
            view2.setLayoutParams(params);
        }
    }

    public final void setupImageView() {
        SubsamplingScaleImageView iv = imageView;
        if (iv != null) {
            // onReady and onImageLoaded both refit. Fitting sets the same scale and center each
            // time, so running it twice leaves the same state.
            iv.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onReady() {
                    onImageReady(DesignCoverImageCropFragment.this);
                }

                @Override
                public void onImageLoaded() {
                    onImageReady(DesignCoverImageCropFragment.this);
                }

                @Override
                public void onImageLoadError(Exception exception) {
                    DesignCoverImageCropFragment.this.showToast(StringIds.str_ralriro_crop_fail);
                }
            });
        }
        if (iv != null) {
            iv.setPanEnabled(true);
        }
        if (iv != null) {
            iv.setZoomEnabled(true);
        }
        if (iv != null) {
            iv.setMinimumScaleType(3);
        }
        if (iv != null) {
            // Placeholder limits that hold until fitImageToFrame replaces them with limits based
            // on the frame.
            iv.setMinScale(0.2F);
        }
        if (iv != null) {
            iv.setMaxScale(6.0F);
        }
        if (iv != null) {
            iv.setPanLimit(1);
        }
    }

    public final void fitImageToFrame() {
        SubsamplingScaleImageView iv = imageView;
        if (iv == null) {
            return;
        }
        Rect cropRect = getCropRect();
        Bitmap sourceBitmap = this.sourceBitmap;
        if (sourceBitmap == null) {
            return;
        }
        if (cropRect.width() <= 0 || cropRect.height() <= 0) {
            return;
        }
        if (sourceBitmap.getWidth() <= 0 || sourceBitmap.getHeight() <= 0) {
            return;
        }
        // Fits the whole image inside the frame. Example: a 750x1000 frame and a 1600x1200 bitmap
        // give min(0.46875, 0.833) = 0.46875, so the image shows 750 wide and 562.5 tall, centred
        // with bands above and below.
        float fitScale = Math.min((float) cropRect.width() / (float) sourceBitmap.getWidth(), (float) cropRect.height() / (float) sourceBitmap.getHeight());
        iv.setMinScale(fitScale);
        // Zoom-in stays at least 6x view scale, or six times the fit scale if that is larger, so a
        // large fit scale still leaves room to zoom.
        iv.setMaxScale(Math.max(6.0F, fitScale * 6.0F));
        iv.setScaleAndCenter(fitScale, new PointF((float) sourceBitmap.getWidth() / 2.0F, (float) sourceBitmap.getHeight() / 2.0F));
    }

    public final void loadImageFromPath() {
        String path = imagePath;
        if (path == null || path.length() == 0) {
            showToast(StringIds.str_ralriro_crop_fail);
            return;
        }
        // Decoding happens synchronously on the thread running the posted task; a null result ends
        // in the crop-fail toast.
        Bitmap bitmap = ImageLoader.loadSampledBitmap(path, 1600, 1600);
        if (bitmap == null) {
            showToast(StringIds.str_ralriro_crop_fail);
            return;
        }
        this.sourceBitmap = bitmap;
        SubsamplingScaleImageView subsamplingScaleImageView = imageView;
        if (subsamplingScaleImageView != null) {
            subsamplingScaleImageView.setImage(ImageSource.bitmap(bitmap));
        }
    }

    public final void saveCroppedImage() {
        Bitmap cropped = cropBitmap();
        if (cropped == null) {
            showToast(StringIds.str_ralriro_crop_fail);
            return;
        }
        // The file name is generated and given a .jpg suffix, so each save writes a new file
        // rather than replacing an earlier one.
        File cacheDir = FileUtils.getCacheDir();
        String fileName = FileUtils.generateFileName();
        File outFile = new File(cacheDir, fileName + ".jpg");
        if (!ImageLoader.saveBitmap$default(cropped, outFile, 0, 4, null)) {
            showToast(StringIds.str_ralriro_save_fail);
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", outFile.getAbsolutePath());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        // The path is set as the result before finishing, so the caller receives it when the
        // activity closes.
        finishActivity();
    }

    /**
     * Output size equals the frame's size in view pixels, not the source resolution; any failure,
     * including creating the bitmap, returns null, and the caller shows a toast.
     */
    public final Bitmap cropBitmap() {
        Bitmap bitmap = sourceBitmap;
        Bitmap localResult = null;
        if (bitmap == null) {
            return null;
        }
        SubsamplingScaleImageView iv = imageView;
        if (iv == null) {
            return null;
        }
        Rect cropRect = getCropRect();
        if (cropRect.width() <= 0 || cropRect.height() <= 0) {
            return null;
        }
        // Mapping both source corners gives the image's current on-screen rectangle, which
        // reflects pan and zoom.
        PointF topLeft = iv.sourceToViewCoord(0.0F, 0.0F);
        if (topLeft == null) {
            return null;
        }
        PointF bottomRight = iv.sourceToViewCoord(bitmap.getWidth(), bitmap.getHeight());
        if (bottomRight == null) {
            return null;
        }
        // Image corners in view coordinates, shifted so the crop frame starts at the origin.
        float offsetX = topLeft.x - cropRect.left;
        float offsetY = topLeft.y - cropRect.top;
        float scaledRight = bottomRight.x - cropRect.left;
        float scaledBottom = bottomRight.y - cropRect.top;
        try {
            Bitmap result = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Fills every pixel with one color first, so frame areas the image does not cover get
            // that color rather than blank pixels.
            canvas.drawColor(-16777216);
            // A null source rect draws the whole bitmap, scaled to the mapped rectangle; parts
            // outside the output bounds are clipped.
            canvas.drawBitmap(bitmap, null, new RectF(offsetX, offsetY, scaledRight, scaledBottom), new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            localResult = result;
        } catch (Throwable th) {
            localResult = null;
        }
        return localResult;
    }

    /**
     * Gives the frame's bounds in the image view's coordinate space, the same space
     * sourceToViewCoord returns, by subtracting the two on-screen positions. If either view is
     * gone it returns an empty Rect, which callers reject by its zero width.
     */
    public final Rect getCropRect() {
        View frame = cropFrameView;
        if (frame == null) {
            return new Rect();
        }
        SubsamplingScaleImageView iv = imageView;
        if (iv == null) {
            return new Rect();
        }
        int[] frameLocation = new int[2];
        int[] ivLocation = new int[2];
        frame.getLocationOnScreen(frameLocation);
        iv.getLocationOnScreen(ivLocation);
        return new Rect(frameLocation[0] - ivLocation[0], frameLocation[1] - ivLocation[1], (frameLocation[0] - ivLocation[0]) + frame.getWidth(), (frameLocation[1] - ivLocation[1]) + frame.getHeight());
    }

    public final void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static final void onImageReady(DesignCoverImageCropFragment this$0) {
        this$0.fitImageToFrame();
    }

    public static final void onCloseClicked(DesignCoverImageCropFragment this$0, View view) {
        DebouncedClickListener.Companion d = DebouncedClickListener.companion;
        String key = "fragment_design_cover_image_crop_close";
        // Its key differs from the done button's key.
        DebouncedClickListener.Companion.debounce$default(d, 0L, key, () -> goBack(this$0), 1, null);
    }

    public static final void goBack(DesignCoverImageCropFragment this$0) {
        // Closing goes through the activity's back handling rather than finishing directly, so no
        // result is set here.
        ComponentActivity it = this$0.getActivity();
        if (it != null) {
            it.onBackPressed();
        }
    }

    public static final void onDoneClicked(DesignCoverImageCropFragment this$0, View view) {
        DebouncedClickListener.Companion d = DebouncedClickListener.companion;
        String key = "fragment_design_cover_image_crop_done";
        DebouncedClickListener.Companion.debounce$default(d, 0L, key, () -> cropAndSave(this$0), 1, null);
    }

    public static final void cropAndSave(DesignCoverImageCropFragment this$0) {
        this$0.saveCroppedImage();
    }

    public static final void layoutAndLoadImage(DesignCoverImageCropFragment this$0) {
        // The frame is sized before the image is set, so the fit done on the ready callbacks
        // measures the resized frame.
        this$0.layoutCropFrame();
        this$0.loadImageFromPath();
    }


    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
