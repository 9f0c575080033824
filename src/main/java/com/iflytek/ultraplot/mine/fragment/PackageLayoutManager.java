/*
 * Linear layout manager for the package list, built from the fragment's activity with a fixed
 * orientation and no reversed layout.
 */
package com.iflytek.ultraplot.mine.fragment;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.sdk.views.WrapContentLinearLayoutManager;

public final class PackageLayoutManager extends WrapContentLinearLayoutManager {
        public PackageLayoutManager(FragmentActivity activity) {
            super(activity, 0, false);
        }
    }
