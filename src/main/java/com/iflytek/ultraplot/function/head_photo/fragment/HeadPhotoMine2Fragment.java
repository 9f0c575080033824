/*
 * Shows the user's head photos in a pull-to-refresh list nested inside a parent
 * HeadPhotoMineFragment. onCreate fetches the view models, onViewCreated binds the empty view,
 * refresh layout and recycler in that order, and onActivityCreated starts a load and observes its
 * results. Loading goes through the activity-scoped HeadViewModel: refreshData calls loadHeads(1),
 * and the coupleHeadsView observer later fills the list, toggles the empty and network-error views
 * and tells the parent whether any photos exist. Rows come from PhotoHolderFactory, whose
 * PhotoItemHolder calls back into this fragment through the static access methods.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tools.BaseFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.Dimens;
import app.viewmodel.HeadViewModel;
import app.viewmodel.MineViewModel;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.List;

public final class HeadPhotoMine2Fragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * This and sharedHeadViewModel come from the activity's provider in onCreate and stay null
     * when that provider is null; localHeadViewModel comes from the fragment's own provider and is
     * always assigned.
     */
    public MineViewModel mineViewModel;
    public HeadViewModel localHeadViewModel;
    /**
     * Only this instance is asked to load and is observed, so the list reflects whatever the
     * activity-scoped model holds.
     */
    public HeadViewModel sharedHeadViewModel;

    /**
     * These view fields are set in onViewCreated; until then the helpers that read them do
     * nothing.
     */
    public CustomTypeRecyclerView<ImageDataItem> recyclerView;

    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    /**
     * Runs the activity's back handling only for a click on the iv_back view and only while the
     * fragment is attached to an activity.
     */
    public final View.OnClickListener onBackClickListener;


    public HeadPhotoMine2Fragment() {
        this.onBackClickListener = (view) -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            FragmentActivity activity = this.getActivity();
            if (view.getId() == ViewIds.iv_back && activity != null) {
                activity.onBackPressed();
            }

        };
    }

    // Accessors for PhotoItemHolder, which cannot reach these members directly.
    public static final void access$onPhotoSelected(HeadPhotoMine2Fragment fragment, ImageDataItem photo, int position) {
        fragment.onPhotoSelected(photo, position);
    }

    public static final void access$invisibleViews(HeadPhotoMine2Fragment fragment, View... views) {
        fragment.invisibleViews(views);
    }

    public static final void access$setViewSize(HeadPhotoMine2Fragment fragment, View view, Integer width, Integer height) {
        fragment.setViewSize(view, width, height);
    }

    public static final void access$showViews(HeadPhotoMine2Fragment fragment, View... views) {
        fragment.showViews(views);
    }

    /**
     * Returns null when the fragment is not nested in a HeadPhotoMineFragment, which turns
     * notifyMineFragment into a no-op.
     */
    private final HeadPhotoMineFragment getParentMineFragment() {
        Fragment parent = this.getParentFragment();
        return parent instanceof HeadPhotoMineFragment ? (HeadPhotoMineFragment) parent : null;
    }

    /**
     * Optionally shows the spinner, jumps the list back to its first item and calls loadHeads(1)
     * on the shared model; the result is not returned here but arrives through the observer set up
     * in onActivityCreated.
     */
    private final void refreshData(boolean showLoading) {
        if (showLoading) {
            this.showRefresh(true);
        }

        CustomTypeRecyclerView<ImageDataItem> recycler = this.recyclerView;
        if (recycler != null) {
            recycler.scrollToFirst();
        }
        final HeadViewModel viewModel = sharedHeadViewModel;
        if(viewModel != null){
            viewModel.loadHeads(1);
        }
    }

    /**
     * Needs recyclerView to be set, which onViewCreated does just before calling this. Item
     * animations are switched off, and every row uses the photo item layout with holders built by
     * PhotoHolderFactory, which receives the spacing from Dimens.getDp12.
     */
    private final void initContent() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            PhotoLayoutManager layoutManager = new PhotoLayoutManager(activity);
            int decorMargin = Dimens.INSTANCE.getDp12();

            CustomTypeRecyclerView<ImageDataItem> recycler = recyclerView;
            if (recycler != null) {
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(null);

                recycler.registerDefaultViewHolder(
                        LayoutRes.layout_head_photo_mine_2_item,
                        new PhotoHolderFactory(recycler, activity, decorMargin, this)
                );

            }

        }
    }

    private final void initRefresh() {
        SwipeRefreshLayout layout = this.refreshLayout;
        if (layout != null) {
            // A pull passes false because the layout already shows its own spinner during the
            // gesture.
            layout.setOnRefreshListener(() -> {
                Intrinsics.checkNotNullParameter(this, "this$0");

                refreshData(false);
            });
        }

    }

    /**
     * The change runs 50 ms later through the base class's postDelayed, and the layout field is
     * read at that moment, so an unbound layout is simply skipped.
     */
    private final void showRefresh(boolean refreshing) {
        this.postDelayed(() -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            SwipeRefreshLayout layout = this.refreshLayout;
            if (layout != null) {
                layout.setRefreshing(refreshing);
            }

        }, 50L);
    }

    private final void showEmpty(boolean empty) {
        if (empty) {
            this.showViews(this.emptyView);
        } else {
            this.hideViews(this.emptyView);
        }

    }

    private final void onPhotoSelected(ImageDataItem photo, int position) {

    }

    private final void notifyMineFragment(boolean hasPhotos) {
        HeadPhotoMineFragment parent = this.getParentMineFragment();
        if (parent != null) {
            parent.updateHasPhotos(hasPhotos);
        }

    }

    @Override
    public String getPageTag() {
        return "HeadPhotoMine2Fragment";
    }

    @Override
    public void onRetryHook() {
        // Retrying after a network error hides the error view and reloads with the spinner shown.
        this.hideNetErrorView();
        this.refreshData(true);
    }

    /**
     * Never returns null: before the recycler is bound, or when it has no data list, an empty list
     * is returned.
     */
    public final List<ImageDataItem> getPhotoList() {
        CustomTypeRecyclerView<ImageDataItem> recycler = this.recyclerView;
        List<ImageDataItem> dataList = recycler != null ? recycler.getDataList() : null;
        return dataList == null ? CollectionsKt.emptyList() : dataList;
    }

    /**
     * Does nothing until onViewCreated has bound the recycler.
     */
    public final void setPhotoList( List<ImageDataItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        CustomTypeRecyclerView<ImageDataItem> recycler = this.recyclerView;
        if (recycler != null) {
            recycler.setDataList(list);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load is requested before the observer below is attached.
        refreshData(true);
        if(sharedHeadViewModel != null){
            // Each emission first resets the page: loading and spinner stopped, empty and error
            // views hidden, parent told there are no photos. Then null means a failed load (empty
            // list plus network error view), a non-empty list is shown and the parent told true,
            // and an empty list shows the empty view. For a list of three photos the parent
            // receives false and then true.
            Function1<List<ImageDataItem>, Unit> onHeadsChanged = list -> {
                hideLoading();
                showRefresh(false);
                showEmpty(false);
                notifyMineFragment(false);
                hideNetErrorView();
                if (list == null) {
                    setPhotoList(CollectionsKt.<ImageDataItem>emptyList());
                    showNetErrorView();
                } else if (!list.isEmpty()) {
                    notifyMineFragment(true);
                    setPhotoList(list);
                } else {
                    setPhotoList(CollectionsKt.<ImageDataItem>emptyList());
                    showEmpty(true);
                }
                return Unit.INSTANCE;
            };
            sharedHeadViewModel.coupleHeadsView.observe(this.getViewLifecycleOwner(), new FunctionObserver(onHeadsChanged));
        }
    }


    /**
     * Rebinds rows once the list is idle so PhotoItemHolder.bind can recompute cell widths from
     * the new screen width.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        CustomTypeRecyclerView<ImageDataItem> recycler = this.recyclerView;
        if (recycler != null) {
            recycler.notifyDataChangedWhenIdle();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider provider = this.getActivityViewModelProvider();
        mineViewModel = provider != null ? provider.get(MineViewModel.class) : null;
        localHeadViewModel = this.getViewModelProvider().get(HeadViewModel.class);
        provider = this.getActivityViewModelProvider();
        sharedHeadViewModel = provider != null ? provider.get(HeadViewModel.class) : null;

    }



    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(LayoutRes.fragment_head_photo_mine_2_view, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initRefresh and initContent each read the field assigned on the line just
        // before them.
        emptyView = view.findViewById(ViewIds.v_head_photo_mine_empty);
        showEmpty(false);
        refreshLayout = view.findViewById(ViewIds.srl_rv_container);
        initRefresh();
        recyclerView = view.findViewById(ViewIds.rv_photo_mine_content);
        initContent();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
