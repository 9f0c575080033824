// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.core.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Body of a response: media type, length and the unread stream, which the reader closes.
 */
public final class OpenResponseBody {

    private final String contentType;
    private final long length;
    private final InputStream stream;

    public OpenResponseBody(String contentType, long length, InputStream stream) {
        this.contentType = contentType;
        this.length = length;
        this.stream = stream;
    }

    public String contentType() {
        return contentType;
    }

    public long length() {
        return length;
    }

    public InputStream byteStream() {
        return stream;
    }

    public void close() {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
