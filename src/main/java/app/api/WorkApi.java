package app.api;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial2;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag2;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkDataList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkFid;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 作品(项目)接口
 */
public interface WorkApi {

    // 作品.创建
    @POST("/api/canvas/project/create")
    Observable<BaseDto<DtoResWorkData>> createWork(
            @Body RequestBody data
    );

    // 作品.更新
    @HTTP(hasBody = true, method = "PUT", path = "/api/canvas/project/update")
    Observable<BaseDto<JsonElement>> updateWork(
            @Body RequestBody data
    );

    // 作品.删除 (body: fid 列表)
    @HTTP(hasBody = true, method = "DELETE", path = "/api/canvas/project/delete")
    Observable<BaseDto<JsonElement>> deleteWork(
            @Body RequestBody data
    );

    // 作品.详情
    @GET("/api/canvas/project/detail")
    Observable<BaseDto<DtoResWorkData>> getWorkDetail(
            @Query("fid") String fid
    );

    // 作品.列表
    @GET("/api/canvas/project/list")
    Observable<BaseDto<DtoResWorkDataList>> getWorkList(
            @Query("page") int page,
            @Query("pageSize") int pageSize,
            @Query("type") int type
    );

    // 作品.全部(简化模式)
    @GET("/api/canvas/project/miniList")
    Observable<BaseDto<List<DtoResWorkFid>>> getWorkMiniAll(
    );

    // 生成历史.标签
    @GET("/api/canvas/generationHistory/tags")
    Observable<BaseDto<List<DtoResTag2>>> generationHistoryTags(
    );

    // 生成历史.列表
    @GET("/api/canvas/generationHistory/list")
    Observable<BaseDto<BasePojo1<DtoResMaterial2>>> generationHistoryList(
            @Query("tag") String tag,
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    // 生成历史.删除 (body: id 列表)
    @HTTP(hasBody = true, method = "DELETE", path = "/api/canvas/generationHistory")
    Observable<BaseDto<JsonElement>> deleteGenHisotry(
            @Body RequestBody data
    );
}
