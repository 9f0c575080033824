/*
 * Declares Retrofit endpoints for AI materials, image generation and image processing, and avatar
 * customization and recreation, with each call returning an RxJava Observable of a BaseDto-wrapped
 * result that sends nothing until subscribed. Methods that take a body accept an
 * okhttp3.RequestBody the caller has already built, so serialization and content type are set
 * outside this interface. DELETE and PUT calls that carry a body use @HTTP with hasBody = true,
 * because Retrofit's plain @DELETE rejects a body. Calls with no dedicated response type return a
 * raw JsonElement that the caller must parse. The image status call takes its id as a URL path
 * segment, not as a query parameter.
 */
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
    @retrofit2.http.POST("/api/canvas/aiMaterials/create")
    io.reactivex.Observable<BaseDto<DtoResMaterial>> aiMaterialCreate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // AI素材.删除
    @retrofit2.http.HTTP(hasBody = true, method = "DELETE", path = "/api/canvas/aiMaterials/delete")
    io.reactivex.Observable<BaseDto<JsonElement>> aiMaterialDelete(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // AI素材.详情
    @retrofit2.http.GET("/api/canvas/aiMaterials/detail")
    io.reactivex.Observable<BaseDto<DtoResMaterial>> aiMaterialDetail(
            @retrofit2.http.Query("id") String id
    );

    // AI素材.列表
    @retrofit2.http.GET("/api/canvas/aiMaterials/list")
    io.reactivex.Observable<BaseDto<DtoResMaterialList>> aiMaterialList(
            @retrofit2.http.Query("type") int type,
            @retrofit2.http.Query("materialType") int materialType,
            @retrofit2.http.Query("page") int page,
            @retrofit2.http.Query("pageSize") int pageSize
    );

    // AI素材.更新
    @retrofit2.http.HTTP(hasBody = true, method = "PUT", path = "/api/canvas/aiMaterials/update")
    io.reactivex.Observable<BaseDto<JsonElement>> aiMaterialUpdate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图片生成
    @retrofit2.http.POST("/api/canvas/v1/image/generate")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图片生成.状态查询
    @retrofit2.http.GET("/api/canvas/v1/image/{targetImageId}")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus>> imageGenStatus(
            @retrofit2.http.Path("targetImageId") String targetImageId
    );

    // 能力.图片生成.安全链接获取
    @retrofit2.http.POST("/api/canvas/v1/image/download")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain>> imageDownload(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图片生成.图片生成文案
    @retrofit2.http.POST("/api/ai/v1/image/generate-name")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData>> image2GenName(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图片解析
    @retrofit2.http.POST("/api/canvas/v2/image/analyze")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData>> image2AnalyzeV2(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像生成.IP融合
    @retrofit2.http.POST("/api/canvas/v1/image/ip-fusion/generate")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageFusionGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像处理.魔法消除
    @retrofit2.http.POST("/api/canvas/v1/image/erase")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageEraseGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像生成.宫格表情
    @retrofit2.http.POST("/api/canvas/v1/image/emoticon/generate")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageFaceGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像生成.表情包
    @retrofit2.http.POST("/api/canvas/v1/image/meme/generate")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageMemeGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像处理.高清放大
    @retrofit2.http.POST("/api/canvas/v1/image/enhance")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageEnhanceGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // 能力.ID证件照制作
    @retrofit2.http.POST("/api/canvas/v1/portrait/generate")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> idPortraitGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像生成.艺术字
    @retrofit2.http.POST("/api/canvas/v1/image/edittext")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageEditTextGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.照片人像检测
    @retrofit2.http.POST("/api/ai/v1/portrait/face-assess")
    io.reactivex.Observable<BaseDto<JsonElement>> picCheckFace(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像生成.图片生成定制化
    @retrofit2.http.POST("/api/canvas/v1/image/preset-style/generate")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imagePresetGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // 能力.图像生成.创意产品
    @retrofit2.http.POST("/api/canvas/v1/image/creative-product/generate")
    io.reactivex.Observable<BaseDto<DtoResGenImageData>> imageCreateGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // 能力.文字高亮.文本处理
    @retrofit2.http.POST("/api/canvas/v2/text/highlight")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResTextHighlightData>> textHighlightV2(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.每日一签.生成
    @retrofit2.http.POST("/api/canvas/v2/daily-sign/generate")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData>> textInspirationRandomV2(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.AI创作.胶囊
    @retrofit2.http.POST("/api/canvas/v2/inspiration/capsule")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData>> textInspirationV2(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.AI封面生成
    @retrofit2.http.POST("/api/canvas/v1/viral-cover/generate")
    io.reactivex.Observable<BaseDto<DtoResGenImageData>> imageCoverGen(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像生成.logo
    @retrofit2.http.POST("/api/canvas/v1/image/logo/generate")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageLogoGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像生成.海报
    @retrofit2.http.POST("/api/canvas/v1/image/poster/generate")
    io.reactivex.Observable<BaseDto<DtoResGenImageData>> imagePostGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像生成.红包封面
    @retrofit2.http.POST("/api/canvas/v1/image/red-envelope-cover/generate")
    io.reactivex.Observable<BaseDto<DtoResGenImageData>> imageRedGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // 能力.图片自定义生成
    @retrofit2.http.GET("/api/canvas/v1/avatar/customization/resources")
    io.reactivex.Observable<BaseDto<DtoResActivityEleAndStyle>> avatarCustomizeResources(
            @retrofit2.http.Query("activityType") int activityType,
            @retrofit2.http.Query("tag") String tag
    );
    @retrofit2.http.GET("/api/canvas/v1/avatar/customization/resources")
    io.reactivex.Observable<BaseDto<JsonElement>> avatarCustomizeResources2(
            @retrofit2.http.Query("activityType") int activityType,
            @retrofit2.http.Query("sceneType") String sceneType
    );
    // 能力.图片自定义生成
    @retrofit2.http.GET("/api/canvas/v1/avatar/customization/resources")
    io.reactivex.Observable<BaseDto<DtoResActivityEleAndStyle>> avatarCustomizeResourcesNoTag(
            @retrofit2.http.Query("activityType") int activityType
    );

    // 能力.图片自定义生成
    @retrofit2.http.POST("/api/canvas/v1/avatar/customization/generate")
    io.reactivex.Observable<BaseDto<DtoResAvatarGenItem>> avatarCustomizeGen(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图片自定义生成 图片自定义生成列表
    @retrofit2.http.GET("/api/canvas/v1/avatar/customization/list")
    io.reactivex.Observable<BaseDto<List<DtoResAvatarItem>>> avatarCustomizeList(
            @retrofit2.http.Query("page") int page,
            @retrofit2.http.Query("pageSize") int pageSize
    );

    // 能力.图片自定义生成 图片自定义生成列表-没有分页
    @retrofit2.http.GET("/api/canvas/v1/avatar/customization/list")
    io.reactivex.Observable<BaseDto<List<DtoResAvatarItem>>> avatarCustomizeListNoPage(
    );

    // 能力.图片自定义生成 删除图片自定义生成
    @retrofit2.http.DELETE("/api/canvas/v1/avatar/customization/{avatarId}")
    io.reactivex.Observable<BaseDto<JsonElement>> avatarCustomizeListDelete(
            @retrofit2.http.Path("avatarId") String avatarId
    );

    // 能力.图片自定义生成 保存
    @retrofit2.http.POST("/api/canvas/v1/avatar/customization/save")
    io.reactivex.Observable<BaseDto<JsonElement>> avatarCustomizeListSave(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 模板-二次创作模板
    @retrofit2.http.GET("/api/canvas/v1/avatar/recreation/templates")
    io.reactivex.Observable<BaseDto<List<DtoResActivityItem>>> avatarErCustomizeTemplate(
            @retrofit2.http.Query("recreationType") int recreationType,
            @retrofit2.http.Query("activityType") int activityType
    );


    // 能力.图片自定义生成 二次创作生成
    @retrofit2.http.POST("/api/canvas/v1/avatar/recreation/generate")
    io.reactivex.Observable<BaseDto<DtoResAvatarGenItem>> avatarErCustomizeGen(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // 能力.图片自定义生成 二次创作生成 历史记录
    @retrofit2.http.GET("/api/canvas/v1/avatar/recreation/history")
    io.reactivex.Observable<BaseDto<BasePojo1<DtoResAvatarItem>>> avatarErCustomizeHistory(
            @retrofit2.http.Query("recreationType") int recreationType,
            @retrofit2.http.Query("page") int page,
            @retrofit2.http.Query("pageSize") int pageSize
    );
    // 能力.图片自定义生成 二次创作生成 历史记录 删除
    @retrofit2.http.HTTP(hasBody = true, method = "DELETE", path = "/api/canvas/v1/avatar/recreation/history")
    io.reactivex.Observable<BaseDto<JsonElement>> avatarErCustomizeHistoryDelete(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像处理.通用抠图
    @retrofit2.http.POST("/api/canvas/v1/image/cutout")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageCommonCutout(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // 能力.数字人生成-AI形象工坊
    @retrofit2.http.POST("/api/canvas/v1/image/avatar-workshop/generate")
    io.reactivex.Observable<BaseDto<DtoResGenImageData>> imageAvatarGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.头像生成
    @retrofit2.http.POST("/api/canvas/v1/image/avatar/generate")
    io.reactivex.Observable<BaseDto<DtoResGenImageData>> imageAvatar2Generate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


    // 能力.IP二创去背景
    @retrofit2.http.POST("/api/canvas/v1/image/ip/background-remove")
    io.reactivex.Observable<BaseDto<DtoResGenImageData>> imageBGRvGenerate(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 能力.图像处理.贴纸抠图
    @retrofit2.http.POST("/api/canvas/v1/image/sticker/cutout")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData>> imageStickerCutout(
            @retrofit2.http.Body okhttp3.RequestBody data
    );


}
