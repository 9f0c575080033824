/*
 * Callback that receives a string pair and sets the owning fragment's title to the second string
 * when it is non-empty; the first string is ignored, and a null or empty second string leaves the
 * title as it was.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Pair;
import kotlin.Unit;

public final class TitleCallback extends Lambda implements Function1 {
    public final EditorFabricFragment owner;

    public TitleCallback(EditorFabricFragment owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public Object invoke(Object o) {
        handleTitle((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleTitle(Pair<String, String> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        String p1 = p.getFirst();
        String p2 = p.getSecond();
        if (p2 != null && p2.length() != 0) {
            this.owner.setTitleText(p2);
        }
    }
}
