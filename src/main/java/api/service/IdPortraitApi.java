package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResIdPhotoData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResIdPhotoHistoryData;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import g7.u_2;

import java.util.List;

/**
 * 证件照
 *
 */
public interface IdPortraitApi {
    // 能力.ID证件照制作.证件照模板
    @g7.g_2("/api/canvas/v1/portrait/templates")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoResIdPhotoData>>> idPortraitTemplates(
            @u_2("category") String socialCategory,
            @u_2("gender") String gender,
            @u_2("activityType") int activityType
    );


    // 能力.ID证件照制作.历史记录
    @g7.g_2("/api/canvas/v1/portrait/history")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.pojo.BasePojo1<DtoResIdPhotoHistoryData>>> portraitHistoryList(
            @g7.u_2("page") int page,
            @g7.u_2("pageSize") int pageSize
    );


    // 能力.ID证件照制作.删除历史记录
    @g7.i_2(hasBody = true, method = "DELETE", path = "/api/canvas/v1/portrait/history")
    d5.n_2<BaseDto<JsonElement>> deletePortraitHistoryList(
            @g7.b_2 okhttp3.RequestBody data
    );
    // 能力.图片自定义生成-背景颜色预设
    @g7.g_2("/api/canvas/v1/portrait/bg-color-palette")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<List<String>>> bgColorList(

    );
}
