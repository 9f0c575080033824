/*
 * Erase counterpart of the text-edit callback: after deleting the temporary file it either accepts
 * an existing result or builds and sends an erase request. A non-empty first string puts the
 * marked id into the view model as pending path and sets the title to that string in the task
 * given to callAfterTask. Otherwise the request combines the state manager's source id, the marked
 * id, the erase type, and the box and mask of the first selection only.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.pojo.SelectionInfo;

import app.storage.FileUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import app.viewmodel.MineViewModel;

public final class EraseRequestCallback extends Lambda implements Function1 {
    public final String markedId;
    public final EditorFabricFragment owner;
    public final String tempPath;

    public EraseRequestCallback(String tempPath, EditorFabricFragment owner, String markedId) {
        super(1);
        this.tempPath = tempPath;
        this.owner = owner;
        this.markedId = markedId;
    }

    @Override
    public Object invoke(Object o) {
        handleEraseResult((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleEraseResult(Pair<String, String> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        String p1 = p.getFirst();
        // The second string is not used by this handler.
        p.getSecond();
        FileUtils.deleteFileByPath(this.tempPath);
        if (p1 != null && p1.length() != 0) {
            MineViewModel mineViewModel = EditorFabricFragment.getMineViewModel(this.owner);
            if (mineViewModel != null) {
                mineViewModel.setPendingPath(this.markedId);
            }
            EditorFabricFragment editorFabricFragment = this.owner;
            editorFabricFragment.callAfterTask(Boolean.FALSE, () -> applyTitle(editorFabricFragment, p1));
            return;
        }
        String sourceId = this.owner.getStateManager().getSourceId();
        // A missing source id is sent as "" inside a one-element list, never as an empty list.
        String sourceId2 = sourceId == null ? "" : sourceId;
        DtoReqImageEraseGen req = new DtoReqImageEraseGen(null, null, null, null, null, 31, null);
        EditorFabricBaseFragment fragment = this.owner;
        req.setSourceObjectIds(CollectionsKt.listOf(sourceId2));
        req.setMarkedObjectIds(CollectionsKt.listOf(this.markedId));
        DtoReqImageEraseGen.EraseType eraseType = fragment.getStateManager().getEraseType();
        // With no erase type set, the request's erase type stays null.
        req.setEraseType(eraseType != null ? eraseType.getValue() : null);
        List<SelectionInfo> selectionInfos = fragment.getStateManager().getSelectionInfos();
        if (selectionInfos != null) {
            // Only the first selection is sent; a null or empty list leaves both box and mask
            // unset.
            SelectionInfo selectionInfo = CollectionsKt.firstOrNull(selectionInfos);
            if (selectionInfo != null) {
                List<Long> box = selectionInfo.getBox();
                // An empty box list is not sent, so the request keeps its default box.
                if (box != null && !box.isEmpty()) {
                    req.setInputBox(box);
                }
                JsonElement mask = selectionInfo.getMask();
                // JSON null masks are skipped; otherwise the mask's JSON text is sent as the RLE
                // mask.
                if (!(mask == null || (mask instanceof JsonNull))) {
                    req.setRleMask(mask.toString());
                }
            }
        }
        fragment.requestEraseImage(req);
    }

    /**
     * Title setter used by the deferred task passed to callAfterTask, with the result's first
     * string.
     */
    public static final void applyTitle(EditorFabricFragment this$0, String path) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setTitleText(path);
    }
}
