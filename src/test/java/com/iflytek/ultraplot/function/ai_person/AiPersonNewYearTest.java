/*
 * Runs the New Year campaign flow with the campaign switched on at the backend for each test and
 * off again in finally. yearToolsOfANewYearCard runs the shared part: the main screen's year
 * switch, the photo import, generating and saving the card, and tapping the red-envelope tool. It
 * returns the year tools' intent. That helper also stores the IP page and its list fragment in
 * fields, which the first test uses later to close the IP page. Each test then picks a template,
 * generates, and checks that the share page opens.
 */
package com.iflytek.ultraplot.function.ai_person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.res.StringIds;
import app.res.ViewIds;
import app.viewmodel.UserViewModel;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonEditorActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonJumpYearActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonYearActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonYearShareActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonList2Fragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonNewYearFragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonShow2Fragment;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;
import com.iflytek.ultraplot.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

// While the server runs a New Year campaign the main screen switches year mode on and keeps
// the activity id; a photo imported on the IP page opens the New-Year editor, which generates and
// saves the user's New-Year card; the red-envelope tool on that card opens the year tools, a
// template is picked and generated from the card (re-creation), and the picture goes to the share
// page.
@RunWith(RobolectricTestRunner.class)
public class AiPersonNewYearTest {

    /**
     * Reaches the shared backend once before any test runs.
     */
    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void redEnvelopeToolMakesANewYearPicture() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        // Grants the media-image read permission that the import and album steps may check.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Turns the campaign on. The finally block sets it back to null so later tests on the
        // shared backend run without it.
        backend.setYearActivity("ny-2027");
        try {
            // Each test uses its own photo name, so the two tests write separate files in the
            // cache dir.
            Intent tool = yearToolsOfANewYearCard("year.png");

            ActivityController<AiPersonYearActivity> yearPage = Robolectric.buildActivity(AiPersonYearActivity.class, tool).setup();
            AiPersonYearActivity year = yearPage.get();
            AiPersonNewYearFragment page = (AiPersonNewYearFragment) year.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_new_year_tag");
            // Waits until the first template's row is bound and its image path is filled, so the
            // tap below lands on a real row.
            TestSession.await(() -> page.templateRecycler.findViewHolderForAdapterPosition(0) != null
                    && page.templateRecycler.getDataList().get(0).imgUrl.length() > 0, "the templates");
            TestSession.tapItem(page.templateRecycler, 0);
            TestSession.await(() -> year.findViewById(ViewIds.v_person_er_new_year_gen).isEnabled(), "the chosen template");
            TestSession.tap(year.findViewById(ViewIds.v_person_er_new_year_gen));
            TestSession.await(() -> Shadows.shadowOf(year).peekNextStartedActivity() != null, "the New-Year picture");
            Intent share = Shadows.shadowOf(year).getNextStartedActivity();
            assertEquals(AiPersonYearShareActivity.class.getName(), share.getComponent().getClassName());
            File picture = new File(share.getStringExtra("path"));
            // The file name without its extension (abc.png becomes abc) is the backend key; the
            // shared picture must match those bytes.
            assertArrayEquals(backend.fileBytes(picture.getName().replaceFirst("\\.[^.]*$", "")), Files.readAllBytes(picture.toPath()));
            // The invite check must have been called with the campaign id the backend was given.
            assertTrue(backend.requests().contains("GET /api/user/invite/checkPermission?activityId=ny-2027"));
            // the share page, the year tools and the IP page are left by their bars' back
            ActivityController<AiPersonYearShareActivity> sharePage = Robolectric.buildActivity(AiPersonYearShareActivity.class, share).setup();
            TestSession.await(() -> sharePage.get().findViewById(ViewIds.btn_bar2_back).isAttachedToWindow(), "the share page");
            // Download says what it is and puts the picture in the album
            TextView download = sharePage.get().findViewById(ViewIds.btn_person_er_post_share_download);
            assertEquals(sharePage.get().getString(StringIds.str_download), download.getText().toString());
            ShadowContentResolver album = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
            // Counts album inserts before the tap, so the wait below sees a new one whatever
            // earlier steps inserted.
            int saved = album.getInsertStatements().size();
            TestSession.tap(download);
            TestSession.await(() -> album.getInsertStatements().size() > saved, "the picture in the album");
            // Runs main-looper tasks due within the next 600 ms before the back tap.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            TestSession.tap(sharePage.get().findViewById(ViewIds.btn_bar2_back));
            TestSession.await(sharePage.get()::isFinishing, "the share page closed");
            // The controller is moved through pause, stop and destroy by hand, as the system ends
            // a finished activity, before the page beneath is used.
            sharePage.pause().stop().destroy();
            TestSession.tap(year.findViewById(ViewIds.btn_bar2_back));
            TestSession.await(year::isFinishing, "the year tools closed");
            yearPage.pause().stop().destroy();
            // home and list were set by yearToolsOfANewYearCard, so this tap depends on that
            // helper having run earlier in the same test.
            TestSession.tap(list.getView().findViewById(ViewIds.btn_bar2_back));
            TestSession.await(home::isFinishing, "the IP page closed");
        } finally {
            backend.setYearActivity(null);
        }
    }

    @Test
    public void lockedTemplateIsPickedWhenTheInviteCheckAllowsIt() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        backend.setYearActivity("ny-2027");
        try {
            AiPersonYearActivity year = Robolectric.buildActivity(AiPersonYearActivity.class, yearToolsOfANewYearCard("year-locked.png")).setup().get();
            AiPersonNewYearFragment page = (AiPersonNewYearFragment) year.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_new_year_tag");
            // the second template is locked; the invite check says this user may use it
            TestSession.await(() -> page.templateRecycler.findViewHolderForAdapterPosition(1) != null
                    && page.templateRecycler.getDataList().get(1).imgUrl.length() > 0, "the templates");
            // Confirms the picked template is locked, so this test covers the path where the
            // invite check allows it.
            assertTrue(page.templateRecycler.getDataList().get(1).getHasLock());
            TestSession.tapItem(page.templateRecycler, 1);
            // Ready when the locked template is marked selected and Generate is enabled; the share
            // page must then open as it does for a free template.
            TestSession.await(() -> page.templateRecycler.getDataList().get(1).selected
                    && year.findViewById(ViewIds.v_person_er_new_year_gen).isEnabled(), "the chosen locked template");
            TestSession.tap(year.findViewById(ViewIds.v_person_er_new_year_gen));
            TestSession.await(() -> Shadows.shadowOf(year).peekNextStartedActivity() != null, "the New-Year picture");
            assertEquals(AiPersonYearShareActivity.class.getName(), Shadows.shadowOf(year).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.setYearActivity(null);
        }
    }

    /**
     * Set by yearToolsOfANewYearCard and read by the first test to close the IP page. JUnit makes
     * a new instance for each test, so both fields start null in each one.
     */
    private AiPersonJumpYearActivity home;
    private AiPersonList2Fragment list;

    /**
     * With the campaign on: the main screen switches year mode on, a photo (a new file of the given name) imported on
     * the IP page is made into the user's New-Year card in the New-Year editor and saved, and the card's red-envelope tool is tapped; returns the
     * year tools' intent.
     */
    private Intent yearToolsOfANewYearCard(String photoName) throws Exception {
        // Setting up the main screen makes it read the campaign. The wait needs both year mode on
        // and the stored activity id equal to the one the backend was given.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSession.await(() -> UserViewModel.Companion.isYearModeEnabled()
                && "ny-2027".equals(MainActivity.Companion.getCurrentActivityId()), "the year switch");

        home = Robolectric.buildActivity(AiPersonJumpYearActivity.class).setup().get();
        TestSession.await(() -> home.findViewById(ViewIds.v_ai_person_import).isAttachedToWindow(), "the IP page");
        TestSession.tap(home.findViewById(ViewIds.v_ai_person_import));
        TestSession.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, "the photo picker");
        Intent picker = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // as the picker hands the picked photo to the IP editor with the page's extras
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), photoName);
        // A 300 by 300 PNG from TestSession.png is written as the picked photo.
        Files.write(photo.toPath(), TestSession.png(300, 300));
        // Copying the picker intent keeps its extras. Retargeting the copy to the editor and
        // adding path is how the picked photo reaches the editor here.
        Intent pick = new Intent(picker).setClass(home, AiPersonEditorActivity.class).putExtra("path", photo.getAbsolutePath());
        ActivityController<AiPersonEditorActivity> editorPage = Robolectric.buildActivity(AiPersonEditorActivity.class, pick).setup();
        AiPersonEditorActivity editor = editorPage.get();
        TestSession.await(() -> editor.findViewById(ViewIds.sv_person_er_new_year_editor2).isShown()
                && editor.findViewById(ViewIds.v_new_year_editor2_gen).isAttachedToWindow(), "the New-Year editor");
        TestSession.tap(editor.findViewById(ViewIds.v_new_year_editor2_gen));
        AiPersonShow2Fragment show = TestSession.shownResult(editor);
        // Tapping the result's function button saves the card; the wait then needs the editor to
        // be finishing.
        TestSession.tap(show.getView().findViewById(ViewIds.v_person_show2_func));
        TestSession.await(editor::isFinishing, "the save");
        editorPage.pause().stop().destroy(); // as the system ends the finished editor, uncovering the IP page

        // The card is ready when the list has a current item with an image, its tool buttons are
        // shown, and no loading dialog is open.
        TestSession.await(() -> {
            AiPersonList2Fragment l = (AiPersonList2Fragment) home.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_list2_tag");
            ImageTabDataItem item = l == null ? null : l.getCurrentPageItem();
            return item != null && item.imgUrl.length() > 0 && l.btnRecycler.isShown()
                    && (home.loadingDialog == null || !home.loadingDialog.isShowing());
        }, "the New-Year card");
        list = (AiPersonList2Fragment) home.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_list2_tag");
        List<ImageTabDataItem> tools = list.btnRecycler.getDataList();
        int red = 0;
        // Finds the red-envelope tool by its label; if it is missing, get runs past the end and
        // the test fails.
        while (tools.get(red).nameRes != StringIds.str_new_year_red) {
            red++;
        }
        TestSession.tapItem(list.btnRecycler, red);
        TestSession.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, "the year tools");
        Intent tool = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AiPersonYearActivity.class.getName(), tool.getComponent().getClassName());
        return tool;
    }
}
