/*
 * Tests how the editor's web page handles pictures. One test swaps a picture's source, undoes the
 * swap through the image-edit history and exports the current picture. The other replaces a base
 * picture with a higher-resolution one, adds an IP picture and exports the base with the IP place
 * marked. Every picture is a solid-colour PNG that png writes to the test's temporary folder and
 * passes to the page as a file URI. The colours read back from each export therefore show which
 * picture the page drew.
 */
package com.iflytek.ultraplot.function.editor_png.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The editor's web page, part 3 (pictures and AI results) in headless Chromium.
public class EditorPageImagesTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; png writes its files there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pictureUpdatedAndUndoneInItsImageEditHistory() throws Exception {
        String red = png("red.png", 0xFF0000, 100, 50);
        String blue = png("blue.png", 0x0000FF, 100, 50);
        try (EditorPage page = EditorPage.open("")) {
            page.eval("handler.insertImage('a','" + red + "',{})");
            JsonObject pic = page.await("iflyplot-sync-editor-data").json().getAsJsonObject("data")
                    .getAsJsonObject("content").getAsJsonArray("objects").get(0).getAsJsonObject();
            assertEquals("a", pic.get("id").getAsString());
            assertEquals(red, pic.get("src").getAsString());

            page.eval("handler.updateImageSrc('a','" + blue + "')");
            // The swap adds an entry to the image-edit history, and the stack-changed event names
            // the object it belongs to.
            assertEquals("a", page.await("iflyplot-imageEdit-history-stack-changed").json().get("objectId").getAsString());
            page.eval("handler.imageEditUndo()");
            // Waiting for the second stack-changed event makes sure the undo has been applied
            // before the export.
            page.await("iflyplot-imageEdit-history-stack-changed");
            page.eval("handler.imageEditExportCurrentImage('matte.png')");
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(page.chunks("matte.png")));
            assertEquals(100, img.getWidth());
            // A 100-px width and red at the centre (50,25) show the undo brought back the red
            // source; the mask drops the alpha byte.
            assertEquals(0xFF0000, img.getRGB(50, 25) & 0xFFFFFF);
        }
    }

    @Test
    public void baseImageWithIpSelectionExported() throws Exception {
        String green = png("base.png", 0x00FF00, 200, 200);
        String blue = png("ip.png", 0x0000FF, 90, 90);
        try (EditorPage page = EditorPage.open("")) {
            // The canvas size is read before anything is added, and the IP-selection export is
            // expected at exactly this size.
            int w = Integer.parseInt(page.eval("editor.canvas.getWidth()"));
            int h = Integer.parseInt(page.eval("editor.canvas.getHeight()"));
            page.eval("handler.addImage('base','" + green + "', true)");
            page.await("iflyplot-sync-editor-data");
            // its HD result (EditorFabricBaseFragment.updateEditorImage): twice the pixels at the same size, a new object id
            page.eval("editor.updateImage('base','" + png("hd.png", 0x00FF00, 400, 400) + "',{\"objectId\":\"hd\"})");
            JsonObject hd = page.await("iflyplot-sync-editor-data").json().getAsJsonObject("data")
                    .getAsJsonObject("content").getAsJsonArray("objects").get(0).getAsJsonObject();
            assertEquals("hd", hd.get("objectId").getAsString());
            // The HD source has 400 px shown at scaleX 0.5, so 400 × 0.5 = 200, the base's
            // displayed width.
            assertEquals(200, hd.get("width").getAsDouble() * hd.get("scaleX").getAsDouble(), 0.01);
            page.eval("handler.insertIpImage('" + blue + "')");
            assertEquals(1, JsonParser.parseString(page.await("iflyplot-ip-image-list").data).getAsJsonArray().size());
            // eval returns JSON text, so the string comes back with its quotes, and the IP picture
            // is the second object after the base.
            assertEquals("\"ipImage\"", page.eval("handler.getContent().objects[1].objType"));

            page.eval("handler.getBaseImageWithIpSelection('IPSelectOriginal')");
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(page.chunks("IPSelectOriginal")));
            assertEquals(w, img.getWidth());
            assertEquals(h, img.getHeight());
            // the IP picture is left out (the base shows through), its place is outlined in red
            assertColor(0x00FF00, img.getRGB(w / 2, h / 2));
            // This is the middle of the top edge of a box w/3 tall centred vertically; for a
            // 300×300 canvas, (300 − 100) / 2 = 100.
            assertColor(0xFF0000, img.getRGB(w / 2, Math.round((h - w / 3f) / 2)));
            // The IP-selection export also emits the AI-generate start event, and the test ends
            // only once it has arrived.
            page.await("iflyplot-ai-generate-start");
        }
    }

    /**
     * Fills a w×h RGB image with a single colour, writes it under name in the test's temporary
     * folder and returns its file URI for the page.
     */
    private String png(String name, int rgb, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        File f = new File(tmp.getRoot(), name);
        ImageIO.write(img, "png", f);
        return EditorPage.fileUri(f);
    }

    /**
     * Checks the blue, green and red bytes (shifts 0, 8 and 16) one by one, each allowed up to 47
     * away, so resampled or edge-blended pixels still match.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >> shift) & 0xFF;
            int a = (actual >> shift) & 0xFF;
            assertTrue(Integer.toHexString(actual & 0xFFFFFF) + " is not " + Integer.toHexString(expected), Math.abs(e - a) < 48);
        }
    }
}
