package com.iflytek.ultraplot.function.editor_png.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J08, the editor's web page, part 1 (canvas and work) in headless Chromium.
public class EditorPageCanvasTest {

    @Test
    public void pageLoadsAndReportsReady() throws Exception {
        try (EditorPage page = EditorPage.open("")) {
            assertEquals("\"object\"", page.eval("typeof handler"));
        }
    }
}
