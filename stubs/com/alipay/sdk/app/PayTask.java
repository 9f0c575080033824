// Stand-in for the Alipay payment SDK (a billing service), not the app's code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * No Alipay client is reachable from this build: every payment request answers that the payment
 * was not completed, so an order is never paid through this path.
 */
public class PayTask {

    /** Result status of a payment that did not go through (the order stays unpaid). */
    public static final String RESULT_NOT_COMPLETED = "4000";

    public PayTask(Activity activity) {
    }

    /** Would hand orderInfo to the Alipay client; here it reports the payment not completed. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Both arguments go unused, unlike the real payV2, which blocks while the Alipay client
        // handles them.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_NOT_COMPLETED);
        result.put("memo", "Alipay is not available in this build; the payment was not completed.");
        result.put("result", "");
        return result;
    }
}
