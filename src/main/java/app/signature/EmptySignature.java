package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * An {@link Key} implementation with no values.
 *
 */
@SuppressWarnings("JavadocReference")
public final class EmptySignature implements Key {
    /**
     * Adds no bytes to the digest, so using it leaves a cache key unchanged.
     */
    public static final EmptySignature EMPTY_SIGNATURE = new EmptySignature();

    /** Returns a singleton empty signature. */
    @NonNull
    public static EmptySignature getInstance() {
        return EMPTY_SIGNATURE;
    }

    /**
     * Intentionally empty: this signature contributes nothing to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
