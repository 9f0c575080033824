/*
 * One test builds the chart activity with an empty Intent, waits for the backend's tags to be
 * bound as tabs, taps the second tag, waits for that tab's pager page and its list, taps the
 * template and checks the activity's result. The page helper reaches a tab's fragment through the
 * pager adapter and gives null until the adapter and that page exist, which the waits treat as not
 * ready yet.
 */
package com.iflytek.ultraplot.function.e_chart.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import backend.StandInBackend;

import com.google.gson.JsonParser;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.e_chart.fragment.EChartFragment;
import com.iflytek.ultraplot.function.e_chart.fragment.EChartTabFragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

// The chart screen the editor opens for a result shows the backend's chart tags as tabs; a
// tapped tag's page lists the templates of that tag, and a tapped template goes back to the editor
// as the chart JSON ("content") that it inserts.
@RunWith(RobolectricTestRunner.class)
public class EChartActivityTest {

    @BeforeClass
    public static void startBackend() {
        // shared() is called once before the class's tests, so the backend is running before any
        // activity sends requests; the returned value is not needed.
        StandInBackend.shared();
    }

    @Test
    public void tappedTemplateOfATagReturnsItsChartJson() {
        EChartActivity activity = Robolectric.buildActivity(EChartActivity.class, new Intent()).setup().get();
        EChartFragment chart = (EChartFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_e_chart_tag");
        // A view holder at position 1 exists only once both tabs are bound and laid out, which the
        // tap below needs; loaded data alone would not make the tab tappable.
        TestSession.await(() -> chart.tabRecycler.findViewHolderForAdapterPosition(1) != null, "the chart tags");
        assertEquals("Bar", chart.tabRecycler.getDataList().get(0).name);
        assertEquals("Pie", chart.tabRecycler.getDataList().get(1).name);

        TestSession.tapItem(chart.tabRecycler, 1);
        // The Pie page may be created only after the tab tap, so the wait covers both the page's
        // presence and its first row.
        TestSession.await(() -> page(chart, 1) != null && page(chart, 1).recyclerView.findViewHolderForAdapterPosition(0) != null, "the Pie tag's templates");
        EChartTabFragment page = page(chart, 1);
        List<ImageDataItem> templates = page.recyclerView.getDataList();
        assertEquals(1, templates.size());
        assertEquals("Pie chart", templates.get(0).getImgName());
        TestSession.tapItem(page.recyclerView, 0);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Both sides are parsed into JSON trees before comparing, so key order and whitespace in
        // "content" do not matter.
        assertEquals(JsonParser.parseString("{\"series\":[{\"type\":\"pie\",\"data\":[{\"name\":\"A\",\"value\":3},{\"name\":\"B\",\"value\":5}]}]}"),
                JsonParser.parseString(shadow.getResultIntent().getStringExtra("content")));
        // The same tap that sets the result also finishes the activity.
        assertEquals(true, activity.isFinishing());
    }

    private static EChartTabFragment page(EChartFragment chart, int position) {
        // findFragmentByPosition may also return null for a page not created yet, which the
        // caller's await treats like a missing adapter.
        return chart.pagerAdapter == null ? null : (EChartTabFragment) chart.pagerAdapter.findFragmentByPosition(position);
    }
}
