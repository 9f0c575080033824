// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.core.net;

/**
 * Result of a request: status code (-1 when it failed before a response), message, final url,
 * headers, body and the failure, if any.
 */
public final class OpenHostResponse {

    private final int code;
    private final String message;
    private final String url;
    private final OpenNetHeaders headers;
    private final OpenResponseBody body;
    private final Throwable throwable;

    public OpenHostResponse(int code, String message, String url, OpenNetHeaders headers,
                            OpenResponseBody body, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.throwable = throwable;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public OpenNetHeaders getHeaders() {
        return headers;
    }

    public OpenResponseBody getBody() {
        return body;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
