/*
 * Decides, for each value a status round emits, whether to start another round or pass the value
 * downstream as the final result. A value that is not COMPLETED starts another round while the
 * shared budget is above zero; anything else ends the poll.
 */
package app.repo;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.ObservableSource;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import logging.Logger2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.IntRef;

/**
 *  - 状态未完成且仍有剩余次数时继续轮询，否则结束并返回结果
 */
public final class ImageStatusMapper extends Lambda<ObservableSource<? extends BaseDto<DtoResImageGenStatus>>>
      implements Function1<BaseDto<DtoResImageGenStatus>, ObservableSource<? extends BaseDto<DtoResImageGenStatus>>> {
   public final AtomicInteger remaining;
   public final String statusId;
   public final IntRef stackInt;
   public final long delayMillis;
   public final ImageRepository2 repo;
   public final Consumer<DtoResImageGenStatus> consumer;
   public final int failCode;
   public final String targetImageId;

   public ImageStatusMapper(AtomicInteger remaining, String statusId, IntRef stackInt, long delayMillis, ImageRepository2 repo, Consumer<DtoResImageGenStatus> consumer, int failCode, String targetImageId) {
      super(1);
      this.remaining = remaining;
      this.statusId = statusId;
      this.stackInt = stackInt;
      this.delayMillis = delayMillis;
      this.repo = repo;
      this.consumer = consumer;
      this.failCode = failCode;
      this.targetImageId = targetImageId;
   }

   @Override
   public final ObservableSource<? extends BaseDto<DtoResImageGenStatus>> invoke(BaseDto<DtoResImageGenStatus> result) {
      // The budget is checked first: once ImageStatusCallback has brought it to zero or below,
      // through a timeout or a failure, even a non-completed value ends the poll. Null data counts
      // as not completed.
      if (this.remaining.get() > 0) {
         DtoResImageGenStatus data = result.data;
         if (!Objects.equals(data == null ? null : data.getStatus(), "COMPLETED")) {
            return ImageRepository2.pollImageStatusRetry(this.stackInt, this.delayMillis, this.repo, this.consumer, this.failCode, this.remaining, this.targetImageId, this.statusId);
         }
      }

      Logger2.info("PicRepository", "success result:" + result.data);
      io.reactivex.Observable justOf = io.reactivex.Observable.just(result);
      return justOf;
   }
}
