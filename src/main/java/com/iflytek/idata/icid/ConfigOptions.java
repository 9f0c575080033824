/*
 * Holds an application id behind a setter that returns this, so calls can be chained.
 */
package com.iflytek.idata.icid;

/**
 * 配置类
 *
 */
public final class ConfigOptions {

    private String mAppId;

    public String getAppId() {
        return mAppId;
    }

    /**
     * 设置应用的appId
     */
    public ConfigOptions setAppId(String mAppId) {
        this.mAppId = mAppId;
        return this;
    }


}
