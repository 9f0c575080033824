/*
 * Turns the font type reply of loadFontTypeTabs into tab items and posts them; an unsuccessful
 * reply posts nothing.
 */
package app.viewmodel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResFontType;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import app.network.ApiException;

import java.util.ArrayList;
import java.util.List;

public final class TabListCallback extends BaseRepoCallback<BaseDto<List<? extends DtoResFontType>>> {
    public final CustomLiveData<List<TabDataItem>> $liveData;
    public boolean success;

    @Override
    public boolean onFail(ApiException apiException) {
        return true;
    }

    public TabListCallback(CustomLiveData<List<TabDataItem>> customLiveData) {
        this.$liveData = customLiveData;
    }

    @Override
    public void onSuccess(BaseDto<List<? extends DtoResFontType>> baseDto) {
        if (baseDto.isSuccess()) {
            this.success = true;
            List<? extends DtoResFontType> list = baseDto.data;
            // A missing data list is treated as empty, so a successful reply with no data posts an
            // empty list.
            if (list == null) {
                list = kotlin.collections.CollectionsKt.emptyList();
            }
            // Each font type gives one TabDataItem in reply order, with its name (null becomes an
            // empty string) and its code (null becomes 0); a type named "Serif" with no code
            // yields a tab "Serif" with code 0.
            ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
            for (DtoResFontType dtoResFontType : list) {
                String name = dtoResFontType.getName();
                if (name == null) {
                    name = "";
                }
                Integer code = dtoResFontType.getCode();
                arrayList.add(new TabDataItem(name, null, null, false, 0, code != null ? code.intValue() : 0, null, null, 222, null));
            }
            this.$liveData.setValue(arrayList);
        }
    }
}
