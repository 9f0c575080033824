/*
 * Owns the app's single Room database. One shared manager, reached through a holder class, builds
 * the database on demand under a lock and keeps it in a static volatile field. Each DAO getter
 * fetches the application context and calls initDatabase first, so DAOs work without a prior init
 * and again after closeDatabase has dropped the instance. The builder registers DatabaseCallback
 * and the chain of schema migrations defined here, and each migration logs its step through the
 * companion before running its SQL.
 */
package app.room;

import android.app.Application;
import android.content.Context;

import app.database.dao.FontDataDao;
import app.database.dao.ImagePromptDataDao;
import app.database.dao.ImageStyleDataDao;
import app.database.dao.RoomCacheDataDao;
import app.database.dao.RoomCacheObjectIdDataDao;
import app.database.dao.RoomUserAccountDao;
import app.database.dao.RoomUserDao;
import app.database.dao.RoomWorkDao;

import androidx.room.Room;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.iflytek.ultraplot.core.database.room.AppRoomDatabase;

import logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class RoomDatabaseManager {

    /**
     * Shared database handle, null before the first build and after closeDatabase. It is volatile
     * so the unlocked null check in initDatabase sees a fully built instance published by another
     * thread.
     */
    public static volatile AppRoomDatabase instance;

    public static final Companion companion = new Companion();

    /**
     * Version 1 to 2 only adds columns. SQLite requires a non-null default when adding a NOT NULL
     * column, so each such column carries DEFAULT 0 (or 1 for v) and existing rows get that value;
     * fid is nullable and stays NULL in old rows.
     */
    public static final Migration migration1to2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 1-2");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN status INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN length INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN uid INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE table_room_cache_data ADD COLUMN uid INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE table_room_cache_data ADD COLUMN fid TEXT");
            database.execSQL("ALTER TABLE table_room_cache_data ADD COLUMN v INTEGER DEFAULT 1 NOT NULL");
        }
    };

    /**
     * Steps 2 to 6 each add one nullable text column to table_room_cache_object_id_data, so rows
     * written before the step read NULL there.
     */
    public static final Migration migration2to3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 2-3");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN fid text");
        }
    };

    public static final Migration migration3to4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 3-4");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN publicObjectId text");


        }
    };

    public static final Migration migration4to5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 4-5");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN filePath text");


        }
    };

    public static final Migration migration5to6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 5-6");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN sourceObjectId text");


        }
    };

    /**
     * Creates the work table instead of altering one, and IF NOT EXISTS keeps the step from
     * failing when the table is already present. The columns must match what Room expects for that
     * entity, or Room's schema check after migrating fails.
     */
    public static final Migration migration6to7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 6-7");
            database.execSQL("CREATE TABLE IF NOT EXISTS table_room_work_data (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fid TEXT,uid INTEGER NOT NULL DEFAULT 0,name TEXT,parentFid TEXT,type INTEGER NOT NULL DEFAULT 0,fileType INTEGER NOT NULL DEFAULT 0,objectId TEXT,createTime TEXT,modifyTime TEXT)");
        }
    };

    public static final Migration migration7to8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 7-8");
            database.execSQL("ALTER TABLE table_room_work_data ADD COLUMN syncStatus INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration migration8to9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 8-9");
            database.execSQL("ALTER TABLE table_room_work_data ADD COLUMN uploadTime TEXT");
            database.execSQL("ALTER TABLE table_room_work_data ADD COLUMN localFid TEXT");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN uploadTime TEXT");
        }
    };

    /**
     * Alters table_room_user_info, which none of the earlier steps create, so that table must
     * already exist in version 9 files or this step fails.
     */
    public static final Migration migration9to10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 9-10");
            database.execSQL("ALTER TABLE table_room_user_info ADD COLUMN email TEXT");
        }
    };

    public static final Migration migration10to11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            Companion.log(companion, "room update 10-11");
            database.execSQL("ALTER TABLE table_room_cache_object_id_data ADD COLUMN storageRole TEXT");
        }
    };


    /**
     * Monitor for building and closing the database; both paths change instance only while holding
     * it.
     */
    public final Object lock = new Object();

    /**
     * Returns the one manager kept by SingletonHolder, so every call yields the same object.
     */
    public static RoomDatabaseManager getInstance() {
        return companion.getSingleton();
    }

    // 单例持有者
    public static final class SingletonHolder {
        public static final SingletonHolder HOLDER = new SingletonHolder();
        public static final RoomDatabaseManager manager = new RoomDatabaseManager();

        public final RoomDatabaseManager getManager() {
            return manager;
        }
    }

    public RoomDatabaseManager() {
    }

    /**
     * Closes and forgets the shared database under the lock, so the next init or DAO getter builds
     * a fresh one. When nothing is open it only logs.
     */
    public void closeDatabase() {
        Companion.log(RoomDatabaseManager.companion, "sqlite closeAllDataBase");
        synchronized (lock) {
            if (null != instance) {
                if (null != instance) {
                    instance.close();
                }
                instance = null;
            }
        }
    }

    public void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        initDatabase(context);
    }

    /**
     * Double-checked creation: the first check skips locking once a database exists, and the
     * second one, under the lock, stops two threads that both saw null from building two
     * databases.
     */
    public void initDatabase(Context context) {
        if (instance != null) {
            return;
        }
        synchronized (lock) {
            if (instance == null) {
                Companion.log(RoomDatabaseManager.companion, "sqlite initDatabase");
                // Room runs the registered migrations in order from the file's stored version up
                // to the version declared on AppRoomDatabase; for example, a version 8 file
                // declared as 11 runs 8-9, 9-10, then 10-11. Migrations and the callback run when
                // the connection is first opened, not during build().
                instance = (AppRoomDatabase) Room.databaseBuilder(context, AppRoomDatabase.class, "room_plot_ultra.db").addCallback(new DatabaseCallback()).addMigrations(migration1to2).addMigrations(migration2to3).addMigrations(migration3to4).addMigrations(migration4to5).addMigrations(migration5to6).addMigrations(migration6to7).addMigrations(migration7to8).addMigrations(migration8to9).addMigrations(migration9to10).addMigrations(migration10to11).build();
            }
        }
    }

    /**
     * Every DAO getter below follows this pattern: it makes sure the database exists using the
     * application context, reads the volatile field once into a local, and throws
     * NullPointerException if that is null instead of returning a DAO.
     */
    public final RoomCacheDataDao getCacheDao() {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        initDatabase(application);
        AppRoomDatabase db = instance;
        Intrinsics.checkNotNull(db);
        return db.getCacheDataDao();
    }

    public final FontDataDao getFontDao() {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        initDatabase(application);
        AppRoomDatabase db = instance;
        Intrinsics.checkNotNull(db);
        return db.getFontDataDao();
    }

    public final ImagePromptDataDao getImagePromptDao() {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        initDatabase(application);
        AppRoomDatabase db = instance;
        Intrinsics.checkNotNull(db);
        return db.getImagePromptDataDao();
    }

    public final ImageStyleDataDao getImageStyleDao() {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        initDatabase(application);
        AppRoomDatabase db = instance;
        Intrinsics.checkNotNull(db);
        return db.getImageStyleDataDao();
    }

    public final RoomUserAccountDao getUserAccountDao() {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        initDatabase(application);
        AppRoomDatabase db = instance;
        Intrinsics.checkNotNull(db);
        return db.getUserAccountDao();
    }

    public final RoomUserDao getUserDao() {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        initDatabase(application);
        AppRoomDatabase db = instance;
        Intrinsics.checkNotNull(db);
        return db.getUserDao();
    }

    public final RoomWorkDao getWorkDao() {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        initDatabase(application);
        AppRoomDatabase db = instance;
        Intrinsics.checkNotNull(db);
        return db.getWorkDataDao();
    }

    public final RoomCacheObjectIdDataDao getCacheObjectIdDao() {
        Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
        Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
        initDatabase(application);
        AppRoomDatabase db = instance;
        Intrinsics.checkNotNull(db);
        return db.getCacheObjectIdDataDao();
    }



    public static final class Companion {
        public Companion() {
        }

        // 供迁移和回调使用的日志入口
        public static final void log(Companion companion, String... infos) {
            companion.printLog(infos);
        }

        public final RoomDatabaseManager getSingleton() {
            return SingletonHolder.HOLDER.getManager();
        }

        /**
         * Joins the parts with commas, with no prefix or suffix. A limit of -1 means no
         * truncation, so ("room update", "1-2") logs as "room update,1-2" under the tag
         * RoomManager.
         */
        public final void printLog(String... infos) {
            Logger2.i("RoomManager", kotlin.collections.ArraysKt.joinToString(infos, ",", "", "", -1, "...", null));
        }
    }
}
