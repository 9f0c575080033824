/*
 * Checks the update prompt on the main screen. The backend's latest version is set before the
 * first activity is built and cleared in finally, so later tests on the shared backend get no
 * newer version even if this one fails. A second activity shows whether putting the version off
 * was remembered.
 */
package com.iflytek.ultraplot.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// When the backend offers a newer version the main screen prompts for the update; a version
// put off with "next time" is not prompted again.
@RunWith(RobolectricTestRunner.class)
public class VersionUpdatePromptTest {

    @Test
    public void newerVersionIsPromptedUntilPutOff() {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        backend.setLatestVersion("9.0.0");
        try {
            MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSession.await(() -> first.updateDialog != null, "the update prompt");
            assertTrue(first.updateDialog.isShowing());
            // The view held as later is the control that puts this version off.
            View later = first.updateDialog.findViewById(ViewIds.tv_version_left);
            // Waits for the view to be attached to the dialog's window, because a tap before that
            // would not reach it.
            TestSession.await(later::isAttachedToWindow, "the prompt's window");
            TestSession.tap(later);
            TestSession.await(() -> !first.updateDialog.isShowing(), "the prompt to close");

            MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for the second screen's version check to finish, so a null dialog means no
            // prompt rather than a check still pending.
            TestSession.await(() -> second.userViewModel.versionStatus.getValue() != null, "the version check");
            assertNull(second.updateDialog);
        } finally {
            backend.setLatestVersion(null);
        }
    }
}
