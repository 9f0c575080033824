/*
 * Opens CreateEmptyUIActivity with a signed-in token before each test, then either taps the preset
 * at position 5 or types a width and a height. Both tests check through assertEditorOpens that
 * "Create" starts EditorPngActivity with from "empty_size", fid "create_default" and the chosen
 * width and height.
 */
package com.iflytek.ultraplot.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.util2.SpUtils;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

// "Create" opens the editor with the tapped preset's size, or with a typed size, which must
// lie within 100..5000 px on both sides before "Create" is enabled.
@RunWith(RobolectricTestRunner.class)
public class CreateEmptyUIActivityTest {

    private CreateEmptyUIActivity activity;

    @Before
    public void open() {
        // Written before the activity is built, so the page starts for a signed-in user.
        SpUtils.getDefault().putString("sp_user_token", "{\"accessToken\":\"token-1\",\"uid\":42}");
        activity = Robolectric.buildActivity(CreateEmptyUIActivity.class).setup().get();
    }

    @Test
    public void presetOpensTheEditorWithItsSize() {
        // The preset's url holds its size as "width*height", for example "1080*1920", which splits
        // into 1080 and 1920; the star is escaped because split takes a regex.
        TabDataItem preset = activity.getTabItems().get(5);
        String[] size = preset.url.split("\\*");
        // Tapping the item at position 5 must mark that preset selected before "Create" is tapped.
        TestSession.tapItem(activity.sizeList, 5);
        assertTrue(preset.selected);

        assertEditorOpens(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
    }

    /** "Create" opens the editor on a new canvas of that size. */
    private void assertEditorOpens(int width, int height) {
        TestSession.tap(activity.createButton);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the editor");
        Intent next = shadow.getNextStartedActivity();
        assertEquals(EditorPngActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("empty_size", next.getStringExtra("from"));
        assertEquals("create_default", next.getStringExtra("fid"));
        // getIntExtra falls back to 0, so a missing extra can never equal a valid size, which is
        // at least 100.
        assertEquals(width, next.getIntExtra("width", 0));
        assertEquals(height, next.getIntExtra("height", 0));
    }

    @Test
    public void typedSizeWithin100To5000OpensTheEditor() {
        // The height is set first to 500, which is valid, so the button state below depends on the
        // width alone.
        TestSession.type(activity.heightInput, "500");
        // 99 is one below the minimum and 5001 one above the maximum; 100, the lower edge, enables
        // the button.
        TestSession.type(activity.widthInput, "99");
        assertFalse(activity.createButton.isEnabled());
        TestSession.type(activity.widthInput, "5001");
        assertFalse(activity.createButton.isEnabled());
        TestSession.type(activity.widthInput, "100");
        assertTrue(activity.createButton.isEnabled());

        assertEditorOpens(100, 500);
    }
}
