// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.commonbase.extradata;

import java.util.List;

/**
 * Extra named durations (between two timeline points) to report, read from settings.
 */
public class TimelineConfig {

    public List<TimelineConfigItem> items;

    public static class TimelineConfigItem {
        public String name;
        public String startPoint;
        public String endPoint;
    }
}
