package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;
import app.kotlin.internal.v_2;

/**
 *  - 风格列表请求出错时改读本地表
 */
public final class StyleListFallback extends o_2<BaseDto<List<RoomImageStyleDataTb>>>
      implements m_2<Throwable, BaseDto<List<RoomImageStyleDataTb>>> {
   public final v_2 fallbackUsed;

   public StyleListFallback(v_2 fallbackUsed) {
      super(1);
      this.fallbackUsed = fallbackUsed;
   }

   @Override
   public final BaseDto<List<RoomImageStyleDataTb>> i(Throwable it) {
      // Must be set before returning, because the saver reads it in the same chain.
      this.fallbackUsed.b = true;
      return BaseDto.Companion.success(ImageRepository2.ImageRepoHelper.readStyleRecords(ImageRepository2.helper));
   }
}
