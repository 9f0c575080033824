/*
 * Hosts the ultra-HD tool page: a single go button starts processing and posts HDUltra actions
 * under the shared tool-click event key. startProcess shows a reused loading dialog, and that
 * dialog's cancel action posts CLICK_STOP. An Integer event switches the page into retry mode: it
 * dismisses the dialog and relabels the button, so the next go posts CLICK_RETRY instead of CLICK.
 * Retry mode is cleared only when the view is destroyed.
 */
package app.tools;

import tools.ToolFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.dialog.AiLoadingDialog;

import app.util2.DebouncedClickListener;

import kotlin.Pair;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.ultraplot.core.constants.pojo.HDUltra;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

import event.EventBus;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SecondHDUltraFragment extends ToolFragment {
    public static final Companion companion = new Companion(null);
    public final View.OnClickListener clickListener;
    public CustomWeightTextView goButton;
    /**
     * Set by showRetry and cleared in onDestroyView. startProcess reads it to choose between
     * CLICK_RETRY and CLICK.
     */
    public boolean isRetrying;
    /**
     * Built on the first startProcess call that has an activity, with the processing text and
     * cancel action, then reused.
     */
    public AiLoadingDialog loadingDialog;

    public SecondHDUltraFragment() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecondHDUltraFragment.onGoClick(SecondHDUltraFragment.this, view);
            }
        };
    }

    /**
     * Null views are skipped. Each remaining view gets its own debounced wrapper around the single
     * clickListener.
     */
    private final void bindClickListeners(View... views) {
        View.OnClickListener debounceClick;
        for (View view : views) {
            if (view != null) {
                debounceClick = DebouncedClickListener.Companion.wrap(this.clickListener);
                view.setOnClickListener(debounceClick);
            }
        }
    }

    private final void dismissDialog() {
        AiLoadingDialog aiLoadingDialog = this.loadingDialog;
        if (aiLoadingDialog != null && aiLoadingDialog.isShowing()) {
            aiLoadingDialog.dismiss();
        }
    }

    /**
     * Each HD action is sent as a ToolDataItem whose only field set after construction is hdUltra.
     * It is paired with the ultra HD icon id and delivered on the main thread.
     */
    public final void postHdUltraClick(HDUltra hDUltra) {
        ToolDataItem toolDataItem = new ToolDataItem(null, 0, false, 0, null, 0, 0.0f, null, 0, null, null, null, null, null, null, 0, 0, null, 0, 0, 0, 0, null, null, 0, null, false, null, false, null, false, false, null, null, null, null, null, 0, null, 0, 0, 0, 0, 0, 0, null, 0, false, -1, 65535, null);
        toolDataItem.hdUltra = hDUltra;
        EventBus.getInstance().post("event_tool_click", new Pair<>(DrawableIds.ic_tool_ultra_hd, toolDataItem), EventBus.EventThread.MAIN);
    }

    public final void setGoEnabled(boolean enabled) {
        CustomWeightTextView customWeightTextView = this.goButton;
        if (customWeightTextView != null) {
            customWeightTextView.setEnabled(enabled);
        }
    }

    /**
     * setUserClicked runs before the id check, so it is recorded even if the view's id differs.
     */
    public static final void onGoClick(SecondHDUltraFragment secondHDUltraFragment, View view) {
        secondHDUltraFragment.setUserClicked(true);
        if (view.getId() == ViewIds.cwtv_hd_go) {
            secondHDUltraFragment.startProcess();
        }
    }

    public static final void onLimitClick(SecondHDUltraFragment secondHDUltraFragment) {
        secondHDUltraFragment.handleLimitJump("生成受限跳转");
    }

    /**
     * Installed as the dialog's cancel action, so cancelling posts CLICK_STOP.
     */
    public static final void onCancelClick(SecondHDUltraFragment secondHDUltraFragment) {
        secondHDUltraFragment.postHdUltraClick(HDUltra.CLICK_STOP);
    }

    /**
     * Closes the dialog before relabelling the button. The button keeps whatever enabled state it
     * already had.
     */
    public final void showRetry() {
        dismissDialog();
        this.isRetrying = true;
        CustomWeightTextView customWeightTextView = this.goButton;
        if (customWeightTextView != null) {
            customWeightTextView.setText(StringIds.str_retry_process);
        }
    }

    /**
     * The button is disabled on entry and re-enabled only after the dialog is shown. With no
     * activity, it returns while still disabled and posts nothing.
     */
    private final void startProcess() {
        setGoEnabled(false);
        final SecondHDUltraFragment secondHDUltraFragment = this;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (this.loadingDialog == null) {
            // The processing text and the cancel action are attached only here, at creation. Later
            // runs reuse this dialog as built.
            AiLoadingDialog aiLoadingDialog = new AiLoadingDialog(activity, 0, 2, null)
                    .setTextRes(StringIds.str_ai_process_ing)
                    .setCancelListener(() -> onCancelClick(secondHDUltraFragment));
            this.loadingDialog = aiLoadingDialog;
        }
        AiLoadingDialog aiLoadingDialog2 = this.loadingDialog;
        if (aiLoadingDialog2 != null) {
            // The text is cleared on every start, including the first, right after creation.
            aiLoadingDialog2.setText("");
            if (!aiLoadingDialog2.isShowing()) {
                aiLoadingDialog2.show();
            }
        }
        setGoEnabled(true);
        // Example: after an Integer event, isRetrying is true, so this posts CLICK_RETRY. On a
        // fresh view it posts CLICK.
        postHdUltraClick(this.isRetrying ? HDUltra.CLICK_RETRY : HDUltra.CLICK);
    }

    @Override
    public String getPageTag() {
        return "SecondHDUltraFragment";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View inflate = inflater.inflate(LayoutRes.fragment_second_hd_ultra, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
        // Reset so that a recreated view starts with a plain CLICK instead of a retry.
        this.isRetrying = false;
    }

    @Override
    public void onEvent(Object obj) {
        AiLoadingDialog aiLoadingDialog;
        // Any Integer switches to retry mode, whatever its value. Booleans are ignored, and of the
        // strings only type_click and type_process act on the dialog.
        if (obj instanceof Integer) {
            showRetry();
        } else if (!(obj instanceof Boolean) && (obj instanceof String)) {
            if ("type_click".equals(obj)) {
                AiLoadingDialog aiLoadingDialog2 = this.loadingDialog;
                if (aiLoadingDialog2 != null) {
                    aiLoadingDialog2.setOpenVipListener(() -> onLimitClick(this));
                }
            } else if ("type_process".equals(obj)) {
                aiLoadingDialog = this.loadingDialog;
                if (aiLoadingDialog != null) {
                    aiLoadingDialog.setTextRes(StringIds.str_ai_process_ing);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View findViewById = view.findViewById(ViewIds.cwtv_hd_go);
        CustomWeightTextView customWeightTextView = (CustomWeightTextView) findViewById;
        this.goButton = customWeightTextView;
        if (customWeightTextView != null) {
            // The label is reset to the start text each time the view is created, replacing any
            // retry label left over.
            customWeightTextView.setText(StringIds.str_start_process);
        }
        View[] viewArr = {this.goButton};
        bindClickListeners(viewArr);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
