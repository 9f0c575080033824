/*
 * Shows image items as PreviewHolder pages in a horizontal ViewPager2 and lets the user download,
 * edit or delete the current one. The list arrives from the activity-scoped MineViewModel through
 * listObserver; page changes update the title and watermark, swap thumbnails for full images and
 * request more items at the end. Clicks all pass through onViewClick; for source type 2, download
 * and edit first show aiCoverView, whose done button replays pendingActionId. Files come from
 * local directories or AiGenViewModel downloads via fetchItemImage and end in saveToAlbum or
 * openEditor, while deletes go through WorkViewModel and a list reload.
 */
package app.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ui.viewpager.PagerAdapter;
import app.tools.BaseFragment;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.dialog.CustomTipDialog;
import kotlin.jvm.functions.Function1;
import app.holder.ItemHolder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.Unit;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.state.AppContainer;
import app.storage.FileUtils;
import app.storage.StatusBarUtils;
import kotlin.text.StringsKt;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.StatsReporter;
import app.util.UriUtils;
import app.util.UrlOpener;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.UserViewModel;
import app.viewmodel.WorkViewModel;

import com.iflytek.sdk.views.CustomSwitchBar;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.mine.fragment.MineFragment;

import java.io.File;
import state.StateEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public final class MinePicPreviewFragment extends BaseFragment {
    /**
     * Holds only the fragment name, which openEditor passes as the editor's channel extra.
     */
    public static final Companion Companion = new Companion(null);
    public View aiCoverView;
    public CustomSwitchBar aiCheckBar;
    public AiGenViewModel imageViewModel;
    public WorkViewModel stickerViewModel;
    public EditorViewModel collectionViewModel;
    public MineViewModel picViewModel;
    public UserViewModel countViewModel;
    public ViewPager2 previewPager;
    public PagerAdapter<ImageDataItem> previewAdapter;
    public MineViewModel sharedViewModel;
    public CustomTipDialog loadingDialog;
    /**
     * View id of the download or edit button clicked while aiCoverView was shown; the cover's done
     * button runs that action.
     */
    public int pendingActionId;
    /**
     * Read from the "type" argument; chooses the local directories, the delete request type, which
     * buttons are hidden and which download or edit flow runs (0, 1 and 2 are handled).
     */
    public int sourceType;
    public int materialType;
    /**
     * Set while a page request is pending so repeated onPageScrolled calls ask only once;
     * onListLoaded clears it.
     */
    public boolean loadingMore;
    public boolean itemDeleted;
    /**
     * Items just deleted, kept until the next list arrives so deleteCachedFiles can remove their
     * local files; null otherwise.
     */
    public ArrayList<ImageDataItem> cachedItems;
    /**
     * First value of the loaded list pair; used as the title's denominator and as the upper bound
     * for currentPosition.
     */
    public int totalCount;
    /**
     * Size of the last loaded list; onPageScrolled treats index itemCount - 1 as the end and loads
     * more.
     */
    public int itemCount;
    public int currentPosition;
    public int scrollState;
    public String aiTag = "";
    public boolean switchChecked = false;
    /**
     * One listener for every button; bindClicks wraps it in a debounced listener and onViewClick
     * dispatches on the view id.
     */
    public final View.OnClickListener clickListener = view -> onViewClick(this, view);

    @Override
    public String getPageTag() {
        return "MinePicPreviewFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the position and both types stay 0 and aiTag stays empty.
        Bundle b = getArguments();
        if (b != null) {
            this.currentPosition = b.getInt("position");
            this.sourceType     = b.getInt("type");
            this.materialType   = b.getInt("materialType");
            this.aiTag          = b.getString("aiTag", "");
        }
        // These four are scoped to this fragment; sharedViewModel and countViewModel come from the
        // activity scope and stay null when no activity provider is available, so every use checks
        // them for null.
        this.imageViewModel     = getViewModelProvider().get(AiGenViewModel.class);
        this.stickerViewModel   = getViewModelProvider().get(WorkViewModel.class);
        this.collectionViewModel = getViewModelProvider().get(EditorViewModel.class);
        this.picViewModel       = getViewModelProvider().get(MineViewModel.class);
        ViewModelProvider activityOwner = getActivityViewModelProvider();
        this.sharedViewModel = activityOwner != null ? activityOwner.get(MineViewModel.class) : null;
        ViewModelProvider owner2 = getActivityViewModelProvider();
        this.countViewModel = owner2 != null ? owner2.get(UserViewModel.class) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_mine_pic_preview_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        this.toolBar = (AppToolBar) view.findViewById(ViewIds.tool_bar);
        this.aiCoverView = view.findViewById(ViewIds.fl_ai_image_cover);
        this.aiCheckBar  = (CustomSwitchBar) view.findViewById(ViewIds.csb_ai_gen_check);
        CustomSwitchBar sw = this.aiCheckBar;
        // The switch starts disabled; setSwitchChecked also sets switchChecked, which isAiLocked
        // reads for type 2 items.
        if (sw != null) { sw.setEnabled(false); setSwitchChecked(false); }

        View exitV = view.findViewById(ViewIds.iv_ai_gen_exit);
        View doneV = view.findViewById(ViewIds.iv_ai_gen_done);
        View wmWrap = view.findViewById(ViewIds.ll_ai_gen_wm);
        bindClicks(exitV, doneV, wmWrap);

        this.previewPager = (ViewPager2) view.findViewById(ViewIds.vp_pic_preview);

        View btnEdit = view.findViewById(ViewIds.ctiv_editor);
        View btnDl = view.findViewById(ViewIds.ctiv_download);
        View btnDel = view.findViewById(ViewIds.ctiv_delete);

        // the cover starts hidden; type 1 hides the editor button and, for material type 2, the download button
        hideViews(this.aiCoverView);
        if (sourceType == 1) {
            if (materialType == 2) {
                hideViews(btnDl);
            }
            hideViews(btnEdit);
        }
        // All three buttons get the listener whether or not they were hidden above; null views are
        // skipped.
        bindClicks(btnEdit, btnDl, btnDel);

        // setupPager needs previewPager, assigned above, and returns without an adapter when the
        // activity or pager is missing.
        setupPager();
    }

    /**
     * Each non-null view gets its own debounced wrapper around the shared clickListener.
     */
    private final void bindClicks(View... views) {
        for (final View v : views) {
            if (v != null) {
                v.setOnClickListener(DebouncedClickListener.Companion.wrap(this.clickListener));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribing with the view lifecycle owner stops delivery once the view is destroyed;
        // imageList feeds onListLoaded and the user info feeds isVip through onUserInfoChanged.
        MineViewModel mineVm = this.sharedViewModel;
        if (mineVm != null) mineVm.imageList.observe(getViewLifecycleOwner(), this.listObserver);
        UserViewModel userVm = this.countViewModel;
        if (userVm != null) userVm.getDownloadUsage();
        LiveData<RoomUserInfoTb> userLd = AppContainer.Companion.getInstance().getUserInfo();
        userLd.observe(getViewLifecycleOwner(), this.userInfoObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PermissionUtils.resetPermissionRequests();
        dismissDialog();

        // Detaching the adapter and the page callback leaves the destroyed view's pager without
        // references to this fragment's holders and listener.
        ViewPager2 vp = this.previewPager;
        if (vp != null) vp.setAdapter(null);

        ViewPager2 vp2 = this.previewPager;
        if (vp2 != null) vp2.unregisterOnPageChangeCallback(this.pageChangeListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public boolean handleBackPressed() {
        // Back first closes aiCoverView when it is showing; otherwise the press is not consumed
        // here.
        return hideIfVisible(this.aiCoverView);
    }

    /**
     * Reads the remaining downloads from countViewModel; when the view model, its LiveData or the
     * value is missing the limit defaults to 10. A value of 0 makes downloadForSticker show the
     * limit guide instead of downloading.
     */
    private final int getLimitCount() {
        Integer count;
        UserViewModel uvm = this.countViewModel;
        if (uvm == null) {
            count = null;
        } else {
            LiveData<Integer> remDls = uvm.getRemainingDownloads();
            count = remDls == null ? null : remDls.getValue();
        }
        return count == null ? 10 : count.intValue();
    }

    /**
     * True only for source type 1 with material type 1; these items are drawn with padding, look
     * up cached files and take the counted sticker download path.
     */
    public final boolean isStickerMaterial() {
        return this.sourceType == 1 && this.materialType == 1;
    }

    /**
     * True only for type 2 while isAiLocked is false; gates the local-file shortcuts in
     * downloadIfCached and tryEditLocal.
     */
    public final boolean canEditOnline() {
        return this.sourceType == 2 && !isAiLocked();
    }

    /**
     * Only type 2 can be locked; when locked, fetchItemImage skips local files and passes true as
     * downloadImage's second argument.
     */
    private final boolean isAiLocked() {
        return this.sourceType == 2 && this.switchChecked;
    }

    private final ImageDataItem getItemAt(int i) {
        PagerAdapter<ImageDataItem> pagerAdapter = this.previewAdapter;
        if (pagerAdapter == null) {
            return null;
        }
        return pagerAdapter.getItem(i);
    }

    /**
     * Local lookup used before downloading: only type 0 items and sticker material search the work
     * directory by object id, and a found path counts only if the file exists; null sends
     * fetchItemImage to the download.
     */
    private final String findCachedFile(String name) {
        String picPath = null;
        if (this.sourceType != 0 && !isStickerMaterial()) {
            return null;
        }
        File workDir = FileHelper.getMyWorkDir();
        if (workDir != null) {
            picPath = workDir.getAbsolutePath();
        }
        String found = FileHelper.findFile$default(name, picPath, false, null, false, 28, null);
        if (FileUtils.isPathExists(found)) {
            return found;
        }
        return null;
    }

    /**
     * For type 0 only: a file named by object id in the work image directory wins; otherwise
     * imgUrl itself is used when it is an existing non-thumbnail file; null means nothing usable
     * is stored locally.
     */
    public final String findCachedImagePath(final ImageDataItem it) {
        if (this.sourceType != 0) return null;
        File dir = FileHelper.getMyWorkImageDir();
        String found = FileHelper.findFile$default(it.getObjectId(), dir != null ? dir.getAbsolutePath() : null, false, null, false, 28, null);
        if (found != null && found.length() != 0) return found;
        String path = it.imgUrl;
        if (!FileHelper.isThumbFile(path) && FileUtils.isPathExists(path)) return path;
        return null;
    }

    /**
     * Delivers (path, isNew) to consumer: FALSE for a local file that must be kept, TRUE for a
     * freshly downloaded one that the save callbacks may delete after saving. A lock from
     * isAiLocked skips the local lookup entirely.
     */
    private final void fetchItemImage(final ImageDataItem it, boolean showLoading, final Consumer<Pair<String, Boolean>> consumer) {
        if (showLoading) showLoading();
        String targetName = it.getObjectId();
        boolean needServer = isAiLocked();

        if (!needServer) {
            String cached = findCachedFile(targetName);
            if (cached != null) {
                if (consumer != null) consumer.accept(new Pair<>(cached, Boolean.FALSE));
                finishLoading();
                return;
            }
        }

        AiGenViewModel aiVm = this.imageViewModel;
        if (aiVm == null) return;
        LiveData<Pair<String, String>> result = aiVm.downloadImage(targetName, needServer);
        if (result == null) return;

        LifecycleOwner owner = getViewLifecycleOwner();
        // A non-empty error message is shown and the consumer is not called; an empty message with
        // an empty path calls nothing either. Loading is hidden in every case.
        final class ImageFetchCallback extends Lambda implements Function1 {
            public ImageFetchCallback() {
                super(1);
            }

            public final void handle(Pair<String, String> pair) {
                String filePath = pair.getFirst();
                String errMsg = pair.getSecond();
                if (errMsg.length() > 0) {
                    MinePicPreviewFragment.this.showErrorMessage(errMsg);
                } else if (filePath != null && filePath.length() != 0 && consumer != null) {
                    consumer.accept(new Pair<>(filePath, Boolean.TRUE));
                }
                MinePicPreviewFragment.this.hideLoading();
            }

            @Override
            public Object invoke(Object obj) {
                handle((Pair) obj);
                return Unit.INSTANCE;
            }
        }
        // Observed with the view lifecycle, so a result arriving after the view is gone is not
        // handled.
        result.observe(owner, new FunctionObserver(new ImageFetchCallback()));
    }

    /**
     * Bit 2 of mask forces showLoading to false and bit 4 replaces consumer with null. Every
     * caller shown passes mask 2, so those calls never show loading from here but keep their
     * consumer.
     */
    public static void fetchItemImageDefault(MinePicPreviewFragment fragment, ImageDataItem item, boolean showLoading, Consumer consumer, int mask, Object marker) {
        fragment.fetchItemImage(item, (mask & 2) != 0 ? false : showLoading, (mask & 4) != 0 ? null : consumer);
    }

    /**
     * Returns path unchanged when both sides are under 1080, e.g. 1000 x 800. Otherwise the image
     * is decoded within 1080 x 1080 and written at quality 100 to a new file beside the source; on
     * success the source is deleted and the new path returned, on failure a toast is shown, the
     * source kept and null returned. Callers therefore pass a copy or a downloaded file, never the
     * cached original.
     */
    private final String compressImage(final String path) {
        Pair<Integer, Integer> size = ImageLoader.getImageSize(path);
        int width  = size.component1().intValue();
        int height = size.component2().intValue();
        // A 1080-pixel side is not under 1080, so e.g. 1080 x 720 is re-encoded.
        if (width < 1080 && height < 1080) return path;

        File srcFile = new File(path);
        Uri srcUri = UriUtils.fileToUri(srcFile);
        String fileName = FileUtils.getNameExt(path);
        File outFile = new File(srcFile.getParentFile(), FileUtils.getDefaultPath() + fileName);
        String outPath = outFile.getAbsolutePath();

        Bitmap bitmap = ImageLoader.decodeBitmap(srcUri, 1080, 1080);
        boolean created = false;
        if (outPath.length() > 0 && bitmap != null) {
            try {
                created = ImageLoader.saveBitmap(bitmap, new File(outPath), 100);
            } catch (Exception e) {
                created = false;
            }
        }
        if (created) {
            FileUtils.deleteFile(path);
            return outPath;
        } else {
            showErrorToast(StringIds.str_pic_save_fail);
            return null;
        }
    }

    /**
     * Type 0 looks in the work image directory, other types in the work directory. A file found
     * there is handed to onPreviewImageLoaded at once; otherwise picViewModel loads it and the
     * LiveData result arrives later through the same observer.
     */
    private final void loadPreviewImage(final ImageDataItem it, final int position) {
        if (it == null) return;
        String objId = it.getObjectId();
        File picDir;
        if (this.sourceType == 0) {
            picDir = FileHelper.getMyWorkImageDir();
        } else {
            picDir = FileHelper.getMyWorkDir();
        }
        FileHelper.getMyWorkThumbDir();
        String cachedPath = FileHelper.findFile$default(objId, picDir != null ? picDir.getAbsolutePath() : null, false, null, false, 28, null);

        // Result pairs carry the source type first so results for a different type can be ignored.
        Observer<Pair> onLoadImageResult = pair -> onPreviewImageLoaded(this, position, pair);
        if (cachedPath != null && cachedPath.length() != 0) {
            onLoadImageResult.onChanged(new Pair<>(Integer.valueOf(this.sourceType), cachedPath));
            return;
        }

        MineViewModel viewModel = this.picViewModel;
        if (viewModel == null) return;
        LiveData ld = MineViewModel.loadObjectImage$default(viewModel, objId, picDir != null ? picDir.getAbsolutePath() : null, it.isDownload(), this.sourceType, false, 16, null);
        if (ld != null) {
            ld.observe(getViewLifecycleOwner(), onLoadImageResult);
        }
    }

    /**
     * Ignores a null pair or one whose type differs from sourceType. A non-empty path replaces
     * imgUrl and clears the fail flag, an empty one sets it so the holder shows the error image
     * instead of asking again; then the page is rebound when the pager is idle and MineFragment,
     * when present, is told to refresh the same index.
     */
    public static final void onPreviewImageLoaded(MinePicPreviewFragment fragment, int index, Pair pair) {
        Integer type = pair != null ? (Integer) pair.getFirst() : null;
        String imgPath = pair != null ? (String) pair.getSecond() : null;
        ImageDataItem item = fragment.getItemAt(index);
        if (type != null && fragment.sourceType == type.intValue()) {
            if (imgPath != null && imgPath.length() != 0) {
                if (item != null) item.imgUrl = imgPath;
                if (item != null) item.setFail(false);
            } else if (item != null) {
                item.setFail(true);
            }
            PagerAdapter<ImageDataItem> adapter = fragment.previewAdapter;
            if (adapter != null) adapter.notifyItemChangedWhenIdle(index, fragment.previewPager);
            MineFragment mineFrag = fragment.getMineFragment();
            if (mineFrag != null) mineFrag.refreshImageFromCache(index, type);
        }
    }

    /**
     * The dialog is created once and kept in loadingDialog; each call inflates a fresh button row
     * and wires cancel to dismiss, and confirm to dismiss and then performDelete.
     */
    private final void showDeleteDialog() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) return;
        getItemAt(this.currentPosition);

        CustomTipDialog dialog = this.loadingDialog;
        if (dialog == null) {
            this.loadingDialog = new CustomTipDialog(ctx, 0, 2, null);
        }
        CustomTipDialog tipDialog = this.loadingDialog;
        if (tipDialog != null) {
            tipDialog.show();
            String msg = ResUtils.getString(StringIds.str_dialog_content_one);
            tipDialog.setContent(msg, true);
            tipDialog.setTitleText(StringIds.str_dialog_title_one);

            LayoutInflater inflater = LayoutInflater.from(ctx);
            View btnLayout = inflater.inflate(LayoutRes.layout_dialog_btn, null);
            CustomTipDialog.setCustomView$default(tipDialog, btnLayout, false, false, 2, null);

            View cancelTv = btnLayout.findViewById(ViewIds.tv_left_text);
            View confirmTv = btnLayout.findViewById(ViewIds.tv_right_text);
            cancelTv.setOnClickListener(v -> onDeleteCancelClick(this, v));
            confirmTv.setOnClickListener(v -> onDeleteConfirmClick(this, v));
        }
    }

    public static final void onDeleteCancelClick(MinePicPreviewFragment fragment, View view) {
        fragment.dismissDialog();
    }

    public static final void onDeleteConfirmClick(MinePicPreviewFragment fragment, View view) {
        fragment.dismissDialog();
        fragment.performDelete();
    }

    /**
     * Dismisses only a showing dialog; also called from onDestroyView so the dialog does not
     * outlive the view.
     */
    private final void dismissDialog() {
        Dialog ld = this.loadingDialog;
        if (ld != null) {
            if (ld.isShowing()) {
                Dialog dialog = this.loadingDialog;
                if (dialog != null) dialog.dismiss();
            }
        }
    }

    /**
     * Deletes only the item at currentPosition; nothing happens when that position has no item.
     * Row ids go to the delete request and the shared view models, object ids to the image cache
     * removal.
     */
    private final void performDelete() {
        final ArrayList selectedItems = new ArrayList();

        ImageDataItem currentItem = getItemAt(this.currentPosition);
        if (currentItem == null) return;
        selectedItems.add(currentItem);

        if (selectedItems.isEmpty()) return;
        // On success the loading indicator stays up and onListLoaded hides it when a list arrives;
        // a failure hides it at once.
        showLoading();

        final List delIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedItems, 10));
        Iterator<ImageDataItem> iter = selectedItems.iterator();
        while (iter.hasNext()) delIds.add(iter.next().id);

        final List objectIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedItems, 10));
        Iterator<ImageDataItem> iter2 = selectedItems.iterator();
        while (iter2.hasNext()) objectIds.add(iter2.next().getObjectId());

        WorkViewModel workVm = this.stickerViewModel;
        if (workVm == null) return;
        LiveData<Pair<Boolean, String>> result = workVm.deleteWorksByType(this.sourceType, delIds);
        if (result == null) return;

        LifecycleOwner owner = getViewLifecycleOwner();
        final class DeleteResultCallback extends Lambda implements Function1 {
            public DeleteResultCallback() {
                super(1);
            }

            public final void handle(Pair<Boolean, String> pair) {
                boolean success = pair.getFirst().booleanValue();
                String errMsg = pair.getSecond();
                if (success) {
                    // Type 0 also refreshes user info and removes the ids from the editor and
                    // shared work lists; every type drops the object caches.
                    if (sourceType == 0) {
                        notifyWorksChanged();
                    }
                    MineViewModel mineVm = sharedViewModel;
                    if (mineVm != null) {
                        mineVm.removeObjectCaches(objectIds);
                    }
                    if (sourceType == 0) {
                        EditorViewModel editorVm = collectionViewModel;
                        if (editorVm != null) {
                            editorVm.primaryItemsRemove(delIds);
                        }
                        MineViewModel mineVm1 = sharedViewModel;
                        if (mineVm1 != null) {
                            mineVm1.removeWorks(delIds);
                        }
                    }
                    // Kept so the next onListLoaded deletes local files of these items if the new
                    // list no longer contains them; then the list is reloaded with the deleted ids
                    // passed along.
                    cachedItems = selectedItems;
                    itemDeleted = true;
                    reportAiList(delIds);
                } else {
                    hideLoading();
                    MinePicPreviewFragment.this.showErrorMessage(errMsg);
                }
            }

            @Override
            public Object invoke(Object obj) {
                handle((Pair) obj);
                return Unit.INSTANCE;
            }
        }
        result.observe(owner, new FunctionObserver(new DeleteResultCallback()));
    }

    /**
     * Does nothing while a page request is pending; loadingMore is reset in onListLoaded.
     */
    private final void loadMore() {
        if (this.loadingMore) return;
        this.loadingMore = true;
        MineViewModel mineVm = this.sharedViewModel;
        if (mineVm != null) mineVm.loadListPage(this.sourceType, this.materialType, this.aiTag);
    }

    /**
     * Each page uses layout_pre_pic_item with a PreviewHolder that shares this fragment, the
     * activity and the image padding from Dimens. One offscreen page on each side stays bound, so
     * neighbours load before they are swiped in.
     */
    private final void setupPager() {
        final FragmentActivity act = getActivity();
        if (act == null) return;

        final int imagePadding = Dimens.Companion.getImagePadding();

        ViewPager2 vp = this.previewPager;
        if (vp == null) return;

        final class HolderFactory extends Lambda<ItemHolder<ImageDataItem>> implements Function1<View, ItemHolder<ImageDataItem>> {
            public HolderFactory() {
                super(1);
            }

            @Override
            public final ItemHolder<ImageDataItem> invoke(View v) {
                return new PreviewHolder(v, MinePicPreviewFragment.this, act, imagePadding);
            }
        }
        PagerAdapter<ImageDataItem> pa = new PagerAdapter<>();
        pa.registerLayout(LayoutRes.layout_pre_pic_item, new HolderFactory());

        this.previewAdapter = pa;
        vp.setAdapter(this.previewAdapter);
        vp.registerOnPageChangeCallback(this.pageChangeListener);
        vp.setOffscreenPageLimit(1);
        vp.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
    }

    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int i) {
            MinePicPreviewFragment.this.scrollState = i;
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // Fires on every scroll frame while the last loaded page is the first visible one,
            // e.g. index 19 of 20 items; loadingMore keeps this to one request.
            if (i == MinePicPreviewFragment.this.itemCount - 1) {
                MinePicPreviewFragment.this.loadMore();
            }
        }

        @Override
        public void onPageSelected(int pos) {
            // currentPosition is set first because updateTitle and the delete, download and edit
            // actions read it.
            MinePicPreviewFragment.this.currentPosition = pos;
            MinePicPreviewFragment.this.updateTitle();
            MinePicPreviewFragment.this.updateCover(pos);
            ImageDataItem item = MinePicPreviewFragment.this.getItemAt(pos);
            if (item == null) return;

            // An imgUrl in the thumbnail directory means only the thumbnail is shown, so the full
            // image is loaded for this page.
            if (StringsKt.contains(item.imgUrl, "my_work_thumb", false)) {
                MinePicPreviewFragment.this.loadPreviewImage(item, pos);
            }
        }
    };

    /**
     * ViewPager2's first child is its internal RecyclerView; the holder is found only while the
     * page is bound, and pages bound later get their watermark through PreviewHolder.onImageLoaded
     * instead.
     */
    public final void updateCover(int position) {
        ViewPager2 viewPager2 = this.previewPager;
        if (viewPager2 == null) return;
        ImageDataItem imageDataItem = getItemAt(position);
        if (imageDataItem == null) return;
        View child = viewPager2.getChildAt(0);
        RecyclerView r = (RecyclerView) (child instanceof RecyclerView ? child : null);
        RecyclerView.ViewHolder viewHolder = r != null ? r.findViewHolderForAdapterPosition(position) : null;
        View view = viewHolder != null ? viewHolder.itemView : null;
        if (view == null) return;
        View wmImg = view.findViewById(ViewIds.iv_prev_src);
        ImageView imageView = (ImageView) wmImg;
        ImageView wmImage = (ImageView) view.findViewById(ViewIds.iv_prev_wm);
        showWatermark(imageView, wmImage, imageDataItem);
    }

    /**
     * Hides the watermark first so a reused page does not keep one; for isWM2 items the position
     * is computed in a posted task, after the image has been laid out and its matrix set.
     */
    public final void showWatermark(ImageView imageView, ImageView wmImage, ImageDataItem item) {
        hideViews(wmImage);
        if (!item.isWM2()) {
            return;
        }
        post(() -> placeWatermark(imageView, wmImage, this));
    }

    // places the watermark near the top-left corner of the drawn image, then shows it
    public static final void placeWatermark(ImageView imageView, ImageView wmImage, MinePicPreviewFragment fragment) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            Matrix imageMatrix = imageView.getImageMatrix();
            RectF bounds = new RectF(0.0F, 0.0F, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // mapRect turns the drawable's intrinsic bounds into the displayed rectangle; e.g. a
            // view at (0, 0) showing the image from left 40, top 200 puts the watermark at (52,
            // 212), 12 pixels inside the corner.
            imageMatrix.mapRect(bounds);
            float left = imageView.getX() + bounds.left;
            float offset = 12;
            wmImage.setX(left + offset);
            wmImage.setY(imageView.getY() + bounds.top + offset);
        }
        fragment.showViews(wmImage);
    }

    /**
     * A missing imgUrl means the item has not loaded yet, so the user is asked to wait; otherwise
     * storage permission is requested before onDownloadPermissionGranted runs.
     */
    private final void downloadCurrent() {
        final ImageDataItem item = getItemAt(this.currentPosition);
        String imgUrl = item == null ? null : item.imgUrl;
        if (imgUrl == null) {
            showToast(StringIds.str_loading_wait);
            return;
        }
        PermissionUtils.requestStoragePermissionFragment(this, () -> onDownloadPermissionGranted(this, item));
    }

    /**
     * Picks the save flow: type 2 tries a local copy before downloading, sticker material counts
     * against the download limit, and every other item goes through saveItem.
     */
    public static final void onDownloadPermissionGranted(MinePicPreviewFragment fragment, ImageDataItem item) {
        if (fragment.sourceType == 2) {
            fragment.showLoadingText(StringIds.str_download_ing);
            if (fragment.downloadIfCached(item)) {
                return;
            }
            // The downloaded file arrives with TRUE and is deleted once saved to the album.
            fetchItemImageDefault(fragment, item, false, (Consumer<Pair>) pair -> onAiImageFetchedForSave(fragment, pair), 2, null);
        } else if (fragment.isStickerMaterial()) {
            fragment.reportDownloadEvent();
            fragment.downloadForSticker(item);
        } else {
            fragment.showLoadingText(StringIds.str_download_ing);
            fragment.saveItem(item);
        }
    }

    public static final void onAiImageFetchedForSave(MinePicPreviewFragment fragment, Pair pair) {
        fragment.saveToAlbum((String) pair.getFirst(), (Boolean) pair.getSecond());
    }

    /**
     * A cached local image goes to saveWithGuide. Otherwise imgUrl's size decides: a non-VIP user
     * with a side over 1080 (e.g. 1920 x 1080) sees the HD guide, whose confirm downloads and
     * downscales; 1080 x 1080 or any VIP save downloads at full size.
     */
    public final void saveItem(final ImageDataItem it) {
        String cached = findCachedImagePath(it);
        if (cached != null && cached.length() != 0) {
            saveWithGuide(cached);
            return;
        }

        String imgUrl = it.imgUrl;
        boolean isVip = this.isVip;

        Pair<Integer, Integer> size = ImageLoader.getImageSize(imgUrl);
        int width  = size.component1().intValue();
        int height = size.component2().intValue();

        if (!isVip && (width > 1080 || height > 1080)) {
            BaseFragment.showGuideDialogDefault(this, BaseFragment.GuideType.HD_SAVE_GUIDE, false, false, 0, () -> onHdSaveConfirmed(this, it), null, 40, null);
        } else {
            fetchItemImageDefault(this, it, false, (Consumer<Pair>) pair -> onImageFetchedForSave(this, pair), 2, null);
        }
    }

    public static final void onHdSaveConfirmed(MinePicPreviewFragment fragment, ImageDataItem item) {
        fetchItemImageDefault(fragment, item, false, (Consumer<Pair>) pair -> onHdImageFetched(fragment, pair), 2, null);
    }

    public static final void onHdImageFetched(MinePicPreviewFragment fragment, Pair pair) {
        String filePath = (String) pair.getFirst();
        // compressImage deletes its input on success. The second saveToAlbum argument is true only
        // when a new downscaled file was written.
        // A local cached file is copied first so the original survives the downscale.
        String srcPath = Boolean.TRUE.equals(pair.getSecond()) ? filePath : fragment.buildTempFile(filePath);
        if (srcPath == null || srcPath.length() == 0) {
            return;
        }
        String outPath = fragment.compressImage(srcPath);
        if (outPath == null || outPath.length() == 0) {
            return;
        }
        // Traces: a large download is downscaled, deleting the original, and the new file is
        // removed after saving; a small download keeps outPath equal to filePath and passes false;
        // a small cached file yields its copy, which differs from filePath and is removed.
        fragment.saveToAlbum(outPath, !Intrinsics.areEqual(outPath, filePath));
    }

    public static final void onImageFetchedForSave(MinePicPreviewFragment fragment, Pair pair) {
        fragment.saveToAlbum((String) pair.getFirst(), (Boolean) pair.getSecond());
    }

    // saves a local copy of the image if one exists; false when there is none
    public final boolean downloadIfCached(final ImageDataItem it) {
        // Outside type 2 or while locked the caller must download instead.
        if (!canEditOnline()) return false;
        String localPath = findLocalPath(it);
        if (localPath == null || localPath.length() == 0) return false;
        saveToAlbum(localPath, false);
        finishLoading();
        return true;
    }

    /**
     * Same lookup as findCachedImagePath but in the work directory and for any source type.
     */
    public final String findLocalPath(final ImageDataItem it) {
        File workDir = FileHelper.getMyWorkDir();
        String cachedDir;
        if (workDir != null) {
            String f = workDir.getAbsolutePath();
            cachedDir = f;
        } else {
            cachedDir = null;
        }
        String targetName = it.getObjectId();
        String cached = FileHelper.findFile$default(targetName, cachedDir, false, null, false, 28, null);
        if (cached != null && cached.length() != 0) return cached;

        String imgUrl = it.imgUrl;
        if (!FileHelper.isThumbFile(imgUrl) && FileUtils.isPathExists(imgUrl)) return imgUrl;
        return null;
    }

    /**
     * Returns false when editing must wait for a download; when true the editor has already been
     * started with the local file.
     */
    public final boolean tryEditLocal(final ImageDataItem item) {
        if (!canEditOnline()) return false;
        String localPath = findLocalPath(item);
        if (localPath == null || localPath.length() == 0) return false;

        showLoading();
        openEditor(localPath);
        hideLoading();
        return true;
    }

    /**
     * VIP users download without the limit, and a freshly downloaded file is deleted after saving.
     * Others need a positive getLimitCount; 0 or less shows the sticker limit guide with that
     * count.
     */
    public final void downloadForSticker(ImageDataItem item) {
        boolean isVip = this.isVip;
        if (isVip) {
            showLoadingText(StringIds.str_download_ing);
            fetchItemImageDefault(this, item, false, (Consumer<Pair>) pair -> onVipStickerFetched(this, pair), 2, null);
            return;
        }
        int lim = getLimitCount();
        if (lim <= 0) {
            BaseFragment.showGuideDialogDefault(this, BaseFragment.GuideType.STICKER_LIMIT, false, false, lim, null, null, 48, null);
        } else {
            showLoadingText(StringIds.str_download_ing);
            fetchItemImageDefault(this, item, false, (Consumer<Pair>) pair -> onStickerFetched(this, pair), 2, null);
        }
    }

    /**
     * Calls useSticker(1) once per save and passes false, so the fetched file is kept after
     * saving.
     */
    public static final void onStickerFetched(MinePicPreviewFragment fragment, Pair pair) {
        UserViewModel uvm = fragment.countViewModel;
        if (uvm != null) {
            uvm.useSticker(1);
        }
        fragment.saveToAlbum((String) pair.getFirst(), false);
    }

    public static final void onVipStickerFetched(MinePicPreviewFragment fragment, Pair pair) {
        fragment.saveToAlbum((String) pair.getFirst(), (Boolean) pair.getSecond());
    }

    /**
     * Reports the sticker download event with its name and description strings.
     */
    public final void reportDownloadEvent() {
        HashMap<String, String> data = new HashMap<>();
        String evtName = ResUtils.getString(StringIds.Make_stickers_download);
        data.put("event_name", evtName);
        String evtDesc = ResUtils.getString(StringIds.Make_stickers_download_desc);
        data.put("event_desc", evtDesc);
        StatsReporter.reportEvent("Make_stickers_download", data);
    }

    // copies the image and opens the copy in the editor
    public final void openEditor(final String filePath) {
        FragmentActivity act = getActivity();
        if (act == null) return;
        // The editor receives the copy returned by copyToCache; an empty result shows an import
        // error instead.
        String cached = FileHelper.copyToCache(filePath);
        if (cached != null && cached.length() != 0) {
            Intent intent = new Intent(act, EditorPngActivity.class);
            intent.putExtra("from", "create");
            intent.putExtra("channel", Companion.getFragmentName());
            intent.putExtra("path", cached);
            intent.putExtra("fid", "create_default");
            UrlOpener.startActivityWithAnim(act, intent);
            // The screen closes itself 200 ms after the editor starts, through the activity's back
            // handling.
            postDelayed(() -> closeAfterEditorOpened(act), 200L);
        } else {
            showErrorToast(StringIds.toast_import_file_error);
        }
    }

    public static final void closeAfterEditorOpened(FragmentActivity activity) {
        activity.onBackPressed();
    }

    public static final void onEditImageFetched(MinePicPreviewFragment fragment, Pair pair) {
        fragment.openEditor((String) pair.getFirst());
    }

    /**
     * Same threshold as saveItem but for a local file: loading is hidden before the HD guide
     * appears because the save then waits for the user; small images or VIP saves go straight to
     * the album and the file is kept.
     */
    public final void saveWithGuide(final String path) {
        boolean isVip = this.isVip;
        Pair<Integer, Integer> size = ImageLoader.getImageSize(path);
        int w = size.component1().intValue();
        int h = size.component2().intValue();
        if (!isVip && (w > 1080 || h > 1080)) {
            hideLoading();
            BaseFragment.showGuideDialogDefault(this, BaseFragment.GuideType.HD_SAVE_GUIDE, false, false, 0, () -> onHdSaveFromCacheConfirmed(this, path), null, 40, null);
        } else {
            saveToAlbum(path, false);
            finishLoading();
        }
    }

    /**
     * Works on a copy because compressImage deletes its input, which would otherwise be the cached
     * original. Loading is hidden whether or not the copy, downscale or save succeeded.
     */
    public static final void onHdSaveFromCacheConfirmed(MinePicPreviewFragment fragment, String filePath) {
        fragment.showLoadingText(StringIds.str_download_ing);
        String copyPath = fragment.buildTempFile(filePath);
        String outPath;
        if (copyPath != null && copyPath.length() != 0) {
            outPath = fragment.compressImage(copyPath);
        } else {
            outPath = null;
        }
        if (outPath != null && outPath.length() != 0) {
            BaseFragment.saveToAlbumDefault(fragment, outPath, false, 2, null);
        }
        fragment.hideLoading();
    }

    /**
     * Copies srcPath into its own directory, named FileUtils.getDefaultPath() plus the file name;
     * returns null when the copy fails.
     */
    public final String buildTempFile(String srcPath) {
        File src = new File(srcPath);
        String fName = FileUtils.getNameExt(srcPath);
        File tmp = new File(src.getParentFile(), FileUtils.getDefaultPath() + fName);
        boolean copyResult = FileUtils.copy(src, tmp);
        String absPath = tmp.getAbsolutePath();
        if (copyResult) {
            return absPath;
        }
        return null;
    }

    /**
     * Type 0 opens the editor for the stored work by its id and closes this screen 200 ms later; a
     * null item only asks the user to wait.
     */
    public final void openPreview(ImageDataItem it) {
        FragmentActivity act = getActivity();
        if (act == null) return;
        if (it == null) {
            showToast(StringIds.str_loading_wait);
        } else {
            logDebug("toPreview", it);
            Intent intent = new Intent(act, EditorPngActivity.class);
            intent.putExtra("from", "list");
            intent.putExtra("fid", it.id);
            UrlOpener.startActivityWithAnim(act, intent);
            postDelayed(() -> closeAfterPreviewOpened(act), 200L);
        }
    }

    public static final void closeAfterPreviewOpened(FragmentActivity activity) {
        activity.onBackPressed();
    }

    /**
     * Looks up the list screen by tag in the parent fragment manager; null when it is absent or of
     * another class.
     */
    public final MineFragment getMineFragment() {
        Fragment fragment = getParentFragmentManager().findFragmentByTag("fragment_mine_tag");
        if (fragment instanceof MineFragment) {
            return (MineFragment) fragment;
        }
        return null;
    }

    public final Observer<RoomUserInfoTb> userInfoObserver = loginInfo -> onUserInfoChanged(this, loginInfo);

    /**
     * A null user info counts as not VIP.
     */
    public static final void onUserInfoChanged(MinePicPreviewFragment fragment, RoomUserInfoTb loginInfo) {
        fragment.logDebug("currentUser:" + loginInfo);
        if (loginInfo != null) {
            loginInfo.isLogin();
        }
        fragment.isVip = loginInfo != null && loginInfo.isVip();
    }

    public final Observer<Pair<Integer, List<ImageDataItem>>> listObserver = data -> onListLoaded(this, data);

    /**
     * Runs on each list delivery: hides loading and clears loadingMore, deletes files of deleted
     * items that are gone from the list, then shows the list or leaves when it is empty.
     */
    public static final void onListLoaded(MinePicPreviewFragment fragment, Pair<Integer, List<ImageDataItem>> data) {
        fragment.hideLoading();
        fragment.loadingMore = false;
        fragment.totalCount = data.getFirst().intValue();

        List<ImageDataItem> items = data.getSecond();
        fragment.itemCount = items != null ? items.size() : 0;

        ArrayList<ImageDataItem> oldCache = fragment.cachedItems;
        int oldSize = oldCache != null ? oldCache.size() : 0;

        // deleteCachedFiles compares cachedItems with this list and then clears cachedItems.
        fragment.deleteCachedFiles(items);

        if (items != null && !items.isEmpty()) {
            if (fragment.sourceType == 2) {
                // Every type 2 item is flagged for the watermark before the adapter sees it.
                Iterator<ImageDataItem> iter = items.iterator();
                while (iter.hasNext()) iter.next().setWM2(true);
            }
            PagerAdapter<ImageDataItem> pagerAdapter = fragment.previewAdapter;
            if (pagerAdapter != null) pagerAdapter.setItemsWithDiff(items);

            fragment.updateTitle();

            // Clamps after deletion, e.g. deleting the last of 5 items leaves totalCount 4 and
            // moves position 4 to 3; a totalCount of 0 gives -1 and the pager is left alone.
            if (fragment.currentPosition >= fragment.totalCount) {
                fragment.currentPosition = fragment.totalCount - 1;
            }
            if (fragment.currentPosition >= 0) {
                ViewPager2 vp = fragment.previewPager;
                if (vp != null) vp.setCurrentItem(fragment.currentPosition, false);
            }
        } else {
            // An empty list shows a message and leaves the screen through the back handling.
            String msg = ResUtils.getString(StringIds.str_preview_empty);
            fragment.showEmptyAndExit(msg);
        }
    }

    // deletes the local files of cached items that are no longer in the new list
    private final void deleteCachedFiles(List<ImageDataItem> newItems) {
        File picDir = this.sourceType == 0 ? FileHelper.getMyWorkImageDir() : FileHelper.getMyWorkDir();
        File thumbDir = FileHelper.getMyWorkThumbDir();

        // Without deleted items the loop does nothing.
        List cached = this.cachedItems;
        if (cached == null) {
            cached = CollectionsKt.emptyList();
        }

        Iterator<ImageDataItem> it = cached.iterator();
        while (it.hasNext()) {
            ImageDataItem oldItem = (ImageDataItem) it.next();
            boolean found = false;
            ImageDataItem match = null;
            if (newItems != null) {
                Iterator<ImageDataItem> newIter = newItems.iterator();
                while (newIter.hasNext()) {
                    ImageDataItem cur = newIter.next();
                    // Matched by object id; an old item still in the new list keeps its files.
                    if (Intrinsics.areEqual(cur.getObjectId(), oldItem.getObjectId())) {
                        match = cur;
                        break;
                    }
                }
            }
            if (match == null) {
                found = true;
            }
            if (!found) continue;

            // For a removed item, its image entry in picViewModel, the parent directory of its
            // project file, and files matching its relative path in the image and thumbnail
            // directories are deleted.
            String rel = FileHelper.getImageRelativePath(oldItem.imgUrl);
            if (picViewModel != null) {
                picViewModel.removeImage(rel);
            }
            File oldDir = FileHelper.getProjectFileDefault(oldItem.id, false, 2, null);
            if (oldDir != null && oldDir.exists()) {
                FileUtils.deleteDir(oldDir.getParentFile());
            }
            // find and delete any matching files
            String picPath = picDir != null ? picDir.getAbsolutePath() : null;
            String thumbPath = thumbDir != null ? thumbDir.getAbsolutePath() : null;
            String foundPic = FileHelper.findFile$default(rel, picPath, false, null, false, 28, null);
            String foundThumb = FileHelper.findFile$default(rel, thumbPath, false, null, false, 28, null);
            if (foundPic != null && foundPic.length() != 0) {
                FileUtils.deleteFile(foundPic);
            }
            if (foundThumb != null && foundThumb.length() != 0) {
                FileUtils.deleteFile(foundThumb);
            }
        }
        // Cleared so the same items are not processed again on the next list.
        this.cachedItems = null;
    }

    /**
     * Asks the shared view model to reload the list for this type, material type and aiTag,
     * passing the deleted ids.
     */
    private final void reportAiList(List<String> ids) {
        MineViewModel mineVm = this.sharedViewModel;
        if (mineVm != null) {
            mineVm.reloadAfterDelete(this.sourceType, this.materialType, ids, this.aiTag);
        }
    }

    /**
     * An empty message skips showMessage but still leaves the screen.
     */
    private final void showEmptyAndExit(String message) {
        if (message != null && message.length() != 0) {
            showMessage(message);
        }
        ComponentActivity act = getActivity();
        if (act != null) {
            act.onBackPressed();
        }
    }

    private final void setSwitchChecked(boolean checked) {
        CustomSwitchBar sw = this.aiCheckBar;
        if (sw != null) {
            sw.setCheckedAnimated(checked, false);
        }
        this.switchChecked = !checked;
    }

    /**
     * Shows a 1-based position, e.g. currentPosition 2 of totalCount 10 reads 3/10.
     */
    private final void updateTitle() {
        AppToolBar bar = this.toolBar;
        if (bar != null) {
            bar.setTitle(currentPosition + 1 + "/" + totalCount);
        }
    }

    /**
     * Dispatches on view id. The switch row toggles aiCheckBar, exit hides the cover, and done
     * hides it and replays pendingActionId. Download and edit on type 2 need a loaded imgUrl and
     * only show the cover; download on other types starts at once, edit on type 0 opens the editor
     * by id, and edit on other types does nothing here.
     */
    public static final void onViewClick(MinePicPreviewFragment fragment, View view) {
        fragment.getActivity();
        int id = view.getId();
        if (id == ViewIds.ll_ai_gen_wm) {
            CustomSwitchBar bar = fragment.aiCheckBar;
            if (bar != null) {
                fragment.setSwitchChecked(!bar.isChecked());
            }
        } else if (id == ViewIds.iv_ai_gen_exit) {
            fragment.hideViews(fragment.aiCoverView);
        } else if (id == ViewIds.iv_ai_gen_done) {
            fragment.hideViews(fragment.aiCoverView);
            int pending = fragment.pendingActionId;
            if (pending == ViewIds.ctiv_download) {
                fragment.downloadCurrent();
            } else if (pending == ViewIds.ctiv_editor) {
                ImageDataItem item = fragment.getItemAt(fragment.currentPosition);
                if (item != null) {
                    if (fragment.tryEditLocal(item)) {
                        return;
                    }
                    // No usable local file: the image is fetched with loading shown and opened in
                    // the editor once its path arrives.
                    fragment.fetchItemImage(item, true, pair -> onEditImageFetched(fragment, pair));
                }
            }
        } else {
            CharSequence url = null;
            if (id == ViewIds.ctiv_download) {
                if (fragment.sourceType == 2) {
                    ImageDataItem item = fragment.getItemAt(fragment.currentPosition);
                    if (item != null) {
                        url = item.imgUrl;
                    }
                    if (url != null && url.length() != 0) {
                        fragment.pendingActionId = id;
                        fragment.showViews(fragment.aiCoverView);
                    } else {
                        fragment.showToast(StringIds.str_loading_wait);
                    }
                } else {
                    fragment.downloadCurrent();
                }
            } else if (id == ViewIds.ctiv_delete) {
                fragment.showDeleteDialog();
            } else if (id == ViewIds.ctiv_editor) {
                ImageDataItem item = fragment.getItemAt(fragment.currentPosition);
                if (item != null) {
                    url = item.imgUrl;
                }
                if (url != null && url.length() != 0) {
                    int type = fragment.sourceType;
                    if (type == 0) {
                        fragment.openPreview(item);
                    } else if (type == 2) {
                        // A second edit tap while a fetch shows loading is ignored.
                        if (fragment.isLoadingShowing()) {
                            return;
                        }
                        fragment.pendingActionId = id;
                        fragment.showViews(fragment.aiCoverView);
                    }
                } else {
                    fragment.showToast(StringIds.str_loading_wait);
                }
            }
        }
    }

    /** Follows the user info (VIP saves skip the HD guide and the sticker download limit). */
    public boolean isVip;

    /** Hides view when it is showing; true when it did (the back press is consumed). */
    private final boolean hideIfVisible(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            hideViews(view);
            return true;
        }
        return false;
    }

    private final void finishLoading() {
        hideLoading();
    }

    public final void showLoadingText(int stringResId) {
        showLoadingRes(stringResId);
    }

    public final void post(Runnable task) {
        postTask(task);
    }

    /** True while the loading dialog shown through the page's view model is up. */
    public final boolean isLoadingShowing() {
        StateEvent event = baseViewModel != null ? baseViewModel.getState().getValue() : null;
        return event != null && event.getType() == StateEvent.TYPE_SHOW_LOADING;
    }

    /** Works were deleted: the storage use in the user info changes, so it is fetched again. */
    private final void notifyWorksChanged() {
        UserViewModel uvm = this.countViewModel;
        if (uvm != null) {
            uvm.fetchUserInfo(null);
        }
    }

    /**
     * Copies the image into the gallery. deleteSource is true for a file made only for this save
     * (a download or a downscaled copy), which is removed afterwards.
     */
    public final void saveToAlbum(String path, boolean deleteSource) {
        if (path == null || path.length() == 0) {
            return;
        }
        saveImage(path, false);
        if (deleteSource) {
            FileUtils.deleteFile(path);
        }
    }

    /**
     * Static bridges through which PreviewHolder reaches this fragment's helpers, including the
     * private loadPreviewImage.
     */
    public static final void hideViewsOf(MinePicPreviewFragment fragment, View... views) {
        fragment.hideViews(views);
    }

    public static final void applyWatermarkView(MinePicPreviewFragment fragment, ImageView imageView, ImageView wmImage, ImageDataItem item) {
        fragment.showWatermark(imageView, wmImage, item);
    }

    public static final boolean isLocalMaterial(MinePicPreviewFragment fragment) {
        return fragment.isStickerMaterial();
    }

    public static final void runOnUi(MinePicPreviewFragment fragment, Runnable task) {
        fragment.post(task);
    }

    public static final void loadPreviewImageOf(MinePicPreviewFragment fragment, ImageDataItem item, int position) {
        fragment.loadPreviewImage(item, position);
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getFragmentName() {
            return "MinePicPreviewFragment";
        }
    }
}
