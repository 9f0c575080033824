/*
 * Records a timeline for each open-platform call on its OpenExtraData and reports it as the
 * "dysdk_call_timeline" event. The point-adding methods are called at successive stages of one
 * call. addCallApiPoint runs when the developer calls an API and also sets a fresh action_id and
 * the api name. Next come the host-app call, the ability launch, end and call-SDK points, and
 * finally handleOpenExtraData when the response arrives. mobEvent turns the stored mob params and
 * time points into event parameters, including per-stage durations. Null requests, responses or
 * extra data are ignored throughout.
 */
package com.bytedance.sdk.open.aweme.commonbase.extradata;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.commonbase.OpenEvent;
import com.bytedance.sdk.open.aweme.commonbase.settings.OpenSettingsManager;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.aweme.utils.GsonUtil;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class OpenExtraUtils {
    private static final String TAG = "OpenExtraUtils";
    private static final String ACTION_ID = "action_id";
    /**
     * 调用 开平 Api 时的接口名
     */
    private static final String API_NAME = "api_name";

    private static final String SDK_DEVELOP_CALL_API = "sdk_develop_call_api";
    private static final String SDK_CALL_HOST_APP = "sdk_call_host_app";
    private static final String DOUYIN_ABILITY_LAUNCH = "douyin_ability_launch";
    private static final String DOUYIN_CALL_SDK = "douyin_call_sdk";
    private static final String DOUYIN_ABILITY_END = "douyin_ability_end";
    private static final String SDK_ABILITY_COMPLETE = "sdk_ability_complete";
    private static final String DOUYIN_CALL_OTHER = "douyin_call_other";
    private static final String CALL_OTHER_BACK = "douyin_call_other_back";


    /**
     * Built-in stage durations, each a name with a start point name and an end point name.
     * buildCommonEventParam reports one only when both points were recorded, as end time minus
     * start time.
     */
    private static final StageDuration[] STAGE_DURATION_LIST = {
            new StageDuration("total_duration", SDK_DEVELOP_CALL_API, SDK_ABILITY_COMPLETE),
            new StageDuration("sdk_duration", SDK_DEVELOP_CALL_API, SDK_CALL_HOST_APP),
            new StageDuration("call_douyin_duration", SDK_CALL_HOST_APP, DOUYIN_ABILITY_LAUNCH),
            new StageDuration("ability_duration", DOUYIN_ABILITY_LAUNCH, DOUYIN_ABILITY_END),
            new StageDuration("call_other_duration", DOUYIN_CALL_OTHER, CALL_OTHER_BACK),
            new StageDuration("call_sdk_duration", DOUYIN_CALL_SDK, SDK_ABILITY_COMPLETE),
            new StageDuration("ability_open_duration", DOUYIN_ABILITY_LAUNCH, DOUYIN_CALL_OTHER),

    };

    /**
     * 添加调用开平 Api 时的计时点
     *
     * @param extradata openExtraData
     * @param apiName   调用开平 Api 时的接口名
     */
    public static void addCallApiPoint(OpenExtraData extradata, String apiName) {
        if (extradata == null) {
            return;
        }

        //每次调用 SDK 就有一个 id
        extradata.putMobStringParam(ACTION_ID, UUID.randomUUID().toString());
        extradata.putMobStringParam(API_NAME, apiName);
        extradata.putMobStringParam("open_from", "sdk");
        extradata.addTimePoints(SDK_DEVELOP_CALL_API);
    }

    /**
     * 添加开平调用宿主 app 时的计时点
     *
     * @param extradata openExtraData
     */
    public static void addCallHostAppPoint(OpenExtraData extradata) {
        if (extradata == null) {
            return;
        }

        // This point ends sdk_duration and starts call_douyin_duration.
        extradata.addTimePoints(SDK_CALL_HOST_APP);
    }

    /**
     * 添加方法结束时的计时点
     */
    public static void addAbilityEndPoint(BaseReq baseReq) {
        if (baseReq == null) {
            return;
        }
        OpenExtraData extradata = baseReq.openExtraData;
        if (extradata == null) {
            return;
        }

        extradata.addTimePoints(DOUYIN_ABILITY_END);
    }

    /**
     * 添加抖音能力启动时的计时点
     */
    public static void addDouyinAbilityLaunchPoint(BaseReq baseReq, long timestamp) {
        if (baseReq == null) {
            return;
        }
        OpenExtraData extradata = baseReq.openExtraData;

        if (extradata == null) {
            return;
        }
        // Unlike the other points, this one takes its time from the caller, so the recorded moment
        // is whatever the caller measured rather than when this method runs.
        extradata.addTimePoint(new OpenTimePoint(DOUYIN_ABILITY_LAUNCH, timestamp));
    }

    /**
     * 添加抖音回调 SDK 时的计时点
     */
    public static void addDouyinCallSdkPoint(BaseReq baseReq) {
        if (baseReq == null) {
            return;
        }
        OpenExtraData extradata = baseReq.openExtraData;

        if (extradata == null) {
            return;
        }
        // Starts call_sdk_duration, which runs until the completion point that handleOpenExtraData
        // adds.
        extradata.addTimePoints(DOUYIN_CALL_SDK);
    }

    /**
     * 收到宿主 app 的返回数据后，处理 OpenExtraData
     */
    public static void handleOpenExtraData(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        OpenExtraData extradata = baseResp.openExtraData;
        if (extradata == null) {
            return;
        }

        // The flag makes this method run at most once per OpenExtraData. Handling the same
        // response twice adds no second completion point and keeps the first error values.
        if (extradata.isProcessed) {
            LogUtils.debugIn(TAG, "openExtraData is processed");
            return;
        }
        extradata.isProcessed = true;

        int errorCode = baseResp.errorCode;
        String errMsg = baseResp.errorMsg;

        // For a share response the reported error code is its subErrorCode, which replaces
        // errorCode, while the message still comes from errorMsg.
        if (baseResp instanceof Share.Response) {
            Share.Response response = (Share.Response) baseResp;
            errorCode = response.subErrorCode;
        }

        extradata.putMobIntParam("error_code", errorCode);
        extradata.putMobStringParam("error_msg", errMsg);
        extradata.addTimePoints(SDK_ABILITY_COMPLETE);
    }

    public static void mobEvent(OpenExtraData extraData, OpenTimePoint timePoint) {
        if (extraData == null) {
            return;
        }
        if (timePoint == null) {
            return;
        }
        // Failures while building or flushing the event are only logged, so reporting never throws
        // into the caller.
        try {
            OpenEvent.Builder builder = new OpenEvent.Builder("dysdk_call_timeline");
            buildCommonEventParam(extraData, builder);
            builder.kv("current_stage", timePoint.getPoint());
            builder.build().flush();
        } catch (Exception e) {
            LogUtils.e(TAG, "mobEvent error", e);
        }
    }

    private static void buildCommonEventParam(OpenExtraData extraData, OpenEvent.Builder builder) {
        // The mob params set above, such as action_id, api_name, open_from, error_code and
        // error_msg, become event keys first.
        JSONObject mobParam = extraData.getMobParam();

        if (mobParam != null) {
            builder.addKVJsonObject(mobParam);
        }

        ArrayList<OpenTimePoint> timePoints = extraData.getTimePoints();
        Map<String, OpenTimePoint> timeMap = new HashMap<>();

        if (timePoints != null) {

            //timePoint 按时间顺序排序
            ArrayList<OpenTimePoint> sortedTimePoints = new ArrayList<>(timePoints);

            Collections.sort(sortedTimePoints, new Comparator<OpenTimePoint>() {
                @Override
                public int compare(OpenTimePoint t1, OpenTimePoint t2) {
                    return (int) (t1.getTime() - t2.getTime());
                }
            });

            LogUtils.infoIn(TAG, "timePoints=" + GsonUtil.toJson(sortedTimePoints));

            StringBuilder pointStr = new StringBuilder();
            StringBuilder pointTimeStr = new StringBuilder();

            for (OpenTimePoint point : sortedTimePoints) {
                pointStr.append(point.getPoint()).append(",");
                pointTimeStr.append(point.getTime()).append(",");

                // After sorting, only the first point of each name, the earliest, is kept for
                // durations. For example, two sdk_call_host_app points at 1200 and 1500 give
                // durations measured from 1200.
                if (!timeMap.containsKey(point.getPoint())) {
                    timeMap.put(point.getPoint(), point);
                }
            }

            // Drops the trailing comma. Points a@100 and b@250 give stages "a,b" and
            // stages_timestamp "100,250". With no points both strings stay empty.
            if (pointStr.length() > 0) {
                pointStr.deleteCharAt(pointStr.length() - 1);
                pointTimeStr.deleteCharAt(pointTimeStr.length() - 1);
            }
            builder.kv("stages", pointStr.toString());
            builder.kv("stages_timestamp", pointTimeStr.toString());

            // 获取配置文件记录的时长
            TimelineConfig timelineConfig = OpenSettingsManager.inst()
                    .getValueDefault("open_timeline_config", TimelineConfig.class, new TimelineConfig());
            if (timelineConfig != null && timelineConfig.items != null) {
                for (TimelineConfig.TimelineConfigItem item : timelineConfig.items) {
                    OpenTimePoint timePoint1 = timeMap.get(item.startPoint);
                    OpenTimePoint timePoint2 = timeMap.get(item.endPoint);

                    if (timePoint1 != null && timePoint2 != null) {
                        builder.kv(item.name, timePoint2.getTime() - timePoint1.getTime());
                    }
                }
            }

            // For example, sdk_develop_call_api at 1000 and sdk_ability_complete at 1800 give
            // total_duration 800. If either point is missing, the key is not added at all.
            for (StageDuration stageDuration : STAGE_DURATION_LIST) {
                OpenTimePoint timePoint1 = timeMap.get(stageDuration.getStartPoint());
                OpenTimePoint timePoint2 = timeMap.get(stageDuration.getEndPoint());

                if (timePoint1 != null && timePoint2 != null) {
                    builder.kv(stageDuration.getName(), timePoint2.getTime() - timePoint1.getTime());
                }
            }
        }

    }

    /**
     * Immutable name, start point and end point that define one entry of STAGE_DURATION_LIST.
     */
    public static class StageDuration {

        private final String name;
        private final String startPoint;
        private final String endPoint;

        public StageDuration(String name, String startPoint, String endPoint) {
            this.name = name;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public String getName() {
            return name;
        }

        public String getStartPoint() {
            return startPoint;
        }
    }
}
