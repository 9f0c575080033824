/*
 * Covers the IP workshop in two steps. First, an editor opened on a cache-dir photo is used for
 * the words dialog, and a typed word must join the word row. Then TestSession.makeIp runs the
 * workshop, and the test reads the analysed words from the result's activity. It also reads the
 * saved picture from the IP folder. Finally a fresh ShangViewModel loads the avatar list, and its
 * only entry must match that picture on disk and on the backend.
 */
package com.iflytek.ultraplot.function.ai_person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.viewmodel.ShangViewModel;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonEditorActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonShow2Fragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// A photo picked for the IP workshop is analysed into inspiration words, which the page
// shows; "generate" makes the IP picture (avatar-workshop), and "save" stores it as the user's IP,
// which the avatar list then shows with the generated picture.
@RunWith(RobolectricTestRunner.class)
public class AiPersonWorkshopTest {

    /**
     * Reaches the shared backend once before any test runs.
     */
    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void photoBecomesTheUsersIpCharacter() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        // a word of the user's own, typed in the words dialog, joins the words
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.png");
        Files.write(photo.toPath(), TestSession.png(300, 400));
        // Opened with total_count 0 and the path of a 300 by 400 PNG in the cache dir.
        AiPersonEditorActivity editor = Robolectric.buildActivity(AiPersonEditorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AiPersonEditorActivity.class).putExtra("total_count", 0).putExtra("path", photo.getAbsolutePath())).setup().get();
        TestSession.await(() -> editor.findViewById(ViewIds.v_ai_person_btn).isShown(), "the inspiration words");
        ViewGroup added = editor.findViewById(ViewIds.clvg_ai_person_names);
        // The row's last child opens the words dialog. A confirmed word is placed just before it,
        // which the wait below checks at childCount - 2.
        TestSession.tap(added.getChildAt(added.getChildCount() - 1));
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.ed_ai_person_editor_input) != null, "the words dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText box = dialog.findViewById(ViewIds.ed_ai_person_editor_input);
        assertEquals(editor.getString(StringIds.str_toast_input_word), box.getHint().toString());
        // dark words on the dialog's light box and Cancel button
        assertTrue(Color.luminance(box.getCurrentTextColor()) < 0.5f);
        assertTrue(Color.luminance(((TextView) dialog.findViewById(ViewIds.tv_left_text)).getCurrentTextColor()) < 0.5f);
        TestSession.type(box, "sunny");
        // The right button confirms the typed word.
        TestSession.tap(dialog.findViewById(ViewIds.tv_right_text));
        TestSession.await(() -> "sunny".equals(((TextView) added.getChildAt(added.getChildCount() - 2).findViewById(ViewIds.tv_ai_person_editor_name)).getText().toString()), "the typed word");

        AiPersonShow2Fragment show = TestSession.makeIp();
        // the words the analysis finds in the picture (a blue, bright, portrait photo), the last found first
        ViewGroup names = show.requireActivity().findViewById(ViewIds.clvg_ai_person_names);
        List<String> words = new ArrayList<>();
        // Children without a tv_ai_person_editor_name view are skipped, so only word tiles are
        // collected.
        for (int i = 0; i < names.getChildCount(); i++) {
            TextView word = names.getChildAt(i).findViewById(ViewIds.tv_ai_person_editor_name);
            if (word != null) {
                words.add(word.getText().toString());
            }
        }
        assertEquals(Arrays.asList("bright", "portrait", "blue"), words);
        // the generated picture as the save keeps it in the IP folder
        byte[] generated = Files.readAllBytes(new File(FileHelper.getMyPersonDir(), new File(show.currentImagePath).getName()).toPath());

        ShangViewModel list = new ShangViewModel();
        // A new ShangViewModel refreshes the avatar list with 10 and true; TestSession.await
        // returns the value of tabItemsData once it is set.
        list.refreshAvatarList(10, true);
        List<ImageTabDataItem> avatars = TestSession.await(list.tabItemsData);
        // Exactly one avatar is expected: the IP saved through makeIp.
        assertEquals(1, avatars.size());
        // The avatar's image must be the saved picture, both on disk and on the backend under its
        // file name without extension.
        assertArrayEquals(generated, Files.readAllBytes(new File(avatars.get(0).imgUrl).toPath()));
        assertArrayEquals(generated, backend.fileBytes(new File(avatars.get(0).imgUrl).getName().replaceFirst("\\.[^.]*$", "")));
    }
}
