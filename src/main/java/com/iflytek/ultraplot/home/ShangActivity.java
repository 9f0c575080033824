/*
 * Runs the template center screen: a horizontal tag strip above a three-column staggered template
 * grid, with pull-to-refresh and load-more. onCreate finds the views and wires them to their view
 * models. onPostCreate subscribes to the view-model streams and then calls loadTagList, which
 * fills the tags and selects the first one. That selection calls requestTemplates, and the results
 * return through imageListAlias to onTemplateListChanged. The fields loading, loadMore and
 * lastTabName coordinate requests across these paths. Grid holders reach the private image-loading
 * and template-opening code through the static helpers near the end.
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
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.one_day.activity.OneDayEditorActivity;

import app.util2.Action;
import app.util2.Dimens;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;
import app.util2.SafeJson;

import util.ActivityLauncher;
import app.util.FileHelper;
import app.util.PermissionUtils;
import app.util.PrivacyAgreement;
import app.util.StatsReporter;
import app.util.StorageLimitDialogs;

import kotlin.jvm.internal.Intrinsics;

import app.state.AppContainer;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import kotlin.Triple;
import kotlin.Pair;
import kotlin.Unit;

import app.storage.FileUtils;
import app.storage.StatusBarUtils;

import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模板中心页
 */
public final class ShangActivity extends CommonBaseActivity implements Action {

	/**
	 * Static-style holder that exposes start and getChannel to callers.
	 */
	public static final Companion Companion = new Companion();

	public SwipeRefreshLayout swipeRefresh;
	public CustomTypeRecyclerView<TabDataItem> tagList;
	public CustomTypeRecyclerView<ImageDataItem> templateList;
	public View emptyView;
	public LoadMoreScrollHelper loadMoreHelper;

	public final String dayTitle = ResUtils.getString(StringIds.str_main_day);
	/**
	 * Tab built from the daily title. Its key is compared with the selected tab's key to decide
	 * whether the daily-picture cell is prepended to the grid.
	 */
	public final TabDataItem allTab =
			new TabDataItem(dayTitle, "commercial_tag_69084d0395a9611495ed21c6_name",
					null,
					false, 0, 0,
					null,
					null,
					252, null);

	public ShangViewModel shangViewModel;
	public MineViewModel mineViewModel;
	public AiGenViewModel aiGenViewModel;

	/**
	 * Name of the tab most recently requested. While loading is true, a request for a tab with the
	 * same name is dropped.
	 */
	public String lastTabName = "";
	public TabDataItem selectedTab;

	/**
	 * Set by requestTemplates. It is cleared when a template list arrives or when the
	 * template-enabled stream emits false.
	 */
	public boolean loading;

	/**
	 * Whether the pending request appends a page. When it is true, onTemplateListChanged keeps the
	 * scroll position instead of jumping to the top.
	 */
	public boolean loadMore;

	public final View.OnClickListener itemClickListener = v -> v.getId();

	public final Observer<List<ImageDataItem>> templateListObserver = this::onTemplateListChanged;

	public final Observer<RoomUserInfoTb> userObserver = this::onUserChanged;

	/**
	 * Does nothing until privacy consent is given. Otherwise it shows the refresh spinner and
	 * observes the tag stream for the life of this activity.
	 */
	public final void loadTagList() {
		if (!PrivacyAgreement.isPrivacyAgreed()) {
			return;
		}
		setRefreshingDelayed(true);

		ShangViewModel shangViewModel = this.shangViewModel;
		if (shangViewModel != null) {
			LiveData<List<DtoResTag>> watermarkTagList = shangViewModel.loadTagListSecondary();
			if (watermarkTagList != null) {
				watermarkTagList.observe(this, new LiveDataObserver((tagList) -> {
					// A null emission is treated as an empty tag list.
					List<DtoResTag> tags = tagList != null ? (List<DtoResTag>) tagList : CollectionsKt.emptyList();
					List<TabDataItem> tabDataItemList = new ArrayList<>(
							CollectionsKt.collectionSizeOrDefault(tags, 10));
					for (DtoResTag tag : tags) {
						String name = tag.getName();
						// A missing name or key becomes an empty string, so every TabDataItem gets
						// non-null text.
						if (name == null) {
							name = "";
						}
						String key = tag.getKey();
						if (key == null) {
							key = "";
						}
						TabDataItem t = new TabDataItem(name,
								key,
								null,
								false, 0, 0,
								null,
								null,
								252, null);
						tabDataItemList.add(t);
					}
					// A non-empty list selects tab 0, which starts the first template request. An
					// empty list sends no request, so the spinner is stopped here.
					if (!tabDataItemList.isEmpty()) {
						CustomTypeRecyclerView<TabDataItem> tl = this.tagList;
						if (tl != null) {
							tl.setDatas(tabDataItemList);
						}
						selectTab(0);
					} else {
						this.setRefreshingDelayed(false);
					}
					return Unit.INSTANCE;
				}));
			}
		}
	}

	/**
	 * Called from the daily-picture cell after the login check; it records a stats event and then
	 * starts the daily editor.
	 */
	public final void openDailyEditor() {
		StatsReporter.INSTANCE.trackEvent("daily_picture_create",
				StringIds.daily_picture_create,
				StringIds.daily_picture_create_desc);
		OneDayEditorActivity.Companion.start(this);
	}

	/**
	 * Finds the currently checked tab; if several are flagged, the last one counts. The position
	 * must be a valid index into the tag list. Example: tabs A, B, C with B selected and
	 * selectTab(2): checkedIndex is 1, the flags become false, false, true, and C is requested.
	 */
	public final void selectTab(int position) {
		List<TabDataItem> list = this.tagList != null ? this.tagList.getDataList() : null;
		if (list == null) {
			list = CollectionsKt.emptyList();
		}
		List<TabDataItem> dataList = list;
		int checkedIndex = -1;
		int length = dataList.size();

		for (int i = 0; i < length; ++i) {
			TabDataItem tab = dataList.get(i);
			if (tab.selected) {
				checkedIndex = i;
			}
		}

		// Reselecting the tab that is already checked does nothing, so tapping it again does not
		// reload.
		if (checkedIndex != position) {
			int index = 0;
			for (Object next : dataList) {
				int i = index + 1;
				// The index goes negative only after integer overflow, which is reported as an
				// error instead of mislabeling tabs.
				if (index < 0) {
					CollectionsKt.throwIndexOverflow();
				}

				TabDataItem tab = (TabDataItem) next;
				tab.selected = index == position;
				index = i;
			}

			TabDataItem selectedTab = dataList.get(position);
			String newName = selectedTab.name;
			// The request runs before lastTabName is updated, so requestTemplates still sees the
			// old name. If tab A is loading and B is chosen, A differs from B and the request
			// proceeds.
			this.requestTemplates(selectedTab, false);
			this.lastTabName = newName;
			this.selectedTab = selectedTab;
			CustomTypeRecyclerView<TabDataItem> tl = this.tagList;
			if (tl != null) {
				tl.notifyDataChangedWhenIdle();
			}

		}
	}


	@Override
	public String getPageName() {
		return "ShangActivity";
	}

	/**
	 * This activity is handed to LoadMoreScrollHelper as its Action. Running it requests an
	 * appended page for the selected tab; with no tab selected it does nothing.
	 */
	@Override
	public void run() {
		if (selectedTab != null) {
			requestTemplates(selectedTab, true);
		}
	}


	/**
	 * Redraws the grid so that each ImageHolder's bind notices the new inner width and resizes its
	 * cell.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (templateList != null) {
			templateList.notifyDataChangedWhenIdle();
		}

	}

	/**
	 * Makes the status bar translucent and pushes the toolbar's content below it. The toolbar
	 * height is set to getDp44() plus the status bar height, and the app bar is padded by that
	 * same total.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarDark(false);

		int color = ResUtils.getColor(ColorRes.translucent);
		StatusBarUtils.setStatusBarColor(this, color);
		setContentView(LayoutRes.activity_shang_view);
		View toolBar = findViewById(ViewIds.ll_tool_bar);
		View appBar = findViewById(ViewIds.appBarLayout);
		int statusBarHeight = StatusBarUtils.getStatusBarHeight();
		int toolbarHeight;

		toolbarHeight = Dimens.INSTANCE.getDp44() + statusBarHeight;

		toolBar.setPadding(0, statusBarHeight, 0, 0);

		ViewGroup.LayoutParams tlp = toolBar.getLayoutParams();
		ViewGroup.MarginLayoutParams mlp;
		// Only MarginLayoutParams get the new height; other layout param types keep their own
		// height.
		if (tlp instanceof ViewGroup.MarginLayoutParams) {
			mlp = (ViewGroup.MarginLayoutParams) tlp;
		} else {
			mlp = null;

		}

		if (mlp != null) {
			mlp.height = toolbarHeight;

		}

		appBar.setPadding(0, toolbarHeight, 0, 0);

		// The view models are fetched before the lists are set up, because holders and observers
		// reach them through this activity.
		shangViewModel = getViewModelProvider().get(ShangViewModel.class);
		mineViewModel = getViewModelProvider().get(MineViewModel.class);
		aiGenViewModel = getViewModelProvider().get(AiGenViewModel.class);
		setEditorViewModel(getViewModelProvider().get(EditorViewModel.class));
		emptyView = findViewById(ViewIds.v_list_empty);
		tagList = findViewById(ViewIds.ctrv_tag);
		// Each view is looked up before its init method runs, because every init method reads the
		// field and skips setup when it is null.
		initTagList();
		swipeRefresh = findViewById(ViewIds.srl_rv_container);
		initRefresh();
		templateList = findViewById(ViewIds.ctrv_tpl);
		initContent();
	}

	private void initContent() {

		// The same span count goes to every grid holder, which divides the inner width by it.
		int spanCount = 3;
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {};

		CustomTypeRecyclerView<ImageDataItem> templateList = this.templateList;
		if (templateList != null) {
			ShangActivity activity = this;

			templateList.setLayoutManager(layoutManager);
			templateList.setItemAnimator(null);
			// View type 1 is the daily-picture cell set by onTemplateListChanged; every other item
			// uses the default template holder.
			templateList.registerViewHolder(1,
					LayoutRes.layout_shang_content2_item, (v) -> new ImageHolder(templateList,
							spanCount, v, activity, this));

			templateList.registerDefaultViewHolder(
					LayoutRes.layout_shang_content_item, (v) -> new ShangImageItemHolder(templateList,
							spanCount, v, activity, this));


		}

		// Load-more is attached to the field, which is the same grid configured above.
		loadMoreHelper = new LoadMoreScrollHelper(this.templateList, this);
	}


	private void initTagList() {

		// Orientation 0 is horizontal, with items in forward order.
		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, 0,
				false) {
		};
		// Despite the local name, this holds the tag strip.
		CustomTypeRecyclerView<TabDataItem> templateList = this.tagList;
		if (templateList != null) {

			templateList.setLayoutManager(layoutManager);
			templateList.setItemAnimator(null);
			templateList.registerDefaultViewHolder(LayoutRes.layout_home_tag_item,
					(v) -> new ShangTagItemHolder(v, this));
		}
	}

	private void initRefresh() {
		SwipeRefreshLayout swipeRefresh = this.swipeRefresh;
		if (swipeRefresh != null) {
			// Pull-to-refresh reloads the first page of the selected tab, replacing any appended
			// pages rather than adding to them.
			swipeRefresh.setOnRefreshListener(() -> {
				TabDataItem tab = selectedTab;
				if (tab != null) {
					requestTemplates(tab, false);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (templateList != null) {
			templateList.clear();
		}
		PermissionUtils.resetPermissionRequests();

	}

	/**
	 * The observers are registered before loadTagList runs, so the template, error, enabled and
	 * loading streams are already watched when the first request goes out.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		AppContainer.Companion.getInstance().getCurrentUser().observe(this, userObserver);
		ShangViewModel shangViewModel = this.shangViewModel;
		if (shangViewModel != null) {
			shangViewModel.imageListAlias.observe(this, templateListObserver);

			LiveData<String> templateErrorData = shangViewModel.getTemplateErrorData();
			templateErrorData.observe(this, new LiveDataObserver((value) -> {
				String error = (String) value;
				// Null or empty error strings are ignored.
				if (!(error == null || error.length() == 0)) {
					shangViewModel.handleTemplateError(error);
				}

				return Unit.INSTANCE;
			}));
			LiveData<Boolean> templateEnabledData = shangViewModel.getTemplateEnabledData();
			// The load-more helper receives the inverse of the flag. A false value also clears
			// loading, so later requests are not dropped.
			templateEnabledData.observe(this, new LiveDataObserver((enabled) -> {
				boolean b = (Boolean) enabled;
				LoadMoreScrollHelper adapter = this.loadMoreHelper;
				if (adapter != null) {
					adapter.updateLoading(!b);
				}

				if (!b) {
					this.loading = false;
				}

				return Unit.INSTANCE;
			}));
			LiveData<Boolean> templateLoadingData = shangViewModel.getTemplateLoadingData();
			templateLoadingData.observe(this, new LiveDataObserver((it) -> {
				// The loading stream drives the refresh spinner through the same 50 ms delayed
				// post used elsewhere.
				this.setRefreshingDelayed((Boolean) it);

				return Unit.INSTANCE;
			}));
		}

		loadTagList();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
	}

	private void onUserChanged(RoomUserInfoTb it) {
		this.logDebug("currentUser:" + it);
		if (it != null) {
			it.isLogin();
		}
	}

	/**
	 * Any emission ends the current load. A non-empty list replaces the grid's data; a null or
	 * empty list shows the empty view and clears the grid.
	 */
	private void onTemplateListChanged(List<ImageDataItem> it) {
		this.loading = false;
		if (it != null && !it.isEmpty()) {
			this.hideViews(this.emptyView);
			List<ImageDataItem> list = new ArrayList<>();

			TabDataItem selectedTab = this.selectedTab;
			String channel = selectedTab != null ? selectedTab.getKey() : null;
			// The comparison is null-safe. With no selected tab the channel is null, which never
			// equals allTab's non-null key, so no daily cell is added.
			if (Intrinsics.areEqual(channel, allTab.getKey())) {
				ImageDataItem day = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null,
						null, null, null, false, false, false, false, false, false, null, false, false, false,
						null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
				// View type 1 routes this placeholder to ImageHolder.
				day.setViewType(1);
				list.add(day);
			}
			list.addAll(it);
			if (templateList != null) {
				templateList.setDataList(list);
			}

			// A fresh load scrolls back to the first item; an appended page leaves the scroll
			// position where it is.
			if (!this.loadMore) {
				CustomTypeRecyclerView<ImageDataItem> recyclerView = this.templateList;
				if (recyclerView != null) {
					recyclerView.scrollToFirst();
				}
			}
		} else {
			this.showViews(this.emptyView);
			CustomTypeRecyclerView<ImageDataItem> recyclerView = this.templateList;
			if (recyclerView != null) {
				recyclerView.setDataList(CollectionsKt.emptyList());
			}

		}

	}

	/**
	 * Asks MineViewModel to resolve the preview image into the SDK directory. A non-empty path in
	 * the second element of the result pair becomes imgUrl and clears the failure flag; anything
	 * else marks the item failed. The row at position is then redrawn.
	 */
	private void loadImageUrl(ImageDataItem t, final int position) {
		String imgUrl = t.getImgUrl2();
		File file = FileHelper.getSdkDir();
		MineViewModel viewModel = this.mineViewModel;
		if (viewModel != null) {
			LiveData installedImage = MineViewModel.loadUrlImage$default(viewModel, imgUrl,
					file != null ? file.getAbsolutePath() : null, false, 0, true, 8, null);
			if (installedImage != null) {
				installedImage.observe(this, new LiveDataObserver((imageUrl) -> {
					Pair<Integer, String> pair = (Pair<Integer, String>) imageUrl;
					String newUrl = pair != null ? pair.getSecond() : null;

					if (newUrl != null && newUrl.length() != 0) {
						t.imgUrl = newUrl;
						t.setFail(false);
					} else {
						t.setFail(true);
					}

					CustomTypeRecyclerView<ImageDataItem> recyclerView = this.templateList;
					if (recyclerView != null) {
						recyclerView.notifyItemChangedWhenIdle(position);
					}
					return Unit.INSTANCE;
				}));
			}
		}

	}


	/**
	 * A tap passes three gates in order: a failed item shows a load error, an item with an empty
	 * imgUrl asks the user to wait, and a true storage-limit check stops here. Past those gates,
	 * the image sources in the snapshot are downloaded, copied to fresh names, handed to
	 * SnapshotBinder, and the PNG editor is opened.
	 */
	private void onTemplateClick(final ImageDataItem t, final int position) {
		if (t.isFail()) {
			this.showLoadError();
		} else if (t.imgUrl.length() == 0) {
			this.showWarningRes(StringIds.str_loading_wait);
		} else if (!StorageLimitDialogs.checkStorageLimit$default(this, false, null, null, 14, null)) {
			JsonElement rawSnapshot = t.getSnapshot();
			JsonObject snapshotObject = rawSnapshot instanceof JsonObject ?
					(JsonObject) rawSnapshot : null;
			// A snapshot that is not a JSON object is treated as an empty one, so no image sources
			// are collected.
			if (snapshotObject == null) {
				snapshotObject = new JsonObject();
			}

			JsonObject snapshot = snapshotObject;
			String json = snapshot.toString();
			JsonElement snapshotElement = SafeJson.parseJsonElement(json);
			List list = new ArrayList();
			List<String> names = new ArrayList();
			if (snapshotElement instanceof JsonObject) {
				JsonObject jsonObject = (JsonObject) snapshotElement;
				JsonArray objects = jsonObject.getAsJsonArray("objects");
				if (objects != null) {
					for (JsonElement element : objects) {
						JsonObject jsonObj = element instanceof JsonObject ? (JsonObject) element : null;
						if (jsonObj != null) {
							String objJsonStr = jsonObj.toString();
							String type = SafeJson.getStringOrNull(objJsonStr, "type");
							String lowerType;
							if (type != null) {
								// Lowercasing with Locale.ROOT makes "Image" and "IMAGE" match
								// regardless of the device locale.
								lowerType = type.toLowerCase(Locale.ROOT);
							} else {
								lowerType = null;
							}

							if (Intrinsics.areEqual(lowerType, "image")) {
								String imgUrl = SafeJson.getStringOrNull(objJsonStr, "src");
								if (imgUrl != null && imgUrl.length() != 0) {
									Triple item = new Triple(false, imgUrl, null);
									list.add(item);
									names.add(FileHelper.getImageRelativePath(imgUrl));
								}
							}
						}
					}
				}
			}

			File sdkDir = FileHelper.getSdkDir();
			String dirPath = null;
			if (sdkDir != null) {
				dirPath = sdkDir.getAbsolutePath();
			}

			this.showDefaultLoading();
			StatsReporter.INSTANCE.trackEvent("business_template_click_count",
					StringIds.business_template_click_count,
					StringIds.business_template_click_count_desc);
			AiGenViewModel repository = this.aiGenViewModel;
			if (repository != null) {
				final String targetDir = dirPath;
				repository.downloadFileList(list, dirPath, (it) -> {
					List<String> downloaded = (List<String>) it;
					// Every requested file must come back. If 3 sources are requested and 2 are
					// returned, the loading is dismissed and an error is shown.
					int sourceSize = list.size();
					int destSize = downloaded.size();
					if (sourceSize == destSize) {
						List<String> pathList = new ArrayList();

						// Each downloaded file is copied to a random UUID name with its original
						// extension, replacing any file already there. pathList grows in pairs of
						// original relative path and copy relative path, for example origA, copyA,
						// origB, copyB.
						for (String dOri : downloaded) {

							// 生成唯一文件名
							String dOriUrl = FileHelper.getImageRelativePath(dOri);

							String ext = FileUtils.getNameExt(dOri);
							String uuid = FileUtils.getUUIDStr();
							String dOriObject = uuid + ext;

							String sourceFilePath = FileHelper.findFile$default(dOriUrl, targetDir, false, null,
									false, 28, null);

							File destFile = new File(targetDir, dOriObject);
							String dDestUrl = destFile.getAbsolutePath();
							if (FileUtils.isFileExists(dDestUrl)) {
								FileUtils.deleteFile(dDestUrl);
							}

							FileUtils.copyFile(sourceFilePath, dDestUrl);

							pathList.addAll(CollectionsKt.listOf(new String[]{dOriUrl,
									FileHelper.getImageRelativePath(dDestUrl)}));
						}
						// The template's own object file gets the same treatment; its copy's
						// relative path becomes the object id.
						String dOriUrl = t.getObjectId();
						String ext = FileUtils.getNameExt(dOriUrl);
						String uuid = FileUtils.getUUIDStr();
						String objectId = uuid + ext;

						String sourceFilePath2 = FileHelper.findFile$default(dOriUrl, targetDir, false, null,
								false, 28, null);

						File destFile2 = new File(targetDir, objectId);
						String dDestUrl2 = destFile2.getAbsolutePath();
						if (FileUtils.isFileExists(dDestUrl2)) {
							FileUtils.deleteFile(dDestUrl2);
						}
						String objectId2 = FileHelper.getImageRelativePath(dDestUrl2);
						FileUtils.copyFile(sourceFilePath2, dDestUrl2);

						this.dismissLoadingDelayed();
						StatsReporter.INSTANCE.trackEvent("template_click_count",
								StringIds.template_click_count,
								StringIds.template_click_count_desc);
						// The binder is filled before the editor starts, so the editor receives
						// the copied object id, the path pairs and the parsed snapshot.
						SnapshotBinder.Companion.get().setObjectId(objectId2).setObjectIds(pathList).setSnapShot(snapshotElement);

						ActivityLauncher.start(this,
								new Intent(this,
										EditorPngActivity.class).putExtra("channel",
										ShangActivity.Companion.getChannel()).putExtra("from",
										"template").putExtra("local", true));
					} else {
						this.dismissLoading();
						this.showLoadError();
					}

				});
			}

		}
	}

	/**
	 * checkImmersive(false) selects the message: true shows the template-resource failure text,
	 * false shows the network error text.
	 */
	private void showLoadError() {
		if (checkImmersive(false)) {
			showErrorRes(StringIds.str_toast_template_res_fail);
		} else {
			showErrorRes(StringIds.str_toast_net_error_two);
		}
	}

	/**
	 * Without privacy consent, this only stops the spinner. While a load is running, a request for
	 * the same tab name is dropped and any other name proceeds. Example: while tab A loads, a
	 * load-more for A is ignored, but switching to B goes through.
	 */
	private void requestTemplates(TabDataItem item, boolean loadMore) {

		if (!PrivacyAgreement.isPrivacyAgreed()) {
			setRefreshingDelayed(false);
			return;
		}

		final String name = item.name;
		if (loading) {
			if (Intrinsics.areEqual(lastTabName, name)) {
				return;
			}

		}
		loading = true;
		this.loadMore = loadMore;
		if (loadMore) {
			ShangViewModel shangViewModel = this.shangViewModel;
			if (shangViewModel != null) {
				ShangViewModel.loadMoreTemplateListDefaults(shangViewModel, null, CollectionsKt.listOf(item), 1, null);
			}
		} else {
			ShangViewModel shangViewModel = this.shangViewModel;
			if (shangViewModel != null) {
				ShangViewModel.refreshTemplateListDefaults(shangViewModel, null, CollectionsKt.listOf(item), 1, null);
			}
		}
	}

	/**
	 * The spinner state is applied 50 ms later on the activity's handler; posts run in order, so
	 * the last call wins.
	 */
	private void setRefreshingDelayed(final boolean refreshing) {
		postDelayed(() -> {
			SwipeRefreshLayout swipeRefresh = this.swipeRefresh;
			if (swipeRefresh != null) {
				swipeRefresh.setRefreshing(refreshing);
			}
		}, 50L);
	}

	/**
	 * 供列表项设置条目宽度
	 */
	public static final void applyItemWidth(ShangActivity activity, View view, int width) {
		activity.setViewWidth(view, width);
	}

	/**
	 * 供列表项设置条目高度
	 */
	public static final void applyItemHeight(ShangActivity activity, View view, int height) {
		activity.setViewHeight(view, height);
	}

	/**
	 * 供列表项加载模板预览图
	 */
	public static final void loadImage(ShangActivity activity, ImageDataItem item, int position) {
		activity.loadImageUrl(item, position);
	}

	/**
	 * 供列表项打开模板
	 */
	public static final void openTemplate(ShangActivity activity, ImageDataItem item, int position) {
		activity.onTemplateClick(item, position);
	}

	public static final class Companion {
		public Companion() {
		}

		/**
		 * Opens this screen through ActivityLauncher with an explicit intent.
		 */
		public final void start(Context context) {
			Intent intent = new Intent();
			intent.setClass(context, ShangActivity.class);
			ActivityLauncher.start(context, intent);
		}

		/**
		 * Returns the same string as getPageName; onTemplateClick sends it as the editor's channel
		 * extra.
		 */
		public final String getChannel() {
			return "ShangActivity";
		}
	}
}
