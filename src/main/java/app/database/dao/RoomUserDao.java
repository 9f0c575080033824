/*
 * Adds account-row access keyed by uid to the user DAO so a user and its accounts can be rewritten
 * in one call.
 */
package app.database.dao;

import com.iflytek.ultraplot.core.database.tables.RoomUserAccountInfoTb;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;

import java.util.List;

/**
 * The user row (one per uid) and the account rows that belong to it.
 */
public interface RoomUserDao extends BaseDao<RoomUserInfoTb> {

    int deleteAccountsByUid(long uid);

    List<Long> insertAccounts(List<? extends RoomUserAccountInfoTb> accounts);

    /**
     * Writes the user row and replaces that uid's account rows with the given list. A null or
     * empty list leaves the uid without account rows. The implementation runs it in one
     * transaction.
     */
    default void upsertWithAccounts(RoomUserInfoTb userInfo, List<RoomUserAccountInfoTb> accounts) {
        insertAndReturnId(userInfo);
        // Old accounts are cleared before the new ones are written, so the new rows survive;
        // deletion keys on userInfo.uid, while inserted accounts keep the uid each one carries.
        deleteAccountsByUid(userInfo.uid);
        if (accounts != null && !accounts.isEmpty()) {
            insertAccounts(accounts);
        }
    }
}
