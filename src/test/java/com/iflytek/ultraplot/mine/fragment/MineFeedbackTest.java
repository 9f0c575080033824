/*
 * Checks the feedback page end to end: a real PNG is fed back as the photo picker's result, the
 * page uploads it and keeps the returned object id, and the submit sends text, contact and that id
 * to the backend. The fragment is found by its tag in MineFeedbackActivity, and every asynchronous
 * step is polled with TestSession.await.
 */
package com.iflytek.ultraplot.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.res.ViewIds;
import backend.StandInBackend;

import com.google.gson.JsonObject;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.mine.activity.MineFeedbackActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

// A picked screenshot is uploaded under its feedback path, and "submit" sends the text, the
// contact and that picture's object id; the page closes on success.
@RunWith(RobolectricTestRunner.class)
public class MineFeedbackTest {

    @BeforeClass
    public static void startBackend() {
        // Called once before any test so the shared backend exists early; the returned instance is
        // not kept.
        StandInBackend.shared();
    }

    @Test
    public void feedbackWithAScreenshotReachesTheServer() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        MineFeedbackActivity activity = Robolectric.buildActivity(MineFeedbackActivity.class).setup().get();
        MineFeedbackFragment page = (MineFeedbackFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_mine_feedback_tag");

        // The "add" cell opens the photo picker; the picker hands back a picture.
        TestSession.await(() -> page.picRecyclerView.findViewHolderForAdapterPosition(0) != null, "the add cell");
        TestSession.tap(page.picRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.v_feedback_pic_add));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        TestSession.await(() -> shadow.peekNextStartedActivityForResult() != null, "the picker");
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.png");
        // A real 64 by 48 PNG is written, so the page gets a file it can decode and upload.
        Files.write(picked.toPath(), TestSession.png(64, 48));
        // The picker never runs under Robolectric; receiveResult delivers the file URI to the
        // activity as if the picker had answered RESULT_OK.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // getPicUrls fills only after the upload returns, and then holds object ids, not local
        // paths.
        TestSession.await(() -> page.getPicUrls().size() == 1, "the uploaded picture");
        String objectId = page.getPicUrls().get(0);
        assertTrue(objectId, objectId.startsWith("feedback/"));
        assertNotNull(backend.fileBytes(objectId));

        // Submit stays disabled while the text fields are empty.
        assertFalse(page.submitView.isEnabled());
        TestSession.type(page.contentEditText, "The export button does nothing.");
        TestSession.type(page.contactEditText, "me@example.com");
        assertTrue(page.submitView.isEnabled());
        TestSession.tap(page.submitView);
        // The page finishing is the sign that submit succeeded.
        TestSession.await(activity::isFinishing, "the page to close");

        // The backend records feedback per user id, so exactly one entry shows that the submit was
        // sent once.
        List<JsonObject> sent = backend.feedback(uid);
        assertEquals(1, sent.size());
        assertEquals("The export button does nothing.", sent.get(0).get("content").getAsString());
        assertEquals("me@example.com", sent.get(0).get("contactInformation").getAsString());
        assertEquals(objectId, sent.get(0).getAsJsonArray("objectIds").get(0).getAsString());
    }
}
