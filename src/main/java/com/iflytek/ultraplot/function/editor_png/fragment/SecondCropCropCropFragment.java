/*
 * Builds a horizontal strip of crop ratios for the page named in the fragment arguments and
 * reports taps upward. The entry list is filled once in onCreate and passed to the recycler in
 * onViewCreated, so the view shows the list built for that argument. A tap marks one entry
 * selected, stores the page in the static lastPage, and forwards the entry to a CropToolFragment
 * parent through dispatchToolSelection. The Companion reads and resets that static value and
 * builds instances carrying the page argument, so the value outlives each fragment instance until
 * release is called.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.tools.BaseFragment;
import app.ui.BaseViewHolder;

import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * One page of the crop tool: the basic ratios (page 0) or the social-media presets (page 1). A tap
 * selects the ratio and hands it to the crop tool, which posts it to the editor. The page of the
 * last pick is kept, so the crop tool reopens on it until the editor releases it.
 */
public final class SecondCropCropCropFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String KEY_PAGE = "page";
    public static final int PAGE_BASE = 0;
    public static final int PAGE_SOCIAL = 1;

    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    /** Page of the last picked ratio, -1 when there is none. */
    public static int lastPage = -1;

    /**
     * Any value other than PAGE_SOCIAL gets the base list, but lastPage records the raw value.
     */
    public int page = PAGE_BASE;
    public CustomTypeRecyclerView<ToolDataItem> recyclerView;
    /**
     * Built in onCreate and handed to setDatas; selection flags are changed on these entries and
     * then a redraw is requested.
     */
    public final List<ToolDataItem> items = new ArrayList<>();

    @Override
    public String getPageTag() {
        return "SecondCropCropCropFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments or a missing key both fall back to the base page.
        page = arguments != null ? arguments.getInt(KEY_PAGE, PAGE_BASE) : PAGE_BASE;
        // Clearing first means a repeated onCreate on the same instance never duplicates the
        // entries.
        items.clear();
        if (page == PAGE_SOCIAL) {
            // Social presets use cropType 2 and show a label resource; the two 16:9 entries are
            // separate objects, so identity-based selection still picks just one.
            items.add(cropItem("9:16", DrawableIds.ic_tool_crop_s_douyin_crop, StringIds.str_tool_crop_douyin, 2));
            items.add(cropItem("3:4", DrawableIds.ic_tool_crop_s_red_crop, StringIds.str_tool_crop_red, 2));
            items.add(cropItem("1:1", DrawableIds.ic_tool_crop_s_friend_crop, StringIds.str_tool_crop_friend, 2));
            items.add(cropItem("16:9", DrawableIds.ic_tool_crop_s_bili_crop, StringIds.str_tool_crop_bili, 2));
            items.add(cropItem("16:9", DrawableIds.ic_tool_crop_s_video_crop, StringIds.str_tool_crop_video, 2));
            items.add(cropItem("900:383", DrawableIds.ic_tool_crop_s_gong_crop, StringIds.str_tool_crop_gong, 2));
        } else {
            // Base entries use cropType 1; only origin and free pass a label, the numeric ratios
            // pass 0.
            items.add(cropItem("origin", DrawableIds.selector_tool_crop_origin_crop, StringIds.str_tool_crop_origin, 1));
            items.add(cropItem("free", DrawableIds.selector_tool_crop_free_crop, StringIds.str_tool_crop_free, 1));
            items.add(cropItem("1:1", DrawableIds.selector_tool_crop_1_1_crop, 0, 1));
            items.add(cropItem("3:4", DrawableIds.selector_tool_crop_3_4_crop, 0, 1));
            items.add(cropItem("4:3", DrawableIds.selector_tool_crop_4_3_crop, 0, 1));
            items.add(cropItem("2:3", DrawableIds.selector_tool_crop_2_3_crop, 0, 1));
            items.add(cropItem("3:2", DrawableIds.selector_tool_crop_3_2_crop, 0, 1));
            items.add(cropItem("9:16", DrawableIds.selector_tool_crop_9_16_crop, 0, 1));
            items.add(cropItem("16:9", DrawableIds.selector_tool_crop_16_9_crop, 0, 1));
        }
    }

    /**
     * Returns a new entry with selected left at its default; crop and cropType are stored exactly
     * as given.
     */
    private static ToolDataItem cropItem(String crop, int imgRes, int labelRes, int cropType) {
        ToolDataItem item = new ToolDataItem();
        item.crop = crop;
        item.imgRes = imgRes;
        // Ratios without a label resource show the ratio itself. The editor checks crop before
        // nameRes, so a label never turns the item into a rotation.
        item.name = labelRes != 0 ? "" : crop;
        item.nameRes = labelRes;
        item.cropType = cropType;
        return item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_second_crop_crop_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ViewIds.ctrv_crop_base);
        FragmentActivity activity = getActivity();
        // Without the list view or a host activity the strip is left unset; the recyclerView null
        // checks in the other methods cover that case.
        if (recyclerView == null || activity == null) {
            return;
        }
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false));
        // With no item animator, selection redraws happen without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.registerDefaultViewHolder(LayoutRes.layout_tool_item_second, new Function1<View, BaseViewHolder<ToolDataItem>>() {
            @Override
            public BaseViewHolder<ToolDataItem> invoke(View itemView) {
                return new CropItemHolder(itemView);
            }
        });
        recyclerView.setDatas(items);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view reference; later selection changes still update the entries and skip
        // the redraw through the null checks.
        recyclerView = null;
    }

    /** Unselects every ratio of this page, for example when the other page picks one. */
    @Override
    public void clearSelection() {
        super.clearSelection();
        // Flags are cleared on the data even without a view, so the next bind shows nothing
        // selected.
        for (ToolDataItem item : items) {
            item.selected = false;
        }
        if (recyclerView != null) {
            recyclerView.notifyDataChangedWhenIdle();
        }
    }

    public final void onItemClick(ToolDataItem item) {
        for (ToolDataItem other : items) {
            // Identity comparison selects exactly the tapped entry and clears the rest, even among
            // entries with the same ratio.
            other.selected = other == item;
        }
        if (recyclerView != null) {
            recyclerView.notifyDataChangedWhenIdle();
        }
        // Stored before dispatch, in the static field the Companion reads.
        lastPage = page;
        Fragment parent = getParentFragment();
        // Under any other parent a tap only changes local selection and lastPage.
        if (parent instanceof CropToolFragment) {
            ((CropToolFragment) parent).dispatchToolSelection(item);
        }
    }

    /**
     * Binds icon, label and selected state; nameRes wins over name whenever it is non-zero.
     */
    public final class CropItemHolder extends BaseViewHolder<ToolDataItem> {
        public final CustomTextImageView itemView2;

        public CropItemHolder(View view) {
            super(view);
            itemView2 = view.findViewById(ViewIds.crtv_tool_item);
        }

        @Override
        public void bind(ToolDataItem item, int position) {
            if (itemView2 != null) {
                itemView2.setImageResource(item.imgRes);
                if (item.nameRes != 0) {
                    itemView2.setText(item.nameRes);
                } else {
                    itemView2.setText(item.name);
                }
                itemView2.setSelected(item.selected);
            }
            // The listener captures the bound entry, so a recycled row reports its current entry.
            itemView.setOnClickListener(v -> onItemClick(item));
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /** The crop page to reopen on: the page of the last pick, or -1 when there is none. */
        public int getInitialPage() {
            return lastPage;
        }

        /** Forgets the last pick when the editor closes. */
        public void release() {
            lastPage = -1;
        }

        /**
         * The page travels in the arguments Bundle, which survives fragment recreation, and
         * onCreate reads it under KEY_PAGE.
         */
        public SecondCropCropCropFragment newInstance(int page) {
            SecondCropCropCropFragment fragment = new SecondCropCropCropFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_PAGE, page);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
