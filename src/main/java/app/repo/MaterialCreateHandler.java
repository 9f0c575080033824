package app.repo;

import b6.u_2;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 *  - 素材创建成功后记录其修改时间
 */
public final class MaterialCreateHandler extends o_2 implements m_2 {
   public static final MaterialCreateHandler INSTANCE = new MaterialCreateHandler();

   public MaterialCreateHandler() {
      super(1);
   }

   public final void setMaterialData(BaseDto<DtoResMaterial> material) {
      // Failed responses and empty data are skipped without touching the cache.
      if (material.isSuccess()) {
         DtoResMaterial materialTb = material.data;
         if (materialTb == null) {
            return;
         }

         String modifyTime = materialTb.getModifyTime();
         ObjectCacheRepository.TransferHelper.insertCacheRecordDefaults(ObjectCacheRepository.helper, materialTb.getObjectId(), null, modifyTime, 2, null);
      }

   }

   @Override
   public Object i(Object o) {
      this.setMaterialData((BaseDto) o);
      return u_2.b;
   }
}
