/*
 * Runs SMS-code login: the user types a phone number, requests a verification code, then submits
 * the phone and code to log in. Each server call posts a JSON object as the single form field
 * "param" through HttpTools and shows mDialog until a callback dismisses it. Asking for a code
 * starts a 60-second MyCount countdown that locks the code button. A response with err 0 from
 * login stores the user fields in MyApplication's static fields and replaces this screen with
 * MainTabActivity.
 */
package com.lorvazo.ican100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.EntityBase;
import com.lorvazo.ican100.utils.CustomDialog;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.LogUtils;
import com.lorvazo.ican100.utils.RegularUtils;
import com.lorvazo.ican100.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信登录页面
 *
 */
public class LoginByMessageCheckActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;

	@ViewInject(R.id.et_check_code)
	private EditText mEtCheckCode;

	@ViewInject(R.id.btn_check_code)
	private Button mBtnGetCheckCode;

	@ViewInject(R.id.btn_login)
	private Button mBtnLogin;

	private CustomDialog mDialog;
	private MyCount mCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initViews, because the @ViewInject fields stay null until
		// xUtils fills them from the layout.
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_login_by_message_check;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so its onTick and onFinish callbacks do not keep updating the
		// button after the activity is gone.
		if (mCount != null) {
			mCount.cancel();
		}
	}

	@Override
	public void initViews() {
		mDialog = new CustomDialog(this);
		mTvTitle.setText(getResources().getString(R.string.message_check_login));
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnGetCheckCode.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void executeRequest() {
		String phoneNum = mEtPhone.getText().toString();
		String checkCode = mEtCheckCode.getText().toString();
		// Checks run in a fixed order and only the first failure is shown: empty phone, then empty
		// code, then phone format. No request is sent unless all three pass.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.show(LoginByMessageCheckActivity.this, "请输入手机号");
		} else if (TextUtils.isEmpty(checkCode)) {
			ToastUtil.show(LoginByMessageCheckActivity.this, "请输入验证码");
		} else if (!RegularUtils.regPhone(phoneNum)) {
			ToastUtil.show(LoginByMessageCheckActivity.this, "输入的手机号码有误");
		} else {
			// The dialog is shown only after validation passes, and each callback below dismisses
			// it.
			mDialog.show();
			HttpTools http = HttpTools.getInstance();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("username", phoneNum);
				jsonObject.put("auth", checkCode);
				// type:2为短信登录
				jsonObject.put("type", 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("param", jsonObject.toString());
			http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_LOGIN, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(LoginByMessageCheckActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					// Dismissing here and at the start of onSuccess means the dialog closes on
					// either outcome.
					mDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mDialog.dismiss();
					String result = arg0.result;
					// 响应中含有登录令牌，不写入日志
					LogUtils.e("loginResponse 短信登录 Gson   ");
					// An empty body gets no toast and no navigation. The dialog has already been
					// dismissed above.
					if (!TextUtils.isEmpty(result)) {
						EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
						if (entity.getErr() == 0) {
							// 登录成功
							// 保存用户userId
							MyApplication.userId = entity.getUser_id();
							MyApplication.ryToken = entity.getRyToken();
							MyApplication.Recode = entity.getRecode();
							Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
							startActivity(intent);
							// finish removes this screen so Back from MainTabActivity does not
							// return to the login form.
							finish();

						} else {
							LogUtils.e("短信登录失败：" + entity.getMsg());
						}
						// The server's message is toasted both on success and on failure.
						ToastUtil.show(LoginByMessageCheckActivity.this, entity.getMsg());
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_check_code:
			String phone = mEtPhone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "请输入手机号码");
			} else if (!RegularUtils.regPhone(phone)) {
				ToastUtil.show(this, "输入的手机号码有误");
			} else {
				// Cancels any countdown still running before a new code is requested, so two
				// timers never write to the same button. A new timer starts only if the request
				// succeeds.
				if (mCount != null) {
					mCount.cancel();
				}
				sendSms(phone);
			}
			break;
		case R.id.btn_login:
			executeRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the phone number with type "3", sent as a string unlike the integer type in the login
	 * request. The countdown starts only when the server answers with err 0.
	 */
	private void sendSms(final String phone) {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("mobile", phone);
			jsonObject.put("type", "3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());

		// Shown before sending and dismissed in both callbacks.
		mDialog.show();
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_GET_CHECKCODE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(LoginByMessageCheckActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				String result = arg0.result;
				LogUtils.d(result);
				if (!TextUtils.isEmpty(result)) {
					EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
					if (entity.getErr() == 0) {
						// 60000 ms total with a tick every 1000 ms, which gives about 60 button
						// updates.
						mCount = new MyCount(60000, 1000);
						mCount.start();
					}
					ToastUtil.show(LoginByMessageCheckActivity.this, entity.getMsg());
				}
			}
		});
	}

	/**
	 * Drives the code button's label and enabled state. It is an inner class so it can reach
	 * mBtnGetCheckCode.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button after the countdown so the user can request another code.
			mBtnGetCheckCode.setText("重新获取");
			mBtnGetCheckCode.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time, so 58999 ms shows as 58. The button
			// is disabled again on every tick while the countdown runs.
			mBtnGetCheckCode.setText(millisUntilFinished / 1000 + "s后重新获取");
			mBtnGetCheckCode.setEnabled(false);

		}
	}

}
