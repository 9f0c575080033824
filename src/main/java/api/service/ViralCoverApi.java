package api.service;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResCoverStyle;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResCoverTemplate;

import java.util.List;

/**
 * AI智能封面
 *
 */

public interface ViralCoverApi {
    // 模板-查询封面风格标签列表
    @retrofit2.http.GET("/api/canvas/v1/viral-cover/template/tags")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoResCoverStyle>>> getCoverTemplateTags(
    );

    // 模板-获取封面模板列表
    @retrofit2.http.GET("/api/canvas/v1/viral-cover/template/list")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.pojo.BasePojo1<DtoResCoverTemplate>>> getCoverTemplateList(
            @retrofit2.http.Query("page") int page,
            @retrofit2.http.Query("size") int size,
            @retrofit2.http.Query("tag") String tag
    );

    //能力-获取AI封面风格列表
    @retrofit2.http.GET("/api/canvas/v1/viral-cover/styles")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoResCoverStyle>>> getCoverStylesList(
    );
}
