/*
 * Writes debug and error messages to the Android log under one fixed tag.
 */
package com.lorvazo.ican100.utils;

import android.util.Log;

/**
 * 调试与错误日志
 */
public class LogUtils {

	private static final String TAG = "ican100";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
