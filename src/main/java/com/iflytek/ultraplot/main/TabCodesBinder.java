/*
 * Asks the EditorViewModel to load a fonts page for each tab code in a received tab list, passing
 * each tab's list index. invoke delegates to bindTabs and returns Unit.
 */
package com.iflytek.ultraplot.main;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.viewmodel.EditorViewModel;

public final class TabCodesBinder extends Lambda<Unit> implements Function1<List<TabDataItem>, Unit> {
    public final EditorViewModel viewModel;

    public TabCodesBinder(EditorViewModel largeVw) {
        super(1);
        this.viewModel = largeVw;
    }

    public final void bindTabs(List<TabDataItem> list) {
        // A null list loads nothing. For [A, B] the calls are loadFontsPage(A.code, 0) and then
        // loadFontsPage(B.code, 1).
        if (list != null) {
            EditorViewModel model = this.viewModel;
            int nextIndex = 0;
            for (Object item : list) {
                int index = nextIndex;
                nextIndex++;
                // The index goes negative only after int overflow past Integer.MAX_VALUE items;
                // the loop then throws instead of passing a negative index.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                model.loadFontsPage(((TabDataItem) item).getCode(), index);
            }
        }
    }

    @Override
    public Unit invoke(List<TabDataItem> list) {
        bindTabs(list);
        return Unit.INSTANCE;
    }
}
