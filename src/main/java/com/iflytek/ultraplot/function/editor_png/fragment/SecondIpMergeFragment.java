/*
 * Hosts a horizontal list of character images and lets the user pick one and start a merge. The
 * list comes from the ShangViewModel LiveData observed in onActivityCreated and lands in
 * onDataUpdated, which restores the remembered selection by id. Rows without a local image ask
 * loadImage to download one, and ImageLoadCallback writes the path back. Clicking a row goes
 * through dispatchItemClick, requestBgRemove and processImageList, which either finds a cached
 * background-removed file or polls generation status and copies the result; only then does
 * onItemSelected move the selection and report the click. The loading flag, set by loadData and
 * cleared by onDataUpdated, keeps refresh and load-more requests from overlapping.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import app.util2.Action;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;
import app.dialog.AiLoadingDialog;
import event.EventBus;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Triple;
import kotlin.Pair;
import kotlin.Unit;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import account.AccountManager;
import app.storage.FileUtils;
import app.tools.BaseFragment;
import tools.ToolFragment;
import app.util.FileHelper;
import app.util.StatsReporter;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageBgRemoveGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.IPMerge;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 第二 IP / 形象合并页。
 *
 * <p>展示人物形象列表，选中某个形象后请求其去背景结果并上报点击事件；点击开始按钮后发起融合。
 */
public final class SecondIpMergeFragment extends ToolFragment implements Action {

    /**
     * 人物形象列表区域。
     */
    public View listView;
    /**
     * 空态区域；当未登录或列表为空时展示。
     */
    public View emptyView;
    /**
     * “去创建”入口，登录后打开 AI 人物页。
     */
    public View goView;
    /**
     * 开始融合的主按钮。
     */
    public View startView;
    /**
     * Holds ImageTabDataItem rows; it is null until onViewCreated, and each use checks for that.
     */
    public CustomTypeRecyclerView<ImageTabDataItem> recyclerView;
    /**
     * 融合进行中的加载对话框。
     */
    public AiLoadingDialog loadingDialog;
    /**
     * 人物形象列表数据源。
     */
    public ShangViewModel mergeViewModel;
    /**
     * 去背景请求与生成状态查询入口。
     */
    public AiGenViewModel imageGenViewModel;
    /**
     * 当前选中的人物形象 ID；用于在列表刷新后回显选中态。
     */
    public String selectedId;
    public boolean loadingMore;
    /**
     * Set by loadData before a request and cleared by onDataUpdated when a list arrives; while
     * true, further loadData calls return without requesting.
     */
    public boolean loading;
    /**
     * 刷新后是否将列表滚动到首项。
     */
    public boolean autoScroll;
    /**
     * One listener instance is shared by the go and start buttons; onViewClicked tells them apart
     * by view id.
     */
    public final View.OnClickListener clickListener;
    /**
     * Created once in the constructor, so the same observer instance is registered for each new
     * view lifecycle.
     */
    public final Observer<List<ImageTabDataItem>> listObserver;
    /** Calls run (the next page) when the list is scrolled near its end. */
    public LoadMoreScrollHelper selectionHelper;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    public SecondIpMergeFragment() {
        clickListener = view -> onViewClicked(this, view);
        listObserver = list -> onDataUpdated(this, list);
    }

    /**
     * These static bridges let holders, callbacks and local classes reach this fragment's private
     * members and fields.
     */
    public static final void access$dispatchItemClick(SecondIpMergeFragment fragment, ImageTabDataItem item, int position) {
        fragment.dispatchItemClick(item, position);
    }

    public static final LoadMoreScrollHelper access$getSelectionHelper(SecondIpMergeFragment fragment) {
        return fragment.selectionHelper;
    }

    /**
     * Used by ImageLoadCallback to redraw a row; returns null before the view has been created.
     */
    public static final CustomTypeRecyclerView getRecyclerView(SecondIpMergeFragment fragment) {
        return fragment.recyclerView;
    }

    public static final void access$logValues(SecondIpMergeFragment fragment, Object... values) {
        fragment.log(values);
    }

    public static final void access$processImageList(SecondIpMergeFragment fragment, List list, Consumer consumer) {
        fragment.processImageList(list, consumer);
    }

    public static final void access$setAutoScroll(SecondIpMergeFragment fragment, boolean autoScroll) {
        fragment.autoScroll = autoScroll;
    }

    @Override
    public String getPageTag() {
        return "SecondIpMergeFragment";
    }

    /**
     * 统一绑定防抖点击，避免重复点击。
     */
    private final void bindClicks(View... views) {
        // Null views are skipped, and each view gets its own debounced wrapper around the shared
        // listener.
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * 防抖更新开始按钮的可用状态。
     */
    public final void setDebouncedEnabled(boolean enabled) {
        // The start button's state is not set inline; it is handed to the debouncer under a fixed
        // key, and applyStartEnabled runs when the debouncer fires.
        DebouncedClickListener.Companion.debounce$default(
                        DebouncedClickListener.Companion,
                        0L,
                        "SecondIpMergeFragmentdebounceEnableStart",
                        () -> {
                            applyStartEnabled(this, enabled);
                        },
                        1,
                        null);
    }

    public static final void applyStartEnabled(SecondIpMergeFragment fragment, boolean enabled) {
        fragment.setStartEnabled(enabled);
    }

    /**
     * 关闭加载对话框。
     */
    public final void dismissLoading() {
        AiLoadingDialog dialog = this.loadingDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onRefresh(Object key) {
        // Boolean key: start is enabled when the value is false and disabled when it is true, and
        // the loading dialog is closed in both cases.
        if (key instanceof Boolean) {
            setDebouncedEnabled(!((Boolean) key));
            dismissLoading();
            return;
        }
        // Integer key: any value other than 0 enables start and 0 disables it; the dialog stays
        // open.
        if (key instanceof Integer) {
            setDebouncedEnabled(!Intrinsics.areEqual(key, 0));
            return;
        }
        if (key instanceof String) {
            // type_click only wires the dialog's open-VIP action to onLimitRedirect, and it has no
            // effect until startMerge has created the dialog.
            if (Intrinsics.areEqual(key, "type_click")) {
                AiLoadingDialog ld3 = null;
                AiLoadingDialog aiLoadingDialog = this.loadingDialog;
                if (aiLoadingDialog != null) {
                    ld3 = aiLoadingDialog;
                }
                if (ld3 != null) {
                    ld3.setOpenVipListener(() -> onLimitRedirect(this));
                }
                return;
            }
            // type_process changes the dialog text to the processing string; any other string key
            // is ignored.
            if (Intrinsics.areEqual(key, "type_process")) {
                AiLoadingDialog aiLoadingDialog2 = this.loadingDialog;
                AiLoadingDialog aiLoadingDialog3 = aiLoadingDialog2 instanceof AiLoadingDialog ? aiLoadingDialog2 : null;
                if (aiLoadingDialog3 != null) {
                    aiLoadingDialog3.setTextRes(StringIds.str_ai_process_ing);
                }
            }
        }
    }

    /**
     * Goes through loadData, so the next page is not requested while a request is in flight or the
     * user is logged out.
     */
    @Override
    public void run() {
        // 加载下一页
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three view models come from this fragment's provider; pageConfig is the
        // MineViewModel that loadImage downloads through.
        this.mergeViewModel = newViewModelProvider().get(ShangViewModel.class);
        this.pageConfig = newViewModelProvider().get(MineViewModel.class);
        this.imageGenViewModel = newViewModelProvider().get(AiGenViewModel.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ShangViewModel mine = this.mergeViewModel;
        if (mine != null) {
            // Observed with the view lifecycle owner, so the observer is detached when the view is
            // destroyed and attached again for a new view.
            mine.tabItemsData.observe(getViewLifecycleOwner(), this.listObserver);
            // Tracks the refreshing state: it forwards the value to the load-more helper and, once
            // refreshing stops, turns autoScroll off so later updates keep the scroll position.
            final class LoadingStateHandler extends Lambda implements Function1 {
                public LoadingStateHandler() {
                    super(1);
                }

                public final void handle(Boolean value) {
                    LoadMoreScrollHelper helper = SecondIpMergeFragment.access$getSelectionHelper(SecondIpMergeFragment.this);
                    if (helper != null) {
                        helper.setLoading(value);
                    }
                    if (!value) {
                        SecondIpMergeFragment.access$setAutoScroll(SecondIpMergeFragment.this, false);
                    }
                }

                @Override
                public Object invoke(Object obj) {
                    handle((Boolean) obj);
                    return Unit.INSTANCE;
                }
            }
            mine.getAvatarRefreshingData().observe(getViewLifecycleOwner(), new FunctionObserver(new LoadingStateHandler()));
            LiveData<Boolean> avatarLoadingData = mine.getAvatarLoadingData();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            final IgnoreBooleanHandler ignoreBooleanHandlerInstance = IgnoreBooleanHandler.INSTANCE;
            // Loading-state changes are observed with a handler that ignores them.
            avatarLoadingData.observe(viewLifecycleOwner, new FunctionObserver(ignoreBooleanHandlerInstance));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.fragment_second_ip_merge, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.emptyView = view.findViewById(ViewIds.v_ip_merge_empty);
        this.listView = view.findViewById(ViewIds.v_ip_merge_list);
        this.startView = view.findViewById(ViewIds.v_ip_merge_start);
        this.recyclerView = (CustomTypeRecyclerView<ImageTabDataItem>) view.findViewById(ViewIds.rv_ip_merge_list);
        this.goView = view.findViewById(ViewIds.tv_ip_merge_go);

        // 点击事件
        bindClicks(this.goView, this.startView);
        // 第一次设置默认为不可用
        setDebouncedEnabled(false);
        // The list and empty views both start hidden; loadData or onDataUpdated shows one of them
        // once the login state or the data is known.
        hideViews(this.emptyView, listView);

        // initContent needs recyclerView assigned above, and it returns early without an activity,
        // so no layout manager, holder factory or load-more helper is set up in that case.
        initContent();
        // goView stays invisible until setListVisible(false) shows it together with the empty
        // state.
        invisibleViews(this.goView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for a full refresh: mask 1 in loadData$default forces loadMore to
        // false, which also sets autoScroll so the list returns to its first item.
        ShangViewModel mine = this.mergeViewModel;
        if (mine != null) {
            loadData$default(this, false, 1, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<?> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            // Clears the list when the view goes away and closes any open dialog.
            customTypeRecyclerView.clear();
        }
        dismissLoading();
    }

    /**
     * 构建列表与点击分发。
     */
    private final void initContent() {
        FragmentActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        // 创建水平布局管理器
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(ac, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                int width = Dimens.INSTANCE.getDp56();
                float height = width / 0.75F;
                if (lp != null) {
                    lp.height = (int) height;
                }
                if (lp != null) {
                    lp.width = width;
                }
                return true;
            }
        };
        // 将布局管理器设置给列表
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            // 禁用默认的动画
            recyclerView.setItemAnimator(null);
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_ip_merge_item, new ItemHolderFactory(ac, this));
        }

        selectionHelper = new LoadMoreScrollHelper(recyclerView, this);
    }

    /**
     * Bit 2 of the mask means the path was omitted, and it is replaced with null; the last
     * argument is not read.
     */
    public static void reportIpMergeEvent$default(SecondIpMergeFragment secondIpMergeFragment, IPMerge iPMerge2, String str, int i, Object obj) {
        if ((i & 2) != 0) {
            str = null;
        }
        secondIpMergeFragment.reportIpMergeEvent(iPMerge2, str);
    }

    public final void reportIpMergeEvent(IPMerge iPMerge2, String str) {
        // A blank ToolDataItem is built with constructor defaults, and only ipMerge and addPicPath
        // are filled in; a null path becomes an empty string.
        ToolDataItem t = new ToolDataItem(null, 0, false, 0, null, 0, 0.0F, null, 0, null, null, null, null, null,
                null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null,
                null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        t.ipMerge = iPMerge2;
        t.addPicPath = str == null ? "" : str;
        // The event pairs the merge tool icon id with the item and is delivered on the main
        // thread.
        EventBus.getDefault().post("event_tool_click", new Pair<>(DrawableIds.ic_tool_ip_merge, t), EventBus.EventThread.MAIN);
    }

    public final void setStartEnabled(boolean enabled) {
        View view = this.startView;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * 切换列表与空态的显示。
     */
    public final void setListVisible(boolean visible) {
        // Showing the list hides only the empty view and leaves goView unchanged; the empty state
        // also shows goView.
        if (visible) {
            hideViews(emptyView);
            showViews(listView);
            return;
        }
        showViews(emptyView, goView);
        hideViews(listView);
    }

    /**
     * 点击人物形象：取得去背景结果后更新选中态。
     */
    private final void dispatchItemClick(final ImageTabDataItem item, final int position) {
        // An empty imgUrl means the image is not local yet: a failed item shows the load-error
        // toast, a pending one asks the user to wait, and no selection happens.
        String imgUrl = item.imgUrl;
        final String s3 = ResUtils.getString(StringIds.str_toast_load_file_error);
        if (imgUrl.length() == 0) {
            if (item.isFail()) {
                showErrorMessage(s3);
            } else {
                showWarningRes(StringIds.str_loading_wait);
            }
            return;
        }

        // 请求去背景结果，成功后选中该人物形象
        Consumer<String> c = d1 -> onItemSelected(this, position, d1);
        showLoading();
        // Selection waits for the background-removal result; onItemSelected runs only when
        // onBgRemoveResult gets a non-empty local path.
        requestBgRemove(item.id, p -> onBgRemoveResult(this, c, s3, p));
    }

    /**
     * Runs for each result that requestBgRemove delivers, calling releasePresenter before either
     * branch. A non-empty first element is the local path and triggers selection; otherwise the
     * second element is shown, or the load-error text when it is null.
     */
    public static final void onBgRemoveResult(SecondIpMergeFragment fragment, Consumer<String> c, String errStr, Pair<String, String> p) {
        String localImagePath = p.getFirst();
        fragment.releasePresenter();
        String message = p.getSecond();
        if (localImagePath != null && localImagePath.length() != 0) {
            c.accept(localImagePath);
        } else {
            fragment.showErrorMessage(message != null ? message : errStr);
        }
    }

    /**
     * The previous selection is found first, and if it is the clicked row nothing changes and no
     * event is reported. Otherwise only position stays selected, its id goes to selectedId, and
     * the old and new rows are redrawn; e.g. old row 2 and a click on 5 redraw rows 2 and 5.
     */
    public static final void onItemSelected(SecondIpMergeFragment fragment, final int position, final String path) {
        List<ImageTabDataItem> rows = fragment.getDataList();
        List<Integer> notifyIndexes = new ArrayList<>();

        // 遍历找到已选中原始数据
        int oi = -1;
        for (int i = 0, s = rows.size(); i < s; i++) {
            ImageTabDataItem row2 = rows.get(i);
            if (row2.selected) {
                oi = i;
                notifyIndexes.add(oi);
                // Stops at the first selected row, so at most one old index is redrawn.
                break;
            }
        }
        if (position == oi) {
            return; // 没有变更
        }
        // When position lies outside the list, every row ends up unselected and selectedId keeps
        // its previous value.
        for (int i = 0, s = rows.size(); i < s; i++) {
            ImageTabDataItem row2 = rows.get(i);
            boolean newSelected = i == position;
            if (newSelected) {
                // 缓存已选择的人物形象
                fragment.selectedId = row2.id;
                notifyIndexes.add(i);
            }
            row2.selected = newSelected;
        }

        for (int i : notifyIndexes) {
            CustomTypeRecyclerView<ImageTabDataItem> recyclerView = fragment.recyclerView;
            if (recyclerView != null) {
                recyclerView.notifyItemChangedWhenIdle(i);
            }
        }

        // 上报埋点
        fragment.reportIpMergeEvent(IPMerge.CLICK, path);
    }

    /**
     * 获取当前列表数据，为空时返回空列表。
     */
    private final List<ImageTabDataItem> getDataList() {
        // Falls back to an empty list when there is no recycler or no data, so callers can loop
        // without null checks.
        List<ImageTabDataItem> rows = recyclerView == null ? null : recyclerView.getDataList();
        return rows == null ? CollectionsKt.emptyList() : rows;
    }

    /**
     * 开始融合。
     */
    public final void startMerge() {
        FragmentActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        // The dialog is created on the first merge and reused afterwards, and its text is reset to
        // empty each time.
        if (this.loadingDialog == null) {
            this.loadingDialog = new AiLoadingDialog(ac, 0, 2, null);
        }
        AiLoadingDialog it = this.loadingDialog;
        if (it != null) {
            it.setText("");
            if (!it.isShowing()) {
                it.show();
            }
        }
        // 禁用开始按钮
        setDebouncedEnabled(false);

        // 上报埋点
        reportIpMergeEvent$default(this, IPMerge.START_MERGE, null, 2, null);

        StatsReporter.INSTANCE.trackEvent("start_IP_combination", StringIds.start_IP_combination, StringIds.start_IP_combination_desc);
    }

    /**
     * 确保登录后打开 AI 人物页。
     */
    public final void requireLogin() {
        FragmentActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        // openAiPersonPage runs only through checkLogin's callback, using the activity captured
        // here.
        AccountManager.Companion.getInstance().checkLogin(ac, () -> openAiPersonPage(ac));
    }

    public final void requestBgRemove(String originalId, final Consumer<Pair<String, String>> d) {
        AiGenViewModel aviewModel = this.imageGenViewModel;
        // Without the view model the callback is never invoked, so dispatchItemClick gets no
        // result.
        if (aviewModel == null) {
            return;
        }
        LiveData data = aviewModel.removeBackground(new DtoReqImageBgRemoveGen(originalId, null, 2, null));
        if (data != null) {
            // Observed with the view lifecycle owner, so results are delivered only while the view
            // is alive.
            data.observe(getViewLifecycleOwner(), new FunctionObserver(new ListResultHandler(d)));
        }
    }

    private final class ListResultHandler extends Lambda implements Function1 {

        final Consumer<Pair<String, String>> d;

        private ListResultHandler(final Consumer<Pair<String, String>> d) {
            super(1);
            this.d = d;
        }

        /**
         * A non-empty list goes on to processImageList. A null or empty list reports only a
         * non-empty message, so with neither rows nor message the callback is not called. The
         * third element is read but does not change the outcome.
         */
        public final void handle(final Triple<List<DtoResImageInfo>, String, Integer> p) {
            final Consumer<Pair<String, String>> localD = d;

            p.getThird().intValue();
            final String message = p.getSecond();
            final List<DtoResImageInfo> rows = p.getFirst();
            if (rows != null && !rows.isEmpty()) {
                SecondIpMergeFragment.access$processImageList(SecondIpMergeFragment.this, rows, localD);
            } else {
                if (message != null && message.length() != 0 && localD != null) {
                    localD.accept(new Pair(null, message));
                }
            }
        }

        @Override
        public Object invoke(Object obj) {
            handle((Triple<List<DtoResImageInfo>, String, Integer>) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * @param rows 去背景结果项
     * @param d 结果回调
     */
    public final void processImageList(List<DtoResImageInfo> rows, final Consumer<Pair<String, String>> d) {
        // Collects target image ids for the status poll and object ids for the cache lookup, in
        // row order; ListResultHandler passes only a non-empty list, which imageIds.get(0) below
        // relies on.
        rows.size();
        List<String> targetImageIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (DtoResImageInfo row : rows) {
            targetImageIds.add(row.getTargetImageId());
        }
        List<String> imageIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (DtoResImageInfo row : rows) {
            imageIds.add(row.getObjectId());
        }

        // Generated images are looked up in the AI image directory, and copies are kept in the
        // person background directory.
        final File imageDir = FileHelper.getAiImageDir();
        final File mergeDir = FileHelper.getMyPersonBgDir();

        // 检查当前数据是否已经存在
        String firstImageId = imageIds.get(0);
        // Only the first row's object id is checked; if a file for it exists in the background
        // directory, its path is returned at once and no status poll is made.
        String localImagePath = FileHelper.findFile$default(firstImageId, mergeDir == null ? null : mergeDir.getAbsolutePath(), false, null, false, 28, null);
        if (localImagePath != null && localImagePath.length() != 0) {
            if (d != null) {
                d.accept(new Pair(localImagePath, null));
            }
            return;
        }

        // 查询生成状态
        AiGenViewModel imageViewModel = this.imageGenViewModel;
        if (imageViewModel == null) {
            return;
        }
        // All target ids are polled in one request, and each emission is handled separately below.
        LiveData data = AiGenViewModel.pollImageStatus$default(imageViewModel, targetImageIds, null, false, false, 0L, null, 58, null);
        if (data == null) {
            return;
        }
        final class ImageStatusHandler extends Lambda implements Function1 {
            public ImageStatusHandler() {
                super(1);
            }

            /**
             * With an empty message and a row that has an object id, the generated file is found
             * in the AI image directory, copied into the background directory and the copy's path
             * is delivered. A non-empty message is delivered as an error, and an empty message
             * without a usable row delivers nothing.
             */
            public final void handle(final Triple<DtoResImageGenStatus, String, Integer> p) {
                int code = p.getThird().intValue();
                final String message2 = p.getSecond();
                DtoResImageGenStatus row2 = p.getFirst();

                String targetImageId2 = row2 != null ? row2.getTargetImageId() : null;
                SecondIpMergeFragment.access$logValues(SecondIpMergeFragment.this, "requestAiImageStatus", "code:" + code + ", msg:" + message2, "targetImageId:" + targetImageId2);

                if (message2 == null || message2.length() == 0) {
                    if (row2 != null) {
                        if (row2.getObjectId() != null && row2.getObjectId().length() != 0) {
                            String localImagePath = FileHelper.findFile$default(row2.getObjectId(), imageDir == null ? null : imageDir.getAbsolutePath(), false, null, false, 28, null);
                            String fileName = FileUtils.getFileName(localImagePath);

                            String targetPath = new File(mergeDir, fileName).getAbsolutePath();
                            // Deleting first lets the copy replace an earlier file of the same
                            // name.
                            if (FileUtils.isPathExists(targetPath)) {
                                FileUtils.delete(targetPath);
                            }
                            // 将当前生成的图片拷贝一份至默认存储路径
                            FileUtils.copy(localImagePath, targetPath);

                            if (d != null) {
                                d.accept(new Pair(targetPath, null));
                            }
                        }
                    }
                } else {
                    if (d != null) {
                        d.accept(new Pair(null, message2));
                    }
                }
            }

            @Override
            public Object invoke(Object obj) {
                handle((Triple<DtoResImageGenStatus, String, Integer>) obj);
                return Unit.INSTANCE;
            }
        }
        data.observe(this.getViewLifecycleOwner(), new FunctionObserver(new ImageStatusHandler()));
    }

    /**
     * 列表数据更新后刷新空态、选中态和滚动位置。
     */
    public static final void onDataUpdated(SecondIpMergeFragment fragment, final List<ImageTabDataItem> rows) {
        // loading is cleared on every update, including an empty one, so the next loadData can
        // run.
        fragment.loading = false;
        // Null or empty rows switch to the empty state and leave the recycler's current data as it
        // was.
        if (rows == null || rows.isEmpty()) {
            fragment.setListVisible(false);
            return;
        }
        fragment.setListVisible(true);

        // 恢复已选中的人物形象
        for (ImageTabDataItem item : rows) {
            if (Intrinsics.areEqual(item.id, fragment.selectedId)) {
                item.selected = true;
            }
        }

        if (fragment.recyclerView != null) {
            fragment.recyclerView.setDataList(rows);
        }
        // autoScroll is true after a refresh and false after load-more, so only a refresh jumps
        // back to the first item.
        if (fragment.autoScroll) {
            if (fragment.recyclerView != null) {
                fragment.recyclerView.scrollToFirst();
            }
        }
    }

    /**
     * 生成受限时跳转开通会员。
     */
    public static final void onLimitRedirect(SecondIpMergeFragment fragment) {
        fragment.openVipPageNow("生成受限跳转");
    }

    /**
     * 图片加载，用于处理人物图片。
     * @param item 当前项
     * @param position 当前下标
     * @param thumb 是否下载到缩略图目录
     * @param consumer 图片本地化的回调处理
     */
    private final void loadImage(final ImageTabDataItem item, final int position, final boolean thumb, final Consumer<String> consumer) {
        // thumb chooses the thumbnail directory over the full-size cache directory; without
        // pageConfig nothing is requested and the callback never runs.
        String objectId = item.getObjectId();
        File cacheDir = FileHelper.getMyPersonDir();
        File thumbDir = FileHelper.getMyPersonThumbDir();
        File saveTo = thumb ? thumbDir : cacheDir;
        MineViewModel model2 = this.pageConfig;
        if (model2 == null) {
            return;
        }
        LiveData data = MineViewModel.loadObjectImage$default(model2, objectId, saveTo == null ? null : saveTo.getAbsolutePath(), false, 0, thumb, 8, null);
        if (data != null) {
            data.observe(this.getViewLifecycleOwner(), new FunctionObserver(new ImageLoadCallback(item, consumer, this, position)));
        }
    }

    /**
     * Mask bit 4 defaults thumb to true and bit 8 defaults consumer to null; the holder passes 12,
     * so it gets a thumbnail download with no consumer.
     */
    public static void loadImage$default(SecondIpMergeFragment secondIpMergeFragment, ImageTabDataItem imageTabDataItem, int i, boolean z, Consumer consumer, int i2, Object obj) {
        if ((i2 & 4) != 0) {
            z = true;
        }
        if ((i2 & 8) != 0) {
            consumer = null;
        }
        secondIpMergeFragment.loadImage(imageTabDataItem, i, z, consumer);
    }

    public final void loadData(boolean loadMore) {
        // 未登录时清空列表并显示空态
        if (!AccountManager.Companion.getInstance().isLogin()) {
            CustomTypeRecyclerView<ImageTabDataItem> recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.setDataList(CollectionsKt.emptyList());
            }
            setListVisible(false);
            return;
        }
        // Drops the call while an earlier request has not yet produced a list update.
        if (loading) {
            return;
        }
        // A refresh sets autoScroll so the new list scrolls to its first item; load-more leaves
        // the position alone.
        autoScroll = !loadMore;
        loading = true;
        this.loadingMore = loadMore;
        // Load-more asks the view model for the next page; otherwise the list is refreshed from
        // the start.
        if (loadMore) {
            ShangViewModel viewModel = this.mergeViewModel;
            if (viewModel != null) {
                viewModel.loadMoreAvatarList();
            }
        } else {
            ShangViewModel viewModel = this.mergeViewModel;
            if (viewModel != null) {
                ShangViewModel.refreshAvatarListDefaults(viewModel, 0, true, 1, null);
            }
        }
    }

    /**
     * Bit 1 of the mask means loadMore was omitted, and it defaults to false; onResume passes 1.
     */
    public static void loadData$default(SecondIpMergeFragment fragment, boolean loadMore, int mask, Object obj) {
        fragment.loadData((mask & 1) != 0 ? false : loadMore);
    }

    public static final void openAiPersonPage(FragmentActivity ac) {
        AiPersonActivity.AiPersonActivityCompanion.start$default(
                AiPersonActivity.Companion,
                ac,
                null,
                2,
                null);
    }

    public static final void onViewClicked(SecondIpMergeFragment fragment, View view) {
        // Only the go and start buttons are bound to this listener; any other id does nothing.
        fragment.getActivity();
        int id = view.getId();
        if (id == ViewIds.tv_ip_merge_go) {
            fragment.requireLogin();
        } else if (id == ViewIds.v_ip_merge_start) {
            fragment.startMerge();
        }
    }
}
