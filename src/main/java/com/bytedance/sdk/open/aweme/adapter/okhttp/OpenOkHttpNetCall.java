/*
 * Runs one request of the SDK's host network layer through OkHttp. The constructor does all the
 * setup: it derives a client with the request's timeouts, wraps the body, converts the headers and
 * creates a single Call. execute then runs that Call synchronously and maps the outcome, success
 * or any thrown error, to an OpenHostResponse. cancel aborts the same Call.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp;

import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;
import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 网络请求
 */
public final class OpenOkHttpNetCall implements IOpenHostNetCall {

    private final OkHttpClient mClient;
    private final Call mCall;
    private final OpenHostRequest mOpenRequest;
    private final Request mOkHttpRequest;
    private final OpenOkHttpRequestBodyWrapper mOkRequestBody;
    private final String TAG = "OpenOkHttpNetCall";

    public OpenOkHttpNetCall(OkHttpClient okHttpClient, OpenHostRequest openRequest) {
        this.mOpenRequest = openRequest;

        // newBuilder keeps the given client's connection pool and dispatcher but applies this
        // request's timeouts, read as milliseconds.
        mClient = okHttpClient.newBuilder()
                .connectTimeout(openRequest.getConnectTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(openRequest.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .writeTimeout(openRequest.getWriteTimeOut(), TimeUnit.MILLISECONDS)
                .build();

        OpenRequestBody requestBody = openRequest.getRequestBody();
        // A request without a body passes null to method. OkHttp allows that for GET but throws
        // here in the constructor for methods such as POST that need a body.
        mOkRequestBody = requestBody != null ? new OpenOkHttpRequestBodyWrapper(requestBody) : null;

        mOkHttpRequest = new Request.Builder()
                .url(openRequest.getUrl())
                .headers(OpenOkHttpHelper.INSTANCE.convertHeaders(openRequest.getHeaders()))
                .method(openRequest.getMethod(), mOkRequestBody)
                .build();

        // The Call is created once, so each instance can execute only once. A second execute makes
        // OkHttp throw, and the catch below turns that into a -1 response.
        mCall = mClient.newCall(mOkHttpRequest);
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    @Override
    public OpenHostResponse execute() {
        OpenHostResponse response;

        try {
            Response okResponse = mCall.execute();
            OpenResponseBody openResponseBody = null;

            if (okResponse != null) {
                ResponseBody body = okResponse.body();

                if (body != null) {
                    // The body stream is handed on unread. A missing content type becomes the text
                    // "null" through String.valueOf, and an unknown length is -1.
                    openResponseBody = new OpenResponseBody(String.valueOf(body.contentType()), body.contentLength(), body.byteStream());
                }
            }
            OpenNetHeaders openHeaders = OpenOkHttpHelper.INSTANCE.convertHeaders(okResponse.headers());

            response = new OpenHostResponse(
                    okResponse.code(),
                    okResponse.message(),
                    okResponse.request().url().toString(),
                    openHeaders,
                    openResponseBody,
                    null);

        } catch (Throwable e) {
            // Any Throwable, including an IOException after cancel or a timeout, becomes status
            // -1. The response carries the exception's message or "unknown", the request URL,
            // empty headers and the exception itself.
            String message = e.getMessage();
            if (message == null) {
                message = "unknown";
            }

            response = new OpenHostResponse(-1,
                    message,
                    mOkHttpRequest.url().toString(),
                    OpenNetHeaders.empty,
                    null,
                    e);
        }

        return response;
    }

    @Override
    public OpenHostRequest getRequest() {
        return mOpenRequest;
    }
}
