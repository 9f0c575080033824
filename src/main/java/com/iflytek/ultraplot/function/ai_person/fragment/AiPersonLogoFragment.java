/*
 * Screen for creating a logo: the user types a name and description or taps a sample in a
 * two-column grid. Either way generateLogo packs strings into a Bundle, hides this fragment and
 * pushes an AiPersonAgainShowFragment onto the back stack. onCreate reads the view models and the
 * "path" argument, onViewCreated binds views, builds the grid and hides the content, and
 * onActivityCreated starts observers, loads the sample list and registers the keyboard listener.
 * The list load reveals the content on success or shows the network error view, whose retry
 * reloads it.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment2;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.common.views.ClickAndInputView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import app.storage.KeyboardUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;

import app.state.AppContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;

import app.util.ImageLoader;
import app.util.StatsReporter;
import app.util.UrlOpener;

import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

public final class AiPersonLogoFragment extends BaseFragment2 {
    public static final Companion Companion = new Companion();

    // 视图组件
    public String mPath;
    public View fl_content;
    public ImageView iv_person_er_src;
    public ClickAndInputView caiv_logo_name;
    public ClickAndInputView caiv_desc_content;
    public View v_person_er_gen;
    public CustomTypeRecyclerView<ImageDataItem> rv_person_er_logo;

    // 数据相关
    public ShangViewModel shangViewModel;

    /**
     * One handler shared by the generate button and the VIP view; the generate button always takes
     * the user-defined route, because the default bridge passes a null imgId.
     */
    public final View.OnClickListener mOnClickListener = view -> {
        int id = view.getId();
        if (id == ViewIds.v_person_er_gen) {
            generateLogo$default(this, null, 1, null);
        } else if (id == ViewIds.v_restrict_vip_1) {
            openVipPage("logo");
        }
    };

    /**
     * Used both for the GridLayoutManager span and to split the content width into column widths,
     * including in the holders.
     */
    public final int mSpanCount = 2;

    // 软键盘高度变化回调
    public final KeyboardUtils.ImeHeightListener onImeHeightChanged = imeHeight -> onImeHeightChange(imeHeight);

    /**
     * Static bridges let the holder class reach this fragment's private members.
     */
    public static final void access$onTryItemSelected(AiPersonLogoFragment fragment, ImageDataItem item, int position) {
        fragment.onTryItemSelected(item, position);
    }

    public static final int access$getSpanCount(AiPersonLogoFragment fragment) {
        return fragment.mSpanCount;
    }

    public static final void access$setViewHeight(AiPersonLogoFragment fragment, View view, int height) {
        fragment.setViewHeight(view, height);
    }

    private final void onTryItemSelected(ImageDataItem item, int position) {
        generateLogo(item.id);
    }

    /**
     * The button is null until onViewCreated binds it, hence the check.
     */
    private final void setGenBtnEnable(boolean enable) {
        View genView = this.v_person_er_gen;
        if (genView != null) {
            genView.setEnabled(enable);
        }
    }

    /**
     * @param imgId 如果不为空，就是使用示例，为空才是用户自己定义的
     */
    private final void generateLogo(String imgId) {
        hideLoadingDialog(true);

        // A non-empty imgId marks a sample; null or empty means user input, and the bundle branch
        // below uses the same test, so tracking and payload always agree.
        if (imgId != null && imgId.length() != 0) {
            trackTryEvent(imgId);
        } else {
            StatsReporter.INSTANCE.trackEvent("IP_Logo_start", StringIds.IP_Logo_start, StringIds.IP_Logo_start_desc);
        }

        // 直接跳转到AiPersonAgainShowFragment
        Bundle bundle = new Bundle();
        ArrayList<String> logoArrayList = new ArrayList<>();
        // The sample list is [imgId, path] and the user list is [name, desc, path], each under its
        // own key; missing values become "", e.g. name "Cat", no description and no path give
        // ["Cat", "", ""].
        if (imgId != null && imgId.length() != 0) {
            logoArrayList.add(imgId);
            String path = this.mPath;
            logoArrayList.add(path != null ? path : "");

            bundle.putStringArrayList("ai_person_again_logo_list_try", logoArrayList);
        } else {
            ClickAndInputView nameView = this.caiv_logo_name;
            String name;
            if (nameView == null || (name = nameView.getEditText()) == null) {
                name = "";
            }
            ClickAndInputView descView = this.caiv_desc_content;
            String desc;
            if (descView == null || (desc = descView.getEditText()) == null) {
                desc = "";
            }
            logoArrayList.add(name);
            logoArrayList.add(desc);
            String path = this.mPath;
            logoArrayList.add(path != null ? path : "");

            bundle.putStringArrayList("ai_person_again_logo_list_user", logoArrayList);
        }

        // Hiding instead of replacing keeps this fragment and its input alive, and the back-stack
        // entry lets Back return to it.
        FragmentTransaction transaction = UrlOpener.beginTransaction(getParentFragmentManager());
        transaction.hide(this);
        transaction.addToBackStack(null); // 可以返回
        Fragment fragment = new AiPersonAgainShowFragment();
        fragment.setArguments(bundle);
        transaction.add(ViewIds.fl_activity_ai_person_again, fragment, "fragment_ai_person_again_show_tag");
        transaction.commit();
    }

    /**
     * Default-argument bridge: when bit 0 of mask is set, imgId is replaced by null.
     */
    public static void generateLogo$default(AiPersonLogoFragment fragment, String imgId, int mask, Object marker) {
        fragment.generateLogo((mask & 1) != 0 ? null : imgId);
    }

    private final void initContent() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The content width is the screen width minus 20 dp, split evenly over the columns; the
        // IntRef is shared with every holder, which may overwrite it.
        int contentWidth = UtilsBridge.getScreenWidth() - Dimens.Companion.getDp20();
        Ref.IntRef columnWidth = new Ref.IntRef();
        int spanCount = this.mSpanCount;
        columnWidth.element = contentWidth / spanCount;
        // Each layout-params check forces the width to the current shared column width and the
        // height to WRAP_CONTENT, then accepts the params, so cells follow any later column-width
        // change.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                if (lp != null) {
                    lp.width = columnWidth.element;
                }
                if (lp != null) {
                    lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                }
                return true;
            }
        };

        CustomTypeRecyclerView<ImageDataItem> recyclerView = this.rv_person_er_logo;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null); // 取消item动画
            // contentWidth is captured now, so holders can tell whether the screen width has
            // changed since.
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_my_person_try_item,
                    v -> new AiPersonLogoFragment$TryItemFactory$TryItemHolder(v, contentWidth, columnWidth, this, activity));
        }
    }

    private final void onImeHeightChange(int imeHeight) {
        logDebug("softInputChangedHeight, imeHeight:" + imeHeight);
        // A positive height means the keyboard is open and its height is saved; zero means it
        // closed and input focus is dropped.
        if (imeHeight > 0) {
            saveKeyboardHeight(imeHeight);
        } else {
            clearInputFocus();
        }
    }

    /**
     * IP_Logo_try 事件
     */
    private final void trackTryEvent(String imgId) {
        // Event name and description come from string resources, and the chosen sample travels as
        // "user_try:" followed by its id.
        HashMap<String, String> params = new HashMap<>();
        String eventName = ResUtils.getString3(StringIds.IP_Logo_try);
        params.put("event_name", eventName);
        String eventDesc = ResUtils.getString3(StringIds.IP_Logo_try_desc);
        params.put("event_desc", eventDesc);
        params.put("event_property", "user_try:" + imgId);
        StatsReporter.onEvent("IP_Logo_try", params);
    }

    private final void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                // Null views are skipped; each remaining view gets its own debounced wrapper
                // around the shared handler.
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(mOnClickListener));
            }
        }
    }

    public final void loadLogoList() {
        showLoading();
        ShangViewModel viewModel = this.shangViewModel;
        if (viewModel != null) {
            LiveData data = ShangViewModel.fetchImageListDefaults(viewModel, 1, null, null, 6, null);
            if (data != null) {
                LifecycleOwner owner = getViewLifecycleOwner();
                // The result pair holds the item list and an error message; a null list is treated
                // as empty.
                Function1<Pair<? extends List<ImageDataItem>, String>, Unit> onResult = pair -> {
                    releasePresenter();
                    List<ImageDataItem> items = pair.getFirst();
                    if (items == null) {
                        items = kotlin.collections.CollectionsKt.emptyList();
                    }
                    CharSequence errorMsg = pair.getSecond();
                    unlockClick();

                    // Any non-empty error message hides the content and shows the error view, even
                    // when items came back.
                    if (errorMsg != null && errorMsg.length() != 0) {
                        hideViews(fl_content);
                        showNetErrorView();
                    } else {
                        showViews(fl_content);
                        hideNetErrorView();
                        CustomTypeRecyclerView<ImageDataItem> recyclerView = rv_person_er_logo;
                        if (recyclerView != null) {
                            recyclerView.setDatas(items);
                        }
                    }
                    return Unit.INSTANCE;
                };
                // Bound to the view lifecycle owner, so results arriving after the view is
                // destroyed are not delivered.
                data.observe(owner, new AiPersonLogoFragment$LiveDataObserver(onResult));
            }
        }
    }

    @Override
    public String getPageTag() {
        return "AiPersonLogoFragment";
    }

    @Override
    public void onRetryHook() {
        // Called on retry from the network error view, to run the same load again.
        loadLogoList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppContainer appContainer = AppContainer.Companion.getInstance();
        // Both observers are tied to the view lifecycle and stop with it.
        appContainer.getUserInfoData().observe(getViewLifecycleOwner(), userInfoObserver);
        appContainer.getNetworkStateData().observe(getViewLifecycleOwner(), networkStateObserver);
        loadLogoList();
        // The list load above starts even without an activity; only the keyboard listener needs
        // one.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // 监听虚拟键盘高度变化
        KeyboardUtils.addImeListener(activity, onImeHeightChanged);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CustomTypeRecyclerView<ImageDataItem> recyclerView = this.rv_person_er_logo;
        if (recyclerView != null) {
            // After a configuration change the list is asked to refresh its data once idle.
            recyclerView.notifyDataChangedWhenIdle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shangViewModel = newViewModelProvider().get(ShangViewModel.class);
        pageConfig = newViewModelProvider().get(MineViewModel.class);
        Bundle arguments = getArguments();
        // mPath stays null when the fragment was created without arguments.
        mPath = arguments != null ? arguments.getString("path") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutRes.fragment_ai_person_logo_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<ImageDataItem> recyclerView = this.rv_person_er_logo;
        if (recyclerView != null) {
            // The list is cleared and the activity's soft input mode restored when the view goes
            // away, matching the keyboard listener added in onActivityCreated.
            recyclerView.clear();
        }
        Activity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.restoreSoftInputMode(activity.getWindow());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The VIP view is stored in contentView and wired to the shared click handler.
        setClickListeners(contentView = view.findViewById(ViewIds.v_restrict_vip_1));

        fl_content = view.findViewById(ViewIds.sv_person_er_logo);
        iv_person_er_src = view.findViewById(ViewIds.iv_person_er_src);
        caiv_logo_name = view.findViewById(ViewIds.caiv_logo_name);
        boolean shortNameMode = App.Companion.isShortNameMode();
        ClickAndInputView nameView = this.caiv_logo_name;
        if (nameView != null) {
            // Name length is capped at 6 characters in short-name mode, otherwise 20.
            nameView.setMaxLength(shortNameMode ? 6 : 20);
        }

        ClickAndInputView nameView1 = this.caiv_logo_name;
        if (nameView1 != null) {
            // The generate button is enabled only while the name is non-empty.
            nameView1.setOnParamListener(s -> setGenBtnEnable(!(s == null || s.length() == 0)));
        }
        caiv_desc_content = view.findViewById(ViewIds.caiv_desc_content);
        setClickListeners(v_person_er_gen = view.findViewById(ViewIds.v_person_er_gen));
        rv_person_er_logo = view.findViewById(ViewIds.rv_person_er_logo);

        // Must run after rv_person_er_logo is assigned; with a null list the grid is not set up at
        // all.
        initContent();

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ImageView srcView = this.iv_person_er_src;
        if (srcView != null) {
            ImageLoader.loadImageWithDefaults(activity, this.mPath, srcView, null, null, 24, null);
        }
        // Content stays hidden until loadLogoList succeeds, and generation stays disabled until a
        // name is typed.
        hideViews(fl_content);
        setGenBtnEnable(false);
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Returns the same string as getPageTag.
         */
        public final String getTAG() {
            return "AiPersonLogoFragment";
        }
    }
}
