/*
 * Config request for action "sdkConfig"/"obtain" at API version 5.0.0, which adds environment
 * parameters before the inherited request building runs.
 */
package cashier;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;
import common.ParamsBuilder;
import env.RequestEnv;
import request.BaseRequest;

public class SdkConfigTask extends BaseRequest {
    @Override
    public boolean isConfigRequest() {
        return true;
    }

    @Override
    public JSONObject getRequestAction() throws JSONException {
        return buildAction("sdkConfig", "obtain");
    }

    @Override
    public String buildRequest(RequestEnv env, HashMap<String, String> params, HashMap<String, String> extraParams) throws JSONException {
        // A null map is replaced so putAll works. A map passed in by the caller is changed in
        // place, and ParamsBuilder entries overwrite caller keys of the same name before the
        // merged map is logged and passed on.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.putAll(ParamsBuilder.build(env));
        Logger2.info("mspl", "cf " + extraParams);
        return super.buildRequest(env, params, extraParams);
    }

    @Override
    public String getApiVersion() {
        return "5.0.0";
    }
}
