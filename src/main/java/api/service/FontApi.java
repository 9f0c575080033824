package api.service;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResFontType;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

/**
 * 字体库
 *
 */
public interface FontApi {
    // 获取字体标签列表
    @retrofit2.http.GET("/api/canvas/font/types")
    io.reactivex.Observable<BaseDto<List<DtoResFontType>>> getFontTagList(

    );

    // 编辑器-获取字体列表
    @retrofit2.http.POST("/api/canvas/font/list")
    io.reactivex.Observable<BaseDto<List<RoomFontDataTb>>> getFontList(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

}
