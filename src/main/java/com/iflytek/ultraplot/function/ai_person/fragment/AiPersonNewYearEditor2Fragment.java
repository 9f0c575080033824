/*
 * Screen where the user builds a list of chosen images next to a source picture passed in by path,
 * then opens the generation screen. onCreate copies the source file into a personal directory.
 * onViewCreated sizes the preview and sets up a two-tab ViewPager2 and a horizontal list.
 * onActivityCreated subscribes to LiveData from the ShangViewModel got through the activity
 * provider, and its image and item selections rewrite dataList and itemSetMap. When a selection
 * exists, dataList holds the added images, then a split marker of view type 1, then the selected
 * item, and openGenerate reads that order. onDestroyView dismisses dialogs, clears this state and
 * deletes the copied source.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.tools.BaseFragment;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResInviteCode;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.main.MainActivity;

import app.storage.FileUtils;
import app.storage.StatusBarUtils;

import decoration.ItemSpaceDecoration;

import app.dialog.InputCodeDoneDialog;
import app.dialog.InputCodeGenDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.TypeIntrinsics;

import app.state.AppContainer;
import network.NetworkState;

import ui.viewpager.TextStylePagerAdapter;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.StatsReporter;
import app.util.UrlOpener;

import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;
import app.viewmodel.UserViewModel;

/**
 * 年画-编辑页
 */
public final class AiPersonNewYearEditor2Fragment extends BaseFragment {

    /**
     * Holder with no members of its own.
     */
    public static final Companion Companion = new Companion(null);


    /**
     * Tab view ids in page order: index 0 goes with the first page and index 1 with the second.
     * This lets pageChangeListener turn a page position into the tab id that selectTab expects.
     */
    public final Integer[] tabIds = {
            ViewIds.v_new_year_editor2_tab_ele, ViewIds.v_new_year_editor2_tab_style};

    /**
     * Set in onCreate; observeInviteCode uses an empty string when it is null.
     */
    public String activityId;

    /**
     * Kept so that a new invite dialog can dismiss the previous one and onDestroyView can dismiss
     * whichever is still showing.
     */
    public InputCodeDoneDialog inputCodeDoneDialog;

    public InputCodeGenDialog inputCodeGenDialog;

    /**
     * Maps a group key to the items of that group currently in dataList. Keys come from the first
     * value of a selected-image pair, and key -1 holds the single selected item. removeItem walks
     * all of the values.
     */
    public Map<Integer, Set<ImageDataItem>> itemSetMap = new LinkedHashMap<>();

    public View scrollView;

    public View sourceView;

    public ImageView sourceImageView;

    /**
     * Path of the source picture. When a "path" argument was given, onCreate points it at the copy
     * in the personal directory, and onDestroyView deletes that file.
     */
    public String sourcePath;

    public View eleTabView;

    public View eleBgView;

    public View eleLineView;

    public View eleRightView;

    public View styleTabView;

    public View styleBgView;

    public View styleLineView;

    public View styleLeftView;

    /**
     * Horizontal list filled by refreshList; rows of view type 1 are split markers, and all other
     * rows use ImageItemHolder.
     */
    public CustomTypeRecyclerView<ImageDataItem> recyclerView;

    /**
     * The item placed right after the split marker, or null when there is none; openGenerate adds
     * its id after the rows up to the marker.
     */
    public ImageDataItem selectedItem;

    /**
     * Backing list handed to the recycler on every refreshList; the selection callbacks and
     * removeItem change it in place.
     */
    public List<ImageDataItem> dataList = new ArrayList<>();

    public ViewPager2 viewPager;

    /**
     * Order matters: getEleFragment reads page 0 and getStyleFragment reads page 1, matching the
     * order of tabIds.
     */
    public List<? extends BaseFragment> pages = CollectionsKt.listOf(new BaseFragment[]{new AiPersonNewYearEditorEleFragment(), new AiPersonNewYearEditorStyleFragment()});

    public ShangViewModel shangViewModel;

    /**
     * Source of the selection and element-loading LiveData observed here. When it is null, no
     * selection observers are registered and loadImages requests nothing.
     */
    public ShangViewModel parentShangViewModel;

    /**
     * One shared listener; bindClicks wraps it in a separate debounce wrapper for each view.
     */
    public final View.OnClickListener clickListener = view -> handleClick(AiPersonNewYearEditor2Fragment.this, view);

    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            AiPersonNewYearEditor2Fragment.this.logDebug("vpCallback", "position:" + position);
            // Keeps the tab highlight in step with the shown page; because position indexes
            // tabIds, pages and tabIds must have the same length.
            AiPersonNewYearEditor2Fragment.this.selectTab(AiPersonNewYearEditor2Fragment.this.tabIds[position].intValue());
        }
    };

    /**
     * Routes clicks by view id: either tab selects that tab, the generate view opens the
     * generation screen, and any other id is ignored.
     */
    public static final void handleClick(AiPersonNewYearEditor2Fragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        int id = view.getId();
        if (id == ViewIds.v_new_year_editor2_tab_ele || id == ViewIds.v_new_year_editor2_tab_style) {
            this$0.selectTab(id);
        } else if (id == ViewIds.v_new_year_editor2_gen) {
            this$0.openGenerate();
        }
    }

    @Override
    public String getPageTag() {
        return "AiPersonNewYearEditor2Fragment";
    }

    /**
     * Does the same two steps as the end of onActivityCreated, except that images load with the
     * loading indicator shown, because mask bit 1 makes showLoading true.
     */
    public void initData() {
        observeInviteCode$default(this, null, 1, null);
        loadImages$default(this, false, 1, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The network observer only logs each emitted state and calls refresh on it.
        LiveData networkState = AppContainer.Companion.getInstance().getNetworkState();
        final class NetworkStateCallback extends Lambda<Unit> implements Function1<NetworkState, Unit> {
            NetworkStateCallback() {
                super(1);
            }

            public final void onResult(NetworkState t) {
                AiPersonNewYearEditor2Fragment.this.logDebug("networkState:" + t);
                t.refresh();
            }

            @Override
            public Unit invoke(NetworkState t) {
                onResult(t);
                return Unit.INSTANCE;
            }
        }
        // Every observer here is bound to the view lifecycle owner, so it stops receiving values
        // when the view is destroyed.
        networkState.observe(getViewLifecycleOwner(), new AiPersonNewYearEditor2Fragment$LiveDataObserver(new NetworkStateCallback()));
        ShangViewModel shang = this.parentShangViewModel;
        if (shang != null) {
            LiveData selectedImageData = shang.getSelectedImageData();
            final class SelectedImageCallback extends Lambda<Unit> implements Function1<Pair<Integer, ImageDataItem>, Unit> {
                SelectedImageCallback() {
                    super(1);
                }

                /**
                 * Handles a (group key, item) pair. An item flagged as more is added next to its
                 * group, while any other item replaces the group's current item in place.
                 */
                public final void onResult(Pair<Integer, ImageDataItem> pair) {
                    int index = pair.getFirst().intValue();
                    ImageDataItem dataItem = pair.getSecond();
                    Set<ImageDataItem> currType = AiPersonNewYearEditor2Fragment.this.itemSetMap.get(index);
                    // 为 true 时滚动到列表末尾
                    boolean scrollToEnd = true;
                    if (dataItem.isMore()) {
                        // The set is null for a key not seen before; the item still goes into the
                        // list but is not recorded in itemSetMap.
                        if (currType != null) {
                            currType.add(dataItem);
                        }
                        int size = AiPersonNewYearEditor2Fragment.this.dataList.size();
                        int tempMorePosition = -1;
                        // Finds the last split marker, so that added items land just before it and
                        // stay in the part of the list that openGenerate sends first.
                        for (int i = 0; i < size; i++) {
                            if ((AiPersonNewYearEditor2Fragment.this.dataList.get(i)).getViewType() == 1) {
                                tempMorePosition = i;
                            }
                        }
                        if (tempMorePosition != -1) {
                            AiPersonNewYearEditor2Fragment.this.dataList.add(tempMorePosition, dataItem);
                        } else {
                            AiPersonNewYearEditor2Fragment.this.dataList.add(dataItem);
                        }
                        // After an added item, the list scrolls to its second-to-last row instead
                        // of its end.
                        scrollToEnd = false;
                    } else {
                        // Replacement, for example: with dataList [A, B, S, X] and group 0 holding
                        // {A}, a new C removes A at index 0. The marker is then at index 1, so C
                        // goes there, giving [B, C, S, X].
                        List<ImageDataItem> listItem;
                        if (currType != null) {
                            listItem = CollectionsKt.toList(currType);
                        } else {
                            listItem = null;
                        }
                        int size2 = AiPersonNewYearEditor2Fragment.this.dataList.size();
                        int insertPosition = size2;
                        // Only the first item of the group is looked up and removed. If it is not
                        // in dataList, insertPosition stays equal to the old size and nothing is
                        // removed.
                        if (listItem != null && !listItem.isEmpty()) {
                            ImageDataItem oldItem = listItem.get(0);
                            int count = AiPersonNewYearEditor2Fragment.this.dataList.size();
                            for (int i2 = 0; i2 < count; i2++) {
                                if (Intrinsics.areEqual(AiPersonNewYearEditor2Fragment.this.dataList.get(i2), oldItem)) {
                                    insertPosition = i2;
                                    break;
                                }
                            }
                        }
                        // The group is reset to hold just the new item; any other items of the old
                        // set leave the map but stay in dataList.
                        AiPersonNewYearEditor2Fragment.this.itemSetMap.put(index, SetsKt.mutableSetOf(new ImageDataItem[]{dataItem}));
                        if (insertPosition != size2) {
                            AiPersonNewYearEditor2Fragment.this.dataList.remove(insertPosition);
                        }
                        int size3 = AiPersonNewYearEditor2Fragment.this.dataList.size();
                        int i3 = -1;
                        for (int i4 = 0; i4 < size3; i4++) {
                            if ((AiPersonNewYearEditor2Fragment.this.dataList.get(i4)).getViewType() == 1) {
                                i3 = i4;
                            }
                        }
                        int size4 = AiPersonNewYearEditor2Fragment.this.dataList.size();
                        // The clamp keeps the fallback add within the list bounds.
                        if (insertPosition > size4) {
                            insertPosition = size4;
                        }
                        // With a marker present, the item goes just before it and the list scrolls
                        // to the end; without one, the item returns to the old slot.
                        if (i3 != -1) {
                            AiPersonNewYearEditor2Fragment.this.dataList.add(i3, dataItem);
                        } else {
                            // 没有分隔项时插回原位置
                            AiPersonNewYearEditor2Fragment.this.dataList.add(insertPosition, dataItem);
                            scrollToEnd = false;
                        }
                    }
                    AiPersonNewYearEditor2Fragment.this.refreshList();
                    if (scrollToEnd) {
                        CustomTypeRecyclerView<ImageDataItem> rv = AiPersonNewYearEditor2Fragment.this.recyclerView;
                        if (rv != null) {
                            rv.scrollToLast();
                        }
                    } else {
                        // Scrolls to size minus 2 only when the list has more than two rows; for
                        // example, five rows scroll to index 3.
                        int size5 = AiPersonNewYearEditor2Fragment.this.dataList.size();
                        if (size5 > 2) {
                            CustomTypeRecyclerView<ImageDataItem> rv = AiPersonNewYearEditor2Fragment.this.recyclerView;
                            if (rv != null) {
                                rv.scrollToPositionDelayed(size5 - 2);
                            }
                        }
                    }
                }

                @Override
                public Unit invoke(Pair<Integer, ImageDataItem> pair) {
                    onResult(pair);
                    return Unit.INSTANCE;
                }
            }
            selectedImageData.observe(getViewLifecycleOwner(), new AiPersonNewYearEditor2Fragment$LiveDataObserver(new SelectedImageCallback()));
            LiveData selectedItemData = shang.getSelectedItemData();
            final class SelectedItemCallback extends Lambda<Unit> implements Function1<ImageDataItem, Unit> {
                SelectedItemCallback() {
                    super(1);
                }

                /**
                 * Handles a newly selected item: it replaces the previous selection stored under
                 * key -1 and rebuilds the split marker directly in front of it.
                 */
                public final void onResult(ImageDataItem dataItem) {
                    Map<Integer, Set<ImageDataItem>> map = AiPersonNewYearEditor2Fragment.this.itemSetMap;
                    Integer index = -1;
                    Set<ImageDataItem> currType = map.get(index);
                    List<ImageDataItem> listItem = currType != null ? CollectionsKt.toList(currType) : null;
                    int size = AiPersonNewYearEditor2Fragment.this.dataList.size();
                    int insertPosition = size;
                    if (listItem != null && !listItem.isEmpty()) {
                        ImageDataItem oldItem = listItem.get(0);
                        int count = AiPersonNewYearEditor2Fragment.this.dataList.size();
                        for (int j = 0; j < count; j++) {
                            if (Intrinsics.areEqual(AiPersonNewYearEditor2Fragment.this.dataList.get(j), oldItem)) {
                                insertPosition = j;
                                break;
                            }
                        }
                    }
                    Map<Integer, Set<ImageDataItem>> map1 = AiPersonNewYearEditor2Fragment.this.itemSetMap;
                    // A null dataItem throws here, before the map or the list has changed.
                    Intrinsics.checkNotNull(dataItem);
                    map1.put(index, SetsKt.mutableSetOf(new ImageDataItem[]{dataItem}));
                    if (insertPosition != size) {
                        AiPersonNewYearEditor2Fragment.this.dataList.remove(insertPosition);
                    }
                    // A new marker row; only its view type of 1 is relied on anywhere else.
                    ImageDataItem splitItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null,
                            null, false, false, false, false, false, false, null, false, false, false, null, null, null,
                            0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                    splitItem.setViewType(1);
                    int i1 = AiPersonNewYearEditor2Fragment.this.dataList.size();
                    int splitIndex = -1;
                    for (int m = 0; m < i1; m++) {
                        if ((AiPersonNewYearEditor2Fragment.this.dataList.get(m)).getViewType() == 1) {
                            splitIndex = m;
                        }
                    }
                    // The last existing marker is removed before the new one is placed.
                    if (splitIndex != -1) {
                        AiPersonNewYearEditor2Fragment.this.dataList.remove(splitIndex);
                    }
                    int i12 = AiPersonNewYearEditor2Fragment.this.dataList.size();
                    // Removing the marker can shrink the list below insertPosition. For example,
                    // with [A, B, S, X] and X selected, X at index 3 is removed and then S,
                    // leaving [A, B]; 3 clamps to 2 and the result is [A, B, S', Y].
                    if (insertPosition > i12) {
                        insertPosition = i12;
                    }
                    // With no earlier selection, insertPosition is the old size, so the marker and
                    // the item are appended: [A, B] becomes [A, B, S', Y].
                    AiPersonNewYearEditor2Fragment.this.dataList.add(insertPosition, splitItem);
                    AiPersonNewYearEditor2Fragment.this.dataList.add(insertPosition + 1, dataItem);
                    AiPersonNewYearEditor2Fragment.this.selectedItem = dataItem;
                    AiPersonNewYearEditor2Fragment.this.refreshList();
                    CustomTypeRecyclerView<ImageDataItem> rv = AiPersonNewYearEditor2Fragment.this.recyclerView;
                    if (rv != null) {
                        rv.scrollToLast();
                    }
                }

                @Override
                public Unit invoke(ImageDataItem dataItem) {
                    onResult(dataItem);
                    return Unit.INSTANCE;
                }
            }
            selectedItemData.observe(getViewLifecycleOwner(), new AiPersonNewYearEditor2Fragment$LiveDataObserver(new SelectedItemCallback()));
        }
        // Registers invite-code handling with no consumer, then loads the elements without showing
        // the loading indicator.
        observeInviteCode$default(this, null, 1, null);
        loadImages(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; observeInviteCode uses it to request the invite code.
        this.activityId = MainActivity.Companion.getCurrentActivityId();
        ViewModelProvider activityViewModelProvider = getActivityViewModelProvider();
        this.parentShangViewModel = activityViewModelProvider != null ? activityViewModelProvider.get(ShangViewModel.class) : null;
        this.shangViewModel = getViewModelProvider().get(ShangViewModel.class);
        // pageConfig, dataLoader and statusPanel are inherited fields; dataLoader is the one that
        // observeInviteCode reads.
        this.pageConfig = getViewModelProvider().get(MineViewModel.class);
        this.dataLoader = getViewModelProvider().get(UserViewModel.class);
        this.statusPanel = getViewModelProvider().get(EditorViewModel.class);
        Bundle arguments = getArguments();
        this.sourcePath = arguments != null ? arguments.getString("path") : null;
        Bundle bundle2 = getArguments();
        String source = bundle2 != null ? bundle2.getString("path") : null;
        // The passed file is copied into the personal directory under its own file name, replacing
        // any file already there, and sourcePath is switched to the copy. Without a "path"
        // argument, sourcePath stays null.
        if (source != null) {
            File myPersonDir = FileHelper.getMyPersonDir();
            String path = myPersonDir != null ? myPersonDir.getAbsolutePath() : null;
            String name = FileUtils.getFileName(source);
            Intrinsics.checkNotNullExpressionValue(name, "getFileName(...)");
            // If the personal directory is null, java.io.File ignores the null parent and the
            // target becomes the bare file name.
            File file = new File(path, name);
            String targetFile = file.getAbsolutePath();
            if (FileUtils.exists(targetFile)) {
                FileUtils.delete(targetFile);
            }
            FileUtils.copyFile(source, targetFile);
            this.sourcePath = targetFile;
        }
        logDebug("sourcePath:" + this.sourcePath);
        StatsReporter.INSTANCE.trackEvent("new_year_upload_image", StringIds.new_year_upload_image, StringIds.new_year_upload_image_desc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(LayoutRes.fragment_ai_person_new_year_editor2_view, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InputCodeDoneDialog inputCodeDoneDialog = this.inputCodeDoneDialog;
        if (inputCodeDoneDialog != null) {
            inputCodeDoneDialog.dismiss();
        }
        InputCodeGenDialog inputCodeGenDialog = this.inputCodeGenDialog;
        if (inputCodeGenDialog != null) {
            inputCodeGenDialog.dismiss();
        }
        // Clears the list state so that a recreated view starts empty; LiveData then gives its
        // latest values to the new view's observers.
        this.itemSetMap.clear();
        this.dataList.clear();
        ViewPager2 vp = this.viewPager;
        if (vp != null) {
            // Detaches the adapter and the page callback so that the pager no longer refers to the
            // pages or to this fragment.
            vp.setAdapter(null);
        }
        ViewPager2 vp2 = this.viewPager;
        if (vp2 != null) {
            vp2.unregisterOnPageChangeCallback(this.pageChangeListener);
        }
        // Deletes the file at sourcePath, which is the copy rather than the caller's file whenever
        // a path argument was given.
        FileUtils.delete(this.sourcePath);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        int barHeight = StatusBarUtils.getStatusBarHeight();
        this.toolBar = (AppToolBar) view.findViewById(ViewIds.tool_bar);
        AppToolBar toolBar = this.toolBar;
        if (toolBar != null) {
            AppToolBar tb = toolBar;
            // The toolbar grows by the status bar height and is padded at the top by the same
            // amount, so its content sits below the status bar; the height is set only when the
            // params are margin params.
            int barHeight2 = Dimens.INSTANCE.getToolBarHeight() + barHeight;
            tb.setPadding(0, barHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = tb.getLayoutParams();
            ViewGroup.MarginLayoutParams lp = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (lp != null) {
                lp.height = barHeight2;
            }
        }

        this.scrollView = view.findViewById(ViewIds.sv_person_er_new_year_editor2);
        this.sourceView = view.findViewById(ViewIds.v_person_er_src);
        this.sourceImageView = (ImageView) view.findViewById(ViewIds.iv_person_er_src);
        View v_check_gen = view.findViewById(ViewIds.v_new_year_editor2_gen);
        Intrinsics.checkNotNullExpressionValue(v_check_gen, "findViewById(...)");
        bindClicks(v_check_gen);
        this.recyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_new_year_editor2_check_tpl);
        // initTpl needs recyclerView, assigned just above, and an attached activity.
        initTpl();
        this.eleTabView = view.findViewById(ViewIds.v_new_year_editor2_tab_ele);
        this.eleBgView = view.findViewById(ViewIds.v_ele_bg);
        this.eleLineView = view.findViewById(ViewIds.v_ele_line);
        this.eleRightView = view.findViewById(ViewIds.iv_ele_right);
        this.styleTabView = view.findViewById(ViewIds.v_new_year_editor2_tab_style);
        this.styleBgView = view.findViewById(ViewIds.v_style_bg);
        this.styleLineView = view.findViewById(ViewIds.v_style_line);
        this.styleLeftView = view.findViewById(ViewIds.iv_style_left);
        // This runs before viewPager is looked up, so only the tab indicators change here;
        // ViewPager2 starts on page 0 in any case.
        selectTab(this.tabIds[0].intValue());
        bindClicks(this.eleTabView, this.styleTabView);
        this.viewPager = (ViewPager2) view.findViewById(ViewIds.vp_new_year_editor2_content);
        setupPager();
        ViewPager2 vpContent = this.viewPager;
        if (vpContent != null) {
            // Swiping is disabled, so pages change only through tab clicks.
            vpContent.setUserInputEnabled(false);
        }
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        int width = Dimens.INSTANCE.getPreviewSize();
        // The source preview area is a square whose side is the preview size.
        setViewWidth(this.sourceView, width);
        setViewHeight(this.sourceView, width);

        ImageView ivSource = this.sourceImageView;
        if (ivSource != null) {
            Pair<Integer, Integer> imageSize = ImageLoader.getImageSize(this.sourcePath);
            int imgWidth = imageSize.component1().intValue();
            int imgHeight = imageSize.component2().intValue();
            // Fits the image inside the square while keeping its aspect ratio. With a side of 600,
            // an 800x400 image has ratio 2 and becomes 600x300. A 400x800 image has ratio 0.5, so
            // its first height of 1200 exceeds 600; the height becomes 600 and the width 300. A
            // zero size skips resizing.
            if (imgWidth > 0 && imgHeight > 0) {
                float ratio = (float) imgWidth / imgHeight;
                float wNew = width * 1.0f;
                float hNew = wNew / ratio;
                if (hNew > width) {
                    hNew = wNew;
                    wNew *= ratio;
                }
                logDebug("ivSource", "w:" + imgWidth + ",h:" + imgHeight + ",r:" + ratio + ",wNew:" + wNew + ",hNew:" + hNew);
                View v = this.sourceImageView;
                if (v != null) {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    if (layoutParams != null) {
                        Intrinsics.checkNotNull(layoutParams);
                        layoutParams.height = (int) hNew;
                        layoutParams.width = (int) wNew;
                    }
                }
            }
            // The image is loaded even when its size could not be read.
            ImageLoader.loadImage(act, this.sourcePath, ivSource, null, null, 24, null);
        }
    }

    /**
     * Passes the same dataList instance on every call.
     */
    public final void refreshList() {
        CustomTypeRecyclerView<ImageDataItem> crv = this.recyclerView;
        if (crv != null) {
            crv.setDatas(this.dataList);
        }
    }

    /**
     * Null views are skipped, and each view gets its own debounce wrapper around clickListener.
     */
    private final void bindClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(this.clickListener));
            }
        }
    }

    /**
     * Observes the invite code for the current activity id. When the result grants permission and
     * asks for a popup, the tip dialog is shown; otherwise the result, which may be null, goes to
     * the consumer if one was passed. Nothing is observed when dataLoader or its LiveData is null.
     */
    private final void observeInviteCode(Consumer<DtoResInviteCode> consumer) {
        String aid = this.activityId;
        if (aid == null) {
            aid = "";
        }
        UserViewModel userViewModel = this.dataLoader;
        if (userViewModel != null) {
            LiveData inviteCode = userViewModel.getInviteCode(aid);
            if (inviteCode != null) {
                final class InviteCodeCallback extends Lambda<Unit> implements Function1<Pair<DtoResInviteCode, String>, Unit> {
                    InviteCodeCallback() {
                        super(1);
                    }

                    public final void onResult(Pair<DtoResInviteCode, String> pair) {
                        DtoResInviteCode dto = pair.getFirst();
                        String code = pair.getSecond();
                        if (dto != null && dto.getHasPermission() && dto.getShouldShowPopup()) {
                            AiPersonNewYearEditor2Fragment.this.showInviteDialog(dto.getTip());
                        } else if (consumer != null) {
                            consumer.accept(dto);
                        }
                    }

                    @Override
                    public Unit invoke(Pair<DtoResInviteCode, String> pair) {
                        onResult(pair);
                        return Unit.INSTANCE;
                    }
                }
                inviteCode.observe(getViewLifecycleOwner(), new AiPersonNewYearEditor2Fragment$LiveDataObserver(new InviteCodeCallback()));
            }
        }
    }

    public static void observeInviteCode$default(AiPersonNewYearEditor2Fragment aiPersonNewYearEditor2Fragment, Consumer consumer, int mask, Object marker) {
        // When mask bit 1 is set, the consumer argument is replaced by null.
        if ((mask & 1) != 0) {
            consumer = null;
        }
        aiPersonNewYearEditor2Fragment.observeInviteCode(consumer);
    }

    private final void setupPager() {
        TextStylePagerAdapter adapter = new TextStylePagerAdapter(this, this.pages);
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2 != null) {
            viewPager2.setAdapter(adapter);
            viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            viewPager2.registerOnPageChangeCallback(this.pageChangeListener);
        }
    }

    /**
     * Shows no dialog when the fragment has no activity or the tip is null or empty. Any earlier
     * done dialog is dismissed first, so only the newest one stays on screen, and confirming it
     * reloads the elements with the loading indicator shown.
     */
    private final void showInviteDialog(String tip) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (tip == null || tip.length() == 0) {
            return;
        }
        InputCodeDoneDialog inputCodeDoneDialog = this.inputCodeDoneDialog;
        if (inputCodeDoneDialog != null && inputCodeDoneDialog != null) {
            inputCodeDoneDialog.dismiss();
        }
        InputCodeDoneDialog d = new InputCodeDoneDialog(activity, 0, 2, (DefaultConstructorMarker) null).setContent(tip).setConfirmListener(() -> showInviteDialog$lambda$2(this));
        d.show();
        this.inputCodeDoneDialog = d;
    }

    public static final void showInviteDialog$lambda$2(AiPersonNewYearEditor2Fragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        loadImages$default(this$0, false, 1, null);
    }

    public static void loadImages$default(AiPersonNewYearEditor2Fragment aiPersonNewYearEditor2Fragment, boolean showLoading, int mask, Object marker) {
        // When mask bit 1 is set, showLoading is forced to true; every caller here passes mask 1.
        if ((mask & 1) != 0) {
            showLoading = true;
        }
        aiPersonNewYearEditor2Fragment.loadImages(showLoading);
    }

    /**
     * Requests the element page from parentShangViewModel and reacts to the result. The loading
     * and error views are hidden first; then a non-empty error hides the scroll view and shows the
     * network error view, while success shows the scroll view and calls onDataReady. The Boolean
     * in the pair is not read.
     */
    public final void loadImages(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }

        ShangViewModel shangViewModel = this.parentShangViewModel;
        if (shangViewModel != null) {
            LiveData loadPage = ShangViewModel.loadActivityElementsDefaults(shangViewModel, 1, null, 2, null);
            if (loadPage != null) {
                final class LoadPageCallback extends Lambda<Unit> implements Function1<Pair<Boolean, String>, Unit> {
                    LoadPageCallback() {
                        super(1);
                    }

                    public final void onResult(Pair<Boolean, String> pair) {
                        AiPersonNewYearEditor2Fragment.this.hideLoading();
                        String error = pair.getSecond();
                        AiPersonNewYearEditor2Fragment.this.hideNetErrorView();
                        if (error != null && error.length() != 0) {
                            AiPersonNewYearEditor2Fragment.this.hideViews(AiPersonNewYearEditor2Fragment.this.scrollView);
                            AiPersonNewYearEditor2Fragment.this.showNetErrorView();
                        } else {
                            AiPersonNewYearEditor2Fragment.this.showViews(AiPersonNewYearEditor2Fragment.this.scrollView);
                            AiPersonNewYearEditor2Fragment.this.onDataReady();
                        }
                    }

                    @Override
                    public Unit invoke(Pair<Boolean, String> pair) {
                        onResult(pair);
                        return Unit.INSTANCE;
                    }
                }
                loadPage.observe(getViewLifecycleOwner(), new AiPersonNewYearEditor2Fragment$LiveDataObserver(new LoadPageCallback()));
            }
        }
    }

    /**
     * Hides all six indicator views, then shows the chosen tab's background and arrow plus the
     * other tab's divider line, and moves the pager without animation. An unknown id leaves every
     * indicator hidden and the page unchanged.
     */
    public final void selectTab(int id) {
        hideViews(this.eleBgView, this.eleRightView);
        hideViews(this.styleBgView, this.styleLeftView);
        hideViews(this.eleLineView, this.styleLineView);
        if (id == ViewIds.v_new_year_editor2_tab_ele) {
            ViewPager2 viewPager2 = this.viewPager;
            if (viewPager2 != null) {
                viewPager2.setCurrentItem(0, false);
            }
            showViews(this.styleLineView);
            showViews(this.eleBgView, this.eleRightView);
        } else if (id == ViewIds.v_new_year_editor2_tab_style) {
            ViewPager2 viewPager22 = this.viewPager;
            if (viewPager22 != null) {
                viewPager22.setCurrentItem(1, false);
            }
            showViews(this.eleLineView);
            showViews(this.styleBgView, this.styleLeftView);
        }
    }

    /**
     * Removes the item from every group set in itemSetMap, including the selection under key -1.
     * When it is the selected item, the selection and the last split marker are dropped as well.
     * Both pages are then told to clear their selection for the item, and the first equal entry in
     * dataList is removed before the list refreshes.
     */
    public final void removeItem(ImageDataItem item, int position) {
        int pos;

        // 从map中移除
        for (Set<ImageDataItem> set : this.itemSetMap.values()) {
            ImageDataItem itemInMap = null;
            for (ImageDataItem item2 : CollectionsKt.toList(set)) {
                if (Intrinsics.areEqual(item2, item)) {
                    itemInMap = item2;
                    break;
                }
            }
            TypeIntrinsics.asMutableCollection(set).remove(itemInMap);
        }
        // 如果是当前选中的，取消选中
        if (Intrinsics.areEqual(item, this.selectedItem)) {
            this.selectedItem = null;

            // 移除分隔项
            int size = this.dataList.size();
            pos = -1;
            for (int i = 0; i < size; i++) {
                if (this.dataList.get(i).getViewType() == 1) {
                    pos = i;
                }
            }
            if (pos >= 0) {
                this.dataList.remove(pos);
            }
        }

        // 取消之前的选中态
        AiPersonNewYearEditorEleFragment eleF = getEleFragment();
        if (eleF != null) {
            eleF.clearSelectionFor(item.id, item.getImgType());
        }
        AiPersonNewYearEditorStyleFragment styleF = getStyleFragment();
        if (styleF != null) {
            styleF.clearSelectionById(item.id);
        }

        this.dataList.remove(item);
        refreshList();
    }

    /**
     * Builds the arguments for the generation screen from the recycler's current rows: each row id
     * up to and including the first split marker, then the selected id or an empty string, then
     * sourcePath or an empty string. For example, rows [A, B, S, Y] give [A.id, B.id, S.id, Y.id,
     * source].
     */
    public final void openGenerate() {
        Bundle bundle = new Bundle();
        ArrayList<String> avatarList = new ArrayList<>();

        CustomTypeRecyclerView<ImageDataItem> rv = this.recyclerView;
        List<ImageDataItem> dataList;
        if (rv != null) {
            dataList = rv.getDataList();
        } else {
            dataList = null;
        }
        for (ImageDataItem item : dataList == null ? CollectionsKt.<ImageDataItem>emptyList() : dataList) {
            avatarList.add(item.id);
            if (item.getViewType() == 1) {
                break;
            }
        }
        String str;
        ImageDataItem imageDataItem = this.selectedItem;
        if (imageDataItem == null || (str = imageDataItem.id) == null) {
            str = "";
        }
        avatarList.add(str);
        String str2 = this.sourcePath;
        if (str2 == null) {
            str2 = "";
        }
        avatarList.add(str2);
        bundle.putStringArrayList("ai_avatar_list", avatarList);
        bundle.putString("ratio", "1:1");
        bundle.putString("channel1", "year");
        // Adds the generation fragment inside fl_activity_ai_person_editor with a slide animation
        // and a back-stack entry, so that back returns to this screen; add keeps this fragment in
        // place underneath.
        FragmentTransaction transaction = UrlOpener.applyRightSlideAnim(getParentFragmentManager());
        transaction.setPrimaryNavigationFragment(this);
        transaction.addToBackStack(null);
        Fragment aiPersonShow2Fragment = new AiPersonShow2Fragment();
        aiPersonShow2Fragment.setArguments(bundle);
        transaction.add(ViewIds.fl_activity_ai_person_editor, aiPersonShow2Fragment, "fragment_ai_person_show2_tag");
        transaction.commit();
        StatsReporter.INSTANCE.trackEvent("new_year_image_generate", StringIds.new_year_image_generate, StringIds.new_year_image_generate_desc);
    }

    /**
     * Resolves a page fragment through the pager adapter: a null position means the current page,
     * or page 0 when there is no pager. Returns null when the adapter is missing or is not a
     * TextStylePagerAdapter.
     */
    public final Fragment getFragmentAt(Integer position) {
        ViewPager2 viewPager2 = this.viewPager;
        Fragment fragment = null;
        RecyclerView.Adapter adapter;
        if (viewPager2 != null) {
            adapter = viewPager2.getAdapter();
        } else {
            adapter = null;
        }
        TextStylePagerAdapter pagerAdapter;
        if (adapter instanceof TextStylePagerAdapter) {
            pagerAdapter = (TextStylePagerAdapter) adapter;
        } else {
            pagerAdapter = null;
        }

        int index;
        if (position != null) {
            index = position;
        } else {
            ViewPager2 viewPager3 = this.viewPager;
            Integer current;
            if (viewPager3 != null) {
                current = viewPager3.getCurrentItem();
            } else {
                current = null;
            }
            index = current != null ? current.intValue() : 0;
        }
        return pagerAdapter != null ? pagerAdapter.getFragmentAt(index) : fragment;
    }

    /**
     * Returns page 0 as the element page, or null when the page is missing or of another type.
     */
    public final AiPersonNewYearEditorEleFragment getEleFragment() {
        Fragment f = getFragmentAt(0);
        if (f instanceof AiPersonNewYearEditorEleFragment) {
            AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment = (AiPersonNewYearEditorEleFragment) f;
            return aiPersonNewYearEditorEleFragment;
        }
        return null;
    }

    /**
     * Returns page 1 as the style page, or null when the page is missing or of another type.
     */
    public final AiPersonNewYearEditorStyleFragment getStyleFragment() {
        Fragment f = getFragmentAt(1);
        if (f instanceof AiPersonNewYearEditorStyleFragment) {
            AiPersonNewYearEditorStyleFragment aiPersonNewYearEditorStyleFragment = (AiPersonNewYearEditorStyleFragment) f;
            return aiPersonNewYearEditorStyleFragment;
        }
        return null;
    }

    /**
     * Sets up the list once the view exists: horizontal layout, no item animations, spacing with
     * edge gaps at both ends, default rows built by ItemHolderCreator and type 1 rows by the split
     * creator. Without an activity it returns early and leaves the list unconfigured.
     */
    public final void initTpl() {
        FragmentActivity a = getActivity();
        if (a == null) {
            return;
        }

        AiPersonNewYearEditor2Fragment$TplLayoutManager layoutManager = new AiPersonNewYearEditor2Fragment$TplLayoutManager(a);
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            CustomTypeRecyclerView<ImageDataItem> rv = customTypeRecyclerView;
            rv.setLayoutManager(layoutManager);

            int itemGap = Dimens.INSTANCE.getItemSpace();
            int edgeGap = Dimens.INSTANCE.getEdgeSpace();
            rv.setItemAnimator(null);
            rv.addItemDecoration(new ItemSpaceDecoration(itemGap, false, true, false, 0, 0, edgeGap, edgeGap, 58, null));
            rv.registerDefaultViewHolder(LayoutRes.layout_year_editor2_content_item, new AiPersonNewYearEditor2Fragment$ItemHolderCreator(a, this));
            rv.registerViewHolder(1, LayoutRes.layout_year_editor2_content_split_item, AiPersonNewYearEditor2Fragment$SplitHolderCreator.INSTANCE);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
