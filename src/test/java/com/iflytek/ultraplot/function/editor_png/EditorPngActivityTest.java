/*
 * Robolectric tests that drive the image editor from both sides: they tap its views as a user
 * would, and they play its web page by calling JSCall on the JSHandler bridge and by reading or
 * answering the last script the editor evaluated on the shadowed WebView. Each test signs a fresh
 * phone user into the shared backend through TestSession and opens an editor. shown then binds the
 * fragment, its WebView shadow and its bridge into the three fields, so shown must run before any
 * helper touches page or bridge. Work rows are read from Room on a worker thread and checked
 * against the bytes the backend holds under the work's objectId.
 */
package com.iflytek.ultraplot.function.editor_png;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.jsbridge.JsHandler;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.room.RoomUtils;
import app.tools.CropRotateFragment;
import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;
import com.iflytek.ultraplot.function.editor_png.fragment.CropToolFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondCropCropCropFragment;
import com.iflytek.ultraplot.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;

// The editor loads its page with the JSHandler bridge and, once the page reports its canvas
// ready, starts the canvas of its launch mode; after the page's data sync it asks for the canvas
// export, and the exported picture it gets back is saved and becomes a work: created on the
// server (and in Room), its picture uploaded after it; the main screen lists it in the recent
// works, and tapped there it reopens with its content.
// "New canvas" (empty_size) and "Add picture" (create with the picked file); crop; watermark.
@RunWith(RobolectricTestRunner.class)
public class EditorPngActivityTest {

    /**
     * Set only by shown; JUnit builds a new instance of this class for each test method, so every
     * test starts with these three fields unset.
     */
    private EditorFabricFragment editor;
    /**
     * Only the most recent script is kept, so each assertion on getLastEvaluatedJavascript must
     * come before the editor evaluates anything else.
     */
    private ShadowWebView page;
    /**
     * Calling JSCall on this object plays the page's side of the conversation, with an event name
     * and its JSON payload.
     */
    private JsHandler bridge;

    /**
     * The login comes first, so the editor opens with a signed-in user; the returned user id is
     * what works(uid) later filters the Room rows by.
     */
    private long open(Intent intent) {
        long uid = TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        show(intent);
        return uid;
    }

    /**
     * Also used after the main screen starts a second editor, so page and bridge then point at the
     * reopened one.
     */
    private void show(Intent intent) {
        shown(TestSession.openEditor(intent));
    }

    /** A new user's "New canvas", once its start is over. */
    private void newCanvas() throws Exception {
        // Unlike open, the user id is dropped, so the tests that use this never read work rows.
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        shown(TestSession.newCanvas());
    }

    private void shown(EditorFabricFragment editor) {
        this.editor = editor;
        // page has to be bound before bridge, because the bridge is read back from the page's
        // registered interfaces.
        page = Shadows.shadowOf(editor.getWebView());
        bridge = (JsHandler) page.getJavascriptInterface("JSHandler");
    }

    /** The work is created on the server and its picture uploaded under the work's objectId afterwards. */
    private static RoomWorkDataTb storedWork(long uid, File picture, byte[] bytes) {
        // The objectId comes from the saved file's path, and both the Room row and the backend's
        // file store are keyed by it.
        String objectId = FileHelper.getImageRelativePath(picture.getPath());
        // The row is written asynchronously, so the check waits until the user's work list is
        // non-empty; the label names what timed out.
        TestSession.await(() -> !works(uid).isEmpty(), "the work row");
        RoomWorkDataTb work = works(uid).get(0);
        assertEquals(objectId, work.objectId);
        // The fid must not start with "local_"; the fid itself is the failure message, so a
        // failing run shows the id it got.
        assertFalse(work.fid, work.fid.startsWith("local_"));
        // The upload follows the creation, so its own wait is needed even when the row is already
        // there.
        TestSession.await(() -> StandInBackend.shared().fileBytes(objectId) != null, "the uploaded picture");
        assertArrayEquals(bytes, StandInBackend.shared().fileBytes(objectId));
        return work;
    }

    /** The saved work is listed in the main screen's recent works and reopens with its content. */
    @Test
    public void newCanvasIsSizedExportedAndStoredAsAWork() throws Exception {
        long uid = TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        byte[] picture = TestSession.newCanvasWork();
        // once the work's upload ends, the app keeps the export as the cache copy it uploaded (the work folder's goes)
        TestSession.await(() -> !works(uid).isEmpty(), "the work row");
        // Only the last segment of the objectId is kept: an objectId such as image/a.png gives
        // getCacheDir()/a.png.
        File saved = new File(FileHelper.getCacheDir(), new File(works(uid).get(0).objectId).getName());
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        // The row is already present here, so storedWork's first wait passes at once and only the
        // upload is really awaited.
        RoomWorkDataTb work = storedWork(uid, saved, picture);

        // setup() takes the new activity through create, start and resume, which is when its
        // recent list begins to load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait also requires a non-empty imgUrl on the first item, so the tap below hits a
        // fully loaded row, not a placeholder.
        TestSession.await(() -> main.recentList.getDataList() != null && !main.recentList.getDataList().isEmpty()
                && main.recentList.getDataList().get(0).imgUrl.length() > 0, "the work in recent works");
        // The recent list's item id is the server fid of the work, which ties the listed item to
        // the stored row.
        assertEquals(work.fid, main.recentList.getDataList().get(0).id);
        TestSession.tapItem(main.recentList, 0);
        // peek leaves the intent in place; getNextStartedActivity on the next line consumes it and
        // hands it to show.
        TestSession.await(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, "the editor");
        show(Shadows.shadowOf(main).getNextStartedActivity());
        TestSession.await(() -> page.getLastEvaluatedJavascript().startsWith("handler.setContent("), "the work's content");
        // In Java source the expected script reads handler.setContent('{\"objects\":[]}','api'):
        // an empty object list, escaped inside a JS string, with 'api' as the second argument.
        assertEquals("handler.setContent('{\\\"objects\\\":[]}','api')", page.getLastEvaluatedJavascript());
    }

    @Test
    public void pickedPictureGoesOnTheCanvasAndItsFirstExportIsStoredAsAWork() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), TestSession.png(64, 48));
        // The extras are from=create, local=true, the picked path and the fid create_default,
        // which is how the editor is launched on a picked picture.
        long uid = open(new Intent().putExtra("from", "create").putExtra("local", true)
                .putExtra("path", picked.getPath()).putExtra("fid", "create_default"));
        String added = page.getLastEvaluatedJavascript();
        assertTrue(added, added.matches("handler\\.addImage\\('image/\\w+\\.png','file://.+\\.png', true\\)"));
        String objectId = added.split("'")[1];
        // This sync says one undo step exists and the content holds an object with that src; the
        // editor answers it by requesting the first export, tagged FirstOriginal, as JPEG at
        // quality 0.6.
        bridge.JSCall("iflyplot-sync-editor-data", "{\"module\":\"editor\",\"data\":{\"undoCount\":1,\"redoCount\":0,"
                + "\"content\":{\"objects\":[{\"src\":\"" + objectId + "\"}]}}}");
        assertEquals("handler.exportOriginalCallback('FirstOriginal','jpeg',0.6)", page.getLastEvaluatedJavascript());

        // export answers the request tagged FirstOriginal through the bridge and returns the
        // picture bytes it sent.
        byte[] picture = TestSession.export(bridge, "FirstOriginal");
        File[] saved = FileHelper.getWorkDir().listFiles();
        // Exactly one file may be in the work folder, and it must hold the exported bytes.
        assertEquals(1, saved.length);
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
        storedWork(uid, saved[0], picture);
    }

    /** Save: the save button exports the canvas, and the exported picture goes into the gallery; the editor then takes taps. */
    @Test
    public void saveButtonPutsTheExportedPictureInTheGallery() throws Exception {
        newCanvas();
        // The download button does not export directly: it first asks the page for its JSON.
        TestSession.tap(editor.getView().findViewById(ViewIds.iv_download));
        assertEquals("secondEditor.getJson()", page.getLastEvaluatedJavascript());
        // Answering with a 1080 by 1080 clipPath lets the editor go on to an export tagged
        // ExportOriginal at JPEG quality 0.9, not the 0.6 of the first export.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"clipPath\":{\"width\":1080,\"height\":1080}}");
        assertEquals("handler.exportOriginalCallback('ExportOriginal','jpeg',0.9)", page.getLastEvaluatedJavascript());

        TestSession.export(bridge, "ExportOriginal");
        ShadowContentResolver gallery = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The gallery write happens after the export answer arrives asynchronously, so the
        // recorded inserts are polled until one appears.
        TestSession.await(() -> !gallery.getInsertStatements().isEmpty(), "the gallery insert");
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
        // The insert must target external images with the image/jpeg MIME type.
        assertEquals("image/jpeg", gallery.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // its "Downloading…" closes: the editor's back takes the tap
        TestSession.tap(editor.getView().findViewById(ViewIds.iv_back));
        // The activity finishing proves the back tap reached the editor and nothing else caught
        // it.
        TestSession.await(editor.requireActivity()::isFinishing, "the editor to close");
    }

    /**
     * Crop: on the selected picture the crop tool opens its panel; a ratio, a rotation and the page's apply send their
     * commands. The page's apply, the panel's Exit and its Done each close the panel and bring the tool strip back;
     * opened again, the panel shows its ratio page.
     */
    @Test
    public void cropPanelOpensOnTheSelectedPictureAndSendsItsCommands() throws Exception {
        newCanvas();
        TestSession.online();
        openCrop();
        // Secondary tab 1 is the rotate page; its view is only read once it has resumed.
        TestSession.tapItem(editor.getSecondaryImageTabs(), 1);
        TestSession.await(() -> child(editor, CropRotateFragment.class).isResumed(), "the rotate page");
        View rotateRight = child(editor, CropRotateFragment.class).getView().findViewById(ViewIds.rtv_rotate_right);
        // The button is tapped only after it is on screen, since tap works on a laid-out view.
        TestSession.awaitOnScreen(rotateRight);
        TestSession.tap(rotateRight);
        TestSession.await(() -> page.getLastEvaluatedJavascript().startsWith("handler.applyCropObjTransform"), "the rotation");
        assertEquals("handler.applyCropObjTransform({\"direction\":\"clockwise\"})", page.getLastEvaluatedJavascript());
        // The page reports its own apply; the editor answers with exitSecondTool(true), closing
        // the tool on the page.
        bridge.JSCall("iflyplot-crop-apply-clicked", "{}");
        assertEquals("handler.exitSecondTool(true)", page.getLastEvaluatedJavascript());
        openCrop();
        // Exit sends no script that is checked here; the openCrop that follows proves the panel
        // closed and reopens.
        TestSession.tap(editor.getView().findViewById(ViewIds.iv_second_tool_exit));
        openCrop();
        TestSession.tap(editor.getView().findViewById(ViewIds.iv_second_tool_done));
        // Done, unlike Exit, tells the page to confirm the crop.
        assertEquals("handler.cropConfirm()", page.getLastEvaluatedJavascript());
        openCrop();
    }

    /** The crop tool tapped in the tool strip (shown, taking the touch) opens its panel on the selected picture; a ratio cell takes a touch. */
    private void openCrop() {
        List<ImageTabDataItem> tools = editor.getPrimaryImageTabs().getDataList();
        // The crop tool is found by its drawable, not by a fixed index; findFirst().get() throws
        // NoSuchElementException if the strip lacks it.
        TestSession.tapItem(editor.getPrimaryImageTabs(), tools.indexOf(tools.stream().filter(t -> t.imgRes == DrawableIds.ic_tool_crop).findFirst().get()));
        // Each answer waits for its exact script, so these two lines must follow the order in
        // which the editor asks.
        answer("handler.hasAutoSelectedImgObj()", "true");
        answer("handler.getActiveObject()", "{\"type\":\"image\",\"id\":\"i1\",\"objectId\":\"image/i1.png\"}");
        TestSession.await(() -> child(editor, CropToolFragment.class) != null && child(editor, CropToolFragment.class).isResumed(), "the crop panel");
        // Cell 2 of the ratio page is the 1:1 ratio, and tapping it resets the crop ratio on the
        // page.
        TestSession.tapItem(child(child(editor, CropToolFragment.class), SecondCropCropCropFragment.class).recyclerView, 2);
        assertEquals("handler.resetCropRatio({\"ratio\":\"1:1\"})", page.getLastEvaluatedJavascript());
    }

    /** Watermark: a watermark tapped on the canvas opens its settings; its text typed and committed goes to the page, and its tab row goes. */
    @Test
    public void tappedWatermarkOpensItsSettingsAndSendsItsEdits() throws Exception {
        newCanvas();
        tapWatermark();
        // A selected watermark shows three tools in the edit row.
        assertEquals(3, ((RecyclerView) editor.getView().findViewById(ViewIds.rv_edit_tool)).getAdapter().getItemCount());
        // The input starts with the watermark's own text from the page's data, "Sign".
        assertEquals("Sign", editor.getTextEditor().getText().toString());
        TestSession.type(editor.getTextEditor(), "Mine");
        // Only the text changes to the typed "Mine"; mode single and type svg come from the tapped
        // watermark, and the colour #FFFFFF and opacity 1.0 are filled in by the editor.
        assertEquals("handler.updateWatermarkSettings({\"mode\":\"single\",\"text\":\"Mine\",\"watermarkType\":\"svg\",\"textColor\":\"#FFFFFF\",\"opacity\":1.0})",
                page.getLastEvaluatedJavascript());
        TestSession.tap(editor.getView().findViewById(ViewIds.iv_edit_done));
        assertEquals("handler.applyWatermarkSettings()", page.getLastEvaluatedJavascript());
        // The message reads "its tab row stays" and is printed only when the row is still shown.
        assertFalse("its tab row stays", editor.getView().findViewById(ViewIds.rv_edit_tool).isShown());
    }

    /** Watermark: after Done, which hides the input row, the watermark tapped again opens its settings again; the signature panel's Done closes them. */
    @Test
    public void watermarkSettingsOpenAgainAfterDone() throws Exception {
        newCanvas();
        tapWatermark();
        // Before Done the input panel is shown; after Done it must be hidden, and the second tap
        // must open the settings again.
        assertTrue(editor.getInputPanel().isShown());
        TestSession.tap(editor.getView().findViewById(ViewIds.iv_edit_done));
        assertEquals("handler.applyWatermarkSettings()", page.getLastEvaluatedJavascript());
        assertFalse(editor.getInputPanel().isShown());
        tapWatermark();
        // The signature panel's Done closes the settings, which hides the tab row.
        TestSession.tap(editor.getView().findViewById(ViewIds.iv_second_tool_done));
        assertFalse("its tab row stays", editor.getView().findViewById(ViewIds.rv_edit_tool).isShown());
    }

    /** The user taps the watermark on the page (the page reports it); its settings open. */
    private void tapWatermark() {
        String watermark = "{\"id\":\"w1\",\"watermarkType\":\"svg\",\"text\":\"Sign\",\"mode\":\"single\"}";
        // Two events, in the order the page sends them: the generic object click marked selected,
        // then the watermark click with the same data.
        bridge.JSCall("iflyplot-object-clicked", "{\"type\":\"watermark\",\"data\":" + watermark + ",\"selected\":true}");
        bridge.JSCall("iflyplot-watermark-clicked", watermark);
        // The settings have opened once the editor calls openWatermarkSettings with an empty
        // object.
        TestSession.await(() -> "handler.openWatermarkSettings({})".equals(page.getLastEvaluatedJavascript()), "the watermark settings");
    }

    /** The page answers the script the editor sends. */
    private void answer(String script, String value) {
        // The answer goes to the callback of the latest script, so it must arrive while that
        // script is still the last one evaluated.
        TestSession.await(() -> script.equals(page.getLastEvaluatedJavascript()), script);
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    /**
     * Returns the first child fragment of the given type, or null when none matches, which is why
     * the waits check for null first.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        return parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The user's rows of the work table (Room refuses the main thread). */
    private static List<RoomWorkDataTb> works(long uid) {
        try {
            // Room is queried on a new single-thread executor and get() blocks until it ends; a
            // failure or interrupt becomes an AssertionError carrying its cause.
            return Executors.newSingleThreadExecutor().submit(() -> RoomUtils.getWorkDao().getAllByVersion(uid)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
