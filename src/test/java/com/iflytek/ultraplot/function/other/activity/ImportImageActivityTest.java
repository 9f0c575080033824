/*
 * Drives ImportImageActivity with an ACTION_SEND intent built by share, which writes the given
 * bytes to a temporary file and passes that file's Uri as EXTRA_STREAM. Each test first sets the
 * stored "sp_user_token" value, through signedIn or to an empty JSON object, and only then calls
 * share, since setup runs the activity through create, start and resume before it returns. The
 * tests then check which activity the import started, if any, and that the import activity
 * finishes.
 */
package com.iflytek.ultraplot.function.other.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.util2.SpUtils;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.login.activity.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// A picture shared to the app (ACTION_SEND) opens the editor for a signed-in user and the
// login page otherwise; a shared file that is no picture opens nothing.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportImageActivityTest {

    /**
     * TemporaryFolder gives each test its own folder and deletes it afterwards, so tests can reuse
     * the file name "shared.png" without clashing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity share(byte[] content, String name) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportImageActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // setup leaves the activity resumed; what it started is read afterwards from its shadow.
        return Robolectric.buildActivity(ImportImageActivity.class, intent).setup().get();
    }

    private static void signedIn() {
        // A token with an access token and a uid counts as signed in here; the logged-out test
        // stores "{}", which has neither.
        SpUtils.getDefault().putString("sp_user_token", "{\"accessToken\":\"token-1\",\"uid\":42}");
    }

    @Test
    public void sharedPictureOpensTheEditorWhenLoggedIn() throws Exception {
        signedIn();
        Activity activity = share(TestSession.png(600, 800), "shared.png");
        ShadowActivity shadow = Shadows.shadowOf(activity);

        // The editor start is awaited, while the login start in the next test is read straight
        // after setup.
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the editor");
        Intent next = shadow.getNextStartedActivity();
        assertEquals(EditorPngActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("create", next.getStringExtra("from"));
        // The "path" extra must name a file that exists on disk.
        assertTrue(new File(next.getStringExtra("path")).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedPictureOpensLoginWhenLoggedOut() throws Exception {
        SpUtils.getDefault().putString("sp_user_token", "{}");
        Activity activity = share(TestSession.png(600, 800), "shared.png");

        // No await: the login page has already been started by the time setup returns.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_jump_main_flag", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedFileThatIsNoPictureOpensNothing() throws Exception {
        signedIn();
        Activity activity = share("not a picture".getBytes(StandardCharsets.UTF_8), "notes.txt");

        // Waiting for the activity to finish first means the null below shows that nothing was
        // started, not that a start is still pending.
        TestSession.await(activity::isFinishing, "the import to end");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
