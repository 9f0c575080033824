package com.iflytek.idata.config;

/**
 * Keys of the collector's state preferences.
 */
public class DataKeys {
    /** Session id. */
    public static final String SESSION_ID = "session_id";
    /** Wall-clock start of the current foreground span, -1 when paused. */
    public static final String START_MILLIS = "start_millis";
    /** elapsedRealtime start of the current foreground span, -1 when paused. */
    public static final String LOCAL_START_MILLIS = "local_start_millis";
    /** Wall-clock time of the last pause. */
    public static final String END_MILLIS = "end_millis";
    /** Use time of the session so far. */
    public static final String DURATION = "duration";
    /** Last time free logs were sent. */
    public static final String SEND_TIME_LOG = "send_time_log";
}
