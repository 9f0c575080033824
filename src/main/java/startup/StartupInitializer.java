/*
 * Runs the app's process-wide setup in a fixed order. The Application reaches BaseAppUtils first,
 * then the logger is set up and switched on or off by the stored log flag. Only after that are the
 * AppContainer singleton and the stored account created.
 */
package startup;

import android.app.Application;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;

import account.AccountManager;
import app.state.AppContainer;
import logging.LogSwitch;

/**
 * First step of App.onCreate: hands the Application to the shared utils, starts logging (to file
 * when the log switch was left on) and creates the AppContainer (App uses AppContainer.instance
 * right after this) and loads the stored account.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void init(Application application) {
        BaseAppUtils.setApplication(application);
        LogSwitch.initLogger(application, "ultraplot");
        LogSwitch.setEnabled(LogSwitch.isLogOpen());
        AppContainer.Companion.getInstance(application);
        AccountManager.getInstance().init(application);
    }
}
