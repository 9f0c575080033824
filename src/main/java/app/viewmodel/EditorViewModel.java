/*
 * Backs the editor screen with repository calls whose results come back through CustomLiveData.
 * Most calls return a fresh LiveData; the paged material lists instead use shared fields that the
 * screen observes. Repositories are registered once in registerModules and looked up with
 * getRepository on each call, and each call skips its request when that lookup returns null.
 * Cached object ids flow from the local database through uploadImages and back into
 * createMaterialByObjectId, while editor data is saved per user in saveCacheData. Font downloads
 * and the one stored subscription are disposed in onRelease, after the in-memory lists are
 * cleared.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import account.AccountManager;

import kotlin.Pair;
import kotlin.Unit;

import base.BaseViewModel;

import kotlin.collections.CollectionsKt;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqMaterialCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterialList;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.storage.FileUtils;
import app.storage.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.repo.ObjectCacheRepository;
import repository.DocumentRepository;
import app.repo.FileRepository;
import app.repo.FontRepository;
import repository.MaterialRepository;
import app.repo.FileRepository;

import base.DisposableUtils;

import app.util.FileHelper;

import app.util2.DateUtils;

public final class EditorViewModel extends BaseViewModel {
    public static final Companion companion = new Companion(null);
    /**
     * Directory searched for uploaded cache files in fetchCacheObjectIds; FileHelper.getTieDir may
     * give null, which the search passes on as a null path.
     */
    public final File cacheDir;
    /**
     * Single subscription disposed by cancelRequest and onRelease.
     */
    public io.reactivex.disposables.Disposable disposable;
    /**
     * progress and progressData are one instance, set in the constructor, so setProgress is seen
     * through both names.
     */
    public final CustomLiveData<Integer> progress;
    public final CustomLiveData<Integer> progressData;
    /**
     * LiveData of each font family download still in flight, keyed by family name; loadFontFamily
     * hands the same entry to repeat callers and removes it on success.
     */
    public final Map<String, CustomLiveData<String>> fontFamilyData = new LinkedHashMap();
    /**
     * Download subscriptions per family, disposed together by cancelFontFamilyRequests.
     */
    public final Map<String, io.reactivex.disposables.Disposable> fontFamilyDisposables = new LinkedHashMap();
    public final CustomLiveData<List<WaterMarkDataItem>> primaryItemsLive = new CustomLiveData<>();
    /**
     * Alias of primaryItemsLive; both names point at one LiveData, and the secondary, tertiary and
     * image lists repeat this pattern.
     */
    public final CustomLiveData<List<WaterMarkDataItem>> primaryItemsLiveData = primaryItemsLive;

    /**
     * Accumulated primary list across pages; as a LinkedHashSet it keeps first-seen order and
     * holds equal items once, and the positions stored in listSame are taken from this order.
     */
    public final LinkedHashSet<WaterMarkDataItem> primaryItems = new LinkedHashSet<>();
    /**
     * Next page to request for the primary list, starting at 1 and advanced only after a reply is
     * applied.
     */
    public int page = 1;
    /**
     * Page size sent with each primary request and used to decide whether more pages remain.
     */
    public final int pageSize = 20;
    public final CustomLiveData<Boolean> primaryLoadingLive = new CustomLiveData<>();
    /**
     * Turns TRUE when a primary request completes without an applied success.
     */
    public final CustomLiveData<Boolean> loadingFinished = new CustomLiveData<>();
    /**
     * Doubles as the has-more flag: refreshMaterials stops early once it is FALSE.
     */
    public final CustomLiveData<Boolean> loadingStarted = new CustomLiveData<>();
    public final CustomLiveData<List<WaterMarkDataItem>> secondaryItemsLive = new CustomLiveData<>();
    public final CustomLiveData<List<WaterMarkDataItem>> secondaryItemsLiveData = secondaryItemsLive;

    public final LinkedHashSet<WaterMarkDataItem> secondaryItems = new LinkedHashSet<>();
    public int secondaryPage = 1;
    public final CustomLiveData<Boolean> secondaryLoadingLive = new CustomLiveData<>();
    public final CustomLiveData<Boolean> secondaryLoadingFinished = new CustomLiveData<>();
    public final CustomLiveData<Boolean> secondaryLoadingStarted = new CustomLiveData<>();
    public final CustomLiveData<List<WaterMarkDataItem>> tertiaryItemsLive = new CustomLiveData<>();
    public final CustomLiveData<List<WaterMarkDataItem>> tertiaryItemsLiveData = tertiaryItemsLive;

    public final LinkedHashSet<WaterMarkDataItem> tertiaryItems = new LinkedHashSet<>();
    public int tertiaryPage = 1;
    public final CustomLiveData<Boolean> tertiaryLoadingLive = new CustomLiveData<>();
    public final CustomLiveData<Boolean> tertiaryLoadingFinished = new CustomLiveData<>();
    public final CustomLiveData<Boolean> tertiaryLoadingStarted = new CustomLiveData<>();
    public final CustomLiveData<List<ImageDataItem>> imageItemsLive = new CustomLiveData<>();
    public final LiveData<List<ImageDataItem>> imageItemsView = imageItemsLive;

    public final LinkedHashSet<ImageDataItem> imageItems = new LinkedHashSet<>();
    public int imagePage = 1;
    public final CustomLiveData<Boolean> imageLoadingLive = new CustomLiveData<>();
    public final CustomLiveData<Boolean> imageLoadingFinished = new CustomLiveData<>();
    public final CustomLiveData<Boolean> imageLoadingStarted = new CustomLiveData<>();
    /**
     * Guards against overlapping requests per list; raised when a request is sent and cleared on
     * its success or failed completion.
     */
    public boolean isPrimaryLoading;
    public boolean isSecondaryLoading;
    public boolean isTertiaryLoading;
    /**
     * Generation counter for primary requests; each full refresh bumps it so replies to older
     * requests are ignored.
     */
    private int primaryRequestId;

    @Override
    public String getName() {
        return "EditorViewModel";
    }

    public EditorViewModel() {
        CustomLiveData<Integer> customLiveData = new CustomLiveData<>();
        this.progress = customLiveData;
        this.progressData = customLiveData;
        this.cacheDir = FileHelper.getTieDir();
    }

    @Override
    public void registerModules() {
        addRepository(new ObjectCacheRepository());
        addRepository(new MaterialRepository());
        addRepository(new FontRepository());
        addRepository(new FileRepository());
        addRepository(new DocumentRepository());
    }

    /**
     * Empties the in-memory lists and the font map, then disposes font downloads and the stored
     * subscription; LiveData values already set are left as they are.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        this.fontFamilyData.clear();
        this.primaryItems.clear();
        this.secondaryItems.clear();
        this.tertiaryItems.clear();
        cancelFontFamilyRequests();
        cancelRequest();
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * Returns at once; the Boolean is posted by MaterialCreateCallback when the request completes,
     * and never when MaterialRepository is not registered.
     */
    public final LiveData<Boolean> createMaterial(DtoReqMaterialCreate createMaterial) {
        CustomLiveData<Boolean> customLiveData = new CustomLiveData<>();
        MaterialRepository materialRepository = getRepository(MaterialRepository.class);
        if (materialRepository != null) {
            materialRepository.createMaterial(createMaterial, new MaterialCreateCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Builds a create request for an already uploaded object: objectId is set only when non-empty,
     * type and material type are fixed, and createTime is the current time in milliseconds.
     */
    public final LiveData<Boolean> createMaterialByObjectId(String objectId) {
        DtoReqMaterialCreate dtoReqMaterialCreate = new DtoReqMaterialCreate(null, null, 0, 0, null, 31, null);
        if (!(objectId == null || objectId.length() == 0)) {
            dtoReqMaterialCreate.setObjectId(objectId);
        }
        dtoReqMaterialCreate.setType(2);
        dtoReqMaterialCreate.setMaterialType(1);
        dtoReqMaterialCreate.setCreateTime(System.currentTimeMillis());
        return createMaterial(dtoReqMaterialCreate);
    }

    public final void cancelFontFamilyRequests() {
        DisposableUtils.disposeAll(this.fontFamilyDisposables);
    }

    public final void cancelRequest() {
        DisposableUtils.dispose(this.disposable);
    }

    /**
     * Deletes the given ids from the document store and the object cache on a background thread;
     * the in-memory primaryItems set is not changed.
     */
    public final void primaryItemsRemove(final List<String> list) {
        runOnBackground(new Runnable() {
            @Override
            public final void run() {
                EditorViewModel.primaryItemsRemove$lambda1(list);
            }
        });
    }

    public static final void primaryItemsRemove$lambda1(List list) {
        DocumentRepository.Companion.deleteByIds(list);
        ObjectCacheRepository.Companion.deleteByIds(list);
    }

    /** Drops the current user's cached object-id rows of the given works (fids), off the main thread. */
    public final void deleteCacheObjects(final List<String> fids) {
        runOnBackground(() -> app.room.RoomUtils.getCacheObjectIdDao().deleteByFidsArrayForUid(
                fids.toArray(new String[0]), AccountManager.Companion.getInstance().getUid()));
    }

    /**
     * Each set bit of mask swaps one argument for its default; only bit 2 is checked here, and it
     * replaces the consumer with null.
     */
    public static List queryCacheObjectIds$default(EditorViewModel viewModel, String id, BaseAppUtils.ValueConsumer consumer, int mask, Object marker) {
        if ((mask & 2) != 0) {
            consumer = null;
        }
        return viewModel.queryCacheObjectIds(id, consumer);
    }

    /**
     * Body of the stream: rows are read, files still on disk are uploaded, and the rows are
     * emitted only after the upload answer has been handled.
     */
    public static final void fetchCacheObjectIds$lambda2(EditorViewModel viewModel, String id, kotlin.jvm.functions.Function2 fail, io.reactivex.ObservableEmitter emitter) {
        List<RoomCacheObjectIdDataTb> dataTbs = queryCacheObjectIds$default(viewModel, id, null, 2, null);
        List<String> objectIds = new ArrayList<>();
        ArrayList<String> uploadPaths = new ArrayList<>();
        // A row with an empty filePath is neither uploaded nor deleted; a row whose file exists
        // adds its path and its objectId (null becomes "") at the same index, so the two lists
        // stay aligned for uploadImages.
        for (RoomCacheObjectIdDataTb tb : dataTbs) {
            String objectId = tb.objectId;
            String filePath = tb.filePath;
            if (!(filePath == null || filePath.length() == 0)) {
                if (FileUtils.isFileExists(filePath)) {
                    uploadPaths.add(filePath);
                    objectIds.add(objectId == null ? "" : objectId);
                } else {
                    // the local file is gone, so its cache record is dropped
                    FileRepository.Companion.deleteCacheObjectId(objectId);
                }
            }
        }
        // The fids are gathered only for the log line below.
        ArrayList fids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(dataTbs, 10));
        for (RoomCacheObjectIdDataTb tb : dataTbs) {
            fids.add(tb.fid);
        }
        viewModel.log("getCacheDataObjectIdDB", "dataTbs.fid:" + fids, "uploadPaths: " + uploadPaths);
        // Continuation shared by both branches below, so the stream emits the same way whether or
        // not anything was uploaded.
        BaseAppUtils.ValueConsumer<Pair<String, List<String>>> consumer = result -> fetchCacheObjectIds$lambda2$lambda1(viewModel, emitter, dataTbs, result);
        if (!uploadPaths.isEmpty()) {
            // Mask 32 keeps the given fail handler, the null listener and the consumer, and only
            // resets the LiveData argument to null so uploadImages makes its own; the stream emits
            // only when this consumer is called back from UploadResultCallback.onSuccess.
            uploadImages$default(viewModel, uploadPaths, objectIds, "", null, fail, null, consumer, 32, null);
        } else {
            // Nothing to upload: a blank message and a null id list make the continuation skip
            // material creation and emit the rows directly.
            consumer.accept(kotlin.TuplesKt.to("", null));
        }
    }

    /**
     * Handles the upload answer: for each returned object id whose file is found in cacheDir, that
     * local file is deleted and a material is created from the id. Example: ids ["a", "b"] with
     * findFile returning a path only for "a" deletes that file and creates one material for "a".
     * The original rows, not the returned ids, are then emitted and the stream completes.
     */
    public static final void fetchCacheObjectIds$lambda2$lambda1(EditorViewModel viewModel, io.reactivex.ObservableEmitter emitter, List dataTbs, Pair result) {
        String msg = (String) result.getFirst();
        List objectIds = (List) result.getSecond();
        if (objectIds != null && !objectIds.isEmpty()) {
            int size = objectIds.size();
            for (int index = 0; index < size; index++) {
                String objectId = (String) objectIds.get(index);
                File cacheDir = viewModel.cacheDir;
                String path = FileHelper.findFile$default(objectId, cacheDir != null ? cacheDir.getAbsolutePath() : null, false, null, false, 28, null);
                if (path != null && path.length() != 0) {
                    FileUtils.delete(path);
                    viewModel.createMaterialByObjectId(objectId);
                }
            }
        }
        viewModel.log("getCacheDataObjectIdDB", "msg: " + msg);
        emitter.onNext(dataTbs);
        emitter.onComplete();
    }

    /**
     * Bit 1 clears id, bit 2 puts in NoopFailHandler as the fail handler, and bit 4 clears the
     * consumer; other arguments pass through.
     */
    public static void fetchCacheObjectIds$default(EditorViewModel viewModel, String id, kotlin.jvm.functions.Function2 fail, BaseAppUtils.ValueConsumer consumer, int mask, Object marker) {
        if ((mask & 1) != 0) {
            id = null;
        }
        if ((mask & 2) != 0) {
            fail = NoopFailHandler.INSTANCE;
        }
        if ((mask & 4) != 0) {
            consumer = null;
        }
        viewModel.fetchCacheObjectIds(id, fail, consumer);
    }

    /**
     * Background half of queryCacheObjectIds: it queries and hands the rows to the consumer if one
     * was given.
     */
    public static final void queryCacheObjectIds$lambda3(String id, BaseAppUtils.ValueConsumer consumer) {
        List<RoomCacheObjectIdDataTb> list = FileRepository.Companion.queryCacheObjectIds(id);
        if (consumer != null) {
            consumer.accept(list);
        }
    }

    /**
     * The work is subscribed on Schedulers.io(), so queryCacheObjectIds inside runs off
     * the main thread and returns real rows.
     */
    public final void fetchCacheObjectIds(final String id, final kotlin.jvm.functions.Function2<? super Integer, ? super String, Unit> fail, final BaseAppUtils.ValueConsumer<List<RoomCacheObjectIdDataTb>> consumer) {
        // No observeOn is set, so CacheObjectIdObserver and the consumer run on whichever thread
        // calls the emitter.
        io.reactivex.Observable.create((io.reactivex.ObservableEmitter<List<RoomCacheObjectIdDataTb>> emitter) -> fetchCacheObjectIds$lambda2(this, id, fail, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new CacheObjectIdObserver(consumer));
    }

    /**
     * On the main thread the query is queued on a background thread and an empty list is returned
     * at once, so the real rows only reach the consumer; off the main thread the rows are read
     * synchronously, given to the consumer and also returned. Callers that need the return value
     * therefore call from a background thread, as fetchCacheObjectIds does.
     */
    public final List<RoomCacheObjectIdDataTb> queryCacheObjectIds(final String id, final BaseAppUtils.ValueConsumer<List<RoomCacheObjectIdDataTb>> consumer) {
        if (ThreadUtil.isMainThread()) {
            runOnBackground(new Runnable() {
                @Override
                public final void run() {
                    EditorViewModel.queryCacheObjectIds$lambda3(id, consumer);
                }
            });
            return kotlin.collections.CollectionsKt.emptyList();
        }
        List<RoomCacheObjectIdDataTb> list = FileRepository.Companion.queryCacheObjectIds(id);
        if (consumer != null) {
            consumer.accept(list);
        }
        return list;
    }

    /**
     * Local file paths of the cached object-id rows of a work/template id (cached copies to clean
     * up); like queryCacheObjectIds, the answer reaches the consumer off the main thread.
     */
    public final void queryTemplateFiles(final String id, final java.util.function.Consumer<List<String>> consumer) {
        // Rows with a null or empty filePath are left out; the list returned by
        // queryCacheObjectIds is not used, so the answer only arrives through the consumer.
        queryCacheObjectIds(id, rows -> {
            List<String> paths = new ArrayList<>();
            for (RoomCacheObjectIdDataTb tb : rows) {
                if (tb.filePath != null && tb.filePath.length() != 0) {
                    paths.add(tb.filePath);
                }
            }
            consumer.accept(paths);
        });
    }

    /**
     * Runs on the background thread started by getObjectIdRecord; the row is logged and then set
     * on the LiveData from that thread.
     */
    public static final void getObjectIdRecord$lambda4(String objectId, EditorViewModel viewModel, CustomLiveData liveData) {
        RoomCacheObjectIdDataTb record = FileRepository.Companion.queryCacheObjectId(objectId);
        viewModel.log("getDataObjectIdDB", "objectIdDB: " + record);
        liveData.setValue(record);
    }

    /**
     * Returns an empty LiveData at once; it receives the row when the background lookup finishes.
     */
    public final LiveData<RoomCacheObjectIdDataTb> getObjectIdRecord(final String objectId) {
        final CustomLiveData customLiveData = new CustomLiveData();
        runOnBackground(new Runnable() {
            @Override
            public final void run() {
                EditorViewModel.getObjectIdRecord$lambda4(objectId, EditorViewModel.this, customLiveData);
            }
        });
        return customLiveData;
    }

    /**
     * code is only handed to FontListCallback and comes back unchanged as the first item of the
     * posted pair, whose second item is the font list, or null after an unsuccessful reply.
     */
    public final LiveData<Pair<Integer, List<RoomFontDataTb>>> loadFontsPage(int fontType, int code) {
        CustomLiveData<Pair<Integer, List<RoomFontDataTb>>> customLiveData = new CustomLiveData<>();
        FontRepository fontRepository = getRepository(FontRepository.class);
        FileRepository fileRepository = getRepository(FileRepository.class);
        if (fontRepository != null) {
            fontRepository.fetchFontList(fontType, false, (BaseRepoCallback) new FontListCallback(fileRepository, customLiveData, code));
        }
        return customLiveData;
    }

    /**
     * Tab items are built by TabListCallback; the LiveData gets no value when the reply is not
     * successful.
     */
    public final LiveData<List<TabDataItem>> loadFontTypeTabs() {
        CustomLiveData<List<TabDataItem>> customLiveData = new CustomLiveData<>();
        FontRepository fontRepository = getRepository(FontRepository.class);
        if (fontRepository != null) {
            fontRepository.fetchFontTagList(false, (BaseRepoCallback) new TabListCallback(customLiveData));
        }
        return customLiveData;
    }

    public final LiveData<List<ImageTabDataItem>> loadImageTabs() {
        CustomLiveData<List<ImageTabDataItem>> customLiveData = new CustomLiveData<>();
        ObjectCacheRepository cacheRepository = getRepository(ObjectCacheRepository.class);
        if (cacheRepository != null) {
            cacheRepository.getImageTabs(new ImageTabListCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Loads one of three material lists: type 0 is the paged primary list from getMaterialList,
     * and types 1 and 2 are the secondary and tertiary lists from getSignedList; any other type
     * sends nothing. Each call first may reset its list, then passes a gate, then sends the
     * request.
     */
    public final void refreshMaterials(int type, boolean loadMore) {
        // Reset step. Types 1 and 2 reset on every call whatever loadMore is; type 0 resets only
        // when loadMore is false, and then also bumps primaryRequestId so any reply still in
        // flight is ignored.
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    tertiaryItems.clear();
                    tertiaryPage = 1;
                    isTertiaryLoading = false;
                    tertiaryLoadingStarted.setValue(Boolean.TRUE);
                    tertiaryLoadingFinished.setValue(Boolean.FALSE);
                }
            } else {
                secondaryItems.clear();
                secondaryPage = 1;
                isSecondaryLoading = false;
                secondaryLoadingStarted.setValue(Boolean.TRUE);
                secondaryLoadingFinished.setValue(Boolean.FALSE);
            }
        } else if (!loadMore) {
            primaryItems.clear();
            page = 1;
            primaryRequestId++;
            isPrimaryLoading = false;
            loadingStarted.setValue(Boolean.TRUE);
            loadingFinished.setValue(Boolean.FALSE);
        }
        // Gate step. A FALSE started flag stops the call with only the loading indicator cleared;
        // a raised busy flag stops it with just a log. Otherwise the loading LiveData is set to
        // !loadMore, TRUE for a full refresh and FALSE for a load-more, and the busy flag is
        // raised until the reply is handled.
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    Object value = tertiaryLoadingStarted.getValue();
                    Boolean no = Boolean.FALSE;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(value, no)) {
                        log("getSignedList", "3\u52a0\u8f7d\u5b8c\u6210");
                        tertiaryLoadingLive.setValue(no);
                        return;
                    }
                    if (isTertiaryLoading) {
                        log("getSignedList", "3\u5237\u65b0\u4e2d");
                        return;
                    }
                    tertiaryLoadingLive.setValue(!loadMore);
                    isTertiaryLoading = true;
                }
            } else {
                Object value = secondaryLoadingStarted.getValue();
                Boolean no = Boolean.FALSE;
                if (kotlin.jvm.internal.Intrinsics.areEqual(value, no)) {
                    log("getSignedList", "2\u52a0\u8f7d\u5b8c\u6210");
                    secondaryLoadingLive.setValue(no);
                    return;
                }
                if (isSecondaryLoading) {
                    log("getSignedList", "2\u5237\u65b0\u4e2d");
                    return;
                }
                secondaryLoadingLive.setValue(!loadMore);
                isSecondaryLoading = true;
            }
        } else {
            Object value = loadingStarted.getValue();
            Boolean no = Boolean.FALSE;
            if (kotlin.jvm.internal.Intrinsics.areEqual(value, no)) {
                log("getSignedList", "\u52a0\u8f7d\u5b8c\u6210");
                primaryLoadingLive.setValue(no);
                return;
            }
            if (isPrimaryLoading) {
                log("getSignedList", "\u5237\u65b0\u4e2d");
                return;
            }
            primaryLoadingLive.setValue(!loadMore);
            isPrimaryLoading = true;
        }
        MaterialRepository materialRepository = getRepository(MaterialRepository.class);
        if (type != 0) {
            // Secondary and tertiary lists are requested without page or size.
            if ((type == 1 || type == 2) && materialRepository != null) {
                materialRepository.getSignedList(type, new WaterMarkListCallback(type, this));
            }
        } else if (materialRepository != null) {
            // page and pageSize are read now, and page only advances when the reply is applied, so
            // a page that failed is asked again on the next call.
            materialRepository.getMaterialList(2, 2, page, pageSize, new BaseRepoCallback<BaseDto<DtoResMaterialList>>() {
                public boolean success;
                // Captured at send time; a reply whose id no longer matches primaryRequestId
                // belongs to a request superseded by a full refresh and is dropped in both
                // onSuccess and onComplete.
                public final int requestId = EditorViewModel.this.primaryRequestId;

                @Override
                public void onSuccess(BaseDto<DtoResMaterialList> data) {
                    // An unsuccessful reply leaves success false for onComplete; a stale one is
                    // skipped here and also in onComplete.
                    if (data.isSuccess() && requestId == EditorViewModel.this.primaryRequestId) {
                        success = true;
                        File materialDir = FileHelper.getMaterialDir();
                        File materialCacheDir = FileHelper.getMaterialCacheDir();
                        Iterable iterable = null;
                        String materialPath = materialDir != null ? materialDir.getAbsolutePath() : null;
                        String materialCachePath = materialCacheDir != null ? materialCacheDir.getAbsolutePath() : null;
                        DtoResMaterialList materialList = data.data;
                        EditorViewModel.this.log("aiMaterialList",
                                "total:" + String.valueOf(materialList != null ? materialList.getTotal() : null),
                                "page:" + EditorViewModel.this.page);
                        if (materialList != null) {
                            iterable = materialList.getAiMaterialsList();
                        }
                        Iterable materials = iterable == null ? kotlin.collections.CollectionsKt.emptyList() : iterable;
                        // Each material becomes one WaterMarkDataItem; null id, modifyTime and
                        // objectId become empty strings, and a null or JsonNull snapshot is not
                        // set.
                        for (DtoResMaterial material : (Iterable<DtoResMaterial>) materials) {
                            JsonElement snapshot = material.getSnapshot();
                            WaterMarkDataItem item = new WaterMarkDataItem(0, null, 0, null, null, null, false, null,
                                    null, null, null, false, false, 0L, null, 32767, null);
                            String id = material.getId();
                            String imgUrl = "";
                            if (id == null) {
                                id = "";
                            }
                            item.setId(id);
                            if (snapshot != null && !(snapshot instanceof JsonNull)) {
                                item.setSvgSnapshot(snapshot);
                            }
                            String modifyTime = material.getModifyTime();
                            if (modifyTime == null) {
                                modifyTime = "";
                            }
                            item.setModifyTimeStr(modifyTime);
                            String objectId = material.getObjectId();
                            if (objectId == null) {
                                objectId = "";
                            }
                            item.setObjectId(objectId);
                            boolean download = material.isDownload();
                            item.setDownload(download);
                            // Both local directories are searched with the raw objectId, not the
                            // empty-string fallback used above.
                            String materialFile = FileHelper.findFile$default(material.getObjectId(), materialPath, false, null, false, 28, null);
                            String materialCacheFile = FileHelper.findFile$default(material.getObjectId(), materialCachePath, false, null, false, 28, null);
                            // When download is false the image comes from the material directory
                            // first, then the cache directory, and otherwise stays an empty
                            // string; when download is true both local copies are deleted and
                            // imgUrl is not set.
                            if (!download) {
                                if (materialFile != null && materialFile.length() != 0) {
                                    imgUrl = materialFile;
                                } else if (materialCacheFile != null && materialCacheFile.length() != 0) {
                                    imgUrl = materialCacheFile;
                                }
                                item.setImgUrl(imgUrl);
                            } else {
                                FileUtils.delete(materialFile);
                                FileUtils.delete(materialCacheFile);
                            }
                            // Added to the accumulated set, so the positions computed below cover
                            // every page loaded so far.
                            EditorViewModel.this.primaryItems.add(item);
                        }
                        // group item positions by objectId so items sharing a file know each other
                        Map map = new LinkedHashMap<>();
                        // Example: objectIds ["a", "", "a"] give the map {a=[0,2]}; items 0 and 2
                        // get listSame [0,2], and item 1 is skipped because empty ids are never
                        // put in the map.
                        int size = EditorViewModel.this.primaryItems.size();
                        for (int index = 0; index < size; index++) {
                            CharSequence objectId = ((WaterMarkDataItem) CollectionsKt.elementAt(EditorViewModel.this.primaryItems, index)).getObjectId();
                            if (objectId.length() > 0) {
                                List indexes = (List) map.get(objectId);
                                if (indexes == null) {
                                    indexes = new ArrayList<>();
                                }
                                indexes.add(Integer.valueOf(index));
                                map.put(objectId, indexes);
                            }
                        }
                        int itemCount = EditorViewModel.this.primaryItems.size();
                        for (int index = 0; index < itemCount; index++) {
                            WaterMarkDataItem item = (WaterMarkDataItem) CollectionsKt.elementAt(EditorViewModel.this.primaryItems, index);
                            List indexes = (List) map.get(item.getObjectId());
                            if (indexes != null) {
                                item.setListSame(indexes);
                            }
                        }
                        map.clear();
                        // A copy of the set is posted, so observers hold a list that later pages
                        // do not change.
                        EditorViewModel.this.primaryItemsLive.setValue(CollectionsKt.toList(EditorViewModel.this.primaryItems));
                        EditorViewModel.this.getPrimaryLoadingLive().setValue(Boolean.FALSE);
                        Integer total;
                        int totalCount;
                        if (materialList != null && (total = materialList.getTotal()) != null) {
                            totalCount = total;
                        } else {
                            totalCount = 0;
                        }
                        // More pages remain while total exceeds the items asked for so far: total
                        // 45 on page 2 gives 45 > 40, so loading goes on and page becomes 3; on
                        // page 3, 45 > 60 is false and the next load-more stops at the gate.
                        EditorViewModel.this.getLoadingStarted().setValue(totalCount > EditorViewModel.this.page * EditorViewModel.this.pageSize);
                        EditorViewModel.this.page = EditorViewModel.this.page + 1;
                        EditorViewModel.this.isPrimaryLoading = false;
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // A stale reply must not touch the shared loading state, which now belongs to
                    // the newer request.
                    if (requestId != EditorViewModel.this.primaryRequestId) {
                        return;
                    }
                    // On failure the list LiveData gets null and the busy flag is cleared so the
                    // next call can send again; loadingFinished is TRUE only in this case.
                    if (!success) {
                        EditorViewModel.this.primaryItemsLive.setValue(null);
                        EditorViewModel.this.getPrimaryLoadingLive().setValue(Boolean.FALSE);
                        EditorViewModel.this.isPrimaryLoading = false;
                    }
                    EditorViewModel.this.getLoadingFinished().setValue(!success);
                }
            });
        }
    }

    public final CustomLiveData<Boolean> getPrimaryLoadingLive() {
        return this.primaryLoadingLive;
    }

    public final CustomLiveData<Boolean> getSecondaryLoadingLive() {
        return this.secondaryLoadingLive;
    }

    public final CustomLiveData<Boolean> getTertiaryLoadingLive() {
        return this.tertiaryLoadingLive;
    }

    public final CustomLiveData<Boolean> getLoadingFinished() {
        return this.loadingFinished;
    }

    public final CustomLiveData<Boolean> getSecondaryLoadingFinished() {
        return this.secondaryLoadingFinished;
    }

    public final CustomLiveData<Boolean> getTertiaryLoadingFinished() {
        return this.tertiaryLoadingFinished;
    }

    public final CustomLiveData<Boolean> getLoadingStarted() {
        return this.loadingStarted;
    }

    public final boolean hasCachedObjectId(String objectId) {
        return FileRepository.Companion.hasCacheObjectId(objectId);
    }

    /**
     * Stores editor data per user and work: the row id joins the user id and fid, so uid 42 and
     * fid "w1" give "42_w1". An existing row has its data replaced and its counter v raised by
     * one; a new row starts at v = 1 with fid and uid filled in. After saving, the document's
     * modify time is updated.
     */
    public static final void saveCacheData$lambda9(String fid, String cacheData) {
        long uid = AccountManager.Companion.getInstance().getUserId();
        String id = uid + "_" + fid;
        ObjectCacheRepository.Companion cacheRepository = ObjectCacheRepository.Companion;
        RoomCacheDataTb tb = cacheRepository.getById(id);
        if (tb != null) {
            tb.cacheData = cacheData;
            tb.v++;
        } else {
            tb = new RoomCacheDataTb();
            tb.id = id;
            tb.cacheData = cacheData;
            tb.v = 1;
            tb.fid = fid;
            tb.uid = uid;
        }
        cacheRepository.save(tb);
        DocumentRepository.Companion.updateModifyTime(fid, DateUtils.Companion.getCurrentTime());
    }

    /**
     * Returns at once; the write happens on a background thread, so a read right after this call
     * can still see the old row.
     */
    public final void saveCacheData(final String fid, final String cacheData) {
        runOnBackground(new Runnable() {
            @Override
            public final void run() {
                EditorViewModel.saveCacheData$lambda9(fid, cacheData);
            }
        });
    }

    /**
     * While a download for fontFamily is running, every caller gets the same LiveData back. The
     * value is fontFamily when the repository returns files and an empty string when it returns
     * none; after success the entry is removed, so a later call starts a new download.
     */
    public final LiveData<String> loadFontFamily(final String fontFamily, String fontSource) {
        final CustomLiveData<String> customLiveData = new CustomLiveData<>();
        FileRepository fileRepository = getRepository(FileRepository.class);
        if (this.fontFamilyData.containsKey(fontFamily)) {
            return this.fontFamilyData.get(fontFamily);
        }
        this.fontFamilyData.put(fontFamily, customLiveData);
        if (fileRepository != null) {
            fileRepository.downloadFont(fontFamily, fontSource, new BaseRepoCallback<List<String>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    // Kept per family so cancelFontFamilyRequests can dispose it; a later download
                    // of the same family replaces the stored entry.
                    EditorViewModel.this.fontFamilyDisposables.put(fontFamily, disposable);
                }

                @Override
                public void onSuccess(List<String> list) {
                    customLiveData.setValue(list.isEmpty() ? "" : fontFamily);
                    EditorViewModel.this.fontFamilyData.remove(fontFamily);
                }
            });
        }
        return customLiveData;
    }

    /**
     * The result is posted by DownloadFilesCallback; nothing is posted when FileRepository is not
     * registered.
     */
    public final LiveData<Boolean> downloadImages(List<Pair<Boolean, String>> list, String imageResDir) {
        CustomLiveData<Boolean> customLiveData = new CustomLiveData<>();
        FileRepository fileRepository = getRepository(FileRepository.class);
        if (fileRepository != null) {
            FileRepository.downloadImageFilesByObjectIdsDefaults(fileRepository, list, imageResDir, false, new DownloadFilesCallback(customLiveData), 4, null);
        }
        return customLiveData;
    }

    public final void setProgress(int value) {
        this.progress.setValue(Integer.valueOf(value));
    }

    /**
     * Bit 8 clears the listener, bit 16 puts in SilentFailHandler, bit 32 clears the LiveData so
     * uploadImages makes a new one, and bit 64 drops the consumer.
     */
    public static LiveData uploadImages$default(EditorViewModel viewModel, List imagePaths, List objectIds, String fid, FileRepository listener, kotlin.jvm.functions.Function2 fail, CustomLiveData liveData, BaseAppUtils.ValueConsumer consumer, int mask, Object marker) {
        if ((mask & 8) != 0) {
            listener = null;
        }
        if ((mask & 16) != 0) {
            fail = SilentFailHandler.INSTANCE;
        }
        kotlin.jvm.functions.Function2 failHandler = fail;
        if ((mask & 32) != 0) {
            liveData = null;
        }
        return viewModel.uploadImages(imagePaths, objectIds, fid, listener, failHandler, liveData, (mask & 64) != 0 ? null : consumer);
    }

    /**
     * Reuses the given LiveData when one is passed, as uploadTempPairImages does, and otherwise
     * makes a new one. The repository takes objectIds before imagePaths, the reverse of this
     * method's order; UploadResultCallback posts the message and id list to the LiveData and then
     * to the consumer.
     */
    public final LiveData<Pair<String, List<String>>> uploadImages(List<String> imagePaths, List<String> objectIds, String fid, FileRepository listener, kotlin.jvm.functions.Function2<? super Integer, ? super String, Unit> fail, CustomLiveData<Pair<String, List<String>>> data, BaseAppUtils.ValueConsumer<Pair<String, List<String>>> consumer) {
        final CustomLiveData<Pair<String, List<String>>> liveData;
        if (data == null) {
            liveData = new CustomLiveData<>();
        } else {
            liveData = data;
        }
        FileRepository fileRepository = getRepository(FileRepository.class);
        if (fileRepository != null) {
            fileRepository.uploadImages(objectIds, imagePaths, fid, listener, fail, new UploadResultCallback(liveData, consumer));
        }
        return liveData;
    }

    /**
     * Matches each temp pair to an image by relative path: the first entry of imagePaths whose
     * FileHelper.getImageRelativePath equals the pair's second item is taken, and the first item
     * is not used for matching. Pairs without a match are dropped. For instance, if the relative
     * path of "/p/a.png" is "a.png", the pair ("/t/x", "a.png") yields ("/p/a.png", "a.png").
     */
    public static final void uploadTempPairImages$lambda11(List tempPair, EditorViewModel viewModel, String fid, FileRepository listener, kotlin.jvm.functions.Function2 fail, CustomLiveData liveData, List imagePaths) {
        ArrayList pairs = new ArrayList();
        for (Pair pair : (List<Pair>) tempPair) {
            String tempPath = (String) pair.getFirst();
            String relativePath = (String) pair.getSecond();
            Iterator iterator = imagePaths.iterator();
            Object found;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (!kotlin.jvm.internal.Intrinsics.areEqual(FileHelper.getImageRelativePath((String) found), relativePath));
            String imagePath = (String) found;
            if (imagePath != null) {
                pairs.add(kotlin.TuplesKt.to(imagePath, relativePath));
            }
        }
        // With no match nothing is uploaded and the returned LiveData stays empty; otherwise the
        // image paths and relative paths are split into two aligned lists, and the relative paths
        // are sent as the object ids.
        if (!pairs.isEmpty()) {
            ArrayList paths = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(pairs, 10));
            Iterator iterator = pairs.iterator();
            while (iterator.hasNext()) {
                paths.add((String) ((Pair) iterator.next()).getFirst());
            }
            ArrayList relativePaths = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(pairs, 10));
            Iterator iterator1 = pairs.iterator();
            while (iterator1.hasNext()) {
                relativePaths.add((String) ((Pair) iterator1.next()).getSecond());
            }
            // Mask 64 drops the consumer; listener, fail and the shared LiveData pass through, so
            // the result lands on the LiveData returned by uploadTempPairImages.
            uploadImages$default(viewModel, paths, relativePaths, fid, listener, fail, liveData, null, 64, null);
        }
    }

    /**
     * Returns the LiveData before matching starts on a background thread.
     */
    public final LiveData<Pair<String, List<String>>> uploadTempPairImages(final List<String> imagePaths, final List<Pair<String, String>> tempPair, final String fid, final FileRepository listener, final kotlin.jvm.functions.Function2<? super Integer, ? super String, Unit> fail) {
        final CustomLiveData<Pair<String, List<String>>> customLiveData = new CustomLiveData<>();
        runOnBackground(new Runnable() {
            @Override
            public final void run() {
                EditorViewModel.uploadTempPairImages$lambda11(tempPair, EditorViewModel.this, fid, listener, fail, customLiveData, imagePaths);
            }
        });
        return customLiveData;
    }

    /** Erase kind picked in the erase panel; EditorCallJsHelper restarts area selection for objects. */
    public com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen.EraseType eraseType;

    public final com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen.EraseType getEraseType() {
        return eraseType;
    }

    public final void setEraseType(com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen.EraseType type) {
        this.eraseType = type;
    }

    // Editor state of the AI tools (erase, HD, IP merge) that the editor fragment keeps here.

    /** True once an erase area is picked. */
    public boolean eraseSelected;

    public final boolean isEraseSelected() {
        return eraseSelected;
    }

    public final void setEraseSelected(boolean value) {
        this.eraseSelected = value;
    }

    /** Image id of the last erase result. */
    public String eraseImageId;

    public final String getEraseImageId() {
        return eraseImageId;
    }

    public final void setEraseImageId(String value) {
        this.eraseImageId = value;
    }

    /** Target image id of the last HD enhance. */
    public String hdImageId;

    public final String getHdImageId() {
        return hdImageId;
    }

    public final void setHdImageId(String value) {
        this.hdImageId = value;
    }

    /** Background image object of an IP merge. */
    public String backgroundObjectId;

    public final String getBackgroundObjectId() {
        return backgroundObjectId;
    }

    public final void setBackgroundObjectId(String value) {
        this.backgroundObjectId = value;
    }

    /** IP (character) image object of an IP merge. */
    public String ipObjectId;

    public final String getIpObjectId() {
        return ipObjectId;
    }

    public final void setIpObjectId(String value) {
        this.ipObjectId = value;
    }

    /** True while an IP merge runs. */
    public boolean ipMerging;

    public final boolean isIpMerging() {
        return ipMerging;
    }

    public final void setIpMerging(boolean value) {
        this.ipMerging = value;
    }

    /** Local path of the IP image picked for a merge. */
    public String ipImagePath;

    public final String getIpImagePath() {
        return ipImagePath;
    }

    public final void setIpImagePath(String value) {
        this.ipImagePath = value;
    }

    /** True while the original is exported for an IP merge. */
    public boolean ipExporting;

    public final boolean isIpExporting() {
        return ipExporting;
    }

    public final void setIpExporting(boolean value) {
        this.ipExporting = value;
    }
}
