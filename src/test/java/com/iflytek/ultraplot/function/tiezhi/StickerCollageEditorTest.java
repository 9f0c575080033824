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
import app.ralriro.collage.CollageEditorPanel;
import app.ralriro.collage.CollageStylePanel;
import app.ralriro.collage.RalriroCollageFragment;
import app.res.StringIds;
import app.res.ViewIds;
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
import org.robolectric.shadows.ShadowDialog;

// J27: a sticker made from the launcher's stickers tile (a picture from the album, outlined and
// saved) is stored on the server as the user's sticker material, so the sticker collage lists it.
// The sticker collage editor lays the picked stickers on a background from the server's
// background templates (the first free one is picked at once); for a plain (non-VIP) user a VIP-only background opens the VIP dialog,
// whose button leads to the VIP page, and the background stays as it was.
@RunWith(RobolectricTestRunner.class)
public class StickerCollageEditorTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    private static View cell(View menu, int listId, int position) {
        RecyclerView list = menu.findViewById(listId);
        return list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void vipBackgroundLeadsAPlainUserToTheVipPage() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        File sticker = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker.png");
        Files.write(sticker.toPath(), TestSession.png(120, 120));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(sticker.getAbsolutePath());

        // as the collage page starts the editor with the picked stickers
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiezhiCollageEditorActivity.class).putStringArrayListExtra("data-list", picked);
        TiezhiCollageEditorActivity editor = Robolectric.buildActivity(TiezhiCollageEditorActivity.class, intent).setup().get();
        CollageEditorPanel panel = (CollageEditorPanel) editor.getSupportFragmentManager().findFragmentByTag(TiezhiCollageEditorActivity.FM_TAG);
        // the first load picks the first free background
        TestSession.await(() -> "sbg-1".equals(panel.selectedBackgroundId), "the first background");
        View menu = panel.getChildFragmentManager().findFragmentByTag("background").requireView();
        RecyclerView categories = menu.findViewById(ViewIds.ctrv_ralriro_collage_editor_menu_categories);
        categories.scrollToPosition(1);
        TestSession.await(() -> cell(menu, ViewIds.ctrv_ralriro_collage_editor_menu_categories, 1) != null, "the second category");

        cell(menu, ViewIds.ctrv_ralriro_collage_editor_menu_categories, 1).performClick();
        TestSession.await(() -> cell(menu, ViewIds.ctrv_ralriro_collage_editor_menu_content, 0) != null
                && cell(menu, ViewIds.ctrv_ralriro_collage_editor_menu_content, 0).findViewById(ViewIds.iv_ralriro_collage_editor_menu_item_vip).isShown(), "the VIP-only background");
        cell(menu, ViewIds.ctrv_ralriro_collage_editor_menu_content, 0).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ViewIds.tv_right_text).performClick();
        Intent vip = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(VipPageActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("sbg-1", panel.selectedBackgroundId);
    }

    @Test
    public void madeStickerReachesTheCollage() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), TestSession.png(160, 120));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int position = 0;
        while (main.toolList.getDataList().get(position).nameRes != StringIds.str_main_btn_ralriro_desc) {
            position++;
        }
        int tile = position;
        main.toolList.scrollToPosition(tile);
        TestSession.await(() -> main.toolList.findViewHolderForAdapterPosition(tile) != null, "the stickers tile");
        main.toolList.findViewHolderForAdapterPosition(tile).itemView.performClick();
        TiezhiActivity maker = Robolectric.buildActivity(TiezhiActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        CollageStylePanel panel = (CollageStylePanel) maker.getSupportFragmentManager().findFragmentByTag(TiezhiActivity.FM_TAG);
        maker.findViewById(ViewIds.iv_ralriro_album).performClick();
        Intent pick = Shadows.shadowOf(maker).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSession.await(() -> panel.resultBitmap != null, "the picture");
        maker.findViewById(ViewIds.v_ralriro_save).performClick();
        TestSession.await(() -> backend.requests().contains("POST /api/canvas/aiMaterials/create"), "the sticker material");

        TiezhiCollageActivity collage = Robolectric.buildActivity(TiezhiCollageActivity.class).setup().get();
        RalriroCollageFragment list = (RalriroCollageFragment) collage.getSupportFragmentManager().findFragmentByTag(TiezhiCollageActivity.FM_TAG);
        long[] pulled = {System.currentTimeMillis()};
        TestSession.await(() -> {
            // the store may end after the collage's first load: pulled to refresh, as a user would
            if (list.gridItems.isEmpty() && System.currentTimeMillis() - pulled[0] > 1000) {
                pulled[0] = System.currentTimeMillis();
                list.reloadData();
            }
            return !list.gridItems.isEmpty();
        }, "the sticker in the collage");
        assertTrue(list.gridItems.get(0).getImageData().getObjectId().startsWith("image/sticker_"));
    }
}
