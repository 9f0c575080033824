/*
 * Turns a repository response into a single String on the LiveData given at construction: null
 * after a successful response, the server message after an unsuccessful one, or the exception
 * message on failure; onComplete publishes it.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

public final class UrlCallback extends BaseRepoCallback<BaseDto<JsonElement>> {
   public boolean success;
   public String message;
   public final MutableLiveData<String> $urlData;

   public UrlCallback(MutableLiveData<String> urlData) {
      this.$urlData = urlData;
   }

   @Override
   public void onSuccess(BaseDto<JsonElement> it) {
      if (it.isSuccess()) {
         this.success = true;
      } else {
         this.message = it.getMessage();
      }

   }

   @Override
   public boolean onFail(ApiException e) {
      this.message = e.getMessage();
      return true;
   }

   @Override
   public void onComplete() {
      super.onComplete();
      // The success flag itself is never published; observers only see the message.
      this.$urlData.setValue(this.message);
   }
}
