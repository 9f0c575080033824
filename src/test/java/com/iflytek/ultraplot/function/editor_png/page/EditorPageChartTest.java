/*
 * Drives the editor's web page in headless Chromium through EditorPage to test its chart features.
 * EditorPage opens the page at a route, runs script strings (eval returns the result as JSON text,
 * evalAwait also waits for a promise), waits for a named event the page emits (await) and gathers
 * exported bytes filed under a name (chunks). The first test works the chart screen's table,
 * series deletion and preset, where each deletion or preset is a request event followed by a
 * confirm call. The other two put a chart object on the canvas, check its stored option and
 * update, and measure its bars in an exported picture.
 */
package com.iflytek.ultraplot.function.editor_png.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

// The editor's web page, part 5 (charts) in headless Chromium: the chart screen's route and a
// chart object on the canvas, driven with the call strings of ChartEditorFragment and
// EditorCallJsHelper.
public class EditorPageChartTest {
    /**
     * Three categories and two bar series, [3,5,2] and [1,1,1]. It is concatenated unquoted into
     * the script, so the page gets an object literal rather than a string.
     */
    private static final String BARS = "{\"xAxis\":{\"type\":\"category\",\"data\":[\"A\",\"B\",\"C\"]},\"yAxis\":{\"type\":\"value\"},"
            + "\"series\":[{\"type\":\"bar\",\"data\":[3,5,2]},{\"type\":\"bar\",\"data\":[1,1,1]}]}";

    @Test
    public void chartEditorRouteEditsTheDataAndConfirmsPresetAndSeriesDeletion() throws Exception {
        try (EditorPage page = EditorPage.open("#/chart-editor")) {
            page.eval("handler.setChartData(" + BARS + ")");
            String snapshot = page.eval("handler.getChartData()");
            // Reading twice without an edit shows getChartData is stable, so the assertNotEquals
            // below can only come from the cell change.
            assertEquals(snapshot, page.eval("handler.getChartData()"));
            // a cell of the plain table: series 1, category B
            page.evalAwait("(function(){var i=document.querySelectorAll('#chart-table tr')[2].querySelectorAll('input')[1];"
                    + "i.value='9';i.dispatchEvent(new Event('change'));})()");
            JsonObject option = JsonParser.parseString(page.eval("handler.getChartData()")).getAsJsonObject();
            assertNotEquals(snapshot, option.toString());
            assertEquals(9, option.getAsJsonArray("series").get(0).getAsJsonObject().getAsJsonArray("data").get(1).getAsInt());

            // The click only emits a request carrying seriesIndex; nothing is removed until
            // confirmDeleteSeries answers it with confirmed true.
            page.evalAwait("document.querySelector('[data-del-series=\"0\"]').click()");
            assertEquals(0, page.await("iflyplot-chart-series-delete-requested").json().get("seriesIndex").getAsInt());
            page.eval("handler.confirmDeleteSeries({\"confirmed\":true,\"seriesIndex\":0})");
            page.evalAwait("document.querySelector('[data-preset=\"line\"]').click()");
            assertEquals("line", page.await("iflyplot-chart-preset-requested").json().get("presetType").getAsString());
            page.eval("handler.confirmChartPreset({\"presetType\":\"line\",\"confirmed\":true})");
            // Worked through: two series minus series 0 leaves the [1,1,1] series, and the line
            // preset changes its type but keeps its data, giving one series of type line with
            // [1,1,1].
            JsonArray series = JsonParser.parseString(page.eval("handler.getChartData()")).getAsJsonObject().getAsJsonArray("series");
            assertEquals(1, series.size());
            assertEquals("line", series.get(0).getAsJsonObject().get("type").getAsString());
            assertEquals("[1,1,1]", series.get(0).getAsJsonObject().getAsJsonArray("data").toString());
        }
    }

    @Test
    public void chartInsertedOnTheCanvasCarriesItsOptionAndTakesItsUpdate() throws Exception {
        // The empty route opens the canvas editor rather than the chart screen.
        try (EditorPage page = EditorPage.open("")) {
            // EditorFabricFragment.handleChartResult: {"chartOption": <the chart screen's content>}
            page.eval("handler.insertChart({\"chartOption\":" + BARS + "})");
            // Waiting for the sync event before reading the active object ensures the insertion
            // has finished.
            page.await("iflyplot-sync-editor-data");
            JsonObject chart = JsonParser.parseString(page.eval("handler.getActiveObject()")).getAsJsonObject();
            assertEquals("chart", chart.get("type").getAsString());
            // Gson compares parsed elements by structure, so the page's spacing or key order does
            // not matter.
            assertEquals(JsonParser.parseString(BARS), chart.get("chartOption"));
            page.eval("handler.updateChart('" + chart.get("id").getAsString() + "',{\"chartOption\":{\"series\":[{\"type\":\"pie\",\"data\":[{\"name\":\"A\",\"value\":1}]}]}})");
            // The updated option is read from the next sync event's data.content, the content the
            // app saves, rather than from the live object.
            JsonObject content = page.await("iflyplot-sync-editor-data").json().getAsJsonObject("data").getAsJsonObject("content");
            JsonObject saved = content.getAsJsonArray("objects").get(0).getAsJsonObject();
            assertEquals("chart", saved.get("type").getAsString());
            assertEquals("pie", saved.getAsJsonObject("chartOption").getAsJsonArray("series").get(0).getAsJsonObject().get("type").getAsString());
        }
    }

    /** A bar chart on a 1080-wide work shown at a phone's 360 px keeps a plot as tall as the preview's in the exported picture. */
    @Test
    public void barChartOnAWideWorkKeepsATallPlotInTheExportedPicture() throws Exception {
        String riders = "{\"title\":{\"text\":\"Ferry riders\"},\"legend\":{},\"xAxis\":{\"type\":\"category\","
                + "\"data\":[\"Mon\",\"Tue\",\"Wed\",\"Thu\",\"Fri\"]},\"yAxis\":{\"type\":\"value\"},\"series\":["
                + "{\"name\":\"Morning\",\"type\":\"bar\",\"data\":[120,200,150,80,290]},"
                + "{\"name\":\"Evening\",\"type\":\"bar\",\"data\":[90,140,170,60,210]}]}";
        try (EditorPage page = EditorPage.open("")) {
            // A 360-px viewport with a 1080-wide work shows the canvas at about a third of its
            // size, while the export is made at the work's own size.
            page.width(360);
            page.eval("handler.setContent('{\"version\":\"5.3.0\",\"width\":1080,\"height\":1080,\"background\":\"#ffffff\",\"objects\":[]}','api')");
            // The sync after setContent is awaited so the chart lands on the new 1080 work rather
            // than on the previous content.
            page.await("iflyplot-sync-editor-data");
            page.eval("handler.insertChart({\"chartOption\":" + riders + "})");
            page.await("iflyplot-sync-editor-data");
            // The chart's left, top, width and height come from getContent, and the scan below
            // uses them directly as pixel coordinates in the exported picture.
            JsonObject chart = JsonParser.parseString(page.eval("handler.getContent()")).getAsJsonObject()
                    .getAsJsonArray("objects").get(0).getAsJsonObject();
            // The export's bytes are filed under the name given as the first argument, and chunks
            // reads them back by that name.
            page.eval("handler.exportOriginalCallback('ExportOriginal','png',0.9)");
            BufferedImage out = ImageIO.read(new ByteArrayInputStream(page.chunks("ExportOriginal")));
            int left = chart.get("left").getAsInt(), top = chart.get("top").getAsInt();
            int w = chart.get("width").getAsInt(), h = chart.get("height").getAsInt();
            // the tallest bar: the longest run down a column in the first series' colour (echarts' #5470c6)
            int tallest = 0;
            // Each column of the chart's box is scanned top to bottom. run counts consecutive
            // bar-coloured pixels and resets on any other colour, and tallest keeps the longest
            // run in any column.
            for (int x = left; x < left + w; x++) {
                int run = 0;
                for (int y = top; y < top + h; y++) {
                    int rgb = out.getRGB(x, y);
                    // Each channel may be up to 11 off from 0x54, 0x70 and 0xc6, so edge-blended
                    // or compressed bar pixels still count.
                    boolean bar = Math.abs((rgb >> 16 & 0xff) - 0x54) < 12 && Math.abs((rgb >> 8 & 0xff) - 0x70) < 12 && Math.abs((rgb & 0xff) - 0xc6) < 12;
                    run = bar ? run + 1 : 0;
                    tallest = Math.max(tallest, run);
                }
            }
            // The tallest bar must be at least a third of the chart's height; for a 600-px-tall
            // chart that is a run of 200 px.
            assertTrue("tallest bar " + tallest + " px of the chart's " + h, tallest * 3 >= h);
        }
    }
}
