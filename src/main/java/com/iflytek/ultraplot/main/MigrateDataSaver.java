/*
 * Stores user migrate data in shared preferences as a string set under the key
 * sp_user_migrate_data. The shared INSTANCE can be used wherever a Function1 is expected, and
 * invoke delegates to saveMigrateData.
 */
package com.iflytek.ultraplot.main;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserMigrateData;
import app.state.SharedPrefsHelper;
import java.util.Set;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MigrateDataSaver extends Lambda<Unit> implements Function1<DtoResUserMigrateData, Unit> {
    public static final MigrateDataSaver INSTANCE = new MigrateDataSaver();

    public MigrateDataSaver() {
        super(1);
    }

    public final void saveMigrateData(DtoResUserMigrateData it) {
        // A null response gives an empty set, and nothing is written. Otherwise the set holds show
        // as text, plus text and url with null turned into empty; equal entries collapse, so show
        // 1 with null text and url gives {"1", ""}.
        Set dateData = it == null ? SetsKt.emptySet() : SetsKt.setOf(new String[]{it.getShow() + "", it.getText() == null ? "" : it.getText(), it.getUrl() == null ? "" : it.getUrl()});
        if (!dateData.isEmpty()) {
            SharedPrefsHelper.putSet$default(SharedPrefsHelper.Companion.getInstance(), "sp_user_migrate_data", dateData, null, null, 12, null);
        }
    }

    @Override
    public Unit invoke(DtoResUserMigrateData dtoResUserMigrateData) {
        saveMigrateData(dtoResUserMigrateData);
        return Unit.INSTANCE;
    }
}
