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
import kotlin.text.StringsKt;

/**
 * Shared base for the fabric-based cover editor screens. It holds the views, edit state, listeners
 * and LiveData observers that subclasses bind, and routes most callbacks through static helpers
 * that take the fragment explicitly.
 */
public abstract class EditorFabricBaseFragment extends BaseFragment {

    public static final class Companion {
        public Companion() {}
    }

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
    public View loadingView;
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
    public ThreadUtil pendingTask;
    public EditorCallJsHelper callJsHelper;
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

    static {
        // Read once when the class loads and shared by every instance.
        UiUtils dimenUtils = UiUtils.INSTANCE;
        EXPANDED_HEIGHT = dimenUtils.getExpandedHeight();
        COLLAPSED_HEIGHT = dimenUtils.getCollapsedHeight();
        PANEL_HEIGHT = dimenUtils.getPanelHeight();
        ITEM_HEIGHT = dimenUtils.getItemHeight();
        SPACING = dimenUtils.getSpacing();
    }

    public EditorFabricBaseFragment() {
        String defaultText = ResUtils.getString(R.string.str_input_default);
        defaultInputText = defaultText;
        // Four distinct codes, 1000 to 1003, tell the album, camera, crop and erase results apart.
        requestCodeAlbum = 1000;
        requestCodeCamera = 1001;
        requestCodeCrop = 1002;
        requestCodeErase = 1003;
        toolHelperLazy = LazyKt.lazy(EditorFabricBaseFragment$s.c);
        exportFileManagerLazy = LazyKt.lazy(() -> new ExportFileManager(new EditorFabricBaseFragment$r$b(this),
                EditorFabricBaseFragment$r$c.c, EditorFabricBaseFragment$r$d.c));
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
                    // currently selected object.
                    Triple change = EditorFabricBaseFragment.computeTextChange(EditorFabricBaseFragment.this, previousText, text, start, before, count);
                    int changeStart = ((Number) change.component1()).intValue();
                    int changeEnd = ((Number) change.component2()).intValue();
                    String changedText = (String) change.component3();
                    EditorFabricBaseFragment fragment = EditorFabricBaseFragment.this;
                    EditorFabricBaseFragment.applyTextChange(fragment, changedText, changeStart, changeEnd, fragment.getEditState().getSelectedObjectId());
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
                    EditorFabricBaseFragment.applyTextChange(fragment, changedText, changeStart, changeEnd, fragment.getEditState().getSelectedObjectId());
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
    }

    public static final void dispatchCoverReset(EditorFabricBaseFragment fragment) {
        notifyCoverFragmentDefault(fragment, Boolean.FALSE, null, 2, null);
    }

    public static final void onAddTextClicked(EditorFabricBaseFragment fragment) {
        fragment.reportEvent("Make_cover_add_text", R.string.Make_cover_add_text, R.string.Make_cover_add_text_desc);
        setEditorVisibilityDefault(fragment, false, true, 1, null);
    }

    public static final void handleToolFragmentResult(EditorFabricBaseFragment fragment, Object result, Runnable runnable, Pair pair) {
        ToolFragment toolFragment = (ToolFragment) pair.getSecond();
        if (toolFragment instanceof SecondEraseFragment) {
            boolean objectOrNull = DtoReqImageGenKt.isObjectOrNull(fragment.getEditState().getGenMode());
            // Only an exact Boolean.FALSE counts as a cancel. Null, TRUE and Integer results do
            // not clear the canvas.
            boolean isCancel = Objects.equals(result, Boolean.FALSE);
            boolean isIndex = result instanceof Integer;
            if (isCancel) {
                EditorCallJsHelper helper = fragment.callJsHelper;
                if (helper != null) {
                    helper.clearCanvas();
                }
                // The mode is reset only after a cancel, and only when the gen mode passes
                // isObjectOrNull.
                if (objectOrNull) {
                    EditorCallJsHelper modeHelper = fragment.callJsHelper;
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
                ((SecondEraseFragment) toolFragment).notifyResult(result);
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
}
