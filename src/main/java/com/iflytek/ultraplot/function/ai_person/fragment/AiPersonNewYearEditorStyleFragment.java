/*
 * Shows a list of style images and keeps one of them selected, sharing that choice through an
 * activity-scoped ShangViewModel. onCreate fetches the view models, onViewCreated finds and
 * configures the recycler view, and onActivityCreated starts observing the style groups, so data
 * never arrives before the list exists. When the groups arrive, the items under the first key of
 * the second map are shown. Each ImageItemViewHolder calls back through the static bridge methods:
 * to fetch an item's image when it has no path yet, and to select an item when it is tapped.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.tools.BaseFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util2.Dimens;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;
import app.viewmodel.UserViewModel;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import decoration.ItemSpaceDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 配图风格
 */
public final class AiPersonNewYearEditorStyleFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Null until onViewCreated finds it, so every method that uses it checks for null first.
     */
    public CustomTypeRecyclerView<ImageDataItem> recyclerView;
    public AiGenViewModel fileViewModel;
    public ShangViewModel shangViewModel;

    public final View.OnClickListener clickListener = v -> onViewClick(v);

    @Override
    public String getPageTag() {
        return "AiPersonNewYearEditorStyleFragment";
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ShangViewModel comes from the activity scope so the selection posted here is shared
        // with other fragments of the same activity; the other models are scoped to this fragment.
        ViewModelProvider provider = getActivityViewModelProvider();
        // Stays null when no activity provider is available, and every later use of
        // shangViewModel checks for null first.
        shangViewModel = provider != null ? provider.get(ShangViewModel.class) : null;
        dataLoader = getViewModelProvider().get(UserViewModel.class);
        pageConfig = getViewModelProvider().get(MineViewModel.class);
        fileViewModel = getViewModelProvider().get(AiGenViewModel.class);
        statusPanel = getViewModelProvider().get(EditorViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ai_person_new_year_style_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must be found before initRecyclerView runs, because that method only configures
        // a non-null recyclerView.
        recyclerView = view.findViewById(ViewIds.rv_year_style_content);
        initRecyclerView();
    }

    private static void onViewClick(View view) {
        view.getId();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreate so that recyclerView and getViewLifecycleOwner()
        // already exist when the first value is delivered.
        observeTabData();
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker it) {
            this();
        }
    }

    /**
     * The static methods below give ImageItemViewHolder access to the fragment's private and
     * inherited helpers.
     */
    public static final void callSelectItem(AiPersonNewYearEditorStyleFragment fragment, ImageDataItem imageDataItem, final int position) {
        fragment.selectItem(imageDataItem, position);
    }

    public static final CustomTypeRecyclerView getRecyclerView(AiPersonNewYearEditorStyleFragment fragment) {
        return fragment.recyclerView;
    }

    public static final void callLoadItemImage(AiPersonNewYearEditorStyleFragment fragment, ImageDataItem item, final int position) {
        fragment.loadItemImage(item, position);
    }

    public static final void hideViews(AiPersonNewYearEditorStyleFragment fragment, View... views) {
        fragment.setViewsGone(views);
    }

    public static final void showViews(AiPersonNewYearEditorStyleFragment fragment, View... views) {
        fragment.setViewsVisible(views);
    }

    /**
     * A tap is refused in two cases: the item's image failed to load (error toast), or no path has
     * been written to imgUrl yet (wait tip). Otherwise the tapped position becomes the only
     * selected item, is posted to the shared model and the list is redrawn. Example: with flags
     * true,false,false, tapping position 2 gives false,false,true.
     */
    private void selectItem(ImageDataItem item, int position) {
        String imgUrl = item.imgUrl;
        if (item.isFail()) {
            showToast(StringIds.str_toast_load_file_error);
            return;
        }
        // An empty imgUrl means loadItemImage has not yet delivered a local path for this item.
        if (imgUrl.length() == 0) {
            showTipRes(StringIds.str_loading_wait);
            return;
        }
        item.getHasLock();
        item.isUnLock();
        // With no recycler view the empty list makes both loops do nothing, so checkedIndex stays
        // -1.
        List<ImageDataItem> list = recyclerView != null ? recyclerView.getDataList() : null;
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        int checkedIndex = -1;
        int i = 0;
        // If several items are flagged, the last one found wins.
        for (int it = list.size(); i < it; i++) {
            if (list.get(i).selected) {
                checkedIndex = i;
            }
        }
        // Tapping the item that is already selected neither reposts it nor redraws the list.
        if (checkedIndex == position) {
            return;
        }
        int i2 = 0;
        // Every flag is rewritten, so at most one item stays selected, and none if position is out
        // of range.
        for (int it = list.size(); i2 < it; i2++) {
            list.get(i2).selected = i2 == position;
        }
        postSelectedItem(item);
        if (recyclerView != null) {
            recyclerView.notifyDataChangedWhenIdle();
        }
    }

    /**
     * Does nothing when the activity-scoped model or its selected-item data is null.
     */
    public final void postSelectedItem(ImageDataItem item) {
        CustomLiveData<ImageDataItem> selectedItemData;
        ShangViewModel viewModel = shangViewModel;
        if (viewModel != null) {
            selectedItemData = viewModel.getSelectedItemData();
        } else {
            selectedItemData = null;
        }
        if (selectedItemData != null) {
            selectedItemData.setValue(item);
        }
    }

    /**
     * Unflags every item whose id equals id (two nulls also count as equal) and redraws the list.
     * Unlike selectItem, it posts nothing to the shared model.
     */
    public final void clearSelectionById(String id) {
        List<ImageDataItem> list = recyclerView != null ? recyclerView.getDataList() : null;
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        int i = 0;
        for (int it = list.size(); i < it; i++) {
            if (Intrinsics.areEqual(list.get(i).id, id)) {
                list.get(i).selected = false;
            }
        }
        if (recyclerView != null) {
            recyclerView.notifyDataChangedWhenIdle();
        }
    }

    private void initRecyclerView() {
        final FragmentActivity activity = getActivity();
        // Without an attached activity the list is left unconfigured and no view holders are
        // registered.
        if (activity == null) {
            return;
        }
        WrapContentLinearLayoutManager layoutManager = new ContentLayoutManager(activity);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            int dp12 = Dimens.INSTANCE.getDp12();
            int dp16 = Dimens.INSTANCE.getDp16();
            // The item animator is removed, so the frequent full and single-row refreshes redraw
            // rows without animation.
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new ItemSpaceDecoration(dp12, false, true, false, 0, 0, dp16, dp16, 58, null));
            // Each holder gets the fragment and the activity so that bind can load images and
            // forward taps.
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_year_editor2_ele_content_item, v -> {
                return new ImageItemViewHolder(v, this, activity);
            });
        }
    }

    private void observeTabData() {
        Function1 callback;
        ShangViewModel shangViewModel = this.shangViewModel;
        if (shangViewModel != null) {
            callback = new Function1() {
                @Override
                public final Object invoke(Object obj) {
                    List<Map<String, List<ImageDataItem>>> list = (List<Map<String, List<ImageDataItem>>>) obj;
                    // Only the second map of the emitted list is read, so the list must hold at
                    // least two entries.
                    Map<String, List<ImageDataItem>> map = list.get(1);

                    Set<String> keySet = map.keySet();
                    // One tab is built per key, in the map's iteration order, and the first
                    // becomes selected. Example: keys "A","B" give tabs A (selected) and B, and
                    // only A's items are shown.
                    List<TabDataItem> tabs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keySet, 10));
                    for (String key : keySet) {
                        TabDataItem item = new TabDataItem(null, null, null, false, 0, 0, null, null, 255, null);
                        item.name = key;
                        tabs.add(item);
                    }
                    TabDataItem selectedTab = CollectionsKt.firstOrNull(tabs);
                    if (selectedTab != null) {
                        selectedTab.selected = true;
                    }
                    // With no keys, selectedTab is null and the lookup uses a null key, which
                    // leaves the list unchanged unless the map holds such a key.
                    List<ImageDataItem> itemsList = map.get(selectedTab != null ? selectedTab.name : null);
                    if (itemsList != null) {
                        CustomTypeRecyclerView rv = getRecyclerView(AiPersonNewYearEditorStyleFragment.this);
                        if (rv != null) {
                            rv.setDatas(itemsList);
                        }
                    }
                    return Unit.INSTANCE;
                }
            };
            LiveData styleGroupsLiveData = shangViewModel.getStyleGroupsData();
            if (styleGroupsLiveData != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // Bound to the view lifecycle, so the callback stops once the view is destroyed
                // and resumes on a recreated view.
                styleGroupsLiveData.observe(viewLifecycleOwner, new FunctionObserver(callback));
            }
        }
    }

    /**
     * First looks in the try directory for a file matching the item's object id. If one is found,
     * it is passed straight to the observer. Otherwise MineViewModel downloads imgUrl2 into that
     * directory and the observer runs when the result arrives. The observer either writes a path
     * and clears the fail flag or sets the fail flag, then redraws the row. That makes the next
     * bind show the image or the error icon instead of starting another load.
     */
    private void loadItemImage(ImageDataItem item, int position) {
        String imgId = item.getObjectId();
        String imgUrl = item.getImgUrl2();
        File dir = FileHelper.getEmoticonTryDir();
        String dirPath = dir != null ? dir.getAbsolutePath() : null;
        CharSequence localPath = FileHelper.findFile$default(imgId, dirPath, false, null, false, 28, null);
        Observer<Pair> observer = (Observer<Pair>) result -> {
            String imgName;
            if (result != null) {
                // Only the second element of the pair, the path, is used; the first is ignored,
                // and is 0 for a local hit.
                imgName = (String) result.getSecond();
            } else {
                imgName = null;
            }
            String newPath = imgName;
            if (newPath != null && newPath.length() != 0) {
                item.imgUrl = newPath;
                item.setFail(false);
            } else {
                item.setFail(true);
            }
            if (recyclerView != null) {
                recyclerView.notifyItemChangedWhenIdle(position);
            }
        };
        if (localPath == null || localPath.length() == 0) {
            MineViewModel mineViewModel = this.pageConfig;
            if (mineViewModel != null) {
                LiveData loadResult = MineViewModel.loadUrlImage$default(mineViewModel, imgUrl, dir != null ? dir.getAbsolutePath() : null, false, 0, false, 28, null);
                if (loadResult != null) {
                    // Observed with the fragment itself as owner, not the view lifecycle owner.
                    loadResult.observe(this, observer);
                }
            }
        } else {
            // A local hit calls the observer synchronously, so the row is redrawn before this
            // method returns.
            observer.onChanged(new Pair<>(0, localPath));
        }
    }

}
