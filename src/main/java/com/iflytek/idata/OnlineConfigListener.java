/*
 * Single-method listener that receives the stored online parameters as one JSONObject.
 */
package com.iflytek.idata;

import org.json.JSONObject;

/**
 * Told on the main thread when new online parameters have been stored.
 */
public interface OnlineConfigListener {
    void onDataReceived(JSONObject params);
}
