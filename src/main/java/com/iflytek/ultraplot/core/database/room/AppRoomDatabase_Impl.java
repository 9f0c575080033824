/*
 * Defines a Room database of eight tables at schema version 11, covering cached object ids, user
 * and account info, cache data, fonts, image styles, image prompts and work entries. The open
 * helper built in createOpenHelper drives the process: it creates or drops every table, runs
 * callbacks, and checks the live schema against the entity definitions before the database is
 * used. After open, the invalidation tracker watches the same eight tables so observers are told
 * of writes. DAO instances are built lazily, one per DAO type, and cached in volatile fields
 * shared by their getters. clearAllTables empties every table and then compacts the file.
 */
package com.iflytek.ultraplot.core.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.CacheObjectIdDaoImpl;
import app.database.dao.FontDataDao;
import app.database.dao.FontDataDaoImpl;
import app.database.dao.ImagePromptDataDao;
import app.database.dao.ImagePromptDataDaoImpl;
import app.database.dao.ImageStyleDataDao;
import app.database.dao.RoomCacheDataDao;
import app.database.dao.RoomCacheDataDaoImpl;
import app.database.dao.RoomCacheObjectIdDataDao;
import app.database.dao.RoomImageStyleDaoImpl;
import app.database.dao.RoomUserAccountDao;
import app.database.dao.RoomUserAccountDaoImpl;
import app.database.dao.RoomUserDao;
import app.database.dao.RoomUserDaoImpl;
import app.database.dao.RoomWorkDao;
import app.database.dao.WorkDataDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class whose schema text, validation tables, invalidation table list and DAO
 * getters must all name the same eight tables and columns; changing one without the others makes
 * validation fail on open or leaves writes unobserved.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  // Each of the eight DAO fields starts null and is set once by its getter under a lock on this
  // instance; volatile lets the unlocked first read see a fully built DAO without taking the lock.
  public volatile RoomUserDao _userDao;

  public volatile RoomUserAccountDao _userAccountDao;

  public volatile RoomCacheDataDao _cacheDataDao;

  public volatile FontDataDao _fontDataDao;

  public volatile ImageStyleDataDao _imageStyleDataDao;

  public volatile ImagePromptDataDao _imagePromptDataDao;

  public volatile RoomCacheObjectIdDataDao _cacheObjectIdDataDao;

  public volatile RoomWorkDao _workDataDao;

  // Builds the SQLite open helper for this database; the RoomOpenHelper wraps the delegate below
  // and becomes the SQLite callback, so create, upgrade and open events all pass through the
  // delegate methods.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 11 is the schema version Room compares with the file's stored version to decide
    // whether to run migrations; the first hash string passed after the delegate must equal the
    // one inserted into room_master_table in createAllTables, or Room treats the schema as
    // changed.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      // Runs on a brand-new file; every statement uses IF NOT EXISTS, so a rerun after a partial
      // create does not fail on tables already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Only this table and the work table use an AUTOINCREMENT integer id; the DEFAULT 0
        // clauses on uid, length and status must match the default "0" given for those columns in
        // onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_room_cache_object_id_data` (`cacheTimeStr` TEXT, `cacheTimeLong` INTEGER, `objectId` TEXT, `publicObjectId` TEXT, `sourceObjectId` TEXT, `filePath` TEXT, `fid` TEXT, `uid` INTEGER NOT NULL DEFAULT 0, `length` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadTime` TEXT, `storageRole` TEXT)");
        // Keyed by the integer uid, so inserting a second row with the same uid conflicts with the
        // existing one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_room_user_info` (`uid` INTEGER NOT NULL, `nickname` TEXT, `head_photo_url` TEXT, `mobile` TEXT, `email` TEXT, `has_password` INTEGER NOT NULL, `is_seed_user` INTEGER NOT NULL, `account_level` INTEGER NOT NULL, `vip_end_time` INTEGER NOT NULL, `app_user_id` TEXT, `register_days` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // The text id is the primary key; uid and enterprise_id get separate ascending indexes in
        // the next two statements.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_room_user_account_info` (`id` TEXT NOT NULL, `enterprise_id` INTEGER NOT NULL, `enterprise_name` TEXT, `trial` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `seats` INTEGER NOT NULL, `expiration_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `enterprise` INTEGER NOT NULL, `account_name` TEXT, `can_trail` INTEGER NOT NULL, `creator` INTEGER NOT NULL, `role` TEXT, `admin` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Both index names and their ASC ordering are checked in onValidateSchema, so renaming an
        // index here requires the same change there.
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_user_account_uid` ON `table_room_user_account_info` (`uid` ASC)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_user_account_enterpriseId` ON `table_room_user_account_info` (`enterprise_id` ASC)");
        // The default of 1 on column v and 0 on uid must match the defaults declared for this
        // table during validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_room_cache_data` (`cache_data` TEXT, `cache_status` INTEGER NOT NULL, `uid` INTEGER NOT NULL DEFAULT 0, `fid` TEXT, `v` INTEGER NOT NULL DEFAULT 1, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_room_font_data` (`id` TEXT NOT NULL, `idFont` TEXT, `name` TEXT, `fontUrl` TEXT, `category` INTEGER NOT NULL, `type` INTEGER NOT NULL, `thumbnailUrl` TEXT, `status` INTEGER NOT NULL, `description` TEXT, `categoryName` TEXT, `typeName` TEXT, `viewType` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_room_image_style_data` (`id` TEXT NOT NULL, `name` TEXT, `description` TEXT, `promptTemplate` TEXT, `thumbnailUrl` TEXT, `isActive` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_room_image_prompt_data` (`id` TEXT NOT NULL, `composition_type` TEXT, `title` TEXT, `content` TEXT, `tags` TEXT, `is_active` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `usage_count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_room_work_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fid` TEXT, `localFid` TEXT, `uid` INTEGER NOT NULL, `name` TEXT, `parentFid` TEXT, `type` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `objectId` TEXT, `createTime` TEXT, `modifyTime` TEXT, `uploadTime` TEXT, `syncStatus` INTEGER NOT NULL)");
        // Room's bookkeeping table holding a single row with the schema identity hash, read back
        // on later opens to detect schema drift.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the fixed key Room uses for this single row; INSERT OR REPLACE overwrites
        // any earlier hash instead of failing on the duplicate key.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bd8aee7fefe8b4ab07f9b5b779526b82')");
      }

      // Used when the database is rebuilt instead of migrated; it drops the eight entity tables
      // but leaves room_master_table for the following create step to overwrite.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `table_room_cache_object_id_data`");
        db.execSQL("DROP TABLE IF EXISTS `table_room_user_info`");
        db.execSQL("DROP TABLE IF EXISTS `table_room_user_account_info`");
        db.execSQL("DROP TABLE IF EXISTS `table_room_cache_data`");
        db.execSQL("DROP TABLE IF EXISTS `table_room_font_data`");
        db.execSQL("DROP TABLE IF EXISTS `table_room_image_style_data`");
        db.execSQL("DROP TABLE IF EXISTS `table_room_image_prompt_data`");
        db.execSQL("DROP TABLE IF EXISTS `table_room_work_data`");
        // Registered callbacks learn of the wipe only after every table is gone, so they observe
        // an empty schema.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Called after createAllTables on a new file; it only forwards the event to registered
      // callbacks in list order and does nothing when there are none.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs each time the file is opened, after any create or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored before the invalidation tracker is set up, since the tracker
        // and the callbacks run against it.
        mDatabase = db;
        // Installs the tracker's change-recording setup on this connection; callbacks run
        // afterwards, so their writes are already tracked.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // No work is needed before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      // After migrations, full-text-search sync triggers are dropped.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Builds the expected layout of each table from the entity definitions, reads the actual
      // layout from the file with TableInfo.read and compares them; it stops at the first table
      // that differs and returns a failed result naming that table with the expected and found
      // layouts.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The map capacity equals the column count, 13 here, matching the thirteen columns in this
        // table's CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTableRoomCacheObjectIdData = new HashMap<String, TableInfo.Column>(13);
        _columnsTableRoomCacheObjectIdData.put("cacheTimeStr", new TableInfo.Column("cacheTimeStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("cacheTimeLong", new TableInfo.Column("cacheTimeLong", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("publicObjectId", new TableInfo.Column("publicObjectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("sourceObjectId", new TableInfo.Column("sourceObjectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("fid", new TableInfo.Column("fid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Column arguments are name, SQL type, not-null flag, primary key position (0 means not
        // part of the key) and default text; here uid is NOT NULL with default "0", matching the
        // CREATE statement's DEFAULT 0.
        _columnsTableRoomCacheObjectIdData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("length", new TableInfo.Column("length", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Position 1 marks id as the first and only primary key column; a composite key would
        // number its columns 1, 2 and so on.
        _columnsTableRoomCacheObjectIdData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("uploadTime", new TableInfo.Column("uploadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheObjectIdData.put("storageRole", new TableInfo.Column("storageRole", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys and no indexes are expected, so an index added by hand to the file would
        // make this comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRoomCacheObjectIdData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRoomCacheObjectIdData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRoomCacheObjectIdData = new TableInfo("table_room_cache_object_id_data", _columnsTableRoomCacheObjectIdData, _foreignKeysTableRoomCacheObjectIdData, _indicesTableRoomCacheObjectIdData);
        // Reads the columns, foreign keys and indexes the file actually has for this table name.
        final TableInfo _existingTableRoomCacheObjectIdData = TableInfo.read(db, "table_room_cache_object_id_data");
        // Comparison covers names, types, nullability, key positions and defaults; one differing
        // attribute is enough to return a failure.
        if (!_infoTableRoomCacheObjectIdData.equals(_existingTableRoomCacheObjectIdData)) {
          return new RoomOpenHelper.ValidationResult(false, "table_room_cache_object_id_data(com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb).\n"
                  + " Expected:\n" + _infoTableRoomCacheObjectIdData + "\n"
                  + " Found:\n" + _existingTableRoomCacheObjectIdData);
        }
        // Eleven columns, keyed by uid at position 1, with no defaults anywhere in the table.
        final HashMap<String, TableInfo.Column> _columnsTableRoomUserInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsTableRoomUserInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("head_photo_url", new TableInfo.Column("head_photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("has_password", new TableInfo.Column("has_password", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("is_seed_user", new TableInfo.Column("is_seed_user", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("account_level", new TableInfo.Column("account_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("vip_end_time", new TableInfo.Column("vip_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("app_user_id", new TableInfo.Column("app_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserInfo.put("register_days", new TableInfo.Column("register_days", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRoomUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRoomUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRoomUserInfo = new TableInfo("table_room_user_info", _columnsTableRoomUserInfo, _foreignKeysTableRoomUserInfo, _indicesTableRoomUserInfo);
        final TableInfo _existingTableRoomUserInfo = TableInfo.read(db, "table_room_user_info");
        if (!_infoTableRoomUserInfo.equals(_existingTableRoomUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "table_room_user_info(com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb).\n"
                  + " Expected:\n" + _infoTableRoomUserInfo + "\n"
                  + " Found:\n" + _existingTableRoomUserInfo);
        }
        // Seventeen columns for the account table, keyed by the text id.
        final HashMap<String, TableInfo.Column> _columnsTableRoomUserAccountInfo = new HashMap<String, TableInfo.Column>(17);
        _columnsTableRoomUserAccountInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("enterprise_id", new TableInfo.Column("enterprise_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("enterprise_name", new TableInfo.Column("enterprise_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("trial", new TableInfo.Column("trial", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("seats", new TableInfo.Column("seats", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("expiration_time", new TableInfo.Column("expiration_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("enterprise", new TableInfo.Column("enterprise", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("account_name", new TableInfo.Column("account_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("can_trail", new TableInfo.Column("can_trail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("creator", new TableInfo.Column("creator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomUserAccountInfo.put("admin", new TableInfo.Column("admin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRoomUserAccountInfo = new HashSet<TableInfo.ForeignKey>(0);
        // Unlike the other tables, two indexes are expected here, each non-unique on a single
        // ascending column, matching the two CREATE INDEX statements.
        final HashSet<TableInfo.Index> _indicesTableRoomUserAccountInfo = new HashSet<TableInfo.Index>(2);
        _indicesTableRoomUserAccountInfo.add(new TableInfo.Index("idx_user_account_uid", false, Arrays.asList("uid"), Arrays.asList("ASC")));
        _indicesTableRoomUserAccountInfo.add(new TableInfo.Index("idx_user_account_enterpriseId", false, Arrays.asList("enterprise_id"), Arrays.asList("ASC")));
        final TableInfo _infoTableRoomUserAccountInfo = new TableInfo("table_room_user_account_info", _columnsTableRoomUserAccountInfo, _foreignKeysTableRoomUserAccountInfo, _indicesTableRoomUserAccountInfo);
        final TableInfo _existingTableRoomUserAccountInfo = TableInfo.read(db, "table_room_user_account_info");
        if (!_infoTableRoomUserAccountInfo.equals(_existingTableRoomUserAccountInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "table_room_user_account_info(com.iflytek.ultraplot.core.database.tables.RoomUserAccountInfoTb).\n"
                  + " Expected:\n" + _infoTableRoomUserAccountInfo + "\n"
                  + " Found:\n" + _existingTableRoomUserAccountInfo);
        }
        // Six columns; uid and v carry the defaults "0" and "1", and the text id is the key.
        final HashMap<String, TableInfo.Column> _columnsTableRoomCacheData = new HashMap<String, TableInfo.Column>(6);
        _columnsTableRoomCacheData.put("cache_data", new TableInfo.Column("cache_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheData.put("cache_status", new TableInfo.Column("cache_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheData.put("fid", new TableInfo.Column("fid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as the text "1", matching DEFAULT 1 in the CREATE statement.
        _columnsTableRoomCacheData.put("v", new TableInfo.Column("v", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomCacheData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRoomCacheData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRoomCacheData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRoomCacheData = new TableInfo("table_room_cache_data", _columnsTableRoomCacheData, _foreignKeysTableRoomCacheData, _indicesTableRoomCacheData);
        final TableInfo _existingTableRoomCacheData = TableInfo.read(db, "table_room_cache_data");
        if (!_infoTableRoomCacheData.equals(_existingTableRoomCacheData)) {
          return new RoomOpenHelper.ValidationResult(false, "table_room_cache_data(com.iflytek.ultraplot.core.database.tables.RoomCacheDataTb).\n"
                  + " Expected:\n" + _infoTableRoomCacheData + "\n"
                  + " Found:\n" + _existingTableRoomCacheData);
        }
        // Twelve font columns keyed by the text id; every INTEGER column is NOT NULL and every
        // TEXT column except id is nullable.
        final HashMap<String, TableInfo.Column> _columnsTableRoomFontData = new HashMap<String, TableInfo.Column>(12);
        _columnsTableRoomFontData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("idFont", new TableInfo.Column("idFont", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("fontUrl", new TableInfo.Column("fontUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("typeName", new TableInfo.Column("typeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomFontData.put("viewType", new TableInfo.Column("viewType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRoomFontData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRoomFontData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRoomFontData = new TableInfo("table_room_font_data", _columnsTableRoomFontData, _foreignKeysTableRoomFontData, _indicesTableRoomFontData);
        final TableInfo _existingTableRoomFontData = TableInfo.read(db, "table_room_font_data");
        if (!_infoTableRoomFontData.equals(_existingTableRoomFontData)) {
          return new RoomOpenHelper.ValidationResult(false, "table_room_font_data(com.iflytek.ultraplot.core.database.tables.RoomFontDataTb).\n"
                  + " Expected:\n" + _infoTableRoomFontData + "\n"
                  + " Found:\n" + _existingTableRoomFontData);
        }
        // Seven image style columns keyed by the text id.
        final HashMap<String, TableInfo.Column> _columnsTableRoomImageStyleData = new HashMap<String, TableInfo.Column>(7);
        _columnsTableRoomImageStyleData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImageStyleData.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImageStyleData.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImageStyleData.put("promptTemplate", new TableInfo.Column("promptTemplate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImageStyleData.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImageStyleData.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImageStyleData.put("viewType", new TableInfo.Column("viewType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRoomImageStyleData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRoomImageStyleData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRoomImageStyleData = new TableInfo("table_room_image_style_data", _columnsTableRoomImageStyleData, _foreignKeysTableRoomImageStyleData, _indicesTableRoomImageStyleData);
        final TableInfo _existingTableRoomImageStyleData = TableInfo.read(db, "table_room_image_style_data");
        if (!_infoTableRoomImageStyleData.equals(_existingTableRoomImageStyleData)) {
          return new RoomOpenHelper.ValidationResult(false, "table_room_image_style_data(com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb).\n"
                  + " Expected:\n" + _infoTableRoomImageStyleData + "\n"
                  + " Found:\n" + _existingTableRoomImageStyleData);
        }
        // Eight image prompt columns keyed by the text id.
        final HashMap<String, TableInfo.Column> _columnsTableRoomImagePromptData = new HashMap<String, TableInfo.Column>(8);
        _columnsTableRoomImagePromptData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImagePromptData.put("composition_type", new TableInfo.Column("composition_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImagePromptData.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImagePromptData.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImagePromptData.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImagePromptData.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImagePromptData.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomImagePromptData.put("usage_count", new TableInfo.Column("usage_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRoomImagePromptData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRoomImagePromptData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRoomImagePromptData = new TableInfo("table_room_image_prompt_data", _columnsTableRoomImagePromptData, _foreignKeysTableRoomImagePromptData, _indicesTableRoomImagePromptData);
        final TableInfo _existingTableRoomImagePromptData = TableInfo.read(db, "table_room_image_prompt_data");
        if (!_infoTableRoomImagePromptData.equals(_existingTableRoomImagePromptData)) {
          return new RoomOpenHelper.ValidationResult(false, "table_room_image_prompt_data(com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb).\n"
                  + " Expected:\n" + _infoTableRoomImagePromptData + "\n"
                  + " Found:\n" + _existingTableRoomImagePromptData);
        }
        // Thirteen work columns; the integer id at position 1 corresponds to the AUTOINCREMENT key
        // in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTableRoomWorkData = new HashMap<String, TableInfo.Column>(13);
        _columnsTableRoomWorkData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("fid", new TableInfo.Column("fid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("localFid", new TableInfo.Column("localFid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("parentFid", new TableInfo.Column("parentFid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("modifyTime", new TableInfo.Column("modifyTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("uploadTime", new TableInfo.Column("uploadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableRoomWorkData.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableRoomWorkData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableRoomWorkData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableRoomWorkData = new TableInfo("table_room_work_data", _columnsTableRoomWorkData, _foreignKeysTableRoomWorkData, _indicesTableRoomWorkData);
        final TableInfo _existingTableRoomWorkData = TableInfo.read(db, "table_room_work_data");
        if (!_infoTableRoomWorkData.equals(_existingTableRoomWorkData)) {
          return new RoomOpenHelper.ValidationResult(false, "table_room_work_data(com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb).\n"
                  + " Expected:\n" + _infoTableRoomWorkData + "\n"
                  + " Found:\n" + _existingTableRoomWorkData);
        }
        // Reached only when all eight tables match, which lets Room finish opening the file.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bd8aee7fefe8b4ab07f9b5b779526b82", "36563cd57223a57b98d0c14b077d2541");
    // A null name here gives an in-memory database; otherwise it is the file name. The
    // RoomOpenHelper is set as the SQLite callback so open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory comes from the configuration, so the SQLite implementation is chosen by whoever
    // builds the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Deletes every row from every entity table while keeping the schema, then reclaims space.
  @Override
  public void clearAllTables() {
    // Empties every entity table in one transaction, then checkpoints and vacuums outside of it.
    super.assertNotMainThread();
    // Getting the writable database opens the file first if it is not open yet, which runs any
    // create or migration steps.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the database class rather than on the connection, so
      // Room's invalidation tracking is part of it and observers are told of the deletions.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_room_cache_object_id_data`");
      _db.execSQL("DELETE FROM `table_room_user_info`");
      _db.execSQL("DELETE FROM `table_room_user_account_info`");
      _db.execSQL("DELETE FROM `table_room_cache_data`");
      _db.execSQL("DELETE FROM `table_room_font_data`");
      _db.execSQL("DELETE FROM `table_room_image_style_data`");
      _db.execSQL("DELETE FROM `table_room_image_prompt_data`");
      _db.execSQL("DELETE FROM `table_room_work_data`");
      // Marked successful only after all eight deletes; if any delete throws, endTransaction rolls
      // all of them back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction is always closed before the checkpoint
      // and vacuum.
      super.endTransaction();
      // A full WAL checkpoint copies logged pages into the main file so the following VACUUM can
      // shrink it; the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when this method runs within an outer
      // transaction the compaction is skipped and the deletes still stand.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The tracker watches the eight entity tables for writes; both maps are empty because there are
  // no full-text shadow tables and no views.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names here must match the CREATE statements, or queries observing an unlisted
    // table are never refreshed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_room_cache_object_id_data","table_room_user_info","table_room_user_account_info","table_room_cache_data","table_room_font_data","table_room_image_style_data","table_room_image_prompt_data","table_room_work_data");
  }

  // Returns an empty list, so this class adds no automatic migration steps.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // No auto-migration spec classes are required, so the configuration need not supply any.
  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converter classes its implementation reports needing, so Room
  // can check at build time that those converters were provided.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry pairs the interface with the same implementation class its getter below creates.
    _typeConvertersMap.put(RoomUserDao.class, RoomUserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RoomUserAccountDao.class, RoomUserAccountDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RoomCacheDataDao.class, RoomCacheDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FontDataDao.class, FontDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ImageStyleDataDao.class, RoomImageStyleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ImagePromptDataDao.class, ImagePromptDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RoomCacheObjectIdDataDao.class, CacheObjectIdDaoImpl.getRequiredConverters());
    // The work DAO's converters come from WorkDataDao, the same class getWorkDataDao instantiates.
    _typeConvertersMap.put(RoomWorkDao.class, WorkDataDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns the single user DAO for this database, creating it on first use with double-checked
  // locking.
  @Override
  public RoomUserDao getUserDao() {
    // Fast path without a lock once the field is set; volatile keeps this read consistent with the
    // locked write.
    if (_userDao != null) {
      return _userDao;
    } else {
      // The lock on this instance is the same one used by all eight DAO getters, so two threads
      // racing on first use build only one instance.
      synchronized(this) {
        // Checked again inside the lock because another thread may have created the DAO between
        // the unlocked check and acquiring the lock.
        if(_userDao == null) {
          _userDao = new RoomUserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  // Same lazy single-instance pattern as getUserDao, for the user account DAO.
  @Override
  public RoomUserAccountDao getUserAccountDao() {
    if (_userAccountDao != null) {
      return _userAccountDao;
    } else {
      synchronized(this) {
        if(_userAccountDao == null) {
          _userAccountDao = new RoomUserAccountDaoImpl(this);
        }
        return _userAccountDao;
      }
    }
  }

  // Same lazy single-instance pattern, creating the cache data DAO on first call.
  @Override
  public RoomCacheDataDao getCacheDataDao() {
    if (_cacheDataDao != null) {
      return _cacheDataDao;
    } else {
      synchronized(this) {
        if(_cacheDataDao == null) {
          _cacheDataDao = new RoomCacheDataDaoImpl(this);
        }
        return _cacheDataDao;
      }
    }
  }

  // Same lazy single-instance pattern, creating the font DAO on first call.
  @Override
  public FontDataDao getFontDataDao() {
    if (_fontDataDao != null) {
      return _fontDataDao;
    } else {
      synchronized(this) {
        if(_fontDataDao == null) {
          _fontDataDao = new FontDataDaoImpl(this);
        }
        return _fontDataDao;
      }
    }
  }

  // Same pattern; the image style interface is backed by RoomImageStyleDaoImpl.
  @Override
  public ImageStyleDataDao getImageStyleDataDao() {
    if (_imageStyleDataDao != null) {
      return _imageStyleDataDao;
    } else {
      synchronized(this) {
        if(_imageStyleDataDao == null) {
          _imageStyleDataDao = new RoomImageStyleDaoImpl(this);
        }
        return _imageStyleDataDao;
      }
    }
  }

  // Same lazy single-instance pattern, creating the image prompt DAO on first call.
  @Override
  public ImagePromptDataDao getImagePromptDataDao() {
    if (_imagePromptDataDao != null) {
      return _imagePromptDataDao;
    } else {
      synchronized(this) {
        if(_imagePromptDataDao == null) {
          _imagePromptDataDao = new ImagePromptDataDaoImpl(this);
        }
        return _imagePromptDataDao;
      }
    }
  }

  // Same pattern; the cached object id interface is backed by CacheObjectIdDaoImpl.
  @Override
  public RoomCacheObjectIdDataDao getCacheObjectIdDataDao() {
    if (_cacheObjectIdDataDao != null) {
      return _cacheObjectIdDataDao;
    } else {
      synchronized(this) {
        if(_cacheObjectIdDataDao == null) {
          _cacheObjectIdDataDao = new CacheObjectIdDaoImpl(this);
        }
        return _cacheObjectIdDataDao;
      }
    }
  }

  // Same pattern; the work interface is backed by a WorkDataDao instance built with this database.
  @Override
  public RoomWorkDao getWorkDataDao() {
    if (_workDataDao != null) {
      return _workDataDao;
    } else {
      synchronized(this) {
        if(_workDataDao == null) {
          _workDataDao = new WorkDataDao(this);
        }
        return _workDataDao;
      }
    }
  }
}
