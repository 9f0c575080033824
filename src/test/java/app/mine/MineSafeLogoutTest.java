package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import account.AccountManager;
import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.main.MainActivity;
import com.iflytek.ultraplot.mine.activity.MineSecondActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

// J29: "log out" on the account page drops the token and the user info and returns to the main
// screen as a new task.
@RunWith(RobolectricTestRunner.class)
public class MineSafeLogoutTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void logoutClearsTheAccount() {
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class);
        intent.putExtra("tag", "fragment_mine_safe_tag");
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();

        TestSession.tap(activity.findViewById(ViewIds.tv_account_logout));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the main screen");
        AccountManager account = AccountManager.getInstance();
        assertFalse(account.isLogin());
        assertEquals(0L, account.getUid());
        RoomUserInfoTb user = account.getUserInfo();
        assertTrue(user == null || user.uid == 0L);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
