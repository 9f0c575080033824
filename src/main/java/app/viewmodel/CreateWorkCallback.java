/*
 * Handles the reply to a cloud work creation and hands the caller a (fid, message) pair through
 * both the LiveData and the optional callback. A successful reply publishes the server fid at
 * once. Otherwise onComplete falls back to the local fid, or to a newly generated local one. It
 * writes the work to the local store on a background thread and publishes that fid together with
 * the recorded error message.
 */
package app.viewmodel;

import app.util.ApiHelper;

import com.iflytek.sdk.blankj.utils.FilePathUtil;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import app.network.ApiException;

import app.repo.WorkRepository;

import app.util2.DateUtils;

public final class CreateWorkCallback extends BaseRepoCallback<BaseDto<DtoResWorkData>> {
		public final CustomLiveData<Pair<String, String>> liveData;

		public final FilePathUtil.Callback<Pair<String, String>> callback;

		public final String localFid;

		public final WorkViewModel viewModel;

		public final DtoReqWorkCreate workCreate;

		public boolean succeeded;

		public String errorMessage;

		public CreateWorkCallback(CustomLiveData<Pair<String, String>> liveData, FilePathUtil.Callback<Pair<String, String>> callback, String localFid, WorkViewModel viewModel, DtoReqWorkCreate workCreate) {
			this.liveData = liveData;
			this.callback = callback;
			this.localFid = localFid;
			this.viewModel = viewModel;
			this.workCreate = workCreate;
		}

		/**
		 * Runs in the background after a failed create. Without an existing local fid (writeBo
		 * set), it inserts a new work row for the generated fid; otherwise it changes the sync
		 * status of the existing row. Both branches then overwrite the upload stamp that
		 * syncCacheData writes before it creates a work.
		 */
		public static final void saveCreatedWork(Ref.BooleanRef writeBo, DtoReqWorkCreate workCreate, Ref.ObjectRef tempFid) {
			WorkRepository.WorkDataHelper helper = WorkRepository.helper;
			if (writeBo.element) {
				DtoResWorkData responseData = new DtoResWorkData();
				responseData.setFid((String) tempFid.element);
				responseData.setObjectId(workCreate.getObjectId());
				responseData.setCreateTime(DateUtils.companion.getCurrentDateTime());
				responseData.setModifyTime(DateUtils.companion.getCurrentDateTime());
				// 第三个参数取默认值
				WorkRepository.WorkDataHelper.insertWorkDataDefault(helper, responseData, workCreate.isLocal() ? 5 : 4, null, 4, null);
			} else {
				helper.updateWorkDataSyncStatus((String) tempFid.element, 4);
			}

			helper.updateWorkDataUpload((String) tempFid.element, "");
		}

		@Override
		public void onSuccess(BaseDto<DtoResWorkData> data) {
			if (data.isSuccess()) {
				this.succeeded = true;
				DtoResWorkData resData = data.data;
				// The fid is null when the response has no data, and the pair is then published as
				// (null, null).
				String fid = resData != null ? resData.getFid() : null;
				this.liveData.setValue(new Pair<>(fid, null));
				if (this.callback != null) {
					this.callback.accept(new Pair<>(fid, null));
				}
			} else if (ApiHelper.factory.isErrorCode(data.getCode())) {
				this.errorMessage = data.getMessage();
			}
		}

		@Override
		public void onComplete() {
			super.onComplete();
			// Kept in a Ref because the value may be replaced just below and is then read inside
			// the background lambda.
			Ref.ObjectRef<String> tempFid = new Ref.ObjectRef<>();
			tempFid.element = this.localFid;
			if (!this.succeeded) {
				// 创建失败：没有 fid 时生成本地 fid，并写入本地作品记录
				final Ref.BooleanRef writeBo = new Ref.BooleanRef();
				CharSequence fid = tempFid.element;
				if (fid == null || fid.length() == 0) {
					writeBo.element = true;
					// The generated fid is local_ followed by the current time in milliseconds,
					// and writeBo makes the background save insert a new row.
					tempFid.element = "local_" + System.currentTimeMillis();
				}

				WorkViewModel.runInBackground(this.viewModel, () -> saveCreatedWork(writeBo, workCreate, tempFid));
				// Published right after the save is scheduled, so observers may see the fid before
				// the local row exists.
				this.liveData.setValue(new Pair<>(tempFid.element, this.errorMessage));
				if (this.callback != null) {
					this.callback.accept(new Pair<>(tempFid.element, this.errorMessage));
				}
			}

		}

		@Override
		public boolean onFail(ApiException e) {
			// No message is recorded, so a thrown failure publishes (fid, null).
			return true;
		}
	}
