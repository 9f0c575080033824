package com.iflytek.sdk.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Content set without heights opens the sheet at the default peek height, 100dp: 200 px on the
// test display (xhdpi).
@RunWith(RobolectricTestRunner.class)
public class DynamicBottomSheetLayoutTest {

    @Test
    public void contentOpensAtTheDefaultPeekHeightInDp() {
        DynamicBottomSheetLayout sheet = new DynamicBottomSheetLayout(RuntimeEnvironment.getApplication(), null);
        View content = new View(RuntimeEnvironment.getApplication());

        sheet.setContentView(content);

        assertEquals(200, content.getLayoutParams().height);
    }
}
