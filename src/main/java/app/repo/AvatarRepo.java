/*
 * Avatar, person, template and customised-avatar requests. Each method builds a request, calls a
 * CanvasAvatarApi or AiMaterialApi service obtained through the inherited service(), applies
 * ioScheduler() and subscribes observer(callback), which hands the result to the caller's
 * BaseRepoCallback. listAvatars, createAvatar and updateAvatar also add a doOnNext step that runs
 * one of the avatar callback singletons, so the FileRepository cache is updated before the
 * callback sees each response. Request bodies come from ApiHelper.factory as JSON from an id list,
 * a whole request object or a map. Map-based requests leave out optional keys whose values are
 * absent.
 */
package app.repo;

import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqAvatarCreateOrUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityEleAndStyle;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarDataList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarGenItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPersonErDataList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPersonErPresetData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util.ApiHelper;
import app.util2.JsonUtils;

import api.service.AiMaterialApi;
import api.service.CanvasAvatarApi;

import base.DisposableUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarRepo extends DisposableUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Applies the mapper to one response; listAvatars passes AvatarListCallback.INSTANCE here. The
     * null check throws before the mapper is called.
     */
    public static final void callbackList(Function1 mapper, Object value) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        mapper.invoke(value);
    }

    /**
     * Same as callbackList; createAvatar uses it with AvatarCreateCallback.INSTANCE.
     */
    public static final void callbackCreate(Function1 mapper, Object value) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        mapper.invoke(value);
    }

    /**
     * Same as callbackList; updateAvatar uses it with AvatarUpdateCallback.INSTANCE.
     */
    public static final void callbackUpdate(Function1 mapper, Object value) {
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        mapper.invoke(value);
    }

    public final void listAvatars(BaseRepoCallback<BaseDto<DtoResAvatarDataList>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(CanvasAvatarApi.class).personAvatarList();
        Function1 mapper = AvatarListCallback.INSTANCE;
        // doOnNext sits ahead of the scheduler transformer, so every emitted response has its
        // download flags set and cache written before observer(callback) receives it.
        observable.doOnNext(dto -> callbackList(mapper, dto)).compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void deleteAvatars(List<String> ids, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The ids are serialised to a JSON array string by JsonUtils.toJson2 and wrapped by
        // fromJson as the body. An empty list is not checked and is sent as it is.
        Observable observable = service(CanvasAvatarApi.class).personAvatarDelete(ApiHelper.factory.fromJson(JsonUtils.toJson2(ids)));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void createAvatar(DtoReqAvatarCreateOrUpdate data, BaseRepoCallback<BaseDto<DtoResAvatarData>> callback) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The whole request object is serialised by fromObject; a returned avatar is then cached
        // by AvatarCreateCallback.
        Observable observable = service(CanvasAvatarApi.class).personAvatarCreate(ApiHelper.factory.fromObject(data));
        Function1 mapper = AvatarCreateCallback.INSTANCE;
        observable.doOnNext(dto -> callbackCreate(mapper, dto)).compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void updateAvatar(DtoReqAvatarCreateOrUpdate data, BaseRepoCallback<BaseDto<DtoResAvatarData>> callback) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Same path as createAvatar, but against the update endpoint and with AvatarUpdateCallback
        // doing the caching.
        Observable observable = service(CanvasAvatarApi.class).personAvatarUpdate(ApiHelper.factory.fromObject(data));
        Function1 mapper = AvatarUpdateCallback.INSTANCE;
        observable.doOnNext(dto -> callbackUpdate(mapper, dto)).compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listPersonEr(int searchType, BaseRepoCallback<BaseDto<DtoResPersonErDataList>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // searchType is passed to the service unchanged, with no range check.
        Observable observable = service(CanvasAvatarApi.class).personErList(searchType);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void deletePersonEr(List<String> ids, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Builds the body the same way as deleteAvatars, but for the person list endpoint.
        Observable observable = service(CanvasAvatarApi.class).personErDelete(ApiHelper.factory.fromJson(JsonUtils.toJson2(ids)));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listPersonPresets(int searchType, Integer activityType, String sceneCategory, BaseRepoCallback<BaseDto<List<DtoResPersonErPresetData>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // searchType is always present; the two optional keys are added only when non-null. For
        // example, searchType 1, a null activityType and sceneCategory "a" send {searchType=1,
        // sceneCategory=a}.
        Map dataMap = MapsKt.mutableMapOf(TuplesKt.to("searchType", Integer.valueOf(searchType)));
        if (activityType != null) {
            dataMap.put("activityType", activityType);
        }
        if (sceneCategory != null) {
            dataMap.put("sceneCategory", sceneCategory);
        }

        Observable observable = service(CanvasAvatarApi.class).personErPresetStyleList(ApiHelper.factory.fromMap(dataMap));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void generateErAvatar(int recreationType, String sourceAvatarId, String templateId, String customTemplateObjectId, BaseRepoCallback<BaseDto<DtoResAvatarGenItem>> callback) {
        Intrinsics.checkNotNullParameter(sourceAvatarId, "sourceAvatarId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // recreationType and sourceAvatarId are always sent; at most one template key follows.
        Map dataMap = MapsKt.mutableMapOf(TuplesKt.to("recreationType", Integer.valueOf(recreationType)), TuplesKt.to("sourceAvatarId", sourceAvatarId));
        // templateId wins when both ids are given, and customTemplateObjectId is then dropped.
        // When neither is given, the body holds only the two required keys.
        if (templateId != null) {
            dataMap.put("templateId", templateId);
        } else if (customTemplateObjectId != null) {
            dataMap.put("customTemplateObjectId", customTemplateObjectId);
        }

        Observable observable = service(AiMaterialApi.class).avatarErCustomizeGen(ApiHelper.factory.fromMap(dataMap));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listErHistory(int pageNum, int pageSize, int generateType, BaseRepoCallback<BaseDto<BasePojo1<DtoResAvatarItem>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Paging values go straight to the service; nothing checks that they are positive.
        Observable observable = service(AiMaterialApi.class).avatarErCustomizeHistory(pageNum, pageSize, generateType);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void deleteErHistory(List<String> ids, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(AiMaterialApi.class).avatarErCustomizeHistoryDelete(ApiHelper.factory.fromJson(JsonUtils.toJson2(ids)));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listErTemplates(int pageNum, int pageSize, BaseRepoCallback<BaseDto<List<DtoResActivityItem>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Same unchecked paging pass-through as listErHistory.
        Observable observable = service(AiMaterialApi.class).avatarErCustomizeTemplate(pageNum, pageSize);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listDailyTemplateTypes(BaseRepoCallback<BaseDto<List<DtoResTag>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(CanvasAvatarApi.class).shangTemplateDailyTypesV2();
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listTemplates(int pageNum, int pageSize, Integer searchType, List<TabDataItem> tags, BaseRepoCallback<BaseDto<DtoResPicTemplateList>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // LinkedHashMap keeps the keys in insertion order: pageNum, pageSize, then the optional
        // searchType and tag key.
        Map dataMap = new LinkedHashMap();
        dataMap.put("pageNum", Integer.valueOf(pageNum));
        dataMap.put("pageSize", Integer.valueOf(pageSize));
        if (searchType != null) {
            dataMap.put("searchType", searchType);
        }
        if (!(tags == null || tags.isEmpty())) {
            // Tags carrying keys are sent by key, otherwise by name
            if (tags.get(0).getKey().length() > 0) {
                Iterable<TabDataItem> items = tags;
                // Presized to the list's size, because the source is a Collection; 10 is used only
                // for a non-Collection.
                Collection keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                Iterator<TabDataItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    keys.add(iterator.next().getKey());
                }
                // The -1 limit disables truncation, so the "..." marker is never used and every
                // key is joined. Keys "k1","k2" give "k1,k2".
                dataMap.put("searchTagKeys", CollectionsKt.joinToString(keys, ",", "", "", -1, "...", null));
            } else {
                Iterable<TabDataItem> items = tags;
                Collection names = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                Iterator<TabDataItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    names.add(iterator.next().name);
                }
                // Same join over tag names, sent under searchTags instead of searchTagKeys.
                dataMap.put("searchTags", CollectionsKt.joinToString(names, ",", "", "", -1, "...", null));
            }
        }

        Observable observable = service(CanvasAvatarApi.class).shangTemplateList(ApiHelper.factory.fromMap(dataMap));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listTemplateTags(BaseRepoCallback<BaseDto<List<DtoResTag>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(CanvasAvatarApi.class).shangTemplateTagsV2();
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void generateAvatarFromActivity(int activityType, String baseImageObjectId, List<String> elementIds, String styleId, BaseRepoCallback<BaseDto<DtoResAvatarGenItem>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Map dataMap = new LinkedHashMap();
        // activityType is always sent. Each other field is added only when it is non-null and
        // non-empty, so an empty string or empty list is left out instead of being sent.
        dataMap.put("activityType", Integer.valueOf(activityType));
        if (!(baseImageObjectId == null || baseImageObjectId.length() == 0)) {
            dataMap.put("baseImageObjectId", baseImageObjectId);
        }
        if (!(elementIds == null || elementIds.isEmpty())) {
            dataMap.put("elementIds", elementIds);
        }
        if (!(styleId == null || styleId.length() == 0)) {
            dataMap.put("styleId", styleId);
        }

        Observable observable = service(AiMaterialApi.class).avatarCustomizeGen(ApiHelper.factory.fromMap(dataMap));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listCustomizeAvatars(Integer activityType, int generateType, BaseRepoCallback<BaseDto<List<DtoResAvatarItem>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A null activityType selects the unpaged list endpoint, and generateType is ignored in
        // that case.
        Observable observable = activityType == null ? 
                service(AiMaterialApi.class).avatarCustomizeListNoPage() :
                service(AiMaterialApi.class).avatarCustomizeList(activityType.intValue(), generateType);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void deleteCustomizeAvatar(String avatarId, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(avatarId, "avatarId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The id goes to the service as a plain argument, not in a JSON body.
        Observable observable = service(AiMaterialApi.class).avatarCustomizeListDelete(avatarId);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void saveCustomizeAvatar(String objectId, String avatarName, BaseRepoCallback<BaseDto<JsonElement>> callback) {
        Intrinsics.checkNotNullParameter(objectId, "objectId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Map dataMap = new LinkedHashMap();
        dataMap.put("objectId", objectId);
        // A null or empty name is left out, so the body then carries only objectId.
        if (!(avatarName == null || avatarName.length() == 0)) {
            dataMap.put("avatarName", avatarName);
        }

        Observable observable = service(AiMaterialApi.class).avatarCustomizeListSave(ApiHelper.factory.fromMap(dataMap));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    public final void listCustomizeResources(int type, String tag, BaseRepoCallback<BaseDto<DtoResActivityEleAndStyle>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A null or empty tag selects the endpoint that takes no tag; otherwise type and tag are
        // both sent.
        Observable observable = tag == null || tag.length() == 0 ?
                service(AiMaterialApi.class).avatarCustomizeResourcesNoTag(type) :
                service(AiMaterialApi.class).avatarCustomizeResources(type, tag);
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }
}
