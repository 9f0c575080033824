/*
 * Screen with a carousel of style cards, a horizontal hot list and a three-column AI grid; clicks
 * open the editor or a "more" page. onViewCreated wires the views, then onActivityCreated asks the
 * activity-scoped view model to load both sections and observes its two lists. The first list
 * feeds the carousel and hot list, the second the AI grid, and a null list switches to the network
 * error view. A timer advances the carousel; currentPosition and timerDisposable are shared by the
 * timer, the page callback and the lifecycle hooks, which stop and restart it.
 */
package com.iflytek.ultraplot.function.head_photo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import ui.viewpager.PagerAdapter;
import app.tools.BaseFragment;
import decoration.ItemSpaceDecoration;
import decoration.ItemSpaceDecoration;
import headphoto.HeadPhotoHotFragment;
import common.FragmentHelper;
import app.ui.BaseViewHolder;
import base.DisposableUtils;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.prinotra.HeadPhotoPageTransformer;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.viewmodel.HeadViewModel;
import app.viewmodel.MineViewModel;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.head_photo.activity.HeadPhotoEditorActivity;
import com.iflytek.ultraplot.function.head_photo.activity.HeadPhotoMineActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HeadPhotoFragment extends BaseFragment {

    public static final Companion companion = new Companion();

    public View aiMoreView;

    public View aiTitleView;

    public CustomTypeRecyclerView<ImageDataItem> aiRecyclerView;

    public PagerAdapter<ImageDataItem> cardAdapter;

    public HeadViewModel activityModel;

    public ViewPager2 cardPager;

    /**
     * Carousel page the timer advances from; written by onPageSelected and by each timer tick.
     */
    public int currentPosition;

    public CustomTypeRecyclerView<ImageDataItem> hotRecyclerView;

    public View hotMoreView;

    public View hotTitleView;

    public View mineView;

    public MineViewModel pageViewModel;

    /**
     * Last scroll state reported by the pager: 0 idle, 1 dragging, 2 settling.
     */
    public int scrollState;

    /**
     * Subscription of the running carousel timer, set in onSubscribe; null or disposed means no
     * timer is running.
     */
    public Disposable timerDisposable;

    public View containerView;

    public HeadPhotoPageTransformer pageTransformer = new HeadPhotoPageTransformer();

    /**
     * Keeps auto-scroll out of the user's way: dragging (state 1) stops the timer, returning to
     * idle (state 0) restarts it, and settling (state 2) changes nothing.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            scrollState = state;
            if (state != 0) {
                if (state == 1) stopAutoScroll();
            } else {
                // 定时器仍在运行时不重复启动
                Disposable disposable = timerDisposable;
                // A timer-driven smooth scroll also ends in idle while its timer is still live.
                // Without this check, every tick would restart the interval, and the next page
                // would follow after 200 ms instead of two seconds.
                boolean resumed = disposable == null || disposable.isDisposed();
                if (resumed) startAutoScroll();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the timer with pages reached by swiping, so auto-scroll continues from the
            // page the user left.
            currentPosition = position;
        }
    };

    /**
     * Routes clicks by view id: back, the mine page, the hot more page (type 0) and the AI more
     * page (type 1).
     */
    public final View.OnClickListener clickListener = view -> {
        ComponentActivity hostActivity = getActivity();
        int viewId = view.getId();

        if (viewId == ViewIds.iv_back) {
            if (hostActivity != null) hostActivity.onBackPressed();
        } else if (viewId == ViewIds.tv_photo_head_mine) {
            HeadPhotoMineActivity.Companion.start(hostActivity);
        } else if (viewId == ViewIds.tv_photo_head_hot_more) {
            openMore(0);
        } else if (viewId == ViewIds.tv_photo_head_ai_more) {
            openMore(1);
        }
    };

    public HeadViewModel fragmentModel;



    /**
     * 为所有可点击控件统一设置点击监听。
     */
    private void bindClicks(View... views) {
        // Views missing from the layout come back null from findViewById and are skipped. The
        // others get the shared clickListener wrapped by DebouncedClickListener.
        for (View view : views) {
            if (view != null) view.setOnClickListener(DebouncedClickListener.companion.wrap(clickListener));
        }
    }

    @Override
    public String getPageTag() {
        return "HeadPhotoFragment";
    }

    @Override
    public void onRetryHook() {
        // Recovers from the error state: shows the container hidden by the error path, shows
        // loading and requests both sections again. The observers registered in onActivityCreated
        // deliver the results.
        showViews(containerView);
        showLoading();
        updateSection(0);
        updateSection(1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order: load hot styles, query member type 0, then load AI styles. Each updateSection
        // hides its section's title and more link until its observer shows them.
        updateSection(0);

        HeadViewModel headViewModel = activityModel;
        if (headViewModel != null) {
            headViewModel.queryMemberType(0);
        }

        updateSection(1);

        // Both observers follow the view lifecycle, so they stop when the view is destroyed and
        // are registered again for a new view.
        final HeadViewModel model = activityModel;
        if (model != null) {
            model.allStylesView.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                @Override
                public Object invoke(Object o1) {
                    onCardsChanged((List<ImageDataItem>) o1);
                    return Unit.INSTANCE;
                }

                private void onCardsChanged(List<ImageDataItem> list) {
                    hideLoading();
                    // A null list signals a failed load: the whole container is hidden and the
                    // network error view shown, which onRetryHook later reverses.
                    if (list == null) {
                        hideViews(containerView);
                        showNetErrorView();
                    } else {
                        View[] viewArr = new View[]{hotTitleView, hotMoreView};
                        showViews(viewArr);
                        int size = list.size();
                        // Example with 20 items: items 0-4 fill the carousel, which starts on the
                        // middle page 2, and items 5-12 (eight) fill the hot list; with 9 items
                        // the hot list gets 5-8. Items past index 12 are not shown.
                        if (size > 5) {
                            // 前 5 项是轮播卡片
                            final List<ImageDataItem> subList = list.subList(0, 5);
                            PagerAdapter<ImageDataItem> cardAdapter = HeadPhotoFragment.this.cardAdapter;
                            if (cardAdapter != null) cardAdapter.setItems(subList);
                            ViewPager2 vp = cardPager;
                            if (vp != null) vp.setCurrentItem(2, false);
                            startAutoScroll();
                            // 接下来最多 8 项进底部热门列表
                            CustomTypeRecyclerView<ImageDataItem> recyclerView = hotRecyclerView;
                            if (recyclerView != null) recyclerView.setDataList(list.subList(5, Math.min(13, size)));
                        } else {
                            // With five or fewer items, all go to the carousel, which starts at
                            // size / 2 (4 items start on page 2), and the hot list keeps its
                            // earlier data. Lists of two or fewer items get no auto-scroll.
                            if (cardAdapter != null) cardAdapter.setItems(list);
                            ViewPager2 vp2 = cardPager;
                            if (vp2 != null) vp2.setCurrentItem(size / 2, false);
                            if (size > 2) startAutoScroll();
                        }
                    }
                }
            }));
            model.personalStylesView.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                @Override
                public Object invoke(Object o1) {
                    onPersonalStylesChanged((List<ImageDataItem>) o1);
                    return Unit.INSTANCE;
                }

                private void onPersonalStylesChanged(List<ImageDataItem> list) {
                    hideLoading();
                    if (list == null) {
                        hideViews(containerView);
                        showNetErrorView();
                    } else {
                        View[] viewArr = new View[]{aiTitleView, aiMoreView};
                        showViews(viewArr);
                        // For example, 20 styles show items 0-12, and 4 styles show all four.
                        CustomTypeRecyclerView<ImageDataItem> aiRv = aiRecyclerView;
                        // 底部风格列表最多展示 13 项
                        if (aiRv != null)
                            aiRv.setDataList(list.subList(0, Math.min(13, list.size())));
                    }
                }

            }));

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // AI cell heights are computed from the grid's current width in AiGridLayoutManager, so
        // after a configuration change the grid is asked to refresh its items.
        super.onConfigurationChanged(newConfig);
        final CustomTypeRecyclerView<ImageDataItem> aiRv = aiRecyclerView;
        if (aiRv != null) aiRv.notifyDataChangedWhenIdle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentModel is scoped to this fragment. activityModel and pageViewModel come from the
        // activity scope, which may be missing and leave them null; every use of activityModel
        // checks for null.
        this.fragmentModel = getViewModelProvider().get(HeadViewModel.class);
        final ViewModelProvider activityScope = getActivityViewModelProvider();
        this.activityModel = activityScope == null ? null : activityScope.get(HeadViewModel.class);


        final ViewModelProvider activityScope2 = getActivityViewModelProvider();
        this.pageViewModel = activityScope2 == null ? null : activityScope2.get(MineViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(LayoutRes.fragment_head_photo_view, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the timer so it no longer drives a pager whose view is gone.
        stopAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // openMore hides this fragment under a more page, so the carousel pauses while hidden and
        // resumes when going back shows it again.
        if (!hidden) startAutoScroll();
        else stopAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while a more page hides this fragment, so resuming under that page
        // does not start the carousel.
        final boolean attachedAndShown = isVisible();
        if (attachedAndShown) startAutoScroll();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each view field is assigned before the init method that reads it. All of them are set
        // before the observers in onActivityCreated can run.
        View findViewById = view.findViewById(ViewIds.iv_back);
        bindClicks(findViewById);

        containerView = view.findViewById(ViewIds.cl_photo_head_container);
        mineView = view.findViewById(ViewIds.tv_photo_head_mine);
        bindClicks(mineView);
        hotMoreView = view.findViewById(ViewIds.tv_photo_head_hot_more);
        hotTitleView = view.findViewById(ViewIds.tv_photo_head_hot_title);

        aiMoreView = view.findViewById(ViewIds.tv_photo_head_ai_more);
        aiTitleView = view.findViewById(ViewIds.tv_photo_head_ai_title);

        bindClicks(hotMoreView, aiMoreView);

        cardPager = view.findViewById(ViewIds.vp_photo_head_hot);
        initCardPager();

        hotRecyclerView = view.findViewById(ViewIds.rv_photo_head_hot);
        initHotRecycler();

        aiRecyclerView = view.findViewById(ViewIds.rv_photo_head_ai);
        initAiRecycler();


    }

    /**
     * 根据类型隐藏对应的标题视图，并加载该类型的数据
     */
    public final void updateSection(int type) {
        // Type 0 is the hot section (carousel and hot list) and 1 the AI grid. Any other value
        // hides nothing but is still passed to loadStyles.
        if (type != 0) {
            if (type == 1) {
                hideViews(aiTitleView, aiMoreView);
            }
        } else {
            hideViews(hotTitleView, hotMoreView);
        }
        HeadViewModel headViewModel = activityModel;
        if (headViewModel != null) {
            headViewModel.loadStyles(type);
        }
    }

    /**
     * 读取卡片列表，没有则返回空列表。
     */
    public final List<ImageDataItem> getCardItems() {
        // Returns an empty list when the adapter is not created yet or has no items, so
        // startAutoScroll can count cards without null checks.
        PagerAdapter<ImageDataItem> pagerAdapter = cardAdapter;
        List<ImageDataItem> f = pagerAdapter == null ? null : pagerAdapter.getItems();
        return f == null ? CollectionsKt.emptyList() : f;
    }

    public final void initAiRecycler() {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Three columns; AiGridLayoutManager sets each cell's height to a third of the inner
        // width.
        final AiGridLayoutManager gridLayoutManager = new AiGridLayoutManager(activity, 3);
        final CustomTypeRecyclerView<ImageDataItem> aiRv = aiRecyclerView;

        if (aiRv != null) {
            aiRv.setLayoutManager(gridLayoutManager);
            // With no item animator, replacing the list does not animate changes or moves.
            aiRv.setItemAnimator(null);
            aiRv.addItemDecoration(new ItemSpaceDecoration(3, Dimens.INSTANCE.getDp8(), 0, 0, 12, null));

            // Each inflated AI item gets a holder that calls back into this fragment's openEditor.
            aiRv.registerDefaultViewHolder(LayoutRes.layout_head_photo_ai_item, new Function1<View, BaseViewHolder<ImageDataItem>>() {
                @Override
                public BaseViewHolder<ImageDataItem> invoke(View v) {
                    return new AiItemViewHolder(v, HeadPhotoFragment.this);
                }
            });
        }
    }

    public final void initHotRecycler() {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        final Dimens dimens = Dimens.INSTANCE;
        // Horizontal hot list; the 12 dp space and 16 dp end values are passed to the item
        // decoration.
        final HotLinearLayoutManager layoutManager = new HotLinearLayoutManager(activity);
        final CustomTypeRecyclerView<ImageDataItem> hotRv = hotRecyclerView;
        final int space = dimens.getDp12();
        final int end = dimens.getDp16();

        if (hotRv != null) {
            hotRv.setLayoutManager(layoutManager);
            hotRv.setItemAnimator(null);

            hotRv.addItemDecoration(new ItemSpaceDecoration(space, false, true, false, 0, 0, end, end, 58, null));

            hotRv.registerDefaultViewHolder(LayoutRes.layout_head_photo_hot_item, new Function1<View, BaseViewHolder<ImageDataItem>>() {
                @Override
                public BaseViewHolder<ImageDataItem> invoke(View v) {
                    return new HotItemViewHolder(v, HeadPhotoFragment.this);
                }
            });
        }
    }

    public final void initCardPager() {
        ViewPager2 pager = cardPager;
        if (pager == null) return;
        // The adapter is stored in the field before its layout is registered, so getCardItems and
        // the card observer use this same instance.
        PagerAdapter<ImageDataItem> adapter = new PagerAdapter<>();
        cardAdapter = adapter;
        pager.setAdapter(adapter);

        if (cardAdapter != null) {
            cardAdapter.registerLayout(LayoutRes.layout_photo_head_card_item, new Function1<View, BaseViewHolder<ImageDataItem>>() {
                @Override
                public BaseViewHolder<ImageDataItem> invoke(View v) {
                    return new CardItemViewHolder(v, HeadPhotoFragment.this);
                }
            });
        }
        pager.setPageTransformer(pageTransformer);
        // Keeps up to three pages on each side of the current card created, so nearby cards exist
        // while the transformer runs.
        pager.setOffscreenPageLimit(3);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pager.setOffscreenPageLimit(3);
        // Unregistering first means calling initCardPager again never adds the callback twice.
        pager.unregisterOnPageChangeCallback(pageChangeCallback);
        pager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * 打开更多页面，type 0 为热门，1 为 AI。
     */
    public final void openMore(int type) {
        // The tag and the fragment are chosen by the same test: 0 opens the hot page, and any
        // other value opens the AI page.
        final String str = type == 0 ? "fragment_head_photo_hot_tag" : "fragment_head_photo_ai_tag";
        final Bundle bundle = new Bundle();

        final Fragment hotFragment = type == 0 ? new HeadPhotoHotFragment() : new HeadPhotoAIFragment();

        final FragmentTransaction transaction = FragmentHelper.beginTransaction(getParentFragmentManager());
        hotFragment.setArguments(bundle);
        // The more page is added over this one, which is hidden, not removed. addToBackStack lets
        // back undo both steps and show this fragment again.
        transaction.add(ViewIds.fl_activity_head_photo, hotFragment, str);
        transaction.hide(this);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * 打开头像编辑页，type 0 为热门，1 为 AI。
     */
    public final void openEditor(final ImageDataItem item, final int type) {
        // No editor is started without a host activity.
        final FragmentActivity hostActivity = getActivity();
        if (hostActivity == null) return;
        final Bundle bundle = new Bundle();
        // The editor receives type (0 for carousel or hot, 1 for AI), the item's name as title,
        // its image URL as path, and its id.
        bundle.putInt("type", type);
        bundle.putString("title", item.getImgName());
        bundle.putString("path", item.imgUrl);
        bundle.putString("id", item.id);
        HeadPhotoEditorActivity.Companion.start(hostActivity, bundle);
    }

    public final void startAutoScroll() {
        // Disposes any previous timer first, so repeated calls replace the timer instead of
        // stacking several.
        stopAutoScroll();
        ViewPager2 pager = cardPager;
        if (pager == null) return;
        // The card count is read once per start. A new card list needs another call, which the
        // card observer makes when the list has more than two items.
        final int count = getCardItems().size();
        if (currentPosition > count) currentPosition = 0;
        // First tick after 200 ms, then every 2000 ms. With 5 cards starting on page 2, the pages
        // go 3, 4, 0, 1, 2 and repeat, each by a smooth scroll.
        Observable.interval(200L, 2000L, TimeUnit.MILLISECONDS).compose(DisposableUtils.applySchedulers()).subscribe(new BaseAppUtils.SimpleObserver<Long>() {

            @Override
            public void onValue(Long v) {
                currentPosition += 1;
                if (currentPosition > count - 1) currentPosition = 0;
                pager.setCurrentItem(currentPosition, true);

            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Stored so stopAutoScroll and the idle check in pageChangeCallback can reach this
                // timer.
                timerDisposable = d;
            }
        });

    }


    public final void stopAutoScroll() {
        // Leaves timerDisposable disposed, which the idle check in pageChangeCallback reads as no
        // running timer.
        DisposableUtils.dispose(timerDisposable);
    }

    public static final class Companion {
        public Companion() {}
    }
}
