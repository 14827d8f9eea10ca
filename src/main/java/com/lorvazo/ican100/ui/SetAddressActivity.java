/*
 * Lets the user claim one reward by entering a name, phone number and address. onCreate takes the
 * reward list and the tapped index from the intent, and shows that reward's days, name and cost.
 * The save button checks the three fields in order and only then posts them with the user id and
 * reward id. If the server answers err 0 the screen closes; otherwise the server's msg is shown
 * and the user can edit and try again.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.bean.TaskAwardBean;
import com.lorvazo.ican100.utils.HttpTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写收货地址，领取奖品
 */
public class SetAddressActivity extends Activity implements View.OnClickListener {

	/**
	 * Picked once in onCreate; its id tells the server which reward is claimed.
	 */
	private TaskAwardBean.MyReward mReward; // 要领取的奖品
	private EditText mNameEditText, mPhoneEditText, mAddressEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_address);
		// TaskAwardActivity passes the whole list and the tapped row.
		Bundle b = getIntent().getExtras();
		TaskAwardBean awardBean = (TaskAwardBean) b.getSerializable("awardBean");
		// position indexes the list from getMyreward(); for example, position 2 picks the third
		// reward.
		mReward = awardBean.getMyreward().get(b.getInt("position"));

		((TextView) findViewById(R.id.tv_setadd_goodsname)).setText(mReward.getDays());
		((TextView) findViewById(R.id.tv_setadd_goodstype)).setText(mReward.getName());
		((TextView) findViewById(R.id.tv_setadd_goodsprice)).setText(mReward.getCost());
		mNameEditText = (EditText) findViewById(R.id.et_setadd_name);
		mPhoneEditText = (EditText) findViewById(R.id.et_setadd_phonenum);
		mAddressEditText = (EditText) findViewById(R.id.et_setadd_detailadd);
		findViewById(R.id.ib_setadd_back).setOnClickListener(this);
		findViewById(R.id.btn_setadd_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_setadd_back:
			finish();
			break;
		case R.id.btn_setadd_save:
			// Each value is trimmed first, so input of only spaces counts as empty.
			String name = mNameEditText.getText().toString().trim();
			String phone = mPhoneEditText.getText().toString().trim();
			String address = mAddressEditText.getText().toString().trim();
			// Only the first missing field is reported, in on-screen order; for example, an empty
			// name and phone show only the name prompt.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
			} else {
				receiveReward(name, phone, address);
			}
			break;
		default:
			break;
		}
	}

	private void receiveReward(String name, String phone, String address) {
		HttpTools httpTools = HttpTools.getInstance();
		// The body is one form field named param, holding JSON with user_id, id, name, phone and
		// address.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
			jsonObject.put("id", mReward.getId());
			jsonObject.put("name", name);
			jsonObject.put("phone", phone);
			jsonObject.put("address", address);
		} catch (JSONException e) {
			// A failed put is only printed, and the request still goes out with the fields added
			// before it.
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_RECEIVEREWARD, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure only a toast shows; the form stays filled so save
						// can be pressed again.
						Toast.makeText(SetAddressActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty body is ignored without any message.
						if (TextUtils.isEmpty(result)) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Only err 0 closes the screen; any other code shows the server's msg
							// and keeps the form.
							if (jsonObject.getInt("err") == 0) {
								Toast.makeText(SetAddressActivity.this, "领取成功，奖品将尽快寄出", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(SetAddressActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A body that is not JSON, or lacks err or msg, is only printed and
							// the screen stays as it was.
							e.printStackTrace();
						}
					}
				});
	}
}
