/*
 * Exposes the AI image generation, image editing, text inspiration and download requests of
 * ImageRepository2, FileRepository and FileDownloadRepository to the UI as LiveData. Most request
 * methods create a fresh CustomLiveData that their callback fills, while the prompt and style
 * loaders publish into shared fields. The generation callbacks share one shape: a success posts
 * (images, null, 0), and a failure records its message and code in onSuccess or onFail and posts
 * (null, message, code) from onComplete. Most requests keep their Disposable in a per-feature
 * public field that a matching dispose method cancels, and release disposes every one of those
 * fields. generateImageAndPoll chains generation, status polling through pollImageStatus and the
 * file download in downloadImageByStatus, all writing into the one LiveData it returned.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;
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
import com.iflytek.ultraplot.core.constants.dto.res.DtoDownloadSafetyChain;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResGenImageData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTextHighlightData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import base.BaseViewModel;

import app.network.ApiException;

import app.util.FileHelper;

import logging.Logger2;

import app.repo.FileDownloadRepository;
import app.repo.FileRepository;
import app.repo.ImageRepository2;

import base.DisposableUtils;

import app.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * AI 生图 ViewModel。
 */
public final class AiGenViewModel extends BaseViewModel {

    /**
     * Also the name that getViewModelName reports for this view model.
     */
    private static final String TAG = "AiGenViewModel";

    /**
     * Shared across loads: loadStyleList replaces its value with the active styles, or with null
     * when a load does not succeed, and getStyleList hands out this same instance.
     */
    public final CustomLiveData<List<RoomImageStyleDataTb>> styleListLiveData = new CustomLiveData<>();

    /**
     * Filled by loadPromptList in the same way, with a list of active prompts on success and null
     * otherwise; getPromptList exposes this instance.
     */
    public final CustomLiveData<List<RoomImagePromptDataTb>> promptListLiveData = new CustomLiveData<>();

    /**
     * Written by generateImageAndPoll just before it sends its request and read by that request's
     * success callback for a timing log; a second call made before the first answers overwrites
     * it, so the logged duration then counts from the later call.
     */
    public long requestStartTime;

    /**
     * Handle of the latest enhanceImages request; disposeList cancels it.
     */
    public Disposable listDisposable;

    /**
     * Handle of the latest generateIdPortrait request, cancelled by disposeIdPortrait.
     */
    public Disposable idPortraitDisposable;

    /**
     * Holds the generateDrawing request rather than any style list load; disposeStyleList cancels
     * it.
     */
    public Disposable styleDisposable;

    /**
     * Holds the generateStyledImage request, which requestObjectImages also goes through;
     * disposePresetGen cancels it.
     */
    public Disposable presetGenDisposable;

    /**
     * Handle of the latest generateCover request, cancelled by disposeCover.
     */
    public Disposable coverDisposable;

    /**
     * Handle of the latest pollImageStatus subscription, including polls started from
     * generateImageAndPoll through pollSingleImage; disposeStatus cancels it.
     */
    public Disposable statusDisposable;

    /**
     * First stage of downloadImage, the request that returns the download chain; disposeDownload
     * cancels it together with downloadChainDisposable.
     */
    public Disposable downloadDisposable;

    /**
     * Second stage of downloadImage, the file transfer itself; it is written by
     * DownloadCallback.onSubscribe through the view model reference that callback holds.
     */
    public Disposable downloadChainDisposable;

    /**
     * Handle of the latest getTextInspirationResult request, cancelled by
     * disposeInspirationRequest.
     */
    public Disposable inspirationDisposable;

    /**
     * Handle of the latest getInspirationByType request, cancelled by
     * disposeTypeInspirationRequest.
     */
    public Disposable typeInspirationDisposable;

    /**
     * Handle of the latest getInspirationDetail request, cancelled by
     * disposeInspirationDetailRequest.
     */
    public Disposable inspirationDetailDisposable;

    /**
     * Shared by generateImages and generateImageAndPoll, so whichever of them subscribed last is
     * the request that disposeImageGen cancels.
     */
    public Disposable imageGenDisposable;

    /**
     * Handle of the latest generateAvatar request, cancelled by disposeAvatar.
     */
    public Disposable avatarDisposable;

    /**
     * Handle of the latest generateLogo request, cancelled by disposeLogo.
     */
    public Disposable logoDisposable;

    /**
     * Handle of the latest createImage request, cancelled by disposeCreate.
     */
    public Disposable createDisposable;

    /**
     * Handle of the latest generateFaceEdit request, cancelled by disposeFaceEdit.
     */
    public Disposable faceEditDisposable;

    /**
     * Handle of the latest generateFusion request, cancelled by disposeFusion.
     */
    public Disposable fusionDisposable;

    /**
     * Handle of the latest generatePreset request; it is cancelled by disposePresetGenRequest, not
     * by disposePresetGen, which targets presetGenDisposable.
     */
    public Disposable presetDisposable;

    /**
     * Handle of the latest removeBackground request, cancelled by disposeBgRemove.
     */
    public Disposable bgRemoveDisposable;

    /**
     * Handle of the latest editImageText request, cancelled by disposeEditText.
     */
    public Disposable editTextDisposable;

    /**
     * Handle of the latest generateEraseImage request, cancelled by disposeErase.
     */
    public Disposable eraseDisposable;

    /**
     * Handle of the latest generateFaceImage request, cancelled by disposeFace.
     */
    public Disposable faceDisposable;

    public Disposable promptDisposable;

    /**
     * Handle of the latest generateFaceSwap request, cancelled by disposeFaceSwapAll.
     */
    public Disposable faceSwapDisposable;

    /**
     * Handle of the running trackProgress timer; disposeProgress cancels it, and trackProgress
     * calls that itself before starting a new timer.
     */
    public Disposable progressDisposable;

    public Disposable pollDisposable;

    @Override
    public void registerRepositories() {
        // Registers the three repositories that getRepository later looks up by class; a request
        // method whose repository is not registered skips its call and returns a LiveData that
        // never receives a value.
        addRepository(new ImageRepository2());
        addRepository(new FileRepository());
        addRepository(new FileDownloadRepository());
    }

    @Override
    public String getViewModelName() {
        return TAG;
    }

    /**
     * 基础文生图入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateImages(DtoReqImageGen reqImageGen) {
        // A new LiveData per call, so each caller observes only the outcome of its own request; if
        // ImageRepository2 is not registered it is returned without ever receiving a value.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            // The callback keeps success, message and code as fields because the outcome is
            // decided in onSuccess or onFail, while a failure is only published later from
            // onComplete.
            repo.generateImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    // This local shadows the field of the same name; only the assignment through
                    // this.success is what onComplete later reads.
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        // targetImageId ends up as "" rather than null whether the response data
                        // or its id is missing, so the fallback entry below always carries a
                        // non-null id.
                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        // Unlike targetImageId, objectId is left null when the response does not
                        // provide one.
                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        // This single entry is only used when the response carries no image list
                        // of its own.
                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        // Example: data with imageItems null, targetImageId "t1" and objectId "o1"
                        // yields the one-entry list [t1/o1]; a non-null but empty imageItems list
                        // is taken as it is, which leaves images empty.
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        // Copying into a new ArrayList hands observers a list object separate from
                        // the one held by the response.
                        images.addAll(list);

                        // The third element is the callback's code field, still 0 here because
                        // only the failure branch and onFail ever assign it.
                        liveData.setValue(new Triple<>(
                                images,
                                null,
                                code));
                    } else {
                        // A server-side failure: the single code 800001 is replaced by 65555
                        // before it reaches observers, every other code passes through unchanged,
                        // and codes arriving through onFail are never remapped.
                        this.code = data.getCode();
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        // The message is kept as the server sent it, possibly null; these
                        // generation callbacks do not turn it into "" as the text inspiration
                        // callbacks do.
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // onComplete is the only place a failure is published, as (null, message,
                    // code) with whatever onSuccess or onFail recorded last; once success is set
                    // it posts nothing, so a success is never followed by a failure triple.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(
                                null,
                                this.message,
                                this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // The base class is still given the subscription before the handle is kept for
                    // disposeImageGen.
                    super.onSubscribe(d);
                    // Overwrites any handle left by an earlier generateImages or
                    // generateImageAndPoll call.
                    imageGenDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    // A transport or API error keeps the exception's code without the 800001
                    // remapping, and its message; the triple itself is posted later by onComplete.
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 生图 + 自动轮询组合入口。
     * <p>
     * 生图请求成功后，取第一张图的 targetImageId 以 {@code ms} 为间隔参数轮询其生成状态。
     */
    /** Kotlin default-argument bridge of generateImageAndPoll: bit 2 gives the 1000 ms poll interval (as pollImageStatus$default). */
    public static LiveData<Triple<DtoResImageGenStatus, String, Integer>> generateImageAndPoll$default(AiGenViewModel viewModel,
            DtoReqImageGen reqImageGen, long ms, int mask, Object marker) {
        // Example: mask 2 with ms 300 polls every 1000 ms, while mask 0 keeps the 300 ms the
        // caller passed.
        return viewModel.generateImageAndPoll(reqImageGen, (mask & 2) != 0 ? 1000L : ms);
    }

    public LiveData<Triple<DtoResImageGenStatus, String, Integer>> generateImageAndPoll(DtoReqImageGen reqImageGen, long ms) {
        // This one LiveData carries both a generation failure and, on success, every status triple
        // that the poll and download stages post later.
        CustomLiveData<Triple<DtoResImageGenStatus, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        // Stamped before the request is sent so the success log measures the whole round trip of
        // the generation call.
        requestStartTime = System.currentTimeMillis();
        if (repo != null) {
            repo.generateImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    // Generation success and failure are decided exactly as in generateImages;
                    // only what happens after a success differs.
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        // Normalised to "" for the fallback entry; if that fallback is the only
                        // entry, "" is the id the poll then receives.
                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        // Elapsed time of the generation call only, e.g. a request stamped at 1000
                        // and answered at 3500 logs 2500.
                        Logger2.debug("imageGenerateOne", "request time: " + (System.currentTimeMillis() - requestStartTime));

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        // Only the first entry's targetImageId is polled, into the same liveData
                        // and with the caller's interval, so with items [A, B] only A is tracked;
                        // nothing is posted here, and the first success value comes from
                        // downloadImageByStatus once the image download reports success.
                        images.addAll(list);

                        // 单图轮询
                        pollSingleImage(images.get(0).getTargetImageId(), liveData, ms);
                    } else {
                        // Failures before polling are reported as in generateImages: 800001
                        // becomes 65555, the message stays as sent, and the triple is posted from
                        // onComplete.
                        this.code = data.getCode();
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // When generation fails no polling starts, so this triple with a null status
                    // is the only value the returned LiveData receives.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(
                                null,
                                this.message,
                                this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // The generation handle shares imageGenDisposable with generateImages; the
                    // poll started after a success is kept separately in statusDisposable and is
                    // stopped through disposeStatus.
                    imageGenDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    // Exception code and message wait for onComplete just like a failed server
                    // response.
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 证件照生图入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateIdPortrait(DtoReqImageIDPortraitGen reqImageGen) {
        // Sends the request through ImageRepository2.generateIdPortrait and answers in the same
        // (images, null, 0) or (null, message, code) form as generateImages; the handle goes to
        // idPortraitDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateIdPortrait(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        // The id defaults to "" when either the response data or its targetImageId
                        // is absent.
                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // Example: a response with two image items posts both, in server order,
                        // and ignores the top-level ids entirely.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Only the exact value 800001 is replaced; a code such as 800002 reaches
                        // observers unchanged.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Posts the recorded failure once the request finishes without a successful
                    // response.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Kept so disposeIdPortrait can cancel the request; a second call replaces the
                    // handle of the first.
                    idPortraitDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * Logo 生图入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateLogo(DtoReqImageLogoGen reqImageGen) {
        // Backed by ImageRepository2.generateLogoImage; results use the shared triple form and the
        // handle is kept in logoDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateLogoImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        // An empty string, not null, stands for a missing id in the fallback
                        // entry.
                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // Without a server list the result is a single entry built from the
                        // top-level ids, e.g. targetImageId "" and objectId null when the response
                        // data is null.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Same remapping as the other generation calls, applied only to server
                        // responses that report failure.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // A failure reaches observers only here, after onSuccess or onFail has filled
                    // in message and code.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // disposeLogo cancels whichever logo request subscribed last.
                    logoDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 预设生图入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generatePreset(DtoReqImagePresetGen reqImageGen) {
        // Backed by ImageRepository2.generatePresetImage; the handle goes to presetDisposable,
        // which disposePresetGenRequest cancels.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generatePresetImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // The server list, when present, replaces the fallback entry completely
                        // rather than being merged with it.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Failure codes other than 800001 are passed through unchanged.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Posts (null, message, code) when no successful response arrived.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // A later generatePreset call overwrites this handle, leaving the earlier
                    // request reachable by no dispose method.
                    presetDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 人脸换脸入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateFaceSwap(DtoReqImageFaceGen reqImageGen) {
        // Calls ImageRepository2.generateRedImage; the result uses the shared triple form and the
        // handle goes to faceSwapDisposable, cancelled by disposeFaceSwapAll.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateRedImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // Fallback only when the server sends no image list; an empty list stays
                        // empty.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Remaps 800001 to 65555, as every generation callback here does for
                        // failed server responses.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // The failure triple is published here and nowhere else.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Kept for disposeFaceSwapAll.
                    faceSwapDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 贴纸抠图入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateDrawing(DtoReqImageGen reqImageGen) {
        // Calls ImageRepository2.generateStickerCutout; its handle is stored in styleDisposable,
        // so disposeStyleList is the method that cancels it.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateStickerCutout(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // A missing list falls back to one entry built from the response's
                        // targetImageId and objectId.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Same remapping rule for failed server responses.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Failure is posted only when no successful response was recorded.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Overwrites styleDisposable on each call.
                    styleDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 轮询图片生成状态入口。
     */
    public LiveData<Triple<DtoResImageGenStatus, String, Integer>> pollImageStatus(
            List<String> targetImageIds,
            CustomLiveData<Triple<DtoResImageGenStatus, String, Integer>> liveData,
            boolean copy, boolean smallCopy, final long ms, Consumer<DtoResImageGenStatus> consumer) {
        // Captured once per call, so every status response logs the time elapsed since this call
        // rather than since the previous response.
        final long reqTime = System.currentTimeMillis();

        // Reusing the caller's LiveData lets generateImageAndPoll pass its own returned LiveData
        // in; with null a fresh one is created, and either way that object is returned.
        CustomLiveData<Triple<DtoResImageGenStatus, String, Integer>> outLiveData = (liveData == null)
                ? new CustomLiveData<>()
                : liveData;

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            // Final copy that the anonymous callback captures.
            final CustomLiveData<Triple<DtoResImageGenStatus, String, Integer>> resultLiveData = outLiveData;
            // smallCopy, the interval ms and consumer are handed to the repository's polling; copy
            // is not sent and only decides later whether downloadImageByStatus duplicates the file
            // into the work directory.
            repo.pollImageStatuses(targetImageIds, smallCopy, ms, consumer, new BaseRepoCallback<BaseDto<DtoResImageGenStatus>>() {
                // status holds the data of the last failed response so onFail can include it in
                // its triple.
                private boolean success = false;
                private DtoResImageGenStatus status;
                private int code;
                private String message;

                @Override
                public void onSuccess(BaseDto<DtoResImageGenStatus> data) {
                    logd("queryAiImageStatusList", "query status elapse time: " + (System.currentTimeMillis() - reqTime));
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResImageGenStatus status = data.data;
                        // A successful status posts nothing directly; downloadImageByStatus posts
                        // (status, null, 0) after its download reports success, so observers learn
                        // of success only once the image has been fetched.
                        downloadImageByStatus(status, resultLiveData, copy);
                    } else {
                        // Here the name status resolves to the field, because the local declared
                        // in the if branch is out of scope, so the failed response's data is both
                        // stored and posted, together with the server code without any remapping.
                        this.status = data.data;
                        this.code = data.getCode();
                        this.message = data.getMessage();
                        // Unlike the generation callbacks, a failed status response is posted
                        // immediately; this callback has no onComplete override.
                        resultLiveData.setValue(new Triple<>(status, this.message, code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Each call overwrites statusDisposable, so disposeStatus stops only the
                    // latest poll.
                    statusDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    // Posts at once with the exception's code and the last stored failed status,
                    // which is null if no failed response came first.
                    resultLiveData.setValue(new Triple<>(status, this.message, this.code));
                    return true;
                }
            });
        }

        return outLiveData;
    }

    /**
     * Default-argument bridge of pollImageStatus. Bit 2 clears liveData, bit 4 copy, bit 8
     * smallCopy, bit 16 sets ms to the 1000 ms poll interval, bit 32 clears the consumer.
     */
    public static LiveData<Triple<DtoResImageGenStatus, String, Integer>> pollImageStatus$default(AiGenViewModel viewModel,
            List<String> targetImageIds, CustomLiveData<Triple<DtoResImageGenStatus, String, Integer>> liveData,
            boolean copy, boolean smallCopy, long ms, Consumer<DtoResImageGenStatus> consumer, int mask, Object marker) {
        // Example: mask 2 | 16 = 18 passes a null liveData, so a fresh one is created, and polls
        // every 1000 ms while keeping the given copy, smallCopy and consumer.
        return viewModel.pollImageStatus(targetImageIds, (mask & 2) != 0 ? null : liveData, (mask & 4) != 0 ? false : copy,
                (mask & 8) != 0 ? false : smallCopy, (mask & 16) != 0 ? 1000L : ms, (mask & 32) != 0 ? null : consumer);
    }

    /**
     * 单图轮询便捷入口。
     */
    public LiveData<Triple<DtoResImageGenStatus, String, Integer>> pollSingleImage(
            String imageId,
            CustomLiveData<Triple<DtoResImageGenStatus, String, Integer>> liveData, long ms) {
        // copy true makes each downloaded image also be copied into the work directory; smallCopy
        // is false and no consumer is passed.
        return pollImageStatus(CollectionsKt.listOf(imageId), liveData,
                true, false, ms, null);
    }

    /**
     * 进度条追踪。
     * 缓动曲线：
     *   - 0% → 50%:   pow(p, 2)  慢启动
     *   - 50% → 80%:  线性       保持节奏
     *   - 80% → 95%:  ln(1+x)    减速
     *   - 95% → 100%: 对数衰减   极慢追平
     *   - progress ≥ 98%: 停止计算
     *
     * @param estimatedMs 预估总时长（毫秒）
     */
    public LiveData<Integer> trackProgress(long estimatedMs) {
        // Values posted are whole percentages obtained by truncating the curve, e.g. 0.987 becomes
        // 98.
        CustomLiveData<Integer> progressLiveData = new CustomLiveData<>();
        // Fixes the curve's origin; progress depends on wall-clock time since here, not on how
        // many ticks have fired, so a late tick still shows the right point.
        long startTime = System.currentTimeMillis();
        // Cancels the previous tracker before this one replaces progressDisposable, so the older
        // timer stops writing into its LiveData.
        disposeProgress();

        // 每 100ms 计算一次进度
        Observable<Long> observable = Observable.interval(0, 100, TimeUnit.MILLISECONDS);

        // Example with estimatedMs 10000: after 1250 ms the curve gives 0.125, after 2500 ms 0.5
        // and after 5000 ms 0.8.
        Function1<Long, Float> progressCurve = new ProgressCurve(startTime, estimatedMs);

        // ProgressCurve ignores the tick value itself; takeUntil passes on the first value at or
        // above 0.98 and then completes, so the last posted percentage is at least 98 and the
        // timer ends by itself, while observeOn moves delivery to the main thread for setValue.
        observable.map(tick -> progressCurve.invoke(tick))
                .takeUntil((io.reactivex.functions.Predicate<Float>) p -> Boolean.TRUE.equals(ProgressComplete.INSTANCE.invoke(p)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.Observer) new BaseAppUtils.SimpleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so disposeProgress, or the next trackProgress call, can stop this
                        // timer.
                        progressDisposable = d;
                    }

                    @Override
                    public void onValue(Object p) {
                        // Each mapped value arrives untyped and is turned back into the float
                        // fraction through Number.
                        updateProgress(((Number) p).floatValue());
                    }

                    public void updateProgress(float p) {
                        // The cast truncates toward zero, so 0.4999 posts 49 and 0.98 posts 98.
                        progressLiveData.setValue((int) (p * 100));
                    }
                });

        return progressLiveData;
    }

    /**
     * 文字渲染（stroke/fill）入口。
     */
    public LiveData<Pair<DtoResTextHighlightData, String>> highlightText(String text) {
        CustomLiveData<Pair<DtoResTextHighlightData, String>> liveData = new CustomLiveData<>();
        ImageRepository2 repository = getRepository(ImageRepository2.class);
        // A fresh UUID is generated for every call and sent to the repository along with the text.
        String uuid = FileUtils.getUUIDStr();

        if (repository != null) {
            // TextHighlightCallback stores no handle, so no dispose method here cancels this
            // request.
            repository.highlightText(text, uuid, new TextHighlightCallback(liveData));
        }

        return liveData;
    }

    /**
     * 示例文案灵感入口。
     */
    public LiveData<DtoTextInspirationData> getTextInspiration(String userInput, String layoutChoice) {
        CustomLiveData<DtoTextInspirationData> liveData = new CustomLiveData<>();
        ImageRepository2 repository = getRepository(ImageRepository2.class);
        if (repository != null) {
            // Observers receive the bare data or null: TextInspirationCallback drops any failure
            // message, and a successful response without data also posts null, so the two cases
            // look alike.
            repository.generateSampleInspiration(userInput, layoutChoice, new TextInspirationCallback(liveData));
        }
        return liveData;
    }

    /**
     * 随机文案灵感入口。
     */
    public LiveData<Pair<DtoTextInspirationData, String>> getInspirationByType(String type) {
        CustomLiveData<Pair<DtoTextInspirationData, String>> liveData = new CustomLiveData<>();
        ImageRepository2 repository = getRepository(ImageRepository2.class);
        if (repository != null) {
            // Backed by generateRandomInspiration, tracked in typeInspirationDisposable; the pair
            // is (data, null) on success and (null, message) on failure.
            repository.generateRandomInspiration(type, new BaseRepoCallback<BaseDto<DtoTextInspirationData>>() {
                private boolean success = false;
                private String message = "";

                @Override
                public void onSuccess(BaseDto<DtoTextInspirationData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoTextInspirationData result = data.data;
                        // On success the message slot is null even if the data itself is null.
                        liveData.setValue(TuplesKt.to(result, null));
                    } else {
                        this.message = data.getMessage();
                        // A missing server message becomes "" so a failure pair always carries a
                        // non-null string.
                        if (this.message == null) {
                            this.message = "";
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (!this.success) {
                        // Posted only when no successful response was recorded.
                        liveData.setValue(TuplesKt.to(null, this.message));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // A later call replaces this handle for disposeTypeInspirationRequest.
                    typeInspirationDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    // Exception messages are normalised the same way, so observers can tell
                    // failure by a null first element and a non-null second.
                    this.message = e.getMessage();
                    if (this.message == null) {
                        this.message = "";
                    }
                    return true;
                }
            });
        }
        return liveData;
    }

    /**
     * 灵感文案生成入口。
     */
    public CustomLiveData<Pair<DtoTextInspirationData, String>> getTextInspirationResult(String userInput, String layoutChoice) {
        // Same pair contract as getInspirationByType but backed by generateTextInspiration and
        // tracked in inspirationDisposable; the declared return type is the mutable CustomLiveData
        // rather than LiveData.
        CustomLiveData<Pair<DtoTextInspirationData, String>> liveData = new CustomLiveData<>();
        ImageRepository2 repository = getRepository(ImageRepository2.class);
        if (repository != null) {
            repository.generateTextInspiration(userInput, layoutChoice, new BaseRepoCallback<BaseDto<DtoTextInspirationData>>() {
                private boolean success = false;
                private String message = "";

                @Override
                public void onSuccess(BaseDto<DtoTextInspirationData> data) {
                    data.getCode();
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoTextInspirationData result = data.data;
                        liveData.setValue(TuplesKt.to(result, null));
                    } else {
                        // A failed response's null message becomes "" before onComplete posts it.
                        this.message = data.getMessage();
                        if (this.message == null) {
                            this.message = "";
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (!this.success) {
                        // Failure pair (null, message), posted once the request ends without
                        // success.
                        liveData.setValue(TuplesKt.to(null, this.message));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeInspirationRequest.
                    inspirationDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    // Exception messages are normalised to "" as well.
                    this.message = e.getMessage();
                    if (this.message == null) {
                        this.message = "";
                    }
                    return true;
                }
            });
        }
        return liveData;
    }

    /**
     * 图片下载入口（单个图片）。
     * <pre>
     *   1. 通过 {@link ImageRepository2#downloadImage} 获取 objectId 与 safetyChain
     *   2. 通过 {@link FileRepository} 下载到 {@link FileHelper#getCreateDefault2Dir()} 目录
     *   3. 主线程回调 liveData {@code setValue(本地路径)}
     * </pre>
     *
     * @param objectId 图片 objectId
     * @param cp       透传给下载接口的开关
     */
    public LiveData<Pair<String, String>> downloadImage(String objectId, boolean cp) {
        // Observers get (localPath, "") when the file transfer succeeds and (null, message) when
        // the first stage fails; the two stages are cancelled together by disposeDownload.
        CustomLiveData<Pair<String, String>> liveData = new CustomLiveData<>();
        ImageRepository2 imageRepo = getRepository(ImageRepository2.class);
        // Looked up now and captured by the first stage's callback, which uses it to start the
        // file transfer.
        FileRepository fileRepo = getRepository(FileRepository.class);
        if (imageRepo != null) {
            imageRepo.downloadImage(objectId, cp, new BaseRepoCallback<BaseDto<DtoDownloadSafetyChain>>() {
                private boolean success = false;
                private String message = "";

                @Override
                public void onSuccess(BaseDto<DtoDownloadSafetyChain> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        // The destination directory is resolved when the chain arrives, not when
                        // downloadImage is called; a null directory gives a null downPath, and new
                        // File with a null parent then resolves the file name alone.
                        File downDir = FileHelper.getCreateDefault2Dir();
                        String downPath = downDir != null ? downDir.getAbsolutePath() : null;
                        // A missing objectId becomes "", from which the local file name is
                        // derived.
                        String resultObjectId = data.data == null ? null : data.data.objectId;
                        if (resultObjectId == null) {
                            resultObjectId = "";
                        }
                        // localPath is computed here, before the download runs, and is what
                        // observers receive; it is not taken from the list the transfer reports.
                        final String fileName = FileUtils.getFileName(resultObjectId);
                        final String localPath = new File(downPath, fileName).getAbsolutePath();
                        // A missing safety chain is sent as "".
                        String safetyChain = data.data == null ? null : data.data.safetyChain;
                        if (safetyChain == null) {
                            safetyChain = "";
                        }
                        if (fileRepo != null) {
                            // One entry built from the chain and the objectId, downloaded into
                            // downPath.
                            List<Triple<Boolean, String, String>> items = CollectionsKt.listOf(new Triple<>(Boolean.TRUE, safetyChain, resultObjectId));
                            // DownloadCallback posts the precomputed path and stores the
                            // transfer's handle in downloadChainDisposable so disposeDownload can
                            // stop this second stage too.
                            FileRepository.downloadImageFilesWithUrlsDefaults(fileRepo, items, downPath, false,
                                    new DownloadCallback(AiGenViewModel.this, liveData, localPath), 4, null);
                        }
                    } else {
                        // A null failure message becomes "" for the (null, message) pair.
                        this.message = data.getMessage();
                        if (this.message == null) {
                            this.message = "";
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (!this.success) {
                        // Posts only when the first stage failed; after a successful first stage
                        // all posting is left to DownloadCallback.
                        liveData.setValue(TuplesKt.to(null, this.message));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // First-stage handle, cancelled by disposeDownload.
                    downloadDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    // Exception messages are normalised to "" as well.
                    this.message = e.getMessage();
                    if (this.message == null) {
                        this.message = "";
                    }
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 图片增强入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> enhanceImages(List<String> imageIds, String enhanceType) {
        // Sends the image ids and enhanceType as given through ImageRepository2.enhanceImages;
        // results use the shared triple form and the handle goes to listDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.enhanceImages(imageIds, enhanceType, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // Example: an enhancement answer with no item list but objectId "o7"
                        // yields one entry with objectId "o7" and targetImageId "" if the id is
                        // missing.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Same 800001 to 65555 remapping for failed server responses.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Failure is posted here once the request ends without success.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // disposeList cancels the latest enhancement request.
                    listDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 局部擦除入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateEraseImage(DtoReqImageEraseGen reqImageGen) {
        // Backed by ImageRepository2.generateEraseImage; results use the shared triple form and
        // the handle goes to eraseDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateEraseImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // Falls back to one entry only when the server sends no list.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Remaps 800001 only; other codes pass through.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Posts the recorded failure after an unsuccessful request.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // disposeErase cancels the latest erase request.
                    eraseDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 局部换脸入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateFaceEdit(DtoReqImageFaceGen reqImageGen) {
        // Calls ImageRepository2.generateFaceImage, while the view model's own generateFaceImage
        // method calls generateAvatar2Image instead; the handle goes to faceEditDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateFaceImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // The fallback entry is used only when the response has no image list.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Failed server responses get the same code remapping.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Failure triple published from onComplete only.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeFaceEdit.
                    faceEditDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 图片融合入口。
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateFusion(DtoReqImageFusionGen reqImageGen) {
        // Backed by ImageRepository2.generateFusionImage; results use the shared triple form and
        // the handle goes to fusionDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateFusionImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // A missing list gives a single fallback entry; an empty list stays empty.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Same remapping rule as the other generation calls.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Failure posted only when no successful response was recorded.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeFusion.
                    fusionDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 取消进度条动画。
     */
    public void disposeProgress() {
        // Also called by trackProgress before every new timer.
        DisposableUtils.dispose(progressDisposable);
    }

    /**
     * 释放 pollDisposable。
     */
    public void disposePoll() {
        DisposableUtils.dispose(pollDisposable);
    }

    /**
     * 取消人脸识别请求。
     */
    public void disposeFace() {
        // Cancels generateFaceImage, the generateAvatar2Image request, not generateFaceEdit.
        DisposableUtils.dispose(faceDisposable);
    }

    /**
     * 取消形象照生成请求。
     */
    public void disposeAvatar() {
        // Cancels the latest generateAvatar request.
        DisposableUtils.dispose(avatarDisposable);
    }

    /**
     * 取消贴纸抠图请求。
     */
    public void disposeBgRemove() {
        // Cancels the latest removeBackground request.
        DisposableUtils.dispose(bgRemoveDisposable);
    }

    /**
     * 取消艺术效果生成请求。
     */
    public void disposePresetGen() {
        // Cancels generateStyledImage, which requestObjectImages also uses; generatePreset is
        // cancelled by disposePresetGenRequest instead.
        DisposableUtils.dispose(presetGenDisposable);
    }

    /**
     * 取消封面生成请求。
     */
    public void disposeCover() {
        // Cancels the latest generateCover request.
        DisposableUtils.dispose(coverDisposable);
    }

    /**
     * 取消创建生图请求。
     */
    public void disposeCreate() {
        // Cancels the latest createImage request.
        DisposableUtils.dispose(createDisposable);
    }

    /**
     * 取消所有下载相关请求（downloadDisposable + downloadChainDisposable）。
     */
    public void disposeDownload() {
        // Covers both stages of downloadImage; downloads started by downloadImageByStatus or
        // downloadFileList keep no handle and are not affected.
        DisposableUtils.dispose(downloadDisposable, downloadChainDisposable);
    }

    /**
     * 取消改字请求。
     */
    public void disposeEditText() {
        // Cancels the latest editImageText request.
        DisposableUtils.dispose(editTextDisposable);
    }

    /**
     * 取消图片增强请求。
     */
    public void disposeList() {
        // Cancels enhanceImages, the only method that writes listDisposable.
        DisposableUtils.dispose(listDisposable);
    }

    /**
     * 取消局部擦除请求。
     */
    public void disposeErase() {
        // Cancels the latest generateEraseImage request.
        DisposableUtils.dispose(eraseDisposable);
    }

    /**
     * 取消局部换脸请求。
     */
    public void disposeFaceEdit() {
        // Cancels the latest generateFaceEdit request.
        DisposableUtils.dispose(faceEditDisposable);
    }

    /**
     * 取消图片融合请求。
     */
    public void disposeFusion() {
        // Cancels the latest generateFusion request.
        DisposableUtils.dispose(fusionDisposable);
    }

    /**
     * 取消基础生图请求。
     */
    public void disposeImageGen() {
        // imageGenDisposable is shared, so this cancels whichever of generateImages and
        // generateImageAndPoll subscribed last.
        DisposableUtils.dispose(imageGenDisposable);
    }

    /**
     * 取消轮询图片请求。
     */
    public void disposeStatus() {
        // Stops status polling, including the poll generateImageAndPoll starts; a download already
        // begun by downloadImageByStatus keeps no handle and is not cancelled here.
        DisposableUtils.dispose(statusDisposable);
    }

    /**
     * 取消证件照生成请求。
     */
    public void disposeIdPortrait() {
        // Cancels the latest generateIdPortrait request.
        DisposableUtils.dispose(idPortraitDisposable);
    }

    /**
     * 取消 LOGO 生成请求。
     */
    public void disposeLogo() {
        // Cancels the latest generateLogo request.
        DisposableUtils.dispose(logoDisposable);
    }

    /**
     * 释放 promptDisposable。
     */
    public void disposePromptList() {
        DisposableUtils.dispose(promptDisposable);
    }

    /**
     * 取消预设生图请求。
     */
    public void disposePresetGenRequest() {
        // Cancels generatePreset, whose handle is presetDisposable.
        DisposableUtils.dispose(presetDisposable);
    }

    /**
     * 取消换脸请求。
     */
    public void disposeFaceSwapAll() {
        // Cancels the latest generateFaceSwap request.
        DisposableUtils.dispose(faceSwapDisposable);
    }

    /**
     * 取消 {@link #generateDrawing} 请求。
     */
    public void disposeStyleList() {
        // styleDisposable is written by generateDrawing, not by loadStyleList, whose handle goes
        // to compositeDisposable.
        DisposableUtils.dispose(styleDisposable);
    }

    /**
     * 取消 type-based inspiration 请求。
     */
    public void disposeTypeInspirationRequest() {
        DisposableUtils.dispose(typeInspirationDisposable);
    }

    /**
     * 取消灵感详情分析请求。
     */
    public void disposeInspirationDetailRequest() {
        DisposableUtils.dispose(inspirationDetailDisposable);
    }

    /**
     * 取消灵感创建请求。
     */
    public void disposeInspirationRequest() {
        DisposableUtils.dispose(inspirationDisposable);
    }

    /**
     * 灵感详情分析入口。
     */
    public LiveData<Pair<DtoTextInspirationData, String>> getInspirationDetail(String objectId) {
        CustomLiveData<Pair<DtoTextInspirationData, String>> liveData = new CustomLiveData<>();
        ImageRepository2 repository = getRepository(ImageRepository2.class);
        if (repository != null) {
            // Sends the objectId to ImageRepository2.analyzeImage and answers with (data, null) or
            // (null, message), message never null; the handle goes to inspirationDetailDisposable.
            repository.analyzeImage(objectId, new BaseRepoCallback<BaseDto<DtoTextInspirationData>>() {
                private boolean success = false;
                private String message = "";

                @Override
                public void onSuccess(BaseDto<DtoTextInspirationData> data) {
                    if (data.isSuccess()) {
                        this.success = true;
                        // The data slot may still be null when a successful response carries no
                        // data.
                        liveData.setValue(TuplesKt.to(data.data, null));
                    } else {
                        this.message = data.getMessage();
                        // A null server message becomes "".
                        if (this.message == null) {
                            this.message = "";
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (!this.success) {
                        // Failure pair posted once the request ends without success.
                        liveData.setValue(TuplesKt.to(null, this.message));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeInspirationDetailRequest.
                    inspirationDetailDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    // Exception messages are normalised to "" too.
                    this.message = e.getMessage();
                    if (this.message == null) {
                        this.message = "";
                    }
                    return true;
                }
            });
        }
        return liveData;
    }

    /**
     * Downloads the image a successful status names into the AI image directory and, when cp is
     * true, copies it into the work directory, then posts (status, null, 0); pollImageStatus
     * relies on this to publish success, and with only onSuccess overridden no failure triple is
     * posted from here.
     */
    public void downloadImageByStatus(DtoResImageGenStatus status,
                                      CustomLiveData<Triple<DtoResImageGenStatus, String, Integer>> liveData, boolean cp) {
        // Start time for the elapsed-time log of this download.
        long reqTime = System.currentTimeMillis();
        FileDownloadRepository downloadRepository = getRepository(FileDownloadRepository.class);
        // Both directories are resolved once per call; a null AI image directory passes a null
        // target path and also skips the copy step.
        File tarDir = FileHelper.getAiImageDir();
        File workDir = FileHelper.getMyWorkDir();
        // A null status or objectId becomes "", which then serves as the download id and as the
        // source of the copy's file name.
        String objectId = status == null ? null : status.getObjectId();
        if (objectId == null) {
            objectId = "";
        }
        final String imageId = objectId;
        // The copy's file name is derived from the id now, before the download runs.
        final String dstFileName = FileHelper.getFileName2(imageId);

        if (downloadRepository != null) {
            // One entry (FALSE, imageId) is downloaded into tarDir; no handle is stored, so
            // release cannot cancel this download.
            FileDownloadRepository.downloadImageFilesByObjectIds$default(downloadRepository, CollectionsKt.listOf(TuplesKt.to(Boolean.FALSE, imageId)), tarDir != null ? tarDir.getAbsolutePath() : null, false, new BaseRepoCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> data) {
                    logd("downloadAiImageByGenStatus", "download " + imageId + " elapse time: " + (System.currentTimeMillis() - reqTime));
                    if (tarDir != null && cp) {
                        // The downloaded file is found by searching tarDir for the id rather than
                        // from the list the download reports; with cp false only the download
                        // happens.
                        String srcFile = FileHelper.findFile$default(imageId, tarDir.getAbsolutePath(), false, null, false, 28, null);
                        // A null work directory gives new File with a null parent, which resolves
                        // dstFileName on its own.
                        File dstFile = new File(workDir != null ? workDir.getAbsoluteFile() : null, dstFileName);
                        FileUtils.copyFile(srcFile, dstFile.getAbsolutePath());
                    }
                    // A null message and code 0 mark success, matching the success triples of the
                    // generation calls.
                    liveData.setValue(new Triple<>(status, null, 0));
                }
            }, 4, null);
        }
    }

    /**
     * 文件下载到本地
     *
     * @param beanList 链接和目标名称
     * @param tarDir   保存路径
     * @param consumer 回调
     */
    public void downloadFileList(List<Triple<Boolean, String, String>> beanList, String tarDir, Consumer<List<String>> consumer) {
        // Each Triple is passed to the repository unchanged; no handle is stored, so neither a
        // dispose method nor release can cancel these downloads.
        FileRepository repo = getRepository(FileRepository.class);
        if (repo != null) {
            // ConsumerCallback forwards the repository's result list and tolerates a null
            // consumer.
            FileRepository.downloadImageFilesWithUrlsDefaults(repo, beanList, tarDir, false, new ConsumerCallback(consumer), 4, null);
        }
    }

    public CustomLiveData<List<RoomImagePromptDataTb>> getPromptList() {
        // Returns the shared field, so every observer sees the result of each loadPromptList call.
        return promptListLiveData;
    }

    /**
     * 加载 Prompt 列表入口，只保留启用项。
     */
    public void loadPromptList() {
        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            // This callback stores no handle, so the prompt load is cancelled by no dispose
            // method.
            repo.fetchPromptList(new BaseRepoCallback<BaseDto<List<RoomImagePromptDataTb>>>() {
                private boolean success = false;

                @Override
                public void onSuccess(BaseDto<List<RoomImagePromptDataTb>> data) {
                    if (data.isSuccess()) {
                        this.success = true;
                        // Missing data counts as an empty list, so a successful load posts [] and
                        // null only ever signals failure.
                        List<RoomImagePromptDataTb> promptList = data.data;
                        if (promptList == null) {
                            promptList = CollectionsKt.emptyList();
                        }
                        List<RoomImagePromptDataTb> target = new ArrayList<>();
                        // Keeps the server order: [a active, b inactive, c active] becomes [a, c].
                        for (RoomImagePromptDataTb element : promptList) {
                            if (element.isActive) target.add(element);
                        }
                        promptListLiveData.setValue(target);
                    }
                }

                @Override
                public void onComplete() {
                    if (!this.success) {
                        // Posts null after a failed response or an onFail, replacing any list from
                        // an earlier load.
                        promptListLiveData.setValue(null);
                    }
                }

                @Override
                public boolean onFail(ApiException e) {
                    return true;
                }
            });
        }
    }

    public CustomLiveData<List<RoomImageStyleDataTb>> getStyleList() {
        // Returns the shared field that each loadStyleList call updates.
        return styleListLiveData;
    }

    /**
     * 加载风格列表入口，只保留启用项。
     */
    public void loadStyleList() {
        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.fetchStyleList(new BaseRepoCallback<BaseDto<List<RoomImageStyleDataTb>>>() {
                private boolean success = false;

                @Override
                public void onSuccess(BaseDto<List<RoomImageStyleDataTb>> data) {
                    if (data.isSuccess()) {
                        this.success = true;
                        // Missing data is treated as an empty list, so success never posts null.
                        List<RoomImageStyleDataTb> styleList = data.data;
                        if (styleList == null) {
                            styleList = CollectionsKt.emptyList();
                        }
                        List<RoomImageStyleDataTb> target = new ArrayList<>();
                        // Filters to active styles in server order, e.g. [s1 inactive, s2 active]
                        // becomes [s2].
                        for (RoomImageStyleDataTb element : styleList) {
                            if (element.isActive) target.add(element);
                        }
                        styleListLiveData.setValue(target);
                    }
                }

                @Override
                public void onComplete() {
                    if (!this.success) {
                        // null in the shared field is the only failure signal; there is no
                        // message.
                        styleListLiveData.setValue(null);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // The handle goes into the base class's compositeDisposable instead of a named
                    // field, so no dispose method here cancels the style load on its own.
                    compositeDisposable.add(d);
                }

                @Override
                public boolean onFail(ApiException e) {
                    return true;
                }
            });
        }
    }

    /**
     * 创建生图入口。
     * <p>
     * 通过 {@link ImageRepository2#generateCreateImage} 向服务端发送创作请求，
     * 成功后返回图片条目列表。
     * </p>
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> createImage(DtoReqImageCreateGen reqImageGen) {
        // Backed by ImageRepository2.generateCreateImage; results use the shared triple form and
        // the handle goes to createDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateCreateImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // The fallback single entry applies only when the response has no image
                        // list.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Failed server responses with 800001 reach observers as 65555.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Posts the recorded failure after an unsuccessful request.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeCreate.
                    createDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 形象照生成入口。
     * <p>
     * 通过 {@link ImageRepository2#generateAvatarImage} 向服务端发送形象照生成请求，
     * 成功后返回图片条目列表。
     * </p>
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateAvatar(DtoReqImageAvatarGen reqImageGen) {
        // Backed by ImageRepository2.generateAvatarImage; results use the shared triple form and
        // the handle goes to avatarDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateAvatarImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // A server list, when present, is used as is; otherwise one entry is built
                        // from the top-level ids.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Same remapping of 800001 to 65555.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Failure triple posted from onComplete only.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeAvatar.
                    avatarDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 人脸识别入口。
     * <p>
     * 通过 {@link ImageRepository2#generateAvatar2Image} 向服务端发送请求，
     * 成功后返回图片条目列表。
     * </p>
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateFaceImage(DtoReqImageFaceGen reqImageGen) {
        // Calls ImageRepository2.generateAvatar2Image; results use the shared triple form and the
        // handle goes to faceDisposable, cancelled by disposeFace.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateAvatar2Image(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // Fallback only when no list comes back; an empty list yields no entries.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Other failure codes pass through unchanged.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Posts (null, message, code) once the request ends without success.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // A later call overwrites this handle.
                    faceDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 贴纸抠图入口。
     * <p>
     * 通过 {@link ImageRepository2#generateBgRemoveImage} 向服务端发送抠图请求，
     * 成功后返回图片条目列表。
     * </p>
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> removeBackground(DtoReqImageBgRemoveGen reqImageGen) {
        // Backed by ImageRepository2.generateBgRemoveImage; results use the shared triple form and
        // the handle goes to bgRemoveDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateBgRemoveImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // The fallback entry carries targetImageId "" whenever the response lacks
                        // an id.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Remaps only 800001 among failed server responses.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Failure posted here when no successful response was recorded.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeBgRemove.
                    bgRemoveDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * Cut-out of canvas objects (editor "object image"): a common cutout of the given object ids.
     * originPath (the work's origin image, or null) stays on the device; the request names only the
     * objects.
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> requestObjectImages(List<String> objectIds, String originPath) {
        // Only sourceObjectIds is set on the request, which then goes through generateStyledImage,
        // so this call shares that method's result triple and presetGenDisposable.
        DtoReqImageGen req = new DtoReqImageGen();
        req.setSourceObjectIds(objectIds);
        return generateStyledImage(req);
    }

    /**
     * 艺术效果（预设效果）入口。
     * <p>
     * 通过 {@link ImageRepository2#generateCommonCutout} 向服务端发送生成请求，
     * 成功后返回图片条目列表。
     * </p>
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateStyledImage(DtoReqImageGen reqImageGen) {
        // Backed by ImageRepository2.generateCommonCutout; results use the shared triple form and
        // the handle goes to presetGenDisposable, cancelled by disposePresetGen.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateCommonCutout(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // Without a server list one entry is built from the top-level ids.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Same 800001 to 65555 remapping.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Posts the recorded failure after an unsuccessful request.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Both generateStyledImage and requestObjectImages overwrite this handle.
                    presetGenDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 封面生成入口。
     * <p>
     * 通过 {@link ImageRepository2#generateCoverImage} 向服务端发送封面生成请求，
     * 成功后返回图片条目列表。
     * </p>
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> generateCover(DtoReqCoverImageGen reqImageGen) {
        // Backed by ImageRepository2.generateCoverImage; results use the shared triple form and
        // the handle goes to coverDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateCoverImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // Fallback single entry only when the server sends no list.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Failed responses with 800001 are reported as 65555.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Failure triple published once the request ends without success.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeCover.
                    coverDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    /**
     * 改字生图入口。
     * <p>
     * 通过 {@link ImageRepository2#generateEditTextImage} 向服务端发送改字图片生成请求，
     * 成功后返回图片条目列表。
     * </p>
     */
    public LiveData<Triple<List<DtoResImageInfo>, String, Integer>> editImageText(DtoReqImageEditTextGen reqImageGen) {
        // Backed by ImageRepository2.generateEditTextImage; results use the shared triple form and
        // the handle goes to editTextDisposable.
        CustomLiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = new CustomLiveData<>();

        ImageRepository2 repo = getRepository(ImageRepository2.class);
        if (repo != null) {
            repo.generateEditTextImage(reqImageGen, new BaseRepoCallback<BaseDto<DtoResGenImageData>>() {
                private boolean success = false;
                private String message;
                private int code;

                @Override
                public void onSuccess(BaseDto<DtoResGenImageData> data) {
                    boolean success = data.isSuccess();
                    if (success) {
                        this.success = true;
                        DtoResGenImageData result = data.data;

                        String targetImageId = "";
                        if (result != null) {
                            targetImageId = result.getTargetImageId();
                        }
                        if (targetImageId == null) {
                            targetImageId = "";
                        }

                        String objectId = null;
                        if (result != null) {
                            objectId = result.getObjectId();
                        }

                        DtoResImageInfo imageInfo = new DtoResImageInfo();
                        imageInfo.setTargetImageId(targetImageId);
                        imageInfo.setObjectId(objectId);

                        List<DtoResImageInfo> images = new ArrayList<>();
                        List<DtoResImageInfo> list = result == null ? null : result.getImageItems();
                        // A missing list falls back to one entry built from the response ids.
                        if (list == null) {
                            list = CollectionsKt.listOf(imageInfo);
                        }
                        images.addAll(list);

                        liveData.setValue(new Triple<>(images, null, code));
                    } else {
                        this.code = data.getCode();
                        // Other failure codes pass through unchanged.
                        if (this.code == 800001) {
                            this.code = 65555;
                        }
                        this.message = data.getMessage();
                    }
                }

                @Override
                public void onComplete() {
                    // Posts (null, message, code) when no successful response arrived.
                    if (!this.success) {
                        liveData.setValue(new Triple<>(null, this.message, this.code));
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Cancelled by disposeEditText.
                    editTextDisposable = d;
                }

                @Override
                public boolean onFail(ApiException e) {
                    this.code = e.getCode();
                    this.message = e.getMessage();
                    return true;
                }
            });
        }

        return liveData;
    }

    @Override
    public void release() {
        // The base class release runs first, then every Disposable field of this class is disposed
        // through its dispose method; handles added to compositeDisposable by loadStyleList are
        // not touched by these calls.
        super.release();
        disposePoll();
        disposeProgress();
        disposeInspirationRequest();
        disposeTypeInspirationRequest();
        disposeInspirationDetailRequest();
        disposeImageGen();
        disposeAvatar();
        disposeLogo();
        disposeCreate();
        disposeFaceEdit();
        disposeFusion();
        disposePresetGenRequest();
        disposeBgRemove();
        disposeEditText();
        disposeErase();
        disposeFace();
        disposeFaceSwapAll();
        disposePromptList();
        disposeList();
        disposeIdPortrait();
        disposeStyleList();
        disposePresetGen();
        disposeCover();
        disposeStatus();
        // disposeDownload covers both downloadDisposable and downloadChainDisposable, so both
        // stages of downloadImage stop here.
        disposeDownload();
    }

    /**
     * 根据已耗时占预估时长的比例计算进度（0~1）。
     */
    private static final class ProgressCurve implements Function1<Long, Float> {
        /**
         * Wall-clock time in milliseconds that marks normalised time 0.
         */
        private final long startTime;
        /**
         * Estimated duration that maps to normalised time 1.0.
         */
        private final long durationMs;

        ProgressCurve(long startTime, long durationMs) {
            this.startTime = startTime;
            this.durationMs = durationMs;
        }

        @Override
        public Float invoke(Long tick) {
            // Normalised time is elapsed over duration, e.g. 3000 ms of 12000 gives 0.25; with a
            // duration of 0 the float division yields NaN or Infinity instead of throwing.
            float normalized = (float) (System.currentTimeMillis() - startTime) / durationMs;
            double n = normalized;
            float progress;
            // First quarter of the time: a quadratic ease-in up to 0.5, e.g. n 0.125 gives (0.5)^2
            // × 0.5 = 0.125.
            if (n < 0.25) {
                progress = (float) Math.pow((double) (normalized / 0.25f), 2.0) * 0.5f;
            } else if (n < 0.5) {
                progress = 0.5f + (normalized - 0.25f) / 0.25f * 0.3f;
            } else if (n < 0.8) {
                progress = 0.8f + (float) Math.log1p(4.0 * (normalized - 0.5f)) * 0.15f;
            } else {
                progress = 0.95f + (float) Math.log1p(2.0 * (normalized - 0.8f)) * 0.05f / 3f;
            }
            return progress;
        }
    }

    /**
     * Stateless predicate that ends the trackProgress stream; its single shared INSTANCE is used
     * for every tracker.
     */
    private static final class ProgressComplete implements Function1<Float, Boolean> {
        static final ProgressComplete INSTANCE = new ProgressComplete();

        @Override
        public Boolean invoke(Float p) {
            // The timer stops at the first value of 0.98 or more, which posts as 98 or higher; a
            // NaN value never satisfies this comparison.
            return p >= 0.98f;
        }
    }

    /**
     * Callback for highlightText: success posts (data, null), and failure posts (null, message)
     * from onComplete, with the message normalised to ""; it stores no Disposable.
     */
    private static final class TextHighlightCallback extends BaseRepoCallback<BaseDto<DtoResTextHighlightData>> {
        private final CustomLiveData<Pair<DtoResTextHighlightData, String>> liveData;
        private boolean success = false;
        private String message = "";

        TextHighlightCallback(CustomLiveData<Pair<DtoResTextHighlightData, String>> liveData) { this.liveData = liveData; }

        @Override
        public void onSuccess(BaseDto<DtoResTextHighlightData> data) {
            if (data.isSuccess()) {
                this.success = true;
                DtoResTextHighlightData result = data.data;
                // The message slot is null on success even when the data is null.
                this.liveData.setValue(TuplesKt.to(result, null));
            } else {
                this.message = data.getMessage();
                // A null server message becomes "".
                if (this.message == null) {
                    this.message = "";
                }
            }
        }

        @Override
        public void onComplete() {
            if (!this.success) {
                // Failure pair published once the request ends without success.
                this.liveData.setValue(TuplesKt.to(null, this.message));
            }
        }

        @Override
        public boolean onFail(ApiException e) {
            // Exception messages are normalised to "" as well.
            this.message = e.getMessage();
            if (this.message == null) {
                this.message = "";
            }
            return true;
        }
    }

    /**
     * Callback for getTextInspiration that posts the bare data on success and null otherwise;
     * failure messages from the response or the exception are dropped.
     */
    private static final class TextInspirationCallback extends BaseRepoCallback<BaseDto<DtoTextInspirationData>> {
        private final CustomLiveData<DtoTextInspirationData> liveData;
        private boolean success = false;

        TextInspirationCallback(CustomLiveData<DtoTextInspirationData> liveData) { this.liveData = liveData; }

        @Override
        public void onSuccess(BaseDto<DtoTextInspirationData> data) {
            if (data.isSuccess()) {
                this.success = true;
                DtoTextInspirationData result = data.data;
                // A successful response without data also posts null here.
                this.liveData.setValue(result);
            }
        }

        @Override
        public void onComplete() {
            if (!this.success) {
                // null is posted once the request ends without a successful response.
                this.liveData.setValue(null);
            }
        }

        /**
         * Only forwards to the base class, so the request's handle is not kept anywhere.
         */
        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
        }

        @Override
        public boolean onFail(ApiException e) {
            return true;
        }
    }

    /**
     * Second-stage callback of downloadImage; it keeps the owning view model so the transfer's
     * handle can be written into downloadChainDisposable.
     */
    private static final class DownloadCallback extends BaseRepoCallback<List<String>> {
        private final CustomLiveData<Pair<String, String>> liveData;
        private final String localPath;
        private final AiGenViewModel viewModel;

        DownloadCallback(AiGenViewModel owner, CustomLiveData<Pair<String, String>> liveData, String localPath) {
            this.viewModel = owner;
            this.liveData = liveData;
            this.localPath = localPath;
        }

        @Override
        public void onSuccess(List<String> data) {
            // Posts the path precomputed in downloadImage, ignoring the list the transfer reports,
            // with "" rather than null in the message slot.
            this.liveData.setValue(TuplesKt.to(this.localPath, ""));
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // Lets disposeDownload cancel the transfer as well as the first stage.
            this.viewModel.downloadChainDisposable = d;
        }
    }

    /**
     * Adapts a plain Consumer to the repository callback for downloadFileList; with a null
     * consumer results are discarded, and it stores no handle.
     */
    private static final class ConsumerCallback extends BaseRepoCallback<List<String>> {
        private final Consumer<List<String>> consumer;

        ConsumerCallback(Consumer<List<String>> consumer) {
            this.consumer = consumer;
        }

        @Override
        public void onSuccess(List<String> data) {
            if (this.consumer != null) {
                // Receives the repository's result list unchanged.
                this.consumer.accept(data);
            }
        }
    }
}
