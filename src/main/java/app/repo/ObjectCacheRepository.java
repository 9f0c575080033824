/*
 * Holds the editor's local snapshot store and its image tab source behind one shared Companion
 * instance, which is also exposed as helper. Companion inherits every objectId-record method of
 * FileRepository.Helper and adds snapshot lookups by id, saves and per-user deletes through the
 * Room cache dao. getImageTabs creates a new LocalCacheRepo on each call and hands the callback to
 * it.
 */
package app.repo;

import account.AccountManager;

import app.room.RoomUtils;

import base.DisposableUtils;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

/**
 * The editor's local caches: the work snapshots of table_room_cache_data (by "uid_fid" id), the
 * objectId cache records (the same helper as FileRepository's) and the editor's image tab list.
 * The Room calls must run off the main thread.
 */
public class ObjectCacheRepository extends DisposableUtils {

    /**
     * The single instance; helper is the same object.
     */
    public static final Companion Companion = new Companion();

    public static final Companion helper = Companion;

    public ObjectCacheRepository() {
    }

    // The tab list comes from the local tab source; it is delivered on the io scheduler.
    public final void getImageTabs(BaseRepoCallback<BaseDto<List<ImageTabDataItem>>> callback) {
        new LocalCacheRepo().fetchHighlightTabs(callback);
    }

    public static class TransferHelper extends FileRepository.Helper {
        TransferHelper() {
        }

        public final RoomCacheDataTb getById(String id) {
            return RoomUtils.getCacheDao().findById(id);
        }

        // Inserts the snapshot, or replaces the stored one of the same id.
        public final void save(RoomCacheDataTb tb) {
            RoomUtils.getCacheDao().insertAndReturnId(tb);
        }

        // Removes the current user's snapshots of these work fids.
        public final void deleteByIds(List<String> fids) {
            // A null or empty list returns before the database is touched.
            if (fids == null || fids.isEmpty()) {
                return;
            }
            // Only rows of the signed-in user are deleted.
            RoomUtils.getCacheDao().deleteByFidsForUid(fids, AccountManager.Companion.getInstance().getUid());
        }
    }

    public static final class Companion extends TransferHelper {
        Companion() {
        }
    }
}
