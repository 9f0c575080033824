/*
 * Publishes the banner detail kept from an earlier response onto the view model's bannerDetail
 * once the banner image download reports success. The string list passed to onSuccess is not read;
 * only the stored dto is used.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResBannerDetail;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

public final class BannerListCallback extends BaseRepoCallback<List<String>> {
    public final BaseDto<DtoResBannerDetail> dto;
    public final UserViewModel viewModel;

    public BannerListCallback(UserViewModel userViewModel, BaseDto<DtoResBannerDetail> baseDto) {
        this.viewModel = userViewModel;
        this.dto = baseDto;
    }

    @Override
    public void onSuccess(List<String> ls) {
        // Skips the set when the current value already equals the stored data, so observers are
        // not notified again with the same detail.
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.viewModel.bannerDetail.getValue(), this.dto.data)) {
            return;
        }
        this.viewModel.bannerDetail.setValue(this.dto.data);
    }
}
