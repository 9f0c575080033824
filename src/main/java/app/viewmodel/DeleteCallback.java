/*
 * Collects the outcome of a delete request and publishes it as one (success, message) pair on the
 * LiveData passed in. onSuccess marks success or keeps the server message, onFail keeps the
 * exception message, and onComplete emits whatever was recorded.
 */
package app.viewmodel;

import kotlin.Pair;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class DeleteCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
   public boolean success;
   public String message;
   public final CustomLiveData<Pair<Boolean, String>> $data;

   public DeleteCallback(CustomLiveData<Pair<Boolean, String>> data) {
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
      // A successful response leaves message null, so observers then receive (true, null).
      this.$data.setValue(kotlin.TuplesKt.to(this.success, this.message));
   }

   @Override
   public boolean onFail(ApiException e) {
      this.message = e.getMessage();
      return true;
   }
}
