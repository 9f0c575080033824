/*
 * Syncs the year-mode flag from the server into the default preferences. On a successful response,
 * the boolean payload (null counts as false) is compared with the stored value and written only
 * when the two differ. Failures and unsuccessful responses leave the stored flag unchanged.
 */
package app.viewmodel;

import app.network.ApiException;
import app.util2.SpUtils;

import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

public final class YearModeCallback extends BaseRepoCallback<BaseDto<Boolean>> {
    public boolean success;

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    @Override
    public void onSuccess(BaseDto<Boolean> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            Boolean bool = baseDto.data;
            boolean booleanValue = bool != null ? bool.booleanValue() : false;
            // Equal values skip the write. For example, stored true with server null reads as
            // false, so false is written. Stored false with server false writes nothing.
            if (booleanValue == UserViewModel.Companion.isYearModeEnabled()) {
                return;
            }
            SpUtils.getDefault().putBoolean("sp_key_person_server_year_mode", booleanValue);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
