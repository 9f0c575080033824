package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.viewmodel.MineViewModel;

/**
 * Handles a pair result from a title edit with the same steps as TitleEditHandler. If both values
 * are null or empty, it runs emptyAction only. Otherwise it dismisses loading, runs successAction,
 * and updates the view model title to value when the view model is present.
 */
public final class TitleEditHandlerSecond extends Lambda implements Function1 {
    public final Runnable emptyAction;
    public final EditorFabricBaseFragment fragment;
    public final Runnable successAction;
    public final String value;

    public TitleEditHandlerSecond(Runnable emptyAction, EditorFabricBaseFragment fragment, Runnable successAction, String value) {
        super(1);
        this.emptyAction = emptyAction;
        this.fragment = fragment;
        this.successAction = successAction;
        this.value = value;
    }

    public final void handleTitleEdit(Pair<String, String> pair) {
        Intrinsics.checkNotNullParameter(pair, "p");
        String first = pair.getFirst();
        String second = pair.getSecond();
        // For example, (null, "") runs only emptyAction, while ("a", "") goes on to dismiss
        // loading and report success.
        if ((first == null || first.length() == 0) && (second == null || second.length() == 0)) {
            this.emptyAction.run();
            return;
        }
        // The order is dismiss loading, then successAction, then the title update. The empty path
        // skips all three.
        EditorFabricBaseFragment.dismissLoading(this.fragment);
        this.successAction.run();
        MineViewModel mineViewModel = EditorFabricBaseFragment.mineViewModelOf(this.fragment);
        // A null view model skips only the title update.
        if (mineViewModel != null) {
            mineViewModel.updateTitle(this.value);
        }
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a Pair or the cast throws.
        handleTitleEdit((Pair) obj);
        return Unit.INSTANCE;
    }
}
