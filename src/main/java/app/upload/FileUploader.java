package app.upload;

import app.tools.BaseFragment;
import java.util.List;
import kotlin.jvm.functions.Function1;

/** Upload of local files from a screen: the screen's upload helper under the name some callers use. */
public final class FileUploader {
    private FileUploader() {
    }

    public static void uploadFiles(BaseFragment fragment, List paths, List tempPairs, boolean showLoading, Function1 callback, int mask, Object marker) {
        BaseFragment.uploadFiles$default(fragment, paths, tempPairs, showLoading, callback, mask, marker);
    }
}
