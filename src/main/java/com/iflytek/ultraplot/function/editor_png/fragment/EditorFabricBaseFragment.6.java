package com.iflytek.ultraplot.function.editor_png.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.base.ImageEditBaseFragment;
import app.dialog.CustomTipDialog;
import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ImageEditState;
import app.editor.jsbridge.ToolbarConfig;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.helper.AnalyticsHelper;
import app.util2.JsonUtils;
import app.util2.KeyboardVisibilityObserver;
import app.util2.ResUtils;
import app.util2.RgbColor;
import app.viewmodel.EditorViewModel;
import kotlin.collections.MapsKt;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.common.views.ColorPickerView;
import com.iflytek.ultraplot.core.constants.dto.req.CoverImageMode;
import com.iflytek.ultraplot.core.constants.pojo.ColorType;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextHighlightItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverExtraActivity;

import adapter.CropPagerAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import kotlin.jvm.internal.Lambda;
import app.ui.BaseViewHolder;

public abstract class EditorFabricBaseFragment extends ImageEditBaseFragment {

    public ImageView alignImage;

    public CoverImageMode coverImageMode;

    public CustomTypeRecyclerView<TabDataItem> toolRecyclerView;

    public String currentFid;

    public View alphaSection;

    public View contentView;

    public NoSwipeViewPager editorPager;

    public View auxView;

    public ImageView backImage;

    public TextView alphaLabel;

    public TextView colorLabel;

    public EditorCallJsHelper presenter;

    public View backButton;

    public String imagePath;

    public String resourceTag;

    public ToolbarConfig toolbarConfig;

    public long lastActionTime;

    public EditorViewModel toolViewModel;

    public WaterMarkItem waterMark;

    public TextDataItem textData;

    public TextHighlightItem textHighlight;

    public View editorContainer;

    public int cachedStatus;

    public int clickEditTool;

    public int alignment;

    public float bottomTranslationY;

    public CustomTipDialog cursorLoader;

    public View coverPanelView;

    public View colorPanel2;

    public ColorPickerView colorPicker;

    public View cropView;

    public View coverView;

    public View imageToolView;

    public View lineSpacingButton;

    public View footerView;

    public View headerView;

    public View editorContainer2;

    public View stylePanel;

    public View effectPanel;

    public ScrollEditText textInput;

    public View cancelButton2;

    public View alignLeftView;

    public View alignCenterView;

    public View alignRightView;

    public SeekBar opacitySeekBar;

    public TextView progressText;

    public ImageView iconImage;

    public final int popupRequestCode;

    public final kotlin.Lazy dataLazy;

    public Map<String, File> fileCache;

    public final int animDuration;

    public static final class Companion {

        public Companion() {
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
                        presenter2.replaceImage(relativePath, localPath);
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
        return getStateManager();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindCoverViews(View view) {
        this.cropView = view.findViewById(ViewIds.ll_cover_tool_bar);
        this.coverView = view.findViewById(ViewIds.cl_design_cover_panel);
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
                    EditorFabricBaseFragment.this.sendTextData(MapsKt.f(kotlin.TuplesKt.b("fontSize", progress)));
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
        RgbColor.Companion companion = RgbColor.companion;
        String value = null;
        RgbColor c = RgbColor.Companion.parse$default(companion, hex, false, 2, null);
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

        sendTextData(MapsKt.f(kotlin.TuplesKt.b("backgroundColor", value)));
        notifyTextFragment();
    }

    public void onImagePageSelected(int i) {
    }

    public final void requestBaseImage() {
        // The grid is shown before the script asks for the base image.
        getStateManager().setGridVisible(true);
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
        RgbColor.Companion companion = RgbColor.companion;
        String value = null;
        RgbColor parsed = RgbColor.Companion.parse$default(companion, hex, false, 2, null);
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

        sendTextData(MapsKt.f(kotlin.TuplesKt.b("fill", value)));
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
        String localeTag = getStateManager().getLocaleTag();
        // The two parts of the size range are passed to getTextStyles as its first two arguments.
        kotlin.Pair<Integer, Integer> sizeRange = getSizeRange();
        int i = sizeRange.b();
        int i2 = sizeRange.c();

        // The highlight is cleared on every call, even when there is no locale tag and nothing is
        // requested.
        this.textHighlight = null;

        // An empty locale tag skips the style request.
        if (localeTag.length() == 0) {
            return;
        }

        EditorCallJsHelper presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.getTextStyles(
                    i,
                    i2,
                    localeTag,
                    styles -> applyTextStyles(EditorFabricBaseFragment.this, localeTag, styles)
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

        EditorFabricBaseFragment$initRvEditor$layoutManager$1 layoutManager = new EditorFabricBaseFragment$initRvEditor$layoutManager$1(activity);

        CustomTypeRecyclerView<TabDataItem> r = this.toolRecyclerView;
        if (r != null) {
            r.setLayoutManager(layoutManager);
            // Item animations are turned off for the tool list.
            r.setItemAnimator(null);
            final class ToolHeadHolderFactory extends Lambda<BaseViewHolder<TabDataItem>> implements kotlin.jvm.functions.Function1<View, BaseViewHolder<TabDataItem>> {
                public ToolHeadHolderFactory() {
                    super(1);
                }

                @Override
                public final BaseViewHolder<TabDataItem> i(View itemView) {
                    return new EditorToolHeadViewHolder(itemView, EditorFabricBaseFragment.this);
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
            finishEditing();
        } else if (resId == DrawableIds.layer_tool_text_color_selector) {
            getStateManager().setColorType(colorType);

            String color = null;
            Integer alpha = null;

            TextDataItem currentText = this.textData;
            if (currentText != null) {
                switch (colorType) {
                    case COLOR_BG: {
                        RgbColor c = RgbColor.companion.parse(currentText.getBackgroundColor(), true);
                        if (c != null) {
                            color = c.toHexString();
                            // The stored alpha becomes a percent by truncation, so 0.505 gives 50,
                            // not 51. The palette then opens with it.
                            alpha = (int) (c.getAlpha() * 100);
                        }
                        break;
                    }
                    case COLOR_TEXT: {
                        RgbColor c = RgbColor.companion.parse(currentText.getFill(), true);
                        if (c != null) {
                            color = c.toHexString();
                            alpha = (int) (c.getAlpha() * 100);
                        }
                        break;
                    }
                    case COLOR_STROKE: {
                        RgbColor c = RgbColor.companion.parse(currentText.getStroke(), true);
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
            setupPager(this, pager, false, 2, null);
            ToolbarConfig config = this.toolbarConfig;
            if (config != null) {
                ArrayList<TabDataItem> tabs = config.getTabs();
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
}
