/*
 * Builds and caches a Glide Key for each application package from the app's version code, so
 * cached images are tied to the installed version. getSignature checks the shared concurrent map
 * first. Only on a miss does it call createSignature, which reads PackageInfo via getPackageInfo2,
 * turns it into a string with getVersionCode and wraps that in an ObjectSignature.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

/**
 * A memoized factory for signatures based on the current version number of the application.
 *
 */
@SuppressWarnings("JavadocReference")
public final class AppVersionSignatures {
    /**
     * Shared across threads. Entries are never removed here, so a package keeps its first key for
     * the life of the process.
     */
    public static final ConcurrentMap<String, Key> PACKAGE_NAME_TO_KEY =
            new ConcurrentHashMap<>();

    @Nullable
    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
        }
        return null;
    }

    /**
     * When PackageInfo is missing, a random UUID stands in for the version. The key then matches
     * no other, and once cached it stays fixed until the process ends.
     */
    @NonNull
    public static String getVersionCode(@Nullable PackageInfo info) {
        return info != null
                ? String.valueOf(info.versionCode)
                : UUID.randomUUID().toString();
    }

    /**
     * Returns a Signature based on the given context's application version number.
     *
     * <p> Signatures are cached per application package. </p>
     *
     * @param context Any context.
     */
    @NonNull
    public static Key getSignature(@NonNull Context context) {
        String packageName = context.getPackageName();
        Key result = PACKAGE_NAME_TO_KEY.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // Two threads can both miss and each build a key. putIfAbsent keeps whichever was
            // stored first, and the other thread adopts it, so all callers end up with one
            // instance.
            Key alreadyInCache = PACKAGE_NAME_TO_KEY.putIfAbsent(packageName, result);
            if (alreadyInCache != null) {
                result = alreadyInCache;
            }
        }
        return result;
    }

    @NonNull
    public static Key createSignature(@NonNull Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        String versionCode = getVersionCode(packageInfo);
        return new ObjectSignature(versionCode);
    }
}
