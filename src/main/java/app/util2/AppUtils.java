/*
 * Builds AppInfo snapshots of installed packages from the PackageManager reached through
 * UtilsBridge's application context. getAppInfo looks a package up and passes the PackageInfo to
 * createAppInfo, which copies version, label, icon, APK path, SDK levels and the system flag into
 * an AppInfo. The current app's snapshot is computed once through AppInfoHolder and then reused.
 * Failures along the way give null rather than an exception.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

/**
 * <pre>
 *     desc  : 获取APP相关信息的工具类
 * </pre>
 */
public  class AppUtils {

    /**
     * Plain data holder whose public fields are all set by the constructor; nothing is validated,
     * so label, path and icon may be empty or null.
     */
    @Keep
    public static class AppInfo {

        public String versionName;
        public int versionCode;
        public String packageName;
        public String appName;
        public Drawable icon;
        public String packagePath; // APK路径
        public int minSdkVersion;
        public int targetSdkVersion;
        public boolean isSystem;

        public AppInfo(String packageName, String appName, Drawable icon, String packagePath,
                       String versionName, int versionCode, int minSdkVersion,
                       int targetSdkVersion, boolean isSystem) {
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.packageName = packageName;
            this.appName = appName;
            this.icon = icon;
            this.packagePath = packagePath;
            this.minSdkVersion = minSdkVersion;
            this.targetSdkVersion = targetSdkVersion;
            this.isSystem = isSystem;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", packageName='" + packageName + '\'' +
                    ", name='" + appName + '\'' +
                    ", icon=" + icon +
                    ", packagePath='" + packagePath + '\'' +
                    ", minSdkVersion=" + minSdkVersion +
                    ", targetSdkVersion=" + targetSdkVersion +
                    ", isSystem=" + isSystem +
                    '}';
        }
    }

    /**
     * 获取当前App的应用信息
     */
    public static AppInfo getCurrentAppInfo() {
        // The first call triggers AppInfoHolder's class initialization; later calls return that
        // same object, even when the first lookup produced null.
        return AppInfoHolder.getAppInfo();
    }

    /**
     * 懒加载单例
     */
    public static class AppInfoHolder {
        /**
         * Assigned when the JVM first initializes AppInfoHolder, so the lookup runs once, lazily,
         * and a null result stays null for the life of the process.
         */
        public static final AppInfo appInfo = AppUtils.getAppInfo(getPackageName2());

        public static AppInfo getAppInfo() {
            return appInfo;
        }
    }

    /**
     * 获取其它App应用信息
     */
    public static AppInfo getAppInfo(String packageName) {
        // Any exception, such as an unknown package name, is swallowed and reported as null, as is
        // a missing PackageManager.
        try {
            PackageManager pm = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext().getPackageManager();
            if (pm == null) return null;
            // Flags 0 ask only for the basic PackageInfo, without activities, permissions or
            // meta-data.
            @SuppressLint({"NewApi", "LocalSuppress"}) PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return createAppInfo(pm, pi);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName2() {
        String packageName = com.iflytek.sdk.blankj.utils.UtilsBridge.getAppContext().getPackageName();
        if (EditTextUtils.isEmpty(packageName)) return "";
        return packageName;
    }

    /**
     * 创建 AppInfo 对象
     */
    public static AppInfo createAppInfo(PackageManager pm, PackageInfo pi) {
        if (null == pi) return null;
        String versionName = pi.versionName;
        int versionCode = pi.versionCode;
        String packageName = pi.packageName;
        ApplicationInfo ai = pi.applicationInfo;
        if (null == ai) { // 通常不会为 null ，这里仅做个保护
            // The fallback keeps version and package name but uses an empty label and path, no
            // icon, -1 for both SDK levels and false for isSystem.
            return new AppInfo(packageName, "", null, "", versionName, versionCode, -1, -1, false);
        }
        String name = ai.loadLabel(pm).toString();
        Drawable icon = ai.loadIcon(pm);
        String packagePath = ai.sourceDir;
        int minSdkVersion = ai.minSdkVersion;
        int targetSdkVersion = ai.targetSdkVersion;
        // Bit test on the flags word: flags 0x81 masked with FLAG_SYSTEM (0x1) is nonzero, so a
        // system app; flags 0x80 gives 0, so not.
        boolean isSystem = (ApplicationInfo.FLAG_SYSTEM & ai.flags) != 0;
        return new AppInfo(packageName, name, icon, packagePath,
                versionName, versionCode, minSdkVersion, targetSdkVersion, isSystem);
    }
}
