/*
 * Declares Retrofit login calls. Two calls request an email or SMS verification code and return a
 * raw JsonElement. Two calls, one for verification-code login and one for one-click login, return
 * DtoResUserToken.
 */
package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserToken;

/**
 * The oneClickLogin path has no leading slash, so Retrofit resolves it against the base URL's
 * path. The other three paths start with a slash and resolve from the host root.
 */
public interface LoginApi {
    // 登陆-邮箱验证码
    @retrofit2.http.POST("/api/user/user/email/code")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> getEmailVerifyCode(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 登陆-便捷登录
    @retrofit2.http.POST("api/user/user/newApp/oneClickLogin")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserToken>> oneLogin(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 登陆-短信验证码
    @retrofit2.http.POST("/api/user/user/v2/sms/code")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> getPhoneVerifyCode(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 登陆-验证码登录
    @retrofit2.http.POST("/api/user/user/login")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserToken>> login(
            @retrofit2.http.Body okhttp3.RequestBody data
    );



}
