/*
 * Checks each tag response. A success passes through unchanged, while a failure sets the request's
 * tagFailed flag and becomes an Rx error built from the response, which the fallback then handles.
 */
package app.repo;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResFontType;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class FontTagMapper extends Lambda<ObservableSource<? extends BaseDto<List<DtoResFontType>>>> implements Function1<BaseDto<List<DtoResFontType>>, ObservableSource<? extends BaseDto<List<DtoResFontType>>>> {
    public final BooleanRef tagFailed;

    public FontTagMapper(BooleanRef tagFailed) {
        super(1);
        this.tagFailed = tagFailed;
    }

    @Override
    public final ObservableSource<? extends BaseDto<List<DtoResFontType>>> invoke(BaseDto<List<DtoResFontType>> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.isSuccess()) {
            return Observable.just(data);
        }
        // Must be set before the error is emitted, because the fallback reads this flag while
        // handling that error.
        this.tagFailed.element = true;
        return Observable.error(data.toApiException());
    }
}
