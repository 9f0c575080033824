/*
 * Shows a horizontal list of image styles and, when the content area is tapped, opens the
 * processing screen with the chosen style. The ViewModel is created in onCreate and the views are
 * looked up in onViewCreated. onActivityCreated then requests the prompt and style lists (only
 * while logged in) and observes the style list. The selection lives in the selected flag of each
 * RoomImageStyleDataTb in the recycler's data list: a load preselects the first entry, row taps go
 * through applySelection, and findSelectedStyle reads the flag back. A finish event on the event
 * bus closes the host activity when its payload matches the page name; the listener is subscribed
 * in onActivityCreated and removed in onDestroyView.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import account.AccountManager;
import app.tools.BaseFragment;
import app.util2.DebouncedClickListener;
import event.EventBus;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.viewmodel.AiGenViewModel;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.core.database.tables.RoomImageStyleDataTb;
import com.iflytek.ultraplot.function.ai_gen.activity.AiGenProcessActivity;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * AI生成片段，展示风格选择并跳转到处理流程。
 */
public final class AiGenFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * AI生成片段的伴生对象
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }

    /**
     * AI生成ViewModel
     */
    public AiGenViewModel viewModel;

    /**
     * 内容区域点击监听
     */
    public final View.OnClickListener contentClickListener = view -> {
        Intrinsics.checkNotNullParameter(this, "this$0");
        getActivity();
        // Only the content area starts processing; when no style is selected (for example an empty
        // list or a recycler not yet bound), a warning string is shown instead of opening the
        // process screen.
        if (view.getId() == ViewIds.ll_ai_gen_content) {
            RoomImageStyleDataTb tb = findSelectedStyle();
            if (tb == null) {
                showWarningRes(StringIds.str_first_select_style);
            } else {
                openProcess(tb);
            }
        }
    };

    /**
     * 样式列表视图
     */
    public CustomTypeRecyclerView<RoomImageStyleDataTb> styleList;

    /**
     * 内容容器布局
     */
    public View container;

    /**
     * 完成事件监听，接收关闭指令
     */
    public final Consumer<String> finishListener = eventData -> {
        Intrinsics.checkNotNullParameter(this, "this$0");
        FragmentActivity activity = getActivity();
        BaseActivity baseActivity = null;
        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        }
        String pageName = null;
        if (baseActivity != null) {
            pageName = baseActivity.getPageName();
        }
        // The event payload is compared to the host's page name, so a finish event meant for
        // another page is ignored; a host that is not a BaseActivity leaves baseActivity null and
        // is never finished.
        if (Intrinsics.areEqual(eventData, pageName) && baseActivity != null) {
            baseActivity.finish();
        }
    };

    /**
     * 标记选中样式
     */
    public final void applySelection(RoomImageStyleDataTb tb, int position) {
        RoomImageStyleDataTb tb2;
        CustomTypeRecyclerView<RoomImageStyleDataTb> recycler = styleList;
        List<RoomImageStyleDataTb> list = null;
        if (recycler != null) {
            list = recycler.getDataList();
        }
        if (list == null) {
            list = CollectionsKt.emptyList();
        }

        // Linear search for the index of the entry currently flagged as selected, ending at -1
        // when none is.
        int size = list.size();
        int selectedIndex = 0;
        while (true) {
            if (selectedIndex >= size) {
                selectedIndex = -1;
                break;
            } else if (list.get(selectedIndex).selected) {
                break;
            } else {
                selectedIndex++;
            }
        }
        // Tapping the row that is already selected changes nothing: after a load entry 0 is
        // selected, so tapping position 0 returns here without a redraw.
        if (position == selectedIndex) {
            return;
        }

        // Every flag is cleared before the tapped item is set, so only one entry stays selected
        // afterwards.
        int size1 = list.size();
        for (int i = 0; i < size1; i++) {
            list.get(i).selected = false;
        }

        tb2 = tb;
        tb2.selected = true;
        if (styleList != null) {
            // The redraw lets rows be rebound, and StyleViewHolder.bind re-reads each item's
            // selected flag.
            styleList.notifyDataChangedWhenIdle();
        }
    }

    /**
     * 读取当前选中样式
     */
    public final RoomImageStyleDataTb findSelectedStyle() {
        List<RoomImageStyleDataTb> list = null;
        CustomTypeRecyclerView<RoomImageStyleDataTb> recycler = styleList;
        if (recycler != null) {
            list = recycler.getDataList();
        }
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        // Returns the first flagged entry in list order, or null when none is flagged.
        Iterator<RoomImageStyleDataTb> selectedIterator = list.iterator();
        while (selectedIterator.hasNext()) {
            RoomImageStyleDataTb styleTb = selectedIterator.next();
            if (styleTb.selected) {
                return styleTb;
            }
        }
        return null;
    }

    /**
     * 拉取提示词列表
     */
    public final void loadPrompts() {
        AccountManager accountManager = AccountManager.Companion.getInstance();
        // Nothing is requested while logged out or before onCreate has created the ViewModel.
        if (accountManager.isLogin()) {
            AiGenViewModel vm = viewModel;
            if (vm != null) {
                vm.loadPromptList();
            }
        }
    }

    /**
     * 拉取样式列表
     */
    private final void loadStyles() {
        AccountManager accountManager = AccountManager.Companion.getInstance();
        if (accountManager.isLogin()) {
            AiGenViewModel vm = viewModel;
            if (vm != null) {
                vm.loadStyleList();
            }
        }
    }

    /**
     * 初始化样式列表
     */
    public final void initStyle() {
        FragmentActivity activity = getActivity();
        // 横向排列的样式列表
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false) {
        };
        // Must run after onViewCreated has assigned styleList; if that view is missing, the list
        // is left unconfigured.
        CustomTypeRecyclerView<RoomImageStyleDataTb> recycler = styleList;
        if (recycler != null) {
            recycler.setLayoutManager(layoutManager);
            recycler.setItemAnimator(null);
            // Every row uses layout_ai_gen_style_item, and StyleViewHolderFactory gives each
            // holder this fragment so that row taps reach applySelection.
            recycler.registerDefaultViewHolder(LayoutRes.layout_ai_gen_style_item, new StyleViewHolderFactory(activity, this));
        }
    }

    /**
     * 跳转到处理流程
     */
    public final void openProcess(RoomImageStyleDataTb tb) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The processing screen receives the style's thumbnail URL, description and name under
            // the keys url, style and name.
            Bundle bundle = new Bundle();
            bundle.putString("url", tb.thumbnailUrl);
            bundle.putString("style", tb.description);
            bundle.putString("name", tb.name);
            AiGenProcessActivity.Companion.start(activity, bundle);
        }
    }

    @Override
    public String getPageTag() {
        return "AiGenFragment";
    }

    @Override
    public void onDataReady() {
        // Repeats the prompt and style requests that onActivityCreated also makes, under the same
        // login check.
        loadPrompts();
        loadStyles();
    }

    /** Empty style list: the page's placeholder replaces its content view (both may be absent). */
    private void showEmpty() {
        hideViews(contentView);
        showViews(placeholderView);
    }

    private void showContent() {
        hideViews(placeholderView);
        showViews(contentView);
    }

    /**
     * 绑定点击监听
     */
    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                // Each view gets contentClickListener wrapped by DebouncedClickListener; null
                // entries are skipped.
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(contentClickListener));
            }
        }
    }

    /**
     * 页面创建时加载数据
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        loadPrompts();
        loadStyles();

        // Without a ViewModel the style list is never observed, so the list stays empty and the
        // loading state is not cleared here.
        if (viewModel != null) {
            LiveData liveData = viewModel.getStyleList();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

            final class StyleListHandler extends Lambda implements Function1 {
                StyleListHandler() {
                    super(1);
                }

                public final void onStylesLoaded(List<RoomImageStyleDataTb> list) {
                    List<RoomImageStyleDataTb> styleList = list;
                    if (styleList == null) {
                        styleList = CollectionsKt.emptyList();
                    }

                    // The first style is preselected on each delivery; a list of three styles
                    // therefore opens with entry 0 selected, and a content tap can proceed right
                    // away.
                    if (styleList.size() > 0) {
                        styleList.get(0).selected = true;
                    }

                    hideLoading();

                    CustomTypeRecyclerView<RoomImageStyleDataTb> recycler = AiGenFragment.this.styleList;
                    if (recycler != null) {
                        // setDatas hands this same list to the recycler, so the selected flags set
                        // here and in applySelection are what findSelectedStyle later reads.
                        recycler.setDatas(styleList);
                    }

                    // An empty list shows the placeholder and hides the style container; a
                    // non-empty one shows the container and the content view again.
                    if (styleList.isEmpty()) {
                        showEmpty();
                        hideViews(container);
                    } else {
                        showViews(container);
                        showContent();
                    }
                }

                @Override
                public Object invoke(Object o) {
                    onStylesLoaded((List<RoomImageStyleDataTb>) o);
                    return Unit.INSTANCE;
                }
            }

            // Observing with the view lifecycle owner stops deliveries once the fragment's view is
            // destroyed; FunctionObserver adapts the handler to an Observer.
            liveData.observe(viewLifecycleOwner, new FunctionObserver(new StyleListHandler()));
        }

        EventBus eventBus = EventBus.getInstance();
        // Paired with the unsubscribe in onDestroyView, so each created view holds one
        // subscription for the same listener instance.
        eventBus.subscribe("event_finish_activity", finishListener);
    }

    /**
     * 创建ViewModel
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before any view exists, so onActivityCreated, onDataReady and the load methods
        // can use it.
        viewModel = getViewModelProvider().get(AiGenViewModel.class);
    }

    /**
     * 加载根视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The root is inflated without being attached, because the fragment framework adds it to
        // the container itself.
        View root = inflater.inflate(LayoutRes.fragment_ai_gen_view, container, false);
        Intrinsics.checkNotNullExpressionValue(root, "inflate(...)");
        return root;
    }

    /**
     * 释放事件订阅
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unsubscribe("event_finish_activity", finishListener);
    }

    /**
     * 保存视图引用并触发初始化
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);

        View contentContainer = null;
        // The content area must exist in the layout; a null result fails the not-null check here.
        Intrinsics.checkNotNullExpressionValue(
            contentContainer = (View) view.findViewById(ViewIds.ll_ai_gen_content),
            "findViewById(...)"
        );
        View[] clickableViews = new View[] { contentContainer };
        container = view.findViewById(ViewIds.cl_ai_gen_container);
        bindClickListeners(clickableViews);

        // styleList must be assigned before initStyle, which configures this recycler.
        styleList = view.findViewById(ViewIds.ctrv_ai_gen_style);
        initStyle();
    }
}
