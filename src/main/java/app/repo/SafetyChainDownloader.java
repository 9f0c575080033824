package app.repo;

import b6.k_2;

import d5.q_2;
import d5.u_2;

import java.io.File;

import p6.m_2;

import q2.e_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Turns an (overwrite, objectId) pair into a (link, local path) pair.
 */
public final class SafetyChainDownloader extends o_2 implements m_2 {
    public final String localDir;
    public final FileDownloadRepository repo;
    public final boolean thumbnail;

    public SafetyChainDownloader(String localDir, FileDownloadRepository repo, boolean thumbnail) {
        super(1);
        this.localDir = localDir;
        this.repo = repo;
        this.thumbnail = thumbnail;
    }

    public static final k_2 i$lambda$1(m_2 mapper, Object value) {
        n_2.h(mapper, "$tmp0");
        return (k_2) mapper.i(value);
    }

    public final q_2<? extends k_2<String, String>> i(k_2<Boolean, String> pair) {
        n_2.h(pair, "<name for destructuring parameter 0>");
        boolean overwrite = pair.b().booleanValue();
        String objectId = pair.c();
        // The local file name comes from the objectId, inside localDir.
        File file = new File(this.localDir, e_2.af(objectId));
        String absolutePath = file.getAbsolutePath();
        // The existing file is deleted before the link is requested, so the download cannot be
        // skipped.
        if (overwrite) {
            e_2.n(absolutePath);
        }
        u_2 chain = FileDownloadRepository.safetyChainObservable(this.repo, objectId, this.thumbnail);
        m_2 mapper = new PathPairMapper(absolutePath);
        return chain
                .i(value -> i$lambda$1(mapper, value))
                .k(new k_2<>("", absolutePath))
                .n();
    }

    @Override
    public Object i(Object o) {
        return i((k_2) o);
    }
}
