/*
 * Requests cover-style data from ViralCoverApi and hands each reply to a BaseRepoCallback. Every
 * loader builds the API proxy through createApi, applies the shared observableTransformer and
 * subscribes an observer that createObserver builds from the caller's callback, so results and
 * errors reach the callback through that observer. Only the tag loader reshapes the reply:
 * CoverStyleMapper turns each DtoResCoverStyle into a TabDataItem before the transformer runs. The
 * style list and the paged template list pass through unchanged. No reply is cached, so each call
 * issues a new request.
 */
package app.repo;

import api.service.ViralCoverApi;

import base.BaseRepository;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResCoverStyle;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResCoverTemplate;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 爆款封面样式的数据获取与数据转换。
 *
 * <p>负责封面样式标签、样式内容列表的网络请求，
 * 并将响应 DTO 转换为 UI 层可直接使用的 [TabDataItem] 列表等
 * 业务模型，再通过 [BaseRepoCallback] 分发给上层消费。</p>
 */
public final class CoverRepository extends BaseRepository {
    public static final Companion Companion = new Companion(null);

    /** 用给定的转换函数转换一次响应。 */
    public static final BaseDto mapTagsResponse(Function1 mapper, Object response) {
        // Adapts the Kotlin Function1 to the RxJava map step. The mapper must be non-null, and the
        // cast requires it to return a BaseDto, which CoverStyleMapper does.
        Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (BaseDto) mapper.invoke(response);
    }

    /**
     * 加载封面样式列表。
     *
     * @param callback 结果回调，成功时返回封面样式列表
     */
    public final void loadCoverStyles(BaseRepoCallback<BaseDto<List<DtoResCoverStyle>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        BaseRepository.createApi(ViralCoverApi.class)
                .getCoverStylesList()
                .compose(BaseRepository.observableTransformer())
                .subscribe(BaseRepository.createObserver(callback));
    }

    /**
     * 加载封面样式标签列表，并将 DTO 转换为 [TabDataItem] 供 UI 直接渲染。
     *
     * @param callback 结果回调，成功时返回标签列表
     */
    public final void loadCoverTemplateTags(BaseRepoCallback<BaseDto<List<TabDataItem>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        io.reactivex.Observable observable = BaseRepository.createApi(ViralCoverApi.class)
                .getCoverTemplateTags();
        Function1 mapper = CoverStyleMapper.INSTANCE;
        // Mapping happens before observableTransformer, so the callback receives the TabDataItem
        // list together with the reply's original code and message rather than the raw DTOs.
        observable.map(response -> mapTagsResponse(mapper, response))
                .compose(BaseRepository.observableTransformer())
                .subscribe(BaseRepository.createObserver(callback));
    }

    /**
     * 加载指定标签下的封面样式内容列表。
     *
     * @param tabKey   样式标签 key
     * @param page     页号
     * @param pageSize 页大小
     * @param callback 结果回调，成功时返回封面模板列表
     */
    public final void loadCoverTemplates(String tabKey, int page, int pageSize, BaseRepoCallback<BaseDto<BasePojo1<DtoResCoverTemplate>>> callback) {
        // A null tabKey or callback throws here before any request is sent. Page and pageSize are
        // forwarded without range checks.
        Intrinsics.checkNotNullParameter(tabKey, "tabKey");
        Intrinsics.checkNotNullParameter(callback, "callback");
        BaseRepository.createApi(ViralCoverApi.class)
                .getCoverTemplateList(page, pageSize, tabKey)
                .compose(BaseRepository.observableTransformer())
                .subscribe(BaseRepository.createObserver(callback));
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
