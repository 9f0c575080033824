/*
 * Generates a batch of AI images from five string arguments. It shows each finished image as a
 * thumbnail, shows the selected one in a large preview, and lets the user download it or open it
 * in an editor. onCreate builds the request and onActivityCreated starts it;
 * requestImageGeneration and then pollImageStatus fill the RecyclerView list one image at a time,
 * each poll handling one id and recursing on the rest. The list, imagePath, isLoading and
 * retryCount are shared state: isLoading gates the action buttons, retryCount caps generation at
 * three rounds, and imagePath is what download and editor actions work on. Download and editor
 * buttons first show a watermark cover, whose done button carries out the remembered
 * pendingAction.
 */
package com.iflytek.ultraplot.function.one_day.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseViewHolder;
import app.tools.BaseFragment;
import app.state.AppContainer;
import decoration.ItemSpaceDecoration;
import app.dialog.CustomTipDialog;
import app.file.FileDeleter;
import kotlin.Triple;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.ApiHelper;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.StatsReporter;
import app.util.UrlOpener;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.JsonUtils;
import app.util2.SpUtils;
import app.storage.FileUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomSwitchBar;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageOneDayGenExtraParams;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonAdjustActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.home.ShangActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * 每日一签 - AI 生成图片展示 Fragment。
 */
public final class OneDayShowFragment extends BaseFragment {

    public static final class Companion {
        public final String getName() {
            return "OneDayShowFragment";
        }
    }

    public static final Companion Companion = new Companion();

    public MainViewModel mainViewModel;
    public AiGenViewModel aiGenViewModel;
    public ShangViewModel shangViewModel;

    public View coverView;
    /**
     * Aspect ratio written as "width:height". onCreate replaces it from the arguments, and
     * initContent and scheduleWatermarkUpdate split it on ":" to size views.
     */
    public String ratio = "3:4";
    public CustomSwitchBar watermarkSwitch;
    public View imageShowView;
    public ImageView oneDayImageView;
    public ImageView watermarkView;
    public View imagePlaceholder;
    public View tool1View;
    public View tool2View;
    public View downloadButton;
    public View editorButton;
    public View personSaveButton;
    public View personAdjustButton;
    public View personEditorButton;
    public CustomTypeRecyclerView<ImageDataItem> recyclerView;
    /**
     * Inverse of the watermark switch: setWatermarkChecked(false) sets it true, which is the state
     * initView starts in. When true, editor actions work on a freshly downloaded copy instead of
     * imagePath.
     */
    public boolean watermarkDisabled;

    public CustomTipDialog dialog;

    /**
     * Target image id of the first generation round; retries send it as originalTaskId on the
     * request.
     */
    public String originalTaskId;
    /**
     * Local path of the selected image, set by selectItem. Download, editor and adjust actions use
     * it, and shouldBlockAction refuses them while it is empty.
     */
    public String imagePath;
    /**
     * Loading view whose GIF is playing, registered by ImageItemHolder; releaseImageView resets it
     * to null.
     */
    public ImageView cachedImageView;

    /**
     * Number of images listed by the latest successful generation response.
     */
    public int totalCount;
    /**
     * Counts generation rounds. requestImageGeneration increments it before anything else and
     * stops once it reaches 3, and tiles offering another round appear only while it is below 3.
     */
    public int retryCount;
    public boolean isLoading;
    /**
     * View id of the button that opened the watermark cover, read when the cover's done button is
     * clicked.
     */
    public int pendingAction;
    public DtoReqImageGen imageGenRequest;
    public DtoReqImageOneDayGenExtraParams extraParams;

    /**
     * One handler for every clickable view, told apart by view id; setClickListeners wraps it in a
     * debounced listener.
     */
    public final View.OnClickListener clickListener = v -> {
        getActivity();

        int id = v.getId();
        if (id == ViewIds.ll_ai_gen_wm) {
            // 切换水印状态
            if (watermarkSwitch != null) {
                setWatermarkChecked(!watermarkSwitch.isChecked());
            }
        } else if (id == ViewIds.iv_ai_gen_exit) {
            // 关闭对话框
            hideViews(coverView);
        } else if (id == ViewIds.iv_ai_gen_done) {
            // 应用水印设置 并处理pendingAction
            hideViews(coverView);
            // Runs the action remembered in pendingAction now that the watermark choice is made;
            // the cover has already been hidden.
            if (pendingAction == ViewIds.v_one_day_download) {
                requestStorageAndDownload();
            } else if (pendingAction == ViewIds.v_one_day_editor) {
                // With the watermark disabled, the editor gets a newly downloaded file, which is
                // deleted right after openEditor. This works because openEditorActivity copies the
                // file into the cache before it returns.
                if (isWatermarkDisabled()) {
                    downloadImageThen(filePath -> {
                        openEditor(filePath);
                        FileUtils.deleteFile(filePath);
                    });
                } else {
                    openEditor(imagePath);
                }
            } else if (pendingAction == ViewIds.v_ai_person_editor) {
                if (isWatermarkDisabled()) {
                    downloadImageThen(filePath -> {
                        openAiPersonEditor(filePath);
                        FileUtils.deleteFile(filePath);
                    });
                } else {
                    openAiPersonEditor(imagePath);
                }
            }
        } else if (id == ViewIds.v_one_day_download) {
            // Actions are refused while generation is loading or while no image is selected;
            // shouldBlockAction shows the toast.
            if (!shouldBlockAction()) {
                StatsReporter.INSTANCE.trackEvent("daily_picture_download", StringIds.daily_picture_download, StringIds.daily_picture_download_desc);
                // Remembers the action and asks for the watermark choice first; the work happens
                // when the cover's done button is clicked.
                pendingAction = id;
                showViews(coverView);
            }
        } else if (id == ViewIds.v_one_day_editor) {
            if (!shouldBlockAction()) {
                StatsReporter.INSTANCE.trackEvent("daily_picture_edit", StringIds.daily_picture_edit, StringIds.daily_picture_edit_desc);
                pendingAction = id;
                showViews(coverView);
            }
        } else if (id == ViewIds.v_ai_person_save) {
            if (!shouldBlockAction()) {
                onAiPersonSave();
            }
        } else if (id == ViewIds.v_ai_person_adjust) {
            if (!shouldBlockAction()) {
                openAiPersonAdjust();
            }
        } else if (id == ViewIds.v_ai_person_editor) {
            if (!shouldBlockAction()) {
                StatsReporter.INSTANCE.trackEvent("IP_workshop_edit", StringIds.IP_workshop_edit, StringIds.IP_workshop_edit_desc);
                pendingAction = id;
                showViews(coverView);
            }
        }
    };

    public static final String TAG = OneDayFragmentTag.INSTANCE.getTag();

    @Override
    public String getPageTag() {
        return "OneDayShowFragment";
    }

    private final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private final void deleteImageFile() {
        File file = getImageFile();
        if (file != null && file.exists()) {
            FileDeleter.delete(file);
        }
    }

    /**
     * Shows message as a warning when it is non-empty, passes the AI image directory from
     * getImageFile to FileDeleter, then finishes the host activity. A detached fragment skips only
     * the finish.
     */
    private final void finishWithResult(String message) {
        if (!(message == null || message.length() == 0)) {
            showWarningMessage(message);
        }
        deleteImageFile();

        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Bit 1 of mask replaces message with null, so callers passing mask 1 close without a warning.
     */
    public static void finishWithResultDefault(OneDayShowFragment fragment, String message, int mask, Object marker) {
        if ((mask & 1) != 0) {
            message = null;
        }
        fragment.finishWithResult(message);
    }

    /**
     * Consumes the back press and closes the page without a message, deleting the generated images
     * on the way.
     */
    @Override
    public boolean onBackPressed() {
        SpUtils.getDefault().getBoolean("sp_key_shang_show_image_tip_flag");
        finishWithResultDefault(this, null, 1, null);
        return true;
    }

    private void dismissLoadingState() {
        hideLoading();
    }

    /**
     * Toggles all five action buttons together; setLoading and selectItem call it.
     */
    private final void setButtonsEnabled(boolean enabled) {
        if (editorButton != null) {
            editorButton.setEnabled(enabled);
        }
        if (downloadButton != null) {
            downloadButton.setEnabled(enabled);
        }
        if (personSaveButton != null) {
            personSaveButton.setEnabled(enabled);
        }
        if (personAdjustButton != null) {
            personAdjustButton.setEnabled(enabled);
        }
        if (personEditorButton != null) {
            personEditorButton.setEnabled(enabled);
        }
    }

    private boolean isWatermarkDisabled() {
        return watermarkDisabled;
    }

    /**
     * Returns the RecyclerView's data list, or an empty list when the view or its data is not
     * there, so callers can iterate without null checks.
     */
    private List<ImageDataItem> getImageItems() {
        List<ImageDataItem> dataList = recyclerView != null ? recyclerView.getDataList() : null;
        return dataList == null ? CollectionsKt.emptyList() : dataList;
    }

    /**
     * Static entry points that ImageItemHolder calls to show, hide and release views through this
     * fragment.
     */
    public static final void hideViewsOf(OneDayShowFragment fragment, View... views) {
        fragment.hideViews(views);
    }

    public static final void showViewsOf(OneDayShowFragment fragment, View... views) {
        fragment.showViews(views);
    }

    public static final void releaseImageViewOf(OneDayShowFragment fragment, ImageView imageView) {
        fragment.releaseImageView(imageView);
    }

    // ==================== Lifecycle ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = getViewModelProvider().get(MainViewModel.class);
        pageConfig = getViewModelProvider().get(MineViewModel.class);
        aiGenViewModel = getViewModelProvider().get(AiGenViewModel.class);
        shangViewModel = getViewModelProvider().get(ShangViewModel.class);
        statusPanel = getViewModelProvider().get(EditorViewModel.class);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // The arguments must hold exactly five strings in the order ratio, type, prompt, industry,
        // date. Any other count leaves extraParams and imageGenRequest null, so no toolbar title
        // is set and requestImageGeneration stops before calling the view model.
        List<String> stringList = args.getStringArrayList("one_day_list");
        if (stringList == null) {
            stringList = CollectionsKt.emptyList();
        }
        if (stringList.size() != 5) {
            return;
        }

        // 构建 extraParams
        DtoReqImageOneDayGenExtraParams extraParams = new DtoReqImageOneDayGenExtraParams(null, null, null, null, 15, null);
        String ratio = stringList.get(0);
        // A null ratio falls back to "3:4", the field's default.
        if (ratio == null) {
            ratio = "3:4";
        }
        this.ratio = ratio;
        extraParams.setRatio(this.ratio);
        extraParams.setType(stringList.get(1));
        extraParams.setIndustry(stringList.get(3));
        extraParams.setDate(stringList.get(4));
        this.extraParams = extraParams;

        // 构建 imageGenRequest
        DtoReqImageGen request = new DtoReqImageGen(null, null, null, null, 0, null, null, 127, null);
        // Asks for four images in one batch; the extra parameters travel as a JSON tree on the
        // request.
        request.setGenerateType(0);
        request.setGenerateSubType(4);
        request.setPrompt(stringList.get(2));
        request.setBatchCount(4);
        request.setExtraParams(JsonUtils.toJsonTree2(this.extraParams));
        this.imageGenRequest = request;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Generation starts here, after onViewCreated has found the RecyclerView, because
        // requestImageGeneration adds list items and observes results with the view lifecycle
        // owner.
        super.onActivityCreated(savedInstanceState);
        AppContainer.Companion.getInstance().initialize();
        // 开始生图
        requestImageGenerationDefault(this, false, 1, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_one_day_show_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, which uses the toolbar, the image frame and the
        // RecyclerView that initView finds.
        initView(view);
        initData();
    }

    private final void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
            }
        }
    }

    /**
     * Animates the switch to the new state and stores the inverse in watermarkDisabled, so the
     * flag is kept even when the switch is absent.
     */
    private final void setWatermarkChecked(boolean checked) {
        if (watermarkSwitch != null) {
            watermarkSwitch.setCheckedAnimated(checked, false);
        }
        watermarkDisabled = !checked;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is cleared and the dialog dismissed together with the view. LiveData observers
        // registered on the view lifecycle owner are also removed when that owner is destroyed.
        PermissionUtils.resetPermissionRequests();
        if (recyclerView != null) {
            recyclerView.clear();
        }
        dismissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(
                requestCode, permissions, grantResults, getActivity());
    }

    public final void openEditor(String path) {
        openEditorActivity(TAG, path);
    }

    // ==================== 初始化视图 ====================

    private void initView(View view) {
        // The watermark cover starts hidden and is shown only by the download and editor buttons.
        hideViews(coverView = view.findViewById(ViewIds.fl_ai_image_cover));
        CustomSwitchBar bar = (CustomSwitchBar) view.findViewById(ViewIds.csb_ai_gen_check);
        watermarkSwitch = bar;
        if (bar != null) {
            // The switch itself is disabled, and its state changes through the ll_ai_gen_wm row
            // click. It starts unchecked, which makes watermarkDisabled true.
            bar.setEnabled(false);
            // 设置默认 水印选中状态
            setWatermarkChecked(false);
        }
        View[] viewArr = new View[3];
        viewArr[0] = view.findViewById(ViewIds.iv_ai_gen_exit);
        viewArr[1] = view.findViewById(ViewIds.iv_ai_gen_done);
        viewArr[2] = view.findViewById(ViewIds.ll_ai_gen_wm);
        setClickListeners(viewArr);
        // 1.初始化toolbar
        toolBar = (AppToolBar) view.findViewById(ViewIds.tool_bar);
        // 2.初始化生图内容view
        imageShowView = view.findViewById(ViewIds.v_one_day_image_show);
        oneDayImageView = (ImageView) view.findViewById(ViewIds.iv_one_day_image);
        ImageView wmView = (ImageView) view.findViewById(ViewIds.iv_prev_wm);
        watermarkView = wmView;
        if (wmView != null) {
            // The watermark preview image depends on the app language.
            if (App.Companion.isChinese()) {
                wmView.setImageResource(DrawableIds.ic_ai_wm2);
            } else {
                wmView.setImageResource(DrawableIds.ic_ai_wm_en);
            }
        }
        imagePlaceholder = view.findViewById(ViewIds.iv_one_day_image_place);
        tool1View = view.findViewById(ViewIds.v_ai_image_tool1);
        tool2View = view.findViewById(ViewIds.v_ai_image_tool2);
        downloadButton = view.findViewById(ViewIds.v_one_day_download);
        View[] buttonViews = new View[2];
        editorButton = view.findViewById(ViewIds.v_one_day_editor);
        buttonViews[0] = downloadButton;
        buttonViews[1] = editorButton;
        setClickListeners(buttonViews);
        personSaveButton = view.findViewById(ViewIds.v_ai_person_save);
        personAdjustButton = view.findViewById(ViewIds.v_ai_person_adjust);
        View[] personViews = new View[3];
        personEditorButton = view.findViewById(ViewIds.v_ai_person_editor);
        personViews[0] = personSaveButton;
        personViews[1] = personAdjustButton;
        personViews[2] = personEditorButton;
        setClickListeners(personViews);
        recyclerView = (CustomTypeRecyclerView<ImageDataItem>)
                view.findViewById(ViewIds.rv_one_day_items);
    }

    private void initContent() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Ratio text "3:4" gives 0.75; text that does not split into exactly two parts keeps 1, a
        // square.
        List<String> parts = StringsKt.split(this.ratio, new String[]{":"}, false, 0);
        final FloatRef ratioRef = new FloatRef();
        ratioRef.element = 1.0f;
        if (parts.size() == 2) {
            ratioRef.element = Float.parseFloat(parts.get(0)) / Float.parseFloat(parts.get(1));
        }
        final WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false) {
            // checkLayoutParams is consulted for each child the layout manager adds, so overriding
            // it forces every thumbnail to the 56dp width and to a height of that width divided by
            // the ratio. For example, 168 px wide at ratio 0.75 gives 224 px tall. Returning true
            // accepts the changed params.
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
                int baseSize = Dimens.INSTANCE.getDp56();
                if (layoutParams != null) {
                    layoutParams.width = baseSize;
                }
                if (layoutParams != null) {
                    float ratio = ratioRef.element;
                    layoutParams.height = (int) (baseSize / ratio);
                }
                return true;
            }
        };
        CustomTypeRecyclerView<ImageDataItem> itemsView = recyclerView;
        if (itemsView != null) {
            itemsView.setLayoutManager(manager);
            itemsView.setItemAnimator(null);
            ItemSpaceDecoration decoration = new ItemSpaceDecoration(
                    Dimens.INSTANCE.getDp4(), false, true, false, 0, 0, 0, 0, 250, null);
            itemsView.addItemDecoration(decoration);
            // Builds an ImageItemHolder tied to this fragment and the current activity for each
            // item view of layout_one_day_pic_item.
            final class ItemHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>>
                    implements Function1<View, BaseViewHolder<ImageDataItem>> {
                public ItemHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageDataItem> invoke(View v) {
                    return new ImageItemHolder(v, OneDayShowFragment.this, activity);
                }
            }
            // 注册 ViewHolder
            itemsView.registerDefaultViewHolder(
                    LayoutRes.layout_one_day_pic_item,
                    new ItemHolderFactory());
        }
    }

    public final boolean hasExtraParams() {
        return extraParams != null;
    }

    /**
     * Keeps isLoading and the enabled state of the action buttons in step.
     */
    private final void setLoading(boolean loading) {
        setButtonsEnabled(!loading);
        isLoading = loading;
    }

    /**
     * scheduleWatermarkUpdate only posts a delayed task, so the frame sizing happens after
     * initData returns. The toolbar title and the first tool row appear only when onCreate built
     * extraParams.
     */
    private void initData() {
        scheduleWatermarkUpdate();
        // 初始化 RecyclerView
        initContent();
        if (hasExtraParams()) {
            AppToolBar bar = toolBar;
            if (bar != null) {
                bar.setTitle(StringIds.str_main_day);
            }
            showViews(tool1View);
            hideViews(tool2View);
        }
    }

    private final void onAiPersonSave() {

    }

    /**
     * Fits the preview frame to the ratio within the screen width minus 16dp on each side. It
     * keeps the measured height and derives the width, unless that width would overflow. For
     * example, a 1080 px screen with 48 px margins gives maxWidth 984; a 1500 px height at ratio
     * 0.75 needs 1125 px, so the height becomes 984 / 0.75 = 1312 instead. It reads whatever
     * height the frame has been measured to 16 ms after posting.
     */
    private void scheduleWatermarkUpdate() {
        runDelayed(() -> {
            View imageShow = imageShowView;
            if (imageShow != null) {
                int measuredHeight = imageShow.getMeasuredHeight();
                int maxWidth = UtilsBridge.getScreenWidth() - (Dimens.INSTANCE.getDp16() * 2);
                List<String> parts = StringsKt.split(ratio, new String[]{":"}, false, 0);
                if (parts.size() == 2) {
                    float ratio = Float.parseFloat(parts.get(0)) / Float.parseFloat(parts.get(1));
                    int width = (int) (measuredHeight * ratio);
                    int height = (int) (maxWidth / ratio);
                    if (width > maxWidth) {
                        imageShow.getLayoutParams().height = height;
                    } else {
                        imageShow.getLayoutParams().width = width;
                    }
                    imageShow.requestLayout();
                }
            }
        }, 16L);
    }

    /**
     * Cancels Glide's request for the view and drops its drawable, which stops a loading GIF.
     * Glide is skipped for a dead activity, but the drawable is still cleared, and cachedImageView
     * becomes null whichever view was passed.
     */
    private final void releaseImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (UtilsBridge.isActivityAlive(activity)) {
            Glide.with(activity).clear(imageView);
        }
        imageView.setImageDrawable(null);
        cachedImageView = null;
    }

    /**
     * Storage permission comes first. The watermark-aware download then hands its file to
     * saveImageToGallery, which deletes it afterwards.
     */
    public final void requestStorageAndDownload() {
        PermissionUtils.requestStoragePermissionFragment(this, () -> {
            downloadImageThen(filePath -> {
                saveImageToGallery(filePath);
            });
        });
    }

    /**
     * The editor receives a cache copy rather than path, since finishing this page deletes the AI
     * image directory and callers may delete path right after this returns. Only the channel TAG,
     * the one openEditor passes, starts the editor, marks the intent as local and closes this
     * page. An empty copy path shows an error toast instead.
     */
    public final void openEditorActivity(String channel, String path) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FileHelper.getImageRelativePath(path);

        String cachePath = FileHelper.copyToCache(path);
        if (cachePath != null && cachePath.length() != 0) {
            FileHelper.getImageRelativePath(cachePath);
            Runnable proceed = () -> {
                if (!isAttachedAndAlive()) {
                    return;
                }
                Intent intent = new Intent(activity, EditorPngActivity.class);
                intent.putExtra("channel", ShangActivity.Companion.getChannel());
                intent.putExtra("channel1", channel);
                intent.putExtra("path", cachePath);
                intent.putExtra("fid", "create_default");
                if (Objects.equals(channel, TAG)) {
                    intent.putExtra("from", "create");
                    intent.putExtra("local", true);
                    UrlOpener.startActivityWithAnim(activity, intent);
                    finishWithResultDefault(OneDayShowFragment.this, null, 1, null);
                }
            };

            if (Objects.equals(channel, TAG)) {
                proceed.run();
            }
            return;
        }
        showErrorToast(StringIds.str_toast_pic_fail);
    }

    /**
     * Downloads the selected image through the view model, with or without a watermark according
     * to watermarkDisabled, and shows the loading overlay until the result arrives. The result
     * pair is (file path, failure message): a non-empty message is shown as an error; otherwise
     * action runs only for a non-empty path. Each call observes a new LiveData tied to the view
     * lifecycle.
     */
    private void downloadImageThen(Consumer<String> action) {
        String localPath = FileHelper.getImageRelativePath(imagePath);
        showLoading();

        // 调用 AiGenViewModel 下载图片
        AiGenViewModel aiViewModel = aiGenViewModel;
        if (aiViewModel != null) {
            LiveData liveData = aiViewModel.downloadImage(
                    localPath, isWatermarkDisabled()
            );
            if (liveData != null) {
                // 观察 AiGenViewModel
                LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
                final class FetchResultCallback extends Lambda implements Function1 {
                    public FetchResultCallback() {
                        super(1);
                    }

                    public final void onResult(Pair<String, String> pair) {
                        dismissLoadingState();
                        String filePath = pair.getFirst();
                        String failMsg = pair.getSecond();
                        if (failMsg.length() > 0) {
                            showErrorMessage(failMsg);
                        } else {
                            boolean isNonNull = true;
                            if (filePath != null && filePath.length() != 0) {
                                isNonNull = false;
                            }
                            if (isNonNull != true && action != null) {
                                action.accept(filePath);
                            }
                        }
                        dismissLoadingState();
                    }

                    @Override
                    public Object invoke(Object obj) {
                        onResult((Pair<String, String>) obj);
                        return Unit.INSTANCE;
                    }
                }
                FetchResultCallback callback = new FetchResultCallback();
                liveData.observe(lifecycleOwner, new ObserverAdapter(callback));
            }
        }
    }

    /**
     * Saves only while isViewAlive holds, reports the outcome by toast, and deletes the downloaded
     * file in both cases.
     */
    private void saveImageToGallery(String filePath) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isViewAlive()) {
            if (FileUtils.saveToGallery(activity, filePath) != null) {
                showSuccessToast(StringIds.str_pic_save_success);
            } else {
                showErrorToast(StringIds.str_pic_save_fail);
            }
            FileUtils.deleteFile(filePath);
        }
    }

    /**
     * At most three rounds run. retryCount is checked and increased before the list is touched, so
     * the third call, which raises it to 3, is the last that does any work.
     */
    private final void requestImageGeneration(boolean retry) {
        if (retryCount >= 3) {
            return;
        }
        retryCount++;
        // When the list has items, its last one becomes this round's loading tile: a "more" tile
        // loses its flag, and ImageItemHolder draws an item with an empty imgUrl as the loading
        // animation. Only an empty list gets the new placeholder.
        ImageDataItem existingMore = CollectionsKt.lastOrNull(getImageItems());
        ImageDataItem placeholder = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);

        if (existingMore != null) {
            existingMore.setMore(false);
            if (recyclerView != null) {
                recyclerView.notifyDataChangedWhenIdle();
            }
        } else if (recyclerView != null) {
            recyclerView.addData(placeholder, true, true);
        }

        DtoReqImageGen imageGenReq = imageGenRequest;
        if (imageGenReq == null) {
            return;
        }
        if (aiGenViewModel == null) {
            return;
        }
        final AiGenViewModel viewModel = aiGenViewModel;

        // 开始 loading
        setLoading(true);

        // 重新生成时，把 taskId 一起带上
        String taskId = retry ? originalTaskId : null;
        // Only a retry sends originalTaskId; the first round sends null.
        imageGenReq.setOriginalTaskId(taskId);
        LiveData liveData = viewModel.generateImages(imageGenReq);

        // 观察 AiGenViewModel
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        final class GenerateResultCallback extends Lambda implements Function1 {
            public GenerateResultCallback() {
                super(1);
            }

            public final void onResult(Triple<? extends List<DtoResImageInfo>, String, Integer> bannerItem) {
                int code = ((Number) bannerItem.getThird()).intValue();
                String msg = bannerItem.getSecond();
                List<DtoResImageInfo> resList = bannerItem.getFirst();

                String savedTaskId = originalTaskId;

                // 请求成功
                boolean resIsEmpty = resList != null && resList.isEmpty();
                boolean resIsOk = true;
                if (resIsEmpty || resList == null) {
                    resIsOk = false;
                }
                if (resIsOk) {
                    // 记录总图片数
                    totalCount = resList.size();

                    // 异步轮询请求直到全部生图成功
                    pollImageStatus(resList, true, () -> {
                        // Runs after each successful poll. It fills originalTaskId from the first
                        // listed image only when no task id existed when this response arrived, so
                        // retries keep the first round's id.
                        boolean taskIdIsNullOrEmpty = savedTaskId == null || savedTaskId.length() == 0;
                        if (taskIdIsNullOrEmpty) {
                            DtoResImageInfo firstInfo = CollectionsKt.firstOrNull(resList);
                            originalTaskId = firstInfo != null ? firstInfo.getTargetImageId() : null;
                        }
                    });
                } else {
                    // 请求失败
                    boolean msgIsOk = true;
                    if (msg == null || msg.length() == 0) {
                        msgIsOk = false;
                    }
                    if (msgIsOk) {
                        // 结束 loading
                        setLoading(false);
                        showErrorMessage(msg);

                        List<ImageDataItem> items = getImageItems();
                        items.size();
                        ImageDataItem lastItem = (ImageDataItem) CollectionsKt.lastOrNull(items);
                        // This round's loading tile becomes a failed tile. Below three rounds, a
                        // new "more" tile lets the user try again: a failure in round 1
                        // (retryCount 1) adds it, a failure in round 3 does not.
                        if (lastItem != null) {
                            lastItem.setFail(true);
                        }
                        // 这里新增一个fail+more的item
                        ImageDataItem moreItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                        if (retryCount < 3) {
                            moreItem.setMore(true);
                            if (recyclerView != null) {
                                recyclerView.addData(moreItem, true, true);
                            }
                        }

                        if (recyclerView != null) {
                            recyclerView.notifyDataChangedWhenIdle();
                        }
                        if (recyclerView != null) {
                            recyclerView.scrollToLast();
                        }
                        // handleRestrictCode runs right away, before this limit message, which is
                        // posted 50 ms later.
                        runDelayed(() -> {
                            if (ApiHelper.factory.isLimited(code)) {
                                showInfoMessage("受限后跳转");
                            }
                        }, 50L);

                        handleRestrictCode(code, "每日一签");
                    }
                }
            }

            @Override
            public Object invoke(Object obj) {
                onResult((Triple<? extends List<DtoResImageInfo>, String, Integer>) obj);
                return Unit.INSTANCE;
            }
        }
        GenerateResultCallback callback = new GenerateResultCallback();
        liveData.observe(lifecycleOwner, new ObserverAdapter(callback));
    }

    /**
     * Bit 1 of mask replaces retry with false; onActivityCreated uses it to start the first round.
     */
    public static void requestImageGenerationDefault(OneDayShowFragment fragment, boolean retry, int mask, Object marker) {
        if ((mask & 1) != 0) {
            retry = false;
        }
        fragment.requestImageGeneration(retry);
    }

    /**
     * Polls the first pending image, then from its callback polls the remaining list again, so a
     * batch of four takes four polls when each report matches its entry. selectLast is true only
     * on the first call, so only the first finished image is selected automatically; runnable is
     * passed along each time.
     */
    private void pollImageStatus(final List<DtoResImageInfo> list, final boolean selectLast,
                                 final Runnable runnable) {
        final int size = list.size();
        ArrayList<String> aids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        final Iterator<DtoResImageInfo> iterator = list.iterator();
        // Only the first pending id: the view model reports every id it is given, and each report
        // here polls the rest again.
        if (iterator.hasNext()) {
            aids.add(iterator.next().getTargetImageId());
        }
        // 获取生图目录文件
        final File imageDir = getImageFile();
        // totalCount is copied now, so every report of this call sees the same batch size.
        final int total = totalCount;

        // 调用 AiGenViewModel 的状态轮询接口
        AiGenViewModel aiViewModel = aiGenViewModel;
        if (aiViewModel != null) {
            LiveData liveData = AiGenViewModel.pollImageStatus$default(
                    aiViewModel, aids, null, false, false,
                    0L, null, 58, null
            );
            if (liveData != null) {
                // 观察 AiGenViewModel
                LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
                final class StatusPollCallback extends Lambda implements Function1 {
                    public StatusPollCallback() {
                        super(1);
                    }

                    public final void onResult(Triple<DtoResImageGenStatus, String, Integer> bannerItem) {
                        int code = ((Number) bannerItem.getThird()).intValue();
                        String msg = bannerItem.getSecond();
                        DtoResImageGenStatus status = bannerItem.getFirst();
                        String targetId = status != null ? status.getTargetImageId() : null;
                        List<ImageDataItem> doneList = new ArrayList<>();
                        log("requestAiImageStatus", "code:" + code + ", msg:" + msg, "targetImageId:" + targetId);
                        // 请求失败
                        if (msg != null && msg.length() != 0) {
                            // On failure, the playing loading animation is stopped and every tile
                            // still without an image is marked failed, which ImageItemHolder shows
                            // as the fail view.
                            releaseImageView(cachedImageView);
                            showErrorMessage(msg);
                            int successCount = 0;
                            List<ImageDataItem> items = getImageItems();
                            int size2 = items.size();
                            int i = 0;
                            while (i < size2) {
                                ImageDataItem item = items.get(i);
                                if (item.imgUrl.length() == 0) {
                                    item.setFail(true);
                                }
                                doneList.add(item);
                                i++;
                            }
                            ImageDataItem moreItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                            Object[] message = new Object[2];
                            message[0] = "requestAiImageStatus fail";
                            message[1] = "time:" + retryCount;
                            log(message);
                            // size is the number of pending images when this call started; 1 means
                            // this was the last one, so the appended tile becomes a "more" tile
                            // while fewer than three rounds have run. At the cap, a plain tile is
                            // appended only for a batch of several when others remain.
                            if (size <= 1) {
                                successCount = 1;
                            }
                            boolean isLastOne = successCount != 0;
                            if (retryCount < 3) {
                                moreItem.setMore(isLastOne);
                                doneList.add(moreItem);
                            } else if (total > 1 && !isLastOne) {
                                doneList.add(moreItem);
                            }
                            if (recyclerView != null) {
                                recyclerView.setDatas(doneList);
                            }
                        } else if (status != null) {
                            String objectId = status.getObjectId();
                            boolean isEmpty = objectId == null || objectId.length() == 0;
                            if (!isEmpty) {
                                // The generated file is looked up by object id in the image
                                // directory. A miss leaves an empty imgUrl, which keeps the tile
                                // in its loading look.
                                String localPath = FileHelper.findFile$default(
                                        status.getObjectId(), imageDir != null ? imageDir.getAbsolutePath() : null, false, null, false, 28, null);
                                saveFile(localPath);
                                List<ImageDataItem> curItems = getImageItems();
                                int sourceSize = curItems.size();
                                // Only the first call selects, and it selects the tile just
                                // filled, the last one: index 0 for a one-item list.
                                int scrollIndex = selectLast ? sourceSize - 1 : -1;

                                // 最后一项填入已下载的图片路径
                                int index = 0;
                                Iterator<ImageDataItem> iter = curItems.iterator();
                                while (iter.hasNext()) {
                                    ImageDataItem item = iter.next();
                                    int idx = index++;
                                    // The last item is the loading tile of the image being polled,
                                    // so the result goes there.
                                    if (idx == sourceSize - 1) {
                                        item.imgUrl = localPath != null ? localPath : "";
                                    }
                                    doneList.add(item);
                                }
                                if (runnable != null) {
                                    runnable.run();
                                }
                                ImageDataItem moreItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                                Object[] message = new Object[2];
                                message[0] = "requestAiImageStatus success";
                                message[1] = "time:" + retryCount;
                                log(message);

                                // While images remain, a plain tile is appended and becomes the
                                // loading tile for the next poll. After the last image it is a
                                // "more" tile instead, or nothing at the cap. With 4 images, the
                                // first three reports each add a loading tile and the fourth adds
                                // "more".
                                boolean moreFlag = size <= 1;
                                if (retryCount < 3) {
                                    moreItem.setMore(moreFlag);
                                    doneList.add(moreItem);
                                } else if (total > 1 && !moreFlag) {
                                    doneList.add(moreItem);
                                }
                                if (recyclerView != null) {
                                    recyclerView.setDatas(doneList);
                                }
                                // The bounds check keeps the -1 index, used when selectLast is
                                // false, from selecting anything.
                                if (scrollIndex < doneList.size() && scrollIndex >= 0) {
                                    selectItem(doneList.get(scrollIndex), scrollIndex, true);
                                }
                            }
                        }
                        // Removal works by target id. If no entry matches, for example when the
                        // status is null, polling stops and loading ends.
                        List<DtoResImageInfo> completed = CollectionsKt.toMutableList(list);
                        Iterator<DtoResImageInfo> infoIter = completed.iterator();
                        DtoResImageInfo matched = null;
                        while (infoIter.hasNext()) {
                            DtoResImageInfo info = infoIter.next();
                            if (Objects.equals(info.getTargetImageId(), targetId)) {
                                matched = info;
                                break;
                            }
                        }
                        if (matched != null) {
                            completed.remove(matched);
                        }
                        // The last match empties the list, which ends loading.
                        if (matched != null && !completed.isEmpty()) {
                            pollImageStatus(completed, false, runnable);
                        } else {
                            setLoading(false);
                        }
                    }

                    @Override
                    public Object invoke(Object obj) {
                        onResult((Triple<DtoResImageGenStatus, String, Integer>) obj);
                        return Unit.INSTANCE;
                    }
                }
                StatusPollCallback callback = new StatusPollCallback();
                liveData.observe(lifecycleOwner, new ObserverAdapter(callback));
            }
        }
    }

    public final void openAiPersonEditor(String path) {
    }

    /**
     * Starts the adjust screen with request code 100 on the selected image; onActivityResult takes
     * the adjusted path back.
     */
    public final void openAiPersonAdjust() {
        StatsReporter.INSTANCE.trackEvent("IP_workshop_adjust", StringIds.IP_workshop_adjust, StringIds.IP_workshop_adjust_desc);
        Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);
        bundle.putString("from", "OneDayShowFragment");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, AiPersonAdjustActivity.class);
        UrlOpener.startFragmentActivityForResultWithAnim(this, intent, 100);
    }

    /**
     * The AI image directory: generated files are looked up here, and it is passed to FileDeleter
     * when the page finishes.
     */
    private final File getImageFile() {
        return FileHelper.getAiImageDir();
    }

    /**
     * Tapping a failed tile only shows an error, and a "more" tile starts another round with the
     * first task id. A tile with no image yet is ignored.
     */
    private void selectItem(ImageDataItem item, int position, boolean force) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // 失败回退
        if (item.isFail()) {
            showErrorToast(StringIds.str_toast_load_file_error);
            return;
        }
        // 点击"更多"继续生图
        if (item.isMore()) {
            StatsReporter.INSTANCE.trackEvent("daily_picture_generate_more", StringIds.daily_picture_generate_more, StringIds.daily_picture_generate_more_desc);
            requestImageGeneration(true);
            return;
        }

        if (item.imgUrl.length() == 0) {
            // 图片 URL 为空，正在加载中
            return;
        }

        // 查找当前选中项
        List<ImageDataItem> items = getImageItems();
        int selectedIndex = -1;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).selected) {
                selectedIndex = j;
                break;
            }
        }

        // 已选中且非强制,避免重复 show
        if (!force && selectedIndex == position) {
            // A tap on the selected tile does nothing unless forced; pollImageStatus and
            // onActivityResult force it so a new or replaced file is shown.
            return;
        }

        // 更新选中状态
        for (int k = 0; k < items.size(); k++) {
            // Selection is exclusive: only the tile at position is marked.
            boolean isTarget = (k == position);
            items.get(k).selected = isTarget;
        }

        // 显示大图
        ImageView imageView = oneDayImageView;
        if (imageView != null) {
            final String imgUrl = item.imgUrl;
            File imageFile = new File(imgUrl);
            // Cache key built from modification time, size and path, e.g. 5000, 120 and "a.png"
            // give "5000120a.png", so an edited file at the same path is reloaded. It is null when
            // no such local file exists.
            String version = imageFile.exists()
                    ? imageFile.lastModified() + "" + imageFile.length() + imgUrl
                    : null;
            // Buttons stay off while a round is still loading, even with an image selected.
            imagePath = imgUrl;
            // 同步按钮可用性
            setButtonsEnabled(imgUrl.length() > 0 && !isLoading);
            // 加载大图，并在加载结束后摆放水印并隐藏占位
            ImageLoader.loadWithCallbackDefault(
                    activity,
                    imgUrl,
                    imageView,
                    0,
                    version,
                    () -> {
                        if (imageView.getDrawable() != null) {
                            // 让水印跟随图片左上角
                            Matrix matrix = imageView.getImageMatrix();
                            float[] values = new float[9];
                            matrix.getValues(values);
                            float transX = values[Matrix.MTRANS_X];
                            float transY = values[Matrix.MTRANS_Y];
                            // 给水印留一个边距
                            View watermark = watermarkView;
                            if (watermark != null) watermark.setX(transX + 12);
                            View watermark2 = watermarkView;
                            if (watermark2 != null) watermark2.setY(transY + 12);
                            if (!isViewVisible(watermarkView)) {
                                showViews(watermarkView);
                            }
                            hideViews(imagePlaceholder);
                        }
                    },
                    8, null
            );
        }
        // 更新列表 UI
        if (recyclerView != null) {
            recyclerView.notifyDataChangedWhenIdle();
        }
    }

    /**
     * Bit 4 of mask replaces force with false; ImageItemHolder uses it for taps.
     */
    public static void selectItemDefault(OneDayShowFragment fragment, ImageDataItem imageDataItem, int position, boolean force, int mask, Object marker) {
        if ((mask & 4) != 0) {
            force = false;
        }
        fragment.selectItem(imageDataItem, position, force);
    }

    private final boolean isLoadingBlocked() {
        if (isLoading) {
            showInfoToast(StringIds.str_loading_wait);
            return true;
        }
        return false;
    }

    /**
     * Refuses an action with an info toast while loading, or with an error toast while no image is
     * selected; false lets the action go on.
     */
    private boolean shouldBlockAction() {
        if (isLoadingBlocked()) {
            return true;
        }
        CharSequence charSequence = (CharSequence) imagePath;
        if (charSequence != null && charSequence.length() != 0) {
            return false;
        }
        showErrorToast(StringIds.str_toast_load_file_error);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 接收调整页返回的图片进行更新
        if (resultCode == Activity.RESULT_OK && (requestCode == 100 || requestCode == 101)) {
            // Request code 100 comes from openAiPersonAdjust. The returned path replaces imagePath
            // and the imgUrl of the tile showing it, and that tile is reselected with force so the
            // preview reloads. An empty path or no matching tile changes nothing.
            String resultPath = data != null ? data.getStringExtra("path") : null;
            List<ImageDataItem> items = getImageItems();
            if (resultPath != null) {
                if (resultPath.length() == 0) return;

                int selectedIndex = -1;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ImageDataItem item = items.get(i);
                    String currentPath = imagePath;
                    if (currentPath != null && Objects.equals(currentPath, item.imgUrl)) {
                        imagePath = resultPath;
                        item.imgUrl = resultPath;
                        selectedIndex = i;
                        break;
                    }
                }

                if (selectedIndex != -1) {
                    selectItem(items.get(selectedIndex), selectedIndex, true);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The preview frame is sized again after a configuration change.
        scheduleWatermarkUpdate();
    }

}
