package com.iflytek.ultraplot.wp4;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.util2.SpUtils;

import com.iflytek.ultraplot.function.ai_person.activity.AiPersonActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;
import com.iflytek.ultraplot.mine.activity.MineSecondActivity;

/**
 * Rules the WP4 hosts add: how MineActivity/MineSecondActivity turn their start arguments into
 * extras, and which mode the IP workshop opens in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Wp4HostRulesTest {

    @Test
    public void mineStartOpensHistoryTabWithCategory() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MineActivity.Companion.start(caller, 16);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index", -1));
        assertEquals(16, started.getIntExtra("historyType", -1));
    }

    @Test
    public void mineSecondStartCarriesPageTag() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MineSecondActivity.start(caller, "fragment_mine_safe_tag");
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(MineSecondActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fragment_mine_safe_tag", started.getStringExtra("tag"));
    }

    @Test
    public void defaultModeFollowsUserModeOnlyWhileYearModeIsOn() {
        SpUtils.getDefault().putInt("sp_key_person_user_mode", 1);
        SpUtils.getDefault().putBoolean("sp_key_person_server_year_mode", false);
        assertEquals(0, AiPersonActivity.Companion.getDefaultMode());
        SpUtils.getDefault().putBoolean("sp_key_person_server_year_mode", true);
        assertEquals(1, AiPersonActivity.Companion.getDefaultMode());
        assertEquals(1, AiPersonActivity.Companion.getDefaultTab());
    }
}
