package com.iflytek.ultraplot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.CommonBanner;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.home.CreateEmptyUIActivity;
import com.iflytek.ultraplot.home.ShangActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

// The main screen of a signed-in (VIP) user loads the notice bar for that user from the
// backend, shows its banners and the user's works in the recent list; a tapped work opens in the
// editor, "New canvas" opens the size page, a banner its page and a tile its tool; a popup banner is
// throttled per id.
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void mainScreenLoadsNoticesAndRecentWorks() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        long uid = TestSession.login(backend, TestSession.newPhone());
        backend.setVip(uid, true);
        TestSession.refreshUserInfo();
        TestSession.newCanvasWork();
        TestSession.await(() -> !backend.works(uid).isEmpty(), "the work on the server");
        String fid = backend.works(uid).get(0).get("fid").getAsString();
        int before = backend.requests().size();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String notices = "GET /api/user/notice/noticebar?uid=" + uid;
        TestSession.await(() -> {
            List<ImageDataItem> shown = activity.recentList.getDataList();
            List<CommonBanner> banners = activity.bannerList.getDataList();
            return shown != null && !shown.isEmpty() && banners != null && !banners.isEmpty() && backend.requests().subList(before, backend.requests().size()).contains(notices);
        }, "banners and recent works");
        assertTrue(activity.bannerList.isShown());
        assertEquals("banner-1", activity.bannerList.getDataList().get(0).getId());
        List<ImageDataItem> shown = activity.recentList.getDataList();
        assertEquals(1, shown.size());
        assertEquals(fid, shown.get(0).id);

        TestSession.await(() -> !shown.get(0).imgUrl.isEmpty(), "the work's picture");
        TestSession.tapItem(activity.recentList, 0);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the editor");
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditorPngActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("list", editor.getStringExtra("from"));
        assertEquals(fid, editor.getStringExtra("fid"));

        TestSession.tap(activity.findViewById(ViewIds.ll_main_new_create));
        assertOpens(shadow, CreateEmptyUIActivity.class);

        // the first banner opens its page; the "Templates" tile opens the template centre
        TestSession.await(() -> !activity.bannerList.getDataList().get(0).getFilePath().isEmpty(), "the banner's picture");
        TestSession.tapItem(activity.bannerList, 0);
        assertOpens(shadow, H5Activity.class);
        TestSession.tapItem(activity.toolList, activity.tabItems.size() - 1);
        assertOpens(shadow, ShangActivity.class);
    }

    /**
     * Back on the main screen after "New canvas" made a work, the recent works of a signed-in
     * user who is not a VIP list it without a pull.
     */
    @Test
    public void recentWorksListTheWorkMadeMeanwhile() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSession.await(() -> main.get().recentList.getDataList() != null, "the recent works");
        assertTrue(main.get().recentList.getDataList().isEmpty());
        TestSession.tap(main.get().findViewById(ViewIds.ll_main_new_create));
        assertOpens(Shadows.shadowOf(main.get()), CreateEmptyUIActivity.class);
        main.pause().stop();
        TestSession.newCanvasWork();
        TestSession.await(() -> !backend.works(uid).isEmpty(), "the work on the server");
        main.start().resume();
        TestSession.await(() -> !main.get().recentList.getDataList().isEmpty(), "the new work in the recent works");
        assertEquals(backend.works(uid).get(0).get("fid").getAsString(), main.get().recentList.getDataList().get(0).id);
    }

    private static void assertOpens(ShadowActivity shadow, Class<?> page) {
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, page.getSimpleName());
        assertEquals(page.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popupIsHeldBackForItsIntervalUntilAnotherPopupShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        CommonBanner popup = new CommonBanner("p1", null, null, "", "", 0, 3_600_000L, null);
        CommonBanner other = new CommonBanner("p2", null, null, "", "", 0, 3_600_000L, null);

        assertTrue(main.shouldShowBanner(popup));
        main.markPopupShown("p1");
        assertFalse(main.shouldShowBanner(popup));
        // A different popup drops the record of the last one, so it may show again.
        assertTrue(main.shouldShowBanner(other));
        assertTrue(main.shouldShowBanner(popup));
    }
}
