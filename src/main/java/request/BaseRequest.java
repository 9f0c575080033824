/*
 * Builds the JSON text of a cashier request from a subclass's action and version plus two string
 * maps. buildRequest always writes the five keys action, api_version, config, params and
 * extra_params. It calls the subclass's getRequestAction and isConfigRequest afresh on every
 * build.
 */
package request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import env.RequestEnv;

/**
 * A cashier request: subclasses name their action and API version; buildRequest packs action,
 * version and the parameters into the JSON text that is sent.
 */
public abstract class BaseRequest {

    /** Whether this request fetches configuration rather than starting a payment step. */
    public abstract boolean isConfigRequest();

    /** The action object of the request, built with buildAction. */
    public abstract JSONObject getRequestAction() throws JSONException;

    public String getApiVersion() {
        return "1.0.0";
    }

    protected JSONObject buildAction(String type, String method) throws JSONException {
        JSONObject action = new JSONObject();
        action.put("type", type);
        action.put("method", method);
        return action;
    }

    /**
     * env is not read here. A null map becomes an empty object: params null and extraParams {a=1}
     * give "params":{} and "extra_params":{"a":"1"}.
     */
    public String buildRequest(RequestEnv env, HashMap<String, String> params, HashMap<String, String> extraParams) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("action", getRequestAction());
        request.put("api_version", getApiVersion());
        request.put("config", isConfigRequest());
        request.put("params", toJson(params));
        request.put("extra_params", toJson(extraParams));
        return request.toString();
    }

    private static JSONObject toJson(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A null value makes JSONObject.put remove the key, so such entries are left out
                // of the JSON.
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }
}
