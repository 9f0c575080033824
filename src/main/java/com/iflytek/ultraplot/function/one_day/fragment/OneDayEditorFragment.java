/*
 * Drives the daily-sign editor form: ratio and type selectors, content, industry and date inputs,
 * and a generate button enabled only while both type and content hold non-empty text. View models
 * are created in onCreate and views are bound in onViewCreated. Tags and keyboard-height listening
 * start in onActivityCreated, so the view lifecycle owner exists before any LiveData is observed.
 * Tapping the content input fetches inspiration text for the chosen type. Generate collects the
 * five form values and swaps this fragment for an OneDayShowFragment on the back stack. Keyboard
 * changes funnel through onImeHeightChanged.
 */
package com.iflytek.ultraplot.function.one_day.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.base.BaseFragment2;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.res.ArrayResources;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.state.AppContainer;

import app.storage.KeyboardUtils;

import app.util.StatsReporter;
import app.util.UrlOpener;

import app.util2.DateUtils;
import app.util2.DebouncedClickListener;
import app.util2.ResUtils;

import app.viewmodel.AiGenViewModel;
import app.viewmodel.ShangViewModel;

import com.iflytek.ultraplot.common.views.ClickAndInputView;
import com.iflytek.ultraplot.common.views.SelectAndInputView;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class OneDayEditorFragment extends BaseFragment2 {

    public static final Companion Companion = new Companion(null);

    /**
     * Both view models are null until onCreate; loadInspiration and loadTags do nothing while they
     * are null.
     */
    public AiGenViewModel inspirationViewModel;

    public ClickAndInputView industryInput;

    public View generateButton;

    public ShangViewModel tagViewModel;

    /**
     * Loaded from the array resource in the constructor and used as the type choices only when the
     * tag LiveData delivers an empty list.
     */
    public final String[] typeOptions;

    public SelectAndInputView typeSelector;

    public View editorContainer;

    public View spaceView;

    public ClickAndInputView dateInput;

    public SelectAndInputView ratioSelector;

    public ClickAndInputView contentInput;

    /**
     * Shared click handler that onViewClick dispatches by view id; bindClickListeners wraps it in
     * a debounce for each view.
     */
    public final View.OnClickListener clickListener;

    public final KeyboardUtils.OnImeHeightChangedListener imeListener;

    /**
     * When run, the hide action calls onImeHeightChanged(0) to treat the keyboard as hidden. The
     * show action replays the inherited keyboardHeight. onImeHeightChanged removes pending copies
     * of the matching action.
     */
    public final Runnable imeHideAction;

    public final Runnable imeShowAction;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getPageName() {
            // 页面名和 Fragment 名保持一致。
            return "OneDayEditorFragment";
        }
    }

    /**
     * The handlers are created once here, so every post and removal refers to the same Runnable
     * objects.
     */
    public OneDayEditorFragment() {
        String[] stringArray = ResUtils.getStringArray(ArrayResources.array_one_day_type);
        Intrinsics.checkNotNullExpressionValue(stringArray, "getStringArray(...)");
        this.typeOptions = stringArray;
        this.clickListener = view -> onViewClick(this, view);
        this.imeListener = height -> notifyImeHeight(this, height);
        this.imeHideAction = () -> onImeHidden(this);
        this.imeShowAction = () -> onImeShown(this);
    }

    /**
     * These static accessors let the local callback classes in loadInspiration and loadTags reach
     * this fragment's fields and methods.
     */
    public static final ClickAndInputView getContentInput(OneDayEditorFragment fragment) {
        return fragment.contentInput;
    }

    public static final String[] getTypeOptions(OneDayEditorFragment fragment) {
        return fragment.typeOptions;
    }

    public static final SelectAndInputView getTypeSelector(OneDayEditorFragment fragment) {
        return fragment.typeSelector;
    }

    public static final void logFromLambda(OneDayEditorFragment fragment, Object... args) {
        fragment.logDebug(args);
    }

    public static final void resetContentFromLambda(OneDayEditorFragment fragment) {
        fragment.clearContentInput();
    }

    /**
     * Null views are skipped, so missing layout ids are tolerated. Each view gets its own debounce
     * wrapper around the shared clickListener.
     */
    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.companion.wrap(this.clickListener));
            }
        }
    }

    // 键盘弹出时记录高度，收起时清除输入焦点
    private final void onImeHeightChanged(int imeHeight) {
        logDebug("softInputChangedHeight, imeHeight:" + imeHeight);
        // A positive height cancels a pending show replay and stores the height. Zero or less
        // cancels a pending hide and clears input focus. For example, prepareInspiration posts
        // imeHideAction, which arrives here with 0 and clears focus.
        if (imeHeight > 0) {
            removeCallbacks(this.imeShowAction);
        } else {
            removeCallbacks(this.imeHideAction);
        }
        if (imeHeight > 0) {
            saveKeyboardHeight(imeHeight);
        } else {
            clearInputFocus();
        }
    }

    public static final void noOp() {
    }

    public static final void onImeHidden(OneDayEditorFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.onImeHeightChanged(0);
    }

    public static final void onImeShown(OneDayEditorFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Passes the last height held in the inherited keyboardHeight field, so a zero value is
        // handled as hidden.
        fragment.onImeHeightChanged(fragment.keyboardHeight);
    }

    public static final void notifyImeHeight(OneDayEditorFragment fragment, int height) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.onImeHeightChanged(height);
    }

    /**
     * Ignored while the button has not been found.
     */
    private final void setGenerateEnabled(boolean enabled) {
        View view = this.generateButton;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static final void onContentParamChanged(OneDayEditorFragment fragment, String str) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean enabled;
        // The button is enabled only when both fields are non-empty. Content "abc" with an empty
        // type text leaves it disabled, and null or empty content always disables it.
        if (str != null && str.length() != 0) {
            SelectAndInputView selectAndInputView = fragment.typeSelector;
            CharSequence selectText = selectAndInputView != null ? selectAndInputView.getSelectText() : null;
            enabled = selectText != null && selectText.length() != 0;
        } else {
            enabled = false;
        }
        fragment.setGenerateEnabled(enabled);
    }

    public static final void onContentParamClicked(OneDayEditorFragment fragment, String str) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Hides any loading dialog and queues the keyboard hide, then asks for inspiration text
        // for the currently selected type. A missing selector passes null, which loadInspiration
        // turns into an empty string.
        fragment.prepareInspiration();
        SelectAndInputView selectAndInputView = fragment.typeSelector;
        fragment.loadInspiration(selectAndInputView != null ? selectAndInputView.getSelectText() : null);
    }

    public static final void onHistoryClick(OneDayEditorFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Routes the tap through the keyed debounce helper, with the history view's id name as the
        // key, before opening history.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "iv_one_day_history", new Runnable() {
            @Override
            public final void run() {
                OneDayEditorFragment.openHistory(fragment);
                return;
            }
        }, 1, null);
    }

    public static final void openHistory(OneDayEditorFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Passes the fragment's current activity and a fixed argument to MineActivity's launcher.
        MineActivity.launcher.start(fragment.getActivity(), 4);
    }

    public static final void onTypeParamChanged(OneDayEditorFragment fragment, String str) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean enabled;
        if (str != null && str.length() != 0) {
            ClickAndInputView clickAndInputView = fragment.contentInput;
            CharSequence editText = clickAndInputView != null ? clickAndInputView.getEditText() : null;
            enabled = editText != null && editText.length() != 0;
        } else {
            enabled = false;
        }
        fragment.setGenerateEnabled(enabled);
    }

    public static final void startGenerate(OneDayEditorFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.submitGenerate();
    }

    public static final void onViewClick(OneDayEditorFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getActivity();
        int id = view.getId();
        // Generate first restores the content click state, then hides loading and queues the
        // keyboard hide. It runs submitGenerate 16 ms later rather than inside this click
        // callback.
        if (id == ViewIds.v_one_day_gen) {
            fragment.clearContentInput();
            fragment.prepareInspiration();
            fragment.postDelayed(() -> startGenerate(fragment), 16L);
        } else if (id == ViewIds.v_restrict_vip_1) {
            fragment.openVipPage("\u6bcf\u65e5\u4e00\u7b7e");
        }
    }

    /**
     * hideLoadingDialog(true) runs now. The keyboard hide is posted 100 ms later through
     * imeHideAction, so onImeHeightChanged(0) clears focus afterwards.
     */
    private final void prepareInspiration() {
        hideLoadingDialog(true);
        postDelayed(this.imeHideAction, 100L);
    }

    private final void submitGenerate() {
        StatsReporter.INSTANCE.trackEvent("daily_picture_generate", StringIds.daily_picture_generate, StringIds.daily_picture_generate_desc);
        SelectAndInputView selectAndInputView = this.ratioSelector;
        String selectText = selectAndInputView != null ? selectAndInputView.getSelectText() : null;
        SelectAndInputView selectAndInputView2 = this.typeSelector;
        String selectText2 = selectAndInputView2 != null ? selectAndInputView2.getSelectText() : null;
        ClickAndInputView clickAndInputView = this.contentInput;
        String editText = clickAndInputView != null ? clickAndInputView.getEditText() : null;
        ClickAndInputView clickAndInputView2 = this.industryInput;
        String editText2 = clickAndInputView2 != null ? clickAndInputView2.getEditText() : null;
        ClickAndInputView clickAndInputView3 = this.dateInput;
        String editText3 = clickAndInputView3 != null ? clickAndInputView3.getEditText() : null;
        logDebug("generate", "ratio:" + selectText + ", type:" + selectText2 + ", content:" + editText + ", industry:" + editText2 + ", date:" + editText3);
        // The list order is ratio, type, content, industry, date, and an entry is null when its
        // view was not found. Keep this order in step with the reader of one_day_list.
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(selectText);
        arrayList.add(selectText2);
        arrayList.add(editText);
        arrayList.add(editText2);
        arrayList.add(editText3);
        bundle.putStringArrayList("one_day_list", arrayList);
        // Hiding this fragment and adding the show fragment in one back-stack transaction means
        // popping it removes the show fragment and shows the editor again with its form intact.
        // The show tag is the one the activities' back handling looks up.
        FragmentTransaction applyRightSlideAnim = UrlOpener.applyRightSlideAnim(getParentFragmentManager());
        applyRightSlideAnim.hide(this);
        OneDayShowFragment oneDayShowFragment = new OneDayShowFragment();
        oneDayShowFragment.setArguments(bundle);
        applyRightSlideAnim.add(ViewIds.fl_activity_one_day, oneDayShowFragment, "fragment_one_day_show_tag");
        applyRightSlideAnim.addToBackStack(null);
        applyRightSlideAnim.commit();
    }

    @Override
    public String getPageTag() {
        return "OneDayEditorFragment";
    }

    public final void loadInspiration(String content) {
        AiGenViewModel aiGenViewModel = this.inspirationViewModel;
        if (aiGenViewModel != null) {
            if (content == null) {
                content = "";
            }
            // A null LiveData means nothing is observed. The observer is bound to the view
            // lifecycle, so results stop arriving after onDestroyView; each call registers a fresh
            // callback.
            LiveData<Pair<DtoTextInspirationData, String>> inspirationByType = aiGenViewModel.getInspirationByType(content);
            if (inspirationByType != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                final class InspirationCallback extends Lambda implements Function1 {
                    InspirationCallback() {
                        super(1);
                    }

                    public final void onInspirationResult(Pair<DtoTextInspirationData, String> pair) {
                        DtoTextInspirationData data = pair.getFirst();
                        // The content click state is restored first. A non-empty message is then
                        // shown as an error. Otherwise the returned content fills the input and
                        // its tip is shown, using an empty string if the data or its content is
                        // null.
                        resetContentFromLambda(OneDayEditorFragment.this);
                        String msg = pair.getSecond();
                        if (msg != null && msg.length() != 0) {
                            OneDayEditorFragment.this.showErrorMessage(msg);
                        } else {
                            ClickAndInputView clickAndInputView = getContentInput(OneDayEditorFragment.this);
                            if (clickAndInputView != null) {
                                String content2 = data != null ? data.getContent() : "";
                                if (content2 == null) {
                                    content2 = "";
                                }
                                clickAndInputView.setEditText(content2);
                                clickAndInputView.setTipVisible(true);
                            }
                        }
                    }

                    @Override
                    public Object invoke(Object obj) {
                        onInspirationResult((Pair) obj);
                        return Unit.INSTANCE;
                    }
                }
                InspirationCallback function1 = new InspirationCallback();
                inspirationByType.observe(viewLifecycleOwner, new FunctionObserver(function1));
            }
        }
    }

    public final void loadTags() {
        ShangViewModel shangViewModel = this.tagViewModel;
        if (shangViewModel != null) {
            LiveData<List<DtoResTag>> loadTagList = shangViewModel.loadTagList();
            if (loadTagList != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                final class TagListCallback extends Lambda implements Function1 {
                    TagListCallback() {
                        super(1);
                    }

                    public final void onTagsLoaded(List<DtoResTag> list) {
                        logFromLambda(OneDayEditorFragment.this, "shangTemplateDailyTypes", "list:" + list);
                        String[] strArr;
                        // An empty tag list falls back to the resource type options; otherwise the
                        // options are the tag names in list order.
                        if (list.isEmpty()) {
                            strArr = getTypeOptions(OneDayEditorFragment.this);
                        } else {
                            Intrinsics.checkNotNull(list);
                            // The initial capacity matches the list size.
                            Collection<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                            Iterator<DtoResTag> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                names.add(iterator.next().getName());
                            }
                            strArr = names.toArray(new String[0]);
                        }
                        SelectAndInputView selectAndInputView = getTypeSelector(OneDayEditorFragment.this);
                        if (selectAndInputView != null) {
                            SelectAndInputView.setOptions$default(selectAndInputView, strArr, 0, 2, null);
                        }
                    }

                    @Override
                    public Object invoke(Object obj) {
                        onTagsLoaded((List) obj);
                        return Unit.INSTANCE;
                    }
                }
                TagListCallback function1 = new TagListCallback();
                loadTagList.observe(viewLifecycleOwner, new FunctionObserver(function1));
            }
        }
    }

    /**
     * Only calls setClickVisible(true) on the content input and does not change its text here. It
     * is used before generating, on inspiration results and when the view is destroyed.
     */
    public final void clearContentInput() {
        ClickAndInputView clickAndInputView = this.contentInput;
        if (clickAndInputView != null) {
            clickAndInputView.setClickVisible(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The observers use the view lifecycle owner, so this must run after onCreateView has
        // returned a view. userInfoObserver and networkStateObserver are inherited.
        super.onActivityCreated(savedInstanceState);
        AppContainer instance = AppContainer.Companion.getInstance();
        instance.getUserInfo().observe(getViewLifecycleOwner(), userInfoObserver);
        instance.getConnectionState().observe(getViewLifecycleOwner(), networkStateObserver);
        loadTags();
        // Without an attached activity, the keyboard-height listener is not registered.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        KeyboardUtils.addImeHeightListener(fragmentActivity, this.imeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each call builds a provider from newViewModelProvider, so the view models are in place
        // before any view callback uses them.
        this.inspirationViewModel = newViewModelProvider().get(AiGenViewModel.class);
        this.tagViewModel = newViewModelProvider().get(ShangViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without attaching; the container only supplies layout parameters.
        View inflate = inflater.inflate(LayoutRes.fragment_one_day_editor_view, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Resets the content click state and restores the window's soft input mode once the view
        // goes away.
        super.onDestroyView();
        clearContentInput();
        Activity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.restoreSoftInputMode(activity.getWindow());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        applyWindowInsets(view);
        View iv_one_day_history = view.findViewById(ViewIds.iv_one_day_history);
        Intrinsics.checkNotNullExpressionValue(iv_one_day_history, "findViewById(...)");
        // History uses its own keyed debounce path instead of bindClickListeners.
        iv_one_day_history.setOnClickListener(view2 -> onHistoryClick(this, view2));
        bindClickListeners(view.findViewById(ViewIds.v_restrict_vip_1));
        this.editorContainer = view.findViewById(ViewIds.v_one_day_editor_container);
        this.spaceView = view.findViewById(ViewIds.v_space);
        this.generateButton = view.findViewById(ViewIds.v_one_day_gen);
        // Any lookup may return null if the layout lacks the id, which is why each field is
        // null-checked where it is used.
        this.ratioSelector = (SelectAndInputView) view.findViewById(ViewIds.saiv_ratio);
        SelectAndInputView selectAndInputView = (SelectAndInputView) view.findViewById(ViewIds.saiv_type);
        this.typeSelector = selectAndInputView;
        if (selectAndInputView != null) {
            // The type and content listeners each recheck both fields, so a change on either side
            // updates the button.
            selectAndInputView.setOnParamListener(str -> onTypeParamChanged(this, str));
        }
        ClickAndInputView clickAndInputView = (ClickAndInputView) view.findViewById(ViewIds.caiv_content);
        this.contentInput = clickAndInputView;
        if (clickAndInputView != null) {
            clickAndInputView.setOnParamListener(str -> onContentParamChanged(this, str));
            clickAndInputView.setOnParamClickListener(str -> onContentParamClicked(this, str));
        }
        this.industryInput = (ClickAndInputView) view.findViewById(ViewIds.caiv_industry);
        ClickAndInputView clickAndInputView2 = (ClickAndInputView) view.findViewById(ViewIds.caiv_date);
        this.dateInput = clickAndInputView2;
        if (clickAndInputView2 != null) {
            // The date input starts with today's date from DateUtils.
            clickAndInputView2.setEditText(DateUtils.companion.getCurrentDate());
        }
        bindClickListeners(this.generateButton);
        // Starts disabled because type and content must both be non-empty; the param listeners
        // enable it only after a change.
        setGenerateEnabled(false);
        postToMain(() -> noOp());
    }
}
