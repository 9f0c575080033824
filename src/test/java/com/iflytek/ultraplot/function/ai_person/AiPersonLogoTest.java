package com.iflytek.ultraplot.function.ai_person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.common.views.ClickAndInputView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonAgainActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonAgainShowFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// J21: the logo tool of an IP character takes a name and a description and makes a logo from
// the IP (canvas/v1/image/logo/generate), polled and shown in the result list.
@RunWith(RobolectricTestRunner.class)
public class AiPersonLogoTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void nameAndDescriptionGiveALogoOfTheIp() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        // the user's IP made in the workshop, as its save keeps it in the IP folder
        File ipFile = new File(FileHelper.getMyPersonDir(), new File(TestSession.makeIp().currentImagePath).getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiPersonAgainActivity.class)
                .putExtra("name", "AiPersonLogoFragment").putExtra("path", ipFile.getAbsolutePath());
        AiPersonAgainActivity page = Robolectric.buildActivity(AiPersonAgainActivity.class, intent).setup().get();
        ClickAndInputView name = page.findViewById(ViewIds.caiv_logo_name);
        TestSession.await(() -> page.findViewById(ViewIds.sv_person_er_logo).isShown(), "the logo page");
        // the name's box says what it is for: its title and its hint
        assertTrue(name.titleView.isShown());
        assertEquals(page.getString(StringIds.str_my_person_logo_str), name.titleView.getText().toString());
        assertEquals(page.getString(StringIds.str_my_person_logo_str_tip), name.inputView.getHint().toString());
        TestSession.type(name.inputView, "Moon Cafe");
        TestSession.type(((ClickAndInputView) page.findViewById(ViewIds.caiv_desc_content)).inputView, "round badge");
        TestSession.tap(page.findViewById(ViewIds.v_person_er_gen));

        TestSession.await(() -> {
            AiPersonAgainShowFragment show = (AiPersonAgainShowFragment) page.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_again_show_tag");
            List<ImageDataItem> shown = show == null || show.itemsRecycler == null ? null : show.itemsRecycler.getDataList();
            return shown != null && !shown.isEmpty() && shown.get(0).imgUrl.length() > 0;
        }, "the logo");
        ImageDataItem logo = ((AiPersonAgainShowFragment) page.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_again_show_tag")).itemsRecycler.getDataList().get(0);
        assertArrayEquals(backend.fileBytes(logo.getObjectId()), Files.readAllBytes(new File(logo.imgUrl).toPath()));
        assertTrue(backend.requests().contains("POST /api/canvas/v1/image/logo/generate"));
    }
}
