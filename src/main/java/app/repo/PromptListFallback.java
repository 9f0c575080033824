/*
 * onErrorReturn handler for fetchPromptList. It sets the shared flag so that PromptListSaver skips
 * its insert, then answers with a success BaseDto of the prompt table rows; the rows are empty if
 * read on the main thread.
 */
package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 *  - 提示词列表请求出错时改读本地表
 */
public final class PromptListFallback extends Lambda<BaseDto<List<RoomImagePromptDataTb>>>
      implements Function1<Throwable, BaseDto<List<RoomImagePromptDataTb>>> {
   public final BooleanRef fallbackUsed;

   public PromptListFallback(BooleanRef fallbackUsed) {
      super(1);
      this.fallbackUsed = fallbackUsed;
   }

   @Override
   public final BaseDto<List<RoomImagePromptDataTb>> invoke(Throwable it) {
      // The flag is set before the read, so it is true for this result whatever the table returns.
      this.fallbackUsed.element = true;
      return BaseDto.Companion.success(ImageRepository2.ImageRepoHelper.readPromptRecords(ImageRepository2.helper));
   }
}
