/*
 * Alarm settings screen with a title, a back arrow, a save button and an alarm button. onCreate
 * injects the views and initViews sets the texts and routes every tap to onClick. The alarm button
 * starts the system set-alarm action without any time extras, so the clock app collects the time
 * itself.
 */
package com.lorvazo.ican100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.BaseActivity;

/**
 * 设置闹钟
 * 
 */
public class SettingAlarmActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.btn_right)
	private Button mBtnSave;
	@ViewInject(R.id.btn_setting_alarm)
	private Button mBtnSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to precede initViews, which uses all four injected views.
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_setting_alarm;
	}

	@Override
	public void initViews() {
		mTvTitle.setText(getResources().getString(R.string.title_setting_alarm));
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mBtnSave.setText(getResources().getString(R.string.save));
		mBtnSave.setVisibility(View.VISIBLE);
		mBtnSave.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void executeRequest() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		//设置闹钟
		case R.id.btn_setting_alarm:
			// Without EXTRA_HOUR or EXTRA_MINUTES the clock app prompts for the time. If no
			// installed app handles this action, startActivity throws ActivityNotFoundException.
			Intent alarmas = new Intent(AlarmClock.ACTION_SET_ALARM);
			startActivity(alarmas);
			break;
		default:
			break;
		}
	}

}
