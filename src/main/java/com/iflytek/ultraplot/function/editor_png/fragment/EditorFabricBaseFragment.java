package com.iflytek.ultraplot.function.editor_png.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;
import com.iflytek.ultraplot.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;
import app.tools.BaseFragment;
import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DragSliderView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.common.views.ColorPickerView;
import com.iflytek.ultraplot.core.constants.dto.req.CoverImageMode;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageGenKt;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextHighlightItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import app.dialog.CustomTipDialog;
import app.dialog.VersionStatusDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ExportFileManager;
import app.editor.jsbridge.ImageEditState;
import app.editor.jsbridge.ToolbarConfig;
import app.storage.ThreadUtil;
import app.tools.SecondEraseFragment;
import tools.ToolFragment;
import utils.UiUtils;
import app.util2.EditTextUtils;
import app.util2.ResUtils;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.ShangViewModel;
import app.viewmodel.WorkViewModel;
import kotlin.text.StringsKt;
import android.os.Bundle;
import android.view.MotionEvent;
import android.animation.ValueAnimator;
import android.view.ViewParent;
import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import kotlin.collections.CollectionsKt;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageFusionGen;
import com.iflytek.ultraplot.core.constants.pojo.Erase;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;
import app.util.FileHelper;
import app.util.StatsReporter;
import editor.EditorBridge;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.res.StringIds;
import panel.SecondBaseFragment;
import app.tools.SecondHDUltraFragment;
import util.ClickGuard;
import app.util2.Dimens;
import app.util2.JsonUtils;
import app.viewmodel.AiGenViewModel;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.function.Consumer;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.pojo.TextDataHighlight;
import app.util2.SafeJson;
import app.storage.FileUtils;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import panel.SecondTextAttrFragment;
import app.util.ImageLoader;
import app.util.UriUtils;
import app.viewmodel.MineViewModel;
import java.util.Locale;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqMaterialCreate;
import app.res.ViewIds;
import io.reactivex.disposables.Disposable;
import app.tools.MattingFragment;
import app.viewmodel.MineViewModel;
import java.util.Arrays;
import java.util.Iterator;
import app.h5.ObserverAdapter;
import android.content.Intent;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEditTextGen;
import helper.DisplayUtils;
import app.util2.RgbColor;
import java.util.ListIterator;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Lambda;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.util.PermissionUtils;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import androidx.fragment.app.FragmentManager;
import app.base.ImageEditBaseFragment;
import app.res.ColorRes;
import app.helper.AnalyticsHelper;
import app.util2.KeyboardVisibilityObserver;
import com.iflytek.ultraplot.core.constants.pojo.ColorType;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverExtraActivity;
import adapter.CropPagerAdapter;
import java.util.ArrayList;
import app.ui.BaseViewHolder;
import adapter.ToolPagerAdapter;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTextHighlightData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTextHighlightItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItemKt;
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity;
import kotlin.jvm.internal.Ref;
import kotlin.random.Random;
import java.util.Collection;
import java.util.Collections;
import android.util.Base64;
import com.iflytek.ultraplot.core.constants.pojo.Source;
import com.iflytek.ultraplot.function.e_chart.activity.EChartActivity;
import com.iflytek.ultraplot.function.editor_png.activity.EditorMergeHistoryActivity;
import editor.ChartTypes;
import editor.EditorJsBridge;
import editor.EditorStateManager;
import util.ActivityLauncher;
import app.file.FileDeleter;
import helper.ToolCodes;
import app.viewmodel.ShangViewModel;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.EditorViewModel;
import widget.EditorPopup;
import widget.LoadingView;
import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.pojo.SignedType;
import kotlin.ranges.RangesKt;
import app.storage.KeyboardUtils;
import app.storage.StatusBarUtils;
import com.iflytek.ultraplot.core.constants.pojo.SizeType;
import base.DisposableUtils;
import app.editor.jsbridge.EditEvents;

/**
 * Shared base for the fabric-based cover editor screens. It holds the views, edit state, listeners
 * and LiveData observers that subclasses bind, and routes most callbacks through static helpers
 * that take the fragment explicitly.
 */
/**
 * 图片编辑
 */
// Applies text tool edits (fonts, alignment, colours, sizes and styles), the watermark and
// cover state, and the export actions.
public abstract class EditorFabricBaseFragment extends ImageEditBaseFragment {

    public static final Companion companion = new Companion();
    public static final int EXPANDED_HEIGHT;
    public static final int COLLAPSED_HEIGHT;
    public static final int PANEL_HEIGHT;
    public static final int ITEM_HEIGHT;
    public static final int SPACING;
    public DragSliderView fontSizeSlider;
    public ImageView previewImage;
    public DragSliderView spacingSlider;
    public String imageUrl;
    public View colorPanel;
    public CoverImageMode coverImageMode;
    public CustomTypeRecyclerView<TabDataItem> tabRecyclerView;
    public String workId;
    public ScrollEditText textInput;
    public String draftId;
    public ImageView closeButton;
    public String taskId;
    public ImageView confirmButton;
    public View toolbarView;
    public View bottomBar;
    public TextView titleText;
    public TextView subTitleText;
    public LoadingView loadingView;
    public ViewGroup toolContainer;
    public CustomTypeRecyclerView<ImageTabDataItem> imageTabRecyclerView;
    public DynamicBottomSheetLayout bottomSheet;
    public CustomTypeRecyclerView<ImageTabDataItem> styleTabRecyclerView;
    public CustomWeightTextView tabTitleText;
    public NoSwipeViewPager toolPager;
    public FrameLayout webContainer;
    public NoSwipeViewPager imagePager;
    public WebView webView;
    public View backButton;
    public View saveButton;
    public String coverTitle;
    public View undoButton;
    public String coverSubTitle;
    public View redoButton;
    public View layerButton;
    public ImageView backImage;
    public ImageView undoImage;
    public TextView colorLabel;
    public TextView alphaLabel;
    public Disposable pendingTask;
    public View fontPanel;
    public String exportName;
    public String exportType;
    public ToolbarConfig toolbarConfig;
    public String backgroundColor;
    public String fontId;
    public String fontName;
    public long lastClickTime;
    public int selectedTabIndex;
    public int selectedToolIndex;
    public int selectedImageIndex;
    public ShangViewModel shangViewModel;
    public EditorViewModel editorViewModel;
    public MainViewModel mainViewModel;
    public AiGenViewModel aiGenViewModel;
    public WorkViewModel workViewModel;
    public WaterMarkItem waterMarkItem;
    public TextDataItem textDataItem;
    public TextHighlightItem textHighlightItem;
    public View strokePanel;
    public int textAlignment;
    public int lineSpacing;
    public int letterSpacing;
    public VersionStatusDialog versionStatusDialog;
    public int alignment;
    public float bottomTranslationY;
    public float scaleFactor;
    public CustomTipDialog tipDialog;
    public View shadowPanel;
    public View alignPanel;
    public View opacityPanel;
    public ImageView boldImage;
    public CustomTextImageView fontButton;
    public View italicButton;
    public View underlineButton;
    public ImageView alignLeftImage;
    public ImageView alignRightImage;
    public View highlightPanel;
    public EditText highlightInput;
    public CustomWeightTextView highlightTitle;
    public TextView highlightCount;
    public ColorPickerView colorPickerView;
    public EditText alphaEditText;
    public EditText colorEditText;
    public ImageView clearInputImage;
    public ImageView confirmImage;
    public View textToolView;
    public View fontToolView;
    public View colorToolView;
    public View strokeToolView;
    public View shadowToolView;
    public View alignToolView;
    public View spacingToolView;
    public View opacityToolView;
    public View highlightToolView;
    public View waterMarkToolView;
    public ScrollEditText waterMarkInput;
    public View eraseToolView;
    public View cropToolView;
    public View imageToolView;
    public View layerToolView;
    public SeekBar alphaSeekBar;
    public TextView alphaValueText;
    public ImageView eraseImage;
    public final String defaultInputText;
    public final int requestCodeAlbum;
    public final int requestCodeCamera;
    public final int requestCodeCrop;
    public final int requestCodeErase;
    public final Lazy toolHelperLazy;
    public final Lazy exportFileManagerLazy;
    public final String editorUrl;
    public Map<String, File> fileCache;
    public Map<String, FileOutputStream> openStreams;
    public final Map<String, Boolean> flagMap;
    public String editMode;
    public Map<Integer, List<RoomFontDataTb>> fontCache;
    public Set<TabDataItem> selectedTabs;
    public Set<String> loadedKeys;
    public int pageSize;
    public int pageIndex;
    public final int maxTextLength;
    public final int maxAlpha;
    public final View.OnClickListener clickListener;
    public final View.OnFocusChangeListener colorFocusListener;
    public final View.OnFocusChangeListener alphaFocusListener;
    public final TextWatcher colorTextWatcher;
    public final TextWatcher alphaTextWatcher;
    public final View.OnFocusChangeListener textInputFocusListener;
    public final TextWatcher waterMarkTextWatcher;
    public final TextWatcher highlightTextWatcher;
    public final TextWatcher contentTextWatcher;
    public final View.OnFocusChangeListener panelFocusListener;
    public final ViewPager.OnPageChangeListener tabPageChangeListener;
    public final ViewPager.OnPageChangeListener imagePageChangeListener;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> firstImageObserver;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> secondImageObserver;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> thirdImageObserver;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> fourthImageObserver;
    public final Runnable firstDelayedTask;
    public final Runnable secondDelayedTask;
    public ScrollEditText textEditText;
    public View maskView;
    public View coverPanel;
    public View eraseToolPanel;
    public ImageView closeImage;
    public EditorBridge editorBridge;
    public int selectedIndex;
    public int panelHeight;
    public int toolPosition;
    public View bottomSpacer;
    public View coverEditPanel;
    public View textPanel;
    public EditText promptInput;
    public View modifyInput;
    public View toolBar;
    public View modifyPanel;
    public ScrollEditText modifyEditText;
    public final int photoRequestCode;
    public final Lazy viewModelLazy;
    public final int minPanelHeight;
    public final int maxPanelHeight;
    public final TextWatcher modifyTextWatcher;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> fusionObserver;
    public static final int DEFAULT_SIZE;
    public static final int DEFAULT_OFFSET;
    public NoSwipeViewPager viewPager;
    public String savedPath;
    public EditorCallJsHelper presenter;
    public long lastActionTime;
    public EditorViewModel activityEditorViewModel;
    public WaterMarkItem waterMark;
    public TextHighlightItem textHighlight;
    public int evalIndex;
    public CustomTipDialog cursorLoader;
    public View lastToolText;
    public View alignRightView;
    public final String appId;
    public int colorPlateHeight;
    public final Lazy fileHelperLazy;
    public final int toolbarHeight;
    public final TextWatcher watermarkTextWatcher;
    public final TextWatcher textWatcher;
    public static final int DEFAULT_VALUE;
    public DragSliderView bottomSliderView;
    public CustomTypeRecyclerView<TabDataItem> tabRecycler;
    public FrameLayout pagerContainer;
    public TextView colorValueText;
    public String pendingName;
    public int currentTool;
    public MainViewModel dataSource;
    public AiGenViewModel cacheManager;
    public int savedHeight;
    public int extraHeight;
    public int pendingIndex;
    public float savedScale;
    public View editorContainer;
    public View actionBarView;
    public View bottomBar2;
    public EditText colorInput;
    public ColorPickerView colorPicker;
    public EditText colorEdit;
    public EditText alphaEdit;
    public View coverLayout;
    public final String defaultText;
    public final int primaryOffset;
    public final int secondaryOffset;
    public final int limitValue;
    public final TextWatcher textWatcher2;
    public final View.OnFocusChangeListener focusListener;
    public final Runnable refreshRunnable;

    public static final int STABLE;
    public DragSliderView dragSliderView;
    public String inputText;
    public String templateId;
    public ViewGroup contentLayout;
    public CustomWeightTextView alignText;
    public NoSwipeViewPager topPager;
    public FrameLayout containerLayout;
    public NoSwipeViewPager tabPager;
    public View topMaskView;
    public View bottomMaskView;
    public ImageView clearTextImage;
    public ImageView layerImage;
    public View colorPlateLayout;
    public int currentTabIndex;
    public TextDataItem textData;
    public View colorPlateMask;
    public int textInputHeight;
    public int bottomSheetHeight;
    public ImageView titleImage;
    public View textPanelView;
    public ImageView titleColorWhiteImage;
    public ImageView titleColorBlackImage;
    public View textInputLayout;
    public EditText textInputEdit;
    public CustomWeightTextView sizeText;
    public TextView tipText;
    public EditText hexColorEdit;
    public EditText alphaColorEdit;
    public ImageView backColorPlateImage;
    public ImageView confirmColorPlateImage;
    public View eyedropperView;
    public View toolTabView;
    public View alignLeftView;
    public View alignCenterView;
    public SeekBar progressSeekBar;
    public TextView progressText;
    public final int defaultHeight;
    public final int popupRequestCode;
    public final Lazy currentTab;
    public Map<String, FileOutputStream> fileOutputStreams;
    public Set<String> pendingFontIds;
    public final int defaultTabIndex;
    public final View.OnFocusChangeListener focusChangeListener;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> objectImageObserver;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> editTextObserver;
    public final Observer<Triple<List<DtoResImageInfo>, String, Integer>> eraseObserver;

    public ImageView alignImage;

    public CustomTypeRecyclerView<TabDataItem> toolRecyclerView;

    public String currentFid;

    public View alphaSection;

    public View contentView;

    public NoSwipeViewPager editorPager;

    public View auxView;

    public String imagePath;

    public String resourceTag;

    public EditorViewModel toolViewModel;

    public int cachedStatus;

    public int clickEditTool;

    public View coverPanelView;

    public View colorPanel2;

    public View cropView;

    public View coverView;

    public View lineSpacingButton;

    public View footerView;

    public View headerView;

    public View editorContainer2;

    public View stylePanel;

    public View effectPanel;

    public View cancelButton2;

    public SeekBar opacitySeekBar;

    public ImageView iconImage;

    public final kotlin.Lazy dataLazy;

    public final int animDuration;
    public static final int DEFAULT_FLAGS;
    public View toolAnchorView;
    public String pendingTextContent;
    public ScrollEditText textEditor;
    public String secondaryTextContent;
    public ImageView outlineImage;
    public View toolLayout;
    public ViewGroup contentContainer;
    public FrameLayout fragmentContainer;
    public View coverToolPanel;
    public ImageView brushImage;
    public String currentStyle;
    public String modeName;
    public TextHighlightItem highlightItem;
    public ImageView clearImage;
    public CustomTextImageView sizeButton;
    public View cancelButton;
    public ImageView colorImage;
    public View anchorView;
    public TextView countText;
    public final Lazy stateManagerLazy;
    public final Lazy fabricLazy;
    public String currentMode;
    public int savedStart;
    public int savedEnd;
    public final View.OnClickListener toolClickListener;
    public static final int DEFAULT_CODE;
    public DragSliderView primarySlider;
    public DragSliderView secondarySlider;
    public View textKeyboardSpacer;
    public ScrollEditText scrollEditText;
    public TextView headerTextView;
    public CustomTypeRecyclerView<ImageTabDataItem> imageTabRecycler;
    public CustomTypeRecyclerView<ImageTabDataItem> subImageTabRecycler;
    public NoSwipeViewPager mainPager;
    public NoSwipeViewPager subPager;
    public View highlightContainer;
    public View topToolView;
    public TextView titleView;
    public TextView subtitleView;
    public EditorJsBridge jsBridge;
    public String pageName;
    public String sourceType;
    public String entryPage;
    public String entryTool;
    public int pendingTabIndex;
    public ShangViewModel coverViewModel;
    public EditorViewModel textViewModel;
    public EditorViewModel watermarkViewModel;
    public AiGenViewModel highlightViewModel;
    public EditorViewModel tabViewModel;
    public View colorKeyboardSpacer;
    public int keyboardHeight;
    public int panelTargetHeight;
    public EditorPopup editorPopup;
    public float scale;
    public View toolbarExtraView;
    public ImageView closeIcon;
    public View inputPanel;
    public ImageView coverIcon;
    public View highlightKeyboardSpacer;
    public EditText firstColorInput;
    public EditText secondColorInput;
    public View textToolPanel;
    public View textInputPanel;
    public View bottomPanel;
    public final int chartRequestCode;
    public final Lazy objectActionsLazy;
    public final String entrySource;
    public int pendingMode;
    public final TextWatcher firstColorWatcher;
    public final TextWatcher secondColorWatcher;
    public final TextWatcher textInputWatcher;
    public final Runnable keyboardHiddenRunnable;
    public final Runnable keyboardShownRunnable;
    public String coverText;
    public View textEditorContainer;
    public String objectId;
    public TextView tipTextView;
    public ToolbarConfig editListener;
    public String currentFontName;
    public int panelState;
    public int opacity;
    public int fontSize;
    public int selectionStart;
    public VersionStatusDialog colorSource;
    public View boldButton;
    public ImageView backButton2;
    public View colorPickerAnchor;
    public final int maxLines;
    public int selectionEnd;
    public static final int LABEL_OFFSET;
    public CustomTypeRecyclerView<ImageTabDataItem> bottomToolList;
    public CustomWeightTextView weightText;
    public ShangViewModel coverState;
    public MineViewModel mineViewModel;
    public CustomTextImageView textImageView;

    static {
        // Read once when the class loads and shared by every instance.
        UiUtils dimenUtils = UiUtils.INSTANCE;
        EXPANDED_HEIGHT = dimenUtils.getExpandedHeight();
        COLLAPSED_HEIGHT = dimenUtils.getCollapsedHeight();
        PANEL_HEIGHT = dimenUtils.getPanelHeight();
        ITEM_HEIGHT = dimenUtils.getItemHeight();
        SPACING = dimenUtils.getSpacing();
        // Constants no code reads; the size bound is the 1080 px the image checks use.
        DEFAULT_SIZE = 1080;
        DEFAULT_OFFSET = 0;
        DEFAULT_VALUE = 0;
        STABLE = 0;
        DEFAULT_FLAGS = 0;
        DEFAULT_CODE = 0;
        // The value label floats this far above the tool list.
        LABEL_OFFSET = Dimens.INSTANCE.getDp40();
    }

    public static final class Companion {
        public Companion() {}
    }

    public EditorFabricBaseFragment() {
        String defaultText = ResUtils.getString(R.string.str_input_default);
        defaultInputText = defaultText;
        // Four distinct codes, 1000 to 1003, tell the album, camera, crop and erase results apart.
        requestCodeAlbum = 1000;
        requestCodeCamera = 1001;
        requestCodeCrop = 1002;
        requestCodeErase = 1003;
        toolHelperLazy = LazyKt.lazy(NewModelSupplier.INSTANCE);
        exportFileManagerLazy = LazyKt.lazy(() -> new ExportFileManager(new CachedNameSupplier(this),
                CreateDefaultCheck.INSTANCE, SessionIdSupplier.INSTANCE));
        // The editor page is loaded from the app's bundled assets.
        editorUrl = "file:///android_asset/editor-fabric/index.html";
        // Linked collections keep insertion order when iterated.
        fileCache = new LinkedHashMap<>();
        openStreams = new LinkedHashMap<>();
        flagMap = new LinkedHashMap<>();
        // New editors start in "create" mode.
        editMode = "create";
        fontCache = new LinkedHashMap<>();
        selectedTabs = new LinkedHashSet<>();
        loadedKeys = new LinkedHashSet<>();
        // Pages hold 100 items, and the index starts at 1.
        pageSize = 100;
        pageIndex = 1;
        // Text is capped at 20 characters, and alpha runs from 0 to 100 as a percentage.
        maxTextLength = 20;
        maxAlpha = 100;
        // The fragment is captured once so the lambdas below can hand it to the static handlers.
        EditorFabricBaseFragment fragment = this;
        clickListener = view -> onViewClicked(fragment, view);
        colorFocusListener = (view, hasFocus) -> onColorInputFocusChange(fragment, view, hasFocus);
        alphaFocusListener = (view, hasFocus) -> onAlphaInputFocusChange(fragment, view, hasFocus);
        colorTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Skipped while the edit state is syncing, so that text set by code does not write
                // back into the state or the picker.
                if (EditorFabricBaseFragment.this.getEditState().isSyncing()) {
                    return;
                }
                String input;
                if (editable != null) {
                    input = editable.toString();
                } else {
                    input = null;
                }
                if (input == null) {
                    input = "";
                }
                String normalized = EditorFabricBaseFragment.normalizeColorInput(EditorFabricBaseFragment.this, input);
                if (!Objects.equals(normalized, input)) {
                    // Write the normalized text back; this watcher runs again on the new text
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    EditorFabricBaseFragment.replaceInputText(fragment, fragment.getColorInput(), normalized, true);
                    return;
                }
                // Only a valid color reaches the picker and the state. Partial input stays in the
                // field without effect until it becomes valid.
                if (EditorFabricBaseFragment.isValidColor(EditorFabricBaseFragment.this, normalized)) {
                    ColorPickerView view = EditorFabricBaseFragment.this.getColorPicker();
                    if (view != null) {
                        view.setColor(normalized);
                    }
                    EditorFabricBaseFragment.this.getEditState().setFontColor(normalized);
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    // The new color is combined with the alpha already stored, so changing the
                    // color keeps the current opacity.
                    EditorFabricBaseFragment.applyColorAlpha(fragment, normalized, fragment.getEditState().getFontAlpha());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        };
        alphaTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String input;
                if (editable != null) {
                    input = editable.toString();
                } else {
                    input = null;
                }
                String emptyColor = "";
                if (input == null) {
                    input = "";
                }
                String normalized = EditorFabricBaseFragment.normalizeAlphaInput(EditorFabricBaseFragment.this, input);
                Integer parsed = StringsKt.toIntOrNull(StringsKt.removeSuffix(normalized, "%"));
                // Falls back to fully opaque when the input is not a number
                int alpha;
                if (parsed != null) {
                    alpha = parsed;
                } else {
                    alpha = 100;
                }
                // The clamped value feeds only the picker fraction. For example, input 40 gives
                // 0.4F, and 150 gives 1.0F.
                int clampedAlpha = kotlin.ranges.RangesKt.coerceIn(alpha, 0, 100);
                // The alpha is stored before the text is rewritten, so the pass that only
                // normalizes the input still records it.
                EditorFabricBaseFragment.this.getEditState().setFontAlpha(alpha);
                if (!Objects.equals(normalized, input)) {
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    EditorFabricBaseFragment.replaceInputText(fragment, fragment.getAlphaInput(), normalized, true);
                    return;
                }
                EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                String color = fragment.getEditState().getFontColor();
                // A missing font color is passed on as an empty string.
                EditorFabricBaseFragment.applyColorAlpha(fragment, color != null ? color : emptyColor, alpha);
                float alphaFraction = clampedAlpha / 100.0F;
                ColorPickerView view = EditorFabricBaseFragment.this.getColorPicker();
                if (view != null) {
                    view.setAlpha(alphaFraction);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        };
        textInputFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus collapses the color panel and hides the keyboard in the same step.
                if (hasFocus) {
                    EditorFabricBaseFragment.this.collapseColorPanel();
                    EditTextUtils.hideKeyboard(EditorFabricBaseFragment.this.getTextInput());
                }
            }
        };
        waterMarkTextWatcher = new TextWatcher() {
            // The text before each edit is kept here so that onTextChanged can diff the old text
            // against the new.
            public String previousText = "";

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is only shown while there is text
                if (editable != null && editable.length() != 0) {
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    EditorFabricBaseFragment.showViews(fragment, fragment.getClearInputButton());
                } else {
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    EditorFabricBaseFragment.hideViews(fragment, fragment.getClearInputButton());
                }
                String text = String.valueOf(editable);
                // The watermark is updated only in watermark editing mode and only when an item
                // exists.
                if (EditorFabricBaseFragment.this.isWaterMarkEditing()) {
                    WaterMarkItem item = EditorFabricBaseFragment.this.getWaterMarkItem();
                    if (item != null) {
                        EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                        item.setText(text);
                        fragment.updateWaterMark(item);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                String text;
                if (sequence == null || (text = sequence.toString()) == null) {
                    text = "";
                }
                previousText = text;
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Edits reach the canvas only while text editing is active.
                if (EditorFabricBaseFragment.this.isTextEditing()) {
                    String text;
                    if (sequence == null || (text = sequence.toString()) == null) {
                        text = "";
                    }
                    // The diff yields start, end and the changed text, which are applied to the
                    // text being edited.
                    Triple change = EditorFabricBaseFragment.computeTextChange(EditorFabricBaseFragment.this, previousText, text, start, before, count);
                    int changeStart = ((Number) change.component1()).intValue();
                    int changeEnd = ((Number) change.component2()).intValue();
                    String changedText = (String) change.component3();
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    EditorFabricBaseFragment.applyTextChange(fragment, changedText, changeStart, changeEnd, fragment.getStateManager().getCurrentTextId());
                }
            }
        };
        highlightTextWatcher = new TextWatcher() {
            public String previousText = "";

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    editable.length();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                String text;
                if (sequence == null || (text = sequence.toString()) == null) {
                    text = "";
                }
                previousText = text;
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (EditorFabricBaseFragment.this.isHighlightEditing()) {
                    String text;
                    if (sequence == null || (text = sequence.toString()) == null) {
                        text = "";
                    }
                    // Uses the same diff as the watermark watcher, but is gated by highlight
                    // editing.
                    Triple change = EditorFabricBaseFragment.computeTextChange(EditorFabricBaseFragment.this, previousText, text, start, before, count);
                    int changeStart = ((Number) change.component1()).intValue();
                    int changeEnd = ((Number) change.component2()).intValue();
                    String changedText = (String) change.component3();
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    EditorFabricBaseFragment.applyTextChange(fragment, changedText, changeStart, changeEnd, fragment.getStateManager().getCurrentTextId());
                }
            }
        };
        contentTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // A null editable counts as length 0 and as empty content.
                int length = editable != null ? editable.length() : 0;
                EditorFabricBaseFragment.this.updateTextCount(length);
                EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                String text;
                if (editable != null) {
                    text = editable.toString();
                } else {
                    text = null;
                }
                fragment.updateTextContent(text == null ? "" : text);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        };
        panelFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The panel scrolls only when the keyboard offset is positive.
                    int offset = EditorFabricBaseFragment.getKeyboardOffset(EditorFabricBaseFragment.this);
                    if (offset > 0) {
                        EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                        EditorFabricBaseFragment.scrollToKeepVisible(fragment, fragment.getInputPanel(), offset);
                    }
                }
            }
        };
        tabPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                EditorFabricBaseFragment.this.onTabPageSelected(position);
            }
        };
        imagePageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                EditorFabricBaseFragment.this.onImagePageSelected(position);
            }
        };
        // The four observers share one payload type and each routes to its own handler.
        firstImageObserver = triple -> onFirstImageResult(fragment, triple);
        secondImageObserver = triple -> onSecondImageResult(fragment, triple);
        thirdImageObserver = triple -> onThirdImageResult(fragment, triple);
        fourthImageObserver = triple -> onFourthImageResult(fragment, triple);
        firstDelayedTask = () -> runFirstDelayedTask(fragment);
        secondDelayedTask = () -> runSecondDelayedTask(fragment);
        // E2b: the final fields of the merged pieces, set as their uses imply.
        // Request codes of the photo picker, the cover extra page (two entries) and the chart screen.
        photoRequestCode = 1004;
        popupRequestCode = 1005;
        chartRequestCode = 1006;
        maxLines = 1007;
        stateManagerLazy = LazyKt.lazy(EditorStateManager::new);
        viewModelLazy = LazyKt.lazy(() -> getViewModel(EditorViewModel.class));
        fabricLazy = LazyKt.lazy(() -> presenter);
        objectActionsLazy = LazyKt.lazy(() -> presenter);
        fileHelperLazy = LazyKt.lazy(this::getFileHelper);
        dataLazy = LazyKt.lazy(this::getEditState);
        currentTab = LazyKt.lazy(() -> getStateManager().currentTab);
        minPanelHeight = COLLAPSED_HEIGHT;
        maxPanelHeight = EXPANDED_HEIGHT;
        defaultHeight = PANEL_HEIGHT;
        toolbarHeight = UiUtils.INSTANCE.getBarHeight();
        primaryOffset = SPACING;
        secondaryOffset = ITEM_HEIGHT;
        limitValue = maxTextLength;
        defaultTabIndex = 0;
        // Animation length in ms; also the font size limit outside international builds.
        animDuration = 200;
        // The placeholder text a new text object starts with.
        this.defaultText = defaultInputText;
        appId = defaultInputText;
        entrySource = "editor";
        pendingFontIds = new LinkedHashSet<>();
        textWatcher = new TextChangeWatcher(text -> onEditedText(fragment, text));
        textWatcher2 = new TextChangeWatcher(text -> onEditedText(fragment, text));
        textInputWatcher = new TextChangeWatcher(text -> onEditedText(fragment, text));
        modifyTextWatcher = new TextChangeWatcher(text -> onEditedText(fragment, text));
        watermarkTextWatcher = new TextChangeWatcher(text -> onWatermarkTextEdited(fragment, text));
        firstColorWatcher = new TextChangeWatcher(text -> onColorTextEdited(fragment, text));
        secondColorWatcher = new TextChangeWatcher(text -> onColorTextEdited(fragment, text));
        focusListener = (view, hasFocus) -> onInputFocused(fragment, view, hasFocus);
        focusChangeListener = (view, hasFocus) -> onInputFocused(fragment, view, hasFocus);
        toolClickListener = view -> onViewClicked(fragment, view);
        refreshRunnable = () -> fragment.loadPendingFonts();
        keyboardShownRunnable = () -> fragment.saveKeyboardHeight(fragment.keyboardHeight);
        keyboardHiddenRunnable = () -> fragment.clearInputFocus();
        fusionObserver = triple -> onImageGenResult(fragment, triple);
        objectImageObserver = triple -> onAiImageResult(fragment, triple);
        editTextObserver = triple -> onAiImageResult(fragment, triple);
        eraseObserver = triple -> onEraseResult(fragment, triple);
    }

    public static final void dispatchCoverReset(EditorFabricBaseFragment fragment) {
        notifyCoverFragmentDefault(fragment, Boolean.FALSE, null, 2, null);
    }

    public static final void onAddTextClicked(EditorFabricBaseFragment fragment) {
        fragment.reportEvent("Make_cover_add_text", R.string.Make_cover_add_text, R.string.Make_cover_add_text_desc);
        setEditorVisibilityDefault(fragment, false, true, 1, null);
    }

    public static final void handleToolFragmentResult(EditorFabricBaseFragment fragment, Object result, Runnable runnable, Pair pair) {
        BaseFragment toolFragment = (BaseFragment) pair.getSecond();
        if (toolFragment instanceof SecondEraseFragment) {
            boolean objectOrNull = DtoReqImageGenKt.isObjectOrNull(fragment.getEditorViewModel().getEraseType());
            // Only an exact Boolean.FALSE counts as a cancel. Null, TRUE and Integer results do
            // not clear the canvas.
            boolean isCancel = Objects.equals(result, Boolean.FALSE);
            boolean isIndex = result instanceof Integer;
            if (isCancel) {
                EditorCallJsHelper helper = fragment.presenter;
                if (helper != null) {
                    helper.clearCanvas();
                }
                // The mode is reset only after a cancel, and only when the gen mode passes
                // isObjectOrNull.
                if (objectOrNull) {
                    EditorCallJsHelper modeHelper = fragment.presenter;
                    if (modeHelper != null) {
                        modeHelper.setMode(1);
                    }
                }
            }
            // The runnable runs after any canvas reset and before the erase fragment is notified,
            // so it sees the cleared canvas.
            if (runnable != null) {
                runnable.run();
            }
            // Integer results are held back from the erase fragment unless the gen mode passes
            // isObjectOrNull. Every other result is forwarded, including FALSE and null.
            if (!isIndex || objectOrNull) {
                ((SecondEraseFragment) toolFragment).onEvent(result);
            }
        }
    }

    /**
     * Bridge for calls that leave out trailing arguments. Bit 4 of defaultMask means force was
     * omitted, so false is used in its place. For example, mask 4 calls applyColorByType(color,
     * alpha, false) whatever force holds. A non-null superMarker always throws, so this path
     * cannot serve super calls.
     */
    public static void applyColorByTypeDefault(EditorFabricBaseFragment fragment, String color, int alpha, boolean force, int defaultMask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateColorTypeDataItem");
        }
        fragment.applyColorByType(color, alpha, (defaultMask & 4) != 0 ? false : force);
    }

    public static final void onModifyTextStatus(EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        fragment.logDebug("status modify text: " + status);
        // isProcessing is read here, before the post, so the UI update uses the value from the
        // moment the status arrived.
        boolean processing = fragment.isProcessing;
        fragment.runOnUi(() -> updateModifyTextState(processing, fragment, status));
    }

    public static final void onRefreshEditor(EditorFabricBaseFragment fragment) {
        fragment.refreshEditor();
    }

    public static final void onToolTextResult(EditorFabricBaseFragment fragment, ToolDataItem item, Pair pair) {
        String text = (String) pair.getFirst();
        // Non-empty text is applied at once and the tool fragment is notified. Null or empty text
        // triggers an asynchronous fetch instead.
        if (text != null && text.length() != 0) {
            fragment.applyToolResult(text);
            notifyToolFragmentDefault(fragment, 0, null, 2, null);
        } else {
            fragment.fetchToolText(fetched -> onToolTextFetched(item, fragment, fetched));
        }
    }

    /**
     * A processing flag wins over any status. QUEUEING maps to type_click and PROCESSING to
     * type_process. A null status or any other value leaves the process state as it is.
     */
    public static final void updateModifyTextState(boolean processing, EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        if (processing) {
            updateProcessStateDefault(fragment, null, "type_process", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "QUEUEING")) {
            updateProcessStateDefault(fragment, null, "type_click", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "PROCESSING")) {
            updateProcessStateDefault(fragment, null, "type_process", 1, null);
        }
    }

    /**
     * Bit 1 of defaultMask replaces from with null and bit 2 replaces type with null. For example,
     * mask 3 calls notifyEraseFragment2(null, null), and mask 0 passes both arguments through. A
     * non-null superMarker always throws.
     */
    public static void notifyEraseFragment2Default(EditorFabricBaseFragment fragment, Integer from, String type, int defaultMask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyEraseFragment2");
        }
        fragment.notifyEraseFragment2((defaultMask & 1) != 0 ? null : from, (defaultMask & 2) != 0 ? null : type);
    }

    /**
     * Erase.NEW only toggles area selection in the editor; Erase.NEW_GO reports the start event,
     * stores the erase type and then runs the erase once the erase panel is showing. Any other
     * erase value does nothing.
     */
    public static final void onEraseToolSelected(ToolDataItem item, EditorFabricBaseFragment fragment, String source) {
        int nameRes = item.nameRes;
        Erase erase = item.erase;
        Erase eraseNew = Erase.NEW;
        int selectArea = 0;
        int isNew;
        if (erase == eraseNew) {
            isNew = 1;
        } else {
            isNew = 0;
        }
        int isNewGo = erase == Erase.NEW_GO ? 1 : 0;
        BooleanRef rectSelected = new BooleanRef();
        BooleanRef randomSelected = new BooleanRef();
        // Random mode is cleared before the checks below, so only the random-frame tool leaves it
        // switched on.
        if (isNew != 0) {
            fragment.setRandomSelectMode(false);
        }
        if (nameRes == StringIds.str_frame_rect) {
            rectSelected.element = true;
            if (isNew != 0) {
                selectArea = 1;
            }
        } else if (nameRes == StringIds.str_frame_random) {
            randomSelected.element = true;
            if (isNew != 0) {
                fragment.setRandomSelectMode(true);
                selectArea = 1;
            }
        }
        // Area select is entered only for the rect or random frame tools; any other NEW tool
        // leaves it.
        if (isNew != 0) {
            if (selectArea != 0) {
                // The picture the areas are marked on (marking deselects it on the page, so a
                // frame switched to while marking keeps it).
                if (source != null && source.length() != 0) {
                    fragment.getStateManager().sourceId = source;
                }
                EditorBridge bridge = fragment.editorBridge;
                if (bridge != null) {
                    bridge.enterAreaSelect(1);
                }
            } else {
                EditorBridge bridge = fragment.editorBridge;
                if (bridge != null) {
                    bridge.exitAreaSelect();
                }
            }
        } else if (isNewGo != 0) {
            HashMap<String, String> map = new HashMap<>();
            String eventName = ResUtils.getString(StringIds.erase_start);
            map.put("event_name", eventName);
            String eventDesc = ResUtils.getString(StringIds.erase_start_desc);
            map.put("event_desc", eventDesc);
            // A nameRes of 0 has no string to look up, so event_property is left out.
            if (nameRes != 0) {
                String eventProperty = ResUtils.getString(nameRes);
                map.put("event_property", eventProperty);
            }
            StatsReporter.onEvent("erase_start", map);
            DtoReqImageEraseGen.EraseType type = fragment.mapEraseType(nameRes);
            fragment.getEditorViewModel().setEraseType(type);
            fragment.getStateManager().eraseType = type;
            // The erase starts from the switch callback, so it runs after the panel change and not
            // before.
            fragment.switchPanel(fragment.eraseToolPanel, fragment.eraseImage,
                    () -> startEraseAfterSwitch(rectSelected, randomSelected, fragment, source, type));
        }
    }

    public static final void onGenerateSuccess(EditorFabricBaseFragment fragment) {
        EditorBridge bridge = fragment.editorBridge;
        if (bridge != null) {
            bridge.hideProgress();
        }
        endGenerate$default(fragment, Boolean.TRUE, null, 2, null);
    }

    public static final void applyHDUltraNotify(Integer type, String state, Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.getSecond();
        if (subFragment instanceof SecondHDUltraFragment) {
            if (type != null) {
                ((SecondHDUltraFragment) subFragment).onEvent(type);
            } else if (state != null) {
                ((SecondHDUltraFragment) subFragment).onEvent(state);
            }
        }
    }

    /**
     * With no frame tool picked, the whole source image is erased straight away, and a null or
     * empty source skips it. With a frame tool, the selected area has to be read from the editor
     * first.
     */
    public static final void startEraseAfterSwitch(BooleanRef rectSelected, BooleanRef randomSelected,
            EditorFabricBaseFragment fragment, String source, DtoReqImageEraseGen.EraseType eraseType) {
        if (!rectSelected.element && !randomSelected.element) {
            if (source != null && source.length() != 0) {
                fragment.getStateManager().sourceId = source;
                fragment.startErase(new DtoReqImageEraseGen(CollectionsKt.listOf(source), null, null, null, eraseType.getValue(), 14, null));
            }
        } else {
            // Area-based erase: fetch the selected area from the editor first
            EditorBridge bridge = fragment.editorBridge;
            if (bridge != null) {
                bridge.getSelectedArea(areaJson -> onSelectedAreaLoaded(fragment, fragment.getStateManager().sourceId, areaJson));
            }
        }
    }

    public static final void invokeCallback(Function2 callback, Object first, Object second) {
        callback.invoke(first, second);
    }

    /**
     * The fused picture is shown over the base picture; the tool's done applies it to the base
     * (commitSecondToolEdit reads the path and sends applyIpFusionImage).
     */
    public static final void onGeneratedImage(EditorFabricBaseFragment fragment, Pair pair) {
        String imagePath = (String) pair.getSecond();
        fragment.getStateManager().setIpMergePhotoPath(imagePath);
        EditorCallJsHelper helper = fragment.presenter;
        if (helper != null) {
            helper.openIpFusion(imagePath);
        }
    }

    /**
     * An empty area reply (no reply, or an empty list of areas) means nothing was selected. The
     * erase is closed as failed and the user is asked to select an area. Otherwise the areas and
     * source are stored before the export, so they are ready when the exported "ERASEOriginal"
     * image comes back.
     */
    public static final void onSelectedAreaLoaded(EditorFabricBaseFragment fragment, String source, String areaJson) {
        List areas = areaJson != null && areaJson.length() != 0 ? (List) JsonUtils.fromJson(areaJson, new SelectionInfoListType().getType()) : null;
        if (areas != null && !areas.isEmpty()) {
            fragment.getStateManager().selectionInfos = areas;
            fragment.getStateManager().sourceId = source;
            fragment.getEditorViewModel().setEraseSelected(true);
            EditorBridge bridge = fragment.editorBridge;
            if (bridge != null) {
                fragment.getEditorState().setErasing(true);
                bridge.exportImage("ERASEOriginal");
            }
        } else {
            endErase$default(fragment, Boolean.FALSE, null, 2, null);
            fragment.toast(StringIds.str_first_select_area);
        }
    }

    public static final void openCoverPhotoSelector(Bundle bundle, EditorFabricBaseFragment fragment) {
        bundle.putString("channel", "editor_design-cover");
        PhotoSelectorActivity.Companion.startForResult(fragment, fragment.getActivity(), bundle, fragment.photoRequestCode);
    }

    /**
     * A non-empty list starts loading the results. With no results, the message is shown only if
     * it is non-empty, and then the HD fragment gets type 2 and the code goes to error handling.
     * If both the list and the message are empty, nothing happens.
     */
    public static final void onEnhanceResult(EditorFabricBaseFragment fragment,
            Triple<List<DtoResImageInfo>, String, Integer> triple) {
        int code = triple.getThird().intValue();
        String message = triple.getSecond();
        List<DtoResImageInfo> list = triple.getFirst();
        // hdImageId is read before loading, so onEnhanceSuccess can tell whether an HD id existed
        // when the request finished.
        String hdImageId = fragment.getEditorViewModel().getHdImageId();
        if (list != null && !list.isEmpty()) {
            File file = fragment.getEnhanceFile();
            Runnable onFailed = () -> onEnhanceFailed(fragment);
            Consumer<DtoResImageGenStatus> onStatus = status -> onEnhanceStatus(fragment, status);
            fragment.loadGenImages(list, file, onFailed, () -> onEnhanceSuccess(hdImageId, fragment, list), onStatus,
                    pair -> onEnhanceImageUpdated(fragment, pair));
        } else if (message != null && message.length() != 0) {
            fragment.toast(message);
            notifyHDUltraFragment$default(fragment, 2, null, 2, null);
            fragment.handleGenError(code);
        }
    }

    /**
     * Bit 1 of mask drops type and bit 2 drops state, both to null; a non-null handler always
     * throws. With mask 2, notifyHDUltraFragment(fragment, 2, ...) sends only type 2.
     */
    public static void notifyHDUltraFragment$default(EditorFabricBaseFragment fragment, Integer type, String state, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyHDUltraFragment");
        }
        fragment.notifyHDUltraFragment((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : state);
    }

    public static final void onEnhanceFailed(EditorFabricBaseFragment fragment) {
        notifyHDUltraFragment$default(fragment, 2, null, 2, null);
        fragment.updateEditorState(true, true);
    }

    public static final void onClipSize(Function2 callback, String json) {
        // A null or empty reply is parsed as "{}", so width and height fall back to 0 and do not
        // fail.
        Map<String, Object> map = JsonUtils.toMap(json == null || json.length() == 0 ? "{}" : json);
        int width = JsonUtils.getInt$default(map, "clipPath.width", 0, 4, null);
        int height = JsonUtils.getInt$default(map, "clipPath.height", 0, 4, null);
        callback.invoke(width, height);
    }

    public static final void applyEraseNotify(Integer type, String state, Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.getSecond();
        if (subFragment instanceof SecondEraseFragment) {
            if (type != null) {
                ((SecondEraseFragment) subFragment).onEvent(type);
            } else if (state != null) {
                ((SecondEraseFragment) subFragment).onEvent(state);
            }
        }
    }

    public static final void updateImageAndRemoveCrop(EditorFabricBaseFragment fragment, String imageId, String imagePath, Map map) {
        // The id and path are placed inside single-quoted JS strings, so a quote in either one
        // would break the script.
        String script = String.format("handler.updateImageAndRemoveCrop('%s','%s',%s)",
                imageId, FileHelper.toJsPath(imagePath), JsonUtils.toJson(map));
        fragment.evaluateJs(script);
    }

    /**
     * isProcessing is read here on the calling thread, and that value is used when the UI runnable
     * runs later.
     */
    public static final void onEnhanceStatus(EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        fragment.logDebug("status enhance: " + status);
        boolean processing = fragment.isProcessing;
        fragment.runOnUi(() -> applyEnhanceStatus(processing, fragment, status));
    }

    /**
     * Hiding does the teardown (done click, toolbar back, watcher removed, keyboard hidden) only
     * if the panel is visible. The margin and spacer are reset to 0 either way.
     */
    private final void showModifyPanel(boolean show, int bottomMargin) {
        View panel = this.modifyPanel;
        if (panel == null) {
            return;
        }
        int offset = 0;
        if (show) {
            showView(panel);
            makeInvisible(toolBar);
        } else if (isViewVisible(panel)) {
            clickCoverEditorDone(true, false);
            showView(toolBar);
            hideView(panel);
            TextView editText = this.modifyEditText;
            if (editText != null) {
                editText.removeTextChangedListener(modifyTextWatcher);
            }
            hideKeyboard();
        }
        // A hidden panel keeps no bottom margin, so the value passed in is ignored.
        if (!show) {
            bottomMargin = 0;
        }
        ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        // The margin is set only under a ConstraintLayout; in any other parent the margin is left
        // unchanged.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            params = (ConstraintLayout.LayoutParams) layoutParams;
        } else {
            params = null;
        }
        if (params != null) {
            params.bottomMargin = bottomMargin;
            panel.setLayoutParams(params);
        }
        if (show) {
            Dimens dimens = Dimens.INSTANCE;
            // The spacer height is the keyboard margin minus the navigation bar height plus the
            // bottom offset. For example, 800 - 120 + 40 gives 840.
            offset = bottomMargin - dimens.getNavigationBarHeight() + dimens.getBottomOffset();
        }
        setViewHeight(bottomSpacer, offset);
        // The keyboard is shown last, after the layout changes have been applied.
        if (show) {
            showKeyboard(getActivity(), modifyInput);
        }
    }

    /**
     * A processing flag takes priority over the server status. QUEUEING maps to "type_click" and
     * PROCESSING to "type_process"; any other or null status sends nothing.
     */
    public static final void applyEnhanceStatus(boolean processing, EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        if (processing) {
            notifyHDUltraFragment$default(fragment, null, "type_process", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "QUEUEING")) {
            notifyHDUltraFragment$default(fragment, null, "type_click", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "PROCESSING")) {
            notifyHDUltraFragment$default(fragment, null, "type_process", 1, null);
        }
    }

    /**
     * generateFusion is observed through the view lifecycle owner, so the updates stop when the
     * fragment's view is destroyed.
     */
    public static final void startFusion(AiGenViewModel viewModel, EditorFabricBaseFragment fragment) {
        DtoReqImageFusionGen gen = new DtoReqImageFusionGen(null, null, null, null, null, null, 63, null);
        gen.setBackgroundObjectId(fragment.getEditorViewModel().getBackgroundObjectId());
        gen.setIpObjectId(fragment.getEditorViewModel().getIpObjectId());
        viewModel.generateFusion(gen).observe(fragment.getViewLifecycleOwner(), fragment.fusionObserver);
    }

    /**
     * Mask bits 1, 2 and 4 drop success, type and state to null in that order. With mask 1, only
     * type and state get through.
     */
    public static void notifyIpMergeFragment$default(EditorFabricBaseFragment fragment, Boolean success, Integer type, String state, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyIpMergeFragment");
        }
        fragment.notifyIpMergeFragment((mask & 1) != 0 ? null : success, (mask & 2) != 0 ? null : type, (mask & 4) != 0 ? null : state);
    }

    /**
     * Bit 2 of mask sets the second argument to true; the first is always passed as given.
     */
    public static void clickCoverEditorDone$default(EditorFabricBaseFragment fragment, boolean first, boolean second, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: clickCoverEditorDone");
        }
        fragment.clickCoverEditorDone(first, (mask & 2) != 0 ? true : second);
    }

    /**
     * The HD id is set from the first result only if none was stored, so an existing id is kept.
     * An empty list stores null.
     */
    public static final void onEnhanceSuccess(String hdImageId, EditorFabricBaseFragment fragment, List list) {
        if (hdImageId == null || hdImageId.length() == 0) {
            EditorViewModel viewModel = fragment.getEditorViewModel();
            DtoResImageInfo info = (DtoResImageInfo) CollectionsKt.firstOrNull(list);
            viewModel.setHdImageId(info != null ? info.getTargetImageId() : null);
        }
        notifyHDUltraFragment$default(fragment, 1, null, 2, null);
        fragment.updateEditorState(true, true);
    }

    /**
     * A success result clears the merging flag first. Only success == true clears the IP image
     * path, so a failed merge keeps the image. Type takes priority over success, and success over
     * state.
     */
    public static final void applyIpMergeNotify(Integer type, Boolean success, EditorFabricBaseFragment fragment, String state, Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.getSecond();
        if (subFragment instanceof SecondIpMergeFragment) {
            if (type != null) {
                ((SecondIpMergeFragment) subFragment).onRefresh(type);
            } else if (success != null) {
                fragment.getEditorViewModel().setIpMerging(false);
                if (success) {
                    fragment.getEditorViewModel().setIpImagePath(null);
                }
                ((SecondIpMergeFragment) subFragment).onRefresh(success);
            } else if (state != null) {
                ((SecondIpMergeFragment) subFragment).onRefresh(state);
            }
        }
    }

    public static final void updateEditorImage(EditorFabricBaseFragment fragment, String imageId, String imagePath, Map map) {
        String script = String.format("editor.updateImage('%s','%s',%s)",
                imageId, FileHelper.toJsPath(imagePath), JsonUtils.toJson(map));
        fragment.evaluateJs(script);
    }

    public static final void onEnhanceImageUpdated(EditorFabricBaseFragment fragment, Pair pair) {
        String imagePath = (String) pair.getSecond();
        String imageId = (String) pair.getFirst();
        fragment.getEditorViewModel().setEraseImageId(imageId);
        EditorBridge bridge = fragment.editorBridge;
        if (bridge != null) {
            updateEditorImage(fragment, fragment.getStateManager().sourceId, imagePath, Collections.singletonMap("objectId", imageId));
        }
    }

    public static final void selectFirstTool(EditorFabricBaseFragment fragment) {
        fragment.switchTool(0);
    }

    /**
     * Same flow as onEnhanceResult, but a failure closes the erase with false and sends no type 2
     * notify.
     */
    public static final void onEraseResult(EditorFabricBaseFragment fragment,
            Triple<List<DtoResImageInfo>, String, Integer> triple) {
        int code = triple.getThird().intValue();
        String message = triple.getSecond();
        List<DtoResImageInfo> list = triple.getFirst();
        File file = fragment.getEraseFile();
        if (list != null && !list.isEmpty()) {
            Runnable onFailed = () -> onEraseFailed(fragment);
            Consumer<DtoResImageGenStatus> onStatus = status -> onEraseStatus(fragment, status);
            fragment.loadGenImages(list, file, onFailed, () -> onEraseSuccess(fragment), onStatus,
                    pair -> onEraseImageUpdated(fragment, pair));
        } else if (message != null && message.length() != 0) {
            fragment.toast(message);
            endErase$default(fragment, Boolean.FALSE, null, 2, null);
            fragment.handleGenError(code);
        }
    }

    public static final void consumeClick(View view) {}

    /**
     * Same mask rule as the other notify helpers: bit 1 drops type, bit 2 drops state.
     */
    public static void notifyModifyTextFragment2$default(EditorFabricBaseFragment fragment, Integer type, String state, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyModifyTextFragment2");
        }
        fragment.notifyModifyTextFragment2((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : state);
    }

    public static final void selectFirstToolAgain(EditorFabricBaseFragment fragment) {
        fragment.switchTool(0);
    }

    public static final void onEraseFailed(EditorFabricBaseFragment fragment) {
        endErase$default(fragment, Boolean.FALSE, null, 2, null);
    }

    /**
     * Sets the exporting flag before the JS call, so the "IPOriginal" callback can be recognized
     * when it returns. The 0.8 is passed as the JPEG quality argument.
     */
    public static final void exportIpOriginal(EditorFabricBaseFragment fragment) {
        fragment.getEditorViewModel().setIpExporting(true);
        fragment.getEditorState().setIpMode(true);
        String script = String.format("handler.exportOriginalCallback('%s','%s',%s)",
                "IPOriginal", "jpeg", Double.valueOf(0.8));
        fragment.evaluateJs(script);
    }

    public static final void applyModifyTextNotify(Integer type, String state, Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.getSecond();
        if (subFragment instanceof SecondTextModifyFragment2) {
            if (type != null) {
                ((SecondTextModifyFragment2) subFragment).onEvent(type);
            } else if (state != null) {
                ((SecondTextModifyFragment2) subFragment).onEvent(state);
            }
        }
    }

    public static final void onEraseStatus(EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        fragment.logDebug("status erase: " + status);
        boolean processing = fragment.isProcessing;
        fragment.runOnUi(() -> applyEraseStatus(processing, fragment, status));
    }

    // Keeps the parent from intercepting touches while pressing or moving inside the view
    public static final boolean handleScrollTouch(View view, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        // The labelled block sends DOWN and MOVE to the disallow(true) path below it; UP and
        // CANCEL fall through to the release path inside it.
        l1: {
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked == 2) {
                        break l1;
                    }
                    if (actionMasked != 3) {
                        return false;
                    }
                }
                ViewParent parent = view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Same mapping as applyEnhanceStatus, but sent to the erase fragment.
     */
    public static final void applyEraseStatus(boolean processing, EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        if (processing) {
            notifyEraseFragment2Default(fragment, null, "type_process", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "QUEUEING")) {
            notifyEraseFragment2Default(fragment, null, "type_click", 1, null);
        } else if (Objects.equals(status != null ? status.getStatus() : null, "PROCESSING")) {
            notifyEraseFragment2Default(fragment, null, "type_process", 1, null);
        }
    }

    public static final void onCoverBackClick(EditorFabricBaseFragment fragment, View view) {
        // The back action goes through the throttle with the "iv_design_cover_back" key, so
        // repeated taps do not trigger more than one back press.
        ClickGuard.Companion.throttle$default(ClickGuard.INSTANCE, 0L, "iv_design_cover_back", () -> performBack(fragment), 1, null);
    }

    public static final void closeTextSubFragment(Pair pair) {
        SecondBaseFragment subFragment = (SecondBaseFragment) pair.getSecond();
        // Only the font, style-color and highlight sub-fragments are dismissed, and only while
        // they are showing.
        if (((subFragment instanceof SecondTextFontFragment ? true : subFragment instanceof SecondTextStyleColorFragment) ? true
                : subFragment instanceof SecondTextHighlightFragment) && subFragment.isShowing()) {
            SecondBaseFragment.dismiss$default(subFragment, null, 1, null);
        }
    }

    public static final void onCoverClick(EditorFabricBaseFragment fragment, View view) {
        handleCoverClick(fragment, view.getId());
    }

    public static final void onEraseSuccess(EditorFabricBaseFragment fragment) {
        EditorBridge bridge = fragment.editorBridge;
        if (bridge != null) {
            bridge.hideProgress();
        }
        endErase$default(fragment, Boolean.TRUE, null, 2, null);
    }

    public static final void performBack(EditorFabricBaseFragment fragment) {
        ComponentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public static final void hidePanelAndRun(EditorFabricBaseFragment fragment, Runnable runnable, View view) {
        fragment.hidePanel();
        if (runnable != null) {
            runnable.run();
        }
    }

    // Scales images larger than 1080px down next to the original and deletes the original;
    // returns null when the scaled copy could not be saved.
    private final String scaleImageToFit(String path) {
        Pair<Integer, Integer> size = ImageLoader.getImageSize(path);
        int width = ((Number) size.component1()).intValue();
        int height = ((Number) size.component2()).intValue();
        // Images below 1080px in both width and height are returned unchanged; a side of exactly
        // 1080 already takes the scaling path.
        if (width < 1080 && height < 1080) {
            return path;
        }
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        String nameExt = FileUtils.getNameExt(path);
        // The scaled copy gets a fresh timestamp name beside the original, so it never overwrites
        // the file it is decoded from.
        String absolutePath = new File(file.getParentFile(), FileUtils.getTimestampName() + nameExt).getAbsolutePath();
        // The decode is bounded to 1080 by 1080; a null bitmap counts as a failed save and leaves
        // the original in place.
        Bitmap bitmap = ImageLoader.decodeBitmap(uri, 1080, 1080);
        boolean saved;
        if (absolutePath.length() > 0 && bitmap != null) {
            try {
                // Quality 100 keeps the re-encode as lossless as the format allows; any exception
                // from saving is treated the same as a false result.
                saved = ImageLoader.saveBitmap(bitmap, new File(absolutePath), 100);
            } catch (Exception e) {
                saved = false;
            }
        } else {
            saved = false;
        }
        // The original is deleted only after the scaled copy was written, so a failure never loses
        // the image.
        if (saved) {
            FileUtils.deleteFile(path);
            return absolutePath;
        }
        return null;
    }

    /**
     * Inserts the generated image first and then closes the erase area under the same name; both
     * calls are skipped while no presenter is attached.
     */
    public static final void onAiImageReady(EditorFabricBaseFragment fragment, Pair<String, String> pair) {
        String name = pair.getFirst();
        String url = pair.getSecond();
        EditorCallJsHelper presenter = fragment.presenter;
        if (presenter != null) {
            presenter.insertAIImage(name, url);
        }
        EditorCallJsHelper presenter1 = fragment.presenter;
        if (presenter1 != null) {
            presenter1.endAIEraseArea(name, "");
        }
    }

    /**
     * Only a "textbox" element with a non-empty id is looked up; every other case answers the
     * callback with null, so the callback is always answered unless the presenter is missing.
     */
    public static final void resolveTextCallback(Consumer cb, EditorFabricBaseFragment fragment, String json) {
        String type = SafeJson.getStringOrNull(json, "type");
        SafeJson.getStringOrNull(json, "objectId");
        String id = SafeJson.getStringOrNull(json, "id");
        String lowerType;
        if (type != null) {
            // Locale.ROOT keeps the comparison stable under locales such as Turkish, where a
            // default-locale lowercase would change the letter I.
            lowerType = type.toLowerCase(Locale.ROOT);
        } else {
            lowerType = null;
        }
        if (Intrinsics.areEqual(lowerType, "textbox")) {
            if (id != null && id.length() != 0) {
                EditorCallJsHelper presenter = fragment.presenter;
                if (presenter != null) {
                    presenter.getTextData(id, text -> deliverText(cb, text));
                }
            } else {
                cb.accept(null);
            }
        } else {
            cb.accept(null);
        }
    }

    public static final void onRefreshTextPanel(EditorFabricBaseFragment fragment) {
        fragment.refreshTextPanel();
    }

    /**
     * An empty or null reply clears the stored highlight, so the highlight view always reflects
     * the latest text element rather than a stale one.
     */
    public static final void onTextHighlightStyles(EditorFabricBaseFragment fragment, String txtId, String json) {
        fragment.log("getTextHighlightStyles", txtId, json);
        if (json != null && json.length() != 0) {
            Map<String, Object> map = JsonUtils.parseString(json);
            String highlight = JsonUtils.getString$default(map, "highlight", null, 4, null);
            boolean hasHighlight = JsonUtils.getBoolean$default(map, "hasHighlight", false, 4, null);
            TextHighlightItem item = new TextHighlightItem();
            item.setHasHighlight(hasHighlight);
            item.setData((TextDataHighlight) JsonUtils.fromJson(highlight, TextDataHighlight.class));
            fragment.textHighlight = item;
        } else {
            fragment.textHighlight = null;
        }
        fragment.updateHighlightView();
    }

    /**
     * A non-empty result list starts polling the generation status; with no list, a non-empty
     * message is shown and the AI state is reset to not busy. If both are empty, nothing happens.
     */
    public static final void onAiImageResult(EditorFabricBaseFragment fragment, Triple triple) {
        int index = ((Number) triple.getThird()).intValue();
        String message = (String) triple.getSecond();
        FragmentActivity activity = fragment.getActivity();
        File imageDir = fragment.getImageDir();
        List list = (List) triple.getFirst();
        if (list != null && !list.isEmpty()) {
            File cacheDir = FileHelper.getCacheDir$default(fragment.getWorkDir(), false, 2, null);
            Runnable onDone = () -> onAiRequestDone(fragment);
            Consumer<DtoResImageGenStatus> onStatus = status -> onAiImageStatus(fragment, status);
            fragment.requestAiImageStatus(list, cacheDir, onDone, () -> onAiRequestStopped(fragment), onStatus,
                    pair -> onAiImageUploaded(fragment, activity, imageDir, pair));
        } else if (message != null && message.length() != 0) {
            fragment.showToast(message);
            // The mask 6 leaves the second and third arguments at their defaults and sets only the
            // first one to false.
            updateAiStatus$default(fragment, Boolean.FALSE, null, null, 6, null);
            fragment.handleAiResult(index);
        }
    }

    public static final void deliverText(Consumer cb, String text) {
        cb.accept(text);
    }

    public static final void onEditFinished(EditorFabricBaseFragment fragment) {
        fragment.resetEditState();
        fragment.toggleEditorPanel(false);
    }

    public static final void onAiRequestDone(EditorFabricBaseFragment fragment) {
        updateAiStatus$default(fragment, Boolean.FALSE, null, null, 6, null);
        fragment.toggleCoverToolPanel(true, true);
    }

    public static final void closeTextPanels(Pair pair) {
        SecondBaseFragment panel = (SecondBaseFragment) pair.getSecond();
        if ((panel instanceof SecondTextFontFragment || panel instanceof SecondTextAttrFragment
                || panel instanceof SecondTextStyleFragment || panel instanceof SecondTextHighlightFragment)
                && panel.isOpened()) {
            SecondBaseFragment.close$default(panel, null, 1, null);
        }
    }

    /**
     * Kotlin default-argument bridge: bit 2 of the mask means the map argument was omitted and
     * null is passed. A non-null marker comes only from a super call, which is not supported.
     */
    public static void updateTextElement$default(EditorFabricBaseFragment fragment, String action, Map map, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateTextElement");
        }
        fragment.updateTextElement(action, (mask & 2) != 0 ? null : map);
    }

    public static final void onAiImageStatus(EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        fragment.log("status fusion: " + status);
        // The flag is read here, on the calling thread, so the UI task works with the value that
        // was current when the status arrived.
        boolean generating = fragment.isGenerating;
        fragment.runOnUi(() -> showAiImageStatus(generating, fragment, status));
    }

    /**
     * While generating, the panel always shows processing. Otherwise QUEUEING maps to "type_click"
     * and PROCESSING to "type_process", and any other status leaves the view unchanged.
     */
    public static final void showAiImageStatus(boolean generating, EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        if (generating) {
            updateAiStatus$default(fragment, null, null, "type_process", 3, null);
        } else {
            String none = null;
            if (Intrinsics.areEqual(status != null ? status.getStatus() : null, "QUEUEING")) {
                updateAiStatus$default(fragment, null, null, "type_click", 3, null);
            } else if (Intrinsics.areEqual(status != null ? status.getStatus() : none, "PROCESSING")) {
                updateAiStatus$default(fragment, null, null, "type_process", 3, null);
            }
        }
    }

    public static final void closeHighlightPanel(Pair pair) {
        SecondBaseFragment panel = (SecondBaseFragment) pair.getSecond();
        if (panel != null && panel.isVisible() && panel.isOpened() && panel instanceof SecondTextHighlightFragment) {
            SecondBaseFragment.close$default(panel, null, 1, null);
        }
    }

    public static final void onTextSet(EditorFabricBaseFragment fragment, String text) {
        ScrollEditText textInput = fragment.textInput;
        if (textInput != null) {
            // The length limit is set before the text is filled in, so longer stored text is cut
            // to 30 characters.
            EditTextUtils.setMaxLength(textInput, 30);
            textInput.setText(text);
            EditTextUtils.moveCursorToEnd(textInput);
            // When the text equals the placeholder value held in appId, it is fully selected so
            // that typing replaces it.
            if (Intrinsics.areEqual(text, fragment.appId)) {
                textInput.selectAll();
            }
            // The watcher is attached after setText, so filling in the initial text does not fire
            // it.
            textInput.addTextChangedListener(fragment.textWatcher);
            textInput.requestFocus();
            fragment.onFocusReady();
        }
    }

    public static final void onAiRequestStopped(EditorFabricBaseFragment fragment) {
        // A stopped request sets the first status argument to true, where completion sets it to
        // false; both reopen the cover tool panel.
        updateAiStatus$default(fragment, Boolean.TRUE, null, null, 6, null);
        fragment.toggleCoverToolPanel(true, true);
    }

    public static void replaceColorEditText$default(EditorFabricBaseFragment fragment, EditText editText, String content, boolean moveCursor, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: replaceColorEditText");
        }
        fragment.replaceColorEditText(editText, content, (mask & 4) != 0 ? false : moveCursor);
    }

    public static final void applyHighlightColor(EditorFabricBaseFragment fragment, int size, String color) {
        ToolDataItem item = new ToolDataItem();
        TextHighlightItem highlight = fragment.textHighlight;
        if (highlight != null) {
            TextDataHighlight data = highlight.getData();
            if (data != null) {
                String type = data.getType();
                String highlightType = type == null ? "" : type;
                Float strokeWidth = data.getStrokeWidth();
                // A missing stroke width falls back to 40; a fractional width is truncated, for
                // example 12.7 becomes 12.
                int width = strokeWidth != null ? (int) strokeWidth.floatValue() : 40;
                item.isHighlight = true;
                item.setStrokeWidth(width);
                item.size = size;
                item.colorHex = color;
                item.setType(highlightType);
                // Nothing is added when there is no highlight or no highlight data, so callers
                // cannot rely on an item appearing.
                item.statusInt = 2;
                fragment.addHighlightItem(item);
            }
        }
    }

    public static final void onAiImageUploaded(EditorFabricBaseFragment fragment, FragmentActivity activity, File imageDir, Pair<String, String> pair) {
        String name = pair.getFirst();
        String url = pair.getSecond();
        fragment.getEditState().setImageName(name);
        fragment.getEditState().setImageUrl(url);
        EditorCallJsHelper presenter = fragment.presenter;
        if (presenter != null) {
            updateEditorImage(fragment, fragment.getStateManager().sourceId, url, Collections.singletonMap("objectId", name));
        }
        setLoadingState$default(fragment, Boolean.FALSE, null, 2, null);
        int watermarkRes;
        String watermarkName;
        // The watermark asset follows the app language: the Chinese variant or the English one.
        if (App.Companion.isChinese()) {
            watermarkRes = R.raw.ic_raw_wm;
            watermarkName = "ic_raw_wm.png";
        } else {
            watermarkRes = R.raw.ic_raw_wm_en;
            watermarkName = "ic_raw_wm_en.png";
        }
        if (activity != null) {
            File rawFile = FileUtils.copyRawToFile(activity, watermarkRes, watermarkName);
            // The raw resource is copied into a new timestamped PNG in the image directory, so
            // each insert works on its own file.
            if (FileUtils.isFileExists(rawFile)) {
                String fileName = FileUtils.getTimestampName() + ".png";
                File watermarkFile = new File(imageDir, fileName);
                FileUtils.ensureFile(watermarkFile);
                FileUtils.copyFile(rawFile, watermarkFile);
                String wmObjId = FileHelper.getImageRelativePath(fileName);
                // The insert is posted with a 50 ms delay, so it runs after the AI image update
                // above has been sent.
                fragment.postDelayed(() -> insertWatermarkImage(fragment, wmObjId, watermarkFile), 50L);
            }
        }
    }

    /**
     * Bit 1 of the mask means data was omitted and bit 2 means the runnable was omitted; either
     * one is then passed as null.
     */
    public static void notifyTextModifyFragment$default(EditorFabricBaseFragment fragment, Object data, Runnable runnable, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyTextModifyFragment");
        }
        fragment.notifyTextModifyFragment((mask & 1) != 0 ? null : data, (mask & 2) != 0 ? null : runnable);
    }

    public static final void runTask(Runnable run) {
        run.run();
    }

    public static final Triple access$computeTextRange(EditorFabricBaseFragment fragment, String oldStr, String newStr, int selectionEnd, int before, int count) {
        return fragment.computeTextRange(oldStr, newStr, selectionEnd, before, count);
    }

    public static void coverExitCrop$default(EditorFabricBaseFragment fragment, boolean exit, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: coverExitCrop");
        }
        fragment.coverExitCrop((mask & 1) != 0 ? false : exit);
    }

    public static final void insertWatermarkImage(EditorFabricBaseFragment fragment, String wmObjId, File watermarkFile) {
        EditorCallJsHelper presenter = fragment.presenter;
        if (presenter != null) {
            String absolutePath = watermarkFile.getAbsolutePath();
            // The watermark is inserted with a width of 0.06 times the canvas width.
            presenter.insertIpImageByWidthRatio(wmObjId, absolutePath, 0.06F);
        }
    }

    /**
     * Acts only when the current panel is the text modify panel. A Boolean.FALSE payload first
     * clears the selections and starts drag-erase mode 3.
     */
    public static final void onTextModifyFragment(Object data, EditorFabricBaseFragment fragment, Runnable runnable, Pair pair) {
        SecondBaseFragment panel = (SecondBaseFragment) pair.getSecond();
        if (panel instanceof SecondTextModifyFragment2) {
            if (Intrinsics.areEqual(data, Boolean.FALSE)) {
                EditorCallJsHelper presenter = fragment.presenter;
                if (presenter != null) {
                    presenter.clearTextEditSelections();
                }
                EditorCallJsHelper presenter1 = fragment.presenter;
                if (presenter1 != null) {
                    presenter1.startDragEraseSelection(3);
                }
            }
            if (runnable != null) {
                runnable.run();
            }
            ((SecondTextModifyFragment2) panel).onEvent(data);
            if (data instanceof Triple) {
                Triple triple = (Triple) data;
                Object first = triple.getFirst();
                boolean hasOpacity = first instanceof Integer;
                EditorFabricFragment fabricFragment = null;
                Integer opacity;
                if (hasOpacity) {
                    opacity = (Integer) first;
                } else {
                    opacity = null;
                }
                boolean hasColor = triple.getSecond() instanceof String;
                boolean hasAlignment = triple.getThird() instanceof Integer;
                if (fragment instanceof EditorFabricFragment) {
                    fabricFragment = (EditorFabricFragment) fragment;
                }
                // Opacity is applied 200 ms later, and only when the host is an
                // EditorFabricFragment; color and alignment are type-checked but not applied here.
                if (opacity != null) {
                    EditorFabricFragment target = fabricFragment;
                    Integer value = opacity;
                    fragment.postDelayed(() -> applyOpacity(target, value), 200L);
                }
            }
        }
    }

    public static final void access$closeLoadingDialog(EditorFabricBaseFragment fragment) {
        fragment.closeLoadingDialog();
    }

    public static final void applyOpacity(EditorFabricFragment fragment, Integer opacity) {
        if (fragment != null) {
            fragment.updateOpacity(opacity);
        }
    }

    /**
     * Bits 0x4 to 0x20 of the mask null out the four callbacks in order; the list and the
     * directory are always passed as given.
     */
    public static void requestAiImageStatus$default(EditorFabricBaseFragment fragment, List list, File file, Runnable onDone,
            Runnable onStopped, Consumer onStatus, Consumer onUploaded, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestAiImageStatus");
        }
        fragment.requestAiImageStatus(list, file, (mask & 4) != 0 ? null : onDone, (mask & 8) != 0 ? null : onStopped,
                (mask & 0x10) != 0 ? null : onStatus, (mask & 0x20) != 0 ? null : onUploaded);
    }

    public static final void access$onTextValueChanged(EditorFabricBaseFragment fragment, String text, int value) {
        fragment.onTextValueChanged(text, value);
    }

    public static final void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static final void access$updateTextFormat(EditorFabricBaseFragment fragment, String text, int first, int second, String extra) {
        fragment.updateTextFormat(text, first, second, extra);
    }

    public static final void onClipPathSize(Function2 cb, String json) {
        // Null or empty JSON is parsed as an empty object, so the callback always runs, with 0 for
        // missing dimensions.
        Map<String, Object> map = JsonUtils.parseString(json == null || json.length() == 0 ? "{}" : json);
        int width = JsonUtils.getInt$default(map, "clipPath.width", 0, 4, null);
        int height = JsonUtils.getInt$default(map, "clipPath.height", 0, 4, null);
        cb.invoke(width, height);
    }

    public static final void access$refreshEditor(EditorFabricBaseFragment fragment) {
        fragment.refreshEditor();
    }

    public static final String access$getWorkDir(EditorFabricBaseFragment fragment) {
        return fragment.getWorkDir().getAbsolutePath();
    }

    public static final int access$getCurrentIndex(EditorFabricBaseFragment fragment) {
        return fragment.getCurrentIndex();
    }

    public static final void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    public static final String access$getSavedPath(EditorFabricBaseFragment fragment) {
        return fragment.savedPath;
    }

    /**
     * objectId is preferred and id is the fallback; the resulting value may still be null and is
     * passed on unchanged.
     */
    public static final void resolveCoverCallback(EditorFabricBaseFragment fragment, Consumer consumer, String json) {
        SafeJson.getStringOrNull(json, "type");
        String objectId = SafeJson.getStringOrNull(json, "objectId");
        String id = SafeJson.getStringOrNull(json, "id");
        if (objectId == null) {
            objectId = id;
        }
        String fid = objectId;
        fragment.checkTextModifiable(objectId, busy -> onTextModifiableChecked(fragment, consumer, fid, busy));
    }

    public static final MineViewModel access$getMineViewModel(EditorFabricBaseFragment fragment) {
        return fragment.mineViewModel;
    }

    public static final void onTextAttributes(EditorFabricBaseFragment fragment, Map map) {
        fragment.applyTextAttributes(map);
    }

    /**
     * A busy element gets a message: uploading if an upload is running, otherwise a network error.
     * A free element gets an empty message. The id is paired with the message in both cases.
     */
    public static final void onTextModifiableChecked(EditorFabricBaseFragment fragment, Consumer consumer, String id, Boolean busy) {
        if (busy) {
            String message = ResUtils.getString(fragment.isUploading(false) ? R.string.str_uploading_file : R.string.str_toast_net_error_two);
            if (consumer != null) {
                consumer.accept(TuplesKt.to(message, id));
            }
        } else if (consumer != null) {
            consumer.accept(TuplesKt.to("", id));
        }
    }

    public static final boolean access$isValidColor(EditorFabricBaseFragment fragment, String color) {
        return fragment.isValidColor(color);
    }

    public static final void resetCropRatio(EditorFabricBaseFragment fragment, Map ratioMap) {
        // The ratio map is embedded as JSON inside a JavaScript call string and evaluated in the
        // editor page.
        String js = String.format("handler.resetCropRatio(%s)", JsonUtils.toJson(ratioMap));
        fragment.evalJs(js);
    }

    public static final boolean access$onViewClick(EditorFabricBaseFragment fragment, View view) {
        fragment.onViewClick(view);
        return true;
    }

    public static final void runIfHighlightPanel(Runnable run, Pair pair) {
        SecondBaseFragment panel = (SecondBaseFragment) pair.getSecond();
        if (panel != null && panel.isVisible() && panel.isOpened() && panel instanceof SecondTextHighlightFragment) {
            run.run();
        }
    }

    public static final void openImageCrop(EditorFabricBaseFragment fragment, Map ratioMap) {
        String js = String.format("handler.openImageCrop(%s)", JsonUtils.toJson(ratioMap));
        fragment.evalJs(js);
    }

    /**
     * Empty content is stored as "{}", so the cache never holds an empty string for an element.
     */
    public static final void updateElementContent(EditorFabricBaseFragment fragment, String fid, String json) {
        if (json == null || json.length() == 0) {
            json = "{}";
        }
        EditorViewModel editorViewModel = fragment.editorViewModel;
        if (editorViewModel != null) {
            editorViewModel.saveCacheData(fid, json);
        }
    }

    public static final void onColorPlateClick(EditorFabricBaseFragment fragment, View view) {
        int id = view.getId();
        // The eyedropper, back and confirm buttons are handled here; any other view goes to
        // onExtraClick.
        if (id == R.id.fl_eyedropper_color_plate) {
            fragment.startEyedropper();
        } else if (id == R.id.iv_back_color_plate) {
            fragment.cancelColorPlate();
        } else if (id == R.id.iv_confirm_color_plate) {
            fragment.confirmColorPlate();
        } else {
            fragment.onExtraClick(view);
        }
    }

    public static final void access$log(EditorFabricBaseFragment fragment, Object... args) {
        fragment.log(args);
    }

    public static final void showFirstTool(EditorFabricBaseFragment fragment) {
        fragment.onToolChanged(0);
    }

    public static final String access$parsePercentText(EditorFabricBaseFragment fragment, String text) {
        return fragment.parsePercentText(text);
    }

    public static final void showCurrentTool(EditorFabricBaseFragment fragment) {
        fragment.onToolChanged(fragment.getCurrentIndex());
    }

    /**
     * Sets the pressed state before asking the page to export under the fixed name matte.png.
     */
    public static final void exportCurrentImage(EditorFabricBaseFragment this$0) {
        this$0.prepareExport();
        this$0.getStateManager().setPressed(true);
        String script = String.format("handler.imageEditExportCurrentImage('%s')",
                Arrays.copyOf(new Object[]{"matte.png"}, 1));
        this$0.evaluateScript(script);
    }

    public static final void resetCropRatio(EditorFabricBaseFragment this$0) {
        this$0.evaluateScript("handler.resetCropRatio()");
    }

    /**
     * Default-argument bridge. Bit 2 of mask means z2 was omitted and defaults to false. Any
     * non-null marker is rejected.
     */
    public static void showCover$default(EditorFabricBaseFragment fragment, boolean show, boolean z2, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showCover");
        }
        fragment.showCover(show, (mask & 2) != 0 ? false : z2);
    }

    public static void viewPagerOneScroll$default(EditorFabricBaseFragment fragment, NoSwipeViewPager pager, boolean z1, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: viewPagerOneScroll");
        }
        fragment.viewPagerOneScroll(pager, (mask & 2) != 0 ? false : z1);
    }

    public static final String access$convertText(EditorFabricBaseFragment fragment, String text) {
        return fragment.convertText(text);
    }

    public static final void openImageCrop(EditorFabricBaseFragment this$0) {
        this$0.evaluateScript("handler.openImageCrop()");
    }

    /**
     * Empty click handler that consumes taps on the cover so they do not fall through to views
     * below.
     */
    public static final void consumeCoverClick(View view) {}

    public static final void access$applyEditText(EditorFabricBaseFragment fragment, EditText text, String originStr, boolean selectAll) {
        fragment.applyEditText(text, originStr, selectAll);
    }

    /**
     * Logs the object id and passes it on even when it is null, so callers must handle a missing
     * id.
     */
    public static final void onCurrentImageObjectId(EditorFabricBaseFragment this$0, Consumer $cb, String json) {
        Object[] logArgs = new Object[2];
        logArgs[0] = "getCurrentImageEditImageObjectId";
        String objectId = SafeJson.getStringOrNull(json, "objectId");
        logArgs[1] = "objId:" + objectId;
        this$0.logInfo(logArgs);
        $cb.accept(objectId);
    }

    public static final void consumeInputClick(View view) {}

    public static final void access$setViewVisibility(EditorFabricBaseFragment fragment, View view, int state) {
        fragment.setViewVisibility(view, state);
    }

    /**
     * The origin map is serialized without null entries and inserted as a literal object argument.
     */
    public static final void resetCropRatioWithOrigin(EditorFabricBaseFragment this$0, Map $originMap) {
        String script = String.format("handler.resetCropRatio(%s)", Arrays.copyOf(new Object[]{JsonUtils.toJsonNoNulls($originMap)}, 1));
        this$0.evaluateScript(script);
    }

    public static final void access$hideAll(EditorFabricBaseFragment fragment, View... views) {
        fragment.hideAll(views);
    }

    public static final void openImageCropWithOrigin(EditorFabricBaseFragment this$0, Map $originMap) {
        String script = String.format("handler.openImageCrop(%s)", Arrays.copyOf(new Object[]{JsonUtils.toJsonNoNulls($originMap)}, 1));
        this$0.evaluateScript(script);
    }

    public static void visibleDone$default(EditorFabricBaseFragment fragment, boolean z1, boolean z2, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: visibleDone");
        }
        fragment.visibleDone(z1, (mask & 2) != 0 ? false : z2);
    }

    public static final void access$setPendingTask(EditorFabricBaseFragment fragment, Disposable task) {
        fragment.pendingTask = task;
    }

    public static final void onMemberLimitJump(EditorFabricBaseFragment this$0, String $toolStr) {
        this$0.reportEvent("\u4f1a\u5458\u53d7\u9650\u540e\u8df3\u8f6c-" + $toolStr);
    }

    public static void showCoverTextInput$default(EditorFabricBaseFragment fragment, boolean z1, boolean z2, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showCoverTextInput");
        }
        // Both parameters have defaults here: bit 1 makes z1 true and bit 2 makes z2 false.
        fragment.showCoverTextInput((mask & 1) != 0 ? true : z1, (mask & 2) != 0 ? false : z2);
    }

    public static final void access$showAll(EditorFabricBaseFragment fragment, View... views) {
        fragment.showAll(views);
    }

    public static final void onTextItemLoaded(boolean apply, EditorFabricBaseFragment this$0, boolean cleared, String json) {
        if (apply) {
            EditorCallJsHelper presenter = this$0.presenter;
            if (presenter != null) {
                presenter.applyChanges();
            }
        }
        TextDataItem item = null;
        goneToolView2$default(this$0, false, 1, null);
        // An item is parsed only when the result was not cleared and the JSON is non-empty.
        // Otherwise the selection is dropped and the text item is set to null, so a stale item
        // cannot remain.
        if (!cleared && json != null && json.length() != 0) {
            item = (TextDataItem) JsonUtils.fromJson2(json, TextDataItem.class);
            this$0.setTextItem(item);
        } else {
            EditorCallJsHelper presenter = this$0.presenter;
            if (presenter != null) {
                presenter.clearTextEditSelections();
            }
            this$0.setTextItem(null);
        }
        // Falls back to defaultText when there is no parsed item or it has no text, so the editor
        // always receives a non-null string.
        String text;
        if (item == null || (text = item.getText()) == null) {
            text = this$0.defaultText;
        }
        this$0.applyTextToEditor(text);
    }

    public static final void access$updateBottomPanel(EditorFabricBaseFragment fragment, boolean z1, int bottomMargin) {
        fragment.updateBottomPanel(z1, bottomMargin);
    }

    public static final void access$updateState(EditorFabricBaseFragment fragment, int state) {
        fragment.updateState(state);
    }

    public static void goneToolView$default(EditorFabricBaseFragment fragment, boolean z1, boolean z2, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: goneToolView");
        }
        // Unlike the other bridges, an omitted second argument defaults to true here.
        fragment.goneToolView(z1, (mask & 2) != 0 ? true : z2);
    }

    /**
     * Pairs each path with the entry at the same index in the two other lists. Both lists must be
     * at least as long as the path list, or get() throws. A null list sends a null first argument
     * for every layer.
     */
    public static final void addImagesToEditor(List<String> $imagePaths, List<String> list, List<String> $uploadObjectIds, EditorFabricBaseFragment this$0) {
        Iterator<String> iterator = $imagePaths.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            String imagePath = iterator.next();
            int next = index + 1;
            this$0.addImageLayer(list != null ? list.get(index) : null, imagePath, $uploadObjectIds.get(index));
            index = next;
        }
    }

    public static final void access$setEditorVisibility(EditorFabricBaseFragment fragment, boolean show) {
        fragment.setEditorVisibility(show);
    }

    /**
     * Removes the listed objects from the editor first and then deletes every upload id. A null
     * list is treated as empty. Either step is skipped silently when its helper is null.
     */
    public static final void removeUploadedObjects(List<String> list, List<String> $uploadObjectIds, EditorFabricBaseFragment this$0) {
        for (String objectId : list == null ? kotlin.collections.CollectionsKt.<String>emptyList() : list) {
            EditorCallJsHelper presenter = this$0.presenter;
            if (presenter != null) {
                presenter.deleteObj(objectId);
            }
        }
        for (String objectId : $uploadObjectIds) {
            MineViewModel viewModel = this$0.mineViewModel;
            if (viewModel != null) {
                viewModel.deleteObject(objectId);
            }
        }
    }

    public static void openSecondToolAddText$default(EditorFabricBaseFragment fragment, boolean z1, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openSecondToolAddText");
        }
        fragment.openSecondToolAddText((mask & 1) != 0 ? true : z1);
    }

    public static final void consumePanelClick(View view) {}

    public static void goneToolView2$default(EditorFabricBaseFragment fragment, boolean z1, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: goneToolView2");
        }
        fragment.goneToolView2((mask & 1) != 0 ? true : z1);
    }

    public static final void deleteUploadedObject(EditorFabricBaseFragment this$0, String $objectIdStr) {
        MineViewModel viewModel = this$0.mineViewModel;
        if (viewModel != null) {
            viewModel.deleteObject($objectIdStr);
        }
    }

    public static void aiMaterialCreate$default(EditorFabricBaseFragment fragment, int materialType, String filePath, String method, boolean showProgress,
            Runnable runnable, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: aiMaterialCreate");
        }
        // Mask bits 4, 8 and 0x10 default method to null, showProgress to true and runnable to
        // null. For example, a mask of 28 (4|8|16) uses all three defaults, so the showProgress
        // argument passed in is ignored.
        fragment.aiMaterialCreate(materialType, filePath, (mask & 4) != 0 ? null : method, (mask & 8) != 0 ? true : showProgress, (mask & 0x10) != 0 ? null : runnable);
    }

    public static final void hideEditor(EditorFabricBaseFragment this$0) {
        this$0.setEditorVisibility(false);
    }

    /**
     * Sets up the layout before binding the input. The bind runs 20 ms later, after the view
     * changes are posted.
     */
    public static final void showTextInput(EditorFabricBaseFragment fragment, String $name) {
        fragment.setViewHiddenState(fragment.bottomBar2, -2);
        fragment.setViewHeight(fragment.editorContainer, fragment.alignment);
        fragment.setViewHeight(fragment.coverView, 0);
        fragment.updateTextCount($name.length());
        fragment.postDelayed(() -> bindTextInput(fragment, $name), 20L);
    }

    // 只有这些工具页打开时才显示底部面板
    public static final void onFragmentResult(kotlin.jvm.internal.Ref.BooleanRef $ret, EditorFabricBaseFragment this$0, boolean open, kotlin.Pair pair) {
        // The bottom panel is shown only for these four tool pages. A null or any other tool
        // leaves the flag false.
        BaseFragment current = (BaseFragment) pair.getSecond();
        boolean none = false;
        if (current == null) {
            $ret.element = false;
        } else if (current instanceof MattingFragment) {
            $ret.element = true;
        } else if (current instanceof SecondTextModifyFragment2) {
            $ret.element = true;
        } else if (current instanceof SecondHDUltraFragment) {
            $ret.element = true;
        } else if (current instanceof SecondIpMergeFragment) {
            $ret.element = true;
        }
        // In design mode the panel visibility is left untouched. Otherwise the panel needs both a
        // matching tool and open.
        if (!this$0.isDesignMode()) {
            this$0.setBottomPanelVisible($ret.element && open ? true : none);
        }
    }

    public static final void showAddMaterialFailToast(EditorFabricBaseFragment this$0) {
        this$0.showToastRes(StringIds.str_toast_add_material_fail);
    }

    public static final void onColorFocusChange(EditorFabricBaseFragment this$0, View view, boolean hasFocus) {
        if (hasFocus) {
            this$0.setViewVisibility(this$0.colorPanel, this$0.visibleState);
        } else {
            EditText colorEdit = this$0.colorEdit;
            if (colorEdit != null) {
                CharSequence text = colorEdit.getText();
                // The field is refilled only when it loses focus while empty. It takes the current
                // text color so the field and the picker stay in step. A non-empty entry is kept
                // as typed.
                if (text == null || text.length() == 0) {
                    String color = this$0.getStateManager().getTextColor();
                    if (color != null && color.length() != 0) {
                        this$0.updateColorText(color);
                        ColorPickerView colorPicker = this$0.colorPicker;
                        if (colorPicker != null) {
                            colorPicker.setColor(color);
                        }
                    }
                }
            }
        }
    }

    public static final void onCoverClick(int viewId, EditorFabricBaseFragment fragment, View view) {
        // Clicks are throttled with a key made from the view id, so fast repeats on the same view
        // are dropped while other views stay independent.
        ClickGuard.Companion.throttleClick$default(ClickGuard.Companion, 0L, "cover_click" + viewId, () -> handleCoverClick(fragment, viewId), 1, null);
    }

    /**
     * The listeners are attached before setText, so the initial text also passes through
     * textWatcher2. The cursor is then moved to the end.
     */
    public static final void bindTextInput(EditorFabricBaseFragment this$0, String $name) {
        EditText colorInput = this$0.colorInput;
        if (colorInput != null) {
            colorInput.setOnFocusChangeListener(this$0.focusListener);
            colorInput.addTextChangedListener(this$0.textWatcher2);
            colorInput.setText($name);
            this$0.updateTextContent($name);
            EditTextUtils.moveCursorToEnd(colorInput);
        }
    }

    /**
     * Observes only for the view's lifecycle, so results that arrive after the view is destroyed
     * are not delivered. Nothing happens if either the view model or the LiveData is null.
     */
    public static final void observeMaterialCreate(EditorFabricBaseFragment this$0, DtoReqMaterialCreate $dtoReqMaterialUpdate, boolean isWatermark,
            Runnable runnable, Runnable $fRun) {
        EditorViewModel viewModel = this$0.editorViewModel;
        if (viewModel != null) {
            LiveData data = viewModel.createMaterial($dtoReqMaterialUpdate);
            if (data != null) {
                LifecycleOwner viewLifecycleOwner = this$0.getViewLifecycleOwner();
                MaterialCreateCallback callback = new MaterialCreateCallback(this$0, isWatermark, runnable, $fRun);
                data.observe(viewLifecycleOwner, new ObserverAdapter(callback));
            }
        }
    }

    public static final void onAlphaFocusChange(EditorFabricBaseFragment this$0, View view, boolean hasFocus) {
        if (hasFocus) {
            this$0.setViewVisibility(this$0.colorPanel, this$0.visibleState);
        } else {
            EditText alphaEdit = this$0.alphaEdit;
            if (alphaEdit != null) {
                CharSequence text = alphaEdit.getText();
                if (text == null || text.length() == 0) {
                    int opacity = this$0.getStateManager().getTextOpacity();
                    this$0.updateAlphaText(opacity);
                    // Opacity is kept as a percentage and the picker takes a fraction. For
                    // example, an opacity of 80 becomes alpha 0.8.
                    float alpha = opacity / 100.0F;
                    ColorPickerView colorPicker = this$0.colorPicker;
                    if (colorPicker != null) {
                        colorPicker.setAlpha(alpha);
                    }
                }
            }
        }
    }

    public static final void handleCoverClick(EditorFabricBaseFragment fragment, int viewId) {
        // The add-content actions run only while the cover view is shown. Alignment, color and
        // close/done are handled regardless.
        boolean shown = fragment.isCoverViewShown(fragment.coverLayout);
        if (viewId == ViewIds.iv_cover_editor_title_align_left) {
            fragment.setTitleAlign("left");
        } else if (viewId == ViewIds.iv_cover_editor_title_align_center) {
            fragment.setTitleAlign("center");
        } else if (viewId == ViewIds.iv_cover_editor_title_align_right) {
            fragment.setTitleAlign("right");
        } else if (viewId == ViewIds.iv_cover_editor_title_color_black) {
            fragment.setTitleColor("#000000");
        } else if (viewId == ViewIds.iv_cover_editor_title_color_white) {
            fragment.setTitleColor("#ffffff");
        } else if (viewId == ViewIds.tiv_cover_image) {
            if (shown) {
                fragment.runWithPermission(() -> onCoverAddImage(fragment));
            }
        } else if (viewId == ViewIds.tiv_cover_add_think) {
            if (shown) {
                fragment.runWithPermission(() -> onCoverAddThink(fragment));
            }
        } else if (viewId == ViewIds.tiv_cover_ralriro) {
            if (shown) {
                fragment.runWithPermission(() -> onCoverAddSticker(fragment));
            }
        } else if (viewId == ViewIds.tiv_cover_text) {
            if (shown) {
                fragment.runWithPermission(() -> onCoverAddText(fragment));
            }
        } else if (viewId == ViewIds.iv_cover_editor_title_close) {
            // Mask 2 lets the second argument take its default. Close finishes without applying
            // and done finishes with applying.
            finishCoverEdit$default(fragment, false, false, 2, null);
        } else if (viewId == ViewIds.iv_cover_editor_title_done) {
            finishCoverEdit$default(fragment, true, false, 2, null);
        } else if (viewId == ViewIds.v_design_cover_gen && shown) {
            fragment.runWithPermission(() -> onCoverDesignGen(fragment));
        }
    }

    public static final void onWaterMarkImageReady(EditorFabricBaseFragment this$0, boolean isMaterial, String imageUrl, WaterMarkItem $markItem,
            String $objectFidId, String extra) {
        this$0.hideLoading();
        if (!isMaterial) {
            // A non-material image is first registered as a material of type 2. With a mask of 28
            // that call uses the default method, shows progress and runs no callback.
            aiMaterialCreate$default(this$0, 2, imageUrl, null, false, null, 28, null);
        }
        // Whatever its source, the item is rewritten as a single image watermark with this URL and
        // object id before it is applied.
        $markItem.setImageUrl(imageUrl);
        $markItem.setObjectId($objectFidId);
        $markItem.setMode("single");
        $markItem.setWatermarkType("image");
        this$0.applyWatermark($markItem);
    }

    public static final void onCoverAddImage(EditorFabricBaseFragment this$0) {
        this$0.logCoverEvent("Make_cover_add_image", StringIds.Make_cover_add_image, StringIds.Make_cover_add_image_desc);
        this$0.openAddImagePanel();
    }

    public static final void postRefresh(EditorFabricBaseFragment this$0) {
        // Refreshes after a 100 ms delay rather than immediately.
        this$0.postDelayed(this$0.refreshRunnable, 100L);
    }

    public static boolean fontResExist$default(EditorFabricBaseFragment fragment, String fontName, boolean z1, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fontResExist");
        }
        return fragment.fontResExist(fontName, (mask & 2) != 0 ? false : z1);
    }

    public static final void onCoverAddThink(EditorFabricBaseFragment this$0) {
        this$0.openThinkPanel();
    }

    public static final void onImageGenResult(EditorFabricBaseFragment fragment, Triple triple) {
        int intValue = ((Number) triple.getThird()).intValue();
        String message = (String) triple.getSecond();
        List list = (List) triple.getFirst();
        File file = fragment.getExportFile();
        // A non-empty list starts generation. Otherwise a message, if there is one, is shown, the
        // preview is refreshed with false and the failure code is passed on. If there is neither,
        // nothing happens.
        if (list != null && !list.isEmpty()) {
            Runnable runnable = () -> onGenerateStart(fragment);
            // Statuses come on the polling thread; the panel is told on the UI thread (as for enhance and erase).
            Consumer consumer = (Consumer<DtoResImageGenStatus>) status -> fragment.runOnUi(() -> onGenerateStatus(fragment, status));
            fragment.generateImages(list, file, runnable, () -> onGenerateFinish(fragment), consumer, pair -> onGenerateError(fragment, pair));
        } else if (message != null && message.length() != 0) {
            fragment.showToast(message);
            refreshPreview$default(fragment, Boolean.FALSE, null, 2, null);
            fragment.onGenerateFailed(intValue);
        }
    }

    public static final void exportOriginalImage(EditorFabricBaseFragment this$0) {
        this$0.showProgress(StringIds.str_download_ing);
        StatsReporter.INSTANCE.trackEvent("image_save", StringIds.image_save, StringIds.image_save_desc);
        this$0.getStateManager().setDeletable(true);
        // Passes the callback name, the format and a quality of 0.9. The number is unquoted so the
        // script receives it as a number, not a string.
        String script = String.format("handler.exportOriginalCallback('%s','%s',%s)",
                Arrays.copyOf(new Object[]{"ExportOriginal", "jpeg", Double.valueOf(0.9)}, 3));
        this$0.evaluateScript(script);
    }

    public static final void onCoverAddSticker(EditorFabricBaseFragment this$0) {
        this$0.logCoverEvent("Make_cover_add_stickers", StringIds.Make_cover_add_stickers, StringIds.Make_cover_add_stickers_desc);
        this$0.openStickerPanel();
    }

    public static void notifyEraseFragment$default(EditorFabricBaseFragment fragment, Object result, Runnable runnable, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyEraseFragment");
        }
        fragment.notifyEraseFragment((mask & 1) != 0 ? null : result, (mask & 2) != 0 ? null : runnable);
    }

    public abstract void initViews(View p0);

    public final Map<String, File> getFileCache() {
        return fileCache;
    }

    public final int getPrimaryOffset() {
        return primaryOffset;
    }

    /**
     * Registers a text-change observer bound to this tool item. Each call adds a new observer.
     */
    public final void onToolItemSelected(ToolDataItem item) {
        observeTextChange(pair -> onToolTextChanged(this, item, pair));
    }

    public final void setPendingText(Triple<String, String, String> text) {
        getStateManager().setTextTriple(text);
    }

    public final void setWaterMarkItem(WaterMarkItem waterMark) {
        this.waterMark = waterMark;
    }

    public final void stopEditing() {
        getStateManager().setEditing(false);
    }

    public final FrameLayout getPagerContainer() {
        return pagerContainer;
    }

    public final int getSecondaryOffset() {
        return secondaryOffset;
    }

    public final void notifyHdResult(Integer code, String result) {
        forEachPrimaryFragment(pair -> applyHDUltraNotify(code, result, pair));
    }

    public final void setContainerLayout(FrameLayout layout) {
        containerLayout = layout;
    }

    public final void setBottomSheetHeight(int bottomSheetHeight) {
        this.bottomSheetHeight = bottomSheetHeight;
    }

    public final void updateAlignViews(String align) {
        // Anything other than "center" or "right", including null, selects left alignment.
        if (Intrinsics.areEqual(align, "center")) {
            selectAlignView(alignCenterView);
            deselectAlignViews(alignLeftView, alignRightView);
        } else if (Intrinsics.areEqual(align, "right")) {
            selectAlignView(alignRightView);
            deselectAlignViews(alignLeftView, alignCenterView);
        } else {
            selectAlignView(alignLeftView);
            deselectAlignViews(alignCenterView, alignRightView);
        }
    }

    public final void clearEditorKeys() {
        getStateManager().clearKeys();
    }

    public final View.OnFocusChangeListener getFocusListener() {
        return focusChangeListener;
    }

    public final int getPopupRequestCode() {
        return popupRequestCode;
    }

    public final void handleToolMessage(String raw) {
        String type = SafeJson.getStringOrNull(raw, "type");
        String message = SafeJson.getStringOrNull(raw, "message");
        // A missing message shows an empty toast, not nothing.
        String text = message != null ? message : "";
        if (Intrinsics.areEqual(type, "warning")) {
            showWarningMessage(text);
        } else if (Intrinsics.areEqual(type, "error")) {
            showErrorToast(text);
        } else {
            showInfoMessage(text);
        }
    }

    public final void setBottomPadding(boolean enabled) {
        View container = this.contentLayout;
        if (container != null) {
            int padding = DisplayUtils.Companion.getBottomInset();
            // The bottom inset is added only when enabled; otherwise the padding is reset to 0.
            container.setPadding(0, 0, 0, enabled ? padding : 0);
            container.requestLayout();
        }
    }

    // Marks the text item's font as selected, looking first in the default group (key 0), then in the others
    public final void refreshFontSelection() {
        // Selection flags are cleared in every group first, so at most the one match found below
        // stays selected.
        clearAllFontSelections();
        TextDataItem textData = this.textData;
        String fonts = textData != null ? textData.getFontFamily() : null;
        // A missing or empty font family falls back to "AlibabaPuHuiTiR" before any lookup.
        if (fonts == null || fonts.length() == 0) {
            fonts = "AlibabaPuHuiTiR";
        }
        RoomFontDataTb fontDefault = null;
        List<RoomFontDataTb> defaults = this.fontCache.get(0);
        if (defaults != null) {
            // The default group is scanned from its end, so if an id appears twice the last entry
            // wins the check.
            ListIterator<RoomFontDataTb> it = defaults.listIterator(defaults.size());
            while (it.hasPrevious()) {
                RoomFontDataTb item = it.previous();
                if (Intrinsics.areEqual(item.idFont, fonts)) {
                    fontDefault = item;
                    break;
                }
            }
        }

        // When the font is in group 0, only that group is marked; the other groups keep the
        // cleared state from the start.
        if (fontDefault != null) {
            markSelectedFont(this.fontCache.get(0), fonts);
        } else {
            String family = fonts;
            Map<Integer, List<RoomFontDataTb>> cache = this.fontCache;
            final class FontGroupCallback extends Lambda implements Function2 {
                public FontGroupCallback() {
                    super(2);
                }

                public final void invoke(Integer key, List<? extends RoomFontDataTb> value) {
                    Intrinsics.checkNotNullParameter(key, "key");
                    Intrinsics.checkNotNullParameter(value, "value");
                    // Group 0 is skipped here because it was already searched above and held no
                    // match.
                    if (key == 0) {
                        return;
                    }
                    // Each non-default group is marked on its own, so the same id in several
                    // groups gets one selected entry per group.
                    markSelectedFont(value, family);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    this.invoke((Integer) p1, (List) p2);
                    return Unit.INSTANCE;
                }
            }
            final Function2 callback = new FontGroupCallback();
            cache.forEach((key, value) -> invokeCallback(callback, key, value));
        }
    }

    public final void toggleTitleColor(String fill) {
        RgbColor titleRgbColor = RgbColor.parser.parse(fill, true);
        String hexColor;
        String titleColor;
        // An unparsable fill gives a null color, which picks the black icon.
        if (titleRgbColor != null && (hexColor = titleRgbColor.toHexString()) != null) {
            // The hex string is lowercased with Locale.ROOT so the "#ffffff" check does not depend
            // on the device locale.
            titleColor = hexColor.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(titleColor, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        } else {
            titleColor = null;
        }
        // Only pure white selects the white icon; every other color selects black.
        if (Intrinsics.areEqual(titleColor, "#ffffff")) {
            updateTitleColorIcons(ViewIds.iv_cover_editor_title_color_white);
        } else {
            updateTitleColorIcons(ViewIds.iv_cover_editor_title_color_black);
        }
    }

    /**
     * The adapter is detached before the tabs are released so the pager no longer holds their
     * pages.
     */
    public final void releasePagerAdapter() {
        ViewPager viewPager = this.topPager;
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        releaseTabs();
    }

    public final Map<Integer, List<RoomFontDataTb>> getFontCache() {
        return fontCache;
    }

    public final int getDefaultHeight() {
        return defaultHeight;
    }

    public final void handleColorMessage(String color) {
        String raw = SafeJson.getStringOrNull(color, "color");
        // A missing or empty "color" value is ignored.
        if (raw == null || raw.length() == 0) {
            return;
        }
        // While the color plate is open, the color goes to the picker and the hex field instead of
        // the text.
        if (isViewVisible(colorPlateLayout)) {
            ColorPickerView colorPickerView = this.colorPickerView;
            if (colorPickerView != null) {
                colorPickerView.setColor(raw);
            }
            updateHexInput(raw);
        } else if (getStateManager().getPageCount() != LayoutRes.layout_second_tool_signed
                && getStateManager().getPageCount() == LayoutRes.layout_second_tool_text) {
            // The color is applied at full opacity, 100.
            applyColorByType(raw, 100, true);
        }
    }

    public final void setFontFace(String face, String url) {
        Intrinsics.checkNotNullParameter(face, "face");
        Intrinsics.checkNotNullParameter(url, "url");
        // The face and url are put into the script as they are, inside single quotes.
        evaluateJavascript("handler.setFontFace('%s','%s')", face, url);
    }

    public final void setSliderProgress(int progress) {
        SeekBar seekBar = this.progressSeekBar;
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        TextView textView = this.progressText;
        if (textView != null) {
            textView.setText(String.valueOf(progress));
        }
    }

    public final void requestPhotoSelection() {
        Bundle bundle = new Bundle();
        EditorFabricBaseFragment fragment = this;
        // The photo selector opens only from the storage permission callback.
        PermissionUtils.requestStoragePermissionFragment(this, () -> openCoverPhotoSelector(bundle, fragment));
    }

    public final Set<String> getPendingFontIds() {
        return pendingFontIds;
    }

    public final CustomTypeRecyclerView<TabDataItem> getTabRecycler() {
        return tabRecyclerView;
    }

    public final void hideColorPicker(boolean clearText) {
        setViewHiddenState(textInputLayout, 1);
        setBottomSheetState(this, false, false, 2, null);
        View textPanel = this.textPanelView;
        // The text panel animates from its current height back to the stored bottom sheet height;
        // a null panel starts from 0.
        animateHeight(textPanel, textPanel != null ? textPanel.getHeight() : 0, bottomSheetHeight);
        setViewVisibilityWithAnimation(textInputLayout, 0);
        showViews(bottomSheet);
        EditText editText = this.textInputEdit;
        if (editText != null) {
            editText.clearFocus();
            // The watcher and focus listener are removed before the optional clear, so clearing
            // the text does not fire them.
            editText.removeTextChangedListener(textWatcher);
            editText.setOnFocusChangeListener(null);
            if (clearText) {
                editText.setText("");
            }
        }
    }

    public final void notifyIpResult(Integer code, String result) {
        forEachPrimaryFragment(pair -> applyIpResult(code, result, pair));
    }

    public final void setCurrentTabIndex(int value) {
        currentTabIndex = value;
    }

    public final void setTextData(TextDataItem textData) {
        String id;
        // A null item or id resets the editing id to "" and the length to 0, but the previous
        // textData field is kept.
        if (textData == null || (id = textData.getId()) == null) {
            id = "";
        }
        getStateManager().setEditingTextId(id);
        String text;
        int length;
        if (textData != null && (text = textData.getText()) != null) {
            length = text.length();
        } else {
            length = 0;
        }
        getStateManager().setTextLength(length);
        if (textData != null) {
            this.textData = textData;
            // Font size, alignment and fill are pushed to the controls only in design mode; the
            // refresh happens either way.
            if (isDesignMode()) {
                applyFontSize(textData.getFontSize());
                applyTextAlign(textData.getTextAlign());
                applyFill(textData.getFill());
            }
            scheduleTextRefresh();
        }
    }

    public final void updateHexInput(String hexColor) {
        Intrinsics.checkNotNullParameter(hexColor, "hexColor");
        EditText editText = this.hexColorEdit;
        // The hex field always shows upper case, while the title color check uses lower case.
        String raw = hexColor.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(raw, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        setEditTextValue(this, editText, raw, false, 4, null);
    }

    public final Map<String, Boolean> getFlagMap() {
        return flagMap;
    }

    public final void loadSecondEditorJson(Function2<? super Integer, ? super Integer, Unit> callback) {
        EditorCallJsHelper editorCallJsHelper = this.presenter;
        if (editorCallJsHelper != null) {
            editorCallJsHelper.getSecondEditorJson(raw -> onClipSize(callback, raw));
        }
    }

    public final void editImageText(DtoReqImageEditTextGen gen) {
        Intrinsics.checkNotNullParameter(gen, "gen");
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            // The result is observed with the view lifecycle, so it stops when the view is
            // destroyed.
            aiGenViewModel.editImageText(gen).observe(getViewLifecycleOwner(), editTextObserver);
        }
    }

    // Hook for subclasses
    public void onIpMergeSelected(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    public final void setEditMode(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.editMode = str;
    }

    public final void setTipText(TextView tipText) {
        this.tipText = tipText;
    }

    public final void scheduleImageUpdate(String sourceUrl, String imagePath, String objectId) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        // objectId is sent only when it is non-empty; otherwise the map stays empty.
        final Map<String, String> params = new LinkedHashMap<>();
        if (objectId != null && objectId.length() != 0) {
            params.put("objectId", objectId);
        }
        EditorFabricBaseFragment fragment = this;
        // The update runs after a 100 ms delay.
        runDelayed(() -> updateImageAndRemoveCrop(fragment, sourceUrl, imagePath, params), 100L);
    }

    public final void applyTextAlignment(String align) {
        updateAlignViews(align);
        TextDataItem textDataItem = this.textData;
        if (textDataItem != null) {
            textDataItem.setTextAlign(align);
        }
        // The item and the canvas get the same alignment, so the two stay in step.
        updateTextProperties(MapsKt.mapOf(TuplesKt.to("textAlign", align)));
    }

    public final Map<String, Boolean> getFlagState() {
        return flagMap;
    }

    public final void eraseImage(DtoReqImageEraseGen gen) {
        Intrinsics.checkNotNullParameter(gen, "gen");
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            aiGenViewModel.generateEraseImage(gen).observe(getViewLifecycleOwner(), eraseObserver);
        }
    }

    // Hook for subclasses
    public void onMattingSelected(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    public final void markSelectedFont(List<? extends RoomFontDataTb> fonts, String fontFamily) {
        Intrinsics.checkNotNullParameter(fontFamily, "fontFamily");
        // A null list is treated as empty, so the reset loop runs without a null check.
        Iterator it = (fonts == null ? CollectionsKt.<RoomFontDataTb>emptyList() : fonts).iterator();
        while (it.hasNext()) {
            ((RoomFontDataTb) it.next()).selected = false;
        }
        // Only the first entry whose idFont equals the family is marked; later duplicates stay
        // unselected.
        if (fonts != null) {
            RoomFontDataTb font = null;
            Iterator<? extends RoomFontDataTb> it2 = fonts.iterator();
            while (it2.hasNext()) {
                RoomFontDataTb item = it2.next();
                if (Intrinsics.areEqual(item.idFont, fontFamily)) {
                    font = item;
                    break;
                }
            }
            // With no match, every entry in the list ends up unselected.
            if (font != null) {
                font.selected = true;
            }
        }
    }

    public final void setSizeText(CustomWeightTextView sizeText) {
        this.sizeText = sizeText;
    }

    public final void applyTextFill(String fill) {
        toggleTitleColor(fill);
        TextDataItem textDataItem = textData;
        if (textDataItem != null) {
            textDataItem.setFill(fill);
        }
        // The icon, the stored item and the canvas all get the same fill value.
        updateTextProperties(MapsKt.mapOf(TuplesKt.to("fill", fill)));
    }

    public final Set<TabDataItem> getSelectedTabs() {
        return selectedTabs;
    }

    public final DynamicBottomSheetLayout getBottomSheet() {
        return bottomSheet;
    }

    // Copies the pending image first when there is one, then starts observing the fusion result
    public final void startFusion() {
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            Runnable observeTask = () -> observeFusion(aiGenViewModel, this);
            String sourcePath = getStateManager().getPendingImagePath();
            if (sourcePath != null && sourcePath.length() != 0) {
                // The image path is set to the copy target before the save is done, so later reads
                // already get the new path.
                String targetPath = FileHelper.createCopyPath(sourcePath);
                getStateManager().setImagePath(targetPath);
                final class ImageSavedCallback extends Lambda implements Function1 {
                    public ImageSavedCallback() {
                        super(1);
                    }

                    public final void invoke(Pair<String, String> result) {
                        Intrinsics.checkNotNullParameter(result, "p");
                        CharSequence first = result.getFirst();
                        String second = result.getSecond();
                        // The profile image path is updated only when the save result has a
                        // non-empty first value; the observer runs either way.
                        if (first != null && first.length() != 0) {
                            MineViewModel mineViewModel = EditorFabricBaseFragment.getMineViewModel(EditorFabricBaseFragment.this);
                            if (mineViewModel != null) {
                                mineViewModel.updateImagePath(targetPath);
                            }
                        }
                        observeTask.run();
                    }

                    @Override
                    public Object invoke(Object p1) {
                        this.invoke((Pair) p1);
                        return Unit.INSTANCE;
                    }
                }
                saveImage(sourcePath, targetPath, new ImageSavedCallback());
                // The pending path is cleared right after the save is started, so a second call
                // will not copy the same image again.
                getStateManager().setPendingImagePath(null);
            } else {
                observeTask.run();
            }
        }
    }

    public final void notifyIpMergeResult(Boolean success, Integer code, String result) {
        forEachPrimaryFragment(pair -> applyIpMergeNotify(code, success, this, result, pair));
    }

    public final void handleToolItemClick(Pair<Integer, ToolDataItem> selection) {
        // A null selection is ignored.
        if (selection == null) {
            return;
        }
        // The drawable id of the tapped tool picks the handler; an unknown id is ignored.
        int ic = ((Number) selection.getFirst()).intValue();
        int ic_design_cover_recommend_layout = DrawableIds.ic_design_cover_recommend_layout;
        if (ic == ic_design_cover_recommend_layout) {
            handleCoverItem(selection.getSecond());
        } else {
            int ic_tool_crop = DrawableIds.ic_tool_crop;
            if (ic == ic_tool_crop) {
                onItemChanged(selection.getSecond());
            } else {
                int ic_tool_add_text = DrawableIds.ic_tool_add_text;
                if (ic == ic_tool_add_text) {
                    applyToolItem(selection.getSecond());
                } else {
                    int ic_tool_add_pic = DrawableIds.ic_tool_add_pic;
                    if (ic == ic_tool_add_pic) {
                        onToolDataSelected(selection.getSecond());
                    } else {
                        int ic_tool_matting = DrawableIds.ic_tool_matting;
                        if (ic == ic_tool_matting) {
                            onMattingSelected(selection.getSecond());
                        } else {
                            int ic_tool_signed = DrawableIds.ic_tool_signed;
                            if (ic == ic_tool_signed) {
                                applySignedWatermark(selection.getSecond());
                            } else {
                                int ic_tool_erase = DrawableIds.ic_tool_erase;
                                if (ic == ic_tool_erase) {
                                    onToolItemSelected(selection.getSecond());
                                } else {
                                    int ic_tool_update_text = DrawableIds.ic_tool_update_text;
                                    if (ic == ic_tool_update_text) {
                                        onUpdateTextSelected(selection.getSecond());
                                    } else {
                                        int ic_tool_ip_merge = DrawableIds.ic_tool_ip_merge;
                                        if (ic == ic_tool_ip_merge) {
                                            onIpMergeSelected(selection.getSecond());
                                        } else if (ic == DrawableIds.ic_tool_ultra_hd) {
                                            onUltraHdSelected(selection.getSecond());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void setMainViewModel(MainViewModel mainViewModel) {
        this.mainViewModel = mainViewModel;
    }

    public final void setTopMaskView(View view) {
        topMaskView = view;
    }

    public final void closeSecondTool(boolean apply, boolean closeKeyboard) {
        if (closeKeyboard) {
            // The keyboard is hidden before leaving the tool so it is not left open over the first
            // tool layout.
            hideKeyboard();
        }
        EditorCallJsHelper editorCallJsHelper = this.presenter;
        if (editorCallJsHelper != null) {
            // apply is passed to the editor to say whether the second tool's changes are kept.
            editorCallJsHelper.exitSecondTool(apply);
        }
        refreshBottomSheet(this, false, false, 2, null);
        showViews(getFirstToolLayout(), toolTabView);
    }

    public final Map<String, FileOutputStream> getFileOutputStreams() {
        return fileOutputStreams;
    }

    public final CustomWeightTextView getAlignText() {
        return alignText;
    }

    // Hook for subclasses
    public void onUltraHdSelected(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    public final void setLayerImage(ImageView layerImage) {
        this.layerImage = layerImage;
    }

    public final void setBottomMaskView(View view) {
        bottomMaskView = view;
    }

    public final void scheduleImageReplace(String sourceUrl, String imagePath, String objectId) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        // Same parameters and 100 ms delay as scheduleImageUpdate, but it replaces the image and
        // leaves the crop in place.
        final Map<String, String> params = new LinkedHashMap<>();
        if (objectId != null && objectId.length() != 0) {
            params.put("objectId", objectId);
        }
        runDelayed(() -> updateImage(this, sourceUrl, imagePath, params), 100L);
    }

    public final int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public final int getPageCount() {
        return getStateManager().getPageCount();
    }

    public final void requestObjectImage(String objectId, boolean withOrigin) {
        Intrinsics.checkNotNullParameter(objectId, "objectId");
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            // The origin image path is sent only when withOrigin is set; otherwise null is passed.
            String originPath = withOrigin ? getStateManager().getOriginImagePath() : null;
            // The request always holds the single given object id.
            aiGenViewModel.requestObjectImages(CollectionsKt.listOf(objectId), originPath)
                    .observe(getViewLifecycleOwner(), objectImageObserver);
        }
    }

    // Hook for subclasses
    public void onUpdateTextSelected(ToolDataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    public final void setCloseImage(ImageView view) {
        closeImage = view;
    }

    public final void setTitleColorBlackImage(ImageView titleColorBlackImage) {
        this.titleColorBlackImage = titleColorBlackImage;
    }

    public final void selectTab(int position) {
        CustomTypeRecyclerView<TabDataItem> recyclerView = tabRecyclerView;
        List<TabDataItem> dataList;
        if (recyclerView != null) {
            dataList = recyclerView.getDataList();
        } else {
            dataList = null;
        }
        if (dataList == null) {
            dataList = CollectionsKt.emptyList();
        }
        // Index of the tab selected so far, or -1 when none is
        int size = dataList.size();
        int selectedIndex = 0;
        while (true) {
            if (selectedIndex >= size) {
                selectedIndex = -1;
                break;
            }
            if (dataList.get(selectedIndex).selected) {
                break;
            }
            selectedIndex++;
        }
        // Selecting the tab that is already selected does nothing, which also skips the pager and
        // list refresh below.
        if (selectedIndex == position) {
            return;
        }
        Iterator<TabDataItem> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            // All flags are cleared before the new one is set, so exactly one tab is selected
            // afterwards.
            iterator.next().selected = false;
        }
        // position is not range-checked; a value outside the data list throws here, after the
        // flags above were already cleared.
        dataList.get(position).selected = true;
        // Only the watermark text and watermark editing modes react further; in any other mode the
        // flags change but the list is not redrawn.
        if (isWatermarkText()) {
            // In watermark text mode tab 2 is the special tab; in editing mode it is tab 4.
            if (position == 2) {
                prepareSpecialTab();
                EditorFabricBaseFragment fragment = this;
                // The scroll runs after 20 ms so it happens after the special tab is prepared.
                runDelayed(() -> scrollToStart(fragment), 20L);
            } else {
                setCurrentIndex(1);
                refreshAfterDelay();
            }
            CustomTypeRecyclerView<TabDataItem> tabs = tabRecyclerView;
            if (tabs != null) {
                tabs.notifyDataChanged();
            }
            ViewPager pager = tabPager;
            if (pager != null) {
                // The pager switches without animation to the same index as the tab list.
                pager.setCurrentItem(position, false);
            }
        } else if (isWatermarkEditing()) {
            // Same handling as the text mode branch, but the special tab sits at index 4 and
            // scrolls to the top.
            if (position == 4) {
                prepareSpecialTab();
                runDelayed(() -> scrollToTop(this), 20L);
            } else {
                setCurrentIndex(1);
                refreshAfterDelay();
            }
            CustomTypeRecyclerView<TabDataItem> tabs = tabRecyclerView;
            if (tabs != null) {
                tabs.notifyDataChanged();
            }
            ViewPager pager = tabPager;
            if (pager != null) {
                pager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * Returns the first selected font, or null when the list is null, empty or has none selected.
     */
    public final RoomFontDataTb findSelectedFont(List<? extends RoomFontDataTb> fonts) {
        RoomFontDataTb font = null;
        if (fonts != null) {
            Iterator<? extends RoomFontDataTb> iterator = fonts.iterator();
            while (iterator.hasNext()) {
                RoomFontDataTb item = iterator.next();
                if (item.selected) {
                    font = item;
                    break;
                }
            }
            return font;
        }
        return font;
    }

    public final WaterMarkItem getWaterMark() {
        return waterMark;
    }

    public final void initColorPicker() {
        View colorPlate = this.colorPlateLayout;
        // Without the color plate layout none of the picker views are bound and they stay null.
        if (colorPlate == null) {
            return;
        }
        View mask = this.colorPlateMask;
        if (mask != null) {
            mask.setOnClickListener(view1 -> onEmptyClick(view1));
        }
        this.colorPickerView = (ColorPickerView) colorPlate.findViewById(ViewIds.color_picker_view);
        hexColorEdit = (EditText) colorPlate.findViewById(ViewIds.ed_color_hex);
        alphaColorEdit = (EditText) colorPlate.findViewById(ViewIds.ed_color_alpha);
        backColorPlateImage = (ImageView) colorPlate.findViewById(ViewIds.iv_back_color_plate);
        confirmColorPlateImage = (ImageView) colorPlate.findViewById(ViewIds.iv_confirm_color_plate);
        View eyedropper = eyedropperView = colorPlate.findViewById(ViewIds.fl_eyedropper_color_plate);
        // The back, confirm and eyedropper views share one click handler.
        bindClickListeners(backColorPlateImage, confirmColorPlateImage, eyedropper);
        ColorPickerView picker = this.colorPickerView;
        if (picker != null) {
            final class ColorChangedCallback extends Lambda implements Function2 {
                public ColorChangedCallback() {
                    super(2);
                }

                public final void invoke(String hexColor, float opacity) {
                    Intrinsics.checkNotNullParameter(hexColor, "hexColor");
                    // Opacity in 0..1 is scaled to a 0..100 progress and rounded up, e.g. 0.423
                    // gives 42.3 and then 43.
                    int opacityProgress = (int) (float) Math.ceil(opacity * 100);
                    // The same rounded progress feeds the applied color and the opacity display,
                    // so the two always agree.
                    EditorFabricBaseFragment.applyColorValue(EditorFabricBaseFragment.this, hexColor, opacityProgress);
                    EditorFabricBaseFragment.this.updateHexInput(hexColor);
                    EditorFabricBaseFragment.this.showOpacity(opacityProgress);
                }

                @Override
                public Object invoke(Object p1, Object p2) {
                    this.invoke((String) p1, ((Number) p2).floatValue());
                    return Unit.INSTANCE;
                }
            }
            picker.setOnColorChangedListener(new ColorChangedCallback());
        }
    }

    public final void notifyTextModifyResult(Integer code, String result) {
        forEachPrimaryFragment(pair -> applyModifyTextNotify(code, result, pair));
    }

    public final void handleIntent(Intent intent) {
        // A null intent leaves the text, template id and external mode unchanged.
        if (intent == null) {
            return;
        }
        inputText = intent.getStringExtra("text");
        templateId = intent.getStringExtra("template_id");
        // External mode is set before the high quality export starts.
        getStateManager().setExternalMode(true);
        exportOriginalHighQuality();
    }

    public final void setBackImage(ImageView view) {
        backImage = view;
    }

    public final void setTitleColorWhiteImage(ImageView titleColorWhiteImage) {
        this.titleColorWhiteImage = titleColorWhiteImage;
    }

    public final void updateTextContent(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // The clear button shows only while there is text.
        if (text.length() == 0) {
            hideViews(clearTextImage);
        } else {
            showViews(clearTextImage);
        }
    }

    public final void startExportOriginal() {
        prepareEditorInit();
        // A 16 ms post, about one frame at 60 Hz, lets prepareEditorInit take effect before the
        // export starts.
        postDelayedSafely(() -> exportOriginal(EditorFabricBaseFragment.this), 16L);
    }

    public final int getClickEditTool() {
        return this.clickEditTool;
    }

    // Replaces the pending target image when one is set, otherwise inserts the picked image as a new one.
    public final void addPickedImage(String path) {
        if (path != null && path.length() != 0) {
            // The file is copied into the work directory first. If the copy yields no path,
            // nothing is sent to the editor.
            String localPath = FileHelper.importFile(path, getWorkDir());
            if (localPath != null && localPath.length() != 0) {
                String relativePath = FileHelper.getImageRelativePath(localPath);
                // A valid pending id means the user picked a replacement for an existing image.
                // The id is cleared first, so the next pick inserts a new image.
                if (ToolbarConfig.Helper.isValidId(this.currentFid)) {
                    this.currentFid = null;
                    EditorCallJsHelper presenter2 = this.presenter;
                    if (presenter2 != null) {
                        presenter2.replaceImagePlaceholder(relativePath, localPath);
                    }
                } else {
                    EditorCallJsHelper presenter2 = this.presenter;
                    if (presenter2 != null) {
                        presenter2.insertImage(relativePath, relativePath, localPath);
                    }
                }
            }
        }
    }

    public final void setCoverImageView(ImageView imageView) {
        this.backImage = imageView;
    }

    public final void setSecondaryView(View secondaryView) {
        this.contentView = secondaryView;
    }

    public final void updatePageArrows(int currentIndex, int totalPages) {
        // With one page or none, both arrows are hidden instead of being shown disabled.
        if (totalPages <= 1) {
            hideViews(this.alphaLabel, this.colorLabel);
            return;
        }

        showViews(this.alphaLabel, this.colorLabel);

        // The left arrow is enabled after the first page and the right one before the last. On
        // page 0 of 3, only the right one is enabled.
        boolean canScrollLeft = currentIndex > 0;
        boolean canScrollRight = currentIndex < totalPages - 1;

        TextView left = this.alphaLabel;
        if (left != null) {
            left.setEnabled(canScrollLeft);
            left.setTextColor(
                    ResUtils.getColor(canScrollLeft
                            ? ColorRes.color_ebeef4
                            : ColorRes.color_primary_sub)
            );
        }

        TextView right = this.colorLabel;
        if (right != null) {
            right.setEnabled(canScrollRight);
            right.setTextColor(
                    ResUtils.getColor(canScrollRight
                            ? ColorRes.color_ebeef4
                            : ColorRes.color_primary_sub)
            );
        }
    }

    public final ImageEditState getEditorConfig() {
        return getEditState();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindCoverViews(View view) {
        this.cropView = view.findViewById(ViewIds.ll_cover_tool_bar);
        this.coverView = view.findViewById(ViewIds.cl_design_cover_panel);
        // The design panel is also the cover view that handleCoverClick and showCover read.
        this.coverLayout = this.coverView;
        this.imageToolView = view.findViewById(ViewIds.tiv_cover_image);
        this.lineSpacingButton = view.findViewById(ViewIds.tiv_cover_ralriro);
        this.footerView = view.findViewById(ViewIds.tiv_cover_text);
        this.headerView = view.findViewById(ViewIds.tiv_cover_add_think);
        View btnBack = view.findViewById(ViewIds.v_design_cover_gen);
        View it = view.findViewById(ViewIds.iv_design_cover_back);
        it.setOnClickListener(v -> onBackClick(EditorFabricBaseFragment.this, v));
        bindClickListeners2(this.imageToolView, this.headerView, this.lineSpacingButton, this.footerView, btnBack);
        this.editorContainer2 = view.findViewById(ViewIds.cl_cover_editor_container);
        this.stylePanel = view.findViewById(ViewIds.iv_cover_editor_title_close);
        this.effectPanel = view.findViewById(ViewIds.iv_cover_editor_title_done);
        this.textInput = (ScrollEditText) view.findViewById(ViewIds.et_cover_editor_input);
        this.cancelButton2 = view.findViewById(ViewIds.hsv_cover_editor_title_keyboard_toolbar);
        this.alignLeftView = view.findViewById(ViewIds.iv_cover_editor_title_align_left);
        this.alignCenterView = view.findViewById(ViewIds.iv_cover_editor_title_align_center);
        this.alignRightView = view.findViewById(ViewIds.iv_cover_editor_title_align_right);
        this.opacitySeekBar = (SeekBar) view.findViewById(ViewIds.pb_cover_editor_title_size_slider);
        this.progressText = (TextView) view.findViewById(ViewIds.tv_cover_editor_title_size_value);
        this.alignImage = (ImageView) view.findViewById(ViewIds.iv_cover_editor_title_color_black);
        this.iconImage = (ImageView) view.findViewById(ViewIds.iv_cover_editor_title_color_white);
        bindClickListeners2(this.alignImage, this.iconImage, this.stylePanel, this.effectPanel);
        bindClickListeners2(this.alignLeftView, this.alignCenterView, this.alignRightView);
        SeekBar seekBar = this.opacitySeekBar;
        if (seekBar != null) {
            // The seek bar's touches are routed through onTouchParentIntercept.
            seekBar.setOnTouchListener((v, event) -> onTouchParentIntercept(v, event));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
                    // Each progress step sets the label, the local font size and the editor's font
                    // size, so the slider value is the font size itself.
                    EditorFabricBaseFragment.this.updateProgressText(progress);
                    TextDataItem currentText = EditorFabricBaseFragment.this.getCurrentText();
                    if (currentText != null) {
                        currentText.setFontSize(progress);
                    }
                    EditorFabricBaseFragment.this.sendTextData(MapsKt.mapOf(kotlin.TuplesKt.to("fontSize", progress)));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar2) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar2) {
                }
            });
        }
    }

    public final void showCoverImagePopup(String path) {
        if (path == null || path.length() == 0) return;

        logDebug("processEditorCoverImagePath: " + path);

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("tag_name", "fragment_design_cover_image_popup_tag");
        bundle.putString("path", path);

        // The popup result comes back under popupRequestCode.
        DesignCoverExtraActivity.companion.launch(activity, this, bundle, popupRequestCode);
    }

    public final void setImagePath(String str) {
        this.imagePath = str;
    }

    public final void setAuxView(View view) {
        this.auxView = view;
    }

    public final void applyBackgroundColor(String hex, int opacity, boolean fromPresenter) {
        RgbColor.RgbColorParser companion = RgbColor.parser;
        String value = null;
        RgbColor c = RgbColor.RgbColorParser.parseDefault(companion, hex, false, 2, null);
        if (c != null) {
            // Opacity is a percent, so 50 becomes an alpha of 0.5 on the parsed colour.
            RgbColor withAlpha = c.withAlpha(opacity / 100.0f);
            if (withAlpha != null) {
                value = withAlpha.toRgbaString();
            }
        }

        // A hex that fails to parse leaves both the text data and the editor unchanged.
        if (value == null || value.length() == 0) return;

        TextDataItem currentText = this.textData;
        if (currentText != null) {
            currentText.setBackgroundColor(value);
        }

        sendTextData(MapsKt.mapOf(kotlin.TuplesKt.to("backgroundColor", value)));
        notifyTextFragment();
    }

    public void onImagePageSelected(int i) {
    }

    public final void requestBaseImage() {
        // The grid is shown before the script asks for the base image.
        getStateManager().setGridVisible(true);
        getStateManager().setIpSelectMode(true);
        String script = String.format("handler.getBaseImageWithIpSelection('%s')", "IPSelectOriginal");
        evaluateJs(script);
    }

    public final TextHighlightItem getHighlightItem() {
        return this.textHighlight;
    }

    public final void refreshEditorData() {
        // The same dismiss action is applied to both the primary and the secondary fragment
        // groups.
        Consumer consumer = (Consumer<kotlin.Pair>) EditorFabricBaseFragment::dismissSecondFragment;
        forEachPrimaryFragment(consumer);
        forEachSecondaryFragment(consumer);
    }

    public final void confirmExitThen(Runnable action) {
        // Only the listed second-level tool pages, and only while crop is enabled, ask before
        // leaving. Every other case runs the action at once.
        int pageCount = getStateManager().getPageCount();
        if (pageCount != LayoutRes.layout_second_tool_ip_merge
                && pageCount != LayoutRes.layout_second_tool_modify_text
                && pageCount != LayoutRes.layout_second_tool_erase
                && pageCount != LayoutRes.layout_second_tool_matting
                && pageCount != LayoutRes.layout_second_tool_hd
        ) {
            if (action != null) action.run();
            return;
        }
        if (!getStateManager().getCropEnabled()) {
            if (action != null) action.run();
            return;
        }

        FragmentActivity activity = getActivity();
        // Without an activity no dialog is shown and the action never runs.
        if (activity == null) return;

        dismissLoadingDialog();
        CustomTipDialog customTipDialog = new CustomTipDialog(activity, 0, 2, null);
        customTipDialog.show();
        String string = ResUtils.getString(StringIds.str_dialog_content_exit);
        customTipDialog.setContent(string, true);
        customTipDialog.setTitleText(StringIds.str_tip);
        View viewInflate = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn_2, null);
        CustomTipDialog.setCustomView$default(customTipDialog, viewInflate, false, false, 2, null);

        View save = viewInflate.findViewById(ViewIds.ctiv_btn_check);

        View exitConfirm = viewInflate.findViewById(ViewIds.tv_left_text);

        View saveButton = viewInflate.findViewById(ViewIds.tv_right_text);
        CustomWeightTextView btnSave = (CustomWeightTextView) saveButton;
        // The check box in the two-button layout is hidden; only the two text buttons are used.
        hideViews(new View[]{save});

        // The left button and the right button get different handlers, and only the right one
        // receives the action to run.
        exitConfirm.setOnClickListener(v -> onSaveClick(EditorFabricBaseFragment.this, v));
        btnSave.setOnClickListener(v -> onExitConfirmClick(EditorFabricBaseFragment.this, action, v));

        // The dialog is kept so it can be reached after this method returns.
        this.cursorLoader = customTipDialog;
    }

    public final void setResourceTag(String str) {
        this.resourceTag = str;
    }

    public final void setEditorPanelView(View view) {
        this.colorPanel2 = view;
    }

    public final void applyTextFill(String hex, int opacity, boolean fromPresenter) {
        RgbColor.RgbColorParser companion = RgbColor.parser;
        String value = null;
        RgbColor parsed = RgbColor.RgbColorParser.parseDefault(companion, hex, false, 2, null);
        if (parsed != null) {
            // Same percent-to-alpha step as for the background: 80 becomes 0.8.
            RgbColor withAlpha = parsed.withAlpha(opacity / 100.0f);
            if (withAlpha != null) {
                value = withAlpha.toRgbaString();
            }
        }

        if (value == null || value.length() == 0) return;

        TextDataItem textDataItem = this.textData;
        if (textDataItem != null) {
            textDataItem.setFill(value);
        }

        sendTextData(MapsKt.mapOf(kotlin.TuplesKt.to("fill", value)));
        notifyTextFragment();
    }

    public final void clearPresenter() {
        EditorCallJsHelper presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.closeColorPicker();
        }
    }

    public final File getLogoFile() {
        return getFileHelper().getPrimaryFile();
    }

    public final TextDataItem getTextItem() {
        return this.textData;
    }

    public final void setColorPicker(ColorPickerView colorPickerView) {
        this.colorPicker = colorPickerView;
    }

    public final void setFontSizeValue(int i) {
        EditorViewModel editorViewModel2 = this.editorViewModel;
        if (editorViewModel2 != null) {
            editorViewModel2.setProgress(i);
        }
    }

    public final void scheduleTextRefresh() {
        postToHandler(() -> applyTextPosition());
    }

    public final void applyTextColor(String hex, int opacity) {
        // The signed-watermark page stores the colour on the watermark and refreshes the
        // fragments. The text page updates the current colour type, and any other page ignores the
        // call.
        if (getStateManager().getPageCount() == LayoutRes.layout_second_tool_signed) {
            WaterMarkItem waterMarkItem = this.waterMark;
            if (waterMarkItem != null) {
                // The watermark keeps opacity as a 0..1 fraction, so 40 becomes 0.4.
                waterMarkItem.setOpacity(opacity / 100.0f);
                waterMarkItem.setTextColor(hex);
                setWaterMark(waterMarkItem);
                refreshEditorData();
            }
            return;
        }
        if (getStateManager().getPageCount() == LayoutRes.layout_second_tool_text) {
            updateColorTypeDataItem(this, hex, opacity, false, 4, null);
        }
    }

    public final File getCoverFile() {
        return getFileHelper().getTempFile();
    }

    public final void pickImage(Consumer<String> cb) {
        EditorCallJsHelper presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.getActiveObject(path -> onImagePicked(cb, EditorFabricBaseFragment.this, path));
        }
    }

    public final void notifyTextFragment() {
        // Goes through a 200 ms debounce with a fixed key, so a run of colour or size changes
        // leads to a single syncTextState.
        AnalyticsHelper.companion.debounce(
                200L,
                "notifyTextFragment_key",
                () -> syncTextState(EditorFabricBaseFragment.this)
        );
    }

    public final void setToolBarView(View view) {
        this.backButton = view;
    }

    public final void resetFontSize() {
        // Resetting sets the progress to 0.
        setFontSizeValue(0);
    }

    public final void applyTextPosition() {
        String textId = getStateManager().getCurrentTextId();
        // The two parts of the size range are passed to getTextStyles as its first two arguments.
        kotlin.Pair<Integer, Integer> sizeRange = getSizeRange();
        int i = sizeRange.component1();
        int i2 = sizeRange.component2();

        // The highlight is cleared on every call, even when there is no text id and nothing is
        // requested.
        this.textHighlight = null;

        // An empty text id skips the style request.
        if (textId.length() == 0) {
            return;
        }

        EditorCallJsHelper presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.getTextStyles(
                    i,
                    i2,
                    textId,
                    styles -> applyTextStyles(EditorFabricBaseFragment.this, textId, styles)
            );
        }
    }

    public final File getCoverTemplateFile() {
        return getFileHelper().getBackupDir();
    }

    public final void initKeyboardListener(View root) {
        KeyboardVisibilityObserver observer = new KeyboardVisibilityObserver(root);
        this.keyboardObserver = observer;
        observer.register(new KeyboardVisibilityObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible, int height) {
                // applyMode runs on every keyboard change; the second step runs only in design
                // mode.
                applyMode(EditorFabricBaseFragment.this, height);
                if (EditorFabricBaseFragment.this.isDesignMode()) {
                    applyHd(EditorFabricBaseFragment.this, isVisible, height);
                }
            }
        });
    }

    public final void applyImagePath(String str) {
        String imageRelativePath = FileHelper.getImageRelativePath(str);
        EditorCallJsHelper presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.addImage(imageRelativePath, str, true);
        }
        // The popup is dismissed after the image is handed to the editor, and also when there is
        // no presenter.
        dismissPopup();
    }

    public final void setTextColorView(View view) {
        this.editorContainer = view;
    }

    public final void setBottomView(View view) {
        this.alphaSection = view;
    }

    public final void confirmColorPick() {
        ColorPickerView colorPickerView = this.colorPicker;
        String currentColor = colorPickerView != null ? colorPickerView.getSelectedColor() : null;
        if (currentColor == null) {
            // With no picker or no selection an empty colour string goes on to applyTextColor.
            currentColor = "";
        }
        ColorPickerView colorPickerView2 = this.colorPicker;
        float currentAlpha = colorPickerView2 != null ? colorPickerView2.getAlpha() : 1.0f;
        // The picker alpha is a 0..1 float and is rounded up to a whole percent, so 0.333 becomes
        // 34 and 1.0 stays 100. A missing picker counts as fully opaque.
        applyTextColor(currentColor, (int) Math.ceil(100 * currentAlpha));
        postToHandler(() -> afterColorPick(EditorFabricBaseFragment.this));
    }

    public final File getSecondaryFile() {
        return getFileHelper().getSecondaryFile();
    }

    public final void initToolRecycler() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        ToolHeadLayoutManager layoutManager = new ToolHeadLayoutManager(activity);

        CustomTypeRecyclerView<TabDataItem> r = this.tabRecyclerView;
        if (r != null) {
            r.setLayoutManager(layoutManager);
            // Item animations are turned off for the tool list.
            r.setItemAnimator(null);
            final class ToolHeadHolderFactory extends Lambda<BaseViewHolder<TabDataItem>> implements kotlin.jvm.functions.Function1<View, BaseViewHolder<TabDataItem>> {
                public ToolHeadHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<TabDataItem> invoke(View itemView) {
                    return new ToolItemViewHolder(itemView, EditorFabricBaseFragment.this);
                }
            }
            // Every item uses the tool-head layout, bound by a holder that is given this fragment.
            r.registerDefaultViewHolder(LayoutRes.layout_editor_tool_head_item, new ToolHeadHolderFactory());
        }
    }

    public final void refreshEditorText() {
        // Like refreshEditorData, but it dismisses through dismissPrimaryFragment for both groups.
        Consumer consumer = (Consumer<kotlin.Pair>) EditorFabricBaseFragment::dismissPrimaryFragment;
        forEachPrimaryFragment(consumer);
        forEachSecondaryFragment(consumer);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void onToolClicked(ToolDataItem item) {
        int resId = item.imgRes;
        ColorType colorType = item.colorType;
        if (resId == DrawableIds.layer_tool_text_color_none) {
            // The "none" colour entry does nothing.
        } else if (resId == DrawableIds.layer_tool_text_color_xi) {
            getStateManager().setColorType(colorType);
            startEyedropper();
        } else if (resId == DrawableIds.layer_tool_text_color_selector) {
            getStateManager().setColorType(colorType);

            String color = null;
            Integer alpha = null;

            TextDataItem currentText = this.textData;
            if (currentText != null) {
                switch (colorType) {
                    case COLOR_BG: {
                        RgbColor c = RgbColor.parser.parse(currentText.getBackgroundColor(), true);
                        if (c != null) {
                            color = c.toHexString();
                            // The stored alpha becomes a percent by truncation, so 0.505 gives 50,
                            // not 51. The palette then opens with it.
                            alpha = (int) (c.getAlpha() * 100);
                        }
                        break;
                    }
                    case COLOR_TEXT: {
                        RgbColor c = RgbColor.parser.parse(currentText.getFill(), true);
                        if (c != null) {
                            color = c.toHexString();
                            alpha = (int) (c.getAlpha() * 100);
                        }
                        break;
                    }
                    case COLOR_STROKE: {
                        RgbColor c = RgbColor.parser.parse(currentText.getStroke(), true);
                        if (c != null) {
                            color = c.toHexString();
                            alpha = (int) (c.getAlpha() * 100);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // Colour and alpha stay null when there is no current text, the stored value does not
            // parse, or the colour type is not one of the three handled.
            showColorPalette(color, alpha);
        }
    }

    public final void setCoverImageMode(CoverImageMode coverImageMode2) {
        this.coverImageMode = coverImageMode2;
    }

    public final void setColorPanelView(View view) {
        this.coverPanelView = view;
    }

    public final void applyTextData(String str, Map<String, ? extends Object> map) {
        // A null text is treated as empty and still sent.
        if (str == null) {
            str = "";
        }
        TextDataItem textDataItem = this.textData;
        if (textDataItem == null) return;

        textDataItem.setText(str);
        // The max value tracks the length of the new text, for example 12 for a 12-character
        // string.
        getStateManager().setMaxValue(str.length());

        String str2 = textDataItem.getId();
        // A copy of the extra fields is built in insertion order, and "text" goes in last, so it
        // overrides any "text" key in the map.
        Map<String, Object> out = new LinkedHashMap<>();
        if (map != null) out.putAll(map);
        out.put("text", str);

        // The text id is placed inside single quotes in the script. An id containing a quote would
        // break the call.
        String script = String.format("handler.setTextData(%s,'%s')",
                JsonUtils.toJsonTree2(out),
                str2);
        evaluateJs(script);
    }

    public final File getOutputFile() {
        return getFileHelper().getOutputFile();
    }

    public final TextDataItem getCurrentText() {
        return this.textData;
    }

    public final void initEditorPager() {
        NoSwipeViewPager pager = this.editorPager;
        if (pager != null) {
            int tabCount = 0;
            viewPagerOneScroll$default(this, pager, false, 2, null);
            ToolbarConfig config = this.toolbarConfig;
            if (config != null) {
                ArrayList<TabDataItem> tabs = config.getMainTabs();
                if (tabs != null) {
                    tabCount = tabs.size();
                }
            }
            FragmentManager childFragmentManager = getChildFragmentManager();
            int layoutEditorToolTextSigned = LayoutRes.layout_editor_tool_text_signed;
            pager.setAdapter(new CropPagerAdapter(childFragmentManager, tabCount, layoutEditorToolTextSigned));
            pager.setOffscreenPageLimit(tabCount);
        }
    }

    /**
     * Applies one tool item. Only the first field in this order that is set takes effect: font
     * name, alignment, letter spacing, line height, shadow, highlight, colour type, then size,
     * bold, underline, line-through, italic and font pair. Strings count as unset when empty, ints
     * when -1. The item's string fields must not be null, because their length() is read.
     */
    public final void applyToolItem(ToolDataItem item) {
        String name = item.name;
        Pair<String, String> fontPair = item.fontPair;
        String align = item.align;
        int letterWidth = item.letterWidth;
        int lineHeight = item.lineHeight;
        String shadow = item.shadow;
        String colorHex = item.colorHex;
        ColorType colorType = item.colorType;
        int size = item.size;
        SizeType sizeType = item.sizeType;
        int bold = item.bold;
        int underline = item.underline;
        int italic = item.italic;
        int linethrough = item.linethrough;
        boolean isHighlight = item.isHighlight;
        int statusInt = item.statusInt;

        // A font name wins over every other field on the item, even when those fields are set too.
        if (name.length() > 0) {
            // 保存字体信息
            if (!flagMap.containsKey(name)) {
                loadFontFile(name, true);
            }
            // 判断当前操作的是文字水印还是普通的文字
            if (isWatermarkText()) {
                WaterMarkItem info = this.waterMark;
                if (info != null) {
                    info.setFontFamily(name);
                    setWaterMark(info);
                }
            } else if (null != this.textData) {
                EditEvents.Companion.trackTextFont(name);
                // The JS side gets a single key per change, and the local TextDataItem is updated
                // to match before the update is sent.
                Map<String, ?> pairs = MapsKt.mapOf(TuplesKt.to("fontFamily", name));

                TextDataItem model = this.textData;
                if (model != null) {
                    model.setFontFamily(name);
                }
                // Font family and alignment go through updateTextElements, while spacing, line
                // height, shadow, colour and size go through updateTextProperties. Keep each key
                // on the same path when adding new ones.
                updateTextElements(pairs);
            }
        } else if (align.length() > 0) {
            if (null != this.textData) {
                Map<String, ?> pairs = MapsKt.mapOf(TuplesKt.to("textAlign", align));

                TextDataItem model = this.textData;
                if (model != null) {
                    model.setTextAlign(align);
                }
                updateTextElements(pairs);
                EditEvents.Companion.trackAlign(TuplesKt.to("textAlign", align));
            }
        } else if (letterWidth != -1) {
            if (null != this.textData) {
                Map<String, ?> pairs = MapsKt.mapOf(TuplesKt.to("charSpacing", letterWidth));

                TextDataItem model = this.textData;
                if (model != null) {
                    model.setCharSpacing(letterWidth);
                }
                updateTextProperties(pairs);
            }
        } else if (lineHeight != -1) {
            if (null != this.textData) {
                Map<String, ?> pairs = MapsKt.mapOf(TuplesKt.to("lineHeight", lineHeight));

                TextDataItem model = this.textData;
                if (model != null) {
                    model.setLineHeight(lineHeight);
                }
                updateTextProperties(pairs);
            }
        } else if (shadow.length() > 0) {
            // 设置文字阴影
            if (Intrinsics.areEqual(shadow, "none")) {
                TextDataItem model = this.textData;
                if (model != null) {
                    model.setShadowType(null);
                }
                // Unlike the branches above, the shadow branch runs even when textData is null.
                // The model update is skipped, but the JS update and the tracking event still go
                // out.
                updateTextProperties(MapsKt.mapOf(TuplesKt.to("shadowType", "")));
            } else {
                TextDataItem model = this.textData;
                if (model != null) {
                    model.setShadowType(shadow);
                }
                updateTextProperties(MapsKt.mapOf(TuplesKt.to("shadowType", shadow)));
            }
            EditEvents.Companion.trackTextStyleShadow(TuplesKt.to("shadowType", shadow));
        } else if (isHighlight) {
            // 高亮颜色
            boolean isShow = isViewShown(this.anchorView);
            int strokeWidth = item.getStrokeWidth();
            // Only the SIZE_TOUMING size type keeps item.size for the label. Every other type
            // shows the stroke width instead.
            if (sizeType != SizeType.SIZE_TOUMING) {
                size = strokeWidth;
            }
            // Both value labels are hidden first, so at most one of them is visible after this
            // call.
            hideLabel(this.colorValueText);
            hideLabel(this.alphaValueText);
            // The value label is shown only for status 1 or 3. Any status other than 0 still
            // applies the highlight below.
            if (statusInt == 1 || statusInt == 3) {
                if (isShow) {
                    if (null != this.alphaValueText) {
                        TextView textView = this.alphaValueText;
                        textView.setText(String.valueOf(size));
                        textView.setTranslationX(item.getWidth());
                        // The Y offset is worked out once and cached, with 0 meaning not yet
                        // computed. If the result happens to be exactly 0, it is computed again on
                        // the next call. Example: with LABEL_OFFSET 40, a list bottom of 300 and a
                        // parent top of 100, the offset is 360.
                        if (this.scaleFactor == 0.0f) {
                            float value = LABEL_OFFSET * -1.0f;
                            CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.tabRecycler;
                            if (null != customTypeRecyclerView) {
                                float bottom = (float) customTypeRecyclerView.getBottom();
                                ViewParent parent = customTypeRecyclerView.getParent();
                                // A parent that is not a ViewGroup adds 0.
                                Number num = parent instanceof ViewGroup ? Integer.valueOf(((ViewGroup) parent).getTop()) : 0.0d;
                                value += bottom + num.floatValue();
                            }
                            // The cache is kept even when tabRecycler is null, in which case the
                            // offset is only -LABEL_OFFSET.
                            this.scaleFactor = value;
                        }
                        textView.setTranslationY(this.scaleFactor);
                    }
                    showLabel(this.alphaValueText);
                } else {
                    if (null != this.colorValueText) {
                        TextView textView2 = this.colorValueText;
                        textView2.setText(String.valueOf(size));
                        textView2.setTranslationX(item.getWidth());
                        // This is the same cached offset rule as above, but it uses the bottom
                        // tool list and its own field, so the two labels do not share a value.
                        if (this.bottomTranslationY == 0.0f) {
                            float value2 = LABEL_OFFSET * -1.0f;
                            CustomTypeRecyclerView<ImageTabDataItem> customTypeRecyclerView2 = this.bottomToolList;
                            if (null != customTypeRecyclerView2) {
                                float bottom2 = (float) customTypeRecyclerView2.getBottom();
                                ViewParent parent2 = customTypeRecyclerView2.getParent();
                                Number num2 = parent2 instanceof ViewGroup ? Integer.valueOf(((ViewGroup) parent2).getTop()) : 0.0d;
                                value2 += bottom2 + num2.floatValue();
                            }
                            this.bottomTranslationY = value2;
                        }
                        textView2.setTranslationY(this.bottomTranslationY);
                    }
                    showLabel(this.colorValueText);
                }
            }
            if (statusInt != 0) {
                applyHighlightItem(item);
            }
        } else if (colorType != ColorType.NONE) {
            // 颜色设置
            if (isWatermarkText()) {
                int colorId = item.imgRes;
                if (colorId != 0) {
                    // The none and xi checks never change the result. Only the selector image
                    // opens the palette, and any other non-zero image does nothing here.
                    if ((colorId != DrawableIds.layer_tool_text_color_none && colorId != DrawableIds.layer_tool_text_color_xi) && colorId == DrawableIds.layer_tool_text_color_selector) {
                        // 打开颜色选择面板
                        getStateManager().setColorType(ColorType.COLOR_SIGNED);
                        WaterMarkItem info2 = this.waterMark;
                        String textColor = null;
                        // Watermark opacity is kept as 0..1 and the palette works in percent, so
                        // 0.35 becomes 35. The int cast truncates. With no watermark, both the
                        // colour and the opacity passed are null.
                        Integer opacity = info2 != null ? (int) (info2.getOpacity() * 100) : null;
                        if (info2 != null) {
                            textColor = info2.getTextColor();
                        }
                        showColorPalette(textColor, opacity);
                    }
                } else {
                    WaterMarkItem info3 = this.waterMark;
                    if (info3 != null) {
                        info3.setTextColor(colorHex);
                        setWaterMark(info3);
                    }
                }
            } else if (null != this.textData) {
                // A colour item that has an image is handed to onToolClicked instead of being
                // applied directly.
                if (item.imgRes != 0) {
                    onToolClicked(item);
                } else {
                    // 文字
                    Map<String, ?> pairs = null;
                    switch (colorType) {
                        case COLOR_TEXT:
                            EditEvents.Companion.trackTextStyleColor(TuplesKt.to("fill", colorHex));
                            TextDataItem model = this.textData;
                            if (model != null) {
                                model.setFill(colorHex);
                            }
                            pairs = MapsKt.mapOf(TuplesKt.to("fill", colorHex));
                            break;
                        case COLOR_BG:
                            String colorValue = colorHex;
                            TextDataItem model2 = this.textData;
                            if (model2 != null) {
                                // "transparent" is stored on the model as an empty string, but the
                                // JS side and tracking still receive "transparent". Stroke follows
                                // the same rule.
                                model2.setBackgroundColor(!Intrinsics.areEqual(colorValue, "transparent") ? colorValue : "");
                            }
                            EditEvents.Companion.trackTextStyleBackground(TuplesKt.to("backgroundColor", colorValue));
                            pairs = MapsKt.mapOf(TuplesKt.to("backgroundColor", colorValue));
                            break;
                        case COLOR_STROKE:
                            String colorValue2 = colorHex;
                            TextDataItem model3 = this.textData;
                            if (model3 != null) {
                                model3.setStroke(!Intrinsics.areEqual(colorValue2, "transparent") ? colorValue2 : "");
                            }
                            EditEvents.Companion.trackTextStyleStroke(TuplesKt.to("stroke", colorValue2));
                            pairs = MapsKt.mapOf(TuplesKt.to("stroke", colorValue2));
                            break;
                        default:
                            break;
                    }
                    // Colour types with no case here send nothing.
                    if (pairs != null) {
                        updateTextProperties(pairs);
                    }
                }
            }
        } else {
            // 处理大小不一的情况
            if (size != -1) {
                if (isWatermarkText()) {
                    WaterMarkItem info4 = this.waterMark;
                    if (info4 != null) {
                        info4.setOpacity(size / 100.0f);
                        EditorCallJsHelper editorCallJsHelper = this.presenter;
                        if (editorCallJsHelper != null) {
                            editorCallJsHelper.updateWatermarkSettings(info4);
                        }
                    }
                } else {
                    // Size changes here are not guarded by a null textData check. The model update
                    // is skipped, but updateTextProperties still runs.
                    switch (sizeType) {
                        case SIZE: // 字号
                            TextDataItem model6 = this.textData;
                            if (model6 != null) {
                                model6.setFontSize(size);
                            }
                            updateTextProperties(MapsKt.mapOf(TuplesKt.to("fontSize", size)));
                            break;
                        case SIZE_STROKE:
                            float strokeValue = size;
                            TextDataItem model4 = this.textData;
                            if (model4 != null) {
                                model4.setStrokeWidth(strokeValue);
                            }
                            updateTextProperties(MapsKt.mapOf(TuplesKt.to("strokeWidth", strokeValue)));
                            break;
                        case SIZE_CORNER:
                            float radiusValue = size;
                            TextDataItem model5 = this.textData;
                            if (model5 != null) {
                                model5.setBackgroundRadius(radiusValue);
                            }
                            updateTextProperties(MapsKt.mapOf(TuplesKt.to("backgroundRadius", radiusValue)));
                            break;
                        default:
                            break;
                    }
                }
            } else if (bold != -1) { // 粗体
                if (null != this.textData) {
                    // Only 1 means on. Any other value except -1 switches the style off. The same
                    // rule applies to underline, line-through and italic.
                    String fontWeight = bold == 1 ? "bold" : "normal";

                    Map<String, ?> pairs5 = MapsKt.mapOf(TuplesKt.to("fontWeight", fontWeight));

                    TextDataItem model7 = this.textData;
                    if (model7 != null) {
                        model7.setFontWeight(fontWeight);
                    }
                    updateTextProperties(pairs5);
                }
            } else if (underline != -1) { // 下划线
                if (null != this.textData) {
                    boolean isUnderline = underline == 1;
                    Map<String, ?> pairs6 = MapsKt.mapOf(TuplesKt.to("underline", isUnderline));

                    TextDataItem model8 = this.textData;
                    if (model8 != null) {
                        model8.setUnderline(isUnderline);
                    }
                    updateTextProperties(pairs6);
                }
            } else if (linethrough != -1) { // 删除线
                if (null != this.textData) {
                    boolean isThrough = linethrough == 1;
                    Map<String, ?> pairs7 = MapsKt.mapOf(TuplesKt.to("linethrough", isThrough));

                    TextDataItem model9 = this.textData;
                    if (model9 != null) {
                        model9.setLinethrough(isThrough);
                    }
                    updateTextProperties(pairs7);
                }
            } else if (italic != -1) { // 斜体
                if (null != this.textData) {
                    String fontStyle = italic == 1 ? "italic" : "normal";

                    Map<String, ?> pairs8 = MapsKt.mapOf(TuplesKt.to("fontStyle", fontStyle));

                    TextDataItem model10 = this.textData;
                    if (model10 != null) {
                        model10.setFontStyle(fontStyle);
                    }
                    updateTextProperties(pairs8);
                }
            } else if (fontPair != null) {
                // A font pair is the last fallback. Only its second value is loaded.
                loadFontFile(fontPair.getSecond(), true);
            }
        }
    }

    public final void setPendingTextContent(String text) {
        pendingTextContent = text;
    }

    public final void setCoverToolPanel(View view) {
        coverToolPanel = view;
    }

    public final void updateCountText(int count) {
        TextView countText = this.countText;
        if (countText != null) {
            countText.setText(count + "/" + getFontSizeLimit());
        }
    }

    public final ImageView getBrushImage() {
        return brushImage;
    }

    public final TextWatcher getTextWatcher() {
        return waterMarkTextWatcher;
    }

    public final void setupToolPager() {
        NoSwipeViewPager pager = toolPager;
        if (pager != null) {
            int count = 0;
            // The pager is initialised before its adapter is set. The offscreen limit equals the
            // tab count so every tool page stays alive; with no config that count is 0.
            viewPagerOneScroll$default(this, pager, false, 2, null);
            ToolbarConfig toolbarConfig = this.toolbarConfig;
            if (toolbarConfig != null) {
                ArrayList<TabDataItem> tabs = toolbarConfig.getSecondaryTabs();
                if (tabs != null) {
                    count = tabs.size();
                }
            }
            FragmentManager childFragmentManager = getChildFragmentManager();
            int layoutEditorToolText = LayoutRes.layout_editor_tool_text;
            pager.setAdapter(new ToolPagerAdapter(childFragmentManager, count, layoutEditorToolText));
            pager.setOffscreenPageLimit(count);
        }
    }

    public final void dispatchToFragments() {
        Consumer consumer = (Consumer<Pair>) pair -> dispatchToFragment(pair);
        forEachPrimaryFragment(consumer);
        forEachSecondaryFragment(consumer);
    }

    public final void removeTagFragment() {
        View view = fragmentContainer;
        if (view != null) {
            Object tagValue = view.getTag();
            String tag;
            if (tagValue instanceof String) {
                tag = (String) tagValue;
            } else {
                tag = null;
            }
            // Only a non-empty String tag on the container identifies a child fragment to remove;
            // any other tag is ignored.
            if (tag != null && tag.length() != 0) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    transaction.remove(fragment).commit();
                }
            }
        }
    }

    public final void setSecondaryTextContent(String text) {
        secondaryTextContent = text;
    }

    public final void setCoverPanelView(View view) {
        coverPanelView = view;
    }

    public final void pushTextData(Map<String, ? extends Object> map) {
        TextDataItem textData = this.textData;
        if (textData == null) {
            return;
        }
        Object[] args = new Object[2];
        String id = textData.getId();
        args[0] = JsonUtils.toJsonTree2(map);
        args[1] = id;
        // The map becomes a JSON literal and the id a single-quoted JS string, e.g.
        // handler.setTextData({"stroke":"#FF000080"},'t1'). An id holding a quote would break the
        // script.
        String script = String.format("handler.setTextData(%s,'%s')", Arrays.copyOf(args, 2));
        evaluateJs(script);
    }

    public final void postTextUpdate(String text) {
        EditorFabricBaseFragment fragment = this;
        // The text is applied 20 ms later, after the current frame's work.
        postDelayed(() -> applyPostedText(fragment, text), 20L);
    }

    public final ImageView getOutlineImage() {
        return outlineImage;
    }

    public final CustomWeightTextView getSizeText() {
        return sizeText;
    }

    public final boolean shouldShowCover() {
        return false;
    }

    public final void setEditText(EditText editText, String text, boolean moveCursor) {
        // The updating flag brackets the setText so listeners can tell programmatic changes from
        // user typing. It is cleared even when editText is null.
        getStateManager().setUpdatingText(true);
        if (editText != null) {
            editText.setText(text);
        }
        if (moveCursor) {
            EditTextUtils.moveCursorToEnd(editText);
        }
        getStateManager().setUpdatingText(false);
    }

    public final void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
    }

    public final void setLayerButton(View view) {
        layerButton = view;
    }

    public final void updateColor(String color, int alpha, boolean immediate) {
        Runnable runnable = () -> showColorPaletteFor(this, alpha, color);
        if (immediate) {
            runnable.run();
        } else {
            // Deferred updates wait until the pagers exist, since the palette lives inside them.
            runAfterPagersReady(() -> runDeferred(runnable));
        }
    }

    public final ImageView getBoldImage() {
        return boldImage;
    }

    public final void exportOriginal() {
        getStateManager().setUploadMode(true);
        // Exports JPEG at quality 0.9 and routes the result to the "UploadOriginal" callback; the
        // upload flag is set before the script runs.
        String script = String.format("handler.exportOriginalCallback('%s','%s',%s)",
                Arrays.copyOf(new Object[]{"UploadOriginal", "jpeg", Double.valueOf(0.9)}, 3));
        evaluateJs(script);
    }

    public final boolean isLocalImage(String path) {
        return EditorPngActivity.companion.isLocalPath(path);
    }

    public final void handleResult(Object result, Runnable runnable) {
        if (result instanceof Boolean) {
            BaseFragment.hideBlur(this, brushImage, null, 2, null);
        }
        forEachPrimaryFragment(pair -> onTextModifyFragment(result, this, runnable, pair));
    }

    public final void setAlphaEdit(EditText alphaEdit) {
        this.alphaEdit = alphaEdit;
    }

    public final void setClearImage(ImageView clearImage) {
        this.clearImage = clearImage;
    }

    public void onTextEditingClosed(boolean closed) {}

    public final ImageView getBackImage() {
        return backImage;
    }

    public final ImageView getColorImage() {
        return colorImage;
    }

    public final boolean isSecondaryMode() {
        return getStateManager().getEditMode() == 2;
    }

    public final void applyHighlightFromSelection() {
        AppCompatEditText appCompatEditText = textEditor;
        String fullText = String.valueOf(appCompatEditText != null ? appCompatEditText.getText() : null);
        Ref.ObjectRef<String> selectedText = new Ref.ObjectRef<>();
        // 校验有效性
        if ((selectedText.element = StringsKt.trim((CharSequence) fullText).toString()).length() == 0) {
            showToast2(StringIds.str_toast_input_word);
            return;
        }
        selectedText.element = fullText;

        Pair<Integer, Integer> selectionRange = getSelectionRange();
        final int start = ((Number) selectionRange.getFirst()).intValue();
        final int end = ((Number) selectionRange.getSecond()).intValue();
        // A usable selection needs both ends non-negative and start strictly before end; a
        // collapsed cursor (start == end) or a missing selection falls back to the whole text.
        final boolean hasRange = start >= 0 && end >= 0 && start < end;

        String text;
        if (hasRange) {
            // Offsets come from the editor selection, so they must lie within fullText; substring
            // throws if end is past the text length.
            text = selectedText.element.substring(start, end);
        } else {
            text = selectedText.element;
        }
        selectedText.element = text;

        // The request goes out only after the current highlight selection is cleared, so the
        // result is applied against a known state.
        clearHighlightSelection();
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            LiveData liveDataHighlightText = aiGenViewModel.highlightText(selectedText.element);
            if (liveDataHighlightText != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                final class HighlightResultCallback extends Lambda implements Function1 {
                    HighlightResultCallback() {
                        super(1);
                    }

                    /**
                     * The loading indicator is dismissed first so it goes away on success, empty
                     * result and error alike.
                     */
                    public final void onResult(Pair<DtoResTextHighlightData, String> result) {
                        EditorFabricBaseFragment.dismissLoading(EditorFabricBaseFragment.this);
                        DtoResTextHighlightData highlightData = result.component1();
                        String errorMessage = result.component2();
                        // A null payload means the request failed and errorMessage is shown; a
                        // payload with no highlights still refreshes the text but changes no
                        // styles.
                        if (highlightData != null) {
                            Collection highlights = highlightData.getHighlights();
                            if (highlights != null && !highlights.isEmpty()) {
                                Map clearStyle = new LinkedHashMap<>();
                                String textId = EditorFabricBaseFragment.this.getStateManager().getCurrentTextId();
                                clearStyle.put("highlight", null);
                                String clearJson = JsonUtils.toJson2(clearStyle);
                                // 先清除选区（无选区时为全文）的高亮
                                boolean ranged = hasRange;
                                int startPos;
                                if (ranged) {
                                    startPos = start;
                                } else {
                                    startPos = 0;
                                }
                                int endPos = ranged ? end : selectedText.element.length();
                                EditorCallJsHelper fabricState = EditorFabricBaseFragment.this.getFabricState();
                                if (fabricState != null) {
                                    fabricState.setTextStyles(clearJson, startPos, endPos, textId);
                                }
                                // 重新设置高亮 颜色
                                List styles = EditorFabricBaseFragment.this.getStateManager().getHighlightStyles();
                                List pickedStyles;
                                if (styles != null) {
                                    // With exactly one style that style is used alone. An empty
                                    // list would make first() throw, so the style list is expected
                                    // to hold at least one entry here.
                                    if (styles.size() <= 1) {
                                        pickedStyles = CollectionsKt.listOf(CollectionsKt.first(styles));
                                    } else {
                                        // 随机取两种不同的高亮样式
                                        ImageTabDataItem firstStyle = (ImageTabDataItem) CollectionsKt.random(styles, Random.Default);
                                        ImageTabDataItem secondStyle;
                                        do {
                                            secondStyle = (ImageTabDataItem) CollectionsKt.random(styles, Random.Default);
                                        } while (Intrinsics.areEqual(secondStyle, firstStyle));
                                        pickedStyles = CollectionsKt.listOf(new ImageTabDataItem[]{firstStyle, secondStyle});
                                    }
                                    if (pickedStyles == null) {
                                        pickedStyles = CollectionsKt.emptyList();
                                    }
                                } else {
                                    pickedStyles = CollectionsKt.emptyList();
                                }
                                Iterable highlightItems = highlightData.getHighlights();
                                if (highlightItems != null) {
                                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                                    for (Object element : highlightItems) {
                                        DtoResTextHighlightItem rangeItem = (DtoResTextHighlightItem) element;
                                        // Each returned range independently gets one of the picked
                                        // styles at random, so neighbouring ranges may share a
                                        // style.
                                        if (fragment.getStateManager().getHighlightStyles() != null && !pickedStyles.isEmpty()) {
                                            ImageTabDataItem styleItem = (ImageTabDataItem) CollectionsKt.random(pickedStyles, Random.Default);
                                            Map styleMap = new LinkedHashMap<>();
                                            Map highlightStyle = new LinkedHashMap<>();
                                            List<String> imgUrls = styleItem.getImgUrls();
                                            // imgUrls: 类型两段、颜色、描边宽度
                                            if (imgUrls.size() == 4) {
                                                Object typePart1 = imgUrls.get(0);
                                                Object typePart2 = imgUrls.get(1);
                                                // Example: parts "wave" and "2" give the type
                                                // "wave:2".
                                                CharSequence type = typePart1 + ":" + typePart2;
                                                String color = imgUrls.get(2);
                                                String strokeWidth = imgUrls.get(3);
                                                if (type.length() > 0) {
                                                    highlightStyle.put("type", type);
                                                }
                                                if (color.length() > 0) {
                                                    // "FF" appends a full-opacity alpha byte to the
                                                    // color hex.
                                                    highlightStyle.put("color", color + "FF");
                                                }
                                                if (strokeWidth.length() > 0) {
                                                    // parseInt throws NumberFormatException if this part
                                                    // is not a plain integer.
                                                    highlightStyle.put("strokeWidth", Integer.parseInt(strokeWidth));
                                                }
                                                styleMap.put("highlight", highlightStyle);
                                                String jsonPartial = JsonUtils.toJson2(styleMap);
                                                Integer itemStart = rangeItem.getStart();
                                                // Server offsets are relative to the text that was
                                                // sent, so startPos shifts them back into full-text
                                                // positions. Example: selection starting at 5 and
                                                // item 2..4 styles 7..9. A missing bound counts as
                                                // 0.
                                                int rangeStart = (itemStart != null ? itemStart.intValue() : 0) + startPos;
                                                Integer itemEnd = rangeItem.getEnd();
                                                int rangeEnd = (itemEnd != null ? itemEnd.intValue() : 0) + startPos;
                                                EditorCallJsHelper fabricState2 = fragment.getFabricState();
                                                if (fabricState2 != null) {
                                                    fabricState2.setTextStyles(jsonPartial, rangeStart, rangeEnd, textId);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // 刷新当前编辑文字
                            EditorFabricBaseFragment.this.scheduleTextRefresh();
                        } else {
                            EditorFabricBaseFragment.this.showHighlightError(errorMessage);
                        }
                    }

                    @Override
                    public Object invoke(Object value) {
                        onResult((Pair) value);
                        return Unit.INSTANCE;
                    }
                }
                HighlightResultCallback callback = new HighlightResultCallback();
                liveDataHighlightText.observe(viewLifecycleOwner, callback::invoke);
            }
        }
    }

    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public final void setSaveButton(View saveButton) {
        this.saveButton = saveButton;
    }

    public final String getCurrentStyle() {
        return currentStyle;
    }

    public final ImageView getAlignImage() {
        return alignImage;
    }

    public final boolean isPrimaryMode() {
        return getStateManager().getEditMode() == 1;
    }

    public final void downloadImages(List<DtoResImageInfo> images, File folder, Runnable onFailure, Runnable onDone,
            Consumer<DtoResImageGenStatus> statusConsumer, Consumer<Pair<String, String>> resultConsumer) {
        // The size call's result is unused; an empty list still issues a status request with no
        // ids.
        images.size();
        File aiImageDir = FileHelper.getAiImageDir();
        ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(images, 10));
        Iterator<DtoResImageInfo> iterator = images.iterator();
        while (iterator.hasNext()) {
            ids.add(iterator.next().getTargetImageId());
        }
        AiGenViewModel aiGenViewModel = this.aiGenViewModel;
        if (aiGenViewModel != null) {
            LiveData data = AiGenViewModel.pollImageStatus$default(aiGenViewModel, ids, null, false, false, 0L, statusConsumer, 26, null);
            if (data != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                final class ImageStatusCallback extends Lambda implements Function1 {
                    ImageStatusCallback() {
                        super(1);
                    }

                    public final void onResult(Triple<DtoResImageGenStatus, String, Integer> result) {
                        int code = ((Number) result.component3()).intValue();
                        String message = result.component2();
                        DtoResImageGenStatus status = result.component1();
                        Object matched = null;
                        String targetImageId;
                        if (status != null) {
                            targetImageId = status.getTargetImageId();
                        } else {
                            targetImageId = null;
                        }
                        EditorFabricBaseFragment.this.logInfo("requestAiImageStatus",
                                "code:" + code + ", msg:" + message, "targetImageId:" + targetImageId);
                        // A non-empty message counts as failure even when a status is also
                        // present; that status is then not downloaded.
                        if (message != null && message.length() != 0) {
                            EditorFabricBaseFragment.this.showErrorMessage(message);
                            Runnable runnable = onFailure;
                            if (runnable != null) {
                                runnable.run();
                            }
                            return;
                        } else if (status != null) {
                            CharSequence objectId = status.getObjectId();
                            if (objectId != null && objectId.length() != 0) {
                                String objectId2 = status.getObjectId();
                                File file = aiImageDir;
                                String cachedPath = FileHelper.findFile$default(objectId2, file != null ? file.getAbsolutePath() : null, false,
                                        null, false, 28, null);
                                String fileName = FileUtils.getFileName(cachedPath);
                                // The downloaded file keeps its name but moves into folder. Any
                                // file already there under that name is deleted first so the copy
                                // does not collide with it.
                                String absolutePath = new File(folder, fileName).getAbsolutePath();
                                FileUtils.delete(absolutePath);
                                boolean copied = FileUtils.copy(cachedPath, absolutePath);
                                // The cached source is removed only after a successful copy, so a
                                // failed copy leaves the cache file in place.
                                if (copied) {
                                    FileUtils.delete(cachedPath);
                                }
                                Runnable runnable2 = onDone;
                                // onDone runs whether or not the copy worked. Only the result
                                // consumer is gated on success.
                                if (runnable2 != null) {
                                    runnable2.run();
                                }
                                if (copied) {
                                    Consumer<Pair<String, String>> consumer = resultConsumer;
                                    if (consumer != null) {
                                        // Null id or path is passed on as an empty string so the
                                        // consumer never receives null.
                                        consumer.accept(TuplesKt.to(objectId2 == null ? "" : objectId2,
                                                absolutePath == null ? "" : absolutePath));
                                    }
                                } else {
                                    EditorFabricBaseFragment.this.showErrorToast(StringIds.str_toast_load_file_error);
                                }
                            }
                        }
                        // 去掉已返回的图片，剩余的继续查询
                        List remaining = CollectionsKt.toMutableList(images);
                        Iterator<DtoResImageInfo> iterator1 = images.iterator();
                        while (iterator1.hasNext()) {
                            Object candidate = iterator1.next();
                            if (Intrinsics.areEqual(((DtoResImageInfo) candidate).getTargetImageId(), targetImageId)) {
                                matched = candidate;
                                break;
                            }
                        }
                        DtoResImageInfo info = (DtoResImageInfo) matched;
                        if (info != null) {
                            remaining.remove(info);
                        }
                        if (!remaining.isEmpty()) {
                            EditorFabricBaseFragment.downloadImages$default(EditorFabricBaseFragment.this, remaining, folder, null, null, null, null,
                                    60, null);
                        }
                    }

                    @Override
                    public Object invoke(Object value) {
                        onResult((Triple) value);
                        return Unit.INSTANCE;
                    }
                }
                ImageStatusCallback callback = new ImageStatusCallback();
                data.observe(viewLifecycleOwner, callback::invoke);
            }
        }
    }

    public final void setToolAnchorView(View view) {
        toolAnchorView = view;
    }

    public final void setCancelButton(View cancelButton) {
        this.cancelButton = cancelButton;
    }

    public final void updateStrokeAlpha(String color, int alpha, boolean immediate) {
        RgbColor.RgbColorParser companion = RgbColor.parser;
        String stroke = null;
        RgbColor parsed = RgbColor.RgbColorParser.parseDefault(companion, color, false, 2, null);
        if (parsed != null) {
            // alpha is a 0–100 percentage. Example: 50 gives 0.5 opacity on the parsed color.
            RgbColor withAlpha = parsed.withAlpha(alpha / 100.0F);
            if (withAlpha != null) {
                stroke = withAlpha.toHexString();
            }
        }
        // An unparseable color leaves stroke null and nothing is stored or sent.
        if (stroke != null && stroke.length() != 0) {
            TextDataItem textData = this.textData;
            if (textData != null) {
                textData.setStroke(stroke);
            }
            pushTextData(MapsKt.mapOf(TuplesKt.to("stroke", stroke)));
            notifyTextFragment();
        }
    }

    public final void commitTextEditing(Runnable runnable) {
        // While editing, the text is closed first and the runnable waits for that to settle;
        // otherwise it runs at once.
        if (getStateManager().isTextEditing()) {
            closeTextEditing();
            onTextEditingClosed(true);
            runWhenReady(() -> runAfterEditing(runnable));
        } else if (runnable != null) {
            runnable.run();
        }
    }

    public final AiGenViewModel getAiGenViewModel() {
        return aiGenViewModel;
    }

    public final ColorPickerView getColorPicker() {
        return colorPicker;
    }

    public final View getToolLayout() {
        return toolLayout;
    }

    public final boolean isCurrentCreateMode() {
        return isCreateMode(currentMode);
    }

    public final void setContentContainer(ViewGroup group) {
        contentContainer = group;
    }

    public final void setSizeButton(CustomTextImageView sizeButton) {
        this.sizeButton = sizeButton;
    }

    public final void requestEditorData(Consumer<String> cb) {
        EditorJsBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.getContent(s1 -> onEditorDataReceived(this, cb, s1));
        }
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
        return waterMark;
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
        EditorViewModel viewModel = this.editorViewModel;
        if (viewModel != null) {
            LiveData data = viewModel.loadImageTabs();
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

    public final EditorViewModel getWatermarkViewModel() {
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
        String fid = getMergeHistoryFid();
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
        if (getStateManager().hdSaveEnabled) {
            saveHdImage();
        } else {
            // An image wider or taller than 1080 goes through the HD save guide. For example,
            // 1080x1920 shows the guide, while 1080x1080 saves directly.
            loadSecondEditorJson((width, height) -> {
                // images larger than 1080 on a side go through the HD save guide first
                if (width <= 1080 && height <= 1080) {
                    EditorFabricBaseFragment.exportOriginalImage(EditorFabricBaseFragment.this);
                } else {
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    BaseFragment.showGuideDefault(fragment, BaseFragment.GuideType.HD_SAVE_GUIDE, false, false, 0,
                            () -> {
                                EditorFabricBaseFragment.exportOriginalImage(fragment);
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
                                aiMaterialCreate$default(this, 1, imagePath, null, false, null, 28, null);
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
                            showLoadingText("");
                            // Image watermarks pass no extra data. Other kinds pass the whole
                            // object JSON along with the file.
                            String extra = Objects.equals(lowerWatermarkType, "image") ? null : object;
                            aiMaterialCreate(2, absolutePath, extra, false, () -> onWatermarkSaved(this, newObjectId));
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
                        Runnable copiedAction = () -> addImagesToEditor(imagePaths, newIds, uploadObjectIds, fragment);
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

    public void onToolSelected(int toolId) {}

    /* 标记本地已存在字体文件的字体为已下载 */
    public final void markDownloadedFonts(List<? extends RoomFontDataTb> list) {
        // A null list is treated as empty.
        for (RoomFontDataTb tb : list == null ? CollectionsKt.<RoomFontDataTb>emptyList() : list) {
            String idFont = tb.idFont;
            // A font counts as downloaded only when its ttf file already resolves in the font
            // cache directory. Nothing is applied here.
            if (loadFontFileDefault(this, idFont, false, 2, null)) {
                tb.setDownloadSuccess();
            }
        }
    }

    public final void setPreviewContainer(View newCoverViews) {
        this.colorPickerAnchor = newCoverViews;
    }

    public final void openCoverExtraPage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("tag_name", "fragment_design_cover_extra_tag");
        bundle.putString("text", coverText);
        bundle.putString("template_id", draftId);
        CoverImageMode mode = coverImageMode;
        bundle.putString("mode", mode != null ? mode.getValue() : null);
        // This call does nothing when the fragment is detached and has no activity.
        DesignCoverExtraActivity.companion.open(activity, this, bundle, maxLines);
    }

    public final void loadCoverWithSizeCheck() {
        // When HD saving is allowed, the size check is skipped.
        if (getStateManager().hdSaveEnabled) {
            loadCoverAsync();
        } else {
            loadSecondEditorJson((width, height) -> {
                // 宽高均不超过1080时直接处理，否则先显示高清保存引导
                if (width <= 1080 && height <= 1080) {
                    loadCoverAsync();
                } else {
                    EditorFabricBaseFragment fragment = this;
                    BaseFragment.showGuideDialog(fragment, BaseFragment.GuideType.HD_SAVE_GUIDE, false, false, 0, () -> {
                        fragment.loadCoverAsync();
                        fragment.getStateManager().setHdSaveEnabled(true);
                    }, null, 40, null);
                }
                return Unit.INSTANCE;
            });
        }
    }

    public final EditText getColorInput() {
        return colorInput;
    }

    public final String getCurrentFontName() {
        return currentFontName;
    }

    public final void switchToAddTextTool(boolean select) {
        hideCoverPanels();
        int currentTool = getStateManager().getCurrentToolId();
        int addTextTool = DrawableIds.ic_tool_add_text;
        // Nothing happens when the add-text tool is already current, or when select is false. The
        // cover panels are hidden in either case.
        if (currentTool != addTextTool && select) {
            onToolSelected(addTextTool);
        }
    }

    public final void setSliderPrimary(DragSliderView slider) {
        fontSizeSlider = slider;
    }

    /* 应用字体样式 */
    public final void applyFontStyle(Triple<String, String, String> data) {
        getStateManager().setRangeStart(data);
    }

    public final void setFirstToolContainerVisible(boolean visible) {
            logDebug("showFirstToolContainer:", visible);
            if (isDesignMode()) {
                // *显示封面工具栏*
                showCoverToolContainer(visible);
            } else {
                if (visible) {
                    // Showing is skipped when the view is already visible, and hiding when it is
                    // already hidden. This avoids replacing the click listener again.
                    if (isViewVisible(auxView)) {
                        return;
                    }
                    showViews(auxView);
                    View b = auxView;
                    if (b != null) {
                            b.setOnClickListener((View.OnClickListener) null);
                    }
                } else {
                    if (!isViewVisible(auxView)) {
                        return;
                    }
                    hideView(auxView);
                    View fl = auxView;
                    if (fl != null) {
                        // While hidden, the view keeps a listener so that clicks on it are
                        // consumed. That listener is cleared again when the view is shown.
                        fl.setOnClickListener(view -> {
                            consumeClick(view);
                        });
                    }
                }
            }
    }

    public final void setClearIconVisible(boolean visible) {
        if (visible) {
            showViews(backButton2);
        } else {
            hideViews(backButton2);
        }
    }

    public final void hideLoadingIndicator() {
        // The dialog is dismissed and the reference cleared, so a second call does nothing.
        CustomTipDialog viewLoader = cursorLoader;
        if (viewLoader != null) {
            viewLoader.dismiss();
        }
        cursorLoader = null;
    }

    /* 获取编辑框的选区，优先使用状态中记录的选区 */
    public final Pair<Integer, Integer> getEditorSelection() {
        // The end position defaults to the whole editor text length when the editor is visible,
        // and otherwise to the cursor end kept in the state manager.
        boolean editorVisible = isViewVisible(textEditorContainer);
        ScrollEditText editor = textEditor;
        int start = getStateManager().getCursorStart();
        int end;
        if (editorVisible && editor != null) {
            CharSequence text = editor.getText();
            if (text != null) {
                end = text.length();
            } else {
                end = getStateManager().getCursorEnd();
            }
        } else {
            end = getStateManager().getCursorEnd();
        }
        // A real selection in the visible editor replaces both defaults, and this happens before
        // the word and range overrides are checked.
        if (editorVisible && editor != null && editor.hasSelection()) {
            start = editor.getSelectionStart();
            end = editor.getSelectionEnd();
        }
        Integer wordStart = getStateManager().getWordSelectionStart();
        Integer wordEnd = getStateManager().getWordSelectionEnd();
        // A word selection overrides the editor selection only when both ends are set and differ,
        // so a collapsed word selection leaves the earlier result as it is.
        if (wordStart != null && wordEnd != null && !Intrinsics.areEqual(wordStart, wordEnd)) {
            if (wordStart.intValue() != start) {
                start = wordStart;
            }
            if (wordEnd.intValue() != end) {
                end = wordEnd;
            }
        }
        Integer rangeStart = getStateManager().getRangeSelectionStart();
        Integer rangeEnd = getStateManager().getRangeSelectionEnd();
        // A range selection is checked last and therefore wins over both the word selection and
        // the editor selection. As before, it applies only when both ends are set and not equal.
        if (rangeStart != null && rangeEnd != null && !Intrinsics.areEqual(rangeStart, rangeEnd)) {
            if (rangeStart.intValue() != start) {
                start = rangeStart;
            }
            if (rangeEnd.intValue() != end) {
                end = rangeEnd;
            }
        }
        logDebug("getEdEditorSelection", "selectionStart:" + start, "selectionEnd:" + end);
        return new Pair<>(start, end);
    }

    public final VersionStatusDialog getColorSource() {
        return colorSource;
    }

    public final void hideLayoutPanels(boolean resetBottomPanel) {
        hideViews(boldButton, coverPanelView, colorPanel2);
        if (resetBottomPanel) {
            updateBottomPanel(false);
        }
    }

    public final void setSliderSecondary(DragSliderView slider) {
        bottomSliderView = slider;
    }

    public final void setSelectionEnd(int selectionEnd) {
        this.selectionEnd = selectionEnd;
    }

    public final void setLayoutPanelVisible(boolean visible) {
        // 设置面板显隐状态
        if (visible) {
            showViews(boldButton, coverPanelView);
        } else {
            hideViews(boldButton, coverPanelView);
        }
        // The bottom panel follows the visibility of the layout panel.
        updateBottomPanel(visible);
    }

    public final void createMaterialFromText0(int type, String imagePath, String s, boolean a, Runnable target) {
        // 创建DTO对象
        DtoReqMaterialCreate toolItem = new DtoReqMaterialCreate(null, null, 0, 0, null, 31, null);

        // 处理路径
        if (imagePath != null && imagePath.length() != 0) {
            // 获取文件名和扩展名
            String fileName = FileUtils.getNameExt(imagePath);

            File sourceFile = new File(imagePath);

            // 获取原图路径
            String originalPath = getOriginalPath(imagePath);

            // 生成临时文件名
            String tempName = FileUtils.getTempFilePrefix() + fileName;
            // The temp copy is placed next to the source image, with a temp prefix on the file
            // name.
            String absolutePath = new File(sourceFile.getParentFile(), tempName).getAbsolutePath();

            // 删除已存在的临时文件
            FileUtils.deleteFile(absolutePath);

            // 复制文件到临时位置
            if (FileUtils.copyFileTo(originalPath, absolutePath)) {
                // The original is deleted only when it is a different file from imagePath.
                if (!Intrinsics.areEqual(originalPath, imagePath)) {
                    FileUtils.deleteFile(originalPath);
                }

                // 获取相对路径
                String relativePath = this.objectId = FileHelper.getImageRelativePath(absolutePath);
                this.savedPath = absolutePath;
                toolItem.setObjectId(relativePath);
            }
        }
        // 设置快照数据
        if (s != null) {
            toolItem.setSnapshot(SafeJson.parseJsonElement(s));
        }
        toolItem.setType(2);

        toolItem.setMaterialType(type);
        // 显示加载对话框
        if (a) {
            showLoadingDialog();
        }
        // Type 1 uses the primary upload, and every other type uses the secondary one.
        boolean isToolMaterial = type == 1;

        EditorFabricBaseFragment fragment = this;
        Runnable failRunnable = () -> showAddMaterialFailToast(fragment);
        Runnable addMaterialRunnable = () -> observeMaterialCreate(fragment, toolItem, isToolMaterial, target, failRunnable);

        String materialId = objectId;
        String filePath = savedPath;

        // 根据素材类型上传素材
        if (materialId != null && materialId.length() != 0 && filePath != null && filePath.length() != 0) {
            if (isToolMaterial) {
                uploadPrimaryMaterial(filePath, materialId, new EditorFabricBaseFragment$PrimaryUploadCallback(addMaterialRunnable, this, failRunnable, materialId));
            } else {
                uploadSecondaryMaterial(filePath, materialId, new EditorFabricBaseFragment$SecondaryUploadCallback(addMaterialRunnable, this, failRunnable, materialId));
            }
        } else {
            failRunnable.run();
        }
    }

    public final void applyPendingTextColor() {
        String color = getStateManager().getTextColor();
        applyTextColor(color == null ? "" : color, getStateManager().getTextSize());
        postSafely(() -> hideToolbar(this));
    }

    public final EditorCallJsHelper getPresenter() {
        return presenter;
    }

    public final EditorCallJsHelper getFabricState() {
        return presenter;
    }

    public final EditorCallJsHelper getCallJsHelper() {
        return presenter;
    }

    public final WebView getWebView() {
        return webView;
    }

    public final void selectStickerTool() {
        int currentTool = getStateManager().getCurrentToolId();
        int stickerTool = DrawableIds.ic_tool_add_ralriro;
        // Re-selecting the sticker tool when it is already current is skipped.
        if (currentTool != stickerTool) {
            onToolSelected(stickerTool);
        }
    }

    public final void setScrollEditText(ScrollEditText scrollEditText) {
        textEditor = scrollEditText;
    }

    public final void setSelectionStart(int selectionStart) {
        this.selectionStart = selectionStart;
    }

    public final void focusTextTarget(String name, int selectionStart) {
        toggleCoverViews(true, true);
        // The top margin is applied only when a positive status bar height is known.
        int topMargin = StatusBarUtils.getStatusBarHeight();
        if (topMargin > 0) {
            setTopMargin(layerButton, topMargin);
        }

        ensureStoragePermission();
        hideView(bottomSheet);
        cachedStatus = selectionStart;
        CustomWeightTextView targetTip = sizeText;
        if (targetTip != null) {
            targetTip.setText(ResUtils.getString2(StringIds.str_text_target_tip, String.valueOf(selectionStart + 1)));
        }
        EditorFabricBaseFragment fragment = this;
        // The editor opens after a 50 ms delay.
        postDelayed(() -> showTextInput(fragment, name), 50L);
    }

    public final void applyTextPreview(boolean view) {
        kotlin.jvm.internal.Ref.BooleanRef ret = new kotlin.jvm.internal.Ref.BooleanRef();
        forEachPrimaryFragment(k -> onFragmentResult(ret, this, view, k));
    }

    public final ToolbarConfig getEditListener() {
        return editListener;
    }

    public final int getPanelState() {
        return panelState;
    }

    /** A click on a bound view: the cover tools are handled here (throttled), the colour plate's buttons by onColorPlateClick, every other button by the screen's onViewClick. */
    public static final void onCoverToolClick(int viewId, EditorFabricBaseFragment fragment, View view) {
        onCoverClick(viewId, fragment, view);
        onColorPlateClick(fragment, view);
    }

    public final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                int viewId = view.getId();
                view.setOnClickListener(v -> onCoverToolClick(viewId, this, v));
            }
        }
    }

    public final void loadPendingFonts() {
        if (pendingFontIds.isEmpty()) return;

        Iterable<String> name10 = pendingFontIds;
        ArrayList<String> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(name10, 10));

        // 遍历字体ID集合
        for (String name : name10) {
            destination.add(name);
        }
        // 过滤掉默认字体
        ArrayList<String> filtered = new ArrayList<>();
        for (String it : destination) {
            // This font name is skipped and is never requested from the view model.
            if (!Intrinsics.areEqual(it, "AlibabaPuHuiTiR")) {
                filtered.add(it);
            }
        }
        // 获取字体缓存目录路径
        File cacheDir = FileUtils.getFontCacheDir();
        String fontDir = cacheDir != null ? cacheDir.getAbsolutePath() : null;

        // 处理每个字体
        for (String fontId : filtered) {
            // Fonts already flagged as true in flagMap are dropped from the pending set without
            // being loaded again.
            if (Intrinsics.areEqual(flagMap.get(fontId), Boolean.TRUE)) {
                pendingFontIds.remove(fontId);
                continue;
            }

            EditorViewModel viewModel = activityEditorViewModel;
            if (viewModel != null) {

                // 调用ViewModel加载字体文件
                LiveData liveData = viewModel.loadFontFamily(fontId, fontDir);
                if (liveData != null) {
                    LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

                    // The observer is bound to the view lifecycle, so results that arrive after
                    // the view is destroyed are not delivered.
                    liveData.observe(viewLifecycleOwner, (Observer<String>) loadedId -> {
                        // An empty or null loaded id is ignored, and the font stays in the
                        // downloading set.
                        if (loadedId != null && loadedId.length() != 0) {
                            // 从正在下载集合中移除
                            getPendingFontIds().remove(fontId);

                            loadFontFile(loadedId, true);

                            // 通知TextFragment
                            notifyTextFragment();
                        }
                    });
                }
            }
        }
    }

    public void onToolDataSelected(ToolDataItem item) {
    }

    public final void setColorInput(EditText editText) {
        colorInput = editText;
    }

    public final void setTextShadowParam(Triple<String, String, String> data) {
        getStateManager().setRangeLimit(data);
    }

    public final int getFontSizeLimit() {
        // International builds use maxTextLength, and others use animDuration.
        return App.Companion.isInternational() ? maxTextLength : animDuration;
    }

    public final int getSelectionEnd() {
        return selectionEnd;
    }

    /* 切换到相邻的文本目标，并保存当前输入 */
    public final void switchTextTarget(int offset) {
        // Moving runs only while the target stays inside [0, textCount). An offset that would step
        // past either end does nothing, and nothing is saved.
        int target = cachedStatus + offset;
        if (target >= 0 && target < getStateManager().getTextCount()) {
            EditText input = this.colorInput;
            Editable text;
            String current;
            if (input != null && (text = input.getText()) != null) {
                current = text.toString();
            } else {
                current = null;
            }
            String next = "";
            String saved = current == null ? "" : current;
            // The current input is stored under the old index before the index moves, so the text
            // typed for that target is kept. A null input is stored as "".
            getStateManager().getTextContents().put(cachedStatus, saved);
            cachedStatus = target;
            String stored = (String) getStateManager().getTextContents().get(target);
            if (stored != null) {
                next = stored;
            }
            EditText targetInput = this.colorInput;
            if (targetInput != null) {
                // The watcher is removed while the stored text is set programmatically, so that
                // setText does not report back as a user edit. It is added again afterwards.
                targetInput.removeTextChangedListener(textWatcher2);
                targetInput.setText(next);
                EditTextUtils.moveCursorToEnd(targetInput);
                targetInput.setOnFocusChangeListener(focusListener);
                targetInput.addTextChangedListener(textWatcher2);
            }
            updateTextContent(next);
            CustomWeightTextView targetTip = this.sizeText;
            if (targetTip != null) {
                // The tip shows the index counted from one, so target 0 is shown as "1".
                targetTip.setText(ResUtils.getString2(StringIds.str_text_target_tip, String.valueOf(target + 1)));
            }
            updateTextCount(next.length());
            updatePageArrows(target, getStateManager().getTextCount());
        }
    }

    public final void applySignedWatermark(ToolDataItem item) {
        String signedPath = item.signedPath;
        boolean server = item.isServer();
        JsonElement signedSnapshot = item.signedSnapshot;
        SignedType signedType = item.signedType;
        JsonElement signedLayout = item.signedLayout;
        JsonElement signedSize = item.signedSize;
        String name = item.name;
        String colorHex = item.colorHex;

        // A non-empty signed path takes the image or text branch. Otherwise the snapshot is used,
        // if there is one.
        if (signedPath.length() > 0) {
            WaterMarkItem item1 = new WaterMarkItem(null, null, null, null, null, null, null, null, null, null, 0.0f, 2047, null);
            File file = new File(signedPath);
            String name1 = FileUtils.getNameExt(FileHelper.getFileName2(signedPath));
            // 获取Logo文件存储目录
            File file1 = getLogoFile();
            // 判断签名图片文件是否存在
            if (file.exists()) {
                // **图片签名处理**
                showLoadingDialog();

                // 生成带临时前缀的新文件名
                File file2 = new File(file1, FileUtils.getTempFilePrefix() + name1);
                String absolutePath = file2.getAbsolutePath();
                // 获取图片的相对路径
                String relativePath = FileHelper.getImageRelativePath(absolutePath);
                // 复制原图片到新文件
                if (FileUtils.copyFile(file, file2)) {

                    // Only non-server files are deleted once they have been copied.
                    if (!server) {
                        FileUtils.deleteFile(file);
                    }
                    EditorFabricBaseFragment fragment = this;
                    Consumer<String> applyUploaded = s5 ->
                    applyWaterMarkImage(fragment, server, absolutePath, item1, relativePath, s5);

                    Function1<Pair<String, String>, Unit> callback = p -> {
                        String uploadedId = p.getFirst();
                        String message = p.getSecond();
                        // A non-empty message is shown, and the uploaded id is still applied after
                        // it.
                        if (message != null && message.length() != 0) {
                            showMessage(message);
                        }
                        applyUploaded.accept(uploadedId);
                        return Unit.INSTANCE;
                    };
                    uploadImageBy(absolutePath, relativePath, callback);

                } else {
                    onCopyFailed();
                }

            } else {
                // **文字签名处理**

                item1.setSvg(signedPath);
                item1.setTextLayout(signedLayout);
                item1.setUnitSize(signedSize);
                // 设置单元模式
                String mode;
                switch (signedType) {
                    // Only the full signed type tiles the watermark. Every other type is drawn
                    // once.
                    case SIGNED_FULL:
                        mode = "tiled";
                        break;
                    default:
                        mode = "single";
                        break;
                }
                item1.setMode(mode);
                // 签名文字内容
                item1.setText(name);
                // 设置文字颜色
                if (colorHex.length() > 0) {
                    item1.setTextColor(colorHex);
                }

                item1.setWatermarkType("svg");
                applyWatermark(item1);
            }
        } else if (signedSnapshot != null) {
            // **快照水印处理**
            String json = signedSnapshot.toString();

            // 将快照数据解析为水印配置对象
            WaterMarkItem item1 = (WaterMarkItem) JsonUtils.fromJson2(json, WaterMarkItem.class);
            if (item1 != null) {
                CharSequence fontFamily = item1.getFontFamily();
                if (fontFamily != null && fontFamily.length() != 0) {
                    // 将字体族名称添加到待加载字体列表中
                    ((Set) pendingFontIds).add(fontFamily);
                    loadPendingFonts();
                }
            }
            // **直接应用水印快照**
            evaluateWatermark(json);
        }
    }

    /* 类型为1时隐藏视图，否则显示 */
    public final void updateVisibilityByType(View view, int type) {
        if (view != null) {
            // Type 1 hides the view, and any other type shows it. A null view is ignored.
            view.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public final void setCurrentTextIndex(int i) {
        cachedStatus = i;
    }

    public final DtoReqImageEraseGen.EraseType mapEraseType(int labelRes) {
        // Any label that does not match maps to OBJECT.
        return labelRes == StringIds.str_word ? DtoReqImageEraseGen.EraseType.TEXT
                : labelRes == StringIds.str_watermark ? DtoReqImageEraseGen.EraseType.WATERMARK
                : labelRes == StringIds.str_frame_pass ? DtoReqImageEraseGen.EraseType.PERSON
                : labelRes == StringIds.str_frame_other ? DtoReqImageEraseGen.EraseType.CLUTTER
                : DtoReqImageEraseGen.EraseType.OBJECT;
    }

    public final int getSelectionStart() {
        return selectionStart;
    }

    public final String parsePercentText(String value) {
            StringBuilder builder = new StringBuilder();

            // 遍历字符串中的每个字符
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);

                // 检查是否为数字（0-9）
                if ('0' <= ch && ch < ':') {
                    builder.append(ch);
                }
            }
            String digitsOnly = builder.toString();

            // 如果字符串为空，返回空字符串
            if (digitsOnly.length() == 0) {
                return "";
            }
            // 尝试将字符串转换为整数
            Integer intValue = StringsKt.toIntOrNull(digitsOnly);

            // 如果转换成功
            if (intValue != null) {

                // 限制在0-100之间并添加百分号
                return RangesKt.coerceIn(intValue.intValue(), 0, 100) + "%";
            }
            // 转换失败，返回空字符串
            return "";
    }

    public final void setFabricState(EditorCallJsHelper manager) {
        this.presenter = manager;
    }

    public final void setTabRecycler(CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView) {
        tabRecycler = customTypeRecyclerView;
        tabRecyclerView = customTypeRecyclerView;
    }

    public final void ensureStoragePermission() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A refresh is scheduled only while the keyboard is hidden.
        if (!KeyboardUtils.isKeyboardVisible(activity)) {
            withStoragePermission(() -> scheduleRefresh(this));
        }
    }

    /* 计算旧文本中被替换的区间 [起点, 终点) 以及新文本中对应的替换内容 */
    public final Triple<Integer, Integer, String> computeReplaceRange(String oldText, String newText, int start, int oldLength, int newLength) {
        // The start is clamped into the old text, so a start of -3 becomes 0 and a start of 99 on
        // a 10-char text becomes 10.
        int from = RangesKt.coerceIn(start, 0, oldText.length());
        String replacement = "";
        String removed;
        if (oldLength > 0) {
            // The removed span is cut at the old text's end. For example, oldText "abcdef" with
            // start 4 and oldLength 5 removes "ef", giving the half-open range [4, 6).
            removed = oldText.substring(from, RangesKt.coerceAtMost(oldLength + from, oldText.length()));
        } else {
            removed = "";
        }
        // The end is taken from the removed length rather than from oldLength, so it never points
        // past the old text.
        int to = RangesKt.coerceAtMost(removed.length() + from, oldText.length());
        if (newLength > 0) {
            // The replacement is read from the new text at the same start, with both bounds
            // clamped to the new text length. For newText "abXYZ", start 2 and newLength 3, it is
            // "XYZ". A zero newLength leaves it empty.
            replacement = newText.substring(RangesKt.coerceAtMost(from, newText.length()), RangesKt.coerceAtMost(newLength + from, newText.length()));
        }
        String normalized = EditTextUtils.normalizeText(replacement);
        return new Triple<>(from, to, normalized);
    }

    /* 检查本地是否已有字体文件，存在时按需应用 */
    public final boolean loadFontFile(String id, boolean apply) {
        File cacheDir = FileUtils.getFontCacheDir();
        String existingPath = FileHelper.resolveFontPath(id + ".ttf", cacheDir != null ? cacheDir.getAbsolutePath() : null, false, null, 12, null);
        boolean found;
        // An empty resolved path counts as not found, the same as null.
        if (existingPath != null && existingPath.length() != 0) {
            if (apply) {
                setFontUri(id, FileHelper.toFileUri(existingPath));
            }
            found = true;
        } else {
            found = false;
        }
        return found;
    }

    public final Pair<Integer, Integer> getSelectionRange() {
        return new Pair<>(selectionStart, selectionEnd);
    }

    /**
     * Keeps a leading '#' and at most six hex digits of the input, upper-cased.
     */
    public final String filterHexInput(String input) {
        // Builds the result one character at a time; any character other than a hex digit, or a
        // '#' that is not the very first character, is dropped silently. Example: "#12ab34z9"
        // becomes "#12AB34".
        StringBuilder builder = new StringBuilder();
        // Upper-casing with Locale.ROOT means lower-case hex digits pass the 'A'..'F' check, and
        // the result does not depend on the device language.
        CharSequence upper = input.toUpperCase(Locale.ROOT);
        for (int index = 0; index < upper.length(); index++) {
            char ch = upper.charAt(index);
            if (ch == '#' && index == 0) {
                builder.append(ch);
            } else if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F')) {
                // Counts the digits already kept, leaving out the leading '#', so the limit is six
                // digits whether or not the input starts with '#'. Example: "ABCDEF12" becomes
                // "ABCDEF".
                int digits = 0;
                for (int i = 0; i < builder.length(); i++) {
                    if (builder.charAt(i) != '#') {
                        digits++;
                    }
                }
                // Once six digits are kept, later digits are skipped rather than ending the loop.
                // Extra input is cut off and never wraps around.
                if (digits < 6) {
                    builder.append(ch);
                }
            }
        }
        return builder.toString();
    }

    public final void setEditListener(ToolbarConfig toolbarConfig) {
        this.editListener = toolbarConfig;
        this.toolbarConfig = toolbarConfig;
    }

    public final void setBottomSheet(DynamicBottomSheetLayout dynamicBottomSheetLayout) {
        this.bottomSheet = dynamicBottomSheetLayout;
    }

    public final void hideLoading() {
        // Clears the wrapped state before disposing pendingTask, so the state resets even when
        // there is no pending task.
        getStateManager().setWrapped(false);
        DisposableUtils.dispose(this.pendingTask);
        super.hideLoading();
    }

    public final void requestRefresh() {
        PermissionUtils.requestStoragePermissionFragment(this, () -> onStoragePermissionGranted(this));
    }

    public final void exportOriginalImage() {
        getStateManager().setWrapped(true);
        getStateManager().setOneMinMode(true);
        // This builds the call handler.exportOriginalCallback('OneMinOriginal','jpeg',0.9). The
        // quality is formatted as a bare number, not quoted.
        Object[] args = new Object[]{"OneMinOriginal", "jpeg", Double.valueOf(0.9d)};
        String format = String.format("handler.exportOriginalCallback('%s','%s',%s)", Arrays.copyOf(args, args.length));
        evaluateJs(format);
    }

    public final void callAfterTask(Object result, Runnable task) {
        if (result instanceof Boolean) {
            // The brush image state is reset only when the result is a Boolean. The handler below
            // runs for every primary fragment no matter what type the result is.
            BaseFragment.hideBlur(this, this.brushImage, null, 2, null);
        }
        forEachPrimaryFragment(primary -> handleToolFragmentResult(this, result, task, primary));
    }

    public void onItemChanged(ToolDataItem item) {
        if (item.isCoverTpl) {
            List<String> items = item.getNames();
            // A cover template with no names does nothing. Only the first name is sent.
            if (items == null) {
                items = CollectionsKt.emptyList();
            }
            if (!items.isEmpty()) {
                sendContentToWeb(items.get(0), Source.API);
            }
        }
    }

    public final void setCurrentIndex(int index) {
        // The current index is saved as the last selected one before the equality check. Selecting
        // the same index again still overwrites the last selection.
        getStateManager().setLastSelectedIndex(getStateManager().getSelectedIndex());
        if (getStateManager().getSelectedIndex() == index) {
            return;
        }
        getStateManager().selectIndex(index);
    }

    public final void setWeightText(CustomWeightTextView customWeightTextView) {
        this.weightText = customWeightTextView;
    }

    public final void showOpacity(int opacity) {
        // The value is shown with a percent sign, so 80 appears as "80%".
        updateEditText$default(this, this.alphaEdit, opacity + "%", false, 4, null);
    }

    public final void updateTitleColorIcons(int checkedId) {
        // Checked ids other than black or white leave both icons as they are.
        if (checkedId == ViewIds.iv_cover_editor_title_color_black) {
            ImageView imageView = this.alignImage;
            if (imageView != null) {
                imageView.setImageResource(DrawableIds.layer_black_gray_oval_w2);
            }
            ImageView imageView2 = this.iconImage;
            if (imageView2 != null) {
                imageView2.setImageResource(DrawableIds.layer_white_oval_w2);
            }
        } else if (checkedId == ViewIds.iv_cover_editor_title_color_white) {
            ImageView imageView3 = this.alignImage;
            if (imageView3 != null) {
                imageView3.setImageResource(DrawableIds.layer_black_oval_w2);
            }
            ImageView imageView4 = this.iconImage;
            if (imageView4 != null) {
                imageView4.setImageResource(DrawableIds.layer_white_gray_oval_w2);
            }
        }
    }

    public final void exportPersonOriginal() {
        // Unlike exportOriginalImage, this sets the undo state instead of the wrapped state, and
        // clears the cached status before the export call.
        getStateManager().setUndoEnabled(true);
        getStateManager().setPersonMode(true);
        clearCachedStatus();
        Object[] args = new Object[]{"PersonOriginal", "jpeg", Double.valueOf(0.9d)};
        String format = String.format("handler.exportOriginalCallback('%s','%s',%s)", Arrays.copyOf(args, args.length));
        evaluateJs(format);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onExtraToolItem(ToolDataItem item) {
    }

    public final void setTextState(EditorViewModel editorViewModel) {
        this.activityEditorViewModel = editorViewModel;
    }

    public final void setCoverState(ShangViewModel shangViewModel) {
        this.coverState = shangViewModel;
    }

    /**
     * Applies the colour to the target chosen by the current colour type.
     */
    public final void applyColorValue(String color, int opacity, boolean commit) {
        ColorType type = getStateManager().getColorType();
        // When no colour type is selected, nothing is applied.
        if (type == null) {
            return;
        }
        switch (type) {
            case COLOR_TEXT:
                applyTextFill(color, opacity, commit);
                break;
            case COLOR_BG:
                applyBackgroundColor(color, opacity, commit);
                break;
            case COLOR_STROKE:
                updateStrokeAlpha(color, opacity, commit);
                break;
            case COLOR_HIGHLIGHT:
                applyHighlightColor(this, opacity, color);
                break;
            default:
                break;
        }
    }

    // ---- Helpers that callers use and no piece held (written with the merge).

    /** The fid of the work being edited; ExportFileManager builds its folders from it. */
    public static final String cachedNameOf(EditorFabricBaseFragment fragment) {
        return fragment.workId;
    }

    /** Path of the last material file copied for upload. */
    public static final String savedFilePathOf(EditorFabricBaseFragment fragment) {
        return access$getSavedPath(fragment);
    }

    public static final MineViewModel getMineViewModel(EditorFabricBaseFragment fragment) {
        return access$getMineViewModel(fragment);
    }

    public static final MineViewModel mineViewModelOf(EditorFabricBaseFragment fragment) {
        return access$getMineViewModel(fragment);
    }

    public static final void dismissLoading(EditorFabricBaseFragment fragment) {
        fragment.dismissLoadingDialog();
    }

    public static final void hideLoading(EditorFabricBaseFragment fragment) {
        fragment.hideLoading();
    }

    /**
     * Runs action for every tool page attached to the editor (the second-level tools and the
     * pages of its pagers), as (index, page) pairs; a page that is no BaseFragment is passed as
     * null.
     */
    public final void forEachPrimaryFragment(Consumer<Pair<Integer, BaseFragment>> action) {
        if (!isAdded()) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment page = fragments.get(i);
            action.accept(new Pair<>(i, page instanceof BaseFragment ? (BaseFragment) page : null));
        }
    }

    /** Like forEachPrimaryFragment, one level down: the pages inside those tool pages. */
    public final void forEachSecondaryFragment(Consumer<Pair<Integer, BaseFragment>> action) {
        if (!isAdded()) {
            return;
        }
        int index = 0;
        for (Fragment parent : getChildFragmentManager().getFragments()) {
            if (!parent.isAdded()) {
                continue;
            }
            for (Fragment page : parent.getChildFragmentManager().getFragments()) {
                action.accept(new Pair<>(index++, page instanceof BaseFragment ? (BaseFragment) page : null));
            }
        }
    }

    /** Uploads a new tool material file; callback gets (uploaded object id or null, message). */
    public final void uploadPrimaryMaterial(String filePath, String objectId, Function1<Pair<String, String>, Unit> callback) {
        uploadMaterialFile(filePath, objectId, callback);
    }

    /** Uploads a new material file of any other type; callback as for uploadPrimaryMaterial. */
    public final void uploadSecondaryMaterial(String filePath, String objectId, Function1<Pair<String, String>, Unit> callback) {
        uploadMaterialFile(filePath, objectId, callback);
    }

    private void uploadMaterialFile(String filePath, String objectId, Function1<Pair<String, String>, Unit> callback) {
        EditorViewModel viewModel = this.editorViewModel;
        if (viewModel == null) {
            callback.invoke(new Pair<>(null, null));
            return;
        }
        // Materials belong to no work, so no fid; listener, fail handler, LiveData and consumer
        // take their defaults (mask 8 | 16 | 32 | 64).
        LiveData<Pair<String, List<String>>> result = EditorViewModel.uploadImages$default(viewModel,
                CollectionsKt.listOf(filePath), CollectionsKt.listOf(objectId), "", null, null, null, null, 120, null);
        result.observe(getViewLifecycleOwner(), value -> {
            List<String> uploaded = value != null ? value.getSecond() : null;
            String uploadedId = uploaded != null && !uploaded.isEmpty() ? uploaded.get(0) : null;
            callback.invoke(new Pair<>(uploadedId, value != null ? value.getFirst() : null));
        });
    }

    // Accessors that the pieces call under other names (one field or object behind each group).

    /** Page modes and pending results of the editor; the one state manager. */
    public final EditorStateManager getEditorState() {
        return getStateManager();
    }

    /** The text/colour edit state (the fresh ImageEditState of toolHelperLazy). */
    public final ImageEditState getEditState() {
        return (ImageEditState) toolHelperLazy.getValue();
    }

    public final ImageEditState getImageEditState() {
        return getEditState();
    }

    /** An AI erase request; the result goes to eraseObserver. */
    public final void requestEraseImage(DtoReqImageEraseGen gen) {
        eraseImage(gen);
    }

    /** An AI modify-text request; the result goes to editTextObserver. */
    public void requestEditTextImage(DtoReqImageEditTextGen gen) {
        editImageText(gen);
    }

    /** Hands the result and task to the primary tool pages (= callAfterTask). */
    public void callAfterSave(Boolean result, Runnable task) {
        callAfterTask(result, task);
    }

    /** Folder where object images are looked up by id (results are downloaded there too). */
    public final File getCoverPreviewFile() {
        return getCoverFile();
    }

    /**
     * An accepted edit result (erase / modify text): the canvas image imageId shows the file at
     * imagePath; objectId goes along when non-empty.
     */
    public final void applyEditResult(String imageId, String imagePath, String objectId) {
        scheduleImageUpdate(imageId, imagePath, objectId);
    }

    public final EditorViewModel getEditorVm() {
        return editorViewModel;
    }

    public final EditorViewModel getEditorViewModel() {
        return editorViewModel;
    }

    public final EditorCallJsHelper getEditorStateHelper() {
        return presenter;
    }

    public final EditorCallJsHelper getObjectActions() {
        return presenter;
    }

    public final ToolbarConfig getLayerState() {
        return editListener;
    }

    public final WorkViewModel getToolbarStateHelper() {
        return workViewModel;
    }

    public final void setColorState(WorkViewModel viewModel) {
        this.workViewModel = viewModel;
    }

    public final void setSizeState(AiGenViewModel viewModel) {
        this.aiGenViewModel = viewModel;
    }

    /** The work's file locations (export, temp, backup and work directory). */
    public final ExportFileManager getFileHelper() {
        return (ExportFileManager) exportFileManagerLazy.getValue();
    }

    public final File getWorkDir() {
        return getFileHelper().getWorkDir();
    }

    public final Map<String, File> getImageFileMap() {
        return fileCache;
    }

    public final Map<String, FileOutputStream> getOutputStreamMap() {
        return openStreams;
    }

    public final String getWorkId() {
        return workId;
    }

    public final String getFid() {
        return workId;
    }

    public final String getFileId() {
        return workId;
    }

    /** The "from" argument of the page is the edit mode. */
    public final void setFrom(String from) {
        setEditMode(from);
    }

    public final boolean isDesignMode() {
        return Intrinsics.areEqual(editMode, "design");
    }

    public final boolean isEmptySizeEditor() {
        return Intrinsics.areEqual(editMode, "empty_size");
    }

    public final boolean isNoSaveMode() {
        return Intrinsics.areEqual(editMode, "no_save");
    }

    // Forwarders to the tool panels (the pages of the primary pager), under the names the pieces use.

    /** The HD panel's state: type (0 click, 2 failed ...) or a state string such as "type_process". */
    public final void notifyHDUltraFragment(Integer type, String state) {
        notifyHdResult(type, state);
    }

    public static void notifyHDUltraFragmentDefault(EditorFabricBaseFragment fragment, Integer type, String state, int mask, Object marker) {
        notifyHDUltraFragment$default(fragment, type, state, mask, marker);
    }

    /** The erase panel's state, as for notifyHDUltraFragment. */
    public final void notifyEraseFragment2(Integer type, String state) {
        forEachPrimaryFragment(pair -> applyEraseNotify(type, state, pair));
    }

    /** An erase result (Boolean.FALSE = cancelled, Integer = area index); runnable runs before the panel hears of it. */
    public final void notifyEraseFragment(Object result, Runnable runnable) {
        forEachPrimaryFragment(pair -> handleToolFragmentResult(this, result, runnable, pair));
    }

    /** The modify-text panel's state, as for notifyHDUltraFragment. */
    public static void updateProcessStateDefault(EditorFabricBaseFragment fragment, Integer type, String state, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateProcessState");
        }
        fragment.notifyTextModifyResult((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : state);
    }

    /** The IP merge panel's state: success, type, state string (each null when left out). */
    public static void updateAiStatus$default(EditorFabricBaseFragment fragment, Boolean success, Integer type, String state, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateAiStatus");
        }
        fragment.notifyIpMergeResult((mask & 1) != 0 ? null : success, (mask & 2) != 0 ? null : type, (mask & 4) != 0 ? null : state);
    }

    /** Text panel bridges: open = showTextEditPanel(withContent, isEditing); close = closeSecondTool(apply, closeKeyboard). */
    public static void openTextPanel(EditorFabricBaseFragment fragment, boolean withContent, boolean isEditing, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openTextPanel");
        }
        fragment.showTextEditPanel((mask & 1) != 0 ? false : withContent, (mask & 2) != 0 ? false : isEditing);
    }

    public static void closeTextPanel(EditorFabricBaseFragment fragment, boolean apply, boolean closeKeyboard, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: closeTextPanel");
        }
        fragment.closeSecondTool((mask & 1) != 0 ? true : apply, (mask & 2) != 0 ? true : closeKeyboard);
    }

    // ---- Members that the pieces (and EditorCallJsHelper) call under names no piece declared
    // (compile-fix F4b). Each forwards to the one member that does the job.

    /** Set while the page processes an AI erase/modify request; statuses read it. */
    public boolean isProcessing;
    /** Set while an AI image (fusion) is being generated; statuses read it. */
    public boolean isGenerating;

    /** Sends one script to the editor page (through jsEntrance, else the web view). */
    public final void evaluateJs(String script) {
        callJsSimple(script);
    }

    public final void evaluateScript(String script) {
        callJsSimple(script);
    }

    public final void evalJs(String script) {
        callJsSimple(script);
    }

    /** Formats the script (the arguments are already escaped by the callers) and sends it. */
    public final void callJs(String format, Object... args) {
        callJsSimple(String.format(format, args));
    }

    public final void evaluateJavascript(String format, Object... args) {
        callJsSimple(String.format(format, args));
    }

    public final void log(Object... args) {
        logDebug(args);
    }

    public static final void logVarargs(EditorFabricBaseFragment fragment, Object... args) {
        fragment.logDebug(args);
    }

    /** Runs on the main thread (at once when already there). */
    public final void runOnUi(Runnable runnable) {
        ThreadUtil.runOnUiThread(runnable);
    }

    public final void postSafely(Runnable runnable) {
        postTask(runnable);
    }

    public final void postToHandler(Runnable runnable) {
        postTask(runnable);
    }

    public final void toast(String message) {
        showToastText(message);
    }

    public final void toast(int stringResId) {
        showToast(stringResId);
    }

    public final void showErrorToast(String message) {
        showErrorMessage(message);
    }

    /** The loading view of BaseFragment2 (hideLoading() here also clears the wrap state). */
    public final void showLoadingDialog() {
        showLoading();
    }

    public final void dismissLoadingDialog() {
        super.hideLoading();
    }

    public final void closeLoadingDialog() {
        super.hideLoading();
    }

    /** The brush-size slider of the modify-text tool. */
    public final boolean isSliderVisible() {
        return isPrimarySliderVisible();
    }

    /** The erase result ids (objectId, oriObjectId, oriId) the page reported. */
    public final void applyTextData(Triple<String, String, String> data) {
        getStateManager().setTextTriple(data);
    }

    /** The page finished an AI erase/modify/matting request; the processing flags end. */
    public final void onProcessFinished(boolean processing, boolean generating) {
        if (processing) {
            isProcessing = false;
        }
        if (generating) {
            isGenerating = false;
        }
    }

    /**
     * The modify-text panel's loading state: a Triple (count, action, index) of the drag
     * selection, or false to end its loading.
     */
    public final void setLoadingState(Object state) {
        forEachPrimaryFragment(pair -> {
            BaseFragment page = pair.getSecond();
            if (page instanceof SecondTextModifyFragment2) {
                page.onEvent(state);
            }
        });
    }

    /** Bit 2: the second argument is left out (it is never used). */
    public static void setLoadingState$default(EditorFabricBaseFragment fragment, Object state, Object unused, int mask, Object marker) {
        fragment.setLoadingState(state);
    }

    /** Undo/redo of the image editor page: the toolbar buttons are enabled as the page reports. */
    public final void updateUndoRedoState(boolean undoEnabled, boolean redoEnabled) {
        if (undoButton != null) {
            undoButton.setEnabled(undoEnabled);
        }
        if (redoButton != null) {
            redoButton.setEnabled(redoEnabled);
        }
    }

    public final void setUndoView(View view) {
        this.undoButton = view;
    }

    public final void setRedoView(View view) {
        this.redoButton = view;
    }

    public final View getUndoView() {
        return undoButton;
    }

    public final View getRedoView() {
        return redoButton;
    }

    public final void setLayerView(View view) {
        this.layerButton = view;
    }

    public final View getLayerView() {
        return layerButton;
    }

    // View and state accessors under the names the pieces use (each returns/sets the field of that name).

    public final ScrollEditText getTextEditor() {
        return textEditor;
    }

    public final CustomTypeRecyclerView<TabDataItem> getTabRecyclerView() {
        return tabRecyclerView;
    }

    public final void setWaterMark(WaterMarkItem value) {
        this.waterMark = value;
    }

    public final View getEditorContainer() {
        return editorContainer;
    }

    public final View getSaveButton() {
        return saveButton;
    }

    public final ImageView getClearImage() {
        return clearImage;
    }

    public final View getColorPanel() {
        return colorPanel;
    }

    public final View getColorPanel2() {
        return colorPanel2;
    }

    public final ImageView getConfirmButton() {
        return confirmButton;
    }

    public final View getFontPanel() {
        return fontPanel;
    }

    public final View getTextPanel() {
        return textPanel;
    }

    public final View getInputPanel() {
        return editContainer;
    }

    public final View getCancelButton() {
        return cancelButton;
    }

    public final int getCurrentTool() {
        return currentTool;
    }

    public final String getEditorUrl() {
        return editorUrl;
    }

    public final View.OnFocusChangeListener getFocusChangeListener() {
        return focusChangeListener;
    }

    public final int getMaxLines() {
        return maxLines;
    }

    public final int getPanelHeight() {
        return panelHeight;
    }

    public final int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public final String getTemplateId() {
        return templateId;
    }

    public final void setBottomToolList(CustomTypeRecyclerView<ImageTabDataItem> value) {
        this.bottomToolList = (CustomTypeRecyclerView<ImageTabDataItem>) value;
    }

    public final void setContentView(View value) {
        this.contentView = (View) value;
    }

    public final void setCoverView(View value) {
        this.coverView = (View) value;
    }

    public final void setSubtitleView(TextView value) {
        this.subtitleView = value;
    }

    public final void setTemplateId(String value) {
        this.templateId = value;
    }

    public final void setTextPanelView(View value) {
        this.textPanelView = (View) value;
    }

    public final void setTitleView(TextView value) {
        this.titleView = value;
    }

    public final void setWebContainer(FrameLayout value) {
        this.webContainer = (FrameLayout) value;
    }

    public final void setWebContainer(ViewGroup value) {
        this.webContainer = (FrameLayout) value;
    }

    // Views that bindViews (EditorFabricFragment) sets under these names; each getter reads what the setter stored.

    public ImageView blurBgView;

    public final void setBlurBgView(ImageView view) {
        this.blurBgView = view;
    }

    public final ImageView getBlurBgView() {
        return blurBgView;
    }

    public ImageView editClearView;

    public final void setEditClearView(ImageView view) {
        this.editClearView = view;
    }

    public final ImageView getEditClearView() {
        return editClearView;
    }

    public View editContainer;

    public final void setEditContainer(View view) {
        this.editContainer = view;
    }

    public final View getEditContainer() {
        return editContainer;
    }

    public ImageView editDoneView;

    public final void setEditDoneView(ImageView view) {
        this.editDoneView = view;
    }

    public final ImageView getEditDoneView() {
        return editDoneView;
    }

    public View editModifyContainer;

    public final void setEditModifyContainer(View view) {
        this.editModifyContainer = view;
    }

    public final View getEditModifyContainer() {
        return editModifyContainer;
    }

    public View fakeInputBox;

    public final void setFakeInputBox(View view) {
        this.fakeInputBox = view;
    }

    public final View getFakeInputBox() {
        return fakeInputBox;
    }

    public EditText inputEditText;

    public final void setInputEditText(EditText view) {
        this.inputEditText = view;
    }

    public final EditText getInputEditText() {
        return inputEditText;
    }

    public View leftIcon;

    public final void setLeftIcon(View view) {
        this.leftIcon = view;
    }

    public final View getLeftIcon() {
        return leftIcon;
    }

    public TextView leftText;

    public final void setLeftText(TextView view) {
        this.leftText = view;
    }

    public final TextView getLeftText() {
        return leftText;
    }

    public View mergeHistoryView;

    public final void setMergeHistoryView(View view) {
        this.mergeHistoryView = view;
    }

    public final View getMergeHistoryView() {
        return mergeHistoryView;
    }

    public TextView modifyCountView;

    public final void setModifyCountView(TextView view) {
        this.modifyCountView = view;
    }

    public final TextView getModifyCountView() {
        return modifyCountView;
    }

    public View primaryIconView;

    public final void setPrimaryIconView(View view) {
        this.primaryIconView = view;
    }

    public final View getPrimaryIconView() {
        return primaryIconView;
    }

    public NoSwipeViewPager primaryPager;

    public final void setPrimaryPager(NoSwipeViewPager view) {
        this.mainPager = view;
    }

    public final NoSwipeViewPager getPrimaryPager() {
        return primaryPager;
    }

    public View rightIcon;

    public final void setRightIcon(View view) {
        this.rightIcon = view;
    }

    public final View getRightIcon() {
        return rightIcon;
    }

    public TextView rightText;

    public final void setRightText(TextView view) {
        this.rightText = view;
    }

    public final TextView getRightText() {
        return rightText;
    }

    public View saveAiView;

    public final void setSaveAiView(View view) {
        this.saveAiView = view;
    }

    public final View getSaveAiView() {
        return saveAiView;
    }

    public View secondDownloadView;

    public final void setSecondDownloadView(View view) {
        this.secondDownloadView = view;
    }

    public final View getSecondDownloadView() {
        return secondDownloadView;
    }

    public CustomWeightTextView secondModifyTitle;

    public final void setSecondModifyTitle(CustomWeightTextView view) {
        this.secondModifyTitle = view;
    }

    public final CustomWeightTextView getSecondModifyTitle() {
        return secondModifyTitle;
    }

    public View secondSpaceView;

    public final void setSecondSpaceView(View view) {
        this.secondSpaceView = view;
    }

    public final View getSecondSpaceView() {
        return secondSpaceView;
    }

    public FrameLayout secondToolContainer;

    public final void setSecondToolContainer(FrameLayout view) {
        this.secondToolContainer = view;
    }

    public final FrameLayout getSecondToolContainer() {
        return secondToolContainer;
    }

    /** The tool pager (vp_edit_tool) is the sub pager that getSubPager reads. */
    public final void setSecondaryPager(NoSwipeViewPager view) {
        this.subPager = view;
    }

    public ImageView seeOriginView;

    public final void setSeeOriginView(ImageView view) {
        this.seeOriginView = view;
    }

    public final ImageView getSeeOriginView() {
        return seeOriginView;
    }

    public View spaceView;

    public final void setSpaceView(View view) {
        this.spaceView = view;
    }

    public final View getSpaceView() {
        return spaceView;
    }

    public CustomTextImageView stableToolView;

    public final void setStableToolView(CustomTextImageView view) {
        this.stableToolView = view;
    }

    public final CustomTextImageView getStableToolView() {
        return stableToolView;
    }

    public TextView titleTextView;

    public final void setTitleTextView(TextView view) {
        this.titleTextView = view;
    }

    public final TextView getTitleTextView() {
        return titleTextView;
    }

    public View topBarView;

    public final void setTopBarView(View view) {
        this.topBarView = view;
    }

    public final View getTopBarView() {
        return topBarView;
    }

    public CustomTypeRecyclerView<ImageTabDataItem> topToolList;

    public final void setTopToolList(CustomTypeRecyclerView<ImageTabDataItem> view) {
        this.topToolList = view;
    }

    public final CustomTypeRecyclerView<ImageTabDataItem> getTopToolList() {
        return topToolList;
    }

    /** Sends style properties of the selected text to the page (its text stays as it is). */
    public final void updateTextProperties(Map<String, ? extends Object> properties) {
        TextDataItem item = this.textData;
        if (item == null) {
            return;
        }
        evaluateJs(String.format("handler.setTextData(%s,'%s')", JsonUtils.toJsonTree2(properties), item.getId()));
    }

    public final void sendTextData(Map<String, ? extends Object> properties) {
        updateTextProperties(properties);
    }

    /** The tool list of the first-level toolbar (ctrv_tool) and the head list of a second-level tool. */
    public final CustomTypeRecyclerView<ImageTabDataItem> getPrimaryImageTabs() {
        return topToolList;
    }

    public final CustomTypeRecyclerView<ImageTabDataItem> getSecondaryImageTabs() {
        return bottomToolList;
    }

    /**
     * Uploads a file the page exported (objectId = its path relative to the work) into the work's
     * storage; callback gets (uploaded object id or null, message) as for uploadPrimaryMaterial.
     */
    public final void uploadWorkFile(String filePath, String objectId, Function1<Pair<String, String>, Unit> callback) {
        EditorViewModel viewModel = this.editorViewModel;
        if (viewModel == null) {
            callback.invoke(new Pair<>(null, null));
            return;
        }
        String fid = getFid();
        LiveData<Pair<String, List<String>>> result = EditorViewModel.uploadImages$default(viewModel,
                CollectionsKt.listOf(filePath), CollectionsKt.listOf(objectId), fid == null ? "" : fid, null, null, null, null, 120, null);
        result.observe(getViewLifecycleOwner(), value -> {
            List<String> uploaded = value != null ? value.getSecond() : null;
            String uploadedId = uploaded != null && !uploaded.isEmpty() ? uploaded.get(0) : null;
            callback.invoke(new Pair<>(uploadedId, value != null ? value.getFirst() : null));
        });
    }

    /** An exported original that replaces/saves the work image, then callback. */
    public static final void handleOriginalUpload(EditorFabricBaseFragment fragment, String filePath, String objectId, Function1 callback) {
        fragment.uploadWorkFile(filePath, objectId, callback);
    }

    /** An exported original for an AI edit (erase, modify text): uploaded first, then the request. */
    public static final void handleEditUpload(EditorFabricBaseFragment fragment, String filePath, String objectId, Function1 callback) {
        fragment.uploadWorkFile(filePath, objectId, p -> (Unit) callback.invoke(new Pair<>(p.getSecond(), p.getFirst())));
    }

    /** Shows or hides the first-level toolbar (hidden while a second-level tool is open). */
    public final void setToolbarVisible(boolean visible) {
        setToolbarCollapsed(!visible, true);
    }

    /** Bit 1: visible left out, the toolbar is hidden (the only callers open a second-level tool). */
    public static void setToolbarVisible$default(EditorFabricBaseFragment fragment, boolean visible, int mask, Object marker) {
        fragment.setToolbarVisible((mask & 1) != 0 ? false : visible);
    }

    /** Ends an erase run: the erase panel hears the result (TRUE done, FALSE failed/cancelled) after runnable. */
    public final void endErase(Boolean result, Runnable runnable) {
        notifyEraseFragment(result, runnable);
    }

    /** Bit 2: no runnable. */
    public static void endErase$default(EditorFabricBaseFragment fragment, Boolean result, Runnable runnable, int mask, Object marker) {
        fragment.endErase(result, (mask & 2) != 0 ? null : runnable);
    }

    // ---- E2: members the merged pieces call under these names (no piece declared them) ----

    /** Click on any bound view; the editor screen (EditorFabricFragment) handles it. */
    public void onViewClick(View view) {
    }

    /** The shared click listener: the colour plate's buttons, every other view to onViewClick. */
    public static final void onViewClicked(EditorFabricBaseFragment fragment, View view) {
        onColorPlateClick(fragment, view);
    }

    public static final void onColorInputFocusChange(EditorFabricBaseFragment fragment, View view, boolean hasFocus) {
        onColorFocusChange(fragment, view, hasFocus);
    }

    public static final void onAlphaInputFocusChange(EditorFabricBaseFragment fragment, View view, boolean hasFocus) {
        onAlphaFocusChange(fragment, view, hasFocus);
    }

    /** Hex colour input reduced to '#' and hex digits, upper case. */
    public static final String normalizeColorInput(EditorFabricBaseFragment fragment, String input) {
        return fragment.filterHexInput(input);
    }

    /** Alpha input reduced to a 0..100 percentage text such as "40%". */
    public static final String normalizeAlphaInput(EditorFabricBaseFragment fragment, String input) {
        return fragment.parsePercentText(input);
    }

    public static final void replaceInputText(EditorFabricBaseFragment fragment, EditText editText, String content, boolean moveCursor) {
        fragment.replaceColorEditText(editText, content, moveCursor);
    }

    /** Sets the field's text; with moveCursor the cursor goes behind the last character. */
    public final void replaceColorEditText(EditText editText, String content, boolean moveCursor) {
        if (editText == null) {
            return;
        }
        String text = content == null ? "" : content;
        editText.setText(text);
        if (moveCursor) {
            editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
        }
    }

    /** Sets the field's text; with selectAll the whole text is selected. */
    public final void applyEditText(EditText editText, String content, boolean selectAll) {
        if (editText == null) {
            return;
        }
        editText.setText(content == null ? "" : content);
        int length = editText.getText() != null ? editText.getText().length() : 0;
        if (selectAll) {
            editText.setSelection(0, length);
        } else {
            editText.setSelection(length);
        }
    }

    public static final boolean isValidColor(EditorFabricBaseFragment fragment, String color) {
        return fragment.isValidColor(color);
    }

    /** A complete colour is '#' and six hex digits (or eight with alpha). */
    public final boolean isValidColor(String color) {
        return color != null && color.matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})");
    }

    /** Applies colour plus alpha (0..100) to the selected text and records it. */
    public static final void applyColorAlpha(EditorFabricBaseFragment fragment, String color, int alpha) {
        fragment.applyColorValue(color, alpha, true);
    }

    public final EditText getAlphaInput() {
        return alphaEdit;
    }

    public final void collapseColorPanel() {
        setColorPanelVisible(false);
    }

    public final EditText getTextInput() {
        return textInputEdit;
    }

    public final ImageView getClearInputButton() {
        return clearTextImage;
    }

    public static final void showViews(EditorFabricBaseFragment fragment, View... views) {
        fragment.showViews(views);
    }

    public static final void hideViews(EditorFabricBaseFragment fragment, View... views) {
        fragment.hideViews(views);
    }

    public final boolean isWaterMarkEditing() {
        return getStateManager().isWatermarkEditing();
    }

    public final boolean isWatermarkEditing() {
        return getStateManager().isWatermarkEditing();
    }

    public final boolean isTextEditing() {
        return getStateManager().isTextEditing();
    }

    public final boolean isHighlightEditing() {
        return getStateManager().isEditingHighlight();
    }

    /** Keeps the item and sends its settings to the page. */
    public final void updateWaterMark(WaterMarkItem item) {
        setWaterMark(item);
        EditorCallJsHelper helper = this.presenter;
        if (helper != null && item != null) {
            helper.updateWatermarkSettings(item);
        }
    }

    public static final Triple computeTextChange(EditorFabricBaseFragment fragment, String oldText, String newText, int start, int before, int count) {
        return fragment.computeTextRange(oldText, newText, start, before, count);
    }

    /** (start, end, replacement) of one edit, in the old text's indexes. */
    public final Triple<Integer, Integer, String> computeTextRange(String oldText, String newText, int start, int before, int count) {
        return computeReplaceRange(oldText, newText, start, before, count);
    }

    /** Sends one text edit (replacement of start..end) of the selected text object to the page. */
    public static final void applyTextChange(EditorFabricBaseFragment fragment, String text, int start, int end, String objectId) {
        EditorCallJsHelper helper = fragment.presenter;
        if (helper != null && objectId != null) {
            helper.editTextContent(text, start, end, objectId);
        }
    }

    public final void updateTextCount(int length) {
        updateCountText(length);
    }

    public static final int getKeyboardOffset(EditorFabricBaseFragment fragment) {
        return fragment.keyboardHeight;
    }

    /** Lifts the view above the keyboard by offset pixels. */
    public static final void scrollToKeepVisible(EditorFabricBaseFragment fragment, View view, int offset) {
        if (view != null) {
            fragment.setBottomMargin(view, offset);
        }
    }

    public void onTabPageSelected(int position) {
        setCurrentTabIndex(position);
    }

    /** HD enhance result. */
    public static final void onFirstImageResult(EditorFabricBaseFragment fragment, Triple<List<DtoResImageInfo>, String, Integer> triple) {
        onEnhanceResult(fragment, triple);
    }

    /** Erase result. */
    public static final void onSecondImageResult(EditorFabricBaseFragment fragment, Triple<List<DtoResImageInfo>, String, Integer> triple) {
        onEraseResult(fragment, triple);
    }

    /** AI image result (modified text / object image). */
    public static final void onThirdImageResult(EditorFabricBaseFragment fragment, Triple<List<DtoResImageInfo>, String, Integer> triple) {
        onAiImageResult(fragment, triple);
    }

    /** Generated (fusion) image result. */
    public static final void onFourthImageResult(EditorFabricBaseFragment fragment, Triple<List<DtoResImageInfo>, String, Integer> triple) {
        onImageGenResult(fragment, triple);
    }

    public static final void runFirstDelayedTask(EditorFabricBaseFragment fragment) {
        fragment.requestRefresh();
    }

    public static final void runSecondDelayedTask(EditorFabricBaseFragment fragment) {
        fragment.dismissLoadingDialog();
    }

    /** Tells the cover panels the result (a Boolean) or else the state text. */
    public final void notifyCoverFragment(Boolean success, String state) {
        Object event = success != null ? success : state;
        forEachPrimaryFragment(pair -> {
            BaseFragment page = pair.getSecond();
            if (page != null && event != null) {
                page.onEvent(event);
            }
        });
    }

    /** Bit 1: no success value; bit 2: no state. */
    public static void notifyCoverFragmentDefault(EditorFabricBaseFragment fragment, Boolean success, String state, int mask, Object marker) {
        fragment.notifyCoverFragment((mask & 1) != 0 ? null : success, (mask & 2) != 0 ? null : state);
    }

    public final void reportEvent(String pageName, int titleRes, int descRes) {
        trackEvent(pageName, titleRes, descRes);
    }

    public final void reportEvent(String eventName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_name", eventName);
        StatsReporter.onEvent(eventName, map);
    }

    /** Shows (optionally with the keyboard) or hides the text input of the editor. */
    public final void setEditorVisibility(boolean show, boolean withKeyboard) {
        if (show) {
            showTextEditPanel(false, withKeyboard);
        } else {
            hideViews(textInputPanel, textEditorContainer);
            hideKeyboard(true);
        }
    }

    public final void setEditorVisibility(boolean show) {
        setEditorVisibility(show, false);
    }

    /** Bit 1: show defaults to true; bit 2: withKeyboard defaults to false. */
    public static void setEditorVisibilityDefault(EditorFabricBaseFragment fragment, boolean show, boolean withKeyboard, int mask, Object marker) {
        fragment.setEditorVisibility((mask & 1) != 0 ? true : show, (mask & 2) != 0 ? false : withKeyboard);
    }

    /** Applies the colour to what the current colour type targets (fill, stroke, background, highlight). */
    public final void applyColorByType(String color, int alpha, boolean force) {
        applyColorValue(color, alpha, force);
    }

    /** Bit 4: force defaults to false. */
    public static void updateColorTypeDataItem(EditorFabricBaseFragment fragment, String color, int alpha, boolean force, int mask, Object marker) {
        fragment.applyColorByType(color, alpha, (mask & 4) != 0 ? false : force);
    }

    public final void refreshEditor() {
        requestRefresh();
    }

    /** Text that a tool produced goes into the selected text. */
    public final void applyToolResult(String text) {
        updateTextContent(text);
    }

    /** Asks the page for its content; the answer goes to cb. */
    public final void fetchToolText(Consumer<String> cb) {
        EditorCallJsHelper helper = this.presenter;
        if (helper != null) {
            helper.getContent(cb::accept);
        }
    }

    /** Tells the tool pages a code (Integer) or else a state text. */
    public final void notifyToolFragment(Integer code, String state) {
        Object event = code != null ? code : state;
        forEachPrimaryFragment(pair -> {
            BaseFragment page = pair.getSecond();
            if (page != null && event != null) {
                page.onEvent(event);
            }
        });
    }

    /** Bit 1: no code; bit 2: no state. */
    public static void notifyToolFragmentDefault(EditorFabricBaseFragment fragment, Integer code, String state, int mask, Object marker) {
        fragment.notifyToolFragment((mask & 1) != 0 ? null : code, (mask & 2) != 0 ? null : state);
    }

    /** Random (free-hand) area selection of the erase tool; false means rectangle selection. */
    public boolean randomSelectMode;

    public final void setRandomSelectMode(boolean random) {
        this.randomSelectMode = random;
    }

    /** Shows the panel with its icon selected, then runs after. */
    public final void switchPanel(View panel, ImageView icon, Runnable after) {
        showViews(panel);
        selectViews(icon);
        if (after != null) {
            postDelayed(after, 0L);
        }
    }

    /** Ends a generate (IP merge) run: the merge panel hears the result after runnable. */
    public final void endGenerate(Boolean result, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
        notifyIpMergeResult(result, null, null);
    }

    /** Bit 2: no runnable. */
    public static void endGenerate$default(EditorFabricBaseFragment fragment, Boolean result, Runnable runnable, int mask, Object marker) {
        fragment.endGenerate(result, (mask & 2) != 0 ? null : runnable);
    }

    public final void startErase(DtoReqImageEraseGen gen) {
        eraseImage(gen);
    }

    /** Where an enhanced (HD) result is downloaded. */
    public final File getEnhanceFile() {
        return getFileHelper().getTempFile();
    }

    /** Where an erase result is downloaded. */
    public final File getEraseFile() {
        return getFileHelper().getTempFile();
    }

    public final File getImageDir() {
        return getWorkDir();
    }

    /** Where a fused (IP) result is downloaded: the work's merge history, which EditorMergeHistoryActivity lists. */
    public final File getExportFile() {
        return FileHelper.getMergeHistoryDir(getMergeHistoryFid());
    }

    /** The work the fusions are made in: its id as saved (the one just created, else the open one). */
    public final String getMergeHistoryFid() {
        return this instanceof EditorFabricFragment ? ((EditorFabricFragment) this).getWorkData().getFid() : getFileId();
    }

    /** Polls the generated images until done and downloads them (see downloadImages). */
    public final void loadGenImages(List<DtoResImageInfo> images, File folder, Runnable onFailure, Runnable onDone,
            Consumer<DtoResImageGenStatus> statusConsumer, Consumer<Pair<String, String>> resultConsumer) {
        downloadImages(images, folder, onFailure, onDone, statusConsumer, resultConsumer);
    }

    public final void generateImages(List<DtoResImageInfo> images, File folder, Runnable onFailure, Runnable onDone,
            Consumer<DtoResImageGenStatus> statusConsumer, Consumer<Pair<String, String>> resultConsumer) {
        downloadImages(images, folder, onFailure, onDone, statusConsumer, resultConsumer);
    }

    public final void requestAiImageStatus(List<DtoResImageInfo> images, File folder, Runnable onFailure, Runnable onDone,
            Consumer<DtoResImageGenStatus> statusConsumer, Consumer<Pair<String, String>> resultConsumer) {
        downloadImages(images, folder, onFailure, onDone, statusConsumer, resultConsumer);
    }

    /** A failed generate: restriction codes (VIP, points) open their pages. */
    public final void handleGenError(int code) {
        handleRestrictCode(code, getPageTag());
    }

    public final void handleAiResult(int code) {
        handleRestrictCode(code, getPageTag());
    }

    public final void onGenerateFailed(int code) {
        handleRestrictCode(code, getPageTag());
    }

    /** After an AI run the toolbar is shown again (and its state refreshed when asked). */
    public final void updateEditorState(boolean showToolbar, boolean refresh) {
        setToolbarCollapsed(!showToolbar, refresh);
    }

    public final void hideKeyboard() {
        hideKeyboard(true);
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public final void showKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the cover edit: apply keeps the typed text, closeKeyboard also drops the keyboard. */
    public final void clickCoverEditorDone(boolean apply, boolean closeKeyboard) {
        finishCoverEdit(apply, closeKeyboard);
    }

    public final void finishCoverEdit(boolean apply, boolean closeKeyboard) {
        if (apply) {
            EditorCallJsHelper helper = this.presenter;
            if (helper != null) {
                helper.applyChanges();
            }
        }
        hideViews(coverEditPanel);
        if (closeKeyboard) {
            hideKeyboard(true);
        }
    }

    /** Bit 2: closeKeyboard defaults to true. */
    public static void finishCoverEdit$default(EditorFabricBaseFragment fragment, boolean apply, boolean closeKeyboard, int mask, Object marker) {
        fragment.finishCoverEdit(apply, (mask & 2) != 0 ? true : closeKeyboard);
    }

    public final void hidePanel() {
        hideLayoutPanels(false);
    }

    public final void refreshTextPanel() {
        notifyTextFragment();
    }

    public final void updateHighlightView() {
        notifyTextFragment();
    }

    /** Leaves text and watermark editing. */
    public final void resetEditState() {
        getStateManager().setTextEditing(false);
        getStateManager().setWatermarkEditing(false);
    }

    public final void toggleEditorPanel(boolean show) {
        setEditorVisibility(show);
    }

    /** Shows or hides the cover's tool row; markChanged records that the cover changed. */
    public final void toggleCoverToolPanel(boolean show, boolean markChanged) {
        showCoverFirstToolContainer(show);
        if (markChanged) {
            getStateManager().setCoverChanged(true);
        }
    }

    /** Sends an action on the selected text element (with its properties) to the page. */
    public final void updateTextElement(String action, Map map) {
        String script = String.format("handler.updateTextElement('%s',%s)", action,
                JsonUtils.toJsonNoNulls(map != null ? map : new LinkedHashMap<>()));
        evaluateScript(script);
    }

    /** The text input got focus and is laid out: the cursor goes to the end. */
    public final void onFocusReady() {
        EditTextUtils.moveCursorToEndAndFocus(textInputEdit, true);
    }

    public final void addHighlightItem(ToolDataItem item) {
        applyToolItem(item);
    }

    public final void notifyTextModifyFragment(Object data, Runnable runnable) {
        forEachPrimaryFragment(pair -> onTextModifyFragment(data, this, runnable, pair));
    }

    /** Leaves crop mode of the cover image; exit true confirms the crop. */
    public final void coverExitCrop(boolean exit) {
        EditorCallJsHelper helper = this.presenter;
        if (helper != null && exit) {
            helper.cropConfirm();
        }
        getStateManager().setCropMode(false);
    }

    public void updateOpacity(Integer opacity) {
        if (opacity != null) {
            showOpacity(opacity);
        }
    }

    public final void onTextValueChanged(String text, int value) {
        updateTextCount(value);
        updateTextContent(text);
    }

    /** Styles (JSON) applied to start..end of the text object txtId. */
    public final void updateTextFormat(String txtId, int start, int end, String styles) {
        EditorCallJsHelper helper = this.presenter;
        if (helper != null) {
            helper.setTextStyles(styles, start, end, txtId);
        }
    }

    public final int getCurrentIndex() {
        return getStateManager().getSelectedIndex();
    }

    public final void applyTextAttributes(Map map) {
        updateTextProperties(map);
    }

    /** Opens the page's eyedropper. */
    public final void startEyedropper() {
        EditorCallJsHelper helper = this.presenter;
        if (helper != null) {
            helper.openColorPicker();
        }
    }

    public final void cancelColorPlate() {
        EditorCallJsHelper helper = this.presenter;
        if (helper != null) {
            helper.closeColorPicker();
        }
        setColorPanelVisible(false);
    }

    public final void confirmColorPlate() {
        confirmColorPick();
    }

    public final void onToolChanged(int index) {
        selectTab(index);
    }

    /** Marks the export as running before the page is asked for the image. */
    public final void prepareExport() {
        getStateManager().setExporting(true);
    }

    public final void setViewVisibility(View view, int state) {
        if (view != null) {
            view.setVisibility(state);
        }
    }

    public final void hideAll(View... views) {
        hideViews(views);
    }

    public final void showAll(View... views) {
        showViews(views);
    }

    public final void showCover(boolean show, boolean animate) {
        if (show) {
            showViews(coverLayout);
        } else {
            hideViews(coverLayout);
        }
    }

    public final void viewPagerOneScroll(NoSwipeViewPager pager, boolean swipeEnabled) {
        if (pager != null) {
            pager.setSwipeEnabled(swipeEnabled);
        }
    }

    /** Text made safe to put inside a quoted script argument. */
    public final String convertText(String text) {
        return EditTextUtils.escapeJs(text == null ? "" : text);
    }

    /** Shows or hides the done button; enabled says whether it can be pressed. */
    public final void visibleDone(boolean show, boolean enabled) {
        View done = getEditDoneView();
        if (done == null) {
            return;
        }
        if (show) {
            showViews(done);
        } else {
            hideViews(done);
        }
        done.setEnabled(enabled);
    }

    public final void showCoverTextInput(boolean show, boolean withKeyboard) {
        if (show) {
            showViews(textInputLayout);
            if (withKeyboard) {
                showKeyboard(getActivity(), textInputEdit);
            }
        } else {
            hideViews(textInputLayout);
            hideKeyboard(true);
        }
    }

    public final void setTextItem(TextDataItem item) {
        setTextData(item);
    }

    public final void applyTextToEditor(String text) {
        updateTextContent(text);
    }

    /** Shows the bottom panel lifted by bottomMargin (the keyboard), or hides it. */
    public final void updateBottomPanel(boolean visible, int bottomMargin) {
        if (bottomPanel == null) {
            return;
        }
        setBottomMargin(bottomPanel, visible ? bottomMargin : 0);
        if (visible) {
            showViews(bottomPanel);
        } else {
            hideViews(bottomPanel);
        }
    }

    public final void updateBottomPanel(boolean visible) {
        updateBottomPanel(visible, 0);
    }

    public final void setBottomPanelVisible(boolean visible) {
        updateBottomPanel(visible, 0);
    }

    public final void updateState(int state) {
        this.panelState = state;
    }

    public final void goneToolView(boolean gone, boolean animate) {
        if (gone) {
            hideViews(toolLayout);
        } else {
            showViews(toolLayout);
        }
    }

    public final void goneToolView2(boolean gone) {
        if (gone) {
            hideViews(toolTabView);
        } else {
            showViews(toolTabView);
        }
    }

    /** Adds one uploaded image to the canvas under its id. */
    public final void addImageLayer(String id, String imagePath, String objectId) {
        EditorCallJsHelper helper = this.presenter;
        if (helper != null && imagePath != null) {
            helper.insertImage(id != null ? id : objectId, objectId, imagePath);
        }
    }

    public final void openSecondToolAddText(boolean select) {
        switchToAddTextTool(select);
    }

    /** Registers the image as a material of the type (upload + create), then runs runnable. */
    public final void aiMaterialCreate(int materialType, String filePath, String method, boolean showProgress, Runnable runnable) {
        createMaterialFromText0(materialType, filePath, method, showProgress, runnable);
    }

    /** State 0 shows the view, 1 keeps its space (invisible), anything else removes it. */
    public final void setViewHiddenState(View view, int state) {
        if (view == null) {
            return;
        }
        if (state == 0) {
            view.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** Visibility the colour panel takes when a colour field gets focus. */
    public int visibleState = View.VISIBLE;

    public final void updateColorText(String color) {
        updateHexInput(color);
    }

    public final void updateAlphaText(int opacity) {
        showOpacity(opacity);
    }

    public final boolean isCoverViewShown(View view) {
        return isViewVisible(view);
    }

    /** Alignment of the cover title ("left", "center", "right"). */
    public final void setTitleAlign(String align) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("textAlign", align);
        updateTextProperties(map);
        updateAlignViews(align);
    }

    /** Fill colour of the cover title. */
    public final void setTitleColor(String color) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("fill", color);
        updateTextProperties(map);
        toggleTitleColor(color);
    }

    public final void selectAlignView(View view) {
        selectViews(view);
    }

    public final void deselectAlignViews(View... views) {
        unselectViews(views);
    }

    /** Runs the action once storage access is granted. */
    public final void runWithPermission(Runnable action) {
        PermissionUtils.requestStoragePermissionFragment(this, action);
    }

    public final void withStoragePermission(Runnable action) {
        PermissionUtils.requestStoragePermissionFragment(this, action);
    }

    public static final void onCoverAddText(EditorFabricBaseFragment fragment) {
        fragment.logCoverEvent("Make_cover_add_text", StringIds.Make_cover_add_text, StringIds.Make_cover_add_text_desc);
        fragment.switchToAddTextTool(true);
    }

    public static final void onCoverDesignGen(EditorFabricBaseFragment fragment) {
        fragment.openCoverExtraPage();
    }

    /** Sends the watermark's settings and applies them on the canvas. */
    public final void applyWatermark(WaterMarkItem item) {
        updateWaterMark(item);
        EditorCallJsHelper helper = this.presenter;
        if (helper != null) {
            helper.applyWatermarkSettings();
        }
    }

    public final void logCoverEvent(String pageName, int titleRes, int descRes) {
        trackEvent(pageName, titleRes, descRes);
    }

    public final void openAddImagePanel() {
        requestPhotoSelection();
    }

    public final void openThinkPanel() {
        openCoverExtraPage();
    }

    public final void openStickerPanel() {
        selectStickerTool();
    }

    /** True when the font is on the device (with download, a missing font is fetched and applied). */
    public final boolean fontResExist(String fontName, boolean download) {
        return loadFontFile(fontName, download);
    }

    public static final void onGenerateStart(EditorFabricBaseFragment fragment) {
        fragment.showLoadingDialog();
    }

    public static final void onGenerateStatus(EditorFabricBaseFragment fragment, DtoResImageGenStatus status) {
        String value = status != null ? status.getStatus() : null;
        if (Objects.equals(value, "QUEUEING")) {
            fragment.notifyIpMergeResult(null, null, "type_click");
        } else if (Objects.equals(value, "PROCESSING")) {
            fragment.notifyIpMergeResult(null, null, "type_process");
        }
    }

    public static final void onGenerateFinish(EditorFabricBaseFragment fragment) {
        onGenerateSuccess(fragment);
    }

    /** A downloaded generated image (name, path) goes onto the canvas. */
    public static final void onGenerateError(EditorFabricBaseFragment fragment, Pair pair) {
        onGeneratedImage(fragment, pair);
    }

    public final void refreshPreview(Boolean result, Runnable runnable) {
        endGenerate(result, runnable);
    }

    /** Bit 2: no runnable. */
    public static void refreshPreview$default(EditorFabricBaseFragment fragment, Boolean result, Runnable runnable, int mask, Object marker) {
        fragment.refreshPreview(result, (mask & 2) != 0 ? null : runnable);
    }

    public final void showProgress(int stringResId) {
        showLoadingRes(stringResId);
    }

    /** Asks the page for the current text; the answer (text, null) goes to cb. */
    /** The page's active object: cb gets (message, objectId), the message empty when the object may be used. */
    public final void observeTextChange(Consumer<Pair<String, String>> cb) {
        EditorCallJsHelper helper = this.presenter;
        if (helper != null) {
            helper.getActiveObject(json -> resolveCoverCallback(this, cb, json));
        }
    }

    /** The erase tool's click with the page's active image: (message, objectId), as for modify text. */
    public static final void onToolTextChanged(EditorFabricBaseFragment fragment, ToolDataItem item, Pair pair) {
        String error = (String) pair.getFirst();
        if (error != null && error.length() != 0) {
            fragment.showErrorMessage(error);
        } else {
            onEraseToolSelected(item, fragment, (String) pair.getSecond());
        }
    }

    public static final void onToolTextFetched(ToolDataItem item, EditorFabricBaseFragment fragment, String text) {
        if (text != null && text.length() != 0) {
            fragment.applyToolResult(text);
            notifyToolFragmentDefault(fragment, 0, null, 2, null);
        }
    }

    /** Clears the selected flag of every cached font. */
    public final void clearAllFontSelections() {
        for (List<RoomFontDataTb> fonts : fontCache.values()) {
            if (fonts != null) {
                for (RoomFontDataTb font : fonts) font.selected = false;
            }
        }
    }

    /** Drops the tab selections and the tab list's items. */
    public final void releaseTabs() {
        selectedTabs.clear();
        if (tabRecycler != null) {
            tabRecycler.setDatas(new ArrayList<>());
        }
    }

    /** Expands (or collapses) the bottom sheet; animate moves it smoothly. */
    public final void setBottomSheetExpanded(boolean expanded, boolean animate) {
        if (expanded) {
            showViews(bottomSheet);
        }
        setViewHeight(textPanelView, expanded ? textInputHeight : bottomSheetHeight);
    }

    /** Bit 2: animate defaults to true. */
    public static void setBottomSheetState(EditorFabricBaseFragment fragment, boolean expanded, boolean animate, int mask, Object marker) {
        fragment.setBottomSheetExpanded(expanded, (mask & 2) != 0 ? true : animate);
    }

    public static void refreshBottomSheet(EditorFabricBaseFragment fragment, boolean expanded, boolean animate, int mask, Object marker) {
        fragment.setBottomSheetExpanded(expanded, (mask & 2) != 0 ? true : animate);
    }

    /** Animates the view's height from one value to another. */
    public final void animateHeight(View view, int from, int to) {
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(animDuration > 0 ? animDuration : 200L);
        animator.addUpdateListener(animation -> setViewHeight(view, (Integer) animation.getAnimatedValue()));
        animator.start();
    }

    /** Fades the view in (state 0) or out (any other state, then gone). */
    public final void setViewVisibilityWithAnimation(View view, int state) {
        if (view == null) {
            return;
        }
        if (state == 0) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(animDuration > 0 ? animDuration : 200L).start();
        } else {
            view.animate().alpha(0f).setDuration(animDuration > 0 ? animDuration : 200L)
                    .withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }

    public static final void applyIpResult(Integer code, String result, Pair<Integer, BaseFragment> pair) {
        BaseFragment page = pair.getSecond();
        if (page instanceof SecondIpMergeFragment) {
            if (code != null) {
                page.onRefresh(code);
            } else if (result != null) {
                page.onRefresh(result);
            }
        }
    }

    /** Font size of the selected text, shown in the size control. */
    public final void applyFontSize(int size) {
        this.fontSize = size;
        if (sizeText != null) {
            sizeText.setText(String.valueOf(size));
        }
    }

    public final void applyTextAlign(String align) {
        updateAlignViews(align);
    }

    public final void applyFill(String fill) {
        toggleTitleColor(fill);
    }

    public static void setEditTextValue(EditorFabricBaseFragment fragment, EditText editText, String content, boolean moveCursor, int mask, Object marker) {
        replaceColorEditText$default(fragment, editText, content, moveCursor, mask, marker);
    }

    public static void updateEditText$default(EditorFabricBaseFragment fragment, EditText editText, String content, boolean moveCursor, int mask, Object marker) {
        replaceColorEditText$default(fragment, editText, content, moveCursor, mask, marker);
    }

    /** Starts the fusion request of the background and IP images and observes its result. */
    public static final void observeFusion(AiGenViewModel viewModel, EditorFabricBaseFragment fragment) {
        startFusion(viewModel, fragment);
    }

    /** Cover "recommended layout" tool: the tool item is applied like the other tool items. */
    public final void handleCoverItem(ToolDataItem item) {
        if (item != null) {
            applyToolItem(item);
        }
    }

    /** The first-level tool row (shown again when a second-level tool closes). */
    public final View getFirstToolLayout() {
        return toolLayout;
    }

    /** Points the image sourceUrl at its new file; params may carry the object id (= updateEditorImage). */
    public static final void updateImage(EditorFabricBaseFragment fragment, String sourceUrl, String imagePath, Map<String, String> params) {
        updateEditorImage(fragment, sourceUrl, imagePath, params);
    }

    /** The canvas image imageKey gets the file at imagePath (a replaced picture keeps its crop); objectId goes along. */
    public void replaceImage(String imageKey, String imagePath, String objectId) {
        scheduleImageReplace(imageKey, imagePath, objectId);
    }

    /** The watermark tool is open with its text page. */
    public final boolean isWatermarkText() {
        return getStateManager().isWatermarkOpen() && !getStateManager().isTextEditing();
    }

    /** Prepares the special (colour) tab: the colour panel opens for the current text colour. */
    public final void prepareSpecialTab() {
        setColorPanelVisible(true);
    }

    public static final void scrollToStart(EditorFabricBaseFragment fragment) {
        if (fragment.tabRecycler != null) {
            fragment.tabRecycler.scrollToPosition(0);
        }
    }

    public static final void scrollToTop(EditorFabricBaseFragment fragment) {
        if (fragment.tabRecycler != null) {
            fragment.tabRecycler.scrollToPosition(0);
        }
    }

    public final void refreshAfterDelay() {
        postDelayed(refreshRunnable, 100L);
    }

    /** Taps on the colour plate mask close the plate. */
    public final void onEmptyClick(View view) {
        cancelColorPlate();
    }

    public static final void applyColorValue(EditorFabricBaseFragment fragment, String color, int opacity) {
        fragment.applyColorValue(color, opacity, true);
    }

    public static final void exportOriginal(EditorFabricBaseFragment fragment) {
        fragment.exportOriginal();
    }

    public final void exportOriginalHighQuality() {
        startExportOriginal();
    }

    /** Marks the editor as being set up (loading shown) before an export of the original. */
    public final void prepareEditorInit() {
        getStateManager().setExporting(true);
        showLoadingDialog();
    }

    public final void postDelayedSafely(Runnable runnable, long delayMillis) {
        if (isAttachedAndAlive()) {
            postDelayed(runnable, delayMillis);
        }
    }

    public static final void onBackClick(EditorFabricBaseFragment fragment, View view) {
        fragment.onBackPressed();
    }

    public final void bindClickListeners2(View... views) {
        bindClickListeners(views);
    }

    /** The seek bar keeps its touches: the parent may not intercept them. */
    public final boolean onTouchParentIntercept(View view, MotionEvent event) {
        if (view != null && view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return false;
    }

    public final void updateProgressText(int progress) {
        if (progressText != null) {
            progressText.setText(String.valueOf(progress));
        }
    }

    /** Closes an open second-level page of a tool. */
    public static final void dismissSecondFragment(Pair pair) {
        Object page = pair.getSecond();
        if (page instanceof SecondBaseFragment) {
            SecondBaseFragment.dismiss$default((SecondBaseFragment) page, null, 1, null);
        }
    }

    public static final void dismissPrimaryFragment(Pair pair) {
        dismissSecondFragment(pair);
    }

    /** Exit dialog, left button: the work is saved. */
    public static final void onSaveClick(EditorFabricBaseFragment fragment, View view) {
        if (fragment.cursorLoader != null) {
            fragment.cursorLoader.dismiss();
        }
        fragment.onSaveClick();
    }

    /** Exit dialog, right button: leaves and runs the action. */
    public static final void onExitConfirmClick(EditorFabricBaseFragment fragment, Runnable action, View view) {
        if (fragment.cursorLoader != null) {
            fragment.cursorLoader.dismiss();
        }
        if (action != null) {
            action.run();
        }
    }

    public static final void onImagePicked(Consumer<String> cb, EditorFabricBaseFragment fragment, String path) {
        if (cb != null) {
            cb.accept(path);
        }
    }

    /** Debounced refresh of the text pages after colour or size changes. */
    public static final void syncTextState(EditorFabricBaseFragment fragment) {
        fragment.forEachPrimaryFragment(pair -> {
            BaseFragment page = pair.getSecond();
            if (page != null) {
                page.onRefresh(fragment.textData);
            }
        });
    }

    /** Selection range (start, end) of the text being edited. */
    public final kotlin.Pair<Integer, Integer> getSizeRange() {
        return new kotlin.Pair<>(getStateManager().getCursorStart(), getStateManager().getCursorEnd());
    }

    public static final void applyTextStyles(EditorFabricBaseFragment fragment, String textId, String styles) {
        fragment.log("text styles", textId, styles);
        fragment.notifyTextFragment();
    }

    /** Listens for the soft keyboard (registered in initKeyboardListener). */
    public KeyboardVisibilityObserver keyboardObserver;

    public final void dismissPopup() {
        if (editorPopup != null) {
            editorPopup.dismiss();
        }
    }

    /** After a picked colour the colour plate closes. */
    public static final void afterColorPick(EditorFabricBaseFragment fragment) {
        fragment.setColorPanelVisible(false);
    }

    /** Ends the text editing: the flag is cleared, the keyboard goes away and the toolbar comes back. */
    public final void finishEditing() {
        closeTextEditing();
        setToolbarVisible(true);
    }

    /** Opens the colour plate with the colour and alpha (nulls keep the plate's current values). */
    public final void showColorPalette(String color, Integer alpha) {
        setColorPanelVisible(true);
        if (color != null) {
            updateHexInput(color);
            if (colorPicker != null) {
                colorPicker.setColor(color);
            }
        }
        if (alpha != null) {
            showOpacity(alpha);
        }
    }

    public static final void showColorPaletteFor(EditorFabricBaseFragment fragment, int alpha, String color) {
        fragment.showColorPalette(color, alpha);
    }

    public final void runAfterPagersReady(Runnable runnable) {
        postNextFrame(runnable);
    }

    public final void runDeferred(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public final void updateTextElements(Map<String, ? extends Object> properties) {
        updateTextProperties(properties);
    }

    public final boolean isViewShown(View view) {
        return isViewVisible(view);
    }

    public final void hideLabel(TextView label) {
        hideViews(label);
    }

    public final void showLabel(TextView label) {
        showViews(label);
    }

    public final void applyHighlightItem(ToolDataItem item) {
        Map<String, Object> highlight = new LinkedHashMap<>();
        TextHighlightItem current = this.textHighlight;
        TextDataHighlight data = current != null ? current.getData() : null;
        // A chosen style brings its own type; a colour, thickness or opacity change keeps the text's.
        String type = item.getType().length() != 0 ? item.getType() : data != null ? data.getType() : null;
        if (type != null && type.length() != 0) {
            highlight.put("type", type);
        }
        RgbColor color = RgbColor.parser.parse(item.colorHex, true);
        if (color != null) {
            // The opacity (0 to 100) goes into the colour as its last two hex digits (RRGGBBAA).
            highlight.put("color", item.size >= 0 ? color.toHexString() + String.format("%02x", Math.round(item.size * 2.55f)) : item.colorHex);
        }
        highlight.put("strokeWidth", item.getStrokeWidth());
        updateTextProperties(MapsKt.mapOf(TuplesKt.to("highlight", highlight)));
    }

    /** Tells one tool page that the editor data changed. */
    public final void dispatchToFragment(Pair pair) {
        Object page = pair.getSecond();
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).onDataReady();
        }
    }

    public static final void applyPostedText(EditorFabricBaseFragment fragment, String text) {
        fragment.updateTextContent(text);
    }

    public final void showToast2(int stringResId) {
        showToast(stringResId);
    }

    public final void clearHighlightSelection() {
        EditorCallJsHelper helper = this.presenter;
        if (helper != null) {
            helper.clearTextEditSelections();
        }
    }

    public final void showHighlightError(String message) {
        showErrorMessage(message);
    }

    /** Leaves native text editing: the flag is cleared, the keyboard and the input row go away. */
    public final void closeTextEditing() {
        getStateManager().setTextEditing(false);
        hideSoftInput();
        hideViews(getInputPanel());
    }

    public final void runWhenReady(Runnable runnable) {
        postNextFrame(runnable);
    }

    public final void runAfterEditing(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** The editor opened a new work ("create"), not an existing one. */
    public final boolean isCreateMode(String mode) {
        return Objects.equals(mode, "create");
    }

    public static final void onEditorDataReceived(EditorFabricBaseFragment fragment, Consumer<String> cb, String data) {
        if (cb != null) {
            cb.accept(data);
        }
    }

    public final boolean isTopToolShown() {
        return isViewVisible(topToolView);
    }

    public final void hideColorPicker() {
        hideColorPicker(false);
    }

    public final void clearTextSelection() {
        clearHighlightSelection();
    }

    public final void trackPageView(String title) {
        reportEvent("\u7f16\u8f91\u5668-" + title);
    }

    public static final void trackToolUsage(EditorFabricBaseFragment fragment, String title) {
        fragment.trackPageView(title);
    }

    public final void applyTextContent(String text) {
        updateTextContent(text);
        if (textInputEdit != null) {
            replaceColorEditText(textInputEdit, text, true);
        }
    }

    public final void notifyModifyTextFragment2(Integer type, String state) {
        forEachPrimaryFragment(pair -> applyModifyTextNotify(type, state, pair));
    }

    public final void notifyIpMergeFragment(Boolean success, Integer type, String state) {
        notifyIpMergeResult(success, type, state);
    }

    public final void onExtraClick(View view) {
        onViewClick(view);
    }

    public final void switchTool(int index) {
        selectTab(index);
    }

    /** Crop opened again: the crop ratio is reset to the origin. */
    public static final void onCropReentered(EditorFabricBaseFragment fragment, Map map) {
        resetCropRatioWithOrigin(fragment, map);
    }

    /** Crop opened the first time: the page opens its crop with the origin. */
    public static final void onCropFirstEntered(EditorFabricBaseFragment fragment, Map map) {
        openImageCropWithOrigin(fragment, map);
    }

    public final void setTopMargin(View view, int topMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            view.setLayoutParams(params);
        }
    }
    // ---- E2 end ----

    // ---- E1c: default-argument bridges EditorFabricFragment calls through this class ----

    /** Bit 1: collapsed left out (false); the toolbar's enabled state follows. */
    public static void updateToolbar$default(EditorFabricBaseFragment fragment, boolean collapsed, int mask, Object marker) {
        fragment.setToolbarCollapsed((mask & 1) != 0 ? false : collapsed, true);
    }

    /** Bit 2: updateToolbar left out (true). */
    public static void updateToolbarDefault(EditorFabricBaseFragment fragment, boolean collapsed, boolean updateToolbar, int mask, Object marker) {
        fragment.setToolbarCollapsed((mask & 1) != 0 ? false : collapsed, (mask & 2) != 0 ? true : updateToolbar);
    }

    /** The first-level tool menu: shown unless hidden is set (bit 1: hidden left out, false). */
    public static void updateMenuDefault(EditorFabricBaseFragment fragment, boolean hidden, boolean animate, int mask, Object marker) {
        fragment.setFirstToolContainerVisible(!((mask & 1) != 0 ? false : hidden));
    }

    /** Collapses the bottom sheet of the tools (bit 1: animate left out). */
    public static void collapsePanel$default(EditorFabricBaseFragment fragment, boolean animate, int mask, Object marker) {
        DynamicBottomSheetLayout sheet = fragment.getBottomSheet();
        if (sheet != null) {
            sheet.hide();
        }
    }

    /** Both flags have no effect on the refresh itself. */
    public static void refreshEditor$default(EditorFabricBaseFragment fragment, boolean force, boolean withData, int mask, Object marker) {
        fragment.refreshEditor();
    }

    /** Shows the text input bar (bit 1: withKeyboard left out, false). */
    public static void showInputPanel$default(EditorFabricBaseFragment fragment, boolean withKeyboard, int mask, Object marker) {
        fragment.showViews(fragment.getInputPanel());
    }

    // ---- E2b: members the merged pieces call (no piece declared them) ----

    /** Erase result downloaded as (object id, file): the erased picture shows the file under that object id. */
    public static final void onEraseImageUpdated(EditorFabricBaseFragment fragment, Pair<String, String> pair) {
        String imageId = pair.getFirst();
        String imagePath = pair.getSecond();
        EditorBridge bridge = fragment.editorBridge;
        if (bridge != null && imagePath != null && imagePath.length() != 0) {
            updateEditorImage(fragment, fragment.getStateManager().sourceId, imagePath, Collections.singletonMap("objectId", imageId));
        }
    }

    /** Whether the work is being uploaded now; with showToast the user is told so. */
    public boolean isUploading(boolean showToast) {
        boolean uploading = this instanceof EditorFabricFragment && ((EditorFabricFragment) this).isUploading;
        if (uploading && showToast) {
            showToast(R.string.str_uploading_file);
        }
        return uploading;
    }

    /** A text object can't go to the AI while the work uploads or the network is off: cb gets true (busy) then. */
    public final void checkTextModifiable(String objectId, Consumer<Boolean> cb) {
        boolean busy = isUploading(false) || !checkNetwork(false);
        logDebug("checkTextModifiable", objectId, busy);
        cb.accept(busy);
    }

    /** Copies the image to targetPath; cb gets (targetPath, null) when it worked, else ("", message). */
    public final void saveImage(String sourcePath, String targetPath, Function1<Pair<String, String>, Unit> cb) {
        boolean copied = FileUtils.copyFile(sourcePath, targetPath);
        cb.invoke(copied ? new Pair<>(targetPath, null) : new Pair<>("", ResUtils.getString(StringIds.str_toast_load_file_error)));
    }

    /** Every keyboard change goes through the soft-input handling. */
    public static final void applyMode(EditorFabricBaseFragment fragment, int height) {
        fragment.onSoftInputHeightChanged(height);
    }

    /** Design mode: the cover's modify panel follows the keyboard while it is open. */
    public static final void applyHd(EditorFabricBaseFragment fragment, boolean isVisible, int height) {
        if (fragment.isViewVisible(fragment.modifyPanel)) {
            fragment.showModifyPanel(isVisible, height);
        }
    }

    /** Bits 4, 8, 16, 32: no failure action, done action, status consumer, result consumer. */
    public static void downloadImages$default(EditorFabricBaseFragment fragment, List images, File folder, Runnable onFailure, Runnable onDone,
            Consumer statusConsumer, Consumer resultConsumer, int mask, Object marker) {
        fragment.downloadImages(images, folder, (mask & 4) != 0 ? null : onFailure, (mask & 8) != 0 ? null : onDone,
                (mask & 16) != 0 ? null : statusConsumer, (mask & 32) != 0 ? null : resultConsumer);
    }

    /** Reports the tool's use under the event name, with the tool id. */
    public final void trackEvent(int toolId, String eventName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("event_name", eventName);
        map.put("tool_id", String.valueOf(toolId));
        StatsReporter.onEvent(eventName, map);
    }

    /** Text of the selected text object (null when there is none). */
    public final void loadTextContent(Consumer<String> cb) {
        TextDataItem item = this.textData;
        cb.accept(item != null ? item.getText() : null);
    }

    /** Fills the text input (the object's text, or the default text), listens to it again and opens the keyboard when editing. */
    public static final void onTextContentLoaded(boolean withContent, EditorFabricBaseFragment fragment, boolean isEditing, String content) {
        String text = withContent && content != null && content.length() != 0 ? content : fragment.defaultText;
        if (text == null) {
            text = "";
        }
        ScrollEditText input = fragment.textInput;
        if (input != null) {
            fragment.replaceColorEditText(input, text, true);
            input.addTextChangedListener(fragment.textInputWatcher);
            if (isEditing) {
                fragment.showKeyboard(fragment.getActivity(), input);
            }
        }
        fragment.updateTextCount(text.length());
    }

    /** The editor shows a work without saving it (preview). */
    public final boolean isPreviewMode() {
        return this instanceof EditorFabricFragment && ((EditorFabricFragment) this).isPreviewOnly();
    }

    /** Offline editing: nothing is uploaded. */
    public final boolean isOfflineMode() {
        return getStateManager().isOfflineEnabled();
    }

    public final void onKeyboardShow(int imeHeight) {
        saveKeyboardHeight(imeHeight);
    }

    public final void setBottomBarVisible(boolean visible) {
        if (visible) {
            showViews(bottomBar);
        } else {
            hideViews(bottomBar);
        }
    }

    /** Keyboard gone while a second-level tool is open: the colour inputs lose focus and the sheet shows again. */
    public final void restoreBottomLayout() {
        setViewHeight(colorKeyboardSpacer, 0);
        if (firstColorInput != null) {
            firstColorInput.clearFocus();
        }
        if (secondColorInput != null) {
            secondColorInput.clearFocus();
        }
        showViews(bottomSheet);
    }

    /** Keyboard gone with no editor input state: the keyboard spacers close. */
    public final void restoreBottomPanel() {
        setViewHeight(textKeyboardSpacer, 0);
        setViewHeight(highlightKeyboardSpacer, 0);
    }

    public final boolean isTextToolActive() {
        return getStateManager().isEditingText();
    }

    public final boolean isWatermarkToolActive() {
        return getStateManager().isEditingWatermark();
    }

    /** Records the editor keyboard state (the previous one is kept as the last state). */
    public final void setKeyboardState(int state) {
        EditorStateManager manager = getStateManager();
        manager.editorKeyboardLast = manager.editorKeyboardInt;
        manager.editorKeyboardInt = state;
    }

    /** HD save: the original is exported in high quality. */
    public final void saveHdImage() {
        exportOriginalHighQuality();
    }

    /** Undo, redo and layer buttons of the top bar. */
    public final void setEditButtonsVisible(boolean visible) {
        if (visible) {
            showViews(undoButton, redoButton, layerButton);
        } else {
            hideViews(undoButton, redoButton, layerButton);
        }
    }

    public final void setToolbarEnabled(boolean enabled) {
        View[] views = {toolbarView, toolbarExtraView, undoButton, redoButton};
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /** Folder of the work's object files. */
    public final File getObjectDir() {
        return getWorkDir();
    }

    /** Backup folder searched when an object is not in the work's folder. */
    public final File getBackupObjectDir() {
        return getFileHelper().getBackupDir();
    }

    /** Watermark images the page exports are kept with the work's files. */
    public final File getWatermarkDir() {
        return getWorkDir();
    }

    /** A watermark was saved as a material: the loading shown for it closes. */
    public static final void onWatermarkSaved(EditorFabricBaseFragment fragment, String objectId) {
        fragment.logDebug("watermark saved", objectId);
        fragment.hideLoadingDialog(true);
    }

    /** Copies of the images were uploaded under their ids. */
    public static final void onImagesUploaded(List newIds, List<String> uploadObjectIds, EditorFabricBaseFragment fragment) {
        fragment.logDebug("images uploaded", newIds, uploadObjectIds);
    }

    /** Uploads the image copies of the work; cb gets (error message or null, uploaded ids). */
    public final void uploadImages(List<String> imagePaths, List<String> objectIds, Function1<Pair<String, List<String>>, Unit> cb) {
        EditorViewModel viewModel = this.editorViewModel;
        if (viewModel == null) {
            return;
        }
        LiveData<Pair<String, List<String>>> data = EditorViewModel.uploadImages$default(viewModel, imagePaths, objectIds, getFileId(),
                null, null, null, null, 120, null);
        if (data != null) {
            data.observe(getViewLifecycleOwner(), new ObserverAdapter(cb));
        }
    }

    /** Rethrows any throwable without declaring it. */
    public static RuntimeException sneakyThrow(Throwable throwable) {
        throw EditorFabricBaseFragment.<RuntimeException>rethrow(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /** Bit 2: apply defaults to false. */
    public static boolean loadFontFileDefault(EditorFabricBaseFragment fragment, String id, boolean apply, int mask, Object marker) {
        return fragment.loadFontFile(id, (mask & 2) != 0 ? false : apply);
    }

    /** Saves the cover (export of the original). */
    public final void loadCoverAsync() {
        exportOriginalImage(this);
    }

    public final void hideCoverPanels() {
        hideViews(coverPanelView, coverToolPanel, coverEditPanel);
    }

    /** The cover's tool row. */
    public final void showCoverToolContainer(boolean visible) {
        if (visible) {
            showViews(cropView);
        } else {
            hideViews(cropView);
        }
    }

    /** The unscaled original kept beside a scaled image ("origin_" + name), else the image itself. */
    public final String getOriginalPath(String imagePath) {
        File file = new File(imagePath);
        File original = new File(file.getParentFile(), "origin_" + file.getName());
        return original.exists() ? original.getAbsolutePath() : imagePath;
    }

    public static final void hideToolbar(EditorFabricBaseFragment fragment) {
        fragment.hideColorPicker();
    }

    /** The modify-text tool's input panel (v_edit_modify_container) over the tool sheet shows or hides. */
    public final void toggleCoverViews(boolean show, boolean animate) {
        if (show) {
            showViews(editModifyContainer);
        } else {
            hideViews(editModifyContainer);
        }
    }

    /** The signature image was uploaded (or kept local): onWaterMarkImageReady saves it as a material and shows it. */
    public static final void applyWaterMarkImage(EditorFabricBaseFragment fragment, boolean server, String absolutePath, WaterMarkItem item,
            String relativePath, String uploadedId) {
        onWaterMarkImageReady(fragment, server, absolutePath, item, relativePath, uploadedId);
    }

    public final void onCopyFailed() {
        dismissLoadingDialog();
        showToast(StringIds.str_toast_copy_fail);
    }

    /** A watermark snapshot (JSON of a WaterMarkItem) is applied as it is. */
    public final void evaluateWatermark(String json) {
        WaterMarkItem item = (WaterMarkItem) JsonUtils.fromJson2(json, WaterMarkItem.class);
        if (item != null) {
            applyWatermark(item);
        }
    }

    public static final void scheduleRefresh(EditorFabricBaseFragment fragment) {
        fragment.refreshAfterDelay();
    }

    /** Storage may be read: the pending fonts are loaded from the font cache. */
    public static final void onStoragePermissionGranted(EditorFabricBaseFragment fragment) {
        fragment.loadPendingFonts();
    }

    /** Tells the page that the font file of the id is at uri. */
    public final void setFontUri(String id, String uri) {
        evaluateJs(String.format("handler.loadFont('%s','%s')", id, uri));
    }

    /** The canvas content (a work's or template's snapshot) goes to the page. */
    public final void sendContentToWeb(String content, Source source) {
        logDebug("sendContentToWeb", source);
        setContent(content, source);
    }

    public final void clearCachedStatus() {
        this.cachedStatus = 0;
    }

    /** Watcher that hands the text after each change to an action. */
    public static final class TextChangeWatcher implements TextWatcher {
        public final Consumer<String> action;

        public TextChangeWatcher(Consumer<String> action) {
            this.action = action;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            action.accept(editable != null ? editable.toString() : "");
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    }

    /** Typed text of the selected text object goes to the page, and the counter follows it. */
    public static final void onEditedText(EditorFabricBaseFragment fragment, String text) {
        fragment.updateTextContent(text);
        fragment.updateTextCount(text.length());
    }

    /** Typed watermark text goes into the watermark. */
    public static final void onWatermarkTextEdited(EditorFabricBaseFragment fragment, String text) {
        WaterMarkItem item = fragment.waterMark;
        if (item != null) {
            item.setText(text);
            fragment.updateWaterMark(item);
        }
    }

    /** A complete hex colour typed into a colour field is applied like a picked one. */
    public static final void onColorTextEdited(EditorFabricBaseFragment fragment, String text) {
        String color = fragment.filterHexInput(text);
        if (fragment.isValidColor(color)) {
            if (fragment.colorPicker != null) {
                fragment.colorPicker.setColor(color);
            }
            fragment.applyColorByType(color, fragment.getStateManager().getTextOpacity(), false);
        }
    }

    /** A text field that gets focus opens the keyboard for it. */
    public static final void onInputFocused(EditorFabricBaseFragment fragment, View view, boolean hasFocus) {
        if (hasFocus) {
            fragment.showKeyboard(fragment.getActivity(), view);
        }
    }
    // ---- E2b end ----

    /** State of the canvas for the tool panels: 0 = idle, 1 = an AI request is being processed or generated on it. */
    public int getCanvasState() {
        return isProcessing || isGenerating ? 1 : 0;
    }
}
