/*
 * Adapts java.net.URL models by wrapping each one in a UrlModel and delegating to the loader that
 * Glide's registry supplies for UrlModel to InputStream. URL loads therefore share that loader's
 * model cache and fetch path.
 */
package network.stream;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.model.UrlModel;
import com.bumptech.glide.load.model.ModelLoader.LoadData;

public class UrlLoader implements ModelLoader<URL, InputStream> {
    public final ModelLoader<UrlModel, InputStream> uriLoader;

    public UrlLoader(ModelLoader<UrlModel, InputStream> urlModelLoader) {
        this.uriLoader = urlModelLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(URL model, int width, int height, Options options) {
        // Width, height and options pass through unchanged, and a null result from the delegate is
        // returned as it is.
        return uriLoader.buildLoadData(new UrlModel(model), width, height, options);
    }

    @Override
    public boolean handles(URL url) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Asks the registry for the UrlModel loader at build time, so a UrlModel to
            // InputStream factory must already be registered.
            return new UrlLoader(multiFactory.build(UrlModel.class, InputStream.class));
        }
    }
}
