/*
 * Marks one day of the 100-day task as done. The day number comes from the intent extra
 * currentUndone; it is shown as a label and, when the button is pressed, posted with the user id
 * to the finish-task endpoint. A server err of 0 shows a toast naming the day and closes the
 * screen; any other err shows the server's msg and keeps it open.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.lorvazo.ican100.utils.HttpTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成今天的任务。Fragment100days在回到前台(onStart)时重新加载任务
 */
public class TaskDataShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Defaults to 0 when the caller passes no extra. The same value is shown in the label, sent as
	 * days and used in the success toast.
	 */
	private int currentUndone; // 当前第几天

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_data_share);
		// Example: currentUndone 7 shows 第7天 in the label and later sends days 7.
		currentUndone = getIntent().getIntExtra("currentUndone", 0);
		((TextView) findViewById(R.id.tv_start_text)).setText("第" + currentUndone + "天");
		findViewById(R.id.ib_share_back).setOnClickListener(this);
		findViewById(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_share_back:
			finish();
			break;
		case R.id.btn_start:
			finishTask();
			break;
		default:
			break;
		}
	}

	private void finishTask() {
		HttpTools httpTools = HttpTools.getInstance();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.userId);
			// days carries the day number shown on screen, so the label and the request match.
			jsonObject.put("days", currentUndone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", jsonObject.toString());
		httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_FINISHTASK, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure the screen stays open, so the button can be pressed
						// again.
						Toast.makeText(TaskDataShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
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
							// Only err 0 counts as success; the toast repeats the day number and
							// the screen closes.
							if (jsonObject.getInt("err") == 0) {
								Toast.makeText(TaskDataShareActivity.this, "第" + currentUndone + "天任务完成！", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(TaskDataShareActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Malformed JSON, or a missing err or msg field, is only printed and
							// the screen stays as it was.
							e.printStackTrace();
						}
					}
				});
	}
}
