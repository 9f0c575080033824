package com.iflytek.ultraplot.function.design_cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.StandInBackend;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverActivity;
import com.iflytek.ultraplot.function.design_cover.fragment.DesignCoverFragment;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPng2Activity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

// J18: the design-cover home loads the cover tags and the first tag's templates from the backend,
// downloads each template picture, and a tapped template opens the editor in design mode with its
// id and snapshot.
@RunWith(RobolectricTestRunner.class)
public class DesignCoverActivityTest {

    @Test
    public void templateOfTheFirstTagOpensTheEditor() throws Exception {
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
    }
}
