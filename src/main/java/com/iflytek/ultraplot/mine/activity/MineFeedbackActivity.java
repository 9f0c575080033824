/*
 * Launches the feedback screen and builds it: the constructor hands the base host its layout,
 * container id and fragment tag, and createFragment supplies the MineFeedbackFragment to add. The
 * Companion, a HostCompanion bound to this class, carries the start calls, and the static start is
 * the Java entry point that always launches with no extras.
 */
package com.iflytek.ultraplot.mine.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;
import com.iflytek.ultraplot.mine.fragment.MineFeedbackFragment;

/**
 * Feedback page: hosts MineFeedbackFragment in fl_activity_mine_feedback with the launch extras
 * as its arguments.
 */
public final class MineFeedbackActivity extends FragmentHostActivity {

    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context, null);
    }

    public MineFeedbackActivity() {
        super(LayoutRes.activity_mine_feedback_view, ViewIds.fl_activity_mine_feedback, "fragment_mine_feedback_tag");
    }

    @Override
    public String getPageName() {
        return "MineFeedbackActivity";
    }

    @Override
    public Fragment createFragment() {
        return new MineFeedbackFragment();
    }

    public static final class Companion extends HostCompanion {
        public Companion() {
            super(MineFeedbackActivity.class);
        }

        /**
         * Bit 2 of mask drops the extras.
         */
        public static void start$default(Companion companion, Context context, Bundle extras, int mask, Object marker) {
            // A mask containing the value 2 marks extras as left out, so the call launches with
            // null extras; any other mask passes extras through, and marker is ignored.
            companion.start(context, (mask & 2) != 0 ? null : extras);
        }
    }
}
