/*
 * Writes error messages to the Android log under a fixed tag.
 */
package common;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	/**
	 * Every message from this class is logged under this one tag.
	 */
	private static final String TAG = "LogUtil";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
