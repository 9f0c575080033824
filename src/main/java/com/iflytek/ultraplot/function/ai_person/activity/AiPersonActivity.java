/*
 * Hosts the workshop page and, through its companion, gives callers a launcher plus the mode and
 * tab a page should open in. The constructor hands layout, container, fragment tag and background
 * colour to FragmentHostActivity, createFragment supplies the page, and back presses go through
 * onBackPressedInPage. getDefaultTab delegates to getDefaultMode, which reads the saved user mode
 * only while the New Year switch from UserViewModel is on.
 */
package com.iflytek.ultraplot.function.ai_person.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ai.newyear.share.AiPersonFragment;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.SpUtils;
import app.viewmodel.UserViewModel;

import com.iflytek.ultraplot.base.activity.FragmentHostActivity;

/**
 * The IP character workshop: hosts AiPersonFragment in fl_activity_ai_person (the list page is
 * later added to the same container). Extras "id" and "tag_name" reach the fragment as arguments.
 */
public class AiPersonActivity extends FragmentHostActivity {

    public static final AiPersonActivityCompanion Companion = new AiPersonActivityCompanion();
    /**
     * Second name for the same instance, so callers using either spelling share one companion.
     */
    public static final AiPersonActivityCompanion companion = Companion;

    public AiPersonActivity() {
        super(LayoutRes.activity_ai_person_view, ViewIds.fl_activity_ai_person, "fragment_ai_person_tag", ColorRes.translucent);
    }

    @Override
    public String getPageName() {
        return "AiPersonActivity";
    }

    @Override
    public Fragment createFragment() {
        return new AiPersonFragment();
    }

    /**
     * Offers back to the page on top: the list page once it was opened, else the host page.
     */
    @Override
    public boolean onBackPressedInPage() {
        return hideLoadingOf("fragment_ai_person_list2_tag", getFragmentTag());
    }

    public static final class AiPersonActivityCompanion extends HostCompanion {
        public AiPersonActivityCompanion() {
            super(AiPersonActivity.class);
        }

        /**
         * Bit 2 of mask drops the extras.
         */
        public static void start$default(AiPersonActivityCompanion companion, Context context, Bundle extras, int mask, Object marker) {
            // Example: a mask of 2 starts with null extras, while a mask of 0 or 1 passes the
            // extras through; marker is not read.
            companion.start(context, (mask & 2) != 0 ? null : extras);
        }

        /**
         * Event value that closes the workshop (AiPersonList2Fragment finishes its activity on
         * it); also the page name.
         */
        public final String tag() {
            return "AiPersonActivity";
        }

        /**
         * The mode the user last chose (0 IP character, 1 New Year), as MineViewModel stores it.
         */
        public final int getUserMode() {
            // The default of 0 applies when nothing was saved, so a user who never chose opens in
            // IP character mode.
            return SpUtils.getDefault().getInt("sp_key_person_user_mode", 0);
        }

        /**
         * The mode a page opens in when its caller does not force one: the user's last mode while
         * the server has the New Year mode switched on, otherwise 0.
         */
        public final int getDefaultMode() {
            // With the switch off, a saved mode is ignored: for example, user mode 1 with the
            // switch off gives 0.
            if (!UserViewModel.Companion.isYearModeEnabled()) {
                return 0;
            }
            return getUserMode();
        }

        /**
         * The list page's tab for the same case; tabs follow the modes.
         */
        public final int getDefaultTab() {
            return getDefaultMode();
        }
    }
}
