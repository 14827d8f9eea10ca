/**
 * Stand-in for the ShareSDK framework (not served by any registry): a sign-in/share platform. showUser() and
 * share() report to the listener on the main looper: system property ican100.social.result=cancel gives onCancel;
 * else ican100.social.user = "id|name|iconUrl" fills the PlatformDb and gives onComplete; else onError.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	/** The action share() reports. */
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private ShareParams shareParams;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through, so this changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	/** Authorises and reads the signed-in user. */
	public void showUser(String account) {
		report(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		shareParams = params;
		report(ACTION_SHARE);
	}

	/** The last shared parameters, or null. */
	public ShareParams getShareParams() {
		return shareParams;
	}

	private void report(final int action) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String user = System.getProperty("ican100.social.user");
				if ("cancel".equals(System.getProperty("ican100.social.result"))) {
					listener.onCancel(Platform.this, action);
				} else if (!TextUtils.isEmpty(user)) {
					String[] parts = user.split("\\|", -1);
					db.put(parts[0], parts[1], parts[2]);
					listener.onComplete(Platform.this, action, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, action, new Throwable("no signed-in user"));
				}
			}
		});
	}

	public static class ShareParams {

		private String text;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}
	}
}
