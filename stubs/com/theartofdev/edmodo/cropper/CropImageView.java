// Stand-in for the image cropper library's CropImageView, not the app's code.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image and crops it. The crop area is the whole image, or, once an aspect ratio is
 * set, the largest centred rectangle of that ratio; it is drawn as a frame with the rest dimmed.
 * Loading and saving run off the main thread; results come back on the main thread.
 */
public class CropImageView extends ImageView {

    /** Largest side the shown image is decoded to. */
    private static final int MAX_DECODE_SIZE = 2048;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bitmap;
    private int loadToken;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(false);
        dimPaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    /** Crops to the given ratio (e.g. 1:1) from now on. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        invalidate();
    }

    /** Decodes the image (turned upright by its EXIF orientation) off the main thread and shows it. */
    public void setImageUriAsync(final Uri uri) {
        // No listener is told when the load ends, and a failed decode just leaves no image, while
        // the library reports both through its set-image-uri listener.
        final int token = ++loadToken;
        final Context context = getContext().getApplicationContext();
        EXECUTOR.execute(() -> {
            Bitmap decoded = null;
            try {
                decoded = decodeUpright(context, uri);
            } catch (Exception ignored) {
            }
            final Bitmap result = decoded;
            mainHandler.post(() -> {
                if (token != loadToken) {
                    return;
                }
                bitmap = result;
                setImageBitmap(result);
            });
        });
    }

    /**
     * Crops the shown image, resizes it as the options say, writes it to saveUri in the given
     * format and quality, then calls the listener with a CropResult holding saveUri (or the error).
     */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat saveCompressFormat,
                                      final int saveCompressQuality, final int reqWidth, final int reqHeight,
                                      final RequestSizeOptions options) {
        final Bitmap source = bitmap;
        final Rect cropRect = source != null ? getCropRect(source) : null;
        final Context context = getContext().getApplicationContext();
        EXECUTOR.execute(() -> {
            Uri resultUri = null;
            Throwable error = null;
            try {
                if (source == null) {
                    throw new IllegalStateException("No image to crop");
                }
                Bitmap cropped = Bitmap.createBitmap(source, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                Bitmap resized = resize(cropped, reqWidth, reqHeight, options);
                OutputStream out = context.getContentResolver().openOutputStream(saveUri);
                if (out == null) {
                    throw new IllegalStateException("Cannot open " + saveUri);
                }
                try {
                    Bitmap.CompressFormat format = saveCompressFormat != null ? saveCompressFormat : Bitmap.CompressFormat.JPEG;
                    if (!resized.compress(format, saveCompressQuality, out)) {
                        throw new IllegalStateException("Cannot write the cropped image");
                    }
                } finally {
                    out.close();
                }
                resultUri = saveUri;
            } catch (Throwable t) {
                error = t;
            }
            // Only the saved uri and the error are carried, while the library's CropResult also
            // gives the cropped rectangle, rotation and original image.
            final CropResult result = new CropResult(resultUri, error);
            mainHandler.post(() -> {
                OnCropImageCompleteListener listener = onCropImageCompleteListener;
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, result);
                }
            });
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a dimmed surround and a plain frame are drawn, while the library's overlay also
        // draws corner handles and guidelines.
        Bitmap shown = bitmap;
        if (shown == null) {
            return;
        }
        RectF area = new RectF(getCropRect(shown));
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(area);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, area.top, dimPaint);
        canvas.drawRect(0, area.bottom, width, height, dimPaint);
        canvas.drawRect(0, area.top, area.left, area.bottom, dimPaint);
        canvas.drawRect(area.right, area.top, width, area.bottom, dimPaint);
        canvas.drawRect(area, borderPaint);
    }

    /** The crop area in bitmap pixels. */
    private Rect getCropRect(Bitmap source) {
        // The area is fixed and centred, with no padding, and cannot be moved or resized, whereas
        // the library's crop window starts inset from the edges and is dragged and resized by
        // touch.
        int w = source.getWidth();
        int h = source.getHeight();
        if (!fixAspectRatio) {
            return new Rect(0, 0, w, h);
        }
        int cropW = w;
        int cropH = (int) ((long) w * aspectRatioY / aspectRatioX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspectRatioX / aspectRatioY);
        }
        cropW = Math.max(1, cropW);
        cropH = Math.max(1, cropH);
        int left = (w - cropW) / 2;
        int top = (h - cropH) / 2;
        return new Rect(left, top, left + cropW, top + cropH);
    }

    /**
     * The library also has a SAMPLING option, which this enum lacks.
     */
    private static Bitmap resize(Bitmap bitmap, int reqWidth, int reqHeight, RequestSizeOptions options) {
        if (options == null || options == RequestSizeOptions.NONE || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (options == RequestSizeOptions.RESIZE_EXACT) {
            return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        float scale = Math.min(reqWidth / (float) w, reqHeight / (float) h);
        // RESIZE_INSIDE only shrinks; RESIZE_FIT also enlarges a smaller image to fit.
        if (scale >= 1f && options == RequestSizeOptions.RESIZE_INSIDE) {
            return bitmap;
        }
        if (scale == 1f) {
            return bitmap;
        }
        int newW = Math.max(1, Math.round(w * scale));
        int newH = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }

    private static Bitmap decodeUpright(Context context, Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, opts);
        }
        if (decoded == null) {
            return null;
        }
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            }
        } catch (Throwable ignored) {
            // No readable orientation: the image is shown as decoded.
        }
        if (degrees == 0) {
            return decoded;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }

    /** How the cropped image is resized to the requested width and height. */
    public enum RequestSizeOptions {
        /** No resize. */
        NONE,
        /** Shrinks to fit within the requested size, keeping the ratio; never enlarges. */
        RESIZE_INSIDE,
        /** Scales to fit within the requested size, keeping the ratio. */
        RESIZE_FIT,
        /** Scales to exactly the requested size. */
        RESIZE_EXACT
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Outcome of a crop: the saved uri (null on failure) and the error (null on success). */
    public static class CropResult {
        private final Uri uri;
        private final Throwable error;

        CropResult(Uri uri, Throwable error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Throwable getError() {
            return error;
        }
    }
}
