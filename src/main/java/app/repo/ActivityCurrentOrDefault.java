/*
 * Normalizes a decoded activity-current response. A BaseDto whose isSuccess() is false is swapped
 * for a successful BaseDto holding an empty DtoResActivityCurrent, and a successful one passes
 * through unchanged. fetchActivityCurrent runs it in map, before ActivityCurrentFallback deals
 * with stream errors.
 */
package app.repo;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityCurrentOrDefault extends Lambda<BaseDto<DtoResActivityCurrent>> implements Function1<BaseDto<DtoResActivityCurrent>, BaseDto<DtoResActivityCurrent>> {
    public static final ActivityCurrentOrDefault INSTANCE = new ActivityCurrentOrDefault();

    public ActivityCurrentOrDefault() {
        super(1);
    }

    @Override
    public final BaseDto<DtoResActivityCurrent> invoke(BaseDto<DtoResActivityCurrent> baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "data");
        return !baseDto.isSuccess() ? BaseDto.Companion.success(new DtoResActivityCurrent(null, null, null, null, false, 31, null)) : baseDto;
    }
}
