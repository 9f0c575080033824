/*
 * Writes prompt rows through ImagePromptDataDao into an in-memory AppRoomDatabase and reads them
 * back. Each test gets a fresh database, so rows never carry over between tests.
 */
package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.ultraplot.core.database.room.AppRoomDatabase;
import com.iflytek.ultraplot.core.database.room.AppRoomDatabase_Impl;
import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Round trip through the app's Room database (schema of AppRoomDatabase_Impl, validated on open).
@RunWith(RobolectricTestRunner.class)
public class ImagePromptDataDaoTest {

    private AppRoomDatabase db;

    @Before
    public void open() {
        // In memory so nothing is left on disk; main-thread queries are allowed because the test
        // calls the DAO directly on its own thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppRoomDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        db.close();
    }

    private static RoomImagePromptDataTb prompt(String id, int sortOrder, List<String> tags) {
        RoomImagePromptDataTb tb = new RoomImagePromptDataTb();
        tb.id = id;
        tb.title = "title " + id;
        tb.content = "content " + id;
        tb.sortOrder = sortOrder;
        tb.tags = tags;
        // A row is active exactly when sortOrder is above 1: 'a' at 1 is inactive, and 'b' at 2 or
        // 3 is active.
        tb.isActive = sortOrder > 1;
        return tb;
    }

    @Test
    public void insertAllThenReadBackSortedAndReplacedById() {
        // The DAO getter is reached through the generated implementation class.
        ImagePromptDataDao dao = ((AppRoomDatabase_Impl) db).getImagePromptDataDao();
        dao.insertAll(Arrays.asList(prompt("b", 2, Arrays.asList("x", "y")), prompt("a", 1, null)));
        // Same id again replaces the row instead of adding one.
        dao.insertAll(Arrays.asList(prompt("b", 3, Arrays.asList("z"))));

        List<RoomImagePromptDataTb> rows = dao.getImagePromptDataList();
        assertEquals(2, rows.size());
        // Rows come back ordered by sortOrder, 'a' at 1 before 'b' at 3, even though 'b' was
        // inserted first.
        assertEquals("a", rows.get(0).id);
        // A null tag list reads back as null, not as an empty list.
        assertNull(rows.get(0).tags);
        assertFalse(rows.get(0).isActive);
        assertEquals("b", rows.get(1).id);
        assertEquals(3, rows.get(1).sortOrder);
        assertEquals(Arrays.asList("z"), rows.get(1).tags);
        assertTrue(rows.get(1).isActive);
        // The replaced row takes all of the new row's fields, content included.
        assertEquals("content b", rows.get(1).content);
    }
}
