/*
 * Runs the ID-photo flow under Robolectric. pickerFromEditor signs in a new user, opens the
 * template editor for idp-1, taps a colour swatch and create, and returns the picker intent the
 * editor started. generator starts IDPhotoGenActivity with that intent's extras and the path of a
 * PNG of the given size written to the cache folder. The photo's size decides the outcome: 200×260
 * and 210×273 pass the face check, while 40×50 is refused. The backend is shared, so a test that
 * checks requests counts only those made after its own start.
 */
package com.iflytek.ultraplot.function.id_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoEditorActivity;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoGenActivity;
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoSizeActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// ID photo: the template's editor (as the ID-photo screen opens it) takes the chosen
// background colour and the picked photo to the generator, which has the backend check the face
// and, once the face passes, generate the ID photo on that background in the template's size; a
// photo the face check refuses shows the check's tip and generates nothing.
@RunWith(RobolectricTestRunner.class)
public class IDPhotoGenTest {

    /**
     * The same backend serves all tests; its requests() log lists each call as method and path.
     */
    private final StandInBackend backend = StandInBackend.shared();

    /** The editor of template idp-1 with the colour swatches; the chosen swatch and create lead to the picker. */
    private Intent pickerFromEditor(int swatch) {
        TestSession.login(backend, TestSession.newPhone());
        // The image-reading permission is granted before the editor starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Bundle args = new Bundle();
        args.putString("template_id", "idp-1");
        args.putStringArrayList("url", new ArrayList<>());
        args.putBoolean("empty", true);
        args.putInt("from", StringIds.str_main_photo_id);
        IDPhotoEditorActivity editor = Robolectric.buildActivity(IDPhotoEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IDPhotoEditorActivity.class).putExtras(args)).setup().get();
        RecyclerView colors = editor.findViewById(ViewIds.rv_photo_bg_color);
        // the row first scrolls to the template's own swatch
        TestSession.await(() -> colors.findViewHolderForAdapterPosition(0) != null, "the colours");
        // The extra 100 ms lets the row's scroll settle, so tapItem hits the intended swatch
        // position.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSession.tapItem(colors, swatch);
        TestSession.tap(editor.findViewById(ViewIds.v_photo_editor_create));
        TestSession.await(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null, "the photo picker");
        // Takes the intent peeked above off the queue of started activities.
        return Shadows.shadowOf(editor).getNextStartedActivity();
    }

    /** The generator as the picker opens it with the picked photo of the given size. */
    private IDPhotoGenActivity generator(Intent picker, int width, int height) throws Exception {
        // The file name carries the width, so photos of different sizes do not overwrite one
        // another.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face" + width + ".png");
        Files.write(photo.toPath(), TestSession.png(width, height));
        // Copying the picker's extras carries the colour and template to the generator; only the
        // photo path is added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDPhotoGenActivity.class).putExtras(picker.getExtras())
                .putExtra("path", photo.getPath());
        return Robolectric.buildActivity(IDPhotoGenActivity.class, intent).setup().get();
    }

    @Test
    public void photoIsGeneratedOnTheChosenBackground() throws Exception {
        Intent picker = pickerFromEditor(6);
        // The chosen swatch arrives as two colours joined by a dash, painted as a gradient from
        // the top colour to the bottom one.
        assertEquals("#BF202B-#FFC2C6", picker.getStringExtra("color"));
        generator(picker, 200, 260);
        File mine = FileHelper.getIdPhotoMineDir();
        TestSession.await(() -> mine.listFiles() != null && mine.listFiles().length == 1, "the ID photo");
        BufferedImage photo = ImageIO.read(mine.listFiles()[0]);
        // The output width comes from the template's size, not from the 200-px photo.
        assertEquals(295, photo.getWidth());
        // The swatch is a gradient from its first colour at the top to its second at the bottom,
        // as the editor's preview paints it.
        assertEquals(0xBF202B, photo.getRGB(0, 0) & 0xffffff);
        assertEquals(0xFFC2C6, photo.getRGB(0, photo.getHeight() - 1) & 0xffffff);
    }

    @Test
    public void customSizeIsChosenOnTheSizePage() throws Exception {
        IDPhotoGenActivity gen = generator(pickerFromEditor(0), 210, 273);
        // The resize button is awaited because it is shown only once the ID photo has been
        // generated.
        TestSession.await(() -> gen.findViewById(ViewIds.v_photo_resize).isShown(), "the ID photo");
        TestSession.tap(gen.findViewById(ViewIds.v_photo_resize));
        TestSession.await(() -> Shadows.shadowOf(gen).peekNextStartedActivity() != null, "the size page");
        IDPhotoSizeActivity size = Robolectric.buildActivity(IDPhotoSizeActivity.class, Shadows.shadowOf(gen).getNextStartedActivity()).setup().get();
        // the presets' names read light on the dark page
        RecyclerView presets = size.findViewById(ViewIds.rv_size_list);
        TestSession.await(() -> presets.findViewHolderForAdapterPosition(1) != null, "the presets");
        CustomWeightTextView name = presets.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.tv_size_name);
        // The view's colour state list may be null, in which case its plain text colour is read. A
        // luminance over 0.5 means a light colour.
        assertTrue(Color.luminance(name.textColorStateList == null ? name.getTextColorInt()
                : name.textColorStateList.getColorForState(name.getDrawableState(), name.getTextColorInt())) > 0.5f);
        TestSession.tap(size.findViewById(ViewIds.iv_size_wh));
        // The 600 ms idle comes before typing into the custom-size fields.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSession.type(size.findViewById(ViewIds.ed_size_w), "300");
        TestSession.type(size.findViewById(ViewIds.ed_size_h), "400");
        TestSession.tap(size.findViewById(ViewIds.v_size_sure));
        // Confirming finishes the size page, and the chosen size is read from its result intent.
        TestSession.await(size::isFinishing, "the chosen size");
        Intent chosen = Shadows.shadowOf(size).getResultIntent();
        assertEquals(300, chosen.getIntExtra("width", 0));
        assertEquals(400, chosen.getIntExtra("height", 0));
    }

    @Test
    public void refusedFaceShowsTheTipAndGeneratesNothing() throws Exception {
        Intent picker = pickerFromEditor(0);
        // The request count before generation limits the checks below to this test's own calls on
        // the shared backend.
        int before = backend.requests().size();
        IDPhotoGenActivity gen = generator(picker, 40, 50);
        TextView tip = gen.findViewById(ViewIds.tv_check_face_tip);
        TestSession.await(() -> tip.getText().length() > 0, "the face check's tip");
        assertEquals("picture too small for a portrait", tip.getText().toString());
        List<String> sent = backend.requests().subList(before, backend.requests().size());
        assertTrue(sent.contains("POST /api/ai/v1/portrait/face-assess"));
        // Nothing is generated once the face check refuses the photo.
        assertFalse(sent.contains("POST /api/canvas/v1/portrait/generate"));
    }
}
