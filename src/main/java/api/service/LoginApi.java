package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserToken;

/**
 * Sign-in calls. The two code requests return an untyped JsonElement, while oneLogin and login
 * both return DtoResUserToken, so any change to the token model affects both sign-in paths at
 * once.
 */
public interface LoginApi {
    // 登陆-邮箱验证码
    @g7.p("/api/user/user/email/code")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> getEmailVerifyCode(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 登陆-便捷登录
    @g7.p("api/user/user/newApp/oneClickLogin")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserToken>> oneLogin(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 登陆-短信验证码
    @g7.p("/api/user/user/v2/sms/code")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> getPhoneVerifyCode(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 登陆-验证码登录
    @g7.p("/api/user/user/login")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserToken>> login(
            @g7.b_2 okhttp3.RequestBody data
    );



}
