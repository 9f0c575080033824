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
 * reachable: the api reports it not installed and shares are not started. A result intent is read
 * only in the stand-in's own form (extras EXTRA_ERROR_CODE / EXTRA_ERROR_MSG, as whoever plays
 * the platform app writes them); any other intent is an error intent.
 */
public final class DouYinOpenApiFactory {

    private static final String TAG = "DouYinOpenApiFactory";

    /** Extras of a share result in the stand-in's form. */
    public static final String EXTRA_ERROR_CODE = "stand_in_share_error_code";
    public static final String EXTRA_ERROR_MSG = "stand_in_share_error_msg";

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
        // The activity is ignored here, while the library's factory builds its api around the
        // given activity so it can open the platform app.
        return new StandInApi();
    }

    private static final class StandInApi implements DouYinOpenApi {

        @Override
        public boolean handleIntent(Intent intent, IApiEventHandler handler) {
            if (handler != null && intent != null && intent.hasExtra(EXTRA_ERROR_CODE)) {
                Share.Response resp = new Share.Response();
                resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                resp.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
                handler.onResp(resp);
                return true;
            }
            if (handler != null) {
                handler.onErrorIntent(intent);
            }
            return false;
        }

        @Override
        public boolean isAppInstalled() {
            // This is always false, whereas the library checks the device for the platform app.
            return false;
        }

        @Override
        public boolean share(Share.Request request) {
            LogUtils.infoIn(TAG, "share not started: the platform app is not available");
            return false;
        }
    }
}
