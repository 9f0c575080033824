/*
 * Checks that the ids in StringIds, ColorRes and DrawableIds point to the same resources as R.
 * Each check compares the entry name and the loaded value: a formatted string, a colour, and a
 * shape drawable's fill.
 */
package com.iflytek.ultraplot;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.StringIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void stringResolvesByTheFixedIdOfAppRes() {
        Application app = RuntimeEnvironment.getApplication();
        // Equality with R.string shows that the fixed id and the generated id are the same, so
        // getString can take either one.
        assertEquals(StringIds.app_name, R.string.app_name);
        assertEquals("app_name", app.getResources().getResourceEntryName(StringIds.app_name));
        assertEquals(app.getString(R.string.app_name), app.getString(StringIds.app_name));
    }

    @Test
    public void stringColourAndDrawableOfTheAppLoadByTheirIds() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("str_mine_all_tip", app.getResources().getResourceEntryName(StringIds.str_mine_all_tip));
        // Passing 3 as the only format argument checks that the string takes a single argument and
        // puts it before the word.
        assertEquals("3 selected", app.getString(StringIds.str_mine_all_tip, 3));
        assertEquals("primary_orange_normal", app.getResources().getResourceEntryName(ColorRes.primary_orange_normal));
        assertEquals(0xFFFF8A00, app.getColor(ColorRes.primary_orange_normal));
        assertEquals("shape_white_radius_8", app.getResources().getResourceEntryName(DrawableIds.shape_white_radius_8));
        // The cast fails the test with a ClassCastException if the drawable does not load as a
        // GradientDrawable.
        GradientDrawable shape = (GradientDrawable) app.getDrawable(DrawableIds.shape_white_radius_8);
        assertEquals(0xFFFFFFFF, shape.getColor().getDefaultColor());
    }
}
