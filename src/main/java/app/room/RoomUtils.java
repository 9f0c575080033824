/*
 * Static facade over the storage layer. init opens the Room database through the shared manager
 * and touches the preference database, and release tears both down along with shared preferences.
 * Each getter passes straight through to the manager's DAO getter of the same name.
 */
package app.room;

import android.app.Application;

import app.database.dao.FontDataDao;
import app.database.dao.ImagePromptDataDao;
import app.database.dao.ImageStyleDataDao;
import app.database.dao.RoomCacheDataDao;
import app.database.dao.RoomCacheObjectIdDataDao;
import app.database.dao.RoomUserAccountDao;
import app.database.dao.RoomUserDao;
import app.database.dao.RoomWorkDao;

import com.iflytek.ultraplot.core.database.room.PreferenceDatabase;

import app.state.SharedPrefsHelper;

import logging.Logger2;

public class RoomUtils {
    /**
     * Closes the Room database first, then clears shared preferences and closes the preference
     * database; after this, any DAO getter reopens the Room database on demand.
     */
    public static void release() {
        RoomDatabaseManager.getInstance().closeDatabase();
        SharedPrefsHelper.clearAll();
        PreferenceDatabase.closeDatabase();
    }

    /**
     * Builds the Room database eagerly with the application context. The result of
     * PreferenceDatabase.getInstance is dropped, so it is called only for the setup it performs.
     */
    public static void init(Application application) {
        Logger2.i("RoomUtils", "init room utils");
        RoomDatabaseManager.getInstance().init(application);
        PreferenceDatabase.getInstance();
    }

    /**
     * None of these getters needs a prior init, because the manager builds the database if it is
     * missing.
     */
    public static RoomCacheDataDao getCacheDao() {
        return RoomDatabaseManager.getInstance().getCacheDao();
    }

    public static FontDataDao getFontDao() {
        return RoomDatabaseManager.getInstance().getFontDao();
    }
    public static ImagePromptDataDao getImagePromptDao() {
        return RoomDatabaseManager.getInstance().getImagePromptDao();
    }

    public static ImageStyleDataDao getImageStyleDao() {
        return RoomDatabaseManager.getInstance().getImageStyleDao();
    }

    public static RoomUserAccountDao getUserAccountDao() {
        return RoomDatabaseManager.getInstance().getUserAccountDao();
    }

    public static RoomUserDao getUserDao() {
        return RoomDatabaseManager.getInstance().getUserDao();
    }

    public static RoomWorkDao getWorkDao() {
        return RoomDatabaseManager.getInstance().getWorkDao();
    }

    public static RoomCacheObjectIdDataDao getCacheObjectIdDao() {
        return RoomDatabaseManager.getInstance().getCacheObjectIdDao();
    }


}
