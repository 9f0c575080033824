/*
 * Maps a preference row to the string set stored in it for getStringSet, decoding the value text
 * and falling back to the caller's default when that text is blank or not a JSON array.
 */
package app.state;

import com.iflytek.ultraplot.core.database.tables.PreferenceEntity;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StringSetValueMapper extends Lambda<Set<? extends String>> implements Function1<PreferenceEntity, Set<? extends String>> {
    public final Set<String> defaultValue;

    public StringSetValueMapper(Set<String> defaultValue) {
        super(1);
        this.defaultValue = defaultValue;
    }

    @Override
    public final Set<String> invoke(PreferenceEntity it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return StringSetJson.decodeStringSet(it.getValue(), defaultValue);
    }
}
