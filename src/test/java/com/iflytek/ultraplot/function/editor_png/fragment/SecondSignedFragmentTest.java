/*
 * Tests signatures in a new-canvas editor, with the page shadowed and the camera answered through
 * the host activity's ShadowActivity. Two shots of different widths are returned one after the
 * other from the signature tool's camera cell, and after each the test waits until the backend's
 * material count grows and the page has applied the watermark. Going to the next tab and back
 * reloads the list, and each listed signature is tapped in turn; the watermark's image must
 * change, be of type image, and be read back at its own width.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.res.DrawableIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

// Signatures, in an editor opened from "New canvas": each shot taken from the signature tool's
// camera cell goes on the canvas and is saved as an AI material of its own; the tool then lists them with
// small thumbnails, and a tapped signature goes on the canvas as the image watermark, its own picture at
// full size (not the thumbnail, nor the other signature's), with no loading dialog left open.
@RunWith(RobolectricTestRunner.class)
public class SecondSignedFragmentTest {

    @Test
    public void cameraSignaturesBecomeMaterialsThatGoOnTheCanvasAsTheirOwnPictures() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.login(backend, TestSession.newPhone());
        EditorFabricFragment editor = TestSession.newCanvas();
        ShadowWebView page = Shadows.shadowOf(editor.getWebView());

        List<ImageTabDataItem> tools = editor.getPrimaryImageTabs().getDataList();
        TestSession.tapItem(editor.getPrimaryImageTabs(), tools.indexOf(tools.stream().filter(t -> t.imgRes == DrawableIds.ic_tool_signed).findFirst().get()));
        TestSession.await(() -> mine(editor) != null, "the signature panel");
        SecondSignedSignedFragment mine = mine(editor);
        ShadowActivity host = Shadows.shadowOf(editor.requireActivity());
        // The two shots differ in width, 1200 and 900 at height 600, so each picture used later
        // can be told apart by width alone.
        for (int width : new int[] {1200, 900}) {
            File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "signature" + width + ".png");
            Files.write(shot.toPath(), TestSession.png(width, 600));
            // The count before the shot is kept, so the wait below sees the growth this shot
            // causes.
            int saved = materials();
            // Cell 0 is the camera cell; it starts an activity for a result, which is answered
            // with RESULT_OK and the shot's file URI.
            TestSession.tapItem(mine.recyclerView, 0);
            host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
            // stored at the server (a request that only arrived may be stored after the list reloads)
            TestSession.await(() -> materials() > saved
                    && "handler.applyWatermarkSettings()".equals(page.getLastEvaluatedJavascript()), "the signature saved and on the canvas");
        }

        // The panel stays open; its tab of own signatures reloads when the user comes back to it from the next tab.
        SecondSignedFragment panel = (SecondSignedFragment) mine.getParentFragment();
        TestSession.tapItem(panel.recyclerView, 1);
        // Leaving the page is confirmed before coming back, so the return triggers the reload.
        TestSession.await(() -> !mine.isResumed(), "the next tab");
        TestSession.tapItem(panel.recyclerView, 0);
        // The page is looked up again, since after the reload it may not be the same instance.
        SecondSignedSignedFragment again = mine(editor);
        // Three cells are expected, the camera cell and the two signatures; skip(1) passes over
        // the camera cell when checking the thumbnails.
        TestSession.await(() -> again.recyclerView.getDataList().size() == 3
                && again.recyclerView.getDataList().stream().skip(1).allMatch(s -> s.getImgUrl().length() > 0), "the signatures' thumbnails");
        BaseActivity activity = (BaseActivity) editor.requireActivity();
        List<Integer> widths = new ArrayList<>();
        for (int cell = 1; cell <= 2; cell++) {
            // The current image URL is kept, so the wait can tell when the tapped signature has
            // replaced it.
            String before = editor.getWaterMark().getImageUrl();
            TestSession.tapItem(again.recyclerView, cell);
            TestSession.await(() -> !before.equals(editor.getWaterMark().getImageUrl())
                    && "handler.applyWatermarkSettings()".equals(page.getLastEvaluatedJavascript()), "the listed signature on the canvas");
            // Idling the main looper runs pending work, such as a dialog's dismissal, before the
            // dialog is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the loading dialog is left open", activity.loadingDialog != null && activity.loadingDialog.isShowing());
            assertEquals("image", editor.getWaterMark().getWatermarkType());
            // The width is read from the picture at the watermark's URL, so a thumbnail would show
            // up as a smaller width.
            widths.add(ImageIO.read(new File(Uri.parse(editor.getWaterMark().getImageUrl()).getPath())).getWidth());
        }
        // Cell 1 gives 900 and cell 2 gives 1200: the newer shot is listed first, and each cell
        // carries its own picture.
        assertEquals(Arrays.asList(900, 1200), widths);
    }

    /** How many materials of the signed-in user the server holds. */
    private static int materials() {
        try {
            // The total field is read, not the length of the returned page, so the count does not
            // stop at the page size of 20.
            return TestSession.get(StandInBackend.shared(), "canvas/aiMaterials/list?type=2&page=1&pageSize=20").get("total").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The panel's page of the user's own signatures. */
    private static SecondSignedSignedFragment mine(EditorFabricFragment editor) {
        for (Fragment panel : editor.getChildFragmentManager().getFragments()) {
            if (panel instanceof SecondSignedFragment) {
                for (Fragment f : panel.getChildFragmentManager().getFragments()) {
                    // Only the page at position 0, the user's own signatures, is returned, found
                    // through the static getPosition.
                    if (f instanceof SecondSignedSignedFragment && SecondSignedSignedFragment.getPosition((SecondSignedSignedFragment) f) == 0) {
                        return (SecondSignedSignedFragment) f;
                    }
                }
            }
        }
        return null;
    }
}
