// Stand-in for the OAID helper of an ad SDK, not the app's code.
package com.shu.priory.open.oaid;

/**
 * Receives the device's OAID, or the reason there is none.
 */
public interface DeviceIdListener {

    void OnIdsAvalid(String oaid);

    void onError(String errMsg);
}
