package com.iflytek.ultraplot.function.ai_person.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util2.ResUtils;

import com.iflytek.ultraplot.base.activity.BaseActivity;

import ai.newyear.share.AiPersonEditorFragment;

/**
 * IP character creation from an imported photo: hosts AiPersonEditorFragment in fl_activity_ai_person_editor
 * (extras "path", "total_count", "channel1"); the generation and save pages that follow are added to
 * the same container by the fragments themselves.
 */
public final class AiPersonEditorActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return "AiPersonEditorActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        setContentView(LayoutRes.activity_ai_person_editor_view);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        // After a recreation the fragment manager restores the page itself.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new AiPersonEditorFragment();
        // The launch extras (null without any) become the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_ai_person_editor, fragment, "fragment_ai_person_editor_tag");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A visible loading indicator is closed first; the page goes back only when none was
        // showing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_ai_person_editor_tag");
        BaseFragment2 page = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        if (page != null && page.isVisible() && page.hideLoadingIfShown()) {
            return;
        }
        // The generation page added on top may ask for confirmation before leaving.
        Fragment show = getSupportFragmentManager().findFragmentByTag("fragment_ai_person_show2_tag");
        if (show instanceof BaseFragment2 && show.isVisible() && ((BaseFragment2) show).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
