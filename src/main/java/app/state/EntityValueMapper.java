/*
 * Function that turns a preference row into its stored value string; queryString maps each row
 * found for a key through the shared INSTANCE.
 */
package app.state;

import com.iflytek.ultraplot.core.database.tables.PreferenceEntity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EntityValueMapper extends Lambda<String> implements Function1<PreferenceEntity, String> {
    public static final EntityValueMapper INSTANCE = new EntityValueMapper();

    public EntityValueMapper() {
        super(1);
    }

    @Override
    public final String invoke(PreferenceEntity it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getValue();
    }
}
