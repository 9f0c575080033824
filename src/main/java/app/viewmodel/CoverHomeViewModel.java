/*
 * Drives a paged, keyword-based cover template search and two one-shot loads, of cover styles and
 * of template tabs, all through CoverRepository. search resets the paging state and calls
 * fetchPage, and loadMore fetches the next page of the same keyword. Each page request ends in
 * CoverTemplateCallback, which appends new items to the accumulated selectedItems set and posts
 * the whole list with the reported total. The loading flag blocks overlapping page requests, and
 * hasMore stops paging once the total is covered. A search generation counter plus the keyword let
 * callbacks from an older search discard their results. The style and tab loads post their list on
 * success and null when no successful response was recorded.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResCoverStyle;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResCoverTemplate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResCoverTemplateKt;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import base.BaseViewModel;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.repo.CoverRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class CoverHomeViewModel extends BaseViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * True while a page request is outstanding, and fetchPage refuses to start another one
     * meanwhile. It is cleared by the current search's onComplete or by a new search.
     */
    public boolean loading;
    /**
     * Total count reported by the last current page response. It is 0 when the response carried no
     * page object.
     */
    public int totalElements;
    public final CustomLiveData<Boolean> errorState = new CustomLiveData<>();
    public final CustomLiveData<List<ImageDataItem>> coverItems = new CustomLiveData<>();
    public final CustomLiveData<List<ImageDataItem>> coverItemsView = this.coverItems;
    public final CustomLiveData<Boolean> loadingState = new CustomLiveData<>();
    public final CustomLiveData<Boolean> hasMore = new CustomLiveData<>();
    /**
     * Pairs the reported total with a snapshot list of every item accumulated so far. The pair (0,
     * null) signals a load that produced nothing.
     */
    public final CustomLiveData<Pair<Integer, List<ImageDataItem>>> pageResult = new CustomLiveData<>();
    public final CustomLiveData<List<TabDataItem>> tabItems = new CustomLiveData<>();
    public final CustomLiveData<List<TabDataItem>> tabItemsView = this.tabItems;
    /**
     * Holds every item loaded for the current keyword in arrival order, with no two items sharing
     * an id. search clears it.
     */
    public final LinkedHashSet<ImageDataItem> selectedItems = new LinkedHashSet<>();
    public String keyword = "";
    /**
     * 1-based number of the next page to request. It is advanced after each successful page of the
     * current search.
     */
    public int currentPage = 1;
    /**
     * Bumped on every search so callbacks can tell whether they belong to the latest search.
     */
    private int searchGeneration;

    /**
     * Static accessors that CoverTemplateCallback uses to read and write this class's fields
     * directly.
     */
    public static final int access$getCurrentPage$p(CoverHomeViewModel viewModel) {
        return viewModel.currentPage;
    }

    public static final String access$getKeyword$p(CoverHomeViewModel viewModel) {
        return viewModel.keyword;
    }

    public static final LinkedHashSet<ImageDataItem> access$getSelectedItems$p(CoverHomeViewModel viewModel) {
        return viewModel.selectedItems;
    }

    public static final CustomLiveData<List<ImageDataItem>> access$getCoverItems$p(CoverHomeViewModel viewModel) {
        return viewModel.coverItems;
    }

    public static final CustomLiveData<List<TabDataItem>> access$getTabItems$p(CoverHomeViewModel viewModel) {
        return viewModel.tabItems;
    }

    public static final void access$setCurrentPage$p(CoverHomeViewModel viewModel, int currentPage) {
        viewModel.currentPage = currentPage;
    }

    public static final void access$setLoading$p(CoverHomeViewModel viewModel, boolean loading) {
        viewModel.loading = loading;
    }

    public static final void access$setTotalElements$p(CoverHomeViewModel viewModel, int totalElements) {
        viewModel.totalElements = totalElements;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final CustomLiveData<Pair<Integer, List<ImageDataItem>>> getPageResult() {
        return this.pageResult;
    }

    public final CustomLiveData<Boolean> getLoadingState() {
        return this.loadingState;
    }

    public final CustomLiveData<Boolean> getErrorState() {
        return this.errorState;
    }

    public final CustomLiveData<Boolean> getHasMore() {
        return this.hasMore;
    }

    public final void loadMore() {
        // Paging only applies after a search has set a non-empty keyword.
        if (this.keyword.length() == 0) {
            return;
        }
        fetchPage(true);
    }

    public final void loadCoverStyles() {
        CoverRepository repo = getRepository(CoverRepository.class);
        if (repo != null) {
            // Each style becomes a blank ImageDataItem filled with the style id, the preview URL
            // (as imgUrl2) and the display name. Missing values become empty strings.
            repo.loadCoverStyles(new BaseRepoCallback<BaseDto<List<DtoResCoverStyle>>>() {
                public boolean loaded;

                @Override
                public void onComplete() {
                    super.onComplete();
                    if (!this.loaded) {
                        CoverHomeViewModel.this.coverItems.setValue(null);
                    }
                }

                @Override
                public void onSuccess(BaseDto<List<DtoResCoverStyle>> data) {
                    if (data.isSuccess()) {
                        this.loaded = true;
                        List<DtoResCoverStyle> list = data.data;
                        if (list == null) {
                            list = CollectionsKt.emptyList();
                        }
                        List<ImageDataItem> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                        Iterator<DtoResCoverStyle> it = list.iterator();
                        while (it.hasNext()) {
                            DtoResCoverStyle it2 = it.next();
                            ImageDataItem imageDataItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                            String styleId = it2.getStyleId();
                            if (styleId == null) {
                                styleId = "";
                            }
                            imageDataItem.id = styleId;
                            String previewUrl = it2.getPreviewUrl();
                            if (previewUrl == null) {
                                previewUrl = "";
                            }
                            imageDataItem.setImgUrl2(previewUrl);
                            String displayName = it2.getDisplayName();
                            if (displayName == null) {
                                displayName = "";
                            }
                            imageDataItem.setImgName(displayName);
                            result.add(imageDataItem);
                        }
                        CoverHomeViewModel.this.coverItems.setValue(result);
                    }
                }

                @Override
                public boolean onFail(ApiException e) {
                    return true;
                }
            });
        }
    }

    public final void loadCoverTabs() {
        CoverRepository repo;
        CoverRepository it = getRepository(CoverRepository.class);
        if (it == null || (repo = it) == null) {
            return;
        }
        repo.loadCoverTemplateTags(new BaseRepoCallback<BaseDto<List<TabDataItem>>>() {
            public boolean loaded;

            @Override
            public void onComplete() {
                super.onComplete();
                if (!this.loaded) {
                    CoverHomeViewModel.this.tabItems.setValue(null);
                }
            }

            @Override
            public void onSuccess(BaseDto<List<TabDataItem>> data) {
                if (data.isSuccess()) {
                    this.loaded = true;
                    List<TabDataItem> list = data.data;
                    List<TabDataItem> list2 = list;
                    if (list == null) {
                        // A successful response without a list posts an empty list, and null stays
                        // reserved for failed loads.
                        list2 = CollectionsKt.emptyList();
                    }
                    CoverHomeViewModel.this.tabItems.setValue(list2);
                }
            }

            @Override
            public boolean onFail(ApiException e) {
                return true;
            }
        });
    }

    /**
     * Null or empty keys are ignored and leave the previous search untouched.
     */
    public final void search(String key) {
        if (key == null || key.length() == 0) {
            return;
        }
        this.keyword = key;
        // Incrementing the generation makes any request still in flight stale, so its late results
        // and errors are ignored.
        this.searchGeneration++;
        this.selectedItems.clear();
        this.currentPage = 1;
        // loading is cleared here because a stale callback's onComplete returns early and never
        // resets it. Without this, the new search would be blocked.
        this.loading = false;
        this.errorState.setValue(false);
        // hasMore is set to true so fetchPage does not stop at the end-of-data check left over
        // from the previous keyword.
        this.hasMore.setValue(true);
        fetchPage(false);
    }

    public final void fetchPage(boolean isLoadingMore) {
        // There are three outcomes. Known end of data (hasMore false) only logs and returns, and
        // so does an outstanding request; otherwise a request starts. A hasMore with no value does
        // not equal false, so the first fetch proceeds.
        if (Intrinsics.areEqual(this.hasMore.getValue(), false)) {
            log("requestTemplates", "已加载完成");
        } else if (this.loading) {
            log("requestTemplates", "刷新中");
        } else {
            this.loading = true;
            // The loading indicator is shown for a first page and not for load-more.
            this.loadingState.setValue(!isLoadingMore);
            String requestKeyword = this.keyword;
            CoverRepository repo = getRepository(CoverRepository.class);
            if (repo != null) {
                // Pages hold 20 items each. The callback captures the keyword and the current
                // generation at this moment.
                repo.loadCoverTemplates(requestKeyword, this.currentPage, 20, new CoverTemplateCallback(requestKeyword, this));
            }
        }
    }

    @Override
    public String getViewModelName() {
        return "CoverHomeViewModel";
    }

    @Override
    public void registerRepos() {
        addRepository(new CoverRepository());
    }

    public static final class CoverTemplateCallback extends BaseRepoCallback<BaseDto<BasePojo1<DtoResCoverTemplate>>> {
        public boolean loaded;
        public final String requestKeyword;
        public final CoverHomeViewModel viewModel;

        /**
         * Search generation at construction time, which isCurrent compares with the view model's
         * current value.
         */
        private final int generation;

        public CoverTemplateCallback(String requestKeyword, CoverHomeViewModel viewModel) {
            this.requestKeyword = requestKeyword;
            this.viewModel = viewModel;
            this.generation = viewModel.searchGeneration;
        }

        private boolean isCurrent() {
            // Both the generation and the keyword must match. The generation check catches a
            // repeated search for the same keyword, whose keyword alone would still match.
            return this.generation == this.viewModel.searchGeneration && Intrinsics.areEqual(this.requestKeyword, CoverHomeViewModel.access$getKeyword$p(this.viewModel));
        }

        @Override
        public void onSuccess(BaseDto<BasePojo1<DtoResCoverTemplate>> data) {
            List<DtoResCoverTemplate> emptyList;
            if (data.isSuccess()) {
                this.loaded = true;
                // Results of an outdated search are dropped
                if (isCurrent()) {
                    BasePojo1<DtoResCoverTemplate> basePojo = data.data;
                    // A missing page object or content list is treated as an empty page.
                    if (basePojo == null || (emptyList = basePojo.getContent()) == null) {
                        emptyList = CollectionsKt.emptyList();
                    }
                    CoverHomeViewModel coverHomeViewModel = this.viewModel;
                    for (DtoResCoverTemplate template : emptyList) {
                        ImageDataItem item = DtoResCoverTemplateKt.toImageDataItem(template);
                        LinkedHashSet<ImageDataItem> linkedHashSet = CoverHomeViewModel.access$getSelectedItems$p(coverHomeViewModel);
                        boolean z = false;
                        // The set is always a Collection, so the scan runs only when it holds
                        // items. It looks for an already accumulated item with the same id.
                        if (!(linkedHashSet instanceof Collection) || !linkedHashSet.isEmpty()) {
                            Iterator<ImageDataItem> it = linkedHashSet.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                ImageDataItem it2 = it.next();
                                if (Intrinsics.areEqual(it2.id, item.id)) {
                                    z = true;
                                    break;
                                }
                            }
                        }
                        // Items already loaded are skipped
                        if (z) {
                            continue;
                        }
                        CoverHomeViewModel.access$getSelectedItems$p(coverHomeViewModel).add(item);
                    }
                    // A missing page object gives a total of 0, which makes hasMore false below
                    // and ends paging.
                    int totalElements = basePojo != null ? basePojo.getTotalElements() : 0;
                    CoverHomeViewModel.access$setTotalElements$p(this.viewModel, totalElements);
                    this.viewModel.getPageResult().setValue(TuplesKt.to(totalElements, CollectionsKt.toList(CoverHomeViewModel.access$getSelectedItems$p(this.viewModel))));
                    // Worked example with a total of 45: after page 1, 45 > 20 keeps hasMore true;
                    // after page 2, 45 > 40 is still true; after page 3, 45 > 60 is false and
                    // fetchPage stops. The page number is advanced only after this check.
                    this.viewModel.getHasMore().setValue(Boolean.valueOf(totalElements > CoverHomeViewModel.access$getCurrentPage$p(this.viewModel) * 20));
                    CoverHomeViewModel.access$setCurrentPage$p(this.viewModel, CoverHomeViewModel.access$getCurrentPage$p(this.viewModel) + 1);
                }
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Stale callbacks leave the loading state alone, since search already reset it.
            if (!isCurrent()) {
                return;
            }
            // (0, null) is posted only when this request had no successful response and nothing
            // has been accumulated, so a failed load-more keeps the list already shown.
            if (!this.loaded && CoverHomeViewModel.access$getSelectedItems$p(this.viewModel).isEmpty()) {
                this.viewModel.getPageResult().setValue(TuplesKt.to(0, null));
            }
            this.viewModel.getLoadingState().setValue(false);
            CoverHomeViewModel.access$setLoading$p(this.viewModel, false);
        }

        @Override
        public boolean onFail(ApiException e) {
            // Only the current search reports an error. The return value is true for stale and
            // current requests alike.
            if (isCurrent()) {
                this.viewModel.getErrorState().setValue(true);
            }
            return true;
        }
    }

    /**
     * Empty holder with no members. The second constructor only delegates to the first.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
