/*
 * Reads and writes boolean values in a private preferences file. getInstance builds a new wrapper
 * on each call.
 */
package com.lorvazo.ican100.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPUtils {

	private static final String NAME = "sp_utils";

	private SharedPreferences sp;

	private SPUtils(Context context) {
		// The file is opened in private mode, so only this app reads it.
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 系统会缓存同名的SharedPreferences，这里每次包装一下即可
	 */
	public static SPUtils getInstance(Context context) {
		return new SPUtils(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void save(String key, boolean value) {
		// commit() writes synchronously, so the value is stored by the time save returns.
		sp.edit().putBoolean(key, value).commit();
	}
}
