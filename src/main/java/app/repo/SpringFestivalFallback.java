package app.repo;

import com.iflytek.ultraplot.core.network.base.BaseDto;

import p6.m_2;

import app.kotlin.internal.n_2;
import app.kotlin.internal.o_2;

/**
 * Any error becomes a success with false, keeping the button hidden.
 */
public final class SpringFestivalFallback extends o_2<BaseDto<Boolean>> implements m_2<Throwable, BaseDto<Boolean>> {
    public static final SpringFestivalFallback INSTANCE = new SpringFestivalFallback();

    public SpringFestivalFallback() {
        super(1);
    }

    @Override
    public final BaseDto<Boolean> i(Throwable th) {
        n_2.h(th, "it");
        return BaseDto.Companion.success(false);
    }
}
