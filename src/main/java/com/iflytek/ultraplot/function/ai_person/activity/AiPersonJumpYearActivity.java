package com.iflytek.ultraplot.function.ai_person.activity;

import android.os.Bundle;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.storage.StatusBarUtils;
import app.util2.ResUtils;

import com.iflytek.ultraplot.base.activity.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Entry that opens the IP character workshop directly in New Year mode (started by component name,
 * e.g. from a server banner). It hosts AiPersonFragment like AiPersonActivity, with "tag_name" set
 * to this activity's tag, which AiPersonFragment and AiPersonList2Fragment map to mode 1. Other
 * launch extras are passed on unchanged.
 */
public final class AiPersonJumpYearActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    @Override
    public String getPageName() {
        return "AiPersonJumpYearActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        setContentView(LayoutRes.activity_ai_person_view);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        Bundle arguments = extras != null ? new Bundle(extras) : new Bundle();
        arguments.putString("tag_name", Companion.getTagName());
        AiPersonActivity.hostPersonPage(this, arguments);
    }

    @Override
    public void onBackPressed() {
        if (AiPersonActivity.hideVisibleLoading(this)) {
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

        public final String getTagName() {
            return "AiPersonJumpYearActivity";
        }

        public final String tag() {
            return getTagName();
        }
    }
}
