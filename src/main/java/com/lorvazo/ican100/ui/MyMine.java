/*
 * Edits the signed-in user's profile: nickname and sex are changed locally through dialogs and
 * sent only when the commit button is tapped. onCreate reads the profile from the launching
 * intent, binds the views and fills them, including the district taken from the app's current
 * location. Commit compares the shown values with the profile and either closes the screen or
 * posts the changes, closing after a successful save. Binding a phone opens another screen, and
 * the profile is reloaded in onRestart; a nested static receiver separately posts a new password
 * it receives by broadcast.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.bean.UserInfoBean;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMine extends Activity implements View.OnClickListener {

	private ImageButton mbackButton;
	private RelativeLayout mUpdatePassWordLayout;
	private TextView mCommitTextView;
	private TextView mLocationTextView;
	private ImageView mHeadImageView;
	private RelativeLayout mNameLayout;
	private RelativeLayout mSexRelativeLayout;
	private TextView mSexTextView;
	private RelativeLayout mPhoneLayout;
	private RelativeLayout mAddressRelativeLayout;
	private BitmapUtils bitmapUtils;
	/**
	 * Profile passed in as the "userInfo" extra; it may be null, and updateData replaces it after
	 * the phone binding screen returns.
	 */
	private UserInfoBean userInfo;
	private TextView mPhoneNumTextView;
	private TextView mNameTextView;
	/**
	 * Static so the static receiver class can write it; it holds the last password received.
	 */
	private static String newPassWord;
	/**
	 * Shown in the location field when there is no profile or the current location has no
	 * district.
	 */
	private String currentCounty = "无法获取";
	/**
	 * Holds the profile's sex code ("1" or "2") after setValue, but the label text after a pick in
	 * updateSex; saveUserData reads the text view instead of this field.
	 */
	private String newSex = "";
	/**
	 * Starts as the profile nickname and becomes any name confirmed in updateName; saveUserData
	 * sends it whenever it is non-empty.
	 */
	private String newName = "";
	/**
	 * Set when the phone row opens the binding screen so onRestart knows to reload the profile.
	 */
	private boolean isBindingPhone = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_mine);
		// getData must run before setValue because setValue uses bitmapUtils and userInfo, and
		// initView must run before setValue because setValue writes into the views.
		getData();
		initView();
		setValue();
	}

	private void setValue() {
		if (userInfo != null) {
			newName = userInfo.getUserinfo().getNickname();
			mNameTextView.setText(newName);
			// A username of "****" marks an account with no bound phone; only then is the phone
			// row made clickable.
			if(userInfo.getUserinfo().getUsername().equals("****")){
				mPhoneNumTextView.setText(" ");
				mPhoneLayout.setOnClickListener(this);
			}else{
				mPhoneNumTextView.setText(userInfo.getUserinfo().getUsername());
			}
			newSex = userInfo.getUserinfo().getSex().trim();
			// Any code other than "1" or "2" leaves the sex text view as it was.
			if(newSex.equals("1")){
				mSexTextView.setText("男");
			}else if(newSex.equals("2")){
				mSexTextView.setText("女");
			}
			bitmapUtils.display(mHeadImageView, userInfo.getUserinfo().getHeadpic());
			BDLocation location = MyApplication.getInstance().getCurrentLocation();
			if(location != null && location.getDistrict() != null){
				currentCounty = location.getDistrict();
			}
		}
		mLocationTextView.setText(currentCounty);
	}

	private void getData() {
		if(bitmapUtils == null){
			bitmapUtils = BitmapHelp.getBitmapUtils(this);
			bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
		userInfo = (UserInfoBean) getIntent().getSerializableExtra("userInfo");
	}

	private void initView() {
		mHeadImageView = (ImageView) findViewById(R.id.iv_mydata_head);
		mbackButton = (ImageButton) findViewById(R.id.ib_mydata_back);
		mUpdatePassWordLayout = (RelativeLayout) findViewById(R.id.rl_mydata_updatepw);
		mCommitTextView = (TextView) findViewById(R.id.tv_mydata_commit);
		mLocationTextView = (TextView) findViewById(R.id.tv_mydata_location);
		mNameLayout = (RelativeLayout) findViewById(R.id.rl_mydata_name);
		mSexRelativeLayout = (RelativeLayout) findViewById(R.id.rl_mydata_sex);
		mPhoneLayout = (RelativeLayout) findViewById(R.id.rl_mydata_phone);
		mbackButton.setOnClickListener(this);
		mUpdatePassWordLayout.setOnClickListener(this);
		mCommitTextView.setOnClickListener(this);
		mNameLayout.setOnClickListener(this);
		mSexRelativeLayout.setOnClickListener(this);
		mSexTextView = (TextView) findViewById(R.id.tv_mymine_sex);
		mPhoneNumTextView = (TextView) findViewById(R.id.tv_mymine_phone);
		mNameTextView = (TextView) findViewById(R.id.tv_mymine_name);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ib_mydata_back:
			finish();
			break;
		// 提交修改
		case R.id.tv_mydata_commit:
			// Compares the displayed name and sex label with the original profile after mapping
			// the stored code to the same label; e.g. an unchanged nickname with sex changed from
			// 男 to 女 goes to saveUserData.
			String name = mNameTextView.getText().toString();
			String sex = mSexTextView.getText().toString();
			if(userInfo != null){
				String oldSex = "";
				if(userInfo.getUserinfo().getSex().equals("1")){
					oldSex = "男";
				}else if(userInfo.getUserinfo().getSex().equals("2")){
					oldSex = "女";
				}else if(userInfo.getUserinfo().getSex().equals("")){
					oldSex = "";
				}
				if(name.equals(userInfo.getUserinfo().getNickname())
							&& sex.equals(oldSex)){
					finish();
				}else{
					//保存两个修改数据
					saveUserData();
				}
			}else{
				// Without a profile, an empty name and sex means nothing was entered, so the
				// screen just closes.
				if(name.equals("") && sex.equals("")){
					finish();
				}else{
					//保存两个修改数据
					saveUserData();
				}
			}
			break;

		case R.id.rl_mydata_name:
			updateName();
			break;
		case R.id.rl_mydata_sex:
			updateSex();
			break;
		case R.id.rl_mydata_phone:
			// The flag is read in onRestart once the binding screen returns.
			isBindingPhone = true;
			Intent intent = new Intent(this,FindPassWordStepOneActivity.class);
			intent.putExtra("isFromMyData", true);
			startActivity(intent);
			break;
		case R.id.rl_mydata_updatepw:
			// Changing the password requires a bound phone, checked with the same "****" marker;
			// with no profile the password screen opens directly.
			if(userInfo != null && userInfo.getUserinfo().getUsername().equals("****")){
				Toast.makeText(this, "请先绑定手机号码 ^ ^", Toast.LENGTH_SHORT).show();
			}else{
				Intent passWordIntent = new Intent(this, SettingNewPassWordActivity.class);
				passWordIntent.putExtra("isFromMyData", true);
				startActivity(passWordIntent);
			}
			break;

		}
	}
	
	private void updateSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("性别"); //设定了标题
		final String[] arr = new String[]{"男","女"};
		// Choosing an item only changes the displayed label; nothing is sent until the commit
		// button.
		builder.setItems(arr, //数组
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						newSex = arr[which];
						mSexTextView.setText(newSex);
					}
				});
		builder.create().show();
	}

	private void saveUserData() {
		/**
		 * 1代表男，2代表女
		 */
		int sexNum = -1;
		// sexNum stays -1 when the label is empty or unrecognised, and the sex key is then left
		// out of the request; e.g. label 女 and newName "abc" produce user_id, nickname "abc" and
		// sex 2.
		String sex = mSexTextView.getText().toString();
		if(!sex.equals("")){
			if (sex.trim().equals("男")) {
				sexNum = 1;
			} else if (sex.trim().equals("女")) {
				sexNum = 2;
			} 
		}
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
			if(!newName.equals("")){
				jsonObject.put("nickname", newName);
			}
			if(sexNum != -1){
				jsonObject.put("sex", sexNum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SETINFO, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(MyMine.this, "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject != null){
						int err = jsonObject.getInt("err");
						Log.e("TAG", err + "Mymine");
						// err 0 means the server accepted the change, and only then does the
						// screen close; any other code or an unparsable body leaves it open with a
						// failure message.
						if(err == 0){
							Toast.makeText(MyMine.this, "保存成功", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(MyMine.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyMine.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private void updateName() {
		final EditText editText = new EditText(this);
		editText.setBackgroundDrawable(null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("修改昵称").setView(editText);
		alert.setPositiveButton("确定", null);
		alert.setNegativeButton("取消", null);
		// The positive button's listener is replaced after show() because getButton needs the
		// shown dialog; this override keeps the dialog open when the input is empty.
		final AlertDialog alertDialog = alert.create();
		alertDialog.show();
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击之后不关闭对话框的做法
				newName = editText.getText().toString();
				// An empty entry still overwrites newName with "", which later leaves nickname out
				// of the save request, and only shows a hint.
				if(newName.length() == 0){
					editText.setHint("换个漂亮的昵称吧~");
				}else{
					mNameTextView.setText(newName);
					alertDialog.dismiss();
				}
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only when returning from the phone binding screen, then clears the flag so later
		// restarts skip the request.
		if(isBindingPhone){
			updateData();
			isBindingPhone = false;
		}
	}

	private void updateData() {
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		// user_id is sent as a string here, while the other requests put the value as it is.
		String userId = MyApplication.userId + "";
		try {
			jsonObject.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_USERINFO, params, new RequestCallBack<String>() {

			// Failures are ignored, leaving the old profile and phone text on screen.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					// Replaces the profile that was passed in, so later commit comparisons use the
					// reloaded nickname and sex.
					userInfo = GsonQuick.fromJsontoBean(result, UserInfoBean.class);
					if(userInfo.getUserinfo().getUsername().equals("****")){
						mPhoneNumTextView.setText("");
					}else{
						mPhoneNumTextView.setText(userInfo.getUserinfo().getUsername());
						// Once a phone is bound the row is disabled so it cannot open the binding
						// screen again.
						mPhoneLayout.setEnabled(false);
					}
				}
			}
		});
	}

	/**
	 * Static receiver that sends a new password to the server; it has no activity of its own, so
	 * its toasts use the application instance.
	 */
	static class UpdatePwBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is stored in the outer class's static field; an empty or missing value
			// skips the request.
			newPassWord = intent.getExtras().getString("newPassWord");
			if (!TextUtils.isEmpty(newPassWord)) {
				HttpTools httpTools = HttpTools.getInstance();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("newpassword", newPassWord);
					jsonObject.put("user_id", MyApplication.userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				RequestParams rp = new RequestParams();
				rp.addBodyParameter("param", jsonObject.toString());
				httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_EDITPASS, rp, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(MyApplication.getInstance(), "网络异常!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject json;
							try {
								json = new JSONObject(result);
								// Only a non-zero err is reported; a successful save and an
								// unparsable body show nothing.
								if(json.getInt("err") != 0){
									Toast.makeText(MyApplication.getInstance(), "密码修改失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

		}
	}

}
