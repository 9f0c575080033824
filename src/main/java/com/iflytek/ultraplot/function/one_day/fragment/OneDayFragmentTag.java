/*
 * Supplies one fixed page-tag string through a single shared instance; the private constructor
 * keeps INSTANCE the only object, and it holds no state.
 */
package com.iflytek.ultraplot.function.one_day.fragment;

/**
 * Tag of the daily-sign result page. OneDayShowFragment uses it as its "channel1" value when it
 * opens the editor; it is the page's own name.
 */
public final class OneDayFragmentTag {

    public static final OneDayFragmentTag INSTANCE = new OneDayFragmentTag();

    private OneDayFragmentTag() {
    }

    public final String getTag() {
        return "OneDayShowFragment";
    }
}
