/*
 * Shows a horizontal ViewPager2 of avatar cards, each list ending in an "add" card, with a row of
 * three tool buttons below it. It switches between two modes: mode 1 sets personMode true and uses
 * the year cards and tools, while any other value uses the my-person cards over an image
 * background with a blurred layer. A mode change arrives through the pageConfig personMode
 * LiveData, which rebuilds the adapter, backgrounds, toolbar title and button row, then reloads.
 * List results arrive through the ShangViewModel tabItemsAlias observer, which appends the add
 * card and picks the page from one-shot flags set by earlier actions. Overlay covers in the layout
 * handle the more menu, inline renaming that follows the keyboard, and the watermark choice before
 * a download to the gallery. Card holders call back into the fragment through the public static
 * bridges, and the tool, photo and generate actions pass an AccountManager login check first.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseFragment2;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomSwitchBar;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqAvatarCreateOrUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonAdjustActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonAgainActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonJumpYearActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonYearActivity;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;
import com.iflytek.ultraplot.main.MainActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import account.AccountManager;
import app.state.AppContainer;
import network.NetworkState;

import app.dialog.CustomTipDialog;

import event.EventBus;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.StatsReporter;
import app.util.UrlOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import ui.viewpager.PagerAdapter;

import app.ui.BaseViewHolder;
import app.ui.MultiTypeItem;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.widget.PageTransformer;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.EditTextUtils;
import ui.RefreshListener;
import app.util2.ResUtils;

import app.storage.FileUtils;
import app.storage.KeyboardUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;

import app.viewmodel.AiGenViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;
import app.viewmodel.UserViewModel;

import kotlin.text.StringsKt;

public final class AiPersonList2Fragment extends BaseFragment2 implements RefreshListener {
    /**
     * Holds the tag string that getPageTag also returns.
     */
    public static final Companion Companion = new Companion(null);
    public AiGenViewModel aiGenViewModel;
    /**
     * Set by loadData before a request and cleared only in onItemsChanged; while it is true,
     * further loadData calls return at once.
     */
    public boolean loading;
    /**
     * Holds the inverse of the loadmore argument of the latest loadData call.
     */
    public boolean refreshAllowed;
    /**
     * Holds the loadmore argument of the latest loadData call.
     */
    public boolean loadMore;
    /**
     * Replaced by initPersonPager or initYearPager on each mode change and set to null in
     * onDestroyView; getItems falls back to an empty list while it is null.
     */
    public PagerAdapter<ImageTabDataItem> adapter;
    /**
     * One-shot flag set after a successful rename; onItemsChanged clears it and shows page 0.
     */
    public boolean resetToFirst;
    /**
     * One-shot flag set after a successful delete; onItemsChanged clears it and steps back one
     * page when the current page is above 1.
     */
    public boolean keepPosition;
    /**
     * One-shot flag set by onRefreshEvent; onItemsChanged clears it and shows page 0, though
     * jumpTarget and scrollToLast are checked later and can still override that page.
     */
    public boolean resetAfterRefresh;
    /**
     * Created lazily by showDeleteDialog and reused for every later delete confirmation;
     * dismissDeleteDialog only closes it.
     */
    public CustomTipDialog contentDialog;
    public CustomTipDialog renameDialog;
    /**
     * Last page reported by pageCallback; passed as the position to downloadImage and used by
     * restorePosition as the page to return to.
     */
    public int currentPosition;
    /**
     * Set by pageCallback to true when the last page, the add card, is selected, so a later reload
     * keeps the pager on the last page.
     */
    public boolean scrollToLast;
    public int argId;
    /**
     * Copy of the id argument; onItemsChanged reads it once to jump to the first or last page and
     * then resets it to 0.
     */
    public int jumpTarget;
    public String tagName;
    /**
     * View id of the more-menu entry that opened the watermark cover, or -1 when showAiGenCover
     * opened it; the done button starts a download only for these two values.
     */
    public int moreItemId;
    /**
     * Inverse of the watermark switch, passed to aiGenViewModel.downloadImage; onViewCreated makes
     * it true through setWatermark(false) when the switch exists.
     */
    public boolean watermarkOff;
    /**
     * Item chosen through the more menu; it is the target of delete, inline rename and, in
     * my-person mode, download.
     */
    public ImageTabDataItem selectedItem;
    /**
     * Item chosen through showAiGenCover; downloadSelected uses it instead of selectedItem while
     * personMode is true.
     */
    public ImageTabDataItem pendingItem;
    /**
     * True while the inline name cover is open; onImeHeightChanged uses it to move the cover
     * bottom with the keyboard and to close the cover when the keyboard hides.
     */
    public boolean editing;
    /**
     * Written by setMode; the mode-change button flips it between 0 and 1 and leaves other values
     * unchanged.
     */
    public int mode;
    public View aiGenCover;
    public CustomSwitchBar watermarkSwitch;
    public View moreCover;
    public View topBg;
    public View yearBg1;
    public View yearBg2;
    public View yearBg3;
    public View nameCover;
    public View nameBottom;
    public View nameSure;
    public View editorInput;
    public EditText nameEditor;
    public TextView nameText;
    public View nameEditIcon;
    public ViewPager2 pager;
    public ImageView personBg;
    public View personBgView;
    public ImageView blurBg;
    public CustomTypeRecyclerView<ImageTabDataItem> btnRecycler;
    public View modeChange;
    public TextView modeChangeText;
    public ShangViewModel viewModel;

    /**
     * Kept as one instance so setPagerPosition can remove it and restorePageTransformer can put
     * the same object back.
     */
    public final PageTransformer pageTransformer = new PageTransformer();
    // true while the new-year page is shown
    public boolean personMode = true;
    /**
     * Fixed button row for my-person mode; initBtnRv may change the face item's imgRes in place to
     * match the app language.
     */
    public List<ImageTabDataItem> myPersonItems;
    /**
     * Fixed button row used while personMode is true.
     */
    public List<ImageTabDataItem> yearItems;

    /**
     * Attached only while the inline name cover is open; it keeps the name confirm view disabled
     * whenever the editor is empty.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean hasText;
            if (s == null || s.length() == 0) {
                hasText = false;
            }
            else hasText = true;
            access$setNameSureEnabled(AiPersonList2Fragment.this, hasText);
        }
    };

    /**
     * Registered on the pager by both pager init methods and removed in onDestroyView; each
     * selected page updates currentPosition, scrollToLast, the tool row visibility and the
     * background.
     */
    public final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            access$log(AiPersonList2Fragment.this, "vpCallback", "position:" + position);
            List<ImageTabDataItem> items = access$getItems(AiPersonList2Fragment.this);
            access$setCurrentPosition(AiPersonList2Fragment.this, position);
            int sz = items.size();
            // A position at or past the list size changes only currentPosition.
            if (position >= sz) return;

            // Example: with 4 items, position 3 gives true and position 2 gives false.
            boolean scrollToLast2 = position >= sz - 1;
            access$setScrollToLast(AiPersonList2Fragment.this, scrollToLast2);

            ImageTabDataItem item = items.get(position);
            // View type 1 is the add card; the tool buttons are hidden there, which also makes
            // openPersonTool and openYearTool return without doing anything.
            if (item.getViewType() == 1) {
                access$invisible(AiPersonList2Fragment.this, AiPersonList2Fragment.access$getBtnRecycler(AiPersonList2Fragment.this));
            }
            else {
                access$visible(AiPersonList2Fragment.this, AiPersonList2Fragment.access$getBtnRecycler(AiPersonList2Fragment.this));
            }

            access$updateBackground(AiPersonList2Fragment.this, item);
        }
    };

    public final View.OnClickListener clickListener = v -> onViewClick(this, v);

    public final KeyboardUtils.ImeHeightListener keyboardListener =
            height -> onImeHeight(this, height);

    /**
     * Both keyboard runnables are stored as fields so onImeHeightChanged can cancel a pending
     * posted instance through removeTask.
     */
    public final Runnable keyboardHideTask = () -> onKeyboardHide(this);
    public final Runnable keyboardShowTask = () -> onKeyboardShow(this);
    public final Consumer<String> onClosedEvent =
            s -> onCloseEvent(this, s);

    /**
     * Subscribed to event_ai_person_page2 in onActivityCreated and unsubscribed with the same
     * instance in onDestroyView; onActivityResult also calls it directly to force a refresh.
     */
    public final Consumer<String> onLoginEvent =
            s -> onRefreshEvent(this, s);

    /**
     * Attached to the ShangViewModel tabItemsAlias LiveData, so list updates reach the pager only
     * through onItemsChanged.
     */
    public final Observer<List<ImageTabDataItem>> itemsObserver =
            list -> onItemsChanged(this, list);

    /**
     * Builds the two fixed button lists of three items each; onBtnClick tells the buttons apart by
     * nameRes, and only the drawable and string ids differ between the constructions.
     */
    public AiPersonList2Fragment() {
        ImageTabDataItem logoItem = new ImageTabDataItem(null, DrawableIds.ic_person_my_logo, 0, StringIds.str_my_person_my_logo,
                null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null,
                false, 4194293, null);
        ImageTabDataItem faceItem = new ImageTabDataItem(null, DrawableIds.ic_person_my_face, 0, StringIds.str_my_person_my_face,
                null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null,
                false, 4194293, null);
        myPersonItems = CollectionsKt.listOf(new ImageTabDataItem[]{logoItem, faceItem,
                new ImageTabDataItem(null, DrawableIds.ic_person_my_create, 0, StringIds.str_my_person_my_create, null,
                        null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null,
                        false, 4194293, null)});
        ImageTabDataItem redItem = new ImageTabDataItem(null, DrawableIds.ic_year_btn_red, 0, StringIds.str_new_year_red, null,
                null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false,
                4194293, null);
        ImageTabDataItem yearFaceItem = new ImageTabDataItem(null, DrawableIds.ic_year_btn_face, 0, StringIds.str_new_year_face,
                null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null,
                false, 4194293, null);
        yearItems = CollectionsKt.listOf(new ImageTabDataItem[]{redItem, yearFaceItem,
                new ImageTabDataItem(null, DrawableIds.ic_year_btn_post, 0, StringIds.str_new_year_post, null, null,
                        false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null,
                        false, 4194293, null)});
    }

    /**
     * Each access$ method below forwards to a single member or field of the fragment so that the
     * inner classes and lambdas can reach it.
     */
    public static final ViewPager2 access$getPager(AiPersonList2Fragment fragment) {
        return fragment.pager;
    }

    public static final void access$initBtnRv(AiPersonList2Fragment fragment) {
        fragment.initBtnRv();
    }

    public static final void access$initPersonPager(AiPersonList2Fragment fragment) {
        fragment.initPersonPager();
    }

    public static final void access$initYearPager(AiPersonList2Fragment fragment) {
        fragment.initYearPager();
    }

    public static final boolean access$isViewVisible(AiPersonList2Fragment fragment, View view) {
        return fragment.isViewVisible(view);
    }

    public static final void access$pickPhoto(AiPersonList2Fragment fragment) {
        fragment.pickPhoto();
    }

    /**
     * Runs after the login check in openPersonTool; mask 2 clears the type, so openGenerate
     * receives the tool tag as its name and startGenerate opens AiPersonAgainActivity.
     */
    public static final void onPersonToolLogin(AiPersonList2Fragment fragment, String name) {
        openGenerateDefault(fragment, name, null, 2, null);
    }

    public static final void access$log(AiPersonList2Fragment fragment, Object... args) {
        fragment.log(args);
    }

    public static final void access$showDeleteDialog(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.showDeleteDialog(item);
    }

    /**
     * Runs after the login check in pickPhoto and passes startPhotoSelector as the callback of the
     * photo permission request.
     */
    public static final void onPickPhotoLogin(AiPersonList2Fragment target, AiPersonList2Fragment fragment,
            FragmentActivity activity) {
        PermissionUtils.requestPhotoPermissionFragment(target, () -> startPhotoSelector(fragment, activity));
    }

    public static final void access$showMoreMenu(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.showMoreMenu(item);
    }

    /**
     * Reports the upload event, then starts the photo selector with a bundle describing where the
     * request came from.
     */
    public static final void startPhotoSelector(AiPersonList2Fragment fragment, FragmentActivity activity) {
        StatsReporter.INSTANCE.trackEvent("IP_workshop_upload_image", StringIds.IP_workshop_upload_image,
                StringIds.IP_workshop_upload_image_desc);
        Bundle bundle = new Bundle();

        // channel1 is set to "year" only while personMode is true.
        if (fragment.personMode) {
            bundle.putString("channel1", "year");
        }

        bundle.putString("channel", "ai-person");
        // Counts every pager item including the trailing add card, so 3 avatars give 4.
        bundle.putInt("total_count", fragment.getItems().size());

        PhotoSelectorActivity.Companion.startDefault(PhotoSelectorActivity.Companion, activity, bundle, 0, false, 12,
                null);
    }

    public static final void access$showRenameDialog(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.showRenameDialog(item);
    }

    public static final void access$setPendingItem(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.pendingItem = item;
    }

    public static final void access$setKeepPosition(AiPersonList2Fragment fragment, boolean keepPosition) {
        fragment.keepPosition = keepPosition;
    }

    /**
     * Runs after the login check in openYearTool; mask 1 clears the name, so startGenerate opens
     * AiPersonYearActivity with the given type.
     */
    public static final void onYearToolLogin(AiPersonList2Fragment fragment, String type) {
        openGenerateDefault(fragment, null, type, 1, null);
    }

    public static final void access$gone(AiPersonList2Fragment fragment, View... views) {
        fragment.makeGone(views);
    }

    /**
     * Single handler for real keyboard height changes and for the posted replays in
     * keyboardShowTask and keyboardHideTask.
     */
    private final void onImeHeightChanged(int height) {
        log("softInputChangedHeight", " imeHeight:", height);
        // A height above 0 cancels a queued show replay and a height of 0 cancels a queued hide
        // replay, so the state just reported is not applied a second time.
        if (height > 0) {
            this.removeTask(this.keyboardShowTask);
        }
        else {
            this.removeTask(this.keyboardHideTask);
        }

        // When inline editing is not active, nothing beyond the task removal happens.
        if (this.editing) {
            // Saves the height through setKeyboardHeight and lifts nameBottom by the same amount
            // so the name cover sits above the keyboard.
            if (height > 0) {
                setKeyboardHeight(height);
                setBottomMargin(this.nameBottom, height);
            }
            else {
                // A closed keyboard ends inline editing: the cover is hidden, the editor is
                // emptied and unfocused, and the watcher is detached until the cover opens again.
                this.editing = false;
                makeGone(this.nameCover);
                EditText et = this.nameEditor;
                if (et != null) {
                    et.setText("");
                    et.clearFocus();
                    et.removeTextChangedListener(this.textWatcher);
                }
            }
        }
    }

    public static final void access$invisible(AiPersonList2Fragment fragment, View... views) {
        fragment.makeInvisible(views);
    }

    /**
     * Rebuilds the pager list from a new result and chooses the page to show; the flags are
     * checked in order keepPosition, resetToFirst, resetAfterRefresh, jumpTarget, scrollToLast, so
     * a later flag overrides an earlier one.
     */
    public static final void onItemsChanged(AiPersonList2Fragment fragment, List list) {
        // Any arriving list ends the request started by loadData, so the loading flag is cleared
        // and the spinner hides after 200 ms.
        fragment.loading = false;
        fragment.hideLoadingDelayed(200L);
        // A null list counts as empty, so the pager then holds only the add card.
        List newList = new ArrayList<>();
        newList.addAll(list == null ? CollectionsKt.emptyList() : list);
        // trailing "add" card
        MultiTypeItem addItem = new ImageTabDataItem(null, 0, 0, 0, null, null, false, false, false, false, null, null,
                false, 0L, null, null, null, false, 0, 0L, null, false, 4194303, null);
        // View type 1 selects the add-card layout registered by the pager init methods and makes
        // pageCallback hide the tool buttons.
        addItem.setViewType(1);
        newList.add(addItem);
        // Starts from the page that was shown before the update, or 0 when there is no pager.
        ViewPager2 vp = fragment.pager;
        int currentItem;
        if (vp != null) {
            currentItem = vp.getCurrentItem();
        }
        else {
            currentItem = 0;
        }
        // After a delete the page steps back by one, e.g. page 3 becomes 2, while pages 0 and 1
        // stay where they are.
        if (fragment.keepPosition) {
            fragment.keepPosition = false;
            if (currentItem > 1) {
                currentItem--;
            }
        }
        if (fragment.resetToFirst) {
            fragment.resetToFirst = false;
            currentItem = 0;
        }
        if (fragment.resetAfterRefresh) {
            fragment.resetAfterRefresh = false;
            currentItem = 0;
        }
        PagerAdapter<ImageTabDataItem> adapter = fragment.adapter;
        if (adapter != null) {
            adapter.setItems(newList);
        }
        int size = newList.size();
        int jumpTarget = fragment.jumpTarget;
        // str_main_person_desc jumps to the add card, e.g. page 4 when there are 4 avatars, and
        // str_main_person_two_desc jumps to page 0; any other nonzero id keeps the page chosen
        // above, and the target is cleared after this first use.
        if (jumpTarget != 0) {
            if (jumpTarget == StringIds.str_main_person_desc) {
                currentItem = size - 1;
            }
            else if (jumpTarget == StringIds.str_main_person_two_desc) {
                currentItem = 0;
            }
            fragment.jumpTarget = 0;
        }
        // Checked last, so it overrides every other flag: a user who was on the add card stays on
        // it after the reload.
        if (fragment.scrollToLast) {
            fragment.scrollToLast = false;
            currentItem = size - 1;
        }
        // Moves the pager without animation through setPagerPosition, which also suspends the page
        // transformer for the jump.
        fragment.setPagerPosition(currentItem);
    }

    public static final void access$setAdapter(AiPersonList2Fragment fragment, PagerAdapter adapter) {
        fragment.adapter = adapter;
    }

    /**
     * Handles the toolbar more button by opening MineActivity with 6 and returns TRUE to the
     * listener.
     */
    public static final Boolean onMoreClick(AiPersonList2Fragment fragment) {
        fragment.openMine();
        return Boolean.TRUE;
    }

    public static final void access$setCurrentPosition(AiPersonList2Fragment fragment, int position) {
        fragment.currentPosition = position;
    }

    /**
     * Runs only while the view exists; resetAfterRefresh sends the pager to page 0, scrollToLast
     * is cleared so it cannot override that, and mask 3 reloads as loadData(false, false), without
     * the spinner.
     */
    public static final void onRefreshEvent(AiPersonList2Fragment fragment, String event) {
        if (fragment.isViewAlive()) {
            fragment.resetAfterRefresh = true;
            fragment.scrollToLast = false;
            loadDataDefault(fragment, false, false, 3, null);
        }
    }

    public static final void access$setScrollToLast(AiPersonList2Fragment fragment, boolean scrollToLast) {
        fragment.scrollToLast = scrollToLast;
    }

    public static final void access$setSelectedItem(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.selectedItem = item;
    }

    public static final void access$setResetToFirst(AiPersonList2Fragment fragment, boolean resetToFirst) {
        fragment.resetToFirst = resetToFirst;
    }

    public static final void onDeleteCancel(AiPersonList2Fragment fragment, View view) {
        fragment.dismissDeleteDialog();
    }

    public static final void access$visible(AiPersonList2Fragment fragment, View... views) {
        fragment.makeVisible(views);
    }

    /**
     * The dialog is closed first, then the item captured when the dialog was built is deleted, and
     * the menu selection is cleared.
     */
    public static final void onDeleteConfirm(AiPersonList2Fragment fragment, ImageTabDataItem item, View view) {
        fragment.dismissDeleteDialog();
        fragment.deleteItem(item);
        fragment.selectedItem = null;
    }

    public static final void access$setPersonMode(AiPersonList2Fragment fragment, boolean personMode) {
        fragment.personMode = personMode;
    }

    public static final void access$updateBackground(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.updateBackground(item);
    }

    public static final void access$setModeChangeVisible(AiPersonList2Fragment fragment, boolean visible) {
        fragment.setModeChangeVisible(visible);
    }

    public static final void showRenameKeyboard(EditText editText) {
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * Acts only while the clear view is visible, emptying the field and hiding the clear view
     * again.
     */
    public static final void onRenameClear(AiPersonList2Fragment fragment, View vClear, EditText editText, View view) {
        if (fragment.isViewVisible(vClear)) {
            editText.setText("");
            fragment.makeInvisible(vClear);
        }
    }

    /**
     * Opens AiPersonAdjustActivity for result with request code 100, which onActivityResult
     * matches to trigger a refresh; nothing starts when the fragment has no activity.
     */
    public static final void startAdjust(ImageTabDataItem item, AiPersonList2Fragment fragment, String path) {
        StatsReporter.INSTANCE.trackEvent("IP_workshop_adjust_edit", StringIds.IP_workshop_adjust_edit,
                StringIds.IP_workshop_adjust_edit_desc);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("id", item.id);
        bundle.putString("from", "AiPersonList2Fragment");
        FragmentActivity ac = fragment.getActivity();
        if (ac == null) return;

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(ac, AiPersonAdjustActivity.class);
        UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, 100);
    }

    public static final void onRenameCancel(EditText editText, TextWatcher textWatcher, AiPersonList2Fragment fragment,
            View view) {
        KeyboardUtils.hideSoftInput(editText);
        editText.removeTextChangedListener(textWatcher);
        fragment.dismissRenameDialog();
    }

    /**
     * Closes the spinner that openAdjust showed before the full-size download and continues with
     * the downloaded path.
     */
    public static final void onAdjustThumbDownloaded(AiPersonList2Fragment fragment, Consumer c, String newPath) {
        fragment.hideLoading();
        c.accept(newPath);
    }

    /**
     * The watcher is detached and the keyboard hidden before submitting; a null text becomes "",
     * which submitRename rejects with a warning while the dialog stays open.
     */
    public static final void onRenameConfirm(EditText editText, TextWatcher textWatcher, AiPersonList2Fragment fragment,
            ImageTabDataItem item, View view) {
        editText.removeTextChangedListener(textWatcher);
        KeyboardUtils.hideSoftInput(editText);
        Editable text = editText.getText();
        String name;
        if (text == null || (name = text.toString()) == null) {
            name = "";
        }
        fragment.submitRename(name, item.id);
    }

    /**
     * Bit 4 of the mask forces the watermark flag to true and bit 8 replaces the callback with
     * null; the last argument is ignored.
     */
    public static void downloadImageDefault(AiPersonList2Fragment fragment, ImageTabDataItem item, int position,
            boolean watermark, Consumer callback, int mask, Object marker) {
        fragment.downloadImage(item, position, (mask & 4) != 0 ? true : watermark, (mask & 8) != 0 ? null : callback);
    }

    /**
     * Bit 1 of the mask replaces the name with null and bit 2 replaces the type with null; the
     * last argument is ignored.
     */
    public static void openGenerateDefault(AiPersonList2Fragment fragment, String name, String type, int mask,
            Object marker) {
        fragment.openGenerate((mask & 1) != 0 ? null : name, (mask & 2) != 0 ? null : type);
    }

    /**
     * Receives the final image path; a non-empty name opens AiPersonAgainActivity and a non-empty
     * type opens AiPersonYearActivity with the id and type.
     */
    public static final void startGenerate(Bundle bundle, String name, FragmentActivity activity, String type,
            String idStr, String path) {
        bundle.putString("path", path);
        // Both activities would start if both strings were non-empty, but the two login bridges
        // each pass only one of them.
        if (name != null && name.length() != 0) {
            bundle.putString("name", name);
            AiPersonAgainActivity.Companion.start(activity, bundle);
        }
        if (type != null && type.length() != 0) {
            bundle.putString("id", idStr);
            bundle.putString("type", type);
            AiPersonYearActivity.Companion.start(activity, bundle);
        }
    }

    /**
     * Bit 1 of the mask forces loadmore to false and bit 2 forces firstLoad to false; e.g. mask 3
     * gives loadData(false, false) and mask 1 with firstLoad true gives loadData(false, true).
     */
    public static void loadDataDefault(AiPersonList2Fragment fragment, boolean loadmore, boolean firstLoad, int mask,
            Object marker) {
        fragment.loadData((mask & 1) != 0 ? false : loadmore, (mask & 2) != 0 ? false : firstLoad);
    }

    public static final void onGenerateThumbDownloaded(AiPersonList2Fragment fragment, Consumer c, String newPath) {
        fragment.hideLoading();
        c.accept(newPath);
    }

    /**
     * Null views are skipped; every other view gets the shared click listener wrapped by
     * DebouncedClickListener, so all of them route to onViewClick.
     */
    private final void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(this.clickListener));
            }
        }
    }

    /**
     * Second step of restorePosition: when an item was found, it refreshes the background for that
     * item and returns the pager to the saved page.
     */
    public static final void onPositionRestored(Ref.ObjectRef<ImageTabDataItem> itemRef, AiPersonList2Fragment fragment,
            int position) {
        Object item = itemRef.element;
        if (item != null) {
            fragment.updateBackground((ImageTabDataItem) item);
            fragment.setPagerPosition(position);
        }
    }

    /**
     * Puts back the transformer that setPagerPosition removed; it does nothing once the pager is
     * gone.
     */
    public static final void restorePageTransformer(AiPersonList2Fragment fragment) {
        ViewPager2 vp = fragment.pager;
        if (vp != null) {
            vp.setPageTransformer(fragment.pageTransformer);
        }
    }

    /**
     * Only when the keyboard is not already showing, a delayed replay of the saved keyboard height
     * is queued on the main thread.
     */
    private final void showKeyboardIfHidden() {
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }

        // With a showing keyboard, the real height change already reaches onImeHeightChanged, so
        // no replay is queued.
        if (!KeyboardUtils.isKeyboardShowing(act)) {
            runOnMain(() -> postShowKeyboard(this));
        }
    }

    /**
     * Posts keyboardShowTask 100 ms later; a real height report arriving first removes it.
     */
    public static final void postShowKeyboard(AiPersonList2Fragment fragment) {
        fragment.postDelayedTask(fragment.keyboardShowTask, 100L);
    }

    public static final void access$openAdjust(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.openAdjust(item);
    }

    public static final void onImeHeight(AiPersonList2Fragment fragment, int height) {
        fragment.onImeHeightChanged(height);
    }

    public static final void access$showAiGenCover(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.showAiGenCover(item);
    }

    public static final void access$hideLoading(AiPersonList2Fragment fragment) {
        fragment.hideLoading();
    }

    /**
     * Replays a closed keyboard through the same handler as a real height of 0.
     */
    public static final void onKeyboardHide(AiPersonList2Fragment fragment) {
        fragment.onImeHeightChanged(0);
    }

    public static final void access$onBtnClick(AiPersonList2Fragment fragment, ImageTabDataItem item, int position) {
        fragment.onBtnClick(item, position);
    }

    /**
     * Replays the last saved keyboard height, which lifts the name cover when inline editing is
     * active.
     */
    public static final void onKeyboardShow(AiPersonList2Fragment fragment) {
        fragment.onImeHeightChanged(fragment.keyboardHeight);
    }

    /**
     * Runs after the background image loads; the blur is handed to runOnBackgroundKeyed under a
     * fixed key, and its result comes back through imageView.post.
     */
    public static final void onBackgroundLoaded(AiPersonList2Fragment fragment, ImageView imageView) {
        com.iflytek.sdk.blankj.utils.BaseAppUtils.runOnBackgroundKeyed("AiPersonList2Fragment_update_bg_blur",
                () -> blurBackground(fragment, imageView), 0L, true);
    }

    public static final void access$setNameSureEnabled(AiPersonList2Fragment fragment, boolean enabled) {
        fragment.setNameSureEnabled(enabled);
    }

    /**
     * Blurs the content of personBgView with the given arguments and posts the bitmap to blurBg; a
     * null bitmap leaves blurBg unchanged.
     */
    public static final void blurBackground(AiPersonList2Fragment fragment, ImageView imageView) {
        Bitmap bmp = ImageLoader.blur(fragment.personBgView, 25.0f, 10);
        if (bmp != null) {
            imageView.post(() -> setBlurBitmap(fragment, bmp));
        }
    }

    public static final ImageView access$getBlurBg(AiPersonList2Fragment fragment) {
        return fragment.blurBg;
    }

    public static final void setBlurBitmap(AiPersonList2Fragment fragment, Bitmap bitmap) {
        ImageView bg = fragment.blurBg;
        if (bg != null) {
            bg.setImageBitmap(bitmap);
        }
    }

    public static final View access$getYearBg1(AiPersonList2Fragment fragment) {
        return fragment.yearBg1;
    }

    /**
     * Click handler for every view passed to setClickListeners, dispatched on the view id.
     */
    public static final void onViewClick(AiPersonList2Fragment fragment, View v) {
        int vId = v.getId();
        int id = v.getId();
        // Toggles the watermark switch, and with it watermarkOff, on each tap of its row.
        if (id == ViewIds.ll_ai_gen_wm) {
            CustomSwitchBar bar = fragment.watermarkSwitch;
            if (bar != null) {
                fragment.setWatermark(!bar.isChecked());
            }
        }
        else if (id == ViewIds.iv_ai_gen_exit) {
            fragment.makeGone(fragment.aiGenCover);
        }
        else if (id == ViewIds.iv_ai_gen_done) {
            fragment.makeGone(fragment.aiGenCover);
            // The done button downloads only when the cover was opened by the more-menu download
            // entry or by showAiGenCover, which sets -1.
            int at = fragment.moreItemId;
            if (at == ViewIds.v_more_ip_download) {
                fragment.downloadWithPermission();
            }
            else if (at == -1) {
                fragment.downloadWithPermission();
            }
        }
        else if (id == ViewIds.iv_more_ip_exit) {
            fragment.makeGone(fragment.moreCover);
        }
        else if (id == ViewIds.v_more_ip_download) {
            // Remembers that the more-menu download entry opened the watermark cover, then swaps
            // the menu for that cover.
            fragment.moreItemId = vId;
            fragment.makeVisible(fragment.aiGenCover);
            fragment.makeGone(fragment.moreCover);
        }
        else if (id == ViewIds.v_more_ip_delete) {
            // The delete dialog opens only when a menu item is selected; the menu closes either
            // way.
            ImageTabDataItem item = fragment.selectedItem;
            if (item != null) {
                fragment.showDeleteDialog(item);
            }

            fragment.makeGone(fragment.moreCover);
        }
        else if (id == ViewIds.v_ai_person_more_editor_input) {
            // Opens inline editing: the menu closes, the name cover is placed at the saved
            // keyboard height, editing is set so keyboard changes are tracked, and a keyboard
            // height replay is queued if the keyboard is hidden.
            fragment.makeGone(fragment.moreCover);
            fragment.makeVisible(fragment.nameCover);
            fragment.setBottomMargin(fragment.nameBottom, fragment.keyboardHeight);
            fragment.editing = true;
            fragment.showKeyboardIfHidden();

            EditText et = fragment.nameEditor;
            if (et != null) {
                et.addTextChangedListener(fragment.textWatcher);
                // Posted so the name is filled after the watcher is attached, which enables the
                // confirm view when the name is not empty.
                fragment.postTask(() -> fillNameEditor(fragment, et));
            }
        }
        else if (id == ViewIds.v_person_name_name_sure) {
            // The cover closes even when no item is selected; a selected item is renamed with the
            // editor text.
            ImageTabDataItem item = fragment.selectedItem;
            fragment.makeGone(fragment.nameCover);
            if (item != null) {
                EditText et = fragment.nameEditor;
                fragment.submitRename(String.valueOf((et == null) ? null : et.getText()), item.id);
            }
        }
        else if (id == ViewIds.v_person_mode_change) {
            // Flips between modes 0 and 1 through setMode; any other mode value is left as it is.
            int m = fragment.mode;
            if (m == 0) {
                fragment.setMode(1);
            }
            else if (m == 1) {
                fragment.setMode(0);
            }
        }
    }

    public static final View access$getYearBg2(AiPersonList2Fragment fragment) {
        return fragment.yearBg2;
    }

    /**
     * Mask 1 makes downloadSelected run with isFavor true, so the spinner shows; the downloaded
     * file is then saved to the gallery.
     */
    public static final void onStoragePermissionGranted(AiPersonList2Fragment fragment) {
        downloadSelectedDefault(fragment, false, (Consumer<String>) s -> onImageDownloaded(fragment, s), 1, null);
    }

    /**
     * Fills the inline editor with the selected item's name, or clears it when nothing is
     * selected, and moves the cursor to the end.
     */
    public static final void fillNameEditor(AiPersonList2Fragment fragment, EditText thisApply) {
        ImageTabDataItem item = fragment.selectedItem;
        thisApply.setText(item == null ? null : item.name);
        EditTextUtils.moveCursorToEnd(thisApply);
    }

    public static final View access$getYearBg3(AiPersonList2Fragment fragment) {
        return fragment.yearBg3;
    }

    /**
     * Copies the downloaded file to the gallery; saveToGallery deletes the file afterwards.
     */
    public static final void onImageDownloaded(AiPersonList2Fragment fragment, String filePath) {
        fragment.saveToGallery(filePath);
    }

    public static final View access$getTopBg(AiPersonList2Fragment fragment) {
        return fragment.topBg;
    }

    public static final PagerAdapter access$getAdapter(AiPersonList2Fragment fragment) {
        return fragment.adapter;
    }

    /**
     * Bit 1 of the mask forces isFavor to true and bit 2 replaces the callback with null; the last
     * argument is ignored.
     */
    public static void downloadSelectedDefault(AiPersonList2Fragment fragment, boolean isFavor, Consumer callback,
            int mask, Object marker) {
        fragment.downloadSelected((mask & 1) != 0 ? true : isFavor, (mask & 2) != 0 ? null : callback);
    }

    public static final int access$getCurrentPosition(AiPersonList2Fragment fragment) {
        return fragment.currentPosition;
    }

    public static final AppToolBar access$getToolBar(AiPersonList2Fragment fragment) {
        return fragment.toolBar;
    }

    /**
     * Finishes the host activity only when the event string equals the AiPersonActivity tag and an
     * activity is attached.
     */
    public static final void onCloseEvent(AiPersonList2Fragment fragment, String event) {
        Activity ac = fragment.getActivity();
        if (Intrinsics.areEqual(event, AiPersonActivity.Companion.tag()) && ac != null) {
            ac.finish();
        }
    }

    public static final CustomTypeRecyclerView access$getBtnRecycler(AiPersonList2Fragment fragment) {
        return fragment.btnRecycler;
    }

    public static final List access$getItems(AiPersonList2Fragment fragment) {
        return fragment.getItems();
    }

    public static final TextView access$getModeChangeText(AiPersonList2Fragment fragment) {
        return fragment.modeChangeText;
    }

    /**
     * Returns the adapter's items, or an empty list when there is no adapter or it has no item
     * list, so callers never receive null.
     */
    private final List<ImageTabDataItem> getItems() {
        PagerAdapter<ImageTabDataItem> adapter = this.adapter;
        List<ImageTabDataItem> list;
        if (adapter != null) {
            list = adapter.getItems();
        }
        else {
            list = null;
        }
        return list == null ? CollectionsKt.emptyList() : list;
    }

    public static final View access$getPersonBgView(AiPersonList2Fragment fragment) {
        return fragment.personBgView;
    }

    // Bridges the card holders call (same members as the access$ ones above).
    public static final View getPersonBgView(AiPersonList2Fragment fragment) {
        return fragment.personBgView;
    }

    public static final int getCurrentPosition(AiPersonList2Fragment fragment) {
        return fragment.currentPosition;
    }

    public static final PagerAdapter getAdapter(AiPersonList2Fragment fragment) {
        return fragment.adapter;
    }

    public static final ViewPager2 getPager(AiPersonList2Fragment fragment) {
        return fragment.pager;
    }

    public static final boolean checkEditingView(AiPersonList2Fragment fragment, View view) {
        return fragment.isViewVisible(view);
    }

    public static final void showViewsStatic(AiPersonList2Fragment fragment, View... views) {
        fragment.showViews(views);
    }

    public static final void hideViewsStatic(AiPersonList2Fragment fragment, View... views) {
        fragment.hideViews(views);
    }

    public static final void runShowRenameDialog(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.showRenameDialog(item);
    }

    public static final void runHandleItemClick(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.openAdjust(item);
    }

    public static final void runBindSelectedName(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.showMoreMenu(item);
    }

    public static final void runShowDeleteDialog(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.showDeleteDialog(item);
    }

    public static final void runShowAiGenCover(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.showAiGenCover(item);
    }

    public static final void runOpenMyPerson(AiPersonList2Fragment fragment, ImageTabDataItem item, int position) {
        fragment.onBtnClick(item, position);
    }

    public static final void runLoadItemImage(AiPersonList2Fragment fragment, ImageTabDataItem item) {
        fragment.updateBackground(item);
    }

    public static final void runRequestPhotoSelect(AiPersonList2Fragment fragment) {
        fragment.pickPhoto();
    }

    /** Same as downloadImageDefault: bit 4 forces the watermark on, bit 8 drops the callback. */
    public static void loadItemDefaults$default(AiPersonList2Fragment fragment, ImageTabDataItem item, int position,
            boolean watermark, Consumer callback, int mask, Object marker) {
        downloadImageDefault(fragment, item, position, watermark, callback, mask, marker);
    }

    /**
     * Builds a fresh adapter for the my-person cards: the default layout uses MyPersonHolder and
     * view type 1, the add card, uses AddPersonHolder; each holder gets the fragment and the
     * pager.
     */
    public final void initPersonPager() {
        ViewPager2 vp = this.pager;
        if (vp == null) return;
        // The new adapter is stored in the field and set on the pager in one step, so the field
        // and the pager always refer to the same adapter here.
        vp.setAdapter(this.adapter = new PagerAdapter<>());

        PagerAdapter<ImageTabDataItem> pagerAdapter = this.adapter;
        if (pagerAdapter != null) {
            class MyPersonCreator extends Lambda<BaseViewHolder<ImageTabDataItem>>
                    implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
                MyPersonCreator() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
                    return new MyPersonHolder(v, AiPersonList2Fragment.this, vp);
                }
            }

            pagerAdapter.registerLayout(LayoutRes.layout_person_card_item, new MyPersonCreator());
            class AddPersonCreator extends Lambda<BaseViewHolder<ImageTabDataItem>>
                    implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
                AddPersonCreator() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
                    return new AddPersonHolder(v, AiPersonList2Fragment.this, vp);
                }
            }

            pagerAdapter.registerViewType(1, LayoutRes.layout_person_card_add, new AddPersonCreator());
        }

        vp.setPageTransformer(this.pageTransformer);
        vp.setOffscreenPageLimit(3);
        vp.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        vp.setOffscreenPageLimit(3);
        // Unregistering before registering keeps a single pageCallback on the pager when the mode
        // changes several times.
        vp.unregisterOnPageChangeCallback(this.pageCallback);
        vp.registerOnPageChangeCallback(this.pageCallback);
    }

    /**
     * Same setup as initPersonPager, but with the card2 layouts and holders used while personMode
     * is true.
     */
    public final void initYearPager() {
        ViewPager2 vp = this.pager;
        if (vp == null) return;
        vp.setAdapter(this.adapter = new PagerAdapter<>());
        PagerAdapter<ImageTabDataItem> pagerAdapter = this.adapter;

        if (pagerAdapter != null) {
            class MyPerson2Creator extends Lambda<BaseViewHolder<ImageTabDataItem>>
                    implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
                MyPerson2Creator() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
                    return new MyPerson2Holder(v, AiPersonList2Fragment.this, vp);
                }
            }

            pagerAdapter.registerLayout(LayoutRes.layout_person_card2_item, new MyPerson2Creator());

            class AddPerson2Creator extends Lambda<BaseViewHolder<ImageTabDataItem>>
                    implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
                AddPerson2Creator() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
                    return new AddPerson2Holder(v, AiPersonList2Fragment.this, vp);
                }
            }

            pagerAdapter.registerViewType(1, LayoutRes.layout_person_card2_add, new AddPerson2Creator());
        }

        vp.setPageTransformer(this.pageTransformer);
        vp.setOffscreenPageLimit(3);
        vp.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        vp.setOffscreenPageLimit(3);
        vp.unregisterOnPageChangeCallback(this.pageCallback);
        vp.registerOnPageChangeCallback(this.pageCallback);
    }

    /**
     * Saves the file only while the view is alive and shows a success or failure toast depending
     * on whether FileUtils returned a result.
     */
    public final void saveToGallery(String filePath) {
        FragmentActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        if (isViewAlive()) {
            if (FileUtils.saveToGallery(ac, filePath) != null) {
                showSuccessToast(StringIds.str_pic_save_success);
            }
            else {
                showErrorToast(StringIds.str_pic_save_fail);
            }

            // The file is deleted after either outcome, because the gallery holds its own copy on
            // success.
            FileUtils.deleteFile(filePath);
        }
    }

    public final boolean isWatermarkOff() {
        return this.watermarkOff;
    }

    /**
     * Runs only while the tool buttons are visible, i.e. not on the add card, and only with an
     * attached activity; the tool opens after the login check.
     */
    public final void openPersonTool(String tag) {
        if (!isViewVisible(this.btnRecycler)) return;
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        AccountManager.Companion.getInstance().checkLogin(activity, () -> onPersonToolLogin(this, tag));
    }

    /**
     * Starts the photo selector through the login check and then the photo permission request.
     */
    public final void pickPhoto() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        AiPersonList2Fragment fragment = this;
        AccountManager.Companion.getInstance().checkLogin(activity, () -> onPickPhotoLogin(fragment, fragment, activity));
    }

    public final void openMine() {
        MineActivity.Companion.start(getActivity(), 6);
    }

    /**
     * Same guards as openPersonTool, but passes the year tool type after login.
     */
    public final void openYearTool(String type) {
        if (!isViewVisible(this.btnRecycler)) return;
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        AccountManager.Companion.getInstance().checkLogin(activity, () -> onYearToolLogin(this, type));
    }

    /**
     * Deletes an avatar on the server and reloads the list once the LiveData reports success.
     */
    public final void deleteItem(ImageTabDataItem item) {
        String id = item.id;
        // An empty id returns before the spinner is shown, so nothing is requested.
        if (id.length() == 0) return;
        showLoading();

        LiveData data = null;
        // The two modes call different ShangViewModel methods; both return LiveData of an error
        // string, observed below.
        if (this.personMode) {
            ShangViewModel vm = this.viewModel;
            if (vm != null) {
                data = vm.fetchAvatarById(id);
            }
        }
        else {
            ShangViewModel vm = this.viewModel;
            if (vm != null) {
                data = vm.deleteAvatars(CollectionsKt.listOf(id));
            }
        }
        if (data != null) {
            LifecycleOwner owner = this.getViewLifecycleOwner();
            class AvatarObserver extends Lambda<Unit> implements Function1<String, Unit> {
                AvatarObserver() {
                    super(1);
                }

                @Override
                public final Unit invoke(String error) {
                    // A non-empty error string is a failure: the spinner closes and the message is
                    // shown, with the list left as it is.
                    if (error != null && error.length() != 0) {
                        AiPersonList2Fragment.access$hideLoading(AiPersonList2Fragment.this);
                        AiPersonList2Fragment.this.showErrorMessage(error);
                    }
                    else {
                        // On success the next list steps back one page, the local image file is
                        // removed, and mask 3 reloads without the spinner.
                        AiPersonList2Fragment.access$setKeepPosition(AiPersonList2Fragment.this, true);
                        FileUtils.deleteFile(item.imgUrl);
                        AiPersonList2Fragment.loadDataDefault(AiPersonList2Fragment.this, false, false, 3, null);
                    }
                    return Unit.INSTANCE;
                }
            }

            AvatarObserver avatarObserver = new AvatarObserver();
            data.observe(owner, new FunctionObserverWrapper(avatarObserver));
        }
    }

    /**
     * Shows a reusable confirmation dialog whose confirm button deletes the given item.
     */
    public final void showDeleteDialog(ImageTabDataItem item) {
        FragmentActivity ac = getActivity();
        if (ac == null) return;
        // The dialog is created only once, but its button layout is inflated again on every call,
        // so the confirm listener always refers to the latest item.
        if (this.contentDialog == null) {
            this.contentDialog = new CustomTipDialog(ac, 0, 2, null);
        }

        CustomTipDialog dialog = this.contentDialog;
        if (dialog != null) {
            dialog.show();
            String content = ResUtils.getString(StringIds.str_dialog_content_one);
            dialog.setContent(content, true);
            dialog.setTitleRes(StringIds.str_dialog_title_one);

            // The custom layout supplies the cancel and confirm views, found by their shared left
            // and right text ids.
            View root = LayoutInflater.from(ac).inflate(LayoutRes.layout_dialog_btn, null);
            CustomTipDialog.setCustomViewDefault(dialog, root, false, false, 2, null);
            View cancel = root.findViewById(ViewIds.tv_left_text);
            View confirm = root.findViewById(ViewIds.tv_right_text);
            AiPersonList2Fragment fragment = this;
            cancel.setOnClickListener(v -> onDeleteCancel(fragment, v));
            confirm.setOnClickListener(v -> onDeleteConfirm(fragment, item, v));
        }
    }

    /**
     * Opens the more menu for an item, records it as selectedItem, and shows its name.
     */
    public final void showMoreMenu(ImageTabDataItem item) {
        this.selectedItem = item;
        makeVisible(this.moreCover);
        CharSequence name = item.name;
        TextView tv = this.nameText;
        if (tv != null) {
            tv.setText(name);
        }

        // The edit icon appears only for a non-empty name.
        if (name.length() > 0) {
            makeVisible(this.nameEditIcon);
        }
        else {
            makeInvisible(this.nameEditIcon);
        }
    }

    /**
     * Shows a reusable dialog with a fresh editor pre-filled with the item's name and binds
     * cancel, clear and confirm to that editor.
     */
    public final void showRenameDialog(ImageTabDataItem item) {
        FragmentActivity ac = getActivity();
        if (ac == null) return;

        CharSequence title = item.name;
        if (this.renameDialog == null) {
            this.renameDialog = new CustomTipDialog(ac, 0, 2, null);
        }

        CustomTipDialog dialog = this.renameDialog;
        if (dialog != null) {
            dialog.show();
            dialog.setTitleText("修改名称");
            // A new layout is inflated on each call, so the editor, watcher and listeners belong
            // to this showing only.
            final View root = LayoutInflater.from(ac).inflate(LayoutRes.layout_dialog_ai_person_rename, null);
            dialog.setCustomView(root, false, false);
            View edInput = root.findViewById(ViewIds.ed_ai_person_editor_input);
            EditText editText = (EditText) edInput;
            final View vClear = root.findViewById(ViewIds.v_ai_person_editor_clear);
            editText.setText(title);

            // The clear view starts visible only when there is a name to clear.
            if (title.length() > 0) {
                makeVisible(vClear);
            }
            else {
                makeInvisible(vClear);
            }

            editText.requestFocus();
            EditTextUtils.moveCursorToEnd(editText);

            // Showing the keyboard 200 ms later gives the dialog time to appear and the editor
            // time to take focus.
            postDelayedTask(() -> showRenameKeyboard(editText), 200L);
            View cancel = root.findViewById(ViewIds.tv_left_text);
            View confirm = root.findViewById(ViewIds.tv_right_text);
            View confirmView = (CustomWeightTextView) confirm;
            // Keeps the clear view visible only while the editor has text.
            final TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && s.length() != 0) {
                        access$visible(AiPersonList2Fragment.this, vClear);
                    }
                    else {
                        access$invisible(AiPersonList2Fragment.this, vClear);
                    }
                }
            };

            AiPersonList2Fragment fragment = this;
            vClear.setOnClickListener(v -> onRenameClear(fragment, vClear, editText, v));
            editText.addTextChangedListener(textWatcher);
            // Cancel detaches this watcher and hides the keyboard before closing the dialog.
            cancel.setOnClickListener(v -> onRenameCancel(editText, textWatcher, fragment, v));
            confirmView.setOnClickListener(v -> onRenameConfirm(editText, textWatcher, fragment, item, v));
        }
    }

    /**
     * Opens the adjust screen for an item once its image is usable.
     */
    public final void openAdjust(ImageTabDataItem item) {
        String path = item.imgUrl;
        // A failed item shows an error and an item with an empty path shows a wait message;
        // neither opens the screen.
        if (item.isFail()) {
            showErrorToast(StringIds.str_toast_load_file_error);
            return;
        }
        if (path.length() == 0) {
            this.showInfoToast(StringIds.str_loading_wait);
            return;
        }

        AiPersonList2Fragment fragment = this;
        Consumer<String> callback = s -> startAdjust(item, fragment, s);

        // A path containing "my_person_thumb" is downloaded again through downloadImage with
        // watermark false, which targets getMyPersonDir, and the adjust screen receives the new
        // path; any other path is used directly.
        if (StringsKt.contains(path, "my_person_thumb", false)) {
            showLoading();
            downloadImage(item, currentPosition, false, path2 -> onAdjustThumbDownloaded(fragment, callback, path2));
        }
        else {
            callback.accept(path);
        }
    }

    /**
     * Marks the cover as opened from a card with -1 and stores the card item for downloadSelected.
     */
    public final void showAiGenCover(ImageTabDataItem item) {
        this.moreItemId = -1;
        this.pendingItem = item;
        makeVisible(this.aiGenCover);
    }

    /**
     * Loads the image for the item's object id into a local folder and passes the result to
     * ImageLoadCallback along with the position and callback.
     */
    public final void downloadImage(ImageTabDataItem item, int pos, boolean watermark, Consumer<String> callback) {
        String id = item.getObjectId();
        File dir = FileHelper.getMyPersonDir();
        File dirs = FileHelper.getMyPersonThumbDir();
        // With watermark true the thumbnail folder is used, otherwise the my-person folder.
        if (watermark) {
            dir = dirs;
        }

        MineViewModel v = this.pageConfig;
        if (v != null) {
            // The directory is passed as an absolute path, or null when the helper returns no
            // folder.
            LiveData data = MineViewModel.loadObjectImage$default(v, id, dir != null ? dir.getAbsolutePath() : null, false, 0,
                    watermark, 8, null);
            if (data != null) {
                LifecycleOwner owner = getViewLifecycleOwner();
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(item, this, pos, callback);
                data.observe(owner, new FunctionObserverWrapper(imageLoadCallback));
            }
        }
    }

    @Override
    public String getPageTag() {
        return "AiPersonList2Fragment";
    }

    /**
     * Starts generation from the current page item after the same checks as openAdjust.
     */
    public final void openGenerate(String name, String type) {
        Bundle bundle = new Bundle();
        // With no item at the current page, a warning is shown and nothing starts.
        ImageTabDataItem item = this.getCurrentPageItem();
        if (item == null) {
            showWarningToast(StringIds.str_pic_empty);
            return;
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        String path = item.imgUrl;
        String idStr = item.id;

        if (item.isFail()) {
            showErrorToast(StringIds.str_toast_load_file_error);
            return;
        }
        if (path.length() == 0) {
            showInfoToast(StringIds.str_loading_wait);
            return;
        }

        // The bundle, name, type and id are captured now; only the image path is supplied later.
        Consumer<String> func = s -> startGenerate(bundle, name, activity, type, idStr, s);

        // A path containing "my_person_thumb" is downloaded again first, and the spinner closes
        // before generation starts with the new path.
        if (StringsKt.contains(path, "my_person_thumb", false)) {
            showLoading();
            downloadImage(item, currentPosition, false, s -> onGenerateThumbDownloaded(this, func, s));
        }
        else {
            func.accept(path);
        }
    }

    /**
     * Requests the list for the current mode; results come back through itemsObserver and
     * onItemsChanged.
     */
    public final void loadData(boolean loadmore, boolean firstLoad) {
        if (!AccountManager.Companion.getInstance().isLogin()) {
            this.hideLoading();
            return;
        }

        // A second call while a request is pending is ignored; the flag is cleared only in
        // onItemsChanged.
        if (this.loading) return;

        if (firstLoad) {
            showLoading();
        }

        // firstLoad only decides whether the spinner is shown; the request itself does not depend
        // on it.
        boolean loadmore1 = !loadmore;
        this.refreshAllowed = loadmore1;

        this.loading = true;
        this.loadMore = loadmore;

        // Year mode always requests tab items; my-person mode loads more avatars when loadmore is
        // true and refreshes the avatar list otherwise.
        if (this.personMode) {
            ShangViewModel vm = this.viewModel;
            if (vm != null) {
                ShangViewModel.loadTabItemsDefaults(vm, null, 1, null);
            }
        }
        else if (loadmore) {
            ShangViewModel vm = this.viewModel;
            if (vm != null) {
                ShangViewModel.loadAvatarListDefaults(vm, false, 0, false, 7, null);
            }
        }
        else {
            ShangViewModel vm = this.viewModel;
            if (vm != null) {
                ShangViewModel.refreshAvatarListDefaults(vm, 0, false, 3, null);
            }
        }
    }

    /**
     * Returns the pager to the saved page after a configuration change, with a background for a
     * real item.
     */
    public final void restorePosition() {
        Ref.ObjectRef<ImageTabDataItem> itemRef = new Ref.ObjectRef<>();
        itemRef.element = getCurrentListItem();
        int index = getItems().size();
        ImageTabDataItem item = itemRef.element;
        CharSequence p0 = (item != null ? item.imgUrl : null);
        // When the current item has no image path, e.g. the add card, the item two before the end
        // is used instead: with 5 items that is index 3, the last avatar.
        if (p0 == null || p0.length() == 0) {
            List<ImageTabDataItem> list = getItems();
            index -= 2;
            itemRef.element = CollectionsKt.getOrNull(list, index);
        }

        final int at = this.currentPosition;
        ViewPager2 vp = this.pager;
        if (vp != null) {
            // Steps back one page without animation; onPositionRestored then moves to the saved
            // page on the next post, so the pager performs a real page change.
            vp.setCurrentItem(at - 1, false);
        }

        // If no item was found, the pager stays one page before the saved one.
        postTask(() -> onPositionRestored(itemRef, this, at));
    }

    /**
     * Jumps the pager without animation and without the page transformer.
     */
    public final void setPagerPosition(int position) {
        ViewPager2 vp = this.pager;
        if (vp != null) {
            // Removing the transformer keeps it from running during the jump; it is put back on
            // the next post by restorePageTransformer.
            vp.setPageTransformer(null);
            vp.setCurrentItem(position, false);
            this.postTask(() -> restorePageTransformer(this));
        }
    }

    /**
     * Stores the mode and forwards it to pageConfig.setPersonMode; the page layout itself changes
     * in the ModeObserver attached to pageConfig.personMode.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        MineViewModel v = this.pageConfig;
        if (v != null) {
            v.setPersonMode(mode);
        }
    }

    /**
     * Mask 2 gives loadData(true, false): a load-more request without the spinner.
     */
    @Override
    public void onRefresh() {
        loadDataDefault(this, true, false, 2, null);
    }

    /**
     * Sets the top background height to 0.472 of the screen width, truncated: a 1080 px wide
     * screen gives 509 px.
     */
    public final void updateTopBgHeight() {
        int height = (int) (UtilsBridge.getScreenWidth() * 0.472f);
        setViewHeight(this.topBg, height);
    }

    /**
     * Reports the button's event and opens the tool matching the item's nameRes; an unknown
     * nameRes does nothing.
     */
    public final void onBtnClick(ImageTabDataItem item, int position) {
        int nameRes = item.nameRes;
        if (nameRes == StringIds.str_my_person_my_logo) {
            StatsReporter.INSTANCE.trackEvent("IP_Logo", StringIds.IP_Logo, StringIds.IP_Logo_desc);
            this.openPersonTool(AiPersonLogoFragment.Companion.getTAG());
        }
        else if (nameRes == StringIds.str_my_person_my_face) {
            StatsReporter.INSTANCE.trackEvent("IP_stickers", StringIds.IP_stickers, StringIds.IP_stickers_desc);
            this.openPersonTool(AiPersonFaceFragment.Companion.getTag());
        }
        else if (nameRes == StringIds.str_my_person_my_create) {
            StatsReporter.INSTANCE.trackEvent("IP_product", StringIds.IP_product, StringIds.IP_product);
            this.openPersonTool(AiPersonCreateFragment.Companion.tag());
        }
        else if (nameRes == StringIds.str_new_year_face) {
            StatsReporter.INSTANCE.trackEvent("new_year_stickers", StringIds.new_year_stickers,
                    StringIds.new_year_stickers_desc);
            openYearTool("face");
        }
        else if (nameRes == StringIds.str_new_year_red) {
            StatsReporter.INSTANCE.trackEvent("new_year_red_packet", StringIds.new_year_red_packet,
                    StringIds.new_year_red_packet_desc);
            openYearTool("red");
        }
        else if (nameRes == StringIds.str_new_year_post) {
            StatsReporter.INSTANCE.trackEvent("new_year_meme", StringIds.new_year_meme,
                    StringIds.new_year_meme_desc);
            openYearTool("post");
        }
    }

    /**
     * An empty name shows a warning and keeps the dialog open; otherwise the dialog closes before
     * the request is sent.
     */
    public final void submitRename(String name, String id) {
        boolean empty = name.length() == 0;
        if (empty) {
            showWarningToast(StringIds.str_toast_input_word);
            return;
        }
        dismissRenameDialog();
        renameAvatar(name, id);
    }

    /**
     * Sends the new name for the given id and reloads the list on success.
     */
    public final void renameAvatar(String name, String id) {
        DtoReqAvatarCreateOrUpdate param = new DtoReqAvatarCreateOrUpdate(null, null, null, null, 15, null);
        param.setId(id);
        param.setName(name);
        showLoading();

        ShangViewModel vm = this.viewModel;
        if (vm != null) {
            LiveData data = vm.updateAvatar(param);
            if (data != null) {
                LifecycleOwner owner = getViewLifecycleOwner();
                class NameObserver extends Lambda<Unit> implements Function1<Pair<DtoResAvatarData, String>, Unit> {
                    NameObserver() {
                        super(1);
                    }

                    @Override
                    public final Unit invoke(Pair<DtoResAvatarData, String> pair) {
                        String error = pair.getSecond();

                        if (error != null && error.length() != 0) {
                            access$hideLoading(AiPersonList2Fragment.this);
                            AiPersonList2Fragment.this.showErrorMessage(error);
                        }
                        else {
                            // A successful rename reloads with mask 3, without the spinner, and
                            // moves the pager to the first page.
                            access$setResetToFirst(AiPersonList2Fragment.this, true);
                            loadDataDefault(AiPersonList2Fragment.this, false, false, 3, null);
                        }
                        return Unit.INSTANCE;
                    }
                }

                NameObserver nameObserver = new NameObserver();
                data.observe(owner, new FunctionObserverWrapper(nameObserver));
            }
        }
    }

    /**
     * Loads the item's image into personBg and, once it loads, refreshes the blurred layer.
     */
    public final void updateBackground(ImageTabDataItem item) {
        // The year mode uses its own fixed backgrounds, so no image is loaded there.
        if (personMode) return;

        String path = item.imgUrl;
        if (path.length() > 0) {
            File file = new File(path);
            // The cache key changes when the file changes: lastModified 123, length 456 and id "a"
            // give "123456a"; a missing file gives a null key.
            String key = file.exists() ? "" + file.lastModified() + file.length() + item.id : null;

            ImageView bg = this.personBg;
            if (bg != null) {
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clearing the view first cancels any previous load, so an earlier request cannot
                // replace the new image.
                Glide.with(bg).clear(bg);
                ImageLoader.loadImageCache(bg.getContext(), path, bg, key, () -> onBackgroundLoaded(this, bg));
            }
        }
    }

    /**
     * Closes the delete dialog only when it exists and is showing.
     */
    public final void dismissDeleteDialog() {
        Dialog dialog = this.contentDialog;
        if (dialog != null && dialog.isShowing()) {
            Dialog dialog2 = this.contentDialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
    }

    /**
     * Hides the soft keyboard before closing the rename dialog, and even when the dialog is not
     * showing.
     */
    public final void dismissRenameDialog() {
        hideSoftInput();
        Dialog dialog = this.renameDialog;
        if (dialog != null && dialog.isShowing()) {
            Dialog dialog2 = this.renameDialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
    }

    /**
     * Sets up the network, list and mode observers, picks the first mode, and registers the event
     * and keyboard listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The network state is observed on the view lifecycle, and each new state is logged and
        // its refresh called.
        LiveData data = AppContainer.Companion.getInstance().getNetworkStateData();
        LifecycleOwner owner = getViewLifecycleOwner();

        class NetworkObserver extends Lambda<Unit> implements Function1<NetworkState, Unit> {
            NetworkObserver() {
                super(1);
            }

            @Override
            public final Unit invoke(NetworkState state) {
                access$log(AiPersonList2Fragment.this, "networkState:" + state);
                state.refresh();
                return Unit.INSTANCE;
            }
        }

        NetworkObserver networkObserver = new NetworkObserver();
        data.observe(owner, new FunctionObserverWrapper(networkObserver));

        // List results reach onItemsChanged through itemsObserver; the avatar refreshing and
        // loading LiveData get their own observers as well.
        ShangViewModel vm = this.viewModel;
        if (vm != null) {
            vm.tabItemsAlias.observe(this.getViewLifecycleOwner(), this.itemsObserver);
            LiveData data2 = vm.getAvatarRefreshingData();
            LifecycleOwner owner2 = this.getViewLifecycleOwner();
            BooleanNoOp noOpA = BooleanNoOp.INSTANCE;
            data2.observe(owner2, new FunctionObserverWrapper(noOpA));
            LiveData data3 = vm.getAvatarLoadingData();
            LifecycleOwner owner3 = this.getViewLifecycleOwner();
            BooleanNoOp2 noOpB = BooleanNoOp2.INSTANCE;
            data3.observe(owner3, new FunctionObserverWrapper(noOpB));
        }

        // Read once here and captured by ModeObserver, so later changes to the setting are not
        // picked up until the view is created again.
        boolean isYearOn = UserViewModel.Companion.isYearModeEnabled();

        MineViewModel v = this.pageConfig;
        if (v != null) {
            LiveData personModeLive = v.personMode;
            LifecycleOwner modeOwner = this.getViewLifecycleOwner();

            class ModeObserver extends Lambda<Unit> implements Function1<Integer, Unit> {
                ModeObserver() {
                    super(1);
                }

                @Override
                public final Unit invoke(Integer it) {
                    // A null value or any value other than 1 selects my-person mode.
                    if (it == null || it.intValue() != 1) {
                        access$setPersonMode(AiPersonList2Fragment.this, false);
                        access$visible(AiPersonList2Fragment.this, access$getTopBg(AiPersonList2Fragment.this));
                        View rootView = AiPersonList2Fragment.this.getView();
                        if (rootView != null) {
                            rootView.setBackgroundResource(ColorRes.black);
                        }

                        access$visible(AiPersonList2Fragment.this, access$getPersonBgView(AiPersonList2Fragment.this),
                                access$getBlurBg(AiPersonList2Fragment.this));
                        access$gone(AiPersonList2Fragment.this, access$getYearBg1(AiPersonList2Fragment.this),
                                access$getYearBg2(AiPersonList2Fragment.this),
                                access$getYearBg3(AiPersonList2Fragment.this));
                        TextView modeText = access$getModeChangeText(AiPersonList2Fragment.this);
                        if (modeText != null) {
                            modeText.setText(StringIds.str_person_mode_one);
                        }

                        // The old adapter is removed from the pager and the field before the new
                        // pager setup, so holders of the previous mode are not reused.
                        ViewPager2 vp = access$getPager(AiPersonList2Fragment.this);
                        if (vp != null) {
                            vp.setAdapter(null);
                        }

                        access$setAdapter(AiPersonList2Fragment.this, null);
                        access$initPersonPager(AiPersonList2Fragment.this);
                        loadDataDefault(AiPersonList2Fragment.this, false, true, 1, null);
                        AppToolBar bar = access$getToolBar(AiPersonList2Fragment.this);
                        if (bar != null) {
                            bar.setTitle(StringIds.str_main_person);
                        }
                    }
                    else {
                        // Value 1 selects year mode with the gradient background and the three
                        // year background views.
                        access$setPersonMode(AiPersonList2Fragment.this, true);
                        access$gone(AiPersonList2Fragment.this, access$getPersonBgView(AiPersonList2Fragment.this),
                                access$getBlurBg(AiPersonList2Fragment.this),
                                access$getTopBg(AiPersonList2Fragment.this));
                        access$visible(AiPersonList2Fragment.this, access$getYearBg1(AiPersonList2Fragment.this),
                                access$getYearBg2(AiPersonList2Fragment.this),
                                access$getYearBg3(AiPersonList2Fragment.this));
                        View rootView = AiPersonList2Fragment.this.getView();
                        if (rootView != null) {
                            rootView.setBackgroundResource(DrawableIds.shape_red_red_orange_gradient);
                        }

                        TextView modeText = access$getModeChangeText(AiPersonList2Fragment.this);
                        if (modeText != null) {
                            modeText.setText(StringIds.str_person_mode_zero);
                        }

                        ViewPager2 vp = access$getPager(AiPersonList2Fragment.this);
                        if (vp != null) {
                            vp.setAdapter(null);
                        }

                        access$setAdapter(AiPersonList2Fragment.this, null);
                        access$initYearPager(AiPersonList2Fragment.this);
                        loadDataDefault(AiPersonList2Fragment.this, false, true, 1, null);
                        AppToolBar bar = access$getToolBar(AiPersonList2Fragment.this);
                        if (bar != null) {
                            bar.setTitle(StringIds.str_new_year);
                        }
                    }

                    // Without year mode the mode switch and the top background stay hidden.
                    if (!isYearOn) {
                        access$setModeChangeVisible(AiPersonList2Fragment.this, false);
                    }

                    // Old button views are removed before initBtnRv installs the list and layout
                    // for the new mode.
                    ViewGroup node = access$getBtnRecycler(AiPersonList2Fragment.this);

                    if (node != null) {
                        node.removeAllViews();
                    }

                    access$initBtnRv(AiPersonList2Fragment.this);
                    return Unit.INSTANCE;
                }
            }

            ModeObserver modeObserver = new ModeObserver();
            personModeLive.observe(modeOwner, new FunctionObserverWrapper(modeObserver));
        }

        // With year mode on, the caller's tag_name picks the first mode: the main tag gives 0, the
        // jump-year tag gives 1, and anything else uses the activity's default tab.
        int defaultTab = AiPersonActivity.Companion.getDefaultTab();

        if (isYearOn) {
            String tagName = this.tagName;
            if (Intrinsics.areEqual(tagName, MainActivity.Companion.getTagName())) {
                this.setMode(0);
            }
            else if (Intrinsics.areEqual(tagName, AiPersonJumpYearActivity.Companion.tag())) {
                this.setMode(1);
            }
            else {
                this.setMode(defaultTab);
            }
            this.setModeChangeVisible(true);
        }
        else {
            this.setMode(0);
        }

        // The event subscription matches the unsubscribe in onDestroyView.
        EventBus.getDefault().subscribe("event_ai_person_page2", this.onLoginEvent);
        FragmentActivity ac = this.getActivity();
        if (ac == null) return;
        // Keyboard heights reach onImeHeightChanged through keyboardListener.
        KeyboardUtils.addKeyboardListener(ac, this.keyboardListener);
    }

    /**
     * A RESULT_OK from the adjust screen, request code 100, refreshes the list the same way as the
     * login event.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            onLoginEvent.accept("");
        }
    }

    /**
     * Puts the pager back on the saved page and recomputes the top background height for the new
     * screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restorePosition();
        updateTopBgHeight();
    }

    /**
     * Reads the id argument, 0 when there are no arguments, into both argId and jumpTarget, and
     * the optional tag_name that onActivityCreated uses to pick the first mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        int i = arguments == null ? 0 : arguments.getInt("id");
        Bundle arguments2 = getArguments();
        this.tagName = (arguments2 == null ? null : arguments2.getString("tag_name"));
        this.argId = i;
        this.jumpTarget = i;
        // The three view models come from newViewModelProvider before any view exists, so the view
        // callbacks can use them.
        this.viewModel = this.newViewModelProvider().get(ShangViewModel.class);
        this.pageConfig = this.newViewModelProvider().get(MineViewModel.class);
        this.aiGenViewModel = this.newViewModelProvider().get(AiGenViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ai_person_list2_view, container, false);
    }

    /**
     * Undoes what the view setup registered: the event subscription, the dialogs, the page
     * callback, the adapter, the blurred bitmap, the editor watcher and the soft input state.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unsubscribe("event_ai_person_page2", this.onLoginEvent);
        this.dismissRenameDialog();
        this.dismissDeleteDialog();
        // The callback is unregistered before the adapter is removed, so clearing the adapter does
        // not run the page handler.
        ViewPager2 vp = this.pager;
        if (vp != null) {
            vp.unregisterOnPageChangeCallback(this.pageCallback);
        }

        ViewPager2 vp2 = this.pager;
        if (vp2 != null) {
            vp2.setAdapter(null);
        }

        this.adapter = null;
        ImageView bg = this.blurBg;
        if (bg != null) {
            bg.setImageBitmap(null);
        }

        // Resets the permission request state of PermissionUtils when the view goes away.
        PermissionUtils.resetPermissionRequests();
        TextView tv = this.nameEditor;
        if (tv != null) {
            tv.removeTextChangedListener(this.textWatcher);
        }

        Activity ac = getActivity();
        if (ac == null) return;

        KeyboardUtils.resetSoftInput(ac.getWindow());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    /**
     * Finds the views, hides the overlay covers, wires the click listeners and sizes the toolbar
     * for the status bar.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.topBg = view.findViewById(ViewIds.iv_year_top_bg);
        this.updateTopBgHeight();
        this.yearBg1 = view.findViewById(ViewIds.iv_year_bg1);
        this.yearBg2 = view.findViewById(ViewIds.iv_year_bg2);
        this.yearBg3 = view.findViewById(ViewIds.iv_year_bg3);
        AppToolBar bar = (AppToolBar) view.findViewById(ViewIds.tool_bar);
        this.toolBar = bar;

        if (bar != null) {
            bar.setOnMoreListener(() -> onMoreClick(this));
        }

        this.moreCover = view.findViewById(ViewIds.fl_person_more_cover);
        this.editorInput = view.findViewById(ViewIds.v_ai_person_more_editor_input);
        this.nameText = (TextView) view.findViewById(ViewIds.tv_ai_person_more_editor_input);
        this.nameEditIcon = view.findViewById(ViewIds.iv_ai_person_more_editor_input);
        // The more-menu entries and the inline editor row all route through onViewClick.
        this.setClickListeners(view.findViewById(ViewIds.v_more_ip_download), view.findViewById(ViewIds.v_more_ip_delete),
                view.findViewById(ViewIds.iv_more_ip_exit), this.editorInput);
        this.makeGone(this.moreCover);
        this.nameCover = view.findViewById(ViewIds.fl_person_name_cover);
        this.nameBottom = view.findViewById(ViewIds.v_person_name_bottom);
        this.nameEditor = (EditText) view.findViewById(ViewIds.ed_ai_person_name_editor_input);
        this.nameSure = view.findViewById(ViewIds.v_person_name_name_sure);
        this.setClickListeners(this.nameSure);
        this.makeGone(this.nameCover);
        this.aiGenCover = view.findViewById(ViewIds.fl_ai_image_cover);
        CustomSwitchBar switchBar = (CustomSwitchBar) view.findViewById(ViewIds.csb_ai_gen_check);
        this.watermarkSwitch = switchBar;

        // The switch is disabled and unchecked, so watermarkOff starts true; the row click in
        // onViewClick still toggles it.
        if (switchBar != null) {
            switchBar.setEnabled(false);
            this.setWatermark(false);
        }

        this.makeGone(this.aiGenCover);
        this.setClickListeners(view.findViewById(ViewIds.iv_ai_gen_exit), view.findViewById(ViewIds.iv_ai_gen_done),
                view.findViewById(ViewIds.ll_ai_gen_wm));
        // The tool buttons start invisible until pageCallback shows them for a card page.
        this.makeInvisible(this.btnRecycler = (CustomTypeRecyclerView<ImageTabDataItem>) view.findViewById(ViewIds.rv_my_person_btn));

        this.personBg = (ImageView) view.findViewById(ViewIds.iv_person_bg);
        this.personBgView = view.findViewById(ViewIds.v_person_bg);
        this.blurBg = (ImageView) view.findViewById(ViewIds.iv_blur_bg);
        this.pager = (ViewPager2) view.findViewById(ViewIds.vp_my_person);

        // The toolbar height includes the status bar: a status bar of 60 px and a toolbar of 150
        // px give 210 px.
        int statusBar = StatusBarUtils.getStatusBarHeight();
        int toolBarHeight = Dimens.Companion.getToolBarHeight() + statusBar;

        View bg = this.personBg;
        if (bg != null) {
            bg.setPadding(0, statusBar, 0, 0);
        }

        View toolBarView = this.toolBar;
        if (toolBarView != null) {
            toolBarView.setPadding(0, statusBar, 0, 0);
            ViewGroup.LayoutParams lp = toolBarView.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
            if (mlp != null) {
                // The height is set only when the toolbar's layout params are MarginLayoutParams.
                mlp.height = toolBarHeight;
            }
        }

        this.modeChange = view.findViewById(ViewIds.v_person_mode_change);
        this.modeChangeText = (TextView) view.findViewById(ViewIds.tv_person_mode_change);
        this.setClickListeners(this.modeChange);
    }

    /**
     * Requests storage permission and, through its callback, downloads the selected image and
     * saves it to the gallery.
     */
    public final void downloadWithPermission() {
        PermissionUtils.requestStoragePermissionFragment(this, () -> onStoragePermissionGranted(this));
    }

    /**
     * The top background is shown and hidden together with the mode switch.
     */
    public final void setModeChangeVisible(boolean visible) {
        if (visible) {
            makeVisible(this.modeChange);
            makeVisible(this.topBg);
        }
        else {
            makeGone(this.topBg);
            makeGone(this.modeChange);
        }
    }

    /**
     * Downloads the chosen item's image with the current watermark setting and passes the local
     * path to the callback.
     */
    public final void downloadSelected(boolean isFavor, Consumer<String> callback) {
        ImageTabDataItem item;
        // A card in year mode is chosen through showAiGenCover and a menu item in my-person mode
        // through showMoreMenu, so the source field depends on the mode.
        if (personMode) {
            item = this.pendingItem;
        }
        else {
            item = this.selectedItem;
        }
        // A null item passes a null image url to the path helper.
        String path = FileHelper.getImageRelativePath(item == null ? null : item.imgUrl);
        if (isFavor) {
            showLoading();
        }

        AiGenViewModel repo = this.aiGenViewModel;
        if (repo != null) {
            LiveData data = repo.downloadImage(path, isWatermarkOff());
            if (data != null) {
                LifecycleOwner owner = getViewLifecycleOwner();
                class DownloadObserver extends Lambda<Unit> implements Function1<Pair<String, String>, Unit> {
                    DownloadObserver() {
                        super(1);
                    }

                    @Override
                    public final Unit invoke(Pair<String, String> pair) {
                        access$hideLoading(AiPersonList2Fragment.this);
                        String path = pair.getFirst();
                        String error = pair.getSecond();
                        access$setSelectedItem(AiPersonList2Fragment.this, null);
                        access$setPendingItem(AiPersonList2Fragment.this, null);

                        // Both selections are cleared whatever the result, so a later cover or
                        // menu action needs a new selection.
                        if (error.length() > 0) {
                            AiPersonList2Fragment.this.showErrorMessage(error);
                        }
                        else if (path != null && path.length() != 0) {
                            Consumer<String> consumer = callback;
                            if (consumer != null) {
                                consumer.accept(path);
                            }
                        }

                        access$hideLoading(AiPersonList2Fragment.this);
                        return Unit.INSTANCE;
                    }
                }

                DownloadObserver downloadObserver = new DownloadObserver();
                data.observe(owner, new FunctionObserverWrapper(downloadObserver));
            }
        }
    }

    /**
     * Moves the switch to the given state and stores the inverse in watermarkOff.
     */
    public final void setWatermark(boolean checked) {
        CustomSwitchBar bar = this.watermarkSwitch;
        if (bar != null) {
            bar.setCheckedAnimated(checked, false);
        }

        this.watermarkOff = !checked;
    }

    public final void setNameSureEnabled(boolean enabled) {
        View view = this.nameSure;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Asks the adapter for the item at the pager's current page, page 0 without a pager; the
     * result is null when there is no adapter.
     */
    public final ImageTabDataItem getCurrentPageItem() {
        ViewPager2 pager = this.pager;
        int index = pager != null ? pager.getCurrentItem() : 0;

        PagerAdapter<ImageTabDataItem> adapter = this.adapter;
        return adapter != null ? adapter.getItem(index) : null;
    }

    /**
     * Returns null without a pager or when the current page is outside the list.
     */
    public final ImageTabDataItem getCurrentListItem() {
        ViewPager2 vp = this.pager;
        if (vp != null) {
            int position = vp.getCurrentItem();
            return CollectionsKt.getOrNull(getItems(), position);
        }

        return null;
    }

    /**
     * Fills the tool button row for the current mode with one ImageBtnHolder per item.
     */
    public final void initBtnRv() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The year mode uses the btn2 item layout and my-person mode the plain one.
        int resId = this.personMode ? LayoutRes.layout_person_btn2_item : LayoutRes.layout_person_btn_item;
        final boolean isZh = App.Companion.isChinese();

        List list;

        if (this.personMode) {
            list = this.yearItems;
        }
        else {
            Iterable<ImageTabDataItem> data = this.myPersonItems;

            ArrayList objs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));

            for (ImageTabDataItem item : data) {
                if (item.nameRes == StringIds.str_my_person_my_face) {
                    // Changes the shared face item in place, so the drawable follows the language
                    // at the time of each rebuild.
                    item.imgRes = (isZh ? DrawableIds.ic_person_my_face : DrawableIds.ic_person_my_face_en);
                }

                objs.add(item);
            }

            list = objs;
        }

        int size = list.size();
        // The layout manager receives the number of buttons in the row.
        ButtonLayoutManager btnLm = new ButtonLayoutManager(activity, size);
        CustomTypeRecyclerView<ImageTabDataItem> rv = this.btnRecycler;
        if (rv != null) {
            rv.setLayoutManager(btnLm);
            rv.setItemAnimator(null);
            class ImageBtnCreator extends Lambda<BaseViewHolder<ImageTabDataItem>>
                    implements Function1<View, BaseViewHolder<ImageTabDataItem>> {
                ImageBtnCreator() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
                    return new ImageBtnHolder(v, AiPersonList2Fragment.this);
                }
            }

            rv.registerDefaultViewHolder(resId, new ImageBtnCreator());
            rv.setDatas(list);
        }
    }

    /**
     * Holds the same tag string that getPageTag returns.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public Companion() {
        }

        public final String tag() {
            return "AiPersonList2Fragment";
        }
    }
}
