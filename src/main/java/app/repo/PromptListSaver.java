package app.repo;

import b6.u_2;

import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;
import app.kotlin.internal.v_2;

import app.room.RoomUtils;

/**
 *  - 网络获取的提示词列表写入本地表
 */
public final class PromptListSaver extends o_2 implements m_2 {
   public final v_2 fallbackUsed;

   public PromptListSaver(v_2 fallbackUsed) {
      super(1);
      this.fallbackUsed = fallbackUsed;
   }

   public final void updatePromptData(BaseDto<List<RoomImagePromptDataTb>> prompt) {
      if (prompt.isSuccess()) {
         List<RoomImagePromptDataTb> promptTb = prompt.data;
         if (promptTb == null) {
            return;
         }

         // Rows read from the fallback are not written back into the same table.
         if (this.fallbackUsed.b) {
            return;
         }

         RoomUtils.getUserInfoDao().insertAll(promptTb);
      }

   }

   @Override
   public Object i(Object o) {
      this.updatePromptData((BaseDto) o);
      return u_2.b;
   }
}
