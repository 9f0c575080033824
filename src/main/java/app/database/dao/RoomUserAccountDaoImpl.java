/*
 * Writes account rows of table_room_user_account_info through one REPLACE insert adapter and one
 * ABORT update adapter, both filled by bindAccount. bindAccount is static and package-visible
 * because RoomUserDaoImpl reuses it for its own account inserts, so the column order it binds is
 * shared by two classes. Each write runs in its own transaction and commits only when the adapter
 * returns normally.
 */
package app.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iflytek.ultraplot.core.database.tables.RoomUserAccountInfoTb;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomUserAccountDaoImpl implements RoomUserAccountDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<RoomUserAccountInfoTb> __insertionAdapterOfRoomUserAccountInfoTb;

    public final EntityDeletionOrUpdateAdapter<RoomUserAccountInfoTb> __updateAdapterOfRoomUserAccountInfoTb;

    public RoomUserAccountDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // An account whose id is already stored is replaced in full, including its uid link.
        this.__insertionAdapterOfRoomUserAccountInfoTb = new EntityInsertionAdapter<RoomUserAccountInfoTb>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_room_user_account_info` (`id`,`enterprise_id`,`enterprise_name`,`trial`,`start_time`,`duration`,`seats`,`expiration_time`,`create_time`,`update_time`,`uid`,`enterprise`,`account_name`,`can_trail`,`creator`,`role`,`admin`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomUserAccountInfoTb entity) {
                bindAccount(statement, entity);
            }
        };
        // Only the row whose id matches is changed; an unknown id yields a count of 0.
        this.__updateAdapterOfRoomUserAccountInfoTb = new EntityDeletionOrUpdateAdapter<RoomUserAccountInfoTb>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `table_room_user_account_info` SET `id` = ?,`enterprise_id` = ?,`enterprise_name` = ?,`trial` = ?,`start_time` = ?,`duration` = ?,`seats` = ?,`expiration_time` = ?,`create_time` = ?,`update_time` = ?,`uid` = ?,`enterprise` = ?,`account_name` = ?,`can_trail` = ?,`creator` = ?,`role` = ?,`admin` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomUserAccountInfoTb entity) {
                bindAccount(statement, entity);
                // Parameter 18 is the WHERE id, equal to parameter 1, so update never moves a row
                // to another id.
                if (entity.id == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.id);
                }
            }
        };
    }

    // Column order of table_room_user_account_info, indices 1..17.
    static void bindAccount(final SupportSQLiteStatement statement, final RoomUserAccountInfoTb entity) {
        if (entity.id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.id);
        }
        // Numeric fields are bound as longs and every boolean as 1 or 0; only the four String
        // fields can be bound as NULL.
        statement.bindLong(2, entity.enterpriseId);
        if (entity.enterpriseName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.enterpriseName);
        }
        statement.bindLong(4, entity.trial ? 1 : 0);
        statement.bindLong(5, entity.startTime);
        statement.bindLong(6, entity.duration);
        statement.bindLong(7, entity.seats);
        statement.bindLong(8, entity.expirationTime);
        statement.bindLong(9, entity.createTime);
        statement.bindLong(10, entity.updateTime);
        // uid ties the account to a user row; RoomUserDaoImpl deletes accounts by this column.
        statement.bindLong(11, entity.uid);
        statement.bindLong(12, entity.enterprise ? 1 : 0);
        if (entity.accountName == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, entity.accountName);
        }
        statement.bindLong(14, entity.canTrail ? 1 : 0);
        statement.bindLong(15, entity.creator ? 1 : 0);
        if (entity.role == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, entity.role);
        }
        // Index 17 is the last column; the update's WHERE parameter follows at 18.
        statement.bindLong(17, entity.admin ? 1 : 0);
    }

    @Override
    public List<Long> insertAndReturnIdsList(final List<? extends RoomUserAccountInfoTb> entities) {
        // Refuses to run inside a suspending transaction, then commits all inserted rows together,
        // or none if one insert throws.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Row ids come back one per entity, in list order.
            List<Long> _result = __insertionAdapterOfRoomUserAccountInfoTb.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertAndReturnId(final RoomUserAccountInfoTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfRoomUserAccountInfoTb.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final RoomUserAccountInfoTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Number of rows changed by the UPDATE.
            int _total = __updateAdapterOfRoomUserAccountInfoTb.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Empty: every field binds to a plain String, numeric or boolean column.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
