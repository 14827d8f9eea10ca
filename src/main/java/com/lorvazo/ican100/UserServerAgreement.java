/*
 * Shows the user service agreement screen. It sets the title, makes the back arrow visible so that
 * tapping it finishes the activity, and loads a bundled HTML page into a WebView.
 */
package com.lorvazo.ican100;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用户服务协议 activity
 * */
public class UserServerAgreement extends Activity {
	
	private WebView mUserwb;
	private TextView mTvTitle;
	private ImageView mIvback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_server_agreement);
		mUserwb = (WebView) findViewById(R.id.user_wb);
		mIvback = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("用户服务协议");
		mIvback.setVisibility(View.VISIBLE);
		mIvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserServerAgreement.this.finish();
			}
		});
		WebSettings webSettings = mUserwb.getSettings();
		// JavaScript is turned on so scripts in the bundled page can run.
		webSettings.setJavaScriptEnabled(true);
		mUserwb.loadUrl("file:///android_asset/reader.html");
	}

}
