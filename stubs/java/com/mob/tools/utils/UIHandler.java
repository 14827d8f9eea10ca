/** Stand-in for the MobTools UIHandler of ShareSDK (not served by any registry): hands a message to the callback on the main looper. */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
