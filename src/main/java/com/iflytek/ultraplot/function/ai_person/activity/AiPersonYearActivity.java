/*
 * Thin host binding for the New Year tools page. The constructor passes the layout, container,
 * fragment tag and translucent background to FragmentHostActivity, and createFragment supplies the
 * page. The companion, built on HostCompanion with this class, gives callers the start helper. No
 * back handling is overridden here, so the base class's onBackPressedInPage applies.
 */
package com.iflytek.ultraplot.function.ai_person.activity;

import androidx.fragment.app.Fragment;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonNewYearFragment;

/**
 * New Year tools (red-envelope cover, poster, stickers): hosts AiPersonNewYearFragment in
 * fl_activity_ai_person_year (extras "path", "id", "type").
 */
public final class AiPersonYearActivity extends FragmentHostActivity {

    public static final Companion Companion = new Companion();

    public AiPersonYearActivity() {
        super(LayoutRes.activity_ai_person_year_view, ViewIds.fl_activity_ai_person_year, "fragment_ai_person_new_year_tag", ColorRes.translucent);
    }

    @Override
    public String getPageName() {
        return "AiPersonYearActivity";
    }

    @Override
    public Fragment createFragment() {
        return new AiPersonNewYearFragment();
    }

    public static final class Companion extends HostCompanion {
        public Companion() {
            super(AiPersonYearActivity.class);
        }
    }
}
