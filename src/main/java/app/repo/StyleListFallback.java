/*
 * onErrorReturn handler for fetchStyleList. It sets the shared flag so that StyleListSaver skips
 * its insert, then answers with a success BaseDto of the style table rows; the rows are empty if
 * read on the main thread.
 */
package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 *  - 风格列表请求出错时改读本地表
 */
public final class StyleListFallback extends Lambda<BaseDto<List<RoomImageStyleDataTb>>>
      implements Function1<Throwable, BaseDto<List<RoomImageStyleDataTb>>> {
   public final BooleanRef fallbackUsed;

   public StyleListFallback(BooleanRef fallbackUsed) {
      super(1);
      this.fallbackUsed = fallbackUsed;
   }

   @Override
   public final BaseDto<List<RoomImageStyleDataTb>> invoke(Throwable it) {
      // The flag is set before the read, so it holds for this result whatever the table returns.
      this.fallbackUsed.element = true;
      return BaseDto.Companion.success(ImageRepository2.ImageRepoHelper.readStyleRecords(ImageRepository2.helper));
   }
}
