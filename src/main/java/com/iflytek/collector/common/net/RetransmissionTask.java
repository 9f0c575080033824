/*
 * Resends one cached file. run reads the stored records from the file and wraps them into a single
 * upload package. It hands the package to UploadManager together with the file path, so the file
 * is deleted only after the server accepts it. Only the salog and testsalog types get a device
 * header, built from the fixed CollectConfig.HEAD_PARAMS.
 */
package com.iflytek.collector.common.net;

import android.content.Context;

import com.iflytek.collector.common.CacheManager;
import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.util.JsonUtil;
import com.iflytek.collector.common.util.Logger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetransmissionTask implements Runnable {
    private final static String TAG = "Collector";
    private Context mContext;
    private UploadManager mUploadManager;
    private String mType;
    private File mFile;

    public RetransmissionTask(Context context, File file, String type) {
        mContext = context;
        mType = type;
        mFile = file;
        mUploadManager = new UploadManager(context, type);
    }

    @Override
    public void run() {
        String fileName = mFile.getPath();
        // A null result means nothing is uploaded and the file is left in place.
        JSONArray jsonArr = CacheManager.readCache(fileName);//read from cache
        if (null != jsonArr) {
            JSONObject all;
            if ("salog".equals(mType) || "testsalog".equals(mType)) {
                all = JsonUtil.packAll(jsonArr, JsonUtil.packHeader(mContext, CollectConfig.HEAD_PARAMS));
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
}
