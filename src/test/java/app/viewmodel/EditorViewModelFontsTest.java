package app.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.room.RoomUtils;
import app.storage.FileUtils;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// J09: the text tool's fonts through EditorViewModel as the editor and its font pages call it: the
// backend's font types become the font tabs, a tab's fonts are loaded (stored in Room, thumbnails
// downloaded), and a tapped font is downloaded into the font folder under its family name.
@RunWith(RobolectricTestRunner.class)
public class EditorViewModelFontsTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void fontTabsAndTheirFontsLoadAndAFontDownloads() throws Exception {
        EditorViewModel vm = new EditorViewModel();

        List<TabDataItem> tabs = TestSession.await(vm.loadFontTypeTabs());
        assertEquals(2, tabs.size());
        assertEquals("English", tabs.get(1).name);
        Pair<Integer, List<RoomFontDataTb>> page = TestSession.await(vm.loadFontsPage(tabs.get(1).getCode(), 1));

        assertEquals(1, (int) page.getFirst());
        assertEquals(1, page.getSecond().size());
        RoomFontDataTb font = page.getSecond().get(0);
        assertEquals("StandInSansBold", font.idFont);
        assertTrue(new File(FileUtils.getFontThumbnailDir(), "font-2.png").isFile());
        AtomicReference<RoomFontDataTb> stored = new AtomicReference<>();
        Thread read = new Thread(() -> stored.set(RoomUtils.getFontDao().findAllByKey(2).get(0)));
        read.start();
        read.join();
        assertEquals("StandInSansBold", stored.get().idFont);

        String loaded = TestSession.await(vm.loadFontFamily(font.idFont, FileUtils.getFontDir().getAbsolutePath()));
        assertEquals("StandInSansBold", loaded);
        byte[] served;
        try (InputStream in = new URL(font.fontUrl).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(FileUtils.getFontDir(), "StandInSansBold.ttf").toPath()));
    }
}
