/*
 * Registration screen: it checks the agreement box, phone, SMS code and password, requests an SMS
 * code, and submits the sign-up. Each request is a POST whose single body field "param" holds a
 * JSON string. onCreate injects the annotated views, and initViews then wires every click to
 * onClick, which dispatches by view id to sendSms or register. mDialog is shown before each
 * request and dismissed in both callbacks. mCount is the shared countdown: it is started only by a
 * successful code request, and it is cancelled before a new request and in onDestroy.
 */
package com.lorvazo.ican100.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lorvazo.ican100.UserServerAgreement;
import com.lorvazo.ican100.base.BaseActivity;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.EntityBase;
import com.lorvazo.ican100.entity.EntityRegisterAndLoginResponse;
import com.lorvazo.ican100.utils.CustomDialog;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.LogUtils;
import com.lorvazo.ican100.utils.RegularUtils;
import com.lorvazo.ican100.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;

	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;

	@ViewInject(R.id.et_check_code)
	private EditText mEtCheckCode;
	@ViewInject(R.id.et_recommend_code)
	private EditText mEtRecommendCode;

	@ViewInject(R.id.btn_check_code)
	private Button mBtnGetCheckCode;

	@ViewInject(R.id.et_password)
	private EditText mEtPassWord;

	@ViewInject(R.id.btn_register)
	private Button mBtnRegister;
	@ViewInject(R.id.cb_register_user)
	private CheckBox mCbregisteruser;

	@ViewInject(R.id.tv_user_agreement)
	private TextView mTvReadAndAgree;

	private CustomDialog mDialog;
 private boolean checked;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject fills the @ViewInject fields; it has to run before initViews, which
		// dereferences every one of them.
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_register;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mCount stays null until a code request succeeds; cancelling it stops later ticks from
		// touching the button once the page is destroyed.
		if (mCount != null) {
			mCount.cancel();
		}
	}

	@Override
	public void initViews() {
		mDialog = new CustomDialog(this);
		mIvBack.setVisibility(View.VISIBLE);
		mBtnRegister.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mBtnGetCheckCode.setOnClickListener(this);
		mTvReadAndAgree.setOnClickListener(this);
		mTvTitle.setText(getResources().getString(R.string.register));
	   // The box starts ticked, so a registration attempt passes the agreement check unless the
	   // user unticks it.
	   mCbregisteruser.setChecked(true);
	   mCbregisteruser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// Keeps checked in step with the box on every toggle; the register branch reads
			// mCbregisteruser.isChecked() directly.
			checked=mCbregisteruser.isChecked();
			
		}
	});
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void executeRequest() {
		
	}

	@Override
	public void onClick(View view) {
		// All four fields are read on every click, including back and agreement taps. None is
		// trimmed, so a number typed with spaces reaches regPhone as typed.
		String phone = mEtPhone.getText().toString();
		String password = mEtPassWord.getText().toString();
		String recommendCode = mEtRecommendCode.getText().toString();
		String checkCode = mEtCheckCode.getText().toString();
		switch (view.getId()) {
		
		case R.id.iv_back:
			finish();
			break;
		// 获取验证码
		case R.id.btn_check_code:
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "请输入手机号码");
				break;
			}
			// The format check comes after the empty check, so an empty field gets the "enter
			// number" toast rather than the "wrong number" one.
			if (!RegularUtils.regPhone(phone)) {
				ToastUtil.show(this, "输入的手机号码有误");
				break;
			}
			// Stops any running countdown before the new request; a successful reply starts a
			// fresh one.
			if (mCount != null) {
				mCount.cancel();
			}
			sendSms(phone);
			break;
		// 注册
		case R.id.btn_register:
			// Checks run in a fixed order: agreement, empty phone, empty code, empty password,
			// then phone format. The first failure shows its toast and break ends the click, so
			// only one message appears. The recommend code is never checked and may be sent empty.
			if(!mCbregisteruser.isChecked()){
				ToastUtil.show(this, "请选择用户协议");
				break;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "请输入手机号码");
				break;
			}
			
			if (TextUtils.isEmpty(checkCode)) {
				ToastUtil.show(this, "请输入验证码");
				break;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.show(this, "请输入密码");
				break;
			}
		
			if (!RegularUtils.regPhone(phone)) {
				ToastUtil.show(this, "输入的手机号码有误");
				break;
			}
			
			register(phone, password, checkCode, recommendCode);
			break;
		// 用户协议
		case R.id.tv_user_agreement:
			toActivity(UserServerAgreement.class);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取验证码
	 */

	private void sendSms(String phone) {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone);
			// The code request carries the number and a type of "1"; the reply is parsed as
			// EntityBase.
			jsonObject.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		LogUtils.d(params.getEntity().toString());
		// Shown before send and dismissed in both onFailure and onSuccess.
		mDialog.show();
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_GET_CHECKCODE, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				String result = responseInfo.result;
				LogUtils.d(result);
				// An empty body only dismisses the dialog: no countdown starts and no toast is
				// shown.
				if (!TextUtils.isEmpty(result)) {
					EntityBase base = GsonQuick.fromJsontoBean(result, EntityBase.class);
					if (base.getErr() == 0) {
						// A 60000 ms timer with 1000 ms ticks keeps the code button disabled for
						// about a minute and counts the seconds down on its label.
						mCount = new MyCount(60000, 1000);
						mCount.start();
					}
					// The server message is toasted whatever err is, so failures show the server's
					// wording.
					ToastUtil.show(RegisterActivity.this, base.getMsg());
				}

			}
		});
	}

	private MyCount mCount;

	/**
	 * Drives the code button: every tick disables it and writes the remaining seconds, and
	 * onFinish re-enables it with a retry label.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mBtnGetCheckCode.setText("重新获取");
			mBtnGetCheckCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms left shows "59" and 4500 ms shows "4".
			mBtnGetCheckCode.setText(millisUntilFinished / 1000 + "s后重新获取");
			mBtnGetCheckCode.setEnabled(false);
		}
	}

	/**
	 * 注册
	 */

	private void register(String phone, String password, String checkCode, String recommendCode) {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			// The phone number doubles as the username, recode carries the optional recommend
			// code, and auth carries the SMS code.
			jsonObject.put("username", phone);
			jsonObject.put("password", password);
			jsonObject.put("recode", recommendCode);
			jsonObject.put("auth", checkCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		mDialog.show();
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_REGISTER, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				String result = responseInfo.result;
				LogUtils.d(result);
				if (!TextUtils.isEmpty(result)) {
					EntityRegisterAndLoginResponse registerResponse = GsonQuick.fromJsontoBean(result,
							EntityRegisterAndLoginResponse.class);
					// err 0 closes this page, returning to whichever screen started it; the server
					// message is toasted in either case.
					if (registerResponse.getErr() == 0) {
						finish();
					}
					ToastUtil.show(RegisterActivity.this, registerResponse.getMsg());
				}

			}
		});
	}

}
