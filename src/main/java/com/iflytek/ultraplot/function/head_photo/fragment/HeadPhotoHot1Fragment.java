/*
 * Shows a pull-to-refresh list of head photos in rows of up to three. hotModel, the HeadViewModel
 * from the activity-level provider, is loaded with loadStyles(0). The list that later arrives on
 * allStylesView goes through HotOneObserver to HotOneItemsCallback. That callback stops the
 * spinner, splits the list into groups and gives them to MixedPhotoAdapter, and it reports a null
 * list to the parent fragment as a failed load. The page asks for data only through refreshData or
 * a swipe.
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
import app.prinotra.MixedPhotoAdapter;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.Dimens;
import app.viewmodel.HeadViewModel;
import app.viewmodel.MineViewModel;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 头像 Tab 二级页 —— "最热1"。
 *
 * 结构：SRL + RecyclerView，Adapter 为 [MixedPhotoAdapter]，
 * 数据按 3 个一组分组后展示。
 */
public final class HeadPhotoHot1Fragment extends BaseFragment {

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
    public MixedPhotoAdapter adapter;
    public RecyclerView recyclerView;

    public int selectedIndex = -1;

    public final View.OnClickListener clickListener = v -> onViewClicked(v);

    @Override
    public String getPageTag() {
        return "HeadPhotoHot1Fragment";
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
        return inflater.inflate(LayoutRes.fragment_head_photo_hot_1_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each field is set just before its init method runs, because those methods read the field
        // and do nothing while it is null.
        refreshLayout = view.findViewById(ViewIds.srl_rv_container);
        initRefreshLayout();
        recyclerView = view.findViewById(ViewIds.rv_photo_hot_1_content);
        initRecyclerView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (hotModel == null) return;

        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // the callback does not reach a torn-down list.
        hotModel.allStylesView.observe(
                getViewLifecycleOwner(), new HotOneObserver(new HotOneItemsCallback()));
    }

    /**
     * Returns the parent fragment only when it implements HeadPhotoCallback, otherwise null, so
     * failures are not reported under any other host.
     */
    public HeadPhotoCallback getParentCallback() {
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
            hotModel.loadStyles(0);
    }
    // endregion

    // region RecyclerView
    private void initRecyclerView() {
        FragmentActivity ac = getActivity();
        // With no activity, no adapter is made, and the callback then skips setData while adapter
        // is null.
        if (ac == null) return;

        HotOneLayoutManager layoutManager = new HotOneLayoutManager(ac);
        adapter = new MixedPhotoAdapter();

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
    // endregion

    // region 工具
    private void initRefreshLayout() {
        if (refreshLayout != null) refreshLayout.setOnRefreshListener(() -> requestData(false));
    }

    private void postSetRefreshing(boolean isRefreshing) {
        // Deferred through postDelayed with 50, so the null check runs when the task fires, not
        // when it is posted.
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
    /** 数据按 3 个一组分组后交给 Adapter；为 null 时通知父页面加载失败 */
    private final class HotOneItemsCallback implements Function1<List<ImageDataItem>, Unit> {

        @Override
        public Unit invoke(List<ImageDataItem> list) {
            // Runs first so the spinner clears on both the failure and the success branch.
            postSetRefreshing(false);
            if (list == null) {
                HeadPhotoCallback callback = getParentCallback();
                if (callback != null) callback.onDataLoadFailed();
            } else {
                List<List<ImageDataItem>> groups = new ArrayList<>();
                int size = list.size();
                // Example: 7 items give groupCount 2, groups [0,3) and [3,6) and end 6, then rest
                // [6,7) with one item. 2 items give groupCount 0, so rest is the whole list. 0
                // items give no groups.
                int groupCount = size / 3;
                int end = 0;
                for (int i = 0; i < groupCount; i++) {
                    int start = i * 3;
                    end = start + 3;
                    // subList returns views backed by the incoming list, so the groups share its
                    // storage instead of copying items.
                    groups.add(list.subList(start, end));
                }
                // 不足 3 个的剩余部分单独成组
                List<ImageDataItem> rest = list.subList(Math.min(end, size), size);
                if (!rest.isEmpty()) groups.add(rest);
                MixedPhotoAdapter currentAdapter = adapter;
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
