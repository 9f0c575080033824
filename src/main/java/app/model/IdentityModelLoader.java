/*
 * Glide ModelLoader that uses the model itself as the loaded data. buildLoadData pairs an
 * ObjectSignature of the model, used as the cache key, with a DirectDataFetcher that hands that
 * same object straight back to the callback and reports DataSource.LOCAL. handles accepts every
 * model. The factory's build always returns the one shared loader, so all model types share a
 * single loader with no fields.
 */
package app.model;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import app.signature.ObjectSignature;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {
    public static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

    @SuppressWarnings("unchecked")
    public static <T> IdentityModelLoader<T> getInstance() {
        // Unchecked cast of the wildcard singleton; it works for any T because the loader holds no
        // state tied to Model.
        return (IdentityModelLoader<T>) INSTANCE;
    }

    @SuppressWarnings("WeakerAccess")
    @Deprecated
    public IdentityModelLoader() { }

    @Override
    public LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        // A new fetcher per request, but no lookup happens: the model is already the data.
        return new LoadData<>(new ObjectSignature(model), new DirectDataFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        return true;
    }

    public static class IdentityLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        @Override
        public void teardown() {
            // Nothing to release.
        }

        public static final IdentityLoaderFactory<?> INSTANCE = new IdentityLoaderFactory<>();

        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            return IdentityModelLoader.getInstance();
        }

        @SuppressWarnings("unchecked")
        public static <T> IdentityLoaderFactory<T> getInstance() {
            return (IdentityLoaderFactory<T>) INSTANCE;
        }

        @SuppressWarnings("WeakerAccess")
        @Deprecated
        public IdentityLoaderFactory() {}
    }

    public static class DirectDataFetcher<Model> implements DataFetcher<Model> {

        public final Model model;

        @SuppressWarnings("unchecked")
        public DirectDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public Class<Model> getDataClass() {
            // Runtime class of the model, so a String model reports String.class.
            return (Class<Model>) model.getClass();
        }

        @Override
        public void cleanup() {}

        @Override
        public void cancel() {}

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Model> callback) {
            // Completes synchronously on the calling thread, which is why cancel and cleanup have
            // nothing to stop or free.
            callback.onDataReady(model);
        }
    }
}
