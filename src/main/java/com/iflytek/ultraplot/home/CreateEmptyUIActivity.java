/*
 * Lets the user choose a canvas size for a new blank image, either from a list of preset
 * "width*height" strings or by typing width and height, and then opens the PNG editor with that
 * size. Preset taps go through selectTab and text edits go through the two watchers and
 * updateSizeState, and both paths end in updatePreviewSize. That method parses the string, checks
 * each side is within 100..5000, enables or disables the create button, stores
 * selectedWidth/selectedHeight and scales the preview box. The toggle view's selected state marks
 * custom-input mode and is kept exclusive with a selected preset. Keyboard show and hide events
 * reach onImeHeightChanged through the soft-input listener or delayed fallback runnables, and
 * typed values are validated once the keyboard closes.
 */
package com.iflytek.ultraplot.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import account.AccountManager;
import app.storage.KeyboardUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.ui.BaseViewHolder;
import app.util.StatsReporter;
import app.util.StorageLimitDialogs;
import app.util.UrlOpener;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.EditTextUtils;
import app.util2.ResUtils;
import app.viewmodel.MainViewModel;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

public final class CreateEmptyUIActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Preset sizes, each carrying its size string in the url field; selectTab feeds that string to
     * updatePreviewSize, and rows display it with a " PX" suffix. setupSizeList hands this list to
     * the recycler, and from then on the selection flags are read and written through getTabItems.
     */
    public final List<TabDataItem> tabItems = CollectionsKt.listOf(
            new TabDataItem(null, null, "1242*2048", false, StringIds.str_size_post, 0, null, null, 235, null),
            new TabDataItem(null, null, "1242*1656", false, StringIds.str_size_red, 0, null, null, 235, null),
            new TabDataItem(null, null, "1242*1656", false, StringIds.str_size_douyin, 0, null, null, 235, null),
            new TabDataItem(null, null, "1440*1440", false, StringIds.str_size_shang, 0, null, null, 235, null),
            new TabDataItem(null, null, "1440*1920", false, StringIds.str_size_shang_two, 0, null, null, 235, null),
            new TabDataItem(null, null, "800*2000", false, StringIds.str_size_ying, 0, null, null, 235, null),
            new TabDataItem(null, null, "1242*1242", false, StringIds.str_size_logo, 0, null, null, 235, null),
            new TabDataItem(null, null, "1080*1920", false, StringIds.str_size_shu, 0, null, null, 235, null),
            new TabDataItem(null, null, "1920*1280", false, StringIds.str_size_heng, 0, null, null, 235, null),
            new TabDataItem(null, null, "1242*2688", false, StringIds.str_size_post_screen, 0, null, null, 235, null),
            new TabDataItem(null, null, "900*383", false, StringIds.str_size_gong_master, 0, null, null, 235, null),
            new TabDataItem(null, null, "500*500", false, StringIds.str_size_gong_sub, 0, null, null, 235, null),
            new TabDataItem(null, null, "900*500", false, StringIds.str_size_banner, 0, null, null, 235, null)
    );
    public EditText widthInput;
    public EditText heightInput;
    public View sizeToggle;
    public View createButton;
    public View previewView;
    public CustomTypeRecyclerView<TabDataItem> sizeList;
    /**
     * Screen width in pixels, re-read on configuration change; the preview box may be at most this
     * minus two dp8 margins wide.
     */
    public int screenWidth;
    /**
     * Preset name used as the stats event property; it is emptied when custom-input mode starts,
     * and createNewCanvas treats empty as a typed size.
     */
    public String selectedName = "";
    /**
     * Last size that passed the range check in updatePreviewSize; createNewCanvas sends these two
     * values to the editor, and a rejected size leaves them unchanged.
     */
    public int selectedWidth;
    public int selectedHeight;
    /**
     * Last string given to updatePreviewSize, stored even when it is rejected, so
     * onConfigurationChanged can replay it.
     */
    public String currentSize;
    public MainViewModel viewModel;

    public CreateEmptyUIActivity() {
        super();
    }

    /**
     * Enters or leaves custom-input mode, and does nothing until the toggle view exists. Entering
     * forces the toggle on through updateSizeState, schedules the keyboard, focuses the width
     * field 20 ms later and unselects every preset. Leaving unselects the toggle, hides the
     * keyboard and drops focus from both fields, but keeps preset flags untouched.
     */
    public final void setSizeSelected(boolean isSelected) {
        View view = this.sizeToggle;
        if (view == null) {
            return;
        }
        if (isSelected) {
            updateSizeState(true);
            scheduleShowInput();
            postDelayed(() -> focusWidthInput(this), 20L);
            clearSelection();
        } else {
            view.setSelected(false);
            dismissInput();
            View view2 = this.widthInput;
            if (view2 != null) {
                view2.clearFocus();
            }
            View view3 = this.heightInput;
            if (view3 != null) {
                view3.clearFocus();
            }
        }
    }

    /**
     * Makes the preset at targetIndex the only selected one. It first finds the index of the first
     * selected item (-1 if none). If that equals targetIndex it returns, so tapping the current
     * row again changes nothing. Otherwise it clears every flag, records the name, leaves custom
     * mode, resizes the preview from the item's size string, flags the target and asks the list to
     * redraw. Example: row 2 selected, row 5 tapped gives currentIndex 2, which differs from 5, so
     * row 5 becomes the selection.
     */
    public final void selectTab(TabDataItem item, int targetIndex) {
        List<TabDataItem> items = getTabItems();
        int currentIndex = -1;
        int size = items.size();
        int i = 0;
        while (true) {
            if (i < size) {
                if (items.get(i).selected) {
                    currentIndex = i;
                    break;
                } else {
                    i++;
                }
            } else {
                break;
            }
        }
        if (currentIndex == targetIndex) {
            return;
        }
        Iterator<TabDataItem> it = items.iterator();
        while (it.hasNext()) {
            it.next().selected = false;
        }
        this.selectedName = item.name;
        // The false branch of setSizeSelected leaves preset flags alone, so the flag set just
        // below is not undone.
        setSizeSelected(false);
        updatePreviewSize(item.url);
        items.get(targetIndex).selected = true;
        CustomTypeRecyclerView<TabDataItem> recyclerView = this.sizeList;
        if (recyclerView != null) {
            recyclerView.notifyDataChangedWhenIdle();
        }
    }


    /**
     * Stops at once if the storage-limit check returns true. Otherwise it reports a
     * create_new_canvas stats event whose name and description come from string resources and
     * whose property is the preset name. The editor is started with the from, fid, width and
     * height extras, and this screen is finished so it does not stay under the editor.
     */
    public final void createNewCanvas() {
        HashMap eventParams;
        String str;
        if (StorageLimitDialogs.checkStorageLimit$default(this, false, null, null, 14, null)) {
            return;
        }
        HashMap paramsMap = new HashMap();
        String string3 = ResUtils.getString(StringIds.create_new_canvas);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        paramsMap.put("event_name", string3);
        String string2 = ResUtils.getString(StringIds.create_new_canvas_desc);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        paramsMap.put("event_desc", string2);
        // An empty name means the size was typed, so a fixed custom label is reported instead.
        if (this.selectedName.length() == 0) {
            eventParams = paramsMap;
            str = "自定义";
        } else {
            eventParams = paramsMap;
            str = this.selectedName;
        }
        paramsMap.put("event_property", str);
        StatsReporter.reportEvent("create_new_canvas", eventParams);
        Intent intent = new Intent(this, (Class<?>) EditorPngActivity.class);
        intent.putExtra("from", "empty_size");
        intent.putExtra("fid", "create_default");
        // These are the last values accepted by updatePreviewSize, not the raw text currently in
        // the fields.
        intent.putExtra("width", this.selectedWidth);
        intent.putExtra("height", this.selectedHeight);
        UrlOpener.startActivityWithAnim(this, intent);
        finish();
    }

    public final void setCreateButtonEnabled(boolean isEnabled) {
        View view = this.createButton;
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }

    /**
     * Reads the presets back from the recycler; before sizeList is found in onCreate this yields
     * an empty list, so the loops in selectTab and clearSelection simply do nothing.
     */
    public final List<TabDataItem> getTabItems() {
        CustomTypeRecyclerView<TabDataItem> recyclerView = this.sizeList;
        List<TabDataItem> dataList = recyclerView != null ? (List<TabDataItem>) recyclerView.getDataList() : null;
        // 如果 dataList 为 null，则返回空列表
        return dataList != null ? dataList : CollectionsKt.emptyList();
    }

    /**
     * Unselects every preset and redraws the list only when at least one flag was actually set, so
     * repeated entry into custom mode causes no extra refresh.
     */
    public final void clearSelection() {
        boolean changed = false;
        Iterator<TabDataItem> it = getTabItems().iterator();
        while (it.hasNext()) {
            TabDataItem item = it.next();
            if (item.selected) {
                changed = true;
            }
            item.selected = false;
        }
        if (changed) {
            CustomTypeRecyclerView<TabDataItem> recyclerView = this.sizeList;
            if (recyclerView != null) {
                recyclerView.notifyDataChangedWhenIdle();
            }
        }
    }

    /**
     * Reads both fields, treating a missing view or missing text as null. If either field has
     * text, or forceSelectToggle is true, and the toggle is not yet selected, it switches to
     * custom mode by clearing the name and the preset flags and selecting the toggle. Then, with
     * both fields filled, it previews "w*h"; otherwise it disables create. Example: width "800"
     * and height empty selects the toggle and disables the button.
     */
    public final void updateSizeState(boolean forceSelectToggle) {
        String width;
        String height2;
        View view = this.sizeToggle;
        if (view != null) {
            EditText width1 = this.widthInput;
            if (width1 != null) {
                Editable text = width1.getText();
                width = text != null ? text.toString() : null;
            } else {
                width = null;
            }
            EditText height1 = this.heightInput;
            if (height1 != null) {
                Editable text2 = height1.getText();
                height2 = text2 != null ? text2.toString() : null;
            } else {
                height2 = null;
            }
            boolean hasWidth = width != null && width.length() != 0;
            boolean hasHeight = height2 != null && height2.length() != 0;
            // The isSelected guard makes the switch run once per entry into custom mode rather
            // than on every keystroke.
            if ((hasWidth || hasHeight || forceSelectToggle) && !view.isSelected()) {
                this.selectedName = "";
                clearSelection();
                view.setSelected(true);
            }
            if (hasWidth && hasHeight) {
                updatePreviewSize(width + "*" + height2);
            } else {
                setCreateButtonEnabled(false);
            }
        }
    }

    /**
     * Thin wrapper with swapped argument order; onCreate caps both size fields at 6 characters.
     */
    public final void setMaxLength(int maxLength, EditText input) {
        EditTextUtils.setMaxLength(input, maxLength);
    }

    /**
     * Accepts a "width*height" string. It needs exactly two parts around "*", both greater than 0
     * and within 100..5000; any other value disables create and leaves the stored size and the
     * preview box as they were. A valid size enables create, is stored, and fits the preview
     * inside a box of screenWidth minus two dp8 margins by 154 dp, keeping the aspect ratio.
     */
    public final void updatePreviewSize(String size) {
        // Stored before any check, so a configuration change replays even a rejected or partial
        // value.
        this.currentSize = size;
        if (size == null || size.length() == 0) {
            return;
        }
        List sizeList = StringsKt.split(size, new String[]{"*"}, false, 0);
        if (sizeList.size() != 2) {
            return;
        }
        int width = Integer.parseInt((String) sizeList.get(0));
        int height = Integer.parseInt((String) sizeList.get(1));
        // The ratio is only computed when both sides are positive, which keeps the division away
        // from zero.
        boolean invalid = width <= 0 || height <= 0;
        float aspectRatio = 0.0f;
        if (!invalid) {
            aspectRatio = (float) width / height;
            if (height < 100 || width < 100 || height > 5000 || width > 5000) {
                invalid = true;
            }
        }
        if (invalid) {
            setCreateButtonEnabled(false);
            return;
        }
        setCreateButtonEnabled(true);
        this.selectedWidth = width;
        this.selectedHeight = height;
        // Example with density 3 on a 1080 px screen: dp8 is 24, so the box is 1032 x 462 px.
        int maxPreviewWidth = this.screenWidth - (Dimens.INSTANCE.getDp8() * 2);
        int maxPreviewHeight = ResUtils.dpToPx(154.0f);
        View previewView = this.previewView;
        if (previewView != null) {
            float previewHeight = maxPreviewHeight;
            float estimatedPreviewWidth = previewHeight * aspectRatio;
            ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
            // Fit by height first. Example: 1242*2048 gives ratio 0.606 and width 280, which is
            // within 1032, so the box is 280 x 462.
            if (estimatedPreviewWidth <= maxPreviewWidth) {
                if (layoutParams != null) {
                    layoutParams.width = (int) estimatedPreviewWidth;
                    layoutParams.height = maxPreviewHeight;
                }
            } else {
                // Too wide at full height, so fit by width instead. Example: 900*383 gives ratio
                // 2.35; 462 x 2.35 is about 1086, which is over 1032, so the height becomes 1032 /
                // 2.35, about 439, and the box is 1032 x 439.
                float estimatedPreviewHeight = maxPreviewWidth / aspectRatio;
                if (estimatedPreviewHeight <= previewHeight) {
                    if (layoutParams != null) {
                        layoutParams.width = maxPreviewWidth;
                        layoutParams.height = (int) estimatedPreviewHeight;
                    }
                } else if (layoutParams != null) {
                    layoutParams.width = maxPreviewWidth;
                    layoutParams.height = maxPreviewHeight;
                }
                previewView.setLayoutParams(layoutParams);
            }
            // Requesting layout makes the mutated params take effect in the height-fit branch,
            // which does not call setLayoutParams.
            previewView.requestLayout();
        }
    }


    @Override
    public String getPageName() {
        return "CreateEmptyUIActivity";
    }


    /**
     * Re-reads the screen width and replays the last size string, so the preview box is recomputed
     * against the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        this.screenWidth = UtilsBridge.getScreenWidth();
        updatePreviewSize(this.currentSize);
    }

    /**
     * Must run after sizeList is assigned: it sets a linear layout manager, removes the item
     * animator, registers the row layout with SizeHolderFactory so rows can call back into this
     * activity, and loads the presets.
     */
    private final void setupSizeList() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this) {};
        CustomTypeRecyclerView<TabDataItem> recyclerView = this.sizeList;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_size_style_item, new SizeHolderFactory(this));
            recyclerView.setDatas(this.tabItems);
        }
    }

    /**
     * Static forwarders taking the activity as first argument; SizeItemHolder and the text
     * watchers call into the activity through these.
     */
    public static final void selectItem(CreateEmptyUIActivity this$0, TabDataItem item, int position) {
        this$0.selectTab(item, position);
    }

    public static final void setCreateEnabled(CreateEmptyUIActivity this$0, boolean isEnabled) {
        this$0.setCreateButtonEnabled(isEnabled);
    }

    public static final EditText getHeightInput(CreateEmptyUIActivity this$0) {
        return this$0.heightInput;
    }

    public static final EditText getWidthInput(CreateEmptyUIActivity this$0) {
        return this$0.widthInput;
    }

    public static final void applySizeText(CreateEmptyUIActivity this$0, String sizeText) {
        this$0.updatePreviewSize(sizeText);
    }

    public static final void focusWidthInput(CreateEmptyUIActivity this$0) {
        View view = this$0.widthInput;
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * When the height field gains focus the width field drops it, so only one size field holds
     * focus at a time.
     */
    public static final void onHeightFocusChanged(CreateEmptyUIActivity this$0, View view, boolean hasFocus) {
        if (hasFocus) {
            View view2 = this$0.widthInput;
            if (view2 != null) {
                view2.clearFocus();
            }
        }
    }

    /**
     * Mirror of the height handler: gaining focus here clears focus from the height field.
     */
    public static final void onWidthFocusChanged(CreateEmptyUIActivity this$0, View view, boolean hasFocus) {
        if (hasFocus) {
            View view2 = this$0.heightInput;
            if (view2 != null) {
                view2.clearFocus();
            }
        }
    }

    /**
     * If bit 0 of the mask is set, false replaces the argument. The watchers pass mask 1, so they
     * never force custom mode and only switch to it when a field has text.
     */
    public static void updateSizeState$default(CreateEmptyUIActivity this$0, boolean forceSelectToggle, int mask, Object marker) {
        this$0.updateSizeState((mask & 1) != 0 ? false : forceSelectToggle);
    }

    /**
     * Each non-null view gets the shared clickListener wrapped by DebouncedClickListener; null
     * targets are skipped.
     */
    private void bindClicks(View... targets) {
        for (View view : targets) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(this.clickListener));
            }
        }
    }

    /**
     * Shows the keyboard in two hops: a safe post, then a further 100 ms delay before
     * showInputRunnable runs.
     */
    private void scheduleShowInput() {
        postSafely(() -> postShowInput(this));

    }

    public static final void postShowInput(CreateEmptyUIActivity activity) {
        activity.postDelayed(activity.showInputRunnable, 100L);
    }

    /**
     * Callback for the registered soft-input listener; it logs the reported height and hands it to
     * onImeHeightChanged.
     */
    public static final void onSoftInputChanged(CreateEmptyUIActivity this$0, int softInputHeight) {
        this$0.logDebug("softInputChangedHeight, imeHeight:", softInputHeight);
        this$0.onImeHeightChanged(softInputHeight);
    }

    /**
     * Hides the keyboard and posts hideInputRunnable 100 ms later as a fallback. When the
     * soft-input listener reports height 0 first, onImeHeightChanged removes that runnable, so the
     * hide handling runs once.
     */
    private void dismissInput() {
        hideKeyboard(true);
        postDelayed(this.hideInputRunnable, 100L);
    }

    /**
     * Runs after the keyboard closes in custom mode. An empty field counts as 0. Each side outside
     * 100..5000 has its text cleared, and one warning toast covers both. Clearing text fires the
     * watchers, which see an empty field and disable create. Example: width "50" and height "800"
     * clears only the width and shows the toast.
     */
    public static final void validateSize(CreateEmptyUIActivity this$0) {
        EditText editText = this$0.widthInput;
        Editable text = editText != null ? editText.getText() : null;
        String str;
        if (text == null || (str = text.toString()) == null) {
            str = "";
        }
        String widthText = str;
        int width = Integer.parseInt(widthText.length() == 0 ? "0" : widthText);
        EditText editText2 = this$0.heightInput;
        Editable text2 = editText2 != null ? editText2.getText() : null;
        String str2;
        if (text2 == null || (str2 = text2.toString()) == null) {
            str2 = "";
        }
        String heightText = str2;
        int height = Integer.parseInt(heightText.length() == 0 ? "0" : heightText);
        boolean invalid = false;
        if (height < 100 || height > 5000) {
            TextView it3 = this$0.heightInput;
            if (it3 != null) {
                it3.setText("");
            }
            invalid = true;
        }
        if (width < 100 || width > 5000) {
            TextView it4 = this$0.widthInput;
            if (it4 != null) {
                it4.setText("");
            }
            invalid = true;
        }
        if (invalid) {
            this$0.showWarningRes(StringIds.str_toast_size_limit);
        }
    }

    /**
     * The Done action closes the keyboard and consumes the event; any other action returns false
     * so default editor handling continues.
     */
    public static final boolean onWidthEditorAction(CreateEmptyUIActivity this$0, TextView view, int actionId, KeyEvent event) {
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this$0.dismissInput();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Same as the width handler: Done hides the keyboard and is consumed, other actions pass
     * through.
     */
    public static final boolean onHeightEditorAction(CreateEmptyUIActivity this$0, TextView view, int actionId, KeyEvent event) {
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this$0.dismissInput();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public static final void handleImeHidden(CreateEmptyUIActivity this$0) {
        this$0.onImeHeightChanged(0);
    }

    /**
     * Fallback for the show path: it reuses the last known keyboard height instead of a newly
     * measured one.
     */
    public static final void handleImeShown(CreateEmptyUIActivity this$0) {
        this$0.onImeHeightChanged(this$0.keyboardHeight);
    }

    /**
     * Single handler for keyboard changes from both the listener and the fallback runnables. A
     * positive height cancels the pending show fallback and records the height. A zero height
     * cancels the pending hide fallback, unfocuses both fields and, in custom mode only, validates
     * the typed size 300 ms later. Preset sizes are never validated here because they are fixed
     * strings.
     */
    private final void onImeHeightChanged(int newHeight) {
        if (newHeight > 0) {
            removeCallbacks(this.showInputRunnable);
        } else {
            removeCallbacks(this.hideInputRunnable);
        }
        if (newHeight > 0) {
            setKeyboardHeight(newHeight);
            return;
        }
        View view = this.heightInput;
        if (view != null) {
            view.clearFocus();
        }
        View view2 = this.widthInput;
        if (view2 != null) {
            view2.clearFocus();
        }
        View toggle = this.sizeToggle;
        if (toggle != null && toggle.isSelected()) {
            CreateEmptyUIActivity activity = this;
            // validate the entered size once the keyboard has been hidden
            postDelayed(() -> validateSize(activity), 300L);
        }
    }


    /**
     * Handles taps on the toggle and on the create button. A toggle tap enters custom mode unless
     * it is already active. A create tap goes through the login check, and the canvas is created
     * only in its callback.
     */
    public static final void onViewClick(CreateEmptyUIActivity activity, View view) {
        int id2 = view.getId();
        if (id2 == ViewIds.iv_size_wh) {
            View view2 = activity.sizeToggle;
            if (view2 == null || view2.isSelected()) {
                return;
            }
            activity.setSizeSelected(true);
            return;
        }
        if (id2 == ViewIds.v_size_create) {
            AccountManager.Companion.getInstance().checkLogin(activity, () -> onCreateConfirmed(activity));
        }
    }

    public static final void onCreateConfirmed(CreateEmptyUIActivity this$0) {
        this$0.createNewCanvas();
    }

    /**
     * The listeners are stored in fields so that onDestroy can detach exactly these instances.
     */
    public final View.OnClickListener clickListener = view -> onViewClick(this, view);

    public final View.OnFocusChangeListener widthFocusListener = (view, hasFocus) -> onWidthFocusChanged(this, view, hasFocus);

    public final View.OnFocusChangeListener heightFocusListener = (view, hasFocus) -> onHeightFocusChanged(this, view, hasFocus);

    /**
     * After each width edit it reads the current height text, refreshes custom mode, and then
     * either previews "width*height" or disables create when either side is empty. Example: width
     * "1080" with height "1920" applies "1080*1920", which passes the range check and enables
     * create.
     */
    public final TextWatcher widthWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String heightText;
            EditText editText = getHeightInput(CreateEmptyUIActivity.this);
            Editable text = editText != null ? editText.getText() : null;
            if (text == null || (heightText = text.toString()) == null) {
                heightText = null;
            }
            String widthText = s != null ? s.toString() : null;
            updateSizeState$default(CreateEmptyUIActivity.this, false, 1, null);
            if (!((widthText == null || widthText.length() == 0) || heightText == null || heightText.length() == 0)) {
                String sizeText = widthText + "*" + heightText;
                applySizeText(CreateEmptyUIActivity.this, sizeText);
            } else setCreateEnabled(CreateEmptyUIActivity.this, false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Mirror of widthWatcher, run after each height edit and reading the width field instead.
     */
    public final TextWatcher heightWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String heightText = s != null ? s.toString() : null;
            EditText editText = getWidthInput(CreateEmptyUIActivity.this);
            Editable text = editText != null ? editText.getText() : null;
            String widthText = null;
            if (text != null) {
                widthText = text.toString();
            }
            updateSizeState$default(CreateEmptyUIActivity.this, false, 1, null);
            if (!((widthText == null || widthText.length() == 0) || heightText == null || heightText.length() == 0)) {
                String sizeText = widthText + "*" + heightText;
                applySizeText(CreateEmptyUIActivity.this, sizeText);
            } else setCreateEnabled(CreateEmptyUIActivity.this, false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Registered in onPostCreate and removed from the window in onDestroy.
     */
    public final KeyboardUtils.ImeHeightListener imeListener = softInputHeight -> onSoftInputChanged(this, softInputHeight);

    /**
     * Delayed fallbacks for hide and show, posted by dismissInput and postShowInput and cancelled
     * by onImeHeightChanged once a real height arrives.
     */
    public final Runnable hideInputRunnable = () -> handleImeHidden(this);

    public final Runnable showInputRunnable = () -> handleImeShown(this);

    /**
     * The order matters: views are found before listeners are attached, the size fields are capped
     * at 6 characters, and the preset list is found and filled last. getTabItems stays empty until
     * that final step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_create_empty_view);
        this.screenWidth = UtilsBridge.getScreenWidth();
        this.viewModel = (MainViewModel) getViewModelProvider().get(MainViewModel.class);
        this.previewView = findViewById(ViewIds.v_ui_size);
        this.sizeToggle = findViewById(ViewIds.iv_size_wh);
        this.widthInput = (EditText) findViewById(ViewIds.ed_size_w);
        this.heightInput = (EditText) findViewById(ViewIds.ed_size_h);
        TextView textView = this.widthInput;
        if (textView != null) {
            textView.setOnEditorActionListener((v, actionId, event) -> onWidthEditorAction(this, v, actionId, event));
        }
        TextView textView2 = this.heightInput;
        if (textView2 != null) {
            textView2.setOnEditorActionListener((v, actionId, event) -> onHeightEditorAction(this, v, actionId, event));
        }
        this.createButton = findViewById(ViewIds.v_size_create);
        EditText it = this.widthInput;
        if (it != null) {
            it.addTextChangedListener(this.widthWatcher);
        }
        EditText it2 = this.heightInput;
        if (it2 != null) {
            it2.addTextChangedListener(this.heightWatcher);
        }
        EditText it3 = this.widthInput;
        setMaxLength(6, it3);
        EditText it4 = this.heightInput;
        setMaxLength(6, it4);
        View view = this.widthInput;
        if (view != null) {
            view.setOnFocusChangeListener(this.widthFocusListener);
        }
        View view2 = this.heightInput;
        if (view2 != null) {
            view2.setOnFocusChangeListener(this.heightFocusListener);
        }
        bindClicks(this.sizeToggle, this.createButton);
        this.sizeList = (CustomTypeRecyclerView<TabDataItem>) findViewById(ViewIds.rv_size_list);
        setupSizeList();
    }

    /**
     * Detaches the text watchers, focus listeners and window soft-input listener attached during
     * creation, then empties the preset list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TextView textView = this.widthInput;
        if (textView != null) {
            textView.removeTextChangedListener(this.widthWatcher);
        }
        TextView textView2 = this.heightInput;
        if (textView2 != null) {
            textView2.removeTextChangedListener(this.heightWatcher);
        }
        View view = this.widthInput;
        if (view != null) {
            view.setOnFocusChangeListener(null);
        }
        View view2 = this.heightInput;
        if (view2 != null) {
            view2.setOnFocusChangeListener(null);
        }
        KeyboardUtils.removeSoftInputListener(getWindow());
        CustomTypeRecyclerView<TabDataItem> recyclerView = this.sizeList;
        if (recyclerView != null) {
            recyclerView.clear();
        }
    }

    /**
     * Runs after onCreate has filled the list. All preset flags start false, so the current index
     * is -1 and the first preset, "1242*2048", becomes selected, which sizes the preview and
     * enables create. Only then is the soft-input listener registered.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        List items;
        super.onPostCreate(savedInstanceState);
        items = getTabItems();
        if (!items.isEmpty()) {
            selectTab((TabDataItem) items.get(0), 0);
        }
        KeyboardUtils.addSoftInputListener(this, this.imeListener);
    }

    /**
     * start launches this screen with the transition animation used by UrlOpener; the context must
     * be non-null.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            UrlOpener.startActivityClassWithAnim(context, CreateEmptyUIActivity.class);
        }
    }

    /**
     * Row factory passed to the recycler: for each inflated row view it builds a SizeItemHolder
     * bound to the host activity, so row taps reach selectTab.
     */
    private static final class SizeHolderFactory extends Lambda<BaseViewHolder<TabDataItem>> implements Function1<View, BaseViewHolder<TabDataItem>> {
        private final CreateEmptyUIActivity host;

        public SizeHolderFactory(CreateEmptyUIActivity activity) {
            super(1);
            this.host = activity;
        }

        @Override
        public final BaseViewHolder<TabDataItem> invoke(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            CreateEmptyUIActivity activity = this.host;
            return new SizeItemHolder(v, activity);
        }


    }
}
