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
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonCreateFragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonFaceFragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonLogoFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * IP derivative tools. The "name" extra is the tag of the tool page to show (the tags the
 * workshop's tool buttons pass): the logo page, the emoticon page or the creative-product page, added to
 * fl_activity_ai_person_again with all extras ("path", "name") as arguments. Their result page
 * (AiPersonAgainShowFragment) is pushed into the same container by the tool page. An unknown name
 * closes the activity.
 */
public final class AiPersonAgainActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    private String pageTag;

    @Override
    public String getPageName() {
        return "AiPersonAgainActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        setContentView(LayoutRes.activity_ai_person_again_view);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        Bundle extras = getIntent().getExtras();
        pageTag = extras != null ? extras.getString("name") : null;
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        if ("AiPersonLogoFragment".equals(pageTag)) {
            fragment = new AiPersonLogoFragment();
        } else if ("AiPersonFaceFragment".equals(pageTag)) {
            fragment = new AiPersonFaceFragment();
        } else if ("AiPersonCreateFragment".equals(pageTag)) {
            fragment = new AiPersonCreateFragment();
        } else {
            finish();
            return;
        }
        fragment.setArguments(extras);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_ai_person_again, fragment, pageTag);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The result page is offered back first, then the tool page.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_ai_person_again_show_tag");
        if (fragment == null && pageTag != null) {
            fragment = getSupportFragmentManager().findFragmentByTag(pageTag);
        }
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
            Intent intent = new Intent(context, AiPersonAgainActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            UrlOpener.startActivityWithAnim(context, intent);
        }
    }
}
