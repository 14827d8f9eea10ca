/*
 * Offers two ways to exercise. Walking just closes this screen. Running opens TrackRecordActivity
 * and then closes this one.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvazo.ican100.R;

/**
 * 运动方式选择：步行回到运动界面计步，跑步进入轨迹记录
 */
public class SportsWayActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_way);
		findViewById(R.id.btn_sports_way_walk).setOnClickListener(this);
		findViewById(R.id.btn_sports_way_run).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sports_way_walk:
			// 步行由计步器统计
			finish();
			break;
		case R.id.btn_sports_way_run:
			startActivity(new Intent(this, TrackRecordActivity.class));
			// Finished after starting tracking, so Back from TrackRecordActivity skips this
			// chooser.
			finish();
			break;
		default:
			break;
		}
	}
}
