package api.service;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicSystemMaterialList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerBgTemplate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerBgTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerTemplateCategory;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 贴纸/表情包模板接口
 */
public interface StickerApi {

    // 通用表情包--标签列表二级
    @GET("/api/canvas/meme/template/tags/v2")
    Observable<BaseDto<List<DtoResTag>>> getPicTagListV2(
    );

    // 通用表情包--列表 {searchTagKeys|searchTags, pageNum, pageSize}
    @POST("/api/canvas/meme/template/list")
    Observable<BaseDto<DtoResPicTemplateList>> getPicListByTag(
            @Body RequestBody data
    );

    // 打印模块-- 贴纸模板列表
    @GET("/api/canvas/stickerTemplateCategory/tree")
    Observable<BaseDto<List<DtoResStickerTemplateCategory>>> getStickerTemplateCategoryTree(
    );

    // 打印模块-- 贴纸模板底图列表
    @GET("/api/canvas/stickerBgTemplate/list")
    Observable<BaseDto<DtoResStickerBgTemplateList>> getStickerBgTemplateList(
            @Query("categoryKey") String categoryKey,
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    // 打印模块-- 贴纸模板底图详情
    @GET("/api/canvas/stickerBgTemplate/detail")
    Observable<BaseDto<DtoResStickerBgTemplate>> getStickerBgTemplateDetail(
            @Query("id") String id
    );

    // 系统素材列表
    @GET("/api/canvas/systemMaterials/list")
    Observable<BaseDto<DtoResPicSystemMaterialList>> systemMaterialsList(
            @Query("categoryKey") String categoryKey,
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );
}
