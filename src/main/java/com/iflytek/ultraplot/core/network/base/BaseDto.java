/*
 * Wraps a server reply as an integer code, a message and a typed payload, where code 0 means
 * success. The static factories forward to the Companion, which builds each instance through the
 * private constructor and the setters. Other methods convert to and from ApiException, so an error
 * can travel as either type and keep its code and message.
 */
package com.iflytek.ultraplot.core.network.base;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.network.ApiException;

import base.AbstractDto;

public final class BaseDto<T> extends AbstractDto {

  public static final Companion Companion = new Companion(null);
  private int code;
public T data;
private String message;

  public BaseDto(DefaultConstructorMarker marker) {
    this();
  }

  private BaseDto() {
  }

public static final <Y> BaseDto<Y> create(int code) {

    return Companion.create(code);
  }

public static final <Y> BaseDto<Y> create(int code, String message, Y data) {

    return Companion.create(code, message, data);
  }

public static final <Y> BaseDto<Y> fromApiException(ApiException apiException) {

    return Companion.fromApiException(apiException);
  }

public static final <Y> BaseDto<Y> same(BaseDto<?> baseDto) {

    return Companion.same(baseDto);
  }

public static final <Y> BaseDto<Y> success(Y y) {

    return Companion.success(y);
  }

public final int getCode() {
    return code;
  }

public final String getMessage() {
    return message;
  }

/**
 * Success depends on the code alone, so a reply with code 0 and null data still counts as a
 * success.
 */
public final boolean isSuccess() {
    return code == 0;
  }

public final void setCode(int i) {
    code = i;
  }

public final void setMessage(String str) {
    message = str;
  }

/**
 * Carries the message and code into the exception but drops data. fromApiException reads back the
 * same two fields.
 */
public final ApiException toApiException() {
    return new ApiException(message, code);
  }

@Override
public String toString() {
    return "BaseDto{code=" + code + ", message='" + message + "', data=" + data + '}';
  }

public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

/**
 * Unlike the other factories, this one stores the message as given, so it may be null here.
 */
public final <Y> BaseDto<Y> create(int i, String str, Y y) {
      BaseDto<Y> baseDto = new BaseDto<Y>();
      baseDto.setCode(i);
      baseDto.setMessage(str);
      baseDto.data = y;
      return baseDto;
    }

/**
 * The message becomes an empty string rather than null, and data stays null. For example,
 * create(5) prints as message=''.
 */
public final <Y> BaseDto<Y> create(int i) {
      BaseDto<Y> baseDto = new BaseDto<Y>();
      baseDto.setCode(i);
      baseDto.setMessage("");
      return baseDto;
    }

public final <Y> BaseDto<Y> fromApiException(ApiException apiException) {
      Intrinsics.checkNotNullParameter(apiException, "apiException");
      BaseDto<Y> baseDto = new BaseDto<Y>();
      baseDto.setCode(apiException.getCode());
      baseDto.setMessage(apiException.getMessage());
      return baseDto;
    }

/**
 * Copies only the code and message, so the status of a reply can be passed on under a different
 * payload type Y. Data in the result is null.
 */
public final <Y> BaseDto<Y> same(BaseDto<?> baseDto) {
      Intrinsics.checkNotNullParameter(baseDto, "baseDto");
      BaseDto<Y> baseDto2 = new BaseDto<Y>();
      baseDto2.setCode(baseDto.getCode());
      baseDto2.setMessage(baseDto.getMessage());
      return baseDto2;
    }

/**
 * Code 0 is the value isSuccess tests for, and the message is empty just as in create(int).
 */
public final <Y> BaseDto<Y> success(Y y) {
      BaseDto<Y> baseDto = new BaseDto<Y>();
      baseDto.setCode(0);
      baseDto.setMessage("");
      baseDto.data = y;
      return baseDto;
    }

}
}
