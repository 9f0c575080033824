/*
 * Turns a server list of activity items into ImageDataItem entries and posts them, or an error
 * message, to a CustomLiveData the caller owns. onSuccess builds and posts the list as (list,
 * null) and sets succeeded. A non-success response and onFail only record a message. onComplete
 * then posts (null, message) when no list was posted. The caller therefore gets one Pair per call,
 * provided onComplete runs after the outcome has been recorded.
 */
package app.viewmodel;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityItem;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import app.util.FileHelper;

import java.util.ArrayList;
import java.util.List;

public final class ActivityImageListCallback extends BaseRepoCallback<BaseDto<List<DtoResActivityItem>>> {
    public boolean succeeded;
    public String errorMessage;
    /**
     * Directory searched for a local copy of each image. The caller passes it as given, and it may
     * be null when no directory was found.
     */
    public final String dirPath;
    public final CustomLiveData<Pair<List<ImageDataItem>, String>> data;

    public ActivityImageListCallback(String str, CustomLiveData<Pair<List<ImageDataItem>, String>> liveData) {
        this.dirPath = str;
        this.data = liveData;
    }

    @Override
    public void onSuccess(BaseDto<List<DtoResActivityItem>> data) {
        if (data.isSuccess()) {
            this.succeeded = true;
            List<DtoResActivityItem> list = data.data;
            // A missing list counts as empty, so a successful response with no items still posts
            // an empty list rather than nothing.
            if (list == null) {
                list = kotlin.collections.CollectionsKt.emptyList();
            }

            ArrayList arrayList = new ArrayList();
            for (DtoResActivityItem dtoResActivityItem : list) {
                ImageDataItem imageDataItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                String thumbnailUrl = dtoResActivityItem.getThumbnailUrl();
                // The thumbnail URL is preferred and the full image URL is the fallback. An item
                // with neither, or with an empty URL, is dropped from the result.
                if (thumbnailUrl == null) {
                    thumbnailUrl = dtoResActivityItem.getImageUrl();
                }
                if (thumbnailUrl != null && thumbnailUrl.length() != 0) {
                    // The relative path taken from the URL is the item's objectId and the key for
                    // the local file lookup.
                    String imageRelativePath = FileHelper.getImageRelativePath(thumbnailUrl);
                    String findFileDefaults = FileHelper.findFile$default(imageRelativePath, this.dirPath, false, null, false, 28, null);
                    String id = dtoResActivityItem.getId();
                    if (id == null) {
                        id = "";
                    }
                    imageDataItem.id = id;
                    imageDataItem.setObjectId(imageRelativePath);
                    // imgUrl gets the local file found under dirPath, or an empty string when none
                    // is found. imgUrl2 keeps the remote URL.
                    imageDataItem.imgUrl = findFileDefaults == null ? "" : findFileDefaults;
                    imageDataItem.setImgUrl2(thumbnailUrl);
                    imageDataItem.setHasLock(dtoResActivityItem.getHasLock());
                    imageDataItem.setUnLock(dtoResActivityItem.isUnLock());
                    arrayList.add(imageDataItem);
                }
            }
            // Posting here on success means onComplete must not post again, and the succeeded flag
            // prevents that.
            this.data.setValue(new Pair<>(arrayList, null));
            return;
        }
        this.errorMessage = data.getMessage();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (!this.succeeded) {
            this.data.setValue(new Pair<>(null, this.errorMessage));
        }
    }

    @Override
    public boolean onFail(ApiException e) {
        this.errorMessage = e.getMessage();
        return true;
    }
}
