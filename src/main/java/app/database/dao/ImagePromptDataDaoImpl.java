/*
 * Stores and loads prompt rows in table_room_image_prompt_data through Room's statement adapters.
 * Inserts and updates share bindPrompt, which fills parameters 1 to 8 in the table's column order;
 * the update adapter then adds the id again at 9 for its WHERE clause. The tag list has no column
 * type of its own, so tagsToString and tagsFromString turn it into JSON text on the way in and
 * back into a list on the way out. Every write runs in its own transaction and commits only when
 * the adapter call returns without throwing.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImagePromptDataDaoImpl implements ImagePromptDataDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<RoomImagePromptDataTb> __insertionAdapterOfRoomImagePromptDataTb;

    public final EntityDeletionOrUpdateAdapter<RoomImagePromptDataTb> __updateAdapterOfRoomImagePromptDataTb;

    public ImagePromptDataDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // REPLACE means an insert whose id matches a stored row deletes that row and writes the
        // new one, so insertAll and insertAndReturnId act as upserts keyed on id.
        this.__insertionAdapterOfRoomImagePromptDataTb = new EntityInsertionAdapter<RoomImagePromptDataTb>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_room_image_prompt_data` (`id`,`composition_type`,`title`,`content`,`tags`,`is_active`,`sort_order`,`usage_count`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomImagePromptDataTb entity) {
                bindPrompt(statement, entity);
            }
        };
        // UPDATE OR ABORT touches only the row whose id equals the entity's id; when no row
        // matches, nothing changes and the count is 0.
        this.__updateAdapterOfRoomImagePromptDataTb = new EntityDeletionOrUpdateAdapter<RoomImagePromptDataTb>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `table_room_image_prompt_data` SET `id` = ?,`composition_type` = ?,`title` = ?,`content` = ?,`tags` = ?,`is_active` = ?,`sort_order` = ?,`usage_count` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomImagePromptDataTb entity) {
                bindPrompt(statement, entity);
                // Parameter 9 is the WHERE id and carries the same value as parameter 1, so the id
                // itself never changes through update.
                if (entity.id == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.id);
                }
            }
        };
    }

    // Both adapters call this, so its parameter indices must stay in step with the column lists of
    // both SQL strings above; booleans go in as 1 or 0 and ints as longs.
    static void bindPrompt(final SupportSQLiteStatement statement, final RoomImagePromptDataTb entity) {
        if (entity.id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.id);
        }
        if (entity.compositionType == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.compositionType);
        }
        if (entity.title == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.title);
        }
        if (entity.content == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.content);
        }
        // The tag list is stored as a JSON array text; a null list stays NULL.
        final String _tags = tagsToString(entity.tags);
        if (_tags == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, _tags);
        }
        statement.bindLong(6, entity.isActive ? 1 : 0);
        statement.bindLong(7, entity.sortOrder);
        statement.bindLong(8, entity.usageCount);
    }

    // A list holding "a" and "b" becomes the text ["a","b"], and an empty list becomes []; a fresh
    // Gson is built on each call.
    static String tagsToString(List<String> tags) {
        return tags == null ? null : new Gson().toJson(tags);
    }

    // Inverse of tagsToString: ["a","b"] comes back as a two-element list, [] as an empty list,
    // and a NULL column as null; malformed JSON makes Gson throw, and that exception escapes
    // through getImagePromptDataList.
    static List<String> tagsFromString(String text) {
        if (text == null) {
            return null;
        }
        return new Gson().fromJson(text, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public List<Long> insertAndReturnIdsList(final List<? extends RoomImagePromptDataTb> entities) {
        // Refuses to run this blocking call inside a suspending transaction, then wraps the
        // adapter call so all rows commit together or, if any insert throws, none do.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns one SQLite row id per entity, in list order.
            List<Long> _result = __insertionAdapterOfRoomImagePromptDataTb.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertAndReturnId(final RoomImagePromptDataTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfRoomImagePromptDataTb.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final RoomImagePromptDataTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed by the UPDATE.
            int _total = __updateAdapterOfRoomImagePromptDataTb.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends RoomImagePromptDataTb> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRoomImagePromptDataTb.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RoomImagePromptDataTb> getImagePromptDataList() {
        // Rows come back ascending by sort_order; rows with equal sort_order have no defined order
        // among themselves.
        final String _sql = "select * from table_room_image_prompt_data order by sort_order";
        // Taken from Room's pool with no arguments bound; released in the finally block so the
        // pooled object goes back even if reading throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws instead of reading a wrong one.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCompositionType = CursorUtil.getColumnIndexOrThrow(_cursor, "composition_type");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
            final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
            final List<RoomImagePromptDataTb> _result = new ArrayList<RoomImagePromptDataTb>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RoomImagePromptDataTb _item = new RoomImagePromptDataTb();
                _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                _item.compositionType = _cursor.isNull(_cursorIndexOfCompositionType) ? null : _cursor.getString(_cursorIndexOfCompositionType);
                _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent);
                _item.tags = tagsFromString(_cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags));
                // is_active was written as 1 or 0, so any nonzero value reads as true.
                _item.isActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                _item.usageCount = _cursor.getInt(_cursorIndexOfUsageCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Empty because the tag conversion is done by the static helpers in this class rather than by
    // a registered type converter.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
