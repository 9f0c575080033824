/*
 * Shows text style tabs in a horizontal list above a ViewPager2 whose pages come from
 * PageFragmentFactory. Views are looked up in onViewCreated, but the list and pager are built in
 * the first onResume after each view creation, under the initialized flag that onDestroyView
 * resets. The tab list is one static ArrayList shared by every instance, so its selected flags
 * outlast the view, and initPager reopens the last selected tab. A page selection comes back
 * through forwardPageSelected into selectTab. selectTab rewrites the flags and refreshes the list,
 * so the list and the pager stay in step.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import decoration.ItemSpaceDecoration;
import ui.viewpager.TextStylePagerAdapter;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.tools.BaseFragment;
import panel.SecondBaseFragment;
import app.tools.TextStyleHost;
import app.util.StatsReporter;
import app.util2.ResUtils;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text style tool panel.
 *
 * The fragment owns two things:
 * <ul>
 * <li>a horizontal {@link CustomTypeRecyclerView} of {@link TabDataItem}
 * entries (word, shadow, stroke, background),</li>
 * <li>a {@link ViewPager2} that shows the page for the selected tab.</li>
 * </ul>
 *
 * {@link #onDataUpdate(Object)} forwards to the current pager fragment.
 */
public final class SecondTextStyleFragment extends SecondBaseFragment {

    public CustomTypeRecyclerView<TabDataItem> toolRecycler;
    public ViewPager2 pager;
    public TextStylePagerAdapter pagerAdapter;

    /**
     * Clears every selected flag, then sets the one at index. Example: index 2 leaves only the
     * stroke tab selected. When this is called from the page callback, the pager is already on
     * that page.
     */
    private void selectTab(int index) {
        List<TabDataItem> items = toolRecycler != null
                ? toolRecycler.getDataList() : null;
        if (items == null) items = Collections.emptyList();
        for (TabDataItem it : items) it.selected = false;
        items.get(index).selected = true;
        if (toolRecycler != null) toolRecycler.notifyDataChangedWhenIdle();
        if (pager != null) pager.setCurrentItem(index, true);
    }

    @Override
    public String getPageTag() {
        return "SecondTextStyleFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_second_text_style, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(ViewIds.vp_second_tool_text_style);
        toolRecycler = view.findViewById(ViewIds.ctrv_second_tool_text_style);
    }

    @Override
    public void onDestroyView() {
        // The callback is removed before the view goes away; initPager registers it again on the
        // next view.
        if (pager != null) pager.unregisterOnPageChangeCallback(pageChangeListener);
        pagerAdapter = null;
        if (toolRecycler != null) toolRecycler.clear();
        // Resetting the flag makes the next onResume build the list and pager again for the new
        // view.
        setInitialized(false);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the guard, each resume would add another item decoration and set a new adapter.
        if (!isInitialized()) {
            setInitialized(true);
            initRecycler();
            initPager();
        }
        // This event is tracked on every resume, not only on the first one.
        StatsReporter.INSTANCE.trackEvent("add_text_style",
                StringIds.add_text_style,
                StringIds.add_text_style_desc);
    }

    private void initRecycler() {
        WrapContentLinearLayoutManager lm = new WrapContentLinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The 24 dp spacing is turned into pixels before it is given to the decoration.
        final int sp = ResUtils.dpToPx(24.0f);
        if (toolRecycler != null) {
            toolRecycler.setLayoutManager(lm);
            toolRecycler.addItemDecoration(new ItemSpaceDecoration(sp, false, true, false, 0, 0, 0, 0, 250, null));
            // A null animator turns off change animations when selection refreshes redraw the
            // items.
            toolRecycler.setItemAnimator(null);
            toolRecycler.registerDefaultViewHolder(
                    LayoutRes.layout_tool_item_text,
                    v -> new TextStyleToolItemViewHolder(v, SecondTextStyleFragment.this));
            toolRecycler.setDatas(getTabItems());
        }
    }

    private void initPager() {
        // The page count equals the tab count (four), so each tab shows the page at the same
        // index.
        int count = getTabItems().size();
        pagerAdapter = new TextStylePagerAdapter(
                this, count, PageFragmentFactory.INSTANCE);
        if (pager != null) {
            pager.setAdapter(pagerAdapter);
            pager.registerOnPageChangeCallback(pageChangeListener);
        }
        // Reopens the last selected tab without animation. With no tab selected, -1 leaves the
        // pager on its first page.
        int index = Companion.getSelectedIndex(companion);
        if (index >= 0 && pager != null) pager.setCurrentItem(index, false);
    }

    @Override
    public void onDataUpdate(@Nullable Object data) {
        // Only a current page that is a BaseFragment gets the data; in every other case the update
        // is dropped.
        int index = pager != null ? pager.getCurrentItem() : -1;
        Fragment fragment = pagerAdapter != null ? pagerAdapter.findFragmentByPosition(index) : null;
        BaseFragment target = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
        if (target != null) target.onDataUpdate(data);
    }

    @Nullable
    public Pair<Integer, Integer> getSizeRange() {
        Fragment parent = getParentFragment();
        TextStyleHost host = parent instanceof TextStyleHost ? (TextStyleHost) parent : null;
        if (host != null) return host.getSizeRange();
        EditorFabricFragment fabric = parent instanceof EditorFabricFragment
                ? (EditorFabricFragment) parent : null;
        return fabric != null ? fabric.getSelectionRange() : null;
    }

    @Nullable
    public TextDataItem getSelectedText() {
        Fragment parent = getParentFragment();
        TextStyleHost host = parent instanceof TextStyleHost ? (TextStyleHost) parent : null;
        if (host != null) return host.getTextItem();
        EditorFabricFragment fabric = parent instanceof EditorFabricFragment
                ? (EditorFabricFragment) parent : null;
        return fabric != null ? fabric.getTextItem() : null;
    }

    private void onCloseClicked(View v) {
        // The click is flagged as user-made, as tab clicks are in the crop panel.
        setUserClicked(true);
        v.getId();
    }

    public static final Companion companion = new Companion();

    /**
     * Registered in initPager and removed in onDestroyView.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeListener
            = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            forwardPageSelected(SecondTextStyleFragment.this, position);
        }
    };

    public final View.OnClickListener clickListener = v -> onCloseClicked(v);

    /**
     * Four entries in list and page order; only the first starts with selected set to true.
     */
    public static final ArrayList<TabDataItem> tabItems = CollectionsKt.arrayListOf(
            new TabDataItem(null, null, null, true, StringIds.str_word, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_shadow, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_stroke, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_background, 0, null, null, 231, null)
    );

    public static ArrayList<TabDataItem> getTabItems() {
        return tabItems;
    }

    /**
     * Looks up and resets the selected entry of {@link #tabItems}.
     */
    public static final class Companion {

        public static int getSelectedIndex(Companion companion) {
            return companion.findSelectedIndex();
        }

        /** Returns the index of the tab marked {@code selected}, or {@code -1}. */
        public int findSelectedIndex() {
            // Example: flags false, true, false, false give 1; all false gives -1.
            int i = 0, n = getTabItems().size();
            for (; i < n; i++) {
                if (getTabItems().get(i).selected) return i;
            }
            return -1;
        }

        /** Selects the first tab and clears the others, unless the first tab is already selected. */
        public void selectDefault() {
            // Example: flags false, true, false, false become true, false, false, false. If the
            // first flag is already true, the loop returns at once and leaves the rest unchanged.
            for (int i = 0, n = getTabItems().size(); i < n; i++) {
                TabDataItem item = getTabItems().get(i);
                if (i == 0) {
                    if (item.selected) return;
                    item.selected = true;
                }
                else item.selected = false;
            }
        }
    }

    /**
     * Static bridge that lets the page callback reach the private selectTab.
     */
    public static void forwardPageSelected(SecondTextStyleFragment f, int pos) {
        f.selectTab(pos);
    }

}
