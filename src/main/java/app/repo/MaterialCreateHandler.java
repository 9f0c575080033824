/*
 * Records a successfully created material's objectId and modifyTime through ObjectCacheRepository.
 * This is the same call MaterialListHandler makes when it marks materials for download.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 *  - 素材创建成功后记录其修改时间
 */
public final class MaterialCreateHandler extends Lambda implements Function1 {
   public static final MaterialCreateHandler INSTANCE = new MaterialCreateHandler();

   public MaterialCreateHandler() {
      super(1);
   }

   public final void setMaterialData(BaseDto<DtoResMaterial> material) {
      // Failed replies and replies without data write nothing.
      if (material.isSuccess()) {
         DtoResMaterial materialTb = material.data;
         if (materialTb == null) {
            return;
         }

         String modifyTime = materialTb.getModifyTime();
         ObjectCacheRepository.TransferHelper.insertCacheRecordDefaults(ObjectCacheRepository.helper, materialTb.getObjectId(), null, modifyTime, 2, null);
      }

   }

   /**
    * Function1 entry point called from doOnNext; it returns Unit because only the side effect
    * matters.
    */
   @Override
   public Object invoke(Object o) {
      this.setMaterialData((BaseDto) o);
      return Unit.INSTANCE;
   }
}
