/*
 * Stands in for the result when the activity-current request fails. Any Throwable is replaced by a
 * successful BaseDto that wraps a DtoResActivityCurrent built with null fields and false.
 * Subscribers then get onNext instead of onError.
 */
package app.repo;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityCurrentFallback extends Lambda<BaseDto<DtoResActivityCurrent>> implements Function1<Throwable, BaseDto<DtoResActivityCurrent>> {
    public static final ActivityCurrentFallback INSTANCE = new ActivityCurrentFallback();

    public ActivityCurrentFallback() {
        super(1);
    }

    @Override
    public final BaseDto<DtoResActivityCurrent> invoke(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "it");
        return BaseDto.Companion.success(new DtoResActivityCurrent(null, null, null, null, false, 31, null));
    }
}
