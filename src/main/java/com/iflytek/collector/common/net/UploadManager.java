/*
 * Sends one packaged JSON batch to the collection server and acts on the reply. upLoadMessage
 * serializes and encrypts the batch, then posts it with product, appid, size, platform, source and
 * protocol query parameters. A reply without an HTTP error deletes the cache file the batch came
 * from, then stores any configuration string the server returned in the state preferences. Failed,
 * empty or erroring replies leave the cache file in place so it can be sent again.
 */
package com.iflytek.collector.common.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.collector.common.CacheManager;
import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.config.Version;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Encrypter;
import com.iflytek.collector.common.util.Logger;
import com.iflytek.collector.common.util.NetworkUtil;

import org.json.JSONObject;

/**
 * 数据上传类。
 */
public class UploadManager {
    private final static String TAG = "Collector";
    private Context mContext;
    // 全局配置项
    private static final String CONFIG_K = "ifly_dynamic_business_conf";
    // 发送时间戳
    private static final String SEND_TIME = "send_time";
    private String mType;

    public UploadManager(Context context, String type) {
        this.mContext = context;
        mType = type;
    }

    /**
     * 删除已经上传成功的本地缓存文件。
     */
    private void deleteCacheFile(String fileName) {
        CacheManager.deleteFile(fileName);
    }

    /**
     * 解析配置项
     *
     * @param head 数据包体
     */
    private void parseConfig(JSONObject head) {
        try {
            JSONObject rsp = head.optJSONObject("rsp");
            // A reply without rsp, or with an empty des, leaves the stored configuration
            // unchanged.
            if (null != rsp) {
                String des = rsp.optString("des");//服务器传回的综数据
                if (!TextUtils.isEmpty(des)) {
                    SharedPreferences stateSp = CacheManager.getStateSp(mContext);
                    String configSp = stateSp.getString(CONFIG_K, "");
                    SharedPreferences.Editor edit = stateSp.edit();
                    // "no" clears the stored configuration, writing only if one exists. Any other
                    // value is saved only when it differs from the stored one, so repeated
                    // identical replies cause no writes.
                    if ("no".equals(des)) {
                        if (!TextUtils.isEmpty(configSp)) {
                            edit.putString(CONFIG_K, "");
                            edit.apply();
                        }
                    } else if (!des.equals(configSp)) {
                        edit.putString(CONFIG_K, des);
                        edit.apply();
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while parsing is only logged; by this point the upload has already been
            // treated as successful and the cache file deleted.
            Logger.w(TAG, "parse config error:" + e.toString());
        }
    }

    /**
     * 用http协议上传数据。
     */
    public void upLoadMessage(final JSONObject object, final String cacheFileName) {
        try {
            if (NetworkUtil.isNetworkAvailable(mContext)) {//网络未断开
                byte[] msgBytes = object.toString().getBytes("utf-8");//发送数据
                byte[] enContent = Encrypter.encrypt(msgBytes);
                // When encryption yields nothing, the batch is not sent and the cache file stays
                // for a later retry.
                if (enContent == null) {
                    return;
                }
                //网络请求
                HttpRequest request = new HttpRequest();
                request.setTimeOut(20000);
                request.setConectType(1);
                HttpRequest.HttpRequestListener mListener = new HttpRequest.HttpRequestListener() {
                    @Override
                    public void onError(Exception e) {
                        // onError doubles as the completion callback: a non-null exception means
                        // failure and keeps the cache file, while null means success and deletes
                        // it.
                        if (null != e) {
                            Logger.e(TAG, "upload error : " + e.toString());
                        } else {
                            Logger.i(TAG, "upload success");
                            try {
                                deleteCacheFile(cacheFileName);
                            } catch (Exception e1) {
                            }
                        }
                    }

                    @Override
                    public void onResult(HttpRequest httpRequest, byte[] bytes) {
                        // A null body triggers neither branch, so the cache file is kept.
                        if (null != bytes) {
                            try {
                                String json = new String(bytes, "utf-8");//页面内容
                                JSONObject data = new JSONObject(json);
                                // A reply flagged as an HTTP error is routed to the failure path.
                                // The success path deletes the file first and only then applies
                                // any returned configuration.
                                if (HttpRequest.hasHttpError(data)) {
                                    onError(new Exception());
                                } else {
                                    onError(null);
                                    parseConfig(data);
                                }
                            } catch (Exception e) {
                                onError(e);
                            }
                        }
                    }

                };

                // size is the byte length of the UTF-8 plaintext, not of the encrypted body; for a
                // 1,200-byte batch the query holds size=1200 whatever length enContent has.
                String param = "product=" + mType + "&appid=" + CollectUtil
                        .getAppid(mContext) + "&size=" + msgBytes.length + "&platform=android&source="
                        + CollectConfig.APP_ID_SOURCE + "&pv=" + Version.getProtocolVersion();

                request.setRequest(CollectConfig.DEST_URL, param, enContent);//设置网络请求参数
                // The send time is recorded as soon as the request is prepared, whether or not the
                // post later succeeds.
                CacheManager.saveInSp(mContext, SEND_TIME, System.currentTimeMillis());
                request.setListener(mListener);
                request.runPost();
            } else {
                Logger.e(TAG, "upload error please check net state");
            }
        } catch (Exception e) {
            Logger.e(TAG, "upload error.", e);
        }
    }

}
