/*
 * Drives a prompt editor for image generation: the user types text, picks a composition count and
 * an aspect ratio from two grids, and may accept inspiration tips fetched through AiGenViewModel
 * before handing everything to AiGenImageFragment. Text edits reach scheduleInspiration, whose 2 s
 * debounce calls requestInspiration. The reply fills the tip row, and tapping a tip writes its
 * text back while tipSelected suppresses another request. Choices live in the selected flags of
 * the items held by the two grids, and getSelectedNum and getSelectedSize read them back. View
 * fields are bound in onViewCreated, so the selection and prompt setup in onActivityCreated relies
 * on that having run first.
 */
package com.iflytek.ultraplot.function.ai_gen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;

import kotlin.Pair;

import app.base.BaseFragment2;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.MonitorEditText;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextPromptData;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomImagePromptDataTb;
import com.iflytek.ultraplot.function.ai_gen.activity.AiGenActivity;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import app.storage.KeyboardUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;

import event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import account.AccountManager;
import app.state.AppContainer;

import preview.ProcessItem;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util.ImageLoader;
import app.util.StatsReporter;
import app.util.UrlOpener;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.EditTextUtils;
import app.util2.ResUtils;

import app.viewmodel.AiGenViewModel;

/**
 * AI 生图编辑页：输入提示词，选择构图数量与画面比例，获取灵感提示语，并跳转到生成结果页。
 */
public final class AiGenEditorFragment extends BaseFragment2 {

    public static final Companion Companion = new Companion(null);

    /**
     * 默认构图名称（单图）。
     */
    public final String defaultStyleName;
    public ImageView iv_ai_gen_editor_style;
    /**
     * Template style read from the "style" argument and passed unchanged to the result page under
     * the same key.
     */
    public String style;
    public String templateName;
    public View tv_ai_gen_edit_clear;
    /**
     * Carries three hooks set in onViewCreated: textWatcher for the button and clear control,
     * focusListener, and the OnTextChangeListener that schedules inspiration.
     */
    public MonitorEditText et_ai_gen_editor_input;
    public View ll_inspiration_loading;
    public ImageView iv_inspiration_loading;
    public TextView tv_ai_gen;
    public View fl_ai_gen_editor_selector;
    public CustomTypeRecyclerView<ImageTabDataItem> ctrv_ai_gen_editor_num;
    public CustomTypeRecyclerView<ImageTabDataItem> ctrv_ai_gen_editor_size;
    public CustomTypeRecyclerView<TabDataItem> rv_tip;
    public TextView tv_num;
    public TextView tv_size;
    public ImageView iv_num;
    public ImageView iv_size;
    /**
     * Prompt records delivered by the view model's prompt list; null until the first delivery, and
     * applyNumSelection treats null as an empty list.
     */
    public List<? extends RoomImagePromptDataTb> promptList;
    public AiGenViewModel viewModel;
    /**
     * Handed to the composition grid by initNumRV; after that, selection is read and changed
     * through getNumItems, which asks the grid for its data list.
     */
    public final List<ImageTabDataItem> numItems;
    /**
     * Seven ratio choices handed to the size grid by initSizeRV; each item's name is the ratio
     * string sent as "ratio" and matched by restoreEditorState.
     */
    public final List<ImageTabDataItem> sizeItems;
    /**
     * Style name sent with each inspiration request; it starts as defaultStyleName and
     * selectNumItem replaces it for grid positions 0 to 3.
     */
    public String currentStyleName;
    public final TextWatcher textWatcher;
    public final View.OnFocusChangeListener focusListener;
    public final View.OnClickListener clickListener;
    /**
     * Fallback that reports a zero keyboard height 100 ms after this fragment hides the keyboard,
     * in case no real callback arrives first.
     */
    public final Runnable keyboardHiddenRunnable;
    /**
     * Replays keyboardHeight through onImeHeightChanged after a tip is chosen while the keyboard
     * was not visible.
     */
    public final Runnable keyboardShownRunnable;
    public final KeyboardUtils.ImeHeightListener keyboardListener;
    /**
     * True from the start of requestInspiration until its reply, cancelInspirationRequest or an
     * emptied field; while it is true, scheduleInspiration ignores text changes.
     */
    public boolean requesting;
    /**
     * 输入停顿 2 秒后请求灵感提示语。
     */
    public final Runnable inspirationTimeoutRunnable;

    /**
     * Items and listener objects are built once per fragment instance, so they outlive a recreated
     * view; the listeners read the view fields at call time.
     */
    public AiGenEditorFragment() {
        String str = ResUtils.getString3(StringIds.str_img_single);
        this.defaultStyleName = str;
        this.numItems = CollectionsKt.mutableListOf(
                new ImageTabDataItem(str, DrawableIds.ic_pic_num_big_1, DrawableIds.selector_pic_num_1, 0, "single", null, true, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194216, null),
                new ImageTabDataItem(ResUtils.getString3(StringIds.str_img_double), DrawableIds.ic_pic_num_big_2, DrawableIds.selector_pic_num_2, 0, "double", null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194280, null),
                new ImageTabDataItem(ResUtils.getString3(StringIds.str_img_third), DrawableIds.ic_pic_num_big_3, DrawableIds.selector_pic_num_3, 0, "triple", null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194280, null),
                new ImageTabDataItem(ResUtils.getString3(StringIds.str_img_four), DrawableIds.ic_pic_num_big_4, DrawableIds.selector_pic_num_4, 0, "quad", null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194280, null)
        );
        this.sizeItems = CollectionsKt.mutableListOf(
                new ImageTabDataItem("1:1", DrawableIds.selector_tool_crop_1_1_crop, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194300, null),
                new ImageTabDataItem("2:3", DrawableIds.selector_tool_crop_2_3_crop, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194300, null),
                new ImageTabDataItem("3:4", DrawableIds.selector_tool_crop_3_4_crop, 0, 0, null, null, true, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194236, null),
                new ImageTabDataItem("9:16", DrawableIds.selector_tool_crop_9_16_crop, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194300, null),
                new ImageTabDataItem("3:2", DrawableIds.selector_tool_crop_3_2_crop, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194300, null),
                new ImageTabDataItem("4:3", DrawableIds.selector_tool_crop_4_3_crop, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194300, null),
                new ImageTabDataItem("16:9", DrawableIds.selector_tool_crop_16_9_crop, 0, 0, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194300, null)
        );
        this.currentStyleName = str;
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged acts. A null or zero-length text disables the generate
                // button, hides the clear control and resets requesting, so the next typed
                // character can schedule a fresh request.
                boolean empty = editable == null || editable.length() == 0;
                setGenerateButtonEnabled(!empty);
                if (empty) {
                    requesting = false;
                }
                if (empty) {
                    invisibleViews(tv_ai_gen_edit_clear);
                } else {
                    showViews(tv_ai_gen_edit_clear);
                }
            }
        };
        this.focusListener = (view, hasFocus) -> {
        };
        // Dispatches by view id. Every branch except the clear control ends in
        // resetSelectorsAndScheduleHide, so the keyboard is dismissed after opening a grid,
        // generating or opening the VIP page.
        this.clickListener = v -> {
            getActivity();
            int id = v.getId();
            if (id == ViewIds.v_restrict_vip_1) {
                openVipPage("AI生梗图");
            } else if (id == ViewIds.tv_ai_gen) {
                // Closes the grids and drops the bar highlight before the result page is shown.
                // Passing true tracks the event and gives an existing result page the new
                // arguments.
                hideSelectors();
                setNumSelected(false);
                setSizeSelected(false);
                openImageFragment(true);
            } else if (id == ViewIds.tv_ai_gen_edit_clear) {
                // Acts only while the clear control is visible; the watcher hides it whenever the
                // text is empty, so a tap on an empty field does nothing.
                if (isViewVisible(tv_ai_gen_edit_clear)) {
                    AppCompatEditText inputText = et_ai_gen_editor_input;
                    if (inputText != null) {
                        Editable text = inputText.getText();
                        if (text != null) {
                            text.clear();
                        }
                    }
                }
                // Returning here skips the keyboard hide below, so clearing the text leaves the
                // keyboard and focus as they were.
                return;
            } else if (id == ViewIds.ll_num) {
                // Reopening an already visible grid changes nothing except the common keyboard
                // hide. Otherwise the size grid closes and the count grid opens, and
                // applyNumSelection(true, false, false) highlights the bar and shows the chosen
                // name and icon without replacing the typed text.
                if (!isViewVisible(ctrv_ai_gen_editor_num)) {
                    setSizeSelected(false);
                    hideViews(ctrv_ai_gen_editor_size);
                    showViews(fl_ai_gen_editor_selector, ctrv_ai_gen_editor_num);
                    applyNumSelection(true, false, false);
                }
            } else if (id == ViewIds.ll_size) {
                // Mirror of the count branch; applySizeSelection(true, false) swaps the
                // placeholder ratio label for the chosen ratio's name and icon.
                if (!isViewVisible(ctrv_ai_gen_editor_size)) {
                    setNumSelected(false);
                    applySizeSelection(true, false);
                    hideViews(ctrv_ai_gen_editor_num);
                    showViews(fl_ai_gen_editor_selector, ctrv_ai_gen_editor_size);
                }
            }
            // The keyboard has to go because onImeHeightChanged closes both grids whenever a
            // positive height is reported; the delayed fallback also clears input focus.
            resetSelectorsAndScheduleHide();
        };
        // All three keyboard paths funnel into onImeHeightChanged: a forced zero, a replay of
        // keyboardHeight, and real heights reported by KeyboardUtils.
        this.keyboardHiddenRunnable = () -> onImeHeightChanged(0);
        this.keyboardShownRunnable = () -> onImeHeightChanged(keyboardHeight);
        this.keyboardListener = height -> onImeHeightChanged(height);
        this.inspirationTimeoutRunnable = () -> {
            logDebug("2s时间到");
            requestInspiration();
        };
    }

    /**
     * Refreshes the count half of the bar from the grid's selected item and returns early when
     * none is selected. With isLayout, the label shows the str_layout placeholder and the icon is
     * hidden; otherwise the item name and its getImgRes2 icon appear. With shouldApplyPrompt, the
     * first prompt whose compositionType equals the item's imgUrl replaces the input text. If two
     * stored prompts match, only the earlier one in list order is used, and with no match the text
     * stays. showImage sets the highlight.
     */
    public final void applyNumSelection(boolean showImage, boolean isLayout, boolean shouldApplyPrompt) {
        ImageTabDataItem item;
        item = getSelectedNum();
        if (item == null) {
            return;
        }
        TextView tv_num;
        tv_num = this.tv_num;
        if (tv_num != null) {
            tv_num.setText(isLayout ? getString(StringIds.str_layout) : item.name);
        }
        if (isLayout) {
            hideViews(iv_num);
        } else {
            showViews(iv_num);
            ImageView iv_num;
            iv_num = this.iv_num;
            if (iv_num != null) {
                iv_num.setImageResource(item.getImgRes2());
            }
        }
        List<? extends RoomImagePromptDataTb> promptList = this.promptList;
        if (promptList == null) {
            promptList = CollectionsKt.emptyList();
        }
        ArrayList matchedList = new ArrayList();
        for (Object obj : promptList) {
            if (Intrinsics.areEqual(((RoomImagePromptDataTb) obj).compositionType, item.imgUrl)) {
                matchedList.add(obj);
            }
        }
        RoomImagePromptDataTb matchedPrompt = (RoomImagePromptDataTb) CollectionsKt.firstOrNull(matchedList);
        if (matchedPrompt != null && shouldApplyPrompt) {
            TextView textView = this.et_ai_gen_editor_input;
            if (textView != null) {
                // setText runs textWatcher, so the generate button and clear control follow the
                // new prompt text.
                textView.setText(matchedPrompt.content);
            }
        }
        setNumSelected(showImage);
    }

    /**
     * Size counterpart of applyNumSelection, without any prompt handling. keepDefaultLayout shows
     * the str_ratio placeholder with no icon; otherwise the selected ratio's name and imgRes icon
     * are shown. Does nothing while no ratio is selected.
     */
    public final void applySizeSelection(boolean selected, boolean keepDefaultLayout) {
        ImageTabDataItem item;
        item = getSelectedSize();
        if (item == null) {
            return;
        }
        TextView tv_size;
        tv_size = this.tv_size;
        if (tv_size != null) {
            tv_size.setText(keepDefaultLayout ? getString(StringIds.str_ratio) : item.name);
        }
        if (keepDefaultLayout) {
            hideViews(iv_size);
        } else {
            showViews(iv_size);
            ImageView iv_size;
            iv_size = this.iv_size;
            if (iv_size != null) {
                iv_size.setImageResource(item.imgRes);
            }
        }
        setSizeSelected(selected);
    }

    /**
     * Used before each new debounce, when opening the result page and when this fragment is
     * hidden. It clears the flag so scheduleInspiration works again and asks the view model to
     * drop the running request.
     */
    public final void cancelInspirationRequest() {
        hideInspirationLoading();
        this.requesting = false;
        AiGenViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.disposeInspirationRequest();
        }
    }

    /**
     * Reached when the keyboard height falls to zero, so the caret goes away once the keyboard is
     * closed.
     */
    public final void clearInputFocus() {
        View inputView = this.et_ai_gen_editor_input;
        if (inputView != null) {
            inputView.clearFocus();
        }
    }

    /**
     * The Glide request is cleared only while the activity passes the isActivityAlive check, then
     * the drawable is dropped so the loading animation stops.
     */
    public final void hideInspirationLoading() {
        hideViews(ll_inspiration_loading);
        ImageView imageView = this.iv_inspiration_loading;
        if (imageView == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity)) {
            Glide.with(activity).clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    public final void hideSelectors() {
        hideViews(fl_ai_gen_editor_selector, ctrv_ai_gen_editor_num, ctrv_ai_gen_editor_size, ll_inspiration_loading);
    }

    /**
     * Two-column grid over the four counts. Removing the item animator keeps the whole-list
     * refresh after each pick from playing change animations.
     */
    public final void initNumRV() {
        FragmentActivity activity = getActivity();
        NumLayoutManager layoutManager = new NumLayoutManager(activity, 2);
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = this.ctrv_ai_gen_editor_num;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_ai_gen_num_size_item, v -> {
                return new NumSizeViewHolder(v, this);
            });
            recyclerView.setDatas(this.numItems);
        }
    }

    /**
     * Four columns over seven ratios give a row of four and a row of three. The animator and
     * holder setup match the count grid.
     */
    public final void initSizeRV() {
        FragmentActivity activity = getActivity();
        UtilsBridge.getScreenWidth();
        SizeLayoutManager layoutManager = new SizeLayoutManager(activity, 4);
        CustomTypeRecyclerView<ImageTabDataItem> recyclerView = this.ctrv_ai_gen_editor_size;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_ai_gen_num_size_item2, v -> {
                return new SizeViewHolder(v, this);
            });
            recyclerView.setDatas(this.sizeItems);
        }
    }

    /**
     * Unlike the grid setups, it stops when no activity is attached. No data is set here:
     * requestInspiration fills the row, and several paths empty it.
     */
    public final void initTipRV() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TipLayoutManager layoutManager = new TipLayoutManager(activity);
        CustomTypeRecyclerView<TabDataItem> recyclerView = this.rv_tip;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.registerDefaultViewHolder(LayoutRes.layout_ai_gen_tip_item, v -> {
                return new TipViewHolder(v, this);
            });
        }
    }

    @Override
    public String getPageTag() {
        return "AiGenEditorFragment";
    }

    /**
     * When the result page already exists, re-shows it without tracking or new arguments and
     * reports the call as handled; otherwise defers to the base class.
     */
    @Override
    public boolean hideLoadingIfShown() {
        Object obj = getParentFragmentManager().findFragmentByTag("fragment_ai_gen_image_tag");
        if ((obj instanceof AiGenImageFragment ? (AiGenImageFragment) obj : null) != null) {
            openImageFragment(false);
            return true;
        }
        return super.hideLoadingIfShown();
    }

    /**
     * Runs after onViewCreated, so the style image view and the grids are bound. Reads url, name
     * and style from the arguments and shows the url image. It also starts the prompt list load
     * for logged-in users and registers the keyboard listener that onDestroyView removes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("url");
            this.templateName = arguments.getString("name");
            this.style = arguments.getString("style");
            ImageView imageView = this.iv_ai_gen_editor_style;
            if (imageView != null) {
                ImageLoader.loadImage$default(activity, url, imageView, null, 8, null);
            }
        }
        AppContainer container = AppContainer.Companion.getInstance();
        container.getUserInfo().observe(getViewLifecycleOwner(), this.userInfoObserver);
        container.getNetworkState().observe(getViewLifecycleOwner(), this.networkStateObserver);
        refreshIfLoggedIn();
        AiGenViewModel aiGenViewModel = this.viewModel;
        if (aiGenViewModel != null) {
            aiGenViewModel.getPromptList().observe(getViewLifecycleOwner(), new CallbackObserver(it -> {
                this.promptList = (List<? extends RoomImagePromptDataTb>) it;
                // Every delivery of the prompt list keeps the count placeholder. If a prompt
                // matches the selected composition, it also overwrites the input text with that
                // prompt.
                applyNumSelection(false, true, true);
                return Unit.INSTANCE;
            }));
        }
        // Starts the ratio half of the bar on its placeholder label until the user picks a ratio.
        applySizeSelection(false, true);
        KeyboardUtils.registerSoftInputChangedListener(activity, this.keyboardListener);
    }

    /**
     * The view model is obtained before any view callback, so onActivityCreated finds it set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = newViewModelProvider().get(AiGenViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewContainer, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.fragment_ai_gen_editor_view, viewContainer, false);
        return inflate;
    }

    /**
     * Removes the watcher and focus listener added in onViewCreated, unregisters the keyboard
     * listener added in onActivityCreated and clears the loading image.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideInspirationLoading();
        TextView textView = this.et_ai_gen_editor_input;
        if (textView != null) {
            textView.removeTextChangedListener(this.textWatcher);
        }
        View view = this.et_ai_gen_editor_input;
        if (view != null) {
            view.setOnFocusChangeListener(null);
        }
        Activity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.unregisterSoftInputChangedListener(activity.getWindow());
        }
    }

    /**
     * openImageFragment hides this fragment, so leaving for the result page also ends any
     * inspiration request in progress.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            cancelInspirationRequest();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the VIP view gets the debounced wrapper; the controls bound in setClickListeners
        // below use the bare clickListener.
        setDebouncedClickListeners(view.findViewById(ViewIds.v_restrict_vip_1));
        View contentView = view.findViewById(ViewIds.cl_ai_gen_container);
        // The container is pulled up by the status bar height plus getDp56; for example, a
        // 72-pixel status bar and a getDp56 of 168 give a topMargin of -240.
        int top = StatusBarUtils.getStatusBarHeight() + Dimens.INSTANCE.getDp56();
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Only MarginLayoutParams carry topMargin, so with any other parameter type the container
        // stays where it is.
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (marginLayoutParams != null) {
            marginLayoutParams.topMargin = top * -1;
        }
        View memoHistory = view.findViewById(ViewIds.iv_memo_history);
        memoHistory.setOnClickListener(v -> DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "iv_memo_history", () -> MineActivity.Companion.start(this.getActivity(), 2), 1, null));
        this.iv_ai_gen_editor_style = (ImageView) view.findViewById(ViewIds.ic_ai_gen_editor_style);
        this.tv_ai_gen_edit_clear = view.findViewById(ViewIds.tv_ai_gen_edit_clear);
        this.et_ai_gen_editor_input = (MonitorEditText) view.findViewById(ViewIds.ed_ai_gen_editor_input);
        this.ll_inspiration_loading = view.findViewById(ViewIds.ll_inspiration_loading);
        this.iv_inspiration_loading = (ImageView) view.findViewById(ViewIds.iv_inspiration_loading);
        View ll_num = view.findViewById(ViewIds.ll_num);
        View ll_size = view.findViewById(ViewIds.ll_size);
        this.tv_num = (TextView) view.findViewById(ViewIds.tv_num);
        this.tv_size = (TextView) view.findViewById(ViewIds.tv_size);
        this.iv_num = (ImageView) view.findViewById(ViewIds.iv_num);
        this.iv_size = (ImageView) view.findViewById(ViewIds.iv_size);
        this.tv_ai_gen = (TextView) view.findViewById(ViewIds.tv_ai_gen);
        this.fl_ai_gen_editor_selector = view.findViewById(ViewIds.fl_ai_gen_editor_selector);
        this.ctrv_ai_gen_editor_num = (CustomTypeRecyclerView) view.findViewById(ViewIds.ctrv_ai_gen_editor_num);
        this.ctrv_ai_gen_editor_size = (CustomTypeRecyclerView) view.findViewById(ViewIds.ctrv_ai_gen_editor_size);
        this.rv_tip = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_tip);
        TextView textView = this.et_ai_gen_editor_input;
        if (textView != null) {
            textView.addTextChangedListener(this.textWatcher);
        }
        View view2 = this.et_ai_gen_editor_input;
        if (view2 != null) {
            view2.setOnFocusChangeListener(this.focusListener);
        }
        MonitorEditText editText = this.et_ai_gen_editor_input;
        if (editText != null) {
            // This MonitorEditText hook drives inspiration scheduling, while textWatcher handles
            // the button and clear control.
            editText.setOnTextChangeListener(text -> scheduleInspiration());
        }
        // The field starts empty, so the generate button starts disabled and the grids start
        // closed until the watcher or a click changes them.
        setGenerateButtonEnabled(false);
        hideSelectors();
        setClickListeners(this.tv_ai_gen, ll_num, ll_size, this.tv_ai_gen_edit_clear);
        // Until these run, getNumItems and getSizeItems return empty lists and both selection
        // getters return null.
        initNumRV();
        initSizeRV();
        initTipRV();
    }

    /**
     * Writes the tip's url into the input. tipSelected is true only around setText, so any
     * scheduleInspiration call made during it is skipped and the chosen tip does not start another
     * request. The caret then moves to the end and focus returns to the field.
     */
    public final void onTipItemSelected(TabDataItem item, int pos) {
        MonitorEditText editText = this.et_ai_gen_editor_input;
        if (editText != null) {
            tipSelected = true;
            editText.setText(item.url);
            tipSelected = false;
            EditTextUtils.moveCursorToEnd(editText);
            editText.requestFocus();
            ensureKeyboardVisible();
        }
    }

    /**
     * When KeyboardUtils reports no visible keyboard, queues keyboardShownRunnable 100 ms later
     * through the main thread, so the bar is reset as if the keyboard had opened.
     */
    private final void ensureKeyboardVisible() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!KeyboardUtils.isSoftInputVisible(activity)) {
            postToMain(() -> postDelayed(this.keyboardShownRunnable, 100L));
        }
    }

    /**
     * A positive height cancels the pending keyboardShownRunnable and a zero height cancels the
     * pending keyboardHiddenRunnable, so a fallback whose event has already arrived is not
     * repeated. A positive height is saved and closes both grids and the highlight, which keeps
     * the keyboard and the grids from showing together. Any other value clears input focus.
     */
    private final void onImeHeightChanged(int imeHeight) {
        logDebug("softInputChangedHeight, imeHeight:" + imeHeight);
        if (imeHeight > 0) {
            removeCallbacks(this.keyboardShownRunnable);
        } else {
            removeCallbacks(this.keyboardHiddenRunnable);
        }
        if (imeHeight > 0) {
            saveKeyboardHeight(imeHeight);
            setNumSelected(false);
            setSizeSelected(false);
            hideSelectors();
        } else {
            clearInputFocus();
        }
    }

    /**
     * For logged-out users no prompt list is loaded, promptList stays null, and no prompt is
     * applied.
     */
    private final void refreshIfLoggedIn() {
        if (AccountManager.Companion.getInstance().isLoggedIn()) {
            AiGenViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.loadPromptList();
            }
        }
    }

    /**
     * Hides the keyboard and queues keyboardHiddenRunnable 100 ms later as a fallback for the
     * zero-height callback.
     */
    private final void resetSelectorsAndScheduleHide() {
        hideKeyboard(true);
        postDelayed(this.keyboardHiddenRunnable, 100L);
    }

    /**
     * Empties the tips and cancels any request, then packs ratio (size name), composition (count
     * imgUrl), composition-name, style and text into a bundle; each value is null when nothing is
     * selected or the field is missing. This fragment is hidden, and the result page is either
     * shown again or created and added under fragment_ai_gen_image_tag. With trackStats true, the
     * event is reported and an existing page receives the new bundle through parseArguments; with
     * false, an existing page is shown as it was.
     */
    public final void openImageFragment(boolean trackStats) {
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.rv_tip;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setDatas(CollectionsKt.emptyList());
        }
        cancelInspirationRequest();
        Bundle bundle = new Bundle();
        ImageTabDataItem selectedNum = getSelectedNum();
        ImageTabDataItem selectedSize = getSelectedSize();
        bundle.putString("ratio", selectedSize != null ? selectedSize.name : null);
        bundle.putString("composition", selectedNum != null ? selectedNum.imgUrl : null);
        bundle.putString("composition-name", selectedNum != null ? selectedNum.name : null);
        bundle.putString("style", this.style);
        AppCompatEditText inputText = this.et_ai_gen_editor_input;
        Editable text = inputText != null ? inputText.getText() : null;
        bundle.putString("text", text != null ? text.toString() : null);
        FragmentTransaction fragmentTransaction = UrlOpener.beginTransaction(getParentFragmentManager());
        fragmentTransaction.hide(this);
        Fragment findFragmentByTag = getParentFragmentManager().findFragmentByTag("fragment_ai_gen_image_tag");
        AiGenImageFragment existingFragment = findFragmentByTag instanceof AiGenImageFragment ? (AiGenImageFragment) findFragmentByTag : null;
        if (trackStats) {
            StatsReporter.INSTANCE.trackEvent("ai_generate_image", StringIds.ai_generate_image, StringIds.ai_generate_image_desc);
        }
        if (existingFragment != null) {
            fragmentTransaction.show(existingFragment);
            if (trackStats) {
                existingFragment.parseArguments(bundle, true);
            }
        } else {
            Fragment newFragment = new AiGenImageFragment();
            newFragment.setArguments(bundle);
            // Only a newly created result page posts event_finish_activity with AiGenActivity's
            // page name on the event bus.
            EventBus.getDefault().post("event_finish_activity", AiGenActivity.Companion.getPageName());
            fragmentTransaction.add(ViewIds.fl_activity_aigen_process, newFragment, "fragment_ai_gen_image_tag");
        }
        fragmentTransaction.commit();
    }

    /**
     * Needs a logged-in account and non-empty text. requesting stays true until the response
     * arrives, the request is cancelled or the text is emptied.
     */
    public final void requestInspiration() {
        if (!AccountManager.Companion.getInstance().isLoggedIn()) {
            return;
        }
        AppCompatEditText inputText = this.et_ai_gen_editor_input;
        Editable editableText = inputText != null ? inputText.getText() : null;
        String text = editableText != null ? editableText.toString() : null;
        if (text == null || text.length() == 0) {
            return;
        }
        showLoading();
        this.requesting = true;
        AiGenViewModel aiGenViewModel = this.viewModel;
        if (aiGenViewModel != null) {
            LiveData texts = aiGenViewModel.getTextInspirationResult(text, this.currentStyleName);
            if (texts != null) {
                // The reply first clears requesting and hides the loader, so typing can schedule
                // again whether or not data came back.
                texts.observe(getViewLifecycleOwner(), new CallbackObserver(it -> {
                    Pair<DtoTextInspirationData, String> result = (Pair<DtoTextInspirationData, String>) it;
                    requesting = false;
                    hideInspirationLoading();
                    DtoTextInspirationData data = result.getFirst();
                    // With data, every prompt set becomes one tip in the same order, with its
                    // title as the label and its prompt as the inserted text, and null parts
                    // become empty strings. A null promptSets empties the row.
                    if (data != null) {
                        Iterable outDtoTextInspirationData = data.getPromptSets();
                        if (outDtoTextInspirationData == null) {
                            outDtoTextInspirationData = CollectionsKt.emptyList();
                        }
                        Iterable sourceIterable = outDtoTextInspirationData;
                        ArrayList destinationList = new ArrayList(CollectionsKt.collectionSizeOrDefault(sourceIterable, 10));
                        Iterator<Object> it2 = sourceIterable.iterator();
                        while (it2.hasNext()) {
                            DtoTextPromptData item = (DtoTextPromptData) it2.next();
                            String title = item.getTitle();
                            if (title == null) {
                                title = "";
                            }
                            String prompt = item.getPrompt();
                            if (prompt == null) {
                                prompt = "";
                            }
                            TabDataItem appendable = new TabDataItem(title, null, prompt, false, 0, 0, null, null, 250, null);
                            destinationList.add(appendable);
                        }
                        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.rv_tip;
                        if (customTypeRecyclerView != null) {
                            customTypeRecyclerView.setDatas((List<TabDataItem>) destinationList);
                        }
                    } else if (isVisible()) {
                        showErrorMessage(result.getSecond());
                    }
                    return Unit.INSTANCE;
                }));
            }
        }
    }

    /**
     * Restarts a 2 s debounce on each text change; earlier tips and any in-flight request are
     * dropped first. Skipped while a request is running or while a tip's prompt is being set.
     */
    public final void scheduleInspiration() {
        if (!requesting && !tipSelected) {
            CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.rv_tip;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setDatas(CollectionsKt.emptyList());
            }
            cancelInspirationRequest();
            // Removing before posting keeps a single pending timer: edits at 0 s, 1.5 s and 3 s
            // lead to one request at 5 s.
            mainHandler.removeCallbacks(this.inspirationTimeoutRunnable);
            postDelayed(this.inspirationTimeoutRunnable, 2000L);
        }
    }

    /**
     * Null views are skipped, and each remaining view is given DebouncedClickListener's wrapper
     * around clickListener.
     */
    private final void setDebouncedClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.companion.wrap(this.clickListener));
            }
        }
    }

    private final void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this.clickListener);
            }
        }
    }

    /**
     * Restores a retry. It clears the tips and both flags, then selects the count whose imgUrl
     * equals the retry's composition type and the ratio whose name equals its ratio. A selection
     * with no match stays unchanged. Items are picked with showImage false, so the bar is not
     * highlighted.
     */
    public final void restoreEditorState(ProcessItem retryEditor) {
        this.tipSelected = false;
        this.requesting = false;
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.rv_tip;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.setDatas(CollectionsKt.emptyList());
        }
        List<ImageTabDataItem> numItemsSnapshot = getNumItems();
        int indexOfFirst;
        int numIndex = -1;
        int numTotal = numItemsSnapshot.size();
        for (indexOfFirst = 0; indexOfFirst < numTotal; indexOfFirst++) {
            if (Intrinsics.areEqual(retryEditor.getCompositionType(), numItemsSnapshot.get(indexOfFirst).imgUrl)) {
                numIndex = indexOfFirst;
                break;
            }
        }
        if (numIndex != -1) {
            selectNumItem(numItemsSnapshot.get(numIndex), numIndex, false);
        }
        List<ImageTabDataItem> sizeItemsSnapshot = getSizeItems();
        int sizeIndex = -1;
        int total = sizeItemsSnapshot.size();
        for (indexOfFirst = 0; indexOfFirst < total; indexOfFirst++) {
            if (Intrinsics.areEqual(retryEditor.getRatio(), sizeItemsSnapshot.get(indexOfFirst).name)) {
                sizeIndex = indexOfFirst;
                break;
            }
        }
        if (sizeIndex != -1) {
            selectSizeItem(sizeItemsSnapshot.get(sizeIndex), sizeIndex, false);
        }
        // Set last so the retry's own text overwrites any prompt that selectNumItem applied for
        // the matched composition.
        TextView textView = this.et_ai_gen_editor_input;
        if (textView != null) {
            textView.setText(retryEditor.getText());
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * Returns the first item flagged selected, or null when the grid is unbound or nothing is
     * flagged.
     */
    public final ImageTabDataItem getSelectedNum() {
        for (ImageTabDataItem item : getNumItems()) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same lookup over the ratio grid.
     */
    public final ImageTabDataItem getSelectedSize() {
        for (ImageTabDataItem item : getSizeItems()) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads the grid's own data list, so before onViewCreated or initNumRV it yields an empty list
     * rather than numItems.
     */
    public final List<ImageTabDataItem> getNumItems() {
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.ctrv_ai_gen_editor_num;
        List<ImageTabDataItem> dataList = customTypeRecyclerView != null ? customTypeRecyclerView.getDataList() : null;
        return dataList == null ? CollectionsKt.emptyList() : dataList;
    }

    public final List<ImageTabDataItem> getSizeItems() {
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.ctrv_ai_gen_editor_size;
        List<ImageTabDataItem> dataList2 = customTypeRecyclerView != null ? customTypeRecyclerView.getDataList() : null;
        return dataList2 == null ? CollectionsKt.emptyList() : dataList2;
    }

    /**
     * Flags only the item at position, so an out-of-range position clears every flag and the later
     * applyNumSelection returns early. The name switch below feeds currentStyleName into later
     * inspiration requests. The grid then refreshes when idle, and applyNumSelection with
     * shouldApplyPrompt true may replace the typed text with the first stored prompt for that
     * composition.
     */
    public final void selectNumItem(ImageTabDataItem item, int position, boolean showImage) {
        List<ImageTabDataItem> numItems = getNumItems();
        int total = numItems.size();
        for (int i = 0; i < total; i++) {
            numItems.get(i).selected = i == position;
        }
        // 构图名称随所选数量切换，其他位置保持不变
        currentStyleName = position != 0
                ? (position != 1
                ? (position != 2
                ? (position != 3 ? currentStyleName : "四格漫画")
                : "三图反转")
                : "双图对比")
                : "单图";
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.ctrv_ai_gen_editor_num;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChangedWhenIdle();
        }
        applyNumSelection(showImage, false, true);
    }

    /**
     * Flags only the ratio at position, refreshes the grid when idle and shows the ratio's name
     * and icon on the bar; the style name and input text are untouched.
     */
    public final void selectSizeItem(ImageTabDataItem item, int position, boolean showImage) {
        List<ImageTabDataItem> sizeItems = getSizeItems();
        int total = sizeItems.size();
        for (int i = 0; i < total; i++) {
            sizeItems.get(i).selected = i == position;
        }
        CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView = this.ctrv_ai_gen_editor_size;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyDataChangedWhenIdle();
        }
        applySizeSelection(showImage, false);
    }

    private final void setGenerateButtonEnabled(boolean enabled) {
        TextView tv_ai_gen;
        tv_ai_gen = this.tv_ai_gen;
        if (tv_ai_gen == null) {
            return;
        }
        tv_ai_gen.setEnabled(enabled);
    }

    /**
     * Drives the highlight of the count half of the bar by setting the selected state on its icon
     * and label together.
     */
    public final void setNumSelected(boolean selected) {
        ImageView imageView = this.iv_num;
        if (imageView != null) {
            imageView.setSelected(selected);
        }
        TextView textView = this.tv_num;
        if (textView != null) {
            textView.setSelected(selected);
        }
    }

    public final void setSizeSelected(boolean selected) {
        ImageView imageView = this.iv_size;
        if (imageView != null) {
            imageView.setSelected(selected);
        }
        TextView textView = this.tv_size;
        if (textView != null) {
            textView.setSelected(selected);
        }
    }

    /**
     * Clears the previous loading image first, shows the row, then plays the anim_ai_loading
     * resource as a GIF.
     */
    public final void showLoading() {
        hideInspirationLoading();
        showViews(ll_inspiration_loading);
        ImageView imageView = this.iv_inspiration_loading;
        if (imageView == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Same liveness check as hideInspirationLoading, since Glide rejects loads for a destroyed
        // activity.
        if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity)) {
            Glide.with(activity).asGif().load(DrawableIds.anim_ai_loading).into(imageView);
        }
    }

    /**
     * 是否刚选中了一条灵感提示词。
     */
    public boolean tipSelected;

}
