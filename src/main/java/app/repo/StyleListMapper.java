package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import d5.q_2;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 *  - 风格列表请求失败时转为错误流
 */
public final class StyleListMapper extends o_2<q_2<? extends BaseDto<List<RoomImageStyleDataTb>>>>
      implements m_2<BaseDto<List<RoomImageStyleDataTb>>, q_2<? extends BaseDto<List<RoomImageStyleDataTb>>>> {
   public static final StyleListMapper INSTANCE = new StyleListMapper();

   public StyleListMapper() {
      super(1);
   }

   @Override
   public final q_2<? extends BaseDto<List<RoomImageStyleDataTb>>> i(BaseDto<List<RoomImageStyleDataTb>> data) {
      // Success responses pass through unchanged.
      return data.isSuccess() ? d5.n_2.aa(data) : d5.n_2.p(data.toApiException());
   }
}
