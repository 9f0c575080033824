/*
 * Walks from the main screen to the picture picker and on to the editor. The test writes a 600x800
 * JPEG under the app's files directory, registers a ContentProvider under the MediaStore authority
 * whose queries all return one row naming that file, and grants READ_MEDIA_IMAGES, so the picker
 * lists exactly that picture. After signing in it taps the add-picture view on MainActivity,
 * builds the picker from the intent the main screen started, taps the picture cell and checks both
 * the editor intent and the copied file.
 */
package com.iflytek.ultraplot.function.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;
import com.iflytek.ultraplot.main.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

// "Add picture" on the main screen opens the picker; with photo access it lists the device's
// pictures from MediaStore after a camera cell, and a tapped picture is copied and opens the
// editor (from=create) on the copy.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectorActivityTest {

    @Test
    public void tappedPictureIsCopiedAndOpensTheEditor() throws Exception {
        // The DATA column below holds this file's path; the byte comparison at the end shows the
        // picker read the picture from that path.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/photo.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The provider ignores the projection, selection and order it is given and always returns
        // these three columns.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        // SIZE is the real byte length of the written JPEG, and the bucket name "DCIM" matches the
        // folder the file sits in.
        rows.addRow(new Object[]{picture.getPath(), picture.length(), "DCIM"});
        // registerProviderInternal routes Robolectric's content resolver queries for the
        // MediaStore authority to this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Every query gets this same cursor, whatever its uri or selection.
                return rows;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            // The other ContentProvider methods only satisfy the abstract class and return null or
            // zero.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Grants the permission in the shadow application, so permission checks report it as held
        // and no request dialog is needed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        TestSession.agreePrivacy();
        // A fresh phone number gives a new account, so MainActivity opens for a signed-in user.
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The add-picture tap is made only once the main window's decor view is attached.
        TestSession.await(() -> main.getWindow().getDecorView().isAttachedToWindow(), "the main screen");
        TestSession.tap(main.findViewById(ViewIds.ll_main_add_pic));
        TestSession.await(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, "the picker");
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), open.getComponent().getClassName());

        // The picker is built from the exact intent the main screen started, so any extras it set
        // reach the picker unchanged.
        PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class, open).setup().get();
        RecyclerView grid = activity.findViewById(ViewIds.ctrv_photo);
        // Two children: position 0 is the camera cell and position 1 the single MediaStore row,
        // which is the one tapped.
        TestSession.await(() -> grid.getChildCount() == 2, "the camera cell and the picture");
        TestSession.tapItem(grid, 1);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        TestSession.await(() -> shadow.peekNextStartedActivity() != null, "the editor");
        Intent next = shadow.getNextStartedActivity();
        assertEquals(EditorPngActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("create", next.getStringExtra("from"));
        assertEquals("create_default", next.getStringExtra("fid"));
        assertTrue(next.getBooleanExtra("local", false));
        File copy = new File(next.getStringExtra("path"));
        // The editor must get a different file with the same bytes, so it works on a copy and not
        // on the device's picture.
        assertNotEquals(picture, copy);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
        // The picker finishes once it has handed the copy to the editor.
        assertTrue(activity.isFinishing());
    }
}
