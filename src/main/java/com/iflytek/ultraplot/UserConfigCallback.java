/*
 * Receives the user config response and applies it. onSuccess records success when the response
 * reports it, then saves a new non-empty login type or region; a region change re-initializes an
 * already-initialized AccountManager. onFinish then logs any failure, passes the recorded outcome
 * to the consumer, and in the CN region starts all SDKs if they have not been started yet. The
 * succeeded field carries the outcome from onSuccess to onFinish and stays false if onSuccess
 * never set it.
 */
package com.iflytek.ultraplot;

import com.iflytek.sdk.blankj.utils.FilePathUtil;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserConfig;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import account.AccountManager;

import java.util.function.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * User config loading callback
 *
 * Notifies App layer via Consumer
 */
public final class UserConfigCallback extends FilePathUtil.ResultObserver<BaseDto<DtoResUserConfig>> {
    public final Consumer<Boolean> consumer;
    /**
     * Set when the response reports success, even if its data is null.
     */
    public boolean succeeded;

    public UserConfigCallback(Consumer<Boolean> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (!succeeded) {
            App.Companion.logDebugStatic(App.Companion, "获取用户配置失败");
        }
        // A null consumer is skipped; the SDK check below still runs.
        if (consumer != null) {
            consumer.accept(succeeded);
        }
        App.Companion appComp = App.Companion;
        // Runs after the consumer, so if its onSdkInitResult already started the SDKs,
        // douyinInitialized is true and they are not started twice. This catches CN cases that
        // path skipped, such as a later failed result while the flag is false.
        if (appComp.isRegionCN() && !App.getDouyinInitialized()) {
            App.Companion.initAllSdksStatic(appComp);
        }
    }

    @Override
    public void onSuccess(BaseDto<DtoResUserConfig> t) {
        Intrinsics.checkNotNullParameter(t, "t");
        App.Companion appComp = App.Companion;
        App.Companion.logDebugStatic(appComp, "requestEnConfig", "result:" + t);
        // On an unsuccessful response, succeeded stays false and nothing is applied.
        if (!t.isSuccess()) return;
        succeeded = true;
        DtoResUserConfig dto = t.data;
        if (dto == null) return;

        // Checked against the region stored before this response's region is saved below.
        if (!appComp.isRegionCN()) {
            App.setDouyinInitialized(false);
        }

        String newLogin = dto.getLoginType();
        String curLogin = appComp.getLoginTypeValue();
        // Only a non-null, non-empty value that differs from the current one is saved, so a repeat
        // of the same config writes nothing.
        if (newLogin != null && !newLogin.isEmpty() && !Intrinsics.areEqual(newLogin, curLogin)) {
            appComp.saveLoginType(newLogin);
        }

        String newRegion = dto.getRegion();
        String curRegion = appComp.getRegionValue();
        if (newRegion != null && !newRegion.isEmpty() && !Intrinsics.areEqual(newRegion, curRegion)) {
            appComp.saveRegionType(newRegion);
            AccountManager am = AccountManager.instance.get();
            // The manager is re-initialized with the app only if it was already initialized; an
            // uninitialized manager is left untouched.
            if (am.isInitialized()) {
                am.init(appComp.getAppInstance());
            }
        }
    }
}
