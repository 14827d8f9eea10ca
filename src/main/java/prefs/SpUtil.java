/*
 * Reads and writes string values in a private preferences file; putValue commits synchronously.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 字符串存取，保存在 SharedPreferences "sp_util" 中
 */
public class SpUtil {

	private final SharedPreferences sp;

	public SpUtil(Context context) {
		sp = context.getSharedPreferences("sp_util", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String def) {
		return sp.getString(key, def);
	}

	public void putValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
