/*
 * Glide ModelLoader for Uri models whose scheme is file, content or android.resource. The loader
 * holds only a UriDataFetcherFactory: handles checks the scheme, and buildLoadData keys the
 * request on an ObjectSignature of the Uri and asks that factory for a fetcher. Each of the three
 * nested factories implements both ModelLoaderFactory and UriDataFetcherFactory. When Glide calls
 * build(MultiModelLoaderFactory), a factory returns a UriLoader wrapping itself, and that loader
 * later calls back into build(Uri) for a ContentResolver-backed fetcher of ParcelFileDescriptor,
 * AssetFileDescriptor or InputStream data.
 */
package app.model;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.Options;
import app.signature.ObjectSignature;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
* A base class for handling Uris that load data using a single {@link DataFetcher}.
*
* @param <Data> The type of data the {@link DataFetcher} will obtain.
*/
public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Fixed at class load and unmodifiable; matching is exact string equality, so a Uri with
     * scheme "http" or an upper-case "FILE" is not handled.
     */
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT,
                    ContentResolver.SCHEME_ANDROID_RESOURCE)));
    /**
     * Decides the data type; the loader has no other way to build a fetcher.
     */
    public final UriDataFetcherFactory<Data> dataFetcherFactory;

    @SuppressWarnings("WeakerAccess")
    public UriLoader(UriDataFetcherFactory<Data> dataFetcherFactory) {
        this.dataFetcherFactory = dataFetcherFactory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // A new fetcher per request comes from the factory, e.g. a content Uri under
        // InputStreamFactory gets a StreamLocalUriFetcher.
        return new LoadData<>(new ObjectSignature(uri), dataFetcherFactory.build(uri));
    }

    @Override
    public boolean handles(Uri uri) {
        // A relative Uri has a null scheme; HashSet.contains(null) returns false, so such Uris are
        // rejected rather than throwing.
        return SCHEMES.contains(uri.getScheme());
    }

    /**
   * Creates the {@link DataFetcher} that loads data for a given Uri.
   *
   * @param <Data> The type of data that can be obtained by the created {@link DataFetcher}.
   */
    public interface UriDataFetcherFactory<Data> {
        /**
         * Called by buildLoadData once per load.
         */
        DataFetcher<Data> build(Uri uri);
    }

    /** Loads {@link android.os.ParcelFileDescriptor}s from {@link android.net.Uri}s. */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            UriDataFetcherFactory<ParcelFileDescriptor> {
        @Override
        public void teardown() {
            // Nothing to release.
        }

        /**
         * Passed to every fetcher this factory creates, so one resolver serves all its loads.
         */
        public final ContentResolver contentResolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> build(Uri uri) {
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory is unused; passing this makes build(Uri) the loader's only fetcher
            // source.
            return new UriLoader<>(this);
        }
    }

    /** Loads {@link android.content.res.AssetFileDescriptor}s from {@link android.net.Uri}s. */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
            UriDataFetcherFactory<AssetFileDescriptor> {
        @Override
        public void teardown() {
            // Nothing to release.
        }

        public final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> build(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Each call returns a new UriLoader, unlike IdentityModelLoader's shared instance.
            return new UriLoader<>(this);
        }
    }

    /** Loads {@link InputStream}s from {@link android.net.Uri}s. */
    public static class InputStreamFactory
            implements ModelLoaderFactory<Uri, InputStream>, UriDataFetcherFactory<InputStream> {
        @Override
        public void teardown() {
            // Nothing to release.
        }

        public final ContentResolver contentResolver;

        public InputStreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> build(Uri uri) {
            return new StreamLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriLoader<>(this);
        }
    }
}
