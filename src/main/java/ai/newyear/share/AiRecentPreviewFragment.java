/*
 * Shows a horizontal pager that previews a user's recent generated images, and lets the user add
 * the current image as a material, download it to the album, or delete it. The paged list comes
 * from a view model scoped to the activity. dataObserver pushes each update into the adapter, and
 * selecting a page near the end asks for more. Adding a material copies the file, uploads it, then
 * creates the material, with the handler classes chaining these steps. Deleting records the
 * removed items so that the next list update clears their cached files. position is the current
 * item for every action.
 */
package ai.newyear.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import ui.viewpager.PagerAdapter;
import app.tools.BaseFragment;
import app.dialog.CustomTipDialog;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.storage.FileUtils;
import app.util.FileHelper;
import app.util.PermissionUtils;
import app.util2.DebouncedClickListener;
import app.util2.ResUtils;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomSwitchBar;
import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqMaterialCreate;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonRecentFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.text.StringsKt;

public final class AiRecentPreviewFragment extends BaseFragment {

  public MineViewModel mineViewModel;
  public AiGenViewModel aiGenViewModel;
  public ShangViewModel personViewModel;
  public EditorViewModel editorViewModel; // Uploads the material file and creates the material.

  public CustomSwitchBar watermarkSwitch;
  /**
   * Holds the delete confirmation dialog. It is created lazily and dismissed in onDestroyView.
   */
  public CustomTipDialog loadingDialog;
  public ViewPager2 viewPager;
  public PagerAdapter<ImageTabDataItem> previewAdapter;

  /**
   * Index of the current page. pageListener sets it, dataObserver clamps it to the list, and every
   * action reads it.
   */
  public int position;
  /**
   * Total shown in the title. It starts from the arguments and is replaced by each list update.
   */
  public int totalCount;
  public int tyabType;
  public int materialType;
  /**
   * Remembers which button opened the cover so the cover's done button knows what to continue.
   * Only the download branch sets it.
   */
  public int clickedViewId;
  public boolean isWatermarkOn;

  /**
   * Path of the copy made by addMaterial. AddMaterialCallback reads it through getLocalPath.
   */
  public String localPath;
  /**
   * Relative path of that copy. It is used as the object id for both the upload and the material
   * request.
   */
  public String remoteId;
  public String channel;

  public View coverView;

  /**
   * Items already deleted on the server whose local media and thumbnail files wait to be removed
   * by clearPendingFiles on the next list update.
   */
  public ArrayList<ImageTabDataItem> pendingItems;

  /**
   * True from a toggleMaterial request until dataObserver receives the next list. While it is
   * true, further load requests are dropped.
   */
  public boolean isBusy;

  /**
   * Set by toggleMaterial to the opposite of more. It is cleared when the view model's refreshing
   * flag turns false.
   */
  public boolean refreshPending;

  private static final String KEY_POSITION = "position";
  private static final String KEY_TOTAL_COST = "total_count";
  private static final String KEY_TYPE = "tyab";
  private static final String KEY_CRAFT_TYPE = "type";
  private static final String KEY_CHANNEL = "channel1";

  @Override
  @NonNull
  public String getPageTag() {
    return "AiPersonRecentPreviewFragment";
  }

  /**
   * 显示删除确认弹窗
   */
  private void showDeleteDialog() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    // The dialog is built once and reused. It is shown before its text and buttons are set, and
    // the custom button layout is attached on every call.
    if (loadingDialog == null) {
      loadingDialog = new CustomTipDialog(activity, 0, 2, null);
    }
    if (loadingDialog != null) {
      loadingDialog.show();
      String tipContent = ResUtils.getString(StringIds.str_dialog_content_one);
      loadingDialog.setContent(tipContent, true);
      loadingDialog.setTitleText(StringIds.str_dialog_title_one);
      View customView = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn, null);
      CustomTipDialog.setCustomView$default(loadingDialog, customView, false, false, 2, null);
      View commonLeft = customView.findViewById(ViewIds.tv_left_text);
      View commonRight = customView.findViewById(ViewIds.tv_right_text);

      // The left button only cancels. The right button closes the dialog before deleting, so the
      // dialog is gone while the delete request runs.
      commonLeft.setOnClickListener(
          view -> {
            dismissDialog();
          });
      commonRight.setOnClickListener(
          view -> {
            dismissDialog();
            deleteCurrentItem();
          });
    }
  }

  /**
   * 关闭弹窗
   */
  private void dismissDialog() {
    if (loadingDialog != null) {
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  }

  /**
   * 下载素材并保存
   */
  private void requestStoragePermission() {
    // Once storage permission is granted, downloads the current image with the loading tip forced
    // on (mask bit 1) and saves the returned file to the album.
    PermissionUtils.requestStoragePermissionFragment(this, () -> {
      downloadImageDefault(this, false, filePath -> {
        BaseFragment.saveToAlbum$default(this, filePath, false, 2, null);
      }, 1, null);
    });
  }

  /**
   * 下载远程资源，并保存至指定路径filePath
   * fCallback回调方法实现后续操作
   */
  private void downloadImage(boolean showTip, Consumer<String> fCallback) {
    ImageTabDataItem curItem = getItem(position);
    // The object id is derived from the current item's image URL. When there is no item, the
    // helper receives null.
    String objectId = FileHelper.getImageRelativePath(curItem == null ? null : curItem.imgUrl);
    if (showTip) {
      showLoading();
    }
    if (aiGenViewModel != null) {
      LiveData<Pair<String, String>> success =
          aiGenViewModel.downloadImage(objectId, isWatermarkEnabled());
      if (success != null) {
        success.observe(
            getViewLifecycleOwner(),
            p -> {
              hideLoading(this);
              String filePath = p.getFirst();
              String errorMsg = p.getSecond();
              // A non-empty error message wins: the message is shown and the callback is skipped.
              // The callback runs only for a non-empty file path.
              if (errorMsg.length() > 0) {
                showErrorText(errorMsg);
              } else if (filePath != null && filePath.length() != 0) {
                if (fCallback != null) {
                  fCallback.accept(filePath);
                }
              }
              hideLoading(this);
            });
      }
    }
  }

  public static void downloadImageDefault(AiRecentPreviewFragment fragment, boolean showTip,
      Consumer<String> fCallback, int mask, Object marker) {
    // Mask bit 1 forces showTip to true and bit 2 replaces the callback with null. For example,
    // mask 1 with showTip false still shows loading.
    fragment.downloadImage((mask & 1) != 0 ? true : showTip, (mask & 2) != 0 ? null : fCallback);
  }

  /**
   * 传递生成素材ObjectId，保存素材本地文件路径
   */
  private void addMaterial(int type, String localPath) {
    // A type of 1 takes the sticker upload and sticker toast. Any other type takes the signed
    // upload.
    boolean ralriro = type == 1;

    DtoReqMaterialCreate dtoReqMaterialCreate = new DtoReqMaterialCreate();

    // The source file is copied to a fresh prefixed name in its own directory. Only a successful
    // copy updates remoteId, localPath and the request's object id.
    if (localPath != null && localPath.length() != 0) {
      String nameExt = FileUtils.getNameExt(localPath);
      File fSrc = new File(localPath);
      String newName = FileUtils.newFilePrefix() + nameExt;
      File fDst = new File(fSrc.getParentFile(), newName);
      String dstPath = fDst.getAbsolutePath();

      // Clears anything already at the destination path so the copy writes a new file.
      FileUtils.deletePath(dstPath);
      boolean copyOk = FileUtils.copyFile(localPath, dstPath);
      if (copyOk) {
        remoteId = FileHelper.getImageRelativePath(dstPath);
        this.localPath = dstPath;
        dtoReqMaterialCreate.setObjectId(remoteId);
      }
    }

    // The request type is fixed at 2, while materialType carries the caller's type.
    dtoReqMaterialCreate.setType(2);
    dtoReqMaterialCreate.setMaterialType(type);
    showLoading();
    // The failure action only shows the failure toast. Both upload handlers and
    // AddMaterialCallback reuse it.
    Runnable fRun = () -> {
      showErrorRes(StringIds.str_toast_add_material_fail);
    };
    // This second step creates the material and observes the result through AddMaterialCallback.
    // It runs only when an upload handler sees no error.
    Runnable r = () -> {
      if (editorViewModel != null) {
        LiveData<Boolean> res = editorViewModel.createMaterial(dtoReqMaterialCreate);
        if (res != null) {
          res.observe(getViewLifecycleOwner(),
              new ObserverWrapper(new AddMaterialCallback(this, ralriro, fRun)));
        }
      }
    };
    // The fields are read back so the check sees the copy's id and path. If either is empty, the
    // failure toast is shown without any upload.
    String savedId = remoteId;
    String savedPath = this.localPath;
    if (savedId != null && savedId.length() != 0 && savedPath != null
        && savedPath.length() != 0) {
      if (ralriro) {
        uploadStickerFile(savedPath, savedId, new SaveResultHandler(
            r,
            this,
            fRun,
            savedId
        ));
      } else {
        uploadSignedFile(savedPath, savedId, new SaveResultHandlerAlt(
            r,
            this,
            fRun,
            savedId
        ));
      }
    } else {
      fRun.run();
    }
  }

  /**
   * Uploads a sticker file under objectId; the callback gets (message when nothing was uploaded,
   * the server's reason for a rejected file), both empty on success.
   */
  private void uploadStickerFile(String path, String objectId, kotlin.jvm.functions.Function1 callback) {
    uploadMaterialFile(path, objectId, callback);
  }

  /**
   * Uploads a signed-material file; the callback as for uploadStickerFile.
   */
  private void uploadSignedFile(String path, String objectId, kotlin.jvm.functions.Function1 callback) {
    uploadMaterialFile(path, objectId, callback);
  }

  private void uploadMaterialFile(String path, String objectId, kotlin.jvm.functions.Function1 callback) {
    EditorViewModel vm = editorViewModel;
    // Without an editor view model, the callback gets the upload failure text as its first
    // element, so the handler takes the failure branch.
    if (vm == null) {
      callback.invoke(new Pair<>(ResUtils.getString(StringIds.str_upload_file_fail), null));
      return;
    }
    // A one-element array lets the anonymous listener store a failure message that the observer
    // lambda reads later, because a captured local variable cannot be reassigned.
    final String[] failMessage = new String[1];
    // Mask 8 | 32 | 64: no listener, a fresh LiveData, no consumer; the result is observed.
    LiveData<Pair<String, List<String>>> result = EditorViewModel.uploadImages$default(vm,
        CollectionsKt.listOf(path), CollectionsKt.listOf(objectId), "", null,
        new kotlin.jvm.functions.Function2<Integer, String, kotlin.Unit>() {
          @Override
          public kotlin.Unit invoke(Integer code, String message) {
            failMessage[0] = message;
            return kotlin.Unit.INSTANCE;
          }
        }, null, null, 104, null);
    // The callback receives the result's first element and the last message from the failure
    // listener. If the listener never ran, the second element is null.
    result.observe(getViewLifecycleOwner(),
        value -> callback.invoke(new Pair<>(value != null ? value.getFirst() : null, failMessage[0])));
  }

  /**
   * 清除已删除素材的本地缓存
   */
  private void clearPendingFiles(List<ImageTabDataItem> saved) {
    // For each pending item whose object id is missing from the newly received list, this posts a
    // cache clear and deletes the item's media file and thumbnail. For example, with pending A and
    // B and a new list that contains B, only A's files are removed.
    File cacheDir = FileHelper.getMyPersonDir();
    File cacheDirThumb = FileHelper.getMyPersonThumbDir();
    if (pendingItems == null) {
      return;
    }
    List<ImageTabDataItem> mList = pendingItems == null ? CollectionsKt.emptyList() : pendingItems;
    for (ImageTabDataItem pendingItem : mList) {
      ImageTabDataItem savedItem = null;
      if (saved != null) {
        for (ImageTabDataItem it : saved) {
          if (Objects.equals(it.getObjectId(), pendingItem.getObjectId())) {
            savedItem = it;
            break;
          }
        }
      }
      if (savedItem != null) {
        continue;
      }

      String objectId = FileHelper.getImageRelativePath(pendingItem.imgUrl);
      if (mineViewModel != null) {
        mineViewModel.postClearFileCacheById(objectId);
      }
      String pathMedia = FileHelper.findFile$default(objectId,
          cacheDir == null ? null : cacheDir.getAbsolutePath(), false, null, false, 28, null);
      if (pathMedia != null && pathMedia.length() != 0) {
        FileUtils.deletePath(pathMedia);
      }
      String thumbPath = FileHelper.findFile$default(objectId,
          cacheDirThumb == null ? null : cacheDirThumb.getAbsolutePath(), false, null, false, 28, null);
      if (thumbPath != null && thumbPath.length() != 0) {
        FileUtils.deletePath(thumbPath);
      }
    }

    // Resetting the field means each pending item's files are cleared by one update only.
    pendingItems = null;
  }

  /**
   * 删除当前预览的素材
   */
  private void deleteCurrentItem() {
    // Only the current item is deleted, so every list built here holds a single entry. With no
    // current item, nothing happens.
    ArrayList<ImageTabDataItem> deletedItems = new ArrayList<>();
    ImageTabDataItem item = getItem(position);
    if (item == null) {
      return;
    }
    deletedItems.add(item);
    if (!deletedItems.isEmpty()) {
      ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(deletedItems, 10));
      for (ImageTabDataItem it : deletedItems) {
        ids.add(it.id);
      }
      List<String> objectIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(deletedItems, 10));
      for (ImageTabDataItem it : deletedItems) {
        objectIds.add(it.getObjectId());
      }
      LiveData<Pair<Boolean, String>> result = null;
      // The year channel sends its ids through verifyAvatarIds and other channels through
      // deletePersonEr. Both return a pair of (deleted, error message).
      if (isYearChannel()) {
        if (personViewModel != null) {
          result = personViewModel.verifyAvatarIds(ids);
        }
      } else {
        if (personViewModel != null) {
          result = personViewModel.deletePersonEr(ids);
        }
      }
      if (result != null) {
        result.observe(
            getViewLifecycleOwner(),
            p -> {
              boolean deleted = p.getFirst();
              String errorMsg = p.getSecond();
              // On success, the object caches are dropped, the items are kept for
              // clearPendingFiles, and submitMaterials updates the list. On failure, the error
              // text is shown.
              if (deleted) {
                if (mineViewModel != null) {
                  mineViewModel.removeObjectCaches(objectIds);
                }
                pendingItems = deletedItems;
                ArrayList<String> removedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(deletedItems, 10));
                for (ImageTabDataItem it : deletedItems) {
                  removedIds.add(it.id);
                }
                submitMaterials(removedIds);
              } else {
                showErrorText(errorMsg);
              }
            });
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These three view models belong to this fragment. personViewModel comes from the activity
    // provider so the list is shared with the screen that opened this one, and it may be null.
    mineViewModel = getViewModelProvider().get(MineViewModel.class);
    aiGenViewModel = getViewModelProvider().get(AiGenViewModel.class);
    editorViewModel = getViewModelProvider().get(EditorViewModel.class);
    ViewModelProvider parentVm = getActivityViewModelProvider();
    personViewModel = parentVm != null ? parentVm.get(ShangViewModel.class) : null;
    // Missing arguments give position 0, total 0, both types 0, and a null channel, which counts
    // as not the year channel.
    int pos = 0;
    if (getArguments() != null) {
      pos = getArguments().getInt(KEY_POSITION, 0);
    }
    int total = 0;
    if (getArguments() != null) {
      total = getArguments().getInt(KEY_TOTAL_COST, 0);
    }
    position = pos;
    totalCount = total;
    tyabType = getArguments() != null ? getArguments().getInt(KEY_TYPE, 0) : 0;
    materialType = getArguments() != null ? getArguments().getInt(KEY_CRAFT_TYPE, 0) : 0;
    channel = getArguments() != null ? getArguments().getString(KEY_CHANNEL) : null;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(LayoutRes.fragment_ai_person_recent_preview, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    PermissionUtils.resetPermissionRequests();
    dismissDialog();
    if (viewPager != null) {
      // The page callback is removed because it refers to views of the view being destroyed.
      viewPager.unregisterOnPageChangeCallback(pageListener);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionUtils.handlePermissionResult(
        requestCode, permissions, grantResults, getActivity());
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // 工具导航栏
    toolBar = (AppToolBar) view.findViewById(ViewIds.tool_bar);
    // 图片蒙层
    coverView = view.findViewById(ViewIds.fl_ai_image_cover);
    // 是否使用水印
    watermarkSwitch = view.findViewById(ViewIds.csb_ai_gen_check);
    // The switch itself is disabled, so the watermark is toggled only by clicking the ll_ai_gen_wm
    // row.
    if (watermarkSwitch != null) {
      watermarkSwitch.setEnabled(false);
      setWatermark(false);
    }
    // 隐藏蒙层
    setViewsGone(coverView);
    // The cover buttons and the action buttons below all share clickListener, each wrapped in a
    // debounced listener.
    bindClickListeners(
        view.findViewById(ViewIds.iv_ai_gen_exit),
        view.findViewById(ViewIds.iv_ai_gen_done),
        view.findViewById(ViewIds.ll_ai_gen_wm)
    );

    View CtiVAdd = view.findViewById(ViewIds.ctiv_add);
    View CtiVDownload = view.findViewById(ViewIds.ctiv_download);
    View CtiVDelete = view.findViewById(ViewIds.ctiv_delete);
    CustomTextImageView ctiAdd = (CustomTextImageView) CtiVAdd;
    bindClickListeners(
        ctiAdd,
        CtiVDownload,
        CtiVDelete
    );
    // 素材添加：通用 非通用
    if (isGeneralType()) {
      ctiAdd.setText(StringIds.str_add_signed);
    } else {
      ctiAdd.setText(StringIds.str_add_material);
    }

    viewPager = view.findViewById(ViewIds.vp_pic_preview);
    initViewPager();
    // The title is set before any data arrives, from the position and total given in the
    // arguments.
    updateToolbarTitle();
  }

  private boolean isGeneralType() {
    // The general type means not the year channel and tyabType 0. It decides both the add label
    // and whether addMaterial receives 2 or 1.
    return !isYearChannel() && tyabType == 0;
  }

  private void initViewPager() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    ViewPager2 vp = viewPager;
    if (vp == null) {
      return;
    }

    // A new adapter is created for each view. Page views are built by PreviewAdapterCreator.
    PagerAdapter<ImageTabDataItem> adapter = new PagerAdapter<>();
    previewAdapter = adapter;
    vp.setAdapter(adapter);

    if (previewAdapter != null) {
      previewAdapter.registerLayout(LayoutRes.layout_pre_pic_item,
          new PreviewAdapterCreator(activity, this));
    }

    // Keeps one page on each side of the current page alive.
    vp.setOffscreenPageLimit(1);
    vp.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
    vp.registerOnPageChangeCallback(pageListener);
  }

  public final ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
    @Override
    public void onPageSelected(int position) {
      logDebug(AiRecentPreviewFragment.this, "vpCallback", "position:" + position);
      AiRecentPreviewFragment.this.position = position;
      updateToolbarTitle();

      // In the year channel, selecting the second-to-last loaded page asks for the next page. For
      // example, with 10 items, selecting index 8 does this. toggleMaterial ignores the request
      // while another is still running.
      if (isYearChannel()) {
        int previewListSize = getPreviewList().size();
        if (position == previewListSize - 2) {
          toggleMaterial(true);
        }
      }

      // 加载原始数据
      ImageTabDataItem item = getItem(position);
      if (item == null) {
        return;
      }
      // Items whose URL still points at the person thumbnail directory get their full image
      // loaded.
      if (StringsKt.contains(item.imgUrl, "my_person_thumb", false)) {
        loadThumbnail(item, position);
      }
    }
  };

  @NonNull
  private List<ImageTabDataItem> getPreviewList() {
    PagerAdapter<ImageTabDataItem> adapter = previewAdapter;
    List<ImageTabDataItem> mList = null;
    if (adapter != null) {
      mList = adapter.getItems();
    }
    // Returns an empty list instead of null when there is no adapter or no items.
    if (mList == null) {
      mList = CollectionsKt.emptyList();
    }
    return mList;
  }

  @Nullable
  public final ImageTabDataItem getItem(int position) {
    ImageTabDataItem selectedItem = null;
    PagerAdapter<ImageTabDataItem> adapter = previewAdapter;
    if (adapter != null) {
      selectedItem = adapter.getItem(position);
    }
    return selectedItem;
  }

  private void loadThumbnail(ImageTabDataItem item, final int position) {
    if (item == null) {
      return;
    }
    String objectId = item.getObjectId();
    File mediaDir = FileHelper.getMyPersonDir();
    // The person media directory is checked first for a file found by the item's object id.
    String localPath = FileHelper.findFile$default(objectId,
        mediaDir == null ? null : mediaDir.getAbsolutePath(), false, null, false, 28, null);
    // A result is applied only when its kind equals tyabType. A non-empty path replaces imgUrl and
    // clears the fail flag, and an empty path sets the flag. Either way the page and the history
    // list entry are refreshed.
    Observer<Pair<Integer, String>> observer = p -> {
      Integer kindTypeIn = p != null ? p.getFirst() : null;
      String path = p != null ? p.getSecond() : null;
      if (kindTypeIn != null && tyabType == kindTypeIn) {
        ImageTabDataItem item1 = getItem(position);
        if (path != null && path.length() != 0) {
          if (item1 != null) {
            item1.imgUrl = path;
          }
          if (item1 != null) {
            item1.setFail(false);
          }
        } else if (item1 != null) {
          item1.setFail(true);
        }

        PagerAdapter<ImageTabDataItem> adapter = previewAdapter;
        if (adapter != null) {
          adapter.notifyItemChangedWhenIdle(position, viewPager);
        }

        AiPersonRecentFragment historyFragment = getHistoryFragment();
        if (historyFragment != null) {
          historyFragment.refreshItemImage(position, kindTypeIn);
        }
      }
    };
    // A local hit is fed straight to the observer, tagged with tyabType so the kind check passes
    // without a request.
    if (localPath != null && localPath.length() != 0) {
      observer.onChanged(new Pair<>(tyabType, localPath));
    } else if (mineViewModel != null) {
      LiveData<Pair<Integer, String>> result = MineViewModel.loadObjectImage$default(mineViewModel, objectId,
          mediaDir == null ? null : mediaDir.getAbsolutePath(), false, tyabType, false,
          16, null);
      if (result != null) {
        result.observe(getViewLifecycleOwner(), observer);
      }
    }
  }

  private boolean isWatermarkEnabled() {
    return isWatermarkOn;
  }

  private boolean isYearChannel() {
    return "year".equals(channel);
  }

  private void bindClickListeners(View... views) {
    for (View view : views) {
      if (view != null) {
        // Null views are skipped, and every bound view gets its own debounced wrapper around the
        // shared listener.
        view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
      }
    }
  }

  public final View.OnClickListener clickListener = view -> {
    int clickedId = view.getId();
    int clickViewId = view.getId();
    if (clickViewId == ViewIds.ll_ai_gen_wm) {
      if (watermarkSwitch != null) {
        setWatermark(!watermarkSwitch.isChecked());
      }
    } else if (clickViewId == ViewIds.iv_ai_gen_exit) {
      // 退出蒙版
      setViewsGone(coverView);
    } else if (clickViewId == ViewIds.iv_ai_gen_done) {
      setViewsGone(coverView);
      // Done continues only the action that opened the cover, which means download when
      // clickedViewId was set by the download branch.
      if (clickedViewId == ViewIds.ctiv_download) {
        requestStoragePermission();
      }
    } else if (clickViewId == ViewIds.ctiv_delete) {
      showDeleteDialog();
    } else if (clickViewId == ViewIds.ctiv_add) {
      ImageTabDataItem item = getItem(position);
      String localPath = item != null ? item.imgUrl : null;
      // Items that still point at work thumbnails are downloaded first, with loading shown, and
      // the downloaded file is passed on. Otherwise imgUrl itself is used as the local path.
      if (localPath != null && StringsKt.contains(localPath, "my_work_thumb", false)) {
        downloadImage(true, filePath -> {
          onImagePicked(filePath);
        });
      } else {
        onImagePicked(localPath);
      }
    } else if (clickViewId == ViewIds.ctiv_download) {
      ImageTabDataItem item = getItem(position);
      String localPath = item != null ? item.imgUrl : null;
      // Download needs an image URL. With one, the cover appears for the watermark choice and done
      // starts the download. Without one, the wait tip is shown.
      if (localPath != null && localPath.length() != 0) {
        clickedViewId = clickedId;
        setViewsVisible(coverView);
      } else {
        showTipRes(StringIds.str_loading_wait);
      }
    }
  };

  public final void onImagePicked(@Nullable String selected) {
    // A null or empty selection shows the import error and adds nothing.
    if (selected != null && selected.length() != 0) {
      if (isGeneralType()) {
        addMaterial(2, selected);
      } else {
        addMaterial(1, selected);
      }
    } else {
      showErrorRes(StringIds.toast_import_file_error);
    }
  }

  public final void showImportError(@Nullable String errorInfo) {
    if (errorInfo != null && errorInfo.length() != 0) {
      showTipText(errorInfo);
    }

    // After the optional tip, the screen is left through a back press.
    ComponentActivity activity = getActivity();
    if (activity != null) {
      activity.onBackPressed();
    }
  }

  private void setWatermark(boolean inWatermark) {
    if (watermarkSwitch != null) {
      watermarkSwitch.setCheckedAnimated(inWatermark, false);
    }

    isWatermarkOn = !inWatermark;
  }

  /**
   * These static accessors give the callback, handler and holder classes access to the fragment's
   * members.
   */
  public static void hideLoading(AiRecentPreviewFragment fragment) {
    fragment.releasePresenter();
  }

  public static String getLocalPath(AiRecentPreviewFragment fragment) {
    return fragment.localPath;
  }

  public static MineViewModel getMineViewModel(AiRecentPreviewFragment fragment) {
    return fragment.mineViewModel;
  }

  public static boolean handleTouch(AiRecentPreviewFragment fragment, View v) {
    return fragment.isViewVisible(v);
  }

  public static void showViews(AiRecentPreviewFragment fragment, View... views) {
    fragment.setViewsVisible(views);
  }

  public static void logDebug(AiRecentPreviewFragment fragment, Object... vars) {
    fragment.printLog(vars);
  }

  public static void loadThumbnailStatic(AiRecentPreviewFragment fragment, ImageTabDataItem item,
      int position) {
    fragment.loadThumbnail(item, position);
  }

  // 提交分页数据到页面
  public final Observer<Pair<Integer, List<ImageTabDataItem>>> dataObserver = p -> {
    int total = p.getFirst();
    List<ImageTabDataItem> pagingData = p.getSecond();
    // isBusy is cleared first so the next load can start even when the list turns out empty.
    // clearPendingFiles runs on every update.
    isBusy = false;
    clearPendingFiles(pagingData);
    // An empty list leaves nothing to preview, so the error is shown and the screen closes.
    if (pagingData == null || pagingData.isEmpty()) {
      showImportError(ResUtils.getString(StringIds.str_preview_empty));
      return;
    }
    totalCount = total;
    PagerAdapter<ImageTabDataItem> adapter = previewAdapter;
    if (adapter != null) {
      adapter.setItems(pagingData);
    }
    updateToolbarTitle();
    // Clamps position to the new list. For example, position 5 with 3 items becomes 2.
    int maxIndex = pagingData.size();
    if (position >= maxIndex) {
      position = maxIndex - 1;
    }
    ViewPager2 vp = viewPager;
    if (vp != null) {
      vp.setCurrentItem(position, false);
    }
  };

  public final void updateToolbarTitle() {
    AppToolBar toolBarIn = toolBar;
    if (toolBarIn != null) {
      // For example, position 0 with a total of 12 gives "1/12".
      toolBarIn.setTitle((position + 1) + "/" + totalCount);
    }
  }

  /**
   * 统一开关分页的启动与刷新
   */
  private void toggleMaterial(boolean more) {
    // more true loads the next page and false refreshes from the start. The year channel uses
    // avatar history, other channels the recent list. isBusy is set before the request so
    // overlapping calls return early.
    if (isBusy) {
      return;
    }
    isBusy = true;
    refreshPending = !more;

    int type = materialType;
    if (isYearChannel()) {
      if (more) {
        if (personViewModel != null) {
          personViewModel.reloadAvatarHistory(type);
        }
      } else {
        if (personViewModel != null) {
          personViewModel.resetAvatarHistory(type);
        }
      }
    } else {
      if (more) {
        if (personViewModel != null) {
          personViewModel.reloadRecentList(type);
        }
      } else {
        if (personViewModel != null) {
          personViewModel.refreshRecentList(type);
        }
      }
    }
  }

  public static void toggleMaterialDefault(AiRecentPreviewFragment fragment, boolean more, int mask,
      Object marker) {
    // Mask bit 1 forces more to false. submitMaterials passes mask 1, so it always refreshes.
    fragment.toggleMaterial((mask & 1) != 0 ? false : more);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The list that matches the channel feeds dataObserver. When the refreshing flag turns false,
    // refreshPending is cleared.
    if (personViewModel != null) {
      // 载入分页数据
      if (isYearChannel()) {
        personViewModel.avatarListAlias.observe(getViewLifecycleOwner(), dataObserver);
        LiveData<Boolean> historyActive = personViewModel.getHistoryEnabledData();
        historyActive.observe(
            getViewLifecycleOwner(),
            last -> {
              if (!last) {
                refreshPending = false;
              }
            });
      } else {
        personViewModel.recentListAlias.observe(getViewLifecycleOwner(), dataObserver);
        LiveData<Boolean> recentEnabled = personViewModel.getRecentRefreshingData();
        recentEnabled.observe(
            getViewLifecycleOwner(),
            last -> {
              if (!last) {
                refreshPending = false;
              }
            });
      }
    }
  }

  @Nullable
  public final AiPersonRecentFragment getHistoryFragment() {
    // Looked up by tag in the same fragment manager. Returns null when the fragment is absent or
    // of another type.
    Fragment parentFragment = getParentFragmentManager().findFragmentByTag(
        "fragment_ai_person_history_tag"
    );
    if (parentFragment instanceof AiPersonRecentFragment) {
      return (AiPersonRecentFragment) parentFragment;
    }
    return null;
  }

  public static final Companion companion = new Companion(null);

  private void submitMaterials(List<String> imgUrlList) {
    // The year channel removes the given ids from its tab list. Other channels refresh the whole
    // list, which reaches dataObserver and so clearPendingFiles.
    if (isYearChannel()) {
      if (personViewModel != null) {
        personViewModel.removeTabItems(materialType, imgUrlList);
      }
    } else {
      toggleMaterialDefault(this, false, 1, null);
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
