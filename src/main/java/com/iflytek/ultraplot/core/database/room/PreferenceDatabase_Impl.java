/*
 * Concrete Room implementation of PreferenceDatabase for one table, preferences. The table is
 * keyed by a text key and also holds text value and type columns and an integer updated_at.
 * createOpenHelper wires up a RoomOpenHelper delegate, declared at version 1, that creates, drops,
 * validates and opens the schema. The delegate passes lifecycle events to the callbacks registered
 * on the builder, such as PreferenceDatabaseCallback, through static accessors that reach the
 * inherited callback list. On open, the connection is attached and the invalidation tracker
 * started before those callbacks run. The DAO is created lazily and cached per database instance.
 */
package com.iflytek.ultraplot.core.database.room;

import app.database.dao.PreferenceDao;
import app.database.dao.PreferenceDaoImpl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PreferenceDatabase_Impl extends PreferenceDatabase {

    /**
     * Cached DAO; volatile, so the unlocked read in preferenceDao sees a fully constructed
     * instance.
     */
    public volatile PreferenceDao _preferenceDao;

    // 供内部回调访问父类的回调列表、数据库字段和初始化方法
    public static List getDropCallbacks(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * This accessor and the other callback accessors all return the same inherited mCallbacks list
     * under different names.
     */
    public static List getDropCallbackList(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getOpenCallbackHolder(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getDropCallbackHolder(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCreateCallbacks(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCreateCallbackList(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCreateCallbackHolder(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Stores the opened connection in the inherited mDatabase field and returns that same
     * connection.
     */
    public static SupportSQLiteDatabase attachDatabase(PreferenceDatabase_Impl impl, SupportSQLiteDatabase db) {
        impl.mDatabase = db;
        return db;
    }

    /**
     * Starts the invalidation tracker on the given connection.
     */
    public static void initInternal(PreferenceDatabase_Impl impl, SupportSQLiteDatabase db) {
        impl.internalInitInvalidationTracker(db);
    }

    public static List getOpenCallbacks(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getOpenCallbackList(PreferenceDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public PreferenceDao preferenceDao() {
        // Double-checked lazy creation: the fast path returns the cached DAO, and the re-check
        // under the lock means only one PreferenceDaoImpl is made per database instance.
        if (_preferenceDao != null) {
            return _preferenceDao;
        } else {
            synchronized (this) {
                if (_preferenceDao == null) {
                    _preferenceDao = new PreferenceDaoImpl(this);
                }
                return _preferenceDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Empties the table in one transaction, then checkpoints and vacuums outside of it.
        super.assertNotMainThread();
        // The writable connection is fetched before the transaction because the finally block
        // needs it for the checkpoint and the vacuum.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deletes every row of the only table; if this throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the delete back.
            db.execSQL("DELETE FROM `preferences`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs even when the delete failed; its cursor is closed at once
            // because the result is not read.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the vacuum is skipped while an
            // enclosing transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // With no views and no table dependencies, the tracker watches only the preferences table.
        HashMap<String, String> viewsMap = new HashMap<>(0);
        HashMap<String, Set<String>> tableDependencies = new HashMap<>(0);
        return new InvalidationTracker(this, viewsMap, tableDependencies, "preferences");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
        // RoomOpenHelper compares the identity hash stored on disk with the first hash passed at
        // the end of this call, and uses the delegate's version 1 for upgrade decisions.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `type` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records this schema's identity hash in row 42 of Room's master table; it must
                // match the first hash handed to RoomOpenHelper.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c4c62cf40fbc763cc777c1050e21bed7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `preferences`");
                // After the table is dropped, each registered callback's onDestructiveMigration
                // runs in list order; a null list skips this step.
                if (PreferenceDatabase_Impl.getDropCallbacks(PreferenceDatabase_Impl.this) != null) {
                    int size = PreferenceDatabase_Impl.getDropCallbackList(PreferenceDatabase_Impl.this).size();
                    for (int index = 0; index < size; index++) {
                        ((RoomDatabase.Callback) PreferenceDatabase_Impl.getDropCallbackHolder(PreferenceDatabase_Impl.this).get(index)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Passes first-time creation to each registered callback in registration order,
                // including PreferenceDatabaseCallback.onCreate.
                if (PreferenceDatabase_Impl.getCreateCallbacks(PreferenceDatabase_Impl.this) != null) {
                    int size = PreferenceDatabase_Impl.getCreateCallbackList(PreferenceDatabase_Impl.this).size();
                    for (int index = 0; index < size; index++) {
                        ((RoomDatabase.Callback) PreferenceDatabase_Impl.getCreateCallbackHolder(PreferenceDatabase_Impl.this).get(index)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is attached and the tracker started first, so both are in place
                // before any registered onOpen runs, including the one that enables foreign keys.
                PreferenceDatabase_Impl.attachDatabase(PreferenceDatabase_Impl.this, db);
                PreferenceDatabase_Impl.initInternal(PreferenceDatabase_Impl.this, db);
                if (PreferenceDatabase_Impl.getOpenCallbacks(PreferenceDatabase_Impl.this) != null) {
                    int size = PreferenceDatabase_Impl.getOpenCallbackList(PreferenceDatabase_Impl.this).size();
                    for (int index = 0; index < size; index++) {
                        ((RoomDatabase.Callback) PreferenceDatabase_Impl.getOpenCallbackHolder(PreferenceDatabase_Impl.this).get(index)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before migrations run; this schema declares no FTS
                // table.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected shape of preferences: all four columns are NOT NULL with no default,
                // key has primary-key position 1 and the others have 0.
                HashMap<String, androidx.room.util.TableInfo.Column> columns = new HashMap<>(4);
                columns.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", true, 1, (String) null, 1));
                columns.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", true, 0, (String) null, 1));
                columns.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, (String) null, 1));
                columns.put("updated_at", new androidx.room.util.TableInfo.Column("updated_at", "INTEGER", true, 0, (String) null, 1));
                HashSet<androidx.room.util.TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> indices = new HashSet<>(0);
                androidx.room.util.TableInfo expected = new androidx.room.util.TableInfo("preferences", columns, foreignKeys, indices);
                // Reads the actual table definition from the open database for comparison.
                androidx.room.util.TableInfo found = androidx.room.util.TableInfo.read(db, "preferences");

                // Any difference in columns, foreign keys or indices gives an invalid result whose
                // message prints both definitions.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "preferences(com.iflytek.ultraplot.core.database.tables.PreferenceEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, (String) null);
                }
            }
        }, "c4c62cf40fbc763cc777c1050e21bed7", "27180387543c96426892778649b1113f");
        // Opens the file named in the builder configuration through the configured SQLite factory,
        // with the RoomOpenHelper as its callback.
        SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build();
        return config.sqliteOpenHelperFactory.create(builder);
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are defined and no auto-migration specs are required.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        // Declares the type converters the DAO implementation needs, as reported by
        // PreferenceDaoImpl.
        map.put(PreferenceDao.class, PreferenceDaoImpl.getRequiredConverters());
        return map;
    }

}
