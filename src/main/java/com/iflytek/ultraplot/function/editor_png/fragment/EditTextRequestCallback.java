/*
 * Handles the result of a step that comes before a text-edit request. A non-empty first string
 * means a result already exists: the marked id becomes the view model's pending path and, through
 * callAfterSave, the title is set to that string. Otherwise it builds a DtoReqImageEditTextGen
 * from the state manager's prompt list and selected regions, stores the first prompt as the state
 * manager's source id and sends the request. The temporary file is deleted before either branch.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEditTextEditRegion;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEditTextGen;
import com.iflytek.ultraplot.core.constants.pojo.SelectionInfo;

import app.storage.FileUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import app.viewmodel.MineViewModel;

public final class EditTextRequestCallback extends Lambda implements Function1 {
    public final String markedId;
    public final EditorFabricFragment owner;
    public final String tempPath;

    public EditTextRequestCallback(String tempPath, EditorFabricFragment owner, String markedId) {
        super(1);
        this.tempPath = tempPath;
        this.owner = owner;
        this.markedId = markedId;
    }

    @Override
    public Object invoke(Object o) {
        handleEditTextResult((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleEditTextResult(Pair<String, String> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        String p1 = p.getFirst();
        // The second string is read and discarded; only the first decides the branch.
        p.getSecond();
        // Deleting up front means the temporary file is removed whichever branch runs below.
        FileUtils.deleteFileByPath(this.tempPath);
        if (p1 != null && p1.length() != 0) {
            MineViewModel mineViewModel = EditorFabricFragment.getMineViewModel(this.owner);
            if (mineViewModel != null) {
                mineViewModel.setPendingPath(this.markedId);
            }
            EditorFabricFragment editorFabricFragment = this.owner;
            // The title update is deferred into the task given to callAfterSave, using the first
            // string captured here.
            editorFabricFragment.callAfterSave(Boolean.FALSE, () -> applyTitle(editorFabricFragment, p1));
            return;
        }
        List<String> prompts = this.owner.getStateManager().getPromptList();
        String promptText = CollectionsKt.firstOrNull(prompts);
        // An empty prompt list yields "" as the source id rather than null.
        if (promptText == null) {
            promptText = "";
        }
        List selections = this.owner.getStateManager().getSelectedRegions();
        // Stays null when there are no selected regions, so the request then carries null regions
        // rather than an empty list.
        ArrayList<DtoReqImageEditTextEditRegion> regions = null;
        // Regions are sent in ascending sequence-number order.
        Iterable sortedSelections = selections != null ? CollectionsKt.sortedWith(selections, new SeqNumComparator<>()) : null;
        if (sortedSelections != null) {
            // Capacity hint: the collection's size when known, else 10.
            ArrayList<DtoReqImageEditTextEditRegion> regionList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedSelections, 10));
            for (SelectionInfo it : (Iterable<SelectionInfo>) sortedSelections) {
                DtoReqImageEditTextEditRegion dtoReqImageEditTextEditRegion = new DtoReqImageEditTextEditRegion(null, null, null, 7, null);
                // Each region takes the prompt that matches its sequence number, not its position
                // in the list: the page numbers its areas from 0, and the prompts follow the source
                // (onTextItemsLoaded puts it first).
                dtoReqImageEditTextEditRegion.setPrompt(CollectionsKt.getOrNull(prompts, it.getSeqNum() + 1));
                dtoReqImageEditTextEditRegion.setInputBox(it.getBox());
                JsonElement mask = it.getMask();
                // A JSON null mask is treated like a missing one; otherwise the element's JSON
                // text becomes the RLE mask string.
                if (!(mask == null || (mask instanceof JsonNull))) {
                    dtoReqImageEditTextEditRegion.setRleMask(mask.toString());
                }
                regionList.add(dtoReqImageEditTextEditRegion);
            }
            regions = regionList;
        }
        DtoReqImageEditTextGen editTextReq = new DtoReqImageEditTextGen(null, null, null, null, 15, null);
        String str = this.markedId;
        EditorFabricFragment editorFabricFragment2 = this.owner;
        // The first prompt is the source picture's object id (onTextItemsLoaded puts it first); the
        // result goes into that picture (onAiImageUploaded).
        editTextReq.setSourceObjectIds(CollectionsKt.listOf(promptText));
        // The state manager's sourceId field is set directly before the request is sent, so code
        // reading it afterwards sees this id.
        editorFabricFragment2.getStateManager().sourceId = promptText;
        editTextReq.setMarkedObjectIds(CollectionsKt.listOf(str));
        editTextReq.setRegions(regions);
        editTextReq.setTargetResolution(EditorFabricFragment.getTargetResolution(editorFabricFragment2));
        editorFabricFragment2.requestEditTextImage(editTextReq);
    }

    /**
     * Sets the fragment title to the given string; here that string is the result's first value.
     */
    public static final void applyTitle(EditorFabricFragment this$0, String path) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setTitleText(path);
    }
}
