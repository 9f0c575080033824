/*
 * Loads picture templates page by page for the given tabs and exposes them as LiveData, along with
 * tag lists and request state. loadTemplates returns early while isLoading is set or hasMoreState
 * is false. Otherwise it queries ImageRepository2 for the current pageNum and turns each template
 * into an ImageDataItem with a locally found file path. Only items with new ids are appended to an
 * insertion-ordered set, so each page adds to the list being shown. resetAndLoad clears that set
 * and the paging state, then starts again from page one. The running request's Disposable is kept
 * so disposeRequest and onCleared can cancel it.
 */
package app.viewmodel;

import androidx.annotation.NonNull;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateDetail;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.repo.FileRepository;
import app.repo.ImageRepository2;
import app.repo.LocalCacheRepo;
import app.repo.WorkRepository;
import app.util.FileHelper;

import base.DisposableUtils;

import base.BaseViewModel;

import app.network.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class MainViewModel extends BaseViewModel {

    public static final Companion Companion = new Companion(null);

    /**
     * Each ...Data field is paired with an alias on the next line that is the same instance, so
     * writing through either one updates both.
     */
    public final CustomLiveData<Pair<DtoResPicTemplateDetail, String>> templateDetailData = new CustomLiveData<>();
    public final CustomLiveData<Pair<DtoResPicTemplateDetail, String>> templateDetail = templateDetailData;
    public final CustomLiveData<List<DtoResTag>> tagListData = new CustomLiveData<>();
    public final CustomLiveData<List<DtoResTag>> tagList = tagListData;
    /**
     * queryTags sets this after every tag request; it is null when there was no failure message.
     */
    public final CustomLiveData<String> errorMessage = new CustomLiveData<>();
    public final CustomLiveData<List<ImageDataItem>> imageListData = new CustomLiveData<>();
    public final CustomLiveData<List<ImageDataItem>> imageList = imageListData;
    public final int pageSize;
    public int pageNum;
    @NonNull
    public final CustomLiveData<Boolean> loadingState;
    @NonNull
    public final CustomLiveData<Boolean> failedState;
    @NonNull
    public final CustomLiveData<Boolean> hasMoreState;
    @NonNull
    public final CustomLiveData<String> messageState;
    /**
     * Holds the Disposable of the latest template request, set in onSubscribe, so it can be
     * cancelled.
     */
    public Disposable disposable;
    /**
     * True while a template request is running. Further loadTemplates calls are ignored until it
     * is cleared on success, in onComplete on failure, or by resetAndLoad.
     */
    public boolean isLoading;
    /**
     * Accumulates every loaded item across pages in arrival order; the published template list is
     * always a copy of this whole set.
     */
    public final LinkedHashSet<ImageDataItem> selectedImages = new LinkedHashSet<>();

    public MainViewModel() {
        // Each request asks for 20 items. pageNum starts at 1 and advances only after a successful
        // page.
        pageSize = 20;
        pageNum = 1;
        this.loadingState = new CustomLiveData<>();
        this.failedState = new CustomLiveData<>();
        this.hasMoreState = new CustomLiveData<>();
        this.messageState = new CustomLiveData<>();
    }

    public final void disposeRequest() {
        DisposableUtils.dispose(disposable);
    }

    // isRefresh falls back to false when bit 2 of the mask is set.
    public static void loadTemplatesDefaults(MainViewModel mainViewModel, List<TabDataItem> list, boolean z, int mask, Object obj) {
        if ((mask & 2) != 0) {
            z = false;
        }
        mainViewModel.loadTemplates(list, z);
    }

    /**
     * isRefresh only changes the loading indicator: a refresh sets loadingState false, while a
     * normal page load sets it true.
     */
    public final void loadTemplates(final List<TabDataItem> tabList, final boolean isRefresh) {
        ImageRepository2 imageRepository2 = getService(ImageRepository2.class);
        FileRepository fileRepository = getService(FileRepository.class);
        // Paging stops only when hasMoreState is exactly false; a null value, as before the first
        // page, lets the request go ahead.
        if (Intrinsics.areEqual(this.hasMoreState.getValue(), false)) {
            logMessage("getPicListByTag", "加载完成");
            getLoadingState().setValue(false);
            return;
        }
        if(isLoading){
            logMessage("getPicListByTag", "刷新中");
            return;
        }
        getLoadingState().setValue(!isRefresh);
        isLoading = true;
        if (imageRepository2 != null) {
            imageRepository2.queryPicsByTag(tabList, this.pageNum, this.pageSize, new BaseRepoCallback<BaseDto<DtoResPicTemplateList>>() {
                private boolean success;
                private String message;
                @Override
                public void onSuccess(@NonNull BaseDto<DtoResPicTemplateList> baseDto) {
                    Intrinsics.checkNotNullParameter(baseDto, "data");
                    if (baseDto.isSuccess()) {
                        this.success = true;
                        File tempDir = FileHelper.getTempDir();
                        String path = tempDir != null ? tempDir.getAbsolutePath() : null;
                        DtoResPicTemplateList response = baseDto.data;
                        logMessage("getPicListByTag","total:" + (response != null ? response.getTotalElements() : null), "page:" + MainViewModel.this.pageNum);
                        List<DtoResPicTemplateDetail> content = response != null ? response.getContent() : null;
                        if (content == null) {
                            content = CollectionsKt.emptyList();
                        }
                        // Null ids and URLs become empty strings and null sizes become 0, so every
                        // item's fields are non-null.
                        for (DtoResPicTemplateDetail detail : content) {
                            ImageDataItem imageDataItem = new ImageDataItem();
                            String id = detail.getId();
                            if (id == null) {
                                id = "";
                            }
                            imageDataItem.id = id;
                            imageDataItem.setModifyTime(detail.getUpdateTime());
                            imageDataItem.setSnapshot(detail.getConfig());
                            Integer width = detail.getWidth();
                            imageDataItem.setWidth(width != null ? width.intValue() : 0);
                            Integer height = detail.getHeight();
                            imageDataItem.setHeight(height != null ? height.intValue() : 0);
                            String resultUrl = detail.getResultUrl();
                            if (resultUrl == null) {
                                resultUrl = "";
                            }
                            imageDataItem.setImgUrl2(resultUrl);
                            // The relative path taken from the result URL becomes the object id.
                            // It is also used to look for a cached file in the temp directory, and
                            // a null result is stored as an empty imgUrl below.
                            String objectId = FileHelper.getImageRelativePath(resultUrl);
                            imageDataItem.setObjectId(objectId);
                            String filePath = FileHelper.findFile$default(objectId, path, false, null, false, 28, null);
                            // Only add templates whose id is not already in the list.
                            Iterator<ImageDataItem> iterator = selectedImages.iterator();
                            // Scans the set for an item with the same id. The iterator is nulled
                            // only when the scan runs out without a match, so a non-null iterator
                            // after the loop marks a duplicate.
                            while(true){
                                if(!iterator.hasNext()){
                                    iterator = null;
                                    break;
                                }else{
                                    ImageDataItem next = iterator.next();
                                    String id_ = next.id;
                                    if(Intrinsics.areEqual(id_, detail.getId())){
                                        break;
                                    }
                                }
                            }
                            if(iterator == null){
                                // imgUrl is set only on new items; a duplicate leaves the earlier
                                // item unchanged.
                                imageDataItem.imgUrl = filePath != null ? filePath : "";
                                selectedImages.add(imageDataItem);
                            }
                        }
                        // Publishes a List copy of the whole set, so observers see all pages so
                        // far: two pages of 20 unique items give 40 entries.
                        imageListData.setValue(CollectionsKt.toList(selectedImages));
                        // More pages exist while the total exceeds the items requested so far.
                        // With a total of 45: page 2 gives 45 > 40, so true; page 3 gives 45 > 60,
                        // so false. A null response counts as a total of 0.
                        getHasMoreState().setValue((response != null ? response.getTotalElements() : 0L) > MainViewModel.this.pageNum * MainViewModel.this.pageSize);
                        MainViewModel.this.pageNum = MainViewModel.this.pageNum + 1;
                        getLoadingState().setValue(false);
                        isLoading = false;
                        return;
                    }
                    this.message = baseDto.getMessage();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // On failure the list is set to null and the loading guards are cleared.
                    // pageNum is not advanced, so the next call requests the same page again.
                    if(!this.success){
                        imageListData.setValue(null);
                        getLoadingState().setValue(false);
                        isLoading = false;
                    }
                    // These run on both outcomes, so each successful page also sets failedState
                    // false and messageState null.
                    getMessageState().setValue(this.message);
                    getFailedState().setValue(!this.success);
                }

                @Override
                public boolean onFail(@NonNull ApiException e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    this.message = e.getMessage();
                    return true;
                }

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                    Intrinsics.checkNotNullParameter(disposable, "d");
                    super.onSubscribe(disposable);
                    // Only the latest request's Disposable is kept, and disposeRequest cancels
                    // that one.
                    MainViewModel.this.disposable = disposable;
                }
            });
        }
    }

    @NonNull
    public final CustomLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    /** @noinspection unchecked*/
    public final void queryTags() {
        ImageRepository2 imageRepository2 = getService(ImageRepository2.class);
        if (imageRepository2 != null) {
            imageRepository2.queryPicTags((BaseRepoCallback) new BaseRepoCallback<BaseDto<List<DtoResTag>>>() {
                private boolean success;
                private String message;
                @Override
                public void onSuccess(@NonNull BaseDto<List<DtoResTag>> baseDto) {
                    Intrinsics.checkNotNullParameter(baseDto, "data");
                    if (baseDto.isSuccess()) {
                        this.success = true;
                        CustomLiveData customLiveData = MainViewModel.this.tagListData;
                        List<DtoResTag> list = baseDto.data;
                        if (list == null) {
                            list = CollectionsKt.emptyList();
                        }
                        customLiveData.setValue(list);
                        return;
                    }
                    this.message = baseDto.getMessage();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if(!this.success){
                        tagListData.setValue(null);
                    }
                    getErrorMessage().setValue(this.message);
                }

                @Override
                public boolean onFail(@NonNull ApiException e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    this.message = e.getMessage();
                    return true;
                }
            });
        }
    }

    @NonNull
    public final CustomLiveData<Boolean> getLoadingState() {
        return this.loadingState;
    }

    @NonNull
    public final CustomLiveData<Boolean> getFailedState() {
        return this.failedState;
    }

    @NonNull
    public final CustomLiveData<Boolean> getHasMoreState() {
        return this.hasMoreState;
    }

    @NonNull
    public final CustomLiveData<String> getMessageState() {
        return this.messageState;
    }

    /**
     * Passing true keeps loadingState false while the request runs. Paging is not reset, so this
     * fetches the next page unless hasMoreState is false.
     */
    public final void refreshTemplates(@NonNull List<TabDataItem> tags) {
        Intrinsics.checkNotNullParameter(tags, "tags");
        loadTemplates(tags, true);
    }

    /**
     * The set, isLoading, hasMoreState and pageNum are reset before loadTemplates runs, because
     * otherwise its early-return guards would stop the new request. The in-flight request is
     * disposed so its late result cannot append to the fresh list.
     */
    public final void resetAndLoad(@NonNull List<TabDataItem> tags) {
        Intrinsics.checkNotNullParameter(tags, "tags");
        this.selectedImages.clear();
        this.isLoading = false;
        this.hasMoreState.setValue(true);
        this.failedState.setValue(false);
        this.pageNum = 1;
        disposeRequest();
        // Mask 2 makes the helper use false for isRefresh, so loadingState is set true for this
        // first page.
        loadTemplatesDefaults(this, tags, false, 2, null);
    }

    @Override
    @NonNull
    public String getName() {
        return "MainViewModel";
    }

    @Override
    public void registerServices() {
        registerService(new WorkRepository());
        registerService(new ImageRepository2());
        registerService(new LocalCacheRepo());
        registerService(new FileRepository());
    }

    @Override
    public void onCleared() {
        // Cancels any running template request and drops the accumulated items when the ViewModel
        // is cleared.
        super.onCleared();
        disposeRequest();
        this.selectedImages.clear();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
