package com.lorvazo.ican100.utils;

import android.util.Log;

/**
 * 错误日志
 */
public class LogUtilss {

	private static final String TAG = "ican100";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
