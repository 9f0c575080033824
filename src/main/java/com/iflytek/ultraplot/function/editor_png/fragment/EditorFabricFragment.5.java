package com.iflytek.ultraplot.function.editor_png.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import adapter.CropPagerAdapter;
import app.base.BaseFragment2;
import decoration.ItemSpaceDecoration;
import app.util2.ResUtils;
import app.util2.SafeJson;
import app.editor.jsbridge.EditorCallJsHelper;
import app.editor.jsbridge.ToolbarConfig;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.storage.FileUtils;
import app.tools.BaseFragment;
import app.tools.MattingFragment;
import app.tools.SecondEraseFragment;
import app.tools.SecondHDUltraFragment;
import app.tools.SecondPicPhotoFragment;
import app.util.CommonUtils;
import app.util.FileHelper;
import app.util.StatsReporter;
import app.util.StorageLimitDialogs;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.WorkViewModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkCreate;
import com.iflytek.ultraplot.core.constants.pojo.HDUltra;
import com.iflytek.ultraplot.core.constants.pojo.IPMerge;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.Matting;
import com.iflytek.ultraplot.core.constants.pojo.TextModify;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Toolbar items are routed to the JS bridge returned by getFabricState(). That bridge can be null,
 * so every call into it is guarded.
 */
public final class EditorFabricFragment extends EditorFabricBaseFragment {

    public int currentToolId;
    public View resolutionPanel;
    public TextView resolution1kButton;
    public boolean isEditorReady;
    public String currentFilePath;
    public final Consumer<String> resultConsumer;

    public static final class Companion {
        public Companion() {
        }
    }

    public final void startResolutionGeneration() {
        closeResolutionPanel();
        observeData(result -> onTextModifyClosed(result));
    }

    @Override
    public void onIpMergeItem(ToolDataItem item) {
        IPMerge ipMerge = item.ipMerge;
        String addPicPath = item.addPicPath;
        switch (ipMerge) {
            case START_MERGE:
                getStateManager().setMergeMode(true);
                requestBaseImage();
                break;
            case CLICK:
                // An empty path is ignored. addPicPath must be non-null here, or length() throws.
                if (addPicPath.length() > 0) {
                    getStateManager().setAddPicPath(addPicPath);
                    // The full path and its relative name are both stored before the image is
                    // inserted into the canvas.
                    getStateManager().setAddPicName(FileHelper.getImageRelativePath(addPicPath));
                    EditorCallJsHelper editorCallJsHelper = getFabricState();
                    if (editorCallJsHelper != null) {
                        editorCallJsHelper.insertIpImage(addPicPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void finishWithResult(String path, String fid) {
        Intent data = new Intent();
        data.putExtra("path", path);
        Activity activity = getActivity();
        // The result is set only while attached to an activity; exitEditor runs either way.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data);
        }
        exitEditor(fid);
    }

    public final void resetEditorState() {
        setCurrentIndex(-1);
        ScrollEditText scrollEditText = getTextEditor();
        if (scrollEditText != null) {
            // Listeners are detached before clearFocus, so clearing focus does not fire the focus
            // listener and later edits do not reach the watcher.
            scrollEditText.setOnFocusChangeListener(null);
            scrollEditText.removeTextChangedListener(getTextWatcher());
            scrollEditText.clearFocus();
        }
        ViewPager subPager = getSubPager();
        if (subPager != null) {
            subPager.setAdapter(null);
        }
        onEditorFocused();
        getStateManager().resetTextIndex(0);
        setViewHiddenState(getToolbarContainer(), 1);
        hideViews(getSubPager());
        showViews(getSecondToolViews());
        clearSecondTextStyle();
    }

    @Override
    public void onMattingItem(ToolDataItem item) {
        Matting matting = item.matting;
        int mattingSize = item.mattingSize;
        if (matting != Matting.NONE) {
            switch (matting) {
                case ERASE_START: {
                    getStateManager().setEraseActive(true);
                    setLayoutPanelVisible(true);
                    EditorCallJsHelper editorCallJsHelper = getFabricState();
                    if (editorCallJsHelper != null) {
                        editorCallJsHelper.startEraser();
                    }
                    break;
                }
                case ERASE_END: {
                    setLayoutPanelVisible(false);
                    EditorCallJsHelper editorCallJsHelper = getFabricState();
                    if (editorCallJsHelper != null) {
                        editorCallJsHelper.endEraser();
                    }
                    break;
                }
                case ERASE_PRO: {
                    EditorCallJsHelper editorCallJsHelper = getFabricState();
                    if (editorCallJsHelper != null) {
                        // The brush size from the item is forwarded only for ERASE_PRO; start and
                        // end ignore it.
                        editorCallJsHelper.setEraserOptions(mattingSize);
                    }
                    break;
                }
                case SOFT:
                    break;
                // Any value not handled above starts automatic erasing. NONE is filtered out
                // earlier, and SOFT does nothing.
                default: {
                    EditorCallJsHelper editorCallJsHelper = getFabricState();
                    if (editorCallJsHelper != null) {
                        editorCallJsHelper.aiAutoErase(5);
                    }
                    break;
                }
            }
        }
    }

    // Fills the "src" of an image (or image watermark) object from its cached file.
    public final void addSrcToImageObject(JsonObject obj, String fid) {
        String jsonStr = obj.toString();
        String type = SafeJson.getStringOrNull(jsonStr, "type");
        String watermarkType = null;
        String lowerType;
        if (type != null) {
            lowerType = type.toLowerCase(Locale.ROOT);
        } else {
            lowerType = null;
        }
        String rawWatermarkType = SafeJson.getStringOrNull(jsonStr, "watermarkType");
        if (rawWatermarkType != null) {
            watermarkType = rawWatermarkType.toLowerCase(Locale.ROOT);
        }
        // The object is updated only if its type is "image", or if it is a watermark type whose
        // watermarkType is "image". Both checks ignore case. Every other object is left untouched.
        if (!Objects.equals(lowerType, "image")
                && (!ToolbarConfig.Companion.isWatermarkType(lowerType) || !Objects.equals(watermarkType, "image"))) {
            return;
        }
        String id = SafeJson.getStringOrNull(jsonStr, "id");
        String objectId = "";
        if (id == null) {
            id = "";
        }
        String rawObjectId = SafeJson.getStringOrNull(jsonStr, "objectId");
        if (rawObjectId != null) {
            objectId = rawObjectId;
        }
        // A non-empty objectId wins; otherwise id is used, which may be empty. The remaining
        // arguments take the helper's defaults.
        String cachePath = FileHelper.resolveCacheFile$default(objectId.length() == 0 ? id : objectId, fid, false, null, false, 28, null);
        // "src" is set only when a cache file resolves, so objects without a cached copy keep
        // their existing src.
        if (cachePath != null && cachePath.length() != 0) {
            obj.addProperty("src", FileHelper.toFileUri(cachePath));
        }
    }

    public final void resetToolbarState() {
        getStateManager().setLayoutDirty(false);
        setFirstToolContainerVisible(true);
        // The second tool is reset only while the bottom sheet is shown.
        if (isBottomSheetShown()) {
            resetSecondTool$default(this, 0, 0, null, 7, null);
        }
    }

    public final void refreshFabric(boolean withData) {
        EditorFabricFragment fragment = this;
        Runnable runnable = () -> onFabricReady(fragment);
        // With data, onFabricReady runs only after loading, through onTextDataLoaded; without it,
        // it runs at once.
        if (withData) {
            loadFabricData(path -> onTextDataLoaded(fragment, runnable, path));
        } else {
            runnable.run();
        }
    }

    /**
     * The content comes back unchanged when fid is null or empty, when it does not parse to a JSON
     * object, or when anything throws, such as "objects" not being an array.
     */
    public final String addSrcToAllObjects(String content, String fid) {
        if (fid != null && fid.length() != 0) {
            try {
                JsonElement parse = new JsonParser().parse(content);
                JsonObject allObj;
                if (parse instanceof JsonObject) {
                    allObj = (JsonObject) parse;
                } else {
                    allObj = null;
                }
                if (allObj == null) {
                    return content;
                }
                Iterable<JsonElement> objects = allObj.getAsJsonArray("objects");
                if (objects != null) {
                    for (JsonElement jsonElement : objects) {
                        JsonObject child;
                        if (jsonElement instanceof JsonObject) {
                            child = (JsonObject) jsonElement;
                        } else {
                            child = null;
                        }
                        // Non-object entries in "objects" are skipped, not rejected.
                        if (child == null) {
                            continue;
                        }
                        addSrcToImageObject(child, fid);
                    }
                }
                // The object is reserialized even when "objects" is absent, so the output can
                // differ in formatting from the input.
                content = allObj.toString();
            } catch (Exception e) {
            }
        }
        return content;
    }

    public final void closeResolutionPanel() {
        hideViews(resolutionPanel);
    }

    public final void refreshWebView() {
        ViewGroup layoutContainer = getRootLayout();
        if (layoutContainer == null) {
            return;
        }
        // The existing web view is reused only if it is still attached to a parent and the
        // container has children. Its resume is posted to the main thread. Anything else destroys
        // it and builds a new one.
        if (agentWeb != null && getWebView() != null) {
            View webView = getWebView();
            if ((webView != null ? webView.getParent() : null) != null && layoutContainer.getChildCount() != 0) {
                EditorFabricFragment fragment = this;
                postToMain(() -> onWebViewResumed(fragment, layoutContainer));
                return;
            }
        }
        logDebug("refreshFabricWebView", "rebuild webview, childCount:" + layoutContainer.getChildCount());
        // The old instance is destroyed before the container is emptied, so no orphaned web view
        // is left behind.
        CommonUtils.destroyWeb(agentWeb);
        layoutContainer.removeAllViews();
        initWebView(layoutContainer);
    }

    @Override
    public void onHdUltraItem(ToolDataItem item) {
        HDUltra hdUltra = item.hdUltra;
        boolean clickRetry = hdUltra == HDUltra.CLICK_RETRY;
        switch (hdUltra) {
            case CLICK:
            case CLICK_RETRY: {
                // A retry first resets the compare overlay and logs a separate event. clickRetry
                // is also passed on to the result handler.
                if (clickRetry) {
                    StatsReporter.INSTANCE.trackEvent("restart_clear", StringIds.restart_clear, StringIds.restart_clear_desc);
                    EditorCallJsHelper editorCallJsHelper = getFabricState();
                    if (editorCallJsHelper != null) {
                        editorCallJsHelper.resetCompareOverlay();
                    }
                } else {
                    StatsReporter.INSTANCE.trackEvent("start_clear", StringIds.start_clear, StringIds.start_clear_desc);
                }
                EditorFabricFragment fragment = this;
                observeTextChange(result -> applyTypedResult(fragment, clickRetry, result));
                break;
            }
            case CLICK_STOP: {
                // Stop disposes both the list and the status streams before notifying the HD
                // fragment, so no late result arrives after stopping.
                AiGenViewModel aiGenViewModel = getAiGenViewModel();
                if (aiGenViewModel != null) {
                    aiGenViewModel.disposeList();
                }
                AiGenViewModel aiGenViewModel2 = getAiGenViewModel();
                if (aiGenViewModel2 != null) {
                    aiGenViewModel2.disposeStatus();
                }
                EditorFabricBaseFragment.notifyHDUltraFragment$default(this, 0, null, 2, null);
                break;
            }
            default:
                break;
        }
    }

    public final void setBackIcon(boolean showBack) {
        int iconRes;
        if (showBack) {
            iconRes = DrawableIds.ic_arrow_back_white;
        } else {
            iconRes = DrawableIds.ic_tool_exit;
        }
        ImageView backView = getBackIconView();
        if (backView != null) {
            // The tag records which drawable is shown, since ImageView offers no getter for the
            // resource id.
            backView.setTag(Integer.valueOf(iconRes));
            backView.setImageResource(iconRes);
        }
    }

    @Override
    public void onTextModifyItem(ToolDataItem item) {
        TextModify modifyText = item.modifyText;
        switch (modifyText) {
            case CLICK_BTN: {
                int mIdRes = item.getMIdRes();
                boolean isRandomFrame = mIdRes == ViewIds.tiv_frame_random;
                String mode;
                if (mIdRes == ViewIds.tiv_frame_rect) {
                    setSliderView(false);
                    mode = "rect";
                } else if (isRandomFrame) {
                    // Only the random frame switches to brush mode with the slider. Other button
                    // ids send an empty mode.
                    setSliderView(true);
                    mode = "brush";
                } else {
                    mode = "";
                }
                EditorCallJsHelper editorCallJsHelper = getFabricState();
                if (editorCallJsHelper != null) {
                    editorCallJsHelper.switchTextEditMode(mode);
                }
                if (isRandomFrame) {
                    // The brush width is sent after the mode switch, and only for brush mode.
                    EditorCallJsHelper editorCallJsHelper2 = getFabricState();
                    if (editorCallJsHelper2 != null) {
                        editorCallJsHelper2.setTextEditBrushWidth(getStateManager().brushWidth);
                    }
                }
                break;
            }
            case CLICK_TEXT: {
                getStateManager().setTextEditing(true);
                toggleCoverViews(true, true);
                int keyboardHeight2 = keyboardHeight;
                // The colour panel is lifted only once a keyboard height is known, meaning greater
                // than zero.
                if (keyboardHeight2 > 0) {
                    setBottomMargin(getColorPanel2(), keyboardHeight2);
                }
                ensureStoragePermission();
                invisibleViews(getSecondToolViews());
                int mIndex = item.getMIndex();
                setCurrentTextIndex(mIndex);
                CustomWeightTextView customWeightTextView = getTargetTipView();
                if (customWeightTextView != null) {
                    // The tip shows a 1-based number: index 0 displays "1".
                    customWeightTextView.setText(ResUtils.getString2(StringIds.str_text_target_tip, String.valueOf(1 + mIndex)));
                }
                String name = item.name;
                EditorFabricFragment fragment = this;
                observeData(result -> onTabItemsLoaded(fragment, mIndex, result));
                focusTextTarget(name, mIndex);
                break;
            }
            case CLICK_GO: {
                closeResolutionPanel();
                EditorFabricFragment fragment = this;
                observeTextChange(result -> resolveAndInsertItem(fragment, item, result));
                break;
            }
            case CLICK_RESOLUTION:
                refreshToolMenu();
                break;
            default:
                break;
        }
    }

    public final void handleChartResult(Intent data) {
        if (data == null) {
            return;
        }
        String content = data.getStringExtra("content");
        if (content != null) {
            // The extra is inserted verbatim, so it must already be a JSON value. For example,
            // {"a":1} becomes {"chartOption":{"a":1}}.
            String chartJson = "{\"chartOption\":" + content + "}";
            String updateId = getStateManager().getPendingChartId();
            if (updateId != null) {
                // The pending id is consumed before the update, so the next chart result inserts a
                // new chart unless another id is set.
                getStateManager().setPendingChartId(null);
                EditorCallJsHelper editorCallJsHelper = getFabricState();
                if (editorCallJsHelper != null) {
                    editorCallJsHelper.updateChart(updateId, chartJson);
                }
            } else {
                EditorCallJsHelper editorCallJsHelper = getFabricState();
                if (editorCallJsHelper != null) {
                    editorCallJsHelper.insertChart(chartJson);
                }
            }
        }
    }

    public final void bindSecondToolView(View view, int menuId, int itemIndex) {
        FrameLayout layout = null;
        NoSwipeViewPager noSwipeViewPager = null;
        // menuId 1 hosts a fragment in a FrameLayout, a menuId above 1 uses a pager, and a menuId
        // below 1 does nothing. An unknown layout id sets a null container and attaches no
        // fragment.
        if (menuId == 1) {
            int layoutId = getStateManager().getSecondToolLayout();
            BaseFragment baseFragment;
            if (layoutId == LayoutRes.layout_second_tool_erase) {
                baseFragment = new SecondEraseFragment();
                layout = (FrameLayout) view.findViewById(ViewIds.fl_second_tool_erase);
            } else if (layoutId == LayoutRes.layout_second_tool_matting) {
                baseFragment = new MattingFragment();
                layout = (FrameLayout) view.findViewById(ViewIds.fl_second_tool_matting);
            } else if (layoutId == LayoutRes.layout_second_tool_hd) {
                baseFragment = new SecondHDUltraFragment();
                layout = (FrameLayout) view.findViewById(ViewIds.fl_second_tool_hd);
            } else if (layoutId == LayoutRes.layout_second_tool_signed) {
                baseFragment = new SecondSignedFragment();
                layout = (FrameLayout) view.findViewById(ViewIds.fl_second_tool_signed);
            } else if (layoutId == LayoutRes.layout_second_tool_modify_text) {
                baseFragment = new SecondTextModifyFragment2();
                layout = (FrameLayout) view.findViewById(ViewIds.fl_second_tool_modify_text);
            } else if (layoutId == LayoutRes.layout_second_tool_ip_merge) {
                baseFragment = new SecondIpMergeFragment();
                layout = (FrameLayout) view.findViewById(ViewIds.fl_second_tool_ip_merge);
            } else if (layoutId == LayoutRes.layout_second_tool_ralriro) {
                baseFragment = new SecondPicMaterialFragment();
                layout = (FrameLayout) view.findViewById(ViewIds.fl_second_tool_ralriro);
            } else if (layoutId == LayoutRes.layout_second_tool_pic) {
                baseFragment = new SecondPicPhotoFragment();
                layout = (FrameLayout) view.findViewById(ViewIds.fl_second_tool_pic);
            } else {
                baseFragment = null;
            }
            setSecondToolContainer(layout);
            if (baseFragment != null) {
                attachSecondToolFragment(baseFragment);
            }
        } else if (menuId > 1) {
            int layoutId2 = getStateManager().getSecondToolLayout();
            if (layoutId2 == LayoutRes.layout_second_tool_crop) {
                noSwipeViewPager = (NoSwipeViewPager) view.findViewById(ViewIds.vp_second_tool_crop);
            } else if (layoutId2 == LayoutRes.layout_second_tool_text) {
                noSwipeViewPager = (NoSwipeViewPager) view.findViewById(ViewIds.vp_second_tool_text);
            }
            setPrimaryPager(noSwipeViewPager);
            setupSecondToolPager(menuId, itemIndex);
        }
    }

    // Creates a work from the snapshot; when the server reports a message, either the storage
    // limit dialog is shown (autoSave) or the message is shown before the callback runs.
    public final void createSnapshotWork(String thumbnailObjectId, String snapshotData, boolean autoSave, Consumer<String> callback) {
        logDebug("requestCreateSnapshot", "thumbnailObjectId: " + thumbnailObjectId);
        // With null or empty snapshot data nothing is requested, and the callback never runs.
        if (snapshotData != null && snapshotData.length() != 0) {
            DtoReqWorkCreate workCreate = new DtoReqWorkCreate(null, null, null, 0, false, 31, null);
            workCreate.setName(ResUtils.getString3(StringIds.str_undefine_name));
            if (thumbnailObjectId != null && thumbnailObjectId.length() != 0) {
                workCreate.setObjectId(thumbnailObjectId);
            }
            workCreate.setSnapshot(SafeJson.parseJsonElement(snapshotData));
            workCreate.setType(1);
            // The local flag is copied into the request and then cleared, so only the first work
            // created after it was set is marked local.
            workCreate.setLocal(getStateManager().isLocal());
            if (getStateManager().isLocal()) {
                getStateManager().setLocal(false);
            }
            String templateId2 = getTemplateId();
            // A template id is sent only when isRestrictedTemplate accepts it; otherwise null is
            // passed.
            String templateId = !isRestrictedTemplate(templateId2) ? null : templateId2;
            WorkViewModel viewModel = getToolbarStateHelper();
            if (viewModel != null) {
                LiveData liveData = WorkViewModel.createWork$default(viewModel, workCreate, templateId, null, 4, null);
                if (liveData != null) {
                    LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                    liveData.observe(viewLifecycleOwner, new Observer<Object>() {
                        @Override
                        public void onChanged(Object value) {
                            kotlin.Pair<String, String> pair = (kotlin.Pair<String, String>) value;
                            Object[] objArr = new Object[3];
                            objArr[0] = "requestCreateSnapshot";
                            String fidNew = pair.d();
                            String msg = pair.e();
                            // This is the elapsed time in milliseconds since getTimestamp(),
                            // logged for diagnostics only.
                            long offset = System.currentTimeMillis() - EditorFabricFragment.this.getTimestamp();
                            EditorFabricFragment fragment = EditorFabricFragment.this;
                            objArr[1] = "createWork fidNew: " + fidNew;
                            objArr[2] = "offset: " + offset;
                            EditorFabricFragment.logVarargs(fragment, objArr);
                            EditorFabricFragment.forwardRelease(EditorFabricFragment.this);
                            Runnable runAfterCreate = () -> {
                                // The callback fires only for a non-empty fid. A failed create
                                // never reaches callers such as uploadThumbnail.
                                if (fidNew != null && fidNew.length() != 0) {
                                    // This reads the local flag copied into the request, not the
                                    // state manager, which was already cleared when the request
                                    // was built.
                                    if (workCreate.isLocal()) {
                                        fragment.setObjectIdStr(fidNew);
                                        fragment.setLastDataStr(fidNew);
                                    }
                                    if (callback != null) {
                                        callback.accept(fidNew);
                                    }
                                }
                            };
                            // A non-empty server message branches two ways. With autoSave, the
                            // storage-limit dialog is shown and owns runAfterCreate, and the
                            // method returns here. Without it, the message is shown and the
                            // callback still runs below.
                            if (msg != null && msg.length() != 0) {
                                if (autoSave) {
                                    StorageLimitDialogs.checkStorageLimit$default(EditorFabricFragment.this.getActivity(), true, null, runAfterCreate, 4, null);
                                    EditorFabricFragment.forwardRelease(EditorFabricFragment.this);
                                    return;
                                }
                                EditorFabricFragment.this.showWarningMessage(msg);
                            }
                            runAfterCreate.run();
                        }
                    });
                }
            }
        }
    }

    public final void attachSecondToolFragment(BaseFragment2 toolFragment) {
        View container = getWebViewContainer();
        if (container != null) {
            // The same string tags both the container and the fragment. For example, container id
            // 7 with page tag "erase" gives "7_erase".
            String str = container.getId() + "_" + toolFragment.getPageTag();
            container.setTag(str);
            getChildFragmentManager().n().d(container.getId(), toolFragment, str).j();
        }
    }

    public final void uploadThumbnail(String imagePath, String snapshotData, boolean autoSave, Runnable onComplete) {
        String thumbnailObjectId = FileHelper.getImageRelativePath(imagePath);
        EditorFabricFragment fragment = this;
        Consumer<String> acceptResult = fid -> onThumbnailSaved(fragment, onComplete, autoSave, imagePath, thumbnailObjectId, fid);
        // onThumbnailSaved runs only after a work is created with a non-empty fid. The thumbnail's
        // relative path doubles as the work's objectId.
        createSnapshotWork(thumbnailObjectId, snapshotData, autoSave, fid -> acceptFid(acceptResult, fid));
    }

    public final void initSecondToolHead(List<ImageTabDataItem> data) {
        FragmentActivity fragmentActivity = getActivity();
        int size = data.size();
        // More than one item builds a scrolling tab strip, one item shows a single selected title,
        // and an empty list changes nothing.
        if (size > 1) {
            SecondToolLayoutManager secondToolLayoutManager = new SecondToolLayoutManager(fragmentActivity);
            int itemSpace = ResUtils.dpToPx(12.0F);
            CustomTypeRecyclerView<ImageTabDataItem> recyclerView = getSecondaryImageTabs();
            if (recyclerView != null) {
                recyclerView.setLayoutManager(secondToolLayoutManager);
                recyclerView.addItemDecoration(new ItemSpaceDecoration(itemSpace, false, true, false, 0, 0, 0, 0, 250, null));
                recyclerView.setItemAnimator(null);
                recyclerView.registerDefaultViewHolder(LayoutRes.layout_second_tool_head_item, v -> new ToolItemHolder(v, EditorFabricFragment.this));
                recyclerView.setDatas(data);
            }
        } else if (size == 1) {
            CustomWeightTextView customWeightTextView = getSingleTabTitleView();
            if (customWeightTextView != null) {
                // A non-zero string resource takes precedence over the plain name.
                if (data.get(0).nameRes != 0) {
                    customWeightTextView.setText(data.get(0).nameRes);
                } else {
                    customWeightTextView.setText(data.get(0).name);
                }
                customWeightTextView.setSelected(true);
            }
        }
    }

    public final void copyImageToDefault(String sourcePath) {
        boolean showError = true;
        // This is read before the copy, so a copy that succeeds from a missing path still counts
        // as an error below.
        boolean sourceEmpty = sourcePath == null || sourcePath.length() == 0;
        String newName = FileUtils.getUUIDStr();
        String imageFormat = FileUtils.getNameExt(sourcePath);
        // The target name is a fresh UUID plus the source's extension, so repeated imports of one
        // file never collide.
        String fileName = newName + imageFormat;
        File idPhotoDir = getIdPhotoDirOrDefault();
        String targetPath = new File(idPhotoDir, fileName).getAbsolutePath();
        // Any file already at the target path is deleted first, so the copy never lands on stale
        // data.
        if (FileUtils.isPathExists(targetPath)) {
            FileUtils.delete2(targetPath);
        }
        boolean copied = FileUtils.copy(sourcePath, targetPath);
        if (copied) {
            logInfo("transferImageDefaultFid", "copy: " + copied + ", targetFileLength: " + new File(targetPath).length());
            logInfo("transferImageDefaultFid", "targetFilePath: " + targetPath + ", sourcePath: " + sourcePath);
            getStateManager().setCurrentFilePath(targetPath);
            String addImgPath = FileHelper.getImageRelativePath(targetPath);
            EditorCallJsHelper fabricState = getFabricState();
            if (fabricState != null) {
                fabricState.addImage(addImgPath, targetPath, true);
            }
            // A successful copy clears the error only when sourcePath was non-empty. If it was
            // null or empty, the editor still exits with the empty-path message, even after the
            // image was added.
            showError = sourceEmpty;
        }
        if (showError) {
            exitEditor(ResUtils.getString3(StringIds.str_pic_path_empty));
        }
    }

    public final void setupSecondToolPager(int menuId, int itemIndex) {
        NoSwipeViewPager secondToolPager = getMainPager();
        if (secondToolPager != null) {
            EditorFabricBaseFragment.attachPager$default(this, secondToolPager, false, 2, null);
            secondToolPager.setSwipeEnabled(false);
            FragmentManager childFragmentManager = getChildFragmentManager();
            int layoutId = getStateManager().getSecondToolLayout();
            secondToolPager.setAdapter(new CropPagerAdapter(childFragmentManager, menuId, layoutId));
            // The offscreen limit equals menuId, so every page of the menu stays loaded.
            secondToolPager.setOffscreenPageLimit(menuId);
            // A negative itemIndex leaves the adapter's default page selected.
            if (itemIndex >= 0) {
                secondToolPager.setCurrentPage(itemIndex, false);
            }
        }
    }
}
