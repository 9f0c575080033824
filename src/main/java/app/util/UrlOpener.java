package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.AnimResources;
import app.res.StringIds;

import com.iflytek.ultraplot.core.constants.UrlBSHost;
import com.iflytek.ultraplot.core.constants.pojo.AppStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.util2.ToastType;
import app.util2.ToastUtils;
import logging.Logger2;

/**
 * Url跳转工具类
 */
public class UrlOpener {

    public static final String TAG = "o";

    /**
     * 尝试打开应用商店，全部失败时打开下载页
     * @param context 上下文对象
     * @param appStore 应用商店信息
     * @param detailId 详情ID
     */
    public static void openAppStore(Context context, AppStore appStore, String detailId) {
        openAppStoreWithCallback(context, appStore, detailId, null);
    }

    /**
     * 尝试打开应用商店（带结果回调）
     * @param context 上下文对象
     * @param appStore 应用商店信息
     * @param detailId 详情ID
     * @param callback 结果回调，参数表示是否成功打开
     */
    public static void openAppStoreWithCallback(Context context, AppStore appStore, String detailId, Consumer<Boolean> callback) {
        // 优先尝试使用指定的应用商店打开
        boolean success = openAppStoreUrl(context, appStore, detailId);
        // The market link is tried only when the store link failed; a null appStore counts as a
        // failure.
        if (!success) {
            // 如果指定商店无法打开，尝试使用市场链接
            success = openMarketUrl(context, detailId);
        }
        // With a callback, only the caller deals with failure and the download page is not opened;
        // without one, success ends quietly.
        if (callback != null) {
            callback.accept(success);
        } else if (!success) {
            // 所有方法都失败时，打开备用分享页面
            openUrl(context, UrlBSHost.URL_HOST + "/pages/share-download/index.html");
        }
    }

    /**
     * 打开指定应用商店的链接
     * @param context 上下文对象
     * @param appStore 应用商店信息
     * @param detailId 详情ID
     * @return 是否成功打开
     */
    public static boolean openAppStoreUrl(Context context, AppStore appStore, String detailId) {
        // Without store info there is no link to try; returning false lets the caller move on to
        // the market link.
        if (appStore == null) {
            return false;
        }
        String url = AppStore.getStoreUrl(appStore, detailId, false);
        return tryOpenUrl(context, url);
    }

    /**
     * 打开应用市场链接（使用market协议）
     * @param context 上下文对象
     * @param detailId 应用ID
     * @return 是否成功打开
     */
    public static boolean openMarketUrl(Context context, String detailId) {
        String marketUrl = "market://details?id=" + detailId;
        return tryOpenUrl(context, marketUrl);
    }

    /**
     * 尝试打开指定URL
     * @param context 上下文对象
     * @param url 要打开的URL
     * @return 是否成功打开
     */
    public static boolean tryOpenUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the start succeed from a non-Activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            // Checking for a resolving activity first turns a missing handler into false instead
            // of an ActivityNotFoundException; any other exception is logged and also gives false.
            if (!activities.isEmpty()) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Logger2.error(TAG,"Failed to open URL: " + url, e);
        }
        return false;
    }

    /**
     * 在浏览器中打开URL
     * @param context 上下文对象
     * @param url 要打开的URL
     */
    public static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Unlike tryOpenUrl, this adds CLEAR_TOP to NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (context.getPackageManager().queryIntentActivities(intent, 0).size()
                    > 0) {
                context.startActivity(intent);
            } else {
                // 若没有可用的浏览器，弹出选择框
                showBrowserChooser(context, url);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Failed to open URL: " + url, e);
            // Only failures in parsing or starting arrive here; showBrowserChooser catches its own
            // errors and shows its own toast.
            ToastUtils.showResource(StringIds.str_app_store_no_tip, ToastType.WARNING);
        }
    }

    /**
     * 显示浏览器选择器
     * @param context 上下文对象
     * @param url 要打开的URL
     */
    public static void showBrowserChooser(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent baseIntent = new Intent(Intent.ACTION_VIEW, uri);
            baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooserIntent = Intent.createChooser(baseIntent, "选择浏览器");
            // 获取所有可用的浏览器
            PackageManager pm = context.getPackageManager();
            List<Intent> browserIntents = new ArrayList<>();
            List<ResolveInfo> browsers = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0);
            for (ResolveInfo browser : browsers) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                browserIntent.setPackage(browser.activityInfo.packageName);
                browserIntents.add(browserIntent);
            }
            if (!browserIntents.isEmpty()) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        browserIntents.toArray(new Intent[0]));
            }
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            Logger2.error(TAG, "Failed to open chooser for URL: " + url, e);
            ToastUtils.showResource(StringIds.str_app_store_no_tip_two, ToastType.WARNING);
        }
    }

    /**
     * 开启事务并设置从左侧进入的转场动画
     * @param manager FragmentManager
     * @return FragmentTransaction
     */
    public static FragmentTransaction applyLeftSlideAnim(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        // On open, the enter and exit slide from the left side, and the pop animations reverse
        // them, mirroring applyRightSlideAnim.
        transaction.setCustomAnimations(AnimResources.enter_from_left, AnimResources.exit_from_right,
                AnimResources.enter_from_right, AnimResources.exit_from_left);
        return transaction;
    }

    /**
     * 开启事务并设置从右侧进入的转场动画
     * @param manager FragmentManager
     * @return FragmentTransaction
     */
    /** Transaction for opening a page over the current one: it slides in from the right. */
    public static FragmentTransaction beginTransaction(FragmentManager manager) {
        return applyRightSlideAnim(manager);
    }

    public static FragmentTransaction applyRightSlideAnim(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(AnimResources.enter_from_right, AnimResources.exit_from_left,
                AnimResources.enter_from_left, AnimResources.exit_from_right);
        return transaction;
    }

    /**
     * 带统一转场动画启动Activity
     */
    public static void startActivityWithAnim(Context context, Intent intent) {
        // Uses the same enter_from_right/exit_from_left pair as applyRightSlideAnim, so activities
        // open with the same motion as fragments.
        context.startActivity(intent,
                ActivityOptions.makeCustomAnimation(context, AnimResources.enter_from_right, AnimResources.exit_from_left).toBundle());
    }

    public static void startActivityClassWithAnim(Context context, Class<?> cls) {
        // Builds a plain explicit intent for cls with no extras or flags.
        context.startActivity(new Intent(context, cls),
                ActivityOptions.makeCustomAnimation(context, AnimResources.enter_from_right, AnimResources.exit_from_left).toBundle());
    }

    public static void startActivityForResultWithAnim(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode,
                ActivityOptions.makeCustomAnimation(activity, AnimResources.enter_from_right, AnimResources.exit_from_left).toBundle());
    }

    public static void startFragmentActivityForResultWithAnim(Fragment fragment, Intent intent, int requestCode) {
        // requireContext throws when the fragment is not attached, so call this only while it is
        // attached.
        fragment.startActivityForResult(intent, requestCode,
                ActivityOptions.makeCustomAnimation(fragment.requireContext(), AnimResources.enter_from_right, AnimResources.exit_from_left).toBundle());
    }
}
