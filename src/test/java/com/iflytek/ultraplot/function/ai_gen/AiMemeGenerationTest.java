/*
 * Walks one user through AI meme generation, from the meme hub to the canvas editor, and checks
 * each hand-off along the way. Each screen is built from the intent the previous screen started,
 * which nextStarted claims. Waits go through TestSession.await, so every step polls until its
 * screen or result is ready. The result is checked against the backend's file bytes and request
 * log, and then against the file the canvas editor loads.
 */
package com.iflytek.ultraplot.function.ai_gen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.function.ai_gen.activity.AiGenActivity;
import com.iflytek.ultraplot.function.ai_gen.activity.AiGenProcessActivity;
import com.iflytek.ultraplot.function.ai_gen.fragment.AiGenImageFragment;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.home.GengActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import preview.ProcessItem;

// From the AI meme hub (GengActivity) "AI generate" opens the style page; its first style
// opens the prompt editor, and "generate" there posts the prompt with the style to
// canvas/v1/image/generate, polls, and shows the downloaded picture in the process list; its
// preview opens the canvas editor with the picture.
@RunWith(RobolectricTestRunner.class)
public class AiMemeGenerationTest {

    /**
     * Reaches the shared backend once before any test, so it is running when the first screen
     * loads.
     */
    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    /**
     * Waits until the given activity has started another, then takes that intent off the queue and
     * checks its target class. getNextStartedActivity consumes the intent, so each started
     * activity can be claimed only once.
     */
    private static Intent nextStarted(Activity from, Class<?> expected) {
        TestSession.await(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null, expected.getSimpleName());
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void promptWithStyleIsGeneratedAndShown() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());

        GengActivity hub = Robolectric.buildActivity(GengActivity.class).setup().get();
        TestSession.await(() -> hub.findViewById(ViewIds.ll_main_add_ai).isAttachedToWindow(), "the meme hub");
        TestSession.tap(hub.findViewById(ViewIds.ll_main_add_ai));
        // The style page is built from the intent the hub actually started, so any extras the hub
        // set reach it.
        AiGenActivity styles = Robolectric.buildActivity(AiGenActivity.class, nextStarted(hub, AiGenActivity.class)).setup().get();
        TestSession.await(() -> styles.findViewById(ViewIds.cl_ai_gen_container).isShown()
                && styles.findViewById(ViewIds.ll_ai_gen_content).isAttachedToWindow(), "the styles");
        TestSession.tapItem(styles.findViewById(ViewIds.ctrv_ai_gen_style), 0);
        TestSession.tap(styles.findViewById(ViewIds.ll_ai_gen_content));

        Intent editorIntent = nextStarted(styles, AiGenProcessActivity.class);
        // The style the style page passed to the editor; the generated item must carry the same
        // one.
        String style = editorIntent.getStringExtra("style");
        FragmentActivity editor = Robolectric.buildActivity(AiGenProcessActivity.class, editorIntent).setup().get();
        TestSession.await(() -> editor.findViewById(ViewIds.ed_ai_gen_editor_input).isAttachedToWindow(), "the prompt editor");
        TestSession.type(editor.findViewById(ViewIds.ed_ai_gen_editor_input), "a cat on a sofa");
        TestSession.tap(editor.findViewById(ViewIds.tv_ai_gen));

        TestSession.await(() -> {
            AiGenImageFragment f = (AiGenImageFragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_ai_gen_image_tag");
            // Ready only when the fragment exists, holds at least one item, and the first item's
            // status is 0, the value this test waits for as finished.
            return f != null && !f.getProcessItems().isEmpty() && f.getProcessItems().get(0).getStatus() == 0;
        }, "the generated picture");
        ProcessItem item = ((AiGenImageFragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_ai_gen_image_tag")).getProcessItems().get(0);
        assertEquals("a cat on a sofa", item.getPrompt());
        assertEquals(style, item.getStyle());
        File shown = new File(item.getImagePath());
        // The backend keys files by the shown file's name without its extension: replaceFirst
        // drops the last dot and what follows, so abc.png becomes abc. The shown file must hold
        // exactly those bytes.
        assertArrayEquals(backend.fileBytes(shown.getName().replaceFirst("\\.[^.]*$", "")), Files.readAllBytes(shown.toPath()));
        assertTrue(backend.requests().contains("POST /api/canvas/v1/image/generate"));

        // the picture's preview leads on to the canvas editor with the picture
        TestSession.tap(editor.findViewById(ViewIds.ll_gen_image));
        TestSession.await(() -> editor.findViewById(ViewIds.vp_pic_preview) != null
                && editor.findViewById(ViewIds.iv_prev_src) != null, "the preview");
        TestSession.tap(editor.findViewById(ViewIds.cwtv_image_editor_go));
        TestSession.await(() -> editor.findViewById(ViewIds.fl_ai_image_cover).isShown(), "the save sheet");
        TestSession.tap(editor.findViewById(ViewIds.iv_ai_gen_done));
        Intent canvas = nextStarted(editor, EditorPngActivity.class);
        // a plain user's download is the marked copy of the picture
        BufferedImage picture = ImageIO.read(shown);
        BufferedImage onCanvas = ImageIO.read(new File(canvas.getStringExtra("path")));
        // Sizes are compared as one WxH string so a failure prints both; only the size is checked,
        // because the canvas copy is the marked one.
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), onCanvas.getWidth() + "x" + onCanvas.getHeight());
        ShadowWebView page = Shadows.shadowOf(TestSession.openEditor(canvas).getWebView());
        String added = page.getLastEvaluatedJavascript();
        assertTrue(added, added.startsWith("handler.addImage("));
        assertArrayEquals(Files.readAllBytes(new File(canvas.getStringExtra("path")).toPath()),
                Files.readAllBytes(new File(added.split("'")[3].substring("file://".length())).toPath()));
    }
}
