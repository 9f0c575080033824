package com.iflytek.collector.common.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * This class management network
 * include be used to get current connect way:
 * WIFI or mobile network
 * */
public class NetworkUtil {

	/** use to get current way of network type: WIFI or mobile network  */
	public static final String NET_UNKNOWN		= "";
	private static final String NET_WIFI 		= "wifi"; 
	private static final String NET_CTWAP 		= "ctwap";
	private static final String NET_CTNET 		= "ctnet";
	private static final String NET_CMWAP 		= "cmwap";
	private static final String NET_UNIWAP 		= "uniwap";

	/**
	 * get network subtype, empty for WIFI
	 * 
	 * @param in
	 * @return
	 */
	public static String getNetSubType(NetworkInfo in) {
		if (in == null) {
			return NET_UNKNOWN;
		}
		try {
			// Wi-Fi has no subtype, so an empty string is returned, the same value as unknown.
			if (in.getType() == ConnectivityManager.TYPE_WIFI) {
				return "";
			} else {
				// The result has the form "name;number", for example "LTE;13"; a null name gives
				// "null".
				String at = in.getSubtypeName() + "";
				at += ";" + in.getSubtype();
				return at;
			}
		} catch (Exception e) {
			return NET_UNKNOWN;
		}
	}

	/**
	 * get current way of network type,(eg: WIFI or mobile network)
	 * 
	 * @param in
	 * @return
	 */
	public static String getNetType(NetworkInfo in) {
		if (in == null) {
			return NET_UNKNOWN;
		}
		try {
			if (in.getType() == ConnectivityManager.TYPE_WIFI) {
				return NET_WIFI;
			} else {
				// A null extra info throws here and is reported as unknown by the catch below.
				String n = in.getExtraInfo().toLowerCase();

				if (TextUtils.isEmpty(n)) {
					return NET_UNKNOWN;
				}

				// Names starting with "3gwap" are reported as "uniwap" too.
				if (n.startsWith("3gwap") || n.startsWith("uniwap")) {
					return NET_UNIWAP;
				} else if (n.startsWith("cmwap")) {
					return NET_CMWAP;
				} else if (n.startsWith("ctwap")) {
					return NET_CTWAP;
				} else if (n.startsWith("ctnet")) {
					return NET_CTNET;
				} else {
					// Any other name is returned lowercased as it is.
					return n;//Return any string in extreme case
				}
			}
		} catch (Exception e) {
			return NET_UNKNOWN;
		}
	}

	/**
	 * confirm whether network is available
	 * 
	 * @param mContext
	 * @return true if network is available,otherwise return false
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		boolean isNetworkAvailable = false;
		// Without the INTERNET permission the result is always false, whatever the real
		// connection.
		boolean isPermission = CollectUtil.checkPermission(mContext, Manifest.permission.INTERNET);
		if (isPermission) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				isNetworkAvailable = true;// network is available
			}
		}
		return isNetworkAvailable;

	}

}
