/*
 * Shows the user's saved ID photos one per page in a horizontal ViewPager2, with the toolbar title
 * showing the current page number and the total. onCreate takes the start page from the arguments
 * and fetches the view models; onViewCreated binds the views and builds the pager;
 * onActivityCreated starts observing listViewModel.pageResult, whose (total, items) pairs fill the
 * adapter. Pages with an empty or marked URL ask MineViewModel for the image, then write the
 * result into the item and redraw the page. Download goes through the cover view (watermark
 * choice), then storage permission, stats and downloadToFile. Delete goes through a confirm
 * dialog, then the server, local files, caches and the shared list.
 */
package app.idphoto.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import ui.viewpager.PagerAdapter;
import app.tools.BaseFragment;
import app.dialog.CustomTipDialog;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util.PermissionUtils;
import app.util.StatsReporter;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.storage.FileUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.IdPhotoViewModel;
import app.viewmodel.MineViewModel;

import com.iflytek.sdk.views.CustomSwitchBar;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoSizeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * 预览图片Fragment
 */

public final class IdPhotoMinePreviewFragment extends BaseFragment {

    public static final Companion Companion = new Companion();

    public static final class Companion {

    }

    /**
     * Created lazily on the first delete tap and reused for later ones.
     */
    public CustomTipDialog dialog;
    public ViewPager2 viewPager;
    public View coverView;
    public CustomSwitchBar watermarkSwitch;
    public PagerAdapter<ImageDataItem> pagerAdapter;
    public MineViewModel imageViewModel;
    public AiGenViewModel previewViewModel;
    public IdPhotoViewModel deleteViewModel;
    public IdPhotoViewModel listViewModel;
    public View containerView;
    /**
     * Index of the shown page: it starts from the "position" argument, is updated by
     * onPageSelected, and is clamped by dataObserver when the list shrinks.
     */
    public int position;
    /**
     * loadedCount is the size of the last list received; totalCount is the total reported with it
     * and is the number shown after the slash in the title.
     */
    public int loadedCount;
    public int totalCount;
    /**
     * Id of the button whose action waits for the cover's done button; only ctiv_download is ever
     * stored here or acted on.
     */
    public int pendingActionId;
    /**
     * Inverse of the switch state, kept in step by setWatermarkEnabled and passed to downloadImage
     * by downloadToFile.
     */
    public boolean watermarkOff;

    /**
     * One listener for all buttons, dispatched on the view id; bindClickListeners wraps it in a
     * DebouncedClickListener for each view.
     */
    public final View.OnClickListener clickListener = view -> {
        FragmentActivity activity = getActivity();
        int id = view.getId();
        if (id == ViewIds.ll_ai_gen_wm) {
            CustomSwitchBar switchBar = watermarkSwitch;
            if (switchBar != null) {
                // Tapping the row flips the switch to the opposite of its current state.
                setWatermarkEnabled(!switchBar.isChecked());
            }
        } else if (id == ViewIds.iv_ai_gen_exit) {
            hideView(coverView);
        } else if (id == ViewIds.iv_ai_gen_done) {
            // The done button closes the cover and then runs the action that opened it.
            hideView(coverView);
            if (pendingActionId == ViewIds.ctiv_download) {
                downloadWithPermission();
            }
        } else if (id == ViewIds.ctiv_delete) {
            showDeleteDialog();
        } else if (id == ViewIds.ctiv_download) {
            ImageDataItem item = getImageItem(position);
            // Download and editor both need a non-empty imgUrl on the current item; until the URL
            // request for that page completes, the user only gets a wait toast.
            boolean noUrl = item == null || item.imgUrl == null || item.imgUrl.length() == 0;
            if (noUrl) {
                showToastRes(StringIds.str_loading_wait);
            } else {
                // Nothing is downloaded yet: the action is remembered and the cover is shown so
                // the watermark can be chosen before iv_ai_gen_done triggers it.
                pendingActionId = id;
                showView(coverView);
            }
        } else if (id == ViewIds.ctiv_editor) {
            ImageDataItem editItem = getImageItem(position);
            boolean hasImage = editItem != null && editItem.imgUrl != null && editItem.imgUrl.length() != 0;
            if (hasImage) {
                // Opens IDPhotoSizeActivity with only the activity given; the Kotlin
                // default-argument helper fills in the other parameters.
                IDPhotoSizeActivity.Companion.start$default(IDPhotoSizeActivity.Companion, activity, null, null, 0, 14, null);
            } else {
                showToastRes(StringIds.str_loading_wait);
            }
        }
    };

    /**
     * Each new page result updates the counts, the adapter and the title, then keeps the current
     * page in range; a null or empty list closes the screen instead.
     */
    public final Observer<Pair<Integer, List<ImageDataItem>>> dataObserver = (pair) -> {
        int total = pair.getFirst();
        List<ImageDataItem> list = pair.getSecond();
        // Data arriving ends any pending retry: clicks are unlocked and the net-error view is
        // hidden.
        finishRefresh();
        hideEmptyView();
        if (list != null && !list.isEmpty()) {
            loadedCount = list.size();
            totalCount = total;
            if (pagerAdapter != null) {
                pagerAdapter.setItems(list);
            }
            updateTitle();
            // Example: on index 5 when a delete leaves a total of 3, position becomes 2 and the
            // pager jumps there without animation; a total of 0 gives -1 and the jump is skipped.
            if (position >= totalCount) {
                position = totalCount - 1;
            }
            if (position >= 0 && viewPager != null) {
                viewPager.setCurrentItem(position, false);
            }
        } else {
            // 列表为空，退出 Activity
            exitWithToast(ResUtils.getString3(StringIds.str_preview_empty));
        }
    };

    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This callback fires repeatedly while scrolling, so each call made on the last loaded
            // index (19 when 20 items are loaded) asks the list model to refresh.
            if (position == loadedCount - 1) {
                loadList();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The parameter shadows the field, so the outer instance is named explicitly.
            IdPhotoMinePreviewFragment.this.position = position;
            updateTitle();
            ImageDataItem item = getImageItem(position);
            if (item == null) {
                return;
            }
            // A URL containing this marker gets a fresh request through downloadImageUrl, whose
            // result replaces imgUrl and redraws the page.
            if (item.imgUrl != null && StringsKt.contains(item.imgUrl, "id_photo_mine_thumb", false)) {
                downloadImageUrl(item, position);
            }
        }
    };

    /**
     * true means the watermark is on, so watermarkOff is stored as its inverse; the switch change
     * is animated.
     */
    private void setWatermarkEnabled(final boolean enabled) {
        if (watermarkSwitch != null) {
            watermarkSwitch.setCheckedAnimated(enabled, false);
        }
        watermarkOff = !enabled;
    }

    private void updateTitle() {
        if (toolBar != null) {
            // Example: index 0 of 12 items shows "1/12".
            toolBar.setTitle((position + 1) + "/" + totalCount);
        }
    }

    /**
     * Page image width is the screen width capped at 1440 px, minus the dp16 padding on both
     * sides, and height is width / 0.75. Example: a 1080 px screen with 48 px padding gives 984 by
     * 1312. The IntRefs are shared with every PreviewHolder, which may rewrite them.
     */
    private void setupPager() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int screenWidth = UtilsBridge.getScreenWidth();
        if (screenWidth > 1440) {
            screenWidth = 1440;
        }
        final int padding = Dimens.INSTANCE.getDp16();
        final float ratio = 0.75f;
        final IntRef widthRef = new IntRef();
        widthRef.element = screenWidth - padding * 2;
        final IntRef heightRef = new IntRef();
        heightRef.element = (int) (widthRef.element / ratio);

        if (viewPager == null) {
            return;
        }
        // Every page uses layout_pre_pic_item2 and gets a PreviewHolder sharing this fragment, the
        // activity and the size refs.
        pagerAdapter = new PagerAdapter<>();
        pagerAdapter.registerLayout(LayoutRes.layout_pre_pic_item2,
                (view) -> new PreviewHolder(view, this, activity, padding,
                        widthRef, heightRef, ratio));
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        // Keeps up to three pages on each side of the current one bound, so their image loads
        // start before they are scrolled to.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
    }

    /**
     * Returns null before setupPager has created the adapter.
     */
    public final ImageDataItem getImageItem(int position) {
        return pagerAdapter != null ? pagerAdapter.getItem(position) : null;
    }

    public final void loadList() {
        if (listViewModel != null) {
            listViewModel.refresh();
        }
    }

    /**
     * Package-level bridge so PreviewHolder can request the URL of a page with no image.
     */
    final void requestImageUrl(ImageDataItem item, int position) {
        downloadImageUrl(item, position);
    }

    /**
     * Package-level bridge so PreviewHolder can size its image with the fragment's setViewSize.
     */
    final void layoutPreviewImage(View view, Integer width, Integer height) {
        setViewSize(view, width, height);
    }

    /**
     * Asks MineViewModel to load the item's object into the IdPhotoMine directory. The second
     * element of each emitted pair is the new image location: an empty or null value marks the
     * item failed, otherwise it is stored and the failure cleared. The page is then redrawn so
     * PreviewHolder shows either the image or the error drawable. Each call adds a new observer
     * bound to the view lifecycle.
     */
    private void downloadImageUrl(final ImageDataItem item, final int position) {
        String objectId = item.getObjectId();
        final File file = FileHelper.getIdPhotoMineDir();
        if (imageViewModel == null) {
            return;
        }
        // The directory path is null when FileHelper gives no directory; the remaining arguments
        // are filled by the Kotlin default-argument helper.
        LiveData<Pair<Integer, String>> liveData = MineViewModel.loadObjectImage$default(imageViewModel, objectId, file != null ? file.getAbsolutePath() : null, false, 0, false, 8, null);
        if (liveData != null) {
            Function1<Pair<Integer, String>, Unit> observer = (pair) -> {
                String access_token = pair != null ? pair.getSecond() : null;
                if (access_token == null || access_token.length() == 0) {
                    item.setFail(true);
                } else {
                    item.imgUrl = access_token;
                    item.setFail(false);
                }

                if (pagerAdapter != null) {
                    // The item was changed in place, so the adapter is told to redraw the page at
                    // this index.
                    pagerAdapter.notifyItemChangedWhenIdle(position, viewPager);
                }

                return Unit.INSTANCE;
            };
            liveData.observe(getViewLifecycleOwner(), new FunctionObserver(observer));
        }
    }

    /**
     * Shows the dialog before filling it: the content, the title and a freshly inflated pair of
     * buttons. The left button only dismisses; the right one dismisses and then deletes the
     * current image.
     */
    private void showDeleteDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (dialog == null) {
            dialog = new CustomTipDialog(activity, 0, 2, null);
        }

        CustomTipDialog customTipDialog = dialog;
        if (customTipDialog != null) {
            customTipDialog.show();
            String content = ResUtils.getString3(StringIds.str_dialog_content_one);
            customTipDialog.setContent(content, true);
            customTipDialog.setTitleText(StringIds.str_dialog_title_one);

            // 获取布局并添加到对话框
            View buttonsView = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn, null);
            CustomTipDialog.setCustomView$default(customTipDialog, buttonsView, false, false, 2, null);

            // 获取按钮控件并设置监听器
            View leftBtn = buttonsView.findViewById(ViewIds.tv_left_text);
            View rightBtn = buttonsView.findViewById(ViewIds.tv_right_text);
            leftBtn.setOnClickListener(vw -> dismissDialog());
            rightBtn.setOnClickListener(vw -> {
                dismissDialog();
                deleteCurrentImage();
            });
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Deletes the item on the current page. Three parallel lists (ids, imgUrls, objectIds) are
     * built from it, and only the ids go to the server. On success each local file at a non-empty
     * imgUrl is removed, the image caches for the objectIds are dropped, and the ids are removed
     * from the shared list model; on failure the message is shown as an error toast.
     */
    private void deleteCurrentImage() {
        ArrayList<ImageDataItem> list = new ArrayList<>();
        ImageDataItem data = getImageItem(position);
        if (data == null) {
            return;
        }
        list.add(data);
        if (!list.isEmpty()) {
            showLoading();
            // collectionSizeOrDefault returns the list's own size here, since an ArrayList is a
            // Collection, so each list is sized exactly.
            final List<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator<ImageDataItem> idIterator = list.iterator();
            while (idIterator.hasNext()) {
                ids.add(idIterator.next().id);
            }
            final List<String> urls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator<ImageDataItem> urlIterator = list.iterator();
            while (urlIterator.hasNext()) {
                urls.add(urlIterator.next().imgUrl);
            }
            final List<String> objectIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator<ImageDataItem> objectIdIterator = list.iterator();
            while (objectIdIterator.hasNext()) {
                objectIds.add(objectIdIterator.next().getObjectId());
            }
            if (deleteViewModel == null) {
                return;
            }
            LiveData<Pair<Boolean, String>> liveData = deleteViewModel.deleteImages(ids);
            if (liveData == null) {
                return;
            }
            Function1<Pair<Boolean, String>, Unit> observer = (pair) -> {
                boolean success = pair.getFirst();
                String msg = pair.getSecond();
                hideLoading();
                if (success) {
                    // imgUrl holds the path that downloadImageUrl stored, so the local copy of the
                    // deleted image is removed as well.
                    for (String url : urls) {
                        if (url != null && url.length() > 0) {
                            FileUtils.deleteFile(url);
                        }
                    }
                    MineViewModel mineViewModel = imageViewModel;
                    if (mineViewModel != null) {
                        mineViewModel.removeObjectCaches(objectIds);
                    }
                    removeItems(ids);
                } else {
                    showErrorToast(msg);
                }

                return Unit.INSTANCE;
            };
            liveData.observe(getViewLifecycleOwner(), new FunctionObserver(observer));
        }
    }

    /**
     * Needs a non-null URL on the current item, otherwise it shows a wait toast. After storage
     * permission is granted it reports a download stats event, shows the loading text and
     * downloads with the current watermark choice, then saves the result. The item is captured
     * before the permission request, so a later page change does not alter which image is saved.
     */
    private void downloadWithPermission() {
        ImageDataItem item = getImageItem(position);
        final ImageDataItem data = item;
        String url = data != null ? data.imgUrl : null;
        if (url == null) {
            showToastRes(StringIds.str_loading_wait);
            return;
        }

        PermissionUtils.requestStoragePermissionFragment(this, () -> {
            HashMap<String, String> attrs = new HashMap<>();
            String eventName = ResUtils.getString3(StringIds.portrait_download);
            attrs.put("event_name", eventName);
            String eventDesc = ResUtils.getString3(StringIds.portrait_download_desc);
            attrs.put("event_desc", eventDesc);
            attrs.put("event_property", "历史记录");
            StatsReporter.reportEvent("portrait_download", attrs);

            showLoadingRes(StringIds.str_download_ing);
            // showLoading is false because the loading text is already shown; the consumer gets
            // the downloaded file path and hands it to saveImage.
            downloadToFile(data, false, (filePath) -> BaseFragment.saveImage$default(this, filePath, false, 2, null));
        });
    }

    /**
     * Asks AiGenViewModel for the object with or without watermark. In each emitted pair the first
     * element is the file path and the second an error message. A non-empty message wins and is
     * shown as an error; otherwise a non-empty path goes to the consumer. Loading is hidden after
     * every emission, whether or not showLoading was set.
     */
    public final void downloadToFile(final ImageDataItem item, final boolean showLoading, final Consumer<String> consumer) {
        if (showLoading) {
            showLoading();
        }
        if (previewViewModel == null) {
            return;
        }
        LiveData<Pair<String, String>> liveData = previewViewModel.downloadImage(item.getObjectId(), isWatermarkOff());
        if (liveData == null) {
            return;
        }
        Function1<Pair<String, String>, Unit> observer = (pair) -> {
            if (showLoading) {
                hideLoading();
            }
            String url = (String) pair.getFirst();
            String access_token = pair.getSecond();
            if (access_token.length() > 0) {
                showErrorToast(access_token);
            } else if (url != null && url.length() != 0 && consumer != null) {
                consumer.accept(url);
            }
            hideLoading();
            return Unit.INSTANCE;
        };
        liveData.observe(getViewLifecycleOwner(), new FunctionObserver(observer));
    }

    /** Activity-scoped view models (shared with the list screen); null when detached. */
    private ViewModelProvider getActivityProvider() {
        return getActivityViewModelProvider();
    }

    /**
     * Fragment-scoped view models: each instance is private to this fragment.
     */
    private ViewModelProvider getFragmentProvider() {
        return getViewModelProvider();
    }

    /** A page of the list arrived: a net-error retry may be tapped again. */
    private void finishRefresh() {
        unlockClick();
    }

    /**
     * Hides the net-error view.
     */
    private void hideEmptyView() {
        hideNetErrorView();
    }

    private boolean isWatermarkOff() {
        return watermarkOff;
    }

    /**
     * Null views are skipped, and each bound view gets its own debounced wrapper around the shared
     * listener.
     */
    private void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * IdPhotoViewModel is fetched twice from two providers, giving two instances: deleteViewModel
     * is private to this fragment, while listViewModel is the activity's shared list. Without
     * arguments, or without the key, position stays 0, the Bundle default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider activityProvider = getActivityProvider();
        imageViewModel = activityProvider != null ? activityProvider.get(MineViewModel.class) : null;
        ViewModelProvider previewProvider = getFragmentProvider();
        previewViewModel = previewProvider != null ? previewProvider.get(AiGenViewModel.class) : null;
        ViewModelProvider deleteProvider = getFragmentProvider();
        deleteViewModel = deleteProvider != null ? deleteProvider.get(IdPhotoViewModel.class) : null;
        ViewModelProvider viewProvider = getActivityProvider();
        listViewModel = viewProvider != null ? viewProvider.get(IdPhotoViewModel.class) : null;
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("position");
        }
    }

    @Override
    public String getPageTag() {
        return "IDPhotoMinePreviewFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_id_photo_mine_preview_view, containerView, false);
        return view;
    }

    /**
     * Binds all views before setupPager, which needs viewPager to be set. The switch takes no
     * direct touches and starts off, so watermarkOff is true and downloads carry no watermark
     * until the ll_ai_gen_wm row is tapped. The cover starts hidden.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.containerView = view.findViewById(ViewIds.cl_id_photo_mine_preview_container);
        this.toolBar = view.findViewById(ViewIds.tool_bar);
        this.coverView = view.findViewById(ViewIds.fl_ai_image_cover);
        this.watermarkSwitch = view.findViewById(ViewIds.csb_ai_gen_check);
        if (watermarkSwitch != null) {
            watermarkSwitch.setEnabled(false);
            setWatermarkEnabled(false);
        }
        bindClickListeners(
                view.findViewById(ViewIds.iv_ai_gen_exit),
                view.findViewById(ViewIds.iv_ai_gen_done),
                view.findViewById(ViewIds.ll_ai_gen_wm)
        );
        viewPager = view.findViewById(ViewIds.vp_id_photo_pic_preview);
        bindClickListeners(
                view.findViewById(ViewIds.ctiv_editor),
                view.findViewById(ViewIds.ctiv_download),
                view.findViewById(ViewIds.ctiv_delete)
        );
        hideView(coverView);
        setupPager();
    }

    /**
     * Retry after a net error: show the content again, hide the error view and request the list
     * again.
     */
    @Override
    public void onRetryHook() {
        showView(containerView);
        hideEmptyView();
        loadList();
    }

    /**
     * Observation starts here, after onViewCreated has built the adapter, and is bound to the view
     * lifecycle so it ends with the view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listViewModel != null) {
            listViewModel.pageResult.observe(getViewLifecycleOwner(), dataObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending permission requests so a callback cannot outlive the view.
        PermissionUtils.resetPermissionRequests();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    /**
     * An empty or null reason skips the toast; the screen then closes through the activity's back
     * handling.
     */
    private void exitWithToast(String reason) {
        if (reason != null && reason.length() != 0) {
            showToast(reason);
        }
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Forwards the deleted ids to the activity-scoped list model.
     */
    private void removeItems(List<String> paths) {
        if (listViewModel != null) {
            listViewModel.removeItems(paths);
        }
    }

}
