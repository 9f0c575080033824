package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.RoomUserAccountInfoTb;

/**
 * Account rows of table_room_user_account_info; inherits insert and update from BaseDao.
 */
public interface RoomUserAccountDao extends BaseDao<RoomUserAccountInfoTb> {
}
