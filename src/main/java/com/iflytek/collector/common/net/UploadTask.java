/*
 * Stores one new record in the current cache file of its type and uploads a batch right away. When
 * the current file is not over its size limit, the record is appended and the whole file is
 * reread, so the upload carries every record cached there. Otherwise the record goes to the next
 * cache file and only that record is sent. The path handed to UploadManager is the file actually
 * written, so a successful upload deletes exactly that file.
 */
package com.iflytek.collector.common.net;

import android.content.Context;

import com.iflytek.collector.common.CacheManager;
import com.iflytek.collector.common.util.JsonUtil;
import com.iflytek.collector.common.util.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadTask implements Runnable {
    private final static String TAG = "Collector";
    public static final byte TYPE_KEY = 1;
    public static final byte TYPE_DATA = 2;
    public static final byte TYPE_HEART = 3;

    private Context mContext;
    private Map<String, String> mHeaderParams;
    private UploadManager mUploadManager;
    private JSONObject mBody;
    private String mType;

    public UploadTask(Context context, Map<String, String> headerParams, JSONObject data, String type) {
        mContext = context;
        mHeaderParams = headerParams;
        mBody = data;
        mType = type;
        mUploadManager = new UploadManager(context, type);
    }

    @Override
    public void run() {
        if (null == mBody) {
            Logger.w(TAG, " send message is empty!");
            return;
        }

        String fileName = CacheManager.getCacheFileName(mContext, mType);//get current write cache file name
        JSONArray jsonArr;
        try {
            if (CacheManager.isFileOverFlow(fileName)) {
                Logger.i(TAG, "cache file size is overflow, don't merge this time");

                // fileName is replaced by the file actually written, and that file holds only this
                // record, matching the one-element array built below.
                fileName = CacheManager.writeToNextCacheFile(fileName, "," + mBody.toString());//write to next file
                jsonArr = new JSONArray();
                jsonArr.put(mBody);

            } else {
                CacheManager.writeFile(fileName, "," + mBody.toString(), true);//write to current file
                jsonArr = CacheManager.readCache(fileName);//read from cache
            }

        } catch (Exception e) {
            // Any write or read failure drops this upload, so nothing is sent.
            jsonArr = null;
            e.printStackTrace();
        }

        if (null == jsonArr) {
            Logger.i(TAG, "nothing to send!");
            return;
        }

        JSONObject all;
        // Unlike retransmission, the salog header here is built from the caller's header
        // parameters.
        if ("salog".equals(mType) || "testsalog".equals(mType)) {
            all = JsonUtil.packAll(jsonArr, JsonUtil.packHeader(mContext, mHeaderParams));
        } else {
            all = JsonUtil.packAll(jsonArr, null);
        }

        if (null != all) {
            Logger.i(TAG, "upload msg: " + JsonUtil.formatJson(all.toString()));
        }

        //jsonArr长度不检测，直接上传
        mUploadManager.upLoadMessage(all, fileName);
    }

}
