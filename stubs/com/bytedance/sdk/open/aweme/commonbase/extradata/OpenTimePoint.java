// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.commonbase.extradata;

/**
 * A named point on a call's timeline with its time in milliseconds.
 */
public class OpenTimePoint {

    private final String point;
    private final long time;

    public OpenTimePoint(String point, long time) {
        this.point = point;
        this.time = time;
    }

    public String getPoint() {
        return point;
    }

    public long getTime() {
        return time;
    }
}
