/*
 * Hosts a chart editor page, loaded from app assets into an AgentWeb WebView, and connects it to
 * native dialogs and activity results. The page sends named events through the JSHandler bridge
 * into dispatchH5Event. That method routes preset requests, data-limit warnings, series-delete
 * requests and the canvas-ready signal to handlers, and native answers go back as handler.* script
 * calls. Once the canvas is ready, the fragment loads the initial chart data and keeps a snapshot
 * of what the page reports back. Back navigation compares fresh page data with that snapshot to
 * choose between leaving and asking, and inserting returns the current data to the calling
 * activity.
 */
package app.chart.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import app.tools.BaseFragment;
import app.dialog.CustomTipDialog;
import app.jsbridge.JsCallback;
import app.jsbridge.JsHandler;
import app.storage.KeyboardUtils;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.StatsReporter;
import app.util2.DebouncedClickListener;
import app.util2.JsonUtils;
import app.util2.ResUtils;
import app.util2.SafeJson;
import app.util2.SpUtils;
import app.viewmodel.MineViewModel;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.just.agentweb.AgentWeb;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ChartEditorFragment extends BaseFragment {
  public static final Companion companion = new Companion();

  /**
   * Holds the preset tip dialog; only showSixTipDialog fills it, and dismissSixTipDialog clears
   * it.
   */
  public CustomTipDialog tipDialog;

  /**
   * Dismissed and cleared by dismissPendingDialog when the view is destroyed.
   */
  public CustomTipDialog pendingDialog;

  /**
   * Shared slot for the exit dialog and the delete-series dialog. Each show method dismisses
   * whatever is here first, so at most one of the two is open.
   */
  public CustomTipDialog confirmDialog;

  /**
   * Chart data from the "content" argument. It is pasted unquoted into a script, so it must
   * already be a JavaScript expression such as a JSON object.
   */
  public String initialContent;

  /**
   * Page data as read back right after the initial load; back handling compares fresh data against
   * it to detect edits.
   */
  public String chartDataSnapshot;

  /**
   * True when the tag_name argument matches the editor tag; this selects the simpler finish-or-ask
   * path in onBackPressed.
   */
  public boolean isEditorTag;

  /**
   * Together with exitConfirmed, this lets the second back press, which this class triggers
   * itself, pass to the host; see onBackPressed.
   */
  public boolean backPressAsked;

  public boolean exitConfirmed;

  public WebView webView;

  public boolean finishedLoading;

  public final String startUrl = "file:///android_asset/editor-fabric/index.html#/chart-editor";

  public int pendingIndex = -1;

  /**
   * Receives every event the page sends through the JSHandler bridge object.
   */
  public JsCallback messageListener = (eventName, payload) -> dispatchH5Event(this, eventName, payload);

  public final WebChromeClient chromeClient = new WebChromeClient() {
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
      if (message != null) {
        Object[] messages = new Object[2];
        messages[0] = "h5";
        String text = message.message();
        String sourceId = message.sourceId();
        messages[1] = "sourceId:" + sourceId + ",message:" + text;
        log(messages);
      }
      return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }
  };

  public final WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // This only sets finishedLoading once. The chart data is loaded later, on the page's own
      // canvas-ready event, not here.
      markFinished();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request1) {
      return super.shouldInterceptRequest(view, request1);
    }
  };

  public final View.OnClickListener clickListener = view -> handleToolbarClick(this, view);

  public final KeyboardUtils.ImeHeightListener softInputListener = height -> onSoftInputChangedStatic(this, height);

  /**
   * Attaches the AgentWeb view to the given container so it fills it in both directions, with the
   * progress indicator closed.
   */
  private final AgentWeb.CommonBuilder createAgentBuilder(ViewGroup container) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    AgentWeb.AgentBuilder builder = AgentWeb.with(this);
    AgentWeb.CommonBuilder commonBuilder = builder.setAgentWebParent(container, params).closeIndicator();
    return commonBuilder;
  }

  /**
   * Builds the bridge object the page calls. It needs the host activity, so it returns null when
   * the fragment is detached.
   */
  private final JsHandler createJsBridge() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return null;
    }
    return new JsHandler(this.messageListener, activity);
  }

  private final AgentWeb createAgentWeb(ViewGroup container) {
    AgentWeb agentWeb = createAgentBuilder(container).createAgentWeb().ready().go(this.startUrl);
    return agentWeb;
  }

  private final void initWebView(ViewGroup container) {
    this.agentWeb = createAgentWeb(container);
    // This is a static setting, so it turns off remote debugging of page contents for every
    // WebView in the process.
    WebView.setWebContentsDebuggingEnabled(false);
    AgentWeb agentWeb = this.agentWeb;
    if (agentWeb != null) {
      this.webView = agentWeb.getWebCreator().getWebView();
      // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so the editor assets are read fresh on every
      // load.
      agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(2);
      // The page reaches native code through window.JSHandler, and its events come back via
      // messageListener.
      agentWeb.getJsInterfaceHolder().addJavaObject("JSHandler", createJsBridge());
      jsEntrance = agentWeb.getJsAccessEntrace();
    }

    WebView it = this.webView;
    if (it != null) {
      // Setting these replaces any clients AgentWeb installed on the view, which is how
      // page-finished events reach markFinished.
      it.setWebViewClient(webViewClient);
      it.setWebChromeClient(chromeClient);
      it.setBackgroundColor(ResUtils.getColor(ColorRes.black));
      it.getSettings().setAllowFileAccessFromFileURLs(true);
      it.getSettings().setAllowFileAccess(true);
    }
  }

  /**
   * A height above zero means the keyboard is showing, and the scroll is posted through runOnMain
   * so the script call runs on the main thread. A zero height, when the keyboard hides, does
   * nothing.
   */
  private final void onSoftInputChanged(int height) {
    log("softInputChangedHeight, imeHeight:", height);
    // Keep the focused input visible once the keyboard is shown
    if (height > 0) {
      this.runOnMain(() -> scrollToActiveElement(this));
    }
  }

  public static final void scrollToActiveElement(ChartEditorFragment fragment) {
    // Centres the focused page element with a smooth scroll so the keyboard does not cover it.
    fragment.callJsSimple("document.activeElement.scrollIntoView({behavior:'smooth', block:'center'})");
  }

  /**
   * Runs when the page reports that its canvas is ready. Data is set first and then read back, so
   * the snapshot is the page's own serialization rather than the raw argument, and unedited data
   * compares equal later. With no initial content the snapshot stays null.
   */
  private final void onCanvasDomDone() {
    hideLoading();
    String content = this.initialContent;
    if (content != null) {
      setChartData(content);
      // Remember the initial chart data to detect unsaved changes later
      requestChartData(chartData -> storeChartData(this, chartData));
    }
  }

  public static final void storeChartData(ChartEditorFragment fragment, String chartData) {
    fragment.chartDataSnapshot = chartData;
  }

  /**
   * A null name, and any name other than the four handled here, is ignored. Each handler reads
   * what it needs from the JSON payload.
   */
  public static final void dispatchH5Event(ChartEditorFragment fragment, String eventName, String payload) {
    if (eventName != null) {
      switch (eventName) {
        case "iflyplot-chart-preset-requested":
          fragment.onPresetRequested(payload);
          break;
        case "iflyplot-canvas-dom-done":
          fragment.onCanvasDomDone();
          break;
        case "iflyplot-chart-data-limit-exceeded":
          fragment.onDataLimitExceeded(payload);
          break;
        case "iflyplot-chart-series-delete-requested":
          fragment.onSeriesDeleteRequested(payload);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Back path for the editor tag. Unchanged data finishes the activity at once; changed data shows
   * the exit dialog. finishActivity ignores the Boolean, so both the confirm button and a skipped
   * dialog finish, and only the cancel button keeps the editor open.
   */
  public static final void finishIfUnchanged(ChartEditorFragment fragment, String chartData) {
    if (Intrinsics.areEqual(chartData, fragment.chartDataSnapshot)) {
      Activity activity = fragment.getActivity();
      if (activity != null) {
        activity.finish();
      }
    } else {
      fragment.showExitDialog(confirmed -> finishActivity(fragment, confirmed));
    }
  }

  public static final void finishActivity(ChartEditorFragment fragment, Boolean confirmed) {
    Activity activity = fragment.getActivity();
    if (activity != null) {
      activity.finish();
    }
  }

  /**
   * Back path without the editor tag. Unchanged data sets exitConfirmed and sends back to the
   * activity again; if that reaches onBackPressed with backPressAsked already set, it returns
   * false and the host closes. Changed data asks first, and exitAfterConfirm does the same once
   * the dialog resolves.
   */
  public static final void handleBackPress(ChartEditorFragment fragment, String chartData) {
    if (Intrinsics.areEqual(chartData, fragment.chartDataSnapshot)) {
      fragment.exitConfirmed = true;
      ComponentActivity activity = fragment.getActivity();
      if (activity != null) {
        activity.onBackPressed();
      }
    } else {
      fragment.showExitDialog(confirmed -> exitAfterConfirm(fragment, confirmed));
    }
  }

  /**
   * Runs for both true and false, since a skipped dialog passes false.
   */
  public static final void exitAfterConfirm(ChartEditorFragment fragment, Boolean confirmed) {
    fragment.exitConfirmed = true;
    ComponentActivity activity = fragment.getActivity();
    if (activity != null) {
      activity.onBackPressed();
    }
  }

  /**
   * Null views are skipped. Each view gets its own DebouncedClickListener wrapper around the
   * shared clickListener.
   */
  private final void bindClickListeners(View... views) {
    for (View view : views) {
      if (view != null) {
        view.setOnClickListener(DebouncedClickListener.Companion.wrap(this.clickListener));
      }
    }
  }

  public static final void toggleSelected(View checkView, View view) {
    checkView.setSelected(!checkView.isSelected());
  }

  public static final void cancelExitDialog(ChartEditorFragment fragment, View view) {
    fragment.dismissConfirmDialog();
  }

  /**
   * Confirm button of the exit dialog. A ticked check view stores the tip6 flag, after which
   * showExitDialog skips the dialog and calls its consumer with false at once.
   */
  public static final void confirmCheckedTip(View checkView, ChartEditorFragment fragment, Consumer<Boolean> consumer, View view) {
    // "Don't show again" was ticked
    if (checkView.isSelected()) {
      SpUtils.getDefault().putBoolean("sp_key_shang_show_image_tip6_flag", true);
    }

    fragment.dismissConfirmDialog();
    consumer.accept(Boolean.TRUE);
  }

  /**
   * Cancel button of the delete dialog. The consumer gets false, so the page still receives a
   * reply with confirmed set to false.
   */
  public static final void cancelConfirmDialog(ChartEditorFragment fragment, Consumer<Boolean> consumer, View view) {
    fragment.dismissConfirmDialog();
    consumer.accept(Boolean.FALSE);
  }

  public static final void acceptConfirmDialog(ChartEditorFragment fragment, Consumer<Boolean> consumer, View view) {
    fragment.dismissConfirmDialog();
    consumer.accept(Boolean.TRUE);
  }

  public static final void toggleTipSelected(View checkView, View view) {
    checkView.setSelected(!checkView.isSelected());
  }

  /**
   * Cancel only dismisses and the runnable is not run, so the page gets no preset confirmation.
   */
  public static final void cancelSixTipDialog(ChartEditorFragment fragment, View view) {
    fragment.dismissSixTipDialog();
  }

  /**
   * Confirm button of the preset tip. A ticked check view stores the tip5 flag, so later presets
   * run without the dialog.
   */
  public static final void confirmSixTipDialog(View checkView, ChartEditorFragment fragment, Runnable runnable, View view) {
    // "Don't show again" was ticked
    if (checkView.isSelected()) {
      SpUtils.getDefault().putBoolean("sp_key_shang_show_image_tip5_flag", true);
    }

    fragment.dismissSixTipDialog();
    runnable.run();
  }

  public static final void onSoftInputChangedStatic(ChartEditorFragment fragment, int height) {
    fragment.onSoftInputChanged(height);
  }

  /**
   * The back icon goes through the activity's own back handling, so it follows the same path as
   * the system back key when the host forwards that to this fragment.
   */
  public static final void handleToolbarClick(ChartEditorFragment fragment, View view) {
    fragment.getActivity();
    int id = view.getId();
    if (id == ViewIds.iv_back) {
      ComponentActivity activity = fragment.getActivity();
      if (activity != null) {
        activity.onBackPressed();
      }
    } else if (id == ViewIds.tv_insert_confirm) {
      fragment.onInsertConfirm();
    }
  }

  /**
   * Always sends confirmed true, because a cancelled tip never reaches this method.
   */
  public static final void acceptPreset(ChartEditorFragment fragment, String presetType) {
    fragment.sendPresetConfirmed(presetType, true);
  }

  /**
   * Reports the insert statistics event, then returns the page's chart data to the caller under
   * the content extra with RESULT_OK and finishes. It receives the activity captured before the
   * asynchronous request, not the fragment.
   */
  public static final void finishWithChartData(FragmentActivity activity, String chartData) {
    HashMap<String, String> params = new HashMap<>();
    String eventName = ResUtils.getString(StringIds.chart_insert);
    params.put("event_name", eventName);
    String eventDesc = ResUtils.getString(StringIds.chart_insert_desc);
    params.put("event_desc", eventDesc);
    StatsReporter.reportEvent("chart_insert", params);
    Intent intent = new Intent();
    intent.putExtra("content", chartData);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

  /**
   * For seriesIndex 2 and a confirmed delete, the page receives handler.confirmDeleteSeries with a
   * JSON object holding confirmed true and seriesIndex 2.
   */
  public static final void sendSeriesDeleteDecision(int seriesIndex, ChartEditorFragment fragment, Boolean confirmed) {
    fragment.sendDeleteSeries(JsonUtils.toJson(MapsKt.mapOf(TuplesKt.to("confirmed", confirmed), TuplesKt.to("seriesIndex", seriesIndex))));
  }

  /**
   * Clearing the field after dismissing leaves an empty slot for the next show method.
   */
  private final void dismissConfirmDialog() {
    Dialog dialog = this.confirmDialog;
    if (dialog != null) {
      dialog.dismiss();
    }

    this.confirmDialog = null;
  }

  private final void dismissPendingDialog() {
    Dialog dialog = this.pendingDialog;
    if (dialog != null) {
      dialog.dismiss();
    }

    this.pendingDialog = null;
  }

  /**
   * The result arrives asynchronously in cb, and every exit and insert decision in this class
   * waits on it.
   */
  public final void requestChartData(ValueCallback<String> cb) {
    callJsForResult("handler.getChartData()", cb);
  }

  /**
   * Shows the page-supplied message field as a toast.
   */
  public final void onDataLimitExceeded(String payload) {
    showToast(SafeJson.getStringOrNull(payload, "message"));
  }

  public final void markFinished() {
    if (finishedLoading) {
      return;
    }
    finishedLoading = true;
  }

  /**
   * The content is pasted in unquoted: content {"a":1} yields handler.setChartData({"a":1}).
   */
  public final void setChartData(String content) {
    String script = String.format("handler.setChartData(%s)", Arrays.copyOf(new Object[]{content}, 1));
    callJsSimple(script);
  }

  /**
   * Returns without calling the consumer when detached. If the tip6 flag was stored, the dialog is
   * skipped and the consumer gets false at once. The left button only dismisses, which leaves the
   * editor open; the right button goes through confirmCheckedTip.
   */
  public final void showExitDialog(Consumer<Boolean> consumer) {
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      return;
    }
    if (SpUtils.getDefault().getBoolean("sp_key_shang_show_image_tip6_flag")) {
      consumer.accept(Boolean.FALSE);
      return;
    }
    this.dismissConfirmDialog();
    CustomTipDialog dialog = new CustomTipDialog(activity, 0, 2, null);
    dialog.show();
    String content = getString(StringIds.exit_add_chart_tip);
    dialog.setContent(content, true);
    dialog.setTitleText(StringIds.str_exit_title);
    View buttonView = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn_2, null);
    CustomTipDialog.setCustomView(dialog, buttonView, false, false, 2, null);
    View checkView = buttonView.findViewById(ViewIds.ctiv_btn_check);
    View leftView = buttonView.findViewById(ViewIds.tv_left_text);
    View rightView = buttonView.findViewById(ViewIds.tv_right_text);
    View confirmView = (CustomWeightTextView) rightView;
    checkView.setOnClickListener(view -> toggleSelected(checkView, view));
    leftView.setOnClickListener(view -> cancelExitDialog(this, view));
    confirmView.setOnClickListener(view -> confirmCheckedTip(checkView, this, consumer, view));
    this.confirmDialog = dialog;
  }

  /**
   * Unlike the exit dialog, this one has no check box and no stored flag, so it shows every time.
   * The left button gives false and the right gives true, and both dismiss.
   */
  public final void showDeleteSeriesDialog(Consumer<Boolean> consumer) {
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      return;
    }
    this.dismissConfirmDialog();
    CustomTipDialog dialog = new CustomTipDialog(activity, 0, 2, null);
    dialog.show();
    String content = ResUtils.getString(StringIds.str_dialog_content_one);
    dialog.setContent(content, true);
    dialog.setTitleText(StringIds.str_dialog_title_one);
    View buttonView = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn, null);
    CustomTipDialog.setCustomView(dialog, buttonView, false, false, 2, null);
    View leftView = buttonView.findViewById(ViewIds.tv_left_text);
    View rightView = buttonView.findViewById(ViewIds.tv_right_text);
    CustomWeightTextView confirmView = (CustomWeightTextView) rightView;
    leftView.setOnClickListener(view -> cancelConfirmDialog(this, consumer, view));
    confirmView.setTextColorRes(ColorRes.color_primary_gray_333);
    confirmView.setOnClickListener(view -> acceptConfirmDialog(this, consumer, view));
    this.confirmDialog = dialog;
  }

  /**
   * Runs the action at once if the tip5 flag is stored. Otherwise it shows the tip with a check
   * box and runs the action only on confirm.
   */
  public final void showSixTipDialog(Runnable runnable) {
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      return;
    }
    if (SpUtils.getDefault().getBoolean("sp_key_shang_show_image_tip5_flag")) {
      runnable.run();
      return;
    }
    this.dismissSixTipDialog();
    CustomTipDialog dialog = new CustomTipDialog(activity, 0, 2, null);
    dialog.show();
    String content = getString(StringIds.str_dialog_content_six);
    dialog.setContent(content, true);
    dialog.setTitleText(StringIds.str_dialog_title_six);
    View buttonView = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn_2, null);
    CustomTipDialog.setCustomView(dialog, buttonView, false, false, 2, null);
    View checkView = buttonView.findViewById(ViewIds.ctiv_btn_check);
    View leftView = buttonView.findViewById(ViewIds.tv_left_text);
    View rightView = buttonView.findViewById(ViewIds.tv_right_text);
    View confirmView = (CustomWeightTextView) rightView;
    checkView.setOnClickListener(view -> toggleTipSelected(checkView, view));
    leftView.setOnClickListener(view -> cancelSixTipDialog(this, view));
    confirmView.setOnClickListener(view -> confirmSixTipDialog(checkView, this, runnable, view));
    this.tipDialog = dialog;
  }

  @Override
  public String getPageTag() {
    return "EChartEditorFragment";
  }

  @Override
  public boolean onBackPressed() {
    // Returning true consumes the press while the page data is fetched; the decision is made in
    // the callback.
    hideKeyboard(true);
    if (this.isEditorTag) {
      this.requestChartData(chartData -> finishIfUnchanged(this, chartData));
      return true;
    }
    // Second back press after the exit was confirmed lets the host handle it
    if (this.backPressAsked && this.exitConfirmed) {
      return false;
    }

    // Set before the asynchronous read, so the repeated press that handleBackPress triggers can
    // pass through.
    this.backPressAsked = true;
    this.requestChartData(chartData -> handleBackPress(this, chartData));
    return true;
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      return;
    }
    // Removed again in onDestroyView.
    KeyboardUtils.addSoftInputListener(activity, softInputListener);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Bundle arguments = getArguments();
    // Both arguments are optional. Missing arguments leave initialContent null and isEditorTag
    // false.
    initialContent = arguments != null ? arguments.getString("content") : null;

    Bundle tagBundle = getArguments();
    isEditorTag = Intrinsics.areEqual(tagBundle != null ? tagBundle.getString("tag_name") : null, "fragment_e_chart_editor_tag");

    pageConfig = getViewModelProvider().get(MineViewModel.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutRes.fragment_e_chart_editor_view, container, false);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // All three dialog slots are dismissed so none outlives the view, and the keyboard listener
    // added in onActivityCreated is removed from the window.
    this.dismissSixTipDialog();
    this.dismissConfirmDialog();
    this.dismissPendingDialog();

    Activity activity = this.getActivity();
    if (activity != null) {
      KeyboardUtils.removeSoftInputListener(activity.getWindow());
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupBaseViews(view);
    this.bindClickListeners(view.findViewById(ViewIds.iv_back), view.findViewById(ViewIds.tv_insert_confirm));
    View webContainer = view.findViewById(ViewIds.fl_e_chart_web);
    // The container must be a ViewGroup for AgentWeb to attach into it.
    this.initWebView((ViewGroup) webContainer);
  }

  public final void onPresetRequested(String payload) {
    // The preset type is passed back unchanged once the user confirms the tip.
    String presetType = SafeJson.getStringOrNull(payload, "presetType");
    this.showSixTipDialog(() -> acceptPreset(this, presetType));
  }

  public final void sendPresetConfirmed(String presetType, boolean confirmed) {
    // Null or empty types send nothing. Otherwise, a type of bar gives handler.confirmChartPreset
    // with a JSON object holding presetType bar and confirmed true.
    if (presetType != null && presetType.length() != 0) {
      Object[] args = new Object[1];
      Map map = new HashMap<>();
      map.put("presetType", presetType);
      map.put("confirmed", confirmed);
      args[0] = JsonUtils.toJson(map);
      String script = String.format("handler.confirmChartPreset(%s)", Arrays.copyOf(args, 1));
      callJsSimple(script);
    }
  }

  public final void sendDeleteSeries(String delete) {
    String script = String.format("handler.confirmDeleteSeries(%s)", Arrays.copyOf(new Object[]{delete}, 1));
    callJsSimple(script);
  }

  public final void onInsertConfirm() {
    // Input focus is cleared before the data is read.
    clearInputFocus();
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      return;
    }
    this.requestChartData(chartData -> finishWithChartData(activity, chartData));
  }

  public final void onSeriesDeleteRequested(String payload) {
    // The index read through getIntOrZero is captured in the callback, so the reply names the
    // series the page asked about.
    int seriesIndex = SafeJson.getIntOrZero(payload, "seriesIndex");
    this.showDeleteSeriesDialog(confirmed -> sendSeriesDeleteDecision(seriesIndex, this, confirmed));
  }

  public final void dismissSixTipDialog() {
    Dialog dialog = this.tipDialog;
    if (dialog != null) {
      dialog.dismiss();
    }

    this.tipDialog = null;
  }

  public static final class Companion {
    public Companion() {
    }
  }
}
