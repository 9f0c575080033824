/*
 * Describes one app store entry and builds a link to an app's page in it.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import base.AbstractDto;

public class AppStore extends AbstractDto {
    public String appId;
    public String appScheme;
    public String[] brandKeywords;
    public String packageName;
    public String webUrl;

    /**
     * With a store given, picks webUrl or appScheme by isWeb and fills a %s placeholder with the
     * package name; for example, a template ending in "id=%s" with pkgName "a.b" ends in "id=a.b".
     * With no store given, falls back to fixed web or market detail links.
     */
    public static String getStoreUrl(AppStore appStore, String pkgName, boolean isWeb) {
        String url;
        if (appStore != null) {
            if (isWeb) {
                url = appStore.webUrl;
            } else {
                url = appStore.appScheme;
            }
            if (url.contains("%s")) {
                return String.format(url, pkgName);
            }
            return url;
        } else if (isWeb) {
            return "https://play.google.com/store/apps/details?id=" + pkgName;
        } else {
            return "market://details?id=" + pkgName;
        }
    }
}
