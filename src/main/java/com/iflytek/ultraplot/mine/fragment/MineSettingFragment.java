/*
 * Shows the settings list as a vertical RecyclerView of four fixed rows, plus a QR row that is
 * rebuilt on each current-user update. onViewCreated configures the list, and onActivityCreated
 * subscribes to the current user; each update recomputes the QR row and pushes items into the
 * list. Row clicks arrive from SettingViewHolder through dispatchItemClick, pass a debounce and
 * reach handleItemClick. handleItemClick branches on nameRes to a login-gated page, the about
 * fragment or the QR dialog. The dialog field tracks at most one open dialog and is cleared before
 * a new one opens and when the view is destroyed.
 */
package com.iflytek.ultraplot.mine.fragment;

import account.AccountManager;
import app.state.AppContainer;

import app.ui.BaseViewHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.tools.BaseFragment;
import app.base.BaseFragment2;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.common.views.dialog.Show2Dialog;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.mine.activity.MineFeedbackActivity;

import decoration.ItemSpaceDecoration;

import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import app.mine.MineSafeFragment;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;

import app.util.PrivacyAgreement;
import app.util.UrlOpener;

/**
 * Mine setting page: lists the account, purchase record, feedback and about entries,
 * plus a WeChat QR entry when it is enabled.
 */
public final class MineSettingFragment extends BaseFragment {
    /**
     * switchFragment matches on these tags to pick the fragment to create, and also passes the tag
     * to the transaction.
     */
    private static final String TAG_ABOUT = "fragment_mine_about_tag";
    private static final String TAG_SAFE = "fragment_mine_safe_tag";
    public static final Companion Companion = new Companion();
    /**
     * A single observer instance is kept, and each emission is forwarded to the static
     * onUserChanged with this fragment.
     */
    public final Observer<RoomUserInfoTb> userObserver = user -> onUserChanged(this, user);

    /**
     * This is null until onViewCreated, so every use null-checks it before touching the list.
     */
    public CustomTypeRecyclerView<ImageTabDataItem> settingList;
    /**
     * The open QR dialog, or null; it is replaced only through showWechatDialog and cleared by
     * dismissDialog.
     */
    public Show2Dialog dialog;
    /**
     * The base rows in display order. handleItemClick matches them by nameRes, so each nameRes
     * must stay distinct. The list is a fragment field, so it outlives a destroyed view, and
     * onUserChanged edits it in place.
     */
    public final List<ImageTabDataItem> items = CollectionsKt.mutableListOf(new ImageTabDataItem[]{
            new ImageTabDataItem(null, 0, 0, StringIds.str_account_safe,
                    null, null, false, false, false, false, null, null,
                    false, 0L, null, null, null, false, 0, 0L, null, false, 4194295, null),
            new ImageTabDataItem(null, 0, 0, StringIds.str_buy_record,
                    null, null, false, false, false, false, null, null,
                    false, 0L, null, null, null, false, 0, 0L, null, false, 4194295, null),
            new ImageTabDataItem(null, 0, 0, StringIds.str_advice_feedback,
                    null, null, false, false, false, false, null, null,
                    false, 0L, null, null, null, false, 0, 0L, null, false, 4194295, null),
            new ImageTabDataItem(null, 0, 0, StringIds.str_about_app,
                    null, null, false, false, false, false, null, null,
                    false, 0L, null, null, null, false, 0, 0L, null, false, 4194295, null)});

    public final View.OnClickListener clickListener = v -> onViewClick(this, v);

    @Override
    public String getPageTag() {
        return "MineSettingFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_mine_setting_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingList = view.findViewById(ViewIds.rv_setting);
        setupRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is closed with the view so it does not stay on screen after the list is gone.
        dismissDialog();
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = settingList;
        if (recyclerView != null) {
            recyclerView.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subscription uses the view lifecycle owner, so it follows this view's lifecycle and
        // a recreated view subscribes again with the same observer; the list gets its data only
        // from these updates.
        AppContainer.Companion.getInstance().getCurrentUser().observe(getViewLifecycleOwner(), userObserver);
    }

    /**
     * Without an activity this returns early, and the list is left with no layout manager or
     * holder.
     */
    private final void setupRecyclerView() {
        FragmentActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        items.size();
        // SettingLayoutManager is a vertical, non-reversed wrap-content layout.
        SettingLayoutManager settingLayoutManager = new SettingLayoutManager(ac);
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = settingList;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(settingLayoutManager);
            // The animator is removed so that replacing the whole data list on each user update
            // does not animate the rows.
            recyclerView.setItemAnimator(null);
            // Adds a 12dp gap between rows.
            recyclerView.addItemDecoration(new ItemSpaceDecoration(
                    Dimens.INSTANCE.getDp12(), true, false, false, 0, 0, 0, 0, 252, null));
            // Every row inflates layout_about_item into a SettingViewHolder, which holds this
            // fragment so that it can route clicks back here.
            recyclerView.registerDefaultViewHolder(
                    LayoutRes.layout_about_item,
                    new Function1<View, BaseViewHolder<ImageTabDataItem>>() {
                        @Override
                        public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
                            return new SettingViewHolder(v, MineSettingFragment.this);
                        }
                    }
            );
        }
    }

    /**
     * Runs on every emission of the current user. Each run first removes any earlier QR row from
     * items, then appends one QR row when QR is enabled.
     */
    public static final void onUserChanged(MineSettingFragment fragment, RoomUserInfoTb user) {
        fragment.logDebug("currentUser:" + user);
        // A null user counts as non-VIP with no co-creation types.
        boolean isVip = user != null && user.isVip();
        Iterable<String> coCreationTypes = user != null ? user.coCreationTypes : null;
        if (coCreationTypes == null) {
            coCreationTypes = CollectionsKt.emptyList();
        }
        // Peer and co-creation users get the same tip text as VIP users.
        boolean isCoCreationUser = isVip;
        // The scan runs only for non-VIP users; any entry equal to PEER or CO_CREATION sets the
        // flag. For example, a non-VIP user with types [PEER] gets str_about_wechat_tip_two.
        if (!isCoCreationUser) {
            for (String type : coCreationTypes) {
                if (Objects.equals(type, RoomUserInfoTb.CoPeer.PEER.getV())
                        || Objects.equals(type, RoomUserInfoTb.CoPeer.CO_CREATION.getV())) {
                    isCoCreationUser = true;
                }
            }
        }
        int tipRes = isCoCreationUser ? StringIds.str_about_wechat_tip_two : StringIds.str_about_wechat_tip;
        // The loop walks backwards so that removing index i does not shift entries not yet
        // visited. For example, with five rows, removing the QR row at index 4 leaves indices 0 to
        // 3 intact. Both tip ids are removed, so repeated updates never stack QR rows.
        for (int i = fragment.items.size() - 1; i >= 0; i--) {
            int res = fragment.items.get(i).nameRes;
            if (res == StringIds.str_about_wechat_tip_two || res == StringIds.str_about_wechat_tip) {
                fragment.items.remove(i);
            }
        }
        // When QR is disabled, the earlier QR row has already been removed, so only the four base
        // rows remain.
        if (App.Companion.shouldShowQr()) {
            // ic_qr is set as imgRes, so SettingViewHolder.bind shows it as the row's right image.
            ImageTabDataItem item = new ImageTabDataItem(null, DrawableIds.ic_qr, 0, tipRes,
                    null, null, false, false, false, false, null, null,
                    false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null);
            fragment.items.add(item);
        }
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = fragment.settingList;
        if (recyclerView != null) {
            // The same items instance is handed over on every update.
            recyclerView.setDataList(fragment.items);
        }
    }

    private final void showWechatDialog() {
        // Any earlier dialog is closed first so that the field never loses track of an open one.
        dismissDialog();
        FragmentActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        Show2Dialog wechatDialog = new Show2Dialog(ac, 0, 2, null)
                .setOnActionListener(pair -> onDialogResult(this, pair));
        wechatDialog.show();
        // The dialog is kept so that dismissDialog can close it later.
        this.dialog = wechatDialog;
    }

    /**
     * The first value of the pair is the icon of the chosen action and the second is the text that
     * action uses. Null or empty text, or an icon other than the two matched here, does nothing.
     */
    public static final void onDialogResult(MineSettingFragment fragment, Pair<Integer, String> pair) {
        int iconRes = pair.getFirst().intValue();
        String text = pair.getSecond();
        if (text == null || text.length() == 0) {
            return;
        } else if (iconRes == DrawableIds.ic_wechat_1) {
            BaseFragment.openWechat$default(fragment, text, null, null, 6, null);
        } else if (iconRes == DrawableIds.ic_pic_download_gray) {
            BaseFragment.saveImage$default(fragment, text, false, 2, null);
        }
    }

    private void switchFragment(String tag) {
        // The transaction is created before the tag check, and for an unknown tag it is dropped
        // without a commit.
        FragmentTransaction transaction = UrlOpener.applyRightSlideAnim(getParentFragmentManager());
        BaseFragment2 target;
        if (TAG_ABOUT.equals(tag)) {
            target = new MineAboutFragment();
        } else if (TAG_SAFE.equals(tag)) {
            target = new MineSafeFragment();
        } else {
            target = null;
        }
        if (target == null) {
            return;
        }
        // The target is added on top and this fragment is hidden rather than replaced, so the list
        // keeps its state. The back stack entry lets Back undo both the add and the hide.
        transaction.add(ViewIds.fl_activity_mine, target, tag);
        transaction.hide(this);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Reads the activity and the clicked view's id without acting on them.
    public static final void onViewClick(MineSettingFragment fragment, View v) {
        fragment.getActivity();
        v.getId();
    }

    /**
     * Without an activity the click is ignored. The account, purchase and feedback rows act only
     * inside checkLogin's callback, the about row opens directly, and either QR tip opens the
     * dialog.
     */
    public final void handleItemClick(ImageTabDataItem item) {
        FragmentActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        int nameRes = item.nameRes;
        if (nameRes == StringIds.str_account_safe) {
            AccountManager.Companion.getInstance().checkLogin(ac, () -> openSafePage(this));
        } else if (nameRes == StringIds.str_buy_record) {
            AccountManager.Companion.getInstance().checkLogin(ac, () -> openBuyRecord(ac));
        } else if (nameRes == StringIds.str_advice_feedback) {
            AccountManager.Companion.getInstance().checkLogin(ac, () -> openFeedback(ac));
        } else if (nameRes == StringIds.str_about_app) {
            switchFragment(TAG_ABOUT);
        } else if (nameRes == StringIds.str_about_wechat_tip_two || nameRes == StringIds.str_about_wechat_tip) {
            showWechatDialog();
        }
    }

    public final void processClickDebounce(ImageTabDataItem item) {
        // The item click runs through the debouncer under the key "processClickDebounce", so rapid
        // repeated taps do not each open a page.
        DebouncedClickListener.Companion.runDebounced$default(DebouncedClickListener.Companion, 0L,
                "processClickDebounce", () -> runItemClick(this, item), 1, null);
    }

    /**
     * SettingViewHolder calls this for its row clicks.
     */
    public static final void dispatchItemClick(MineSettingFragment fragment, ImageTabDataItem item) {
        fragment.processClickDebounce(item);
    }

    public static final void runItemClick(MineSettingFragment fragment, ImageTabDataItem item) {
        fragment.handleItemClick(item);
    }

    public static final void openSafePage(MineSettingFragment fragment) {
        fragment.switchFragment(TAG_SAFE);
    }

    public static final void openBuyRecord(FragmentActivity ac) {
        PrivacyAgreement.openProtocolDebounced(ac, 7);
    }

    public static final void openFeedback(FragmentActivity ac) {
        MineFeedbackActivity.Companion.start$default(MineFeedbackActivity.Companion, ac, null, 2, null);
    }

    /**
     * The field is reset to null even when no dialog was open.
     */
    private final void dismissDialog() {
        Show2Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog = null;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
