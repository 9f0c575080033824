/*
 * Thin host binding: the constructor gives the layout, container, fragment tag and translucent
 * background to FragmentHostActivity, createFragment supplies the tip fragment, and the companion
 * extends HostCompanion with this class so callers can start it through it.
 */
package com.iflytek.ultraplot.function.ai_person.activity;

import androidx.fragment.app.Fragment;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

import ai.newyear.share.AiPersonTipFragment;

/**
 * Face-edit results of an IP image: hosts AiPersonTipFragment in fl_activity_ai_person_tip (extras "path"
 * and "text").
 */
public final class AiPersonTipActivity extends FragmentHostActivity {

    public static final Companion Companion = new Companion();

    public AiPersonTipActivity() {
        super(LayoutRes.activity_ai_person_tip_view, ViewIds.fl_activity_ai_person_tip, "fragment_ai_person_tip_tag", ColorRes.translucent);
    }

    @Override
    public String getPageName() {
        return "AiPersonTipActivity";
    }

    @Override
    public Fragment createFragment() {
        return new AiPersonTipFragment();
    }

    public static final class Companion extends HostCompanion {
        public Companion() {
            super(AiPersonTipActivity.class);
        }
    }
}
