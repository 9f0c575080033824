/*
 * Turns a server list of person presets into ImageDataItem entries for the view model's shared
 * imageResultData. When a tag id was given, the items are built at once and posted as (list,
 * null). Otherwise, the preview URLs are handed to the FileRepository for download, and
 * PresetNamesCallback posts the items after the download finishes. Errors from the response or
 * from onFail are posted as (null, message) in onComplete, but only when no success was seen.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResPersonErPresetData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import app.util.FileHelper;

import app.repo.FileRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PresetImageCallback extends BaseRepoCallback<BaseDto<List<DtoResPersonErPresetData>>> {
    public String errorMessage;
    public boolean succeeded;
    /**
     * Chooses the path: non-null builds items directly, null goes through the download step.
     */
    public final Integer tagId;
    /**
     * Owner of imageResultData, the LiveData every outcome of this callback is posted to.
     */
    public final ShangViewModel vm;
    /**
     * Used only on the download path; a null repository means that path posts nothing.
     */
    public final FileRepository fileRepo;
    public final String dirPath;

    /**
     * Every argument is stored as given, and dirPath may be null when the caller found no
     * directory.
     */
    public PresetImageCallback(Integer num, ShangViewModel shangViewModel, FileRepository fileRepo, String str) {
        this.tagId = num;
        this.vm = shangViewModel;
        this.fileRepo = fileRepo;
        this.dirPath = str;
    }

    @Override
    public void onSuccess(BaseDto<List<DtoResPersonErPresetData>> data) {
        if (data.isSuccess()) {
            this.succeeded = true;
            List<DtoResPersonErPresetData> list = data.data;
            // A missing list counts as empty, so the tag path posts an empty list and the download
            // path downloads nothing.
            if (list == null) {
                list = kotlin.collections.CollectionsKt.emptyList();
            }

            ArrayList arrayList = new ArrayList();
            for (DtoResPersonErPresetData dtoResPersonErPresetData : list) {
                // Builds the download list: one (false, preview URL or empty string, null) Triple
                // per preset, in response order.
                String previewImageUrl = dtoResPersonErPresetData.getPreviewImageUrl();
                arrayList.add(new kotlin.Triple(Boolean.FALSE, previewImageUrl != null ? previewImageUrl : "", null));
            }
            Integer num = this.tagId;
            if (num != null) {
                List<DtoResPersonErPresetData> list2 = list;
                String str = this.dirPath;

                // collectionSizeOrDefault only presizes the list: it uses the list's size because
                // the presets are a Collection, falling back to 10 otherwise.
                Collection collection = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list2, 10));
                for (DtoResPersonErPresetData dtoResPersonErPresetData2 : list2) {
                    ImageDataItem imageDataItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                    String id = dtoResPersonErPresetData2.getId();
                    if (id == null) {
                        id = "";
                    }
                    imageDataItem.id = id;
                    String name = dtoResPersonErPresetData2.getName();
                    // Missing name, width or height fall back to an empty string or 0, so every
                    // preset yields an item even with a sparse response.
                    imageDataItem.setTip(name == null ? "" : name);
                    Integer width = dtoResPersonErPresetData2.getWidth();
                    imageDataItem.setWidth(width != null ? width.intValue() : 0);
                    Integer height = dtoResPersonErPresetData2.getHeight();
                    imageDataItem.setHeight(height != null ? height.intValue() : 0);
                    imageDataItem.setHasCharacter(dtoResPersonErPresetData2.getHasCharacter());
                    String previewImageUrl2 = dtoResPersonErPresetData2.getPreviewImageUrl();
                    // A preview image fills imgUrl with the local file under dirPath, or an empty
                    // string if none is found. It also fills objectId with the relative path and
                    // imgUrl2 with the remote URL.
                    if (previewImageUrl2 != null && previewImageUrl2.length() != 0) {
                        String str2 = previewImageUrl2;
                        String imageRelativePath = FileHelper.getImageRelativePath(str2);
                        String findFileDefaults = FileHelper.findFile$default(imageRelativePath, str, false, null, false, 28, null);
                        imageDataItem.imgUrl = findFileDefaults == null ? "" : findFileDefaults;
                        imageDataItem.setObjectId(imageRelativePath);
                        imageDataItem.setImgUrl2(str2);
                    }
                    // A sticker image fills only the remote URL (imgUrl3) and its relative path
                    // (objectId2); no local lookup is made for it.
                    String stickerImageUrl = dtoResPersonErPresetData2.getStickerImageUrl();
                    if (stickerImageUrl != null && stickerImageUrl.length() != 0) {
                        String str3 = stickerImageUrl;
                        String imageRelativePath2 = FileHelper.getImageRelativePath(str3);
                        imageDataItem.setImgUrl3(str3);
                        imageDataItem.setObjectId2(imageRelativePath2);
                    }
                    collection.add(imageDataItem);
                }
                // Posts all built items in response order; the return keeps the download path from
                // running as well.
                this.vm.getImageResultData().setValue((kotlin.Pair) kotlin.TuplesKt.to(collection, null));
                return;
            }
            FileRepository fileRepository = this.fileRepo;
            // Download path: the same presets and dirPath go to a PresetNamesCallback, which
            // builds and posts the items once the repository reports success.
            if (fileRepository != null) {
                List<DtoResPersonErPresetData> list4 = list;
                String str4 = this.dirPath;
                FileRepository.downloadImageFilesWithUrlsDefaults(fileRepository, arrayList, str4, false, new PresetNamesCallback(list4, this.vm, str4), 4, null);
                return;
            }
            // With no FileRepository nothing is posted here, and because succeeded is already
            // true, onComplete stays silent too.
            return;
        }
        this.errorMessage = data.getMessage();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (!this.succeeded) {
            // Only reached without a success, so the error Pair never overwrites a list already
            // posted.
            this.vm.getImageResultData().setValue(kotlin.TuplesKt.to(null, this.errorMessage));
        }
    }

    @Override
    public boolean onFail(ApiException e) {
        this.errorMessage = e.getMessage();
        return true;
    }
}
