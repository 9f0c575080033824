/*
 * Shows the photos of one album in a four-column grid and forwards a picked or newly shot photo to
 * the parent as a tool click. onCreate resolves the album name from the arguments, falling back to
 * the recent album. onViewCreated finds the recycler view and registers the holders.
 * onActivityCreated loads the album asynchronously through AlbumLoader, and the callback fills the
 * grid. The cameraFile field is set by CameraSelectorHolder when the camera starts and read in
 * onActivityResult. A parent SecondPicFragment, when present, decides interception and receives
 * album names and picked pictures.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import album.AlbumLoader;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.function.photo.fragment.PhotoSelectorFragment;

import app.util.PermissionUtils;

import decoration.ItemSpaceDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import photo.data.PhotoDataItem;

import com.iflytek.ultraplot.R;

import app.tools.BaseFragment;
import tools.SecondPicFragment;

import app.ui.BaseViewHolder;

import app.util2.Dimens;

public final class SecondPicPhotoPhotoFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Holds the file returned by the camera launch until the result with request code 101 arrives;
     * it stays null if the camera was never started.
     */
    public File cameraFile;

    public String albumName;

    public CustomTypeRecyclerView<PhotoDataItem> recyclerView;
    public final View.OnClickListener clickListener = view -> onViewClicked(view);

    public static final void setCameraFile(SecondPicPhotoPhotoFragment fragment, File file) {
        fragment.cameraFile = file;
    }

    /**
     * Static bridge so the holders can run the private interception check before starting the
     * camera.
     */
    public static final boolean checkIntercept(SecondPicPhotoPhotoFragment fragment) {
        return fragment.isIntercepted();
    }

    /**
     * Must run after recyclerView is assigned in onViewCreated; without a recycler view it returns
     * after only building the layout manager.
     */
    private final void initRecyclerView() {
        FragmentActivity activity = getActivity();

        PhotoGridLayoutManager gridLayoutManager = new PhotoGridLayoutManager(activity, 4);
        CustomTypeRecyclerView<PhotoDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView == null) {
            return;
        }
        customTypeRecyclerView.setLayoutManager(gridLayoutManager);
        int spacing = Dimens.Companion.getItemSpacing();
        int i10 = 0;
        customTypeRecyclerView.addItemDecoration(new ItemSpaceDecoration(4, spacing, i10, i10, 12, null));
        // With no item animator, replacing the list on each album load runs no item animations.
        customTypeRecyclerView.setItemAnimator(null);
        SecondPicPhotoPhotoFragment fragment = this;
        final class CameraHolderCreator extends Lambda<BaseViewHolder<PhotoDataItem>>
                implements Function1<View, BaseViewHolder<PhotoDataItem>> {
            public CameraHolderCreator() {
                super(1);
            }

            @Override
            public final BaseViewHolder<PhotoDataItem> invoke(View v) {
                return new CameraSelectorHolder(v, SecondPicPhotoPhotoFragment.this, fragment);
            }
        }

        // View type 1 is what onPhotosLoaded sets on the camera entry, so that entry gets the
        // camera layout; every other item falls back to the default photo holder. Both holder
        // arguments refer to this fragment.
        customTypeRecyclerView.registerViewHolder(1, R.layout.layout_camera_selector_item, new CameraHolderCreator());
        customTypeRecyclerView.registerDefaultViewHolder(R.layout.layout_photo_selector_item2, new PhotoHolderCreator(activity, this));
    }

    public static void addPicture$default(SecondPicPhotoPhotoFragment fragment, String str, boolean z10, int mask, Object obj) {
        // bit 2 of the mask: fromCamera was left out by the caller
        if ((mask & 2) != 0) {
            z10 = false;
        }
        fragment.addPicture(str, z10);
    }

    /**
     * Defers to the parent SecondPicFragment when nested in one, otherwise falls back to
     * checkLogin. A true result blocks both the camera launch and adding pictures.
     */
    private final boolean isIntercepted() {
        Fragment parentFragment = getParentFragment();
        SecondPicFragment secondPicFragment = parentFragment instanceof SecondPicFragment ? (SecondPicFragment) parentFragment : null;
        return secondPicFragment != null ? secondPicFragment.shouldIntercept() : checkLogin();
    }

    /**
     * AlbumLoader callback. isRecent is a shared flag that loadAlbum sets before loading starts,
     * so the callback knows whether the recent album was requested. A null list shows as empty and
     * never gets the camera entry. The grid scrolls back to the top after each load.
     */
    public static final void onPhotosLoaded(Ref.BooleanRef isRecent, SecondPicPhotoPhotoFragment fragment, ArrayList arrayList) {
        // the recent album starts with the camera entry
        if (isRecent.element) {
            PhotoDataItem photoDataItem = new PhotoDataItem();
            photoDataItem.setViewType(1);
            if (arrayList != null) {
                arrayList.add(0, photoDataItem);
            }
        }
        CustomTypeRecyclerView<PhotoDataItem> customTypeRecyclerView = fragment.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setDatas(arrayList == null ? CollectionsKt.<PhotoDataItem>emptyList() : arrayList);
        }
        CustomTypeRecyclerView<PhotoDataItem> customTypeRecyclerView2 = fragment.recyclerView;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.scrollToPosition(0);
        }
    }

    private final void setParentAlbumName(final String str) {
        Fragment parentFragment = getParentFragment();
        SecondPicFragment secondPicFragment = parentFragment instanceof SecondPicFragment ? (SecondPicFragment) parentFragment : null;
        if (secondPicFragment != null) {
            secondPicFragment.setAlbumName(str);
        }
    }

    private static final void onViewClicked(View view) {
        view.getId();
    }

    /**
     * Does nothing for a null or empty path or when input is intercepted. Otherwise it builds a
     * default ToolDataItem, sets only the picture path and camera flag, and posts it to the parent
     * SecondPicFragment; without that parent the item is dropped.
     */
    public final void addPicture(String addPicPath, boolean fromCamera) {
        if (addPicPath == null || addPicPath.length() == 0 || isIntercepted()) {
            return;
        }
        ToolDataItem toolDataItem = new ToolDataItem(null, 0, false, 0, null, 0, 0.0f, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        Fragment parentFragment = getParentFragment();
        SecondPicFragment secondPicFragment = parentFragment instanceof SecondPicFragment ? (SecondPicFragment) parentFragment : null;
        toolDataItem.addPicPath = addPicPath;
        toolDataItem.fromCamera = fromCamera;
        if (secondPicFragment != null) {
            secondPicFragment.postToolClick(toolDataItem);
        }
    }

    /**
     * Tells the parent the album name, then loads photos asynchronously. The recent album goes
     * through loadRecentPhotos and gets the camera entry; any other name goes through
     * loadAlbumPhotos.
     */
    public final void loadAlbum(String str) {
        setParentAlbumName(str);
        Ref.BooleanRef isRecent = new Ref.BooleanRef();
        Consumer<ArrayList<PhotoDataItem>> callback = arrayList -> onPhotosLoaded(isRecent, this, arrayList);
        if (Intrinsics.areEqual(str, PhotoSelectorFragment.Companion.getRecentAlbumName())) {
            isRecent.element = true;
            AlbumLoader.loadRecentPhotos(callback);
        } else {
            AlbumLoader.loadAlbumPhotos(str, callback);
        }
    }

    @Override // tools.BaseFragment
    public String getPageTag() {
        return "SecondPicPhotoPhotoFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadAlbum(this.albumName);
    }

    @Override
    public void onActivityResult(int i10, int i11, Intent intent) {
        super.onActivityResult(i10, i11, intent);
        logDebug("requestCode: " + i10 + ", resultCode: " + i11 + ", data: " + intent);
        // Only handles request code 101 with resultCode -1, the platform's RESULT_OK. Cancelled
        // captures and other requests are ignored.
        if (i10 != 101 || i11 != -1) {
            return;
        }
        File file = this.cameraFile;
        if (file != null) {
            // Skips handling when the fragment is no longer attached to an activity.
            if (getActivity() == null) {
                return;
            }
            String absolutePath = file.getAbsolutePath();
            // Reloads the album so the new shot can appear in the grid, then adds its path with
            // fromCamera set to true.
            loadAlbum(this.albumName);
            addPicture(absolutePath, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.albumName = arguments.getString("album_name");
        }
        if (this.albumName == null || this.albumName.length() == 0) {
            this.albumName = PhotoSelectorFragment.Companion.getRecentAlbumName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_second_pic_photo_photo, viewGroup, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the grid data when the view is torn down; recyclerView keeps pointing at the old
        // view until onViewCreated assigns a new one.
        CustomTypeRecyclerView<PhotoDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
        PermissionUtils.resetPermissionRequests();
    }

    @Override
    public void onRequestPermissionsResult(int i10, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i10, strArr, iArr);
        PermissionUtils.handlePermissionResult(i10, strArr, iArr, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView is assigned before initRecyclerView, which returns early when it is null.
        this.recyclerView = (CustomTypeRecyclerView) view.findViewById(R.id.ctrv_photo);
        initRecyclerView();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
