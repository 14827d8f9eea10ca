/*
 * Opens the 100-day task. The button posts the user id to the open-task endpoint. If the server
 * answers err 0, a toast shows and the screen closes; any other err shows the server's msg and the
 * screen stays open. Back closes the screen without sending anything.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.utils.HttpTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启100天任务。Fragment100days在回到前台(onStart)时重新加载任务
 */
public class StartShareActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_share);
		findViewById(R.id.ib_startshare_back).setOnClickListener(this);
		findViewById(R.id.btn_starttask_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_startshare_back:
			finish();
			break;
		case R.id.btn_starttask_share:
			startTask();
			break;
		default:
			break;
		}
	}

	private void startTask() {
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			// The body is one form field named param, holding {"user_id": ...}. A JSONException
			// here is only printed.
			jsonObject.put("user_id", MyApplication.userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_OPEN_TASK, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure the screen stays open, so the button can be pressed
						// again.
						Toast.makeText(StartShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty body is ignored without any feedback.
						if (TextUtils.isEmpty(result)) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							// err 0 is the only code treated as success, and only then does the
							// screen close.
							if (jsonObject.getInt("err") == 0) {
								Toast.makeText(StartShareActivity.this, "任务已开启，坚持100天！", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(StartShareActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Malformed JSON, or a missing err or msg field, is only printed and
							// the screen stays open.
							e.printStackTrace();
						}
					}
				});
	}
}
