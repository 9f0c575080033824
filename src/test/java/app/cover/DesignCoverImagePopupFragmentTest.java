/*
 * Runs the cover editor's image popup on a generated picture and checks the returned cut-out pixel
 * by pixel. The test logs in against StandInBackend and writes a white 60 × 80 PNG with a red 20 ×
 * 20 square at (20, 30). It then opens DesignCoverExtraActivity on that picture, taps the matte
 * button and waits for the activity to finish with its result.
 */
package app.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.res.ViewIds;
import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverExtraActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

// Cut-out, as the cover editor's image popup runs it: "matte" uploads the picture, asks the
// backend for a cut-out, polls it to the end and returns the cut-out file, whose plain background
// is now transparent while the subject stays.
@RunWith(RobolectricTestRunner.class)
public class DesignCoverImagePopupFragmentTest {

    @Test
    public void matteReturnsTheCutOutPicture() throws Exception {
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        // AWT is used here only to make and read image files; headless mode keeps it from needing
        // a display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage photo = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 80);
        g.setColor(Color.RED);
        g.fillRect(20, 30, 20, 20);
        g.dispose();
        File picture = new File(FileHelper.getWorkDir(), "cover-photo.png");
        ImageIO.write(photo, "png", picture);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignCoverExtraActivity.class);
        // tag_name picks the popup fragment inside the host activity, and path gives it the
        // picture.
        intent.putExtra("tag_name", "fragment_design_cover_image_popup_tag");
        intent.putExtra("path", picture.getAbsolutePath());
        Activity activity = Robolectric.buildActivity(DesignCoverExtraActivity.class, intent).setup().get();
        TestSession.tap(activity.findViewById(ViewIds.tv_design_cover_image_popup_matte));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The activity finishing is the sign that the cut-out result has been set.
        TestSession.await(activity::isFinishing, "the cut-out");
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        BufferedImage cut = ImageIO.read(new File(shadow.getResultIntent().getStringExtra("path")));
        // Pixel (2, 2) lies in the white background and must have alpha 0 after the cut-out.
        assertEquals(0, cut.getRGB(2, 2) >>> 24);
        // Pixel (30, 40) lies inside the red square, which spans x 20 to 39 and y 30 to 49, and
        // must stay opaque pure red.
        assertTrue((cut.getRGB(30, 40) >>> 24) == 255 && (cut.getRGB(30, 40) & 0xffffff) == 0xff0000);
    }
}
