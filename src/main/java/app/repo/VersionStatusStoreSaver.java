package app.repo;

import b6.u_2;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResVersionStatus;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import app.util2.SpUtils;

import p6.m_2;

import app.kotlin.internal.o_2;

public final class VersionStatusStoreSaver extends o_2 implements m_2 {
    public static final VersionStatusStoreSaver INSTANCE = new VersionStatusStoreSaver();

    public VersionStatusStoreSaver() {
        super(1);
    }

    /**
     * Stores the app store config only when the response succeeded and has a non-null config, so a
     * previously stored value is never cleared.
     */
    public final void storeAppStoreConfig(BaseDto<DtoResVersionStatus> baseDto) {
        String storeConfig;
        if (baseDto.isSuccess()) {
            DtoResVersionStatus dtoResVersionStatus = baseDto.data;
            if (dtoResVersionStatus != null) {
                storeConfig = dtoResVersionStatus.getStoreConfig();
            } else {
                storeConfig = null;
            }
            if (storeConfig == null) {
                return;
            }
            SpUtils.getDefault().putString("sp_key_version_app_store", storeConfig);
        }
    }

    @Override
    public Object i(Object o) {
        storeAppStoreConfig((BaseDto<DtoResVersionStatus>) o);
        return u_2.b;
    }
}
