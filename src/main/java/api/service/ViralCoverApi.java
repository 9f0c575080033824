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
    @g7.g_2("/api/canvas/v1/viral-cover/template/tags")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoResCoverStyle>>> getCoverTemplateTags(
    );

    // 模板-获取封面模板列表
    @g7.g_2("/api/canvas/v1/viral-cover/template/list")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.pojo.BasePojo1<DtoResCoverTemplate>>> getCoverTemplateList(
            @g7.u_2("page") int page,
            @g7.u_2("size") int size,
            @g7.u_2("tag") String tag
    );

    //能力-获取AI封面风格列表
    @g7.g_2("/api/canvas/v1/viral-cover/styles")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoResCoverStyle>>> getCoverStylesList(
    );
}
