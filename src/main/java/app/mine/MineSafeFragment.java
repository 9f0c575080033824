/*
 * Shows the signed-in user's avatar, nickname and masked phone or email, and routes taps on those
 * rows to editing pages, a photo dialog or logout. onViewCreated looks up the rows and sets their
 * labels. onActivityCreated then subscribes userObserver to the shared current-user data, so every
 * user change refills the rows through onUserChanged. Taps pass through debounced wrappers into
 * onViewClick, which opens the avatar dialog, pushes a child page through showFragment, or logs
 * out. processFileCacheExport overrides a hook of the picker base class: given a file, it
 * validates the image and pushes the avatar editing page.
 */
package app.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import account.AccountManager;
import app.state.AppContainer;
import app.base.BaseCameraPickerActivity;
import app.tools.BaseFragment;
import app.dialog.ModifyPhotoDialog;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.CommonUtils;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.UrlOpener;
import app.util2.DebouncedClickListener;

import com.iflytek.sdk.views.CustomItemTextImageView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import java.io.File;

/**
 * 账号管理页面。
 * <p>
 * 负责展示当前登录用户的头像、昵称、手机号或邮箱以及注销入口，并处理拍照/相册选择后的图片导出。
 */
public final class MineSafeFragment extends BaseCameraPickerActivity {

    public static final Companion companion = new Companion(null);

    /**
     * Row views are looked up in onViewCreated and stay null if the layout lacks them, so every
     * use checks for null first.
     */
    public CustomItemTextImageView nameItem;

    public ImageView photoView;

    public CustomItemTextImageView numberItem;

    public CustomItemTextImageView unregisterItem;

    /**
     * The open avatar dialog, kept so a later showPhotoDialog call or onDestroyView can dismiss
     * it; null when none is shown.
     */
    public ModifyPhotoDialog dialog;

    /**
     * One listener shared by all rows; bindClickListeners wraps it separately for each view.
     */
    public final View.OnClickListener clickListener = it -> MineSafeFragment.onViewClick(this, it);

    /*
     * 数据库当前用户变化后的 UI 同步回调。
     *
     * 这里会把邮箱/手机号脱敏展示出来，并让头像和昵称卡片保持一致。
     */
    public final Observer<RoomUserInfoTb> userObserver = t -> MineSafeFragment.onUserChanged(this, t);

    public MineSafeFragment() {
        super();
    }

    @Override
    public String getPageTag() {
        return "MineSafeFragment";
    }

    /**
     * 校验选中的图片文件，有效时打开头像修改页。
     */
    @Override
    public void processFileCacheExport(File file) {
        logDebug("processFileCacheExport", file != null ? file.getAbsolutePath() : null);
        // Order of outcomes: a null file or a failed cache copy reports an empty path, and a
        // non-image file gets a type warning. Only a file that passes both checks opens the
        // editor.
        if (file != null) {
            if (!FileHelper.isImageFile(file)) {
                showWarningRes(StringIds.str_pic_type_error);
            } else if (FileHelper.copyToCache(file.getAbsolutePath()) == null) {
                showErrorRes(StringIds.str_pic_path_empty);
            } else {
                // The editor is added on top of this page in fl_activity_mine rather than
                // replacing it, and the back stack entry lets Back return here. The argument is
                // the original file's absolute path, not the location returned by copyToCache,
                // whose result is only checked against null.
                FragmentTransaction openFragment = UrlOpener.beginTransaction(getParentFragmentManager());
                Fragment minePhotoModifyFragment = new MinePhotoModifyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("path", file.getAbsolutePath());
                minePhotoModifyFragment.setArguments(bundle);
                openFragment.add(ViewIds.fl_activity_mine, minePhotoModifyFragment, "fragment_mine_modify_photo_tag");
                openFragment.setPrimaryNavigationFragment(this);
                openFragment.addToBackStack((String) null);
                openFragment.commit();
            }
        } else {
            showErrorRes(StringIds.str_pic_path_empty);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observing with the view lifecycle owner ties the subscription to the current view, so it
        // stops with onDestroyView and is registered again for each new view. This runs after
        // onViewCreated, so the row fields are already set when values are delivered.
        AppContainer.Companion.getInstance().getCurrentUser().observe(getViewLifecycleOwner(), this.userObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建当前页面需要的视图结构。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_mine_safe_view, container, false);
    }

    /**
     * 关闭并释放修改头像弹窗。
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ModifyPhotoDialog modifyPhotoDialog = this.dialog;
        // Dismissing here keeps the dialog from outliving the view, and clearing the field lets
        // the next showPhotoDialog start fresh.
        if (modifyPhotoDialog != null) {
            modifyPhotoDialog.dismiss();
        }
        this.dialog = null;
    }

    /**
     * 完成视图创建后的初始化和事件绑定。
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.nameItem = (CustomItemTextImageView) view.findViewById(ViewIds.ic_account_name);
        View photoItem = view.findViewById(ViewIds.ic_account_photo);
        this.photoView = (ImageView) view.findViewById(ViewIds.iv_account_photo);
        this.numberItem = (CustomItemTextImageView) view.findViewById(ViewIds.ic_account_number);
        this.unregisterItem = (CustomItemTextImageView) view.findViewById(ViewIds.ic_account_unregister);
        View logoutView = view.findViewById(ViewIds.tv_account_logout);
        // bindClickListeners skips views whose lookup returned null. The number row is bound too,
        // but onViewClick takes no action for its id.
        bindClickListeners(photoItem, this.nameItem, this.numberItem, this.unregisterItem, logoutView);
        CustomItemTextImageView nameItem = this.nameItem;
        if (nameItem != null) {
            nameItem.setLeftText(StringIds.str_account_name);
        }
        // The login type picks the number row's label here, and in onUserChanged it decides
        // whether email or phone is masked into that row; the row's right image is hidden.
        boolean isEmailLogin = App.Companion.isEmailLogin();
        CustomItemTextImageView numberItem = this.numberItem;
        if (numberItem != null) {
            int i;
            if (isEmailLogin) {
                i = StringIds.str_account_email;
            } else {
                i = StringIds.str_account_number;
            }
            numberItem.setLeftText(i);
            numberItem.setVisibleRightImage(false);
        }
        CustomItemTextImageView unregisterItem = this.unregisterItem;
        if (unregisterItem != null) {
            unregisterItem.setLeftText(StringIds.str_account_unregister);
        }
    }

    /**
     * 按点击的条目打开对应的修改页或执行退出登录。
     */
    public static final void onViewClick(MineSafeFragment this$0, View it) {
        // Read once and used only by the logout branch.
        FragmentActivity activity = this$0.getActivity();
        if (it.getId() == ViewIds.ic_account_photo) {
            this$0.showPhotoDialog();
        } else if (it.getId() == ViewIds.ic_account_name) {
            this$0.showFragment("fragment_mine_modify_text_tag");
        } else if (it.getId() != ViewIds.ic_account_number) {
            if (it.getId() == ViewIds.ic_account_unregister) {
                this$0.showFragment("fragment_mine_unregister_tag");
            } else if (it.getId() == ViewIds.tv_account_logout) {
                AccountManager.Companion.getInstance().logout(activity);
            }
        }
    }

    public final void showPhotoDialog() {
        FragmentActivity activity = getActivity();
        // With no attached activity there is no context for the dialog, so nothing is shown.
        if (activity == null) {
            return;
        }
        ModifyPhotoDialog oldDialog = this.dialog;
        // Dismissing any earlier dialog first keeps at most one open; the new dialog replaces it
        // in the field once shown.
        if (oldDialog != null) {
            oldDialog.dismiss();
        }
        ModifyPhotoDialog modifyPhotoDialog = (ModifyPhotoDialog) new ModifyPhotoDialog(activity)
                .setPhotoListener(() -> MineSafeFragment.onPhotoSelected(this))
                .setCameraListener(() -> MineSafeFragment.onCameraSelected(this));
        modifyPhotoDialog.show();
        this.dialog = modifyPhotoDialog;
    }

    public static final void onPhotoSelected(MineSafeFragment this$0) {
        // Starts the base class's gallery picker with its default argument.
        BaseCameraPickerActivity.launchPhotoPickerExport$default(this$0, null, 1, null);
    }

    public static final void onCameraSelected(MineSafeFragment this$0) {
        // Camera capture goes through the base class's permission handling, called with true,
        // rather than opening the camera directly.
        this$0.handleCameraPermissionState(true);
    }

    /**
     * 为每个非空视图设置防重复点击的监听器。
     */
    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                // Each view gets a separate wrapper from DebouncedClickListener around the same
                // clickListener.
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /*
     * 根据 fragment 标签打开子编辑页。
     * - `fragment_mine_modify_text_tag`：修改昵称。
     * - `fragment_mine_unregister_tag`：注销账号。
     * 找不到目标 fragment 时不执行切换。
     */
    public final void showFragment(String fragmentTag) {
        BaseFragment targetFragment;
        // The transaction is begun before the tag is checked; for an unknown tag it is simply
        // never committed.
        FragmentTransaction fragmentManager = UrlOpener.beginTransaction(getParentFragmentManager());
        if (Intrinsics.areEqual(fragmentTag, "fragment_mine_modify_text_tag")) {
            // For example, the nickname tag builds MineTextModifyFragment.newInstance(0), while
            // the unregister tag builds a MineUnregisterFragment with no arguments.
            targetFragment = (BaseFragment) MineTextModifyFragment.companion.newInstance(0);
        } else {
            targetFragment = Intrinsics.areEqual(fragmentTag, "fragment_mine_unregister_tag") ? (BaseFragment) new MineUnregisterFragment() : null;
        }
        if (targetFragment != null) {
            // The new page is added over this one under its own tag. This page is set as the
            // primary navigation fragment, and a back stack entry lets Back pop the new page.
            fragmentManager.add(ViewIds.fl_activity_mine, targetFragment, fragmentTag);
            fragmentManager.setPrimaryNavigationFragment(this);
            fragmentManager.addToBackStack((String) null);
            fragmentManager.commit();
        }
    }

    /**
     * Runs on each current-user change and also when the value is null. With null, the avatar
     * loads from a null URL, the nickname shows as empty, and the mask helpers receive null.
     */
    public static final void onUserChanged(MineSafeFragment this$0, RoomUserInfoTb roomUserInfoTb) {
        String str;
        this$0.logDebug("currentUser:" + roomUserInfoTb);
        if (roomUserInfoTb != null) {
            roomUserInfoTb.isLogin();
        }
        // The login type is read again on every change rather than cached from onViewCreated.
        boolean isEmailLogin = App.Companion.isEmailLogin();
        ImageLoader.loadImage$default(this$0.photoView, roomUserInfoTb != null ? roomUserInfoTb.headPhotoUrl : null, false, 0, 12, (Object) null);
        CustomItemTextImageView nameItem = this$0.nameItem;
        if (nameItem != null) {
            if (roomUserInfoTb != null) {
                str = roomUserInfoTb.nickname;
            } else {
                str = null;
            }
            if (str == null) {
                str = "";
            }
            // The nickname falls back to an empty string when missing and is shown with a limit of
            // 15, while the number row uses 0.
            nameItem.setRightTextWithLimit(str, 15);
        }
        CustomItemTextImageView numberItem = this$0.numberItem;
        if (numberItem != null) {
            if (isEmailLogin) {
                str = CommonUtils.maskEmail(roomUserInfoTb != null ? roomUserInfoTb.email : null);
            } else {
                str = CommonUtils.maskPhone(roomUserInfoTb != null ? roomUserInfoTb.mobile : null);
            }
            numberItem.setRightTextWithLimit(str, 0);
        }
    }

    /**
     * MineSafeFragment 相关的伴生对象。
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }
    }
}
