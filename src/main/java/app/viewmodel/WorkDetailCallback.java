/*
 * Delivers a work detail request as a (detail, message) pair. A successful reply is published
 * immediately from onSuccess. A rejected reply or a thrown exception is published from onComplete
 * as (null, errorMessage).
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.Pair;

import app.network.ApiException;

public final class WorkDetailCallback extends BaseRepoCallback<BaseDto<DtoResWorkData>> {
		public final CustomLiveData<Pair<DtoResWorkData, String>> liveData;

		public boolean succeeded;

		public String errorMessage;

		public WorkDetailCallback(CustomLiveData<Pair<DtoResWorkData, String>> liveData) {
			this.liveData = liveData;
		}

		@Override
		public void onSuccess(BaseDto<DtoResWorkData> data) {
			if (data.isSuccess()) {
				this.succeeded = true;
				// data.data may itself be null, which gives (null, null).
				this.liveData.setValue(new Pair<>(data.data, null));
			} else {
				this.errorMessage = data.getMessage();
			}

		}

		@Override
		public void onComplete() {
			super.onComplete();
			// The succeeded check keeps a success from being overwritten by a second, empty
			// publish.
			if (!this.succeeded) {
				this.liveData.setValue(new Pair<>(null, this.errorMessage));
			}

		}

		@Override
		public boolean onFail(ApiException e) {
			this.errorMessage = e.getMessage();
			return true;
		}
	}
