/*
 * Writes info messages to logcat under one fixed SDK tag.
 */
package com.telmerel.sdk.utils;

/**
 * SDK日志
 */
public class Log {
	private static final String TAG = "telmerel_sdk";

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}
}
