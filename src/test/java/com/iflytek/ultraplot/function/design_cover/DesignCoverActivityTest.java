/*
 * One Robolectric test walks the design-cover flow end to end, after logging a new phone in
 * against the shared backend. Each later screen is built from the Intent the previous screen
 * started, taken from its ShadowActivity, so the order of taps and awaits follows the user's path:
 * tag, template, editor, title page, idea page, export, generation, editor. TestSession.await
 * polls a condition under a label for each piece of asynchronous work. The assertions check the
 * extras every hop carries and, at the end, the request the backend logged.
 */
package com.iflytek.ultraplot.function.design_cover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverTitleInputActivity;
import com.iflytek.ultraplot.function.design_cover.fragment.DesignCoverFragment;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPng2Activity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

// The design cover as the user taps it: the design-cover home loads the cover tags, a tapped tag shows its
// templates (each picture downloaded), and a tapped template opens the editor in design mode with
// its id and snapshot; the title entry takes a typed title to the editor; the idea page returns
// the typed idea; the generation screen sends the editor's export with the idea to the backend,
// and "edit", "done" open the cover in the editor.
@RunWith(RobolectricTestRunner.class)
public class DesignCoverActivityTest {

    @Test
    public void templateOpensTheEditorWhoseIdeaGeneratesACover() throws Exception {
        // The shared backend also keeps a log of requests as "METHOD path" strings, which the
        // generation step checks.
        StandInBackend backend = StandInBackend.shared();
        // The login comes before the activity is built and set up, so the session is already in
        // place when the home screen starts its loading.
        TestSession.login(backend, TestSession.newPhone());
        DesignCoverActivity activity = Robolectric.buildActivity(DesignCoverActivity.class).setup().get();
        // The fragment is looked up by the tag string the activity adds it under.
        DesignCoverFragment fragment = (DesignCoverFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_design_cover_tag");
        // The static accessors take the fragment and return its template grid and its row of tags.
        CustomTypeRecyclerView<ImageDataItem> grid = DesignCoverFragment.getTemplateList(fragment);
        RecyclerView tags = DesignCoverFragment.getTabList(fragment);

        // The count of 2 pins the backend's tag list for this test, and waiting for a non-empty
        // grid as well means the tap below lands on a bound row with the first tag already loaded.
        TestSession.await(() -> tags.getAdapter().getItemCount() == 2 && !grid.getDataList().isEmpty(), "the tags");
        // Index 1 is the second tag, whose templates should replace the grid's contents.
        TestSession.tapItem(tags, 1);
        // The wait needs both the second tag's template id and a non-empty imgUrl, which is the
        // local path of the downloaded picture; the assertion below reads that path as a file.
        TestSession.await(() -> "cover-2".equals(grid.getDataList().get(0).id) && grid.getDataList().get(0).imgUrl.length() > 0, "a downloaded template of the tag");
        List<ImageDataItem> shown = grid.getDataList();
        assertEquals(1, shown.size());
        assertTrue(new File(shown.get(0).imgUrl).length() > 0);

        TestSession.tapItem(grid, 0);
        // peekNextStartedActivity leaves the start queued and getNextStartedActivity removes it,
        // so the await peeks and the next line takes the start, leaving the queue empty for the
        // title tap.
        ShadowActivity shadow = Shadows.shadowOf(activity);
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the editor");
        Intent next = shadow.getNextStartedActivity();
        assertEquals(EditorPng2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("design", next.getStringExtra("from"));
        assertEquals("cover-2", next.getStringExtra("template_id"));
        // "content" carries the template's snapshot; only its presence is checked, not its form.
        assertFalse(next.getStringExtra("content").isEmpty());


        // The title entry: the typed title goes to the editor in design mode, which puts it on the page.
        TestSession.tap(activity.findViewById(ViewIds.v_design_cover_entry_title));
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the title page");
        // The title page is built from the very Intent the home screen started, so it receives the
        // same extras it would get in the app.
        Activity title = Robolectric.buildActivity(DesignCoverTitleInputActivity.class, shadow.getNextStartedActivity()).setup().get();
        TestSession.type(title.findViewById(ViewIds.et_design_cover_title_input), "Weekend trip");
        TestSession.tap(title.findViewById(ViewIds.iv_design_cover_title_done));
        TestSession.await(() -> Shadows.shadowOf(title).peekNextStartedActivity() != null, "the titled editor");
        Intent titled = Shadows.shadowOf(title).getNextStartedActivity();
        assertEquals("design", titled.getStringExtra("from"));
        // The typed title travels as the first element of the "data-list" string array extra.
        assertEquals("Weekend trip", titled.getStringArrayListExtra("data-list").get(0));
        // openEditor builds an editor from the titled Intent and returns its fabric fragment; the
        // WebView shadow records every script the editor evaluates.
        ShadowWebView titledPage = Shadows.shadowOf(TestSession.openEditor(EditorPng2Activity.class, titled).getWebView());
        TestSession.await(() -> titledPage.getLastEvaluatedJavascript().startsWith("handler.addFixedBaseText("), "the title on the page");
        // The whole script is compared, so a change to the quoting of the title, to the style JSON
        // or to the two trailing numbers fails here.
        assertEquals("handler.addFixedBaseText('Weekend trip',{\"textAlign\":\"left\",\"fontSize\":60},1242,1656)", titledPage.getLastEvaluatedJavascript());

        // In the editor, "design" opens the idea page; its idea comes back, the canvas is exported
        // and goes to the cover generation with that idea.
        EditorFabricFragment fabric = TestSession.openEditor(EditorPng2Activity.class, next);
        // This editor is a second instance, opened from the template Intent taken earlier, so it
        // carries "design" and template id "cover-2".
        EditorPng2Activity editor = (EditorPng2Activity) fabric.requireActivity();
        ShadowWebView page = Shadows.shadowOf(fabric.getWebView());
        TestSession.tap(editor.findViewById(ViewIds.v_design_cover_gen));
        ShadowActivity editorShadow = Shadows.shadowOf(editor);
        TestSession.await(() -> editorShadow.peekNextStartedActivity() != null, "the idea page");
        // The idea page is started for a result and is also recorded as a plain start; draining
        // that plain start on the next line keeps the later wait for the generation screen from
        // matching it.
        ShadowActivity.IntentForResult ideaStart = editorShadow.getNextStartedActivityForResult();
        editorShadow.getNextStartedActivity();
        Activity idea = Robolectric.buildActivity(DesignCoverExtraActivity.class, ideaStart.intent).setup().get();
        TestSession.type(idea.findViewById(ViewIds.et_cover_think_editor_input), "Summer sale");
        TestSession.tap(idea.findViewById(ViewIds.v_cover_think_gen));
        // The idea page finishes itself once its go is tapped; its result Intent is read only
        // after that.
        TestSession.await(idea::isFinishing, "the idea");
        // Handing the result back with RESULT_OK delivers the typed idea to the editor, which then
        // asks the page for the export awaited next.
        editorShadow.receiveResult(ideaStart.intent, Activity.RESULT_OK, Shadows.shadowOf(idea).getResultIntent());
        TestSession.await(() -> "handler.exportOriginalCallback('UploadOriginal','jpeg',0.9)".equals(page.getLastEvaluatedJavascript()), "the export");
        // TestSession.export answers the UploadOriginal request through the page's JSHandler
        // bridge and returns the bytes it sent, which must reach the generation screen unchanged.
        byte[] picture = TestSession.export((JsHandler) page.getJavascriptInterface("JSHandler"), "UploadOriginal");

        // The generation screen: the cover is generated from the export and the idea, and "edit"
        // then "done" opens the picked cover in the editor.
        TestSession.await(() -> editorShadow.peekNextStartedActivity() != null, "the cover generation");
        Intent generate = editorShadow.getNextStartedActivity();
        assertEquals(DesignCoverGenerateActivity.class.getName(), generate.getComponent().getClassName());
        assertEquals("Summer sale", generate.getStringExtra("text"));
        // "path" must name a file holding exactly the exported bytes, so the editor hands its
        // export on without re-encoding it.
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(generate.getStringExtra("path"))));
        DesignCoverGenerateActivity result = Robolectric.buildActivity(DesignCoverGenerateActivity.class, generate).setup().get();
        RecyclerView thumbs = result.findViewById(ViewIds.rv_design_cover_thumbs);
        // The edit button is enabled only once a cover has come back, which is why the wait is on
        // its enabled state.
        TestSession.await(() -> result.findViewById(ViewIds.ll_design_cover_edit).isEnabled(), "the cover");
        assertTrue(backend.requests().contains("POST /api/canvas/v1/viral-cover/generate"));
        // The first thumbnail is picked before edit, so the save sheet acts on that cover.
        TestSession.tapItem(thumbs, 0);
        TestSession.tap(result.findViewById(ViewIds.ll_design_cover_edit));
        TestSession.await(() -> result.findViewById(ViewIds.fl_design_cover_save_cover).isShown(), "the save sheet");
        TestSession.tap(result.findViewById(ViewIds.iv_design_cover_save_done));
        TestSession.await(() -> Shadows.shadowOf(result).peekNextStartedActivity() != null, "the editor");
        Intent edit = Shadows.shadowOf(result).getNextStartedActivity();
        // The generated cover opens EditorPngActivity, not the EditorPng2Activity that templates
        // and titles use, with a non-empty file under "path".
        assertEquals(EditorPngActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(new File(edit.getStringExtra("path")).length() > 0);
    }
}
