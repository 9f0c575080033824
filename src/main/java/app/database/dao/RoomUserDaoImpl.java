/*
 * Writes user rows of table_room_user_info and, through a second insert adapter and a shared
 * delete statement, the account rows tied to each uid. User inserts and updates both bind through
 * bindUser; account inserts borrow RoomUserAccountDaoImpl.bindAccount, so both classes write
 * accounts with the same column order. upsertWithAccounts opens an outer transaction around the
 * interface's default sequence, so the transactions of the single-step methods nest inside it and
 * any failure rolls back the user row and its accounts together.
 */
package app.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iflytek.ultraplot.core.database.tables.RoomUserAccountInfoTb;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomUserDaoImpl implements RoomUserDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<RoomUserInfoTb> __insertionAdapterOfRoomUserInfoTb;

    // Kept apart from the user adapter because it writes a different table; insertAccounts uses
    // it.
    public final EntityInsertionAdapter<RoomUserAccountInfoTb> __insertionAdapterOfRoomUserAccountInfoTb;

    public final EntityDeletionOrUpdateAdapter<RoomUserInfoTb> __updateAdapterOfRoomUserInfoTb;

    // A compiled DELETE reused across calls; each use acquires it and must release it.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAccountsByUid;

    public RoomUserDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoomUserInfoTb = new EntityInsertionAdapter<RoomUserInfoTb>(__db) {
            @Override
            public String createQuery() {
                // uid is the primary key, so writing the same uid again replaces the row.
                return "INSERT OR REPLACE INTO `table_room_user_info` (`uid`,`nickname`,`head_photo_url`,`mobile`,`email`,`has_password`,`is_seed_user`,`account_level`,`vip_end_time`,`app_user_id`,`register_days`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomUserInfoTb entity) {
                bindUser(statement, entity);
            }
        };
        // Same INSERT OR REPLACE column list as RoomUserAccountDaoImpl's insert, which
        // bindAccount's indices depend on.
        this.__insertionAdapterOfRoomUserAccountInfoTb = new EntityInsertionAdapter<RoomUserAccountInfoTb>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_room_user_account_info` (`id`,`enterprise_id`,`enterprise_name`,`trial`,`start_time`,`duration`,`seats`,`expiration_time`,`create_time`,`update_time`,`uid`,`enterprise`,`account_name`,`can_trail`,`creator`,`role`,`admin`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomUserAccountInfoTb entity) {
                RoomUserAccountDaoImpl.bindAccount(statement, entity);
            }
        };
        this.__updateAdapterOfRoomUserInfoTb = new EntityDeletionOrUpdateAdapter<RoomUserInfoTb>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `table_room_user_info` SET `uid` = ?,`nickname` = ?,`head_photo_url` = ?,`mobile` = ?,`email` = ?,`has_password` = ?,`is_seed_user` = ?,`account_level` = ?,`vip_end_time` = ?,`app_user_id` = ?,`register_days` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomUserInfoTb entity) {
                bindUser(statement, entity);
                // Parameter 12 is the WHERE uid, equal to parameter 1, so update never changes a
                // user's uid.
                statement.bindLong(12, entity.uid);
            }
        };
        this.__preparedStmtOfDeleteAccountsByUid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from table_room_user_account_info where uid=?";
            }
        };
    }

    // Fills parameters 1 to 11 in the column order of both user SQL strings; uid is a long, so it
    // is never bound as NULL.
    static void bindUser(final SupportSQLiteStatement statement, final RoomUserInfoTb entity) {
        statement.bindLong(1, entity.uid);
        if (entity.nickname == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.nickname);
        }
        if (entity.headPhotoUrl == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.headPhotoUrl);
        }
        if (entity.mobile == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.mobile);
        }
        if (entity.email == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.email);
        }
        statement.bindLong(6, entity.hasPassword ? 1 : 0);
        statement.bindLong(7, entity.isSeedUser ? 1 : 0);
        statement.bindLong(8, entity.accountLevel);
        statement.bindLong(9, entity.vipEndTime);
        if (entity.appUserId == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.appUserId);
        }
        statement.bindLong(11, entity.registerDays);
    }

    @Override
    public List<Long> insertAndReturnIdsList(final List<? extends RoomUserInfoTb> entities) {
        // Refuses to run inside a suspending transaction; all users commit together, or none do if
        // an insert throws.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfRoomUserInfoTb.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertAndReturnId(final RoomUserInfoTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the written row.
            long _result = __insertionAdapterOfRoomUserInfoTb.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final RoomUserInfoTb entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = __updateAdapterOfRoomUserInfoTb.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAccounts(final List<? extends RoomUserAccountInfoTb> accounts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each account is written with the uid it carries; nothing here checks it against a
            // user row.
            List<Long> _result = __insertionAdapterOfRoomUserAccountInfoTb.insertAndReturnIdsList(accounts);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAccountsByUid(final long uid) {
        __db.assertNotSuspendingTransaction();
        // Binding happens before the transaction opens, and the outer try makes sure the statement
        // is released back even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAccountsByUid.acquire();
        _stmt.bindLong(1, uid);
        try {
            __db.beginTransaction();
            try {
                // Returns how many account rows the uid had; 0 when it had none, which is not an
                // error.
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAccountsByUid.release(_stmt);
        }
    }

    // The user row and its account rows are written together or not at all.
    @Override
    public void upsertWithAccounts(final RoomUserInfoTb userInfo, final List<RoomUserAccountInfoTb> accounts) {
        // No assertNotSuspendingTransaction here; the nested calls made by the default method each
        // perform that check.
        __db.beginTransaction();
        try {
            // Runs insert, delete and insert as nested transactions; if any throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back all three.
            RoomUserDao.super.upsertWithAccounts(userInfo, accounts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Empty: users and accounts bind only plain String, numeric and boolean fields.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
