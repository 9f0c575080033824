/*
 * Records the outcome of a request that only reports success or failure in two fields and
 * publishes them as one (Boolean, String) pair when onComplete runs. Rejected replies keep the
 * response message and thrown failures keep the exception message.
 */
package app.viewmodel;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.Pair;

import app.network.ApiException;

public final class BoolResultCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
		public final CustomLiveData<Pair<Boolean, String>> liveData;

		public boolean succeeded;

		public String errorMessage;

		public BoolResultCallback(CustomLiveData<Pair<Boolean, String>> liveData) {
			this.liveData = liveData;
		}

		@Override
		public void onSuccess(BaseDto<JsonElement> data) {
			if (data.isSuccess()) {
				this.succeeded = true;
			} else {
				this.errorMessage = data.getMessage();
			}

		}

		@Override
		public void onComplete() {
			super.onComplete();
			// The message is not normalised and may be null; on success it is normally null,
			// giving (true, null).
			this.liveData.setValue(new Pair<>(this.succeeded, this.errorMessage));
		}

		@Override
		public boolean onFail(ApiException e) {
			this.errorMessage = e.getMessage();
			return true;
		}
	}
