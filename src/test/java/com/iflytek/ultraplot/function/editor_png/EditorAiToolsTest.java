/*
 * Each test opens the editor on a freshly written PNG through open, which logs in, reads the
 * photo's id from the editor's addImage script, reports the page's canvas, sends the first export
 * and waits for the upload, then records in before how many requests the backend has seen. A test
 * then drives one tool: it taps the tool, answers each script the editor evaluates in the exact
 * order it asks, since answer asserts the script before replying, sends the export under the name
 * asked for, and checks through task and assertResultOnPhoto that the posted AI task named the
 * photo and that the downloaded result reaches the page. Time moves by idling the main looper, not
 * by sleeping.
 */
package com.iflytek.ultraplot.function.editor_png;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AiLoadingDialog;
import app.jsbridge.JsHandler;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;
import backend.StandInBackend;

import com.google.gson.JsonObject;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.R;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.editor_png.activity.EditorMergeHistoryActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// The AI tools inside the editor on the user's own photo, picked as the picker opens the editor with
// it: erase, modify text and HD (from their main-screen tiles), cut-out and IP fusion.
// The app puts the photo on the page and uploads it under the page's id; the page (played here, answering
// only what the page sends) answers the active picture, the marked areas and the exports; the editor sends
// the AI request on the photo, polls, downloads the result and hands it to the page.
@RunWith(RobolectricTestRunner.class)
public class EditorAiToolsTest {

    /**
     * A single rectangle selection in the page's JSON form, given as the answer to both the erase
     * and the text-edit selection queries; the no-area test answers "[]" instead.
     */
    private static final String AREA = "[{\"type\":\"rect\",\"seqNum\":0,\"box\":[20,20,60,40],\"mask\":null}]";

    /**
     * The backend instance is shared across tests, so its request log keeps growing; before marks
     * where the current test's own requests begin.
     */
    private final StandInBackend backend = StandInBackend.shared();
    private EditorFabricFragment editor;
    private EditorPngActivity activity;
    private ShadowWebView page;
    private JsHandler bridge;
    /**
     * The photo's bytes, sent as the page's answer to every export request, so each result can be
     * compared against them.
     */
    private byte[] photo;
    private String photoId;
    /**
     * JSON of the photo as the page's active object, with id and objectId both set to the photo's
     * id; it is the answer to getActiveObject and the source of the canvas sync.
     */
    private String active;
    private int before;

    /** The picker opens the editor with the picked photo ("Add picture" is tile 0, else a main-screen tile). */
    private void open(int tile) throws Exception {
        // The plain path, with no IP character made.
        open(tile, false);
    }

    /** The same for a user who made an IP character first (ip). */
    private void open(int tile, boolean ip) throws Exception {
        TestSession.login(backend, TestSession.newPhone());
        TestSession.online();
        if (ip) {
            // The IP character is made before the editor opens, so the IP merge list later has
            // exactly one entry to show.
            TestSession.makeIp();
        }
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Writes an 80x60 PNG into the cache directory and keeps its bytes in photo within the
        // same expression.
        Files.write(picked.toPath(), photo = TestSession.png(80, 60));
        // The tests pass either 0 or a main-screen tile's string resource id as "id", and the
        // tests from a tile then see that tile's tool open without a tool tap.
        editor = TestSession.openEditor(new Intent().putExtra("from", "create").putExtra("local", true)
                .putExtra("path", picked.getPath()).putExtra("fid", "create_default").putExtra("id", tile));
        activity = (EditorPngActivity) editor.requireActivity();
        page = Shadows.shadowOf(editor.getWebView());
        bridge = (JsHandler) page.getJavascriptInterface("JSHandler");
        // handler.addImage('<id>','<url>', true): the page's picture takes the id as its object id
        String[] added = page.getLastEvaluatedJavascript().split("'");
        photoId = added[1];
        active = "{\"type\":\"image\",\"id\":\"" + photoId + "\",\"objectId\":\"" + photoId + "\"}";
        // The sync reports a canvas with undo count 1 holding one object, the active JSON with the
        // picture's src spliced in before its closing brace.
        bridge.JSCall("iflyplot-sync-editor-data", "{\"module\":\"canvas\",\"data\":{\"undoCount\":1,\"redoCount\":0,\"content\":{\"objects\":["
                + active.replace("}", ",\"src\":\"" + added[3] + "\"}") + "]}}}");
        // The FirstOriginal export answers the editor's first save and starts the photo's upload
        // awaited next.
        send("FirstOriginal");
        TestSession.await(() -> !editor.isUploading(false), "the photo's upload");
        // the first save's loading closes before the user taps
        TestSession.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), "the editor's loading to close");
        // Counted only after open's own requests, so task and the request counts look only at what
        // the tool sent.
        before = backend.requests().size();
    }

    /** The page's export of the canvas (the photo) under the name it was asked for. */
    private void send(String name) {
        // One chunk marked done carries the whole photo in base64, with its length in bytes as
        // size and a snapshot holding an empty object list.
        bridge.JSCall("iflyplot-base64-chunk", "{\"name\":\"" + name + "\",\"base64\":\"" + Base64.getEncoder().encodeToString(photo)
                + "\",\"done\":\"true\",\"size\":" + photo.length + ",\"snapshot\":\"{\\\"objects\\\":[]}\"}");
    }

    private static void idle() {
        // Runs the main looper tasks that fall due within 500 ms of simulated time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The page answers the script the editor sent last. */
    private void answer(String script, String value) {
        // Asserting first makes a missing or reordered query fail with the script that came
        // instead; the value is a JSON literal such as "true", "null" or an object, delivered
        // through the callback the editor passed with its script.
        assertEquals(script, page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        idle();
    }

    private void tap(int id) {
        TestSession.tap(activity.findViewById(id));
        idle();
    }

    private void tapTool(int icon) {
        CustomTypeRecyclerView<ImageTabDataItem> tools = activity.findViewById(R.id.ctrv_tool);
        int at = 0;
        // Walks the tool row to the item whose imgRes is the icon; an icon absent from the row
        // runs past the end and throws IndexOutOfBoundsException.
        while (tools.getDataList().get(at).imgRes != icon) {
            at++;
        }
        TestSession.tapItem(tools, at);
        idle();
    }

    /** Waits (in small steps, the editor posts more right after) for a script of the given start. */
    private String awaitScript(String start) {
        // The limit is wall-clock time, 60 s, while each step advances the looper by only 10 ms,
        // so a later script cannot overwrite the awaited one before it is read.
        long end = System.currentTimeMillis() + 60_000;
        while (!page.getLastEvaluatedJavascript().startsWith(start)) {
            assertTrue("timed out waiting for " + start, System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return page.getLastEvaluatedJavascript();
    }

    /** The page counts the area the user marks. */
    private void mark() {
        // Reports one area in total, added at index 0.
        bridge.JSCall("iflyplot-selection-count-callback", "{\"totalCount\":1,\"action\":\"add\",\"index\":0}");
        idle();
    }

    /** The AI task the app polled after it posted canvas/v1/image/{kind}. */
    private JsonObject task(String kind) throws Exception {
        // The sublist from before holds only this test's requests, and the POST for the kind must
        // be among them.
        List<String> asked = backend.requests().subList(before, backend.requests().size());
        assertTrue(kind, asked.contains("POST /api/canvas/v1/image/" + kind));
        // reduce keeps the last GET on an image task, the final poll; get() throws if the app
        // never polled, and the task is then fetched again with the "GET /api/" prefix removed.
        String poll = asked.stream().filter(r -> r.startsWith("GET /api/canvas/v1/image/")).reduce((a, b) -> b).get();
        return TestSession.get(backend, poll.substring("GET /api/".length()));
    }

    /** The task ran on the photo: the page's id of it, stored at the server with the photo's pixels. */
    private JsonObject assertTaskOnPhoto(String kind) throws Exception {
        JsonObject task = task(kind);
        assertEquals(photoId, task.get("sourceImageObjectIds").getAsString());
        // The backend must hold the photo's exact bytes under the page's id, so the upload kept
        // the id the page gave.
        assertArrayEquals(photo, backend.fileBytes(photoId));
        return task;
    }

    /**
     * The result is put into the photo's picture under the result's object id (so the saved work names the new
     * file): editor.updateImage('<photo id>','<result file>',{"objectId":"<result id>"}); answers the file.
     */
    private File assertResultOnPhoto(String kind) throws Exception {
        // Waiting for updateImage first means the task is already finished when it is fetched; the
        // split gives the photo id at index 1, the result file's URI at 3 and the options tail at
        // 4.
        String[] call = awaitScript("editor.updateImage(").split("'");
        String result = assertTaskOnPhoto(kind).get("objectId").getAsString();
        assertEquals(photoId, call[1]);
        assertEquals(",{\"objectId\":\"" + result + "\"})", call[4]);
        File file = new File(URI.create(call[3]));
        // The local file must hold exactly the result bytes the backend stores under the result's
        // object id.
        assertArrayEquals(backend.fileBytes(result), Files.readAllBytes(file.toPath()));
        return file;
    }

    private String toast() {
        // Reads the message text from the toast's view, so the toast must carry a view with a view
        // of id R.id.message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** Erase: the area the user marks is erased from the photo, which the request names. */
    @Test
    public void markedAreaIsErasedFromThePhoto() throws Exception {
        open(0);
        tapTool(DrawableIds.ic_tool_erase);
        // Opening erase asks whether a picture was auto-selected, then asks for the active object
        // twice; each answer must come in this order.
        answer("handler.hasAutoSelectedImgObj()", "true");
        answer("handler.getActiveObject()", active);
        answer("handler.getActiveObject()", active);
        // the erase panel: no text input over it; its title, tab words and go read light on the dark panel
        assertFalse(activity.findViewById(ViewIds.v_edit_container).isShown());
        CustomWeightTextView go = activity.findViewById(ViewIds.cwtv_erase_go);
        assertEquals(activity.getString(StringIds.str_start_clear), go.getText());
        for (CustomWeightTextView word : new CustomWeightTextView[] {go, activity.findViewById(ViewIds.cwtv_second_tool_head_name)}) {
            // Takes the colour for the current drawable state when a colour state list is set,
            // else the plain text colour, and requires luminance above 0.5.
            assertTrue(Color.luminance(word.textColorStateList == null ? word.getTextColorInt()
                    : word.textColorStateList.getColorForState(word.getDrawableState(), word.getTextColorInt())) > 0.5f);
        }
        // the erase kinds show their words whole
        TextView kind = (TextView) ((ViewGroup) activity.findViewById(ViewIds.tiv_erase_item)).getChildAt(1);
        assertTrue(kind.getText().length() > 0);
        TestSession.awaitOnScreen(kind);
        // Once the erase kinds are shown, the page has been put into drag-erase selection with
        // argument 1.
        assertEquals("handler.startDragEraseSelection(1)", page.getLastEvaluatedJavascript());
        mark();

        tap(ViewIds.cwtv_erase_go);
        // marking took the photo's selection away
        answer("handler.getActiveObject()", "null");
        answer("handler.getEraseAreaSelectionsInfo()", AREA);
        assertEquals("handler.exportOriginalCallback('ERASEOriginal','jpeg',0.8)", page.getLastEvaluatedJavascript());
        send("ERASEOriginal");

        assertResultOnPhoto("erase");
    }

    /** Modify text from its main-screen tile: the text typed for a marked area goes with that area to the rewrite. */
    @Test
    public void markedTextIsRewrittenWithTheTypedText() throws Exception {
        open(StringIds.str_main_modify_text_desc);
        // Opened from the tile, the first script waited for is the auto-selection check, and text
        // edit mode with 'rect' follows it.
        answer(awaitScript("handler.hasAutoSelectedImgObj()"), "true");
        assertEquals("handler.switchTextEditMode('rect')", page.getLastEvaluatedJavascript());
        mark();

        RecyclerView areas = activity.findViewById(ViewIds.rv_text_input_area);
        TestSession.await(() -> areas.findViewHolderForAdapterPosition(0) != null, "the marked area's row");
        // Tapping the row's content opens its text for typing in ed_modify_input.
        TestSession.tap(areas.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.tv_text_click_content));
        idle();
        TestSession.type(activity.findViewById(ViewIds.ed_modify_input), "Hello");
        // The last script before done is kept, to show that done evaluates nothing new on the
        // page.
        String sent = page.getLastEvaluatedJavascript();
        tap(ViewIds.tv_second_modify_tool_done);
        // Done sends the page nothing (nothing that would end its marking: its areas stay)
        assertEquals(sent, page.getLastEvaluatedJavascript());
        TestSession.await(() -> "Hello".equals(((TextView) areas.findViewHolderForAdapterPosition(0).itemView
                .findViewById(ViewIds.tv_text_click_content)).getText().toString()), "the area's new text");
        // one text field only (the area's), and the go says what it does
        assertFalse(activity.findViewById(ViewIds.v_edit_container).isShown());
        assertEquals(activity.getString(StringIds.str_text_modify_start_modify), ((CustomWeightTextView) activity.findViewById(ViewIds.cwtv_start_gen_go)).getText());

        tap(ViewIds.cwtv_start_gen_go);
        // Go asks for the active object, then for the current image object id, answered with the
        // photo's JSON, then for the areas, and then requests the export as jpeg at quality 0.6.
        answer("handler.getActiveObject()", "null");
        answer("handler.getCurrentImageEditImageObjectId()", active);
        answer("handler.getTextEditSelectionsInfo()", AREA);
        assertEquals("handler.exportOriginalCallback('ModifyTextOriginal','jpeg',0.6)", page.getLastEvaluatedJavascript());
        send("ModifyTextOriginal");

        // The AI loading dialog is the latest dialog while the task runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AiLoadingDialog);
        assertResultOnPhoto("edittext");
        // The typed text travels as the task's prompt.
        assertEquals("Hello", task("edittext").get("prompt").getAsString());
        // the AI's loading closes on its result
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Modify text: when the page holds no area at the go (its areas were cleared, as a reset of the page clears
     * them, while the panel still lists one), the user is asked to select text first and nothing is sent.
     */
    @Test
    public void modifyTextWithNoAreaAsksForOne() throws Exception {
        open(StringIds.str_main_modify_text_desc);
        answer(awaitScript("handler.hasAutoSelectedImgObj()"), "true");
        mark();

        tap(ViewIds.cwtv_start_gen_go);
        answer("handler.getActiveObject()", "null");
        answer("handler.getCurrentImageEditImageObjectId()", active);
        // An empty array means the page holds no area, though the panel still lists the one marked
        // earlier.
        answer("handler.getTextEditSelectionsInfo()", "[]");
        assertEquals(activity.getString(StringIds.str_first_select_text), toast());
        assertFalse(page.getLastEvaluatedJavascript().startsWith("handler.exportOriginalCallback"));
        // Idling after the toast gives any delayed request time to be made before the log is
        // checked for the absent POST.
        idle();
        assertFalse(backend.requests().subList(before, backend.requests().size()).contains("POST /api/canvas/v1/image/edittext"));
    }

    /** HD from its main-screen tile: the HD tool opens, and its go enhances the photo on the server. */
    @Test
    public void hdTileEnhancesThePhoto() throws Exception {
        open(StringIds.str_main_photo_hd_desc);
        answer(awaitScript("handler.hasAutoSelectedImgObj()"), "true");
        // The HD tile opens on the photo after the auto-selection check and one active-object
        // query.
        answer("handler.getActiveObject()", active);
        // the go's word reads light on the dark panel, as erase's does
        CustomWeightTextView go = activity.findViewById(ViewIds.cwtv_hd_go);
        assertTrue(Color.luminance(go.textColorStateList == null ? go.getTextColorInt()
                : go.textColorStateList.getColorForState(go.getDrawableState(), go.getTextColorInt())) > 0.5f);

        tap(ViewIds.cwtv_hd_go);
        // Go asks for the active object once more before the enhance request is sent.
        answer("handler.getActiveObject()", active);
        BufferedImage hd = ImageIO.read(assertResultOnPhoto("enhance"));
        // The result is 160x120, twice the 80x60 photo in each dimension.
        assertEquals(160, hd.getWidth());
        assertEquals(120, hd.getHeight());
    }

    /**
     * Cut-out: the matting go asks the page to cut out the photo; the page (played here as marking.js does it)
     * sends the one cut-out request on the photo's object id, polls, and answers the result, which the
     * editor downloads and inserts.
     */
    @Test
    public void mattingCutsOutThePhoto() throws Exception {
        open(0);
        tapTool(DrawableIds.ic_tool_matting);
        answer("handler.hasAutoSelectedImgObj()", "true");
        answer("handler.getActiveObject()", active);

        tap(ViewIds.cwtv_matting_go);
        // Go only asks the page to run the cut-out with argument 5; the request itself comes from
        // the page, played on the next lines.
        assertEquals("handler.aiAutoErase(5)", page.getLastEvaluatedJavascript());
        // The start message names the photo and type 5; the test then posts the cut-out itself and
        // polls, looping until the status reads COMPLETED.
        bridge.JSCall("iflyplot-ai-generate-start", "{\"id\":\"" + photoId + "\",\"type\":5}");
        String task = TestSession.post(backend, "canvas/v1/image/cutout", "{\"sourceObjectIds\":[\"" + photoId + "\"]}")
                .get("targetImageId").getAsString();
        JsonObject status;
        do {
            status = TestSession.get(backend, "canvas/v1/image/" + task);
        } while (!"COMPLETED".equals(status.get("status").getAsString()));
        String cut = status.get("objectId").getAsString();
        // The end message carries the cut-out's object id together with the photo's id as both
        // oriObjectId and oriId.
        bridge.JSCall("iflyplot-ai-generate-end", "{\"success\":true,\"code\":0,\"objectId\":\"" + cut
                + "\",\"oriObjectId\":\"" + photoId + "\",\"oriId\":\"" + photoId + "\"}");

        // The split gives the cut-out's id at index 1 and the local file's URI at index 3.
        String[] inserted = awaitScript("handler.insertAIImage(").split("'");
        assertTaskOnPhoto("cutout");
        assertEquals(cut, inserted[1]);
        File file = new File(URI.create(inserted[3]));
        assertArrayEquals(backend.fileBytes(cut), Files.readAllBytes(file.toPath()));
        // Shifting the ARGB value right by 24 leaves the alpha, which must be 0 at the top-left
        // corner, a transparent pixel.
        assertEquals(0, ImageIO.read(file).getRGB(0, 0) >>> 24);
        // Exactly one cut-out POST since before, the test's own, so the editor sent no second one.
        assertEquals(1, Collections.frequency(backend.requests().subList(before, backend.requests().size()), "POST /api/canvas/v1/image/cutout"));
    }

    /**
     * IP fusion: the chosen IP character is fused into the canvas's export; the fused picture is shown over the
     * photo, the tool's done puts it in the photo's place, and it is filed in this work's merge history.
     */
    @Test
    public void chosenIpIsFusedIntoThePhotoAndTheWorksHistory() throws Exception {
        open(0, true);
        // The fid leaves create_default once the work has its own id, which the merge history
        // checked at the end relies on.
        TestSession.await(() -> !"create_default".equals(editor.getWorkData().getFid()), "the new work");
        tapTool(DrawableIds.ic_tool_ip_merge);
        CustomTypeRecyclerView<ImageTabDataItem> ips = activity.findViewById(ViewIds.rv_ip_merge_list);
        // Waits for the one IP character whose picture has been downloaded to a local path.
        TestSession.await(() -> ips.getDataList().size() == 1 && ips.getDataList().get(0).imgUrl.length() > 0, "the IP character's picture");
        TestSession.tapItem(ips, 0);
        awaitScript("handler.insertIpImage(");
        // The page answers its IP image list with a single null entry.
        bridge.JSCall("iflyplot-ip-image-list", "[null]");
        idle();

        tap(ViewIds.v_ip_merge_start);
        // Start asks the page for the base image with the IP selection, exported under
        // IPSelectOriginal.
        assertEquals("handler.getBaseImageWithIpSelection('IPSelectOriginal')", page.getLastEvaluatedJavascript());
        send("IPSelectOriginal");
        // The first quoted argument of openIpFusion is a URI whose path is the local fused
        // picture.
        String fused = URI.create(awaitScript("handler.openIpFusion(").split("'")[1]).getPath();
        // the canvas's export (the photo) is the fusion's background
        assertArrayEquals(photo, backend.fileBytes(task("ip-fusion/generate").get("sourceImageObjectIds").getAsString().split(",")[1]));
        // the tool's done applies the fused picture kept for it (applyIpFusionImage)
        assertEquals(fused, editor.getEditorState().getIpMergePhotoPath());
        tap(ViewIds.iv_second_tool_done);
        // Done applies the kept fused picture and clears the path.
        assertNull(editor.getEditorState().getIpMergePhotoPath());

        tap(ViewIds.v_editor_merge_history);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // The history screen is opened with this work's fid.
        assertEquals(editor.getWorkData().getFid(), next.getStringExtra("fid"));
        EditorMergeHistoryActivity history = Robolectric.buildActivity(EditorMergeHistoryActivity.class, next).setup().get();
        CustomTypeRecyclerView<ImageDataItem> items = history.findViewById(ViewIds.rv_merge_history_list);
        assertEquals(1, items.getDataList().size());
        assertEquals(fused, items.getDataList().get(0).imgUrl);
        // The local fused file is named after its object id at the backend, and the two must hold
        // the same bytes.
        assertArrayEquals(backend.fileBytes(new File(fused).getName()), Files.readAllBytes(Paths.get(fused)));
    }
}
