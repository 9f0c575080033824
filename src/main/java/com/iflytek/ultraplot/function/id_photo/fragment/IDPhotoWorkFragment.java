/*
 * Shows a row of two tabs (woman and man labels) above a two-column grid of photo items, and opens
 * the editor when an item is tapped. onCreate fetches the view models, onViewCreated wires the tab
 * row, swipe layout and grid, and onActivityCreated selects the first tab, which triggers the
 * first load. loadContent observes IdPhotoViewModel.fetchCustomPhotos for the selected tab and
 * fills the grid. Items without an image URL ask MineViewModel for a thumbnail, and
 * ThumbLoadCallback writes the result back into the item and rebinds that one cell. selectedTab
 * and the tabs' selected flags are the shared state that ties these paths together.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.BaseViewHolder;
import app.tools.BaseFragment;
import app.idphoto.preview.IdPhotoFragment;
import decoration.ItemSpaceDecoration;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.viewmodel.IdPhotoViewModel;
import app.viewmodel.MineViewModel;

import kotlin.Function;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 证件照作品列表：顶部为分类标签，下方为作品网格
 */
public final class IDPhotoWorkFragment extends BaseFragment {
  public static final Companion Companion = new Companion(null);
  public IdPhotoViewModel activityIdPhotoViewModel;
  public CustomTypeRecyclerView<TabDataItem> tabList;
  public SwipeRefreshLayout refreshLayout;
  public CustomTypeRecyclerView<ImageDataItem> contentList;
  public IdPhotoViewModel idPhotoViewModel;
  public MineViewModel mineViewModel;

  /**
   * The trailing 239 and null follow Kotlin's default-argument convention: 239 is binary 11101111,
   * so only bit 4 is clear and only the fifth argument (the label string resource) is used as
   * given; the other fields take their defaults, including selected, which starts false.
   */
  public final List<TabDataItem> tabItems = CollectionsKt.listOf(
      new TabDataItem(null, null, null, false, StringIds.str_woman, 0, null, null, 239, null),
      new TabDataItem(null, null, null, false, StringIds.str_man, 0, null, null, 239, null)
  );
  /**
   * -1 means no tab is chosen yet; loadContent does nothing while this is negative.
   */
  public int selectedTab = -1;
  // 暂未按控件区分处理点击
  public final View.OnClickListener clickListener = view -> {
    IDPhotoWorkFragment.this.getActivity();
    view.getId();
  };

  @Override
  public String getPageTag() {
    return "IDPhotoWorkFragment";
  }

  /**
   * Registered as the grid's holder factory; it captures the grid, column count, activity, spacing
   * and width-to-height ratio and hands them to one PhotoItemViewHolder per inflated item view.
   */
  private static final class PhotoItemHolderFactory extends Lambda<BaseViewHolder<ImageDataItem>> implements Function1<View, BaseViewHolder<ImageDataItem>> {
    private final CustomTypeRecyclerView<ImageDataItem> recyclerView;
    private final int spanCount;
    private final FragmentActivity activity;
    private final int spacing;
    private final float ratio;
    private final IDPhotoWorkFragment fragment;

    public PhotoItemHolderFactory(CustomTypeRecyclerView<ImageDataItem> recyclerView, int spanCount, FragmentActivity activity, int spacing, float ratio, IDPhotoWorkFragment fragment) {
      super(1);
      this.recyclerView = recyclerView;
      this.spanCount = spanCount;
      this.activity = activity;
      this.spacing = spacing;
      this.ratio = ratio;
      this.fragment = fragment;
    }

    @Override
    public final BaseViewHolder<ImageDataItem> invoke(View v) {
      return new PhotoItemViewHolder(this.recyclerView, this.spanCount, v, this.activity, this.spacing, this.ratio, this.fragment);
    }

    private static final class PhotoItemViewHolder extends BaseViewHolder<ImageDataItem> {
      private final CustomTypeRecyclerView<ImageDataItem> recyclerView;
      private final int spanCount;
      private final View rootView;
      private final FragmentActivity activity;
      private final int spacing;
      private final float ratio;
      private final IDPhotoWorkFragment fragment;
      public final ImageView imageView;
      public int contentWidth;
      public int itemSize;

      public PhotoItemViewHolder(CustomTypeRecyclerView<ImageDataItem> recyclerView, int spanCount, View rootView, FragmentActivity activity, int spacing, float ratio, IDPhotoWorkFragment fragment) {
        super(rootView);
        this.recyclerView = recyclerView;
        this.spanCount = spanCount;
        this.rootView = rootView;
        this.activity = activity;
        this.spacing = spacing;
        this.ratio = ratio;
        this.fragment = fragment;
        // Usable width is the screen width minus the grid's start and end padding, and each column
        // gets an equal share; e.g. 1080 − 24 − 24 = 1032, so with 2 columns itemSize is 516.
        this.contentWidth = UtilsBridge.getScreenWidth() - this.recyclerView.getPaddingStart() - this.recyclerView.getPaddingEnd();
        this.itemSize = this.contentWidth / this.spanCount;
        View found = this.rootView.findViewById(ViewIds.iv_id_photo_item);
        this.imageView = (ImageView)found;
      }

      @Override
      public void clearImage() {
        if (UtilsBridge.isActivityAlive(this.activity)) {
          Glide.with(this.activity).clear(this.imageView);
        }

      }

      @Override
      public void bind(ImageDataItem item, int position) {
        // Width is measured again on every bind so the cell size follows rotation;
        // onConfigurationChanged rebinds all items, which lands here with the new screen width.
        int fullWidth = UtilsBridge.getScreenWidth();
        int screenWidth = fullWidth - this.recyclerView.getPaddingStart() - this.recyclerView.getPaddingEnd();
        if (screenWidth != this.contentWidth) {
          this.contentWidth = screenWidth;
          this.itemSize = screenWidth / this.spanCount;
        }

        // 按宽高比换算条目高度
        int itemSize = this.itemSize;
        int spacing = this.spacing;
        // Spacing is taken off before scaling and added back after, so only the image area keeps
        // the ratio: with itemSize 516, spacing 16 and ratio 0.75, (500 / 0.75) truncates to 666,
        // plus 16 gives a height of 682.
        itemSize = (int)((float)(itemSize - spacing) * 1.0F / this.ratio) + spacing;
        this.fragment.setViewHeight(this.rootView, itemSize);
        String imgUrl = item.imgUrl;
        File imgFile = new File(imgUrl);
        // When imgUrl names an existing local file, the version string joins its modification
        // time, size and position, so it changes if the file is rewritten; for anything else it is
        // null.
        String version = imgFile.exists() ? "" + imgFile.lastModified() + imgFile.length() + position : null;
        // Three display states: a known URL loads the image, a failed item shows the error icon,
        // and otherwise a loading icon is shown while loadThumb requests the thumbnail.
        if (imgUrl.length() > 0) {
          this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
          ImageLoader.loadWithDefaults(this.activity, imgUrl, this.imageView, version, null, 16, null);
        } else if (item.isFail()) {
          this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          this.imageView.setImageResource(DrawableIds.ic_load_image_error);
        } else {
          this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          this.imageView.setImageResource(DrawableIds.ic_loading_image);
          this.fragment.loadThumb(item, position);
        }

        // The listener is replaced on every bind so it always refers to the item and position
        // bound now; the tap goes through DebouncedClickListener under a fixed key before
        // openEditor runs.
        this.rootView.setOnClickListener((view -> {
          DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "layout_id_photo_content_item_work", () -> this.fragment.openEditor(item, position), 1, null);
        }));
      }
    }
  }

  /**
   * Inner (non-static) so each holder it makes can call back into the enclosing fragment.
   */
  private final class TabHolderFactory extends Lambda<BaseViewHolder<TabDataItem>> implements Function1<View, BaseViewHolder<TabDataItem>> {
    public TabHolderFactory() {
      super(1);
    }

    @Override
    public final BaseViewHolder<TabDataItem> invoke(View v) {
      return new TabViewHolder(v, IDPhotoWorkFragment.this);
    }
  }

  private static final class TabViewHolder extends BaseViewHolder<TabDataItem> {
    private final View rootView;
    private final IDPhotoWorkFragment fragment;
    public final TextView nameText;

    public TabViewHolder(View rootView, IDPhotoWorkFragment fragment) {
      super(rootView);
      this.rootView = rootView;
      this.fragment = fragment;
      // nameText is null when the item layout's root is not a TextView; bind then only attaches
      // the click listener.
      this.nameText = rootView instanceof TextView ? (TextView)rootView : null;
    }

    @Override
    public void bind(TabDataItem item, int position) {
      TextView label = this.nameText;
      if (label != null) {
        label.setText(item.nameRes);
        label.setSelected(item.selected);
      }

      this.rootView.setOnClickListener((view -> {
        // selectTab ignores a tap on the tab that is already selected.
        this.fragment.selectTab(item, position);
      }));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutRes.fragment_id_photo_work_view, container, false);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Two IdPhotoViewModel instances are kept: one from the fragment's own provider, used for
    // loading, and one from the activity's provider, which stays null when
    // getActivityViewModelProvider returns null.
    this.mineViewModel = this.getViewModelProvider().get(MineViewModel.class);
    this.idPhotoViewModel = getViewModelProvider().get(IdPhotoViewModel.class);
    ViewModelProvider parentProvider = this.getActivityViewModelProvider();
    this.activityIdPhotoViewModel = parentProvider != null ? parentProvider.get(IdPhotoViewModel.class) : null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Each view is assigned to its field before its init method runs, because the init methods
    // read the fields and skip setup when they are null.
    this.tabList = view.findViewById(ViewIds.rv_photo_work_tab);
    initTabRecycler();
    this.refreshLayout = view.findViewById(ViewIds.srl_rv_container);
    initRefreshLayout();
    this.contentList = view.findViewById(ViewIds.rv_photo_work_content);
    initContentRecycler();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This runs after onViewCreated, so the lists exist; no tab starts selected, so selectTab sees
    // -1 ≠ 0 and loads the first tab's content.
    TabDataItem item0 = CollectionsKt.first(this.tabItems);
    selectTab(item0, 0);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (this.contentList != null) {
      this.contentList.notifyDataChangedWhenIdle();
    }
  }

  /**
   * Returns the parent only when it is an IdPhotoFragment, so a failed content load is reported
   * only in that case.
   */
  private final IdPhotoFragment getParentCallback() {
    Fragment fragment = this.getParentFragment();
    return fragment instanceof IdPhotoFragment ? (IdPhotoFragment)fragment : null;
  }

  private final void initTabRecycler() {
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      WrapContentLinearLayoutManager layout = new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false){};
      if (tabList != null) {
        tabList.setLayoutManager(layout);
        tabList.setItemAnimator(null);
        // Spaces the tabs dp24 apart; item animation is turned off so selection changes redraw
        // without animation.
        tabList.addItemDecoration(new ItemSpaceDecoration(Dimens.INSTANCE.getDp24(), false, true, false, 0, 0, 0, 0, 250, null));
        tabList.registerDefaultViewHolder(LayoutRes.layout_id_photo_tab_item, new TabHolderFactory());
        tabList.setDataList(tabItems);
      }

    }
  }

  private final void initContentRecycler() {
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      // The grid's two columns must match the spanCount of 2 given to the holder factory, or cell
      // widths would not fit the columns; 0.75 is the width-to-height ratio used for cell height.
      GridLayoutManager layout = new GridLayoutManager(activity, 2){};
      int spacing = Dimens.INSTANCE.getItemSpacing();
      if (contentList != null) {
        this.contentList.setLayoutManager(layout);
        this.contentList.setItemAnimator(null);
        this.contentList.registerDefaultViewHolder(LayoutRes.layout_id_photo_content_item, new PhotoItemHolderFactory(contentList, 2, activity, spacing, 0.75F, this));
      }

    }
  }

  private final void initRefreshLayout() {
    if (refreshLayout != null) {
      // A swipe calls loadContent(false) directly, so showRefresh(true) is not called here.
      refreshLayout.setOnRefreshListener(() -> {
        this.loadContent(false);
      });
    }
  }

  /**
   * Asks MineViewModel to fetch the thumbnail into the external files directory (its path, or null
   * when there is none) and observes the result with the view's lifecycle owner, so delivery stops
   * once the view is destroyed.
   */
  private final void loadThumb(ImageDataItem item, int position) {
    String thumbUrl = item.getThumbUrl();
    File dir = FileHelper.getExternalFilesDir();
    MineViewModel loader = this.mineViewModel;
    if (loader != null) {
      LiveData data = loader.loadUrlImage(thumbUrl, dir != null ? dir.getAbsolutePath() : null, false, 0, false);
      if (data != null) {
        LifecycleOwner owner = this.getViewLifecycleOwner();
        ThumbLoadCallback callback = new ThumbLoadCallback(item, this, position);
        data.observe(owner, new FunctionObserver(callback));
      }
    }
  }

  /**
   * A failed item is checked before an empty URL, so an item whose thumbnail fetch failed shows
   * the load-error message rather than the wait message. Only an item with a URL starts the
   * editor.
   */
  private final void openEditor(ImageDataItem item, int position) {
    String imgUrl = item.imgUrl;
    List<String> imgUrls = item.getImgUrls();
    if (imgUrls == null) {
      imgUrls = CollectionsKt.emptyList();
    }
    String id = item.id;
    item.getTip();
    if (item.isFail()) {
      showErrorRes(StringIds.str_toast_load_file_error);
      return;
    }
    if (imgUrl.length() == 0) {
      showInfo(StringIds.str_loading_wait);
      return;
    }
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("path", imgUrl);
    bundle.putStringArrayList("url", new ArrayList<>(imgUrls));
    bundle.putString("template_id", id);
    bundle.putBoolean("empty", false);
    // "from" carries a string resource id as the source marker, and "type" carries the selected
    // tab's label resource id, or 0 when no tab in the recycler's list is selected.
    bundle.putInt("from", StringIds.str_main_photo_work);
    List<TabDataItem> selectedTabs = new ArrayList<>();
    for (TabDataItem tab : getTabList()) {
      if (tab.selected) {
        selectedTabs.add(tab);
      }
    }
    TabDataItem selected = CollectionsKt.firstOrNull(selectedTabs);
    bundle.putInt("type", selected != null ? selected.nameRes : 0);
    IDPhotoEditorActivity.Companion.start(activity, bundle);
  }

  /**
   * Finds the index of the last tab flagged selected; if that already equals position the call is
   * a no-op. Otherwise it records selectedTab, sets the flag only on the tab at position, redraws
   * the tab row and reloads content with the spinner.
   */
  private final void selectTab(TabDataItem item, int position) {
    List<TabDataItem> list = getTabList();
    int selectedPosition = -1;
    for (int index = 0; index < list.size(); index++) {
      if (list.get(index).selected) {
        selectedPosition = index;
      }
    }

    if (selectedPosition != position) {
      selectedTab = position;
      int index = 0;
      Iterator<TabDataItem> iterator = list.iterator();

      while (iterator.hasNext()) {
        Object next = iterator.next();
        int current = index++;
        // The index is guarded so that an int wrap to a negative value throws instead of marking
        // the wrong tab.
        if (current < 0) {
          CollectionsKt.throwIndexOverflow();
        }

        TabDataItem tab = (TabDataItem)next;
        boolean isSelected = current == position;
        tab.selected = isSelected;
      }

      int type = item.nameRes;
      CustomTypeRecyclerView<TabDataItem> recycler = this.tabList;
      if (recycler != null) {
        recycler.notifyDataChangedWhenIdle();
      }

      // Through the default-argument helper, which forces showRefresh to true, so a tab switch
      // shows the spinner.
      loadContent$default(this, false, 1, null);
    }
  }

  public final void reloadContent() {
    loadContent$default(this, false, 1, null);
  }

  /**
   * The grid is scrolled back to the top before the fetch so new results start at the first row.
   */
  private final void loadContent(boolean showRefresh) {
    int position = selectedTab;
    if (position >= 0) {
      if (showRefresh) {
        this.showRefresh(true);
      }

      TabDataItem tab = this.tabItems.get(position);
      if (contentList != null) {
        contentList.scrollToFirst();
      }

      if (idPhotoViewModel != null) {
        LiveData result = idPhotoViewModel.fetchCustomPhotos(position);
        if (result != null) {
          LifecycleOwner owner = this.getViewLifecycleOwner();
          final class ContentLoadCallback extends Lambda implements Function1 {
            ContentLoadCallback() {
              super(1);
            }

            public final void onDataLoaded(List<ImageDataItem> list) {
              // position is captured when the load starts; results for a tab that is no longer
              // selected are dropped. For example, switching from tab 0 to tab 1 before tab 0's
              // data arrives makes selectedTab 1, so the tab 0 callback returns early.
              if (position != selectedTab) {
                return;
              }
              showRefresh(false);
              if (contentList != null) {
                // A null result clears the grid to an empty list and reports the failure to the
                // parent fragment, when there is one.
                contentList.setDataList(list != null ? list : CollectionsKt.emptyList());
              }

              if (list == null) {
                IdPhotoFragment parent = getParentCallback();
                if (parent != null) {
                  parent.onLoadFailed();
                }
              }

            }

            @Override
            public Object invoke(Object value) {
              this.onDataLoaded((List<ImageDataItem>)value);
              return Unit.INSTANCE;
            }
          }
          ContentLoadCallback callback = new ContentLoadCallback();
          // Wrapping the callback lets the Kotlin-style lambda act as the LiveData observer.
          result.observe(owner, new FunctionObserver(callback));
        }
      }
    }

  }

  /**
   * Bit 1 of mask replaces the passed flag with true: loadContent$default(this, false, 1, null)
   * gives 1 & 1 = 1, so loadContent(true) runs.
   */
  public static void loadContent$default(IDPhotoWorkFragment fragment, boolean showRefresh, int mask, Object marker) {
    fragment.loadContent((mask & 1) != 0 ? true : showRefresh);
  }

  private final void showRefresh(boolean enable) {
    // The spinner change is posted 50 ms later instead of being applied at once, and the refresh
    // layout is null-checked when it runs.
    this.postDelayed((() -> {
      if (refreshLayout != null) {
        refreshLayout.setRefreshing(enable);
      }

    }), 50L);
  }

  /**
   * Reads the tab recycler's own data list, falling back to an empty list, so the loops in
   * selectTab and openEditor run zero times before the tab row is set up.
   */
  private final List<TabDataItem> getTabList() {
    CustomTypeRecyclerView<TabDataItem> recycler = this.tabList;
    List<TabDataItem> dataList = recycler != null ? recycler.getDataList() : null;
    return dataList == null ? CollectionsKt.emptyList() : dataList;
  }

  /**
   * Holds the item and its grid position so a thumbnail result can update that exact cell.
   */
  private static final class ThumbLoadCallback extends Lambda implements Function1 {
    private final ImageDataItem item;
    private final IDPhotoWorkFragment fragment;
    private final int position;

    public ThumbLoadCallback(ImageDataItem item, IDPhotoWorkFragment fragment, int position) {
      super(1);
      this.item = item;
      this.fragment = fragment;
      this.position = position;
    }

    public final void onThumbResult(Pair<Integer, String> pair) {
      String url = pair != null ? pair.getSecond() : null;
      // A non-empty URL in the pair's second value clears the fail flag, and anything else sets
      // it; either way the next bind of this cell leaves the loading state, so loadThumb is not
      // requested again for it.
      if (url != null && url.length() != 0) {
        this.item.imgUrl = url;
        this.item.setFail(false);
      } else {
        this.item.setFail(true);
      }

      if (this.fragment.contentList != null) {
        // Only the cell at the captured position is rebound, not the whole grid.
        this.fragment.contentList.notifyItemChangedWhenIdle(this.position);
      }

    }

    @Override
    public Object invoke(Object value) {
      this.onThumbResult((Pair<Integer, String>)value);
      return Unit.INSTANCE;
    }
  }

  /**
   * Adapts a Function1 to a LiveData Observer; equals and hashCode use the wrapped function, so
   * two adapters around the same function compare equal.
   */
  private static final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    public FunctionObserver(Function1 function) {
      this.function = function;
    }

    @Override
    public final void onChanged(Object t) {
      this.function.invoke(t);
    }

    @Override
    public final boolean equals(Object other) {
      return other instanceof Observer && other instanceof FunctionAdapter ? Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate()) : false;
    }

    @Override
    public final int hashCode() {
      return this.getFunctionDelegate().hashCode();
    }

    @Override
    public final Function<?> getFunctionDelegate() {
      return this.function;
    }
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public Companion() {
    }
  }
}
