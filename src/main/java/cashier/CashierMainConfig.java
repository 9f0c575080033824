/*
 * Same request as CashierDefaultConfig: action "cashier"/"main", not a config request, everything
 * else inherited from BaseRequest.
 */
package cashier;

import org.json.JSONException;
import org.json.JSONObject;

import request.BaseRequest;

public class CashierMainConfig extends BaseRequest {
    @Override
    public boolean isConfigRequest() {
        return false;
    }

    @Override
    public JSONObject getRequestAction() throws JSONException {
        return buildAction("cashier", "main");
    }
}
