package com.iflytek.ultraplot.function.editor_png.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DragSliderView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.core.constants.binder.SnapshotBinder;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import com.iflytek.ultraplot.function.editor_png.helper.EditorToolMenuHelper;

import java.io.File;
import java.util.Collection;
import java.util.function.Consumer;

import app.util.PermissionUtils;
import app.util.UriUtils;
import app.dialog.VersionStatusDialog;
import event.EventBus;
import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ToolbarConfig;
import app.storage.KeyboardUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.iflytek.ultraplot.R;
import account.AccountManager;
import app.state.AppContainer;
import network.NetworkState;
import app.util2.EditTextUtils;
import app.viewmodel.AiGenViewModel;
import viewmodel.CoverViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.WorkViewModel;

public final class EditorFabricFragment extends EditorFabricBaseFragment {
    public static final Companion Companion = new Companion(null);
    public int currentToolId;
    public boolean isWebReady;
    public String pendingWebData;
    public final WebViewClient webViewClient;
    /**
     * These listeners are final so that the exact object passed to subscribe or register is the
     * one later passed to unsubscribe.
     */
    public final Consumer<String> resultConsumer;
    public final Observer<Integer> layerCountLiveData;
    public final KeyboardUtils.ImeHeightListener keyboardListener;
    public final Consumer<Pair<Integer, ToolDataItem>> toolClickListener;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    /**
     * The loading flag is set and storage permission is checked first. Opening the panel is then
     * posted 50 ms later, not run in this call.
     */
    public final void openEditorDelayed() {
        getStateManager().setLoadingFlag(true);
        ensureStoragePermission();
        EditorFabricFragment editorFabricFragment = this;
        postDelayed(() -> openPanelOne(editorFabricFragment), 50L);
    }

    public final void openImageFile(String str) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Without an attached fragment nothing is copied. Otherwise the copy runs asynchronously
        // and its result handler receives the activity, this fragment and the original path.
        if (isAttachedAndAlive()) {
            Uri fromFile = Uri.fromFile(new File(str));
            UriUtils.copyUriToCacheAsync(fromFile, false, new SavePicResultHandler(activity, this, str), 2, null);
        }
    }

    public final void openWatermarkEditor(String str) {
        // If the watermark editor is already open, the call returns before any flag or permission
        // check, so repeated calls do nothing.
        if (getStateManager().isWatermarkOpen()) {
            return;
        }
        logDebug("openSecondEditorWatermark", "wm: " + str);
        getStateManager().setPendingFlag(true);
        ensureStoragePermission();
        EditorFabricFragment editorFabricFragment = this;
        // The argument is only logged. The delayed open always receives the literal "{}" and runs
        // 50 ms later, after the pending flag is set.
        postDelayed(() -> openWatermarkDelayed(editorFabricFragment, "{}"), 50L);
    }

    /**
     * Editor state, caches, layers, tools, bitmaps and pending tasks are all released before any
     * message is shown or navigation happens. A null or empty message shows nothing.
     */
    public final void exitEditor(String str) {
        clearEditorState();
        clearFileCache();
        releaseLayers();
        releaseTools();
        releaseBitmaps();
        clearPendingTasks();
        if (str != null && str.length() != 0) {
            showWarningMessage(str);
        }
        // The activity is read before releasePresenter runs. It can still be null, in which case
        // launchMain receives null and the finish branch is skipped.
        Activity sub = getActivity();
        releasePresenter();
        // The jump-main flag comes from the arguments. When it is set, the main screen is launched
        // instead of finishing this activity.
        if (getStateManager().isJumpMainFlag()) {
            AccountManager.Companion.launchMain(sub);
        } else if (sub != null) {
            sub.finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTimestamp(System.currentTimeMillis());
        showLoading();
        Bundle arguments = getArguments();
        if (arguments != null) {
            getStateManager().setJumpMainFlag(arguments.getBoolean("key_jump_main_flag"));
            setFid(arguments.getString("fid"));
            if (arguments.containsKey("template_id")) {
                setTemplateId(arguments.getString("template_id"));
                // The key is removed after it is read, so a later pass over this same arguments
                // bundle, such as when the retained fragment builds a new view, does not apply the
                // template again.
                arguments.remove("template_id");
            }
            getStateManager().setPath(arguments.getString("path"));

            getStateManager().setDataList(arguments.getStringArrayList("data-list"));

            // getInt returns 0 when "width" or "height" is absent.
            setLayoutState(arguments.getInt("width"));

            setSelectedTab(arguments.getInt("height"));

            setImagePath(arguments.getString("channel"));
            setResourceTag(arguments.getString("channel1"));

            // The single "local" argument sets both the local source and the local mode.
            boolean isLocalMode = arguments.getBoolean("local");
            getStateManager().setLocalSource(isLocalMode);
            getStateManager().setLocalMode(isLocalMode);

            // The output file is set after the path and the other arguments have been read.
            getFileHelper().setOutputFile(getOutputFile());
        }
        // The observer uses the view lifecycle, so it stops when the view is destroyed and is
        // added again for each new view.
        EditorViewModel m = editorViewModel;
        if (m != null) {
            LiveData<Integer> liveData = m.progressData;
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            Observer<Integer> observer = layerCountLiveData;
            liveData.observe(viewLifecycleOwner, observer);
        }

        // Each subscribe here is matched by an unsubscribe in onDestroyView.
        EventBus bus = EventBus.getInstance();
        bus.subscribe("event_tool_click", toolClickListener);
        EventBus bus2 = EventBus.getInstance();
        bus2.subscribe("event_editor_fabric_web_restore", resultConsumer);

        AppContainer appContainer = AppContainer.Companion.getInstance();
        LiveData<RoomUserInfoTb> o = appContainer.getUserInfo();

        LifecycleOwner n1 = getViewLifecycleOwner();

        // A null user counts as not VIP, not over the limit, and having no co-creation types.
        Function1<RoomUserInfoTb, Unit> samKey = new Function1<RoomUserInfoTb, Unit>() {
            public final void onUserChanged(RoomUserInfoTb currentUser) {
                logVarargs(EditorFabricFragment.this, "currentUser:" + currentUser);
                setVipFlag(EditorFabricFragment.this, currentUser != null && currentUser.isVip());
                setLimitOverFlag(EditorFabricFragment.this, currentUser != null && currentUser.isLimitOver());
                // An empty or missing co-creation collection both set the empty flag.
                Collection collection = currentUser != null ? currentUser.coCreationTypes : null;
                boolean isEmpty = collection == null || collection.isEmpty();
                getStateManager().setCoCreationEmpty(isEmpty);
                applyTextPreview(isEmpty);
            }

            @Override
            public Unit invoke(RoomUserInfoTb obj) {
                onUserChanged(obj);
                return Unit.INSTANCE;
            }
        };
        o.observe(n1, new FunctionObserver(samKey));

        LiveData<NetworkState> value = appContainer.getConnectionState();
        LifecycleOwner n2 = getViewLifecycleOwner();

        Function1<NetworkState, Unit> onNetworkState = new Function1<NetworkState, Unit>() {
            public final void onNetworkState(NetworkState netWorkState) {
                // Only a connected state triggers an update; disconnects are ignored. A null state
                // would throw here.
                if (netWorkState.getConnected()) {
                    EditorFabricFragment.updateUploadingDefault(EditorFabricFragment.this, false, 1, null);
                }
            }

            @Override
            public Unit invoke(NetworkState obj) {
                onNetworkState(obj);
                return Unit.INSTANCE;
            }
        };

        value.observe(n2, new FunctionObserver(onNetworkState));

        // Without an activity the keyboard listener is not registered. onDestroyView unregisters
        // it by window, also only when an activity is present.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        KeyboardUtils.register(activity, keyboardListener);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only RESULT_OK (-1) is handled; cancelled results are ignored. The request codes are
        // checked in order, so if two getters return the same code, the first branch wins.
        if (i2 == -1) {
            if (i == getImageRequestCode()) {
                // A null intent gives a null path, and the popup or text handler must accept that.
                showCoverImagePopup(intent != null ? intent.getStringExtra("path") : null);
            } else if (i == getMaxLines()) {
                handleFileResult(intent);
            } else if (i == getTextRequestCode()) {
                applyTextInput(intent != null ? intent.getStringExtra("path") : null);
            } else if (i == getCoverIndex()) {
                handleCropResult(intent);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CustomTypeRecyclerView<ImageTabDataItem> view = getPrimaryImageTabs();
        // Tabs are refreshed when idle, not immediately, and only if the list view exists.
        if (view != null) {
            view.notifyDataChangedWhenIdle();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The instance is kept when the activity is recreated. onCreate then runs once, while
        // onActivityCreated, onViewCreated and onDestroyView run for every view, so view-scoped
        // setup and teardown belong in those three.
        setRetainInstance(true);
        setEditListener(new ToolbarConfig());
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            getStateManager().setEmptyFlag(arguments.getBoolean("empty"));
            // A missing "from" defaults to "create", and a missing "id" defaults to 0.
            String string = arguments.getString("from", "create");
            setFrom(string);
            setId(arguments.getInt("id", 0));
        }
        editorViewModel = newViewModelProvider().get(EditorViewModel.class);
        setMainViewModel(newViewModelProvider().get(MainViewModel.class));
        setCoverState(newViewModelProvider().get(CoverViewModel.class));
        setColorState(newViewModelProvider().get(WorkViewModel.class));
        setSizeState(newViewModelProvider().get(AiGenViewModel.class));
        mineViewModel = newViewModelProvider().get(MineViewModel.class);

        // The activity-scoped provider may be null, and then the text state is set to null. This
        // EditorViewModel comes from a different provider than the one stored in editorViewModel.
        ViewModelProvider newActivityViewModelFileState = newActivityViewModelProvider();
        setTextState(newActivityViewModelFileState != null ? newActivityViewModelFileState.get(EditorViewModel.class) : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor_fabric_view, container, false);
    }

    /**
     * Because the fragment is retained, every field that holds a view is set to null here.
     * Otherwise the old view hierarchy would stay reachable after the activity is recreated. Keep
     * this list in step with the views assigned in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoadingDialog();
        VersionStatusDialog timelineController = getTimelineController();
        if (timelineController != null) {
            timelineController.dismiss();
        }
        setDrawingState(null);
        getImageFileMap().clear();
        getTextItems().clear();
        SnapshotBinder.Companion.get().clearData();
        getSecondaryItems().clear();
        getSecondaryImageItems().clear();
        getLayerItems().clear();
        getFilterItems().clear();
        PermissionUtils.resetPermissionRequests();
        ScrollEditText scrollEditText = getTextEditor();
        if (scrollEditText != null) {
            scrollEditText.removeTextChangedListener(getTextWatcher());
            scrollEditText.setOnFocusChangeListener(null);
        }
        CustomTypeRecyclerView<ImageTabDataItem> view = getPrimaryImageTabs();
        if (view != null) {
            view.clear();
        }
        setTopToolList(null);
        CustomTypeRecyclerView<ImageTabDataItem> rvEditorTool = getSecondaryImageTabs();
        if (rvEditorTool != null) {
            rvEditorTool.clear();
        }
        setBottomToolList(null);
        ViewPager view2 = getSubPager();
        if (view2 != null) {
            view2.setAdapter(null);
        }
        ViewPager view3 = getSubPager();
        if (view3 != null) {
            view3.h();
        }
        setSecondaryPager(null);
        ViewPager vpEditPaint = getMainPager();
        if (vpEditPaint != null) {
            vpEditPaint.setAdapter(null);
        }
        ViewPager view4 = getMainPager();
        if (view4 != null) {
            view4.h();
        }
        setPrimaryPager(null);
        setBottomSheet(null);
        setWeightText(null);
        setTopBarView(null);
        setAuxView(null);
        getToolMenuHelper().releaseViews();
        setPrimaryIconView(null);
        setRightText(null);
        setStableToolView(null);
        setSpaceView(null);
        setSecondSpaceView(null);

        // These release calls clear state held in the companions of the second-level tool
        // fragments.
        SecondCropCropCropFragment.Companion.release();
        CropToolFragment.Companion.release();
        SecondTextStyleFragment.Companion.release();
        clearSecondTextStyle();
        EventBus bus = EventBus.getInstance();
        // These unsubscribe calls balance the subscribe calls in onActivityCreated and use the
        // same listener instances. Removing either side leaves a listener registered for every
        // view the fragment creates.
        bus.unsubscribe("event_tool_click", toolClickListener);
        EventBus bus2 = EventBus.getInstance();
        bus2.unsubscribe("event_editor_fabric_web_restore", resultConsumer);
        Activity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.unregister(activity.getWindow());
        }
        setEditListener(null);
        // The JS helper is released before its reference is cleared, so release still reaches the
        // live helper.
        EditorCallJsHelper jsHelper = getFabricState();
        if (jsHelper != null) {
            jsHelper.release();
        }
        setFabricState(null);
        setUndoView(null);
        setRedoView(null);
        setLayerView(null);
        setSeeOriginView(null);
        setCoverView(null);
        setSaveAiView(null);
        setSecondaryView(null);
        setWebContainer(null);
        setWebView(null);
        setEditContainer(null);
        setTabRecycler(null);
        setScrollEditText(null);
        setEditDoneView(null);
        setEditClearView(null);
        setSecondDownloadView(null);
        setMergeHistoryView(null);
        setEditModifyContainer(null);
        setInputEditText(null);
        setSecondModifyTitle(null);
        setModifyCountView(null);
        setCoverImageView(null);
        setSliderPrimary(null);
        setSliderSecondary(null);
        setLeftText(null);
        setTitleTextView(null);
        setColorPicker(null);
        setColorPanelView(null);
        setTextColorView(null);
        setTextPanelView(null);
        setLeftIcon(null);
        setRightIcon(null);
        setPreviewContainer(null);
        setContentView(null);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        PermissionUtils.handlePermissionResult(i, strArr, iArr, this.getActivity());
    }

    @Override
    public void onResume() {
        // refreshOnResume runs before super.onResume.
        refreshOnResume();
        super.onResume();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This assigns restrictVipView and binds its click listener in one step.
        bindClickListeners(restrictVipView = view.findViewById(R.id.v_restrict_vip_1));

        setEditModifyContainer(view.findViewById(R.id.v_edit_modify_container));

        setInputEditText((EditText) view.findViewById(R.id.ed_modify_input));

        EditText editText = getInputEditText();
        if (editText != null) {
            EditorFabricFragment editorFabricFragment = this;
            // The listener is attached only when the input field exists. The max-length call below
            // still receives the field even if it is null.
            editText.setOnEditorActionListener((TextView.OnEditorActionListener) (textView, i, keyEvent) -> onEditorActionDone(editorFabricFragment, editText, textView, i, keyEvent));
        }

        EditTextUtils.setMaxLength(getInputEditText(), getFontSizeLimit());
        setSecondModifyTitle((CustomWeightTextView) view.findViewById(R.id.tv_second_modify_tool_title));
        setModifyCountView((TextView) view.findViewById(R.id.tv_edit_modify_count));
        // The counter starts at 0 before any text is entered.
        updateTextCount(0);
        setCoverImageView((ImageView) view.findViewById(R.id.iv_edit_modify_clear));

        setTitleView((TextView) view.findViewById(R.id.tv_edit_modify_prev));

        setSubtitleView((TextView) view.findViewById(R.id.tv_edit_modify_next));
        setSliderPrimary((DragSliderView) view.findViewById(R.id.dsv_modify_paint_size));
        DragSliderView sliderPrimary = getSliderView();

        if (sliderPrimary != null) {
            EditorFabricFragment editorFabricFragment = this;
            sliderPrimary.setOnIndexChangeListener(integer -> onStartOffsetChanged(editorFabricFragment, integer));
            // The slider index and the stored value are set as a pair: index 1 goes with a value
            // of 2. Change both together, or the state will not match the slider until the user
            // moves it.
            sliderPrimary.setSelectedIndex(1);
            getStateManager().sliderPrimaryValue = 2;
        }
        toggleSliderView(false);
        setSliderSecondary((DragSliderView) view.findViewById(R.id.dsv_erase_paint_size));
        DragSliderView sliderSecondary = getEraseSlider();
        if (sliderSecondary != null) {
            EditorFabricFragment editorFabricFragment = this;
            sliderSecondary.setOnIndexChangeListener(integer -> onEndOffsetChanged(editorFabricFragment, integer));
            // This slider uses the same pairing as the primary slider: index 1 goes with a stored
            // value of 2.
            sliderSecondary.setSelectedIndex(1);
            getStateManager().sliderSecondaryValue = 2;
        }
        toggleBottomSlider(false);

        View view3 = view.findViewById(R.id.iv_second_modify_tool_exit);
        View view4 = view.findViewById(R.id.tv_second_modify_tool_done);

        setEditContainer(view.findViewById(R.id.v_edit_container));

        View view5 = getBackIcon();

        if (view5 != null) {
            view5.setOnClickListener(view10 -> onNoOpClick(view10));
        }

        setTitleTextView((TextView) view.findViewById(R.id.tv_seekbar_tooltip2));

        setViewMode(getBackIcon(), 1);
        setViewMode(getColorPanel2(), 1);

        setTabRecycler((CustomTypeRecyclerView) view.findViewById(R.id.rv_edit_tool));

        setSecondaryPager((NoSwipeViewPager) view.findViewById(R.id.vp_edit_tool));
        initToolRecycler();

        setScrollEditText((ScrollEditText) view.findViewById(R.id.ed_input));
        ScrollEditText scrollEditText = getTextEditor();
        if (scrollEditText != null) {
            EditorFabricFragment editorFabricFragment = this;
            scrollEditText.setOnSelectionChangedListener(pair -> onSelectionRangeChanged(editorFabricFragment, scrollEditText, pair));
        }

        setEditDoneView((ImageView) view.findViewById(R.id.iv_edit_done));
        setEditClearView((ImageView) view.findViewById(R.id.iv_edit_clear));
        bindClickListeners(getPanelView(), getClearImage());
        setSecondDownloadView(view.findViewById(R.id.iv_second_download));

        bindClickListeners(getColorPanel());
        hideViews(getColorPanel());

        setUndoView(view.findViewById(R.id.iv_tool1_undo));
        setRedoView(view.findViewById(R.id.iv_tool1_redo));
        setLayerView(view.findViewById(R.id.iv_tool1_layer));

        setSeeOriginView((ImageView) view.findViewById(R.id.iv_tool1_see_origin));

        hideViews(getColorIcon());
        View colorIcon = getColorIcon();
        if (colorIcon != null) {
            EditorFabricFragment editorFabricFragment = this;
            colorIcon.setOnTouchListener((View.OnTouchListener) (view10, motionEvent) -> onSeeOriginTouch(editorFabricFragment, view10, motionEvent));
        }

        toolBarView = view.findViewById(R.id.ll_tool_bar);
        setSpaceView(view.findViewById(R.id.v_space));

        setAuxView(view.findViewById(R.id.cl_tool_container));
        setSecondSpaceView(view.findViewById(R.id.v_space_2));

        setMergeHistoryView(view.findViewById(R.id.v_editor_merge_history));

        bindClickListeners(getFontPanel());
        hideViews(getFontPanel());

        setCoverView(view.findViewById(R.id.v_cover));

        setCoverView2(view.findViewById(R.id.v_cover2));

        setBlurBgView((ImageView) view.findViewById(R.id.iv_blur_bg));
        setRootView(view.findViewById(R.id.v_root_view));

        EditorFabricBaseFragment.applyLayoutDefault(this, false, false, 2, null);

        setBottomSheet((DynamicBottomSheetLayout) view.findViewById(R.id.dbsl_second_tool_container));

        DynamicBottomSheetLayout bottomSheet = getBottomSheet();

        if (bottomSheet != null) {
            // When the sheet is hidden, the fragment is notified and the root padding is reset, in
            // that order. Expanded and collapsed changes are ignored.
            bottomSheet.setOnStateChangeListener(new DynamicBottomSheetLayout.StateChangeListener() {
                @Override
                public void onHidden() {
                    notifySecondToolHidden(EditorFabricFragment.this);
                    EditorFabricFragment.this.resetRootViewPadding();
                }

                @Override
                public void onStateChanged(boolean expanded) {
                }
            });
        }

        bindOtherViews(view);

        View view10 = view.findViewById(R.id.iv_download);
        setSaveAiView(view.findViewById(R.id.tv_person_save_ai));

        View view11 = view.findViewById(R.id.iv_back);
        View view12 = view.findViewById(R.id.ll_tool_stable);
        setStableToolView((CustomTextImageView) view.findViewById(R.id.ctiv_tool_stable));
        hideViews(getSaveButton());

        showToolHint();
        applyDisplayFlags(false, false);

        // Click listeners are bound only after every view in this list has been looked up. Any
        // entry may be null.
        bindClickListeners(getFilterPanel2(), getFilterPanel(), getImagePanel(), view10, view11, view12, getBackContainer(), view3, view4, getSaveButton(), getStatusText(), getHintText());
        setWebContainer((ViewGroup) view.findViewById(R.id.fl_fabric_web));
        initWebView(getRootLayout());
        setTopToolList((CustomTypeRecyclerView) view.findViewById(R.id.ctrv_tool));

        // These views are handed to the helper, which drops them again in onDestroyView through
        // releaseViews.
        getToolMenuHelper().bindViews(
                getConfirmButton(),
                getPrimaryImageTabs(),
                getBottomSheet(),
                getSecondaryImageTabs(),
                getSecondaryTabRecycler(),
                getMainPager(),
                getFrameLayout()
        );

        // In no-save mode with no primary tool, the first tool menu receives false as its second
        // argument.
        boolean z = isNoSaveMode() && getStateManager().hasNoPrimaryTool();
        EditorToolMenuHelper menuHelper = getToolMenuHelper();
        ToolbarConfig toolbarConfig = getLayerState();

        // Without a toolbar config, the menu receives a null tool list.
        menuHelper.initFirstToolMenu(toolbarConfig != null ? toolbarConfig.getImageTools() : null, !z, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer it) {
                onToolClicked(it.intValue());
                return Unit.INSTANCE;
            }

            public final void onToolClicked(int i) {
                onToolSelected(i);
            }
        });

        setColorPicker(view.findViewById(R.id.v_color_plate_container));
        setColorPanelView(view.findViewById(R.id.cl_color_plate_container));

        initEditorViews();
        bindCoverViews(view);
        // Design mode adds the keyboard listener and shows the layer and size panels. Otherwise
        // the layer, text and size panels stay hidden.
        if (isDesignMode()) {
            initKeyboardListener(view);
            hideViews(getConfirmButton());
            hideViews(getTextPanel());
            showViews(getLayerPanel());
            showViews(getSizePanel());
        } else {
            hideViews(getLayerPanel(), getTextPanel());
            hideViews(getSizePanel());
        }
    }
}
