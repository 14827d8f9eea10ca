/*
 * Reads and writes booleans, strings and ints in one private preferences file, and commits each
 * write before returning.
 */
package com.lorvazo.ican100.rongyun;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存（登录信息、引导页标记）
 */
public class CacheUtils {

	private static final String NAME = "cache_data";

	/**
	 * Every call opens the same named file, so all keys share one namespace.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		// A key that was never saved reads as false.
		return getSp(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit() writes on the calling thread and returns once the write is done.
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有保存过时返回""
	 */
	public static String getString(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// A key that was never saved reads as 0, the same as a stored 0.
		return getSp(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}
}
