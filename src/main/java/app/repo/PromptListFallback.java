package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;
import app.kotlin.internal.v_2;

/**
 *  - 提示词列表请求出错时改读本地表
 */
public final class PromptListFallback extends o_2<BaseDto<List<RoomImagePromptDataTb>>>
      implements m_2<Throwable, BaseDto<List<RoomImagePromptDataTb>>> {
   public final v_2 fallbackUsed;

   public PromptListFallback(v_2 fallbackUsed) {
      super(1);
      this.fallbackUsed = fallbackUsed;
   }

   @Override
   public final BaseDto<List<RoomImagePromptDataTb>> i(Throwable it) {
      // Must be set before returning, because the saver reads it in the same chain.
      this.fallbackUsed.b = true;
      return BaseDto.Companion.success(ImageRepository2.ImageRepoHelper.readPromptRecords(ImageRepository2.helper));
   }
}
