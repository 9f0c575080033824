/*
 * Most public methods build a request body, call one endpoint of AiMaterialApi,
 * ImageGenerationTemplateApi or StickerApi, pass the reply through mainThread() and hand the
 * BaseDto to the caller's callback via observer(callback). Watermark presets are built locally
 * from parallel lists indexed by the same position: the resource id lists declared here plus
 * layout, size and text lists that lazy builder objects compute once. Style and prompt lists fall
 * back to Room tables on failure and are stored only when they come fresh from the network.
 * Generation status is polled as a chain of a timer, one query through ImageStatusCallback, and
 * ImageStatusMapper, repeating until the image completes, fails or its attempt budget runs out.
 */
package app.repo;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import api.service.AiMaterialApi;
import api.service.ImageGenerationTemplateApi;
import api.service.StickerApi;

import kotlin.Lazy;
import kotlin.LazyKt;

import base.DisposableUtils;

import kotlin.collections.MapsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqCoverImageGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageAvatarGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageBgRemoveGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageCreateGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEditTextGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageFaceGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageFusionGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageIDPortraitGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageLogoGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImagePresetGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqMaterialCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterialList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTextHighlightData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextPromptData;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.storage.FileUtils;
import app.storage.ThreadUtil;

import logging.Logger2;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;

import app.util.ApiHelper;

import app.res.DrawableIds;
import app.res.RawRes;
import app.res.StringIds;

import app.room.RoomUtils;

import app.util2.JsonUtils;
import app.util2.ResUtils;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Extends DisposableUtils, which supplies api(), mainThread(), observer() and the
 * emitNext/emitComplete helpers used throughout. The status constants are the values
 * ImageStatusCallback writes into its statusCode and errorCode; CODE_IMAGE_STATUS_FAIL is also the
 * failCode that deferImageStatusPoll hands to every round of a poll.
 */
public final class ImageRepository2 extends DisposableUtils {

    /**
     * 图片生成状态轮询失败
     */
    public static final int CODE_IMAGE_STATUS_FAIL = -1;
    /**
     * 图片生成状态轮询中
     */
    public static final int CODE_IMAGE_STATUS_WAITING = 1;
    /**
     * 图片生成状态轮询成功结束
     */
    public static final int CODE_IMAGE_STATUS_SUCCESS = 0;
    /**
     * 图片生成状态为审核拦截时的错误码
     */
    public static final int CODE_IMAGE_STATUS_AUDIT_FAIL = 65556;
    /**
     * 服务端返回 800001 时的错误码
     */
    public static final int CODE_IMAGE_STATUS_GEN_OVER_FAIL = 65555;

    /**
     * 水印数据及本地表数据的读取助手
     */
    public static final class ImageRepoHelper {

        /**
         * Static pass-throughs to the matching instance loaders. PromptListFallback and
         * StyleListFallback read the tables this way, and buildBaseWatermarks and
         * buildFullWatermarks read the lazy lists this way.
         */
        public static final List<RoomImagePromptDataTb> readPromptRecords(ImageRepoHelper helper) {
            return helper.loadPromptRecords();
        }

        public static final List<RoomImageStyleDataTb> readStyleRecords(ImageRepoHelper helper) {
            return helper.loadStyleRecords();
        }

        public static final List<JsonElement> readBaseLayouts(ImageRepoHelper helper) {
            return helper.loadBaseLayouts();
        }

        public static final List<String> readBaseTexts(ImageRepoHelper helper) {
            return helper.loadBaseTexts();
        }

        public static final List<JsonElement> readBaseSizes(ImageRepoHelper helper) {
            return helper.loadBaseSizes();
        }

        public static final List<JsonElement> readFullLayouts(ImageRepoHelper helper) {
            return helper.loadFullLayouts();
        }

        public static final List<String> readFullTexts(ImageRepoHelper helper) {
            return helper.loadFullTexts();
        }

        public static final List<JsonElement> readFullSizes(ImageRepoHelper helper) {
            return helper.loadFullSizes();
        }

        /**
         * The marker argument is ignored, and construction falls through to the no-argument
         * constructor; the shared helper field is created through this overload with null.
         */
        public ImageRepoHelper(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public ImageRepoHelper() {
        }

        /**
         * Refuses to touch the database on the main thread: it logs and returns an empty list
         * instead of querying. A caller on the main thread therefore cannot tell "no records" from
         * "wrong thread" by the result alone.
         */
        public final List<RoomImagePromptDataTb> loadPromptRecords() {
            if (ThreadUtil.isMainThread()) {
                Logger2.info("PicRepository", "getImagePromptDataListFromTb:请在子线程执行");
                return CollectionsKt.emptyList();
            }
            // A null DAO result is mapped to an empty list below, so callers never receive null
            // from this loader.
            List<RoomImagePromptDataTb> tempList = RoomUtils.getImagePromptDao().getImagePromptDataList();
            return tempList == null ? CollectionsKt.emptyList() : tempList;
        }

        /**
         * Same rule as loadPromptRecords, applied to the style table: an empty list on the main
         * thread or when the DAO returns null.
         */
        public final List<RoomImageStyleDataTb> loadStyleRecords() {
            if (ThreadUtil.isMainThread()) {
                Logger2.info("PicRepository", "getImageStyleDataListFromTb:请在子线程执行");
                return CollectionsKt.emptyList();
            }
            List<RoomImageStyleDataTb> tempList = RoomUtils.getImageStyleDao().getImageStyleDataList();
            return tempList == null ? CollectionsKt.emptyList() : tempList;
        }

        /**
         * Reading a Lazy's value runs its builder on first access and returns the cached list
         * afterwards. Every call after the first therefore sees the same list instance.
         */
        public final List<JsonElement> loadBaseLayouts() {
            return (List<JsonElement>) getBaseLayouts().getValue();
        }

        public final List<String> loadBaseTexts() {
            return (List<String>) getBaseTexts().getValue();
        }

        public final List<JsonElement> loadBaseSizes() {
            return (List<JsonElement>) getBaseSizes().getValue();
        }

        public final List<JsonElement> loadFullLayouts() {
            return (List<JsonElement>) getFullLayouts().getValue();
        }

        public final List<String> loadFullTexts() {
            return (List<String>) getFullTexts().getValue();
        }

        public final List<JsonElement> loadFullSizes() {
            return (List<JsonElement>) getFullSizes().getValue();
        }

        /**
         * Instance access to the static label. The label is resolved once, when ImageRepository2
         * is initialised.
         */
        public final String getAllLabel() {
            return ImageRepository2.getAllLabel();
        }
    }

    /**
     * Shared helper read by the watermark builders and by the style and prompt fallbacks.
     */
    public static final ImageRepoHelper helper = new ImageRepoHelper(null);

    /**
     * Each lazy list is built once by its Function0 singleton on the first getValue(), and
     * Kotlin's default lazy mode synchronises that first build. The deferral matters:
     * rawBaseIcons, rawFullIcons and the labels are declared further down, so an eager build
     * during static initialisation would read them while they were still null.
     */
    public static final Lazy<List<JsonElement>> baseLayouts = LazyKt.lazy(WatermarkLayoutBase.INSTANCE);

    public static final Lazy<List<String>> baseTexts = LazyKt.lazy(WatermarkTextBase.INSTANCE);

    public static final Lazy<List<JsonElement>> baseSizes = LazyKt.lazy(WatermarkSizeBase.INSTANCE);

    public static final Lazy<List<JsonElement>> fullLayouts = LazyKt.lazy(WatermarkLayoutFull.INSTANCE);

    public static final Lazy<List<String>> fullTexts = LazyKt.lazy(WatermarkTextFull.INSTANCE);

    public static final Lazy<List<JsonElement>> fullSizes = LazyKt.lazy(WatermarkSizeFull.INSTANCE);

    /**
     * Fixed phrase pool for emitSampleInspiration. It must hold at least two distinct entries, or
     * the loop that picks a second, different phrase never ends.
     */
    public static final List<String> promptPhrases = CollectionsKt.listOf(
            "给主体增加",
            "去除图片中的",
            "将图片风格修改为",
            "将图片光影修改为",
            "将图片色调修改为",
            "将图片的背景修改为",
            "将主体的材质改为",
            "将主体的表情修改为",
            "将主体的发型修改为",
            "将主体的服装修改为",
            "将主体的动作修改为"
    );

    /**
     * 基础水印svg素材
     */
    public static final List<Integer> rawBaseIcons = CollectionsKt.listOf(
            RawRes.raw_base_signed_1,
            RawRes.raw_base_signed_2,
            RawRes.raw_base_signed_3,
            RawRes.raw_base_signed_4,
            RawRes.raw_base_signed_5,
            RawRes.raw_base_signed_6,
            RawRes.raw_base_signed_7,
            RawRes.raw_base_signed_8,
            RawRes.raw_base_signed_9,
            RawRes.raw_base_signed_10,
            RawRes.raw_base_signed_11,
            RawRes.raw_base_signed_12,
            RawRes.raw_base_signed_13,
            RawRes.raw_base_signed_14,
            RawRes.raw_base_signed_15,
            RawRes.raw_base_signed_16
    );

    /**
     * 完整水印svg素材
     */
    public static final List<Integer> rawFullIcons = CollectionsKt.listOf(
            RawRes.raw_full_signed_1,
            RawRes.raw_full_signed_2,
            RawRes.raw_full_signed_3,
            RawRes.raw_full_signed_4,
            RawRes.raw_full_signed_5,
            RawRes.raw_full_signed_6,
            RawRes.raw_full_signed_7,
            RawRes.raw_full_signed_8
    );

    /**
     * Preview drawables for the base watermarks. iconBaseEn is the variant picked when
     * App.Companion.isChinese() is false. Position i must match position i of rawBaseIcons,
     * because buildBaseWatermarks indexes both by the raw list's size; a shorter icon list would
     * throw IndexOutOfBoundsException.
     */
    public static final List<Integer> iconBase = CollectionsKt.listOf(
            DrawableIds.ic_base_signed_1,
            DrawableIds.ic_base_signed_2,
            DrawableIds.ic_base_signed_3,
            DrawableIds.ic_base_signed_4,
            DrawableIds.ic_base_signed_5,
            DrawableIds.ic_base_signed_6,
            DrawableIds.ic_base_signed_7,
            DrawableIds.ic_base_signed_8,
            DrawableIds.ic_base_signed_9,
            DrawableIds.ic_base_signed_10,
            DrawableIds.ic_base_signed_11,
            DrawableIds.ic_base_signed_12,
            DrawableIds.ic_base_signed_13,
            DrawableIds.ic_base_signed_14,
            DrawableIds.ic_base_signed_15,
            DrawableIds.ic_base_signed_16
    );

    public static final List<Integer> iconBaseEn = CollectionsKt.listOf(
            DrawableIds.ic_base_signed_1_en,
            DrawableIds.ic_base_signed_2_en,
            DrawableIds.ic_base_signed_3_en,
            DrawableIds.ic_base_signed_4_en,
            DrawableIds.ic_base_signed_5_en,
            DrawableIds.ic_base_signed_6_en,
            DrawableIds.ic_base_signed_7_en,
            DrawableIds.ic_base_signed_8_en,
            DrawableIds.ic_base_signed_9_en,
            DrawableIds.ic_base_signed_10_en,
            DrawableIds.ic_base_signed_11_en,
            DrawableIds.ic_base_signed_12_en,
            DrawableIds.ic_base_signed_13_en,
            DrawableIds.ic_base_signed_14_en,
            DrawableIds.ic_base_signed_15_en,
            DrawableIds.ic_base_signed_16_en
    );

    /**
     * Same pairing for the full watermarks: iconFull and iconFullEn are indexed by position
     * against rawFullIcons, and each holds eight entries.
     */
    public static final List<Integer> iconFull = CollectionsKt.listOf(
            DrawableIds.ic_full_signed_1,
            DrawableIds.ic_full_signed_2,
            DrawableIds.ic_full_signed_3,
            DrawableIds.ic_full_signed_4,
            DrawableIds.ic_full_signed_5,
            DrawableIds.ic_full_signed_6,
            DrawableIds.ic_full_signed_7,
            DrawableIds.ic_full_signed_8
    );

    public static final List<Integer> iconFullEn = CollectionsKt.listOf(
            DrawableIds.ic_full_signed_1_en,
            DrawableIds.ic_full_signed_2_en,
            DrawableIds.ic_full_signed_3_en,
            DrawableIds.ic_full_signed_4_en,
            DrawableIds.ic_full_signed_5_en,
            DrawableIds.ic_full_signed_6_en,
            DrawableIds.ic_full_signed_7_en,
            DrawableIds.ic_full_signed_8_en
    );

    /**
     * These labels are resolved through ResUtils once, during static initialisation, and the lazy
     * text lists copy them on their first build. Watermark texts therefore keep the strings that
     * were current at that moment, while the icon list is chosen again on every build.
     */
    public static final String signedOneLabel = ResUtils.getString(StringIds.str_signed_one);
    public static final String signedTwoLabel = ResUtils.getString(StringIds.str_sign_two);
    public static final String signedThreeLabel = ResUtils.getString(StringIds.str_sign_three);
    /**
     * Besides the helper getter, queryPicsByTag strips this label out of the joined tag names.
     */
    public static final String allLabel = ResUtils.getString(StringIds.str_all);

    /**
     * Static bridge that emitQueryImageStatus uses to start one status request on the given
     * repository.
     */
    public static final void queryImageStatusOn(ImageRepository2 repo, String statusId, BaseRepoCallback callback) {
        repo.queryImageStatus(statusId, callback);
    }

    /**
     * Static bridge that the delayed-poll lambda in pollImageStatuses uses to reach
     * deferImageStatusPoll.
     */
    public static final io.reactivex.Observable deferQueryImageStatus(ImageRepository2 repo, final String id, final long millis, Consumer consumer) {
        return repo.deferImageStatusPoll(id, millis, consumer);
    }

    /**
     * Static bridge that ImageStatusMapper calls to schedule the next round. It passes along the
     * same stackInt and count objects, so every round of one image draws on one shared attempt
     * budget.
     */
    public static final io.reactivex.Observable pollImageStatusRetry(IntRef stackInt, final long millis, final ImageRepository2 repo, final Consumer consumer, final int failCode, final AtomicInteger count, final String targetImageId, final String statusId) {
        return pollImageStatus(stackInt, millis, repo, consumer, failCode, count, targetImageId, statusId);
    }

    // 构建本地基础水印
    public final List<WaterMarkDataItem> buildBaseWatermarks() {
        // Builds a fresh list on every call, one item per entry of rawBaseIcons (sixteen).
        // Position i pairs the locale-specific preview icon, the raw SVG resource, and the cached
        // text, layout and size at index i. For example, i = 5 gets the layout {left 0, top 82,
        // width 200, height 36}, the size 200×200 and the first signed label.
        List<Integer> iconList = App.Companion.isChinese() ? iconBase : iconBaseEn;
        int size = rawBaseIcons.size();
        List<WaterMarkDataItem> baseWaters = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Only the five fields set below are filled in. The other fields keep whatever this
            // constructor call leaves in them.
            WaterMarkDataItem waterMarkDataBx = new WaterMarkDataItem(0, null, 0, null, null, null, false, null, null, null, null, false, false, 0L, null, 32767, null);
            waterMarkDataBx.imgRes = iconList.get(i).intValue();
            waterMarkDataBx.svgRes = rawBaseIcons.get(i).intValue();
            waterMarkDataBx.text = ImageRepoHelper.readBaseTexts(helper).get(i);
            waterMarkDataBx.layout = ImageRepoHelper.readBaseLayouts(helper).get(i);
            waterMarkDataBx.setSize(ImageRepoHelper.readBaseSizes(helper).get(i));
            baseWaters.add(waterMarkDataBx);
        }
        return baseWaters;
    }

    // 构建本地完整水印
    public final List<WaterMarkDataItem> buildFullWatermarks() {
        // Same construction as buildBaseWatermarks, over the eight full-watermark entries. For
        // example, i = 2 gets the layout {left 40, top 85, width 120, height 30}, the size 200×200
        // and the second signed label.
        List<Integer> iconList = App.Companion.isChinese() ? iconFull : iconFullEn;
        int size = rawFullIcons.size();
        List<WaterMarkDataItem> fullWaters = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            WaterMarkDataItem waterMarkDataItem = new WaterMarkDataItem(0, null, 0, null, null, null, false, null, null, null, null, false, false, 0L, null, 32767, null);
            waterMarkDataItem.imgRes = iconList.get(i).intValue();
            waterMarkDataItem.svgRes = rawFullIcons.get(i).intValue();
            waterMarkDataItem.text = ImageRepoHelper.readFullTexts(helper).get(i);
            waterMarkDataItem.layout = ImageRepoHelper.readFullLayouts(helper).get(i);
            waterMarkDataItem.setSize(ImageRepoHelper.readFullSizes(helper).get(i));
            fullWaters.add(waterMarkDataItem);
        }
        return fullWaters;
    }

    /**
     * These raw accessors are used by the helper loaders and the lazy builders. They return an
     * untyped Lazy or List, so callers cast getValue() to the list type they expect.
     */
    public static final Lazy getBaseLayouts() {
        return baseLayouts;
    }

    public static final Lazy getBaseSizes() {
        return baseSizes;
    }

    public static final List getRawBaseIcons() {
        return rawBaseIcons;
    }

    public static final Lazy getBaseTexts() {
        return baseTexts;
    }

    public static final Lazy getFullLayouts() {
        return fullLayouts;
    }

    public static final Lazy getFullSizes() {
        return fullSizes;
    }

    public static final List getRawFullIcons() {
        return rawFullIcons;
    }

    public static final Lazy getFullTexts() {
        return fullTexts;
    }

    /**
     * Label accessors read by WatermarkTextBase and WatermarkTextFull while they fill their lists.
     */
    public static final String getSignedOneLabel() {
        return signedOneLabel;
    }

    public static final String getSignedTwoLabel() {
        return signedTwoLabel;
    }

    public static final String getSignedThreeLabel() {
        return signedThreeLabel;
    }

    public static final String getAllLabel() {
        return allLabel;
    }

    /**
     * 从提示词库中随机取两条不同的提示词，组成灵感数据
     *
     * @param emitter 发射器
     */
    public static final void emitSampleInspiration(io.reactivex.ObservableEmitter emitter) {
        // Runs on whatever thread subscribes to the Observable.create in
        // generateSampleInspiration. Each entry's title and prompt hold the same phrase.
        String text;
        promptPhrases.size();
        String first_text = CollectionsKt.random(promptPhrases, kotlin.random.Random.Default);
        DtoTextPromptData first_prompt = new DtoTextPromptData(null, null, null, null, 15, null);
        first_prompt.setTitle(first_text);
        first_prompt.setPrompt(first_text);
        // Redraws until the second phrase differs from the first. With eleven distinct phrases,
        // each draw succeeds with probability 10/11, so the loop usually ends on its first pass.
        while (true) {
            text = CollectionsKt.random(promptPhrases, kotlin.random.Random.Default);
            if (!Objects.equals(first_text, text)) {
                break;
            }
        }
        String second_text = text;
        DtoTextPromptData second_prompt = new DtoTextPromptData(null, null, null, null, 15, null);
        second_prompt.setTitle(second_text);
        second_prompt.setPrompt(second_text);
        DtoTextInspirationData data = new DtoTextInspirationData(null, null, null, null, null, null, null, 127, null);
        List value = CollectionsKt.listOf(first_prompt, second_prompt);
        data.setPromptSets(value);
        // Sleeps 100 ms on the subscribing thread, then emits a single success holding the two
        // prompts and completes.
        SystemClock.sleep(100L);
        emitNext(emitter, BaseDto.Companion.success(data));
        emitComplete(emitter);
    }

    /**
     * 构造水印列表
     *
     * @param type    1 基础水印，2 完整水印，其他为空列表
     * @param emitter 发射器
     */
    public static final void emitWatermarkList(int type, ImageRepository2 repo, io.reactivex.ObservableEmitter emitter) {
        // Type 1 gives the sixteen base items, type 2 gives the eight full items, and any other
        // value gives an empty list. Every case still emits a success BaseDto and completes, so an
        // unknown type reaches the callback as an empty success rather than as an error.
        List waters;
        switch (type) {
            case 1:
                waters = repo.buildBaseWatermarks();
                break;
            case 2:
                waters = repo.buildFullWatermarks();
                break;
            default:
                waters = CollectionsKt.emptyList();
                break;
        }
        // The first call with type 1 or 2 also triggers the lazy layout, size and text builds, on
        // the subscribing thread.
        emitter.onNext(BaseDto.Companion.success(waters));
        emitter.onComplete();
    }

    /**
     * No request is sent here. The two prompts come from emitSampleInspiration, and the callback
     * still receives them as a success BaseDto after mainThread(), just like the network-backed
     * variants.
     */
    @SuppressLint("CheckResult")
    public final void generateSampleInspiration(String userInput, String layoutChoice, BaseRepoCallback<BaseDto<DtoTextInspirationData>> callback) {
        // 本地随机生成提示词示例
        io.reactivex.Observable.create(emitter -> emitSampleInspiration(emitter)).compose(mainThread()).subscribe((io.reactivex.Observer) observer(callback));
    }

    /**
     * 随机AI灵感库
     *
     * @param type     类型
     * @param callback 数据回调
     */
    public final void generateRandomInspiration(String type, BaseRepoCallback<BaseDto<DtoTextInspirationData>> callback) {
        // Each call sends its own taskId from FileUtils.getUUIDStr together with type.
        Map<String, Object> params = new LinkedHashMap<>();
        String generateUuid = FileUtils.getUUIDStr();
        params.put("taskId", generateUuid);
        params.put("type", type);
        io.reactivex.Observable<BaseDto<DtoTextInspirationData>> observable = api(AiMaterialApi.class).textInspirationRandomV2(ApiHelper.factory.toMapBody(params));
        observable.compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 根据用户输入生成AI灵感库
     *
     * @param userInput    用户输入
     * @param layoutChoice 布局
     * @param callback     数据回调
     */
    public final void generateTextInspiration(String userInput, String layoutChoice, BaseRepoCallback<BaseDto<DtoTextInspirationData>> callback) {
        // Same request shape as generateRandomInspiration, plus userInput and layoutChoice, sent
        // to textInspirationV2.
        Map<String, Object> params = new LinkedHashMap<>();
        String generateUuid = FileUtils.getUUIDStr();
        params.put("taskId", generateUuid);
        params.put("userInput", userInput);
        params.put("layoutChoice", layoutChoice);
        io.reactivex.Observable<BaseDto<DtoTextInspirationData>> observable = api(AiMaterialApi.class).textInspirationV2(ApiHelper.factory.toMapBody(params));
        observable.compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 根据图片生成AI灵感
     *
     * @param objectId 图片id
     * @param callback 数据回调
     */
    public final void analyzeImage(String objectId, BaseRepoCallback<BaseDto<DtoTextInspirationData>> callback) {
        // Sends only a new taskId and the image objectId. The reply has the same
        // DtoTextInspirationData type as the text-based calls.
        Map<String, Object> params = new LinkedHashMap<>();
        String generateUuid = FileUtils.getUUIDStr();
        params.put("taskId", generateUuid);
        params.put("objectId", objectId);
        api(AiMaterialApi.class).image2AnalyzeV2(ApiHelper.factory.toMapBody(params)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * AI文本高亮
     *
     * @param text     输入文本
     * @param taskId   任务id，可为空
     * @param callback 数据回调
     */
    public final void highlightText(String text, String taskId, BaseRepoCallback<BaseDto<DtoResTextHighlightData>> callback) {
        // taskId is left out of the body when it is null or empty, so callers may pass null to
        // send only text.
        Map<String, Object> params = new LinkedHashMap<>();
        if (taskId != null && taskId.length() != 0) {
            params.put("taskId", taskId);
        }
        params.put("text", text);
        io.reactivex.Observable<BaseDto<DtoResTextHighlightData>> observable = api(AiMaterialApi.class).textHighlightV2(ApiHelper.factory.toMapBody(params));
        observable.compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片人脸检测
     *
     * @param objectId 图片id
     * @param callback 数据回调
     */
    public final void checkPicFace(String objectId, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        // The body holds only objectId. The reply is left as a raw JsonElement for the caller to
        // interpret.
        Map params = MapsKt.mapOf(kotlin.TuplesKt.to("objectId", objectId));
        api(AiMaterialApi.class).picCheckFace(ApiHelper.factory.toMapBody(params)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 对图片中文字进行编辑
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateEditTextImage(DtoReqImageEditTextGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        // This and the following DTO-based generate methods share one shape. The request object is
        // serialised whole with ApiHelper.factory.toBody and sent to a single endpoint, and the
        // DtoResGenImageData reply goes to the callback after mainThread(); none of them polls by
        // itself.
        api(AiMaterialApi.class).imageEditTextGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片高清增强
     *
     * @param imageIds 图片id列表
     * @param taskId   原任务id，可为空
     * @param callback 数据回调
     */
    public final void enhanceImages(List<String> imageIds, String taskId, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        // mutableMapOf is needed because originalTaskId may be added afterwards; it is left out
        // when taskId is null or empty. sourceObjectIds goes into the map as the list itself.
        Map params = MapsKt.mutableMapOf(kotlin.TuplesKt.to("sourceObjectIds", imageIds));
        if (taskId != null && taskId.length() != 0) {
            params.put("originalTaskId", taskId);
        }
        api(AiMaterialApi.class).imageEnhanceGenerate(ApiHelper.factory.toMapBody(params)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片擦除
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateEraseImage(DtoReqImageEraseGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageEraseGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 换脸
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateFaceImage(DtoReqImageFaceGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageFaceGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 头像生成（imageAvatar2Generate）
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateAvatar2Image(DtoReqImageFaceGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        // Takes the same DtoReqImageFaceGen request type as generateFaceImage and
        // generateRedImage; only the endpoint differs.
        api(AiMaterialApi.class).imageAvatar2Generate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 获取图片下载地址
     *
     * @param objectId      图片id
     * @param withWatermark 是否带水印
     * @param callback      数据回调
     */
    public final void downloadImage(String objectId, boolean withWatermark, BaseRepoCallback<BaseDto<DtoDownloadSafetyChain>> callback) {
        // withWatermark is boxed into the map as a Boolean next to objectId. The reply is a
        // DtoDownloadSafetyChain rather than generated image data.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("objectId", objectId);
        params.put("withWatermark", Boolean.valueOf(withWatermark));
        api(AiMaterialApi.class).imageDownload(ApiHelper.factory.toMapBody(params)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 头像生成
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateAvatarImage(DtoReqImageAvatarGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageAvatarGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 常规抠图
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateCommonCutout(DtoReqImageGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        // Common and sticker cutouts take the same DtoReqImageGen type as generateImage and differ
        // only in the endpoint they call.
        api(AiMaterialApi.class).imageCommonCutout(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 贴纸抠图
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateStickerCutout(DtoReqImageGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageStickerCutout(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 背景移除
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateBgRemoveImage(DtoReqImageBgRemoveGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageBGRvGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片生成
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateImage(DtoReqImageGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 证件照生成
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateIdPortrait(DtoReqImageIDPortraitGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).idPortraitGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 调用 imageRedGenerate 生成图片
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateRedImage(DtoReqImageFaceGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageRedGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 预制图案生成
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generatePresetImage(DtoReqImagePresetGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imagePresetGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * logo生成
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateLogoImage(DtoReqImageLogoGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageLogoGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 创建图片生成任务
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateCreateImage(DtoReqImageCreateGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageCreateGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 封面图片生成
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateCoverImage(DtoReqCoverImageGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageCoverGen(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片融合生成
     *
     * @param reqImageGen 请求参数
     * @param callback    数据回调
     */
    public final void generateFusionImage(DtoReqImageFusionGen reqImageGen, BaseRepoCallback<BaseDto<DtoResGenImageData>> callback) {
        api(AiMaterialApi.class).imageFusionGenerate(ApiHelper.factory.toBody(reqImageGen)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * AI 物料：创建物料，成功后记录缓存时间
     *
     * @param createMaterial 请求参数
     * @param callback       数据回调
     */
    public final void createAiMaterial(DtoReqMaterialCreate createMaterial, BaseRepoCallback<BaseDto<DtoResMaterial>> callback) {
        // doOnNext sits before compose(mainThread()) in the chain. MaterialCreateHandler therefore
        // sees each reply, and writes the cache record for a newly created material, before the
        // reply passes through mainThread() to the callback.
        io.reactivex.Observable observable = api(AiMaterialApi.class).aiMaterialCreate(ApiHelper.factory.toBody(createMaterial));
        final Function1 function1 = MaterialCreateHandler.INSTANCE;
        observable.doOnNext(p0 -> runMaterialCreate(function1, p0)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * AI 物料：删除素材
     *
     * @param list     素材id列表
     * @param callback 数据回调
     */
    public final void deleteAiMaterials(List<String> list, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        // The id list is sent as a raw JSON array string body, not wrapped in an object map.
        api(AiMaterialApi.class).aiMaterialDelete(ApiHelper.factory.toStringBody(JsonUtils.toJson(list))).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * AI 物料：获取素材列表，并标记需要下载的素材
     *
     * @param callback 数据回调
     */
    public final void listAiMaterials(int pageNum, int pageSize, int isEdit, int type, BaseRepoCallback<BaseDto<DtoResMaterialList>> callback) {
        // pageNum, pageSize, isEdit and type go to aiMaterialList as separate arguments.
        // MaterialListHandler then sets each unique material's download flag against the object
        // cache before the callback receives the list.
        io.reactivex.Observable observable = api(AiMaterialApi.class).aiMaterialList(pageNum, pageSize, isEdit, type);
        final Function1 function1 = MaterialListHandler.INSTANCE;
        observable.doOnNext(p0 -> runMaterialList(function1, p0)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片风格列表：网络获取，失败时读取本地表，网络数据写入本地表
     *
     * @param callback 数据回调
     */
    public final void fetchStyleList(final BaseRepoCallback<BaseDto<List<RoomImageStyleDataTb>>> callback) {
        // useTb is a per-call flag shared by StyleListFallback and StyleListSaver. The fallback
        // sets it when the chain errors, and the saver then skips its insert, so rows just read
        // from the table are not written back into it.
        final BooleanRef useTb = new BooleanRef();
        io.reactivex.Observable observable = api(ImageGenerationTemplateApi.class).getImageStyleList();
        final Function1 styleMap = StyleListMapper.INSTANCE;
        // StyleListMapper turns a non-success BaseDto into an error, so a server-side failure
        // reaches the same onErrorReturn fallback as a transport error.
        io.reactivex.Observable flatMap = observable.flatMap(o -> mapStyleList(styleMap, o));
        final Function1 styleTb = new StyleListFallback(useTb);
        // onErrorReturn replaces any upstream error with a success BaseDto of table rows. The
        // callback therefore sees a success even when the request failed, with an empty list if
        // the table is empty or the fallback ran on the main thread.
        io.reactivex.Observable onErrorReturn = flatMap.onErrorReturn(o -> fallbackStyleList(styleTb, o));

        // 订阅数据
        final Function1 updateUb = new StyleListSaver(useTb);
        // The Room insert in StyleListSaver runs in doOnNext, ahead of mainThread(), and happens
        // only for data that came from the network.
        onErrorReturn.doOnNext(o -> saveStyleList(updateUb, o)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片提示词列表：网络获取，失败时读取本地表，网络数据写入本地表
     *
     * @param callback 数据回调
     */
    public final void fetchPromptList(final BaseRepoCallback<BaseDto<List<RoomImagePromptDataTb>>> callback) {
        // The prompt list follows the same flow as fetchStyleList, with its own flag, mapper,
        // fallback and saver.
        final BooleanRef useTb = new BooleanRef();
        io.reactivex.Observable observable = api(ImageGenerationTemplateApi.class).getImagePromptListAll();
        final Function1 promptMap = PromptListMapper.INSTANCE;
        io.reactivex.Observable flatMap = observable.flatMap(o -> mapPromptList(promptMap, o));
        final Function1 promptTb = new PromptListFallback(useTb);
        io.reactivex.Observable onErrorReturn = flatMap.onErrorReturn(o -> fallbackPromptList(promptTb, o));

        // 订阅数据
        final Function1 updateTb = new PromptListSaver(useTb);
        onErrorReturn.doOnNext(o -> savePromptList(updateTb, o)).compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片模板标签---网络获取
     *
     * @param callback 数据回调
     */
    public final void queryPicTags(final BaseRepoCallback<BaseDto<List<DtoResTag>>> callback) {
        // Tags come from the network only; this method has no table fallback.
        api(StickerApi.class).getPicTagListV2().compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 图片模板按标签搜索---网络获取
     *
     * @param tags     搜索标签
     * @param pageNum  页码
     * @param pageSize 每页数量
     * @param callback 回调
     */
    public final void queryPicsByTag(List<TabDataItem> tags, int pageNum, int pageSize, BaseRepoCallback<BaseDto<DtoResPicTemplateList>> callback) {
        // Which filter is sent depends only on the first tag. If tags[0] has a non-empty key,
        // every tag's key is comma-joined into searchTagKeys; otherwise every tag's name is joined
        // into searchTags. An empty list sends neither, only the page fields.
        Map<String, Object> map = new LinkedHashMap<>();
        if (!tags.isEmpty()) {
            if (tags.get(0).getKey().length() > 0) {
                Collection<String> keys = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tags, 10));
                for (TabDataItem it : tags) {
                    keys.add(it.getKey());
                }
                // A limit of -1 means no truncation, so the "..." marker is never used. Keys are
                // joined as "k1,k2", with an empty prefix and suffix.
                map.put("searchTagKeys", CollectionsKt.joinToString(keys, ",", "", "", -1, "...", null));
            } else {
                // After joining, every occurrence of allLabel is replaced with nothing. For
                // example, with allLabel "A" and names A and B, the joined "A,B" is sent as ",B".
                Collection<String> names = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tags, 10));
                for (TabDataItem it2 : tags) {
                    names.add(it2.name);
                }
                // 去掉“全部”标签
                map.put("searchTags", StringsKt.replace(CollectionsKt.joinToString(names, ",", "", "", -1, "...", null), allLabel, "", false));
            }
        }
        map.put("pageNum", Integer.valueOf(pageNum));
        map.put("pageSize", Integer.valueOf(pageSize));
        io.reactivex.Observable<BaseDto<DtoResPicTemplateList>> observable = api(StickerApi.class).getPicListByTag(ApiHelper.factory.toMapBody(map));
        observable.compose(mainThread()).subscribe(observer(callback));
    }

    /**
     * 获取水印列表
     *
     * @param type     1 基础水印，2 完整水印
     * @param callback 数据回调
     */
    public final void fetchWatermarks(final int type, BaseRepoCallback<BaseDto<List<WaterMarkDataItem>>> callback) {
        // The list is built locally through emitWatermarkList. Passing this lets the emitter call
        // the instance builders.
        io.reactivex.Observable.create(emitter -> emitWatermarkList(type, this, emitter)).compose(mainThread()).subscribe((io.reactivex.Observer) observer(callback));
    }

    /**
     * Static trampolines that apply a Function1 and cast its result. The RxJava lambdas in
     * fetchStyleList, fetchPromptList, createAiMaterial and listAiMaterials go through them.
     */
    public static final io.reactivex.ObservableSource mapStyleList(Function1 tmp0, Object p0) {
        return (io.reactivex.ObservableSource) tmp0.invoke(p0);
    }

    public static final BaseDto fallbackStyleList(Function1 tmp0, Object p0) {
        return (BaseDto) tmp0.invoke(p0);
    }

    public static final void saveStyleList(Function1 tmp0, Object p0) {
        tmp0.invoke(p0);
    }

    public static final io.reactivex.ObservableSource mapPromptList(Function1 tmp0, Object p0) {
        return (io.reactivex.ObservableSource) tmp0.invoke(p0);
    }

    public static final BaseDto fallbackPromptList(Function1 tmp0, Object p0) {
        return (BaseDto) tmp0.invoke(p0);
    }

    public static final void savePromptList(Function1 tmp0, Object p0) {
        tmp0.invoke(p0);
    }

    public static final void runMaterialCreate(Function1 tmp0, Object p0) {
        tmp0.invoke(p0);
    }

    public static final void runMaterialList(Function1 tmp0, Object p0) {
        tmp0.invoke(p0);
    }

    /**
     * 图片生成后轮询多张图片的生成状态，单张最多轮询3分钟
     *
     * @param targetImageIds 图片id列表
     * @param delay          第一张图片是否先延时再开始轮询
     * @param intervalMillis 轮询间隔，多张图片时不小于500毫秒
     * @param statusConsumer 排队或处理中时的状态回调，可为空
     * @param callback       数据回调
     */
    public final void pollImageStatuses(List<String> targetImageIds, final boolean delay, final long intervalMillis, final Consumer<DtoResImageGenStatus> statusConsumer, BaseRepoCallback<BaseDto<DtoResImageGenStatus>> callback) {
        // With more than one id, the interval is raised to at least 500 ms; a single id keeps it
        // as given. For example, three ids at 200 ms poll every 500 ms, while one id at 200 ms
        // polls every 200 ms. The interval also sets each image's attempt budget in
        // deferImageStatusPoll.
        final long time = targetImageIds.size() > 1 ? Math.max(500L, intervalMillis) : intervalMillis;
        // One cold Observable per id. Nothing starts until concat subscribes to it.
        Collection<io.reactivex.Observable> observables = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(targetImageIds, 10));
        int index = 0;

        for (final String imageId : targetImageIds) {
            io.reactivex.Observable observable;
            // Only the first id can get the extra timer. It waits time ms before its normal poll
            // chain begins, and that chain itself waits another time ms before the first query.
            if (index == 0 && delay) {
                // Local function for the timer's flatMap: it starts the deferred poll for this
                // imageId with subscribeOn(io) once the up-front delay has passed.
                final class DelayedStatusPoll extends kotlin.jvm.internal.Lambda<io.reactivex.ObservableSource<? extends BaseDto<DtoResImageGenStatus>>>
                        implements Function1<Long, io.reactivex.ObservableSource<? extends BaseDto<DtoResImageGenStatus>>> {
                    DelayedStatusPoll() {
                        super(1);
                    }

                    @Override
                    public final io.reactivex.ObservableSource<? extends BaseDto<DtoResImageGenStatus>> invoke(Long it) {
                        return deferQueryImageStatus(ImageRepository2.this, imageId, time, statusConsumer).subscribeOn(io.reactivex.schedulers.Schedulers.io());
                    }
                }
                final Function1 poll = new DelayedStatusPoll();
                io.reactivex.Observable timer = io.reactivex.Observable.timer(time, TimeUnit.MILLISECONDS);
                observable = timer.flatMap(o -> runImageStatusDelay(poll, o));
            } else {
                // subscribeOn(io) takes effect when concat reaches this source, so each image's
                // deferred setup is subscribed on an io thread.
                observable = deferImageStatusPoll(imageId, time, statusConsumer).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            }
            observables.add(observable);
            index++;
        }
        // concat subscribes to the sources one at a time: image n+1 is not polled until image n's
        // chain completes, and each image has its own counter. The callback receives each image's
        // final result in list order. An empty id makes that source an error, which ends the
        // concatenation.
        io.reactivex.Observable.concat((Iterable) observables).compose(mainThread()).subscribe((io.reactivex.Observer) observer(callback));
    }

    /**
     * 查询一次图片生成状态
     *
     * @param id       图片id
     * @param callback 数据回调
     */
    public final void queryImageStatus(String id, BaseRepoCallback<BaseDto<DtoResImageGenStatus>> callback) {
        // A single request without mainThread(), so the callback runs on whatever thread delivers
        // the response. Polling relies on this: ImageStatusCallback only feeds the emitter, and
        // the hop to mainThread() happens once, at the end of pollImageStatuses.
        io.reactivex.Observable<BaseDto<DtoResImageGenStatus>> observable = api(AiMaterialApi.class).imageGenStatus(id);
        observable.subscribe(observer(callback));
    }

    /**
     * 单张图片生成状态轮询，最多轮询3分钟
     *
     * @param id       图片id
     * @param leftTime 轮询间隔（毫秒）
     * @param consumer 排队或处理中时的状态回调，可为空
     */
    public final io.reactivex.Observable<BaseDto<DtoResImageGenStatus>> deferImageStatusPoll(final String id, final long leftTime, final Consumer<DtoResImageGenStatus> consumer) {
        // 3分钟超时对应的轮询次数
        int timeStack = (int) (180000L / leftTime);
        // The attempt budget is 180000 / leftTime, computed before polling starts; 2000 ms gives
        // 90 rounds, roughly three minutes. leftTime must be positive, because zero makes the
        // integer division throw ArithmeticException. Above 180000 the budget is 0, and the first
        // answer ends the poll.
        final int failCode = CODE_IMAGE_STATUS_FAIL;
        final AtomicInteger count = new AtomicInteger(timeStack);

        // stackInt counts rounds and is read only by the log lines. Both it and count are shared
        // by every round of this image.
        final IntRef stackInt = new IntRef();
        // defer rebuilds the chain on each subscription, but count and stackInt are created once,
        // outside it. Resubscribing the returned Observable therefore continues with the budget
        // already spent.
        io.reactivex.Observable observable = io.reactivex.Observable.defer(() -> deferImageStatusWithCount(id, stackInt, leftTime, this, consumer, failCode, count));
        return observable;
    }

    public static final io.reactivex.Observable<BaseDto<DtoResImageGenStatus>> pollImageStatus(IntRef stackInt, final long millis, final ImageRepository2 repo, Consumer<DtoResImageGenStatus> consumer, final int failCode, final AtomicInteger count, final String targetImageId, final String statusId) {
        // Each round bumps stackInt, waits millis on a timer, and then ImageStatusDelay runs one
        // status query. ImageStatusMapper either returns the result or calls back here for another
        // round, so every round adds one nested flatMap subscription until the chain ends.
        stackInt.element++;
        io.reactivex.Observable timer = io.reactivex.Observable.timer(millis, TimeUnit.MILLISECONDS);
        final Function1 function1 = new ImageStatusDelay(statusId, millis, consumer, failCode, repo, count, stackInt, targetImageId);
        io.reactivex.Observable flatMap = timer.flatMap(p0 -> runImageStatusFlatMap(function1, p0));
        return flatMap;
    }

    /**
     * A fresh ImageStatusCallback is built for every round and bound to that round's emitter. Its
     * status, error code and message therefore start from their defaults each time.
     */
    public static final void emitQueryImageStatus(ImageRepository2 repo, String statusId, Consumer consumer, int failCode, AtomicInteger count, String targetImageId, IntRef stackInt, io.reactivex.ObservableEmitter emitter) {
        queryImageStatusOn(repo, statusId, new ImageStatusCallback(emitter, consumer, failCode, count, targetImageId, stackInt));
    }

    /**
     * Function-application trampolines for the timer and emitter flatMaps in the poll chain.
     */
    public static final io.reactivex.ObservableSource runImageStatusDelay(Function1 tmp0, Object p0) {
        return (io.reactivex.ObservableSource) tmp0.invoke(p0);
    }

    public static final io.reactivex.ObservableSource runImageStatusFlatMap(Function1 tmp0, Object p0) {
        return (io.reactivex.ObservableSource) tmp0.invoke(p0);
    }

    public static final io.reactivex.ObservableSource runEmitMapper(Function1 tmp0, Object p0) {
        return (io.reactivex.ObservableSource) tmp0.invoke(p0);
    }

    /**
     * A null or empty id fails the stream with IllegalArgumentException instead of polling.
     * Otherwise the id is passed twice, as both targetImageId and statusId, so the queried id and
     * the id placed in the placeholder result are the same.
     */
    public static final io.reactivex.ObservableSource deferImageStatusWithCount(String id, IntRef stackInt, final long leftTime, ImageRepository2 repo, Consumer consumer, int failCode, AtomicInteger count) {
        io.reactivex.Observable<BaseDto<DtoResImageGenStatus>> observable;
        if (id != null && id.length() != 0) {
            observable = pollImageStatus(stackInt, leftTime, repo, consumer, failCode, count, id, id);
        } else {
            observable = io.reactivex.Observable.error(new IllegalArgumentException("targetImageId is empty"));
        }
        return observable;
    }

    /**
     *  - 延时后查询一次图片生成状态，再交给 {@link ImageStatusMapper} 决定是否继续轮询
     */
    private static final class ImageStatusDelay extends kotlin.jvm.internal.Lambda<io.reactivex.ObservableSource<? extends BaseDto<DtoResImageGenStatus>>>
            implements Function1<Long, io.reactivex.ObservableSource<? extends BaseDto<DtoResImageGenStatus>>> {

        /**
         * Every field is carried unchanged into each round's callback and mapper. count and
         * stackInt are the shared per-image objects; the rest stay constant for the whole poll.
         */
        private final long millis;

        private final ImageRepository2 repo;

        private final AtomicInteger count;

        private final Consumer<DtoResImageGenStatus> consumer;

        private final String statusId;

        private final int failCode;

        private final IntRef stackInt;

        private final String targetImageId;

        /**
         * The timer's tick value is ignored. Observable.create makes no request until flatMap
         * subscribes to it; each value the callback then emits is passed to ImageStatusMapper.
         */
        @Override
        public final io.reactivex.ObservableSource<? extends BaseDto<DtoResImageGenStatus>> invoke(Long it) {
            // 查询图片生成状态
            io.reactivex.Observable observable = io.reactivex.Observable.create(emitter -> emitQueryImageStatus(repo, statusId, consumer, failCode, count, targetImageId, stackInt, emitter));
            // The mapper gets the same count and stackInt as this round, so the decision to
            // continue sees the budget after the callback has decremented it.
            final Function1 function1 = new ImageStatusMapper(count, statusId, stackInt, millis, repo, consumer, failCode, targetImageId);
            return observable.flatMap(p0 -> runEmitMapper(function1, p0));
        }

        ImageStatusDelay(String statusId, long millis, Consumer<DtoResImageGenStatus> consumer, int failCode, ImageRepository2 repo, AtomicInteger count, IntRef stackInt, String targetImageId) {
            super(1);
            this.statusId = statusId;
            this.millis = millis;
            this.consumer = consumer;
            this.failCode = failCode;
            this.repo = repo;
            this.count = count;
            this.stackInt = stackInt;
            this.targetImageId = targetImageId;
        }
    }
}
