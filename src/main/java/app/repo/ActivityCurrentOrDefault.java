package app.repo;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResActivityCurrent;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Turns a non-success response into a success with an empty activity, so callers always get usable
 * data.
 */
public final class ActivityCurrentOrDefault extends o_2<BaseDto<DtoResActivityCurrent>> implements m_2<BaseDto<DtoResActivityCurrent>, BaseDto<DtoResActivityCurrent>> {
    public static final ActivityCurrentOrDefault INSTANCE = new ActivityCurrentOrDefault();

    public ActivityCurrentOrDefault() {
        super(1);
    }

    @Override
    public final BaseDto<DtoResActivityCurrent> i(BaseDto<DtoResActivityCurrent> baseDto) {
        n_2.h(baseDto, "data");
        return !baseDto.isSuccess() ? BaseDto.Companion.success(new DtoResActivityCurrent(null, null, null, null, false, 31, null)) : baseDto;
    }
}
