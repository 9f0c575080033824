/*
 * Base bottom-sheet dialog fragment that subclasses extend by naming their page. On creation it
 * logs the event and builds a BaseViewModel through a ViewModelProvider scoped to this fragment.
 * When the hosting activity is a BaseActivity, it connects that model's state LiveData to the
 * activity's stateObserver. The dialog it builds gets a light status bar with a translucent bar
 * colour. A main-looper Handler created in the constructor is available for subclasses, and
 * onDestroy drops every callback still pending on it before teardown.
 */
package app.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.iflytek.ultraplot.base.activity.BaseActivity;

import base.BaseViewModel;
import base.BaseViewModel;

import java.util.Arrays;

import app.res.ColorRes;
import app.util2.ResUtils;

import logging.Logger2;

import app.storage.StatusBarUtils;
import app.storage.ThreadUtil;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public Handler mainHandler;
    public BaseViewModel viewModel;

    public abstract String getPageName();

    public BaseBottomSheetDialogFragment() {
        // Binds to the looper of ThreadUtil's main handler, so anything posted here runs on that
        // looper's thread.
        mainHandler = new Handler(ThreadUtil.getMainHandler().getLooper());
    }

    // 获取日志Tag
    public String getLogTag() {
        return "BaseBottomSheetDialogFragment【" + getPageName() + "】";
    }

    // 获取ViewModelProvider
    public ViewModelProvider createViewModelProvider() {
        // NewInstanceFactory builds models through their no-argument constructor. Because the
        // provider is scoped to this fragment, repeated calls with the same class return the
        // instance already stored.
        return new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
    }

    // 泛型方法获取ViewModel
    public <T extends ViewModel> T getViewModel(Class<T> cls) {
        ViewModelProvider viewModelProvider = createViewModelProvider();
        T modelT = viewModelProvider.get(cls);
        // Every model obtained here goes through observeLoadingState, which subscribes only when
        // the model is a BaseViewModel.
        observeLoadingState(modelT);
        return modelT;
    }

    // 观察状态(BottomSheet版本)
    public final <T extends ViewModel> void observeLoadingState(T model) {
        // Both checks are needed: the observer comes from BaseActivity, and a plain ViewModel has
        // no state LiveData. Using this fragment as the owner ties the subscription to the
        // fragment's lifecycle.
        if ((model instanceof BaseViewModel) && (getActivity() instanceof BaseActivity)) {
            ((BaseViewModel) model).getState().observe(this, ((BaseActivity) getActivity()).stateObserver);
        }
    }

    public BottomSheetBehavior<View> getBottomSheetBehavior() {
        View findViewById;
        Dialog dialog2 = getDialog();
        // Returns null before the dialog exists or when the sheet container view is not found, so
        // callers must check the result.
        if (dialog2 == null || (findViewById = dialog2.findViewById(R.id.design_bottom_sheet)) == null) {
            return null;
        }
        return BottomSheetBehavior.from(findViewById);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logEvent("onCreate");
        // Runs after super.onCreate so that getActivity can resolve the hosting BaseActivity for
        // state observation.
        this.viewModel = (BaseViewModel) getViewModel(BaseViewModel.class);
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetDialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Window window = onCreateDialog.getWindow();
        if (window != null) {
            StatusBarUtils.setLightMode(window, true);
            StatusBarUtils.setBarColor(window, ResUtils.getColor(ColorRes.translucent));
        }
        return onCreateDialog;
    }

    // Fragment销毁时清理Handler
    @Override
    public void onDestroy() {
        // Clears this fragment's pending callbacks on its own main-looper handler before teardown.
        this.mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 记录事件日志
    public void logEvent(Object... objArr) {
        // Joins the arguments as an array string. For example, logEvent("a", 1) logs "[a, 1]"
        // under the tag "BaseBottomSheetDialogFragment【name】".
        Logger2.log(getLogTag(), Arrays.toString(objArr));
    }
}
