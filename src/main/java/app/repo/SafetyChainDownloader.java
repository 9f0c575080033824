/*
 * Turns one (overwrite flag, objectId) pair into a one-item stream of (safety chain, local
 * absolute path) for downloadImageFilesByObjectIds. The local file sits in localDir under the name
 * FileUtils derives from the objectId. When overwrite is true the file is deleted first, so the
 * later existence check does not skip it. The lookup goes through
 * FileDownloadRepository.safetyChainObservable with the stored thumbnail flag.
 */
package app.repo;

import kotlin.Pair;

import io.reactivex.ObservableSource;
import io.reactivex.Single;

import java.io.File;

import kotlin.jvm.functions.Function1;

import app.storage.FileUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SafetyChainDownloader extends Lambda implements Function1 {
    public final String localDir;
    public final FileDownloadRepository repo;
    public final boolean thumbnail;

    public SafetyChainDownloader(String localDir, FileDownloadRepository repo, boolean thumbnail) {
        super(1);
        this.localDir = localDir;
        this.repo = repo;
        this.thumbnail = thumbnail;
    }

    public static final Pair i$lambda$1(Function1 mapper, Object value) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (Pair) mapper.invoke(value);
    }

    public final ObservableSource<? extends Pair<String, String>> invoke(Pair<Boolean, String> pair) {
        Intrinsics.checkNotNullParameter(pair, "<name for destructuring parameter 0>");
        boolean overwrite = pair.component1().booleanValue();
        String objectId = pair.component2();
        File file = new File(this.localDir, FileUtils.getFileName(objectId));
        String absolutePath = file.getAbsolutePath();
        if (overwrite) {
            FileUtils.delete(absolutePath);
        }
        Single chain = FileDownloadRepository.safetyChainObservable(this.repo, objectId, this.thumbnail);
        Function1 mapper = new PathPairMapper(absolutePath);
        // A failed lookup becomes ("", path) instead of an error, so one bad objectId does not end
        // the whole batch. DownloadPlanner later drops pairs whose URL is empty.
        return chain
                .map(value -> i$lambda$1(mapper, value))
                .onErrorReturnItem(new Pair<>("", absolutePath))
                .toObservable();
    }

    @Override
    public Object invoke(Object o) {
        return invoke((Pair) o);
    }
}
