/*
 * Converts headers between the SDK's own OpenNetHeaders and OkHttp's Headers in both directions,
 * so the OkHttp adapter can build requests and read responses. It keeps no state and is used
 * through the single INSTANCE.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp;

import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;

import okhttp3.Headers;

/**
 * OkHttp 工具类
 */
public final class OpenOkHttpHelper {

    public static final OpenOkHttpHelper INSTANCE = new OpenOkHttpHelper();

    private OpenOkHttpHelper() {
    }

    public final Headers convertHeaders(OpenNetHeaders bdpHeaders) {
        Headers.Builder builder = new Headers.Builder();

        for (OpenNetHeaders.Header it : bdpHeaders.getHeaderList()) {
            builder.add(it.getName(), it.getValue());
        }

        Headers headers = builder.build();

        return headers;
    }

    public final OpenNetHeaders convertHeaders(Headers headers) {
        OpenNetHeaders.Builder builder = new OpenNetHeaders.Builder();

        if (headers == null) {
            OpenNetHeaders open = builder.build();
            return open;
        }

        // OkHttp's Headers.get returns only the last value for a name, so a header repeated with
        // several values comes back as one entry holding the last value.
        for (String name : headers.names()) {
            String value = headers.get(name);
            if (value == null) continue;
            builder.addHeader(name, value);
        }

        OpenNetHeaders open = builder.build();
        return open;
    }
}
