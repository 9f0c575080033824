/*
 * Shows a three-column grid of the images found in the merge-history directory of one file, whose
 * id arrives in the "fid" argument. After the view is created, both the list and empty-state
 * panels are hidden. initContent then lists that directory, sorts its files newest first, wraps
 * each path in an ImageDataItem and shows either the grid or the empty panel. Tapping a cell hides
 * this fragment and adds a preview fragment on the back stack, carrying the position and file id.
 * The recycler list is cleared when the view is destroyed.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.res.LayoutRes;
import app.res.ViewIds;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.tools.MergeHistoryPreviewFragment;
import app.util.FileHelper;
import app.util2.Dimens;
import com.iflytek.sdk.blankj.utils.UtilsBridge;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MergeHistoryGenFragment extends BaseFragment2 {

  public static final Companion companion = new Companion(null);
  public CustomTypeRecyclerView<ImageDataItem> recyclerView;
  /**
   * Stays empty when no "fid" argument is given, which later makes the grid fall through to its
   * empty state.
   */
  public String fileId = "";
  public View emptyView2, listView;
  public final View.OnClickListener clickListener = view -> onViewClick(view);

  @Override
  public String getPageTag() {
    return "MergeHistoryGenFragment";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    String string = arguments == null ? null : arguments.getString("fid");

    // A missing arguments bundle and a missing key both fall back to an empty id.
    if (string == null) {
      string = "";
    }
    fileId = string;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    View inflate = inflater.inflate(LayoutRes.fragment_merge_history_gen, container, false);
    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
    return inflate;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    emptyView2 = view.findViewById(ViewIds.v_list_empty);
    listView = view.findViewById(ViewIds.v_merge_history_list);
    hideViews(emptyView2, listView);
    recyclerView = (CustomTypeRecyclerView<ImageDataItem>) view.findViewById(
      ViewIds.rv_merge_history_list);
    // Must run after recyclerView is looked up, since initContent configures it.
    initContent();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    CustomTypeRecyclerView<ImageDataItem> qWrapRecyclerView = this.recyclerView;
    if (qWrapRecyclerView != null) {
      qWrapRecyclerView.clear();
    }
  }

  private static final void onViewClick(View view) {
    switch (view.getId()) {

      default:
        break;
    }
  }

  /**
   * Static entry used by each item holder's click listener to reach the private preview step.
   */
  public static final void showPreview(MergeHistoryGenFragment mergeHistoryGenFragment, ImageDataItem imageDataItem, int position) {
    mergeHistoryGenFragment.addPreviewFragment(imageDataItem, position);
  }

  private final void addPreviewFragment(ImageDataItem imageDataItem, int position) {
    Bundle bundle = new Bundle();
    bundle.putInt("position", position);
    bundle.putString("fid", fileId);

    FragmentManager parentFragmentManager = getParentFragmentManager();
    Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "getParentFragmentManager(...)");
    FragmentTransaction fragmentTransaction = parentFragmentManager.beginTransaction();
    Intrinsics.checkNotNullExpressionValue(fragmentTransaction, "beginTransaction(...)");

    Fragment newInstance = new MergeHistoryPreviewFragment();

    newInstance.setArguments(bundle);
    // Hiding instead of replacing keeps this fragment and its list alive, and popping the back
    // stack reverses the hide and the add together.
    fragmentTransaction.hide(this);
    fragmentTransaction.addToBackStack(null);

    int i2 = ViewIds.fl_activity_merge_history;
    String strFragment45 = "fragment_merge_history_preview_tag";
    // The preview goes into the activity's container under a fixed tag and receives the item
    // position and file id, not the item itself.
    fragmentTransaction.add(i2, newInstance, strFragment45);
    fragmentTransaction.commit();
  }

  private final void initContent() {
    FragmentActivity activity = getActivity();
    // Without a host activity neither the layout manager nor the holders can be built, so nothing
    // is shown.
    if (activity == null) {
      return;
    }
    // Item side length for three square columns.
    int screenWidth = (UtilsBridge.getScreenWidth() - Dimens.INSTANCE.getDp24()) / 3;

    // For example, a 1080-pixel screen and a getDp24 value of 72 give (1080 - 72) / 3 = 336 px per
    // cell; integer division drops any remainder.
    SquareGridLayoutManager layoutManager = new SquareGridLayoutManager(
      activity, 3, screenWidth);
    CustomTypeRecyclerView<ImageDataItem> recyclerView = this.recyclerView;
    if (recyclerView != null) {
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setItemAnimator(null);
      recyclerView.registerDefaultViewHolder(LayoutRes.layout_merge_history_item, new HolderFactory(
        activity, this));
    }

    ArrayList<ImageDataItem> arrayList = new ArrayList<>();

    if (fileId.length() > 0) {
      File mergeHistoryDir = FileHelper.getMergeHistoryDir(fileId, false, 2, null);
      // A null directory, a null result from listFiles or an empty folder all end in the empty
      // state below.
      if (mergeHistoryDir != null) {
        File[] listFiles = mergeHistoryDir.listFiles();
        if (listFiles != null) {
          // Sorted newest first by last-modified time, and each listed entry becomes one item.
          List sorted = ArraysKt.sortedWith(listFiles, new ModifiedTimeComparator());
          if (sorted != null) {
            Iterator iterator = sorted.iterator();
            while (iterator.hasNext()) {
              // Only imgUrl is filled in afterwards; every other field keeps the value passed to
              // this constructor.
              ImageDataItem imageDataItem = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
              String absolutePath = ((File) iterator.next()).getAbsolutePath();
              Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
              imageDataItem.imgUrl = absolutePath;
              arrayList.add(imageDataItem);
            }
          }
        }
      }
    }
    // Exactly one of the two panels is shown, and the adapter gets either an empty list or the
    // built items.
    if (arrayList.isEmpty()) {
      hideViews(listView);
      showViews(emptyView2);
      CustomTypeRecyclerView<ImageDataItem> recyclerView2 = this.recyclerView;
      if (recyclerView2 != null) {
        recyclerView2.setDatas(CollectionsKt.emptyList());
      }
    } else {
      showViews(listView);
      hideViews(emptyView2);
      CustomTypeRecyclerView<ImageDataItem> recyclerView3 = this.recyclerView;
      if (recyclerView3 != null) {
        recyclerView3.setDatas(arrayList);
      }
    }
  }

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker $constructor_marker) {
        this();
    }
  }
}
