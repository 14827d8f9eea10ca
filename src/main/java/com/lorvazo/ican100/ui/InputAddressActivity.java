/*
 * Sets up an address-entry screen on BaseActivity. onCreate injects the back and title views, then
 * calls initViews and initData; those two and executeRequest all have empty bodies, so the screen
 * only shows the layout returned by getResourceId.
 */
package com.lorvazo.ican100.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.BaseActivity;

public class InputAddressActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_input_address;
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void executeRequest() {
		
	}
}
