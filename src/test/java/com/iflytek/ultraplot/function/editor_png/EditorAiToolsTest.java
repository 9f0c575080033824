package com.iflytek.ultraplot.function.editor_png;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jsbridge.JsHandler;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.ViewIds;
import backend.StandInBackend;

import com.google.gson.JsonObject;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// The AI tools inside the editor (J08): J12 erase, J10 modify text and J11 HD (from their main-screen
// tiles), J13 cut-out and J15 IP fusion. The editor's button or tile opens the tool panel, the page
// (played here) answers the active image, the marked areas and the exported picture; the editor
// uploads the export, sends the AI request to the backend, polls, downloads the result and hands
// the result picture to the page.
@RunWith(RobolectricTestRunner.class)
public class EditorAiToolsTest {

    private final StandInBackend backend = StandInBackend.shared();
    private EditorPngActivity activity;
    private ShadowWebView page;
    private JsHandler bridge;
    private String active;
    private String imageId;
    private long uid;

    /**
     * The editor as "Add picture" (tile 0) or a main-screen tile opens it through the picker, after
     * its first save; the tools work on a picture the server has.
     */
    private void open(int tile) throws Exception {
        uid = TestSession.login(backend, TestSession.newPhone());
        TestSession.online();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), TestSession.png(80, 60));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorPngActivity.class).putExtra("from", "create")
                .putExtra("local", true).putExtra("path", picked.getPath()).putExtra("fid", "create_default").putExtra("id", tile);
        EditorFabricFragment editor = TestSession.openEditor(intent);
        activity = (EditorPngActivity) editor.requireActivity();
        page = Shadows.shadowOf(editor.getWebView());
        bridge = (JsHandler) page.getJavascriptInterface("JSHandler");
        String added = page.getLastEvaluatedJavascript().split("'")[1];
        bridge.JSCall("iflyplot-sync-editor-data", "{\"module\":\"editor\",\"data\":{\"undoCount\":1,\"redoCount\":0,"
                + "\"content\":{\"objects\":[{\"src\":\"" + added + "\"}]}}}");
        send("FirstOriginal");
        TestSession.await(() -> !editor.isUploading(false), "the first save");
        imageId = backend.putFile(uid, TestSession.png(80, 60), "image/png", "photo.png");
        active = "{\"type\":\"image\",\"objectId\":\"" + imageId + "\"}";
    }

    /** The page's export of the canvas under the name it was asked for. */
    private void send(String name) throws Exception {
        byte[] picture = TestSession.png(80, 60);
        bridge.JSCall("iflyplot-base64-chunk", "{\"name\":\"" + name + "\",\"base64\":\"" + Base64.getEncoder().encodeToString(picture)
                + "\",\"done\":\"true\",\"size\":" + picture.length + ",\"snapshot\":\"{\\\"objects\\\":[]}\"}");
    }

    /** Runs the editor's posted and debounced work. */
    private static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page answers the script the editor sent last. */
    private void answer(String script, String value) {
        assertEquals(script, page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        idle(500);
    }

    private void click(View view) {
        view.performClick();
        idle(500);
    }

    private View toolButton(int icon) {
        CustomTypeRecyclerView<ImageTabDataItem> tools = activity.findViewById(R.id.ctrv_tool);
        tools.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 4000, 200);
        List<ImageTabDataItem> items = tools.getDataList();
        int at = 0;
        while (items.get(at).imgRes != icon) {
            at++;
        }
        return tools.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Waits (in small steps, the editor posts more right after) for a script of the given start. */
    private String awaitScript(String start) {
        long end = System.currentTimeMillis() + 60_000;
        while (page.getLastEvaluatedJavascript() == null || !page.getLastEvaluatedJavascript().startsWith(start)) {
            assertTrue("timed out waiting for " + start, System.currentTimeMillis() < end);
            idle(10);
        }
        return page.getLastEvaluatedJavascript();
    }

    /** The first row of the modify-text panel's marked areas. */
    private View area() {
        RecyclerView areas = activity.findViewById(ViewIds.rv_text_input_area);
        areas.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        areas.layout(0, 0, 1000, 1000);
        return areas.findViewHolderForAdapterPosition(0).itemView;
    }

    private void assertRequested(String path) {
        assertTrue(path, backend.requests().contains("POST /api/" + path));
    }

    @Test
    public void markedAreaIsErasedAndTheResultReplacesThePicture() throws Exception {
        open(0);
        click(toolButton(DrawableIds.ic_tool_erase));
        answer("handler.hasAutoSelectedImgObj()", "true");
        answer("handler.getActiveObject()", active);
        answer("handler.getActiveObject()", active);
        assertEquals("handler.startDragEraseSelection(1)", page.getLastEvaluatedJavascript());

        click(activity.findViewById(ViewIds.cwtv_erase_go));
        answer("handler.getActiveObject()", active);
        answer("handler.getEraseAreaSelectionsInfo()", "[{\"type\":\"rect\",\"seqNum\":1,\"box\":[20,20,60,40]}]");
        assertEquals("handler.exportOriginalCallback('ERASEOriginal','jpeg',0.8)", page.getLastEvaluatedJavascript());
        send("ERASEOriginal");

        String[] replaced = awaitScript("handler.updateImageSrc(").split("'");
        assertRequested("canvas/v1/image/erase");
        assertArrayEquals(backend.fileBytes(replaced[1]), Files.readAllBytes(Paths.get(URI.create(replaced[3]))));
    }

    /** J12: a go with no marked area asks the user to mark one; nothing is exported or erased. */
    @Test
    public void eraseWithNoMarkedAreaAsksForOne() throws Exception {
        open(0);
        click(toolButton(DrawableIds.ic_tool_erase));
        answer("handler.hasAutoSelectedImgObj()", "true");
        answer("handler.getActiveObject()", active);
        answer("handler.getActiveObject()", active);

        click(activity.findViewById(ViewIds.cwtv_erase_go));
        answer("handler.getActiveObject()", active);
        answer("handler.getEraseAreaSelectionsInfo()", "[]");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(activity.getString(StringIds.str_first_select_area), toast.getText().toString());
        assertFalse(page.getLastEvaluatedJavascript().startsWith("handler.exportOriginalCallback"));
    }

    /** J10 from its main-screen tile: after the first save the editor opens the modify-text tool. */
    @Test
    public void markedTextIsRewrittenAndTheResultReplacesThePicture() throws Exception {
        open(StringIds.str_main_modify_text_desc);
        answer(awaitScript("handler.hasAutoSelectedImgObj()"), "true");
        assertEquals("handler.switchTextEditMode('rect')", page.getLastEvaluatedJavascript());

        bridge.JSCall("iflyplot-selection-count-callback", "{\"totalCount\":1,\"action\":\"add\",\"index\":1}");
        // The user types the new text of the marked area; it becomes the area's row (its prompt).
        idle(500);
        click(area().findViewById(ViewIds.tv_text_click_content));
        ((EditText) activity.findViewById(ViewIds.ed_modify_input)).setText("Hello");
        click(activity.findViewById(ViewIds.tv_second_modify_tool_done));
        assertEquals("Hello", ((TextView) area().findViewById(ViewIds.tv_text_click_content)).getText().toString());
        click(activity.findViewById(ViewIds.cwtv_start_gen_go));
        answer("handler.getActiveObject()", active);
        answer("handler.getCurrentImageEditImageObjectId()", active);
        answer("handler.getTextEditSelectionsInfo()", "[{\"type\":\"rect\",\"seqNum\":1,\"box\":[20,20,60,40]}]");
        assertEquals("handler.exportOriginalCallback('ModifyTextOriginal','jpeg',0.6)", page.getLastEvaluatedJavascript());
        send("ModifyTextOriginal");

        String result = awaitScript("handler.updateAIImage(").split("'")[1];
        assertRequested("canvas/v1/image/edittext");
        assertArrayEquals(backend.fileBytes(new File(result).getName()), Files.readAllBytes(Paths.get(result)));
    }

    /** J11 from its main-screen tile: the HD tool opens, and its go sends the active picture to the enhance. */
    @Test
    public void hdTileEnhancesTheActivePictureOnTheServer() throws Exception {
        open(StringIds.str_main_photo_hd_desc);
        answer(awaitScript("handler.hasAutoSelectedImgObj()"), "true");
        answer("handler.getActiveObject()", active);

        click(activity.findViewById(ViewIds.cwtv_hd_go));
        answer("handler.getActiveObject()", active);
        String[] shown = awaitScript("handler.updateImageSrc(").split("'");
        assertRequested("canvas/v1/image/enhance");
        BufferedImage hd = ImageIO.read(new File(URI.create(shown[3])));
        assertEquals(160, hd.getWidth());
        assertEquals(120, hd.getHeight());
    }

    /**
     * J13: the matting go asks the page to cut out the active picture; the page (played here as
     * marking.js does it) sends the one cut-out request, polls, and answers the result, which the
     * editor downloads and inserts.
     */
    @Test
    public void mattingCutsOutTheActivePicture() throws Exception {
        open(0);
        click(toolButton(DrawableIds.ic_tool_matting));
        answer("handler.hasAutoSelectedImgObj()", "true");
        answer("handler.getActiveObject()", active);
        int before = backend.requests().size();

        click(activity.findViewById(ViewIds.cwtv_matting_go));
        assertEquals("handler.aiAutoErase(5)", page.getLastEvaluatedJavascript());
        bridge.JSCall("iflyplot-ai-generate-start", "{\"id\":\"img1\",\"type\":5}");
        String task = TestSession.post(backend, "canvas/v1/image/cutout", "{\"sourceObjectIds\":[\"" + imageId + "\"]}")
                .get("targetImageId").getAsString();
        JsonObject status;
        do {
            status = TestSession.get(backend, "canvas/v1/image/" + task);
        } while (!"COMPLETED".equals(status.get("status").getAsString()));
        String cut = status.get("objectId").getAsString();
        bridge.JSCall("iflyplot-ai-generate-end", "{\"success\":true,\"code\":0,\"objectId\":\"" + cut
                + "\",\"oriObjectId\":\"" + imageId + "\",\"oriId\":\"img1\"}");

        String[] inserted = awaitScript("handler.insertAIImage(").split("'");
        assertEquals(cut, inserted[1]);
        File file = new File(URI.create(inserted[3]));
        assertArrayEquals(backend.fileBytes(cut), Files.readAllBytes(file.toPath()));
        assertEquals(0, ImageIO.read(file).getRGB(0, 0) >>> 24);
        List<String> asked = backend.requests().subList(before, backend.requests().size());
        assertEquals(1, Collections.frequency(asked, "POST /api/canvas/v1/image/cutout"));
    }

    /**
     * J15: the chosen IP character is fused into the export of the canvas; the fused picture goes
     * onto the canvas and into the work's merge history, which the history button lists.
     */
    @Test
    public void chosenIpIsFusedIntoThePictureAndItsHistory() throws Exception {
        open(0);
        TestSession.makeIp();
        click(toolButton(DrawableIds.ic_tool_ip_merge));
        CustomTypeRecyclerView<ImageTabDataItem> ips = activity.findViewById(ViewIds.rv_ip_merge_list);
        TestSession.await(() -> ips.getDataList().size() == 1 && ips.getDataList().get(0).imgUrl.length() > 0, "the IP character's picture");
        ips.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ips.layout(0, 0, 1000, 200);
        click(ips.findViewHolderForAdapterPosition(0).itemView);
        awaitScript("handler.insertIpImage(");
        bridge.JSCall("iflyplot-ip-image-list", "[\"ip\"]");
        idle(500);

        click(activity.findViewById(ViewIds.v_ip_merge_start));
        assertEquals("handler.getBaseImageWithIpSelection('IPSelectOriginal')", page.getLastEvaluatedJavascript());
        send("IPSelectOriginal");
        String fused = awaitScript("handler.selectImage(").split("'")[1];
        assertRequested("canvas/v1/image/ip-fusion/generate");

        click(activity.findViewById(ViewIds.v_editor_merge_history));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        EditorMergeHistoryActivity history = Robolectric.buildActivity(EditorMergeHistoryActivity.class, next).setup().get();
        CustomTypeRecyclerView<ImageDataItem> items = history.findViewById(ViewIds.rv_merge_history_list);
        assertEquals(1, items.getDataList().size());
        File shown = new File(items.getDataList().get(0).imgUrl);
        assertArrayEquals(backend.fileBytes(fused), Files.readAllBytes(shown.toPath()));
        assertEquals(80, ImageIO.read(shown).getWidth());
    }
}
