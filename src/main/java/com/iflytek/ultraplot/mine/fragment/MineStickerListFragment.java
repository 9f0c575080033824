/*
 * Shows a list of images from the parent as a four-column grid grouped under month headers, with a
 * sticky header above the grid naming the month at the top. Images come in through showImageList,
 * where buildDisplayItems turns them into header items (type 1001) and content items (type 1002).
 * CustomTypeRecyclerView binds these with the two registered holder factories. User actions go
 * back out through StickerListListener, which only the parent fragment can provide; view holders
 * reach it and the list through the static bridge methods. Selection state lives in each
 * ImageDataItem.selected, which is shared between imageItems and the display items.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tools.BaseFragment;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import app.mine.MineStickerDisplayItem;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.ui.MultiTypeItem;
import app.util.ImageLoader;
import app.util2.Action;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.common.views.RefreshUiStateSwipeRefreshLayout;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MineStickerListFragment extends BaseFragment implements Action {

    public static final Companion Companion = new Companion(null);

    /**
     * These view fields are null until onViewCreated fills them, so the code reads them through
     * null checks.
     */
    public RefreshUiStateSwipeRefreshLayout refreshLayout;
    public CustomTypeRecyclerView<MultiTypeItem> stickerList;
    public View emptyView;
    public FrameLayout monthHeaderView;
    public CustomWeightTextView monthTextView;
    public LoadMoreScrollHelper loadMoreHelper;
    /**
     * Holds the last list given to showImageList, so selectAll can rebuild the display list. It
     * holds the same ImageDataItem objects the cells bind, so a flag changed in a cell shows up
     * here too.
     */
    public final ArrayList<ImageDataItem> imageItems = new ArrayList<>();

    /**
     * Implemented by the parent fragment and returned by getParentListener. When the parent does
     * not implement it, every callback is dropped and isSelecting counts as false.
     */
    public interface StickerListListener {
        /**
         * Receives the image's index in the list last given to showImageList, not its position in
         * the grid.
         */
        void onImageClick(ImageDataItem imageDataItem, int i10);

        /**
         * Called by a content cell whose image path is empty and which is not marked failed, with
         * that same source index.
         */
        void onImageNeedsSize(ImageDataItem imageDataItem, int i10);

        void onSelectionChanged();

        void onRefresh();

        void onClose();

        /**
         * Read on every content bind to decide whether the check mark shows and what a tap does.
         */
        boolean isSelecting();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * These static methods let the view holders and anonymous callbacks reach the fragment's
     * members; each one only forwards its call.
     */
    public static final StickerListListener access$getListener(MineStickerListFragment fragment) {
        return fragment.getParentListener();
    }

    public static final CustomTypeRecyclerView<MultiTypeItem> access$getStickerList$p(MineStickerListFragment fragment) {
        return fragment.stickerList;
    }

    public static final void access$hideViews(MineStickerListFragment fragment, View... views) {
        fragment.hideViews(views);
    }

    public static final void access$showViews(MineStickerListFragment fragment, View... views) {
        fragment.showViews(views);
    }

    public static final void applyItemOffsetFor(MineStickerListFragment fragment, View view, int height) {
        fragment.applyItemHeight(view, height);
    }

    public static final void access$updateMonthHeader(MineStickerListFragment fragment) {
        fragment.updateMonthHeader();
    }

    public static final void access$setMonthBackground(MineStickerListFragment fragment, boolean transparent) {
        fragment.setMonthBackground(transparent);
    }

    @Override
    public String getPageTag() {
        return "MineStickerListFragment";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View viewInflate = layoutInflater.inflate(LayoutRes.fragment_mine_sticker_list, viewGroup, false);
        return viewInflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The refresh visibility callback refers to this fragment, so it is removed here once the
        // view is gone, and the list's clear is called.
        RefreshUiStateSwipeRefreshLayout refreshUiStateSwipeRefreshLayout = this.refreshLayout;
        if (refreshUiStateSwipeRefreshLayout != null) {
            refreshUiStateSwipeRefreshLayout.setOnRefreshUiVisibleChanged(null);
        }
        CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView = this.stickerList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are found first because the setup calls below read these fields. The sticky header
        // starts hidden until updateMonthHeader finds a header item.
        this.refreshLayout = (RefreshUiStateSwipeRefreshLayout) view.findViewById(ViewIds.srl_mine_sticker_container);
        this.stickerList = (CustomTypeRecyclerView) view.findViewById(ViewIds.ctrv_mine_sticker_content);
        this.emptyView = view.findViewById(ViewIds.v_mine_sticker_empty);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(ViewIds.v_mine_sticker_month_sticky);
        this.monthHeaderView = frameLayout;
        hideViews(frameLayout);
        this.monthTextView = (CustomWeightTextView) view.findViewById(ViewIds.tv_mine_sticker_month);
        setupRefreshListeners();
        setupLayoutManager();
        attachScrollListener();
    }

    public final void setupRefreshListeners() {
        RefreshUiStateSwipeRefreshLayout refreshUiStateSwipeRefreshLayout = this.refreshLayout;
        if (refreshUiStateSwipeRefreshLayout != null) {
            // While the refresh UI is visible the sticky header gets the translucent background;
            // when the UI hides, it gets the other color.
            refreshUiStateSwipeRefreshLayout.setOnRefreshUiVisibleChanged(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean visible) {
                    MineStickerListFragment.access$setMonthBackground(MineStickerListFragment.this, visible);
                    return Unit.INSTANCE;
                }
            });
        }
        RefreshUiStateSwipeRefreshLayout refreshUiStateSwipeRefreshLayout2 = this.refreshLayout;
        if (refreshUiStateSwipeRefreshLayout2 != null) {
            // Pull-to-refresh is forwarded to the parent's onRefresh; the refreshing state is set
            // later through setRefreshing and postFinishRefreshing.
            refreshUiStateSwipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
                public final void onRefresh() {
                    MineStickerListFragment.setupRefreshListeners$lambda$0(MineStickerListFragment.this);
                }
            });
        }
    }

    public static final void setupRefreshListeners$lambda$0(MineStickerListFragment mineStickerListFragment) {
        StickerListListener stickerListListenerParentListener = mineStickerListFragment.getParentListener();
        if (stickerListListenerParentListener != null) {
            stickerListListenerParentListener.onRefresh();
        }
    }

    private void setupLayoutManager() {
        // Without an activity nothing is set up: no layout manager, no holder types and no
        // load-more helper, so later calls that need them do nothing.
        FragmentActivity fragmentActivityRequireActivity = getActivity();
        if (fragmentActivityRequireActivity == null) {
            return;
        }
        int spanCount = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivityRequireActivity, spanCount);
        // Header items span all four columns, so each month starts on its own line. Content items,
        // and any position outside the data, take one column; a month with five images gives a
        // header, then rows of 4 and 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
            public int getSpanSize(int position) {
                List<? extends MultiTypeItem> listEmptyList;
                CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerViewAccess$getStickerList$p = MineStickerListFragment.access$getStickerList$p(MineStickerListFragment.this);
                if (customTypeRecyclerViewAccess$getStickerList$p == null || (listEmptyList = customTypeRecyclerViewAccess$getStickerList$p.getDataList()) == null) {
                    listEmptyList = CollectionsKt.emptyList();
                }
                MultiTypeItem multiTypeItem = CollectionsKt.getOrNull(listEmptyList, position);
                if (!(multiTypeItem instanceof MineStickerDisplayItem)) {
                    multiTypeItem = null;
                }
                MineStickerDisplayItem mineStickerDisplayItem = (MineStickerDisplayItem) multiTypeItem;
                return (mineStickerDisplayItem != null && mineStickerDisplayItem.getItemType() == 1001) ? 4 : 1;
            }
        });
        CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView = this.stickerList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(gridLayoutManager);
            // With no item animator, changes such as a selection toggle redraw in place without
            // animation.
            customTypeRecyclerView.setItemAnimator(null);
            // These type numbers must match the itemType values made in buildDisplayItems: 1001
            // for headers, 1002 for image cells.
            customTypeRecyclerView.registerViewHolder(1001, LayoutRes.layout_mine_sticker_month_item, MonthViewHolderFactory.INSTANCE);
            customTypeRecyclerView.registerViewHolder(1002, LayoutRes.layout_mine_sticker_content_item, new ContentViewHolderFactory(fragmentActivityRequireActivity, this));
        }
        // The fragment itself is passed as the Action, and its run() forwards to the parent's
        // onClose.
        loadMoreHelper = new LoadMoreScrollHelper(stickerList, this);
    }

    public final void attachScrollListener() {
        final MineStickerListFragment mineStickerListFragment = this;
        RecyclerView recyclerView = stickerList;
        if (recyclerView != null) {
            // Scrolling down gives the sticky header the non-translucent color. On every scroll,
            // in either direction, its label is recomputed from the first visible item.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
                public void onScrolled(RecyclerView recyclerView2, int dx, int dy) {
                    super.onScrolled(recyclerView2, dx, dy);
                    if (dy > 0) {
                        MineStickerListFragment.access$setMonthBackground(mineStickerListFragment, false);
                    }
                    MineStickerListFragment.access$updateMonthHeader(mineStickerListFragment);
                }
            });
        }
    }

    /**
     * Only forwards the flag to the load-more helper's updateLoading, and does nothing before
     * setupLayoutManager has created that helper.
     */
    public final void setSelectionMode(boolean enabled) {
        LoadMoreScrollHelper loadMoreScrollHelper = this.loadMoreHelper;
        if (loadMoreScrollHelper != null) {
            loadMoreScrollHelper.updateLoading(enabled);
        }
    }

    /**
     * After 50 ms the refresh indicator is set to hasMore. When that is false, the sticky header
     * also gets back its non-translucent color, replacing the translucent one used while the
     * refresh UI was shown.
     */
    public final void postFinishRefreshing(boolean hasMore) {
        final MineStickerListFragment mineStickerListFragment = this;
        postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                MineStickerListFragment.postFinishRefreshing$lambda$1(mineStickerListFragment, hasMore);
            }
        }, 50L);
    }

    public static final void postFinishRefreshing$lambda$1(MineStickerListFragment mineStickerListFragment, boolean z10) {
        RefreshUiStateSwipeRefreshLayout refreshUiStateSwipeRefreshLayout = mineStickerListFragment.refreshLayout;
        if (refreshUiStateSwipeRefreshLayout != null) {
            refreshUiStateSwipeRefreshLayout.setRefreshing(z10);
        }
        if (z10) {
            return;
        }
        mineStickerListFragment.setMonthBackground(false);
    }

    public final void showImageList(List<ImageDataItem> list, boolean scrollToTop) {
        // The list is copied rather than kept, so later changes the caller makes to its own list
        // do not reach imageItems; the items themselves are shared.
        this.imageItems.clear();
        this.imageItems.addAll(list);
        // An empty list shows the empty view, hides the sticky header and empties the grid, and
        // the header update below is skipped.
        if (list.isEmpty()) {
            showViews(this.emptyView);
            hideViews(this.monthHeaderView);
            CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView = this.stickerList;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setDataList(CollectionsKt.emptyList());
                return;
            }
            return;
        }
        hideViews(this.emptyView);
        List<MultiTypeItem> listBuildDisplayItems = buildDisplayItems(list);
        CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView2 = this.stickerList;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.setDataList(listBuildDisplayItems);
        }
        onListChanged(listBuildDisplayItems);
        if (scrollToTop) {
            CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView3 = this.stickerList;
            if (customTypeRecyclerView3 != null) {
                customTypeRecyclerView3.scrollToFirst();
            }
        }
        // The header update is posted to the list's queue so it runs after this call returns, once
        // the layout manager can report the first visible position of the new data.
        View view = this.stickerList;
        if (view != null) {
            view.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    MineStickerListFragment.showImageList$lambda$3(MineStickerListFragment.this);
                }
            });
        }
    }

    public static final void showImageList$lambda$3(MineStickerListFragment mineStickerListFragment) {
        mineStickerListFragment.updateMonthHeader();
    }

    /**
     * Behaves the same as showing an empty list: the empty view is shown and the sticky header is
     * hidden.
     */
    public final void clearStickers() {
        showImageList(CollectionsKt.emptyList(), true);
    }

    /**
     * Only asks the list to redraw all items when it is idle; the scroll position is not changed
     * here.
     */
    public final void scrollToTop() {
        CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView = this.stickerList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChangedWhenIdle();
        }
    }

    /**
     * The refresh layout and the sticky header get the same top margin, so the header stays level
     * with the top of the list. If the refresh layout has no margin params, the header is not
     * changed either.
     */
    public final void setTopMargin(int margin) {
        RefreshUiStateSwipeRefreshLayout refreshUiStateSwipeRefreshLayout = this.refreshLayout;
        ViewGroup.LayoutParams layoutParams = refreshUiStateSwipeRefreshLayout != null ? refreshUiStateSwipeRefreshLayout.getLayoutParams() : null;
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (marginLayoutParams == null) {
            return;
        }
        marginLayoutParams.topMargin = margin;
        RefreshUiStateSwipeRefreshLayout refreshUiStateSwipeRefreshLayout2 = this.refreshLayout;
        if (refreshUiStateSwipeRefreshLayout2 != null) {
            refreshUiStateSwipeRefreshLayout2.setLayoutParams(marginLayoutParams);
        }
        FrameLayout frameLayout = this.monthHeaderView;
        ViewGroup.LayoutParams layoutParams2 = frameLayout != null ? frameLayout.getLayoutParams() : null;
        ViewGroup.MarginLayoutParams marginLayoutParams2 = layoutParams2 instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams2 : null;
        if (marginLayoutParams2 == null) {
            return;
        }
        marginLayoutParams2.topMargin = margin;
        FrameLayout frameLayout2 = this.monthHeaderView;
        if (frameLayout2 != null) {
            frameLayout2.setLayoutParams(marginLayoutParams2);
        }
    }

    // Groups images by month label and lays each group out as a header followed by rows of four.
    public final List<MultiTypeItem> buildDisplayItems(List<ImageDataItem> items) {
        List<MultiTypeItem> list = new ArrayList<>();
        // LinkedHashMap keeps months in the order their first image appears in items; nothing here
        // sorts them, so the output follows the input order.
        Map<String, List<Pair<Integer, ImageDataItem>>> linkedHashMap = new LinkedHashMap<>();
        int i10 = 0;
        for (Object obj : items) {
            if (i10 < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ImageDataItem imageDataItem = (ImageDataItem) obj;
            String strFormatMonthLabel = formatMonthLabel(imageDataItem.getModifyTimeStr());
            List<Pair<Integer, ImageDataItem>> arrayList = linkedHashMap.get(strFormatMonthLabel);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                linkedHashMap.put(strFormatMonthLabel, arrayList);
            }
            // Each image keeps its index in items, which becomes the sourceIndex reported on click
            // and used by scrollToImage.
            arrayList.add(TuplesKt.to(Integer.valueOf(i10), imageDataItem));
            i10++;
        }
        // Each column is a quarter of the content width, so 1080 px gives 270 px. When the width
        // is 0 the column width stays 0, and calcRowHeight then uses its fixed cap.
        int contentWidth = getContentWidth();
        int maxMeasuredWidth = 0;
        if (contentWidth > 0) {
            maxMeasuredWidth = contentWidth / 4;
        }
        for (Map.Entry<String, List<Pair<Integer, ImageDataItem>>> entry : linkedHashMap.entrySet()) {
            list.add(new MineStickerDisplayItem(1001, entry.getKey(), 0, 0, null, 28, null));
            // For example, months A, A, B, A, A, A give header A, a row of indexes 0, 1, 3 and 4,
            // a row of 5, then header B and a row of 2. Every cell in a row gets the row's single
            // height, so the grid lines up.
            for (List<Pair<Integer, ImageDataItem>> list2 : CollectionsKt.chunked(entry.getValue(), 4)) {
                List<ImageDataItem> arrayList3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
                Iterator<Pair<Integer, ImageDataItem>> it2 = list2.iterator();
                while (it2.hasNext()) {
                    arrayList3.add(it2.next().getSecond());
                }
                int iCalcRowHeight = calcRowHeight(arrayList3, maxMeasuredWidth);
                for (Pair<Integer, ImageDataItem> pair : list2) {
                    list.add(new MineStickerDisplayItem(
                            1002,
                            entry.getKey(),
                            ((Number) pair.getFirst()).intValue(),
                            iCalcRowHeight,
                            pair.getSecond()
                    ));
                }
            }
        }
        return list;
    }

    /**
     * i10 is the column width in px. The row is as tall as its tallest image scaled to that width,
     * but never taller than 220 dp. An unknown width gives the cap, and an empty row gives 0,
     * which applyItemHeight ignores.
     */
    public final int calcRowHeight(List<ImageDataItem> rowItems, int i10) {
        int dpToPx = ResUtils.dpToPx(220.0f);
        if (i10 <= 0) {
            return dpToPx;
        }
        int maxRowHeight = 0;
        Iterator<ImageDataItem> it = rowItems.iterator();
        while (it.hasNext()) {
            maxRowHeight = Math.max(maxRowHeight, calcItemHeight(it.next(), i10, dpToPx));
        }
        return RangesKt.coerceAtMost(maxRowHeight, dpToPx);
    }

    /**
     * i10 is the column width and i11 the cap; missing dimensions are measured from the path and
     * stored on the item. With width 270, a 1000 x 500 image gives 135, and a 500 x 2000 image
     * gives 1080, cut to the cap. An image whose size is still unknown gets 270 x 1.3333334 = 360,
     * also capped.
     */
    public final int calcItemHeight(ImageDataItem imageItem, int i10, int i11) {
        if ((imageItem.getWidth() <= 0 || imageItem.getHeight() <= 0) && imageItem.imgUrl.length() > 0) {
            Pair<Integer, Integer> imageSize = ImageLoader.getImageSize(imageItem.imgUrl);
            imageItem.setWidth(((Number) imageSize.getFirst()).intValue());
            imageItem.setHeight(((Number) imageSize.getSecond()).intValue());
        }
        if (imageItem.getWidth() <= 0 || imageItem.getHeight() <= 0) {
            return RangesKt.coerceAtMost((int) (i10 * 1.3333334f), i11);
        }
        return RangesKt.coerceAtMost((i10 * imageItem.getHeight()) / imageItem.getWidth(), i11);
    }

    /**
     * Before the list is laid out its width is 0, so the screen width is used, which ignores the
     * padding; 0 comes back only when there is no list view.
     */
    public final int getContentWidth() {
        RecyclerView recyclerView = stickerList;
        if (recyclerView == null) {
            return 0;
        }
        int iWidth = (recyclerView.getWidth() - recyclerView.getPaddingStart()) - recyclerView.getPaddingEnd();
        if (iWidth > 0) {
            return iWidth;
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A missing or empty time gives a fixed string resource. Otherwise '/' and '.' become '-'.
     * With at least two parts, the label is the first part, a dot, and the second part left-padded
     * with '0' to two characters, so parts X and 7 give "X.07". A string with none of these
     * separators falls back to its last seven characters, or to the whole string if it is shorter.
     */
    public final String formatMonthLabel(String timeStr) {
        if (timeStr == null || timeStr.length() == 0) {
            String string = ResUtils.getString(StringIds.str_mine_pic_ralriro);
            return string;
        }
        List<String> listSplit = StringsKt.split(StringsKt.replace(StringsKt.replace(timeStr, "/", "-", false), ".", "-", false), new String[]{"-"}, false, 0);
        if (listSplit.size() >= 2) {
            return listSplit.get(0) + "." + StringsKt.padStart(listSplit.get(1), 2, '0');
        }
        return StringsKt.replace(StringsKt.takeLast(timeStr, 7), "-", ".", false);
    }

    public final List<ImageDataItem> getImageItems() {
        return imageItems;
    }

    public final void onListChanged(List<? extends MultiTypeItem> list) {
    }

    /**
     * Heights of zero or less, such as 0 from an empty row, leave the view's height as it was.
     */
    public final void applyItemHeight(View view, int height) {
        if (height > 0) {
            setViewHeight(view, height);
        }
    }

    /**
     * Works only with the GridLayoutManager set in setupLayoutManager. The nearest header at or
     * above the first visible item supplies the label. If there is none, or nothing is visible,
     * the sticky header is left unchanged. An empty label keeps the old text but still shows the
     * header.
     */
    public final void updateMonthHeader() {
        List<? extends MultiTypeItem> listEmptyList;
        LinearLayoutManager linearLayoutManager;
        RecyclerView recyclerView = this.stickerList;
        RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
        if (!(layoutManager instanceof GridLayoutManager)) {
            linearLayoutManager = null;
        } else {
            linearLayoutManager = (GridLayoutManager) layoutManager;
        }
        if (linearLayoutManager == null) {
            return;
        }
        CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView = this.stickerList;
        if (customTypeRecyclerView == null || (listEmptyList = customTypeRecyclerView.getDataList()) == null) {
            listEmptyList = CollectionsKt.emptyList();
        }
        int iFindFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (iFindFirstVisibleItemPosition == -1 || listEmptyList.isEmpty()) {
            return;
        }
        int iFindMonthIndexBackward = findMonthIndexBackward(iFindFirstVisibleItemPosition, listEmptyList);
        if (iFindMonthIndexBackward < 0) {
            return;
        }
        MultiTypeItem multiTypeItem = CollectionsKt.getOrNull(listEmptyList, iFindMonthIndexBackward);
        MineStickerDisplayItem mineStickerDisplayItem = multiTypeItem instanceof MineStickerDisplayItem ? (MineStickerDisplayItem) multiTypeItem : null;
        if (mineStickerDisplayItem == null || mineStickerDisplayItem.getItemType() != 1001) {
            return;
        }
        String monthLabel = mineStickerDisplayItem.getMonthLabel();
        if (monthLabel.length() > 0) {
            CustomWeightTextView customWeightTextView = this.monthTextView;
            if (customWeightTextView != null) {
                customWeightTextView.setText(monthLabel);
            }
        }
        showViews(this.monthHeaderView);
    }

    /**
     * Walks from startIndex down to 0 and returns the first header position, or -1 if there is
     * none. Positions past the end of dataList are skipped rather than raising an error.
     */
    public final int findMonthIndexBackward(int startIndex, List<? extends MultiTypeItem> dataList) {
        for (int i10 = startIndex; -1 < i10; i10--) {
            MultiTypeItem itemAt = CollectionsKt.getOrNull(dataList, i10);
            if (!(itemAt instanceof MineStickerDisplayItem)) {
                itemAt = null;
            }
            MineStickerDisplayItem mineStickerDisplayItem = (MineStickerDisplayItem) itemAt;
            if (mineStickerDisplayItem != null && mineStickerDisplayItem.getItemType() == 1001) {
                return i10;
            }
        }
        return -1;
    }

    /**
     * index is a source index. The first content item with that sourceIndex is asked to rebind
     * when the list is idle. Nothing is scrolled, and an unknown index does nothing.
     */
    public final void scrollToImage(int index) {
        List<? extends MultiTypeItem> listEmptyList;
        CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView = this.stickerList;
        if (customTypeRecyclerView == null || (listEmptyList = customTypeRecyclerView.getDataList()) == null) {
            listEmptyList = CollectionsKt.emptyList();
        }
        Iterator<? extends MultiTypeItem> it2 = listEmptyList.iterator();
        int i10 = 0;
        while (true) {
            if (!it2.hasNext()) {
                i10 = -1;
                break;
            }
            MultiTypeItem next = it2.next();
            MineStickerDisplayItem mineStickerDisplayItem = next instanceof MineStickerDisplayItem ? (MineStickerDisplayItem) next : null;
            if (mineStickerDisplayItem != null && mineStickerDisplayItem.getItemType() == 1002 && mineStickerDisplayItem.getSourceIndex() == index) {
                break;
            }
            i10++;
        }
        if (i10 >= 0) {
            CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView2 = this.stickerList;
            if (customTypeRecyclerView2 != null) {
                customTypeRecyclerView2.notifyItemChangedWhenIdle(i10);
            }
        }
    }

    /**
     * Sets the flag on every kept image, then rebuilds the whole display list and recalculates row
     * heights instead of updating rows one by one. The header label is refreshed afterwards, as in
     * showImageList.
     */
    public final void selectAll(boolean value) {
        Iterator<ImageDataItem> it = this.imageItems.iterator();
        while (it.hasNext()) {
            it.next().selected = value;
        }
        List<MultiTypeItem> listBuildDisplayItems = buildDisplayItems(imageItems);
        CustomTypeRecyclerView<MultiTypeItem> customTypeRecyclerView = this.stickerList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setDataList(listBuildDisplayItems);
        }
        onListChanged(listBuildDisplayItems);
        View view = stickerList;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public final void run() {
                    MineStickerListFragment.selectAll$lambda$5(MineStickerListFragment.this);
                }
            });
        }
    }

    public static final void selectAll$lambda$5(MineStickerListFragment mineStickerListFragment) {
        mineStickerListFragment.updateMonthHeader();
    }

    /**
     * Only the parent fragment is checked, not the activity. With no parent, or one that does not
     * implement the interface, null is returned and callers skip the callback.
     */
    public final StickerListListener getParentListener() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof StickerListListener) {
            return (StickerListListener) parentFragment;
        }
        return null;
    }

    /**
     * true selects the translucent color resource and false selects the other one.
     */
    public final void setMonthBackground(boolean transparent) {
        View view = this.monthHeaderView;
        if (view != null) {
            view.setBackgroundColor(ResUtils.getColor(transparent ? ColorRes.translucent : ColorRes.color_2b2e32));
        }
    }

    // Names the parent (MineFragment) uses for the members above.
    public final void resetSelection() {
        selectAll(false);
    }

    public final void setImageList(List<ImageDataItem> list, boolean scrollToTop) {
        showImageList(list, scrollToTop);
    }

    /**
     * Forwards to setSelectionMode, which only updates the load-more helper.
     */
    public final void setLoadingFlag(boolean enabled) {
        setSelectionMode(enabled);
    }

    /**
     * The new state takes effect only after postFinishRefreshing's 50 ms delay.
     */
    public final void setRefreshing(boolean refreshing) {
        postFinishRefreshing(refreshing);
    }

    public final List<ImageDataItem> getImageList() {
        return getImageItems();
    }

    public final void clear() {
        clearStickers();
    }

    public final void setMarginTop(int margin) {
        setTopMargin(margin);
    }

    /**
     * index is the position in the image list, not in the grid; scrollToImage maps one to the
     * other.
     */
    public final void notifyItemChanged(int index) {
        scrollToImage(index);
    }

    /**
     * Runs as the Action passed to the load-more helper in setupLayoutManager and forwards to the
     * parent's onClose.
     */
    @Override
    public void run() {
        StickerListListener parent = getParentListener();
        if (parent != null) {
            parent.onClose();
        }
    }

}
