// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.core.net;

/**
 * One network call, run once by execute and cancellable before or during it.
 */
public interface IOpenHostNetCall {

    void cancel();

    OpenHostResponse execute();

    OpenHostRequest getRequest();
}
