/*
 * Tests for the editor's text tool that act as the page over the JSHandler bridge and check the
 * scripts the editor evaluates in return, along with the font panel, Room's font table and the
 * font folder. Each test signs in a new user, opens a new canvas through TestSession and finds the
 * text tool by its drawable among the primary tabs. The panels and their pages come up
 * asynchronously, so the tests poll for them with fontPanel, fontPage and alignPage, which return
 * null until a matching fragment exists. The scripts carry the text's id as their last argument,
 * so each edit is tied to one object on the page.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.jsbridge.JsHandler;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.room.RoomUtils;
import app.storage.FileUtils;
import backend.StandInBackend;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import app.tools.SecondTextAlignFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

// With a text object on the page, the editor asks the page for that text's styles, and its
// text tool opens on its font tab: the backend's font types are the tabs and a tab's fonts (kept
// in Room) its cells; a tapped font is downloaded into the font folder, tapped again it is set on
// the text on the page; an align button sets the text's alignment on the page; with the panel
// closed by its Done, text typed into the tapped text reaches that text on the page, and Done
// ends the editing (no eyedropper opens).
@RunWith(RobolectricTestRunner.class)
public class EditorTextToolTest {

    @Test
    public void textToolDownloadsAndSetsAFontAndAligns() throws Exception {
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        EditorFabricFragment editor = TestSession.newCanvas();
        ShadowWebView page = Shadows.shadowOf(editor.getWebView());
        JsHandler bridge = (JsHandler) page.getJavascriptInterface("JSHandler");
        // A created text makes the editor ask for its styles, with the text's id t1 as the last
        // argument.
        bridge.JSCall("iflyplot-text-created", "{\"id\":\"t1\",\"text\":\"Hello\"}");
        TestSession.await(() -> page.getLastEvaluatedJavascript().startsWith("handler.getTextStyles("), "the text's styles");
        assertEquals("handler.getTextStyles(0,0,'t1')", page.getLastEvaluatedJavascript());

        List<ImageTabDataItem> tools = editor.getPrimaryImageTabs().getDataList();
        // The tool is located by drawable, so the test does not depend on the order of the tool
        // strip.
        int textTool = tools.indexOf(tools.stream().filter(t -> t.imgRes == DrawableIds.ic_tool_add_text).findFirst().get());
        TestSession.tapItem(editor.getPrimaryImageTabs(), textTool);
        // Both the panel being resumed and the two tabs loaded from the backend are needed before
        // the tabs can be read.
        TestSession.await(() -> fontPanel(editor) != null && fontPanel(editor).tabRecyclerView.getDataList().size() == 2, "the font tabs");
        SecondTextFontFragment fonts = fontPanel(editor);
        // The tab names come in order, Chinese then English, so tab 1 below is the English one.
        assertEquals(List.of("Chinese", "English"), fonts.tabRecyclerView.getDataList().stream().map(t -> t.name).collect(Collectors.toList()));

        TestSession.tapItem(fonts.tabRecyclerView, 1);
        // The English page is matched by position 1 and holds a single font.
        TestSession.await(() -> fontPage(fonts, 1) != null && fontPage(fonts, 1).recyclerView.getDataList().size() == 1, "the English fonts");
        CustomTypeRecyclerView<?> cells = fontPage(fonts, 1).recyclerView;
        // The font list is also kept in Room; the first row under key 2 names the font, and the
        // query runs off the main thread.
        assertEquals("StandInSansBold", Executors.newSingleThreadExecutor().submit(() -> RoomUtils.getFontDao().findAllByKey(2).get(0).idFont).get());
        // The downloaded file is expected in the font folder under the font's id with .ttf
        // appended.
        File font = new File(FileUtils.getFontDir(), "StandInSansBold.ttf");

        // The first tap on a font that is not downloaded starts its download and does not set it
        // on the text.
        TestSession.tapItem(cells, 0);
        TestSession.await(font::isFile, "the downloaded font");
        byte[] served;
        // The same URL the cell holds is read again here, so the saved file can be compared byte
        // for byte with what the server sends.
        try (InputStream in = new URL(fontPage(fonts, 1).recyclerView.getDataList().get(0).fontUrl).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(font.toPath()));

        // The download icon hidden on cell 0 marks the font as downloaded; only then does a second
        // tap set it.
        TestSession.await(() -> cells.findViewHolderForAdapterPosition(0) != null
                && !cells.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.iv_tool_item_font_download).isShown(), "the font marked downloaded");
        TestSession.tapItem(cells, 0);
        TestSession.await(() -> page.getLastEvaluatedJavascript().contains("fontFamily"), "the font set on the text");
        // The script carries only the changed style, fontFamily, and the text's id t1.
        assertEquals("handler.setTextData({\"fontFamily\":\"StandInSansBold\"},'t1')", page.getLastEvaluatedJavascript());

        // Secondary tab 2 is the align page; alignPage does not check resumed, so the wait does.
        TestSession.tapItem(editor.getSecondaryImageTabs(), 2);
        TestSession.await(() -> alignPage(editor) != null && alignPage(editor).isResumed(), "the align page");
        View alignRight = alignPage(editor).getView().findViewById(ViewIds.crtv_align_right);
        TestSession.awaitOnScreen(alignRight);
        TestSession.tap(alignRight);
        TestSession.await(() -> page.getLastEvaluatedJavascript().contains("textAlign"), "the alignment on the text");
        assertEquals("handler.setTextData({\"textAlign\":\"right\"},'t1')", page.getLastEvaluatedJavascript());

        // Confirm closes the panel; the text then tapped with selected false puts it into editing.
        TestSession.tap(editor.getConfirmButton());
        bridge.JSCall("iflyplot-object-clicked", "{\"type\":\"textbox\",\"data\":{\"id\":\"t1\",\"text\":\"Hello\"},\"selected\":false}");
        TestSession.await(() -> editor.getStateManager().isTextEditing(), "the text in editing");
        TestSession.type(editor.getTextEditor(), "Tea at five");
        // The two numbers are the range being replaced: 0 to 5 covers all of "Hello", the text's
        // words before typing.
        assertEquals("handler.editTextContent('Tea at five',0,5,'t1')", page.getLastEvaluatedJavascript());
        TestSession.tap(editor.getView().findViewById(ViewIds.iv_edit_done));
        assertFalse(editor.getStateManager().isTextEditing());
        // Done ends editing without calling openColorPicker, so no eyedropper is opened.
        assertNotEquals("handler.openColorPicker()", page.getLastEvaluatedJavascript());
    }

    /**
     * New canvas → Text tool: the page makes a text and the words typed into the input row
     * replace its words; Done hides the row; the text tapped on the page fills the row with its words, and typed words
     * replace them.
     */
    @Test
    public void textToolAddsATextAndATappedTextTakesTypedWords() throws Exception {
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        EditorFabricFragment editor = TestSession.newCanvas();
        ShadowWebView page = Shadows.shadowOf(editor.getWebView());
        JsHandler bridge = (JsHandler) page.getJavascriptInterface("JSHandler");
        List<ImageTabDataItem> tools = editor.getPrimaryImageTabs().getDataList();
        TestSession.tapItem(editor.getPrimaryImageTabs(), tools.indexOf(tools.stream().filter(t -> t.imgRes == DrawableIds.ic_tool_add_text).findFirst().get()));
        // On a canvas, the text tool first asks the page to create a text element.
        TestSession.await(() -> "handler.createTextElement()".equals(page.getLastEvaluatedJavascript()), "the page asked for a text");
        // text.js's answer: its limits and the new text selected, then its limits and the text created
        String limits = "{\"minFontSize\":12,\"maxFontSize\":250}";
        bridge.JSCall("iflyplot-set-font-size-limit", limits);
        bridge.JSCall("iflyplot-text-selected", pageText("Text"));
        bridge.JSCall("iflyplot-set-font-size-limit", limits);
        bridge.JSCall("iflyplot-text-created", pageText("Text"));
        TestSession.type(editor.getTextEditor(), "Tea at five");
        // The range 0 to 4 covers the four letters of "Text", the words of the new text.
        assertEquals("handler.editTextContent('Tea at five',0,4,'textbox-mxnvxwqq-1')", page.getLastEvaluatedJavascript());
        View done = editor.getView().findViewById(ViewIds.iv_edit_done);
        TestSession.tap(done);
        // Done hides the input row.
        assertFalse(editor.getInputPanel().isShown());

        // the text (still the selected one) tapped on the page: core.js's click with text.js's data of it
        bridge.JSCall("iflyplot-object-clicked", "{\"type\":\"textbox\",\"data\":" + pageText("Tea at five") + ",\"selected\":false}");
        // A tap on the text marked selected false reopens the row and fills it with that text's
        // current words.
        TestSession.await(() -> editor.getInputPanel().isShown(), "the input row");
        assertEquals("Tea at five", editor.getTextEditor().getText().toString());
        TestSession.type(editor.getTextEditor(), "Tea at six");
        // The range now ends at 11, the length of "Tea at five", the words typed before.
        assertEquals("handler.editTextContent('Tea at six',0,11,'textbox-mxnvxwqq-1')", page.getLastEvaluatedJavascript());
        TestSession.tap(done);
        assertFalse(editor.getInputPanel().isShown());
    }

    /** text.js's data of its new text with those words (data(o), as iflyplot-text-created and a tap's click carry it). */
    private static String pageText(String words) {
        // The id is fixed, so every call refers to the same text on the page; only the words vary,
        // and the styles are those of a new text.
        return "{\"id\":\"textbox-mxnvxwqq-1\",\"type\":\"textbox\",\"text\":\"" + words + "\",\"fontSize\":50,\"fontWeight\":\"normal\","
                + "\"fontFamily\":\"sans-serif\",\"fontStyle\":\"normal\",\"lineHeight\":1.16,\"charSpacing\":0,\"textAlign\":\"center\",\"underline\":false,"
                + "\"overline\":false,\"linethrough\":false,\"fill\":\"#000000\",\"stroke\":null,\"strokeWidth\":1,\"opacity\":1,\"backgroundRadius\":0,"
                + "\"shadowType\":null,\"backgroundColor\":null}";
    }

    /** The text tool opens its panel on a new canvas that holds no text yet (the app stays up). */
    @Test
    public void textToolOpensOnAnEmptyCanvas() throws Exception {
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        EditorFabricFragment editor = TestSession.newCanvas();
        List<ImageTabDataItem> tools = editor.getPrimaryImageTabs().getDataList();
        int textTool = tools.indexOf(tools.stream().filter(t -> t.imgRes == DrawableIds.ic_tool_add_text).findFirst().get());
        // No text event is sent before the tap, so the panel must open with nothing on the page to
        // style.
        TestSession.tapItem(editor.getPrimaryImageTabs(), textTool);
        TestSession.await(() -> fontPanel(editor) != null, "the text tool's panel");
    }

    /**
     * Only a resumed panel counts, so one still being created or removed is not returned.
     */
    private static SecondTextFontFragment fontPanel(EditorFabricFragment editor) {
        for (Fragment f : editor.getChildFragmentManager().getFragments()) {
            if (f instanceof SecondTextFontFragment && f.isResumed()) {
                return (SecondTextFontFragment) f;
            }
        }
        return null;
    }

    /**
     * The page is matched by its position field and must be resumed, so a page kept for another
     * tab is skipped.
     */
    private static SecondTextFontFontFragment fontPage(SecondTextFontFragment panel, int position) {
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (f instanceof SecondTextFontFontFragment && ((SecondTextFontFontFragment) f).position == position && f.isResumed()) {
                return (SecondTextFontFontFragment) f;
            }
        }
        return null;
    }

    /**
     * The first align page found is returned whether resumed or not; the caller waits for
     * isResumed itself.
     */
    private static SecondTextAlignFragment alignPage(EditorFabricFragment editor) {
        for (Fragment f : editor.getChildFragmentManager().getFragments()) {
            if (f instanceof SecondTextAlignFragment) {
                return (SecondTextAlignFragment) f;
            }
        }
        return null;
    }
}
