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
    @g7.g_2("/api/canvas/avatar/list")
    d5.n_2<BaseDto<DtoResAvatarDataList>> personAvatarList(

    );

    // 数字人创建
    @g7.p("/api/canvas/avatar/create")
    d5.n_2<BaseDto<DtoResAvatarData>> personAvatarCreate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 数字人删除
    @g7.i_2(hasBody = true, method = "DELETE", path = "/api/canvas/avatar/delete")
    d5.n_2<BaseDto<JsonElement>> personAvatarDelete(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 数字人更新
    @g7.q_2("/api/canvas/avatar/update")
    d5.n_2<BaseDto<DtoResAvatarData>> personAvatarUpdate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // IP二创列表
    @g7.g_2("/api/canvas/ip-derivative/list")
    d5.n_2<BaseDto<DtoResPersonErDataList>> personErList(
            @g7.u_2("type") int type
    );

    // IP二创删除
    @g7.i_2(hasBody = true, method = "DELETE", path = "/api/canvas/ip-derivative/delete")
    d5.n_2<BaseDto<JsonElement>> personErDelete(
            @g7.b_2 okhttp3.RequestBody data
    );


    // IP二创预设风格列表

    @g7.p("/api/canvas/ip-derivative/preset-style/list")
    d5.n_2<BaseDto<List<DtoResPersonErPresetData>>> personErPresetStyleList(
            @g7.b_2 okhttp3.RequestBody data
    );


    // IP二创场景类型
    @g7.g_2("/api/canvas/ip-derivative/preset-style/scene-categories")
    d5.n_2<BaseDto<List<String>>> personErCategoryList(
            @g7.u_2("type") int type,
            @g7.u_2("activityType") int activityType
    );


    // 模板-获取商用模板列表
    @g7.p("/api/canvas/commercial/template/list")
    d5.n_2<BaseDto<DtoResPicTemplateList>> shangTemplateList(
            @g7.b_2 okhttp3.RequestBody data
    );


    // 模板详情
    @g7.g_2("/api/canvas/commercial/template/{templateId}")
    d5.n_2<BaseDto<DtoResPicTemplateDetail>> shangTemplateDetail(
            @g7.t_2("templateId") String templateId
    );

    // 模板-获取商用模板标签列表
    @g7.g_2("/api/canvas/commercial/template/tags")
    d5.n_2<BaseDto<List<String>>> shangTemplateTags(

    );

    // 模板-获取商用模板标签列表2
    @g7.g_2("/api/canvas/commercial/template/tags/v2")
    d5.n_2<BaseDto<List<DtoResTag>>> shangTemplateTagsV2(

    );


    // 模板-获取商用日签模板的类型列表
    @g7.g_2("/api/canvas/commercial/template/daily-sign/types")
    d5.n_2<BaseDto<List<String>>> shangTemplateDailyTypes(

    );

    // 模板-获取商用日签模板的类型列表2
    @g7.g_2("/api/canvas/commercial/template/daily-sign/types/v2")
    d5.n_2<BaseDto<List<DtoResTag>>> shangTemplateDailyTypesV2(

    );
}
