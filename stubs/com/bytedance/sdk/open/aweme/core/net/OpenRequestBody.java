// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.core.net;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Body of an outgoing request: its length, media type and the bytes written to a stream.
 */
public abstract class OpenRequestBody {

    /** Length in bytes, or -1 when unknown. */
    public abstract long length();

    public abstract String contentType();

    public abstract void writeTo(OutputStream out) throws IOException;

}
