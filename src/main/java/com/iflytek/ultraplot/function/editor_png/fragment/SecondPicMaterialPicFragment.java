/*
 * Shows a 4-column grid of material pictures and adds a tapped picture to the editor through the
 * parent SecondPicMaterialFragment. The "type" argument picks the mode: 0 lists the user's works
 * behind a leading placeholder cell, and 1 lists featured stickers grouped by category tabs. Each
 * observer checks isDefaultType or isPicType and ignores results meant for the other mode.
 * MineViewModel LiveData observed in onActivityCreated feeds setTabs, setPicList and the grid,
 * while refreshContent, requestNextPage and tab clicks ask the view model for more. requestPending
 * blocks a second refresh until a list result, a no-more-pages signal or an empty tab selection
 * clears it.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import app.state.AppContainer;

import app.tools.BaseFragment;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.common.views.RefreshUiStateSwipeRefreshLayout;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiActivity;

import decoration.ItemSpaceDecoration;

import app.dialog.CustomTipDialog;

import kotlin.jvm.functions.Function1;

import app.util2.Action;
import app.util2.Dimens;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.storage.FileUtils;

import kotlin.text.StringsKt;

import app.util.FileHelper;

import app.viewmodel.MineViewModel;

/**
 * 图片素材列表
 */
public final class SecondPicMaterialPicFragment extends BaseFragment implements Action {
    /**
     * newInstance stores the type in the arguments that onCreate reads back.
     */
    public static final Factory Companion = new Factory(null);

    /**
     * 0 selects the works mode and 1 the featured-sticker mode; any other value matches neither
     * check.
     */
    public int materialType;
    public CustomTypeRecyclerView<ImageDataItem> picRecycler;
    public View emptyView;
    public RefreshUiStateSwipeRefreshLayout refreshLayout;
    public CustomTypeRecyclerView<TabDataItem> tabRecycler;
    /**
     * Rebuilt by setTabs; refreshTabSelection sets each tab's selected flag to match
     * selectedTabKey.
     */
    public final ArrayList<TabDataItem> tabList = new ArrayList<>();
    /**
     * Empty means no tab is selected; loadFeaturedPics then empties the grid and requestNextPage
     * requests nothing.
     */
    public String selectedTabKey = "";

    /**
     * Held so the dialog can be dismissed before a new one is shown and in onDestroyView.
     */
    public CustomTipDialog vipDialog;
    public MineViewModel viewModel;
    /** Whether the signed-in user is a VIP; VIP pictures open the upgrade dialog otherwise. */
    public boolean vip;
    /** Calls run (the next page) when the picture list is scrolled near its end. */
    public LoadMoreScrollHelper adapter;
    /**
     * Set by refreshContent and onItemViewClick; while it is true, refreshContent returns without
     * requesting anything.
     */
    public boolean requestPending;
    /**
     * Records whether the last list was empty. The empty view appears only when this is true and
     * no refresh spinner is visible.
     */
    public boolean showEmptyOnIdle;
    public final View.OnClickListener itemClickListener = v -> onItemViewClick(this, v);

    /**
     * Marks a request as pending, so refreshContent does nothing until an observer clears the
     * flag.
     */
    public static final void onItemViewClick(SecondPicMaterialPicFragment fragment, View v) {
        fragment.requestPending = true;
        v.getId();
    }
    /**
     * Receives a downloaded full-size path for a thumbnail item, hides the loading shown by
     * onPicClicked and adds the picture with server false.
     */
    public static final void onLocalPathSelected(SecondPicMaterialPicFragment fragment, String newPath) {
        fragment.hideLoading();
        fragment.addPicToEditor(newPath, false);
    }
    /**
     * Used when a thumbnail-cache path was replaced by a full download; otherwise it behaves like
     * onLocalPathSelected.
     */
    public static final void onPhotoPathSelected(SecondPicMaterialPicFragment fragment, String newPath) {
        fragment.hideLoading();
        fragment.addPicToEditor(newPath, false);
    }
    /**
     * Unlike the other two handlers it does not call hideLoading, and it adds the picture with
     * server set to true.
     */
    public static final void onMyWorkPathSelected(SecondPicMaterialPicFragment fragment, String newPath) {
        fragment.addPicToEditor(newPath, true);
    }

    @Override
    public String getPageTag() { return "SecondPicMaterialPicFragment - " + materialType; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments fall back to type 0, the works mode.
        materialType = bundle != null ? bundle.getInt("type", 0) : 0;
        viewModel = getViewModelProvider().get(MineViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_second_pic_material_pic, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // vip becomes false when no user info is present, so VIP pictures stay gated.
        Function1<RoomUserInfoTb, Unit> userInfoCallback = it -> {
            vip = it != null && it.isVip();
            return Unit.INSTANCE;
        };
        AppContainer.Companion.getInstance().getUserInfo().observe(getViewLifecycleOwner(),
                new SecondPicMaterialPicFragment$CallbackObserver(userInfoCallback));
        MineViewModel viewModel = this.viewModel;
        // Without a view model none of the list observers below are registered.
        if (viewModel == null) {
            return;
        }
        LiveData liveData = viewModel.tabList;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Function1<Pair<String, List<TabDataItem>>, Unit> tabCallback = result -> {
            // Only the "featured" code is handled in picture mode. The tabs are rebuilt, then
            // pictures load for whatever tab setTabs selected.
            if (!isPicType()) {
                return Unit.INSTANCE;
            }
            String code = result != null ? result.getFirst() : null;
            if (!"featured".equals(code)) {
                return Unit.INSTANCE;
            }
            List<TabDataItem> tabList = result != null ? result.getSecond() : null;
            if (tabList == null) {
                // A null list empties the tabs. setTabs then leaves selectedTabKey as "", so
                // loadFeaturedPics clears the grid.
                tabList = CollectionsKt.emptyList();
            }
            setTabs(tabList);
            loadFeaturedPics();
            return Unit.INSTANCE;
        };
        liveData.observe(viewLifecycleOwner, new SecondPicMaterialPicFragment$CallbackObserver(tabCallback));

        LiveData liveData2 = viewModel.stickerImages;
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();

        Function1<Pair<String, List<ImageDataItem>>, Unit> picCallback = result -> {
            if (!isPicType()) {
                return Unit.INSTANCE;
            }
            String code = result != null ? result.getFirst() : null;
            // Only results whose code equals the key buildMenuKey gives for the current tab are
            // accepted; results with any other key are dropped.
            if (!getFeaturedKey().equals(code)) {
                return Unit.INSTANCE;
            }
            // A page has arrived, so refreshContent may start another request.
            requestPending = false;
            List<ImageDataItem> picList = result != null ? result.getSecond() : null;
            if (picList == null) {
                picList = CollectionsKt.emptyList();
            }
            setPicList(picList);
            return Unit.INSTANCE;
        };
        liveData2.observe(viewLifecycleOwner2, new SecondPicMaterialPicFragment$CallbackObserver(picCallback));

        LiveData liveData3 = viewModel.getStickerHasMore();
        LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();

        Function1<Boolean, Unit> loadMoreCallback = result -> {
            if (!isPicType()) {
                return Unit.INSTANCE;
            }
            LoadMoreScrollHelper adapter1 = this.adapter;
            if (adapter1 != null) {
                // The helper is marked loading whenever no more pages remain, e.g. false leads to
                // setLoading(true). The pending flag is also released in that case.
                adapter1.setLoading(!result);
            }
            if (!result) {
                requestPending = false;
            }
            return Unit.INSTANCE;
        };
        liveData3.observe(viewLifecycleOwner3, new SecondPicMaterialPicFragment$CallbackObserver(loadMoreCallback));

        LiveData liveData4 = viewModel.getStickerLoading();
        LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
        Function1<Boolean, Unit> refreshCallback = result -> {
            if (!isPicType()) {
                return Unit.INSTANCE;
            }
            // The spinner state is applied 50 ms later through setRefreshingDelayed.
            setRefreshingDelayed(result);
            return Unit.INSTANCE;
        };
        liveData4.observe(viewLifecycleOwner4, new SecondPicMaterialPicFragment$CallbackObserver(refreshCallback));
        LiveData liveData11 = viewModel.imageList;
        LifecycleOwner viewLifecycleOwner5 = getViewLifecycleOwner();

        Function1<Pair<Integer, List<ImageDataItem>>, Unit> myWorksCallback = result11 -> {
            // Every works result rebuilds the list from scratch with a placeholder at index 0, so
            // each real item sits one position after its index in the result.
            if (!isDefaultType()) {
                return Unit.INSTANCE;
            }
            requestPending = false;

            List<ImageDataItem> tmpList;
            if (result11.getSecond() != null) {
                tmpList = result11.getSecond();
            } else {
                tmpList = CollectionsKt.emptyList();
            }
            List<ImageDataItem> itemList = new ArrayList<>();

            // 第一个是占位的
            ImageDataItem pItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null,
                    null, null, false, false, false, false, false, false, null, false, false, false, null, null,
                    null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
            // View type 1 is bound by MyMaterialItemHolder, as registered in initPicRecycler.
            pItem.setViewType(1);
            itemList.add(pItem);

            for (ImageDataItem item : tmpList) {
                itemList.add(item);
            }
            // The empty view is hidden here because the list always contains at least the
            // placeholder; showEmptyOnIdle is left unchanged.
            hideViews(emptyView);
            showViews(refreshLayout);
            if (picRecycler != null) {
                picRecycler.setDataList(itemList);
            }
            return Unit.INSTANCE;
        };
        liveData11.observe(viewLifecycleOwner5, new SecondPicMaterialPicFragment$CallbackObserver(myWorksCallback));

        LiveData liveData22 = viewModel.getListHasMore();
        LifecycleOwner viewLifecycleOwner22 = getViewLifecycleOwner();

        Function1<Boolean, Unit> myWorksLoadMoreCallback = result -> {
            if (!isDefaultType()) {
                return Unit.INSTANCE;
            }
            LoadMoreScrollHelper adapter1 = this.adapter;
            if (adapter1 != null) {
                adapter1.setLoading(!result);
            }
            // Works mode uses the same rule as picture mode: no more pages marks the helper
            // loading and releases the pending flag.
            if (!result) {
                requestPending = false;
            }
            return Unit.INSTANCE;
        };
        liveData22.observe(viewLifecycleOwner22, new SecondPicMaterialPicFragment$CallbackObserver(myWorksLoadMoreCallback));

        LiveData liveData33 = viewModel.getListLoading();
        LifecycleOwner viewLifecycleOwner33 = getViewLifecycleOwner();
        Function1<Boolean, Unit> myWorksRefreshCallback = result -> {
            if (!isDefaultType()) {
                return Unit.INSTANCE;
            }
            // Mirrors refreshCallback for the works list's loading state.
            setRefreshingDelayed(result);
            return Unit.INSTANCE;
        };
        liveData33.observe(viewLifecycleOwner33, new SecondPicMaterialPicFragment$CallbackObserver(myWorksRefreshCallback));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the dialog here stops it from outliving the view.
        dismissVipDialog();
        if (refreshLayout != null) {
            // Detaching the listener stops spinner changes from calling updateEmptyVisibility
            // after the view is gone.
            refreshLayout.setOnRefreshUiVisibleChanged(null);
        }
        if (picRecycler != null) {
            picRecycler.clear();
        }
        if (tabRecycler != null) {
            tabRecycler.clear();
        }
        tabRecycler = null;
        // tabList is cleared but selectedTabKey is kept, so setTabs can reselect the same tab when
        // the view is rebuilt.
        tabList.clear();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, subject to the login check and requestPending.
        refreshContent();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before their init methods run. updateTabVisibility comes last
        // because it toggles the tab strip and refresh layout found above.
        emptyView = view.findViewById(ViewIds.v_list_empty);
        hideViews(emptyView);
        refreshLayout = view.findViewById(ViewIds.srl_rv_container);
        initRefreshListeners();
        tabRecycler = view.findViewById(ViewIds.ctrv_second_tool_material_pic_categories);
        initTabRecycler();
        picRecycler= view.findViewById(ViewIds.ctrv_second_tool_material_pic);
        initPicRecycler();
        updateTabVisibility();
    }
    @Override
    public void onRefresh(Object data) {
        refreshContent();
    }
    @Override
    public void run() {
        // LoadMoreScrollHelper calls this, since it received this fragment as its Action in
        // initPicRecycler.
        requestNextPage();
    }
    public final boolean isDefaultType() {
        return materialType == 0;
    }
    public final boolean isPicType() {
        return materialType == 1;
    }
    public final void initPicRecycler() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The grid uses 4 columns, and the same 4 is passed to the item spacing decoration.
        SecondPicMaterialPicFragment$SquareGridLayoutManager layoutManager = new SecondPicMaterialPicFragment$SquareGridLayoutManager(activity, 4);
        if (picRecycler != null) {
            picRecycler.setLayoutManager(layoutManager);
            picRecycler.addItemDecoration(new ItemSpaceDecoration(4, Dimens.INSTANCE.getItemSpace(), 0, 0, 12, null));
            picRecycler.setItemAnimator(null);
            // View type 1 is the placeholder cell; every other view type uses the picture cell
            // built by ImageItemHolderFactory.
            picRecycler.registerViewHolder(1, LayoutRes.layout_photo_ralriro_item,
                    (v -> new SecondPicMaterialPicFragment$MyMaterialItemHolder(v, this))
            );
            picRecycler.registerDefaultViewHolder(
                    LayoutRes.layout_sticker_selector_item,
                    new SecondPicMaterialPicFragment$ImageItemHolderFactory(activity, this)
            );
        }
        // Created after the holders are registered; when the list nears its end it calls run,
        // which is requestNextPage.
        adapter = new LoadMoreScrollHelper(picRecycler, this);
    }
    private void initRefreshListeners() {
        if (refreshLayout != null) {
            // Re-evaluates the empty view whenever the refresh spinner's visibility changes.
            Function1<Boolean, Unit> visibleListener = visible -> {
                updateEmptyVisibility(visible);
                return Unit.INSTANCE;
            };
            refreshLayout.setOnRefreshUiVisibleChanged(visibleListener);
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(() -> {
                // When refresh is blocked, the spinner is switched off after the usual 50 ms delay
                // instead of reloading.
                if (AccountManager.Companion.getInstance().isRefreshBlocked()) {
                    setRefreshingDelayed(false);
                } else {
                    refreshContent();
                }
            });
        }
    }
    public final void initTabRecycler() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (tabRecycler != null) {
            tabRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            tabRecycler.setItemAnimator(null);
            tabRecycler.registerDefaultViewHolder(
                    LayoutRes.layout_ralriro_collage_editor_category_tab_item,
                    (v -> new SecondPicMaterialPicFragment$TabItemHolder(v, this))
            );
        }
    }
    public final void updateTabVisibility() {
        // Picture type shows the tab strip. Any other type hides it and clears its data, while the
        // grid container stays visible in both cases.
        if (isPicType()) {
            showViews(tabRecycler);
            showViews(refreshLayout);
        } else {

                hideViews(tabRecycler);
                showViews(refreshLayout);
                if (tabRecycler != null) {
                    tabRecycler.setDataList(CollectionsKt.emptyList());
                }

        }
    }
    public final void requestNextPage() {
        if (viewModel == null) {
            return;
        }

        if (isDefaultType()) {
                // Works mode pages with the fixed arguments 1, 1 and an empty string. Featured
                // mode needs a selected tab key; with none, no page is requested.
                viewModel.loadListPage(1, 1, "");
        } else {
            String key = selectedTabKey;
            if (key.length() > 0) {
                viewModel.loadStickers("featured", key);
            }
        }
    }
    public final void setTabs(List<TabDataItem> tabs) {
        tabList.clear();
        for (TabDataItem tab : tabs) {
            // Tabs with an empty key or an empty resolved name are skipped. A non-zero nameRes
            // takes priority over name.
            if (tab.getKey().length() <= 0) {
                continue;
            }
            String str = tab.nameRes != 0 ? ResUtils.getString3(tab.nameRes) : tab.name;
            if (str.length() <= 0) {
                continue;
            }
            // New items are created rather than the source objects being reused;
            // refreshTabSelection sets their selected flags afterwards.
            tabList.add(new TabDataItem(
                    str,
                    tab.getKey(),
                    null, false, 0, 0, null, null, 252, null
            ));
        }
        // The previous selection is kept when its key is still among the new tabs, e.g. "b" with
        // tabs a, b, c stays "b". Otherwise the first tab is chosen, or "" when there are no tabs.
        boolean exists = false;
        if (selectedTabKey.length() != 0) {
            ArrayList<TabDataItem> list = tabList;
            if (list != null && !list.isEmpty()) {
                for (TabDataItem tabDataItem : list) {
                    if (Intrinsics.areEqual(tabDataItem.getKey(), selectedTabKey)) {
                        exists = true;
                        break;
                    }
                }
            }
        }
        if (exists) {
            refreshTabSelection();
        } else {
            TabDataItem item = CollectionsKt.firstOrNull(tabList);
            String key = item != null ? item.getKey() : null;
            if (key == null) {
                key = "";
            }
            selectedTabKey = key;
            refreshTabSelection();
        }
    }
    public final void refreshFeaturedTabs() {
        // With no tabs yet, categories are requested first; the tab observer then calls setTabs
        // and loadFeaturedPics.
        if (tabList.isEmpty()) {
            setLoadingState(false);
            showViews(refreshLayout);
            MineViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                return;
            }
            viewModel.loadStickerCategories("featured");
            return;
        }
        loadFeaturedPics();
    }
    public final String getFeaturedKey() {
        MineViewModel viewModel = this.viewModel;
        // Falls back to "" when there is no view model or buildMenuKey returns null.
        String key = viewModel != null ? viewModel.buildMenuKey("featured", selectedTabKey) : null;
        return key == null ? "" : key;
    }
    public final void setFeaturedKey(String key) {
        // Empty keys and the current key are ignored, so reselecting a tab neither redraws the
        // tabs nor reloads.
        if (key.length() == 0 || Intrinsics.areEqual(key, selectedTabKey)) {
            return;
        }
        selectedTabKey = key;
        refreshTabSelection();
        loadFeaturedPics();
    }
    public final void refreshTabSelection() {
        for (TabDataItem tab : tabList) {
            tab.selected = Intrinsics.areEqual(tab.getKey(), selectedTabKey);
        }
        if (tabRecycler != null) {
            tabRecycler.setDatas(tabList);
        }

    }

    public final void loadFeaturedPics() {
        // With no tab selected, the pending flag is cleared and the grid is emptied with the empty
        // view enabled.
        if (selectedTabKey.length() == 0) {
            requestPending = false;
            setPicList(CollectionsKt.emptyList());
            return;
        }
        // The empty flag is cleared before the request, so the empty view stays hidden while a
        // tab's pictures load.
        setLoadingState(false);
        showViews(refreshLayout);
        MineViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.switchStickerMenu("featured", selectedTabKey);
        }
    }
    public final void setPicList(List<ImageDataItem> list) {
        // An empty list enables the empty view, but it appears only once the refresh spinner is
        // hidden.
        if (list.isEmpty()) {
            setLoadingState(true);
            showViews(refreshLayout);
            if (picRecycler != null) {
                picRecycler.setDataList(CollectionsKt.emptyList());
            }
            return;
        }
        setLoadingState(false);
        showViews(refreshLayout);
        if (picRecycler != null) {
            picRecycler.setDataList(list);
        }
    }

    public final void refreshContent() {
        // Logged-out users get an empty grid with the empty view enabled, and no request is sent.
        boolean login = AccountManager.Companion.getInstance().isLoggedIn();
        if (!login) {
            setLoadingState(true);
            showViews(refreshLayout);
            if (picRecycler != null) {
                picRecycler.setDatas(CollectionsKt.emptyList());
            }
            return;
        }
        if (viewModel == null) {
            return;
        }
        // While a request is pending this returns, so onResume and pull-to-refresh do not stack
        // requests.
        if (requestPending) {
            return;
        }
        // Set before dispatch. It is cleared by the list observers, by a no-more-pages signal, or
        // by loadFeaturedPics when no tab is selected.
        requestPending = true;
        if (isDefaultType()) {
                viewModel.resetList(1, 1, "");

        } else {
            refreshFeaturedTabs();
        }
    }

    private void setRefreshingDelayed(boolean value) {
        // Applies the value 50 ms later through setRefreshingNow.
        this.postDelayed(() -> setRefreshingNow(this, value), 50L);
    }

    public static final void setRefreshingNow(SecondPicMaterialPicFragment fragment, boolean value) {
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(value);
        }
    }

    public final void updateEmptyVisibility(boolean isLoading) {
        // isLoading is the spinner's visibility: the empty view shows only for an empty list while
        // no spinner is showing.
        if (showEmptyOnIdle&& !isLoading) {
            showViews(emptyView);
        } else {
            hideViews(emptyView);
        }
    }

    public final void setLoadingState(boolean isEmpty) {
        showEmptyOnIdle = isEmpty;
        // Reads the spinner's current state so the new flag takes effect at once; the visibility
        // listener re-checks whenever the spinner changes.
        updateEmptyVisibility(refreshLayout != null && refreshLayout.isRefreshing());
    }

    private boolean isInactiveParent() {
        Fragment parentFragment = getParentFragment();
        SecondPicMaterialFragment fragment = parentFragment instanceof SecondPicMaterialFragment
                ? (SecondPicMaterialFragment) parentFragment
                : null;
        // When the parent is a SecondPicMaterialFragment, its liveness decides; otherwise this
        // fragment's own liveness does.
        return (fragment != null ? !fragment.isAttachedAndAlive() : !isAttachedAndAlive());
    }

    public final void addPicToEditor(String addPicPath, boolean server) {
        // An empty path means the download produced no file, so an error toast is shown and
        // nothing is added.
        if (addPicPath.length() == 0) {
            showErrorRes(StringIds.str_toast_load_file_error);
            return;
        }
        if (isInactiveParent()) {
            return;
        }
        ToolDataItem item = new ToolDataItem(null, 0, false, 0, null, 0, 0.0F, null, 0, null, null, null, null,
                null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false,
                null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        // After construction only addPicPath, server and local are set on the item before it goes
        // to the parent.
        Fragment fragment = getParentFragment();
        SecondPicMaterialFragment secondPicMaterialFragment = fragment instanceof SecondPicMaterialFragment
                ? (SecondPicMaterialFragment) fragment
                : null;
        item.addPicPath = addPicPath;
        item.setServer(server);
        item.setLocal(true);
        // Without a SecondPicMaterialFragment parent the item is built but never delivered.
        if (secondPicMaterialFragment != null) {
            secondPicMaterialFragment.onToolClick(item);
        }
    }
    public final void openMyMaterial() {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("from", "Ralriro_Editor");
        TiezhiActivity.Companion.start(currentActivity, bundle);
    }
    public final void showVipDialog() {
        // Any open dialog is dismissed first, so vipDialog holds at most one dialog.
        dismissVipDialog();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CustomTipDialog dialog = new CustomTipDialog(activity, 0, 2, null);
        // The dialog is shown first; its title, content and button row are filled in afterwards.
        dialog.show();
        dialog.setTitleText(StringIds.str_ralriro_collage_vip_material_title);
        String content = ResUtils.getString3(StringIds.str_ralriro_collage_vip_material_content);
        dialog.setContent(content, true);
        View buttonView = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn, null);
        CustomTipDialog.setCustomViewDefaults(dialog, buttonView, false, false, 2, null);
        CustomWeightTextView cancelView = buttonView.findViewById(ViewIds.tv_left_text);
        CustomWeightTextView openVipView = buttonView.findViewById(ViewIds.tv_right_text);
        cancelView.setText(StringIds.cancel);
        openVipView.setText(StringIds.str_storage_limit_open_vip);
        cancelView.setOnClickListener(v -> dismissVipDialog());
        // Closes the dialog before opening the VIP page.
        openVipView.setOnClickListener(v -> {
            dismissVipDialog();
            openVipPage("\u7f16\u8f91\u5668-\u7cbe\u9009\u8d34\u7eb8");
        });
        vipDialog = dialog;
    }
    public final void dismissVipDialog() {
        if (vipDialog != null) {
            vipDialog.dismiss();
        }
        vipDialog = null;
    }
    public final void onPicClicked(ImageDataItem item, int i) {
        // VIP pictures are gated first, before the liveness check or any download.
        if (item.isVipBo() && !vip) {
            showVipDialog();
            return;
        }
        if (isInactiveParent()) {
            return;
        }
        String imgUrl = item.imgUrl;
        boolean isBlank = imgUrl.length() == 0;
        // With no local path yet, a picture-type item that has a thumbnail URL is downloaded and
        // then added. Otherwise the user is told the load failed or is still in progress.
        if (isBlank) {
            if (isPicType() && item.getThumbUrl().length() > 0) {
                showLoading();
                // The thumb flag false downloads into the material directory rather than the
                // thumbnail directory.
                loadPicThumb(item, i, false, s -> {
                    onLocalPathSelected(SecondPicMaterialPicFragment.this, s);
                });
                return;
            }
            if (item.isFail()) {
                showErrorRes(StringIds.str_toast_load_file_error);
            } else {
                showInfo(StringIds.str_loading_wait);
            }
            return;
        }

        if (StringsKt.contains(imgUrl, "my_work_thumb", false)) {
            // 这个是我的作品里面展示的图片，需要用原图下载
            showLoading();
            // The thumb flag false stores the full image in the works directory; the callback then
            // adds it with server set to true.
            loadMyWorkPic(item, i, false, s -> {
                onMyWorkPathSelected(SecondPicMaterialPicFragment.this, s);
            });
            return;
        }

        // A picture-type path inside the thumbnail cache is replaced by a full download before it
        // is added.
        if (isPicType() && FileUtils.isInThumbCache(imgUrl)) {
            showLoading();
            loadPicThumb(item, i, false, s -> {
                onPhotoPathSelected(SecondPicMaterialPicFragment.this, s);
            });
            return;
        }

        // A ready local path is used as it is; server is true only in works mode.
        addPicToEditor(imgUrl, isDefaultType());
    }
    /**
     * Mask bit 4 forces thumb to true and bit 8 drops the callback. For example, mask 12 gives
     * thumb true and no callback, which is what ImageItemHolder passes.
     */
    public static void loadPicThumbWithDefaults(SecondPicMaterialPicFragment fragment, ImageDataItem item, int position, boolean thumb, Consumer<String> callback, int mask, Object object) {
        fragment.loadPicThumb(item, position, (mask & 4) != 0 ? true : thumb, (mask & 8) != 0 ? null : callback);
    }
    public final void loadPicThumb(ImageDataItem item, int position, boolean z2, Consumer<String> callback2) {
        String thumbUrl = item.getThumbUrl();
        // With no thumbnail URL the item is marked failed at once, the callback gets "", and the
        // cell is redrawn to show the error drawable.
        if (thumbUrl.length() == 0) {
            item.setFail(true);
            if (callback2 != null) {
                callback2.accept("");
            }

            if (picRecycler != null) {
                picRecycler.notifyItemChangedWhenIdle(position);
            }
            return;
        }
        // z2 true selects the thumbnail directory; false selects the full material directory.
        File file = z2 ? FileUtils.getMaterialThumbDir() : FileUtils.getMaterialDir();
        if (viewModel == null) {
            return;
        }
        LiveData requestImageByObjectId = viewModel.loadUrlImage(thumbUrl, file != null ? file.getAbsolutePath() : null, item.isDownload(), materialType, z2);
        if (requestImageByObjectId == null) {
            return;
        }
        // Filters by type like ImageRequestCallback but does not copy to listSame positions; a
        // null path is treated as "" and marks the item failed.
        Function1<Pair<Integer, String>, Unit> resultCallback = it -> {
            Integer type = (it != null ? it.getFirst() : null);
            String cachePath = it != null ? it.getSecond() : null;
            String str = cachePath != null ? cachePath : "";
            if (type == null || materialType != type) {
                return Unit.INSTANCE;
            }
            if (str.length() > 0) {
                item.imgUrl = str;
                item.setFail(false);
            } else {
                item.setFail(true);
            }
            if (callback2 != null) {
                callback2.accept(str);
            }

            if (picRecycler != null) {
                picRecycler.notifyItemChangedWhenIdle(position);
            }
            return Unit.INSTANCE;
        };
        // Each call adds a new observer, tied to the view's lifecycle.
        requestImageByObjectId.observe(
                getViewLifecycleOwner(),
                new SecondPicMaterialPicFragment$CallbackObserver(resultCallback)
        );
    }
    /**
     * Uses the same mask bits as loadPicThumbWithDefaults: bit 4 forces z2 to true and bit 8 drops
     * the consumer.
     */
    public static void loadMyWorkPicWithDefaults(SecondPicMaterialPicFragment fragment, ImageDataItem item, int position, boolean z2, Consumer<String> consumer, int mask, Object object) {
        fragment.loadMyWorkPic(item, position, (mask & 4) != 0 ? true : z2, (mask & 8) != 0 ? null : consumer);
    }
    public final void loadMyWorkPic(ImageDataItem item, int i, boolean z2, Consumer<String> consumer) {
        String objectId = item.getObjectId();
        File myWorkDir = FileHelper.getMyWorkDir();
        File myWorkThumbDir = FileHelper.getMyWorkThumbDir();
        // z2 picks the works thumbnail directory over the full works directory.
        File caPath = z2 ?  myWorkThumbDir : myWorkDir;
        if (viewModel == null) {
            return;
        }
        LiveData requestImageByObjectId = viewModel.loadObjectImage(
                objectId,
                caPath != null ? caPath.getAbsolutePath() : null,
                false,
                materialType,
                z2
        );
        if (requestImageByObjectId == null) {
            return;
        }
        // Results go through ImageRequestCallback, which also updates the positions listed in the
        // item's listSame.
        requestImageByObjectId.observe(getViewLifecycleOwner(), new SecondPicMaterialPicFragment$CallbackObserver(new SecondPicMaterialPicFragment$ImageRequestCallback(item, this, consumer, i)));
    }
    public static void onPicClickOf(SecondPicMaterialPicFragment fragment, ImageDataItem item, int i) {
        fragment.onPicClicked(item, i);
    }

    private List<ImageDataItem> getPicList() {
        // Never returns null; the result is empty when the grid is absent or has no data.
        List<ImageDataItem> dataList = picRecycler != null ? picRecycler.getDataList() : null;
        return dataList == null ? CollectionsKt.emptyList() : dataList;
    }

    public static CustomTypeRecyclerView<ImageDataItem> getPicRecyclerOf(SecondPicMaterialPicFragment fragment) {
        return fragment.picRecycler;
    }

    public static List<ImageDataItem> getPicListOf(SecondPicMaterialPicFragment fragment) {
        return fragment.getPicList();
    }

    public static void logOf(SecondPicMaterialPicFragment fragment, Object... objs) {
        fragment.log(objs);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
        public Factory() {}
        public static SecondPicMaterialPicFragment newInstanceWithDefaults(Factory factory, int type, int mask, Object object) {
            // Mask bit 1 replaces type with 0, the works mode.
            return factory.newInstance((mask & 1) != 0 ? 0 : type);
        }
        public final SecondPicMaterialPicFragment newInstance(int type) {
            SecondPicMaterialPicFragment fragment = new SecondPicMaterialPicFragment();
            Bundle bundle = new Bundle();
            // onCreate reads this back under the same "type" key.
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
