/*
 * Loads the home screen's tag names and a paged, de-duplicated template grid from
 * ImageRepository2, and publishes them through LiveData. fetchTagList works on its own.
 * loadTemplates resets the paging state and requests page 1, and loadMoreTemplates asks for the
 * next page through the same requestTemplates path. The loading flag, pageNum and the templates
 * set are shared between those calls and the request callbacks, so only one page request runs at a
 * time and each successful page moves pageNum forward. A failed request publishes null in place of
 * a list, so observers can tell a failure from an empty result.
 */
package viewmodel;

import androidx.lifecycle.LiveData;

import app.network.ApiException;
import app.repo.ImageRepository2;
import app.util.FileHelper;

import base.BaseViewModel;
import base.DisposableUtils;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateDetail;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Home screen data: the template tag names and the paged template grid of the selected tag
 * (the picture-template endpoints of ImageRepository2).
 */
public final class HomeViewModel extends BaseViewModel {

    /**
     * Tag names from the server; null when the request failed.
     */
    public final CustomLiveData<List<String>> tagList = new CustomLiveData<>();

    /**
     * All templates loaded so far for the current tag; null when the request failed.
     */
    public final CustomLiveData<List<ImageDataItem>> templateList = new CustomLiveData<>();

    /**
     * True once the last page has arrived; loadMoreTemplates then stops requesting, and
     * loadTemplates sets it back to false.
     */
    private final CustomLiveData<Boolean> noMoreData = new CustomLiveData<>();

    /**
     * True while a first page is loading; set to false when any page request ends, whether it
     * succeeded or not.
     */
    private final CustomLiveData<Boolean> refreshing = new CustomLiveData<>();

    // Keeps the order of arrival; a template id already in the set is not added twice.
    private final LinkedHashSet<ImageDataItem> templates = new LinkedHashSet<>();

    /**
     * Items per page; also used with the server's total to decide whether more pages remain.
     */
    private final int pageSize = 20;

    /**
     * Page to request next, starting at 1; it moves forward only after a successful page.
     */
    private int pageNum = 1;

    /**
     * Set while a page request is in flight, so a second request is ignored until the callback
     * clears it.
     */
    private boolean loading;

    /**
     * Subscription of the page request in flight, kept so a reset or onCleared can cancel it.
     */
    private Disposable templateDisposable;

    @Override
    public void registerRepositories() {
        registerRepo(new ImageRepository2());
    }

    @Override
    public String getViewModelName() {
        return "HomeViewModel";
    }

    public final LiveData<Boolean> getNoMoreData() {
        return noMoreData;
    }

    public final LiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public final void fetchTagList() {
        ImageRepository2 repository = getRepository(ImageRepository2.class);
        // Without a registered repository nothing is requested and tagList gets no value.
        if (repository == null) {
            return;
        }
        repository.queryPicTags(new BaseRepoCallback<BaseDto<List<DtoResTag>>>() {
            // Set only by a successful response, so onComplete can tell a failure from a success.
            private boolean success;

            @Override
            public void onSuccess(BaseDto<List<DtoResTag>> data) {
                // A response the server marks as unsuccessful publishes nothing here; onComplete
                // then publishes null.
                if (!data.isSuccess()) {
                    return;
                }
                success = true;
                List<String> names = new ArrayList<>();
                if (data.data != null) {
                    for (DtoResTag tag : data.data) {
                        String name = tag.getName();
                        // Null and empty names are dropped, so a response with no usable names
                        // gives an empty list rather than null.
                        if (name != null && name.length() > 0) {
                            names.add(name);
                        }
                    }
                }
                tagList.setValue(names);
            }

            @Override
            public void onComplete() {
                // No successful response arrived, so null goes out as the failure signal.
                if (!success) {
                    tagList.setValue(null);
                }
            }

            @Override
            public boolean onFail(ApiException e) {
                return true;
            }
        });
    }

    /**
     * Starts the tag names' template list again from the first page.
     */
    public final void loadTemplates(List<String> tags) {
        // Cancels the previous tag's request first so its page cannot reach the cleared set;
        // loading is reset because that cancelled request will not clear it.
        DisposableUtils.dispose(templateDisposable);
        templates.clear();
        pageNum = 1;
        loading = false;
        // Paging is opened again only if the previous tag had reached its end.
        if (Boolean.TRUE.equals(noMoreData.getValue())) {
            noMoreData.setValue(false);
        }
        requestTemplates(tags, true);
    }

    /**
     * Requests the next page; does nothing once the last page has arrived or while a page loads.
     */
    public final void loadMoreTemplates(List<String> tags) {
        // Only the end-of-data flag is checked here; the loading guard is applied in
        // requestTemplates. refreshing is still set to false, so observers get an end signal even
        // though nothing is requested.
        if (Boolean.TRUE.equals(noMoreData.getValue())) {
            log("loadMoreTemplates", "no more data");
            refreshing.setValue(false);
            return;
        }
        requestTemplates(tags, false);
    }

    private void requestTemplates(List<String> tags, boolean firstPage) {
        ImageRepository2 repository = getRepository(ImageRepository2.class);
        // A call made while another page loads is dropped, not queued.
        if (repository == null || loading) {
            return;
        }
        loading = true;
        // The spinner shows for a first page only; paging keeps the list as it is.
        refreshing.setValue(firstPage);
        // Tags are sent by name; an empty name stands for all templates.
        List<TabDataItem> tabs = new ArrayList<>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && tag.length() > 0) {
                    TabDataItem tab = new TabDataItem();
                    tab.name = tag;
                    tabs.add(tab);
                }
            }
        }
        // Captured so the callback works with the page this request asked for; for example,
        // pageNum becomes 3 after page 2 arrives.
        final int requestPage = pageNum;
        repository.queryPicsByTag(tabs, requestPage, pageSize, new BaseRepoCallback<BaseDto<DtoResPicTemplateList>>() {
            private boolean success;

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Stored so that loadTemplates and onCleared can dispose this request.
                templateDisposable = d;
            }

            @Override
            public void onSuccess(BaseDto<DtoResPicTemplateList> data) {
                if (!data.isSuccess()) {
                    return;
                }
                success = true;
                DtoResPicTemplateList page = data.data;
                log("loadTemplates", "total:" + (page != null ? page.getTotalElements() : 0L), "page:" + requestPage);
                if (page != null && page.getContent() != null) {
                    addTemplates(page.getContent());
                }
                long total = page != null ? page.getTotalElements() : 0L;
                // State is updated before the values are published, so an observer that asks for
                // another page in response already sees the new pageNum and loading set to false.
                pageNum = requestPage + 1;
                loading = false;
                refreshing.setValue(false);
                // A copy of the set, so a list already delivered does not change when later pages
                // are added.
                templateList.setValue(new ArrayList<>(templates));
                // More pages remain while the total is larger than the pages so far could hold.
                // With 45 items, page 2 gives 45 <= 40, false, and page 3 gives 45 <= 60, true. A
                // missing page body counts as a total of 0 and ends paging.
                noMoreData.setValue(total <= (long) requestPage * pageSize);
            }

            @Override
            public void onComplete() {
                // Runs for a request that did not end in a successful response. It frees the
                // loading guard and publishes null even when earlier pages are held in templates.
                // pageNum is left unchanged, so the next loadMoreTemplates asks for the same page
                // again.
                if (!success) {
                    loading = false;
                    refreshing.setValue(false);
                    templateList.setValue(null);
                }
            }

            @Override
            public boolean onFail(ApiException e) {
                return true;
            }
        });
    }

    private void addTemplates(List<DtoResPicTemplateDetail> details) {
        // The temp directory path is looked up once per page; it is null when FileHelper returns
        // no directory.
        File tempDir = FileHelper.getTempDir();
        String dir = tempDir != null ? tempDir.getAbsolutePath() : null;
        for (DtoResPicTemplateDetail detail : details) {
            // A null id becomes empty, so after the first template without an id, later ones
            // without an id are skipped as duplicates. Every new detail is compared by id against
            // all templates loaded so far, one linear scan per detail.
            String id = detail.getId() != null ? detail.getId() : "";
            boolean known = false;
            for (ImageDataItem item : templates) {
                if (id.equals(item.id)) {
                    known = true;
                    break;
                }
            }
            if (known) {
                continue;
            }
            ImageDataItem item = new ImageDataItem();
            item.id = id;
            item.setModifyTime(detail.getUpdateTime());
            item.setSnapshot(detail.getConfig());
            // Missing sizes become 0.
            item.setWidth(detail.getWidth() != null ? detail.getWidth() : 0);
            item.setHeight(detail.getHeight() != null ? detail.getHeight() : 0);
            String resultUrl = detail.getResultUrl() != null ? detail.getResultUrl() : "";
            item.setImgUrl2(resultUrl);
            // The object id is derived from the result url and is used to look for a local copy.
            String objectId = FileHelper.getImageRelativePath(resultUrl);
            item.setObjectId(objectId);
            // A copy already on the device is shown from there; otherwise the grid loads the url.
            String localPath = FileHelper.findFile(objectId, dir, false, null, false);
            item.imgUrl = localPath != null && localPath.length() > 0 ? localPath : resultUrl;
            templates.add(item);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels an in-flight page request so its callback does not update a cleared view model.
        DisposableUtils.dispose(templateDisposable);
        templates.clear();
    }
}
