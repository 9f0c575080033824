package com.iflytek.ultraplot.function.design_cover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.jsbridge.JsHandler;
import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverActivity;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverExtraActivity;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverGenerateActivity;
import com.iflytek.ultraplot.function.design_cover.fragment.DesignCoverFragment;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPng2Activity;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

// J18: the design-cover home loads the cover tags and the first tag's templates from the backend,
// downloads each template picture, and a tapped template opens the editor in design mode with its
// id and snapshot; there "design" asks for an idea, and the canvas export goes with the idea to the
// cover generation, which sends it to the backend.
@RunWith(RobolectricTestRunner.class)
public class DesignCoverActivityTest {

    @Test
    public void templateOpensTheEditorWhoseIdeaGeneratesACover() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.login(backend, TestSession.newPhone());
        DesignCoverActivity activity = Robolectric.buildActivity(DesignCoverActivity.class).setup().get();
        DesignCoverFragment fragment = (DesignCoverFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_design_cover_tag");
        CustomTypeRecyclerView<ImageDataItem> grid = DesignCoverFragment.getTemplateList(fragment);

        TestSession.await(() -> !grid.getDataList().isEmpty() && grid.getDataList().get(0).imgUrl.length() > 0, "a downloaded template");
        List<ImageDataItem> shown = grid.getDataList();
        assertEquals(1, shown.size());
        assertEquals("cover-1", shown.get(0).id);
        assertTrue(new File(shown.get(0).imgUrl).length() > 0);

        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        holder.itemView.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the editor");
        Intent next = shadow.getNextStartedActivity();
        assertEquals(EditorPng2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("design", next.getStringExtra("from"));
        assertEquals("cover-1", next.getStringExtra("template_id"));
        assertFalse(next.getStringExtra("content").isEmpty());

        // In the editor, "design" opens the idea page; its idea comes back, the canvas is exported
        // and goes to the cover generation with that idea.
        EditorFabricFragment fabric = TestSession.openEditor(EditorPng2Activity.class, next);
        EditorPng2Activity editor = (EditorPng2Activity) fabric.requireActivity();
        ShadowWebView page = Shadows.shadowOf(fabric.getWebView());
        JsHandler bridge = (JsHandler) page.getJavascriptInterface("JSHandler");
        editor.findViewById(ViewIds.v_design_cover_gen).performClick();
        ShadowActivity editorShadow = Shadows.shadowOf(editor);
        TestSession.await(() -> editorShadow.peekNextStartedActivity() != null, "the idea page");
        ShadowActivity.IntentForResult ideaStart = editorShadow.getNextStartedActivityForResult();
        Activity idea = Robolectric.buildActivity(DesignCoverExtraActivity.class, ideaStart.intent).setup().get();
        ((EditText) idea.findViewById(ViewIds.et_cover_think_editor_input)).setText("Summer sale");
        idea.findViewById(ViewIds.v_cover_think_gen).performClick();
        TestSession.await(idea::isFinishing, "the idea");
        editorShadow.receiveResult(ideaStart.intent, Activity.RESULT_OK, Shadows.shadowOf(idea).getResultIntent());
        TestSession.await(() -> "handler.exportOriginalCallback('UploadOriginal','jpeg',0.9)".equals(page.getLastEvaluatedJavascript()), "the export");
        byte[] picture = TestSession.png(90, 120);
        bridge.JSCall("iflyplot-base64-chunk", "{\"name\":\"UploadOriginal\",\"base64\":\"" + Base64.getEncoder().encodeToString(picture)
                + "\",\"done\":\"true\",\"size\":" + picture.length + ",\"snapshot\":\"{}\"}");

        TestSession.await(() -> editorShadow.peekNextStartedActivity() != null, "the cover generation");
        Intent generate = editorShadow.getNextStartedActivity();
        assertEquals(DesignCoverGenerateActivity.class.getName(), generate.getComponent().getClassName());
        assertEquals("Summer sale", generate.getStringExtra("text"));
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(generate.getStringExtra("path"))));
        Robolectric.buildActivity(DesignCoverGenerateActivity.class, generate).setup();
        TestSession.await(() -> backend.requests().contains("POST /api/canvas/v1/viral-cover/generate"), "the cover request");
    }
}
