/*
 * Hosts a two-tab picture-material screen: a horizontal tab strip in a recycler sits above a
 * ViewPager with one page per tab. After the view is created, initTabs fills the strip from the
 * tabs list, and initPager builds a pager with the same page count. Tab taps and page swipes both
 * end in selectTab, which moves the selected flag and the current page together. onRefresh passes
 * data to every picture page, and onToolClick reports which page was showing and then posts a
 * tool-click event.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import adapter.CropPagerAdapter;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import decoration.ItemSpaceDecoration;

import app.util2.ResUtils;

import event.EventBus;

import kotlin.jvm.functions.Function1;

import app.ui.BaseViewHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Pair;

import androidx.viewpager.widget.PagerAdapter;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.tools.BaseFragment;
import tools.ToolFragment;

import app.util.StatsReporter;

public final class SecondPicMaterialFragment extends ToolFragment {

    public static final Companion companion = new Companion(null);

    public final View.OnClickListener clickListener = (v) -> SecondPicMaterialFragment.onAddClick(SecondPicMaterialFragment.this, v);

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // A swipe goes through selectTab just as a tap does, so the highlighted tab follows the
        // pager.
        @Override
        public void onPageSelected(int position) {
            SecondPicMaterialFragment.forwardSelect(
                    SecondPicMaterialFragment.this,
                    position
            );
        }
    };

    /**
     * Tab order fixes page positions. Index 0 is the picture tab and starts with selected set to
     * true; index 1 is the featured tab. onToolClick relies on index 0 when it picks the stats
     * event.
     */
    public final ArrayList<TabDataItem> tabs = CollectionsKt.arrayListOf(
            new TabDataItem(null, null, null, true, StringIds.str_mine_pic_ralriro, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_ralriro_collage_tab_featured, 0, null, null, 231, null)
    );

    public CustomTypeRecyclerView<TabDataItem> tabRecycler;

    public ViewPager pager;

    @Override
    public String getPageTag() {
        return "SecondPicMaterialFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_second_pic_material, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        tabRecycler = view.findViewById(ViewIds.ctrv_second_tool_material_header);
        pager = ((ViewPager) view.findViewById(ViewIds.vp_second_tool_material_content));
        // initTabs must run before initPager, and both need the two view fields found just above.
        // The pager takes its page count from tabs, so strip entries and pages match one to one.
        initTabs();
        initPager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewPager viewPager = pager;
        if(viewPager != null) {
            // Removes pageChangeListener from the pager, so swipes no longer call selectTab once
            // the view is torn down.
            viewPager.clearOnPageChangeListeners();
        }

        CustomTypeRecyclerView<TabDataItem> recycler = tabRecycler;
        if(recycler != null) {
            recycler.clear();
        }
    }

    private final void initTabs() {
        FragmentActivity context = getActivity();
        TabLayoutManager layoutManager = new TabLayoutManager(context);
        // 24 dp converted to pixels, used as the spacing decoration between tabs.
        int spaceDp24 = ResUtils.dpToPx(24.0F);
        CustomTypeRecyclerView<TabDataItem> recycler = tabRecycler;
        if (recycler != null) {
            recycler.setLayoutManager(layoutManager);
            recycler.addItemDecoration(new ItemSpaceDecoration(spaceDp24, false, true, false, 0, 0, 0, 0, 250, null));
            // With no item animator, flipping a tab's selected flag redraws it without change
            // animations.
            recycler.setItemAnimator(null);

            // Creates the view holder for each tab item view
            final class TabHolderFactory extends Lambda<BaseViewHolder<TabDataItem>>
                    implements Function1<View, BaseViewHolder<TabDataItem>> {
                /**
                 * Arity 1: the function takes the inflated item view as its single argument.
                 */
                public TabHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<TabDataItem> invoke(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    return new SecondPicMaterialFragment$TabViewHolder(v, SecondPicMaterialFragment.this);
                }
            }
            // Every tab uses layout_tool_item_text with this factory. The data list is set only
            // after the factory is registered.
            recycler.registerDefaultViewHolder(LayoutRes.layout_tool_item_text, new TabHolderFactory());
            recycler.setDatas(tabs);
        }
    }

    private final void initPager() {
        // With the current tabs list this is 2.
        int count = tabs.size();
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "getChildFragmentManager(...)");
        CropPagerAdapter adapter = new CropPagerAdapter(childFragmentManager, count, LayoutRes.fragment_second_pic_material);
        if (pager != null) {
            pager.setAdapter(adapter);
            // The limit equals the page count. With 2 pages, a limit of 2 covers the single
            // neighbour page, so neither page is torn down when off screen and forEachPage can
            // reach both.
            pager.setOffscreenPageLimit(count);
            // This listener is what connects swipes to selectTab; onDestroyView removes it again.
            pager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public static final void onAddClick(SecondPicMaterialFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Flags the fragment as user-clicked on the ToolFragment base.
        this$0.setUserClicked(true);
        v.getId();
    }

    @Override
    public void onRefresh(Object data) {
        // Visits each pager page and hands data only to pages that are
        // SecondPicMaterialPicFragment; all other pages are skipped.
        forEachPage((p) -> notifyPicFragment(data, p));
    }

    /**
     * Makes position the only selected tab and shows its page. position must index an existing
     * tab; with no recycler the list falls back to empty, so no position is valid. Example:
     * tapping tab 1 clears tab 0's flag, sets tab 1's, refreshes the strip and scrolls the pager
     * to page 1. The pager's onPageSelected then calls back here with 1, which repeats the same
     * flag changes.
     */
    public final void selectTab(int position) {
        List<TabDataItem> tabList;
        CustomTypeRecyclerView<TabDataItem> recycler = tabRecycler;
        if (recycler != null) {
            tabList = recycler.getDataList();
        } else {
            tabList = null;
        }
        if (tabList == null) {
            tabList = CollectionsKt.emptyList();
        }

        Iterator<TabDataItem> it = tabList.iterator();
        while (it.hasNext()) {
            it.next().selected = false;
        }
        TabDataItem selectedTab = tabList.get(position);
        selectedTab.selected = true;
        CustomTypeRecyclerView<TabDataItem> recyclerView = tabRecycler;
        if (recyclerView != null) {
            // Redraws the strip so the cleared flags and the newly set flag become visible.
            recyclerView.notifyDataChangedWhenIdle();
        }
        ViewPager viewPager = pager;
        if (viewPager != null) {
            // true animates the move to the page instead of jumping to it.
            viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * Calls consumer once per adapter position with a pair of the position and its page. The page
     * is typed as BaseFragment, or is null when the page object is something else. Nothing is
     * visited when the pager or its adapter is missing.
     */
    private final void forEachPage(Consumer<Pair<Integer, BaseFragment>> consumer) {
        ViewPager viewPager = pager;
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                Integer count = adapter.getCount();
                int count2 = count.intValue();
                for (int position = 0; position < count2; position++) {
                    // Asks the adapter for the page object at this position; the position loop is
                    // bounded by getCount.
                    Object page = adapter.instantiateItem((ViewGroup) viewPager, position);
                    BaseFragment fragment = (page instanceof BaseFragment) ?
                            (BaseFragment) page : null;
                    consumer.accept(new Pair<>(Integer.valueOf(position), fragment));
                }
            }
        }
    }

    public static final void notifyPicFragment(Object data, Pair<Integer, BaseFragment> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        BaseFragment fragment = (BaseFragment) p.getSecond();
        // A null page or any other page type fails this check and gets no refresh.
        if ((fragment instanceof SecondPicMaterialPicFragment)) {
            ((SecondPicMaterialPicFragment) fragment).onRefresh(data);
        }
    }

    /**
     * Readiness is exactly the base class's view-alive state.
     */
    public final boolean isReady() {
        return isViewAlive();
    }

    /**
     * Sends a stats event that names the page currently showing, then posts the tool click on the
     * event bus.
     */
    public final void onToolClick(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (pager != null) {
            // Page 0 is the picture tab, so the album event is tracked; any other page counts as
            // material. Without a pager no stats event is sent, but the bus event below is still
            // posted.
            if (pager.getCurrentItem() == 0) {
                StatsReporter.INSTANCE.trackEvent("add_image_album",
                        StringIds.add_image_album,
                        StringIds.add_image_album_desc);
            } else {
                StatsReporter.INSTANCE.trackEvent("add_image_material",
                        StringIds.add_image_material,
                        StringIds.add_image_material_desc);
            }
        }

        // Subscribers to event_tool_click receive the add-picture drawable id paired with the
        // clicked item, delivered on the main thread.
        EventBus.getInstance().post(
                "event_tool_click",
                new Pair<>(DrawableIds.ic_tool_add_pic, item),
                EventBus.EventThread.MAIN
        );
    }

    /**
     * Holds no members; the marker constructor only chains to the no-argument one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * Static entry that tab holders and the page listener use to reach selectTab.
     */
    public static final void forwardSelect(SecondPicMaterialFragment receiver, int position) {
        receiver.selectTab(position);
    }
}
