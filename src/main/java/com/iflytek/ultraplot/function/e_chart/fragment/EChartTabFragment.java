/*
 * Shows one tab of chart templates in a two-column grid backed by an activity-scoped
 * ChartViewModel. Arguments give the tab's list type and tag key. After the activity is created,
 * the fragment observes the list matching its type and then asks the view model to load by tag and
 * type. Swipe refresh and network-error retry repeat that request. A tap ends the activity with
 * the template's snapshot as the "content" result.
 */
package com.iflytek.ultraplot.function.e_chart.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.tools.BaseFragment;
import app.ui.BaseViewHolder;
import app.viewmodel.ChartViewModel;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One tab of the chart template screen: the templates of the tab's tag in a two-column grid. A
 * tap returns the template's chart option to the editor under "content", as the chart editor
 * does.
 */
public final class EChartTabFragment extends BaseFragment {

    public static final String KEY_TYPE = "type";
    /**
     * The tag argument is stored under "key", not "tag", so readers must use KEY_TAG.
     */
    public static final String KEY_TAG = "key";

    public static final Companion companion = new Companion();

    public ChartViewModel chartViewModel;
    public int type;
    /**
     * An empty string when the argument is missing, so loadCharts never passes null.
     */
    public String tagKey = "";
    public SwipeRefreshLayout refreshLayout;
    public CustomTypeRecyclerView<ImageDataItem> recyclerView;

    @Override
    public String getPageTag() {
        return "EChartTabFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing type reads as 0, the default tab's list.
            type = arguments.getInt(KEY_TYPE, 0);
            String key = arguments.getString(KEY_TAG);
            tagKey = key == null ? "" : key;
        }
        ViewModelProvider provider = newActivityViewModelProvider();
        // The model is taken from the activity, so all tabs share one instance and its three
        // lists. Without a provider it stays null, and the fragment neither observes nor loads.
        chartViewModel = provider != null ? provider.get(ChartViewModel.class) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_e_chart_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(ViewIds.srl_e_chart_tab);
        if (refreshLayout != null) {
            // A swipe sends the same request as the first load and sets the spinner again.
            refreshLayout.setOnRefreshListener(this::loadCharts);
        }
        recyclerView = view.findViewById(ViewIds.rv_e_chart_tab_content);
        FragmentActivity activity = getActivity();
        if (recyclerView != null && activity != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.setItemAnimator(null);
            // Every tile uses the same layout and a ChartHolder bound to this fragment.
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_e_chart_content_item, new Function1<View, BaseViewHolder<ImageDataItem>>() {
                @Override
                public BaseViewHolder<ImageDataItem> invoke(View itemView) {
                    return new ChartHolder(itemView);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChartViewModel model = chartViewModel;
        if (model == null) {
            return;
        }
        // The view model keeps one list per tab type (0, 1, and 2 for every later tab).
        MutableLiveData<List<ImageDataItem>> data = type == 0 ? model.defaultImages : type == 1 ? model.secondImages : model.thirdImages;
        // Bound to the view's lifetime, so tabs torn down by the pager stop receiving updates.
        data.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1<List<ImageDataItem>, Unit>() {
            @Override
            public Unit invoke(List<ImageDataItem> list) {
                if (refreshLayout != null) {
                    // Every result, including a failure, ends the refresh spinner that loadCharts
                    // started.
                    refreshLayout.setRefreshing(false);
                }
                // A null list means the load failed and shows the error view. An empty list is a
                // success and shows an empty grid.
                if (list == null) {
                    showNetErrorView();
                } else {
                    hideNetErrorView();
                    if (recyclerView != null) {
                        recyclerView.setDataList(list);
                    }
                }
                return Unit.INSTANCE;
            }
        }));
        // The observer is attached before the first request, so this tab's result is received.
        loadCharts();
    }

    @Override
    public void onRetryHook() {
        super.onRetryHook();
        loadCharts();
    }

    public final void loadCharts() {
        if (chartViewModel != null) {
            // The spinner is shown only when a request is actually sent.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            chartViewModel.loadCharts(tagKey, type);
        }
    }

    /** Hands the template's chart option back to the editor that opened the chart screen. */
    public final void onChartClick(ImageDataItem item) {
        FragmentActivity activity = getActivity();
        // A template without a snapshot has nothing to return, so the tap is ignored and the
        // activity stays open.
        if (activity == null || item.getSnapshot() == null) {
            return;
        }
        Intent intent = new Intent();
        // The snapshot goes back as its string form under "content", the key the opening editor
        // reads.
        intent.putExtra("content", item.getSnapshot().toString());
        activity.setResult(Activity.RESULT_OK, intent);
        // Finishing right after setResult delivers the result to the caller and closes the
        // template screen.
        activity.finish();
    }

    public final class ChartHolder extends BaseViewHolder<ImageDataItem> {
        public ChartHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ImageDataItem item, int position) {
            ImageView image = findView(ViewIds.iv_chart_item_src);
            TextView name = findView(ViewIds.tv_chart_item_name);
            TextView tip = findView(ViewIds.tv_chart_item_tip);
            if (image != null) {
                // Falls back to the second URL when the first is empty.
                Glide.with(image).load(item.imgUrl.length() != 0 ? item.imgUrl : item.getImgUrl2()).into(image);
            }
            if (name != null) {
                name.setText(item.getImgName());
            }
            if (tip != null) {
                tip.setText(item.getTip());
            }
            // Each bind replaces the listener, so a tap always returns the item bound last.
            itemView.setOnClickListener(v -> onChartClick(item));
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /** type picks the tab's template list (0, 1, 2); key is the tab's tag key. */
        public EChartTabFragment newInstance(int type, String key) {
            // The arguments are read back in onCreate. A null key there becomes an empty tag.
            EChartTabFragment fragment = new EChartTabFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_TYPE, type);
            bundle.putString(KEY_TAG, key);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
