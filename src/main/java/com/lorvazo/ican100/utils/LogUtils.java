package com.lorvazo.ican100.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

	private static final String TAG = "ican100";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
