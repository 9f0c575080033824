/*
 * Signs in on the shared backend, opens ShangActivity, taps the tag at position 1, waits until its
 * template list shows "tpl-2" with a preview url, and taps that template. The started intent must
 * target EditorPngActivity with from "template", local true and channel "ShangActivity". The
 * snapshot and the picture pairs are read back from SnapshotBinder.get(), and the copy is compared
 * byte for byte with what the picture's url serves. Last, the editor is opened on that intent to
 * check that the page receives the template's content.
 */
package com.iflytek.ultraplot.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.util.FileHelper;
import backend.StandInBackend;

import com.google.gson.JsonObject;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.binder.SnapshotBinder;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

// The commercial template centre lists the tags; a tapped tag lists its templates; tapping one
// downloads the pictures its snapshot names, copies them, and opens the editor from=template with
// the snapshot and the original/copy pairs, where the page gets the template's content.
@RunWith(RobolectricTestRunner.class)
public class ShangActivityTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void templateOpensInTheEditorWithItsPictures() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());

        ShangActivity activity = Robolectric.buildActivity(ShangActivity.class).setup().get();
        // the second tag, "Social", whose template has a background picture under its text
        TestSession.await(() -> activity.tagList.getLayoutManager().findViewByPosition(1) != null, "the tags");
        TestSession.tapItem(activity.tagList, 1);
        TestSession.await(() -> {
            List<ImageDataItem> shown = activity.templateList.getDataList();
            // A non-empty imgUrl is also required, so the tap waits until the preview data has
            // arrived.
            return shown != null && !shown.isEmpty() && "tpl-2".equals(shown.get(0).id) && shown.get(0).imgUrl.length() > 0;
        }, "the Social template's preview");
        TestSession.tapItem(activity.templateList, 0);

        TestSession.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null, "the editor");
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorPngActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("template", next.getStringExtra("from"));
        assertTrue(next.getBooleanExtra("local", false));
        assertEquals("ShangActivity", next.getStringExtra("channel"));

        // SnapshotBinder.get() returns the shared holder that the template tap filled; it is read
        // after the editor intent, so it holds this template's data.
        SnapshotBinder binder = SnapshotBinder.get();
        // The first entry of the snapshot's "objects" array is the background picture, and its
        // "src" is the url the backend serves it from.
        JsonObject background = binder.getSnapShot().getAsJsonObject().getAsJsonArray("objects").get(0).getAsJsonObject();
        // A flat list of pairs: index 0 is the original, the relative path derived from src, and
        // index 1 is the copy; a size of 2 means exactly one picture.
        List<String> pairs = binder.getObjectIds();
        assertEquals(2, pairs.size());
        assertEquals(FileHelper.getImageRelativePath(background.get("src").getAsString()), pairs.get(0));
        byte[] served;
        // Fetches the picture straight from its url to get the bytes the server serves.
        try (InputStream in = new URL(background.get("src").getAsString()).openStream()) {
            served = in.readAllBytes();
        }
        // The copy is looked up by file name under the SDK directory, whatever directory the
        // stored path names.
        File copy = new File(FileHelper.getSdkDir(), new File(pairs.get(1)).getName());
        assertArrayEquals(served, Files.readAllBytes(copy.toPath()));

        // the editor opens with the template's content
        ShadowWebView page = Shadows.shadowOf(TestSession.openEditor(next).getWebView());
        // Waits until the last script run in the WebView starts with "handler.setContent(", then
        // checks it carries the template's text "Hello"; the assert message prints the whole
        // script if it fails.
        TestSession.await(() -> page.getLastEvaluatedJavascript().startsWith("handler.setContent("), "the template on the canvas");
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("Hello"));
    }
}
