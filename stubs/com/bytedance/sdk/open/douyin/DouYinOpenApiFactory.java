// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * Holds the SDK config and makes api objects. In this stand-in the platform app is never
 * reachable: the api reports it not installed, shares are not started and no intent carries a
 * result.
 */
public final class DouYinOpenApiFactory {

    private static final String TAG = "DouYinOpenApiFactory";

    private static DouYinOpenSDKConfig sConfig;

    private DouYinOpenApiFactory() {
    }

    public static void initConfig(DouYinOpenSDKConfig config) {
        sConfig = config;
    }

    public static DouYinOpenSDKConfig getConfig() {
        return sConfig;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new StandInApi();
    }

    private static final class StandInApi implements DouYinOpenApi {

        @Override
        public boolean handleIntent(Intent intent, IApiEventHandler handler) {
            if (handler != null) {
                handler.onErrorIntent(intent);
            }
            return false;
        }

        @Override
        public boolean isAppInstalled() {
            return false;
        }

        @Override
        public boolean share(Share.Request request) {
            LogUtils.infoIn(TAG, "share not started: the platform app is not available");
            return false;
        }
    }
}
