/*
 * Reports whether the connectivity service has an active network that is available.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetUtil {

	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When no network is active, the info is null and counts as unavailable.
		return info != null && info.isAvailable();
	}
}
