/*
 * Glide loader for URIs accepted by UriUtils.isMediaStoreUri. It serves the original file's stream
 * only when the request asks for the original size through MediaOptions.SIZE_OPTION, and returns
 * null otherwise so another loader can take the request. The factory passes its context along, and
 * the loader keeps the application context.
 */
package network.stream;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import app.media.MediaOptions;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.signature.ObjectSignature;
import app.uri.UriStreams;
import app.util.UriUtils;
import com.bumptech.glide.load.model.ModelLoader.LoadData;

public class MediaStoreUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context context;

    public MediaStoreUriLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        // Both checks must pass. For example, a SIZE_OPTION of 512, or no SIZE_OPTION at all,
        // yields null even for a valid size.
        return UriUtils.isValidSize(width, height) && isOriginalSizeRequested(options)
                ? new LoadData<>(new ObjectSignature(model), UriStreams.openOriginal(context, model)) : null;
    }

    @Override
    public boolean handles(Uri uri) {
        return UriUtils.isMediaStoreUri(uri);
    }

    /**
     * Only the value -1 counts as asking for the original. An absent option returns false instead
     * of failing to unbox.
     */
    public final boolean isOriginalSizeRequested(Options options) {
        Long sizeObject = options.get(MediaOptions.SIZE_OPTION);
        if (sizeObject != null) {
            final long size = sizeObject;
            return size == -1L;
        }
        return false;
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new MediaStoreUriLoader(context);
        }
    }
}
