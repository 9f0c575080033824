/*
 * Caches device-related strings in a local SQLite table and periodically copies selected rows out
 * to files under a fixed external-storage directory. getDB stores the context and opens the shared
 * database, so it must run before any other method, all of which use the static db and the single
 * static instance. cacheToDB creates the dev_cache table on first use, inserts the row unless an
 * identical unwritten one exists, then restarts a timer. The timer posts a message to a background
 * handler thread, which queries unwritten rows, writes icid and uniqueid values to files and flags
 * those rows as written.
 */
package com.iflytek.idata.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.iflytek.collector.common.CacheManager;
import com.iflytek.collector.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 二次封装的一个操作SQL的工具类
 */
public class SQLUtil {
    /**
     * Single shared instance returned by getDB and by every chaining method; the timer, task and
     * handler are reached through it.
     */
    private static SQLUtil mySQLUtil;
    private static final String TAG = "SQLUtil";
    /**
     * Computed once at class load from the external storage root; each row's file_dir is resolved
     * relative to this directory.
     */
    public static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/android/com/iflytek/idata/";
    /**
     * Replaced on every getDB call; used only for the storage permission check before writing
     * files.
     */
    private static Context mContext;
    /**
     * Recreated on every cacheToSDCard(int) call after the previous timer is cancelled, so only
     * the latest schedule keeps firing.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Message code the handler acts on; any other what value is ignored.
     */
    private static final int CACHE_TO_SDCARD = 1;
    /**
     * Created lazily once on the CACHE_FILE thread and then kept, so file writes run off the
     * caller's thread.
     */
    private Handler mHandler;
    private static final String DEV_CACHE = "dev_cache";

    /**
     * Opened once by getDB; later calls reuse it, so whether the first call asked for a readable
     * or writable database decides the mode for the rest of the process.
     */
    private static SQLiteDatabase db;
    private static SQLHelper helper;


    /**
     * 创建表
     *
     * @param tableName 表名称
     * @param map       列名以及约束条件
     */
    private SQLUtil execCreateTable(String tableName, HashMap<String, String> map) {
        // Returns without changes when the table already exists, so column definitions of an
        // existing table are never altered.
        if (isTableExit(tableName)) {
            Logger.d(TAG, "Table " + tableName + " is Exit");
            return mySQLUtil;
        }

        StringBuilder args = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            // Each entry becomes "name definition, " in HashMap iteration order; the final ", " is
            // trimmed below, and an empty map makes that substring call throw.
            args.append(entry.getKey()).append(" ").append(entry.getValue()).append(", ");
        }
        String back = args.substring(0, args.length() - 2);
        db.compileStatement("create table if not exists " + tableName + "(" + back + ")").execute();
        return mySQLUtil;
    }

    /**
     * 更新表中的数据
     *
     * @param tableName 表名称
     * @param nows      旧的列名以及值
     * @param values    修改的列名以及值
     */
    private SQLUtil execUpdate(String tableName, HashMap<String, String> nows, HashMap<String, String> values) {

        if (!isTableExit(tableName)) {
            Logger.d(TAG, "Table " + tableName + " is Not Exit");
            return mySQLUtil;
        }

        // New values go through ContentValues, so SQLite binds them instead of splicing them into
        // the SQL text.
        ContentValues cv = new ContentValues();
        Set<Map.Entry<String, String>> entrys = values.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            cv.put(entry.getKey(), entry.getValue());
        }

        String args = "";
        int num = 0;
        String[] a = new String[nows.size()];
        // Builds "k1= ?  AND k2= ? " while a[] receives the values in the same order; num advances
        // only when another entry follows, so for {id: "3"} the clause is "id= ? " with a = {"3"}.
        Iterator<Map.Entry<String, String>> iterator = nows.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            a[num] = entry.getValue();
            args = args + entry.getKey() + "= ? ";
            if (iterator.hasNext()) {
                args = args + " AND ";
                num++;
            }
        }

        // The count of changed rows returned by update is not used.
        db.update(tableName, cv, args, a);
        return mySQLUtil;
    }

    /**
     * 插入表中数据
     *
     * @param tableName 表名称
     * @param map       列名以及值
     */
    private SQLUtil execAdd(String tableName, HashMap<String, String> map) {

        if (!isTableExit(tableName)) {
            Logger.d(TAG, "Table " + tableName + " is Not Exit");
            return mySQLUtil;
        }

        StringBuffer args = new StringBuffer();
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            // Column names are quoted and joined with ", "; the trailing separator is trimmed
            // afterwards.
            args.append("\'" + entry.getKey() + "\'" + ", ");
        }

        StringBuffer values = new StringBuffer();

        Set<Map.Entry<String, String>> entryss = map.entrySet();
        for (Map.Entry<String, String> entry : entryss) {
            // One placeholder per entry, so four columns give "?, ?, ?, ?" after trimming.
            values.append("?, ");
        }
        String backs = args.substring(0, args.length() - 2);
        String backv = values.substring(0, values.length() - 2);
        SQLiteStatement statement = db.compileStatement(" INSERT  INTO " + tableName + "  (" + backs + ")  VALUES  (" + backv + ")");
        // values are bound as arguments in the same order as the placeholders
        int index = 1;
        // The map is unchanged since the placeholders were counted, so this pass sees the same
        // entries in the same order; bindString rejects a null value with
        // IllegalArgumentException.
        for (Map.Entry<String, String> entry : entryss) {
            statement.bindString(index++, entry.getValue());
        }
        statement.execute();

        return mySQLUtil;
    }

    /**
     * Returns each row of tableName whose columns equal every key/value pair in map, as a new map
     * from column name to text; returns an empty list when the table is missing or nothing
     * matches.
     */
    private ArrayList execQuery(String tableName, HashMap<String, String> map) {

        if (!isTableExit(tableName)) {
            Logger.d(TAG, "Table " + tableName + " is Not Exit");
            return new ArrayList();
        }

        StringBuilder column = new StringBuilder();
        int j = 0;
        String[] a = new String[map.size()];
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = entrys.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            a[j] = entry.getValue();
            column.append(key);
            column.append("= ? ");
            if (iterator.hasNext()) {
                column.append(" AND ");
                j++;
            }
        }

        // With an empty map the selection string is empty, so every row of the table is returned.
        Cursor cursor = db.query(tableName, null, column.toString(), a, null, null, null, null);
        ArrayList data = new ArrayList();
        HashMap<String, String> below = new HashMap<>();
        if (0 != cursor.getCount()) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // below is reused for each row, so it is copied before being added; without the
                // copy every list entry would be the same map holding the last row.
                below.clear();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    below.put(cursor.getColumnName(i), cursor.getString(i));
                }
                data.add(new HashMap<String, String>(below));
            }
        }
        cursor.close();

        return data;
    }

    /**
     * 显示表中的所有数据
     *
     * @param tableName 表名称
     */
    private boolean showTable(String tableName) {

        if (!isTableExit(tableName)) {
            Logger.d(TAG, "Table " + tableName + " is Not Exit");
            return false;
        }

        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        if (0 == cursor.getCount()) {
            Logger.d(TAG, "No data is available");
        } else {
            cursor.moveToPosition(-1);
            Logger.d(TAG, "Details of the data shown in the table \"" + tableName + "\"");
            StringBuffer buffer = new StringBuffer();
            buffer.append("\r\n");
            buffer.append("total size : " + cursor.getCount());
            buffer.append("\r\n");
            StringBuffer bufferNo = new StringBuffer();
            while (cursor.moveToNext()) {
                // Column names are added only on the first row, so the header appears once above
                // the data.
                if (cursor.getPosition() == 0) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        buffer.append(cursor.getColumnName(i) + "  \t\t");
                    }
                }

                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Row values are tab-separated, one line per row, and collected separately so
                    // they can follow the separator line.
                    bufferNo.append(cursor.getString(i) + "\t\t");
                }
                bufferNo.append("\r\n");
            }
            buffer.append("\r\n");
            buffer.append("--------------------------------------------------------");
            buffer.append("\r\n");
            buffer.append(bufferNo.toString());
            Logger.d(TAG, buffer.toString());
        }
        cursor.close();

        // Returns true whenever the table exists, even if it held no rows.
        return true;
    }

    //------------------------------------------cache to db-------------------------------------------------//

    /**
     * 缓存设备或者厂商信息到DB
     *
     * @param dir  文件写入路径
     * @param data 文件内容
     * @param type 文件内容类型
     */
    public SQLUtil cacheToDB(String dir, String data, String type) {

        // is_write_file is stored as text, "0" until a file is written and "1" after.
        if (!isTableExit(DEV_CACHE)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            map.put("type", "TEXT");
            map.put("value", "TEXT");
            map.put("file_dir", "TEXT");
            map.put("is_write_file", "TEXT");
            mySQLUtil.execCreateTable(DEV_CACHE, map);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("value", data);
        map.put("file_dir", dir);
        map.put("is_write_file", "0");

        // The duplicate check matches all four fields including is_write_file "0", so a row
        // already written with the same values does not block a new insert, and that new row is
        // written again later.
        ArrayList arrayList = mySQLUtil.execQuery(DEV_CACHE, map);
        if (arrayList.size() == 0) {
            mySQLUtil.execAdd(DEV_CACHE, map);
        }

        // Every call restarts the schedule with 216000000 ms, which is 60 hours.
        mySQLUtil.cacheToSDCard(216000000);

        return mySQLUtil;
    }

    /**
     * The task fires at once and then every intervalTime ms, but each firing posts the message
     * delayed by intervalTime, so with 216000000 the first file write happens about 60 hours after
     * scheduling.
     */
    private void cacheToSDCard(final int intervalTime) {
        if (mySQLUtil.mHandler == null) {
            HandlerThread mthread = new HandlerThread("CACHE_FILE");
            mthread.start();
            mySQLUtil.mHandler = new Handler(mthread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg != null && msg.what == CACHE_TO_SDCARD) {
                        mySQLUtil.cacheToSDCard();
                    }
                }
            };
        }

        if (mySQLUtil.timer != null) {
            // Cancelling the old timer stops further firings, but messages it already posted stay
            // queued on the handler and still run.
            mySQLUtil.timer.cancel();
            mySQLUtil.timer = null;
        }
        mySQLUtil.timer = new Timer();

        if (mySQLUtil.task != null) {
            mySQLUtil.task.cancel();
            mySQLUtil.task = null;
        }
        mySQLUtil.task = new TimerTask() {
            public void run() {
                Message message = mySQLUtil.mHandler.obtainMessage(CACHE_TO_SDCARD);
                mySQLUtil.mHandler.sendMessageDelayed(message, intervalTime);
            }
        };

        if (mySQLUtil != null && mySQLUtil.timer != null) {
            {
                try {
                    mySQLUtil.timer.schedule(mySQLUtil.task, 0, intervalTime);
                } catch (Exception e) {
                    // Scheduling failures are only logged; the timer field is left in place.
                    Logger.d(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Runs on the handler thread. Rows whose type is neither icid nor uniqueid, and rows seen
     * while the permission is missing, keep flag "0" and are read again on the next run.
     */
    @TargetApi(23)
    private void cacheToSDCard() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_write_file", "0");
        ArrayList arrayList = mySQLUtil.execQuery(DEV_CACHE, map);
        for (int i = 0; i < arrayList.size(); i++) {
            HashMap<String, String> hashMap = (HashMap<String, String>) arrayList.get(i);
            String type = hashMap.get("type");
            if (type.equals("icid") || type.equals("uniqueid")) {
                if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Logger.e(TAG, "permission denied, please apply for permission WRITE_EXTERNAL_STORAGE");
                } else {
                    Logger.d(TAG, "Start write SD card");
                    boolean ret = writeToSDCard(hashMap.get("file_dir"), hashMap.get("value"));
                    // Only a successful write flips the row to "1", matched by id, so failed rows
                    // are retried when the message fires again.
                    if (ret) {
                        HashMap<String, String> havaData = new HashMap<>();
                        havaData.put("is_write_file", "1");
                        HashMap<String, String> nowData = new HashMap<>();
                        // id comes back as text, because execQuery reads every column with
                        // getString, and it is matched through the "id= ?" clause.
                        nowData.put("id", hashMap.get("id"));
                        mySQLUtil.execUpdate(DEV_CACHE, nowData, havaData);
                        Logger.d(TAG, hashMap.get("file_dir") + " has been written " + type + " : " + hashMap.get("value"));
                        Logger.d(TAG, "The contents of " + hashMap.get("file_dir") + " are " + getSDCardString(hashMap.get("file_dir")));
                    } else {
                        Logger.e(TAG, "Failed to write SD card");
                    }
                }
            }
        }
    }

    /**
     * Returns true only if the file was written and the setReadable call completed; any throwable,
     * including one from reflection, is logged and turned into false.
     */
    private boolean writeToSDCard(String path, String data) {
        // 获取SD卡的目录
        File sdCardDir = new File(FILE_DIR);
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        //创建要写入数据的文件
        try {
            File targetFile = new File(sdCardDir, path);
            // A failed createNewFile is only logged; opening the FileOutputStream below still
            // creates the file if it can and overwrites any existing contents.
            if (!targetFile.exists()) {
                try {
                    boolean createResult = targetFile.createNewFile();
                    if (createResult) {
                        Logger.d(TAG, "File created successfully");
                    } else {
                        Logger.d(TAG, "File created fail");
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                }
            }
            // 获得一个输出流
            FileOutputStream outStream = new FileOutputStream(targetFile);
            // String.getBytes without a charset uses the platform default, which is UTF-8 on
            // Android.
            outStream.write(data.getBytes());
            outStream.close();
            // setReadable(true, false) makes the file readable by all users rather than only the
            // owner.
            Method setReadable = targetFile.getClass().getMethod("setReadable", boolean.class, boolean.class);
            setReadable.invoke(targetFile, true, false);
            return true;
        } catch (Throwable e) {
            Logger.e(TAG, e.toString());
            return false;
        }

    }

    private String getSDCardString(String path) {
        // Returns null when storage is not mounted or reading throws.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File fileDir = new File(FILE_DIR, path);
                return CacheManager.readFile(fileDir);
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 判断表是否存在
     *
     * @param tableName 表名称
     */
    private boolean isTableExit(String tableName) {
        String[] columns = {"name"};
        String[] selectionArgs = {"table", tableName};
        // Looks up the name in sqlite_master among entries of type table, with limit "1";
        // moveToFirst is true only when such a row exists.
        Cursor cursor = db.query("sqlite_master", columns, "type = ? AND name = ?", selectionArgs, null, null, null, "1");
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    //单例模式获取实例
    public static SQLUtil getDB(Context context, boolean isRead) {
        // The context is replaced on each call, even after the database is already open.
        mContext = context;
        if (mySQLUtil == null) {
            mySQLUtil = new SQLUtil();
        }
        if (db == null) {
            if (helper == null) {
                helper = new SQLHelper(context, "ifly_idata.db");
            }
            // isRead matters only for the first successful open, since db is kept afterwards.
            if (isRead) {
                db = helper.getReadableDatabase();
            } else {
                db = helper.getWritableDatabase();
            }
        }
        return mySQLUtil;
    }

}
