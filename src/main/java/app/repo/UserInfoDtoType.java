/*
 * A Gson TypeToken that captures BaseDto<RoomUserInfoTb> so fetchUserInfoRaw can decode its
 * response body.
 */
package app.repo;

import com.google.gson.reflect.TypeToken;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

public final class UserInfoDtoType extends TypeToken<BaseDto<RoomUserInfoTb>> {
}
