/*
 * Shows chart categories as a horizontal tab row above a ViewPager2, both built from the tab list
 * that ChartViewModel publishes through LiveData. Each emission hides loading and shows the error
 * state on null, otherwise building the tab row and the pager. Swiping the pager fires
 * pageChangeCallback, which rewrites the selected flags of the tabs. Tapping a tab goes through
 * TabViewHolder to selectChart, which reports a stats event and moves the pager so that the same
 * callback updates the tabs. The shared currentPage field guards both paths. The view model is
 * fetched in onCreate, views and the callback are set up in onViewCreated, and the subscription
 * starts in onActivityCreated; onDestroyView undoes the callback and adapter.
 */
package com.iflytek.ultraplot.function.e_chart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.BaseViewHolder;
import app.tools.BaseFragment;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.StatsReporter;
import app.viewmodel.ChartViewModel;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ui.viewpager.TextStylePagerAdapter;

import decoration.ItemSpaceDecoration;

import java.util.HashMap;
import java.util.List;

/**
 * 图表选择页 Fragment。
 *
 * <p>上方为分类 Tab，下方为分页容器；滑动分页或点击 Tab 切换图表类型。
 * <p>核心组件：
 * <ul>
 *   <li>{@link CustomTypeRecyclerView}：Tab 列表</li>
 *   <li>{@link ViewPager2} + {@link TextStylePagerAdapter}：图表内容分页</li>
 * </ul>
 */
public final class EChartFragment extends BaseFragment {

    public static final Companion companion = new Companion(null);

    /**
     * -1 means no page chosen yet; setupPager sets 0 once a non-empty tab list arrives.
     */
    public int currentPage = -1;

    /** 根内容容器，用于加载状态下的显隐。 */
    public View containerView;
    public CustomTypeRecyclerView<TabDataItem> tabRecycler;
    public ViewPager2 viewPager;
    public ChartViewModel chartViewModel;
    public TextStylePagerAdapter pagerAdapter;

    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Reselecting the page already recorded does no work, which also absorbs the callback
            // that selectChart's own setCurrentItem triggers when nothing changed.
            if (currentPage == position) return;
            currentPage = position;
            updateTabSelection(position);
        }
    };

    /**
     * Static entry point that lets TabViewHolder reach the private selectChart.
     */
    public static final void selectChartFromTab(EChartFragment fragment, TabDataItem item, int position) {
        fragment.selectChart(item, position);
    }

    @Override
    public String getPageTag() {
        return "EChartFragment";
    }

    @Override
    public void onRetryHook() {
        // Reverses showEmptyState and subscribes again, so a retry goes through the same path as
        // the first load.
        showViews(containerView);
        hideNetErrorView();
        observeCharts();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 订阅图表数据，就绪后更新界面
        observeCharts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before observeCharts runs from onActivityCreated;
        // observeCharts quietly returns if it is still null.
        chartViewModel = newViewModelProvider().get(ChartViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_e_chart_view, container, false);
    }

    @Override
    public void onDestroyView() {
        // Drops the callback and adapter so the pager of a destroyed view no longer points back at
        // this fragment.
        if (viewPager != null) viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        if (viewPager != null) viewPager.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Debounced under its own key, then delegated to the activity, so EChartActivity's loading
        // check still applies.
        view.findViewById(ViewIds.iv_back).setOnClickListener(v -> DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "fragment_e_chart_back", () -> {
            FragmentActivity activity = getActivity();
            if (activity != null) activity.onBackPressed();
        }, 1, null));

        containerView = view.findViewById(ViewIds.cl_e_chart_container);
        tabRecycler = view.findViewById(ViewIds.rv_e_chart_tab);
        viewPager = view.findViewById(ViewIds.vp2_e_chart);

        // Registered once per created view, matching the unregister in onDestroyView.
        registerPageListener();
    }

    public final void initTabRecycler(List<TabDataItem> tabs) {
        FragmentActivity activity = getActivity();
        // Without an attached activity there is no context for the layout manager, and the tab row
        // is left unset.
        if (activity == null) return;
        TabLayoutManager layoutManager = new TabLayoutManager(activity);
        if (tabRecycler != null) {
            tabRecycler.setLayoutManager(layoutManager);
            tabRecycler.setItemAnimator(null);
            tabRecycler.addItemDecoration(new ItemSpaceDecoration(Dimens.Companion.getItemSpacing(), false, true, false, 0, 0, 0, 0, 250, null));
            // Every row gets a TabViewHolder holding this fragment, which is how tab taps return
            // to selectChart.
            tabRecycler.registerDefaultViewHolder(LayoutRes.layout_e_chart_tab_item, (Function1<View, BaseViewHolder<TabDataItem>>) v -> new TabViewHolder(v, this));
            tabRecycler.setDataList(tabs);
        }
    }

    public final void registerPageListener() {
        if (viewPager != null) viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * 订阅图表列表数据，更新对应 Tab 及分页内容。
     */
    public final void observeCharts() {
        if (chartViewModel == null) return;
        // A null LiveData means nothing is observed and the loading state is not cleared here;
        // observing with the view lifecycle owner ties the observer to the current view.
        LiveData<List<TabDataItem>> liveData = chartViewModel.loadTabs();
        if (liveData != null) {
            liveData.observe(getViewLifecycleOwner(), new FunctionObserver((Function1<List<TabDataItem>, Unit>) tabs -> {
                hideLoading();
                // Only null counts as failure; an empty list still goes on to setup, with zero
                // pages.
                if (tabs == null) {
                    showEmptyState();
                } else {
                    initTabRecycler(tabs);
                    setupPager(tabs);
                }
                return Unit.INSTANCE;
            }));
        }
    }
    /**
     * 绑定分页容器，默认选中首个 Tab。
     */
    public final void setupPager(List<TabDataItem> tabs) {
        // Page count is tabs.size(), and the factory maps each page index back into the same list.
        pagerAdapter = new TextStylePagerAdapter(this, tabs.size(), new TabFragmentFactory(tabs));
        if (viewPager != null) viewPager.setAdapter(pagerAdapter);
        if (!tabs.isEmpty()) {
            // Page 0 is recorded as current, so a later onPageSelected(0) is ignored; an empty
            // list leaves currentPage at whatever it held before.
            tabs.get(0).selected = true;
            currentPage = 0;
        }
        if (tabRecycler != null) tabRecycler.notifyDataChangedWhenIdle();
    }

    /**
     * 同步 Tab 选中态：页面切换时调用。
     */
    public final void updateTabSelection(int position) {
        // Rewrites every flag against position: for four tabs and position 2 the flags become
        // false, false, true, false; an out-of-range position clears them all.
        Iterable<TabDataItem> tabs = tabRecycler != null ? tabRecycler.getDataList() : null;
        if (tabs == null) tabs = CollectionsKt.emptyList();
        int index = 0;
        for (Object tabObj : tabs) {
            TabDataItem tab = (TabDataItem) tabObj;
            // index can only turn negative after passing Integer.MAX_VALUE items, which then
            // throws instead of wrapping.
            if (index < 0) CollectionsKt.throwIndexOverflow();
            tab.selected = (index == position);
            index++;
        }
        if (tabRecycler != null) tabRecycler.notifyDataChangedWhenIdle();
    }

    /**
     * 用户切换图表，上报埋点并通知 ViewPager 切换到对应页。
     */
    private void selectChart(TabDataItem item, int position) {
        // Tapping the tab already shown sends no event and does not move the pager.
        if (currentPage == position) return;

        // The event name and description come from string resources; event_property carries the
        // tapped tab's name.
        HashMap<String, String> params = new HashMap<>();
        String string = ResUtils.getString(StringIds.chart_choose);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        params.put("event_name", string);
        String string2 = ResUtils.getString(StringIds.chart_choose_desc);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        params.put("event_desc", string2);
        params.put("event_property", item.name);
        StatsReporter.reportEvent("chart_choose", params);
        // Jumps without animation; currentPage and the tab flags are then updated by
        // pageChangeCallback, not here.
        if (viewPager != null) viewPager.setCurrentItem(position, false);
    }

    /**
     * 图表数据为空：显示错误页并隐藏主容器。
     */
    public final void showEmptyState() {
        // onRetryHook undoes both steps.
        showNetErrorView();
        hideViews(containerView);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
