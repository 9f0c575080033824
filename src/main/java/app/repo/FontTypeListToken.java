/*
 * Gson type token that keeps the List<DtoResFontType> element type, which erasure would drop, so
 * the cached tag JSON can be parsed.
 */
package app.repo;

import com.google.gson.reflect.TypeToken;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResFontType;

import java.util.List;

public final class FontTypeListToken extends TypeToken<List<? extends DtoResFontType>> {
    public FontTypeListToken() {
    }
}
