/*
 * A Glide Key that wraps one non-null object. The disk-cache digest receives the bytes of the
 * object's toString() in the Key charset, while equals and hashCode delegate to the object itself.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

/**
 * A key that contains a single Object.
 */
@SuppressWarnings("JavadocReference")
public final class ObjectSignature implements Key {
    public final Object object;

    public ObjectSignature(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Two objects with equal toString() text feed identical bytes into the digest, even when
        // their equals says they differ.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectSignature) {
            ObjectSignature other = (ObjectSignature) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
