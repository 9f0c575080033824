/*
 * Hosts the picker's two pages in one container and switches between them through showPage, which
 * replaces whatever child fragment fl_photo_album holds. The album chip's selected state tracks
 * which page is up: a tap sets it and opens page 1, and showPage(0, ...) clears it. The first page
 * is shown only from the permission callback, and only on a fresh start. The partial-access tip is
 * checked again on view creation and on every resume. Permission results and cleanup go to
 * PermissionUtils, which keeps the request state.
 */
package com.iflytek.ultraplot.function.photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.PermissionUtils;

import com.iflytek.sdk.views.CustomTextImageView;

/**
 * Host of the shared photo picker (PhotoSelectorActivity). Two pages share fl_photo_album: the
 * photo grid (page 0, PhotoSelector2Fragment) and the album list (page 1, AlbumSelector2Fragment).
 * The album chip opens the album list; choosing an album there shows the grid for it. The grid
 * gets this fragment's arguments (the picker's channel extras) plus "album_name". A tip is shown
 * while photo access is only partial.
 */
public final class PhotoAlbumSelectorFragment extends BaseFragment2 {

    /**
     * Set in onViewCreated, then shown or hidden by updateRestrictTip according to the access
     * level.
     */
    public View restrictTipView;
    public View restrictSetView;
    public CustomTextImageView albumView;

    /**
     * One listener serves all three buttons; onViewClick tells them apart by view id.
     */
    public final View.OnClickListener clickListener = this::onViewClick;

    public PhotoAlbumSelectorFragment() {
    }

    @Override
    public String getPageTag() {
        return "PhotoAlbumSelectorFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_photo_ablum_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindClicks skips views the layout lacks, so a missing id leaves that button without a
        // listener instead of throwing.
        bindClicks(view.findViewById(ViewIds.crtv_photo_back));
        restrictTipView = view.findViewById(ViewIds.v_restrict_tip);
        restrictSetView = view.findViewById(ViewIds.tv_restrict_set);
        bindClicks(restrictSetView);
        albumView = view.findViewById(ViewIds.ctiv_album_choose);
        bindClicks(albumView);
        updateRestrictTip();
        // The pages restore themselves after a recreation.
        if (savedInstanceState == null) {
            // The photo grid is shown only once photo permission is granted.
            PermissionUtils.requestPhotoPermissionFragment(this, () -> showPage(0, null));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings page may have changed the access level.
        updateRestrictTip();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request was made by requestPhotoPermissionFragment in onViewCreated, so its outcome
        // is handed back to PermissionUtils.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PermissionUtils.resetPermissionRequests();
    }

    private void updateRestrictTip() {
        // Any other permission state hides the tip.
        if (PermissionUtils.getPermissionState(getActivity()) == PermissionUtils.PermissionState.PARTIAL) {
            showViews(restrictTipView);
        } else {
            hideViews(restrictTipView);
        }
    }

    private void bindClicks(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
        }
    }

    private void onViewClick(View v) {
        int id = v.getId();
        if (id == ViewIds.crtv_photo_back) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == ViewIds.ctiv_album_choose) {
            CustomTextImageView chooseView = albumView;
            // Ignored while the album list is already showing.
            if (chooseView != null && !chooseView.isSelected()) {
                // Marked before the page switch, so a second tap while the transaction is pending
                // is turned away by the check above.
                chooseView.setSelected(true);
                showPage(1, null);
            }
        } else if (id == ViewIds.tv_restrict_set) {
            PermissionUtils.openAppSettings(getActivity());
        }
    }

    /**
     * Page 0 is the photo grid of albumName (null or empty: the grid's default, the recent
     * photos), page 1 the album list. Any other page is ignored.
     */
    public final void showPage(int page, String albumName) {
        // getChildFragmentManager throws on a fragment that is not attached, so a call that
        // arrives late is dropped here.
        if (!isAdded()) {
            return;
        }
        Fragment target;
        if (page == 0) {
            // A copy, so adding album_name never changes this fragment's own arguments; for
            // example, the picker extras plus album_name "Camera" for that album, or the extras
            // alone for the default grid.
            Bundle arguments = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            if (albumName != null && albumName.length() != 0) {
                arguments.putString("album_name", albumName);
            }
            target = new PhotoSelector2Fragment();
            target.setArguments(arguments);
        } else if (page == 1) {
            target = new AlbumSelector2Fragment();
        } else {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace keeps exactly one page in the container, and no back-stack entry is added, so
        // switching pages leaves nothing for back to pop.
        transaction.replace(ViewIds.fl_photo_album, target);
        transaction.commit();
        // Returning to the grid clears the album chip's selected state.
        if (page == 0) {
            CustomTextImageView chooseView = albumView;
            if (chooseView != null) {
                chooseView.setSelected(false);
            }
        }
    }

    /**
     * Called by the photo grid with the album it shows; the chip shows its name.
     */
    public final void onAlbumSelected(String albumName) {
        // Null before onViewCreated has run, so an earlier call only drops the name.
        CustomTextImageView chooseView = albumView;
        if (chooseView != null) {
            chooseView.setText(albumName);
        }
    }
}
