/*
 * Runs a screen where the user types text and can add a face photo, or picks an item from a
 * two-column list, to start a generation flow on a second screen. onCreate gets the view models
 * and the source image path from the arguments. onViewCreated binds the views and listeners and
 * builds the grid. onActivityCreated starts observing user info, network state and the list. The
 * typed text decides whether generate is enabled, and the face preview's tag holds the uploaded
 * photo path. startGeneration packs the text, the face path or an item id, and the source path
 * into a list, then opens AiPersonAgainShowFragment over this screen.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseCameraPickerActivity;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.state.AppContainer;
import app.storage.FileUtils;
import app.storage.KeyboardUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.StatsReporter;
import app.util.UrlOpener;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * AI表情包生成
 */
public final class AiPersonFaceFragment extends BaseCameraPickerActivity {

    /**
     * Holds only the page tag string, the same value getPageTag returns.
     */
    public static final Companion Companion = new Companion();

    /**
     * One handler serves every view passed to setClickListeners and dispatches on the view id;
     * each registration wraps it in its own debounced listener.
     */
    public final View.OnClickListener clickListener;

    public ShangViewModel shangViewModel;
    /**
     * Comes from the "path" argument; it is shown in srcImageView and always appended last to the
     * list startGeneration sends.
     */
    public String imagePath;
    public EditText inputEditText;
    public CustomTypeRecyclerView<ImageDataItem> faceRecycler;
    /**
     * faceImageView's tag holds the cached face photo path. It is set after a successful upload,
     * cleared on delete and read by startGeneration.
     */
    public ImageView faceImageView, srcImageView;
    public View inputContainer, generateView, clearInputView, faceScrollView,
            deleteFaceView, addFaceView;
    public final TextWatcher textWatcher;
    public final View.OnFocusChangeListener focusListener;

    /**
     * Number of grid columns; it also divides the usable width into the item width, and view
     * holders read it through getSpanCount.
     */
    public final int spanCount = 2;

    public AiPersonFaceFragment() {
        clickListener = v -> {
            int viewId = v.getId();
            if (viewId == ViewIds.v_restrict_vip_1) {
                openVipPage("表情包");
            } else if (viewId == ViewIds.iv_person_er_face_input_clear) {
                if (null != inputEditText) {
                    inputEditText.setText("");
                }
            } else if (viewId == ViewIds.v_person_er_face_delete) {
                //删除图片
                hideViews(deleteFaceView, faceImageView);
                if (null != faceImageView) {
                    faceImageView.setImageDrawable(null);
                }
                if (null != faceImageView) {
                    faceImageView.setTag(null);
                }

            } else if (viewId == ViewIds.v_person_er_face_add) {
                //选择图片
                onAddFaceClick();

            } else if (viewId == ViewIds.v_person_er_gen) {
                // A null id selects the typed-input branch of startGeneration.
                startGeneration(null);
            }
        };

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Generate is enabled and the clear button shown only while the box holds at least
                // one character; whether a face photo is set plays no part.
                boolean canGenerate = s != null && s.length() > 0;
                setGenerateEnabled(canGenerate);
                if (canGenerate) {
                    showViews(clearInputView);
                } else {
                    hideViews(clearInputView);
                }

            }
        };

        // Switches the input container between its focused and unfocused background shapes.
        focusListener = (v, hasFocus) -> {
            if (hasFocus) {
                if (null != inputContainer) {
                    inputContainer.setBackgroundResource(DrawableIds.shape_gray2_orange_radius_8);
                }
            } else {
                if (null != inputContainer) {
                    inputContainer.setBackgroundResource(DrawableIds.shape_gray_gray3_radius_8);
                }
            }
        };

    }

    /**
     * Static bridge that lets view holders in this package reach the private onItemSelected.
     */
    public static void selectItem(AiPersonFaceFragment fragment, ImageDataItem item, int position) {
        fragment.onItemSelected(item, position);
    }

    /**
     * Static bridge that view holders use to apply the computed item width through the inherited
     * setViewWidth.
     */
    public static void applyItemWidth(AiPersonFaceFragment fragment, View view, int width) {
        fragment.setViewWidth(view, width);
    }

    public final int getSpanCount() {
        return spanCount;
    }


    private void setGenerateEnabled(boolean enabled) {
        if (null != generateView) {
            generateView.setEnabled(enabled);
        }
    }

    private void initContent() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Usable width is the screen width minus 20dp. For example, a 1080px screen where 20dp is
        // 60px gives 1020, so each of the two columns gets 510px.
        int screenWidth = (UtilsBridge.getScreenWidth() - Dimens.INSTANCE.getDP_20());
        // shared with the view holders, which recompute it when the screen width changes
        Ref.IntRef itemWidth = new Ref.IntRef();
        itemWidth.element = screenWidth / spanCount;
        // Forces each child to the shared item width with wrap-content height, then returns true
        // so RecyclerView keeps the changed params instead of regenerating them. Reading
        // itemWidth.element here picks up any value a holder has written since.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, spanCount) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                if (null != lp) {
                    lp.width = itemWidth.element;
                }
                if (null != lp) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                return true;
            }
        };
        if (faceRecycler != null) {
            faceRecycler.setLayoutManager(layoutManager);
            // With no item animator, replacing the data set plays no change animations.
            faceRecycler.setItemAnimator(null);
            // TryItemBinder builds one TryItemViewHolder per inflated item, and all of them share
            // screenWidth and the same itemWidth holder.
            faceRecycler.registerDefaultViewHolder(
                    LayoutRes.layout_my_person_try_item,
                    new TryItemBinder(screenWidth, itemWidth, this, activity));
        }
    }


    /**
     * A tapped list item starts generation with that item's id; position is not passed on.
     */
    private void onItemSelected(ImageDataItem item, int position) {
        startGeneration(item.id);
    }

    /**
     * A positive keyboard height is saved; zero or less calls clearInputFocus instead.
     */
    private void handleSoftInput(int imeHeight) {
        logDebug("softInputChangedHeight, imeHeight:" + imeHeight);
        if (imeHeight > 0) {
            saveKeyboardHeight(imeHeight);
        } else {
            clearInputFocus();
        }
    }

    /**
     * Null views are skipped, so an id missing from the layout does not crash here.
     */
    private void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * Added to the activity in onActivityCreated and removed from its window in onDestroyView.
     */
    public final KeyboardUtils.ImeHeightListener imeListener = this::handleSoftInput;

    /**
     * Hides the keyboard and reports an analytics event before building the list. With an item id
     * the list is [id, imagePath] under the "_try" key. Without one it is [typed text, face path
     * or "", imagePath] under the "_user" key. For example, text "cat", no photo and imagePath
     * "/a.jpg" give ["cat", "", "/a.jpg"].
     */
    public final void startGeneration(String currentId) {
        hideKeyboard(true);
        if (TextUtils.isEmpty(currentId)) {
            StatsReporter.INSTANCE.trackEvent(
                    "IP_stickers_start",
                    StringIds.IP_stickers_start,
                    StringIds.IP_stickers_start_desc
            );
        } else {
            trackTryEvent(currentId);
        }

        Bundle bundle = new Bundle();
        ArrayList<String> faceList = new ArrayList<>();
        if (!TextUtils.isEmpty(currentId)) {
            faceList.add(currentId);
        } else {
            String inputContent = inputEditText != null && inputEditText.getText() != null
                    ? inputEditText.getText().toString() : "";
            faceList.add(inputContent);
            Object tag = faceImageView != null ? faceImageView.getTag() : null;
            String path = tag instanceof String ? (String) tag : null;
            faceList.add(path != null ? path : "");
        }

        faceList.add(imagePath != null ? imagePath : "");

        if (!TextUtils.isEmpty(currentId)) {
            bundle.putStringArrayList("ai_person_again_face_list_try", faceList);
        } else {
            bundle.putStringArrayList("ai_person_again_face_list_user", faceList);
        }
        // The transaction hides this fragment instead of removing it and adds to the back stack,
        // so going back pops AiPersonAgainShowFragment and shows this screen with its views
        // intact.
        FragmentManager fm = getParentFragmentManager();

        FragmentTransaction transcation = UrlOpener.applyRightSlideAnim(fm);
        transcation.hide(this);
        transcation.addToBackStack(null);
        AiPersonAgainShowFragment target = new AiPersonAgainShowFragment();
        target.setArguments(bundle);
        transcation.add(ViewIds.fl_activity_ai_person_again, target,
                "fragment_ai_person_again_show_tag");
        transcation.commit();
    }

    /**
     * Reports the try event with the localized name and description and the property "user_try:"
     * followed by the item id.
     */
    public final void trackTryEvent(String id) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("event_name", ResUtils.getString(StringIds.IP_stickers_try));
        extra.put("event_desc", ResUtils.getString(StringIds.IP_stickers_try_desc));
        extra.put("event_property", "user_try:" + id);
        StatsReporter.reportEvent("IP_stickers_try", extra);
    }

    /**
     * Shows loading, then observes the list request, tied to the view lifecycle. A non-empty error
     * string hides the list and shows the network error view. Otherwise a null list becomes an
     * empty one and is handed to the grid. onRetryHook calls this method again.
     */
    public final void observeFaceList() {
        showLoading();
        if (shangViewModel != null) {
            LiveData<Pair<List<ImageDataItem>, String>> liveData =
                    ShangViewModel.fetchImageListDefaults(shangViewModel, 2, null, null, 6, null);
            if (liveData != null) {
                Function1<Pair<List<ImageDataItem>, String>, Unit> onFaceData = result -> {
                    hideLoading();
                    List<ImageDataItem> data = result.getFirst();
                    List<ImageDataItem> sourceList = data != null ? data : CollectionsKt.emptyList();
                    String error = result.getSecond();
                    // unlockClick runs on both success and error, before the views are switched.
                    unlockClick();
                    if (!(error == null || error.length() == 0)) {
                        hideViews(faceScrollView);
                        showNetErrorView();
                    } else {
                        showViews(faceScrollView);
                        hideNetErrorView();
                        if (faceRecycler != null) {
                            faceRecycler.setDatas(sourceList);
                        }
                    }

                    return Unit.INSTANCE;
                };
                liveData.observe(getViewLifecycleOwner(), new LiveDataObserver(onFaceData));
            }
        }


    }

    @Override
    public String getPageTag() {
        return "AiPersonFaceFragment";
    }

    @Override
    public void onRetryHook() {
        observeFaceList();
    }

    /**
     * Hides the keyboard, then launches the base class photo picker with its default arguments.
     */
    public final void onAddFaceClick() {
        hideKeyboard(true);
        BaseCameraPickerActivity.launchPhotoPickerExport$default(this, null, 1, null);
    }

    /**
     * The observers are bound to the view lifecycle owner, so they stop with the view; the
     * keyboard listener is added only while an activity is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppContainer appContainer = AppContainer.Companion.getInstance();
        appContainer.getUserInfo().observe(getViewLifecycleOwner(), userInfoObserver);
        appContainer.getConnectionState().observe(getViewLifecycleOwner(), networkStateObserver);
        observeFaceList();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        KeyboardUtils.addImeHeightListener(activity, imeListener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != faceRecycler) {
            faceRecycler.notifyDataChangedWhenIdle();
        }
    }

    /**
     * pageConfig and statusPanel are inherited fields; pageConfig is used later to clear a cached
     * file after a failed upload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shangViewModel = getViewModelProvider().get(ShangViewModel.class);
        pageConfig = getViewModelProvider().get(MineViewModel.class);
        statusPanel = getViewModelProvider().get(EditorViewModel.class);
        Bundle arguments = getArguments();
        imagePath = (arguments != null) ? arguments.getString("path") : null;
    }


    @Override
    public View onCreateView(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(LayoutRes.fragment_ai_person_face_view, container, false);
    }

    /**
     * Undoes the earlier wiring: clears the grid, detaches the text and focus listeners, and
     * removes the keyboard listener from the activity window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != faceRecycler) {
            faceRecycler.clear();
        }
        if (null != inputEditText) {
            inputEditText.removeTextChangedListener(textWatcher);
            inputEditText.setOnFocusChangeListener(null);
        }
        Activity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.removeImeHeightListener(activity.getWindow());
        }
    }

    /**
     * Copies the picked file to the cache, validates the copy, then uploads it. A null file or a
     * failed copy shows the empty-path toast. A non-zero validation code is shown as the toast
     * message, and the copy is deleted.
     */
    @Override
    public void processFileCacheExport(File fileCachePath) {
        if (fileCachePath != null) {
            String rawPath = fileCachePath.getAbsolutePath();
            String cachePath = FileHelper.copyToCache(rawPath);

            if (cachePath == null) {
                showToast(StringIds.str_pic_path_empty);
                return;
            }

            int validationCode = ImageLoader.instance.validateImage(cachePath, true);
            if (validationCode != 0) {
                showToast(validationCode);
                FileUtils.delete(cachePath);
                return;
            }

            String path = FileHelper.getImageRelativePath(cachePath);
            showLoading();

            // On success the cache path becomes the preview tag that startGeneration reads, the
            // originally picked file is deleted and the preview is shown. On failure the file
            // cache entry for the relative path is cleared and the error is shown.
            uploadImageBy(cachePath, path, result -> {
                String error = result.getFirst();
                String compressedPath = result.getSecond();

                hideLoading();
                if (error == null || error.length() == 0) {
                    if (faceImageView != null) {
                        faceImageView.setTag(cachePath);
                    }

                    FileUtils.delete(rawPath);

                    showViews(deleteFaceView, faceImageView);
                    ImageLoader.loadFaceImage$default(faceImageView, cachePath, false, 8,
                            true, null, 36, null);
                } else {
                    if (null != pageConfig) {
                        pageConfig.postClearFileCacheById(path);
                    }
                    showErrorMessage(error);
                }
                return Unit.INSTANCE;
            });
        } else {
            showToast(StringIds.str_pic_path_empty);
        }
    }

    /**
     * Views are looked up and wired before initContent runs, because initContent needs
     * faceRecycler. The list stays hidden until observeFaceList delivers data, and generate starts
     * disabled because the input starts empty.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This view is stored in the inherited contentView, and clicking it opens the VIP page.
        setClickListeners(contentView = view.findViewById(ViewIds.v_restrict_vip_1));
        this.faceScrollView = view.findViewById(ViewIds.sv_person_er_face);
        srcImageView = view.findViewById(ViewIds.iv_person_er_src);
        this.addFaceView = view.findViewById(ViewIds.v_person_er_face_add);
        this.faceImageView = view.findViewById(ViewIds.iv_person_er_face_add);
        deleteFaceView = view.findViewById(ViewIds.v_person_er_face_delete);
        hideViews(deleteFaceView, faceImageView);
        setClickListeners(deleteFaceView, addFaceView, faceImageView);
        inputContainer = view.findViewById(ViewIds.v_person_er_face_input);
        inputEditText = view.findViewById(ViewIds.ed_person_er_face_input);

        if (null != inputEditText) {
            inputEditText.addTextChangedListener(textWatcher);
            inputEditText.setOnFocusChangeListener(focusListener);
        }
        clearInputView = view.findViewById(ViewIds.iv_person_er_face_input_clear2);

        setClickListeners(view.findViewById(ViewIds.iv_person_er_face_input_clear));
        if (null != inputContainer) {
            inputContainer.setBackgroundResource(DrawableIds.shape_gray_gray3_radius_8);
        }
        generateView = view.findViewById(ViewIds.v_person_er_gen);
        setClickListeners(generateView);
        faceRecycler = view.findViewById(ViewIds.rv_person_er_face);
        initContent();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (null != srcImageView) {
            // Loads the image from the "path" argument into srcImageView, only while an activity
            // is attached.
            ImageLoader.loadImage$default(activity, imagePath, srcImageView, null, null, 24, null);
        }
        hideViews(faceScrollView);
        setGenerateEnabled(false);
    }

    public static final class Companion {
        public Companion() {
        }

        public final String getTag() {
            return "AiPersonFaceFragment";
        }
    }

}
