/*
 * Shows the user's images in a four-column grid, lets up to nine be picked, shows the picks as a
 * tilted overlapping stack in a horizontal strip, and passes their paths to a collage editor. List
 * data from view model LiveData goes through applyItems, which merges it into items so selection
 * flags survive reloads, then rebuilds the grid wrappers. Taps go through handleItemClick to
 * selectItem or removeItem, which update selectedItems and the cell; updateSelectionUi then
 * rebuilds the stack views and layoutSelectedStack places them. Items are matched everywhere by
 * itemKey. View fields exist only between onViewCreated and onDestroyView, so their users
 * null-check them.
 */
package app.ralriro.collage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseViewHolder;

import app.tools.BaseFragment;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.common.views.RefreshUiStateSwipeRefreshLayout;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiActivity;
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiCollageEditorActivity;

import app.util2.Action;
import app.util2.DebouncedClickListener;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import kotlin.math.MathKt;

import kotlin.ranges.RangesKt;

import com.iflytek.ultraplot.R;

import app.storage.FileUtils;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.StatsReporter;

import app.viewmodel.MineViewModel;

/**
 * Passed as the Action to LoadMoreScrollHelper in setupRecyclerView; its run() asks the view model
 * for a list page.
 */
public final class RalriroCollageFragment extends BaseFragment implements Action {

    /**
     * Static holder whose create() builds a new fragment instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Bundle key under which buildResultBundle stores the selected image paths for the editor.
     */
    private static final String DATA_KEY = "data-list";

    /**
     * Stays null when getViewModelProvider returns null; every method that uses it checks first,
     * so loading and image requests are then skipped without any message.
     */
    public MineViewModel viewModel;

    public RefreshUiStateSwipeRefreshLayout refreshLayout;
    public LoadMoreScrollHelper loadMoreHelper;
    public CustomTypeRecyclerView<CollageDisplayItem> recyclerView;
    public ViewGroup rootView;

    public View emptyView;

    public View bottomPanel;
    public View selectedPanel;
    public HorizontalScrollView selectedScrollView;
    public FrameLayout selectedStack;
    public TextView startButton;
    public TextView hintView;
    public TextView selectedEmptyView;
    public ImageView clearButton;

    /**
     * Merged image list in grid order: an item's index here is its grid position and the
     * sourceIndex of its wrapper in gridItems. mergeItems keeps the old instance for a matching
     * key, so flags such as selected persist across reloads.
     */
    public final ArrayList<ImageDataItem> items = new ArrayList<>();
    /**
     * Picked items in the order they were picked; that order sets the stack order, the z-order and
     * the order of paths sent to the editor. handleItemClick stops adding at nine.
     */
    public final ArrayList<ImageDataItem> selectedItems = new ArrayList<>();
    /**
     * Display wrappers parallel to items, index for index; this list object itself is what
     * buildGridItems and refreshGridItem hand to the recycler.
     */
    public final ArrayList<CollageDisplayItem> gridItems = new ArrayList<>();
    /**
     * Stack view for each selected item, keyed by itemKey. refreshSelectedStack drops keys no
     * longer selected; removeSelectedView drops a key at once while its view is still animating
     * out, so later refreshes leave that view alone.
     */
    public final LinkedHashMap<String, View> itemViews = new LinkedHashMap<>();

    /**
     * Key of the stack item the user tapped to raise, or null for none. layoutSelectedStack lifts,
     * untilts, enlarges and shows the delete button only for this key.
     */
    public String stickerKey;
    /**
     * Key and grid position of the most recent pick, set by selectItem before the UI refresh. The
     * block posted by refreshSelectedStack uses them once for the fly-in animation and then resets
     * them to null and -1.
     */
    public String lastAddedKey;
    public int lastAddedPosition = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ralriro_collage, container, false);
    }

    @Override
    public String getPageTag() {
        return "RalriroCollageFragment";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null when the root is not a ViewGroup; animateToStack then skips the flight and just
        // shows the stack view.
        rootView = (view instanceof ViewGroup) ? (ViewGroup) view : null;
        ViewModelProvider provider = getViewModelProvider();
        viewModel = provider != null ? provider.get(MineViewModel.class) : null;
        refreshLayout = view.findViewById(R.id.srl_ralriro_collage_content);
        recyclerView = view.findViewById(R.id.ctrv_ralriro_collage_content);
        emptyView = view.findViewById(R.id.ll_ralriro_collage_empty);
        bottomPanel = view.findViewById(R.id.ll_ralriro_collage_bottom_panel);
        selectedPanel = view.findViewById(R.id.fl_ralriro_collage_selected_panel);
        selectedScrollView = view.findViewById(R.id.hsv_ralriro_collage_selected_stack);
        selectedStack = view.findViewById(R.id.fl_ralriro_collage_selected_stack);
        startButton = view.findViewById(R.id.tv_ralriro_collage_start);
        hintView = view.findViewById(R.id.tv_ralriro_collage_hint);
        selectedEmptyView = view.findViewById(R.id.tv_ralriro_collage_selected_empty);
        clearButton = view.findViewById(R.id.iv_ralriro_collage_selected_clear);

        // The order matters: views are looked up first, setupRecyclerView creates loadMoreHelper
        // before the loading observer can use it, and reloadData runs only after both observers
        // are registered.
        bindTitleButtons(view);
        setupRefresh();
        setupRecyclerView();

        bindBottomButtons();
        bindStartButton();
        observeViewModel();
        reloadData();
    }

    /**
     * Each click is routed through DebouncedClickListener.throttle under its own tag string. Back
     * finishes the host activity; the make button opens TiezhiActivity, and does nothing without
     * an activity.
     */
    public final void bindTitleButtons(@NonNull View view) {
        view.findViewById(R.id.iv_ralriro_collage_back).setOnClickListener(v ->
                DebouncedClickListener.Companion.throttle(
                        DebouncedClickListener.Companion,
                        0L,
                        "fragment_ralriro_collage_back",
                        () -> {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        },
                        1,
                        null
                )
        );
        view.findViewById(R.id.tv_ralriro_collage_make).setOnClickListener(v ->
                DebouncedClickListener.Companion.throttle(
                        DebouncedClickListener.Companion,
                        0L,
                        "fragment_ralriro_collage_make",
                        () -> {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            TiezhiActivity.Companion.start(TiezhiActivity.Companion, activity, null, 2, null);
                        },
                        1,
                        null
                )
        );
    }

    /**
     * clearSelectedStack runs while selectedStack is still set, so the stack views are removed and
     * their Glide loads cleared; then every view reference is nulled, which turns posted callbacks
     * that re-read these fields into no-ops. items and selectedItems are not cleared here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearSelectedStack();

        if (recyclerView != null) recyclerView.clear();
        gridItems.clear();
        loadMoreHelper = null;
        refreshLayout = null;
        recyclerView = null;
        rootView = null;
        emptyView = null;
        bottomPanel = null;
        selectedPanel = null;
        selectedScrollView = null;
        selectedStack = null;
        startButton = null;
        hintView = null;
        selectedEmptyView = null;
        clearButton = null;
    }

    /**
     * Returns early without a host activity, leaving loadMoreHelper null; the loading observer
     * checks for that.
     */
    private void setupRecyclerView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (recyclerView != null) {
            // Four columns, so grid position 9 sits in row 2, column 1, both counted from zero.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
            // With no item animator, the change notifications from refreshGridItem and
            // notifyItemChangedWhenIdle don't cross-fade; the holder's own view animations in bind
            // are what the user sees.
            recyclerView.setItemAnimator(null);
            // 2101 is the view type of a grid image cell
            recyclerView.registerViewHolder(
                    2101,
                    R.layout.layout_ralriro_collage_grid_item,
                    view -> new GridItemHolder(view, activity, RalriroCollageFragment.this)
            );
        }

        // Gets this fragment as its Action; updateLoading is fed from the loading observer in
        // observeViewModel.
        loadMoreHelper = new LoadMoreScrollHelper(recyclerView, this);
    }

    private void setupRefresh() {
        if (refreshLayout == null) {
            return;
        }

        // A pull resets the list through reloadData; the spinner is switched off by the loading
        // observer once loading reports false.
        refreshLayout.setOnRefreshListener(this::reloadData);
    }

    /**
     * Asks the view model to reset its list; the new data comes back through the imageList
     * observer, not as a return value.
     */
    public final void reloadData() {
        if (viewModel != null) {
            viewModel.resetList(1, 1, "");
        }
    }

    /**
     * Action callback used by loadMoreHelper; unlike reloadData it calls loadListPage, and its
     * results arrive through the same imageList observer.
     */
    @Override
    public void run() {
        if (viewModel != null) {
            viewModel.loadListPage(1, 1, "");
        }
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop with the view and are added
     * afresh each time onViewCreated runs.
     */
    private void observeViewModel() {
        if (viewModel == null) {
            return;
        }

        LiveData<Pair<Integer, List<ImageDataItem>>> liveData = viewModel.imageList;

        if (liveData != null) {
            liveData.observe(getViewLifecycleOwner(), new LiveDataObserver<Pair<Integer, List<ImageDataItem>>>(result -> {
                // Only the list half of the pair is used; a null pair reaches applyItems as a null
                // list.
                applyItems(result == null ? null : result.getSecond());
                return Unit.INSTANCE;
            }));
        }

        LiveData<Boolean> loadingLiveData = viewModel.getListLoading();

        if (loadingLiveData != null) {
            loadingLiveData.observe(getViewLifecycleOwner(), new LiveDataObserver<Boolean>(isLoading -> {
                // loadMoreHelper may still be null if setupRecyclerView returned early.
                if (loadMoreHelper != null) {
                    loadMoreHelper.updateLoading(Boolean.TRUE.equals(isLoading));
                }
                // Only the end of loading touches the spinner here, and it is switched off after a
                // 50 ms delay.
                if (!Boolean.TRUE.equals(isLoading)) {
                    setRefreshingDelayed(false);
                }
                return Unit.INSTANCE;
            }));
        }
    }

    /**
     * Merges first, so items already reflects the new data when the empty check and buildGridItems
     * run. The empty branch hides the grid, bottom panel and strip, shows the empty view and
     * clears the stack views; the other branch does the reverse and reuses unchanged grid
     * wrappers.
     */
    private void applyItems(@Nullable List<ImageDataItem> srcList) {
        // A null list is handled exactly like an empty one.
        List<ImageDataItem> dataList = srcList == null ? Collections.emptyList() : srcList;
        mergeItems(dataList);

        if (dataList.isEmpty()) {
            gridItems.clear();
            showViews(emptyView);
            hideViews(refreshLayout, bottomPanel, selectedPanel);
            if (recyclerView != null) {
                recyclerView.setDataList(Collections.emptyList());
            }
            // clearSelectedStack removes the stack views and resets raised and fly-in state;
            // selectedItems itself is not changed by it.
            clearSelectedStack();
            updateSelectionUi();
        } else {
            hideViews(emptyView);
            showViews(refreshLayout, bottomPanel, selectedPanel);
            if (recyclerView != null) {
                recyclerView.setDataList(buildGridItems());
            }
            updateSelectionUi();
        }
    }

    // Reuses the existing instance of an item that is still listed, so its selection state survives a reload.
    private void mergeItems(@NonNull List<ImageDataItem> dataList) {
        // Snapshot first because items is cleared and refilled in place. Example: old [A selected,
        // B] and new [B2, C, A2], where B2 and A2 share keys with B and A, give [B updated from
        // B2, C, A updated from A2 and still selected]; old items whose keys are gone drop out of
        // items.
        List<ImageDataItem> snapshot = CollectionsKt.toList(items);
        items.clear();

        for (ImageDataItem newItem : dataList) {
            String key = itemKey(newItem);
            ImageDataItem existing = null;
            for (ImageDataItem oldItem : snapshot) {
                // An empty key never matches, so an item with no id, object id or path always
                // enters as its new instance.
                if (key.length() > 0 && Objects.equals(itemKey(oldItem), key)) {
                    existing = oldItem;
                    break;
                }
            }
            if (existing == null) {
                items.add(newItem);
            } else {
                mergeItem(existing, newItem);
                items.add(existing);
            }
        }
    }

    /**
     * Copies the reloaded values onto the kept instance without touching selected. imgUrl is only
     * overwritten by a non-empty path, so a path filled in by onGridImageLoaded or
     * onItemImageLoaded is kept when the reload has none; width and height are taken only when
     * both are positive, so a size read from the file is not replaced by zeros.
     */
    private void mergeItem(@NonNull ImageDataItem target, @NonNull ImageDataItem source) {
        if (source.imgUrl.length() > 0) {
            target.imgUrl = source.imgUrl;
        }
        target.setObjectId(source.getObjectId());
        target.setDownload(source.isDownload());
        target.setFail(source.isFail());
        if (source.getWidth() > 0 && source.getHeight() > 0) {
            target.setWidth(source.getWidth());
            target.setHeight(source.getHeight());
        }
        target.setModifyTime(source.getModifyTime());
        target.setModifyTimeStr(source.getModifyTimeStr());
    }

    /**
     * The delayed block re-reads refreshLayout, which onDestroyView nulls, so a callback that
     * lands after the view is gone does nothing.
     */
    private void setRefreshingDelayed(boolean refreshing) {
        postDelayed(() -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50L);
    }

    /**
     * A cell keeps its old wrapper only when the wrapper at the same index has that same
     * sourceIndex and wraps the very same ImageDataItem instance, compared by identity, not key.
     * Example: old wrappers for [A, B] and merged items [B, C, A] give new wrappers at all three
     * indexes. Returns the gridItems field itself, not a copy.
     */
    private List<CollageDisplayItem> buildGridItems() {
        List<CollageDisplayItem> snapshot = CollectionsKt.toList(gridItems);
        gridItems.clear();

        int index = 0;
        for (ImageDataItem imageDataItem : items) {
            int position = index++;
            CollageDisplayItem oldItem = CollectionsKt.getOrNull(snapshot, position);
            if (
                    oldItem != null
                            && oldItem.getSourceIndex() == position
                            && oldItem.getImageData() == imageDataItem
            ) {
                gridItems.add(oldItem);
            } else {
                gridItems.add(createGridItem(position, imageDataItem));
            }
        }

        return gridItems;
    }

    /**
     * 2101 is the view type registered in setupRecyclerView; sourceIndex is the index in items,
     * which the holder uses as the grid position for clicks, loads and its bind token.
     */
    private CollageDisplayItem createGridItem(int sourceIndex, @NonNull ImageDataItem imageDataItem) {
        return new CollageDisplayItem(2101, sourceIndex, imageDataItem);
    }

    /**
     * Derives all selection UI from the count: with 3 picked, the hint and start button use their
     * formatted strings with 3, the clear button shows and the start button is enabled and
     * selected; with 0, the plain strings, the empty label and a disabled button. The stack is
     * rebuilt last; callers that change the selection call this after doing so.
     */
    public final void updateSelectionUi() {
        int count = selectedItems.size();

        if (items.isEmpty()) {
            hideViews(selectedPanel);
        } else {
            showViews(selectedPanel);
        }

        if (hintView != null) {
            hintView.setText(
                    count > 0
                            ? ResUtils.getFormattedString(R.string.str_ralriro_collage_selected_hint, count)
                            : ResUtils.getString(R.string.str_ralriro_collage_select_hint)
            );
        }

        if (count > 0) {
            hideViews(selectedEmptyView);
            showViews(clearButton);
        } else {
            showViews(selectedEmptyView);
            hideViews(clearButton);
        }

        if (startButton != null) {
            startButton.setSelected(count > 0);
            startButton.setEnabled(count > 0);
            startButton.setText(
                    count > 0
                            ? ResUtils.getFormattedString(R.string.str_ralriro_collage_start_count, count)
                            : ResUtils.getString(R.string.str_ralriro_collage_start)
            );
        }

        refreshSelectedStack();
    }

    /**
     * Handles the reply to the request made by loadThenSelect. hideLoading runs first so the
     * loading state shown by loadThenSelect ends even when the reply is then ignored.
     */
    private void onItemImageLoaded(
            int position,
            @NonNull ImageDataItem imageDataItem,
            @Nullable Pair<Integer, String> result
    ) {
        Integer type = result == null ? null : result.getFirst();
        String filePath = result == null ? null : result.getSecond();
        hideLoading();

        // Accepted only when the pair's first value equals the grid position loadThenSelect passed
        // in, and only while that position is still within items.
        if (type == null || type != position || position >= items.size()) {
            return;
        }

        // With no file path the item is still selected with its current path; otherwise imgUrl is
        // switched to the loaded file and the failure flag cleared before selecting. selectItem
        // returns early for an already selected item, so a repeated emission does not add it
        // twice.
        if (filePath == null || filePath.length() == 0) {
            selectItem(imageDataItem, position);
            return;
        }

        imageDataItem.imgUrl = filePath;
        imageDataItem.setFail(false);
        selectItem(imageDataItem, position);
    }

    /**
     * Checks run in this order: a failed load shows an error, a missing path asks to wait, an
     * already selected item is deselected, then the limit of nine applies. Because deselection
     * comes before the limit, with nine picked a tap on a picked image still removes it, while a
     * tap on any other shows the limit warning. Thumbnail paths go through loadThenSelect; others
     * are selected at once.
     */
    public final void handleItemClick(@NonNull ImageDataItem imageDataItem, int position) {
        if (imageDataItem.isFail()) {
            showErrorRes(R.string.str_toast_load_file_error);
            return;
        }
        if (imageDataItem.imgUrl.length() == 0) {
            showToast(R.string.str_loading_wait);
            return;
        }
        if (imageDataItem.selected) {
            removeItem(imageDataItem);
            return;
        }
        if (selectedItems.size() >= 9) {
            showWarningRes(R.string.str_ralriro_collage_max_tip);
            return;
        }

        if (FileHelper.isThumbFile(imageDataItem.imgUrl)) {
            loadThenSelect(imageDataItem, position);
        } else {
            selectItem(imageDataItem, position);
        }
    }

    /**
     * Without an object id there is nothing to request, so it only asks the user to wait.
     * Otherwise it shows loading and requests the image into the work directory, passing the grid
     * position so onItemImageLoaded can match the reply; each call adds a new observer on the
     * returned LiveData.
     */
    private void loadThenSelect(@NonNull ImageDataItem imageDataItem, int position) {
        if (imageDataItem.getObjectId().length() == 0) {
            showToast(R.string.str_loading_wait);
            return;
        }

        File workDir = FileHelper.getMyWorkDir();
        showLoading();

        if (viewModel != null) {
            LiveData<Pair<Integer, String>> liveData = viewModel.loadObjectImage(
                    imageDataItem.getObjectId(),
                    workDir == null ? null : workDir.getAbsolutePath(),
                    imageDataItem.isDownload(),
                    position,
                    false
            );
            if (liveData != null) {
                liveData.observe(getViewLifecycleOwner(), result -> onItemImageLoaded(position, imageDataItem, result));
            }
        }
    }

    /**
     * The selected flag makes this idempotent. lastAddedKey and lastAddedPosition must be set
     * before updateSelectionUi, because refreshSelectedStack reads them to create the new stack
     * view transparent and fly the image in from this grid position.
     */
    public final void selectItem(@NonNull ImageDataItem imageDataItem, int position) {
        if (imageDataItem.selected) {
            return;
        }

        imageDataItem.selected = true;
        selectedItems.add(imageDataItem);
        lastAddedKey = itemKey(imageDataItem);
        lastAddedPosition = position;
        refreshGridItem(position);
        updateSelectionUi();
        scrollToGridItem(position);
    }

    /**
     * Removal from selectedItems is by key, so any entry with the same key goes, not only this
     * instance. The grid position is looked up by key in items rather than passed in.
     * removeSelectedView takes the key out of itemViews before updateSelectionUi, so
     * refreshSelectedStack leaves the view alone while it animates out.
     */
    public final void removeItem(@NonNull ImageDataItem imageDataItem) {
        String stateKey = itemKey(imageDataItem);
        imageDataItem.selected = false;
        CollectionsKt.removeAll(selectedItems, item -> Objects.equals(itemKey(item), stateKey));

        if (Objects.equals(stickerKey, stateKey)) {
            stickerKey = null;
        }

        int gridPosition = -1;
        int index = 0;
        for (ImageDataItem item : items) {
            if (Objects.equals(itemKey(item), stateKey)) {
                gridPosition = index;
                break;
            }
            index++;
        }

        if (gridPosition >= 0) {
            refreshGridItem(gridPosition);
        }

        removeSelectedView(stateKey);
        updateSelectionUi();
    }

    /**
     * Works on a snapshot because selectedItems is cleared first. Each previously selected item is
     * unflagged and its cell, found by key in items, is refreshed; the stack views are then
     * removed at once by clearSelectedStack rather than animated out one by one.
     */
    public final void clearSelectedItems() {
        if (selectedItems.isEmpty()) {
            return;
        }

        List<ImageDataItem> snapshot = CollectionsKt.toList(selectedItems);
        selectedItems.clear();
        stickerKey = null;

        for (ImageDataItem item : snapshot) {
            item.selected = false;
            int position = -1;
            int index = 0;
            for (ImageDataItem listItem : items) {
                if (Objects.equals(itemKey(listItem), itemKey(item))) {
                    position = index;
                    break;
                }
                index++;
            }
            if (position >= 0) {
                refreshGridItem(position);
            }
        }

        clearSelectedStack();
        updateSelectionUi();
    }

    /**
     * Puts a new wrapper object at the position, then hands the whole gridItems list to the
     * recycler again. A position outside items is ignored; the size check covers gridItems being
     * shorter than items.
     */
    public final void refreshGridItem(int position) {
        ImageDataItem item = CollectionsKt.getOrNull(items, position);
        if (item == null) {
            return;
        }

        if (position < gridItems.size()) {
            gridItems.set(position, createGridItem(position, item));
        }

        if (recyclerView != null) {
            recyclerView.setDataList(gridItems);
        }
    }

    /**
     * For an unselected cell it clears the glow and stroke images and their tags. For a selected
     * cell the effect key is the image's bind key plus the view size: tag "k" on a 240 by 240 view
     * gives "k_240_240". When both overlay views already carry that key the bitmap work is
     * skipped, so repeated binds of the same image at the same size reuse the glow.
     */
    public final void applySelectionEffect(
            boolean selected,
            @NonNull ImageView imageView,
            @NonNull ImageView glowView,
            @NonNull ImageView strokeView
    ) {
        if (!selected) {
            glowView.setImageDrawable(null);
            glowView.setTag(R.id.v_ralriro_collage_grid_glow, null);
            strokeView.setImageDrawable(null);
            strokeView.setTag(R.id.iv_ralriro_collage_grid_stroke, null);
            return;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }

        Object imageTag = imageView.getTag(R.id.iv_ralriro_collage_grid_image);
        String imageKey = imageTag != null ? imageTag.toString() : null;
        String effectKey = (imageKey == null ? "" : imageKey) + "_" + imageView.getWidth() + "_" + imageView.getHeight();
        if (Objects.equals(glowView.getTag(R.id.v_ralriro_collage_grid_glow), effectKey)
                && Objects.equals(strokeView.getTag(R.id.iv_ralriro_collage_grid_stroke), effectKey)
        ) {
            return;
        }

        // Null when the view is not laid out yet or the drawable yields no bitmap; the tags stay
        // unset so a later call tries again.
        GridSelectionEffect effect = createSelectionEffect(imageView, drawable);
        if (effect == null) {
            return;
        }

        // Only the glow receives a bitmap: the stroke view is emptied, tagged with the key and
        // made transparent, while the glow is shown at full opacity and scaled to 1.28.
        strokeView.setImageDrawable(null);
        strokeView.setTag(R.id.iv_ralriro_collage_grid_stroke, effectKey);
        strokeView.setAlpha(0f);

        glowView.setImageBitmap(effect.getGlowBitmap());
        glowView.setTag(R.id.v_ralriro_collage_grid_glow, effectKey);
        glowView.setAlpha(1f);
        glowView.setScaleX(1.28f);
        glowView.setScaleY(1.28f);
    }

    /**
     * Returns null when the view has no size yet, the drawable yields no bitmap, or padding leaves
     * no content area. Otherwise it draws the image's alpha shape, fitted inside the content area,
     * onto a canvas larger than the view by dp52 on each side so the blur can spread past the
     * edges.
     */
    public final GridSelectionEffect createSelectionEffect(@NonNull ImageView imageView, @NonNull Drawable drawable) {
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }

        // drawableToBitmap always returns a new bitmap, so recycling it below leaves the
        // drawable's own bitmap intact.
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }

        int contentWidth = viewWidth - imageView.getPaddingStart() - imageView.getPaddingEnd();
        int contentHeight = viewHeight - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            bitmap.recycle();
            return null;
        }

        // Fit inside the content area without upscaling. Example: content 200 by 200 and bitmap
        // 400 by 200 give scale 0.5, a 200 by 100 drawing, a left offset of padding plus 0 and a
        // top offset of padding plus 50, each plus the dp52 margin.
        float scale = Math.min(contentWidth / (float) bitmap.getWidth(), contentHeight / (float) bitmap.getHeight());
        scale = Math.min(1f, scale);
        float drawWidth = bitmap.getWidth() * scale;
        float drawHeight = bitmap.getHeight() * scale;

        int overflow = getDimenPixel(R.dimen.dp52);
        Bitmap glowBitmap = Bitmap.createBitmap(
                viewWidth + overflow * 2,
                viewHeight + overflow * 2,
                Bitmap.Config.ARGB_8888
        );
        Bitmap strokeBitmap = Bitmap.createBitmap(
                viewWidth + overflow * 2,
                viewHeight + overflow * 2,
                Bitmap.Config.ARGB_8888
        );

        float left = overflow + imageView.getPaddingStart() + (contentWidth - drawWidth) / 2f;
        float top = overflow + imageView.getPaddingTop() + (contentHeight - drawHeight) / 2f;

        Canvas glowCanvas = new Canvas(glowBitmap);

        Bitmap alphaBitmap = bitmap.extractAlpha();
        try {
            // The mask is scaled to the drawn size, rounded and at least 1 pixel each way, so the
            // glow follows the fitted image.
            Bitmap scaledAlphaBitmap = Bitmap.createScaledBitmap(
                    alphaBitmap,
                    RangesKt.coerceAtLeast(MathKt.roundToInt(drawWidth), 1),
                    RangesKt.coerceAtLeast(MathKt.roundToInt(drawHeight), 1),
                    true
            );
            // Three passes with shrinking blur radius, dp60, dp30 and dp18, are layered on the
            // same canvas, widest first.
            drawGlow(glowCanvas, scaledAlphaBitmap, left, top, Color.parseColor("#EEFFD400"), getDimenPixel(R.dimen.dp60));
            drawGlow(glowCanvas, scaledAlphaBitmap, left, top, Color.parseColor("#FFFFD400"), getDimenPixel(R.dimen.dp30));
            drawGlow(glowCanvas, scaledAlphaBitmap, left, top, Color.parseColor("#FFFFE36A"), getDimenPixel(R.dimen.dp18));
            scaledAlphaBitmap.recycle();
        } finally {
            bitmap.recycle();
            alphaBitmap.recycle();
        }
        return new GridSelectionEffect(glowBitmap, strokeBitmap);
    }

    /**
     * extractAlpha with a blur paint returns a mask larger than the source and writes into
     * offsetXY where its top-left lies relative to the source, so adding that offset keeps the
     * blur centred on the image. The SRC_IN colour filter paints the given colour only where the
     * mask has alpha; the blurred mask is recycled after drawing.
     */
    public final void drawGlow(
            @NonNull Canvas canvas,
            @NonNull Bitmap scaledAlphaBitmap,
            float left,
            float top,
            int color,
            float radius
    ) {
        int[] offsetXY = new int[2];
        Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        Bitmap blurAlphaBitmap = scaledAlphaBitmap.extractAlpha(blurPaint, offsetXY);
        try {
            float glowLeft = left + offsetXY[0];
            float glowTop = top + offsetXY[1];
            Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            glowPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            glowPaint.setFilterBitmap(true);
            canvas.drawBitmap(blurAlphaBitmap, glowLeft, glowTop, glowPaint);
        } finally {
            blurAlphaBitmap.recycle();
        }
    }

    /**
     * A tap with nothing selected does nothing. The start event is reported before the activity
     * check, then the editor opens with buildResultBundle's path list, and this fragment is passed
     * along to the start call.
     */
    public final void bindStartButton() {
        if (startButton == null) {
            return;
        }

        startButton.setOnClickListener(v -> {
            DebouncedClickListener.Companion.throttle(
                    DebouncedClickListener.Companion,
                    0L,
                    "fragment_ralriro_collage_start",
                    () -> {
                        if (selectedItems.isEmpty()) {
                            return;
                        }

                        reportStartEvent();

                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        TiezhiCollageEditorActivity.Companion.start(
                                TiezhiCollageEditorActivity.Companion, activity, this, buildResultBundle(), 0, 8, null);
                    },
                    1,
                    null
            );
        });
    }

    /**
     * Raises the empty label and the clear button above their sibling views.
     */
    public final void bindBottomButtons() {
        if (selectedEmptyView != null) {
            selectedEmptyView.bringToFront();
        }
        if (clearButton != null) {
            clearButton.bringToFront();
        }

        if (selectedScrollView != null) {
            // On down and move the parent is told not to intercept, so ancestors don't take over
            // drags in the strip; returning false leaves the scroll view's own handling in place.
            selectedScrollView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                        || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    ViewParent parent = v.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            });
        }

        if (selectedStack != null) {
            // A tap on blank stack space only lowers the raised item, and only when one is raised.
            selectedStack.setOnClickListener(v -> {
                if (stickerKey == null || stickerKey.length() == 0) {
                    return;
                }
                DebouncedClickListener.Companion.throttle(
                        DebouncedClickListener.Companion,
                        0L,
                        "fragment_ralriro_collage_selected_blank",
                        () -> setSelectedSticker(null),
                        1,
                        null
                );
            });
        }

        if (clearButton != null) {
            clearButton.setOnClickListener(v ->
                    DebouncedClickListener.Companion.throttle(
                            DebouncedClickListener.Companion,
                            0L,
                            "fragment_ralriro_collage_selected_clear",
                            this::clearSelectedItems,
                            1,
                            null
                    )
            );
        }
    }

    /**
     * Shared by grid cells and stack views. With a path, the bind key is the path plus, for an
     * existing file, modification time, length and position joined as text: "/p/a.jpg", time 1000,
     * length 50, position 3 give "/p/a.jpg_1000503". If the view already holds that key the load
     * is skipped and onSizeReady runs at once; otherwise the old Glide request is cleared and a
     * new load starts. Without a path it shows the error icon for failed items, else a placeholder
     * while a thumbnail is requested.
     */
    private void bindGridImage(
            @NonNull ImageDataItem imageDataItem,
            int position,
            @NonNull ImageView imageView,
            @Nullable Runnable onSizeReady
    ) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String imgUrl = imageDataItem.imgUrl;

        if (imgUrl.length() > 0) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            String lastModify = null;
            File imgFile = new File(imgUrl);
            if (imgFile.exists()) {
                lastModify = imgFile.lastModified() + String.valueOf(imgFile.length()) + position;
            }
            String bindKey = combineKey(imgUrl, lastModify);
            // An unknown size is read from the file here, so itemAspectRatio and the check overlay
            // get real dimensions.
            if (imageDataItem.getWidth() <= 0 || imageDataItem.getHeight() <= 0) {
                Pair<Integer, Integer> size = ImageLoader.getImageSize(imgUrl);
                imageDataItem.setWidth(size.getFirst());
                imageDataItem.setHeight(size.getSecond());
            }
            if (Objects.equals(imageView.getTag(R.id.iv_ralriro_collage_grid_image), bindKey)) {
                if (onSizeReady != null) onSizeReady.run();
                return;
            }

            // Glide.with is only called while the activity is alive, since Glide rejects destroyed
            // activities.
            if (UtilsBridge.isActivityAlive(activity)) {
                Glide.with(activity).clear(imageView);
            }
            imageView.setTag(R.id.iv_ralriro_collage_grid_image, bindKey);
            ImageLoader.loadImage(activity, imgUrl, imageView, lastModify, onSizeReady);
            return;
        }

        imageView.setTag(R.id.iv_ralriro_collage_grid_image, null);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (imageDataItem.isFail()) {
            imageView.setImageResource(R.drawable.ic_load_image_error);
            return;
        }

        imageView.setImageResource(R.drawable.ic_loading_image);
        observeItemImage(imageDataItem, position);
    }

    /**
     * Requests the image into the thumbnail directory with the fixed tag 1, which
     * onGridImageLoaded checks for; every bind of a cell without a path starts a new request and
     * observer.
     */
    private void observeItemImage(@NonNull ImageDataItem imageDataItem, int position) {
        String objectId = imageDataItem.getObjectId();
        File workThumbDir = FileHelper.getMyWorkThumbDir();

        if (viewModel != null) {
            LiveData<Pair<Integer, String>> liveData = viewModel.loadObjectImage(
                    objectId,
                    workThumbDir == null ? null : workThumbDir.getAbsolutePath(),
                    imageDataItem.isDownload(),
                    1,
                    true
            );
            if (liveData != null) {
                liveData.observe(getViewLifecycleOwner(), result -> onGridImageLoaded(position, imageDataItem, result));
            }
        }
    }

    /**
     * Replies with any tag but 1, or for a position no longer in items, are ignored. An empty path
     * marks the item failed, so the next bind shows the error icon; otherwise the path is stored
     * and the failure flag cleared. The cell is then rebound through notifyItemChangedWhenIdle.
     */
    private void onGridImageLoaded(
            int position,
            @NonNull ImageDataItem imageDataItem,
            @Nullable Pair<Integer, String> result
    ) {
        Integer type = result == null ? null : result.getFirst();
        String filePath = result == null ? null : result.getSecond();

        if (type == null || type != 1 || position >= items.size()) {
            return;
        }

        if (filePath == null || filePath.length() == 0) {
            imageDataItem.setFail(true);
        } else {
            imageDataItem.imgUrl = filePath;
            imageDataItem.setFail(false);
        }

        if (recyclerView != null) {
            recyclerView.notifyItemChangedWhenIdle(position);
        }
    }

    /**
     * Builds the holder's bind token as index, id and the file name of imgUrl joined by
     * underscores; it changes whenever the cell's index, id or file changes.
     */
    public final String buildImageFileName(@NonNull ImageDataItem imageDataItem, int fallbackPosition) {
        String fileName = FileUtils.getFileName(imageDataItem.imgUrl);
        return fallbackPosition + "_" + imageDataItem.id + "_" + fileName;
    }

    /**
     * Runs after a post and re-reads recyclerView, which may be nulled by then. It scrolls only
     * when the cell is not fully visible, or when no cell is fully visible at all; a cell already
     * in full view is left alone.
     */
    public final void scrollToGridItem(int position) {
        if (recyclerView == null) {
            return;
        }

        recyclerView.post(() -> {
            RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
            GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
            if (gridLayoutManager == null) {
                return;
            }

            int firstVisible = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisible = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(position);
                }
                return;
            }
            if (position < firstVisible || position > lastVisible) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
    }

    /**
     * Syncs itemViews with selectedItems: views for keys no longer selected are removed, missing
     * views are created, and every view has its image rebound. Items with an empty key get no
     * view. Layout and the fly-in wait for a post, which is skipped if the fragment is no longer
     * added.
     */
    public final void refreshSelectedStack() {
        FrameLayout stack = selectedStack;
        if (stack == null) {
            return;
        }

        HorizontalScrollView hsv = selectedScrollView;
        List<String> activeKeys = new ArrayList<>(selectedItems.size());
        for (ImageDataItem selectedItem : selectedItems) {
            activeKeys.add(itemKey(selectedItem));
        }

        List<String> removable = new ArrayList<>();
        for (String key : itemViews.keySet()) {
            if (!activeKeys.contains(key)) {
                removable.add(key);
            }
        }
        for (String key : removable) {
            View oldView = itemViews.remove(key);
            if (oldView != null) {
                stack.removeView(oldView);
            }
        }

        for (ImageDataItem selectedItem : selectedItems) {
            String key = itemKey(selectedItem);
            if (key.isEmpty()) {
                continue;
            }

            View itemView = itemViews.get(key);
            if (itemView == null) {
                itemView = createSelectedView(selectedItem);
                if (itemView == null) {
                    continue;
                }
                // The newest pick starts transparent so it shows only when the flying copy
                // arrives.
                if (Objects.equals(lastAddedKey, key)) {
                    itemView.setAlpha(0f);
                }
                itemViews.put(key, itemView);
                stack.addView(itemView);
            }

            // Any other view still transparent, such as one created as the newest pick before a
            // later pick took its place, is made visible now.
            if (!Objects.equals(lastAddedKey, key) && itemView.getAlpha() < 1f) {
                itemView.setAlpha(1f);
            }
            bindSelectedView(itemView, selectedItem);
        }

        stack.post(() -> {
            if (!isAdded()) {
                return;
            }

            // Layout happens here, after the views were added, and its returned width decides in
            // scrollStackToKey whether the strip scrolls.
            int stackWidth = layoutSelectedStack();
            // lastAddedKey is consumed once: whether or not its view still exists, both fields
            // reset so later refreshes do not replay the flight.
            if (lastAddedKey != null && lastAddedKey.length() > 0) {
                View animatedView = itemViews.get(lastAddedKey);
                if (animatedView != null) {
                    scrollStackToKey(stackWidth, hsv, lastAddedKey, true);
                    animatedView.setAlpha(0f);
                    animateToStack(lastAddedPosition, lastAddedKey, animatedView);
                }
                lastAddedKey = null;
                lastAddedPosition = -1;
            }
        });
    }

    /**
     * Inflated with the stack as parent only for layout params; refreshSelectedStack adds it.
     * Returns null without an activity or stack.
     */
    @Nullable
    public final View createSelectedView(@NonNull ImageDataItem selectedItem) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        FrameLayout stack = selectedStack;
        if (stack == null) {
            return null;
        }

        View itemView = LayoutInflater.from(activity).inflate(
                R.layout.layout_ralriro_collage_selected_item,
                stack,
                false
        );
        // The key is computed at tap time. Tapping the raised item lowers it; tapping another
        // raises that one instead.
        itemView.setOnClickListener(v -> {
            String stackKey = itemKey(selectedItem);
            DebouncedClickListener.Companion.throttle(
                    DebouncedClickListener.Companion,
                    0L,
                    "layout_ralriro_collage_selected_item_" + stackKey,
                    () -> setSelectedSticker(Objects.equals(stickerKey, stackKey) ? null : stackKey),
                    1,
                    null
            );
        });

        View deleteBtn = itemView.findViewById(R.id.iv_ralriro_collage_selected_delete);
        // Removes the selectedItems entry matching the key if there is one, falling back to the
        // instance this view was made for.
        deleteBtn.setOnClickListener(v -> {
            String stackKey = itemKey(selectedItem);
            DebouncedClickListener.Companion.throttle(
                    DebouncedClickListener.Companion,
                    0L,
                    "layout_ralriro_collage_selected_delete_" + stackKey,
                    () -> {
                        for (ImageDataItem item : selectedItems) {
                            if (Objects.equals(itemKey(item), stackKey)) {
                                removeItem(item);
                                return;
                            }
                        }
                        removeItem(selectedItem);
                    },
                    1,
                    null
            );
        });

        return itemView;
    }

    /**
     * Finds the item's index in items for bindGridImage's key; an item not in items uses 0. No
     * size callback is passed, so stack images get no check mark or glow.
     */
    public final void bindSelectedView(@NonNull View itemView, @NonNull ImageDataItem selectedItem) {
        ImageView imageView = itemView.findViewById(R.id.iv_ralriro_collage_selected_image);
        int itemIndex = 0;
        int fallbackIndex = 0;
        for (ImageDataItem item : items) {
            if (Objects.equals(itemKey(item), itemKey(selectedItem))) {
                fallbackIndex = itemIndex;
                break;
            }
            itemIndex++;
        }
        bindGridImage(selectedItem, Math.max(fallbackIndex, 0), imageView, null);
    }

    /**
     * Posted so it runs after the image view has been laid out. The token check drops the call
     * when the holder has been rebound since. Example: a 200 by 200 view without padding and a 100
     * by 50 drawable give scale 1 and a drawn image spanning 50 to 150 across and 75 to 125 down,
     * so the check moves by -50 and -75 from the view's bottom-right corner. Without usable sizes
     * the translation is reset.
     */
    public final void postCheckOverlay(
            @NonNull ImageDataItem imageDataItem,
            @NonNull String checkToken,
            @NonNull ImageView imageView,
            @NonNull ImageView checkView
    ) {
        imageView.post(() -> {
            if (!Objects.equals(checkView.getTag(R.id.iv_ralriro_collage_grid_check), checkToken)) {
                return;
            }
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                return;
            }
            // Falls back to the item's stored size when the drawable reports no intrinsic size.
            int drawableWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : imageDataItem.getWidth();
            int drawableHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : imageDataItem.getHeight();
            int contentWidth = imageView.getWidth() - imageView.getPaddingStart() - imageView.getPaddingEnd();
            int contentHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            if (drawableWidth > 0 && drawableHeight > 0 && contentWidth > 0 && contentHeight > 0) {
                // Pin the check mark to the bottom-right corner of the drawn image
                float scale = Math.min(1f, Math.min((float) contentWidth / drawableWidth, (float) contentHeight / drawableHeight));
                float drawWidth = drawableWidth * scale;
                float drawHeight = drawableHeight * scale;
                float right = imageView.getPaddingStart() + (contentWidth - drawWidth) / 2f + drawWidth;
                float bottom = imageView.getPaddingTop() + (contentHeight - drawHeight) / 2f + drawHeight;
                checkView.setTranslationX(right - imageView.getWidth());
                checkView.setTranslationY(bottom - imageView.getHeight());
                return;
            }
            resetTranslation(checkView);
        });
    }

    public final void resetTranslation(@NonNull ImageView view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    /**
     * Flies a copy of the grid cell's image to the strip. If the root, grid, strip or stack is
     * missing, the position is negative, or the cell is not currently laid out, the stack view is
     * simply made visible. The copy lives in the root's overlay, placed with layout() because
     * overlays do not lay out children, and moves toward the strip while fading out over 260 ms.
     */
    public final void animateToStack(
            int sourcePosition,
            @NonNull String selectedKey,
            @NonNull View targetView
    ) {
        ViewGroup rootView = this.rootView;
        if (rootView == null) {
            targetView.setAlpha(1f);
            return;
        }

        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            targetView.setAlpha(1f);
            return;
        }

        FrameLayout stack = selectedStack;
        if (stack == null) {
            targetView.setAlpha(1f);
            return;
        }

        HorizontalScrollView hsv = selectedScrollView;
        if (hsv == null) {
            targetView.setAlpha(1f);
            return;
        }

        if (sourcePosition < 0) {
            targetView.setAlpha(1f);
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
        View sourceItemView = gridLayoutManager == null ? null : gridLayoutManager.findViewByPosition(sourcePosition);
        ImageView sourceImageView = sourceItemView == null ? null : sourceItemView.findViewById(R.id.iv_ralriro_collage_grid_image);
        if (sourceImageView == null || sourceImageView.getDrawable() == null) {
            targetView.setAlpha(1f);
            return;
        }

        int[] rootLocation = new int[2];
        rootView.getLocationOnScreen(rootLocation);

        int[] sourceLocation = new int[2];
        sourceImageView.getLocationOnScreen(sourceLocation);

        int[] stackLocation = new int[2];
        hsv.getLocationOnScreen(stackLocation);

        ImageView flyingView = new ImageView(rootView.getContext());
        flyingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable.ConstantState constantState = sourceImageView.getDrawable().getConstantState();
        // A mutated copy from the constant state lets the flying view change without affecting the
        // drawable the grid cell still shows; without a constant state the cell's own drawable is
        // used.
        Drawable shareDrawable = constantState == null ? null : constantState.newDrawable();
        Drawable mutableDrawable = shareDrawable == null ? null : shareDrawable.mutate();
        flyingView.setImageDrawable(mutableDrawable == null ? sourceImageView.getDrawable() : mutableDrawable);

        float startX = sourceLocation[0] - rootLocation[0];
        float startY = sourceLocation[1] - rootLocation[1];
        // The target is horizontally centred in the strip and vertically centred in the stack's
        // padded area: a strip 1000 wide at x 0 and a cell 240 wide give targetX 380.
        float targetX = stackLocation[0] - rootLocation[0] + RangesKt.coerceAtLeast(hsv.getWidth() - sourceImageView.getWidth(), 0) / 2f;
        float targetY = stackLocation[1] - rootLocation[1] + stack.getPaddingTop() + RangesKt.coerceAtLeast(stack.getHeight() - stack.getPaddingTop() - stack.getPaddingBottom() - sourceImageView.getHeight(), 0) / 2f;

        flyingView.layout(
                MathKt.roundToInt(startX),
                MathKt.roundToInt(startY),
                MathKt.roundToInt(startX) + sourceImageView.getWidth(),
                MathKt.roundToInt(startY) + sourceImageView.getHeight()
        );

        rootView.getOverlay().add(flyingView);
        flyingView.setAlpha(0.96f);
        flyingView.animate()
                .translationX(targetX - startX)
                .translationY(targetY - startY)
                .rotation(0f)
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(260L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // End and cancel both remove the copy and reveal the stack view, but only
                        // if it is still the view mapped to the key, so a view removed or replaced
                        // meanwhile stays as it is.
                        rootView.getOverlay().remove(flyingView);
                        View currentView = itemViews.get(selectedKey);
                        if (currentView == targetView) {
                            targetView.setAlpha(1f);
                            targetView.setTranslationY(0f);
                        }
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                        rootView.getOverlay().remove(flyingView);
                        View currentView = itemViews.get(selectedKey);
                        if (currentView == targetView) {
                            targetView.setAlpha(1f);
                            targetView.setTranslationY(0f);
                        }
                    }
                })
                .start();
    }

    /**
     * Relayout applies the raise, untilt and delete button for the new key; null lowers every
     * item.
     */
    public final void setSelectedSticker(@Nullable String nextKey) {
        stickerKey = nextKey;
        layoutSelectedStack();
    }

    /**
     * Does nothing unless stackWidth exceeds the strip's width and the key has a view. The posted
     * scroll puts the item's right edge plus the stack's end padding at the strip's right edge:
     * left 900, width 150, end padding 20 and strip width 800 give scrollX 270.
     */
    public final void scrollStackToKey(int stackWidth, @Nullable HorizontalScrollView hsv, @Nullable String targetKey, boolean immediate) {
        FrameLayout stack = selectedStack;
        if (stack == null || hsv == null || targetKey == null || targetKey.length() == 0 || stackWidth <= hsv.getWidth()) {
            return;
        }

        View itemView = itemViews.get(targetKey);
        if (itemView == null) {
            return;
        }

        hsv.setHorizontalScrollBarEnabled(stackWidth > hsv.getWidth());
        hsv.post(() -> {
            if (!isAdded()) {
                return;
            }
            int scrollX = RangesKt.coerceAtLeast(itemView.getLeft() + itemView.getWidth() + stack.getPaddingEnd() - hsv.getWidth(), 0);
            if (immediate) {
                hsv.scrollTo(scrollX, 0);
            } else {
                hsv.smoothScrollTo(scrollX, 0);
            }
        });
    }

    /**
     * Places every stack view by hand through FrameLayout margins and returns the stack width it
     * set. Base height depends on count (dp100 up to two, dp92 up to five, dp78 beyond), widths
     * follow itemAspectRatio, and each item starts where the previous one's uncovered part ends.
     * The whole row is scaled down, never up, to fit the strip's width and the usable height, then
     * centred horizontally.
     */
    public final int layoutSelectedStack() {
        FrameLayout stack = selectedStack;
        if (stack == null) {
            return 0;
        }

        HorizontalScrollView hsv = selectedScrollView;
        int availableWidth = (hsv == null ? stack.getWidth() : hsv.getWidth()) - stack.getPaddingStart() - stack.getPaddingEnd();
        int availableHeight = stack.getHeight() - stack.getPaddingTop() - stack.getPaddingBottom();

        // Before the stack is measured, or with nothing selected, views are left untouched and the
        // current width is returned.
        if (availableWidth <= 0 || availableHeight <= 0 || selectedItems.isEmpty()) {
            return stack.getWidth();
        }

        int count = selectedItems.size();
        float baseHeight = count <= 2 ? getDimenPixel(R.dimen.dp100) : (count <= 5 ? getDimenPixel(R.dimen.dp92)
                : getDimenPixel(R.dimen.dp78));
        // Overlap is the share of an item's width covered by the next one; rotationBase is the
        // tilt in degrees.
        float overlapRatio = count <= 2 ? 0.15f : (count <= 5 ? 0.3f : 0.22f);
        float rotationBase = count <= 1 ? 0f : (count <= 2 ? 3f : (count <= 5 ? 5f : 4f));

        ArrayList<RalriroCollageFragment.StackItemLayoutInfo> layoutInfoList = new ArrayList<>();
        for (ImageDataItem item : selectedItems) {
            // Example: three picks of unknown size, with dp92 at 100 px, each get width 74 from
            // ratio 0.74.
            float baseWidth = baseHeight * itemAspectRatio(item);
            layoutInfoList.add(new RalriroCollageFragment.StackItemLayoutInfo(itemKey(item), baseWidth, baseHeight));
        }

        ArrayList<Float> horizontalOffsets = new ArrayList<>();
        float offset = 0f;
        int index = 0;
        for (RalriroCollageFragment.StackItemLayoutInfo layoutInfo : layoutInfoList) {
            int currentIndex = index++;
            horizontalOffsets.add(offset);

            float currentRatio = layoutInfo.getHeight() > 0f ? layoutInfo.getWidth() / layoutInfo.getHeight() : 1f;
            RalriroCollageFragment.StackItemLayoutInfo nextLayoutInfo = CollectionsKt.getOrNull(layoutInfoList, currentIndex + 1);
            float nextRatio = 1f;
            if (nextLayoutInfo != null && nextLayoutInfo.getHeight() > 0f) {
                nextRatio = nextLayoutInfo.getWidth() / nextLayoutInfo.getHeight();
            }

            // When this or the next item is narrower than half its height, overlap drops to at
            // most 0.06 so a thin image is not mostly hidden. Continuing the example, overlap 0.3
            // gives offsets 0, 51.8 and 103.6 and a total width of 177.6.
            float currentOverlap = currentRatio < 0.5f || nextRatio < 0.5f
                    ? Math.min(overlapRatio, 0.06f)
                    : overlapRatio;
            offset += layoutInfo.getWidth() * (1 - currentOverlap);
        }

        Float maxOffset = CollectionsKt.lastOrNull(horizontalOffsets);
        RalriroCollageFragment.StackItemLayoutInfo lastLayoutInfo = CollectionsKt.lastOrNull(layoutInfoList);
        float totalWidth = (maxOffset == null ? 0f : maxOffset) + (lastLayoutInfo == null ? 0f : lastLayoutInfo.getWidth());
        Float maxBaseHeight = null;
        if (!layoutInfoList.isEmpty()) {
            maxBaseHeight = layoutInfoList.get(0).getHeight();
            for (int i = 1; i < layoutInfoList.size(); i++) {
                RalriroCollageFragment.StackItemLayoutInfo item = layoutInfoList.get(i);
                maxBaseHeight = Math.max(maxBaseHeight, item.getHeight());
            }
        }
        float topPadding = getDimenPixel(R.dimen.dp10);
        float bottomPadding = getDimenPixel(R.dimen.dp10);
        // Usable height is the stack's inner height less dp10 above and below, and never below 1.
        float usableHeight = RangesKt.coerceAtLeast(availableHeight - topPadding - bottomPadding, 1f);
        // Example: total width 177.6 in 150 available gives xScale about 0.84; a tallest item of
        // 100 in 80 usable gives yScale 0.8; the smaller, 0.8, applies to every item.
        float xScale = totalWidth <= availableWidth ? 1f : RangesKt.coerceAtMost(availableWidth / totalWidth, 1f);
        float yScale = (maxBaseHeight == null ? 0f : maxBaseHeight) <= usableHeight ? 1f : RangesKt.coerceAtMost(usableHeight / (maxBaseHeight == null ? 0f : maxBaseHeight), 1f);
        float scale = Math.min(xScale, yScale);

        float scaledTotalWidth = totalWidth * scale;
        // This equals the strip's width when the scroll view is present, or the stack's own width
        // otherwise.
        int nextStackWidth = availableWidth + stack.getPaddingStart() + stack.getPaddingEnd();
        stack.setMinimumWidth(nextStackWidth);
        if (stack.getLayoutParams().width != nextStackWidth) {
            ViewGroup.LayoutParams stackLayoutParams = stack.getLayoutParams();
            stackLayoutParams.width = nextStackWidth;
            stack.setLayoutParams(stackLayoutParams);
            stack.requestLayout();
        }

        // A row narrower than the available width is centred; a wider one starts at the start
        // padding.
        float startX = scaledTotalWidth < availableWidth ? stack.getPaddingStart() + (availableWidth - scaledTotalWidth) / 2f : stack.getPaddingStart();
        float top = stack.getPaddingTop() + topPadding;
        float bottom = stack.getPaddingTop() + availableHeight - bottomPadding;
        float defaultCenterY = (top + bottom) / 2f;
        int drawIndex = 0;
        for (RalriroCollageFragment.StackItemLayoutInfo layoutInfo : layoutInfoList) {
            int currentIndex = drawIndex++;
            View view = itemViews.get(layoutInfo.getKey());
            if (view == null) {
                continue;
            }

            int itemWidth = RangesKt.coerceAtLeast(MathKt.roundToInt(layoutInfo.getWidth() * scale), 1);
            int itemHeight = RangesKt.coerceAtLeast(MathKt.roundToInt(layoutInfo.getHeight() * scale), 1);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            FrameLayout.LayoutParams frameLayoutParams = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
            if (frameLayoutParams == null) {
                frameLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            }
            frameLayoutParams.width = itemWidth;
            frameLayoutParams.height = itemHeight;
            view.setLayoutParams(frameLayoutParams);

            // Items are centred vertically, tilted alternately, for three items -5, 5, then -5 ×
            // 0.4 = -2 degrees for the last, and clamped between the top and bottom limits when
            // they fit.
            double itemTop = defaultCenterY - itemHeight / 2f;
            float rotation = currentIndex % 2 == 0 ? -rotationBase : rotationBase;
            if (currentIndex == layoutInfoList.size() - 1) {
                rotation *= 0.4f;
            }
            boolean selected = Objects.equals(stickerKey, layoutInfo.getKey());
            // The raised item moves up by dp16 but not above the top padding, loses its tilt,
            // grows to 1.08 and shows its delete button.
            if (selected) {
                itemTop = Math.max(stack.getPaddingTop(), itemTop - getDimenPixel(R.dimen.dp16));
                rotation = 0f;
            }
            double topMargin = top;
            double bottomLimit = bottom - itemHeight;
            if (bottomLimit >= topMargin) {
                topMargin = RangesKt.coerceIn(itemTop, topMargin, bottomLimit);
            }

            View deleteView = view.findViewById(R.id.iv_ralriro_collage_selected_delete);
            if (selected) {
                showViews(deleteView);
            } else {
                hideViews(deleteView);
            }

            frameLayoutParams.leftMargin = MathKt.roundToInt(startX + horizontalOffsets.get(currentIndex) * scale);
            frameLayoutParams.topMargin = MathKt.roundToInt(topMargin);
            view.setLayoutParams(frameLayoutParams);
            // Translation left by earlier animations is cleared, so the margins alone set the
            // position.
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.animate()
                    .rotation(rotation)
                    .scaleX(selected ? 1.08f : 1f)
                    .scaleY(selected ? 1.08f : 1f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(280L)
                    .start();
        }

        // Z-order follows selection order with later picks on top, and the raised item is then
        // brought above every other.
        for (RalriroCollageFragment.StackItemLayoutInfo layoutInfo : layoutInfoList) {
            View view = itemViews.get(layoutInfo.getKey());
            if (view != null) {
                view.bringToFront();
            }
        }
        if (stickerKey != null) {
            View stickerView = itemViews.get(stickerKey);
            if (stickerView != null) {
                stickerView.bringToFront();
            }
        }
        return nextStackWidth;
    }

    /**
     * Width over height clamped to 0.36 through 1.2, or 0.74 when the size is unknown: 4000 by
     * 1000 gives 4, clamped to 1.2; 1000 by 4000 gives 0.25, clamped to 0.36.
     */
    public final float itemAspectRatio(@NonNull ImageDataItem imageDataItem) {
        if (imageDataItem.getWidth() > 0 && imageDataItem.getHeight() > 0) {
            return RangesKt.coerceIn((float) imageDataItem.getWidth() / (float) imageDataItem.getHeight(), 0.36f, 1.2f);
        }
        return 0.74f;
    }

    /**
     * Returns a new bitmap the caller owns and may recycle, or null: a bitmap-backed drawable is
     * copied, anything else with a positive intrinsic size is drawn into a fresh bitmap. The
     * drawable's bounds are restored after drawing.
     */
    @Nullable
    public final Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                return bitmapDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
            }
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /**
     * Cancels image loads on stack views while the activity is alive, removes all of them, shrinks
     * the stack back to wrap content and scrolls the strip to the start. Raised and fly-in state
     * are reset; selectedItems and item flags are not changed.
     */
    public final void clearSelectedStack() {
        FragmentActivity activity = getActivity();
        for (View itemView : itemViews.values()) {
            ImageView imgView = itemView.findViewById(R.id.iv_ralriro_collage_selected_image);
            if (activity != null && UtilsBridge.isActivityAlive(activity)) {
                Glide.with(activity).clear(imgView);
            }
        }

        itemViews.clear();
        if (selectedStack != null) {
            selectedStack.removeAllViews();
        }
        if (selectedStack != null) {
            ViewGroup.LayoutParams layoutParams = selectedStack.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            selectedStack.setLayoutParams(layoutParams);
        }
        if (selectedStack != null) {
            selectedStack.setMinimumWidth(0);
        }
        if (selectedScrollView != null) {
            selectedScrollView.scrollTo(0, 0);
        }
        stickerKey = null;
        lastAddedKey = null;
        lastAddedPosition = -1;
    }

    /**
     * The key leaves itemViews at once, so refreshes ignore the view while it slides up by dp56
     * and fades over 200 ms; at the end it is removed from the stack and the rest is laid out
     * again to close the gap.
     */
    public final void removeSelectedView(@NonNull String stateKey) {
        View itemView = itemViews.remove(stateKey);
        if (itemView == null) {
            return;
        }

        itemView.animate()
                .translationYBy(-(float) getDimenPixel(R.dimen.dp56))
                .alpha(0f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (selectedStack != null) {
                            selectedStack.removeView(itemView);
                        }
                        layoutSelectedStack();
                    }
                })
                .start();
    }

    /**
     * First non-empty of id, object id and image path; empty when all three are. Empty keys never
     * match in mergeItems and get no stack view.
     */
    @NonNull
    private String itemKey(@NonNull ImageDataItem imageDataItem) {
        String key = imageDataItem.id;
        if (key.length() == 0) {
            key = imageDataItem.getObjectId();
            if (key.length() == 0) {
                key = imageDataItem.imgUrl;
            }
        }
        return key;
    }

    /**
     * Example: "/p/a.jpg" with a null modify value gives "/p/a.jpg_".
     */
    @NonNull
    public final String combineKey(@NonNull String imgUrl, @Nullable String lastModify) {
        return imgUrl + "_" + (lastModify == null ? "" : lastModify);
    }

    /**
     * Paths in selection order, with empty ones dropped, stored under DATA_KEY.
     */
    @NonNull
    public final Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        ArrayList<String> urls = new ArrayList<>(selectedItems.size());
        for (ImageDataItem item : selectedItems) {
            urls.add(item.imgUrl);
        }
        ArrayList<String> dataList = new ArrayList<>();
        for (String url : urls) {
            if (url.length() > 0) {
                dataList.add(url);
            }
        }
        bundle.putStringArrayList(DATA_KEY, new ArrayList<>(dataList));
        return bundle;
    }

    /**
     * Reports the start event with its localised name and description strings.
     */
    public final void reportStartEvent() {
        HashMap<String, String> map = new HashMap<>();
        String title = ResUtils.getString(R.string.Sticker_collage_start);
        map.put("event_name", title);
        String desc = ResUtils.getString(R.string.Sticker_collage_start_desc);
        map.put("event_desc", desc);
        StatsReporter.reportEvent("Sticker_collage_start", map);
    }

    /**
     * Fragment.getResources needs an attached context, so this throws if called after the fragment
     * has detached.
     */
    public final int getDimenPixel(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static final class Companion {
        public Companion() {
        }

        @NonNull
        public final RalriroCollageFragment create() {
            return new RalriroCollageFragment();
        }
    }

    /**
     * Unscaled key, width and height of one stack entry, built once per layout pass.
     */
    public static final class StackItemLayoutInfo {
        private final String key;
        private final float width;
        private final float height;

        public StackItemLayoutInfo(@NonNull String key, float width, float height) {
            this.key = key;
            this.width = width;
            this.height = height;
        }

        @NonNull
        public final String getKey() {
            return key;
        }

        public final float getWidth() {
            return width;
        }

        public final float getHeight() {
            return height;
        }
    }

    /**
     * Holds the bitmaps built by createSelectionEffect and exposes the glow bitmap to
     * applySelectionEffect.
     */
    public static final class GridSelectionEffect {
        @NonNull
        private final Bitmap glowBitmap;
        @NonNull
        private final Bitmap strokeBitmap;

        public GridSelectionEffect(@NonNull Bitmap glowBitmap, @NonNull Bitmap strokeBitmap) {
            this.glowBitmap = glowBitmap;
            this.strokeBitmap = strokeBitmap;
        }

        @NonNull
        public final Bitmap getGlowBitmap() {
            return glowBitmap;
        }

    }

    /**
     * Grid cell holder; its child views are looked up lazily once per holder and reused across
     * binds.
     */
    private static final class GridItemHolder extends BaseViewHolder<CollageDisplayItem> {
        private final View container;
        private final FragmentActivity activity;
        private final RalriroCollageFragment fragment;
        private final Lazy imageView = LazyKt.lazy(() -> findImageView(this, R.id.iv_ralriro_collage_grid_image));
        private final Lazy checkView = LazyKt.lazy(() -> findImageView(this, R.id.iv_ralriro_collage_grid_check));
        private final Lazy vipView = LazyKt.lazy(() -> findImageView(this, R.id.iv_ralriro_collage_grid_vip));
        private final Lazy glowView = LazyKt.lazy(() -> findImageView(this, R.id.v_ralriro_collage_grid_glow));
        private final Lazy strokeView = LazyKt.lazy(() -> findImageView(this, R.id.iv_ralriro_collage_grid_stroke));

        private GridItemHolder(
                @NonNull View itemView,
                @NonNull FragmentActivity activity,
                @NonNull RalriroCollageFragment fragment
        ) {
            super(itemView);
            this.container = itemView;
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public void bind(@NonNull CollageDisplayItem item, int position) {
            ImageDataItem imageDataItem = item.getImageData();
            if (imageDataItem == null) {
                return;
            }

            // Selection shows through the check view's selected flag and animated glow and image
            // scale; glow and stroke images of an unselected item are cleared right away, so a
            // glow from a previous item is not kept.
            getCheckView().setSelected(imageDataItem.selected);
            getVipView().setVisibility(View.GONE);
            if (!imageDataItem.selected) {
                getGlowView().setImageDrawable(null);
                getGlowView().setTag(R.id.v_ralriro_collage_grid_glow, null);
                getStrokeView().setImageDrawable(null);
                getStrokeView().setTag(R.id.iv_ralriro_collage_grid_stroke, null);
            }
            getGlowView().animate()
                    .alpha(imageDataItem.selected ? 1f : 0f)
                    .scaleX(imageDataItem.selected ? 1.28f : 0.96f)
                    .scaleY(imageDataItem.selected ? 1.28f : 0.96f)
                    .setDuration(180L)
                    .start();
            getStrokeView().animate()
                    .alpha(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(180L)
                    .start();
            getImageView().animate()
                    .scaleX(imageDataItem.selected ? 1.05f : 1f)
                    .scaleY(imageDataItem.selected ? 1.05f : 1f)
                    .setDuration(180L)
                    .start();

            // The token ties the posted check-mark placement to this bind; when it differs from
            // the previous bind the old offset is cleared at once, so the mark does not sit at the
            // last image's corner until the post runs.
            String bindPositionToken = fragment.buildImageFileName(imageDataItem, item.getSourceIndex());
            Object oldPositionToken = getCheckView().getTag(R.id.iv_ralriro_collage_grid_check);
            getCheckView().setTag(R.id.iv_ralriro_collage_grid_check, bindPositionToken);
            if (!Objects.equals(oldPositionToken, bindPositionToken)) {
                fragment.resetTranslation(getCheckView());
            }
            // The callback, passed to bindGridImage as onSizeReady, positions the check mark and
            // builds the glow; it runs at once when the view already holds this image.
            fragment.bindGridImage(imageDataItem, item.getSourceIndex(), getImageView(), () -> {
                fragment.postCheckOverlay(imageDataItem, bindPositionToken, getImageView(), getCheckView());
                fragment.applySelectionEffect(imageDataItem.selected, getImageView(), getGlowView(), getStrokeView());
            });

            // Clicks pass the wrapper's sourceIndex as the grid position.
            container.setOnClickListener(view -> DebouncedClickListener.Companion.throttle(
                    DebouncedClickListener.Companion,
                    0L,
                    "layout_ralriro_collage_grid_item",
                    () -> fragment.handleItemClick(imageDataItem, item.getSourceIndex()),
                    1,
                    null
            ));
        }

        /**
         * Cancels the pending Glide load and clears the bind and effect tags, so the next bind
         * reloads the image and rebuilds the glow instead of matching old tags.
         */
        @Override
        public void recycle() {
            if (UtilsBridge.isActivityAlive(activity)) {
                Glide.with(activity).clear(getImageView());
            }
            getImageView().setTag(R.id.iv_ralriro_collage_grid_image, null);
            getGlowView().setImageDrawable(null);
            getGlowView().setTag(R.id.v_ralriro_collage_grid_glow, null);
            getStrokeView().setImageDrawable(null);
            getStrokeView().setTag(R.id.iv_ralriro_collage_grid_stroke, null);
        }

        @NonNull
        private ImageView getImageView() {
            return (ImageView) imageView.getValue();
        }

        @NonNull
        private ImageView getCheckView() {
            return (ImageView) checkView.getValue();
        }

        @NonNull
        private ImageView getVipView() {
            return (ImageView) vipView.getValue();
        }

        @NonNull
        private ImageView getGlowView() {
            return (ImageView) glowView.getValue();
        }

        @NonNull
        private ImageView getStrokeView() {
            return (ImageView) strokeView.getValue();
        }

        private static View findImageView(@NonNull GridItemHolder holder, int viewId) {
            return holder.findViewById(viewId);
        }
    }
}
