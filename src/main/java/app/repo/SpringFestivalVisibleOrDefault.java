/*
 * Maps an unsuccessful BaseDto to a successful one holding false and passes a successful one
 * through as it is. fetchSpringFestivalButtonVisible runs it in map before SpringFestivalFallback
 * handles stream errors.
 */
package app.repo;

import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SpringFestivalVisibleOrDefault extends Lambda<BaseDto<Boolean>> implements Function1<BaseDto<Boolean>, BaseDto<Boolean>> {
    public static final SpringFestivalVisibleOrDefault INSTANCE = new SpringFestivalVisibleOrDefault();

    public SpringFestivalVisibleOrDefault() {
        super(1);
    }

    @Override
    public final BaseDto<Boolean> invoke(BaseDto<Boolean> baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "data");
        return !baseDto.isSuccess() ? BaseDto.Companion.success(false) : baseDto;
    }
}
