/*
 * Manages one process-wide Room database file, app_preferences.db, that exposes a PreferenceDao.
 * The single shared instance is held in a volatile static field and managed through a Kotlin-style
 * Companion. getDatabase builds the instance lazily with double-checked locking on the Companion,
 * and installs PreferenceDatabaseCallback, destructive fallback and the 1-to-2 migration. close
 * shuts the instance and clears the field, so the next getDatabase call builds a new one. The
 * static wrappers on the outer class delegate to the Companion, and every log line goes through
 * Companion.log to Logger2 under one tag.
 */
package com.iflytek.ultraplot.core.database.room;

import android.app.Application;

import app.database.dao.PreferenceDao;

import kotlin.collections.ArraysKt;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreferenceDatabase extends RoomDatabase {

    //=================================== 数据访问对象 ========================================//    

    //---- Dao -----//

    public abstract PreferenceDao preferenceDao();

    //=================================== 单例模式实现 ========================================//   

    //---- 数据库单例的实现 ----//

    public static volatile PreferenceDatabase instance;

    /**
     * Returns the field as it is, without building anything; it is null before the first
     * getDatabase call and after closeDatabase.
     */
    public static final PreferenceDatabase peekInstance() {
        return instance;
    }

    /**
     * Builds the database on first use; see Companion.getDatabase.
     */
    public static final PreferenceDatabase getInstance() {
        return Companion.getDatabase();
    }

    /**
     * Replaces the shared instance without closing the previous one, so close must close the old
     * instance before it calls this with null.
     */
    public static final void setInstance(PreferenceDatabase preferenceDatabase) {
        instance = preferenceDatabase;
    }

    public static final void closeDatabase() {
        Companion.close();
    }

    /**
     * The single Companion is created at class initialization; its monitor guards the lazy
     * construction in getDatabase.
     */
    public static final PreferenceDatabase.Companion Companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);

    //===================================== 业务日志 ==========================================//

    public static final class Companion {

        /**
         * Static bridge that lets the callback and the migration log through a given Companion.
         */
        public static final void logMessage(PreferenceDatabase.Companion instance, String... message) {
            instance.log(message);
        }

        /**
         * 关闭数据库
         */
        public final void close() {
            log("sqlite app_preferences.db close db");
            PreferenceDatabase database = PreferenceDatabase.peekInstance();
            // When the database was never built or is already closed, there is nothing to close,
            // but the field is still reset below.
            if (database != null) {
                database.close();
            }
            // Clearing the field after closing means a later getDatabase opens a fresh database
            // instead of returning a closed one.
            PreferenceDatabase.setInstance((PreferenceDatabase) null);
        }

        public final PreferenceDatabase getInstance() {
            return getDatabase();
        }

        /**
         * 获取数据库单例
         */
        public final PreferenceDatabase getDatabase() {
            // The first check runs without the lock, which keeps the common path cheap once the
            // instance exists.
            PreferenceDatabase database = PreferenceDatabase.peekInstance();
            if (database == null) {
                synchronized (this) {
                    Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
                    // Re-reading the field under the lock means two threads that both passed the
                    // first check still build only one database.
                    database = PreferenceDatabase.peekInstance();
                    if (database == null) {
                        // Throws if the context from the utility bridge is null, before any
                        // database is built.
                        Intrinsics.checkNotNull(application);
                        // fallbackToDestructiveMigration lets Room drop and recreate the tables
                        // when no registered migration covers a version change; the 1-to-2
                        // migration handles that step.
                        database = (PreferenceDatabase) Room.databaseBuilder(application, PreferenceDatabase.class, "app_preferences.db")
                                .addCallback(new PreferenceDatabaseCallback())
                                .fallbackToDestructiveMigration()
                                .addMigrations(PreferenceDatabase.getMigration1To2())
                                .build();
                        // Publishing through the volatile field makes the fully built instance
                        // visible to threads that take the unlocked path.
                        PreferenceDatabase.setInstance(database);
                    }
                }
            }
            return database;
        }

        public final void log(String... message) {
            // Joins the arguments with commas, with no prefix, suffix or truncation, under the tag
            // PreferenceDatabase; for example, log("a", "b") logs "a,b".
            Logger2.i("PreferenceDatabase", ArraysKt.joinToString(message, ",", "", "", -1, "...", null));
        }

        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


    //======================================= 版本升级 =========================================//

    //---- Migration 迁移 ----//

    public static final androidx.room.migration.Migration MIGRATION_1_2 = new androidx.room.migration.Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // Only logs; it issues no SQL, so this step leaves the schema as it was.
            Companion.logMessage(PreferenceDatabase.Companion, "room update 1-2");
        }
    };

    /**
     * Supplies the migration to the builder in getDatabase.
     */
    public static final androidx.room.migration.Migration getMigration1To2() {
        return MIGRATION_1_2;
    }

}
