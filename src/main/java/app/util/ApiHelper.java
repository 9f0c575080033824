/*
 * Builds the pieces of the app's JSON HTTP requests and classifies server business codes.
 * RequestFactory turns DTOs, maps or raw JSON text into OkHttp request bodies and assembles
 * request headers. Their platform header carries the common client parameters from
 * buildCommonParams, which embeds device details only after privacy consent. The isCode… and
 * is…Code predicates compare a response code with fixed values, and several names share one test.
 * The outer class's static fields and methods all forward to the single factory instance.
 */
package app.util;

import android.os.Build;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import com.iflytek.sdk.blankj.utils.NetworkUtils;
import com.iflytek.ultraplot.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.util2.AppUtils;
import app.util2.ChannelInfo;
import app.util2.JsonUtils;
import base.AbstractDto;

/**
 * api数据类
 */
public final class ApiHelper {
    /**
     * The single shared factory; Companion and INSTANCE below point at this same object, so all
     * three names behave identically.
     */
    public static final RequestFactory factory = new RequestFactory();

    public final static class RequestFactory {

        public Headers buildHeaders() {
            return buildHeaders(null);
        }

        /**
         * The map goes through JSONObject, so the body text is the map's JSON form, e.g. a map of
         * a to 1 becomes {"a":1}.
         */
        public RequestBody toJsonBody(Map<?, ?> maps) {
            JSONObject jo = new JSONObject(maps);
            return RequestBody.Companion.create(jo.toString(), MediaType.Companion.parse("Content-Type, application/json"));
        }

        /**
         * The DTO makes a round trip: it is serialized to JSON text, parsed back into a map by
         * JsonUtils, then re-encoded by toJsonBody.
         */
        public RequestBody toRequestBody(AbstractDto obj) {
            return toJsonBody(toParamMap(obj));
        }

        public Map<String, Object> toParamMap(AbstractDto obj) {
            return JsonUtils.jsonToMap(JsonUtils.toJsonString(obj));
        }

        public RequestBody jsonToRequestBody(String param) {
            return RequestBody.Companion.create(param, MediaType.Companion.parse("Content-Type, application/json"));
        }

        /**
         * 构建公共请求参数(放到header中的platform字段中)
         */
        public HashMap<String, Object> buildCommonParams() {
            HashMap<String, Object> params = new HashMap<>();
            AppUtils.AppInfo appInfo = AppUtils.getCurrentAppInfo();
            String channel = ChannelInfo.Companion.getInstance().getChannelName();
            // A missing channel name falls back to the fixed value, so manufact is never null; it
            // is then lowercased with the default locale.
            if (channel == null) {
                channel = "ultraplot";
            }
            params.put("client_id", "YOUR_CLIENT_ID");
            params.put("client_v", appInfo.versionName);
            params.put("manufact", channel.toLowerCase(Locale.getDefault()));
            CharSequence deviceId = App.Companion.getDeviceId();
            // When the id has no characters, device_id is left out entirely rather than sent
            // empty.
            if (deviceId.length() > 0) {
                params.put("device_id", deviceId);
            }
            // extra holds the device info as one JSON text string, not as a nested map.
            params.put("extra", getDeviceInfoJson());
            return params;
        }

        public String getCommonParamsJson() {
            return JsonUtils.mapToJson(buildCommonParams());
        }

        public Headers buildHeaders(String authorization) {
            Headers.Builder builder = new Headers.Builder();
            // Every request gets the same content type, Connection: close and the platform header.
            // The header is rebuilt on each call, so it reflects the current channel, device id
            // and consent state.
            builder.add("Content-Type", "application/json;charset=UTF-8")
                    .add("Connection", "close")
                    .add("platform", getCommonParamsJson());
            // Authorization is added only for a non-null, non-empty value; buildHeaders() passes
            // null and so never sends one.
            if (authorization != null && authorization.length() != 0) {
                builder.add("Authorization", authorization);
            }
            return builder.build();
        }

        public String getDeviceInfoJson() {
            // 未同意隐私协议时不上报设备信息
            boolean isPri = PrivacyAgreement.isPrivacyAgreed();
            if (!isPri) return "{}";
            // The map has to be mutable because the network type is put in after creation; every
            // value is a string, and SDK_INT goes through String.valueOf.
            java.util.Map<String, String> deviceInfoMap = MapsKt.mutableMapOf(TuplesKt.to("device_brand", android.os.Build.BRAND), TuplesKt.to("device_manufacturer", Build.MANUFACTURER), TuplesKt.to("device_model", Build.MODEL), TuplesKt.to("device_version", Build.VERSION.RELEASE), TuplesKt.to("device_sdkInt", String.valueOf(Build.VERSION.SDK_INT)));
            deviceInfoMap.put("device_net_type", NetworkUtils.c().toString());
            return JsonUtils.mapToJson(deviceInfoMap);
        }

        // 业务错误码判断

        /**
         * code 100002
         */
        public boolean isCode100002(int responseCode) {
            return responseCode == 100002;
        }

        /**
         * code 300132
         */
        public boolean isCode300132(int responseCode) {
            return responseCode == 300132;
        }

        /**
         * code 65556 或 65555
         */
        public boolean isCode65556OrCode65555(int responseCode) {
            // 65555 is tested through isCode65555, so both methods agree on that value.
            return responseCode == 65556 || isCode65555(responseCode);
        }

        /**
         * code 65555
         */
        public boolean isCode65555(int responseCode) {
            return responseCode == 65555;
        }

        /**
         * code 400021
         */
        public boolean isCode400021(int responseCode) {
            return responseCode == 400021;
        }

        /**
         * code 300119 或 300120
         */
        public boolean isCode300119OrCode300120(int responseCode) {
            return responseCode == 300119
                    || responseCode == 300120;
        }

        /**
         * code 300130
         */
        public boolean isCode300130(int responseCode) {
            return responseCode == 300130;
        }


        /**
         * code 100004 或 100005
         *
         * @param responseCode 返回的数据码
         */
        public boolean isCode100004OrCode100005(int responseCode) {
            return 100004 == responseCode
                    || 100005 == responseCode;
        }

        /** 100004 / 100005: the login is no longer valid; the user is logged out. */
        public boolean isLogoutCode(int responseCode) {
            // Same test as isCode100004OrCode100005; isCode100005OrCode100003 also matches 100005.
            return isCode100004OrCode100005(responseCode);
        }

        /**
         * Usage restricted: 300130 (points purchase needed) or 300132 (points insufficient), the two
         * codes BaseFragment2.handleRestrictCode turns into the purchase pages.
         */
        public boolean isLimitCode(int responseCode) {
            return isCode300130(responseCode) || isCode300132(responseCode);
        }

        /**
         * isLimited and isLimitedCode are plain aliases of isLimitCode, e.g. 300130 gives true and
         * 300131 gives false.
         */
        public boolean isLimited(int responseCode) {
            return isLimitCode(responseCode);
        }

        public boolean isLimitedCode(int responseCode) {
            return isLimitCode(responseCode);
        }

        /** Storage of a work was refused (300119 / 300120). */
        public boolean isErrorCode(int responseCode) {
            return isCode300119OrCode300120(responseCode);
        }

        /** The picture did not pass the server's check (65555 / 65556). */
        public boolean isVerifyFailCode(int responseCode) {
            return isCode65556OrCode65555(responseCode);
        }

        // Other names the callers use for the body builders above.
        public RequestBody createBody(Object obj) {
            // Same round trip as toRequestBody, but it accepts any object, not only an
            // AbstractDto.
            return toJsonBody(JsonUtils.jsonToMap(JsonUtils.toJsonString(obj)));
        }

        public RequestBody toBody(Object obj) {
            return createBody(obj);
        }

        public RequestBody fromObject(Object obj) {
            return createBody(obj);
        }

        /**
         * fromMap, toMapBody and getBody all behave exactly like toJsonBody.
         */
        public RequestBody fromMap(Map<?, ?> maps) {
            return toJsonBody(maps);
        }

        public RequestBody toMapBody(Map<?, ?> maps) {
            return toJsonBody(maps);
        }

        public RequestBody getBody(Map<?, ?> maps) {
            return toJsonBody(maps);
        }

        /**
         * createJsonBody, fromJson and toStringBody send the given text unchanged, with no parsing
         * or checking.
         */
        public RequestBody createJsonBody(String json) {
            return jsonToRequestBody(json);
        }

        public RequestBody fromJson(String json) {
            return jsonToRequestBody(json);
        }

        public RequestBody toStringBody(String json) {
            return jsonToRequestBody(json);
        }

        /**
         * Alias of buildHeaders(authorization).
         */
        public Headers headers(String authorization) {
            return buildHeaders(authorization);
        }

        /**
         * code 100005 或 100003
         */
        public boolean isCode100005OrCode100003(int responseCode) {
            // Overlaps isLogoutCode only on 100005; 100003 alone is not treated as a logout code.
            return 100005 == responseCode
                    || 100003 == responseCode;
        }

        /** Whether a failed request's message is worth a toast: a logout code already got its own (BaseHttpObserver). */
        public boolean shouldShowError(int responseCode) {
            // Example: 100005 gives false (no toast), while 100003 gives true.
            return !isLogoutCode(responseCode);
        }
    }

    public static final RequestFactory Companion = factory;
    public static final RequestFactory INSTANCE = factory;

    public static boolean isCode100002(int responseCode) {
        return factory.isCode100002(responseCode);
    }

    public static boolean isCode100004OrCode100005(int responseCode) {
        return factory.isCode100004OrCode100005(responseCode);
    }

    public static Headers buildHeaders() {
        return factory.buildHeaders();
    }

    /**
     * isLimitedCode and isRateLimited both test for 300130 or 300132 through the factory.
     */
    public static boolean isLimitedCode(int responseCode) {
        return factory.isLimitCode(responseCode);
    }

    public static boolean isRateLimited(int responseCode) {
        return factory.isLimitCode(responseCode);
    }

    public static boolean isCode300132(int responseCode) {
        return factory.isCode300132(responseCode);
    }

    public static boolean isCode300130(int responseCode) {
        return factory.isCode300130(responseCode);
    }
}
