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
    @retrofit2.http.POST("/api/canvas/data-chart/template/list")
    io.reactivex.Observable<BaseDto<BasePojo1<DtoResChartTplData>>> chartTemplateList(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 数据可视化-图表模板全部列表
    @retrofit2.http.POST("/api/canvas/data-chart/template/list/all")
    io.reactivex.Observable<BaseDto<List<DtoResChartTplData>>> chartTemplateListAll(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 获取图形标签列表
    @retrofit2.http.GET("/api/canvas/data-chart/template/tags/v2")
    io.reactivex.Observable<BaseDto<List<TabDataItem>>> chartTemplateTagList(

    );

    // 组件-图形模板详情
    @retrofit2.http.GET("/api/canvas/data-chart/template/{templateId}")
    io.reactivex.Observable<BaseDto<DtoResChartTplData>> chartTemplateDetail(
            @retrofit2.http.Path("templateId") String templateId
    );
}
