package com.iflytek.ultraplot.function.ai_person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ai.newyear.share.AiPersonFragment;

import app.base.BaseFragment2;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util.UrlOpener;
import app.util2.ResUtils;
import app.util2.SpUtils;
import app.viewmodel.UserViewModel;

import com.iflytek.ultraplot.base.activity.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The IP character workshop: hosts AiPersonFragment in fl_activity_ai_person (the list page is
 * later added to the same container). Extras "id" and "tag_name" reach the fragment as arguments.
 */
public final class AiPersonActivity extends BaseActivity {

    public static final AiPersonActivityCompanion Companion = new AiPersonActivityCompanion(null);
    public static final AiPersonActivityCompanion companion = Companion;

    @Override
    public String getPageName() {
        return "AiPersonActivity";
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
        hostPersonPage(this, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        if (hideVisibleLoading(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Adds AiPersonFragment with the given arguments; shared with AiPersonJumpYearActivity, whose
     * layout uses the same container.
     */
    static void hostPersonPage(BaseActivity activity, Bundle arguments) {
        Fragment fragment = new AiPersonFragment();
        fragment.setArguments(arguments);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fl_activity_ai_person, fragment, "fragment_ai_person_tag");
        transaction.commit();
    }

    /**
     * Offers back to the page on top (the list page once it was opened, else the host page): a
     * visible loading indicator is closed instead of going back.
     */
    static boolean hideVisibleLoading(BaseActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_list2_tag");
        if (fragment == null) {
            fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_tag");
        }
        BaseFragment2 page = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
        return page != null && page.isVisible() && page.hideLoadingIfShown();
    }

    public static final class AiPersonActivityCompanion {
        public AiPersonActivityCompanion() {
        }

        public AiPersonActivityCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 2 of mask drops the extras.
         */
        public static void start$default(AiPersonActivityCompanion companion, Context context, Bundle extras, int mask, Object marker) {
            companion.start(context, (mask & 2) != 0 ? null : extras);
        }

        public final void start(Context context, Bundle extras) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, AiPersonActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            UrlOpener.startActivityWithAnim(context, intent);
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
            return SpUtils.getDefault().getInt("sp_key_person_user_mode", 0);
        }

        /**
         * The mode a page opens in when its caller does not force one: the user's last mode while
         * the server has the New Year mode switched on, otherwise 0.
         */
        public final int getDefaultMode() {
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
