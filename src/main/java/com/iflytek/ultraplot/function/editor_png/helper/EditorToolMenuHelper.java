/*
 * Builds the image editor's horizontal first-level tool bar and sizes each tool cell to the screen
 * width. A caller passes the views in through bindViews, then calls initFirstToolMenu, which may
 * insert an extra tool after the HD tool, sets up a horizontal layout manager, registers a holder
 * factory and hands the list to the recycler; releaseViews drops every view reference. bindViews
 * must run before initFirstToolMenu, otherwise firstToolRecycler is null and the menu is never
 * attached, though the list may already have been changed. Each holder recomputes its width on
 * bind from a screen width shared across holders and forwards clicks, debounced, to onToolClick.
 */
package com.iflytek.ultraplot.function.editor_png.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricBaseFragment;

import app.editor.jsbridge.ImageEditState;

import java.util.List;

import kotlin.jvm.functions.Function1;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Lambda;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;

import app.ui.BaseViewHolder;

public final class EditorToolMenuHelper {

    public final EditorFabricBaseFragment fragment;
    public View rootView;
    public CustomTypeRecyclerView<ImageTabDataItem> firstToolRecycler;
    public DynamicBottomSheetLayout bottomSheetLayout;
    public CustomTypeRecyclerView<ImageTabDataItem> secondToolRecycler;
    public CustomWeightTextView weightTextView;
    public NoSwipeViewPager toolViewPager;
    public FrameLayout containerLayout;

    public EditorToolMenuHelper(EditorFabricBaseFragment fragment) {
        this.fragment = fragment;
    }

    public final void bindViews(
            View rootView,
            CustomTypeRecyclerView<ImageTabDataItem> firstToolRecycler,
            DynamicBottomSheetLayout bottomSheetLayout,
            CustomTypeRecyclerView<ImageTabDataItem> secondToolRecycler,
            CustomWeightTextView weightTextView,
            NoSwipeViewPager toolViewPager,
            FrameLayout containerLayout
    ) {
        this.rootView = rootView;
        this.firstToolRecycler = firstToolRecycler;
        this.bottomSheetLayout = bottomSheetLayout;
        this.secondToolRecycler = secondToolRecycler;
        this.weightTextView = weightTextView;
        this.toolViewPager = toolViewPager;
        this.containerLayout = containerLayout;
    }

    public final void initFirstToolMenu(
            List<ImageTabDataItem> list,
            boolean isSuperImage4K,
            Function1<? super Integer, Unit> onToolClick
    ) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        // 开启时，在高清工具之后插入 IP 合成工具
        if (isSuperImage4K) {
            int targetIndex = -1;
            ImageTabDataItem item = new ImageTabDataItem(null, DrawableIds.ic_tool_ip_merge, 0, StringIds.str_tool_ip_merge, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null);
            // A null list falls back to an empty list, so the search loop runs zero times and
            // nothing is inserted.
            List<ImageTabDataItem> searchList = list != null ? list : CollectionsKt.emptyList();

            for (int i = 0, size = searchList.size(); i < size; i++) {
                ImageTabDataItem imageTabDataItem = searchList.get(i);
                if (imageTabDataItem.nameRes == StringIds.str_main_photo_hd) {
                    targetIndex = i;
                    break;
                }
            }
            // Nothing is inserted when no HD tool is present. Each call with the flag set inserts
            // another copy, because the HD tool is still found on the next call.
            if (targetIndex != -1) {
                // targetIndex is always below size, so this is targetIndex + 1; for example, HD at
                // index 2 in six items gives insertion at 3. The list must support add.
                int insertAt = Math.min(searchList.size(), targetIndex + 1);
                if (list != null) {
                    list.add(insertAt, item);
                }
            }
        }

        // The count is taken after any insertion, so the extra tool counts in the width split. A
        // null list gives 1, so bind never divides by zero; an empty list gives 0, but then no
        // cell is bound.
        int n = (list != null ? list.size() : 1);
        int sideSpacing = Dimens.INSTANCE.getDp64();
        int minItemWidth = Dimens.INSTANCE.getDp56();
        // One IntRef is shared by every holder this factory creates, so a width refreshed in one
        // bind is seen by the others.
        IntRef screenWidthRef = new IntRef();
        screenWidthRef.element = UtilsBridge.getScreenWidth();
        final CustomTypeRecyclerView<ImageTabDataItem> recycler = firstToolRecycler;
        if (recycler == null) {
            return;
        }
        final int itemCount = n;

        recycler.setLayoutManager(new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false) {
        });
        // Turns off the default item animations when the data set changes.
        recycler.setItemAnimator(null);
        recycler.registerDefaultViewHolder(
                LayoutRes.layout_tool_item_first,
                new ToolItemHolderFactory(screenWidthRef, sideSpacing, itemCount, minItemWidth, EditorToolMenuHelper.this, onToolClick));
        recycler.setDatas(list);
    }

    public final void releaseViews() {
        rootView = null;
        firstToolRecycler = null;
        bottomSheetLayout = null;
        secondToolRecycler = null;
        weightTextView = null;
        toolViewPager = null;
        containerLayout = null;
    }

    /**
     * A null view, for example a cell that is not a CustomTextImageView, leaves the cell unbound
     * instead of failing.
     */
    public final void bindToolText(CustomTextImageView textView, int textResId, int iconResId) {
        if (textView == null) return;
        textView.setText(textResId);
        textView.setImageResource(iconResId);
    }

    /**
     * Skips the layout request when the width is already correct. Height is forced to MATCH_PARENT
     * only when the width changes.
     */
    public final void applyItemWidth(View itemView, int width) {
        if (itemView == null) return;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) return;
        if (params.width == width) return;
        params.width = width;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.setLayoutParams(params);
    }

    /**
     * The click handler uses this to show the editor's loading state before the add-text tool
     * opens.
     */
    public final ImageEditState requireEditorController() {
        return fragment.getImageEditState();
    }

    /**
     * Captures the sizing inputs and the callback once; the recycler calls it for each new cell
     * view to build a ToolItemViewHolder.
     */
    private static final class ToolItemHolderFactory extends Lambda<BaseViewHolder<ImageTabDataItem>> implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
        private final IntRef screenWidth;
        private final int sideSpacing;
        private final int itemCount;
        private final int minItemWidth;
        private final EditorToolMenuHelper helper;
        private final Function1<Integer, Unit> onToolClick;

        public ToolItemHolderFactory(IntRef screenWidth, int sideSpacing, int itemCount, int minItemWidth, EditorToolMenuHelper helper, Function1<? super Integer, Unit> onToolClick) {
            super(1);
            this.screenWidth = screenWidth;
            this.sideSpacing = sideSpacing;
            this.itemCount = itemCount;
            this.minItemWidth = minItemWidth;
            this.helper = helper;
            this.onToolClick = (Function1<Integer, Unit>) onToolClick;
        }

        @Override
        public BaseViewHolder<ImageTabDataItem> invoke(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            return new ToolItemViewHolder(v, screenWidth, sideSpacing, itemCount, minItemWidth, helper, onToolClick);
        }
    }

    private static final class ToolItemViewHolder extends BaseViewHolder<ImageTabDataItem> {
        private final View cellView;
        private final Lazy<CustomTextImageView> textView$delegate;
        private final IntRef screenWidthRef;
        private final int sideSpacing;
        private final int itemCount;
        private final int minItemWidth;
        private final EditorToolMenuHelper helper;
        private final Function1<Integer, Unit> onToolClick;

        public ToolItemViewHolder(View view, IntRef screenWidthRef, int sideSpacing, int itemCount, int minItemWidth, EditorToolMenuHelper helper, Function1<? super Integer, Unit> onToolClick) {
            super(view);
            this.cellView = view;
            this.screenWidthRef = screenWidthRef;
            this.sideSpacing = sideSpacing;
            this.itemCount = itemCount;
            this.minItemWidth = minItemWidth;
            this.helper = helper;
            this.onToolClick = (Function1<Integer, Unit>) onToolClick;
            // The cell itself is the text view when it is a CustomTextImageView; otherwise this
            // yields null.
            this.textView$delegate = LazyKt.lazy(() -> view instanceof CustomTextImageView ? (CustomTextImageView) view : null);
        }

        @Override
        public void bind(ImageTabDataItem item, int position) {
            // The screen width is re-read on every bind, so a changed screen size takes effect for
            // newly bound cells.
            int currentScreenWidth = UtilsBridge.getScreenWidth();
            if (screenWidthRef.element != currentScreenWidth) {
                screenWidthRef.element = currentScreenWidth;
            }

            // Fits 5.5 cells in the space left after sideSpacing. At 1080 px with spacing 168 and
            // a minimum of 147, 912 / 5.5 gives 165. At 720 px with spacing 128 and a minimum of
            // 112, 592 / 5.5 gives 107, which is too small, so 592 / 4.5 gives 131.
            int widthPer = (int) ((screenWidthRef.element - sideSpacing) / 5.5f);
            if (widthPer < minItemWidth) {
                widthPer = (int) ((screenWidthRef.element - sideSpacing) / 4.5f);
                widthPer = widthPer < minItemWidth ? minItemWidth : widthPer;
            }
            // When an even split is wider than sideSpacing, every cell gets that split instead;
            // for example, five tools on 1080 px give 912 / 5 = 182. Eight tools give 114, which
            // is not wider than 168, so the width stays 165.
            if (((screenWidthRef.element - sideSpacing) / itemCount) > sideSpacing) {
                widthPer = ((screenWidthRef.element - sideSpacing) / itemCount);
            }

            helper.applyItemWidth(cellView, widthPer);

            int imgRes = item.imgRes;
            int nameRes = item.nameRes;
            helper.bindToolText(getTextView(), nameRes, imgRes);

            // The listener is replaced on each bind so it captures the current item's icon id
            // after the cell is recycled.
            cellView.setOnClickListener(view -> {
                // All cells debounce under one shared key, so rapid taps across different tools
                // are also throttled together.
                DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "editor_fabric_second_tool_item", () -> {
                    // 添加文字工具先显示编辑器的加载状态
                    if (imgRes == DrawableIds.ic_tool_add_text) {
                        helper.requireEditorController().setLoading(true);
                    }
                    // The callback receives the drawable id of the tool, not its position.
                    onToolClick.invoke(imgRes);
                }, 1, null);
            });
        }

        private CustomTextImageView getTextView() {
            return textView$delegate.getValue();
        }
    }
}
