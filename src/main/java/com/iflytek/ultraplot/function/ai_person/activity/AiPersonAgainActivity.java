/*
 * Chooses the tool page per launch from the "name" extra, using that one string both as the
 * fragment tag and as the selector in createFragment. The constructor passes no tag;
 * getFragmentTag reads it from the extra on each call. Back presses go to hideLoadingOf with the
 * result page's tag and the tool tag.
 */
package com.iflytek.ultraplot.function.ai_person.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonCreateFragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonFaceFragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonLogoFragment;

/**
 * IP derivative tools. The "name" extra is the tag of the tool page to show (the tags the
 * workshop's tool buttons pass): the logo page, the emoticon page or the creative-product page, added to
 * fl_activity_ai_person_again with all extras ("path", "name") as arguments. Their result page
 * (AiPersonAgainShowFragment) is pushed into the same container by the tool page. An unknown name
 * closes the activity.
 */
public final class AiPersonAgainActivity extends FragmentHostActivity {

    public static final Companion Companion = new Companion();

    public AiPersonAgainActivity() {
        super(LayoutRes.activity_ai_person_again_view, ViewIds.fl_activity_ai_person_again, null, ColorRes.translucent);
    }

    @Override
    public String getPageName() {
        return "AiPersonAgainActivity";
    }

    @Override
    public String getFragmentTag() {
        Bundle extras = getIntent().getExtras();
        // With no extras or no "name", this returns null, which createFragment treats like an
        // unknown name.
        return extras != null ? extras.getString("name") : null;
    }

    @Override
    public Fragment createFragment() {
        // Calling equals on the literal keeps a null tag from throwing; null falls through to the
        // null return. Matching is exact and case-sensitive.
        String pageTag = getFragmentTag();
        if ("AiPersonLogoFragment".equals(pageTag)) {
            return new AiPersonLogoFragment();
        } else if ("AiPersonFaceFragment".equals(pageTag)) {
            return new AiPersonFaceFragment();
        } else if ("AiPersonCreateFragment".equals(pageTag)) {
            return new AiPersonCreateFragment();
        }
        return null;
    }

    /**
     * The result page is offered back first, then the tool page.
     */
    @Override
    public boolean onBackPressedInPage() {
        return hideLoadingOf("fragment_ai_person_again_show_tag", getFragmentTag());
    }

    public static final class Companion extends HostCompanion {
        public Companion() {
            super(AiPersonAgainActivity.class);
        }
    }
}
