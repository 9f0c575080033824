/*
 * Shows the user's AI person avatars in a three-column grid and keeps one item selected, with a
 * control bar to rename, edit or delete it. onCreate fetches two view models, onViewCreated binds
 * the views and sets up the grid, and onActivityCreated subscribes to network state, the list,
 * last-page and loading LiveData before starting the first load. Each list from tabItemsAlias
 * reaches listObserver$lambda$3, which fills the grid and calls selectItem. selectItem stores
 * personId, selectedPosition and the avatar tag, which openEditor, deletePerson and renamePerson
 * later read. Flags set when a load or mutation starts are read by the list callback; a successful
 * delete or rename reloads the list, and an empty list finishes the host activity.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.tools.BaseFragment;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.R;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqAvatarCreateOrUpdate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResAvatarData;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonAdjustActivity;

import util.ClickGuard;
import common.DateHelper;
import common.EditTextHelper;
import common.LoadDataListener;
import common.LoadMoreHelper;
import app.util2.ResUtils;

import dialog.CommonDialog;

import event.EventBus;

import app.storage.KeyboardUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import network.NetworkState;
import network.NetworkState;
import network.NetworkState;

import util.ActivityLauncher;
import app.helper.AnalyticsHelper;
import app.util.FileHelper;
import app.util.ImageLoader;

import app.viewmodel.ShangViewModel;
import app.viewmodel.MineViewModel;

public final class AiPersonListFragment extends BaseFragment implements LoadDataListener {
    /**
     * Holds only the page tag, which is the same string that getPageTag returns.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Made invisible in onViewCreated, and shown by selectItem once an item has been chosen.
     */
    public View controlBar;
    public ImageView avatarImage;

    public CustomWeightTextView nameText;

    public ImageView editorIcon;

    public CustomWeightTextView timeText;

    public View modifyButton;

    public View deleteButton;

    public SwipeRefreshLayout refreshLayout;

    public CustomTypeRecyclerView<ImageTabDataItem> recyclerView;


    public ShangViewModel viewModel;

    public MineViewModel imageViewModel;


    public LoadMoreHelper stateHelper;

    /**
     * Set by non-forced loads so that the next list scrolls back to the first item;
     * onActivityCreated$lambda$8 clears it when lastPage emits false.
     */
    public boolean scrollResetPending;

    /**
     * Stops loadPersonList from starting a request while one is running; set when a request starts
     * and cleared when listObserver receives any list.
     */
    public boolean isLoading;

    /**
     * Records whether the latest load was forced; listObserver resets the selection to index 0
     * only while this and selectOnLoad are both true, then clears both.
     */
    public boolean refreshRequested;

    /**
     * Set after a successful delete, just before the reload.
     */
    public boolean selectOnLoad;

    /**
     * Set after a successful rename; the next list clears it and selects index 0.
     */
    public boolean needResetSelection;

    /**
     * Stays at -1 until selectItem first succeeds.
     */
    public int selectedPosition = -1;

    /**
     * Id of the selected item, read by deletePerson and renamePerson; null until the first
     * selection, and in that case deletePerson does nothing.
     */
    public String personId;

    /**
     * Created on first use and reused afterwards; dismissed in onDestroyView.
     */
    public CommonDialog deleteDialog;

    public CommonDialog renameDialog;

    /**
     * One listener shared by the rename, edit and delete views; bindClickListeners wraps it with
     * ClickGuard for each view.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            AiPersonListFragment.clickListener$lambda$0(AiPersonListFragment.this, view);
        }
    };

    /**
     * Kept in a field so the same instance is registered on tabItemsAlias.
     */
    public final Observer<List<ImageTabDataItem>> listObserver = new Observer<List<ImageTabDataItem>>() {
        @Override
        public final void onChanged(List<ImageTabDataItem> list) {
            AiPersonListFragment.listObserver$lambda$3(AiPersonListFragment.this, list);
        }
    };

    @Override
    public String getPageTag() {
        return "AiPersonListFragment";
    }

    /**
     * attachToRoot is false because the fragment's container adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_ai_person_list_view, container, false);
    }

    /**
     * refreshLayout and recyclerView must be looked up before initRefreshLayout and initContent
     * run, because both read those fields and skip their setup when they are null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.controlBar = view.findViewById(R.id.v_person_my_control);
        this.avatarImage = (ImageView) view.findViewById(R.id.iv_person_my_show);
        this.nameText = (CustomWeightTextView) view.findViewById(R.id.tv_person_my_name);
        this.editorIcon = (ImageView) view.findViewById(R.id.iv_person_my_editor);
        this.timeText = (CustomWeightTextView) view.findViewById(R.id.tv_person_my_time);
        this.modifyButton = view.findViewById(R.id.tv_person_my_modify);
        this.deleteButton = view.findViewById(R.id.v_person_my_delete);
        invisibleViews(this.controlBar);
        bindClickListeners(this.modifyButton, this.deleteButton, this.editorIcon, this.nameText);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_rv_container);
        initRefreshLayout();
        this.recyclerView = (CustomTypeRecyclerView) view.findViewById(R.id.ctrv_my_person);
        initContent();
    }

    /**
     * The view models are obtained before any view exists, so the observers and callbacks set up
     * later can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = getViewModelProvider().get(ShangViewModel.class);
        this.imageViewModel = getViewModelProvider().get(MineViewModel.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no host activity, nothing is subscribed and no load starts.
        if (getActivity() == null) {
            return;
        }
        // Observers use the view lifecycle owner so they detach in onDestroyView and are not added
        // twice when the view is recreated.
        LiveData networkState = NetworkState.Companion.getInstance().getNetworkState();
        networkState.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                AiPersonListFragment.onActivityCreated$lambda$5(AiPersonListFragment.this, (NetworkState) obj);
            }
        });
        ShangViewModel avatarViewModel = this.viewModel;
        if (avatarViewModel != null) {
            avatarViewModel.tabItemsAlias.observe(getViewLifecycleOwner(), this.listObserver);
            LiveData lastPage = avatarViewModel.getLastPage();
            lastPage.observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public final void onChanged(Object obj) {
                    AiPersonListFragment.onActivityCreated$lambda$8(AiPersonListFragment.this, (Boolean) obj);
                }
            });
            LiveData refreshing = avatarViewModel.getAvatarLoadingData();
            refreshing.observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public final void onChanged(Object obj) {
                    AiPersonListFragment.onActivityCreated$lambda$9(AiPersonListFragment.this, (Boolean) obj);
                }
            });
        }
        // Mask 1 leaves forceUpdate at its default of false, so the first load refreshes from the
        // start of the list.
        loadPersonListDefault$default(this, false, 1, null);
    }

    /**
     * Request code 100 is the one openEditor uses; after the editor returns RESULT_OK, the event
     * is posted and the list reloads from the start.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            trackPageView();
            loadPersonListDefault$default(this, false, 1, null);
        }
    }

    /**
     * Open dialogs are dismissed and the grid data cleared so that neither outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDeleteDialog();
        dismissRenameDialog();
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.clear();
        }
    }

    /**
     * Called through LoadDataListener (this fragment is handed to LoadMoreHelper in initContent);
     * it makes a forced load, which asks the view model for more of the list.
     */
    @Override
    public void reloadData() {
        loadPersonList(true);
    }

    /**
     * Null views are skipped; each non-null view gets its own ClickGuard wrapper around the shared
     * clickListener.
     */
    public final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(ClickGuard.INSTANCE.wrap(this.clickListener));
            }
        }
    }

    /**
     * Pull-to-refresh either stops the spinner when offline or starts a non-forced load.
     */
    public final void initRefreshLayout() {
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    AiPersonListFragment.initRefreshLayout$lambda$10(AiPersonListFragment.this);
                }
            });
        }
    }

    public final void initContent() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Three columns; ImageGridLayoutManager sets each tile's height from the column width.
        ImageGridLayoutManager gridLayoutManager = new ImageGridLayoutManager(activity, 3);
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(gridLayoutManager);
            // With no item animator, the notifyDataChanged in selectItem redraws the selection
            // without change animations.
            customTypeRecyclerView.setItemAnimator(null);
            // Each item view is inflated from layout_person_my_item and wrapped by
            // ImageItemHolderFactory, which passes this fragment to the holders.
            customTypeRecyclerView.registerDefaultViewHolder(R.layout.layout_person_my_item, new ImageItemHolderFactory(activity, this));
        }
        // LoadMoreHelper is created even when the activity has the grid missing, and this fragment
        // is its LoadDataListener.
        this.stateHelper = new LoadMoreHelper(this.recyclerView, this);
    }

    /**
     * Asks MineViewModel to load the image for the item's objectId into the image directory, and
     * sends each emitted value to PersonImageLoadCallback for that item; position is not used.
     */
    public final void loadItemImage(ImageTabDataItem item, int position) {
        String id = item.getObjectId();
        File avatarFile = FileHelper.getImageDir();
        MineViewModel model = this.imageViewModel;
        if (model == null) {
            return;
        }
        // A null image directory passes a null path instead of failing.
        LiveData data = MineViewModel.loadObjectImage$default(model, id, avatarFile != null ? avatarFile.getAbsolutePath() : null, false, 0, false, 24, null);
        if (data == null) {
            return;
        }
        Function1 callback = new PersonImageLoadCallback(item, this);
        data.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                callback.invoke(obj);
            }
        });
    }

    /**
     * Selects the item at position and fills the control bar from it. For example, with four items
     * and item 1 selected, selectItem(item, 2, false) finds selectedIndex 1, which differs from 2,
     * so the flags become false, false, true, false, the grid redraws and scrolls to 2, and the
     * bar shows item 2.
     */
    public final void selectItem(ImageTabDataItem item, int position, boolean force) {
        List<ImageTabDataItem> dataList = getDataList();
        int index = 0;
        Iterator<ImageTabDataItem> it = dataList.iterator();
        int selectedIndex = 0;
        // Finds the index of the item that is currently selected, or -1 when none is.
        while (true) {
            if (!it.hasNext()) {
                selectedIndex = -1;
                break;
            }
            ImageTabDataItem next = it.next();
            if (next.selected) {
                break;
            } else {
                selectedIndex++;
            }
        }
        // Selecting the item that is already selected does nothing unless force is true.
        if (selectedIndex == position && !force) {
            return;
        }
        String imgUrl = item.imgUrl;
        // Items with no image URL cannot be selected: a failed item shows an error, an item still
        // loading shows a wait message, and the old selection stays.
        if (imgUrl.length() == 0) {
            if (item.isFail()) {
                showErrorRes(R.string.str_toast_load_file_error);
            } else {
                showToastRes(R.string.str_loading_wait);
            }
            return;
        }
        // Sets selected only on the item at position, so exactly one item is flagged as long as
        // position is within the list.
        Iterator<ImageTabDataItem> it2 = dataList.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            ImageTabDataItem next2 = it2.next();
            // Guards the running index against int overflow before it is compared.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            next2.selected = index == position;
            index++;
        }
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChanged();
        }
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView2 = this.recyclerView;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.scrollToPosition(position);
        }
        showViews(this.controlBar);
        String name = item.name;
        CustomWeightTextView customWeightTextView = this.nameText;
        if (customWeightTextView != null) {
            customWeightTextView.setText(name);
        }
        // A named item shows its name with the edit icon; an unnamed one keeps the name view's
        // space but hides it and shows the other icon.
        if (name.length() > 0) {
            showViews(this.nameText);
            ImageView imageView = this.editorIcon;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_pic_editor);
            }
        } else {
            invisibleViews(this.nameText);
            ImageView imageView2 = this.editorIcon;
            if (imageView2 != null) {
                imageView2.setImageResource(R.drawable.ic_editor_go);
            }
        }
        // These two fields are what deletePerson, renamePerson and openEditor later act on.
        this.selectedPosition = position;
        this.personId = item.id;
        String time = item.getTimeStr();
        // A non-empty time string is reformatted as yyyy/MM/dd into the creation-date string; an
        // empty one removes the time view from the layout.
        if (time.length() > 0) {
            showViews(this.timeText);
            String dateText = DateHelper.INSTANCE.format(time, "yyyy/MM/dd");
            CustomWeightTextView customWeightTextView2 = this.timeText;
            if (customWeightTextView2 != null) {
                customWeightTextView2.setText(ResUtils.getString2(R.string.str_person_create_format, dateText));
            }
        } else {
            hideViews(this.timeText);
        }
        ImageView imageView3 = this.avatarImage;
        if (imageView3 != null) {
            // the tag keeps the image path for the editor
            if (imgUrl.length() > 0) {
                imageView3.setTag(imgUrl);
            }
            ImageLoader.load$default(imageView3, imgUrl, false, 16, false, null, 52, null);
        }
    }

    /**
     * Never returns null: with no grid it returns an empty list, so callers can iterate it
     * directly.
     */
    public final List<ImageTabDataItem> getDataList() {
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.recyclerView;
        List<ImageTabDataItem> dataList = customTypeRecyclerView != null ? customTypeRecyclerView.getDataList() : null;
        return dataList == null ? CollectionsKt.<ImageTabDataItem>emptyList() : dataList;
    }

    /**
     * Offline, the grid is cleared and the spinner stopped without any request, and isLoading is
     * left as it was.
     */
    public final void loadPersonList(boolean forceUpdate) {
        if (!NetworkState.Companion.getInstance().isConnected()) {
            CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.recyclerView;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setDatas(CollectionsKt.<ImageTabDataItem>emptyList());
            }
            postRefreshing(false);
            return;
        }
        // A second call while a request is running is dropped, not queued.
        if (this.isLoading) {
            return;
        }
        // A forced load asks the view model for more items and keeps the scroll position; a
        // non-forced load refreshes the list from the start and scrolls to the top when the list
        // arrives.
        this.scrollResetPending = !forceUpdate;
        this.isLoading = true;
        this.refreshRequested = forceUpdate;
        if (forceUpdate) {
            ShangViewModel avatarViewModel = this.viewModel;
            if (avatarViewModel != null) {
                avatarViewModel.loadMoreAvatarList();
                return;
            }
            return;
        }
        ShangViewModel avatarViewModel2 = this.viewModel;
        if (avatarViewModel2 != null) {
            ShangViewModel.refreshAvatarListDefaults(avatarViewModel2, 0, false, 3, null);
        }
    }

    /**
     * The spinner change is posted 50 ms later through runDelayed, not applied at once.
     */
    public final void postRefreshing(boolean isRefreshing) {
        runDelayed(new Runnable() {
            @Override
            public final void run() {
                AiPersonListFragment.postRefreshing$lambda$19(AiPersonListFragment.this, isRefreshing);
            }
        }, 50L);
    }

    /**
     * Posts the AI person page event with an empty payload; it is called after each reload and
     * before finishing on an empty list.
     */
    public final void trackPageView() {
        EventBus.getInstance().post("event_ai_person_page", "");
    }

    /**
     * The image path comes from the tag that selectItem puts on avatarImage; with no tag, or an
     * empty one, an error is shown and the editor does not open.
     */
    public final void openEditor() {
        Object tag;
        View view = this.avatarImage;
        String imgUrl = (view == null || (tag = view.getTag()) == null) ? null : tag instanceof String ? (String) tag : null;
        if (imgUrl == null || imgUrl.length() == 0) {
            showErrorRes(R.string.str_toast_load_file_error);
            return;
        }
        AnalyticsHelper.INSTANCE.onEvent("IP_workshop_adjust_edit", R.string.IP_workshop_adjust_edit, R.string.IP_workshop_adjust_edit_desc);
        Bundle bundle = new Bundle();
        bundle.putString("path", imgUrl);
        bundle.putString("id", this.personId);
        bundle.putString("from", "AiPersonListFragment");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, AiPersonAdjustActivity.class);
        // Started with request code 100 so that onActivityResult reloads the list when the editor
        // returns RESULT_OK.
        ActivityLauncher.startForResult(this, intent, 100);
    }

    /**
     * The dialog object is reused, but its button layout is inflated and its listeners are set
     * again on every show; the left button cancels, and the right one dismisses and deletes the
     * selected person.
     */
    public final void showDeleteDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (this.deleteDialog == null) {
            this.deleteDialog = new CommonDialog(activity, 0, 2, null);
        }
        CommonDialog deleteDialog = this.deleteDialog;
        if (deleteDialog == null) {
            return;
        }
        deleteDialog.show();
        String string = getString(R.string.str_dialog_content_1);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        deleteDialog.setContent(string, true);
        deleteDialog.setTitleRes(R.string.str_dialog_title_1);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_btn, (ViewGroup) null);
        CommonDialog.setCustomView$default(deleteDialog, contentView, false, false, 2, null);
        View findViewById = contentView.findViewById(R.id.tv_left_text);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        View leftView = findViewById;
        View findViewById2 = contentView.findViewById(R.id.tv_right_text);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        View rightView = findViewById2;
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AiPersonListFragment.showDeleteDialog$lambda$40$lambda$37(AiPersonListFragment.this, view);
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AiPersonListFragment.showDeleteDialog$lambda$40$lambda$38(AiPersonListFragment.this, view);
            }
        });
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public final void dismissDeleteDialog() {
        CommonDialog deleteDialog = this.deleteDialog;
        if (deleteDialog != null && deleteDialog.isShowing()) {
            CommonDialog deleteDialog2 = this.deleteDialog;
            if (deleteDialog2 == null) {
                return;
            }
            deleteDialog2.dismiss();
        }
    }

    /**
     * Opens the rename dialog filled with currentName, cursor at the end, and shows the keyboard
     * 200 ms later. The clear button is visible only while the field has text; cancel and confirm
     * both remove the text watcher before acting.
     */
    public final void showRenameDialog(String currentName) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (this.renameDialog == null) {
            this.renameDialog = new CommonDialog(activity, 0, 2, null);
        }
        CommonDialog renameDialog = this.renameDialog;
        if (renameDialog == null) {
            return;
        }
        renameDialog.show();
        renameDialog.setTitleText("\u4fee\u6539\u540d\u79f0");
        // The rename layout is inflated again on each show, so the listeners below belong to the
        // current content view only.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_ai_person_rename, (ViewGroup) null);
        renameDialog.setCustomView(contentView, false, false);
        View findViewById = contentView.findViewById(R.id.ed_ai_person_editor_input);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        EditText editText = (EditText) findViewById;
        View findViewById2 = contentView.findViewById(R.id.v_ai_person_editor_clear);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        View clearView = findViewById2;
        editText.setText(currentName);
        if (currentName.length() > 0) {
            showViews(clearView);
        } else {
            hideViews(clearView);
        }
        editText.requestFocus();
        EditTextHelper.moveCursorToEnd(editText);
        runDelayed(new Runnable() {
            @Override
            public final void run() {
                AiPersonListFragment.showRenameDialog$lambda$60$lambda$53(editText);
            }
        }, 200L);
        View findViewById3 = contentView.findViewById(R.id.tv_left_text);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        View findViewById4 = contentView.findViewById(R.id.tv_right_text);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        CustomWeightTextView customWeightTextView = (CustomWeightTextView) findViewById4;
        // Keeps the clear button in step with the field: hidden when the text is null or empty,
        // shown otherwise.
        final TextWatcher after = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    hideViews(clearView);
                } else {
                    showViews(clearView);
                }
            }
        };
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AiPersonListFragment.showRenameDialog$lambda$60$lambda$54(AiPersonListFragment.this, clearView, editText, view);
            }
        });
        editText.addTextChangedListener(after);
        findViewById3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AiPersonListFragment.showRenameDialog$lambda$60$lambda$55(editText, after, AiPersonListFragment.this, view);
            }
        });
        customWeightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AiPersonListFragment.showRenameDialog$lambda$60$lambda$59(editText, after, AiPersonListFragment.this, view);
            }
        });
    }

    /**
     * An empty name shows a prompt and leaves the dialog open; any other name closes the dialog
     * and sends the update.
     */
    public final void submitRename(String name) {
        if (name.length() == 0) {
            showToastRes(R.string.str_toast_input_word);
            return;
        }
        dismissRenameDialog();
        renamePerson(name);
    }

    public final void dismissRenameDialog() {
        CommonDialog renameDialog = this.renameDialog;
        if (renameDialog != null && renameDialog.isShowing()) {
            CommonDialog renameDialog2 = this.renameDialog;
            if (renameDialog2 == null) {
                return;
            }
            renameDialog2.dismiss();
        }
    }

    /**
     * No selection means no request; otherwise a loading indicator appears and the selected id is
     * sent for deletion as a one-item list.
     */
    public final void deletePerson() {
        String id = this.personId;
        if (id == null || id.length() == 0) {
            return;
        }
        showLoading();
        ShangViewModel avatarViewModel = this.viewModel;
        if (avatarViewModel == null) {
            return;
        }
        LiveData data = avatarViewModel.deleteAvatars(CollectionsKt.listOf(id));
        if (data == null) {
            return;
        }
        // This observer is tied to the fragment lifecycle, not the view lifecycle, so the result
        // can still arrive after the view is gone.
        data.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                AiPersonListFragment.deletePerson$lambda$63(AiPersonListFragment.this, (String) obj);
            }
        });
    }

    /**
     * The update request carries only the selected id and the new name.
     */
    public final void renamePerson(String name) {
        String id = this.personId;
        DtoReqAvatarCreateOrUpdate reqData = new DtoReqAvatarCreateOrUpdate(null, null, null, null, 15, null);
        reqData.setId(id);
        reqData.setName(name);
        showLoading();
        ShangViewModel avatarViewModel = this.viewModel;
        if (avatarViewModel == null) {
            return;
        }
        LiveData data = avatarViewModel.updateAvatar(reqData);
        if (data == null) {
            return;
        }
        data.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                AiPersonListFragment.renamePerson$lambda$65(AiPersonListFragment.this, (Pair) obj);
            }
        });
    }

    /**
     * A null message skips the toast; the host activity is finished either way.
     */
    public final void finishWithMessage(String message) {
        if (message != null) {
            showToast(message);
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The editor icon and the name text both open the rename dialog, filled with the text shown in
     * nameText, or an empty string when there is none.
     */
    public static final void clickListener$lambda$0(AiPersonListFragment this$0, View v2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        switch (v2.getId()) {
            case R.id.iv_person_my_editor:
            case R.id.tv_person_my_name: {
                CustomWeightTextView customWeightTextView = this$0.nameText;
                String currentName;
                if (customWeightTextView == null || (currentName = customWeightTextView.getText()) == null) {
                    currentName = "";
                }
                this$0.showRenameDialog(currentName);
                return;
            }
            case R.id.tv_person_my_modify:
                this$0.openEditor();
                return;
            case R.id.v_person_my_delete:
                this$0.showDeleteDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Clears isLoading for any result. An empty or null list finishes the activity with a message;
     * otherwise the grid is filled and one item is selected.
     */
    public static final void listObserver$lambda$3(AiPersonListFragment this$0, List<ImageTabDataItem> list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.isLoading = false;
        if (list == null || list.isEmpty()) {
            this$0.trackPageView();
            this$0.finishWithMessage(this$0.getString(R.string.str_person_list_empty));
            return;
        }
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this$0.recyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setDatas(list);
        }
        if (this$0.scrollResetPending) {
            CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView2 = this$0.recyclerView;
            if (customTypeRecyclerView2 != null) {
                customTypeRecyclerView2.scrollToFirst();
            }
        }
        // keep the current selection unless a reset was requested
        List<ImageTabDataItem> dataList = this$0.getDataList();
        int size = dataList.size();
        int selectIndex = 0;
        for (int index = 0; index < size; index++) {
            if (dataList.get(index).selected) {
                selectIndex = index;
                break;
            }
        }
        // Both flags must be set to move the selection to the first item; either flag left set
        // alone stays until a later list meets the condition.
        if (this$0.refreshRequested && this$0.selectOnLoad) {
            this$0.refreshRequested = false;
            this$0.selectOnLoad = false;
            selectIndex = 0;
        }
        if (this$0.needResetSelection) {
            this$0.needResetSelection = false;
            selectIndex = 0;
        }
        // Mask 4 leaves force at false, so the selection and control bar are updated only when the
        // chosen index differs from the one already selected.
        selectItemDefault$default(this$0, list.get(selectIndex), selectIndex, false, 4, null);
    }

    public static final void onActivityCreated$lambda$5(AiPersonListFragment this$0, NetworkState state) {
        this$0.log("networkState:" + state);
        state.getState();
    }

    /**
     * When lastPage is true, load-more is turned off; when it is false, load-more is turned on and
     * scrollResetPending is cleared.
     */
    public static final void onActivityCreated$lambda$8(AiPersonListFragment this$0, Boolean it) {
        LoadMoreHelper loadMoreHelper = this$0.stateHelper;
        if (loadMoreHelper != null) {
            loadMoreHelper.setLoadMoreEnabled(!it.booleanValue());
        }
        if (!it.booleanValue()) {
            this$0.scrollResetPending = false;
        }
    }

    /**
     * Each loading change is sent to the spinner with the 50 ms delay from postRefreshing.
     */
    public static final void onActivityCreated$lambda$9(AiPersonListFragment this$0, Boolean it) {
        Intrinsics.checkNotNull(it);
        this$0.postRefreshing(it.booleanValue());
    }

    public static final void initRefreshLayout$lambda$10(AiPersonListFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (NetworkState.Companion.getInstance().isOffline()) {
            this$0.postRefreshing(false);
        } else {
            loadPersonListDefault$default(this$0, false, 1, null);
        }
    }

    /**
     * Bit 1 of mask means forceUpdate takes its default of false.
     */
    public static void loadPersonListDefault$default(AiPersonListFragment aiPersonListFragment, boolean forceUpdate, int mask, Object obj) {
        if ((mask & 1) != 0) {
            forceUpdate = false;
        }
        aiPersonListFragment.loadPersonList(forceUpdate);
    }

    public static final void postRefreshing$lambda$19(AiPersonListFragment this$0, boolean $isRefreshing) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        SwipeRefreshLayout swipeRefreshLayout = this$0.refreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing($isRefreshing);
        }
    }

    /**
     * Bit 4 of mask means force takes its default of false.
     */
    public static void selectItemDefault$default(AiPersonListFragment aiPersonListFragment, ImageTabDataItem imageTabDataItem, int position, boolean force, int mask, Object obj) {
        if ((mask & 4) != 0) {
            force = false;
        }
        aiPersonListFragment.selectItem(imageTabDataItem, position, force);
    }

    public static final void showDeleteDialog$lambda$40$lambda$37(AiPersonListFragment this$0, View v2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismissDeleteDialog();
    }

    public static final void showDeleteDialog$lambda$40$lambda$38(AiPersonListFragment this$0, View v2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismissDeleteDialog();
        this$0.deletePerson();
    }

    public static final void showRenameDialog$lambda$60$lambda$53(EditText $input) {
        Intrinsics.checkNotNullParameter($input, "$input");
        KeyboardUtils.showKeyboard($input);
    }

    /**
     * The field is cleared only when ClickGuard.filterClick, keyed by the clear view's id, lets
     * the click through.
     */
    public static final void showRenameDialog$lambda$60$lambda$54(AiPersonListFragment this$0, View $clearView, EditText $input, View v2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($clearView, "$clearView");
        Intrinsics.checkNotNullParameter($input, "$input");
        if (ClickGuard.filterClick(ClickGuard.DEFAULT_INTERVAL, String.valueOf($clearView.getId()), null)) {
            $input.setText("");
            this$0.hideViews($clearView);
        }
    }

    /**
     * Cancel hides the keyboard, removes the watcher and closes the dialog without saving.
     */
    public static final void showRenameDialog$lambda$60$lambda$55(EditText $input, TextWatcher $textWatcher, AiPersonListFragment this$0, View v2) {
        Intrinsics.checkNotNullParameter($input, "$input");
        Intrinsics.checkNotNullParameter($textWatcher, "$textWatcher");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        KeyboardUtils.hideKeyboard($input);
        $input.removeTextChangedListener($textWatcher);
        this$0.dismissRenameDialog();
    }

    /**
     * Confirm removes the watcher, hides the keyboard and submits the field's text, or an empty
     * string when the text is null.
     */
    public static final void showRenameDialog$lambda$60$lambda$59(EditText $input, TextWatcher $textWatcher, AiPersonListFragment this$0, View v2) {
        String it2;
        Intrinsics.checkNotNullParameter($input, "$input");
        Intrinsics.checkNotNullParameter($textWatcher, "$textWatcher");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        $input.removeTextChangedListener($textWatcher);
        KeyboardUtils.hideKeyboard($input);
        Editable text = $input.getText();
        if (text == null || (it2 = text.toString()) == null) {
            it2 = "";
        }
        this$0.submitRename(it2);
    }

    /**
     * A null or empty string means success: the list reloads from the start with selectOnLoad set.
     * Any other text is shown as the error.
     */
    public static final void deletePerson$lambda$63(AiPersonListFragment this$0, String it) {
        this$0.hideLoading();
        if (it == null || it.length() == 0) {
            this$0.selectOnLoad = true;
            loadPersonListDefault$default(this$0, false, 1, null);
            this$0.trackPageView();
        } else {
            this$0.showErrorMessage(it);
        }
    }

    /**
     * The second part of the pair is the error message; when it is null or empty, the rename
     * succeeded and the reload selects the first item.
     */
    public static final void renamePerson$lambda$65(AiPersonListFragment this$0, Pair<DtoResAvatarData, String> it) {
        this$0.hideLoading();
        String message = it.getSecond();
        if (message == null || message.length() == 0) {
            this$0.needResetSelection = true;
            loadPersonListDefault$default(this$0, false, 1, null);
            this$0.trackPageView();
        } else {
            this$0.showErrorMessage(message);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTAG() {
            return "AiPersonListFragment";
        }
    }
}
