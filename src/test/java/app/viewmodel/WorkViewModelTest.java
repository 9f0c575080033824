/*
 * Uses WorkViewModel against the shared StandInBackend and reads the stored works back through
 * backend.works. The first test creates a work online, then updates it with a new snapshot and
 * expects one stored work with the same fid and name, the new snapshot and one kept version. The
 * second sets the create request's last argument to true and expects a fid starting with local_
 * and nothing stored on the backend.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.StandInBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkCreate;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkUpdate;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// A canvas is created in the cloud and its next snapshot is stored as an update (the old one
// kept as a version); a work made offline gets a local fid and is not sent.
@RunWith(RobolectricTestRunner.class)
public class WorkViewModelTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    private static JsonObject snapshot(String text) {
        // The text is put into the JSON unescaped, so it must not contain quotes or backslashes.
        return JsonParser.parseString("{\"objects\":[{\"type\":\"textbox\",\"text\":\"" + text + "\"}]}").getAsJsonObject();
    }

    @Test
    public void createThenUpdateSyncsTheWork() {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        WorkViewModel vm = new WorkViewModel();

        Pair<String, String> created = TestSession.await(
                vm.createWork(new DtoReqWorkCreate("Cloud work", snapshot("one"), null, 0, false), null, null));
        String fid = created.getFirst();
        assertNull(created.getSecond());
        // A fid from the backend must not carry the local_ prefix that an offline work gets.
        assertFalse(fid.startsWith("local_"));

        // As the editor does: it observes the result, and a stored update publishes no pair (null).
        List<Pair<String, String>> updated = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the LiveData delivers its value straight
        // into the list.
        vm.updateWork(new DtoReqWorkUpdate(snapshot("two"), null, fid, null), null).observeForever(updated::add);
        TestSession.await(() -> !updated.isEmpty(), "the update");
        // A null first value means the update was stored with nothing to report.
        assertNull(updated.get(0));

        List<JsonObject> works = backend.works(uid);
        assertEquals(1, works.size());
        assertEquals(fid, works.get(0).get("fid").getAsString());
        assertEquals("Cloud work", works.get(0).get("name").getAsString());
        // JsonObject equality compares the whole tree, so the stored snapshot must match the
        // second snapshot exactly.
        assertEquals(snapshot("two"), works.get(0).get("snapshot"));
        // The single version is the first snapshot, kept when the update replaced it.
        assertEquals(1, works.get(0).getAsJsonArray("versions").size());
    }

    @Test
    public void workMadeOfflineGetsALocalFidAndIsNotSent() {
        StandInBackend backend = StandInBackend.shared();
        long uid = TestSession.login(backend, TestSession.newPhone());
        WorkViewModel vm = new WorkViewModel();

        Pair<String, String> created = TestSession.await(
                vm.createWork(new DtoReqWorkCreate("offline", snapshot("one"), null, 0, true), null, null));

        assertTrue(created.getFirst(), created.getFirst().startsWith("local_"));
        // No works stored for this user means the create sent nothing to the backend.
        assertTrue(backend.works(uid).isEmpty());
    }
}
