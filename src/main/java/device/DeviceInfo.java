/*
 * Builds request header values that describe the device and app: maker and model, OS release,
 * package name and a per-install random UUID. getHeaders calls getUuid, so the first header build
 * also creates and stores the id. getCloudHeader returns only the package name.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 设备与应用信息，用于请求头
 */
public class DeviceInfo {

	/** 设备与应用的请求头，返回新的可修改的 Map */
	public static Map<String, String> getHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("device", Build.MANUFACTURER + " " + Build.MODEL);
		headers.put("os", "Android " + Build.VERSION.RELEASE);
		headers.put("package", context.getPackageName());
		headers.put("uuid", getUuid(context));
		return headers;
	}

	/** 云端代码请求附带的应用标识 */
	public static String getCloudHeader(Context context) {
		return context.getPackageName();
	}

	/** 本机唯一标识：第一次生成后保存在 SharedPreferences "device_info" 中 */
	public static String getUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		// The first call creates and saves the id; later calls read the same value until the
		// preferences are cleared.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit() is synchronous, so the next call sees the saved id.
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
