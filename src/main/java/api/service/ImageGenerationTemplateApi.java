package api.service;

import com.iflytek.ultraplot.core.constants.dto.res.DtoImageCompositionData;
import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;

import java.util.List;

/**
 *  图片生成
 */
public interface ImageGenerationTemplateApi {
    // 组件-主图风格
    @retrofit2.http.GET("/api/canvas/imageGeneration/template/styles")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<List<RoomImageStyleDataTb>>> getImageStyleList(

    );

    // 组件-主图构图类型
    @retrofit2.http.GET("/api/canvas/imageGeneration/template/compositions")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoImageCompositionData>>> getImageCompositionList(

    );

    // 组件-提示词列表
    @retrofit2.http.GET("/api/canvas/imageGeneration/template/prompts")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<List<RoomImagePromptDataTb>>> getImagePromptListAll(

    );

    // 组件-生成图片，随机条件
    @retrofit2.http.GET("/api/canvas/imageGeneration/template/prompts/random")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<RoomImagePromptDataTb>> getImagePromptRandom(
            @retrofit2.http.Query("compositionType") String compositionType
    );
}
