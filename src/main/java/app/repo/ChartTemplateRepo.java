/*
 * Fetches chart template tags and chart templates through ChartTemplateApi. It uses the same path
 * as the other repositories: the inherited service() builds the call, ioScheduler() is applied,
 * and observer(callback) delivers the result. Tags and templates are separate requests; any link
 * between them, such as feeding tag keys into listChartTemplates, is left to the caller.
 */
package app.repo;

import base.DisposableUtils;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.util.ApiHelper;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResChartTplData;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import api.service.ChartTemplateApi;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public final class ChartTemplateRepo extends DisposableUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final void listChartTags(BaseRepoCallback<BaseDto<List<TabDataItem>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Observable observable = service(ChartTemplateApi.class).chartTemplateTagList();
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }

    /**
     * searchTagKeys must be non-null, but it may be empty, and an empty string is sent as it is.
     */
    public final void listChartTemplates(String searchTagKeys, BaseRepoCallback<BaseDto<List<DtoResChartTplData>>> callback) {
        Intrinsics.checkNotNullParameter(searchTagKeys, "searchTagKeys");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A single-entry map becomes the JSON body through fromMap; it has no optional keys.
        Map dataMap = MapsKt.mapOf(TuplesKt.to("searchTagKeys", searchTagKeys));

        Observable observable = service(ChartTemplateApi.class).chartTemplateListAll(ApiHelper.factory.fromMap(dataMap));
        observable.compose(ioScheduler()).subscribe(observer(callback));
    }
}
