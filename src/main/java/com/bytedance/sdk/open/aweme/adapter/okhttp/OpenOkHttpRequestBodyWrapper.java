/*
 * Adapts the SDK's OpenRequestBody to OkHttp's RequestBody. Length, media type and bytes all come
 * from the wrapped body when OkHttp asks for them.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp;

import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class OpenOkHttpRequestBodyWrapper extends RequestBody {

    private final OpenRequestBody requestBody;

    public OpenOkHttpRequestBodyWrapper(OpenRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public long contentLength() {
        return requestBody.length();
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse gives null for text it cannot parse, and the body then has no content
        // type.
        return MediaType.parse(requestBody.contentType());
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        OutputStream outputStream = sink.outputStream();
        requestBody.writeTo(outputStream);
    }

}
