/*
 * Lists the user's head photos in a three-column grid with pull-to-refresh, an empty view and a
 * network-error view. The activity-scoped HeadViewModel is observed from onActivityCreated, and
 * every load, whether first, pulled or retried, goes through refreshData, which scrolls to the top
 * and calls loadHeads(0). Each emission resets the indicators, tells a HeadPhotoMineFragment
 * parent whether photos exist, and picks one of three states. In manage mode, taps toggle an
 * item's check status in place and ask the parent to update its tip.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.tools.BaseFragment;
import app.ui.BaseViewHolder;
import app.viewmodel.HeadViewModel;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * "Single" tab of my head photos (the couple tab is HeadPhotoMine2Fragment). Loads the personal
 * heads through the activity-shared HeadViewModel; in manage mode the parent page sets the check
 * state of the items and asks for the list back.
 */
public final class HeadPhotoMine1Fragment extends BaseFragment {

    /**
     * Shared through the activity, so the parent page and sibling tabs can reach the same
     * instance.
     */
    public HeadViewModel sharedHeadViewModel;
    public CustomTypeRecyclerView<ImageDataItem> recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;

    @Override
    public String getPageTag() {
        return "HeadPhotoMine1Fragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider provider = newActivityViewModelProvider();
        // A null provider leaves the view model null, and onActivityCreated then returns early.
        sharedHeadViewModel = provider != null ? provider.get(HeadViewModel.class) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_head_photo_mine_1_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(ViewIds.v_head_photo_mine_empty);
        // Hidden until an emission reports an empty list.
        hideViews(emptyView);
        refreshLayout = view.findViewById(ViewIds.srl_rv_container);
        if (refreshLayout != null) {
            // A pull already shows the spinner, so refreshData is told not to set it.
            refreshLayout.setOnRefreshListener(() -> refreshData(false));
        }
        recyclerView = view.findViewById(ViewIds.rv_photo_mine_content);
        FragmentActivity activity = getActivity();
        if (recyclerView != null && activity != null) {
            // Three columns, the same as the AI style grid.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setItemAnimator(null);
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_head_photo_mine_1_item, new Function1<View, BaseViewHolder<ImageDataItem>>() {
                @Override
                public BaseViewHolder<ImageDataItem> invoke(View itemView) {
                    return new HeadHolder(itemView);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a view model nothing is observed or loaded, so the grid stays empty.
        if (sharedHeadViewModel == null) {
            return;
        }
        sharedHeadViewModel.personalHeadsView.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1<List<ImageDataItem>, Unit>() {
            @Override
            public Unit invoke(List<ImageDataItem> list) {
                // Every emission first clears the spinner, the empty and error views and the
                // parent's has-photos flag, then sets only what this result needs.
                setRefreshing(false);
                hideViews(emptyView);
                hideNetErrorView();
                // Reporting false first and true only in the non-empty branch means the parent
                // ends with true only when items exist.
                notifyMineFragment(false);
                if (list == null) {
                    // A null list shows the error view; the grid is emptied first so old items are
                    // gone behind it.
                    applyDataList(CollectionsKt.emptyList());
                    showNetErrorView();
                } else if (list.isEmpty()) {
                    // An empty list that did load shows the empty view instead of the error view.
                    applyDataList(CollectionsKt.emptyList());
                    showViews(emptyView);
                } else {
                    notifyMineFragment(true);
                    applyDataList(list);
                }
                return Unit.INSTANCE;
            }
        }));
        // The first load runs after the observer is attached, with the spinner shown.
        refreshData(true);
    }

    @Override
    public void onRetryHook() {
        super.onRetryHook();
        refreshData(true);
    }

    /**
     * Scrolling to the first item before the request puts the grid at the top when the new list
     * arrives.
     */
    private void refreshData(boolean showRefresh) {
        if (showRefresh) {
            setRefreshing(true);
        }
        if (recyclerView != null) {
            recyclerView.scrollToFirst();
        }
        if (sharedHeadViewModel != null) {
            sharedHeadViewModel.loadHeads(0);
        }
    }

    /**
     * Deferred by 50 through postDelayed; the captured flag is applied to whatever refreshLayout
     * holds when the task runs.
     */
    private void setRefreshing(boolean refreshing) {
        postDelayed(() -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50L);
    }

    /**
     * Only a HeadPhotoMineFragment parent is told; under any other parent the call does nothing.
     */
    private void notifyMineFragment(boolean hasPhotos) {
        Fragment parent = getParentFragment();
        if (parent instanceof HeadPhotoMineFragment) {
            ((HeadPhotoMineFragment) parent).updateHasPhotos(hasPhotos);
        }
    }

    /** The items shown, never null. */
    public final List<ImageDataItem> getPhotoDataList() {
        List<ImageDataItem> list = recyclerView != null ? recyclerView.getDataList() : null;
        return list == null ? CollectionsKt.emptyList() : list;
    }

    /** Shows the list, for example after the parent changed the check states. */
    public final void applyDataList(List<ImageDataItem> list) {
        // Ignored when the grid was not found.
        if (recyclerView != null) {
            recyclerView.setDataList(list);
        }
    }

    /**
     * Loads the photo by URL with Glide and mirrors the item's check status in the overlay.
     */
    public final class HeadHolder extends BaseViewHolder<ImageDataItem> {
        public HeadHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ImageDataItem item, int position) {
            ImageView image = findView(ViewIds.iv_head_photo_item);
            ImageView check = findView(ViewIds.iv_head_photo_check);
            if (image != null) {
                // Glide.with(image) ties the request to the lifecycle of the page holding the
                // view.
                Glide.with(image).load(item.imgUrl).into(image);
            }
            // -1 is outside manage mode; 0 and 1 are unchecked and checked.
            if (check != null) {
                check.setVisibility(item.getCheckStatus() == -1 ? View.GONE : View.VISIBLE);
                check.setSelected(item.getCheckStatus() == 1);
            }
            // Taps outside manage mode change nothing.
            itemView.setOnClickListener(v -> {
                if (item.getCheckStatus() == -1) {
                    return;
                }
                // Flips between 0 and 1, for example 1 becomes 0; the item is updated before the
                // row is redrawn.
                item.setCheckStatus(item.getCheckStatus() == 1 ? 0 : 1);
                if (recyclerView != null) {
                    // Only the position captured at bind is redrawn.
                    recyclerView.notifyItemChangedWhenIdle(position);
                }
                // The parent refreshes its tip after every toggle.
                Fragment parent = getParentFragment();
                if (parent instanceof HeadPhotoMineFragment) {
                    ((HeadPhotoMineFragment) parent).updateAllTip();
                }
            });
        }
    }
}
