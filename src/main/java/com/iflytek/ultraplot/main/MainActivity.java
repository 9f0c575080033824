/*
 * Runs the home screen: onCreate binds views, fits the top bar under the status bar and sets up
 * the tool, banner and recent-works lists, and onPostCreate subscribes them to LiveData and one
 * EventBus event. A user change refreshes the avatar and the VIP, banner and version requests, and
 * reloads the works, which reach onRecentListChanged through MineViewModel's imageList.
 * loadingInProgress and refreshPending are shared by updateWorkList and onRecentListChanged, and
 * together they fold overlapping reloads into one follow-up load. Banner details feed the banner
 * list, a timed popup and a tool-bar image. Default SharedPreferences keys hold the handled
 * version code, popup times and the current activity id.
 */
package com.iflytek.ultraplot.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.BaseViewHolder;

import app.storage.FileUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;

import event.EventBus;

import account.AccountManager;
import app.state.AppContainer;
import account.AccountManager;
import network.NetworkState;
import app.state.SharedPrefsHelper;

import app.dialog.PartnerVipDialog;
import app.dialog.VersionStatusDialog;

import app.room.RoomUtils;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.PrivacyAgreement;
import app.util.StatsReporter;
import app.util.UriUtils;
import app.util.UrlOpener;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SpUtils;

import app.viewmodel.EditorViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.UserViewModel;
import app.viewmodel.WorkViewModel;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.google.android.material.appbar.AppBarLayout;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.LoopVideoView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResBanner;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResBannerDetail;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResSplashDataItem;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResVersionStatus;
import com.iflytek.ultraplot.core.constants.pojo.AppStore;
import com.iflytek.ultraplot.core.constants.pojo.CommonBanner;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonActivity;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.function.head_photo.activity.HeadPhotoActivity;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoActivity;
import com.iflytek.ultraplot.function.one_day.activity.OneDayActivity;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiActivity;
import com.iflytek.ultraplot.home.CreateEmptyUIActivity;
import com.iflytek.ultraplot.home.GengActivity;
import com.iflytek.ultraplot.home.ShangActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class MainActivity extends BaseActivity {
    /**
     * Companion instance that holds the start helpers and the stored activity-id lookup. It is
     * created with the marker constructor, which delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Obtained in onCreate from getViewModelProvider. Later calls on these view model fields go
     * through null checks, so a missing model skips the work instead of failing.
     */
    public MainViewModel mainViewModel;
    public EditorViewModel editorViewModel;
    public WorkViewModel workViewModel;
    public MineViewModel mineViewModel;
    public UserViewModel userViewModel;
    /**
     * True from the moment updateWorkList starts fetching ids until onRecentListChanged receives a
     * list. While it is set, further load requests only raise refreshPending.
     */
    public boolean loadingInProgress;
    /**
     * Raised instead of starting a second concurrent load, and consumed by onRecentListChanged.
     */
    public boolean refreshPending;
    /**
     * Written only through access$setVipStatus, which the MineViewModel flag observer calls.
     */
    public boolean vipStatus;
    /**
     * The version dialog most recently shown. Each new showVersionUpdateDialog dismisses and
     * replaces it, and onDestroy dismisses it.
     */
    public VersionStatusDialog updateDialog;
    /**
     * Popup banner dialog built by showBannerDialog. It is dismissed before a new one is built,
     * and again in onDestroy.
     */
    public PartnerVipDialog popupDialog;
    /**
     * Activity id from the latest activity-current response, with a null id stored as an empty
     * string.
     */
    public String currentActivityId;
    /**
     * Selects the alternate top-bar and root backgrounds at the end of onCreate.
     */
    public boolean yearThemeEnabled;
    public View addCardView;
    public View addPicButton;
    public View newCreateButton;
    public ImageView headPhotoView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Recent works grid, which shows at most maxListCount items from MineViewModel's imageList.
     */
    public CustomTypeRecyclerView<ImageDataItem> recentList;
    public CustomTypeRecyclerView<ImageTabDataItem> toolList;
    public View recentEmptyView;
    public View moreView;
    /**
     * Banner list with at most two items. Each item is a picture (view type 0) or a video (view
     * type 1), as chosen in setBannerList.
     */
    public CustomTypeRecyclerView<CommonBanner> bannerList;
    public AppBarLayout appBarLayout;
    /**
     * Container of the tool-bar banner image. It stays hidden until setToolBarBanners finds a
     * banner with a file path, and it is also the click target for that banner.
     */
    public View toolBarView;
    public ImageView toolImageView;
    public TextView toolTextView;
    /**
     * Fixed entries of the four-column tool grid: eight in total, so two rows. Each label is read
     * from a string resource when the activity is constructed. The fourth argument is one of the
     * resource ids that onTabItemClickAction compares against, so changing it changes which screen
     * the tab opens.
     */
    public final ArrayList<ImageTabDataItem> tabItems = CollectionsKt.arrayListOf(
            new ImageTabDataItem(
                    ResUtils.getString(StringIds.str_main_modify_text),
                    DrawableIds.ic_main_btn_modify_text,
                    0,
                    StringIds.str_main_modify_text_desc,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    null,
                    null,
                    false,
                    0L,
                    null,
                    null,
                    null,
                    false,
                    0,
                    0L,
                    null,
                    false,
                    4194228,
                    null
            ),
            new ImageTabDataItem(
                    ResUtils.getString(StringIds.str_main_btn_ralriro),
                    DrawableIds.ic_main_btn_ralriro,
                    0,
                    StringIds.str_main_btn_ralriro_desc,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    null,
                    null,
                    false,
                    0L,
                    null,
                    null,
                    null,
                    false,
                    2,
                    0L,
                    null,
                    false,
                    3932148,
                    null
            ),
            new ImageTabDataItem(
                    ResUtils.getString(StringIds.str_design_cover_title),
                    DrawableIds.ic_main_btn_cover,
                    0,
                    StringIds.str_design_cover_title_desc,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    null,
                    null,
                    false,
                    0L,
                    null,
                    null,
                    null,
                    false,
                    1,
                    0L,
                    null,
                    false,
                    3932148,
                    null
            ),
            new ImageTabDataItem(
                    ResUtils.getString(StringIds.str_main_photo_hd),
                    DrawableIds.ic_main_btn_photo_detail,
                    0,
                    StringIds.str_main_photo_hd_desc,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    null,
                    null,
                    false,
                    0L,
                    null,
                    null,
                    null,
                    false,
                    0,
                    0L,
                    null,
                    false,
                    4194228,
                    null
            ),
            new ImageTabDataItem(
                    ResUtils.getString(StringIds.str_main_photo_person),
                    DrawableIds.ic_main_btn_photo_person,
                    0,
                    StringIds.str_main_photo_person_desc,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    null,
                    null,
                    false,
                    0L,
                    null,
                    null,
                    null,
                    false,
                    0,
                    0L,
                    null,
                    false,
                    4194228,
                    null
            ),
            new ImageTabDataItem(
                    ResUtils.getString(StringIds.str_main_avatar),
                    DrawableIds.ic_main_btn_person,
                    0,
                    StringIds.str_main_person_desc,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    null,
                    null,
                    false,
                    0L,
                    null,
                    null,
                    null,
                    false,
                    0,
                    0L,
                    null,
                    false,
                    4194228,
                    null
            ),
            new ImageTabDataItem(
                    ResUtils.getString(StringIds.str_ai_gen_two),
                    DrawableIds.ic_main_btn_geng,
                    0,
                    StringIds.str_ai_gen_two_desc,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    null,
                    null,
                    false,
                    0L,
                    null,
                    null,
                    null,
                    false,
                    0,
                    0L,
                    null,
                    false,
                    4194228,
                    null
            ),
            new ImageTabDataItem(
                    ResUtils.getString(StringIds.str_main_templates),
                    DrawableIds.ic_main_btn_hot_template,
                    0,
                    StringIds.str_title_shang,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    null,
                    null,
                    false,
                    0L,
                    null,
                    null,
                    null,
                    false,
                    0,
                    0L,
                    null,
                    false,
                    4194228,
                    null
            )
    );
    /**
     * Read once at construction. onCreate uses it to pad the top bar and the app bar below the
     * status bar.
     */
    public final int statusBarHeight = StatusBarUtils.getStatusBarHeight();
    /**
     * Kept in a field so that onDestroy can pass the same instance to
     * removeOnOffsetChangedListener that onCreate registered.
     */
    public final AppBarLayout.OnOffsetChangedListener offsetListener = (layout, offset) -> onOffsetChanged(layout, offset);
    /**
     * One shared click listener. bindClicks wraps it in a debouncing listener for each view, and
     * onToolClick picks the action by view id.
     */
    public final View.OnClickListener clickListener = view -> onToolClick(this, view);
    /**
     * Registered under "event_main_refresh_list" at the end of onPostCreate. The event payload is
     * ignored and the work list is reloaded.
     */
    public final Consumer<String> refreshConsumer = event -> onRefreshWorkListRequest(this, event);
    /**
     * Observes AppContainer's current user, with this activity as the lifecycle owner.
     */
    public final Observer<RoomUserInfoTb> userObserver = user -> onUserChanged(this, user);
    /**
     * Cap on the recent works shown: nine cells fill three rows of the three-column grid.
     */
    public final int maxListCount = 9;
    /**
     * Receives MineViewModel's imageList. Only the list half of each pair is used.
     */
    public final Observer<Pair<Integer, List<ImageDataItem>>> listObserver = pair -> onRecentListChanged(this, pair);

    /**
     * Exit and cancel both record the version code, so the same update prompt is not offered
     * again. A null code is stored as an empty string.
     */
    public static final void onVersionDialogExit(String versionCode) {
        saveVersionStatus(versionCode == null ? "" : versionCode);
    }

    /**
     * Update button handler. It hands the store info from the version status and this app's
     * package name to UrlOpener. Unlike exit and cancel it saves nothing, so the prompt returns on
     * the next status check while the server still reports the same code.
     */
    public static final void onVersionDialogUpdate(MainActivity activity, AppStore store) {
        UrlOpener.openAppStore(activity, store, "com.iflytek.ultraplot");
    }

    /**
     * Same effect as the exit listener: the dialog's left button also marks the code as handled.
     */
    public static final void onVersionDialogCancel(String versionCode) {
        saveVersionStatus(versionCode == null ? "" : versionCode);
    }

    /** Remembers the version whose update dialog was already handled. */
    public static final void saveVersionStatus(String versionCode) {
        // handleVersionStatus compares this stored value with each new versionCode and skips the
        // dialog on a match.
        SpUtils.getDefault().putString("sp_key_version_status", versionCode);
    }

    /**
     * Dispatches the clicks bound in onCreate by view id. New-canvas and add-picture are handed to
     * AccountManager.checkLogin as callbacks. The avatar layout and the "more" link open the mine
     * screen directly, with no login check.
     */
    public static final void onToolClick(MainActivity activity, View view) {
        int id = view.getId();
        if (id == ViewIds.ll_main_new_create) {
            AccountManager.Companion.getInstance().checkLogin(activity, () -> onNewCreateClick(activity));
        } else if (id == ViewIds.ll_main_add_pic) {
            AccountManager.Companion.getInstance().checkLogin(activity, () -> onAddPicClick(activity));
        } else if (id == ViewIds.ll_head_photo || id == ViewIds.v_my_more) {
            activity.openMineActivity();
        }
    }

    /**
     * Reports the create_canvas event, then opens the empty-canvas screen. The event's name and
     * description come from string resources, and a fixed page value is sent as event_property.
     */
    public static final void onNewCreateClick(MainActivity activity) {
        HashMap<String, String> map = new HashMap<>();
        String eventName = ResUtils.getString(StringIds.create_canvas);
        map.put("event_name", eventName);
        String eventDesc = ResUtils.getString(StringIds.create_canvas_desc);
        map.put("event_desc", eventDesc);
        // The same fixed event_property string is sent by openPhotoSelector and
        // openClearPhotoSelector for events from this screen.
        map.put("event_property", "\u9996\u9875");
        StatsReporter.reportEvent("create_canvas", map);
        CreateEmptyUIActivity.Companion.start(activity);
    }

    /**
     * The selector is opened from PermissionUtils' callback. So openPhotoSelector, and its
     * upload_image event, run inside that callback rather than directly on click.
     */
    public static final void onAddPicClick(MainActivity activity) {
        PermissionUtils.requestPhotoPermission(activity, () -> openPhotoSelector(activity));
    }

    /**
     * Sets up the recent-works grid: three columns, no item animator, and one view holder type
     * built by a local factory.
     */
    private final void initRecentList() {
        // checkLayoutParams always returns true, so any params are accepted; RecyclerView's call
        // to it is used to set each row height. Integer division drops the remainder, e.g. a 1000
        // px list with no padding gives 333 px cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
                // square cells: a third of the usable width
                int cellSize = (getWidth() - getPaddingStart() - getPaddingEnd()) / 3;
                // Null params are accepted without being sized.
                if (layoutParams != null) {
                    layoutParams.height = cellSize;
                }
                return true;
            }
        };
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this.recentList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(gridLayoutManager);
            // With no item animator, the notifyItemChangedWhenIdle call in imageLoaded redraws a
            // cell in place instead of running a change animation.
            customTypeRecyclerView.setItemAnimator(null);
            MainActivity mainActivity = this;
            // Local factory called with each inflated item view. It builds a
            // MineContentItemHolder, passing the activity both as the enclosing instance and as an
            // explicit argument.
            final class RecentHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>>
                    implements Function1<View, BaseViewHolder<ImageDataItem>> {
                public RecentHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageDataItem> invoke(View v) {
                    return new MineContentItemHolder(v, MainActivity.this, mainActivity);
                }
            }
            // Registered as the default view type, so every recent item uses this layout and
            // holder.
            customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_mine_content_item, new RecentHolderFactory());
        }
    }

    /**
     * Reports upload_image and opens the photo selector with no extra bundle. onAddPicClick runs
     * it after the photo permission request.
     */
    public static final void openPhotoSelector(MainActivity activity) {
        HashMap<String, String> map = new HashMap<>();
        String eventName = ResUtils.getString(StringIds.upload_image);
        map.put("event_name", eventName);
        String eventDesc = ResUtils.getString(StringIds.upload_image_desc);
        map.put("event_desc", eventDesc);
        map.put("event_property", "\u9996\u9875");
        StatsReporter.reportEvent("upload_image", map);
        PhotoSelectorActivity.Companion.startDefaults$default(PhotoSelectorActivity.companion, activity, null, 0, true, 6, null);
    }

    /**
     * Wires pull-to-refresh to onRefresh. Nothing is wired if the layout has no refresh view.
     */
    private final void initRefreshLayout() {
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(() -> onRefresh(this));
        }
    }

    /**
     * Pull-to-refresh handler. It re-issues the VIP, banner and version requests. Then it either
     * stops the spinner for a guest, who has no work list, or reloads the work list.
     */
    public static final void onRefresh(MainActivity activity) {
        activity.refreshStatuses();
        if (AccountManager.Companion.getInstance().isGuest()) {
            // Stopped through setRefreshingDelayed, which applies false 50 ms later.
            activity.setRefreshingDelayed(false);
        } else {
            activity.refreshWorkListNow();
        }
    }

    /**
     * Handles each imageList emission. It ends the current load, switches between the list and the
     * empty view, and shows at most maxListCount items. It then runs any reload that was requested
     * while this load was running.
     */
    public static final void onRecentListChanged(MainActivity activity, Pair pair) {
        // Cleared first so that the pending reload below can start a new load instead of
        // re-marking itself pending.
        activity.loadingInProgress = false;
        List list = (List) pair.getSecond();
        if (list != null && !list.isEmpty()) {
            activity.showViews(activity.moreView);
            activity.hideViews(activity.recentEmptyView);
            int size = list.size();
            int maxCount = activity.maxListCount;
            // Caps the shown items: 14 works give subList(0, 9), and 5 works give subList(0, 5).
            // subList returns a view of the emitted list, not a copy.
            List shownList = list.subList(0, size <= maxCount ? list.size() : maxCount);
            CustomTypeRecyclerView<ImageDataItem> recentList = activity.recentList;
            if (recentList != null) {
                recentList.setDataList(shownList);
            }
            CustomTypeRecyclerView<ImageDataItem> recentList2 = activity.recentList;
            if (recentList2 != null) {
                recentList2.notifyDataChanged();
            }
        } else {
            // A null or empty list shows the empty view, hides "more" and replaces the data with
            // an empty list.
            activity.showViews(activity.recentEmptyView);
            activity.hideViews(activity.moreView);
            CustomTypeRecyclerView<ImageDataItem> recentList = activity.recentList;
            if (recentList != null) {
                recentList.setDataList(CollectionsKt.emptyList());
            }
        }
        // Runs at most one follow-up reload, however many requests arrived during the load. The
        // flag is cleared before the call, so a request made during that reload is recorded
        // afresh.
        if (activity.refreshPending) {
            activity.refreshPending = false;
            activity.refreshWorkListNow();
        }
    }

    /**
     * Reacts to every current-user emission. A user counts as logged in only when it is non-null
     * and isLogin is true. The avatar is loaded from its headPhotoUrl, or with null when there is
     * no user.
     */
    public static final void onUserChanged(MainActivity activity, RoomUserInfoTb user) {
        activity.log("currentUser:" + user);
        boolean isLogin = false;
        if (user != null && user.isLogin()) {
            isLogin = true;
        }
        ImageView headPhotoView = activity.headPhotoView;
        if (headPhotoView != null) {
            ImageLoader.loadAvatar$default(headPhotoView, user != null ? user.headPhotoUrl : null, false, 0, 12, null);
        }
        // After sign-out, isLogin is false and updateWorkList shows the empty state and stops the
        // spinner; after sign-in, it starts a work load.
        activity.refreshStatuses();
        activity.updateWorkList(isLogin);
        // Starts observing the editor's font-type tabs, but only for a logged-in user.
        activity.observeUserInfo(isLogin);
    }

    /**
     * Static forwarder to playBannerVideo, taking the activity as an argument like the other
     * forwarders below.
     */
    public static final void access$playBannerVideo(MainActivity activity, LoopVideoView view, String path, boolean loop) {
        activity.playBannerVideo(view, path, loop);
    }

    public static final void access$handleBanner(MainActivity activity, CommonBanner banner, int position) {
        activity.handleBanner(banner, position);
    }

    public static final void access$onTabItemClickAction(MainActivity activity, ImageTabDataItem item) {
        activity.onTabItemClickAction(item);
    }

    public static final void access$observeVipInfo(MainActivity activity) {
        activity.observeVipInfo();
    }

    /**
     * One of the two callbacks given to handleDoubleClick in onBackPressed: it shows the exit hint
     * text.
     */
    public static final void onBackTip(MainActivity activity) {
        activity.showInfo(StringIds.str_exit_app_tip);
    }

    public static final void access$updateToolBarActivityId(MainActivity activity, Pair pair) {
        activity.updateToolBarActivityId(pair);
    }

    /**
     * The other back callback: it finishes the activity.
     */
    public static final void onBackFinish(MainActivity activity) {
        activity.finish();
    }

    public static final void access$setBannerList(MainActivity activity, List list) {
        activity.setBannerList(list);
    }

    public static final void access$setPopupBanner(MainActivity activity, DtoResBanner banner) {
        activity.setPopupBanner(banner);
    }

    /**
     * Popup confirm handler. For a VIP user, it tells UserViewModel that the activity with this id
     * was opened. For a VIP action, it reports VIP_popup_click with the banner id as
     * event_property. Then the banner action runs through the login check. isVip and isVipUrl were
     * fixed when the dialog was built, not at click time.
     */
    public static final void onPopupConfirm(boolean isVip, MainActivity activity, String id, boolean isVipUrl,
            MainActivity owner, CommonBanner banner) {
        if (isVip) {
            UserViewModel userViewModel = activity.userViewModel;
            if (userViewModel != null) {
                userViewModel.openActivity(id);
            }
        }
        if (isVipUrl) {
            activity.reportVipEvent("VIP_popup_click", StringIds.VIP_popup_click, StringIds.VIP_popup_click_desc, id);
        }
        // handleBanner is handed to checkLogin as a callback, with position 0.
        AccountManager.Companion.getInstance().checkLogin(owner, () -> onPopupConfirmAfterLogin(activity, banner));
    }

    public static final void access$setToolBarBanners(MainActivity activity, List list) {
        activity.setToolBarBanners(list);
    }

    public static final void onPopupConfirmAfterLogin(MainActivity activity, CommonBanner banner) {
        activity.handleBanner(banner, 0);
    }

    public static final void access$handleVersionStatus(MainActivity activity, DtoResVersionStatus status) {
        activity.handleVersionStatus(status);
    }

    /**
     * Runs when the popup is shown. It applies the same VIP checks as confirm, using showActivity
     * and the VIP_popup event.
     */
    public static final void onPopupShow(boolean isVip, MainActivity activity, String id, boolean isVipUrl) {
        if (isVip) {
            UserViewModel userViewModel = activity.userViewModel;
            if (userViewModel != null) {
                userViewModel.showActivity(id);
            }
        }
        if (isVipUrl) {
            activity.reportVipEvent("VIP_popup", StringIds.VIP_popup, StringIds.VIP_popup_desc, id);
        }
    }

    public static final void access$handleSplashData(MainActivity activity, String key, String cached, DtoResSplashData data) {
        activity.handleSplashData(key, cached, data);
    }

    /**
     * Runs when the popup is cancelled. It calls closeActivity and reports VIP_popup_close under
     * the same conditions.
     */
    public static final void onPopupClose(boolean isVip, MainActivity activity, String id, boolean isVipUrl) {
        if (isVip) {
            UserViewModel userViewModel = activity.userViewModel;
            if (userViewModel != null) {
                userViewModel.closeActivity(id);
            }
        }
        if (isVipUrl) {
            activity.reportVipEvent("VIP_popup_close", StringIds.VIP_popup_close, StringIds.VIP_popup_close_desc, id);
        }
    }

    public static final void access$fetchSplashImage(MainActivity activity, String key, DtoResSplashData data) {
        activity.fetchSplashImage(key, data);
    }

    public static final void access$refreshWorkListNow(MainActivity activity) {
        activity.refreshWorkListNow();
    }

    public static final void access$refreshStatuses(MainActivity activity) {
        activity.refreshStatuses();
    }

    public static final void access$loadImageItem(MainActivity activity, ImageDataItem item, int position) {
        activity.loadImageItem(item, position);
    }

    public static final void access$downloadSplash(MainActivity activity, String url, String key, DtoResSplashData data) {
        activity.downloadSplash(url, key, data);
    }

    /**
     * Tool-bar banner click. The clicked view is not used; the banner captured in
     * setToolBarBanners goes through the login check to handleBanner.
     */
    public static final void onToolBannerClick(MainActivity owner, MainActivity activity, CommonBanner banner, View view) {
        AccountManager.Companion.getInstance().checkLogin(owner, () -> onToolBannerAfterLogin(activity, banner));
    }

    /**
     * The Boolean from MineViewModel's flag is unboxed when passed here, so that LiveData is
     * expected to emit non-null values.
     */
    public static final void access$setVipStatus(MainActivity activity, boolean vipStatus) {
        activity.vipStatus = vipStatus;
    }

    public static final void onToolBannerAfterLogin(MainActivity activity, CommonBanner banner) {
        activity.handleBanner(banner, 0);
    }

    public static final void access$hideViews(MainActivity activity, View... views) {
        activity.hideViews(views);
    }

    public static final void access$setViewSize(MainActivity activity, View view, Integer width, Integer height) {
        activity.setViewSize(view, width, height);
    }

    public static final void access$setRefreshingDelayed(MainActivity activity, boolean refreshing) {
        activity.setRefreshingDelayed(refreshing);
    }

    public static final void access$showViews(MainActivity activity, View... views) {
        activity.showViews(views);
    }

    public static final void access$openImageEditor(MainActivity activity, ImageDataItem item, int position) {
        activity.openImageEditor(item, position);
    }

    /**
     * Callback of fetchCacheObjectIds in updateWorkList. The id list itself is not used here.
     * WorkViewModel syncs its cache, and its completion callback calls onWorksSynced.
     */
    public static final void onWorkIdsLoaded(MainActivity activity, List list) {
        WorkViewModel workViewModel = activity.workViewModel;
        if (workViewModel != null) {
            workViewModel.syncCacheAndNotify(null, () -> onWorksSynced(activity), null);
        }
    }

    /**
     * Resets MineViewModel's list with two zeros and an empty string. The list reaches the grid
     * through the imageList observer.
     */
    public static final void onWorksSynced(MainActivity activity) {
        MineViewModel mineViewModel = activity.mineViewModel;
        if (mineViewModel != null) {
            mineViewModel.resetList(0, 0, "");
        }
    }

    public static final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        appBarLayout.getTotalScrollRange();
    }

    /**
     * EventBus handler: it logs and reloads, going through updateWorkList's pending-load logic
     * like any other request.
     */
    public static final void onRefreshWorkListRequest(MainActivity activity, String event) {
        activity.log("refreshWorkListConsumer");
        activity.refreshWorkListNow();
    }

    /**
     * Observes UserViewModel's splash data. For each non-null emission with an image URL, it
     * records where a cached copy of the image is and starts a download of the URL. Then, with or
     * without a URL, it reads the cached splash JSON under "sp_key_splash_data" and passes it to
     * SplashCacheCallback with the new data.
     */
    private final void observeSplash() {
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.Companion.getInstance();
        UserViewModel userViewModel = this.userViewModel;
        if (userViewModel != null) {
            LiveData splashLive = userViewModel.getSplashData();
            if (splashLive != null) {
                final class SplashDataObserver extends Lambda implements Function1 {
                    public SplashDataObserver() {
                        super(1);
                    }

                    public final void onSplashData(DtoResSplashData splashData) {
                        if (splashData != null) {
                            DtoResSplashDataItem splash = splashData.getSplash();
                            String imageUrl;
                            if (splash != null) {
                                imageUrl = splash.getImageUrl();
                            } else {
                                imageUrl = null;
                            }
                            // A null or empty URL skips the file lookup and the download.
                            if (imageUrl != null && imageUrl.length() != 0) {
                                File splashCacheDir = FileUtils.getSplashCacheDir();
                                String filePath = FileHelper.findFile$default(imageUrl,
                                        splashCacheDir != null ? splashCacheDir.getAbsolutePath() : null, false, null,
                                        false, 28, null);
                                // The path is set on the splash item before the data is passed on.
                                // A serialized copy can then carry the file path that
                                // cleanOldSplash later deletes.
                                DtoResSplashDataItem splash2 = splashData.getSplash();
                                if (splash2 != null) {
                                    splash2.setImageFilePath(filePath);
                                }
                                MainActivity.access$downloadSplash(MainActivity.this, imageUrl, "sp_key_splash_data", splashData);
                            }
                            SharedPrefsHelper helper = prefsHelper;
                            String key = "sp_key_splash_data";
                            SharedPrefsHelper.getCachedAsync$default(helper, key, null,
                                    new SplashCacheCallback(MainActivity.this, key, splashData), null, 10, null);
                        }
                    }

                    @Override
                    public Object invoke(Object value) {
                        onSplashData((DtoResSplashData) value);
                        return Unit.INSTANCE;
                    }
                }
                SplashDataObserver splashObserver = new SplashDataObserver();
                // CallbackWrapper adapts the Function1 to the Observer that LiveData.observe
                // needs. With this activity as owner, delivery stops after destroy.
                splashLive.observe(this, new CallbackWrapper(splashObserver));
            }
        }
    }

    public static final void onBannerVideoComplete(MainActivity activity) {
        activity.onVideoComplete();
    }

    public static final void onBannerVideoReady(MainActivity activity) {
        activity.onVideoReady();
    }

    /**
     * Applies a thumbnail result to one recent item. A non-empty path or URL in the pair's second
     * slot becomes imgUrl and clears the fail flag; null or empty marks the item failed. Either
     * way, the cell at position i is redrawn once the list is idle, and openImageEditor later
     * reads these two fields.
     */
    public static final void imageLoaded(ImageDataItem imageDataItem, MainActivity mainActivity, int i, Pair pair2) {
        String str;
        if (pair2 != null) {
            str = (String) pair2.getSecond();
        } else {
            str = null;
        }
        if (str != null && str.length() != 0) {
            imageDataItem.imgUrl = str;
            imageDataItem.setFail(false);
        } else {
            imageDataItem.setFail(true);
        }
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = mainActivity.recentList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyItemChangedWhenIdle(i);
        }
    }

    public static final void onBannerVideoTime(MainActivity activity, Long time) {
        activity.onVideoPlayTime(time);
    }

    /**
     * Gives each non-null view a fresh debounced wrapper around clickListener. Null views, such as
     * ids missing from the layout, are skipped.
     */
    private final void bindClicks(View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(this.clickListener));
            }
        }
    }

    /**
     * Applies the refresh state 50 ms later, through postDelayed and applyRefreshing.
     */
    private final void setRefreshingDelayed(boolean z) {
        MainActivity mainActivity = this;
        postDelayed(() -> applyRefreshing(mainActivity, z), 50L);
    }

    /**
     * Does nothing if the refresh layout was not found.
     */
    public static final void applyRefreshing(MainActivity mainActivity, boolean z) {
        SwipeRefreshLayout swipeRefreshLayout = mainActivity.refreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(z);
        }
    }

    /**
     * Permission callback for the text-edit tab. The tab's resource id goes into the bundle under
     * "id" before the selector opens.
     */
    public static final void openPhotoSelectorWithId(Bundle bundle, int i, MainActivity mainActivity) {
        bundle.putInt("id", i);
        PhotoSelectorActivity.Companion.startDefaults$default(PhotoSelectorActivity.companion, mainActivity, bundle, 0, true, 4, null);
    }

    /**
     * Permission callback for the HD tab. It reports the clear event, then opens the selector with
     * the tab id, as openPhotoSelectorWithId does.
     */
    public static final void openClearPhotoSelector(Bundle bundle, int i, MainActivity mainActivity) {
        HashMap<String, String> map = new HashMap<>();
        String eventName = ResUtils.getString(StringIds.clear);
        map.put("event_name", eventName);
        String eventDesc = ResUtils.getString(StringIds.clear_desc);
        map.put("event_desc", eventDesc);
        map.put("event_property", "\u9996\u9875");
        StatsReporter.reportEvent("clear", map);
        bundle.putInt("id", i);
        PhotoSelectorActivity.Companion.startDefaults$default(PhotoSelectorActivity.companion, mainActivity, bundle, 0, true, 4, null);
    }

    /** Deletes the previously cached splash image unless the new splash uses the same image. */
    public final void cleanOldSplash(String str, DtoResSplashData dtoResSplashData) {
        // Parses the cached JSON of the previous splash. If it does not parse or has no splash
        // item, no file is deleted.
        DtoResSplashData dtoResSplashData2 = (DtoResSplashData) JsonUtils.fromJson2(str, DtoResSplashData.class);
        if (dtoResSplashData2 == null) {
            return;
        }
        DtoResSplashDataItem splash = dtoResSplashData2.getSplash();
        if (splash == null) {
            return;
        }
        String imageUrl = splash.getImageUrl();
        DtoResSplashDataItem splash2 = dtoResSplashData.getSplash();
        String imageUrl2 = splash2 != null ? splash2.getImageUrl() : null;
        // Deletes the old file when the old URL is empty or differs from the new one. Old URL A
        // with new URL B deletes A's file; A with A keeps it. A new splash with no item gives a
        // null URL, which also counts as different and deletes.
        if (imageUrl == null || imageUrl.length() == 0 || !Intrinsics.areEqual(imageUrl, imageUrl2)) {
            FileUtils.deleteFile(splash.getImageFilePath());
        }
    }

    /**
     * Records a popup's display: the current time under popupKey(id), and the id as the last
     * popup. Empty ids leave no record, and shouldShowBanner shows them every time.
     */
    public final void markPopupShown(String str) {
        if (str == null || str.length() == 0) {
            return;
        }
        SpUtils spUtils = SpUtils.getDefault();
        spUtils.putLong(popupKey(str), System.currentTimeMillis());
        spUtils.putString("sp_popup_dialog_last_id", str);
    }

    /**
     * Dismisses the current popup if one was built. The field keeps its reference afterwards.
     */
    public final void dismissPopup() {
        PartnerVipDialog partnerVipDialog = this.popupDialog;
        if (partnerVipDialog == null || partnerVipDialog == null) {
            return;
        }
        partnerVipDialog.dismiss();
    }

    /**
     * Shows the update dialog only when both title and content are non-empty; otherwise nothing
     * happens, and an earlier dialog is not dismissed. When it does show, any earlier dialog is
     * dismissed first and the new one replaces it in updateDialog.
     */
    public final void showVersionUpdateDialog(String str, String str2, String str3, int i, AppStore appStore) {
        if (str != null && str.length() != 0 && str2 != null && str2.length() != 0) {
            VersionStatusDialog versionStatusDialog = this.updateDialog;
            if (versionStatusDialog != null && versionStatusDialog != null) {
                versionStatusDialog.dismiss();
            }
            MainActivity mainActivity = this;
            VersionStatusDialog versionStatusDialog2 = new VersionStatusDialog(this, 0, 2, null).setTitle(str)
                    .setContent(str2).setExitListener(() -> onVersionDialogExit(str3))
                    .setRightListener(() -> onVersionDialogUpdate(mainActivity, appStore))
                    .setLeftListener(() -> onVersionDialogCancel(str3));
            // Type 0 flags a forced update, 1 a new version and 2 an error. Any other value shows
            // the dialog with none of these flags.
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        versionStatusDialog2.setError(true);
                    }
                } else {
                    versionStatusDialog2.setNewVersion(true);
                }
            } else {
                versionStatusDialog2.setForceUpdate(true);
            }
            versionStatusDialog2.show();
            this.updateDialog = versionStatusDialog2;
        }
    }

    /**
     * Asks UserViewModel to fetch banners, but only once the privacy agreement is accepted;
     * otherwise nothing is requested.
     */
    public final void refreshLoginState() {
        if (PrivacyAgreement.isPrivacyAgreed()) {
            UserViewModel userViewModel = this.userViewModel;
            if (userViewModel != null) {
                userViewModel.fetchBanners();
            }
        }
    }

    /**
     * When z is true, observes the editor's font-type tabs through TabCodesBinder; false does
     * nothing. Each true call adds an observer to the LiveData that loadFontTypeTabs returns.
     */
    public final void observeUserInfo(boolean z) {
        if (z) {
            EditorViewModel editorViewModel = this.editorViewModel;
            if (editorViewModel != null) {
                LiveData primaryItems = editorViewModel.loadFontTypeTabs();
                TabCodesBinder binder = new TabCodesBinder(editorViewModel);
                primaryItems.observe(this, new CallbackWrapper(binder));
            }
        }
    }

    /**
     * Gated on the privacy agreement. It observes UserViewModel's migrate data and hands each
     * value to the MigrateDataSaver singleton. It runs from refreshStatuses and whenever the login
     * state reports a change.
     */
    public final void observeVipInfo() {
        if (PrivacyAgreement.isPrivacyAgreed()) {
            UserViewModel userViewModel = this.userViewModel;
            if (userViewModel != null) {
                LiveData vipInfo = userViewModel.getMigrateData();
                MigrateDataSaver saver = MigrateDataSaver.INSTANCE;
                vipInfo.observe(this, new CallbackWrapper(saver));
            }
        }
    }

    /**
     * Called from onPostCreate. It passes null to fetchUserInfo.
     */
    public final void loadUserInfoIfLogin() {
        // User info is loaded at start only for a logged-in account.
        if (AccountManager.Companion.getInstance().isLogin()) {
            UserViewModel userViewModel = this.userViewModel;
            if (userViewModel != null) {
                userViewModel.fetchUserInfo(null);
            }
        }
    }

    /**
     * Gated on the privacy agreement. It requests the version status, whose LiveData onPostCreate
     * observes through VersionStatusCallback.
     */
    public final void refreshConfig() {
        if (PrivacyAgreement.isPrivacyAgreed()) {
            UserViewModel userViewModel = this.userViewModel;
            if (userViewModel != null) {
                userViewModel.fetchVersionStatus();
            }
        }
    }

    /**
     * Sets up the banner list with a vertical layout and two holder types that share one item
     * width: the screen width minus twice dp16. For example, a 1080 px screen with 48 px for dp16
     * gives 984 px.
     */
    public final void initBannerList() {
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL, false) {};
        CustomTypeRecyclerView<CommonBanner> customTypeRecyclerView = this.bannerList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);
            IntRef intRef = new IntRef();
            // The IntRef lets both factories hand the same width holder to every banner item.
            intRef.element = UtilsBridge.getScreenWidth() - Dimens.INSTANCE.getDp16() * 2;
            customTypeRecyclerView.setItemAnimator(null);
            MainActivity mainActivity = this;
            final class BannerPicHolderFactory extends Lambda<BaseViewHolder<CommonBanner>>
                    implements Function1<View, BaseViewHolder<CommonBanner>> {
                public BannerPicHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<CommonBanner> invoke(View v) {
                    // Picture holder for the default view type 0. Its two float arguments are the
                    // same as those passed to the video factory.
                    return new BannerItemHolder(v, MainActivity.this, intRef, 0.4F, 0.3F, mainActivity);
                }
            }
            customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_main_banner_item_pic, new BannerPicHolderFactory());
            // View type 1 uses the video layout and BannerHolderFactory. setBannerList sets this
            // type for banners whose bannerType is 2.
            customTypeRecyclerView.registerViewHolder(1, LayoutRes.layout_main_banner_item_video,
                    new BannerHolderFactory(intRef, 0.4F, 0.3F, this, this));
        }
    }

    /**
     * Sets up the four-column tool grid with a fixed row height and fills it once with tabItems.
     * The eight entries give two rows.
     */
    public final void initTabList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
                if (layoutParams != null) {
                    // Row height is fixed at dp88 whatever the width, unlike the square cells of
                    // the recent grid.
                    layoutParams.height = Dimens.INSTANCE.getDp88();
                }
                return true;
            }
        };
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.toolList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(gridLayoutManager);
            customTypeRecyclerView.setItemAnimator(null);
            MainActivity mainActivity = this;
            final class TabHolderFactory extends Lambda<BaseViewHolder<ImageTabDataItem>>
                    implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
                public TabHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
                    return new ButtonItemHolder(v, MainActivity.this, mainActivity);
                }
            }
            customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_main_btn_item, new TabHolderFactory());
            customTypeRecyclerView.setDataList(this.tabItems);
        }
    }

    public final void setBannerVisible(boolean z) {
        if (z) {
            showViews(this.bannerList);
        } else {
            hideViews(this.bannerList);
        }
    }

    public final void setToolBarVisible(boolean z) {}

    /**
     * Opens the mine screen with the same animated start used for other screens here.
     */
    public final void openMineActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MineActivity.class);
        UrlOpener.startActivityWithAnim(this, intent);
    }

    public final void setToolBarImageVisible(boolean z) {
        if (z) {
            showViews(this.toolBarView);
        } else {
            hideViews(this.toolBarView);
        }
    }

    /**
     * Reports a VIP popup event with name and description from string resources. event_property,
     * here the banner id, is added only when non-empty, unlike the fixed page value in the other
     * events.
     */
    public final void reportVipEvent(String eventId, int nameRes, int descRes, String property) {
        HashMap<String, String> map = new HashMap<>();
        String eventName = ResUtils.getString(nameRes);
        map.put("event_name", eventName);
        String eventDesc = ResUtils.getString(descRes);
        map.put("event_desc", eventDesc);
        if (property != null && property.length() != 0) {
            map.put("event_property", property);
        }
        StatsReporter.reportEvent(eventId, map);
    }

    /**
     * Called from onDestroy. It deletes the parent of the design-cover directory, then the AI
     * image directory, then whatever FileUtils.clearAll removes. A null directory is passed
     * straight to deleteDir.
     */
    public final void clearCache() {
        File designCoverDir = FileHelper.INSTANCE.getDesignCoverDir();
        FileUtils.deleteDir(designCoverDir != null ? designCoverDir.getParentFile() : null);
        FileUtils.deleteDir(FileHelper.getAiImageDir());
        FileUtils.clearAll();
    }

    public final void onVideoComplete() {}

    public final void onVideoPlayTime(long time) {}

    public final void onVideoReady() {}

    /**
     * Shows a banner as a popup dialog if its display interval allows. The VIP state, and whether
     * the action is a VIP URL, are captured now and used by all three listeners. The show time is
     * recorded right after show(), so the interval counts from this display.
     */
    public final void showBannerDialog(CommonBanner commonBanner) {
        if (!shouldShowBanner(commonBanner)) {
            return;
        }
        dismissPopup();
        boolean isVip = AccountManager.Companion.getInstance().isVip();
        String id = commonBanner.getId();
        boolean isVipUrl = UrlBSConstant.isVipUrl(commonBanner.getAction());
        MainActivity mainActivity = this;
        PartnerVipDialog partnerVipDialog = new PartnerVipDialog(this, 0, 2, null).setImageUrl(commonBanner.getFilePath())
                .setConfirmListener(() -> onPopupConfirm(isVip, mainActivity, id, isVipUrl, mainActivity, commonBanner))
                .setShowListener(() -> onPopupShow(isVip, mainActivity, id, isVipUrl))
                .setCancelListener(() -> onPopupClose(isVip, mainActivity, id, isVipUrl));
        partnerVipDialog.show();
        markPopupShown(id);
        this.popupDialog = partnerVipDialog;
    }

    /**
     * The pair's first value is the activity-current response and its second an error message.
     * With a response, its id (empty for null) is kept in currentActivityId and written to
     * preferences only when it differs from the stored one. Without a response, the message is
     * shown as an error.
     */
    public final void updateToolBarActivityId(Pair<DtoResActivityCurrent, String> pair2) {
        DtoResActivityCurrent dtoResActivityCurrent = pair2.getFirst();
        String str = pair2.getSecond();
        if (dtoResActivityCurrent != null) {
            setToolBarVisible(dtoResActivityCurrent.getHasActivity());
            String activityId = dtoResActivityCurrent.getActivityId();
            if (activityId == null) {
                activityId = "";
            }
            if (!Intrinsics.areEqual(activityId, Companion.getCurrentActivityId())) {
                SpUtils.getDefault().putString("sp_key_activity_current_id", activityId);
            }
            this.currentActivityId = activityId;
            return;
        }
        showError(str);
    }

    @Override
    public String getPageName() {
        return "MainActivity";
    }

    /**
     * Turns banner DTOs into at most two list items. Null entries and entries with an empty file
     * path are skipped and not counted. bannerType 2 gets view type 1 (video); anything else gets
     * view type 0 (picture). Example: [no file, picture, type 2, picture] keeps the first picture
     * and the video, and drops the last because two are already kept.
     */
    public final void setBannerList(List<DtoResBanner> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList arrayList = new ArrayList<>();
            Iterator<DtoResBanner> it = list.iterator();
            int i = 0;
            while (it.hasNext()) {
                DtoResBanner dtoResBanner = it.next();
                CommonBanner commonBanner = null;
                Integer bannerType;
                if (dtoResBanner != null) {
                    bannerType = dtoResBanner.getBannerType();
                } else {
                    bannerType = null;
                }
                if (dtoResBanner != null) {
                    commonBanner = dtoResBanner.toCommonBanner();
                }
                // i counts the kept banners. Once it reaches 2, every later entry is skipped.
                if (commonBanner != null && commonBanner.getFilePath().length() > 0 && i < 2) {
                    i++;
                    if (bannerType == null || bannerType.intValue() != 2) {
                        commonBanner.setViewType(0);
                    } else {
                        commonBanner.setViewType(1);
                    }
                    arrayList.add(commonBanner);
                }
            }
            // The list is shown only if at least one banner was kept.
            setBannerVisible(!arrayList.isEmpty());
            CustomTypeRecyclerView<CommonBanner> customTypeRecyclerView = this.bannerList;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setDatas(arrayList);
            }
            return;
        }
        // Null or empty input hides the list and clears its data.
        setBannerVisible(false);
        CustomTypeRecyclerView<CommonBanner> customTypeRecyclerView2 = this.bannerList;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.setDatas(CollectionsKt.emptyList());
        }
    }

    /**
     * A null popup in the banner details means no new dialog; an existing popup is left as it is.
     */
    public final void setPopupBanner(DtoResBanner dtoResBanner) {
        if (dtoResBanner == null) {
            return;
        }
        showBannerDialog(dtoResBanner.toCommonBanner());
    }

    /**
     * Shows the first tool-bar banner as an image sized to the bar height. The image is hidden
     * first, so a null list, an empty list or a banner with no file leaves it hidden.
     */
    public final void setToolBarBanners(List<DtoResBanner> list) {
        int i = 0;
        setToolBarImageVisible(false);
        if (list == null) {
            return;
        }
        DtoResBanner dtoResBanner = CollectionsKt.firstOrNull(list);
        if (dtoResBanner != null) {
            Integer bannerType = dtoResBanner.getBannerType();
            CommonBanner commonBanner = dtoResBanner.toCommonBanner();
            String filePath = commonBanner.getFilePath();
            if (filePath.length() > 0) {
                setToolBarImageVisible(true);
                Pair<Integer, Integer> imageSize = ImageLoader.getImageSize(filePath);
                int intValue = ((Number) imageSize.component1()).intValue();
                int intValue2 = ((Number) imageSize.component2()).intValue();
                int dp44 = Dimens.INSTANCE.getDp44();
                float f;
                // Aspect ratio, width over height; 0 when the image size cannot be read.
                if (intValue > 0 && intValue2 > 0) {
                    f = intValue * 1.0F / intValue2;
                } else {
                    f = 0.0F;
                }
                // keep the image's aspect ratio at the tool bar's height
                if (f != 0.0F) {
                    // Example: a 300 x 100 image with dp44 = 132 px gives ratio 3.0 and a 396 x
                    // 132 view. With ratio 0 the view size is left alone and i stays 0, so
                    // loadGifBanner loads without an override.
                    i = (int) (dp44 * f);
                    setViewSize(this.toolImageView, i, dp44);
                }
                // bannerType 2 loads through loadGifBanner with the computed size, and type 1
                // through ImageLoader.loadGif. Any other type shows the container with no image
                // loaded.
                if (bannerType == null || bannerType.intValue() != 2) {
                    if (bannerType != null && bannerType.intValue() == 1) {
                        ImageLoader.loadGif$default(this, filePath, this.toolImageView, null, null, 24, null);
                    }
                } else {
                    loadGifBanner(filePath, i, dp44);
                }
                View view = this.toolBarView;
                if (view != null) {
                    MainActivity mainActivity = this;
                    // The click listener captures this banner. A later call sets a new listener
                    // that replaces it.
                    view.setOnClickListener(clicked -> onToolBannerClick(mainActivity, mainActivity, commonBanner, clicked));
                }
            }
        }
    }

    /**
     * Decides whether to show the update dialog. forceUpdate maps to type 2, otherwise type 1. The
     * dialog is skipped when the stored handled version code equals this one.
     */
    public final void handleVersionStatus(DtoResVersionStatus dtoResVersionStatus) {
        if (dtoResVersionStatus == null) {
            return;
        }
        int type = dtoResVersionStatus.getForceUpdate() ? 2 : 1;
        String title = dtoResVersionStatus.getTitle();
        String updateContent = dtoResVersionStatus.getUpdateContent();
        String versionCode = dtoResVersionStatus.getVersionCode();
        if (Intrinsics.areEqual(SpUtils.getDefault().getString("sp_key_version_status"), versionCode)) {
            return;
        }
        showVersionUpdateDialog(title, updateContent, versionCode, type, dtoResVersionStatus.getAppStore());
    }

    /**
     * Stores new splash data only when it differs from the cached JSON string. Then it removes the
     * old image if the URL changed and writes the new JSON under the given key. cleanOldSplash
     * must read the old JSON before it is overwritten.
     */
    public final void handleSplashData(String str, String str2, DtoResSplashData dtoResSplashData) {
        String json = JsonUtils.toJson2(dtoResSplashData);
        if (Intrinsics.areEqual(json, str2)) {
            return;
        }
        cleanOldSplash(str2, dtoResSplashData);
        SharedPrefsHelper.putCache$default(SharedPrefsHelper.Companion.getInstance(), str, json, null, null, 12, null);
    }

    /**
     * Reads the cached splash JSON under key asynchronously, then hands it, with the new data, to
     * handleSplashData.
     */
    public final void fetchSplashImage(String key, DtoResSplashData splashData) {
        final class SplashCacheObserver extends Lambda implements Function1 {
            public SplashCacheObserver() {
                super(1);
            }

            public final void onCached(String cached) {
                MainActivity.access$handleSplashData(MainActivity.this, key, cached, splashData);
            }

            @Override
            public Object invoke(Object value) {
                onCached((String) value);
                return Unit.INSTANCE;
            }
        }
        SharedPrefsHelper.getCachedAsync$default(SharedPrefsHelper.Companion.getInstance(), key, null,
                new SplashCacheObserver(), null, 10, null);
    }

    /**
     * Loads or clears the recent works. For a logged-out user it shows the empty state and stops
     * the spinner. For a logged-in user it starts a load, or, if one is already running, only
     * marks another as pending.
     */
    public final void updateWorkList(boolean z) {
        if (!z) {
            showViews(this.recentEmptyView);
            hideViews(this.moreView);
            CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this.recentList;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setDataList(CollectionsKt.emptyList());
            }
            setRefreshingDelayed(false);
            return;
        }
        // a load is already running: reload once it finishes
        if (this.loadingInProgress) {
            this.refreshPending = true;
            return;
        }
        // Example: three calls during one load set refreshPending once. When the list arrives,
        // onRecentListChanged runs one more load.
        this.loadingInProgress = true;
        EditorViewModel editorViewModel = this.editorViewModel;
        if (editorViewModel != null) {
            MainActivity mainActivity = this;
            // The ids come back to onWorkIdsLoaded. loadingInProgress stays set until
            // onRecentListChanged receives the list.
            EditorViewModel.fetchCacheObjectIds$default(editorViewModel, null, null,
                    (com.iflytek.sdk.blankj.utils.BaseAppUtils.ValueConsumer<List>) list -> onWorkIdsLoaded(mainActivity, list), 3, null);
        }
    }

    /**
     * Resumes or pauses every banner video whose item view is currently available. Picture items
     * have no view with that id and are skipped. onResume passes true; onPause and onDestroy pass
     * false.
     */
    public final void setVideoPlaying(boolean z) {
        CustomTypeRecyclerView<CommonBanner> customTypeRecyclerView = this.bannerList;
        if (customTypeRecyclerView != null) {
            RecyclerView.Adapter adapter = customTypeRecyclerView.getAdapter();
            if (adapter != null) {
                int itemCount = adapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    View viewAtPosition = customTypeRecyclerView.getViewAtPosition(i);
                    // A position with no attached view is not a ViewGroup and is skipped.
                    if (viewAtPosition instanceof ViewGroup) {
                        LoopVideoView loopVideoView = (LoopVideoView) ((ViewGroup) viewAtPosition)
                                .findViewById(ViewIds.lvv_main_banner_item_video);
                        if (loopVideoView != null) {
                            if (z) {
                                loopVideoView.resumeIfNeeded();
                            } else {
                                loopVideoView.pause();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Preference key for a popup's last display time, e.g. id 42 gives "sp_popup_dialog_42".
     */
    public final String popupKey(String str) {
        return "sp_popup_dialog_" + str;
    }

    public final void refreshWorkListNow() {
        // The work list is loaded for a logged-in account; a guest gets the empty state.
        updateWorkList(AccountManager.Companion.getInstance().isLogin());
    }

    /**
     * super is not called, so the default back handling does not finish the activity.
     * handleDoubleClick receives two callbacks: one shows the exit hint and one finishes the
     * activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        MainActivity mainActivity = this;
        DebouncedClickListener.Companion.handleDoubleClick(() -> onBackTip(mainActivity), () -> onBackFinish(mainActivity));
    }

    /**
     * Rebinds both lists once they are idle, so items are bound again after the change. It also
     * recomputes the add card height from the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this.recentList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChangedWhenIdle();
        }
        CustomTypeRecyclerView<CommonBanner> customTypeRecyclerView2 = this.bannerList;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.notifyDataChangedWhenIdle();
        }
        updateAddCardHeight();
    }

    /**
     * Builds the screen. The top bar gets a top padding of the status-bar height and a total
     * height of status bar plus dp44. The app bar is padded by the same amount, so content starts
     * below the top bar. Each list is looked up before its init method, because those methods do
     * nothing when the view is null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        // Turns off the entry transition: animateFinish is cleared and
        // overridePendingTransition(0, 0) is called before super.onCreate.
        animateFinish = false;
        overridePendingTransition(0, 0);
        super.onCreate(bundle);
        setStatusBarDark(false);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        View inflate = View.inflate(this, LayoutRes.activity_main, null);
        setContentView(inflate);
        this.toolBarView = findViewById(ViewIds.v_main_tool);
        this.toolTextView = (TextView) findViewById(ViewIds.tv_main_tool);
        this.toolImageView = (ImageView) findViewById(ViewIds.iv_main_tool);
        setToolBarImageVisible(false);
        ViewGroup viewGroup = (ViewGroup) findViewById(ViewIds.ll_tool_bar);
        this.appBarLayout = (AppBarLayout) findViewById(ViewIds.appBarLayout);
        this.bannerList = (CustomTypeRecyclerView) findViewById(ViewIds.rv_main_banner);
        initBannerList();
        // Example: a 72 px status bar and 132 px for dp44 give 204 px.
        int dp2 = this.statusBarHeight + Dimens.INSTANCE.getDp44();
        viewGroup.setPadding(0, this.statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (marginLayoutParams != null) {
            marginLayoutParams.height = dp2;
        }
        View view = this.appBarLayout;
        if (view != null) {
            view.setPadding(0, dp2, 0, 0);
        }
        AppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this.offsetListener);
        }
        this.mainViewModel = (MainViewModel) getViewModelProvider().get(MainViewModel.class);
        this.editorViewModel = (EditorViewModel) getViewModelProvider().get(EditorViewModel.class);
        this.workViewModel = (WorkViewModel) getViewModelProvider().get(WorkViewModel.class);
        this.mineViewModel = (MineViewModel) getViewModelProvider().get(MineViewModel.class);
        this.userViewModel = (UserViewModel) getViewModelProvider().get(UserViewModel.class);
        this.addCardView = findViewById(ViewIds.v_main_add);
        // Needs addCardView, which is looked up on the line before.
        updateAddCardHeight();
        this.addPicButton = findViewById(ViewIds.ll_main_add_pic);
        this.newCreateButton = findViewById(ViewIds.ll_main_new_create);
        CustomWeightTextView customWeightTextView = (CustomWeightTextView) findViewById(ViewIds.tv_main_new_create);
        CustomWeightTextView customWeightTextView2 = (CustomWeightTextView) findViewById(ViewIds.tv_main_add_pic);
        View headPhotoLayout = findViewById(ViewIds.ll_head_photo);
        this.headPhotoView = (ImageView) headPhotoLayout.findViewById(ViewIds.iv_head_photo);
        // The avatar's whole layout is the click target, not just the image.
        bindClicks(this.addPicButton, this.newCreateButton, headPhotoLayout);
        this.toolList = (CustomTypeRecyclerView) findViewById(ViewIds.rv_main_btn_child);
        initTabList();
        setToolBarVisible(false);
        this.recentEmptyView = findViewById(ViewIds.v_list_empty);
        this.moreView = findViewById(ViewIds.v_my_more);
        bindClicks(this.moreView);
        // Hidden until onRecentListChanged receives a non-empty list.
        hideViews(this.moreView);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.srl_rv_container);
        initRefreshLayout();
        this.recentList = (CustomTypeRecyclerView) findViewById(ViewIds.ctrv_my_recent);
        initRecentList();
        setBannerVisible(false);
        // The year theme swaps both the top bar and root backgrounds. The return skips the default
        // ones.
        if (this.yearThemeEnabled) {
            viewGroup.setBackgroundResource(DrawableIds.layer_main_bg_year);
            inflate.setBackgroundResource(DrawableIds.shape_gray_gray_year);
            return;
        }
        viewGroup.setBackgroundResource(DrawableIds.layer_main_bg_2);
        inflate.setBackgroundResource(DrawableIds.shape_gray_gray4);
    }

    /**
     * Tears down after super.onDestroy: images, cache files, both dialogs, EventBus registrations,
     * list contents, banner video playback, the offset listener, pending permission requests and
     * Room.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearGlideImage();
        clearCache();
        // Dialogs are dismissed so none stays attached to the window of a finished activity.
        dismissPopup();
        VersionStatusDialog versionStatusDialog = this.updateDialog;
        if (versionStatusDialog != null) {
            versionStatusDialog.dismiss();
        }
        // unregisterAll is called, rather than removing only refreshConsumer.
        EventBus.getInstance().unregisterAll();
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this.recentList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
        // Videos are paused before the banner list is cleared, since setVideoPlaying finds them
        // through that list.
        setVideoPlaying(false);
        CustomTypeRecyclerView<CommonBanner> customTypeRecyclerView2 = this.bannerList;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.clear();
        }
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView3 = this.toolList;
        if (customTypeRecyclerView3 != null) {
            customTypeRecyclerView3.clear();
        }
        AppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this.offsetListener);
        }
        PermissionUtils.resetPermissionRequests();
        RoomUtils.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        setVideoPlaying(false);
    }

    /**
     * Subscribes after onCreate has created the view models, in this order: splash, current user,
     * login state, network state, user info fetch, then MineViewModel's list, page and flag. Next
     * come UserViewModel's banners and version status, then the year mode and activity id gated on
     * the privacy agreement, and last the refresh event.
     */
    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        observeSplash();
        AppContainer container = AppContainer.Companion.getInstance();
        container.getCurrentUser().observe(this, this.userObserver);
        LiveData loginStateLive = container.getLoginStateLive();
        final class LoginStateObserver extends Lambda implements Function1 {
            public LoginStateObserver() {
                super(1);
            }

            public final void onLoginState(AccountManager state) {
                // VIP data is re-observed only when the state reports a change, not on every
                // emission.
                if (state.isChanged()) {
                    MainActivity.access$observeVipInfo(MainActivity.this);
                }
            }

            @Override
            public Object invoke(Object value) {
                onLoginState((AccountManager) value);
                return Unit.INSTANCE;
            }
        }
        LoginStateObserver loginObserver = new LoginStateObserver();
        loginStateLive.observe(this, new CallbackWrapper(loginObserver));
        LiveData networkStateLive = container.getNetworkStateLive();
        final class NetworkStateObserver extends Lambda implements Function1 {
            public NetworkStateObserver() {
                super(1);
            }

            public final void onNetworkState(NetworkState state) {
                // When the network becomes available, statuses and the work list are refreshed. An
                // unavailable state does nothing.
                if (state.isAvailable()) {
                    MainActivity.access$refreshStatuses(MainActivity.this);
                    MainActivity.access$refreshWorkListNow(MainActivity.this);
                }
            }

            @Override
            public Object invoke(Object value) {
                onNetworkState((NetworkState) value);
                return Unit.INSTANCE;
            }
        }
        NetworkStateObserver networkObserver = new NetworkStateObserver();
        networkStateLive.observe(this, new CallbackWrapper(networkObserver));
        loadUserInfoIfLogin();
        MineViewModel mineViewModel = this.mineViewModel;
        if (mineViewModel != null) {
            // Feeds listObserver, and through it the recent grid.
            mineViewModel.imageList.observe(this, this.listObserver);
            LiveData refreshEvent = mineViewModel.page;
            // Page changes go to WorkChangeCallback, which is built with this activity.
            WorkChangeCallback workChangeCallback = new WorkChangeCallback(this);
            refreshEvent.observe(this, new CallbackWrapper(workChangeCallback));
            LiveData vipStatusLive = mineViewModel.flag;
            final class VipStatusObserver extends Lambda implements Function1 {
                public VipStatusObserver() {
                    super(1);
                }

                public final void onVipStatus(Boolean status) {
                    MainActivity mainActivity = MainActivity.this;
                    MainActivity.access$setVipStatus(mainActivity, status);
                }

                @Override
                public Object invoke(Object value) {
                    onVipStatus((Boolean) value);
                    return Unit.INSTANCE;
                }
            }
            VipStatusObserver vipStatusObserver = new VipStatusObserver();
            vipStatusLive.observe(this, new CallbackWrapper(vipStatusObserver));
        }
        UserViewModel userViewModel = this.userViewModel;
        if (userViewModel != null) {
            LiveData bannerDetailLive = userViewModel.bannerDetail;
            final class BannerDetailObserver extends Lambda implements Function1 {
                public BannerDetailObserver() {
                    super(1);
                }

                public final void onBannerDetail(DtoResBannerDetail detail) {
                    // A null detail gives null for all three parts: the banner list is hidden and
                    // cleared, no popup is shown, and the tool-bar image is hidden.
                    List bannerList = detail != null ? detail.getBannerList() : null;
                    DtoResBanner popup = detail != null ? detail.getPopup() : null;
                    List toolBarList = detail != null ? detail.getToolBarList() : null;
                    MainActivity.access$setBannerList(MainActivity.this, bannerList);
                    MainActivity.access$setPopupBanner(MainActivity.this, popup);
                    MainActivity.access$setToolBarBanners(MainActivity.this, toolBarList);
                }

                @Override
                public Object invoke(Object value) {
                    onBannerDetail((DtoResBannerDetail) value);
                    return Unit.INSTANCE;
                }
            }
            BannerDetailObserver bannerDetailObserver = new BannerDetailObserver();
            bannerDetailLive.observe(this, new CallbackWrapper(bannerDetailObserver));
            LiveData versionStatusLive = userViewModel.versionStatus;
            VersionStatusCallback versionStatusCallback = new VersionStatusCallback(this);
            versionStatusLive.observe(this, new CallbackWrapper(versionStatusCallback));
            // Without the privacy agreement, year mode is not synced and the activity-current data
            // is not observed.
            if (PrivacyAgreement.isPrivacyAgreed()) {
                userViewModel.syncYearMode();
                LiveData activityCurrentLive = userViewModel.getActivityCurrent();
                ActivityCurrentCallback activityCurrentCallback = new ActivityCurrentCallback(this);
                activityCurrentLive.observe(this, new CallbackWrapper(activityCurrentCallback));
            }
        }
        // Registered last. onDestroy drops it with unregisterAll.
        EventBus.getInstance().register("event_main_refresh_list", this.refreshConsumer);
    }

    /**
     * Passes the results, with this activity, to PermissionUtils.handlePermissionResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Banner videos resume when the screen comes back to the foreground, and pause again in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        setVideoPlaying(true);
    }

    /** A popup is shown again only after its interval has passed since it was last shown. */
    public final boolean shouldShowBanner(CommonBanner commonBanner) {
        String id = commonBanner.getId();
        boolean show = true;
        // A null or empty id skips every check, and the popup always shows.
        if (id != null && id.length() != 0) {
            // If the previous popup had a different id, its stored time is dropped first.
            clearPopupRecord(id);
            long intervalTime = commonBanner.getIntervalTime();
            // A zero or negative interval means the popup is shown every time.
            if (intervalTime <= 0L) {
                return true;
            }
            String key = popupKey(id);
            long lastShown = SpUtils.getDefault().getLong(key, 0L);
            // A missing stored time, for example after clearPopupRecord removed it, means the
            // popup is shown.
            if (lastShown <= 0L) {
                return true;
            }
            // Times are in milliseconds. An interval of 86400000 with the last display 3600000 ms
            // ago gives 3600000 < 86400000, so the popup is held back; once the full interval has
            // passed, it shows again.
            if (System.currentTimeMillis() - lastShown < intervalTime) {
                show = false;
            }
        }
        return show;
    }

    /**
     * Prepares a banner video view. The previous player is released first. A looping video gets no
     * completion or play-time listener, while a single-run one gets both; the ready listener is
     * always set. Looping, path and start are then applied in that order.
     */
    public final void playBannerVideo(LoopVideoView view, String path, boolean loop) {
        view.releasePlayer();
        MainActivity mainActivity = this;
        if (!loop) {
            view.setCompleteListener(() -> onBannerVideoComplete(mainActivity));
        } else {
            view.setCompleteListener(null);
        }
        view.setReadyListener(() -> onBannerVideoReady(mainActivity));
        if (!loop) {
            view.setPlayTimeListener(time -> onBannerVideoTime(mainActivity, time));
        } else {
            view.setPlayTimeListener(null);
        }
        view.setWidthScaleBo(true);
        view.setLooping(loop);
        view.setVideoPath(path);
        view.start();
    }

    /**
     * Three requests, each gated on the privacy agreement: VIP data observation, the banner fetch
     * and the version status.
     */
    public final void refreshStatuses() {
        observeVipInfo();
        refreshLoginState();
        refreshConfig();
    }

    /**
     * Finds a recent item's image. If the full work file is in the my-work directory, that file is
     * used; otherwise MineViewModel loads a thumbnail into the thumbnail directory. Both paths end
     * in imageLoaded for this item and position.
     */
    public final void loadImageItem(ImageDataItem imageDataItem, int i) {
        String objectId = imageDataItem.getObjectId();
        File myWorkDir = FileHelper.getMyWorkDir();
        File myWorkThumbDir = FileHelper.getMyWorkThumbDir();
        CharSequence localPath = FileHelper.findFile$default(objectId,
                myWorkDir != null ? myWorkDir.getAbsolutePath() : null, false, null, false, 28, null);
        Observer observer = (Observer<Pair>) pair2 -> imageLoaded(imageDataItem, this, i, pair2);
        // On a local hit, the observer is called at once with the path, without going through
        // LiveData.
        if (localPath != null && localPath.length() != 0) {
            observer.onChanged(new Pair<>(0, localPath));
        } else {
            MineViewModel mineViewModel = this.mineViewModel;
            if (mineViewModel != null) {
                LiveData cacheLive = MineViewModel.loadObjectImage$default(mineViewModel, objectId,
                        myWorkThumbDir != null ? myWorkThumbDir.getAbsolutePath() : null, imageDataItem.isDownload(),
                        0, true, 8, null);
                if (cacheLive != null) {
                    cacheLive.observe(this, observer);
                }
            }
        }
    }

    /**
     * Downloads the splash image into the splash cache directory. SplashDownloadCallback receives
     * the result along with the data and key. No request is made when MineViewModel is absent or
     * returns null.
     */
    public final void downloadSplash(String url, String key, DtoResSplashData splashData) {
        File splashCacheDir = FileUtils.getSplashCacheDir();
        MineViewModel mineViewModel = this.mineViewModel;
        if (mineViewModel != null) {
            LiveData downloadLive = MineViewModel.loadUrlImage$default(mineViewModel, url,
                    splashCacheDir != null ? splashCacheDir.getAbsolutePath() : null, false, 0, false, 24, null);
            if (downloadLive != null) {
                SplashDownloadCallback downloadCallback = new SplashDownloadCallback(splashData, this, key);
                downloadLive.observe(this, new CallbackWrapper(downloadCallback));
            }
        }
    }

    /**
     * Clears the tool-bar image's Glide load and its drawable, but only while the activity is
     * alive, since Glide will not start requests for a destroyed activity.
     */
    public final void clearGlideImage() {
        ImageView imageView = this.toolImageView;
        if (imageView != null && UtilsBridge.isActivityAlive(this)) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /** Drops the stored time of the previous popup when a different popup comes up. */
    public final void clearPopupRecord(String str) {
        SpUtils spUtils = SpUtils.getDefault();
        String str2 = spUtils.getString("sp_popup_dialog_last_id");
        if (str2.length() == 0 || Intrinsics.areEqual(str2, str)) {
            return;
        }
        // Only the latest popup id keeps a stored time. If the last popup was A and now B comes
        // up, A's key is removed, so if A returns later it has no stored time and shows at once.
        spUtils.removeKeys(new String[]{popupKey(str2)}, true);
    }

    /**
     * Runs a banner's action according to its tag. Tag 2001 opens the action URL in H5Activity,
     * tracking purchases first for VIP1 and VIP2 URLs and passing the source only for VIP URLs.
     * Tag 2002 starts an activity named in the action. Any other tag, or a null one, does nothing;
     * the position argument is not used.
     */
    public final void handleBanner(CommonBanner commonBanner, int i) {
        String action = commonBanner.getAction();
        Long tag = commonBanner.getTag();
        // Source label made of a fixed prefix and the banner id. It is used for VIP tracking and
        // passed to H5Activity for VIP URLs.
        String source = "banner-\u6d88\u606fid:" + commonBanner.getId();
        Map hashMap = new HashMap<>();
        hashMap.put("id", commonBanner.getId());
        hashMap.put("jumpUrl", action);
        if (tag != null && tag.longValue() == 2001L) {
            if (UrlBSConstant.isVip1Url(action)) {
                App.Companion.trackVip1Purchase(source);
            }
            if (UrlBSConstant.isVip2Url(action)) {
                App.Companion.trackVip2Purchase(source);
            }
            H5Activity.Companion.startUrlPageDefault(H5Activity.companion, this, action, null, false, false,
                    UrlBSConstant.isVipUrl(action) ? source : null, 28, null);
            return;
        }
        if (tag != null && tag.longValue() == 2002L) {
            // Any exception from parsing the action or starting the activity is caught and
            // ignored, so the click does nothing.
            try {
                // action holds the target activity as "pkg_name" / "class_name" pairs
                Map splitToMapDefaults$default = UriUtils.splitToMap$default(action, ",", false, 4, null);
                if (!splitToMapDefaults$default.isEmpty()) {
                    String str = (String) splitToMapDefaults$default.get("pkg_name");
                    String str2 = (String) splitToMapDefaults$default.get("class_name");
                    // If the package or class name is missing, the method returns without starting
                    // anything.
                    if (str == null || str2 == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClassName(str, str2);
                    UrlOpener.startActivityWithAnim(this, intent);
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Opens the screen for a tool tab by comparing the tab's nameRes with known resource ids, in
     * this order; an unmatched id does nothing. The text-edit and HD tabs request photo permission
     * first and pass the id through the bundle.
     */
    public final void onTabItemClickAction(ImageTabDataItem imageTabDataItem) {
        final int i = imageTabDataItem.nameRes;
        final Bundle bundle = new Bundle();
        if (i == StringIds.str_main_photo_person_desc) {
            StatsReporter.INSTANCE.trackEvent("portrait", StringIds.portrait, StringIds.portrait_desc);
            IDPhotoActivity.Companion.start(this);
            return;
        }
        if (i == StringIds.str_main_photo_head_desc) {
            HeadPhotoActivity.companion.start(this);
            return;
        }
        if (i == StringIds.str_main_person_desc) {
            bundle.putInt("id", i);
            bundle.putString("tag_name", "MainActivity");
            AiPersonActivity.companion.start(this, bundle);
            return;
        }
        if (i == StringIds.str_main_person_two_desc) {
            bundle.putInt("id", i);
            bundle.putString("tag_name", "MainActivity");
            AiPersonActivity.companion.start(this, bundle);
            return;
        }
        if (i == StringIds.str_main_day_desc) {
            StatsReporter.INSTANCE.trackEvent("daily_picture", StringIds.daily_picture, StringIds.daily_picture_desc);
            OneDayActivity.Companion.start(this);
            return;
        }
        // The lambda captures i and bundle and runs from the permission callback.
        if (i == StringIds.str_main_modify_text_desc) {
            PermissionUtils.requestPhotoPermission(this, () -> openPhotoSelectorWithId(bundle, i, this));
        } else if (i == StringIds.str_design_cover_title_desc) {
            Bundle bundle2 = new Bundle();
            DesignCoverActivity.Companion.start$default(DesignCoverActivity.companion, this, null, bundle2, 0, 10, null);
        } else if (i == StringIds.str_main_btn_ralriro_desc) {
            TiezhiActivity.Companion.launchDefaults$default(TiezhiActivity.companion, this, null, 2, null);
        } else if (i == StringIds.str_main_photo_hd_desc) {
            PermissionUtils.requestPhotoPermission(this, () -> openClearPhotoSelector(bundle, i, this));
        } else if (i == StringIds.str_ai_gen_two_desc) {
            GengActivity.Companion.launch(this);
        } else if (i == StringIds.str_title_shang) {
            ShangActivity.Companion.start(this);
        }
    }

    /**
     * The card height is 0.6 of half the content width. A 1080 px screen with 48 px for dp16 gives
     * (1080 - 96) / 2 = 492, and (int) (492 * 0.6) = 295 px.
     */
    public final void updateAddCardHeight() {
        int screenWidth = (UtilsBridge.getScreenWidth() - (Dimens.INSTANCE.getDp16() * 2)) / 2;
        View view = this.addCardView;
        if (view != null) {
            int i = (int) (screenWidth * 0.6f);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = i;
            }
            view.requestLayout();
        }
    }

    /**
     * Loads a local GIF into the tool-bar image. The request is sized only when both sizes are
     * positive. RESOURCE disk caching keeps the decoded result, and the memory cache stays on.
     */
    public final void loadGifBanner(String str, int i, int i2) {
        ImageView imageView = this.toolImageView;
        if (imageView != null && UtilsBridge.isActivityAlive(this)) {
            RequestBuilder<GifDrawable> asGif = Glide.with(imageView).asGif();
            if (i > 0 && i2 > 0) {
                asGif.override(i, i2);
            }
            asGif.load(new File(str)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false).into(imageView);
        }
    }

    /**
     * Opens a recent work in the editor. A failed item shows a load error, and an item whose
     * imgUrl is still empty shows a wait message. Otherwise the editor starts with from=list and
     * the item id as fid.
     */
    public final void openImageEditor(ImageDataItem imageDataItem, int i) {
        if (imageDataItem.isFail()) {
            showErrorRes(StringIds.str_toast_load_file_error);
            return;
        }
        if (imageDataItem.imgUrl.length() == 0) {
            showInfo(StringIds.str_loading_wait);
            return;
        }
        Intent intent = new Intent(this, EditorPngActivity.class);
        intent.putExtra("from", "list");
        intent.putExtra("fid", imageDataItem.id);
        UrlOpener.startActivityWithAnim(this, intent);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        /**
         * Entry point for defaulted arguments: when the mask has bit value 2 set, z falls back to
         * false.
         */
        public static void startActivity$default(Companion companion, Context context, boolean z, int i, Object obj) {
            if ((i & 2) != 0) {
                z = false;
            }
            companion.startActivity(context, z);
        }

        /**
         * Returns the id that updateToolBarActivityId writes.
         */
        public final String getCurrentActivityId() {
            String activityId = SpUtils.getDefault().getString("sp_key_activity_current_id");
            return activityId;
        }

        public final String getTagName() {
            return "MainActivity";
        }

        /**
         * With z true, the new-task and clear-task flags clear any existing task, so this activity
         * becomes its root. With z false it is an ordinary start from the given context.
         */
        public final void startActivity(Context context, boolean z) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            if (z) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        }
    }
}
