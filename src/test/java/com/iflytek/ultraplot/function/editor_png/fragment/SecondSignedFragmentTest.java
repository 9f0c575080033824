package com.iflytek.ultraplot.function.editor_png.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.DrawableIds;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import event.EventBus;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import kotlin.Pair;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// J14 signatures: the user's signature (an AI material) is listed with a small thumbnail, and a
// tapped signature goes to the editor as the full-size picture, not the thumbnail.
@RunWith(RobolectricTestRunner.class)
public class SecondSignedFragmentTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void tappedSignatureIsAddedAtFullSize() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        String signature = backend.putFile(uid, TestSession.png(1200, 300), "image/png", "signature.png");
        TestSession.post(backend, "canvas/aiMaterials/create", "{\"objectId\":\"" + signature + "\",\"type\":2,\"materialType\":2}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SecondSignedFragment panel = new SecondSignedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        AtomicReference<Pair<Integer, ToolDataItem>> clicked = new AtomicReference<>();
        Consumer<Pair<Integer, ToolDataItem>> editor = clicked::set;
        EventBus.getInstance().subscribe("event_tool_click", editor);

        SecondSignedSignedFragment mine = (SecondSignedSignedFragment) panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SecondSignedSignedFragment && SecondSignedSignedFragment.getPosition((SecondSignedSignedFragment) f) == 0)
                .findFirst().get();
        TestSession.await(() -> mine.recyclerView.getDataList().size() == 2 && mine.recyclerView.getDataList().get(1).getImgUrl().length() > 0
                && mine.recyclerView.findViewHolderForAdapterPosition(1) != null, "the signature's thumbnail");
        assertEquals(signature, mine.recyclerView.getDataList().get(1).getObjectId());
        mine.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSession.await(() -> clicked.get() != null, "the signature handed to the editor");
        EventBus.getInstance().unsubscribe("event_tool_click", editor);

        assertEquals(DrawableIds.ic_tool_signed, (int) clicked.get().getFirst());
        assertTrue(clicked.get().getSecond().isServer());
        assertEquals(1200, ImageIO.read(new File(clicked.get().getSecond().signedPath)).getWidth());
    }
}
