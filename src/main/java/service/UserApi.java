package service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResInviteCode;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户接口
 */
public interface UserApi {

    // 用户信息
    @GET("/api/user/user/info")
    Observable<BaseDto<RoomUserInfoTb>> getUserInfo(
    );

    // 更新用户昵称 {nickname}
    @POST("/api/user/user/updateNickname")
    Observable<BaseDto<JsonElement>> updateNickName(
            @Body RequestBody data
    );

    // 更新头像 (multipart, part "file")
    @POST("/api/user/user/headPhoto")
    Observable<BaseDto<JsonElement>> updateHeadPhoto(
            @Body MultipartBody data
    );

    // 用户反馈 {content, contactInformation, objectIds}
    @POST("/api/user/feedback/submit")
    Observable<BaseDto<JsonElement>> feedbackSubmit(
            @Body RequestBody data
    );

    // 注销账号 {mobile, code, from}
    @POST("/api/user/user/account/destroy")
    Observable<BaseDto<JsonElement>> destroyAccount(
            @Body RequestBody data
    );

    // 注销账号(邮箱) {email, code, from}
    @POST("/api/user/user/account/destroy/email")
    Observable<BaseDto<JsonElement>> destroyEmailAccount(
            @Body RequestBody data
    );

    // 轮播广告--用户选项 {noticeId, cmd}
    @POST("/api/user/notice/userOption")
    Observable<BaseDto<JsonElement>> bannerOption(
            @Body RequestBody data
    );

    // 邀请码--获取
    @GET("/api/user/invite/code")
    Observable<BaseDto<DtoResInviteCode>> genInviteCode(
            @Query("activityId") String activityId
    );

    // 邀请码--领取权限检测
    @GET("/api/user/invite/checkPermission")
    Observable<BaseDto<DtoResInviteCode>> checkInviteCode(
            @Query("activityId") String activityId
    );

    // 用户签到--获取状态
    @GET("/api/user/points-sign/check")
    Observable<BaseDto<JsonElement>> pointsSignCheck(
    );

    // 用户签到
    @POST("/api/user/points-sign/daily")
    Observable<BaseDto<JsonElement>> pointsSignDaily(
    );

    // 打印贴纸 {templateId, objectIds}
    @POST("/api/user/print/sticker/ip")
    Observable<BaseDto<JsonElement>> printStickerIp(
            @Body RequestBody data
    );
}
