/*
 * Shows one tab of signature material as a four-column grid and turns a tapped entry into a
 * ToolDataItem posted to the parent SecondSignedFragment. The position argument selects the tab.
 * It decides what refreshMaterials loads, the SignedType attached to posted items, and whether the
 * camera cell and paging exist, which happens on tab 0 only. Lists from EditorViewModel LiveData
 * go to onDataChanged, which rebuilds the adapter list. Cell images are fetched on demand through
 * MineViewModel with ImageRequestCallback, and picked photos pass through the cache copy into
 * processFileCache and then applySignedItem. The view holders reach the fragment's private state
 * through the static forwarding methods.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tools.BaseFragment;

import com.google.gson.JsonElement;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.SignedType;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;

import contract.PhotoPickerContract;

import decoration.ItemSpaceDecoration;

import app.util2.Action;
import app.util2.Dimens;
import app.util2.LoadMoreScrollHelper;
import app.util2.RawResourceReader;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.storage.FileUtils;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.UriUtils;

import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;

public final class SecondSignedSignedFragment extends BaseFragment implements Action {
    public static final Companion Companion = new Companion(null);
    /**
     * Tab index read from the arguments in onCreate, or 0 when there are none;
     * ImageRequestCallback also uses it to drop results meant for another tab.
     */
    public int position;
    /**
     * True while a refresh is in flight so loadData drops repeated calls; onDataChanged clears it,
     * and so does a false loading state.
     */
    public boolean isLoading;
    // When set, the next data update keeps the current scroll position instead of scrolling to the top.
    public boolean keepScrollPosition;
    /**
     * Assigned in onViewCreated and null before that, so every use checks for null.
     */
    public CustomTypeRecyclerView<WaterMarkDataItem> recyclerView;
    public MineViewModel mineViewModel;
    /** Only tab 0 pages; calls run (the next page) when its grid is scrolled near the end. */
    public LoadMoreScrollHelper loadMoreHelper;
    /**
     * Registered during construction because AndroidX requires result launchers to be registered
     * before the fragment starts.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher;
    public final View.OnClickListener onClickListener;
    /**
     * One observer serves all three item streams, so whichever stream emits last fills the grid.
     */
    public final Observer<List<WaterMarkDataItem>> dataObserver;

    public SecondSignedSignedFragment() {
        SecondSignedSignedFragment fragment = this;
        ActivityResultLauncher<PickVisualMediaRequest> launcher = registerForActivityResult(new PhotoPickerContract(),
                uri -> onPhotoPicked(fragment, uri));
        photoPickerLauncher = launcher;
        onClickListener = view -> onViewClick(fragment, view);
        dataObserver = list -> onDataChanged(fragment, list);
    }

    /**
     * SignedItemHolder calls this to hide the loading indicator once the full-size image result
     * arrives.
     */
    public static final void reloadBase(SecondSignedSignedFragment fragment) {
        fragment.hideLoading();
    }

    /**
     * These static accessors let the holders and callbacks in this package read the fragment's
     * fields and call its methods.
     */
    public static final LoadMoreScrollHelper getLoadMoreHelper(SecondSignedSignedFragment fragment) {
        return fragment.loadMoreHelper;
    }

    public static final int getPosition(SecondSignedSignedFragment fragment) {
        return fragment.position;
    }

    public static final ActivityResultLauncher getPhotoLauncher(SecondSignedSignedFragment fragment) {
        return fragment.photoPickerLauncher;
    }

    public static final CustomTypeRecyclerView getRecyclerView(SecondSignedSignedFragment fragment) {
        return fragment.recyclerView;
    }

    public static final List getCurrentItems(SecondSignedSignedFragment fragment) {
        return fragment.currentItems();
    }

    public static final void logDebugOf(SecondSignedSignedFragment fragment, Object... args) {
        fragment.logDebug(args);
    }

    public static final void forwardProcessFileCache(SecondSignedSignedFragment fragment, File file) {
        fragment.processFileCache(file);
    }

    public static final void forwardApplySignedItem(SecondSignedSignedFragment fragment, String path,
            WaterMarkDataItem item, int index, boolean isServer) {
        fragment.applySignedItem(path, item, index, isServer);
    }

    public static final void forwardLoadSignedImage(SecondSignedSignedFragment fragment, WaterMarkDataItem item,
            int index, boolean forThumbnail, Consumer consumer) {
        fragment.loadSignedImage(item, index, forThumbnail, consumer);
    }

    public static final void setLoading(SecondSignedSignedFragment fragment, boolean loading) {
        fragment.isLoading = loading;
    }

    /**
     * Returns the adapter's list, or an empty immutable list when the view or its data is missing,
     * so callers can iterate without null checks.
     */
    private final List<WaterMarkDataItem> currentItems() {
        List<WaterMarkDataItem> list;
        CustomTypeRecyclerView<WaterMarkDataItem> customTypeRecyclerView = this.recyclerView;
        return (customTypeRecyclerView == null || (list = customTypeRecyclerView.getDataList()) == null)
                ? CollectionsKt.emptyList() : list;
    }

    /**
     * Bit 1 of mask replaces keepScroll with false; onResume and onRefresh pass mask 1, so those
     * reloads scroll to the top.
     */
    public static void loadDataDefault(SecondSignedSignedFragment secondSignedSignedFragment, boolean keepScroll,
            int mask, Object obj) {
        if ((mask & 1) != 0) {
            keepScroll = false;
        }
        secondSignedSignedFragment.loadData(keepScroll);
    }

    /**
     * Needs recyclerView to be set, so it runs from onViewCreated, and it returns early when no
     * activity is attached.
     */
    private final void initContent() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final int spanCount = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount) {
            // Makes every cell as tall as it is wide.
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams layoutParams) {
                // Height is (content width − 2 spacings − 2 edge spaces) / 4; for example, width
                // 1000, spacing 10 and edge 20 give (1000 − 20 − 40) / 4 = 235, and returning true
                // keeps the resized params.
                int contentWidth = getWidth() - getPaddingStart() - getPaddingEnd();
                Dimens dimens = Dimens.INSTANCE;
                int itemHeight = (contentWidth - dimens.getItemSpacing() * 2 - dimens.getEdgeSpace() * 2)
                        / spanCount;
                if (layoutParams != null) {
                    layoutParams.height = itemHeight;
                }
                return true;
            }
        };
        CustomTypeRecyclerView<WaterMarkDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(gridLayoutManager);
            customTypeRecyclerView.addItemDecoration(
                    new ItemSpaceDecoration(4, 0, 0, Dimens.INSTANCE.getItemSpacing(), 4, null));
            // With no item animator, per-item change notifications redraw cells without a change
            // animation.
            customTypeRecyclerView.setItemAnimator(null);
            // View type 1 is the camera item that onDataChanged prepends; every other item uses
            // the signed-item holder.
            customTypeRecyclerView.registerViewHolder(1, LayoutRes.layout_camera_selector_item2,
                    new CameraItemHolderFactory(activity, this));
            customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_signed_selector_item,
                    new SignedItemHolderFactory(activity, this));
        }
        if (this.position == 0) {
            this.loadMoreHelper = new LoadMoreScrollHelper(this.recyclerView, this);
        }
    }

    /**
     * A null uri is only logged; otherwise the content is copied to the cache asynchronously and
     * the resulting File goes to processFileCache.
     */
    public static final void onPhotoPicked(SecondSignedSignedFragment secondSignedSignedFragment, Uri uri) {
        secondSignedSignedFragment.logDebug("photoPickerLauncher,data:" + uri);
        if (uri != null) {
            UriUtils.copyUriToCacheAsync$default(uri, false, new FileCacheFunctionRef(secondSignedSignedFragment), 2, null);
        }
    }

    /**
     * Each set bit in mask resets one argument: 1 sets the path to null, 2 the item to null, 4 the
     * index to −1 and 8 isServer to false; mask 14, for example, keeps only the path.
     */
    public static void applySignedItemDefault(SecondSignedSignedFragment secondSignedSignedFragment, String str,
            WaterMarkDataItem waterMarkDataItem, int index, boolean isServer, int mask, Object obj) {
        if ((mask & 1) != 0) {
            str = null;
        }
        if ((mask & 2) != 0) {
            waterMarkDataItem = null;
        }
        if ((mask & 4) != 0) {
            index = -1;
        }
        if ((mask & 8) != 0) {
            isServer = false;
        }
        secondSignedSignedFragment.applySignedItem(str, waterMarkDataItem, index, isServer);
    }

    /**
     * Bit 4 forces a thumbnail load and bit 8 drops the consumer, while bits 1 and 2 change
     * nothing here; the holder's mask 12 therefore loads a thumbnail with no callback.
     */
    public static void loadSignedImageDefault(SecondSignedSignedFragment secondSignedSignedFragment,
            WaterMarkDataItem waterMarkDataItem, int index, boolean forThumbnail, Consumer consumer, int mask,
            Object obj) {
        if ((mask & 4) != 0) {
            forThumbnail = true;
        }
        if ((mask & 8) != 0) {
            consumer = null;
        }
        secondSignedSignedFragment.loadSignedImage(waterMarkDataItem, index, forThumbnail, consumer);
    }

    /**
     * Mask bit 1 turns the index into −1, which clears every selection without selecting another
     * item.
     */
    public static void setSelectionDefault(SecondSignedSignedFragment secondSignedSignedFragment, int index, int mask,
            Object obj) {
        if ((mask & 1) != 0) {
            index = -1;
        }
        secondSignedSignedFragment.setSelection(index);
    }

    /**
     * A null list is treated as empty, and the copy is mutable so the camera item can be prepended
     * without changing the list held by the LiveData.
     */
    public static final void onDataChanged(SecondSignedSignedFragment secondSignedSignedFragment, List list) {
        secondSignedSignedFragment.isLoading = false;
        List items = CollectionsKt.toMutableList(list == null ? CollectionsKt.emptyList() : list);
        if (secondSignedSignedFragment.position == 0) {
            // The first tab starts with the camera entry.
            WaterMarkDataItem waterMarkDataItem = new WaterMarkDataItem(0, null, DrawableIds.ic_camera_40, null, null,
                    null, false, null, null, null, null, false, false, 0L, null, 32763, null);
            // View type 1 routes this item to CameraItemHolder.
            waterMarkDataItem.setViewType(1);
            items.add(0, waterMarkDataItem);
        }
        CustomTypeRecyclerView<WaterMarkDataItem> customTypeRecyclerView = secondSignedSignedFragment.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setDataList(items);
        }
        // keepScrollPosition covers a single update, because it is reset after it has been
        // honored.
        if (!secondSignedSignedFragment.keepScrollPosition) {
            CustomTypeRecyclerView<WaterMarkDataItem> customTypeRecyclerView2 = secondSignedSignedFragment.recyclerView;
            if (customTypeRecyclerView2 != null) {
                customTypeRecyclerView2.scrollToFirst();
            }
        } else {
            secondSignedSignedFragment.keepScrollPosition = false;
        }
    }

    public static final void onViewClick(SecondSignedSignedFragment secondSignedSignedFragment, View view) {
        secondSignedSignedFragment.getActivity();
        view.getId();
    }

    @Override
    public void onRefresh(Object obj) {
        loadDataDefault(this, false, 1, null);
    }

    @Override
    public void clearSelection() {
        // Deselects every item, then redraws the whole list once the grid is idle.
        setSelectionDefault(this, 0, 1, null);
        CustomTypeRecyclerView<WaterMarkDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChangedWhenIdle();
        }
    }

    @Override
    public String getPageTag() {
        return "SecondSignedSignedFragment - " + this.position;
    }

    /**
     * keepScrollPosition is stored even when the call is dropped, so the next onDataChanged
     * follows the latest request; results arrive through the observed LiveData, not as a return
     * value.
     */
    public final void loadData(boolean keepScroll) {
        this.keepScrollPosition = keepScroll;
        if (this.isLoading) {
            return;
        }
        this.isLoading = true;
        // statusPanel is the EditorViewModel assigned in onCreate.
        EditorViewModel editorViewModel = this.statusPanel;
        if (editorViewModel != null) {
            editorViewModel.refreshMaterials(this.position, keepScroll);
        }
    }

    /**
     * Rejects files that are not images with a warning. An image is copied with copyImage, the
     * cached source is deleted, and the copy is applied with no item, index −1 and isServer false
     * (mask 14).
     */
    public final void processFileCache(File file) {
        if (file != null) {
            if (!FileHelper.isImageFile(file)) {
                showWarningRes(StringIds.str_pic_type_error);
                return;
            }
            String absolutePath = file.getAbsolutePath();
            String copiedPath = FileHelper.copyImage(absolutePath);
            FileUtils.delete(absolutePath);
            applySignedItemDefault(this, copiedPath, null, 0, false, 14, null);
        } else {
            showErrorRes(StringIds.str_pic_path_empty);
        }
    }

    /**
     * Reads the item's SVG resource, layout, size and text, picks the SignedType from the tab,
     * moves the selection to index, tells the parent which tab is active, and then posts a
     * ToolDataItem filled from either the SVG snapshot or the path.
     */
    public final void applySignedItem(String str, WaterMarkDataItem waterMarkDataItem, int index, boolean isServer) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String name = "";
        // An svgRes of 0 means there is no SVG resource, and a null read also becomes an empty
        // string.
        String svgContent = (waterMarkDataItem == null || waterMarkDataItem.svgRes == 0) ? ""
                : RawResourceReader.readRawResource(activity, waterMarkDataItem.svgRes);
        if (svgContent == null) {
            svgContent = "";
        }
        JsonElement jsonElement = waterMarkDataItem != null ? waterMarkDataItem.layout : null;
        JsonElement size = waterMarkDataItem != null ? waterMarkDataItem.getSize() : null;
        if (waterMarkDataItem != null) {
            String text = waterMarkDataItem.text;
            if (text != null) {
                name = text;
            }
        }
        SignedType signedType = SignedType.NONE;
        int currentPosition = this.position;
        // Tab 1 maps to SIGNED_BASE, tab 2 to SIGNED_FULL and every other tab to NONE.
        if (currentPosition == 1) {
            signedType = SignedType.SIGNED_BASE;
        } else if (currentPosition == 2) {
            signedType = SignedType.SIGNED_FULL;
        }
        List<WaterMarkDataItem> items = currentItems();
        int count = items.size();
        // Remembers the previously selected index, or −1 if none, so both the old and the new cell
        // are redrawn.
        int previousIndex = -1;
        for (int i = 0; i < count; i++) {
            if (items.get(i).getSelected()) {
                previousIndex = i;
                break;
            }
        }
        int itemIndex = 0;
        for (WaterMarkDataItem item : items) {
            int nextIndex = itemIndex + 1;
            // Throws if the int counter wraps past Integer.MAX_VALUE.
            if (itemIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Only the item at index ends up selected; index −1 deselects all items.
            item.setSelected(itemIndex == index);
            itemIndex = nextIndex;
        }
        CustomTypeRecyclerView<WaterMarkDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyItemChangedWhenIdle(previousIndex);
        }
        CustomTypeRecyclerView<WaterMarkDataItem> customTypeRecyclerView2 = this.recyclerView;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.notifyItemChangedWhenIdle(index);
        }
        ToolDataItem toolDataItem = new ToolDataItem(null, 0, false, 0, null, 0, 0.0f, null, 0, null, null, null, null,
                null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null,
                null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        Fragment parentFragment = getParentFragment();
        SecondSignedFragment secondSignedFragment = parentFragment instanceof SecondSignedFragment
                ? (SecondSignedFragment) parentFragment : null;
        if (secondSignedFragment != null) {
            // The parent learns the active tab before the item is validated or posted.
            secondSignedFragment.notifyParentFragment(this.position);
        }
        JsonElement svgSnapshot = waterMarkDataItem != null ? waterMarkDataItem.getSvgSnapshot() : null;
        // A snapshot takes precedence; the path, type, layout, size and name fields then keep
        // their constructor values.
        if (svgSnapshot != null) {
            toolDataItem.signedSnapshot = svgSnapshot;
        } else {
            // Only local paths are validated; a non-zero result goes to showErrorRes, the file is
            // deleted and nothing is posted.
            if (!isServer && str != null && str.length() != 0) {
                int validateResult = ImageLoader.INSTANCE.validateImage(str, true);
                if (validateResult != 0) {
                    showErrorRes(validateResult);
                    FileUtils.delete(str);
                    return;
                }
            }
            toolDataItem.setServer(isServer);
            // A null or empty path falls back to the SVG content read above, as when a built-in
            // item is tapped with path "".
            toolDataItem.signedPath = (str == null || str.length() == 0) ? svgContent : str;
            toolDataItem.signedType = signedType;
            toolDataItem.signedLayout = jsonElement;
            toolDataItem.signedSize = size;
            toolDataItem.name = name;
        }
        if (secondSignedFragment != null) {
            secondSignedFragment.postToolClickEvent(toolDataItem);
        }
    }

    @Override
    public void run() {
        // Called by LoadMoreScrollHelper; loadData(true) keeps the scroll position so the next
        // page does not jump the grid to the top.
        if (this.position == 0) {
            loadData(true);
        }
    }

    /**
     * Asks MineViewModel to download the item's object into the image directory, or into the
     * thumbnail directory when forThumbnail is true; an ImageRequestCallback observes the returned
     * LiveData for the view's lifetime and applies the result.
     */
    public final void loadSignedImage(WaterMarkDataItem waterMarkDataItem, int index, boolean forThumbnail,
            Consumer<String> consumer) {
        String objectId = waterMarkDataItem.getObjectId();
        File file = FileHelper.getImageDir();
        File thumbDir = FileHelper.getThumbDir();
        if (forThumbnail) {
            file = thumbDir;
        }
        MineViewModel viewModel = this.mineViewModel;
        if (viewModel != null) {
            LiveData data = viewModel.loadObjectImage(objectId, file != null ? file.getAbsolutePath() : null,
                    false, this.position, forThumbnail);
            if (data != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                ImageRequestCallback callback = new ImageRequestCallback(waterMarkDataItem, this, consumer, index);
                data.observe(viewLifecycleOwner, new ObserverWrapper(callback));
            }
        }
    }

    /**
     * Clears every item's selection, then selects index when it is zero or more; that index must
     * lie within the list.
     */
    public final void setSelection(int index) {
        List<WaterMarkDataItem> items = currentItems();
        if (!items.isEmpty()) {
            for (WaterMarkDataItem item : items) {
                item.setSelected(false);
            }
        }
        if (index >= 0) {
            items.get(index).setSelected(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        EditorViewModel editorViewModel = this.statusPanel;
        if (editorViewModel != null) {
            // Observers use the view lifecycle owner, so they stop when the view is destroyed and
            // are added again for a new view.
            editorViewModel.primaryItemsLiveData.observe(getViewLifecycleOwner(), dataObserver);
            LiveData loadState = editorViewModel.getPrimaryLoadingLive();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            final class LoadStateFunction extends Lambda implements Function1 {
                public LoadStateFunction() {
                    super(1);
                }

                /**
                 * Passes the loading state to the paging helper, which exists on tab 0 only, and
                 * clears isLoading when loading ends so loadData accepts the next call.
                 */
                public final void onLoadStateChanged(Boolean state) {
                    LoadMoreScrollHelper helper = SecondSignedSignedFragment
                            .getLoadMoreHelper(SecondSignedSignedFragment.this);
                    if (helper != null) {
                        helper.setLoading(state);
                    }
                    if (!state) {
                        SecondSignedSignedFragment.setLoading(SecondSignedSignedFragment.this, false);
                    }
                }

                @Override
                public Object invoke(Object obj) {
                    onLoadStateChanged((Boolean) obj);
                    return Unit.INSTANCE;
                }
            }
            LoadStateFunction loadStateFunction = new LoadStateFunction();
            loadState.observe(viewLifecycleOwner, new ObserverWrapper(loadStateFunction));
            LiveData refreshState = editorViewModel.getLoadingFinished();
            LifecycleOwner viewLifecycleOwner1 = getViewLifecycleOwner();
            EmptyBooleanFunction emptyFunction = EmptyBooleanFunction.INSTANCE;
            refreshState.observe(viewLifecycleOwner1, new ObserverWrapper(emptyFunction));
            editorViewModel.secondaryItemsLiveData.observe(getViewLifecycleOwner(), dataObserver);
            editorViewModel.tertiaryItemsLiveData.observe(getViewLifecycleOwner(), dataObserver);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        statusPanel = getViewModelProvider().get(EditorViewModel.class);
        mineViewModel = getViewModelProvider().get(MineViewModel.class);
        BaseBundle arguments = getArguments();
        // Without arguments the position is 0, which gives the camera cell and paging.
        position = arguments != null ? arguments.getInt("position") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(LayoutRes.fragment_second_sigined_signed, group, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<WaterMarkDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            // Clears the grid's contents when the view is destroyed.
            customTypeRecyclerView.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the tab and scrolls to the top.
        loadDataDefault(this, false, 1, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        recyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_signed);
        // initContent needs recyclerView, so it runs after the lookup.
        initContent();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}

        /**
         * Stores the tab index in the arguments, where onCreate reads it, so it is kept when the
         * fragment is re-created.
         */
        public final SecondSignedSignedFragment newInstance(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            SecondSignedSignedFragment fragment = new SecondSignedSignedFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
