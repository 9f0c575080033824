/*
 * Drives AiPersonAgainActivity for three tools made from the user's IP character: logo, stickers
 * and creative product. The first two tests open the page directly, choosing the tool with the
 * name extra. The product test reaches it through the IP list's tool buttons instead. Each test
 * polls the result fragment's recycler until the first item has a downloaded image. It then checks
 * the request log and, for logo and product, the file bytes against the backend.
 */
package com.iflytek.ultraplot.function.ai_person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.common.views.ClickAndInputView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonAgainActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonAgainShowFragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonCreateFragment;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonList2Fragment;

import java.awt.image.BufferedImage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import javax.imageio.ImageIO;

// The logo tool of an IP character takes a name and a description and makes a logo from
// the IP (canvas/v1/image/logo/generate), polled and shown in the result list; the product tool,
// reached from the IP list's tools, takes a product type and a description and makes the product
// from the IP (canvas/v1/image/creative-product/generate).
@RunWith(RobolectricTestRunner.class)
public class AiPersonLogoTest {

    /**
     * Reaches the shared backend once before any test runs.
     */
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

        // The name extra picks the tool the page opens; the wait on sv_person_er_logo below
        // confirms the logo tool was shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiPersonAgainActivity.class)
                .putExtra("name", "AiPersonLogoFragment").putExtra("path", ipFile.getAbsolutePath());
        AiPersonAgainActivity page = Robolectric.buildActivity(AiPersonAgainActivity.class, intent).setup().get();
        ClickAndInputView name = page.findViewById(ViewIds.caiv_logo_name);
        TestSession.await(() -> page.findViewById(ViewIds.sv_person_er_logo).isShown(), "the logo page");
        // the name's box says what it is for: its title and its hint
        assertTrue(name.titleView.isShown());
        assertEquals(page.getString(StringIds.str_my_person_logo_str), name.titleView.getText().toString());
        assertEquals(page.getString(StringIds.str_my_person_logo_str_tip), name.inputView.getHint().toString());
        // Both boxes are filled before Generate, so the request carries a name and a description.
        TestSession.type(name.inputView, "Moon Cafe");
        TestSession.type(((ClickAndInputView) page.findViewById(ViewIds.caiv_desc_content)).inputView, "round badge");
        TestSession.tap(page.findViewById(ViewIds.v_person_er_gen));

        // The null checks let the poll run before the fragment or its recycler exist. A non-empty
        // imgUrl on the first item marks the result as downloaded.
        TestSession.await(() -> {
            AiPersonAgainShowFragment show = (AiPersonAgainShowFragment) page.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_again_show_tag");
            List<ImageDataItem> shown = show == null || show.itemsRecycler == null ? null : show.itemsRecycler.getDataList();
            return shown != null && !shown.isEmpty() && shown.get(0).imgUrl.length() > 0;
        }, "the logo");
        ImageDataItem logo = ((AiPersonAgainShowFragment) page.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_again_show_tag")).itemsRecycler.getDataList().get(0);
        // The item's object id names the backend file, and the local file at imgUrl must hold
        // exactly those bytes, so the result was downloaded and not only listed.
        assertArrayEquals(backend.fileBytes(logo.getObjectId()), Files.readAllBytes(new File(logo.imgUrl).toPath()));
        assertTrue(backend.requests().contains("POST /api/canvas/v1/image/logo/generate"));
    }

    @Test
    public void descriptionGivesStickersOfTheIp() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        File ipFile = new File(FileHelper.getMyPersonDir(), new File(TestSession.makeIp().currentImagePath).getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiPersonAgainActivity.class)
                .putExtra("name", "AiPersonFaceFragment").putExtra("path", ipFile.getAbsolutePath());
        AiPersonAgainActivity page = Robolectric.buildActivity(AiPersonAgainActivity.class, intent).setup().get();
        TestSession.await(() -> page.findViewById(ViewIds.sv_person_er_face).isShown(), "the sticker page");
        // the description box says what it is for; Generate says what it does
        EditText description = page.findViewById(ViewIds.ed_person_er_face_input);
        // Hint and button text are compared with the string resources, so a wrong label fails even
        // when generation works.
        assertEquals(page.getString(StringIds.str_my_person_desc_content_tip_three), description.getHint().toString());
        TextView generate = page.findViewById(ViewIds.v_person_er_gen);
        assertEquals(page.getString(StringIds.str_my_person_start_gen), generate.getText().toString());
        TestSession.type(description, "waving hello");
        TestSession.tap(generate);

        // Same readiness poll as the logo test; here only the request log is checked, not the file
        // bytes.
        TestSession.await(() -> {
            AiPersonAgainShowFragment show = (AiPersonAgainShowFragment) page.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_again_show_tag");
            List<ImageDataItem> shown = show == null || show.itemsRecycler == null ? null : show.itemsRecycler.getDataList();
            return shown != null && !shown.isEmpty() && shown.get(0).imgUrl.length() > 0;
        }, "the stickers");
        assertTrue(backend.requests().contains("POST /api/canvas/v1/image/emoticon/generate"));
    }

    @Test
    public void productTypeAndDescriptionGiveAProductOfTheIp() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.agreePrivacy();
        TestSession.login(backend, TestSession.newPhone());
        // the IP page, on which the user's saved IP opens the IP list
        AiPersonActivity home = Robolectric.buildActivity(AiPersonActivity.class).setup().get();
        // The IP page is built before the IP is made, so the wait below needs the list to pick up
        // the new IP on its own.
        File ipFile = new File(FileHelper.getMyPersonDir(), new File(TestSession.makeIp(true).currentImagePath).getName());
        TestSession.await(() -> {
            AiPersonList2Fragment l = (AiPersonList2Fragment) home.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_list2_tag");
            return l != null && l.getCurrentPageItem() != null && l.btnRecycler.isShown();
        }, "the IP list");
        AiPersonList2Fragment list = (AiPersonList2Fragment) home.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_list2_tag");
        List<ImageTabDataItem> tools = list.btnRecycler.getDataList();
        int product = 0;
        // Scans the tool buttons for the one labelled str_my_person_my_create. If none matches,
        // get runs past the end and the test fails with an index error.
        while (tools.get(product).nameRes != StringIds.str_my_person_my_create) {
            product++;
        }
        TestSession.tapItem(list.btnRecycler, product);
        TestSession.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, "the product page");
        // The product page is built from the intent the IP list started, carrying whatever extras
        // the list set.
        AiPersonAgainActivity page = Robolectric.buildActivity(AiPersonAgainActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // The fragment is fetched by its companion tag right after setup; the wait below covers
        // views that are still loading.
        AiPersonCreateFragment create = (AiPersonCreateFragment) page.getSupportFragmentManager().findFragmentByTag(AiPersonCreateFragment.Companion.tag());
        // Ready when the content is shown and exactly two product types are listed; index 1, the
        // second type, is then picked.
        TestSession.await(() -> create.createContent.isShown() && create.typeRecycler.getDataList().size() == 2, "the product types");
        TestSession.tapItem(create.typeRecycler, 1);
        TestSession.type(create.descInput.inputView, "blue stripes");
        TestSession.tap(create.genButton);

        TestSession.await(() -> {
            AiPersonAgainShowFragment show = (AiPersonAgainShowFragment) page.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_again_show_tag");
            List<ImageDataItem> shown = show == null || show.itemsRecycler == null ? null : show.itemsRecycler.getDataList();
            return shown != null && !shown.isEmpty() && shown.get(0).imgUrl.length() > 0;
        }, "the product");
        ImageDataItem made = ((AiPersonAgainShowFragment) page.getSupportFragmentManager().findFragmentByTag("fragment_ai_person_again_show_tag")).itemsRecycler.getDataList().get(0);
        byte[] bytes = Files.readAllBytes(new File(made.imgUrl).toPath());
        assertArrayEquals(backend.fileBytes(made.getObjectId()), bytes);
        assertTrue(backend.requests().contains("POST /api/canvas/v1/image/creative-product/generate"));
        // made from the IP picture: its size, recoloured and captioned
        BufferedImage ip = ImageIO.read(ipFile);
        BufferedImage result = ImageIO.read(new File(made.imgUrl));
        // Width and height must equal the IP picture's, compared as one WxH string so a failure
        // prints both.
        assertEquals(ip.getWidth() + "x" + ip.getHeight(), result.getWidth() + "x" + result.getHeight());
        // The bytes must still differ, so the product is not the IP file handed back unchanged.
        assertFalse(Arrays.equals(Files.readAllBytes(ipFile.toPath()), bytes));
    }
}
