/*
 * Launches the camera from a fragment so the photo lands in a file the app chose, and forwards
 * image loading and image checks to ImageLoader. openCamera builds the target file, exposes it
 * through a FileProvider content URI and starts the capture for a result. The caller keeps the
 * returned File and reads it when the fragment receives the same request code. openCamera$default
 * resolves the optional arguments from a bit mask before calling openCamera.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import logging.Logger2;

/**
 * Camera and photo helpers of the photo pickers.
 */
public final class MediaHelper {

    /**
     * Single instance, needed only for checkImage, the one non-static method.
     */
    public static final MediaHelper INSTANCE = new MediaHelper();

    private MediaHelper() {
    }

    /**
     * Starts the camera app for fragment.onActivityResult(requestCode) and returns the file the
     * photo will be written to, or null when there is no camera app or no context. dir defaults to
     * the app cache dir ("camera"), fileName to "camera_&lt;time&gt;.jpg". The file is handed out
     * through the app's FileProvider.
     */
    public static File openCamera(Fragment fragment, File dir, int requestCode, String fileName) {
        // A null fragment, or one with no context, yields null before any folder or file is
        // touched.
        Context context = fragment == null ? null : fragment.getContext();
        if (context == null) {
            return null;
        }
        File folder = dir != null ? dir : new File(context.getCacheDir(), "camera");
        // A missing folder that cannot be created ends the call with null before any intent is
        // built.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName != null ? fileName : "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority must match the provider declared for this package; getUriForFile runs
        // before the try below, so an exception from it reaches the caller instead of becoming
        // null.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo into the content URI without file permissions of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger2.error("MediaHelper", "no camera app", e);
            return null;
        }
        // The file may still be empty or absent here; the camera fills it only when the capture
        // finishes.
        return file;
    }

    /** mask bit 2: dir default, bit 8: fileName default. */
    public static File openCamera$default(Fragment fragment, File dir, int requestCode, String fileName, int mask, Object marker) {
        // Example: mask 10 (2 | 8) drops both dir and fileName, giving the cache folder and a
        // time-based name; bit 4, which would be requestCode, is never read.
        return openCamera(fragment, (mask & 2) != 0 ? null : dir, requestCode, (mask & 8) != 0 ? null : fileName);
    }

    public static void loadImage$default(Context context, String path, ImageView imageView, Object signature, int mask, Object marker) {
        ImageLoader.loadImage$default(context, path, imageView, signature, mask, marker);
    }

    /** 0 when the picked file is a usable image, else the message to show (see ImageLoader.validateImage). */
    public int checkImage(String path, boolean checkSize) {
        return ImageLoader.INSTANCE.validateImage(path, checkSize);
    }
}
