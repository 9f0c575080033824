/*
 * Converts a cover-style reply into a tab-list reply and keeps the reply's code and message. Each
 * DtoResCoverStyle becomes one TabDataItem. The item's title is the display name, falling back to
 * the style code, and its key is the code, with a null code turned into an empty string. A null
 * data list yields an empty tab list.
 */
package app.repo;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResCoverStyle;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 将封面样式响应转换为 UI 层可直接使用的 [TabDataItem] 列表响应。
 */
public final class CoverStyleMapper extends Lambda<BaseDto<List<? extends TabDataItem>>> implements Function1<BaseDto<List<DtoResCoverStyle>>, BaseDto<List<? extends TabDataItem>>> {
    public static final CoverStyleMapper INSTANCE = new CoverStyleMapper();

    public CoverStyleMapper() {
        super(1);
    }

    @Override
    public final BaseDto<List<? extends TabDataItem>> invoke(BaseDto<List<DtoResCoverStyle>> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        List<DtoResCoverStyle> styles = data.data;
        if (styles == null) {
            styles = CollectionsKt.emptyList();
        }
        // collectionSizeOrDefault returns the list's own size here, so the result is allocated
        // once for exactly one item per style.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(styles, 10));
        Iterator it = styles.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object obj = it.next();
            int nextIndex = index + 1;
            // The index is used only for this guard, which throws if the count wraps negative
            // after more than Integer.MAX_VALUE items.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            DtoResCoverStyle dtoResCoverStyle = (DtoResCoverStyle) obj;
            String code = dtoResCoverStyle.getCode();
            if (code == null) {
                code = "";
            }
            String displayName = dtoResCoverStyle.getDisplayName();
            // Example: code "hot" with a null display name gives title "hot" and key "hot". If
            // both are null, the title and key are both "".
            arrayList.add(new TabDataItem(displayName != null ? displayName : code, code, null, false, 0, 0, null, null, 252, null));
            index = nextIndex;
        }
        return BaseDto.Companion.create(data.getCode(), data.getMessage(), arrayList);
    }
}
