/*
 * Tests the marking tools the AI features use on the editor's web page: a dragged erase rectangle,
 * a brushed text-area mask, the manual eraser with its discard, and the AI auto erase through the
 * shared backend. Every test first runs SETUP with evalAwait, so the half-size 400×200 picture is
 * on the canvas before any marking. Points given to drag are in canvas units. The helper scales
 * them by the upper canvas's on-screen width over its canvas width to get client coordinates,
 * sends mousedown on the canvas and sends the moves and the mouseup to the document.
 */
package com.iflytek.ultraplot.function.editor_png.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.StandInBackend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

// The editor's web page, part 4 (marking areas for the AI tools) in headless Chromium.
public class EditorPageMarkingTest {
    // a 400x200 picture shown at half size at (20, 40); drag(points) drags the mouse over the canvas
    private static final String SETUP = "window.drag = function (pts) {"
            + " var c = editor.canvas, up = c.upperCanvasEl, r = up.getBoundingClientRect(), k = r.width / c.getWidth();"
            + " function ev(type, p, at) { at.dispatchEvent(new MouseEvent(type, { clientX: r.left + p[0] * k,"
            + "   clientY: r.top + p[1] * k, bubbles: true, button: 0, buttons: 1 })); }"
            + " ev('mousedown', pts[0], up); pts.slice(1).forEach(function (p) { ev('mousemove', p, document); });"
            + " ev('mouseup', pts[pts.length - 1], document); };"
            + "var el = document.createElement('canvas'); el.width = 400; el.height = 200;"
            + "var g = el.getContext('2d'); g.fillStyle = '#3366cc'; g.fillRect(0, 0, 400, 200);"
            + "editor.loadImage(el.toDataURL()).then(function (img) {"
            + " img.set({ left: 20, top: 40, scaleX: 0.5, scaleY: 0.5 }); editor.add(img, { select: false }); })";

    @Test
    public void marksComeBackInTheImagesPixelsAndTheEraserCutsItsStrokes() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            // evalAwait waits for loadImage's promise, so the picture has been added before the
            // sync event is awaited.
            page.evalAwait(SETUP);
            page.await("iflyplot-sync-editor-data");
            // The only picture on the canvas becomes the marking target without being tapped.
            assertEquals("true", page.eval("handler.hasAutoSelectedImgObj()"));

            // an erase area dragged over canvas (70,60)-(170,110) is that box in the picture's pixels
            page.eval("handler.startDragEraseSelection(1)");
            page.eval("drag([[70, 60], [120, 90], [170, 110]])");
            JsonObject count = page.await("iflyplot-selection-count-callback").json();
            assertEquals(1, count.get("totalCount").getAsInt());
            assertEquals("add", count.get("action").getAsString());
            // Worked through: the picture sits at (20,40) at scale 0.5. Canvas x 70 → (70−20)/0.5
            // = 100 and 170 → 300; canvas y 60 → (60−40)/0.5 = 40 and 110 → 140. That gives box
            // [100,40,300,140] in the picture's pixels.
            assertEquals("[{\"type\":\"rect\",\"seqNum\":0,\"box\":[100,40,300,140],\"mask\":null}]",
                    page.eval("handler.getEraseAreaSelectionsInfo()"));
            // the area erase's export (uploaded as the request's marked picture) is that box, white on black
            page.eval("handler.exportOriginalCallback('ERASEOriginal','jpeg',0.8)");
            BufferedImage mask = ImageIO.read(new ByteArrayInputStream(page.chunks("ERASEOriginal")));
            // Only the blue byte is read. It is over 200 inside the box at (200,90) and under 50
            // outside it at (50,90), with loose thresholds because the export is a lossy JPEG.
            assertTrue((mask.getRGB(200, 90) & 0xff) > 200 && (mask.getRGB(50, 90) & 0xff) < 50);

            // a brushed text area carries its mask over the whole picture
            page.eval("handler.switchTextEditMode('brush')");
            page.eval("handler.setTextEditBrushWidth(10)");
            page.eval("drag([[40, 50], [100, 50], [160, 50]])");
            JsonObject text = com.google.gson.JsonParser.parseString(page.eval("handler.getTextEditSelectionsInfo()"))
                    .getAsJsonArray().get(0).getAsJsonObject();
            assertEquals("brush", text.get("type").getAsString());
            // The mask covers the whole picture as [height, width]. Its counts are run lengths
            // that must add up to every pixel, 400 × 200 = 80000.
            assertEquals("[200,400]", text.getAsJsonObject("mask").get("size").toString());
            int sum = 0;
            for (com.google.gson.JsonElement n : text.getAsJsonObject("mask").getAsJsonArray("counts")) sum += n.getAsInt();
            assertEquals(400 * 200, sum);

            // the eraser (its width set as the panel does) cuts a stroke out; the tool's discard puts it back
            String before = page.eval("JSON.stringify(editor.work())");
            page.eval("handler.enterIgnoreMode()");
            page.eval("handler.startEraser({width:20})");
            page.eval("handler.setEraserOptions({\"width\":40})");
            // The stroke at canvas y 90 runs along picture row (90−40)/0.5 = 100. At (200,130), 30
            // picture pixels below the stroke, the picture is cleared only because the width
            // became 40 canvas units (80 picture pixels); at width 20 it would stay opaque. Rows
            // 20 and 150 lie outside the stroke and stay opaque.
            page.eval("drag([[40, 90], [120, 90], [200, 90]])");
            page.await("iflyplot-sync-editor-data");
            page.eval("handler.uploadManualEraseImage()");
            // The manual-erase upload is at the picture's own 400-px width, and >>> 24 reads each
            // pixel's alpha byte.
            BufferedImage erased = ImageIO.read(new ByteArrayInputStream(page.chunks("ManualEraseOriginal")));
            assertEquals(400, erased.getWidth());
            assertEquals(0, erased.getRGB(200, 100) >>> 24);
            assertEquals(0, erased.getRGB(200, 130) >>> 24);
            assertEquals(255, erased.getRGB(200, 20) >>> 24);
            assertEquals(255, erased.getRGB(200, 150) >>> 24);
            page.eval("handler.endEraser()");
            // Passing false discards the eraser's work, so the work must serialize exactly as it
            // did before.
            page.eval("handler.exitIgnoreMode(false)");
            page.await("iflyplot-sync-editor-data");
            assertEquals(before, page.eval("JSON.stringify(editor.work())"));
        }
    }

    @Test
    public void aiAutoEraseCutsThePictureOutThroughTheBackend() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        // Gives a mobile number that differs from run to run, so the SMS sign-in below starts a
        // fresh user on the shared backend.
        String phone = "139" + (System.nanoTime() % 100_000_000L);
        try (EditorPage page = EditorPage.open("")) {
            page.evalAwait(SETUP);
            // The page sends its AI requests to the backend's URL from here on.
            page.eval("editor.apiHost = '" + backend.url() + "'");
            // a token the backend does not know: the page reports the failure with the backend's code
            page.eval("handler.aiAutoErase(5)");
            JsonObject failed = page.await("iflyplot-ai-generate-end").json();
            assertFalse(failed.get("success").getAsBoolean());
            assertEquals(100002, failed.get("code").getAsInt());

            String user = "'" + backend.url() + "/api/user/user/";
            page.evalAwait("fetch(" + user + "v2/sms/code', { method: 'POST', headers: { 'Content-Type': 'application/json' },"
                    + " body: JSON.stringify({ captchaId: 'c', lotNumber: 'l', passToken: 'p', genTime: '1', captchaOutput: 'o',"
                    + " mobile: '" + phone + "' }) }).then(function (r) { return r.json(); })");
            // The SMS code request has to come first: lastCode returns the code the backend issued
            // for this number, and the login trades it for an access token.
            String token = page.evalAwait("fetch(" + user + "login', { method: 'POST', headers: { 'Content-Type': 'application/json' },"
                    + " body: JSON.stringify({ login: '" + phone + "', code: '" + backend.lastCode(phone) + "', loginType: 'sms' }) })"
                    + ".then(function (r) { return r.json(); }).then(function (d) { return d.data.accessToken; })").getAsString();
            // the signed-in user's token, as JSCallGW(7000) gives it
            page.eval("JSHandler.JSCallGW = function (t) { return t === 7000 ? '" + token + "' : ''; }");
            page.eval("handler.aiAutoErase(5)");
            JsonObject end = page.await("iflyplot-ai-generate-end").json();
            assertTrue(end.get("success").getAsBoolean());
            // eval returns JSON text, so the expected id is wrapped in quotes. oriId names the
            // picture object the erase worked on.
            assertEquals(page.eval("editor.objects()[0].id"), "\"" + end.get("oriId").getAsString() + "\"");
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(backend.fileBytes(end.get("oriObjectId").getAsString())));
            // The uploaded source is the unchanged solid 0x3366cc picture, and the cut-out result
            // keeps its 400-px width.
            assertEquals(0x3366cc, source.getRGB(10, 10) & 0xffffff);
            BufferedImage cut = ImageIO.read(new ByteArrayInputStream(backend.fileBytes(end.get("objectId").getAsString())));
            assertEquals(400, cut.getWidth());
        }
    }
}
