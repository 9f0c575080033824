/*
 * Creates the pager's page fragments. For a page index it reads that tab and builds an
 * EChartTabFragment through its companion, passing a type derived from the index together with the
 * tab's key.
 */
package com.iflytek.ultraplot.function.e_chart.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;

import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * 为分页适配器提供 Tab 页面 Fragment 的创建逻辑。
 *
 * <p>按 Tab 顺序映射子页面类型：索引 0 → 0，索引 1 → 1，其余 → 2；
 * 每个页面携带对应 Tab 的 key。
 */
final class TabFragmentFactory extends Lambda<Fragment> implements Function1<Integer, Fragment> {
    private final List<TabDataItem> tabs;

    TabFragmentFactory(List<TabDataItem> tabs) {
        // Declares arity 1, matching the single Integer argument of invoke.
        super(1);
        this.tabs = tabs;
    }

    @Override
    public Fragment invoke(Integer num) {
        return createFragment(num);
    }

    public Fragment createFragment(int i) {
        // An index outside the list throws; setupPager sizes the adapter to tabs.size(), which
        // matches this same list.
        TabDataItem item = tabs.get(i);
        int fragmentType = i == 0 ? 0 : i == 1 ? 1 : 2;
        return EChartTabFragment.companion.newInstance(fragmentType, item.getKey());
    }
}
