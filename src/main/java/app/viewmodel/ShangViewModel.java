/*
 * Backs the avatar and template screens. Each loader asks an AvatarRepo for a page or a one-off
 * result and converts it into ImageDataItem or ImageTabDataItem entries, whose imgUrl points at a
 * local file found through FileHelper. The result is posted to a CustomLiveData the view observes.
 * Four paged lists (templates, avatars, avatar history, recent items) each keep an accumulating
 * LinkedHashSet, a page counter, a busy flag, a has-more LiveData and a Disposable. Their reset
 * methods clear this state, dispose the running request and load again, while load-more calls
 * append. release clears the sets and disposes each tracked request.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import base.BaseViewModel;
import app.network.ApiException;
import app.repo.AvatarRepo;
import app.repo.FileRepository;
import base.DisposableUtils;
import app.util.FileHelper;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.dto.req.DtoReqAvatarCreateOrUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityEleAndStyle;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarDataList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarGenItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPersonErData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPersonErDataList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateDetail;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ShangViewModel extends BaseViewModel {

    public static final Companion Companion = new Companion();

    /**
     * Set from generateAvatar's onSubscribe so disposeGenRequest can cancel that call. Only the
     * latest subscription is kept.
     */
    public io.reactivex.disposables.Disposable genDisposable;
    /**
     * Set from generateAvatarFromSource's onSubscribe, for disposeGenByIdRequest.
     */
    public io.reactivex.disposables.Disposable genByIdDisposable;

    public final CustomLiveData<Pair<DtoResPicTemplateDetail, String>> templateDetailData = new CustomLiveData<>();

    /**
     * Holds the same object as templateDetailData, not a copy, so values set through either field
     * are seen through both. The other alias fields below work the same way.
     */
    public final CustomLiveData<Pair<DtoResPicTemplateDetail, String>> templateDetailAlias = templateDetailData;

    /**
     * Receives a list copy of templateItems after each successful template page, or null after a
     * failed one.
     */
    public final CustomLiveData<List<ImageDataItem>> imageList = new CustomLiveData<>();

    public final CustomLiveData<List<ImageDataItem>> imageListAlias = imageList;

    /**
     * Accumulates template items across pages in arrival order and is cleared by
     * refreshTemplateList and release. As a set, it adds an item only when no equal item is
     * already present.
     */
    public final LinkedHashSet<ImageDataItem> templateItems = new LinkedHashSet<>();

    /**
     * Written by both loadTabItems and loadAvatarList, each posting its full list, so whichever
     * completes last decides the value. A failure of either posts null.
     */
    public final CustomLiveData<List<ImageTabDataItem>> tabItemsData = new CustomLiveData<>();

    public final CustomLiveData<List<ImageTabDataItem>> tabItemsAlias = tabItemsData;

    /**
     * Has-more flag for templates. loadTemplateList returns early only when this is exactly FALSE,
     * and refreshTemplateList sets it TRUE.
     */
    public final CustomLiveData<Boolean> templateEnabledData = new CustomLiveData<>();

    /**
     * Posted after every template request with the recorded message, which is null on success.
     */
    public final CustomLiveData<String> templateErrorData = new CustomLiveData<>();

    /**
     * When a template request starts, it is set to the negation of loadTemplateList's refresh
     * argument. refreshTemplateList passes false, giving TRUE; loadMoreTemplateList passes true,
     * giving FALSE. Every outcome sets it back to FALSE.
     */
    public final CustomLiveData<Boolean> templateLoadingData = new CustomLiveData<>();

    /**
     * Posted after each template request: TRUE when it failed and FALSE when it succeeded.
     * refreshTemplateList resets it to FALSE.
     */
    public final CustomLiveData<Boolean> templateCompleteData = new CustomLiveData<>();

    /**
     * Latest template subscription, stored by onSubscribe so disposeTemplateRequest can cancel it.
     */
    public io.reactivex.disposables.Disposable templateDisposable;

    /**
     * One-based page sent with the next template request. It is raised only after a successful
     * page, so a failed page is retried as the same number.
     */
    public int templatePage = 1;

    /**
     * Used both as the request size and in the has-more test.
     */
    public final int templatePageSize = 12;

    /**
     * Busy flag that keeps a second template request from starting. Success, failure and
     * refreshTemplateList each clear it.
     */
    public boolean templateRefreshing;

    /**
     * Shared result for fetchImageList and both preset callbacks. fetchImageList returns this same
     * object, so every observer sees the results of every fetch.
     */
    public final CustomLiveData<Pair<List<ImageDataItem>, String>> imageResultData = new CustomLiveData<>();

    /**
     * Avatar history as (totalElements from the server, every loaded item), or null after a failed
     * page.
     */
    public final CustomLiveData<Pair<Integer, List<ImageTabDataItem>>> avatarListData = new CustomLiveData<>();

    public final CustomLiveData<Pair<Integer, List<ImageTabDataItem>>> avatarListAlias = avatarListData;

    /**
     * Avatars merged from loadAvatarList. An incoming avatar whose id is already present is
     * skipped, and the set is cleared by refreshAvatarList and release.
     */
    public final LinkedHashSet<ImageTabDataItem> avatarItems = new LinkedHashSet<>();

    /**
     * Latest avatar-list subscription, for disposeAvatarRequest.
     */
    public io.reactivex.disposables.Disposable avatarDisposable;

    /**
     * Raised after each delivered avatar list and reset to 1 by refreshAvatarList.
     */
    public int avatarPage = 1;
    /**
     * Also used as the request size for tab items, history pages, and the page arithmetic in
     * removeTabItems.
     */
    public final int avatarPageSize = 20;
    /**
     * Busy flag for loadAvatarList, cleared on success, on failure and by refreshAvatarList.
     */
    public boolean avatarLoading;

    /**
     * Loading indicator for avatars: set from !refresh at the start and FALSE after every outcome
     * or an early return.
     */
    public final CustomLiveData<Boolean> avatarLoadingData = new CustomLiveData<>();

    /**
     * Posted after each avatar-list request: TRUE on failure and FALSE on success.
     */
    public final CustomLiveData<Boolean> avatarCompleteData = new CustomLiveData<>();

    /**
     * Gate for loadAvatarList: an explicit FALSE makes it return early.
     */
    public final CustomLiveData<Boolean> avatarRefreshingData = new CustomLiveData<>();

    /**
     * Recent items as (count of accumulated items, every item), or null after a failed request.
     */
    public final CustomLiveData<Pair<Integer, List<ImageTabDataItem>>> recentListData = new CustomLiveData<>();

    public final CustomLiveData<Pair<Integer, List<ImageTabDataItem>>> recentListAlias = recentListData;

    /**
     * Accumulates recent items in arrival order and is cleared by resetRecentList and release.
     */
    public final LinkedHashSet<ImageTabDataItem> recentItems = new LinkedHashSet<>();

    /**
     * Latest recent-list subscription, for disposeRecentRequest.
     */
    public io.reactivex.disposables.Disposable recentDisposable;

    /**
     * Raised after each delivered recent page and reset to 1 by resetRecentList.
     */
    public int recentPage = 1;
    public final int recentPageSize = 20;
    /**
     * Busy flag for loadRecentList.
     */
    public boolean recentLoading;

    public final CustomLiveData<Boolean> recentLoadingData = new CustomLiveData<>();

    /**
     * Posted after each recent request: TRUE on failure and FALSE on success.
     */
    public final CustomLiveData<Boolean> recentCompleteData = new CustomLiveData<>();

    /**
     * Gate for loadRecentList: an explicit FALSE, set after each delivered list, makes later calls
     * return early until resetRecentList sets it TRUE.
     */
    public final CustomLiveData<Boolean> recentRefreshingData = new CustomLiveData<>();

    /**
     * Posted after every recent request with the recorded message, which is null on success.
     */
    public final CustomLiveData<String> recentErrorData = new CustomLiveData<>();

    /**
     * Filled by loadActivityElements with up to two maps: element groups keyed by type come first,
     * then styles under the single key "style".
     */
    public final CustomLiveData<List<Map<String, List<ImageDataItem>>>> styleGroupsData = new CustomLiveData<>();

    public final CustomLiveData<Pair<Integer, ImageDataItem>> selectedImageData = new CustomLiveData<>();

    public final CustomLiveData<ImageDataItem> selectedItemData = new CustomLiveData<>();

    public final CustomLiveData<Boolean> extraBoolDataA = new CustomLiveData<>();

    public final CustomLiveData<Boolean> extraBoolDataB = new CustomLiveData<>();

    /**
     * Accumulated avatar-history items. loadAvatarHistory and reloadAvatarHistoryPage append to
     * it; resetAvatarHistory and release clear it; removeTabItems replaces its contents with the
     * items that remain.
     */
    public final LinkedHashSet<ImageTabDataItem> pendingTabItems = new LinkedHashSet<>();

    /**
     * Latest history subscription, for disposeHistoryRequest. reloadAvatarHistoryPage does not
     * store its own subscription here.
     */
    public io.reactivex.disposables.Disposable historyDisposable;

    /**
     * One-based page sent with the next history request and raised after each successful page.
     * After n successful pages it is n+1, which removeTabItems relies on.
     */
    public int historyPage = 1;
    /**
     * Busy flag for loadAvatarHistory.
     */
    public boolean historyLoading;

    /**
     * Gate for loadAvatarHistory: an explicit FALSE stops further pages. After each page it is set
     * to whether totalElements exceeds the pages loaded so far, and resetAvatarHistory sets it
     * TRUE.
     */
    public final CustomLiveData<Boolean> historyFailedData = new CustomLiveData<>();

    /**
     * TRUE after a failed history request and FALSE after a successful one; resetAvatarHistory
     * posts FALSE.
     */
    public final CustomLiveData<Boolean> historyEnabledData = new CustomLiveData<>();

    public final CustomLiveData<String> historyErrorData = new CustomLiveData<>();

    /**
     * History loading indicator: set from !refresh at the start and FALSE after every outcome or
     * an early return.
     */
    public final CustomLiveData<Boolean> historyLoadingData = new CustomLiveData<>();

    /**
     * Runs the base release first, then clears the three accumulated avatar and template sets,
     * then the history set, and disposes all six stored subscriptions. Values already posted to
     * LiveData are left as they are.
     */
    @Override
    public void release() {
        super.release();
        templateItems.clear();
        disposeTemplateRequest();
        avatarItems.clear();
        disposeAvatarRequest();
        recentItems.clear();
        disposeRecentRequest();
        disposeHistoryRequest();
        pendingTabItems.clear();
        disposeGenRequest();
        disposeGenByIdRequest();
    }

    @Override
    public String getLogTag() {
        return "ShangViewModel";
    }

    /**
     * getRepo looks repos up by class later. When it returns null, each loader skips its request,
     * and the LiveData it returns never receives a value.
     */
    @Override
    public void registerRepos() {
        addRepo(new AvatarRepo());
        addRepo(new FileRepository());
    }

    /**
     * Loads templatePage for the tag and tab filters and appends the results to templateItems,
     * posting the whole set to imageList. The refresh argument only selects the value posted to
     * templateLoadingData.
     */
    public final void loadTemplateList(Integer tagId, List<TabDataItem> tabItemList, boolean refresh) {
        Boolean value = templateEnabledData.getValue();
        Boolean bool = Boolean.FALSE;
        // Objects.equals treats a null value as "more to load", so only an explicit FALSE stops
        // the call here.
        if (Objects.equals(value, bool)) {
            logMessage("getShangListByTypeAndTags", "加载完成");
            templateLoadingData.setValue(bool);
            return;
        }
        // A call made while a request is running only logs; it is neither queued nor retried.
        if (templateRefreshing) {
            logMessage("getShangListByTypeAndTags", "刷新中");
        } else {
            templateRefreshing = true;
            templateLoadingData.setValue(Boolean.valueOf(!refresh));
            AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
            FileRepository fileRepo = getRepo(FileRepository.class);
            // The SDK directory is where local template files are looked up. Its path may be null,
            // and the null is passed on to every lookup.
            File sdkDir = FileHelper.getSdkDir();
            String absolutePath = sdkDir != null ? sdkDir.getAbsolutePath() : null;
            if (avatarRepo != null) {
                avatarRepo.listTemplates(templatePage, templatePageSize, tagId, tabItemList, new BaseRepoCallback<BaseDto<DtoResPicTemplateList>>() {

                    private String errorMessage;
                    private boolean succeeded;

                    @Override
                    public void onSuccess(BaseDto<DtoResPicTemplateList> data) {
                        if (data.isSuccess()) {
                            succeeded = true;
                            DtoResPicTemplateList dtoResPicTemplateList = data.data;
                            logMessage("getShangListByTypeAndTags", "total:"
                                    + (dtoResPicTemplateList != null ? Long.valueOf(dtoResPicTemplateList.getTotalElements()) : null), "page:" + templatePage);
                            // A missing body or content list is treated as an empty page. The page
                            // counter still advances, and the has-more test sees a total of 0.
                            List<DtoResPicTemplateDetail> content = dtoResPicTemplateList != null ? dtoResPicTemplateList.getContent() : null;
                            if (content == null) {
                                content = kotlin.collections.CollectionsKt.emptyList();
                            }
                            for (DtoResPicTemplateDetail dtoResPicTemplateDetail : content) {
                                ImageDataItem imageDataItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                                String id = dtoResPicTemplateDetail.getId();
                                if (id == null) {
                                    id = "";
                                }
                                imageDataItem.id = id;
                                imageDataItem.setSnapshot(dtoResPicTemplateDetail.getConfig());
                                String resultUrl = dtoResPicTemplateDetail.getResultUrl();
                                // A missing result URL becomes an empty string, which is used as
                                // imgUrl2 and to derive the relative path.
                                String str = resultUrl == null ? "" : resultUrl;
                                imageDataItem.setImgUrl2(str);
                                Integer width = dtoResPicTemplateDetail.getWidth();
                                imageDataItem.setWidth(width != null ? width.intValue() : 0);
                                Integer height = dtoResPicTemplateDetail.getHeight();
                                imageDataItem.setHeight(height != null ? height.intValue() : 0);
                                String imageRelativePath = FileHelper.getImageRelativePath(str);
                                imageDataItem.setObjectId(imageRelativePath);
                                String findFileDefaults = FileHelper.findFile$default(imageRelativePath, absolutePath, false, null, false, 28, null);
                                imageDataItem.imgUrl = findFileDefaults == null ? "" : findFileDefaults;
                                templateItems.add(imageDataItem);
                            }
                            // Posts a new list of the whole accumulated set, not just this page,
                            // so observers can replace their list wholesale.
                            imageList.setValue(kotlin.collections.CollectionsKt.toList(templateItems));
                            // Has-more test: total elements against pages times page size. With 30
                            // templates: after page 2, 30 > 24 keeps loading on; after page 3, 30
                            // > 36 is false, so the next loadTemplateList returns early.
                            templateEnabledData.setValue((dtoResPicTemplateList != null ? dtoResPicTemplateList.getTotalElements() : 0L) > (templatePage * templatePageSize));
                            // The page number is raised only here, after a success, so the first
                            // successful refresh moves from 1 to 2.
                            templatePage++;
                            templateLoadingData.setValue(Boolean.FALSE);
                            templateRefreshing = false;
                        } else {
                            this.errorMessage = data.getMessage();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Failure posts null to imageList and clears the loading and busy state so
                        // a retry can run. templatePage is left as it was, so the same page is
                        // fetched again.
                        if (!this.succeeded) {
                            imageList.setValue(null);
                            templateLoadingData.setValue(Boolean.FALSE);
                            templateRefreshing = false;
                        }
                        // Error text and the completion flag are posted after every outcome,
                        // success included: null and FALSE on success.
                        templateErrorData.setValue(this.errorMessage);
                        templateCompleteData.setValue(!this.succeeded);
                    }

                    @Override
                    public boolean onFail(ApiException apiException) {
                        this.errorMessage = apiException.getMessage();
                        return true;
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Stored so disposeTemplateRequest and release can cancel this request.
                        templateDisposable = disposable;
                    }
                });
            }
        }
    }

    /**
     * Order matters. The set is cleared and the busy flag dropped so the new load passes its busy
     * guard. templateEnabledData is set TRUE so it passes the has-more guard. The page is reset to
     * 1, and the old subscription is disposed before the new request goes out.
     */
    public final void refreshTemplateList(Integer tagId, List<TabDataItem> tabItemList) {
        templateItems.clear();
        templateRefreshing = false;
        templateCompleteData.setValue(Boolean.FALSE);
        templateEnabledData.setValue(Boolean.TRUE);
        templatePage = 1;
        disposeTemplateRequest();
        // Mask 4 fixes refresh to false, so templateLoadingData is posted TRUE for this load.
        loadTemplateListDefaults(this, tagId, tabItemList, false, 4, null);
    }

    /**
     * Fetches up to avatarPageSize customized avatars for a tag in one request and posts them to
     * tabItemsData, replacing the previous value rather than appending. With no busy flag or page
     * counter, overlapping calls each post their own result, and a failure posts null.
     */
    public final void loadTabItems(Integer tagId) {
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        File myPersonDir = FileHelper.getMyPersonDir();
        String absolutePath = myPersonDir != null ? myPersonDir.getAbsolutePath() : null;
        if (avatarRepo != null) {
            avatarRepo.listCustomizeAvatars(tagId, avatarPageSize, new BaseRepoCallback<BaseDto<List<DtoResAvatarItem>>>() {

                private String errorMessage;
                private boolean succeeded;

                @Override
                public void onSuccess(BaseDto<List<DtoResAvatarItem>> data) {
                    if (data.isSuccess()) {
                        this.succeeded = true;
                        List<DtoResAvatarItem> list = data.data;
                        if (list == null) {
                            list = kotlin.collections.CollectionsKt.emptyList();
                        }
                        String str = absolutePath;

                        // Presized to the response size, since the list is a Collection.
                        Collection collection = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                        for (DtoResAvatarItem dtoResAvatarItem : list) {
                            ImageTabDataItem imageTabDataItem = new ImageTabDataItem(null, 0, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194303, null);
                            String id = dtoResAvatarItem.getId();
                            if (id == null) {
                                id = "";
                            }
                            imageTabDataItem.id = id;
                            String avatarName = dtoResAvatarItem.getAvatarName();
                            imageTabDataItem.name = avatarName == null ? "" : avatarName;
                            String createTime = dtoResAvatarItem.getCreateTime();
                            imageTabDataItem.setTimeStr(createTime == null ? "" : createTime);
                            // The result object id is used directly as the file name to look up
                            // under the person directory, and also as the item's objectId; a
                            // missing id becomes an empty string.
                            String resultObjectId = dtoResAvatarItem.getResultObjectId();
                            if (resultObjectId == null) {
                                resultObjectId = "";
                            }
                            imageTabDataItem.setObjectId(resultObjectId);
                            String findFileDefaults = FileHelper.findFile$default(resultObjectId, str, false, null, false, 28, null);
                            imageTabDataItem.imgUrl = findFileDefaults == null ? "" : findFileDefaults;
                            collection.add(imageTabDataItem);
                        }
                        // The list posted has one item per response entry, in response order;
                        // nothing is merged with earlier values.
                        tabItemsData.setValue((List) collection);
                    } else {
                        this.errorMessage = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if (!this.succeeded) {
                        tabItemsData.setValue(null);
                    }
                }

                @Override
                public boolean onFail(ApiException apiException) {
                    this.errorMessage = apiException.getMessage();
                    return true;
                }
            });
        }
    }

    /**
     * Resets avatar state and loads again. avatarPageSize2 and refresh become loadAvatarList's
     * page size and isEnabled, and the load itself runs with refresh false, so avatarLoadingData
     * is posted TRUE.
     */
    public final void refreshAvatarList(int avatarPageSize2, boolean refresh) {
        avatarItems.clear();
        avatarLoading = false;
        avatarCompleteData.setValue(Boolean.FALSE);
        // Setting the gate to TRUE here is what lets the following loadAvatarList get past its
        // early return.
        avatarRefreshingData.setValue(Boolean.TRUE);
        avatarPage = 1;
        disposeAvatarRequest();
        // Runs after disposeAvatarRequest, so the old subscription is cancelled before the new one
        // is stored.
        loadAvatarList(false, avatarPageSize2, refresh);
    }

    /**
     * Requests the avatar list and merges it into avatarItems, posting the whole merged set to
     * tabItemsData. isEnabled decides whether a thumbnail alone may supply an avatar's imgUrl.
     */
    public final void loadAvatarList(boolean refresh, int avatarPageSize2, boolean isEnabled) {
        Boolean value = avatarRefreshingData.getValue();
        Boolean bool2 = Boolean.FALSE;
        // Only an explicit FALSE stops here. After a delivered list it stays FALSE until
        // refreshAvatarList sets it TRUE, so load-more calls return without a request.
        if (Objects.equals(value, bool2)) {
            logMessage("getAvatarList", "加载完成");
            avatarLoadingData.setValue(bool2);
            return;
        }
        if (avatarLoading) {
            logMessage("getAvatarList", "刷新中");
            return;
        }
        avatarLoading = true;
        // Posts TRUE when refresh is false, as in refreshAvatarList, and FALSE when refresh is
        // true, as in loadMoreAvatarList.
        avatarLoadingData.setValue(Boolean.valueOf(!refresh));
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        FileRepository fileRepo = getRepo(FileRepository.class);
        File myPersonDir = FileHelper.getMyPersonDir();
        String absolutePath = myPersonDir != null ? myPersonDir.getAbsolutePath() : null;
        File myPersonThumbDir = FileHelper.getMyPersonThumbDir();
        // The thumbnail directory path is looked up alongside the full-size one; either may be
        // null.
        final String absolutePath2 = myPersonThumbDir != null ? myPersonThumbDir.getAbsolutePath() : null;
        if (avatarRepo != null) {
            avatarRepo.listAvatars(new BaseRepoCallback<BaseDto<DtoResAvatarDataList>>() {

                private boolean succeeded;

                // Converts each avatar, appends the ones whose id is new, and then releases the
                // busy and loading state in one place. A successful response therefore always
                // clears the busy guard, even when the list is empty.
                public final void addAvatars(List<DtoResAvatarData> list, DtoResAvatarDataList dtoResAvatarDataList) {

                    for (DtoResAvatarData dtoResAvatarData : list) {
                        ImageTabDataItem imageTabDataItem = new ImageTabDataItem(null, 0, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194303, null);
                        String id = dtoResAvatarData.getId();
                        if (id == null) {
                            id = "";
                        }
                        imageTabDataItem.id = id;
                        String name = dtoResAvatarData.getName();
                        imageTabDataItem.name = name == null ? "" : name;
                        String createTime = dtoResAvatarData.getCreateTime();
                        imageTabDataItem.setTimeStr(createTime == null ? "" : createTime);
                        String avatarObjectId = dtoResAvatarData.getAvatarObjectId();
                        imageTabDataItem.setObjectId(avatarObjectId != null ? avatarObjectId : "");
                        imageTabDataItem.setSnapshot(dtoResAvatarData.getSnapshot());
                        String modifyTime = dtoResAvatarData.getModifyTime();
                        imageTabDataItem.setModifyTimeStr(modifyTime == null ? "" : modifyTime);
                        // The same avatar object id is looked up in both the full-size and the
                        // thumbnail directory.
                        String findFileDefaults = FileHelper.findFile$default(dtoResAvatarData.getAvatarObjectId(), absolutePath, false, null, false, 28, null);
                        String findFileDefaults2 = FileHelper.findFile$default(dtoResAvatarData.getAvatarObjectId(), absolutePath2, false, null, false, 28, null);
                        ImageTabDataItem existing = null;
                        // A linear search by id for each incoming avatar: merging 20 avatars onto
                        // 40 existing ones takes up to 800 comparisons.
                        for (ImageTabDataItem avatarItem : avatarItems) {
                            if (Objects.equals(avatarItem.id, dtoResAvatarData.getId())) {
                                existing = avatarItem;
                                break;
                            }
                        }
                        // Only avatars not yet in the list are added
                        if (existing == null) {
                            String str4 = "";
                            // Example: with a full-size file present, imgUrl is that path. With
                            // only a thumbnail, it is the thumbnail path if isEnabled is true and
                            // an empty string otherwise.
                            if (findFileDefaults != null && findFileDefaults.length() != 0) {
                                str4 = findFileDefaults;
                            } else if (findFileDefaults2 != null && findFileDefaults2.length() != 0 && isEnabled) {
                                str4 = findFileDefaults2;
                            }
                            imageTabDataItem.imgUrl = str4;
                            avatarItems.add(imageTabDataItem);
                        }
                    }
                    // avatarPage is raised for each delivered list, while the request itself sends
                    // no page number.
                    avatarPage++;
                    // Posts a new list of the whole merged set to the LiveData loadTabItems also
                    // writes, replacing its value.
                    tabItemsData.setValue(kotlin.collections.CollectionsKt.toList(avatarItems));
                    avatarRefreshingData.setValue(Boolean.FALSE);
                    avatarLoadingData.setValue(Boolean.FALSE);
                    avatarLoading = false;
                }

                @Override
                public void onSuccess(BaseDto<DtoResAvatarDataList> data) {
                    // A non-success response records nothing here and onFail keeps no message, so
                    // onComplete reports the failure with a null list and no error text.
                    if (data.isSuccess()) {
                        this.succeeded = true;
                        DtoResAvatarDataList dtoResAvatarDataList = data.data;
                        logMessage("getAvatarList", "total:" + String.valueOf(dtoResAvatarDataList != null ? dtoResAvatarDataList.getTotal() : null), "page:" + avatarPage);
                        List<DtoResAvatarData> avatarList = dtoResAvatarDataList != null ? dtoResAvatarDataList.getAvatarList() : null;
                        if (avatarList == null) {
                            avatarList = kotlin.collections.CollectionsKt.emptyList();
                        }
                        addAvatars(avatarList, dtoResAvatarDataList);
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Failure posts null and clears the busy state, but leaves the gate alone, so
                    // a retry can run.
                    if (!this.succeeded) {
                        tabItemsData.setValue(null);
                        avatarLoadingData.setValue(Boolean.FALSE);
                        avatarLoading = false;
                    }
                    // TRUE when the request failed and FALSE when it succeeded.
                    avatarCompleteData.setValue(!this.succeeded);
                }

                @Override
                public boolean onFail(ApiException apiException) {
                    return true;
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    // Stored so disposeAvatarRequest and release can cancel this request.
                    avatarDisposable = disposable;
                }
            });
        }
    }

    /**
     * Loads historyPage of the history list for typeId, appends it to pendingTabItems, and posts
     * (totalElements, all loaded items) to avatarListData. It has the same gate, busy flag and
     * loading-indicator handling as the other paged loaders.
     */
    public final void loadAvatarHistory(int typeId, boolean refresh) {
        Boolean value = historyFailedData.getValue();
        Boolean bool2 = Boolean.FALSE;
        // Only an explicit FALSE, meaning the last page was reached, stops the call here.
        if (Objects.equals(value, bool2)) {
            logMessage("getAvatarErHistoryList", "加载完成");
            historyLoadingData.setValue(bool2);
            return;
        }
        if (historyLoading) {
            logMessage("getAvatarErHistoryList", "刷新中");
            return;
        }
        historyLoading = true;
        historyLoadingData.setValue(Boolean.valueOf(!refresh));
        File myPersonDir = FileHelper.getMyPersonDir();
        String absolutePath = myPersonDir != null ? myPersonDir.getAbsolutePath() : null;
        File myPersonThumbDir = FileHelper.getMyPersonThumbDir();
        final String absolutePath2 = myPersonThumbDir != null ? myPersonThumbDir.getAbsolutePath() : null;
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.listErHistory(typeId, historyPage, avatarPageSize, new BaseRepoCallback<BaseDto<BasePojo1<DtoResAvatarItem>>>() {

                private String errorMessage;
                private boolean succeeded;

                @Override
                public void onSuccess(BaseDto<BasePojo1<DtoResAvatarItem>> data) {
                    if (data.isSuccess()) {
                        this.succeeded = true;
                        BasePojo1<DtoResAvatarItem> basePojo1 = data.data;
                        // A missing body gives a total of 0 and an empty page, which turns the
                        // has-more flag off.
                        int totalElements = basePojo1 != null ? basePojo1.getTotalElements() : 0;
                        List<DtoResAvatarItem> content = basePojo1 != null ? basePojo1.getContent() : null;
                        if (content == null) {
                            content = kotlin.collections.CollectionsKt.emptyList();
                        }
                        String str = absolutePath;
                        String str2 = absolutePath2;

                        for (DtoResAvatarItem dtoResAvatarItem : content) {
                            ImageTabDataItem imageTabDataItem = new ImageTabDataItem(null, 0, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194303, null);
                            String id = dtoResAvatarItem.getId();
                            if (id == null) {
                                id = "";
                            }
                            imageTabDataItem.id = id;
                            String resultObjectId = dtoResAvatarItem.getResultObjectId();
                            if (resultObjectId == null) {
                                resultObjectId = "";
                            }
                            imageTabDataItem.setObjectId(resultObjectId);
                            String findFileDefaults = FileHelper.findFile$default(resultObjectId, str, false, null, false, 28, null);
                            String findFileDefaults2 = FileHelper.findFile$default(resultObjectId, str2, false, null, false, 28, null);
                            // Resolution order is the full-size file, then the thumbnail, then an
                            // empty string. If only the thumbnail exists, imgUrl is the thumbnail
                            // path.
                            if (findFileDefaults != null && findFileDefaults.length() != 0) {
                                findFileDefaults2 = findFileDefaults;
                            }
                            if (findFileDefaults2 == null) {
                                findFileDefaults2 = "";
                            }
                            imageTabDataItem.imgUrl = findFileDefaults2;
                            pendingTabItems.add(imageTabDataItem);
                        }
                        // Worked example with 45 items and a page size of 20: after page 1, 45 >
                        // 20; after page 2, 45 > 40; after page 3, 45 > 60 is false, so loading
                        // stops. historyPage then holds 4 for the three pages loaded.
                        historyFailedData.setValue(totalElements > historyPage * avatarPageSize);
                        historyPage++;
                        // The first element is the server's total, not the number of items loaded
                        // so far.
                        avatarListData.setValue(kotlin.TuplesKt.to(totalElements, kotlin.collections.CollectionsKt.toList(pendingTabItems)));
                        historyLoadingData.setValue(Boolean.FALSE);
                        historyLoading = false;
                    } else {
                        this.errorMessage = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Failure posts null and clears the busy state. historyPage is unchanged, so a
                    // retry fetches the same page.
                    if (!this.succeeded) {
                        avatarListData.setValue(null);
                        historyLoadingData.setValue(Boolean.FALSE);
                        historyLoading = false;
                    }
                    historyErrorData.setValue(this.errorMessage);
                    // TRUE when the request failed and FALSE when it succeeded, posted after every
                    // outcome along with the error text.
                    historyEnabledData.setValue(!this.succeeded);
                }

                @Override
                public boolean onFail(ApiException apiException) {
                    this.errorMessage = apiException.getMessage();
                    return true;
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    // Stored so disposeHistoryRequest and release can cancel this request.
                    historyDisposable = disposable;
                }
            });
        }
    }

    /**
     * Clears history state and loads page 1. historyLoading false and historyFailedData TRUE are
     * set first so the new load passes both guards, and the old subscription is disposed before
     * the request goes out.
     */
    public final void resetAvatarHistory(int typeId) {
        pendingTabItems.clear();
        historyLoading = false;
        historyEnabledData.setValue(Boolean.FALSE);
        historyFailedData.setValue(Boolean.TRUE);
        historyPage = 1;
        disposeHistoryRequest();
        // Mask 2 fixes refresh to false, so historyLoadingData is posted TRUE.
        loadAvatarHistoryDefaults(this, typeId, false, 2, null);
    }

    // Reloads only the affected page when the first and last removed ids lie on the last loaded page
    public final void removeTabItems(int typeId, List<String> removedIdList) {
        // A null or empty id list changes nothing and sends no request.
        if (removedIdList == null || removedIdList.isEmpty()) {
            return;
        }
        String firstId = kotlin.collections.CollectionsKt.first(removedIdList);
        String lastId = kotlin.collections.CollectionsKt.last(removedIdList);
        // Positions come from a list copy of the set in insertion order, which matches the order
        // in which pages were appended.
        List listR = kotlin.collections.CollectionsKt.toList(pendingTabItems);
        List listR2 = new ArrayList();
        int size = listR.size();
        // A removed id that is not among the loaded items leaves its page at 1.
        int i2 = 1;
        int i3 = 1;
        for (int i4 = 0; i4 < size; i4++) {
            ImageTabDataItem imageTabDataItem = (ImageTabDataItem) listR.get(i4);
            if (Objects.equals(firstId, imageTabDataItem.id)) {
                // Integer division gives the one-based page: with a page size of 20, index 45
                // gives 45 / 20 + 1 = 3.
                i2 = (i4 / avatarPageSize) + 1;
            }
            if (Objects.equals(lastId, imageTabDataItem.id)) {
                i3 = (i4 / avatarPageSize) + 1;
            }
            // Every item whose id is not being removed is kept in order. Each contains check scans
            // the removed-id list.
            if (!removedIdList.contains(imageTabDataItem.id)) {
                listR2.add(imageTabDataItem);
            }
        }
        // Only the first and last removed ids are placed. Example: three pages are loaded, so
        // historyPage is 4, and both ids are on page 3; the survivors are kept and page 3 is
        // fetched again. Ids on different pages, or on an earlier page, lead to a full reset
        // instead.
        if (i2 == i3 && i2 == historyPage - 1) {
            pendingTabItems.clear();
            pendingTabItems.addAll(listR2);
            // The page is re-fetched and appended to the survivors, leaving historyPage and the
            // gate unchanged.
            reloadAvatarHistoryPage(typeId, i2);
            return;
        }
        // A full reset clears every loaded item and starts again from page 1.
        resetAvatarHistory(typeId);
    }

    /**
     * Loads the recent list and appends it to recentItems. It then links items that share an
     * object id through setListSame and posts (item count, all items) to recentListData. The int
     * argument is passed to listPersonEr as it is.
     */
    public final void loadRecentList(int avatarPageSize2, boolean refresh) {
        Boolean value = recentRefreshingData.getValue();
        Boolean bool2 = Boolean.FALSE;
        // Only an explicit FALSE stops here. It is set after each delivered list until
        // resetRecentList sets it TRUE.
        if (Objects.equals(value, bool2)) {
            logMessage("getRecentList", "加载完成");
            recentLoadingData.setValue(bool2);
            return;
        }
        if (recentLoading) {
            logMessage("getRecentList", "刷新中");
            return;
        }
        recentLoading = true;
        recentLoadingData.setValue(Boolean.valueOf(!refresh));
        File myPersonDir = FileHelper.getMyPersonDir();
        String absolutePath = myPersonDir != null ? myPersonDir.getAbsolutePath() : null;
        File myPersonThumbDir = FileHelper.getMyPersonThumbDir();
        final String absolutePath2 = myPersonThumbDir != null ? myPersonThumbDir.getAbsolutePath() : null;
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.listPersonEr(avatarPageSize2, new BaseRepoCallback<BaseDto<DtoResPersonErDataList>>() {

                private String errorMessage;
                private boolean succeeded;

                @Override
                public void onSuccess(BaseDto<DtoResPersonErDataList> data) {
                    if (data.isSuccess()) {
                        succeeded = true;
                        DtoResPersonErDataList dtoResPersonErDataList = data.data;
                        List<DtoResPersonErData> ipDerivativeList = dtoResPersonErDataList != null ? dtoResPersonErDataList.getIpDerivativeList() : null;
                        // A missing body or list is handled as an empty response, but the gate and
                        // busy state are still updated as on success.
                        if (ipDerivativeList == null) {
                            ipDerivativeList = kotlin.collections.CollectionsKt.emptyList();
                        }
                        String str = absolutePath;
                        String str2 = absolutePath2;

                        int i2 = 0;
                        for (int size = ipDerivativeList.size(); i2 < size; size = size) {
                            DtoResPersonErData dtoResPersonErData = ipDerivativeList.get(i2);
                            ImageTabDataItem imageTabDataItem = new ImageTabDataItem(null, 0, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194303, null);
                            String id = dtoResPersonErData.getId();
                            if (id == null) {
                                id = "";
                            }
                            imageTabDataItem.id = id;
                            String derivativeObjectId = dtoResPersonErData.getDerivativeObjectId();
                            if (derivativeObjectId == null) {
                                derivativeObjectId = "";
                            }
                            imageTabDataItem.setObjectId(derivativeObjectId);
                            // Resolution order is the full-size file, then the thumbnail, then an
                            // empty string, as in the history list.
                            String findFileDefaults = FileHelper.findFile$default(derivativeObjectId, str, false, null, false, 28, null);
                            String findFileDefaults2 = FileHelper.findFile$default(derivativeObjectId, str2, false, null, false, 28, null);
                            if (findFileDefaults != null && findFileDefaults.length() != 0) {
                                findFileDefaults2 = findFileDefaults;
                            }
                            if (findFileDefaults2 == null) {
                                findFileDefaults2 = "";
                            }
                            imageTabDataItem.imgUrl = findFileDefaults2;
                            recentItems.add(imageTabDataItem);
                            i2++;
                        }
                        // Collect the positions of items sharing the same object id
                        Map map = new LinkedHashMap();
                        int size2 = recentItems.size();
                        for (int i3 = 0; i3 < size2; i3++) {
                            // Each elementAt call on the set walks it from the start, so both
                            // passes take time quadratic in the number of accumulated items.
                            CharSequence objectId = ((ImageTabDataItem) kotlin.collections.CollectionsKt.elementAt(recentItems, i3)).getObjectId();
                            // Example: object ids [a, b, a] give a→[0, 2] and b→[1]. Empty ids
                            // never become keys.
                            if (objectId.length() > 0) {
                                List list = (List) map.get(objectId);
                                if (list == null) {
                                    list = new ArrayList();
                                }
                                list.add(Integer.valueOf(i3));
                                map.put(objectId, list);
                            }
                        }
                        int size3 = recentItems.size();
                        for (int i4 = 0; i4 < size3; i4++) {
                            ImageTabDataItem imageTabDataItem2 = (ImageTabDataItem) kotlin.collections.CollectionsKt.elementAt(recentItems, i4);
                            // Items 0 and 2 of the example both receive the same [0, 2] list
                            // object. An item with an empty object id finds no entry and keeps its
                            // previous listSame.
                            List list2 = (List) map.get(imageTabDataItem2.getObjectId());
                            if (list2 != null) {
                                imageTabDataItem2.setListSame(list2);
                            }
                        }
                        map.clear();
                        recentPage++;
                        // The first element is the number of accumulated items, not a server
                        // total.
                        recentListData.setValue(kotlin.TuplesKt.to(recentItems.size(), kotlin.collections.CollectionsKt.toList(recentItems)));
                        // FALSE here closes the gate, so later loadRecentList calls return early
                        // until resetRecentList.
                        recentRefreshingData.setValue(Boolean.FALSE);
                        recentLoadingData.setValue(Boolean.FALSE);
                        recentLoading = false;
                    } else {
                        this.errorMessage = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Failure posts null and clears the busy state, but leaves the gate and
                    // recentPage as they were.
                    if (!this.succeeded) {
                        recentListData.setValue(null);
                        recentLoadingData.setValue(Boolean.FALSE);
                        recentLoading = false;
                    }
                    recentErrorData.setValue(this.errorMessage);
                    recentCompleteData.setValue(!this.succeeded);
                }

                @Override
                public boolean onFail(ApiException apiException) {
                    this.errorMessage = apiException.getMessage();
                    return true;
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    recentDisposable = disposable;
                }
            });
        }
    }

    /**
     * Each call returns a new LiveData that ActivityImageListCallback feeds once. The emoticon-try
     * directory is the place local files are looked up.
     */
    public final LiveData<Pair<List<ImageDataItem>, String>> loadActivityImages(int code, int formatType) {
        CustomLiveData<Pair<List<ImageDataItem>, String>> data = new CustomLiveData<>();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        File emoticonTryDir = FileHelper.getEmoticonTryDir();
        String absolutePath = emoticonTryDir != null ? emoticonTryDir.getAbsolutePath() : null;
        if (avatarRepo != null) {
            avatarRepo.listErTemplates(code, formatType, new ActivityImageListCallback(absolutePath, data));
        }
        return data;
    }

    /**
     * Fetches elements and styles for a format and sketch URL, groups them into maps posted to
     * styleGroupsData, and reports (succeeded, message) on the returned LiveData when the call
     * completes.
     */
    public final LiveData<Pair<Boolean, String>> loadActivityElements(int format, String sketchUrl) {
        CustomLiveData customLiveData = new CustomLiveData();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        File emoticonTryDir = FileHelper.getEmoticonTryDir();
        final String absolutePath = emoticonTryDir != null ? emoticonTryDir.getAbsolutePath() : null;
        if (avatarRepo != null) {
            avatarRepo.listCustomizeResources(format, sketchUrl, new BaseRepoCallback<BaseDto<DtoResActivityEleAndStyle>>() {

                private String errorMessage;
                private boolean succeeded;

                @Override
                public void onSuccess(BaseDto<DtoResActivityEleAndStyle> data) {
                    if (data.isSuccess()) {
                        succeeded = true;
                        ArrayList arrayList = new ArrayList();
                        DtoResActivityEleAndStyle dtoResActivityEleAndStyle = data.data;
                        // A missing body posts nothing to styleGroupsData, yet the call still
                        // counts as a success on the returned LiveData.
                        if (dtoResActivityEleAndStyle != null) {
                            String str = absolutePath;
                            List<DtoResActivityItem> elements = dtoResActivityEleAndStyle.getElements();
                            if (elements != null) {
                                LinkedHashMap linkedHashMap = new LinkedHashMap();

                                int i2 = 0;
                                for (int size = elements.size(); i2 < size; size = size) {
                                    DtoResActivityItem dtoResActivityItem = elements.get(i2);
                                    // The type is read before the URL check; it becomes both the
                                    // item's imgType and its group key.
                                    String type = dtoResActivityItem.getType();
                                    ImageDataItem imageDataItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                                    String thumbnailUrl = dtoResActivityItem.getThumbnailUrl();
                                    if (thumbnailUrl == null) {
                                        thumbnailUrl = dtoResActivityItem.getImageUrl();
                                    }
                                    // The thumbnail URL is preferred and the full image URL is the
                                    // fallback; an element with neither is skipped entirely.
                                    if (thumbnailUrl != null && thumbnailUrl.length() != 0) {
                                        String imageRelativePath = FileHelper.getImageRelativePath(thumbnailUrl);
                                        String findFileDefaults = FileHelper.findFile$default(imageRelativePath, str, false, null, false, 28, null);
                                        imageDataItem.setObjectId(imageRelativePath);
                                        String id = dtoResActivityItem.getId();
                                        if (id == null) {
                                            id = "";
                                        }
                                        imageDataItem.id = id;
                                        // imgUrl is assigned only when a local file is found;
                                        // otherwise it keeps the value the constructor gave it.
                                        if (findFileDefaults != null) {
                                            imageDataItem.imgUrl = findFileDefaults;
                                        }
                                        imageDataItem.setImgUrl2(thumbnailUrl);
                                        imageDataItem.setHasLock(dtoResActivityItem.getHasLock());
                                        imageDataItem.setUnLock(dtoResActivityItem.isUnLock());
                                        imageDataItem.setImgType(type == null ? "" : type);
                                        // Groups keep first-seen type order. An element with a
                                        // null or empty type is built but left out of every group.
                                        if (type != null && type.length() != 0) {
                                            if (linkedHashMap.containsKey(type)) {
                                                List list = (List) linkedHashMap.get(type);
                                                if (list != null) {
                                                    list.add(imageDataItem);
                                                }
                                            } else {
                                                ArrayList arrayList2 = new ArrayList();
                                                arrayList2.add(imageDataItem);
                                                linkedHashMap.put(type, arrayList2);
                                            }
                                        }
                                    }
                                    i2++;
                                }
                                // The element map is added even when it is empty. It comes before
                                // the style map, and a map is missing only when its source list is
                                // null.
                                arrayList.add(linkedHashMap);
                            }
                            List<DtoResActivityItem> styles = dtoResActivityEleAndStyle.getStyles();
                            if (styles != null) {
                                LinkedHashMap linkedHashMap2 = new LinkedHashMap();

                                int i3 = 0;
                                for (int size2 = styles.size(); i3 < size2; size2 = size2) {
                                    DtoResActivityItem dtoResActivityItem2 = styles.get(i3);
                                    ImageDataItem imageDataItem2 = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                                    String thumbnailUrl2 = dtoResActivityItem2.getThumbnailUrl();
                                    if (thumbnailUrl2 == null) {
                                        thumbnailUrl2 = dtoResActivityItem2.getImageUrl();
                                    }
                                    if (thumbnailUrl2 != null && thumbnailUrl2.length() != 0) {
                                        String imageRelativePath2 = FileHelper.getImageRelativePath(thumbnailUrl2);
                                        String findFileDefaults2 = FileHelper.findFile$default(imageRelativePath2, str, false, null, false, 28, null);
                                        imageDataItem2.setObjectId(imageRelativePath2);
                                        String id2 = dtoResActivityItem2.getId();
                                        if (id2 == null) {
                                            id2 = "";
                                        }
                                        imageDataItem2.id = id2;
                                        String name = dtoResActivityItem2.getName();
                                        if (name == null) {
                                            name = "";
                                        }
                                        imageDataItem2.setImgName(name);
                                        if (findFileDefaults2 != null) {
                                            imageDataItem2.imgUrl = findFileDefaults2;
                                        }
                                        imageDataItem2.setImgUrl2(thumbnailUrl2);
                                        imageDataItem2.setHasLock(dtoResActivityItem2.getHasLock());
                                        imageDataItem2.setUnLock(dtoResActivityItem2.isUnLock());
                                        // Every style is grouped under "style", whatever type the
                                        // server sent.
                                        imageDataItem2.setImgType("style");
                                        if (linkedHashMap2.containsKey("style")) {
                                            List list2 = (List) linkedHashMap2.get("style");
                                            if (list2 != null) {
                                                list2.add(imageDataItem2);
                                            }
                                        } else {
                                            List arrayList3 = new ArrayList();
                                            arrayList3.add(imageDataItem2);
                                            linkedHashMap2.put("style", arrayList3);
                                        }
                                    }
                                    i3++;
                                }
                                arrayList.add(linkedHashMap2);
                            }
                            // Example: elements null and styles present gives a list with one map,
                            // the style map.
                            styleGroupsData.setValue(arrayList);
                        }
                    } else {
                        this.errorMessage = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Posted on every completion: (true, null) after success and (false, message)
                    // after a failure.
                    customLiveData.setValue(new Pair<>(this.succeeded, this.errorMessage));
                }

                @Override
                public boolean onFail(ApiException apiException) {
                    this.errorMessage = apiException.getMessage();
                    return true;
                }
            });
        }
        return customLiveData;
    }

    /** Shows a failed template-list request's message (templateErrorData) as an error toast. */
    public final void handleTemplateError(String message) {
        app.util2.ToastUtils.show(message, app.util2.ToastType.ERROR);
    }

    /**
     * Each dispose helper passes the last stored Disposable to DisposableUtils and leaves the
     * field set, so a later call receives the same object again.
     */
    public final void disposeTemplateRequest() {
        DisposableUtils.dispose(templateDisposable);
    }

    public final void disposeAvatarRequest() {
        DisposableUtils.dispose(avatarDisposable);
    }

    public final void disposeHistoryRequest() {
        DisposableUtils.dispose(historyDisposable);
    }

    public final void disposeRecentRequest() {
        DisposableUtils.dispose(recentDisposable);
    }

    public final void disposeGenRequest() {
        DisposableUtils.dispose(genDisposable);
    }

    public final void disposeGenByIdRequest() {
        DisposableUtils.dispose(genByIdDisposable);
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public final CustomLiveData<Boolean> getHistoryLoadingData() {
        return this.historyLoadingData;
    }

    public final CustomLiveData<String> getHistoryErrorData() {
        return this.historyErrorData;
    }

    public final CustomLiveData<Boolean> getHistoryEnabledData() {
        return this.historyEnabledData;
    }

    public final CustomLiveData<Boolean> getHistoryFailedData() {
        return this.historyFailedData;
    }

    public final CustomLiveData<Boolean> getAvatarLoadingData() {
        return this.avatarLoadingData;
    }

    public final CustomLiveData<Boolean> getAvatarCompleteData() {
        return this.avatarCompleteData;
    }

    public final CustomLiveData<Boolean> getAvatarRefreshingData() {
        return this.avatarRefreshingData;
    }

    /**
     * Returns the same object that fetchImageList returns and that the preset callbacks post to.
     */
    public final CustomLiveData<Pair<List<ImageDataItem>, String>> getImageResultData() {
        return this.imageResultData;
    }

    public final CustomLiveData<Boolean> getRecentLoadingData() {
        return this.recentLoadingData;
    }

    public final CustomLiveData<String> getRecentErrorData() {
        return this.recentErrorData;
    }

    public final CustomLiveData<Boolean> getRecentCompleteData() {
        return this.recentCompleteData;
    }

    public final CustomLiveData<Boolean> getRecentRefreshingData() {
        return this.recentRefreshingData;
    }

    public final CustomLiveData<Boolean> getTemplateLoadingData() {
        return this.templateLoadingData;
    }

    public final CustomLiveData<Boolean> getTemplateCompleteData() {
        return this.templateCompleteData;
    }

    public final CustomLiveData<Boolean> getTemplateEnabledData() {
        return this.templateEnabledData;
    }

    public final CustomLiveData<String> getTemplateErrorData() {
        return this.templateErrorData;
    }

    public final CustomLiveData<Pair<Integer, ImageDataItem>> getSelectedImageData() {
        return this.selectedImageData;
    }

    public final CustomLiveData<List<Map<String, List<ImageDataItem>>>> getStyleGroupsData() {
        return this.styleGroupsData;
    }

    public final CustomLiveData<ImageDataItem> getSelectedItemData() {
        return this.selectedItemData;
    }

    /**
     * Sends objectId and objectType through AvatarRepo.saveCustomizeAvatar. The returned LiveData
     * receives the error message, or null, when the call completes.
     */
    public final LiveData<String> fetchObjectDetail(String objectId, String objectType) {
        CustomLiveData<String> data = new CustomLiveData<>();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.saveCustomizeAvatar(objectId, objectType, new ObjectDetailCallback(data));
        }
        return data;
    }

    /**
     * Sends the ids through AvatarRepo.deleteErHistory and receives (succeeded, message) from
     * VerifyIdsCallback.
     */
    public final LiveData<Pair<Boolean, String>> verifyAvatarIds(List<String> avatarIds) {
        CustomLiveData<Pair<Boolean, String>> data = new CustomLiveData<>();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.deleteErHistory(avatarIds, new VerifyIdsCallback(data));
        }
        return data;
    }

    /**
     * The returned LiveData receives (created data, null) on success or (null, message) otherwise.
     */
    public final LiveData<Pair<DtoResAvatarData, String>> createAvatar(DtoReqAvatarCreateOrUpdate dataReq) {
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        CustomLiveData<Pair<DtoResAvatarData, String>> data = new CustomLiveData<>();
        if (avatarRepo != null) {
            avatarRepo.createAvatar(dataReq, new CreateAvatarCallback(data));
        }
        return data;
    }

    /**
     * The returned LiveData receives null on success or the error message after a failure.
     */
    public final LiveData<String> deleteAvatars(List<String> ids) {
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        CustomLiveData<String> data = new CustomLiveData<>();
        if (avatarRepo != null) {
            avatarRepo.deleteAvatars(ids, new DeleteAvatarsCallback(data));
        }
        return data;
    }

    /**
     * Sends the id through AvatarRepo.deleteCustomizeAvatar; the returned LiveData receives the
     * error message, or null.
     */
    public final LiveData<String> fetchAvatarById(String id) {
        CustomLiveData<String> data = new CustomLiveData<>();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.deleteCustomizeAvatar(id, new AvatarByIdCallback(data));
        }
        return data;
    }

    /**
     * The returned LiveData receives (updated data, null) on success or (null, message) otherwise.
     */
    public final LiveData<Pair<DtoResAvatarData, String>> updateAvatar(DtoReqAvatarCreateOrUpdate dataReq) {
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        CustomLiveData<Pair<DtoResAvatarData, String>> data = new CustomLiveData<>();
        if (avatarRepo != null) {
            avatarRepo.updateAvatar(dataReq, new UpdateAvatarCallback(data));
        }
        return data;
    }

    /**
     * The returned LiveData receives (succeeded, message) from CheckIdsCallback.
     */
    public final LiveData<Pair<Boolean, String>> deletePersonEr(List<String> list) {
        CustomLiveData<Pair<Boolean, String>> data = new CustomLiveData<>();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.deletePersonEr(list, new CheckIdsCallback(data));
        }
        return data;
    }

    /**
     * Failure posts an empty list rather than null, so observers always get a list but cannot tell
     * a failure from having no tags.
     */
    public final LiveData<List<DtoResTag>> loadTagList() {
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        CustomLiveData<List<DtoResTag>> data = new CustomLiveData<>();
        if (avatarRepo != null) {
            avatarRepo.listDailyTemplateTypes(new TagListCallback(data));
        }
        return data;
    }

    /**
     * Same contract as loadTagList, fed from the repo's template tag list.
     */
    public final LiveData<List<DtoResTag>> loadTagListSecondary() {
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        CustomLiveData<List<DtoResTag>> data = new CustomLiveData<>();
        if (avatarRepo != null) {
            avatarRepo.listTemplateTags(new TagListCallbackSecondary(data));
        }
        return data;
    }

    /**
     * refresh true posts FALSE to historyLoadingData at the start; the gate and busy guard still
     * apply.
     */
    public final void loadMoreAvatarHistory(int i2) {
        loadAvatarHistory(i2, true);
    }

    /**
     * Mask 6 keeps refresh true, takes avatarPageSize (20) as the page size, and fixes isEnabled
     * to false, so thumbnails alone never supply an avatar's imgUrl here.
     */
    public final void loadMoreAvatarList() {
        loadAvatarListDefaults(this, true, 0, false, 6, null);
    }

    public final void loadMoreRecentList(int i2) {
        // refresh true posts FALSE to recentLoadingData at the start.
        loadRecentList(i2, true);
    }

    // Names the recent/history screens use for the paging calls above and resetRecentList.
    public final void reloadAvatarHistory(int typeId) {
        loadMoreAvatarHistory(typeId);
    }

    public final void reloadRecentList(int typeId) {
        loadMoreRecentList(typeId);
    }

    public final void refreshRecentList(int typeId) {
        resetRecentList(typeId);
    }

    public final void loadMoreTemplateList(Integer num, List<TabDataItem> tabItemList) {
        // refresh true posts FALSE to templateLoadingData, unlike a refresh, which posts TRUE.
        loadTemplateList(num, tabItemList, true);
    }

    /**
     * Same reset order as the other lists: clear the items, drop the busy flag, reopen the gate,
     * reset the page and dispose the old request, and only then load.
     */
    public final void resetRecentList(int i2) {
        recentItems.clear();
        recentLoading = false;
        recentCompleteData.setValue(Boolean.FALSE);
        recentRefreshingData.setValue(Boolean.TRUE);
        recentPage = 1;
        disposeRecentRequest();
        // Mask 2 fixes refresh to false, so recentLoadingData is posted TRUE.
        loadRecentListDefaults(this, i2, false, 2, null);
    }

    /**
     * With a tag id, items reach imageResultData straight from PresetImageCallback; without one,
     * they arrive only after the preview images are downloaded.
     */
    public final LiveData<Pair<List<ImageDataItem>, String>> fetchImageList(int i2, Integer num, String str) {
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        FileRepository fileRepo = getRepo(FileRepository.class);
        File emoticonTryDir = FileHelper.getEmoticonTryDir();
        String absolutePath = emoticonTryDir != null ? emoticonTryDir.getAbsolutePath() : null;
        if (avatarRepo != null) {
            avatarRepo.listPersonPresets(i2, num, str, new PresetImageCallback(num, this, fileRepo, absolutePath));
        }
        // Returns the shared imageResultData rather than a new LiveData, so it may already hold
        // the result of an earlier fetch.
        return imageResultData;
    }

    /**
     * Fetches one given history page and appends it to pendingTabItems, leaving historyPage, the
     * busy flag, the gate and the loading indicators alone. Its subscription is not stored, so
     * disposeHistoryRequest does not reach it, and a failure posts nothing.
     */
    public final void reloadAvatarHistoryPage(int typeId, int page) {
        File myPersonDir = FileHelper.getMyPersonDir();
        String absolutePath = myPersonDir != null ? myPersonDir.getAbsolutePath() : null;
        File myPersonThumbDir = FileHelper.getMyPersonThumbDir();
        final String absolutePath2 = myPersonThumbDir != null ? myPersonThumbDir.getAbsolutePath() : null;
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.listErHistory(typeId, page, avatarPageSize, new BaseRepoCallback<BaseDto<BasePojo1<DtoResAvatarItem>>>() {

                private boolean succeeded;

                @Override
                public void onSuccess(BaseDto<BasePojo1<DtoResAvatarItem>> data) {
                    if (data.isSuccess()) {
                        this.succeeded = true;
                        BasePojo1<DtoResAvatarItem> basePojo1 = data.data;
                        int totalElements = basePojo1 != null ? basePojo1.getTotalElements() : 0;
                        List<DtoResAvatarItem> content = basePojo1 != null ? basePojo1.getContent() : null;
                        if (content == null) {
                            content = kotlin.collections.CollectionsKt.emptyList();
                        }
                        String str = absolutePath;
                        String str2 = absolutePath2;

                        for (DtoResAvatarItem dtoResAvatarItem : content) {
                            ImageTabDataItem imageTabDataItem = new ImageTabDataItem(null, 0, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194303, null);
                            String id = dtoResAvatarItem.getId();
                            if (id == null) {
                                id = "";
                            }
                            imageTabDataItem.id = id;
                            String resultObjectId = dtoResAvatarItem.getResultObjectId();
                            if (resultObjectId == null) {
                                resultObjectId = "";
                            }
                            imageTabDataItem.setObjectId(resultObjectId);
                            String findFileDefaults = FileHelper.findFile$default(resultObjectId, str, false, null, false, 28, null);
                            String findFileDefaults2 = FileHelper.findFile$default(resultObjectId, str2, false, null, false, 28, null);
                            if (findFileDefaults != null && findFileDefaults.length() != 0) {
                                findFileDefaults2 = findFileDefaults;
                            }
                            if (findFileDefaults2 == null) {
                                findFileDefaults2 = "";
                            }
                            imageTabDataItem.imgUrl = findFileDefaults2;
                            pendingTabItems.add(imageTabDataItem);
                        }
                        // Posts the server total with every item now held, survivors plus the
                        // re-fetched page.
                        avatarListData.setValue(kotlin.TuplesKt.to(totalElements, kotlin.collections.CollectionsKt.toList(pendingTabItems)));
                    }
                }

                @Override
                public boolean onFail(ApiException apiException) {
                    return true;
                }
            });
        }
    }

    /**
     * Asks the repo to generate an avatar from the urls and snapshot. Success posts (info, null),
     * where info carries the target image id and object id, and anything else posts (null,
     * message).
     */
    public final LiveData<Pair<DtoResImageInfo, String>> generateAvatar(int type, String fileName, List<String> urls, String snapshot) {
        CustomLiveData resultLiveData = new CustomLiveData<>();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.generateAvatarFromActivity(type, fileName, urls, snapshot, new BaseRepoCallback<BaseDto<DtoResAvatarGenItem>>() {
                private String errorMessage;
                private boolean succeeded;

                @Override
                public void onSuccess(BaseDto<DtoResAvatarGenItem> data) {
                    if (data.isSuccess()) {
                        succeeded = true;
                        DtoResAvatarGenItem dtoResAvatarGenItem = data.data;
                        CustomLiveData customLiveData = resultLiveData;
                        // A missing body leaves both ids null, yet the call still counts as a
                        // success.
                        String targetImageId = dtoResAvatarGenItem != null ? dtoResAvatarGenItem.getTargetImageId() : null;
                        String objectId = dtoResAvatarGenItem != null ? dtoResAvatarGenItem.getObjectId() : null;
                        DtoResImageInfo dtoResImageInfo = new DtoResImageInfo(targetImageId, objectId, null, null, 12, null);
                        customLiveData.setValue(new Pair<DtoResImageInfo, String>(dtoResImageInfo, null));
                        return;
                    }
                    this.errorMessage = data.getMessage();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // The succeeded guard keeps onComplete from replacing the result already
                    // posted.
                    if (!this.succeeded) {
                        resultLiveData.setValue(new Pair<DtoResImageInfo, String>(null, this.errorMessage));
                    }
                }

                @Override
                public boolean onFail(ApiException apiException) {
                    this.errorMessage = apiException.getMessage();
                    return true;
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    // Only the latest generation is kept, so a second call replaces the Disposable
                    // that disposeGenRequest would cancel.
                    genDisposable = disposable;
                }
            });
        }
        return resultLiveData;
    }

    /**
     * Same flow as generateAvatar, but built from a source avatar id. Its subscription goes to
     * genByIdDisposable.
     */
    public final LiveData<Pair<DtoResImageInfo, String>> generateAvatarFromSource(int type, String sourceAvatarId, String str, String snapshot) {
        CustomLiveData resultLiveData = new CustomLiveData<>();
        AvatarRepo avatarRepo = getRepo(AvatarRepo.class);
        if (avatarRepo != null) {
            avatarRepo.generateErAvatar(type, sourceAvatarId, str, snapshot, new BaseRepoCallback<BaseDto<DtoResAvatarGenItem>>() {
                private String errorMessage;
                private boolean succeeded;

                @Override
                public void onSuccess(BaseDto<DtoResAvatarGenItem> data) {
                    if (data.isSuccess()) {
                        succeeded = true;
                        DtoResAvatarGenItem dtoResAvatarGenItem = data.data;
                        CustomLiveData customLiveData = resultLiveData;
                        String targetImageId = dtoResAvatarGenItem != null ? dtoResAvatarGenItem.getTargetImageId() : null;
                        String objectId = dtoResAvatarGenItem != null ? dtoResAvatarGenItem.getObjectId() : null;
                        DtoResImageInfo dtoResImageInfo = new DtoResImageInfo(targetImageId, objectId, null, null, 12, null);
                        customLiveData.setValue(new Pair<DtoResImageInfo, String>(dtoResImageInfo, null));
                        return;
                    }
                    this.errorMessage = data.getMessage();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if (!this.succeeded) {
                        resultLiveData.setValue(new Pair<DtoResImageInfo, String>(null, this.errorMessage));
                    }
                }

                @Override
                public boolean onFail(ApiException apiException) {
                    this.errorMessage = apiException.getMessage();
                    return true;
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    genByIdDisposable = disposable;
                }
            });
        }
        return resultLiveData;
    }

    // The helpers below fill in default arguments for every bit set in mask
    public static void refreshAvatarListDefaults(ShangViewModel viewModel, int pageSize, boolean refresh, int mask, Object marker) {
        // Example: mask 3 uses avatarPageSize (20) and refresh false, whatever values were passed.
        viewModel.refreshAvatarList((mask & 1) != 0 ? viewModel.avatarPageSize : pageSize, (mask & 2) != 0 ? false : refresh);
    }

    public static void loadMoreTemplateListDefaults(ShangViewModel viewModel, Integer tagId, List list, int mask, Object marker) {
        // Only bit 1 is checked; the tab list is always passed through.
        viewModel.loadMoreTemplateList((mask & 1) != 0 ? null : tagId, list);
    }

    public static void refreshTemplateListDefaults(ShangViewModel viewModel, Integer tagId, List list, int mask, Object marker) {
        viewModel.refreshTemplateList((mask & 1) != 0 ? null : tagId, list);
    }

    public static LiveData fetchImageListDefaults(ShangViewModel viewModel, int i2, Integer num, String str, int mask, Object marker) {
        // Bit 1 is never checked, so the first int always passes through.
        return viewModel.fetchImageList(i2, (mask & 2) != 0 ? null : num, (mask & 4) != 0 ? null : str);
    }

    public static void loadTabItemsDefaults(ShangViewModel viewModel, Integer tagId, int mask, Object marker) {
        viewModel.loadTabItems((mask & 1) != 0 ? null : tagId);
    }

    public static LiveData fetchObjectDetailDefaults(ShangViewModel viewModel, String objectId, String objectType, int mask, Object marker) {
        return viewModel.fetchObjectDetail(objectId, (mask & 2) != 0 ? null : objectType);
    }

    public static LiveData loadActivityElementsDefaults(ShangViewModel viewModel, int format, String sketchUrl, int mask, Object marker) {
        return viewModel.loadActivityElements(format, (mask & 2) != 0 ? null : sketchUrl);
    }

    public static void loadAvatarHistoryDefaults(ShangViewModel viewModel, int typeId, boolean refresh, int mask, Object marker) {
        // Only bit 2 is checked; typeId always passes through.
        viewModel.loadAvatarHistory(typeId, (mask & 2) != 0 ? false : refresh);
    }

    public static void loadAvatarListDefaults(ShangViewModel viewModel, boolean refresh, int pageSize, boolean isEnabled, int mask, Object marker) {
        viewModel.loadAvatarList((mask & 1) != 0 ? false : refresh, (mask & 2) != 0 ? viewModel.avatarPageSize : pageSize, (mask & 4) != 0 ? false : isEnabled);
    }

    public static void loadRecentListDefaults(ShangViewModel viewModel, int i2, boolean refresh, int mask, Object marker) {
        viewModel.loadRecentList(i2, (mask & 2) != 0 ? false : refresh);
    }

    public static void loadTemplateListDefaults(ShangViewModel viewModel, Integer tagId, List list, boolean refresh, int mask, Object marker) {
        // Only bit 4 is checked; tagId and the list always pass through.
        viewModel.loadTemplateList(tagId, list, (mask & 4) != 0 ? false : refresh);
    }


    /**
     * TRUE once the avatar list has no more to load: the inverse of avatarRefreshingData, which
     * refreshAvatarList sets TRUE and a delivered page sets FALSE (listAvatars is not paged).
     */
    public final LiveData<Boolean> getLastPage() {
        // Each call builds a new mapped LiveData. A null value maps to TRUE, and so does FALSE.
        return androidx.lifecycle.Transformations.map(avatarRefreshingData, more -> !Boolean.TRUE.equals(more));
    }
}
