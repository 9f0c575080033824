// Stand-in for the OAID helper of an ad SDK, not the app's code.
package com.shu.priory.open.oaid;

import android.content.Context;

/**
 * Reads the device's OAID. This stand-in has no vendor id service, so it always answers onError
 * (the app then goes on with an empty OAID).
 */
public final class DeviceIDhelper {

    private DeviceIDhelper() {
    }

    public static void getOaid(Context context, DeviceIdListener listener) {
        if (listener != null) {
            listener.onError("OAID is not supported on this device");
        }
    }
}
