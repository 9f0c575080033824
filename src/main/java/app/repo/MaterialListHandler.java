/*
 * Runs on each material-list reply before the callback sees it, and sets the download flag by
 * comparing each material's modifyTime with the cache record for its objectId. Only the first item
 * for each non-empty objectId is checked; repeats and items without an id keep the flag they
 * arrived with. The list itself keeps its original order and size.
 */
package app.repo;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterialList;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 *  - 素材列表去重，并按缓存时间标记素材是否需要下载
 */
public final class MaterialListHandler extends Lambda implements Function1 {
   public static final MaterialListHandler INSTANCE = new MaterialListHandler();

   public MaterialListHandler() {
      super(1);
   }

   public final void setMaterialsData(BaseDto<DtoResMaterialList> materials) {
      if (materials.isSuccess()) {
         DtoResMaterialList materialTb = materials.data;
         List<DtoResMaterial> materialsList = materialTb == null ? null : materialTb.getAiMaterialsList();
         if (materialsList == null) {
            return;
         }

         HashSet<String> objectIdSet = new HashSet<>();
         List<DtoResMaterial> diffData = new ArrayList<>();

         for (DtoResMaterial it : materialsList) {
            String objectId = it.getObjectId();
            // Null or empty ids are skipped, and an id already in the set is treated as a repeat.
            if (!CollectionsKt.contains(objectIdSet, objectId) && objectId != null && objectId.length() != 0) {
               objectIdSet.add(objectId);
               diffData.add(it);
            }
         }

         objectIdSet.clear();

         for (DtoResMaterial material : diffData) {
            String objectIdx = material.getObjectId();
            String modifyTime = material.getModifyTime();
            ObjectCacheRepository.TransferHelper helper = ObjectCacheRepository.helper;
            RoomCacheObjectIdDataTb room = helper.findRoomCacheRecord(objectIdx);
            boolean needOn = false;
            // A download is needed when there is no cache record or its cacheTimeStr differs from
            // modifyTime. This includes a null modifyTime paired with a non-null stored time.
            if (room == null || !Objects.equals(modifyTime, room.cacheTimeStr)) {
               needOn = true;
            }

            if (needOn) {
               material.setDownload(true);
               // The cache record is updated right away, so the next fetch of an unchanged
               // material reports no download.
               ObjectCacheRepository.TransferHelper.insertCacheRecordDefaults(helper, objectIdx, null, modifyTime, 2, null);
            } else {
               material.setDownload(false);
            }
         }
      }

   }

   @Override
   public Object invoke(Object o) {
      this.setMaterialsData((BaseDto) o);
      return Unit.INSTANCE;
   }
}
