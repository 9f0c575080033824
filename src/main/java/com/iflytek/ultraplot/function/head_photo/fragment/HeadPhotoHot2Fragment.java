/*
 * Shows a pull-to-refresh list of head photos in pairs, plus a clickable try view. When the
 * activity is created, the page shows the spinner and calls loadStyles(2) on the activity-level
 * HeadViewModel. It then observes coupleStylesView through HotTwoObserver and HotTwoItemsCallback,
 * which copy the list into groups of two for PairPhotoAdapter. A null list is reported to the
 * parent fragment as a failed load. Swipes and refreshData repeat the request.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tools.BaseFragment;
import decoration.ItemSpaceDecoration;
import headphoto.HeadPhotoCallback;
import app.prinotra.PairPhotoAdapter;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.viewmodel.HeadViewModel;
import app.viewmodel.MineViewModel;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 头像 Tab 二级页 —— "最热2"。
 *
 * 结构：SRL + RecyclerView，Adapter 为 [PairPhotoAdapter]，
 * 按 2 个一组分组展示。
 */
public final class HeadPhotoHot2Fragment extends BaseFragment {

    public static final Companion companion = new Companion();

    /**
     * fragmentModel comes from the fragment's own provider, while loading and observing below use
     * hotModel.
     */
    public HeadViewModel fragmentModel;
    /**
     * hotModel is null when the activity-level provider is missing, and then nothing is loaded or
     * observed.
     */
    public HeadViewModel hotModel;
    public MineViewModel activityModel;

    public SwipeRefreshLayout refreshLayout;
    public PairPhotoAdapter adapter;
    public RecyclerView recyclerView;

    public int selectedIndex = -1;

    public final View.OnClickListener clickListener = v -> onViewClicked(v);

    @Override
    public String getPageTag() {
        return "HeadPhotoHot2Fragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider activityProvider = getActivityViewModelProvider();
        activityModel = activityProvider != null ? activityProvider.get(MineViewModel.class) : null;
        fragmentModel = getViewModelProvider().get(HeadViewModel.class);
        ViewModelProvider hotProvider = getActivityViewModelProvider();
        hotModel = hotProvider != null ? hotProvider.get(HeadViewModel.class) : null;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_head_photo_hot_2_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each field is set before its init method runs, because those methods read the field and
        // do nothing while it is null.
        refreshLayout = view.findViewById(ViewIds.srl_rv_container);
        initRefreshLayout();
        recyclerView = view.findViewById(ViewIds.rv_photo_hot_2_content);
        initRecyclerView();
        // If findViewById returns null, the single vararg becomes an array holding null, which
        // bindClickListeners skips.
        bindClickListeners(view.findViewById(ViewIds.tv_photo_head_hot_two_try));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load is requested before the null check because requestData handles a null hotModel
        // by only showing the spinner. Observing afterwards still gets a result that has already
        // arrived, since LiveData hands its current value to a new active observer.
        requestData(true);
        if (hotModel == null) return;

        // Tied to the view lifecycle owner, so delivery stops once the view is destroyed.
        hotModel.coupleStylesView.observe(
                getViewLifecycleOwner(), new HotTwoObserver(new HotTwoItemsCallback()));
    }

    /**
     * Returns the parent fragment only when it implements HeadPhotoCallback, otherwise null, so
     * failures are not reported under any other host.
     */
    private HeadPhotoCallback getParentCallback() {
        return getParentFragment() instanceof HeadPhotoCallback
                ? (HeadPhotoCallback) getParentFragment() : null;
    }

    public void refreshData() {
        requestData(true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row after a configuration change, such as a rotation.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // region 数据请求
    private void requestData(boolean showLoading) {
        // A swipe passes false because SwipeRefreshLayout already shows its spinner while the user
        // pulls.
        if (showLoading) postSetRefreshing(true);

        if (hotModel != null)
            hotModel.loadStyles(2);
    }
    // endregion

    // region RecyclerView
    private void initRecyclerView() {
        FragmentActivity ac = getActivity();
        // With no activity, no adapter is made, and the callback then skips setData while adapter
        // is null.
        if (ac == null) return;

        HotTwoLayoutManager layoutManager = new HotTwoLayoutManager(ac);
        adapter = new PairPhotoAdapter();

        RecyclerView rv = recyclerView;
        // The adapter already exists here, so if the RecyclerView is missing the callback still
        // fills an adapter that is not attached.
        if (rv == null) return;
        rv.setLayoutManager(layoutManager);
        // With no item animator, row changes are not animated.
        rv.setItemAnimator(null);
        // 掩码 252：除前两个参数外均取默认值
        rv.addItemDecoration(new ItemSpaceDecoration(Dimens.Companion.getItemSpacing(), true, false, false, 0, 0, 0, 0, 252, null));
        rv.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        if (refreshLayout != null) refreshLayout.setOnRefreshListener(() -> requestData(false));
    }

    private void bindClickListeners(@Nullable View... views) {
        for (View v : views) {
            // Each non-null view gets its own debounced wrapper around the shared clickListener.
            if (v != null) v.setOnClickListener(DebouncedClickListener.Companion.debounce(clickListener));
        }
    }

    private void postSetRefreshing(boolean isRefreshing) {
        // Deferred through postDelayed with 50, so the null check runs when the task fires.
        postDelayed(() -> {
            if (refreshLayout != null) refreshLayout.setRefreshing(isRefreshing);
        }, 50);
    }
    // endregion

    // region 点击事件
    private void onViewClicked(@NonNull View v) {
        FragmentActivity ac = getActivity();
        int viewId = v.getId();
    }
    // endregion

    // region LiveData 回调
    /** 数据按 2 个一组分组后交给 Adapter；为 null 时通知父页面加载失败 */
    private final class HotTwoItemsCallback implements Function1<List<ImageDataItem>, Unit> {

        @Override
        public Unit invoke(List<ImageDataItem> list) {
            // Runs first so the spinner clears on both branches.
            postSetRefreshing(false);
            if (list == null) {
                HeadPhotoCallback callback = getParentCallback();
                if (callback != null) callback.onDataLoadFailed();
            } else {
                List<List<ImageDataItem>> groups = new ArrayList<>();
                int size = list.size();
                int index = 0;
                // Example: 5 items give [0,1], [2,3] and a last group holding only [4]. The inner
                // loop also advances index, so the outer loop ends once every item is placed, and
                // an empty list leaves groups empty.
                while (index < size) {
                    // Each group is a new ArrayList copy, not a view of the incoming list.
                    List<ImageDataItem> pair = new ArrayList<>();
                    for (int count = 0; count < 2 && index < size; index++, count++) {
                        pair.add(list.get(index));
                    }
                    groups.add(pair);
                }
                PairPhotoAdapter currentAdapter = adapter;
                // An empty list still passes an empty group list to setData.
                if (currentAdapter != null) currentAdapter.setData(groups);
            }
            return Unit.INSTANCE;
        }
    }
    // endregion

    public static final class Companion {
    }
}
