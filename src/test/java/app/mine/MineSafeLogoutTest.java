/*
 * Drives the account page of MineSecondActivity against StandInBackend, and each test first logs
 * in with a new phone number. One test taps Log out and checks the account state and the next
 * activity. Another saves a nickname and a cropped head photo and waits for the matching backend
 * requests, and the last opens the deletion page and measures its tip. The TestSession helpers
 * tap, type and wait on conditions, so each step waits for the screen or request it needs before
 * the next one runs.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import account.AccountManager;
import app.res.ViewIds;
import app.util.CommonUtils;
import backend.StandInBackend;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.main.MainActivity;
import com.iflytek.ultraplot.mine.activity.MineSecondActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

// "Log out" on the account page drops the token and the user info and returns to the main
// screen as a new task; the nickname is saved with its page's bar's Save, a head photo from the album
// with the crop page's Save; the account deletion page's one-line tip shows whole, with the masked
// number the code goes to.
@RunWith(RobolectricTestRunner.class)
public class MineSafeLogoutTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the shared backend once, before any test in the class.
        StandInBackend.shared();
    }

    @Test
    public void logoutClearsTheAccount() {
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class);
        // This tag opens the account fragment inside MineSecondActivity.
        intent.putExtra("tag", "fragment_mine_safe_tag");
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();

        TestSession.tap(activity.findViewById(ViewIds.tv_account_logout));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Waits with peek so the started intent stays queued for getNextStartedActivity below.
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the main screen");
        AccountManager account = AccountManager.getInstance();
        assertFalse(account.isLogin());
        assertEquals(0L, account.getUid());
        RoomUserInfoTb user = account.getUserInfo();
        // A null user and a user with uid 0 both count as cleared.
        assertTrue(user == null || user.uid == 0L);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK set, the main screen starts in a fresh task in place of
        // the existing activities.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void nicknameAndHeadPhotoAreSaved() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.login(backend, TestSession.newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class).putExtra("tag", "fragment_mine_safe_tag");
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();

        // the nickname page's field, saved with its bar's Save
        TestSession.tap(activity.findViewById(ViewIds.ic_account_name));
        // The nickname row brings up the edit fragment; its view is read only once the fragment is
        // found.
        TestSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_modify_text_tag") != null, "the nickname page");
        View nickname = activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_modify_text_tag").requireView();
        TestSession.type(nickname.findViewById(ViewIds.ed_modify_input), "Nick");
        TestSession.tap(nickname.findViewById(ViewIds.btn_bar2_more_str));
        // The request is checked on the backend first, then the saved nickname in the local user
        // info.
        TestSession.await(() -> backend.requests().contains("POST /api/user/user/updateNickname"), "the nickname saved");
        TestSession.await(() -> "Nick".equals(AccountManager.getInstance().getUserInfo().nickname), "the new nickname");

        // a photo from the album, cropped on the crop page and saved with its Save
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        // A 400 × 300 PNG written to the cache directory is the picture the album result points
        // to.
        Files.write(photo.toPath(), TestSession.png(400, 300));
        // Runs main-thread work due within 600 ms before the photo row is tapped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSession.tap(activity.findViewById(ViewIds.ic_account_photo));
        // the row's tap takes effect 200 ms later (its click guard)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Chooses the album option in the dialog the row opened.
        TestSession.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.v_photo_photo));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        TestSession.await(() -> shadow.peekNextStartedActivityForResult() != null, "the photo picker");
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Answers the picker with the file's uri, as the album would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_modify_photo_tag") != null, "the crop page");
        MinePhotoModifyFragment crop = (MinePhotoModifyFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_modify_photo_tag");
        // Save is tapped only after the photo has loaded into the cropper.
        TestSession.await(() -> crop.cropImageView.getDrawable() != null, "the photo in the cropper");
        TestSession.tap(crop.getView().findViewById(ViewIds.v_photo_save));
        TestSession.await(() -> backend.requests().contains("POST /api/user/user/headPhoto"), "the head photo saved");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unregisterTipShowsWhole() {
        String phone = TestSession.newPhone();
        TestSession.login(StandInBackend.shared(), phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class).putExtra("tag", "fragment_mine_safe_tag");
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();
        TestSession.tap(activity.findViewById(ViewIds.ic_account_unregister));
        TestSession.await(() -> activity.findViewById(ViewIds.cwtv_code_tip) != null, "the deletion page");
        CustomWeightTextView tip = activity.findViewById(ViewIds.cwtv_code_tip);
        // Waits until the tip is laid out, so its width is known.
        TestSession.awaitOnScreen(tip);
        // The tip contains the number in the form CommonUtils.maskPhone gives it.
        assertTrue(tip.getText(), tip.getText().contains(CommonUtils.maskPhone(phone)));
        // The measured text fits within the view's width less its padding, so it shows whole on
        // one line.
        assertTrue(tip.getText(), tip.textPaint.measureText(tip.getText()) <= tip.getWidth() - tip.getPaddingLeft() - tip.getPaddingRight());
    }
}
