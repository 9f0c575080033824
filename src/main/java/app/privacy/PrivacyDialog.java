/*
 * A DialogFragment that shows agreement text with two buttons and reports the outcome through Task
 * callbacks. Callers set the message and listeners through the chained setters. onViewCreated
 * binds the text and the buttons, and onStart sizes the window. onDismiss runs the dismiss task
 * whichever way the dialog closed.
 */
package app.privacy;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.Task;

/**
 * Privacy agreement dialog (layout dialog_privacy_protocol_view): the agreement text with links,
 * an agree and a disagree button. It cannot be cancelled by back or an outside tap; the user has
 * to choose. Agree/disagree close the dialog and then run their task; the dismiss task runs on
 * every close.
 */
public class PrivacyDialog extends DialogFragment {
    public CharSequence message;
    public Task sureListener;
    public Task cancelListener;
    public Task dismissListener;

    public PrivacyDialog() {
    }

    public PrivacyDialog setMessage(CharSequence message) {
        this.message = message;
        // When the view already exists, the text is updated at once; otherwise onViewCreated binds
        // it later.
        View view = getView();
        if (view != null) {
            bindMessage(view);
        }
        return this;
    }

    public PrivacyDialog setSureListener(Task task) {
        this.sureListener = task;
        return this;
    }

    public PrivacyDialog setCancelListener(Task task) {
        this.cancelListener = task;
        return this;
    }

    public PrivacyDialog setDismissListener(Task task) {
        this.dismissListener = task;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps then do not close the dialog, which leaves the two buttons
        // as the way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Must happen before the dialog gets its content, which is why it is here rather than
            // in onStart.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(LayoutRes.dialog_privacy_protocol_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindMessage(view);
        View sure = view.findViewById(ViewIds.crvg_privacy_protocol_sure);
        if (sure != null) {
            sure.setOnClickListener(v -> {
                // Closes first and then runs the task. Closing also leads to onDismiss, so the
                // dismiss task fires as well.
                dismissDialog();
                if (sureListener != null) sureListener.execute();
            });
        }
        View cancel = view.findViewById(ViewIds.crvg_privacy_protocol_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                dismissDialog();
                if (cancelListener != null) cancelListener.execute();
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // A transparent window background lets only the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window is 85 percent of the screen width: 1080 pixels give 918.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindMessage(View view) {
        TextView content = view.findViewById(ViewIds.tv_privacy_protocol_content);
        if (content != null && message != null) {
            content.setText(message);
            // the agreement names are clickable spans
            content.setMovementMethod(LinkMovementMethod.getInstance());
            // No highlight colour shows while a link is pressed.
            content.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /** Closes the dialog if it is showing; safe after the state was saved. */
    public void dismissDialog() {
        // Skips the call when the fragment is not attached. dismissAllowingStateLoss also works
        // after onSaveInstanceState.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close: after agree, after disagree, or after any other dismissal.
        if (dismissListener != null) {
            dismissListener.execute();
        }
    }
}
