/*
 * Collects a free-text opinion and posts it to the feedback endpoint. A click on commit reads the
 * text box: blank text closes the screen without sending, and otherwise connWeb wraps the user id
 * and the text into one JSON object. That object is posted as a form body parameter named "param".
 * The back button closes the screen at any time.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 意见反馈界面
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText mContentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mContentEditText = (EditText) findViewById(R.id.et_feedback_content);
		findViewById(R.id.ib_feedback_back).setOnClickListener(this);
		findViewById(R.id.tv_feedback_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The text is read before the switch, so it is read on every click, including back.
		String content = mContentEditText.getText().toString();
		switch (v.getId()) {
		case R.id.ib_feedback_back:
			finish();
			break;
		case R.id.tv_feedback_commit:
			// Trimming means whitespace-only input, such as three spaces, counts as blank and
			// closes the screen with nothing sent.
			if (content.trim().equals("")) {
				finish();
				return;
			}
			connWeb(content);
			break;
		default:
			break;
		}
	}

	private void connWeb(String content) {
		HttpTools httpTools =HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			// The user id is whatever MyApplication.userId holds when commit is clicked.
			jsonObject.put("user_id", MyApplication.userId);
			jsonObject.put("opinion", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The server receives the whole JSON text as a single string field rather than as separate
		// form fields.
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(
				HttpRequest.HttpMethod.POST, 
				UrlManager.URL_FEEDBACK, 
				params, 
				new RequestCallBack<String>() {
					
					// A failed send keeps the screen and its text, with a message; only success
					// shows the thank-you toast and closes it.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(FeedbackActivity.this, "网络异常，提交失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的参与！",Toast.LENGTH_LONG).show();
						finish();
					}
				});
	}
}
