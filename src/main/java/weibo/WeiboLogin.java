/*
 * Signs a user in with Sina Weibo and passes the token to AuthLogin along with the caller's
 * OtherLoginListener. It reuses a stored "weibo" object from the AuthData preference, or else runs
 * the Weibo authorize UI, whose callback saves the token next to any stored "qq" entry and then
 * logs in. Separately, three static helpers read HTTP response headers. parseHttpDate turns a
 * header date into epoch milliseconds. buildCacheEntry uses it to turn a Volley NetworkResponse
 * into a Cache.Entry with expiry times, and getCharset pulls the charset from Content-Type.
 */
package weibo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import auth.AuthLogin;

import cn.bmob.v3.listener.OtherLoginListener;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import common.LogUtil;
import common.NetUtil;

import prefs.SpUtil;

import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin
{

	/** 新浪微博SDK身份验证 */
	private WeiboAuth				weiboAuth;
	private Oauth2AccessToken	weiboToken;

	private Context					mContext;
	private String						appKey;
	private String						redirectUrl;
	private OtherLoginListener		loginListener;
	private SpUtil					spUtil;
	
	public WeiboLogin() {
	}
	
	/**
	 * 登陆部分
	 * 
	 * @param context
	 * @param appKey
	 * @param redirectUrl
	 * @param weiboListener
	 */
	public WeiboLogin(Context context, String appKey, String redirectUrl, OtherLoginListener weiboListener)
	{
		mContext = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		loginListener = weiboListener;
		spUtil = new SpUtil(mContext);
	}

	/**
	 * 新浪微博验证回调
	 * 
	 * @ClassName: WeiboAuthCallback
	 */
	final class WeiboAuthCallback implements WeiboAuthListener
	{
		/**
		 * Alias for the enclosing instance: the callback reads its listener and preferences and
		 * calls its loginWithStoredAuth through it.
		 */
		private WeiboLogin weiboLogin = WeiboLogin.this;

		@Override
		public final void onCancel()
		{
			if (null != weiboLogin.loginListener)
			{
				weiboLogin.loginListener.onCancel();
			}
		}

		@Override
		public final void onComplete(Bundle values)
		{
			// Only a valid session is stored and used. Otherwise loginListener hears a failure.
			weiboToken = Oauth2AccessToken.parseAccessToken(values);
			if (weiboToken.isSessionValid())
			{
				JSONObject authmap = new JSONObject();
				try
				{
					authmap.put("uid", weiboToken.getUid());
					authmap.put("access_token", weiboToken.getToken());
					authmap.put("expires_in", weiboToken.getExpiresTime());
					//保存新浪微博认证信息
					SpUtil spUtil = new SpUtil(mContext);
					// 保存到Preference
					String userInfoJson = spUtil.getValue("AuthData", "");
					
					JSONObject dataJsonObject = new JSONObject();
					JSONObject json = new JSONObject();
					// Only a saved "qq" entry is carried over. Any other key in the old AuthData
					// is dropped, and "weibo" is replaced with the new map.
					if (!TextUtils.isEmpty(userInfoJson))
					{
						JSONObject dataJson = new JSONObject(userInfoJson);
						if(dataJson.has("qq")){
							JSONObject qqdataJson = dataJson.getJSONObject("qq");
							dataJsonObject.put("qq",qqdataJson);
						}
					}
					dataJsonObject.put("weibo", authmap);
					weiboLogin.spUtil.putValue("AuthData", dataJsonObject.toString());
					
					weiboLogin.loginWithStoredAuth(json.put("weibo", authmap));
				}
				catch (JSONException e)
				{
					// A JSON error here only prints a trace, so loginListener hears neither
					// success nor failure.
					e.printStackTrace();
				}
			}
			else if (null != weiboLogin.loginListener)
			{
				weiboLogin.loginListener.onFailure(9014, "授权失败");
			}

		}

		@Override
		public final void onWeiboException(WeiboException arg0)
		{
			LogUtil.e("授权错误:" + arg0.getMessage());
			if (null != weiboLogin.loginListener)
			{
				weiboLogin.loginListener.onFailure(9014, arg0.getMessage());
			}
		}

	}

	/**
	 * 登陆接口
	 */
	public final void login()
	{
		String userInfoJson = spUtil.getValue("AuthData", "");
		if (TextUtils.isEmpty(userInfoJson))
		{
			startWeiboLogin();
		}
		else
		{
			// Malformed stored JSON is only logged: neither the listener nor a fresh authorize
			// runs.
			try
			{
				JSONObject json = new JSONObject(userInfoJson);
				JSONObject weiboJson = json.optJSONObject("weibo");
				if (null != weiboJson)
				{
					loginWithStoredAuth(new JSONObject(userInfoJson));
				}
				else
				{
					startWeiboLogin();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用之前保存的认证信息
	 * 
	 * @param json
	 * @throws JSONException
	 */
	private void loginWithStoredAuth(JSONObject json) throws JSONException
	{
		AuthLogin authLogin = new AuthLogin();
		JSONObject param = new JSONObject();
		// Only the "weibo" entry of the given object is sent, so callers may pass the full stored
		// AuthData.
		param.put("weibo", json.optJSONObject("weibo"));
		authLogin.loginWithAuthData(mContext, param, loginListener);
	}

	/**
	 * 由新浪授权
	 */
	private void startWeiboLogin()
	{
		if (NetUtil.isNetworkAvailable(mContext))
		{ 
			// 网络可以使用
			weiboAuth = new WeiboAuth(mContext, appKey, redirectUrl, "email");
			weiboAuth.anthorize(new WeiboAuthCallback());
		}
		else
		{ 
			// 网络不可用
			Toast.makeText(mContext, "无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 将HTTPMessage中的HTTP标准时间转换成long类型的时间，使其便于与本地的System时间比较
	 */
	public static long parseHttpDate(String httpDate) {
		try {
			return DateUtils.parseDate(httpDate).getTime();
		} catch (DateParseException e1) {
			// A date that cannot be parsed yields 0, which buildCacheEntry treats as no usable
			// date.
			return 0;
		}
	}

	/**
	 * 根据HTTP响应头中的Date、Cache-Control、Expires和ETag构建缓存条目
	 */
	public static Cache.Entry buildCacheEntry(NetworkResponse networkResponse) {
		long now = System.currentTimeMillis();
		Map<String, String> headers = networkResponse.headers;

		long serverDate = 0;

		long serverExpires = 0;
		long softExpire = 0;
		long finalExpire = 0;
		long maxAge = 0;
		boolean hasCacheControl = false;

		String serverEtag = null;
		String headerValue;

		headerValue = headers.get("Date");
		if (headerValue != null) {
			serverDate = parseHttpDate(headerValue);
		}

		headerValue = headers.get("Cache-Control");
		if (headerValue != null) {
			hasCacheControl = true;
			String[] tokens = headerValue.split(",");

			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i].trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					// no-cache or no-store means nothing may be cached, so no entry is built and
					// the caller gets null.
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						// max-age is in seconds. A value that fails to parse leaves maxAge as it
						// was.
						maxAge = Long.parseLong(token.substring(8));
					} catch (Exception e) {
					}
				} else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
					// Tokens are applied in order, so "max-age=60, must-revalidate" ends with
					// maxAge 0, while "must-revalidate, max-age=60" ends with 60.
					maxAge = 0;
				}
			}
		}

		headerValue = headers.get("Expires");
		if (headerValue != null) {
			serverExpires = parseHttpDate(headerValue);
		}

		serverEtag = headers.get("ETag");

		// Cache-Control takes precedence over an Expires header, even
		// if both exist and Expires
		// is more restrictive.
		if (hasCacheControl) {
			// Any Cache-Control header sets both expiries, even one without max-age; that leaves
			// maxAge 0 and an entry already stale at now. For example, max-age=60 gives now +
			// 60000 ms.
			softExpire = now + maxAge * 1000;
			finalExpire = softExpire;
		} else if (serverDate > 0 && serverExpires >= serverDate) {
			// Default semantic for Expire header in HTTP specification is
			// softExpire.
			softExpire = now + (serverExpires - serverDate);
			finalExpire = softExpire;
		}

		Cache.Entry entry = new Cache.Entry();
		entry.data = networkResponse.data;
		entry.etag = serverEtag;
		// ttl and softTtl are equal in every branch above, so an entry that turns stale is also
		// fully expired.
		entry.ttl = finalExpire;
		entry.softTtl = softExpire;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;

		return entry;
	}

	/**
	 * 返回 Http 头中的字符编码
	 * 
	 * @param headers
	 *            Http头属性
	 * @return Http头中的字符编码
	 */
	public static String getCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] values = contentType.split(";");
			// Index 0 is the media type, so the scan starts at the parameters: "text/html;
			// charset=UTF-8" returns UTF-8. The name match is case-sensitive, and a value
			// containing another '=' splits into more than two parts and is skipped.
			for (int i = 1; i < values.length; i++) {
				String value = values[i].trim();
				String[] pair = value.split("=");
				if (pair.length == 2) {
					if (pair[0].equals("charset")) {
						return pair[1];
					}
				}
			}
		}

		// ISO-8859-1 is returned when there is no Content-Type header or no charset parameter in
		// it.
		return "ISO-8859-1";
	}
}
