package com.iflytek.ultraplot.function.editor_png.fragment;

import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import app.res.StringIds;
import app.storage.FileUtils;
import app.storage.KeyboardUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.jsbridge.JsCallback;
import account.AccountManager;
import app.editor.jsbridge.EditorCallJsHelper;
import app.dialog.VersionStatusDialog;
import app.util.FileHelper;
import app.util2.Dimens;
import app.util2.JsonUtils;
import app.util2.SafeJson;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import com.google.gson.JsonElement;
import com.iflytek.ultraplot.core.constants.dto.other.EditorData;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomFontDataTb;
import com.iflytek.ultraplot.function.editor_png.helper.EditorToolMenuHelper;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import android.os.BaseBundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.util.ImageLoader;
import com.iflytek.ultraplot.core.constants.binder.SnapshotBinder;
import com.iflytek.ultraplot.core.constants.dto.req.CoverImageMode;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.pojo.Source;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.JsAccessEntrace;
import app.tools.BaseFragment;
import app.jsbridge.JsHandler;
import jsbridge.ObjectTypes;
import app.util.StatsReporter;
import common.StrUtils;
import app.util2.ResUtils;
import app.repo.ImageRepository;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import app.h5.ObserverAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import canvas.CanvasController;
import canvas.TabDataProvider;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.ScrollEditText;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem;
import com.iflytek.ultraplot.core.database.tables.RoomCacheObjectIdDataTb;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverExtraActivity;
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverGenerateActivity;
import java.util.Arrays;
import java.util.Objects;
import app.file.FileDeleter;
import util.ClickGuard;
import app.util2.EditTextUtils;
import viewmodel.EditorExtraViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.WorkViewModel;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatEditText;
import app.res.ViewIds;
import kotlin.Unit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.DynamicBottomSheetLayout;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import app.editor.jsbridge.ToolbarConfig;
import app.util.UriUtils;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.Lambda;
import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import adapter.CropPagerAdapter;
import app.base.BaseFragment2;
import decoration.ItemSpaceDecoration;
import app.tools.MattingFragment;
import app.tools.SecondEraseFragment;
import app.tools.SecondHDUltraFragment;
import app.tools.SecondPicPhotoFragment;
import app.util.CommonUtils;
import app.util.StorageLimitDialogs;
import app.viewmodel.AiGenViewModel;
import com.google.gson.JsonParser;
import com.iflytek.sdk.views.NoSwipeViewPager;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkCreate;
import com.iflytek.ultraplot.core.constants.pojo.HDUltra;
import com.iflytek.ultraplot.core.constants.pojo.IPMerge;
import com.iflytek.ultraplot.core.constants.pojo.Matting;
import com.iflytek.ultraplot.core.constants.pojo.TextModify;
import android.os.Bundle;
import android.os.Build;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqWorkUpdate;
import com.iflytek.ultraplot.function.e_chart.activity.EChartActivity;
import app.editor.jsbridge.EditEvents;
import app.editor.jsbridge.ObjectType;
import app.upload.FileUploader;
import app.util.ApiHelper;
import app.viewmodel.MineViewModel;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import android.graphics.Bitmap;
import android.text.Editable;
import com.iflytek.ultraplot.App;
import java.util.HashMap;
import com.iflytek.ultraplot.R;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import androidx.lifecycle.ViewModelProvider;
import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.DragSliderView;
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb;
import java.util.Collection;
import app.util.PermissionUtils;
import event.EventBus;
import app.state.AppContainer;
import network.NetworkState;
import app.viewmodel.ShangViewModel;
import app.viewmodel.MainViewModel;
import androidx.fragment.app.Fragment;
import java.util.ListIterator;
import editor.EditorBridge;

/**
 * 通用编辑器：承载 Fabric 编辑页面的所有通用逻辑。
 */
/**
 * Editor fragment that hosts the Fabric web canvas together with the native
 * text, watermark and snapshot tools.
 */
/**
 * Toolbar items are routed to the JS bridge returned by getFabricState(). That bridge can be null,
 * so every call into it is guarded.
 */
/**
 * Editor screen that drives the second-level tools through the JS bridge helper, and saves and
 * uploads edited pictures and snapshots.
 */
/**
 * PNG编辑Fragment
 * <p>
 * 负责管理PNG图片编辑功能
 * </p>
 */
public final class EditorFabricFragment extends EditorFabricBaseFragment {

    public static final EditorFabricFragment.Companion COMPANION = new EditorFabricFragment.Companion(null);
    /**
     * These are read once when the class loads. Later changes to the screen width do not reach any
     * of these constants.
     */
    public static final int SCREEN_WIDTH = UtilsBridge.getScreenWidth();
    public static final int DEFAULT_FONT_SIZE = Dimens.INSTANCE.defaultFontSize();
    public static final int MIN_FONT_SIZE = Dimens.INSTANCE.minFontSize();
    public static final int MAX_FONT_SIZE = Dimens.INSTANCE.maxFontSize();
    public static final int TOOL_BAR_HEIGHT = Dimens.INSTANCE.toolBarHeight();
    public static final int TOOL_ITEM_WIDTH = Dimens.INSTANCE.toolItemWidth();
    /**
     * Integer division happens first. For a width of 1080 this gives 1080 / 3 * 2 - 100 = 620. For
     * 1000 it gives 333 * 2 - 100 = 566, not 566.67. Widths of 152 or less give 0 or a negative
     * margin.
     */
    public static final int CANVAS_MARGIN = (SCREEN_WIDTH / 3 * 2) - 100;


    /**
     * Holds an EditorToolMenuHelper bound to this fragment, created on first access and not at
     * construction.
     */
    public final Lazy toolMenuHelperLazy = LazyKt.lazy(new Function0<EditorToolMenuHelper>() {
        @Override
        public final EditorToolMenuHelper invoke() {
            return new EditorToolMenuHelper(EditorFabricFragment.this);
        }
    });

    public String currentText;
    public int currentToolId;
    public long lastActionTime2;
    public View loadingView;
    public TextView resolution1kButton;
    public TextView resolution2kButton;
    public TextView hintView;
    public boolean pageReady;
    public boolean exportPending;
    public String currentFilePath;
    public final WebChromeClient consoleChromeClient;
    public final WebViewClient webViewClient;
    public JsCallback bridgeHandler;
    public final Consumer<String> resultConsumer;
    public final Observer<Pair<Integer, List<RoomFontDataTb>>> fontListLiveData;
    public final Observer<Integer> layerCountLiveData;
    public final KeyboardUtils.ImeHeightListener keyboardListener;
    public final Consumer<Pair<Integer, ToolDataItem>> toolClickListener;
    public static final EditorFabricFragment.Companion Companion = new EditorFabricFragment.Companion();
    public static final int $stable = 8;
    /** 是否初始化 */
    public boolean isEditorReady;
    public boolean isUploading;
    public String resolutionType;
    public final Consumer<String> fabricWebRestoreConsumer;
    public final MutableLiveData<kotlin.Pair<Integer, List<RoomFontDataTb>>> fontDataObserver;
    public View resolutionPanel;

    public boolean isPageLoaded;
    public String pendingUrl;
    public View knownPanel;
    public final KeyboardUtils.SoftInputListener softInputListener;
    public final Consumer<Pair<Integer, ToolDataItem>> toolClickConsumer;
    public boolean isWebReady;
    public String pendingWebData;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


    public EditorFabricFragment() {
        this.currentFilePath = "1k";
        this.fabricWebRestoreConsumer = tag -> onFabricWebRestore(this, tag);
        this.fontDataObserver = new MutableLiveData<>();
        this.consoleChromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    EditorFabricFragment.logVarargs(EditorFabricFragment.this, "h5", "sourceId:" + consoleMessage.sourceId() + ",message:" + consoleMessage.message());
                }
                // Returning true marks every console message as handled by this client. Null
                // messages are not logged but still return true.
                return true;
            }
        };
        this.webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Throws if the platform passes a null view or url. The base call runs before this
                // fragment's own page-finished handling.
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                super.onPageFinished(view, url);
                EditorFabricFragment.logVarargs(EditorFabricFragment.this, "onPageFinished", "url:" + url);
                EditorFabricFragment.onWebPageFinished(EditorFabricFragment.this);
            }
        };
        this.bridgeHandler = new JsCallback() {
            @Override
            public void onCall(String status, String data) {
                if (status != null) {
                    // An event is matched by hash code first and then by equals on the exact name.
                    // A new event needs its name's hash as a case plus the equals check, and two
                    // names with the same hash have to share one case. Names not listed here are
                    // ignored.
                    switch (status.hashCode()) {
                        case -2139508708:
                            if (status.equals("iflyplot-color-picker-opened")) {
                                EditorFabricFragment.clearPendingState(EditorFabricFragment.this);
                                return;
                            }
                            return;
                        case -1789272226:
                            if (status.equals("iflyplot-image-id-uploaded")) {
                                // objectId may be null here. It is checked only after the replace
                                // info and the path are resolved.
                                String objectId = SafeJson.getString(data, "objectId");
                                File coverFile = EditorFabricFragment.this.getCoverFile();
                                File logoFile = EditorFabricFragment.this.getLogoFile();
                                Triple<String, String, String> replaceInfo = EditorFabricFragment.this.getEditorState().getReplaceImageInfo();
                                // Without pending replace info the event is ignored.
                                if (replaceInfo != null) {
                                    String imagePath = replaceInfo.getFirst();
                                    String imageKey = replaceInfo.getThird();
                                    String uploadedPath = replaceInfo.getSecond();
                                    // An object id left by an image-edit history change wins over
                                    // the path from the replace info when it is non-empty and
                                    // different. It is cleared once taken, so it applies to a
                                    // single upload.
                                    if (EditorFabricFragment.this.getEditorState().getEditedObjectId() != null) {
                                        CharSequence editedObjectId = EditorFabricFragment.this.getEditorState().getEditedObjectId();
                                        if (editedObjectId != null && editedObjectId.length() != 0 && !Intrinsics.areEqual(imagePath, EditorFabricFragment.this.getEditorState().getEditedObjectId())) {
                                            imagePath = EditorFabricFragment.this.getEditorState().getEditedObjectId();
                                            EditorFabricFragment.this.getEditorState().setEditedObjectId(null);
                                        }
                                    }
                                    // When the source already equals the uploaded path there is
                                    // nothing to copy. The replace flag and replace info are left
                                    // as they are.
                                    if (Intrinsics.areEqual(imagePath, uploadedPath)) {
                                        return;
                                    }
                                    File file = coverFile;
                                    String path = FileHelper.findFile$default(imagePath, file != null ? file.getAbsolutePath() : null, false, null, false, 28, null);
                                    if (path == null) {
                                        path = "";
                                    }
                                    // A null resolved path was turned into an empty one above. An
                                    // empty path or an empty objectId ends the replacement without
                                    // touching files or state.
                                    if (objectId == null || objectId.length() == 0 || path.length() <= 0) {
                                        return;
                                    }
                                    EditorFabricFragment.prepareImageReplace(EditorFabricFragment.this);
                                    String keyValueFileName = FileHelper.getFileName(objectId);
                                    File file2 = logoFile;
                                    // If getLogoFile returned null, File treats the null parent as
                                    // absent and the name resolves as a relative path.
                                    String mp = new File(file2 != null ? file2.getAbsolutePath() : null, keyValueFileName).getAbsolutePath();
                                    // Copy then delete moves the source into the logo directory
                                    // under a name derived from objectId. prepareImageReplace has
                                    // already run by this point.
                                    FileUtils.copyByPath(path, mp);
                                    FileUtils.deleteByPath(path);
                                    EditorFabricFragment.this.replaceImage(imageKey, mp, objectId);
                                    // Both are cleared only after replaceImage. A later upload
                                    // event with no new replace info is then ignored.
                                    EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                                    EditorFabricFragment.this.getEditorState().setReplaceImageInfo(null);
                                    return;
                                }
                                return;
                            }
                            return;
                        case -1056221833:
                            if (status.equals("iflyplot-object-double-clicked")) {
                                // Only the cover editor reacts to double clicks. The panel is
                                // collapsed first, and edit mode is entered later through
                                // runDelayed with 100, not in the same call.
                                if (EditorFabricFragment.this.isCoverEditor()) {
                                    EditorFabricBaseFragment.collapsePanel$default(EditorFabricFragment.this, false, 1, null);
                                    final EditorFabricFragment editorFabricFragment = EditorFabricFragment.this;
                                    editorFabricFragment.runDelayed(() -> resumeAfterDoubleClick(editorFabricFragment), 100L);
                                    return;
                                }
                                return;
                            }
                            return;
                        case -1015491924:
                            if (status.equals("iflyplot-imageEdit-history-stack-changed")) {
                                // Stores objectId, possibly null. The image-uploaded handler above
                                // reads it back to override the replace path.
                                EditorFabricFragment.this.getEditorState().setEditedObjectId(SafeJson.getString(data, "objectId"));
                                return;
                            }
                            return;
                        case -949053309:
                            if (status.equals("iflyplot-image-id-loaded")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.handleImageUpdate(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case -841906800:
                            // Acknowledged with no action, like watermark-clicked,
                            // text-enter-edit, ai-generate-start and text-selected.
                            if (status.equals("iflyplot-selection-active-changed")) {
                                return;
                            }
                            return;
                        case -563019443:
                            if (status.equals("iflyplot-color-picker-open-failed")) {
                                // The reason is shown only when present. Pending state is cleared
                                // either way, as when the picker opens.
                                String msg = SafeJson.getString(data, "reason");
                                if (msg != null) {
                                    EditorFabricFragment.this.showToastText(msg);
                                }
                                EditorFabricFragment.clearPendingState(EditorFabricFragment.this);
                                return;
                            }
                            return;
                        case -546620954:
                            if (status.equals("iflyplot-selection-count-callback")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.onTextCountChanged(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case -9296293:
                            if (status.equals("iflyplot-object-clicked")) {
                                EditorFabricFragment.onObjectClicked(EditorFabricFragment.this, data);
                                return;
                            }
                            return;
                        case -2333824:
                            if (status.equals("iflyplot-canvas-dom-done")) {
                                EditorFabricFragment.onCanvasReady(EditorFabricFragment.this);
                                return;
                            }
                            return;
                        case 21026471:
                            if (status.equals("iflyplot-crop-start")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.rotateObject(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 244110629:
                            if (status.equals("iflyplot-toast")) {
                                EditorFabricFragment.this.onH5Toast(data);
                                return;
                            }
                            return;
                        case 310634940:
                            if (status.equals("iflyplot-watermark-clicked")) {
                                return;
                            }
                            return;
                        case 431785415:
                            if (status.equals("iflyplot-selection-active-changed-data")) {
                                EditorFabricFragment.onSelectionChanged(EditorFabricFragment.this, data);
                                return;
                            }
                            return;
                        case 630564365:
                            if (status.equals("iflyplot-crop-apply-clicked")) {
                                // In the cover editor the crop is confirmed, then applied, then
                                // crop mode is left, in that order. Other editors only call
                                // onCropApplyClicked.
                                if (EditorFabricFragment.this.isCoverEditor()) {
                                    EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                    if (callJsHelper != null) {
                                        callJsHelper.cropConfirm();
                                    }
                                    EditorFabricFragment.onCropApplied(EditorFabricFragment.this);
                                    EditorFabricFragment.this.exitCrop();
                                    return;
                                }
                                EditorFabricFragment.onCropApplyClicked(EditorFabricFragment.this);
                                return;
                            }
                            return;
                        case 769684299:
                            if (status.equals("iflyplot-font-name-loaded")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.onFontChecked(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 774472582:
                            if (status.equals("iflyplot-ai-generate-end")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.onEraseResult(data);
                                }
                                // onAiGenerateEnd always runs with the code read from data, even
                                // when there is no helper to take the erase result.
                                int code = SafeJson.getInt(data, "code");
                                EditorFabricFragment.this.onAiGenerateEnd(code);
                                return;
                            }
                            return;
                        case 971441881:
                            if (status.equals("iflyplot-menu-button-click")) {
                                EditorFabricFragment.this.onMenuButtonClick(data);
                                return;
                            }
                            return;
                        case 1033810314:
                            if (status.equals("iflyplot-text-created")) {
                                // The text-created and text-scaling cases are the only ones that
                                // break out of the switch. Every other case returns, so only these
                                // two reach the text-panel code after it.
                                break;
                            }
                            return;
                        case 1092960765:
                            if (status.equals("iflyplot-text-enter-edit")) {
                                return;
                            }
                            return;
                        case 1125293413:
                            if (status.equals("iflyplot-handle-error")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    callJsHelper.onAddImageError(data);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1251917901:
                            if (status.equals("iflyplot-ai-generate-start")) {
                                return;
                            }
                            return;
                        case 1354503225:
                            if (status.equals("iflyplot-text-selected")) {
                                return;
                            }
                            return;
                        case 1578171930:
                            if (status.equals("iflyplot-sync-editor-data")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    // The helper parses each sync and hands the result back to
                                    // onEditorDataSynced through forwardEditorData.
                                    callJsHelper.handleUndoRedoState(data, editorData -> forwardEditorData(editorData));
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1687461784:
                            if (status.equals("iflyplot-editor-version-need-upgrade")) {
                                EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                                if (callJsHelper != null) {
                                    final EditorFabricFragment editorFabricFragment3 = EditorFabricFragment.this;
                                    Runnable dismissAction = () -> dismissUpgradeDialog(editorFabricFragment3);
                                    final EditorFabricFragment editorFabricFragment4 = EditorFabricFragment.this;
                                    // The dialog instance arrives through the second callback and
                                    // is stored so the dismiss action can close it later.
                                    callJsHelper.showWorkNotOpenDialog(dismissAction, dialog -> showUpgradeDialog(editorFabricFragment4, dialog));
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1693115313:
                            if (status.equals("iflyplot-base64-chunk")) {
                                handleBlobChunk(data);
                                return;
                            }
                            return;
                        case 1705286452:
                            if (status.equals("iflyplot-ip-image-list")) {
                                List<String> imageList = SafeJson.getList(data, String.class);
                                // A null list is treated as empty, so a count of 0 is reported.
                                if (imageList == null) {
                                    imageList = CollectionsKt.emptyList();
                                }
                                EditorFabricBaseFragment.notifyIpMergeFragment$default(EditorFabricFragment.this, null, imageList.size(), null, 5, null);
                                return;
                            }
                            return;
                        case 1808517407:
                            if (status.equals("iflyplot-color-picker-closed")) {
                                EditorFabricFragment.this.getEditorState().setColorPickerOpen(false);
                                return;
                            }
                            return;
                        case 1916153385:
                            if (status.equals("iflyplot-text-scaling")) {
                                break;
                            }
                            return;
                        case 1934706240:
                            if (status.equals("iflyplot-set-font-size-limit")) {
                                Map<String, Object> map = JsonUtils.toMap(data);
                                EditorFabricFragment editorFabricFragment5 = EditorFabricFragment.this;
                                // A key missing from the payload sets that bound to 0. The stored
                                // limits change even when there is no font size bar.
                                // ProgressBar.setMin needs API level 26.
                                editorFabricFragment5.setMinFontSize(JsonUtils.getInt$default(map, "minFontSize", 0, 4, null));
                                editorFabricFragment5.setMaxFontSize(JsonUtils.getInt$default(map, "maxFontSize", 0, 4, null));
                                ProgressBar fontSizeBar = editorFabricFragment5.getFontSizeBar();
                                if (fontSizeBar != null) {
                                    fontSizeBar.setMin(editorFabricFragment5.getMinFontSize());
                                    fontSizeBar.setMax(editorFabricFragment5.getMaxFontSize());
                                    return;
                                }
                                return;
                            }
                            return;
                        case 2088885965:
                            if (status.equals("iflyplot-color-picker-color-change")) {
                                EditorFabricFragment.this.onColorChanged(data);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                    // A text object was created or scaled: show its data in the text panel.
                    if (data != null) {
                        // data must be non-null to parse. The cover editor keeps the selected text
                        // but never refreshes the text panel.
                        TextDataItem item = (TextDataItem) JsonUtils.fromJson(data, TextDataItem.class);
                        EditorFabricFragment.this.setSelectedText(item);
                        if (EditorFabricFragment.this.isCoverEditor()) {
                            return;
                        }
                        EditorFabricFragment.this.updateTextPanel(false);
                        EditorFabricFragment.this.refreshTextPanel();
                        // the new text (the Text tool asked for it) takes the typed words as a tapped text does
                        if (status.equals("iflyplot-text-created")) {
                            EditorFabricFragment.this.onEditorFocused();
                            EditorFabricFragment.this.handleEditorEvent("{\"type\":\"textbox\",\"data\":" + data + "}");
                        }
                    }
                }
            }

            // Appends one base64 chunk to the named temp file; when the last chunk arrives,
            // moves the file to its final name and hands it to the matching export flow.
            private final void handleBlobChunk(String rawJson) {
                // Each event carries "base64", "name", "done" and "size". Chunks with the same
                // name are appended to one temp file in arrival order. The file and its open
                // stream stay in imageFileMap and outputStreamMap under that name until an event
                // whose done field is the string "true" arrives. Any other done value, including a
                // missing one, counts as not done.
                try {
                    // A null or empty payload is dropped before any state is touched, so it can
                    // neither start nor finish a file.
                    if (rawJson == null || rawJson.length() == 0) {
                        return;
                    }
                    String base64 = SafeJson.getString(rawJson, "base64");
                    String nameObj = SafeJson.getString(rawJson, "name");
                    // Events without a name all share the "default" entry and its temp file.
                    if (nameObj == null) {
                        nameObj = "default";
                    }
                    boolean done = Intrinsics.areEqual(SafeJson.getString(rawJson, "done"), "true");
                    // The declared size is only logged next to the final file length and is never
                    // checked against it.
                    int sizeLen = SafeJson.getInt(rawJson, "size");
                    File mapFile = (File) EditorFabricFragment.this.getImageFileMap().get(nameObj);
                    EditorFabricFragment.logVarargs(EditorFabricFragment.this, "handleBlobBase64", "nameObj:" + nameObj + ",done:" + done + ",file:" + (mapFile != null ? mapFile.getAbsolutePath() : null));
                    // The first chunk for a name creates an empty file with a UUID name in the
                    // work directory and opens a stream on it. Later chunks reuse that stream.
                    if (mapFile == null) {
                        String uuidStr = FileUtils.getUUIDStr();
                        Intrinsics.checkNotNullExpressionValue(uuidStr, "getUUIDStr(...)");
                        File dFile = new File(EditorFabricFragment.this.getFileHelper().getWorkDir(), uuidStr);
                        FileUtils.createFile(dFile);
                        EditorFabricFragment.this.getImageFileMap().put(nameObj, dFile);
                        EditorFabricFragment.this.getOutputStreamMap().put(nameObj, new FileOutputStream(dFile));
                    }
                    try {
                        // A missing or empty base64 field writes nothing. A closing event may
                        // therefore carry no data and still finish the file.
                        if (base64 != null && base64.length() != 0) {
                            // Flag 0 is Base64.DEFAULT. Malformed input throws
                            // IllegalArgumentException, which lands in the Exception catch below.
                            byte[] bytes = Base64.decode(base64, 0);
                            OutputStream outputStream = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                            if (outputStream != null) {
                                outputStream.write(bytes);
                            }
                        }
                    } catch (Exception e) {
                        if (!done) {
                            return;
                        }
                        String snapshot3 = SafeJson.getString(rawJson, "snapshot");
                        String filePath3 = EditorFabricFragment.this.getEditorState().getOriginalFilePath();
                        String resourcePath2 = EditorFabricFragment.this.getEditorState().getIpFileName();
                        String resourcePreviewPath2 = EditorFabricFragment.this.getEditorState().getIpSelectFileName();
                        String snapshot22 = snapshot3;
                        String name3 = FileUtils.getUUIDStr();
                        Intrinsics.checkNotNullExpressionValue(name3, "getUUIDStr(...)");
                        String filePath22 = name3;
                        String displayFilePath2 = filePath22 + ".jpg";
                        String destFileName2 = displayFilePath2;
                        // Naming rule for the finished file, for a generated name ab12: exporting,
                        // person mode or a pending cover always give "ab12.jpg". Replacing an
                        // image or PNG export give "ab12.png". Erasing or text modification give
                        // "ab12.jpg". IP and IP-select modes reuse their stored name, or store
                        // "ab12.jpg" as that name when none is set. Otherwise the original file's
                        // base name is kept with the getNameExt result appended, or with ".jpg"
                        // when that result is empty.
                        if (!EditorFabricFragment.this.getEditorState().isExporting() && !EditorFabricFragment.this.getEditorState().isPersonMode() && !EditorFabricFragment.this.getEditorState().isCoverPending()) {
                            if (EditorFabricFragment.this.getEditorState().isReplacingImage() || EditorFabricFragment.this.getEditorState().isPngExport()) {
                                destFileName2 = name3 + ".png";
                            } else if (EditorFabricFragment.this.getEditorState().isErasing() || EditorFabricFragment.this.getEditorState().isModifyingText()) {
                                destFileName2 = displayFilePath2;
                            } else if (EditorFabricFragment.this.getEditorState().isIpMode()) {
                                if (resourcePath2 != null && resourcePath2.length() != 0) {
                                    destFileName2 = resourcePath2;
                                } else {
                                    // Storing the generated name makes later IP exports reuse this
                                    // file name. The existing file is deleted before the copy.
                                    EditorFabricFragment.this.getEditorState().setIpFileName(displayFilePath2);
                                }
                            } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode()) {
                                if (resourcePreviewPath2 != null && resourcePreviewPath2.length() != 0) {
                                    destFileName2 = resourcePreviewPath2;
                                } else {
                                    EditorFabricFragment.this.getEditorState().setIpSelectFileName(displayFilePath2);
                                }
                            } else {
                                if (filePath3 != null && filePath3.length() != 0) {

                                    String namePure2 = FileUtils.getNameExt(filePath3);
                                    Intrinsics.checkNotNullExpressionValue(namePure2, "getNameExt(...)");
                                    String name22 = FileHelper.getNameWithoutExt(filePath3);
                                    String newName2 = namePure2.length() == 0 ? name22 + ".jpg" : name22 + namePure2;
                                    destFileName2 = newName2;
                                } else {
                                    EditorFabricFragment.this.getEditorState().setOriginalFileName(displayFilePath2);
                                }
                            }
                        }
                        // Flush and close come before the copy, so every written byte is on disk
                        // when the temp file is read.
                        OutputStream outputStream4 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                        if (outputStream4 != null) {
                            outputStream4.flush();
                        }
                        OutputStream outputStream5 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                        if (outputStream5 != null) {
                            outputStream5.close();
                        }
                        File destFile2 = new File(EditorFabricFragment.this.getFileHelper().getWorkDir(), destFileName2);
                        String filePathDest2 = destFile2.getAbsolutePath();
                        String filePathDest_2 = FileHelper.toRelativePath(filePathDest2);
                        String fileName2 = FileHelper.getFileName(filePathDest_2);
                        // An existing file at the destination is removed first. Reused names from
                        // the IP modes or the original file would otherwise meet an older file.
                        if (FileUtils.isFileExists(filePathDest2)) {
                            FileUtils.deleteByPath(filePathDest2);
                        }
                        // After the move, both map entries are removed. A later event with the
                        // same name then starts a fresh temp file and does not write to the closed
                        // stream.
                        FileUtils.copyFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj), destFile2);
                        FileUtils.deleteFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj));
                        EditorFabricFragment.this.getImageFileMap().remove(nameObj);
                        EditorFabricFragment.this.getOutputStreamMap().remove(nameObj);
                        EditorFabricFragment.logVarargs(EditorFabricFragment.this, "handleBlobBase64", "destFile:" + destFile2.length(), "sizeLen:" + sizeLen);
                        // Only the first branch whose conditions hold handles the file, so the
                        // order of these checks is part of the behavior. ExportOriginal during
                        // export is checked before PNG export, and PNG export and image
                        // replacement match any name. Each branch that owns a mode flag clears it
                        // before handing off, so a repeated done event for the same name does not
                        // start that flow again. When no branch matches, the file stays in the
                        // work directory and no flow is told about it.
                        if (EditorFabricFragment.this.getEditorState().isExporting() && Intrinsics.areEqual(nameObj, "ExportOriginal")) {
                            EditorFabricFragment.handleExportOriginal(EditorFabricFragment.this, filePathDest2);
                        } else if (EditorFabricFragment.this.getEditorState().isPngExport()) {
                            EditorFabricFragment.handlePngExport(EditorFabricFragment.this, filePathDest2);
                        } else if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                            EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                            EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new FileSaveCallback(EditorFabricFragment.this, fileName2, filePathDest2, filePathDest_2));
                        } else if (Intrinsics.areEqual(nameObj, "ERASEOriginal") && EditorFabricFragment.this.getEditorState().isErasing()) {
                            EditorFabricFragment.this.getEditorState().setErasing(false);
                            EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new EraseRequestCallback(filePathDest2, EditorFabricFragment.this, filePathDest_2));
                        } else if (Intrinsics.areEqual(nameObj, "ModifyTextOriginal") && EditorFabricFragment.this.getEditorState().isModifyingText()) {
                            EditorFabricFragment.this.getEditorState().setModifyingText(false);
                            EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new EditTextRequestCallback(filePathDest2, EditorFabricFragment.this, filePathDest_2));
                        } else if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor()) {
                            EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new ApplyResultCallback(EditorFabricFragment.this, filePathDest2));
                        } else if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor() && Intrinsics.areEqual(nameObj, "PersonOriginal")) {
                            EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new ApplyTextCallback(EditorFabricFragment.this, filePathDest_2, filePathDest2));
                        } else if (EditorFabricFragment.this.isEmptySizeEditor() && EditorFabricFragment.this.getEditorState().isEmptySizePending() && !EditorFabricFragment.this.getEditorState().isEmptySizeWaiting() && Intrinsics.areEqual(nameObj, "EmptySizeOriginal")) {
                            EditorFabricFragment.this.getEditorState().setEmptySizePending(false);
                            // The empty-size flow receives the converted path. The deletion
                            // callback removes the unconverted file in the work directory.
                            EditorFabricFragment.handleEmptySizeOriginal(EditorFabricFragment.this, EditorFabricFragment.convertImagePath(EditorFabricFragment.this, filePathDest2), snapshot22, () -> deleteFileQuietly(filePathDest2));
                        } else {
                            if (EditorFabricFragment.this.isFirstImageEditor() && EditorFabricFragment.this.getEditorState().isFirstPending() && !EditorFabricFragment.this.getEditorState().isFirstImageAdding() && Intrinsics.areEqual(nameObj, "FirstOriginal")) {
                                EditorFabricFragment.this.getEditorState().setFirstPending(false);
                                final EditorFabricFragment editorFabricFragmentr2 = EditorFabricFragment.this;
                                // The callback deletes the finished file and then switches off the
                                // modify-text or photo-HD tool if one of them is selected.
                                EditorFabricFragment.handleFirstOriginal(editorFabricFragmentr2, filePathDest2, snapshot22, () -> finishFirstOriginal(filePathDest2, editorFabricFragmentr2));
                            } else if (EditorFabricFragment.this.isCoverEditor() && EditorFabricFragment.this.getEditorState().isCoverPending() && Intrinsics.areEqual(nameObj, "CoverOriginal")) {
                                EditorFabricFragment.this.getEditorState().setCoverPending(false);
                                EditorFabricFragment.this.handleCoverOriginal(filePathDest2, snapshot22);
                            } else if (Intrinsics.areEqual(nameObj, "OneMinOriginal") && EditorFabricFragment.this.getEditorState().isOneMinMode()) {
                                EditorFabricFragment.this.getEditorState().setOneMinMode(false);
                                EditorFabricFragment.handleOneMinOriginal(EditorFabricFragment.this, filePathDest2, snapshot22);
                            } else if (EditorFabricFragment.this.getEditorState().isIpMode() && Intrinsics.areEqual(nameObj, "IPOriginal")) {
                                EditorFabricFragment.this.getEditorState().setIpMode(false);
                                EditorFabricFragment.handleIpOriginal(EditorFabricFragment.this, filePathDest2, snapshot22);
                            } else if (EditorFabricFragment.this.getEditorState().isUploadMode() && Intrinsics.areEqual(nameObj, "UploadOriginal")) {
                                EditorFabricFragment.this.getEditorState().setUploadMode(false);
                                EditorFabricFragment.handleUploadOriginal(EditorFabricFragment.this, filePathDest2, snapshot22);
                            } else if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                                EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest2, filePathDest_2, new SaveMaskCallback(EditorFabricFragment.this, filePathDest_2, fileName2, filePathDest2));
                            } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode() && Intrinsics.areEqual(nameObj, "IPSelectOriginal")) {
                                EditorFabricFragment.this.getEditorState().setIpSelectMode(false);
                                EditorFabricFragment.this.getEditorState().setIpSelectPath(filePathDest2);
                                EditorFabricFragment.this.onIpSelectFinished();
                            }
                        }
                        return;
                    } catch (Throwable th) {
                        if (done) {
                            String snapshot4 = SafeJson.getString(rawJson, "snapshot");
                            String filePath4 = EditorFabricFragment.this.getEditorState().getOriginalFilePath();
                            String resourcePath3 = EditorFabricFragment.this.getEditorState().getIpFileName();
                            String resourcePreviewPath3 = EditorFabricFragment.this.getEditorState().getIpSelectFileName();
                            String name4 = FileUtils.getUUIDStr();
                            Intrinsics.checkNotNullExpressionValue(name4, "getUUIDStr(...)");
                            String filePath23 = name4;
                            String displayFilePath3 = filePath23 + ".jpg";
                            String destFileName3 = displayFilePath3;
                            // Same naming rule as in the Exception path above.
                            if (!EditorFabricFragment.this.getEditorState().isExporting() && !EditorFabricFragment.this.getEditorState().isPersonMode() && !EditorFabricFragment.this.getEditorState().isCoverPending()) {
                                if (EditorFabricFragment.this.getEditorState().isReplacingImage() || EditorFabricFragment.this.getEditorState().isPngExport()) {
                                    destFileName3 = name4 + ".png";
                                } else if (EditorFabricFragment.this.getEditorState().isErasing() || EditorFabricFragment.this.getEditorState().isModifyingText()) {
                                    destFileName3 = displayFilePath3;
                                } else if (EditorFabricFragment.this.getEditorState().isIpMode()) {
                                    if (resourcePath3 != null && resourcePath3.length() != 0) {
                                        destFileName3 = resourcePath3;
                                    } else {
                                        EditorFabricFragment.this.getEditorState().setIpFileName(displayFilePath3);
                                    }
                                } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode()) {
                                    if (resourcePreviewPath3 != null && resourcePreviewPath3.length() != 0) {
                                        destFileName3 = resourcePreviewPath3;
                                    } else {
                                        EditorFabricFragment.this.getEditorState().setIpSelectFileName(displayFilePath3);
                                    }
                                } else {
                                    if (filePath4 != null && filePath4.length() != 0) {

                                        String namePure3 = FileUtils.getNameExt(filePath4);
                                        Intrinsics.checkNotNullExpressionValue(namePure3, "getNameExt(...)");
                                        String name23 = FileHelper.getNameWithoutExt(filePath4);
                                        String newName3 = namePure3.length() == 0 ? name23 + ".jpg" : name23 + namePure3;
                                        destFileName3 = newName3;
                                    } else {
                                        EditorFabricFragment.this.getEditorState().setOriginalFileName(displayFilePath3);
                                    }
                                }
                            }
                            OutputStream outputStream6 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                            if (outputStream6 != null) {
                                outputStream6.flush();
                            }
                            OutputStream outputStream7 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                            if (outputStream7 != null) {
                                outputStream7.close();
                            }
                            File destFile3 = new File(EditorFabricFragment.this.getFileHelper().getWorkDir(), destFileName3);
                            String filePathDest3 = destFile3.getAbsolutePath();
                            String filePathDest_3 = FileHelper.toRelativePath(filePathDest3);
                            String fileName3 = FileHelper.getFileName(filePathDest_3);
                            if (FileUtils.isFileExists(filePathDest3)) {
                                FileUtils.deleteByPath(filePathDest3);
                            }
                            FileUtils.copyFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj), destFile3);
                            FileUtils.deleteFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj));
                            EditorFabricFragment.this.getImageFileMap().remove(nameObj);
                            EditorFabricFragment.this.getOutputStreamMap().remove(nameObj);
                            EditorFabricFragment.logVarargs(EditorFabricFragment.this, "handleBlobBase64", "destFile:" + destFile3.length(), "sizeLen:" + sizeLen);
                            if (EditorFabricFragment.this.getEditorState().isExporting() && Intrinsics.areEqual(nameObj, "ExportOriginal")) {
                                EditorFabricFragment.handleExportOriginal(EditorFabricFragment.this, filePathDest3);
                            } else if (EditorFabricFragment.this.getEditorState().isPngExport()) {
                                EditorFabricFragment.handlePngExport(EditorFabricFragment.this, filePathDest3);
                            } else if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                                EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new FileSaveCallback(EditorFabricFragment.this, fileName3, filePathDest3, filePathDest_3));
                            } else if (Intrinsics.areEqual(nameObj, "ERASEOriginal") && EditorFabricFragment.this.getEditorState().isErasing()) {
                                EditorFabricFragment.this.getEditorState().setErasing(false);
                                EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new EraseRequestCallback(filePathDest3, EditorFabricFragment.this, filePathDest_3));
                            } else if (Intrinsics.areEqual(nameObj, "ModifyTextOriginal") && EditorFabricFragment.this.getEditorState().isModifyingText()) {
                                EditorFabricFragment.this.getEditorState().setModifyingText(false);
                                EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new EditTextRequestCallback(filePathDest3, EditorFabricFragment.this, filePathDest_3));
                            } else if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor()) {
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new ApplyResultCallback(EditorFabricFragment.this, filePathDest3));
                            } else if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor() && Intrinsics.areEqual(nameObj, "PersonOriginal")) {
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new ApplyTextCallback(EditorFabricFragment.this, filePathDest_3, filePathDest3));
                            } else if (EditorFabricFragment.this.isEmptySizeEditor() && EditorFabricFragment.this.getEditorState().isEmptySizePending() && !EditorFabricFragment.this.getEditorState().isEmptySizeWaiting() && Intrinsics.areEqual(nameObj, "EmptySizeOriginal")) {
                                EditorFabricFragment.this.getEditorState().setEmptySizePending(false);
                                EditorFabricFragment.handleEmptySizeOriginal(EditorFabricFragment.this, EditorFabricFragment.convertImagePath(EditorFabricFragment.this, filePathDest3), snapshot4, () -> deleteFileQuietly(filePathDest3));
                            } else if (EditorFabricFragment.this.isFirstImageEditor() && EditorFabricFragment.this.getEditorState().isFirstPending() && !EditorFabricFragment.this.getEditorState().isFirstImageAdding() && Intrinsics.areEqual(nameObj, "FirstOriginal")) {
                                EditorFabricFragment.this.getEditorState().setFirstPending(false);
                                final EditorFabricFragment editorFabricFragmentr3 = EditorFabricFragment.this;
                                EditorFabricFragment.handleFirstOriginal(editorFabricFragmentr3, filePathDest3, snapshot4, () -> finishFirstOriginal(filePathDest3, editorFabricFragmentr3));
                            } else if (EditorFabricFragment.this.isCoverEditor() && EditorFabricFragment.this.getEditorState().isCoverPending() && Intrinsics.areEqual(nameObj, "CoverOriginal")) {
                                EditorFabricFragment.this.getEditorState().setCoverPending(false);
                                EditorFabricFragment.this.handleCoverOriginal(filePathDest3, snapshot4);
                            } else if (Intrinsics.areEqual(nameObj, "OneMinOriginal") && EditorFabricFragment.this.getEditorState().isOneMinMode()) {
                                EditorFabricFragment.this.getEditorState().setOneMinMode(false);
                                EditorFabricFragment.handleOneMinOriginal(EditorFabricFragment.this, filePathDest3, snapshot4);
                            } else if (EditorFabricFragment.this.getEditorState().isIpMode() && Intrinsics.areEqual(nameObj, "IPOriginal")) {
                                EditorFabricFragment.this.getEditorState().setIpMode(false);
                                EditorFabricFragment.handleIpOriginal(EditorFabricFragment.this, filePathDest3, snapshot4);
                            } else if (EditorFabricFragment.this.getEditorState().isUploadMode() && Intrinsics.areEqual(nameObj, "UploadOriginal")) {
                                EditorFabricFragment.this.getEditorState().setUploadMode(false);
                                EditorFabricFragment.handleUploadOriginal(EditorFabricFragment.this, filePathDest3, snapshot4);
                            } else if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                                EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                                EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest3, filePathDest_3, new SaveMaskCallback(EditorFabricFragment.this, filePathDest_3, fileName3, filePathDest3));
                            } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode() && Intrinsics.areEqual(nameObj, "IPSelectOriginal")) {
                                EditorFabricFragment.this.getEditorState().setIpSelectMode(false);
                                EditorFabricFragment.this.getEditorState().setIpSelectPath(filePathDest3);
                                EditorFabricFragment.this.onIpSelectFinished();
                            }
                        }
                        throw th;
                    }
                    // A successful non-final chunk ends here, and the stream stays open for the
                    // next chunk.
                    if (!done) {
                        return;
                    }
                    String snapshot = SafeJson.getString(rawJson, "snapshot");
                    String filePath = EditorFabricFragment.this.getEditorState().getOriginalFilePath();
                    String resourcePath = EditorFabricFragment.this.getEditorState().getIpFileName();
                    String resourcePreviewPath = EditorFabricFragment.this.getEditorState().getIpSelectFileName();
                    String snapshot2 = snapshot;
                    String name = FileUtils.getUUIDStr();
                    Intrinsics.checkNotNullExpressionValue(name, "getUUIDStr(...)");
                    String filePath2 = name;
                    String displayFilePath = filePath2 + ".jpg";
                    String destFileName = displayFilePath;
                    // Same naming rule as in the Exception path above.
                    if (!EditorFabricFragment.this.getEditorState().isExporting() && !EditorFabricFragment.this.getEditorState().isPersonMode() && !EditorFabricFragment.this.getEditorState().isCoverPending()) {
                        if (EditorFabricFragment.this.getEditorState().isReplacingImage() || EditorFabricFragment.this.getEditorState().isPngExport()) {
                            destFileName = name + ".png";
                        } else if (EditorFabricFragment.this.getEditorState().isErasing() || EditorFabricFragment.this.getEditorState().isModifyingText()) {
                            destFileName = displayFilePath;
                        } else if (EditorFabricFragment.this.getEditorState().isIpMode()) {
                            if (resourcePath != null && resourcePath.length() != 0) {
                                destFileName = resourcePath;
                            } else {
                                EditorFabricFragment.this.getEditorState().setIpFileName(displayFilePath);
                            }
                        } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode()) {
                            if (resourcePreviewPath != null && resourcePreviewPath.length() != 0) {
                                destFileName = resourcePreviewPath;
                            } else {
                                EditorFabricFragment.this.getEditorState().setIpSelectFileName(displayFilePath);
                            }
                        } else {
                            if (filePath != null && filePath.length() != 0) {

                                String namePure = FileUtils.getNameExt(filePath);
                                Intrinsics.checkNotNullExpressionValue(namePure, "getNameExt(...)");
                                String name2 = FileHelper.getNameWithoutExt(filePath);
                                String newName = namePure.length() == 0 ? name2 + ".jpg" : name2 + namePure;
                                destFileName = newName;
                            } else {
                                EditorFabricFragment.this.getEditorState().setOriginalFileName(displayFilePath);
                            }
                        }
                    }
                    OutputStream outputStream2 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                    if (outputStream2 != null) {
                        outputStream2.flush();
                    }
                    OutputStream outputStream3 = EditorFabricFragment.this.getOutputStreamMap().get(nameObj);
                    if (outputStream3 != null) {
                        outputStream3.close();
                    }
                    File destFile = new File(EditorFabricFragment.this.getFileHelper().getWorkDir(), destFileName);
                    String filePathDest = destFile.getAbsolutePath();
                    String filePathDest_ = FileHelper.toRelativePath(filePathDest);
                    String fileName = FileHelper.getFileName(filePathDest_);
                    if (FileUtils.isFileExists(filePathDest)) {
                        FileUtils.deleteByPath(filePathDest);
                    }
                    FileUtils.copyFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj), destFile);
                    FileUtils.deleteFile((File) EditorFabricFragment.this.getImageFileMap().get(nameObj));
                    EditorFabricFragment.this.getImageFileMap().remove(nameObj);
                    EditorFabricFragment.this.getOutputStreamMap().remove(nameObj);
                    EditorFabricFragment.logVarargs(EditorFabricFragment.this, "handleBlobBase64", "destFile:" + destFile.length(), "sizeLen:" + sizeLen);
                    if (EditorFabricFragment.this.getEditorState().isExporting() && Intrinsics.areEqual(nameObj, "ExportOriginal")) {
                        EditorFabricFragment.handleExportOriginal(EditorFabricFragment.this, filePathDest);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isPngExport()) {
                        EditorFabricFragment.handlePngExport(EditorFabricFragment.this, filePathDest);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                        EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                        EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new FileSaveCallback(EditorFabricFragment.this, fileName, filePathDest, filePathDest_));
                        return;
                    }
                    if (Intrinsics.areEqual(nameObj, "ERASEOriginal") && EditorFabricFragment.this.getEditorState().isErasing()) {
                        EditorFabricFragment.this.getEditorState().setErasing(false);
                        EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new EraseRequestCallback(filePathDest, EditorFabricFragment.this, filePathDest_));
                        return;
                    }
                    if (Intrinsics.areEqual(nameObj, "ModifyTextOriginal") && EditorFabricFragment.this.getEditorState().isModifyingText()) {
                        EditorFabricFragment.this.getEditorState().setModifyingText(false);
                        EditorFabricFragment.handleEditUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new EditTextRequestCallback(filePathDest, EditorFabricFragment.this, filePathDest_));
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor()) {
                        EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new ApplyResultCallback(EditorFabricFragment.this, filePathDest));
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isPersonMode() && EditorFabricFragment.this.isPersonEditor() && Intrinsics.areEqual(nameObj, "PersonOriginal")) {
                        EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new ApplyTextCallback(EditorFabricFragment.this, filePathDest_, filePathDest));
                        return;
                    }
                    if (EditorFabricFragment.this.isEmptySizeEditor() && EditorFabricFragment.this.getEditorState().isEmptySizePending() && !EditorFabricFragment.this.getEditorState().isEmptySizeWaiting() && Intrinsics.areEqual(nameObj, "EmptySizeOriginal")) {
                        EditorFabricFragment.this.getEditorState().setEmptySizePending(false);
                        EditorFabricFragment.handleEmptySizeOriginal(EditorFabricFragment.this, EditorFabricFragment.convertImagePath(EditorFabricFragment.this, filePathDest), snapshot2, () -> deleteFileQuietly(filePathDest));
                        return;
                    }
                    if (EditorFabricFragment.this.isFirstImageEditor() && EditorFabricFragment.this.getEditorState().isFirstPending() && !EditorFabricFragment.this.getEditorState().isFirstImageAdding() && Intrinsics.areEqual(nameObj, "FirstOriginal")) {
                        EditorFabricFragment.this.getEditorState().setFirstPending(false);
                        final EditorFabricFragment editorFabricFragmentr = EditorFabricFragment.this;
                        EditorFabricFragment.handleFirstOriginal(editorFabricFragmentr, filePathDest, snapshot2, () -> finishFirstOriginal(filePathDest, editorFabricFragmentr));
                        return;
                    }
                    if (EditorFabricFragment.this.isCoverEditor() && EditorFabricFragment.this.getEditorState().isCoverPending() && Intrinsics.areEqual(nameObj, "CoverOriginal")) {
                        EditorFabricFragment.this.getEditorState().setCoverPending(false);
                        EditorFabricFragment.this.handleCoverOriginal(filePathDest, snapshot2);
                        return;
                    }
                    if (Intrinsics.areEqual(nameObj, "OneMinOriginal") && EditorFabricFragment.this.getEditorState().isOneMinMode()) {
                        EditorFabricFragment.this.getEditorState().setOneMinMode(false);
                        EditorFabricFragment.handleOneMinOriginal(EditorFabricFragment.this, filePathDest, snapshot2);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isIpMode() && Intrinsics.areEqual(nameObj, "IPOriginal")) {
                        EditorFabricFragment.this.getEditorState().setIpMode(false);
                        EditorFabricFragment.handleIpOriginal(EditorFabricFragment.this, filePathDest, snapshot2);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isUploadMode() && Intrinsics.areEqual(nameObj, "UploadOriginal")) {
                        EditorFabricFragment.this.getEditorState().setUploadMode(false);
                        EditorFabricFragment.handleUploadOriginal(EditorFabricFragment.this, filePathDest, snapshot2);
                        return;
                    }
                    if (EditorFabricFragment.this.getEditorState().isReplacingImage()) {
                        EditorFabricFragment.this.getEditorState().setReplacingImage(false);
                        EditorFabricFragment.handleOriginalUpload(EditorFabricFragment.this, filePathDest, filePathDest_, new SaveMaskCallback(EditorFabricFragment.this, filePathDest_, fileName, filePathDest));
                    } else if (EditorFabricFragment.this.getEditorState().isIpSelectMode() && Intrinsics.areEqual(nameObj, "IPSelectOriginal")) {
                        EditorFabricFragment.this.getEditorState().setIpSelectMode(false);
                        EditorFabricFragment.this.getEditorState().setIpSelectPath(filePathDest);
                        EditorFabricFragment.this.onIpSelectFinished();
                    }
                } catch (Throwable undeclared) {
                    // Anything thrown outside the inner catches is rethrown unchanged, such as an
                    // IOException from opening, flushing or closing a stream. The map entries for
                    // that name stay as they were at that moment.
                    throw rethrow(undeclared);
                }
            }

            public static final void deleteFileQuietly(String $filePath) {
                FileUtils.deleteByPath($filePath);
            }

            // The file is deleted before onFirstOriginalDone runs. After that, the tool of the main
            // screen's tile (modify-text or photo-HD) opens, and any other start leaves the tools
            // as they are.
            public static final void finishFirstOriginal(String filePathDest, EditorFabricFragment this$0) {
                FileUtils.deleteByPath(filePathDest);
                EditorFabricFragment.onFirstOriginalDone(this$0);
                int currentToolId = this$0.workId2;
                if (currentToolId == StringIds.str_main_modify_text_desc) {
                    EditorFabricFragment.toggleModifyText(this$0, true);
                } else if (currentToolId == StringIds.str_main_photo_hd_desc) {
                    this$0.switchToUltraHd(true);
                }
            }

            public final void forwardEditorData(EditorData editorData) {
                onEditorDataSynced(editorData);
            }

            public static final void dismissUpgradeDialog(EditorFabricFragment this$0) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Pending state is cleared even when no dialog was stored.
                EditorFabricFragment.clearPendingState(this$0);
                if (this$0.getVersionDialog() != null) {
                    VersionStatusDialog versionDialog = this$0.getVersionDialog();
                    if (versionDialog != null) {
                        versionDialog.dismiss();
                    }
                }
            }

            public static final void showUpgradeDialog(EditorFabricFragment this$0, VersionStatusDialog dialog) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                this$0.setVersionDialog(dialog);
            }

            public static final void resumeAfterDoubleClick(EditorFabricFragment this$0) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.getEditorState().setEditingObject(true);
                this$0.enterEditMode();
            }

            @Override
            public void onTagResult(int code, String msg) {
                // Only code 7002 is handled: it shows the login-invalid message and logs the
                // account out. Every other error is ignored.
                if (code == 7002) {
                    EditorFabricFragment.this.showToastRes(StringIds.str_login_invalid);
                    AccountManager.Companion.getInstance().logout(com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext());
                }
            }

            // This runs for every sync from the page. The first-image and empty-size checks run
            // even when editorData is null, and only the undo/redo part needs the data.
            public final void onEditorDataSynced(EditorData editorData) {
                if (EditorFabricFragment.this.isFirstImageEditor() && EditorFabricFragment.this.getEditorState().isFirstImageAdding()) {
                    String path = EditorFabricFragment.this.getEditorState().getFirstImagePath();
                    if (path != null && path.length() != 0) {
                        String relative = FileHelper.toRelativePath(path);
                        JsonElement jsonContent;
                        CharSequence content = editorData != null && (jsonContent = editorData.getContent()) != null ? jsonContent.toString() : null;
                        // The first image counts as added only once the synced content passes the
                        // StringsKt.ai check against its relative path. Clearing the flag makes
                        // onFirstImageAdded run once.
                        if (content != null && content.length() != 0 && StringsKt.contains(content, relative, false)) {
                            EditorFabricFragment.this.getEditorState().setFirstImageAdding(false);
                            EditorFabricFragment.this.onFirstImageAdded();
                        }
                    }
                }
                // One-shot: the waiting flag is cleared before the page is asked for the original,
                // so later syncs do not ask again.
                if (EditorFabricFragment.this.isEmptySizeEditor() && EditorFabricFragment.this.getEditorState().isEmptySizeWaiting()) {
                    EditorFabricFragment.this.getEditorState().setEmptySizeWaiting(false);
                    EditorCallJsHelper callJsHelper = EditorFabricFragment.this.getCallJsHelper();
                    if (callJsHelper != null) {
                        callJsHelper.exportOriginal();
                    }
                }
                if (editorData == null) {
                    return;
                }
                boolean undoEnable = editorData.isUndoEnable();
                boolean redoEnable = editorData.isRedoEnable();
                EditorFabricFragment.this.getEditorState().setUndoEnable(undoEnable);
                EditorFabricFragment.this.getEditorState().setRedoEnable(redoEnable);
                boolean hasRecord = undoEnable || redoEnable;
                // The flags are stored first and then read back, so applyDisplayFlags and the
                // stored state agree.
                EditorFabricFragment.this.applyDisplayFlags(EditorFabricFragment.this.getEditorState().isUndoEnable(), EditorFabricFragment.this.getEditorState().isRedoEnable());
                // Cover editors, and syncs with neither undo nor redo, skip the view update and
                // the save button refresh.
                if (!EditorFabricFragment.this.isCoverEditor() && hasRecord) {
                    EditorFabricFragment.this.updateUndoRedoViews();
                    CharSequence pendingText = EditorFabricFragment.this.getPendingText();
                    // With pending text, the first sync that has history marks the work as edited.
                    // Once it is already edited this returns early, which also skips
                    // refreshSaveButton and leaves hasHistory unchanged.
                    if (pendingText != null && pendingText.length() != 0) {
                        if (EditorFabricFragment.this.getEditorState().isEdited()) {
                            return;
                        }
                        EditorFabricFragment.this.getEditorState().setEdited(true);
                        EditorFabricFragment.markEdited(EditorFabricFragment.this, true);
                    }
                    EditorFabricFragment.this.refreshSaveButton();
                }
                // Reached for cover editors, for empty history, and for non-cover syncs that did
                // not take the early return above.
                EditorFabricFragment.this.getEditorState().setHasHistory(hasRecord);
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked because of erasure, so the original throwable leaves
                // as-is and is not wrapped. The return type exists only so callers can write
                // "throw rethrow(...)".
                throw (T) thrown;
            }
        };
        // Each listener captures the fragment through this local and forwards its value, together
        // with the fragment, to a static handler.
        final EditorFabricFragment fragment = this;
        this.resultConsumer = s -> onResultReceived(fragment, s);
        this.fontListLiveData = value -> onFontListChanged(fragment, value);
        // Unboxing to int throws NullPointerException if the observed value is null.
        this.layerCountLiveData = count -> onLayerCountChanged(fragment, (int) count);
        this.keyboardListener = height -> onKeyboardHeightChanged(fragment, height);
        this.toolClickListener = value -> onToolClicked(fragment, value);
        this.softInputListener = height -> onKeyboardHeightChanged(fragment, height);
        this.toolClickConsumer = value -> onToolClicked(fragment, value);
    }

    public static final void access$setEditVisible(EditorFabricFragment fragment, boolean visible) {
        fragment.setEditVisible(visible);
    }

    public static final void onTextItemsLoaded(EditorFabricFragment this$0, ToolDataItem $item, String name,
            String json) {
        // An empty reply (no reply, or an empty list of areas) means no text was selected: loading
        // is cleared and the user is told to select text first.
        List items = json != null && json.length() != 0 ? (List) JsonUtils.fromJson(json, new SelectionInfoListToken().getType()) : null;
        if (items != null && !items.isEmpty()) {
            this$0.getStateManager().setTextItems(items);
            List<String> names = $item.getNames();
            List itemNames = names == null ? CollectionsKt.emptyList() : names;
            // The given name goes first, followed by the item's own names (none if it has no names
            // list).
            List textNames = new ArrayList<>();
            textNames.add(name);
            textNames.addAll(itemNames);
            this$0.getStateManager().setTextNames(textNames);
            this$0.getStateManager().setTextEditing(true);
            StatsReporter.INSTANCE.trackEvent("start_seamless_text_edit", StringIds.start_seamless_text_edit,
                    StringIds.start_seamless_text_edit_desc);
            EditorCallJsHelper fabricState = this$0.getFabricState();
            if (fabricState != null) {
                this$0.getEditorState().setModifyingText(true);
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
            fabricState.insertImage($objectId, $objectId, path);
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
            CharSequence localPath = FileHelper.findFile$default((String) iterator.next(),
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
            fabricState.requestRenderAll();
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
                        CollectionsKt.listOf(TuplesKt.to("", $thumbnailObjectId)), true, result -> {
                            // the work is made and its picture uploaded: the main screen's recent works refresh
                            this$0.postRefreshList();
                            return SyncCallback.INSTANCE.invoke((Pair<String, String>) result);
                        });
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
            editorBridge = new EditorBridge(entrace);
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
            // The blank canvas is exported once the page has synced its data after the config.
            getEditorState().setEmptySizePending(true);
            getEditorState().setEmptySizeWaiting(true);
            EditorCallJsHelper fabricState = getFabricState();
            if (fabricState != null) {
                fabricState.setWorkspaceConfig(layoutState, selectedTab,
                        "#f0f0f0");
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
                    fabricState.addFixedBaseText(content, JsonUtils.toJson(style), 1242, 1656);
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
        } else if (isFirstImageEditor()) {
            // The picked picture goes onto the canvas; the page's sync that holds it asks for the first export.
            copyImageToDefault(getStateManager().getContentPath());
            getEditorState().setFirstImagePath(getStateManager().currentFilePath);
            getEditorState().setFirstImageAdding(true);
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
                            downloadList.add(TuplesKt.to(Boolean.valueOf(download), id));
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
                            downloadList.add(TuplesKt.to(Boolean.valueOf(download), id));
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
                EditorViewModel repository = this$0.editorViewModel;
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
            fabricState.addFixedBaseImage(relative, FileHelper.toFileUri(localPath), width, height);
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

    /**
     * Runs with the cached object-id rows for objectId. A row with a null or empty path is
     * skipped, and a null or empty list goes straight to deletion. Deletion removes the cache
     * entries, then the parent directories of both the upload file and the local file, so each
     * whole directory goes, not only the file.
     */
    public static final void onCacheObjectIdsLoaded(EditorFabricFragment fragment, String objectId, List list) {
        if (list != null && !list.isEmpty()) {
            for (RoomCacheObjectIdDataTb tb : (List<RoomCacheObjectIdDataTb>) list) {
                CharSequence filePath = tb.filePath;
                if (filePath != null && filePath.length() != 0) {
                    // Only clear the cache when every cached file lives in the upload directory
                    if (!kotlin.text.StringsKt.contains(filePath, "upload_dir", false)) {
                        return;
                    }
                }
            }
        }
        // With no editorViewModel the cache entries stay and only the directories are removed.
        EditorViewModel editorViewModel = fragment.editorViewModel;
        if (editorViewModel != null) {
            editorViewModel.deleteCacheObjects(kotlin.collections.CollectionsKt.listOf(objectId));
        }
        File uploadFile = FileDeleter.getUploadFile$default(objectId, false, 2, null);
        FileUtils.deleteDir(uploadFile != null ? uploadFile.getParentFile() : null);
        File localFile = FileDeleter.getLocalFile(objectId, true);
        FileUtils.deleteDir(localFile != null ? localFile.getParentFile() : null);
    }

    public static final void onRefreshRequested(EditorFabricFragment fragment) {
        EditorFabricBaseFragment.refreshEditor$default(fragment, false, false, 2, null);
    }

    /**
     * Default-argument bridge. Bit 0 of mask marks force as omitted, and then false is used: mask
     * 1 gives saveWork(false) even when force is true, and mask 0 gives saveWork(force).
     */
    public static void saveWork$default(EditorFabricFragment fragment, boolean force, int mask, Object marker) {
        fragment.saveWork((mask & 1) != 0 ? false : force);
    }

    public static final void access$finishEditing(EditorFabricFragment fragment) {
        fragment.finishEditing();
    }

    /**
     * Only IME_ACTION_DONE is consumed, and the keyboard is hidden before the input is finished.
     * Returning false for other actions leaves them to default handling.
     */
    public static final boolean onEditorAction(EditorFabricFragment fragment, EditText editText, TextView view, int actionId,
            KeyEvent event) {
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.hideKeyboard(editText);
            fragment.onInputDone();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * On the skip path isUploading is cleared here. On the upload path it is left as it is.
     */
    public static final void onUploadDataChecked(EditorFabricFragment fragment, String fid, boolean force, String path,
            EditorViewModel editorViewModel, WorkViewModel workViewModel, Boolean hasUploadData) {
        if (hasUploadData) {
            fragment.uploadLocalData(fid, force, path, editorViewModel, workViewModel, true);
        } else {
            fragment.log("uploadLocalData", "skip no upload data, fid:" + fid);
            fragment.isUploading = false;
        }
    }

    public static final void access$initWebBridge(EditorFabricFragment fragment) {
        fragment.initWebBridge();
    }

    /**
     * The completion callback clears isUploading, and the result callback applies the returned
     * path. The loaded list is not read.
     */
    public static final void onUploadCacheLoaded(WorkViewModel workViewModel, String fid, EditorFabricFragment fragment,
            boolean shouldApply, boolean isSaving, String oldPath, List list) {
        workViewModel.syncCacheAndNotify(fid, () -> onUploadFinished(fragment),
                result -> onUploadResult(fragment, shouldApply, isSaving, oldPath, result));
    }

    /**
     * The picker position is shifted by one, so position 0 is stored and applied as font index 1.
     * The index is stored in editor state even when no canvas controller exists.
     */
    public static final void onTextFontSelected(EditorFabricFragment fragment, Integer position) {
        int fontIndex = position.intValue() + 1;
        fragment.getEditorState().textFontIndex = fontIndex;
        CanvasController controller = fragment.getCanvasController();
        if (controller != null) {
            controller.applyFont(fontIndex);
        }
    }

    public static final String access$resolveLocalPath(EditorFabricFragment fragment, String path) {
        return fragment.resolveLocalPath(path);
    }

    public static final void onUploadFinished(EditorFabricFragment fragment) {
        fragment.isUploading = false;
    }

    /**
     * Same shift as text fonts: position 0 becomes watermark font index 1, and it is stored even
     * without a controller.
     */
    public static final void onWatermarkFontSelected(EditorFabricFragment fragment, Integer position) {
        int fontIndex = position.intValue() + 1;
        fragment.getEditorState().watermarkFontIndex = fontIndex;
        CanvasController controller = fragment.getCanvasController();
        if (controller != null) {
            controller.applyFont(fontIndex);
        }
    }

    public static final String access$resolveRemotePath(EditorFabricFragment fragment, String path) {
        return fragment.resolveRemotePath(path);
    }

    /**
     * result.d() is the new path and result.e() the error message. An error is only shown when
     * non-empty, and the new path is processed either way. The saving flag is cleared only when
     * shouldApply and isSaving both hold.
     */
    public static final void onUploadResult(EditorFabricFragment fragment, boolean shouldApply, boolean isSaving,
            String oldPath, kotlin.Pair result) {
        String newPath = (String) result.getFirst();
        String errorMessage = (String) result.getSecond();
        if (errorMessage != null && errorMessage.length() != 0) {
            fragment.showErrorMessage(errorMessage);
        }
        if (shouldApply && isSaving) {
            fragment.getEditorState().setSaving(false);
        }
        // Nothing is switched when the new path is already the current image.
        if (shouldApply && !fragment.isCurrentImage(newPath)) {
            File oldFile;
            if (oldPath != null && oldPath.length() != 0) {
                oldFile = FileDeleter.getWorkFile$default(oldPath, false, 2, null);
            } else {
                oldFile = null;
            }
            // The pending image is dropped only for a save, and before the path switch.
            if (isSaving) {
                fragment.setPendingImage(null);
            }
            fragment.setImagePath(newPath);
            // Carry the previous work file over to the new path
            if (oldFile != null && newPath != null && newPath.length() != 0) {
                File newFile = FileDeleter.getWorkFile$default(newPath, false, 2, null);
                if (!Objects.equals(newFile, oldFile)) {
                    FileUtils.copyFile(oldFile, newFile);
                }
            }
            // The preview update runs after the work file copy.
            fragment.getPreviewController().update(fragment.getCurrentWork());
        }
    }

    public static final void onBlankClick(View view) {}

    /**
     * The canvas refresh and the Fabric reload run only while a reload is pending; refresh.b
     * decides whether the refresh comes first. The pending flag is cleared after the reload. The
     * snapshot file at destPath is deleted in every case.
     */
    public static final void onSnapshotUploaded(EditorFabricFragment fragment, kotlin.jvm.internal.Ref.BooleanRef refresh, String destPath,
            String result) {
        if (fragment.getEditorState().isNeedReload()) {
            if (refresh.element) {
                fragment.refreshCanvas();
            }
            reloadFabric$default(fragment, null, 1, null);
            fragment.getEditorState().setNeedReload(false);
        }
        FileUtils.delete(destPath);
    }

    public static final void access$onImageSaved(EditorFabricFragment fragment, String path) {
        fragment.onImageSaved(path);
    }

    /**
     * Selection bounds are stored on every change. The text menu opens only for a non-empty
     * selection while the editor container is visible.
     */
    public static final void onSelectionChanged(EditorFabricFragment fragment, ScrollEditText editText, android.util.Pair pair) {
        Integer first = (Integer) pair.first;
        Integer second = (Integer) pair.second;
        fragment.getEditorState().setSelectionStart(first);
        fragment.getEditorState().setSelectionEnd(second);
        boolean visible = fragment.isViewVisible(fragment.getEditorContainer());
        if (editText.hasSelection() && visible) {
            fragment.showTextMenu();
        }
    }

    /**
     * result.e() is the new path, result.f() the old one and result.g() the item id. A non-empty
     * latest image path in editor state replaces the new path. When the chosen path equals the old
     * path nothing is copied and only the refresh runs.
     */
    public static final void applyProcessedImage(kotlin.Triple result, EditorFabricFragment fragment, File sourceDir,
            File targetDir, String ignored) {
        String newPath = (String) result.getFirst();
        String oldPath = (String) result.getSecond();
        CharSequence latestPath = fragment.getEditorState().getLatestImagePath();
        if (latestPath != null && latestPath.length() != 0
                && !Objects.equals(newPath, fragment.getEditorState().getLatestImagePath())) {
            newPath = fragment.getEditorState().getLatestImagePath();
        }
        if (!Objects.equals(newPath, oldPath)) {
            String itemId = (String) result.getThird();
            // The image is exported into sourceDir, then copied into targetDir under its own file
            // name.
            String exportedPath = FileDeleter.exportToDir$default(newPath,
                    sourceDir != null ? sourceDir.getAbsolutePath() : null, false, null, false, 28, null);
            String fileName = FileDeleter.getFileName(newPath);
            if (exportedPath != null && exportedPath.length() != 0) {
                String absolutePath = new File(targetDir != null ? targetDir.getAbsolutePath() : null, fileName)
                        .getAbsolutePath();
                // If the copy fails, the exported file stays and the item keeps its image.
                if (FileUtils.copy(exportedPath, absolutePath)) {
                    FileUtils.delete(exportedPath);
                    fragment.replaceImage(itemId, absolutePath, newPath);
                }
            }
        }
        // The canvas is refreshed whether or not an image was replaced.
        CanvasController controller = fragment.getCanvasController();
        if (controller != null) {
            controller.refresh();
        }
    }

    public static final void onSnapCacheChecked(EditorFabricFragment fragment, String fid, String path,
            String objectId, String snapPath, Consumer consumer, Boolean hasCacheUpdate) {
        fragment.log("uploadSnapFunc", "fid:" + fid, "hasCacheUpdate:" + hasCacheUpdate);
        fragment.uploadSnap(fid, path, objectId, snapPath, hasCacheUpdate, consumer);
    }

    public static final void access$onWebMessage(EditorFabricFragment fragment, String message) {
        fragment.onWebMessage(message);
    }

    public static final void resetTextEditState(EditorFabricFragment fragment) {
        fragment.getEditorState().setTextEditing(false);
        fragment.getEditorState().setTextAdding(false);
    }

    /**
     * Press shows the original with the highlighted icon. Release or cancel restores it after 100
     * ms. Returning true for every event keeps the rest of the gesture coming to this listener
     * after ACTION_DOWN.
     */
    public static final boolean onSeeOriginTouch(EditorFabricFragment fragment, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ImageView button = fragment.getSeeOriginButton();
            if (button != null) {
                button.setImageResource(DrawableIds.ic_tool1_see_origin_hi);
            }
            fragment.showOriginal(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            fragment.runDelayed(() -> hideOriginal(fragment), 100L);
        }
        return true;
    }

    /**
     * Same steps as applyProcessedImage: the latest image path overrides the result, the export is
     * copied into targetDir, and a failed copy leaves the item unchanged.
     */
    public static final void applyRestoredImage(kotlin.Triple result, EditorFabricFragment fragment, File sourceDir,
            File targetDir, String ignored) {
        String newPath = (String) result.getFirst();
        String oldPath = (String) result.getSecond();
        CharSequence latestPath = fragment.getEditorState().getLatestImagePath();
        if (latestPath != null && latestPath.length() != 0
                && !Objects.equals(newPath, fragment.getEditorState().getLatestImagePath())) {
            newPath = fragment.getEditorState().getLatestImagePath();
        }
        if (!Objects.equals(newPath, oldPath)) {
            String itemId = (String) result.getThird();
            String exportedPath = FileDeleter.exportToDir$default(newPath,
                    sourceDir != null ? sourceDir.getAbsolutePath() : null, false, null, false, 28, null);
            String fileName = FileDeleter.getFileName(newPath);
            if (exportedPath != null && exportedPath.length() != 0) {
                String absolutePath = new File(targetDir != null ? targetDir.getAbsolutePath() : null, fileName)
                        .getAbsolutePath();
                if (FileUtils.copy(exportedPath, absolutePath)) {
                    FileUtils.delete(exportedPath);
                    fragment.replaceImage(itemId, absolutePath, newPath);
                }
            }
        }
        CanvasController controller = fragment.getCanvasController();
        if (controller != null) {
            controller.refresh();
        }
    }

    /**
     * The consumer always receives an empty string, whatever the upload result.
     */
    public static final void onSnapUploadResult(Consumer consumer, kotlin.Pair it) {
        consumer.accept("");
    }

    public static final MutableLiveData access$getFontDataObserver$p(EditorFabricFragment fragment) {
        return fragment.fontDataObserver;
    }

    /**
     * next runs right after uploadSnapshot returns.
     */
    public static final void onSnapshotSaved(EditorFabricFragment fragment, String destPath, Runnable next) {
        fragment.uploadSnapshot(destPath);
        next.run();
    }

    public static final void hideOriginal(EditorFabricFragment fragment) {
        ImageView button = fragment.getSeeOriginButton();
        if (button != null) {
            button.setImageResource(DrawableIds.ic_tool1_see_origin);
        }
        fragment.showOriginal(false);
    }

    public static final String access$getResolutionType$p(EditorFabricFragment fragment) {
        return fragment.resolutionType;
    }

    public static final void acceptEmpty(Consumer consumer) {
        consumer.accept("");
    }

    public static final EditorExtraViewModel access$getExtraViewModel$p(EditorFabricFragment fragment) {
        return fragment.extraViewModel;
    }

    public static final void onSnapshotCaptured(EditorFabricFragment fragment, String destPath, Runnable next) {
        fragment.uploadSnapshot(destPath);
        next.run();
    }

    /**
     * The one-minute snapshot is uploaded only when there is no pending cache update. Otherwise
     * its file is deleted.
     */
    public static final void onOneMinSnapChecked(EditorFabricFragment fragment, String destPath, String path,
            Boolean hasCacheUpdate) {
        fragment.log("oneMinSnapFunc", "fid:" + fragment.getFid(), "hasCacheUpdate:" + hasCacheUpdate);
        if (hasCacheUpdate) {
            fragment.log("oneMinSnapFunc", "skip one minute snapshot upload", "destPath:" + destPath);
            FileUtils.delete(destPath);
        } else {
            fragment.uploadOneMinSnap(destPath, path);
        }
    }

    /**
     * The result is ignored, and the consumer always receives an empty string.
     */
    public static final void acceptEmptyOnResult(Consumer consumer, String result) {
        consumer.accept("");
    }

    public static final void access$updateToolbar(EditorFabricFragment fragment) {
        fragment.updateToolbar();
    }

    public static final void resetWatermarkEditState(EditorFabricFragment fragment) {
        fragment.getEditorState().setWatermarkEditing(false);
        fragment.getEditorState().setWatermarkAdding(false);
        fragment.hideView(fragment.getTabRecyclerView());
    }

    public static final void access$onJsMessage(EditorFabricFragment fragment, String name, String data) {
        fragment.onJsMessage(name, data);
    }

    /**
     * The result is ignored, and the file at destPath is deleted unconditionally.
     */
    public static final void deleteSnapshot(String destPath, String result) {
        FileUtils.delete(destPath);
    }

    /**
     * Passes true only for exactly "2k"; null, "2K" or any other value passes false.
     */
    public static final void applyResolutionType(EditorFabricFragment fragment) {
        fragment.applyResolution(Objects.equals(fragment.resolutionType, "2k"));
    }

    public static final void access$initObservers(EditorFabricFragment fragment) {
        fragment.initObservers();
    }

    /**
     * Tab 0 closes the input: it clears text and watermark selection and resets the text panel.
     * Tab 1 opens text editing and tab 2 opens watermark editing. Any other non-zero tab opens
     * neither panel but still opens the input panel with empty text.
     */
    public static final void onTabSelected(EditorFabricFragment fragment, int tab) {
        fragment.getEditorState().setCurrentTab(tab);
        CharSequence sequence = "";
        boolean selectAll;
        boolean showInput;
        if (tab != 0) {
            if (tab != 1) {
                if (tab == 2) {
                    TabDataProvider provider = fragment.getTabDataProvider();
                    if (provider != null) {
                        // Every watermark tab is deselected before the list is handed back to the
                        // recycler view.
                        ArrayList<TabDataItem> list = provider.getWatermarkTabs();
                        if (list != null) {
                            Iterator<TabDataItem> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().selected = false;
                            }
                            CustomTypeRecyclerView<TabDataItem> view = fragment.getTabRecyclerView();
                            if (view != null) {
                                view.setDatas(list);
                            }
                        }
                    }
                    fragment.resetWatermarkStyle();
                    SecondTextStyleFragment.companion.selectDefault();
                    fragment.showWatermarkPanel();
                    fragment.setPanelMode(2);
                    fragment.showViews(fragment.getTabRecyclerView(), fragment.getTabContainer());
                    fragment.hideView(fragment.getToolPanel());
                    WaterMarkItem item = fragment.getCurrentWatermark();
                    if (item != null) {
                        CharSequence text = item.getText();
                        if (text != null) {
                            sequence = text;
                        }
                    }
                }
                selectAll = false;
            } else {
                TabDataProvider provider = fragment.getTabDataProvider();
                if (provider != null) {
                    // Every text tab is deselected before the list is handed back to the recycler
                    // view.
                    ArrayList<TabDataItem> list = provider.getTextTabs();
                    if (list != null) {
                        Iterator<TabDataItem> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().selected = false;
                        }
                        CustomTypeRecyclerView<TabDataItem> view = fragment.getTabRecyclerView();
                        if (view != null) {
                            view.setDatas(list);
                        }
                    }
                }
                TextDataItem item = fragment.getCurrentTextItem();
                if (item != null) {
                    CharSequence text = item.getText();
                    if (text != null) {
                        sequence = text;
                    }
                }
                // Select the whole text when it is still the default placeholder
                selectAll = Objects.equals(sequence, fragment.getDefaultText());
                fragment.showTextPanel();
                fragment.setPanelMode(4);
                fragment.showViews(fragment.getTabRecyclerView(), fragment.getTabContainer());
                fragment.hideView(fragment.getToolPanel());
            }
            showInput = true;
        } else {
            fragment.getEditorState().setTextSelected(false);
            fragment.getEditorState().setWatermarkSelected(false);
            fragment.resetTextPanel();
            fragment.setBottomOffset(fragment.getInputPanel(), fragment.getPanelHeight());
            // In watermark mode the canvas selection is cleared. Otherwise the default panel comes
            // back.
            if (fragment.isWatermarkMode()) {
                CanvasController controller = fragment.getCanvasController();
                if (controller != null) {
                    controller.clearSelection();
                }
            } else {
                fragment.showDefaultPanel();
            }
            selectAll = false;
            showInput = false;
        }
        if (showInput) {
            EditorFabricBaseFragment.showInputPanel$default(fragment, false, 1, null);
            ScrollEditText text = fragment.getTextEditor();
            if (text != null) {
                // Watermark input is single-line with at most 15 characters. Text input allows 3
                // lines and 500 characters.
                if (fragment.isWatermarkMode()) {
                    text.setSingleLine(true);
                    EditTextUtils.setMaxLength(text, 15);
                } else if (fragment.isTextMode()) {
                    fragment.prepareTextInput();
                    text.setSingleLine(false);
                    text.setMaxLines(3);
                    EditTextUtils.setMaxLength(text, 500);
                    text.setOnFocusChangeListener(fragment.getFocusChangeListener());
                }
                // The watcher is detached while the existing text is loaded, so setting it is not
                // handled as typing.
                text.removeTextChangedListener(fragment.getTextWatcher());
                text.setText(sequence);
                // The clear button is shown only when there is text.
                if (sequence.length() > 0) {
                    fragment.showViews(fragment.getClearButton());
                }
                text.addTextChangedListener(fragment.getTextWatcher());
                EditTextUtils.moveCursorToEnd(text);
                // Select-all must follow the cursor move, or the move would collapse the
                // selection.
                if (selectAll) {
                    text.selectAll();
                }
                // Focus is requested 20 ms later rather than immediately.
                fragment.runDelayed(() -> requestInputFocus(text), 20L);
            }
            // A keyboard height of 0 or less skips the adjustment.
            int keyboardHeight = fragment.keyboardHeight;
            if (keyboardHeight > 0) {
                fragment.adjustForKeyboard(fragment.getEditorContainer(), keyboardHeight);
            }
            fragment.showPanel(fragment.getInputBar());
            // -2 equals LayoutParams.WRAP_CONTENT.
            fragment.setLayoutHeight(fragment.getEditorContainer(), -2);
            fragment.setBottomOffset(fragment.bottomSpacer, 0);
        }
    }

    public static final void openThirdTool(EditorFabricFragment fragment) {
        fragment.openTool(3);
    }

    public static final void access$initListeners(EditorFabricFragment fragment) {
        fragment.initListeners();
    }

    public static final void requestInputFocus(ScrollEditText editText) {
        editText.requestFocus();
    }

    public static final void onFakeEditorClick(EditorFabricFragment fragment, View view) {
        ClickGuard.Companion.throttle$default(ClickGuard.Companion, 0L, "editor_fabric_fake_editor",
                () -> onFakeEditorThrottled(fragment), 1, null);
    }

    public static final void access$log(EditorFabricFragment fragment, Object... messages) {
        fragment.log(messages);
    }

    public static final void switchToFirstMode(EditorFabricFragment fragment) {
        fragment.switchMode(1);
    }

    public static final void onFakeEditorThrottled(EditorFabricFragment fragment) {
        fragment.enterEditMode(true);
    }

    public static final void access$onFabricData(EditorFabricFragment fragment, String data) {
        fragment.onFabricData(data);
    }

    /**
     * Only the restore tag of DesignCoverExtraActivity triggers the restore; any other tag is
     * ignored.
     */
    public static final void onFabricWebRestore(EditorFabricFragment fragment, String tag) {
        if (!Objects.equals(tag, DesignCoverExtraActivity.Companion.getRestoreTag())) {
            return;
        }
        fragment.log("fabricWebRestoreConsumer", tag);
        fragment.onWebRestored();
    }

    public static final void showEntryAndOpenSecondTool(EditorFabricFragment fragment) {
        fragment.showViews(fragment.getWatermarkEntry());
        fragment.openTool(2);
    }

    public static final void access$onFabricState(EditorFabricFragment fragment, String state) {
        fragment.onFabricState(state);
    }

    /**
     * The mode switch comes first, and the script runs 20 ms later.
     */
    public static final void openWatermarkSettings(EditorFabricFragment fragment, String settings) {
        fragment.switchMode(2);
        fragment.runDelayed(() -> callOpenWatermarkSettings(fragment, settings), 20L);
    }

    public static final void openFirstTool(EditorFabricFragment fragment) {
        fragment.openTool(1);
    }

    public static final void access$onSnapshotReady(EditorFabricFragment fragment, String path, String data) {
        fragment.onSnapshotReady(path, data);
    }

    public static void reloadFabric$default(EditorFabricFragment fragment, String data, int mask, Object marker) {
        fragment.reloadFabric((mask & 1) != 0 ? null : data);
    }

    /**
     * settings is inserted into the script as given, without quoting, so it must already be a
     * JavaScript expression. For example {"a":1} gives handler.openWatermarkSettings({"a":1}).
     */
    public static final void callOpenWatermarkSettings(EditorFabricFragment fragment, String settings) {
        String script = String.format("handler.openWatermarkSettings(%s)", Arrays.copyOf(new Object[]{settings}, 1));
        fragment.evaluateJs(script);
    }

    public static final void access$onEditingChanged(EditorFabricFragment fragment, boolean editing) {
        fragment.onEditingChanged(editing);
    }

    /**
     * The holder is marked as called before the result is passed on.
     */
    public static final void onCacheCheckResult(kotlin.jvm.internal.Ref.BooleanRef called, EditorFabricFragment fragment, Consumer consumer,
            Boolean hasCacheUpdate) {
        called.element = true;
        fragment.onCacheChecked(hasCacheUpdate, consumer);
    }

    public static final void access$onSelectionStateChanged(EditorFabricFragment fragment, boolean selected) {
        fragment.onSelectionStateChanged(selected);
    }

    public static final void handleImageResult(EditorFabricFragment fragment, boolean waitForResult, Consumer consumer, String fallback, String result) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(fallback, "$str1");
        // Only the exact string "true" counts as success. Null or any other reply hands the
        // fallback to the consumer.
        if (Intrinsics.areEqual(result, "true")) {
            fragment.getStateManager().setCurrentType("image");
            if (waitForResult) {
                // When waiting, the consumer gets the first value of the next text change, not the
                // empty string.
                fragment.observeTextChange(pair -> acceptPairFirst(consumer, pair));
            } else if (consumer != null) {
                consumer.accept("");
            }
        } else if (consumer != null) {
            consumer.accept(fallback);
        }
    }

    public static final void runDeferred(EditorFabricFragment fragment, Runnable runnable) {
        fragment.runOnEditor(runnable);
    }

    public static final void acceptPairFirst(Consumer consumer, Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "p");
        String first = (String) pair.getFirst();
        if (consumer != null) {
            consumer.accept(first);
        }
    }

    public static final void forwardRunWithFontCheck(EditorFabricFragment fragment, String first, String second, Runnable runnable) {
        fragment.runWithFontCheck(first, second, runnable);
    }

    public static final void acceptPairFirstAlt(Consumer consumer, Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "p");
        String first = (String) pair.getFirst();
        if (consumer != null) {
            consumer.accept(first);
        }
    }

    public static void openSeamlessTextEditDefaults(EditorFabricFragment fragment, boolean enabled, int mask, Object unused) {
        // Bit 0 of mask means the caller left out the flag, and it then becomes true. The call
        // with (false, 1) in onViewClick therefore opens the editor with true.
        fragment.openSeamlessTextEdit((mask & 1) != 0 ? true : enabled);
    }

    public static final void forwardCheckAndRunSave(EditorFabricFragment fragment, String first, String second, Runnable runnable) {
        fragment.checkAndRunSave(first, second, runnable);
    }

    public static final void applyTypedResult(EditorFabricFragment self, boolean replace, Pair pair) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(pair, "p");
        String error = (String) pair.getFirst();
        // A non-empty error takes priority over the active picture's object id, which goes to the
        // HD enhance; its result comes back through firstImageObserver. When there is no error and
        // no id, nothing happens.
        if (error == null || error.length() == 0) {
            String objectId = (String) pair.getSecond();
            if (objectId != null && objectId.length() != 0) {
                self.getStateManager().sourceId = objectId;
                self.getAiGenViewModel().enhanceImages(CollectionsKt.listOf(objectId), null).observe(self.getViewLifecycleOwner(), self.firstImageObserver);
            }
        } else {
            self.showErrorMessage(error);
            EditorFabricBaseFragment.notifyHDUltraFragmentDefault(self, 0, null, 2, null);
        }
    }

    public static final void confirmToolFromStatic(EditorFabricFragment fragment) {
        fragment.commitSecondToolEdit();
    }

    public static final void onFontsLoaded(EditorFabricFragment self, Pair pair) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(pair, "pair");
        // A null font list is stored as an empty list, so readers of the map never get a null
        // list.
        Iterable iterable = (List) pair.getSecond();
        if (iterable == null) {
            iterable = CollectionsKt.emptyList();
        }

        // The first value of the pair is the key in the font source map. If that key already
        // exists, its list is replaced.
        int intValue = ((Number) pair.getFirst()).intValue();
        self.loadPendingFonts();
        RoomFontDataTb defaultFont = null;
        // Only the first font with the fixed id is marked as downloaded.
        for (Object element : iterable) {
            if (Intrinsics.areEqual(((RoomFontDataTb) element).idFont, "AlibabaPuHuiTiR")) {
                defaultFont = (RoomFontDataTb) element;
                break;
            }
        }

        if (defaultFont != null) {
            defaultFont.setDownloadSuccess();
        }

        Integer keyFont = intValue;
        ((Map) self.getFontSourceMap()).put(keyFont, iterable);
    }

    public static final void onTabItemsLoaded(EditorFabricFragment self, int position, Pair pair) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(pair, "p");
        BaseFragment base = (BaseFragment) pair.getSecond();
        if (base instanceof SecondTextModifyFragment2) {
            List<TabDataItem> tabs = ((SecondTextModifyFragment2) base).getTabList();
            self.getStateManager().setTabCount(tabs.size());
            // The old names are cleared before the refill, so a shorter tab list cannot leave
            // stale entries at higher indexes. The count is set from the same list, so the keys
            // always run from 0 to count - 1.
            self.getStateManager().getTabNames().clear();
            Iterator<TabDataItem> iterator = tabs.iterator();
            int index = 0;

            while (iterator.hasNext()) {
                TabDataItem tabDataItem = iterator.next();
                int next = index + 1;
                // The index only goes negative if the count passes Integer.MAX_VALUE, and then
                // this throws before a negative key can be stored.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                Map<Integer, String> tabNames = self.getStateManager().getTabNames();
                String name = tabDataItem.name;
                if (name == null) {
                    name = "";
                }
                tabNames.put(index, name);
                index = next;
            }

            self.updatePageArrows(position, self.getStateManager().getTabCount());
        }
    }

    public static final void setStateFlag(EditorFabricFragment fragment, boolean value) {
        fragment.stateFlag = value;
    }

    private final AgentWeb.CommonBuilder createAgentWebBuilder(ViewGroup group) {
        // The web view fills the parent group in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        AgentWeb.AgentBuilder builder = AgentWeb.with(this);
        Intrinsics.checkNotNull(group);
        AgentWeb.CommonBuilder agentBuilder = builder.setAgentWebParent(group, layoutParams).closeIndicator();
        Intrinsics.checkNotNullExpressionValue(agentBuilder, "closeIndicator(...)");
        return agentBuilder;
    }

    public static final void resolveAndInsertItem(EditorFabricFragment fragment, ToolDataItem item, Pair pair) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(pair, "p");
        String error = (String) pair.getFirst();
        // On error the item is not inserted; otherwise insertion waits for the source to be
        // observed.
        if (error != null && error.length() != 0) {
            fragment.showErrorMessage(error);
        } else {
            fragment.observeSource(source -> insertItemAfterJoin(fragment, item, source));
        }
    }

    public static final void setModeFlag(EditorFabricFragment fragment, boolean value) {
        fragment.modeFlag = value;
    }

    public static final void insertItemAfterJoin(EditorFabricFragment fragment, ToolDataItem item, String source) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        fragment.checkThenRun(fragment.getCancelButton(), fragment.getEditTarget(), () -> applyItemToEditor(fragment, item, source));
    }

    public static void applyToolTabsDefaults(EditorFabricFragment fragment, int first, int second, List list, int mask, Object unused) {
        // Each mask bit stands for an argument the caller left out: bit 1 makes first 0, bit 2
        // makes second 0, and bit 4 makes the list empty. Mask 6 keeps first and defaults the
        // rest.
        fragment.applyToolTabs((mask & 1) != 0 ? 0 : first, (mask & 2) != 0 ? 0 : second, (mask & 4) != 0 ? CollectionsKt.emptyList() : list);
    }

    public static final void resetToolSelectionStatic(EditorFabricFragment fragment) {
        fragment.resetToolSelection();
    }

    public static final void applyItemToEditor(EditorFabricFragment fragment, ToolDataItem item, String source) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        EditorCallJsHelper jsHelper = fragment.getFabricState();
        if (jsHelper != null) {
            jsHelper.getTextEditSelectionsInfo(selections -> onTextSelectedForEdit(fragment, item, source, selections));
        }
    }

    public static final void applyHeadItemsOrText(EditorFabricFragment self, int layoutId, int height, int tabLevel, List headItems, String error) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(headItems, "$headItems");
        // On error the panel index goes back to 0 and the second tool panel is not shown.
        if (error != null && error.length() != 0) {
            self.showErrorMessage(error);
            self.getStateManager().setPanelIndex(0);
        } else {
            self.showSecondToolPanel(true, layoutId, height, tabLevel, headItems);
        }
    }

    @Override
    public void onViewClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        boolean designMode = isDesignMode();
        int id = view.getId();
        if (id == ViewIds.v_restrict_vip_1) {
            this.refreshToolTitle();
        } else if (id == ViewIds.v_editor_merge_history) {
            openMergeHistory();
        } else if (id == ViewIds.tv_person_save_ai) {
            this.exportPersonOriginal();
        } else if (id == ViewIds.iv_download) {
            checkAndSaveImage();
        } else if (id == ViewIds.iv_second_download) {
            saveOrConfirmLargeSize();
        } else if (id == ViewIds.iv_second_modify_tool_exit) {
            closeModifyTool(true);
        } else if (id == ViewIds.tv_second_modify_tool_done) {
            saveTextInput(getInputEditText());
        } else if (id == ViewIds.iv_edit_modify_clear) {
            if (isViewActive(getModifyClearButton())) {
                TextView edit = getInputEditText();
                if (edit != null) {
                    edit.setText("");
                }
            }
            return;
        } else if (id == ViewIds.tv_edit_modify_prev) {
            moveTextIndex(-1);
            return;
        } else if (id == ViewIds.tv_edit_modify_next) {
            moveTextIndex(1);
            return;
        } else {
            int iv_edit_done = ViewIds.iv_edit_done;
            CharSequence charSequence = null;
            if (id == iv_edit_done) {
                AppCompatEditText text = getTextEditor();
                if (text != null) {
                    charSequence = text.getText();
                }

                // Empty input shows a toast and returns, so nothing is committed and no refresh is
                // run.
                if (charSequence == null || charSequence.length() == 0) {
                    showToast(StringIds.str_toast_input_word);
                    return;
                }

                commitEditText();
            } else if (id == ViewIds.iv_edit_clear) {
                if (isViewActive(getClearImage())) {
                    onEditorFocused();
                    TextView edit = getTextEditor();
                    if (edit != null) {
                        edit.setText("");
                    }

                    scheduleTextRefresh();
                }
                return;
            } else if (id == ViewIds.iv_back) {
                ComponentActivity parent = getActivity();
                if (parent != null) {
                    parent.onBackPressed();
                }
            } else if (id == ViewIds.iv_tool1_layer) {
                // In design mode the action runs through runAfterDesignCheck instead of opening
                // the layer tool directly.
                if (designMode) {
                    runAfterDesignCheck(() -> onLayoutChanged(this));
                } else {
                    openLayerTool();
                }
            } else if (id == ViewIds.iv_tool1_redo) {
                // While the color icon is active, undo and redo act on the image-edit history
                // instead of the canvas history.
                if (isViewActive(getColorIcon())) {
                    EditorCallJsHelper jsHelper = getFabricState();
                    if (jsHelper != null) {
                        jsHelper.imageEditRedo();
                    }
                } else if (designMode) {
                    runAfterDesignCheck(() -> onDismissRequested(this));
                } else {
                    EditorCallJsHelper jsHelper = getFabricState();
                    if (jsHelper != null) {
                        jsHelper.redo();
                    }
                }
            } else if (id == ViewIds.iv_tool1_undo) {
                if (isViewActive(getColorIcon())) {
                    EditorCallJsHelper jsHelper = getFabricState();
                    if (jsHelper != null) {
                        jsHelper.imageEditUndo();
                    }
                } else if (designMode) {
                    runAfterDesignCheck(() -> onSaveRequested(this));
                } else {
                    EditorCallJsHelper jsHelper = getFabricState();
                    if (jsHelper != null) {
                        jsHelper.undo();
                    }
                }
            } else if (id == ViewIds.iv_second_tool_exit) {
                cancelSecondTool();
            } else if (id == ViewIds.iv_second_tool_done) {
                commitSecondToolEdit();
            } else if (id == ViewIds.ll_tool_stable) {
                openSeamlessTextEditDefaults(this, false, 1, null);
            } else if (id == ViewIds.iv_resolution_close) {
                closeResolutionPanel();
            } else if (id == ViewIds.tv_resolution_1k) {
                setResolution("1k");
            } else if (id == ViewIds.tv_resolution_2k) {
                setResolution("2k");
            } else if (id == ViewIds.cwtv_resolution_start_gen_go) {
                startResolutionGeneration();
            }
        }

        this.refreshAfterDelay();
    }

    public final List<TabDataItem> getTabItems() {
        return CollectionsKt.toList(this.getTabData());
    }

    public final void showSecondToolPanel(boolean show, int layoutId, int height, int tabLevel, List<ImageTabDataItem> list) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (show) {
            this.resetTextOpacity();
            this.getStateManager().setSecondToolLayout(layoutId);
            // Open until the hide below; the tool's exit and done act only while it is.
            this.getStateManager().setSecondToolOpen(true);
            this.currentToolId = layoutId;
            View viewSecondTool = LayoutInflater.from(activity).inflate(layoutId, null);
            this.setLeftText((TextView) viewSecondTool.findViewById(ViewIds.tv_seekbar_tooltip));
            viewSecondTool.setOnClickListener(v -> onViewClicked(v));
            DynamicBottomSheetLayout layout = this.getBottomSheet();
            if (layout != null) {
                // Only the picture tool is draggable and uses CANVAS_MARGIN as its second height.
                // The other tools use the same height for both values.
                boolean isPicTool = layoutId == LayoutRes.layout_second_tool_pic;

                if (isPicTool) {
                    layout.setContentViewWithHeights(viewSecondTool, height, CANVAS_MARGIN);
                } else {
                    layout.setContentViewWithHeights(viewSecondTool, height, height);
                }

                layout.setEnableDrag(isPicTool);
            }

            this.setSecondToolExitButton((ImageView) viewSecondTool.findViewById(ViewIds.iv_second_tool_exit));
            this.setSecondToolDoneButton((ImageView) viewSecondTool.findViewById(ViewIds.iv_second_tool_done));
            this.setBottomToolList((CustomTypeRecyclerView) viewSecondTool.findViewById(ViewIds.ctrv_second_tool_head));
            this.setWeightText((CustomWeightTextView) viewSecondTool.findViewById(ViewIds.cwtv_second_tool_head_name));
            // A tabLevel of 0 or less leaves the visibility of both tab rows unchanged.
            if (tabLevel > 1) {
                this.showView(this.getSecondaryImageTabs());
                this.hideView(this.getSingleTabTitleView());
            } else if (tabLevel == 1) {
                this.showView(this.getSingleTabTitleView());
                this.hideView(this.getSecondaryImageTabs());
            }

            int secondPosition = -1;
            // This loop has no break, so the last selected item wins. The result stays -1 when
            // tabLevel is 1 or less, or when nothing is selected. findSelectedSecondPosition
            // returns the first selected item instead.
            if (tabLevel > 1) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).selected) {
                        secondPosition = i;
                    }
                }
            }

            this.setSecondToolItems(list);
            this.initSecondToolHead(list);
            this.bindClickListeners(this.closeImage, this.getConfirmButton());
            Intrinsics.checkNotNull(viewSecondTool);
            this.bindSecondToolView(viewSecondTool, tabLevel, secondPosition);
        }

        // The selected object is cleared only after the new panel is bound.
        if (show) {
            this.clearSecondToolState();
            this.getStateManager().setSelectedObject(null);
        } else {
            this.resetEditorState();
            this.getStateManager().setEditing(false);
            this.toggleSliderView(false);
            this.toggleBottomSlider(false);
            this.getStateManager().setTextEditState(null);
            this.setToolActive(false);
            this.refreshAfterDelay();
            this.hideView(this.getColorPanel());
            this.getStateManager().setColorMode(false);
            this.getStateManager().setColorIndex(0);
            this.getStateManager().setCropMode(false);
            EditorFabricBaseFragment.updateToolbarDefault(this, false, false, 2, null);
            this.applyDisplayFlags(this.getStateManager().isDisplayPrimary(), this.getStateManager().isDisplaySecondary());
            EditorFabricBaseFragment.updateMenuDefault(this, false, false, 2, null);
            this.hideView(this.getFontPanel());
            this.hideView(this.getEditContainer());
            this.hideView(this.getTabRecyclerView());
            DynamicBottomSheetLayout layout = this.getBottomSheet();
            if (layout != null) {
                layout.hide();
            }

            this.getStateManager().setPanelIndex(0);
            this.getStateManager().setSecondToolOpen(false);
            this.getStateManager().setModifyMode(false);
            this.getStateManager().setActiveTool(null);
            // The toolbar animates from 0 up to 44dp.
            this.animateHeight(this.toolbarView, 0, Dimens.INSTANCE.getDp44());
            View stickerPanel = this.getStickerPanel();
            View panel = this.getStickerPanel();
            // The sticker panel collapses from its current height to 0; when the panel is null the
            // animation starts from 0.
            this.animateHeight(stickerPanel, panel != null ? panel.getHeight() : 0, 0);
        }
    }

    public final void addImageFromFile(File file, int requestCode, boolean deleteSource) {
        String fid = this.getFileId();
        if (file != null) {
            String src = file.getAbsolutePath();
            // The file is copied into the cache before the source may be deleted, so deleting the
            // source never takes the only copy.
            String cacheImagePath = FileHelper.copyToCacheForFid(src, fid);
            if (deleteSource) {
                FileUtils.delete2(src);
            }

            if (cacheImagePath != null && cacheImagePath.length() != 0) {
                int errorCode = ImageLoader.INSTANCE.checkImage(cacheImagePath, true);
                // If the image check fails, the cached copy is deleted as well. This leaves no
                // file behind that the canvas does not use.
                if (errorCode != 0) {
                    this.showErrorToast(errorCode);
                    FileUtils.delete2(cacheImagePath);
                    return;
                }
                this.showLoading();
                Object[] logArgs = new Object[2];
                logArgs[0] = "addImagePath";
                String objectId = FileHelper.getImageRelativePath(cacheImagePath);
                Consumer consumer = (Consumer<String>) str -> onImageAdded(this, requestCode, objectId, cacheImagePath, str);

                logArgs[1] = "objectId:" + objectId;
                this.log(logArgs);
                // In design mode the consumer gets null at once and the canvas add is skipped.
                if (this.isDesignMode()) {
                    consumer.accept(null);
                } else {
                    // Reports an error, if any, before handing the result on
                    final class ImageAddedCallback extends Lambda implements Function1 {
                        public ImageAddedCallback() {
                            super(1);
                        }

                        public final void onResult(Pair<String, String> result) {
                            Intrinsics.checkNotNullParameter(result, "p");
                            String value = result.getFirst();
                            String error = result.getSecond();
                            if (error != null && error.length() != 0) {
                                EditorFabricFragment.this.showErrorMessage(error);
                            }
                            // A non-null error is handed on in place of the value, so the consumer
                            // cannot tell the two apart by type.
                            consumer.accept(error != null ? error : value);
                        }

                        @Override
                        public Object invoke(Object argument) {
                            onResult((Pair) argument);
                            return Unit.INSTANCE;
                        }
                    }
                    this.addImageToCanvas(cacheImagePath, objectId, new ImageAddedCallback());
                }
            } else {
                this.showErrorToast(StringIds.str_toast_pic_fail);
            }
        } else {
            this.showErrorToast(StringIds.str_toast_pic_fail);
        }
    }

    public final EditorToolMenuHelper getToolMenuHelper() {
        return (EditorToolMenuHelper) this.toolMenuHelperLazy.getValue();
    }

    public final void refreshToolMenu() {
        updateToolMenuDefault(this, null, 1, null);
        this.showView(this.loadingView);
    }

    public final int findSelectedSecondPosition() {
        CustomTypeRecyclerView<ImageTabDataItem> secondPicTabItems = this.getSecondaryImageTabs();
        List<ImageTabDataItem> dataList;
        if (secondPicTabItems != null) {
            dataList = secondPicTabItems.getDataList();
        } else {
            dataList = null;
        }

        // This returns the first selected index, or -1 when nothing is selected or the secondary
        // tab view is null. With items [false, true, true] it returns 1.
        Iterator iterator = (dataList == null ? (List) CollectionsKt.emptyList() : dataList).iterator();
        int secondPosition = 0;
        while (true) {
            if (!iterator.hasNext()) {
                secondPosition = -1;
                break;
            }

            if (((ImageTabDataItem) iterator.next()).selected) {
                break;
            }

            secondPosition++;
        }

        this.log("getSecondPosition", "position: " + secondPosition);
        return secondPosition;
    }

    public final void addImageFromPath(String imagePath, boolean isLocalFile, int requestCode, boolean keepPath) {
        // An empty path is ignored without any message.
        if (imagePath.length() > 0) {
            File file = new File(imagePath);
            if (isLocalFile) {
                this.addImageFromFile(file, requestCode, false);
            } else {
                final class CopiedFileCallback extends Lambda implements Function1 {
                    public CopiedFileCallback() {
                        super(1);
                    }

                    public final void onFileCopied(File copiedFile) {
                        EditorFabricFragment.addImageFromFileDefault(EditorFabricFragment.this, copiedFile, requestCode, false, 4, null);
                    }

                    @Override
                    public Object invoke(Object argument) {
                        onFileCopied((File) argument);
                        return Unit.INSTANCE;
                    }
                }
                // A path that names an existing file is turned into a file Uri; any other path is
                // parsed as a Uri string.
                UriUtils.copyUriToCacheAsync(
                    file.exists() ? UriUtils.fileToUri(file) : Uri.parse(imagePath),
                    keepPath,
                    new CopiedFileCallback()
                );
            }
        }
    }

    /**
     * The keys are checked in the map's iteration order. The first key whose list has a default
     * font is returned, or -1 if none has one.
     */
    public final int findFirstLoadedFontKey() {
        for (Number keyTmp : this.getFontSourceMap().keySet()) {
            int key = keyTmp.intValue();
            if (findDefaultFont((List) this.getFontSourceMap().get(key)) != null) {
                return key;
            }
        }
        return -1;
    }

    public final void applyTemplateJson(JsonElement template, String id, List<String> allIds) {
        // A null template, an empty id or an empty allIds list leaves the editor with the
        // template-failure message, and nothing is saved.
        if (template != null && id != null && id.length() != 0 && allIds != null && !allIds.isEmpty()) {
            CharSequence cropPath = this.getCropPath();
            File fromFile;
            // The crop file is used as the cover only when a crop path is set; otherwise the
            // template cover is used.
            if (cropPath != null && cropPath.length() != 0) {
                fromFile = this.getCoverCropFile();
            } else {
                fromFile = this.getCoverTemplateFile();
            }

            String coverPath = fromFile != null ? fromFile.getAbsolutePath() : null;
            List objectIdPairs = new ArrayList<>();
            // allIds holds an image path followed by its object id, pair after pair
            if (!allIds.isEmpty()) {
                // The list holds an image path followed by its object id, so it is expected to
                // have an even size. lastIndex is the last even index not past size - 1; for size
                // 6 it is 4, giving the pairs (0,1), (2,3) and (4,5).
                int lastIndex = ProgressionUtilKt.getProgressionLastElement(0, allIds.size() - 1, 2);
                if (lastIndex >= 0) {
                    int index = 0;
                    while (true) {
                        objectIdPairs.add(TuplesKt.to(allIds.get(index), allIds.get(index + 1)));
                        if (index == lastIndex) {
                            break;
                        }
                        index += 2;
                    }
                }
            }
            this.getStateManager().setTemplateId(id);
            JsonObject templateJson = null;
            if (template instanceof JsonObject) {
                templateJson = (JsonObject) template;
            }

            // The LinkedHashSet drops repeated font families and keeps them in first-seen order.
            Set fontFamilySet = new LinkedHashSet<>();
            if (templateJson != null) {
                JsonArray objects = templateJson.getAsJsonArray("objects");
                if (objects != null) {
                    for (JsonElement element : objects) {
                        JsonObject object = element instanceof JsonObject ? (JsonObject) element : null;
                        if (object != null) {
                            String obj = object.toString();
                            Intrinsics.checkNotNullExpressionValue(obj, "toString(...)");
                            String type = SafeJson.getStringOrNull(obj, "type");
                            String lowerCase = null;
                            if (type != null) {
                                // Locale.ROOT keeps the match against "image" independent of the
                                // device locale, so a language with special case rules cannot
                                // break it.
                                lowerCase = type.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                            }

                            if (Intrinsics.areEqual(lowerCase, "image")) {
                                String imagePath = FileHelper.getImageRelativePath(SafeJson.getStringOrNull(obj, "src"));
                                int size = objectIdPairs.size();
                                for (int index = 0; index < size; ++index) {
                                    Pair pair = (Pair) objectIdPairs.get(index);
                                    // Only the first pair whose path equals the object's relative
                                    // src is used. Its object id is written as both "id" and
                                    // "objectId".
                                    if (Intrinsics.areEqual(imagePath, pair.getFirst())) {
                                        String objectId = (String) pair.getSecond();
                                        object.addProperty("id", objectId);
                                        object.addProperty("objectId", objectId);
                                        break;
                                    }
                                }

                                // src is removed from every image object, whether or not a
                                // matching pair was found.
                                object.remove("src");
                            } else if (ToolbarConfig.Companion.isTextType(lowerCase)) {
                                String fontFamily = SafeJson.getStringOrNull(obj, "fontFamily");
                                if (fontFamily != null) {
                                    fontFamilySet.add(fontFamily);
                                }
                            }
                        }
                    }
                }
            }

            // The template fonts are replaced before loadPendingFonts, so loading works from this
            // template's families and none are left over from an earlier one.
            this.getTemplateFonts().clear();
            this.getTemplateFonts().addAll(fontFamilySet);
            this.loadPendingFonts();
            String jsonText;
            // A template that is not a JSON object is saved as "{}".
            if (templateJson == null || (jsonText = templateJson.toString()) == null) {
                jsonText = "{}";
            }

            String templateContent = jsonText;
            // The object ids keep the same order as the pairs built from allIds.
            List objectIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objectIdPairs, 10));
            Iterator iterator = objectIdPairs.iterator();
            while (iterator.hasNext()) {
                objectIds.add((String) ((Pair) iterator.next()).getSecond());
            }

            String templateLocalFile = FileHelper.findFile$default(id, coverPath, false, null, false, 28, null);
            EditorFabricFragment fragment = this;
            // The objects are created only after the template file is saved, and they use the same
            // content string and pairs.
            saveTemplateAsync(this.toLocalPath(templateLocalFile), templateContent, () -> {
                onObjectsCreated(templateLocalFile, fragment, objectIds, templateContent, objectIdPairs);
            });
        } else {
            this.exitEditor(ResUtils.getString3(StringIds.str_toast_get_template_fail));
        }
    }

    public final void startResolutionGeneration() {
        closeResolutionPanel();
        observeData(result -> onTextModifyClosed(result));
    }

    @Override
    public void onIpMergeSelected(ToolDataItem item) {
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
    public void onMattingSelected(ToolDataItem item) {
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
                && (!ObjectType.companion.isWatermark(lowerType) || !Objects.equals(watermarkType, "image"))) {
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
        String cachePath = FileHelper.findFile$default(objectId.length() == 0 ? id : objectId, fid, false, null, false, 28, null);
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
        Runnable runnable = () -> onPageReady(fragment);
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
                postToMain(() -> onWebViewRefreshed(this, layoutContainer));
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
    public void onUltraHdSelected(ToolDataItem item) {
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
                observeTextChange(result -> applyTypedResult(this, clickRetry, result));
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
    public void onUpdateTextSelected(ToolDataItem item) {
        TextModify modifyText = item.modifyText;
        switch (modifyText) {
            case CLICK_BTN: {
                int mIdRes = item.getMIdRes();
                boolean isRandomFrame = mIdRes == ViewIds.tiv_frame_random;
                String mode;
                if (mIdRes == ViewIds.tiv_frame_rect) {
                    toggleSliderView(false);
                    mode = "rect";
                } else if (isRandomFrame) {
                    // Only the random frame switches to brush mode with the slider. Other button
                    // ids send an empty mode.
                    toggleSliderView(true);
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
                CustomWeightTextView customWeightTextView = getSizeText();
                if (customWeightTextView != null) {
                    // The tip shows a 1-based number: index 0 displays "1".
                    customWeightTextView.setText(ResUtils.getString2(StringIds.str_text_target_tip, String.valueOf(1 + mIndex)));
                }
                String name = item.name;
                forEachPrimaryFragment(result -> onTabItemsLoaded(this, mIndex, result));
                focusTextTarget(name, mIndex);
                break;
            }
            case CLICK_GO: {
                closeResolutionPanel();
                observeTextChange(result -> resolveAndInsertItem(this, item, result));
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
            // An earlier opening's pager lets its pages go (detached), so the new pager's adapter shows them again.
            if (getMainPager() != null) {
                getMainPager().setAdapter(null);
            }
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
                LiveData liveData = viewModel.createWork(workCreate, templateId, null);
                if (liveData != null) {
                    LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                    liveData.observe(viewLifecycleOwner, new Observer<Object>() {
                        @Override
                        public void onChanged(Object value) {
                            kotlin.Pair<String, String> pair = (kotlin.Pair<String, String>) value;
                            Object[] objArr = new Object[3];
                            objArr[0] = "requestCreateSnapshot";
                            String fidNew = pair.getFirst();
                            String msg = pair.getSecond();
                            // This is the elapsed time in milliseconds since getTimestamp(),
                            // logged for diagnostics only.
                            long offset = System.currentTimeMillis() - EditorFabricFragment.this.getTimestamp();
                            EditorFabricFragment fragment = EditorFabricFragment.this;
                            objArr[1] = "createWork fidNew: " + fidNew;
                            objArr[2] = "offset: " + offset;
                            EditorFabricFragment.logVarargs(fragment, objArr);
                            EditorFabricFragment.dismissLoading(EditorFabricFragment.this);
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
                                    EditorFabricFragment.dismissLoading(EditorFabricFragment.this);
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
            getChildFragmentManager().beginTransaction().add(container.getId(), toolFragment, str).commit();
        }
    }

    public final void uploadThumbnail(String imagePath, String snapshotData, boolean autoSave, Runnable onComplete) {
        String thumbnailObjectId = FileHelper.getImageRelativePath(imagePath);
        Consumer<String> acceptResult = fid -> onThumbnailSaved(this, onComplete, autoSave, imagePath, thumbnailObjectId, fid);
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
            // The page holds the picture under addImgPath: it is uploaded under that id, and the
            // tools' busy check (isUploading) waits for the upload to finish.
            isUploading = true;
            uploadLocalImage(targetPath, addImgPath, p -> {
                onUploadFinished(this);
                return Unit.INSTANCE;
            });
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
            EditorFabricBaseFragment.viewPagerOneScroll$default(this, secondToolPager, false, 2, null);
            secondToolPager.setSwipeEnabled(false);
            FragmentManager childFragmentManager = getChildFragmentManager();
            int layoutId = getStateManager().getSecondToolLayout();
            secondToolPager.setAdapter(new CropPagerAdapter(childFragmentManager, menuId, layoutId));
            // The offscreen limit equals menuId, so every page of the menu stays loaded.
            secondToolPager.setOffscreenPageLimit(menuId);
            // A negative itemIndex leaves the adapter's default page selected.
            if (itemIndex >= 0) {
                secondToolPager.setCurrentItem(itemIndex, false);
            }
        }
    }

    public final void reloadWorkData() {
        String workId = getWorkId();
        observeWorkDetailDefaults(this, workId, false, (Consumer<Pair>) result -> EditorFabricFragment.onWorkDataLoaded(EditorFabricFragment.this, result), 2, null);
    }

    /**
     * The template name falls back to the file id. A restricted work in offline mode is skipped
     * entirely. Otherwise local copies of a restricted template are queried and deleted, but only
     * if one exists in the cache or local dir.
     */
    public final void syncLocalFiles() {
        String workId = this.getWorkId();
        String virtualId = String.valueOf(AccountManager.Companion.getInstance().getUserId());
        String tmplName = this.getCurrentFontName();
        if (tmplName == null) {
            tmplName = this.getFileId();
        }

        if (isRestrictedTemplate(workId) && this.getStateManager().isOfflineEnabled()) {
            return;
        }

        if (!(tmplName == null || tmplName.length() == 0) && isRestrictedTemplate(tmplName)) {
            File cacheDir = FileUtils.getTemplateDir(virtualId, true);
            File localDir = FileUtils.getTemplateDir(virtualId, false);
            File cacheFile = new File(cacheDir, tmplName);
            File localFile = new File(localDir, tmplName);
            if (cacheFile.exists() || localFile.exists()) {
                EditorViewModel vm = this.editorViewModel;
                if (vm == null) return;
                String templateName = tmplName;
                vm.queryTemplateFiles(templateName, paths -> deleteLocalFiles(EditorFabricFragment.this, templateName, paths));
            }
        }
    }

    /*==================================工具面板==================================*/

    @Override
    public void onTextEditingClosed(boolean any) {
        hideLayerPanel();
        hideToolPanel();
        resetCurrentToolState();
        if (this.getStateManager().getSelectedToolIcon() == DrawableIds.ic_tool_add_ralriro) {
            commitSecondToolEdit();
        }
        EditorFabricBaseFragment.closeTextPanel(this, true, false, 2, null);
        if (any) {
            EditorCallJsHelper jsHelper = this.getFabricState();
            if (jsHelper != null) {
                jsHelper.exitEditing(false);
            }
            exitSecondLevelEditor();
        }
    }

    /**
     * These three fields describe one pending tool action and are reset together.
     */
    public final void resetCurrentToolState() {
        pendingUrl = null;
        currentToolId = 0;
        lastActionTime2 = 0L;
    }

    /**
     * Only one tab ends up selected: every flag is cleared and then the flag at pos is set. pos
     * must be a valid index into the tab list, because data.get(pos) is called without a bounds
     * check.
     */
    @Override
    public void onImagePageSelected(int pos) {
        CustomTypeRecyclerView<ImageTabDataItem> tabList = this.getSecondaryImageTabs();
        List<ImageTabDataItem> data = tabList != null ? tabList.getDataList() : null;
        if (data == null) {
            data = CollectionsKt.emptyList();
        }
        int currentPosition = -1;
        for (int j = 0; j < data.size(); ++j) {
            if (data.get(j).selected) {
                currentPosition = j;
                break;
            }
        }
        // If the requested tab is already selected, return early. This skips the redraw, the pager
        // scroll and the onImageTabChanged notification.
        if (currentPosition == pos) {
            return;
        }
        Iterator<ImageTabDataItem> it = data.iterator();
        while (it.hasNext()) {
            it.next().selected = false;
        }
        data.get(pos).selected = true;
        CustomTypeRecyclerView<ImageTabDataItem> tabList2 = this.getSecondaryImageTabs();
        if (tabList2 != null) {
            tabList2.notifyDataChangedWhenIdle();
        }
        ViewPager pager = this.getMainPager();
        if (pager != null) {
            pager.setCurrentItem(pos, true);
        }
        this.getStateManager().onImageTabChanged();
    }

    /**
     * The page is told to hide its layer panel only when the panel view exists.
     */
    public final void deselectLayerButton() {
        View panel = this.getImagePanel();
        if (panel != null) {
            panel.setSelected(false);
            EditorCallJsHelper jsHelper = this.getFabricState();
            if (jsHelper != null) {
                jsHelper.setLayerShow(false);
            }
        }
    }

    /*==================================分辨率面板==================================*/

    public final void bindResolutionPanel(View viewRoot) {
        this.resolutionPanel = viewRoot.findViewById(ViewIds.cl_resolution_panel);
        this.resolution1kButton = viewRoot.findViewById(ViewIds.tv_resolution_1k);
        this.resolution2kButton = viewRoot.findViewById(ViewIds.tv_resolution_2k);
        this.hintView = viewRoot.findViewById(ViewIds.tv_resolution_tip);
        View closeButton = viewRoot.findViewById(ViewIds.iv_resolution_close);
        View confirmButton = viewRoot.findViewById(ViewIds.cwtv_resolution_start_gen_go);
        this.bindClickListeners(closeButton, resolution1kButton, resolution2kButton, confirmButton);
        // The panel is closed right after binding, so it starts hidden.
        this.closeResolutionPanel();
    }

    /*==================================事件处理==================================*/

    public final void handleEditorEvent(String type) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        if (type == null || type.length() == 0) {
            return;
        }
        // isSelectText holds the "type" field, text holds the "data" field, and isSelectText2
        // holds the "selected" flag.
        Map<String, Object> data = JsonUtils.parseString(type);
        String isSelectText = JsonUtils.getString(data, "type", null, 4, null);
        String text = JsonUtils.getString(data, "data", null, 4, null);
        boolean isSelectText2 = JsonUtils.getBoolean(data, "selected", false, 4, null);
        ObjectType.Companion types = ObjectType.companion;
        if (this.isDesignMode()) {
            if (types.isTextTemplate(isSelectText)) {
                EditorCallJsHelper jsHelper = this.getFabricState();
                if (jsHelper != null) {
                    jsHelper.clearSelection();
                }
                EditorCallJsHelper jsHelper2 = this.getFabricState();
                if (jsHelper2 != null) {
                    jsHelper2.callEvent(this.getDefaultTitle(), "{}");
                }
                EditorFabricFragment fragment = this;
                // The editor reload is posted 10 ms later, after the selection clear and the title
                // event have been sent to the page.
                this.postDelayed(() -> onRefreshRequested(fragment), 10L);
            } else if (types.isSecondaryTool(isSelectText)) {
                this.setSecondaryTool(isSelectText);
                this.resetSecondaryTool();
            } else if (types.isText(isSelectText)) {
                this.setTextItem(JsonUtils.fromJson2(text, TextDataItem.class));
                EditorFabricBaseFragment.openTextPanel(this, false, false, 3, null);
            }
        } else if (types.isText(isSelectText)) {
            this.setTextItem(JsonUtils.fromJson2(text, TextDataItem.class));
            if (isSelectText2) {
                EditorFabricFragment.exitTextEditDefaults(this, false, 1, null);
            } else {
                this.getStateManager().setTextEditing(true);
                this.showToolbar(false);
                this.notifyTextFragment();
                if (!this.getStateManager().isTextInputEnabled()) {
                    return;
                }
                TextDataItem textDataItem = this.getCurrentText();
                CharSequence content = textDataItem != null ? textDataItem.getText() : null;
                if (content == null) {
                    content = "";
                }
                ScrollEditText et2 = this.getTextEditor();
                if (et2 == null) {
                    return;
                }
                this.onEditorFocused();
                // the text input row shows for the clicked text
                EditorFabricBaseFragment.showInputPanel$default(this, false, 1, null);
                // The watcher is detached while the text is set programmatically and reattached
                // afterwards, so filling the field does not count as user input.
                et2.removeTextChangedListener(this.getTextWatcher());
                et2.setSingleLine(false);
                // The editor is limited to at most 3 visible lines and 500 characters.
                et2.setMaxLines(3);
                EditTextUtils.setMaxLength(et2, 500);
                et2.setOnFocusChangeListener(this.getFocusListener());
                et2.setText(content);
                if (content.length() != 0) {
                    this.applyClearImage(this.getClearImage());
                }
                et2.addTextChangedListener(this.getTextWatcher());
                EditTextUtils.moveCursorToEnd(et2);
                et2.requestFocus();
            }
        } else if (types.isWatermark(isSelectText)) {
            if (text != null && text.length() != 0) {
                WaterMarkItem data2 = JsonUtils.fromJson2(text, WaterMarkItem.class);
                this.setWaterMarkItem(data2);
                // A selected watermark opens the editor only when its type is "svg". A deselected
                // watermark still switches to the signed tool.
                if (isSelectText2) {
                    if (Intrinsics.areEqual(data2.getWatermarkType(), "svg")) {
                        this.applyWaterMarkConfig(this.getWaterMarkConfig());
                        this.switchToSignedTool();
                        this.openWatermarkEditor(text);
                    }
                } else {
                    this.switchToSignedTool();
                }
            }
        } else if (types.isChart(isSelectText) && isSelectText2) {
            Bundle bundle = new Bundle();
            String chartId = SafeJson.getStringOrNull(text, "id");
            this.getStateManager().setChartId(chartId);
            String chart = SafeJson.getStringOrNull(text, "chartOption");
            bundle.putString("content", chart);
            EChartActivity.Companion.start(activity, this, bundle, this.getCoverIndex());
        }
    }

    public String getFragmentName() {
        return "EditorFabricFragment";
    }

    /*==================================公共方法==================================*/

    public final void setSecondTextEnabled(boolean fr) {
        String prevFid = getWorkId();

        if (!isValidFid(prevFid)) {
            return;
        }

        String objectIdStr = getObjectIdStr();
        if (!fr && objectIdStr != null && objectIdStr.length() != 0) {
            return;
        }

        if (isUploading) {
            logEvent("uploadLocalData", "skip running, fid:" + prevFid);
            return;
        }

        EditorViewModel vm = this.editorViewModel;
        if (vm == null) return;

        WorkViewModel workViewModel = getToolbarStateHelper();
        if (workViewModel == null) return;

        isUploading = true;
        workViewModel.queryLocalUpload(prevFid, isSuccess -> onUploadDataChecked(this, prevFid, fr, objectIdStr, vm, workViewModel, isSuccess));
    }

    public final void uploadManualErase() {
        // The uploading flag is set before the page call, so it is already true when the page
        // responds.
        this.getStateManager().setManualEraseUploading(true);
        evaluateJs("handler.uploadManualEraseImage()");
    }

    /**
     * The flag is a Ref so the handler lambda can see it change after it was built. It starts
     * true, and only the local-only branch clears it before invoking the handler with an empty
     * string.
     */
    public final void saveSnapshotTo(String path, String fid) {
        Ref.BooleanRef somethingChanged3 = new Ref.BooleanRef();
        somethingChanged3.element = true;

        String originFid = getWorkId();

        Consumer<String> snapshotHandler = snapshot -> onSnapshotUploaded(this, somethingChanged3, path, snapshot);

        String localPath = toLocalPath(path);
        String localFileName = FileHelper.getRelativePath(path);

        // Offline mode uploads the snapshot, checking its status first when a WorkViewModel
        // exists. Local-only mode deletes the work from both view models instead. Every other case
        // goes through observeWorkDetail.
        if (this.getStateManager().isOfflineEnabled()) {
            WorkViewModel viewModel = getToolbarStateHelper();
            if (viewModel == null) {
                uploadSnapAndCallback(originFid, localPath, localFileName, fid, false, snapshotHandler);
            } else {
                viewModel.queryCacheUpdate(originFid, fid, status -> uploadSnapshot(this, originFid, localPath, localFileName, fid, snapshotHandler, status));
            }

        } else if (this.getStateManager().isLocalOnly()) {
            EditorViewModel vm = this.editorViewModel;
            if (vm != null) vm.primaryItemsRemove(CollectionsKt.listOf(originFid));

            MineViewModel mineViewModel = this.mineViewModel;
            if (mineViewModel != null) mineViewModel.removeWorks(CollectionsKt.listOf(originFid));

            somethingChanged3.element = false;
            snapshotHandler.accept("");
        } else {
            observeWorkDetail(originFid, false, result -> onSnapUploadResult(snapshotHandler, result));
        }
    }

    public final void handleTypeChange(String js) {
        if (this.getStateManager().isTypeChangeLocked()) {
            return;
        }
        Map<String, Object> jsonMap = JsonUtils.parseString(js);
        String type = JsonUtils.getString(jsonMap, "type", null, 4, null);
        if (type == null) {
            type = "";
        }
        String data = JsonUtils.getString(jsonMap, "data", null, 4, null);

        ObjectType.Companion types = ObjectType.companion;
        // This is computed from the incoming type, not the stored one. It decides whether
        // exitTextEdit runs when leaving a text, watermark or image selection.
        boolean notTextOrWatermark = !types.isText(type) && !types.isWatermark(type);
        logEvent("type change", this.getStateManager().getSelectedType() + "-->" + type);

        // Text data is applied before the transition branches, so the current text item is already
        // updated when panels close or editing exits.
        if (types.isText(type) || types.isTextTemplate(type)) {
            this.setTextItem(JsonUtils.fromJson2(data, TextDataItem.class));
        }

        if (this.isDesignMode()) {
            if (types.isTextTemplate(this.getStateManager().getSelectedType())) {
                if (!types.isTextTemplate(type)) {
                    this.setSecondaryTool(null);
                }
            } else if (types.isText(this.getStateManager().getSelectedType())) {
                if (!types.isText(type) && !types.isTextTemplate(type) && this.isVisibleView(this.getTextPanel())) {
                    EditorFabricBaseFragment.closeTextPanel(this, true, false, 2, null);
                }
            } else if (types.isCutoutTool(this.getStateManager().getSelectedType())) {
                if (!types.isCutoutTool(type)) {
                    types.isSecondaryTool(type);
                }
            } else if (types.isSecondaryTool(this.getStateManager().getSelectedType())) {
                types.isSecondaryTool(type);
            }
        } else if (types.isText(this.getStateManager().getSelectedType())) {
            if (!types.isText(type)) {
                EditEvents.Companion.onTextDeselected(EditEvents.companion, 0, 1, null);
                EditorCallJsHelper jsHelper = this.getFabricState();
                if (jsHelper != null) {
                    jsHelper.exitEditing(true);
                }
                if (notTextOrWatermark) {
                    exitTextEdit();
                }
                this.refreshAfterDelay();
                this.resetFontSize();
            }
        } else if (types.isWatermark(this.getStateManager().getSelectedType())) {
            if (!types.isWatermark(type)) {
                EditEvents.Companion.onWatermarkDeselected(EditEvents.companion, 0, 1, null);
                EditorCallJsHelper jsHelper = this.getFabricState();
                if (jsHelper != null) {
                    jsHelper.exitEditing(true);
                }
                // When leaving a watermark that is still being edited, only the editing flag is
                // cleared and text editing is not exited.
                if (!this.getStateManager().isWatermarkEditing()) {
                    if (notTextOrWatermark) {
                        exitTextEdit();
                    }
                } else {
                    this.getStateManager().setWatermarkEditing(false);
                }
            }
        } else if (Intrinsics.areEqual(this.getStateManager().getSelectedType(), "image")) {
            if (!Intrinsics.areEqual(type, "image")) {
                EditEvents.Companion.onImageDeselected(EditEvents.companion, 0, 1, null);
                EditorCallJsHelper jsHelper = this.getFabricState();
                if (jsHelper != null) {
                    jsHelper.exitEditing(true);
                }
                if (notTextOrWatermark) {
                    exitTextEdit();
                }
            }
        } else if (!Intrinsics.areEqual(type, this.getStateManager().getSelectedType()) && notTextOrWatermark) {
            exitTextEdit();
        }
        // The new type is stored last, so every branch above compares against the previously
        // selected type. If this line moves up, those transitions are never detected.
        this.getStateManager().setSelectedType(type);
    }

    public final void setToolIndexDeferred(Integer toolIndex) {
        this.forEachPrimaryFragment(items -> updateResolutionButton(toolIndex, this, items));
    }

    public final void setSecondTextEnabledDeferred(boolean status) {
        this.forEachPrimaryFragment(items -> setTextModifyEnabled(status, items));
    }

    /**
     * The loaded flag and markUpgraded are set once, on the first call only. Later calls just
     * refresh and select the tool.
     */
    public final void openTextEditor(String type, String data) {
        String fid = this.getWorkId();
        boolean isFirst = this.getStateManager().isEditorLoaded();
        if (!isFirst) {
            this.getStateManager().setEditorLoaded(true);
            FileHelper.markUpgraded(fid, true);
        }
        this.refreshEditorState();
        EditorCallJsHelper jsHelper = this.getFabricState();
        if (jsHelper != null) {
            jsHelper.selectTool(type);
        }
    }

    public final void fetchCachedObjects(String id, boolean isLike2, String type, EditorViewModel vm, WorkViewModel workViewModel, boolean isDesignMode) {
        EditorFabricFragment fragment = this;
        // The caller's view models are passed through to loadWorkData once the cached work has
        // loaded.
        vm.fetchCacheObjectIds(id, (Function2<Integer, String, Unit>) (statNum, message) -> {
            // the error toast is shown through runDeferred
            runDeferred(fragment, () -> {
                if (ApiHelper.INSTANCE.shouldShowError(statNum)) {
                    fragment.showToast(message);
                }
            });
            return Unit.INSTANCE;
        }, result -> onUploadCacheLoaded(workViewModel, id, fragment, isDesignMode, isLike2, type, result));
    }

    public final void clearWaterMarkAndHide() {
        this.setWaterMarkItem(null);
        this.hideLayerPanel();
    }

    public final void hideLayerPanel() {
        this.getStateManager().setLayerPanelShown(false);
    }

    public final void clearAllOverlays() {
        this.setWaterMarkItem(null);
        this.clearOverlayText(null);
        this.hideLayerPanel();
    }

    /**
     * Native selection and crop state are cleared before the page is asked to leave second-level
     * editing.
     */
    public final void exitSecondLevelEditor() {
        this.getStateManager().setSelectedObjects(new ArrayList<>());
        this.getStateManager().setSelectedLayer(null);
        this.getStateManager().setCropSource(null);
        this.getStateManager().setCropResult(null);
        this.getStateManager().setCurrentObjectId(null);

        this.evaluateJs("handler.exitSecondLevelEditor()");
    }

    /**
     * This toggles the layer button. The click is tracked only when the button becomes selected,
     * and the page's layer panel always follows the new selected state.
     */
    public final void openLayerTool() {
        View panel = this.getImagePanel();

        // 图层工具隐藏
        if (panel == null || !this.isVisibleView(panel)) {
            return;
        }

        panel.setSelected(!panel.isSelected());
        if (panel.isSelected()) {
            StatsReporter.INSTANCE.trackEvent("layer_click", StringIds.layer_click, StringIds.layer_click_desc);
        }
        EditorCallJsHelper jsHelper = this.getFabricState();
        if (jsHelper != null) {
            jsHelper.setLayerShow(panel.isSelected());
        }
    }


    /**
     * Each file is moved: it is copied into the logo file's directory and then deleted from the
     * source. Nothing happens if that directory is missing. The search root is the cover template
     * when the cover title is empty, and the cover crop otherwise.
     */
    public final void copyFilesToOutputDir(List<String> files) {
        File inputFile;

        CharSequence coverTitle = this.getCoverTitle();
        if (coverTitle == null || coverTitle.length() == 0) {
            inputFile = this.getCoverTemplateFile();
        } else {
            inputFile = this.getCoverCropFile();
        }
        File outputDir = this.getLogoFile();
        if (outputDir == null || !outputDir.exists()) {
            return;
        }

        for (String filePath : files) {
            String inputFileName = FileHelper.findFile$default(filePath, inputFile != null ? inputFile.getAbsolutePath() : null, false, null, false, 28, null);
            String fileName2 = FileUtils.getFileName(inputFileName);
            FileUtils.copy(inputFileName, new File(outputDir.getAbsolutePath(), fileName2).getAbsolutePath());
            FileUtils.delete(inputFileName);
        }
    }

    /**
     * This uses the same save path as saveTemplateAsync. The two differ only in how the callback
     * is run afterwards.
     */
    public final void checkAndRunSave(String inputFile, String originFid, Runnable callback) {
        runWithSaveFile(this, inputFile, originFid, false, () -> runIfNotNullPost(callback), 4, null);
    }

    public final void saveTemplateAsync(String inputFile, String originFid, Runnable callback) {
        runWithSaveFile(this, inputFile, originFid, false, () -> runIfNotNull2(callback), 4, null);
    }

    /**
     * This returns null for a null or empty path. Otherwise it copies the source into the local
     * dir, replacing any file already found under the same relative path. If none is found, the
     * target is localDir/fileName.
     */
    public final String toLocalPath(String sourcePath) {
        String outputFilePath = null;
        if (!(sourcePath == null || sourcePath.length() == 0)) {
            File outputDir = FileHelper.getLocalDir();
            String relativePath = FileHelper.getRelativePath(sourcePath);
            String fileName = FileUtils.getFileName(sourcePath);

            String localFilePath = FileHelper.findFile$default(relativePath, outputDir != null ? outputDir.getAbsolutePath() : null, false, null, false, 28, null);
            if (FileUtils.isFileExists(localFilePath)) {
                FileUtils.delete(localFilePath);
            }

            if (localFilePath == null || localFilePath.length() == 0) {
                localFilePath = new File(outputDir, fileName).getAbsolutePath();
            }
            outputFilePath = localFilePath;
            FileUtils.copy(sourcePath, outputFilePath);
        }
        return outputFilePath;
    }

    /**
     * This mirrors toLocalPath but targets the cache dir, with the same null and replace rules.
     */
    public final String toCachePath(String sourcePath) {
        String outputFilePath = null;
        if (!(sourcePath == null || sourcePath.length() == 0)) {
            File cacheDir = FileHelper.getCacheDir();
            String relativePath = FileHelper.getRelativePath(sourcePath);
            String fileName = FileUtils.getFileName(sourcePath);

            String cacheFilePath = FileHelper.findFile$default(relativePath, cacheDir != null ? cacheDir.getAbsolutePath() : null, false, null, false, 28, null);
            if (FileUtils.isFileExists(cacheFilePath)) {
                FileUtils.delete(cacheFilePath);
            }

            if (cacheFilePath == null || cacheFilePath.length() == 0) {
                cacheFilePath = new File(cacheDir, fileName).getAbsolutePath();
            }
            outputFilePath = cacheFilePath;
            FileUtils.copy(sourcePath, outputFilePath);
        }
        return outputFilePath;
    }

    public final void setTitleText(String title) {
        CustomWeightTextView textView = this.getSecondModifyTitle();
        if (textView != null) {
            textView.setText(title);
        }
    }

    public final void setTitleFromRes(int titleResId) {
        String title = this.getString(titleResId);
        this.setTitleText(title);
    }

    /**
     * Any existing font copy is replaced. The page is pointed at the new file, then the file is
     * uploaded under its relative path, and a toast appears only for a non-empty message.
     */
    public final void resetToolSelection() {
        File resolveFile = this.getLogoFile();
        String ttfPath = this.getStateManager().getTtfPath();
        if (ttfPath != null && ttfPath.length() != 0) {
            String f1 = FileUtils.getFileName(ttfPath);
            String relativePath = FileHelper.getRelativePath(ttfPath);
            String ttfFileName = resolveFile != null ? resolveFile.getAbsolutePath() : null;
            // When getLogoFile() is null, File(String, String) treats f1 as a path on its own.
            String finalFilePath = new File(ttfFileName, f1).getAbsolutePath();
            if (FileUtils.isFileExists(finalFilePath)) {
                FileUtils.delete(finalFilePath);
            }

            FileUtils.copy(ttfPath, finalFilePath);
            EditorCallJsHelper jsHelper = this.getFabricState();
            if (jsHelper != null) {
                setFontFace(relativePath, FileHelper.toFileUri(finalFilePath));
            }

            FileUploader.uploadFiles(this, CollectionsKt.listOf(finalFilePath), CollectionsKt.listOf(TuplesKt.to("", relativePath)), false,
                    (Function1<Pair<String, String>, Unit>) result -> {
                        String first = result.component1();
                        String msg = result.component2();
                        if (msg != null && msg.length() != 0) {
                            showToast(msg);
                        }
                        return Unit.INSTANCE;
                    }, 4, null);
        }
    }

    /**
     * The observer is tied to the view lifecycle. If the view model or the LiveData is null, the
     * callback is never called.
     */
    public final void observeWorkDetail(String workId, boolean refresh, Consumer<Pair<DtoResWorkData, String>> callback) {
        WorkViewModel workVm = getToolbarStateHelper();
        if (workVm == null) return;

        LiveData data = workVm.fetchWorkDetail(workId, refresh);
        if (data == null) return;
        data.observe(getViewLifecycleOwner(), new FunctionObserver(new ConsumerCallback(callback)));
    }

    /**
     * The request carries only the work id and the relative snapshot path. As in
     * observeWorkDetail, the handler is never reached when the view model or result is null.
     */
    public final void updateSnapshot(String fileUrlOld, boolean isLocal, Consumer<String> snapshotHandler) {
        String originFid = getWorkId();
        DtoReqWorkUpdate dto = new DtoReqWorkUpdate(null, null, null, null, 15, null);
        String relativePath = FileHelper.toRelativePath(fileUrlOld);
        dto.setSnapshot(new com.google.gson.JsonPrimitive(relativePath));
        dto.setFid(originFid);

        WorkViewModel viewModel = getToolbarStateHelper();
        if (viewModel == null) return;
        LiveData result = viewModel.updateWork(dto, null);
        if (result == null) return;
        result.observe(this.getViewLifecycleOwner(), new FunctionObserver(new DelayedNotifyCallback(isLocal, EditorFabricFragment.this, snapshotHandler)));
    }

    /**
     * The file is first copied into the local dir, so the save works on that copy rather than the
     * source path.
     */
    public final void runWithFontCheck(String js, String inputFile, Runnable callback) {
        runWithSaveFile(this, toLocalPath(js), inputFile, false, () -> runIfNotNull(callback), 4, null);
    }

    /**
     * Open panels get first chance at the back press, and after that the soft keyboard is always
     * hidden. Embedded and design modes let the host handle back (false). Otherwise the editor
     * exits and the press is consumed.
     */
    @Override
    public boolean handleBackPressed() {
        if (handleBackInPanel()) {
            return true;
        }
        hideSoftInput();
        if (!isEmbeddedMode()) {
            if (isDesignMode()) {
                return false;
            }
            exitEditor();
            return true;
        }
        return false;
    }

    /**
     * Commits the open second-level tool: tracks the commit, applies the tool's result to the
     * editor and resets the tool state.
     */
    public final void commitSecondToolEdit() {
        // Nothing happens without storage permission or an attached activity. Both checks come
        // before any file work.
        if (!checkStoragePermissions(getStoragePermissions())) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final File logoDir = getLogoFile();
        final File exportDir = getExportFile();

        // Acts only while a second-level tool is open. Otherwise the call does nothing, not even
        // refreshToolState.
        if (getEditorState().getToolEditing()) {
            clearEditFlags();

            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.exitIgnoreMode(true);
            }

            // The editing flag is cleared before dispatching on the tab, so whatever the branches
            // trigger already sees the tool as closed.
            getEditorState().setToolEditing(false);

            // The tab index holds the layout resource id of the open second-level tool, which is
            // why it is compared against R.layout values.
            int toolId = getEditorState().getTabIndex();

            if (toolId == R.layout.layout_second_tool_pic) {
                EditEvents.Companion.trackAddImage$default(EditEvents.companion, 0, 1, null);
                resetToolState();

            } else if (toolId == R.layout.layout_second_tool_ralriro) {
                EditEvents.Companion.trackStickers$default(EditEvents.companion, 0, 1, null);
                resetToolState();

            } else if (toolId == R.layout.layout_second_tool_text) {
                EditEvents.Companion.trackAddText$default(EditEvents.companion, 0, 1, null);
                resetToolState();

            } else if (toolId == R.layout.layout_second_tool_ip_merge) {
                EditEvents.Companion.trackIpCombination$default(EditEvents.companion, 0, 1, null);

                String srcPath = getEditorState().getIpMergePhotoPath();

                // Runs only with a non-empty source photo. An existing file of the same name in
                // the logo directory is deleted so the copy replaces it.
                if (srcPath != null && srcPath.length() != 0) {
                    String fileName = FileUtils.getFileName(srcPath);
                    String targetPath = new File(logoDir, fileName).getAbsolutePath();

                    if (FileUtils.isPathExists(targetPath)) {
                        FileUtils.delete2(targetPath);
                    }
                    FileUtils.copy(srcPath, targetPath);
                    // Clearing the path after the copy means a second commit of this tool skips
                    // both the copy and the fusion call.
                    getEditorState().setIpMergePhotoPath(null);

                    EditorCallJsHelper helperLocal = getEditorStateHelper();
                    if (helperLocal != null) {
                        helperLocal.applyIpFusionImage();
                    }

                    int watermarkRes;
                    String watermarkName;
                    // The Chinese locale uses the ic_raw_wm watermark; any other locale uses the
                    // _en variant.
                    if (App.Companion.isChinese()) {
                        watermarkRes = R.raw.ic_raw_wm;
                        watermarkName = "ic_raw_wm.png";
                    } else {
                        watermarkRes = R.raw.ic_raw_wm_en;
                        watermarkName = "ic_raw_wm_en.png";
                    }
                    File targetFile = FileUtils.getOrCopyRawFile(activity, watermarkRes, watermarkName);

                    if (FileUtils.isFileExists(targetFile)) {
                        String outputName = FileUtils.getUUIDStr() + ".png";
                        // Each commit gets a fresh UUID name, for example "<uuid>.png" inside the
                        // logo directory, so every inserted watermark has its own file. Any file
                        // already at that name is deleted before the copy.
                        final File watermarkFile = new File(logoDir, outputName);

                        FileUtils.delete3(watermarkFile);
                        ImageLoader localImageLoader = ImageLoader.INSTANCE;
                        Uri uri = UriUtils.fileToUri(targetFile);
                        localImageLoader.copyUriTo(uri, watermarkFile.getAbsolutePath());

                        final String relativePath = FileHelper.getImageRelativePath(outputName);
                        String filePath = watermarkFile.getAbsolutePath();
                        uploadLocalImage(filePath, relativePath, new Function1<Pair<? extends String, ? extends String>, Unit>() {
                            @Override
                            public Unit invoke(Pair<? extends String, ? extends String> pair) {
                                Pair<? extends String, ? extends String> pair2 = pair;
                                String filePath1 = pair2.getFirst();
                                String title = pair2.getSecond();

                                if (title != null && title.length() != 0) {
                                    applyTitle(title);
                                }
                                // With an empty first value the watermark is placed from its local
                                // file at width ratio 0.1. With a non-empty one nothing is
                                // inserted here and only the cover is updated.
                                if (filePath1 == null || filePath1.length() == 0) {
                                    EditorCallJsHelper helperLocal = getEditorStateHelper();
                                    if (helperLocal != null) {
                                        String relativePath1 = relativePath;
                                        String filePath2 = watermarkFile.getAbsolutePath();
                                        helperLocal.insertImageByWidthRatio(relativePath1, filePath2, 0.1f);
                                    }
                                } else {
                                    MineViewModel mineVm = getFabricVm(EditorFabricFragment.this);
                                    if (mineVm != null) {
                                        mineVm.updateCover(relativePath);
                                    }
                                }
                                return Unit.INSTANCE;
                            }
                        });
                    }
                }

                String textModifiedImagePath = getEditorState().getTextModifiedImagePath();

                // Runs only outside design mode and only for a non-empty path. The copy gets a new
                // UUID name in the logo directory rather than reusing the source name.
                if (!isDesignMode() && textModifiedImagePath != null && textModifiedImagePath.length() != 0) {
                    showLoading();

                    String fileExt = FileUtils.getNameExt(textModifiedImagePath);

                    String uuidPath = FileUtils.getUUIDStr();

                    // Falls back to ".jpg" when getNameExt returns nothing, so the copy is named
                    // "<uuid>.jpg". Otherwise the returned extension is appended as it is.
                    String suffix = fileExt.length() == 0 ? ".jpg" : fileExt;

                    String targetPath = uuidPath + suffix;
                    final String targetAbsPath = new File(logoDir, targetPath).getAbsolutePath();

                    if (FileUtils.isPathExists(targetAbsPath)) {
                        FileUtils.delete2(targetAbsPath);
                    }
                    FileUtils.copy(textModifiedImagePath, targetAbsPath);

                    final String relativePath = FileHelper.getImageRelativePath(targetAbsPath);

                    uploadLocalImage(targetAbsPath, relativePath, new Function1<Pair<? extends String, ? extends String>, Unit>() {
                        @Override
                        public Unit invoke(Pair<? extends String, ? extends String> pair) {
                            Pair<? extends String, ? extends String> pair2 = pair;
                            String filePath = pair2.getFirst();
                            String coverPath = pair2.getSecond();

                            if (coverPath != null && coverPath.length() != 0) {
                                applyTitle(coverPath);
                            }
                            // The editor is closed before the image is inserted, and the insertion
                            // runs even when the callback reports empty paths.
                            closeEditor(EditorFabricFragment.this);

                            EditorCallJsHelper helperLocal = getEditorStateHelper();
                            if (helperLocal != null) {
                                helperLocal.insertImage(relativePath, relativePath, targetAbsPath);
                            }
                            return Unit.INSTANCE;
                        }
                    });
                }

                resetToolState();

            } else if (toolId == R.layout.layout_second_tool_crop) {
                EditorCallJsHelper helperLocal = getEditorStateHelper();
                if (helperLocal != null) {
                    helperLocal.cropConfirm();
                }
                EditEvents.Companion.trackCropTotal$default(EditEvents.companion, 0, 1, null);
                resetToolState();

            } else {
                if (toolId == R.layout.layout_second_tool_signed) {
                    EditEvents.Companion.trackWorkSignature$default(EditEvents.companion, 0, 1, null);

                } else if (toolId == R.layout.layout_second_tool_matting) {
                    EditEvents.Companion.trackCutout$default(EditEvents.companion, 0, 1, null);
                    closeToolPanels();

                    // Loading and the selection reset happen only when a matting result exists.
                    // Without one the panels just close.
                    if (getEditorState().getMattingResultPath() != null) {
                        showLoading();
                        resetSelection();
                    }

                } else if (toolId == R.layout.layout_second_tool_modify_text) {
                    EditEvents.Companion.trackSeamlessTextChoice$default(EditEvents.companion, 0, 1, null);
                    closeToolPanels();

                    kotlin.Triple bannerItem = getEditorState().getBannerItemData();
                    if (bannerItem != null) {
                        // The banner item is held in a local before the view model field is
                        // cleared below, so the observer still restores from it after
                        // setBannerItemData(null).
                        observeSource(path -> restoreLocalFile(bannerItem, EditorFabricFragment.this, exportDir, logoDir, path));
                    }
                    getEditorState().setBannerItemData(null);

                } else if (toolId == R.layout.layout_second_tool_erase) {
                    EditEvents.Companion.trackEraseTotal$default(EditEvents.companion, 0, 1, null);
                    closeToolPanels();

                    kotlin.Triple eraseBannerItem = getEditorState().getEraseBannerItemData();
                    if (eraseBannerItem != null) {
                        // Same ordering as the modify-text branch: the lambda holds the local
                        // erase item, which outlives clearing the view model field on the next
                        // line.
                        observeSource(path -> restoreLocalFileCopy(eraseBannerItem, EditorFabricFragment.this, exportDir, logoDir, path));
                    }
                    getEditorState().setEraseBannerItemData(null);

                } else if (toolId == R.layout.layout_second_tool_hd) {
                    EditEvents.Companion.trackClearChoice$default(EditEvents.companion, 0, 1, null);

                    EditorCallJsHelper helperLocal = getEditorStateHelper();
                    if (helperLocal != null) {
                        helperLocal.endEraser();
                    }

                    String tempHdPath = getEditorState().getTempHdImagePath();
                    String srcLocalPath = tempHdPath;
                    // With no temporary HD image nothing is copied. Otherwise any file of the same
                    // name in the logo directory is deleted so the copy replaces it. The temp path
                    // stays set in the view model.
                    if (srcLocalPath != null) {
                        String fileName = FileUtils.getFileName(srcLocalPath);
                        String targetLocalPath = new File(logoDir, fileName).getAbsolutePath();

                        FileUtils.delete2(targetLocalPath);
                        FileUtils.copy(srcLocalPath, targetLocalPath);
                    }
                }

                // Shared tail for signature, matting, modify-text, erase, HD and any unmatched tab
                // id.
                resetToolState();
            }

            refreshToolState();
        }
    }

    public final void saveEditedPicture(String filePath) {
        boolean savePending = getEditorState().getSavePending();
        EditorFabricFragment fragment = this;
        Runnable cleanupRunnable = () -> resetEditFlags(fragment);
        Runnable afterCleanupRunnable = () -> onSnapshotSaved(fragment, filePath, cleanupRunnable);

        if (savePending) {
            File sourceFile = new File(filePath);
            Uri fileUri = UriUtils.fileToUri(sourceFile);
            String fileExt = FileUtils.getNameExt(filePath);

            String destFileName = FileUtils.getUUIDStr() + fileExt;
            File parentDir = sourceFile.getParentFile();
            String destPath = new File(parentDir, destFileName).getAbsolutePath();

            // The image is decoded within 1080 by 1080 and re-encoded at quality 100 under a new
            // UUID name beside the source. For example, "/dir/a.png" becomes "/dir/<uuid>" plus
            // whatever getNameExt returns.
            Bitmap bitmap = ImageLoader.decodeBitmap(fileUri, 1080, 1080);
            boolean saved = false;

            // Any exception from saveBitmap counts as a failed save, so the source file is kept
            // and a toast is shown.
            if (destPath.length() > 0 && bitmap != null) {
                try {
                    File destFile = new File(destPath);
                    saved = ImageLoader.saveBitmap(bitmap, destFile, 100);
                } catch (Exception e) {
                    saved = false;
                }
            }

            // The source is deleted only after the new file saved. Cleanup runs on both outcomes.
            if (saved) {
                FileUtils.delete2(filePath);
                openImageFile(destPath);
                cleanupRunnable.run();
            } else {
                showToast(R.string.str_pic_save_fail);
                cleanupRunnable.run();
            }
        } else {
            // Without a pending save, the path goes to runAfterCleanup along with the cleanup
            // step, which it runs itself.
            afterCleanupRunnable.run();
        }
    }

    public final void cancelSecondTool() {
        if (!getEditorState().getToolEditing()) {
            return;
        }

        View backIconView = getBackIconView();
        // The back icon's tag holds the drawable id it currently shows. A missing tag counts as 0
        // and leads to the confirm-before-exit path.
        Integer backIconTag = (Integer) (backIconView != null ? backIconView.getTag() : null);
        boolean isCloseAction = (backIconTag != null ? backIconTag.intValue() : 0)
                == R.drawable.ic_arrow_back_white;

        if (isCloseAction) {
            closeChildFragmentByTag();
        } else {
            confirmExitThen(() -> this.resetSecondTool());
        }
    }

    /**
     * The thumbnail and the file uploads are independent. Skipping the thumbnail still uploads the
     * file, and the callback is reached through one of the two file-upload paths.
     */
    public final void uploadSnapAndCallback(String fid, String coverPath, String fileName,
                                            String file, boolean skipThumbnail, Consumer<String> callback) {
        if (!skipThumbnail) {
            uploadSnapshot(coverPath, fileName);
        } else {
            logUpload("uploadSnapFuncAfterCheck", "fid:" + fid, "skip thumbnail upload");
        }

        // Restricted templates upload using the file name and feed the callback without the upload
        // result. Others pass the result on.
        if (isRestrictedTemplate(fid)) {
            uploadFileThenRun(fileName, file, true, () -> acceptEmpty(callback));
        } else {
            uploadFileThen(file, true, result -> acceptEmptyOnResult(callback, result));
        }
    }

    /**
     * Same flow as saveEditedPicture, but keyed on the snapshot-pending flag and ending with
     * resetLoadingFlags.
     */
    public final void saveSnapshotToFile(String filePath) {
        boolean snapshotPending = getEditorState().getSnapshotPending();
        EditorFabricFragment fragment = this;
        Runnable cleanupRunnable = () -> resetLoadingFlags(fragment);
        Runnable afterCleanupRunnable = () -> onSnapshotCaptured(fragment, filePath, cleanupRunnable);

        if (snapshotPending) {
            File sourceFile = new File(filePath);
            Uri fileUri = UriUtils.fileToUri(sourceFile);
            String fileExt = FileUtils.getNameExt(filePath);

            String destFileName = FileUtils.getUUIDStr() + fileExt;
            File parentDir = sourceFile.getParentFile();
            String destPath = new File(parentDir, destFileName).getAbsolutePath();

            Bitmap bitmap = ImageLoader.decodeBitmap(fileUri, 1080, 1080);
            boolean saved = false;

            if (destPath.length() > 0 && bitmap != null) {
                try {
                    File destFile = new File(destPath);
                    saved = ImageLoader.saveBitmap(bitmap, destFile, 100);
                } catch (Exception e) {
                    saved = false;
                }
            }

            if (saved) {
                FileUtils.delete2(filePath);
                openImageFile(destPath);
                cleanupRunnable.run();
            } else {
                showToast(R.string.str_pic_save_fail);
                cleanupRunnable.run();
            }
        } else {
            afterCleanupRunnable.run();
        }
    }

    /**
     * Returns early while an upload is pending. Without a WorkViewModel it uploads at once;
     * otherwise the cache query decides, through onOneMinuteSnapshot.
     */
    public final void uploadSnapWithCheck(String destPath, String filePath) {
        if (getEditorState().getUploadPending()) {
            return;
        }

        WorkViewModel workVm = getToolbarStateHelper();
        if (workVm == null) {
            oneMinSnapUpload(destPath, filePath);
            return;
        }

        EditorFabricFragment fragment = this;
        String fid = getFid();
        workVm.queryCacheUpdate(fid, filePath, flag -> onOneMinSnapChecked(fragment, destPath, filePath, flag));
    }

    /**
     * Discards the open tool. Events are tracked with code 2, where entering uses 0. Ignore mode
     * is left with false, where commit passes true.
     */
    public final void resetSecondTool() {
        EditorCallJsHelper helper = getEditorStateHelper();
        if (helper != null) {
            helper.exitIgnoreMode(false);
        }

        int toolId = getEditorState().getTabIndex();

        if (toolId == R.layout.layout_second_tool_ip_merge) {
            EditEvents.companion.trackIpCombination(2);
        } else if (toolId == R.layout.layout_second_tool_text) {
            EditEvents.companion.trackAddText(2);
        } else if (toolId == R.layout.layout_second_tool_crop) {
            EditEvents.companion.trackCropTotal(2);
        } else if (toolId == R.layout.layout_second_tool_modify_text) {
            EditEvents.companion.trackSeamlessTextChoice(2);
            closeToolPanels();
        } else if (toolId == R.layout.layout_second_tool_erase) {
            EditEvents.companion.trackEraseTotal(2);
            closeToolPanels();
        } else if (toolId == R.layout.layout_second_tool_matting) {
            EditEvents.companion.trackCutout(2);
            closeToolPanels();
        } else if (toolId == R.layout.layout_second_tool_signed) {
            EditEvents.companion.trackWorkSignature(2);
        } else if (toolId == R.layout.layout_second_tool_pic) {
            EditEvents.companion.trackAddImage(2);
        } else if (toolId == R.layout.layout_second_tool_ralriro) {
            EditEvents.companion.trackStickers(2);
        } else if (toolId == R.layout.layout_second_tool_hd) {
            EditEvents.companion.trackClearChoice(2);
        }

        // The editing flag is cleared after the state reset and before refreshToolState, so the
        // refresh sees no open tool.
        clearEditFlags();
        resetToolState();
        getEditorState().setToolEditing(false);
        refreshToolState();
    }

    public final boolean isBottomSheetShown() {
        DynamicBottomSheetLayout bottomSheet = getBottomSheetLayout();
        return bottomSheet != null && bottomSheet.isContentVisible();
    }

    /**
     * The snapshot upload happens only when destPath resolves to a non-empty local file, but the
     * file upload below runs either way.
     */
    public final void oneMinSnapUpload(String destPath, String filePath) {
        logUpload("oneMinSnapUploadFunc", "fid:" + getFid(), "destPath:" + destPath);
        final String file = toLocalPath(destPath);
        String fileName = FileHelper.getImageRelativePath(destPath);

        if (file != null && !file.isEmpty()) {
            uploadPicture(
                    CollectionsKt.listOf(file),
                    CollectionsKt.listOf(TuplesKt.to("", fileName)),
                    true,
                    new Function1<Pair<? extends String, ? extends String>, Unit>() {
                        @Override
                        public Unit invoke(Pair<? extends String, ? extends String> pair) {
                            Pair<? extends String, ? extends String> pair2 = pair;
                            String filePath = pair2.getFirst();
                            String coverPath = pair2.getSecond();

                            if (coverPath != null && coverPath.length() != 0) {
                                applyTitle(coverPath);
                            }
                            return Unit.INSTANCE;
                        }
                    }
            );
        }

        // destPath is handed to deleteDestFile together with the upload result.
        uploadFileThen(filePath, false, result -> deleteDestFile(destPath, result));
    }

    /**
     * Prepares the panels for the selected tab. Most tabs track code 0 and enter ignore mode.
     */
    public final void clearSecondToolState() {
        DynamicBottomSheetLayout bottomSheet = getBottomSheetLayout();
        if (bottomSheet != null) {
            bottomSheet.show();
        }

        View inputContainer = this.inputContainer;
        // Collapses the input container from its current height to 0. A missing container animates
        // from 0.
        animateHeight(inputContainer, inputContainer != null ? inputContainer.getHeight() : 0, 0);

        animateHeight(getStickerPanel(), 0, getDefaultHeight());
        setFontPanelVisible(getFontPanelVisible());
        toggleSliderView(false);
        toggleBottomSlider(false);
        setFakeInputBox(null);
        hideViews(getEditContainer());

        // Both flags end up true together only for IP merge and for matting, erase, modify-text
        // and HD in image mode. Every other tab leaves the editor data and the editor state
        // untouched.
        boolean isScriptFlag = false;
        boolean needEvaluate = true;

        int toolId = getEditorState().getTabIndex();

        if (toolId == R.layout.layout_second_tool_ip_merge) {
            EditEvents.companion.trackIpCombination(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            showFontPanel(getFontPanelVisible());
            applyEditorSettings();
            isScriptFlag = true;

        } else if (toolId == R.layout.layout_second_tool_text) {
            View fakeInputBox = getView();
            setFakeInputBox(fakeInputBox != null ? fakeInputBox.findViewById(R.id.ll_input_fake) : null);
            showViews(getEditContainer());

            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }

            // Watermark mode is consumed once here: it is switched off, and a new textbox element
            // is selected and created.
            if (getEditorState().isWatermarkMode()) {
                getEditorState().setWatermarkMode(false);
                EditEvents.companion.trackAddText(0);
                getEditorState().setSelectedElementType("textbox");

                EditorCallJsHelper helperLocal = getEditorStateHelper();
                if (helperLocal != null) {
                    helperLocal.createTextElement();
                }
            }

            View fakeEditText = getEditTextHint();
            if (fakeEditText != null) {
                EditorFabricFragment fragment = EditorFabricFragment.this;
                fakeEditText.setOnClickListener(v -> onFakeEditorClick(fragment, v));
            }

            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_ralriro) {
            EditEvents.companion.trackStickers(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_pic) {
            EditEvents.companion.trackAddImage(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_crop) {
            EditEvents.companion.trackCropTotal(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_matting) {
            if (isImageMode()) {
                EditEvents.companion.trackCutout(0);
                EditorFabricFragment fragment = EditorFabricFragment.this;
                // The tab is selected 240 ms later rather than at once. Erase and modify-text use
                // the same delay.
                runDelayed(() -> selectTabTwo(fragment), 240L);
                isScriptFlag = true;
            } else {
                needEvaluate = false;
            }

        } else if (toolId == R.layout.layout_second_tool_erase) {
            if (isImageMode()) {
                EditEvents.companion.trackEraseTotal(0);
                EditorFabricFragment fragment = EditorFabricFragment.this;
                runDelayed(() -> openFirstTool(fragment), 240L);
                isScriptFlag = true;
            } else {
                needEvaluate = false;
            }

        } else if (toolId == R.layout.layout_second_tool_modify_text) {
            EditorFabricFragment fragment = EditorFabricFragment.this;
            // Posted to the main thread on every entry to this tool, whether or not image mode is
            // on.
            runOnMain(() -> applyResolutionType(fragment));

            if (isImageMode()) {
                EditEvents.companion.trackSeamlessTextChoice(0);
                runDelayed(() -> openThirdTool(fragment), 240L);
                isScriptFlag = true;
            } else {
                needEvaluate = false;
            }

        } else if (toolId == R.layout.layout_second_tool_signed) {
            EditEvents.companion.trackWorkSignature(0);
            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.enterIgnoreMode();
            }
            EditorFabricBaseFragment.setToolbarVisible$default(this, false, 1, null);
            needEvaluate = false;

        } else if (toolId == R.layout.layout_second_tool_hd) {
            if (isImageMode()) {
                HashMap<String, String> trackEvents = new HashMap<>();
                String eventNameStr = ResUtils.getString(R.string.clear);
                trackEvents.put("event_name", eventNameStr);

                String eventDescStr = ResUtils.getString(R.string.clear_desc);
                trackEvents.put("event_desc", eventDescStr);
                trackEvents.put("event_property", "编辑器");

                StatsReporter.reportEvent("clear", trackEvents);
                EditEvents.companion.trackClearChoice(0);

                EditorCallJsHelper helper = getEditorStateHelper();
                if (helper != null) {
                    helper.enterIgnoreMode();
                }

                setToolbarVisible(false);

                EditorCallJsHelper helperLocal = getEditorStateHelper();
                if (helperLocal != null) {
                    helperLocal.openImageCompare();
                }
                isScriptFlag = true;
            } else {
                needEvaluate = false;
            }

        } else {
            needEvaluate = false;
        }

        // Editor data is reapplied only when the branch asked for it and the page is not
        // preview-only.
        if (needEvaluate && !isPreviewOnly()) {
            applyEditorData(getEditorState().getEditorData());
        }

        if (isScriptFlag) {
            resetEditorState();
        }
    }

    public final void uploadSnapshot(String coverPath, String fileName) {
        // Does nothing for a null or empty cover path. The file name is paired with an
        // empty-string key.
        if (!(coverPath == null || coverPath.length() == 0)) {
            BaseFragment.uploadFiles$default(
                    this,
                    CollectionsKt.listOf(coverPath),
                    CollectionsKt.listOf(TuplesKt.to("", fileName)),
                    false,
                    new Function1<Pair<? extends String, ? extends String>, Unit>() {
                        @Override
                        public Unit invoke(Pair<? extends String, ? extends String> pair) {
                            Pair<? extends String, ? extends String> pair2 = pair;
                            String filePath = pair2.getFirst();
                            String coverPath = pair2.getSecond();

                            if (coverPath != null && coverPath.length() != 0) {
                                applyTitle(coverPath);
                            }
                            return Unit.INSTANCE;
                        }
                    },
                    4,
                    null
            );
        }
    }

    public final void commitEditText() {
        // Watermark text takes priority over watermark editing. In either case, and in neither,
        // editing is finished, refreshed and the font size reset.
        if (isWatermarkText()) {
            getEditorState().setWatermarkApplied(true);

            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.applyWatermarkSettings();
            }
            resetWatermarkEditState(this);
        } else if (isWatermarkEditing()) {
            AppCompatEditText editEt = getTextEditor();
            Editable content = editEt != null ? editEt.getText() : null;
            onWatermarkTextEdited(this, String.valueOf(content));

            EditEvents.Companion.trackAddText$default(EditEvents.companion, 0, 1, null);

            EditorCallJsHelper helper = getEditorStateHelper();
            if (helper != null) {
                helper.exitIgnoreMode(true);
            }

            refreshToolState();
        }

        finishEditing();
        refreshAfterDelay();
        resetFontSize();
    }

    public final void uploadSnapshotAndExit() {
        logUpload("uploadSnapshotAndBack", "fid:" + getFid());

        getEditorState().setExitPending(true);
        hideLoading();
        finishActivity();
        showLoading();
    }

    public final void openImageSettings(int mode) {
        toggleFilterPanel(true, false);

        // The mode is the call's only argument; mode 3 gives "handler.openImageSettings(3)".
        String script = String.format("handler.openImageSettings(%s)", Arrays.copyOf(new Object[]{Integer.valueOf(mode)}, 1));
        evaluateScript(script);

        // The layout panel is shown only for modes 1 and 3. Other modes leave it as it was.
        if (mode != 1) {
            if (mode == 3) {
                setLayoutPanelVisible(true);
            }
        } else {
            setLayoutPanelVisible(true);
        }
    }

    /**
     * The loading flag is set and storage permission is checked first. Opening the panel is then
     * posted 50 ms later, not run in this call.
     */
    public final void openEditorDelayed() {
        getStateManager().setLoadingFlag(true);
        ensureStoragePermission();
        postDelayed(() -> switchToFirstMode(this), 50L);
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
            UriUtils.copyUriToCacheAsync$default(fromFile, false, new SavePicResultHandler(activity, this, str), 2, null);
        }
    }

    public final void openWatermarkEditor(String str) {
        // If the watermark editor is already open, the call returns before any flag or permission
        // check, so repeated calls do nothing.
        if (getStateManager().isWatermarkOpen()) {
            return;
        }
        logDebug("openSecondEditorWatermark", "wm: " + str);
        getStateManager().setWatermarkEditing(true);
        ensureStoragePermission();
        EditorFabricFragment editorFabricFragment = this;
        // The argument is only logged. The delayed open always receives the literal "{}" and runs
        // 50 ms later, after the watermark editing flag is set.
        postDelayed(() -> openWatermarkSettings(editorFabricFragment, "{}"), 50L);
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
            getFileHelper().setExportFile(getOutputFile());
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
        access$initObservers(this);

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
                handleIntent(intent);
            } else if (i == getTextRequestCode()) {
                applyTextInput(intent != null ? intent.getStringExtra("path") : null);
            } else if (i == getCoverIndex()) {
                handleChartResult(intent);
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
        fontViewModel = editorViewModel;
        setMainViewModel(newViewModelProvider().get(MainViewModel.class));
        setCoverState(newViewModelProvider().get(ShangViewModel.class));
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
            view3.clearOnPageChangeListeners();
        }
        setSecondaryPager(null);
        ViewPager vpEditPaint = getMainPager();
        if (vpEditPaint != null) {
            vpEditPaint.setAdapter(null);
        }
        ViewPager view4 = getMainPager();
        if (view4 != null) {
            view4.clearOnPageChangeListeners();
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
        CropToolFragment.companion.clearSelectedTool();
        SecondTextStyleFragment.companion.selectDefault();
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
            editText.setOnEditorActionListener((TextView.OnEditorActionListener) (textView, i, keyEvent) -> onEditorAction(editorFabricFragment, editText, textView, i, keyEvent));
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
            sliderPrimary.setOnIndexChangeListener(integer -> onStartOffsetChanged(this, integer));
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
            sliderSecondary.setOnIndexChangeListener(integer -> onEndOffsetChanged(this, integer));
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
            view5.setOnClickListener(view10 -> consumePanelClick(view10));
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
            scrollEditText.setOnSelectionChangedListener(pair -> onSelectionChanged(this, scrollEditText, pair));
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
            colorIcon.setOnTouchListener((View.OnTouchListener) (view10, motionEvent) -> onSeeOriginTouch(this, view10, motionEvent));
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

        EditorFabricBaseFragment.showCover$default(this, false, false, 2, null);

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
        bindClickListeners(getUndoView(), getRedoView(), getImagePanel(), view10, view11, view12, getMergeHistoryView(), view3, view4, getSaveButton(), getTitleView(), getSubtitleView(), getSaveAiView(), getSecondDownloadView());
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
                getSingleTabTitleView(),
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

    // ── 底部工具栏 ────────────────────────────────────────────────

    @Override
    public void onToolSelected(int toolId) {
        // Without an attached activity nothing runs, so the resolution panel, the tool-open flag
        // and the current tool id all stay as they were.
        FragmentActivity requireActivity = getActivity() ;
        if (requireActivity  == null) return;

        // The resolution panel is closed before the tool panel is marked open, so the two are
        // never open together.
        closeResolutionPanel();
        getStateManager().setToolPanelOpen(true);

        List<ImageTabDataItem> list;
        int layoutRes = 0, itemWidthDp = 0;
        if (toolId == DrawableIds.ic_tool_crop) {
            layoutRes = LayoutRes.layout_second_tool_crop;
            itemWidthDp = MIN_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getCropTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_erase) {
            layoutRes = LayoutRes.layout_second_tool_erase;
            itemWidthDp = MIN_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getEraseTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_echart) {
            // The current chart is cleared before the chart screen is launched. This branch leaves
            // the list null, so no tab panel is applied for it.
            getStateManager().setCurrentChart(null);

            // 上报
            HashMap<String, String> map = new HashMap<>();
            map.put("event_name", ResUtils.getString(StringIds.chart));
            map.put("event_desc", ResUtils.getString(StringIds.chart_desc));
            StatsReporter.reportEvent("chart", map);

            EChartActivity.launcher.start(
                    requireActivity,
                    this,
                    null,
                    getCoverIndex()
            );
            list = null;
        } else if (toolId == DrawableIds.ic_tool_ultra_hd) {
            layoutRes = LayoutRes.layout_second_tool_hd;
            itemWidthDp = MIN_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getUltraHdTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_add_text) {
            // The text style is cleared only when no text object is current, so opening the tool
            // on an existing text keeps its style.
            if (getCurrentText() == null) {
                clearSecondTextStyle();
            }
            prepareAddText();

            layoutRes = LayoutRes.layout_second_tool_text;
            itemWidthDp = TOOL_BAR_HEIGHT;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getTextTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_add_ralriro) {
            layoutRes = LayoutRes.layout_second_tool_ralriro;
            itemWidthDp = TOOL_ITEM_WIDTH;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getStickerTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_add_pic) {
            layoutRes = LayoutRes.layout_second_tool_pic;
            itemWidthDp = TOOL_ITEM_WIDTH;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getPicTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_matting) {
            layoutRes = LayoutRes.layout_second_tool_matting;
            itemWidthDp = MIN_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getMattingTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_signed) {

            // The style is cleared only when no watermark exists, so an existing watermark keeps
            // its style.
            if (getWaterMark() == null) {
                clearSecondTextStyle();
            }

            layoutRes = LayoutRes.layout_second_tool_signed;
            itemWidthDp = TOOL_ITEM_WIDTH;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getSignedTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_update_text) {
            layoutRes = LayoutRes.layout_second_tool_modify_text;
            itemWidthDp = Dimens.INSTANCE.getDp232();
            // This size also sets the loading view height, and each time the tool opens the
            // resolution is reset to 1k.
            setViewHeight(loadingView, itemWidthDp);
            setResolution("1k");
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getModifyTextTabs() : null;
        } else if (toolId == DrawableIds.ic_tool_ip_merge) {
            layoutRes = LayoutRes.layout_second_tool_ip_merge;
            itemWidthDp = MAX_FONT_SIZE;
            ToolbarConfig layerState = getLayerState();
            list = layerState != null ? layerState.getIpMergeTabs() : null;
        } else {
            list = null;
        }

        // Only lists with more than one tab are reset so that the first tab is selected. For
        // example, three tabs become [true, false, false]. A single tab keeps whatever flag it
        // had.
        if ((list != null ? list.size() : 0) > 1) {
            int index = 0;
            for (ImageTabDataItem imageTabDataItem : list) {
                imageTabDataItem.selected = index == 0;
                index++;
            }
        }

        // The tool id is recorded even for the chart tool and for unknown ids. applyToolTabs
        // compares layouts, not tool ids.
        getStateManager().setCurrentToolId(toolId);

        // A layout of 0 (chart or unknown tool) or a null list (no layer state) skips the panel
        // entirely.
        if (layoutRes != 0 && list != null) {
            applyToolTabs(layoutRes, itemWidthDp, list);
        }
    }

    /**
     * 如有需要，先加载二级页面并通过 [consumer] 回调结果。
     */
    public final void ensureToolPrepared(int layoutRes, Consumer<String> consumer) {
        // If cancel.element is still false after the branch below, the consumer receives an empty
        // string. This also happens for branches that do nothing.
        final Ref.BooleanRef cancel = new Ref.BooleanRef();
        // Text input is deactivated, the keyboard hidden and the field emptied before any panel
        // changes.
        getStateManager().setTextInputActive(false);
        toggleSoftInput(false);

        EditText inputEditText = getInputEditText();
        if (inputEditText != null) {
            inputEditText.setText("");
            inputEditText.clearFocus();
        }

        Consumer<Boolean> acceptFun = (t) -> {
            onCacheCheckResult(cancel, this, consumer, t);
        };

        if (layoutRes == LayoutRes.layout_second_tool_signed) {

        } else if (layoutRes == LayoutRes.layout_second_tool_text) {

        } else if (layoutRes == LayoutRes.layout_second_tool_ip_merge) {

        } else if (layoutRes == LayoutRes.layout_second_tool_matting) {
            acceptFun.accept(true);
        } else if (layoutRes == LayoutRes.layout_second_tool_hd) {
            // The callback gets the flag as it was before this call, and the flag is then forced
            // true. If it was false, this call passes false and every later call passes true.
            boolean a = getStateManager().isUltraHdAutoOpen();
            if (!getStateManager().isUltraHdAutoOpen()) {
                getStateManager().setUltraHdAutoOpen(true);
            }
            acceptFun.accept(a);
        } else if (layoutRes == LayoutRes.layout_second_tool_erase) {

            acceptFun.accept(true);
        } else if (layoutRes == LayoutRes.layout_second_tool_modify_text) {
            // Same rule as the ultra HD flag: the first call after the flag is cleared passes
            // false, and later calls pass true.
            boolean a = getStateManager().isModifyTextAutoOpen();
            if (!getStateManager().isModifyTextAutoOpen()) {
                getStateManager().setModifyTextAutoOpen(true);
            }
            acceptFun.accept(a);
        } else if (layoutRes == LayoutRes.layout_second_tool_crop) {
            acceptFun.accept(true);
        } else {
            // Layouts not listed here reset the second tool. The signed, text and IP-merge layouts
            // skip both the callback and the reset.
            resetSecondTool();
        }

        if (!cancel.element) {
            if (consumer != null) {
                consumer.accept("");
            }
        }
    }

    /**
     * 检查是否已选中图片，结果通过 consumer 回调
     */
    public final void requireSelectedPicture(final boolean a, final Consumer<String> consumer) {
        // The message is read before the branch because the asynchronous callback needs it.
        String e = ResUtils.getString(StringIds.str_toast_first_select_pic);

        // Outside image mode the answer comes later through hasAutoSelectedImgObj and this method
        // returns at once. With no fabric state, the consumer is never called.
        if (!isImageMode()) {
            EditorCallJsHelper fabricState = getFabricState();
            if (fabricState != null) {
                fabricState.hasAutoSelectedImgObj(it -> handleImageResult(EditorFabricFragment.this, a, consumer, e, it));
            }
            return;
        }

        // In image mode, true waits for a text change. False answers immediately with an empty
        // string.
        if (a) {
            observeTextChange(pair -> acceptPairFirstAlt(consumer, pair));
        } else {
            if (consumer != null)
                consumer.accept("");
        }
    }

    /**
     * The auto-open flag is set before switching because ensureToolPrepared reads it when the
     * layout changes. When this tool is already current, the flag is left untouched.
     */
    public final void switchToUltraHd(boolean autoOpen) {
        if (getStateManager().getCurrentToolId() != DrawableIds.ic_tool_ultra_hd) {
            getStateManager().setUltraHdAutoOpen(autoOpen);
            onToolSelected(DrawableIds.ic_tool_ultra_hd);
        }
    }

    public final void switchToSignedTool() {
        if (getStateManager().getCurrentToolId() != DrawableIds.ic_tool_signed) {
            onToolSelected(DrawableIds.ic_tool_signed);
        }
    }

    // ── 二级工具面板：结果回调 ──────────────────────────────────

    /**
     * 应用完成
     */
    public final void applyEditOption(boolean a) {
        // Nothing happens unless the bottom sheet is shown. Modify-text finishes the text edit and
        // then confirms. Matting and erase only confirm. Every other layout returns without
        // confirming.
        if (isBottomSheetShown()) {
            int layoutRes = getStateManager().getSecondToolLayout();
            if (layoutRes == LayoutRes.layout_second_tool_modify_text) {
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    fabricState.applyChanges();
                }
            } else if (layoutRes != LayoutRes.layout_second_tool_matting && layoutRes != LayoutRes.layout_second_tool_erase)
                return;

            EditorCallJsHelper fabricState = getFabricState();
            if (fabricState != null) {
                fabricState.exitSecondTool(a);
            }
        }
    }

    // ── 智能修文（替换文字）流程 ──────────────────────────────

    /**
     * 打开无缝文字编辑
     *
     * @param a 是否来自首页
     */
    public final void openSeamlessTextEdit(boolean a) {

        // 上报
        HashMap<String, String> map = new HashMap<>();
        map.put("event_name", ResUtils.getString(StringIds.seamless_text_edit));
        map.put("event_desc", ResUtils.getString(StringIds.seamless_text_edit_desc));
        map.put("event_property", a ? "来源-首页" : "来源-编辑器");
        StatsReporter.reportEvent("seamless_text_edit", map);

        // As with ultra HD, the flag is written before the switch and only when the tool is not
        // already current.
        if (getStateManager().getCurrentToolId() != DrawableIds.ic_tool_update_text) {
            getStateManager().setModifyTextAutoOpen(a);
            onToolSelected(DrawableIds.ic_tool_update_text);
        }
    }

    /**
     * 图片分辨率
     */
    public final void setResolution(String fileId) {
        currentFilePath = fileId;
        // Only the exact string "1k" counts as low resolution. Any other value, including null,
        // selects 2k. For example, "2k" sets high resolution to true.
        boolean isSelected = Intrinsics.areEqual(fileId, "1k");
        setHighResolution(!isSelected);
        // 更新按钮状态
        if (resolution1kButton != null) {
            resolution1kButton.setBackgroundResource(isSelected
                    ? DrawableIds.shape_2b2e32_white_r8_w1
                    : DrawableIds.shape_1f2023_2b2e32_r8_w1);
        }
        if (resolution2kButton != null) {
            resolution2kButton.setBackgroundResource(isSelected
                    ? DrawableIds.shape_1f2023_2b2e32_r8_w1
                    : DrawableIds.shape_2b2e32_white_r8_w1);
        }

        // 更新提示文本
        if (hintView != null) {
            hintView.setText(isSelected
                    ? StringIds.str_text_modify_resolution_1k_tip
                    : StringIds.str_text_modify_resolution_2k_tip);
        }
    }

    /*---------------------------------------- ToolDataItem回调 -------------------------------------*/

    @Override
    public void onToolDataSelected(ToolDataItem item) {
        addImageFromPath(item.addPicPath, item.isLocal(), LayoutRes.layout_second_tool_pic, item.fromCamera);
    }

    public final void selectWaterMarkFont() {
        // Selections are cleared first, so a watermark with no font family leaves no font
        // selected.
        clearAllFontSelections();

        WaterMarkItem waterMarkItem = getWaterMark();
        String fontFamily = waterMarkItem != null ? waterMarkItem.getFontFamily() : null;
        if (fontFamily == null || fontFamily.length() == 0) {
            return;
        }

        RoomFontDataTb fontTabInUse = null;
        List<RoomFontDataTb> fontList = getFontMap().get(0);
        if (fontList != null) {
            // Only whether a match exists matters here, not which entry matched.
            ListIterator<RoomFontDataTb> listIterator = fontList.listIterator(fontList.size());

            while (listIterator.hasPrevious()) {
                RoomFontDataTb fontTab = listIterator.previous();

                RoomFontDataTb propId = fontTab;
                if (Intrinsics.areEqual(propId.idFont, fontFamily)) {
                    fontTabInUse = fontTab;
                    break;
                }
            }
        }

        // A font found in tab 0 is selected only there. Otherwise every other tab is searched for
        // it.
        if (fontTabInUse != null) {
            markSelectedFont(getFontMap().get(0), fontFamily);
        } else {
            for (Map.Entry<Integer, List<RoomFontDataTb>> entry : getFontMap().entrySet()) {
                int tabIndex = entry.getKey();
                List<RoomFontDataTb> list = entry.getValue();
                if (tabIndex != 0) {
                    markSelectedFont(list, fontFamily);
                }
            }
        }
    }

    /**
     * The panel is hidden first. The child is notified only when the frame tag is a non-empty
     * string naming a BaseFragment.
     */
    public final void closeChildFragmentByTag() {
        showChildPanel(false);
        View frameLayout = getFrameLayout();
        Object tag = frameLayout != null ? frameLayout.getTag() : null;
        String tagStr = tag instanceof String ? (String) tag : null;
        if (tagStr != null && tagStr.length() != 0) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tagStr);
            BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
            if (baseFragment != null) {
                baseFragment.onDataReady();
            }
        }
    }

    // ── 二级工具面板 ──────────────────────────────────────────

    public final void showToolHint() {
        ToolbarConfig stateStore = getLayerState();
        ImageTabDataItem item = stateStore != null ? stateStore.getUpdateTextItem() : null;
        if (item != null) {
            setTextAndImage(getStableToolView(), item.nameRes, item.imgRes);
        }
    }

    public final void applyDisplayFlags(boolean hasFontLayers, boolean hasWatermark) {
        // The second filter panel follows font layers, and the first follows the watermark.
        View setEnabled_0 = getUndoView();
        if (setEnabled_0 != null) {
            setEnabled_0.setEnabled(hasFontLayers);
        }

        View setEnabled_1 = getRedoView();
        if (setEnabled_1 != null) {
            setEnabled_1.setEnabled(hasWatermark);
        }
    }

    public final void applyToolTabs(int layoutRes, int itemWidthDp, List<ImageTabDataItem> list) {
        int size = list.size();
        // The layout counts as switching only when it differs from the one currently shown.
        boolean switchLayout = layoutRes != 0 && layoutRes != getStateManager().getSecondToolLayout();

        // The offset is relative to DEFAULT_FONT_SIZE, so a width equal to it gives an offset of
        // 0.
        updatePanelOffset(itemWidthDp - DEFAULT_FONT_SIZE);
        if (switchLayout) {
            // The size is captured now, so the delayed callback uses the tab count at call time.
            ensureToolPrepared(layoutRes, s -> applyHeadItemsOrText(EditorFabricFragment.this, layoutRes, itemWidthDp, size, list, s));
        } else {
            showSecondToolPanel(false, layoutRes, itemWidthDp, size, list);
        }
    }

    // ── 字体加载 ──────────────────────────────────────────────

    public final List<RoomFontDataTb> loadFontList(int index) {
        // A missing index yields an empty list, never null. Downloaded fonts are re-marked on
        // every call.
        List<RoomFontDataTb> fontList = getFontMap().get(index);
        if (fontList == null) {
            fontList = CollectionsKt.emptyList();
        }

        markDownloadedFonts(fontList);
        return fontList;
    }

    @Override
    public void onItemChanged(ToolDataItem dataItem) {
        int nameRes = dataItem.nameRes;
        String flip = dataItem.flip;
        float angle = dataItem.angle;
        String crop = dataItem.crop;
        int cropType = dataItem.cropType;

        // A non-empty crop takes precedence over nameRes, and crop must not be null.
        if (crop.length() > 0) {
            prepareCrop();

            // Crop mode is entered on the canvas only when coming from rotate mode (1). The mode
            // is then set to 0.
            if (getStateManager().getCropMode() == 1) {
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    fabricState.reEnterCrop();
                }
            }
            getStateManager().setCropMode(0);

            // "origin" and "free" are special values, and any other string is passed on as an
            // aspect ratio.
            if (Intrinsics.areEqual(crop, "origin")) {
                sendEnterAreaState();
            } else if (Intrinsics.areEqual(crop, "free")) {
                resetPanels();
            } else {
                applyAspectRatio(crop);
            }

            // 上报
            HashMap<String, String> map = new HashMap<>();
            map.put("event_property", crop);
            // Crop type 2 is reported as a social ratio, and all other types as a basic ratio.
            if (cropType == 2) {
                map.put("event_name", ResUtils.getString(StringIds.crop_social_ratio));
                map.put("event_desc", ResUtils.getString(StringIds.crop_social_ratio_desc));
                StatsReporter.reportEvent("crop_social_ratio", map);
            } else {
                map.put("event_name", ResUtils.getString(StringIds.crop_basic_ratio));
                map.put("event_desc", ResUtils.getString(StringIds.crop_basic_ratio_desc));
                StatsReporter.reportEvent("crop_basic_ratio", map);
            }
        } else if (nameRes != 0) {
            prepareRotate();

            // Rotate mode is entered only when coming from crop mode (0).
            if (getStateManager().getCropMode() == 0) {
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    fabricState.cropApply();
                }
            }
            getStateManager().setCropMode(1);

            if (nameRes == StringIds.str_tool_crop_rotate) {
                // angle 在 -45 至 45 度之间时按角度旋转
                // angle 为 90 度时顺时针旋转，其余逆时针旋转
                if (angle >= -45f && angle <= 45f) {
                    // Both bounds are inclusive. NaN and values such as 46 or -90 fall through to
                    // counterclockwise.
                    EditorCallJsHelper fabricState = getFabricState();
                    if (fabricState != null) {
                        fabricState.applyCropObjTransform(null, angle);
                    }
                } else if (angle == 90.0f) {
                    EditorCallJsHelper fabricState = getFabricState();
                    if (fabricState != null) {
                        fabricState.applyCropObjTransform("clockwise", null);
                    }
                } else {
                    EditorCallJsHelper fabricState = getFabricState();
                    if (fabricState != null) {
                        fabricState.applyCropObjTransform("counterclockwise", null);
                    }
                }
            } else if (nameRes == StringIds.str_tool_crop_rotate_flip) {
                EditorCallJsHelper fabricState = getFabricState();
                if (fabricState != null) {
                    // For a flip, the flip string is passed as the rotate direction.
                    fabricState.applyCropObjTransform(flip, null);
                }
            }
        }
    }

    public final void observeTabData() {
        // Tabs load only for a logged-in user with a view model.
        if (AccountManager.Companion.getInstance().isLoggedIn()) {
            EditorViewModel viewModel = fontViewModel;
            if (viewModel != null) {
                LiveData<List<TabDataItem>> tabData = viewModel.loadFontTypeTabs();
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

                Function1<List<TabDataItem>, Unit> observer = new Function1<List<TabDataItem>, Unit>() {
                    public final void onTabsLoaded(List<TabDataItem> it) {
                        if (it != null) {
                            int index = 0;
                            for (TabDataItem item : it) {
                                int index_0 = index++;
                                TabDataItem current = item;
                                int code = current.getCode();
                                // Only the first tab is marked selected, and each new tab is
                                // appended to the existing font tabs.
                                getFontTabs().add(new TabDataItem(current.name, null, null, index_0 == 0, 0, code, null, null, 214, null));
                                // Each tab loads its own font page by code and position, observed
                                // for the view lifecycle.
                                LiveData fontPage = viewModel.loadFontsPage(code, index_0);
                                LifecycleOwner owner = getViewLifecycleOwner();
                                fontPage.observe(owner, fontListLiveData);
                            }
                        }
                    }

                    @Override
                    public Unit invoke(List<TabDataItem> obj) {
                        onTabsLoaded(obj);
                        return Unit.INSTANCE;
                    }
                };
                tabData.observe(viewLifecycleOwner, observer::invoke);
            }
        }
    }

    // ---- Helpers that callers use and no piece held (written with the merge).

    public CanvasController canvasController;
    public TabDataProvider tabDataProvider;

    /** Canvas commands of the font pickers; made once the page bridge exists. */
    public final CanvasController getCanvasController() {
        if (canvasController == null && jsEntrance != null) {
            canvasController = new CanvasController(jsEntrance);
        }
        return canvasController;
    }

    /** Tabs of the text and watermark panels, from the toolbar configuration. */
    public final TabDataProvider getTabDataProvider() {
        if (tabDataProvider == null && toolbarConfig != null) {
            tabDataProvider = new TabDataProvider(toolbarConfig);
        }
        return tabDataProvider;
    }

    /** The resolution picked in the resolution panel ("1k" or "2k"), sent with AI text edits. */
    public static final String getTargetResolution(EditorFabricFragment fragment) {
        return access$getResolutionType$p(fragment);
    }

    /** Name of a generated result: the temp file's name without the temp prefix. */
    public static final String buildOutputName(EditorFabricFragment fragment, String tempPath) {
        String name = FileUtils.getFileName(tempPath);
        String prefix = FileUtils.getTempPrefix();
        if (name != null && prefix != null && name.startsWith(prefix)) {
            name = name.substring(prefix.length());
        }
        return name;
    }

    // Default-argument bridges that callers use and no piece held.

    public static void addImageFromFileDefault(EditorFabricFragment fragment, File file, int tool,
            boolean clearHistory, int mask, Object marker) {
        addImageFromFile$default(fragment, file, tool, clearHistory, mask, marker);
    }

    /** All three arguments are left out by the only caller (mask 7); resetSecondTool() takes none. */
    public static void resetSecondTool$default(EditorFabricFragment fragment, int menuId, int itemIndex, Object data, int mask, Object marker) {
        fragment.resetSecondTool();
    }

    /** The loading view of BaseFragment2; the left-out flag (mask 1) changes nothing there. */
    public static void showLoading$default(EditorFabricFragment fragment, boolean cancelable, int mask, Object marker) {
        fragment.showLoading();
    }

    // ---- Handlers of the page's exported originals, under the names the blob handler uses (F4b).

    /** "ExportOriginal": the picture is saved when a save is pending. */
    public static final void handleExportOriginal(EditorFabricFragment fragment, String filePath) {
        fragment.saveEditedPicture(filePath);
    }

    /** A PNG export: the picture is saved when a snapshot save is pending. */
    public static final void handlePngExport(EditorFabricFragment fragment, String filePath) {
        fragment.saveSnapshotToFile(filePath);
    }

    /** "OneMinOriginal": the one-minute work is uploaded after the cache check. */
    public static final void handleOneMinOriginal(EditorFabricFragment fragment, String filePath, String snapshot) {
        fragment.uploadSnapWithCheck(filePath, snapshot);
    }

    /**
     * "FirstOriginal": the first image becomes the thumbnail of a new work made from the snapshot
     * (a cache copy, as for "EmptySizeOriginal": onComplete deletes the export before the upload).
     */
    public static final void handleFirstOriginal(EditorFabricFragment fragment, String filePath, String snapshot, Runnable onComplete) {
        fragment.uploadThumbnail(convertImagePath(fragment, filePath), snapshot, false, onComplete);
    }

    // ---- Members the merged pieces call under names no piece declared (E1). Each maps to the
    // field or member of the same role, or does what its callers imply.

    public EditorExtraViewModel extraViewModel;
    public EditorViewModel fontViewModel;
    public ImageRepository imageRepository;
    public View inputContainer;
    public boolean modeFlag;
    public boolean stateFlag;
    public View restrictVipView;
    public View toolBarView;
    public View coverView2;
    public View rootLayoutView;
    public VersionStatusDialog versionDialog;
    public long timestamp;
    public int version = 1;
    public String thumbnail;
    public String localFid;
    public String objectIdStr;
    public String lastDataStr;
    public int minFontSize;
    public int maxFontSize;
    public int workId2;
    public int layoutState;
    public int selectedTab;
    public List imageObjectIds;
    public boolean isVip;
    public boolean isLimitOver;
    public final List<RoomFontDataTb> usedFonts = new ArrayList<>();
    public final List<TabDataItem> fontTabs = new ArrayList<>();
    public final Map<Integer, List<RoomFontDataTb>> fontSourceMap = new LinkedHashMap<>();
    public final List<RoomFontDataTb> templateFonts = new ArrayList<>();

    /** The fragment's own views, bound once the layout is inflated (resolution panel and the rest). */
    @Override
    public void initViews(View view) {
        bindOtherViews(view);
    }

    public final void bindOtherViews(View view) {
        bindResolutionPanel(view);
    }

    // Page kinds of the editor (the "from" argument is the edit mode).
    public final boolean isCoverEditor() {
        return Intrinsics.areEqual(editMode, "cover");
    }

    public final boolean isPersonEditor() {
        return Intrinsics.areEqual(editMode, "person");
    }

    /** A new work from a picked picture ("create": every launcher passes the picture's path). */
    public final boolean isFirstImageEditor() {
        return Intrinsics.areEqual(editMode, "create");
    }

    public final boolean isEmptySizeMode() {
        return isEmptySizeEditor();
    }

    public final boolean isTemplateMode() {
        return Intrinsics.areEqual(editMode, "template");
    }

    public final boolean isRecommendMode() {
        return Intrinsics.areEqual(editMode, "recommend");
    }

    public final boolean isListMode() {
        return Intrinsics.areEqual(editMode, "list");
    }

    public final boolean isEmbeddedMode() {
        return Intrinsics.areEqual(editMode, "embedded");
    }

    public final boolean isPreviewOnly() {
        return isNoSaveMode();
    }

    /** The picture tool (add image) is the open second-level tool. */
    public final boolean isImageMode() {
        return getStateManager().getSecondToolLayout() == R.layout.layout_second_tool_pic;
    }

    public final boolean isTextMode() {
        return ObjectType.companion.isText(getStateManager().getSelectedType());
    }

    public final boolean isWatermarkMode() {
        return ObjectType.companion.isWatermark(getStateManager().getSelectedType());
    }

    /** A template or work id that only members may use offline (non-empty id). */
    public final boolean isRestrictedTemplate(String id) {
        return !(id == null || id.length() == 0);
    }

    public final boolean isValidFid(String fid) {
        return !(fid == null || fid.length() == 0);
    }

    public final boolean isCurrentImage(String path) {
        return Intrinsics.areEqual(path, getStateManager().getLatestImagePath());
    }

    public final boolean isVisibleView(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public final boolean isViewActive(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.isEnabled();
    }

    // Views under the names the pieces read them by.
    public final DragSliderView getSliderView() {
        return fontSizeSlider;
    }

    public final DragSliderView getEraseSlider() {
        return bottomSliderView;
    }

    public final DynamicBottomSheetLayout getBottomSheetLayout() {
        return getBottomSheet();
    }

    public final ImageView getColorIcon() {
        return getSeeOriginView();
    }

    public final ImageView getSeeOriginButton() {
        return getSeeOriginView();
    }

    public final View getImagePanel() {
        return getLayerView();
    }

    public final ImageView getClearButton() {
        return getEditClearView();
    }

    public final ImageView getModifyClearButton() {
        return getEditClearView();
    }

    public final View getPanelView() {
        return getEditDoneView();
    }

    public final View getBackIcon() {
        return getLeftIcon();
    }

    public final ImageView getBackIconView() {
        return backImage;
    }

    public final View getInputBar() {
        return getInputPanel();
    }

    public final View getToolPanel() {
        return getAuxView();
    }

    public final View getAuxView() {
        return auxView;
    }

    public final View getToolbarContainer() {
        return toolBarView;
    }

    /** The container of the single-panel tool (set by bindSecondToolView); its tag names the tool's fragment. */
    public final View getWebViewContainer() {
        return getSecondToolContainer();
    }

    public final ViewGroup getRootLayout() {
        return webContainer;
    }

    public final View getLayerPanel() {
        return getLayerView();
    }

    public final View getSizePanel() {
        return getSecondSpaceView();
    }

    public final View getTabContainer() {
        return getTopBarView();
    }

    public final View getEditTextHint() {
        return getFakeInputBox();
    }

    public final View getWatermarkEntry() {
        return getStableToolView();
    }

    public final CustomTypeRecyclerView<ImageTabDataItem> getSecondaryTabRecycler() {
        return getSecondaryImageTabs();
    }

    public final FrameLayout getFrameLayout() {
        return getSecondToolContainer();
    }

    public final void setRootView(View view) {
        this.rootLayoutView = view;
    }

    public final void setCoverView2(View view) {
        this.coverView2 = view;
    }

    public final void setViewMode(View view, int mode) {
        if (view != null) {
            view.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public final void setLayoutHeight(View view, int height) {
        setViewHeight(view, height);
    }

    // Plain state of the page.
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long time) {
        this.timestamp = time;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final void setThumbnail(String path) {
        this.thumbnail = path;
    }

    public final void setLocalFid(String fid) {
        this.localFid = fid;
    }

    public final void setFid(String fid) {
        this.workId = fid;
    }

    public final void setId(int id) {
        this.workId2 = id;
    }

    public final String getObjectIdStr() {
        return objectIdStr;
    }

    public final void setObjectIdStr(String id) {
        this.objectIdStr = id;
    }

    public final void setLastDataStr(String data) {
        this.lastDataStr = data;
    }

    public final int getMinFontSize() {
        return minFontSize;
    }

    public final void setMinFontSize(int size) {
        this.minFontSize = size;
    }

    public final int getMaxFontSize() {
        return maxFontSize;
    }

    public final void setMaxFontSize(int size) {
        this.maxFontSize = size;
    }

    public final void setLayoutState(int state) {
        this.layoutState = state;
    }

    public final void setSelectedTab(int tab) {
        this.selectedTab = tab;
    }

    public final void setImageObjectIds(List ids) {
        this.imageObjectIds = ids;
    }

    public final VersionStatusDialog getVersionDialog() {
        return versionDialog;
    }

    public final void setVersionDialog(VersionStatusDialog dialog) {
        this.versionDialog = dialog;
    }

    public static final void setVipFlag(EditorFabricFragment fragment, boolean vip) {
        fragment.isVip = vip;
    }

    public static final void setLimitOverFlag(EditorFabricFragment fragment, boolean limitOver) {
        fragment.isLimitOver = limitOver;
    }

    public final List<RoomFontDataTb> getUsedFonts() {
        return usedFonts;
    }

    public final List<TabDataItem> getFontTabs() {
        return fontTabs;
    }

    public final Map<Integer, List<RoomFontDataTb>> getFontMap() {
        return getFontCache();
    }

    public final Map<Integer, List<RoomFontDataTb>> getFontSourceMap() {
        return getFontCache();
    }

    public final List<RoomFontDataTb> getTemplateFonts() {
        return templateFonts;
    }

    public final int getSelectedToolRes() {
        return getStateManager().getSelectedToolIcon();
    }

    public final int getImageRequestCode() {
        return requestCodeAlbum;
    }

    public final int getTextRequestCode() {
        return popupRequestCode;
    }

    public final int getCoverIndex() {
        return chartRequestCode;
    }

    /** The storage permissions a tool's done needs: none from Android 13 on, as PermissionUtils' storage request. */
    public final String[] getStoragePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[0] : PermissionUtils.storagePermissions;
    }

    // Logging of the save/upload steps.
    public final void logEvent(String event, String message) {
        log(event, message);
    }

    public final void logUpload(String step, String message) {
        log(step, message);
    }

    public final void logUpload(String step, String message, String detail) {
        log(step, message, detail);
    }

    // Uploads.
    public final void uploadLocalImage(String filePath, String relativePath, Function1<Pair<? extends String, ? extends String>, Unit> callback) {
        uploadImageBy(filePath, relativePath, (Function1) callback);
    }

    public final void uploadPicture(List<String> paths, List<Pair<String, String>> tempPairs, boolean showLoading, Function1<Pair<? extends String, ? extends String>, Unit> callback) {
        uploadFiles(paths, tempPairs, showLoading, (Function1) callback);
    }

    /** Mask 1: the check is left out (false). */
    public static void updateUploadingDefault(EditorFabricFragment fragment, boolean uploading, int mask, Object marker) {
        fragment.isUploading = (mask & 1) != 0 ? false : uploading;
    }

    public final MineViewModel getFabricVm(EditorFabricFragment fragment) {
        return getMineViewModel(fragment);
    }

    // Text panel and tool helpers that forward to the declared members of the same role.
    public final void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public final void showToolbar(boolean show) {
        setToolbarVisible(show);
    }

    public final void toggleSoftInput(boolean show) {
        if (show) {
            KeyboardUtils.showSoftInput(getTextEditor());
        } else {
            hideSoftInput();
        }
    }

    // ---- E1c ----
    // Members the first half of the merged pieces calls and no piece declares (lines before the
    // page bridge's blob handler up to the tool panels). Each maps to the member of the same role,
    // or does what its callers imply.

    @Override
    public String getPageTag() {
        return "EditorFabricFragment";
    }

    /** The web page finished loading: the editor is marked ready once per web view. */
    public static final void onWebPageFinished(EditorFabricFragment fragment) {
        fragment.markEditorReady();
    }

    /** The page's canvas DOM is built: the page counts as loaded and the editor gets ready. */
    public static final void onCanvasReady(EditorFabricFragment fragment) {
        onPageReady(fragment);
    }

    /** First ready signal of a web view: the pending state of an earlier page is dropped. */
    public final void onFirstReady() {
        getStateManager().setPageLoaded(false);
        clearPendingState(this);
    }

    /** The canvas is ready: the content of the launch mode is loaded into it. */
    public final void onEditorReady() {
        loadInitialContent();
    }

    /** A picker, dialog or request that was waiting is over: the loading state ends. */
    public static final void clearPendingState(EditorFabricFragment fragment) {
        fragment.getStateManager().setPendingFlag(false);
        EditorFabricBaseFragment.setLoadingState$default(fragment, Boolean.FALSE, null, 2, null);
    }

    /** The uploaded image is moved into the logo directory, which must exist first. */
    public static final void prepareImageReplace(EditorFabricFragment fragment) {
        File logoDir = fragment.getLogoFile();
        if (logoDir != null && !logoDir.exists()) {
            logoDir.mkdirs();
        }
    }

    /** A click on a canvas object: same handling as an editor event (type, data, selected). */
    public static final void onObjectClicked(EditorFabricFragment fragment, String data) {
        fragment.handleEditorEvent(data);
    }

    /** The active selection changed: its type and id are stored and the toolbar follows. */
    public static final void onSelectionChanged(EditorFabricFragment fragment, String data) {
        String type = SafeJson.getStringOrNull(data, "type");
        fragment.getStateManager().setSelectedType(type);
        fragment.getStateManager().setCurrentObjectId(SafeJson.getStringOrNull(data, "id"));
        fragment.updateToolbar();
    }

    /** A toast the page asks for: its "message" field, or the text itself. */
    public final void onH5Toast(String data) {
        String message = SafeJson.getStringOrNull(data, "message");
        if (message == null || message.length() == 0) {
            message = data;
        }
        if (message != null && message.length() != 0) {
            showToastText(message);
        }
    }

    /** Cover editor: the confirmed crop counts as an edit. */
    public static final void onCropApplied(EditorFabricFragment fragment) {
        fragment.getEditorState().setEdited(true);
    }

    /** Leaves the cover editor's crop mode. */
    public final void exitCrop() {
        coverExitCrop(true);
    }

    /** Other editors: the crop is confirmed and the crop tool closes with its result kept. */
    public static final void onCropApplyClicked(EditorFabricFragment fragment) {
        EditorCallJsHelper callJsHelper = fragment.getCallJsHelper();
        if (callJsHelper != null) {
            callJsHelper.cropConfirm();
        }
        fragment.getStateManager().setCropMode(false);
        fragment.closeSecondTool(true, true);
        fragment.resetToolState();
    }

    /** An AI generation of the page ended (the helper took its result): the loading state ends. */
    public final void onAiGenerateEnd(int code) {
        log("onAiGenerateEnd", "code:" + code);
        EditorFabricBaseFragment.setLoadingState$default(this, Boolean.FALSE, null, 2, null);
    }

    /** A menu button of the page: handled like an editor event of that type. */
    public final void onMenuButtonClick(String data) {
        handleEditorEvent(data);
    }

    /** The font-size slider of the cover title (pb_cover_editor_title_size_slider). */
    public final ProgressBar getFontSizeBar() {
        return opacitySeekBar;
    }

    /** A colour picked in the page's colour picker. */
    public final void onColorChanged(String data) {
        handleColorMessage(data);
    }

    /** The text object the page reports becomes the panel's text. */
    public final void setSelectedText(TextDataItem item) {
        setTextData(item);
        getStateManager().setSelectedText(item);
    }

    /** The text panel shows the stored text; with show set it is also opened. */
    public final void updateTextPanel(boolean show) {
        if (show) {
            EditorFabricBaseFragment.openTextPanel(this, false, false, 3, null);
        }
        notifyTextFragment();
    }

    /** The first original is handled: the first-image flow is over. */
    public static final void onFirstOriginalDone(EditorFabricFragment fragment) {
        fragment.getEditorState().setFirstPending(false);
        fragment.hideLoading();
    }

    /** Opens (on) or closes (off) the modify-text tool. */
    public static final void toggleModifyText(EditorFabricFragment fragment, boolean on) {
        if (on) {
            fragment.onToolSelected(DrawableIds.ic_tool_update_text);
        } else {
            fragment.closeSecondTool(false, true);
        }
    }

    /** Opens (on) or closes (off) the photo-HD tool. */
    public static final void togglePhotoHd(EditorFabricFragment fragment, boolean on) {
        if (on) {
            fragment.onToolSelected(DrawableIds.ic_tool_ultra_hd);
        } else {
            fragment.closeSecondTool(false, true);
        }
    }

    /** Enters editing of the selected object (the text input opens). */
    public final void enterEditMode() {
        enterEditMode(true);
    }

    public final void enterEditMode(boolean editing) {
        EditorFabricBaseFragment.openTextPanel(this, true, editing, 0, null);
    }

    /** The first image is on the canvas: the page is asked for the "FirstOriginal" export. */
    public final void onFirstImageAdded() {
        getEditorState().setFirstPending(true);
        EditorCallJsHelper helper = getFabricState();
        if (helper != null) {
            helper.runCommand("FirstOriginal");
        }
    }

    public final void updateUndoRedoViews() {
        updateUndoRedoState(getEditorState().isUndoEnable(), getEditorState().isRedoEnable());
    }

    public final String getPendingText() {
        return getStateManager().getPendingText();
    }

    public static final void markEdited(EditorFabricFragment fragment, boolean edited) {
        fragment.getEditorState().setEdited(edited);
    }

    /** The save button is usable once the work has an edit or history. */
    public final void refreshSaveButton() {
        View save = getSaveButton();
        if (save != null) {
            editor.EditorStateManager state = getEditorState();
            save.setEnabled(state.isEdited() || state.isUndoEnable() || state.isRedoEnable());
        }
    }

    /** "event_editor_fabric_web_restore": the web page is restored for that tag. */
    public static final void onResultReceived(EditorFabricFragment fragment, String tag) {
        onFabricWebRestore(fragment, tag);
    }

    public static final void onFontListChanged(EditorFabricFragment fragment, Pair<Integer, List<RoomFontDataTb>> value) {
        onFontsLoaded(fragment, value);
    }

    public static final void onLayerCountChanged(EditorFabricFragment fragment, int count) {
        fragment.setResolutionButton(count);
    }

    public static final void onKeyboardHeightChanged(EditorFabricFragment fragment, int height) {
        fragment.onSoftInputHeightChanged(height);
    }

    /** The resolution buttons of the modify-text page follow the layer count and selection. */
    public final void setResolutionButton(Integer layerCount) {
        forEachPrimaryFragment(pair -> updateResolutionButton(layerCount, this, pair));
    }

    public final void setEditVisible(boolean visible) {
        setEditorVisibility(visible);
    }

    /** The given canvas objects become the active selection. */
    public final void selectObjects(List ids) {
        evaluateJs(String.format("handler.selectObjects(%s)", JsonUtils.toJson(ids)));
    }

    /** passive: the web view is only resumed when it is still attached; else it is rebuilt. */
    public final void refreshFabricWebView(boolean passive) {
        logDebug("refreshFabricWebView", "passive:" + passive);
        refreshWebView();
    }

    public final AgentWeb.CommonBuilder buildAgentWeb(ViewGroup group) {
        return createAgentWebBuilder(group);
    }

    public final void handleToolClick(Pair pair) {
        handleToolItemClick((Pair<Integer, ToolDataItem>) pair);
    }

    /** Toolbar state after a selection change: collapsed while a second-level tool is open. */
    public final void updateToolbar() {
        setToolbarCollapsed(getStateManager().isSecondToolShown(), true);
    }

    /** The VIP restriction cover was tapped: the member page opens (the check itself stays). */
    public final void refreshToolTitle() {
        openVipPage("editor");
    }

    /** Top-bar download: the same save as the save button (HD guide for large images). */
    public final void checkAndSaveImage() {
        onSaveClick();
    }

    /** Download button of a second-level tool: the picture is saved in high quality. */
    public final void saveOrConfirmLargeSize() {
        saveHdImage();
    }

    /** Leaves the modify-text tool without applying it. */
    public final void closeModifyTool(boolean closeKeyboard) {
        getStateManager().setModifyMode(false);
        closeSecondTool(false, closeKeyboard);
    }

    /** "Done" of the modify-text tool: the typed text becomes the text of the marked area being
     * edited in the modify-text panel (the region's prompt) and the typing ends, back to the panel
     * the typing hid; the page keeps its marked areas (no canvas text editing is closed). */
    public final void saveTextInput(EditText editText) {
        if (editText != null) {
            hideKeyboard(editText);
            notifyTextModifyFragment(new Pair<>(cachedStatus, editText.getText().toString()), null);
        }
        closeTextEditing();
        toggleCoverViews(false, true);
        showViews(getSecondToolViews());
        restoreBottomLayout();
    }

    /** Previous/next text of the modify-text tool, kept inside the list of texts. */
    public final void moveTextIndex(int step) {
        switchTextTarget(step);
    }

    /** The text editor takes the focus and the input counts as active. */
    public final void onEditorFocused() {
        getStateManager().setTextInputActive(true);
        ScrollEditText editText = getTextEditor();
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /** Design mode: text editing in progress is finished before the top-bar action runs. */
    public final void runAfterDesignCheck(Runnable action) {
        if (getStateManager().isTextEditing()) {
            finishEditing();
        }
        action.run();
    }

    public static final void onLayoutChanged(EditorFabricFragment fragment) {
        fragment.openLayerTool();
    }

    public static final void onDismissRequested(EditorFabricFragment fragment) {
        EditorCallJsHelper helper = fragment.getFabricState();
        if (helper != null) {
            helper.redo();
        }
    }

    public static final void onSaveRequested(EditorFabricFragment fragment) {
        EditorCallJsHelper helper = fragment.getFabricState();
        if (helper != null) {
            helper.undo();
        }
    }

    /** Tabs of the text panel (the font tabs observeTabData fills). */
    public final List<TabDataItem> getTabData() {
        return getFontTabs();
    }

    public final List<TabDataItem> getFontTagList() {
        return getFontTabs();
    }

    /** A new second-level tool starts fully opaque. */
    public final void resetTextOpacity() {
        getStateManager().textOpacity = 100;
    }

    public final void onViewClicked(View view) {
        onViewClick(view);
    }

    public final void setSecondToolExitButton(ImageView view) {
        setCloseImage(view);
    }

    public final void setSecondToolDoneButton(ImageView view) {
        this.confirmButton = view;
    }

    public final void setSecondToolItems(List<ImageTabDataItem> list) {
        getStateManager().setImageTabs(list);
    }

    public final android.widget.SeekBar getSeekBarView() {
        return progressSeekBar;
    }

    public final TextView getSeekBarLabel() {
        return progressText;
    }

    public final void setToolActive(boolean active) {
        getStateManager().setToolPanelOpen(active);
    }

    /** The panel under the second-level tools (sticker/picture pages). */
    public final View getStickerPanel() {
        return getSecondToolContainer();
    }

    /** Uploads the picture and reports (object id, error) to the callback. */
    public final void addImageToCanvas(String filePath, String relativePath, Function1 callback) {
        uploadLocalImage(filePath, relativePath, (Function1<Pair<? extends String, ? extends String>, Unit>) callback);
    }

    /** The default font of a font list (the bundled one), or null. */
    public final RoomFontDataTb findDefaultFont(List list) {
        if (list == null) {
            return null;
        }
        for (Object font : list) {
            if (font instanceof RoomFontDataTb && Intrinsics.areEqual(((RoomFontDataTb) font).idFont, "AlibabaPuHuiTiR")) {
                return (RoomFontDataTb) font;
            }
        }
        return null;
    }

    /** Path of a cropped cover picked for the template, if any. */
    public final String getCropPath() {
        BaseBundle arguments = getArguments();
        return arguments != null ? arguments.getString("cropPath") : null;
    }

    public final File getCoverCropFile() {
        String path = getCropPath();
        return path == null || path.length() == 0 ? null : new File(path);
    }

    public final void hideKeyboard(EditText editText) {
        KeyboardUtils.hideSoftInput(editText);
    }

    /** "Done" on the keyboard: the text editing is finished. */
    public final void onInputDone() {
        finishEditing();
    }

    /** The exported file as the cache copy the empty-size flow works on. */
    public static final String convertImagePath(EditorFabricFragment fragment, String path) {
        return fragment.toCachePath(path);
    }

    /** Cover editor: the exported cover goes back to the caller as the result. */
    public final void handleCoverOriginal(String filePath, String snapshot) {
        finishWithResult(filePath, null);
    }

    /**
     * "UploadOriginal": the work is saved with the export as its thumbnail. After the cover extra
     * page's result (external mode, see handleIntent) the export goes to the cover generation
     * with that page's text and template instead.
     */
    public static final void handleUploadOriginal(EditorFabricFragment fragment, String filePath, String snapshot) {
        if (fragment.getStateManager().externalMode) {
            fragment.getStateManager().setExternalMode(false);
            fragment.hideLoading();
            Bundle bundle = new Bundle();
            bundle.putString("path", filePath);
            bundle.putString("template_id", fragment.templateId);
            bundle.putString("text", fragment.inputText);
            bundle.putString("mode", fragment.coverImageMode != null ? fragment.coverImageMode.getValue() : null);
            DesignCoverGenerateActivity.Companion.start$default(DesignCoverGenerateActivity.companion, fragment.getActivity(), null, bundle, 0, 10, null);
            return;
        }
        fragment.uploadThumbnail(filePath, snapshot, true, null);
    }

    /** The snapshot file is uploaded under its own file name. */
    public final void uploadSnapshot(String destPath) {
        uploadSnapshot(destPath, FileUtils.getFileName(destPath));
    }

    public final void refreshCanvas() {
        CanvasController controller = getCanvasController();
        if (controller != null) {
            controller.refresh();
        }
    }

    /** Bottom margin of a panel (keyboard and sheet offsets). */
    public final void setBottomOffset(View view, int offset) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin = offset;
            view.setLayoutParams(params);
        }
    }

    public final void showPanel(View view) {
        showViews(view);
    }

    public final TextDataItem getCurrentTextItem() {
        return getCurrentText();
    }

    public final WaterMarkItem getCurrentWatermark() {
        return getWaterMarkItem();
    }

    /** Opens the tool of that index. */
    public final void openTool(int index) {
        switchTool(index);
    }

    /** Loads a work's detail (with the loading view when asked) and hands it on. */
    public final void loadWorkData(String fid, boolean showLoading, Consumer consumer) {
        if (showLoading) {
            showLoading();
        }
        observeWorkDetail(fid, true, pair -> {
            if (showLoading) {
                hideLoading();
            }
            consumer.accept(pair);
        });
    }
    // (E1e) Further members the first half calls; each forwards to the member of the same role or
    // does what its callers imply.

    /** Points canvas object id at the file imagePath (objectId: the uploaded id, if any). */
    public final void replaceImage(String id, String imagePath, String objectId) {
        scheduleImageReplace(id, imagePath, objectId);
    }

    /** "EmptySizeOriginal": the blank canvas export becomes the thumbnail of a new work. */
    public static final void handleEmptySizeOriginal(EditorFabricFragment fragment, String filePath, String snapshot, Runnable onComplete) {
        fragment.uploadThumbnail(filePath, snapshot, false, onComplete);
    }

    /** "IPOriginal": the exported base image is uploaded as the fusion background, then the fusion starts. */
    public static final void handleIpOriginal(EditorFabricFragment fragment, String filePath, String snapshot) {
        EditorViewModel viewModel = fragment.getEditorViewModel();
        if (viewModel == null || filePath == null) {
            return;
        }
        viewModel.setIpExporting(false);
        fragment.uploadWorkFile(filePath, FileHelper.toRelativePath(filePath), result -> {
            String objectId = result.getFirst();
            if (objectId == null || objectId.length() == 0) {
                fragment.hideLoading();
                String message = result.getSecond();
                if (message != null && message.length() != 0) {
                    fragment.showErrorMessage(message);
                }
                return Unit.INSTANCE;
            }
            viewModel.setBackgroundObjectId(objectId);
            fragment.startFusion();
            return Unit.INSTANCE;
        });
    }

    /** "IPSelectOriginal": the base image with the IP selection goes to the fusion, the added picture as the IP. */
    public final void onIpSelectFinished() {
        String ipName = getStateManager().addPicName;
        EditorViewModel viewModel = getEditorViewModel();
        if (viewModel != null && ipName != null && ipName.length() != 0) {
            viewModel.setIpObjectId(ipName);
        }
        handleIpOriginal(this, getEditorState().getIpSelectPath(), null);
    }

    /** An exported page file is stored in the work under objectId; callback gets (id, message). */
    public final void forwardLoadPage(String objectId, String url, Function1 callback) {
        uploadWorkFile(url, objectId, (Function1<Pair<String, String>, Unit>) callback);
    }

    /** The page's text data of object id goes to the callback. */
    public final void forwardComputeText(String id, String data, Function1 callback) {
        EditorCallJsHelper helper = getFabricState();
        if (helper != null) {
            helper.getTextData(id, value -> callback.invoke(value));
        }
    }

    /** A layer picked in the layer list becomes the selection. */
    public final void onLayerSelected(String id, String type) {
        selectObjects(CollectionsKt.listOf(id));
        getStateManager().setSelectedType(type);
    }

    /** Canvas size from the launch arguments ("width", "height"). */
    public final Pair<Integer, Integer> getCanvasConfig() {
        return TuplesKt.to(layoutState, selectedTab);
    }

    /** The page's workspace takes the size when both sides are known. */
    public final void applyCanvasConfig(Pair<Integer, Integer> config) {
        EditorCallJsHelper helper = getFabricState();
        if (helper != null && config.getFirst() > 0 && config.getSecond() > 0) {
            helper.setWorkspaceConfig(config.getFirst(), config.getSecond(), "#f0f0f0");
        }
    }

    /** A new page starts with the layer list closed. */
    public final void refreshLayers() {
        deselectLayerButton();
    }

    /** A page that stayed blank is loaded again. */
    public final void checkEditorState() {
        if (isWebViewBlank()) {
            refreshWebView();
        }
    }

    /** Stores the thumbnail, saves the work and (unless skipSync) syncs the image, then runs runnable. */
    public final void saveThumbnail(String imagePath, String objectId, boolean skipSync, Runnable runnable) {
        onThumbnailSaved(this, runnable, skipSync, imagePath, objectId, getFid());
    }

    public final WorkViewModel getDraftViewModel() {
        return getToolbarStateHelper();
    }

    /** The work as saved: its id (the one just created, else the open one) and version. */
    public final DtoReqWorkUpdate getWorkData() {
        DtoReqWorkUpdate data = new DtoReqWorkUpdate(null, null, null, null, 15, null);
        data.setFid(thumbnail != null && thumbnail.length() != 0 ? thumbnail : getFid());
        data.setV(version);
        return data;
    }

    /** The save is over. */
    public final void finishSave() {
        getEditorState().setSaving(false);
        hideLoading();
    }

    public final void syncImages(List<String> paths, List<Pair<String, String>> pairs, boolean showLoading, Function1 callback) {
        uploadPicture(paths, pairs, showLoading, (Function1<Pair<? extends String, ? extends String>, Unit>) callback);
    }

    /** The page's canvas state is put back to its start before content is loaded. */
    public final void prepareEditor() {
        onResetState(this);
    }

    public final void registerFont(String face, String url) {
        setFontFace(face, url);
    }

    /** A recommended template is opened by its id like a work. */
    public final void loadTemplateById(String id) {
        observeWorkDetailDefaults(this, id, false, (Consumer<Pair>) result -> onWorkDataLoaded(this, result), 2, null);
    }

    /** No-save mode: the picture is saved at once when the launcher asks for it ("autoSave"). */
    public final boolean shouldAutoSave() {
        BaseBundle arguments = getArguments();
        return arguments != null && arguments.getBoolean("autoSave");
    }

    public final void clickView(View view) {
        if (view != null) {
            view.performClick();
        }
    }

    /** List mode: the work picked in the list is loaded. */
    public final void loadLocalWork() {
        reloadWorkData();
    }

    /** The fonts the opened work uses are requested (family names, or font rows). */
    public final void loadUsedFonts() {
        Set<String> pending = getPendingFontIds();
        for (Object font : getUsedFonts()) {
            if (font instanceof String) {
                pending.add((String) font);
            } else if (font instanceof RoomFontDataTb && ((RoomFontDataTb) font).idFont != null) {
                pending.add(((RoomFontDataTb) font).idFont);
            }
        }
        loadPendingFonts();
    }

    /** The snapshot with the "src" of its images pointed at their files in folder. */
    public final String resolveSnapshot(String snapshot, String folder) {
        return addSrcToAllObjects(snapshot, folder);
    }

    /** The work could not be loaded: the editor closes with the message. */
    public final void onLoadFailed(String message) {
        hideLoading();
        exitEditor(message);
    }

    public final void saveTitle(String id, String title) {
        setTitleText(title);
    }

    /** Saves the work when it was edited, or always with force. */
    public final void saveWork(boolean force) {
        if (force || getEditorState().isEdited()) {
            onSaveClick();
        }
    }

    public final void uploadLocalData(String fid, boolean force, String path, EditorViewModel editorViewModel, WorkViewModel workViewModel, boolean designMode) {
        fetchCachedObjects(fid, force, path, editorViewModel, workViewModel, designMode);
    }

    public final void initWebBridge() {
        ViewGroup root = getRootLayout();
        if (root != null) {
            initWebView(root);
        }
    }

    public final String resolveLocalPath(String path) {
        return toLocalPath(path);
    }

    public final String resolveRemotePath(String path) {
        return toCachePath(path);
    }

    public final void setPendingImage(String path) {
        getStateManager().setPendingImagePath(path);
    }

    /** Canvas commands; without a bridge yet, one that sends nothing. */
    public final CanvasController getPreviewController() {
        CanvasController controller = getCanvasController();
        return controller != null ? controller : new CanvasController(null);
    }

    /** The image path of the open work. */
    public final String getCurrentWork() {
        return imagePath;
    }

    public final void onImageSaved(String path) {
        setImagePath(path);
        finishSave();
    }

    /** The selection menu of the text input. */
    public final void showTextMenu() {
        ScrollEditText editText = getTextEditor();
        if (editorPopup != null && editText != null && !editorPopup.isShowing()) {
            editorPopup.showAsDropDown(editText);
        }
    }

    /** With a pending cache update the snapshot waits; else the work's snapshot is updated. */
    public final void uploadSnap(String fid, String path, String objectId, String snapPath, Boolean hasCacheUpdate, Consumer consumer) {
        if (Boolean.TRUE.equals(hasCacheUpdate)) {
            log("uploadSnapFunc", "skip snapshot upload", "fid:" + fid);
            consumer.accept("");
            return;
        }
        updateSnapshot(snapPath, false, (Consumer<String>) consumer);
    }

    public final void onWebMessage(String message) {
        handleEditorMessage(message);
    }

    /** Pressing "see origin" shows the original picture, releasing shows the edit again. */
    public final void showOriginal(boolean show) {
        EditorCallJsHelper helper = getFabricState();
        if (helper != null) {
            helper.imageCompare(show);
        }
    }

    public final void uploadOneMinSnap(String destPath, String path) {
        oneMinSnapUpload(destPath, path);
    }

    /** A page event, handled like the ones the bridge delivers. */
    public final void onJsMessage(String name, String data) {
        bridgeHandler.onCall(name, data);
    }

    public final void applyResolution(boolean high) {
        setResolution(high ? "2k" : "1k");
    }

    public final void initObservers() {
        observeTabData();
    }

    public final void initListeners() {
        View root = getView();
        if (root != null) {
            initKeyboardListener(root);
        }
    }

    public final void resetWatermarkStyle() {
        setColorPanelVisible(false);
        resetFontSize();
    }

    public final void showWatermarkPanel() {
        getStateManager().setSelectedType(ObjectType.WATERMARK);
        showViews(getTextPanel());
    }

    public final void showTextPanel() {
        if (!isTextMode()) {
            getStateManager().setSelectedType(ObjectType.TEXTBOX);
        }
        showViews(getTextPanel());
    }

    public final void setPanelMode(int mode) {
        updateState(mode);
    }

    public final void resetTextPanel() {
        setColorPanelVisible(false);
        hideViews(getTextPanel());
    }

    /** The tool panel comes back in place of the text/watermark tabs. */
    public final void showDefaultPanel() {
        hideViews(getTabRecyclerView(), getTabContainer());
        showViews(getToolPanel());
    }

    public final void prepareTextInput() {
        getStateManager().setTextInputActive(true);
    }

    public final void adjustForKeyboard(View container, int keyboardHeight) {
        setBottomOffset(container, keyboardHeight);
    }

    /** Mode 1 opens text editing, mode 2 watermark editing (the tabs of onTabSelected). */
    public final void switchMode(int mode) {
        onTabSelected(this, mode);
    }

    /** The page reported its canvas data. */
    public final void onFabricData(String data) {
        setLastDataStr(data);
    }

    public final void onWebRestored() {
        refreshFabricWebView(false);
    }

    public final void onFabricState(String state) {
        handleToolMessage(state);
    }

    public final void onSnapshotReady(String path, String data) {
        saveSnapshotTo(path, getFid());
    }

    /** Reloads the canvas with data, or with the page's stored data when data is null. */
    public final void reloadFabric(String data) {
        if (data != null && data.length() != 0) {
            sendContentToWeb(data, Source.API);
        } else {
            refreshFabric(true);
        }
    }

    public final void onEditingChanged(boolean editing) {
        getStateManager().setTextEditing(editing);
        updateToolbar();
    }

    public final void onSelectionStateChanged(boolean selected) {
        getEditorState().setTextSelected(selected);
        updateToolbar();
    }

    public final void runOnEditor(Runnable runnable) {
        runDeferred(runnable);
    }

    /** A generated picture replaces the selected image (replace) or is added to the canvas. */
    public final void applyResultImage(String imagePath, boolean replace) {
        if (replace) {
            scheduleImageReplace(getStateManager().currentObjectId, imagePath, null);
        } else {
            addPickedImage(imagePath);
        }
    }

    /** The object id of the image being edited, as the page reports it. */
    public final void observeSource(Consumer<String> consumer) {
        EditorCallJsHelper helper = getFabricState();
        if (helper != null) {
            helper.getCurrentImageEditImageObjectId(json -> onCurrentImageObjectId(this, consumer, json));
        }
    }

    public final View getEditTarget() {
        return getEditorContainer();
    }

    /** Runs the action while the fragment is still attached. */
    public final void checkThenRun(View guard, View target, Runnable action) {
        if (isAdded()) {
            action.run();
        }
    }

    public static final void onTextSelectedForEdit(EditorFabricFragment fragment, ToolDataItem item, String source, String selections) {
        onTextItemsLoaded(fragment, item, source, selections);
    }

    public static void updateToolMenuDefault(EditorFabricFragment fragment, Integer layerCount, int mask, Object marker) {
        setResolutionButton$default(fragment, layerCount, mask, marker);
    }

    public static final void onObjectsCreated(String result, EditorFabricFragment fragment, List newObjectIds, String snapshot, List listPairs) {
        onSnapshotApplied(result, fragment, newObjectIds, snapshot, listPairs);
    }

    public final void observeData(Consumer<Pair<Integer, BaseFragment>> action) {
        forEachPrimaryFragment(action);
    }

    /** "Start" of the resolution panel: the modify-text page's selection is generated, as its own "go". */
    public final void onTextModifyClosed(Pair pair) {
        Object page = pair.getSecond();
        if (page instanceof SecondTextModifyFragment2) {
            List<String> names = new ArrayList<>();
            for (TabDataItem tab : ((SecondTextModifyFragment2) page).getSelectedItems()) {
                names.add(tab.name);
            }
            ToolDataItem item = new ToolDataItem();
            item.modifyText = TextModify.CLICK_GO;
            item.setNames(names);
            onUpdateTextSelected(item);
        }
    }
    // ---- E1c end ----

    // ---- E1g ----
    // Members the last part of the merged pieces calls and no piece declares.

    /** The message of an upload goes to the title, as the static applyTitle of the request callbacks does. */
    public final void applyTitle(String text) {
        setTitleText(text);
    }

    /**
     * The snapshot data is saved into the current work (update request); the consumer gets the
     * result value, or "" when there is none. The loading view shows meanwhile when asked.
     */
    public final void uploadFileThen(String snapshotData, boolean showLoading, Consumer<String> callback) {
        WorkViewModel viewModel = getToolbarStateHelper();
        if (viewModel == null) {
            callback.accept("");
            return;
        }
        DtoReqWorkUpdate dto = new DtoReqWorkUpdate(null, null, null, null, 15, null);
        dto.setFid(getWorkId());
        dto.setSnapshot(SafeJson.parseJsonElement(snapshotData));
        if (showLoading) {
            showLoading();
        }
        LiveData<Pair<String, String>> result = viewModel.updateWork(dto, null);
        result.observe(getViewLifecycleOwner(), pair -> {
            if (showLoading) {
                hideLoading();
            }
            String message = pair != null ? pair.getSecond() : null;
            if (message != null && message.length() != 0) {
                showErrorMessage(message);
            }
            String value = pair != null ? pair.getFirst() : null;
            callback.accept(value != null ? value : "");
        });
    }

    /** IP merge opens: the toolbar follows the open second-level tool. */
    public final void applyEditorSettings() {
        updateToolbar();
    }

    /** Stored editor data goes back to the page; no data leaves the page as it is. */
    public final void applyEditorData(String data) {
        if (data != null && data.length() != 0) {
            sendContentToWeb(data, Source.API);
        }
    }

    /** While the page's image settings are open the tool view is gone (show) or back (hide). */
    public final void toggleFilterPanel(boolean show, boolean animate) {
        goneToolView(show, animate);
    }

    /** Leaving the editor: no tool or text editing stays marked. */
    public final void clearEditorState() {
        getStateManager().setEditing(false);
        getStateManager().setTextEditState(null);
        getStateManager().setSecondToolOpen(false);
        getStateManager().setActiveTool(null);
    }

    /** Open blob streams are closed; the stream and file maps are emptied. */
    public final void clearFileCache() {
        for (FileOutputStream stream : getOutputStreamMap().values()) {
            try {
                stream.close();
            } catch (java.io.IOException ignored) {
            }
        }
        getOutputStreamMap().clear();
        getImageFileMap().clear();
    }

    public final void releaseLayers() {
        hideLayerPanel();
    }

    public final void releaseTools() {
        releaseTabs();
    }

    /** The blurred background picture is let go. */
    public final void releaseBitmaps() {
        ImageView blur = getBlurBgView();
        if (blur != null) {
            blur.setImageDrawable(null);
        }
    }

    /** Posted runs and the pending task are dropped. */
    public final void clearPendingTasks() {
        removeAllCallbacks();
        base.DisposableUtils.dispose(pendingTask);
    }

    /** The cover image popup returned a picture: it becomes the cover's base image. */
    public final void applyTextInput(String path) {
        if (path != null && path.length() != 0) {
            addCoverImage(path, this, 1242, 1656);
        }
    }

    /** Fonts that finished while the screen was away are loaded. */
    public final void refreshOnResume() {
        refreshAfterDelay();
    }

    /** The sheet was swiped away while a second-level tool was open: the tool is discarded. */
    public static final void notifySecondToolHidden(EditorFabricFragment fragment) {
        if (fragment.getStateManager().isSecondToolShown()) {
            fragment.resetSecondTool();
        }
    }

    /** Adding text: the text panel asks the page for a new textbox (the once-only flag it consumes). */
    public final void prepareAddText() {
        getEditorState().setWatermarkMode(true);
    }
    // ---- E1g end ----

    // ---- E1b ----
    // Members the second half of the merged pieces calls and no piece declares.

    /** The crop tool is in use (a ratio or a rotation was picked). */
    public final void prepareCrop() {
        getStateManager().setCropMode(true);
    }

    public final void prepareRotate() {
        getStateManager().setCropMode(true);
    }

    /** "origin": the crop box goes back to the image's own ratio. */
    public final void sendEnterAreaState() {
        EditorFabricBaseFragment.resetCropRatio(this);
    }

    /** "free": the crop box is not bound to a ratio. */
    public final void resetPanels() {
        applyAspectRatio("free");
    }

    /** A fixed ratio such as "3:4" for the crop box. */
    public final void applyAspectRatio(String ratio) {
        Map<String, String> map = new HashMap<>();
        map.put("ratio", ratio);
        EditorFabricBaseFragment.resetCropRatio(this, map);
    }

    /** The picked output resolution: "2k" when high, else "1k" (read by getTargetResolution). */
    public final void setHighResolution(boolean high) {
        resolutionType = high ? "2k" : "1k";
    }

    /** Shows or hides the frame that holds a child tool page. */
    public final void showChildPanel(boolean show) {
        if (show) {
            showViews(getFrameLayout());
        } else {
            hideViews(getFrameLayout());
        }
    }

    /** A second-tool panel taller than the base height lifts the page by the difference. */
    public final void updatePanelOffset(int offset) {
        View root = rootLayoutView;
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), Math.max(offset, 0));
        }
    }

    /** The second-tool sheet is hidden: the page goes back down. */
    public final void resetRootViewPadding() {
        updatePanelOffset(0);
    }

    /** A tool page needs a picked picture; flag says whether to wait for the next selection. */
    public final void onCacheChecked(Boolean flag, Consumer<String> consumer) {
        requireSelectedPicture(flag != null && flag, consumer);
    }

    /** Label and icon of a tool button. */
    public final void setTextAndImage(CustomTextImageView view, int nameRes, int imgRes) {
        if (view != null) {
            view.setText(nameRes);
            view.setImageResource(imgRes);
        }
    }

    /** The brush-size slider of the modify-text tool. */
    public final void toggleSliderView(boolean show) {
        if (show) {
            showViews(getSliderView());
        } else {
            hideViews(getSliderView());
        }
    }

    /** The brush-size slider of the erase tool. */
    public final void toggleBottomSlider(boolean show) {
        if (show) {
            showViews(getEraseSlider());
        } else {
            hideViews(getEraseSlider());
        }
    }

    /** Resets the text style pages before a new text is added. */
    public final void clearSecondTextStyle() {
        SecondTextStyleFragment.companion.selectDefault();
    }

    /**
     * Brush-size slider of the modify-text tool: index i stands for size i + 1 (index 1 = 2, as set
     * in onViewCreated); the page gets ten pixels per size step (size 2 = width 20, the eraser's start).
     */
    public static final void onStartOffsetChanged(EditorFabricFragment fragment, Integer index) {
        int value = index + 1;
        fragment.getStateManager().sliderPrimaryValue = value;
        fragment.getStateManager().brushWidth = value * 10;
        EditorCallJsHelper helper = fragment.getFabricState();
        if (helper != null) {
            helper.setTextEditBrushWidth(value * 10);
        }
    }

    /** Brush-size slider of the erase tool (same steps as the modify-text slider). */
    public static final void onEndOffsetChanged(EditorFabricFragment fragment, Integer index) {
        int value = index + 1;
        fragment.getStateManager().sliderSecondaryValue = value;
        EditorCallJsHelper helper = fragment.getFabricState();
        if (helper != null) {
            helper.setEraserOptions(value * 10);
        }
    }

    /** Title of a second-level tool that has a single tab (cwtv_second_tool_head_name). */
    public final CustomWeightTextView getSingleTabTitleView() {
        return weightText;
    }

    // (E1d) Further members the second half calls.

    /** Data of the selected text object; the callback is answered unless no page is attached. */
    public final void loadFabricData(Consumer<String> cb) {
        EditorCallJsHelper helper = getFabricState();
        if (helper != null) {
            helper.getActiveObject(json -> EditorFabricBaseFragment.resolveTextCallback(cb, this, json));
        }
    }

    /** The head row of the open second-level tool (exit, done, name, tab list). */
    public final View[] getSecondToolViews() {
        View head = weightText;
        View root = head != null && head.getParent() instanceof View ? (View) head.getParent() : null;
        if (root == null) {
            return new View[0];
        }
        return new View[]{root.findViewById(ViewIds.iv_second_tool_exit), root.findViewById(ViewIds.iv_second_tool_done),
                head, root.findViewById(ViewIds.ctrv_second_tool_head)};
    }

    /** Image dir of the open work, or of the default (new) work when there is no file id yet. */
    public final File getIdPhotoDirOrDefault() {
        String fid = getFileId();
        if (fid == null || fid.length() == 0) {
            return FileHelper.getUserImageDir("create_default");
        }
        return FileHelper.getUserImageDir(fid);
    }

    /** Default-argument bridge: bit 2 leaves refresh out (false). */
    public static void observeWorkDetailDefaults(EditorFabricFragment fragment, String workId, boolean refresh, Consumer<Pair> callback, int mask, Object marker) {
        Consumer raw = callback;
        fragment.observeWorkDetail(workId, (mask & 2) != 0 ? false : refresh, (Consumer<Pair<DtoResWorkData, String>>) raw);
    }

    public static final void selectTabTwo(EditorFabricFragment fragment) {
        fragment.openTool(2);
    }

    /** The pending picture save is done. */
    public static final void resetEditFlags(EditorFabricFragment fragment) {
        fragment.getEditorState().setSavePending(false);
    }

    /** The pending snapshot save is done. */
    public static final void resetLoadingFlags(EditorFabricFragment fragment) {
        fragment.getEditorState().setSnapshotPending(false);
    }

    /** Leaves the editing flags of a second-level tool. */
    public final void clearEditFlags() {
        getStateManager().setEditing(false);
        getStateManager().setModifyMode(false);
    }

    /** Closes the second-level tool sheet and puts the first-level tools back. */
    public final void resetToolState() {
        showSecondToolPanel(false, 0, 0, 0, CollectionsKt.emptyList());
    }

    /** The brush sliders and the child tool page of the erase, matting and modify-text tools close. */
    public final void closeToolPanels() {
        toggleSliderView(false);
        toggleBottomSlider(false);
        closeChildFragmentByTag();
    }

    /** The toolbar and the tool menu show the state after a tool closed. */
    public final void refreshToolState() {
        EditorFabricBaseFragment.updateToolbar$default(this, false, 1, null);
        applyDisplayFlags(getStateManager().isDisplayPrimary(), getStateManager().isDisplaySecondary());
    }
    // (E1f) Members the lines from the tool panels to the end call and nobody declared.

    /** The page reported the selected secondary tool (design mode); null when none is selected. */
    public String secondaryToolType;
    /** The storage limit was checked for the current save. */
    public boolean storageChecked;

    /** Hides the tool panel of the page's first-level tools. */
    public final void hideToolPanel() {
        hideViews(getToolPanel());
    }

    /** Name of the page handler that opens a selected text template (design mode). */
    public final String getDefaultTitle() {
        return "editTextTemplate";
    }

    public final void setSecondaryTool(String type) {
        secondaryToolType = type;
    }

    /** A secondary-tool object was selected: the open second-level tool sheet closes. */
    public final void resetSecondaryTool() {
        resetToolState();
        refreshToolState();
    }

    /** Leaves native text editing: the keyboard goes away (unless kept) and the toolbar comes back. */
    public final void exitTextEdit(boolean keepKeyboard) {
        getStateManager().setTextEditing(false);
        if (!keepKeyboard) {
            hideSoftInput();
        }
        showToolbar(true);
    }

    public final void exitTextEdit() {
        exitTextEdit(false);
    }

    /** Default-argument bridge: bit 1 leaves keepKeyboard out (false). */
    public static void exitTextEditDefaults(EditorFabricFragment fragment, boolean keepKeyboard, int mask, Object marker) {
        fragment.exitTextEdit((mask & 1) != 0 ? false : keepKeyboard);
    }

    /** The text field has text: its clear button shows. */
    public final void applyClearImage(ImageView clearImage) {
        showViews(clearImage);
    }

    /** The watermark the page reported as selected. */
    public final WaterMarkItem getWaterMarkConfig() {
        return getWaterMarkItem();
    }

    /** The selected svg watermark becomes the one the signed tool edits. */
    public final void applyWaterMarkConfig(WaterMarkItem item) {
        setWaterMark(item);
    }

    /** Asks the page for its state again before a tool is selected. */
    public final void refreshEditorState() {
        refreshEditor();
    }

    /** The text overlay (selected text item) is replaced, null clears it. */
    public final void clearOverlayText(TextDataItem item) {
        setTextItem(item);
    }

    /** Text of the cover title view. */
    public final CharSequence getCoverTitle() {
        TextView title = getTitleTextView();
        return title != null ? title.getText() : null;
    }

    /**
     * Uploads the saved work file (under its relative name), then runs the callback; bit 4 of mask
     * leaves showLoading out (false). The origin work id is only logged.
     */
    public static void runWithSaveFile(EditorFabricFragment fragment, String inputFile, String originFid, boolean showLoading, Runnable callback, int mask, Object marker) {
        boolean loading = (mask & 4) != 0 ? false : showLoading;
        fragment.logUpload("runWithSaveFile", "fid:" + originFid, "file:" + inputFile);
        if (inputFile == null || inputFile.length() == 0) {
            callback.run();
            return;
        }
        fragment.uploadFileThenRun(FileHelper.getRelativePath(inputFile), inputFile, loading, callback);
    }

    /** Runs the callback on the next main-thread turn. */
    public final void runIfNotNullPost(Runnable callback) {
        if (callback != null) {
            postDelayed(callback, 0L);
        }
    }

    public final void runIfNotNull2(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    /** Uploads one local file under the given name, then runs the callback. */
    public final void uploadFileThenRun(String fileName, String file, boolean showLoading, Runnable callback) {
        uploadPicture(CollectionsKt.listOf(file), CollectionsKt.listOf(TuplesKt.to("", fileName)), showLoading,
                pair -> {
                    callback.run();
                    return Unit.INSTANCE;
                });
    }

    /** The offline snapshot check answered: with object ids still updating, the thumbnail upload is skipped. */
    public static final void uploadSnapshot(EditorFabricFragment fragment, String originFid, String localPath, String localFileName,
            String fid, Consumer<String> snapshotHandler, Boolean updating) {
        fragment.uploadSnapAndCallback(originFid, localPath, localFileName, fid, updating != null && updating, snapshotHandler);
    }

    /** The text-modified image was uploaded: the loading shown for it goes away. */
    public static final void closeEditor(EditorFabricFragment fragment) {
        fragment.hideLoading();
    }

    /** The page drops its selection. */
    public final void resetSelection() {
        EditorCallJsHelper helper = getFabricState();
        if (helper != null) {
            helper.clearSelection();
        }
    }

    /**
     * The result of the modify-text tool (item: image key, -, object id) is copied into the logo dir
     * and replaces the image on the page.
     */
    public static final void restoreLocalFile(Triple item, EditorFabricFragment fragment, File exportDir, File logoDir, String path) {
        if (path == null || path.length() == 0 || logoDir == null) {
            return;
        }
        String target = new File(logoDir, FileUtils.getFileName(path)).getAbsolutePath();
        if (!Intrinsics.areEqual(target, path)) {
            FileUtils.delete2(target);
            FileUtils.copy(path, target);
        }
        fragment.replaceImage(String.valueOf(item.getFirst()), target, item.getThird() != null ? String.valueOf(item.getThird()) : null);
    }

    /** Same for the erase tool, whose result is first kept in the export dir. */
    public static final void restoreLocalFileCopy(Triple item, EditorFabricFragment fragment, File exportDir, File logoDir, String path) {
        String source = path;
        if (path != null && path.length() != 0 && exportDir != null) {
            source = new File(exportDir, FileUtils.getFileName(path)).getAbsolutePath();
            if (!Intrinsics.areEqual(source, path)) {
                FileUtils.copy(path, source);
            }
        }
        restoreLocalFile(item, fragment, exportDir, logoDir, source);
    }

    /** The uploaded copy is not needed any more. */
    public static final void deleteDestFile(String destPath, String result) {
        FileUtils.delete2(destPath);
    }

    /** Local copies of a restricted template (cache and local dir, and the files found for it) are deleted. */
    public static final void deleteLocalFiles(EditorFabricFragment fragment, String templateName, List<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                FileUtils.delete2(path);
            }
        }
        String uid = String.valueOf(AccountManager.Companion.getInstance().getUserId());
        FileUtils.delete3(new File(FileUtils.getTemplateDir(uid, true), templateName));
        FileUtils.delete3(new File(FileUtils.getTemplateDir(uid, false), templateName));
    }

    /** The panel the second-level tools open in. */
    public final View getFilterPanel() {
        return getSecondToolContainer();
    }

    /** Height the second-level tool panel opens to. */
    public final int getStickerDrawable() {
        return getPanelHeight();
    }

    /** The font panel stays shown only while it is shown now. */
    public final boolean getFontPanelVisible() {
        return isVisibleView(getFontPanel());
    }

    public final void setFontPanelVisible(boolean visible) {
        if (visible) {
            showViews(getFontPanel());
        } else {
            hideViews(getFontPanel());
        }
    }

    public final void showFontPanel(boolean visible) {
        setFontPanelVisible(visible);
    }

    /** Back goes to an open tool sheet or text panel first. */
    public final boolean handleBackInPanel() {
        if (isBottomSheetShown()) {
            resetSecondTool();
            return true;
        }
        if (isVisibleView(getTextPanel())) {
            EditorFabricBaseFragment.closeTextPanel(this, true, false, 2, null);
            return true;
        }
        return false;
    }

    public final boolean checkStoragePermissions(String[] permissions) {
        android.content.Context context = getContext();
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!PermissionUtils.isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public final void exitEditor() {
        exitEditor(null);
    }

    // onActivityResult.
    /** A picked file: it is copied into the cache and handled like an opened image. */
    public final void handleFileResult(Intent intent) {
        String path = intent != null ? intent.getStringExtra("path") : null;
        if (path != null && path.length() != 0) {
            openImageFile(path);
        }
    }

    /** The cropped picture goes into the page. */
    public final void handleCropResult(Intent intent) {
        String path = intent != null ? intent.getStringExtra("path") : null;
        if (path != null && path.length() != 0) {
            getStateManager().setCropResult(path);
            applyImagePath(path);
        }
    }

    // onDestroyView.
    public final VersionStatusDialog getTimelineController() {
        return getVersionDialog();
    }

    public final void setDrawingState(VersionStatusDialog dialog) {
        setVersionDialog(dialog);
    }

    public final List<RoomFontDataTb> getTextItems() {
        return usedFonts;
    }

    public final List<TabDataItem> getSecondaryItems() {
        return fontTabs;
    }

    public final Map<Integer, List<RoomFontDataTb>> getSecondaryImageItems() {
        return fontSourceMap;
    }

    public final Set<String> getLayerItems() {
        if (loadedKeys == null) {
            loadedKeys = new LinkedHashSet<>();
        }
        return loadedKeys;
    }

    public final Set<TabDataItem> getFilterItems() {
        if (selectedTabs == null) {
            selectedTabs = new LinkedHashSet<>();
        }
        return selectedTabs;
    }

    public final void initEditorViews() {
        initEditorPager();
    }

    // Called by the panel callbacks.
    /** Content of a downloaded work (fileName in dir) for the page, image paths made local. */
    public static final String buildContentUrl(EditorFabricFragment fragment, String fileName, String dir) {
        String json = app.util3.FileUtils.readLines(dir, fileName);
        return fragment.resolveSnapshot(json, dir);
    }

    public static final void markStorageChecked(EditorFabricFragment fragment) {
        fragment.storageChecked = true;
    }

    /** The person-mode result (uploaded id or path) is put on the page under the output name. */
    public static final void updateResultState(EditorFabricFragment fragment, String name, String value) {
        fragment.hideLoading();
        EditorCallJsHelper helper = fragment.getFabricState();
        if (helper != null && value != null && value.length() != 0) {
            helper.insertAIImage(name, value);
        }
    }
    // ---- E1b end ----
}
