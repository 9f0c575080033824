/*
 * Each test opens the editor page, sends it the call strings the native side would build, awaits
 * the bridge events the page answers with, and checks the result through getContent, the chunked
 * export, or page state read with evalAwait. Pictures are written to temp folders and passed as
 * file URIs. The try-with-resources close kills the browser and fails the test on any page script
 * error.
 */
package com.iflytek.ultraplot.function.editor_png.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

// The editor's web page, part 1 (canvas and work) in headless Chromium, driven with the call
// strings the native side builds.
public class EditorPageCanvasTest {

    @Test
    public void basePictureExportsAsChunksThatReassembleIntoIt() throws Exception {
        // Left half red, right half blue; the checked pixels (8, 24) and (56, 24) lie well inside
        // each half.
        File dir = Files.createTempDirectory("page-canvas").toFile();
        BufferedImage pic = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) pic.setRGB(x, y, x < 32 ? 0xff0000 : 0x0000ff);
        }
        File png = new File(dir, "a.png");
        ImageIO.write(pic, "png", png);
        try (EditorPage page = EditorPage.open("")) {
            // EditorCallJsHelper.updateBaseImage, then EditorFabricBaseFragment's export
            page.eval("handler.updateBaseImage('" + EditorPage.fileUri(png) + "',{\"objectId\":\"work/a.png\"})");
            // The sync event shows the picture is loaded before the export is asked for.
            page.await("iflyplot-sync-editor-data");
            page.eval("handler.exportOriginalCallback('ExportOriginal','png',0.9)");
            // as handleBlobChunk: each chunk's base64 decoded alone, appended until done is "true"
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            JsonObject chunk;
            do {
                chunk = page.await("iflyplot-base64-chunk").json();
                assertEquals("ExportOriginal", chunk.get("name").getAsString());
                file.write(Base64.getDecoder().decode(chunk.get("base64").getAsString()));
            } while (!"true".equals(chunk.get("done").getAsString()));
            BufferedImage out = ImageIO.read(new ByteArrayInputStream(file.toByteArray()));
            assertEquals(64, out.getWidth());
            assertEquals(48, out.getHeight());
            assertEquals(Color.RED.getRGB(), out.getRGB(8, 24));
            assertEquals(Color.BLUE.getRGB(), out.getRGB(56, 24));
            // The last chunk's snapshot names the picture's object id.
            assertTrue(chunk.get("snapshot").getAsString().contains("work/a.png"));
        }
    }

    @Test
    public void contentSetIsReadBackAsTheSameWorkAndUndoesItsEdits() throws Exception {
        String work = "{\"version\":\"5.3.0\",\"width\":600,\"height\":400,\"background\":\"#f4f4f4\",\"objects\":["
                + "{\"type\":\"textbox\",\"id\":\"title\",\"text\":\"It's here\",\"left\":60,\"top\":50,\"width\":300,\"fontSize\":40,\"fill\":\"#333333\"},"
                + "{\"type\":\"imageplaceholder\",\"id\":\"pic\",\"left\":100,\"top\":150,\"width\":200,\"height\":150},"
                + "{\"type\":\"image\",\"id\":\"img\",\"objectId\":\"work/b.png\",\"src\":\"data:image/png;base64,AAAA\",\"width\":8,\"height\":8}]}";
        try (EditorPage page = EditorPage.open("")) {
            // EditorFabricBaseFragment.setContent with Source.API, its content escaped as there
            page.eval("handler.setContent('" + work.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"") + "','api')");
            // Content set from the app is no edit step, so the undo count starts at 0.
            assertEquals(0, page.await("iflyplot-sync-editor-data").json().getAsJsonObject("data").get("undoCount").getAsInt());
            // a picture whose file does not load stays, and the app is asked for its file by its object id
            assertEquals("work/b.png", page.await("iflyplot-image-id-loaded").json().get("objectId").getAsString());
            File b = new File(Files.createTempDirectory("page-canvas").toFile(), "b.png");
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", b);
            // the app's answer (EditorCallJsHelper.onImageUpdated) fills it in, which is no edit step
            page.eval("handler.updateImageSrc('img','" + EditorPage.fileUri(b) + "')");
            assertEquals(0, page.await("iflyplot-sync-editor-data").json().getAsJsonObject("data").get("undoCount").getAsInt());
            JsonObject back = JsonParser.parseString(page.eval("handler.getContent()")).getAsJsonObject();
            assertEquals(600, back.get("width").getAsInt());
            assertEquals("#f4f4f4", back.get("background").getAsString());
            JsonArray objects = back.getAsJsonArray("objects");
            assertEquals(3, objects.size());
            JsonObject title = objects.get(0).getAsJsonObject();
            assertEquals("textbox", title.get("type").getAsString());
            assertEquals("It's here", title.get("text").getAsString());
            assertEquals(60, title.get("left").getAsInt());
            assertEquals("imageplaceholder", objects.get(1).getAsJsonObject().get("type").getAsString());
            assertEquals(150, objects.get(1).getAsJsonObject().get("height").getAsInt());

            // Deleting the title makes one undo step and leaves two objects; undo brings it back
            // first in the list with one redo step.
            page.eval("handler.deleteObj('title')");
            JsonObject data = page.await("iflyplot-sync-editor-data").json().getAsJsonObject("data");
            assertEquals(1, data.get("undoCount").getAsInt());
            assertEquals(2, data.getAsJsonObject("content").getAsJsonArray("objects").size());
            page.eval("handler.undo()");
            data = page.await("iflyplot-sync-editor-data").json().getAsJsonObject("data");
            assertEquals(0, data.get("undoCount").getAsInt());
            assertEquals(1, data.get("redoCount").getAsInt());
            assertEquals("It's here", data.getAsJsonObject("content").getAsJsonArray("objects").get(0).getAsJsonObject().get("text").getAsString());
        }
    }

    @Test
    public void contentOfANewerEditorAsksForAnUpgradeAndIsNotLoaded() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            // In Java source \\\" yields \" in the script, which the script string turns into a
            // plain quote; version 99.0.0 leaves the canvas empty.
            page.eval("handler.setContent('{\\\"version\\\":\\\"99.0.0\\\",\\\"objects\\\":[{\\\"type\\\":\\\"rect\\\"}]}','api')");
            page.await("iflyplot-editor-version-need-upgrade");
            assertEquals(0, JsonParser.parseString(page.eval("handler.getContent()")).getAsJsonObject().getAsJsonArray("objects").size());
        }
    }

    @Test
    public void aDraggedObjectSendsNoClickAndATapDoes() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            page.eval("handler.setContent('{\"version\":\"5.3.0\",\"width\":400,\"height\":400,\"objects\":["
                    + "{\"type\":\"rect\",\"id\":\"r\",\"left\":50,\"top\":50,\"width\":100,\"height\":100,\"fill\":\"#ff0000\"}]}','api')");
            page.await("iflyplot-sync-editor-data");
            // The rect spans 50 to 150; a drag of 80 px to the right moves its left edge to 130,
            // as checked below.
            page.drag(100, 100, 180, 100);
            // Waits for the move to end before the tap.
            page.await("iflyplot-sync-editor-data");
            // x = 200 lies inside the moved rect, which spans 130 to 230.
            page.tap(200, 100);
            page.await("iflyplot-object-clicked");
            // take was never called, so this counts every event since the page opened: the drag
            // added no click.
            assertEquals(1, page.take().stream().filter(e -> e.action.equals("iflyplot-object-clicked")).count());
            JsonObject rect = JsonParser.parseString(page.eval("handler.getContent()")).getAsJsonObject().getAsJsonArray("objects").get(0).getAsJsonObject();
            assertEquals(130, rect.get("left").getAsInt());
        }
    }

    /** The menu control of a picture at the top edge and of the new watermark (16 px from the right) lies inside the canvas and takes a tap at its centre. */
    @Test
    public void menuControlLiesInsideTheCanvasAndTakesATapAtItsCentre() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            page.eval("handler.setContent('{\"version\":\"5.3.0\",\"width\":400,\"height\":400,\"objects\":["
                    + "{\"type\":\"rect\",\"id\":\"r\",\"left\":16,\"top\":16,\"width\":100,\"height\":100,\"fill\":\"#ff0000\"}]}','api')");
            page.await("iflyplot-sync-editor-data");
            // (66, 66) is the centre of the rect spanning 16 to 116.
            page.tap(66, 66);
            page.await("iflyplot-object-clicked");
            tapMenu(page, "r");
            // Opening the settings selects the new watermark, whose id tapMenu then waits for.
            page.eval("handler.openWatermarkSettings({})");
            tapMenu(page, "watermark");
        }
    }

    /** A 1080-wide work shown 420 wide: its menu control is at least 20 px on the page and takes a tap at its centre. */
    @Test
    public void menuControlOfAWideWorkKeepsItsSizeOnTheShownPage() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            page.eval("handler.setContent('{\"version\":\"5.3.0\",\"width\":1080,\"height\":1080,\"objects\":["
                    + "{\"type\":\"rect\",\"id\":\"r\",\"left\":200,\"top\":200,\"width\":400,\"height\":400,\"fill\":\"#ff0000\"}]}','api')");
            page.await("iflyplot-sync-editor-data");
            page.tap(150, 150);
            page.await("iflyplot-object-clicked");
            // The scale on the page is about 420 / 1080 = 0.389 here, so the 20 px check in
            // tapMenu needs a control of about 51.4 canvas units.
            tapMenu(page, "r");
        }
    }

    /**
     * The selected object's menu control: at least 20 px on the shown page, its centre at least its half size inside
     * the canvas; a tap there reaches it and is no tap on the object.
     */
    private static void tapMenu(EditorPage page, String id) throws Exception {
        // Polls every 20 ms until the active object's id starts with id, refreshes its
        // coordinates, and returns the menu control centre in canvas units, the canvas's page
        // offset and size, the object type, the page-to-canvas scale and the control's half size.
        JsonArray at = page.evalAwait("new Promise(function (done) { (function wait() { var c = editor.canvas, o = c.getActiveObject();"
                + " if (!o || o.id.indexOf('" + id + "') !== 0) return setTimeout(wait, 20); o.setCoords(); var m = o.oCoords.menu,"
                + " r = c.upperCanvasEl.getBoundingClientRect(); done([m.x, m.y, r.left, r.top, c.getWidth(), c.getHeight(), o.type,"
                + " r.width / c.getWidth(), o.controls.menu.sizeX / 2]); })(); })").getAsJsonArray();
        double x = at.get(0).getAsDouble(), y = at.get(1).getAsDouble(), s = at.get(7).getAsDouble(), h = at.get(8).getAsDouble();
        // 2h is the control's size in canvas units; times s it is its size on the page.
        assertTrue(id + " menu size on the page " + at, 2 * h * s >= 20);
        // The centre must be at least h from every canvas edge.
        assertTrue(id + " menu at " + at, x >= h && y >= h && x <= at.get(4).getAsDouble() - h && y <= at.get(5).getAsDouble() - h);
        // Clears the backlog so the last take sees only this tap's events.
        page.take();
        // Canvas units to page pixels: offset plus x * s.
        page.tap(at.get(2).getAsDouble() + x * s, at.get(3).getAsDouble() + y * s);
        assertEquals(at.get(6).getAsString(), page.await("iflyplot-menu-button-click").json().get("type").getAsString());
        // Messages arrive in order, so when this reply comes, every bridge call the tap already
        // made has been recorded.
        page.eval("0");
        // Exactly one click-type event: the menu click, with no object click.
        assertEquals("[iflyplot-menu-button-click]", page.take().stream().map(e -> e.action).filter(a -> a.contains("click")).toList().toString());
    }

    @Test
    public void layersPanelShowsTheNewOrderAfterBringToFrontAndSendToBack() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            page.eval("handler.setContent('{\"version\":\"5.3.0\",\"width\":400,\"height\":400,\"objects\":["
                    + "{\"type\":\"rect\",\"id\":\"a\",\"left\":0,\"top\":0,\"width\":100,\"height\":100},"
                    + "{\"type\":\"circle\",\"id\":\"b\",\"left\":50,\"top\":50,\"radius\":50}]}','api')");
            page.await("iflyplot-sync-editor-data");
            // Tapping (20, 20) hits only the rect, as the circle spans 50 to 150; the panel lists
            // the topmost first, and the circle, added last, is on top.
            page.eval("handler.setLayerShow(true)");
            page.tap(20, 20);
            page.await("iflyplot-object-clicked");
            String panel = "[...document.querySelectorAll('#layers li')].map(l => l.querySelector('button').textContent).join()";
            // eval returns JSON, so the joined text keeps its quotes.
            assertEquals("\"circle,rect (selected)\"", page.eval(panel));
            page.eval("handler.bringToFront()");
            assertEquals("\"rect (selected),circle\"", page.eval(panel));
            page.eval("handler.sendToBack()");
            assertEquals("\"circle,rect (selected)\"", page.eval(panel));
        }
    }

    @Test
    public void aOneToOneCropCutsASquare() throws Exception {
        // A 1:1 crop of 120 x 80 keeps 80 x 80, centred: cropX = (120 - 80) / 2 = 20.
        File png = new File(Files.createTempDirectory("page-canvas").toFile(), "c.png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        try (EditorPage page = EditorPage.open("")) {
            page.eval("handler.updateBaseImage('" + EditorPage.fileUri(png) + "',{\"objectId\":\"work/c.png\"})");
            page.await("iflyplot-sync-editor-data");
            page.eval("handler.openImageCrop({\"ratio\":\"free\"})");
            page.eval("handler.resetCropRatio({\"ratio\":\"1:1\"})");
            page.eval("handler.cropConfirm()");
            JsonObject img = JsonParser.parseString(page.eval("handler.getContent()")).getAsJsonObject().getAsJsonArray("objects").get(0).getAsJsonObject();
            assertEquals(80, img.get("width").getAsInt());
            assertEquals(80, img.get("height").getAsInt());
            assertEquals(20, img.get("cropX").getAsInt());
        }
    }
}
