// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.core.net;

/**
 * Makes network calls for the SDK; given to the SDK config.
 */
public interface OpenNetworkService {

    IOpenHostNetCall newCall(OpenHostRequest request);
}
