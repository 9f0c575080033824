/*
 * Tests text on the editor's web page, driven with the same call strings the app sends. Each test
 * creates a text with createTextElement and takes its id from the text-created event, and every
 * later call addresses the text by that id. The tests cover a loaded font, range styles that
 * follow an edit, clamping of the font size, the tap event carrying the words, and ranges counted
 * in UTF-16 units.
 */
package com.iflytek.ultraplot.function.editor_png.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.Test;

// The editor's web page, part 2 (text) in headless Chromium, driven with the native call strings.
public class EditorPageTextTest {

    @Test
    public void textCreatedStyledOverARangeEditedAndClampedToTheFontLimit() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            // The path is relative to the test's working directory and points at the app's font
            // asset, which fileUri turns into a URL the page can load.
            File font = new File("../src/main/assets/fonts/albbphtr.otf");
            page.eval("handler.setFontFace('AlibabaPuHuiTiR','" + EditorPage.fileUri(font) + "')");
            assertEquals("true", page.await("iflyplot-font-name-loaded").json().get("result").getAsString());

            page.eval("handler.createTextElement()");
            JsonObject created = page.await("iflyplot-text-created").json();
            assertEquals("AlibabaPuHuiTiR", created.get("fontFamily").getAsString());
            String id = created.get("id").getAsString();
            // The page announces its font-size limit after creation, and this value is the clamp
            // checked below.
            int max = page.await("iflyplot-set-font-size-limit").json().get("maxFontSize").getAsInt();

            // the highlight on "ex" of "Text"; then "T" becomes "XY": the highlight moves with its letters
            page.eval("handler.setTextStyles({\"highlight\":{\"type\":\"wave:2\",\"color\":\"#FFD700FF\",\"strokeWidth\":2}},1,3,'" + id + "')");
            // Worked through: ranges end-exclusive, so 1–3 is "ex" of "Text". Replacing 0–1 ("T")
            // with "XY" gives "XYext" and moves "ex" to 2–4. The range 1–4 takes in the unstyled
            // "Y", so no common highlight is reported for it.
            page.eval("handler.editTextContent('XY',0,1,'" + id + "')");
            JsonObject styles = JsonParser.parseString(page.eval("handler.getTextStyles(2,4,'" + id + "')")).getAsJsonObject();
            assertEquals("#FFD700FF", styles.getAsJsonObject("highlight").get("color").getAsString());
            // The highlight's colour is also reported as textBackgroundColor.
            assertEquals("#FFD700FF", styles.get("textBackgroundColor").getAsString());
            assertFalse(JsonParser.parseString(page.eval("handler.getTextStyles(1,4,'" + id + "')")).getAsJsonObject().has("highlight"));

            page.eval("handler.setTextData({\"fontSize\":9999,\"fill\":\"#ff0000\"},'" + id + "')");
            JsonObject text = JsonParser.parseString(page.eval("editor.getTextData('" + id + "')")).getAsJsonObject();
            assertEquals("XYext", text.get("text").getAsString());
            // The requested 9999 is held to the page's announced maximum, while the fill is
            // applied as given.
            assertEquals(max, text.get("fontSize").getAsInt());
            assertEquals("#ff0000", text.get("fill").getAsString());
        }
    }

    /** A tapped text's click carries its words, which the app fills its input row with. */
    @Test
    public void aTappedTextsClickCarriesItsWords() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            page.eval("handler.createTextElement()");
            String id = page.await("iflyplot-text-created").json().get("id").getAsString();
            // Converts the text's centre from canvas units to client coordinates, scaling by the
            // upper canvas's on-screen width over its canvas width.
            JsonArray at = JsonParser.parseString(page.eval("(o => { var r = editor.canvas.upperCanvasEl.getBoundingClientRect(), p = o.getCenterPoint(),"
                    + " s = r.width / editor.canvas.getWidth(); return [r.left + p.x * s, r.top + p.y * s]; })(editor.byId('" + id + "'))")).getAsJsonArray();
            page.tap(at.get(0).getAsDouble(), at.get(1).getAsDouble());
            JsonObject data = page.await("iflyplot-object-clicked").json().getAsJsonObject("data");
            assertEquals(id, data.get("id").getAsString());
            // String.valueOf on the JSON element gives its JSON text, so a string comes back in
            // quotes and a missing key would give "null".
            assertEquals("\"Text\"", String.valueOf(data.get("text")));
        }
    }

    @Test
    public void rangesCountUtf16PositionsAsTheAppDoes() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            page.eval("handler.createTextElement()");
            String id = page.await("iflyplot-text-created").json().get("id").getAsString();
            // The wave emoji is a surrogate pair, two UTF-16 units. Java's indexOf counts the same
            // units, giving at = 8 and dawn = 11, and the page must count them alike or the style
            // and the edit land one unit off.
            String text = "Tide \uD83C\uDF0A at dawn";
            page.eval("handler.setTextData({\"text\":\"" + text + "\"},'" + id + "')");
            int at = text.indexOf("at"), dawn = text.indexOf("dawn");
            page.eval("handler.setTextStyles({\"fill\":\"#ff0000\"}," + at + "," + (at + 2) + ",'" + id + "')");
            page.eval("handler.editTextContent('dusk'," + dawn + "," + (dawn + 4) + ",'" + id + "')");
            assertEquals("Tide \uD83C\uDF0A at dusk", JsonParser.parseString(page.eval("editor.getTextData('" + id + "')")).getAsJsonObject().get("text").getAsString());
            assertEquals("#ff0000", JsonParser.parseString(page.eval("handler.getTextStyles(" + at + "," + (at + 2) + ",'" + id + "')")).getAsJsonObject().get("fill").getAsString());
            // the letters the page drew red
            assertEquals("\"at\"", page.eval("(o => o._text.filter((c, i) => o.getStyleAtPosition(i).fill === '#ff0000').join(''))(editor.byId('" + id + "'))"));
        }
    }
}
