/*
 * Loading dialog that shows a frame animation from its own layout while it is visible. The
 * constructor's init sets mAnimDraw, show starts the animation through a handler post, and dismiss
 * stops it.
 */
package com.lorvazo.ican100.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvazo.ican100.R;

public class CustomDialog extends Dialog {
	
	private Context mContext ;
	private ImageView mIvAnim ;
	private TextView mTvMsg ;
	private AnimationDrawable mAnimDraw ;
	private Handler handler = new Handler() ;
	private Runnable startAnim = new Runnable() {
		
		@Override
		public void run() {
			mAnimDraw.start() ;
		}
	};

	public CustomDialog(Context context) {
		this(context, 0) ;
	}
	
	public CustomDialog(Context context, int theme) {
		super(context, R.style.dialog);
		mContext = context ;
		init();
	}
	
	/**
	 * 初始化方法
	 */
	private void init() {
		setContentView(R.layout.layout_dialog) ;
		mIvAnim = (ImageView) findViewById(R.id.dialog_iv) ;
		mTvMsg = (TextView) findViewById(R.id.dialog_tv) ;
		mIvAnim.setImageResource(R.anim.loading_white) ;
		mAnimDraw = (AnimationDrawable) mIvAnim.getDrawable() ;
	}
	
	@Override
	public void show() {
		super.show();
		// Posting starts the animation on a later pass of the message loop, after show has
		// returned.
		handler.post(startAnim) ;
	}
	
	@Override
	public void dismiss() {
		// Drops a start that is still queued, so a quick dismiss does not restart the animation
		// afterwards.
		handler.removeCallbacks(startAnim) ;
		mAnimDraw.stop() ;
		super.dismiss();
	}
	
}
