// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.common.model;

import com.bytedance.sdk.open.aweme.commonbase.extradata.OpenExtraData;

/**
 * A response from the platform app: error code and message plus the call's timeline data.
 */
public abstract class BaseResp {

    public int errorCode;
    public String errorMsg;
    public OpenExtraData openExtraData;

    public abstract int getType();
}
