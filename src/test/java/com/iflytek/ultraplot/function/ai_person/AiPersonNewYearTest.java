package com.iflytek.ultraplot.function.ai_person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.res.StringIds;
import app.res.ViewIds;
import app.viewmodel.UserViewModel;
import backend.StandInBackend;
import event.EventBus;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonJumpYearActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonYearActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonYearShareActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonList2Fragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonNewYearFragment;
import com.iflytek.ultraplot.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

// J22: while the server runs a New Year campaign the main screen switches year mode on and keeps
// the activity id; the IP page's red-envelope tool on the user's New-Year card opens the year
// tools, a template is picked and generated from the card (re-creation), and the picture goes to
// the share page.
@RunWith(RobolectricTestRunner.class)
public class AiPersonNewYearTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void redEnvelopeToolMakesANewYearPicture() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        long uid = TestSession.login(backend, TestSession.newPhone());
        // the user's New-Year card, as the customisation editor saves it
        String card = backend.putFile(uid, TestSession.png(240, 240), "image/png", "card.png");
        TestSession.post(backend, "canvas/v1/avatar/customization/save", "{\"objectId\":\"" + card + "\",\"avatarName\":\"Me\"}");
        backend.setYearActivity("ny-2027");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSession.await(() -> UserViewModel.Companion.isYearModeEnabled()
                    && "ny-2027".equals(MainActivity.Companion.getCurrentActivityId()), "the year switch");

            AiPersonJumpYearActivity home = Robolectric.buildActivity(AiPersonJumpYearActivity.class).setup().get();
            EventBus.getDefault().post("event_ai_person_page2", ""); // as a saved IP opens the list page
            TestSession.await(() -> {
                AiPersonList2Fragment l = (AiPersonList2Fragment) home.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_list2_tag");
                ImageTabDataItem item = l == null ? null : l.getCurrentPageItem();
                return item != null && item.imgUrl.length() > 0 && l.btnRecycler.isShown();
            }, "the New-Year card");
            AiPersonList2Fragment list = (AiPersonList2Fragment) home.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_list2_tag");
            List<ImageTabDataItem> tools = list.btnRecycler.getDataList();
            int red = 0;
            while (tools.get(red).nameRes != StringIds.str_new_year_red) {
                red++;
            }
            list.btnRecycler.findViewHolderForAdapterPosition(red).itemView.performClick();
            TestSession.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, "the year tools");
            Intent tool = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(AiPersonYearActivity.class.getName(), tool.getComponent().getClassName());

            AiPersonYearActivity year = Robolectric.buildActivity(AiPersonYearActivity.class, tool).setup().get();
            AiPersonNewYearFragment page = (AiPersonNewYearFragment) year.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_new_year_tag");
            TestSession.await(() -> page.templateRecycler.findViewHolderForAdapterPosition(0) != null
                    && page.templateRecycler.getDataList().get(0).imgUrl.length() > 0, "the templates");
            page.templateRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
            year.findViewById(ViewIds.v_person_er_new_year_gen).performClick();
            TestSession.await(() -> Shadows.shadowOf(year).peekNextStartedActivity() != null, "the New-Year picture");
            Intent share = Shadows.shadowOf(year).getNextStartedActivity();
            assertEquals(AiPersonYearShareActivity.class.getName(), share.getComponent().getClassName());
            File picture = new File(share.getStringExtra("path"));
            assertArrayEquals(backend.fileBytes(picture.getName().replaceFirst("\\.[^.]*$", "")), Files.readAllBytes(picture.toPath()));
            assertTrue(backend.requests().contains("GET /api/user/invite/checkPermission?activityId=ny-2027"));
            Robolectric.buildActivity(AiPersonYearShareActivity.class, share).setup();
        } finally {
            backend.setYearActivity(null);
        }
    }
}
