package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.network.base.BaseDto;

/**
 * OSS文件接口
 */
public interface OssFileApi {

    // 获取安全临时地址
    @g7.g_2("/api/oss/files/url")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain>> getDownloadSafetyChain(@g7.u_2("objectId") String objectId);

    // 获取安全缩略图临时地址
    @g7.g_2("/api/oss/files/url")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain>> getDownloadSafetyChainThumbnail(
            @g7.u_2("objectId") String objectId,
            @g7.u_2("xossProcess") String xossProcess
    );

    // 获取上传到临时地址
    @g7.p("/api/oss/files/presigned-upload")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<com.iflytek.ultraplot.core.constants.dto.res.DtoUploadTempChain>> getUploadTempChain(
            @g7.b_2 okhttp3.RequestBody data
    );

    // 组件-将文件复制到永久目录
    @g7.p("/api/oss/files/copy")
    d5.n_2<BaseDto<JsonElement>> ossCopyFile(
            @g7.b_2 okhttp3.RequestBody data
    );

}
