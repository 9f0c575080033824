package api.service;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResOrderData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPayData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserDownloadUsageData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserGoodsItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserMigrateData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserStorageUsageData;

import java.util.List;

/**
 * 用户公共接口
 *
 */
public interface UserCommonApi {

    // 获取广告位配置
    @retrofit2.http.GET("/api/user/ad/config/display")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResSplashData>> adConfigDisplay(

    );

    // 获取云端存储空间
    @retrofit2.http.GET("/api/oss/storage/usage")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserStorageUsageData>> storageUsage(

    );


    // 获取免费下载次数
    @retrofit2.http.GET("/api/canvas/downloadQuota/count")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserDownloadUsageData>> downloadQuotaCount(
            @retrofit2.http.Query("bizType") String bizType
    );

    // 更新免费下载次数
    @retrofit2.http.POST("/api/canvas/downloadQuota/incr")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> downloadQuotaIncr(
            @retrofit2.http.Query("bizType") String bizType,
            @retrofit2.http.Query("count") int count
    );

    // 获取数据迁移展示配置
    @retrofit2.http.GET("/api/user/config/data-migration/show")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserMigrateData>> migrationShow(

    );

    // 支付宝预下单
    @retrofit2.http.GET("/api/user/alipay/prepay")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResPayData>> aliPrepay(
            @retrofit2.http.Query("paymentChannel") String paymentChannel,
            @retrofit2.http.Query("goodsId") String goodsId,
            @retrofit2.http.Query("count") int count
    );

    // 微信支付预下单
    @retrofit2.http.GET("/api/user/wechatPay/prepay")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> wechatPrepay(
            @retrofit2.http.Query("paymentChannel") String paymentChannel,
            @retrofit2.http.Query("goodsId") String goodsId,
            @retrofit2.http.Query("count") int count
    );

    // 获取商品列表
    @retrofit2.http.GET("/api/user/goods/category")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoResUserGoodsItem>>> goodsCategory(
            @retrofit2.http.Query("category") String category
    );

    // 获取订单状态
    @retrofit2.http.GET("/api/user/order/detail")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResOrderData>> orderDetail(
            @retrofit2.http.Query("tradeNo") String tradeNo
    );

    // 分享状态查询
    @retrofit2.http.GET("/api/user/v1/quota/share/status")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> shareStatus(

    );

    // 分享领取额度
    @retrofit2.http.POST("/api/user/v1/quota/share/claim")
    io.reactivex.Observable<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> shareClaim(

    );

}
