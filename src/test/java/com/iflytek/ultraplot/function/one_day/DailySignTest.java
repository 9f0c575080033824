package com.iflytek.ultraplot.function.one_day;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.res.StringIds;
import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.common.views.ClickAndInputView;
import com.iflytek.ultraplot.common.views.SelectAndInputView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.one_day.activity.OneDayEditorActivity;
import com.iflytek.ultraplot.home.ShangActivity;
import com.iflytek.ultraplot.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

// J25: from the launcher's templates tile, the template centre's daily-sign tab puts the daily
// entry first; it opens the daily-sign editor, which offers the server's daily-sign types; with a
// type and a text, "generate" makes the day's pictures (a batch through canvas/v1/image/generate),
// polls them and shows the first downloaded picture in the result list.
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

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ImageTabDataItem> tiles = main.toolList.getDataList();
        int shang = 0;
        while (tiles.get(shang).nameRes != StringIds.str_title_shang) {
            shang++;
        }
        int tile = shang;
        main.toolList.scrollToPosition(tile);
        TestSession.await(() -> main.toolList.findViewHolderForAdapterPosition(tile) != null, "the templates tile");
        main.toolList.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        ShangActivity templates = Robolectric.buildActivity(ShangActivity.class, opened).setup().get();
        TestSession.await(() -> templates.tagList.getLayoutManager().findViewByPosition(2) != null, "the daily-sign tab");
        templates.tagList.getLayoutManager().findViewByPosition(2).performClick();
        TestSession.await(() -> templates.templateList.getDataList().size() > 1
                && templates.templateList.getDataList().get(0).getViewType() == 1
                && templates.templateList.getLayoutManager().findViewByPosition(0) != null, "the daily entry");
        templates.templateList.getLayoutManager().findViewByPosition(0).performClick();
        opened = Shadows.shadowOf(templates).getNextStartedActivity();
        OneDayEditorActivity editor = Robolectric.buildActivity(OneDayEditorActivity.class, opened).setup().get();
        SelectAndInputView type = editor.findViewById(ViewIds.saiv_type);
        ArrayList<View> morning = new ArrayList<>();
        TestSession.await(() -> {
            type.findViewsWithText(morning, "Morning", View.FIND_VIEWS_WITH_TEXT);
            return !morning.isEmpty();
        }, "the daily-sign types");
        morning.get(0).performClick();
        assertEquals("Morning", type.getSelectText());
        ClickAndInputView content = editor.findViewById(ViewIds.caiv_content);
        // the box reports typed text only while it is attached to the window
        TestSession.await(content::isAttachedToWindow, "the text box");
        content.inputView.setText("Rise and shine");
        assertTrue(editor.findViewById(ViewIds.v_one_day_gen).isEnabled());
        editor.findViewById(ViewIds.v_one_day_gen).performClick();

        TestSession.await(() -> {
            CustomTypeRecyclerView<ImageDataItem> results = editor.findViewById(ViewIds.rv_one_day_items);
            List<ImageDataItem> shown = results == null ? null : results.getDataList();
            return shown != null && !shown.isEmpty() && shown.get(0).imgUrl.length() > 0;
        }, "the day's picture");
        File picture = new File(((CustomTypeRecyclerView<ImageDataItem>) editor.findViewById(ViewIds.rv_one_day_items)).getDataList().get(0).imgUrl);
        assertArrayEquals(backend.fileBytes(picture.getName().replaceFirst("\\.[^.]*$", "")), Files.readAllBytes(picture.toPath()));
        assertTrue(backend.requests().contains("POST /api/canvas/v1/image/generate"));
    }
}
