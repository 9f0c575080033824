/*
 * Adapts an RxJava observer of BaseDto replies to a BaseRepoCallback. onSubscribe stores the
 * Disposable and starts the callback. Each reply from onNext is first checked for a logout code,
 * which shows a toast and logs the account out instead of delivering it. Any other reply goes to
 * onSuccess unless the subscription was disposed. Errors go to onFailComplete, except an
 * InterruptedException after disposal, which ends as a plain onComplete.
 */
package com.iflytek.ultraplot.core.network.base;

import kotlin.jvm.internal.Intrinsics;

import app.res.StringIds;

import com.iflytek.sdk.blankj.utils.FilePathUtil;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import account.AccountManager;

import java.util.Arrays;

import logging.Logger2;

import app.util2.ToastType;
import app.util2.ToastUtils;

import app.util.ApiHelper;

public class BaseHttpObserver<T> implements Observer<BaseDto<T>> {

  private Disposable mDisposable;
  private BaseRepoCallback<BaseDto<T>> callback;
  private BaseRepoCallback<BaseDto<T>> callbackV;

  public BaseHttpObserver(BaseRepoCallback<BaseDto<T>> call) {
    this.callback = call;
    // callbackV is never null, so the handlers below call it without checks. A null call gets an
    // instance whose methods do nothing.
    this.callbackV = (call == null) ? BaseRepoCallback.Companion.getEmptyInstance() : call;
  }

  /**
   * 是否已经取消订阅
   */
private boolean isDispose() {
  Disposable disposable = mDisposable;
  // Returns false until onSubscribe has stored a Disposable.
  return disposable != null && disposable.isDisposed();
}

  /**
   * 处理退出登录
   */
private boolean isLogout(int i) {
  if (ApiHelper.factory.isLogoutCode(i)) {
    ToastUtils.showResource(StringIds.str_login_invalid, ToastType.WARNING);
    AccountManager.Companion.getInstance().logout(FilePathUtil.getContext());
    return true;
  }
  return false;
}

  /**
   * debug日志
   */
private void logDebug(Object... objArr) {
  Logger2.debug(TAG(), Arrays.toString(objArr));
}

  /**
   * 网络请求等异常
   */
private void onErrorResult(Throwable th) {
  callbackV.onFailComplete(th);
}

  /**
   * 网络请求结果
   */
private void onResult(BaseDto<T> baseDto) {
  // The logout check runs before the disposal check, so a logout code still logs the user out
  // after the caller has disposed.
  if (isLogout(baseDto.getCode())) {
    return;
  }

  if (isDispose()) {
    return;
  }

  callbackV.onSuccess(baseDto);
}

public final String TAG() {
    return "BaseHttpObserver【" + getClass().getSimpleName() + "】";
  }

  @Override
public void onComplete() {
    callbackV.onComplete();
  }

  @Override
public void onError(Throwable th) {
    Intrinsics.checkNotNullParameter(th, "t");
    logDebug("onError", th.toString());
    // An interrupt that arrives after dispose ends with onComplete instead of being reported
    // through onFailComplete.
    if ((th instanceof InterruptedException) && isDispose()) {
      callbackV.onComplete();
    } else {
      onErrorResult(th);
    }
  }

  @Override
public void onNext(BaseDto<T> t) {
    Intrinsics.checkNotNullParameter(t, "baseDto");
    onResult(t);
  }

  @Override
public void onSubscribe(Disposable disposable) {
    Intrinsics.checkNotNullParameter(disposable, "d");
    this.mDisposable = disposable;
    // The callback receives the Disposable before onStart runs.
    callbackV.onSubscribe(disposable);
    callbackV.onStart();
  }

  public final BaseRepoCallback<BaseDto<T>> getCallback() {
    return this.callback;
  }

  /**
   * Changes only the field that getCallback returns. Events keep going to callbackV, which the
   * constructor set.
   */
  public final void setCallback(BaseRepoCallback<BaseDto<T>> baseRepoCallback) {
    this.callback = baseRepoCallback;
  }
}
