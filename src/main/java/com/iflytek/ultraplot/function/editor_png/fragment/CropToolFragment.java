/*
 * Runs the crop tool panel, in which two tab views and a two-page pager stay in step. A tab click
 * moves the pager, and the pager's page-change listener marks the matching tab, so clicks and
 * swipes both end in updateTabSelection. The page view is set up in onViewCreated, and
 * onDestroyView clears the pager's listeners, which initPager adds again for the next view. The
 * chosen tool is kept in the static selectedTool, which every instance shares.
 * dispatchToolSelection sets it and the Companion clears it.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.tools.BaseFragment;
import tools.ToolFragment;

import kotlin.Pair;

import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import adapter.CropPagerAdapter;

import java.util.function.Consumer;

import event.EventBus;

/**
 * Crop tool panel.
 *
 * Hosts two tabs (base / social) in a {@link ViewPager}. When the tab
 * changes, every page other than the selected one is deactivated.
 * Selection of a tool is posted as an {@code event_tool_click} event.
 */
public final class CropToolFragment extends ToolFragment {

    public View tabBase;
    public View tabSocial;
    public ViewPager pager;

    @Override
    public String getPageTag() {
        return "SecondCropCropFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(LayoutRes.fragment_second_crop_crop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabBase = view.findViewById(ViewIds.tv_crop_base);
        tabSocial = view.findViewById(ViewIds.tv_crop_social);
        // bindClicks skips null views, so a layout without one of the tabs just leaves that tab
        // unbound.
        bindClicks(tabBase, tabSocial);
        pager = view.findViewById(ViewIds.vp_second_tool_crop_crop);
        // Must run after the pager lookup: initPager checks pager for null and would skip the
        // adapter and listener setup.
        initPager();
        // Highlights the tab of the page the pager shows after initPager, or the base tab when
        // there is no pager.
        updateTabSelection(pager != null ? pager.getCurrentItem() : 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pager != null) pager.clearOnPageChangeListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initPager() {
        FragmentManager fm = getChildFragmentManager();
        // The adapter uses the child fragment manager, so the page fragments belong to this
        // fragment; the count of 2 matches the two tabs.
        CropPagerAdapter adapter = new CropPagerAdapter(
                fm, 2, LayoutRes.fragment_second_crop_crop);
        // A value of -1 means no start page was requested, and the pager stays on its default
        // item.
        int page = SecondCropCropCropFragment.companion.getInitialPage();
        if (pager != null) {
            pager.setAdapter(adapter);
            // With only two pages, a limit of 2 keeps the page that is not shown alive as well.
            pager.setOffscreenPageLimit(2);
            pager.addOnPageChangeListener(pageChangeListener);
            // No smooth scroll here, so the first page shows without an animation; the listener
            // added above still marks the tab.
            if (page != -1) pager.setCurrentItem(page, false);
        }
    }

    @Override
    public void onTabChanged(int index) {
        super.onTabChanged(index);
        // Every page except the one at index is told to deactivate.
        forEachPage(p -> deactivateOthers(index, p));
    }

    /**
     * Asks the adapter for the page object at each position and passes it with its index. A page
     * that is not a BaseFragment arrives as null so the action can skip it. With no pager or no
     * adapter, nothing runs.
     */
    private void forEachPage(Consumer<Pair<Integer, BaseFragment>> action) {
        if (pager == null) return;
        PagerAdapter a = pager.getAdapter();
        if (a == null) return;
        for (int i = 0, n = a.getCount(); i < n; i++) {
            Object fragment = a.instantiateItem(pager, i);
            BaseFragment f = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
            action.accept(new Pair<>(i, f));
        }
    }

    /**
     * Example: with idx 1 and pages (0, f0) and (1, f1), only f0 is deactivated. Null fragments
     * are ignored.
     */
    public static void deactivateOthers(final int idx, Pair<Integer, BaseFragment> p) {
        int i = p.getFirst();
        BaseFragment f = p.getSecond();
        if (i != idx && f != null) f.deactivate();
    }

    @Override
    public boolean isFabricIdle() {
        // Idle only when the parent is an EditorFabricFragment whose canvas state is 0; any other
        // parent gives false.
        Fragment parent = getParentFragment();
        EditorFabricFragment fabric = parent instanceof EditorFabricFragment
                ? (EditorFabricFragment) parent : null;
        return fabric != null && fabric.getCanvasState() == 0;
    }

    private void bindClicks(View... views) {
        for (View v : views) {
            if (v != null) v.setOnClickListener(clickListener);
        }
    }

    private void onTabClick(View v) {
        // The click is flagged as user-made before the page changes.
        setUserClicked(true);
        int id = v.getId();
        if (id == ViewIds.tv_crop_base) {
            // Smooth scroll to the page; the page listener then updates the tabs. Views with other
            // ids do nothing.
            if (pager != null) pager.setCurrentItem(0, true);
        } else if (id == ViewIds.tv_crop_social) {
            if (pager != null) pager.setCurrentItem(1, true);
        }
    }

    public void dispatchToolSelection(ToolDataItem item) {
        // A hidden panel ignores the selection: nothing is stored and no event is posted.
        if (!isVisible()) return;
        setSelectedTool(item);
        // The payload pairs the crop icon id with the item and is delivered on the main thread.
        EventBus.getDefault().post("event_tool_click",
                new Pair<Integer, Object>(DrawableIds.ic_tool_crop, item),
                EventBus.EventThread.MAIN);
    }

    /**
     * Updates the selected state of the two tabs for the given page index.
     */
    public void updateTabSelection(int index) {
        // Indexes other than 0 and 1 leave both tabs as they are.
        switch (index) {
            case 0:
                if (tabBase != null) tabBase.setSelected(true);
                if (tabSocial != null) tabSocial.setSelected(false);
                break;
            case 1:
                if (tabBase != null) tabBase.setSelected(false);
                if (tabSocial != null) tabSocial.setSelected(true);
                break;
        }
    }

    public final View.OnClickListener clickListener = v -> CropToolFragment.this.onTabClick(v);

    public final ViewPager.OnPageChangeListener pageChangeListener
            = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both swipes and setCurrentItem calls reach this, which keeps the tabs in step with
            // the page.
            CropToolFragment.this.updateTabSelection(position);
        }
    };

    /**
     * The currently-selected {@link ToolDataItem}.
     */
    public static ToolDataItem selectedTool = null;

    /**
     * Static, so the value is shared by every instance and outlives any one view.
     */
    public static void setSelectedTool(@Nullable ToolDataItem item) { selectedTool = item; }

    /**
     * Clears the selected tool.
     */
    public static final Companion companion = new Companion();

    /**
     * clearSelectedTool resets the same static field that setSelectedTool writes.
     */
    public static final class Companion {
        public void clearSelectedTool() { selectedTool = null; }
    }

}
