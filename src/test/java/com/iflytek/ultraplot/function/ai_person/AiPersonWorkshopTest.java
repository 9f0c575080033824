package com.iflytek.ultraplot.function.ai_person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import app.res.ViewIds;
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
import org.robolectric.Shadows;

// J20: a photo picked for the IP workshop is analysed into inspiration words, which the page
// shows; "generate" makes the IP picture (avatar-workshop), and "save" stores it as the user's IP,
// which the avatar list then shows with the generated picture.
@RunWith(RobolectricTestRunner.class)
public class AiPersonWorkshopTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void photoBecomesTheUsersIpCharacter() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "person.png");
        Files.write(photo.toPath(), TestSession.png(300, 400));

        // as the photo picker opens the workshop editor (AI-person channel)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiPersonEditorActivity.class)
                .putExtra("total_count", 0).putExtra("path", photo.getAbsolutePath());
        AiPersonEditorActivity editor = Robolectric.buildActivity(AiPersonEditorActivity.class, intent).setup().get();
        TestSession.await(() -> editor.findViewById(ViewIds.v_ai_person_btn).isShown(), "the inspiration words");
        // the words the analysis finds in the picture (a blue, bright, portrait photo), the last found first
        ViewGroup names = editor.findViewById(ViewIds.clvg_ai_person_names);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < names.getChildCount(); i++) {
            TextView word = names.getChildAt(i).findViewById(ViewIds.tv_ai_person_editor_name);
            if (word != null) {
                words.add(word.getText().toString());
            }
        }
        assertEquals(Arrays.asList("bright", "portrait", "blue"), words);
        editor.findViewById(ViewIds.tv_ai_person_gen).performClick();

        AiPersonShow2Fragment show = shownResult(editor);
        byte[] generated = Files.readAllBytes(new File(show.currentImagePath).toPath());
        show.getView().findViewById(ViewIds.v_person_show2_func).performClick();
        TestSession.await(editor::isFinishing, "the save");

        ShangViewModel list = new ShangViewModel();
        list.refreshAvatarList(10, true);
        List<ImageTabDataItem> avatars = TestSession.await(list.tabItemsData);
        assertEquals(1, avatars.size());
        assertArrayEquals(generated, Files.readAllBytes(new File(avatars.get(0).imgUrl).toPath()));
        assertArrayEquals(generated, backend.fileBytes(new File(avatars.get(0).imgUrl).getName().replaceFirst("\\.[^.]*$", "")));
    }

    /** The generation page once its picture is made, past the opening clip that reveals it. */
    static AiPersonShow2Fragment shownResult(AiPersonEditorActivity editor) {
        TestSession.await(() -> {
            AiPersonShow2Fragment show = (AiPersonShow2Fragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_show2_tag");
            return show != null && show.currentImagePath != null && !show.currentImagePath.isEmpty();
        }, "the IP picture");
        AiPersonShow2Fragment show = (AiPersonShow2Fragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_show2_tag");
        // Robolectric plays no video: the opening clip that reveals the result ends when the test says so.
        VideoView video = show.getView().findViewById(ViewIds.lvv_ai_person_mp4);
        TestSession.await(() -> {
            Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
            return show.buttonRow.isShown();
        }, "the opening clip");
        return show;
    }
}
