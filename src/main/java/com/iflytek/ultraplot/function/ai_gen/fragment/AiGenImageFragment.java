/*
 * Runs an AI image generation screen in which each request becomes a ProcessItem row in
 * processRecycler, and the newest row is updated from the view model's polled result. onCreate
 * parses the arguments into the shared request and extraParams. onActivityCreated adds a first
 * loading row and starts generation. Later, the go button reuses that request and
 * regenerateFromProcess replaces it. Edit mode, entered from the editor view, raises an input box
 * and a cover above the soft keyboard and loads inspiration tips into tipRecycler; it ends when
 * the keyboard height reaches zero. The generating flag blocks preview, editing, history and
 * regeneration while a request is pending.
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

import account.AccountManager;

import app.base.BaseFragment2;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.MonitorEditText;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageGenExtraParams;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextInspirationData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoTextPromptData;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.mine.activity.MineActivity;

import decoration.ItemSpaceDecoration;

import app.storage.KeyboardUtils;

import app.dialog.CustomTipDialog;

import app.util.ApiHelper;
import app.util.FileHelper;
import app.util.StatsReporter;
import app.util.UrlOpener;

import app.ui.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import ai.preview.AiGenPicPreviewFragment;
import preview.ProcessItem;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.EditTextUtils;
import app.util2.JsonUtils;
import app.util2.ResUtils;

import app.viewmodel.AiGenViewModel;

public final class AiGenImageFragment extends BaseFragment2 {
    public static final Companion companion = new Companion(null);
    /**
     * Obtained in onCreate; each method that uses it null-checks it first.
     */
    public AiGenViewModel viewModel;
    /**
     * Last ImageView passed to loadLoadingAnimation; a failed generation clears it, and clearImage
     * sets it to null whichever view it was asked to clear.
     */
    public ImageView genImageView;
    public View inspirationLoadingView;
    public ImageView inspirationLoadingImage;
    public CustomTypeRecyclerView<ProcessItem> processRecycler;
    public View editImageContainer;
    public View coverView;
    public ImageView clearButton;
    public MonitorEditText inputEditText;
    /**
     * True from the editor click until a zero keyboard height arrives; onImeHeightChanged ignores
     * heights while it is false.
     */
    public boolean editing;
    public View goButton;
    public CustomTypeRecyclerView<TabDataItem> tipRecycler;
    /**
     * Generation settings read in parseArguments, with ratio falling back to "3:4" and the others
     * to empty strings; new rows copy them.
     */
    public String ratio = "3:4";
    public String composition = "";
    public String compositionName = "";
    public String style = "";
    public String promptText = "";
    /**
     * Set when requestImageGen sends a request and cleared when a result is delivered.
     */
    public boolean generating;
    /**
     * Shared request reused by the first generation and the go button; it stays null without
     * arguments, and requestImageGen then returns at once.
     */
    public DtoReqImageGen request;
    public DtoReqImageGenExtraParams extraParams;
    public final View.OnClickListener clickListener;
    public final Runnable imeHiddenRunnable;
    public final Runnable imeShownRunnable;
    public final KeyboardUtils.ImeHeightListener imeHeightListener;
    public final TextWatcher textWatcher;
    /**
     * Dismissed in onDestroyView only when it exists and is showing.
     */
    public CustomTipDialog loadingDialog;

    /**
     * Builds each listener and runnable once because removeCallbacks and removeTextChangedListener
     * only match the same instance that was posted or added.
     */
    public AiGenImageFragment() {
        this.clickListener = view -> onViewClick(this, view);
        this.imeHiddenRunnable = () -> onImeHidden(this);
        this.imeShownRunnable = () -> onImeShown(this);
        this.imeHeightListener = imeHeight -> handleImeHeight(this, imeHeight);
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null or zero-length text counts as empty: it disables go and passes the clear
                // button to showViewsFor, while any text enables go and passes the clear button to
                // displayViewsFor.
                boolean isEmpty = s == null || s.length() == 0;

                setGoEnabledFor(AiGenImageFragment.this, !isEmpty);
                if (isEmpty) {
                    showViewsFor(AiGenImageFragment.this, getClearButton(AiGenImageFragment.this));
                } else {
                    displayViewsFor(AiGenImageFragment.this, getClearButton(AiGenImageFragment.this));
                }
            }
        };
    }

    /**
     * Needs the host activity for the layout manager and does nothing before attachment; item
     * animations are off, and each tip row uses layout_ai_gen_tip_item2 with a holder from
     * TipItemFactory.
     */
    private final void initTipRecyclerView() {
        FragmentActivity it = getActivity();
        if (it == null) {
            return;
        }
        TipLayoutManager layoutManager = new TipLayoutManager(it);
        CustomTypeRecyclerView<TabDataItem> tipRecycleView = this.tipRecycler;
        if (tipRecycleView != null) {
            tipRecycleView.setLayoutManager(layoutManager);
            tipRecycleView.setItemAnimator(null);
            tipRecycleView.registerDefaultViewHolder(LayoutRes.layout_ai_gen_tip_item2, new TipItemFactory());
        }
    }

    /**
     * Single handler for real keyboard reports and for the posted runnables, which replay
     * keyboardHeight or 0. A positive height cancels a pending shown runnable, and zero cancels a
     * pending hidden one.
     */
    private final void onImeHeightChanged(int imeHeight) {
        logDebug("softInputChangedHeight, imeHeight:" + imeHeight);
        if (imeHeight > 0) {
            removeCallbacks(this.imeShownRunnable);
        } else {
            removeCallbacks(this.imeHiddenRunnable);
        }
        // Example: a height of 800 while editing is passed to saveKeyboardHeight, the cover is
        // shown and the edit container's bottom margin becomes 800.
        if (this.editing) {
            if (imeHeight > 0) {
                saveKeyboardHeight(imeHeight);
                showCover(true);
                setBottomMargin(this.editImageContainer, imeHeight);
            } else {
                // Zero ends edit mode; the text is cleared before the watcher is removed, so that
                // clearing still disables the go button.
                cleanupGeneration();
                showCover(false);
                hideViews(this.editImageContainer);
                this.editing = false;
                MonitorEditText editText2 = this.inputEditText;
                if (editText2 != null) {
                    editText2.setText("");
                    editText2.clearFocus();
                    editText2.removeTextChangedListener(this.textWatcher);
                }
            }
        }
    }

    /**
     * Empty body; button state is driven by textWatcher instead.
     */
    public static final void onInputTextChanged(CharSequence input) {
    }

    /**
     * Debounced under the key iv_gen_memo_history; mask 1 lets debounce$default replace the 0L
     * argument with its default.
     */
    public static final void onMemoHistoryClick(AiGenImageFragment this$0, View view) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.companion, 0L, "iv_gen_memo_history", () -> openMemoHistory(this$0), 1, null);
    }

    /**
     * Ignored while generating; otherwise starts MineActivity with the value 2.
     */
    public static final void openMemoHistory(AiGenImageFragment this$0) {
        if (!this$0.generating) {
            MineActivity.Companion.start(this$0.getActivity(), 2);
        }
    }

    /**
     * Mask bit 1 replaces taskId with null, so generateImageDefault(x, null, 1, null) is
     * requestImageGen(null), a request with no original task id.
     */
    public static void generateImageDefault(AiGenImageFragment receiver, String taskId, int i, Object obj) {
        if ((i & 1) != 0) {
            taskId = null;
        }
        receiver.requestImageGen(taskId);
    }

    /**
     * Only for logged-in accounts. It turns extraParams' composition into a category tag, asks the
     * view model for inspirations under that tag with an empty first argument, and fills
     * tipRecycler with the result.
     */
    private final void requestInspirationPrompts() {
        if (AccountManager.INSTANCE.getAccountInfo().isLoggedIn()) {
            String compositionTag = "单图";
            DtoReqImageGenExtraParams dtoReqImageGenExtraParams = this.extraParams;
            String composition = dtoReqImageGenExtraParams != null ? dtoReqImageGenExtraParams.getComposition() : null;
            if (composition != null) {
                // Each case checks equals after the hashCode match; "double", "triple" and "quad"
                // each pick their own tag, and a null or any other composition keeps the initial
                // tag.
                switch (composition.hashCode()) {
                    case -1325958191:
                        if (composition.equals("double")) {
                            compositionTag = "双图对比";
                            break;
                        }
                        break;
                    case -865465250:
                        if (composition.equals("triple")) {
                            compositionTag = "三图反转";
                            break;
                        }
                        break;
                    case 3481927:
                        if (composition.equals("quad")) {
                            compositionTag = "四格漫画";
                            break;
                        }
                        break;
                }
            }
            AiGenViewModel aiGenViewModel = this.viewModel;
            if (aiGenViewModel != null) {
                LiveData textInspiration = aiGenViewModel.getTextInspiration("", compositionTag);
                if (textInspiration != null) {
                    textInspiration.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1<DtoTextInspirationData, Unit>() {
                        public void onInspirationLoaded(DtoTextInspirationData data) {
                            // Data is dropped unless App.getSdkReady() is true. A null prompt-set
                            // list becomes an empty tip list, which clears the recycler.
                            if (App.getSdkReady() && data != null) {
                                Iterable tabs = data.getPromptSets();
                                if (tabs == null) {
                                    tabs = CollectionsKt.emptyList();
                                }
                                // collectionSizeOrDefault gives the real size for a Collection and
                                // 10 otherwise; it is only the initial capacity.
                                ArrayList<TabDataItem> tabDataList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tabs, 10));
                                for (DtoTextPromptData it : (Iterable<DtoTextPromptData>) tabs) {
                                    String title = it.getTitle();
                                    String prompt = it.getPrompt();
                                    // A null title or prompt becomes an empty string so every tip
                                    // has text.
                                    TabDataItem tabDataItem = new TabDataItem(title == null ? "" : title, null,
                                            prompt == null ? "" : prompt, false, 0, 0, null, null, 250, null);
                                    tabDataList.add(tabDataItem);
                                }
                                CustomTypeRecyclerView tipRecycleView = AiGenImageFragment.getTipRecycler(AiGenImageFragment.this);
                                if (tipRecycleView != null) {
                                    tipRecycleView.setDatas(tabDataList);
                                }
                            }
                        }

                        @Override
                        public Unit invoke(DtoTextInspirationData p1) {
                            onInspirationLoaded(p1);
                            return Unit.INSTANCE;
                        }
                    }));
                }
            }
        }
    }

    /**
     * Mask bit 2 replaces z with false, so parseArgumentsDefault(x, b, false, 2, null) parses
     * without adding a row or generating.
     */
    public static void parseArgumentsDefault(AiGenImageFragment receiver, Bundle bundle, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        receiver.parseArguments(bundle, z);
    }

    /**
     * Skips null views; all others share clickListener, which dispatches on view id in
     * onViewClick.
     */
    private final void setClickListeners(View... views) {
        for (View it : views) {
            if (it != null) {
                it.setOnClickListener(this.clickListener);
            }
        }
    }

    /**
     * While shown, the cover carries a listener with an empty body, so taps on it trigger nothing
     * else; the listener is removed before the cover is hidden.
     */
    private final void showCover(boolean bool) {
        logDebug("showCover:", bool);
        if (bool) {
            showViews(this.coverView);
            View view = this.coverView;
            if (view != null) {
                view.setOnClickListener(new CoverClickListener());
            }
        } else {
            View view2 = this.coverView;
            if (view2 != null) {
                view2.setOnClickListener(null);
            }
            hideViews(this.coverView);
        }
    }

    /**
     * Static forwarders let the holders and observer callbacks reach this fragment's private
     * members.
     */
    public static final void clearImageViewFor(AiGenImageFragment receiver, ImageView imageView) {
        receiver.clearImage(imageView);
    }

    public static final void openPreviewFor(AiGenImageFragment receiver, ProcessItem item, int position) {
        receiver.openImagePreview(item, position);
    }

    public static final void openImageEditorFor(AiGenImageFragment receiver, ProcessItem item, int position) {
        receiver.openImageEditor(item, position);
    }

    public static final void regenerateFor(AiGenImageFragment receiver, ProcessItem item, int position) {
        receiver.regenerateFromProcess(item, position);
    }

    /**
     * Blocked while generating and for rows with status 1 (generation failed) or 2 (verification
     * failed). Otherwise it opens the preview with the received int stored under "position".
     */
    public final void openImagePreview(final ProcessItem item, final int type) {
        logDebug("clickTip", item.getMode() + " " + type);
        if (this.generating) {
            showInfo(StringIds.str_gen_ing_wait);
        } else if (item.getStatus() == 1) {
            showErrorRes(StringIds.str_pic_gen_fail);
        } else if (item.getStatus() == 2) {
            showErrorRes(StringIds.str_pic_verify_fail);
        } else {
            Bundle args = new Bundle();
            args.putInt("position", type);
            // The preview is added over this hidden fragment and recorded in the back stack, so
            // going back removes the preview and shows this fragment again.
            FragmentTransaction transaction = UrlOpener.beginTransaction(getParentFragmentManager());
            transaction.hide(this);
            final Fragment fragment = new AiGenPicPreviewFragment();
            fragment.setArguments(args);
            transaction.add(ViewIds.fl_activity_aigen_process, fragment, "fragment_ai_gen_image_preview_tag");
            transaction.addToBackStack((String) null);
            transaction.commit();
        }
    }

    public final void openImageEditor(final ProcessItem item, final int type) {
        logDebug("clickTip", item.getMode() + " " + type);
        if (this.generating) {
            showInfo(StringIds.str_gen_ing_wait);
        } else {
            FragmentTransaction transaction = UrlOpener.beginTransaction(getParentFragmentManager());
            Fragment parent = getParentFragmentManager().findFragmentByTag("fragment_ai_gen_editor_tag");
            AiGenEditorFragment editorFragment = parent instanceof AiGenEditorFragment ? (AiGenEditorFragment) parent : null;
            transaction.hide(this);
            // When no AiGenEditorFragment is found by tag, the commit only hides this fragment.
            if (editorFragment != null) {
                editorFragment.restoreEditorState(item);
                transaction.show(editorFragment);
            }
            transaction.commit();
        }
    }

    public final void regenerateFromProcess(final ProcessItem item, final int type) {
        logDebug("clickTip", item.getMode() + " " + type);
        if (this.generating) {
            showInfo(StringIds.str_gen_ing_wait);
            return;
        }
        // The new mode-0 row copies the clicked row's prompt and settings. The shared extraParams
        // and request are then replaced, so later go-button requests use these settings too.
        ProcessItem processItem = createIdleProcessItem();
        String prompt = item.getPrompt();
        String ratio2 = item.getRatio();
        String style2 = item.getStyle();
        String composition2 = item.getComposition();
        String compositionName2 = item.getCompositionName();
        String taskId = item.getTaskId();
        processItem.setPrompt(prompt);
        processItem.setRatio(ratio2);
        processItem.setStyle(style2);
        processItem.setComposition(composition2);
        processItem.setCompositionName(compositionName2);
        CustomTypeRecyclerView customTypeRecyclerView = this.processRecycler;
        if (customTypeRecyclerView != null) {
            CustomTypeRecyclerView.addData$default(customTypeRecyclerView, processItem, true, false, 4, (Object) null);
        }
        DtoReqImageGenExtraParams newExtraParams = new DtoReqImageGenExtraParams(null, null, null, null, 15, null);
        newExtraParams.setRatio(ratio2);
        newExtraParams.setComposition(composition2);
        newExtraParams.setStyle(style2);
        this.extraParams = newExtraParams;
        DtoReqImageGen createRequest = createRequest();
        createRequest.setExtraParams(JsonUtils.toJsonTree(this.extraParams));
        createRequest.setPrompt(prompt);
        this.request = createRequest;
        // The clicked row's taskId becomes the request's original task id and, when non-empty, the
        // id stored on the new row by the result callback.
        requestImageGen(taskId);
    }

    private final void scheduleImeShown() {
        // postPrecheck comes first; then imeShownRunnable is posted 100 ms later and replays the
        // saved keyboardHeight.
        postPrecheck(() -> postImeShown(this));
    }

    public static final void applyTipFor(AiGenImageFragment receiver, TabDataItem tabDataItem, int i) {
        receiver.applyTipItem(tabDataItem, i);
    }

    public static final void postImeShown(AiGenImageFragment this$0) {
        this$0.postDelayed(this$0.imeShownRunnable, 100L);
    }

    public static final void applyResultFor(AiGenImageFragment receiver, String filePath) {
        receiver.saveFile(filePath);
    }

    public static final void handleImeHeight(AiGenImageFragment this$0, int imeHeight) {
        this$0.onImeHeightChanged(imeHeight);
    }

    public static final void setGoEnabledFor(AiGenImageFragment receiver, boolean enabled) {
        receiver.setGoEnabled(enabled);
    }

    /**
     * imeHiddenRunnable runs onImeHeightChanged(0) after 100 ms, which leaves edit mode even if
     * the keyboard reports no change.
     */
    private final void resetBeforeGenerate() {
        hideLoading();
        postDelayed(this.imeHiddenRunnable, 100L);
    }

    public static final ImageView getClearButton(AiGenImageFragment receiver) {
        return receiver.clearButton;
    }

    public static final void onViewClick(AiGenImageFragment this$0, View view) {
        int viewId = view.getId();
        // Clears only while the clear button is visible; the emptied text then disables go through
        // textWatcher.
        if (viewId == ViewIds.iv_ai_gen_image_edit_clear) {
            if (this$0.isViewVisible(this$0.clearButton)) {
                TextView textView = this$0.inputEditText;
                if (textView != null) {
                    textView.setText("");
                }
            }
        } else if (viewId == ViewIds.cwtv_image_go) {
            // Go: schedules leaving edit mode, stops inspiration loading and empties the tips
            // before adding the new row.
            this$0.resetBeforeGenerate();
            View view22 = this$0.inputEditText;
            if (view22 != null) {
                view22.clearFocus();
            }
            this$0.cleanupGeneration();
            CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this$0.tipRecycler;
            if (customTypeRecyclerView != null) {
                customTypeRecyclerView.setDatas(CollectionsKt.emptyList());
            }
            ProcessItem createItem = this$0.createProcessItem();
            AppCompatEditText inputEditText = this$0.inputEditText;
            String promptText2 = String.valueOf(inputEditText != null ? inputEditText.getText() : null);
            // Read before the new row is added, so this is the previous last row; its objectId
            // becomes the request's source image and its settings are copied to the new row.
            ProcessItem item = this$0.getCurrentProcessItem();
            DtoReqImageGen dtoReqImageGen = this$0.request;
            if (dtoReqImageGen != null) {
                if (item != null) {
                    dtoReqImageGen.setSourceObjectIds(CollectionsKt.listOf(item.getObjectId()));
                }
                dtoReqImageGen.setPrompt(promptText2);
            }
            if (item != null) {
                createItem.setStyle(item.getStyle());
                createItem.setComposition(item.getComposition());
                createItem.setCompositionName(item.getCompositionName());
                createItem.setRatio(item.getRatio());
            }
            createItem.setPrompt(promptText2);
            CustomTypeRecyclerView<ProcessItem> customTypeRecyclerView2 = this$0.processRecycler;
            if (customTypeRecyclerView2 != null) {
                CustomTypeRecyclerView.addData$default(customTypeRecyclerView2, createItem, true, false, 4, (Object) null);
            }
            StatsReporter.INSTANCE.trackEvent("ai_generate_image", StringIds.ai_generate_image, StringIds.ai_generate_image_desc);
            // The request keeps the extraParams from parseArguments or the last regeneration; only
            // the prompt and source ids change here.
            generateImageDefault(this$0, null, 1, null);
        } else if (viewId == ViewIds.ll_ai_gen_editor) {
            // The editor opens only when nothing is generating and the last row has a non-empty
            // objectId to edit.
            ProcessItem item2 = this$0.getCurrentProcessItem();
            if (this$0.generating) {
                this$0.showInfo(StringIds.str_gen_ing_wait);
            } else if ((item2 != null ? item2.getObjectId() : null) == null || item2.getObjectId().length() == 0) {
                this$0.showInfo(StringIds.str_gen_image_fail);
            } else {
                this$0.editing = true;
                CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView3 = this$0.tipRecycler;
                if (customTypeRecyclerView3 != null) {
                    customTypeRecyclerView3.setDatas(CollectionsKt.emptyList());
                }
                // A keyboard height saved earlier places the container before the keyboard opens;
                // 0 means no height is known yet.
                int i = this$0.keyboardHeight;
                if (i > 0) {
                    this$0.setBottomMargin(this$0.editImageContainer, i);
                }
                this$0.scheduleImeShown();
                this$0.showCover(true);
                this$0.requestInspirationPrompts();
                // After 200 ms the container appears, and 20 ms after that focusInput clears the
                // text, focuses the input and attaches textWatcher.
                this$0.postDelayed(() -> revealEditorInput(this$0), 200L);
            }
        }
    }

    public static final ImageView getGenImageView(AiGenImageFragment receiver) {
        return receiver.genImageView;
    }

    public static final void revealEditorInput(AiGenImageFragment receiver) {
        receiver.showViews(receiver.editImageContainer);
        receiver.postDelayed(() -> focusInput(receiver), 20L);
    }

    public static final CustomTypeRecyclerView getProcessRecycler(AiGenImageFragment receiver) {
        return receiver.processRecycler;
    }

    /**
     * The text is cleared before the watcher is added, so this clear does not change the go
     * button; onImeHeightChanged removes the same watcher when edit mode ends.
     */
    public static final void focusInput(AiGenImageFragment this$0) {
        MonitorEditText editText = this$0.inputEditText;
        if (editText != null) {
            editText.setText("");
            editText.requestFocus();
            editText.addTextChangedListener(this$0.textWatcher);
        }
    }

    public static final CustomTypeRecyclerView getTipRecycler(AiGenImageFragment receiver) {
        return receiver.tipRecycler;
    }

    public static final void reportGenerationFor(AiGenImageFragment receiver, int code, String source) {
        receiver.handleRestrictCode(code, source);
    }

    public static final void showToastFor(AiGenImageFragment receiver, String message) {
        receiver.showInfoMessage(message);
    }

    public static final ProcessItem getCurrentItemFor(AiGenImageFragment receiver) {
        return receiver.getCurrentProcessItem();
    }

    public static final void logFor(AiGenImageFragment receiver, Object... objArr) {
        receiver.logDebug(objArr);
    }

    public static final void hideViewsFor(AiGenImageFragment receiver, View... viewArr) {
        receiver.hideViews(viewArr);
    }

    /**
     * Calls invisibleViews; displayViewsFor is the one that calls showViews.
     */
    public static final void showViewsFor(AiGenImageFragment receiver, View... viewArr) {
        receiver.invisibleViews(viewArr);
    }

    public static final void setGeneratingFor(AiGenImageFragment receiver, boolean z) {
        receiver.generating = z;
    }

    public static final void displayViewsFor(AiGenImageFragment receiver, View... viewArr) {
        receiver.showViews(viewArr);
    }

    public static final void loadLoadingAnimationFor(AiGenImageFragment receiver, ImageView imageView) {
        receiver.loadLoadingAnimation(imageView);
    }

    /**
     * Stops inspiration loading: hides its indicator, clears its image and has the view model
     * dispose the inspiration request.
     */
    private final void cleanupGeneration() {
        releaseInspirationLoading();
        AiGenViewModel aiGenViewModel = this.viewModel;
        if (aiGenViewModel != null) {
            aiGenViewModel.disposeInspirationRequest();
        }
    }

    private final void releaseInspirationLoading() {
        hideViews(this.inspirationLoadingView);
        ImageView loadingImage = this.inspirationLoadingImage;
        if (loadingImage != null) {
            FragmentActivity it = getActivity();
            // Glide is only called while the activity passes the isActivityAlive check; the
            // drawable is cleared either way in clearImage.
            if (it != null && com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(it)) {
                Glide.with(it).clear(loadingImage);
                loadingImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Does nothing without an activity. Otherwise the drawable is removed even when the activity
     * is no longer alive, and genImageView becomes null.
     */
    private final void clearImage(ImageView imageView) {
        FragmentActivity it = getActivity();
        if (it != null) {
            if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(it)) {
                Glide.with(it).clear(imageView);
            }
            imageView.setImageDrawable(null);
            this.genImageView = null;
        }
    }

    /**
     * Appends the tip's url field to the current text; for example, "a cat" and " in snow" give "a
     * cat in snow". It then moves the cursor to the end and asks for the keyboard again.
     */
    private final void applyTipItem(TabDataItem item, int type) {
        logDebug("clickTip", item.name + " " + type);
        MonitorEditText input = this.inputEditText;
        if (input != null) {
            Editable text = input.getText();
            String url = item.url;
            input.setText(text + url);
            EditTextUtils.moveCursorToEnd(input);
            input.requestFocus();
            scheduleImeShown();
        }
    }

    /**
     * Both runnables feed onImeHeightChanged; the shown one reuses the last saved keyboardHeight.
     */
    public static final void onImeHidden(AiGenImageFragment this$0) {
        this$0.onImeHeightChanged(0);
    }

    public static final void onImeShown(AiGenImageFragment this$0) {
        this$0.onImeHeightChanged(this$0.keyboardHeight);
    }

    /**
     * Recursively deletes the directory that generated results are searched in; a null or missing
     * directory is skipped.
     */
    private final void deleteCacheFile() {
        File cacheDir = getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            FilesKt.deleteRecursively(cacheDir);
        }
    }

    private final void dismissDialog() {
        CustomTipDialog customTipDialog = this.loadingDialog;
        if (customTipDialog != null && customTipDialog.isShowing()) {
            CustomTipDialog customTipDialog2 = this.loadingDialog;
            if (customTipDialog2 != null) {
                customTipDialog2.dismiss();
            }
        }
    }

    /**
     * Shows the message only when it is non-empty, removes the result directory and finishes the
     * host activity.
     */
    private final void finishWithResult(String message) {
        if (message != null && message.length() != 0) {
            showWarningMessage(message);
        }
        deleteCacheFile();
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Mask bit 1 replaces the message with null, so no warning is shown.
     */
    public static void finishWithResultDefault(AiGenImageFragment receiver, String str, int i, Object obj) {
        if ((i & 1) != 0) {
            str = null;
        }
        receiver.finishWithResult(str);
    }

    private final File getCacheDir() {
        return FileHelper.getAiImageDir();
    }

    /**
     * Needs the host activity. Result rows get spacing from ItemSpaceDecoration, no item
     * animations, and holders from ProcessItemFactory.
     */
    private final void initResultRecycler() {
        FragmentActivity it = getActivity();
        if (it == null) {
            return;
        }
        ResultLayoutManager layoutManager = new ResultLayoutManager(it);
        CustomTypeRecyclerView<ProcessItem> processRecycleView = this.processRecycler;
        if (processRecycleView != null) {
            processRecycleView.setLayoutManager(layoutManager);
            processRecycleView.setItemAnimator(null);
            processRecycleView.addItemDecoration(new ItemSpaceDecoration(Dimens.INSTANCE.getItemSpacing(), false, false, true, 0, 0, 0, 0, 246, null));
            processRecycleView.registerDefaultViewHolder(LayoutRes.layout_ai_gen_process_item, new ProcessItemFactory(it, this));
        }
    }

    /**
     * The newest row is the last one; null when the list is empty or the recycler is unset, so
     * each caller null-checks it.
     */
    public final ProcessItem getCurrentProcessItem() {
        return (ProcessItem) CollectionsKt.lastOrNull(getProcessItems());
    }

    /**
     * Mask 127 leaves all seven constructor arguments at their defaults before the generate type 0
     * and sub-type 2 are set.
     */
    public final DtoReqImageGen createRequest() {
        DtoReqImageGen dtoReqImageGen = new DtoReqImageGen(null, null, null, null, 0, null, null, 127, null);
        dtoReqImageGen.setGenerateType(0);
        dtoReqImageGen.setGenerateSubType(2);
        return dtoReqImageGen;
    }

    /**
     * Row for a go-button request: status 3 with the generating tip, mode 1, and settings copied
     * from the fields.
     */
    public final ProcessItem createProcessItem() {
        ProcessItem item = new ProcessItem(0, null, null, null, null, null, null, null, 0, null, 1023, null);
        item.setStatus(3);
        item.setMode(1);
        item.setTip(getString(StringIds.str_ai_gen_image_gen_ing));
        item.setStyle(this.style);
        item.setPrompt(this.promptText);
        item.setCompositionName(this.compositionName);
        item.setComposition(this.composition);
        item.setRatio(this.ratio);
        return item;
    }

    /**
     * Same as createProcessItem except mode 0, which the holder uses to offer retry and edit on
     * the row.
     */
    public final ProcessItem createIdleProcessItem() {
        ProcessItem item = new ProcessItem(0, null, null, null, null, null, null, null, 0, null, 1023, null);
        item.setStatus(3);
        item.setMode(0);
        item.setTip(getString(StringIds.str_ai_gen_image_gen_ing));
        item.setStyle(this.style);
        item.setPrompt(this.promptText);
        item.setCompositionName(this.compositionName);
        item.setComposition(this.composition);
        item.setRatio(this.ratio);
        return item;
    }

    // Opens the limit page when the server reported a usage limit.
    public static final void redirectIfLimited(int resultCode, AiGenImageFragment this$0) {
        // The only effect in this code is a toast with a fixed text, shown when
        // ApiHelper.factory.isLimitCode accepts the code.
        if (ApiHelper.factory.isLimitCode(resultCode)) {
            AiGenImageFragment.showToastFor(this$0, "受限后跳转");
        }
    }

    /**
     * Returns at once without a request or when logged out; generating is then left unchanged.
     * Otherwise it polls the view model and updates the newest row with the image or the error.
     */
    public final void requestImageGen(final String taskId) {
        final DtoReqImageGen dtoReqImageGen = this.request;
        if (dtoReqImageGen == null) {
            return;
        }
        if (AccountManager.INSTANCE.getAccountInfo().isLoggedIn()) {
            this.generating = true;
            final File cacheDir = getCacheDir();
            dtoReqImageGen.setOriginalTaskId(taskId);
            AiGenViewModel aiGenViewModel = this.viewModel;
            if (aiGenViewModel != null) {
                // Mask 2 leaves the 0L argument at the generateImageAndPoll default; the LiveData
                // delivers a Triple of status, error message and result code.
                LiveData detectImageQuality = AiGenViewModel.generateImageAndPoll$default(aiGenViewModel, dtoReqImageGen, 0L, 2, null);
                if (detectImageQuality != null) {
                    detectImageQuality.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1<Triple<DtoResImageGenStatus, String, Integer>, Unit>() {
                        public void onGenResult(Triple<DtoResImageGenStatus, String, Integer> result) {
                            final AiGenImageFragment fragment = AiGenImageFragment.this;
                            AiGenImageFragment.logFor(fragment, "requestImageGen", "triple=" + result);
                            AiGenImageFragment.setGeneratingFor(fragment, false);
                            final int resultCode = ((Number) result.getThird()).intValue();
                            String msg = result.getSecond();
                            DtoResImageGenStatus status = result.getFirst();
                            // Updates whichever row is last at delivery time, not necessarily the
                            // row added with this request.
                            ProcessItem item2 = AiGenImageFragment.getCurrentItemFor(fragment);
                            String targetId;
                            // A non-empty original task id wins; otherwise the status's target
                            // image id is used, or null without a status.
                            if (taskId != null && taskId.length() != 0) {
                                targetId = taskId;
                            } else if (status != null) {
                                targetId = status.getTargetImageId();
                            } else {
                                targetId = null;
                            }
                            // Any non-empty message is treated as failure even when a status is
                            // also present.
                            if (msg != null && msg.length() != 0) {
                                fragment.showErrorMessage(msg);
                                ImageView imageView = AiGenImageFragment.getGenImageView(fragment);
                                if (imageView != null) {
                                    AiGenImageFragment.clearImageViewFor(fragment, imageView);
                                }
                                if (item2 != null) {
                                    // Verification-fail codes mark the row 2 and all other
                                    // failures 1; an existing taskId on the row is kept.
                                    item2.setStatus(ApiHelper.factory.isVerifyFailCode(resultCode) ? 2 : 1);
                                    String itemTaskId = item2.getTaskId();
                                    if (itemTaskId == null || itemTaskId.length() == 0) {
                                        item2.setTaskId(targetId);
                                    }
                                }
                                CustomTypeRecyclerView recycler = AiGenImageFragment.getProcessRecycler(fragment);
                                if (recycler != null) {
                                    recycler.notifyDataChanged();
                                }
                                CustomTypeRecyclerView recycler2 = AiGenImageFragment.getProcessRecycler(fragment);
                                if (recycler2 != null) {
                                    recycler2.scrollToLast();
                                }
                                // The limit check runs 50 ms later, after the list has been
                                // refreshed and scrolled.
                                fragment.postDelayed(() -> redirectIfLimited(resultCode, fragment), 50L);
                                AiGenImageFragment.reportGenerationFor(fragment, resultCode, "AI生图");
                            } else if (status != null) {
                                String objectId = status.getObjectId();
                                if (objectId != null && objectId.length() != 0) {
                                    // Looks for a file named by objectId in the cache directory;
                                    // mask 28 leaves the last three arguments at their defaults.
                                    // When nothing is found, the row keeps status 3.
                                    String imagePath2 = FileHelper.findFile$default(status.getObjectId(),
                                            cacheDir != null ? cacheDir.getAbsolutePath() : null, false, null, false, 28, null);
                                    if (imagePath2 != null && imagePath2.length() != 0) {
                                        AiGenImageFragment.applyResultFor(fragment, imagePath2);
                                        if (item2 != null) {
                                            item2.setImagePath(imagePath2);
                                            // Mode-1 rows get the update tip and mode-0 rows the
                                            // generate tip; status 0 marks the row as showing its
                                            // image.
                                            item2.setTip(item2.getMode() == 1 ? ResUtils.getString(StringIds.str_ai_gen_image_update)
                                                    : ResUtils.getString(StringIds.str_ai_gen_image_gen));
                                            item2.setStatus(0);
                                            String itemTaskId = item2.getTaskId();
                                            if (itemTaskId == null || itemTaskId.length() == 0) {
                                                item2.setTaskId(targetId);
                                            }
                                        }
                                        CustomTypeRecyclerView recycler = AiGenImageFragment.getProcessRecycler(fragment);
                                        if (recycler != null) {
                                            recycler.notifyDataChanged();
                                        }
                                        CustomTypeRecyclerView recycler2 = AiGenImageFragment.getProcessRecycler(fragment);
                                        if (recycler2 != null) {
                                            recycler2.scrollToLast();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public Unit invoke(Triple<DtoResImageGenStatus, String, Integer> p1) {
                            onGenResult(p1);
                            return Unit.INSTANCE;
                        }
                    }));
                }
            }
        }
    }

    /**
     * A null bundle leaves all settings and the request unchanged. Otherwise each key falls back
     * to its default, and extraParams, built with mask 15 so its four fields start at defaults, is
     * set from ratio, composition and style.
     */
    public final void parseArguments(Bundle arguments, boolean z) {
        if (arguments != null) {
            String string = arguments.getString("ratio", "3:4");
            this.ratio = string;
            String string2 = arguments.getString("composition", "");
            this.composition = string2;
            String string3 = arguments.getString("composition-name", "");
            this.compositionName = string3;
            String string4 = arguments.getString("style", "");
            this.style = string4;
            String string5 = arguments.getString("text", "");
            this.promptText = string5;
            DtoReqImageGenExtraParams extraParams2 = new DtoReqImageGenExtraParams(null, null, null, null, 15, null);
            extraParams2.setRatio(this.ratio);
            extraParams2.setComposition(this.composition);
            extraParams2.setStyle(this.style);
            this.extraParams = extraParams2;
            DtoReqImageGen request2 = createRequest();
            request2.setExtraParams(JsonUtils.toJsonTree(this.extraParams));
            request2.setPrompt(this.promptText);
            this.request = request2;
        }
        // With z true, an idle row is added and generation starts right away; onCreate passes
        // false and leaves that to onActivityCreated.
        if (z) {
            CustomTypeRecyclerView<ProcessItem> customTypeRecyclerView = this.processRecycler;
            if (customTypeRecyclerView != null) {
                CustomTypeRecyclerView.addData$default(customTypeRecyclerView, createIdleProcessItem(), true, false, 4, (Object) null);
            }
            generateImageDefault(this, null, 1, null);
        }
    }

    /**
     * Does nothing without an activity. It records the view as genImageView so a later failure can
     * clear it, and plays the loading GIF only while the activity is alive.
     */
    public final void loadLoadingAnimation(ImageView genImageView2) {
        FragmentActivity it = getActivity();
        if (it == null) {
            return;
        }
        this.genImageView = genImageView2;
        if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(it)) {
            Glide.with(it).asGif().load(DrawableIds.anim_ai_loading).into(genImageView2);
        }
    }

    @Override
    public String getPageTag() {
        return "AiGenImageFragment";
    }

    /**
     * Always finishes the host activity after removing the result directory, and returns true.
     */
    @Override
    public boolean hideLoadingIfShown() {
        finishWithResultDefault(this, null, 1, null);
        return true;
    }

    /**
     * Adds the first loading row and starts generation, then registers the keyboard listener only
     * when an activity is present.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CustomTypeRecyclerView customTypeRecyclerView = this.processRecycler;
        if (customTypeRecyclerView != null) {
            CustomTypeRecyclerView.addData$default(customTypeRecyclerView, createIdleProcessItem(), true, false, 4, (Object) null);
        }
        generateImageDefault(this, null, 1, null);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        KeyboardUtils.addImeHeightListener(activity, this.imeHeightListener);
    }

    /**
     * Parses arguments without generating, because the result list does not exist until
     * onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = (AiGenViewModel) newViewModelProvider().get(AiGenViewModel.class);
        parseArgumentsDefault(this, getArguments(), false, 2, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutRes.fragment_ai_gen_image_view, container, false);
        return inflate;
    }

    /**
     * Stops inspiration loading, dismisses the dialog and unregisters the keyboard listener by
     * window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseInspirationLoading();
        dismissDialog();
        cleanupGeneration();
        Activity activity = this.getActivity();
        if (activity != null) {
            KeyboardUtils.removeImeHeightListener(activity.getWindow());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Binds views and listeners. The edit container starts hidden, and go starts disabled until
     * textWatcher sees text.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.inspirationLoadingView = view.findViewById(ViewIds.ll_inspiration_loading);
        this.inspirationLoadingImage = (ImageView) view.findViewById(ViewIds.iv_inspiration_loading);
        this.processRecycler = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_gen_image);
        View editor = view.findViewById(ViewIds.ll_ai_gen_editor);
        this.editImageContainer = view.findViewById(ViewIds.v_edit_image_container);
        hideViews(this.editImageContainer);
        this.coverView = view.findViewById(ViewIds.v_cover);
        this.inputEditText = (MonitorEditText) view.findViewById(ViewIds.ed_ai_gen_image_editor_input);
        MonitorEditText inputText = this.inputEditText;
        if (inputText != null) {
            inputText.setOnTextChangeListener(charSequence -> onInputTextChanged(charSequence));
        }
        this.clearButton = (ImageView) view.findViewById(ViewIds.iv_ai_gen_image_edit_clear);
        View iv_gen_memo_history = view.findViewById(ViewIds.iv_gen_memo_history);
        iv_gen_memo_history.setOnClickListener(v -> onMemoHistoryClick(this, v));
        this.goButton = view.findViewById(ViewIds.cwtv_image_go);
        setGoEnabled(false);
        setClickListeners(editor, this.goButton, this.clearButton);
        this.tipRecycler = (CustomTypeRecyclerView) view.findViewById(ViewIds.rv_tip);
        initResultRecycler();
        initTipRecyclerView();
    }

    public final void setGoEnabled(boolean bool) {
        View goButton2 = this.goButton;
        if (goButton2 != null) {
            goButton2.setEnabled(bool);
        }
    }

    /**
     * Returns an empty list rather than null when the recycler or its data is missing.
     */
    public final List<ProcessItem> getProcessItems() {
        CustomTypeRecyclerView<ProcessItem> customTypeRecyclerView = this.processRecycler;
        List<ProcessItem> dataList = customTypeRecyclerView != null ? customTypeRecyclerView.getDataList() : null;
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        return dataList;
    }

    /**
     * Empty click body; it is set on the cover only so taps on it do nothing else.
     */
    private static final class CoverClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
        }
    }

    /**
     * Creates a TipItemHolder for each tip view, bound to this fragment so a tap reaches
     * applyTipItem.
     */
    private final class TipItemFactory extends Lambda<BaseViewHolder<TabDataItem>> implements Function1<View, BaseViewHolder<TabDataItem>> {
        TipItemFactory() {
            super(1);
        }

        @Override
        public final BaseViewHolder<TabDataItem> invoke(View v) {
            return new TipItemHolder(v, AiGenImageFragment.this);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
