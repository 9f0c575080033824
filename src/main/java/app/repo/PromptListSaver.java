/*
 * doOnNext step in fetchPromptList that writes the prompt list to its Room table through
 * insertAll, but only when the list came from the network.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

import app.room.RoomUtils;

/**
 *  - 网络获取的提示词列表写入本地表
 */
public final class PromptListSaver extends Lambda implements Function1 {
   public final BooleanRef fallbackUsed;

   public PromptListSaver(BooleanRef fallbackUsed) {
      super(1);
      this.fallbackUsed = fallbackUsed;
   }

   public final void updatePromptData(BaseDto<List<RoomImagePromptDataTb>> prompt) {
      // Skips non-success replies, null data, and any reply produced after PromptListFallback set
      // the flag, so table rows are not inserted back into the table.
      if (prompt.isSuccess()) {
         List<RoomImagePromptDataTb> promptTb = prompt.data;
         if (promptTb == null) {
            return;
         }

         if (this.fallbackUsed.element) {
            return;
         }

         RoomUtils.getImagePromptDao().insertAll(promptTb);
      }

   }

   @Override
   public Object invoke(Object o) {
      this.updatePromptData((BaseDto) o);
      return Unit.INSTANCE;
   }
}
