/*
 * Sends the login and verification-code requests: email and phone codes, login with a create
 * request object, and one-tap login. Each call builds its body from the caller's map or object
 * with ApiHelper.factory. It then runs through the shared scheduler transformer and reports to the
 * caller's callback; the repository keeps no state.
 */
package app.repo;

import api.service.LoginApi;

import app.util.ApiHelper;

import base.DisposableUtils;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqLoginCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserToken;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class LoginRepository extends DisposableUtils {
    public final void sendEmailVerifyCode(Map<String, ? extends Object> map, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(map, "map");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The map is sent as given, so any fields the server needs must already be in it.
        DisposableUtils.createApi(LoginApi.class).getEmailVerifyCode(ApiHelper.factory.fromMap(map)).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void sendPhoneVerifyCode(Map<String, ? extends Object> map, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(map, "map");
        Intrinsics.checkNotNullParameter(callback, "callback");
        DisposableUtils.createApi(LoginApi.class).getPhoneVerifyCode(ApiHelper.factory.fromMap(map)).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void loginWithCreate(DtoReqLoginCreate loginCreateVm, BaseRepoCallback<BaseDto<DtoResUserToken>> callback) {
        Intrinsics.checkNotNullParameter(loginCreateVm, "loginCreateVm");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Unlike the map-based calls, the body here is built from the whole request object via
        // fromObject.
        DisposableUtils.createApi(LoginApi.class).login(ApiHelper.factory.fromObject(loginCreateVm)).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void loginWithOneTap(Map<String, ? extends Object> map, BaseRepoCallback<BaseDto<DtoResUserToken>> callback) {
        Intrinsics.checkNotNullParameter(map, "map");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Like login, the result is a user token DTO, but the body comes from a plain map.
        DisposableUtils.createApi(LoginApi.class).oneLogin(ApiHelper.factory.fromMap(map)).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }
}
