/*
 * Holds a Glide option created with Option.memory and keyed by its full class-path string, so its
 * value does not enter the disk cache key.
 */
package app.media;

import com.bumptech.glide.load.Option;

/**
 * Glide options of the app's media loaders. SIZE_OPTION set to -1 asks MediaStoreUriLoader for
 * the original file instead of a size-reduced one; it has no default.
 */
public final class MediaOptions {

    public static final Option<Long> SIZE_OPTION = Option.memory("app.media.MediaOptions.SIZE_OPTION");

    private MediaOptions() {
    }
}
