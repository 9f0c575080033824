/*
 * Holds the collector's settings and run-time state as public static fields that the other classes
 * read and write directly, so a value set in one place is seen everywhere in the process.
 * ResumeTask reads SID, APP_START_TIME and RESTART_INTERVAL to choose between continuing and
 * starting a session, and reads SEND_INTERVAL to decide whether to send. DataUtil reads
 * LENGTH_MAX. The intervals are in milliseconds: RESTART_INTERVAL is 30 000, SEND_INTERVAL is 300
 * 000 and CONFIG_CHECK_INTERVAL is 86 400 000. URL_CONFIG_UPDATE is computed once, when the class
 * is loaded, from CollectConfig.SERVER_URL.
 */
package com.iflytek.idata.config;

import com.iflytek.collector.common.config.CollectConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Run-time state and settings of the data collector. Most values are set by IFlyCollector.init
 * from its Config, some are refreshed from the system config the server returns.
 */
public class CollectorConfig {

    /** Collection on or off. */
    public static boolean IS_ENABLE = true;
    /** Debug mode: logs on, data goes out as the test types (testsalog, testfreelog). */
    public static boolean DEBUG_MODE = false;

    /** Current session id; events are dropped while it is empty. */
    public static String SID;
    /** Bound user id and whether a user is bound. */
    public static String CurrentUid;
    public static boolean BIND = false;

    /** Class name of the activity that was resumed last. */
    public static String PAGE_NAME;
    /** Page events are made from activity pause/resume. */
    public static boolean IS_AUTO_PAGE_MODE = false;
    /** Count the whole time since app start as use time, background included. */
    public static boolean BACKGROUND_STATIC_ENABLE = false;
    /** Native crashes are stored as errors. */
    public static boolean IS_CATCHNATIVE = false;
    /** Wall-clock time of IFlyCollector.init. */
    public static long APP_START_TIME = System.currentTimeMillis();

    /** A pause longer than this ends the session (ms). */
    public static long RESTART_INTERVAL = 30 * 1000L;
    /** Stored data is sent on resume when the last send is older than this (ms). */
    public static long SEND_INTERVAL = 5 * 60 * 1000L;
    /** The system config is checked again after this time (ms). */
    public static long CONFIG_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

    /** Free logs are sent after this time (ms) or at this cache size (bytes). */
    public static long SEND_LOG_DUR = 5 * 60 * 1000L;
    /**
     * 10 * 1024 gives 10 240 bytes of cached free logs.
     */
    public static long SEND_LOG_SIZE = 10 * 1024L;

    /** Longest event id or map key. */
    public static int LENGTH_MAX = 128;

    /** Events that are sent at once. */
    public static List<String> REALTIME_EVENT_LIST = new ArrayList<String>();
    /** Header parameters from the system config. */
    public static Map<String, String> HEADER_PARAMS = new HashMap<String, String>();

    public static String APP_ID_SOURCE = "";

    /** System / online config requests go to the same collector server as the uploads. */
    public static String URL_CONFIG_UPDATE = CollectConfig.SERVER_URL + "/config";
}
