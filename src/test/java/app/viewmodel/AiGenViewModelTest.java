/*
 * Drives AiGenViewModel's enhance, ID photo and download calls against the shared StandInBackend,
 * blocking on each result with TestSession.await. Each test signs in a new user and uploads a
 * small PNG whose object id feeds the generation request; the poll helper takes the first target
 * image id and polls its status until a final Triple comes back. Results are Triples of value,
 * error message and code: on success the message is null, on failure message and code are set. The
 * limit test lowers the backend's free daily limit and sets it back to 0 in finally.
 */
package app.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import account.AccountManager;
import app.util.FileHelper;
import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageIDPortraitGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The AI jobs through AiGenViewModel against the stand-in backend: HD enhance (request, poll
// to COMPLETED, result downloaded into the AI image folder) and ID photo (generate, poll, then
// the download the ID photo page makes); a failed generation and the daily generation limit.
@RunWith(RobolectricTestRunner.class)
public class AiGenViewModelTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    /**
     * Signs in a new phone number so each test has its own user, then stores a 64×48 PNG for that
     * uid and returns the id putFile gives it.
     */
    private static String uploadedPicture(StandInBackend backend) throws Exception {
        long uid = TestSession.login(backend, TestSession.newPhone());
        return backend.putFile(uid, TestSession.png(64, 48), "image/png", "photo.png");
    }

    private static Triple<DtoResImageGenStatus, String, Integer> poll(AiGenViewModel vm, Triple<List<DtoResImageInfo>, String, Integer> started) {
        // A non-null message means starting the job failed, so there would be no target id to
        // poll.
        assertNull(started.getSecond());
        String target = started.getFirst().get(0).getTargetImageId();
        // Only the first job's target id is polled; each caller here starts the job with a single
        // source.
        return TestSession.await(vm.pollImageStatus(Collections.singletonList(target), null, false, false, 100L, null));
    }

    @Test
    public void enhanceRunsToCompletedAndDownloadsTheResult() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        String source = uploadedPicture(backend);
        AiGenViewModel vm = new AiGenViewModel();

        Triple<DtoResImageGenStatus, String, Integer> done = poll(vm, TestSession.await(vm.enhanceImages(Collections.singletonList(source), null)));

        assertNull(done.getSecond());
        DtoResImageGenStatus status = done.getFirst();
        assertEquals("COMPLETED", status.getStatus());
        // The result is looked up by its object id in the AI image folder; the test expects the
        // file to be there as soon as polling reports COMPLETED, with the bytes the backend holds
        // for that id.
        String local = FileHelper.findFile(status.getObjectId(), FileHelper.getAiImageDir().getAbsolutePath(), false, null, false);
        assertNotNull(local);
        assertArrayEquals(backend.fileBytes(status.getObjectId()), Files.readAllBytes(new File(local).toPath()));
    }

    @Test
    public void idPhotoIsGeneratedAndDownloaded() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        DtoReqImageIDPortraitGen request = new DtoReqImageIDPortraitGen();
        request.setObjectId(uploadedPicture(backend));
        request.setBgColor("#FFFFFF");
        AiGenViewModel vm = new AiGenViewModel();

        Triple<DtoResImageGenStatus, String, Integer> done = poll(vm, TestSession.await(vm.generateIdPortrait(request)));
        assertEquals("COMPLETED", done.getFirst().getStatus());
        // The pair's first element is the path the image was saved to.
        Pair<String, String> saved = TestSession.await(vm.downloadImage(done.getFirst().getObjectId(), true));

        File file = new File(saved.getFirst());
        // The saved file's name is used as the backend object id, so the download must name the
        // file after that id.
        assertArrayEquals(backend.fileBytes(file.getName()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedGenerationReportsTheServerMessage() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        String source = uploadedPicture(backend);
        // Only the next generation fails, and the poll result must carry this message back
        // unchanged.
        backend.failNextGeneration("picture refused");
        AiGenViewModel vm = new AiGenViewModel();

        Triple<DtoResImageGenStatus, String, Integer> done = poll(vm, TestSession.await(vm.enhanceImages(Collections.singletonList(source), null)));

        assertEquals("picture refused", done.getSecond());
        // Any non-zero code is accepted; only the message is fixed.
        assertNotEquals(0, (int) done.getThird());
    }

    @Test
    public void dailyLimitIsReportedAsTheGenerationLimitCode() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        String first = uploadedPicture(backend);
        // A second upload for the same signed-in user, so the enhance request asks for two
        // generations at once.
        String second = backend.putFile(AccountManager.getInstance().getUid(), TestSession.png(64, 48), "image/png", "second.png");
        // With a limit of 1 and two sources the request is over the limit before any job starts,
        // so no image list comes back and the code 65555 is expected instead.
        backend.setFreeDailyGenerationLimit(1);
        try {
            Triple<List<DtoResImageInfo>, String, Integer> started = TestSession.await(
                    new AiGenViewModel().enhanceImages(Arrays.asList(first, second), null));

            assertNull(started.getFirst());
            assertEquals(65555, (int) started.getThird());
        } finally {
            // Runs even when an assertion fails, so later tests on the shared backend see the
            // limit at 0 again.
            backend.setFreeDailyGenerationLimit(0);
        }
    }
}
