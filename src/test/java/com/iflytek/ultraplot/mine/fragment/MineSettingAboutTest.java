package com.iflytek.ultraplot.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import app.res.StringIds;
import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.h5.activity.H5Activity;
import com.iflytek.ultraplot.mine.activity.MineSecondActivity;

import java.time.Duration;

import logging.LogSwitch;

import web.PrivacyFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

// Settings -> About. Four taps on the app icon turn logging on, and the About page then offers
// "share log", which shares the zipped logs; the user agreement opens in the H5 page on its address.
@RunWith(RobolectricTestRunner.class)
public class MineSettingAboutTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    /**
     * Taps a row, then gives the main looper 300 ms, which is 100 ms more than the debounce, so
     * the next tap is not swallowed and the work the tap posted has run.
     */
    private static void tapRow(RecyclerView list, int position) {
        TestSession.tapItem(list, position);
        // Row taps are debounced by 200 ms.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Covers three steps that must run in order: turning logging on, sharing the log that only
     * then appears, and opening the agreement.
     */
    @Test
    public void aboutOpensTheAgreementAndIconTapsTurnLoggingOn() {
        // Each run uses a new phone number, so the account does not depend on what an earlier test
        // left in the shared backend.
        TestSession.online();
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class);
        // The "tag" extra picks the fragment the activity shows, and the lookup below uses the
        // same string, so the two must match.
        intent.putExtra("tag", "fragment_mine_setting_tag");
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();
        MineSettingFragment setting = (MineSettingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_mine_setting_tag");

        // The row is found by its string id rather than a fixed position; the index into items is
        // used as the adapter position, which assumes items is the order the list shows.
        tapRow(setting.settingList, setting.items.indexOf(findItem(setting, StringIds.str_about_app)));
        // The tap only schedules the fragment transaction, so the test polls until About has been
        // added.
        TestSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_about_tag") != null, "About");
        MineAboutFragment about = (MineAboutFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_about_tag");
        // The fragment can be added before its view exists, and the icon lookup below needs the
        // view.
        TestSession.await(() -> about.getView() != null, "the About view");

        // Four taps on the icon turn logging on.
        LogSwitch.setLogOpen(false);
        // Logging is forced off just above, so the assert can only pass because of these taps;
        // each tap gets 100 ms of looper time before the next.
        for (int i = 0; i < 4; i++) {
            TestSession.tap(about.getView().findViewById(ViewIds.iv_mine_about_icon));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(LogSwitch.isLogOpen());

        // Opened again, About offers "share log" last; it shares the zipped log files.
        activity.onBackPressed();
        tapRow(setting.settingList, setting.items.indexOf(findItem(setting, StringIds.str_about_app)));
        // Waits for an instance other than the first About with its view built, so the row checks
        // below read the list rebuilt after logging turned on, not the popped fragment.
        TestSession.await(() -> {
            MineAboutFragment f = (MineAboutFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_about_tag");
            return f != null && f != about && f.getView() != null;
        }, "About again");
        MineAboutFragment again = (MineAboutFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_about_tag");
        // The shadow records the activities started from this activity: peekNextStartedActivity
        // leaves the entry in place and getNextStartedActivity removes it.
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Index of the last row, e.g. 4 for five rows; an empty list gives -1 and the get below
        // throws.
        int last = again.items.size() - 1;
        assertEquals(StringIds.str_share_log, again.items.get(last).nameRes);
        tapRow(again.recyclerView, last);
        // Polls with peek so the share is not consumed while waiting; the get that follows removes
        // it, so the get after the next tap returns the H5 start.
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the share");
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the stream is read
        // from the inner intent.
        Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        Uri zip = inner.getParcelableExtra(Intent.EXTRA_STREAM);
        // String.valueOf turns a missing Uri into "null", which fails the check with a message
        // instead of throwing.
        assertTrue(String.valueOf(zip), String.valueOf(zip).endsWith(".zip"));

        // The user agreement: the H5 page loads its address.
        tapRow(again.recyclerView, 0);
        // There is no wait here; the start must already be recorded after tapRow's 300 ms, and the
        // share intent was removed above, so this returns the page start.
        Intent page = shadow.getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // Builds the H5 activity from the recorded intent, so it gets exactly the extras the About
        // page put in.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, page).setup().get();
        PrivacyFragment agreement = (PrivacyFragment) h5.getSupportFragmentManager().findFragmentByTag("fragment_privacy_tag");
        assertNotNull("no agreement page", agreement);
        WebView web = agreement.webView;
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        // startsWith allows text after the base address, such as query parameters; the message
        // shows the loaded URL when it fails.
        assertTrue(loaded, loaded.startsWith(UrlBSConstant.DEFAULT_USER));
    }

    /**
     * Changes the user while Settings stays in the back stack, then checks that the refreshed list
     * has not added a second QR row.
     */
    @Test
    public void aNewNicknameKeepsOneQrRow() {
        StandInBackend backend = StandInBackend.shared();
        TestSession.online();
        TestSession.login(backend, TestSession.newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class);
        intent.putExtra("tag", "fragment_mine_setting_tag");
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();
        MineSettingFragment setting = (MineSettingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_mine_setting_tag");
        // Baseline: a new login shows exactly one QR row before any change.
        assertEquals(1, qrRows(setting));

        // Account -> name: the saved nickname updates the current user while Settings lies below.
        tapRow(setting.settingList, setting.items.indexOf(findItem(setting, StringIds.str_account_safe)));
        // Polls until the Account page has inflated its name row, since the row tap only schedules
        // the page.
        TestSession.await(() -> activity.findViewById(ViewIds.ic_account_name) != null, "Account");
        TestSession.tap(activity.findViewById(ViewIds.ic_account_name));
        TestSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_modify_text_tag") != null, "the nickname page");
        View nickname = activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_modify_text_tag").requireView();
        TestSession.type(nickname.findViewById(ViewIds.ed_modify_input), "Nick");
        TestSession.tap(nickname.findViewById(ViewIds.btn_bar2_more_str));
        // Waits for both effects: the backend has recorded the POST, in its "METHOD path" form,
        // and the local account already carries the new name.
        TestSession.await(() -> backend.requests().contains("POST /api/user/user/updateNickname")
                && "Nick".equals(AccountManager.getInstance().getUserInfo().nickname), "the new nickname");
        // Saving pops the nickname page; one back press then leaves Account, and isVisible is
        // awaited before Settings is counted again.
        TestSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_mine_modify_text_tag") == null, "Account again");
        activity.onBackPressed();
        TestSession.await(setting::isVisible, "Settings again");

        assertEquals(1, qrRows(setting));
    }

    /** The WeChat QR rows the settings list shows. */
    private static int qrRows(MineSettingFragment f) {
        // Counts from the list's own data, not from f.items, so the result is what is shown; both
        // WeChat tip strings count as QR rows.
        int rows = 0;
        for (ImageTabDataItem item : f.settingList.getDataList()) {
            if (item.nameRes == StringIds.str_about_wechat_tip || item.nameRes == StringIds.str_about_wechat_tip_two) {
                rows++;
            }
        }
        return rows;
    }

    /**
     * Returns the first row in items whose nameRes matches; a missing row fails with its id in the
     * message, instead of indexOf(null) giving -1 and a tap at -1.
     */
    private static ImageTabDataItem findItem(MineSettingFragment f, int nameRes) {
        for (ImageTabDataItem item : f.items) {
            if (item.nameRes == nameRes) {
                return item;
            }
        }
        throw new AssertionError("no row " + nameRes);
    }
}
