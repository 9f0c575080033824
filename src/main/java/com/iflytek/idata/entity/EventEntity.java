/*
 * Carries one analytics event. It holds the event, object and module ids, custom key-value
 * parameters, duration, extension text, timestamps, session and user ids, and a type label. It is
 * built either from an id alone or by copying an IFlyCollector.EventInfo, and isLegal decides
 * whether the event may be accepted.
 */
package com.iflytek.idata.entity;

import android.text.TextUtils;

import com.iflytek.idata.IFlyCollector;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.util.DataUtil;
import com.iflytek.collector.common.util.Logger;

import java.util.Map;

/** 
 * 事件接收实体类
 */
public class EventEntity {

    private static final String TAG = "EventEntity";

    public int index;

    /**
     * 事件id
     */
    public String idString;

    /**
     * 对象id
     */
    public String oid;

    /**
     * 模块id
     */
    public String mid;

    /**
     * 自定义参数
     */
    public Map<String, String> udMap;

    /**
     * 事件时长
     */
    public long durationLong;

    /**
     * 事件扩展字段
     */
    public String extString;
    
    /**
     * 开始时间
     */
    public long startTs;
    /**
     * 用于统计事件时长
     */
    public long localStartTs;

    /**
     * Filled when a timed event ends: sid from CollectorConfig.SID, and uid only when binding is
     * on and the current uid is non-empty.
     */
    public String uid;
    public String sid;

    /**
     * 普通事件类型
     */
    public static final String TYPE_CUSTOM = "custom";

    /**
     * 页面统计事件
     */
    public static final String TYPE_PAGE = "page";
    
    /**
     * 账户事件
     */
    public static final String TYPE_ACCOUNT = "account";
    
    /**
     * 绑定uid，账户登陆事件
     */
    public static final String TYPE_BIND_USER_ID = "user_login";
    
    /**
     * 注销uid，账户登出事件
     */
    public static final String TYPE_UNBIND_USER_ID = "user_logout";
    
    public String type;

    public EventEntity(String eventId) {
        idString = eventId;
    }

    /**
     * Copies the listed fields from the EventInfo. startTs, localStartTs, uid, sid and type keep
     * their default values.
     */
    public EventEntity(IFlyCollector.EventInfo eventInfo) {
        idString = eventInfo.getEventId();
        extString = eventInfo.getExtension();
        mid = eventInfo.getModuleId();
        oid = eventInfo.getObjectId();
        durationLong = eventInfo.getDuration();
        udMap = eventInfo.getUdMap();
    }

    /**
     * Null and empty ids fail here, before DataUtil.isLegal is asked.
     */
    private boolean isEventIdValid() {
        if (TextUtils.isEmpty(idString)) {
            return false;
        }

        if (DataUtil.isLegal(idString)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks, in order, a valid id, a non-negative duration, at most 100 custom entries, and each
     * key accepted by DataUtil.isLegal. Values are not checked. Any exception during the checks
     * makes the event illegal.
     */
    public boolean isLegal() {
        try {
            if (!isEventIdValid()) {
                Logger.e(TAG, "event id is invalid");
                return false;
            }

            if (durationLong < 0) {
                Logger.e(TAG, "event duration cannot be negative");
                return false;
            }

            if (udMap != null) {
                // 100 entries pass; 101 fail.
                if (udMap.size() > 100) {
                    Logger.e(TAG, "invalid event map, size large than 100");
                    return false;
                }
                for (Map.Entry<String, String> entry : udMap.entrySet()) {
                    String key = entry.getKey();
                    if (!DataUtil.isLegal(key)) {
                        Logger.e(TAG,
                                "key " + key + " length is large than " + CollectorConfig.LENGTH_MAX
                                        + " or has invalid characters");
                        return false;
                    }
                }
            }

            return true;
        } catch (Exception e) {
            Logger.w(TAG, "invalid event param " + e.toString());
            return false;
        }
    }
}
