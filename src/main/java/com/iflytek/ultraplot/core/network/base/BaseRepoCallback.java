/*
 * Base for callbacks that receive repository results, with empty hooks for start, subscribe and
 * complete and one abstract onSuccess. Failures enter through onFailComplete, which turns any
 * Throwable into an ApiException and offers it to onFail. If onFail returns false, an error toast
 * is shown. onComplete runs after the toast step.
 */
package com.iflytek.ultraplot.core.network.base;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.res.StringIds;

import app.network.ApiException;
import app.network.ApiException;

import io.reactivex.disposables.Disposable;

import account.AccountManager;

import app.util2.ResUtils;
import app.util2.ToastType;
import app.util2.ToastUtils;

public abstract class BaseRepoCallback<T> {

  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

/**
 * Its onFail returns true, so failures routed through this instance never show a toast.
 */
public final <Y> BaseRepoCallback<Y> getEmptyInstance() {
      return new BaseRepoCallback<Y>() {
        public void onComplete() {
        }

public boolean onFail(ApiException apiException) {
          Intrinsics.checkNotNullParameter(apiException, "e");
          return true;
        }

public void onSuccess(Y data) {
        }
      };
    }

  }

  public static final <Y> BaseRepoCallback<Y> getEmptyInstance() {
    return Companion.getEmptyInstance();
  }

private void onFailInner(ApiException apiException) {
    if (!onFail(apiException)) {
      CharSequence message = apiException.getMessage();
      // A null or empty message falls back to a generic network error string from resources.
      if (message == null || message.length() == 0) {
        showToastError(ResUtils.getString3(StringIds.str_toast_net_error_two));
      } else {
        showToastError(apiException.getMessage());
      }
    }
  }

private void showToastError(String message) {
    // The toast is skipped while the account manager reports error toasts as suppressed.
    if (AccountManager.Companion.getInstance().isErrorToastSuppressed()) {
      return;
    }
    ToastUtils.show(message, ToastType.ERROR);
  }

public void onComplete() {
  }

/**
 * Returning true tells onFailInner the error is handled and no toast is needed. The default of
 * false lets the toast show.
 */
public boolean onFail(ApiException apiException) {
    Intrinsics.checkNotNullParameter(apiException, "e");
    return false;
  }

public final void onFailComplete(Throwable e) {
    Intrinsics.checkNotNullParameter(e, "e");
    onFailInner(ApiException.handleApiException(e));
    // onComplete runs after the failure handling, so failed requests also end with it.
    onComplete();
  }

public void onStart() {
  }

public void onSubscribe(Disposable d) {
    Intrinsics.checkNotNullParameter(d, "d");
  }

public abstract void onSuccess(T t);

}
