package com.iflytek.ultraplot.function.editor_png.fragment;
import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;

import app.util.ImageLoader;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.binder.SnapshotBinder;
import com.iflytek.ultraplot.core.constants.dto.req.CoverImageMode;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.pojo.Source;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.JsAccessEntrace;

import app.tools.BaseFragment;

import app.jsbridge.JsHandler;

import app.editor.jsbridge.EditorCallJsHelper;
import jsbridge.ObjectTypes;

import app.util.FileHelper;
import app.util.StatsReporter;

import common.StrUtils;

import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SafeJson;

import app.repo.ImageRepository;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import app.h5.ObserverAdapter;

/**
 * 通用编辑器：承载 Fabric 编辑页面的所有通用逻辑。
 */
public final class EditorFabricFragment extends EditorFabricBaseFragment {
    public static final EditorFabricFragment.Companion Companion = new EditorFabricFragment.Companion();
    public static final int $stable = 8;
    // fabric分辨率按钮
    public TextView resolution1kButton;
    /** 是否初始化 */
    public boolean isEditorReady;
    public final WebChromeClient consoleChromeClient;
    public final WebViewClient webViewClient;
    public JsBridgeHandler bridgeHandler;
    public final MutableLiveData<Pair<Integer, List<RoomFontDataTb>>> fontListLiveData;
    public final MutableLiveData<Integer> layerCountLiveData;

    public static final class Companion {
        public Companion() {}
    }

    public static final void access$setEditVisible(EditorFabricFragment fragment, boolean visible) {
        fragment.setEditVisible(visible);
    }

    public static final void onTextItemsLoaded(EditorFabricFragment this$0, ToolDataItem $item, String name,
            String json) {
        // Empty JSON means no text was selected: loading is cleared and the user is told to select
        // text first.
        if (json != null && json.length() != 0) {
            Type type = new TextItemListType().getType();
            this$0.getStateManager().setTextItems((List) JsonUtils.fromJson(json, type));
            List<String> names = $item.getNames();
            List itemNames = names == null ? CollectionsKt.emptyList() : names;
            // The given name goes first, followed by the item's own names (none if it has no names
            // list).
            List textNames = new ArrayList<>();
            textNames.add(name);
            textNames.addAll(itemNames);
            this$0.getStateManager().setTextNames(textNames);
            this$0.getStateManager().setTextEditing(true);
            StatsReporter.INSTANCE.onEvent("start_seamless_text_edit", StringIds.start_seamless_text_edit,
                    StringIds.start_seamless_text_edit_desc);
            EditorCallJsHelper fabricState = this$0.getFabricState();
            if (fabricState != null) {
                fabricState.runCommand("ModifyTextOriginal");
            }
        } else {
            EditorFabricBaseFragment.setLoadingState$default(this$0, Boolean.FALSE, null, 2, null);
            this$0.showWarningRes(StringIds.str_first_select_text);
        }
    }

    public static final void access$forwardLoadPage(EditorFabricFragment fragment, String objectId, String url,
            Function1 callback) {
        fragment.forwardLoadPage(objectId, url, callback);
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    private final JsHandler createJsBridge() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return new JsHandler(bridgeHandler, activity);
    }

    public static final void ignoreClick(View view) {}

    public static final void access$forwardComputeText(EditorFabricFragment fragment, String id, String data,
            Function1 callback) {
        fragment.forwardComputeText(id, data, callback);
    }

    public static void addImageFromFile$default(EditorFabricFragment fragment, File file, int tool,
            boolean clearHistory, int mask, Object marker) {
        // Bit 4 of the mask means the caller left clearHistory out, so it defaults to true; any
        // other mask passes the given value through.
        fragment.addImageFromFile(file, tool, (mask & 4) != 0 ? true : clearHistory);
    }

    public static final void access$onLayerSelected(EditorFabricFragment fragment, String first, String second) {
        fragment.onLayerSelected(first, second);
    }

    public static final void onImageAdded(EditorFabricFragment this$0, int tool, String $objectId, String path,
            String message) {
        this$0.hideLoading();
        this$0.logDebug("addImagePath", "msg:" + message);
        // Only the picture tool switches the selection type to "image"; the signed tool and all
        // other tools leave it unchanged.
        if (tool != LayoutRes.layout_second_tool_signed && tool == LayoutRes.layout_second_tool_pic) {
            this$0.getStateManager().setSelectType("image");
        }
        EditorCallJsHelper fabricState = this$0.getFabricState();
        if (fabricState != null) {
            // The object id is passed both as the id and as the second argument.
            fabricState.addImage($objectId, $objectId, path);
        }
    }

    public static final void onToolSwitched(EditorFabricFragment this$0, int tool) {
        this$0.switchTool(tool);
    }

    /**
     * The new objects are selected and the snapshot is sent before their images are loaded.
     * Objects without a local file under the work directory are left out of the image load.
     */
    public static final void onSnapshotApplied(String result, EditorFabricFragment fragment, List $newObjectIds,
            String $snapshot, List $listPairs) {
        StrUtils.log(result);
        fragment.selectObjects($newObjectIds);
        fragment.sendContentToWeb($snapshot, Source.API);
        File file = fragment.getWorkDir();
        List localPaths = new ArrayList<>();
        Iterator iterator = $newObjectIds.iterator();
        while (iterator.hasNext()) {
            CharSequence localPath = FileHelper.getLocalPath$default((String) iterator.next(),
                    file != null ? file.getAbsolutePath() : null, false, null, false, 28, null);
            if (localPath != null && localPath.length() != 0) {
                localPaths.add(localPath);
            }
        }
        ImageLoader.loadImages$default(fragment, localPaths, $listPairs, false, new ImagesLoadedCallback(fragment),
                4, null);
        // The canvas render is deferred 200 ms, not run inline.
        fragment.postDelayed(() -> renderCanvas(fragment), 200L);
    }

    public static final void refreshTextModify(Pair pair) {
        BaseFragment page = (BaseFragment) pair.getSecond();
        if (page instanceof SecondTextModifyFragment2) {
            ((SecondTextModifyFragment2) page).refreshTextList();
        }
    }

    public static final void renderCanvas(EditorFabricFragment this$0) {
        EditorCallJsHelper fabricState = this$0.getFabricState();
        if (fabricState != null) {
            fabricState.render();
        }
    }

    public static void refreshFabricWebView$default(EditorFabricFragment fragment, boolean passive, int mask,
            Object marker) {
        // Bit 1 of the mask defaults passive to false.
        fragment.refreshFabricWebView((mask & 1) != 0 ? false : passive);
    }

    private final AgentWeb createAgentWeb(ViewGroup webContainer) {
        AgentWeb web = buildAgentWeb(webContainer).createAgentWeb().ready().go(getEditorUrl());
        return web;
    }

    public static final void onWebViewRefreshed(EditorFabricFragment this$0, ViewGroup $webContainer) {
        this$0.logDebug("refreshFabricWebView", "webview onresume, childCount:" + $webContainer.getChildCount());
        WebView webView = this$0.getWebView();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            webView.requestLayout();
            webView.invalidate();
            webView.postInvalidateOnAnimation();
        }
    }

    /**
     * The page-loaded flag is set first, then the canvas config is applied and the toolbar and
     * layers are refreshed. onEditorReady comes last, after this state is in place.
     */
    public static final void onPageReady(EditorFabricFragment this$0) {
        this$0.getStateManager().setPageLoaded(true);
        this$0.applyCanvasConfig(this$0.getCanvasConfig());
        EditorFabricBaseFragment.updateToolbar$default(this$0, false, 1, null);
        this$0.refreshLayers();
        this$0.onEditorReady();
    }

    /**
     * The runnable runs even when no text data came back; only non-empty JSON replaces the stored
     * text data.
     */
    public static final void onTextDataLoaded(EditorFabricFragment this$0, Runnable $run, String json) {
        if (json != null && json.length() != 0) {
            this$0.setTextData((TextDataItem) JsonUtils.fromJson(json, TextDataItem.class));
        }
        $run.run();
    }

    public static final void onCheckEditorState(EditorFabricFragment this$0) {
        this$0.checkEditorState();
    }

    /**
     * The sub-pager counts as open when it is visible and taller than 1 px; missing layout params
     * count as height 0.
     */
    public static final void onToolClicked(EditorFabricFragment this$0, Pair pair) {
        this$0.logDebug("toolClickConsumer:", pair);
        if (this$0.isViewVisible(this$0.getSubPager())) {
            View subPager = this$0.getSubPager();
            ViewGroup.LayoutParams layoutParams;
            int height;
            if (subPager != null && (layoutParams = subPager.getLayoutParams()) != null) {
                height = layoutParams.height;
            } else {
                height = 0;
            }
            // 二级面板已展开时只响应添加文字
            if (height > 1) {
                if (((Number) pair.getFirst()).intValue() == DrawableIds.ic_tool_add_text) {
                    this$0.applyToolItem((ToolDataItem) pair.getSecond());
                }
                return;
            }
        }
        // With no open sub-pager, tool clicks are only handled while the bottom sheet is shown.
        if (this$0.isBottomSheetShown()) {
            this$0.handleToolClick(pair);
        }
    }

    public static final void onSyncState(EditorFabricFragment this$0) {
        EditorCallJsHelper fabricState = this$0.getFabricState();
        if (fabricState != null) {
            fabricState.syncState();
        }
    }

    public static void saveThumbnail$default(EditorFabricFragment fragment, String imagePath, String objectId,
            boolean skipSync, Runnable runnable, int mask, Object marker) {
        // Bit 4 defaults skipSync to false and bit 8 defaults the runnable to null, so a bare call
        // saves the thumbnail and also syncs.
        fragment.saveThumbnail(imagePath, objectId, (mask & 4) != 0 ? false : skipSync,
                (mask & 8) != 0 ? null : runnable);
    }

    public static final void onResetState(EditorFabricFragment this$0) {
        EditorCallJsHelper fabricState = this$0.getFabricState();
        if (fabricState != null) {
            fabricState.resetState();
        }
    }

    /**
     * The thumbnail is stored and the draft saved before the runnable runs. With skipSync set, the
     * save is not finished and nothing is synced.
     */
    public static final void onThumbnailSaved(EditorFabricFragment this$0, Runnable runnable, boolean skipSync,
            String imagePath, String $thumbnailObjectId, String thumbnailPath) {
        this$0.setThumbnail(thumbnailPath);
        this$0.getDraftViewModel().saveDraft(this$0.getWorkData());
        if (runnable != null) {
            runnable.run();
        }
        if (!skipSync) {
            this$0.finishSave();
            // The image is synced only when there is a path. It is paired with the thumbnail
            // object id under an empty first value.
            if (imagePath != null && imagePath.length() != 0) {
                this$0.syncImages(CollectionsKt.listOf(imagePath),
                        CollectionsKt.listOf(TuplesKt.of("", $thumbnailObjectId)), true, SyncCallback.INSTANCE);
            }
        }
    }

    public static final void acceptFid(Consumer $c1, String fid) {
        $c1.accept(fid);
    }

    /**
     * The ready flag is reset so markEditorReady fires onFirstReady again for the new page. The
     * web view is taken from AgentWeb, so it exists only if AgentWeb was created.
     */
    private final void initWebView(ViewGroup webContainer) {
        isEditorReady = false;
        agentWeb = createAgentWeb(webContainer);
        // This is a static WebView switch and affects every WebView in the process, not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(false);
        AgentWeb web = agentWeb;
        if (web != null) {
            setWebView(web.getWebCreator().getWebView());
            // LOAD_NO_CACHE makes each load bypass the HTTP cache.
            web.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The page reaches the bridge under the name "JSHandler". createJsBridge returns null
            // when the fragment has no activity.
            web.getJsInterfaceHolder().addJavaObject("JSHandler", createJsBridge());
            // 配置并获取 JS 上下文入口
            JsAccessEntrace entrace = jsEntrance = web.getJsAccessEntrace();
            setFabricState(new EditorCallJsHelper(entrace, this));
        }
        WebView webView = getWebView();
        if (webView != null) {
            // The fragment's own clients are set on the view after AgentWeb has been built.
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(consoleChromeClient);
            webView.setBackgroundColor(ResUtils.getColor(ColorRes.black));
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowFileAccess(true);
        }
    }

    public static final void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** 按启动模式加载编辑器的初始内容。 */
    private final void loadInitialContent() {
        prepareEditor();
        registerFont("AlibabaPuHuiTiR", "file:///android_asset/fonts/albbphtr.otf");
        if (isRecommendMode()) {
            // 推荐模板
            loadTemplateById(getStateManager().getContentPath());
        } else if (isNoSaveMode()) {
            String imgPath = getStateManager().getContentPath();
            if (imgPath != null && imgPath.length() != 0) {
                applyImagePath(imgPath);
                // Auto-save is only triggered after an image path has been applied. An empty path
                // skips both steps.
                if (shouldAutoSave()) {
                    clickView(getSaveButton());
                }
            }
        } else if (isListMode()) {
            loadLocalWork();
        } else if (isTemplateMode()) {
            //加载具体模板
            SnapshotBinder holder = SnapshotBinder.Companion.get();
            applyTemplateJson(holder.getSnapShot(), holder.getObjectId(), holder.getObjectIds());
        } else if (isEmptySizeMode()) {
            EditorCallJsHelper fabricState = getFabricState();
            if (fabricState != null) {
                EditorCallJsHelper.initCanvas$default(fabricState, getCurrentToolMode(), getCurrentTool(), null, 4,
                        null);
            }
            // The pending export runs 100 ms after the canvas is initialised, not in the same
            // pass.
            postDelayed(() -> exportOriginalIfPending(this), 100L);
        } else if (isDesignMode()) {
            List<String> titleList = getStateManager().getTitles();
            BaseBundle arguments = getArguments();
            String templateSnapshot;
            if (arguments != null) {
                templateSnapshot = arguments.getString("content");
            } else {
                templateSnapshot = null;
            }
            String localPath = getStateManager().getContentPath();
            if (titleList != null && !titleList.isEmpty()) {
                //模板种草
                setCoverImageMode(CoverImageMode.TITLE);
                getStateManager().setSelectType("textbox");
                // Title list layout: index 0 is the text, index 1 the alignment, index 2 the font
                // scale. Missing entries become "" or "100".
                String content = CollectionsKt.getOrNull(titleList, 0);
                if (content == null) {
                    content = "";
                }
                String align = CollectionsKt.getOrNull(titleList, 1);
                if (align == null) {
                    align = "";
                }
                String fontScaleStr = CollectionsKt.getOrNull(titleList, 2);
                // parseInt throws NumberFormatException if the third title entry is not an
                // integer.
                int fontScale = Integer.parseInt(fontScaleStr == null ? "100" : fontScaleStr);
                Map<String, Object> style = new LinkedHashMap<>();
                style.put("textAlign", align);
                style.put("fontSize", fontScale);
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    // The text page and the cover image page both use 1242 by 1656 as width and
                    // height, a 3:4 ratio.
                    fabricState.addTextPage(content, JsonUtils.toJson(style), 1242, 1656);
                }
            } else if (localPath != null && localPath.length() != 0) {
                //模板详情
                setCoverImageMode(CoverImageMode.IMAGE);
                postDelayed(() -> addCoverImage(localPath, this, 1242, 1656), 50L);
            } else if (templateSnapshot != null && templateSnapshot.length() != 0) {
                //二级页面
                setCoverImageMode(CoverImageMode.TEMPLATE);
                sendContentToWeb(templateSnapshot, Source.API);
            }
            // The presenter is released in design mode whichever branch ran, including when none
            // of them matched.
            releasePresenter();
        }
    }

    public static final void exportOriginalIfPending(EditorFabricFragment this$0) {
        // The flag is cleared before exporting, so one pending request yields at most one export.
        if (this$0.getStateManager().isPendingExport()) {
            this$0.getStateManager().setPendingExport(false);
            EditorCallJsHelper fabricState = this$0.getFabricState();
            if (fabricState != null) {
                fabricState.exportOriginal();
            }
        }
    }

    /**
     * A null work-data result goes to onLoadFailed with the message. Otherwise the snapshot is
     * scanned for images to download and fonts to load before it reaches the web page.
     */
    public static final void onWorkDataLoaded(EditorFabricFragment this$0, Pair pair) {
        DtoResWorkData data = (DtoResWorkData) pair.getFirst();
        String localFid;
        if (data != null) {
            localFid = data.getLocalFid();
        } else {
            localFid = null;
        }
        if (this$0.isValidFid(localFid)) {
            this$0.setLocalFid(localFid);
        }
        String message = (String) pair.getSecond();
        if (data != null) {
            Integer version = data.getV();
            // Work data without a version is treated as version 1.
            this$0.setVersion(version != null ? version.intValue() : 1);
            this$0.getStateManager().setObjectId(StrUtils.orEmpty(data.getObjectId()));
            JsonElement snapshot = data.getSnapshot();
            String snapshotJson;
            if (snapshot == null || (snapshotJson = snapshot.toString()) == null) {
                // A missing snapshot becomes "{}", so the scan below finds no objects and the
                // empty snapshot is sent on.
                snapshotJson = "{}";
            }
            Iterable objects = SafeJson.toArray(SafeJson.getString(snapshotJson, "objects"));
            List downloadList = new ArrayList<>();
            List imageIds = new ArrayList<>();
            boolean download = data.isDownload();
            // A LinkedHashSet drops duplicate font families and keeps the order in which they
            // first appear.
            Set fonts = new LinkedHashSet<>();
            // 收集需要下载的图片与用到的字体
            if (objects != null) {
                for (JsonElement element : (Iterable<JsonElement>) objects) {
                    String objectJson = element.toString();
                    String typeValue = SafeJson.getString(objectJson, "type");
                    String type;
                    if (typeValue != null) {
                        // Types are lowercased with Locale.ROOT so the comparisons below do not
                        // depend on the device locale.
                        type = typeValue.toLowerCase(Locale.ROOT);
                    } else {
                        type = null;
                    }
                    CharSequence id = SafeJson.getString(objectJson, "id");
                    CharSequence objectId = "";
                    if (id == null) {
                        id = "";
                    }
                    CharSequence objectIdValue = SafeJson.getString(objectJson, "objectId");
                    if (objectIdValue != null) {
                        objectId = objectIdValue;
                    }
                    // A non-empty objectId takes precedence over id. An object with neither ends
                    // up with an empty id and is never queued for download.
                    if (objectId.length() != 0) {
                        id = objectId;
                    }
                    if ("image".equals(type)) {
                        if (id.length() > 0) {
                            // Each download entry pairs the work's download flag with the object
                            // id. The same id is also recorded in imageIds.
                            downloadList.add(TuplesKt.of(Boolean.valueOf(download), id));
                            imageIds.add(id);
                        }
                        continue;
                    }
                    ObjectTypes.Companion types = ObjectTypes.Companion;
                    if (types.isWatermark(type)) {
                        String watermarkTypeValue = SafeJson.getString(objectJson, "watermarkType");
                        String watermarkType;
                        if (watermarkTypeValue != null) {
                            watermarkType = watermarkTypeValue.toLowerCase(Locale.ROOT);
                        } else {
                            watermarkType = null;
                        }
                        String fontFamily = SafeJson.getString(objectJson, "fontFamily");
                        // Only image watermarks with an id need a download. Any watermark that
                        // names a font still adds it to the font set.
                        if ("image".equals(watermarkType) && id.length() > 0) {
                            downloadList.add(TuplesKt.of(Boolean.valueOf(download), id));
                            imageIds.add(id);
                        }
                        if (fontFamily != null) {
                            fonts.add(fontFamily);
                        }
                        continue;
                    }
                    if (types.isText(type)) {
                        String fontFamily = SafeJson.getString(objectJson, "fontFamily");
                        if (fontFamily != null) {
                            fonts.add(fontFamily);
                        }
                    }
                }
            }
            // The used-font list is replaced, not merged, so fonts from a previously loaded work
            // do not carry over.
            this$0.getUsedFonts().clear();
            this$0.getUsedFonts().addAll(fonts);
            this$0.loadUsedFonts();
            this$0.setImageObjectIds(imageIds);
            File file = this$0.getWorkDir();
            showLoading$default(this$0, false, 1, null);
            // With nothing to download, the snapshot is resolved against the work directory and
            // sent at once. Otherwise it is sent from DownloadResultCallback after the downloads
            // report back.
            if (downloadList.isEmpty()) {
                this$0.hideLoading();
                this$0.sendContentToWeb(this$0.resolveSnapshot(snapshotJson, file != null ? file.getAbsolutePath() : null),
                        Source.API);
            } else if (file != null) {
                ImageRepository repository = this$0.imageRepository;
                if (repository != null) {
                    String absolutePath = file.getAbsolutePath();
                    LiveData liveData = repository.downloadImages(downloadList, absolutePath);
                    if (liveData != null) {
                        LifecycleOwner viewLifecycleOwner = this$0.getViewLifecycleOwner();
                        DownloadResultCallback callback = new DownloadResultCallback(this$0, snapshotJson, file);
                        // The observer is bound to the view lifecycle, so download results stop
                        // arriving once the view is destroyed.
                        liveData.observe(viewLifecycleOwner, new ObserverAdapter(callback));
                    }
                }
            }
        } else {
            this$0.onLoadFailed(message);
        }
    }

    public static void setResolutionButton$default(EditorFabricFragment fragment, Integer layerCount, int mask,
            Object marker) {
        // Bit 1 of the mask defaults layerCount to null, which updateResolutionButton treats as
        // "do not close the panel".
        fragment.setResolutionButton((mask & 1) != 0 ? null : layerCount);
    }

    /**
     * The image page receives both the relative path and the absolute local path.
     */
    public static final void addCoverImage(String localPath, EditorFabricFragment this$0, int width, int height) {
        String relative = FileHelper.getRelativePath(localPath);
        EditorCallJsHelper fabricState = this$0.getFabricState();
        if (fabricState != null) {
            fabricState.addImagePage(relative, localPath, width, height);
        }
    }

    /**
     * This only acts when the current page is SecondTextModifyFragment2. A layer count of zero or
     * less closes the panel; null leaves it open.
     */
    public static final void updateResolutionButton(Integer layerCount, EditorFabricFragment this$0, Pair pair) {
        BaseFragment page = (BaseFragment) pair.getSecond();
        if (page instanceof SecondTextModifyFragment2) {
            if (layerCount != null && layerCount.intValue() <= 0) {
                this$0.closeResolutionPanel();
            }
            int size = ((SecondTextModifyFragment2) page).getSelectedItems().size();
            boolean multiSelected = true;
            // Two or more selected items count as a multi-select.
            if (size <= 1) {
                multiSelected = false;
            }
            TextView button = this$0.resolution1kButton;
            if (button != null) {
                button.setEnabled(!multiSelected);
            }
            // 多选时禁用 1k，并切换到 2k
            if (multiSelected) {
                TextView textButton = this$0.resolution1kButton;
                if (textButton != null) {
                    textButton.setTextColor(ResUtils.getColor(ColorRes.color_3f4349));
                }
                View backgroundButton = this$0.resolution1kButton;
                if (backgroundButton != null) {
                    backgroundButton.setBackgroundResource(DrawableIds.shape_1f2023_2b2e32_r8_w1);
                }
                this$0.setResolution("2k");
            } else {
                TextView textButton = this$0.resolution1kButton;
                if (textButton != null) {
                    textButton.setTextColor(ResUtils.getColor(ColorRes.white));
                }
            }
        }
    }

    /**
     * onFirstReady runs once per web view setup; later calls return early until initWebView resets
     * the flag.
     */
    private final void markEditorReady() {
        if (isEditorReady) {
            return;
        }
        isEditorReady = true;
        onFirstReady();
    }

    public static void loadWorkData$default(EditorFabricFragment fragment, String fid, boolean showLoading,
            Consumer consumer, int mask, Object marker) {
        // Bit 2 of the mask defaults showLoading to true; the fid and consumer are always passed
        // as given.
        fragment.loadWorkData(fid, (mask & 2) != 0 ? true : showLoading, consumer);
    }

    public static final void access$saveTitle(EditorFabricFragment fragment, String id, String title) {
        fragment.saveTitle(id, title);
    }

    public static final void setTextModifyEnabled(boolean enabled, Pair pair) {
        BaseFragment page = (BaseFragment) pair.getSecond();
        if (page instanceof SecondTextModifyFragment2) {
            ((SecondTextModifyFragment2) page).setTextEnabled(enabled);
        }
    }

    public static final String access$resolveSnapshot(EditorFabricFragment fragment, String snapshot,
            String folder) {
        return fragment.resolveSnapshot(snapshot, folder);
    }

    public static final void runCallback(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static final void access$releasePresenter(EditorFabricFragment fragment) {
        fragment.releasePresenter();
    }
}
