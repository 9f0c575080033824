/*
 * Runs two flows against the shared StandInBackend, each signed in with a new phone number. One
 * starts the collage editor with one generated sticker, waits for background "sbg-1", opens the
 * second background category, taps its first item once the VIP badge shows, follows the VIP
 * dialog's right-hand button to VipPageActivity, checks the background is unchanged and then signs
 * out with the editor open. The other finds the stickers tile in the main tool list, answers the
 * maker's album request with a picture, saves, polls the server through stored until the material
 * is listed, then opens the collage and checks its first item.
 */
package com.iflytek.ultraplot.function.tiezhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.ultraplot.function.h5.activity.VipPageActivity;
import account.AccountManager;
import app.dialog.CustomTipDialog;
import app.ralriro.collage.CollageEditorPanel;
import app.ralriro.collage.CollageStylePanel;
import app.ralriro.collage.RalriroCollageFragment;
import app.res.StringIds;
import app.res.ViewIds;
import app.state.AppContainer;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiActivity;
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiCollageActivity;
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiCollageEditorActivity;
import com.iflytek.ultraplot.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

// A sticker made from the launcher's stickers tile (a picture from the album, outlined and
// saved) is stored on the server as the user's sticker material, so the sticker collage lists it.
// The sticker collage editor lays the picked stickers on a background from the server's
// background templates (the first free one is picked at once); for a plain (non-VIP) user a VIP-only background opens the VIP dialog,
// whose button leads to the VIP page, and the background stays as it was.
@RunWith(RobolectricTestRunner.class)
public class StickerCollageEditorTest {

    /**
     * StandInBackend.shared() is called here once before any test, and the tests then reuse the
     * same shared instance.
     */
    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    /**
     * Returns null while the list has no layout manager or the position has no laid-out view, so
     * callers can poll it inside await.
     */
    private static View cell(View menu, int listId, int position) {
        RecyclerView list = menu.findViewById(listId);
        return list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(position);
    }

    /** The server holds a sticker material of the user's. */
    private static boolean stored() {
        try {
            // Asks the backend for the first page (20 items) of materials with type=2 and
            // materialType=1; any total above zero counts as stored.
            return TestSession.get(StandInBackend.shared(), "canvas/aiMaterials/list?type=2&materialType=1&page=1&pageSize=20").get("total").getAsInt() > 0;
        } catch (Exception e) {
            // A failed request is turned into an AssertionError instead of being reported as not
            // stored.
            throw new AssertionError(e);
        }
    }

    @Test
    public void vipBackgroundLeadsAPlainUserToTheVipPage() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        // A 120x120 PNG in the cache directory; its absolute path is the only entry of the
        // "data-list" extra.
        File sticker = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker.png");
        Files.write(sticker.toPath(), TestSession.png(120, 120));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(sticker.getAbsolutePath());

        // as the collage page starts the editor with the picked stickers
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiezhiCollageEditorActivity.class).putStringArrayListExtra("data-list", picked);
        TiezhiCollageEditorActivity editor = Robolectric.buildActivity(TiezhiCollageEditorActivity.class, intent).setup().get();
        // The panel is looked up right after setup by the activity's FM_TAG, and
        // selectedBackgroundId is then read from it directly.
        CollageEditorPanel panel = (CollageEditorPanel) editor.getSupportFragmentManager().findFragmentByTag(TiezhiCollageEditorActivity.FM_TAG);
        // the first load picks the first free background
        TestSession.await(() -> "sbg-1".equals(panel.selectedBackgroundId), "the first background");
        // The background menu is the panel's child fragment tagged "background"; requireView
        // throws if that fragment has no view at this point.
        View menu = panel.getChildFragmentManager().findFragmentByTag("background").requireView();
        // Position 1 of the categories list opens the second category, whose first item the next
        // await expects to carry the VIP badge.
        TestSession.tapItem(menu.findViewById(ViewIds.ctrv_ralriro_collage_editor_menu_categories), 1);
        // Both the cell and its VIP badge are checked because the content list fills only after
        // the category tap.
        TestSession.await(() -> cell(menu, ViewIds.ctrv_ralriro_collage_editor_menu_content, 0) != null
                && cell(menu, ViewIds.ctrv_ralriro_collage_editor_menu_content, 0).findViewById(ViewIds.iv_ralriro_collage_editor_menu_item_vip).isShown(), "the VIP-only background");
        TestSession.tapItem(menu.findViewById(ViewIds.ctrv_ralriro_collage_editor_menu_content), 0);

        // the tap takes effect with the next frame
        TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof CustomTipDialog
                && ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_right_text).isAttachedToWindow(), "the VIP dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the dialog's tv_right_text view starts the VIP page from the editor activity, as
        // the next await checks.
        TestSession.tap(dialog.findViewById(ViewIds.tv_right_text));
        TestSession.await(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null, "the VIP page");
        Intent vip = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(VipPageActivity.class.getName(), vip.getComponent().getClassName());
        // The selection is still "sbg-1", so tapping a VIP-only background as a plain user did not
        // change it.
        assertEquals("sbg-1", panel.selectedBackgroundId);

        // a sign-out while the editor is open (as a refused token makes it) reaches its menu as no user
        AccountManager.getInstance().logout(editor);
        // The test ends once the shared user info has become null while the editor is still open.
        TestSession.await(() -> AppContainer.getInstance().userInfo().getValue() == null, "the sign-out");
    }

    @Test
    public void madeStickerReachesTheCollage() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 160x120 PNG that is handed back below as the album result.
        Files.write(photo.toPath(), TestSession.png(160, 120));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Scans the tool list for the item whose name resource is the stickers tile; if none
        // matches, get runs past the end of the list and throws.
        int position = 0;
        while (main.toolList.getDataList().get(position).nameRes != StringIds.str_main_btn_ralriro_desc) {
            position++;
        }
        TestSession.tapItem(main.toolList, position);
        // No await: the maker was started by the time the tap returned, and it is built from that
        // exact intent.
        TiezhiActivity maker = Robolectric.buildActivity(TiezhiActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        CollageStylePanel panel = (CollageStylePanel) maker.getSupportFragmentManager().findFragmentByTag(TiezhiActivity.FM_TAG);
        TestSession.await(() -> maker.findViewById(ViewIds.iv_ralriro_album).isAttachedToWindow(), "the sticker maker");
        TestSession.tap(maker.findViewById(ViewIds.iv_ralriro_album));
        // A one-element array keeps the picker intent across polls; each poll takes the next
        // intent started for a result, and only an ACTION_GET_CONTENT one is kept, so other
        // intents started before it are skipped.
        Intent[] pick = new Intent[1];
        TestSession.await(() -> {
            ShadowActivity.IntentForResult next = Shadows.shadowOf(maker).getNextStartedActivityForResult();
            pick[0] = next != null && Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()) ? next.intent : pick[0];
            return pick[0] != null;
        }, "the picture picker");
        // Delivers RESULT_OK with the photo's file Uri to the maker, the way the album would
        // answer.
        Shadows.shadowOf(maker).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Save is tapped only after the panel's resultBitmap is set, that is, once the picture has
        // been decoded.
        TestSession.await(() -> panel.resultBitmap != null, "the picture");
        TestSession.tap(maker.findViewById(ViewIds.v_ralriro_save));
        // The sticker is stored on the server, so the test polls the materials list rather than
        // the maker's state.
        TestSession.await(() -> stored(), "the sticker material");

        TiezhiCollageActivity collage = Robolectric.buildActivity(TiezhiCollageActivity.class).setup().get();
        RalriroCollageFragment list = (RalriroCollageFragment) collage.getSupportFragmentManager().findFragmentByTag(TiezhiCollageActivity.FM_TAG);
        TestSession.await(() -> !list.gridItems.isEmpty(), "the sticker in the collage");
        // The first collage item must be the saved sticker, whose object id starts with
        // "image/sticker_".
        assertTrue(list.gridItems.get(0).getImageData().getObjectId().startsWith("image/sticker_"));
    }
}
