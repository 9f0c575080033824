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
    @g7.g_2("/api/user/ad/config/display")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResSplashData>> adConfigDisplay(

    );

    // 获取云端存储空间
    @g7.g_2("/api/oss/storage/usage")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserStorageUsageData>> storageUsage(

    );


    // 获取免费下载次数
    @g7.g_2("/api/canvas/downloadQuota/count")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserDownloadUsageData>> downloadQuotaCount(
            @g7.u_2("bizType") String bizType
    );

    // 更新免费下载次数
    @g7.p("/api/canvas/downloadQuota/incr")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> downloadQuotaIncr(
            @g7.u_2("bizType") String bizType,
            @g7.u_2("count") int count
    );

    // 获取数据迁移展示配置
    @g7.g_2("/api/user/config/data-migration/show")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResUserMigrateData>> migrationShow(

    );

    // 支付宝预下单
    @g7.g_2("/api/user/alipay/prepay")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResPayData>> aliPrepay(
            @g7.u_2("paymentChannel") String paymentChannel,
            @g7.u_2("goodsId") String goodsId,
            @g7.u_2("count") int count
    );

    // 微信支付预下单
    @g7.g_2("/api/user/wechatPay/prepay")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> wechatPrepay(
            @g7.u_2("paymentChannel") String paymentChannel,
            @g7.u_2("goodsId") String goodsId,
            @g7.u_2("count") int count
    );

    // 获取商品列表
    @g7.g_2("/api/user/goods/category")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<List<DtoResUserGoodsItem>>> goodsCategory(
            @g7.u_2("category") String category
    );

    // 获取订单状态
    @g7.g_2("/api/user/order/detail")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<DtoResOrderData>> orderDetail(
            @g7.u_2("tradeNo") String tradeNo
    );

    // 分享状态查询
    @g7.g_2("/api/user/v1/quota/share/status")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> shareStatus(

    );

    // 分享领取额度
    @g7.p("/api/user/v1/quota/share/claim")
    d5.n_2<com.iflytek.ultraplot.core.network.base.BaseDto<JsonElement>> shareClaim(

    );

}
