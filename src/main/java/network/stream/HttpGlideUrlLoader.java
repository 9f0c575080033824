/*
 * Glide loader that fetches UrlModel values over HTTP. The factory owns one model cache of 500
 * entries, shared by every loader it builds. Each load swaps the model for an equal cached
 * instance and fetches it with the timeout taken from the TIMEOUT option.
 */
package network.stream;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.model.UrlModel;
import com.bumptech.glide.load.model.ModelLoader.LoadData;

public class HttpGlideUrlLoader implements ModelLoader<UrlModel, InputStream> {
    /**
     * Per-request timeout passed to HttpUrlFetcher, with a default of 2500. It is a memory option,
     * so it is not part of the disk cache key.
     */
    public static final Option<Integer> TIMEOUT;

    public final ModelCache<UrlModel, UrlModel> modelCache;

    public HttpGlideUrlLoader(ModelCache<UrlModel, UrlModel> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(UrlModel model, int width, int height, Options options) {
        // Reuse the cached instance equal to this model, caching the model itself on a miss.
        UrlModel url = model;
        if (modelCache != null) {
            // The zero width and height make the cache key depend on the model alone, so requests
            // at different sizes share one entry.
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        // Options.get falls back to the option's default of 2500 when the request set none, so
        // this unboxing never sees null.
        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public boolean handles(UrlModel url) {
        // Accepts every UrlModel; no URL is filtered out here.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<UrlModel, InputStream> {
        /**
         * Shared by each loader this factory builds, so cached models outlive any one loader.
         */
        public final ModelCache<UrlModel, UrlModel> modelCache = new ModelCache<>(500L);

        public Factory() {
        }

        @Override
        public ModelLoader<UrlModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(modelCache);
        }

    }

    static {
        TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    }
}
