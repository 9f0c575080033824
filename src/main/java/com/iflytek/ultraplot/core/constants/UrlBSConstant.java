/*
 * Holds the relative request paths and the full page URLs that the app's network layer uses, along
 * with helpers that tell whether a URL points to the points-purchase page or to one of the two
 * membership pages. URL_PATH_ constants have no leading slash, and some carry brace-delimited
 * segments such as {id}, {templateId} or {avatarId}. Full URLs join UrlBSHost.URL_HOST with
 * "/docs/agreements/...", with "/pages/...", or with "/api/" plus one of the relative paths. The
 * is*Url helpers match by substring against the *_PATH_URL constants, so they accept both
 * host-prefixed URLs and bare paths.
 */
package com.iflytek.ultraplot.core.constants;

/**
 * Every field here is implicitly public static final, so callers read these values as shared
 * constants, and implementing classes inherit them.
 */
public interface UrlBSConstant {
    /**
     * 网址规则
     * \- 用于网络请求
     */

    // -- 用户模块
    // 邮箱验证码
    String URL_PATH_USER_EMAIL_CODE = "user/user/email/code";
    // 短信验证码
    String URL_PATH_USER_SMS_CODE = "user/user/v2/sms/code";
    // 用户登录
    String URL_PATH_USER_LOGIN = "user/user/login";
    // 一键登录
    String URL_PATH_ONE_LOGIN = "user/user/newApp/oneClickLogin";
    // 刷新Token
    String URL_PATH_REFRESH_TOKEN = "user/user/refreshToken";
    // 更新用户昵称
    String URL_PATH_USER_UPDATE_NICKNAME = "user/user/updateNickname";
    // 更新头像
    String URL_PATH_USER_UPDATE_HEAD_PHOTO = "user/user/headPhoto";
    // 用户信息
    String URL_PATH_USER_INFO = "user/user/info";
    // 轮播广告--用户选项
    String URL_PATH_USER_BANNER_OPTION = "user/notice/userOption";
    // 注销账号
    String URL_PATH_USER_ACCOUNT_EMAIL_DESTROY = "user/user/account/destroy/email";
    /**
     * This path is a prefix of URL_PATH_USER_ACCOUNT_EMAIL_DESTROY, so a contains check against
     * this string would also match the email variant.
     */
    String URL_PATH_USER_ACCOUNT_DESTROY = "user/user/account/destroy";
    // 获取商品分类
    String URL_PATH_USER_GOODS_CATEGORY = "user/goods/category";
    // 支付宝支付,创建订单
    String URL_PATH_USER_ALIPAY_PREPAY = "user/alipay/prepay";
    // 微信支付，创建订单
    String URL_PATH_USER_WECHAT_PAY_PREPAY = "user/wechatPay/prepay";
    // 获取订单信息
    String URL_PATH_USER_ORDER_DETAIL = "user/order/detail";
    // 获取用户可用点数
    String URL_PATH_USER_POINTS_AVAILABLE = "user/points/available";
    // 用户签到--获取状态
    String URL_PATH_USER_POINTS_SIGN_CHECK = "user/points-sign/check";
    // 用户签到
    String URL_PATH_USER_POINTS_SIGN_DAILY = "user/points-sign/daily";
    // 分享机会领取状态查询
    String URL_PATH_USER_SHARE_STATUS = "user/v1/quota/share/status";
    // 分享奖励领取
    String URL_PATH_USER_SHARE_CLAIM = "user/v1/quota/share/claim";
    // 获取检测升级
    String URL_PATH_USER_VERSION_CHECK = "user/app/version/check";
    // 轮播条,拉取信息
    String URL_PATH_USER_BANNER_BAR = "user/notice/noticebar";
    // 获取用户存储容量
    String URL_PATH_USER_STORAGE_USAGE = "oss/storage/usage";
    // 用户反馈
    String URL_PATH_USER_FEEDBACK = "user/feedback/submit";
    // 邀请码--获取
    String URL_PATH_USER_INVITE_CODE = "user/invite/code";
    // 邀请码--填写
    String URL_PATH_USER_INVITE_FILL = "user/invite/fill";
    // 邀请码--领取权限检测
    String URL_PATH_USER_INVITE_CHECK_PERMISSION = "user/invite/checkPermission";
    // 广告配置--展示信息
    String URL_PATH_USER_AD_CONFIG_DISPLAY = "user/ad/config/display";
    // 用户基础配置
    String URL_PATH_I18N_CONFIG_BASE = "user/config/base";
    // 数据迁移
    String URL_PATH_USER_MIGRATION_SHOW = "user/config/data-migration/show";
    // 当前活动
    String URL_PATH_USER_ACTIVITY_CURRENT = "user/activity/current";
    // 获取所有项目
    String URL_PATH_PROJECT_LIST = "canvas/project/list";
    // 获取项目
    String URL_PATH_PROJECT_GET_DETAIL = "canvas/project/detail";
    // 创建项目
    String URL_PATH_PROJECT_CREATE = "canvas/project/create";
    // 删除项目
    String URL_PATH_PROJECT_DELETE = "canvas/project/delete";
    // 更新项目
    String URL_PATH_PROJECT_UPDATE = "canvas/project/update";
    // 获取所有项目--简化模式
    String URL_PATH_PROJECT_MINI_LIST = "canvas/project/miniList";
    // 用户素材--展示列表
    String URL_PATH_PROJECT_AI_MATERIALS_LIST = "canvas/aiMaterials/list";
    // 用户素材--展示详情
    String URL_PATH_PROJECT_AI_MATERIALS_DETAIL = "canvas/aiMaterials/detail";
    // 用户素材--创建新的素材
    String URL_PATH_PROJECT_AI_MATERIALS_CREATE = "canvas/aiMaterials/create";
    // 用户素材--删除素材
    String URL_PATH_PROJECT_AI_MATERIALS_DELETE = "canvas/aiMaterials/delete";
    // 用户素材--修改素材
    String URL_PATH_PROJECT_AI_MATERIALS_UPDATE = "canvas/aiMaterials/update";
    // 系统素材列表
    String URL_PATH_SYSTEM_MATERIALS_LIST = "canvas/systemMaterials/list";
    // IP衍生--通用--配置列表
    String URL_PATH_IP_DERIVATIVE_LIST = "canvas/ip-derivative/list";
    // IP衍生--通用--删除
    String URL_PATH_IP_DERIVATIVE_DELETE = "canvas/ip-derivative/delete";
    // IP衍生--通用--应用详情
    String URL_PATH_IP_DERIVATIVE_PRESET_STYLE_DETAIL = "canvas/ip-derivative/preset-style/{id}";
    // IP衍生--通用--应用列表
    String URL_PATH_IP_DERIVATIVE_PRESET_STYLE_LIST = "canvas/ip-derivative/preset-style/list";
    // IP衍生--通用--应用场景分类
    String URL_PATH_IP_DERIVATIVE_PRESET_STYLE_SCENE_CATEGORIES = "canvas/ip-derivative/preset-style/scene-categories";
    // 打印贴纸列表
    String URL_PATH_USER_PRINT_STICKER_IP = "user/print/sticker/ip";
    // 字体列表
    String URL_PATH_FONT_LIST = "canvas/font/list";
    // 字体分类
    String URL_PATH_FONT_TYPES = "canvas/font/types";
    // 图片状态
    String URL_PATH_AI_IMAGE_STATUS = "canvas/v1/image/{targetImageId}";
    // 图片生成
    String URL_PATH_AI_IMAGE_GENERATE = "canvas/v1/image/generate";
    // 图片生成--图片智能风格转换
    String URL_PATH_AI_IMAGE_PRESET_GENERATE = "canvas/v1/image/preset-style/generate";
    // 图片生成--海报设计广告主图
    String URL_PATH_AI_IMAGE_POST_GENERATE = "canvas/v1/image/poster/generate";
    // 生成表情
    String URL_PATH_AI_IMAGE_FACE_GENERATE = "canvas/v1/image/emoticon/generate";
    // 生成头像
    String URL_PATH_AI_IMAGE_AVATAR_GENERATE = "canvas/v1/image/avatar-workshop/generate";
    // 生成头像
    String URL_PATH_AI_IMAGE_AVATAR2_GENERATE = "canvas/v1/image/avatar/generate";
    // 融合插画
    String URL_PATH_AI_IMAGE_FUSION_GENERATE = "canvas/v1/image/ip-fusion/generate";
    // 创意商品
    String URL_PATH_AI_IMAGE_CREATE_GENERATE = "canvas/v1/image/creative-product/generate";
    // 创意商品 - 背景移除
    String URL_PATH_AI_IMAGE_BG_REMOVE_GENERATE = "canvas/v1/image/ip/background-remove";
    // Logo设计
    String URL_PATH_AI_IMAGE_LOGO_GENERATE = "canvas/v1/image/logo/generate";
    // 生成爆款封面
    String URL_PATH_AI_IMAGE_COVER_GENERATE = "canvas/v1/viral-cover/generate";
    // 图片增强
    String URL_PATH_AI_IMAGE_ENHANCE_GENERATE = "canvas/v1/image/enhance";
    // 文字编辑--更改文字
    String URL_PATH_AI_IMAGE_EDIT_TEXT = "canvas/v1/image/edittext";
    // 表情包生成
    String URL_PATH_AI_IMAGE_MEME_GENERATE = "canvas/v1/image/meme/generate";
    // 通用抠图
    String URL_PATH_AI_IMAGE_COMMON_CUTOUT = "canvas/v1/image/cutout";
    // 贴纸抠图
    String URL_PATH_AI_IMAGE_STICKER_CUTOUT = "canvas/v1/image/sticker/cutout";
    // 红包封面
    String URL_PATH_AI_IMAGE_RED_GENERATE = "canvas/v1/image/red-envelope-cover/generate";
    // 生成证件照
    String URL_PATH_AI_ID_PORTRAIT_GENERATE = "canvas/v1/portrait/generate";
    // 证件照颜色列表
    String URL_PATH_ID_PORTRAIT_COLORS = "canvas/v1/portrait/bg-color-palette";
    // 生成证件照历史记录
    String URL_PATH_ID_PORTRAIT_HISTORY = "canvas/v1/portrait/history";
    // 生成证件照模板列表
    String URL_PATH_ID_PORTRAIT_TEMPLATES = "canvas/v1/portrait/templates";
    // 图片生成--图片生成名字
    String URL_PATH_AI_IMAGE_GENERATE_NAME = "ai/v1/image/generate-name";
    // 图片生成--人像检测
    String URL_PATH_AI_IMAGE_CHECK_FACE = "ai/v1/portrait/face-assess";
    // 通用模式下载图片
    String URL_PATH_AI_DOWNLOAD_PIC = "canvas/v1/image/download";
    // 图片生成历史记录
    String URL_PATH_AI_GEN_HISTROY = "canvas/generationHistory";
    // 图片生成历史记录--列表
    String URL_PATH_AI_GEN_HISTROY_LIST = "canvas/generationHistory/list";
    // 图片生成历史记录--标签
    String URL_PATH_AI_GEN_HISTROY_TAGS = "canvas/generationHistory/tags";
    // 涂抹--图片重绘、图像修复、智能抠图、智能背景
    String URL_PATH_AI_IMAGE_ERASE = "canvas/v1/image/erase";
    // 图片检测
    String URL_PATH_AI_IMAGE_ANALYZE_V2 = "canvas/v2/image/analyze";
    // 文本检测
    String URL_PATH_AI_TEXT_HIGHLIGHT_V2 = "canvas/v2/text/highlight";
    // 每日一签V2
    String URL_PATH_AI_DAILY_SIGN_GENERATE_V2 = "canvas/v2/daily-sign/generate";
    // 灵感胶囊V2
    String URL_PATH_AI_INSPIRATION_CAPSULE_V2 = "canvas/v2/inspiration/capsule";
    // 个人形象定制--创建个性形象
    String URL_PATH_AI_AVATAR_CUSTOM_GEN = "canvas/v1/avatar/customization/generate";
    // 个人形象定制-- 资源
    String URL_PATH_AI_AVATAR_CUSTOM_RESOURCES = "canvas/v1/avatar/customization/resources";
    // 个人形象定制--保存个性形象
    String URL_PATH_AI_AVATAR_CUSTOM_SAVE = "canvas/v1/avatar/customization/save";
    // 个人形象定制--列表
    String URL_PATH_AI_AVATAR_CUSTOM_LIST = "canvas/v1/avatar/customization/list";
    // 个人形象定制--删除形象
    String URL_PATH_AI_AVATAR_CUSTOM_LIST_DELETE = "canvas/v1/avatar/customization/{avatarId}";
    // 二次创作--创建形象
    String URL_PATH_AI_ER_AVATAR_CUSTOM_GEN = "canvas/v1/avatar/recreation/generate";
    // 二次创作--模板
    String URL_PATH_AI_ER_AVATAR_CUSTOM_TEMPLATE = "canvas/v1/avatar/recreation/templates";
    // 二次创作--历史记录--展示列表
    String URL_PATH_AI_ER_AVATAR_CUSTOM_HISTORY = "canvas/v1/avatar/recreation/history";
    // 二次创作--历史记录--删除形象
    String URL_PATH_AI_ER_AVATAR_CUSTOM_HISTORY_DELETE = "canvas/v1/avatar/recreation/history";
    // 个人形象-名称--保存个性形象
    String URL_PATH_PERSON_AVATAR_CREATE = "canvas/avatar/create";
    // 个人形象-名称--列表
    String URL_PATH_PERSON_AVATAR_LIST = "canvas/avatar/list";
    // 个人形象-名称--删除
    String URL_PATH_PERSON_AVATAR_DELETE = "canvas/avatar/delete";
    // 个人形象-名称--更新
    String URL_PATH_PERSON_AVATAR_UPDATE = "canvas/avatar/update";
    // 打印模块下载剩余次数
    String URL_PATH_CA_DOWNLOAD_QUOTA_COUNT = "canvas/downloadQuota/count";
    // 打印模块下载+1
    String URL_PATH_CA_DOWNLOAD_QUOTA_INCR = "canvas/downloadQuota/incr";
    // 打印模块-- 贴纸模板列表
    String URL_PATH_CA_STICKER_TEMPLATE_CATEGORY_TREE = "canvas/stickerTemplateCategory/tree";
    // 打印模块-- 贴纸模板底图列表
    String URL_PATH_CA_STICKER_BG_TEMPLATE_LIST = "canvas/stickerBgTemplate/list";
    // 打印模块-- 贴纸模板底图详情
    String URL_PATH_CA_STICKER_BG_TEMPLATE_DETAIL = "canvas/stickerBgTemplate/detail";
    // 商用模板--分类
    String URL_PATH_COMMERCIAL_TEMPLATE_TAGS = "canvas/commercial/template/tags";
    // 商用模板--分类--分组
    String URL_PATH_COMMERCIAL_TEMPLATE_TAGS_V2 = "canvas/commercial/template/tags/v2";
    // 商用模板--展示列表
    String URL_PATH_COMMERCIAL_TEMPLATE_LIST = "canvas/commercial/template/list";
    // 商用模板--模板详情
    String URL_PATH_COMMERCIAL_TEMPLATE_DETAIL = "canvas/commercial/template/{templateId}";
    // 每日一签类型
    String URL_PATH_COMMERCIAL_TEMPLATE_DAILY_TYPES = "canvas/commercial/template/daily-sign/types";
    // 每日一签类型V2
    String URL_PATH_COMMERCIAL_TEMPLATE_DAILY_TYPES_V2 = "canvas/commercial/template/daily-sign/types/v2";
    // 爆款封面--模板列表
    String URL_PATH_COVER_TEMPLATE_LIST = "canvas/v1/viral-cover/template/list";
    // 爆款封面--模板标签列表
    String URL_PATH_COVER_TEMPLATE_TAGS = "canvas/v1/viral-cover/template/tags";
    // 爆款封面--封面风格标签
    String URL_PATH_COVER_STYLES_LIST = "canvas/v1/viral-cover/styles";
    // 通用表情包--标签列表
    String URL_PATH_PIC_TAG_LIST = "canvas/meme/template/tags";
    // 通用表情包--模板详情
    String URL_PATH_PIC_DETAIL_BY_ID = "canvas/meme/template/{templateId}";
    // 通用表情包--标签列表二级
    String URL_PATH_PIC_TAG_LIST_V2 = "canvas/meme/template/tags/v2";
    // 通用表情包--列表
    String URL_PATH_PIC_LIST_BY_TAG = "canvas/meme/template/list";
    // 文件上传
    String URL_PATH_OSS_FILE_UPLOAD = "oss/files/presigned-upload";
    // 文件复制
    String URL_PATH_OSS_FILE_COPY = "oss/files/copy";
    // 文件下载
    String URL_PATH_OSS_FILE_DOWNLOAD = "oss/files/url";
    // image-generation--提示词风格
    String URL_PATH_IMAGE_GENERATION_TEMPLATE_STYLE_LIST = "canvas/imageGeneration/template/styles";
    // image-generation--提示词构图
    String URL_PATH_IMAGE_GENERATION_TEMPLATE_COMPOSITIONS_LIST = "canvas/imageGeneration/template/compositions";
    // image-generation--提示词列表
    String URL_PATH_IMAGE_GENERATION_TEMPLATE_PROMPT_LIST = "canvas/imageGeneration/template/prompts";
    // image-generation--提示词随机生成
    String URL_PATH_IMAGE_GENERATION_TEMPLATE_PROMPT_RANDOM = "canvas/imageGeneration/template/prompts/random";
    // 海报回传
    String URL_PATH_IMAGE_POSTER_SHARE = "canvas/v1/image/poster/share";
    // 是否显示春节按钮
    String URL_PATH_IP_SPRING_FESTIVAL_BUTTON_VISIBLE = "canvas/ip-derivative/spring-festival/button/visible";

    /**
     * Returns true when the point-purchase path appears anywhere in url. For example, POINT_URL
     * gives true because it ends with POINT_PATH_URL, and so does a URL with extra parameters
     * appended after that path.
     */
    static boolean isPointUrl(String url) {
        // Without this guard, a null url would make the contains call below throw
        // NullPointerException, so null is treated as not matching instead.
        if (url == null) {
            return false;
        }
        // The whole path, including its query string, must appear in exactly this order. A URL
        // written as "...index.html?transparentMode=true&displayMode=full" returns false even
        // though it has the same parameters.
        return url.contains(POINT_PATH_URL);
    }

    /**
     * Matches only the payment page path. VIP1_URL gives true, while VIP2_URL and POINT_URL give
     * false because their paths start with "/pages/membership/" and "/pages/points-purchase/".
     */
    static boolean isVip1Url(String url) {
        // Same null guard as in isPointUrl, so null is reported as not matching.
        if (url == null) {
            return false;
        }
        // The pattern ends at "displayMode=full", so VIP1_PATH_URL + "&a=1" still matches, but
        // "/pages/payment/index.html?a=1&displayMode=full" does not.
        return url.contains(VIP1_PATH_URL);
    }

    /**
     * Matches only the membership page, including its transparentMode parameter.
     */
    static boolean isVip2Url(String url) {
        // Same null guard, so a null url returns false.
        if (url == null) {
            return false;
        }
        // Because the pattern includes "&transparentMode=true",
        // "/pages/membership/index.html?displayMode=full" on its own returns false.
        return url.contains(VIP2_PATH_URL);
    }

    /**
     * True when either membership page matches. isPointUrl is not included, so POINT_URL returns
     * false here.
     */
    static boolean isVipUrl(String url) {
        // Both checks are side-effect-free and each returns false for null, so the evaluation
        // order and the short-circuit do not change the result.
        return isVip2Url(url) || isVip1Url(url);
    }

    // 用户协议
    String DEFAULT_USER = UrlBSHost.URL_HOST + "/docs/agreements/user.html?isBgLight=true";
    // 隐私政策
    String DEFAULT_PRIVACY = UrlBSHost.URL_HOST + "/docs/agreements/privacy.html?isBgLight=true";
    // 点数充值协议
    String DEFAULT_BUY_PRIVACY = UrlBSHost.URL_HOST + "/docs/agreements/pay.html?isBgLight=true";
    // 儿童隐私政策
    String DEFAULT_CHILDREN = UrlBSHost.URL_HOST + "/docs/agreements/children.html?isBgLight=true";
    // 个人数据
    String DEFAULT_PERSON_DATA = UrlBSHost.URL_HOST + "/docs/agreements/data.html?isBgLight=true";
    // SDK.
    String DEFAULT_SDK_DATA = UrlBSHost.URL_HOST + "/docs/agreements/sdk.html?isBgLight=true";
    // 敏感权限
    String DEFAULT_PERMISSIONS = UrlBSHost.URL_HOST + "/docs/agreements/permissions.html?isBgLight=true";

    // 点数使用记录
    String DEFAULT_USAGE_RECORD = UrlBSHost.URL_HOST + "/pages/usage-records/index.html";
    // 点数充值记录
    String DEFAULT_BUY_RECORD = UrlBSHost.URL_HOST + "/pages/purchase-records/index.html?displayMode=full";

    // H5购买点数界面
    String POINT_PATH_URL = "/pages/points-purchase/index.html?displayMode=full&transparentMode=true";
    /**
     * Shared by isVip1Url and VIP1_URL, so editing this string changes both the link that is built
     * and the test that recognises it.
     */
    String VIP1_PATH_URL = "/pages/payment/index.html?displayMode=full";
    /**
     * Shared by isVip2Url and VIP2_URL. Unlike VIP1_PATH_URL, it adds transparentMode=true.
     */
    String VIP2_PATH_URL = "/pages/membership/index.html?displayMode=full&transparentMode=true";

    /**
     * URL_HOST is not a compile-time constant, so this concatenation runs once when the interface
     * is initialized. Assigning UrlBSHost.URL_HOST after that point leaves this and the other
     * host-based URLs unchanged.
     */
    String VIP1_URL = UrlBSHost.URL_HOST + VIP1_PATH_URL;
    String VIP2_URL = UrlBSHost.URL_HOST + VIP2_PATH_URL;
    String POINT_URL = UrlBSHost.URL_HOST + POINT_PATH_URL;

    // 刷新Token URL
    String URL_REFRESH_TOKEN = UrlBSHost.URL_HOST + "/api/" + URL_PATH_REFRESH_TOKEN;
    // 用户信息
    String URL_USER_INFO = UrlBSHost.URL_HOST + "/api/" + URL_PATH_USER_INFO;
    // 轮播条
    String URL_USER_BANNER_BAR = UrlBSHost.URL_HOST + "/api/" + URL_PATH_USER_BANNER_BAR;
    // 版本信息
    String URL_USER_VERSION_CHECK = UrlBSHost.URL_HOST + "/api/" + URL_PATH_USER_VERSION_CHECK;
    // 当前活动
    String URL_USER_ACTIVITY_CURRENT = UrlBSHost.URL_HOST + "/api/" + URL_PATH_USER_ACTIVITY_CURRENT;
    // 是否显示春节按钮
    String URL_IP_SPRING_FESTIVAL_BUTTON_VISIBLE = UrlBSHost.URL_HOST + "/api/" + URL_PATH_IP_SPRING_FESTIVAL_BUTTON_VISIBLE;
    // 用户基础配置
    String URL_I18N_CONFIG_BASE = UrlBSHost.URL_HOST + "/api/" + URL_PATH_I18N_CONFIG_BASE;
}
