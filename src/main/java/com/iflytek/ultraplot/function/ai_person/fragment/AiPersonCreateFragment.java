/*
 * Shows the IP image passed under "path" above a three-column grid of creative-product types, and
 * builds the request for the next screen once a type is chosen. Creation wires the views and loads
 * the image, and activity creation starts the type fetch. The fetch result fills the grid and
 * keeps an earlier choice when its id is still offered. Each tap on a tile calls selectType, which
 * moves the single selected flag and stores the choice in selectedType. The Generate button stays
 * disabled until a type is chosen, and generate then adds the result screen over this one.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.state.AppContainer;
import app.tools.BaseFragment;
import app.ui.BaseViewHolder;
import app.util.ImageLoader;
import app.util.StatsReporter;
import app.util2.DebouncedClickListener;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.common.views.ClickAndInputView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import common.FragmentHelper;
import kotlin.Pair;

/**
 * Creative products of the IP character: the user picks a product type (the preset styles of
 * search type 3, after logo 1 and emoticon 2) and may add a description. Generate pushes
 * AiPersonAgainShowFragment into fl_activity_ai_person_again with the list
 * [preset style id, description, IP image path] under "ai_person_again_create_list".
 */
public final class AiPersonCreateFragment extends BaseFragment {

    /**
     * Holds the tag() helper, which returns the same string as getPageTag.
     */
    public static final Companion Companion = new Companion();

    /** Search type of the creative-product presets (the recent-works tab position plus one). */
    public static final int SEARCH_TYPE_CREATE = 3;

    /**
     * The IP image path from the "path" argument. It may be null, in which case generate refuses
     * to continue.
     */
    public String mPath;
    public ShangViewModel shangViewModel;
    public View createContent;
    public ImageView srcImage;
    public ClickAndInputView descInput;
    public View genButton;
    public CustomTypeRecyclerView<ImageDataItem> typeRecycler;
    /**
     * The one chosen type. It is null until a tap, and it is reset to null when a reload no longer
     * offers it. updateGenEnabled reads it to enable or disable Generate.
     */
    public ImageDataItem selectedType;

    /**
     * A single listener instance is shared by every clickable view, and onViewClick tells them
     * apart by view id.
     */
    public final View.OnClickListener clickListener = this::onViewClick;

    @Override
    public String getPageTag() {
        return "AiPersonCreateFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to this fragment. The MineViewModel goes into the inherited
        // pageConfig field.
        shangViewModel = newViewModelProvider().get(ShangViewModel.class);
        pageConfig = newViewModelProvider().get(MineViewModel.class);
        Bundle arguments = getArguments();
        mPath = arguments != null ? arguments.getString("path") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ai_person_create_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClickListeners(view.findViewById(ViewIds.iv_back));
        // The restrict-vip view is also kept in the inherited contentView field, and a tap on it
        // opens the VIP page with "product".
        setClickListeners(contentView = view.findViewById(ViewIds.v_restrict_vip_1));
        createContent = view.findViewById(ViewIds.sv_person_er_create);
        srcImage = view.findViewById(ViewIds.iv_person_er_src);
        descInput = view.findViewById(ViewIds.caiv_desc_content);
        setClickListeners(genButton = view.findViewById(ViewIds.v_person_er_create));
        typeRecycler = view.findViewById(ViewIds.rv_person_er_create_type);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CustomTypeRecyclerView<ImageDataItem> recyclerView = typeRecycler;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerView.setItemAnimator(null);
            // Each tile holder gets this fragment so that a tap can call selectType.
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_my_person_type_item, v -> new TypeItemHolder(v, this));
        }
        if (srcImage != null) {
            ImageLoader.loadImage(activity, mPath, srcImage);
        }
        // The content shows once the types have loaded; Generate waits for a chosen type.
        hideViews(createContent);
        // Called here as well as after each load and selection, so Generate starts disabled while
        // selectedType is null.
        updateGenEnabled();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppContainer appContainer = AppContainer.Companion.getInstance();
        // The observer lives only as long as the view, so it cannot fire against a destroyed view.
        appContainer.getUserInfo().observe(getViewLifecycleOwner(), userInfoObserver);
        // Runs after the view exists because the fetch is observed with getViewLifecycleOwner.
        loadTypes();
    }

    @Override
    public void onRetryHook() {
        loadTypes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<ImageDataItem> recyclerView = typeRecycler;
        if (recyclerView != null) {
            // Drops the grid's items together with the view. A new view starts empty, and the next
            // load refills it.
            recyclerView.clear();
        }
    }

    public final void loadTypes() {
        ShangViewModel viewModel = shangViewModel;
        if (viewModel == null) {
            // Without a view model there is nothing to load, so the method only releases the click
            // state and stops.
            unlockClick();
            return;
        }
        showLoading();
        LiveData<Pair<List<ImageDataItem>, String>> data = viewModel.fetchImageList(SEARCH_TYPE_CREATE, null, null);
        // Each call observes the LiveData returned for that call, with the view's lifetime as
        // owner.
        data.observe(getViewLifecycleOwner(), pair -> {
            releasePresenter();
            unlockClick();
            String errorMsg = pair.getSecond();
            // A non-empty error string wins over any list. The content is hidden behind the
            // network error view, whose retry calls onRetryHook and so loads again.
            if (errorMsg != null && errorMsg.length() != 0) {
                hideViews(createContent);
                showNetErrorView();
                return;
            }
            // A null list is treated as empty, which shows an empty grid with no selection.
            List<ImageDataItem> items = pair.getFirst() != null ? pair.getFirst() : new ArrayList<>();
            // A type chosen before a reload stays chosen when it is still offered.
            ImageDataItem keep = null;
            for (ImageDataItem item : items) {
                // Ids are matched rather than objects because a reload brings new item objects.
                // For example, with type "b" chosen, a reload of [a, b] marks the new b and keeps
                // it. A reload of [a, c] clears the choice and disables Generate. When two items
                // share the chosen id, both are marked and the later one is kept.
                item.selected = selectedType != null && selectedType.id.equals(item.id);
                if (item.selected) {
                    keep = item;
                }
            }
            selectedType = keep;
            showViews(createContent);
            hideNetErrorView();
            if (typeRecycler != null) {
                typeRecycler.setDatas(items);
            }
            updateGenEnabled();
        });
    }

    /** Selects the type at position; tapping the chosen type again keeps it chosen. */
    public final void selectType(int position) {
        CustomTypeRecyclerView<ImageDataItem> recyclerView = typeRecycler;
        // Returns without change unless the view holds the position, so a stale tap does not alter
        // the selection.
        if (recyclerView == null || !recyclerView.isValidPosition(position)) {
            return;
        }
        List<ImageDataItem> items = recyclerView.getDataList();
        for (int i = 0; i < items.size(); i++) {
            // Exactly one flag ends up true. A second tap on the chosen tile therefore leaves it
            // chosen instead of toggling it off.
            items.get(i).selected = i == position;
        }
        selectedType = items.get(position);
        // The grid is redrawn so that every tile's frame matches the new flags.
        recyclerView.notifyDataChangedWhenIdle();
        updateGenEnabled();
    }

    private void updateGenEnabled() {
        if (genButton != null) {
            genButton.setEnabled(selectedType != null);
        }
    }

    /**
     * Checks the two inputs in order, type first and then image path, and shows a message at the
     * first one that is missing.
     */
    public final void generate() {
        ImageDataItem type = selectedType;
        if (type == null) {
            showWarningRes(StringIds.please_create_selection);
            return;
        }
        if (mPath == null || mPath.length() == 0) {
            showErrorRes(StringIds.str_toast_load_file_error);
            return;
        }
        hideLoadingDialog(true);
        // The start event is reported only once both inputs are present.
        StatsReporter.INSTANCE.trackEvent("IP_product_start", StringIds.IP_product_start, StringIds.IP_product_start_desc);
        String desc = descInput != null ? descInput.getEditText() : null;

        // Same order as the logo and emoticon lists: the choice, the text, the IP image last.
        ArrayList<String> createList = new ArrayList<>();
        createList.add(type.id);
        // The text is stored as "" instead of null, so the list always holds three entries: index
        // 0 is the type id, 1 the text and 2 the path.
        createList.add(desc != null ? desc : "");
        createList.add(mPath);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(AiPersonAgainShowFragment.KEY_CREATE_LIST, createList);

        FragmentTransaction transaction = FragmentHelper.beginTransaction(getParentFragmentManager());
        // The fragment is hidden rather than replaced, so its view, chosen type and typed text
        // survive. Popping the back stack undoes the add and shows it again.
        transaction.hide(this);
        transaction.addToBackStack(null);
        Fragment fragment = new AiPersonAgainShowFragment();
        fragment.setArguments(bundle);
        transaction.add(ViewIds.fl_activity_ai_person_again, fragment, "fragment_ai_person_again_show_tag");
        transaction.commit();
    }

    private void onViewClick(View view) {
        int id = view.getId();
        if (id == ViewIds.v_person_er_create) {
            generate();
        } else if (id == ViewIds.v_restrict_vip_1) {
            openVipPage("product");
        } else if (id == ViewIds.iv_back) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                // Each view gets its own DebouncedClickListener wrapper around the shared
                // listener.
                view.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
            }
        }
    }

    /** One product type: its preview, its name, and a frame that marks the chosen one. */
    public static final class TypeItemHolder extends BaseViewHolder<ImageDataItem> {
        public final AiPersonCreateFragment fragment;
        public final ImageView image;
        public final TextView name;
        public final View frame;

        public TypeItemHolder(View itemView, AiPersonCreateFragment fragment) {
            super(itemView);
            this.fragment = fragment;
            this.image = itemView.findViewById(ViewIds.iv_my_person_type_src);
            this.name = itemView.findViewById(ViewIds.tv_my_person_type);
            this.frame = itemView.findViewById(ViewIds.v_my_person_type_src);
        }

        @Override
        public void bind(ImageDataItem data, int position) {
            if (image != null) {
                ImageLoader.loadImage(itemView.getContext(), data.imgUrl, image);
            }
            if (name != null) {
                name.setText(data.getTip() != null ? data.getTip() : "");
            }
            if (frame != null) {
                frame.setSelected(data.selected);
            }
            // The position is read at tap time rather than captured at bind time, so the tap still
            // selects the right item after the list changes.
            itemView.setOnClickListener(v -> fragment.selectType(getAdapterPosition()));
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final String tag() {
            return "AiPersonCreateFragment";
        }
    }
}
