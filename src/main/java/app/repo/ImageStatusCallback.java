/*
 * Receives the answer to one status query and turns it into values on that round's emitter.
 * onSuccess and onFail only record statusCode, errorCode and message. onComplete then spends one
 * unit of the shared attempt count and emits a placeholder result in every case: a failure forces
 * the count to zero, and any other status reaches one of its two branches. A COMPLETED status is
 * also emitted directly from onSuccess, before onComplete runs.
 */
package app.repo;

import base.DisposableUtils;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.ObservableEmitter;

import app.network.ApiException;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import logging.Logger2;

import kotlin.jvm.internal.Ref.IntRef;

/**
 *  - 单次图片生成状态查询的回调，记录状态并在结束时决定是否发射结果
 */
public final class ImageStatusCallback extends BaseRepoCallback<BaseDto<DtoResImageGenStatus>> {
   /**
    * Starts as WAITING and is overwritten by onSuccess or onFail; onComplete compares it with
    * failCode.
    */
   public int statusCode;
   public final ObservableEmitter<BaseDto<DtoResImageGenStatus>> emitter;
   /**
    * Starts at 65536 and changes only for the over-fail and audit cases. It becomes the code of
    * the BaseDto built in onComplete.
    */
   public int errorCode;
   public String message;
   public final Consumer<DtoResImageGenStatus> consumer;
   public final int failCode;
   /**
    * Shared per-image attempt budget, decremented once per round in onComplete.
    */
   public final AtomicInteger count;
   public final String targetImageId;
   public final IntRef stackInt;

   /**
    * A non-success BaseDto marks the round failed and keeps the server message. The errorCode
    * becomes CODE_IMAGE_STATUS_GEN_OVER_FAIL when the server code is 800001.
    */
   @Override
   public void onSuccess(BaseDto<DtoResImageGenStatus> data) {
      if (!data.isSuccess()) {
         this.statusCode = this.failCode;
         if (data.getCode() == 800001) {
            this.errorCode = ImageRepository2.CODE_IMAGE_STATUS_GEN_OVER_FAIL;
         }

         this.message = data.getMessage();
      } else {
         DtoResImageGenStatus result = data.data;
         if (result == null) {
            this.statusCode = this.failCode;
            this.message = "data is null";
            return;
         }

         // The status is matched upper-cased. COMPLETED emits the result at once. PROCESSING and
         // QUEUEING report through consumer, which may be null, and leave the round waiting.
         // FAILED and AUDIT_BLOCK mark the round failed with the server's error message, and any
         // other or null status also counts as a failure.
         String status = result.getStatus();
         String upperStatus = status == null ? null : status.toUpperCase(Locale.ROOT);
         if (upperStatus != null) {
            switch (upperStatus) {
               case "COMPLETED":
                  this.statusCode = ImageRepository2.CODE_IMAGE_STATUS_SUCCESS;
                  DisposableUtils.emitNext(this.emitter, BaseDto.Companion.success(result));
                  DisposableUtils.emitComplete(this.emitter);
                  return;
               case "PROCESSING":
               case "QUEUEING":
                  if (this.consumer != null) {
                     this.consumer.accept(result);
                  }

                  this.statusCode = ImageRepository2.CODE_IMAGE_STATUS_WAITING;
                  return;
               case "FAILED":
               case "AUDIT_BLOCK":
                  this.statusCode = this.failCode;
                  if (Objects.equals(status, "AUDIT_BLOCK")) {
                     this.errorCode = ImageRepository2.CODE_IMAGE_STATUS_AUDIT_FAIL;
                  }
                  this.message = result.getErrorMessage();
                  return;
            }
         }

         this.statusCode = this.failCode;
         this.message = "data status is null";
      }
   }

   /**
    * Worked case with count 3: a waiting round leaves 2 and emits a placeholder, which
    * ImageStatusMapper answers with another round. After the third waiting round countDown is 0,
    * and that placeholder becomes the final result, carrying errorCode and the default failure
    * text.
    */
   @Override
   public void onComplete() {
      if (this.statusCode == this.failCode) {
         this.count.set(0);
      }

      int before = this.count.get();
      int countDown = this.count.decrementAndGet();
      Logger2.info("PicRepository", "poll: targetImageId:" + this.targetImageId + ",count: " + before + ",countDown:" + countDown);
      Logger2.info("PicRepository", "poll: resInt:" + this.statusCode + ",msg:" + this.message + ",stackInt:" + this.stackInt.element);
      String msg = this.message;
      String str = msg != null && msg.length() != 0 ? this.message : "图片生成失败";
      // The placeholder carries targetImageId, so the caller can tell which image a failure or
      // timeout belongs to.
      DtoResImageGenStatus data2 = new DtoResImageGenStatus(null, null, null, null, this.targetImageId, null, null, null, 0, 495, null);
      if (countDown <= 0) {
         DisposableUtils.emitNext(this.emitter, BaseDto.Companion.create(this.errorCode, str, data2));
         DisposableUtils.emitComplete(this.emitter);
      } else if (this.statusCode != this.failCode) {
         DisposableUtils.emitNext(this.emitter, BaseDto.Companion.create(this.errorCode, str, data2));
         DisposableUtils.emitComplete(this.emitter);
      }

   }

   /**
    * Records a transport or API error in the same fields onSuccess uses, so onComplete treats it
    * like a failed status if it runs afterwards.
    */
   @Override
   public boolean onFail(ApiException e) {
      this.statusCode = this.failCode;
      if (e.getCode() == 800001) {
         this.errorCode = ImageRepository2.CODE_IMAGE_STATUS_GEN_OVER_FAIL;
      }

      this.message = e.getMessage();
      return true;
   }

   /**
    * Linking the request's disposable to the emitter means that disposing the poll chain also
    * disposes the in-flight status request.
    */
   @Override
   public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
      super.onSubscribe(disposable);
      this.emitter.setDisposable(disposable);
   }

   public ImageStatusCallback(ObservableEmitter<BaseDto<DtoResImageGenStatus>> emitter, Consumer<DtoResImageGenStatus> consumer, int failCode, AtomicInteger count, String targetImageId, IntRef stackInt) {
      this.emitter = emitter;
      this.consumer = consumer;
      this.failCode = failCode;
      this.count = count;
      this.targetImageId = targetImageId;
      this.stackInt = stackInt;
      this.statusCode = ImageRepository2.CODE_IMAGE_STATUS_WAITING;
      this.errorCode = 65536;
   }
}
