/*
 * Shows the albums delivered by AlbumLoader in a list and hands a tapped album's name to the
 * parent fragment. onViewCreated finds the recycler and installs the layout manager, spacing and
 * holder factory; onActivityCreated then starts the load, whose callback fills the list. Taps
 * travel from the row holder through forwardAlbum to forwardToParent. That method calls openAlbum
 * on the parent only when the parent implements PhotoPickerHost.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;

import decoration.ItemSpaceDecoration;

import app.util2.Dimens;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import album.AlbumLoader;

import photo.data.AlbumDataItem;

import app.res.LayoutRes;
import app.res.ViewIds;

import app.tools.BaseFragment;
import tools.PhotoPickerHost;

public final class SecondPicPhotoAlbumFragment extends BaseFragment {

    public static final Companion companion = new Companion(null);

    public final View.OnClickListener clickListener = (v) -> SecondPicPhotoAlbumFragment.onItemClick(v);

    public CustomTypeRecyclerView<AlbumDataItem> albumRecycler;

    @Override
    public String getPageTag() {
        return "SecondPicPhotoAlbumFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_second_pic_photo_album, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the fragment lifecycle onViewCreated has already run at this point, so albumRecycler
        // is assigned before the load begins.
        loadAlbums();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        albumRecycler = view.findViewById(ViewIds.ctrv_album);
        initRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<AlbumDataItem> recycler = albumRecycler;
        if(recycler != null) {
            recycler.clear();
        }
    }

    public final void initRecyclerView() {
        FragmentActivity context = getActivity();
        AlbumLayoutManager layoutManager = new AlbumLayoutManager(context);
        // Row height and spacing both come from Dimens. The height reaches every holder through
        // the factory.
        int itemHeight = Dimens.INSTANCE.getDp64();
        int spaceDp12 = Dimens.INSTANCE.getDp12();
        CustomTypeRecyclerView<AlbumDataItem> recycler = albumRecycler;
        if (recycler != null) {
            recycler.setLayoutManager(layoutManager);
            recycler.addItemDecoration(new ItemSpaceDecoration(spaceDp12, true, false, false, 0, 0, 0, 0, 252, null));
            // With no item animator, rows appear without change animations when the data is set.
            recycler.setItemAnimator(null);

            // Only the factory is registered here; rows arrive later through onAlbumsLoaded.
            recycler.registerDefaultViewHolder(LayoutRes.layout_album_selector_item2,
                    new SecondPicPhotoAlbumFragment$AlbumHolderFactory(itemHeight, context, this));
        }
    }

    private static final void onItemClick(View v) {
        v.getId();
    }

    public final void loadAlbums() {
        // Loaded results are delivered to onAlbumsLoaded together with this fragment.
        AlbumLoader.load((data) -> onAlbumsLoaded(this, data));
    }

    public static final void onAlbumsLoaded(
            SecondPicPhotoAlbumFragment this$0,
            ArrayList<AlbumDataItem> data
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Nothing is shown if the recycler was never found. A null result is shown as an empty
        // list rather than being passed through.
        if (this$0.albumRecycler != null) {
            this$0.albumRecycler.setDatas(data == null ? CollectionsKt.emptyList() : data);
        }
    }

    public final void forwardToParent(String albumName) {
        Fragment parent = getParentFragment();
        // A missing parent, or one that does not implement PhotoPickerHost, yields null, and the
        // tap then has no effect.
        Object obj = parent != null && (parent instanceof PhotoPickerHost) ? parent : null;
        PhotoPickerHost host = (PhotoPickerHost) obj;

        if (host != null) {
            host.openAlbum(0, albumName);
        }
    }

    /**
     * Holds no members; the marker constructor only chains to the no-argument one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * Static entry the album holder uses to reach forwardToParent.
     */
    public static final void forwardAlbum(SecondPicPhotoAlbumFragment fragment, String albumName) {
        fragment.forwardToParent(albumName);
    }
}
