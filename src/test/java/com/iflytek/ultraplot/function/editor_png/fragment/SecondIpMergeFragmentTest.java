/*
 * Tests the IP fusion panel hosted alone in a bare AppCompatActivity, with a subscriber on the
 * EventBus channel "event_tool_click" playing the editor. The user's IP character is made on the
 * backend first, and the panel loads it into its list. A tap then ends in an event carrying the
 * chosen item, which the test checks for its mode and for where the cut picture was saved.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import app.res.DrawableIds;
import app.res.StyleRes;
import app.util.FileHelper;
import backend.StandInBackend;
import event.EventBus;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.IPMerge;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// IP fusion, its panel: the user's IP characters are listed from the backend; tapping one has
// the backend remove its background (polled to the end), the result is kept in the IP background
// folder and handed to the editor as the chosen IP.
@RunWith(RobolectricTestRunner.class)
public class SecondIpMergeFragmentTest {

    @Test
    public void chosenIpComesBackWithoutBackgroundAndGoesToTheEditor() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.login(backend, TestSession.newPhone());
        // The user needs an IP character on the backend before the panel loads, or its list stays
        // empty.
        TestSession.makeIp();
        List<ToolDataItem> toEditor = new ArrayList<>();
        // Only events whose first value is the IP merge drawable are kept; any other tool click on
        // the bus is ignored.
        Consumer<Pair<Integer, ToolDataItem>> editor = p -> {
            if (p.getFirst() == DrawableIds.ic_tool_ip_merge) {
                toEditor.add(p.getSecond());
            }
        };
        // The subscription is in place before the panel is added, so no event from it can be
        // missed; it is removed after the wait, since the bus is shared through getInstance.
        EventBus.getInstance().subscribe("event_tool_click", editor);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so it is in place when the activity is created.
        host.get().setTheme(StyleRes.AppTheme);
        AppCompatActivity activity = host.setup().get();
        SecondIpMergeFragment panel = new SecondIpMergeFragment();
        // commitNow adds the panel at once, so its list can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        CustomTypeRecyclerView<ImageTabDataItem> list = SecondIpMergeFragment.getRecyclerView(panel);
        // The single item must also have its picture URL before it is tapped.
        TestSession.await(() -> list.getDataList().size() == 1 && list.getDataList().get(0).imgUrl.length() > 0, "the IP character's picture");
        TestSession.tapItem(list, 0);
        TestSession.await(() -> !toEditor.isEmpty(), "the chosen IP");
        EventBus.getInstance().unsubscribe("event_tool_click", editor);

        // The item handed to the editor is marked IPMerge.CLICK.
        assertEquals(IPMerge.CLICK, toEditor.get(0).ipMerge);
        File cut = new File(toEditor.get(0).addPicPath);
        // The cut picture must sit directly in the IP background folder.
        assertEquals(FileHelper.getMyPersonBgDir(), cut.getParentFile());
        // The tapped item is also marked selected in the list.
        assertTrue(list.getDataList().get(0).selected);
    }
}
