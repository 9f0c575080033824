/*
 * Finishes a save started elsewhere. Whatever the outcome, the fragment's loading indicator is
 * dismissed first. On success it copies the saved file into the cover preview folder under the
 * same name, closes open popups of the two material and signed popup types, and shows a success
 * toast. On failure it runs the optional cancel action and then the required fail action.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import panel.SecondBaseFragment;
import java.io.File;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.res.StringIds;

import app.storage.FileUtils;

import app.tools.BaseFragment;

/**
 * Handles the Boolean save result. isRalriro chooses which success toast is shown.
 */
public final class SaveFileResultCallback extends Lambda implements Function1 {
    public final EditorFabricBaseFragment fragment;
    public final boolean isRalriro;
    public final Runnable cancelAction;
    public final Runnable failAction;

    public SaveFileResultCallback(EditorFabricBaseFragment fragment, boolean isRalriro, Runnable cancelAction, Runnable failAction) {
        super(1);
        this.fragment = fragment;
        this.isRalriro = isRalriro;
        this.cancelAction = cancelAction;
        this.failAction = failAction;
    }

    /**
     * Closes a popup only if it is a SecondPicMaterialFragment or a SecondSignedFragment, using
     * the close call's default argument. The second pair value must be a SecondBaseFragment or the
     * cast throws.
     */
    public static final void dismissPopupFragment(Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "p");
        SecondBaseFragment popup = (SecondBaseFragment) pair.getSecond();
        if ((popup instanceof SecondPicMaterialFragment) || (popup instanceof SecondSignedFragment)) {
            SecondBaseFragment.close$default(popup, null, 1, null);
        }
    }

    public final void onSaveResult(Boolean bool) {
        EditorFabricBaseFragment.dismissLoading(this.fragment);
        // A null result throws here, after loading has already been dismissed.
        Intrinsics.checkNotNull(bool);
        if (bool.booleanValue()) {
            // No copy is made when the saved path is null or empty; popups are still closed and
            // the toast still shown.
            String strE4 = EditorFabricBaseFragment.savedFilePathOf(this.fragment);
            if (strE4 != null && strE4.length() != 0) {
                // Keep a copy of the saved file in the cover preview folder.
                String fileName = FileUtils.getFileName(strE4);
                Intrinsics.checkNotNullExpressionValue(fileName, "getFileName(...)");
                String strNewPath = new File(this.fragment.getCoverPreviewFile(), fileName).getAbsolutePath();
                // Example: a saved path of /a/x.png and a preview folder of /c give /c/x.png, and
                // an existing /c/x.png is deleted before the copy. When the target equals the
                // saved path, the delete is skipped so the source survives.
                if (!Intrinsics.areEqual(strNewPath, strE4) && FileUtils.isPathExists(strNewPath)) {
                    FileUtils.delete2(strNewPath);
                }
                FileUtils.copy(strE4, strNewPath);
            }
            this.fragment.forEachPrimaryFragment(pair -> SaveFileResultCallback.dismissPopupFragment(pair));
            this.fragment.showSuccessRes(this.isRalriro ? StringIds.str_toast_add_ralriro : StringIds.str_toast_add_signed);
            return;
        }
        // cancelAction may be null and is then skipped. failAction always runs and must not be
        // null.
        Runnable runnable = this.cancelAction;
        if (runnable != null) {
            runnable.run();
        }
        this.failAction.run();
    }

    @Override
    public Object invoke(Object obj) {
        onSaveResult((Boolean) obj);
        return Unit.INSTANCE;
    }
}
