package api.service;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResChartTplData;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

/**
 *  图形模版（数据可视化图表模板）
 */
public interface ChartTemplateApi {
    // 数据可视化-图表模板列表
    @g7.p("/api/canvas/data-chart/template/list")
    d5.n_2<BaseDto<BasePojo1<DtoResChartTplData>>> chartTemplateList(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 数据可视化-图表模板全部列表
    @g7.p("/api/canvas/data-chart/template/list/all")
    d5.n_2<BaseDto<List<DtoResChartTplData>>> chartTemplateListAll(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 获取图形标签列表
    @g7.g_2("/api/canvas/data-chart/template/tags/v2")
    d5.n_2<BaseDto<List<TabDataItem>>> chartTemplateTagList(

    );

    // 组件-图形模板详情
    @g7.g_2("/api/canvas/data-chart/template/{templateId}")
    d5.n_2<BaseDto<DtoResChartTplData>> chartTemplateDetail(
            @g7.t_2("templateId") String templateId
    );
}
