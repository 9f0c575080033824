// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.commonbase.extradata;

import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data that travels with one SDK call: report parameters and the call's timeline points.
 * Each added point is also reported through OpenExtraUtils.mobEvent.
 */
public class OpenExtraData {

    private static final String TAG = "OpenExtraData";

    public boolean isProcessed;

    private final JSONObject mobParam = new JSONObject();
    private final ArrayList<OpenTimePoint> timePoints = new ArrayList<>();

    public void putMobStringParam(String key, String value) {
        try {
            mobParam.put(key, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "putMobStringParam error", e);
        }
    }

    public void putMobIntParam(String key, int value) {
        try {
            mobParam.put(key, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "putMobIntParam error", e);
        }
    }

    public JSONObject getMobParam() {
        return mobParam;
    }

    public ArrayList<OpenTimePoint> getTimePoints() {
        return timePoints;
    }

    /** Adds a point named by the given stage at the current time. */
    public void addTimePoints(String point) {
        addTimePoint(new OpenTimePoint(point, System.currentTimeMillis()));
    }

    public void addTimePoint(OpenTimePoint timePoint) {
        if (timePoint == null) {
            return;
        }
        timePoints.add(timePoint);
        OpenExtraUtils.mobEvent(this, timePoint);
    }
}
