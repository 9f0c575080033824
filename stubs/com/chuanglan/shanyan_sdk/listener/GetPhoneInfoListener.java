// Stand-in for the carrier one-key login SDK (a sign-in service), not the app's code.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of fetching the number's pre-login info: code and a JSON result text.
 */
public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
