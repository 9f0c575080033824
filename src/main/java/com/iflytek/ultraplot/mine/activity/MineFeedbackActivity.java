package com.iflytek.ultraplot.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.mine.fragment.MineFeedbackFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Feedback page: hosts MineFeedbackFragment in fl_activity_mine_feedback with the launch extras
 * as its arguments.
 */
public final class MineFeedbackActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    public static void start(Context context) {
        Companion.start(context, null);
    }

    @Override
    public String getPageName() {
        return "MineFeedbackActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_mine_feedback_view);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new MineFeedbackFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_mine_feedback, fragment, "fragment_mine_feedback_tag");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_mine_feedback_tag");
        BaseFragment2 page = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        if (page != null && page.isVisible() && page.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 2 of mask drops the extras.
         */
        public static void start$default(Companion companion, Context context, Bundle extras, int mask, Object marker) {
            companion.start(context, (mask & 2) != 0 ? null : extras);
        }

        public final void start(Context context, Bundle extras) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, MineFeedbackActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
