/*
 * Maps a tab position to its page fragment. Position 1 gets a TextShadowFragment, and every other
 * position gets a SecondTextStyleColorFragment built from that index and 0.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;
import app.tools.TextShadowFragment;

import kotlin.jvm.functions.Function1;

/**
 * Creates the page fragment for each text style tab.
 */
public final class PageFragmentFactory extends Lambda<Fragment> implements Function1<Integer, Fragment> {

    public static final PageFragmentFactory INSTANCE = new PageFragmentFactory();

    public PageFragmentFactory() {
        super(1);
    }

    @NonNull
    public Fragment createFragment(int index) {
        return index == 1
                ? new TextShadowFragment()
                : SecondTextStyleColorFragment.factory.newInstance(
                index, 0);
    }

    @Override
    public Fragment invoke(Integer index) {
        // A null index throws NullPointerException on unboxing.
        return createFragment(index.intValue());
    }
}
