/**
 * Stand-in for the Sina Weibo SDK (not served by any registry): anthorize() reports on the main looper:
 * system property ican100.social.result=cancel gives onCancel; else ican100.social.user = "id|name|iconUrl" gives
 * onComplete(Bundle {uid, access_token, expires_in}), a session already expired when ican100.social.result=expired;
 * else onWeiboException.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String user = System.getProperty("ican100.social.user");
				if ("cancel".equals(System.getProperty("ican100.social.result"))) {
					listener.onCancel();
				} else if (!TextUtils.isEmpty(user)) {
					Bundle values = new Bundle();
					values.putString("uid", user.split("\\|", -1)[0]);
					values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
					values.putString("expires_in", "expired".equals(System.getProperty("ican100.social.result")) ? "0" : "7776000");
					listener.onComplete(values);
				} else {
					listener.onWeiboException(new WeiboException("no signed-in user"));
				}
			}
		});
	}
}
