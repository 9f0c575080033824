// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

/**
 * Calls into the platform app: share, and reading the result intent it sends back.
 */
public interface DouYinOpenApi {

    /** Passes what the intent carries to the handler; false when it carries nothing readable. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean isAppInstalled();

    /** Starts a share in the platform app; false when it could not be started. */
    boolean share(Share.Request request);
}
