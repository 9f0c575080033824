package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResIdPhotoData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResIdPhotoHistoryData;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import retrofit2.http.Query;

import java.util.List;

/**
 * 证件照
 *
 */
public interface IdPortraitApi {
    // 能力.ID证件照制作.证件照模板
    @retrofit2.http.GET("/api/canvas/v1/portrait/templates")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoResIdPhotoData>>> idPortraitTemplates(
            @Query("category") String socialCategory,
            @Query("gender") String gender,
            @Query("activityType") int activityType
    );


    // 能力.ID证件照制作.历史记录
    @retrofit2.http.GET("/api/canvas/v1/portrait/history")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.pojo.BasePojo1<DtoResIdPhotoHistoryData>>> portraitHistoryList(
            @retrofit2.http.Query("page") int page,
            @retrofit2.http.Query("pageSize") int pageSize
    );


    // 能力.ID证件照制作.删除历史记录
    @retrofit2.http.HTTP(hasBody = true, method = "DELETE", path = "/api/canvas/v1/portrait/history")
    io.reactivex.Observable<BaseDto<JsonElement>> deletePortraitHistoryList(
            @retrofit2.http.Body okhttp3.RequestBody data
    );
    // 能力.图片自定义生成-背景颜色预设
    @retrofit2.http.GET("/api/canvas/v1/portrait/bg-color-palette")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<List<String>>> bgColorList(

    );
}
