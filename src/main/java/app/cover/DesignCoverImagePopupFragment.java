/*
 * Shows a chosen image in a popup and lets the user either return it as is or send it through an
 * AI matting round trip, then hands the final local path back to the hosting activity as its
 * result. The path comes from the "path" argument and is previewed by loadPreview, which sizes the
 * view through resizePreview before loading the image. The matte button shows loading, then
 * importImageFile uploads the file, requestAiGeneration submits a request for the uploaded
 * relative path, and pollImageGenStatus watches the first result until a cached file is found.
 * Both LiveData observers are bound to the view lifecycle, each failure branch hides the loading
 * overlay and shows a message, and success goes through finishWithResult.
 */
package app.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.tools.BaseFragment;
import app.dialog.AiLoadingDialog;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;

import kotlin.Triple;
import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomRoundImageView;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import kotlin.ranges.RangesKt;

/**
 * 封面图片弹窗：图片预览、导入与 AI 抠图
 *
 */
public final class DesignCoverImagePopupFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Read from the "path" argument in onCreate and may be null, in which case loadPreview shows
     * an error drawable and finishWithResult does nothing.
     */
    public String imagePath;
    /**
     * Set in onCreate; requestAiGeneration and pollImageGenStatus both return early without
     * observing anything when it is null.
     */
    public AiGenViewModel imageViewModel;

    // UI
    public View rootView;
    /**
     * Blur layer shown behind the loading dialog by showLoading and hidden again by hideLoading.
     */
    public ImageView blurBackground;
    /**
     * Cleared in onDestroyView, which turns later loadPreview and resizePreview calls into no-ops.
     */
    public CustomRoundImageView previewImage; // 预览图
    /**
     * Non-null only while the dialog from showLoading is open; hideLoading dismisses it and resets
     * the field to null.
     */
    public AiLoadingDialog loadingDialog;

    @Override
    public String getPageTag() {
        return "DesignCoverImagePopupFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusPanel = getViewModelProvider().get(EditorViewModel.class);
        imageViewModel = getViewModelProvider().get(AiGenViewModel.class);
        // pageConfig holds the MineViewModel that importImageFile uses to remove the image entry
        // when an upload reports an error.
        pageConfig = getViewModelProvider().get(MineViewModel.class);
        Bundle args = getArguments();
        // A missing bundle or a missing key leaves imagePath null.
        imagePath = args != null ? args.getString("path") : null;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_design_cover_image_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(ViewIds.cl_design_cover_image_popup_root);
        blurBackground = view.findViewById(ViewIds.iv_blur_bg);
        previewImage = view.findViewById(ViewIds.iv_design_cover_image_popup_preview);

        View closeView = view.findViewById(ViewIds.iv_design_cover_image_popup_close);
        if (closeView != null) {
            // Each button is wired only if its view exists in the layout, and each click goes
            // through DebouncedClickListener under its own key string.
            closeView.setOnClickListener(v -> DebouncedClickListener.Companion.debounce(DebouncedClickListener.Companion, 0L, "fragment_design_cover_image_popup_close", this::goBack, 1, null));
        }

        View matteView = view.findViewById(ViewIds.tv_design_cover_image_popup_matte);
        if (matteView != null) {
            matteView.setOnClickListener(v -> DebouncedClickListener.Companion.debounce(
                DebouncedClickListener.Companion,
                0L,
                "tv_design_cover_image_popup_matte",
                () -> {
                    // The loading overlay goes up before the import starts; each failure path
                    // further down takes it off again through dismissLoading.
                    showLoading();
                    importImageFile(imagePath); // 导入本地图片并触发抠图
                },
                1,
                null
            ));
        }

        View addView = view.findViewById(ViewIds.tv_design_cover_image_popup_add);
        if (addView != null) {
            addView.setOnClickListener(v -> DebouncedClickListener.Companion.debounce(DebouncedClickListener.Companion, 0L, "fragment_design_cover_image_popup_add", this::returnImagePath, 1, null));
        }

        // Runs last because loadPreview needs previewImage to be bound already.
        loadPreview();
    }

    @Override
    public void onDestroyView() {
        // Clearing previewImage stops later preview calls, and hideLoading closes any dialog left
        // open by a matting request that has not finished.
        previewImage = null;
        hideLoading();
        super.onDestroyView();
    }

    private void returnImagePath() {
        // Returns the original image without matting; finishWithResult ignores a null or empty
        // path.
        finishWithResult(imagePath);
    }

    private void goBack() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            // Closing goes through the activity's back handling rather than finishing with a
            // result.
            activity.onBackPressed();
        }
    }



    /*
     * 图片准备
     */

    // 导入本地图片并解析相对路径，成功后发起 AI 抠图请求
    public final void importImageFile(String path) {
        // A missing path dismisses the loading already showing at this point and shows a toast.
        if (path == null || path.isEmpty()) {
            dismissLoading();
            showToastRes(app.res.StringIds.toast_import_file_error);
            return;
        }

        // This locally computed relative path is what the AI request uses, and it is also the key
        // removed from MineViewModel when the upload fails.
        String relativePath = FileHelper.getImageRelativePath(path);

        // The callback receives a Pair of (message, server relative path); only a non-empty
        // message is checked, and it means the upload failed.
        uploadImageBy(path, relativePath, (aVoid) -> {
            Pair<String, String> uploadResponse = (Pair<String, String>) aVoid;
            Intrinsics.checkNotNullParameter(uploadResponse, "p");
            String msg = uploadResponse.getFirst();
            String serverRelativePath = uploadResponse.getSecond();
            if (msg != null && !msg.isEmpty()) {
                MineViewModel imageRepo = getMineViewModel(this);
                if (imageRepo != null) {
                    // Removes the entry stored under the same relative path before the error is
                    // reported.
                    imageRepo.removeImage(relativePath);
                }
                dismissLoadingFor(this);
                showToast(msg);
                return Unit.INSTANCE;
            }

            // On success the flow moves on to the AI request while the loading overlay stays up.
            requestAiGenerationFor(this, relativePath);

            return Unit.INSTANCE;

        });
    }

    /**
     * These static forwarders let the lambdas reach instance members; each one delegates directly.
     */
    public static final void finishWithPath(DesignCoverImagePopupFragment fragment, String path) {
        fragment.finishWithResult(path);
    }

    public static final MineViewModel getMineViewModel(DesignCoverImagePopupFragment $this) {
        return $this.pageConfig;
    }

    public static final void dismissLoadingFor(DesignCoverImagePopupFragment fragment) {
        fragment.dismissLoading();
    }

    public static final void logDebug(DesignCoverImagePopupFragment fragment, Object... args) {
        fragment.printLog(args);
    }

    public static final void requestAiGenerationFor(DesignCoverImagePopupFragment fragment, String path) {
        fragment.requestAiGeneration(path);
    }
    /*
     * AI抠图
     */

    // 发起 AI 抠图请求，成功后查询第一张结果图片的状态
    private void requestAiGeneration(String path) {
        // The request carries generate type 5 and a single source object, the relative path passed
        // in.
        DtoReqImageGen request = new DtoReqImageGen();
        request.setGenerateType(5);
        request.setSourceObjectIds(CollectionsKt.listOf(path));
        
        AiGenViewModel aiViewModel = this.imageViewModel;
        if (aiViewModel == null) return;
        
        // 调用AI抠图服务
        LiveData<Triple<List<DtoResImageInfo>, String, Integer>> liveData = aiViewModel.generateStyledImage(request);
        if (liveData == null) return;
        
        // Observed with the view lifecycle owner, so no result is delivered after the view is
        // destroyed; a null or empty image list ends the flow with the server message.
        liveData.observe(getViewLifecycleOwner(), new FunctionObserver((Object o) -> {
            Triple<List<DtoResImageInfo>, String, Integer> response = (Triple<List<DtoResImageInfo>, String, Integer>) o;
            int code = ((Number) response.getThird()).intValue();
            String msg = (String) response.getSecond();
            List<DtoResImageInfo> data = (List<DtoResImageInfo>) response.getFirst();
            if (data == null || data.isEmpty()) {
                dismissLoading();
                showToast(msg);
                return Unit.INSTANCE;
            }
            
            // 查询抠图结果状态
            List<DtoResImageInfo> imageIds = CollectionsKt.listOf(CollectionsKt.first(data));
            // Mask 2 makes the static overload pass a null callback.
            pollImageGenStatus(this, imageIds, null, 2, null);
            return Unit.INSTANCE;
        }));
    }
    
    // 查询AI抠图任务状态
    private void pollImageGenStatus(List<DtoResImageInfo> objectIds, Runnable callback) {
        int count = objectIds.size();
        // Presized to objectIds.size() because a List is a Collection; the default of 10 would
        // apply only to other iterables.
        ArrayList<String> imageIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objectIds, 10));
        Iterator<DtoResImageInfo> iterator = objectIds.iterator();
        while (iterator.hasNext()) {
            imageIds.add(iterator.next().getTargetImageId());
        }
        
        AiGenViewModel aiViewModel = this.imageViewModel;
        if (aiViewModel == null) return;
        LiveData<Triple<DtoResImageGenStatus, String, Integer>> liveData = AiGenViewModel.pollImageStatus$default(aiViewModel, imageIds, null, false, false, 50L, null, 42, null);
        if (liveData == null) return;
        
        // Each emission is logged first, then counts as success only when it has a non-empty
        // objectId that resolves to a file under the package cache directory.
        liveData.observe(getViewLifecycleOwner(), new FunctionObserver((Object o) -> {
            Triple<DtoResImageGenStatus, String, Integer> response = (Triple<DtoResImageGenStatus, String, Integer>) o;
            int code = ((Number) response.getThird()).intValue();
            String msg = (String) response.getSecond();
            DtoResImageGenStatus data = (DtoResImageGenStatus) response.getFirst();
            String targetImageId = data != null ? data.getTargetImageId() : null;
            ArrayList<DtoResImageInfo> statusList = new ArrayList<DtoResImageInfo>();
            Object[] logArgs = new Object[3];
            logArgs[0] = "requestAiImageStatus";
            logArgs[1] = "code:" + code + ", msg:" + msg;
            logArgs[2] = "targetImageId:" + targetImageId;
            logDebug(this, logArgs);
            
            if (data != null && data.getObjectId() != null && data.getObjectId().length() != 0) {
                // 抠图结果已生成，查询本地缓存
                String objectId = data.getObjectId();
                // A null cache directory passes a null directory to the file lookup.
                File packageCacheDir = FileHelper.getPackageCacheDir();
                String aiImageDir = packageCacheDir != null ? packageCacheDir.getAbsolutePath() : null;
                FileHelper.getMyWorkDir();
                // 缓存中获得图片保存路径
                String filePath = (objectId == null || objectId.length() == 0) 
                    ? null 
                    : FileHelper.findFile$default(objectId, aiImageDir, false, null, false, 28, null);
                // If the file is not found, it falls through to dismiss loading and show the message.
                if (filePath != null && filePath.length() != 0) {
                    finishWithPath(this, filePath); // 回传图片路径
                    return Unit.INSTANCE;
                }
            }
            
            // 没有结果图片，停止加载并提示错误信息
            dismissLoadingFor(this);
            // Reached for a null status, an empty objectId, or an objectId with no matching cached
            // file.
            showToast(msg);
            return Unit.INSTANCE;
        }));
    }

    // 按默认参数掩码调用：掩码含 2 时不传回调
    public static void pollImageGenStatus(DesignCoverImagePopupFragment fragment, List list, Runnable callback, int mask, Object marker) {
        // When bit 2 is set, null replaces the callback argument, and the marker is ignored;
        // requestAiGeneration passes mask 2, so its poll gets no callback.
        fragment.pollImageGenStatus(list, (mask & 2) != 0 ? null : callback);
    }

    /*
     * 封面图片预览处理
     */

    // 图片预览：获取图片宽高转为View显示尺寸，根据View尺寸调用图片加载服务显示图片
    public final void loadPreview() {
        // With no view nothing happens, and with an empty path the error drawable is shown instead
        // of loading.
        String mood = imagePath;
        CustomRoundImageView target = previewImage;
        if (target == null) {
          return;
        }

        if (mood == null || mood.length() == 0) {
          target.setImageResource(DrawableIds.ic_load_image_error);
          return;
        }
        
        // The image's pixel size is read first so that resizePreview can size the view before the
        // image is loaded into it.
        Pair<Integer, Integer> result = ImageLoader.getImageSize(mood);
        int imgWidth = ((Number) result.getFirst()).intValue();
        int imgHeight = ((Number) result.getSecond()).intValue();
        // resizePreview takes width then height, so its mood parameter holds the width and its
        // imgWidth parameter the height, which makes ratio height over width.
        resizePreview(imgWidth, imgHeight);
        ImageLoader.loadImage(getActivity(), mood, target, null, null, 24, null);
    }

    // 根据输入图片尺寸调整预览视图大小
    public final void resizePreview(int mood, int imgWidth) {
        // 1. 预览视图未创建：直接退出。
        final CustomRoundImageView previewView = previewImage;
        if (previewView == null) {
          return;
        }

        // 2. 计算屏幕可用的最大预览尺寸。
        int screenW = UtilsBridge.getScreenWidth();
        int screenH = UtilsBridge.getScreenHeight();
        Dimens dimens = Dimens.INSTANCE;
        // Available width is the screen width minus 36dp and 16dp on each side, floored at 1;
        // available height removes 36dp per side, then 12dp per side and another 32dp, with each
        // step floored at 1.
        int maxW = RangesKt.coerceAtLeast(screenW - (dimens.getDp36() * 2) - (dimens.getDp16() * 2), 1);
        int maxH = RangesKt.coerceAtLeast(RangesKt.coerceAtLeast(screenH - (dimens.getDp36() * 2), 1)
                - (dimens.getDp12() * 2) - dimens.getDp32(), 1);

        // 3. 计算原图宽高比（缺失尺寸时按 1:1 兜底，避免除零）。
        float ratio = (mood > 0 && imgWidth > 0) ? (imgWidth / (float) mood) : 1f;

        // 4. 估算可展示的目标高度：先按屏幕宽度撑开，再在高度上下限内收敛。
        int nominalHeight = (int) (maxW * ratio);
        // Example: with maxW 1000 and maxH 1800, a 1000 by 2000 image gives ratio 2.0 and nominal
        // 2000, clamped to the range 720 to 1350, so 1350; a 2000 by 1000 image gives 500, which
        // is raised to 720.
        int minHeight = (int) (maxW * 0.72f);
        int maxHeight = Math.min((int) (maxW * 1.35f), maxH);
        // The upper bound is raised to minHeight when maxH is smaller, so coerceIn never gets an
        // inverted range and minHeight wins over the screen limit.
        int previewHeight = RangesKt.coerceIn(nominalHeight,
            minHeight,
            RangesKt.coerceAtLeast(maxHeight, minHeight)
        );

        // 5. 将测算结果写回预览视图布局参数（当前仅支持 ConstraintLayout 父容器）。
        ViewGroup.LayoutParams rawLp = previewView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLp = rawLp instanceof ViewGroup.MarginLayoutParams
            ? (ViewGroup.MarginLayoutParams) rawLp
            : null;
        ConstraintLayout.LayoutParams lp = marginLp instanceof ConstraintLayout.LayoutParams
            ? (ConstraintLayout.LayoutParams) marginLp
            : null;
        // Under any parent whose layout params are not ConstraintLayout params, the view keeps its
        // current size.
        if (lp != null) {
          lp.width = maxW;
          lp.height = previewHeight;
          previewView.setLayoutParams(lp);
        }
    }

    /*
     * 底层流程
     */

    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Blurs rootView, then opens a new dialog with the in-progress text and stores it so
        // hideLoading can dismiss it.
        BaseFragment.showBlur(this, rootView, blurBackground, null, 4, null);
        AiLoadingDialog dialog = new AiLoadingDialog(activity, 0, 2, null).setTextRes(app.res.StringIds.str_ai_process_ing);
        dialog.show();
        loadingDialog = dialog;
    }

    public final void hideLoading() {
        // Also called from onDestroyView when no dialog may be open, so a null dialog is handled.
        BaseFragment.hideBlur(this, blurBackground, null, 2, null);
        AiLoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        loadingDialog = null;
    }
    
    public final void finishWithResult(String path) {
        // A null or empty path leaves the activity open; otherwise it sets RESULT_OK with the path
        // in the "path" extra and finishes.
        if (path == null || path.length() == 0) return;
        Activity activity = getActivity();
        if (activity == null) return;
        Intent data = new Intent();
        data.putExtra("path", path);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void dismissLoading() {
        // Private alias used by the failure branches and by dismissLoadingFor.
        this.hideLoading();
    }

    /**
     * Holds no state; the marker constructor only forwards to the no-argument one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
