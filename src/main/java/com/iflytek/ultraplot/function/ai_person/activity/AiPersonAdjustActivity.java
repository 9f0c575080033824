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
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

/**
 * Adjust screen for an IP or daily-sign image, started for result (request 100) with extras
 * "path", "from" and optionally "id". It hosts the image editor in fl_activity_ai_person_adjust
 * with those extras as arguments; the editor hands the adjusted image back as RESULT_OK with a
 * "path" extra (EditorFabricFragment.finishWithResult), which is what the callers read.
 */
public final class AiPersonAdjustActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return "AiPersonAdjustActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        setContentView(LayoutRes.activity_ai_person_adjust_view);
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.black));
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new EditorFabricFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_ai_person_adjust, fragment, "fragment_fabric_common_tag");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_fabric_common_tag");
        BaseFragment2 editor = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        if (editor != null && editor.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }
}
