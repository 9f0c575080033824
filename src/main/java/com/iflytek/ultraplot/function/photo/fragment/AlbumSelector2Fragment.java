/*
 * Lists photo albums in a recycler view and reports the tapped album to the enclosing
 * PhotoAlbumSelectorFragment. onViewCreated finds the list and sets its layout manager, spacing
 * and holder factory. onActivityCreated, which the fragment lifecycle calls after onViewCreated,
 * starts AlbumLoader and feeds its result into the list. Each bound row gets a click listener that
 * carries the album name through notifyAlbumSelected and sendAlbumToParent to the parent's
 * showPage. Row height and spacing come from Dimens, and the count text comes from a string
 * resource format.
 */
package com.iflytek.ultraplot.function.photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import album.AlbumLoader;
import app.base.BaseFragment2;
import app.util2.Dimens;
import app.util2.ResUtils;
import decoration.ItemSpaceDecoration;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.ui.BaseViewHolder;
import app.util.ImageLoader;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import photo.data.AlbumDataItem;

public final class AlbumSelector2Fragment extends BaseFragment2 {
	public static final Companion companion = new Companion(null);
	/**
	 * Assigned in onViewCreated, filled by the loader callback, and cleared in onDestroyView. The
	 * field itself is never reset to null.
	 */
	public CustomTypeRecyclerView<AlbumDataItem> recyclerView;
	public final View.OnClickListener clickListener = (view) -> onClickView(view);

	@Override
	public String getPageTag() {
		return "AlbumSelector2Fragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By this point onViewCreated has set recyclerView, so the loader callback normally finds
		// the list already configured.
		loadAlbums();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fragment视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_album_selector2, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Calls clear on the list when the view is torn down. A loader callback arriving later
		// still sees a non-null reference.
		if (this.recyclerView != null) {
			recyclerView.clear();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(ViewIds.ctrv_album);
		this.initRecyclerView();
	}

	/**
	 * 初始化RecyclerView
	 */
	private void initRecyclerView() {
		FragmentActivity activity = this.getActivity();
		AlbumLayoutManager layoutManager = new AlbumLayoutManager(activity);
		// Both sizes come from Dimens. itemHeight is applied to every row in bind, and spaceHeight
		// goes to the item decoration.
		int itemHeight = Dimens.INSTANCE.getAlbumItemHeight();
		final int spaceHeight = Dimens.INSTANCE.getAlbumItemSpace();
		if (recyclerView != null) {
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.addItemDecoration(new ItemSpaceDecoration(spaceHeight, true, false, false, 0, 0, 0, 0, 252, null));
			recyclerView.setItemAnimator(null);
			// Every row of layout_album_selector_item2 gets an AlbumViewHolder from this factory.
			// The holder keeps the activity for image loading and this fragment for reporting
			// clicks.
			recyclerView.registerDefaultViewHolder(LayoutRes.layout_album_selector_item2, new AlbumViewHolderFactory(itemHeight, activity, this));
		}
	}

 	/**
     * 加载相册数据
     */
	private void loadAlbums() {
		AlbumLoader.load((albums) -> {
			if (recyclerView != null) {
				// A null result from the loader is shown as an empty list rather than passed to
				// setDatas.
				this.recyclerView.setDatas(albums == null ? CollectionsKt.emptyList() : albums);
			}
		});
	}

	/**
	 * Static bridge that the row holders call with the tapped album's name.
	 */
	public static final void notifyAlbumSelected(AlbumSelector2Fragment fragment, String albumName) {
		fragment.sendAlbumToParent(albumName);
	}

	private void sendAlbumToParent(String albumName) {
		Fragment parentFragment = this.getParentFragment();
		PhotoAlbumSelectorFragment parent = null;
		// Only a PhotoAlbumSelectorFragment parent is told, via showPage with page 0 and the album
		// name. With no parent, or a parent of another type, the selection is dropped.
		if (parentFragment instanceof PhotoAlbumSelectorFragment) {
			parent = (PhotoAlbumSelectorFragment) parentFragment;
		}
		if (parent != null) {
			parent.showPage(0, albumName);
		}
	}

	private static final void onClickView(View view) {
		view.getId();
	}

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker constructorMarker) {
			this();
		}
	}

	public static final class AlbumLayoutManager extends WrapContentLinearLayoutManager {

		public AlbumLayoutManager(FragmentActivity activity) {
			super(activity);
		}

	}

	/**
	 * 创建ViewHolder
	 */
	static final class AlbumViewHolderFactory extends Lambda<BaseViewHolder<AlbumDataItem>> implements Function1<View, BaseViewHolder<AlbumDataItem>> {
		/**
		 * These are captured once and handed unchanged to every holder the factory creates.
		 */
		private final int itemHeight;
		private final FragmentActivity activity;
		private final AlbumSelector2Fragment fragment;

		AlbumViewHolderFactory(int itemHeight, FragmentActivity activity, AlbumSelector2Fragment fragment) {
			super(1);
			this.itemHeight = itemHeight;
			this.activity = activity;
			this.fragment = fragment;
		}

		@Override
		public BaseViewHolder<AlbumDataItem> invoke(View itemView) {
			// Creates a new holder for each item view the list inflates. Binding data happens
			// later, in bind.
			return new AlbumViewHolder(itemView, itemHeight, activity, fragment);
		}

		static final class AlbumViewHolder extends BaseViewHolder<AlbumDataItem> {
			private final View rootView;
			/**
			 * Each child view is looked up by id on first access and then cached for the life of
			 * the holder.
			 */
			private final Lazy<ImageView> albumImage$delegate;
			private final Lazy<TextView> albumName$delegate;
			private final Lazy<TextView> albumNumber$delegate;
			private final int itemHeight;
			private final FragmentActivity activity;
			private final AlbumSelector2Fragment fragment;

			AlbumViewHolder(View itemView, int itemHeight, FragmentActivity activity, AlbumSelector2Fragment fragment) {
				super(itemView);
				this.rootView = itemView;
				this.itemHeight = itemHeight;
				this.activity = activity;
				this.fragment = fragment;
				this.albumImage$delegate = LazyKt.lazy(() -> (ImageView) findChildView(this, ViewIds.iv_album_src));
				this.albumName$delegate = LazyKt.lazy(() -> (TextView) findChildView(this, ViewIds.tv_album_name));
				this.albumNumber$delegate = LazyKt.lazy(() -> (TextView) findChildView(this, ViewIds.tv_album_number));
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

			private final TextView getAlbumNumber() {
				return this.albumNumber$delegate.getValue();
			}

			/**
			 * Static bridge used by the row's click listener. It reads item.name at the moment of
			 * the click.
			 */
			public static final void bind$lambda$0(AlbumSelector2Fragment fragment, AlbumDataItem item, View view) {
				AlbumSelector2Fragment.notifyAlbumSelected(fragment, item.name);
			}

			@Override
			public void bind(AlbumDataItem item, int position) {
				// Each row spans the full width at the fixed height from
				// Dimens. This is reapplied on every bind because holders are recycled.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemHeight);
				this.rootView.setLayoutParams(params);
				// Loads item.recent into the album image, using the activity as the loading
				// context.
				ImageLoader.load$default(this.activity, item.recent, this.getAlbumImage(), null, 8, null);
				String name = item.name;
				TextView nameView = this.getAlbumName();
				nameView.setText(name);
				int count = item.count;
				TextView numberView = this.getAlbumNumber();
				// The count goes through the str_count_piece_format string resource rather than
				// plain concatenation.
				numberView.setText(ResUtils.getString2(StringIds.str_count_piece_format, count));
				// Each bind replaces the row's previous listener, so a recycled row reports the
				// album it now shows.
				this.rootView.setOnClickListener((view) -> bind$lambda$0(fragment, item, view));
			}

		}
	}

}
