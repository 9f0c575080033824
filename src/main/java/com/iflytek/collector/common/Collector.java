/*
 * Static entry point for host apps: init and send forward to the CollectProc singleton, and the
 * setters write straight into static CollectConfig fields that later uploads read. Most setters
 * ignore null or empty values and keep the previous setting.
 */
package com.iflytek.collector.common;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;

import java.util.Map;

import org.json.JSONObject;

public class Collector {
	
	/**
	 * 是否打开debug模式,true开启日志
	 * @param isDebug
	 */
	public static void enableDebugMode(boolean isDebug) {
		Logger.setDebugLogging(isDebug);
		// Debug also sets test mode, which makes CollectProc skip loading the extension.
		CollectConfig.TEST_MODE = isDebug;
	}
	
	/**
	 * init the CollectProc and register broadcast receviver.
	 */
	public static void init(Context context) {
		CollectProc.getInstance().init(context);
	}

	/**
	 * @param headerMap 请求头参数map
	 * @param paramJO 请求参数json
	 * @param type [freelog|salog]
	 */
	public static void send(Map<String,String> headerMap,JSONObject paramJO,String type) {
		CollectProc collectProc = CollectProc.getInstance();
		collectProc.sendNewTask(headerMap,paramJO, type);
	}


	public static void setAAID(String value) {
		if (!TextUtils.isEmpty(value))
			CollectConfig.VALUE_AAID = value;
	}

	public static void setAppId(String value) {
		if (!TextUtils.isEmpty(value))
			CollectConfig.APPID = value;
	}

	public static void setCacheSize(int cacheCount) {
		// The argument is scaled into a bucket count with integer division: setCacheSize(2) gives
		// 2048 / 20 = 102.
		CollectConfig.CACHE_FILE_COUNT = cacheCount * 1024 / 20;
	}

	public static void setChannel(String value) {
		if (!TextUtils.isEmpty(value))
			CollectConfig.CHANNEL = value;
	}

	public static void setDUID(String value) {
		// The value is filtered before the emptiness check, so input that filtering leaves empty
		// keeps the old DUID.
		String patternFilter = CollectUtil.patternFilter(value);//过滤无效字符
		if (!TextUtils.isEmpty(patternFilter))
			CollectConfig.VALUE_DUID = patternFilter;
	}

	public static void setDestination(String destin) {
		if (!TextUtils.isEmpty(destin))
			CollectConfig.DEST_URL = destin;
	}
	
	public static void setHeaderParams(Map<String,String> headerParams){
		// Unlike the other setters this assigns without any check, so null replaces the current
		// map.
		CollectConfig.HEAD_PARAMS =  headerParams;
	}

	public static void setSource(String value) {
		if (!TextUtils.isEmpty(value))
			CollectConfig.APP_ID_SOURCE = value;
	}

	public static void setUSERID(String value) {
		if (!TextUtils.isEmpty(value))
			CollectConfig.VALUE_USERID = value;
	}

	public static void setVAID(String value) {
		if (!TextUtils.isEmpty(value)) 
			CollectConfig.VALUE_VAID = value;
	}
}
