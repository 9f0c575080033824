/*
 * Shows one album's photos in a four-column grid and sends a picked image to the next screen,
 * chosen by the channel argument. onCreate reads the arguments, onViewCreated sets up the grid and
 * its two holder types, and onActivityCreated loads the album, putting a camera cell first for the
 * recent album. Picking a photo copies it to the cache, and processFileCache checks it, then opens
 * the editor, AI person or ID photo page, or hands the path back in design modes. The expand icon
 * instead goes through processFileCache2 to the preview page, and camera (101) and preview (100)
 * results return through onActivityResult.
 */
package com.iflytek.ultraplot.function.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ui.MultiTypeItem;

import app.base.BaseFragment2;

import app.storage.FileUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;

import album.AlbumLoader;

import event.EventBus;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util.FileHelper;
import util.ActivityLauncher;
import app.util.MediaHelper;
import app.util.PermissionUtils;
import app.util.StatsReporter;
import app.util.UriUtils;

import app.util2.Dimens;

import decoration.ItemSpaceDecoration;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonEditorActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoGenActivity;
import com.iflytek.ultraplot.function.photo.activity.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import photo.data.PhotoDataItem;

public final class PhotoSelector2Fragment extends BaseFragment2 {
    /**
     * Album to show; onCreate falls back to the recent album name when this is null or empty.
     */
    public String albumName;
    public String primaryChannel;
    public String template_id = "";
    public String colorValue = "";
    public boolean beauty = true;
    /**
     * Decides where an imported image goes, through the is...Mode checks; it stays to-editor when
     * the argument is missing.
     */
    public String channel = "to-editor";
    public int totalCount;
    public int photoId;
    /**
     * Set by the camera cell before the camera opens, and read when result 101 arrives.
     */
    public File cameraFile;
    /**
     * Assigned in onViewCreated and null before that, so every use here null-checks it.
     */
    public CustomTypeRecyclerView<PhotoDataItem> recyclerView;
    public final View.OnClickListener onClickListener;
    public static final Companion Companion = new Companion();

    public PhotoSelector2Fragment() {
        super();
        onClickListener = this::onViewClick;
    }

    /**
     * Needs recyclerView to be found already. Each cell's height is a quarter of the screen width,
     * e.g. 1080 px gives 270 px cells, and integer division drops any remainder.
     */
    private final void initRecyclerView() {
        FragmentActivity activity = getActivity();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4) {
        };
        // four square cells per row
        int itemSize = UtilsBridge.getScreenWidth() / 4;
        CustomTypeRecyclerView<PhotoDataItem> recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new ItemSpaceDecoration(4, Dimens.Companion.getItemSpacing(), 0, 0, 12, null));
            recyclerView.setItemAnimator(null);
            // view type 1 is the camera entry placed at the top of the recent album
            recyclerView.registerViewHolder(1, LayoutRes.layout_camera_selector_item,
                    v -> new CameraItemHolder(v, itemSize, this));
            // Every view type other than 1 falls back to the photo cell.
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_photo_selector_item3,
                    v -> new PhotoItemHolder(v, itemSize, activity, this));
        }
    }

    private final boolean isAiPersonMode() {
        return Intrinsics.areEqual(channel, "ai-person");
    }

    private final boolean isDesignCoverMode() {
        return Intrinsics.areEqual(channel, "design-cover");
    }

    private final boolean isToEditorMode() {
        return Intrinsics.areEqual(channel, "to-editor");
    }

    private final boolean isEditorDesignCoverMode() {
        return Intrinsics.areEqual(channel, "editor_design-cover");
    }

    private final boolean isIdPhotoMode() {
        return Intrinsics.areEqual(channel, "id-photo");
    }

    /**
     * True for both design-cover and editor_design-cover. In these modes the picked path goes back
     * to the calling activity instead of opening a new page.
     */
    private final boolean isDesignMode() {
        return isEditorDesignCoverMode() || isDesignCoverMode();
    }

    /**
     * Runs when the async cache copy finishes. The received file is copied into the cache again,
     * and the original is deleted whether or not that copy worked. A null file or an empty copied
     * path shows the import error toast.
     */
    private final void processFileCache(File file) {
        hideLoading();
        Activity activity = getActivity();
        // The fragment may have lost its activity by the time the copy completes; the result is
        // then dropped.
        if (activity == null) {
            return;
        }
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
            String path = FileHelper.copyToCache(absolutePath);
            FileUtils.deleteFile2(absolutePath);
            if (path != null && path.length() != 0) {
                // a non-zero result is the message to show for an unusable image
                int errorRes = MediaHelper.INSTANCE.checkImage(path, true);
                if (errorRes != 0) {
                    showErrorRes(errorRes);
                    // A rejected image's cache copy is removed and the page stays open.
                    FileUtils.deleteFile2(path);
                    return;
                }
                Intent intent = new Intent();
                // At most one branch matches a given channel. A channel that matches none still
                // reaches finish below, with nothing launched.
                if (isToEditorMode()) {
                    StatsReporter.INSTANCE.trackEvent("upload_image", StringIds.upload_image, StringIds.upload_image_desc);
                    intent.setClassName(activity, EditorPngActivity.class.getName());
                    intent.putExtra("from", "create");
                    intent.putExtra("local", true);
                    intent.putExtra("path", path);
                    intent.putExtra("fid", "create_default");
                    intent.putExtra("id", photoId);
                    ActivityLauncher.start(activity, intent);
                } else if (isAiPersonMode()) {
                    intent.setClass(activity, AiPersonEditorActivity.class);
                    String primaryChannel = this.primaryChannel;
                    if (primaryChannel != null) {
                        intent.putExtra("channel1", primaryChannel);
                    }
                    intent.putExtra("total_count", totalCount);
                    intent.putExtra("path", path);
                    ActivityLauncher.start(activity, intent);
                } else if (isIdPhotoMode()) {
                    // The finish event carrying IDPhotoGenActivity's name is posted before the new
                    // page is started.
                    EventBus.getInstance().post("event_finish_activity", IDPhotoGenActivity.Companion.getActivityName());
                    intent.setClass(activity, IDPhotoGenActivity.class);
                    String primaryChannel = this.primaryChannel;
                    if (primaryChannel != null) {
                        intent.putExtra("channel1", primaryChannel);
                    }
                    intent.putExtra("path", path);
                    intent.putExtra("template_id", template_id);
                    intent.putExtra("color", colorValue);
                    intent.putExtra("beauty", beauty);
                    ActivityLauncher.start(activity, intent);
                } else if (isDesignMode()) {
                    intent.putExtra("path", path);
                    // Design modes return the path to the caller as a RESULT_OK result rather than
                    // launching a page.
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                // Reached for every accepted image, whatever the channel.
                activity.finish();
            } else {
                showErrorRes(StringIds.toast_import_file_error);
            }
        } else {
            showErrorRes(StringIds.toast_import_file_error);
        }
    }

    /**
     * Does nothing for a null or empty path. An existing local path becomes a file URI, and
     * anything else is parsed as a URI string, e.g. a content URI. The copy runs asynchronously
     * and its result goes to processFileCache, which hides the loading indicator shown here.
     */
    private final void loadImage(String path, boolean fromCamera) {
        if (path != null && path.length() != 0) {
            showLoading();
            File file = new File(path);
            UriUtils.copyUriToCacheAsync(file.exists() ? UriUtils.fileToUri(file) : Uri.parse(path), fromCamera, cacheFile -> {
                processFileCache(cacheFile);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Bit 2 of mask replaces fromCamera with false. Mask 2 gives loadImage(path, false) whatever
     * was passed, and mask 0 keeps the value passed.
     */
    public static void loadImage$default(PhotoSelector2Fragment fragment, String path, boolean fromCamera, int mask, Object marker) {
        fragment.loadImage(path, (mask & 2) != 0 ? false : fromCamera);
    }

    /**
     * Tells the parent which album is selected, then loads either the recent photos or the named
     * album. The recent check is computed once and passed to the callback, so only the recent list
     * gets a camera cell.
     */
    private final void loadAlbum(String albumNameValue) {
        notifyParentSelected(albumNameValue);
        boolean isRecent = Intrinsics.areEqual(albumNameValue, PhotoSelectorFragment.Companion.getRecentAlbumName());
        Consumer consumer = (Consumer<ArrayList>) list -> updateAlbumList(isRecent, list);
        if (isRecent) {
            AlbumLoader.loadRecentPhotos(consumer);
        } else {
            AlbumLoader.loadAlbumPhotos(albumNameValue, consumer);
        }
    }

    /**
     * For the recent album, a PhotoDataItem with view type 1 is put at index 0 so it binds to
     * CameraItemHolder. A null list is shown as empty and gets no camera cell. The grid scrolls
     * back to the top after new data when the view exists.
     */
    private void updateAlbumList(boolean isRecent, ArrayList list) {
        if (isRecent) {
            MultiTypeItem cameraItem = new PhotoDataItem();
            cameraItem.setViewType(1);
            if (list != null) {
                list.add(0, cameraItem);
            }
        }
        CustomTypeRecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setDatas(list == null ? CollectionsKt.emptyList() : list);
        }
        CustomTypeRecyclerView<PhotoDataItem> recyclerView1 = this.recyclerView;
        if (recyclerView1 != null) {
            recyclerView1.scrollToPosition(0);
        }
    }

    /**
     * Only a PhotoAlbumSelectorFragment parent is told; any other parent, or none, is ignored.
     */
    private final void notifyParentSelected(String albumNameValue) {
        Fragment parentFragment = getParentFragment();
        PhotoAlbumSelectorFragment hostFragment;
        if (parentFragment instanceof PhotoAlbumSelectorFragment) {
            hostFragment = (PhotoAlbumSelectorFragment) parentFragment;
        } else {
            hostFragment = null;
        }
        if (hostFragment != null) {
            hostFragment.onAlbumSelected(albumNameValue);
        }
    }

    private void onViewClick(View view) {
        getActivity();
        view.getId();
    }

    /**
     * Preview counterpart of processFileCache. The original of the copied file is deleted, and the
     * cached path plus all selection settings go to PhotoPreviewActivity. In design modes the
     * preview is started for result 100, so the path it returns comes back through
     * onActivityResult into processFileCache; other modes just start it.
     */
    public final void processFileCache2(File file) {
        hideLoading();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
            String path = FileHelper.copyToCache(absolutePath);
            FileUtils.deleteFile2(absolutePath);
            if (path != null && path.length() != 0) {
                intent.putExtra("path", path);
                intent.putExtra("id", photoId);
                intent.putExtra("total_count", totalCount);
                intent.putExtra("channel", channel);
                intent.putExtra("channel1", primaryChannel);
                intent.putExtra("template_id", template_id);
                intent.putExtra("color", colorValue);
                intent.putExtra("beauty", beauty);
                if (isDesignMode()) {
                    ActivityLauncher.startForResult(this, intent, 100);
                } else {
                    ActivityLauncher.start(activity, intent);
                }
            } else {
                showErrorRes(StringIds.toast_import_file_error);
            }
        } else {
            showErrorRes(StringIds.toast_import_file_error);
        }
    }

    /**
     * Resolves the item's path the way loadImage does, as a file URI when the file exists and as a
     * parsed URI otherwise. It then sends the cached copy to processFileCache2, which hides the
     * loading indicator.
     */
    public final void previewItemAt(PhotoDataItem item, int position) {
        String path = item.imagePath;
        File file = new File(path);
        Uri uri = file.exists() ? UriUtils.fileToUri(file) : Uri.parse(path);
        showLoading();
        UriUtils.copyUriToCacheAsync$default(uri, false, cacheFile -> {
            processFileCache2((File) cacheFile);
            return Unit.INSTANCE;
        }, 2, null);
    }

    @Override
    public String getPageTag() {
        return "PhotoSelector2Fragment";
    }

    /**
     * In design modes back is consumed: the activity finishes with RESULT_OK and open set to true,
     * with no path. Without an activity it returns false, so back handling goes on elsewhere.
     */
    @Override
    public boolean onBackPressed() {
        if (isDesignMode()) {
            Activity activity = getActivity();
            if (activity == null) {
                return false;
            }
            Intent intent = new Intent();
            intent.putExtra("open", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Runs after onViewCreated, so the grid and its holders exist before the first album load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadAlbum(albumName);
    }

    /**
     * Only RESULT_OK is handled. Code 100 imports the path the preview page returned. Code 101
     * needs the cameraFile set by the camera cell; it reloads the current album and imports the
     * photo with fromCamera true. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logDebug("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        if (resultCode == Activity.RESULT_OK) {
            // 100: result of the preview page, 101: photo taken with the camera
            if (requestCode != 100) {
                if (requestCode == 101) {
                    File cameraFile = this.cameraFile;
                    if (cameraFile == null) {
                        return;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    String absolutePath = cameraFile.getAbsolutePath();
                    loadAlbum(albumName);
                    loadImage(absolutePath, true);
                }
            } else {
                // A missing intent or path extra becomes a null file, which processFileCache turns
                // into the import error toast.
                String path = data != null ? data.getStringExtra("path") : null;
                processFileCache(path != null ? new File(path) : null);
            }
        }
    }

    /**
     * Missing keys keep their defaults: empty template and color, beauty on, channel to-editor,
     * and zero for the count and id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.albumName = arguments.getString("album_name");
            primaryChannel = arguments.getString("channel1");
            template_id = arguments.getString("template_id", "");
            colorValue = arguments.getString("color", "");
            beauty = arguments.getBoolean("beauty", true);
            channel = arguments.getString("channel", "to-editor");
            totalCount = arguments.getInt("total_count", 0);
            photoId = arguments.getInt("id", 0);
        }
        // Covers both missing arguments and an empty album_name.
        CharSequence albumName = this.albumName;
        if (albumName == null || albumName.length() == 0) {
            this.albumName = PhotoSelectorFragment.Companion.getRecentAlbumName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_photo_selector_2, container, false);
    }

    /**
     * Clears the grid's data when its view goes away, and resets pending permission requests.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<PhotoDataItem> recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.clear();
        }
        PermissionUtils.resetPermissionRequests();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to PermissionUtils together with the host activity.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is found here, before initRecyclerView registers its holders on it.
        recyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.ctrv_photo);
        initRecyclerView();
    }

    public static final class Companion {

        public Companion() {
        }
    }
}
