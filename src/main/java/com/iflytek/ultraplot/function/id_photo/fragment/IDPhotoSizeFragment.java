/*
 * Lets the user pick an ID-photo pixel size and returns it to the calling activity as a result.
 * The size is either a preset row in the list or a custom width and height typed into two fields.
 * Preset taps go through selectItem and custom typing goes through the text watchers and
 * refreshState; both end in applySize, which checks the size, turns the confirm button on or off
 * and stores resultText, width and height. The toggle view's selected flag marks custom mode, and
 * entering either mode clears the other's selection. Keyboard height changes arrive in
 * adjustForIme, which on hide drops focus and, in custom mode, range-checks the fields, while
 * confirming needs a login and then finishes the activity with the stored values.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import account.AccountManager;

import app.ui.BaseViewHolder;

import app.tools.BaseFragment;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.util2.DebouncedClickListener;
import app.util2.EditTextUtils;
import app.util2.ResUtils;

import java.util.Iterator;
import java.util.List;

import app.storage.KeyboardUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util.StatsReporter;

public final class IDPhotoSizeFragment extends BaseFragment {
    public static final Companion companion = new Companion();
    /**
     * Its selected state serves as the custom-mode flag read by refreshState, adjustForIme and
     * onIconClick.
     */
    public View sizeToggleView;
    public EditText widthEdit;
    public EditText heightEdit;
    public View sureButton;
    public CustomTypeRecyclerView<TabDataItem> sizeList;
    public String sizeText;
    /**
     * Label of the last size applySize accepted; stays null until one is accepted and is sent back
     * as the "text" extra.
     */
    public String resultText;
    /**
     * Pixel width and height of the last accepted size; they stay 0 until applySize accepts one
     * and are only overwritten by a size that passes its checks.
     */
    public int width;
    public int height;
    /**
     * Preset rows for the list; selectItem passes each row's key to applySize, which splits it on
     * the × sign into two integers, so a key without exactly that shape never enables the confirm
     * button.
     */
    public final List<TabDataItem> sizeItems = CollectionsKt.listOf(
            new TabDataItem(null, "1728×2304", "1728×2304px", false,
                    StringIds.str_size_0_size, 0, null, null, 233, null),
            new TabDataItem(null, "295×413", "25×35mm | 295×413px", false,
                    StringIds.str_size_1_size, 0, null, null, 233, null),
            new TabDataItem(null, "413×579", "35×49mm | 413×579px", false,
                    StringIds.str_size_2_size, 0, null, null, 233, null),
            new TabDataItem(null, "260×378", "22×32mm | 260×378px", false,
                    StringIds.str_size_x_1_size, 0, null, null, 233, null),
            new TabDataItem(null, "413×531", "35×45mm | 413×531px", false,
                    StringIds.str_size_x_2_size, 0, null, null, 233, null),
            new TabDataItem(null, "780×1134", "22×32mm | 780×1134px", false,
                    StringIds.str_size_driver_size, 0, null, null, 233, null),
            new TabDataItem(null, "358×441", "26×32mm | 358×441px", false,
                    StringIds.str_size_id_size, 0, null, null, 233, null),
            new TabDataItem(null, "358×441", "26×32mm | 358×441px", false,
                    StringIds.str_size_sb_size, 0, null, null, 233, null),
            new TabDataItem(null, "354×472", "30×40mm | 354×472px", false,
                    StringIds.str_size_ga_size, 0, null, null, 233, null),
            new TabDataItem(null, "480×640", "41×54mm | 480×640px", false,
                    StringIds.str_size_by_size, 0, null, null, 233, null),
            new TabDataItem(null, "390×567", "33×48mm | 390×567px", false,
                    StringIds.str_size_hz_size, 0, null, null, 233, null));
    /**
     * Index of the last preset row picked, or -1 if none has been; entering custom mode leaves it
     * unchanged, and it is returned as the "position" extra.
     */
    public int selectedPosition = -1;
    /**
     * Shared by the toggle and confirm views; onIconClick tells them apart by view id.
     */
    public final View.OnClickListener clickListener = (view) -> onIconClick(IDPhotoSizeFragment.this, view);
    /**
     * Each field's focus listener clears focus from the other field when it gains focus.
     */
    public final View.OnFocusChangeListener widthFocusListener = (view, hasFocus) ->
            onWidthFocusChange(IDPhotoSizeFragment.this, view, hasFocus);
    public final View.OnFocusChangeListener heightFocusListener = (view, hasFocus) ->
            onHeightFocusChange(IDPhotoSizeFragment.this, view, hasFocus);
    public final TextWatcher widthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText heightField = heightEdit;
            CharSequence heightValue = heightField != null ? heightField.getText() : null;
            CharSequence widthValue = s;
            // Switches to custom mode, clearing any preset selection, as soon as either field
            // holds text.
            refreshState$default(IDPhotoSizeFragment.this, false, 1, null);
            // Only a pair of non-empty fields is parsed; e.g. width 400 with an empty height turns
            // the confirm button off instead of calling applySize.
            if (!(widthValue == null || widthValue.length() == 0)
                    && !(heightValue == null || heightValue.length() == 0)) {
                // The mask 6 nulls the name resource and description, so applySize treats the text
                // as a custom size and applies the 100..1000 range.
                setSizeDefault$default(IDPhotoSizeFragment.this, widthValue + "×" + heightValue, null, null, 6, null);
            } else {
                setSureEnabled(false);
            }
        }
    };
    public final TextWatcher heightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors widthWatcher with the roles swapped: the edited text is the height and the
            // width is read from its field.
            CharSequence heightValue = s;
            EditText widthField = widthEdit;
            CharSequence widthValue = widthField != null ? widthField.getText() : null;
            refreshState$default(IDPhotoSizeFragment.this, false, 1, null);
            if (!(widthValue == null || widthValue.length() == 0)
                    && !(heightValue == null || heightValue.length() == 0)) {
                setSizeDefault$default(IDPhotoSizeFragment.this, widthValue + "×" + heightValue, null, null, 6, null);
            } else {
                setSureEnabled(false);
            }
        }
    };
    /**
     * Receives keyboard height changes once registered in onActivityCreated.
     */
    public final KeyboardUtils.ImeHeightListener imeListener = (imeHeight) -> onImeChanged(IDPhotoSizeFragment.this, imeHeight);

    /**
     * resetRunnable runs adjustForIme(0) as if the keyboard had closed, and restoreRunnable
     * replays the stored keyboardHeight; both are kept as fields so removeCallbacks can cancel the
     * same instances that were posted.
     */
    public final Runnable resetRunnable = () -> resetSize(IDPhotoSizeFragment.this);

    public final Runnable restoreRunnable = () -> restoreSize(IDPhotoSizeFragment.this);

    @Override
    public String getPageTag() {
        return "IDPhotoSizeFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.sizeToggleView = view.findViewById(ViewIds.iv_size_wh);
        this.widthEdit = view.findViewById(ViewIds.ed_size_w);
        this.heightEdit = view.findViewById(ViewIds.ed_size_h);
        EditText widthField = this.widthEdit;
        if (widthField != null) {
            widthField.setOnEditorActionListener((v, actionId, event) ->
                    onWidthEditorAction(IDPhotoSizeFragment.this, v, actionId, event)
            );
        }
        EditText heightField = this.heightEdit;
        if (heightField != null) {
            heightField.setOnEditorActionListener((v, actionId, event) ->
                    onHeightEditorAction(IDPhotoSizeFragment.this, v, actionId, event)
            );
        }
        this.sureButton = view.findViewById(ViewIds.v_size_sure);
        // The confirm button starts off before any watcher is attached; only applySize ever turns
        // it on.
        setSureEnabled(false);
        EditText widthField2 = this.widthEdit;
        if (widthField2 != null) {
            widthField2.addTextChangedListener(this.widthWatcher);
        }
        EditText heightField2 = this.heightEdit;
        if (heightField2 != null) {
            heightField2.addTextChangedListener(this.heightWatcher);
        }
        EditTextUtils.setMaxLength(this.widthEdit, 6);
        EditTextUtils.setMaxLength(this.heightEdit, 6);
        EditText widthField3 = this.widthEdit;
        if (widthField3 != null) {
            widthField3.setOnFocusChangeListener(this.widthFocusListener);
        }
        EditText heightField3 = this.heightEdit;
        if (heightField3 != null) {
            heightField3.setOnFocusChangeListener(this.heightFocusListener);
        }
        bindClicks(this.sizeToggleView, this.sureButton);
        // The list must be found before initContent, which configures and fills it.
        this.sizeList = view.findViewById(ViewIds.rv_size_list);
        initContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle arguments;
        int i;
        List<TabDataItem> items;
        super.onActivityCreated(savedInstanceState);
        arguments = getArguments();
        // Preselects the row given by the "position" argument, default 0, and ignores indexes
        // outside the list so that no preset is selected; this runs after onViewCreated, so the
        // list already holds its rows for getItems.
        i = arguments != null ? arguments.getInt("position", 0) : 0;
        if (i < (items = sizeItems).size() && i >= 0) {
            selectItem(items.get(i), i);
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        } else {
            // The keyboard listener is registered only while attached to an activity, matching the
            // unregister call in onDestroyView.
            KeyboardUtils.registerImeListener(activity, this.imeListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_id_photo_size_view, container, false);
        return view;
    }

    /**
     * Undoes the watcher, focus and keyboard registrations made in onViewCreated and
     * onActivityCreated, then empties the list.
     */
    @Override
    public void onDestroyView() {
        EditText heightField2;
        EditText widthField2;
        super.onDestroyView();
        EditText widthField = this.widthEdit;
        if (widthField != null) {
            widthField.removeTextChangedListener(this.widthWatcher);
        }
        EditText heightField = this.heightEdit;
        if (heightField != null) {
            heightField.removeTextChangedListener(this.heightWatcher);
        }
        widthField2 = this.widthEdit;
        if (widthField2 != null) {
            widthField2.setOnFocusChangeListener(null);
        }
        heightField2 = this.heightEdit;
        if (heightField2 != null) {
            heightField2.setOnFocusChangeListener(null);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.unregisterImeListener(activity.getWindow());
        }
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.sizeList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
    }

    /**
     * Without an activity the list is never configured or filled, so getItems yields no rows.
     */
    private final void initContent() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        SizeLayoutManager layoutManager = new SizeLayoutManager(fragmentActivity);
        // Factory the list calls for each row view; every holder keeps a reference to this
        // fragment so row taps reach selectItem.
        final class SizeItemCreator extends Lambda<BaseViewHolder<TabDataItem>>
                implements Function1<View, BaseViewHolder<TabDataItem>> {
            SizeItemCreator() {
                super(1);
            }

            @Override
            public final BaseViewHolder<TabDataItem> invoke(View view) {
                return new SizeItemHolder(view, IDPhotoSizeFragment.this);
            }
        }
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.sizeList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(layoutManager);
            customTypeRecyclerView.setItemAnimator(null);
            // Every row uses the same layout and holder type.
            customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_size_style_item2, new SizeItemCreator());
            customTypeRecyclerView.setDatas(sizeItems);
        }
    }

    /**
     * Null views are skipped; each non-null view gets its own DebouncedClickListener wrapper
     * around the shared clickListener.
     */
    private final void bindClicks(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * With true it enters custom mode: refreshState(true) selects the toggle and clears presets,
     * the keyboard layout is restored later and the width field is focused after 20 ms. With false
     * it deselects the toggle, hides the keyboard, schedules the reset and drops focus from both
     * fields; with no toggle view it does nothing.
     */
    private final void setSizeMode(boolean enabled) {
        View view = sizeToggleView;
        if (view != null) {
            if (enabled) {
                refreshState(true);
                scheduleScroll();
                postDelayed(() -> requestWidthFocus(IDPhotoSizeFragment.this), 20L);
                clearSelection();
            } else {
                view.setSelected(false);
                confirmInput();
                if (widthEdit != null) {
                    widthEdit.clearFocus();
                }
                if (heightEdit != null) {
                    heightEdit.clearFocus();
                }
            }
        }
    }

    /**
     * Posts to the main thread, where delayedRestore waits another 100 ms before running
     * restoreRunnable, that is adjustForIme(keyboardHeight).
     */
    private final void scheduleScroll() {
        postToMain(() -> delayedRestore(IDPhotoSizeFragment.this));
    }

    /**
     * Hides the keyboard and 100 ms later runs resetRunnable, which drops field focus and may
     * validate the fields; used by the IME done action and when leaving custom mode.
     */
    private final void confirmInput() {
        hideKeyboard(true);
        postDelayed(resetRunnable, 100L);
    }

    /**
     * Example: width "300" and an empty height with forceEnable false selects the toggle and
     * clears presets but turns confirm off; both fields empty with forceEnable false leaves the
     * toggle as it is and turns confirm off.
     */
    private final void refreshState(boolean forceEnable) {
        View sizeToggleView;
        EditText editText;
        Editable editable;
        EditText editText2;
        Editable editable2;
        String updatedWidth;
        String updatedHeight;

        sizeToggleView = this.sizeToggleView;
        if (sizeToggleView != null) {
            updatedWidth = (editText = widthEdit) != null
                    ? (editable = editText.getText()) != null
                        ? editable.toString()
                        : null
                    : null;
            updatedHeight = (editText2 = heightEdit) != null
                    ? (editable2 = editText2.getText()) != null
                        ? editable2.toString()
                        : null
                    : null;
            if (!(updatedWidth == null || updatedWidth.length() == 0)
                    || !(updatedHeight == null || updatedHeight.length() == 0)
                    || forceEnable) {
                // Presets are cleared only on the change into custom mode, not again on each
                // keystroke.
                if (!sizeToggleView.isSelected()) {
                    clearSelection();
                    sizeToggleView.setSelected(true);
                }
            }
            if (!(updatedWidth == null || updatedWidth.length() == 0)
                    && !(updatedHeight == null || updatedHeight.length() == 0)) {
                setSizeDefault$default(this, updatedWidth + "×" + updatedHeight, null, null, 6, null);
            } else {
                setSureEnabled(false);
            }
        }
    }

    public static final void requestWidthFocus(IDPhotoSizeFragment owner) {
        EditText editText = owner.widthEdit;
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /**
     * The stats event is sent before the activity check, so it is tracked even when no activity is
     * attached and nothing is returned.
     */
    public final void finishWithResult() {
        StatsReporter.INSTANCE.trackEvent("portrait_resize", StringIds.portrait_resize,
                StringIds.portrait_resize_desc);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("text", this.resultText);
            resultIntent.putExtra("position", this.selectedPosition);
            resultIntent.putExtra("width", this.width);
            resultIntent.putExtra("height", this.height);
            fragmentActivity.setResult(Activity.RESULT_OK, resultIntent);
            fragmentActivity.finish();
        }
    }

    /**
     * Finds the row currently flagged (-1 if none) and returns early when the same row is picked
     * again. Example: with row 2 flagged, tapping row 2 changes nothing; tapping row 4 flags only
     * row 4, leaves custom mode, stores 4 and applies row 4's key, name and url.
     */
    private final void selectItem(TabDataItem item, int selectedIndex) {
        List<TabDataItem> items = getItems();
        int currentIndex = 0;
        int j = items.size();
        while (currentIndex < j) {
            if (items.get(currentIndex).selected) {
                break;
            }
            currentIndex++;
        }
        if (currentIndex >= j) {
            currentIndex = -1;
        }
        if (currentIndex == selectedIndex) {
            return;
        }
        int index = 0;
        Iterator<TabDataItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            TabDataItem element = iterator.next();
            element.selected = (index == selectedIndex);
            index++;
        }
        // This hides the keyboard and schedules the reset even when custom mode was not active.
        setSizeMode(false);
        this.selectedPosition = selectedIndex;
        // Passing the name resource makes applySize skip the 100..1000 check, so a large preset
        // such as 1728×2304 can still be confirmed.
        applySize(item.getKey(), item.nameRes, item.url);
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.sizeList;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChanged();
        }
    }

    /**
     * Unflags every row, but redraws the list only if at least one row had been flagged.
     */
    public final void clearSelection() {
        List<TabDataItem> items = getItems();
        boolean changed = false;
        for (TabDataItem item : items) {
            if (item.selected) {
                changed = true;
            }
            item.selected = false;
        }
        if (changed) {
            CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.sizeList;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.notifyDataChanged();
            }
        }
    }

    private final void setSureEnabled(boolean enabled) {
        View view = this.sureButton;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Returns the list's current data, or an empty list when the view or its data is absent, so
     * callers can loop without null checks.
     */
    private final List<TabDataItem> getItems() {
        List<TabDataItem> data = null;
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.sizeList;
        if (customTypeRecyclerView != null) {
            data = customTypeRecyclerView.getDataList();
        }
        List<TabDataItem> list = (data != null) ? data : CollectionsKt.emptyList();
        return list;
    }

    /**
     * Records the raw text, then needs exactly two parts around ×; any other shape changes nothing
     * more. Here i works as an invalid flag: 1 rejects the size and 0 accepts it.
     */
    public final void applySize(String size, Integer sizeNameRes, String sizeDesc) {
        int i = 1;
        this.sizeText = size;
        if (size != null && size.length() != 0) {
            List<String> parts = StringsKt.split(size, new String[] { "×" }, false, 0);
            if (parts.size() == 2) {
                int w = Integer.parseInt(parts.get(0));
                int h = Integer.parseInt(parts.get(1));
                // A size is accepted when both numbers are positive and either a name resource is
                // given or both lie in 100..1000. Example: custom "500×600" turns confirm on with
                // resultText being the custom label plus " 500×600"; custom "1728×2304" turns it
                // off and keeps the previous result; a preset uses its name plus " " plus the
                // description.
                if (!(w <= 0 || h <= 0) && (sizeNameRes != null
                        || (w >= 100 && w <= 1000 && h >= 100 && h <= 1000))) {
                    i = 0;
                }
                if (i != 0) {
                    setSureEnabled(false);
                } else {
                    setSureEnabled(true);
                    String sizeText = sizeNameRes != null
                            ? ResUtils.getString(sizeNameRes.intValue()) + " " + sizeDesc
                            : ResUtils.getString(StringIds.str_custom) + " " + w + "×" + h;
                    this.resultText = sizeText;
                    this.width = w;
                    this.height = h;
                }
            }
        }
    }

    public static final void resetSize(IDPhotoSizeFragment owner) {
        owner.adjustForIme(0);
    }

    public static final void restoreSize(IDPhotoSizeFragment owner) {
        owner.adjustForIme(owner.keyboardHeight);
    }

    /**
     * A positive height means the keyboard is showing: the pending restore is cancelled and the
     * height stored. Zero or less means it is hidden: the pending reset is cancelled, both fields
     * lose focus and, in custom mode, the fields are range-checked after 300 ms.
     */
    private final void adjustForIme(int imeHeight) {
        if (imeHeight > 0) {
            removeCallbacks(restoreRunnable);
        } else {
            removeCallbacks(resetRunnable);
        }
        if (imeHeight > 0) {
            saveKeyboardHeight(imeHeight);
        } else {
            EditText editText = heightEdit;
            if (editText != null) {
                editText.clearFocus();
            }
            EditText widthField = widthEdit;
            if (widthField != null) {
                widthField.clearFocus();
            }
            View view = sizeToggleView;
            if (view != null && view.isSelected()) {
                postDelayed(() -> validateInput(IDPhotoSizeFragment.this), 300L);
            }
        }
    }

    // Custom sizes must lie within 100..1000 px; fields outside that range are cleared.
    public static final void validateInput(IDPhotoSizeFragment owner) {
        Editable editable2;
        Editable editable;
        String widthValue = (owner.widthEdit != null)
                ? (editable2 = owner.widthEdit.getText()) != null
                    ? editable2.toString()
                    : null
                : null;
        // A missing or empty field counts as 0, so it fails the range check and is cleared with
        // the toast; e.g. width 300 with an empty height still shows the toast.
        if (widthValue == null) {
            widthValue = "";
        }
        if (widthValue.length() == 0) {
            widthValue = "0";
        }
        int width = Integer.parseInt(widthValue);
        String heightValue = (owner.heightEdit != null)
                ? (editable = owner.heightEdit.getText()) != null
                    ? editable.toString()
                    : null
                : null;
        if (heightValue == null) {
            heightValue = "";
        }
        if (heightValue.length() == 0) {
            heightValue = "0";
        }
        int height = Integer.parseInt(heightValue);
        int i = 0;
        if (height < 100 || height > 1000) {
            TextView textView = owner.heightEdit;
            if (textView != null) {
                textView.setText("");
            }
            i = 1;
        }
        if (width < 100 || width > 1000) {
            TextView textView2 = owner.widthEdit;
            if (textView2 != null) {
                textView2.setText("");
            }
            i = 1;
        }
        // Setting a field to empty fires its watcher, which turns confirm off; the toast is shown
        // once even when both fields were cleared.
        if (i != 0) {
            owner.showInfo(StringIds.str_toast_size_limit_two);
        }
    }

    /**
     * Default-argument helper: bit 2 nulls num and bit 4 nulls str2; every caller here passes 6,
     * so both are null and applySize treats the size as custom.
     */
    public static void setSizeDefault$default(IDPhotoSizeFragment fragment, String str, Integer num, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            num = null;
        }
        if ((i & 4) != 0) {
            str2 = null;
        }
        fragment.applySize(str, num, str2);
    }

    /**
     * Bit 1 replaces z with false; the watchers pass 1, so this path never forces custom mode.
     */
    public static void refreshState$default(IDPhotoSizeFragment fragment, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        fragment.refreshState(z);
    }

    /**
     * Second stage of scheduleScroll, run on the main thread.
     */
    public static final void delayedRestore(IDPhotoSizeFragment owner) {
        owner.postDelayed(owner.restoreRunnable, 100L);
    }

    /**
     * Entry point for the keyboard listener; after logging, the height is handled by adjustForIme.
     */
    public static final void onImeChanged(IDPhotoSizeFragment owner, int imeHeight) {
        owner.logDebug("softInputChangedHeight, imeHeight:", imeHeight);
        owner.adjustForIme(imeHeight);
    }

    /**
     * A toggle tap enters custom mode only when not already in it; a confirm tap passes
     * onSureConfirmed to checkLogin as its callback.
     */
    public static final void onIconClick(IDPhotoSizeFragment owner, View view) {
        FragmentActivity activity = owner.getActivity();
        int id = view.getId();
        if (id == ViewIds.iv_size_wh) {
            View toggleView = owner.sizeToggleView;
            if (toggleView != null && !toggleView.isSelected()) {
                owner.setSizeMode(true);
            }
        } else if (id == ViewIds.v_size_sure) {
            AccountManager.Companion.getInstance().checkLogin(activity, () -> onSureConfirmed(owner));
        }
    }

    public static final void onSureConfirmed(IDPhotoSizeFragment owner) {
        owner.finishWithResult();
    }

    /**
     * Reached from SizeItemHolder row clicks.
     */
    public static final void onSizeItemSelected(IDPhotoSizeFragment owner, TabDataItem item, int position) {
        owner.selectItem(item, position);
    }

    public static final void onHeightFocusChange(IDPhotoSizeFragment owner, View view, boolean hasFocus) {
        if (hasFocus) {
            EditText widthField = owner.widthEdit;
            if (widthField != null) {
                widthField.clearFocus();
            }
        }
    }

    public static final void onWidthFocusChange(IDPhotoSizeFragment owner, View view, boolean hasFocus) {
        if (hasFocus) {
            EditText heightField = owner.heightEdit;
            if (heightField != null) {
                heightField.clearFocus();
            }
        }
    }

    // Action id 6 is the IME "done" action.
    public static final boolean onWidthEditorAction(IDPhotoSizeFragment owner, TextView view, int actionId, KeyEvent event) {
        // Done runs confirmInput and returns true to consume the action; any other action returns
        // false so the default handling applies.
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.confirmInput();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Same handling as onWidthEditorAction, for the height field.
     */
    public static final boolean onHeightEditorAction(IDPhotoSizeFragment owner, TextView view, int actionId, KeyEvent event) {
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.confirmInput();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
