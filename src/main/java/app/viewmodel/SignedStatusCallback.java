/*
 * Reads the boolean "signed" field from the sign-status response and posts it to the live data. An
 * exception or an unsuccessful response leaves success false, so onComplete posts null. A
 * successful response whose body cannot be read posts null from the catch block. A body lacking
 * the field posts nothing at all.
 */
package app.viewmodel;

import app.network.ApiException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class SignedStatusCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
    public boolean success;
    public final CustomLiveData<Boolean> liveData;

    public SignedStatusCallback(CustomLiveData<Boolean> customLiveData) {
        this.liveData = customLiveData;
    }

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    @Override
    public void onSuccess(BaseDto<JsonElement> baseDto) {
        if (baseDto.isSuccess()) {
            // Success is set before parsing, so onComplete never posts on top of a parsed value.
            // It also stays silent when the field is missing.
            this.success = true;
            try {
                JsonElement jsonElement = baseDto.data;
                // Gson's getAsJsonObject throws when the element is not an object, such as a JSON
                // array. The catch below turns that into a posted null.
                JsonObject asJsonObject = jsonElement != null ? jsonElement.getAsJsonObject() : null;
                if (asJsonObject != null && asJsonObject.isJsonObject()) {
                    JsonElement jsonElement2 = asJsonObject.get("signed");
                    if (jsonElement2 != null && jsonElement2.isJsonPrimitive()) {
                        // Gson's getAsBoolean parses non-boolean primitives as strings. For
                        // example, "true" gives true, while a number such as 1 gives false.
                        this.liveData.setValue(Boolean.valueOf(jsonElement2.getAsBoolean()));
                    }
                }
            } catch (Exception unused) {
                this.liveData.setValue(null);
            }
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (this.success) {
            return;
        }
        this.liveData.setValue(null);
    }
}
