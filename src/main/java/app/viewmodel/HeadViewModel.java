/*
 * Loads avatar styles and heads through ImageRepository and reports the results of two one-off
 * actions: a member type query and a resource lookup by ids. Style and head loads write into
 * shared LiveData slots picked by a member type number. Their callbacks post the list on success
 * and null when no successful response was recorded by completion. queryMemberType and fetchByIds
 * each return a fresh LiveData that receives a Pair of a success flag and a message in onComplete.
 * For style type 1, the callback renames every item with a numbered name before posting.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import base.BaseViewModel;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import app.repo.ImageRepository;
import app.repo.ImageRepository2;

import java.util.List;

public final class HeadViewModel extends BaseViewModel {
    public final MutableLiveData<List<ImageDataItem>> allStyles = new MutableLiveData<>();
    /**
     * Each View field is the same LiveData object as the field above it.
     */
    public final MutableLiveData<List<ImageDataItem>> allStylesView = this.allStyles;
    public final MutableLiveData<List<ImageDataItem>> personalStyles = new MutableLiveData<>();
    public final MutableLiveData<List<ImageDataItem>> personalStylesView = this.personalStyles;
    public final MutableLiveData<List<ImageDataItem>> coupleStyles = new MutableLiveData<>();
    public final MutableLiveData<List<ImageDataItem>> coupleStylesView = this.coupleStyles;
    public final MutableLiveData<List<ImageDataItem>> personalHeads = new MutableLiveData<>();
    public final MutableLiveData<List<ImageDataItem>> personalHeadsView = this.personalHeads;
    public final MutableLiveData<List<ImageDataItem>> coupleHeads = new MutableLiveData<>();
    public final MutableLiveData<List<ImageDataItem>> coupleHeadsView = this.coupleHeads;

    /**
     * Only 2 maps to the COUPLE type, and every other value, including 1, asks for PERSONAL.
     * Without a registered repository, the returned LiveData never gets a value.
     */
    public final LiveData<Pair<Boolean, String>> queryMemberType(int memmberType) {
        CustomLiveData result = new CustomLiveData();
        ImageRepository repo = getRepository(ImageRepository.class);
        String memberType = memmberType == 2 ? "COUPLE" : "PERSONAL";
        if (repo != null) {
            repo.fetchAvatarResources(0, memberType, new MemberTypeCallback(result));
        }
        return result;
    }

    /**
     * The ids list is passed to the repository as given. The returned LiveData later carries the
     * success flag and any message.
     */
    public final LiveData<Pair<Boolean, String>> fetchByIds(List<String> ids) {
        CustomLiveData result = new CustomLiveData();
        ImageRepository repo = getRepository(ImageRepository.class);
        if (repo != null) {
            repo.fetchResourceList(ids, new IdsCallback(result));
        }
        return result;
    }

    /**
     * memberType picks the slot: 1 for personal, 2 for couple, and any other value for allStyles.
     * It is also sent to the repository and given to the callback, which uses it to decide on
     * renaming.
     */
    public final void loadStyles(int memberType) {
        ImageRepository repo = getRepository(ImageRepository.class);
        MutableLiveData<List<ImageDataItem>> result = this.allStyles;
        if (memberType == 1) {
            result = this.personalStyles;
        } else if (memberType == 2) {
            result = this.coupleStyles;
        }
        if (repo != null) {
            repo.fetchImageList(memberType, new StyleNameCallback(memberType, result));
        }
    }

    /**
     * Here 1 selects coupleHeads and every other value personalHeads. The request itself does not
     * use memberType, so only the target slot differs.
     */
    public final void loadHeads(int memberType) {
        ImageRepository repo = getRepository(ImageRepository.class);
        MutableLiveData<List<ImageDataItem>> result = this.personalHeads;
        if (memberType == 1) {
            result = this.coupleHeads;
        }
        if (repo != null) {
            repo.fetchEmptyImageList(new HeadCallback(result));
        }
    }

    @Override
    public String getViewModelName() {
        return "HeadViewModel";
    }

    @Override
    public void registerRepos() {
        addRepository(new ImageRepository2());
        // ImageRepository2 is registered, but this class never looks it up.
        addRepository(new ImageRepository());
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public static final class HeadCallback extends BaseRepoCallback<BaseDto<List<ImageDataItem>>> {
        public boolean loaded;
        public final MutableLiveData<List<ImageDataItem>> result;

        public HeadCallback(MutableLiveData<List<ImageDataItem>> result) {
            this.result = result;
        }

        @Override
        public void onSuccess(BaseDto<List<ImageDataItem>> data) {
            if (data.isSuccess()) {
                this.loaded = true;
                // A successful response posts data.data as it is, which may be null.
                this.result.setValue(data.data);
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

    public static final class StyleNameCallback extends BaseRepoCallback<BaseDto<List<ImageDataItem>>> {
        public boolean loaded;
        /**
         * Type number given to loadStyles. Only 1 triggers renaming.
         */
        public final int styleType;
        public final MutableLiveData<List<ImageDataItem>> target;

        public StyleNameCallback(int styleType, MutableLiveData<List<ImageDataItem>> target) {
            this.styleType = styleType;
            this.target = target;
        }

        @Override
        public void onSuccess(BaseDto<List<ImageDataItem>> data) {
            if (data.isSuccess()) {
                this.loaded = true;
                List<ImageDataItem> list = data.data;
                // Type 1 styles get numbered display names
                if (this.styleType == 1 && list != null) {
                    // Names are zero-based: the first item gets the prefix followed by 0, and the
                    // third gets the prefix followed by 2. Items are renamed in place, so the
                    // posted list holds the same objects as the response.
                    int i = 0;
                    for (Object obj : list) {
                        int index = i;
                        i++;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        ((ImageDataItem) obj).setImgName("风格" + index);
                    }
                }
                this.target.setValue(list);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (!this.loaded) {
                this.target.setValue(null);
            }
        }

        @Override
        public boolean onFail(ApiException e) {
            return true;
        }
    }

    public static final class IdsCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
        /**
         * Message from an unsuccessful response or from the exception. It stays null on success.
         */
        public String message;
        public boolean success;
        public final CustomLiveData<Pair<Boolean, String>> result;

        public IdsCallback(CustomLiveData<Pair<Boolean, String>> customLiveData) {
            this.result = customLiveData;
        }

        @Override
        public void onSuccess(BaseDto<JsonElement> data) {
            if (data.isSuccess()) {
                this.success = true;
            } else {
                this.message = data.getMessage();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Posts on every completion, whatever the outcome: (true, null) on success and (false,
            // message) otherwise. The message can be null if neither the response nor the
            // exception supplied one.
            this.result.setValue(TuplesKt.to(Boolean.valueOf(this.success), this.message));
        }

        @Override
        public boolean onFail(ApiException e) {
            this.message = e.getMessage();
            return true;
        }
    }

    /**
     * Reports results the same way as IdsCallback and is used for queryMemberType.
     */
    public static final class MemberTypeCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
        public String message;
        public boolean success;
        public final CustomLiveData<Pair<Boolean, String>> result;

        public MemberTypeCallback(CustomLiveData<Pair<Boolean, String>> customLiveData) {
            this.result = customLiveData;
        }

        @Override
        public void onSuccess(BaseDto<JsonElement> data) {
            if (data.isSuccess()) {
                this.success = true;
            } else {
                this.message = data.getMessage();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            this.result.setValue(TuplesKt.to(Boolean.valueOf(this.success), this.message));
        }

        @Override
        public boolean onFail(ApiException e) {
            this.message = e.getMessage();
            return true;
        }
    }
}
