/*
 * Lets the user check and edit the words describing an input image before sending them to a
 * generation screen. onCreate copies the image named by the "path" argument into a local
 * directory. onActivityCreated shows the copy and calls recognizeImage, which uploads it and then
 * has bindObjectData request the words; an InspirationResultHandler turns each word into a tag
 * view in namesContainer. The container's last child is an add button that opens a dialog for
 * typing a new word, and no word is added once the container holds 31 children. The generate
 * button passes the words plus the image path to AiPersonShow2Fragment, and onDestroyView deletes
 * the local copy.
 */
package ai.newyear.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;

import app.tools.BaseFragment;

import app.util2.DebouncedClickListener;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import com.iflytek.sdk.views.CustomLinearViewGroup;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonShow2Fragment;

import app.util.FileHelper;
import common.FragmentHelper;
import app.util.ImageLoader;
import app.util.StatsReporter;

import app.dialog.CustomTipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.iflytek.ultraplot.R;

import app.state.AppContainer;

import app.storage.FileUtils;
import app.storage.KeyboardUtils;
import app.storage.StatusBarUtils;

import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;

/**
 * Shows the input image, loads the inspiration words for it and allows manual editing of the word list before generation.
 * Supports adding/deleting name tags.
 */
public final class AiPersonEditorFragment extends BaseFragment {

    @Override
    public String getPageTag() {
        return "AiPersonEditorFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both observers are bound to the view lifecycle owner, so LiveData stops calling them
        // when the view is destroyed.
        final AppContainer container = AppContainer.Companion.getInstance();
        container.getUserInfo().observe(getViewLifecycleOwner(), userInfoObserver);
        container.getNetworkState().observe(getViewLifecycleOwner(), networkStateObserver);

        FragmentActivity activity = getActivity();
        // Without an activity, neither the preview nor the word loading starts.
        if (activity == null) return;

        // Loading Show Image
        if (showImage != null) {
            // Loads the local copy made in onCreate, not the path given in the arguments.
            ImageLoader.loadImage$default(activity, imagePath, showImage, null, null, 24, null);
        }

        // Recognition of the Image
        recognizeImage(true);
    }

    // --- View Models & State Objects ---
    public AiGenViewModel viewModel;
    public MineViewModel mineViewModel; // Object/file caches of the uploaded image.
    public EditorViewModel editorViewModel; // Uploads the input image.
    public View vipView; // Restricted-VIP bar; a click opens the VIP page.
    // --- State and Configuration ---
    public int totalCount; // Total number of designs
    public String channel; // Design channel
    public String imagePath; // Local path of the input image copy.

    // --- UI components ---
    public ImageView showImage; // Input image preview
    public ImageView loadingImage; // Loading animation shown while the words are loaded.
    public CustomLinearViewGroup namesContainer; // List container for prompt words.
    public NestedScrollView namesScrollView; // Scroll view around the word list.
    public View buttonView; // Button bar below the word list.
    public CustomTipDialog inputDialog; // "Enter new prompt input box" pop-up window

    /**
     * A click clears the tags and requests the words again without uploading the image a second
     * time.
     */
    public CustomWeightTextView retrySayText;
    /**
     * Switched between the in-progress text and the done text by updateTipText.
     */
    public TextView showTipText;
    /**
     * A click opens the generation screen with the current words.
     */
    public CustomWeightTextView genText;

    public AiPersonEditorFragment() {
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    /**
     * Returns the literal false, so every red-theme branch in this class is skipped and the
     * default colours apply.
     */
    private final boolean isRedTheme() {
        return false;
    }

    /**
     * Static forwarders like this one let InspirationResultHandler and the anonymous upload
     * callback reach this fragment's members through a fragment reference.
     */
    public static final void hideLoadingImage(AiPersonEditorFragment fragment, View... objectIds) {
        fragment.goneViews(objectIds);
    }

    /**
     * Get nameList
     */
    public final List<String> getNameList() {
        // Reads the text view of each container child in order. Children without that text view
        // add nothing to the list, so the result can be shorter than getNameCount.
        ArrayList<String> res = new ArrayList<>();
        int nameCount = getNameCount();
        for (int i = 0; i < nameCount; i++) {
            View childAt = this.namesContainer != null ? this.namesContainer.getChildAt(i) : null;
            TextView editName = childAt != null ? (TextView) childAt.findViewById(R.id.tv_ai_person_editor_name) : null;
            if (editName != null) {
                res.add(editName.getText().toString());
            }
        }
        return res;
    }

    /**
     * Counts every child, the add button included: three tags plus the button gives 4. Returns 0
     * before onViewCreated has found the container.
     */
    public final int getNameCount() {
        ViewGroup viewGroup = this.namesContainer;
        return viewGroup != null ? viewGroup.getChildCount() : 0;
    }

    /**
     * @param toLoading Whether to show loading and upload the image before the words are loaded.
     */
    public final void recognizeImage(final boolean toLoading) {
        final String path = this.imagePath;
        // A null or empty path ends the screen with an error toast, which is what happens when
        // onCreate got no "path" argument.
        if (path == null || path.length() == 0) {
            finishWithResult(getString(R.string.toast_import_file_error));
            return;
        }

        if (toLoading) showLoading();
        // The add button is appended on every call. redescribeWords empties the container first,
        // so only one button exists at a time.
        addAddButton();

        // The same relative path is the upload key, the cache entry cleared on failure and the
        // object id used to request the words.
        final String relativePath = FileHelper.getImageRelativePath(path);
        final Runnable onReady = () -> bindObjectData(relativePath);
        if (toLoading) {
            uploadImage(path, relativePath, new Function1<Pair<String, String>, Unit>() {
                @Override
                public Unit invoke(Pair<String, String> pair) {
                    final String finishMessage = pair.getFirst();
                    final String errorMessage = pair.getSecond();

                    if (errorMessage != null && errorMessage.length() != 0) {
                        showToastText(errorMessage);
                    }

                    // Loading is hidden before either branch, so no spinner stays up when the
                    // screen closes.
                    hideLoadingState(AiPersonEditorFragment.this);
                    // An empty first value means the upload went through, so the words are
                    // requested next.
                    if (finishMessage == null || finishMessage.length() == 0) {
                        onReady.run();
                    } else {
                        // Drops the cache entry for this upload before the activity is closed.
                        getMineViewModel(AiPersonEditorFragment.this).postClearFileCacheById(relativePath);
                        onFinishWithResult(AiPersonEditorFragment.this, finishMessage);
                    }
                    return Unit.INSTANCE;
                }
            });
        } else {
            // The redescribe path skips the upload because the first pass already sent the image.
            onReady.run();
        }
    }

    public static final void hideLoadingState(AiPersonEditorFragment fragment) {
        fragment.hideLoading();
    }

    public static final void onClearLoadingImage(AiPersonEditorFragment fragment) {
        fragment.clearLoadingImage();
    }

    public static final void updateTipTextOf(AiPersonEditorFragment fragment, boolean finished) {
        fragment.updateTipText(finished);
    }

    public static final void showClearButton(AiPersonEditorFragment fragment, View... objectIds) {
        fragment.visibleViews(objectIds);
    }

    public static final void onFinishWithResult(AiPersonEditorFragment fragment, String result) {
        fragment.finishWithResult(result);
    }

    public static final ImageView getLoadingImage(AiPersonEditorFragment fragment) {
        return fragment.loadingImage;
    }

    public static final MineViewModel getMineViewModel(AiPersonEditorFragment fragment) {
        return fragment.mineViewModel;
    }

    public static final int nameCountOf(AiPersonEditorFragment fragment) {
        return fragment.getNameCount();
    }

    public static final View getButtonView(AiPersonEditorFragment fragment) {
        return fragment.buttonView;
    }

    public static final CustomLinearViewGroup getNamesContainer(AiPersonEditorFragment fragment) {
        return fragment.namesContainer;
    }

    /**
     * Uploads the input image under its relative path. The callback gets (message that ends the
     * screen, message only shown as a toast): the first is set when nothing was uploaded, the
     * second is the server's reason for a rejected file.
     */
    private final void uploadImage(String path, String relativePath, final Function1<Pair<String, String>, Unit> callback) {
        final EditorViewModel vm = editorViewModel;
        // Without an editor view model the callback gets (null, null), which recognizeImage treats
        // as success, so word loading still runs.
        if (vm == null) {
            callback.invoke(new Pair<>(null, null));
            return;
        }
        // A one-element array lets the error lambda pass its message to the observer lambda, since
        // lambdas can only capture effectively final locals. The array is read when the result
        // arrives, so a message set before then is included.
        final String[] failMessage = new String[1];
        // Mask 8 | 32 | 64: no listener, a fresh LiveData, no consumer; the result is observed.
        LiveData<Pair<String, List<String>>> result = EditorViewModel.uploadImages$default(vm,
                CollectionsKt.listOf(path), CollectionsKt.listOf(relativePath), "", null,
                new Function2<Integer, String, Unit>() {
                    @Override
                    public Unit invoke(Integer code, String message) {
                        // The error code is not kept; only the message goes into the callback's
                        // second value.
                        failMessage[0] = message;
                        return Unit.INSTANCE;
                    }
                }, null, null, 104, null);
        // A null result gives a null first value, which recognizeImage handles as a completed
        // upload.
        result.observe(getViewLifecycleOwner(), value -> callback.invoke(new Pair<>(value != null ? value.getFirst() : null, failMessage[0])));
    }

    /**
     * Closes what this screen opened (loading and input dialogs) before the activity finishes.
     */
    private final void prepareFinish() {
        releasePresenter();
        dismissDialog();
    }

    /**
     * Shows the message if there is one and closes the activity.
     */
    private final void finishWithResult(String message) {
        // The toast is shown even when there is no activity left to finish.
        if (message != null && message.length() != 0) {
            showToastText(message);
        }
        Activity activity = getActivity();
        if (activity == null) return;

        prepareFinish();
        activity.finish();
    }

    public final void clearNames() {
        ViewGroup viewGroup = this.namesContainer;
        // Also removes the add button, so a caller must add it again, as recognizeImage does.
        if (viewGroup != null) viewGroup.removeAllViews();

    }

    public static final void hideClearButton(AiPersonEditorFragment fragment, View... objectIds) {
        fragment.invisibleViews(objectIds);
    }

    public final void removeName(View view) {
        ViewGroup viewGroup = this.namesContainer;
        // Called by each tag's delete button with that tag's own view.
        if (viewGroup != null) viewGroup.removeView(view);

    }

    /**
     * Loads the inspiration words for the image and adds them to the container.
     * @param objectId The relative path of the uploaded image.
     */
    private final void bindObjectData(String objectId) {
        // When generating data
        goneViews(namesContainer, buttonView);
        // Hides the list and buttons and shows the tip and spinner until InspirationResultHandler
        // reverses this.
        visibleViews(showTipText, loadingImage);

        updateTipText(false);
        showLoadingAnim();
        // The relative path from recognizeImage is the key for the words request.
        final LiveData ld = viewModel == null ? null : viewModel.getInspirationDetail(objectId);
        if (ld == null) {
            return;
        }
        // ObserverWrapper adapts the handler to the Observer interface. Each call observes the
        // LiveData returned for that request.
        ld.observe(getViewLifecycleOwner(), new ObserverWrapper(new InspirationResultHandler(this)));
    }

    private final void showLoadingAnim() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        ImageView loadView = loadingImage;
        if (loadView != null) {
            // The animation is only started while isActivityAlive is true for the activity.
            if (UtilsBridge.isActivityAlive(activity)) {
                // Plays the loading GIF resource through Glide in the loading view.
                Glide.with(loadView).asGif().load(R.drawable.anim_ai_loading).into(loadView);
            }
        }
    }

    private final void clearLoadingImage() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        ImageView loadView = loadingImage;
        if (loadView != null) {
            // The animation is only stopped under the same isActivityAlive check that starts it.
            if (UtilsBridge.isActivityAlive(activity)) {
                // Clears the Glide request and then the drawable, so the GIF stops and leaves no
                // last frame.
                Glide.with(loadView).clear(loadView);
                loadView.setImageDrawable(null);
            }
        }
    }

    /**
     * Reads the arguments and copies the input image into the local directory.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view models are fetched here, so they are set before onActivityCreated starts the
        // upload.
        viewModel = getViewModelProvider().get(AiGenViewModel.class);
        mineViewModel = getViewModelProvider().get(MineViewModel.class);
        editorViewModel = getViewModelProvider().get(EditorViewModel.class);

        String imgPath = getArguments() != null ? getArguments().getString("path") : null;
        // A missing "total_count" argument gives 0, and that value is passed on unchanged to the
        // generation screen.
        totalCount = getArguments() != null ? getArguments().getInt("total_count") : 0;
        // Design channel
        channel = getArguments() != null ? getArguments().getString("channel1") : null;
        // Copy the input image into the local directory, replacing an older copy
        if (imgPath != null) {
            File cacheDir = FileHelper.getMyPersonDir();
            // If the directory is null, new File(null, name) resolves to the bare file name.
            String absolutePath = cacheDir != null ? cacheDir.getAbsolutePath() : null;
            String fileName = FileUtils.getFileName(imgPath);
            // For a path ending in photo.jpg, the copy goes to photo.jpg inside the directory
            // returned by getMyPersonDir.
            String itemPath = new File(absolutePath, fileName).getAbsolutePath();
            if (FileUtils.isFileExists(itemPath)) {
                FileUtils.delete(itemPath);
            }
            FileUtils.copy(imgPath, itemPath);
            // imagePath stays null when no "path" argument was given, and recognizeImage then
            // closes the screen.
            imagePath = itemPath;
        }
        log("imagePath:" + imagePath);
    }

    /**
     * Initialize the view layout.
     *
     * @return The inflated view of the Fragment interface.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to its container.
        return inflater.inflate(R.layout.fragment_ai_person_editor_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the local copy. openGenerateFragment hides this fragment instead of replacing
        // it, so its view, and with it the file, stays while the next screen uses the path.
        FileUtils.delete(imagePath);
    }

    /**
     * Initialize the view components and set the click listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vipView = view.findViewById(R.id.v_restrict_vip_1);
        // A click goes to clickListener, which opens the VIP page for this view's id.
        setClickListeners(vipView);

        // These backgrounds are only made visible in the red-theme branch.
        View yearBg1 = view.findViewById(R.id.iv_year_bg1);
        View yearBg2 = view.findViewById(R.id.iv_year_bg2);
        View yearBg3 = view.findViewById(R.id.iv_year_bg3);
        View yearBg4 = view.findViewById(R.id.iv_year_bg4);
        View yearBg5 = view.findViewById(R.id.iv_year_bg5);
        // Top padding of the status bar height keeps the content below the status bar.
        view.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);

        showImage = view.findViewById(R.id.iv_ai_person_show); // Input image
        loadingImage = view.findViewById(R.id.iv_ai_person_word_loading); // Loading animation
        namesContainer = view.findViewById(R.id.clvg_ai_person_names); // Label Container
        namesScrollView = view.findViewById(R.id.nsv_ai_person_names);
        buttonView = view.findViewById(R.id.v_ai_person_btn);

        // Description text: Click to describe prompt words again
        retrySayText = view.findViewById(R.id.tv_ai_person_retry_say);

        showTipText = view.findViewById(R.id.tv_ai_person_show_tip);
        genText = view.findViewById(R.id.tv_ai_person_gen);

        // Set click listeners for buttons.
        setClickListeners(retrySayText, genText);

        // These start hidden; bindObjectData and InspirationResultHandler show them once loading
        // starts or ends.
        goneViews(namesContainer, buttonView, showTipText);
        goneViews(loadingImage);
        if (isRedTheme()) {
            visibleViews(yearBg1, yearBg2, yearBg3, yearBg4, yearBg5);
            view.setBackgroundResource(R.drawable.shape_red_red_orange_gradient);
            if (showTipText != null) {
                showTipText.setTextColor(Color.parseColor("#E32C3C"));
            }
            if (retrySayText != null) {
                retrySayText.setTextColorRes(R.color.primary_red2_normal);
                retrySayText.setBackgroundResource(R.drawable.shape_transparent_red2_radius_8);
            }
            if (genText != null) {
                genText.setTextColorInt(Color.parseColor("#FED376"));
                genText.setBackgroundResource(R.drawable.shape_red2_radius_8);
            }
        } else {
            if (retrySayText != null) {
                retrySayText.setTextColorRes(R.color.primary_orange_normal);
            }
            if (genText != null) {
                genText.setTextColorRes(R.color.color_primary_gray_title);
            }
            view.setBackgroundResource(R.color.black);
        }
    }

    /**
     * Set click listeners for multiple views.
     * @param views Arrays of views that require click listeners.
     */
    private final void setClickListeners(View... views) {
        // Null entries are skipped, since findViewById returns null for an id the layout lacks.
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * Click event processor
     */
    public final View.OnClickListener clickListener = v -> {
        // All three buttons share this listener and are told apart by view id. It is a field
        // initializer, so it exists before onViewCreated wraps it.
        final int id = v.getId();
        if (id == R.id.tv_ai_person_retry_say) {
            redescribeWords();
        } else if (id == R.id.tv_ai_person_gen) {
            openGenerateFragment();
        } else if (id == R.id.v_restrict_vip_1) {
            openVip("IP设计-形象");
        }
    };

    /**
     * Skip to the next level.
     */
    public final void openGenerateFragment() {
        StatsReporter.INSTANCE.trackEvent("IP_workshop_generate", R.string.IP_workshop_generate, R.string.IP_workshop_generate_desc);
        Bundle args = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.addAll(getNameList());
        // The image path is appended after the words, or "" when it is null. Words ["a", "b"] and
        // path p give ["a", "b", p].
        list.add(imagePath != null ? imagePath : "");
        args.putStringArrayList("ai_person_list", list);
        args.putString("ratio", "3:4");
        args.putInt("total_count", totalCount);
        FragmentTransaction transaction = FragmentHelper.applyRightSlideAnim(getParentFragmentManager());
        // Hiding rather than replacing keeps this fragment's view and tags while the next screen
        // is shown.
        transaction.hide(this);
        Fragment fragment = new AiPersonShow2Fragment();
        fragment.setArguments(args);
        transaction.add(R.id.fl_activity_ai_person_editor,
                fragment,
                 "fragment_ai_person_show2_tag");
        // With the back stack entry, back pops the new fragment and shows this editor again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Display the prompt word editing dialog box.
     */
    public final void showAddWordDialog() {
        // The count includes the add button, so 30 tags plus the button already reach the limit of
        // 31.
        if (getNameCount() >= 31) {
            showToastRes(R.string.str_add_limit);
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The dialog is created once and reused; its content view is inflated again on every show.
        if (inputDialog == null) {
            inputDialog = new CustomTipDialog(activity, 0, 2, null);
        }
        final CustomTipDialog dialog = inputDialog;
        if (dialog != null) {
            dialog.show();
            dialog.setTitleText(R.string.str_dialog_title_three);

            // UI components in dialog forms
            View v = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_ai_person_add, null);
            // Puts the freshly inflated input layout into the dialog.
            dialog.setCustomView(v, false, false);

            // Entry box
            View ed = v.findViewById(R.id.ed_ai_person_editor_input);
            // A new EditText comes with each inflation, so each listener below is bound to this
            // showing only.
            EditText edInput = (EditText) ed;
            // Clear button
            View vClear = v.findViewById(R.id.v_ai_person_editor_clear);

            View leftButton = v.findViewById(R.id.tv_left_text);
            View rightView = v.findViewById(R.id.tv_right_text);
            CustomWeightTextView rightButton = (CustomWeightTextView) rightView;

            // Delayed keyboard pop-up
            runDelayed(() -> KeyboardUtils.showSoftInput(edInput), 200L);

            // Statuses: Clear buttons are visible after text is entered.
            final TextWatcher textWatcher = new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Only the state after the edit matters: empty text hides the clear button and any
                // text shows it.
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() == 0) {
                        hideClearButton(AiPersonEditorFragment.this, vClear);
                    } else {
                        showClearButton(AiPersonEditorFragment.this, vClear);
                    }
                }
            };
            // The clear button clears the input.
            vClear.setOnClickListener(v2 -> {
                // Acts only while the button is visible, that is while the field has text.
                if (isViewVisible(vClear)) {
                    edInput.setText("");
                    hideClearButton(this, vClear);
                }
            });

            edInput.addTextChangedListener(textWatcher);

            // Cancel clears the text while the watcher is still attached, so the clear button is
            // hidden, and then detaches the watcher.
            leftButton.setOnClickListener((view) -> {
                edInput.setText("");
                KeyboardUtils.hideSoftInput(edInput);
                edInput.removeTextChangedListener(textWatcher);
                dismissDialog();
            });

            // Confirm detaches the watcher before clearing the field, then passes the typed word
            // to addWord.
            rightButton.setOnClickListener((view) -> {
                edInput.removeTextChangedListener(textWatcher);
                KeyboardUtils.hideSoftInput(edInput);
                final Editable inputTxt = edInput.getText();
                // A null Editable becomes "", which addWord rejects with a toast.
                String word = inputTxt != null ? inputTxt.toString() : "";
                edInput.setText("");
                // Add the entered word as a tag.
                addWord(word);
            });
        }
    }

    public final void addWord(String word) {
        // An empty word leaves the dialog open with a toast; any other word closes it and becomes
        // a tag before the add button.
        if (word.length() == 0) {
            showToastRes(R.string.str_toast_input_word);
        } else {
            dismissDialog();
            addNameItem(word, true);
        }
    }

    public final void scrollToBottomDebounced() {
        // Scrolls by the container's measured height, taking the scroll view to its bottom. Calls
        // under the key "debounceScrollBottom" go through DebouncedClickListener.debounce with a
        // delay of 0.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "debounceScrollBottom", () -> {
            if (namesScrollView != null) {
                namesScrollView.scrollTo(0, namesContainer != null ? namesContainer.getMeasuredHeight() : 0);
            }
            return Unit.INSTANCE;
        }, 1, null);
    }

    /**
     * Removes a name item when its delete button is clicked.
     * @param view The name item to be removed.
     */
    private final void onNameDelete(View view) {
        removeName(view);
    }

    public final void dismissDialog() {
        Dialog dialog = inputDialog;
        // Dismisses only a dialog that exists and is showing.
        if (dialog != null && dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }

    private void onAddWordTracked() {
        // Records the add-words event before opening the dialog.
        StatsReporter.INSTANCE.trackEvent("IP_workshop_add_words", R.string.IP_workshop_add_words, R.string.IP_workshop_add_words_desc);
        showAddWordDialog();
    }

    /**
     * Add a view to the container at the given index and scroll to the bottom.
     * @param remove The view object to be added.
     */
    public final void addNameView(View remove, int index) {
        if (namesContainer != null) {
            // An index of -1 appends at the end, which is how addAddButton puts the button last.
            namesContainer.addView(remove, index);
        }
        // The scroll is requested even when the container is null.
        scrollToBottomDebounced();
    }

    public final void addNameItem(String strName, boolean add) {
        Activity activity = getActivity();
        if (activity == null) return;

        // Inflated without a parent; the container sets the layout when addNameView adds the view.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_ai_person_editor_item, null);
        ImageView deleteView = inflate.findViewById(R.id.iv_ai_person_delete);
        TextView editName = inflate.findViewById(R.id.tv_ai_person_editor_name);
        if (isRedTheme()) {
            inflate.setBackgroundResource(R.drawable.shape_white_radius_16);
            deleteView.setImageResource(R.drawable.ic_close_red);
            editName.setTextColor(Color.parseColor("#EA3501"));
        }

        editName.setText(strName);
        // The delete icon removes this whole item view, not just the icon.
        deleteView.setOnClickListener(v -> onNameDelete(inflate));
        if (add) {
            int containerCount = namesContainer != null ? namesContainer.getChildCount() : 0;
            // Places a typed word just before the last child, the add button. Four children (three
            // tags plus the button) give index 3; with only the button, or an empty container, the
            // index is 0.
            int selectIndex = containerCount > 1 ? containerCount - 1 : 0;
            addNameView(inflate, selectIndex);
        } else {
            // Loaded words go in at index 0, so words a, b, c in that order end up shown as c, b,
            // a above the add button.
            addNameView(inflate, 0);
        }
    }


    /**
     * Add the Add button to the list area to trigger adding a new prompt dialog box.
     */
    public final void addAddButton() {
        Activity activity = getActivity();
        if (activity == null) return;

        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_ai_person_editor_add, null);
        if (inflate != null) {
            // The red icon is only set when the inflated root is itself an ImageView.
            if (inflate instanceof ImageView) {
                ImageView addView = (ImageView) inflate;
                if (isRedTheme()) {
                    addView.setImageResource(R.drawable.ic_add_red);
                }
            }
            inflate.setOnClickListener(v -> onAddClicked(inflate));
        }
        // Appended last, so addNameItem's index count - 1 always lands just before it.
        addNameView(inflate, -1);
    }

    public final void redescribeWords() {
        StatsReporter.INSTANCE.trackEvent("IP_workshop_redescribe", R.string.IP_workshop_redescribe, R.string.IP_workshop_redescribe_desc);
        // Clearing first removes the old tags and the old add button before recognizeImage adds a
        // new button.
        clearNames();
        recognizeImage(false);
    }

    /**
     * Control tip text display
     * @param ali Whether the words have been loaded
     */
    public final void updateTipText(boolean ali) {
        TextView tipView = showTipText;
        if (tipView != null) {
            // false gives the in-progress text, which bindObjectData sets; true gives the done
            // text, which InspirationResultHandler sets.
            tipView.setText(ali ? R.string.str_person_by_content : R.string.str_person_content_ing);
        }
    }

    private final void onAddClicked(View view) {
        // Taps go through DebouncedClickListener.debounce under the key "newAdd" with a delay of
        // 0, which then records the event and opens the dialog.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "newAdd", () -> {
            onAddWordTracked();
            return Unit.INSTANCE;
        }, 1, null);
    }
}
