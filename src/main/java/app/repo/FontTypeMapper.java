/*
 * Checks each font-list response: a success passes through unchanged and a failure becomes an Rx
 * error built from the response, so the request's fallback covers both server failures and network
 * errors.
 */
package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FontTypeMapper extends Lambda<ObservableSource<? extends BaseDto<List<RoomFontDataTb>>>> implements Function1<BaseDto<List<RoomFontDataTb>>, ObservableSource<? extends BaseDto<List<RoomFontDataTb>>>> {
    /**
     * Holds no state, so every font-list request shares this one instance.
     */
    public static final FontTypeMapper mapperInstance = new FontTypeMapper();

    public FontTypeMapper() {
        super(1);
    }

    @Override
    public final ObservableSource<? extends BaseDto<List<RoomFontDataTb>>> invoke(BaseDto<List<RoomFontDataTb>> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.isSuccess()) {
            return Observable.just(data);
        }
        return Observable.error(data.toApiException());
    }
}
