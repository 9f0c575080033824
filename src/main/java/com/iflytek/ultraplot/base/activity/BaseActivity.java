/*
 * Base for app screens that subclasses reuse. It provides a main-thread Handler for posting and
 * cancelling work, and a lazily built loading dialog driven directly or through StateEvent values
 * via stateObserver. It adds toast helpers that all end in ToastUtils.show, view visibility and
 * sizing helpers, and API 35+ content inflation that pads for system bars. onCreate loads the
 * saved keyboard height and the immersive flag; onDestroy dismisses the dialog, clears pending
 * handler work and releases any keyboard observer or scroll helpers a subclass has set. finish
 * always routes through doFinish so the exit animation follows animateFinish.
 */
package com.iflytek.ultraplot.base.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.res.AnimResources;
import app.res.ColorRes;

import app.util.CommonUtils;

import app.util2.Dimens;
import app.util2.KeyboardVisibilityObserver;
import app.util2.LoadMoreScrollHelper;
import app.util2.ResUtils;
import app.util2.SpUtils;
import app.util2.ToastType;
import app.util2.ToastUtils;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;

import state.StateEvent;

import logging.Logger2;

import loading.LoadingDialog;

import app.storage.KeyboardUtils;
import app.storage.StatusBarUtils;
import app.storage.ThreadUtil;

import java.util.Arrays;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Every post, postDelayed and removal helper in this class goes through this one handler,
     * which is what lets clearCallbacks in onDestroy drop their pending work.
     */
    public Handler mainHandler = ThreadUtil.getMainHandlerNew();
    /**
     * Set in onCreate from checkImmersive(false) and returned by the isImmersive override; false
     * until then.
     */
    public boolean immersive = false;
    /**
     * Not assigned in this class; a subclass may set either helper, and onDestroy releases any
     * that is non-null.
     */
    public LoadMoreScrollHelper primaryDisposable;
    public LoadMoreScrollHelper secondaryDisposable;
    /**
     * Unregistered in onDestroy when a subclass has set it.
     */
    public KeyboardVisibilityObserver pageTask;
    public boolean animateFinish = true;
    /**
     * Zero only until onCreate loads the value persisted by setKeyboardHeight.
     */
    public int keyboardHeight = 0;
    /**
     * Created on the first showLoading call and reused after that.
     */
    public LoadingDialog loadingDialog;

    /**
     * Bound once in the constructor, so the same observer instance can be both attached to a live
     * source and later removed from it.
     */
    public final Observer<? super StateEvent> stateObserver;

    public BaseActivity() {
        stateObserver = this::onStateEvent;
    }

    private String getPageTag() {
        return getPageName();
    }

    /**
     * KeyboardUtils.reset() runs before the null check, so it happens even when there is nothing
     * to run.
     */
    public static void runIfNotNull(Runnable runnable) {
        KeyboardUtils.reset();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Bottom padding becomes the larger of the system-bar bottom inset and the view's current
     * bottom padding: an inset of 48 px over 16 px padding gives 48 px, while a 0 px inset keeps
     * 16 px. Taking the maximum rather than adding means repeated inset passes do not make the
     * padding grow.
     */
    public static WindowInsetsCompat applyBottomInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        int bottomInset = insets.bottom;

        int originalPaddingBottom = view.getPaddingBottom();
        int totalPaddingBottom = Math.max(bottomInset, originalPaddingBottom);

        int startPadding = view.getPaddingStart();
        int topPadding = view.getPaddingTop();
        int endPadding = view.getPaddingEnd();

        view.setPadding(startPadding, topPadding, endPadding, totalPaddingBottom);

        return ViewCompat.onApplyWindowInsets(view, windowInsets);
    }

    public void dismissLoading() {
        LoadingDialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }
    /**
     * Posted on mainHandler, so clearCallbacks in onDestroy cancels it if the page dies within the
     * 100 ms.
     */
    public void dismissLoadingDelayed() {
        postDelayed(this::dismissLoading, 100);
    }

    public void clearEditTextFocus() {
        View currentFocus = getCurrentFocus();
        if (currentFocus instanceof EditText) {
            currentFocus.clearFocus();
        }
    }

    /**
     * Calls super.finish() directly because the overridden finish() calls this method, so calling
     * finish() here would recurse; the transition override follows the finish call.
     */
    public void doFinish(boolean withAnimation) {
        super.finish();
        if (withAnimation) {
            overridePendingTransition(AnimResources.enter_from_left, AnimResources.exit_from_right);
        }
    }

    /**
     * Queues the work on mainHandler; a null runnable is allowed and only triggers the keyboard
     * reset in runIfNotNull.
     */
    public void postSafely(Runnable runnable) {
        post(() -> runIfNotNull(runnable));
    }

    public abstract String getPageName();

    /**
     * NewInstanceFactory builds view models through their no-argument constructors, and the
     * provider is scoped to this activity.
     */
    public ViewModelProvider getViewModelProvider() {
        ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
        return new ViewModelProvider(this, factory);
    }

    public void hideKeyboard() {
        hideKeyboard(true);
    }

    /**
     * Passing false hides the soft keyboard but leaves a focused EditText focused.
     */
    public void hideKeyboard(boolean clearFocus) {
        KeyboardUtils.hideSoftInput(this);
        if (clearFocus) {
            clearEditTextFocus();
        }

    }

    @Override
    public boolean isImmersive() {
        return immersive;
    }

    public boolean checkImmersive() {
        return checkImmersive(true);
    }

    public boolean checkImmersive(boolean notify) {
        return CommonUtils.checkNetwork(notify);
    }

    /**
     * Used by showLoading to avoid showing a dialog on a page that is finishing or already
     * destroyed.
     */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public boolean isViewVisible(View view) {
        return null != view && view.getVisibility() == View.VISIBLE;
    }

    // Event types: 1 shows the loading dialog, 2 dismisses it, 3 closes the page.
    public final void onStateEvent(StateEvent event) {
        // Any type other than 1, 2 or 3 is ignored.
        int type = event.getType();
        if (type == 1) {
            showLoading(event.getMessage());
        } else if (type == 2) {
            dismissLoading();
        } else if (type == 3) {
            finish();
        }
    }

    public void log(Object... message) {
        logDebug(message);
    }

    /**
     * Arrays.toString wraps the arguments in brackets, so logDebug("onCreate") logs "[onCreate]"
     * under the page name as tag.
     */
    public void logDebug(Object... message) {
        Logger2.log(getPageTag(), Arrays.toString(message));
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void runDelayedOnUi(Runnable runnable, long delayMillis) {
        BaseAppUtils.runOnMainThreadDelayed(runnable, delayMillis);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Handler removal matches by instance, so each runnable must be the same object that was
     * posted; a null array is ignored.
     */
    public void removeCallbacks(Runnable... runnableArr) {
        if (runnableArr != null) {
            for (Runnable runnable : runnableArr) {
                mainHandler.removeCallbacks(runnable);
            }
        }
    }

    public void clearCallbacks() {
        // A null token removes every pending callback and message on this page's own handler.
        mainHandler.removeCallbacksAndMessages((Object) null);
    }

    /**
     * Inflating with a null parent leaves the root's XML layout params unattached. On API 35 and
     * above the status bar is made translucent and the root gets top padding equal to the status
     * bar height, which also zeroes its left, right and bottom padding before applyInsets handles
     * the bottom inset; below API 35 the view is just set as content.
     */
    public View inflateLayout(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(layoutResId, null);
        if (Build.VERSION.SDK_INT >= 35) {
            StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
            setContentView(view);
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
            applyInsets(view);
            return view;
        }

        setContentView(view);
        return view;
    }

    public void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the layout params and does not request a layout, so the caller must request
     * one, as setViewSize does; a view without params is left alone.
     */
    public void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.height != height) {
                layoutParams.height = height;
            }
        }
    }

    public void setViewWidth(View view, int width) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.width != width) {
                layoutParams.width = width;
            }
        }
    }

    /**
     * A non-null width or height marks the view for requestLayout even when the value was already
     * equal; for example setViewSize(v, null, 200) updates only the height and then requests one
     * layout.
     */
    public void setViewSize(View view, Integer width, Integer height) {
        boolean needsRequestLayout = false;

        if (width != null) {
            setViewWidth(view, width);
            needsRequestLayout = true;
        }

        if (height != null) {
            setViewHeight(view, height);
            needsRequestLayout = true;
        }

        if (needsRequestLayout && view != null) {
            view.requestLayout();
        }
    }

    /**
     * Does nothing for a null view or below API 35; otherwise the listener replaces any existing
     * insets listener on the view and runs applyBottomInsets on each insets dispatch.
     */
    public void applyInsets(View view) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) ->
                applyBottomInsets(v, windowInsets)
        );
    }

    public void setStatusBarDark(boolean dark) {
        StatusBarUtils.setDarkMode(this, dark);
    }

    public void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showDefaultLoading() {
        showLoading(null);
    }

    /**
     * The message is updated even when the page is no longer alive, but the dialog is shown only
     * while isAlive holds.
     */
    public void showLoading(String message) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this).cancelable(true);
        }
        this.loadingDialog.setMessageText(message);
        if (isAlive()) {
            this.loadingDialog.showDialog();
        }
    }

    /**
     * showInfoRes and showToastRes take the same path and both show an INFO toast.
     */
    public void showInfoRes(int stringResId) {
        showInfo(stringResId);
    }

    public void showToastRes(int stringResId) {
        showInfo(stringResId);
    }

    public void showInfo(int stringResId) {
        showMessageRes(stringResId, ToastType.INFO);
    }

    public void showMessageRes(int stringResId, ToastType type) {
        showMessage(ResUtils.getString(stringResId), type);
    }

    public void showMessage(String message, ToastType type) {
        ToastUtils.show(message, type);
    }

    public void showErrorRes(int stringResId) {
        showError(ResUtils.getString(stringResId));
    }

    public void showError(String message) {
        showMessage(message, ToastType.ERROR);
    }

    public void showSuccessRes(int stringResId) {
        showSuccess(ResUtils.getString(stringResId));
    }

    public void showSuccess(String message) {
        showMessage(message, ToastType.SUCCESS);
    }

    public void showWarningRes(int stringResId) {
        showWarning(ResUtils.getString(stringResId));
    }

    public void showWarning(String message) {
        showMessage(message, ToastType.WARNING);
    }

    /**
     * Writes to shared preferences only when the height changes; onCreate reads the same key back.
     */
    public void setKeyboardHeight(int height) {
        if (this.keyboardHeight != height) {
            this.keyboardHeight = height;
            SpUtils spUtils = SpUtils.getDefault();
            spUtils.putInt("sp_keyboard_height", height);
        }
    }

    /**
     * Set animateFinish to false before finishing to skip the slide transition.
     */
    @Override
    public void finish() {
        doFinish(animateFinish);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(true);
        logDebug("onCreate");
        SpUtils spUtils = SpUtils.getDefault();
        // When nothing is saved under sp_keyboard_height the keyboard height falls back to
        // Dimens.dp284.
        this.keyboardHeight = spUtils.getInt("sp_keyboard_height", Dimens.dp284);
        this.immersive = checkImmersive(false);
    }

    @Override
    public void onDestroy() {
        logDebug("onDestroy");
        dismissLoading();
        // Pending handler work is cleared here so delayed tasks such as dismissLoadingDelayed do
        // not run after the page is destroyed.
        clearCallbacks();
        KeyboardVisibilityObserver keyboardVisibilityObserver = this.pageTask;
        if (keyboardVisibilityObserver != null) {
            keyboardVisibilityObserver.unregister();
        }
        LoadMoreScrollHelper loadMoreScrollHelper = this.secondaryDisposable;
        if (loadMoreScrollHelper != null) {
            loadMoreScrollHelper.release();
        }
        LoadMoreScrollHelper loadMoreScrollHelper2 = this.primaryDisposable;
        if (loadMoreScrollHelper2 != null) {
            loadMoreScrollHelper2.release();
        }
        super.onDestroy();
    }

    /**
     * This and the remaining lifecycle overrides only add a debug log after the framework call.
     */
    @Override
    public void onPause() {
        super.onPause();
        logDebug("onPause");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        logDebug("onPostCreate");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        logDebug("onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        logDebug("onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        logDebug("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        logDebug("onStop");
    }
}
