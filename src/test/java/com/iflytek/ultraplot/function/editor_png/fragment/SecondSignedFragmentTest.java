package com.iflytek.ultraplot.function.editor_png.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.res.DrawableIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.home.CreateEmptyUIActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

// J14 signatures, in an editor opened from "New canvas" (J07): a shot taken from the signature tool's
// camera cell goes on the canvas and is saved as an AI material; the tool then lists it with a small
// thumbnail, and the tapped signature goes on the canvas as the image watermark, at full size, not the thumbnail.
@RunWith(RobolectricTestRunner.class)
public class SecondSignedFragmentTest {

    @Test
    public void cameraSignatureBecomesAMaterialThatGoesOnTheCanvasAtFullSize() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.login(backend, TestSession.newPhone());
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "signature.png");
        Files.write(shot.toPath(), TestSession.png(1200, 600));
        CreateEmptyUIActivity create = Robolectric.buildActivity(CreateEmptyUIActivity.class).setup().get();
        create.createButton.performClick();
        ShadowActivity created = Shadows.shadowOf(create);
        TestSession.await(() -> created.peekNextStartedActivity() != null, "the editor");
        EditorFabricFragment editor = TestSession.openEditor(created.getNextStartedActivity());
        ShadowWebView page = Shadows.shadowOf(editor.getWebView());

        List<ImageTabDataItem> tools = editor.getPrimaryImageTabs().getDataList();
        TestSession.clickWhenShown(editor.getPrimaryImageTabs(), tools.indexOf(tools.stream().filter(t -> t.imgRes == DrawableIds.ic_tool_signed).findFirst().get()));
        TestSession.await(() -> mine(editor) != null, "the signature panel");
        SecondSignedSignedFragment mine = mine(editor);
        TestSession.clickWhenShown(mine.recyclerView, 0);
        ShadowActivity host = Shadows.shadowOf(editor.requireActivity());
        long made = backend.requests().stream().filter("POST /api/canvas/aiMaterials/create"::equals).count();
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        TestSession.await(() -> backend.requests().stream().filter("POST /api/canvas/aiMaterials/create"::equals).count() > made
                && "handler.applyWatermarkSettings()".equals(page.getLastEvaluatedJavascript()), "the signature saved and on the canvas");
        String shotUrl = editor.getWaterMark().getImageUrl();

        // The panel stays open; its tab of own signatures reloads when the user comes back to it from the next tab.
        SecondSignedFragment panel = (SecondSignedFragment) mine.getParentFragment();
        TestSession.clickWhenShown(panel.recyclerView, 1);
        TestSession.await(() -> !mine.isResumed(), "the next tab");
        TestSession.clickWhenShown(panel.recyclerView, 0);
        SecondSignedSignedFragment again = mine(editor);
        TestSession.await(() -> again.recyclerView.getDataList().size() == 2 && again.recyclerView.getDataList().get(1).getImgUrl().length() > 0,
                "the signature's thumbnail");
        TestSession.clickWhenShown(again.recyclerView, 1);

        TestSession.await(() -> !shotUrl.equals(editor.getWaterMark().getImageUrl())
                && "handler.applyWatermarkSettings()".equals(page.getLastEvaluatedJavascript()), "the listed signature on the canvas");
        assertEquals("image", editor.getWaterMark().getWatermarkType());
        assertEquals(1200, ImageIO.read(new File(Uri.parse(editor.getWaterMark().getImageUrl()).getPath())).getWidth());
    }

    /** The panel's page of the user's own signatures. */
    private static SecondSignedSignedFragment mine(EditorFabricFragment editor) {
        for (Fragment panel : editor.getChildFragmentManager().getFragments()) {
            if (panel instanceof SecondSignedFragment) {
                for (Fragment f : panel.getChildFragmentManager().getFragments()) {
                    if (f instanceof SecondSignedSignedFragment && SecondSignedSignedFragment.getPosition((SecondSignedSignedFragment) f) == 0) {
                        return (SecondSignedSignedFragment) f;
                    }
                }
            }
        }
        return null;
    }
}
