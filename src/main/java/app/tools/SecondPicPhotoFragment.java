/*
 * Hosts a tool's photo-picking page, which shows one of two child tabs in fl_choose_photo: the
 * photo tab at 0 and the album tab at 1. The first tab appears only after the photo permission
 * request calls back, and the album button switches to tab 1. A restrict tip shows whenever
 * PermissionUtils reports PARTIAL access; this is checked both when the view is built and on each
 * resume, and tv_restrict_set opens the app settings. Through the picker host methods, openAlbum
 * returns to a tab with a chosen album name and setAlbumName puts that name on the album button.
 */
package app.tools;

import tools.ToolFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import event.EventBus;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.PermissionUtils;

import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondPicPhotoAlbumFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondPicPhotoPhotoFragment;

import kotlin.Pair;

public final class SecondPicPhotoFragment extends ToolFragment implements tools.SecondPicFragment, tools.PhotoPickerHost {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Each instance of this fragment has its own two tab fragments. showTab indexes this array
     * directly, so only positions 0 and 1 are valid.
     */
    public final BaseFragment[] tabFragments = {new SecondPicPhotoPhotoFragment(), new SecondPicPhotoAlbumFragment()};

    @Override
    public String getPageTag() {
        return "SecondPicPhotoFragment";
    }

    public View restrictTipView;
    public View restrictSetView;
    public CustomTextImageView albumView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_second_pic_photo, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PermissionUtils.resetPermissionRequests();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        restrictTipView = view.findViewById(ViewIds.v_restrict_tip);
        restrictSetView = view.findViewById(ViewIds.tv_restrict_set);
        bindClicks(restrictSetView);

        // The same check runs again in onResume, so the tip follows changes made in the app
        // settings while this page was paused.
        if (PermissionUtils.getPermissionState(getActivity()) == PermissionUtils.PermissionState.PARTIAL) {
            showViews(restrictTipView);
        } else {
            hideViews(restrictTipView);
        }

        albumView = view.findViewById(ViewIds.ctiv_album_choose);
        bindClicks(albumView);

        // Tab 0 is shown only from this permission callback; until PermissionUtils calls back, the
        // container stays empty.
        PermissionUtils.requestPhotoPermissionFragment(this, () -> selectDefaultTab());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.getPermissionState(getActivity()) == PermissionUtils.PermissionState.PARTIAL) {
            showViews(restrictTipView);
        } else {
            hideViews(restrictTipView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    private void bindClicks(View... views) {
        for (View v : views) {
            if (v != null) v.setOnClickListener(clickListener);
        }
    }

    public final View.OnClickListener clickListener = v -> {
        final int id = v.getId();
        if (id == ViewIds.ctiv_album_choose) {
            CustomTextImageView chooseView = albumView;
            // The selected state doubles as "album tab showing": a second tap while selected does
            // nothing, and showTab(0) clears it.
            if (chooseView != null && !chooseView.isSelected()) {
                chooseView.setSelected(true);
                showTab(1, null);
            }
        } else if (id == ViewIds.tv_restrict_set) {
            PermissionUtils.openAppSettings(getActivity());
        }
    };

    private void selectDefaultTab() {
        showTab(0, null);
    }

    public final void postToolClick(ToolDataItem item) {
        // The pair carries the add-picture drawable id along with the item and is delivered on the
        // main thread.
        EventBus.getDefault().post("event_tool_click", new Pair<>(DrawableIds.ic_tool_add_pic, item), EventBus.EventThread.MAIN);
    }

    public final boolean canPickPhoto() {
        return checkLogin();
    }

    public final void showTab(int position, @Nullable String albumName) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // The same two instances are reused each time, and replace takes whatever fills the
        // container out and puts the target in.
        Fragment target = tabFragments[position];
        // Only the photo tab takes an album name. Without one, arguments set earlier stay on the
        // instance: after openAlbum(0, "Camera"), a later showTab(0, null) still carries
        // album_name Camera.
        if (position == 0 && !(albumName == null || albumName.length() == 0)) {
            Bundle bundle = new Bundle();
            bundle.putString("album_name", albumName);
            target.setArguments(bundle);
        }

        transaction.replace(ViewIds.fl_choose_photo, target);
        // commit is asynchronous, so the new tab appears on a later main-thread pass, not within
        // this call.
        transaction.commit();

        if (position == 0) {
            CustomTextImageView chooseView = albumView;
            if (chooseView != null) chooseView.setSelected(false);
        }
    }


    public final void setAlbumName(@Nullable String albumName) {
        CustomTextImageView chooseView = albumView;
        if (chooseView != null) {
            chooseView.setText(albumName);
        }
    }

    public boolean shouldIntercept() {
        return canPickPhoto();
    }

    public void openAlbum(int page, String albumName) {
        showTab(page, albumName);
    }
}
