/*
 * Signs in a new user, creates 21 works on the backend, then loads the list through MineViewModel:
 * resetList fetches the first page and loadListPage fetches the next. 21 works at 20 per page
 * gives a first page of 20 with more to load, then a second page of one that ends the list.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.StandInBackend;

import com.iflytek.ultraplot.TestSession;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// "Mine" lists the user's works from the backend a page (20) at a time, and stops asking once
// every work is loaded.
@RunWith(RobolectricTestRunner.class)
public class MineViewModelTest {

    @BeforeClass
    public static void startBackend() {
        StandInBackend.shared();
    }

    @Test
    public void worksLoadPageByPage() throws Exception {
        StandInBackend backend = StandInBackend.shared();
        TestSession.login(backend, TestSession.newPhone());
        Set<String> fids = new HashSet<>();
        for (int i = 0; i < 21; i++) {
            fids.add(TestSession.createWork(backend, "work " + i));
        }
        MineViewModel vm = new MineViewModel();

        vm.resetList(0, 0, "");
        // Waits until the list is set and the loading flag is back to false, so the list and
        // hasMore both come from the finished first request.
        TestSession.await(() -> vm.imageList.getValue() != null && Boolean.FALSE.equals(vm.getListLoading().getValue()), "first page");
        // The pair's first element is the total count reported for the user, the second the items
        // loaded so far.
        assertEquals(21, (int) vm.imageList.getValue().getFirst());
        assertEquals(20, vm.imageList.getValue().getSecond().size());
        assertTrue(vm.getListHasMore().getValue());

        vm.loadListPage(0, 0, "");
        // The second page must be appended to the same list rather than replace it, so 21 items
        // means both pages are in.
        TestSession.await(() -> vm.imageList.getValue().getSecond().size() == 21, "second page");
        Pair<Integer, List<ImageDataItem>> all = vm.imageList.getValue();
        Set<String> shown = new HashSet<>();
        for (ImageDataItem item : all.getSecond()) {
            shown.add(item.id);
        }
        // Comparing ids as sets checks that no work is missing or shown twice, whatever the order.
        assertEquals(fids, shown);
        assertFalse(vm.getListHasMore().getValue());
    }
}
