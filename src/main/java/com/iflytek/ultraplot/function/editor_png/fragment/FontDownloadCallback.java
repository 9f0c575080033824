/*
 * Handles the outcome of one font download started by the font tab fragment, receiving the loaded
 * path as a single String through invoke. A null or empty path marks the font failed and shows a
 * failure toast. Any other path marks it downloaded, switches the parent SecondTextFontFragment to
 * this tab and selects the font as its current tool. Either way the loading flag is cleared and
 * only that row is redrawn.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.res.StringIds;
import kotlin.TuplesKt;
import kotlin.Unit;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;

public final class FontDownloadCallback extends Lambda implements Function1 {
    public final RoomFontDataTb font;
    public final SecondTextFontFontFragment fragment;
    public final int index;

    public FontDownloadCallback(RoomFontDataTb roomFontDataTb, SecondTextFontFontFragment secondTextFontFontFragment, int i) {
        super(1);
        this.font = roomFontDataTb;
        this.fragment = secondTextFontFontFragment;
        this.index = i;
    }

    public final void onResult(String loadResult) {
        this.font.isLoading = false;
        // Only a non-empty path counts as success; null and "" both take the failure branch.
        boolean z = loadResult == null || loadResult.length() == 0;
        if (z) {
            this.fragment.showToast(StringIds.str_toast_font_fail);
            this.font.setDownloadFailed();
        } else {
            this.font.setDownloadSuccess();
            ToolDataItem selectedTool = new ToolDataItem(null, 0, false, 0, null, 0, 0.0f, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
            // The tool carries the font id paired with an empty string, while every other
            // constructor argument keeps the value given above.
            selectedTool.fontPair = TuplesKt.to(this.font.idFont, "");
            Fragment parentFragment = this.fragment.getParentFragment();
            SecondTextFontFragment parent = parentFragment instanceof SecondTextFontFragment ? (SecondTextFontFragment) parentFragment : null;
            if (parent != null) {
                parent.onTabChanged(SecondTextFontFontFragment.getPosition(this.fragment));
            }
            if (parent != null) {
                parent.setSelectedTool(selectedTool);
            }
        }
        // Runs after both branches, so the row drops its loading state whether the download worked
        // or not.
        CustomTypeRecyclerView recyclerView = SecondTextFontFontFragment.getRecyclerView(this.fragment);
        if (recyclerView != null) {
            recyclerView.notifyItemChangedWhenIdle(this.index);
        }
    }

    @Override
    public Object invoke(Object p1) {
        // The argument is cast to String, so a value of another type would throw
        // ClassCastException here.
        onResult((String) p1);
        return Unit.INSTANCE;
    }
}
