/*
 * Holds the collector's upload settings as static fields that other classes read and may
 * overwrite. SERVER_URL reads the collector.url property once, when the class loads, so setting
 * the property later has no effect. DEST_URL is derived at the same moment but stays assignable.
 * The bucket count uses integer division: 2 * 1024 / 20 is 102, so the default spread covers 102
 * buckets of 20480 bytes. HEAD_PARAMS stays null until a caller assigns it.
 */
package com.iflytek.collector.common.config;

import java.util.Map;

/**
 * Settings of the upload side of the collector. The server address is a setting: the system
 * property "collector.url" gives the collector server's base address (runs and tests point it at a
 * local server, e.g. "http://127.0.0.1:8080"); without it the placeholder host below is used.
 */
public class CollectConfig {

    /** Base address of the collector server; DEST_URL and the config update URL are built from it. */
    public static final String SERVER_URL = System.getProperty("collector.url", "https://collector.app-host.example");

    /** Where the upload requests go (product, appid and size are added as query parameters). */
    public static String DEST_URL = SERVER_URL + "/collect";

    public static String APPID = "";
    public static String CHANNEL = "";
    public static String APP_ID_SOURCE = "";

    /** Custom header parameters, sent under "udp" in the salog header. */
    public static Map<String, String> HEAD_PARAMS;

    /** Test mode: debug logging on, the extension is not loaded. */
    public static boolean TEST_MODE = false;

    /** Size of one cache bucket in bytes; a fuller bucket is not merged any more. */
    public static long CACHE_FILE_SIZE = 20 * 1024;
    /** Spread of bucket numbers kept per log type; 2 MB of 20 KB buckets by default. */
    public static int CACHE_FILE_COUNT = 2 * 1024 / 20;

    public static String VALUE_AAID = "";
    public static String VALUE_VAID = "";
    public static String VALUE_DUID = "";
    public static String VALUE_USERID = "";

    public static String LOCATION_LAT = "";
    public static String LOCATION_LNG = "";
}
