/*
 * Wraps one custom event call so it can run on another thread. The constructor stamps the event
 * with the current session id, the wall-clock start time and the elapsed-realtime start time.
 * run() drops events that fail isLegal, then requires a global session id, then acts on the type.
 * A plain event is stored through DataStorage after it gets the bound user id. A begin or end
 * event is handed to MessageTemp. Any exception is logged and not rethrown.
 */
package com.iflytek.idata.task;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.idata.DataStorage;
import com.iflytek.idata.MessageTemp;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.collector.common.util.Logger;

/**
 * Function:<p/> 包装event调用 <br/>
 * 当出现event， event_begin， event_end时都进行处理。<br/>
 */
public class EventTask implements Runnable {
    private final static String TAG = "Collector";

    public static final int TYPE_EVENT = 0;
    public static final int TYPE_EVENT_BEGIN = 1;
    public static final int TYPE_EVENT_END = 2;

    private EventEntity mEvent;
    private Context mContext;
    private int mType;
    public EventTask(Context context, EventEntity event, int type) {
        this.mContext = context;
        this.mType = type;
        // The session id is captured when the task is built. run() later checks the global SID
        // again but does not refresh this field.
        event.sid = CollectorConfig.SID;
        event.startTs = System.currentTimeMillis();
        // Elapsed realtime keeps counting even when the user changes the wall clock, so it gives a
        // steady local start point.
        event.localStartTs = SystemClock.elapsedRealtime();
        this.mEvent = event;
    }

    private void addBeginEvent() {
        MessageTemp.addEventBegin(mEvent);
    }

    private void addEndEvent() {
        MessageTemp.addEventEnd(mContext, mEvent);
    }

    private void appEvent() {
    	if (CollectorConfig.BIND) {
    		// The uid is stamped before the logout check, so the logout event itself still carries
    		// the user id. Events after it do not.
    		if (!TextUtils.isEmpty(CollectorConfig.CurrentUid)) {
        		mEvent.uid = CollectorConfig.CurrentUid;
        		if ("account".equals(mEvent.type)) {
        			if ("user_logout".equals(mEvent.idString)) {
        				CollectorConfig.CurrentUid = null;
        				CollectorConfig.BIND = false;
        			}
        		}
        	}
    	}
        DataStorage.addEvent(mContext, mEvent);    
    }

    @Override
    public void run() {  	
    	try {
    		if(!mEvent.isLegal()) {
    			return;
    		}
             // This checks the global session id at run time, not the event's sid, so an event
             // queued before a session starts is dropped.
             if (TextUtils.isEmpty(CollectorConfig.SID)) {
                 Logger.w(TAG, "event sid is null!");
                 return;
             }
             // A type other than the three constants does nothing.
             switch (mType) {
             case TYPE_EVENT:
                 appEvent();
                 break;
             case TYPE_EVENT_BEGIN:
                 addBeginEvent();
                 break;
             case TYPE_EVENT_END:
                 addEndEvent();
                 break;
             }
    	} catch (Exception e){
    		Logger.e(TAG, "call onEvent error:" + e);
    	}
    }
}
