package com.iflytek.ultraplot.function.ai_person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util.UrlOpener;
import app.util2.ResUtils;

import com.iflytek.ultraplot.base.activity.BaseActivity;

import ai.newyear.share.AiPersonTipFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Face-edit results of an IP image: hosts AiPersonTipFragment in fl_activity_ai_person_tip (extras "path"
 * and "text").
 */
public final class AiPersonTipActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    @Override
    public String getPageName() {
        return "AiPersonTipActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        setContentView(LayoutRes.activity_ai_person_tip_view);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        // After a recreation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new AiPersonTipFragment();
        // The launch extras (null without any) become the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_ai_person_tip, fragment, "fragment_ai_person_tip_tag");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A visible loading indicator is closed first; the page goes back only when none was
        // showing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_ai_person_tip_tag");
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

        public final void start(Context context, Bundle extras) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, AiPersonTipActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
