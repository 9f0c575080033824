/*
 * Second stage of the preset load used when no tag id is given. After the file repository reports
 * the download finished, it maps each preset to an ImageDataItem with id, name and a local imgUrl
 * found under dirPath. It then posts the list to the view model's imageResultData as (list, null).
 * Items are built from the presets captured at construction, not from the strings passed to
 * onSuccess.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResPersonErPresetData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.util.FileHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Only onSuccess writes imageResultData here; no failure handling is overridden.
 */
public final class PresetNamesCallback extends BaseRepoCallback<List<String>> {
    public final List<DtoResPersonErPresetData> presets;
    public final ShangViewModel vm;
    public final String dirPath;

    @Override
    public void onSuccess(List<String> data) {
        List<DtoResPersonErPresetData> list = presets;
        String str = dirPath;

        // Presized to the preset count, since presets is a Collection.
        Collection collection = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        for (DtoResPersonErPresetData dtoResPersonErPresetData : list) {
            ImageDataItem imageDataItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
            String id = dtoResPersonErPresetData.getId();
            if (id == null) {
                id = "";
            }
            imageDataItem.id = id;
            String name = dtoResPersonErPresetData.getName();
            imageDataItem.setTip(name == null ? "" : name);
            String previewImageUrl = dtoResPersonErPresetData.getPreviewImageUrl();
            // Only imgUrl comes from the file lookup here, with a missing local file giving an
            // empty string. Unlike the direct path, no objectId, imgUrl2, size or sticker fields
            // are set.
            String findFileDefaults = FileHelper.findFile$default(FileHelper.getImageRelativePath(previewImageUrl), str, false, null, false, 28, null);
            if (findFileDefaults == null) {
                findFileDefaults = "";
            }
            imageDataItem.imgUrl = findFileDefaults;
            collection.add(imageDataItem);
        }
        // Posted once for the whole batch, in preset order.
        vm.getImageResultData().setValue((kotlin.Pair) kotlin.TuplesKt.to(collection, null));
    }

    public PresetNamesCallback(List<DtoResPersonErPresetData> list, ShangViewModel shangViewModel, String str) {
        this.presets = list;
        this.vm = shangViewModel;
        this.dirPath = str;
    }
}
