package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import d5.q_2;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;

/**
 *  - 提示词列表请求失败时转为错误流
 */
public final class PromptListMapper extends o_2<q_2<? extends BaseDto<List<RoomImagePromptDataTb>>>>
      implements m_2<BaseDto<List<RoomImagePromptDataTb>>, q_2<? extends BaseDto<List<RoomImagePromptDataTb>>>> {
   public static final PromptListMapper INSTANCE = new PromptListMapper();

   public PromptListMapper() {
      super(1);
   }

   @Override
   public final q_2<? extends BaseDto<List<RoomImagePromptDataTb>>> i(BaseDto<List<RoomImagePromptDataTb>> data) {
      // Success responses pass through unchanged.
      return data.isSuccess() ? d5.n_2.aa(data) : d5.n_2.p(data.toApiException());
   }
}
