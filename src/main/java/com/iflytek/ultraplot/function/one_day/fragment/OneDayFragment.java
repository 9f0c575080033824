/*
 * Shows a two-column staggered grid of daily template images fed by a shared view model, and opens
 * an editor either for a tapped template or from the create button. onCreate obtains three view
 * models, onViewCreated finds the views and wires the list, pull-to-refresh and click handling,
 * and onActivityCreated subscribes to network, list, error, enabled and loading LiveData before
 * the first load. Requests are gated by the shared loading flag: loadData sets it, and the list
 * observer or a disabled-template signal clears it. A template tap downloads the images named in
 * its snapshot, copies them and the template file under fresh names, fills the snapshot binder and
 * starts the editor activity.
 */
package com.iflytek.ultraplot.function.one_day.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.BaseViewHolder;
import app.base.BaseFragment2;
import account.AccountManager;
import app.state.AppContainer;
import network.NetworkState;
import app.storage.FileUtils;
import kotlin.Triple;
import kotlin.Function;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.StatsReporter;
import app.util.UrlOpener;
import app.util2.Action;
import app.util2.DebouncedClickListener;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;
import app.util2.SafeJson;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.binder.SnapshotBinder;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.home.ShangActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment passes itself as the Action to LoadMoreScrollHelper, and its run() requests the
 * next page.
 */
public final class OneDayFragment extends BaseFragment2 implements Action {
    public static final Companion companion = new Companion(null);
    public AiGenViewModel aiGenViewModel;
    public ShangViewModel viewModel;
    /**
     * Set by loadData and cleared by onListChanged or by a false template-enabled value; while
     * true, loadData returns at once, so overlapping requests are dropped.
     */
    public boolean loading;
    /**
     * Holds the argument of the last accepted loadData call: true for paging through run(), false
     * for refresh and first load; onListChanged scrolls back to the top only when it is false.
     */
    public boolean isRefresh;
    public SwipeRefreshLayout swipeRefresh;
    public CustomTypeRecyclerView<ImageDataItem> recyclerView;
    public View createButton;
    public View emptyView3;
    public final String title;
    /**
     * The single tab passed to both the refresh and the load-more request.
     */
    public final TabDataItem tabItem;
    /**
     * Built once in the constructor so bindClickListeners wraps the same listener for every view
     * it gets.
     */
    public final View.OnClickListener createClickListener;
    /**
     * Kept as a field so the list LiveData is observed through one fixed instance.
     */
    public final Observer<List<ImageDataItem>> listObserver;
    public MineViewModel mineViewModel;
    /**
     * Created in initContent; the template-enabled observer switches its loading state.
     */
    public LoadMoreScrollHelper exposureTracker;
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
    /**
     * Resolves the tab title once and builds the tab descriptor and both listeners, so they exist
     * before any lifecycle callback uses them.
     */
    public OneDayFragment() {
        String string = ResUtils.getString3(StringIds.str_main_day);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        title = string;
        tabItem = new TabDataItem(string, "commercial_tag_69084d0395a9611495ed21c6_name", null, false, 0, 0, null, null, 252, null);
        createClickListener = view -> {
            onCreateButtonClick(OneDayFragment.this, view);
            return;
        };
        listObserver = list -> {
            onListChanged(OneDayFragment.this, list);
            return;
        };
    }

    @Override
    public String getPageTag() {
        return "OneDayFragment";
    }

    /**
     * Pages with loadData(true); the call does nothing while a previous request is still marked as
     * loading.
     */
    @Override
    public void run() {
        loadData(true);
    } 

    /**
     * The static helpers from here down to callRefreshing take the fragment explicitly, so the
     * nested static classes and callbacks can reach its private methods and fields.
     */
    public static final void callImageClick(OneDayFragment this0, ImageDataItem item, int i) {
        this0.onImageClick(item, i);
    }

    public static final LoadMoreScrollHelper getExposureTracker(OneDayFragment this0) {
        return this0.exposureTracker;
    }

    public static final CustomTypeRecyclerView getRecyclerView(OneDayFragment this0) {
        return this0.recyclerView;
    }

    public static final void logState(OneDayFragment this0, Object... args) {
        this0.logDebug(args);
    }

    public static final void callLoadImage(OneDayFragment this0, ImageDataItem item, int i) {
        this0.loadImage(item, i);
    }

    public static final void applyHeight(OneDayFragment this0, View view, int i) {
        this0.setViewHeight(view, i);
    }

    public static final void applyWidth(OneDayFragment this0, View view, int i) {
        this0.setViewWidth(view, i);
    }

    /**
     * Used by the template-enabled observer to release the loading gate when no more templates can
     * be fetched.
     */
    public static final void setLoadingStatic(OneDayFragment this0, boolean z) {
        this0.loading = z;
    }

    public static final void callRefreshing(OneDayFragment this0, boolean z) {
        this0.postRefreshing(z);
    }

    /**
     * Fragments get onActivityCreated after onViewCreated, so recyclerView, swipeRefresh and
     * exposureTracker are already set here; observers use the view lifecycle owner and stop when
     * the view is destroyed.
     */
    @Override  
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // 监听网络状态
        AppContainer.Companion.getInstance().getNetworkStateData().observe(getViewLifecycleOwner(), new CallbackObserver(new Function1() {
            // Each network state emission is logged and then has its own refresh() invoked.
            public final void onNetworkState(NetworkState state) {
                OneDayFragment.logState(OneDayFragment.this, "networkState:" + state);
                state.refresh();
            }
            @Override
            public Object invoke(Object obj) {
                onNetworkState((NetworkState) obj);
                return Unit.INSTANCE;
            }
        }));
        ShangViewModel shangViewModel = viewModel;
        // viewModel is assigned in onCreate; without it none of the list observers are attached,
        // but the load below is still attempted.
        if (shangViewModel != null) {
            shangViewModel.imageList.observe(getViewLifecycleOwner(), listObserver);
            // Error titles that are null or empty are ignored; others go to handleTemplateError.
            shangViewModel.getTemplateErrorData().observe(getViewLifecycleOwner(), new CallbackObserver(new TitleObserver(shangViewModel)));
            shangViewModel.getTemplateEnabledData().observe(getViewLifecycleOwner(), new CallbackObserver(new Function1() {
                // A false value tells the scroll helper it is loading (so it stops asking for
                // more) and clears the loading gate; a true value sets the helper back to not
                // loading.
                public final void onEnabledChanged(Boolean enabled) {
                    LoadMoreScrollHelper helper = OneDayFragment.getExposureTracker(OneDayFragment.this);
                    if (helper != null) {
                        helper.updateLoading(!enabled);
                    }
                    if (!enabled) {
                        OneDayFragment.setLoadingStatic(OneDayFragment.this, false);
                    }
                }
                @Override
                public Object invoke(Object obj) {
                    onEnabledChanged((Boolean) obj);
                    return Unit.INSTANCE;
                }
            }));
            shangViewModel.getTemplateLoadingData().observe(getViewLifecycleOwner(), new CallbackObserver(new Function1() {
                // checkNotNull throws on a null value; otherwise the spinner state is applied
                // through postRefreshing.
                public final void onLoadingChanged(Boolean refreshing) {
                    OneDayFragment fragment = OneDayFragment.this;
                    Intrinsics.checkNotNull(refreshing);
                    OneDayFragment.callRefreshing(fragment, refreshing);
                }
                @Override
                public Object invoke(Object obj) {
                    onLoadingChanged((Boolean) obj);
                    return Unit.INSTANCE;
                }
            }));
        }
        // Observers are attached before this request, so its result reaches the list.
        loadData$default(this, false, 1, null);
    }

    /**
     * A rotation or resize can change the recycler width; redrawing all rows lets ItemBinder.bind
     * recompute its column width from the current width.
     */
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChangedWhenIdle();
        }
    }

    @Override  
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = newViewModelProvider().get(ShangViewModel.class);
        mineViewModel = newViewModelProvider().get(MineViewModel.class);
        aiGenViewModel = newViewModelProvider().get(AiGenViewModel.class);
    }

    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.fragment_one_day_view, viewGroup, false);
    } 

    @Override  
    public void onDestroyView() {
        super.onDestroyView();
        // Only the recycler's contents are cleared; the field keeps the old view until
        // onViewCreated replaces it.
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
    } 

    @Override  
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Each field is assigned before the init method that reads it: initRefresh needs
        // swipeRefresh and initContent needs recyclerView.
        emptyView3 = view.findViewById(ViewIds.v_list_empty);
        createButton = view.findViewById(ViewIds.v_one_day_create);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(ViewIds.srl_rv_container);
        initRefresh();
        recyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.ctrv_one_day_content);
        // If the fragment has no activity here, initContent returns early, leaving the recycler
        // without a layout manager and exposureTracker unset.
        initContent();
        bindClickListeners(createButton);
    } 

    /**
     * Rows marked failed show a load error, rows whose imgUrl is still empty show a wait warning,
     * and only rows with a loaded image go on to download the template's images and open the
     * editor.
     */
    private final void onImageClick(ImageDataItem item, int i) {
        if (item.isFail()) {
            showLoadError();
            return;
        }
        if (item.imgUrl.length() == 0) {
            showWarningRes(StringIds.str_loading_wait);
           return;
        }
        FragmentActivity activity =  getActivity();
        if (activity == null) {
            return;
        }
        JsonElement snapshot = item.getSnapshot();
        JsonObject snapshotObject = snapshot instanceof JsonObject ? (JsonObject) snapshot : null;
        // A snapshot that is missing or not a JSON object becomes an empty object, so the loop
        // below finds no images.
        JsonElement jsonObject = SafeJson.parseJsonElement((snapshotObject == null ? new JsonObject() : snapshotObject).toString());
        // arrayList is the download request list, one Triple(false, src, null) per image source;
        // arrayList2 collects the matching relative paths.
        ArrayList arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        JsonObject asJsonArray = jsonObject instanceof JsonObject ? (JsonObject) jsonObject : null;
        if (asJsonArray != null) {
            JsonArray jsonArray = asJsonArray.getAsJsonArray("objects");
            if (jsonArray != null) {
                // Only object elements whose type is "image" in any letter case and whose src is
                // non-empty are collected; for example {"type":"Image","src":"a.png"} is kept,
                // while {"type":"text"} or an image with an empty src is skipped.
                for (JsonElement jsonElement : jsonArray) {
                    JsonObject jsonObject2 = jsonElement instanceof JsonObject ? (JsonObject) jsonElement : null;
                    if (jsonObject2 != null) {
                        String jsonElement2 = jsonObject2.toString();
                        Intrinsics.checkNotNullExpressionValue(jsonElement2, "toString(...)");
                        String type = SafeJson.getStringOrNull(jsonElement2, "type");
                        String lowerCase;
                        if (type != null) {
                            Intrinsics.checkNotNull(type);
                            // Locale.ROOT keeps the lower-casing independent of the device
                            // language, so "IMAGE" matches on every locale.
                            lowerCase = type.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                        } else {
                            lowerCase = null;
                        }
                        if (Intrinsics.areEqual(lowerCase, "image")) {
                            String stringOrNull = SafeJson.getStringOrNull(jsonElement2, "src");
                            if (stringOrNull != null && stringOrNull.length() != 0) {
                                arrayList.add(new Triple(false, stringOrNull, null));
                                arrayList2.add(FileHelper.getImageRelativePath(stringOrNull));
                            }
                        }
                    }
                }
            }
        }
        // When there is no SDK directory the download directory is passed as null.
        File sdkDir = FileHelper.getSdkDir();
        String absolutePath = sdkDir != null ? sdkDir.getAbsolutePath() : null;
        // The loading indicator stays up until onFilesDownloaded hides it in either branch.
        showLoading();
        StatsReporter.INSTANCE.trackEvent("daily_template_click_count", StringIds.daily_template_click_count, StringIds.daily_template_click_count_desc);
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            aiGenViewModel.downloadFileList(arrayList, absolutePath, downloaded -> onFilesDownloaded(arrayList, item, absolutePath, this, jsonObject, activity, downloaded));
        }
    }

    /**
     * Runs when the download finishes; it copies each downloaded file and the template's own
     * object file to new random names in dir, records old and new relative paths, and hands them
     * with the snapshot to the editor.
     */
    public static final void onFilesDownloaded(List list, ImageDataItem item, String dir, OneDayFragment this0, JsonElement snapshot,
            FragmentActivity activity, List downloaded) {
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(this0, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$ac");
        Intrinsics.checkNotNullParameter(downloaded, "d");
        // every image of the template must have been downloaded
        if (list.size() == downloaded.size()) {
            ArrayList objectIds = new ArrayList<>();
            for (String path : (List<String>) downloaded) {
                String relativePath = FileHelper.getImageRelativePath(path);
                String nameExt = FileUtils.getNameExt(path);
                Intrinsics.checkNotNullExpressionValue(nameExt, "getNameExt(...)");
                String uuid = FileUtils.getUUIDStr();
                Intrinsics.checkNotNullExpressionValue(uuid, "getUUIDStr(...)");
                // The new name is a random UUID string followed by the getNameExt part of the
                // downloaded path.
                String fileName = uuid + nameExt;
                // The source file is looked up again by its relative path inside dir rather than
                // by the downloaded path itself.
                String sourcePath = FileHelper.findFile$default(relativePath, dir, false, null, false, 28, null);
                String targetPath = new File(dir, fileName).getAbsolutePath();
                // Any existing file at the target is deleted before the copy.
                if (FileUtils.isFileExists(targetPath)) {
                    FileUtils.delete(targetPath);
                }
                FileUtils.copy(sourcePath, targetPath);
                // Pairs are appended flat in order, old then new: for a.png and b.jpg the list
                // becomes [relA, relNewA, relB, relNewB].
                objectIds.addAll(CollectionsKt.listOf(new String[]{relativePath, FileHelper.getImageRelativePath(targetPath)}));
            }
            String objectId = item.getObjectId();
            String nameExt = FileUtils.getNameExt(objectId);
            Intrinsics.checkNotNullExpressionValue(nameExt, "getNameExt(...)");
            String uuid = FileUtils.getUUIDStr();
            Intrinsics.checkNotNullExpressionValue(uuid, "getUUIDStr(...)");
            String fileName = uuid + nameExt;
            String sourcePath = FileHelper.findFile$default(objectId, dir, false, null, false, 28, null);
            String targetPath = new File(dir, fileName).getAbsolutePath();
            if (FileUtils.isFileExists(targetPath)) {
                FileUtils.delete(targetPath);
            }
            // The new object id is computed before the copy, and the copy's outcome is not
            // checked.
            String newObjectId = FileHelper.getImageRelativePath(targetPath);
            FileUtils.copy(sourcePath, targetPath);
            // Loading is hidden before the alive check so the indicator is cleared even when the
            // fragment is gone.
            this0.hideLoading();
            // The fragment may have been detached while files were downloading; then nothing is
            // tracked or started.
            if (!this0.isAttachedAndAlive()) {
                return;
            }
            StatsReporter.INSTANCE.trackEvent("template_click_count", StringIds.template_click_count, StringIds.template_click_count_desc);
            // The binder is filled before the editor activity is started, with the copied object
            // file, the old/new path pairs and the parsed snapshot.
            SnapshotBinder.Companion.get().setObjectId(newObjectId).setObjectIds(objectIds).setSnapShot(snapshot);
            Intent intent = new Intent(activity, EditorPngActivity.class);
            intent.putExtra("channel", ShangActivity.Companion.getChannel());
            intent.putExtra("from", "template");
            intent.putExtra("local", true);
            UrlOpener.startActivityWithAnim(activity, intent);
        } else {
            this0.hideLoading();
            this0.showLoadError();
        }
    }

    private final void initContent() {
        FragmentActivity activity =  getActivity();
        if (activity == null) {
            return;
        }
        // The span count of 2 must match the one given to ItemBinderFactory, which divides the
        // recycler width by it to size each column.
        OneDayLayoutManager oneDayLayoutManager = new OneDayLayoutManager(2);
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(oneDayLayoutManager);
            // A null item animator stops the per-row change updates from ImageLoadCallback from
            // animating.
            customTypeRecyclerView.setItemAnimator(null);
            customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_one_day_item, new ItemBinderFactory(customTypeRecyclerView, 2, activity, this));
        }
        // Created even when recyclerView is null, with the fragment as the Action whose run()
        // pages.
        exposureTracker = new LoadMoreScrollHelper(recyclerView, this);
    }

    private final void initRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = swipeRefresh;
        if (swipeRefreshLayout != null) {
             // A pull-to-refresh gesture goes through onRefresh and loadData$default, i.e. the
             // refresh path.
             swipeRefreshLayout.setOnRefreshListener(() -> {
                 onRefresh(OneDayFragment.this);
                 return;
             });
        }

    }

    public static final void onRefresh(OneDayFragment this0) {
        Intrinsics.checkNotNullParameter(this0, "this$0");
        loadData$default(this0, false, 1, null);
    }

    /**
     * Receives each new list from the view model: it releases the loading gate, then shows the
     * list or the empty view; a null list counts as empty.
     */
    public static final void onListChanged(OneDayFragment this0, List list) {
        Intrinsics.checkNotNullParameter(this0, "this$0");
        this0.loading = false;
        if (list != null && !list.isEmpty()) {
            this0.hideView(this0.emptyView3);
            CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this0.recyclerView;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setDataList(list);
            }
            // Scrolls back to the top only after a refresh or first load, so pages appended by
            // run() keep the scroll position.
            if (!this0.isRefresh) {
                CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView2 = this0.recyclerView;
                if (customTypeRecyclerView2 != null) {
                    customTypeRecyclerView2.scrollToFirst();
                }
            }
        } else {
            this0.showView(this0.emptyView3);
            CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this0.recyclerView;
            if (customTypeRecyclerView != null) {
                // The recycler is given an empty list so no stale rows stay visible behind the
                // empty view.
                customTypeRecyclerView.setDataList(CollectionsKt.emptyList());
            }
        }
    }

    private final void postRefreshing(boolean z) {
        // The spinner state is applied 50 ms later on the fragment's handler, not in the observer
        // call itself.
        postDelayed(() -> {
            applyRefreshing(OneDayFragment.this, z);
            return;
        }, 50L);

    }

    public static final void applyRefreshing(OneDayFragment this0, boolean z) {
        Intrinsics.checkNotNullParameter(this0, "this$0");
        SwipeRefreshLayout swipeRefreshLayout = this0.swipeRefresh;
        // Nothing happens if the view, and so swipeRefresh, does not exist yet.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(z);
            return;
        }
    }

    /**
     * Asks the mine view model for a local copy of imgUrl2 in the SDK directory and lets
     * ImageLoadCallback update the item and its row; bind calls this for rows with no image that
     * have not failed, and each such bind starts a new request.
     */
    private final void loadImage(ImageDataItem item, int i) {
        String imgUrl2 = item.getImgUrl2();
        File sdkDir = FileHelper.getSdkDir();
        MineViewModel mineViewModel = this.mineViewModel;
        if (mineViewModel != null) {
            LiveData fetchImage = MineViewModel.loadUrlImage$default(mineViewModel, imgUrl2, sdkDir != null ? sdkDir.getAbsolutePath() : null, false, 0, false, 24, null);
            if (fetchImage != null) {
                fetchImage.observe(getViewLifecycleOwner(), new CallbackObserver(new ImageLoadCallback(item, this, i)));
            }
        }
    }

    /**
     * Bit 0 of the mask means the caller omitted the flag, which then defaults to false.
     * Swipe-to-refresh and the first load in onActivityCreated both go through here, so they take
     * the refresh path instead of paging with true. Only run() passes true.
     */
    public static void loadData$default(OneDayFragment oneDayFragment, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        oneDayFragment.loadData(z);
    }

    /**
     * Refresh when z is false, next page when z is true; the tab list holds only tabItem. The flag
     * set here stays true until the list observer or the enabled observer clears it.
     */
    public final void loadData(boolean z) {
        if (loading) {
            return;
        }
        loading = true;
        isRefresh = z;
        if (!z) {
            ShangViewModel shangViewModel = viewModel;
            if (shangViewModel != null) {
                ShangViewModel.refreshTemplateListDefaults(shangViewModel, null, CollectionsKt.listOf(tabItem), 1, null);
                return;
            }
            return;
        }
        ShangViewModel shangViewModel2 = viewModel;
        if (shangViewModel2 != null) {
            ShangViewModel.loadMoreTemplateListDefaults(shangViewModel2, null, CollectionsKt.listOf(tabItem), 1, null);
        }
    }

    /**
     * checkNetwork(false) tells a resource failure with a working network apart from a network
     * error, and each gets its own message.
     */
    private final void showLoadError() {
        if (checkNetwork(false)) {
            showErrorRes(StringIds.str_toast_template_res_fail);
        } else {
            showErrorRes(StringIds.str_toast_net_error_two);
        }
    }

    /**
     * Null views are skipped; each remaining view gets its own debounced wrapper around the shared
     * create listener.
     */
    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(createClickListener));
            }
        }
    }

    /**
     * Reacts only to the create button's id, and opens the editor only after the login check runs
     * its callback.
     */
    public static final void onCreateButtonClick(OneDayFragment this0, View view) {
        Intrinsics.checkNotNullParameter(this0, "this$0");
        FragmentActivity activity = this0.getActivity();
        if (view.getId() == ViewIds.v_one_day_create) {
            AccountManager.Companion.get().checkLogin(activity, () -> {
                openEditor(this0);
                return;
            });
        }
        return;
    }

    /**
     * Hides this fragment rather than removing it, adds the editor into the activity container
     * under its tag, and puts the transaction on the back stack so Back pops the editor and shows
     * this fragment again.
     */
    public static final void openEditor(OneDayFragment this0) {
        Intrinsics.checkNotNullParameter(this0, "this$0");
        StatsReporter.INSTANCE.trackEvent("daily_picture_create", StringIds.daily_picture_create, StringIds.daily_picture_create_desc);
        FragmentTransaction applyRightSlideAnim = UrlOpener.applyRightSlideAnim(this0.getParentFragmentManager());
        applyRightSlideAnim.hide(this0);
        OneDayEditorFragment oneDayEditorFragment = new OneDayEditorFragment();
        applyRightSlideAnim.add(ViewIds.fl_activity_one_day, oneDayEditorFragment, "fragment_one_day_editor_tag");
        applyRightSlideAnim.addToBackStack(null);
        applyRightSlideAnim.commit();
    }

    /**
     * Binds one grid cell: the cell width is the recycler content width divided by the span count,
     * and the height follows the item's aspect ratio.
     */
    private static final class ItemBinder extends BaseViewHolder<ImageDataItem> {
        private final CustomTypeRecyclerView<ImageDataItem> recyclerView;
        private final FragmentActivity activity;
        private final View itemView;
        private final OneDayFragment fragment;
        /**
         * The image view is looked up on first use and then reused.
         */
        private final Lazy imageView;
        /**
         * lastWidth is the content width itemWidth was last computed from; bind recomputes
         * itemWidth when it changes.
         */
        private int lastWidth;
        private int itemWidth;
        private final int spanCount;

        ItemBinder(CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView, int i, View view, FragmentActivity fragmentActivity, OneDayFragment oneDayFragment) {
            super(view);
            this.recyclerView = customTypeRecyclerView;
            this.spanCount = i;
            this.itemView = view;
            this.activity = fragmentActivity;
            this.fragment = oneDayFragment;
            
            this.imageView = LazyKt.lazy(new Function0() {
                @Override
                public final ImageView invoke() {
                    return (ImageView) ItemBinder.getChildView(ItemBinder.this, ViewIds.riv_one_day_item);
                }
            });
            // If the recycler has not been laid out yet this width can be 0, giving an itemWidth
            // of 0 until bind sees a new width.
            int width = customTypeRecyclerView.getWidth() - customTypeRecyclerView.getPaddingStart() - customTypeRecyclerView.getPaddingEnd();
            lastWidth = width;
            itemWidth = width / i;
        }

        public static final View getChildView(ItemBinder holder, int id) {
            return holder.findView(id);
        }

        private final  ImageView getImageView() {
            return (ImageView) imageView.getValue();
        }

        /**
         * Glide.with throws for a destroyed activity, so the clear is skipped once the activity is
         * gone.
         */
        @Override  
        public  void clearImage() {
            if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity)) {
                Glide.with(activity).clear(getImageView());
            }
        }

        @Override
        public  void bind(ImageDataItem item, final int i) {
            Intrinsics.checkNotNullParameter(item, "item");
            // For example, a width of 1080 with 24 padding on each side gives 1032, and with 2
            // spans an itemWidth of 516.
            int width = recyclerView.getWidth() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
            if (width != lastWidth) {
                lastWidth = width;
                itemWidth = width / spanCount;
            }
            Pair<Integer, Integer> sizeOf = TuplesKt.to(item.getWidth(), item.getHeight());
            // Width over height gives the ratio; a 1000x500 item has ratio 2.0, so a 516-wide cell
            // gets height 258. Items with a zero or negative size keep whatever size the view
            // already had.
            if (sizeOf.getFirst().intValue() > 0 && sizeOf.getSecond().intValue() > 0) {
                float intValue = sizeOf.getFirst().intValue() / sizeOf.getSecond().floatValue();
                int i2 = itemWidth;
                OneDayFragment.applyWidth(fragment, itemView, i2);
                OneDayFragment.applyHeight(fragment, itemView, (int) (i2 / intValue));
            }
            final String imgUrl = item.imgUrl;
            File file = new File(imgUrl);
            // cache key changes whenever the local file changes
            final String imgKey = file.exists() ? file.lastModified() + "" + file.length() + i : null;
            // Three states: a known image is loaded to fill the cell, a failed item shows the
            // error icon, and any other item shows a placeholder and starts loadImage.
            if (imgUrl.length() > 0) {
                getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.load$default(activity, imgUrl, getImageView(), imgKey, null, 16, null);
            } else if (item.isFail()) {
                getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                getImageView().setImageResource(DrawableIds.ic_load_image_error);
            } else {
                getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                getImageView().setImageResource(DrawableIds.ic_loading_image);
                OneDayFragment.callLoadImage(fragment, item, i);
            }
            // The listener is set again on every bind so it captures this row's current item and
            // position.
            this.itemView.setOnClickListener(view -> {
                onItemClick(activity, fragment, item, i, view);
            });
        }

        /**
         * The tap is handled only after the login check invokes its callback.
         */
        public static final void onItemClick(FragmentActivity activity, OneDayFragment oneDayFragment, ImageDataItem item, int i, View view) {
            Intrinsics.checkNotNullParameter(activity, "$ac");
            Intrinsics.checkNotNullParameter(oneDayFragment, "this$0");
            Intrinsics.checkNotNullParameter(item, "$item");
            AccountManager.Companion.get().checkLogin(activity, () -> {
                dispatchImageClick(oneDayFragment, item, i);
                return;
            });
        }

        public static final void dispatchImageClick(OneDayFragment this0, ImageDataItem item, int i) {
            Intrinsics.checkNotNullParameter(
                this0, "this$0");
            Intrinsics.checkNotNullParameter(item, "$item");
            OneDayFragment.callImageClick(this0, item, i);
        }
    }

    /**
     * Builds an ItemBinder for each view the recycler creates, giving all of them the same
     * recycler, span count, activity and fragment.
     */
    private static final class ItemBinderFactory extends Lambda<BaseViewHolder<ImageDataItem>> implements Function1<View, BaseViewHolder<ImageDataItem>> {
        private final CustomTypeRecyclerView<ImageDataItem> recyclerView;
        private final int spanCount;
        private final FragmentActivity activity;
        private final OneDayFragment fragment;

        ItemBinderFactory(CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView, int i, FragmentActivity fragmentActivity, OneDayFragment oneDayFragment) {
            super(1);
            this.recyclerView = customTypeRecyclerView;
            this.spanCount = i; 
            this.activity = fragmentActivity;
            this.fragment = oneDayFragment;
        }

        @Override
        public final BaseViewHolder<ImageDataItem> invoke(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            return new ItemBinder(recyclerView, spanCount, v, activity, fragment);
        }
    }

    // Lambda classes
    private static final class TitleObserver extends Lambda implements Function1 {
        private final ShangViewModel viewModel;
        public TitleObserver(ShangViewModel viewModel) {
            super(1);
            this.viewModel = viewModel;
        }
        /**
         * Null or empty titles are dropped; any other value goes to handleTemplateError.
         */
        public final void onTitleChanged(String title) {
            if (title == null || title.length() == 0) {
                return;
            }
            viewModel.handleTemplateError(title);
        }
        @Override
        public Object invoke(Object obj) {
            onTitleChanged((String) obj);
            return Unit.INSTANCE;
        }
    }

    private static final class ImageLoadCallback extends Lambda implements Function1 {
        private final ImageDataItem item;
        private final OneDayFragment fragment;
        private final int position;
        public ImageLoadCallback(ImageDataItem item, OneDayFragment fragment, int position) {
            super(1);
            this.item = item;
            this.fragment = fragment;
            this.position = position;
        }
        /**
         * A null result or an empty path marks the item failed, so its next bind shows the error
         * icon; otherwise the path becomes imgUrl and the fail flag is cleared. The row at the
         * stored position is then redrawn when the recycler is idle.
         */
        public final void onResult(Pair<Integer, String> result) {
            String url = result != null ? result.getSecond() : null;
            if (url == null || url.length() == 0) {
                item.setFail(true);
            } else {
                item.imgUrl = url;
                item.setFail(false);
            }
            CustomTypeRecyclerView recyclerView = OneDayFragment.getRecyclerView(fragment);
            if (recyclerView != null) {
                recyclerView.notifyItemChangedWhenIdle(position);
            }
        }
        @Override
        public Object invoke(Object obj) {
            onResult((Pair<Integer, String>) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Adapts a Function1 to a LiveData Observer; two adapters are equal when they wrap the same
     * function, and the hash code comes from that function too.
     */
    private static final class CallbackObserver implements Observer, FunctionAdapter {
        private final Function1 function;
        public CallbackObserver(Function1 function) {
            Intrinsics.checkNotNullParameter(function, "function");
            this.function = function;
        }
        @Override 
        public final Function<?> getFunctionDelegate() {
            return this.function;
        }
        @Override  
        public final void onChanged(Object obj) {
            function.invoke(obj);
        }
        @Override  
        public final boolean equals(Object obj) {
            if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
            }
            return false;
        }
        @Override  
        public final int hashCode() {
            return getFunctionDelegate().hashCode();
        }
    }

    /**
     * A staggered grid with the given number of spans; the second argument 1 is
     * StaggeredGridLayoutManager.VERTICAL, so the columns scroll vertically.
     */
    private static final class OneDayLayoutManager extends StaggeredGridLayoutManager {
        OneDayLayoutManager(int i) {
            super(i, 1);
        }
    }
}
