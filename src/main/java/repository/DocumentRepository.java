/*
 * Deletes and re-dates locally stored work rows by handing them to WorkRepository.helper. The
 * static Companion holds the operations, so callers need no repository instance.
 */
package repository;

import app.repo.WorkRepository;

import base.DisposableUtils;

import java.util.List;

/**
 * The local rows of the user's works (table_room_work_data). Call off the main thread.
 */
public class DocumentRepository extends DisposableUtils {

    public static final Companion Companion = new Companion();

    public DocumentRepository() {
    }

    public static final class Companion {
        Companion() {
        }

        // Deletes the work rows of these fids for the current user.
        public final void deleteByIds(List<String> fids) {
            // A null or empty list returns before the helper is called, so no delete is started
            // for nothing.
            if (fids == null || fids.isEmpty()) {
                return;
            }
            WorkRepository.helper.deleteWorkDataByFids(fids);
        }

        // Sets the local modify time of the work fid.
        public final void updateModifyTime(String fid, String time) {
            WorkRepository.helper.updateCacheDataUpdateTime(fid, time);
        }
    }
}
