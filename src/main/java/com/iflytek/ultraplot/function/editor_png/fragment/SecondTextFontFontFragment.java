/*
 * Shows one tab of the text-font picker: the font list that the parent SecondTextFontFragment
 * returns for this tab's position, in a four-column grid of FontItemViewHolder cells. onCreate
 * reads the position argument and the editor view model, and onViewCreated finds the recycler
 * view. The first onResume after a view is created configures the grid, and every onResume reloads
 * the list. Taps on cells come back through the static accessors to selectItem or downloadItem,
 * and both report to the parent with onTabChanged and setSelectedTool. Downloads run through
 * EditorViewModel.loadFontFamily, whose LiveData result reaches FontDownloadCallback, and the
 * selected and isLoading flags on the list entries are what the holders read when they bind.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import kotlin.collections.CollectionsKt;
import app.storage.FileUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.tools.BaseFragment;
import app.util2.Dimens;
import app.util.FileHelper;
import app.ui.BaseViewHolder;
import app.viewmodel.EditorViewModel;
import decoration.ItemSpaceDecoration;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;

import java.io.File;
import java.util.List;

public final class SecondTextFontFontFragment extends BaseFragment {
    /**
     * Creates instances carrying their tab position in the arguments bundle.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Tab index, read from the "position" argument with 0 as default; it picks the list from the
     * parent, names the page and is passed to the parent's onTabChanged.
     */
    public int position;
    /**
     * Null before onViewCreated and after onDestroyView, which is why every use checks it.
     */
    public CustomTypeRecyclerView<RoomFontDataTb> recyclerView;
    public EditorViewModel editorViewModel;
    /**
     * Taps handled here reload the list for this tab.
     */
    public final View.OnClickListener clickListener = view -> onContainerClick(this, view);

    public SecondTextFontFontFragment(DefaultConstructorMarker marker) {
        this();
    }

    public SecondTextFontFontFragment() {
    }

    // Accessors used by the item view holder and the download callback.
    public static final void selectItemAt(SecondTextFontFontFragment fragment, int index) {
        fragment.selectItem(index);
    }

    public static final void downloadFont(SecondTextFontFontFragment fragment, RoomFontDataTb item, int index) {
        fragment.downloadItem(item, index);
    }

    public static final boolean isFontInstalled(SecondTextFontFontFragment fragment, String fontName) {
        return fragment.checkFontInstalled(fontName);
    }

    public static final int getPosition(SecondTextFontFontFragment fragment) {
        return fragment.position;
    }

    public static final CustomTypeRecyclerView getRecyclerView(SecondTextFontFontFragment fragment) {
        return fragment.recyclerView;
    }

    public static final boolean isContainerClick(SecondTextFontFontFragment fragment, View view) {
        return fragment.isViewVisible(view);
    }

    public static final void showViews(SecondTextFontFontFragment fragment, View... views) {
        fragment.showViews(views);
    }

    public static final void hideViews(SecondTextFontFontFragment fragment, View... views) {
        fragment.hideViews(views);
    }

    /**
     * Finds the first selected entry, and tapping that entry again returns at once without
     * redrawing or telling the parent. For entries [a, b*, c], tapping index 1 does nothing, while
     * tapping index 2 clears b, selects c, redraws the grid, scrolls to 2 and sends a tool named
     * after c's font id. With no entry selected the search yields -1, which never matches a tapped
     * index.
     */
    private final void selectItem(int index) {
        List<RoomFontDataTb> dataList = this.recyclerView != null ? this.recyclerView.getDataList() : null;
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        int size = dataList.size();
        int selectIndex = -1;
        for (int i = 0; i < size; i++) {
            if (dataList.get(i).selected) {
                selectIndex = i;
                break;
            }
        }
        if (selectIndex == index) {
            return;
        }

        RoomFontDataTb selectedItem = dataList.get(index);
        // Clearing every flag before setting one leaves exactly one selected entry.
        for (RoomFontDataTb item : dataList) {
            item.selected = false;
        }
        selectedItem.selected = true;

        if (this.recyclerView != null) {
            this.recyclerView.notifyDataChangedWhenIdle();
        }
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(index);
        }

        // Only the name is set on this tool, to the font id; the download callback fills fontPair
        // instead.
        ToolDataItem selectedTool = new ToolDataItem(null, 0, false, 0, null, 0, 0.0f, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        String idFont = selectedItem.idFont;
        // Throws if the selected entry has no font id, after the list flags have already changed.
        Intrinsics.checkNotNullExpressionValue(idFont, "idFont");
        selectedTool.name = idFont;

        // Both parent calls are skipped when this fragment is not hosted by a
        // SecondTextFontFragment.
        Fragment parentFragment = getParentFragment();
        SecondTextFontFragment parent = parentFragment instanceof SecondTextFontFragment ? (SecondTextFontFragment) parentFragment : null;
        if (parent != null) {
            parent.onTabChanged(this.position);
        }
        if (parent != null) {
            parent.setSelectedTool(selectedTool);
        }
    }

    public final void downloadItem(RoomFontDataTb item, int index) {
        // The entry is flagged and its row redrawn before the request, so the cell shows the
        // loading animation while the font loads.
        item.isLoading = true;
        if (this.recyclerView != null) {
            this.recyclerView.notifyItemChangedWhenIdle(index);
        }

        File downloaded = FileUtils.getFontDir();
        // Null when there is no font directory; it is passed on as the target path unchanged.
        String targetPath = downloaded != null ? downloaded.getAbsolutePath() : null;
        EditorViewModel viewModel = this.editorViewModel;
        // Without a view model no request is made and the entry stays flagged as loading.
        if (viewModel != null) {
            String idFont = item.idFont;
            Intrinsics.checkNotNullExpressionValue(idFont, "idFont");
            LiveData loadedPath = viewModel.loadFontFamily(idFont, targetPath);
            if (loadedPath != null) {
                androidx.lifecycle.LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                FontDownloadCallback callback = new FontDownloadCallback(item, this, index);
                // The observer is bound to the view's lifecycle, so results arriving after the
                // view is destroyed are not delivered; each call adds a new observer on the
                // LiveData that loadFontFamily returns.
                loadedPath.observe(viewLifecycleOwner, new FunctionObserver(callback));
            }
        }
    }

    /**
     * Looks for "<fontName>.ttf" in the font directory, so "Kai" becomes "Kai.ttf"; one hard-coded
     * font id is reported as installed without any lookup.
     */
    public final boolean checkFontInstalled(String fontName) {
        File file = FileUtils.getFontDir();
        CharSequence downloaded = FileHelper.findFile$default(fontName + ".ttf", file != null ? file.getAbsolutePath() : null, false, null, false, 12, null);
        return Intrinsics.areEqual(fontName, "AlibabaPuHuiTiR") || (downloaded != null && downloaded.length() != 0);
    }

    @Override
    public String getPageTag() {
        return "SecondTextFontFontFragment - " + this.position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The initialized flag limits grid setup to once per view, while the list is reloaded on
        // every resume to pick up changes in the parent.
        if (!isInitialized()) {
            initRecyclerView();
            setInitialized(true);
        }
        updateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider provider = getViewModelProvider();
        // Stays null when no provider is available, and then downloadItem requests nothing.
        this.editorViewModel = provider != null ? provider.get(EditorViewModel.class) : null;
        Bundle arguments = getArguments();
        // Missing arguments fall back to tab 0.
        this.position = arguments != null ? arguments.getInt("position", 0) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(LayoutRes.fragment_second_text_font_font, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(ViewIds.ctrv_second_tool_text_font_font);
    }

    @Override
    public void onDestroyView() {
        if (this.recyclerView != null) {
            this.recyclerView.clear();
        }
        this.recyclerView = null;
        // Resetting the flag makes the next onResume configure the new view's layout manager and
        // holder factory again.
        setInitialized(false);
        super.onDestroyView();
    }

    public final void updateList() {
        // Hands the full list to the grid, then scrolls to the first selected entry, leaving the
        // scroll position as it is when nothing is selected; with entries 0 to 9 and entry 7
        // selected, the grid scrolls to 7.
        List<RoomFontDataTb> fontList = getFontList(this.position);
        if (this.recyclerView != null) {
            this.recyclerView.setDatas(fontList);
        }

        int selectedIndex = -1;
        int size = fontList.size();
        for (int i = 0; i < size; i++) {
            if (fontList.get(i).selected) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex == -1) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(selectedIndex);
        }
    }

    /**
     * Returns an empty list when there is no SecondTextFontFragment parent or it has no list for
     * this index, so callers never see null.
     */
    private final List<RoomFontDataTb> getFontList(int index) {
        Fragment parentFragment = getParentFragment();
        SecondTextFontFragment parent = parentFragment instanceof SecondTextFontFragment ? (SecondTextFontFragment) parentFragment : null;
        List<RoomFontDataTb> fontList = parent != null ? parent.resolveFontList(index) : null;
        return fontList == null ? CollectionsKt.emptyList() : fontList;
    }

    private final void initRecyclerView() {
        FragmentActivity activity = getActivity();
        // Without an activity the grid is left unconfigured.
        if (activity == null) {
            return;
        }
        // The column count is shared by the layout manager and the spacing decoration, so cell
        // size and gaps agree.
        int columnCount = 4;
        int columnSpacing = Dimens.INSTANCE.getGridSpacing();
        int heightExtra = Dimens.INSTANCE.getItemExtraHeight();
        FontGridLayoutManager layoutManager = new FontGridLayoutManager(activity, columnCount, heightExtra);

        if (this.recyclerView != null) {
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.addItemDecoration(new ItemSpaceDecoration(columnCount, 0, 0, columnSpacing, 4, null));
            // With no item animator, rows redrawn on state changes update in place rather than
            // animating.
            this.recyclerView.setItemAnimator(null);
            final class ViewHolderFactory extends Lambda<BaseViewHolder<RoomFontDataTb>> implements Function1<View, BaseViewHolder<RoomFontDataTb>> {
                public ViewHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<RoomFontDataTb> invoke(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    return new FontItemViewHolder(v, SecondTextFontFontFragment.this, activity);
                }
            }

            // Every inflated item view gets a FontItemViewHolder bound to this fragment and its
            // activity.
            this.recyclerView.registerDefaultViewHolder(LayoutRes.layout_tool_font_item, new ViewHolderFactory());
        }
    }

    public static final void onContainerClick(SecondTextFontFontFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.refresh();
        v.getId();
    }

    @Override
    public void onRefresh(Object data) {
        updateList();
    }

    @Override
    public void clearSelection() {
        // Clears every selection flag and redraws the grid; unlike selectItem, the parent is not
        // told.
        List<RoomFontDataTb> dataList = this.recyclerView != null ? this.recyclerView.getDataList() : null;
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        for (RoomFontDataTb item : dataList) {
            item.selected = false;
        }
        if (this.recyclerView != null) {
            this.recyclerView.notifyDataChangedWhenIdle();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the tab index under "position", the key onCreate reads back.
         */
        public final SecondTextFontFontFragment newInstance(int i) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            SecondTextFontFontFragment fragment = new SecondTextFontFontFragment(null);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /** Shows the parent's current list for this tab again (a font finished loading). */
    public final void refresh() {
        updateList();
    }
}
