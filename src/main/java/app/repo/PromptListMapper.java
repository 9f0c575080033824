/*
 * flatMap step in fetchPromptList that passes a successful BaseDto through and turns any other
 * into an error from toApiException. The error then reaches PromptListFallback, and the table is
 * read instead.
 */
package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.ObservableSource;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 *  - 提示词列表请求失败时转为错误流
 */
public final class PromptListMapper extends Lambda<ObservableSource<? extends BaseDto<List<RoomImagePromptDataTb>>>>
      implements Function1<BaseDto<List<RoomImagePromptDataTb>>, ObservableSource<? extends BaseDto<List<RoomImagePromptDataTb>>>> {
   public static final PromptListMapper INSTANCE = new PromptListMapper();

   public PromptListMapper() {
      super(1);
   }

   @Override
   public final ObservableSource<? extends BaseDto<List<RoomImagePromptDataTb>>> invoke(BaseDto<List<RoomImagePromptDataTb>> data) {
      // A success with null data passes through unchanged; PromptListSaver then skips it.
      return data.isSuccess() ? io.reactivex.Observable.just(data) : io.reactivex.Observable.error(data.toApiException());
   }
}
