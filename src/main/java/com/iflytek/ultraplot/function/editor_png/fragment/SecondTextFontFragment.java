/*
 * Shows a horizontal strip of font tabs above a ViewPager2 with one font page per tab, the pager
 * living in a ViewStub that is inflated on first resume. The tab list and the selected index come
 * from the parent fragment, a TextStyleHost first and an EditorFabricFragment second.
 * onViewCreated resolves the tabs and registers the stub listener, and onResume then sets up the
 * strip and inflates the stub, whose listener builds the pager. Tab clicks and page swipes both
 * end in updateSelection, which highlights one tab, scrolls the strip and moves the pager.
 * onDestroyView clears the initialized flag, so the next onResume rebuilds everything on the new
 * view.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.tools.BaseFragment;
import panel.SecondBaseFragment;
import app.tools.TextStyleHost;
import app.util2.ResUtils;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;

import event.EventBus;

import ui.viewpager.TextStylePagerAdapter;

import decoration.ItemSpaceDecoration;

import app.ui.BaseViewHolder;

import java.util.List;

public final class SecondTextFontFragment extends SecondBaseFragment {
    /**
     * Factory whose newInstance stores the type argument that onCreate reads back.
     */
    public static final Factory Companion = new Factory(null);
    public CustomTypeRecyclerView<TabDataItem> tabRecyclerView;
    public ViewPager2 viewPager;
    public ViewStub viewStub;
    /**
     * Read from the "type" argument in onCreate, and 0 when the fragment has no arguments.
     */
    public int fontType;
    /**
     * Tab list as given by the parent fragment. It is null when the parent is neither host type,
     * and the pager then gets zero pages.
     */
    public List<TabDataItem> tabItems;
    /**
     * Rebuilt by initPager and dropped in onDestroyView; onTabChanged and onRefresh use it to
     * reach page fragments that already exist.
     */
    public TextStylePagerAdapter pagerAdapter;
    public ToolDataItem selectedTool;
    /**
     * Keeps the tab highlight in step with swipes: each settled page runs updateSelection with
     * that page index.
     */
    public final ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback(){

        @Override
        public void onPageSelected(int page) {
            SecondTextFontFragment.this.updateSelection(page);
        }
    };
    /**
     * Sets the base class's user-clicked flag before anything else reacts to the click.
     */
    public final View.OnClickListener clickListener = view -> SecondTextFontFragment.clickListener$lambda$0(SecondTextFontFragment.this, view);

    public SecondTextFontFragment() {
    }

    /**
     * Gives TextItemHolder access to the private updateSelection, so a tab click takes the same
     * path as a page swipe.
     */
    public static final void access$updateSelection(SecondTextFontFragment fragment, int selectedTab) {
        fragment.updateSelection(selectedTab);
    }

    @Override
    public String getPageTag() {
        return "SecondTextFontFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments, or without a "type" key, the value falls back to 0.
        this.fontType = args != null ? args.getInt("type", 0) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutRes.fragment_second_text_font, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.viewStub = view.findViewById(ViewIds.vs_second_tool_text_font);
        this.tabRecyclerView = view.findViewById(ViewIds.ctrv_second_tool_text_font);
        // Resolved here, before onResume, so the list is ready both for initRecyclerView and for
        // the page count in initPager.
        this.tabItems = this.resolveTabList();
        ViewStub stub = this.viewStub;
        if (stub != null) {
            // The listener must be registered before toggleStub inflates the stub in onResume;
            // otherwise the pager would never be found or set up.
            stub.setOnInflateListener((viewStub, inflated) -> SecondTextFontFragment.onViewCreated$lambda$4(SecondTextFontFragment.this, viewStub, inflated));
        }
    }

    @Override
    public void onDestroyView() {
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            // Unregistering stops swipes on a pager that is being torn down from reaching
            // updateSelection on a discarded view.
            viewPager2.unregisterOnPageChangeCallback(this.pageListener);
        }
        this.pagerAdapter = null;
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabRecyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
        // Clearing the flag makes the next onResume run initRecyclerView and toggleStub again for
        // the recreated view.
        this.setInitialized(false);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every resume, but the flag limits the strip and pager setup to once per
        // view lifetime.
        if (!this.isInitialized()) {
            this.setInitialized(true);
            this.initRecyclerView();
            this.toggleStub();
        }
    }

    /**
     * Inflating the stub fires the listener set in onViewCreated, which finds the ViewPager2 and
     * calls initPager.
     */
    public final void toggleStub() {
        ViewStub viewStub = this.viewStub;
        if (viewStub != null) {
            // A stub that still has a parent has not been inflated yet
            if (viewStub.getParent() != null) {
                viewStub.inflate();
            } else {
                viewStub.inflate();
            }
        }
    }

    private final void initRecyclerView() {
        FragmentActivity activity = this.getActivity();
        TextLayoutManager layoutManager = new TextLayoutManager(activity);
        // Gap between tabs: 24dp converted to pixels for the current screen density.
        int space = ResUtils.dpToPx(24.0f);
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabRecyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(layoutManager);
            customTypeRecyclerView.addItemDecoration(new ItemSpaceDecoration(space, false, true, false, 0, 0, 0, 0, 250, null));
            // With no item animator, the notifyDataChangedWhenIdle calls from updateSelection
            // redraw the highlight without change animations.
            customTypeRecyclerView.setItemAnimator(null);
            // Each row is a TextItemHolder bound to this fragment, so a click reaches
            // updateSelection.
            customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_tool_item_text, v -> SecondTextFontFragment.initRecyclerView$lambda$8$lambda$7(SecondTextFontFragment.this, v));
            // Binds the list resolved in onViewCreated; onRefresh later replaces it with a fresh
            // one.
            customTypeRecyclerView.setDatas(this.tabItems);
        }
    }

    private final List<TabDataItem> resolveTabList() {
        Fragment parent4 = this.getParentFragment();
        // If the parent is both a TextStyleHost and an EditorFabricFragment, the TextStyleHost
        // source wins; the same order is used in resolveSelectedIndex and resolveFontList.
        TextStyleHost textStyleHost = parent4 instanceof TextStyleHost ? (TextStyleHost)parent4 : null;
        if (textStyleHost != null) {
            return textStyleHost.getFontTagList();
        }
        Fragment parent5 = this.getParentFragment();
        EditorFabricFragment editorFabricFragment = parent5 instanceof EditorFabricFragment ? (EditorFabricFragment)parent5 : null;
        return editorFabricFragment != null ? editorFabricFragment.getFontTagList() : null;
    }

    private final int resolveSelectedIndex() {
        Fragment parent6 = this.getParentFragment();
        TextStyleHost textStyleHost = parent6 instanceof TextStyleHost ? (TextStyleHost)parent6 : null;
        if (textStyleHost != null) {
            return textStyleHost.getSelectedTabIndex();
        }
        Fragment parent7 = this.getParentFragment();
        EditorFabricFragment editorFabricFragment = parent7 instanceof EditorFabricFragment ? (EditorFabricFragment)parent7 : null;
        // -1 means no parent source; restoreSelection then leaves the current selection unchanged.
        return editorFabricFragment != null ? editorFabricFragment.getSelectedTabIndex() : -1;
    }

    private final void initPager() {
        List<TabDataItem> list = this.tabItems;
        int n = list != null ? list.size() : 0;
        // One page per tab, each created by FragmentCreator; for example 5 tabs give pages 0 to 4.
        // With no tab list the count is 0.
        TextStylePagerAdapter adapter = this.pagerAdapter = new TextStylePagerAdapter(this, n, FragmentCreator.INSTANCE);
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            viewPager2.setAdapter(adapter);
            viewPager2.registerOnPageChangeCallback(this.pageListener);
        }
        // Runs after the adapter is attached so that moving the pager to the saved index has pages
        // to land on.
        this.restoreSelection();
    }

    @Override
    public void onTabChanged(int position) {
        super.onTabChanged(position);
        List<TabDataItem> list = this.tabItems;
        int n3 = list != null ? list.size() : 0;
        // Clears selection in every page except the one at position. For example, with 3 tabs and
        // position 1, pages 0 and 2 are cleared. Pages the adapter has not created yet give null
        // and are skipped.
        for (int n = 0; n < n3; n++) {
            if (n == position) continue;
            TextStylePagerAdapter pagerAdapter = this.pagerAdapter;
            Fragment fragment = pagerAdapter != null ? pagerAdapter.findFragmentByPosition(n) : null;
            SecondTextFontFontFragment fontFragment = fragment instanceof SecondTextFontFontFragment ? (SecondTextFontFontFragment)fragment : null;
            if (fontFragment == null) continue;
            fontFragment.clearSelection();
        }
    }

    public final void setSelectedTool(ToolDataItem toolDataItem) {
        Intrinsics.checkNotNullParameter(toolDataItem, "item");
        // The stored tool changes only when it differs, but the event below is posted every time,
        // even when the same item is chosen again.
        if (!Intrinsics.areEqual(this.selectedTool, toolDataItem)) {
            this.selectedTool = toolDataItem;
        }
        // Tells main-thread subscribers which tool was clicked, paired with the add-text icon id.
        EventBus.getInstance().post("event_tool_click", new Pair<Integer, ToolDataItem>(DrawableIds.ic_tool_add_text, toolDataItem), EventBus.EventThread.MAIN);
    }

    /**
     * Font list for one tab id, taken from the parent. The EditorFabricFragment path turns a null
     * result into an empty list, and no parent source also gives an empty list. The TextStyleHost
     * result is returned as it comes.
     */
    public final List<RoomFontDataTb> resolveFontList(int tabId) {
        Fragment parent8 = this.getParentFragment();
        TextStyleHost textStyleHost = parent8 instanceof TextStyleHost ? (TextStyleHost)parent8 : null;
        if (textStyleHost != null) {
            return textStyleHost.getFontsForTab(tabId);
        }
        Fragment parent9 = this.getParentFragment();
        EditorFabricFragment editorFabricFragment = parent9 instanceof EditorFabricFragment ? (EditorFabricFragment)parent9 : null;
        List<RoomFontDataTb> list2 = editorFabricFragment != null ? editorFabricFragment.loadFontList(tabId) : null;
        return list2 == null ? CollectionsKt.emptyList() : list2;
    }

    private final void updateSelection(int selectedTab) {
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabRecyclerView;
        Iterable iterable = customTypeRecyclerView != null ? customTypeRecyclerView.getDataList() : null;
        int index = 0;
        // Exactly the item at selectedTab becomes selected and all others are cleared. For
        // example, selectedTab 2 on 4 tabs leaves items 0, 1 and 3 unselected. An index outside
        // the list leaves every tab unselected.
        for (Object item : iterable == null ? CollectionsKt.emptyList() : iterable) {
            int current = index;
            ++index;
            // If the counter wraps past Integer.MAX_VALUE, an overflow error is thrown rather than
            // a negative index being used.
            if (current < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ((TabDataItem)item).selected = current == selectedTab;
        }
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView2 = this.tabRecyclerView;
        if (customTypeRecyclerView2 != null) {
            // Redraws the tabs, then scrolls the strip so the chosen tab is visible.
            customTypeRecyclerView2.notifyDataChangedWhenIdle();
            customTypeRecyclerView2.scrollToPositionDelayed(selectedTab);
        }
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            // Moves the pager with animation. When the call comes from pageListener, the pager is
            // already on that page.
            viewPager2.setCurrentItem(selectedTab, true);
        }
    }

    public final void restoreSelection() {
        int selectedIndex = this.resolveSelectedIndex();
        if (selectedIndex > -1) {
            // updateSelection starts a smooth pager scroll; the call below then jumps straight to
            // the page without animation, so a restored selection appears at once.
            this.updateSelection(selectedIndex);
            ViewPager2 viewPager22 = this.viewPager;
            if (viewPager22 != null) {
                viewPager22.setCurrentItem(selectedIndex, false);
            }
        }
    }

    @Override
    public void onRefresh(Object data) {
        List<TabDataItem> oldItems = this.tabItems;
        // The old size is kept only to decide below whether the pager must be rebuilt.
        int oldSize = oldItems != null ? oldItems.size() : 0;
        this.tabItems = this.resolveTabList();
        List<TabDataItem> newItems = this.tabItems;
        int newSize = newItems != null ? newItems.size() : 0;
        // Before the first onResume there is no strip or pager to update, so only tabItems and the
        // selection are refreshed.
        if (this.isInitialized()) {
            CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabRecyclerView;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setDatas(this.tabItems);
            }
            // The pager is rebuilt only when the tab count changes. For example, 4 tabs becoming 6
            // rebuilds it with 6 pages, while 4 renamed tabs only replace the strip data.
            if (oldSize != newSize) {
                ViewPager2 viewPager2 = this.viewPager;
                if (viewPager2 != null) {
                    ViewPager2 viewPager22 = viewPager2;
                    // Detaching the old adapter first drops its pages before initPager attaches a
                    // new adapter with the new count.
                    viewPager22.setAdapter(null);
                }
                this.initPager();
            }
        }
        // Runs even when initPager has just restored the selection, so the parent's index is also
        // applied when the pager was not rebuilt.
        this.restoreSelection();
        ViewPager2 selectedTab = this.viewPager;
        int n2 = selectedTab != null ? selectedTab.getCurrentItem() : -1;
        TextStylePagerAdapter textStylePagerAdapter = this.pagerAdapter;
        Fragment fragment = textStylePagerAdapter != null ? textStylePagerAdapter.findFragmentByPosition(n2) : null;
        SecondTextFontFontFragment fontFragment = fragment instanceof SecondTextFontFontFragment ? (SecondTextFontFontFragment)fragment : null;
        if (fontFragment != null) {
            // Only the page now showing is told to refresh; other pages keep their current data
            // until they are refreshed themselves.
            fontFragment.onRefresh(null);
        }
    }

    public static final void clickListener$lambda$0(SecondTextFontFragment this$0, View that2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setUserClicked(true);
        that2.getId();
    }

    /**
     * Stub inflate listener: finds the pager inside the newly inflated layout, then builds its
     * adapter and restores the selection.
     */
    public static final void onViewCreated$lambda$4(SecondTextFontFragment this$0, ViewStub stub, View inflated) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.viewPager = inflated.findViewById(ViewIds.vp_second_tool_text_font);
        this$0.initPager();
    }

    /**
     * Row factory for the tab strip: it wraps each inflated row view in a TextItemHolder that
     * points back to this fragment.
     */
    private static final BaseViewHolder<TabDataItem> initRecyclerView$lambda$8$lambda$7(SecondTextFontFragment this$0, View that2) {
        Intrinsics.checkNotNullParameter(that2, "v");
        return new TextItemHolder(that2, this$0);
    }

    public static final class Factory {
        /**
         * Delegates to the no-argument constructor; the marker parameter is ignored.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public Factory() {
        }

        public final SecondTextFontFragment newInstance(int type2) {
            SecondTextFontFragment secondTextFontFragment = new SecondTextFontFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type2);
            secondTextFontFragment.setArguments(bundle);
            return secondTextFontFragment;
        }
    }
}
