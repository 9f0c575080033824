// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

/**
 * Share request and response types.
 */
public final class Share {

    public static final int TYPE_SHARE = 3;

    private Share() {
    }

    /** Images (local paths) with a title and text to share. */
    public static class Request extends BaseReq {
        public ArrayList<String> imagePaths = new ArrayList<>();
        public String title;
        public String text;

        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }

    /** Result of a share; subErrorCode gives the detailed reason. */
    public static class Response extends BaseResp {
        public int subErrorCode;

        @Override
        public int getType() {
            return TYPE_SHARE;
        }
    }
}
