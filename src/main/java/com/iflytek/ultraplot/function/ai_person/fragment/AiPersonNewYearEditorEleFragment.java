/*
 * Runs a two-level element picker: one recycler lists category tabs and another lists the images
 * of the selected tab. onCreate fetches the view models, onViewCreated finds and sets up both
 * recyclers, and onActivityCreated then starts observing the activity-scoped ShangViewModel. The
 * first style-group map it delivers becomes the tabs and the per-tab image lists kept in imageMap.
 * The item holders call back through the static access methods into selectTabItem and
 * selectImageItem. These rewrite the selected flags, swap or redraw the lists and post the tapped
 * image with its tab index back to the shared view model. Images that have no path yet are
 * resolved by loadImageThumb from a cached file or a download, and onThumbLoaded then redraws that
 * one row.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseViewHolder;
import decoration.ItemSpaceDecoration;
import app.tools.BaseFragment;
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

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 元素管理
 */
@SuppressWarnings("unchecked")
public final class AiPersonNewYearEditorEleFragment extends BaseFragment {

    /**
     * Comes from the activity's provider, so it is shared with anything else using that provider;
     * it supplies the style groups and receives each selection. It is null when that provider is
     * missing, which makes observing and posting do nothing.
     */
    public ShangViewModel shangViewModel;
    public AiGenViewModel aiGenViewModel;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    public static final Companion companion = new Companion(null);
    /**
     * Null until onViewCreated; every use in this class null-checks it, so calls made before the
     * view exists change nothing on screen.
     */
    public CustomTypeRecyclerView<TabDataItem> tabRecycler;
    public CustomTypeRecyclerView<ImageDataItem> imageRecycler;
    /**
     * Maps a tab's raw name to that tab's images and is replaced on every style-group delivery;
     * selectTabItem and clearSelectionFor look lists up by the raw name, not the display text.
     */
    public Map<String, ? extends List<ImageDataItem>> imageMap;
    /**
     * Set only by selectTabItem when the selection actually moves; the first tab, marked selected
     * automatically when data arrives, leaves it null.
     */
    public String selectedTabName = null;

    public final View.OnClickListener clickListener = view -> onViewClicked(view);

    /**
     * Returns the position of the first tab flagged selected, e.g. flags [false, true, false] give
     * 1. It returns 0 when no tab is flagged or there are no tabs.
     */
    public final int getSelectedTabIndex() {
        List<TabDataItem> list = getTabItems();
        int index = 0;
        int i = 0;
        int size = list.size();
        while (i < size) {
            int index2 = i + 1;
            if (list.get(i).selected) {
                return i;
            }
            i = index2;
        }
        return index;
    }

    /**
     * Never returns null: before the tab recycler exists or holds data it yields an empty list, so
     * callers' loops run zero times.
     */
    public final List<TabDataItem> getTabItems() {
        CustomTypeRecyclerView<TabDataItem> recycler = tabRecycler;
        List<TabDataItem> dataList = null;
        if (recycler != null) {
            dataList = recycler.getDataList();
        }
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        return dataList;
    }

    /**
     * Does nothing when the view model or its LiveData is missing. It observes with the view
     * lifecycle owner, which needs the view to exist, so it must run after onCreateView; the
     * observation ends when the view is destroyed.
     */
    public final void observeStyleGroups() {
        LiveData styleGroupsData;
        if (!(shangViewModel == null) && (styleGroupsData = shangViewModel.getStyleGroupsData()) != null) {
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            final class StyleGroupsCallback extends Lambda implements Function1 {
                public StyleGroupsCallback() {
                    super(1);
                }

                /**
                 * Only the first map of the delivered list is used, and get(0) throws if the list
                 * is empty. Tabs follow the map's key iteration order, so which category comes
                 * first and which comes last depends on that order.
                 */
                public final void onStyleGroups(List<? extends Map<String, ? extends List<ImageDataItem>>> groups) {
                    int index = 0;
                    Map map = groups.get(0);
                    Set keys = map.keySet();
                    ArrayList tabs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keys, 10));
                    for (Object key : keys) {
                        int nextIndex = index + 1;
                        // Only trips if the position counter overflows int.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        String name = (String) key;
                        TabDataItem tab = new TabDataItem(null, null, null, false, 0, 0, null, null, 255, null);
                        tab.name = name;
                        // 最后一个分类可多选
                        tab.setNameType(name + (keys.size() - 1 == index ? "(\u591a\u9009)" : ""));
                        tabs.add(tab);
                        index = nextIndex;
                    }
                    // Stored before the tabs are shown, so a tab tap can already find the image
                    // lists.
                    access$setImageMap$p(AiPersonNewYearEditorEleFragment.this, map);
                    TabDataItem firstTab = (TabDataItem) CollectionsKt.firstOrNull(tabs);
                    if (firstTab != null) {
                        // Marks the first tab selected, so its holder binds it checked and
                        // selectTabItem ignores a tap on it.
                        firstTab.selected = true;
                    }
                    TabDataItem lastTab = (TabDataItem) CollectionsKt.lastOrNull(tabs);
                    String missingName = null;
                    // Flags every image of the last tab as more, which selectImageItem treats as
                    // multi-select with a cap of three.
                    Iterable lastItems = (List) map.get(lastTab != null ? lastTab.name : null);
                    if (lastItems != null) {
                        for (ImageDataItem image : (Iterable<ImageDataItem>) lastItems) {
                            image.setMore(true);
                        }
                    }
                    CustomTypeRecyclerView tabRecyclerView = access$getTabRecycler$p(AiPersonNewYearEditorEleFragment.this);
                    if (tabRecyclerView != null) {
                        tabRecyclerView.setDatas(tabs);
                    }
                    // The image list starts with the first tab's images; if that key has no list,
                    // the image recycler keeps its previous content.
                    List firstItems = (List) map.get(firstTab != null ? firstTab.name : missingName);
                    if (firstItems != null) {
                        CustomTypeRecyclerView imageRecyclerView = access$getImageRecycler$p(AiPersonNewYearEditorEleFragment.this);
                        if (imageRecyclerView != null) {
                            imageRecyclerView.setDataList(firstItems);
                        }
                    }
                }

                /**
                 * Fulfils the Function1 contract by casting the value to the group list and
                 * returning Unit.
                 */
                @Override
                public Object invoke(Object o) {
                    onStyleGroups((List) o);
                    return Unit.INSTANCE;
                }
            }
            // The wrapper lets the callback be registered as a LiveData Observer.
            styleGroupsData.observe(viewLifecycleOwner, new FunctionObserver(new StyleGroupsCallback()));
        }
    }

    public final void onTabNameChanged(String str) {
    }

    /**
     * Writes the pair to the shared selection LiveData; the pair is dropped when the view model or
     * that LiveData is null.
     */
    public final void postSelectionChange(Pair<Integer, ImageDataItem> pair) {
        CustomLiveData<Pair<Integer, ImageDataItem>> data;
        ShangViewModel shangViewModel2 = shangViewModel;
        if (shangViewModel2 != null && (data = shangViewModel2.getSelectedImageData()) != null) {
            data.setValue(pair);
        }
    }

    /**
     * Called by TabItemHolder with the tapped tab and its bound position. The first loop finds the
     * selected position, keeping the last match, and -1 when none is flagged.
     */
    private final void selectTabItem(TabDataItem tabDataItem, int i) {
        List<TabDataItem> tabItems = getTabItems();
        int index = -1;
        int i2 = 0;
        int size = tabItems.size();
        while (i2 < size) {
            int index2 = i2 + 1;
            if (tabItems.get(i2).selected) {
                index = i2;
            }
            i2 = index2;
        }
        // A tap on the already selected tab stops here. Otherwise only position i stays flagged,
        // e.g. tab 0 selected and a tap on 2 gives flags [false, false, true].
        if (index != i) {
            int i3 = 0;
            int size2 = tabItems.size();
            while (i3 < size2) {
                int index3 = i3 + 1;
                tabItems.get(i3).selected = i3 == i;
                i3 = index3;
            }
            String name = tabDataItem.name;
            onTabNameChanged(name);
            selectedTabName = name;
            // The image list switches to imageMap's entry for the tab's raw name and scrolls to
            // the start; with no imageMap yet, only the tab flags change.
            Map dataMap = imageMap;
            if (dataMap != null) {
                CustomTypeRecyclerView<ImageDataItem> recycler = imageRecycler;
                if (recycler != null) {
                    recycler.setDataList((List) dataMap.get(name));
                }
                CustomTypeRecyclerView<ImageDataItem> recycler2 = imageRecycler;
                if (recycler2 != null) {
                    recycler2.scrollToFirst();
                }
            }
            CustomTypeRecyclerView<TabDataItem> tabs = tabRecycler;
            if (tabs != null) {
                tabs.notifyDataChangedWhenIdle();
            }
        }
    }

    /**
     * Called by ImageItemHolder with the tapped item and position. A failed load shows an error
     * toast, and an empty path, meaning the thumbnail is still loading, shows a wait tip; neither
     * case changes any selection.
     */
    private final void selectImageItem(ImageDataItem imageDataItem, int i) {
        CharSequence imgUrl = imageDataItem.imgUrl;
        if (imageDataItem.isFail()) {
            showErrorToast(StringIds.str_toast_load_file_error);
        } else if (imgUrl.length() == 0) {
            showTipRes(StringIds.str_loading_wait);
        } else {
            imageDataItem.getHasLock();
            imageDataItem.isUnLock();
            CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = imageRecycler;
            List<ImageDataItem> dataList = null;
            if (customTypeRecyclerView != null) {
                dataList = customTypeRecyclerView.getDataList();
            }
            if (dataList == null) {
                dataList = CollectionsKt.emptyList();
            }
            // Single-select items: tapping the already selected position returns without posting;
            // otherwise only position i stays flagged in the displayed list, e.g. a selection at 1
            // moves to 4 on a tap at 4.
            if (!imageDataItem.isMore()) {
                int index2 = -1;
                int size = dataList.size();
                int i2 = 0;
                while (i2 < size) {
                    int index3 = i2 + 1;
                    if (dataList.get(i2).selected) {
                        index2 = i2;
                    }
                    i2 = index3;
                }
                if (index2 == i) {
                    return;
                }
                int i3 = 0;
                int size2 = dataList.size();
                while (i3 < size2) {
                    int index4 = i3 + 1;
                    dataList.get(i3).selected = i3 == i;
                    i3 = index4;
                }
            } else if (imageDataItem.selected) {
                return;
            } else {
                List<ImageDataItem> selectedItems = new ArrayList<>();
                for (ImageDataItem dataItem : dataList) {
                    if (dataItem.selected) {
                        selectedItems.add(dataItem);
                    }
                }
                // At most three items of the displayed list can be selected: with two selected a
                // third tap is accepted, and with three a fourth tap shows a tip and returns.
                if (selectedItems.size() >= 3) {
                    showTipRes(StringIds.str_type_check_tip);
                    return;
                }
                imageDataItem.selected = true;
            }
            // Posts only the tapped item with the current tab index, not the whole
            // multi-selection, and then redraws the image list.
            postSelectionChange(kotlin.TuplesKt.to(Integer.valueOf(getSelectedTabIndex()), imageDataItem));
            CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView2 = imageRecycler;
            if (customTypeRecyclerView2 != null) {
                customTypeRecyclerView2.notifyDataChangedWhenIdle();
            }
        }
    }

    /**
     * Needs the activity for the layout manager, so it does nothing while the fragment is detached
     * or before tabRecycler is set. Each tab row gets a TabItemHolder that holds this fragment for
     * tap callbacks.
     */
    private final void setupTabList() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TabLayoutManager tabLayoutManager = new TabLayoutManager(activity);
            CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = tabRecycler;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setLayoutManager(tabLayoutManager);
                customTypeRecyclerView.setItemAnimator(null);
                final class TabHolderFactory extends Lambda<BaseViewHolder<TabDataItem>>
                        implements Function1<View, BaseViewHolder<TabDataItem>> {
                    public TabHolderFactory() {
                        super(1);
                    }

                    @Override
                    public final BaseViewHolder<TabDataItem> invoke(View v) {
                        return new TabItemHolder(v, AiPersonNewYearEditorEleFragment.this);
                    }
                }
                customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_year_editor2_ele_tag_item, new TabHolderFactory());
            }
        }
    }

    /**
     * Same setup for the image list, adding item spacing built from the Dimens getDp12 and getDp16
     * values; each ImageItemHolder also receives the activity for image loading.
     */
    private final void setupImageList() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ContentLayoutManager contentLayoutManager = new ContentLayoutManager(activity);
            CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = imageRecycler;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setLayoutManager(contentLayoutManager);
                Dimens dimens = Dimens.INSTANCE;
                int dp12 = dimens.getDp12();
                int dp16 = dimens.getDp16();
                customTypeRecyclerView.setItemAnimator(null);
                customTypeRecyclerView.addItemDecoration(new ItemSpaceDecoration(dp12, false, true, false, 0, 0, dp16, dp16, 58, null));
                final class ImageHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>>
                        implements Function1<View, BaseViewHolder<ImageDataItem>> {
                    public ImageHolderFactory() {
                        super(1);
                    }

                    @Override
                    public final BaseViewHolder<ImageDataItem> invoke(View v) {
                        return new ImageItemHolder(v, AiPersonNewYearEditorEleFragment.this, activity);
                    }
                }
                customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_year_editor2_ele_content_item, new ImageHolderFactory());
            }
        }
    }

    /**
     * Called from ImageItemHolder.bind for an item that has no path yet. It first looks up the
     * objectId in the emoticon try directory through FileHelper, and a hit goes straight to the
     * observer as a pair whose second element is the path. Otherwise it asks the MineViewModel to
     * fetch imgUrl2 into that directory and observes the result with this fragment as lifecycle
     * owner. With no pageConfig or no returned LiveData nothing happens, and the item keeps its
     * loading placeholder.
     */
    private final void loadImageThumb(ImageDataItem imageDataItem, int i) {
        String objectId = imageDataItem.getObjectId();
        String imgUrl2 = imageDataItem.getImgUrl2();
        File emoTryDir = FileHelper.getEmoticonTryDir();
        CharSequence thumb = FileHelper.findFile$default(objectId, emoTryDir == null ? null : emoTryDir.getAbsolutePath(), false, null, false, 28, null);
        Observer<Pair> observer = pair -> onThumbLoaded(imageDataItem, this, i, pair);
        LiveData downloadImage = null;
        if (thumb == null || thumb.length() == 0) {
            if (!(pageConfig == null) && (downloadImage = MineViewModel.loadUrlImage$default(pageConfig, imgUrl2, emoTryDir == null ? null : emoTryDir.getAbsolutePath(), false, 0, false, 28, null)) != null) {
                downloadImage.observe(this, observer);
                return;
            }
            return;
        }
        observer.onChanged(new Pair<>(0, thumb));
    }

    /**
     * A non-empty path becomes the item's imgUrl and clears the fail flag. A null pair or an empty
     * path sets fail, so the next bind shows the error image and a tap shows the error toast. Only
     * the given position is then redrawn.
     */
    public static final void onThumbLoaded(ImageDataItem item, AiPersonNewYearEditorEleFragment fragment, int position, Pair pair) {
        String path;
        if (pair != null) {
            path = (String) pair.getSecond();
        } else {
            path = null;
        }
        if (path != null && path.length() != 0) {
            item.imgUrl = path;
            item.setFail(false);
        } else {
            item.setFail(true);
        }
        CustomTypeRecyclerView<ImageDataItem> recycler = fragment.imageRecycler;
        if (recycler != null) {
            recycler.notifyItemChangedWhenIdle(position);
        }
    }

    private static final void onViewClicked(View view) {
        view.getId();
    }

    /**
     * Static entry points through which the holders and the inner callback reach this fragment's
     * private methods and fields.
     */
    public static final void access$hide(AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment, View... viewArr) {
        aiPersonNewYearEditorEleFragment.hideViews(viewArr);
    }

    public static final void access$loadImageThumb(AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment, ImageDataItem imageDataItem, int i) {
        aiPersonNewYearEditorEleFragment.loadImageThumb(imageDataItem, i);
    }

    public static final void access$selectImageItem(AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment, ImageDataItem imageDataItem, int i) {
        aiPersonNewYearEditorEleFragment.selectImageItem(imageDataItem, i);
    }

    public static final void access$selectTabItem(AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment, TabDataItem tabDataItem, int i) {
        aiPersonNewYearEditorEleFragment.selectTabItem(tabDataItem, i);
    }

    public static final void access$setImageMap$p(AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment, Map map) {
        aiPersonNewYearEditorEleFragment.imageMap = map;
    }

    public static final void access$show(AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment, View... viewArr) {
        aiPersonNewYearEditorEleFragment.showViews(viewArr);
    }

    public static final CustomTypeRecyclerView access$getImageRecycler$p(AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment) {
        return aiPersonNewYearEditorEleFragment.imageRecycler;
    }

    public static final CustomTypeRecyclerView access$getTabRecycler$p(AiPersonNewYearEditorEleFragment aiPersonNewYearEditorEleFragment) {
        return aiPersonNewYearEditorEleFragment.tabRecycler;
    }

    @Override
    public String getPageTag() {
        return "AiPersonNewYearEditorEleFragment";
    }

    /**
     * Clears the selected flag of every item whose id matches, both in imageMap's list for the
     * given tab name and in the list currently shown, so it also works while another tab is
     * showing. A missing map or key skips the first part. The image list is then redrawn.
     */
    public final void clearSelectionFor(String id, String type) {
        Iterable list;
        Map dataMap = imageMap;
        Object obj = null;
        if (dataMap != null && (list = (List) dataMap.get(type)) != null) {
            obj = list;
        }
        if (obj == null) {
            obj = CollectionsKt.emptyList();
        }
        for (ImageDataItem imageDataItem : (Iterable<ImageDataItem>) obj) {
            if (Intrinsics.areEqual(imageDataItem.id, id)) {
                imageDataItem.selected = false;
            }
        }
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = imageRecycler;
        List<ImageDataItem> data = customTypeRecyclerView == null ? null : customTypeRecyclerView.getDataList();
        if (data == null) {
            data = CollectionsKt.emptyList();
        }
        int i = 0;
        int size = data.size();
        while (i < size) {
            int index = i + 1;
            if (Intrinsics.areEqual(data.get(i).id, id)) {
                data.get(i).selected = false;
            }
            i = index;
        }
        CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView2 = imageRecycler;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.notifyDataChangedWhenIdle();
        }
    }

    /**
     * Observing starts here because onViewCreated has already set both recyclers that the first
     * delivery fills.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        observeStyleGroups();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * shangViewModel comes from the activity scope and is shared, while the others are scoped to
     * this fragment; pageConfig is the one that loadImageThumb downloads through.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewModelProvider provider = getActivityViewModelProvider();
        shangViewModel = provider == null ? null : (ShangViewModel) provider.get(ShangViewModel.class);
        dataLoader = (UserViewModel) getViewModelProvider().get(UserViewModel.class);
        pageConfig = (MineViewModel) getViewModelProvider().get(MineViewModel.class);
        aiGenViewModel = (AiGenViewModel) getViewModelProvider().get(AiGenViewModel.class);
        statusPanel = (EditorViewModel) getViewModelProvider().get(EditorViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutRes.fragment_ai_person_new_year_ele_view, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Each recycler is looked up before its setup method runs, because each setup reads its
        // field.
        this.tabRecycler = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_year_ele_tab);
        setupTabList();
        this.imageRecycler = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_year_ele_content);
        setupImageList();
    }
}
