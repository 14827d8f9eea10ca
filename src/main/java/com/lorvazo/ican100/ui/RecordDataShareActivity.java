/*
 * Builds an editable share text from today's steps, distance and time, and shares it through
 * ShareSDK. The share button opens a bottom popup whose WeChat, Weibo and QZone buttons report to
 * this activity, so onClick handles both screen and popup buttons. share() closes the popup and
 * posts the text, and each platform result shows as a toast on the UI thread.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.bit.pedometer.service.StepDetector;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.views.PopupWindowRecordDataShare;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 分享今天的运动数据：步数、距离和时间
 */
public class RecordDataShareActivity extends Activity implements View.OnClickListener, PlatformActionListener {

	private EditText mDataEditText;
	private PopupWindowRecordDataShare mSharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_data_share);
		// ShareSDK is set up here, before share() looks up any platform.
		ShareSDK.initSDK(this);
		// distances in metres, times in seconds, both of today (zeros when none)
		float distances = getIntent().getFloatExtra("distances", 0.0f);
		int times = getIntent().getIntExtra("times", 0);
		// Example: 2345.6 m formats as "2.35" km with #0.00. 754 s gives 12 minutes, because times
		// / 60 is integer division and drops the remainder.
		DecimalFormat df = new DecimalFormat("#0.00");
		mDataEditText = (EditText) findViewById(R.id.et_sports_data);
		// The step count comes from the static StepDetector.CURRENT_STEP when the screen opens,
		// not from the intent.
		mDataEditText.setText("我今天走了" + StepDetector.CURRENT_STEP + "步，跑步"
				+ df.format(distances / 1000.0) + "公里，运动时间" + (times / 60) + "分钟，和我一起坚持锻炼100天吧！");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_share:
			// The popup gets this activity as its click listener, so its platform buttons arrive
			// in this onClick.
			mSharePopup = new PopupWindowRecordDataShare(this, this);
			mSharePopup.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 分享面板的三个平台
		case R.id.btn_wx:
			share(Wechat.NAME);
			break;
		case R.id.btn_sina:
			share(SinaWeibo.NAME);
			break;
		case R.id.btn_QZone:
			share(QZone.NAME);
			break;
		default:
			break;
		}
	}

	private void share(String platformName) {
		// share() is reached only from popup buttons, so the popup has already been created.
		mSharePopup.dismiss();
		Platform.ShareParams sp = new Platform.ShareParams();
		// Uses the text as the user has edited it at the time of sharing.
		sp.setText(mDataEditText.getText().toString());
		sp.setShareType(1);
		Platform platform = ShareSDK.getPlatform(platformName);
		// The listener is set before share(), so the result callbacks come back here.
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	// 分享回调，可能不在主线程
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		showToast("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showToast("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showToast("分享取消");
	}

	/**
	 * Posting through runOnUiThread lets the toast show even when a callback arrives on another
	 * thread.
	 */
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RecordDataShareActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
