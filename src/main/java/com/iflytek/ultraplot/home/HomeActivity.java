/*
 * Runs the home screen: a toolbar with an avatar and two create buttons, a horizontal row of tag
 * tabs, and a three-column staggered grid of template images inside a pull-to-refresh layout.
 * onCreate sizes the toolbar and wires up the views, and onPostCreate subscribes to the shared
 * user and network state and to the view models' LiveData. A user change or a regained connection
 * calls refreshUserState, which asks HomeViewModel for tags when the user is logged in. The tag
 * observer rebuilds tabDataList and selects the first tab, selectTag calls loadTemplates, and the
 * result arrives through templateListObserver. The loading, loadingMore and selectedTag fields
 * carry request state between these callbacks.
 */
package com.iflytek.ultraplot.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.R;
import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.ai_gen.activity.AiGenActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import cleanup.CacheCleaner;

import util.ClickGuard;
import common.LoadMoreHelper;
import common.OnLoadMoreListener;
import app.util2.ResUtils;
import utils.UiUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import account.AccountManager;
import app.state.AppContainer;
import network.NetworkState;

import app.storage.StatusBarUtils;

import util.ActivityLauncher;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.helper.AnalyticsHelper;
import account.AccountManager;

import app.viewmodel.UserViewModel;
import viewmodel.HomeViewModel;
import app.viewmodel.AiGenViewModel;
import base.BaseViewModel;
import app.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HomeActivity extends BaseActivity implements OnLoadMoreListener {
    public static final Companion Companion = new Companion(null);

    /**
     * Single handler shared by the avatar and both create buttons; bindClickListeners wraps it in
     * a debounce for each view before setting it.
     */
    public final View.OnClickListener onClickListener = view -> onViewClick(view);

    /**
     * Kept as fields so onPostCreate registers these exact instances; each one forwards to its
     * private handler.
     */
    public final Observer<List<String>> tagListObserver = list -> onTagListChanged(list);

    public final Observer<List<ImageDataItem>> templateListObserver = list -> onTemplateListChanged(list);

    public final Observer<RoomUserInfoTb> userInfoObserver = user -> onUserInfoChanged(user);

    public ImageView headPhotoView;

    public View addPicButton;

    public View addAiButton;

    public CustomTypeRecyclerView<TabDataItem> tagRecyclerView;

    public SwipeRefreshLayout refreshLayout;

    public CustomTypeRecyclerView<ImageDataItem> templateRecyclerView;

    public LoadMoreHelper imageAdapter;

    public HomeViewModel homeViewModel;

    public UserViewModel userViewModel;

    public BaseViewModel sceneViewModel;

    public UserViewModel bannerUserViewModel;

    public AiGenViewModel imageStyleViewModel;

    /**
     * Tabs currently shown, rebuilt on every tag list; onRefresh treats an empty list as tags not
     * yet loaded and fetches them again instead of templates.
     */
    public List<TabDataItem> tabDataList = new ArrayList<>();

    /**
     * Tag whose templates were last requested; selectTag sets it after the request, so
     * loadTemplates still compares against the previous tag, and pull-to-refresh and load-more
     * reuse it.
     */
    public String selectedTag;

    /**
     * Holds !reset of the latest request; when true, a non-empty result scrolls the grid back to
     * the top.
     */
    public boolean loadingMore;

    /**
     * Set when a template request starts, and cleared when a result arrives or the view model
     * reports more data; while set, a request for the same tag is dropped.
     */
    public boolean loading;

    // Bit 2 of the mask marks "reset" as not given, so it falls back to false.
    public static void loadTemplates$default(HomeActivity activity, String tag, boolean reset, int mask, Object marker) {
        activity.loadTemplates(tag, (mask & 2) != 0 ? false : reset);
    }

    /**
     * Null views are skipped, so a layout missing one of the ids still binds the rest.
     */
    public final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(ClickGuard.INSTANCE.debounce(onClickListener));
            }
        }
    }

    public final void initRefresh() {
        SwipeRefreshLayout layout = refreshLayout;
        if (layout != null) {
            layout.setOnRefreshListener(() -> onRefresh());
        }
    }

    private void onRefresh() {
        // With no tabs there is no tag to reload, so the tag list itself is fetched; otherwise the
        // current tag's templates are requested with reset left false.
        if (tabDataList.isEmpty()) {
            refreshUserState();
        } else {
            loadTemplates$default(this, selectedTag, false, 2, null);
        }
    }

    public final void initTagList() {
        WrapContentLinearLayoutManager tagLayoutManager = new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.HORIZONTAL, false) {};
        CustomTypeRecyclerView<TabDataItem> tagView = tagRecyclerView;
        if (tagView != null) {
            tagView.setLayoutManager(tagLayoutManager);
            // No item animator, so re-setting data and notifyDataChanged after a tab switch redraw
            // without change animations.
            tagView.setItemAnimator(null);
            tagView.registerDefaultViewHolder(R.layout.layout_home_tag_item, v -> new TagViewHolder(v, this));
        }
    }

    public final void initTemplateList() {
        StaggeredGridLayoutManager templateLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
            // Every item takes an equal share of the list width.
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams p) {
                // Forces each item to a third of the inner width; for a 1080-wide list with 30
                // padding on each side that is (1080 - 30 - 30) / 3 = 340. Returning true accepts
                // every params object once the width is set.
                int itemWidth = (getWidth() - getPaddingStart() - getPaddingEnd()) / 3;
                if (p != null) {
                    p.width = itemWidth;
                }
                return true;
            }
        };
        CustomTypeRecyclerView<ImageDataItem> listView = templateRecyclerView;
        if (listView != null) {
            listView.setLayoutManager(templateLayoutManager);
            listView.setItemAnimator(null);
            // The factory gets the list and the column count 3, so each holder computes the same
            // column width. It also gets this activity, as the context and as the target of
            // template clicks.
            listView.registerDefaultViewHolder(R.layout.layout_home_content_item, new ImageHolderFactory(listView, 3, this, this));
        }

        // Built after the layout manager is set; it reports the end of the list to onLoadMore on
        // this activity.
        imageAdapter = new LoadMoreHelper(templateRecyclerView, this);
    }

    public final void loadTemplates(String tag, boolean reset) {
        // A null tag becomes the empty string, which also keeps the equals call below off null.
        if (tag == null) {
            tag = "";
        }

        // When logged out nothing is requested and the refresh spinner is only turned off.
        if (!AccountManager.Companion.getInstance().isLogin()) {
            setRefreshingDelayed(false);
        } else if (!loading || !tag.equals(selectedTag)) {
            loading = true;
            List<String> list = Collections.singletonList(tag);
            loadingMore = !reset;
            // reset true calls loadMoreTemplates and reset false calls loadTemplates; both take
            // the tag wrapped in a one-element list.
            if (reset) {
                HomeViewModel vm = homeViewModel;
                if (vm != null) {
                    vm.loadMoreTemplates(list);
                }
            } else {
                HomeViewModel vm = homeViewModel;
                if (vm != null) {
                    vm.loadTemplates(list);
                }
            }
        }
    }

    public final void openAiGen() {
        AiGenActivity.Companion.start(this);
    }

    public final void openPhotoPicker() {
        // The selector starts only from the permission callback.
        PermissionUtils.requestPhotoPermission(this, () -> PhotoSelectorActivity.Companion.start(this));
    }

    public final void openTemplateEditor(ImageDataItem item, int index) {
        // Counts the click for analytics before opening the editor with this template's id.
        AnalyticsHelper.INSTANCE.onEvent("template_click_count", R.string.template_click_count,
                R.string.template_click_count_desc);
        Intent intent = new Intent(this, EditorPngActivity.class);
        intent.putExtra("from", "template");
        intent.putExtra("template_id", item.id);
        ActivityLauncher.start(this, intent);
    }

    /**
     * Called from a tag cell click and, with index 0, after each new tag list.
     */
    public final void selectTag(TabDataItem item, int position) {
        CustomTypeRecyclerView<TabDataItem> tagView = tagRecyclerView;
        List<TabDataItem> dataList;
        if (tagView != null) {
            dataList = tagView.getDataList();
        } else {
            dataList = null;
        }
        if (dataList == null) {
            dataList = Collections.emptyList();
        }

        int size = dataList.size();
        int selectedIndex = -1;
        // Finds the currently selected row; if several are marked the last one wins, and -1 means
        // none.
        for (int i = 0; i < size; i++) {
            if (dataList.get(i).selected) {
                selectedIndex = i;
            }
        }
        // Tapping the tab that is already selected does nothing, so no duplicate request goes out.
        if (selectedIndex == position) {
            return;
        }

        for (TabDataItem tab : dataList) {
            tab.selected = false;
        }

        // Every tab was just cleared, so the toggle always leaves this one selected.
        item.selected ^= true;
        String name = item.name;
        // Requested before selectedTag changes, so loadTemplates compares the new name with the
        // old tag; switching from A to B while A is still loading still sends B.
        loadTemplates$default(this, name, false, 2, null);
        selectedTag = name;
        CustomTypeRecyclerView<TabDataItem> tagList = tagRecyclerView;
        if (tagList != null) {
            tagList.notifyDataChanged();
        }
    }

    public final void refreshBannerTabs(boolean isLogin) {
        // Banners are fetched only for a logged-in user.
        if (isLogin) {
            UserViewModel bannerVm = bannerUserViewModel;
            if (bannerVm != null) {
                bannerVm.fetchBanners();
                bannerVm.fetchBanners();
                bannerVm.fetchBanners();
                bannerVm.fetchBanners();
            }
        }
    }

    public final void refreshImageStyles() {
        // Styles load only when the account manager allows it; onPostCreate preloads their
        // thumbnails once they arrive.
        if (AccountManager.Companion.getInstance().isAllowed()) {
            AiGenViewModel vm = imageStyleViewModel;
            if (vm != null) {
                vm.loadStyleList();
            }
        }
    }

    public final void refreshUserState() {
        boolean isLogin = AccountManager.Companion.getInstance().isLogin();
        // Tags are fetched only when logged in; the spinner is then shown for a logged-in user and
        // hidden otherwise.
        if (isLogin) {
            HomeViewModel vm = homeViewModel;
            if (vm != null) {
                vm.fetchTagList();
            }
        }

        setRefreshingDelayed(isLogin);
    }

    public final void setRefreshingDelayed(boolean visible) {
        // The spinner change is posted to run 50 ms later rather than applied at once, and
        // refreshLayout is read when the task runs.
        postDelayed(() -> {
            SwipeRefreshLayout layout = refreshLayout;
            if (layout != null) {
                layout.setRefreshing(visible);
            }
        }, 50L);
    }

    private void onViewClick(View v) {
        int id = v.getId();
        // The avatar opens the profile screen without a login check; the two create buttons run
        // their action only through checkLogin.
        if (id == R.id.ll_head_photo) {
            Intent intent = new Intent();
            intent.setClass(this, MineActivity.class);
            ActivityLauncher.start(this, intent);
        } else if (id == R.id.ll_main_add_ai) {
            AccountManager.Companion.getInstance().checkLogin(this, () -> openAiGen());
        } else if (id == R.id.ll_main_add_pic) {
            AccountManager.Companion.getInstance().checkLogin(this, () -> openPhotoPicker());
        }
    }

    private void onTagListChanged(List<String> tags) {
        log("tagList:" + tags);
        // Old tabs are dropped first, so a null or empty list leaves no tabs and stops the
        // spinner.
        tabDataList.clear();
        if (tags == null || tags.isEmpty()) {
            setRefreshingDelayed(false);
        } else {
            List<TabDataItem> tabs = new ArrayList<>();
            // A fixed first tab comes before the server tags, and every tab starts unselected.
            tabs.add(new TabDataItem("全部", null, null, false, 0, 0, null, null, 254, null));
            for (String name : tags) {
                TabDataItem tabItem = new TabDataItem(null, null, null, false, 0, 0, null, null, 255, null);
                tabItem.name = name;
                tabItem.selected = false;
                tabs.add(tabItem);
            }

            tabDataList.addAll(tabs);
            CustomTypeRecyclerView<TabDataItem> tagView = tagRecyclerView;
            if (tagView != null) {
                tagView.setDatas(tabDataList);
            }

            // The new tabs are all unselected, so selectedIndex is -1, the early return in
            // selectTag is skipped and the first tab's templates load.
            selectTag(tabDataList.get(0), 0);
        }
    }

    private void onTemplateListChanged(List<ImageDataItem> templates) {
        // Any result, even an empty one, ends the current request.
        loading = false;
        if (templates == null || templates.isEmpty()) {
            CustomTypeRecyclerView<ImageDataItem> listView = templateRecyclerView;
            if (listView != null) {
                // A null or empty result clears the grid instead of keeping the previous
                // templates.
                listView.setDatas(Collections.emptyList());
            }
        } else {
            CustomTypeRecyclerView<ImageDataItem> listView = templateRecyclerView;
            if (listView != null) {
                listView.setDatas(templates);
            }

            if (loadingMore) {
                CustomTypeRecyclerView<ImageDataItem> list = templateRecyclerView;
                if (list != null) {
                    list.scrollToFirst();
                }
            }
        }
    }

    private void onUserInfoChanged(RoomUserInfoTb user) {
        log("currentUser:" + user);
        // A null user counts as logged out and loads the avatar with a null url.
        boolean login = user != null && user.isLogin();
        ImageLoader.loadHeadImage(headPhotoView, user != null ? user.headPhotoUrl : null, true, 0, 8, null);
        // Each user change refreshes tags, image styles and banners in turn.
        refreshUserState();
        refreshImageStyles();
        refreshBannerTabs(login);
    }

    @Override
    public String getPageName() {
        return "HomeActivity";
    }

    @Override
    public void onLoadMore() {
        // Load-more from the grid's helper asks again for the current tag with reset true.
        loadTemplates(selectedTag, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The exit tip and finish are both handed to ClickGuard, which picks between them on
        // repeated back presses.
        ClickGuard.INSTANCE.exitOnDoubleBack(() -> showToastRes(R.string.str_exit_app_tip), () -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transition is turned off and animateFinish is cleared before super.onCreate runs.
        animateFinish = false;
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        StatusBarUtils.setColor(this, ResUtils.getColor(R.color.translucent));
        setContentView(R.layout.activity_home);
        ViewGroup toolBar = findViewById(R.id.ll_tool_bar);
        View appBarLayout = findViewById(R.id.appBarLayout);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        // The toolbar's height includes the status bar it draws under. With a status bar of 24 and
        // a toolbar of 56 it becomes 80 tall with 24 top padding, and the app bar is padded 80 so
        // the content starts below it.
        int toolbarHeight = UiUtils.Companion.getToolbarHeight() + statusBarHeight;
        toolBar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        // The height is set only when the toolbar's params are margin params; otherwise the
        // layout's own height stays.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            params = null;
        }

        if (params != null) {
            params.height = toolbarHeight;
        }

        appBarLayout.setPadding(0, toolbarHeight, 0, 0);
        // The view models must exist before onPostCreate observes them and before any refresh
        // runs.
        homeViewModel = getViewModelProvider().get(HomeViewModel.class);
        userViewModel = getViewModelProvider().get(UserViewModel.class);
        sceneViewModel = getViewModelProvider().get(BaseViewModel.class);
        bannerUserViewModel = getViewModelProvider().get(UserViewModel.class);
        imageStyleViewModel = getViewModelProvider().get(AiGenViewModel.class);
        addPicButton = findViewById(R.id.ll_main_add_pic);
        addAiButton = findViewById(R.id.ll_main_add_ai);
        View headPhoto = findViewById(R.id.ll_head_photo);
        headPhotoView = headPhoto.findViewById(R.id.iv_head_photo);
        // The outer headPhoto container takes the click, not the inner image.
        bindClickListeners(addPicButton, addAiButton, headPhoto);
        tagRecyclerView = findViewById(R.id.ctrv_tag);
        initTagList();
        refreshLayout = findViewById(R.id.srl_rv_container);
        initRefresh();
        templateRecyclerView = findViewById(R.id.ctrv_tpl);
        // Each init method runs after its view is found, since it reads the field.
        initTemplateList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CustomTypeRecyclerView<ImageDataItem> listView = templateRecyclerView;
        if (listView != null) {
            listView.release();
        }

        // After the list is released, pending permission requests are reset and the cache is
        // cleared.
        PermissionUtils.resetPermissionRequests();
        CacheCleaner.clear();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AppContainer stateHolder = AppContainer.Companion.getInstance();
        // Observers are added after onCreate so the views and view models are ready; all are bound
        // to this activity's lifecycle.
        stateHolder.getCurrentUser().observe(this, userInfoObserver);
        LiveData<NetworkState> networkState = stateHolder.getNetworkState();
        networkState.observe(this, state -> {
            log("networkState:" + state);
            // Regaining a connection runs the tag fetch again, so a screen opened offline fills
            // in.
            if (state.isConnected()) {
                refreshUserState();
            }
        });

        HomeViewModel vm = homeViewModel;
        if (vm != null) {
            vm.tagList.observe(this, tagListObserver);
            vm.templateList.observe(this, templateListObserver);
            LiveData<Boolean> noMoreData = vm.getNoMoreData();
            noMoreData.observe(this, noMore -> {
                LoadMoreHelper helper = imageAdapter;
                if (helper != null) {
                    // noMore true stops load-more; false enables it again and clears loading so
                    // the next page can be requested.
                    helper.setCanLoadMore(!noMore);
                }
                if (!noMore) {
                    loading = false;
                }
            });
            LiveData<Boolean> refreshing = vm.getRefreshing();
            refreshing.observe(this, isRefreshing -> setRefreshingDelayed(isRefreshing));
        }

        AiGenViewModel styleVm = imageStyleViewModel;
        if (styleVm != null) {
            LiveData<List<RoomImageStyleDataTb>> styles = styleVm.getStyleList();
            styles.observe(this, list -> {
                // A null style list counts as empty; each thumbnail is handed to
                // ImageLoader.preloadImage ahead of use.
                List<RoomImageStyleDataTb> items = list == null ? Collections.emptyList() : list;
                for (RoomImageStyleDataTb style : items) {
                    ImageLoader.preloadImage(this, style.thumbnailUrl);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Entry point other screens use to open the home screen; launch$default supplies clearTop when
     * it is not given.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // Bit 2 of the mask marks "clearTop" as not given, so it falls back to false.
        public static void launch$default(Companion companion, Context context, boolean clearTop, int mask, Object marker) {
            companion.launch(context, (mask & 2) != 0 ? false : clearTop);
        }

        public final void launch(Context context, boolean clearTop) {
            Intent intent = new Intent();
            intent.setClass(context, HomeActivity.class);
            if (clearTop) {
                // These flags start the screen in a new task and clear the existing one; without
                // clearTop it is pushed on the current stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            context.startActivity(intent);
        }
    }
}
