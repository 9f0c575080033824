package ai.newyear.share;

import app.viewmodel.MineViewModel;

import b6.k_2;
import b6.u_2;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 * Upload result handler for stickers. Any non-empty tip or message counts as failure.
 */
public final class SaveResultHandler extends o_2 implements m_2 {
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

    public final void b(k_2<String, String> p) {
        String errTip = p.d();
        String errMsg = p.e();
        // On failure it hides loading, reports the error, and drops the uploaded media entry by
        // its id.
        if (!(errTip == null || errTip.length() == 0) || !(errMsg == null || errMsg.length() == 0)) {
            AiRecentPreviewFragment.hideLoading(fragment);
            onFailure.run();
            if (AiRecentPreviewFragment.getObjectRepository(fragment) != null) {
                MineViewModel imgRepo = AiRecentPreviewFragment.getObjectRepository(fragment);
                if (imgRepo != null) {
                    imgRepo.deleteMedia(path);
                }
            }
        } else {
            proceed.run();
        }

    }

    @Override
    public Object i(Object p1) {
        b((k_2) p1);
        return u_2.b;
    }
}
