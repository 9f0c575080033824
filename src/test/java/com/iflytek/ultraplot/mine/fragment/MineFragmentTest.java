/*
 * Drives the Mine page as a user does, starting from the launcher. Helpers tap a launcher view and
 * build the next activity from the intent it started, because Robolectric does not start
 * activities on its own; the launcher is stopped meanwhile and restarted by the test. Stickers are
 * made in the sticker maker with real PNG files returned as picker results, and each save is
 * confirmed by counting create requests in the backend's request log. The Before hook clears the
 * shared tap guard, and several taps wait on the main looper to get past the guard's interval.
 */
package com.iflytek.ultraplot.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ralriro.collage.CollageStylePanel;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiActivity;
import com.iflytek.ultraplot.main.MainActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import dialog.StickerLimitDialog;
import util.ClickGuard;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

// "Mine", opened from the launcher's avatar: the works grid fills the page below the header,
// so a work can be tapped, which opens its preview, whose Editor opens the editor and whose Delete
// deletes the work once its dialog's Confirm is tapped; stickers made with the stickers tile are listed
// under Materials, without the user's work also when tapped while the works' answer is on its way
// and downloaded in a batch into the album, against the sticker quota; the daily check-in signs the user in, shows the
// sticker-download notice and the points it earned; points Detail opens the usage records.
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    /**
     * Robolectric sets the clock back for each test, but the app's tap guard (one for all of Mine's controls)
     * keeps the last tap's time of the test before, which would refuse this test's taps until its clock passed it.
     */
    @Before
    public void forgetTheTestBeforesTaps() {
        // Setting the stored time to zero means the first tap of each test always passes the
        // guard, whatever the clock reads.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
    }

    /** Taps a view of the launcher and returns the page it starts; the launcher stops meanwhile. */
    private static Intent leave(ActivityController<MainActivity> home, View view) {
        // A tap before the first frame would reach a view that is not yet attached to a window.
        TestSession.await(view::isAttachedToWindow, "the launcher's first frame");
        TestSession.tap(view);
        TestSession.await(() -> Shadows.shadowOf(home.get()).peekNextStartedActivity() != null, "the next page");
        Intent next = Shadows.shadowOf(home.get()).getNextStartedActivity();
        // Callers that return to the launcher later must restart and resume it, because it is left
        // stopped here.
        home.pause().stop();
        return next;
    }

    /** Opens Mine from the launcher's avatar, once its first frame is drawn. */
    private static MineActivity openMine(ActivityController<MainActivity> home) {
        // Mine is built from the intent the avatar tap started, so it gets the launcher's extras.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, leave(home, home.get().findViewById(ViewIds.ll_head_photo))).setup().get();
        TestSession.await(mine.getWindow().getDecorView()::isAttachedToWindow, "Mine's first frame");
        return mine;
    }

    /** The launcher's stickers tile, scrolled into its list. */
    private static View stickersTile(ActivityController<MainActivity> home) {
        CustomTypeRecyclerView<ImageTabDataItem> tools = home.get().toolList;
        int position = 0;
        // Searches the tiles by name resource; if no tile has it, the index runs past the list and
        // get throws, which fails the test.
        while (tools.getDataList().get(position).nameRes != StringIds.str_main_btn_ralriro_desc) {
            position++;
        }
        // Copied into a final local so the lambda below can use it.
        int tile = position;
        // Only bound positions have a view holder, so the tile is scrolled in before waiting for
        // its holder.
        tools.scrollToPosition(tile);
        TestSession.await(() -> tools.findViewHolderForAdapterPosition(tile) != null, "the stickers tile");
        return tools.findViewHolderForAdapterPosition(tile).itemView;
    }

    /** Makes a sticker in the sticker maker as the user does: a picture from the album, save. */
    private static void makeSticker(StandInBackend backend, TiezhiActivity maker, int width) throws Exception {
        // The width is part of the file name, so two stickers made in one test use separate files.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + ".png");
        Files.write(photo.toPath(), TestSession.png(width, 120));
        TestSession.await(maker.getWindow().getDecorView()::isAttachedToWindow, "the sticker maker's first frame");
        // the record of starts for a result also holds the launcher's start of the maker: the picker is the one after the tap
        while (Shadows.shadowOf(maker).getNextStartedActivityForResult() != null) {
        }
        TestSession.tap(maker.findViewById(ViewIds.iv_ralriro_album));
        TestSession.await(() -> Shadows.shadowOf(maker).peekNextStartedActivityForResult() != null, "the photo picker");
        Intent pick = Shadows.shadowOf(maker).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CollageStylePanel panel = (CollageStylePanel) maker.getSupportFragmentManager().findFragmentByTag(TiezhiActivity.FM_TAG);
        // Waiting for a source bitmap of this exact width ensures the panel holds the new picture
        // and not the one from a previous sticker.
        TestSession.await(() -> panel.sourceBitmap != null && panel.sourceBitmap.getWidth() == width, "the picture");
        // Counts create requests before saving; any rise after the tap proves that this save
        // reached the server.
        long made = backend.requests().stream().filter("POST /api/canvas/aiMaterials/create"::equals).count();
        TestSession.tap(maker.findViewById(ViewIds.v_ralriro_save));
        TestSession.await(() -> backend.requests().stream().filter("POST /api/canvas/aiMaterials/create"::equals).count() > made, "the sticker");
    }

    @Test
    public void tappedWorkOpensItsPreview() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        long uid = TestSession.login(backend, TestSession.newPhone());
        TestSession.newCanvasWork();
        String fid = backend.works(uid).get(0).get("fid").getAsString();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MineActivity mine = openMine(home);
        CustomTypeRecyclerView<ImageDataItem> works = mine.findViewById(ViewIds.ctrv_mine_content);
        // Waits for one work with a picture URL, so the tap hits a loaded cell.
        TestSession.await(() -> works.getDataList().size() == 1 && works.getDataList().get(0).imgUrl.length() > 0, "the work in the grid");
        TestSession.tapItem(works, 0);

        TestSession.await(() -> mine.getSupportFragmentManager().findFragmentByTag("fragment_mine_pic_preview_tag") != null, "the preview");
        Fragment preview = mine.getSupportFragmentManager().findFragmentByTag("fragment_mine_pic_preview_tag");
        // The preview is opened at the tapped position, here 0.
        assertEquals(0, preview.requireArguments().getInt("position"));
        assertEquals(fid, works.getDataList().get(0).id);
        // its Editor opens the work in the editor
        TestSession.tap(preview.getView().findViewById(ViewIds.ctiv_editor));
        TestSession.await(() -> Shadows.shadowOf(mine).peekNextStartedActivity() != null, "the editor");
        Intent editor = Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(EditorPngActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(fid, editor.getStringExtra("fid"));

        // back on Mine, the work opened again is deleted from its preview once its dialog's Confirm is tapped
        // (the tap takes effect 200 ms later, its click guard); with no work left the preview leaves
        TestSession.await(() -> preview.getView() == null, "the preview to close");
        TestSession.tapItem(works, 0);
        TestSession.await(() -> mine.getSupportFragmentManager().findFragmentByTag("fragment_mine_pic_preview_tag") != null, "the preview");
        Fragment again = mine.getSupportFragmentManager().findFragmentByTag("fragment_mine_pic_preview_tag");
        TestSession.tap(again.getView().findViewById(ViewIds.ctiv_delete));
        // Confirm is tapped only once it exists and is attached, because the dialog's layout comes
        // after its creation.
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_right_text) != null
                && ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_right_text).isAttachedToWindow(), "the delete dialog");
        TestSession.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_right_text));
        // The work's removal from the backend shows that Confirm really deleted it and did not
        // just close the dialog.
        TestSession.await(() -> backend.works(uid).isEmpty(), "the work deleted");
        TestSession.await(() -> again.getView() == null, "the preview to leave");
    }

    @Test
    public void onlyStickersAreListedUnderMaterialsAndDownloadedIntoTheAlbum() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.online();
        TestSession.login(backend, TestSession.newPhone());
        TestSession.newCanvasWork();
        // Both the older storage permissions and the newer media-image permission are granted, so
        // the album write is allowed whichever the app checks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The maker is built from the intent that the stickers tile started.
        ActivityController<TiezhiActivity> maker = Robolectric.buildActivity(TiezhiActivity.class, leave(home, stickersTile(home))).setup();
        makeSticker(backend, maker.get(), 100);
        // The two widths differ so the bitmap-width wait in makeSticker can tell the second
        // picture from the first.
        makeSticker(backend, maker.get(), 140);
        maker.pause().stop().destroy();
        // The launcher was stopped by leave, so it is restarted and resumed before Mine is opened
        // from it.
        home.restart().resume();

        // the stickers are on the server only, as on another device: the download fetches them
        for (File made : FileHelper.getTieDir().listFiles()) {
            made.delete();
        }
        // Materials tapped while the works' answer is still on its way: that answer lands after the stickers'
        backend.holdAnswers("/api/canvas/project/list");
        int before = backend.requests().size();
        MineActivity mine = openMine(home);
        // Waits until the held request has gone out, so the tab tap below surely comes while it is
        // pending.
        TestSession.await(() -> backend.requests().subList(before, backend.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /api/canvas/project/list")), "the works' request");
        // Tab 1 is Materials.
        TestSession.tapItem(mine.findViewById(ViewIds.ctrv_mine_tab), 1);
        MineFragment page = (MineFragment) mine.getSupportFragmentManager().findFragmentByTag("fragment_mine_tag");
        // Exactly two items: the two stickers, without the canvas work.
        TestSession.await(() -> page.getStickerManageFragment() != null && page.getStickerManageFragment().getImageItems().size() == 2, "the two stickers");
        backend.releaseAnswers();
        // the app asks for the works' ids as it takes the works' answer
        TestSession.await(() -> backend.requests().subList(before, backend.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /api/canvas/project/miniList")), "the works' answer");
        // Runs everything posted to the main thread by the late works' answer before the list is
        // checked again.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.getStickerManageFragment().getImageItems().size());
        // taps half a second apart, as the page's click guard wants
        for (int id : new int[]{ViewIds.v_mine_manage, ViewIds.iv_mine_manage_all, ViewIds.iv_mine_manage_download}) {
            // 600 ms of looper time passes before each tap, which is more than the half-second
            // guard, so no tap is refused.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            TestSession.tap(mine.findViewById(id));
        }

        ShadowContentResolver album = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // One album insert and one quota increment per sticker, so two of each shows both were
        // downloaded.
        TestSession.await(() -> album.getInsertStatements().size() == 2
                && backend.requests().stream().filter(r -> r.startsWith("POST /api/canvas/downloadQuota/incr")).count() == 2, "the two pictures in the album");
        // The picture goes into the shared external images collection of MediaStore.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getInsertStatements().get(1).getUri());
    }

    @Test
    public void listedStickersShowTheirMonthHeader() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.online();
        TestSession.login(backend, TestSession.newPhone());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<TiezhiActivity> maker = Robolectric.buildActivity(TiezhiActivity.class, leave(home, stickersTile(home))).setup();
        // A single sticker is made, so the header has only one month to show.
        makeSticker(backend, maker.get(), 100);
        maker.pause().stop().destroy();
        home.restart().resume();

        MineActivity mine = openMine(home);
        TestSession.tapItem(mine.findViewById(ViewIds.ctrv_mine_tab), 1);
        MineFragment page = (MineFragment) mine.getSupportFragmentManager().findFragmentByTag("fragment_mine_tag");
        TestSession.await(() -> page.getStickerManageFragment() != null && page.getStickerManageFragment().getImageItems().size() == 1, "the sticker");
        // the sticky header over the list shows the month the sticker was made in
        View stickers = page.getStickerManageFragment().requireView();
        // The sticky header must be on screen before its text is read.
        TestSession.awaitOnScreen(stickers.findViewById(ViewIds.v_mine_sticker_month_sticky));
        CustomWeightTextView month = stickers.findViewById(ViewIds.tv_mine_sticker_month);
        // The expected text is the current month in yyyy.MM form, because the sticker was made
        // just now.
        assertEquals(new SimpleDateFormat("yyyy.MM", Locale.ROOT).format(new Date()), String.valueOf(month.getText()));
    }

    @Test
    public void checkInShowsTheStickerDownloadNotice() {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MineActivity mine = openMine(home);
        // points Detail opens the usage records
        TestSession.tap(mine.findViewById(ViewIds.v_mine_points_detail));
        TestSession.await(() -> Shadows.shadowOf(mine).peekNextStartedActivity() != null, "the usage records");
        // The usage records page is opened with the URL in its "url" extra.
        assertEquals(UrlBSConstant.DEFAULT_USAGE_RECORD, Shadows.shadowOf(mine).getNextStartedActivity().getStringExtra("url"));
        // The Detail tap just passed the click guard, so 600 ms of looper time passes before the
        // check-in tap is made.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSession.tap(mine.findViewById(ViewIds.v_mine_sign_in));

        // The check-in is shown through a StickerLimitDialog, so the wait matches on that type.
        TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof StickerLimitDialog, "the check-in dialog");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        ArrayList<View> texts = new ArrayList<>();
        // Searches the dialog's view tree for the download-notice string; exactly one match is
        // expected.
        notice.getWindow().getDecorView().findViewsWithText(texts, mine.getString(StringIds.str_sticker_download_content), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        // The check-in must have posted the daily sign-in request.
        assertTrue(backend.requests().contains("POST /api/user/points-sign/daily"));
        TextView signIn = mine.findViewById(ViewIds.tv_mine_sign_in);
        // The button's text changes to the done string once the sign-in answer is handled.
        TestSession.await(() -> mine.getString(StringIds.str_sign_in_done).contentEquals(signIn.getText()), "the checked-in button");
        CustomWeightTextView points = mine.findViewById(ViewIds.tv_mine_points_value);
        // The points field is expected to read exactly 10 after this one check-in.
        TestSession.await(() -> "10".equals(points.getText()), "the points earned");
    }
}
