/*
 * Fetches sticker data from the server: one background template by id, a paged template list for a
 * category, the category list, and a paged list of system materials. Each call forwards its
 * arguments unchanged and applies the shared scheduler transformer. It passes the outcome to the
 * callback; nothing is cached or checked here.
 */
package app.repo;

import api.service.StickerApi;

import base.DisposableUtils;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicSystemMaterialList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerBgTemplate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerBgTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerTemplateCategory;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StickerRepository extends DisposableUtils {
    public final void fetchStickerBgTemplate(String id, BaseRepoCallback<BaseDto<DtoResStickerBgTemplate>> callback) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // id must be non-null but may still be empty; it is passed to the detail request as it is.
        DisposableUtils.createApi(StickerApi.class).getStickerBgTemplateDetail(id).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void fetchStickerBgTemplateList(String categoryKey, int page, int pageSize, BaseRepoCallback<BaseDto<DtoResStickerBgTemplateList>> callback) {
        Intrinsics.checkNotNullParameter(categoryKey, "categoryKey");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // page and pageSize are passed straight through, so their starting value and limits are
        // whatever the server expects.
        DisposableUtils.createApi(StickerApi.class).getStickerBgTemplateList(categoryKey, page, pageSize).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void fetchStickerCategoryTree(BaseRepoCallback<BaseDto<List<DtoResStickerTemplateCategory>>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Takes no paging arguments; the callback gets the category list in a single response.
        DisposableUtils.createApi(StickerApi.class).getStickerTemplateCategoryTree().compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }

    public final void fetchSystemMaterials(String categoryKey, int page, int size, BaseRepoCallback<BaseDto<DtoResPicSystemMaterialList>> callback) {
        Intrinsics.checkNotNullParameter(categoryKey, "categoryKey");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Same paging pattern as fetchStickerBgTemplateList, with size in place of pageSize.
        DisposableUtils.createApi(StickerApi.class).systemMaterialsList(categoryKey, page, size).compose(DisposableUtils.schedulerTransformer()).subscribe(DisposableUtils.callbackObserver(callback));
    }
}
