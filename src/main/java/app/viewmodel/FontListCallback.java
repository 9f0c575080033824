package app.viewmodel;

import b6.k_2;

import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import common.FileUtils;

import exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.repo.FileRepository;

/**
 * Loads a font list, then downloads each thumbnail by its URL into the font thumbnail directory.
 * The list is published only after that download reports back.
 */
public final class FontListCallback extends BaseRepoCallback<BaseDto<List<? extends RoomFontDataTb>>> {
    public final int $code;
    public final FileRepository $fileRepository;
    public final CustomLiveData<k_2<Integer, List<RoomFontDataTb>>> $liveData;
    public boolean success;

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    public FontListCallback(FileRepository fileRepository, CustomLiveData<k_2<Integer, List<RoomFontDataTb>>> customLiveData, int code) {
        this.$fileRepository = fileRepository;
        this.$liveData = customLiveData;
        this.$code = code;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Without a successful body, (code, null) is published so the caller can tell which
        // request failed.
        if (!this.success) {
            this.$liveData.setValue(b6.q_2.b(Integer.valueOf(this.$code), null));
        }
    }

    @Override
    public void onSuccess(BaseDto<List<? extends RoomFontDataTb>> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            List<? extends RoomFontDataTb> list = baseDto.data;
            if (list == null) {
                list = c6.q_2.j();
            }
            File thumbnailDir = FileUtils.getFontThumbnailDir();
            FileRepository fileRepository = this.$fileRepository;
            // With a null FileRepository nothing is published on success, and the LiveData never
            // gets a value.
            if (fileRepository != null) {
                ArrayList arrayList = new ArrayList(c6.r_2.t(list, 10));
                for (RoomFontDataTb roomFontDataTb : list) {
                    arrayList.add(new b6.p<>(Boolean.FALSE, roomFontDataTb.thumbnailUrl, null));
                }
                FileRepository.downloadImageFilesWithUrlsDefaults(fileRepository, arrayList, thumbnailDir != null ? thumbnailDir.getAbsolutePath() : null, false, new FontThumbnailCallback(this.$liveData, this.$code, list), 4, null);
            }
        }
    }
}
