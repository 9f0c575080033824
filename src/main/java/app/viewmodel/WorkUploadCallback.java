/*
 * Completion handler of a work upload that reports a result fixed in advance, not anything from
 * the response. onSuccess ignores the data, and onComplete runs the optional action, publishes the
 * stored pair, then hands the stored message to the optional callback.
 */
package app.viewmodel;

import com.iflytek.sdk.blankj.utils.FilePathUtil;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.network.ApiException;

/**
 * Runs the action before publishing, so the flag it clears is already reset when observers react.
 */
public final class WorkUploadCallback extends BaseRepoCallback<BaseDto<DtoResWorkData>> {
		public final Function0<Unit> action;

		public final CustomLiveData<Pair<String, String>> liveData;

		/**
		 * Set by whoever builds the callback and published unchanged, so every completion emits
		 * the same pair.
		 */
		public final Pair<String, String> result;

		public final FilePathUtil.Callback<String> callback;

		public final String message;

		public WorkUploadCallback(Function0<Unit> action, CustomLiveData<Pair<String, String>> liveData, Pair<String, String> result, FilePathUtil.Callback<String> callback, String message) {
			this.action = action;
			this.liveData = liveData;
			this.result = result;
			this.callback = callback;
			this.message = message;
		}

		@Override
		public void onSuccess(BaseDto<DtoResWorkData> data) {
		}

		@Override
		public void onComplete() {
			// The base class's completion handling runs before any of this callback's own steps.
			super.onComplete();
			Function0<Unit> action = this.action;
			if (action != null) {
				action.invoke();
			}

			this.liveData.setValue(this.result);
			if (this.callback != null) {
				this.callback.accept(this.message);
			}

		}

		@Override
		public boolean onFail(ApiException e) {
			// Returns true for every ApiException without looking at it.
			return true;
		}
	}
