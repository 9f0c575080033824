/*
 * Holds two fixed strings, the collector code version and the upload protocol version, and returns
 * them unchanged through static getters.
 */
package com.iflytek.collector.common.config;

/**
 * Version of the collector code and of its upload protocol (sent as "sdk_ver" and "pv").
 */
public class Version {
    private static final String VERSION = "1.0.0";
    private static final String PROTOCOL_VERSION = "1.0";

    public static String getVersion() {
        return VERSION;
    }

    public static String getProtocolVersion() {
        return PROTOCOL_VERSION;
    }
}
