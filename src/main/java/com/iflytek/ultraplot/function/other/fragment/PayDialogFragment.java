/*
 * The body of the payment dialog hosted by PayDialogActivity. onCreate reads the price style from
 * the arguments, initViews binds the texts and fills a recycler with two fixed payment-type items
 * whose rows are PayTypeViewHolder instances, and each row click comes back through selectPayType
 * to selectItem, which marks exactly that row as selected. The confirm button goes through the
 * activity's back handling to handleBackPressed, which returns the selected item's drawable id as
 * an OK result; the close button finishes without a result. The recycler reference is nulled in
 * onDestroyView, after which getItems sees an empty list.
 */
package com.iflytek.ultraplot.function.other.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import base.BaseDialogFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util2.Dimens;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import kotlin.jvm.functions.Function1;

import java.util.List;

import app.ui.BaseViewHolder;

import decoration.ItemSpaceDecoration;

public final class PayDialogFragment extends BaseDialogFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Each entry pairs a drawable id with a string id; these two items are the recycler's whole
     * data set, and their selected flags change as the user taps rows.
     */
    public final List<ImageTabDataItem> payTypes = CollectionsKt.listOf(
            new ImageTabDataItem(null, DrawableIds.ic_pay_wechat, 0, StringIds.str_pay_wechat, null, null, true, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194229, null),
            new ImageTabDataItem(null, DrawableIds.ic_pay_ali, 0, StringIds.str_pay_ali, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null)
    );

    public TextView priceStyleView;

    public CustomWeightTextView priceView;

    public CustomTypeRecyclerView<ImageTabDataItem> payTypeList;

    public String priceStyle;

    public String price;

    @Override
    public String getPageName() {
        return "PayDialogFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // "data-list" holds the goods id at index 0 (both callers, not shown here) and the price
            // style (currency symbol and amount) at index 1; a missing or short list leaves it null.
            List<String> list = args.getStringArrayList("data-list");
            // price is always null here, so the price view is set to null text in initViews; only
            // the style line shows a value.
            price = null;
            priceStyle = list != null ? CollectionsKt.getOrNull(list, 1) : null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(LayoutRes.fragment_pay_dialog_view, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public boolean handleBackPressed() {
        Integer imgRes = null;
        // The first selected item wins; with none selected, imgRes stays null and the "id" extra
        // carries null.
        for (ImageTabDataItem item : getItems()) {
            if (item.selected) {
                imgRes = item.imgRes;
                break;
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("id", imgRes);
            Unit unit = Unit.INSTANCE;
            // -1 is RESULT_OK, so the caller of PayDialogActivity.Companion.start receives the
            // chosen drawable id in onActivityResult.
            activity.setResult(-1, intent);
            activity.finish();
        }
        // Always consuming means PayDialogActivity never falls through to its default back
        // handling while this fragment is visible; the result and finish above replace it.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = payTypeList;
        if (recyclerView != null) {
            // Clearing and dropping the recycler lets the view tree go, and makes getItems return
            // an empty list if asked after this point.
            recyclerView.clear();
        }
        payTypeList = null;
        super.onDestroyView();
    }

    private void initViews(View view) {
        priceStyleView = (TextView) view.findViewById(ViewIds.tv_pay_price_style);
        priceView = (CustomWeightTextView) view.findViewById(ViewIds.tv_pay_price);
        // The unchecked cast is needed because findViewById cannot carry the recycler's item type.
        payTypeList = (CustomTypeRecyclerView<ImageTabDataItem>) view.findViewById(ViewIds.rv_pay_type);

        TextView styleView = priceStyleView;
        if (styleView != null) {
            styleView.setText(priceStyle);
        }
        CustomWeightTextView priceTextView = priceView;
        if (priceTextView != null) {
            priceTextView.setText(price);
        }

        initRecyclerView();

        View sureView = view.findViewById(ViewIds.tv_pay_sure);
        Intrinsics.checkNotNullExpressionValue(sureView, "findViewById(...)");
        // Confirm does not set the result itself; it calls the activity's onBackPressed, which
        // reaches handleBackPressed while this fragment is visible.
        sureView.setOnClickListener(v -> onSureClick(this, v));

        // Finishing directly sets no result, so the caller sees RESULT_CANCELED.
        view.findViewById(ViewIds.iv_pay_close).setOnClickListener(v -> onCloseClick(this, v));
    }

    private void initRecyclerView() {
        Context context = getContext();
        // The layout manager is created before the null check, but only used when the recycler
        // view was found.
        PayTypeLayoutManager layoutManager = new PayTypeLayoutManager(context);
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = payTypeList;
        if (recyclerView != null) {
            ItemSpaceDecoration itemDecoration = new ItemSpaceDecoration(Dimens.Companion.getItemSpacing(), true, false, false, 0, 0, 0, 0, 252, null);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            // Without an item animator, the redraw after a selection change updates check marks
            // without the default change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_pay_type_item, new Function1<View, BaseViewHolder<ImageTabDataItem>>() {
                @Override
                public final BaseViewHolder<ImageTabDataItem> invoke(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    // Each holder keeps this fragment so its row click can call back into
                    // selectItem.
                    return new PayTypeViewHolder(v, PayDialogFragment.this);
                }
            });
            recyclerView.setDataList(payTypes);
        }
    }

    public static final void onSureClick(PayDialogFragment this$0, View view) {
        ComponentActivity activity = this$0.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public static final void onCloseClick(PayDialogFragment this$0, View view) {
        Activity activity = this$0.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private List<ImageTabDataItem> getItems() {
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = payTypeList;
        List<ImageTabDataItem> dataList = recyclerView != null ? recyclerView.getDataList() : null;
        // A missing recycler yields an empty list, so the loops in handleBackPressed and
        // selectItem simply find nothing.
        return dataList == null ? CollectionsKt.emptyList() : dataList;
    }

    public static final void selectPayType(PayDialogFragment fragment, ImageTabDataItem item, int index) {
        fragment.selectItem(item, index);
    }

    public final void selectItem(ImageTabDataItem imageTabDataItem, int i) {
        List<ImageTabDataItem> items = getItems();
        int size = items.size();
        int indexSelected = -1;
        for (int i2 = 0; i2 < size; i2++) {
            if (items.get(i2).selected) {
                indexSelected = i2;
                break;
            }
        }
        // Tapping the row that is already selected returns early and skips the redraw; for example
        // with item 0 selected, tapping index 0 changes nothing.
        if (indexSelected == i) {
            return;
        }
        int size2 = items.size();
        for (int i3 = 0; i3 < size2; i3++) {
            ImageTabDataItem item = items.get(i3);
            // Only the row at index i ends up selected; tapping index 1 while index 0 is selected
            // clears 0 and sets 1 before the refresh.
            int i5 = i3 == i ? 1 : 0;
            item.selected = i5 != 0;
        }
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = payTypeList;
        if (recyclerView != null) {
            // The refresh is deferred until the list is idle, so it does not run while the
            // recycler is mid-layout or scrolling.
            recyclerView.notifyDataChangedWhenIdle();
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
