/*
 * Generates an AI portrait from a source image, plays themed videos while it waits, and lets the
 * user regenerate, print or save the result. onCreate reads the launch arguments into either a
 * generation request (person list) or avatar ids (avatar list). onActivityCreated then calls
 * startGeneration, which uploads the source when needed, asks a view model to generate, and polls
 * image status until onGenerateResult gets a local file path or an error. The raw resource id in
 * currentState doubles as the flow state: switchScene swaps the main video, and that video's
 * ready, play-time and completion listeners move the screen from the loading scene to the opening
 * scene and then to the background scene. Results are kept in a history row of at most four items,
 * and the year channel swaps the videos, colours, image ratio and save path.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseViewHolder;
import app.tools.BaseFragment;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.util2.SpUtils;
import app.dialog.CustomTipDialog;
import app.dialog.PrintTipDialog;
import event.EventBus;
import app.file.FileDeleter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Lambda;
import kotlin.Triple;
import kotlin.Pair;
import kotlin.Unit;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.RawRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.state.AppContainer;
import app.storage.FileUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;
import app.util.ApiHelper;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.StatsReporter;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.LoopVideoView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqAvatarCreateOrUpdate;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageAvatarGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonTipActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AiPersonShow2Fragment extends BaseFragment {

    /**
     * Sets the history cap to 4 before anything reads it and stores the screen height for the
     * progress margin set in onViewCreated. It also builds one shared click listener; bindClicks
     * later wraps it for each view, and it routes every button through onButtonClick.
     */
    public AiPersonShow2Fragment() {
        maxHistorySize = 4;
        List<ImageDataItem> items = new ArrayList<>();
        historyItems = items;
        topInset = UtilsBridge.getScreenHeight();
        onClickListener = (v) -> onButtonClick(this, v);
    }

    /**
     * Bit 2 of flags replaces loop with true, and marker is ignored. The only caller passes false
     * with flags 2, so the failure video is always started looping.
     */
    public static void playFailVideoDefaults(AiPersonShow2Fragment fragment, int resId, boolean loop, int flags, Object marker) {
        if ((flags & 2) != 0) loop = true;
        fragment.playFailVideo(resId, loop);
    }

    public static final void noOp() {
    }

    /**
     * Bit 2 of flags forces loop to true. playOpeningVideo and startGeneration pass false with
     * flags 2, so the background and loading scenes loop. Only showLoadedPreview calls switchScene
     * directly with loop false, which is what installs the completion and play-time listeners.
     */
    public static void switchSceneDefaults(AiPersonShow2Fragment fragment, int resId, boolean loop, int flags, Object marker) {
        if ((flags & 2) != 0) loop = true;
        fragment.switchScene(resId, loop);
    }

    /**
     * Completion listener of a one-shot scene. It has an effect only after an opening video ends,
     * because playOpeningVideo checks currentState.
     */
    public static final void onMainVideoComplete(AiPersonShow2Fragment self) {
        self.playOpeningVideo();
    }

    /**
     * Ready listener installed for every scene. startLoadingProgress ignores it unless a loading
     * scene is current.
     */
    public static final void onMainVideoReady(AiPersonShow2Fragment self) {
        self.startLoadingProgress();
    }

    public static final void onMainVideoPlayTime(AiPersonShow2Fragment self, Long v) {
        self.onOpeningPlayTime(v);
    }

    /**
     * Clicks on history cells are ignored while the history row is not visible, and it is made
     * invisible during generation. Picking the image already shown does nothing, so the target
     * card is not reloaded.
     */
    private void selectHistoryItem(ImageDataItem item, int index) {
        if (isViewVisible(historyList)) {
            String url = item.imgUrl;
            if (!Objects.equals(url, currentImagePath)) {
                currentImagePath = url;
                displayTargetImage(url);
            }
        }
    }

    /**
     * Removes the whole AI image directory returned by getTempFile, not a single file, so locally
     * polled results there are gone after this runs.
     */
    private void clearTempFile() {
        File temp = getTempFile();
        if (temp == null) return;
        if (temp.exists()) {
            FileDeleter.deleteAll(temp);
        }
    }

    /**
     * Closes the shared CustomTipDialog that holds the back-confirmation prompt. The field is read
     * again after the isShowing check before dismiss is called.
     */
    private void dismissLoadingDialog() {
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            Dialog d = loadingDialog;
            if (d != null) d.dismiss();
        }
    }

    /**
     * Used after a successful save: an optional toast, then the temp image directory is deleted
     * and the host activity finished. A generated image survives only if it was copied out first.
     */
    private void exitWithMessage(String tip) {
        if (tip != null && tip.length() != 0) {
            showToastText(tip);
        }
        clearTempFile();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Bit 1 of flags replaces tip with null. Both callers pass flags 1, so they exit without a
     * toast.
     */
    public static void exitWithMessageDefaults(AiPersonShow2Fragment fragment, String tip, int flags, Object marker) {
        if ((flags & 1) != 0) tip = null;
        fragment.exitWithMessage(tip);
    }

    /**
     * Each flag bit nulls one argument: 1 clears errorMsg, 2 clears imagePath and 4 clears extra.
     * Callers pass 6 to report only an error, with the path and extra dropped, and 1 to report
     * only a path plus its follow-up.
     */
    public static void onGenerateResultDefaults(AiPersonShow2Fragment fragment, String errorMsg, String imagePath, Runnable extra, int flags, Object marker) {
        if ((flags & 1) != 0) errorMsg = null;
        if ((flags & 2) != 0) imagePath = null;
        if ((flags & 4) != 0) extra = null;
        fragment.onGenerateResult(errorMsg, imagePath, extra);
    }

    /**
     * Posted after a successful result. It shows the history row, hides the progress and resets it
     * to 0, then plays the opening video once with loop false. Its play-time listener can then
     * trigger the card entrance, and its completion listener moves on to the background scene.
     * Both branches of the language check pick the same open video, and the year channel uses its
     * own.
     */
    public static final void showLoadedPreview(AiPersonShow2Fragment self, boolean yearChannel) {
        self.showViews(self.historyList);
        self.hideViews(self.progressView);
        self.setProgressPercent(0);
        int res = App.Companion.hasLanguageConfig() ? RawRes.raw_person_open1 : RawRes.raw_person_open1;
        self.switchScene(yearChannel ? RawRes.raw_person_open_year : res, false);
    }

    /**
     * Bit 1 resets keepTask to false and bit 2 resets restoreProgress to false. The retry button
     * passes (false, true, 1) and keeps restoreProgress true. The change button passes (true,
     * false, 2) and keeps keepTask true. onActivityCreated passes mask 3, which clears both.
     */
    public static void startGenerationDefaults(AiPersonShow2Fragment fragment, boolean keepTask, boolean restoreProgress, int flags, Object marker) {
        if ((flags & 1) != 0) keepTask = false;
        if ((flags & 2) != 0) restoreProgress = false;
        fragment.startGeneration(keepTask, restoreProgress);
    }

    private File getTempFile() {
        return FileHelper.getAiImageDir();
    }

    /**
     * The channel comes from the "channel1" argument. Null or any value other than "year" means
     * the normal channel.
     */
    private boolean isYearChannel() {
        return Objects.equals(channelName, "year");
    }

    /**
     * Runs when a one-shot scene completes, but only the two opening scenes pass the check. It
     * then starts the looping background scene for the channel and switches in the result layout
     * on the main thread.
     */
    private void playOpeningVideo() {
        int state = currentState;
        if (!(state == RawRes.raw_person_open1 || state == RawRes.raw_person_open_year)) return;
        switchSceneDefaults(this,
                isYearChannel() ? RawRes.raw_person_bg_year : RawRes.raw_person_bg, false, 2, null);
        runOnMain(() -> onOpeningDone(this));
    }

    /**
     * setResultVisible(false) only shows the source card, so the target card stays as the entrance
     * animation left it. The action row is revealed here, and the change, print and save handlers
     * act only while that row is visible.
     */
    public static final void onOpeningDone(AiPersonShow2Fragment self) {
        self.setResultVisible(false);
        self.setButtonRowVisible(true);
        self.onResultShown();
        self.animateSourceIn();
    }

    /**
     * Play-time listener of the opening video. onGenerateResult sets pendingPlayStart for each new
     * image, so the entrance animation runs once per result even though time reports keep
     * arriving.
     */
    private void onOpeningPlayTime(long time) {
        logDebug("mp4PlayTime", "time: " + time);
        int state = currentState;
        // the result card drops in once the opening video has played for a second
        if ((state == RawRes.raw_person_open1 || state == RawRes.raw_person_open_year) && time >= 1000L
                && pendingPlayStart) {
            pendingPlayStart = false;
            playEntranceAnimation(targetSaveView);
        }
    }

    /**
     * Starts observing generation progress once per loading scene, and progressStarted blocks
     * repeated ready callbacks. switchScene clears the flag only when the scene id changes, and
     * onGenerateResult clears it on error so a retry can start progress again.
     */
    private void startLoadingProgress() {
        int state = currentState;
        boolean flag1;
        flag1 = state == RawRes.raw_person_loading || state == RawRes.raw_person_loading_year;
        if (!flag1)
            return;
        if (progressStarted)
            return;
        progressStarted = true;

        showViews(progressView);

        AiGenViewModel model = generateViewModel;
        if (model != null) {
            // The view model returns a LiveData of progress values, with 35000 passed as given,
            // and each emission is written as a percentage. The observer is bound to the view
            // lifecycle owner, so it stops when the view is destroyed.
            LiveData data = model.trackProgress(35000L);
            if (data != null) {
                data.observe(getViewLifecycleOwner(),
                        new FunctionObserver(progress -> {
                            setProgressPercent(((Number) progress).intValue());
                            return Unit.INSTANCE;
                        })
                );
            }
        }
    }

    /**
     * Tapping the root view hides the soft keyboard.
     */
    public static final void onRootClick(AiPersonShow2Fragment self, View it) {
        self.hideKeyboard(true);
    }

    /**
     * The text chosen in the print dialog becomes the prompt passed to the tip activity.
     */
    public static final void onTipSubmitted(AiPersonShow2Fragment self, String it) {
        self.openTipActivity(it);
    }

    /**
     * Polls generation status for the given images by their target ids. Each emission is a Triple
     * of status, message and code. A non-empty object id means the image is ready; otherwise the
     * message, or a default empty-result string, is reported as an error. The temp directory is
     * read once before polling and captured by the callback.
     */
    private void queryImageGenStatus(List<DtoResImageInfo> imagesList, Runnable extra) {
        imagesList.size();

        File temp = getTempFile();

        List<String> stringList = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(imagesList, 10));

        Iterator<DtoResImageInfo> iterator = imagesList.iterator();
        while (iterator.hasNext()) {
            DtoResImageInfo next = iterator.next();
            String targetId = next.getTargetImageId();
            stringList.add(targetId);
        }

        AiGenViewModel model = generateViewModel;
        if (model != null) {
            // Only the id list is passed explicitly; the mask argument leaves the remaining
            // parameters to the view model's defaults.
            LiveData data = AiGenViewModel.pollImageStatus$default(model, stringList, null, false, false, 0L, null, 58, null);
            if (data != null) {
                LifecycleOwner owner = getViewLifecycleOwner();
                class StatusCallback extends Lambda implements Function1 {
                    StatusCallback() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        onStatus((Triple) o);
                        return Unit.INSTANCE;
                    }

                    private void onStatus(Triple it) {
                        int code = ((Number) it.getThird()).intValue();
                        String msg = (String) it.getSecond();
                        DtoResImageGenStatus genStatus = (DtoResImageGenStatus) it.getFirst();
                        String targetId = genStatus != null ? genStatus.getTargetImageId() : null;

                        AiPersonShow2Fragment self = AiPersonShow2Fragment.this;
                        String logTag = "requestAiImageStatus";
                        String codeInfo = "code:" + code + ", msg:" + msg;
                        String targetInfo = "targetImageId:" + targetId;
                        new ArrayList<>();
                        logDebugInfo(self, logTag, codeInfo, targetInfo);

                        // Success needs a non-empty object id. The target id is added to
                        // generatedIds, so the next regenerateImage sends every id produced so far
                        // with its request.
                        if (genStatus != null && genStatus.getObjectId() != null && genStatus.getObjectId().length() != 0) {
                            String objectId = genStatus.getObjectId();
                            if (targetId != null && targetId.length() != 0)
                                getGeneratedIds(self).add(targetId);

                            File file = temp;
                            // findFile looks up the object id under the temp directory's absolute
                            // path; that argument is null if getTempFile returned null. The
                            // resulting path, which may be null, goes to onGenerateResult with
                            // extra. A null or empty path makes onGenerateResult only reset the
                            // generating state.
                            String localPath = FileHelper.findFile$default(objectId, file != null ? file.getAbsolutePath() : null, false, null, false, 28, null);
                            onGenerateResultDefaults(AiPersonShow2Fragment.this, null, localPath, extra, 1, null);
                        } else {
                            String error = msg;
                            if (error == null) {
                                error = ResUtils.getString(StringIds.str_person_empty);
                            }
                            // Flags 6 drop the path and extra, so only the error message reaches
                            // onGenerateResult.
                            onGenerateResultDefaults(AiPersonShow2Fragment.this, error, null, null, 6, null);
                        }
                    }
                }
                StatusCallback callback = new StatusCallback();
                data.observe(owner, new FunctionObserver(callback));
            }
        }
    }

    /**
     * Bit 2 of flags clears extra. The year-channel path calls it that way, so no follow-up runs
     * after its result.
     */
    public static void queryImageGenStatusDefaults(AiPersonShow2Fragment fragment, List imagesList, Runnable extra, int flags, Object marker) {
        if ((flags & 2) != 0) extra = null;
        fragment.queryImageGenStatus(imagesList, extra);
    }

    public static final void onHistoryItemSelected(AiPersonShow2Fragment self, ImageDataItem item, int index) {
        self.selectHistoryItem(item, index);
    }

    /**
     * Sets up the horizontal history row: a layout manager that forces every cell to a fixed size,
     * and a view holder that loads each item's image. It returns early without an activity,
     * because the holder captures that activity for Glide.
     */
    public final void initHistory() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        AiPersonShow2Fragment that = this;

        CustomTypeRecyclerView<ImageDataItem> list1 = historyList;
        if (list1 != null) {
            list1.setLayoutManager(new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
                    // the history row shows at most maxHistorySize square cells
                    int cell = (getWidth() - getPaddingStart() - getPaddingEnd())
                            / AiPersonShow2Fragment.getMaxHistorySize(that);
                    // The cell height is its width minus two dp16 gaps. For a 1000 px row with no
                    // padding and 4 cells, each cell is 250 px wide and 250 - 2*dp16 px tall.
                    // Returning true accepts the params after they are overwritten.
                    if (params != null) params.width = cell;
                    if (params != null) params.height = cell - Dimens.INSTANCE.getDp16() * 2;
                    return true;
                }
            });
            // With no item animator, replacing the data list does not animate the cells.
            list1.setItemAnimator(null);

            list1.registerDefaultViewHolder(LayoutRes.layout_person_show2_history_item, holderView -> new BaseViewHolder<ImageDataItem>(holderView) {

                private ImageView ivSrc;

                {
                    View srcView = holderView.findViewById(ViewIds.iv_person_show2_history_src);
                    ivSrc = (ImageView) srcView;
                }

                @Override
                public void bind(ImageDataItem data, int position) {
                    // imgUrl is treated as a local file path. When the file exists, the Glide
                    // cache key is its last-modified time, length and position joined together. A
                    // file rewritten at the same path, or shown at another index, therefore gets a
                    // new key. A missing file leaves the key null.
                    String url = data.imgUrl;
                    File fileImg = new File(url);
                    String dk = null;
                    if (fileImg.exists()) {
                        StringBuilder sbdk = new StringBuilder();
                        StringBuilder sb5 = sbdk.append("");
                        long lm = fileImg.lastModified();
                        sb5.append(lm);
                        long length = fileImg.length();
                        sb5.append(length);
                        sb5.append(position);
                        dk = sbdk.toString();
                    }

                    FragmentActivity ac = activity;
                    if (UtilsBridge.isActivityAlive(ac)) {
                        // Any pending Glide request on the recycled ImageView is cleared first,
                        // but only while the activity is alive.
                        Glide.with(ac).clear(ivSrc);
                    }

                    FragmentActivity ac2 = activity;
                    ImageView iv = ivSrc;
                    ImageLoader.displayImageDefaults(ac2, url, iv, dk, null, 16, null);

                    // The click handler is set again on every bind so it captures the current item
                    // and position.
                    holderView.setOnClickListener((view) -> AiPersonShow2Fragment.onHistoryItemSelected(that, data, position));

                }

            });
        }
    }

    /**
     * Attaches the shared onClickListener to each non-null view, wrapped by DebouncedClickListener
     * so rapid repeated taps are filtered. Null views from ids missing in the layout are skipped.
     */
    private void bindClicks(View... views) {
        int len = views.length;

        int i2 = 0;
        while (true) {
            if (i2 >= len) {
                return;
            }

            View view = views[i2];
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.companion.wrap(onClickListener));
            }
            i2++;
        }
    }

    public static final void regenerateImageStatic(AiPersonShow2Fragment self, boolean keepTask, boolean restoreProgress) {
        self.regenerateImage(keepTask, restoreProgress);
    }

    /**
     * Gives the status callback access to generatedIds, where it appends each ready target id.
     */
    public static final List getGeneratedIds(AiPersonShow2Fragment self) {
        return self.generatedIds;
    }

    /**
     * Flips the selected state of the dialog's checkbox view; onConfirmTipClick reads that state.
     */
    public static final void toggleSelected(View check, View view) {
        check.setSelected(!check.isSelected());
    }

    public static final String getOriginalTaskId(AiPersonShow2Fragment self) {
        return self.originalTaskId;
    }

    public static final void onDismissDialogClick(AiPersonShow2Fragment self, View it) {
        self.dismissLoadingDialog();
    }

    public static final int getMaxHistorySize(AiPersonShow2Fragment self) {
        return self.maxHistorySize;
    }

    /**
     * A ticked box stores the preference flag, so later back presses skip the prompt for good.
     * tipShown is set before the activity's back is issued again, so this fragment's onBackPressed
     * returns false for that press.
     */
    public static final void onConfirmTipClick(View vCheck, AiPersonShow2Fragment self, View view) {
        if (vCheck.isSelected())
            SpUtils.getDefault().putBoolean("sp_key_shang_show_image_tip2_flag", true);

        self.dismissLoadingDialog();
        self.tipShown = true;

        ComponentActivity ac = self.getActivity();
        if (ac != null) {
            ac.onBackPressed();
        }
    }

    /**
     * Starts one generation and counts it in regenerateCount, which onGenerateResult compares with
     * maxHistorySize. The ids produced so far are put on the request and currentImagePath is
     * emptied. The year channel asks the avatar view model using the parsed avatar ids; other
     * channels resend genRequest, optionally tied to the first task.
     */
    public final void regenerateImage(boolean keepTask, boolean restoreProgress) {
        int count = regenerateCount;
        regenerateCount = count + 1;
        DtoReqImageAvatarGen req = genRequest;
        if (req != null) req.setGeneratedImageIds(generatedIds);
        currentImagePath = "";

        // In the year channel, keepTask only decides whether the regenerate stats event is sent.
        // The request always uses sourceImageId, avatarIds and avatarDetailId from onCreate.
        if (isYearChannel()) {
            if (keepTask)
                StatsReporter.INSTANCE.trackEvent("new_year_regenerate", StringIds.new_year_regenerate, StringIds.new_year_regenerate_desc);

            ShangViewModel avatarVm = avatarViewModel;
            if (avatarVm != null) {
                LiveData data = avatarVm.generateAvatar(1, sourceImageId, avatarIds, avatarDetailId);
                if (data != null) {
                    LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

                    class AvatarGenCallback extends Lambda implements Function1 {

                        AvatarGenCallback() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object o) {
                            onImageInfo((Pair) o);
                            return Unit.INSTANCE;
                        }

                        private void onImageInfo(Pair it) {
                            DtoResImageInfo imageInfo = (DtoResImageInfo) it.getFirst();
                            String msg = (String) it.getSecond();

                            // A single image info is wrapped into a one-item list and polled with
                            // no follow-up. A null info turns the message, or the default
                            // empty-result string, into an error.
                            if (imageInfo != null) {
                                List imageList = CollectionsKt.listOf(imageInfo);
                                queryImageGenStatusDefaults(AiPersonShow2Fragment.this, imageList, null, 2, null);
                            } else {
                                String error = msg;
                                if (error == null) {
                                    error = ResUtils.getString(StringIds.str_person_empty);
                                }

                                onGenerateResultDefaults(AiPersonShow2Fragment.this, error, null, null,
                                        6, null);
                            }
                        }
                    }
                    AvatarGenCallback callback = new AvatarGenCallback();

                    data.observe(viewLifecycleOwner,
                            new FunctionObserver(callback));
                }
            }
        } else {
            DtoReqImageAvatarGen req2 = genRequest;
            // Without a request built from the person list there is nothing to send, so non-year
            // generation stops here while the loading scene keeps playing.
            if (req2 == null) return;
            AiGenViewModel model = generateViewModel;
            if (model != null) {
                isGenerating = true;
                // keepTask true, as sent by the change button, links the new task to the first one
                // through originalTaskId. false sends no original id.
                req2.setOriginalTaskId(keepTask ? originalTaskId : null);
                LiveData data = model.generateAvatar(req2);

                LifecycleOwner owner = getViewLifecycleOwner();

                class TaskGenCallback extends Lambda implements Function1 {
                    TaskGenCallback() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        onImageList((Triple) o);
                        return Unit.INSTANCE;
                    }

                    private void onImageList(Triple it) {
                        int code = ((Number) it.getThird()).intValue();
                        String msg = (String) it.getSecond();
                        List imagesInfo = (List) it.getFirst();

                        String originKeys = getOriginalTaskId(AiPersonShow2Fragment.this);

                        if (imagesInfo != null && !imagesInfo.isEmpty()) {
                            // Only the first returned image is polled. The follow-up records the
                            // original task id once onGenerateResult has a non-empty local path
                            // for that image.
                            List imgIds = CollectionsKt.listOf(CollectionsKt.first(imagesInfo));
                            AiPersonShow2Fragment fragment = AiPersonShow2Fragment.this;

                            Runnable run = () -> rememberTaskId(originKeys, fragment, imagesInfo);
                            queryImages(AiPersonShow2Fragment.this, imgIds, run);
                        }
                        else {
                            String error = msg;
                            if (error == null) {
                                error = ResUtils.getString(StringIds.str_person_empty);
                            }

                            // The error is reported first and showGenerateError gets the code at
                            // once with a fixed label. The limited-code check runs 50 ms later.
                            onGenerateResultDefaults(AiPersonShow2Fragment.this, error, null, null, 6, null);
                            AiPersonShow2Fragment fragment2 = AiPersonShow2Fragment.this;
                            fragment2.runDelayed(() -> checkLimited(code, fragment2), 50L);
                            showGenerateError(AiPersonShow2Fragment.this, code, "IP设计");
                        }
                    }

                    public void checkLimited(int code, AiPersonShow2Fragment fragment2) {
                        if (ApiHelper.factory.isLimitedCode(code)) {
                            showLimitedToast(fragment2, "受限后跳转");
                        }
                    }

                    // the first generation of a task becomes the origin for later regenerations
                    public void rememberTaskId(String originKeys, AiPersonShow2Fragment fragment, List imagesInfo) {
                        // originKeys was read when this generation's result arrived. An id that is
                        // already set is kept, and only a null or empty one is filled from the
                        // first image's target id.
                        if (originKeys == null || originKeys.length() == 0) {
                            DtoResImageInfo imageInfo = (DtoResImageInfo) CollectionsKt.firstOrNull(imagesInfo);
                            assignOriginalTaskId(fragment, imageInfo != null ? imageInfo.getTargetImageId() : null);
                        }
                    }
                }
                TaskGenCallback callback = new TaskGenCallback();

                data.observe(owner,
                        new FunctionObserver(callback));
            }
        }
    }

    public static final void queryImages(AiPersonShow2Fragment self, List imagesList, Runnable extra) {
        self.queryImageGenStatus(imagesList, extra);
    }

    public static final void assignOriginalTaskId(AiPersonShow2Fragment self, String id) {
        self.originalTaskId = id;
    }

    /**
     * Routes clicks by view id. Change, print and save act only while the button row is visible,
     * which onOpeningDone makes true after a result. Retry is bound only inside the error view.
     */
    public static final void onButtonClick(AiPersonShow2Fragment self, View clicked) {
        int id = clicked.getId();
        if (id == ViewIds.v_person_show2_retry) {
            startGenerationDefaults(self, false, true, 1, null);
        }
        else {
            if (id == ViewIds.iv_back) {
                ComponentActivity activity = self.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            if (id == ViewIds.v_person_show2_change) {
                if (self.isViewVisible(self.buttonRow)) {
                    startGenerationDefaults(self, true, false, 2, null);
                    return;
                }
                return;
            }
            if (id == ViewIds.v_person_show2_print) {
                if (self.isViewVisible(self.buttonRow)) {
                    self.showPrintDialog();
                    return;
                }
                return;
            }
            if (id == ViewIds.v_person_show2_func) {
                if (self.isViewVisible(self.buttonRow)) {
                    if (self.isYearChannel()) {
                        self.saveNewYearImage();
                        return;
                    }
                    self.saveWorkshopImage();
                }
            }
        }
    }

    /**
     * Save for the normal channel. It reports the stats event, then needs both the current result
     * path and the source path. The result file is copied into the personal image directory under
     * its own name, after deleting any file already there. This copy happens before the server
     * call. createAvatar then registers the result's relative path, and success posts the page
     * event and exits.
     */
    private void saveWorkshopImage() {
        HashMap<String, String> props = new HashMap<>();

        String k1 = "event_name";
        String v1 = getString(StringIds.IP_workshop_save);
        props.put(k1, v1);

        String k2 = "event_desc";
        String v2 = getString(StringIds.IP_workshop_save_desc);
        props.put(k2, v2);

        String k3 = "event_property";
        String v3 = "生成后";
        props.put(k3, v3);

        StatsReporter.reportEvent("IP_workshop_save", props);
        String path = currentImagePath;
        if (path == null) return;
        String url = sourceImageUrl;
        if (url == null) return;

        String sourceRel = FileHelper.getImageRelativePath(path);

        DtoReqAvatarCreateOrUpdate createReq = new DtoReqAvatarCreateOrUpdate(null, null, null, null, 15, null);

        createReq.setAvatarObjectId(sourceRel);

        File parentDir = FileHelper.getMyPersonDir();

        String name = FileUtils.getFileName(path);
        File outFile = new File(parentDir, name);

        String outPath = outFile.getAbsolutePath();
        if (FileUtils.isPathExists(outPath)) {
            FileUtils.delete(outPath);
        }

        FileUtils.copy(path, outPath);

        showLoading();

        ShangViewModel avatarVm = avatarViewModel;
        if (avatarVm != null) {
            LiveData data = avatarVm.createAvatar(createReq);
            if (data != null) {
                LifecycleOwner owner = getViewLifecycleOwner();

                class AvatarSaveCallback extends Lambda implements Function1 {
                    AvatarSaveCallback() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        onAvatarSaved((Pair) o);
                        return Unit.INSTANCE;
                    }

                    private void onAvatarSaved(Pair it) {
                        // The loading overlay is hidden on every reply. A non-empty second element
                        // is an error shown as a toast and keeps the user on the page; otherwise
                        // the page closes.
                        hideLoadingOverlay(AiPersonShow2Fragment.this);
                        String error = (String) it.getSecond();
                        DtoResAvatarData avatarData = (DtoResAvatarData) it.getFirst();
                        if (error != null && error.length() != 0) {
                            showToast(error);
                        } else {
                            onExportDone(AiPersonShow2Fragment.this);
                            exitWithMessageDefaults(AiPersonShow2Fragment.this, null, 1, null);
                        }
                    }
                }
                AvatarSaveCallback callback = new AvatarSaveCallback();

                data.observe(owner, new FunctionObserver(callback));
            }
        }
    }

    /**
     * Makes rawResId the current scene and plays it in the main video view. The id doubles as
     * currentState, which playOpeningVideo, onOpeningPlayTime and startLoadingProgress compare
     * against. A looping scene gets no completion or play-time listener, so only one-shot scenes
     * can advance the flow.
     */
    public final void switchScene(int rawResId, boolean loop) {
        Context activity = getActivity();
        if (activity == null) return;
        // progressStarted is cleared only on a real scene change. Restarting the same scene
        // therefore does not start a second progress observer.
        if (currentState != rawResId) {
            progressStarted = false;
        }

        currentState = rawResId;

        LoopVideoView mainVideo = mainVideoView;
        if (mainVideo == null) return;
        mainVideo.releasePlayer();

        AiPersonShow2Fragment self = this;

        if (!loop) {
            mainVideo.setCompleteListener(() -> onMainVideoComplete(self));
        } else {
            mainVideo.setCompleteListener(null);
        }

        mainVideo.setReadyListener(() -> onMainVideoReady(self));

        if (!loop) {
            mainVideo.setPlayTimeListener((p) -> onMainVideoPlayTime(self, p));
        } else {
            mainVideo.setPlayTimeListener(null);
        }

        mainVideo.setWidthScaleBo(true);
        mainVideo.setLooping(loop);

        // Raw resources are played through an android.resource URI built from the package name and
        // the numeric resource id.
        String url = "android.resource://" + activity.getPackageName() + "/" + rawResId;

        mainVideo.setVideoPath(url);
        mainVideo.start();
    }

    @Override
    public String getPageTag() {
        return "AiPersonShow2Fragment";
    }

    /**
     * Returning true consumes the back press and shows the confirmation dialog. This is skipped
     * when the user opted out earlier through the stored flag, or has already confirmed in this
     * session through tipShown.
     */
    @Override
    public boolean onBackPressed() {
        SpUtils data1 = SpUtils.getDefault();
        if (data1.getBoolean("sp_key_shang_show_image_tip2_flag") || tipShown) {
            return false;
        }

        showConfirmDialog();
        return true;
    }

    /**
     * Final step of every generation attempt. It ends the generating state and the progress
     * source, and disables the change button once regenerateCount exceeds maxHistorySize. Then a
     * non-empty error shows the looping failure video and a toast. Otherwise a non-empty path
     * becomes the new result. With neither, nothing visible changes.
     */
    public final void onGenerateResult(String errorMsg, String imagePath, Runnable extra) {
        FragmentActivity activity = getActivity();
        int count = regenerateCount;
        // regenerateCount starts at 1 and each regenerateImage adds one. The first request and
        // three changes raise it to 2, 3, 4 and 5, and at 5 > 4 the change button is disabled,
        // matching the four history cells.
        if (count > maxHistorySize && changeButton != null) {
            View chBtn = changeButton;
            if (chBtn != null) chBtn.setEnabled(false);
        }

        isGenerating = false;

        AiGenViewModel model = generateViewModel;
        if (model != null) {
            model.disposeProgress();
        }

        boolean isYear = isYearChannel();

        if (errorMsg != null && errorMsg.length() != 0) {
            progressStarted = false;

            hideViews(mainVideoView, progressView);

            showViews(errorView, failVideoView);

            int fallbackError = App.Companion.hasLanguageConfig() ? RawRes.raw_person_error_loading : RawRes.raw_person_error_loading;
            int resId2 = isYear ? RawRes.raw_person_error_loading_year : fallbackError;
            playFailVideoDefaults(this, resId2, false, 2, null);

            showToast(errorMsg);
            return;
        }

        // Progress is pinned at 100, the path becomes the current result and joins the history,
        // and pendingPlayStart arms the card entrance for the opening video. extra runs before the
        // preview is posted, so the original task id is stored before the action row appears.
        if (imagePath != null && imagePath.length() != 0) {
            setProgressPercent(100);
            currentImagePath = imagePath;
            pendingPlayStart = true;
            addHistoryItem(imagePath);
            displayTargetImage(imagePath);
            if (extra != null) extra.run();

            runOnMain(() -> showLoadedPreview(this, isYear));
        }
    }

    /**
     * Resets the screen to the loading state and starts the looping loading scene. The error views
     * are hidden, the video and progress shown, the buttons and history hidden, and the result
     * card made transparent. With a person list or a finished upload it generates directly;
     * otherwise the source image is uploaded first and generation starts from the upload callback.
     */
    public final void startGeneration(boolean keepTask, boolean restoreProgress) {
        hideViews(errorView, failVideoView);
        showViews(mainVideoView, progressView);
        setButtonRowVisible(false);
        setResultVisible(true);
        invisibleViews(historyList);
        boolean isYear = isYearChannel();
        int loadingRes = App.Companion.hasLanguageConfig() ? RawRes.raw_person_loading : RawRes.raw_person_loading;
        switchSceneDefaults(this, isYear ? RawRes.raw_person_loading_year : loadingRes, false, 2, null);
        // hasPersonList is true for person-list arguments and is set after a successful upload, so
        // later retries skip the upload.
        if (hasPersonList) {
            regenerateImage(keepTask, restoreProgress);
        } else {
            String sourceUrl = sourceImageUrl;
            // With no source path and no person list, nothing is requested and the loading scene
            // keeps playing.
            if (sourceUrl != null) {
                String objectId = FileHelper.getImageRelativePath(sourceUrl);

                class UploadCallback extends Lambda implements Function1 {
                    UploadCallback() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        onUploaded((Pair) o);
                        return Unit.INSTANCE;
                    }

                    /**
                     * A non-empty first element of the upload result is an error. The cached file
                     * for the object id is then cleared through the MineViewModel before the error
                     * is reported.
                     */
                    private void onUploaded(Pair result) {
                        String error = (String) result.getFirst();
                        if (error != null && error.length() != 0) {
                            MineViewModel mineVm = getImageViewModel(AiPersonShow2Fragment.this);
                            if (mineVm != null) {
                                mineVm.postClearFileCacheById(objectId);
                            }
                            onGenerateResultDefaults(AiPersonShow2Fragment.this, error, null, null, 6, null);
                        } else {
                            hasPersonList = true;
                            regenerateImageStatic(AiPersonShow2Fragment.this, keepTask, restoreProgress);
                        }
                    }
                }
                uploadImageBy(sourceUrl, objectId, new UploadCallback());
            }
        }
    }

    /**
     * Writes the same percentage to the label and the bar; either view may be absent.
     */
    public final void setProgressPercent(int percent) {
        TextView tvPct = progressText;
        if (tvPct != null) {
            tvPct.setText(percent + "%");
        }

        ProgressBar pb = progressBar;
        if (pb != null) pb.setProgress(percent);
    }

    /**
     * Sizes the source card to the fixed dp76 width. Its height follows the image's aspect but
     * stays between width/0.75 and width/0.5625. For a 200 px card, hMin is about 266.7 and hMax
     * about 355.6. A square image gives hNew = 200, raised to hMin, and a 1:3 strip gives 600, cut
     * to hMax.
     */
    public final void loadSourceImage() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        String imagePath = sourceImageUrl;
        if (imagePath != null) {
            Pair<Integer, Integer> dim = ImageLoader.getImageSize(imagePath);
            int width = ((Number) dim.component1()).intValue();
            int height = ((Number) dim.component2()).intValue();
            float ratio = (float) width / height;
            int viewWidth = Dimens.INSTANCE.getDp76();
            // clampedRatio feeds only the log line; the layout below clamps the height directly.
            float clampedRatio = ratio > 0.75f ? 0.75f : ratio < 0.5625f ? 0.5625f : ratio;

            float widthF = viewWidth;
            float hMax = widthF / 0.5625f;
            float hMin = widthF / 0.75f;
            float hNew = widthF / ratio;

            logDebug("sourceImagePath", "r=" + ratio + ", w=" + width + ", h=" + height + ", ratio=" + clampedRatio
                    + ", hMax=" + hMax + ", hMin=" + hMin + ", hNew=" + hNew);

            View source = sourceSaveView;
            if (source != null) {
                ViewGroup.LayoutParams params = source.getLayoutParams();
                if (params != null) {
                    float targetHeight = hMax;
                    if (!(hNew > hMax)) {
                        if (hNew < hMin) {
                            targetHeight = hMin;
                        } else {
                            targetHeight = hNew;
                        }
                    }

                    params.height = (int) targetHeight;
                    params.width = viewWidth;
                }
            }

            ImageView imageView = sourceImageView;

            ImageLoader.loadImageDefaults(activity, imagePath, imageView, null, 8, null);
        }
    }

    /**
     * Slides the source card in from dp96 to the left of its place back to rest over one second.
     */
    public final void animateSourceIn() {
        View source = sourceSaveView;
        if (source == null) return;
        ObjectAnimator translate = ObjectAnimator.ofFloat(source, "translationX",
                Dimens.INSTANCE.getDp96() * -1.0f, 0.0f);
        translate.setDuration(1000L);
        translate.start();
    }

    /**
     * Any earlier print dialog is dismissed before a new one is shown and stored, and
     * onDestroyView dismisses the stored one.
     */
    public final void showPrintDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        AiPersonShow2Fragment self = this;

        PrintTipDialog prev = printDialog;
        if (prev != null) prev.dismiss();

        FragmentActivity ctx = activity;

        PrintTipDialog dlg = new PrintTipDialog(ctx, 0, 2, null).setSelectionListener((it) -> onTipSubmitted(self, it));
        dlg.show();

        printDialog = dlg;
    }

    /**
     * Passes the current result path and the chosen text to the tip activity under the keys "path"
     * and "text".
     */
    public final void openTipActivity(String prompt) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("path", currentImagePath);
        bundle.putString("text", prompt);
        AiPersonTipActivity.Companion.start(activity, bundle);
    }

    public final void onResultShown() {
    }

    /**
     * Posts the page event with an empty payload after a save succeeds, just before the page
     * exits.
     */
    public final void saveWorkshopImageDone() {
        EventBus.getDefault().post("event_ai_person_page2", "");
    }

    /**
     * Builds the back-confirmation prompt. The dialog object is created once and reused, but its
     * custom button layout is inflated and wired again on each call. Cancel only closes the
     * dialog, and OK goes through onConfirmTipClick.
     */
    public final void showConfirmDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        CustomTipDialog dialog = loadingDialog;
        if (dialog == null) {
            FragmentActivity ctx = activity;
            dialog = new CustomTipDialog(ctx, 0, 2, null);
            loadingDialog = dialog;
        }

        CustomTipDialog safeDialog = loadingDialog;
        if (safeDialog != null) {
            safeDialog.show();

            String content = getString(StringIds.str_dialog_content_three);

            CustomTipDialog customTipDialog = safeDialog;
            customTipDialog.setContent(content, true);
            customTipDialog.setTitleText(StringIds.str_dialog_title_two);

            FragmentActivity ctx2 = activity;

            View dialogView = LayoutInflater.from(ctx2).inflate(LayoutRes.layout_dialog_btn_2, null);
            CustomTipDialog.setCustomViewDefaults(customTipDialog, dialogView, false, false, 2, null);

            View cbView = dialogView.findViewById(ViewIds.ctiv_btn_check);
            View btnCancel = dialogView.findViewById(ViewIds.tv_left_text);
            View btnOk = dialogView.findViewById(ViewIds.tv_right_text);

            View finalCbView = cbView;
            cbView.setOnClickListener((v) -> toggleSelected(finalCbView, v));

            AiPersonShow2Fragment self = this;
            btnCancel.setOnClickListener((v) -> onDismissDialogClick(self, v));

            CustomWeightTextView txtOk = (CustomWeightTextView) btnOk;
            txtOk.setOnClickListener((v) -> onConfirmTipClick(finalCbView, self, v));
        }
    }

    /**
     * Returns the MineViewModel stored in pageConfig during onCreate; the upload error path uses
     * it to clear a cached file.
     */
    public static final MineViewModel getImageViewModel(AiPersonShow2Fragment self) {
        return self.pageConfig;
    }

    public static final void showGenerateError(AiPersonShow2Fragment self, int errorCode, String name) {
        self.handleRestrictCode(errorCode, name);
    }

    public static final void showLimitedToast(AiPersonShow2Fragment self, String msg) {
        self.showInfoMessage(msg);
    }

    public static final void logDebugInfo(AiPersonShow2Fragment self, Object... args) {
        self.logDebug(args);
    }

    public static final void onExportDone(AiPersonShow2Fragment self) {
        self.saveWorkshopImageDone();
    }

    public static final void hideLoadingOverlay(AiPersonShow2Fragment self) {
        self.hideLoading();
    }

    /**
     * Initialises the app container and starts the first generation as soon as the activity
     * exists, with mask 3 clearing both flags.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppContainer.companion.getInstance().initialize();

        startGenerationDefaults(this, false, false, 3, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fetches the view models, then parses the launch arguments. "ai_person_list" builds
     * genRequest and sets hasPersonList. "ai_avatar_list" fills the avatar fields and clears
     * hasPersonList, so when both are present the avatar list decides and its source path wins.
     * Without arguments, sourceImageUrl stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainViewModel = getViewModelProvider().get(MainViewModel.class);
        pageConfig = getViewModelProvider().get(MineViewModel.class);
        generateViewModel = getViewModelProvider().get(AiGenViewModel.class);
        avatarViewModel = getViewModelProvider().get(ShangViewModel.class);
        statusPanel = getViewModelProvider().get(EditorViewModel.class);
        Bundle arguments = getArguments();
        if (arguments == null) return;

        int totalCount = arguments.getInt("total_count");

        // A total_count of 1 or less marks a single-count run; a missing key reads as 0, which
        // also counts.
        isSingleCount = totalCount <= 1;
        channelName = arguments.getString("channel1");
        String ratioVal = arguments.getString("ratio", "3:4");

        ratio = ratioVal;
        List tmpList1 = arguments.getStringArrayList("ai_person_list");
        if (tmpList1 == null) {
            tmpList1 = CollectionsKt.emptyList();
        }

        if (!tmpList1.isEmpty()) {
            List<String> res1 = tmpList1;
            int size1 = tmpList1.size();
            // the last entry is the source image, the ones before it are keywords
            String sourceId = (String) CollectionsKt.lastOrNull(res1);

            DtoReqImageAvatarGen req1 = new DtoReqImageAvatarGen(null, null, null, null, null, null, 63, null);
            // For ["cat", "hat", "src.png"] the keywords become "cat,hat" and the source is
            // "src.png"; limit -1 means no truncation. A one-element list gives empty keywords.
            String keywords = CollectionsKt.joinToString(res1.subList(0, size1 - 1), ",", "", "", -1, "...",
                    null);
            req1.setKeywords(keywords);
            if (sourceId != null) {
                sourceImageUrl = sourceId;
                List srcIds = CollectionsKt.listOf(FileHelper.getImageRelativePath(sourceId));
                req1.setSourceObjectIds(srcIds);
            }
            genRequest = req1;
            hasPersonList = true;
        }

        List tmpList2 = arguments.getStringArrayList("ai_avatar_list");
        if (tmpList2 == null) {
            tmpList2 = CollectionsKt.emptyList();
        }
        if (!tmpList2.isEmpty()) {
            int size2 = tmpList2.size();
            // layout: avatar ids..., detail id, source image path
            String lastId = (String) CollectionsKt.lastOrNull(tmpList2);
            if (lastId != null && size2 > 1) {
                // For ["a", "", "b", "d", "s.png"] the ids are a and b, with the empty string
                // skipped, the detail id is d and the source is s.png. A two-element list has no
                // ids and uses its first element as the detail. A one-element list is ignored, but
                // hasPersonList is still cleared.
                int idsEnd = size2 - 2;
                Iterator idIterator = tmpList2.subList(0, idsEnd).iterator();
                while (idIterator.hasNext()) {
                    String procId = (String) idIterator.next();
                    if (procId.length() > 0) {
                        avatarIds.add(procId);
                    }
                }
                avatarDetailId = (String) CollectionsKt.firstOrNull(tmpList2.subList(idsEnd, size2 - 1));
                sourceImageUrl = lastId;
                sourceImageId = FileHelper.getImageRelativePath(lastId);
            }
            hasPersonList = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ai_person_show2_view, container, false);
    }

    /**
     * Releases both video players, dismisses the print dialog, empties generatedIds and the
     * history, and stops the card animations, so a recreated view starts without old results.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        PrintTipDialog dlg = printDialog;
        if (dlg != null) dlg.dismiss();

        generatedIds.clear();

        LoopVideoView main = mainVideoView;
        if (main != null) main.releasePlayer();

        LoopVideoView fail = failVideoView;
        if (fail != null) fail.releasePlayer();

        historyItems.clear();

        CustomTypeRecyclerView<ImageDataItem> history = historyList;
        if (history != null) history.clear();

        cancelAnimations(sourceSaveView, targetSaveView);
    }

    /**
     * Only visible players are paused, and onResume resumes the same ones.
     */
    @Override
    public void onPause() {
        super.onPause();

        LoopVideoView main = mainVideoView;
        if (isViewVisible(main) && main != null) {
            main.pause();
        }

        LoopVideoView fail = failVideoView;
        if (isViewVisible(fail) && fail != null) {
            fail.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LoopVideoView main = mainVideoView;
        if (isViewVisible(main) && main != null) {
            main.resumeIfNeeded();
        }

        LoopVideoView fail = failVideoView;
        if (isViewVisible(fail) && fail != null) {
            fail.resumeIfNeeded();
        }
    }

    /**
     * Finds and styles every view, then wires the clicks. The status bar height becomes the back
     * button's top margin and the top padding of the content and error views. The year channel
     * changes the progress drawable, hint, backgrounds and button colours, and hides the save-done
     * icon.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        AiPersonShow2Fragment self = this;

        view.setOnClickListener((v) -> onRootClick(self, v));

        View back = view.findViewById(ViewIds.iv_back);
        backButton = back;
        if (back != null) {
            ViewGroup.LayoutParams layoutParams = back.getLayoutParams();
            ViewGroup.MarginLayoutParams params = null;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) layoutParams;
            }

            if (params != null) {
                params.topMargin = statusBarHeight;
            }
        }

        bindClicks(new View[]{backButton});

        View root = view.findViewById(ViewIds.v_person_show2);
        contentView = root;
        if (root != null) {
            root.setPadding(0, statusBarHeight, 0, 0);
        }

        View progress = view.findViewById(ViewIds.v_person_show2_progress);
        progressView = progress;
        if (progress != null) {
            ViewGroup.LayoutParams layoutParams = progress.getLayoutParams();
            ViewGroup.MarginLayoutParams params = null;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) layoutParams;
            }

            if (params != null) {
                // topInset holds the screen height, so on a 2400 px tall screen the progress block
                // gets a 600 px bottom margin.
                params.bottomMargin = topInset / 4;
            }
        }

        boolean flag1 = isYearChannel();

        TextView progressLabel = (TextView) view.findViewById(ViewIds.tv_person_show2_p);
        progressText = progressLabel;
        ProgressBar progressBar1 = (ProgressBar) view.findViewById(ViewIds.pb_person_show2_p);
        progressBar = progressBar1;
        if (progressBar1 != null) {
            int resId3 = DrawableIds.layer_person_show2_pb;
            if (flag1) resId3 = DrawableIds.layer_person_show2_pb2;

            progressBar1.setProgressDrawable(ResUtils.getDrawable(resId3));
        }

        LoopVideoView mainVideoPlayer = (LoopVideoView) view.findViewById(ViewIds.lvv_ai_person_mp4);
        mainVideoView = mainVideoPlayer;

        hideViews(progressView);

        View sourceSave = view.findViewById(ViewIds.v_person_save_source);
        sourceSaveView = sourceSave;
        ImageView srcImage = (ImageView) view.findViewById(ViewIds.iv_person_save_source);
        sourceImageView = srcImage;
        // The source card rests tilted by -15 degrees; animateSourceIn only moves it sideways.
        if (sourceSave != null) {
            sourceSave.setRotation(-15.0f);
        }

        View targetSave = view.findViewById(ViewIds.v_person_save_target);
        targetSaveView = targetSave;
        ImageView trgImage = (ImageView) view.findViewById(ViewIds.iv_person_save_target);
        targetImageView = trgImage;

        // Runs here because the source path was set in onCreate and the source views were just
        // found.
        loadSourceImage();

        View btnRow = view.findViewById(ViewIds.v_person_show2_btn);
        buttonRow = btnRow;

        // The action row stays invisible until onOpeningDone shows it, and the click handlers test
        // that visibility.
        invisibleViews(btnRow);

        CustomWeightTextView changeBtn = (CustomWeightTextView) view.findViewById(ViewIds.v_person_show2_change);
        changeButton = changeBtn;
        View funcObj = view.findViewById(ViewIds.v_person_show2_func);
        CustomWeightTextView funcBtn = (CustomWeightTextView) funcObj;

        View printBtn = view.findViewById(ViewIds.v_person_show2_print);
        printButton = printBtn;
        ImageView printImg = (ImageView) view.findViewById(ViewIds.iv_person_show2_print);
        printIcon = printImg;

        if (showMoreFunc) {
            setPrintVisible(true);
        } else {
            setPrintVisible(false);
        }

        CustomWeightTextView hintText = (CustomWeightTextView)
                view.findViewById(ViewIds.tv_pb_person_show2_p);
        progressHint = hintText;
        ImageView saveDone = (ImageView) view.findViewById(ViewIds.iv_person_save_done);
        saveDoneIcon = saveDone;

        App.Companion app1 = App.Companion;
        boolean globalFlag = app1.hasLanguageConfig();

        int saveDoneRes = DrawableIds.ic_person_save_done_en;
        if (globalFlag) saveDoneRes = DrawableIds.ic_person_save_done;

        View doneView2 = saveDoneIcon;
        if (doneView2 != null) doneView2.setBackgroundResource(saveDoneRes);

        int hintRes = StringIds.str_content_come_soon;
        if (flag1) hintRes = StringIds.str_content_come_soon_three;

        CustomWeightTextView hintView = progressHint;
        if (hintView != null) hintView.setText(hintRes);


        // With showMoreFunc false, its default, the function button gets a save label and weight
        // 2, twice as wide as the change and print buttons; otherwise it says "more" with weight
        // 1.
        ViewGroup.LayoutParams lp = funcBtn.getLayoutParams();
        ConstraintLayout.LayoutParams cp = null;
        if (lp instanceof ConstraintLayout.LayoutParams) {
            cp = (ConstraintLayout.LayoutParams) lp;
        }

        if (cp != null) {
            float weight;
            if (showMoreFunc) {
                funcBtn.setText(StringIds.str_more_func);
                weight = 1.0f;
            } else {
                int titleRes = StringIds.str_save_person;
                if (flag1) titleRes = StringIds.str_save_person_two;
                funcBtn.setText(titleRes);

                weight = 2.0f;
            }

            cp.horizontalWeight = weight;
        }

        funcBtn.setLayoutParams(cp);

        View bv1 = changeButton;
        View bv2 = printButton;
        bindClicks(bv1, funcBtn, bv2);

        ImageView wm = (ImageView) view.findViewById(ViewIds.iv_prev_wm);
        watermarkView = wm;
        if (wm != null) {
            boolean prevWmFlag = app1.hasLanguageConfig();

            int resId5 = DrawableIds.ic_ai_wm_en;
            int resId6 = DrawableIds.ic_ai_wm2;
            // The watermark image depends on the language check. onTargetImageLoaded shows the
            // view once a result image has loaded.
            if (prevWmFlag) wm.setImageResource(resId6);
            else wm.setImageResource(resId5);

        }

        CustomTypeRecyclerView<ImageDataItem> historyView = (CustomTypeRecyclerView<ImageDataItem>) view.findViewById(ViewIds.rv_person_show2_history);
        historyList = historyView;
        initHistory();
        View errTip = view.findViewById(ViewIds.v_person_show2_error);
        errorView = errTip;
        LoopVideoView failVideoPlayer = (LoopVideoView) view.findViewById(ViewIds.lvv_person_gen_fail);
        failVideoView = failVideoPlayer;
        View errRetry = view.findViewById(ViewIds.v_person_show2_retry);

        View[] binds = new View[]{errRetry};
        // The retry button sits inside the error view, so it can be pressed only after a failed
        // result.
        bindClicks(binds);

        View errPad = errorView;
        if (errPad != null) {
            errPad.setPadding(0, statusBarHeight, 0, 0);
        }

        int errBg = ColorRes.black;
        int txtRes = ColorRes.color_primary_gray_title;
        int txtColorSel = ColorRes.selector_color_text10;

        // The year channel gets a red gradient on the root and error view plus red-themed change
        // and save buttons. Otherwise both backgrounds use the black colour resource.
        if (flag1) {
            View doneV = saveDoneIcon;
            hideViews(doneV);

            int pathBg = DrawableIds.shape_red_red_orange_gradient;
            errBg = DrawableIds.shape_red_red_orange_gradient;

            View errV = errorView;
            if (errV != null) errV.setBackgroundResource(pathBg);

            View root2 = view;
            root2.setBackgroundResource(errBg);

            txtColorSel = ColorRes.selector_color_text11;
            int changeBg = DrawableIds.selector_transparent_red2_radius_8;

            CustomWeightTextView changeV = changeButton;
            if (changeV != null) {
                changeV.setTextColorRes(txtColorSel);
                changeV.setBackgroundResource(changeBg);
            }

            funcBtn.setTextColorInt(Color.parseColor("#FED376"));
            int funcBg = DrawableIds.shape_red2_radius_8;
            funcBtn.setBackgroundResource(funcBg);
        } else {
            CustomWeightTextView changeV2 = changeButton;
            if (changeV2 != null) {
                changeV2.setTextColorRes(txtColorSel);
            }

            funcBtn.setTextColorRes(txtRes);
            View errV2 = errorView;
            if (errV2 != null) errV2.setBackgroundResource(errBg);

            View root3 = view;
            root3.setBackgroundResource(errBg);
        }
    }

    /**
     * Computes the result card size and loads the image into it. Year results are square; others
     * use the image aspect clamped to 0.5625..0.75. Width is the screen width, capped at 1440,
     * minus two dp40 margins, and height is width / ratio. On a 1080 px screen with dp40 = 120 px,
     * width is 840 and a 0.75 ratio gives 1120. The size is checked against the measured card on
     * the next frame.
     */
    public final void displayTargetImage(String imagePath) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        Dimens un = Dimens.INSTANCE;
        int dp40 = un.getDp40();
        int dp32 = un.getDp32();

        if (imagePath != null) {
            Pair<Integer, Integer> dimPair = ImageLoader.getImageSize(imagePath);
            int width = ((Number) dimPair.component1()).intValue();
            int height = ((Number) dimPair.component2()).intValue();
            float imageRatio = (float) width / (float) height;

            float clampedRatio = imageRatio;

            if (isYearChannel()) {
                clampedRatio = 1.0f;
            } else {
                if (imageRatio > 0.75f) {
                    clampedRatio = 0.75f;
                } else if (imageRatio < 0.5625) {
                    clampedRatio = 0.5625f;
                }
            }

            int screenW = UtilsBridge.getScreenWidth();
            int maxT = 1440;
            int limitedWidth = screenW;

            if (limitedWidth > maxT) {
                limitedWidth = maxT;
            }
            int margin = dp40 * 2;
            IntRef widthRef = new IntRef();
            widthRef.element = limitedWidth - margin;
            IntRef heightRef = new IntRef();
            // The IntRef holders let the next-frame callback shrink both values in place.
            heightRef.element = (int) ((float) widthRef.element / clampedRatio);

            AiPersonShow2Fragment self = this;
            float wComposite = clampedRatio;
            postNextFrame(() -> applyImageLayout(self, heightRef, margin, widthRef, wComposite, dp32, activity, imagePath));
        }
    }

    /**
     * Runs after a frame so the target card has been measured. dp08 receives the dp32 value from
     * displayTargetImage and is added to the card height only, not to the image.
     */
    public static final void applyImageLayout(AiPersonShow2Fragment self, IntRef rH, int margin, IntRef rW, float ratio, int dp08, FragmentActivity ac, String path) {
        View shS = self.targetSaveView;
        int measured = 0;
        if (shS != null) {
            measured = shS.getMeasuredHeight();
        }

        // shrink the card when the measured space is smaller than the computed height
        int tarH = measured;
        if (tarH < rH.element) {
            // With a measured height of 1000, a margin of 240 and a ratio of 0.75, the card
            // becomes 760 tall and 570 wide.
            rH.element = tarH - margin;
            rW.element = (int) (rH.element * ratio);
        }

        self.setViewWidth(self.targetSaveView, rW.element);
        self.setViewHeight(self.targetSaveView, rH.element + dp08);

        ImageView tiV = self.targetImageView;
        ImageLoader.displayImageDefaults(ac, path, tiV, null, () -> onTargetImageLoaded(self), 8, null);
    }

    public static final void onTargetImageLoaded(AiPersonShow2Fragment self) {
        if (!self.isViewVisible(self.watermarkView)) {
            self.showViews(self.watermarkView);
        }
    }

    /**
     * The icon is hidden first in every case. It is then shown together with the print button only
     * when visible is true.
     */
    public void setPrintVisible(boolean visible) {
        setPrintIconVisible(false);
        if (visible) {
            setPrintIconVisible(true);
            showViews(printButton);
            return;
        }
        hideViews(printButton);
    }

    public void setPrintIconVisible(boolean visible) {
        if (visible) {
            showViews(printIcon);
        } else {
            invisibleViews(printIcon);
        }
    }

    public void setButtonRowVisible(boolean visible) {
        if (visible) {
            showViews(buttonRow);
        } else {
            invisibleViews(buttonRow);
        }
    }

    /**
     * true prepares the loading layout: the result card is present but fully transparent until
     * playEntranceAnimation fades it in, and the source card is hidden. false only shows the
     * source card.
     */
    public void setResultVisible(boolean visible) {
        if (visible) {
            showViews(targetSaveView);
            View trgSv = targetSaveView;
            if (trgSv != null) trgSv.setAlpha(0.0f);
            invisibleViews(sourceSaveView);
            return;
        }
        showViews(sourceSaveView);
    }

    /**
     * Drops the result card in over about one second. Alpha jumps to 1, then for 500 ms the card
     * rises a further dp44 while rotating from -20 to 0 degrees. For the last 500 ms it falls to
     * its resting place while growing from half size to full.
     */
    public final void playEntranceAnimation(View view) {
        if (view == null) return;

        Dimens dens = Dimens.INSTANCE;
        float dis = dens.getDp44() * 1.0f;
        float startY = 1.0f * dens.getDp76();

        view.setAlpha(0.0f);
        view.setRotation(-20.0f);
        view.setTranslationY(-1.0f * startY);
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);

        AnimatorSet root = new AnimatorSet();

        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        a1.setDuration(0L);

        float finalY = -startY + -1 * dis;
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "translationY", -startY, finalY);
        a2.setDuration(500L);
        a2.setStartDelay(0L);

        ObjectAnimator a3 = ObjectAnimator.ofFloat(view, "rotation", -20.0f, 0.0f);
        a3.setDuration(500L);

        ObjectAnimator a4 = ObjectAnimator.ofFloat(view, "translationY", finalY, 0.0f);
        a4.setDuration(500L);

        ObjectAnimator a5 = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f);
        a5.setDuration(500L);

        ObjectAnimator a6 = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f);
        a6.setDuration(500L);

        AnimatorSet slide = new AnimatorSet();
        slide.playTogether(a2, a3);

        AnimatorSet scale = new AnimatorSet();
        scale.playTogether(a4, a5, a6);

        root.playSequentially(a1, slide, scale);
        root.start();
    }

    /**
     * Wraps the path in a new ImageDataItem and skips it if an equal item is already listed.
     * Otherwise it appends the item and drops the oldest once the list exceeds maxHistorySize, so
     * at most 4 remain. The list is then handed to the history row.
     */
    public final void addHistoryItem(String imagePath) {
        ImageDataItem item = new ImageDataItem(imagePath, 0, false, null, null, null, null, null, null,
                null, null, null, null, false, false, false, false, false, false, null, false,
                false, false, null, null, null, 0, 0, 0L, null, 0, 2147483646, null);

        List<ImageDataItem> list = historyItems;
        if (list.contains(item)) {
            return;
        }
        list.add(item);
        int max = maxHistorySize;
        if (list.size() > max) {
            CollectionsKt.removeFirst(list);
        }

        CustomTypeRecyclerView<ImageDataItem> rv = historyList;
        if (rv != null) rv.setDataList(list);

    }

    /**
     * Save for the year channel. Any file with the result's name in the personal directory is
     * deleted first, and the result is then checked through fetchObjectDetail. Only on an empty
     * reason is the file copied there before exiting. The stats event is sent once the request is
     * issued, whatever its outcome.
     */
    public final void saveNewYearImage() {
        String path = currentImagePath;
        if (path == null) return;

        File dir = FileHelper.getMyPersonDir();
        String name = FileUtils.getFileName(path);

        File outFile = new File(dir, name);

        String outPath = outFile.getAbsolutePath();
        if (FileUtils.isPathExists(outPath)) {
            FileUtils.delete(outPath);
        }

        String sourceRel = FileHelper.getImageRelativePath(path);

        showLoading();

        ShangViewModel avatarVm = avatarViewModel;
        if (avatarVm != null) {
            LiveData data = ShangViewModel.fetchObjectDetailDefaults(avatarVm, sourceRel, null, 2, null);
            if (data != null) {
                LifecycleOwner owner = getViewLifecycleOwner();

                class NewYearSaveCallback extends Lambda implements Function1 {
                    NewYearSaveCallback() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        onSaved((String) o);
                        return Unit.INSTANCE;
                    }

                    private void onSaved(String reason) {
                        hideLoadingOverlay(AiPersonShow2Fragment.this);
                        if (reason != null && reason.length() != 0) {
                            showToast(reason);
                        } else {
                            // The copy happens only after a successful check, so a failed save
                            // leaves no new file, although an old file with the same name was
                            // already removed.
                            FileUtils.copy(path, outPath);
                            onExportDone(AiPersonShow2Fragment.this);
                            exitWithMessageDefaults(AiPersonShow2Fragment.this, null, 1, null);
                        }
                    }
                }
                NewYearSaveCallback callback = new NewYearSaveCallback();

                data.observe(owner, new FunctionObserver(callback));
            }
        }

        StatsReporter.INSTANCE.trackEvent("new_year_save", StringIds.new_year_save, StringIds.new_year_save_desc);
    }

    /**
     * Mirrors switchScene for the failure player but keeps no scene state. It sets no completion
     * or play-time listener and a ready listener that does nothing, so the failure video never
     * advances the flow.
     */
    public final void playFailVideo(int resId, boolean loop) {
        Context activity = getActivity();
        if (activity == null) return;
        LoopVideoView fail = failVideoView;
        if (fail == null) return;
        fail.releasePlayer();
        fail.setCompleteListener(null);
        fail.setReadyListener(() -> noOp());
        fail.setPlayTimeListener(null);
        fail.setWidthScaleBo(true);
        fail.setLooping(loop);

        String url = "android.resource://" + activity.getPackageName() + "/" + resId;
        fail.setVideoPath(url);
        fail.start();
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Serves both as the history length and cell count per row and as the regenerateCount limit
     * for the change button.
     */
    public final int maxHistorySize;
    /**
     * True when genRequest can be sent directly; false means the source image must be uploaded
     * first.
     */
    public boolean hasPersonList;
    public boolean isSingleCount;
    public String channelName;
    public String ratio = "3:4";
    public List<String> avatarIds = new ArrayList<>();
    public String avatarDetailId;
    public String sourceImageId;
    public boolean showMoreFunc;
    /**
     * Starts at 1 and grows by one per regenerateImage call; nothing in this class resets it.
     */
    public int regenerateCount = 1;
    /**
     * Raw resource id of the scene last passed to switchScene, used as the flow state; it is 0
     * before the first scene.
     */
    public int currentState;
    /**
     * Target id of the first generated image, sent with change requests and filled once by
     * rememberTaskId.
     */
    public String originalTaskId;
    public boolean progressStarted;
    public String currentImagePath;
    public boolean isGenerating;
    /**
     * Set for each new result and cleared when the opening video passes one second and the
     * entrance animation starts.
     */
    public boolean pendingPlayStart;
    /**
     * Set once the user confirms leaving, so onBackPressed lets the next press through.
     */
    public boolean tipShown;
    /**
     * Screen height taken in the constructor; a quarter of it becomes the progress block's bottom
     * margin.
     */
    public int topInset;
    public String sourceImageUrl;
    public DtoReqImageAvatarGen genRequest;
    /**
     * Target ids of every image that reached a ready status. They are sent with each regeneration
     * and cleared in onDestroyView.
     */
    public List<String> generatedIds = new ArrayList<>();
    public AiGenViewModel generateViewModel;
    public ShangViewModel avatarViewModel;
    public MainViewModel mainViewModel;
    public View contentView;
    public PrintTipDialog printDialog;
    public View backButton;
    public TextView progressText;
    public ProgressBar progressBar;
    public LoopVideoView mainVideoView;
    public View progressView;
    public View sourceSaveView;
    public ImageView sourceImageView;
    public View targetSaveView;
    public ImageView targetImageView;
    public List<ImageDataItem> historyItems;
    public CustomTypeRecyclerView<ImageDataItem> historyList;
    public View errorView;
    public LoopVideoView failVideoView;
    public View buttonRow;
    public CustomWeightTextView changeButton;
    public View printButton;
    public ImageView printIcon;
    public ImageView saveDoneIcon;
    public CustomWeightTextView progressHint;
    public ImageView watermarkView;
    /**
     * Holds the back-confirmation CustomTipDialog, which is created on first use and then reused.
     */
    public CustomTipDialog loadingDialog;
    public final View.OnClickListener onClickListener;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
