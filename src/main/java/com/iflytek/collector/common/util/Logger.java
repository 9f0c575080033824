package com.iflytek.collector.common.util;

import android.util.Log;

/**
 * The utility class " Logger" use for early stage development.<br/>
 * you can close or open log through the "setDebugLogging" method.
 * */

public class Logger
{
	/** use to set Log enable/disable */
	private static boolean mLoggingEnabled = false;
	/**
	 * Every tag is prefixed, so "CollectProc" is logged as "iData_CollectProc".
	 */
	private static final String TAG ="iData_";

	/**
	 * send a DEBUG log message.
	 * @param msg - The message you would like logged.
	 * */
	public static void d(String tag, String msg) {
		// Debug, info, verbose and warn output appear only after setDebugLogging(true); it is off
		// by default.
		if (mLoggingEnabled) {
			Log.d(TAG+tag, msg);
		}
	}	

	/**
	 * send an ERROR log message.
	 * @param msg - The message you would like logged.
	 * */
	public static void e(String tag, String msg) {
		// Errors are always logged, even while debug logging is off.
		Log.e(TAG+tag, msg);		
	}

	/**
	 * send an INFO log message.
	 * @param msg - The message you would like logged.
	 * */
	public static void i(String tag, String msg) {
		if (mLoggingEnabled) {
			Log.i(TAG+tag, msg);
		}
	}

	/**
	 * send a VERBOSE log message.
	 * @param msg - The message you would like logged.
	 * */
	public static void v(String tag, String msg) {
		if (mLoggingEnabled) {
			Log.v(TAG+tag, msg);
		}
	}

	/**
	 * send a WARN log message
	 * @param msg - The message you would like logged.
	 * */
	public static void w(String tag, String msg) {
		if (mLoggingEnabled) {
			Log.w(TAG+tag, msg);
		}
	}	
	/**
	 * send a ERROR log message and log the exception.
	 * @param msg - The message you would like logged.
	 * @param tr - An exception to log
	 * */
	public static void e(String tag, String msg, Throwable tr) {
		// Like the other error method, this ignores the logging switch.
		Log.e(TAG+tag, msg, tr);
	}	

	/**
	 * send a DEBUG log message and log the exception.
	 * @param msg - The message you would like logged.
	 * @param tr - An exception to log
	 * */
	public static void d(String tag, String msg, Throwable tr) {
		if (mLoggingEnabled) {
			Log.d(TAG+tag, msg, tr);
		}
	}

	/**
	 * send an INFO log message and log the exception.
	 * @param msg - The message you would like logged.
	 * @param tr - An exception to log
	 * */
	public static void i(String tag, String msg, Throwable tr) {
		if (mLoggingEnabled) {
			Log.i(TAG+tag, msg, tr);
		}
	}

	/**
	 * send a VERBOSE log message and log the exception.
	 * @param msg - The message you would like logged.
	 * @param tr - An exception to log
	 * */
	public static void v(String tag, String msg, Throwable tr) {
		if (mLoggingEnabled) {
			Log.v(TAG+tag, msg, tr);
		}
	}

	/**
	 * send a WARN log message and log the exception.
	 * @param msg - The message you would like logged.
	 * @param tr - An exception to log
	 * */
	public static void w(String tag, String msg, Throwable tr) {
		if (mLoggingEnabled) {
			Log.w(TAG+tag, msg, tr);
		}
	}	

	/**
	 * send a WARN log message and log the exception.
	 * @param tr - An exception to log
	 * */
	public static void w(String tag, Throwable tr) {
		if (mLoggingEnabled) {
			Log.w(TAG+tag, tr);
		}
	}	
	/**
	 * This is a static flag, so it turns logging on or off for every caller in the process.
	 */
	public static void setDebugLogging(boolean loggingEnabled)
	{
		mLoggingEnabled = loggingEnabled;
	}
};
