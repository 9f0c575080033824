/*
 * Shows short toasts built from one custom layout holding a message and a type icon. show and
 * showResource hand the work to runOnMainThread, and there showToast cancels earlier toasts,
 * lazily creates the shared Toast, fills in text and icon and shows it near the top of the screen.
 * The single static toast is reused for every message after the first.
 */
package app.util2;

import android.app.Application;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.iflytek.ultraplot.R;

/**
 * 提示
 */
public final class ToastUtils {

    /**
     * Instance methods are reached through this one object.
     */
    public static final ToastUtils instance = new ToastUtils();


    public static void showResource(@StringRes int resId, @NonNull ToastType toastType) {
        String message = ResUtils.getString(resId);
        show(message, toastType);
    }

    public static void show(String message, @NonNull ToastType toastType) {
        // Building and showing happen inside this Runnable, passed to
        // BaseAppUtils.runOnMainThread, not directly on the calling thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.showToast(message, toastType);
            }
        });
    }

    public void runOnUiThread(Runnable runnable) {
        com.iflytek.sdk.blankj.utils.BaseAppUtils.runOnMainThread(runnable);
    }

    public static Toast toast;

    public static Toast lastToast;

    public static Toast cachedToast;

    public void createToast() {
        // Built only once; later calls reuse the same Toast and inflated view, whose text and icon
        // each new message overwrites.
        if (toast == null) {
            Application application = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext();
            toast = new Toast(application);
            View view = LayoutInflater.from(application).inflate(R.layout.layout_toast_view, null);
            if (toast != null) {
                toast.setView(view);
            }
        }
    }

    public void setIcon(Toast toast, ToastType toastType) {
        if (toast == null) {
            return;
        }
        View view = toast.getView();
        ImageView imageView = null;
        if (view != null) {
            imageView = view.findViewById(R.id.icon);
        }
        // The info icon is the default for any type other than SUCCESS, WARNING and ERROR.
        int drawable = R.drawable.ic_toast_info;
        switch (toastType) {
            case SUCCESS:
                drawable = R.drawable.ic_toast_success;
                break;
            case WARNING:
                drawable = R.drawable.ic_toast_warn;
                break;
            case ERROR:
                drawable = R.drawable.ic_toast_error;
                break;
        }
        if (imageView != null) {
            imageView.setImageResource(drawable);
        }
    }

    public void setMessage(Toast toast, String message) {
        if (toast == null) {
            return;
        }
        View view = toast.getView();
        TextView textView = null;
        if (view != null) {
            textView = view.findViewById(R.id.message);
        }
        // If the layout has no message view, the text goes through Toast.setText instead.
        if (textView != null) {
            textView.setText(message);
        } else {
            toast.setText(message);
        }

    }

    public void showToast(String message, ToastType toastType) {
        // Null or empty messages show nothing and leave any visible toast in place.
        if (message == null || message.length() == 0) {
            return;
        }
        if (lastToast != null) {
            lastToast.cancel();
        }
        if (cachedToast != null) {
            cachedToast.cancel();
        }
        createToast();
        setMessage(toast, message);
        setIcon(toast, toastType);

        if (toast != null) {
            toast.setDuration(Toast.LENGTH_SHORT);
            // Placed at the top edge, centered horizontally, with no offset.
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
