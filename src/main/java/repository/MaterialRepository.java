/*
 * Creates and lists AI materials over AiMaterialApi, and passes signature lists through to
 * ImageRepository2. Both network calls build the Retrofit service, let a handler singleton record
 * the response in doOnNext, apply the shared scheduler transformer, and then report to the
 * BaseRepoCallback through callbackObserver. The handler therefore records each response before
 * the callback sees it.
 */
package repository;

import api.service.AiMaterialApi;

import app.repo.ImageRepository2;
import app.repo.MaterialCreateHandler;
import app.repo.MaterialListHandler;
import app.util.ApiHelper;

import base.DisposableUtils;

import com.iflytek.ultraplot.core.constants.dto.req.DtoReqMaterialCreate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterialList;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import java.util.List;

/**
 * The user's AI materials (canvas/aiMaterials) and the signature (watermark) lists of the editor.
 */
public class MaterialRepository extends DisposableUtils {

    /**
     * One picture repository per instance; getSignedList always goes through it.
     */
    private final ImageRepository2 imageRepository = new ImageRepository2();

    public MaterialRepository() {
    }

    // POST canvas/aiMaterials/create; the new material's objectId is recorded as cached.
    public final void createMaterial(DtoReqMaterialCreate request, BaseRepoCallback<BaseDto<DtoResMaterial>> callback) {
        // ApiHelper.factory turns the request object into the body. A failed call never reaches
        // doOnNext, so nothing is recorded as cached.
        DisposableUtils.createApi(AiMaterialApi.class)
                .aiMaterialCreate(ApiHelper.factory.toRequestBody(request))
                .doOnNext(dto -> MaterialCreateHandler.INSTANCE.setMaterialData(dto))
                .compose(DisposableUtils.<BaseDto<DtoResMaterial>>schedulerTransformer())
                .subscribe(DisposableUtils.callbackObserver(callback));
    }

    // GET canvas/aiMaterials/list; the listed objectIds are checked against the cache records.
    public final void getMaterialList(int type, int materialType, int page, int pageSize, BaseRepoCallback<BaseDto<DtoResMaterialList>> callback) {
        DisposableUtils.createApi(AiMaterialApi.class)
                .aiMaterialList(type, materialType, page, pageSize)
                .doOnNext(dto -> MaterialListHandler.INSTANCE.setMaterialsData(dto))
                .compose(DisposableUtils.<BaseDto<DtoResMaterialList>>schedulerTransformer())
                .subscribe(DisposableUtils.callbackObserver(callback));
    }

    // type 1: base signatures, 2: full signatures.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void getSignedList(int type, BaseRepoCallback<BaseDto<List<? extends WaterMarkDataItem>>> callback) {
        // The raw cast lets the wildcard-typed callback through to fetchWatermarks; type is passed
        // on unchanged.
        imageRepository.fetchWatermarks(type, (BaseRepoCallback) callback);
    }
}
