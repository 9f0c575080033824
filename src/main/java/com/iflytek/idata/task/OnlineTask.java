/*
 * Abstract base for tasks that fetch online configuration parameters. A subclass supplies the
 * request body through packageParams and consumes the parsed reply through updateData. run() sends
 * the request to URL_CONFIG_UPDATE only when the network is available. The listener decodes the
 * reply bytes as UTF-8 into a JSONObject. A decoding, parsing or updateData failure is passed to
 * onError, which only logs it. The protected constants are key and status strings for subclasses
 * to use.
 */
package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.OnlineConfigListener;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.util.FucUtil;
import com.iflytek.collector.common.util.Logger;

import org.json.JSONObject;
import com.iflytek.collector.common.net.HttpRequest;

/**
 * Function:<p/> 拉取在线参数的任务<br/>
 */
public abstract class OnlineTask implements Runnable {
    private final static String TAG = "Collector";
    protected static final String ONLINE_PARAMS = "params";
    protected static final String LAST_CONFIG_TIME = "last_config_time";
    protected static final String CONFIG_HAS_UPDATE = "1";
    protected static final String CONFIG_NOT_EXSIT = "0";
    protected static final String CONFIG_STATUS = "status";

    protected Context mContext;
    protected OnlineConfigListener mListener;
    protected String mType;
    public OnlineTask(Context context,
            OnlineConfigListener listener, String type) {
        this.mContext = context;
        this.mListener = listener;
        this.mType = type;
    }

    public abstract void updateData(JSONObject object);
    public abstract String packageParams();
    
    /**
     * 发送拉取在线配置的http请求
     */
    private void setConfigData() {
        try {
            if (FucUtil.isNetworkAvailable(mContext)) {
                HttpRequest httpReq = new HttpRequest();
                httpReq.setTimeOut(20000);
                httpReq.setConectType(0);
                // packageParams runs inside the try block, so an exception thrown by a subclass
                // here is logged and the request is not sent.
                String params = packageParams();
                httpReq.setRequest(CollectorConfig.URL_CONFIG_UPDATE, params, null);
                // The result does not come back from this call. It arrives through
                // mHttpRequestListener's onResult or onError.
                httpReq.startRequest(mHttpRequestListener);
            } else {
                Logger.e(TAG, "update online config error please check net state");
            }
        } catch (Exception e) {
            Logger.e(TAG, "exception occur while update online config");
        }
    }

    /**
     * The anonymous listener holds a reference to this task, so updateData dispatches to the
     * concrete subclass.
     */
    HttpRequest.HttpRequestListener mHttpRequestListener = new HttpRequest.HttpRequestListener() {
        @Override
        public void onResult(HttpRequest request, byte[] data) {
            // A null body is ignored without calling onError, so nothing is logged for it.
            if (null != data) {
                try {
                    String response;
                    response = new String(data, "utf-8");
                    JSONObject object = new JSONObject(response);
                    updateData(object);
                } catch (Exception e) {
                    Logger.e(TAG, "data error");
                    // Exceptions thrown by the subclass's updateData also end up here, next to the
                    // decoding and parsing errors.
                    onError(e);
                }
            }
        }

        @Override
        public void onError(Exception objAException) {
            Logger.w(TAG, "online task error:" + objAException);
        }
    };

    @Override
    public void run() {
        setConfigData();
    }
}
