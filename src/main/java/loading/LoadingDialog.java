/*
 * Builds a titleless dialog in code, a translucent dark box with a spinner over a message line,
 * and wraps show and dismiss in checks on the activity's state. cancelable and setMessageText
 * return this, so setup can be chained before showDialog.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small centred loading dialog: a spinner and an optional message. showDialog/dismissDialog do
 * nothing once the activity is finishing.
 */
public final class LoadingDialog {
    public final Activity activity;
    public final Dialog dialog;
    public final TextView messageView;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        // Padding is 20dp converted to pixels; at density 2.0 that is 40 pixels per side.
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        // ARGB colour with alpha 0xCC: about 80% opaque black behind the spinner and text.
        root.setBackgroundColor(0xCC000000);
        root.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves the root's colour as the only visible box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside never close it; Back follows cancelable, whose framework default is
        // true.
        dialog.setCanceledOnTouchOutside(false);
    }

    /** Back closes the dialog when true. */
    public LoadingDialog cancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** Null or empty text hides the message line. */
    public LoadingDialog setMessageText(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        return this;
    }

    public void showDialog() {
        // Skipped for a finishing or destroyed activity and when the dialog is already showing, so
        // repeated calls leave one dialog on screen.
        if (activity.isFinishing() || activity.isDestroyed() || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public void dismissDialog() {
        // Only a dialog that is showing is dismissed, and not once the activity is destroyed.
        if (dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
