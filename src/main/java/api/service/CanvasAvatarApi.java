package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarDataList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPersonErDataList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPersonErPresetData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateDetail;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

/**
 * 数字人、IP二创与商用模板接口
 *
 */
public interface CanvasAvatarApi {
    // 数字人列表
    @retrofit2.http.GET("/api/canvas/avatar/list")
    io.reactivex.Observable<BaseDto<DtoResAvatarDataList>> personAvatarList(

    );

    // 数字人创建
    @retrofit2.http.POST("/api/canvas/avatar/create")
    io.reactivex.Observable<BaseDto<DtoResAvatarData>> personAvatarCreate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 数字人删除
    @retrofit2.http.HTTP(hasBody = true, method = "DELETE", path = "/api/canvas/avatar/delete")
    io.reactivex.Observable<BaseDto<JsonElement>> personAvatarDelete(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 数字人更新
    @retrofit2.http.PUT("/api/canvas/avatar/update")
    io.reactivex.Observable<BaseDto<DtoResAvatarData>> personAvatarUpdate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // IP二创列表
    @retrofit2.http.GET("/api/canvas/ip-derivative/list")
    io.reactivex.Observable<BaseDto<DtoResPersonErDataList>> personErList(
            @retrofit2.http.Query("type") int type
    );

    // IP二创删除
    @retrofit2.http.HTTP(hasBody = true, method = "DELETE", path = "/api/canvas/ip-derivative/delete")
    io.reactivex.Observable<BaseDto<JsonElement>> personErDelete(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // IP二创预设风格列表

    @retrofit2.http.POST("/api/canvas/ip-derivative/preset-style/list")
    io.reactivex.Observable<BaseDto<List<DtoResPersonErPresetData>>> personErPresetStyleList(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // IP二创场景类型
    @retrofit2.http.GET("/api/canvas/ip-derivative/preset-style/scene-categories")
    io.reactivex.Observable<BaseDto<List<String>>> personErCategoryList(
            @retrofit2.http.Query("type") int type,
            @retrofit2.http.Query("activityType") int activityType
    );


    // 模板-获取商用模板列表
    @retrofit2.http.POST("/api/canvas/commercial/template/list")
    io.reactivex.Observable<BaseDto<DtoResPicTemplateList>> shangTemplateList(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // 模板详情
    @retrofit2.http.GET("/api/canvas/commercial/template/{templateId}")
    io.reactivex.Observable<BaseDto<DtoResPicTemplateDetail>> shangTemplateDetail(
            @retrofit2.http.Path("templateId") String templateId
    );

    // 模板-获取商用模板标签列表
    @retrofit2.http.GET("/api/canvas/commercial/template/tags")
    io.reactivex.Observable<BaseDto<List<String>>> shangTemplateTags(

    );

    // 模板-获取商用模板标签列表2
    @retrofit2.http.GET("/api/canvas/commercial/template/tags/v2")
    io.reactivex.Observable<BaseDto<List<DtoResTag>>> shangTemplateTagsV2(

    );


    // 模板-获取商用日签模板的类型列表
    @retrofit2.http.GET("/api/canvas/commercial/template/daily-sign/types")
    io.reactivex.Observable<BaseDto<List<String>>> shangTemplateDailyTypes(

    );

    // 模板-获取商用日签模板的类型列表2
    @retrofit2.http.GET("/api/canvas/commercial/template/daily-sign/types/v2")
    io.reactivex.Observable<BaseDto<List<DtoResTag>>> shangTemplateDailyTypesV2(

    );
}
