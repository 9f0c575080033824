/*
 * Handles the reply to a work update; on success it follows up with a detail request through
 * WorkViewModel.uploadWork. When the server rejects the update with an error code and a fid is
 * known, it requests the detail with local override instead. In that case it sets forceOverwrite,
 * so onComplete stays silent until that request's action clears the flag. Otherwise onComplete
 * publishes (errorMessage, detailMessage) and passes errorMessage to the callback whenever the
 * message is non-empty.
 */
package app.viewmodel;

import app.util.ApiHelper;

import com.google.gson.JsonElement;
import com.iflytek.sdk.blankj.utils.FilePathUtil;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkUpdate;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.network.ApiException;

import app.repo.WorkRepository;

public final class UpdateWorkCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
		public final DtoReqWorkUpdate update;

		public final WorkViewModel viewModel;

		public final WorkRepository repo;

		public final CustomLiveData<Pair<String, String>> liveData;

		public final FilePathUtil.Callback<String> callback;

		public String errorMessage;

		public String detailMessage;

		public boolean forceOverwrite;

		public UpdateWorkCallback(DtoReqWorkUpdate update, WorkViewModel viewModel, WorkRepository repo, CustomLiveData<Pair<String, String>> liveData, FilePathUtil.Callback<String> callback) {
			this.update = update;
			this.viewModel = viewModel;
			this.repo = repo;
			this.liveData = liveData;
			this.callback = callback;
		}

		@Override
		public void onSuccess(BaseDto<JsonElement> data) {
			if (!data.isSuccess()) {
				this.errorMessage = data.getMessage();
				// detailMessage is only filled for error codes; other rejections publish (message,
				// null).
				if (ApiHelper.factory.isErrorCode(data.getCode())) {
					this.detailMessage = data.getMessage();
					String overrideFid = this.update.getFid();
					if (overrideFid != null && overrideFid.length() != 0) {
						// 存储失败时拉取详情覆盖本地快照，结束后再交由 onComplete 回调
						this.forceOverwrite = true;
						WorkViewModel.logAll(this.viewModel, "updateWork", "storage failed, force detail overwrite local snapshot, fid:" + overrideFid);
						// The pair carries both messages on to the detail request, and the action
						// resets forceOverwrite when it is invoked.
						WorkViewModel.uploadWorkWithCallback(this.viewModel, this.repo, overrideFid, true, new Pair<>(this.errorMessage, this.detailMessage), this.errorMessage, this.liveData, this.callback, new Function0<Unit>() {
							@Override
							public Unit invoke() {
								setForceOverwrite(false);
								return Unit.INSTANCE;
							}
						});
					}
				}
			} else {
				String fid = this.update.getFid();
				if (fid == null || fid.length() == 0) {
					// With no fid there is no detail to request, so a null value is published.
					this.liveData.setValue(null);
					return;
				}
				// No override and no messages are passed here; onComplete publishes nothing on
				// this path because errorMessage stays null.
				this.viewModel.uploadWork(this.repo, fid, false, null, null, this.liveData, this.callback, null);
			}

		}

		public final void setForceOverwrite(boolean forceOverwrite) {
			this.forceOverwrite = forceOverwrite;
		}

		@Override
		public void onComplete() {
			super.onComplete();
			// While a forced overwrite is pending, the result is left to that detail request.
			if (!this.forceOverwrite) {
				CharSequence message = this.errorMessage;
				// A null or empty message means there is nothing to report, so neither the
				// LiveData nor the callback is touched.
				if (message != null && message.length() != 0) {
					this.liveData.setValue(new Pair<>(this.errorMessage, this.detailMessage));
					if (this.callback != null) {
						this.callback.accept(this.errorMessage);
					}

				}
			}
		}

		@Override
		public boolean onFail(ApiException e) {
			this.errorMessage = e.getMessage();
			return true;
		}
	}
