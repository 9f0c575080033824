package app.repo;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Replaces any error with an empty-activity success, matching what ActivityCurrentOrDefault gives
 * for a failed response.
 */
public final class ActivityCurrentFallback extends o_2<BaseDto<DtoResActivityCurrent>> implements m_2<Throwable, BaseDto<DtoResActivityCurrent>> {
    public static final ActivityCurrentFallback INSTANCE = new ActivityCurrentFallback();

    public ActivityCurrentFallback() {
        super(1);
    }

    @Override
    public final BaseDto<DtoResActivityCurrent> i(Throwable th) {
        n_2.h(th, "it");
        return BaseDto.Companion.success(new DtoResActivityCurrent(null, null, null, null, false, 31, null));
    }
}
