/*
 * Handles the font list reply of loadFontsPage. On a successful reply it starts downloading one
 * thumbnail per font into the font thumbnail directory, and FontThumbnailCallback then posts the
 * request code with the list. A reply that is not successful leaves success false, so onComplete
 * posts the code with a null list.
 */
package app.viewmodel;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.storage.FileUtils;

import app.network.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.repo.FileRepository;

public final class FontListCallback extends BaseRepoCallback<BaseDto<List<? extends RoomFontDataTb>>> {
    public final int $code;
    public final FileRepository $fileRepository;
    public final CustomLiveData<Pair<Integer, List<RoomFontDataTb>>> $liveData;
    /**
     * Set only by a successful reply; read in onComplete to decide whether the failure value is
     * posted.
     */
    public boolean success;

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    public FontListCallback(FileRepository fileRepository, CustomLiveData<Pair<Integer, List<RoomFontDataTb>>> customLiveData, int code) {
        this.$fileRepository = fileRepository;
        this.$liveData = customLiveData;
        this.$code = code;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // After a success nothing is posted here, since the value comes from FontThumbnailCallback
        // once the thumbnails are handled.
        if (!this.success) {
            this.$liveData.setValue(kotlin.TuplesKt.to(Integer.valueOf(this.$code), null));
        }
    }

    @Override
    public void onSuccess(BaseDto<List<? extends RoomFontDataTb>> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            List<? extends RoomFontDataTb> list = baseDto.data;
            if (list == null) {
                list = kotlin.collections.CollectionsKt.emptyList();
            }
            File thumbnailDir = FileUtils.getFontThumbnailDir();
            FileRepository fileRepository = this.$fileRepository;
            if (fileRepository != null) {
                // One download entry per font in list order, carrying only the thumbnail URL; the
                // first and third slots are fixed values.
                ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                for (RoomFontDataTb roomFontDataTb : list) {
                    arrayList.add(new kotlin.Triple<>(Boolean.FALSE, roomFontDataTb.thumbnailUrl, null));
                }
                FileRepository.downloadImageFilesWithUrlsDefaults(fileRepository, arrayList, thumbnailDir != null ? thumbnailDir.getAbsolutePath() : null, false, new FontThumbnailCallback(this.$liveData, this.$code, list), 4, null);
            }
        }
    }
}
