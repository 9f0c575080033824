package app.repo;

import base.DisposableUtils;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import d5.q_2;

import exception.ApiException;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

import service.UserApi;

public final class HeadPhotoUpdateMapper extends o_2<q_2<? extends BaseDto<RoomUserInfoTb>>> implements m_2<BaseDto<JsonElement>, q_2<? extends BaseDto<RoomUserInfoTb>>> {
    public static final HeadPhotoUpdateMapper INSTANCE = new HeadPhotoUpdateMapper();

    public HeadPhotoUpdateMapper() {
        super(1);
    }

    public static final void invokeAndWait(m_2 function1, Object obj) {
        n_2.h(function1, "$tmp0");
        function1.i(obj);
    }

    public static final Throwable toException(BaseDto baseDto) {
        n_2.h(baseDto, "$data");
        return new ApiException(baseDto.getCode(), baseDto.getMessage());
    }

    /**
     * On success the reply body is discarded and user info is refetched and cached. On failure the
     * stream errors with the server code and message.
     */
    @Override
    public final q_2<? extends BaseDto<RoomUserInfoTb>> i(BaseDto<JsonElement> baseDto) {
        n_2.h(baseDto, "data");
        if (baseDto.isSuccess()) {
            d5.n_2<BaseDto<RoomUserInfoTb>> userInfo = DisposableUtils.service(UserApi.class).getUserInfo();
            final HeadPhotoUserInfoWriter headPhotoUserInfoWriter = HeadPhotoUserInfoWriter.INSTANCE;
            return userInfo.n(baseDto2 -> invokeAndWait(headPhotoUserInfoWriter, baseDto2));
        }
        // The exception is built lazily, only when the stream is subscribed.
        return d5.n_2.q(() -> toException(baseDto));
    }
}
