package com.iflytek.ultraplot.function.editor_png.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.DrawableIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.home.CreateEmptyUIActivity;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

// J14 signatures, in an editor opened from "New canvas" (J07): the signature tool lists the user's
// signature (an AI material) with a small thumbnail, and a tapped signature goes on the canvas as
// the image watermark, at full size, not the thumbnail.
@RunWith(RobolectricTestRunner.class)
public class SecondSignedFragmentTest {

    @Test
    public void tappedSignatureGoesOnTheNewCanvasAtFullSize() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        String signature = backend.putFile(uid, TestSession.png(1200, 300), "image/png", "signature.png");
        TestSession.post(backend, "canvas/aiMaterials/create", "{\"objectId\":\"" + signature + "\",\"type\":2,\"materialType\":2}");
        CreateEmptyUIActivity create = Robolectric.buildActivity(CreateEmptyUIActivity.class).setup().get();
        create.createButton.performClick();
        ShadowActivity created = Shadows.shadowOf(create);
        TestSession.await(() -> created.peekNextStartedActivity() != null, "the editor");
        Intent intent = created.getNextStartedActivity();
        EditorFabricFragment editor = TestSession.openEditor(intent);
        ShadowWebView page = Shadows.shadowOf(editor.getWebView());

        List<ImageTabDataItem> tools = editor.getPrimaryImageTabs().getDataList();
        clickWhenShown(editor.getPrimaryImageTabs(), tools.indexOf(tools.stream().filter(t -> t.imgRes == DrawableIds.ic_tool_signed).findFirst().get()));
        TestSession.await(() -> mine(editor) != null, "the signature panel");
        SecondSignedSignedFragment mine = mine(editor);
        TestSession.await(() -> mine.recyclerView.getDataList().size() == 2 && mine.recyclerView.getDataList().get(1).getImgUrl().length() > 0,
                "the signature's thumbnail");
        assertEquals(signature, mine.recyclerView.getDataList().get(1).getObjectId());
        clickWhenShown(mine.recyclerView, 1);

        TestSession.await(() -> "handler.applyWatermarkSettings()".equals(page.getLastEvaluatedJavascript()), "the signature on the canvas");
        assertEquals("image", editor.getWaterMark().getWatermarkType());
        assertEquals(1200, ImageIO.read(new File(Uri.parse(editor.getWaterMark().getImageUrl()).getPath())).getWidth());
    }

    private static void clickWhenShown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestSession.await(() -> list.findViewHolderForAdapterPosition(position) != null, "item " + position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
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
