/*
 * Glide model loader that opens input streams for URIs accepted by UriUtils.isContentUri. The
 * factory hands its context to each loader it builds, and the loader keeps only the application
 * context. Each load first checks the requested size, then opens the stream through UriStreams and
 * keys it on the URI itself.
 */
package network.stream;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.signature.ObjectSignature;
import app.uri.UriStreams;
import app.util.UriUtils;
import com.bumptech.glide.load.model.ModelLoader.LoadData;

public class ContentUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context context;

    public ContentUriLoader(Context context) {
        // Keeps the application context rather than the caller's, so a loader held by Glide's
        // registry does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        // Returns null when UriUtils.isValidSize rejects the width and height, and Glide then
        // skips this loader for the request. Otherwise ObjectSignature wraps the URI, so equal
        // URIs share a cache key.
        return UriUtils.isValidSize(width, height) ? new LoadData<>(new ObjectSignature(model), UriStreams.openInputStream(context, model)) : null;
    }

    @Override
    public boolean handles(Uri uri) {
        return UriUtils.isContentUri(uri);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ContentUriLoader(context);
        }

    }
}
