package com.dalralio.bookmanager;

import android.util.Log;

/**
 * The app's log: the no-argument calls log the calling method, the others a tag and a message.
 */
public class Logger {
	private static final String TAG = "SmartQReader";

	private static String caller() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		StackTraceElement e = trace.length > 2 ? trace[2] : trace[trace.length - 1];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}

	public static void debug() { Log.d(TAG, caller()); }
	public static void debug(String tag, String msg) { Log.d(tag, msg); }
	public static void info() { Log.i(TAG, caller()); }
	public static void info(String tag, String msg) { Log.i(tag, msg); }
	public static void warn() { Log.w(TAG, caller()); }
	public static void warn(String tag, String msg) { Log.w(tag, msg); }
	public static void error() { Log.e(TAG, caller()); }
	public static void error(String tag, String msg) { Log.e(tag, msg); }
	public static void verbose() { Log.v(TAG, caller()); }
	public static void verbose(String tag, String msg) { Log.v(tag, msg); }
	public static void log() { Log.d(TAG, caller()); }
	public static void log(String tag, String msg) { Log.d(tag, msg); }
	public static void logDebug() { Log.d(TAG, caller()); }
	public static void logDebug(String tag, String msg) { Log.d(tag, msg); }
	public static void logInfo() { Log.i(TAG, caller()); }
	public static void logError() { Log.e(TAG, caller()); }
	public static void logTime() { Log.d(TAG, caller() + " at " + System.currentTimeMillis()); }
	public static void trace() { Log.v(TAG, caller()); }
	public static void traceRunning() { Log.v(TAG, caller() + " on " + Thread.currentThread().getName()); }
	public static void ASSERT() { Log.w(TAG, "assertion at " + caller()); }
	public static void ASSERT_DEBUG() { Log.d(TAG, "assertion at " + caller()); }
}
