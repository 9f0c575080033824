/*
 * Hosts three tabs in a horizontal tab list above a ViewPager and keeps the selected tab and the
 * visible page in step. Tab clicks and page swipes both end in selectTab, which marks one
 * TabDataItem selected, redraws the tab list and moves the pager. Refresh data and selection
 * changes go out to each pager page that is a BaseFragment through notifyAllAdapterPages.
 * onViewCreated must bind both views before initRV and initViewPager, because each skips attaching
 * its setup when its view is null.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import decoration.ItemSpaceDecoration;

import event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import adapter.CropPagerAdapter;

import com.iflytek.ultraplot.R;

import app.tools.BaseFragment;
import tools.ToolFragment;

import app.ui.BaseViewHolder;

import app.util2.ResUtils;

public final class SecondSignedFragment extends ToolFragment {
    public static final Companion Companion = new Companion(null);

    public ViewPager viewPager;

    public CustomTypeRecyclerView<TabDataItem> recyclerView;

    /**
     * Its size sets both the pager's page count and its offscreen page limit.
     */
    public final ArrayList<TabDataItem> tabs;

    public final ViewPager.OnPageChangeListener pagerListener;

    public final View.OnClickListener clickListener;

    public SecondSignedFragment() {
        TabDataItem mineTab = new TabDataItem(null, null, null, true, R.string.str_signed_mine, 0, null, null, 231, null);
        TabDataItem baseTab = new TabDataItem(null, null, null, false, R.string.str_signed_base, 0, null, null, 231, null);
        TabDataItem screenTab = new TabDataItem(null, null, null, false, R.string.str_signed_screen, 0, null, null, 231, null);
        this.tabs = CollectionsKt.arrayListOf(mineTab, baseTab, screenTab);
        // When a tab click calls setCurrentItem, the resulting onPageSelected re-enters selectTab,
        // which returns at once because that tab is already marked.
        this.pagerListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i10) {
            }

            @Override
            public void onPageScrolled(int i10, float f10, int i11) {
            }

            @Override
            public void onPageSelected(int i10) {
                SecondSignedFragment.accessSelectTab(SecondSignedFragment.this, i10);
            }
        };
        this.clickListener = view -> onViewClicked(this, view);
    }

    /**
     * Static bridge that gives the pager listener and TabItemHolder access to the private
     * selectTab.
     */
    public static final void accessSelectTab(SecondSignedFragment fragment, int i10) {
        fragment.selectTab(i10);
    }

    /**
     * Finds the currently selected index (-1 if none) and returns if it equals i10. Otherwise it
     * clears every flag, marks i10, redraws the tabs and scrolls the pager. For example, with tab
     * 0 selected and i10 = 2, the flags become false, false, true and the pager animates to page
     * 2. i10 must be a valid index into the tab list.
     */
    private final void selectTab(int i10) {
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.recyclerView;
        List<TabDataItem> dataList = customTypeRecyclerView != null ? customTypeRecyclerView.getDataList() : null;
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        int size = dataList.size();
        int selectedIndex = 0;
        while (true) {
            if (selectedIndex >= size) {
                selectedIndex = -1;
                break;
            }
            if (dataList.get(selectedIndex).selected) {
                break;
            }
            selectedIndex++;
        }
        if (selectedIndex == i10) {
            return;
        }
        Iterator<TabDataItem> it2 = dataList.iterator();
        while (it2.hasNext()) {
            it2.next().selected = false;
        }
        dataList.get(i10).selected = true;
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView2 = this.recyclerView;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.notifyDataChangedWhenIdle();
        }
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setCurrentItem(i10, true);
        }
    }

    /**
     * Visits every pager position in order, asks the adapter for the object at that position and
     * passes (position, page) to the consumer. Pages that are not a BaseFragment arrive as null.
     * Nothing happens without a pager or an adapter.
     */
    private final void notifyAllAdapterPages(Consumer<Pair<Integer, BaseFragment>> consumer) {
        PagerAdapter pagerAdapter;
        ViewPager viewPager = this.viewPager;
        if (viewPager != null && (pagerAdapter = viewPager.getAdapter()) != null) {
            int count = pagerAdapter.getCount();
            for (int i10 = 0; i10 < count; i10++) {
                Object page = pagerAdapter.instantiateItem(viewPager, i10);
                BaseFragment pageFragment = page instanceof BaseFragment ? (BaseFragment) page : null;

                consumer.accept(new Pair<>(i10, pageFragment));
            }
        }
    }

    private final void initRV() {
        FragmentActivity activity = getActivity();
        TabLinearLayoutManager tabLinearLayoutManager = new TabLinearLayoutManager(activity);
        int dpToPx = ResUtils.dpToPx(24.0f);
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(tabLinearLayoutManager);
            customTypeRecyclerView.addItemDecoration(new ItemSpaceDecoration(dpToPx, false, true, false, 0, 0, 0, 0, 250, null));
            customTypeRecyclerView.setItemAnimator(null);
            final class TabHolderCreator extends Lambda<BaseViewHolder<TabDataItem>>
                    implements Function1<View, BaseViewHolder<TabDataItem>> {
                public TabHolderCreator() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<TabDataItem> invoke(View v) {
                    return new TabItemHolder(v, SecondSignedFragment.this);
                }
            }
            // Every tab uses one layout, and TabItemHolder wires each click back to selectTab with
            // its bound position.
            customTypeRecyclerView.registerDefaultViewHolder(R.layout.layout_tool_item_text, new TabHolderCreator());
            customTypeRecyclerView.setDatas(this.tabs);
        }
    }

    private final void initViewPager() {
        int size = this.tabs.size();
        FragmentManager childFragmentManager = getChildFragmentManager();
        // One pager page per tab, so pager positions and tab-list positions line up for selectTab.
        CropPagerAdapter cropPagerAdapter = new CropPagerAdapter(childFragmentManager, size, R.layout.fragment_second_signed);
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setAdapter(cropPagerAdapter);
            // An offscreen limit equal to the page count keeps every created page alive instead of
            // destroying it when it goes off screen.
            viewPager.setOffscreenPageLimit(size);
            viewPager.addOnPageChangeListener(this.pagerListener);
        }
    }

    /**
     * Pages that are not a BaseFragment carry a null second value and are skipped.
     */
    private static final void refreshPage(Object data, Pair pair) {
        BaseFragment fragment = (BaseFragment) pair.getSecond();
        if (fragment != null) {
            fragment.onRefresh(data);
        }
    }

    /**
     * Every page except position i10 clears its selection. For example, with i10 = 1, pages 0 and
     * 2 call clearSelection.
     */
    public static final void clearOtherPages(int i10, Pair pair) {
        int intValue = ((Number) pair.getFirst()).intValue();
        BaseFragment fragment = (BaseFragment) pair.getSecond();
        if (intValue != i10 && fragment != null) {
            fragment.clearSelection();
        }
    }

    public static final void onViewClicked(SecondSignedFragment fragment, View view) {
        fragment.getActivity();
        view.getId();
    }

    @Override // tools.BaseFragment
    public void onRefresh(final Object data) {
        // Passes the same data object to every page's onRefresh.
        notifyAllAdapterPages(pair -> refreshPage(data, pair));
    }

    @Override // tools.BaseFragment
    public void notifyParentFragment(int i10) {
        super.notifyParentFragment(i10);
        // Base handling runs first, then the other pages clear their selections.
        notifyAllAdapterPages(pair -> clearOtherPages(i10, pair));
    }

    public final void postToolClickEvent(ToolDataItem item) {
        // Listeners for event_tool_click receive a Pair of the icon resource and the item,
        // delivered on the main thread.
        EventBus.getInstance().post("event_tool_click", new Pair<>(R.drawable.ic_tool_signed, item), EventBus.EventThread.MAIN);
    }

    @Override // tools.BaseFragment
    public String getPageTag() {
        return "SecondSignedFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_second_signed, viewGroup, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            // Removes pagerListener along with any other listeners, so the old pager stops calling
            // selectTab; initViewPager adds it again when a new view is created.
            viewPager.clearOnPageChangeListeners();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.viewPager = (ViewPager) view.findViewById(R.id.vp_second_tool_signed);
        this.recyclerView = (CustomTypeRecyclerView) view.findViewById(R.id.ctrv_second_tool_signed);
        initRV();
        initViewPager();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
