package app.viewmodel;

import b6.k_2;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class DeleteCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
   public boolean success;
   public String message;
   public final CustomLiveData<k_2<Boolean, String>> $data;

   public DeleteCallback(CustomLiveData<k_2<Boolean, String>> data) {
      this.$data = data;
   }

   @Override
   public void onSuccess(BaseDto<JsonElement> data) {
      if (data.isSuccess()) {
         this.success = true;
      } else {
         this.message = data.getMessage();
      }

   }

   @Override
   public void onComplete() {
      super.onComplete();
      // Posts exactly once per request, after onSuccess or onFail. Both values may be unset if
      // neither ran.
      this.$data.setValue(b6.q_2.b(this.success, this.message));
   }

   @Override
   public boolean onFail(ApiException e) {
      this.message = e.getMessage();
      return true;
   }
}
