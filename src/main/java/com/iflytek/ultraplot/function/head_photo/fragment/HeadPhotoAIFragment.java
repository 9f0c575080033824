/*
 * Shows the personal styles from the activity-scoped HeadViewModel in a grid and opens the editor
 * for a tapped style. The view model is fetched in onCreate, the grid is set up in onViewCreated,
 * and the observer plus the first load start in onActivityCreated, so results arrive only after
 * the views exist. Each emission hides the loading state and either fills the grid or switches to
 * the network-error view, whose retry repeats the same request. Back is handed to the activity.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.tools.BaseFragment;
import app.ui.BaseViewHolder;
import app.viewmodel.HeadViewModel;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.head_photo.activity.HeadPhotoEditorActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * "More" page of the AI head-photo styles: every personal style in a three-column grid. A tap
 * opens the head-photo editor with the style, marked as coming from the AI section (type 1).
 */
public final class HeadPhotoAIFragment extends BaseFragment {

    /**
     * Obtained from newActivityViewModelProvider; stays null when no provider comes back, and then
     * nothing is observed or loaded.
     */
    public HeadViewModel activityModel;
    /**
     * Wraps the grid; hidden on a failed load and shown again on success.
     */
    public View containerView;
    public CustomTypeRecyclerView<ImageDataItem> recyclerView;

    @Override
    public String getPageTag() {
        return "HeadPhotoAIFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider provider = newActivityViewModelProvider();
        // A null provider leaves activityModel null rather than failing.
        activityModel = provider != null ? provider.get(HeadViewModel.class) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_head_photo_ai_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(ViewIds.cl_head_photo_ai_container);
        View back = view.findViewById(ViewIds.iv_back);
        if (back != null) {
            // Delegates to the activity; the tap is ignored once the fragment is detached.
            back.setOnClickListener(v -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            });
        }
        recyclerView = view.findViewById(ViewIds.rv_photo_head_ai);
        FragmentActivity activity = getActivity();
        // Without the list or the activity the grid stays unconfigured, but the observer still
        // switches the error and container views.
        if (recyclerView != null && activity != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setItemAnimator(null);
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_head_photo_ai_item, new Function1<View, BaseViewHolder<ImageDataItem>>() {
                @Override
                public BaseViewHolder<ImageDataItem> invoke(View itemView) {
                    return new StyleHolder(itemView);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a view model the page stays empty and no loading indicator is shown.
        if (activityModel == null) {
            return;
        }
        // A null list means loading failed: the grid is hidden and the error view shown.
        activityModel.personalStylesView.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1<List<ImageDataItem>, Unit>() {
            @Override
            public Unit invoke(List<ImageDataItem> list) {
                // Loading is hidden first for both outcomes, since showLoading runs before every
                // request.
                hideLoading();
                if (list == null) {
                    hideViews(containerView);
                    showNetErrorView();
                } else {
                    hideNetErrorView();
                    showViews(containerView);
                    // Data goes in only if the grid was found; the container is shown either way.
                    if (recyclerView != null) {
                        recyclerView.setDataList(list);
                    }
                }
                return Unit.INSTANCE;
            }
        }));
        // The observer is attached before the request starts, so the first result always has a
        // listener.
        showLoading();
        // The retry path sends the same argument, so a retry reloads the same style set.
        activityModel.loadStyles(1);
    }

    @Override
    public void onRetryHook() {
        // Retry repeats the first request, again under the loading state.
        super.onRetryHook();
        if (activityModel != null) {
            showLoading();
            activityModel.loadStyles(1);
        }
    }

    /** Same extras as the head-photo page sends for a style. */
    public final void openEditor(ImageDataItem item) {
        FragmentActivity activity = getActivity();
        // With no activity the tap is dropped and nothing starts.
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("title", item.getImgName());
        bundle.putString("path", item.imgUrl);
        bundle.putString("id", item.id);
        HeadPhotoEditorActivity.Companion.start(activity, bundle);
    }

    /**
     * Shows the local image resource and display name; the tap opens the editor for this item.
     */
    public final class StyleHolder extends BaseViewHolder<ImageDataItem> {
        public StyleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ImageDataItem item, int position) {
            ImageView image = findView(ViewIds.iv_photo_head_ai_src);
            TextView name = findView(ViewIds.tv_photo_head_ai);
            if (image != null) {
                image.setImageResource(item.imgRes);
            }
            if (name != null) {
                name.setText(item.getImgName());
            }
            // Each bind replaces the listener, so a recycled cell opens its current style.
            itemView.setOnClickListener(v -> openEditor(item));
        }
    }
}
