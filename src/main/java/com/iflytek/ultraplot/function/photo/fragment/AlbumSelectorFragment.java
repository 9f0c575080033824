/*
 * Shows the photo albums as a list with a back button, and when an album is tapped, swaps itself
 * for a PhotoSelectorFragment for that album. onViewCreated wires the debounced back button and
 * configures the list, and onActivityCreated loads albums through AlbumLoader into it. A row click
 * travels through bind$lambda$0 and notifyAlbumSelected to showPhotoSelector. That method replaces
 * the content of fl_activity_photo, the container PhotoSelectorActivity uses, and tags the new
 * fragment "fragment_album_select_tag" so the activity's back handling can find it. Rows are a
 * fixed 48dp tall with 8dp spacing and show the album name with its count in brackets.
 */
package com.iflytek.ultraplot.function.photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import album.AlbumLoader;
import app.base.BaseFragment2;
import app.util2.DebouncedClickListener;
import app.util2.ResUtils;
import decoration.ItemSpaceDecoration;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui.BaseViewHolder;
import app.util.ImageLoader;
import app.util.UrlOpener;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import photo.data.AlbumDataItem;

/**
 * 选择照片文件夹的Fragment
 */
public final class AlbumSelectorFragment extends BaseFragment2 {

    public static final Companion companion = new Companion(null);

    /**
     * Assigned in onViewCreated, filled by the loader callback, and cleared in onDestroyView. The
     * field is never reset to null.
     */
    public CustomTypeRecyclerView<AlbumDataItem> recyclerView;

    /**
     * One instance per fragment. setClickListeners wraps it before attaching it, and onBackClicked
     * acts only on the back button's id.
     */
    public final View.OnClickListener clickListener = (view) -> onBackClicked(this, view);

    @Override
    public String getPageTag() {
        return "AlbumSelectorFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has configured the list. A null album result is shown as an
        // empty list, and the callback only checks that recyclerView has been assigned.
        AlbumLoader.load((albums) -> {
            if (recyclerView != null) {
                this.recyclerView.setDatas(albums == null ? CollectionsKt.emptyList() : albums);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Framgent视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_album_selector, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Calls clear on the list when the view is torn down, while the field keeps its
            // reference.
            recyclerView.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View backView = view.findViewById(ViewIds.ctiv_album_back);
        // If the layout lacks the back view, findViewById yields null, and setClickListeners skips
        // it.
        this.setClickListeners(backView);
        recyclerView = view.findViewById(ViewIds.ctrv_album);
        this.initRecyclerView();
    }

    public static final void notifyAlbumSelected(AlbumSelectorFragment fragment, String albumName) {
        fragment.showPhotoSelector(albumName);
    }

    /**
     * 设置点击事件监听器
     */
    private void setClickListeners(View... views) {
        // Walks the varargs array, skipping null entries. Every other view gets the shared
        // clickListener wrapped by DebouncedClickListener.
        int index = 0;
        int size = views.length;
        while (index < size) {
            View view = views[index];
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
            }
            index++;
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        FragmentActivity activity = this.getActivity();
        AlbumLayoutManager layoutManager = new AlbumLayoutManager(activity);
        // dpToPx converts to pixels for the current display, so the 48dp row and the 8dp gap scale
        // with screen density.
        int itemHeight = ResUtils.dpToPx(48.0F);
        final int spaceHeight = ResUtils.dpToPx(8.0F);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new ItemSpaceDecoration(spaceHeight, true, false, false, 0, 0, 0, 0, 252, null));
            recyclerView.setItemAnimator(null);
            // Every row of layout_album_selector_item gets an AlbumViewHolder that keeps the 48dp
            // height, the activity for image loading, and this fragment for click reporting.
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_album_selector_item, new AlbumViewHolderFactory(itemHeight, activity, this));
        }
    }

    /**
     * 显示照片选择Fragment
     */
    private void showPhotoSelector(String albumName) {
        // getParentFragmentManager is the manager that holds this fragment, so the replacement
        // targets the container this fragment sits in.
        FragmentTransaction ft = UrlOpener.beginTransaction(getParentFragmentManager());
        Fragment fragment = new PhotoSelectorFragment();
        Bundle arguments = new Bundle();
        // The album name reaches PhotoSelectorFragment as its "album_name" argument.
        arguments.putString("album_name", albumName);
        fragment.setArguments(arguments);
        // replace removes the fragments currently in fl_activity_photo, this one included, and
        // adds the new one under the tag that PhotoSelectorActivity.onBackPressed checks second.
        ft.replace(ViewIds.fl_activity_photo, fragment,
                "fragment_album_select_tag");
        ft.commit();
    }

    /**
     * 伴生对象
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final void onBackClicked(AlbumSelectorFragment fragment, View view) {
        // Clicks from any other view are ignored. When the fragment is detached, getActivity
        // returns null and the click does nothing.
        if (view.getId() == ViewIds.ctiv_album_back) {
            ComponentActivity activity = fragment.getActivity();
            if (activity != null) {
                // When the host is PhotoSelectorActivity, this runs its onBackPressed, which gives
                // a tagged fragment the first chance to consume the press.
                activity.onBackPressed();
            }
        }
    }

    /**
     * RecyclerView的LayoutManager
     */
    public static final class AlbumLayoutManager extends WrapContentLinearLayoutManager {

        public AlbumLayoutManager(FragmentActivity activity) {
            super(activity);
        }

    }

    /**
     * 创建RecyclerView的ViewHolder
     */
    static final class AlbumViewHolderFactory extends Lambda<BaseViewHolder<AlbumDataItem>> implements Function1<View, BaseViewHolder<AlbumDataItem>> {

        /**
         * These are captured once and handed unchanged to every holder the factory creates.
         */
        private final int itemHeight;
        private final FragmentActivity activity;
        private final AlbumSelectorFragment fragment;

        AlbumViewHolderFactory(int itemHeight, FragmentActivity activity, AlbumSelectorFragment fragment) {
            super(1);
            this.itemHeight = itemHeight;
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public BaseViewHolder<AlbumDataItem> invoke(View itemView) {
            return new AlbumViewHolder(itemView, itemHeight, activity, fragment);
        }

        static final class AlbumViewHolder extends BaseViewHolder<AlbumDataItem> {

            private final View rootView;
            private final Lazy<ImageView> albumImage$delegate;
            private final Lazy<TextView> albumName$delegate;
            private final int itemHeight;
            private final FragmentActivity activity;
            private final AlbumSelectorFragment fragment;

            /**
             * Child views are not looked up here. The lazy delegates below find them on first
             * access and cache them for the life of the holder.
             */
            AlbumViewHolder(View itemView, int itemHeight, FragmentActivity activity, AlbumSelectorFragment fragment) {
                super(itemView);
                this.rootView = itemView;
                this.itemHeight = itemHeight;
                this.activity = activity;
                this.fragment = fragment;
                this.albumImage$delegate = LazyKt.lazy(() -> (ImageView) findChildView(this, ViewIds.iv_album_src));
                this.albumName$delegate = LazyKt.lazy(() -> (TextView) findChildView(this, ViewIds.tv_album_name));
            }

            public static final View findChildView(AlbumViewHolder holder, int id) {
                return holder.findView(id);
            }

            private final ImageView getAlbumImage() {
                return this.albumImage$delegate.getValue();
            }

            private final TextView getAlbumName() {
                return this.albumName$delegate.getValue();
            }

            /**
             * Static bridge used by the row's click listener. It reads item.name when the click
             * happens.
             */
            public static final void bind$lambda$0(AlbumSelectorFragment fragment, AlbumDataItem item, View view) {
                AlbumSelectorFragment.notifyAlbumSelected(fragment, item.name);
            }

            @Override
            public void bind(AlbumDataItem item, int position) {
                // Full width at the fixed 48dp height, reapplied on every bind
                // because holders are recycled.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemHeight);
                this.rootView.setLayoutParams(params);
                ImageLoader.load$default(this.activity, item.recent, this.getAlbumImage(), null, 8, null);
                // For example, an album with name "Camera" and count 12 shows as "Camera ( 12 )".
                String text = item.name + " ( " + item.count + " )";
                this.getAlbumName().setText(text);
                // Each bind replaces the row's previous listener, so a recycled row reports the
                // album it currently shows.
                this.rootView.setOnClickListener((view) ->
                        bind$lambda$0(fragment, item, view)
                );
            }
        }
    }
}
