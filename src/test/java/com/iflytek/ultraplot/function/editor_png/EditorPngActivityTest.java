package com.iflytek.ultraplot.function.editor_png;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.webkit.WebView;

import app.jsbridge.JsHandler;
import app.room.RoomUtils;
import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

// J08: "New canvas" (J07) opens the editor: it loads its page with the JSHandler bridge, gives the
// page the chosen canvas size once the page is ready, asks for the blank canvas after the page's
// first data sync, and the exported picture it gets back is saved and becomes a work in Room.
@RunWith(RobolectricTestRunner.class)
public class EditorPngActivityTest {

    @Test
    public void newCanvasIsSizedExportedAndStoredAsAWork() throws Exception {
        long uid = TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorPngActivity.class);
        intent.putExtra("from", "empty_size");
        intent.putExtra("width", 1080);
        intent.putExtra("height", 1440);
        EditorPngActivity activity = Robolectric.buildActivity(EditorPngActivity.class, intent).setup().get();
        EditorFabricFragment editor = (EditorFabricFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_fabric_common_tag");
        WebView web = editor.getWebView();
        ShadowWebView page = Shadows.shadowOf(web);
        assertEquals("file:///android_asset/editor-fabric/index.html", page.getLastLoadedUrl());
        JsHandler bridge = (JsHandler) page.getJavascriptInterface("JSHandler");

        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        bridge.JSCall("iflyplot-canvas-dom-done", "{}");
        assertEquals("editor.setWorkspaceConfig({\"width\":1080,\"height\":1440,\"fill\":\"#f0f0f0\"})",
                page.getLastEvaluatedJavascript());
        bridge.JSCall("iflyplot-sync-editor-data", "{\"module\":\"editor\",\"data\":{\"undoCount\":0,\"redoCount\":0}}");
        assertEquals("handler.exportOriginalCallback('EmptySizeOriginal','jpeg',0.6)", page.getLastEvaluatedJavascript());

        byte[] picture = TestSession.png(108, 144);
        String chunk = Base64.getEncoder().encodeToString(picture);
        bridge.JSCall("iflyplot-base64-chunk", "{\"name\":\"EmptySizeOriginal\",\"base64\":\"" + chunk
                + "\",\"done\":\"true\",\"size\":" + picture.length + ",\"snapshot\":\"{\\\"objects\\\":[]}\"}");

        File[] saved = FileHelper.getWorkDir().listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
        TestSession.await(() -> !works(uid).isEmpty(), "the work row");
        RoomWorkDataTb work = works(uid).get(0);
        assertEquals(FileHelper.getImageRelativePath(saved[0].getPath()), work.objectId);
        assertNotNull(work.fid);
    }

    /** The user's rows of the work table (Room refuses the main thread). */
    private static List<RoomWorkDataTb> works(long uid) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> RoomUtils.getWorkDao().getAllByState(uid)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
