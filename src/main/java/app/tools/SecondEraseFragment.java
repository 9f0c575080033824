/*
 * Hosts the second-level erase tool: a horizontal list of five options plus a go button that
 * starts processing. Selection lives only in the items' selected flags. selectItem rewrites those
 * flags, refreshes the list and posts an Erase.NEW event, and getSelectedNameRes reads them back.
 * The go button is enabled for any non-default selection, and for the default only after an
 * Integer event above zero. startProcess shows a reused loading dialog and posts Erase.NEW_GO,
 * while onEvent updates or dismisses that dialog.
 */
package app.tools;

import tools.ToolFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.dialog.AiLoadingDialog;

import app.util2.DebouncedClickListener;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.core.constants.pojo.Erase;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import event.EventBus;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SecondEraseFragment extends ToolFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Created on the first startProcess call that has an activity, then reused. It is dismissed
     * when the view is destroyed or a Boolean event arrives.
     */
    public AiLoadingDialog loadingDialog;
    /**
     * This is the label of the first option. Comparing a label against it tells whether the
     * default option is selected, which drives the go button's enabled state.
     */
    public final int defaultNameRes;
    /**
     * Passed to the recycler view in setupRecyclerView. After that, selection is read from and
     * written to the recycler view's data list. Index 0 carries defaultNameRes.
     */
    public final List<ImageTabDataItem> items;
    /**
     * This is the single go-button handler. bindClickListeners wraps it in a fresh debounced
     * listener for each view.
     */
    public final View.OnClickListener clickListener;
    public View eraseLine;
    public View goButton;
    public CustomTypeRecyclerView<ImageTabDataItem> toolList;

    public SecondEraseFragment() {
        List<ImageTabDataItem> listOf;
        int randomNameRes = StringIds.str_frame_random;
        this.defaultNameRes = randomNameRes;
        // The five options differ only in their two drawables and label; every other constructor
        // argument is the same.
        listOf = CollectionsKt.listOf(new ImageTabDataItem[]{new ImageTabDataItem(null, DrawableIds.ic_frame_random, DrawableIds.ic_frame_random_hi, randomNameRes, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194289, null), new ImageTabDataItem(null, DrawableIds.ic_frame_passer, DrawableIds.ic_frame_passer_hi, StringIds.str_frame_pass, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194289, null), new ImageTabDataItem(null, DrawableIds.ic_tool_erase_text, DrawableIds.ic_tool_erase_text_hi, StringIds.str_word, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194289, null),
        new ImageTabDataItem(null, DrawableIds.ic_tool_erase_wm, DrawableIds.ic_tool_erase_wm_hi, StringIds.str_watermark, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194289, null), new ImageTabDataItem(null, DrawableIds.ic_frame_other, DrawableIds.ic_frame_other_hi, StringIds.str_frame_other, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194289, null)});
        this.items = listOf;
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecondEraseFragment.onGoClick(SecondEraseFragment.this, view);
            }
        };
    }

    /**
     * Null views are skipped, so a go button missing from the layout leaves nothing bound instead
     * of throwing.
     */
    private final void bindClickListeners(View... views) {
        View.OnClickListener debounceClick;
        for (View view : views) {
            if (view != null) {
                debounceClick = DebouncedClickListener.Companion.wrap(this.clickListener);
                view.setOnClickListener(debounceClick);
            }
        }
    }

    private final void dismissDialog() {
        AiLoadingDialog aiLoadingDialog = this.loadingDialog;
        if (aiLoadingDialog != null && aiLoadingDialog.isShowing()) {
            aiLoadingDialog.dismiss();
        }
    }

    /**
     * Scans for the first item flagged selected and returns its label. It falls back to
     * defaultNameRes when the list is not set up, the list is empty, or nothing is flagged.
     * Example: with the watermark option selected it returns str_watermark, and before setup it
     * returns the random label.
     */
    public final int getSelectedNameRes() {
        List<ImageTabDataItem> dataList;
        Object candidate;
        Iterator<ImageTabDataItem> iterator;
        int defaultRes = this.defaultNameRes;
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.toolList;
        if (customTypeRecyclerView != null) {
            dataList = customTypeRecyclerView.getDataList();
        } else {
            dataList = null;
        }
        // A missing data list is treated as empty, so the loop ends on its first pass with no
        // candidate.
        if (dataList == null) {
            List<ImageTabDataItem> emptyList = CollectionsKt.emptyList();
            iterator = emptyList.iterator();
        } else {
            iterator = dataList.iterator();
        }
        while (true) {
            if (iterator.hasNext()) {
                candidate = iterator.next();
                if (((ImageTabDataItem) candidate).selected) {
                    break;
                }
            } else {
                candidate = null;
                break;
            }
        }
        ImageTabDataItem imageTabDataItem = (ImageTabDataItem) candidate;
        if (imageTabDataItem != null) {
            return imageTabDataItem.nameRes;
        }
        return defaultRes;
    }

    /**
     * Static accessor that EraseItemHolder uses to reach the erase line; the value is null before
     * onViewCreated.
     */
    public static final /* synthetic */ View getEraseLine(SecondEraseFragment secondEraseFragment) {
        return secondEraseFragment.eraseLine;
    }

    /**
     * Static bridge that lets EraseItemHolder call the inherited setViewSize.
     */
    public static final /* synthetic */ void setItemViewSize(SecondEraseFragment secondEraseFragment, View view, Integer width, Integer height) {
        secondEraseFragment.setViewSize(view, width, height);
    }

    /**
     * setUserClicked runs before the id check, so it is recorded for any view carrying this
     * listener, not only the go button.
     */
    public static final void onGoClick(SecondEraseFragment secondEraseFragment, View view) {
        secondEraseFragment.setUserClicked(true);
        if (view.getId() == ViewIds.cwtv_erase_go) {
            secondEraseFragment.startProcess();
        }
    }

    private final void postToolClick(ToolDataItem toolDataItem) {
        // Every erase action goes out under the shared event key as a Pair of the erase tool icon
        // id and the payload, delivered on the main thread.
        EventBus.getInstance().post("event_tool_click", new Pair<>(DrawableIds.ic_tool_erase, toolDataItem), EventBus.EventThread.MAIN);
    }

    /**
     * Static bridge used by EraseItemHolder's debounced tap to reach selectItem.
     */
    public static final /* synthetic */ void selectTab(SecondEraseFragment secondEraseFragment, ImageTabDataItem item, int position) {
        secondEraseFragment.selectItem(item, position);
    }

    /**
     * Tapping the position that is already selected does nothing: no flag change, no refresh and
     * no event. Otherwise the go button is enabled only for a non-default item. Every flag is then
     * rewritten so that only the item at position is selected, the list is refreshed, and an
     * Erase.NEW event carries the new label.
     */
    public final void selectItem(ImageTabDataItem item, int position) {
        int enabledFlag;
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.toolList;
        if (customTypeRecyclerView == null) {
            return;
        }
        List<ImageTabDataItem> dataList = customTypeRecyclerView.getDataList();
        Iterator<ImageTabDataItem> it = dataList.iterator();
        // This is the index of the first selected item, or -1 if none is selected. A value of -1
        // never equals a valid position.
        int selectedIndex = 0;
        while (true) {
            if (it.hasNext()) {
                if (it.next().selected) {
                    break;
                } else {
                    selectedIndex++;
                }
            } else {
                selectedIndex = -1;
                break;
            }
        }
        // Example: if item 2 is flagged and position is 2, the method returns here. If position is
        // 3, processing continues.
        if (selectedIndex == position) {
            return;
        }
        if (item.nameRes == this.defaultNameRes) {
            enabledFlag = 0;
        } else {
            enabledFlag = 1;
        }
        setGoEnabled(enabledFlag != 0);
        int index = 0;
        for (Object obj : dataList) {
            int nextIndex = index + 1;
            // Guards the running index against int overflow before it is used as a position.
            if (index >= 0) {
                ((ImageTabDataItem) obj).selected = index == position;
                index = nextIndex;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        // Rebinds the rows so each holder picks up the new selected flags and a listener with the
        // current position.
        customTypeRecyclerView.notifyDataChangedWhenIdle();
        ToolDataItem toolDataItem = new ToolDataItem(null, 0, false, 0, null, 0, 0.0f, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        toolDataItem.erase = Erase.NEW;
        // Read back from the list rather than taken from item. If position fell outside the list,
        // nothing is flagged and the default label is used.
        toolDataItem.nameRes = getSelectedNameRes();
        postToolClick(toolDataItem);
    }

    private final void setGoEnabled(boolean enabled) {
        View view = this.goButton;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Setup needs both an attached activity and the looked-up list. Without either it returns, and
     * later selectItem calls then return early too.
     */
    public final void setupRecyclerView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.toolList;
        if (customTypeRecyclerView == null) {
            return;
        }
        customTypeRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false));
        // With no item animator, rebinding after a selection change happens without animation.
        customTypeRecyclerView.setItemAnimator(null);
        // Rows come from EraseItemFactory with 5 columns, so each row takes one fifth of the
        // screen width.
        customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_item_erase_btn, new EraseItemFactory(5, this));
        customTypeRecyclerView.setDataList(this.items);
    }

    /**
     * Runs from the dialog callback installed on a type_click event, and passes a fixed label to
     * handleLimitJump.
     */
    public static final void onLimitClick(SecondEraseFragment secondEraseFragment) {
        secondEraseFragment.handleLimitJump("生成受限跳转");
    }

    /**
     * Re-applies the default-based enable rule, shows the loading dialog, then posts Erase.NEW_GO
     * with the current label. With no activity it stops after the enable change and posts nothing.
     */
    public final void startProcess() {
        boolean enabled;
        final int selectedNameRes = getSelectedNameRes();
        if (selectedNameRes == this.defaultNameRes) {
            enabled = false;
        } else {
            enabled = true;
        }
        setGoEnabled(enabled);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog is built once and reused, and its text is cleared on every start.
        if (this.loadingDialog == null) {
            AiLoadingDialog aiLoadingDialog = new AiLoadingDialog(activity, 0, 2, null);
            this.loadingDialog = aiLoadingDialog;
        }
        AiLoadingDialog aiLoadingDialog2 = this.loadingDialog;
        if (aiLoadingDialog2 != null) {
            aiLoadingDialog2.setText("");
            if (!aiLoadingDialog2.isShowing()) {
                aiLoadingDialog2.show();
            }
        }
        ToolDataItem toolDataItem = new ToolDataItem(null, 0, false, 0, null, 0, 0.0f, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        toolDataItem.erase = Erase.NEW_GO;
        toolDataItem.nameRes = selectedNameRes;
        postToolClick(toolDataItem);
    }

    @Override
    public String getPageTag() {
        return "SecondEraseFragment2";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.toolList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChangedWhenIdle();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View inflate = inflater.inflate(LayoutRes.fragment_second_erase_2, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any dialog still showing, since the dialog outlives the fragment's view.
        dismissDialog();
    }

    @Override
    public void onEvent(Object obj) {
        String str;
        AiLoadingDialog aiLoadingDialog;
        AiLoadingDialog aiLoadingDialog2;
        // An Integer event changes the go button only while the default option is selected.
        // Example: 3 enables it and 0 disables it. With any other option selected, the event is
        // ignored.
        if (obj instanceof Integer) {
            if (getSelectedNameRes() == this.defaultNameRes) {
                boolean enabled = false;
                if (((Number) obj).intValue() > 0) {
                    enabled = true;
                }
                setGoEnabled(enabled);
            }
        } else if (obj instanceof Boolean) {
            // A Boolean event ends processing by closing the dialog, whatever its value.
            dismissDialog();
            ((Boolean) obj).booleanValue();
        } else if (obj instanceof String) {
            str = (String) obj;
            // type_click installs the limit-jump callback on the dialog, and type_process switches
            // the dialog text to the processing string. Any other string is ignored, and both
            // cases need a dialog already created by startProcess.
            if ("type_click".equals(str)) {
                aiLoadingDialog = this.loadingDialog;
                if (aiLoadingDialog != null) {
                    aiLoadingDialog.setOpenVipListener(() -> onLimitClick(this));
                }
            } else if ("type_process".equals(str)) {
                aiLoadingDialog2 = this.loadingDialog;
                if (aiLoadingDialog2 != null) {
                    aiLoadingDialog2.setTextRes(StringIds.str_ai_process_ing);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.eraseLine = view.findViewById(ViewIds.v_erase_line);
        View findViewById = view.findViewById(ViewIds.cwtv_erase_go);
        View[] viewArr = {findViewById};
        this.goButton = findViewById;
        bindClickListeners(viewArr);
        setGoEnabled(false);
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.crtv_erase_other);
        this.toolList = customTypeRecyclerView;
        setupRecyclerView();
        // Selects the first option. This posts an Erase.NEW event unless that option is already
        // the selected one.
        selectItem(this.items.get(0), 0);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
