package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.network.base.BaseDto;

/**
 * OSS文件接口
 */
public interface OssFileApi {

    // 获取安全临时地址
    @retrofit2.http.GET("/api/oss/files/url")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain>> getDownloadSafetyChain(@retrofit2.http.Query("objectId") String objectId);

    // 获取安全缩略图临时地址
    @retrofit2.http.GET("/api/oss/files/url")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain>> getDownloadSafetyChainThumbnail(
            @retrofit2.http.Query("objectId") String objectId,
            @retrofit2.http.Query("xossProcess") String xossProcess
    );

    // 获取上传到临时地址
    @retrofit2.http.POST("/api/oss/files/presigned-upload")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoUploadTempChain>> getUploadTempChain(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

    // 组件-将文件复制到永久目录
    @retrofit2.http.POST("/api/oss/files/copy")
    io.reactivex.Observable<BaseDto<JsonElement>> ossCopyFile(
            @retrofit2.http.Body okhttp3.RequestBody data
    );

}
