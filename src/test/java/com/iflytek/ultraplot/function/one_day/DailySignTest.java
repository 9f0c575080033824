package com.iflytek.ultraplot.function.one_day;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.common.views.ClickAndInputView;
import com.iflytek.ultraplot.common.views.SelectAndInputView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.one_day.activity.OneDayEditorActivity;
import com.iflytek.ultraplot.home.ShangActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

// The template centre's daily-sign tab puts the daily
// entry first, then the daily card, which opens in the editor with its content; the entry opens
// the daily-sign editor, which offers the server's daily-sign types; with a type and a text,
// "generate" makes the day's pictures (a batch of 4 through canvas/v1/image/generate), polls them
// and shows each downloaded picture once in the result strip, then the "more" tile.
@RunWith(RobolectricTestRunner.class)
public class DailySignTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void typeAndTextGiveTheDaysPicture() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());

        ShangActivity templates = Robolectric.buildActivity(ShangActivity.class).setup().get();
        TestSession.await(() -> templates.tagList.getLayoutManager().findViewByPosition(2) != null, "the daily-sign tab");
        TestSession.tapItem(templates.tagList, 2);
        TestSession.await(() -> templates.templateList.getDataList().size() > 1
                && templates.templateList.getDataList().get(0).getViewType() == 1
                && templates.templateList.getDataList().get(1).imgUrl.length() > 0, "the daily entry and card");

        // a quick second tap opens no second editor
        TestSession.tapItem(templates.templateList, 0);
        TestSession.tapItem(templates.templateList, 0);
        TestSession.await(() -> Shadows.shadowOf(templates).peekNextStartedActivity() != null, "the daily-sign editor");
        // the second tap's click is handled too, within the throttle's interval
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent opened = Shadows.shadowOf(templates).getNextStartedActivity();
        assertEquals(OneDayEditorActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(Shadows.shadowOf(templates).peekNextStartedActivity());
        ActivityController<OneDayEditorActivity> daily = Robolectric.buildActivity(OneDayEditorActivity.class, opened).setup();
        OneDayEditorActivity editor = daily.get();
        SelectAndInputView type = editor.findViewById(ViewIds.saiv_type);
        ArrayList<View> morning = new ArrayList<>();
        TestSession.await(() -> {
            type.findViewsWithText(morning, "Morning", View.FIND_VIEWS_WITH_TEXT);
            return !morning.isEmpty() && type.isAttachedToWindow();
        }, "the daily-sign types");
        TestSession.tap(morning.get(0));
        TestSession.await(() -> "Morning".equals(type.getSelectText()), "Morning chosen");
        TestSession.type(((ClickAndInputView) editor.findViewById(ViewIds.caiv_content)).inputView, "Rise and shine");
        TestSession.tap(editor.findViewById(ViewIds.v_one_day_gen));

        // one batch: each of the 4 pictures once, then the "more" tile
        TestSession.await(() -> editor.findViewById(ViewIds.rv_one_day_items) != null, "the result page");
        CustomTypeRecyclerView<ImageDataItem> results = editor.findViewById(ViewIds.rv_one_day_items);
        TestSession.await(() -> {
            List<ImageDataItem> shown = results.getDataList();
            return shown.size() > 4 && shown.get(shown.size() - 1).isMore();
        }, "the day's pictures");
        List<ImageDataItem> shown = results.getDataList();
        assertEquals(5, shown.size());
        assertEquals(4, shown.stream().map(item -> item.imgUrl).filter(url -> url.length() > 0).distinct().count());
        File picture = new File(shown.get(0).imgUrl);
        assertArrayEquals(backend.fileBytes(picture.getName().replaceFirst("\\.[^.]*$", "")), Files.readAllBytes(picture.toPath()));
        assertTrue(backend.requests().contains("POST /api/canvas/v1/image/generate"));
        // a picture tapped in the strip fills the page; Done shows only once Download opened the watermark row
        TestSession.tapItem(results, 1);
        ImageView day = editor.findViewById(ViewIds.iv_one_day_image);
        TestSession.await(() -> day.getDrawable() != null, "the picture shown");
        View root = day.getRootView();
        assertTrue(day.getWidth() + "x" + day.getHeight(), day.isShown() && day.getHeight() > root.getHeight() / 3);
        assertFalse(editor.findViewById(ViewIds.iv_ai_gen_done).isShown());
        TestSession.tap(editor.findViewById(ViewIds.v_one_day_download));
        TestSession.await(() -> editor.findViewById(ViewIds.iv_ai_gen_done).isShown(), "the watermark row");
        TestSession.tap(editor.findViewById(ViewIds.iv_ai_gen_exit));
        TestSession.await(() -> !editor.findViewById(ViewIds.iv_ai_gen_done).isShown(), "the row closed");

        // back in the template centre, the daily card opens in the editor with its content
        daily.pause().stop().destroy();
        TestSession.tapItem(templates.templateList, 1);
        TestSession.await(() -> Shadows.shadowOf(templates).peekNextStartedActivity() != null, "the editor");
        ShadowWebView page = Shadows.shadowOf(TestSession.openEditor(Shadows.shadowOf(templates).getNextStartedActivity()).getWebView());
        TestSession.await(() -> page.getLastEvaluatedJavascript().startsWith("handler.setContent("), "the card on the canvas");
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("Today"));
    }
}
