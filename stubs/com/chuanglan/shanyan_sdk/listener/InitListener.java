// Stand-in for the carrier one-key login SDK (a sign-in service), not the app's code.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of init: code and a JSON result text.
 */
public interface InitListener {

    void getInitStatus(int code, String result);
}
