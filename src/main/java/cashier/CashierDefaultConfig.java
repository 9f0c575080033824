/*
 * Request for action "cashier"/"main", flagged as not a config request; all other behaviour is
 * inherited from BaseRequest.
 */
package cashier;

import org.json.JSONException;
import org.json.JSONObject;

import request.BaseRequest;

public class CashierDefaultConfig extends BaseRequest {
    @Override
    public boolean isConfigRequest() {
        return false;
    }

    @Override
    public JSONObject getRequestAction() throws JSONException {
        return buildAction("cashier", "main");
    }
}
