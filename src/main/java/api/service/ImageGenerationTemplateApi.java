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
    @g7.g_2("/api/canvas/imageGeneration/template/styles")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<List<RoomImageStyleDataTb>>> getImageStyleList(

    );

    // 组件-主图构图类型
    @g7.g_2("/api/canvas/imageGeneration/template/compositions")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoImageCompositionData>>> getImageCompositionList(

    );

    // 组件-提示词列表
    @g7.g_2("/api/canvas/imageGeneration/template/prompts")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<List<RoomImagePromptDataTb>>> getImagePromptListAll(

    );

    // 组件-生成图片，随机条件
    @g7.g_2("/api/canvas/imageGeneration/template/prompts/random")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<RoomImagePromptDataTb>> getImagePromptRandom(
            @g7.u_2("compositionType") String compositionType
    );
}
