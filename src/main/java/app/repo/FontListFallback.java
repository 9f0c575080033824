/*
 * Supplies the error fallback for a font-list request. It sets the request's shared flag to show
 * the request fell back, then answers with a success result built from the fonts stored locally
 * for that type, so the caller still receives a list instead of an error.
 */
package app.repo;

import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class FontListFallback extends Lambda<BaseDto<List<RoomFontDataTb>>> implements Function1<Throwable, BaseDto<List<RoomFontDataTb>>> {
    public final BooleanRef fallbackUsed;
    public final int type;

    public FontListFallback(BooleanRef fallbackUsed, int type) {
        super(1);
        this.fallbackUsed = fallbackUsed;
        this.type = type;
    }

    @Override
    public final BaseDto<List<RoomFontDataTb>> invoke(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The save step of the same request reads this flag, and when it is set it neither
        // rewrites ids nor stores these rows.
        this.fallbackUsed.element = true;
        return BaseDto.Companion.success(FontRepository.FontLocalSource.queryFontList(FontRepository.Companion, this.type));
    }
}
