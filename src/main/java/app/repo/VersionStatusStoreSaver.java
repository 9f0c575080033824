/*
 * Saves the store configuration from a version-check response. For a successful BaseDto whose data
 * and getStoreConfig() are both non-null, the string is written to the default SpUtils store under
 * sp_key_version_app_store. fetchVersionStatus runs it as a doOnNext step before the result
 * reaches the callback.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResVersionStatus;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import app.util2.SpUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class VersionStatusStoreSaver extends Lambda implements Function1 {
    public static final VersionStatusStoreSaver INSTANCE = new VersionStatusStoreSaver();

    public VersionStatusStoreSaver() {
        super(1);
    }

    public final void storeAppStoreConfig(BaseDto<DtoResVersionStatus> baseDto) {
        String storeConfig;
        if (baseDto.isSuccess()) {
            DtoResVersionStatus dtoResVersionStatus = baseDto.data;
            if (dtoResVersionStatus != null) {
                storeConfig = dtoResVersionStatus.getStoreConfig();
            } else {
                storeConfig = null;
            }
            // Missing data or a null store config returns without writing, so any value saved
            // earlier stays in place. An unsuccessful response is skipped the same way.
            if (storeConfig == null) {
                return;
            }
            SpUtils.getDefault().putString("sp_key_version_app_store", storeConfig);
        }
    }

    @Override
    public Object invoke(Object o) {
        storeAppStoreConfig((BaseDto<DtoResVersionStatus>) o);
        return Unit.INSTANCE;
    }
}
