/*
 * Drives two flows on one screen, chosen by the isFromMyData intent extra: recovering a forgotten
 * password, or binding a phone number to the signed-in user. In both, the user types a phone
 * number and asks for an SMS code through sendSms, which on success starts a 60-second MyCount
 * that locks the code button. Pressing next then runs executeRequest. Recovery posts the number
 * and code for checking and, if accepted, opens SettingNewPassWordActivity with the phone; binding
 * posts them with the user id and closes on success. The shared mDialog is shown before each
 * request and dismissed in every callback.
 */
package com.lorvazo.ican100.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 这个activity 可以用来设置忘记密码， 也可以用来设置手机的绑定 -------------------------- 忘记密码步骤：
 * 输入电话号码，然后获取验证码，点击下一步校验验证码，成功后跳到设置新密码界面
 * --------------------------- 绑定手机：
 * 跟上面一样的操作，只不过点击绑定时，请求绑定手机的接口
 */
public class FindPassWordStepOneActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	
	@ViewInject(R.id.btn_next)
	private Button mBtnNext;
	
	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;
	
	@ViewInject(R.id.et_check_code)
	private EditText mEtCheckCode;
	
	@ViewInject(R.id.btn_check_code)
	private Button mBtnGetCheckCode;
	
	@ViewInject(R.id.rl_pw_title)
	private RelativeLayout mTitleLayout;
	
	/**
	 * mDialog is created in initViews, so it exists before any click can show it.
	 */
	private CustomDialog mDialog;
	/**
	 * Holds the current countdown; it is replaced on each successful code request and cancelled
	 * before a new request and in onDestroy.
	 */
	private MyCount mCount;
	
	/**
	 * Sent to the server as the SMS type; it is set only in the code-button branch, just before
	 * sendSms.
	 */
	private int smsType; // 验证码类型，2：找回密码，4：绑定手机

	// 是否是“我的资料”界面过来的
	private boolean isFromMyData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills the @ViewInject fields and must run before initViews, which uses them.
		ViewUtils.inject(this);
		isFromMyData = getIntent().getBooleanExtra("isFromMyData", false);
		initViews();
		initData();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_find_pass_word_step_one;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after the screen is gone.
		if (mCount != null) {
			mCount.cancel();
		}
	}

	@Override
	public void initViews() {
		mDialog = new CustomDialog(FindPassWordStepOneActivity.this);
		// The binding mode only relabels the title and the next button here; the layout is the
		// same in both modes.
		if (isFromMyData) {
			// 点击我的资料里的绑定手机过来
			mTvTitle.setText(getResources().getString(R.string.title_find_password_binding_phone));
			mBtnNext.setText(getResources().getString(R.string.binding));
		} else {
			// 找回密码
			mTvTitle.setText(getResources().getString(R.string.title_find_password_step_one));
		}
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mBtnGetCheckCode.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void executeRequest() {
		final String phone = mEtPhone.getText().toString();
		String checkCode = mEtCheckCode.getText().toString();
		// Checks run in the order empty phone, empty code, then phone format, each showing a toast
		// and returning before the dialog appears.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(FindPassWordStepOneActivity.this, "请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(checkCode)) {
			ToastUtil.show(FindPassWordStepOneActivity.this, "请输入验证码");
			return;
		}
		if (!RegularUtils.regPhone(phone)) {
			ToastUtil.show(FindPassWordStepOneActivity.this, "输入的手机号码有误");
			return;
		}
		mDialog.show();
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		// Binding adds user_id and goes to URL_BINDINGMOBILE; recovery sends only mobile and auth
		// to URL_CHECKCODE.
		if (isFromMyData) {
			try {
				jsonObject.put("user_id", MyApplication.userId);
				jsonObject.put("mobile", phone);
				jsonObject.put("auth", checkCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("param", jsonObject.toString());
			http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_BINDINGMOBILE,
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mDialog.dismiss();
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mDialog.dismiss();
							String result = arg0.result;
							Log.e("TAG", result);
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject json = new JSONObject(result);
									// Only err 0 closes the screen; any other value shows the
									// server's msg and leaves the fields for another try.
									if(json.getInt("err")==0){
										finish();
									} else {
										ToastUtil.show(FindPassWordStepOneActivity.this, json.optString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					});
		} else {
			try {
				jsonObject.put("mobile", phone);
				jsonObject.put("auth", checkCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("param", jsonObject.toString());
			http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_CHECKCODE,
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(FindPassWordStepOneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							mDialog.dismiss();
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mDialog.dismiss();
							String result = arg0.result;
							LogUtils.d(result);
							if (!TextUtils.isEmpty(result)) {
								// 获取数据
								EntityBase entityBase = GsonQuick.fromJsontoBean(result,EntityBase.class);
								
								int err = entityBase.getErr();
								// On err 0 the phone travels in the bundle under "phone" to the
								// next step, and this screen closes so back does not return to it.
								if (err == 0) {
									
									Bundle bundle=new Bundle();
									bundle.putString("phone", phone);
									toActivity(SettingNewPassWordActivity.class,bundle);
									// 关闭当前界面
									finish();
								}
								// The server's msg is shown whatever err is, so a successful check
								// also shows it.
								ToastUtil.show(FindPassWordStepOneActivity.this, entityBase.getMsg());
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
		// 获取验证码
		case R.id.btn_check_code:
			String phone = mEtPhone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(FindPassWordStepOneActivity.this, "请输入手机号码");
				return;
			}
			if (!RegularUtils.regPhone(phone)) {
				ToastUtil.show(FindPassWordStepOneActivity.this,"输入的手机号码有误");
				return;
			}
			// 取消上一次的倒计时
			if (mCount != null) {
				// A running countdown is stopped before a new code is requested, so an older timer
				// does not keep writing to the button.
				mCount.cancel();
			}
			if (isFromMyData) {
				// 从“我的资料”界面过来的
				smsType = 4;
				
				sendSms(phone, smsType);
			} else {
				smsType = 2;
				sendSms(phone, smsType);
			}
			break;

		case R.id.btn_next:
			executeRequest();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 发送短信
	 */
	private void sendSms(String phone, int smsType) {
		HttpTools http = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone);
			// The type goes as a string, for example smsType 2 becomes "2".
			jsonObject.put("type", String.valueOf(smsType));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		// The dialog shows only after the JSON is built, and every callback path dismisses it.
		mDialog.show();
		http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_GET_CHECKCODE,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(FindPassWordStepOneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						String result = arg0.result;
						LogUtils.d(result);
						if (!TextUtils.isEmpty(result)) {
							EntityBase entityBase = GsonQuick.fromJsontoBean(result,EntityBase.class);
							// The countdown starts only when the server answers err 0; its msg is
							// shown in either case.
							if(entityBase.getErr()==0){
								// 60000 ms in steps of 1000 ms gives about one tick per second for
								// a minute.
								mCount = new MyCount(60000, 1000);
								mCount.start();
							}
							ToastUtil.show(FindPassWordStepOneActivity.this, entityBase.getMsg());
						}
					}
				});
	}
	
	/**
	 * Keeps the code button disabled while it runs, and re-enables it with a retry label when time
	 * runs out.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			mBtnGetCheckCode.setText("重新获取");
			mBtnGetCheckCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			// Integer division drops the fraction, so 45600 ms left shows as "45s后重新获取".
			mBtnGetCheckCode.setText(millisUntilFinished / 1000 + "s后重新获取");
			mBtnGetCheckCode.setEnabled(false);
		}
	}
}
