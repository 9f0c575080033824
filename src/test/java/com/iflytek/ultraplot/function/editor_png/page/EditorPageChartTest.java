package com.iflytek.ultraplot.function.editor_png.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

// J16, the editor's web page, part 5 (charts) in headless Chromium: the chart screen's route and a
// chart object on the canvas, driven with the call strings of ChartEditorFragment and
// EditorCallJsHelper.
public class EditorPageChartTest {
    private static final String BARS = "{\"xAxis\":{\"type\":\"category\",\"data\":[\"A\",\"B\",\"C\"]},\"yAxis\":{\"type\":\"value\"},"
            + "\"series\":[{\"type\":\"bar\",\"data\":[3,5,2]},{\"type\":\"bar\",\"data\":[1,1,1]}]}";

    @Test
    public void chartEditorRouteEditsTheDataAndConfirmsPresetAndSeriesDeletion() throws Exception {
        try (EditorPage page = EditorPage.open("#/chart-editor")) {
            page.eval("handler.setChartData(" + BARS + ")");
            String snapshot = page.eval("handler.getChartData()");
            assertEquals(snapshot, page.eval("handler.getChartData()"));
            // a cell of the plain table: series 1, category B
            page.evalAwait("(function(){var i=document.querySelectorAll('#chart-table tr')[2].querySelectorAll('input')[1];"
                    + "i.value='9';i.dispatchEvent(new Event('change'));})()");
            JsonObject option = JsonParser.parseString(page.eval("handler.getChartData()")).getAsJsonObject();
            assertNotEquals(snapshot, option.toString());
            assertEquals(9, option.getAsJsonArray("series").get(0).getAsJsonObject().getAsJsonArray("data").get(1).getAsInt());

            page.evalAwait("document.querySelector('[data-del-series=\"0\"]').click()");
            assertEquals(0, page.await("iflyplot-chart-series-delete-requested").json().get("seriesIndex").getAsInt());
            page.eval("handler.confirmDeleteSeries({\"confirmed\":true,\"seriesIndex\":0})");
            page.evalAwait("document.querySelector('[data-preset=\"line\"]').click()");
            assertEquals("line", page.await("iflyplot-chart-preset-requested").json().get("presetType").getAsString());
            page.eval("handler.confirmChartPreset({\"presetType\":\"line\",\"confirmed\":true})");
            JsonArray series = JsonParser.parseString(page.eval("handler.getChartData()")).getAsJsonObject().getAsJsonArray("series");
            assertEquals(1, series.size());
            assertEquals("line", series.get(0).getAsJsonObject().get("type").getAsString());
            assertEquals("[1,1,1]", series.get(0).getAsJsonObject().getAsJsonArray("data").toString());
        }
    }

    @Test
    public void chartInsertedOnTheCanvasCarriesItsOptionAndTakesItsUpdate() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            // EditorFabricFragment.handleChartResult: {"chartOption": <the chart screen's content>}
            page.eval("handler.insertChart({\"chartOption\":" + BARS + "})");
            page.await("iflyplot-sync-editor-data");
            JsonObject chart = JsonParser.parseString(page.eval("handler.getActiveObject()")).getAsJsonObject();
            assertEquals("chart", chart.get("type").getAsString());
            assertEquals(JsonParser.parseString(BARS), chart.get("chartOption"));
            page.eval("handler.updateChart('" + chart.get("id").getAsString() + "',{\"chartOption\":{\"series\":[{\"type\":\"pie\",\"data\":[{\"name\":\"A\",\"value\":1}]}]}})");
            JsonObject content = page.await("iflyplot-sync-editor-data").json().getAsJsonObject("data").getAsJsonObject("content");
            JsonObject saved = content.getAsJsonArray("objects").get(0).getAsJsonObject();
            assertEquals("chart", saved.get("type").getAsString());
            assertEquals("pie", saved.getAsJsonObject("chartOption").getAsJsonArray("series").get(0).getAsJsonObject().get("type").getAsString());
        }
    }
}
