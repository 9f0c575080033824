/*
 * Shows a horizontal row of cover-template categories above a two-column grid of templates, with
 * entries for back, history, title input and album image. When the view is created, the fragment
 * finds its views, sets up both lists and observes CoverHomeViewModel. Loading the tabs selects
 * tab 0, which searches by that tab's key, and each page result replaces the grid; the loading and
 * has-more flags drive the refresh spinner and the load-more helper. Grid items without a local
 * image get one through MineViewModel, and ImageLoadCallback writes it back into the item. Picking
 * an album image runs request 1000 to the photo selector, then request 1001 to the crop screen,
 * whose result opens the editor or returns to the album. View fields and coverHomeViewModel are
 * nulled in onDestroyView and fetched again in onViewCreated, so the code checks them for null
 * before each use.
 */
package com.iflytek.ultraplot.function.design_cover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tools.BaseFragment;

import app.util2.Action;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.LoadMoreScrollHelper;

import decoration.ItemSpaceDecoration;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverCropActivity;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverTitleInputActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPng2Activity;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import java.io.File;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util.FileHelper;
import app.util.PermissionUtils;
import app.util.UrlOpener;

import app.viewmodel.CoverHomeViewModel;
import app.viewmodel.MineViewModel;

/**
 * Implements Action so that run() can be handed to LoadMoreScrollHelper as this fragment's
 * load-more callback.
 */
public final class DesignCoverFragment extends BaseFragment implements Action {

    /**
     * Empty companion whose second constructor ignores its marker argument and delegates to the
     * first; it exists to build the static companion field.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);
    /**
     * Fetched in onCreate and again in onViewCreated, because onDestroyView sets it to null;
     * refresh, tab selection, load-more and all observers go through it.
     */
    public CoverHomeViewModel coverHomeViewModel;
    /**
     * selectTab reads the current tab from the items' selected flags, not from a separate index
     * field.
     */
    public CustomTypeRecyclerView<TabDataItem> tabList;
    public CustomTypeRecyclerView<ImageDataItem> templateList;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Starts hidden in onViewCreated; setTemplates shows it for an empty list and hides it
     * otherwise.
     */
    public View emptyView;
    /**
     * Used by loadThumbnail to turn a template's remote image into a local file.
     */
    public MineViewModel mineViewModel;
    /**
     * Created in initTemplateList with this fragment as its Action; the hasMore observer passes
     * its state to it.
     */
    public LoadMoreScrollHelper templateAdapter;

    /**
     * Null views are skipped. Each click is debounced and then routed to handleViewClick with the
     * clicked view's id.
     */
    private final void bindClickListeners(View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                view.setOnClickListener(clicked -> bindClickListeners$lambda$5$lambda$4$lambda$3(view, this, clicked));
            }
        }
    }

    /**
     * The debounce key includes the view id, so each of the four entry views is debounced
     * separately from the others.
     */
    public static final void bindClickListeners$lambda$5$lambda$4$lambda$3(View view, DesignCoverFragment designCoverFragment, View clicked) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "fragment_design_cover_" + view.getId(), () -> onViewClicked$lambda$5(designCoverFragment, view), 1, null);
    }

    public static final void onViewClicked$lambda$5(DesignCoverFragment designCoverFragment, View view) {
        designCoverFragment.handleViewClick(view.getId());
    }

    /**
     * Applies the spinner state 50 ms later; refreshLayout is read when the post runs, so a call
     * still queued after onDestroyView does nothing.
     */
    private final void setRefreshingDelayed(boolean z) {
        postDelayed(() -> setRefreshingDelayed$lambda$0(this, z), 50L);
    }

    public static final void setRefreshingDelayed$lambda$0(DesignCoverFragment designCoverFragment, boolean z) {
        SwipeRefreshLayout swipeRefreshLayout = designCoverFragment.refreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(z);
        }
    }

    /**
     * Static bridges from here through updateTemplates let the observers in observeData, both view
     * holders and ImageLoadCallback reach this fragment's fields and methods.
     */
    public static final void onTabSelected(DesignCoverFragment designCoverFragment, TabDataItem tabDataItem, int i) {
        designCoverFragment.selectTab(tabDataItem, i);
    }

    public static final void onTemplateClick(DesignCoverFragment designCoverFragment, ImageDataItem imageDataItem) {
        designCoverFragment.openTemplateEditor(imageDataItem);
    }

    public static final LoadMoreScrollHelper getTemplateAdapter(DesignCoverFragment designCoverFragment) {
        return designCoverFragment.templateAdapter;
    }

    public static final CustomTypeRecyclerView getTabList(DesignCoverFragment designCoverFragment) {
        return designCoverFragment.tabList;
    }

    public static final CustomTypeRecyclerView getTemplateList(DesignCoverFragment designCoverFragment) {
        return designCoverFragment.templateList;
    }

    public static final SwipeRefreshLayout getRefreshLayout(DesignCoverFragment designCoverFragment) {
        return designCoverFragment.refreshLayout;
    }

    public static final int getColumnWidth(DesignCoverFragment designCoverFragment) {
        return designCoverFragment.computeColumnWidth();
    }

    /**
     * Called by TemplateViewHolder when an item has neither an image path nor a failure flag.
     */
    public static final void requestThumbnail(DesignCoverFragment designCoverFragment, ImageDataItem imageDataItem, int i) {
        designCoverFragment.loadThumbnail(imageDataItem, i);
    }

    public static final void hideViews(DesignCoverFragment designCoverFragment, View... viewArr) {
        designCoverFragment.hideViews(viewArr);
    }

    public static final void setRefreshingFromFragment(DesignCoverFragment designCoverFragment, boolean z) {
        designCoverFragment.setRefreshingDelayed(z);
    }

    public static final void updateTemplates(DesignCoverFragment designCoverFragment, List list) {
        designCoverFragment.setTemplates(list);
    }

    /**
     * Runs from the callback given to requestPhotoPermissionFragment. Request code 1000 brings the
     * chosen image back to onActivityResult, which passes its path to openCrop.
     */
    public static final void pickImageFromAlbum$lambda$0(Bundle bundle, DesignCoverFragment designCoverFragment) {
        bundle.putString("channel", "design-cover");
        PhotoSelectorActivity.Companion companion2 = PhotoSelectorActivity.companion;
        companion2.startForResult(designCoverFragment, designCoverFragment.getActivity(), bundle, 1000);
    }

    /**
     * Pull-to-refresh repeats the current keyword search when there is one. With no keyword, or a
     * null keyword or view model, it reloads the tabs, which in turn select tab 0.
     */
    public static final void initRefresh$lambda$6$lambda$5(DesignCoverFragment designCoverFragment) {
        String str;
        CoverHomeViewModel coverHomeViewModel = designCoverFragment.coverHomeViewModel;
        if (coverHomeViewModel == null) {
            str = null;
        } else {
            str = coverHomeViewModel.getKeyword();
        }
        if (str == null) {
            str = "";
        }
        if (str.length() > 0) {
            CoverHomeViewModel coverHomeViewModel2 = designCoverFragment.coverHomeViewModel;
            if (coverHomeViewModel2 != null) {
                coverHomeViewModel2.search(str);
                return;
            }
            return;
        }
        CoverHomeViewModel coverHomeViewModel3 = designCoverFragment.coverHomeViewModel;
        if (coverHomeViewModel3 != null) {
            coverHomeViewModel3.loadCoverTabs();
        }
    }

    /**
     * Passes imgUrl2 and the app root directory path, or null when there is no root directory, to
     * MineViewModel. The returned LiveData is observed for the view's lifetime, and
     * ImageLoadCallback stores the result in the item and redraws row i. Nothing is requested when
     * mineViewModel is null, and nothing is observed when the call returns null.
     */
    private final void loadThumbnail(ImageDataItem imageDataItem, int i) {
        String imgUrl2 = imageDataItem.getImgUrl2();
        File rootDir = FileHelper.getRootDir();
        MineViewModel mineViewModel2 = this.mineViewModel;
        if (mineViewModel2 != null) {
            LiveData ct = mineViewModel2.loadUrlImage(imgUrl2, rootDir != null ? rootDir.getAbsolutePath() : null, false, 0, true);
            if (ct != null) {
                ct.observe(getViewLifecycleOwner(), new FunctionObserver(new ImageLoadCallback(imageDataItem, this, i)));
            }
        }
    }

    /**
     * Replaces the whole grid with the given list. The observers pass an empty list for a null
     * result, which makes the empty view visible.
     */
    public final void setTemplates(List<ImageDataItem> list) {
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this.templateList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setDataList(list);
        }
        if (list.isEmpty()) {
            showViews(this.emptyView);
        } else {
            hideViews(this.emptyView);
        }
    }

    @Override
    public String getPageTag() {
        return "DesignCoverFragment";
    }

    /**
     * Asks the view model for the next page; does nothing while coverHomeViewModel is null.
     */
    @Override
    public void run() { // load more
        CoverHomeViewModel coverHomeViewModel = this.coverHomeViewModel;
        if (coverHomeViewModel != null) {
            coverHomeViewModel.loadMore();
        }
    }

    public final void onBackClicked() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Records the event before asking for photo permission; the selector itself is opened from the
     * callback passed to requestPhotoPermissionFragment.
     */
    public final void pickImageFromAlbum() {
        Bundle bundle = new Bundle();
        trackEvent("Make_cover_image", StringIds.Make_cover_image, StringIds.Make_cover_image_desc);
        PermissionUtils.requestPhotoPermissionFragment(this, () -> pickImageFromAlbum$lambda$0(bundle, this));
    }

    /**
     * When the fragment has no activity, nothing happens, not even the tracking event.
     */
    public final void openTitleInput() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            trackEvent("Make_cover_title", StringIds.Make_cover_title, StringIds.Make_cover_title_desc);
            DesignCoverTitleInputActivity.Companion companion2 = DesignCoverTitleInputActivity.companion;
            DesignCoverTitleInputActivity.Companion.start$default(companion2, activity, null, null, 0, 14, null);
        }
    }

    public final void openHistory() {
        MineActivity.companion.start(getActivity(), 16);
    }

    /**
     * A missing tabList is treated as an empty list. When index i is already flagged the method
     * returns early, so no repeat search is issued. Otherwise only index i is flagged, the row is
     * redrawn and the view model searches by that tab's key. Example: flags [true, false, false]
     * with i = 2 become [false, false, true], followed by search(key of tab 2). An i outside the
     * list clears every flag and searches with null.
     */
    public final void selectTab(TabDataItem tabDataItem, int i) {
        List<TabDataItem> list;
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabList;
        if (customTypeRecyclerView == null || (list = customTypeRecyclerView.getDataList()) == null) {
            list = CollectionsKt.emptyList();
        }
        int selectedIndex = -1;
        for (int i2 = 0; i2 < list.size(); i2++) {
            if (list.get(i2).selected) {
                selectedIndex = i2;
                break;
            }
        }
        if (selectedIndex == i) {
            return;
        }
        for (int i2 = 0; i2 < list.size(); i2++) {
            TabDataItem tabDataItem2 = list.get(i2);
            tabDataItem2.selected = i2 == i;
        }
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView2 = this.tabList;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.notifyDataChangedWhenIdle();
        }
        CoverHomeViewModel coverHomeViewModel = this.coverHomeViewModel;
        if (coverHomeViewModel != null) {
            TabDataItem orNull = CollectionsKt.getOrNull(list, i);
            coverHomeViewModel.search(orNull != null ? orNull.getKey() : null);
        }
    }

    /**
     * The tabItems observer is already registered in onViewCreated, so the tabs loaded here select
     * tab 0 and start the first search.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        trackEvent("Make_cover", StringIds.Make_cover, StringIds.Make_cover_desc);
        CoverHomeViewModel coverHomeViewModel = this.coverHomeViewModel;
        if (coverHomeViewModel != null) {
            coverHomeViewModel.loadCoverTabs();
        }
    }

    /**
     * Only RESULT_OK (-1) is handled, and other request codes are ignored. For 1000, the photo
     * selector's path goes to the crop screen. For 1001, the crop screen's "open" extra set to
     * true means pick another image; anything else opens the editor with the returned path, which
     * may be null.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == -1) {
            if (i != 1000) {
                if (i == 1001) {
                    if (Intrinsics.areEqual(intent != null ? Boolean.valueOf(intent.getBooleanExtra("open", false)) : null, Boolean.TRUE)) {
                        pickImageFromAlbum();
                    } else {
                        openEditorWithPath(intent != null ? intent.getStringExtra("path") : null);
                    }
                }
            } else {
                openCrop(intent != null ? intent.getStringExtra("path") : null);
            }
        }
    }

    /**
     * Both view models come from this fragment's own provider; coverHomeViewModel is fetched again
     * in onViewCreated after each view teardown.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.coverHomeViewModel = getViewModelProvider().get(CoverHomeViewModel.class);
        this.mineViewModel = getViewModelProvider().get(MineViewModel.class);
    }

    /**
     * The view is not attached here because the fragment's container attaches the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.fragment_design_cover_view, viewGroup, false);
        return inflate;
    }

    /**
     * Drops view references and the view model so queued callbacks (delayed refresh, image results)
     * find null instead of dead views. Observers are tied to the view lifecycle, so they stop with
     * it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
        this.tabList = null;
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView2 = this.templateList;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.clear();
        }
        this.templateList = null;
        this.refreshLayout = null;
        this.templateAdapter = null;
        this.emptyView = null;
        this.coverHomeViewModel = null;
    }

    /**
     * Forwards the result to PermissionUtils with the hosting activity; the call is skipped while
     * detached.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            PermissionUtils.handlePermissionResult(i, strArr, iArr, activity);
        }
    }

    /**
     * Fetches coverHomeViewModel again because onDestroyView cleared it. Both lists are set up
     * before observeData, whose observers use tabList, templateList and the templateAdapter that
     * initTemplateList creates.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.coverHomeViewModel = getViewModelProvider().get(CoverHomeViewModel.class);
        this.tabList = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_design_cover_tabss);
        this.templateList = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_design_cover_templates);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.srl_design_cover_templates);
        this.emptyView = view.findViewById(ViewIds.v_list_empty);
        hideViews(this.emptyView);
        bindClickListeners(view.findViewById(ViewIds.iv_back), view.findViewById(ViewIds.iv_design_cover_history), view.findViewById(ViewIds.v_design_cover_entry_title), view.findViewById(ViewIds.v_design_cover_entry_image));
        initRefresh();
        initTabList();
        initTemplateList();
        observeData();
    }

    /**
     * An empty imgUrl means the thumbnail has not resolved yet, since ImageLoadCallback fills it,
     * so a wait message is shown and no editor opens. Otherwise the editor receives the snapshot
     * as text and the template id.
     */
    public final void openTemplateEditor(ImageDataItem imageDataItem) {
        if (imageDataItem.imgUrl.length() == 0) {
            showInfo(StringIds.str_loading_wait);
            return;
        }
        trackEvent("Make_cover_template", StringIds.Make_cover_template, StringIds.Make_cover_template_desc);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, EditorPng2Activity.class);
            intent.putExtra("from", "design");
            intent.putExtra("fid", "design_cover");
            intent.putExtra("content", String.valueOf(imageDataItem.getSnapshot()));
            intent.putExtra("template_id", imageDataItem.id);
            UrlOpener.startActivityWithAnim(activity, intent);
        }
    }

    // Two columns, minus the horizontal margin on both sides.
    public final int computeColumnWidth() {
        // Example: a 1080 px screen with a 16 px margin gives (1080 - 32) / 2 = 524. The result is
        // kept at 0 when the margins exceed the screen width.
        return RangesKt.coerceAtLeast((UtilsBridge.getScreenWidth() - (Dimens.Companion.getHorizontalMargin() * 2)) / 2, 0);
    }

    /**
     * Ids other than the four bound entries fall through and are ignored.
     */
    public final void handleViewClick(int i) {
        if (i == ViewIds.iv_back) {
            onBackClicked();
        } else if (i == ViewIds.iv_design_cover_history) {
            openHistory();
        } else if (i == ViewIds.v_design_cover_entry_title) {
            openTitleInput();
        } else if (i == ViewIds.v_design_cover_entry_image) {
            pickImageFromAlbum();
        }
    }

    public final void initRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(() -> initRefresh$lambda$6$lambda$5(this));
        }
    }

    /**
     * Without an activity, nothing is set up. Removing the item animator keeps the redraw after a
     * selection change from animating. Each row gets a TabViewHolder that calls back into this
     * fragment.
     */
    public final void initTabList() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TabLayoutManager tabLayoutManager = new TabLayoutManager(activity);
            CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabList;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setLayoutManager(tabLayoutManager);
                customTypeRecyclerView.setItemAnimator(null);
                customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_design_cover_tab_item, itemView -> new TabViewHolder(itemView, this));
            }
        }
    }

    /**
     * Sets up a two-column vertical staggered grid spaced by the Dimens item spacing.
     * templateAdapter is created only after the list is configured and takes this fragment as its
     * Action. Without an activity it stays null, and the hasMore observer then does nothing.
     */
    public final void initTemplateList() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int spacing = Dimens.Companion.getItemSpacing();
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this.templateList;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setLayoutManager(staggeredGridLayoutManager);
                customTypeRecyclerView.setItemAnimator(null);
                customTypeRecyclerView.addItemDecoration(new ItemSpaceDecoration(2, 0, 0, spacing, 4, null));
                customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_design_cover_home_template_item, itemView -> new TemplateViewHolder(itemView, this, activity));
            }
            this.templateAdapter = new LoadMoreScrollHelper(this.templateList, this);
        }
    }

    /**
     * Registers four observers tied to the view lifecycle; each is skipped when the view model or
     * its LiveData is null.
     */
    public final void observeData() {
        CoverHomeViewModel coverHomeViewModel = this.coverHomeViewModel;
        if (coverHomeViewModel != null) {
            LiveData tabItems = coverHomeViewModel.tabItems;
            if (tabItems != null) {
                Function1<List<TabDataItem>, Unit> onTabItems = list -> {
                    // A null tab list stops the spinner and empties both lists; the empty template
                    // list shows the empty view.
                    if (list == null) {
                        DesignCoverFragment.setRefreshingFromFragment(this, false);
                        CustomTypeRecyclerView view = DesignCoverFragment.getTabList(this);
                        if (view != null) {
                            view.setDatas(CollectionsKt.emptyList());
                        }
                        DesignCoverFragment.updateTemplates(this, CollectionsKt.emptyList());
                        return Unit.INSTANCE;
                    }
                    CustomTypeRecyclerView view = DesignCoverFragment.getTabList(this);
                    if (view != null) {
                        view.setDataList(list);
                    }
                    // Each non-null tab list selects its first tab. selectTab returns early if
                    // that tab already carries the selected flag; otherwise it searches by that
                    // tab's key.
                    DesignCoverFragment.onTabSelected(this, CollectionsKt.first(list), 0);
                    return Unit.INSTANCE;
                };
                tabItems.observe(getViewLifecycleOwner(), new FunctionObserver(onTabItems));
            }
        }
        CoverHomeViewModel coverHomeViewModel2 = this.coverHomeViewModel;
        if (coverHomeViewModel2 != null) {
            LiveData pageResult = coverHomeViewModel2.getPageResult();
            if (pageResult != null) {
                Function1<Pair<Integer, List<ImageDataItem>>, Unit> onPageResult = pair -> {
                    List<ImageDataItem> list;
                    // The pair's second value holds the page's templates; its first value is not
                    // read here.
                    if (pair != null) {
                        list = pair.getSecond();
                    } else {
                        list = null;
                    }
                    if (list == null) {
                        DesignCoverFragment.updateTemplates(this, CollectionsKt.emptyList());
                        return Unit.INSTANCE;
                    }
                    DesignCoverFragment.updateTemplates(this, list);
                    SwipeRefreshLayout layout = DesignCoverFragment.getRefreshLayout(this);
                    // A page that arrives during a pull-to-refresh also scrolls the grid back to
                    // its first item.
                    if (layout != null && layout.isRefreshing()) {
                        CustomTypeRecyclerView view = DesignCoverFragment.getTemplateList(this);
                        if (view != null) {
                            view.scrollToFirst();
                        }
                    }
                    return Unit.INSTANCE;
                };
                pageResult.observe(getViewLifecycleOwner(), new FunctionObserver(onPageResult));
            }
        }
        CoverHomeViewModel coverHomeViewModel3 = this.coverHomeViewModel;
        if (coverHomeViewModel3 != null) {
            LiveData loadingState = coverHomeViewModel3.getLoadingState();
            if (loadingState != null) {
                Function1<Boolean, Unit> onLoadingState = loading -> {
                    // The spinner follows the loading flag through the 50 ms delayed setter.
                    DesignCoverFragment.setRefreshingFromFragment(this, loading);
                    return Unit.INSTANCE;
                };
                loadingState.observe(getViewLifecycleOwner(), new FunctionObserver(onLoadingState));
            }
        }
        CoverHomeViewModel coverHomeViewModel4 = this.coverHomeViewModel;
        if (coverHomeViewModel4 != null) {
            LiveData hasMore = coverHomeViewModel4.getHasMore();
            if (hasMore != null) {
                Function1<Boolean, Unit> onHasMore = more -> {
                    LoadMoreScrollHelper helper = DesignCoverFragment.getTemplateAdapter(this);
                    if (helper != null) {
                        // The helper receives the negation: a hasMore of true passes false, and
                        // false passes true.
                        helper.updateLoading(!more);
                    }
                    return Unit.INSTANCE;
                };
                hasMore.observe(getViewLifecycleOwner(), new FunctionObserver(onHasMore));
            }
        }
    }

    /**
     * Opens the editor on a local image path, which is null when the crop result had no path
     * extra.
     */
    public final void openEditorWithPath(String str) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, EditorPng2Activity.class);
            intent.putExtra("from", "design");
            intent.putExtra("fid", "design_cover");
            intent.putExtra("path", str);
            UrlOpener.startActivityWithAnim(activity, intent);
        }
    }

    /**
     * A null or empty path starts nothing. Otherwise the crop screen starts with request code
     * 1001, which onActivityResult handles.
     */
    public final void openCrop(String str) {
        if (!(str == null || str.length() == 0)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Bundle bundle = new Bundle();
                bundle.putString("path", str);
                DesignCoverCropActivity.companion.start(activity, this, bundle, 1001);
            }
        }
    }
}
