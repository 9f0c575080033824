/*
 * Shows a strip of three photo-category tabs above a swipe-to-refresh grid of ID photo templates,
 * and opens the editor when a loaded template is tapped. onCreate obtains the view models,
 * onViewCreated finds the views and configures both lists, and onActivityCreated requests the
 * color pairs and selects the first tab, which is what first loads the grid. Selecting a tab
 * records selectedTabIndex and the tabs' selected flags, then loadContent fetches that category's
 * photos and ImageListCallback fills the grid and stops the spinner. Holders and callbacks in the
 * same package reach the fragment's private members through the static access$ methods. Color-pair
 * strings gathered into imagePaths are passed to the editor with each opened template.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tools.BaseFragment;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoEditorActivity;

import decoration.ItemSpaceDecoration;

import app.idphoto.preview.IdPhotoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util2.Dimens;

import app.util.FileHelper;

import app.viewmodel.IdPhotoViewModel;
import app.viewmodel.MineViewModel;

public final class IDPhotoPhotoFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Null until onViewCreated finds it; its data list is what getTabItems reads the selection
     * flags from.
     */
    public CustomTypeRecyclerView<TabDataItem> tabRecyclerView;

    /**
     * fragmentViewModel is scoped to this fragment and supplies the photo lists; activityViewModel
     * comes from the host activity's provider, supplies the color pairs, and stays null when that
     * provider is null.
     */
    public IdPhotoViewModel fragmentViewModel;
    public IdPhotoViewModel activityViewModel;

    /**
     * Null until onViewCreated; applyRefreshing rereads it when each delayed spinner update runs.
     */
    public SwipeRefreshLayout refreshLayout;

    public CustomTypeRecyclerView<ImageDataItem> contentRecyclerView;

    public final List<TabDataItem> tabItems;

    /**
     * A value of -1 means no tab is chosen yet, and loadContent does nothing until selectTab
     * stores a valid index; the same index is what fetchDefaultPhotos receives.
     */
    public int selectedTabIndex;

    public final View.OnClickListener clickListener;

    /**
     * Filled by TitleListCallback from the activity view model's color pairs and handed to the
     * editor under the "list" key.
     */
    public ArrayList<String> imagePaths;

    /**
     * Used only by loadThumbnail to resolve images for grid items that have no URL yet.
     */
    public MineViewModel mineViewModel;

    public IDPhotoPhotoFragment() {
        // The three tabs in display order; their positions 0, 1 and 2 are the indices that
        // selectTab stores and loadContent passes to the view model.
        this.tabItems = CollectionsKt.listOf(new TabDataItem[]{
                new TabDataItem(null, null, null, false,
                        StringIds.str_woman, 0, null, null, 239, null),
                new TabDataItem(null, null, null, false,
                        StringIds.str_man, 0, null, null, 239, null),
                new TabDataItem(null, null, null, false,
                        StringIds.str_child, 0, null, null, 239, null)});
        this.selectedTabIndex = -1;
        this.clickListener = this::onViewClick;
        this.imagePaths = new ArrayList<>();
    }

    // Static bridges used by the holder and callback classes.
    public static final void access$openEditor(IDPhotoPhotoFragment fragment, ImageDataItem item, int position) {

        fragment.openEditor(item, position);
    }

    public static final void access$selectTab(IDPhotoPhotoFragment fragment, TabDataItem item, int index) {
        fragment.selectTab(item, index);
    }

    /**
     * Returns the fragment's own list, so TitleListCallback's additions land directly in
     * imagePaths.
     */
    public static final ArrayList<String> access$getImagePaths(IDPhotoPhotoFragment fragment) {
        return fragment.imagePaths;
    }

    public static final IdPhotoFragment access$getParentListenerOrNull(IDPhotoPhotoFragment fragment) {
        return fragment.getParentListenerOrNull();
    }

    public static final CustomTypeRecyclerView<ImageDataItem> access$getContentRecyclerView(IDPhotoPhotoFragment fragment) {
        return fragment.contentRecyclerView;
    }

    public static final void access$loadThumbnail(IDPhotoPhotoFragment fragment, ImageDataItem item, int position) {
        fragment.loadThumbnail(item, position);
    }

    public static final void access$setViewHeight(IDPhotoPhotoFragment fragment, View view, int height) {
        fragment.setViewHeight(view, height);
    }

    public static final void access$postRefreshing(IDPhotoPhotoFragment fragment, boolean refreshing) {
        fragment.postRefreshing(refreshing);
    }

    /**
     * Opens the editor for a tapped template, packing the image path, its URL list, template id,
     * color tip, the collected color pairs and the selected category into one Bundle.
     */
    private final void openEditor(ImageDataItem item, int position) {

        String imgUrl = item.imgUrl;

        List<String> imgUrls = item.getImgUrls();
        // A missing URL list is sent as an empty list, so the editor always receives a non-null
        // "url" entry.
        if (imgUrls == null) {
            imgUrls = CollectionsKt.emptyList();
        }

        String tip = item.getTip();

        String templateId = item.id;

        // The failure check runs before the empty-URL check: a failed item shows an error toast,
        // while an item still resolving its image (empty imgUrl, not failed) shows a wait message,
        // and neither opens the editor.
        if (item.isFail()) {

            showErrorRes(StringIds.str_toast_load_file_error);

            return;
        }

        if (imgUrl.length() == 0) {
            showInfo(StringIds.str_loading_wait);
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("path", imgUrl);
        bundle.putStringArrayList("url", new ArrayList<String>(imgUrls));
        bundle.putString("template_id", templateId);
        bundle.putString("color", tip);
        // imagePaths is passed as it stands at tap time; if the color pairs have not arrived yet
        // it may be empty.
        bundle.putStringArrayList("list", imagePaths);
        bundle.putBoolean("empty", true);
        bundle.putInt("from", StringIds.str_main_photo_id);

        // The "type" value is the label resource of the first selected tab in the tab list's data,
        // or 0 when none is selected, for example while the tab list does not exist.
        List<TabDataItem> selectedTabs = new ArrayList<>();
        for (TabDataItem tab : getTabItems()) {
            if (tab.selected) {
                selectedTabs.add(tab);
            }
        }
        TabDataItem selectedTab = (TabDataItem) CollectionsKt.firstOrNull(selectedTabs);
        bundle.putInt("type", selectedTab != null ? selectedTab.nameRes : 0);
        IDPhotoEditorActivity.Companion.start(activity, bundle);
    }

    /**
     * Marks tab index as the only selected one and reloads the grid. The scan keeps the last
     * selected position, and if it equals index the method returns, so tapping the current tab
     * neither refreshes nor scrolls. Example: flags false, true, false with index 2 give
     * currentIndex 1, so the flags become false, false, true and tab 2's photos load.
     */
    private void selectTab(TabDataItem tabItem, int index) {

        List<TabDataItem> tabs = getTabItems();

        int currentIndex = -1;
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            if (tabs.get(i).selected) {
                currentIndex = i;
            }
        }
        if (currentIndex == index) return;
        // Stored before the flag loop, so even with an empty tab list loadContent still has an
        // index to fetch.
        selectedTabIndex = index;

        int position = 0;
        for (TabDataItem tab : tabs) {

            if (position < 0) {

                CollectionsKt.throwIndexOverflow();
            }
            tab.selected = position == index;
            position++;
        }
        int nameRes = tabItem.nameRes;
        CustomTypeRecyclerView<TabDataItem> recyclerView = tabRecyclerView;
        // Redraws the tabs so their labels pick up the new selected state.
        if (recyclerView != null) {
            recyclerView.notifyDataChangedWhenIdle();
        }
        // Reloads the grid for the new category with the spinner shown.
        reloadContentWithDefaults(this, false, 1, null);
    }

    /**
     * Configures the photo grid. The same spanCount goes to the layout manager and the holder
     * factory, so each holder divides the usable width by the real column count; 0.75 is the
     * width-to-height ratio each holder uses to size its cell.
     */
    private void initContent() {

        FragmentActivity activity = getActivity();
        if (activity == null) return;
        int spanCount = 2;
        ContentLayoutManager layoutManager = new ContentLayoutManager(activity, spanCount);
        int spacing = Dimens.INSTANCE.getDp12();

        CustomTypeRecyclerView<ImageDataItem> rv = contentRecyclerView;
        if (rv != null) {
            rv.setLayoutManager(layoutManager);
            // With no item animator, the whole-list and per-item refreshes redraw cells without
            // change animations.
            rv.setItemAnimator(null);
            rv.registerDefaultViewHolder(LayoutRes.layout_id_photo_content_item, new ImageHolderFactory(
                            rv, spanCount, activity, spacing, (float) 0.75, this));
        }
    }

    /**
     * Configures the tab strip with an ItemSpaceDecoration sized dp24 and gives it tabItems as
     * data; from then on getTabItems reads the strip's data list.
     */
    private void initRV() {

        FragmentActivity activity = getActivity();
        if (activity == null) return;
        TabLayoutManager layoutManager = new TabLayoutManager(activity);
        CustomTypeRecyclerView<TabDataItem> rv = tabRecyclerView;
        if (rv != null) {
            rv.setLayoutManager(layoutManager);
            rv.setItemAnimator(null);
            int spacing = Dimens.INSTANCE.getDp24();
            rv.addItemDecoration(new ItemSpaceDecoration(spacing, false,
                    true, false, 0, 0, 0, 0, 250, null));
            rv.registerDefaultViewHolder(LayoutRes.layout_id_photo_tab_item,
                    new TabHolderFactory(this));
            rv.setDataList(tabItems);
        }
    }

    private void initRefreshLayout() {

        SwipeRefreshLayout layout = refreshLayout;
        if (layout != null) layout.setOnRefreshListener(() -> onSwipeRefresh(this));
    }

    /**
     * A swipe already shows SwipeRefreshLayout's own spinner, so the reload passes false instead
     * of posting another refreshing update.
     */
    public static final void onSwipeRefresh(IDPhotoPhotoFragment fragment) {

        fragment.loadContent(false);
    }

    /**
     * Asks mineViewModel to resolve the item's thumbnail URL into the app's external files
     * directory, or with a null path when that directory is unavailable; ThumbnailLoadCallback
     * later stores the result in the item and redraws the cell at position. Does nothing while
     * mineViewModel is unset.
     */
    private void loadThumbnail(ImageDataItem item, int position) {

        String thumbUrl = item.getThumbUrl();
        File dir = FileHelper.getExternalFilesDir();
        MineViewModel viewModel = mineViewModel;
        if (viewModel == null) return;
        LiveData liveData = viewModel.loadUrlImage(thumbUrl, dir != null ? dir.getAbsolutePath() : null, false, 0, false);

        if (liveData != null) {
            Observer observer = new LiveDataObserverWrapper(
                            new ThumbnailLoadCallback(item, this, position));

            // Observing with the view lifecycle owner ends delivery once the fragment's view is
            // destroyed.
            liveData.observe(getViewLifecycleOwner(), observer);

        }
    }

    // Bit 0 of the mask selects the default value true for showRefreshing.
    public static void reloadContentWithDefaults(IDPhotoPhotoFragment fragment, boolean showRefreshing, int mask, Object unused) {

        if ((mask & 1) != 0) showRefreshing = true;

        fragment.loadContent(showRefreshing);
    }

    /**
     * Public entry for reloading the current category with the spinner shown.
     */
    public final void reloadContent() {

        reloadContentWithDefaults(this, false, 1, null);
    }

    /**
     * Fetches photos for the selected tab index and shows them through ImageListCallback, which
     * also clears the spinner. Returns early while no tab is selected (index -1) or while
     * fragmentViewModel is unset.
     */
    public final void loadContent(boolean showRefreshing) {

        int index = selectedTabIndex;
        if (index < 0) return;
        if (showRefreshing) {

            postRefreshing(true);
        }
        TabDataItem tab = tabItems.get(index);

        CustomTypeRecyclerView<ImageDataItem> rv = contentRecyclerView;
        if (rv != null) {

            // Jumps back to the top before the new list arrives, so a new category starts at its
            // first row.
            rv.scrollToFirst();
        }
        IdPhotoViewModel viewModel = fragmentViewModel;
        if (viewModel == null) return;
        LiveData<List<ImageDataItem>> liveData = viewModel.fetchDefaultPhotos(index);

        if (liveData != null) {
            Observer<List<ImageDataItem>> observer = new LiveDataObserverWrapper(
                            new ImageListCallback(this));
            liveData.observe(getViewLifecycleOwner(), observer);

        }
    }

    /**
     * Defers the spinner change by 50 ms through postDelayed; the posted task skips the change
     * when refreshLayout is null.
     */
    private final void postRefreshing(boolean refreshing) {

        postDelayed(() -> applyRefreshing(this, refreshing), 50L);
    }

    public static final void applyRefreshing(IDPhotoPhotoFragment fragment, boolean refreshing) {

        SwipeRefreshLayout layout = fragment.refreshLayout;

        if (layout != null) layout.setRefreshing(refreshing);
    }

    private void onViewClick(View view) {

        getActivity();

        view.getId();
    }

    /**
     * Runs after onViewCreated, so the view lifecycle owner and both lists already exist. It
     * starts the color-pair load, whose result fills imagePaths, and selects tab 0, which sets
     * selectedTabIndex and triggers the first grid load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        IdPhotoViewModel viewModel = activityViewModel;

        if (viewModel != null) {
            viewModel.loadColorPairs();
            LiveData<List<String>> liveData = viewModel.getColorPairs();
            Observer<List<String>> observer = new LiveDataObserverWrapper(new TitleListCallback(this));
            liveData.observe(getViewLifecycleOwner(), observer);
        }
        // If tab 0 is already marked selected, selectTab returns and no load happens here.
        selectTab(CollectionsKt.first(tabItems), 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Rebinds every cell so ImageItemHolder.bind sees the new screen width and recomputes the
        // column width and cell height.
        super.onConfigurationChanged(newConfig);
        CustomTypeRecyclerView<ImageDataItem> rv = contentRecyclerView;
        if (rv != null) rv.notifyDataChangedWhenIdle();
    }

    @Override
    public String getPageTag() {
        return "IDPhotoPhotoFragment";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.fragment_id_photo_photo_view, container, false);
        return view;
    }

    /**
     * Each view is configured right after it is found; the tab list must be ready before
     * onActivityCreated selects a tab.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        tabRecyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_photo_photo_tab);
        initRV();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.srl_rv_container);
        initRefreshLayout();
        contentRecyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_photo_photo_content);
        initContent();
    }

    /**
     * Obtains the view models before any view exists: the fragment's provider supplies
     * mineViewModel and fragmentViewModel, and the activity's provider, when present, supplies
     * activityViewModel shared with the host.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mineViewModel = getViewModelProvider().get(MineViewModel.class);
        fragmentViewModel = getViewModelProvider().get(IdPhotoViewModel.class);
        ViewModelProvider activityProvider = getActivityViewModelProvider();
        activityViewModel = activityProvider != null ? activityProvider.get(IdPhotoViewModel.class) : null;
    }

    /**
     * Reads the tab strip's current data list rather than the tabItems field, and returns an empty
     * list while the strip is absent, as before onViewCreated.
     */
    public final List<TabDataItem> getTabItems() {

        CustomTypeRecyclerView<TabDataItem> rv = tabRecyclerView;
        List<TabDataItem> items = rv != null ? rv.getDataList() : null;
        return items == null ? CollectionsKt.emptyList() : items;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Returns the parent fragment only when it is an IdPhotoFragment, so load-failure notices are
     * dropped for any other host.
     */
    public final IdPhotoFragment getParentListenerOrNull() {

        Fragment parent = getParentFragment();
        return parent instanceof IdPhotoFragment fragment ? fragment : null;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
