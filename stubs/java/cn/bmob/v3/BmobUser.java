/**
 * Stand-in for the Bmob SDK (not served by any registry): signs in with third-party auth data
 * {"qq":{openid,access_token,expires_in}} or {"weibo":{uid,access_token,expires_in}} and reports on the main looper.
 * The same third-party id always gives the same objectId.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.OtherLoginListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BmobUser {

	public static void loginWithAuthData(Context context, final JSONObject authData, final OtherLoginListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String identity = identity(authData.optJSONObject("qq"), "openid", "qq");
				if (identity == null) {
					identity = identity(authData.optJSONObject("weibo"), "uid", "weibo");
				}
				if (identity == null) {
					listener.onFailure(9015, "invalid auth data");
					return;
				}
				Map<String, Object> user = new HashMap<String, Object>();
				user.put("objectId", UUID.nameUUIDFromBytes(identity.getBytes()).toString().replace("-", "").substring(0, 10));
				user.put("authData", authData);
				listener.onSuccess(new JSONObject(user));
			}
		});
	}

	/** "platform:id" when the platform's entry has its id, access_token and expires_in; else null. */
	private static String identity(JSONObject entry, String idKey, String platform) {
		if (entry == null || entry.optString(idKey).isEmpty() || entry.optString("access_token").isEmpty()
				|| entry.optString("expires_in").isEmpty()) {
			return null;
		}
		return platform + ":" + entry.optString(idKey);
	}
}
