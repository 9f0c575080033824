/*
 * Chooses between two editor fragments per launch and adds a second check to the base back
 * handling. createFragment reads "channel1" when the host creates the fragment; back goes first to
 * the base class, then to the generation page found by its own tag.
 */
package com.iflytek.ultraplot.function.ai_person.activity;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment2;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonNewYearEditor2Fragment;

import ai.newyear.share.AiPersonEditorFragment;

/**
 * IP character creation from an imported photo: hosts AiPersonEditorFragment in fl_activity_ai_person_editor
 * (extras "path", "total_count", "channel1"), or AiPersonNewYearEditor2Fragment when "channel1" is "year"; the
 * generation and save pages that follow are added to the same container by the fragments themselves.
 */
public final class AiPersonEditorActivity extends FragmentHostActivity {

    public AiPersonEditorActivity() {
        super(LayoutRes.activity_ai_person_editor_view, ViewIds.fl_activity_ai_person_editor, "fragment_ai_person_editor_tag", ColorRes.translucent);
    }

    @Override
    public String getPageName() {
        return "AiPersonEditorActivity";
    }

    @Override
    public Fragment createFragment() {
        // Any channel other than exactly "year", including a missing extra, gives the IP editor.
        return "year".equals(getIntent().getStringExtra("channel1")) ? new AiPersonNewYearEditor2Fragment() : new AiPersonEditorFragment();
    }

    /**
     * After the editor's loading, the generation page added on top may ask for confirmation
     * before leaving.
     */
    @Override
    public boolean onBackPressedInPage() {
        if (super.onBackPressedInPage()) {
            return true;
        }
        Fragment show = getSupportFragmentManager().findFragmentByTag("fragment_ai_person_show2_tag");
        // The page must be a visible BaseFragment2 and its own onBackPressed must return true; a
        // hidden or absent page leaves the press unhandled.
        return show instanceof BaseFragment2 && show.isVisible() && ((BaseFragment2) show).onBackPressed();
    }
}
