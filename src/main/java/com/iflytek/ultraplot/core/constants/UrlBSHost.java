/*
 * Supplies the base host from system property app.host, else a default.
 */
package com.iflytek.ultraplot.core.constants;

/**
 * 网络请求host
 */
public class UrlBSHost {
    public static String URL_HOST = System.getProperty("app.host", "https://cn.app-host.example");
}
