/** Stand-in for the Bmob SDK (not served by any registry): the result of a third-party sign-in. */
package cn.bmob.v3.listener;

import org.json.JSONObject;

public abstract class OtherLoginListener {

	/** The signed-in user: {"objectId":..., "authData":...}. */
	public abstract void onSuccess(JSONObject userAuth);

	public abstract void onFailure(int code, String msg);

	public abstract void onCancel();
}
