/**
 * Stand-in for the Tencent QQ open SDK (not served by any registry): login() reports on the main looper:
 * system property ican100.social.result=cancel gives onCancel; else ican100.social.user = "id|name|iconUrl" gives
 * onComplete({openid, access_token, expires_in}); else onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** No session is kept, so there is nothing to clear. */
	public void logout(Context context) {
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String user = System.getProperty("ican100.social.user");
				if ("cancel".equals(System.getProperty("ican100.social.result"))) {
					listener.onCancel();
				} else if (!TextUtils.isEmpty(user)) {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("openid", user.split("\\|", -1)[0]);
					values.put("access_token", UUID.randomUUID().toString().replace("-", ""));
					values.put("expires_in", "7776000");
					listener.onComplete(new JSONObject(values));
				} else {
					listener.onError(new UiError("no signed-in user"));
				}
			}
		});
	}
}
