// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.common.model;

import com.bytedance.sdk.open.aweme.commonbase.extradata.OpenExtraData;

/**
 * A request sent to the platform app; carries the call's timeline data.
 */
public abstract class BaseReq {

    public OpenExtraData openExtraData;

    public abstract int getType();
}
