/*
 * A fragment hosting the collage canvas and three child menu fragments. onCreate builds the tabs.
 * onViewCreated wires the view, places the picked sticker URLs on the canvas and opens the
 * background tab. selectPrimaryTab then adds or shows the child menu tagged with the tab key and
 * hides the rest. Menus call back through MenuHost: onItemPicked changes the canvas, while
 * getSelectedId and isHighRes tell the background menu which background is current and which size
 * to load. setHighRes asks that menu to reload.
 */
package app.ralriro.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.tools.BaseFragment;
import app.ui.BaseViewHolder;
import app.util2.ResUtils;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The sticker collage editor. The stickers picked on the collage page ("data-list") are laid on a
 * background; the primary tabs switch the menu below between backgrounds, featured stickers and
 * my stickers (one RalriroCollageEditorMenuFragment each). A picked background replaces the
 * current one, a picked sticker is added on top. The 3:4 / 9:16 switch picks the background size.
 */
public final class CollageEditorPanel extends BaseFragment implements RalriroCollageEditorMenuFragment.MenuHost {

    /**
     * Tab keys serve as the fragment tags of the child menus and as the menuType passed back to
     * onItemPicked.
     */
    public static final String TAB_BACKGROUND = "background";
    public static final String TAB_FEATURED = "featured";
    public static final String TAB_MINE_STICKER = "mine_sticker";
    /**
     * The only view type the tab list registers; every tab item is created with it.
     */
    public static final int VIEW_TYPE_PRIMARY = 2303;

    public final List<CollageEditorTabItem> tabs = new ArrayList<>();
    public CustomTypeRecyclerView<CollageEditorTabItem> tabRecycler;
    public FrameLayout canvasView;
    public ImageView backgroundView;
    public View ratio34View;
    public View ratio916View;
    /**
     * Empty means no tab is shown yet, so the next selectPrimaryTab call is never skipped.
     */
    public String selectedTab = "";
    /**
     * Empty until a background is picked; the background menu reads it through getSelectedId.
     */
    public String selectedBackgroundId = "";
    public boolean highRes;

    @Override
    public String getPageTag() {
        return "RalriroCollageEditorFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first, so a second onCreate on the same instance does not double the tabs.
        tabs.clear();
        tabs.add(new CollageEditorTabItem(VIEW_TYPE_PRIMARY, TAB_BACKGROUND, ResUtils.getString(StringIds.str_ralriro_collage_tab_background), false));
        tabs.add(new CollageEditorTabItem(VIEW_TYPE_PRIMARY, TAB_FEATURED, ResUtils.getString(StringIds.str_ralriro_collage_tab_featured), false));
        tabs.add(new CollageEditorTabItem(VIEW_TYPE_PRIMARY, TAB_MINE_STICKER, ResUtils.getString(StringIds.str_ralriro_collage_tab_mine), false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ralriro_collage_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = view.findViewById(ViewIds.iv_ralriro_collage_editor_back);
        if (back != null) {
            back.setOnClickListener(v -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            });
        }
        canvasView = view.findViewById(ViewIds.fl_ralriro_collage_editor_web_container);
        ratio34View = view.findViewById(ViewIds.tv_ralriro_collage_editor_ratio_34);
        ratio916View = view.findViewById(ViewIds.tv_ralriro_collage_editor_ratio_916);
        if (ratio34View != null) {
            ratio34View.setOnClickListener(v -> setHighRes(false));
        }
        if (ratio916View != null) {
            ratio916View.setOnClickListener(v -> setHighRes(true));
        }
        // Sets the initial 3:4 selection state. The background menu does not exist yet, so no
        // reload happens.
        setHighRes(false);
        tabRecycler = view.findViewById(ViewIds.ctrv_ralriro_collage_editor_primary_tabs);
        FragmentActivity activity = getActivity();
        if (tabRecycler != null && activity != null) {
            tabRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            tabRecycler.setItemAnimator(null);
            // Each primary tab row gets a PrimaryTabViewHolder that holds this panel.
            tabRecycler.registerViewHolder(VIEW_TYPE_PRIMARY, LayoutRes.layout_ralriro_collage_editor_primary_tab_item, new Function1<View, BaseViewHolder<CollageEditorTabItem>>() {
                @Override
                public BaseViewHolder<CollageEditorTabItem> invoke(View itemView) {
                    return new PrimaryTabViewHolder(itemView, CollageEditorPanel.this);
                }
            });
            tabRecycler.setDatas(tabs);
        }
        // Picked stickers go on before any background exists; onItemPicked later inserts the
        // background at index 0 beneath them.
        addPickedStickers();
        // Opening the background tab creates its menu, which then picks a background on its own.
        selectPrimaryTab(this, TAB_BACKGROUND);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that, when the view is recreated, selecting the background tab again is not
        // skipped as already selected.
        selectedTab = "";
        // Views of the destroyed layout are dropped, so later calls see null and return early.
        tabRecycler = null;
        canvasView = null;
        backgroundView = null;
    }

    /** The stickers chosen on the collage page go on the canvas first, side by side. */
    private void addPickedStickers() {
        Bundle arguments = getArguments();
        // A missing argument or list means no stickers, not an error.
        ArrayList<String> urls = arguments != null ? arguments.getStringArrayList("data-list") : null;
        if (urls == null || canvasView == null) {
            return;
        }
        int count = urls.size();
        for (int i = 0; i < count; i++) {
            addSticker(urls.get(i), i);
        }
    }

    private void addSticker(String url, int index) {
        FragmentActivity activity = getActivity();
        FrameLayout canvas = canvasView;
        if (activity == null || canvas == null || url == null || url.length() == 0) {
            return;
        }
        // Stickers are squares one third of the screen width: 1080 pixels give 360.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        ImageView sticker = new ImageView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Three per row, in the order they were picked.
        params.leftMargin = (index % 3) * size;
        // Index 4 lands in column 4 % 3 = 1 and row 4 / 3 = 1, so at 360, 360 for a 360-pixel
        // size.
        params.topMargin = (index / 3) * size;
        canvas.addView(sticker, params);
        // Glide loads the image asynchronously, tied to the sticker view.
        Glide.with(sticker).load(url).into(sticker);
    }

    private void setHighRes(boolean value) {
        highRes = value;
        if (ratio34View != null) {
            ratio34View.setSelected(!value);
        }
        if (ratio916View != null) {
            ratio916View.setSelected(value);
        }
        // The background size follows the switch; the menu reloads the selected background.
        Fragment menu = getChildFragmentManager().findFragmentByTag(TAB_BACKGROUND);
        if (menu instanceof RalriroCollageEditorMenuFragment && menu.isAdded()) {
            ((RalriroCollageEditorMenuFragment) menu).reloadSelectedBackground();
        }
    }

    /** Shows the menu of the tab with tabKey, creating it on first use; the others are hidden. */
    public static final void selectPrimaryTab(CollageEditorPanel panel, String tabKey) {
        // Selecting the current tab again does nothing.
        if (tabKey.equals(panel.selectedTab)) {
            return;
        }
        panel.selectedTab = tabKey;
        for (int i = 0; i < panel.tabs.size(); i++) {
            CollageEditorTabItem tab = panel.tabs.get(i);
            boolean selected = tab.getTabKey().equals(tabKey);
            // Only rows whose state actually changes are redrawn.
            if (tab.getSelected() != selected) {
                tab.setSelected(selected);
                if (panel.tabRecycler != null) {
                    panel.tabRecycler.notifyItemChangedWhenIdle(i);
                }
            }
        }
        FragmentManager fm = panel.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (CollageEditorTabItem tab : panel.tabs) {
            Fragment menu = fm.findFragmentByTag(tab.getTabKey());
            if (tab.getTabKey().equals(tabKey)) {
                if (menu == null) {
                    menu = createMenu(tabKey);
                    // Created on first use and tagged with its key, so later selections find it
                    // with findFragmentByTag and only show or hide it.
                    transaction.add(ViewIds.fl_ralriro_collage_editor_menu_container, menu, tabKey);
                    if (TAB_BACKGROUND.equals(tabKey)) {
                        // The background menu loads only when told to; its first load picks a free background.
                        RalriroCollageEditorMenuFragment backgrounds = (RalriroCollageEditorMenuFragment) menu;
                        // Runs after the commit, once the menu has been added, so the first
                        // background is chosen only when the menu can load.
                        transaction.runOnCommit(backgrounds::startAutoSelectBackground);
                    }
                } else {
                    transaction.show(menu);
                }
            } else if (menu != null) {
                transaction.hide(menu);
            }
        }
        // Commits even after the state was saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Any key other than featured or mine_sticker gets the background menu.
     */
    private static Fragment createMenu(String tabKey) {
        if (TAB_FEATURED.equals(tabKey)) {
            return RalriroCollageEditorMenuFragment.Factory.createFeatured();
        }
        if (TAB_MINE_STICKER.equals(tabKey)) {
            return RalriroCollageEditorMenuFragment.Factory.createMineSticker();
        }
        return RalriroCollageEditorMenuFragment.Factory.createBackground();
    }

    // ---------------------------------------------------------------- MenuHost

    @Override
    public void onItemPicked(ImageDataItem item, String menuType) {
        FragmentActivity activity = getActivity();
        FrameLayout canvas = canvasView;
        if (activity == null || canvas == null) {
            return;
        }
        if (TAB_BACKGROUND.equals(menuType)) {
            selectedBackgroundId = item.id;
            if (backgroundView == null) {
                // Created on the first background pick only; later picks reuse it and just load a
                // new image.
                backgroundView = new ImageView(activity);
                backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Index 0 puts the background under every sticker already on the canvas.
                canvas.addView(backgroundView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            Glide.with(backgroundView).load(item.imgUrl).into(backgroundView);
        } else {
            // The next grid slot is the number of stickers present. Three stickers plus the
            // background give 4 - 1 = 3, the first cell of the second row.
            addSticker(item.imgUrl, canvas.getChildCount() - (backgroundView != null ? 1 : 0));
        }
    }

    @Override
    public String getSelectedId() {
        return selectedBackgroundId;
    }

    @Override
    public boolean isHighRes() {
        // Read by the background menu to choose the background size; true means 9:16.
        return highRes;
    }
}
