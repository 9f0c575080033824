// Stand-in for the carrier one-key login SDK (a sign-in service), not the app's code.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of the one-key login: code and a JSON result text.
 */
public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
