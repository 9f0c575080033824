/*
 * Chains the result of a head-photo upload into a fresh user-info fetch. When the upload BaseDto
 * reports success, it returns the UserApi getUserInfo Observable with a doOnNext that caches each
 * reply through HeadPhotoUserInfoWriter. Otherwise it returns an Observable that fails with an
 * ApiException carrying the upload's code and message. uploadHeadPhoto applies it in flatMap, so
 * the caller sees the refreshed user info instead of the upload response.
 */
package app.repo;

import base.DisposableUtils;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.ObservableSource;

import app.network.ApiException;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import service.UserApi;

public final class HeadPhotoUpdateMapper extends Lambda<ObservableSource<? extends BaseDto<RoomUserInfoTb>>> implements Function1<BaseDto<JsonElement>, ObservableSource<? extends BaseDto<RoomUserInfoTb>>> {
    public static final HeadPhotoUpdateMapper INSTANCE = new HeadPhotoUpdateMapper();

    public HeadPhotoUpdateMapper() {
        super(1);
    }

    public static final void invokeAndWait(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(obj);
    }

    /**
     * This is called from the supplier given to Observable.error, so the ApiException is built
     * only when that Observable is subscribed.
     */
    public static final Throwable toException(BaseDto baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "$data");
        return new ApiException(baseDto.getCode(), baseDto.getMessage());
    }

    @Override
    public final ObservableSource<? extends BaseDto<RoomUserInfoTb>> invoke(BaseDto<JsonElement> baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "data");
        if (baseDto.isSuccess()) {
            io.reactivex.Observable<BaseDto<RoomUserInfoTb>> userInfo = DisposableUtils.service(UserApi.class).getUserInfo();
            final HeadPhotoUserInfoWriter headPhotoUserInfoWriter = HeadPhotoUserInfoWriter.INSTANCE;
            return userInfo.doOnNext(baseDto2 -> invokeAndWait(headPhotoUserInfoWriter, baseDto2));
        }
        return io.reactivex.Observable.error(() -> toException(baseDto));
    }
}
