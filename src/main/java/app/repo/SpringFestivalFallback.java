/*
 * The error fallback for the spring-festival visibility request. Any Throwable becomes a
 * successful BaseDto holding false, so the callback gets a false result instead of an error.
 */
package app.repo;

import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SpringFestivalFallback extends Lambda<BaseDto<Boolean>> implements Function1<Throwable, BaseDto<Boolean>> {
    public static final SpringFestivalFallback INSTANCE = new SpringFestivalFallback();

    public SpringFestivalFallback() {
        super(1);
    }

    @Override
    public final BaseDto<Boolean> invoke(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "it");
        return BaseDto.Companion.success(false);
    }
}
