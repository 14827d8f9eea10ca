/*
 * New-password screen reached with a "phone" extra and an optional "isFromMyData" flag. The OK
 * button calls executeRequest, which validates the two password fields and then takes one of two
 * paths. By default it posts the number and both passwords to the set-password endpoint; on err 0
 * it opens the username/password login screen and finishes. With the flag set it sends a
 * package-restricted "FROM_MYDATA" broadcast carrying the new password and finishes. initViews
 * registers a MyMine.UpdatePwBroadcastReceiver for that same action, and onDestroy unregisters it.
 */
package com.lorvazo.ican100.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.BaseActivity;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.EntityBase;
import com.lorvazo.ican100.utils.CustomDialog;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.LogUtils;
import com.lorvazo.ican100.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码
 * 
 */
public class SettingNewPassWordActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.et_password)
	private EditText mEtPassWord;
	@ViewInject(R.id.et_agagin_password)
	private EditText mEtAgainPassWord;
	@ViewInject(R.id.btn_ok)
	private Button mBtnOK;

	private CustomDialog mDialog;
	private String phone;
	private boolean isFromMyData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_setting_new_pass_word;
	}

	@Override
	public void initViews() {
		mDialog = new CustomDialog(this);
		mTvTitle.setText(getResources().getString(R.string.title_setting_new_password));
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mBtnOK.setOnClickListener(this);
		// The starting intent must carry extras: getExtras() returns null otherwise, and this line
		// would throw.
		phone = getIntent().getExtras().getString("phone");
		// Defaults to false, which selects the network path in executeRequest.
		isFromMyData =getIntent()
				.getBooleanExtra("isFromMyData", false);
		// 注册广播接收器
		IntentFilter filter = new IntentFilter("FROM_MYDATA");
		// Registered for this activity's lifetime and removed in onDestroy.
		receiver = new MyMine.UpdatePwBroadcastReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void executeRequest() {
		
		String newPass = mEtPassWord.getText().toString();
		String againNewPass = mEtAgainPassWord.getText().toString();
		// Checks run in order: empty first field, empty second field, mismatch, then length.
		// Typing "12345" twice passes the match but fails the six-character minimum; "abc123"
		// twice passes every check.
		if (TextUtils.isEmpty(newPass)) {
			ToastUtil.show(this, "请输入新密码");
		} else if (TextUtils.isEmpty(againNewPass)) {
			ToastUtil.show(this, "请再次输入新密码");
		} else if (!newPass.equals(againNewPass)) {
			ToastUtil.show(this, "两次输入密码不同");

		} else if(againNewPass.length() < 6) {
            ToastUtil.show(this, "密码不能少于6位");
        }else{
			// Shown before either branch. It is dismissed in the network callbacks, or before the
			// broadcast path closes the page.
			mDialog.show();
			// The flag picks between the server request and the in-app broadcast.
			if(!isFromMyData){
				HttpTools http = HttpTools.getInstance();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("mobile", phone);
					jsonObject.put("newpassword", newPass);
					// Both password keys carry the same text, because the mismatch check has
					// already passed.
					jsonObject.put("repassword", againNewPass);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("param", jsonObject.toString());
				http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SETTING_NEWPASS, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(SettingNewPassWordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						String result = responseInfo.result;
						LogUtils.d(result);
						if (!TextUtils.isEmpty(result)) {
							EntityBase base = GsonQuick.fromJsontoBean(result, EntityBase.class);
							// A non-zero err closes the dialog and shows the server message.
							if (base.getErr() == 0) {
								toActivity(LoginByUserNameAndPassWordActivity.class);
								finish();
								ToastUtil.show(SettingNewPassWordActivity.this, "设置新密码成功，请登录");

							} else {
								ToastUtil.show(SettingNewPassWordActivity.this, base.getMsg());
							}
						}
					}
				});
			}else{
				Intent intent=new Intent("FROM_MYDATA");
				// setPackage limits delivery to receivers inside this app, so the password is not
				// broadcast to other apps.
				intent.setPackage(getPackageName());
				intent.putExtra("newPassWord", againNewPass);
				sendBroadcast(intent);
				mDialog.dismiss();
				finish();
			}
		
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// 确定
		case R.id.btn_ok:
			executeRequest();

			break;
		default:
			break;
		}
	}
	/**
	 * Created and registered in initViews.
	 */
	private MyMine.UpdatePwBroadcastReceiver receiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//移除广播接收器
		if(receiver !=null){
		unregisterReceiver(receiver);
		}
	}
}
