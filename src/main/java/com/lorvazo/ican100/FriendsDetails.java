/*
 * Shows one friend's name and round avatar and opens a private chat with them. onCreate wires the
 * back and chat buttons and then calls initview, which reads a Friend from the launching Intent's
 * "data" extra into the fields. The chat button later reads id and remarks from those fields.
 */
package com.lorvazo.ican100;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import buddylist.Friend;

import com.lidroid.xutils.BitmapUtils;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.views.CircleImageView;

import io.rong.imkit.RongIM;

public class FriendsDetails extends Activity {

	/**
	 * Holds the friend's remarks text, which is shown as the display name.
	 */
	private TextView mTvname;
	private CircleImageView mIvIcon;
	private Button mstartchat ;
	private String id;
	private String headpic;
	private String token;
	private String remarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_details);
		mTvname = (TextView) findViewById(R.id.tv_item_name);
		mIvIcon = (CircleImageView) findViewById(R.id.iv_item_icon);
		mback = (ImageView) findViewById(R.id.iv_back);
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendsDetails.this.finish();
			}
		});
		mstartchat = (Button) findViewById(R.id.btn_startchat);
		// id and remarks are read only when the button is tapped, so the values loaded by initview
		// later in onCreate are the ones used.
		mstartchat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When RongIM has no instance the tap does nothing.
				if (RongIM.getInstance() != null) {
					// The friend's id is the chat target, and remarks is passed as the chat title.
					RongIM.getInstance().startPrivateChat(FriendsDetails.this,
							id, remarks);
				}
			}
		});
		initview();
	}

	private ImageView mback;
	/**
	 * 初始化
	 */
	private void initview() {
		// The caller must put a Friend under "data".
		Friend friend = (Friend) getIntent()
				.getExtras().getSerializable("data");
		if (friend != null) {
			token = friend.getRytoken();
			id = friend.getId();
			remarks = friend.getRemarks();
			headpic = friend.getHeadpic();
			Log.e("tagjnluo", "------" + headpic);
			mTvname.setText(remarks);
			BitmapUtils bitmapUtils = BitmapHelp
					.getBitmapUtils(FriendsDetails.this);
			bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			// Appending "" turns a null headpic into the text "null", so the failed-load image
			// appears instead.
			bitmapUtils.display(mIvIcon, headpic + "");
		}
	}

}
