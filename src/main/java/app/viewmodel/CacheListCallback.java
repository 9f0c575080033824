/*
 * Consumes the lists emitted by the cache sync stream and ignores them; only completion and side
 * effects matter.
 */
package app.viewmodel;

import com.iflytek.sdk.blankj.utils.FilePathUtil;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;

import java.util.List;

public final class CacheListCallback extends FilePathUtil.Subscriber<List<? extends RoomCacheDataTb>> {
		@Override
		public void onResult(List<? extends RoomCacheDataTb> it) {
		}
	}
