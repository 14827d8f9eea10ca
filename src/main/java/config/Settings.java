/*
 * Reads string values from a private preferences file; a missing key returns the caller's default.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 地址等配置，保存在 SharedPreferences "settings" 中
 */
public class Settings {

	private final SharedPreferences sp;

	public Settings(Context context) {
		sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String def) {
		return sp.getString(key, def);
	}
}
