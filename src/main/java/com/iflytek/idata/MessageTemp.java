/*
 * Tracks events that have begun but not yet ended, keyed by event id in one static map that every
 * caller shares. A begin call stores the event. The matching end call takes the stored copy and
 * stamps its duration from the monotonic clock, along with the current session and bound user id.
 * It then hands that copy to DataStorage as a finished event and saves what remains open.
 * persistTempEvent stamps every open event with its duration so far and saves the map without
 * removing any entry.
 */
package com.iflytek.idata;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.collector.common.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 临时事件处理类
 */
public class MessageTemp {

    private static final String TAG = "Collector";

    private static final int MAX_TEMP_EVENT_SIZE = 100;

    private static Map<String, EventEntity> eventTempMap = new HashMap<String, EventEntity>();

    /**
     * 添加一条临时事件
     * @param event 事件
     */
    public static void addEventBegin(EventEntity event) {
        // The test is greater-than, so inserts stop only once 101 entries are held. A repeated id
        // replaces the earlier event instead of adding a new one.
        if (eventTempMap.size() > MAX_TEMP_EVENT_SIZE) {
            Logger.e(TAG, "too many template events,please call onEventEnd to decrease first!");
            return;
        }
        eventTempMap.put(event.idString, event);
    }

    /**
     * 更新一条临时事件为持久事件
     * @param context 应用上下文
     * @param event 事件
     */
    public static void addEventEnd(Context context, EventEntity event) {
        if (eventTempMap.containsKey(event.idString)) {
            // The stored event is used rather than the argument, so only the id of the ending call
            // matters.
            EventEntity tmpEvent = eventTempMap.get(event.idString);
            updateEvent(SystemClock.elapsedRealtime(), tmpEvent);
            DataStorage.addEvent(context, tmpEvent);

            eventTempMap.remove(event.idString);
            DataStorage.updateTempEvent(context, eventTempMap);
        } else {
            Logger.d(TAG, "Call onEventEnd before onEventBegin");
        }
    }

    /**
     * 存储临时事件
     * @param context 应用上下文
     */
    public static void persistTempEvent(Context context) {

        Set<Map.Entry<String, EventEntity>> entrys = eventTempMap.entrySet();

        long end = SystemClock.elapsedRealtime();

        for (Map.Entry<String, EventEntity> entry : entrys) {
            EventEntity event = entry.getValue();
            updateEvent(end, event);
        }

        DataStorage.updateTempEvent(context, eventTempMap);
    }

    /**
     * 更新事件信息
     * @param end 结束时间
     * @param event 事件
     */
    private static void updateEvent(long end, EventEntity event) {
        // localStartTs must come from SystemClock.elapsedRealtime for this difference to be a
        // duration. For example, a start of 2000 and an end of 5000 give 3000 ms.
        event.durationLong = end - event.localStartTs;

        event.sid = CollectorConfig.SID;

        if (CollectorConfig.BIND) {
            if (!TextUtils.isEmpty(CollectorConfig.CurrentUid)) {
                event.uid = CollectorConfig.CurrentUid;
            }
        }
    }

}
