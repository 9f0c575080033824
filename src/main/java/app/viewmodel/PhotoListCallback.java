/*
 * Converts a list of ID-photo templates from the server into ImageDataItem objects and publishes
 * them on the LiveData given at construction. onSuccess builds and sets the list when the response
 * reports success; onComplete sets null when no successful response was recorded, so observers
 * receive either a list or null.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResIdPhotoData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;
import app.util.FileHelper;

import java.util.ArrayList;
import java.util.List;

public final class PhotoListCallback extends BaseRepoCallback<BaseDto<List<DtoResIdPhotoData>>> {
   public boolean success;
   public final MutableLiveData<List<ImageDataItem>> $data;
   public final String $filesPath;

   public PhotoListCallback(MutableLiveData<List<ImageDataItem>> data, String filesPath) {
      this.$data = data;
      this.$filesPath = filesPath;
   }

   @Override
   public void onSuccess(BaseDto<List<DtoResIdPhotoData>> data) {
      if (data.isSuccess()) {
         this.success = true;
         // A successful response with no data publishes an empty list rather than null.
         List<DtoResIdPhotoData> templates = data.data;
         if (templates == null) {
            templates = kotlin.collections.CollectionsKt.emptyList();
         }

         String filesPath = this.$filesPath;
         // Preallocates the list to the template count.
         List<ImageDataItem> photos = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(templates, 10));

         for (DtoResIdPhotoData template : templates) {
            String thumbnailUrl = template.getThumbnailUrl();
            if (thumbnailUrl == null) {
               thumbnailUrl = "";
            }

            String baseImageUrl = template.getBaseImageUrl();
            if (baseImageUrl == null) {
               baseImageUrl = "";
            }

            String beautyBaseImageUrl = template.getBeautyBaseImageUrl();
            if (beautyBaseImageUrl == null) {
               beautyBaseImageUrl = "";
            }

            // The thumbnail URL is the key used to find a local file under filesPath, which may be
            // null; when nothing is found imgPath is "".
            String imgPath = FileHelper.findFile$default(thumbnailUrl, filesPath, false, null, false, 28, null);
            if (imgPath == null || imgPath.length() == 0) {
               imgPath = "";
            }

            String id = template.getId();
            if (id == null) {
               id = "";
            }

            String name = template.getName();
            if (name == null) {
               name = "";
            }

            String i18nKey = template.getI18nKey();
            if (i18nKey == null) {
               i18nKey = "";
            }

            // Base and beauty image URLs are kept in that order, with "" standing for a missing
            // one.
            List originImageList = kotlin.collections.CollectionsKt.listOf(new String[]{baseImageUrl, beautyBaseImageUrl});
            // Passed on unchanged, so the item's default background color may be null.
            String defaultBgColor = template.getDefaultBgColor();
            photos.add(new ImageDataItem(imgPath, 0, false, id, i18nKey, null, null, null, null, thumbnailUrl, originImageList, name, null, false, false, false, false, false, false, null, false, false, false, null, defaultBgColor, null, 0, 0, 0L, null, 0, 2130702822, null));
         }

         this.$data.setValue(photos);
      }

   }

   @Override
   public void onComplete() {
      super.onComplete();
      if (!this.success) {
         // Observers see null both after a failure and after a response that did not report
         // success.
         this.$data.setValue(null);
      }

   }

   @Override
   public boolean onFail(ApiException e) {
      return true;
   }
}
