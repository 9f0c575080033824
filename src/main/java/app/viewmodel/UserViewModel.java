/*
 * Serves the user screens. Most request methods create a fresh CustomLiveData, pass it to a
 * callback for a UserRepository call, and return it at once, so observers receive a value later
 * when the callback posts. When getRepository returns null, no request is sent and the returned
 * live data never gets a value. Shared state is held in the long-lived live data fields, the
 * banner request's Disposable, and the static remainingDownloads counter that
 * DownloadUsageCallback updates. release cancels the pending banner and usage requests.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import account.AccountManager;
import base.BaseViewModel;
import app.storage.FileUtils;
import app.network.ApiException;
import app.repo.FileDownloadRepository;
import app.repo.UserRepository;
import base.DisposableUtils;
import app.util2.SpUtils;

import kotlin.Pair;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResBanner;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResBannerDetail;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResInviteCode;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserDownloadUsageData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserMigrateData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResVersionStatus;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserViewModel extends BaseViewModel {

    public final CustomLiveData<RoomUserInfoTb> userInfo = new CustomLiveData<>();
    /**
     * Set by fetchBanners directly when a detail has no image URLs. Otherwise BannerListCallback
     * sets it after the image download reports success.
     */
    public final CustomLiveData<DtoResBannerDetail> bannerDetail = new CustomLiveData<>();
    /**
     * Holds the in-flight banner request, stored from onSubscribe so that a new fetchBanners call
     * or release can cancel it.
     */
    public io.reactivex.disposables.Disposable bannerDisposable;
    /**
     * Filled by fetchVersionStatus only on a successful response. Failures leave the previous
     * value in place.
     */
    public final CustomLiveData<DtoResVersionStatus> versionStatus = new CustomLiveData<>();
    public io.reactivex.disposables.Disposable usageDisposable;
    /**
     * Static, so every view model instance shares it. It starts at 10 until a quota response
     * overwrites it.
     */
    public static int remainingDownloads = 10;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads the flag that YearModeCallback writes, and gives false when it was never stored.
         */
        public final boolean isYearModeEnabled() {
            return SpUtils.getDefault().getBooleanOrDefault("sp_key_person_server_year_mode", false);
        }
    }

    /**
     * Lets the anonymous banner callback store the Disposable on the view model that started the
     * request.
     */
    public static final void setBannerDisposable(UserViewModel viewModel, io.reactivex.disposables.Disposable disposable) {
        viewModel.bannerDisposable = disposable;
    }

    /**
     * Called by DownloadUsageCallback with the remaining count from a successful quota response.
     */
    public static final void setRemainingDownloads(int remaining) {
        remainingDownloads = remaining;
    }

    @Override
    public String getLogTag() {
        return "UserViewModel";
    }

    @Override
    public void registerRepos() {
        registerRepo(new UserRepository());
        registerRepo(new FileDownloadRepository());
    }

    /**
     * The returned live data receives (data, null) on success, or (null, message) on failure.
     */
    public final LiveData<Pair<DtoResActivityCurrent, String>> getActivityCurrent() {
        CustomLiveData<Pair<DtoResActivityCurrent, String>> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.fetchActivityCurrent(new ActivityCurrentCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Receives the splash payload, or null when the request fails.
     */
    public final CustomLiveData<DtoResSplashData> getSplashData() {
        CustomLiveData<DtoResSplashData> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.fetchSplash(new SplashCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * A null or empty id sends no request. The response is discarded through IgnoreResultCallback,
     * so callers get no result.
     */
    public final void reportActivityAction(final String activityId, final String action) {
        if (activityId == null || activityId.length() == 0) {
            return;
        }
        final UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.submitBannerOption(activityId, action, new IgnoreResultCallback());
        }
    }

    /**
     * This method and the two below differ only in the action word they report for the activity.
     */
    public final void closeActivity(String activityId) {
        reportActivityAction(activityId, "close");
    }

    public final void openActivity(String activityId) {
        reportActivityAction(activityId, "open");
    }

    public final void showActivity(String activityId) {
        reportActivityAction(activityId, "show");
    }

    /**
     * Adds count to the sticker quota. The returned live data receives true only when the response
     * reported success, and false after an exception or an unsuccessful response.
     */
    public final CustomLiveData<Boolean> useSticker(int count) {
        final CustomLiveData<Boolean> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.incrementDownloadQuota(count, "sticker", new BaseRepoCallback<BaseDto<JsonElement>>() {
                public boolean success;

                @Override
                public boolean onFail(ApiException apiException) {
                    return true;
                }

                @Override
                public void onSuccess(BaseDto<JsonElement> baseDto) {
                    if (baseDto.isSuccess()) {
                        // Refreshes the quota so DownloadUsageCallback updates remainingDownloads.
                        // The live data this call returns is not observed here.
                        UserViewModel.this.getDownloadUsage();
                        this.success = true;
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    customLiveData.setValue(Boolean.valueOf(this.success));
                }
            });
        }
        return customLiveData;
    }

    /**
     * The request goes through checkInviteCode2. The result is (data, null) or (null, message), as
     * built by InviteCodeCallback.
     */
    public final LiveData<Pair<DtoResInviteCode, String>> getInviteCode(String activityId) {
        CustomLiveData<Pair<DtoResInviteCode, String>> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.checkInviteCode2(activityId, new InviteCodeCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * The request goes through destroyAccount2 with BindMobileCallback. Observers get null on
     * success or the error message on failure.
     */
    public final LiveData<String> bindMobile(String mobile, String code) {
        CustomLiveData<String> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.destroyAccount2(mobile, code, new BindMobileCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * The request goes through destroyEmailAccount2 with BindEmailCallback. Null means success and
     * any other string is the error.
     */
    public final LiveData<String> bindEmail(String email, String code) {
        CustomLiveData<String> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.destroyEmailAccount2(email, code, new BindEmailCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Always queries the "sticker" quota. Besides posting the usage data or null, a success
     * overwrites the static remainingDownloads.
     */
    public final CustomLiveData<DtoResUserDownloadUsageData> getDownloadUsage() {
        CustomLiveData<DtoResUserDownloadUsageData> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.fetchDownloadQuota("sticker", new DownloadUsageCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Observers get null when the feedback was accepted, or the error message otherwise.
     */
    public final LiveData<String> submitFeedback(String content, String contact, List<String> objectIds) {
        CustomLiveData<String> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.submitFeedback(content, contact, objectIds, new FeedbackCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * The request goes through generateInviteCode. The result pair carries the invite-code data or
     * an error message.
     */
    public final LiveData<Pair<DtoResInviteCode, String>> joinActivity(String activityId) {
        CustomLiveData<Pair<DtoResInviteCode, String>> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.generateInviteCode(activityId, new ActivityInviteCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Cancels any earlier banner request, then loads the banner detail for the current account
     * uid. When the detail holds banners, their URLs are handed to the FileDownloadRepository for
     * download into the image directory, and BannerListCallback sets bannerDetail once the
     * download reports success. A detail with no banners is set directly.
     */
    public final void fetchBanners() {
        final UserRepository userRepository = getRepository(UserRepository.class);
        final FileDownloadRepository fileDownloadRepository = new FileDownloadRepository();
        final FileDownloadRepository fileDownloadRepository2 = getRepository(FileDownloadRepository.class);
        File downloadDir = FileUtils.getImageDir();
        // Null when no image directory is available. The null path is then passed on to the
        // downloader unchanged.
        final String absolutePath = downloadDir != null ? downloadDir.getAbsolutePath() : null;
        // Cancelling first keeps a single banner request pending. onSubscribe then stores the new
        // request's handle.
        disposeBannerRequest();
        final long uid = AccountManager.Companion.getInstance().getUid();
        if (userRepository != null) {
            userRepository.fetchBannerDetail(uid, new BaseRepoCallback<BaseDto<DtoResBannerDetail>>() {
                @Override
                public boolean onFail(ApiException apiException) {
                    return true;
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    super.onSubscribe(disposable);
                    // Storing the handle here lets disposeBannerRequest cancel this request later.
                    UserViewModel.setBannerDisposable(UserViewModel.this, disposable);
                }

                @Override
                public void onSuccess(BaseDto<DtoResBannerDetail> baseDto) {
                    // Unsuccessful responses or responses without data leave bannerDetail
                    // unchanged.
                    if (baseDto.isSuccess() && baseDto.data != null) {
                        // Each entry is a Triple of false, a URL and null, added in order: popup,
                        // then banner list, then toolbar list. For example, a popup plus 2 banners
                        // plus 1 toolbar item gives 4 entries.
                        ArrayList arrayList = new ArrayList();
                        DtoResBannerDetail dtoResBannerDetail = baseDto.data;
                        if (dtoResBannerDetail != null) {
                            DtoResBanner popup = dtoResBannerDetail.getPopup();
                            List<DtoResBanner> bannerList = dtoResBannerDetail.getBannerList();
                            List<DtoResBanner> toolBarList = dtoResBannerDetail.getToolBarList();
                            if (popup != null) {
                                String bannerUrl = popup.getBannerUrl();
                                arrayList.add(new kotlin.Triple(Boolean.FALSE, bannerUrl == null ? "" : bannerUrl, null));
                            }
                            if (bannerList != null) {
                                for (DtoResBanner dtoResBanner : bannerList) {
                                    String bannerUrl2 = dtoResBanner != null ? dtoResBanner.getBannerUrl() : null;
                                    // A missing URL becomes "", so each banner object still
                                    // contributes exactly one entry.
                                    if (bannerUrl2 == null) {
                                        bannerUrl2 = "";
                                    }
                                    arrayList.add(new kotlin.Triple(Boolean.FALSE, bannerUrl2, null));
                                }
                            }
                            if (toolBarList != null) {
                                for (DtoResBanner dtoResBanner2 : toolBarList) {
                                    String bannerUrl3 = dtoResBanner2 != null ? dtoResBanner2.getBannerUrl() : null;
                                    if (bannerUrl3 == null) {
                                        bannerUrl3 = "";
                                    }
                                    arrayList.add(new kotlin.Triple(Boolean.FALSE, bannerUrl3, null));
                                }
                            }
                        }
                        // A non-empty list hands bannerDetail over to BannerListCallback, so it is
                        // not set here.
                        if (!arrayList.isEmpty()) {
                            FileDownloadRepository fileDownloadRepository3 = fileDownloadRepository2;
                            if (fileDownloadRepository3 != null) {
                                // Mask 4 leaves the boolean argument at its default value
                                FileDownloadRepository.downloadImageFilesWithUrls$default(fileDownloadRepository3, arrayList, absolutePath, false, new BannerListCallback(UserViewModel.this, baseDto), 4, null);
                                return;
                            }
                            return;
                        }
                        // Reached when the detail has no popup and its lists are null or empty, so
                        // there is nothing to download.
                        UserViewModel.this.bannerDetail.setValue(baseDto.data);
                    }
                }
            });
        }
    }

    /**
     * The caller supplies the callback, so nothing is posted to userInfo here.
     */
    public final void fetchUserInfo(BaseRepoCallback<BaseDto<RoomUserInfoTb>> baseRepoCallback) {
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.fetchUserInfo(baseRepoCallback);
        }
    }

    public final void fetchVersionStatus() {
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.fetchVersionStatus(new BaseRepoCallback<BaseDto<DtoResVersionStatus>>() {
                @Override
                public boolean onFail(ApiException apiException) {
                    return true;
                }

                @Override
                public void onSuccess(BaseDto<DtoResVersionStatus> baseDto) {
                    // Only a response reporting success updates versionStatus.
                    if (baseDto.isSuccess()) {
                        UserViewModel.this.versionStatus.setValue(baseDto.data);
                    }
                }
            });
        }
    }

    /**
     * Receives the migration data on success, or null after any failure.
     */
    public final CustomLiveData<DtoResUserMigrateData> getMigrateData() {
        CustomLiveData<DtoResUserMigrateData> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.fetchMigrationData(new MigrateDataCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Gives a snapshot: the returned live data holds the counter as it was at call time. It does
     * not change when a later quota response updates it.
     */
    public final LiveData<Integer> getRemainingDownloads() {
        CustomLiveData customLiveData = new CustomLiveData();
        customLiveData.setValue(Integer.valueOf(remainingDownloads));
        return customLiveData;
    }

    /**
     * Receives true or false from the "signed" field, null on failure, or nothing if a successful
     * body lacks the field.
     */
    public final LiveData<Boolean> fetchSignedStatus() {
        CustomLiveData<Boolean> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.checkPointsSign(new SignedStatusCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Receives (true, null) when the sign-in succeeds, or (false, message) otherwise.
     */
    public final LiveData<Pair<Boolean, String>> fetchSignAction() {
        CustomLiveData<Pair<Boolean, String>> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.signPointsDaily(new SignActionCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * The request goes through submitPrintSticker. The result is null on success or the error
     * message.
     */
    public final LiveData<String> sendTemplateMessage(String templateId, List<String> objectIds) {
        CustomLiveData<String> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.submitPrintSticker(templateId, objectIds, new TemplateCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * Cancels any pending banner request and clears the field, so no handle to a cancelled request
     * is kept.
     */
    public final void disposeBannerRequest() {
        DisposableUtils.dispose(this.bannerDisposable);
        this.bannerDisposable = null;
    }

    /**
     * Cancels both pending requests after the base class's release.
     */
    @Override
    public void release() {
        super.release();
        disposeBannerRequest();
        disposeUsageRequest();
    }

    public final void disposeUsageRequest() {
        DisposableUtils.dispose(this.usageDisposable);
    }

    /**
     * The outcome is written only to preferences, from where Companion.isYearModeEnabled reads it.
     * No live data is returned.
     */
    public final void syncYearMode() {
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.fetchSpringFestivalButtonVisible(new YearModeCallback());
        }
    }

    /**
     * The file goes through uploadHeadPhoto. Observers get null on success or the error message.
     */
    public final LiveData<String> uploadFile(File targetFile) {
        CustomLiveData<String> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.uploadHeadPhoto(targetFile, new UploadCallback(customLiveData));
        }
        return customLiveData;
    }

    /**
     * The request goes through updateNickName2. Observers get null on success or the recorded
     * error message.
     */
    public final LiveData<String> updateNickname(String nickName) {
        CustomLiveData<String> customLiveData = new CustomLiveData<>();
        UserRepository userRepository = getRepository(UserRepository.class);
        if (userRepository != null) {
            userRepository.updateNickName2(nickName, new NicknameCallback(customLiveData));
        }
        return customLiveData;
    }
}
