/*
 * Declares the app's main Room database as an abstract class made only of abstract DAO accessors.
 * Each accessor covers one area: works, cache data, cache object ids, user accounts, users, image
 * styles, image prompts and fonts. A concrete subclass must supply every one of them.
 */
package com.iflytek.ultraplot.core.database.room;

import androidx.room.RoomDatabase;

import app.database.dao.FontDataDao;
import app.database.dao.ImagePromptDataDao;
import app.database.dao.ImageStyleDataDao;
import app.database.dao.RoomCacheDataDao;
import app.database.dao.RoomCacheObjectIdDataDao;
import app.database.dao.RoomUserAccountDao;
import app.database.dao.RoomUserDao;
import app.database.dao.RoomWorkDao;

// 顶层数据库
public abstract class AppRoomDatabase extends RoomDatabase {

    /**
     * Each accessor takes no arguments, so callers get a DAO from a built database instance rather
     * than constructing one themselves.
     */
    public abstract RoomWorkDao getWorkDataDao();

    public abstract RoomCacheDataDao getCacheDataDao();

    public abstract RoomCacheObjectIdDataDao getCacheObjectIdDataDao();

    public abstract RoomUserAccountDao getUserAccountDao();

    public abstract RoomUserDao getUserDao();

    public abstract ImageStyleDataDao getImageStyleDataDao();

    public abstract ImagePromptDataDao getImagePromptDataDao();

    public abstract FontDataDao getFontDataDao();

}
