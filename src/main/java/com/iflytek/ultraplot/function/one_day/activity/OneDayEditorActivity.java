/*
 * Hosts the daily-sign editor. It inflates its layout and adds an OneDayEditorFragment on first
 * creation. It also watches keyboard visibility on the inflated root, so ImePaddingListener can
 * adjust the bottom padding and reach clearEditTextFocus through onImeHidden when the keyboard
 * closes. The back key is offered to the same three tagged fragments as on the home screen before
 * default handling. The keyboard observer is kept in pageTask.
 */
package com.iflytek.ultraplot.function.one_day.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.base.BaseFragment2;

import app.res.LayoutRes;
import app.res.ViewIds;

import app.storage.StatusBarUtils;

import app.util.UrlOpener;

import app.util2.KeyboardVisibilityObserver;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.one_day.fragment.OneDayEditorFragment;

/**
 * 每日一签编辑页容器。
 */
public final class OneDayEditorActivity extends BaseActivity {

    /**
     * Companion singleton; Companion.start launches this editor with an animated transition.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    public String getPageName() {
        return "OneDayEditorActivity";
    }

    @Override
    public void onBackPressed() {
        // 先让当前可见的 Fragment 处理返回键，处理了就不再退出页面。
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_one_day_tag");
        BaseFragment2 baseFragment2 = fragmentByTag instanceof BaseFragment2 ? (BaseFragment2) fragmentByTag : null;
        if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.hideLoadingIfShown()) {
            return;
        }
        Fragment fragmentByTag2 = getSupportFragmentManager().findFragmentByTag("fragment_one_day_editor_tag");
        // The same fixed tag order as the home activity. While the show fragment sits on top, the
        // editor fragment is hidden, so isVisible stops the editor from consuming a key meant for
        // the show screen.
        BaseFragment2 baseFragment22 = fragmentByTag2 instanceof BaseFragment2 ? (BaseFragment2) fragmentByTag2 : null;
        if (baseFragment22 != null && baseFragment22.isVisible() && baseFragment22.hideLoadingIfShown()) {
            return;
        }
        Fragment fragmentByTag3 = getSupportFragmentManager().findFragmentByTag("fragment_one_day_show_tag");
        BaseFragment2 baseFragment23 = fragmentByTag3 instanceof BaseFragment2 ? (BaseFragment2) fragmentByTag3 : null;
        if (baseFragment23 != null && baseFragment23.isVisible() && baseFragment23.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);

        // Read before inflation and passed to ImePaddingListener as the fixed amount by which the
        // root's bottom padding shifts.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();

        View inflateLayout = inflateLayout(LayoutRes.activity_one_day_editor_view);

        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        androidx.fragment.app.FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
        OneDayEditorFragment oneDayEditorFragment = new OneDayEditorFragment();
        // The fragment is built and given the intent extras even on restore, but it is only added
        // on first creation. The transaction is committed either way, with nothing added when
        // restoring.
        oneDayEditorFragment.setArguments(getIntent().getExtras());
        if (savedInstanceState == null) {
            beginTransaction.add(ViewIds.fl_activity_one_day, oneDayEditorFragment, "fragment_one_day_editor_tag");
        }
        beginTransaction.commit();
        // The observer needs a non-null root. The listener gets the same root, so the padding it
        // changes belongs to the view being watched.
        Intrinsics.checkNotNull(inflateLayout);
        KeyboardVisibilityObserver keyboardVisibilityObserver = new KeyboardVisibilityObserver(inflateLayout);
        keyboardVisibilityObserver.register(new ImePaddingListener(inflateLayout, this, statusBarHeight));
        this.pageTask = keyboardVisibilityObserver;
    }

    /**
     * Static bridge used by ImePaddingListener to reach clearEditTextFocus on the given activity.
     */
    public static final void onImeHidden(OneDayEditorActivity self) {
        self.clearEditTextFocus();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds an explicit intent to the editor and launches it through UrlOpener with
         * animation; the context must be non-null.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent();
            intent.setClass(context, OneDayEditorActivity.class);
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
