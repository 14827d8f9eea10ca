/*
 * Shows the friends ranking fragment in R.id.container, with a back button that closes the screen.
 */
package com.lorvazo.ican100.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorvazo.ican100.R;
import com.lorvazo.ican100.fragment.FragmentMyFriends;

/**
 * 排行榜界面：好友排行
 */
public class RankingListTabActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list_tab);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// 好友排行; a rebuilt screen keeps the fragment the system restored
		if (savedInstanceState == null) {
			// The fragment gets this activity as its context through its constructor.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FragmentMyFriends(this)).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
