/*
 * flatMap step in fetchStyleList that passes a successful BaseDto through and turns any other into
 * an error from toApiException. StyleListFallback then reads the table instead.
 */
package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.ObservableSource;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 *  - 风格列表请求失败时转为错误流
 */
public final class StyleListMapper extends Lambda<ObservableSource<? extends BaseDto<List<RoomImageStyleDataTb>>>>
      implements Function1<BaseDto<List<RoomImageStyleDataTb>>, ObservableSource<? extends BaseDto<List<RoomImageStyleDataTb>>>> {
   public static final StyleListMapper INSTANCE = new StyleListMapper();

   public StyleListMapper() {
      super(1);
   }

   @Override
   public final ObservableSource<? extends BaseDto<List<RoomImageStyleDataTb>>> invoke(BaseDto<List<RoomImageStyleDataTb>> data) {
      // A success with null data passes through unchanged; StyleListSaver then skips it.
      return data.isSuccess() ? io.reactivex.Observable.just(data) : io.reactivex.Observable.error(data.toApiException());
   }
}
