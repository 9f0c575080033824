package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEditTextEditRegion;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEditTextGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import kotlin.Triple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The editor's AI edits through AiGenViewModel, with requests in the shape EditTextRequestCallback
// and EraseRequestCallback build (source picture, the page's marked export, boxes; the editor
// itself does not start under the tests yet): J10 modify text and J12 erase are generated, polled
// and downloaded, and the picture changes only inside the marked area.
@RunWith(RobolectricTestRunner.class)
public class AiEditToolsViewModelTest {

    private static final int W = 80;
    private static final int H = 60;

    private static BufferedImage picture(Color background, Color mark) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, W, H);
        g.setColor(mark);
        g.fillRect(20, 20, 40, 20);
        g.dispose();
        return img;
    }

    private static String upload(StandInBackend backend, long uid, BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return backend.putFile(uid, out.toByteArray(), "image/png", "edit.png");
    }

    /** Polls the first task to its end and reads the downloaded result. */
    private static BufferedImage result(AiGenViewModel vm, Triple<List<DtoResImageInfo>, String, Integer> started) throws Exception {
        assertNull(started.getSecond());
        String target = started.getFirst().get(0).getTargetImageId();
        Triple<DtoResImageGenStatus, String, Integer> done = TestSession.await(
                vm.pollImageStatus(Collections.singletonList(target), null, false, false, 100L, null));
        assertEquals("COMPLETED", done.getFirst().getStatus());
        String local = FileHelper.findFile(done.getFirst().getObjectId(), FileHelper.getAiImageDir().getAbsolutePath(), false, null, false);
        assertNotNull(local);
        return ImageIO.read(new File(local));
    }

    private static int changedOutsideTheBox(BufferedImage before, BufferedImage after) {
        int changed = 0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean inBox = x >= 20 && x < 60 && y >= 20 && y < 40;
                if (!inBox && (before.getRGB(x, y) & 0xffffff) != (after.getRGB(x, y) & 0xffffff)) {
                    changed++;
                }
            }
        }
        return changed;
    }

    @Test
    public void modifiedTextIsWrittenIntoItsBoxOnly() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        BufferedImage source = picture(new Color(0x3366CC), new Color(0x3366CC));
        DtoReqImageEditTextEditRegion region = new DtoReqImageEditTextEditRegion();
        region.setPrompt("SALE");
        region.setInputBox(Arrays.asList(20L, 20L, 60L, 40L));
        DtoReqImageEditTextGen request = new DtoReqImageEditTextGen();
        request.setSourceObjectIds(Collections.singletonList(upload(backend, uid, source)));
        request.setMarkedObjectIds(Collections.singletonList(upload(backend, uid, picture(Color.BLACK, Color.WHITE))));
        request.setRegions(Collections.singletonList(region));
        AiGenViewModel vm = new AiGenViewModel();

        BufferedImage edited = result(vm, TestSession.await(vm.editImageText(request)));

        assertEquals(0, changedOutsideTheBox(source, edited));
        boolean written = false;
        for (int y = 20; y < 40 && !written; y++) {
            for (int x = 20; x < 60 && !written; x++) {
                written = (edited.getRGB(x, y) & 0xffffff) != 0x3366CC;
            }
        }
        assertTrue(written);
    }

    @Test
    public void erasedMarkIsFilledFromAroundIt() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        BufferedImage source = picture(Color.WHITE, Color.BLACK);
        DtoReqImageEraseGen request = new DtoReqImageEraseGen();
        request.setSourceObjectIds(Collections.singletonList(upload(backend, uid, source)));
        request.setMarkedObjectIds(Collections.singletonList(upload(backend, uid, picture(Color.BLACK, Color.WHITE))));
        request.setEraseType(DtoReqImageEraseGen.EraseType.TEXT.getValue());
        request.setInputBox(Arrays.asList(20L, 20L, 60L, 40L));
        AiGenViewModel vm = new AiGenViewModel();

        BufferedImage erased = result(vm, TestSession.await(vm.generateEraseImage(request)));

        assertEquals(0, changedOutsideTheBox(source, erased));
        assertEquals(0xffffff, erased.getRGB(40, 30) & 0xffffff);
    }
}
