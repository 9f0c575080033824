/*
 * Save step of the tag request. For a successful, non-empty result that came from the server, it
 * stores the list as JSON under the key getFontTypes reads, then records the tag sync time. It
 * leaves any other result alone.
 */
package app.repo;

import app.util2.JsonUtils;
import app.util2.SpUtils;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResFontType;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class FontTypeSaver extends Lambda implements Function1 {
    public final BooleanRef fallbackUsed;
    public final FontRepository repository;

    public FontTypeSaver(BooleanRef fallbackUsed, FontRepository repository) {
        super(1);
        this.fallbackUsed = fallbackUsed;
        this.repository = repository;
    }

    @Override
    public Object invoke(Object obj) {
        // Casts the untyped argument and runs the typed overload below.
        invoke((BaseDto) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(BaseDto<List<DtoResFontType>> dto) {
        if (dto.isSuccess()) {
            List<DtoResFontType> list = dto.data;
            if (list == null || list.isEmpty() || this.fallbackUsed.element) {
                return;
            }
            SpUtils.getDefault().putString("sp_key_font_types", JsonUtils.toJson2(list));
            // Recorded after the write, so a fetch within the next minute reads these tags from
            // the cache.
            this.repository.markTagSynced();
        }
    }
}
