package app.repo;

import com.iflytek.ultraplot.core.network.base.BaseDto;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Maps a non-success response to a success with false, so the visibility flag always has a value.
 */
public final class SpringFestivalVisibleOrDefault extends o_2<BaseDto<Boolean>> implements m_2<BaseDto<Boolean>, BaseDto<Boolean>> {
    public static final SpringFestivalVisibleOrDefault INSTANCE = new SpringFestivalVisibleOrDefault();

    public SpringFestivalVisibleOrDefault() {
        super(1);
    }

    @Override
    public final BaseDto<Boolean> i(BaseDto<Boolean> baseDto) {
        n_2.h(baseDto, "data");
        return !baseDto.isSuccess() ? BaseDto.Companion.success(false) : baseDto;
    }
}
