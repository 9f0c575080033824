package com.iflytek.ultraplot.function.editor_png.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.DrawableIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import kotlin.Pair;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// J14: the editor's add-picture materials panel, featured tab: the backend's featured category
// gives the tab and its system materials; a tapped free material is downloaded and handed to the
// editor as an add-picture tool click with the local file; a VIP-only one asks for VIP instead.
@RunWith(RobolectricTestRunner.class)
public class SecondPicMaterialFragmentTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void tappedFeaturedMaterialIsDownloadedAndAddedToTheEditor() throws Exception {
        TestSession.login(StandInBackend.shared(), TestSession.newPhone());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SecondPicMaterialFragment panel = new SecondPicMaterialFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        AtomicReference<Pair<Integer, ToolDataItem>> clicked = new AtomicReference<>();
        Consumer<Pair<Integer, ToolDataItem>> editor = clicked::set;
        EventBus.getInstance().subscribe("event_tool_click", editor);

        TestSession.await(() -> panel.tabRecycler.findViewHolderForAdapterPosition(1) != null, "the panel's tabs");
        panel.tabRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSession.await(() -> featured(panel) != null && featured(panel).picRecycler.getDataList().size() == 2, "the featured materials");
        SecondPicMaterialPicFragment page = featured(panel);
        assertEquals("shapes", page.selectedTabKey);
        List<ImageDataItem> materials = page.picRecycler.getDataList();
        assertEquals("sm-1", materials.get(0).id);
        TestSession.await(() -> materials.get(0).imgUrl.length() > 0 && page.picRecycler.findViewHolderForAdapterPosition(0) != null, "the material's thumbnail");

        page.picRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSession.await(() -> clicked.get() != null, "the picture handed to the editor");
        assertEquals(DrawableIds.ic_tool_add_pic, (int) clicked.get().getFirst());
        BufferedImage added = ImageIO.read(new File(clicked.get().getSecond().addPicPath));
        assertEquals(256, added.getWidth());
        assertFalse(clicked.get().getSecond().isServer());

        clicked.set(null);
        assertNull(page.vipDialog);
        page.picRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(page.vipDialog);
        assertNull(clicked.get());
        EventBus.getInstance().unsubscribe("event_tool_click", editor);
    }

    private static SecondPicMaterialPicFragment featured(SecondPicMaterialFragment panel) {
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (f instanceof SecondPicMaterialPicFragment && ((SecondPicMaterialPicFragment) f).isPicType()) {
                return (SecondPicMaterialPicFragment) f;
            }
        }
        return null;
    }
}
