package com.iflytek.ultraplot;

import static org.junit.Assert.assertEquals;

import android.app.Application;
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
        assertEquals(StringIds.app_name, R.string.app_name);
        assertEquals("app_name", app.getResources().getResourceEntryName(StringIds.app_name));
        assertEquals(app.getString(R.string.app_name), app.getString(StringIds.app_name));
    }
}
