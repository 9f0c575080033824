/*
 * Collects the outcome of a request that only reports success or failure, and publishes it once as
 * a (Boolean, String) pair from onComplete, after onSuccess or onFail has recorded it. Unlike the
 * other Boolean callbacks here, a failure never carries a null message: the field starts as an
 * empty string, and a null server or exception message is stored as empty.
 */
package app.viewmodel;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.Pair;
import kotlin.TuplesKt;

import app.network.ApiException;

public final class BoolDefaultCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
		public final CustomLiveData<Pair<Boolean, String>> liveData;

		public boolean succeeded;

		public String errorMessage = "";

		public BoolDefaultCallback(CustomLiveData<Pair<Boolean, String>> liveData) {
			this.liveData = liveData;
		}

		@Override
		public void onSuccess(BaseDto<JsonElement> data) {
			if (data.isSuccess()) {
				this.succeeded = true;
			} else {
				String message = data.getMessage();
				this.errorMessage = message == null ? "" : message;
			}

		}

		@Override
		public void onComplete() {
			super.onComplete();
			// Success gives (true, null) even if a message was stored earlier; failure gives
			// (false, errorMessage).
			this.liveData.setValue((Pair) (this.succeeded ? TuplesKt.to(true, (Object) null) : TuplesKt.to(false, this.errorMessage)));
		}

		@Override
		public boolean onFail(ApiException e) {
			String message = e.getMessage();
			this.errorMessage = message == null ? "" : message;
			return true;
		}
	}
