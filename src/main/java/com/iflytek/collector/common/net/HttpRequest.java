/*
 * Builds and runs a single HTTP request. setRequest appends the parameters to the URL and keeps
 * the body. Then either runPost sends it on the caller's thread, or startRequest sends it on a new
 * thread. The private request method does the I/O and reports to the listener in both cases. The
 * setters must be called before either run method, because request reads the fields only when it
 * runs. startRequest replaces any listener given earlier through setListener.
 */
package com.iflytek.collector.common.net;

import android.text.TextUtils;

import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One HTTP request of the collector (uploads and config requests). The parameters go into the
 * query string; connect type 1 posts the data as the body, type 0 posts it only when there is
 * some and otherwise sends a GET. A reply with a 2xx code goes to onResult, anything else to
 * onError.
 */
public class HttpRequest {
    private static final String TAG = "Collector";
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds, so each phase may
     * take up to 20 s.
     */
    private int mTimeOut = 20000;
    private int mConnectType = TYPE_GET;
    private String mUrl;
    private byte[] mData;
    private HttpRequestListener mListener;

    public interface HttpRequestListener {
        void onResult(HttpRequest request, byte[] data);

        void onError(Exception e);
    }

    /**
     * A reply is an error when it carries a non-zero "ret" code.
     */
    public static boolean hasHttpError(JSONObject data) {
        // A null object also counts as an error. A missing "ret" is read as 0, so an empty object
        // {} is not an error.
        return data == null || data.optInt("ret", 0) != 0;
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    public void setConectType(int type) {
        mConnectType = type;
    }

    public void setRequest(String url, String params, byte[] data) {
        if (!TextUtils.isEmpty(params)) {
            url = url + (url.contains("?") ? "&" : "?") + params;
        }
        mUrl = url;
        mData = data;
    }

    public void setListener(HttpRequestListener listener) {
        mListener = listener;
    }

    /** Posts on the calling thread. */
    public void runPost() {
        // Always POSTs, whatever the connect type. The result goes to whatever listener
        // setListener gave; with none, the result is dropped.
        request(true);
    }

    /** Runs the request on its own thread and reports to the listener. */
    public void startRequest(HttpRequestListener listener) {
        mListener = listener;
        new Thread("collector-http") {
            @Override
            public void run() {
                // Uses POST when the type is TYPE_POST or a body exists. Type 0 with null data
                // becomes a GET. The fields are read here on the new thread, not when startRequest
                // is called.
                request(mConnectType == TYPE_POST || mData != null);
            }
        }.start();
    }

    private void request(boolean post) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(mTimeOut);
            conn.setReadTimeout(mTimeOut);
            conn.setUseCaches(false);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                // A null body is sent as an empty POST. The fixed length makes the connection
                // stream exactly body.length bytes instead of using chunked encoding.
                byte[] body = mData == null ? new byte[0] : mData;
                conn.setFixedLengthStreamingMode(body.length);
                out = conn.getOutputStream();
                out.write(body);
                out.flush();
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            // A non-2xx code is turned into an exception so that the catch below routes it to
            // onError instead of onResult.
            if (code < 200 || code >= 300) {
                throw new IOException("http status " + code);
            }
            in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len;
            // Reads the whole reply into memory in 4 KB chunks. The bytes are handed over only
            // after the stream ends.
            while ((len = in.read(b)) != -1) {
                buffer.write(b, 0, len);
            }
            if (mListener != null) {
                mListener.onResult(this, buffer.toByteArray());
            }
        } catch (Exception e) {
            // Any failure ends up here, including a bad URL, a timeout or an exception thrown by
            // onResult itself. So an onResult that throws is followed by a call to onError.
            Logger.w(TAG, "http request error " + e);
            if (mListener != null) {
                mListener.onError(e);
            }
        } finally {
            // The streams are closed quietly and the connection is released on every path, whether
            // the request succeeded or failed.
            CollectUtil.close(out);
            CollectUtil.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
