/*
 * Public entry point of the collector. init copies the Config into the global CollectorConfig and
 * Collector settings. It then starts DataProcessor and a session, turns on activity tracking, and
 * installs crash and stall capture if the Config asks for them. onEvent and bindUser hand entities
 * to the DataProcessor singleton and work only after a successful init, guarded by the volatile
 * sInitialized flag. The settings are copied before the enable check, and the tracking starts only
 * after it passes.
 */
package com.iflytek.idata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.collector.common.Collector;
import com.iflytek.collector.common.util.Logger;
import com.iflytek.idata.block.BlockDetecter;
import com.iflytek.idata.block.BlockMonitor;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.nativecrash.NativeCrashHandler;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.idata.util.FucUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Entry of the data collector: init with a Config, custom events, user binding. Events are stored
 * by DataProcessor's tasks and uploaded through Collector to CollectConfig.DEST_URL.
 */
public class IFlyCollector {
    private static final String TAG = "Collector";
    /**
     * Set only after the enable check passes. It is volatile so that onEvent and bindUser on other
     * threads see it without locking.
     */
    private static volatile boolean sInitialized;

    /**
     * Switches debug mode: logs on and data sent as test data.
     */
    public static void setDebugMode(boolean debug) {
        // Sets both the idata flag and the common Collector's own debug mode, which are kept
        // separately.
        CollectorConfig.DEBUG_MODE = debug;
        Collector.enableDebugMode(debug);
    }

    /**
     * Starts the collector once: applies the config, starts the data processor and a session,
     * follows activity resume/pause and installs the chosen crash and block capture.
     */
    public static synchronized void init(Context context, Config config) {
        // After a successful init, later calls return at once and their Config is ignored. A null
        // context does nothing and leaves the collector uninitialised.
        if (sInitialized || context == null) {
            return;
        }
        if (config == null) {
            config = new Config();
        }
        // Falls back to the given context when there is no application context. Only an
        // Application receives the lifecycle callbacks below.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The start time is recorded even when the collector turns out to be disabled.
        CollectorConfig.APP_START_TIME = System.currentTimeMillis();
        CollectorConfig.IS_AUTO_PAGE_MODE = config.autoPage;
        CollectorConfig.BACKGROUND_STATIC_ENABLE = config.backgroundMode;
        CollectorConfig.IS_CATCHNATIVE = config.catchNativeCrash;
        Collector.setAppId(config.appId);
        Collector.setChannel(config.channel);
        // 0 or a negative size keeps the Collector's existing cache size.
        if (config.maxCacheSize > 0) {
            Collector.setCacheSize(config.maxCacheSize);
        }
        // The settings above are applied even when the collector is disabled. sInitialized stays
        // false, so later onEvent and bindUser calls are dropped, and a later init runs through
        // again.
        if (!CollectorConfig.IS_ENABLE) {
            Logger.w(TAG, "collector is disabled");
            return;
        }
        sInitialized = true;

        // Runs before processor.init, so events left open by the previous process are already in
        // the event cache when the processor starts.
        DataStorage.restoreTempEvents(appContext);
        final DataProcessor processor = DataProcessor.getDataProcessor();
        processor.init(appContext);
        // The session starts with the collector; activities continue it through the callbacks.
        processor.resumeProcess(appContext);

        // With a context that is not an Application, no callbacks are registered, and only the
        // resumeProcess call above feeds the session.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityCallbacks());
        }
        if (config.catchUncaughtException) {
            // Wraps the handler present at this moment so that it still runs after the crash is
            // recorded.
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(appContext, Thread.getDefaultUncaughtExceptionHandler()));
        }
        if (config.catchNativeCrash) {
            new NativeCrashHandler(appContext).start();
        }
        if (config.catchBlock) {
            // The threshold is passed as given; this code does not enforce the 5000 to 20000 range
            // stated on the setter.
            BlockMonitor.getInstance(appContext).setBlockTime(config.blockThreshold);
            // Frame callbacks need the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BlockDetecter.start(appContext);
                }
            });
        }
        Logger.i(TAG, "collector init, appid=" + config.appId + ", channel=" + config.channel);
    }

    /**
     * Reports a custom event; ids in the real-time list are sent at once. Before init the event
     * is dropped.
     */
    public static void onEvent(EventInfo eventInfo) {
        // A null eventInfo also takes this branch and logs the same before-init warning.
        if (!sInitialized || eventInfo == null) {
            Logger.w(TAG, "onEvent called before init");
            return;
        }
        DataProcessor processor = DataProcessor.getDataProcessor();
        processor.eventProcess(new EventEntity(eventInfo), EventEntity.TYPE_CUSTOM);
        // With a null list, no event triggers an immediate send; every event waits for the regular
        // upload.
        if (CollectorConfig.REALTIME_EVENT_LIST != null
                && CollectorConfig.REALTIME_EVENT_LIST.contains(eventInfo.getEventId())) {
            processor.send();
        }
    }

    /**
     * Binds later events to the user and records a login event carrying the user's values.
     */
    public static void bindUser(String uid, Map<String, String> userInfo) {
        // An empty uid is ignored. A null userInfo is allowed and just leaves udMap null.
        if (!sInitialized || TextUtils.isEmpty(uid)) {
            return;
        }
        // These statics last for the rest of the process. Errors recorded later carry this uid
        // through JsonHelper.errorToJson, which reads BIND and CurrentUid.
        CollectorConfig.CurrentUid = uid;
        CollectorConfig.BIND = true;
        Collector.setUSERID(uid);
        EventEntity login = new EventEntity(EventEntity.TYPE_BIND_USER_ID);
        login.uid = uid;
        login.udMap = userInfo;
        DataProcessor.getDataProcessor().eventProcess(login, EventEntity.TYPE_ACCOUNT);
    }

    /**
     * Settings of IFlyCollector.init.
     */
    public static class Config {
        /**
         * Every field starts at its Java default except blockThreshold. So a plain new Config()
         * enables no capture and keeps the existing cache size.
         */
        private String appId;
        private String channel;
        private boolean autoPage;
        private boolean catchBlock;
        private long blockThreshold = 5000L;
        private boolean catchUncaughtException;
        private boolean catchNativeCrash;
        private int maxCacheSize;
        private boolean backgroundMode;

        public Config() {
        }

        /**
         * Each setter returns this, so the settings can be chained before being passed to init.
         */
        public Config setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Config setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /** Page events from activity resume/pause. */
        public Config setAutoPage(boolean autoPage) {
            this.autoPage = autoPage;
            return this;
        }

        /** Main-thread stalls are recorded as "block" errors. */
        public Config setCatchBlock(boolean catchBlock) {
            this.catchBlock = catchBlock;
            return this;
        }

        /** Stall length in ms (5000 to 20000) that counts as a block. */
        public Config setBlockThreshold(long blockThreshold) {
            this.blockThreshold = blockThreshold;
            return this;
        }

        public Config setCatchUncaughtException(boolean catchUncaughtException) {
            this.catchUncaughtException = catchUncaughtException;
            return this;
        }

        public Config setCatchNativeCrash(boolean catchNativeCrash) {
            this.catchNativeCrash = catchNativeCrash;
            return this;
        }

        /** Upload cache size in MB. */
        public Config setMaxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        /** Count background time as use time. */
        public Config setBackgroundMode(boolean backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }
    }

    /**
     * A custom event: id plus optional values.
     */
    public static class EventInfo {
        /**
         * Only eventId and udMap can be set in this class, so extension, moduleId, objectId and
         * duration stay null or 0.
         */
        private String eventId;
        private String extension;
        private String moduleId;
        private String objectId;
        private long duration;
        private Map<String, String> udMap;

        public EventInfo(String eventId) {
            this.eventId = eventId;
        }

        public String getEventId() {
            return eventId;
        }

        public String getExtension() {
            return extension;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getObjectId() {
            return objectId;
        }

        public long getDuration() {
            return duration;
        }

        public Map<String, String> getUdMap() {
            return udMap;
        }

        public EventInfo setUdMap(Map<String, String> udMap) {
            this.udMap = udMap;
            return this;
        }
    }

    /** Feeds activity resume/pause to the session and page tracking. */
    private static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Runs for every activity, so switching activities gives a pause of the old one
            // followed by a resume of the new one.
            DataProcessor.getDataProcessor().resumeProcess(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DataProcessor.getDataProcessor().pauseProcess(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Stores an uncaught exception as a "crash" error and closes the session, then hands the
     * exception to the handler that was installed before.
     */
    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        /**
         * The context given to init, used for storing the crash and closing the session.
         */
        private final Context mContext;
        private final Thread.UncaughtExceptionHandler mPrevious;

        CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
            mContext = context;
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                // Captures the full stack trace, including causes, as text.
                throwable.printStackTrace(printWriter);
                printWriter.close();
                ErrorEntity error = new ErrorEntity();
                error.errorType = "crash";
                error.errorLabel = throwable.getClass().getName();
                // Puts the thread name on the first line and the trace after it, then passes the
                // whole text through FucUtil.StringFilter before storing it.
                error.msg = FucUtil.StringFilter("thread: " + thread.getName() + "\n" + writer);
                DataStorage.addError(mContext, error);
                // Closes the session before the previous handler gets control of the exception.
                new PauseTask(mContext).appPause();
            } catch (Throwable e) {
                Logger.e(TAG, "record crash error", e);
            }
            // Runs even when recording failed, so the earlier handler always receives the
            // exception.
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, throwable);
            }
        }
    }
}
