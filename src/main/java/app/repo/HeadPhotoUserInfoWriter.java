/*
 * A side-effect step for a user-info response. When the BaseDto is successful, its data goes to
 * UserRepository.Companion.cacheUserInfo, which may update the in-memory user and queue a database
 * write. Unsuccessful responses are ignored. invoke casts its argument and returns Unit, to fit
 * Function1.
 */
package app.repo;

import kotlin.Unit;

import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HeadPhotoUserInfoWriter extends Lambda implements Function1 {
    public static final HeadPhotoUserInfoWriter INSTANCE = new HeadPhotoUserInfoWriter();

    public HeadPhotoUserInfoWriter() {
        super(1);
    }

    public final void cacheIfSuccess(BaseDto<RoomUserInfoTb> baseDto) {
        Intrinsics.checkNotNullParameter(baseDto, "baseDto");
        if (baseDto.isSuccess()) {
            UserRepository.Companion.cacheUserInfo(baseDto.data);
        }
    }

    @Override
    public Object invoke(Object o) {
        cacheIfSuccess((BaseDto<RoomUserInfoTb>) o);
        return Unit.INSTANCE;
    }
}
