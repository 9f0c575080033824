/*
 * Shows one tab label with its selected state and forwards taps on the tab to the fragment's
 * selectTab.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import app.ui.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

public final class TabItemHolder extends BaseViewHolder<TabDataItem> {

    public final View rootView;

    public final IDPhotoPhotoFragment fragment;

    public final TextView tabLabel;

    public TabItemHolder(
            View rootView,
            IDPhotoPhotoFragment fragment) {

        super(rootView);
        this.rootView = rootView;
        this.fragment = fragment;

        View tabItem = this.rootView;
        // The label exists only when the root view itself is a TextView; otherwise bind just
        // installs the click handler.
        this.tabLabel = tabItem instanceof TextView ? (TextView) tabItem : null;
    }

    public static final void onTabClick(IDPhotoPhotoFragment fragment, TabDataItem tabItem, int index, View view) {

        IDPhotoPhotoFragment.access$selectTab(fragment, tabItem, index);
    }

    @Override
    public void bind(TabDataItem item, int position) {

        TextView label = this.tabLabel;
        if (label != null) {

            label.setText(item.nameRes);
            label.setSelected(item.selected);
        }
        // Passes the bound position, which selectTab uses as the tab index and compares against
        // the currently selected tab.
        rootView.setOnClickListener(it -> onTabClick(fragment, item, position, it));
    }
}
