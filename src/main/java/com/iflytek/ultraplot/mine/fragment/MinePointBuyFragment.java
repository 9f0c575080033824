/*
 * Shows the purchasable point packages and drives their purchase. On activity creation it first
 * shows any goods list cached in shared preferences, then observes the view model's points goods,
 * whose callback refreshes both the rows and the cache when the data changed. Selection lives only
 * in the immutable PackageItem values inside the recycler's data list, and selecting a row
 * rebuilds that list with one row marked. Submitting needs the agreement checkbox; without it a
 * privacy dialog is started for result, and once agreed the purchase opens a pay dialog whose
 * chosen method (Alipay or WeChat) comes back through onActivityResult.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.ui.BaseViewHolder;
import app.ui.MultiTypeItem;
import app.tools.BaseFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.PrivacyAgreement;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.viewmodel.GoodsPayViewModel;
import app.viewmodel.UserViewModel;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserGoodsItem;
import com.iflytek.ultraplot.function.other.activity.PayDialogActivity;
import com.iflytek.ultraplot.function.other.activity.PayPrivacyDialogActivity;

import app.state.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import decoration.ItemSpaceDecoration;

/***
 * 积分购买页
 */

public final class MinePointBuyFragment extends BaseFragment {
    /**
     * Static holder with no members; the marker constructor only delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Display name of the chosen payment method, set in onActivityResult just before the click
     * event is tracked; left out of tracking params while null or empty.
     */
    public String payMethod;
    /**
     * Value of the "from" argument read in onCreate; sent with the page-entry event and added to
     * each tracking parameter string when non-empty.
     */
    public String sourceFrom;
    /**
     * Null until onViewCreated and again after onDestroyView, so each method that touches it
     * checks for null and does nothing when there is no view.
     */
    public CustomTypeRecyclerView<PackageItem> packageRecyclerView;
    public TextView agreementText;
    /**
     * Its selected state is the consent flag: flipped by the agreement row, forced on when the
     * privacy dialog returns OK, and read by submitOrder.
     */
    public ImageView agreementCheckBox;
    /**
     * Both view models are fetched in onCreate; observeGoodsSource does nothing while
     * goodsViewModel is still null.
     */
    public GoodsPayViewModel goodsViewModel;
    public UserViewModel userViewModel;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * One row of the package list. Rows are immutable, so changing selection means building new
     * rows through copy, and equals covers all four fields, so the same goods with a different
     * selection counts as a different row.
     */
    public static final class PackageItem extends MultiTypeItem {
        public final String goodsId;
        public final String pointText;
        public final String priceText;
        /**
         * In a non-empty list, toPackageItems and selectPackageAt each leave exactly one row with
         * this flag set.
         */
        public final boolean selected;

        public PackageItem(String goodsId, String pointText, String priceText, boolean selected) {
            this.goodsId = goodsId;
            this.pointText = pointText;
            this.priceText = priceText;
            this.selected = selected;
        }

        public final String getGoodsId() {
            return this.goodsId;
        }

        public final String getPointText() {
            return this.pointText;
        }

        public final String getPriceText() {
            return this.priceText;
        }

        public final boolean getSelected() {
            return this.selected;
        }

        // Each bit set in mask keeps the value of the given item for that field
        public static PackageItem copy(PackageItem item, String goodsId, String pointText, String priceText, boolean selected, int mask, Object marker) {
            // For example mask 7, as selectPackageAt passes, keeps goodsId, pointText and
            // priceText from item and takes only selected from the argument; the marker is
            // ignored.
            return item.withValues((mask & 1) != 0 ? item.goodsId : goodsId, (mask & 2) != 0 ? item.pointText : pointText, (mask & 4) != 0 ? item.priceText : priceText, (mask & 8) != 0 ? item.selected : selected);
        }

        public final PackageItem withValues(String goodsId, String pointText, String priceText, boolean selected) {
            return new PackageItem(goodsId, pointText, priceText, selected);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PackageItem)) {
                return false;
            }
            PackageItem packageItem = (PackageItem) obj;
            if (!Intrinsics.areEqual(goodsId, packageItem.goodsId)) {
                return false;
            }
            if (!Intrinsics.areEqual(pointText, packageItem.pointText)) {
                return false;
            }
            if (!Intrinsics.areEqual(priceText, packageItem.priceText)) {
                return false;
            }
            return this.selected == packageItem.selected;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields equals compares with the usual 31 multiplier, selected
            // adding 1 or 0.
            return (((((this.goodsId.hashCode() * 31) + this.pointText.hashCode()) * 31) + this.priceText.hashCode()) * 31) + (this.selected ? 1 : 0);
        }

        @Override
        public String toString() {
            return "MinePointBuyPackageItem(goodsId=" + this.goodsId + ", pointText=" + this.pointText + ", priceText=" + this.priceText + ", selected=" + this.selected + ')';
        }
    }

    /**
     * Replaces the whole data list rather than editing rows; a no-op once the view is gone.
     */
    public final void setPackageData(List<PackageItem> list) {
        CustomTypeRecyclerView<PackageItem> recyclerView = this.packageRecyclerView;
        if (recyclerView != null) {
            recyclerView.setDataList(list);
        }
    }

    /**
     * Maps goods DTOs to rows in order and marks only the first as selected. A null id or name
     * becomes an empty string, and the price is divided by 100 as a float and turned into text, so
     * 1990 gives "19.9" and 500 gives "5.0". An empty input gives an empty result with nothing
     * selected.
     */
    public final List<PackageItem> toPackageItems(List<DtoResUserGoodsItem> list) {
        ArrayList vector = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        int i = 0;
        Iterator<DtoResUserGoodsItem> it2 = list.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            int i2 = i + 1;
            // Throws if the running index wraps negative past Integer.MAX_VALUE elements.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            DtoResUserGoodsItem item = (DtoResUserGoodsItem) next;
            String id = item.getId();
            if (id == null) {
                id = "";
            }
            String name = item.getName();
            if (name == null) {
                name = "";
            }
            vector.add(new PackageItem(id, name, "" + (item.getPrice() / 100.0f), i == 0));
            i = i2;
        }
        return vector;
    }

    /**
     * Selects the row at i by rebuilding every row; an index out of range, or a row already
     * selected, returns without touching the list. For example, three rows with row 0 selected and
     * i = 2 give the flags false, false, true.
     */
    public final void selectPackageAt(int i) {
        List<PackageItem> dataList;
        CustomTypeRecyclerView<PackageItem> recyclerView = this.packageRecyclerView;
        if (recyclerView == null) {
            dataList = null;
        } else {
            dataList = recyclerView.getDataList();
        }
        List list = dataList == null ? CollectionsKt.emptyList() : dataList;
        if (i < 0 || i >= list.size() || ((PackageItem) list.get(i)).getSelected()) {
            return;
        }
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it2 = list.iterator();
        int i2 = 0;
        while (it2.hasNext()) {
            Object next = it2.next();
            int i3 = i2 + 1;
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Mask 7 keeps the first three fields of each row, so only the selected flag changes.
            arrayList.add(PackageItem.copy((PackageItem) next, null, null, null, i2 == i, 7, null));
            i2 = i3;
        }
        setPackageData(arrayList);
    }

    @Override
    public String getPageTag() {
        return "MinePointBuyFragment";
    }

    /**
     * Builds the agreement sentence from a format string and a separator; its links only respond
     * to taps because initViews gives the TextView a LinkMovementMethod.
     */
    public final CharSequence getAgreementText() {
        FragmentActivity activity = getActivity();
        String agreeFormat = ResUtils.getString(StringIds.str_buy_agree_format);
        String separator = ResUtils.getString(StringIds.symbol_comma_two);
        return PrivacyAgreement.buildProtocolText(activity, agreeFormat, separator);
    }

    private final void toggleAgreement() {
        ImageView imageView = this.agreementCheckBox;
        if (imageView != null) {
            imageView.setSelected(!imageView.isSelected());
        }
    }

    /**
     * Returns null for null or empty input and for any parse failure, which the catch swallows;
     * loadGoodsList treats null and an empty list alike. The type token keeps the generic element
     * type so Gson builds DtoResUserGoodsItem elements.
     */
    public final List<DtoResUserGoodsItem> parseGoodsJson(String json) {
        List<DtoResUserGoodsItem> list = null;
        if (!(json == null || json.length() == 0)) {
            try {
                list = (List) JsonUtils.fromJson(json, new GoodsListTypeToken().getType());
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Starts the pay dialog with request code 1000; "data-list" carries the goods id (null becomes
     * empty) and then the price, and the chosen method returns through onActivityResult. Does
     * nothing when the fragment has no activity.
     */
    @Override
    public void openPayDialog(String str, String price) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PayDialogActivity.Companion companion = PayDialogActivity.Companion;
        Bundle bundle = new Bundle();
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(str == null ? "" : str);
        dataList.add(price);
        bundle.putStringArrayList("data-list", dataList);
        bundle.putBoolean("background", false);
        Unit unit = Unit.INSTANCE;
        companion.start(activity, this, bundle, 1000);
    }

    /**
     * The recycler field must be assigned before initPackageRecycler, which reads it. The
     * agreement text gets a translucent highlight so a pressed link shows no coloured block.
     */
    private void initViews(View view) {
        this.packageRecyclerView = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_mine_point_buy_package);
        initPackageRecycler();

        View findViewById = view.findViewById(ViewIds.iv_mine_point_buy_close);
        if (findViewById != null) {
            findViewById.setOnClickListener((v) -> onCloseClicked(this, v));
        }

        View findViewById2 = view.findViewById(ViewIds.tv_mine_point_buy_submit);
        if (findViewById2 != null) {
            findViewById2.setOnClickListener((v) -> onSubmitClicked(this, v));
        }
        View findViewById3 = view.findViewById(ViewIds.ll_mine_point_buy_agreement);
        this.agreementText = (TextView) view.findViewById(ViewIds.tv_mine_point_buy_agreement);
        this.agreementCheckBox = (ImageView) view.findViewById(ViewIds.iv_mine_point_buy_agreement);

        findViewById3.setOnClickListener((v) -> onAgreementClicked(this, v));
        TextView textView = this.agreementText;
        if (textView != null) {
            textView.setHighlightColor(ResUtils.getColor(ColorRes.translucent));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(getAgreementText());
        }
    }

    /**
     * Each click handler passes its own key to the debouncer and runs its action through it rather
     * than directly.
     */
    public static final void onCloseClicked(final MinePointBuyFragment fragment, View v) {
        DebouncedClickListener.Companion.debounce(DebouncedClickListener.Companion, 0L, "fragment_mine_point_buy_close", () -> closeActivity(fragment), 1, null);
    }

    public static final void closeActivity(MinePointBuyFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static final void onSubmitClicked(final MinePointBuyFragment fragment, View v) {
        DebouncedClickListener.Companion.debounce(DebouncedClickListener.Companion, 0L, "fragment_mine_point_buy_submit", () -> submitOrder(fragment), 1, null);
    }

    /**
     * A missing checkbox counts as not agreed, so the privacy dialog opens instead of the
     * purchase.
     */
    public static final void submitOrder(MinePointBuyFragment fragment) {
        ImageView imageView = fragment.agreementCheckBox;
        if (imageView != null && imageView.isSelected()) {
            fragment.purchasePoints();
        } else {
            fragment.openPrivacyDialog();
        }
    }

    public static final void onAgreementClicked(final MinePointBuyFragment fragment, View v) {
        DebouncedClickListener.Companion.debounce(DebouncedClickListener.Companion, 0L, "fragment_mine_point_buy_agreement", () -> onAgreementToggle(fragment), 1, null);
    }

    public static final void onAgreementToggle(MinePointBuyFragment fragment) {
        fragment.toggleAgreement();
    }

    /**
     * Returns the first selected row, or null when the view, the list or any selection is missing.
     */
    public final PackageItem getSelectedPackage() {
        CustomTypeRecyclerView<PackageItem> recyclerView = this.packageRecyclerView;
        if (recyclerView != null) {
            List<PackageItem> dataList = recyclerView.getDataList();
            if (dataList != null) {
                for (PackageItem item : dataList) {
                    if (item.getSelected()) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns before configuring anything when the fragment has no activity. Item animations are
     * turned off, so replacing the list on each selection redraws rows without animating. Every
     * row uses one layout, and the factory hands each holder this fragment so row taps can reach
     * selectPackageAt.
     */
    public final void initPackageRecycler() {
        int dp16 = Dimens.INSTANCE.getDp16();
        int dp4 = Dimens.INSTANCE.getDp4();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PackageLayoutManager layoutManager = new PackageLayoutManager(activity);
        CustomTypeRecyclerView<PackageItem> customTypeRecyclerView = this.packageRecyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setLayoutManager(layoutManager);
            customTypeRecyclerView.setItemAnimator(null);
            customTypeRecyclerView.addItemDecoration(new ItemSpaceDecoration(0, false, false, false, 0, 0, dp4, dp16, 62, null));
            final class PackageItemFactory extends Lambda<BaseViewHolder<PackageItem>>
                    implements Function1<View, BaseViewHolder<PackageItem>> {
                public PackageItemFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<PackageItem> invoke(View itemView) {
                    return new PackageViewHolder(itemView, MinePointBuyFragment.this);
                }
            }
            customTypeRecyclerView.registerDefaultViewHolder(LayoutRes.layout_mine_point_buy_package_item, new PackageItemFactory());
        }
    }

    /**
     * Tracks success with the given goods id or the default one, shows a toast, notifies through
     * the base class, then closes the hosting activity.
     */
    @Override
    public void onPaySuccess(String str) {
        trackEvent("points_purchase_success", StringIds.points_purchase_success, StringIds.points_purchase_success_desc, buildTrackParams(str == null ? getDefaultGoodsId() : str));
        showSuccessToast(StringIds.str_point_buy_pay_success);
        notifyPaySuccess();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    // Bit 0 of mask falls back to the default goods id
    public static String buildTrackParamsOrDefault(MinePointBuyFragment fragment, String goodsId, int i, Object obj) {
        // Both calls in onActivityResult pass mask 1, so there the goodsId argument is always
        // replaced by the default.
        if ((i & 1) != 0) {
            goodsId = fragment.getDefaultGoodsId();
        }
        return fragment.buildTrackParams(goodsId);
    }

    /**
     * Joins up to three labelled parts (source, pay method, goods id) with "、", skipping null or
     * empty ones and never truncating, since the limit is -1. For example, source "home", no pay
     * method and goods id "g1" give two parts with one separator; all three empty give an empty
     * string.
     */
    private String buildTrackParams(String str) {
        ArrayList arrayList = new ArrayList();
        String str2 = sourceFrom;
        CharSequence cs = str2;
        if (!(cs == null || cs.length() == 0)) {
            arrayList.add("入口源:" + sourceFrom);
        }
        CharSequence cs2 = payMethod;
        if (!(cs2 == null || cs2.length() == 0)) {
            arrayList.add("支付方式:" + payMethod);
        }
        CharSequence cs3 = str;
        if (!(cs3 == null || cs3.length() == 0)) {
            arrayList.add("商品ID:" + str);
        }
        return CollectionsKt.joinToString(arrayList, "、", "", "", -1, "...", null);
    }

    /**
     * Tracks the page entry with the source, then registers the pay callback before loading goods;
     * onDestroyView unregisters it.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        trackEvent("points_purchase", StringIds.points_purchase, StringIds.points_purchase_desc, sourceFrom);
        registerPayCallback();
        loadGoodsList();
    }

    /**
     * Request 1001 comes from openPrivacyDialog: a RESULT_OK (-1) ticks the agreement and goes
     * straight on to purchasePoints. Request 1000 comes from openPayDialog: an OK result carries
     * the tapped payment icon's drawable id in the "id" extra.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {

        super.onActivityResult(i, i2, intent);
        if (i != 1000) {
            if (i == 1001 && i2 == -1) {
                ImageView imageView = this.agreementCheckBox;
                if (imageView != null) {
                    imageView.setSelected(true);
                }
                purchasePoints();
            }
            return;
        }
        if (i2 == -1) {
            Integer num;
            if (intent == null) {
                num = null;
            } else {
                num = Integer.valueOf(intent.getIntExtra("id", -1));
            }
            // payMethod is set before tracking so the click event's params include it; a missing
            // intent, or an id matching neither icon, does nothing.
            int i3 = DrawableIds.ic_pay_ali;
            if (num != null && num.intValue() == i3) {
                payMethod = "支付宝";
                trackEvent("points_purchase_click", StringIds.points_purchase_click, StringIds.points_purchase_click_desc, buildTrackParamsOrDefault(this, null, 1, null));
                payByAlipay();
            } else {
                int i4 = DrawableIds.ic_pay_wechat;
                if (num != null && num.intValue() == i4) {
                    payMethod = "微信";
                    trackEvent("points_purchase_click", StringIds.points_purchase_click, StringIds.points_purchase_click_desc, buildTrackParamsOrDefault(this, null, 1, null));
                    payByWechat();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        goodsViewModel = getViewModelProvider().get(GoodsPayViewModel.class);
        userViewModel = getViewModelProvider().get(UserViewModel.class);
        Bundle arguments = getArguments();
        // Missing arguments leave sourceFrom null, which tracking then skips.
        sourceFrom = arguments == null ? null : arguments.getString("from");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.fragment_mine_point_buy_view, viewGroup, false);
        return inflate;
    }

    /**
     * Dropping the recycler reference turns the list methods into no-ops once the view is gone;
     * the pay callback is unregistered here to match onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        this.packageRecyclerView = null;
        unregisterPayCallback();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
    }

    /**
     * Reads the cached goods JSON and, if it parses to a non-empty list, shows it at once; either
     * way it then observes fresh goods, passing the raw cached string so the callback can skip
     * identical data. If the read fails, it observes with no cache.
     */
    public final void loadGoodsList() {
        SharedPrefsHelper.readString(SharedPrefsHelper.Companion.getInstance(), "sp_key_point_goods_data", null, (m) -> {
            String cachedGoods = (String) m;
            List<PackageItem> toPackageItems;
            List<DtoResUserGoodsItem> list = parseGoodsJson(cachedGoods);
            if (!(list == null || list.isEmpty())) {
                toPackageItems = toPackageItems(list);
                setPackageData(toPackageItems);
            }
            observeGoodsSource(cachedGoods);
            return Unit.INSTANCE;
        }, (l) -> {
            showDefaultGoods(this, null, 1, null);
            return Unit.INSTANCE;
        }, 2, null);
    }

    // Bit 0 of mask observes without a cached goods list
    public static void showDefaultGoods(MinePointBuyFragment fragment, String cachedGoods, int i, Object obj) {
        // loadGoodsList calls this with mask 1, so cachedGoods is always null from there.
        if ((i & 1) != 0) {
            cachedGoods = null;
        }
        fragment.observeGoodsSource(cachedGoods);
    }

    /**
     * Observes the "POINTS" goods LiveData tied to the view lifecycle, so updates stop when the
     * view is destroyed; each call adds a separate observer.
     */
    public final void observeGoodsSource(final String cachedGoods) {
        GoodsPayViewModel goodsPayViewModel = goodsViewModel;

        if (goodsPayViewModel != null) {
            LiveData userGoods = goodsPayViewModel.getUserGoods("POINTS");
            if (userGoods != null) {
                PointsDataCallback callback = new PointsDataCallback(cachedGoods, this);
                userGoods.observe(getViewLifecycleOwner(), new ObserverWrapper(callback));
            }
        }
    }

    /**
     * Starts the privacy dialog with request code 1001 and "background" true; its result is
     * handled in onActivityResult.
     */
    public final void openPrivacyDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PayPrivacyDialogActivity.Companion companion = PayPrivacyDialogActivity.Companion;
        Bundle bundle = new Bundle();
        bundle.putBoolean("background", true);
        Unit unit = Unit.INSTANCE;
        companion.start(activity, this, bundle, 1001);
    }

    /**
     * With no selected row it shows a hint toast. Otherwise the row's goods id, price and a yuan
     * symbol are stored in the base class, and the pay dialog gets the goods id and price style
     * read back from it, so the setters must run first.
     */
    public final void purchasePoints() {
        PackageItem packageItem = getSelectedPackage();
        if (packageItem == null) {
            showToast(StringIds.str_buy_point_select_package_tips);
        } else {
            setGoodsId(packageItem.getGoodsId());
            setPrice(packageItem.getPriceText());
            setPriceSymbol("￥");
            String goodsId = getGoodsId();
            String priceStyle = getPriceStyle();
            openPayDialog(goodsId, priceStyle);
        }
    }
}
