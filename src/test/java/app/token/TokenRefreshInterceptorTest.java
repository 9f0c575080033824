/*
 * Signs in a new phone number on the shared StandInBackend, makes the backend treat the current
 * access tokens as expired, then calls UserRepository.fetchUserInfo and waits for onComplete. It
 * checks that the answer succeeds with the signed-in uid, that the account is still logged in with
 * a different access token, and that a refresh-token request appears among the requests made after
 * the expiry.
 */
package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import account.AccountManager;
import app.repo.UserRepository;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The rule every signed-in job rests on: an expired access token (code 100002) is refreshed with
// the refresh token, stored, and the request is repeated, so the caller gets its answer and the
// user stays signed in.
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshInterceptorTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRepeated() {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        String oldToken = AccountManager.getInstance().getToken().accessToken;
        backend.expireAccessTokens();
        // Only requests from this index on are inspected, so the login and any earlier tests on
        // the shared backend don't count.
        int before = backend.requests().size();

        AtomicReference<BaseDto<RoomUserInfoTb>> answer = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        new UserRepository().fetchUserInfo(new BaseRepoCallback<BaseDto<RoomUserInfoTb>>() {
            @Override
            public void onSuccess(BaseDto<RoomUserInfoTb> data) {
                answer.set(data);
            }

            @Override
            public void onComplete() {
                done.set(true);
            }
        });
        // Waits on onComplete rather than onSuccess, so the assertions below also run when the
        // call fails.
        TestSession.await(done::get, "user info");

        // The assertion message is the answer's message, so a failed call shows the server's
        // reason.
        assertTrue(String.valueOf(answer.get() == null ? null : answer.get().getMessage()), answer.get().isSuccess());
        assertEquals(uid, answer.get().data.uid);
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isLogin());
        assertNotEquals(oldToken, account.getToken().accessToken);
        List<String> requests = backend.requests().subList(before, backend.requests().size());
        // Requests are matched by method and path prefix, since the query string after the
        // question mark varies.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /api/user/user/refreshToken?")));
    }
}
