/*
 * Loads chart tag tabs and chart template lists through ChartTemplateRepo and publishes them as
 * LiveData for observers. loadTabs hands back a fresh LiveData on each call, while loadCharts
 * writes into one of three shared slots chosen by an index. Both requests end in a static callback
 * that posts the data on success and null when no successful response was recorded by the time
 * onComplete runs, so an observer can treat null as a failed load. Template entries become
 * ImageDataItem objects, and a file found under the external directory is preferred for the main
 * image URL.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResChartTplData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import base.BaseViewModel;

import kotlin.collections.CollectionsKt;

import app.repo.ChartTemplateRepo;
import app.repo.ImageRepository2;

import app.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChartViewModel extends BaseViewModel {
    public final MutableLiveData<List<ImageDataItem>> defaultImages = new MutableLiveData<>();
    /**
     * Each View field points at the very same LiveData object as the field above it, so a value
     * written through either name reaches the same observers.
     */
    public final MutableLiveData<List<ImageDataItem>> defaultImagesView = defaultImages;
    public final MutableLiveData<List<ImageDataItem>> secondImages = new MutableLiveData<>();
    public final MutableLiveData<List<ImageDataItem>> secondImagesView = secondImages;
    public final MutableLiveData<List<ImageDataItem>> thirdImages = new MutableLiveData<>();
    public final MutableLiveData<List<ImageDataItem>> thirdImagesView = thirdImages;

    /**
     * Returns a new LiveData on each call. If the repository is not registered, no request is made
     * and the LiveData never gets a value.
     */
    public final MutableLiveData<List<TabDataItem>> loadTabs() {
        MutableLiveData<List<TabDataItem>> result = new MutableLiveData<>();
        ChartTemplateRepo repo = getRepository(ChartTemplateRepo.class);
        if (repo != null) {
            repo.listChartTags(new ChartTabCallback(result));
        }
        return result;
    }

    /**
     * The target slot comes from i: 0 fills defaultImages, 1 fills secondImages, and 2 or any
     * other value fills thirdImages. The external directory path is read once and handed to the
     * callback for local file lookup. It is null when FileHelper reports no directory.
     */
    public final void loadCharts(String key, int i) {
        String absolutePath;
        ChartTemplateRepo repo = getRepository(ChartTemplateRepo.class);
        MutableLiveData<List<ImageDataItem>> result = this.thirdImages;
        if (i == 0) {
            result = this.defaultImages;
        } else if (i == 1) {
            result = this.secondImages;
        } else if (i == 2) {
            result = this.thirdImages;
        }
        File externalDir = FileHelper.getExternalDir();
        if (externalDir != null) {
            absolutePath = externalDir.getAbsolutePath();
        } else {
            absolutePath = null;
        }
        if (repo != null) {
            repo.listChartTemplates(key, new ChartImageCallback(result, absolutePath));
        }
    }

    @Override
    public String getViewModelName() {
        return "ChartViewModel";
    }

    @Override
    public void registerRepos() {
        // Both repositories are registered, though this class only looks up ChartTemplateRepo.
        addRepository(new ImageRepository2());
        addRepository(new ChartTemplateRepo());
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public static final class ChartTabCallback extends BaseRepoCallback<BaseDto<List<TabDataItem>>> {
        /**
         * Set only by a successful response. onComplete reads it to decide whether to post null.
         */
        public boolean loaded;
        public final MutableLiveData<List<TabDataItem>> result;

        public ChartTabCallback(MutableLiveData<List<TabDataItem>> result) {
            this.result = result;
        }

        @Override
        public void onSuccess(BaseDto<List<TabDataItem>> data) {
            if (data.isSuccess()) {
                this.loaded = true;
                this.result.setValue(data.data);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // A failed or unsuccessful response leaves loaded false, so observers get null instead
            // of waiting without a value.
            if (!this.loaded) {
                this.result.setValue(null);
            }
        }

        @Override
        public boolean onFail(ApiException e) {
            return true;
        }
    }

    public static final class ChartImageCallback extends BaseRepoCallback<BaseDto<List<DtoResChartTplData>>> {
        /**
         * Absolute path of the external directory, or null. It is passed to FileHelper when
         * looking for a local copy of each result image.
         */
        public final String baseDir;
        public boolean loaded;
        public final MutableLiveData<List<ImageDataItem>> result;

        public ChartImageCallback(MutableLiveData<List<ImageDataItem>> result, String baseDir) {
            this.result = result;
            this.baseDir = baseDir;
        }

        @Override
        public void onSuccess(BaseDto<List<DtoResChartTplData>> data) {
            if (data.isSuccess()) {
                this.loaded = true;
                List<DtoResChartTplData> list = data.data;
                // A successful response without a list becomes an empty list, so observers get an
                // empty list and null stays reserved for failed loads.
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
                List<ImageDataItem> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator<DtoResChartTplData> it = list.iterator();
                int index = 0;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    DtoResChartTplData next = it.next();
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    index++;
                    DtoResChartTplData img = next;
                    // Starts from a blank item and fills only the id, name, tip, snapshot and the
                    // two image URLs. Missing strings become empty strings.
                    ImageDataItem imageDataItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                    String id = img.getId();
                    if (id == null) {
                        id = "";
                    }
                    imageDataItem.id = id;
                    String name = img.getName();
                    if (name == null) {
                        name = "";
                    }
                    imageDataItem.setImgName(name);
                    String description = img.getDescription();
                    if (description == null) {
                        description = "";
                    }
                    imageDataItem.setTip(description);
                    imageDataItem.setSnapshot(img.getConfig());
                    String resultUrl = img.getResultUrl();
                    if (resultUrl == null) {
                        resultUrl = "";
                    }
                    // Prefer the local copy when one is available
                    String str = FileHelper.findFile$default(resultUrl, this.baseDir, false, null, false, 28, null);
                    // imgUrl is set only when a non-empty local path is found, while imgUrl2
                    // always keeps the remote result URL.
                    if (str != null) {
                        if (!(str.length() == 0)) {
                            imageDataItem.imgUrl = str;
                        }
                    }
                    imageDataItem.setImgUrl2(resultUrl);
                    result.add(imageDataItem);
                }
                this.result.setValue(result);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (!this.loaded) {
                this.result.setValue(null);
            }
        }

        @Override
        public boolean onFail(ApiException e) {
            return true;
        }
    }
}
