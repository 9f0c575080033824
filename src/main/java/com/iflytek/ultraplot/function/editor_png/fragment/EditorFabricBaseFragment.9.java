package com.iflytek.ultraplot.function.editor_png.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.tools.BaseFragment;

import com.google.gson.JsonElement;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DragSliderView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.dto.req.CoverImageMode;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageEraseGen;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqMaterialCreate;
import com.iflytek.ultraplot.core.constants.pojo.SignedType;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverExtraActivity;

import app.dialog.CustomTipDialog;
import app.dialog.VersionStatusDialog;

import app.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ToolbarConfig;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import app.res.DrawableIds;
import app.res.StringIds;

import app.storage.FileUtils;
import app.storage.KeyboardUtils;

import app.util2.EditTextUtils;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SafeJson;

import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;

public abstract class EditorFabricBaseFragment extends BaseFragment {
    public DragSliderView bottomSliderView;
    public DragSliderView fontSizeSlider;
    public String coverText;
    public View textEditorContainer;
    public CoverImageMode coverImageMode;
    public CustomTypeRecyclerView<TabDataItem> tabRecycler;
    public ScrollEditText textEditor;
    public String draftId;
    public View contentView;
    public DynamicBottomSheetLayout bottomSheet;
    public WebView webView;
    public String savedPath;
    public View auxView;
    public String objectId;
    public TextView tipTextView;
    public EditorCallJsHelper presenter;
    public ToolbarConfig editListener;
    public String currentFontName;
    public long lastActionTime;
    public int panelState;
    public AiGenViewModel cacheManager;
    public EditorViewModel dataLiveHolder;
    public TextDataItem textData;
    public int opacity;
    public int fontSize;
    public int selectionStart;
    public VersionStatusDialog colorSource;
    public int cachedStatus;
    public CustomTipDialog cursorLoader;
    public View boldButton;
    public View coverPanelView;
    public View colorPanel2;
    public ImageView backButton2;
    public View layerButton;
    public EditText colorInput;
    public CustomWeightTextView sizeText;
    public View colorPickerAnchor;
    public final int maxLines;
    public final Lazy fileHelperLazy;
    public final Map<String, Boolean> flagMap;
    public Set<String> pendingFontIds;
    public int selectionEnd;
    public final int maxTextLength;
    public final int animDuration;
    public final TextWatcher textWatcher2;
    public final View.OnFocusChangeListener focusListener;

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

    public final void setColorPanelVisible(boolean visible) {
        // 设置面板显隐状态
        if (visible) {
            showViews(colorPanel2);
        } else {
            hideViews(colorPanel2);
        }
    }

    public final void loadCoverWithSizeCheck() {
        // When HD saving is allowed, the size check is skipped.
        if (hdSaveAllowed) {
            loadCoverAsync();
        } else {
            requestSizeCheck((width, height) -> {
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
                            ignoreClickThird(view);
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
            String tempName = FileUtils.getTempPrefix() + fileName;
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
        Runnable failRunnable = () -> showAddFailToast(fragment);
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
        EditorFabricBaseFragment fragment = this;
        postSafely(() -> hideToolbar(fragment));
    }

    public final EditorCallJsHelper getPresenter() {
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
        int topMargin = statusBarHeight;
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
        postDelayed(() -> showTextEditor(fragment, name), 50L);
    }

    public final void applyTextPreview(boolean view) {
        kotlin.jvm.internal.Ref.BooleanRef ret = new kotlin.jvm.internal.Ref.BooleanRef();
        EditorFabricBaseFragment fragment = this;
        forEachPrimaryFragment(k -> onFragmentResult(ret, fragment, view, k));
    }

    public final ToolbarConfig getEditListener() {
        return editListener;
    }

    public final int getPanelState() {
        return panelState;
    }

    public final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                int viewId = view.getId();
                EditorFabricBaseFragment fragment = this;
                view.setOnClickListener(v -> onCoverToolClick(viewId, fragment, v));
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

            EditorViewModel viewModel = dataLiveHolder;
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
                            getDownloadingFonts().remove(fontId);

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
                File file2 = new File(file1, FileUtils.getTempPrefix() + name1);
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
                    uploadFile(absolutePath, relativePath, callback);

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
                return RangesKt.coerceIn(intValue, 0, 100) + "%";
            }
            // 转换失败，返回空字符串
            return "";
    }

    public final void setFabricState(EditorCallJsHelper manager) {
        this.presenter = manager;
    }

    public final void setTabRecycler(CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView) {
        tabRecycler = customTypeRecyclerView;
    }

    public final void ensureStoragePermission() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A refresh is scheduled only while the keyboard is hidden.
        if (!KeyboardUtils.isKeyboardVisible(activity)) {
            EditorFabricBaseFragment fragment = this;
            withStoragePermission(() -> scheduleRefresh(fragment));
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

    public final File getOutputFile() {
        return getFileHelper().getOutputFile();
    }

    public final Pair<Integer, Integer> getSelectionRange() {
        return new Pair<>(selectionStart, selectionEnd);
    }
}
