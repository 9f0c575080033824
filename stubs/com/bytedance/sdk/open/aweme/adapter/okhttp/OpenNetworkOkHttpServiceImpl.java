// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.adapter.okhttp;

import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenNetworkService;

import okhttp3.OkHttpClient;

/**
 * Network service over OkHttp: one shared client, one OpenOkHttpNetCall per request (which applies
 * the request's own timeouts).
 */
public class OpenNetworkOkHttpServiceImpl implements OpenNetworkService {

    private final OkHttpClient client;

    public OpenNetworkOkHttpServiceImpl() {
        this(new OkHttpClient());
    }

    public OpenNetworkOkHttpServiceImpl(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public IOpenHostNetCall newCall(OpenHostRequest request) {
        return new OpenOkHttpNetCall(client, request);
    }
}
