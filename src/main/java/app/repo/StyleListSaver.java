package app.repo;

import b6.u_2;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;
import app.kotlin.internal.v_2;

import app.room.RoomUtils;

/**
 *  - 网络获取的风格列表写入本地表
 */
public final class StyleListSaver extends o_2 implements m_2 {
   public final v_2 fallbackUsed;

   public StyleListSaver(v_2 fallbackUsed) {
      super(1);
      this.fallbackUsed = fallbackUsed;
   }

   public final void updateStyleData(BaseDto<List<RoomImageStyleDataTb>> style) {
      if (style.isSuccess()) {
         List<RoomImageStyleDataTb> styleTb = style.data;
         if (styleTb == null) {
            return;
         }

         // Rows read from the fallback are not written back into the same table.
         if (this.fallbackUsed.b) {
            return;
         }

         RoomUtils.getPreferenceDao().insertAll(styleTb);
      }

   }

   @Override
   public Object i(Object o) {
      this.updateStyleData((BaseDto) o);
      return u_2.b;
   }
}
