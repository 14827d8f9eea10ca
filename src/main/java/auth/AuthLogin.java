package auth;

import android.content.Context;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.OtherLoginListener;

import org.json.JSONObject;

/**
 * 第三方授权登录：把 QQ 或微博的授权信息交给 Bmob 登录
 */
public class AuthLogin {

	/**
	 * @param authData {"qq":{openid,access_token,expires_in}} 或 {"weibo":{uid,access_token,expires_in}}
	 */
	public void loginWithAuthData(Context context, JSONObject authData, OtherLoginListener listener) {
		BmobUser.loginWithAuthData(context, authData, listener);
	}
}
