/*
 * Runs the collector in the background. init starts a handler thread, registers a receiver for
 * connectivity and Wi-Fi broadcasts, and schedules loading of an optional extension five seconds
 * later. Network broadcasts become handler messages; when the network is up, a one-off thread
 * walks each log-type cache directory and hands every bucket file to a RetransmissionTask. New
 * logs from sendNewTask and small retransmissions share one single-thread executor, so they upload
 * one at a time in submission order. init must run before sendNewTask, since mContext stays null
 * until then.
 */
package com.iflytek.collector.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.net.RetransmissionTask;
import com.iflytek.collector.common.net.UploadTask;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;
import com.iflytek.collector.common.util.NetworkUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CollectProc {
	private static final String TAG = "Collector";
	/**
	 * Directory names scanned under the files dir; a type not listed here is never retransmitted.
	 */
	private static final String[] LOG_TYPE = { CacheManager.TYPE_FREE_LOG, CacheManager.TYPE_TEST_FREE_LOG,
			CacheManager.TYPE_SALOG, CacheManager.TYPE_TEST_SALOG };

	/** 进行扩展功能的初始化 **/
	private static final int MSG_INIT_SUCCESS = 1;
	/** 网络切换广播消息 **/
	private static final int MSG_NETWORK_STATE_CHANGE = 2;
	private static final int MSG_WIFI_CONNECTED = 3;

	/**
	 * volatile is needed for the double-checked locking in getInstance to publish a fully built
	 * instance.
	 */
	private static volatile CollectProc s_Instance = null;
	/** 单线程池 **/
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private Context mContext;
	private Handler mHandler;
	/**
	 * Set once the receiver is registered, so repeated init calls don't register a second
	 * receiver.
	 */
	private volatile boolean mIsReceiverRegisted;
	/** 历史log搜索状态 **/
	private volatile boolean mIsTaskScaning;

	private void scanHistoryTasks() {
		// The flag is cleared only when the scan thread finishes, so network events arriving
		// during a scan start no second scan.
		if (mIsTaskScaning) {
			Logger.i(TAG, "is scanning now, return");
			return;
		}
		mIsTaskScaning = true;
		// Scanning runs off the handler thread because scanAndSend sleeps and may upload large
		// files synchronously.
		new Thread() {
			@Override
			public void run() {
				CollectProc.this.scanHistoryTasks(mContext.getFilesDir().getPath());
				mIsTaskScaning = false;
			}
		}.start();
	}

	private void scanHistoryTasks(String rootPath) {
		for (String subPath : LOG_TYPE) {
			String completePath = rootPath + "/" + subPath;
			File directory = new File(completePath);
			scanAndSend(subPath, directory);
		}
	}
	private CollectProc() {
		
	}

	private void doBroadcastMessage(Intent intent) {
		if (intent == null){
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Logger.d(TAG, "network state change.");
			Message msg = mHandler.obtainMessage(MSG_NETWORK_STATE_CHANGE);
			mHandler.sendMessage(msg);
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra
					&& parcelableExtra instanceof NetworkInfo) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				boolean isConnected = networkInfo.isConnected();
				if (isConnected) {
					Logger.i(TAG, " wifi is connected");

					// Dropping any pending message before posting a new delayed one turns a burst
					// of Wi-Fi connected broadcasts into a single scan, three seconds after the
					// last.
					mHandler.removeMessages(MSG_WIFI_CONNECTED);
					Message msg = mHandler.obtainMessage(MSG_WIFI_CONNECTED);
					mHandler.sendMessageDelayed(msg, 3 * 1000L);
				}
			}
		}
	}

	private void execExtension() {
		// 测试模式不加载扩展功能
		if (CollectConfig.TEST_MODE) {
			return;
		}
		try {
			// 加载扩展程序
			final Class<?> proxy = Class.forName("com.iflytek.collector.light.proxy.DeviceInfoProxy");

			final Method getProxy = proxy.getMethod("getProxy", Context.class);
			Object device_proxy= getProxy.invoke(null, mContext);
			Method setappid = proxy.getMethod("setAppId", String.class);
			setappid.invoke(device_proxy,CollectUtil.getAppid(mContext));
		} catch (Throwable e) {
		}
	}

	public static CollectProc getInstance() {
		if (s_Instance == null) {
			synchronized (CollectProc.class) {
				if (s_Instance == null){
					s_Instance = new CollectProc();
				}
			}
		}
		return s_Instance;
	}

	private void registerReceiver(Context context) {
		if (context == null || mIsReceiverRegisted) {
			return;
		}
		if (mContext == null) {
			mContext = context.getApplicationContext();
		}
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CollectProc.this.doBroadcastMessage(intent);
			}
		}, filter);
		mIsReceiverRegisted = true;
		Logger.d(TAG, "receiver register success.");
	}

	/**
	 * 重传已存在的日志数据
	 * 
	 * @param file
	 * @param type
	 */
	private void retransmission(File file, String type) {
		// Files over CACHE_FILE_SIZE are uploaded on the calling scan thread, blocking the scan
		// until done; smaller ones queue on the shared single-thread pool behind any pending
		// uploads.
		if (file.length() > CollectConfig.CACHE_FILE_SIZE) {
			new RetransmissionTask(mContext, file, type).run();
		} else {
			pool.execute(new RetransmissionTask(mContext, file, type));
		}
	}

	/**
	 * scan and send doc log if have.
	 * 
	 * @param file
	 *            log doc file
	 */
	private void scanAndSend(String type, File file) {
		if (!file.exists()) {
			return;
		}

		File[] caches = CacheManager.scanFiles(file);
		if ((caches != null) && (caches.length > 0)) {
			for (File cacheFile : caches) {
				if (cacheFile.exists() && cacheFile.isFile()) {
					// The network is rechecked before each file; losing it stops the scan early,
					// leaving the remaining files and the directory for the next connectivity
					// event. The final directory delete only succeeds once the directory is empty.
					if (NetworkUtil.isNetworkAvailable(mContext)) {
						this.retransmission(cacheFile, type);
						// A 200 ms pause between files spaces out the submissions.
						SystemClock.sleep(200);
					} else {
						Logger.i(TAG, "network is invalid, stop send");
						return;
					}
				}
			}
		}
		// 删除文件夹
		file.delete();
	}

	public void init(Context context) {
		// The application context is stored; registerReceiver then sees a non-null mContext and
		// uses it.
		mContext = context.getApplicationContext();

		HandlerThread mHandlerThread = new HandlerThread("Iflytek_Collector");
		mHandlerThread.start();
		// All messages run on this thread's looper, so handling is serialized; both network
		// messages start a scan only when NetworkUtil reports a usable network.
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg == null) {
					return;
				}
				switch (msg.what) {
				case MSG_INIT_SUCCESS:
					execExtension();
					break;
				case MSG_NETWORK_STATE_CHANGE:
				case MSG_WIFI_CONNECTED:
					if (NetworkUtil.isNetworkAvailable(mContext)) {
						Logger.i(TAG, "network is available");
						scanHistoryTasks();
					}
					break;
				}

			}

		};
		registerReceiver(mContext);
		
		// Extension loading is deferred until five seconds after init.
		Message initMsg = mHandler.obtainMessage(MSG_INIT_SUCCESS);
		mHandler.sendMessageDelayed(initMsg, 5 * 1000);
	}

	public void sendNewTask(Map<String, String> headerMap,
			JSONObject paramJO, String type) {
		// Uploads run in submission order on the single pool thread, interleaved with queued small
		// retransmissions.
		pool.execute(new UploadTask(this.mContext,headerMap, paramJO, type));
	}
}
