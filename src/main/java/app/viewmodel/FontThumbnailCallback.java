/*
 * Posts the font list with its request code once the thumbnail downloads report success; the
 * downloaded paths are not used, so the posted list is the one from the font reply.
 */
package app.viewmodel;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

public final class FontThumbnailCallback extends BaseRepoCallback<List<String>> {
    public final int $code;
    public final List<RoomFontDataTb> $fontList;
    public final CustomLiveData<Pair<Integer, List<RoomFontDataTb>>> $liveData;

    public FontThumbnailCallback(CustomLiveData<Pair<Integer, List<RoomFontDataTb>>> customLiveData, int code, List<? extends RoomFontDataTb> list) {
        this.$liveData = customLiveData;
        this.$code = code;
        // Unchecked cast; the same list object is kept.
        this.$fontList = (List<RoomFontDataTb>) list;
    }

    @Override
    public void onSuccess(List<String> list) {
        this.$liveData.setValue(kotlin.TuplesKt.to(Integer.valueOf(this.$code), this.$fontList));
    }
}
