/*
 * Error fallback for the tag request. It flags the request as fallen back, which stops the save
 * step from storing the result, and answers with a success built from getFontTypes.
 */
package app.repo;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResFontType;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class FontTagFallback extends Lambda<BaseDto<List<DtoResFontType>>> implements Function1<Throwable, BaseDto<List<DtoResFontType>>> {
    public final BooleanRef fallbackUsed;
    public final FontRepository repository;
    public final BooleanRef tagFailed;

    public FontTagFallback(BooleanRef fallbackUsed, FontRepository repository, BooleanRef tagFailed) {
        super(1);
        this.fallbackUsed = fallbackUsed;
        this.repository = repository;
        this.tagFailed = tagFailed;
    }

    @Override
    public final BaseDto<List<DtoResFontType>> invoke(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.fallbackUsed.element = true;
        // After a server failure tagFailed is true and the built-in defaults are returned even
        // when tags are cached; after a network error the cached tags are used when present.
        return BaseDto.Companion.success(this.repository.getFontTypes(this.tagFailed.element));
    }
}
