/*
 * Checks that Robolectric made App the application and App.instance, sets up a new user's state
 * and launches MainActivity, waiting until its decor view is laid out. The drawn decor view is
 * written as a PNG. The test then taps the new-canvas entry, expects a LoginActivity intent,
 * starts that activity, taps the consent button in PrivacyAgreement's dialog and waits until
 * consent is recorded, the dialog reference is cleared and App reports the SDKs ready.
 */
package com.iflytek.ultraplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.res.ViewIds;
import app.util.PrivacyAgreement;
import app.util2.SpUtils;
import backend.StandInBackend;
import com.iflytek.ultraplot.login.activity.LoginActivity;
import com.iflytek.ultraplot.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The program's start: Robolectric creates App from the manifest (App.onCreate runs through), then
 * the launcher activity starts against the stand-in backend; what it shows is saved as a PNG
 * (system property "screenshot", default target/launcher.png). A new user's first account step
 * asks for the privacy consent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void appStartsAndTheLauncherShows() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.instance);
        // a new user: signed out, no consent yet; frames follow the clock (see TestSession.agreePrivacy:
        // the consent below starts the SDKs)
        SpUtils.getDefault().putString("sp_user_token", "{}");
        PrivacyAgreement.setPrivacyAgreed(false);
        ShadowChoreographer.setPaused(true);

        // setup takes the activity through create, start, postCreate and resume and makes it
        // visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // the window as the app lays it out on the test display
        TestSession.await(() -> !root.isLayoutRequested() && root.getWidth() > 0, "the launcher's layout");
        assertTrue(root.isShown());

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/launcher.png"));
        // Parent folders are made from the absolute path, so a bare file name, which has no parent
        // of its own, still resolves to the working directory.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when the PNG could not be written, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertNotNull(activity.findViewById(android.R.id.content));

        // "New canvas" needs an account: the login page opens and asks for consent first; agreeing
        // records it and starts the SDKs
        TestSession.tap(activity.findViewById(ViewIds.ll_main_new_create));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The shadow only records started activities and does not run them, so the test starts the
        // login page itself with the recorded intent.
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the login page");
        Intent login = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Setting up LoginActivity with that intent is what brings up the consent dialog held in
        // PrivacyAgreement.privacyDialog.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        View agree = PrivacyAgreement.privacyDialog.getView().findViewById(ViewIds.crvg_privacy_protocol_sure);
        // Waits until the dialog's view is attached before tapping its button.
        TestSession.await(agree::isAttachedToWindow, "the consent dialog");
        TestSession.tap(agree);
        // Consent is done only when it is recorded and the dialog reference has been set back to
        // null.
        TestSession.await(() -> PrivacyAgreement.isPrivacyAgreed() && PrivacyAgreement.privacyDialog == null, "the consent");
        // The SDKs start after consent, so the test waits for App to report them ready instead of
        // checking once.
        TestSession.await(App::getSdkReady, "the SDKs' start");
    }
}
