/*
 * Signs a user in with QQ and hands the result to AuthLogin together with the caller's
 * OtherLoginListener. login first looks in preferences under AuthData for a stored "qq" object and
 * reuses it. Otherwise it opens the Tencent login UI, whose success callback stores the new token
 * next to any saved "weibo" entry and then logs in with it. The static newRequestQueue builds and
 * starts a Volley queue with a disk cache under the app cache directory, separate from the login
 * flow.
 */
package qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import auth.AuthLogin;

import cn.bmob.v3.listener.OtherLoginListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import common.NetUtil;

import prefs.SpUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin
{

	/** 腾讯QQ授权相关内容 */
	private Tencent					mTencent;
	private String						appId;

	private Context					mContext;
	private OtherLoginListener		loginListener;
	private SpUtil					spUtil;
		
	public QQLogin() {
	}
	
	/**
	 * The context is cast to Activity for the Tencent login UI, so it must be an Activity whenever
	 * no stored QQ data exists.
	 */
	public QQLogin(Context context, String appId, OtherLoginListener listener)
	{
		mContext = context;
		this.appId = appId;
		spUtil = new SpUtil(mContext);
		loginListener = listener;
	}
	
	public final void login()
	{
		String userInfoJson = spUtil.getValue("AuthData", "");

		if (TextUtils.isEmpty(userInfoJson))
		{
			startQqLogin();
		}
		else
		{
			// A stored AuthData string that is not valid JSON only prints a stack trace: the
			// listener is never called and no fresh login starts.
			try
			{
				JSONObject json = new JSONObject(userInfoJson);
				JSONObject qqjsonObject = json.optJSONObject("qq");
				if (null != qqjsonObject){

					// The whole stored object is passed, but loginWithStoredAuth copies only its
					// "qq" entry into the request.
					loginWithStoredAuth(new JSONObject(userInfoJson));

				}
				else
				{
					startQqLogin();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/** 创建并启动请求队列 */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), "volley");

		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// The user agent becomes the package name plus the version code, e.g. versionCode 12
			// gives name/12. If the package lookup fails, it stays volley/0.
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// 传入的 stack 不被使用，始终按系统版本新建
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			stack = new HurlStack();
		} else {
			stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
		}

		BasicNetwork network = new BasicNetwork(stack);

		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
		// The queue is started before it is returned, so callers can add requests right away.
		queue.start();

		return queue;
	}

	/**
	 * 使用之前保存的认证信息
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void loginWithStoredAuth(JSONObject jsonObject) throws JSONException
	{
		AuthLogin authLogin = new AuthLogin();
		JSONObject param = new JSONObject();
		param.put("qq", jsonObject.optJSONObject("qq"));

		authLogin.loginWithAuthData(mContext, param, loginListener);
	}

	private void startQqLogin()
	{
		if (NetUtil.isNetworkAvailable(mContext))
		{ 
			// 网络可以使用
			mTencent = Tencent.createInstance(appId, mContext.getApplicationContext());
			// Logging out first keeps an earlier Tencent session from being reused by this login.
			mTencent.logout(mContext);
			mTencent.login((Activity) mContext, "all", new IUiListener()
			{

				@Override
				public void onError(UiError e)
				{
					if (null != loginListener){
						// Both failure paths in this callback report code 9014.
						loginListener.onFailure(9014, e.errorMessage);
					}
				}

				@Override
				public void onComplete(Object response)
				{
					JSONObject values = (JSONObject) response;
					JSONObject authmap = new JSONObject();
					try
					{
						authmap.put("openid", values.optString("openid"));
						authmap.put("access_token", values.optString("access_token"));
						// A missing expires_in gives NaN, which JSONObject.put rejects with
						// JSONException. The catch reports it to loginListener as a failure.
						authmap.put("expires_in", values.optDouble("expires_in"));
						//保存腾讯QQ认证信息
						SpUtil spUtil = new SpUtil(mContext);
						// 保存到Preference
						String userInfoJson = spUtil.getValue("AuthData", "");
						
						JSONObject dataJsonObject = new JSONObject();
						JSONObject json = new JSONObject();
						// Only a saved "weibo" entry survives the rewrite, and "qq" is replaced.
						// For example, {"weibo":W,"qq":OLD,"x":1} becomes {"weibo":W,"qq":NEW}.
						// Old data that cannot be parsed throws and is reported as a failure.
						if (!TextUtils.isEmpty(userInfoJson))
						{
							JSONObject dataJson = new JSONObject(userInfoJson);
							if(dataJson.has("weibo")){
								JSONObject weibodataJson = dataJson.getJSONObject("weibo");
								dataJsonObject.put("weibo",weibodataJson);
							}
						}
						dataJsonObject.put("qq", authmap);
						QQLogin.this.spUtil.putValue("AuthData", dataJsonObject.toString());
						
						// json.put returns json itself, so this passes an object holding only the
						// new "qq" map.
						loginWithStoredAuth(json.put("qq", authmap));
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						if (null != loginListener){
							loginListener.onFailure(9014, e.getMessage());
						}
					}

				}

				@Override
				public void onCancel()
				{
					if (null != loginListener)
					{
						loginListener.onCancel();
					}
				}
			});
		}
		else
		{ 
			// 网络不可用
			Toast.makeText(mContext, "无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
}
