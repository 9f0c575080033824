/*
 * Singleton one-argument function that turns a page position into a new SecondTextFontFontFragment
 * via its Companion newInstance; SecondTextFontFragment passes it to TextStylePagerAdapter as the
 * page factory.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class FragmentCreator
extends Lambda
implements Function1 {
    public static final FragmentCreator INSTANCE = new FragmentCreator();

    public FragmentCreator() {
        super(1);
    }

    public final Fragment createFragment(int position) {
        return SecondTextFontFontFragment.Companion.newInstance(position);
    }

    @Override
    public Object invoke(Object object) {
        // The argument is cast to Number and unboxed, so a position passed in any other type fails
        // here with ClassCastException.
        return this.createFragment(((Number)object).intValue());
    }
}
