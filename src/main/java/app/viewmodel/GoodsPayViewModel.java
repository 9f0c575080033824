/*
 * Runs payment and goods requests through PayRepo and exposes each outcome as fresh LiveData.
 * Every request method builds a new CustomLiveData, starts one repository call with an anonymous
 * callback and returns the live data straight away; the callback keeps its outcome in its own
 * fields, while onSuccess may post a successful result and onComplete posts whatever was not
 * posted yet. When getRepository finds no PayRepo the call is skipped and the returned live data
 * never gets a value, so every request relies on the PayRepo added in registerRepositories.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import kotlin.collections.CollectionsKt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResOrderData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPayData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserGoodsItem;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import base.BaseViewModel;

import app.repo.ImageRepository2;
import app.repo.PayRepo;

import kotlin.Pair;

public final class GoodsPayViewModel extends BaseViewModel {
    public static final Companion Companion = new Companion(null);

    @Override // mvvm.BaseViewModel
    public String getViewModelName() {
        return "OtherViewModel";
    }

    @Override // mvvm.BaseViewModel
    public void registerRepositories() {
        // Both repositories are added here, but every request in this class uses only PayRepo.
        addRepository(new ImageRepository2());
        addRepository(new PayRepo());
    }

    /**
     * Starts prepayAlipay for a goods id and type. A successful response posts (data, null); an
     * exception or a non-success response posts (null, message), so a null first value is the
     * failure signal for callers.
     */
    public final LiveData<Pair<DtoResPayData, String>> getPayData(String goodsId, final int type) {
        Intrinsics.checkNotNullParameter(goodsId, "goodsId");
        final CustomLiveData customLiveData = new CustomLiveData();
        PayRepo payRepo = getRepository(PayRepo.class);
        if (payRepo != null) {
            payRepo.prepayAlipay(goodsId, type, new BaseRepoCallback<BaseDto<DtoResPayData>>() {
                // Per-request state held by the callback: succeeded stops onComplete from posting
                // a second value, and errorMessage carries the reason from onFail or onSuccess.
                private String errorMessage;
                private boolean succeeded;

                @Override // com.iflytek.ultraplot.core.network.base.BaseRepoCallback
                public void onComplete() {
                    super.onComplete();
                    // If neither onFail nor a failed response set a message, the posted pair is
                    // (null, null).
                    if (!this.succeeded) {
                        customLiveData.setValue(new Pair(null, this.errorMessage));
                    }
                }

                public boolean onFail(ApiException apiException) {
                    Intrinsics.checkNotNullParameter(apiException, "e");
                    this.errorMessage = apiException.getMessage();
                    return true;
                }

                public void onSuccess(BaseDto<DtoResPayData> baseDto) {
                    Intrinsics.checkNotNullParameter(baseDto, "data");
                    if (baseDto.isSuccess()) {
                        // Set before posting so the following onComplete skips the failure pair.
                        this.succeeded = true;
                        customLiveData.setValue(new Pair(baseDto.data, null));
                        return;
                    }
                    // A non-success response leaves succeeded false, so onComplete posts (null,
                    // this message).
                    this.errorMessage = baseDto.getMessage();
                }
            });
        }
        return customLiveData;
    }

    /**
     * Asks queryOrder about a trade number and, from onComplete, posts true only when a response
     * arrived and reported success; an exception or a non-success response posts false, and the
     * order data itself is not read.
     */
    public final LiveData<Boolean> checkOrder(String tradeNo) {
        Intrinsics.checkNotNullParameter(tradeNo, "tradeNo");
        final CustomLiveData customLiveData = new CustomLiveData();
        PayRepo payRepo = getRepository(PayRepo.class);
        if (payRepo != null) {
            payRepo.queryOrder(tradeNo, new BaseRepoCallback<BaseDto<DtoResOrderData>>() {
                private boolean succeeded;

                @Override // com.iflytek.ultraplot.core.network.base.BaseRepoCallback
                public void onComplete() {
                    super.onComplete();
                    // Posted on every completion, so the observer sees true or false whether or
                    // not onSuccess ran.
                    customLiveData.setValue(Boolean.valueOf(this.succeeded));
                }

                public boolean onFail(ApiException apiException) {
                    Intrinsics.checkNotNullParameter(apiException, "e");
                    // A failure only leaves succeeded false; its message is dropped.
                    return true;
                }

                public void onSuccess(BaseDto<DtoResOrderData> baseDto) {
                    Intrinsics.checkNotNullParameter(baseDto, "data");
                    this.succeeded = baseDto.isSuccess();
                }
            });
        }
        return customLiveData;
    }

    /**
     * Lists the goods of a category. A success with null data becomes an empty list, so a
     * successful result always has a non-null first value and an empty category is told apart from
     * a failure, which posts (null, message).
     */
    public final LiveData<Pair<List<DtoResUserGoodsItem>, String>> getUserGoods(String category) {
        Intrinsics.checkNotNullParameter(category, "category");
        final CustomLiveData customLiveData = new CustomLiveData();
        PayRepo payRepo = getRepository(PayRepo.class);
        if (payRepo != null) {
            payRepo.listGoodsByCategory(category, new BaseRepoCallback<BaseDto<List<DtoResUserGoodsItem>>>() {
                private String errorMessage;
                private boolean succeeded;

                @Override // com.iflytek.ultraplot.core.network.base.BaseRepoCallback
                public void onComplete() {
                    super.onComplete();
                    if (!this.succeeded) {
                        customLiveData.setValue(new Pair(null, this.errorMessage));
                    }
                }

                public boolean onFail(ApiException apiException) {
                    Intrinsics.checkNotNullParameter(apiException, "e");
                    this.errorMessage = apiException.getMessage();
                    return true;
                }

                public void onSuccess(BaseDto<List<DtoResUserGoodsItem>> baseDto) {
                    Intrinsics.checkNotNullParameter(baseDto, "data");
                    if (baseDto.isSuccess()) {
                        this.succeeded = true;
                        List<DtoResUserGoodsItem> list = baseDto.data;
                        if (list == null) {
                            // Replacing null data here means observers never need to null-check a
                            // successful list.
                            list = CollectionsKt.emptyList();
                        }
                        customLiveData.setValue(new Pair(list, null));
                        return;
                    }
                    this.errorMessage = baseDto.getMessage();
                }
            });
        }
        return customLiveData;
    }

    /**
     * Calls claimShare and, from onComplete, posts whether the response reported success; the JSON
     * payload is ignored and failures post false.
     */
    public final LiveData<Boolean> getPayStatus() {
        final CustomLiveData customLiveData = new CustomLiveData();
        PayRepo payRepo = getRepository(PayRepo.class);
        if (payRepo != null) {
            payRepo.claimShare(new BaseRepoCallback<BaseDto<JsonElement>>() {
                private boolean succeeded;

                @Override // com.iflytek.ultraplot.core.network.base.BaseRepoCallback
                public void onComplete() {
                    super.onComplete();
                    // This also runs after onFail, posting false in that case.
                    customLiveData.setValue(Boolean.valueOf(this.succeeded));
                }

                public boolean onFail(ApiException apiException) {
                    Intrinsics.checkNotNullParameter(apiException, "e");
                    return true;
                }

                public void onSuccess(BaseDto<JsonElement> baseDto) {
                    Intrinsics.checkNotNullParameter(baseDto, "data");
                    this.succeeded = baseDto.isSuccess();
                }
            });
        }
        return customLiveData;
    }

    /**
     * Calls getShareStatus and posts, from onComplete, true only for a successful response whose
     * data is a JSON object with a true hasShared member.
     */
    public final LiveData<Boolean> getShareStatus() {
        final CustomLiveData customLiveData = new CustomLiveData();
        PayRepo payRepo = getRepository(PayRepo.class);
        if (payRepo != null) {
            payRepo.getShareStatus(new BaseRepoCallback<BaseDto<JsonElement>>() {
                private boolean succeeded;

                @Override // com.iflytek.ultraplot.core.network.base.BaseRepoCallback
                public void onComplete() {
                    super.onComplete();
                    customLiveData.setValue(Boolean.valueOf(this.succeeded));
                }

                public boolean onFail(ApiException apiException) {
                    Intrinsics.checkNotNullParameter(apiException, "e");
                    return true;
                }

                public void onSuccess(BaseDto<JsonElement> baseDto) {
                    Intrinsics.checkNotNullParameter(baseDto, "data");
                    if (baseDto.isSuccess()) {
                        JsonElement data = baseDto.data;
                        boolean hasShared = false;
                        // Each step is guarded: missing data, a null object or an absent hasShared
                        // member leaves the answer false.
                        if (data != null) {
                            JsonObject asJsonObject = data.getAsJsonObject();
                            if (asJsonObject != null) {
                                JsonElement jsonElement = asJsonObject.get("hasShared");
                                if (jsonElement != null && jsonElement.getAsBoolean()) {
                                    hasShared = true;
                                }
                            }
                        }
                        // Example: data {"hasShared": true} posts true, while {"hasShared":
                        // false}, {} or null data posts false; a non-success response also leaves
                        // false.
                        this.succeeded = hasShared;
                    }
                }
            });
        }
        return customLiveData;
    }

    /**
     * Same flow as getPayData, but through prepayWechat and with the raw JSON data as the success
     * value instead of a typed DTO.
     */
    public final LiveData<Pair<JsonElement, String>> getPayDetail(String goodsId, final int type) {
        Intrinsics.checkNotNullParameter(goodsId, "goodsId");
        final CustomLiveData customLiveData = new CustomLiveData();
        PayRepo payRepo = getRepository(PayRepo.class);
        if (payRepo != null) {
            payRepo.prepayWechat(goodsId, type, new BaseRepoCallback<BaseDto<JsonElement>>() {
                private String errorMessage;
                private boolean succeeded;

                @Override // com.iflytek.ultraplot.core.network.base.BaseRepoCallback
                public void onComplete() {
                    super.onComplete();
                    if (!this.succeeded) {
                        customLiveData.setValue(new Pair(null, this.errorMessage));
                    }
                }

                public boolean onFail(ApiException apiException) {
                    Intrinsics.checkNotNullParameter(apiException, "e");
                    // The exception message becomes the second pair value, which may be null.
                    this.errorMessage = apiException.getMessage();
                    return true;
                }

                public void onSuccess(BaseDto<JsonElement> baseDto) {
                    Intrinsics.checkNotNullParameter(baseDto, "data");
                    if (baseDto.isSuccess()) {
                        this.succeeded = true;
                        customLiveData.setValue(new Pair(baseDto.data, null));
                        return;
                    }
                    this.errorMessage = baseDto.getMessage();
                }
            });
        }
        return customLiveData;
    }

    @Override // mvvm.BaseViewModel
    public void onCleared() {
        super.onCleared();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
