/*
 * Runs a home screen with a horizontal row of tag tabs above a three-column staggered grid of
 * template images, driven by LiveData from MainViewModel. A change in user info or connectivity
 * calls refreshData, which asks the view model for tags. tagListObserver turns those tags into
 * tabs, with an extra label tab first, and selects the first tab; selectTab then calls
 * loadTemplates, and the results arrive in imageListObserver, which fills the grid. The loading,
 * lastTabName and scrollToTopOnLoad fields carry state from a request to its result. Tapping a
 * cell goes through openImage, which downloads the template's images, copies them under new names
 * and passes the paths and snapshot to the editor through SnapshotBinder.
 */
package com.iflytek.ultraplot.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.base.activity.CommonBaseActivity;
import com.iflytek.ultraplot.core.constants.binder.SnapshotBinder;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.ai_gen.activity.AiGenActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;

import app.storage.FileUtils;
import app.storage.StatusBarUtils;

import app.util2.Action;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;
import app.util2.SafeJson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import account.AccountManager;
import app.state.AppContainer;
import network.NetworkState;

import app.repo.ImageRepository2;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import kotlin.Triple;
import kotlin.Pair;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.PrivacyAgreement;
import app.util.StatsReporter;
import app.util.StorageLimitDialogs;
import app.util.UrlOpener;

import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.LoginViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.UserViewModel;

public final class GengActivity extends CommonBaseActivity implements Action {
    /**
     * Static holder so callers start this screen with GengActivity.Companion.launch(context).
     */
    public static final Launcher Companion = new Launcher();

    /**
     * One handler serves both add buttons, and both paths need a login first. The picture path
     * also needs photo permission before it reports the upload event with its fixed page label and
     * opens the photo selector.
     */
    public final View.OnClickListener clickListener = (v) -> {
        int id = v.getId();
        if (id == ViewIds.ll_main_add_ai) {
            AccountManager.Companion.getInstance().checkLogin(GengActivity.this, () -> {
                AiGenActivity.Companion.start(GengActivity.this);
            });
        } else if (id == ViewIds.ll_main_add_pic) {
            AccountManager.Companion.getInstance().checkLogin(GengActivity.this, () -> {
                PermissionUtils.requestPhotoPermission(GengActivity.this, () -> {
                    HashMap<String, String> hashMap = new HashMap<>();
                    String eventName = ResUtils.getString(StringIds.upload_image);
                    Intrinsics.checkNotNullExpressionValue(eventName, "getString(...)");
                    hashMap.put("event_name", eventName);
                    String eventDesc = ResUtils.getString(StringIds.upload_image_desc);
                    Intrinsics.checkNotNullExpressionValue(eventDesc, "getString(...)");
                    hashMap.put("event_desc", eventDesc);
                    hashMap.put("event_property", "梗图首页");
                    StatsReporter.reportEvent("upload_image", hashMap);
                    PhotoSelectorActivity.Launcher.launch$default(PhotoSelectorActivity.Companion, GengActivity.this, null, 0, true, 6, null);
                });
            });
        }
    };

    /**
     * Wraps the same listener in a debouncer for each view, and skips any view that findViewById
     * returned as null instead of failing on it.
     */
    private final void bindClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }
    /**
     * Cleared and rebuilt on every tag list update; an empty list makes pull-to-refresh query the
     * tags again rather than reload templates.
     */
    public List<TabDataItem> tabs = new ArrayList<>();
    public CustomTypeRecyclerView<TabDataItem> tagRecycler;

    /**
     * Tab whose templates the grid shows; run() and pull-to-refresh reload from it and do nothing
     * while it is null.
     */
    public TabDataItem selectedTab;
    /**
     * Holds the name of the previously requested tab; loadTemplates compares it so that a switch
     * to another tab is not blocked by a request that is still running.
     */
    public String lastTabName;

    public CustomTypeRecyclerView<ImageDataItem> contentRecycler;
    public View addAiView;
    public View addPicView;
    public SwipeRefreshLayout swipeRefresh;
    public UserViewModel userViewModel;
    public MainViewModel mainViewModel;
    public LoginViewModel loginViewModel;
    public LoadMoreScrollHelper loadMoreHelper;
    public MineViewModel mineViewModel;
    public AiGenViewModel aiGenViewModel;

    /**
     * Set to true when a template request starts; cleared when an image list arrives or when the
     * view model reports no more pages.
     */
    public boolean loading;
    /**
     * True for a fresh load and false for load-more, so only a replacing list makes the grid jump
     * back to the top.
     */
    public boolean scrollToTopOnLoad;



    /**
     * Applies the spinner state 50 ms later instead of at once; the null check covers a layout
     * without the refresh view.
     */
    private final void setRefreshingDelayed(boolean refreshing) {
        postDelayed(() -> {
            SwipeRefreshLayout swipeRefreshLayout = swipeRefresh;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        }, 50L);
    }

    // Give the item holder access to the base class's sizing helpers.
    public static final void applyViewHeight(GengActivity activity, View view, int height) {
        activity.setViewHeight(view, height);
    }

    /**
     * Width counterpart of applyViewHeight; ImageItemHolder calls it to size each cell to one
     * column.
     */
    public static final void applyViewWidth(GengActivity activity, View view, int width) {
        activity.setViewWidth(view, width);
    }

    /**
     * checkImmersive(false) picks between the template-resource failure message and the network
     * error message.
     */
    public final void showLoadError() {
        if (checkImmersive(false)) {
            showErrorRes(StringIds.str_toast_template_res_fail);
        } else {
            showErrorRes(StringIds.str_toast_net_error_two);
        }
    }

    @Override
    public String getPageName() {
        return "GengActivity";
    }

    /**
     * This activity is the Action given to LoadMoreScrollHelper in initContent; here it requests
     * the next page of the selected tab with loadMore true.
     */
    @Override
    public void run() {
        TabDataItem tab = selectedTab;
        if (tab != null) {
            loadTemplates(tab, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // After a configuration change the grid rebinds once it is idle, so ImageItemHolder can
        // recompute column widths from the new recycler width.
        if (contentRecycler != null) {
            contentRecycler.notifyDataChangedWhenIdle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is translucent with light content, so the layout draws under it and the
        // toolbar padding below has to make room.
        setStatusBarDark(false);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        setContentView(LayoutRes.activity_geng);

        View toolBar = (ViewGroup) findViewById(ViewIds.ll_tool_bar);
        View appBarLayout = findViewById(ViewIds.appBarLayout);
        // The toolbar gets top padding equal to the status bar and a height of that plus 44dp, and
        // the app bar is padded by the same total; for example, a status bar of 72 and a dp44 of
        // 132 give 204.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        int toolBarHeight = statusBarHeight + Dimens.INSTANCE.getDp44();
        toolBar.setPadding(0, statusBarHeight, 0, 0);

        ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();
        // Only MarginLayoutParams get the new height; with other params the toolbar keeps its
        // layout height, but the app bar padding still uses the full sum.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).height = toolBarHeight;
        }
        appBarLayout.setPadding(0, toolBarHeight, 0, 0);

        // These view models have to be assigned here, because onPostCreate registers its observers
        // on mainViewModel and aiGenViewModel and skips them while they are null.
        userViewModel = ((UserViewModel) getViewModelProvider().get(UserViewModel.class));
        mainViewModel = ((MainViewModel) getViewModelProvider().get(MainViewModel.class));
        loginViewModel = (LoginViewModel) getViewModelProvider().get(LoginViewModel.class);
        mineViewModel = (MineViewModel) getViewModelProvider().get(MineViewModel.class);
        setEditorViewModel(getViewModelProvider().get(EditorViewModel.class));
        aiGenViewModel = (AiGenViewModel) getViewModelProvider().get(AiGenViewModel.class);

        addPicView = findViewById(ViewIds.ll_main_add_pic);
        addAiView = findViewById(ViewIds.ll_main_add_ai);
        bindClicks(addPicView, addAiView);

        // contentRecycler must be assigned before initContent, since the load-more helper is built
        // around it.
        tagRecycler = findViewById(ViewIds.ctrv_tag);
        initTags();
        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds.srl_rv_container);
        initRefresh();
        contentRecycler = findViewById(ViewIds.ctrv_tpl);
        initContent();

    }

    /**
     * Sets up the tag row horizontally with no item animator, so selection changes redraw at once;
     * each row is a TagItemHolder that calls back into selectTab.
     */
    public final void initTags() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.HORIZONTAL, false) {
        };
        if (tagRecycler != null) {
            tagRecycler.setLayoutManager(linearLayoutManager);
            tagRecycler.setItemAnimator(null);
            tagRecycler.registerDefaultViewHolder(LayoutRes.layout_home_tag_item, v -> {
                Intrinsics.checkNotNullParameter(v, "v");
                return new TagItemHolder(v, GengActivity.this);
            });
        }
    }

    /**
     * With no tabs yet, a pull fetches tags again; otherwise it reloads the selected tab from the
     * first page, since mask 2 forces loadMore to false.
     */
    public final void initRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(() -> {
                if (tabs.isEmpty()) {
                    refreshData();
                } else {
                    TabDataItem tab = selectedTab;
                    if (tab != null) {
                        loadTemplatesDefault(this, tab, false, 2, null);
                    }
                }
            });
        }
    }

    /**
     * Uses three columns; the 3 passed to ImageItemHolder has to match, because the holder divides
     * the usable width by it to get each cell's width.
     */
    public final void initContent() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
        };
        if (contentRecycler != null) {
            contentRecycler.setLayoutManager(layoutManager);
            contentRecycler.setItemAnimator(null);
            contentRecycler.registerDefaultViewHolder(LayoutRes.layout_geng_content_item, v -> {
                Intrinsics.checkNotNullParameter(v, "v");
                return new ImageItemHolder(contentRecycler, 3, v, GengActivity.this, GengActivity.this);
            });
        }
        loadMoreHelper = new LoadMoreScrollHelper(contentRecycler, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the grid, then resets any pending permission requests kept by PermissionUtils.
        if (contentRecycler != null) {
            contentRecycler.clear();
        }
        PermissionUtils.resetPermissionRequests();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AppContainer appContainer = AppContainer.Companion.getInstance();
        // Every user info emission refreshes tags and, if logged in, loads AI styles.
        appContainer.getUserInfo().observe(this, userObserver);
        LiveData networkLive = appContainer.getConnectionState();
        networkLive.observe(this, (o) -> {
            NetworkState networkState = (NetworkState) o;
            logDebug("networkState:" + networkState);
            // Only a connected state triggers a reload; a disconnect leaves the current content in
            // place.
            if (networkState.isConnected()) {
                refreshData();
            }
        });

        final MainViewModel viewModel = mainViewModel;
        if (viewModel != null) {
            viewModel.tagList.observe(this, tagListObserver);
            viewModel.getErrorMessage().observe(this, (o) -> {
                String message = o;
                // Null or empty messages are ignored so no blank error is shown.
                if (message != null && message.length() != 0) {
                    showError(message);
                }
            });
            viewModel.imageList.observe(this, imageListObserver);
            viewModel.getMessageState().observe(this, (o) -> {
                String message = o;
                if (message != null && message.length() != 0) {
                    showError(message);
                }
            });
            // When there are no more pages, the helper is told to stop and loading is cleared so
            // new requests can go through; when more pages remain, loading stays set until the
            // image list arrives.
            viewModel.getHasMoreState().observe(this, (o) -> {
                Boolean hasMore = (Boolean) o;
                LoadMoreScrollHelper loadMoreScrollHelper = loadMoreHelper;
                if (loadMoreScrollHelper != null) {
                    loadMoreScrollHelper.updateLoading(!hasMore.booleanValue());
                }
                if (!hasMore.booleanValue()) {
                    loading = false;
                }
            });
            viewModel.getLoadingState().observe(this, (o) -> {
                Boolean isLoading = (Boolean) o;
                setRefreshingDelayed(isLoading.booleanValue());
            });
        }

        final AiGenViewModel styleViewModel = aiGenViewModel;
        if (styleViewModel != null) {
            // Preloads every style thumbnail into the image loader's cache; a null list is treated
            // as empty.
            styleViewModel.getStyleList().observe(this, (o) -> {
                List list = (List) o;
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ImageLoader.preload(this, ((RoomImageStyleDataTb) it.next()).thumbnailUrl);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on to PermissionUtils along with this activity.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The checks run in order: a failed item shows the load error, an empty imgUrl means the
     * download is still pending, and a triggered storage limit stops here. Only after these does
     * the snapshot parsing and copying start.
     */
    public final void openImage(ImageDataItem item, int position) {
        if (item.isFail()) {
            showLoadError();
            return;
        } else if (item.imgUrl.length() == 0) {
            showWarningRes(StringIds.str_loading_wait);
            return;
        } else if (StorageLimitDialogs.checkStorageLimit$default(this, false, null, null, 14, null)) {
            return;
        } else {
            // A snapshot that is not a JSON object becomes an empty object, so snapshotJson is
            // always parsed from object text.
            JsonElement snapshot = item.getSnapshot();
            if (!(snapshot instanceof JsonObject)) {
                snapshot = null;
            }
            String snapshotText = (snapshot != null ? (JsonObject) snapshot : new JsonObject()).toString();
            JsonElement snapshotJson = SafeJson.parseJsonElement(snapshotText);
            List imageSources = new ArrayList();
            List relativePaths = new ArrayList();
            JsonObject snapshotObject;
            if (snapshotJson instanceof JsonObject) {
                snapshotObject = (JsonObject) snapshotJson;
            } else {
                snapshotObject = null;
            }

            if (snapshotObject != null) {
                // Collects each object whose type, ignoring case, is "image" and whose src is not
                // empty. For example, type "Image" with src "a/b.png" adds Triple(false,
                // "a/b.png", null). Non-object elements, other types and missing src values are
                // skipped.
                JsonArray objects = snapshotObject.getAsJsonArray("objects");
                if (objects != null) {
                    for (JsonElement element : objects) {
                        if (!(element instanceof JsonObject)) {
                            element = null;
                        }
                        if (element != null) {
                            String objectText = element.toString();
                            Intrinsics.checkNotNullExpressionValue(objectText, "toString(...)");
                            String type = SafeJson.getStringOrNull(objectText, "type");
                            if (type != null) {
                                Intrinsics.checkNotNull(type);
                                type = type.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(type, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                            } else {
                                type = null;
                            }
                            if (Intrinsics.areEqual(type, "image")) {
                                String src = SafeJson.getStringOrNull(objectText, "src");
                                if (!(src == null || src.length() == 0)) {
                                    imageSources.add(new Triple(false, src, null));
                                    relativePaths.add(FileHelper.getImageRelativePath(src));
                                }
                            }
                        }
                    }
                }
            }

            File dir = FileHelper.getTempDir();
            // dirPath stays null when no temp directory is available.
            String dirPath = dir != null ? dir.getAbsolutePath() : null;

            // The loading indicator is dismissed in both branches of the download callback.
            showDefaultLoading();

            if (aiGenViewModel != null) {
                aiGenViewModel.downloadFileList(imageSources, dirPath, (list) -> {
                    Intrinsics.checkNotNullParameter(imageSources, "$list");
                    Intrinsics.checkNotNullParameter(item, "$item");
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    Intrinsics.checkNotNullParameter(list, "d");
                    // The load counts as a success only if the number of returned paths equals the
                    // number of requested sources; any mismatch dismisses loading and shows the
                    // load error.
                    if (imageSources.size() == list.size()) {
                        ArrayList objectIds = new ArrayList();
                        // Each downloaded file is found in dirPath by its relative path and copied
                        // to a fresh UUID name that keeps the extension, replacing any clash.
                        // objectIds receives an old and new relative path for each one, so two
                        // images give [old1, new1, old2, new2].
                        for (String path : (List<String>) list) {
                            String imageRelativePath = FileHelper.getImageRelativePath(path);
                            String nameExt = FileUtils.getNameExt(path);
                            Intrinsics.checkNotNullExpressionValue(nameExt, "getNameExt(...)");
                            String uuid = FileUtils.getUUIDStr();
                            Intrinsics.checkNotNullExpressionValue(uuid, "getUUIDStr(...)");
                            String fileName = uuid + nameExt;
                            String fileInDir = FileHelper.findFile$default(imageRelativePath, dirPath, false, null, false, 28, null);
                            String absolutePath = new File(dirPath, fileName).getAbsolutePath();
                            if (FileUtils.isFileExist(absolutePath)) {
                                FileUtils.deleteFile(absolutePath);
                            }
                            FileUtils.copyFile(fileInDir, absolutePath);
                            objectIds.addAll(CollectionsKt.listOf((Object[]) new String[]{imageRelativePath, FileHelper.getImageRelativePath(absolutePath)}));
                        }

                        // The item's own object id file is copied to a fresh UUID name in the same
                        // way; its new relative path becomes fileObjId.
                        String objectId = item.getObjectId();
                        String objectNameExt = FileUtils.getNameExt(objectId);
                        Intrinsics.checkNotNullExpressionValue(objectNameExt, "getNameExt(...)");
                        String objectUuid = FileUtils.getUUIDStr();
                        Intrinsics.checkNotNullExpressionValue(objectUuid, "getUUIDStr(...)");
                        String objectFileName = objectUuid + objectNameExt;
                        String objectFileInDir = FileHelper.findFile$default(objectId, dirPath, false, null, false, 28, null);
                        String objectPath = new File(dirPath, objectFileName).getAbsolutePath();
                        if (FileUtils.isFileExist(objectPath)) {
                            FileUtils.deleteFile(objectPath);
                        }
                        String fileObjId = FileHelper.getImageRelativePath(objectPath);
                        FileUtils.copyFile(objectFileInDir, objectPath);

                        dismissLoadingDelayed();

                        StatsReporter.INSTANCE.trackEvent("template_click_count", StringIds.template_click_count, StringIds.template_click_count_desc);

                        // The binder has to be filled before the editor starts, because the editor
                        // gets the object ids and snapshot from it rather than from the intent.
                        SnapshotBinder.Companion.get()
                                .setObjectId(fileObjId)
                                .setObjectIds(objectIds)
                                .setSnapShot(snapshotJson);

                        Intent intent = new Intent(GengActivity.this, EditorPngActivity.class);
                        intent.putExtra("from", "template");
                        intent.putExtra("local", true);
                        UrlOpener.startActivityWithAnim(GengActivity.this, intent);
                        return;
                    }
                    dismissLoading();
                    GengActivity.this.showLoadError();
                });
            }
        }
    }

    /**
     * Finds the index of the currently selected tab, which is the last one if several are flagged.
     * If it equals the tapped index, nothing reloads; otherwise every flag is cleared and the
     * tapped tab is selected and loaded.
     */
    public final void selectTab(final TabDataItem tab, int index) {
        List<TabDataItem> dataList = tagRecycler != null ? tagRecycler.getDataList() : null;
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        int size = dataList.size();
        int selectedIndex = -1;
        for (int i = 0; i < size; i++) {
            if (dataList.get(i).selected) {
                selectedIndex = i;
            }
        }
        if (selectedIndex == index) {
            return;
        }
        Iterator it = dataList.iterator();
        while (it.hasNext()) {
            ((TabDataItem) it.next()).selected = false;
        }
        // Every flag in the list was just cleared, so for a tab in the list this toggle sets it to
        // selected.
        tab.selected = !tab.selected;
        String tabName = tab.name;
        // lastTabName still holds the previous tab at this point, so loadTemplates sees a
        // different name and proceeds even while an earlier request is loading.
        loadTemplatesDefault(this, tab, false, 2, null);
        lastTabName = tabName;
        selectedTab = tab;
        if (tagRecycler != null) {
            tagRecycler.notifyDataChangedWhenIdle();
        }
    }

    public final void loadStylesIfLoggedIn() {
        if (AccountManager.Companion.getInstance().isLogin() && aiGenViewModel != null) {
            aiGenViewModel.loadStyleList();
        }
    }



    /**
     * Tags are queried only after privacy agreement; the spinner is shown in that case and hidden
     * otherwise.
     */
    public final void refreshData() {
        boolean isPrivacyAgreed = PrivacyAgreement.isPrivacyAgreed();
        if (isPrivacyAgreed && mainViewModel != null) {
            mainViewModel.queryTags();
        }
        setRefreshingDelayed(isPrivacyAgreed);
    }


    /**
     * Downloads imgUrl2 into the temp directory. On success the local path goes into imgUrl, so
     * the next bind loads it; on failure the item is marked fail. Either way, only that position
     * is rebound.
     */
    public final void downloadImage(final ImageDataItem item, final int index) {
        String imgUrl2 = item.getImgUrl2();

        File tempDir = FileHelper.getTempDir();
        if (mineViewModel != null) {
            LiveData data = MineViewModel.loadUrlImage$default(mineViewModel, imgUrl2, tempDir != null ? tempDir.getAbsolutePath() : null, false, 0, false, 24, (Object) null);
            if (data != null) {
                data.observe(this, (o) -> {
                    Pair pair = (Pair) o;
                    // A null pair or an empty path counts as a failure.
                    String path = pair != null ? (String) pair.getSecond() : null;
                    if (path == null || path.length() == 0) {
                        item.setFail(true);
                    } else {
                        item.imgUrl = path;
                        item.setFail(false);
                    }
                    if (GengActivity.this.contentRecycler != null) {
                        GengActivity.this.contentRecycler.notifyItemChangedWhenIdle(index);
                    }
                });
            }
        }
    }

    // Bit 2 of the mask selects the default value (false) for loadMore.
    public static void loadTemplatesDefault(GengActivity activity, TabDataItem tab, boolean loadMore, int mask, Object marker) {
        activity.loadTemplates(tab, (mask & 2) != 0 ? false : loadMore);
    }

    /**
     * Does nothing without privacy agreement except hide the spinner. A request proceeds when
     * nothing is loading or the tab name differs from lastTabName: with loading true and
     * lastTabName "A", tab "A" is ignored and tab "B" proceeds.
     */
    public final void loadTemplates(final TabDataItem tab, boolean loadMore) {
        String tabName = tab.name;
        if (!PrivacyAgreement.isPrivacyAgreed()) {
            setRefreshingDelayed(false);
            return;
        } else if (!loading || !Intrinsics.areEqual(tabName, lastTabName)) {
            loading = true;
            List<TabDataItem> listOf = CollectionsKt.listOf(tab);
            scrollToTopOnLoad = !loadMore;
            // Load-more appends through refreshTemplates; a fresh load clears the list through
            // resetAndLoad.
            if (loadMore) {
                if (mainViewModel != null) {
                    mainViewModel.refreshTemplates(listOf);
                }
            } else if (mainViewModel != null) {
                mainViewModel.resetAndLoad(listOf);
            }
        } else {
            return;
        }
    }

    /**
     * Runs on every user change, logged in or not, refreshing tags and then styles.
     */
    public final Observer<RoomUserInfoTb> userObserver = (o) -> {
        logDebug("currentUser:" + o);
        if (o != null) {
            o.isLogin();
        }
        refreshData();
        loadStylesIfLoggedIn();
    };

    /**
     * Rebuilds tabs with the label tab first and then one tab per tag, replacing a null name or
     * key with ""; three tags give four tabs. An empty or null list only hides the spinner and
     * leaves tabs empty.
     */
    public final Observer<List<DtoResTag>> tagListObserver = (o) -> {
        logDebug("tagList:" + o);
        tabs.clear();
        if (o != null && !o.isEmpty()) {
            ArrayList<TabDataItem> tabItems = new ArrayList<>();
            tabItems.add(new TabDataItem(ImageRepository2.getAllLabel(), null, null, false, 0, 0, null, null, 246, null));
            for (DtoResTag tag : o) {
                TabDataItem tabItem = new TabDataItem((String) null, (String) null, (String) null, false, 0, 0, (Integer) null, (String) null, 255, (DefaultConstructorMarker) null);
                String name = tag.getName();
                if (name == null) {
                    name = "";
                }
                tabItem.name = name;
                String key = tag.getKey();
                tabItem.setKey(key == null ? "" : key);
                tabItem.selected = false;
                tabItems.add(tabItem);
            }
            tabs.addAll(tabItems);
            if (tagRecycler != null) {
                tagRecycler.setDatas(tabs);
            }
            // The new tabs are built unselected, so this normally selects and loads the label tab.
            selectTab(tabs.get(0), 0);
        } else {
            setRefreshingDelayed(false);
        }
    };

    /**
     * Clears loading for every result. A non-empty list replaces the grid and scrolls to the top
     * for a fresh load; a null or empty list empties the grid.
     */
    public final Observer<List<ImageDataItem>> imageListObserver = (o) -> {
        loading = false;
        if (o != null && !o.isEmpty()) {
            if (contentRecycler != null) {
                contentRecycler.setDataList(o);
            }
            if (scrollToTopOnLoad && contentRecycler != null) {
                contentRecycler.scrollToFirst();
            }
        } else if (contentRecycler != null) {
            contentRecycler.setDataList(CollectionsKt.emptyList());
        }
    };

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * Starts this screen with the shared transition animation and no extras.
         */
        public final void launch(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent();
            intent.setClass(context, GengActivity.class);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
