/*
 * Handles the sticker upload result, a pair of (message, reason). If either is non-empty, the
 * upload failed: it hides loading, runs the failure action and asks the mine view model to clear
 * the cache for the stored object id. Otherwise it runs proceed, which creates the material. Null
 * and empty strings both count as no error.
 */
package ai.newyear.share;

import app.viewmodel.MineViewModel;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class SaveResultHandler extends Lambda implements Function1 {
    public final Runnable proceed;
    public final AiRecentPreviewFragment fragment;

    public final Runnable onFailure;
    public final String path;

    public SaveResultHandler(Runnable proceed, AiRecentPreviewFragment fragment, Runnable onFailure, String path) {
        super(1);
        this.proceed = proceed;
        this.fragment = fragment;
        this.onFailure = onFailure;
        this.path = path;
    }

    public final void b(Pair<String, String> p) {
        String errTip = p.getFirst();
        String errMsg = p.getSecond();
        if (!(errTip == null || errTip.length() == 0) || !(errMsg == null || errMsg.length() == 0)) {
            AiRecentPreviewFragment.hideLoading(fragment);
            onFailure.run();
            if (AiRecentPreviewFragment.getMineViewModel(fragment) != null) {
                MineViewModel imgRepo = AiRecentPreviewFragment.getMineViewModel(fragment);
                if (imgRepo != null) {
                    imgRepo.postClearFileCacheById(path);
                }
            }
        } else {
            proceed.run();
        }

    }

    @Override
    public Object invoke(Object p1) {
        b((Pair) p1);
        return Unit.INSTANCE;
    }
}
