package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityEleAndStyle;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarGenItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterialList;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

/**
 *  图片能力
 */
public interface AiMaterialApi {
    // AI素材.创建
    @g7.p("/api/canvas/aiMaterials/create")
    d5.n_2<BaseDto<DtoResMaterial>> aiMaterialCreate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // AI素材.删除
    @g7.i_2(hasBody = true, method = "DELETE", path = "/api/canvas/aiMaterials/delete")
    d5.n_2<BaseDto<JsonElement>> aiMaterialDelete(
            @g7.b_2 okhttp3.RequestBody data
    );

    // AI素材.详情
    @g7.g_2("/api/canvas/aiMaterials/detail")
    d5.n_2<BaseDto<DtoResMaterial>> aiMaterialDetail(
            @g7.u_2("id") String id
    );

    // AI素材.列表
    @g7.g_2("/api/canvas/aiMaterials/list")
    d5.n_2<BaseDto<DtoResMaterialList>> aiMaterialList(
            @g7.u_2("type") int type,
            @g7.u_2("materialType") int materialType,
            @g7.u_2("page") int page,
            @g7.u_2("pageSize") int pageSize
    );

    // AI素材.更新
    @g7.i_2(hasBody = true, method = "PUT", path = "/api/canvas/aiMaterials/update")
    d5.n_2<BaseDto<JsonElement>> aiMaterialUpdate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图片生成
    @g7.p("/api/canvas/v1/image/generate")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图片生成.状态查询
    @g7.g_2("/api/canvas/v1/image/{targetImageId}")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus>> imageGenStatus(
            @g7.t_2("targetImageId") String targetImageId
    );

    // 能力.图片生成.安全链接获取
    @g7.p("/api/canvas/v1/image/download")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain>> imageDownload(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图片生成.图片生成文案
    @g7.p("/api/ai/v1/image/generate-name")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData>> image2GenName(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图片解析
    @g7.p("/api/canvas/v2/image/analyze")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData>> image2AnalyzeV2(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像生成.IP融合
    @g7.p("/api/canvas/v1/image/ip-fusion/generate")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageFusionGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像处理.魔法消除
    @g7.p("/api/canvas/v1/image/erase")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageEraseGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像生成.宫格表情
    @g7.p("/api/canvas/v1/image/emoticon/generate")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageFaceGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像生成.表情包
    @g7.p("/api/canvas/v1/image/meme/generate")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageMemeGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像处理.高清放大
    @g7.p("/api/canvas/v1/image/enhance")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageEnhanceGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );


    // 能力.ID证件照制作
    @g7.p("/api/canvas/v1/portrait/generate")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> idPortraitGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像生成.艺术字
    @g7.p("/api/canvas/v1/image/edittext")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageEditTextGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.照片人像检测
    @g7.p("/api/ai/v1/portrait/face-assess")
    d5.n_2<BaseDto<JsonElement>> picCheckFace(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像生成.图片生成定制化
    @g7.p("/api/canvas/v1/image/preset-style/generate")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imagePresetGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );


    // 能力.图像生成.创意产品
    @g7.p("/api/canvas/v1/image/creative-product/generate")
    d5.n_2<BaseDto<DtoResGenImageData>> imageCreateGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );


    // 能力.文字高亮.文本处理
    @g7.p("/api/canvas/v2/text/highlight")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResTextHighlightData>> textHighlightV2(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.每日一签.生成
    @g7.p("/api/canvas/v2/daily-sign/generate")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData>> textInspirationRandomV2(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.AI创作.胶囊
    @g7.p("/api/canvas/v2/inspiration/capsule")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData>> textInspirationV2(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.AI封面生成
    @g7.p("/api/canvas/v1/viral-cover/generate")
    d5.n_2<BaseDto<DtoResGenImageData>> imageCoverGen(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像生成.logo
    @g7.p("/api/canvas/v1/image/logo/generate")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageLogoGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像生成.海报
    @g7.p("/api/canvas/v1/image/poster/generate")
    d5.n_2<BaseDto<DtoResGenImageData>> imagePostGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像生成.红包封面
    @g7.p("/api/canvas/v1/image/red-envelope-cover/generate")
    d5.n_2<BaseDto<DtoResGenImageData>> imageRedGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );


    // 能力.图片自定义生成
    @g7.g_2("/api/canvas/v1/avatar/customization/resources")
    d5.n_2<BaseDto<DtoResActivityEleAndStyle>> avatarCustomizeResources(
            @g7.u_2("activityType") int activityType,
            @g7.u_2("tag") String tag
    );
    /**
     * Same resource path as avatarCustomizeResources and avatarCustomizeResourcesNoTag, so a path
     * change must be made in all three. This variant sends sceneType in place of tag and returns
     * the body as an untyped JsonElement instead of DtoResActivityEleAndStyle, so callers read the
     * fields themselves and no model class has to match. The activityType parameter is a primitive
     * int, so a value is always sent, with zero when the caller has nothing better. The three
     * overloads differ only in their query keys: tag here is never sent, and sceneType is never
     * sent by the other two. A change to the response shape reaches this method's callers only
     * through their own JSON reading, while the typed overloads fail or lose fields in the model
     * mapping instead. Keep the query key names exactly as written, since they come from the
     * annotation strings and not from the Java parameter names.
     */
    @g7.g_2("/api/canvas/v1/avatar/customization/resources")
    d5.n_2<BaseDto<JsonElement>> avatarCustomizeResources2(
            @g7.u_2("activityType") int activityType,
            @g7.u_2("sceneType") String sceneType
    );
    // 能力.图片自定义生成
    @g7.g_2("/api/canvas/v1/avatar/customization/resources")
    d5.n_2<BaseDto<DtoResActivityEleAndStyle>> avatarCustomizeResourcesNoTag(
            @g7.u_2("activityType") int activityType
    );

    // 能力.图片自定义生成
    @g7.p("/api/canvas/v1/avatar/customization/generate")
    d5.n_2<BaseDto<DtoResAvatarGenItem>> avatarCustomizeGen(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图片自定义生成 图片自定义生成列表
    @g7.g_2("/api/canvas/v1/avatar/customization/list")
    d5.n_2<BaseDto<List<DtoResAvatarItem>>> avatarCustomizeList(
            @g7.u_2("page") int page,
            @g7.u_2("pageSize") int pageSize
    );

    // 能力.图片自定义生成 图片自定义生成列表-没有分页
    @g7.g_2("/api/canvas/v1/avatar/customization/list")
    d5.n_2<BaseDto<List<DtoResAvatarItem>>> avatarCustomizeListNoPage(
    );

    // 能力.图片自定义生成 删除图片自定义生成
    @g7.c_2("/api/canvas/v1/avatar/customization/{avatarId}")
    d5.n_2<BaseDto<JsonElement>> avatarCustomizeListDelete(
            @g7.t_2("avatarId") String avatarId
    );

    // 能力.图片自定义生成 保存
    @g7.p("/api/canvas/v1/avatar/customization/save")
    d5.n_2<BaseDto<JsonElement>> avatarCustomizeListSave(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 模板-二次创作模板
    @g7.g_2("/api/canvas/v1/avatar/recreation/templates")
    d5.n_2<BaseDto<List<DtoResActivityItem>>> avatarErCustomizeTemplate(
            @g7.u_2("recreationType") int recreationType,
            @g7.u_2("activityType") int activityType
    );


    // 能力.图片自定义生成 二次创作生成
    @g7.p("/api/canvas/v1/avatar/recreation/generate")
    d5.n_2<BaseDto<DtoResAvatarGenItem>> avatarErCustomizeGen(
            @g7.b_2 okhttp3.RequestBody data
    );


    // 能力.图片自定义生成 二次创作生成 历史记录
    @g7.g_2("/api/canvas/v1/avatar/recreation/history")
    d5.n_2<BaseDto<BasePojo1<DtoResAvatarItem>>> avatarErCustomizeHistory(
            @g7.u_2("recreationType") int recreationType,
            @g7.u_2("page") int page,
            @g7.u_2("pageSize") int pageSize
    );
    // 能力.图片自定义生成 二次创作生成 历史记录 删除
    @g7.i_2(hasBody = true, method = "DELETE", path = "/api/canvas/v1/avatar/recreation/history")
    d5.n_2<BaseDto<JsonElement>> avatarErCustomizeHistoryDelete(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像处理.通用抠图
    @g7.p("/api/canvas/v1/image/cutout")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageCommonCutout(
            @g7.b_2 okhttp3.RequestBody data
    );


    // 能力.数字人生成-AI形象工坊
    @g7.p("/api/canvas/v1/image/avatar-workshop/generate")
    d5.n_2<BaseDto<DtoResGenImageData>> imageAvatarGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.头像生成
    @g7.p("/api/canvas/v1/image/avatar/generate")
    d5.n_2<BaseDto<DtoResGenImageData>> imageAvatar2Generate(
            @g7.b_2 okhttp3.RequestBody data
    );


    // 能力.IP二创去背景
    @g7.p("/api/canvas/v1/image/ip/background-remove")
    d5.n_2<BaseDto<DtoResGenImageData>> imageBGRvGenerate(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 能力.图像处理.贴纸抠图
    @g7.p("/api/canvas/v1/image/sticker/cutout")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageStickerCutout(
            @g7.b_2 okhttp3.RequestBody data
    );


}
