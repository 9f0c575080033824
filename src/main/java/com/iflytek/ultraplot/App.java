/*
 * Application class that keeps process-wide state in static fields: region, login type, locale
 * cache, activity count and SDK flags. onCreate restores region and login type from shared
 * preferences, builds deviceId from the channel, runs the startup initializers and registers the
 * lifecycle listeners. Once privacy is agreed, it also loads the unique id and then the remote
 * user config. The config result flows into onSdkInitResult, which starts the third-party SDKs in
 * the CN region. An uncaught-exception handler installed in attachBaseContext reports the stack
 * trace and ends the process.
 */
package com.iflytek.ultraplot;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.res.StringIds;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;
import com.iflytek.ultraplot.core.constants.UrlBSHost;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserConfig;

import app.util.PrivacyAgreement;
import app.util.CommonUtils;
import app.util.StatsReporter;

import app.room.RoomUtils;

import app.http.HttpEngine;

import app.util2.ChannelInfo;
import app.util2.ResUtils;
import app.util2.SpUtils;

import app.state.AppContainer;

import base.DisposableUtils;

import startup.StartupInitializer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger2;
import logging.LogSwitch;

import kotlin.text.StringsKt;

public final class App extends Application {
    public static final Companion Companion = new Companion(null);
    /**
     * A second name for the same Companion object; both fields refer to one instance.
     */
    public static final Companion companion = Companion;
    /**
     * Assigned in onCreate. getAppInstance throws if it is read before then.
     */
    public static App instance;
    public static boolean sdkReady;
    /**
     * Set in onCreate to "channelId|channelName"; for example, channel id 12 and name "store" give
     * "12|store". getChannel returns the same string for the data collector.
     */
    public static String deviceId = "";
    /**
     * Filled by the first getLocaleMap call. From then on that same map is returned unchanged.
     */
    public static Map<String, String> localeInfo;
    public static String defaultRegion = "CN";
    public static String defaultLoginType = "mobile";
    /**
     * Volatile, so a write from the config callback is visible to readers on other threads. It
     * starts as the default "mobile" and is replaced in onCreate by the stored value.
     */
    public static volatile String loginType = App.defaultLoginType;
    /**
     * Holds "CN" until onCreate reads the stored region. isRegionCN compares against this exact
     * string.
     */
    public static volatile String region = "CN";
    /**
     * Set true once initAllSdks has run on the CN path of onSdkInitResult. UserConfigCallback
     * clears it outside CN and checks it before starting the SDKs again.
     */
    public static boolean douyinInitialized;
    /**
     * The number of started but not yet stopped activities. ActivityLifecycleListener maintains
     * it, and ComponentCallbacksListener resets it to 0 on TRIM_MEMORY_UI_HIDDEN.
     */
    public static int activityCount;
    public static boolean foreground;
    public static boolean firstRun = true;
    /**
     * Becomes true after the first onSdkInitResult; every later result takes the
     * already-initialized branch.
     */
    public static boolean initialized;

    public static final boolean getSdkReady() {
        return App.sdkReady;
    }

    public static final void setSdkReady(boolean sdkReady) {
        App.sdkReady = sdkReady;
    }

    public static final String getDeviceIdValue() {
        return App.deviceId;
    }

    public static final Map<String, String> getLocaleInfo() {
        return localeInfo;
    }

    public static final void setLocaleInfo(Map<String, String> localeInfo) {
        App.localeInfo = localeInfo;
    }

    public static final String getLoginType() {
        return loginType;
    }

    public static final void setLoginType(String loginType) {
        App.loginType = loginType;
    }

    public static final String getRegion() {
        return region;
    }

    public static final void setRegion(String region) {
        App.region = region;
    }

    public static final boolean getDouyinInitialized() {
        return douyinInitialized;
    }

    public static final void setDouyinInitialized(boolean douyinInitialized) {
        App.douyinInitialized = douyinInitialized;
    }

    public static final int getActivityCount() {
        return activityCount;
    }

    public static final void setActivityCount(int activityCount) {
        App.activityCount = activityCount;
    }

    public static final boolean getForeground() {
        return foreground;
    }

    public static final void setForeground(boolean foreground) {
        App.foreground = foreground;
    }

    public static final void setFirstRun(boolean firstRun) {
        App.firstRun = firstRun;
    }

    public static final boolean getInitialized() {
        return initialized;
    }

    public static final void setInitialized(boolean initialized) {
        App.initialized = initialized;
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        App app = this;
        // Installed before onCreate, so crashes during startup also reach handleUncaughtException.
        // It replaces any previous default handler, which is not called afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handleUncaughtException(app, thread, e));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance must be set first, because the later steps reach getAppInstance through
        // push, analytics and SDK init, and it throws while instance is unset.
        Companion.setInstance(this);
        SpUtils spUtils = SpUtils.getDefault();
        // A stored value wins over the default. On a first run, with nothing stored, login type is
        // "mobile" and region is "CN".
        String str2 = spUtils.getStringOrDefault("sp_key_login_type", defaultLoginType);
        Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
        loginType = str2;
        SpUtils spUtils2 = SpUtils.getDefault();
        String str3 = spUtils2.getStringOrDefault("sp_key_region_type", defaultRegion);
        Intrinsics.checkNotNullExpressionValue(str3, "getString(...)");
        region = str3;
        ChannelInfo channelInfo = ChannelInfo.builderHandler.getChannelInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(channelInfo.getChannelId());
        sb.append('|');
        sb.append(channelInfo.getChannelName());
        deviceId = sb.toString();
        StartupInitializer.init(this);
        AppContainer.instance.initialize();
        registerCallbacks();
        // Room and log setup run regardless of consent; only the network-backed config load below
        // is gated.
        App.Companion.initPushStatic(Companion);
        App.Companion.initAnalyticsStatic(Companion);
        // Without consent, neither the unique id nor the config is fetched here.
        // Companion.onPrivacyAgreed runs the same step later.
        if (PrivacyAgreement.isPrivacyAgreed()) {
            App.Companion.loadUserConfigOrUniqueId();
        }
    }

    /**
     * Renders the full trace, including causes, into a string by printing it through a PrintWriter
     * over a StringWriter.
     */
    public final String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        String stackTrace = writer.toString();
        printWriter.close();
        return stackTrace;
    }

    public static final void handleUncaughtException(App app, Thread thread, Throwable e) {
        Intrinsics.checkNotNullParameter(app, "this$0");
        Intrinsics.checkNotNullParameter(e, "e");
        String stackTrace = app.stackTraceToString(e);
        // The message is wrapped in a one-element Object array, so logMessage prints it in
        // brackets, e.g. "[An unexpected error occurred: ...]".
        App.Companion.logDebugStatic(Companion, new Object[]{"An unexpected error occurred: " + stackTrace});
        HashMap<String, String> hashMap = new HashMap<>();
        String str = ResUtils.getString(StringIds.str_event_default_uncaught_exception);
        Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        hashMap.put("event_name", str);
        // The event name comes from a localized string resource, and the description is the whole
        // stack trace text.
        hashMap.put("event_desc", stackTrace);
        StatsReporter.reportEvent("str_event_default_uncaught_exception", hashMap);
        // Any uncaught exception on any thread ends the process with status 0. The throw below is
        // never reached, because System.exit does not return normally.
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    public static final boolean isChinese() {
        // Goes through Companion.isChinese to hasLanguageConfig, so the answer is the same for
        // every locale.
        return App.Companion.isChinese();
    }

    public static final boolean isChineseLocale() {
        return App.Companion.isChineseLocale();
    }

    /** Name of the VIP entry the user last opened the VIP page from. */
    public static String vipSource;

    public static final void setVipSource(String vipSource) {
        App.vipSource = vipSource;
    }

    public static final String getVipSource() {
        return vipSource;
    }

    /**
     * GlobalViewModel calls this when the network is back (privacy agreed): the user config that a
     * start without network could not load is requested again, then onChecked runs on the main
     * thread.
     */
    public static final void checkNetwork(kotlin.jvm.functions.Function0<kotlin.Unit> onChecked) {
        // Takes the same path as at startup: it uses the stored unique id if it is non-empty, and
        // otherwise fetches an id first. onChecked is handed to runOnMainThread right after the
        // load starts, without waiting for the config Consumer.
        App.Companion.loadUserConfigOrUniqueId();
        com.iflytek.sdk.blankj.utils.BaseAppUtils.runOnMainThread(onChecked::invoke);
    }

    public static final boolean checkLanguage() {
        return App.Companion.hasLanguageConfig();
    }


    public static final void trackVipPurchase(String vipPropertyName) {
        // Null or empty names report nothing; that check happens inside trackVipPurchaseEvent.
        App.Companion.trackVipPurchaseEvent(vipPropertyName);
    }

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $defaultConstructorMarker) {
            this();
        }

        public final String getDeviceId() {
            return App.deviceId;
        }

        /** Where the last points page was opened from ("from" of H5Activity.start). */
        private static String pointFrom;

        public final void setPointFrom(String from) {
            pointFrom = from;
        }

        public final String getPointFrom() {
            return pointFrom;
        }

        public final String getRegionValue() {
            return App.getRegion();
        }

        public final String getLoginTypeValue() {
            return App.getLoginType();
        }

        /**
         * Updates memory first and then persists the value, so onCreate reads it back on the next
         * start.
         */
        public final void saveLoginType(String loginType) {
            Intrinsics.checkNotNullParameter(loginType, "loginType");
            App.setLoginType(loginType);
            SpUtils.getDefault().putString("sp_key_login_type", loginType);
        }

        public final void saveRegionType(String regionType) {
            Intrinsics.checkNotNullParameter(regionType, "regionType");
            App.setRegion(regionType);
            SpUtils.getDefault().putString("sp_key_region_type", regionType);
        }

        public final String getUniqueId() {
            // The Intrinsics check throws if SpUtils returns null. An empty string means no id is
            // stored yet, which loadUserConfigOrUniqueId treats as the signal to fetch one.
            String uniqueId = SpUtils.getDefault().getString("sp_key_unique_id");
            Intrinsics.checkNotNullExpressionValue(uniqueId, "getString(...)");
            return uniqueId;
        }

        public final void markSdkReady() {
            // Idempotent: once true, the flag is left as it is.
            if (App.getSdkReady()) {
                return;
            }
            App.setSdkReady(true);
        }

        public final void initSdkIfNeeded() {
            markSdkReady();
        }

        public static final void initAllSdksStatic(Companion companion) {
            companion.initAllSdks();
        }

        /**
         * sdkReady is set only after the three init calls return, so an exception in any of them
         * leaves it false.
         */
        public final void initAllSdks() {
            initDataCollector();
            initOneKeyLogin();
            initDouyinSdk();
            initSdkIfNeeded();
        }

        public final void initOneKeyLogin() {
            // The login SDK's debug output follows the app log switch, which initAnalytics may
            // force on for test hosts at startup.
            boolean isDebug = LogSwitch.isLogOpen();
            OneKeyLoginManager.getInstance().setDebug(isDebug);
            OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
            manager.getMaEnable(false);
            // The init result arrives at onOneKeyLoginInit, which only logs the code and result
            // text; no retry follows a failure.
            manager.init(getAppInstance(), "YOUR_SHANYAN_APP_ID", (code, result) -> onOneKeyLoginInit(code, result));
        }

        public static final void onOneKeyLoginInit(int code, String result) {
            Intrinsics.checkNotNullParameter(result, "result");
            App.Companion.logMessage("OneKeyLoginManager", "init\uff1a code==" + code + "   result==" + result);
        }

        public final void initDouyinSdk() {
            // The config uses the application context, the OkHttp network adapter and the Picasso
            // image adapter, with automatic tracking on.
            DouYinOpenApiFactory.initConfig(new DouYinOpenSDKConfig.Builder().context(getAppInstance()).clientKey("YOUR_DOUYIN_CLIENT_KEY").networkService(new OpenNetworkOkHttpServiceImpl()).imageService(new PicassoOpenImageServiceImpl()).autoStartTracker(true).build());
        }

        public final void initDataCollector() {
            IFlyCollector.setDebugMode(LogSwitch.isLogOpen());
            IFlyCollector.Config config = new IFlyCollector.Config();
            config.setAppId("YOUR_IFLY_COLLECTOR_APP_ID");
            config.setAutoPage(true);
            // The channel is deviceId ("channelId|channelName"), so this must run after onCreate
            // has built it.
            config.setChannel(getChannel());
            config.setCatchBlock(true);
            config.setBlockThreshold(5000L);
            config.setCatchUncaughtException(true);
            config.setCatchNativeCrash(true);
            config.setMaxCacheSize(3);
            config.setBackgroundMode(false);
            IFlyCollector.init(getAppInstance(), config);
            // User info is bound right after the collector starts. onSdkInitResult binds it again
            // on later CN results.
            StatsReporter.INSTANCE.bindUserInfo();
        }

        public static final void initPushStatic(Companion companion) {
            companion.initPushSdk();
        }

        public final void initPushSdk() {
            RoomUtils.init(getAppInstance());
        }

        public static final void logDebugStatic(Companion companion, Object... msg) {
            companion.logMessage(msg);
        }

        public final void logMessage(Object... msg) {
            // Arrays.toString renders the varargs in brackets with comma separators; for example,
            // ("a", "b") becomes "[a, b]".
            String logStr = Arrays.toString(msg);
            Intrinsics.checkNotNullExpressionValue(logStr, "toString(this)");
            Logger2.i("APP", logStr);
        }

        /**
         * On the first result, CN starts the SDKs whatever success is. On later results, CN
         * rebinds user info and runs initAllSdks again only on success. For example, in region CN,
         * a first call with false starts the SDKs and sets douyinInitialized and initialized. A
         * second call with false only binds user info, and a third call with true binds and then
         * starts the SDKs again. Outside CN, only initialized is set.
         */
        public final void onSdkInitResult(boolean success) {
            boolean isCN = isRegionCN();
            if (App.getInitialized()) {
                if (isCN) {
                    StatsReporter.INSTANCE.bindUserInfo();
                }
                if (!success) {
                    return;
                }
            }
            if (isCN) {
                initAllSdks();
                App.setDouyinInitialized(true);
            }
            App.setInitialized(true);
        }

        public static final void initAnalyticsStatic(Companion companion) {
            companion.initAnalytics();
        }

        public static final void reportForegroundStatic(Companion companion) {
            companion.reportAppForeground();
        }

        public final void initAnalytics() {
            // A host containing "dev" or "test" forces logging on; otherwise LogSwitch keeps its
            // previous setting.
            if (isTestEnv()) {
                LogSwitch.setLogOpen(true);
            }
            // Enabled is set from isLogOpen after the possible override, so test hosts always log.
            LogSwitch.setEnabled(LogSwitch.isLogOpen());
            LogSwitch.initLogger(getAppInstance(), "com.iflytek.ultraplot");
        }

        public final void resetFirstRun() {
            App.setFirstRun(false);
        }

        public final void reportAppForeground() {
            // Runs on each background-to-foreground transition reported by
            // ActivityLifecycleListener.
            HttpEngine.evictAll("app_foreground");
        }

        public static final void onUserConfigLoaded(Boolean success) {
            // The boxed result must be non-null; a null Boolean throws here before onSdkInitResult
            // runs.
            Intrinsics.checkNotNullParameter(success, "success");
            App.Companion.onSdkInitResult(success);
        }

        public static final void onUniqueIdLoaded(String uniqueId) {
            // The fetched id is stored before the config request, so the next call takes the
            // stored-id path. An empty id is stored as is, and the next call fetches again.
            SpUtils.getDefault().putString("sp_key_unique_id", uniqueId);
            App.Companion.loadUserConfig(success -> onNewUserConfigLoaded(success));
        }

        public final void loadUserConfigOrUniqueId() {
            String str = getUniqueId();
            // Both branches end in onSdkInitResult: directly when an id is stored, or through
            // fetchOaid, onUniqueIdLoaded and a config request when none is.
            if (str.length() > 0) {
                loadUserConfig(success -> onUserConfigLoaded(success));
            } else {
                CommonUtils.fetchOaid(uniqueId -> onUniqueIdLoaded(uniqueId));
            }
        }

        public static final void onNewUserConfigLoaded(Boolean success) {
            Intrinsics.checkNotNullParameter(success, "success");
            App.Companion.onSdkInitResult(success);
        }

        public final void loadUserConfig(Consumer<Boolean> consumer) {
            String url = UrlBSConstant.URL_I18N_CONFIG_BASE;
            Intrinsics.checkNotNullExpressionValue(url, "URL_I18N_CONFIG_BASE");
            // UserConfigCallback calls the consumer from onFinish with whether onSuccess saw a
            // successful response; DisposableUtils.scheduler supplies the threading.
            HttpEngine.requestBaseDto(url, DtoResUserConfig.class).compose(DisposableUtils.scheduler()).subscribe(new UserConfigCallback(consumer));
        }

        public final void trackVipPurchaseEvent(String vipPropertyName) {
            // A null or empty name reports nothing. Otherwise the event carries localized name and
            // description strings, with the given name as its property.
            if (vipPropertyName == null || vipPropertyName.length() == 0) {
                return;
            }
            HashMap<String, String> event = new HashMap<>();
            String str = ResUtils.getString(StringIds.VIP_purchase);
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
            event.put("event_name", str);
            String str2 = ResUtils.getString(StringIds.VIP_purchase_desc);
            Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
            event.put("event_desc", str2);
            event.put("event_property", vipPropertyName);
            StatsReporter.reportEvent("VIP_purchase", event);
        }

        /** Purchase started from the payment page (VIP1 url); reported as the VIP purchase event. */
        public final void trackVip1Purchase(String source) {
            trackVipPurchaseEvent(source);
        }

        /** Purchase started from the membership page (VIP2 url); reported as the partner purchase event. */
        public final void trackVip2Purchase(String source) {
            trackPartnerPurchase(source);
        }

        public final void trackPartnerPurchase(String placeName) {
            if (placeName == null || placeName.length() == 0) {
                return;
            }
            HashMap<String, String> event = new HashMap<>();
            String str = ResUtils.getString(StringIds.partner_purchase);
            event.put("event_name", str);
            String str2 = ResUtils.getString(StringIds.partner_purchase_desc);
            event.put("event_desc", str2);
            event.put("event_property", placeName);
            StatsReporter.reportEvent("partner_purchase", event);
        }

        public final void trackPointsPurchase(String pointsName) {
            if (pointsName == null || pointsName.length() == 0) {
                return;
            }
            HashMap<String, String> event = new HashMap<>();
            String str = ResUtils.getString(StringIds.points_purchase);
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
            event.put("event_name", str);
            String str2 = ResUtils.getString(StringIds.points_purchase_desc);
            Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
            event.put("event_desc", str2);
            event.put("event_property", pointsName);
            StatsReporter.reportEvent("points_purchase", event);
        }

        public final String getChannel() {
            return App.deviceId;
        }

        public final boolean isTestEnv() {
            String urlHost = UrlBSHost.URL_HOST;
            Intrinsics.checkNotNull(urlHost);
            // Case-sensitive substring test: a host like "my-dev-host" matches, while one
            // containing only "DEV" does not.
            return StringsKt.contains((CharSequence) urlHost, (CharSequence) "dev", false) || StringsKt.contains((CharSequence) urlHost, (CharSequence) "test", false);
        }

        public final boolean hasLanguageConfig() {
            Map<String, String> localeMap = getLocaleMap();
            String str = localeMap.get("language");
            // Every language is accepted; the lookup only fills the locale cache.
            return true;
        }

        /** The Chinese-language variant (watermark and art choice); same answer as hasLanguageConfig. */
        public final boolean isChinese() {
            return hasLanguageConfig();
        }

        /** Short names (6 characters) go with the Chinese variant. */
        public final boolean isShortNameMode() {
            return hasLanguageConfig();
        }

        /**
         * Builds the map from Locale.getDefault once, keyed language, country, displayName,
         * displayLanguage, displayCountry, fullLocale, iso3Language and variant. It caches the map
         * in App.localeInfo, and any non-null cached map is returned without looking at the
         * current locale.
         */
        public final Map<String, String> getLocaleMap() {
            if (App.getLocaleInfo() != null) {
                Map<String, String> localeMap = App.getLocaleInfo();
                Intrinsics.checkNotNull(localeMap);
                return localeMap;
            }
            Locale locale = Locale.getDefault();
            if (App.getLocaleInfo() != null) {
                Map<String, String> localeMap = App.getLocaleInfo();
                Intrinsics.checkNotNull(localeMap);
                if (Intrinsics.areEqual(localeMap.get("country"), locale.getCountry())) {
                    Map<String, String> cached = App.getLocaleInfo();
                    Intrinsics.checkNotNull(cached);
                    return cached;
                }
            }
            // getISO3Language throws MissingResourceException when the language has no
            // three-letter code. That exception propagates out of getLocaleMap, and nothing is
            // cached.
            Map<String, String> map = MapsKt.mapOf(TuplesKt.to("language", locale.getLanguage()), TuplesKt.to("country", locale.getCountry()),
                    TuplesKt.to("displayName", locale.getDisplayName()),
                    TuplesKt.to("displayLanguage", locale.getDisplayLanguage()),
                    TuplesKt.to("displayCountry", locale.getDisplayCountry()), TuplesKt.to("fullLocale", locale.toString()),
                    TuplesKt.to("iso3Language", locale.getISO3Language()), TuplesKt.to("variant", locale.getVariant()));
            App.setLocaleInfo(map);
            return map;
        }

        public final boolean isChineseLocale() {
            return isChinese();
        }

        public final boolean isOverseasRegion() {
            // Anything other than the exact region "CN" counts as overseas; isInternational gives
            // the same answer.
            return !isRegionCN();
        }

        public final boolean isInternational() {
            return !isRegionCN();
        }

        public final App getInstance() {
            return getAppInstance();
        }

        public final Context getContext() {
            return getAppInstance();
        }

        public final void showToast(String message) {
            app.util2.ToastUtils.show(message, app.util2.ToastType.INFO);
        }

        /** The WeChat group QR row is offered to CN users only. */
        public final boolean shouldShowQr() {
            return isRegionCN();
        }

        /** The purchase actions of the VIP dialog are offered in the CN region, where payment runs. */
        public final boolean isVipEntryEnabled() {
            return isRegionCN();
        }

        public final boolean isSdkReady() {
            return App.getSdkReady();
        }

        /** After consent the steps skipped in onCreate run: unique id, then the user config request. */
        public final void onPrivacyAgreed() {
            loadUserConfigOrUniqueId();
        }

        public final String getLanguage() {
            // Read from the cached locale map, so this stays the language seen on the first
            // lookup.
            return getLocaleMap().get("language");
        }

        public final boolean isEmailLogin() {
            // Requires an exact match with "email"; every other value, including the default
            // "mobile", counts as not email.
            return Intrinsics.areEqual(App.getLoginType(), "email");
        }

        public final boolean isRegionCN() {
            // Exact, case-sensitive comparison, so a stored "cn" counts as outside CN.
            return Intrinsics.areEqual(App.getRegion(), "CN");
        }

        /**
         * Before onCreate sets the instance, this throws UninitializedPropertyAccessException; the
         * null return after it is never reached.
         */
        public final App getAppInstance() {
            App app = App.instance;
            if (app != null) {
                return app;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mInstance");
            return null;
        }

        public final void setInstance(App app) {
            Intrinsics.checkNotNullParameter(app, "<set-?>");
            App.instance = app;
        }
    }

    public final void registerCallbacks() {
        // Each listener is created once here and writes to App's shared activity count and
        // foreground flag.
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        registerComponentCallbacks(new ComponentCallbacksListener());
    }
}
