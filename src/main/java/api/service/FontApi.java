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
    @g7.g_2("/api/canvas/font/types")
    d5.n_2<BaseDto<List<DtoResFontType>>> getFontTagList(

    );

    // 编辑器-获取字体列表
    @g7.p("/api/canvas/font/list")
    d5.n_2<BaseDto<List<RoomFontDataTb>>> getFontList(
            @g7.b_2 okhttp3.RequestBody data
    );

}
