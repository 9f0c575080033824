package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import d5.n_2;
import d5.q_2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Turns a response that is not a success into an error stream so the downstream fallback runs.
 */
public final class FontTypeMapper extends Lambda implements Function1<BaseDto<List<RoomFontDataTb>>, q_2<? extends BaseDto<List<RoomFontDataTb>>>> {
    public static final FontTypeMapper mapperInstance = new FontTypeMapper();

    public FontTypeMapper() {
        super(1);
    }

    @Override
    public final q_2<? extends BaseDto<List<RoomFontDataTb>>> invoke(BaseDto<List<RoomFontDataTb>> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.isSuccess()) {
            return n_2.aa(data);
        }
        // The original response becomes the exception, so the fallback receives it as a Throwable.
        return n_2.p(data.toApiException());
    }
}
