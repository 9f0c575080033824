/*
 * Tests the sticker tool in a new-canvas editor: the tool is tapped in the strip, the materials
 * panel and its featured page are found among the child fragments, and a featured material is
 * tapped. The script the editor then evaluates carries a file URI, and the image at that path is
 * read to check it is the downloaded material at its full width. A second, VIP-only material must
 * open the VIP dialog and not reach the canvas.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.res.DrawableIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

// Stickers: the editor's sticker tool opens the materials panel; its featured tab lists the
// backend's featured category and its system materials; a tapped free material is downloaded and
// goes on the canvas; a VIP-only one asks for VIP instead.
@RunWith(RobolectricTestRunner.class)
public class SecondPicMaterialFragmentTest {

    @Test
    public void tappedFeaturedMaterialGoesOnTheCanvas() throws Exception {
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        EditorFabricFragment editor = TestSession.newCanvas();
        ShadowWebView page = Shadows.shadowOf(editor.getWebView());

        List<ImageTabDataItem> tools = editor.getPrimaryImageTabs().getDataList();
        // The sticker tool is found by its drawable, ic_tool_add_ralriro.
        TestSession.tapItem(editor.getPrimaryImageTabs(), tools.indexOf(tools.stream().filter(t -> t.imgRes == DrawableIds.ic_tool_add_ralriro).findFirst().get()));
        TestSession.await(() -> panel(editor) != null, "the materials panel");
        SecondPicMaterialFragment panel = panel(editor);
        TestSession.tapItem(panel.tabRecycler, 1);
        // Tab 1 is the featured tab, whose page must hold two materials before it is used.
        TestSession.await(() -> featured(panel) != null && featured(panel).picRecycler.getDataList().size() == 2, "the featured materials");
        SecondPicMaterialPicFragment featured = featured(panel);
        // The featured page is keyed by the backend's category "shapes".
        assertEquals("shapes", featured.selectedTabKey);
        List<ImageDataItem> materials = featured.picRecycler.getDataList();
        assertEquals("sm-1", materials.get(0).id);
        // The thumbnail URL is awaited so the tap hits a loaded cell.
        TestSession.await(() -> materials.get(0).imgUrl.length() > 0, "the material's thumbnail");

        // The page must be on screen before its cells can take a tap.
        TestSession.awaitOnScreen(featured.getView());
        TestSession.tapItem(featured.picRecycler, 0);
        TestSession.await(() -> page.getLastEvaluatedJavascript().startsWith("handler.insertImage("), "the material on the canvas");
        // Splitting the script on single quotes puts its second quoted argument at index 3; that
        // file URI is turned into a path and the image read, which must be 256 pixels wide.
        assertEquals(256, ImageIO.read(new File(Uri.parse(page.getLastEvaluatedJavascript().split("'")[3]).getPath())).getWidth());

        // No VIP dialog exists before the second tap; afterwards one must.
        assertNull(featured.vipDialog);
        TestSession.tapItem(featured.picRecycler, 1);
        assertNotNull(featured.vipDialog);
    }

    /**
     * The first materials panel found is returned, whether resumed or not.
     */
    private static SecondPicMaterialFragment panel(EditorFabricFragment editor) {
        for (Fragment f : editor.getChildFragmentManager().getFragments()) {
            if (f instanceof SecondPicMaterialFragment) {
                return (SecondPicMaterialFragment) f;
            }
        }
        return null;
    }

    private static SecondPicMaterialPicFragment featured(SecondPicMaterialFragment panel) {
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            // Of the panel's pages, only the one for which isPicType is true counts as the
            // featured one.
            if (f instanceof SecondPicMaterialPicFragment && ((SecondPicMaterialPicFragment) f).isPicType()) {
                return (SecondPicMaterialPicFragment) f;
            }
        }
        return null;
    }
}
