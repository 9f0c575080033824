package app.uri;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import java.io.InputStream;

/**
 * Glide fetchers that read content Uris as streams.
 */
public final class UriStreams {

    private UriStreams() {
    }

    /** Streams the content the Uri points to. */
    public static DataFetcher<InputStream> openInputStream(Context context, Uri uri) {
        return new StreamLocalUriFetcher(context.getContentResolver(), uri);
    }

    /**
     * Streams the original media file. From Android 10 on MediaStore hides location data unless the
     * original is requested, which is done when the app holds ACCESS_MEDIA_LOCATION.
     */
    public static DataFetcher<InputStream> openOriginal(Context context, Uri uri) {
        Uri target = uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            target = MediaStore.setRequireOriginal(uri);
        }
        return new StreamLocalUriFetcher(context.getContentResolver(), target);
    }
}
