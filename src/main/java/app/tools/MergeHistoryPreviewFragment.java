/*
 * Shows the images of one merge-history folder in a horizontal pager, newest file first, and saves
 * the current one to the gallery. onCreate reads the folder id and start position, and initPager
 * lists the folder into the adapter. Each PreviewViewHolder loads its thumbnail and then calls
 * positionWatermark to pin a watermark overlay to the drawn image; pageCallback repeats that
 * placement on page changes. The download button opens a cover panel, and pendingActionId records
 * which button opened it. The panel's done button then either exports a copy through
 * AiGenViewModel (watermark off) or saves the local file after a storage-permission request.
 */
package app.tools;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseFragment2;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.storage.FileUtils;
import app.ui.BaseViewHolder;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util2.DebouncedClickListener;
import app.viewmodel.AiGenViewModel;

import com.iflytek.sdk.views.CustomSwitchBar;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import kotlin.Pair;

import ui.viewpager.PagerAdapter;

public final class MergeHistoryPreviewFragment extends BaseFragment2 {
    public static final Companion Companion = new Companion();

    @Override public String getPageTag() { return "MergeHistoryPreviewFragment"; }
    @Nullable
    public AiGenViewModel viewModel;

    public View coverView;
    public CustomSwitchBar watermarkSwitch;

    public ViewPager2 previewPager;
    @Nullable public PagerAdapter<ImageDataItem> previewAdapter;
    public int currentPosition;
    public String folderId;

    /**
     * Always the inverse of the switch's checked state: in this class only setWatermarkSwitch
     * writes it, and it starts true because onViewCreated unchecks the switch.
     */
    public boolean watermarkOff;
    /**
     * Id of the view whose click opened the cover panel; done acts only when it equals
     * v_merge_history_download, and it stays set after the panel closes.
     */
    public int pendingActionId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getViewModelProvider().get(AiGenViewModel.class);

        Bundle args = getArguments();
        // Missing arguments give a null folder, so the pager has no pages, and position 0; the
        // position indexes the newest-first list built in initPager.
        folderId = args != null ? args.getString("fid") : null;
        currentPosition = args != null ? args.getInt("position") : 0;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_merge_history_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolBar = (AppToolBar) view.findViewById(ViewIds.tool_bar);

        previewPager = view.findViewById(ViewIds.vp_merge_history_preview);
        initPager();

        bindClicks(view.findViewById(ViewIds.v_merge_history_download));
        coverView = view.findViewById(ViewIds.fl_ai_image_cover);
        hideViews(coverView);

        watermarkSwitch = view.findViewById(ViewIds.csb_ai_gen_check);
        if (watermarkSwitch != null) {
            // The switch itself is disabled, so only a click on the ll_ai_gen_wm row, which
            // toggles it, changes its state.
            watermarkSwitch.setEnabled(false);
            setWatermarkSwitch(false);
        }
        bindClicks(
                view.findViewById(ViewIds.iv_ai_gen_exit),
                view.findViewById(ViewIds.iv_ai_gen_done),
                view.findViewById(ViewIds.ll_ai_gen_wm)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PermissionUtils.resetPermissionRequests();
        // The pager outlives nothing of the view, but the fragment can, so the callback registered
        // in initPager is removed here.
        if (previewPager != null) {
            previewPager.unregisterOnPageChangeCallback(pageCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    private void initPager() {
        ViewPager2 pager = previewPager;
        if (pager == null) return;

        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        previewAdapter = new PagerAdapter<>();
        pager.setAdapter(previewAdapter);

        // Every page uses layout_pre_pic_item and a PreviewViewHolder holding this fragment, so
        // that its load callback can place the watermark.
        previewAdapter.registerLayout(LayoutRes.layout_pre_pic_item, v -> new PreviewViewHolder(v, activity, this));

        // Keeps up to three pages on each side of the current one bound, with their thumbnails
        // loaded, before they are swiped to.
        pager.setOffscreenPageLimit(3);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pager.registerOnPageChangeCallback(pageCallback);

        List<ImageDataItem> items = new ArrayList<>();
        if (folderId != null && !folderId.isEmpty()) {
            File dir = FileHelper.getMergeHistoryDir(folderId, false, 2, null);
            if (dir != null) {
                File[] files = dir.listFiles();
                if (files != null) {
                    List<File> fileList = new ArrayList<>(Arrays.asList(files));
                    // Newest first: with files modified at 100 and 200, the one at 200 becomes
                    // index 0.
                    fileList.sort(new FileTimeComparator());
                    for (File f : fileList) {
                        ImageDataItem item = new ImageDataItem();
                        item.imgUrl = f.getAbsolutePath();
                        items.add(item);
                    }
                }
            }
        }

        // The position is set after the items, without smooth scroll, so the pager opens directly
        // at the position from the arguments.
        previewAdapter.setItemsWithDiff(items);
        pager.setCurrentItem(currentPosition, false);
    }

    public final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            logDebug("vpCallback", "position:" + position);
            // Keeps currentPosition in step with the visible page, then re-places the watermark
            // using the page's already bound view.
            currentPosition = position;
            refreshPreviewAt(position);
            onPageReady();
        }
    };

    private void onPageReady() {

    }

    private void refreshPreviewAt(int position) {
        ViewPager2 pager = previewPager;
        if (pager == null) return;

        ImageDataItem item = getPreviewItem(position);
        if (item == null) return;

        // ViewPager2 keeps its pages in an internal RecyclerView as its first child. If no holder
        // is laid out for this position yet, nothing happens here, and the holder's own load
        // callback places the watermark later.
        View child = pager.getChildAt(0);
        RecyclerView rv = (child instanceof RecyclerView) ? (RecyclerView) child : null;
        RecyclerView.ViewHolder holder = (rv != null) ? rv.findViewHolderForAdapterPosition(position) : null;
        View view = holder != null ? holder.itemView : null;

        if (view != null) {
            ImageView imageView = view.findViewById(ViewIds.iv_prev_src);
            ImageView ivWm = view.findViewById(ViewIds.iv_prev_wm);
            positionWatermark(imageView, ivWm, item);
        }
    }

    @Nullable
    private ImageDataItem getPreviewItem(final int position) {
        PagerAdapter<ImageDataItem> adapter = previewAdapter;
        return adapter != null ? adapter.getItem(position) : null;
    }

    private void bindClicks(@Nullable View... views) {
        for (View v : views) {
            // Each view gets its own debounced wrapper around the shared clickListener; null
            // views, such as ids the layout lacks, are skipped.
            if (v != null) v.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
        }
    }

    public final View.OnClickListener clickListener = v -> handleClick(v);

    private void handleClick(View v) {
        final int id = v.getId();

        if (id == ViewIds.ll_ai_gen_wm) {
            if (watermarkSwitch != null) {
                setWatermarkSwitch(!watermarkSwitch.isChecked());
            }
        } else if (id == ViewIds.iv_ai_gen_exit) {
            hideViews(coverView);
        } else if (id == ViewIds.iv_ai_gen_done) {
            hideViews(coverView);
            if (pendingActionId == ViewIds.v_merge_history_download) {
                if (isWatermarkOff()) {
                    exportCurrentImage(filePath -> {
                        saveToAlbum(filePath);
                        // The exported file is a temporary copy, so it is removed after
                        // saveToAlbum has passed it to the gallery.
                        FileUtils.delete2(filePath);
                    });
                } else {
                    requestSavePermission();
                }
            }
        } else if (id == ViewIds.v_merge_history_download) {
            pendingActionId = id;
            showViews(coverView);
        }
    }

    private void exportCurrentImage(@Nullable final Consumer<String> callback) {
        ImageDataItem item = getCurrentItem();
        // With no current item, a null path goes on to downloadImage, together with the watermark
        // flag, which is true on the only path that calls this.
        String imgRelativePath = FileHelper.getImageRelativePath(item != null ? item.imgUrl : null);

        showLoading();
        if (viewModel == null) return;
        LiveData<Pair<String, String>> liveData = viewModel.downloadImage(imgRelativePath, isWatermarkOff());
        if (liveData == null) return;

        // The result pair is (file path, error message). A non-empty message is shown and wins
        // over the path, and the callback only ever gets a non-empty path.
        liveData.observe(getViewLifecycleOwner(), k -> {
            hideLoading();

            String filePath = k.getFirst();
            String errorMsg = k.getSecond();

            if (errorMsg.length() > 0) {
                showErrorMessage(errorMsg);
            } else if (!(filePath == null || filePath.length() == 0)) {
                if (callback != null) callback.accept(filePath);
            }

            hideLoading();
        });
    }

    private void saveToAlbum(@Nullable String filePath) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (!isAttachedAndAlive()) return;

        if (FileUtils.saveImageToGallery(activity, filePath) != null) {
            showSuccessRes(StringIds.str_pic_save_success);
        } else {
            showErrorRes(StringIds.str_pic_save_fail);
        }
    }

    public final void requestSavePermission() {
        PermissionUtils.requestStoragePermissionFragment(this, () -> saveCurrentPicture());
    }

    private void saveCurrentPicture() {
        ImageDataItem item = getCurrentItem();
        saveToAlbum(item != null ? item.imgUrl : null);
    }

    @Nullable
    public final ImageDataItem getCurrentItem() {
        ViewPager2 pager = previewPager;
        if (pager == null) return null;
        final int pos = pager.getCurrentItem();
        return getPreviewItem(pos);
    }

    private boolean isWatermarkOff() {
        return watermarkOff;
    }

    private void setWatermarkSwitch(boolean enabled) {
        if (watermarkSwitch != null) {
            watermarkSwitch.setCheckedAnimated(enabled, false);
        }
        // Inverted on purpose: checked means the watermark is kept, so enabled=true gives
        // watermarkOff=false.
        watermarkOff = !enabled;
    }

    public static final class PreviewViewHolder extends BaseViewHolder<ImageDataItem> {
        private final FragmentActivity activity;
        private final MergeHistoryPreviewFragment fragment;
        public final android.widget.ImageView ivSrc;
        public final android.widget.ImageView ivWm;

        public PreviewViewHolder(View itemView, FragmentActivity activity, MergeHistoryPreviewFragment fragment) {
            super(itemView);
            this.activity = activity;
            this.fragment = fragment;
            ivSrc = itemView.findViewById(ViewIds.iv_prev_src);
            ivWm = itemView.findViewById(ViewIds.iv_prev_wm);
        }

        @Override
        public void bind(@NonNull ImageDataItem item, int position) {
            if (App.Companion.isChinese()) {
                ivWm.setImageResource(DrawableIds.ic_ai_wm2);
            } else {
                ivWm.setImageResource(DrawableIds.ic_ai_wm_en);
            }

            String localPath = item.imgUrl;
            final File file = new File(localPath);
            String fileName = FileUtils.getFileName(localPath);
            // The thumbnail cache key joins modification time, size and position as text; for
            // example, 5000, 2048 and 3 give "500020483", so a rewritten file loads afresh. A
            // missing file gives a null key.
            String imgTag = file.exists() ? ("" + file.lastModified() + file.length() + position) : null;
            String currentTag = fileName + position;
            ivSrc.setTag(currentTag);

            ImageLoader.loadThumb(activity, localPath, ivSrc, 0, imgTag, () -> {
                // Skip if the view has been rebound to another item meanwhile.
                if (Objects.equals(ivSrc.getTag(), currentTag)) {
                    fragment.positionWatermark(ivSrc, ivWm, item);
                }
            }, 8, null);
        }
    }

    /**
     * Hides the overlay, then on a later main-thread pass reads the image matrix as laid out and
     * moves the overlay there. With no drawable yet, it is shown again where it was.
     */
    private void positionWatermark(final ImageView ivSrc, final ImageView ivWm, final ImageDataItem item) {
        hideViews(ivWm);

        postToMain(() -> {
            Drawable drawable = ivSrc.getDrawable();
            if (drawable != null) {
                Matrix matrix = ivSrc.getImageMatrix();
                RectF rectF = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // mapRect turns the drawable's own bounds into view coordinates. For example, a
                // matrix scaling by 0.5 and shifting down 100 maps an 800 by 600 image to left 0,
                // top 100, so the overlay lands at ivSrc.getX()+12 and ivSrc.getY()+112.
                matrix.mapRect(rectF);

                // Place the watermark 12px inside the top-left corner of the drawn image.
                float leftMargin = ivSrc.getX() + rectF.left + 12;
                float topMargin = ivSrc.getY() + rectF.top + 12;
                ivWm.setX(leftMargin);
                ivWm.setY(topMargin);
            }

            if (!isViewVisible(ivWm)) {
                showViews(ivWm);
            }
        });
    }

    public static final class Companion {
        public Companion() {
        }
    }

    /** Orders files newest first by modification time. */
    public static final class FileTimeComparator<T> implements Comparator {
        @Override
        public final int compare(Object a, Object b) {
            // b is compared before a to reverse the usual order: modified times of 100 for a and
            // 200 for b give 1, which puts b first.
            return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
        }
    }
}
