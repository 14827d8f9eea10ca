/** Stand-in for the RongCloud IMKit SDK (not served by any registry): connect() succeeds on the main looper for a non-empty token and reports a wrong token for an empty one; keeps the user-info provider and cache, the conversation listener and the input extensions; startPrivateChat starts a VIEW intent for the conversation. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

	private static final RongIM INSTANCE = new RongIM();
	private static UserInfoProvider userInfoProvider;
	private static ConversationBehaviorListener conversationBehaviorListener;
	private static RongIMClientWrapper client;

	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/** The client exists once connect() is called; the result arrives on the main looper. There is no token server, so the token itself is reported as the user id. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		client = new RongIMClientWrapper();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
					return;
				}
				callback.onSuccess(token);
				RongIMClientWrapper.notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
			}
		});
	}

	public RongIMClientWrapper getRongIMClient() {
		return client;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static UserInfoProvider getUserInfoProvider() {
		return userInfoProvider;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/** The cached user info for the id, or null. */
	public UserInfo getUserInfoFromCache(String userId) {
		return userInfoCache.get(userId);
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	public InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
		return extendProviders.get(type);
	}

	/** Opens the private conversation: rong://<package>/conversation/private?targetId=<id>&title=<title>. */
	public void startPrivateChat(Context context, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}
}
