/*
 * Turns the response of a nickname update into a follow-up user-info fetch. A successful BaseDto
 * yields UserApi getUserInfo with a doOnNext that caches each result through
 * NicknameUserInfoWriter. A failed one yields an Observable that errors with an ApiException built
 * from the response code and message. updateNickName2 applies it through flatMap, so its callback
 * receives the reloaded user info.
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

public final class NicknameUpdateMapper extends Lambda<ObservableSource<? extends BaseDto<RoomUserInfoTb>>> implements Function1<BaseDto<JsonElement>, ObservableSource<? extends BaseDto<RoomUserInfoTb>>> {
    public static final NicknameUpdateMapper INSTANCE = new NicknameUpdateMapper();

    public NicknameUpdateMapper() {
        super(1);
    }

    private static final void invokeAndWait(Function1 function1, Object obj) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(obj);
    }

    /**
     * Runs only when the error Observable is subscribed, because Observable.error is given a
     * supplier here rather than a ready Throwable.
     */
    private static final Throwable toException(BaseDto baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "$data");
        return new ApiException(baseDto.getCode(), baseDto.getMessage());
    }

    @Override
    public final ObservableSource<? extends BaseDto<RoomUserInfoTb>> invoke(BaseDto<JsonElement> baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "data");
        if (baseDto.isSuccess()) {
            io.reactivex.Observable<BaseDto<RoomUserInfoTb>> userInfo = DisposableUtils.service(UserApi.class).getUserInfo();
            final NicknameUserInfoWriter nicknameUserInfoWriter = NicknameUserInfoWriter.INSTANCE;
            return userInfo.doOnNext(baseDto2 -> invokeAndWait(nicknameUserInfoWriter, baseDto2));
        }
        return io.reactivex.Observable.error(() -> toException(baseDto));
    }
}
