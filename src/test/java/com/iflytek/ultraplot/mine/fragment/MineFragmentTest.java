package com.iflytek.ultraplot.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.main.MainActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

// J28: "Mine", opened from the launcher's "more": the works grid fills the page below the header,
// so a work can be tapped, which opens its preview.
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    private static MineActivity openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ViewIds.v_my_more).performClick();
        return Robolectric.buildActivity(MineActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tappedWorkOpensItsPreview() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        long uid = TestSession.login(backend, TestSession.newPhone());
        String picture = backend.putFile(uid, TestSession.png(90, 120), "image/png", "work.png");
        String fid = TestSession.post(backend, "canvas/project/create",
                "{\"name\":\"mine\",\"objectId\":\"" + picture + "\",\"snapshot\":{\"objects\":[]}}").get("fid").getAsString();

        MineActivity mine = openMine();
        CustomTypeRecyclerView<ImageDataItem> works = mine.findViewById(ViewIds.ctrv_mine_content);
        TestSession.await(() -> works.getDataList().size() == 1 && works.getDataList().get(0).imgUrl.length() > 0
                && works.getLayoutManager().findViewByPosition(0) != null, "the work in the grid");
        assertTrue(works.getHeight() > 0);
        View work = works.getLayoutManager().findViewByPosition(0);
        work.performClick();

        TestSession.await(() -> mine.getSupportFragmentManager().findFragmentByTag("fragment_mine_pic_preview_tag") != null, "the preview");
        Fragment preview = mine.getSupportFragmentManager().findFragmentByTag("fragment_mine_pic_preview_tag");
        assertEquals(0, preview.requireArguments().getInt("position"));
        assertEquals(fid, works.getDataList().get(0).id);
    }
}
