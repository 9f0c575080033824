/*
 * Builds the JSON envelope for a report and pretty-prints JSON text. packHeader starts from
 * getHeader's device and app fields, which are gathered in a HashParam, and adds the SDK version,
 * appid and channel. It also adds the optional identifiers only when they are non-empty, and nests
 * caller parameters under "udp". packAll then wraps a header and a body array under "header" and
 * "body". formatJson works on its own, re-indenting text with tabs in one pass over its
 * characters.
 */
package com.iflytek.collector.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.config.Version;
import com.iflytek.idata.icid.IFlyIdAPI;
import com.iflytek.idata.icid.IFlyIdUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于Json相关处理
 * 1.header数据生成
 * 2.打包header与body
 * 3.Json的格式化
 */
public class JsonUtil {

    private static final String KEY_ICID = "icid";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_VAID = "vaid";
    private static final String KEY_AAID = "aaid";
    private static final String KEY_CARRIER = "operator";
    private static final String KEY_UNIQUEID = "uniqueid";
    private static final String KEY_AUU_ID = "auuid";
    private static final String KEY_APPID = "appid";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_DUID = "duid";
    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_LONGITUDE = "lng";
    private static final String KEY_LOGTIME = "client_ts";
    private static final String KEY_ROOT = "is_root";
    private static final String KEY_UDP = "udp";
    private static final String KEY_USERID = "user_id";

    private static final String KEY_HEADER = "header";
    private static final String KEY_BODY = "body";

    private static final String KEY_VER = "sdk_ver";
    private static final String TAG = "CollectProc";

    /**
     * Appends one tab per level; an indent of zero or less appends nothing.
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        try {
            for (int i = 0; i < indent; i++) {
                sb.append('\t');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatJson(String jsonStr) {
        try {
            // Null or empty input returns "".
            if (null == jsonStr || "".equals(jsonStr)) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            char last;
            // current starts at 0, so the first character's last is 0 and never counts as a
            // backslash.
            char current = 0;
            int indent = 0;
            boolean isInQuotationMarks = false;
            for (int i = 0; i < jsonStr.length(); i++) {
                last = current;
                current = jsonStr.charAt(i);
                switch (current) {
                    case '"':
                        // A quote preceded by a backslash does not toggle the in-string flag, so
                        // braces and commas inside strings are not treated as structure.
                        if (last != '\\') {
                            isInQuotationMarks = !isInQuotationMarks;
                        }
                        sb.append(current);
                        break;
                    case '{':
                    case '[':
                        sb.append(current);
                        // Example: {"a":1,"b":[2]} becomes {\n\t"a":1,\n\t"b":[\n\t\t2\n\t]\n},
                        // with no spaces added after colons.
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent++;
                            addIndentBlank(sb, indent);
                        }
                        break;
                    case '}':
                    case ']':
                        // Line break and dedent come before the closer, so it lines up with its
                        // opener's line.
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent--;
                            addIndentBlank(sb, indent);
                        }
                        sb.append(current);
                        break;
                    case ',':
                        sb.append(current);
                        if (last != '\\' && !isInQuotationMarks) {
                            sb.append('\n');
                            addIndentBlank(sb, indent);
                        }
                        break;
                    // Backslashes are left out of the output, although last still records them for
                    // the next character's quote and comma checks.
                    case '\\':
                        break;
                    default:
                        sb.append(current);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static JSONObject getHeader(Context context) {

        HashParam hashInfo = AppInfoUtil.getAppInfo(context);

        HashParam hash = new HashParam();

        // Missing fields come back as "" (or null from the one-argument getString below), and
        // putParam drops both, so absent fields are left out of the header instead of being sent
        // empty.
        hash.putParam("platform", hashInfo.getString("platform", ""));
        hash.putParam("resolution", hashInfo.getString("resolution", ""));

        hash.putParam("imei", hashInfo.getString("imei", ""));
        hash.putParam("imsi", hashInfo.getString("imsi", ""));
        hash.putParam("os_release", hashInfo.getString("os_release", ""));

        // Only the first two rows of BUILD_INFO are used, each taking its key from index 0 and its
        // value from index 1.
        hash.putParam(AppInfoUtil.BUILD_INFO[0][0], AppInfoUtil.BUILD_INFO[0][1]);
        hash.putParam(AppInfoUtil.BUILD_INFO[1][0], AppInfoUtil.BUILD_INFO[1][1]);

        hash.putParam("net_type", hashInfo.getString("net_type", ""));
        hash.putParam("net_subtype", hashInfo.getString("net_subtype", ""));
        hash.putParam("mac", hashInfo.getString("mac", ""));
        hash.putParam(KEY_AUU_ID, IFlyIdUtil.decrypt(IFlyIdAPI.getInstance().getAuuId()));

        hash.putParam("app_name", hashInfo.getString("app_name"));
        hash.putParam("app_ver", hashInfo.getString("app_ver"));
        hash.putParam("pkg_name", hashInfo.getString("pkg_name"));
        hash.putParam(KEY_CARRIER, hashInfo.getString(KEY_CARRIER));

        hash.putParam(KEY_UNIQUEID, UniqueIDUtil.getUniqueID(context));

        // Milliseconds since the epoch at the moment the header is built, stored as a string.
        hash.putParam(KEY_LOGTIME, String.valueOf(System.currentTimeMillis()));
        hash.putParam(KEY_ROOT, String.valueOf(CollectUtil.isRoot()));

        // 添加经纬度
        hash.putParam(KEY_LATITUDE, CollectConfig.LOCATION_LAT);
        // The location fields come from configuration values and are omitted when empty.
        hash.putParam(KEY_LONGITUDE, CollectConfig.LOCATION_LNG);

        // Every header value built here is a string, because it comes from a HashParam.
        return new JSONObject(hash.getHash());
    }

    public static JSONObject packAll(JSONArray dataBody, JSONObject header) {

        JSONObject jsonObject = new JSONObject();
        try {
            // A null header or body is simply left out; if both are null the result is an empty
            // object.
            if (null != header) {
                jsonObject.put(KEY_HEADER, header);
            }
            if (null != dataBody) {
                jsonObject.put(KEY_BODY, dataBody);
            }
        } catch (JSONException e) {
            // On failure only an error is logged, and the object is returned with whatever was
            // added before the failure.
            Logger.e(TAG, "package to json error");
        }
        return jsonObject;
    }

    public static JSONObject packHeader(Context context, Map<String, String> customParams) {
        JSONObject header = null;
        try {
            header = JsonUtil.getHeader(context);
            // These fields go straight into the JSONObject, with no emptiness check, unlike the
            // optional identifiers that follow.
            header.put(KEY_VER, Version.getVersion());

            header.put(KEY_APPID, CollectUtil.getAppid(context));
            header.put(KEY_CHANNEL, CollectUtil.getChannelId(context));

            if (!TextUtils.isEmpty(CollectConfig.VALUE_DUID)) {
                header.put(KEY_DUID, CollectConfig.VALUE_DUID);
            }

            // Each optional identifier is added only when it is non-empty.
            if (!TextUtils.isEmpty(IFlyIdAPI.getInstance().getOaid())) {
                header.put(KEY_OAID, IFlyIdAPI.getInstance().getOaid());
            }
            if (!TextUtils.isEmpty(IFlyIdAPI.getInstance().getICID())) {
                header.put(KEY_ICID, IFlyIdAPI.getInstance().getICID());
            }

            if (!TextUtils.isEmpty(CollectConfig.VALUE_USERID)) {
                header.put(KEY_USERID, CollectConfig.VALUE_USERID);
            }

            if (!TextUtils.isEmpty(CollectConfig.VALUE_AAID)) {
                header.put(KEY_AAID, CollectConfig.VALUE_AAID);
            }
            if (!TextUtils.isEmpty(CollectConfig.VALUE_VAID)) {
                header.put(KEY_VAID, CollectConfig.VALUE_VAID);
            }

            // Custom parameters are nested as one object under "udp" rather than merged into the
            // top level of the header.
            if (customParams != null && !customParams.isEmpty()) {
                JSONObject customJson = new JSONObject(customParams);
                header.put(KEY_UDP, customJson);
                Logger.i(TAG, "put cumstom params in header." + customJson);
            }
        } catch (Exception ignored) {
        }
        // Because exceptions are swallowed, the result is null if getHeader failed, or a header
        // filled up to the step that failed.
        return header;
    }
}
