/*
 * Shows AI-generated person images in a horizontal list and a large preview, and lets the user
 * save, adjust, edit or regenerate the selected one. onCreate builds the generation request from
 * the fragment arguments, onViewCreated binds the views and sets up the list, and
 * onActivityCreated starts the first generation round. generateImages asks AiGenViewModel for
 * images, and pollImageStatus then polls the returned target ids, calling itself with fewer ids
 * each time and filling the last list slot as each image reports. currentImagePath, which
 * selectImageItem sets, feeds every action, and the loading flag blocks actions while a round
 * runs. Results from the adjust and editor activities replace the selected item's path.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.tools.BaseFragment;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomSwitchBar;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.R;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqAvatarCreateOrUpdate;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageAvatarGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImagePersonGenExtraParams;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonAdjustActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.home.ShangActivity;

import app.storage.FileUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;

import decoration.ItemSpaceDecoration;

import dialog.CommonDialog;

import app.helper.AnalyticsHelper;
import app.util.FileHelper;
import common.FragmentHelper;
import app.util.ImageLoader;

import kotlin.io.FilesKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import network.NetworkState;
import network.NetworkState;

import kotlin.jvm.internal.Ref.FloatRef;

import save.AvatarSaveFragment;

import kotlin.text.StringsKt;

import kotlin.Pair;
import kotlin.Triple;

import util.ClickGuard;
import app.util2.SpUtils;
import utils.UiUtils;

import viewmodel.AvatarSaveViewModel;
import app.viewmodel.ShangViewModel;
import base.BaseViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.AiGenViewModel;

/**
 * Screen fragment; its view state lives in public fields that are filled in onViewCreated and read
 * throughout, so most methods check them for null first.
 */
public final class AiPersonShowFragment
  extends BaseFragment
{
  public static final Companion Companion = new Companion();
  /**
   * View id of the action waiting for the cover's done button; only the editor click stores one.
   */
  public int pendingActionId;
  /**
   * Inverse of the watermark switch's checked state, as written by setWatermarkHidden; true means
   * the watermark is left out of the downloaded copy.
   */
  public boolean watermarkHidden;
  /**
   * Size of the image list from the latest generation reply; pollImageStatus uses it to decide
   * whether to add a trailing "more" item.
   */
  public int totalImageCount;
  /**
   * True when the total_count argument is at most 1; passed to the editor as its "empty" extra.
   */
  public boolean singleImage;
  /**
   * clearImage cancels any load on the view it is given and then sets this field to null.
   */
  public ImageView loadingImageView;
  public CustomSwitchBar watermarkSwitch;
  public View coverView;
  public View previewContainer;
  public View prevWatermarkView;
  public ImageView previewImage;
  public View tipView;
  public TextView tipTextView;
  public View tipToggleView;
  public View tipToggleImage;
  public View imagePlaceView;
  public View saveView;
  public View adjustView;
  public View editorView;
  public View generateMoreView;
  public CustomTypeRecyclerView<ImageDataItem> imageListView;
  public ShangViewModel avatarModel;
  public MineViewModel dataModel;
  public AiGenViewModel imageGenModel;
  public AvatarSaveViewModel avatarSaveModel;
  /**
   * Written only through setLoading, which also toggles the action buttons; checkLoading reads it
   * to refuse actions.
   */
  public boolean loading;
  public DtoReqImageAvatarGen imageGenRequest;
  public DtoReqImagePersonGenExtraParams extraParams;
  /**
   * Counts generation rounds, including the first one; once it reaches 3 the generate-more button
   * is hidden.
   */
  public int retryCount;
  public CommonDialog dialog;
  /**
   * Local path of the image now in the preview; save, adjust and edit all work on it, and activity
   * results replace it.
   */
  public String currentImagePath;
  /**
   * Last entry of the ai_person_list argument; saveAvatar passes it to the save screen and returns
   * early while it is null.
   */
  public String firstPersonImage;
  /**
   * Width used to measure how many lines the tip text needs.
   */
  public final int previewWidth = UtilsBridge.getScreenWidth() - UiUtils.Companion.getTipPadding();
  /**
   * Width:height string; onCreate overwrites it with the "ratio" argument, or "1:1" when that key
   * is missing, so "3:4" applies only when there are no arguments.
   */
  public String ratio = "3:4";
  /**
   * Line count measured for the current tip; toggleTip applies it when the tip is expanded.
   */
  public int lineCount = 2;
  /**
   * One listener shared by every clickable view; setClickListeners wraps it through ClickGuard
   * before attaching it.
   */
  public final View.OnClickListener clickListener;
  
  public AiPersonShowFragment()
  {
    clickListener = view -> onViewClick(view);
  }

  /**
   * Static forwarder to the inherited hideViews, for code that holds only a fragment reference.
   */
  public static final void hideViewsOf(AiPersonShowFragment fragment, View... views)
  {
    fragment.hideViews(views);
  }

  /**
   * Static forwarder to the inherited showViews, for code that holds only a fragment reference.
   */
  public static final void showViewsOf(AiPersonShowFragment fragment, View... views)
  {
    fragment.showViews(views);
  }

  private void onViewClick(View view)
  {
    // Kept so the editor case can store the clicked id in pendingActionId.
    int id = view.getId();
    switch (view.getId()) {
      // Done on the cover: if an edit is pending and the watermark is hidden, a watermark-free
      // copy is downloaded and then edited. openEditor copies that file synchronously, so it can
      // be deleted right after.
      case R.id.iv_ai_gen_done:
        hideViews(coverView);
        if (pendingActionId == R.id.v_ai_person_editor) {
          if (isWatermarkHidden()) {
            requestImageText(filePath -> {
              openEditor(filePath);
              FileUtils.deleteFile(filePath);
            });
            break;
          }
          // With the watermark shown, the local preview file is edited as it is.
          openEditor(currentImagePath);
        }
        break;
      case R.id.iv_ai_gen_exit:
        hideViews(coverView);
        break;
      // The switch itself is disabled in onViewCreated, so only a tap on this row changes it. For
      // example, switch on, tap, checked becomes false, and watermarkHidden becomes true.
      case R.id.ll_ai_gen_wm:
        {
          CustomSwitchBar switchBar = watermarkSwitch;
          if (switchBar != null) {
            boolean checked = !switchBar.isChecked();
            CustomSwitchBar switchBar1 = watermarkSwitch;
            if (switchBar1 != null) {
              switchBar1.setChecked(checked, false);
            }
            setWatermarkHidden(checked);
          }
          break;
        }
      case R.id.v_ai_person_adjust:
        if (!checkBusyOrEmpty()) {
          openAdjust();
        }
        break;
      // Edit does not open at once: it records the pending action, syncs the switch to the current
      // watermark choice and shows the cover, and the done button then continues the edit.
      case R.id.v_ai_person_editor:
        if (!checkBusyOrEmpty()) {
          AnalyticsHelper.INSTANCE.trackEvent("IP_workshop_edit", R.string.IP_workshop_edit, R.string.IP_workshop_edit_desc);
          pendingActionId = id;
          CustomSwitchBar switchBar = watermarkSwitch;
          if (switchBar != null) {
            CustomSwitchBar.setCheckedDefault(switchBar, !isWatermarkHidden(), false, 2, null);
          }
          showViews(coverView);
        }
        break;
      case R.id.v_ai_person_gen_more:
        generateMore();
        break;
      case R.id.v_ai_person_save:
        if (!checkBusyOrEmpty()) {
          saveAvatar();
        }
        break;
      case R.id.v_my_person_tip_toggle:
        toggleTip();
        break;
      default:
        break;
    }
  }
  
  /**
   * Copies filePath, registers the copy through replaceObject, and opens EditorPngActivity on the
   * copy with request code 101 once the upload reports no error. If the upload fails, the new
   * object is deleted through MineViewModel and the error is shown.
   */
  public final void openEditor(String filePath)
  {
    FragmentActivity ac = getActivity();
    if (ac == null) {
      return;
    }
    // The source name is used only for the debug log in replaceObject.
    String sourceName = FileHelper.getFileName(filePath);
    String newFilePath = FileHelper.copyToNewFile(filePath, null, 2, null);
    // A null or empty copy path means the copy failed, so nothing is uploaded.
    if (newFilePath == null || newFilePath.length() == 0)
    {
      showToast(R.string.str_toast_pic_fail);
      return;
    }
    String newObjectId = FileHelper.getFileName(newFilePath);
    // Launch is deferred until the upload callback confirms success.
    Runnable r = () -> {
      Intent intent = new Intent(ac, EditorPngActivity.class);
      intent.putExtra("channel", ShangActivity.Companion.getChannel());
      intent.putExtra("channel1", "AiPersonShowFragment");
      intent.putExtra("path", newFilePath);
      intent.putExtra("empty", singleImage);
      intent.putExtra("fid", "create_default");
      intent.putExtra("from", "no_save");
      FragmentHelper.startForResult(this, intent, 101);
    };
    showLoading();
    replaceObject(sourceName, newObjectId, errorMsg -> {
      hideLoading();
      if (errorMsg == null || errorMsg.length() == 0) {
        r.run();
      } else {
        MineViewModel model = dataModel;
        if (model != null) {
          model.deleteObject(newObjectId);
        }
        showToastText(errorMsg);
      }
    });
  }
  
  /**
   * Registers the editor's copy as an object of its own in place of the source object: the copy
   * (named newObjectId in the create_default_2 directory, where FileHelper.copyToNewFile puts it)
   * is uploaded under its image path. The consumer gets the error message, null or empty on
   * success.
   */
  public final void replaceObject(String sourceName, String newObjectId, Consumer<String> consumer)
  {
    File copy = new File(FileHelper.getCreateDefault2Dir(), newObjectId);
    String copyPath = copy.getAbsolutePath();
    logDebug("replaceObject", sourceName + " -> " + newObjectId);
    // The callback receives a Pair whose first value is the error message. Unit is returned
    // because the callback is a Kotlin function type.
    uploadImageBy(copyPath, FileHelper.getImageRelativePath(copyPath), result -> {
      consumer.accept(result.getFirst());
      return kotlin.Unit.INSTANCE;
    });
  }

  /**
   * Opens AiPersonAdjustActivity on the current image with request code 100; onActivityResult
   * takes the adjusted path back.
   */
  public final void openAdjust()
  {
    AnalyticsHelper.INSTANCE.trackEvent("IP_workshop_adjust", R.string.IP_workshop_adjust, R.string.IP_workshop_adjust_desc);
    Bundle bulde = new Bundle();
    bulde.putString("path", this.currentImagePath);
    bulde.putString("from", "AiPersonShowFragment");
    FragmentActivity ac = getActivity();
    if (ac == null) {
      return;
    }
    Intent mIntent = new Intent();
    mIntent.putExtras(bulde);
    mIntent.setClass(ac, AiPersonAdjustActivity.class);
    FragmentHelper.startForResult(this, mIntent, 100);
  }
  
  public final void generateMore()
  {
    AnalyticsHelper.INSTANCE.trackEvent("IP_workshop_generate_more", R.string.IP_workshop_generate_more, R.string.IP_workshop_generate_more_desc);
    // loadMore is true, so a new loading slot is appended instead of the last item being reused.
    generateImages(true);
  }
  
  public final void saveAvatar()
  {
    HashMap<String, String> hashMap = new HashMap<>();
    String str = getString(R.string.IP_workshop_save);
    hashMap.put("event_name", str);
    str = getString(R.string.IP_workshop_save_desc);
    hashMap.put("event_desc", str);
    hashMap.put("event_property", "生成后");
    AnalyticsHelper.INSTANCE.trackEventWithParams("IP_workshop_save", hashMap);
    // The save goes ahead only when both a selected image and the person image from the arguments
    // exist; otherwise it returns without any message.
    final String newFilePath = this.currentImagePath;
    if (newFilePath == null) {
      return;
    }
    final String oldFilePath = this.firstPersonImage;
    if (oldFilePath == null) {
      return;
    }
    // The file name of the selected image doubles as the avatar's object id.
    String objectId = FileHelper.getFileName(newFilePath);
    
    // Request built with default values; only the avatar object id is set below.
    DtoReqAvatarCreateOrUpdate reqAvatar = new DtoReqAvatarCreateOrUpdate(null, null, null, null, 15, null);
    reqAvatar.setAvatarObjectId(objectId);
    showLoading();
    AvatarSaveViewModel saveModel = this.avatarSaveModel;
    if (saveModel == null) {
      return;
    }
    LiveData<Pair<DtoResAvatarData, String>> data = saveModel.createOrUpdateAvatar(reqAvatar);
    if (data == null) {
      return;
    }
    LifecycleOwner owner = getViewLifecycleOwner();
    // On an empty error the save screen opens with the returned avatar id, which may be null, and
    // both paths; otherwise the error is toasted.
    data.observe(owner, result -> {
      hideLoading();
      String errorMsg = result.getSecond();
      DtoResAvatarData avatar = result.getFirst();
      if (errorMsg == null || errorMsg.length() == 0) {
        openSaveFragment(avatar != null ? avatar.getId() : null, newFilePath, oldFilePath);
      } else {
        showToastText(errorMsg);
      }
    });
  }
  
  /**
   * Cancels any Glide request on target and clears its drawable. Glide.with rejects a destroyed
   * activity, so the cancel is skipped when the activity is no longer alive.
   */
  public final void clearImage(ImageView target)
  {
    if (target == null) {
      return;
    }
    FragmentActivity ac = getActivity();
    if (ac == null) {
      return;
    }
    if (UtilsBridge.isActivityAlive(ac)) {
      Glide.with(ac).clear(target);
    }
    target.setImageDrawable(null);
    // The field is cleared even when target is some other view.
    loadingImageView = null;
  }
  
  /**
   * Marks position as the single selected item and shows that item in the preview, together with
   * its tip and watermark overlay. Failed items show a toast; items still loading, which have an
   * empty imgUrl, are ignored.
   */
  public final void selectImageItem(ImageDataItem item, int position, boolean force)
  {
    FragmentActivity ac = getActivity();
    if (ac == null) {
      return;
    }
    if (item.isFail()) {
      showToast(R.string.str_toast_load_file_error);
      return;
    }
    if (item.imgUrl.length() == 0) {
      return;
    }
    List<ImageDataItem> dataList = getDataList();
    int size = dataList.size();
    int selectedIndex = -1;
    for (int i = 0; i < size; i++) {
      if (dataList.get(i).selected) {
        selectedIndex = i;
        break;
      }
    }
    // Without force, tapping the item already selected does nothing; for example, selected index 1
    // and position 1 return here. onActivityResult passes force to reload the same slot after its
    // path changes.
    if (!force && selectedIndex == position) {
      return;
    }
    int index = 0;
    for (ImageDataItem dataItem : dataList) {
      dataItem.selected = index == position;
      index++;
    }
    ImageView preview = this.previewImage;
    if (preview != null) {
      String imgUrl = item.imgUrl;
      File file = new File(imgUrl);
      // Cache signature from the file's time, size and position
      String signature = file.exists() ? "" + file.lastModified() + file.length() + position : null;
      String tip = item.getTip();
      if (tip != null && tip.length() != 0) {
        TextView tipText = this.tipTextView;
        if (tipText != null) {
          // The tip is measured at previewWidth; more than two lines shows the toggle, and the
          // text starts at two lines unless the toggle is already in the expanded position.
          int lines = UiUtils.Companion.measureLineCount(tipText, tip, previewWidth);
          logDebug("tvPersonTip", "lineCount: " + lines);
          lineCount = lines;
          View toggle = this.tipToggleImage;
          if (toggle != null) {
            if (lines > 2) {
              showViews(toggle);
            } else {
              // INVISIBLE rather than GONE, so the tip row keeps its layout.
              invisibleViews(toggle);
            }
            if (lines > 2) {
              if ((int) toggle.getRotation() == 90) {
                tipText.setLines(lines);
              } else {
                tipText.setLines(2);
              }
            }
          }
          tipText.setText(tip);
        }
        if (!isViewVisible(tipView)) {
          showViews(tipView);
        }
      } else if (isViewVisible(tipView)) {
        invisibleViews(tipView);
      }
      currentImagePath = imgUrl;
      // Actions are enabled only for a non-empty path while no generation round is running.
      setActionButtonsEnabled(imgUrl.length() > 0 && !loading);
      ImageLoader.loadWithCallback(ac, imgUrl, preview, 0, signature, () -> {
        if (preview.getDrawable() != null) {
          // Place the watermark preview at the image's drawn top-left corner
          Matrix imageMatrix = preview.getImageMatrix();
          float[] values = new float[9];
          imageMatrix.getValues(values);
          // Indices 2 and 5 of Matrix.getValues are the x and y translation. A fitCenter image
          // moved 40 px right puts the watermark at x 52, because of the 12 px inset.
          float left = values[2];
          float top = values[5];
          View watermark = prevWatermarkView;
          if (watermark != null) {
            watermark.setX(left + 12);
          }
          View watermark1 = prevWatermarkView;
          if (watermark1 != null) {
            watermark1.setY(top + 12);
          }
          if (!isViewVisible(prevWatermarkView)) {
            showViews(prevWatermarkView);
          }
          // The placeholder hides only once a drawable has actually loaded.
          hideViews(imagePlaceView);
        }
      }, 8, null);
    }
    CustomTypeRecyclerView<ImageDataItem> rv = imageListView;
    if (rv != null) {
      // Refreshes the list so the new selection highlight is drawn.
      rv.notifyDataChanged();
    }
  }
  
  public final void deleteTempFiles()
  {
    // The temp directory is where pollImageStatus stores downloaded images; it is removed
    // recursively when the page exits.
    File file = getTempFile();
    if (file != null && file.exists())
    {
      FilesKt.deleteRecursively(file);
    }
  }
  
  public final void dismissDialog()
  {
    // Dismisses only a dialog that is showing; the instance is kept so showExitTipDialog can reuse
    // it.
    Dialog current = dialog;
    if (current != null && current.isShowing())
    {
      Dialog current1 = dialog;
      if (current1 != null) {
        current1.dismiss();
      }
    }
  }
  
  /**
   * Downloads the current image by file name, with or without the watermark according to
   * isWatermarkHidden. The consumer is called only when the error string is empty and a non-empty
   * path came back.
   */
  public final void requestImageText(Consumer<String> consumer)
  {
    String fileName = FileHelper.getFileName(currentImagePath);
    showLoading();
    AiGenViewModel imageModel = imageGenModel;
    if (imageModel == null) {
      return;
    }
    LiveData<Pair<String, String>> data = imageModel.downloadImage(fileName, isWatermarkHidden());
    if (data == null) {
      return;
    }
    LifecycleOwner owner = getViewLifecycleOwner();
    data.observe(owner, result -> {
      hideLoading();
      String path = result.getFirst();
      String errorMsg = result.getSecond();
      // The error string is read without a null check, so the model has to deliver an empty string
      // on success.
      if (errorMsg.length() > 0) {
        showToastText(errorMsg);
      } else if (path != null && path.length() != 0) {
        if (consumer != null) {
          consumer.accept(path);
        }
      }
      hideLoading();
    });
  }

  public final void setActionButtonsEnabled(boolean enabled)
  {
    if (saveView != null) {
      saveView.setEnabled(enabled);
    }
    if (adjustView != null) {
      adjustView.setEnabled(enabled);
    }
    if (editorView != null) {
      editorView.setEnabled(enabled);
    }
    if (generateMoreView != null) {
      generateMoreView.setEnabled(enabled);
    }
  }
  
  /**
   * Shows an optional message, deletes the temp images and finishes the whole activity, not only
   * this fragment.
   */
  public final void exitPage(String result)
  {
    if (result != null && result.length() != 0) {
      showToastText(result);
    }
    deleteTempFiles();
    Activity activity = getActivity();
    if (activity != null)
    {
      activity.finish();
    }
  }
  
  /**
   * Starts one generation round: it prepares a loading slot at the end of the list, sends
   * imageGenRequest, and hands the returned image infos to pollImageStatus.
   */
  public final void generateImages(boolean loadMore)
  {
    // The check runs before the increment. Rounds one to three see 0, 1 and 2, and pollImageStatus
    // hides the button once the third round reports.
    if (retryCount >= 3) {
      hideViews(generateMoreView);
    }
    retryCount++;
    ImageDataItem lastDataItem = CollectionsKt.lastOrNull(getDataList());
    ImageDataItem loadingDataItem = new ImageDataItem();
    // On the first round with an existing last item, that item loses its "more" flag and becomes
    // the loading slot; otherwise, as on an empty list or with loadMore, a fresh empty item is
    // appended.
    if ((lastDataItem != null) && (!loadMore))
    {
      lastDataItem.setMore(false);
      CustomTypeRecyclerView<ImageDataItem> rvItems = imageListView;
      if (rvItems != null) {
        rvItems.notifyDataChanged();
      }
    }
    else
    {
      CustomTypeRecyclerView<ImageDataItem> rvItems = imageListView;
      if (rvItems != null) {
        rvItems.addData(loadingDataItem, true, true);
      }
    }
    DtoReqImageAvatarGen request = imageGenRequest;
    if (request == null) {
      return;
    }
    AiGenViewModel imageModel = imageGenModel;
    if (imageModel == null) {
      return;
    }
    // Disables the action buttons until polling finishes or fails.
    setLoading(true);
    LiveData<Triple<List<DtoResImageInfo>, String, Integer>> data = imageModel.generateAvatar(request);
    LifecycleOwner owner = getViewLifecycleOwner();
    data.observe(owner, result -> {
      result.getThird().intValue();
      String errorMsg = result.getSecond();
      List<DtoResImageInfo> images = result.getFirst();
      // A non-empty list starts polling with selectLast true, so the first finished image is
      // selected automatically.
      if (images != null && !images.isEmpty()) {
        totalImageCount = images.size();
        pollImageStatus(images, true);
      } else if (errorMsg != null && errorMsg.length() != 0) {
        setLoading(false);
        showToastText(errorMsg);
        ImageDataItem lastItem = CollectionsKt.lastOrNull(getDataList());
        if (lastItem != null) {
          lastItem.setFail(true);
        }
        CustomTypeRecyclerView<ImageDataItem> rvItems = imageListView;
        if (rvItems != null) {
          rvItems.notifyDataChanged();
        }
        CustomTypeRecyclerView<ImageDataItem> rvItems1 = imageListView;
        if (rvItems1 != null) {
          rvItems1.scrollToLast();
        }
      }
    });
  }

  @Override
  public boolean onBackPressed()
  {
    // Until the user ticks "don't ask again" in the exit dialog, back shows that dialog. Either
    // way the event is consumed.
    if (!SpUtils.getDefault().getBoolean("sp_key_shang_show_image_tip2_flag")) {
      showExitTipDialog();
      return true;
    }
    exitPage(null);
    return true;
  }
  
  public final File getTempFile()
  {
    return FileHelper.getTempDir();
  }
  
  /**
   * Never returns null: an empty list stands in when the recycler or its data is missing. Items
   * are otherwise the adapter's own objects, changed in place by callers.
   */
  public final List<ImageDataItem> getDataList()
  {
    CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = imageListView;
    List<ImageDataItem> dataList = customTypeRecyclerView == null ? null : customTypeRecyclerView.getDataList();
    return (dataList == null) ? CollectionsKt.emptyList() : dataList;
  }

  /**
   * Sets up the horizontal image list; item height follows the ratio field.
   */
  public final void initContent()
  {
    FragmentActivity ac = getActivity();
    if (ac == null) {
      return;
    }
    // For example, "3:4" gives 0.75, so the layout manager makes items itemWidth / 0.75 tall.
    // Anything that does not split into two parts keeps 1.0, and non-numeric parts make
    // Float.parseFloat throw.
    List parts = StringsKt.split(this.ratio, new String[] { ":" }, false, 0);
    FloatRef ratioHolder = new FloatRef();
    ratioHolder.element = 1.0F;
    if (parts.size() == 2) {
      ratioHolder.element = Float.parseFloat((String) parts.get(0)) / Float.parseFloat((String) parts.get(1));
    }
    PreviewLayoutManager layoutManager = new PreviewLayoutManager(ac, ratioHolder);
    CustomTypeRecyclerView<ImageDataItem> rv = imageListView;
    if (rv != null) {
      rv.setLayoutManager(layoutManager);
      rv.setItemAnimator(null);
      rv.addItemDecoration(new ItemSpaceDecoration(UiUtils.Companion.getItemSpacing(), false, true, false, 0, 0, 0, 0, 250, null));
      rv.registerDefaultViewHolder(R.layout.layout_my_person_pic_item, v -> new PersonShowItemHolder(v, this, ac));
    }
  }
  
  /**
   * Returns true, after a toast, when an action must be refused: a generation round is running or
   * no image is selected.
   */
  public final boolean checkBusyOrEmpty()
  {
    if (checkLoading()) {
      return true;
    }
    CharSequence str = currentImagePath;
    if (str == null || str.length() == 0)
    {
      showToast(R.string.str_toast_load_file_error);
      return true;
    }
    return false;
  }
  
  public final boolean checkLoading()
  {
    if (loading)
    {
      showToast(R.string.str_loading_wait);
      return true;
    }
    return false;
  }
  
  public final boolean isWatermarkHidden()
  {
    return watermarkHidden;
  }

  /**
   * Runs after 16 ms so the container has a measured height.
   */
  public final void adjustPreviewSize()
  {
    // Fit the preview into a 3:4 box limited by the available width
    runDelayed(() -> {
      View container = previewContainer;
      if (container == null) {
        return;
      }
      int height = container.getMeasuredHeight();
      int maxWidth = UtilsBridge.getScreenWidth() - UiUtils.Companion.getPageMargin() * 2;
      List parts = StringsKt.split("3:4", new String[] { ":" }, false, 0);
      if (parts.size() == 2)
      {
        float scale = Float.parseFloat((String) parts.get(0)) / Float.parseFloat((String) parts.get(1));
        // For example, height 800 and maxWidth 1000 give width 600, which fits, so only the width
        // is set. Height 1600 gives width 1200, too wide, so the height becomes 1000 / 0.75 =
        // 1333.
        int width = (int) (height * scale);
        int fittedHeight = (int) (maxWidth / scale);
        if (width > maxWidth) {
          container.getLayoutParams().height = fittedHeight;
        } else {
          container.getLayoutParams().width = width;
        }
        container.requestLayout();
      }
    }, 16L);
  }

  /**
   * Polls the status of the given target images. Each reply either reports one finished image or
   * carries an error, and the list is rebuilt from the current data each time. The call then
   * repeats for the ids not yet reported until none are left, at which point loading ends.
   */
  public final void pollImageStatus(List<DtoResImageInfo> infos, boolean selectLast)
  {
    int count = infos.size();
    // Polling is keyed by target image id, not by object id.
    ArrayList<String> targetIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(infos, 10));
    for (DtoResImageInfo info : infos) {
      targetIds.add(info.getTargetImageId());
    }
    File tempDir = getTempFile();
    int total = totalImageCount;
    AiGenViewModel imageModel = imageGenModel;
    if (imageModel == null) {
      return;
    }
    // Every option is left at its default; only the target id list is passed.
    LiveData<Triple<DtoResImageGenStatus, String, Integer>> data = AiGenViewModel.pollImageStatus$default(imageModel, targetIds, null, false, false, 0L, null, 58, null);
    if (data == null) {
      return;
    }
    LifecycleOwner owner = getViewLifecycleOwner();
    data.observe(owner, result -> {
      int code = result.getThird().intValue();
      String errorMsg = result.getSecond();
      DtoResImageGenStatus status = result.getFirst();
      // Null when the reply carries no status, in which case no single image is matched in the
      // pending list.
      String targetImageId = status != null ? status.getTargetImageId() : null;
      List<ImageDataItem> items = new ArrayList<>();
      logDebug("requestAiImageStatus", "code:" + code + ", msg:" + errorMsg, "targetImageId:" + targetImageId);
      // On an error, every slot still without a path is marked failed, and the list is rebuilt
      // with the same items.
      if (errorMsg != null && errorMsg.length() != 0) {
        clearImage(loadingImageView);
        showToastText(errorMsg);
        List<ImageDataItem> dataList = getDataList();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
          ImageDataItem item = dataList.get(i);
          if (item.imgUrl.length() == 0) {
            item.setFail(true);
          }
          items.add(item);
        }
        ImageDataItem moreItem = new ImageDataItem();
        logDebug("requestAiImageStatus fail", "time:" + retryCount);
        // count shrinks as images report. With two images, the first round has count 2 and adds a
        // "more" item; the next round has count 1 and does not.
        boolean single = count <= 1;
        if (retryCount >= 3) {
          hideViews(generateMoreView);
        }
        if (total > 1 && !single) {
          items.add(moreItem);
        }
        CustomTypeRecyclerView<ImageDataItem> rv = imageListView;
        if (rv != null) {
          rv.setDatas(items);
        }
      } else if (status != null) {
        CharSequence objectIdText = status.getObjectId();
        if (objectIdText != null && objectIdText.length() != 0) {
          String objectId = status.getObjectId();
          String localPath = FileHelper.getLocalPath(objectId, tempDir != null ? tempDir.getAbsolutePath() : null, false, 4, null);
          List<ImageDataItem> dataList = getDataList();
          int size = dataList.size();
          // Only the first round selects anything; later rounds pass selectLast false, so the
          // index is -1.
          int selectIndex = selectLast ? size - 1 : -1;
          int index = 0;
          for (ImageDataItem item : dataList) {
            // Only the last list item, the loading slot from generateImages, receives the
            // downloaded path and tip.
            if (index == size - 1) {
              String tip = "";
              item.imgUrl = localPath == null ? "" : localPath;
              DtoResImageInfo matchedInfo = null;
              for (DtoResImageInfo info : infos) {
                // The tip comes from the design concept of the info with the same object id, and
                // stays empty when none matches.
                if (Objects.equals(info.getObjectId(), objectId)) {
                  matchedInfo = info;
                  break;
                }
              }
              if (matchedInfo != null) {
                String designConcept = matchedInfo.getDesignConcept();
                if (designConcept != null) {
                  tip = designConcept;
                }
              }
              item.setTip(tip);
            }
            items.add(item);
            index++;
          }
          ImageDataItem moreItem = new ImageDataItem();
          logDebug("requestAiImageStatus success", "time:" + retryCount);
          boolean single = count <= 1;
          if (retryCount >= 3) {
            hideViews(generateMoreView);
          }
          // The "more" item is appended after the filled slot, so selectIndex still points at the
          // new image.
          if (total > 1 && !single) {
            items.add(moreItem);
          }
          CustomTypeRecyclerView<ImageDataItem> rv = imageListView;
          if (rv != null) {
            rv.setDatas(items);
          }
          if (selectIndex < items.size() && selectIndex >= 0) {
            selectImageItem(items.get(selectIndex), selectIndex, true);
          }
        }
      }
      // Keep polling the images that have not reported yet
      List<DtoResImageInfo> remaining = CollectionsKt.toMutableList(infos);
      DtoResImageInfo finished = null;
      for (DtoResImageInfo info : infos) {
        // The reported image is removed from the next round by its target id.
        if (Objects.equals(info.getTargetImageId(), targetImageId)) {
          finished = info;
          break;
        }
      }
      if (finished != null) {
        remaining.remove(finished);
      } else if (errorMsg != null && errorMsg.length() != 0) {
        remaining.clear();
      }
      if (!remaining.isEmpty()) {
        // The next round starts on the shrunk list and does not change the selection.
        pollImageStatus(remaining, false);
      } else {
        setLoading(false);
      }
    });
  }

  public final void setClickListeners(View... views)
  {
    for (View view : views) {
      if (view != null) {
        // Null views are skipped, so missing layout ids do no harm; each view gets the throttled
        // wrapper from ClickGuard.
        view.setOnClickListener(ClickGuard.Companion.throttle(clickListener));
      }
    }
  }

  public final void setLoading(boolean value)
  {
    // Action buttons are enabled exactly when not loading.
    setActionButtonsEnabled(!value);
    loading = value;
  }

  @Override
  public void onActivityCreated(Bundle vs)
  {
    super.onActivityCreated(vs);
    LiveData<NetworkState> liveData = NetworkState.Companion.getInstance().getStateLiveData();

    // Observe network state changes
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    // The network observer only logs the state.
    liveData.observe(lifecycleOwner, state -> {
      logDebug("networkState:" + state);
      state.isConnected();
    });
    // Generation starts here, after the view exists, because generateImages observes with
    // getViewLifecycleOwner, which throws before a view is created.
    generateImages(false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    String path;

    super.onActivityResult(requestCode, resultCode, intent);
    // -1 is Activity.RESULT_OK; cancelled adjust or edit results change nothing.
    if (-1 != resultCode) {
      return;
    }

    switch (requestCode) {
      case 100:
      // Both the adjust result (100) and the editor result (101) return a "path" extra that
      // replaces the item currently shown.
      case 101:
        // Get the result path
        path = null;
        if (intent != null) {
          path = intent.getStringExtra("path");
        }

        // Validate path
        if (path != null && path.length() > 0) {
          // Find and update current image in list
          List<ImageDataItem> dataList = getDataList();

          int pos = -1;
          for (int i = 0; i < dataList.size(); i++) {
            ImageDataItem item = dataList.get(i);

            // The item is found by the old currentImagePath; if no item matches, neither the path
            // nor the preview changes.
            if (currentImagePath != null && currentImagePath.equals(item.imgUrl)) {
              currentImagePath = path;
              item.imgUrl = path;
              pos = i;
              break;
            }
          }

          // Refresh display if item found
          if (pos != -1) {
            ImageDataItem newItem = dataList.get(pos);
            // force is needed because the selected position is unchanged while the file is
            // different.
            selectImageItem(newItem, pos, true);
          }
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Re-fits the preview box to the new screen width.
    adjustPreviewSize();
  }

  @Override
  public void onCreate(Bundle bulde)
  {
    super.onCreate(bulde);
    // The four view models are kept in fields; BaseViewModel is handed to the base class.
    avatarModel = getViewModelProvider().get(ShangViewModel.class);
    dataModel = getViewModelProvider().get(MineViewModel.class);
    imageGenModel = getViewModelProvider().get(AiGenViewModel.class);
    avatarSaveModel = getViewModelProvider().get(AvatarSaveViewModel.class);
    bindCommonViewModel(getViewModelProvider().get(BaseViewModel.class));
    Bundle arguments = getArguments();
    if (arguments == null) {
      return;
    }
    // Set before the list checks, so it applies even when no request is built.
    singleImage = arguments.getInt("total_count") <= 1;
    String scale = arguments.getString("ratio", "1:1");
    ratio = scale;
    // All entries but the last are prompt keywords, and the last is the person image. For example,
    // ["a","b","p.png"] gives keywords "a,b" and firstPersonImage "p.png". With an empty list no
    // request is built, and generateImages returns after adding its loading slot.
    List<String> typicalKeywords = arguments.getStringArrayList("ai_person_list");
    if (typicalKeywords == null) {
      typicalKeywords = CollectionsKt.emptyList();
    }
    if (typicalKeywords.isEmpty()) {
      return;
    }
    int size = typicalKeywords.size();
    String keywordForReq = CollectionsKt.lastOrNull(typicalKeywords);
    DtoReqImagePersonGenExtraParams extraReq = new DtoReqImagePersonGenExtraParams(null, null, null, false, 15, null);
    extraReq.setRatio(scale);
    // A limit of -1 in joinToString means no truncation; with a single-entry list the keywords are
    // empty.
    extraReq.setKeywords(CollectionsKt.joinToString(typicalKeywords.subList(0, size - 1), ",", "", "", -1, "...", null));
    extraParams = extraReq;
    if (keywordForReq != null) {
      firstPersonImage = keywordForReq;
    }
    DtoReqImageAvatarGen imageReq = new DtoReqImageAvatarGen(null, null, null, null, null, null, 63, null);
    imageReq.setKeywords(CollectionsKt.joinToString(typicalKeywords.subList(0, size - 1), ",", "", "", -1, "...", null));
    imageGenRequest = imageReq;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bulde)
  {
    return inflater.inflate(R.layout.fragment_ai_person_show_view, container, false);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    CustomTypeRecyclerView<ImageDataItem> customTypeRecyclerView = imageListView;
    if (customTypeRecyclerView != null) {
      // Drops the list data with the view; the dialog is dismissed too, since it is tied to the
      // activity window.
      customTypeRecyclerView.clear();
    }
    dismissDialog();
  }

  @Override
  public void onViewCreated(View view, Bundle bulde)
  {
    super.onViewCreated(view, bulde);
    coverView = view.findViewById(R.id.fl_ai_image_cover);
    // The confirmation cover starts hidden; the editor click shows it.
    hideViews(coverView);

    watermarkSwitch = view.findViewById(R.id.csb_ai_gen_check);
    if (watermarkSwitch != null) {
      // The switch is disabled so that only the row click changes it. Starting checked matches the
      // default watermarkHidden of false.
      watermarkSwitch.setEnabled(false);
      watermarkSwitch.setChecked(true, false);
    }

    View v = view.findViewById(R.id.iv_ai_gen_exit);
    View done = view.findViewById(R.id.iv_ai_gen_done);
    View ll = view.findViewById(R.id.ll_ai_gen_wm);
    setClickListeners(v, done, ll);

    toolBar = (AppToolBar) view.findViewById(R.id.tool_bar);

    previewContainer = view.findViewById(R.id.v_my_person_image_show);
    previewImage = view.findViewById(R.id.iv_my_person_image);
    prevWatermarkView = view.findViewById(R.id.iv_prev_wm);
    imagePlaceView = view.findViewById(R.id.iv_my_person_image_place);

    tipToggleView = view.findViewById(R.id.v_my_person_tip_toggle);
    tipToggleImage = view.findViewById(R.id.iv_my_person_tip_toggle);
    tipTextView = view.findViewById(R.id.tv_my_person_gen_tip_line);
    tipView = view.findViewById(R.id.v_my_person_gen_tip);
    if (tipToggleImage != null) {
      // 270 degrees is the collapsed tip position; toggleTip flips it between 270 and 90.
      tipToggleImage.setRotation(270.0f);
    }
    // INVISIBLE keeps the tip's space until a tip is shown.
    invisibleViews(tipView);
    setClickListeners(tipToggleView);

    saveView = view.findViewById(R.id.v_ai_person_save);
    adjustView = view.findViewById(R.id.v_ai_person_adjust);
    editorView = view.findViewById(R.id.v_ai_person_editor);
    generateMoreView = view.findViewById(R.id.v_ai_person_gen_more);

    setClickListeners(saveView, adjustView, editorView, generateMoreView);

    imageListView = view.findViewById(R.id.rv_my_person_items);
    // The preview is sized before the list is set up; both need the views found above.
    adjustPreviewSize();
    initContent();
  }

  /**
   * Shows the exit confirmation, creating the dialog once and reusing it. The bottom buttons are
   * inflated again on each call and wired to cancel, confirm and the "don't ask again" check.
   */
  public final void showExitTipDialog()
  {
    FragmentActivity act = getActivity();
    if (act == null) {
      return;
    }

    if (dialog == null) {
      dialog = new CommonDialog(act, 0, 2, null);
    }

    CommonDialog tipDialog = dialog;
    if (tipDialog == null) {
      return;
    }

    tipDialog.show();

    String tips = getString(R.string.str_dialog_content_3);
    tipDialog.setContent(tips, true);

    tipDialog.setTitleRes(R.string.str_dialog_title_2);

    View btnContent = LayoutInflater.from(act).inflate(R.layout.layout_dialog_btn_2, null);
    CommonDialog.setBottomView(tipDialog, btnContent, false, false, 2, null);

    View vCheck = btnContent.findViewById(R.id.ctiv_btn_check);
    View vLeft = btnContent.findViewById(R.id.tv_left_text);
    CustomWeightTextView vRight = (CustomWeightTextView) btnContent.findViewById(R.id.tv_right_text);

    vCheck.setOnClickListener(it -> vCheck.setSelected(!vCheck.isSelected()));
    vLeft.setOnClickListener(it -> dismissDialog());
    vRight.setOnClickListener(it -> {
      // A ticked check stores the preference that onBackPressed reads, so later back presses exit
      // without the dialog.
      if (vCheck.isSelected()) {
        SpUtils.getDefault().putBoolean("sp_key_shang_show_image_tip2_flag", true);
      }
      clearImage(loadingImageView);
      dismissDialog();
      exitPage(null);
    });
  }

  @Override
  public String getPageTag()
  {
    return "AiPersonShowFragment";
  }

  /**
   * Passes a list in a fixed order: avatar id, or "" when null, then the new image path, then the
   * person image. This fragment is hidden rather than removed, and the back stack entry returns to
   * it.
   */
  public final void openSaveFragment(final String avatarId, final String imagePath, final String personImage)
  {
    Bundle bundle = new Bundle();
    ArrayList<String> arraylist = new ArrayList<>();
    arraylist.add(avatarId != null ? avatarId : "");
    arraylist.add(imagePath);
    arraylist.add(personImage);
    bundle.putStringArrayList("ai_person_save_list", arraylist);
    FragmentTransaction transaction = FragmentHelper.beginTransaction(getParentFragmentManager());
    transaction.hide(this);
    Fragment saveFragment = new AvatarSaveFragment();
    saveFragment.setArguments(bundle);
    transaction.add(R.id.fl_activity_ai_person_editor, saveFragment, "fragment_ai_person_save_tag");
    transaction.addToBackStack(null);
    transaction.commit();
  }

  /**
   * Works only while both the tip and its toggle are visible. The rotation goes 270 + 180 = 450 %
   * 360 = 90, which expands the tip, and back to 270, which collapses it to two lines. The preview
   * is re-fitted because the tip height changes.
   */
  public final void toggleTip()
  {
    if (isViewVisible(tipView) && isViewVisible(tipToggleView)) {
      View toggle = tipToggleImage;
      if (toggle != null) {
        toggle.setRotation((toggle.getRotation() + 180) % 360);
        adjustPreviewSize();
        // Pointing at 90 degrees means the tip is expanded
        if ((int) toggle.getRotation() == 90) {
          TextView tipText = tipTextView;
          if (tipText != null) {
            tipText.setLines(lineCount);
          }
        } else {
          TextView tipText = tipTextView;
          if (tipText != null) {
            tipText.setLines(2);
          }
        }
      }
    }
  }

  public final void setWatermarkHidden(boolean checked)
  {
    // The stored value is the inverse: a checked switch means the watermark is kept.
    watermarkHidden = !checked;
  }

  public static final class Companion {
    public Companion() {
    }

    /**
     * Returns the same tag as getPageTag.
     */
    public final String getFragmentTag() {
      return "AiPersonShowFragment";
    }
  }
}
