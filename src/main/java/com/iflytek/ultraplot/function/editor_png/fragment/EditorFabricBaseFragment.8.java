package com.iflytek.ultraplot.function.editor_png.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import app.tools.BaseFragment;
import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.DragSliderView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.Source;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextHighlightItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.function.e_chart.activity.EChartActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorMergeHistoryActivity;
import editor.ChartTypes;
import editor.EditorJsBridge;
import editor.EditorStateManager;
import util.ActivityLauncher;
import app.file.FileDeleter;
import helper.ToolCodes;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import kotlin.Lazy;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import app.res.LayoutRes;
import app.storage.FileUtils;
import util.ClickGuard;
import app.util2.JsonUtils;
import utils.UiUtils;
import viewmodel.CoverViewModel;
import viewmodel.HighlightViewModel;
import viewmodel.ImageTabViewModel;
import viewmodel.TextViewModel;
import viewmodel.WatermarkViewModel;
import widget.EditorPopup;
import widget.LoadingView;
import app.viewmodel.UploadResultCallback;

public abstract class EditorFabricBaseFragment extends BaseFragment {
    public static final int DEFAULT_CODE;
    public DragSliderView primarySlider;
    public DragSliderView secondarySlider;
    public View textKeyboardSpacer;
    public ScrollEditText scrollEditText;
    public TextView headerTextView;
    public CustomTypeRecyclerView<ImageTabDataItem> imageTabRecycler;
    public DynamicBottomSheetLayout bottomSheet;
    public CustomTypeRecyclerView<ImageTabDataItem> subImageTabRecycler;
    public NoSwipeViewPager mainPager;
    public NoSwipeViewPager subPager;
    public WebView webView;
    public View highlightContainer;
    public View topToolView;
    public TextView titleView;
    public TextView subtitleView;
    public EditorJsBridge jsBridge;
    public View colorPanel;
    public String pageName;
    public String sourceType;
    public String entryPage;
    public String entryTool;
    public long lastClickTime;
    public int pendingTabIndex;
    public int currentTabIndex;
    public CoverViewModel coverViewModel;
    public TextViewModel textViewModel;
    public WatermarkViewModel watermarkViewModel;
    public HighlightViewModel highlightViewModel;
    public ImageTabViewModel tabViewModel;
    public WaterMarkItem waterMarkItem;
    public TextDataItem textDataItem;
    public TextHighlightItem textHighlightItem;
    public View colorKeyboardSpacer;
    public int keyboardHeight;
    public int panelTargetHeight;
    public int panelHeight;
    public EditorPopup editorPopup;
    public float scale;
    public LoadingView loadingView;
    public View toolbarView;
    public View toolbarExtraView;
    public ImageView closeIcon;
    public View inputPanel;
    public ImageView coverIcon;
    public View highlightKeyboardSpacer;
    public EditText highlightInput;
    public EditText firstColorInput;
    public EditText secondColorInput;
    public ImageView previewImage;
    public View textToolPanel;
    public View textInputPanel;
    public ScrollEditText textInput;
    public View bottomPanel;
    public final String defaultText;
    public final int chartRequestCode;
    public final Lazy stateManagerLazy;
    public final Lazy objectActionsLazy;
    public final String entrySource;
    public int pendingMode;
    public final int minPanelHeight;
    public final View.OnClickListener clickListener;
    public final TextWatcher firstColorWatcher;
    public final TextWatcher secondColorWatcher;
    public final TextWatcher textInputWatcher;
    public final Runnable keyboardHiddenRunnable;
    public final Runnable keyboardShownRunnable;

    public static final class Companion {
        public Companion() {}
    }

    public final void requestEditorData(Consumer<String> cb) {
        EditorJsBridge bridge = this.jsBridge;
        if (bridge != null) {
            EditorFabricBaseFragment fragment = this;
            bridge.getContent(s1 -> onEditorDataReceived(fragment, cb, s1));
        }
    }

    public final int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public final View getToolbarView() {
        return toolbarView;
    }

    public final boolean isPrimarySliderVisible() {
        return isViewVisible(primarySlider);
    }

    public final void setContent(String content, Source source) {
        // Null or empty content is never sent to the page.
        if (content != null && content.length() != 0) {
            callJs("handler.setContent('%s','%s')", escapeJsString(content), source.toString());
        }
    }

    /**
     * Escapes the value for a single-quoted JavaScript string literal. For example, it's becomes
     * it\'s. U+2028 and U+2029 are escaped because a raw line separator ends a JavaScript string
     * literal.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public final void setEntryPage(String entryPage) {
        this.entryPage = entryPage;
    }

    public final void setPanelHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // An unchanged height returns early, so children keep their visibility and no new layout
        // is requested.
        if (layoutParams.height == height) {
            return;
        }
        layoutParams.height = height;
        ViewGroup group;
        if (view instanceof ViewGroup) {
            group = (ViewGroup) view;
        } else {
            group = null;
        }
        if (group != null) {
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = group.getChildAt(i);
                // The top tool view stays hidden while the top tool is not shown, even when the
                // panel is given a non-zero height.
                if (Objects.equals(childAt, topToolView) && !isTopToolShown()) {
                    hideViews(topToolView);
                } else if (childAt != null) {
                    // A height of 0 hides every other child, and any other height shows them.
                    childAt.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
                }
            }
        }
        view.setLayoutParams(layoutParams);
    }

    public final void undo() {
        getObjectActions().undo();
    }

    public final String getSourceType() {
        return sourceType;
    }

    public final String getToolTitle() {
        int layout = getStateManager().getSecondToolLayout();
        String title;
        if (layout == LayoutRes.layout_second_tool_ip_merge) {
            title = "IP\u878d\u5408";
        } else {
            if (layout != LayoutRes.layout_second_tool_text && layout != LayoutRes.layout_second_tool_crop) {
                if (layout == LayoutRes.layout_second_tool_modify_text) {
                    return "\u65e0\u75d5\u6539\u5b57";
                }
                if (layout == LayoutRes.layout_second_tool_erase) {
                    return "\u64e6\u9664";
                }
                if (layout == LayoutRes.layout_second_tool_matting) {
                    return "\u62a0\u56fe";
                }
                if (layout != LayoutRes.layout_second_tool_signed && layout != LayoutRes.layout_second_tool_ralriro
                        && layout != LayoutRes.layout_second_tool_pic && layout == LayoutRes.layout_second_tool_hd) {
                    return "\u753b\u8d28\u9ad8\u6e05";
                }
            }
            title = "\u7f16\u8f91\u5668";
        }
        return title;
    }

    public final boolean isWebViewBlank() {
        WebView view = webView;
        // A loaded WebView whose content height is 0 is treated as blank. A null WebView is not
        // blank.
        return view != null && view.getContentHeight() == 0;
    }

    public final void openCropWithEnterArea() {
        Map map = MapsKt.mapOf(TuplesKt.to("useEnterArea", Boolean.TRUE));
        EditorFabricBaseFragment fragment = this;
        runByEnterState(() -> onCropReentered(fragment, map), () -> onCropFirstEntered(fragment, map));
    }

    public final void setTextImage(CustomTextImageView view, int textRes, int imageRes) {
        if (view == null) {
            return;
        }
        view.setText(textRes);
        view.setImageResource(imageRes);
    }

    public final void setEntryTool(String entryTool) {
        this.entryTool = entryTool;
    }

    public final void setColorPanelVisible(boolean visible) {
        // Hiding the panel also detaches the focus listeners and colour watchers and resets the
        // text editing state to mode 0 with nothing selected.
        if (visible) {
            showViews(colorPanel);
        } else {
            setViewHeight(colorKeyboardSpacer, 0);
            hideColorPicker();
            View firstInput = this.firstColorInput;
            if (firstInput != null) {
                firstInput.setOnFocusChangeListener(null);
            }
            View secondInput = this.secondColorInput;
            if (secondInput != null) {
                secondInput.setOnFocusChangeListener(null);
            }
            TextView firstText = this.firstColorInput;
            if (firstText != null) {
                firstText.removeTextChangedListener(firstColorWatcher);
            }
            TextView secondText = this.secondColorInput;
            if (secondText != null) {
                secondText.removeTextChangedListener(secondColorWatcher);
            }
            getStateManager().setTextEditMode(0);
            getStateManager().setSelectedText(null);
            getStateManager().setTextEditing(false);
            getStateManager().setTextStyleEditing(false);
            getStateManager().setSelectedHighlight(null);
            clearTextSelection();
            hideViews(colorPanel);
        }
    }

    public final void redo() {
        getObjectActions().redo();
    }

    public final long getLastClickTime() {
        return lastClickTime;
    }

    public final EditorStateManager getStateManager() {
        return (EditorStateManager) stateManagerLazy.getValue();
    }

    public final NoSwipeViewPager getSubPager() {
        return subPager;
    }

    public final void trackCurrentTool() {
        trackPageView(getToolTitle());
    }

    public final void setSubImageTabRecycler(CustomTypeRecyclerView<ImageTabDataItem> view) {
        subImageTabRecycler = view;
    }

    public final void setPendingMode(int pendingMode) {
        this.pendingMode = pendingMode;
    }

    public final void showCoverFirstToolContainer(boolean show) {
        logDebug("showCoverFirstToolContainer:", show);
    }

    public final void setCoverIconVisible(boolean visible, boolean markChanged) {
        // The cover changed flag is set only when the icon is shown and markChanged is set. Hiding
        // the icon leaves the flag alone.
        if (visible) {
            showViews(coverIcon);
            if (markChanged) {
                getStateManager().setCoverChanged(true);
            }
        } else {
            // The icon is made invisible, which keeps its space in the layout.
            makeInvisible(coverIcon);
        }
    }

    public final void bringToFront() {
        getObjectActions().bringToFront();
    }

    public final String getDefaultText() {
        return defaultText;
    }

    public final TextView getSubtitleView() {
        return subtitleView;
    }

    public final NoSwipeViewPager getMainPager() {
        return mainPager;
    }

    public final void onToolClick(int toolId) {
        // The title is read once, before the delayed task, so the tracked title matches the event
        // logged below.
        String title = getToolTitle();
        if (ToolCodes.Companion.isTrackedTool(toolId)) {
            EditorFabricBaseFragment fragment = this;
            // Tracked tools record their usage after a 50 ms delay. The event below is logged
            // immediately for every tool.
            postDelayedTask(() -> trackToolUsage(fragment, title), 50L);
        }
        trackEvent(toolId, "\u7f16\u8f91\u5668-" + title);
    }

    public final void setImageTabRecycler(CustomTypeRecyclerView<ImageTabDataItem> view) {
        imageTabRecycler = view;
    }

    public final void setEditorPopup(EditorPopup editorPopup) {
        this.editorPopup = editorPopup;
    }

    public final void showTextEditPanel(boolean withContent, boolean isEditing) {
        TextView input = this.textInput;
        if (input != null) {
            input.removeTextChangedListener(textInputWatcher);
        }
        // If the input panel is already visible, only its text is refreshed. The current item's
        // text is used, or defaultText when there is no item or no text.
        if (isViewVisible(textInputPanel)) {
            TextDataItem item = this.textDataItem;
            String text;
            if (item == null || (text = item.getText()) == null) {
                text = defaultText;
            }
            applyTextContent(text);
            return;
        }
        showViews(textInputPanel);
        makeInvisible(textToolPanel);
        EditorFabricBaseFragment fragment = this;
        // The panel is shown and the tool panel made invisible before the content loads
        // asynchronously.
        loadTextContent(s1 -> onTextContentLoaded(withContent, fragment, isEditing, s1));
    }

    public final void sendToBack() {
        getObjectActions().sendToBack();
    }

    public final DragSliderView getSecondarySlider() {
        return secondarySlider;
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public final WaterMarkItem getWaterMarkItem() {
        return waterMarkItem;
    }

    // runs the first action once the editor has been entered, the second one otherwise
    public final void runByEnterState(Runnable enteredAction, Runnable firstAction) {
        // The entered state is read before either action runs and is set only afterwards. The
        // first call therefore runs firstAction, and every later call runs enteredAction.
        if (getStateManager().hasEntered()) {
            enteredAction.run();
        } else {
            firstAction.run();
        }
        if (!getStateManager().hasEntered()) {
            getStateManager().setEntered(true);
        }
    }

    public final void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public final void setWebView(WebView view) {
        webView = view;
    }

    public final void setSecondarySliderVisible(boolean visible) {
        if (visible) {
            showViews(secondarySlider);
        } else {
            hideViews(secondarySlider);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ImageTabViewModel viewModel = this.imageTabViewModel;
        if (viewModel != null) {
            LiveData data = viewModel.getImageTabs();
            if (data != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                data.observe(viewLifecycleOwner, new FunctionObserver(
                        (Function1<List<ImageTabDataItem>, Unit>) list -> {
                            // the first two tabs are left out
                            getStateManager().setImageTabs(list != null ? list.subList(2, list.size()) : null);
                            return Unit.INSTANCE;
                        }));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused together with the fragment.
        WebView view = webView;
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A blank page is reloaded instead of being resumed through the bridge.
        if (isWebViewBlank()) {
            WebView view = webView;
            if (view != null) {
                view.reload();
            }
        } else {
            EditorJsBridge bridge = this.jsBridge;
            if (bridge != null) {
                bridge.onResume();
            }
        }
    }

    public final void removeObjects(List<String> objectIds) {
        getObjectActions().removeObjects(objectIds);
    }

    public final DragSliderView getPrimarySlider() {
        return primarySlider;
    }

    public final String getEntrySource() {
        return entrySource;
    }

    public final WatermarkViewModel getWatermarkViewModel() {
        return watermarkViewModel;
    }

    public final void onSoftInputHeightChanged(int imeHeight) {
        // In preview mode keyboard changes leave the layout untouched.
        if (isPreviewMode()) {
            return;
        }
        logDebug("softInputChangedHeight, mStateManager.editorKeyboardInt:$" + getStateManager().getEditorKeyboardInt(),
                " mStateManager.editorKeyboardLast:", getStateManager().getEditorKeyboardLast(), " imeHeight:",
                imeHeight, getStateManager().isEditingText(), getStateManager().isEditingWatermark(),
                getStateManager().isEditingHighlight(), getStateManager().isSecondToolShown());
        // The bottom bar is hidden while the keyboard is up and shown again when it goes away. The
        // matching runnable is posted rather than run inline.
        if (imeHeight > 0) {
            onKeyboardShow(imeHeight);
            setBottomBarVisible(false);
            postTask(keyboardShownRunnable);
        } else {
            setBottomBarVisible(true);
            postTask(keyboardHiddenRunnable);
        }
        if (getStateManager().isSecondToolShown()) {
            setViewHeight(colorKeyboardSpacer, imeHeight);
            if (imeHeight > 0) {
                // keyboardHeight keeps the last non-zero keyboard height. A hidden keyboard (0)
                // never overwrites it.
                if (this.keyboardHeight != imeHeight) {
                    this.keyboardHeight = imeHeight;
                }
            } else {
                restoreBottomLayout();
            }
        } else if (!getStateManager().isEditingText() && !getStateManager().isEditingWatermark()) {
            if (getStateManager().isEditingHighlight()) {
                if (imeHeight > 0) {
                    setViewHeight(highlightKeyboardSpacer, imeHeight);
                    if (this.keyboardHeight != imeHeight) {
                        this.keyboardHeight = imeHeight;
                    }
                } else if (isViewVisible(highlightContainer)) {
                    View panel = this.inputPanel;
                    // The input panel animates from its current height back to panelTargetHeight.
                    // A null panel starts from 0.
                    animateHeight(panel, panel != null ? panel.getHeight() : 0, panelTargetHeight);
                    setViewHeight(highlightKeyboardSpacer, 0);
                    showViews(bottomSheet);
                    View input = this.highlightInput;
                    if (input != null) {
                        input.clearFocus();
                    }
                }
            }
        } else if (imeHeight > 0) {
            setViewHeight(textKeyboardSpacer, imeHeight);
            // Keyboard state 1 moves to 2 for the text tool and to 4 for the watermark tool. Other
            // states are left as they are.
            if (isTextToolActive() && getStateManager().getEditorKeyboardInt() == 1) {
                setKeyboardState(2);
            }
            if (isWatermarkToolActive() && getStateManager().getEditorKeyboardInt() == 1) {
                setKeyboardState(4);
            }
            if (this.keyboardHeight != imeHeight) {
                this.keyboardHeight = imeHeight;
            }
            UiUtils metrics = UiUtils.INSTANCE;
            // The panel height is the keyboard height minus the bar height plus the toolbar
            // offset. For example, 800 - 100 + 40 gives 740.
            int inputHeight = imeHeight - metrics.getBarHeight() + metrics.getToolbarOffset();
            setPanelHeight(this.inputPanel, inputHeight);
        } else if (getStateManager().getEditorKeyboardInt() == 0) {
            restoreBottomPanel();
        }
    }

    public final void openMergeHistory() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String fid = getFileId();
        Intent intent = new Intent(activity, EditorMergeHistoryActivity.class);
        // The file id is passed under the "fid" key. Without an activity nothing is started.
        intent.putExtra("fid", fid);
        ActivityLauncher.start(activity, intent);
    }

    public final void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                // Each view gets its own wrapped copy of the shared click listener. Null views are
                // skipped.
                view.setOnClickListener(ClickGuard.INSTANCE.wrap(clickListener));
            }
        }
    }

    public final void setPendingTabIndex(int pendingTabIndex) {
        this.pendingTabIndex = pendingTabIndex;
    }

    public final void setPrimarySliderVisible(boolean visible) {
        if (visible) {
            showViews(primarySlider);
        } else {
            hideViews(primarySlider);
        }
    }

    public final void onSaveClick() {
        if (hdSaveEnabled) {
            saveHdImage();
        } else {
            // An image wider or taller than 1080 goes through the HD save guide. For example,
            // 1080x1920 shows the guide, while 1080x1080 saves directly.
            getImageSize((width, height) -> {
                // images larger than 1080 on a side go through the HD save guide first
                if (width <= 1080 && height <= 1080) {
                    EditorFabricBaseFragment.saveImage(EditorFabricBaseFragment.this);
                } else {
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    BaseFragment.showGuideDefault(fragment, BaseFragment.GuideType.HD_SAVE_GUIDE, false, false, 0,
                            () -> {
                                EditorFabricBaseFragment.saveImage(fragment);
                                // The HD confirmation is recorded only after the save is started
                                // from the guide.
                                fragment.getStateManager().setHdSaveConfirmed(true);
                            }, null, 40, null);
                }
                return Unit.INSTANCE;
            });
        }
    }

    public final ScrollEditText getScrollEditText() {
        return scrollEditText;
    }

    public final String getEntryPage() {
        return entryPage;
    }

    public final void setToolbarCollapsed(boolean collapsed, boolean updateToolbar) {
        // The edit buttons are shown only while the toolbar is expanded. The close icon is hidden
        // in both states.
        setEditButtonsVisible(!collapsed);
        if (collapsed) {
            hideViews(toolbarView, toolbarExtraView, closeIcon);
        } else {
            showViews(toolbarView, toolbarExtraView);
            hideViews(closeIcon);
        }
        // The toolbar's enabled state changes only when updateToolbar is set.
        if (updateToolbar) {
            setToolbarEnabled(!collapsed);
        }
    }

    // handles a message from the editor page: "save", "edit" or "copy"
    public final void handleEditorMessage(String message) {
        // Any failure, including decode and file errors, is rethrown unchecked instead of being
        // swallowed.
        try {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            File objectDir = getObjectDir();
            File backupObjectDir = getBackupObjectDir();
            boolean previewMode = isPreviewMode();
            String type = JsonUtils.getString(message, "type");
            String lowerType;
            if (type != null) {
                // Locale.ROOT keeps the type comparison independent of the device language. Some
                // locales change the case mapping of letters such as "i".
                lowerType = type.toLowerCase(Locale.ROOT);
            } else {
                lowerType = null;
            }
            if (lowerType != null) {
                if ("save".equals(lowerType)) {
                    String object = JsonUtils.getString(message, "object");
                    String objectId = JsonUtils.getString(object, "objectId");
                    String objectType = JsonUtils.getString(object, "type");
                    // A missing type becomes "" so that it matches neither "image" nor "watermark"
                    // and the message is ignored.
                    String safeType = objectType == null ? "" : objectType;
                    Locale locale = Locale.ROOT;
                    String lowerObjectType = safeType.toLowerCase(locale);
                    if (Objects.equals(lowerObjectType, "image")) {
                        if (objectId != null && objectId.length() != 0) {
                            String path = FileDeleter.findObjectPathDefault(objectId,
                                    objectDir != null ? objectDir.getAbsolutePath() : null, false, null, false, 28, null);
                            // If the object is not found under the main object directory, the
                            // backup directory is searched next. An empty result counts as not
                            // found.
                            String imagePath = path == null || path.length() == 0
                                    ? FileDeleter.findObjectPathDefault(objectId,
                                    backupObjectDir != null ? backupObjectDir.getAbsolutePath() : null, false, null,
                                    false, 28, null) : path;
                            if (imagePath != null && imagePath.length() != 0) {
                                addImageDefault(this, 1, imagePath, null, false, null, 28, null);
                            }
                        }
                    } else if (Objects.equals(lowerObjectType, "watermark")) {
                        String watermarkType = JsonUtils.getString(object, "watermarkType");
                        String lowerWatermarkType;
                        if (watermarkType != null) {
                            lowerWatermarkType = watermarkType.toLowerCase(locale);
                        } else {
                            lowerWatermarkType = null;
                        }
                        CharSequence dataUrl = JsonUtils.getString(message, "dataURL");
                        if (dataUrl == null) {
                            dataUrl = "";
                        }
                        String fileName = FileUtils.getUUIDStr() + ".jpg";
                        File watermarkDir = getWatermarkDir();
                        String absolutePath = new File(watermarkDir != null ? watermarkDir.getAbsolutePath() : null,
                                fileName).getAbsolutePath();
                        String newObjectId = FileDeleter.getObjectId(absolutePath);
                        if (dataUrl.length() > 0) {
                            // the base64 payload follows the first "," of the part after ";"
                            byte[] bytes = Base64.decode(StringsKt.split(
                                    StringsKt.split(dataUrl, new String[]{";"}, false, 0).get(1),
                                    new String[]{","}, false, 0).get(1), Base64.DEFAULT);
                            try (FileOutputStream stream = new FileOutputStream(absolutePath)) {
                                stream.write(bytes);
                                stream.flush();
                            }
                        }
                        // The file exists only if the payload above was written, so an empty
                        // dataURL adds no watermark.
                        if (new File(absolutePath).exists()) {
                            showLoading("");
                            // Image watermarks pass no extra data. Other kinds pass the whole
                            // object JSON along with the file.
                            String extra = Objects.equals(lowerWatermarkType, "image") ? null : object;
                            EditorFabricBaseFragment fragment = this;
                            addImage(2, absolutePath, extra, false, () -> onWatermarkSaved(fragment, newObjectId));
                        }
                    }
                } else if ("edit".equals(lowerType)) {
                    String object = JsonUtils.getString(message, "object");
                    String objectType = JsonUtils.getString(object, "type");
                    ChartTypes.Companion chartTypes = ChartTypes.Companion;
                    String lowerObjectType = null;
                    if (objectType != null) {
                        lowerObjectType = objectType.toLowerCase(Locale.ROOT);
                    }
                    if (chartTypes.isChartType(lowerObjectType)) {
                        Bundle bundle = new Bundle();
                        String chartId = JsonUtils.getString(object, "id");
                        // The chart id is stored before the chart screen opens, so the result that
                        // comes back under chartRequestCode can be tied to this chart.
                        getStateManager().setChartId(chartId);
                        bundle.putString("content", JsonUtils.getString(object, "chartOption"));
                        EChartActivity.Companion.start(activity, this, bundle, chartRequestCode);
                    }
                } else if ("copy".equals(lowerType)) {
                    Iterable oldIds = JsonUtils.parseList(JsonUtils.getString(message, "oldImageObjectId"), String.class);
                    List newIds = JsonUtils.parseList(JsonUtils.getString(message, "newImageIds"), String.class);
                    List<String> imagePaths = new ArrayList<>();
                    List<String> uploadObjectIds = new ArrayList<>();
                    if (oldIds != null) {
                        for (Object item : oldIds) {
                            String oldId = (String) item;
                            String sourcePath = FileDeleter.findObjectPathDefault(oldId,
                                    objectDir != null ? objectDir.getAbsolutePath() : null, false, null, false, 28, null);
                            if (sourcePath == null || sourcePath.length() == 0) {
                                sourcePath = FileDeleter.findObjectPathDefault(oldId,
                                        backupObjectDir != null ? backupObjectDir.getAbsolutePath() : null, false, null,
                                        false, 28, null);
                            }
                            String nameExt = FileUtils.getNameExt(oldId);
                            String uuid = FileUtils.getUUIDStr();
                            String absolutePath = new File(objectDir != null ? objectDir.getAbsolutePath() : null,
                                    uuid + nameExt).getAbsolutePath();
                            // Only copies that succeed are recorded, so imagePaths and
                            // uploadObjectIds stay the same length and index-aligned. An id whose
                            // source path was not found adds nothing.
                            if (FileUtils.copyFile(sourcePath, absolutePath)) {
                                String copiedObjectId = FileDeleter.getObjectId(absolutePath);
                                imagePaths.add(absolutePath);
                                uploadObjectIds.add(copiedObjectId);
                            }
                        }
                    }
                    // If no image could be copied, nothing is added and nothing is uploaded.
                    if (!imagePaths.isEmpty()) {
                        EditorFabricBaseFragment fragment = this;
                        Runnable copiedAction = () -> onImagesCopied(imagePaths, newIds, uploadObjectIds, fragment);
                        // Preview mode only inserts the local copies and never uploads. Both
                        // branches run copiedAction first.
                        if (previewMode) {
                            copiedAction.run();
                        } else {
                            copiedAction.run();
                            Runnable uploadedAction = () -> onImagesUploaded(newIds, uploadObjectIds, fragment);
                            // In offline mode the upload step is skipped and the uploaded action
                            // runs at once, so its follow-up still happens.
                            if (isOfflineMode()) {
                                uploadedAction.run();
                                return;
                            }
                            uploadImages(imagePaths, uploadObjectIds, new UploadResultCallback(uploadedAction, this));
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
}
