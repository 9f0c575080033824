/*
 * doOnNext step in fetchStyleList that writes the style list to its Room table through insertAll,
 * but only when the list came from the network.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

import app.room.RoomUtils;

/**
 *  - 网络获取的风格列表写入本地表
 */
public final class StyleListSaver extends Lambda implements Function1 {
   public final BooleanRef fallbackUsed;

   public StyleListSaver(BooleanRef fallbackUsed) {
      super(1);
      this.fallbackUsed = fallbackUsed;
   }

   public final void updateStyleData(BaseDto<List<RoomImageStyleDataTb>> style) {
      // Skips non-success replies, null data, and any reply produced after StyleListFallback set
      // the flag, so table rows are not inserted back into the table.
      if (style.isSuccess()) {
         List<RoomImageStyleDataTb> styleTb = style.data;
         if (styleTb == null) {
            return;
         }

         if (this.fallbackUsed.element) {
            return;
         }

         RoomUtils.getImageStyleDao().insertAll(styleTb);
      }

   }

   @Override
   public Object invoke(Object o) {
      this.updateStyleData((BaseDto) o);
      return Unit.INSTANCE;
   }
}
