/*
 * Binds the adjust screen to the shared fragment-host base. The constructor supplies the layout,
 * container, tag and black background, createFragment supplies the editor, and back presses are
 * routed to the editor found under that tag.
 */
package com.iflytek.ultraplot.function.ai_person.activity;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment2;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

/**
 * Adjust screen for an IP or daily-sign image, started for result (request 100) with extras
 * "path", "from" and optionally "id". It hosts the image editor in fl_activity_ai_person_adjust
 * with those extras as arguments; the editor hands the adjusted image back as RESULT_OK with a
 * "path" extra (EditorFabricFragment.finishWithResult), which is what the callers read.
 */
public final class AiPersonAdjustActivity extends FragmentHostActivity {

    public AiPersonAdjustActivity() {
        super(LayoutRes.activity_ai_person_adjust_view, ViewIds.fl_activity_ai_person_adjust, "fragment_fabric_common_tag", ColorRes.black);
    }

    @Override
    public String getPageName() {
        return "AiPersonAdjustActivity";
    }

    @Override
    public Fragment createFragment() {
        return new EditorFabricFragment();
    }

    /**
     * The editor closes its loading whether or not it is visible.
     */
    @Override
    public boolean onBackPressedInPage() {
        // Back is consumed only when a BaseFragment2 sits under the tag and hideLoadingIfShown
        // reports true; a missing fragment or another type returns false, leaving the press
        // unhandled here.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        BaseFragment2 editor = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        return editor != null && editor.hideLoadingIfShown();
    }
}
